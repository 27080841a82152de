/*
 * Reuses the X9 room editor with its own layout, where the map name and time views sit inside the
 * top title bar. initData looks up tv_map_name and tv_map_time inside layout_top_title before
 * calling the parent's initData.
 */
package com.obroto.home.robot.activity;

import android.view.View;

import com.obroto.home.robot.R;

/**
 * 房间编辑（分割、合并、命名）——X9 以外的地图管理打开的版本：和 SegmentationRoomX9Activity 相同，
 * 地图名称和时间放在顶部标题栏 layout_top_title 里。
 */
public class SegmentationRoomActivity extends SegmentationRoomX9Activity {
    View layout_top_title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_segmentation_room;
    }

    @Override
    public void initData() {
        tv_map_name = layout_top_title.findViewById(R.id.tv_map_name);
        tv_map_time = layout_top_title.findViewById(R.id.tv_map_time);
        super.initData();
    }
}
