package drag;

/**
 * A row view holder that shows when it is picked up for dragging and when it is put down.
 */
public interface ItemSelectionCallback {

    void onSelected();

    void onClear();
}
