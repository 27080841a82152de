/*
 * Keeps the X9 saved-map list and only inflates its own layout, activity_select_save_map.
 */
package com.obroto.home.robot.activity;

import com.obroto.home.robot.R;

/**
 * 地图管理（X900以外的机型）：和X9的地图管理一样列出保存的地图，可应用、删除、改名、编辑房间，
 * 但没有"新建地图"按钮（这些机型从地图页开始新地图）。
 */
public class SelectSaveMapActivity extends SelectSaveMapActivity_x9 {

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_save_map;
    }
}
