/*
 * Lists plain strings in item_text rows and reports the tapped string to an optional
 * OnItemClickListener. The list passed to the constructor is kept by reference and is what the
 * rows show, so any change to it needs the usual adapter notification.
 */
package app.editor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ja.burhanrashid52.photoeditor.R;

import java.util.ArrayList;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.TextHolder>{


    private ArrayList<String> items;

    private OnItemClickListener listener;

    public TextListAdapter(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(TextListAdapter.TextHolder holder, int position) {
        holder.title.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public TextListAdapter.TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
        TextListAdapter.TextHolder holder = new TextHolder(v);
        return holder;
    }

    class TextHolder extends RecyclerView.ViewHolder {

        TextView title;

        TextHolder(View v) {
            super(v);
            title = itemView.findViewById(R.id.tv_text);

            // The click handler is attached once per holder and reads the adapter position at tap
            // time, so it stays correct after the holder is rebound to another row. Taps are
            // ignored until a listener is set.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(items.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(String text);
    }
}
