/*
 * Shows rooms in a drag-sortable list, numbering each row from 1 and labelling its floor material.
 * A touch down on a row's move icon hands the holder to the OnSortActionListener to start a drag.
 * Moves then arrive through the ItemDragCallback methods: onItemMove swaps entries in the shared
 * list, notifies the RecyclerView and reports the new order through sortListener. sortListener
 * must be set before any move happens, because onItemMove calls it directly.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.mivevo.bean.CustomCleanBean;

import drag.ItemDragCallback;
import drag.ItemSelectionCallback;
import drag.OnSortActionListener;

import java.util.Collections;
import java.util.List;

public class RoomSortAdapter extends RecyclerView.Adapter<RoomSortAdapter.SortViewHolder> implements ItemDragCallback {
    public SortListener sortListener;
    private final List<CustomCleanBean.RoomPerBean> rooms;
    private final LayoutInflater inflater;
    /**
     * Receives the holder whose move icon was pressed, so that it can start dragging that row.
     */
    private final OnSortActionListener dragListener;
    private final Context context;

    // 监听接口
    public interface SortListener {
        void onOrderChanged(List<CustomCleanBean.RoomPerBean> rooms);
    }

    public RoomSortAdapter(Context context, List<CustomCleanBean.RoomPerBean> rooms, OnSortActionListener dragListener) {
        this.context = context;
        this.rooms = rooms;
        this.dragListener = dragListener;
        inflater = LayoutInflater.from(context);
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_customize_sort, parent, false);
        return new SortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        if (rooms.size() <= 0) {
            return;
        }
        CustomCleanBean.RoomPerBean room = rooms.get(position);
        // The shown index is one-based; position 0 shows "1.".
        String num = (position + 1) + ".";
        holder.indexView.setText(num);
        holder.nameView.setText(room.getRoom_name());

        String material;
        // Material type 3 gives wood, 2 gives tiles, and any other value gives smooth, even though
        // the default case is written first.
        switch (room.getMaterial_type()) {
            default:
                material = context.getString(R.string.material_smooth);
                break;
            case 3:
                material = context.getString(R.string.material_wood);
                break;
            case 2:
                material = context.getString(R.string.material_tiles);
                break;
        }
        holder.floorView.setText(material);
        // The touch listener is replaced on each bind, so it always refers to the holder being
        // bound.
        holder.moveIcon.setOnTouchListener((view, event) -> onTouchDown(holder, view, event));
        bindExtra(holder, position, room);
    }

    private boolean onTouchDown(SortViewHolder holder, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragListener.onStartDrag(holder);
        }
        // Returns false so the touch is not consumed and other handlers still receive the event.
        return false;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries in the caller's list, so the new order is visible to whoever owns
        // it; for example, [A, B, C] moved from 0 to 1 becomes [B, A, C].
        Collections.swap(rooms, fromPosition, toPosition);
        // notifyItemMoved animates the move without rebinding, so row numbers can lag until
        // onDataChanged refreshes every row.
        notifyItemMoved(fromPosition, toPosition);
        sortListener.onOrderChanged(rooms);
        return true;
    }

    @Override
    public void onDataChanged() {
        // Rebinding all rows recomputes each "n." index after a drag.
        notifyDataSetChanged();
    }

    private void bindExtra(SortViewHolder holder, int position, CustomCleanBean.RoomPerBean room) {

    }

    @Override
    public void onItemDismiss(int position) {

    }

    static class SortViewHolder extends RecyclerView.ViewHolder implements ItemSelectionCallback {
        TextView indexView;
        TextView nameView;
        TextView floorView;
        ImageView moveIcon;

        SortViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.tv_num_customize_sort);
            nameView = itemView.findViewById(R.id.tv_room_customize_sort);
            floorView = itemView.findViewById(R.id.tv_floor_customize_sort);
            moveIcon = itemView.findViewById(R.id.iv_num_customize_sort);
        }

        @Override
        public void onSelected() {
            // Highlights the row while it is being dragged.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onClear() {
            // A colour of 0 is fully transparent, which clears the drag highlight.
            itemView.setBackgroundColor(0);
        }
    }
}
