/*
 * Binds each CleanningRobot in the data list to a row, putting its image in iv_robot and its name
 * in tv_robot_name, both read at bind time for that position.
 */
package com.obroto.home.robot.adapter;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;
import com.obroto.home.robot.model.bean.CleanningRobot;

import java.util.List;

/**
 * The models SelectActivity_x offers: picture and name (layout x_series_item).
 */
public class XAdapter extends BaseQuickAdapter<CleanningRobot, BaseViewHolder> {

    public XAdapter(int layoutResId, List<CleanningRobot> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, int position) {
        CleanningRobot robot = data.get(position);
        helper.setImageResource(R.id.iv_robot, robot.getImage());
        helper.setText(R.id.tv_robot_name, robot.getName());
    }
}
