package drag;

/**
 * An adapter whose rows can be dragged into a new order (or swiped away) through a SortTouchCallback.
 */
public interface ItemDragCallback {

    boolean onItemMove(int fromPosition, int toPosition);

    /** Called once a drag has ended. */
    void onDataChanged();

    void onItemDismiss(int position);
}
