/*
 * Drives the robot by hand from one of three on-screen control views, chosen by an intent extra.
 * Each view's direction callback is mapped to a manual-mode code and sent with setCleanManualMode,
 * and cleanManualMode holds 5 whenever no direction is held. Pressing back only asks the robot to
 * leave manual mode. The screen closes when a status push reports a work mode other than 2 or a
 * response with command 208 arrives, and stopControlViews runs first in both cases.
 */
package com.quadanex.cleanrobot.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.views.ControlView;
import com.quadanex.cleanrobot.views.RemoteControlView;
import com.quadanex.cleanrobot.views.RemoteView;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;

public class ActivityManualControl extends BaseActivity {
    /**
     * Intent extra key holding the control view type: 2, 3 and 4 select a layout, and 4 is also
     * used when the extra or the bundle is missing.
     */
    public static final String CONTROL_VIEW_EXTRA = ActivityManualControl.class.getSimpleName() + "ControlView";

    /**
     * Last code computed from a direction event. onBackPressed reads it, so a held direction (any
     * value but 5) blocks leaving.
     */
    private int cleanManualMode;
    private int workMode;
    private RemoteControlView remoteControlView;
    private ControlView controlView;
    private RemoteView remoteView;

    /**
     * Time of the last event that sendControlCommand let through; the other two views are not
     * throttled.
     */
    private long lastSendTime;

    private void onBackIconClick(View v){
        onBackPressed();
    }

    private void onOldBackClick(View v){
        onBackPressed();
    }

    private void onThreeBackClick(View v){
        onBackPressed();
    }

    /**
     * Only the view for the chosen type is created, so each one is null-checked.
     */
    private void stopControlViews() {
        if (controlView != null){
            LogUtils.d("ActivityManualControl", "mControlView.onStop();");
            controlView.stop();
        }
        if (remoteView != null){
            LogUtils.d("ActivityManualControl", "remoteView.onStop();");
            remoteView.reset();
        }
        if (remoteControlView != null){
            remoteControlView.stop();
        }
    }


    /**
     * 遥控发送移动指令
     */
    private void sendRemoteCommand(int moveOrientation){
        // Example: direction 0 sends 1, 1 sends 3, 2 sends 4 and 3 sends 2; any other value is a
        // release. This path sends for every device type.
        if (moveOrientation == 0) {
            cleanManualMode = 1;
        } else if (moveOrientation == 1) {
            cleanManualMode = 3;
        } else if (moveOrientation == 2) {
            cleanManualMode = 4;
        } else if (moveOrientation == 3) {
            cleanManualMode = 2;
        } else {
            //点击事件抬起
            cleanManualMode = 5;
        }
        if (cleanManualMode != 5) { //5是抬起操作，不发送
            Robot.getMasterRequest().setCleanManualMode(AppCache.did, cleanManualMode);
        }

    }


    /**
     * 控制发送移动指令，300ms内重复发送会被过滤
     */
    private void sendControlCommand(int moveOrientation){
        // Example: an event at t=1000 is sent, one at 1200 is dropped, and one at 1300 is sent. A
        // release is never dropped, so cleanManualMode always returns to 5 when the direction is
        // let go.
        if (moveOrientation >= 0 && moveOrientation <= 3
                && System.currentTimeMillis() - lastSendTime < 300L) {
            LogUtils.i("ActivityManualControl", "---9 发送太频繁了，过滤");
            return;
        }
        // The time is stored for releases too, so a direction pressed less than 300 ms after a
        // release is dropped.
        lastSendTime = System.currentTimeMillis();

        if (moveOrientation == 0) {
            cleanManualMode = 1;
        } else if (moveOrientation == 1) {
            cleanManualMode = 3;
        } else if (moveOrientation == 2) {
            cleanManualMode = 4;
        } else if (moveOrientation == 3) {
            cleanManualMode = 2;
        } else {
            //点击事件抬起
            cleanManualMode = 5;
        }

        // Device types 13, 16 and 19 still update cleanManualMode but send nothing.
        int deviceType = AppCache.deviceType;
        if (deviceType != 13 && deviceType != 16 && deviceType != 19) {
            if (cleanManualMode != 5) { //5是抬起操作，不发送
                Robot.getMasterRequest().setCleanManualMode(AppCache.did, cleanManualMode);
            }
        }


    }

    /**
     * RemoteView发送移动指令
     */
    private void sendRemoteViewCommand(int moveOrientation){
        // This view has three directions and its own mapping: 0 sends 2, 1 sends 1 and 2 sends 3.
        // Device types 13, 16, 17 and 19 send nothing.
        if (moveOrientation == 0) {
            cleanManualMode = 2;
        } else if (moveOrientation == 1) {
            cleanManualMode = 1;
        } else if (moveOrientation == 2) {
            cleanManualMode = 3;
        } else {
            cleanManualMode = 5;
        }
        int deviceType = AppCache.deviceType;
        if (deviceType != 13 &&
                deviceType != 17 &&
                deviceType != 16 &&
                deviceType != 19){
            if (cleanManualMode != 5) { //5是抬起操作，不发送
                Robot.getMasterRequest().setCleanManualMode(AppCache.did, cleanManualMode);
            }
        }
    }

    @Override
    public void NetMessage(int cmd, int msg1, String msg2, byte[] data, int dataSize) {
        super.NetMessage(cmd, msg1, msg2, data, dataSize);
    }

    @Override
    protected void initViews() {
        Bundle bundle = getIntent().getExtras();
        int mControlViewType = 4;           //默认类型 4
        if (bundle != null)
            mControlViewType = bundle.getInt(CONTROL_VIEW_EXTRA, 4);
        // Starts as 5 so that back works before any direction is pressed.
        cleanManualMode = 5;

        setTitleName(R.string.home_mode_manual);

        if (2 == mControlViewType) {
            LogUtils.i("ActivityManualControl", "---99--> 发送手动: onClickState0:");
            setContentView(R.layout.activity_manual_control_new_four);
            remoteControlView = findViewById(R.id.remote_control_view);
            findViewById(R.id.iv_manual_control).setOnClickListener(v -> onBackIconClick(v));

            ((TextView) findViewById(R.id.tv_manual_control)).setText(getResources().getString(R.string.remote_control));
            remoteControlView.setRmControlClickListener(moveOrientation -> sendRemoteCommand(moveOrientation));
        } else if (3 == mControlViewType) {
            setContentView(R.layout.activity_manual_control_three);
            remoteView = findViewById(R.id.control_view_three);
            findViewById(R.id.iv_manual_control_three).setOnClickListener(v -> onThreeBackClick(v));
            ((TextView) findViewById(R.id.tv_manual_control_three)).setText(getResources().getString(R.string.remote_control));
            remoteView.setRemoteViewClickListener(moveOrientation -> sendRemoteViewCommand(moveOrientation));
        } else if (4 == mControlViewType) {
            LogUtils.i("ActivityManualControl", "---99--> 发送手动: onClickState1:");
            setContentView(R.layout.activity_manual_control);

            controlView = findViewById(R.id.control_view);
            findViewById(R.id.iv_manual_control_old).setOnClickListener(v -> onOldBackClick(v));

            ((TextView) findViewById(R.id.tv_manual_control_old)).setText(getResources().getString(R.string.remote_control));
            controlView.setControlViewClickListener(moveOrientation -> sendControlCommand(moveOrientation));
        }
    }


    @Override
    public void onBackPressed() {
        // 方向键按下时不退出
        if (cleanManualMode != 5) return;

        // super is not called, so back itself never closes the screen; it closes once the robot's
        // reply arrives after stopManualMode.
        stopManualMode();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPushMessage(String tag, String message) {
        super.onPushMessage(tag, message);
        int did = 0;
        // Pushes for other devices are dropped here. If parsing fails or the did field is missing,
        // the exception is logged and the message is still handled below.
        try {
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(message);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e("ActivityManualControl", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e("ActivityManualControl", "onPushMessege: --->>tag ; " + tag + " , " + message);
        if (TextUtils.equals(tag, "status")
                || TextUtils.equals(tag, "get_status")) {
            Gson gson = new Gson();
            // The message is parsed again into DeviceCurrentStatus, and its did is checked a
            // second time before the loading dialog is dismissed.
            DeviceCurrentStatus status = gson.fromJson(message, DeviceCurrentStatus.class);
            if (status == null) {
                return;
            }
            if (status.getDid() != AppCache.did) {
                return;
            }
            dismissLoadingDialog();

            workMode = status.getWorkMode();
            LogUtils.e("ActivityManualControl", "onPushMessege    -> workMode : " + workMode);
            // 不再处于手动模式时退出
            if (workMode != 2) {
                stopControlViews();
                finish();
            }
        } else if (TextUtils.equals(tag, "set_mode")
                || TextUtils.equals(tag, "set_navigation")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "set_virwall")) {
            dismissLoadingDialog();
        }
    }


    @Override
    public void onResponse(int cmd, int result, String message) {
        super.onResponse(cmd, result, message);
        Log.e("ActivityManualControl", "onResponse: DEVICE_WORKMODE_MANUAL   " + cmd);
        // Command 208 closes the screen the same way a status push with a non-manual work mode
        // does.
        if (cmd == 208) {
            dismissLoadingDialog();
            stopControlViews();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 退出手动模式
     */
    public void stopManualMode() {
        // The loading dialog is dismissed by a later push or response; for device types 13, 16, 17
        // and 19 no mode command is sent here.
        showTimeOutLoadingDialog();
        int deviceType = AppCache.deviceType;
        if (deviceType != 13 &&
                deviceType != 16 &&
                deviceType != 17 &&
                deviceType != 19)
            Robot.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
    }
}
