/*
 * Shows the robot's current firmware version, offers an upgrade when a cached flag says a newer
 * package exists, and lets the user toggle automatic upgrades. An upgrade starts from a button
 * tap, passes a battery and charge check and a confirm dialog, and then sends the upgrade request.
 * Replies come back as pushed messages through onPushMessage and are routed by tag. A
 * "ctrlUpgrade" reply with result 0 starts a two-minute failure timeout and, 45 seconds later,
 * lock-device polling, whose successful reply completes the upgrade. The isUpgrading flag is
 * shared by the push handlers and the handler callbacks and stops polling once the upgrade ends.
 * Pushed replies may arrive off the UI thread, so the dialog and view changes go through
 * runOnUiThread.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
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

/**
 * 用于显示硬件版本及进行版本更新
 */
public class UpgradeActivity extends BaseActivity {
    /**
     * Message codes handled by the handler callback below; MSG_UPGRADE_FAILED is the timeout and
     * MSG_LOCK_DEVICE the repeating lock poll.
     */
    private static final int MSG_UPGRADE_SUCCESS = 0;
    private static final int MSG_GET_DEVICE_INFO = 3;
    private static final int MSG_LOCK_DEVICE = 4;
    private static final int MSG_UPGRADE_FAILED = 5;

    private TextView titleNameText;

    private TextView newVersionText;

    private TextView firmwareVersionText;

    private View upgradeTipView;

    private ImageView upgradeStateImage;

    private TextView upgradeButton;

    private ImageView titleBackView;

    private View autoUpgradeLayout;

    private Switch autoUpgradeSwitch;

    /**
     * Set true only in onUpgradeConfirmed and cleared on success, failure or timeout; while false,
     * ctrlUpgrade replies are ignored and the polling cases stop rescheduling themselves.
     */
    private boolean isUpgrading;

    /**
     * Built lazily by showUpgradingDialog and nulled by dismissUpgradeDialog, so each upgrade gets
     * a fresh dialog with its animation restarted.
     */
    private Dialog loadingDialog;

    private static String logTag = "ActivityCheckFirmwareUpdates";

    private final WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPGRADE_SUCCESS:
                case MSG_UPGRADE_FAILED:
                    // The timeout posted 120000 ms after the device accepts the upgrade lands here
                    // unless onUpgradeSuccess removed it first; any pending lock poll is removed
                    // so it stops retrying.
                    isUpgrading = false;
                    dismissUpgradeDialogOnUiThread();
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                    upgradeStateImage.setImageResource(R.mipmap.upgrade_failed);
                    if (handler.hasMessages(MSG_LOCK_DEVICE)) {
                        handler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    break;
                case MSG_GET_DEVICE_INFO:
                    // While upgrading, this reschedules itself every 1000 ms; removing pending
                    // copies first keeps at most one queued.
                    if (isUpgrading) {
                        getDeviceListJava();
                        if (handler.hasMessages(MSG_GET_DEVICE_INFO)) {
                            handler.removeMessages(MSG_GET_DEVICE_INFO);
                        }
                        handler.sendEmptyMessageDelayed(MSG_GET_DEVICE_INFO, 1000);
                    }
                    break;
                case MSG_LOCK_DEVICE:
                    // The first poll is posted 45000 ms after the upgrade is accepted and then
                    // repeats every 3000 ms while upgrading. Lock replies also post 1000 ms
                    // retries, so pending copies are removed before re-posting.
                    if (isUpgrading) {
                        lockAtDeviceJava(true,AppCache.did);
                        if (handler.hasMessages(MSG_LOCK_DEVICE)) {
                            handler.removeMessages(MSG_LOCK_DEVICE);
                        }
                        handler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 3000);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Runs on the UI thread from onLockDeviceResponse. It cancels the timeout and polling before
     * anything else so neither fires after success, and the isUpgrading check makes repeated lock
     * replies take effect only once.
     */
    private void onUpgradeSuccess() {
        if (handler.hasMessages(MSG_UPGRADE_FAILED)) {
            handler.removeMessages(MSG_UPGRADE_FAILED);
        }
        if (handler.hasMessages(MSG_LOCK_DEVICE)) {
            handler.removeMessages(MSG_LOCK_DEVICE);
        }
        if (isUpgrading) {
            isUpgrading = false;
            AppCache.isConnected = true;
            dismissUpgradeDialogOnUiThread();
            RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_success));
            upgradeButton.setVisibility(View.GONE);
            upgradeTipView.setVisibility(View.INVISIBLE);
            upgradeStateImage.setImageResource(R.mipmap.upgrade_success);


            // Shows the system version read from the "cleanRobot" preference cache as the new
            // version text.
            String systemVersion =SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");
            firmwareVersionText.setText(getApplicationContext().getString(R.string.new_version,systemVersion));
        }
    }



    /**
     * Changes only the UI; callers clear isUpgrading themselves.
     */
    private void onUpgradeFailed() {
        dismissUpgradeDialogOnUiThread();
        RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
        upgradeStateImage.setImageResource(R.mipmap.upgrade_failed);
    }

    /**
     * Reuses the existing dialog and shows it only if it is hidden. It is not cancelable, so it
     * stays up until dismissUpgradeDialog is called.
     */
    private void showUpgradingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏title
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_new, null);
            ImageView anim = view.findViewById(R.id.iv_loading);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.loading_anim);
            anim.startAnimation(animation);
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Confirm leads to onUpgradeConfirmed; cancel has no listener, so nothing is sent.
     */
    private void showUpgradeConfirmDialog() {
        new RobotThreeDialogBuilder(this)
                .create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_upgrade_tip))
                .setPositiveButton(getString(R.string.ok), this::onUpgradeConfirmed)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Start upgrade soft check steps
     */
    private void startUpgradeCheck() {
        // Blocks the upgrade with a battery tip when battary minus 100 is under 30 while
        // chargeStatus is 1 (for example battary 120 gives 20), or whenever chargeStatus is 0.
        // Both values come from the RobotStatus singleton that onPushMessage updates.
        if (RobotStatus.getInstance().battary - 100 < 30  &&
                RobotStatus.getInstance().chargeStatus == 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.upgrade_battery_tip));
            return;
        }
        if (RobotStatus.getInstance().chargeStatus == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.upgrade_battery_tip));
            return;
        }
        // A cached newVersion of 1 means an upgrade is offered. Otherwise a "latest version" toast
        // is shown, but only when a system version is cached.
        int  newVersion = SharedPreferenceUtil.getFromCache(getApplicationContext(),"cleanRobot", "newVersion",0);
        if (newVersion == 1) {
            showUpgradeConfirmDialog();
        }
        else {
            String systemVersion =SharedPreferenceUtil.getFromCache(this, "cleanRobot", "systemVersion");
            if(!TextUtils.isEmpty(systemVersion)){
                RobotToast.getInstance(mContext).show(systemVersion + getString(R.string.setting_the_latest_version));
            }
        }
    }



    /**
     * Persists the state, so that onCreate can restore the switch before the device-info reply
     * arrives.
     */
    private void setAutoUpgradeState(int state) {
        autoUpgradeSwitch.setChecked(state == 1 ? true : false);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot","autoUpgrade",state);
    }

    //发送自动更新配置消息
    private void sendAutoUpgradeConfig(int state) {
        // The loading dialog is dismissed by onSetUpgradeConfigResponse when the result is 0. The
        // request is serialized with the "set_upgrade_config" command and posted with code 243.
        showTimeOutLoadingDialog();
        UpgradeConfigReq.UpgradeConfig config = new UpgradeConfigReq.UpgradeConfig("set_upgrade_config",state);
        UpgradeConfigReq req = new UpgradeConfigReq(config);
        String autoUpgradeConfig = req.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind",autoUpgradeConfig,243);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_upgrade_immediately:
                startUpgradeCheck();
                break;
            case R.id.title_back:
                this.finish();
                break;

            case R.id.setting_auto_upgrade_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$"+"点击设置自动升级开关"));
                // The switch is not flipped here. The opposite of its current state is sent, and
                // the switch changes only after the device confirms and a device-info reply calls
                // setAutoUpgradeState.
                if(autoUpgradeSwitch.isChecked()) {
                    sendAutoUpgradeConfig(0);
                } else {
                    sendAutoUpgradeConfig(1);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        upgradeButton = findViewById(R.id.btn_upgrade_immediately);//立即升级按钮
        View upgradingLayout = findViewById(R.id.ll_upgrade_progress);//正在升级布局 隐藏
        TextView upgradingProgress = findViewById(R.id.tv_upgrade_progress);//升级进度 隐藏
        upgradeStateImage = findViewById(R.id.iv_upgrade_state);//可升级 升级成功 标志图标
        upgradeTipView = findViewById(R.id.tv_upgrade_tip);//升级提示

        autoUpgradeLayout = findViewById(R.id.setting_auto_upgrade_switch_layout);
        autoUpgradeSwitch = findViewById(R.id.setting_auto_upgrade_switch);

        titleBackView = findViewById(R.id.title_back);//返回
        titleNameText = findViewById(R.id.title_name);//标题名称
        firmwareVersionText = findViewById(R.id.tv_firmware_version);//当前版本---获取并设置
        newVersionText = findViewById(R.id.tv_new_version);//新版本---获取并设置

        Intent intent = getIntent();
        if (intent != null) {
            String firmwareVersion = intent.getStringExtra("Firmware");
            //只显示前三段版本号
            if (firmwareVersion != null && firmwareVersion.contains(".")) {
                String[] s = firmwareVersion.split("\\.");
                try {
                    firmwareVersionText.setText(getApplicationContext().getString(R.string.Current_version, s[0]+"."+s[1]+"."+s[2]));
                } catch (Exception e) {
                    firmwareVersionText.setText(getApplicationContext().getString(R.string.Current_version, firmwareVersion));
                }
            }else {
                firmwareVersionText.setText(getApplicationContext().getString(R.string.Current_version, firmwareVersion));
            }
        }

        // This activity is the click listener for these views; onClick dispatches by view id.
        upgradeButton.setOnClickListener(this);//立即升级按钮
        titleBackView.setOnClickListener(this);//返回
        //自动更新
        autoUpgradeLayout.setOnClickListener(this);

        titleNameText.setText(getString(R.string.setting_upgrade));

        //查询之前是否有获取新版本
        int newVersion = SharedPreferenceUtil.getFromCache(getApplicationContext(),"cleanRobot", "newVersion",0);
        String otaPackageVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot","otaPackageVersion");
        LogUtils.d(logTag, "TTT_newVersion==" + newVersion);

        if (newVersion == 1) {
            upgradeButton.setVisibility(View.VISIBLE);
            upgradeTipView.setVisibility(View.VISIBLE);
            upgradeStateImage.setImageResource(R.mipmap.upgrade_enable);

            if (!otaPackageVersion.isEmpty()) {
                newVersionText.setText(getApplicationContext().getString(R.string.new_version,otaPackageVersion));
            }

        } else {
            upgradeButton.setVisibility(View.GONE);
            upgradeTipView.setVisibility(View.INVISIBLE);
        }

        int autoUpgrade = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot","autoUpgrade",0);
        // The cached value is shown first; the getDeviceInfo request below refreshes it when its
        // reply reaches onDeviceInfoResponse.
        autoUpgradeSwitch.setChecked(autoUpgrade == 1);

        Robot.getMasterRequest().getDeviceInfo(AppCache.did);//请求类型获取设备信息
    }

    @Override
    public void onPushMessage(String tag, String msg) {
        // Routes pushed replies by tag. Status pushes refresh RobotStatus, which startUpgradeCheck
        // reads for its battery gate.
        super.onPushMessage(tag, msg);
        Log.e(logTag, "onPushMessege: " + "--->>tag ; " + tag +" , " +msg);

        if (TextUtils.equals(tag, "ctrlUpgrade")) {//立即升级===收到===通知控件下位机开始=升级
            onCtrlUpgradeResponse(msg);
        } else if (TextUtils.equals(tag, "get_device_info")) {
            LogUtils.d(logTag,"TTT设备ip地址=="+msg);
            onDeviceInfoResponse(msg);
        } else if (TextUtils.equals(tag, "set_upgrade_config")) {
            onSetUpgradeConfigResponse(msg);
        } else if (TextUtils.equals(tag, "lock_device")) {
            onLockDeviceResponse(msg);
        }else  if (TextUtils.equals(tag, "status") ||                //推送的STATUS状态 或者 获取的状态
                TextUtils.equals(tag, "get_status")) {
                DeviceCurrentStatus status = new Gson().fromJson(msg, DeviceCurrentStatus.class);
                // An empty payload makes Gson return null, and the update is then skipped.
                if (status ==null) {
                    return;
                }
                RobotStatus.getInstance().update(status);

        }
    }

    private void onDeviceInfoResponse(String msg) {
        try {
            JsonParser parser = new JsonParser();
            // A missing "auto_upgrade" field makes get return null, so getAsInt throws. The catch
            // only logs it, and the dialog is left as it is.
            JsonObject json = parser.parse(msg).getAsJsonObject();
            final int autoUpgrade = json.get("auto_upgrade").getAsInt();
            runOnUiThread(() -> {
                setAutoUpgradeState(autoUpgrade);
            });
            dismissUpgradeDialogOnUiThread();
        } catch (Exception e) {
            Log.e(logTag, "getDeviceInfoResponseJava: --  " + e);
        }
    }

    private void dismissUpgradeDialogOnUiThread() {
        runOnUiThread(() -> {
            dismissUpgradeDialog();
        });
    }

    private void onSetUpgradeConfigResponse(String msg) {
        try {
            JsonParser parser = new JsonParser();//由json字符串生成json对象
            JsonObject jsonObject = parser.parse(msg).getAsJsonObject();//调用getAsJsonObject()完成向json对象的转化
            // Only result 0 closes the loading dialog and re-requests device info so the switch
            // can follow the device. Other results leave the loading dialog open.
            int result = jsonObject.get("result").getAsInt();
            if(result == 0){
                dismissLoadingDialog();
                Robot.getMasterRequest().getDeviceInfo(AppCache.did);//请求类型获取设备信息
            }

        } catch (Exception e) {
            Log.e(logTag, "setAutoInstallResponseJava: " + e);
        }
    }

    //立即升级===收到===通知控件下位机开始=升级
    private void onCtrlUpgradeResponse(String msg) {

        // Replies that come when no upgrade was confirmed from this screen are ignored.
        if (!isUpgrading) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();//由json字符串生成json对象
            JsonObject jsonObject = parser.parse(msg).getAsJsonObject();//调用getAsJsonObject()完成向json对象的转化
            int result = jsonObject.get("result").getAsInt();
            if (result == 0) {
                // Clears the cached offer, so reopening the screen does not offer the same upgrade
                // again.
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", 0);

                handler.removeMessages(MSG_UPGRADE_SUCCESS);
                // Two minutes without a successful lock reply is treated as failure through
                // MSG_UPGRADE_FAILED.
                handler.sendEmptyMessageDelayed(MSG_UPGRADE_FAILED, 120000);//超过两分钟未升级成功则按失败处理

                Robot.getMasterRequest().lockAtDevice(AppCache.uid,AppCache.did, false);

                dismissLoadingDialog();

                runOnUiThread(() -> {
                    showUpgradingDialog();
                });
                // Lock polling starts 45000 ms later, through the MSG_LOCK_DEVICE handler case.
                handler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 45000);
            } else {

                // A non-zero result ends the upgrade at once: the flag is cleared and the failure
                // UI is shown on the UI thread.
                handler.removeMessages(MSG_UPGRADE_SUCCESS);
                dismissLoadingDialog();
                isUpgrading = false;
                runOnUiThread(this::onUpgradeFailed);
            }
        } catch (Exception e) {
            Log.e("ttt", "getDeviceInfo: --  " + e);
        }
    }

    /**
     * isUpgrading is set before the request goes out, so the ctrlUpgrade reply is not dropped by
     * onCtrlUpgradeResponse.
     */
    private void onUpgradeConfirmed(View view) {
        isUpgrading = true;
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().upgradeDevice();
    }

    private void onLockDeviceResponse(String msg) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(msg).getAsJsonObject();
            // The payload is parsed twice. Gson checks the result first; org.json then reads
            // result and did for the online check.
            int resultOne = jsonObject.get("result").getAsInt();
            Log.v(logTag, "lockAtDeviceResponse: --- 获取控制权回调 " + resultOne);
            if (resultOne == 0) {
                JSONObject result =  new JSONObject(msg);
                // The casts assume integer values. Any other type throws, and the catch schedules
                // a retry like any other failure.
                int state = (int) result.get("result");
                int did =(int) result.get("did");
                // A reply for another device is ignored without a retry; the handler poll keeps
                // running while upgrading.
                if (did!= AppCache.did) {
                    return;
                }
                Log.i(logTag, "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + state);
                // State 0 means the device is back. The device settings are re-requested and
                // success is finished. Any other state retries after 1000 ms.
                if (state == 0) {
                    Robot.getMasterRequest().getQuietMode(AppCache.did);
                    Robot.getMasterRequest().getDeviceTime(AppCache.did);
                    Robot.getMasterRequest().getDevicePreference(AppCache.did);
                    Robot.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                    runOnUiThread(this::onUpgradeSuccess);
                    dismissLoadingDialog();
                } else {
                    // These retries are plain delayed messages, but the handler case re-requests
                    // only while isUpgrading is true, so polling stops after success or timeout.
                    handler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);

                }
            } else {
                handler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
            }

        } catch (Exception e) {
            Log.e(logTag, "lockAtDeviceResponse: Exception: " + e);
            handler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
        }
    }

    private void dismissUpgradeDialog() {
        // The reference is nulled only when the dialog was showing, so the next
        // showUpgradingDialog builds a new one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
