package viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a list whose adapter is a drag.ItemDragAdapter.
 */
public abstract class DraggableViewHolder extends RecyclerView.ViewHolder {
    public DraggableViewHolder(View itemView) {
        super(itemView);
    }
}
