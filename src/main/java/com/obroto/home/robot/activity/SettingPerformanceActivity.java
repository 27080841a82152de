/*
 * Lets the user choose the working device's power mode from a radio group and save it. initView
 * checks the radio button matching the device's current PowerMode and keeps it in sync with values
 * posted on the "PowerMode" event bus channel. getMode converts in both directions between device
 * mode numbers and radio ids. Saving sends the selected mode through IlifeAli.setProperties behind
 * a loading dialog, and the custom option opens SettingCustomActivity instead.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;

public class SettingPerformanceActivity extends BackBaseActivity {
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.rg_mode)
    RadioGroup rg_mode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_performance;
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.setting_aty_performance);

        DeviceInfoBean bean = IlifeAli.getInstance().getWorkingDevice();
        // Any mode outside 1 to 4 selects the custom button, per getMode.
        int check = getMode(bean.getDeviceInfo().getPowerMode(), true);
        rg_mode.check(check);
        // The observer is tied to this activity's lifecycle, so posted modes reach the radio group
        // while the activity is active and stop once it is destroyed.
        LiveEventBus.get("PowerMode", Integer.class).observe(this, value -> {
            LogUtils.d("LiveBus", "收到Live Bus 信息");
            rg_mode.check(getMode(value, true));
        });
    }


    /**
     * With isReal true, device mode 1, 2, 3 or 4 maps to rb_energy, rb_standard, rb_strong or
     * rb_max, and anything else maps to rb_custom. With isReal false, those ids map back to 1 to
     * 4, and any other id, including rb_custom or -1 for no selection, maps to 0. For example,
     * rb_strong checked gives 3 when saving.
     */
    private int getMode(int mode, boolean isReal) {
        if (isReal) {
            switch (mode) {
                case 1:
                    return R.id.rb_energy;
                case 2:
                    return R.id.rb_standard;
                case 3:
                    return R.id.rb_strong;
                case 4:
                    return R.id.rb_max;
                default:
                    return R.id.rb_custom;
            }
        } else {
            switch (mode) {
                case R.id.rb_energy:
                    return 1;
                case R.id.rb_standard:
                    return 2;
                case R.id.rb_strong:
                    return 3;
                case R.id.rb_max:
                    return 4;
                default:
                    return 0;
            }
        }

    }

    @OnClick({R.id.bt_save_robot_set, R.id.rb_custom})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_save_robot_set:
                // The literal's value is overwritten on the next line; only its key is kept.
                JSONObject params = JSONObject.parseObject("{\"PowerMode\":1}");
                params.put("PowerMode", getMode(rg_mode.getCheckedRadioButtonId(), false));
                showLoadingDialog();
                // The dialog is hidden on both outcomes. On failure the screen stays open with the
                // selection unchanged, and only success shows the toast and closes the activity.
                IlifeAli.getInstance().setProperties(params, success -> {
                    hideLoadingDialog();
                    if (success) {
                        ToastUtils.showToast(UiUtil.getString(R.string.setting_success));
                        removeActivity();
                    }
                });

                break;
            case R.id.rb_custom:
                // Choosing custom opens a separate screen instead of waiting for save.
                startActivity(new Intent(SettingPerformanceActivity.this, SettingCustomActivity.class));
                break;
        }
    }

}
