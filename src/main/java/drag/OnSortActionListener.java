package drag;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The screen that owns the ItemTouchHelper: a row's drag handle asks it to start dragging that row.
 */
public interface OnSortActionListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
