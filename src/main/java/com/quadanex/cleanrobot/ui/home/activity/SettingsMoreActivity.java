/*
 * Shows the robot's serial number, MAC and the phone's time zone, and keeps the robot's time zone
 * in step with the phone. Each onResume asks for the device time. The get_time reply is compared
 * with the phone's current UTC offset in seconds, and when the two differ setDeviceTime is sent.
 * Its set_time reply triggers a new get_time request, so the exchange repeats until the offsets
 * match. The time zone row also lets the user start a sync through a confirm dialog.
 */
package com.quadanex.cleanrobot.ui.home.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.conn.bean.LogMessage;

import app.dialog.RobotThreeDialogBuilder;

import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class SettingsMoreActivity extends BaseActivity {

    /**
     * The did view shows AppCache.devsn, not the numeric AppCache.did used for requests.
     */
    private TextView timeZone, did, mac;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.rl_bc_three_homes));

        setContentView(R.layout.activity_settings_more);

        setTitleName(R.string.more_settings);

        timeZone = findViewById(R.id.tv_time_zone_more_settings);
        did = findViewById(R.id.tv_did_more_settings);
        mac = findViewById(R.id.tv_mac_more_settings);

        findViewById(R.id.ll_privacy_more_settings).setOnClickListener(v -> startActivity(new Intent(SettingsMoreActivity.this, ActivityProtocol.class)));
        findViewById(R.id.ll_time_zone_more_settings).setOnClickListener(v -> showSyncTimeDialog());

        did.setText(AppCache.devsn);
        mac.setText(AppCache.mac);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPushMessage(String action, String message) {
        super.onPushMessage(action, message);

        // Pushes for another device are ignored; messages that cannot be parsed or that lack "did"
        // print the error and fall through to the action checks.
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.equals(action, "get_time")) {
            getDeviceTimeResponseJava(message);
        } else if (TextUtils.equals(action, "set_time")) {
            Robot.getMasterRequest().getDeviceTime(AppCache.did);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Robot.getMasterRequest().getDeviceTime(AppCache.did);

    }

    //掉接口获得的时区跟机器本身的时区一样，用s作为单位

    private void getDeviceTimeResponseJava(String message) {
        try {
            dismissLoadingDialog();
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            // A missing key or a non-object message throws here and is only printed, so neither
            // the label nor the robot is updated.
            int deviceTime = jsonObject.get("deviceTime").getAsInt();
            int deviceTimezone = jsonObject.get("deviceTimezone").getAsInt();
            // getOffset at the current instant includes daylight saving; for example, a zone one
            // hour ahead of UTC gives 3600000 ms, which becomes 3600.
            int utcTimezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            // The label shows the phone's offset, not the one the robot reported.
            runOnUiThread(() ->{
                updateTimeZoneText(utcTimezone);
            });

            // Matching offsets end the get_time / set_time cycle; otherwise the robot is told to
            // sync again.
            if(deviceTimezone == utcTimezone){
                return;
            }
            Robot.getMasterRequest().setDeviceTime(AppCache.did);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTimeZoneText(int timezone){
        String timezoneText = formatTimeZone(timezone);
        timeZone.setText(timezoneText);
    }

    /**
     * Turns an offset in seconds into "GMT+hh:mm", "GMT-hh:mm", or plain "GMT" for 0. The seconds
     * are divided by 60 before the sign is dropped: -12600 gives -210 and then 210, so 3 hours and
     * 30 minutes and "GMT-03:30". 19800 gives "GMT+05:30".
     */
    private String formatTimeZone(int timeZoneSeconds) {
        // 将时区以秒表示转换为分钟表示
        int timeZoneMinutes = Math.abs(timeZoneSeconds / 60);

        // 计算小时和分钟
        int hours = timeZoneMinutes / 60;
        int minutes = timeZoneMinutes % 60;

        // 格式化为指定的形式
        String timeZoneText = String.format("%02d", hours);
        String minutesText = String.format("%02d", minutes);

        // 构建结果字符串
        String result = "GMT";
        if (timeZoneSeconds > 0) {
            result += "+" + timeZoneText + ":" + minutesText;
        } else  if (timeZoneSeconds < 0){
            result += "-" + timeZoneText + ":" + minutesText;
        }

        return result;
    }

    private void showSyncTimeDialog() {
        // Records the tap in the run log through EventBus before the dialog opens.
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置同步时区\n"));

        RobotThreeDialogBuilder builder = new RobotThreeDialogBuilder(this).create();
        // The dialog shows the phone's current offset, the same value the get_time comparison
        // checks against.
        int timeZoneSeconds = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;

        String timeZone = formatTimeZone(timeZoneSeconds);

        String syncTimeCurrent = getString(R.string.setting_sync_time_current, timeZone);

        builder.setTitle(getString(R.string.note))
                .setMessage(syncTimeCurrent)
                .setPositiveButton(getString(R.string.ok), v -> onSyncTimeConfirmed(v))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void onSyncTimeConfirmed(View v) {
        // The loading dialog is dismissed in getDeviceTimeResponseJava, once the set_time reply
        // has led to a new get_time reply.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDeviceTime(AppCache.did);
    }


}
