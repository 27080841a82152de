/*
 * Shows three carpet switches (turbo, avoidance and map display) and sends changes as device
 * preferences 5, 9 and 18 for AppCache.did. onResume requests the preferences and starts a
 * PollHandler loop that asks again every 2 seconds until onPause removes it; each get_preference
 * push refreshes the cached values and the switches on the UI thread. A switch click sends the
 * opposite of the cached value, and a successful set_preference triggers another read, so the
 * switches follow the device. Replies for other devices are dropped.
 */
package com.quadanex.cleanrobot.ui.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 地毯设置
 */
public class CarpetSettingActivity extends BaseActivity {


    private Switch turboSwitch;
    private Switch avoidanceSwitch;
    /**
     * Created in onCreate, so it runs on the main looper; messages with what 1 drive the 2-second
     * poll.
     */
    private Handler refreshHandler;
    private Switch displaySwitch;
    /**
     * Last values reported by the device, 0 until the first reply; only 1 counts as on.
     */
    private int turboValue;
    private int avoidanceValue;
    private int displayValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carpet_setting);
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$进入地毯设置\n"));
        refreshHandler = new PollHandler(this);
        // This message has what 0, which PollHandler ignores; polling uses what 1.
        refreshHandler.sendMessageDelayed(Message.obtain(), 60 * 1000);
        initCarpetViews();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Removes every pending message, so the handler does no work once the activity is gone.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is hidden; onResume restarts it.
        refreshHandler.removeMessages(1);
    }

    @Override
    public void onPushMessage(String msgTag, String msg) {
        super.onPushMessage(msgTag, msg);
        try {
            JsonObject object = new JsonParser().parse(msg).getAsJsonObject();
            int did = object.get("did").getAsInt();
            if (did != AppCache.did) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        if (TextUtils.equals(msgTag, "set_preference")) {
            handleSetPreferenceResponse(msg);
        } else if (TextUtils.equals(msgTag, "get_preference")) {
            handlePreferenceResponse(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading dialog closes on the first get_preference reply, whether it comes from this
        // request or from the poll.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().getDevicePreference(AppCache.did);
        // hasMessages keeps a second loop from starting when one is already scheduled.
        if (!refreshHandler.hasMessages(1)) {
            refreshHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    private void handlePreferenceResponse(String msg) {
        dismissLoadingDialog();
        try {
            Gson gson = new Gson();
            PreferenceRsp data = gson.fromJson(msg, PreferenceRsp.class);
            // Parsing happens on the push thread, and the views are updated on the UI thread.
            runOnUiThread(() -> refreshViews(data));
        } catch (Exception e) {
            Log.e("CarpetSettingActivity", "refreshData: 异常 " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void handleSetPreferenceResponse(String msg) {
        try {
            Gson gson = new Gson();
            DeviceCtrl.DataBean dataBean = gson.fromJson(msg, DeviceCtrl.DataBean.class);
            // On success the preferences are read again, and the loading dialog closes when that
            // reply arrives.
            if (dataBean.getResult() == 0) {
                Robot.getMasterRequest().getDevicePreference(AppCache.did);
                RobotToast.getInstance(this).show(mContext.getString(R.string.set_success));
            } else {
                runOnUiThread(() -> showSetFailed());
            }
        } catch (Exception e) {
            // A reply that cannot be parsed only closes the loading dialog.
            dismissLoadingDialog();
        }
    }

    private void showSetFailed() {
        dismissLoadingDialog();
        RobotToast.getInstance(this).show(mContext.getString(R.string.set_failed));
    }

    private void refreshViews(PreferenceRsp data) {
        Log.d("CarpetSettingActivity", "refreshData: --->>刷新  " + data);
        turboValue = data.getCarpet_turbo();
        avoidanceValue = data.getCarpet_avoidance();
        displayValue = data.getCarpet_show();
        // Any value other than 1 shows the switch off.
        turboSwitch.setChecked(1 == turboValue);//打开 turbo
        avoidanceSwitch.setChecked(1 == avoidanceValue);//开启避让
        displaySwitch.setChecked(1 == displayValue);//地图上显示
    }

    private void onTurboClick(View v) {
        toggleTurbo();
    }

    private void onAvoidanceClick(View v) {
        toggleAvoidance();
    }

    private void onDisplayClick(View v) {
        toggleDisplay();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void toggleAvoidance() {
        // Clicks on a disabled switch send nothing.
        if (!avoidanceSwitch.isEnabled()) return;
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置地毯避让\n"));
        showTimeOutLoadingDialog();
        // Each toggle sends 1 unless the cached value is exactly 1. For example, a value of 1
        // sends 0, while 0 or 2 sends 1.
        Robot.getMasterRequest().setDevicePreference(AppCache.did, 9, avoidanceValue == 1 ? 0 : 1);
    }

    private void toggleDisplay() {
        if (!displaySwitch.isEnabled()) return;
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置地毯显示\n"));
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDevicePreference(AppCache.did, 18, displayValue == 1 ? 0 : 1);
    }

    private void toggleTurbo() {
        if (!turboSwitch.isEnabled()) return;
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置地毯增压\n"));
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDevicePreference(AppCache.did, 5, turboValue == 1 ? 0 : 1);
    }

    /**
     * Holds the activity through a WeakReference, so queued messages don't keep it alive; once it
     * has been collected, messages are ignored and the loop ends.
     */
    private static class PollHandler extends Handler {
        private final WeakReference<CarpetSettingActivity> activityRef;

        PollHandler(CarpetSettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) return;
            if (msg.what == 1) {
                Robot.getMasterRequest().getDevicePreference(AppCache.did);
                // Schedules itself again, so a single what-1 message keeps the poll running every
                // 2 seconds until it is removed.
                activityRef.get().refreshHandler.sendEmptyMessageDelayed(1, 2000);
            }
        }

    }

    private void initCarpetViews() {
        turboSwitch = findViewById(R.id.sw_turbo_carpet_setting);
        avoidanceSwitch = findViewById(R.id.sw_avoid_carpet_setting);
        displaySwitch = findViewById(R.id.sw_display_carpet_setting);

        ((TextView) findViewById(R.id.title_name)).setText(getString(R.string.setting_carpet_clean));
        findViewById(R.id.title_back).setOnClickListener(this::onBackClick);
        turboSwitch.setOnClickListener(this::onTurboClick);
        avoidanceSwitch.setOnClickListener(this::onAvoidanceClick);
        displaySwitch.setOnClickListener(this::onDisplayClick);

        // Device type 45 hides the map display row, but its switch is still set from replies.
        if (AppCache.deviceType == 45) {
            findViewById(R.id.cl_carpet_show).setVisibility(View.GONE);
        }
    }
}
