package drag;

/**
 * Range of positions that one dragged item may move within (see ItemDragAdapter.getItemDetails).
 */
public class ItemDetails {
}
