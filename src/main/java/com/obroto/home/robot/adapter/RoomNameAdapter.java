/*
 * Shows room names, each with a fixed icon chosen by its position, a selected mark and an edit
 * icon on the last row only.
 */
package com.obroto.home.robot.adapter;

import android.util.SparseIntArray;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;

import java.util.List;

public class RoomNameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The icons are indexed by row position, with 11 entries, from index 0 to 10.
     */
    private final int[] icons = {
            R.drawable.icon_name_living_room,R.drawable.icon_name_bedroom,R.drawable.icon_name_restaurant,
            R.drawable.icon_name_bathe,R.drawable.icon_name_study,R.drawable.icon_name_laundry,
            R.drawable.icon_name_play,R.drawable.icon_name_children,R.drawable.icon_name_storage,
            R.drawable.icon_name_hall_way, R.drawable.icon_name_other};
    public RoomNameAdapter(int layoutResId, List<String> data, SparseIntArray sparseIntArray) {
        super(layoutResId, data, sparseIntArray);
        // Only this constructor turns on multiple selection in the base adapter.
        isMultipleSelect = true;
    }

    public RoomNameAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    public RoomNameAdapter(List<String> data) {
        super(data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final int position) {
        // If a row past index 10 indexes into icons, the error is caught here, so the selected
        // mark and edit icon for that row are not set.
        try {
            helper.setText(R.id.tv_room_name, data.get(position));
            helper.setImageResource(R.id.iv_room_icon, icons[position]);
            // The selected mark shows when the row's position is a key in the base class's
            // selectPosition.
            helper.setVisible(R.id.iv_room_selected, selectPosition.indexOfKey(position) >= 0);
            // The edit icon appears only on the last row.
            helper.setVisible(R.id.iv_room_name_edit, position == data.size()-1);
        }catch (Exception ec){

        }

    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
