/*
 * Loads the current BeepNoDisturb values from the working device's cached properties and sends the
 * switch and the period together in one request. The two time labels are the only store of the
 * edited period: initView fills them from the packed int, the time dialog rewrites them, and
 * packedTime parses them back when saving. timeSelectorType must be set before showTimeSelector
 * runs, since the dialog's confirm callback and its title both read it.
 */
package com.obroto.home.robot.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot._interface.OnDialogClick;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.fragment.TimeSelectDialog;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.ToastUtils;

/**
 * Do-not-disturb of the robot (BeepNoDisturb): the switch and the quiet period, its start and end
 * picked in the time dialog. Save writes the switch and the period packed into four bytes (start
 * hour, start minute, end hour, end minute) and closes the screen.
 */
public class ActivityNoDisturb extends BackBaseActivity {

    TextView tv_title;
    TextView tv_no_disturb_start_time;
    TextView tv_no_disturb_end_time;
    ImageView iv_no_disturb;

    /**
     * Created on first use and then reused. Its single listener reads timeSelectorType when
     * confirm is pressed, so one dialog serves both labels.
     */
    private TimeSelectDialog timeDialog;
    /** 1: the start is being picked, 2: the end. */
    private int timeSelectorType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_disturb;
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.no_disturb_mode);
        PropertyBean bean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        iv_no_disturb.setSelected(bean.isDisturb());
        // Byte 0 and byte 1 are the start hour and minute, byte 2 and byte 3 the end. For example,
        // bytes 22, 0, 7, 30 show 22:00 and 07:30.
        byte[] bytes = DataUtils.intToBytes4(bean.getDisturbTime());
        tv_no_disturb_start_time.setText(DataUtils.formatTimeNumber(bytes[0], bytes[1]));
        tv_no_disturb_end_time.setText(DataUtils.formatTimeNumber(bytes[2], bytes[3]));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_no_disturb:
                // Only the view's selected state changes here; nothing is sent until save.
                iv_no_disturb.setSelected(!iv_no_disturb.isSelected());
                break;
            case R.id.ll_no_disturb_start_time:
                timeSelectorType = 1;
                showTimeSelector();
                break;
            case R.id.ll_no_disturb_end_time:
                timeSelectorType = 2;
                showTimeSelector();
                break;
            case R.id.bt_save_no_disturb:
                save();
                break;
        }
    }

    /** The quiet period of the two labels, packed as the robot stores it. */
    private int packedTime() {
        int[] start = DataUtils.parseTimeString(tv_no_disturb_start_time.getText().toString().trim(), ":");
        int[] end = DataUtils.parseTimeString(tv_no_disturb_end_time.getText().toString().trim(), ":");
        byte[] bytes = new byte[4];
        // When parseTimeString returns null, that end's two bytes stay 0, so the period falls back
        // to 00:00 for that end instead of failing.
        if (start != null) {
            bytes[0] = (byte) start[0];
            bytes[1] = (byte) start[1];
        }
        if (end != null) {
            bytes[2] = (byte) end[0];
            bytes[3] = (byte) end[1];
        }
        // The bytes are filled in the same slots initView reads them from, then packed into the
        // int sent as Time.
        return DataUtils.bytesToInt(bytes);
    }

    private void save() {
        JSONObject value = new JSONObject();
        value.put("Switch", iv_no_disturb.isSelected() ? 1 : 0);
        value.put("Time", packedTime());
        JSONObject params = new JSONObject();
        params.put("BeepNoDisturb", value);
        showLoadingDialog();
        // The loading dialog is hidden whatever the result. The screen closes only on success, so
        // the user can retry after a failure.
        IlifeAli.getInstance().setProperties(params, success -> {
            hideLoadingDialog();
            ToastUtils.showSettingSuccess(success);
            if (success) {
                removeActivity();
            }
        });
    }

    private void showTimeSelector() {
        if (timeDialog == null) {
            timeDialog = new TimeSelectDialog();
            timeDialog.setOnDialogClick(new OnDialogClick<int[]>() {
                @Override
                public void onConfirmClick(int[] value) {
                    String text = DataUtils.formatTimeNumber(value[0], value[1]);
                    (timeSelectorType == 1 ? tv_no_disturb_start_time : tv_no_disturb_end_time).setText(text);
                }

                @Override
                public void onCancelClick() {
                }
            });
        }
        // Skips showing while the dialog is already attached, so a double tap does not add it
        // twice.
        if (!timeDialog.isAdded()) {
            TextView label = timeSelectorType == 1 ? tv_no_disturb_start_time : tv_no_disturb_end_time;
            int[] time = DataUtils.parseTimeString(label.getText().toString().trim(), ":");
            Bundle bundle = new Bundle();
            // The dialog opens at the label's current time, or at 00:00 when the label does not
            // parse.
            bundle.putIntArray(TimeSelectDialog.KEY_TIME_HOUR, time == null ? new int[]{0, 0} : time);
            timeDialog.setArguments(bundle);
            timeDialog.show(getSupportFragmentManager(), "time_selector");
            // The title is set after show, from the same timeSelectorType that decides which label
            // receives the answer.
            timeDialog.setTitleText(getString(timeSelectorType == 1
                    ? R.string.no_disturb_mode_start_time : R.string.no_disturb_mode_end_time));
        }
    }
}
