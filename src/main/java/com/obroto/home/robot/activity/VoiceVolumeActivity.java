/*
 * Shows the robot's voice volume on a bar with a percent label and sends the chosen value as
 * BeepVolume. The label follows the bar on every move. Saving shows a blocking spinner until the
 * cloud call answers. On failure the screen stays open with the bar where the user left it, so
 * they can try again.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;

/**
 * The robot's voice volume (BeepVolume, 0–100 %): the bar shows the robot's value, save writes
 * the chosen one and closes the screen.
 */
public class VoiceVolumeActivity extends BackBaseActivity {

    TextView tv_title;
    SeekBar sk_voice_volume;
    TextView tv_voice_volume;
    TextView tv_save_volume;

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_volume;
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.setting_set_volumn);
        sk_voice_volume.setMax(100);
        int volume = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getVoiceVolume();
        sk_voice_volume.setProgress(volume);
        // The label is set by hand here because the listener is attached only after this first
        // setProgress.
        tv_voice_volume.setText(volume + "%");
        sk_voice_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for programmatic changes alike, since fromUser is not
                // checked.
                tv_voice_volume.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void onClick(View v) {
        JSONObject params = new JSONObject();
        // Unlike the suction screen, the progress is sent as it is: a bar at 0 writes volume 0.
        params.put("BeepVolume", sk_voice_volume.getProgress());
        showLoadingDialog();
        // The callback hides the spinner on both outcomes; only success closes the screen.
        IlifeAli.getInstance().setProperties(params, success -> {
            hideLoadingDialog();
            if (success) {
                ToastUtils.showToast(UiUtil.getString(R.string.setting_success));
                removeActivity();
            } else {
                ToastUtils.showSettingSuccess(false);
            }
        });
    }
}
