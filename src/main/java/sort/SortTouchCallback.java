/*
 * Lets a RecyclerView list be reordered by dragging rows vertically, with no swiping. Each step of
 * a drag passes the source and target positions to the adapter through onItemMove. A holder
 * implementing ItemSelectionCallback is told when it is picked up and when it is released. When
 * the row is put down, clearView calls onDataChanged once, after all the per-step moves.
 */
package sort;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import drag.ItemDragCallback;
import drag.ItemSelectionCallback;

/**
 * ItemTouchHelper callback of a drag-sorted list: rows move up and down, each move is handed to the
 * adapter, and the row being dragged is highlighted until it is put down.
 */
public class SortTouchCallback extends ItemTouchHelper.Callback {

    /**
     * The adapter receives every move and the final data-changed signal, so it must keep its list
     * order in step with the moves it accepts.
     */
    private final ItemDragCallback adapter;

    public SortTouchCallback(ItemDragCallback adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so ItemTouchHelper starts no swipes; only up and down drags are
        // allowed.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move took place. If the adapter returns false,
        // the row stays where it was.
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Passes the position to the adapter; with no swipe directions enabled, the helper itself
        // starts no swipe that would lead here.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When the state returns to idle, the holder passed in is null, so the instanceof check
        // also filters that case and onSelected fires only at the start of a drag.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemSelectionCallback) {
            ((ItemSelectionCallback) viewHolder).onSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The super call resets the row's view state first, and only then is the holder told to
        // clear its highlight.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemSelectionCallback) {
            ((ItemSelectionCallback) viewHolder).onClear();
        }
        // Runs after the drag ends, so the adapter sees the final order once rather than once for
        // every intermediate step.
        adapter.onDataChanged();
    }
}
