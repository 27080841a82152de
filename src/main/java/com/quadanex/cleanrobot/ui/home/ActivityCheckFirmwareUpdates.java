/*
 * Shows the robot's current and available firmware versions, starts a firmware upgrade and toggles
 * the device's auto-upgrade setting. onCreate fills the screen from the launching intent and
 * cached flags, then asks the device for its info; replies come back through onPushMessage, which
 * routes each tag to a handler method. An upgrade is driven by isUpgrading together with three
 * handler message codes: a 10 s failure timeout (0), a lock retry loop (2) and a device-list poll
 * (3). onUpgradeSuccess or a failure reply ends it. The auto-upgrade switch moves only after the
 * device reports its setting back.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeS1;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.UpgradeConfigReq;

import app.dialog.RobotThreeDialogBuilder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ActivityCheckFirmwareUpdates extends BaseActivity {

    private static String logTag = ActivityCheckFirmwareUpdates.class.getSimpleName();

    private TextView upgradeButton;
    /**
     * True from the moment the user confirms an upgrade until it succeeds, fails or times out; the
     * handler loops and handleCtrlUpgradeResponse check it and do nothing once it is false.
     */
    private boolean isUpgrading;
    private Dialog upgradeDialog;
    private View upgradeTipView;
    private ImageView backButton;
    private TextView titleText;
    private TextView firmwareVersionText;
    private TextView newVersionText;
    private View autoUpgradeLayout;
    private Switch autoUpgradeSwitch;
    /**
     * Last auto_upgrade value received from the device. It starts at -1, so the first device-info
     * reply updates the switch unless it also carries -1.
     */
    private int autoUpgradeState = -1;

    /**
     * Message codes: 0 marks the upgrade as failed, 2 repeats lockAtDeviceJava every 3 s and 3
     * repeats getDeviceListJava every 1 s. Codes 2 and 3 reschedule only while isUpgrading is
     * true, so clearing that flag ends both loops.
     */
    private final WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Code 0 is posted 10 s after the upgrade starts and is removed when a
                    // ctrlUpgrade reply arrives. If it still fires, it clears isUpgrading, which
                    // also makes the later code-2 message do nothing.
                    isUpgrading = false;
                    dismissUpgradeDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                    break;
                case 2:
                    if (isUpgrading) {
                        lockAtDeviceJava(true, AppCache.did);
                        // Pending copies are removed before rescheduling, so only one retry is
                        // queued even when lockAtDeviceResponseJava has also posted code 2.
                        if (handler.hasMessages(2)) {
                            handler.removeMessages(2);
                        }
                        handler.sendEmptyMessageDelayed(2, 3000);
                    }
                    break;
                case 3:
                    if (isUpgrading) {
                        getDeviceListJava();
                        if (handler.hasMessages(3)) {
                            handler.removeMessages(3);
                        }
                        handler.sendEmptyMessageDelayed(3, 1000);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Refuses to start when the battery check fails or the robot reports not charging. For
     * example, with battary 120 and chargeStatus 1, 120 - 100 = 20 is below 30, so the low-battery
     * toast is shown.
     */
    private void showUpgradeConfirm() {
        if (RobotStatus.getInstance().battary - 100 < 30 && RobotStatus.getInstance().chargeStatus == 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.setting_hasNotEnoughBattey_tip));
            return;
        }
        if(RobotStatus.getInstance().chargeStatus==0){
            RobotToast.getInstance(mContext).show(getString(R.string.setting_notCharging_tip));
            return;
        }
        new RobotThreeDialogBuilder(this).create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_upgrade_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // showUpgradingDialog starts the timeout and retry timers before
                        // isUpgrading is set. This is safe because the messages only run later on
                        // the handler.
                        showUpgradingDialog();
                        isUpgrading = true;
                        showTimeOutLoadingDialog();
                        // For the listed device types no upgrade request is sent here, so only the
                        // timers and dialogs run. Every other type asks the master request object
                        // to upgrade.
                        switch (AppCache.deviceType) {
                            //判断是连接的哪一版设备
                            case 0x10:
                            case 0x0D:
                            case 0x11:
                            case 0x13:
                            case 0x37:
                                break;
                            default:
                                Robot.getMasterRequest().upgradeDevice();
                                break;
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();

    }

    /**
     * 立即升级点击
     */
    private void handleUpgradeClick() {
        // The cached newVersion flag is 1 only after a newer package has been detected. The flag
        // is reset to 0 when an upgrade starts or succeeds.
        int newVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot",
                "newVersion", 0);
        if (newVersion == 1) {//检测到新版本
            showUpgradeConfirm();
        } else {//没有检测到新版本
            String systemVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot",
                    "systemVersion");
            if (!TextUtils.isEmpty(systemVersion)) {
                RobotToast.getInstance(mContext).show(systemVersion + getString(R.string.setting_the_latest_version));
            }
        }
    }

    /**
     * 获取是否锁定回调
     */
    private void lockAtDeviceResponseJava(int result, String message) {
        // Handles the reply to a control-lock request. When both the push result and the JSON
        // result are 0 and the did matches, the device is taken as back after the upgrade. Any
        // other answer, or a parse error, queues code 2 to retry.
        try {
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(message).getAsJsonObject();
            int isContainResult = object.get("result").getAsInt();
            Log.v(logTag, "lockAtDeviceResponse: --- 获取控制权回调 " + isContainResult);
            if (result == 0 && isContainResult == 0) {
                JSONObject jsonObj = new JSONObject(message);
                int retCode = (int) jsonObj.get("result");
                int did = (int) jsonObj.get("did");
                // A reply for a different device is dropped without scheduling a retry; the code-2
                // loop already queued keeps trying.
                if (did != AppCache.did) {
                    return;
                }
                Log.i(logTag, "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + retCode);
                if (retCode == 0) {
                    // Re-reads the quiet mode, time, preferences and upgrade packet info for the
                    // device, which may have changed after the upgrade.
                    Robot.getMasterRequest().getQuietMode(AppCache.did);
                    Robot.getMasterRequest().getDeviceTime(AppCache.did);
                    Robot.getMasterRequest().getDevicePreference(AppCache.did);
                    Robot.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                    runOnUiThread(this::onUpgradeSuccess);
                    dismissLoadingDialog();
                } else {
                    handler.sendEmptyMessageDelayed(2, 1000);
                }

            } else {
                // A result of -1 retries at once, while other failures wait 1 s.
                if (result == -1) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "lockAtDeviceResponse: Exception: " + e);
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    /**
     * 升级成功界面的处理
     */
    private void onUpgradeSuccess() {
        // Cancels the failure timeout and the lock retries. Code 3 is left queued, but it stops
        // rescheduling once isUpgrading is cleared below.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        // The isUpgrading guard means the toast and navigation happen at most once, even if
        // several lock replies succeed.
        if (isUpgrading) {
            isUpgrading = false;
            AppCache.isConnected = true;
            RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_success));
            Intent intent = new Intent(ActivityCheckFirmwareUpdates.this, ActivityHomeS1.class);
            // CLEAR_TOP returns to an existing home screen instead of stacking a new one above
            // this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Persists the device's value so the next onCreate starts the switch in the state the device
     * last reported.
     */
    private void updateAutoUpgradeSwitch(int autoUpgrade) {
        autoUpgradeSwitch.setChecked(autoUpgrade == 1);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", autoUpgrade);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upgrade_immediately://立即更新
                handleUpgradeClick();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.setting_auto_upgrade_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置自动升级开关"));
                // Requests the opposite of the switch's current state. The switch itself changes
                // only when handleDeviceInfoResponse applies the device's reply.
                if (autoUpgradeSwitch.isChecked()) {
                    sendAutoUpgradeConfig(0);
                } else {
                    sendAutoUpgradeConfig(1);
                }
                break;
        }
    }

    /**
     * Builds a set_upgrade_config request and posts it to the transmit endpoint.
     * handleSetUpgradeConfigResponse then handles the reply under the same tag.
     */
    private void sendAutoUpgradeConfig(int autoUpgrade) {
        showTimeOutLoadingDialog();
        // The listed device types send nothing, so only the loading dialog appears.
        switch (AppCache.deviceType) {
            //判断是连接的哪一版设备
            case 0x10:
            case 0x0D:
            case 0x11:
            case 0x13:
            case 0x37:
                break;
            default:
                UpgradeConfigReq.UpgradeConfig upgradeConfig = new UpgradeConfigReq.UpgradeConfig("set_upgrade_config", autoUpgrade);
                UpgradeConfigReq req = new UpgradeConfigReq(upgradeConfig);
                String jsonStr = req.toString();
                RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind",
                        jsonStr, 243);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_firmware);
        upgradeButton = (TextView) findViewById(R.id.btn_upgrade_immediately);
        View upgradeProgressLayout = findViewById(R.id.ll_upgrade_progress);
        TextView upgradeProgressText = (TextView) findViewById(R.id.tv_upgrade_progress);
        ImageView upgradeState = (ImageView) findViewById(R.id.iv_upgrade_state);
        upgradeTipView = findViewById(R.id.tv_upgrade_tip);
        autoUpgradeLayout = findViewById(R.id.setting_auto_upgrade_switch_layout);
        autoUpgradeSwitch = (Switch) findViewById(R.id.setting_auto_upgrade_switch);
        backButton = (ImageView) findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_name);
        firmwareVersionText = (TextView) findViewById(R.id.tv_firmware_version);
        newVersionText = (TextView) findViewById(R.id.tv_new_version);
        Intent intent = getIntent();
        if(intent!=null){
            String firmware = intent.getStringExtra("Firmware");
            Log.i(logTag, "onCreate: firmware :"+firmware);
            if(firmware!=null && firmware.contains(".")){
                String[] fw = firmware.split("\\.");
                try {
                    firmwareVersionText.setText(getString(R.string.Current_version,fw[0]+"."+fw[1]+"."+fw[2]));
                }catch (Exception e){
                    firmwareVersionText.setText(getString(R.string.Current_version,firmware));
                }
            }else {
                firmwareVersionText.setVisibility(View.GONE);
            }
        }
        upgradeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        autoUpgradeLayout.setOnClickListener(this);
        titleText.setText(getString(R.string.setting_upgrade));
        int newVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot",
                "newVersion", 0);
        String otaPackageVersion = SharedPreferenceUtil.getFromCache(mContext,
                "cleanRobot", "otaPackageVersion");
        LogUtils.d(logTag, "TTT_newVersion==" + newVersion);
        // The upgrade button and tip appear only when the cached newVersion flag is 1. The new
        // version text is filled only when a package version is cached.
        if (newVersion == 1) {//检测到新固件版本
            upgradeButton.setVisibility(View.VISIBLE);
            upgradeTipView.setVisibility(View.VISIBLE);
            if (!otaPackageVersion.isEmpty()) {
                newVersionText.setText(getApplicationContext().getString(R.string.new_version, otaPackageVersion));
            }
        } else {//没有检测到新版本
            upgradeButton.setVisibility(View.GONE);
            upgradeTipView.setVisibility(View.INVISIBLE);
        }
        int autoUpgrade = SharedPreferenceUtil.getFromCache(mContext,
                "cleanRobot", "autoUpgrade", 0);
        // Shows the cached setting first; the getDeviceInfo call below refreshes it from the
        // device.
        autoUpgradeSwitch.setChecked(autoUpgrade == 1);

        switch (AppCache.deviceType) {
            //判断是连接的哪一版设备
            case 0x10:
            case 0x0D:
            case 0x11:
            case 0x13:
            case 0x37:
                break;
            default:
                Robot.getMasterRequest().getDeviceInfo(AppCache.did);
                break;
        }
        Log.i(logTag, "onCreate: "+RobotStatus.getInstance().battary+" , "+RobotStatus.getInstance().chargeStatus);
    }

    @Override
    public void onPushMessage(String tag, String message) {
        super.onPushMessage(tag, message);
        Log.e(logTag, "onPushMessege: --->>tag ; " + tag + " , " + message);
        if (TextUtils.equals(tag, "lock_device")) {//获取控制权
            lockAtDeviceResponseJava(0, message);
        } else if (TextUtils.equals(tag, "ctrlUpgrade")) {//升级
            handleCtrlUpgradeResponse(message);
        } else if (TextUtils.equals(tag, "get_device_info")) {//获取设备信息
            LogUtils.d(logTag, "TTT设备ip地址==" + message);

            handleDeviceInfoResponse(message);
        } else if (TextUtils.equals(tag, "set_upgrade_config")) {
            handleSetUpgradeConfigResponse(message);
        } else if (TextUtils.equals(tag, "status") || TextUtils.equals(tag, "get_status")) {
            // status and get_status replies update the shared RobotStatus, which
            // showUpgradeConfirm reads for its battery and charging checks.
            DeviceCurrentStatus currentStatus = new Gson().fromJson(message, DeviceCurrentStatus.class);
            if(currentStatus==null){
                return;
            }
            RobotStatus.getInstance().update(currentStatus);
        }
    }


    /**
     * 获取设备信息
     */
    private void handleDeviceInfoResponse(String message) {
        try {
            dismissUpgradeDialog();
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(message).getAsJsonObject();
            final int autoUpgrade = object.get("auto_upgrade").getAsInt();
            if (autoUpgrade == autoUpgradeState) {
                return;
            }
            autoUpgradeState = autoUpgrade;
            runOnUiThread(() -> updateAutoUpgradeSwitch(autoUpgrade));
        } catch (Exception e) {
            Log.e(logTag, "getDeviceInfoResponseJava: --  " + e);
        }
    }

    /**
     * Only result 0 closes the loading dialog and asks for device info again, so the switch shows
     * the value the device now holds. A failed result leaves the dialog to its own timeout.
     */
    private void handleSetUpgradeConfigResponse(String message) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(message).getAsJsonObject();
            int result = object.get("result").getAsInt();
            if (result == 0) {
                dismissLoadingDialog();
                switch (AppCache.deviceType) {
                    //判断是连接的哪一版设备
                    case 0x10:
                    case 0x0D:
                    case 0x11:
                    case 0x13:
                    case 0x37:
                        break;
                    default:
                        Robot.getMasterRequest().getDeviceInfo(AppCache.did);
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "setAutoInstallResponseJava: " + e);
        }
    }

    /**
     * 接收到升级指令回调
     */
    private void handleCtrlUpgradeResponse(String message) {
        if (!isUpgrading) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(message).getAsJsonObject();
            int resultCode = object.get("result").getAsInt();
            if (resultCode == 0) {
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                        "newVersion", 0);
                handler.removeMessages(0);
                dismissLoadingDialog();
                // The 30 s delay before polling lets the device begin installing before it is
                // queried.
                handler.sendEmptyMessageDelayed(3, 30000);
            } else {
                handler.removeMessages(0);
                dismissLoadingDialog();
                isUpgrading = false;
                RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
            }
        } catch (Exception e) {
            Log.e("ttt", "getDeviceInfo: --  " + e);
        }
    }


    /**
     * 显示升级中的弹窗
     */
    private void showUpgradingDialog() {
        // Clears the newVersion flag before the outcome is known, so reopening this screen will
        // not offer the same upgrade again.
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                        "newVersion", 0);
        // Schedules the first lock attempt 45 s out and the failure timeout 10 s out; a
        // ctrlUpgrade reply must cancel the timeout for the lock loop to matter.
        handler.sendEmptyMessageDelayed(2,45000);

        handler.sendEmptyMessageDelayed(0, 10000);
        // The dialog is created once, cannot be cancelled by the user, and is reused until
        // dismissUpgradeDialog clears the reference.
        if (upgradeDialog == null) {
            upgradeDialog = new Dialog(this);
            upgradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View message = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
            upgradeDialog.setContentView(message);
            upgradeDialog.setCancelable(false);
        }
        if (!upgradeDialog.isShowing()) {
            upgradeDialog.show();
        }
    }

    /**
     * Posts to the UI thread because it is called from push handlers and the handler. It skips
     * dismissal while the activity is finishing and nulls the field, so the next
     * showUpgradingDialog builds a fresh dialog.
     */
    private void dismissUpgradeDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (upgradeDialog == null) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                upgradeDialog.dismiss();
                upgradeDialog = null;
            }
        });

    }

}
