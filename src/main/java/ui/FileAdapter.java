/*
 * Binds a list of FileItem entries to RecyclerView rows inflated from LayoutRes.itemFile.
 * ItemHolder caches each row's image, title and container views. The adapter keeps the caller's
 * list reference, so its row count follows later changes to that list once the caller notifies the
 * adapter.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media2.AppCache;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;

import java.io.File;
import java.util.List;

import data.FileItem;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ItemHolder> {
    List<FileItem> items;
    Context context;
    FileAdapter.Listener listener;

    public FileAdapter(Context context, FileAdapter.Listener listener, List<FileItem> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public FileAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileAdapter.ItemHolder(LayoutInflater.from(this.context).inflate(LayoutRes.itemFile, parent, false));
    }

    @Override
    @SuppressLint({"RecyclerView"})
    public void onBindViewHolder(FileAdapter.ItemHolder holder, final int position) {
        String thName = this.items.get(position).getName();
        // Resolves the item name as a path under AppCache.tempDir. tempDir is read at bind time,
        // so a later initDirectories is reflected.
        File file = new File(AppCache.tempDir + "/" + thName);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout layout;
        TextView titleView;

        public ItemHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(ViewIds.itemImage);
            this.titleView = (TextView) itemView.findViewById(ViewIds.itemTitle);
            this.layout = (RelativeLayout) itemView.findViewById(ViewIds.itemLayout);
        }
    }

    /**
     * Declares no methods. The constructor only stores it.
     */
    public interface Listener {
    }
}
