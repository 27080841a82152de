/*
 * Binds each map-sheet name to the icon at the same position and swaps the find-robot icon while
 * the robot is being looked for. setLocationIcon stores the flag and redraws only that row.
 */
package com.obroto.home.robot.adapter;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;

import java.util.List;

/**
 * 地图页底部面板的功能列表：虚拟墙、选房清扫、划区清扫、地图管理、寻找机器人。每项一个图标和名称，
 * 位置与 text_map_sheet_function 的顺序相同；寻找机器人在查找中时换成查找中的图标。
 */
public class MapBottomSheetAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /** Where the find-robot item sits in the list. */
    static final int POSITION_FIND_ROBOT = 4;
    private static final int[] ICONS = {R.drawable.ic_map_function_wall, R.drawable.ic_map_function_room,
            R.drawable.ic_map_function_area, R.drawable.ic_map_function_manage, R.drawable.ic_map_function_find};
    private boolean isLocation;

    public MapBottomSheetAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    /** Shows whether the robot is being looked for (it beeps). */
    public void setLocationIcon(boolean isLocation) {
        this.isLocation = isLocation;
        // The flag affects no other row, so only row 4 is redrawn.
        notifyItemChanged(POSITION_FIND_ROBOT);
    }

    @Override
    protected void convert(BaseViewHolder helper, int position) {
        helper.setText(R.id.tv_map_function, getData().get(position));
        // Positions past the table reuse the last icon, so a name at position 5 still gets the
        // find icon instead of throwing.
        int icon = position < ICONS.length ? ICONS[position] : ICONS[ICONS.length - 1];
        if (position == POSITION_FIND_ROBOT && isLocation) {
            icon = R.drawable.ic_map_function_finding;
        }
        helper.setImageResource(R.id.iv_map_function, icon);
    }
}
