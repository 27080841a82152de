/*
 * Reads the chosen brush's current speed from the device properties, shows it on a 1–100 % seek
 * bar, and saves the picked value with a single property write. initSeekBar and save are static
 * and take the views or the activity as arguments, so they keep no state of this screen.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;

/**
 * The speed of one brush, from the custom performance screen: the side brush (SideBrushPower) when
 * the IS_SIDE_BRUSH extra is true, else the roll brush (MainBrushPower). The bar picks 1–100 %;
 * save writes it to the robot.
 */
public class SettingBrushSpeedActivity extends BackBaseActivity {

    TextView tv_title;
    AppCompatSeekBar sk_robot_set;
    TextView tv_robot_set;
    TextView tv_subtitle;

    private String identifier;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_robot_set;
    }

    @Override
    public void initView() {
        // A missing extra means the side brush.
        boolean side = getIntent().getBooleanExtra(SettingCustomActivity.IS_SIDE_BRUSH, true);
        identifier = side ? "SideBrushPower" : "MainBrushPower";
        tv_title.setText(side ? R.string.setting_side_brush_speed : R.string.setting_roll_brush_speed);
        tv_subtitle.setText(side ? R.string.setting_side_brush_speed_tip : R.string.setting_roll_brush_speed_tip);
        PropertyBean bean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        initSeekBar(sk_robot_set, tv_robot_set, side ? bean.getBrushSpeed() : bean.getRollBrushSpeed());
    }

    /** A bar of 1–100 % (progress + 1) showing its value as the user drags. */
    static void initSeekBar(SeekBar seekBar, TextView value, int current) {
        // A max of 99 plus an offset of one gives 1–100, so 0 % can never be picked; a current
        // value of 50 sets progress 49.
        seekBar.setMax(99);
        // Clamps out-of-range values: 0 or below becomes progress 0 (1 %), and anything above 100
        // becomes 99 (100 %).
        seekBar.setProgress(Math.max(0, Math.min(99, current - 1)));
        value.setText((seekBar.getProgress() + 1) + "%");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                value.setText((progress + 1) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void onClick(View v) {
        // Adds the offset back, so progress 49 sends 50.
        save(this, identifier, sk_robot_set.getProgress() + 1);
    }

    /** Writes one property; a success closes the screen. */
    static void save(BackBaseActivity activity, String identifier, int value) {
        JSONObject params = new JSONObject();
        // Keyed by the property name chosen in initView, either SideBrushPower or MainBrushPower.
        params.put(identifier, value);
        activity.showLoadingDialog();
        IlifeAli.getInstance().setProperties(params, success -> {
            activity.hideLoadingDialog();
            if (success) {
                ToastUtils.showToast(UiUtil.getString(R.string.setting_success));
                // The screen closes only on success; after a failure the bar stays where it was
                // set so the user can try again.
                activity.removeActivity();
            } else {
                ToastUtils.showSettingSuccess(false);
            }
        });
    }
}
