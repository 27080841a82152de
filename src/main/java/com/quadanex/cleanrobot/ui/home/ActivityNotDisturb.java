/*
 * Shows and edits a robot's quiet-hours window, its on/off state and, for some device types, a
 * "pause air-dry during quiet hours" preference. On resume the screen is drawn from values cached
 * in shared preferences, and the device is then asked for its preference and quiet-mode state.
 * Replies arrive through onPushMessage, which drops messages for other devices and routes each
 * topic to a result handler that updates the fields and views on the UI thread. The shared fields
 * startHour, startMinute, endHour and endMinute hold the window; the pickers validate a new time,
 * store it there and send the whole window back through setQuietMode.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.builder.OptionsPickerBuilder;
import command.DeviceCommandDispatcher;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;

import callback.ItemFormatter;
import callback.PickerListener;

import picker.PickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityNotDisturb extends BaseActivity {
    /**
     * Default window 22:00 to 07:00. It is used as the cache fallback in refreshQuietSettings and
     * is encoded there as minutes of the day, 22*60 = 1320 and 7*60 = 420.
     */
    private int startHour = 22;
    private int startMinute = 0;
    private int endHour = 7;
    private int endMinute = 0;
    private Switch quietSwitch;
    private Switch airDrySwitch;
    private View startTimeLayout;
    private View endTimeLayout;
    private LinearLayout quietTimeLayout;
    private TextView quietTimeSummary;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView titleName;
    private ImageView titleBack;
    private PickerView startPicker;
    private PickerView endPicker;
    /**
     * Mirrors the device's is_open flag as set by the get/refresh paths. It gates taps on both
     * time rows and the air-dry switch, and toggleQuietMode sends its inverse.
     */
    private boolean quietEnabled;
    /**
     * Last quiet_pause_airdry value reported by the device, where 1 means pausing is on.
     * toggleAirDryPause sends the opposite of this value, not of the switch's visible state.
     */
    private int airDryPause;

    @Override
    public void onClick(View v) {
        // Routes every click registered in onCreate. The time rows and air-dry switch do nothing
        // while quiet mode is off.
        switch (v.getId()) {
            case R.id.setting_quiet_switch:
                toggleQuietMode();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.setting_quiet_time_start_layout:
                if (!quietEnabled) return;
                Calendar startTime = Utils.getCalendar(startTimeText.getText().toString());
                startPicker.setDate(startTime);
                startPicker.show(v);
                break;
            case R.id.setting_quiet_time_end_layout:
                if (!quietEnabled) return;
                String time = endTimeText.getText().toString();
                // The end text may start with the nextDay prefix, which is added at the front when
                // the end hour is not after the start hour. Stripping it by its length leaves a
                // bare time that Utils.getCalendar can parse.
                if (time.contains(getString(R.string.nextDay))) {
                    time = time.substring(getString(R.string.nextDay).length());
                }
                Calendar endTime = Utils.getCalendar(time);
                LogUtils.d("ActivityNotDisturb", "TTT_Calendars222-->" + endTime);
                endPicker.setDate(endTime);
                endPicker.show(v);
                break;
            case R.id.sc_not_air_dry_disturb:
                if (!quietEnabled) return;
                toggleAirDryPause();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_disturb);
        quietSwitch = findViewById(R.id.setting_quiet_switch);
        quietTimeLayout = findViewById(R.id.setting_quiet_time_layout);
        quietTimeSummary = findViewById(R.id.tv_uiet_disturb_time);
        startTimeLayout = findViewById(R.id.setting_quiet_time_start_layout);
        endTimeLayout = findViewById(R.id.setting_quiet_time_end_layout);
        startTimeText = findViewById(R.id.setting_quiet_time_start_text);
        endTimeText = findViewById(R.id.setting_quiet_time_end_text);
        airDrySwitch = findViewById(R.id.sc_not_air_dry_disturb);
        titleName = findViewById(R.id.title_name);
        titleBack = findViewById(R.id.title_back);
        titleName.setText(getString(R.string.quiet_disturb_setting));

        // The air-dry row is made visible only for device types 41 and 48. Other types keep the
        // layout's own visibility.
        int deviceType = AppCache.deviceType;
        if (deviceType == 41 || deviceType == 48) {
            findViewById(R.id.cl_not_air_dry_disturb).setVisibility(View.VISIBLE);
        }

        startTimeLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        quietSwitch.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        titleName.setOnClickListener(this);
        airDrySwitch.setOnClickListener(this);

        // Both pickers are built once here, and onClick relies on them already existing.
        initStartPicker();
        initEndPicker();
    }

    @Override
    public void onPushMessage(String topic, String message) {
        super.onPushMessage(topic, message);
        Log.e("TTT", "onPushMessege: --->>tag ; " + topic + " , " + message);
        try {
            // A message that fails to parse or lacks a did raises an exception here and is
            // ignored, as is any message for a device other than AppCache.did.
            JsonObject asJsonObject = new JsonParser().parse(message).getAsJsonObject();
            int did = asJsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.equals(topic, "status")) {
            // status pushes need no handling here
        } else if (TextUtils.equals(topic,"lock_device")) {
            Log.i("TTT", "onPushMessege: ---->> METHOD_SET_MODE METHOD_LOCK_DEVICE " + message);
        } else if (TextUtils.equals(topic,"get_time")) {
            // nothing to do for time pushes
        } else if (TextUtils.equals(topic,"get_quiet_time")) {
            Log.i("TTT", "onPushMessege: ---->> METHOD_DEVICE_GET_QUIET_TIME " + message);
            onGetQuietTimeResult(message);
        } else if (TextUtils.equals(topic,"set_quiet_time")) {
            onSetQuietTimeResult(message);
        } else if (TextUtils.equals(topic,"set_preference")) {
            onSetPreferenceResult(message);
        } else if (TextUtils.equals(topic,"get_preference")) {
            onGetPreferenceResult(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        int deviceType = AppCache.deviceType;
        // The preference and quiet-time fetches are skipped for these five device types. The cached window below is
        // drawn either way, so the screen shows the last known state before the device replies.
        if (deviceType != 19
                && deviceType != 17
                && deviceType != 16
                && 55 != deviceType
                && deviceType != 13) {
            // The loading dialog is dismissed by onGetQuietTimeResult or onGetPreferenceResult
            // when the replies arrive.
            showTimeOutLoadingDialog();
            Robot.getMasterRequest().getDevicePreference(AppCache.did);
            Robot.getMasterRequest().getQuietMode(AppCache.did);
        }
        refreshQuietSettings();
    }


    /**
     * Parses a quiet-time reply whose begin_time and end_time are minutes since midnight. It
     * caches the flag, redraws the rows and summary on the UI thread, and then caches the window.
     */
    private void onGetQuietTimeResult(String message) {
        try {
            Gson gson = new Gson();
            DeviceCtrl.DataBean dataBean = gson.fromJson(message, DeviceCtrl.DataBean.class);
            Log.d("ActivityNotDisturb", "getQuietTimeResponseJava   " + dataBean.getBegin_time() + "===" + dataBean.getEnd_time());
            // is_open is cached before the UI update so a later refreshQuietSettings draws the
            // same state even if this screen is recreated.
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", dataBean.getIs_open());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    quietSwitch.setChecked(dataBean.getIs_open() == 1 ? true : false);
                    quietEnabled = dataBean.getIs_open() == 1 ? true : false;
                    // Minutes are split into hour and minute. For example, 1350 gives 1350/60 = 22
                    // and 1350%60 = 30, which is 22:30.
                    startHour = dataBean.getBegin_time() / 60;
                    startMinute = dataBean.getBegin_time() % 60;
                    endHour = (int) (dataBean.getEnd_time() / 60);
                    endMinute = (int) (dataBean.getEnd_time() % 60);


                    String startTime = Utils.getFormatTime(ActivityNotDisturb.this, startHour, startMinute);
                    startTime = startTime.trim();
                    startTimeText.setText(startTime);

                    String endTime = Utils.getFormatTime(ActivityNotDisturb.this, endHour, endMinute);
                    endTime = endTime.trim();
                    // Only hours are compared. With start 22:00 and end 07:00, 7 <= 22 holds, so
                    // the end is shown with the nextDay prefix.
                    if (endHour <= startHour) {
                        endTime = getResources().getString(R.string.nextDay) + endTime;
                    }

                    // When quiet mode is off, the air-dry switch is disabled and the window block
                    // is faded to 40% opacity. The summary then shows the closed text instead of
                    // the range.
                    if (dataBean.getIs_open() == 1) {
                        airDrySwitch.setEnabled(true);
                        quietTimeLayout.setAlpha(1f);
                        String summaryText = startTime + "-" + endTime;
                        quietTimeSummary.setText(summaryText);
                    } else {
                        airDrySwitch.setEnabled(false);
                        quietTimeLayout.setAlpha(0.4f);
                        quietTimeSummary.setText(getString(R.string.home_mode_close_three));
                    }
                    endTimeText.setText(endTime);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", startHour * 60 + startMinute);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", endHour * 60 + endMinute);
                }
            });
            // This runs right after the UI update is posted, not after it finishes.
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e("ActivityNotDisturb", "getQuietTimeResponseJava: " + e);
        }
    }

    /**
     * Handles the device's answer to setQuietMode. Quiet mode is fetched again whatever the
     * result, so the get reply overwrites the locally changed fields with what the device actually
     * stored.
     */
    private void onSetQuietTimeResult(String message) {
        Robot.getMasterRequest().getQuietMode(AppCache.did);
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            // A result of 0 means the device accepted the window; any other value shows the
            // failure toast.
            int result = jsonObject.get("result").getAsInt();
            Log.i("TTT", "setQuietTimeResponseJava: result " + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result == 0) {
                        //设置成功
                    } else {
                        //设置失败
                        RobotToast.getInstance(ActivityNotDisturb.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            Log.e("TTT", "setQuietTimeResponseJava: " + e);
        }
    }

    /**
     * Called on the UI thread from onSetPreferenceResult when the device rejects a preference
     * change.
     */
    private void onSetFailed() {
        dismissLoadingDialog();
        RobotToast.getInstance(this).show(mContext.getString(R.string.set_failed));
    }



    /**
     * Re-enables the air-dry switch; it is posted with a delay by toggleAirDryPause.
     */
    private void enableAirDrySwitch() {
        airDrySwitch.setEnabled(true);
    }

    private void toggleAirDryPause() {
        //check switch enable
        if (!airDrySwitch.isEnabled()) {
            return;
        }
        EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击设置勿扰模式下的暂停风干\n" ));
        showTimeOutLoadingDialog();
        airDrySwitch.setEnabled(false);
        // Preference key 20 is sent with the inverse of the device's last reported value. For
        // example, airDryPause 1 sends 0. The switch's checked state is then reset from the
        // device's answer in applyPreference.
        Robot.getMasterRequest().setDevicePreference(AppCache.did,20, 1 == airDryPause ? 0 : 1 );

        // set switch enabled after 1 sec
        new Handler().postDelayed(this::enableAirDrySwitch, 1 * 1000);
    }

    /**
     * quietEnabled is not flipped here. It only changes when the refetched quiet time arrives
     * after onSetQuietTimeResult.
     */
    private void toggleQuietMode() {
        LogUtils.i("TTT", "setQuietMode");
        boolean enabled = !quietEnabled;
        setQuietMode(enabled);
    }


    /**
     * Redraws the screen from the shared-preference cache, with the same layout rules as
     * onGetQuietTimeResult.
     */
    private void refreshQuietSettings() {

        // With nothing cached, quiet mode reads as off and the window falls back to the current
        // fields, which are 22:00 to 07:00 on first use.
        int quietEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 0);
        int quietStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", startHour * 60 + startMinute);
        int quietEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", endHour * 60 + endMinute);
        Log.i("info", "quietEnablequietEnable==" + quietEnable);
        quietSwitch.setChecked(quietEnable == 1 ? true : false);
        quietEnabled = quietEnable == 1 ? true : false;
        startHour = quietStart / 60;
        startMinute = quietStart % 60;
        endHour = quietEnd / 60;
        endMinute = quietEnd % 60;

        String startTime = Utils.getFormatTime(this, startHour, startMinute);
        startTime = startTime.trim();
        startTimeText.setText(startTime);

        String endTime = Utils.getFormatTime(this, endHour, endMinute);
        endTime = endTime.trim();
        if (endHour <= startHour) {
            endTime = getResources().getString(R.string.nextDay) + endTime;
        }

        if (quietEnable == 1) {
            airDrySwitch.setEnabled(true);
            quietTimeLayout.setAlpha(1f);
            String summaryText = startTime + "-" + endTime;
            quietTimeSummary.setText(summaryText);
        } else {
            airDrySwitch.setEnabled(false);
            quietTimeLayout.setAlpha(0.4f);
            quietTimeSummary.setText(getString(R.string.home_mode_close_three));
        }
        endTimeText.setText(endTime);
        // Writing start and end back makes the defaults persistent after the first visit. The
        // enable flag is only written by onGetQuietTimeResult.
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", startHour * 60 + startMinute);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", endHour * 60 + endMinute);
    }

    private void onSetPreferenceResult(String message) {
        try {
            Gson gson = new Gson();
            DeviceCtrl.DataBean dataBean = gson.fromJson(message, DeviceCtrl.DataBean.class);
            // On success the preference is queried again, so applyPreference sets the switch from
            // the device's real value and onGetPreferenceResult closes the dialog.
            if (dataBean.getResult() == 0)
            {
                //如果成功，再去查询下风干模式
                Robot.getMasterRequest().getDevicePreference(AppCache.did);
            } else {
                runOnUiThread(this::onSetFailed);
            }
        } catch (Exception e) {
            // A reply that cannot be parsed still closes the loading dialog shown by
            // toggleAirDryPause.
            dismissLoadingDialog();
        }
    }

    /**
     * The dialog is closed before parsing, so a malformed reply still clears it.
     */
    private void onGetPreferenceResult(String message) {
        dismissLoadingDialog();
        try{
            Gson gson = new Gson();
            PreferenceRsp preferenceRsp = gson.fromJson(message, PreferenceRsp.class);
            runOnUiThread(()-> applyPreference(preferenceRsp));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Formats a picker result in 24-hour form, so 7:05 becomes "07:05". Server replies go through
     * Utils.getFormatTime instead.
     */
    private String formatTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(date);
    }

    /**
     * Sends the enable flag and the current window to the device as minutes of the day. For
     * example, 22:00 to 07:00 is sent as 1320 and 420.
     */
    private void setQuietMode(boolean enable) {
        List tempTime = DeviceCommandDispatcher.getInstance().resetParams();
        if (enable) {
            tempTime.add("1");
        } else {
            tempTime.add("0");
        }

        tempTime.add("" + (startHour * 60 + startMinute));
        tempTime.add("" + (endHour * 60 + endMinute));

        showTimeOutLoadingDialog();
        int deviceType = AppCache.deviceType;
        // This skip list of device types matches onResume. For those types no set request goes
        // out, so no set_quiet_time reply follows.
        if (deviceType != 19
                && deviceType != 17
                && deviceType != 16
                && 55 != deviceType
                && deviceType != 13) {
            Robot.getMasterRequest().setQuietMode(AppCache.did, enable, startHour * 60 + startMinute, endHour * 60 + endMinute);
        }
    }

    private void applyPreference(PreferenceRsp preferenceRsp) {
        // Keeps the raw value for the next toggle and checks the switch only when it equals 1.
        airDryPause = preferenceRsp.getQuiet_pause_airdry();
        airDrySwitch.setChecked(1 == airDryPause);
    }

    /**
     * Builds the start-time picker. Its selection callback validates the chosen time against the
     * current end time before storing it and sending the window.
     */
    private void initStartPicker() {
        Dialog dialog = (startPicker = new OptionsPickerBuilder(this,
                new PickerListener() {
                    @Override
                    public void onTimeSelect(Date date, View v, int canceledListener) {//选中事件回调
                        // These locals shadow the fields, so the check below uses the candidate
                        // start time against the stored end time.
                        int startHour = date.getHours();
                        int startMinute = date.getMinutes();

                        // A window that starts and ends at the same minute is rejected with a
                        // toast.
                        if (endHour == startHour && startMinute == endMinute) {
                            RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.Start_end_time_same));
                            return;
                        }
                        // A start hour after the end hour means the window crosses midnight, with
                        // a length of (24 - start) + end hours. For example, start 12 and end 7
                        // gives 12 + 7 = 19, which is over 18 and rejected.
                        if (startHour > endHour) {
                            if (((24 - startHour) + endHour) > 18) {
                                RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.start_end_time_18));
                                return;
                            }

                        } else {

                            // In the same-day case the length is end minus start in hours. For
                            // example, start 0 and end 20 gives 20, which is over 18 and rejected.
                            if (Math.abs(endHour - startHour) > 18) {

                                RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.start_end_time_18));
                                return;
                            }

                        }

                        // The fields are written only after validation, so a rejected choice
                        // leaves the old window in place.
                        ActivityNotDisturb.this.startHour = date.getHours();
                        ActivityNotDisturb.this.startMinute = date.getMinutes();
                        String startTime = formatTime(date);
                        startTime = startTime.trim();
                        startTimeText.setText(startTime);
                        // Picker changes always send the window as enabled, since the rows only
                        // open while quiet mode is on.
                        setQuietMode(true);
                    }
                })
                .setItemFormatter(new ItemFormatter() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setCyclic(false)
                .setTitle(getResources().getString(R.string.setting_quiet_time_start))
                .setTypeface(Typeface.DEFAULT)
                .setLineSpacing(19)
                .setTextSizeOut(18)
                .setTextSizeOut(18)
                .setItemsVisible(getResources().getColor(R.color.theme_transparent))
                .setTextColorCenter(getResources().getColor(R.color.white))
                .setGravity(getResources().getColor(R.color.theme_black))
                .setTextGravity(getResources().getColor(R.color.theme_black))
                .setTextColorOut(getResources().getColor(R.color.theme_color_s1))
                .setBackgroundColor(getResources().getColor(R.color.white))
                .setTypeFlags(new boolean[]{false, false, false, true, true, false})
                .setCenterLabel(true)
                .setDividerColor(getResources().getColor(R.color.text_error_gray))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .build()).getDialog();
        // getDialog may return null. Only when a dialog exists is its container stretched to full
        // width at the bottom and its window given the slide animation, bottom gravity and a 0.4
        // dim.
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            startPicker.getDialogContainer().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.4f);
            }

        }
    }

    /**
     * Builds the end-time picker. It mirrors the start picker, but validates the candidate end
     * time against the stored start time.
     */
    private void initEndPicker() {
        Dialog dialog = (endPicker = new OptionsPickerBuilder(this,
                new PickerListener() {
                    @Override
                    public void onTimeSelect(Date date, View v, int canceledListener) {//选中事件回调
                        int endHour = date.getHours();
                        int min = date.getMinutes();
                        // The same-minute and 18-hour checks use the stored start fields, since
                        // the local endHour and min shadow nothing from the start side.
                        if (endHour == ActivityNotDisturb.this.startHour && ActivityNotDisturb.this.startMinute == min) {
                            RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.Start_end_time_same));
                            return;
                        }
                        if (ActivityNotDisturb.this.startHour > endHour) {

                            if (((24 - ActivityNotDisturb.this.startHour) + endHour) > 18) {
                                RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.start_end_time_18));
                                return;
                            }
                        } else {
                            if (Math.abs(endHour - ActivityNotDisturb.this.startHour) > 18) {
                                RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.start_end_time_18));
                                return;
                            }
                        }

                        // The end fields change only once both checks pass.
                        ActivityNotDisturb.this.endHour = date.getHours();
                        ActivityNotDisturb.this.endMinute = date.getMinutes();
                        String endTime = formatTime(date);
                        // The prefix rule matches onGetQuietTimeResult, so start 22:00 with end
                        // 06:30 shows the nextDay prefix before "06:30".
                        if (ActivityNotDisturb.this.endHour <= ActivityNotDisturb.this.startHour) {
                            endTime = getResources().getString(R.string.nextDay) + endTime;
                        }
                        endTime = endTime.trim();
                        endTimeText.setText(endTime);
                        setQuietMode(true);
                    }
                })
                .setItemFormatter(new ItemFormatter() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setCyclic(false)
                .setTitle(getResources().getString(R.string.setting_quiet_time_end))
                .setTypeface(Typeface.DEFAULT)
                .setLineSpacing(19)
                .setTextSizeOut(18)
                .setItemsVisible(getResources().getColor(R.color.theme_transparent))
                .setTextGravity(getResources().getColor(R.color.theme_black))
                .setTextColorOut(getResources().getColor(R.color.theme_color_s1))
                .setBackgroundColor(getResources().getColor(R.color.white))
                .setTextColorCenter(getResources().getColor(R.color.white))
                .setGravity(getResources().getColor(R.color.theme_black))
                .setTypeFlags(new boolean[]{false, false, false, true, true, false})
                .setCenterLabel(true)
                .setDividerColor(getResources().getColor(R.color.text_error_gray))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .build()).getDialog();
        // Like the start picker, the layout and window styling are applied only when the builder
        // produced a dialog.
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            endPicker.getDialogContainer().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.4f);
            }
        }
    }
}
