/*
 * Shows a fixed list of editor tools in a RecyclerView and passes the tapped tool to the listener
 * given at construction. Three parallel arrays hold each tool, its label string and its icon at
 * the same index, so a row's position selects all three. Nothing here changes after construction,
 * so the list never needs notifying.
 */
package editor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.ui.ToolType;
import ja.burhanrashid52.photoeditor.R;

/**
 * The photo editor's tool bar: one icon and label per tool; a tap reports the tool.
 */
public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolHolder> {

    /**
     * TOOLS, LABELS and ICONS must keep the same length and order. getItemCount counts TOOLS only,
     * so a shorter LABELS or ICONS array would throw in onBindViewHolder.
     */
    private static final ToolType[] TOOLS = {ToolType.BRUSH, ToolType.TEXT, ToolType.ERASER, ToolType.FILTER,
            ToolType.EMOJI, ToolType.STICKER, ToolType.CROP};
    private static final int[] LABELS = {R.string.d, R.string.i, R.string.f, R.string.g, R.string.e, R.string.h,
            R.string.tool_crop};
    private static final int[] ICONS = {android.R.drawable.ic_menu_edit, R.drawable.ic_text_new,
            android.R.drawable.ic_menu_close_clear_cancel, R.drawable.ic_filter, android.R.drawable.btn_star,
            R.drawable.ic_sticker, android.R.drawable.ic_menu_crop};

    private final OnToolSelectedListener listener;

    public ToolsAdapter(OnToolSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(ToolHolder holder, int position) {
        holder.icon.setImageResource(ICONS[position]);
        holder.label.setText(LABELS[position]);
    }

    @Override
    public int getItemCount() {
        return TOOLS.length;
    }

    class ToolHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        ToolHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.toolIcon);
            label = view.findViewById(R.id.toolLabel);
            // The click handler is set once per holder and reads the adapter position when tapped.
            // A recycled holder therefore reports the tool of the row it now shows, not the row it
            // was created for.
            view.setOnClickListener(v -> listener.onToolSelected(TOOLS[getAdapterPosition()]));
        }
    }

    public interface OnToolSelectedListener {
        void onToolSelected(ToolType toolType);
    }
}
