/*
 * Lets the user set the robot's suction power. initView fills the shared seek bar and its label
 * from the working device's stored suction number, and the save click writes the bar's position
 * back under FanPower through the brush-speed screen's helpers.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;

/**
 * The suction power (FanPower), from the custom performance screen: the bar picks 1–100 %; save
 * writes it to the robot.
 */
public class SettingSuctionActivity extends BackBaseActivity {

    TextView tv_title;
    AppCompatSeekBar sk_robot_set;
    TextView tv_robot_set;
    TextView tv_subtitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_robot_set;
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.setting_suction);
        tv_subtitle.setText(R.string.setting_suction_tip);
        SettingBrushSpeedActivity.initSeekBar(sk_robot_set, tv_robot_set,
                IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getSuctionNumber());
    }

    public void onClick(View v) {
        // The bar counts from 0, so one is added before saving: progress 0 saves 1 and progress 49
        // saves 50.
        SettingBrushSpeedActivity.save(this, "FanPower", sk_robot_set.getProgress() + 1);
    }
}
