package drag;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter side of drag reordering: which items may move and where, and the move itself.
 */
public interface ItemDragAdapter<VH extends RecyclerView.ViewHolder> {
    /** A drag from fromPosition ended at toPosition; dropped tells whether it was dropped. */
    void onSelectionChanged(int fromPosition, int toPosition, boolean dropped);

    boolean canMove(int fromPosition, int toPosition);

    boolean canDrop(VH holder, int fromPosition, int toPosition, int dropPosition);

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /** The range the item may be dragged in, or null for the whole list. */
    ItemDetails getItemDetails(VH holder, int position);
}
