/*
 * Sums up the robot's voice settings and opens a screen for each one. The labels are filled from
 * two sources. onResume reads the working device's cached values, so they are right on first show
 * and after returning from a sub-screen. Three event-bus observers also update them while the
 * screen is active, whenever a BeepVolume, BeepType or BeepNoDisturb value is posted.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.DataUtils;

/**
 * Voice settings of the newer robots (from SettingActivity_X1000): the volume, the voice language
 * and do-not-disturb, each opening its own screen. The values follow what the robot reports.
 */
public class VolumeSettingActivity extends BackBaseActivity {

    TextView tv_volume_number;
    TextView tv_no_disturb_state;
    TextView tv_volume_language;
    TextView tv_top_title;
    View ll_no_disturb_mode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_volume_setting;
    }

    @Override
    public void initView() {
        tv_top_title.setText(R.string.setting_voice_setting);
        // The observers are tied to this activity's lifecycle, so they stop with it and need no
        // removal.
        LiveEventBus.get("BeepVolume", Integer.class).observe(this, value -> tv_volume_number.setText(value + "%"));
        LiveEventBus.get("BeepType", Integer.class).observe(this, value -> tv_volume_language.setText(DataUtils.getLanguageByCode(value)));
        LiveEventBus.get("BeepNoDisturb", Boolean.class).observe(this, value ->
                tv_no_disturb_state.setText(value ? R.string.open : R.string.close));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front and reads the cached device state instead of asking
        // the robot.
        PropertyBean bean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        tv_volume_number.setText(bean.getVoiceVolume() + "%");
        tv_volume_language.setText(DataUtils.getLanguageByCode(bean.getLanguageCode()));
        tv_no_disturb_state.setText(bean.isDisturb() ? R.string.open : R.string.close);
    }

    public void onClick(View v) {
        // Rows are told apart by view id; a click on any other view does nothing.
        switch (v.getId()) {
            case R.id.ll_no_disturb_mode:
                startActivity(new Intent(this, ActivityNoDisturb.class));
                break;
            case R.id.ll_volume_adjust:
                startActivity(new Intent(this, VoiceVolumeActivity.class));
                break;
            case R.id.ll_volume_language:
                startActivity(new Intent(this, VoiceLanguageActivity.class));
                break;
        }
    }
}
