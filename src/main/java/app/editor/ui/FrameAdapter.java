/*
 * Shows a grid of frame resources for one category and fetches the chosen frame image into a local
 * folder. The list is filtered once, at construction, from the shared ResourceStore.resources by
 * matching each resource key to the category. Binding checks whether the frame's file already
 * exists under frameDir to show or hide the download badge. A tap either hands the cached file
 * path straight to the OnFrameSavedListener or, when the network check passes, downloads the
 * bitmap with Glide, writes it as PNG and then reports that path. The listener must be set through
 * setOnFrameSavedListener before any tap reaches a cached or finished frame, because it is called
 * without a null check.
 */
package app.editor.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.resource.model.Resource;

import ja.burhanrashid52.photoeditor.photoeditor.EditImageActivity;
import ja.burhanrashid52.photoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class FrameAdapter
        extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
    /**
     * Serves as the Glide context and is also used for color lookup, toasts and the network check.
     */
    public EditImageActivity activity;
    private LayoutInflater inflater;
    private ArrayList<Resource> items;
    private OnFrameSavedListener frameSavedListener;
    /**
     * Folder where frames are written and looked up by each resource's filename; in this adapter,
     * a file existing there is the only sign that a frame is downloaded.
     */
    private String frameDir;
    private String category;

    /**
     * Cells are sized from the given width: one sixth of it, truncated by the int cast, with a
     * height of 5/4 of that. For example, a width of 1080 gives 180 by 225 pixels.
     */
    public FrameAdapter(EditImageActivity editImageActivity,String category,String _frameDir,int width) {
        this.activity = editImageActivity;
        this.frameDir = _frameDir;
        this.category = category ;
        this.inflater = LayoutInflater.from(editImageActivity);
        this.itemWidth = (int) ((float)width/(6));
        this.itemHeight = itemWidth*5/4;
        loadItems();
    }

    /**
     * The position comes from the tag set on selectView during the last bind of this holder.
     */
    private void onItemClick(FrameHolder frameHolder, View view) {
        downloadFrame(getItem((Integer)view.getTag()), frameHolder);
    }

    public String getCategory() {
        return category;
    }

    public Resource getItem(int idx) {
        return this.items.get(idx);
    }

     int itemWidth;
     int itemHeight;

    /**
     * Rebuilds items from scratch, keeping only the shared resources whose key equals category. A
     * null category matches nothing, since equals returns false for a null argument. No adapter
     * notification is sent, so a caller reloading later must call notifyDataSetChanged itself.
     */
    public void loadItems() {
        items = new ArrayList<>();
        items.clear();
        app.ads.DebugLog.log("arrData.size()2 = " + items.size());

        if (ja.burhanrashid52.photoeditor.ResourceStore.resources.size() > 0) {

            app.ads.DebugLog.log("Clear1 z2: " + ja.burhanrashid52.photoeditor.ResourceStore.resources.size());
            for (int i = 0; i < ja.burhanrashid52.photoeditor.ResourceStore.resources.size(); i++) {
                if (ja.burhanrashid52.photoeditor.ResourceStore.resources.get(i).getResourceKey().equals(category)) {
                    items.add(ja.burhanrashid52.photoeditor.ResourceStore.resources.get(i));
                }
            }
        }

        app.ads.DebugLog.log("arrData.size() = " + items.size());

    }

    /**
     * Holders are recycled, so every visual state (badge, spinner, check box, title color, click
     * handler) is set again on each bind rather than carried over from the previous row.
     */
    @Override
    public void onBindViewHolder(final FrameHolder holder, final int i) {
        Resource resource = getItem(i);
        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);

        app.ads.DebugLog.log("onBindViewHolder007 : " + this.frameDir);
        File f1 = new File(this.frameDir, resource.getFilename());
        holder.title.setText(resource.getName());
        Glide.with(this.activity).load(resource.getThumb()).into(holder.thumbnail);
        // A present file means the frame is already downloaded, so both indicators are hidden.
        // Otherwise the download badge shows, and the spinner stays hidden until a tap starts the
        // load.
        if (f1.exists()) {
            holder.progressLayout.setVisibility(View.GONE);
            holder.loadingBar.setVisibility(View.GONE);
        } else {
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.loadingBar.setVisibility(View.GONE);
        }

        holder.checkBox.setChecked(false);
        holder.title.setTextColor(activity.getColor(R.color.frame_title));
        // Stores the position that onItemClick reads back to find the tapped resource.
        holder.selectView.setTag(i);
        holder.selectView.setOnClickListener(view -> onItemClick(holder, view));
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = inflater.inflate(R.layout.item_frame, viewGroup, false);
        // Gives the cell a fixed size with a margin of one twentieth of the cell width on every
        // side, e.g. 9 pixels for a 180-pixel cell.
        ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        int offset = itemWidth / 20;
        params.setMargins(offset, offset, offset, offset);
        convertView.setLayoutParams(params);
        return new FrameHolder(convertView);
    }

    /**
     * frameHolder may be null; the row updates are then skipped, but the file is still fetched and
     * reported. When the frame file is missing and the network check fails, nothing happens here.
     */
    public void downloadFrame(Resource resource, final FrameHolder frameHolder) {
        File currentFrame = new File(this.frameDir, resource.getFilename());
        if (currentFrame.exists()) {
            frameSavedListener.onFrameSaved(currentFrame.getPath());
        } else if (app.ads.NetworkChecker.isConnected(this.activity, true)) {
            if (frameHolder != null) {
                // Swaps the download badge for the spinner while the bitmap loads.
                frameHolder.progressLayout.setVisibility(View.GONE);
                frameHolder.loadingBar.setVisibility(View.VISIBLE);
            }
            Glide
                    .with(this.activity)
                    .asBitmap()
                    .load(resource.getUrl())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        // Rebinding every row after a failure brings the download badge back,
                        // since the file still doesn't exist.
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (frameHolder != null) {
                                frameHolder.loadingBar.setVisibility(View.GONE);
                            }
                            notifyDataSetChanged();
                            Toast.makeText(activity, "Can't load this Frame!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResourceReady( Bitmap result, Transition<? super Bitmap> transition) {
                            app.ads.DebugLog.log("Async-Example", "onPostExecute Called : " + result.getHeight());
                            if (frameHolder != null) {
                                frameHolder.loadingBar.setVisibility(View.GONE);
                            }
                            try {//want to save image in local path
                                File frameDir = new File(FrameAdapter.this.frameDir);
                                // The folder is created if it is not there yet, so that opening
                                // the output stream does not fail for a missing parent.
                                if (!frameDir.exists()) {
                                    frameDir.mkdirs();
                                }
                                File frame = new File(frameDir, resource.getFilename());
                                app.ads.DebugLog.log("Save in: " + frame.getAbsolutePath());
                                FileOutputStream file = new FileOutputStream(frame);
                                try {
                                    // PNG is lossless, so the quality argument of 100 does not
                                    // change the output.
                                    result.compress(Bitmap.CompressFormat.PNG, 100, file);
                                    file.flush();
                                } finally {
                                    file.close();
                                }
                                frameSavedListener.onFrameSaved(frame.getPath());
                                System.gc();
                            } catch (Exception e) {
                                e.printStackTrace();
                                app.ads.DebugLog.log("saveBitmapFrame", "error:" + e);
                            }

                            // Rebinding afterwards lets each row recheck its file, which hides the
                            // badge for the frame just saved; this runs whether or not the save
                            // succeeded.
                            notifyDataSetChanged();
                        }

                    });
        }
    }

    public void setOnFrameSavedListener(OnFrameSavedListener frameSavedListener) {
        this.frameSavedListener = frameSavedListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives a path made from frameDir and the resource filename, both for frames already on
     * disk and for freshly saved ones.
     */
    public interface OnFrameSavedListener {
        void onFrameSaved(String frame);
    }


    /**
     * Caches the views of one item_frame cell so binding does not look them up again.
     */
    public class FrameHolder extends RecyclerView.ViewHolder {
        private View root;

        private RelativeLayout container;
        CheckBox checkBox;
        private LinearLayout progressLayout;
        private ProgressBar loadingBar;
        private TextView title;
        private ImageView thumbnail;
        private View selectView;

        public FrameHolder(View view) {
            super(view);

            this.container = view.findViewById(R.id.frame_container);
            this.checkBox = view.findViewById(R.id.check_box);
            this.thumbnail = view.findViewById(R.id.img_thumb);
            this.title = view.findViewById(R.id.tv_title);
            this.selectView = view.findViewById(R.id.select_view);
            progressLayout = view.findViewById(R.id.download_layout);
            loadingBar = view.findViewById(R.id.progress_bar);
            this.root = view;
        }
    }

}
