package recycler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import drag.ItemDragAdapter;

/**
 * Drag reordering of a list whose adapter is a drag.ItemDragAdapter. An item is picked up by a
 * long press; only the first itemCount items take part, so trailing empty slots stay in place.
 */
public class RecyclerWrapManager {
    private boolean longPressEnabled = true;
    private int itemCount = Integer.MAX_VALUE;
    private ItemDragAdapter<RecyclerView.ViewHolder> dragAdapter;
    private int fromPosition;

    /** Picking an item up as soon as a touch moves: both lists turn it off; long presses drag. */
    public void setMoveEnabled(boolean moveEnabled) {
    }

    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /** Keeps the adapter's drag hooks; the list shows the adapter itself. */
    @SuppressWarnings("unchecked")
    public RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter) {
        dragAdapter = (ItemDragAdapter<RecyclerView.ViewHolder>) adapter;
        return adapter;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
                int position = holder.getAdapterPosition();
                boolean movable = position < itemCount && dragAdapter.canMove(position, position);
                return makeMovementFlags(movable ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0, 0);
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                int from = holder.getAdapterPosition();
                int to = target.getAdapterPosition();
                if (to >= itemCount || !dragAdapter.canMove(from, to) || !dragAdapter.canDrop(holder, from, to, to)) {
                    return false;
                }
                dragAdapter.onItemMove(from, to);
                rv.getAdapter().notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                dragAdapter.onItemDismiss(holder.getAdapterPosition());
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return longPressEnabled;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    fromPosition = holder.getAdapterPosition();
                }
            }

            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder holder) {
                super.clearView(rv, holder);
                dragAdapter.onSelectionChanged(fromPosition, holder.getAdapterPosition(), true);
            }
        });
        helper.attachToRecyclerView(recyclerView);
    }
}
