/*
 * Runs the settings screen for the selected cleaning robot (the device id in AppCache.did): it
 * shows the robot's voice, quiet hours, map and carpet options, time zone, firmware and
 * auto-upgrade state, and sends the user's changes back to the robot. A click goes through onClick
 * to a toggle or dialog method, which usually records pendingAction and sends a request through
 * Robot.getMasterRequest(). Replies come back three ways: onPushMessage keyed by a method string,
 * NetJsonMessage keyed by a numeric command with the result in mResponse, and onResponse keyed by
 * an HTTP event tag. Handlers update the views on the UI thread and copy each value into the
 * "cleanRobot" SharedPreferences cache, which restoreSettingsFromCache reads to fill the screen on
 * resume. The firmware upgrade uses the upgrading flag together with timed messageHandler messages
 * for polling and a timeout.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumable200s;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.req.UpgradeConfigReq;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;
import com.quadanex.robotsdk.utils.MessageEvent;

import app.dialog.NickNameDialogBuilder;
import app.dialog.RobotDialogBuilder;
import app.dialog.RobotThreeDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import command.DeviceCommandDispatcher;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Settings activity for one robot; every request targets AppCache.did, and several reply handlers
 * drop replies whose "did" differs from it.
 */
public class ActivityDeviceSetting extends BaseActivity {
    /**
     * Tells the shared NetJsonMessage result handlers which control started the request: 2 voice
     * switch, 3 volume drag, 4 memory map, 6 quiet switch, 7 quiet-time picker OK, 11 low power.
     * Each result handler sets it back to 0 when it finishes.
     */
    private int pendingAction = 0; // 当前设置项命令标识 用于区分各个设置项回调
    /**
     * Set in onClick just before showQuietTimePicker, so the picker loads and edits the start pair
     * when true and the end pair when false.
     */
    private boolean editingQuietStart = false; // 对于时间设定的标识 true为开始时间,否则为结束时间
    /**
     * Holds the name the user typed so that both nickname success paths (cmd 2023 and HTTP tag
     * 234) can show it and copy it into AppCache.alia.
     */
    private String newNickName = ""; // 设备名称修改 新名称
    private RelativeLayout nickNameLayout; // 昵称设置
    private TextView nickNameText; // 集成昵称 副标题
    private NickNameDialogBuilder nickNameDialog; // 设置昵称 弹框展示
    private RelativeLayout timeZoneLayout; // 时区
    private TextView timeZoneText; // 集成时区 副标题展示
    private RelativeLayout quietSwitchLayout; // 勿扰
    private Switch quietSwitch; // 勿扰switch 选项按钮
    private Switch carpetTurboSwitch; // 地毯增压
    private RelativeLayout quietStartLayout; // 开始时间设置
    private RelativeLayout quietEndLayout; // 结束时间设置
    private TextView quietStartText; // 开始时间展示
    private TextView quietEndText; // 结束时间展示
    private RelativeLayout memoryMapLayout; // 记忆地图选项
    private RelativeLayout memoryMapSwitchLayout; // 记忆地图Layout
    private Switch memoryMapSwitch; // 记忆地图switch 选项按钮
    private TimePicker timePicker;// 设置时间选择
    private RelativeLayout voiceCtrlLayout; // 语音提示操作View
    private Switch voiceSwitch; // 声音开关
    private Switch lowPowerSwitch; // 低功耗开关
    private SeekBar voiceSeekBar; // 音量大小进度拖拽View
    /**
     * Volume is 1-based while the seek bar is 0-based, so the bar shows volume - 1: a cached
     * volume of 10 gives progress 9. Only restoreSettingsFromCache writes this field, and a failed
     * volume change moves the bar back to it.
     */
    private int volume;// 音量
    private RelativeLayout voiceSwitchLayout; // 语音开关Layout
    private LinearLayout quietTimeLayout; // 勿扰时间设置

    private RelativeLayout lowPowerLayout; // 低功耗模式设置

    private RelativeLayout resetMapLayout; // 重置地图Layout
    private Dialog timeSetDialog;//勿扰时间设置弹框
    private RelativeLayout zeroLayout; // 零点校准
    private RelativeLayout upgradeLayout; // 设备升级Layout

    private RelativeLayout resetLayout; // 设备重置Layout
    private TextView versionNameText; // 设备版本号
    private ImageView newVersionImage;// 是否存在新版本固件标识
    /**
     * Set by startUpgrade and checked by handler messages 2 and 3, handleUpgradeComplete and
     * handleUpgradeStartResponse, so upgrade replies and polls are acted on only while an upgrade
     * this screen started is running.
     */
    private boolean upgrading; // 是否正在更新固件标识
    private Dialog updateDialog; // 固件更新加载弹框

    private TextView didText;  //DID
    private RelativeLayout consumablesLayout; // 耗材更换
    private RelativeLayout autoUpgradeLayout; // 自动更新固件
    private RelativeLayout autoUpgradeSwitchLayout; //自动更新固件开关
    private Switch autoUpgradeSwitch; // 自动更新固件开关
    private RelativeLayout shareHomeLayout; //分享当前设备

    /**
     * Quiet hours are kept as separate hour and minute fields and are sent and cached as minutes
     * since midnight; these defaults give 22 * 60 = 1320 for the start and 7 * 60 = 420 for the
     * end.
     */
    private int quietStartHour = 22; // 勿扰开始时间 时
    private int quietStartMinute = 0; // 勿扰开始时间 分
    private int quietEndHour = 7; // 勿扰结束时间 时
    private int quietEndMinute = 0; // 勿扰结束时间 分

    //设备是否正在工作
    boolean working = false;

    /**
     * Firmware version reported by the upgrade packet info; handleDeviceListResponse compares the
     * robot's running version with it to decide whether an upgrade has finished.
     */
    private String latestVersion;  //新版本 版本名称

    /**
     * Main-thread timers for the upgrade and refresh flow: 1 is the two-minute upgrade timeout, 2
     * repeats lockAtDeviceJava every 3 s, 3 repeats getDeviceListJava every 2 s, and 101 re-reads
     * the quiet mode, device time and preferences. Messages 2 and 3 reschedule themselves only
     * while upgrading is true.
     */
    private final WeakHandler messageHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Removing any queued message 2 before posting a new one keeps at most one
                    // pending, so several triggers in a row do not stack up parallel 3-second
                    // loops.
                    if (upgrading) {
                        lockAtDeviceJava(true, AppCache.did);
                        if (messageHandler.hasMessages(2)) {
                            messageHandler.removeMessages(2);
                        }
                        messageHandler.sendEmptyMessageDelayed(2, 3000);
                    }
                    return false;
                case 3:
                    if (upgrading) {
                        getDeviceListJava();
                        if (messageHandler.hasMessages(3)) {
                            messageHandler.removeMessages(3);
                        }
                        messageHandler.sendEmptyMessageDelayed(3, 2000);
                    }
                // The three reads come back as the "get_quiet_time", "get_time" and
                // "get_preference" pushes handled in onPushMessage.
                case 101:
                    Robot.getMasterRequest().getQuietMode(AppCache.did);
                    Robot.getMasterRequest().getDeviceTime(AppCache.did);
                    Robot.getMasterRequest().getDevicePreference(AppCache.did);
                    return false;
                // Upgrade timeout, armed by handleUpgradeResult. Clearing upgrading also stops
                // messages 2 and 3 from rescheduling themselves; a successful upgrade path removes
                // message 1 before it fires.
                case 1:
                    upgrading = false;
                    dismissUpdatingDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                    return false;
            }
            return false;
        }
    });

    //停止工作后需弹出零点校准的标识
    boolean zeroCalibrating = false;

    /**
     * Handles the "get_time" push. deviceTime is in seconds (hence the * 1000L for Date) and
     * deviceTimezone is an offset in seconds, compared with the phone's current offset. For a
     * phone at UTC+8 (28800) and a device reporting 0, setDeviceTime is sent; its "set_time" reply
     * triggers getDeviceTime again, and the check repeats until the two offsets match.
     */
    private void getDeviceTimeResponseJava(String deviceTimeJson) {
        try {
            LogUtils.e("ActivityDeviceSetting", "SSSS----" + deviceTimeJson);
            dismissLoadingDialog();
            JsonObject obj = (new JsonParser()).parse(deviceTimeJson).getAsJsonObject();
            int mUtc = obj.get("deviceTime").getAsInt();
            int mTimezone = obj.get("deviceTimezone").getAsInt();
            // getOffset at the current instant includes daylight saving, so the value matches the
            // phone's local clock right now. Integer division turns milliseconds into seconds.
            int mobile_timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The label shows the phone's offset, not the device's, because the device is
                    // being brought in line with the phone.
                    timeZoneText.setText(formatTimeZone(mobile_timezone));
                }
            });
            LogUtils.i("ActivityDeviceSetting", "getDeviceTimeResponseJava: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((mUtc) * 1000L)));
            if (mTimezone != mobile_timezone) {
                LogUtils.i("ActivityDeviceSetting", "syncTimeZone: --->>>> mobile timezone: " + mobile_timezone + " ,Device mTimezone: " + mTimezone);
                Robot.getMasterRequest().setDeviceTime(AppCache.did);
            }
        } catch (Exception e) {
            LogUtils.i("ActivityDeviceSetting", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    /**
     * Handles the "upgrade_packet_info" push. The newVersion flag and systemVersion go into the
     * cache, where restoreSettingsFromCache shows them and checkNewVersion decides whether to
     * offer an upgrade. ctrlVersion goes into AppCache for the device-update events posted later.
     */
    private void getUpgradePacketInfoResponseJava(final String json) {
        try {
            JsonObject obj;
            obj = (new JsonParser()).parse(json).getAsJsonObject();
            int newVersion = obj.get("newVersion").getAsInt();
            int forceUpgrade = obj.get("forceUpgrade").getAsInt();
            final String systemVersion = obj.get("systemVersion").getAsString();
            AppCache.ctrlVersion = obj.get("ctrlVersion").getAsString();
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", newVersion);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "systemVersion", systemVersion);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // latestVersion is written on the UI thread, next to the label, and is the
                    // baseline handleDeviceListResponse uses to detect a newer running version.
                    latestVersion = systemVersion;
                    versionNameText.setText(systemVersion);
                }
            });
        } catch (Exception e) {
            LogUtils.i("ActivityDeviceSetting", "getDeviceInfoResponseJava: --  " + e);
        }
    }


    /**
     * Reads the launch extras and sends the first reads (voice, upgrade packet info, device info);
     * the replies arrive as the "get_voice", "upgrade_packet_info" and "get_device_info" pushes.
     * handleDeviceCtrlResponse calls it again after a factory reset so the screen reloads.
     */
    private void initData() {

        Intent intent = getIntent();
        // A launching screen can pass "update" = true to open the upgrade confirmation at once;
        // "isWorking" decides whether zero calibration must stop cleaning first.
        boolean update = intent.getBooleanExtra("update", false);

        try {
            working = intent.getBooleanExtra("isWorking", false);
        } catch (Exception e) {

        }


        // Goes through showUpgradeConfirmOnUi so the dialog is built on the UI thread, and this
        // runs before the loading dialog is shown.
        if (update) showUpgradeConfirmOnUi();
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().getDeviceVoice(AppCache.did);
        Robot.getMasterRequest().getUpgradePacketInfo(AppCache.did);
        Robot.getMasterRequest().getDeviceInfo(AppCache.did);
    }

    /**
     * Handles the "lock_device" push (flag 0). When flag and result are both 0 and the reply is
     * for the current robot, the three settings are refreshed and loading ends. Flag -1 runs
     * message 2 at once, any other case or a parse failure runs it after 1 s, and message 2 keeps
     * retrying only while upgrading.
     */
    private void lockAtDeviceResponseJava(int flag, final String json) {
        try {
            JsonObject obj = (new JsonParser()).parse(json).getAsJsonObject();
            int result = obj.get("result").getAsInt();
            Log.v("ActivityDeviceSetting", "lockAtDeviceResponse: --- 获取控制权回调 " + result);
            if (flag == 0 && result == 0) {
                JSONObject jsonObject = new JSONObject(json);
                final int online = (int) jsonObject.get("result");
                final int did = (int) jsonObject.get("did");
                // A reply for another robot is ignored so it cannot refresh this screen.
                if (did != AppCache.did) return;
                LogUtils.i("ActivityDeviceSetting", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + online);
                if (online == 0) {
                    Robot.getMasterRequest().getQuietMode(AppCache.did);
                    Robot.getMasterRequest().getDeviceTime(AppCache.did);
                    Robot.getMasterRequest().getDevicePreference(AppCache.did);
                    dismissLoadingDialog();
                } else {
                    messageHandler.sendEmptyMessageDelayed(2, 1000);
                }
            } else if (flag == -1) {
                messageHandler.sendEmptyMessage(2);
            } else {
                messageHandler.sendEmptyMessageDelayed(2, 1000);
            }
        } catch (Exception e) {
            LogUtils.i("ActivityDeviceSetting", "lockAtDeviceResponse: Exception: " + e);
            messageHandler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    /**
     * Sends one preference as a numeric type and a 0/1 value; this class uses type 6 for the
     * memory map and 11 for low power. The "set_preference" reply is handled by
     * handleSetPreferenceResponse, which re-reads all preferences.
     */
    private void setDevicePreferenceJava(int type, int value) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }

    /**
     * Result handler for cmd 3035. With pendingAction 6 the request had asked for the opposite of
     * the switch's current state, so success means flipping the switch and showing or hiding the
     * time rows. With 7 (picker OK) only the times are cached and shown again. Failure shows a
     * toast, and the fields keep the values the user picked.
     */
    private void setQuietHours() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    if (pendingAction == 6) {
                        int quietMode = 0;
                        if (quietSwitch.isChecked()) {
                            quietSwitch.setChecked(false);
                            quietTimeLayout.setVisibility(View.GONE);
                            quietMode = 0;
                        } else {
                            quietSwitch.setChecked(true);
                            quietTimeLayout.setVisibility(View.VISIBLE);
                            quietMode = 1;
                        }
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", quietMode);
                    }
                    //设置勿扰时间
                    int quietStart = quietStartHour * 60 + quietStartMinute;
                    int quietEnd = quietEndHour * 60 + quietEndMinute;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", quietStart);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", quietEnd);

                    quietStartText.setText(Utils.getFormatTime(ActivityDeviceSetting.this, quietStartHour, quietStartMinute));
                    quietEndText.setText(Utils.getFormatTime(ActivityDeviceSetting.this, quietEndHour, quietEndMinute));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                pendingAction = 0;
            }
        });
    }

    /*******************************************************************************************************************************************************************
     * 接口回调处理方法
     ******************************************************************************************************************************************************************/
    //获取时区响应
    private void queryTimeZoneDone() {
        // Result handler for cmd 3030, which handleSaveResult starts after a successful save.
        // Success shows the device's own offset; otherwise the device time is read again through
        // NativeCaller.UserGetDeviceTime().
        if (mResponse.getResult() == 0) {
            int mTimezone;
            try {
                mTimezone = mResponse.getInfo().get("deviceTimezone").getAsInt();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeZoneText.setText(formatTimeZone(mTimezone));
                    }
                });
            } catch (Exception e) {
                LogUtils.e("ActivityDeviceSetting", "getTimeZone", e);
            }
        } else {
            NativeCaller.UserGetDeviceTime();
        }
    }

    //设置成功后提示重启设备
    private void handleRestartResult() {
        // Result handler for cmd 3034; success shows both the restart dialog and a success toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    showRestartDeviceDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
            }
        });
    }

    //修改昵称响应
    private void handleNickNameResult() {
        // Result handler for cmd 2023. The dialog closes only on success, so after a failure the
        // typed name stays in it for another try.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_success));
                    AppCache.alia = newNickName;
                    nickNameText.setText(newNickName);
                    if (nickNameDialog != null) nickNameDialog.dismiss();
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_failed));
                }
            }
        });
    }

    //语音开关
    private void handleVoiceSetResult() {
        // Result handler for cmd 3027. Success with pendingAction 2 flips the voice switch and
        // greys out or re-enables the volume controls. Failure with pendingAction 3 moves the bar
        // back to the volume field and writes that value back to the cache, undoing what setVolume
        // wrote: with volume 5, a drag to progress 7 caches 8, and a failure restores progress 4
        // and cache 5.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    if (pendingAction == 2) {
                        int voiceMode = 0;
                        if (voiceSwitch.isChecked()) {
                            // At alpha 0.35 and with the seek bar disabled, the volume row looks
                            // and acts inactive while voice prompts are off.
                            voiceCtrlLayout.setAlpha(0.35f);
                            voiceSeekBar.setEnabled(false);
                            voiceSwitch.setChecked(false);
                            voiceMode = 0;
                        } else {
                            voiceCtrlLayout.setAlpha(1.0f);
                            voiceSeekBar.setEnabled(true);
                            voiceSwitch.setChecked(true);
                            voiceMode = 1;
                        }
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voiceMode);
                    }
                } else {
                    if (pendingAction == 3) {
                        voiceSeekBar.setProgress(volume - 1);
                        //设置音量
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", volume);
                    }
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                pendingAction = 0;
            }
        });
    }

    //低功耗 记忆地图 地毯增压 设置回调
    private void handleToggleResult() {
        // Result handler for cmd 3025, shared by low power (11), memory map (4) and carpet turbo
        // (5). Like the other toggles, success flips the switch the request was for and caches 0
        // or 1. Any other pendingAction changes nothing, and pendingAction is cleared either way.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    int selected = 0;
                    switch (pendingAction) {
                        // 低功耗回调
                        case 11:
                            if (lowPowerSwitch.isChecked()) {
                                lowPowerSwitch.setChecked(false);
                                selected = 0;
                            } else {
                                lowPowerSwitch.setChecked(true);
                                selected = 1;
                            }
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "lowPowerEnable", selected);
                            break;
                        case 4:
                            if (memoryMapSwitch.isChecked()) {
                                memoryMapSwitch.setChecked(false);
                                selected = 0;
                            } else {
                                memoryMapSwitch.setChecked(true);
                                selected = 1;
                            }
                            //设置历史地图是否开启
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", selected);
                            break;
                        case 5:
                            if (carpetTurboSwitch.isChecked()) {
                                carpetTurboSwitch.setChecked(false);
                                selected = 0;
                            } else {
                                carpetTurboSwitch.setChecked(true);
                                selected = 1;
                            }
                            //设置地毯增压是否开启
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", selected);
                            break;
                        default:
                            break;
                    }
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                pendingAction = 0;
            }
        });
    }


    //恢复出厂设置
    private void handleFactoryResetResult() {
        // Result handler for cmd 3014. On success it deletes the plan and memory-map files, resets
        // the cached settings to their defaults (voice on, volume 10, quiet on, carpet off,
        // history map on), then recreates the screen so initData reloads everything from the
        // robot.
        if (mResponse.getResult() == 0) {
            SerializUtil.deleteCacheFile(ActivityDeviceSetting.this, "planTimeFile");
            SerializUtil.deleteCacheFile(ActivityDeviceSetting.this, "memoryMap");
            // 清空Cache保存的数据
            SharedPreferenceUtil.clearCache(ActivityDeviceSetting.this, "cleanRobot", "ecoMode", 1);
            SharedPreferenceUtil.saveToCache(ActivityDeviceSetting.this, "cleanRobot", "firstPlan", "");
            SharedPreferenceUtil.saveToCache(ActivityDeviceSetting.this, "cleanRobot", "voiceMode", 1);
            SharedPreferenceUtil.saveToCache(ActivityDeviceSetting.this, "cleanRobot", "ecoMode", 1);
            SharedPreferenceUtil.saveToCache(ActivityDeviceSetting.this, "cleanRobot", "volume", 10);
            SharedPreferenceUtil.saveToCache(ActivityDeviceSetting.this, "cleanRobot", "brokenEnable", 1);
            SharedPreferenceUtil.saveToCache(ActivityDeviceSetting.this, "cleanRobot", "quietEnable", 1);
            SharedPreferenceUtil.saveToCache(ActivityDeviceSetting.this, "cleanRobot", "carpetTurboEnable", 0);
            SharedPreferenceUtil.saveToCache(ActivityDeviceSetting.this, "cleanRobot", "historyMapEnable", 1);

            // The 1 s delay runs on the dispatcher's handler. Starting a new instance and
            // finishing this one with no transition makes the screen appear to reload in place.
            DeviceCommandDispatcher.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_reset_ok));
                    Intent intent = new Intent(mContext, ActivityDeviceSetting.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 1000);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_reset_failed));
                }
            });
        }
    }

    //升级结果
    private void handleUpgradeResult() {
        // Result handler for cmd 3023. Success arms two timers: after 45 s the device is selected
        // again through NativeCaller, and after 120000 ms (2 * 60 * 1000) message 1 ends the
        // upgrade as failed unless a success path removes it first. The newVersion flag is cleared
        // so the "new version" mark disappears.
        if (mResponse.getResult() == 0) {
            DeviceCommandDispatcher.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
            }, 45000);
            messageHandler.sendEmptyMessageDelayed(1, 2 * 60 * 1000);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", 0);

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissUpdatingDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                }
            });
        }
    }

    //升级结果回调
    private void handleUpgradeComplete() {
        // Result handler for cmd 3015, ignored unless upgrading. Success cancels the timeout and
        // returns to ActHomeDevices; CLEAR_TOP drops the screens stacked above it. A non-zero
        // result selects the device again instead of failing.
        if (!upgrading) return;
        if (mResponse.getResult() == 0) {
            messageHandler.removeMessages(1);
            AppCache.isConnected = true;
            dismissUpdatingDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_success));
                    Intent intent = new Intent(ActivityDeviceSetting.this, ActHomeDevices.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            NativeCaller.SelectedDeviceId(AppCache.did);
        }
    }

    //设置参数回调
    private void handleSaveResult() {
        // Result handler for cmd 3029; on success it starts native command 3030, whose result goes
        // to queryTimeZoneDone.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    DeviceCommandDispatcher.getInstance().invokeNative(mContext, 3030, null);
                    RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
            }
        });
    }


    /**
     * Result handler for cmd 3504; on success the locally cached memory map file is deleted as
     * well.
     */
    private void handleCleanMapResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                    SerializUtil.deleteCacheFile(mContext, "memoryMap");
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
            }
        });
    }

    //自动升级固件
    private void handleAutoUpgradeSwitch() {
        // Result handler for cmd 3509; any positive check_upgrade value turns the switch on, and a
        // failed result leaves the switch as it is.
        if (mResponse.getResult() != 0) return;
        try {
            final int checkUpgrade;
            checkUpgrade = mResponse.getInfo().get("check_upgrade").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    autoUpgradeSwitch.setChecked(checkUpgrade > 0);
                }
            });
        } catch (Exception e) {
            LogUtils.e("ActivityDeviceSetting", "getAutoUpgradeSwitch", e);
        }
    }

    /**
     * Result handler for cmd 3510. Success flips the auto-upgrade switch and caches the new state:
     * a switch that was on (1) becomes off and 0 is stored. Failure leaves the switch unchanged
     * and asks the user to check the network.
     */
    private void handleAutoUpgradeSetResult() {
        dismissUpdatingDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    int autoUpgrade = autoUpgradeSwitch.isChecked() ? 1 : 0;
                    autoUpgradeSwitch.setChecked(autoUpgrade == 0);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", autoUpgrade == 0 ? 1 : 0);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.please_check_net));
                }
            }
        });
    }


    /**
     * Fills the screen from the "cleanRobot" cache, on onResume and on cmd 3022. Quiet times are
     * cached as minutes and split with / 60 and % 60: 1350 gives 22:30. The split values are
     * written back, so the keys exist after the first run even when nothing was cached.
     */
    private void restoreSettingsFromCache() {

        // The default of 0 means an empty cache gives a volume of 0, which puts the bar at
        // progress -1.
        volume = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "volume", 0);
        int voiceMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        int quietEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        // The fallbacks come from the current fields, so when nothing is cached the start and end
        // stay at whatever the fields hold (22:00 and 07:00 on a fresh screen).
        int quietStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", quietStartHour * 60 + quietStartMinute);
        int quietEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", quietEndHour * 60 + quietEndMinute);
        int carpetTurboEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
        int historyMapEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        // systemVersion may be empty until an "upgrade_packet_info" reply has been cached, so the
        // label is only overwritten when a value exists.
        String systemVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "systemVersion");

        quietSwitch.setChecked(quietEnable == 1);
        carpetTurboSwitch.setChecked(carpetTurboEnable == 1);
        memoryMapSwitch.setChecked(historyMapEnable == 1);
        voiceSeekBar.setProgress(volume - 1);

        //勿扰
        if (quietEnable == 1) {
            quietTimeLayout.setVisibility(View.VISIBLE);
        } else {
            quietTimeLayout.setVisibility(View.GONE);
        }
        //系统版本
        if (!TextUtils.isEmpty(systemVersion)) {
            versionNameText.setText(systemVersion);
        }
        //是否有新版本
        if (newVersion == 1) {
            newVersionImage.setVisibility(View.VISIBLE);
        } else {
            newVersionImage.setVisibility(View.GONE);
        }
        //设置语音设置项目
        if (voiceMode == 1) {
            voiceSwitch.setChecked(true);
            voiceSeekBar.setEnabled(true);
        } else {
            voiceSwitch.setChecked(false);
            voiceSeekBar.setEnabled(false);
        }

        quietStartHour = quietStart / 60;
        quietStartMinute = quietStart % 60;
        quietEndHour = quietEnd / 60;
        quietEndMinute = quietEnd % 60;

        quietStartText.setText(Utils.getFormatTime(this, quietStartHour, quietStartMinute));
        quietEndText.setText(Utils.getFormatTime(this, quietEndHour, quietEndMinute));

        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", quietStartHour * 60 + quietStartMinute);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", quietEndHour * 60 + quietEndMinute);
    }

    //检查是否有新版本固件
    private void checkNewVersion() {
        // A cached newVersion of 1 opens the upgrade confirmation; otherwise a toast shows the
        // cached version as current, or asks the user to check the network when no version has
        // been cached.
        if (SharedPreferenceUtil.getFromCache(this, "cleanRobot", "newVersion", 0) == 1) {
            showUpgradeConfirmOnUi();
        } else {
            String systemVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "systemVersion");
            if (!TextUtils.isEmpty(systemVersion)) {
                RobotToast.getInstance(mContext).show(systemVersion + getString(R.string.setting_the_latest_version));
            } else {
                RobotToast.getInstance(mContext).show(systemVersion + getString(R.string.please_check_net));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_nick_name_layout) {// 点击设置 修改昵称
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置修改昵称"));
            showNickNameDialog();

        } else if (id == R.id.setting_time_zone_layout) {// 点击设置 同步时区
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置同步时区"));
            showTimeZoneSyncDialog();

        } else if (id == R.id.setting_quiet_switch_layout) { //勿扰
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置勿扰模式"));
            toggleQuietMode();

        } else if (id == R.id.setting_quiet_time_start_layout) { //开始时间
            // The flag has to be set before the picker opens because showQuietTimePicker reads it
            // to choose which time to load.
            editingQuietStart = true;
            showQuietTimePicker();

        } else if (id == R.id.setting_quiet_time_end_layout) { //结束时间
            editingQuietStart = false;
            showQuietTimePicker();

        } else if (id == R.id.setting_low_power_layout) { // 低功耗
            toggleLowPower();
        }
        // 记忆地图
        else if (id == R.id.setting_memory_map_switch_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置记忆地图"));
            toggleMemoryMap();
        } else if (id == R.id.setting_voice_switch_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置语音"));
            toggleVoice();
        } else if (id == R.id.setting_reset_map_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置重置地图"));
            showClearHistoryMap();

        } else if (id == R.id.setting_zero_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置零点校准"));
            if (working)
                showStopPlanDialog();
            else
                showZeroCalibrationDialog();

        } else if (id == R.id.setting_upgrade_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置固件升级"));
            checkNewVersion();

        } else if (id == R.id.setting_reset_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置恢复出厂"));
            showResetDialog();

        } else if (id == R.id.setting_consumables_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置产品耗材"));
            startActivity(new Intent(mContext, ActivityConsumable200s.class));

        } else if (id == R.id.setting_auto_upgrade_switch_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置自动升级开关"));
            // The request asks for the opposite of the switch's state (checked sends 0). The
            // switch itself only changes once handleAutoUpgradeResponse reads the device info
            // back.
            if (autoUpgradeSwitch.isChecked()) {
                sendUpgradeConfig(0);
            } else {
                sendUpgradeConfig(1);
            }
        } else if (id == R.id.rl_share_home_setting) {
            showShareHomeDialog();
        } else if (id == R.id.rl_share_devices_settings) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置分享设备"));
            Intent intent_2 = new Intent(getApplicationContext(), ActShareDevices.class);
            startActivity(intent_2);
        } else if (id == R.id.setting_did_text) {

        } else if (id == R.id.setting_device_voice_setting_layout) {
            startActivity(new Intent(this, ActivityRobotVoiceSetting.class));
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        // All four timer types are removed so no upgrade poll, timeout or refresh runs against a
        // destroyed activity.
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(2);
        messageHandler.removeMessages(3);
        messageHandler.removeMessages(101);
        dismissUpdatingDialog();
        super.onDestroy();
    }

    @Override
    public void onPushMessage(String did, String messege) {
        super.onPushMessage(did, messege);

        LogUtils.i("ActivityDeviceSetting", "onPushMessege: --->>tag ; " + did + " , " + messege);

        if (TextUtils.equals(did, "lock_device")) {

            lockAtDeviceResponseJava(0, messege);

        } else if (TextUtils.equals(did, "set_mode") || TextUtils.equals(did, "set_navigation")) {
            LogUtils.i("ActivityDeviceSetting", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION ");
            dismissLoadingDialog();
            // Second half of the stop-then-calibrate flow: once the clean-mode change is
            // acknowledged, the calibration dialog is shown on the UI thread.
            if (zeroCalibrating) runOnUiThread(this::finishZeroCalibration);
        } else if (TextUtils.equals(did, "get_preference")) {
            handlePreferenceResponse(0, messege);
        } else if (TextUtils.equals(did, "set_preference")) {
            handleSetPreferenceResponse(0, messege);
        } else if (TextUtils.equals(did, "device_ctrl")) {
            handleDeviceCtrlResponse(messege);
        } else if (TextUtils.equals(did, "get_time")) {
            getDeviceTimeResponseJava(messege);
        } else if (TextUtils.equals(did, "get_quiet_time")) {

            handleQuietTimeResponse(messege);

        } else if (TextUtils.equals(did, "set_quiet_time")) {
            handleQuietTimeSetResponse(messege);
            Robot.getMasterRequest().getQuietMode(AppCache.did);
        } else if (TextUtils.equals(did, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(messege);

        } else if (TextUtils.equals(did, "ctrlUpgrade")) {
            handleUpgradeStartResponse(messege);
        } else if (TextUtils.equals(did, "lock_device")) {
            handleLockDeviceResponse(messege);
        } else if (TextUtils.equals(did, "set_upgrade_config")) {
            handleAutoInstallResponse(messege);

        } else if (TextUtils.equals(did, "get_device_info")) {

            handleAutoUpgradeResponse(messege);

        } else if (TextUtils.equals(did, "get_voice")) {
            handleVoiceResponse(messege);
        } else if (TextUtils.equals(did, "set_voice")) {
            handleSetVoiceResponse(messege);
        } else if (TextUtils.equals(did, "set_time")) {
            // After the device time is set it is read again, and getDeviceTimeResponseJava
            // compares the offsets once more.
            Robot.getMasterRequest().getDeviceTime(AppCache.did);
        }
    }

    //按命令号分发接口回调
    @Override
    public void NetJsonMessage(int cmd, String json) {
        super.NetJsonMessage(cmd, json);
        if (mResponse == null) return;
        switch (cmd) {
            case 2023:
                handleNickNameResult();
                break;
            case 3025:
                handleToggleResult();
                break;
            case 3027:
                handleVoiceSetResult();
                break;
            case 3504:
                handleCleanMapResult();
                break;
            case 3014:
                handleFactoryResetResult();
                break;
            case 3015:
                handleUpgradeComplete();
                break;
            case 3022:
                runOnUiThread(this::restoreSettingsFromCache);
                break;
            case 3023:
                handleUpgradeResult();
                break;
            case 3029:
                handleSaveResult();
                break;
            case 3030:
                queryTimeZoneDone();
                break;
            case 3034:
                handleRestartResult();
                break;
            case 3035:
                setQuietHours();
                break;
            case 3509:
                handleAutoUpgradeSwitch();
                break;
            case 3510:
                handleAutoUpgradeSetResult();
                break;
            default:
                break;
        }
    }


    @Override
    public void onResponse(int event_tag, int retCode, String responseData) {
        super.onResponse(event_tag, retCode, responseData);

        LogUtils.i("ActivityDeviceSetting", "onResponse: cmd: " + event_tag
                + " , code: " + retCode + " , " + responseData);
        switch (event_tag) {
            case 200:
                handleDeviceListResponse(retCode, responseData);
                break;
            case 234:
                handleNickNameSetResult(retCode, responseData);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // sendEmptyMessageAtTime takes an absolute uptime, and 100 ms after boot has long passed,
        // so the refresh runs as soon as the main queue reaches it.
        messageHandler.sendEmptyMessageAtTime(101, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cache fills the screen at once, then message 101 asks the robot for current values
        // that replace the cached ones as their replies arrive.
        restoreSettingsFromCache();

        messageHandler.sendEmptyMessageAtTime(101, 100);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_device_setting);
        setTitleName(R.string.setting_title);
        //昵称设置
        nickNameLayout = (RelativeLayout) findViewById(R.id.setting_nick_name_layout);
        nickNameText = (TextView) findViewById(R.id.setting_nick_name_text);
        //DID
        didText = (TextView) findViewById(R.id.setting_did_text);
        //时区同步
        timeZoneLayout = (RelativeLayout) findViewById(R.id.setting_time_zone_layout);
        timeZoneText = (TextView) findViewById(R.id.setting_time_zone_text);
        //勿扰模式
        quietSwitchLayout = (RelativeLayout) findViewById(R.id.setting_quiet_switch_layout);
        //勿扰设置
        quietTimeLayout = (LinearLayout) findViewById(R.id.setting_quiet_time_layout);
        quietStartLayout = (RelativeLayout) findViewById(R.id.setting_quiet_time_start_layout);
        quietEndLayout = (RelativeLayout) findViewById(R.id.setting_quiet_time_end_layout);
        quietStartText = (TextView) findViewById(R.id.setting_quiet_time_start_text);
        quietEndText = (TextView) findViewById(R.id.setting_quiet_time_end_text);
        //低功耗
        lowPowerLayout = (RelativeLayout) findViewById(R.id.setting_low_power_layout);
        //记忆地图
        memoryMapSwitchLayout = (RelativeLayout) findViewById(R.id.setting_memory_map_switch_layout);
        //声音开关
        voiceSwitchLayout = (RelativeLayout) findViewById(R.id.setting_voice_switch_layout);
        //勿扰开关
        quietSwitch = (Switch) findViewById(R.id.setting_quiet_switch);
        //地毯增压开关
        carpetTurboSwitch = (Switch) findViewById(R.id.setting_carpet_turbo_switch);
        //低功耗开关
        lowPowerSwitch = (Switch) findViewById(R.id.setting_low_power_switch);
        //记忆地图开关
        memoryMapSwitch = (Switch) findViewById(R.id.setting_memory_map_switch);
        //声音开关
        voiceSwitch = (Switch) findViewById(R.id.setting_voice_switch);
        //音量调节
        voiceCtrlLayout = (RelativeLayout) findViewById(R.id.setting_voice_ctrl_layout);
        voiceSeekBar = (SeekBar) findViewById(R.id.setting_voice_seek_bar);
        memoryMapLayout = (RelativeLayout) findViewById(R.id.setting_memory_map_layout);
        resetMapLayout = (RelativeLayout) findViewById(R.id.setting_reset_map_layout);
        zeroLayout = (RelativeLayout) findViewById(R.id.setting_zero_layout);
        upgradeLayout = (RelativeLayout) findViewById(R.id.setting_upgrade_layout);
        versionNameText = (TextView) findViewById(R.id.setting_version_name);
        newVersionImage = (ImageView) findViewById(R.id.setting_new_version_image);
        resetLayout = (RelativeLayout) findViewById(R.id.setting_reset_layout);
        //耗材更换
        consumablesLayout = (RelativeLayout) findViewById(R.id.setting_consumables_layout);
        //自动更新固件
        autoUpgradeLayout = (RelativeLayout) findViewById(R.id.setting_auto_upgrade_layout);
        autoUpgradeSwitchLayout = (RelativeLayout) findViewById(R.id.setting_auto_upgrade_switch_layout);
        autoUpgradeSwitch = (Switch) findViewById(R.id.setting_auto_upgrade_switch);
        //分割线
        findViewById(R.id.setting_auto_upgrade_line);
        //分享当前设备
        shareHomeLayout = (RelativeLayout) findViewById(R.id.rl_share_home_setting);
        // These two rows get their click listener here instead of in setListeners; both lead to
        // other screens handled in onClick.
        findViewById(R.id.rl_share_devices_settings).setOnClickListener(this);
        findViewById(R.id.setting_device_voice_setting_layout).setOnClickListener(this);

        nickNameText.setText(AppCache.alia);
        didText.setText(AppCache.devsn);

        if (AppCache.deviceType == 3) {
            consumablesLayout.setVisibility(View.GONE);
            autoUpgradeLayout.setVisibility(View.VISIBLE);
            memoryMapLayout.setVisibility(View.GONE);
        } else if (AppCache.deviceType == 11) {
            memoryMapLayout.setVisibility(View.GONE);
            resetMapLayout.setVisibility(View.GONE);
            autoUpgradeLayout.setVisibility(View.VISIBLE);
        } else if (AppCache.deviceType == 17) {
            lowPowerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListeners() {
        nickNameLayout.setOnClickListener(this);
        timeZoneLayout.setOnClickListener(this);

        quietSwitchLayout.setOnClickListener(this);
        quietStartLayout.setOnClickListener(this);
        quietEndLayout.setOnClickListener(this);

        lowPowerLayout.setOnClickListener(this);

        memoryMapSwitchLayout.setOnClickListener(this);
        voiceSwitchLayout.setOnClickListener(this);

        resetMapLayout.setOnClickListener(this);
        zeroLayout.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        consumablesLayout.setOnClickListener(this);
        autoUpgradeSwitchLayout.setOnClickListener(this);
        shareHomeLayout.setOnClickListener(this);
        voiceSeekBar.setThumbOffset(voiceSeekBar.getThumb().getIntrinsicWidth() / 4);
        //拖动事件
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.i("ActivityDeviceSetting", "onProgressChanged:  onStopTrackingTouch  "
                        + seekBar.getProgress());
                // Progress is 0-based and the device volume 1-based: releasing at progress 0 sends
                // volume 1, at progress 9 sends 10.
                setVolume(seekBar.getProgress() + 1);
                voiceSeekBar.setProgress(seekBar.getProgress());
            }
        });
    }

    /**
     * Builds the time dialog once and reuses it, loads the start or end time, and updates the
     * fields live as the picker turns. OK sends the times with quiet mode enabled
     * (sendQuietMode(true)) and pendingAction 7. Cancel restores the saved values. API 23 added
     * setHour and setMinute; older releases use the current-hour setters.
     */
    private void showQuietTimePicker() {
        if (timeSetDialog == null) {
            timeSetDialog = new Dialog(this);
            timeSetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            timeSetDialog.setContentView(R.layout.dialog_time_set);
            timeSetDialog.setCanceledOnTouchOutside(true);
            timePicker = (TimePicker) timeSetDialog
                    .findViewById(R.id.set_time_picker);
            timePicker.setIs24HourView(false);
            Utils.setTimePickerDividerColor(mContext, timePicker);
        }


        if (editingQuietStart) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                timePicker.setHour(quietStartHour);
                timePicker.setMinute(quietStartMinute);
            } else {
                timePicker.setCurrentHour(quietStartHour);

                timePicker.setCurrentMinute(quietStartMinute);
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                timePicker.setHour(quietEndHour);
                timePicker.setMinute(quietEndMinute);
            } else {
                timePicker.setCurrentHour(quietEndHour);
                timePicker.setCurrentMinute(quietEndMinute);
            }
        }

        // Snapshot taken before the change listener is attached, since that listener overwrites
        // the fields on every turn and the cancel path needs the earlier values.
        final int savedStartHour = quietStartHour;
        final int savedStartMinute = quietStartMinute;
        final int savedEndHour = quietEndHour;
        final int savedEndMinute = quietEndMinute;
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (editingQuietStart) {
                    quietStartHour = hourOfDay;
                    quietStartMinute = minute;
                    LogUtils.i("ActivityDeviceSetting", "onTimeChanged start");

                } else {
                    quietEndHour = hourOfDay;
                    quietEndMinute = minute;
                    LogUtils.i("ActivityDeviceSetting", "onTimeChanged end");

                }
            }
        });
        Button okButton = (Button) timeSetDialog.findViewById(R.id.dialog_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishing() == false) {
                    timeSetDialog.dismiss();
                }
                // pendingAction 7 makes setQuietHours cache and show the times without flipping
                // the quiet switch. The listener is removed so later picker changes cannot alter
                // the fields after the request is sent.
                pendingAction = 7;
                timePicker.setOnTimeChangedListener(null);
                sendQuietMode(true);
            }
        });
        timeSetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling clears the pending action, restores the earlier times and detaches
                // the listener; no request is sent.
                pendingAction = 0;
                quietStartHour = savedStartHour;
                quietStartMinute = savedStartMinute;
                quietEndHour = savedEndHour;
                quietEndMinute = savedEndMinute;
                timePicker.setOnTimeChangedListener(null);
            }
        });
        // Skips show() when the reused dialog is already up or the activity is finishing.
        if (!timeSetDialog.isShowing() && !isFinishing()) {
            timeSetDialog.show();
        }
    }

    /**
     * 分享当前设备
     */
    private void showShareHomeDialog() {
        // The share dialog closes only from shareDevice, and only after a non-blank name is sent.
        RobotThreeDialogBuilder dialogBuilder = new RobotThreeDialogBuilder(this).create();
        dialogBuilder.setTitle(getString(R.string.setting_share_device)).setEditHint(getString(R.string.setting_share_device_name))
                .setPositiveButton(getString(R.string.ok), (view -> {
                    shareDevice(dialogBuilder, view);
                }), false)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /*******************************************************************************************************************************************************************
     * 按钮点击事件相关弹框展示
     ******************************************************************************************************************************************************************/


    /**
     * 同步手机时区到设备
     */
    private void showTimeZoneSyncDialog() {
        // Shows the phone's current offset, formatted like GMT+08:00, and on OK sends
        // setDeviceTime; the "set_time" reply triggers another time read.
        RobotDialogBuilder dialogBuilder = new RobotDialogBuilder(this).create();
        int mobile_timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        String tip = getString(R.string.setting_sync_time_current, formatTimeZone(mobile_timezone));
        dialogBuilder.setTitle(getString(R.string.note)).setMessage(tip)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimeOutLoadingDialog();
                        Robot.getMasterRequest().setDeviceTime(AppCache.did);

                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }


    /**
     * 在主线程展示升级确认弹框
     */
    private void showUpgradeConfirmOnUi() {
        // Callers include initData and the "update" launch path, so the dialog is always built on
        // the UI thread.
        runOnUiThread(() -> showUpgradeConfirmDialog());
    }

    /**
     * 零点校准确认弹框
     */
    private void showZeroCalibrationDialog() {
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_zero_calibration_tip))
                .setPositiveButton(getString(R.string.ok), (view) -> startZeroCalibration(view))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 设备工作中，先停止工作再进行零点校准
     */
    private void showStopPlanDialog() {
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(getString(R.string.ok), (view) -> stopPlanAndCalibrate(view))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 恢复出厂设置确认弹框
     */
    private void showResetDialog() {
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_reset_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimeOutLoadingDialog();
                        // Device control type 4 is the factory reset; the "device_ctrl" reply with
                        // ctrltype 4 clears the local caches and calls initData. Type 2 (clear
                        // map) and type 1 (zero calibration) come back through the same handler.
                        Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 4);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }


    /**
     * 展示设备重启弹框
     */
    private void showRestartDeviceDialog() {
        // Confirming clears AppCache and the cached "user" entry, resets the native user info and
        // posts the ScRobotSDK_EXIT event, which logs the user out of the app.
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_restart_device))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppCache.init();
                        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
                        NativeCaller.SetUserInfo(0, "");
                        EventBus.getDefault().post(new MessageEvent("{event=ScRobotSDK_EXIT, info=\"\"}"));
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /*******************************************************************************************************************************************************************
     * 按钮点击事件业务函数
     ******************************************************************************************************************************************************************/


    //设置昵称
    public void showNickNameDialog() {
        // A new builder is made on each open and kept in nickNameDialog so the result handlers can
        // close it. Input is limited to 16 characters and must pass CheckUtil.isValidString; the
        // flag saved to "robot_device_list" before sending records that a device name was edited.
        nickNameDialog = new NickNameDialogBuilder(this).create();
        nickNameDialog.setTitle(getString(R.string.setting_nick_name_title)).setMaxLength(16).setEditText(AppCache.alia)
                .setEditHint(getString(R.string.setting_nick_name_hint))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newNickName = nickNameDialog.getInputText();
                        if (TextUtils.isEmpty(newNickName)) {
                            RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_not_null));
                        } else if (!CheckUtil.isValidString(newNickName)) {
                            RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_not_support));
                        } else {
                            SharedPreferenceUtil.saveToCache(ActivityDeviceSetting.this, "robot_device_list", "robot_device_name", true);
                            showTimeOutLoadingDialog();
                            Robot.getMasterRequest().setDeviceName(AppCache.did, newNickName);
                        }
                    }
                }, false).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showClearHistoryMap() {
        String tip = getString(R.string.home_reset_map);
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(tip)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimeOutLoadingDialog();
                        Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }


    //固件更新加载弹框
    private void showUpdatingDialog() {
        // Not cancellable, so the user cannot dismiss it while the firmware installs.
        // dismissUpdatingDialog sets the field to null, so the next upgrade builds a fresh dialog.
        if (updateDialog == null) {
            updateDialog = new Dialog(this);
            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
            updateDialog.setContentView(view);
            updateDialog.setCancelable(false);
        }
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    //关闭固件更新加载弹框
    private void dismissUpdatingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed even while the activity is finishing.
                if (updateDialog != null) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            }
        });
    }

    //勿扰模式开关
    private void toggleQuietMode() {
        // pendingAction 6 makes setQuietHours flip the switch on success. Enabling shows the time
        // rows at once, while disabling hides them only after the robot confirms.
        LogUtils.i("ActivityDeviceSetting", "setQuietMode");
        pendingAction = 6;
        if (quietSwitch.isChecked()) {
            sendQuietMode(false);
        } else {
            quietTimeLayout.setVisibility(View.VISIBLE);
            sendQuietMode(true);
        }
    }

    //低功耗开关
    private void toggleLowPower() {
        pendingAction = 11;
        if (lowPowerSwitch.isChecked()) {
            setLowPower(false);
        } else {
            setLowPower(true);
        }
    }

    //记忆地图开关
    private void toggleMemoryMap() {
        pendingAction = 4;
        if (memoryMapSwitch.isChecked()) {
            sendMemoryMapSetting(false);
        } else {
            sendMemoryMapSetting(true);
        }
    }

    //语音开关
    private void toggleVoice() {
        // Asks for the opposite of the voice switch's state and resends the current bar volume
        // (progress + 1) with it.
        pendingAction = 2;
        int voiceMode = !voiceSwitch.isChecked() ? 1 : 0;
        List<String> params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add("3");
        params.add("" + voiceMode);
        sendVoiceSetting(!voiceSwitch.isChecked(), voiceSeekBar.getProgress() + 1);
    }

    //设置勿扰模式及时间
    private void sendQuietMode(boolean open) {
        // Sends the enable state with both times in minutes since midnight: 22:00 and 07:00 are
        // sent as 1320 and 420.
        List<String> params = DeviceCommandDispatcher.getInstance().resetParams();
        int quietMode = 0;
        if (open) {
            quietMode = 1;
            params.add(quietMode + "");
        } else {
            params.add("" + quietMode);
        }
        params.add((quietStartHour * 60 + quietStartMinute) + "");
        params.add((quietEndHour * 60 + quietEndMinute) + "");
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setQuietMode(AppCache.did, open, (quietStartHour * 60 + quietStartMinute), (quietEndHour * 60 + quietEndMinute));
    }

    private void showUpgradeConfirmDialog() {
        // Upgrade checks on the cached robot status: one branch shows the low-battery tip and
        // chargeStatus 0 shows the not-charging tip. Only when neither applies does the
        // confirmation, and so startUpgrade, appear.
        if (RobotStatus.getInstance().battary - 100 < 30 && RobotStatus.getInstance().chargeStatus == 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.setting_hasNotEnoughBattey_tip));
        } else if (RobotStatus.getInstance().chargeStatus == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.setting_notCharging_tip));
        } else {
            new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_upgrade_tip))
                    .setPositiveButton(getString(R.string.ok), (view) -> startUpgrade(view))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
    }

    //设置是否自动更新固件
    private void sendUpgradeConfig(int autoUpgrade) {
        // Sends the auto-upgrade setting (1 on, 0 off) by HTTP POST with tag 243, for which
        // onResponse has no case. The switch is updated later from "get_device_info", which
        // handleAutoInstallResponse requests after the "set_upgrade_config" push.
        UpgradeConfigReq.UpgradeConfig upgradeConfig = new UpgradeConfigReq.UpgradeConfig(
                "set_upgrade_config",
                autoUpgrade);

        UpgradeConfigReq upgradeConfigReq = new UpgradeConfigReq(upgradeConfig);
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", upgradeConfigReq.toString(), 243);
    }

    //零点校准
    private void startZeroCalibration(View view) {
        // Device control type 1; its "device_ctrl" reply with ctrltype 1 shows the restart dialog.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 1);
    }

    //先停止工作, 停止后再弹出零点校准
    private void stopPlanAndCalibrate(View view) {
        // The flag must be set before the request, because the "set_mode" or "set_navigation"
        // reply checks it to decide whether to continue to calibration.
        zeroCalibrating = true;
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
    }

    //升级固件
    private void startUpgrade(View view) {
        // upgrading is set before the request goes out, so handleUpgradeStartResponse and
        // handleUpgradeComplete accept the replies to it.
        showUpdatingDialog();
        upgrading = true;
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().upgradeDevice();
    }

    private void finishZeroCalibration() {
        zeroCalibrating = false;
        showZeroCalibrationDialog();
    }

    private void shareDevice(RobotThreeDialogBuilder dialogBuilder, View view) {
        // The input is trimmed first, so a name made only of spaces is rejected as empty and the
        // dialog stays open.
        String shareName = dialogBuilder.getInputText().trim();
        if (TextUtils.isEmpty(shareName)) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.setting_share_device_name_empty));
        } else {
            showTimeOutLoadingDialog();
            Robot.getMasterRequest().setShareDevice(AppCache.uid, AppCache.did, shareName);
            dialogBuilder.dismiss();
        }
    }

    /*******************************************************************************************************************************************************************
     * json 解析 相关接口回调函数操作
     ******************************************************************************************************************************************************************/

    private void handleAutoInstallResponse(final String json) {
        // Handles the "set_upgrade_config" push. Success re-reads device info so
        // handleAutoUpgradeResponse updates the switch from the robot's stored value; on failure
        // nothing changes and the loading dialog is left to its timeout.
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();

            if (result == 0) {
                dismissLoadingDialog();
                //获取设备当前的更新状态
                Robot.getMasterRequest().getDeviceInfo(AppCache.did);

            }
        } catch (Exception e) {
            LogUtils.i("ActivityDeviceSetting", "setAutoInstallResponseJava: " + e);
        }
    }

    /**
     * Handles the "device_ctrl" push. ctrltype 1 shows the restart dialog, 2 deletes the cached
     * memory map, 3 sets AppCache.method_device_ctrl, and 4 resets the local caches, re-enables
     * quiet mode on the robot and reloads through initData. A non-zero result shows "set failed"
     * whatever the type.
     */
    private void handleDeviceCtrlResponse(final String json) {

        try {

            final DeviceCtrl.DataBean dataBean = new Gson().fromJson(json, DeviceCtrl.DataBean.class);
            LogUtils.i("ActivityDeviceSetting", "setDeviceCtrlResponseJava: deviceCtrl " + dataBean);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();

                    int result = dataBean.getCtrltype();

                    if (dataBean.getResult() == 0) {
                        if (result == 1) {
                            showRestartDeviceDialog();
                        } else if (result == 2) {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                            //删除历史地图文件
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                        } else if (result == 3) {
                            AppCache.method_device_ctrl = 1;
                        } else if (result == 4) {
                            SerializUtil.deleteCacheFile(mContext, "planFile");
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            // 清空Cache保存的数据
                            SharedPreferenceUtil.clearCache(mContext, "cleanRobot", "ecoMode", 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", 10);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", 1);
                            // This keeps the robot in line with the quietEnable = 1 just cached,
                            // using the times currently held in the fields.
                            Robot.getMasterRequest().setQuietMode(AppCache.did, true, (quietStartHour * 60 + quietStartMinute), (quietEndHour * 60 + quietEndMinute));

                            initData();
                        }
                    } else {
                        RobotToast.getInstance(ActivityDeviceSetting.this).show(mContext.getString(R.string.set_failed));
                    }
                }

            });


        } catch (Exception e) {

            LogUtils.i("ActivityDeviceSetting", "setDeviceCtrlResponseJava: Exception  " + e);

        }

    }

    //请求权限回调

    private void handleLockDeviceResponse(final String json) {
        // Handles a lock reply for the current robot: a zero result cancels the timeout and lock
        // retries, and during an upgrade it treats the reply as success and returns to
        // ActHomeDevices.
        try {
            JsonParser jsonParser = new JsonParser();

            JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();

            if (new JsonParser().parse(json).getAsJsonObject().get("did").getAsInt() != AppCache.did)
                return;
            if (result == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (messageHandler.hasMessages(1)) {
                            messageHandler.removeMessages(1);
                        }
                        if (messageHandler.hasMessages(2)) {
                            messageHandler.removeMessages(2);
                        }
                        dismissLoadingDialog();
                        if (upgrading) {
                            upgrading = false;
                            AppCache.isConnected = true;
                            RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_success));
                            Intent intent = new Intent(ActivityDeviceSetting.this, ActHomeDevices.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                });

            }

        } catch (Exception e) {

            LogUtils.i("ActivityDeviceSetting", "lockAtDeviceResponseJava: " + e);
        }
    }

    //修改昵称结果
    private void handleNickNameSetResult(final int retCode, String responseData) {
        // Handles HTTP tag 234. On success it updates the screen and AppCache, then posts a
        // ScRobotSDK_UPDATE event carrying the device fields so other listeners see the new alias.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (retCode == 0) {
                    dismissLoadingDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_success));
                    AppCache.alia = newNickName;
                    nickNameText.setText(newNickName);
                    if (nickNameDialog != null) nickNameDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("deviceID", AppCache.did);
                        jsonObject.put("sn", AppCache.devsn);
                        jsonObject.put("alias", AppCache.alia);
                        jsonObject.put("alias", AppCache.alia);
                        jsonObject.put("version", AppCache.version);
                        jsonObject.put("deviceType", AppCache.deviceType);
                        jsonObject.put("ctrlversion", AppCache.ctrlVersion);
                        String response = "{event=ScRobotSDK_UPDATE, info=" + jsonObject.toString() + "}";
                        EventBus.getDefault().post(new MessageEvent(response));
                    } catch (Exception e) {
                        LogUtils.e("ActivityDeviceSetting", "");
                    }
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_failed));
                }
            }
        });
    }

    /**
     * Handles the "get_quiet_time" push. The enabled flag is cached right away; the begin and end
     * minutes are split into the hour and minute fields on the UI thread (end_time 420 gives 7:00)
     * and cached again.
     */
    private void handleQuietTimeResponse(final String json) {
        try {

            final DeviceCtrl.DataBean dataBean = new Gson().fromJson(json, DeviceCtrl.DataBean.class);
            LogUtils.i("ActivityDeviceSetting", "getQuietTimeResponseJava   " + dataBean.getBegin_time() + "===" + dataBean.getEnd_time());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", dataBean.getIs_open());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    quietSwitch.setChecked(dataBean.getIs_open() == 1);
                    if (dataBean.getIs_open() == 1) {
                        quietTimeLayout.setVisibility(View.VISIBLE);

                    } else {

                        quietTimeLayout.setVisibility(View.GONE);
                    }
                    quietStartHour = dataBean.getBegin_time() / 60;
                    quietStartMinute = dataBean.getBegin_time() % 60;

                    quietEndHour = (int) (dataBean.getEnd_time() / 60);
                    quietEndMinute = (int) (dataBean.getEnd_time() % 60);
                    quietStartText.setText(Utils.getFormatTime(ActivityDeviceSetting.this, quietStartHour, quietStartMinute));
                    quietEndText.setText(Utils.getFormatTime(ActivityDeviceSetting.this, quietEndHour, quietEndMinute));
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", quietStartHour * 60 + quietStartMinute);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", quietEndHour * 60 + quietEndMinute);
                }
            });

            dismissLoadingDialog();
        } catch (Exception e) {

            LogUtils.i("ActivityDeviceSetting", "getQuietTimeResponseJava: " + e);
        }
    }

    //根据时区偏移(秒)格式显示：GMT、GMT+08:00、GMT-08:00
    private String formatTimeZone(int offsetSeconds) {
        // The absolute value is taken after dividing, so negative offsets format the same as
        // positive ones: -16200 s gives -270 min, then 270, so "04" and "30" become GMT-04:30.
        // 28800 gives GMT+08:00, and 0 gives plain GMT.
        int minutes = Math.abs(offsetSeconds / 60);
        String hour = String.format("%02d", Integer.valueOf(minutes / 60));
        String minute = String.format("%02d", Integer.valueOf(minutes % 60));
        String timeZone = "GMT";
        if (offsetSeconds > 0) {
            timeZone = "GMT+" + hour + ":" + minute;
        } else if (offsetSeconds < 0) {
            timeZone = "GMT-" + hour + ":" + minute;
        }
        LogUtils.i("ActivityDeviceSetting", "getTimeZone GMT : " + timeZone);
        return timeZone;
    }

    /**
     * Handles the "get_device_info" push: an auto_upgrade of 1 turns the switch on and any other
     * value turns it off, the value is cached, and the updating dialog is closed.
     */
    private void handleAutoUpgradeResponse(final String json) {
        try {

            int autoUpgrade = new JsonParser().parse(json).getAsJsonObject().get("auto_upgrade").getAsInt();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (autoUpgrade == 1) {
                        autoUpgradeSwitch.setChecked(true);
                    } else {
                        autoUpgradeSwitch.setChecked(false);
                    }
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", autoUpgrade);
                }
            });

            dismissUpdatingDialog();

        } catch (Exception e) {
            LogUtils.i("ActivityDeviceSetting", "getDeviceInfoResponseJava: --  " + e);
        }
    }

    /**
     * Handles the "get_voice" push: voiceMode 1 turns the switch and seek bar on, and the 1-based
     * volume sets the bar to volume - 1. The local volume hides the field, which keeps the value
     * restoreSettingsFromCache loaded.
     */
    private void handleVoiceResponse(String json) {

        LogUtils.i("ActivityDeviceSetting", "getDeviceVoiceResponseJava: " + json);
        try {
            dismissLoadingDialog();
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
            int voiceMode = jsonObject.get("voiceMode").getAsInt();
            int volume = jsonObject.get("volume").getAsInt();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    voiceSwitch.setChecked(voiceMode == 1);
                    voiceSeekBar.setEnabled(voiceMode == 1);
                    voiceSeekBar.setProgress(volume - 1);
                    LogUtils.i("ActivityDeviceSetting", "runvolume: " + volume);

                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voiceMode);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", volume);

                }
            });

        } catch (Exception e) {
            LogUtils.i("ActivityDeviceSetting", "getDeviceVoiceResponseJava: " + e);
        }
    }

    /**
     * Handles the "ctrlUpgrade" push, ignored unless upgrading. Success clears the new-version
     * flag and starts device-list polling (message 3) after 30 s. Failure cancels the timeout and
     * ends the upgrade with a toast.
     */
    private void handleUpgradeStartResponse(final String json) {
        if (!upgrading) return;
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();

            if (result == 0) {
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", 0);
                messageHandler.sendEmptyMessageDelayed(3, 30000);
            } else {
                messageHandler.removeMessages(1);
                dismissLoadingDialog();
                upgrading = false;
                RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
            }
        } catch (Exception e) {
            LogUtils.i("ActivityDeviceSetting", "getDeviceInfoResponseJava: --  " + e);
        }
    }

    /**
     * Handles the "set_quiet_time" push: the quiet mode is re-read whatever the result, and only a
     * non-zero result shows a toast.
     */
    private void handleQuietTimeSetResponse(final String json) {
        Robot.getMasterRequest().getQuietMode(AppCache.did);
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
            final int result = jsonObject.get("result").getAsInt();
            LogUtils.i("ActivityDeviceSetting", "setQuietTimeResponseJava: result " + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != 0) {
                        RobotToast.getInstance(ActivityDeviceSetting.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {

            LogUtils.i("ActivityDeviceSetting", "setQuietTimeResponseJava: " + e);
        }
    }

    /**
     * Handles the "get_preference" push: any non-zero memory_map or carpet_turbo value turns its
     * switch on, and the raw values are cached as historyMapEnable and carpetTurboEnable.
     */
    private void handlePreferenceResponse(final int flag, final String json) {
        try {

            final PreferenceRsp preference = new Gson().fromJson(json, PreferenceRsp.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int memory = preference.getMemory_map();
                    int carpet = preference.getCarpet_turbo();

                    if (carpet == 0) carpetTurboSwitch.setChecked(false);
                    else carpetTurboSwitch.setChecked(true);

                    if (memory == 0) memoryMapSwitch.setChecked(false);
                    else memoryMapSwitch.setChecked(true);

                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", carpet);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", memory);

                }
            });

        } catch (Exception e) {

            LogUtils.i("ActivityDeviceSetting", "getDeviceCtrlResponseJava: Exception  " + e);

        }
    }

    /**
     * Handles the "set_preference" push: success re-reads all preferences so the switches follow
     * the robot's state, and failure shows a toast.
     */
    private void handleSetPreferenceResponse(final int flag, final String json) {
        try {
            JsonParser jsonParser = new JsonParser();

            JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
            final int result = jsonObject.get("result").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    if (result == 0) {
                        //重新获取设备偏好设置
                        Robot.getMasterRequest().getDevicePreference(AppCache.did);
                    } else {
                        RobotToast.getInstance(ActivityDeviceSetting.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });

        } catch (Exception e) {

            LogUtils.i("ActivityDeviceSetting", "setDeviceCtrlResponseJava: Exception  " + e);

        }
    }

    /**
     * Handles the device list polled during an upgrade (tag 200 with retCode 0). Entries with a
     * robot id of 0 or less are skipped. For the current robot, the control and software versions
     * fall back to the first versionsInfo entry when not set directly. When VersionUtil.compare
     * finds the running version above latestVersion, polling stops, an update event is posted and
     * the user is logged out. The loop ends at the current robot.
     */
    public void handleDeviceListResponse(int flag, String json) {
        if (flag == 0) {
            try {
                LogUtils.i("ActivityDeviceSetting", "getDeviceListResponseJava");
                DeviceInfoList deviceInfoList = new Gson().fromJson(json, DeviceInfoList.class);
                Iterator<DeviceInfo> deviceInfoIterator = deviceInfoList.getResult().iterator();

                while (deviceInfoIterator.hasNext()) {
                    DeviceInfo info = deviceInfoIterator.next();
                    if (info.getRobotId() <= 0) continue;
                    info.parseVersion();
                    if (info.getRobotId() == AppCache.did) {
                        String ctrlVersion = info.getCtrlVersion() == null ? info.getVersionsInfo().get(0).getCtrlVersion() : info.getCtrlVersion();
                        String softName = info.getSoftVersion() == null ? info.getVersionsInfo().get(0).getVersionName() : info.getSoftVersion();
                        if (VersionUtil.compare(softName, latestVersion) > 0) {
                            if (messageHandler.hasMessages(3)) {
                                messageHandler.removeMessages(3);
                            }
                            messageHandler.removeMessages(1);
                            dismissUpdatingDialog();
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("deviceID", info.getRobotId());
                                jsonObject.put("default", info.isDefault());
                                jsonObject.put("sn", info.getSn());
                                jsonObject.put("alias", info.getNickname());
                                jsonObject.put("alias", info.getNickname());
                                jsonObject.put("version", "" + softName);
                                jsonObject.put("deviceType", info.getDeviceType());
                                jsonObject.put("power_value", "");
                                jsonObject.put("ctrlversion", "" + ctrlVersion);
                                jsonObject.put("mac", "");
                                String response = "{event=ScRobotSDK_UPDATE, info=" + jsonObject.toString() + "}";
                                EventBus.getDefault().post(new MessageEvent(response));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        upgrading = false;
                                        RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.setting_upgrade_success));
                                    }
                                });
                                // After an upgrade the session is reset the same way as in
                                // showRestartDeviceDialog: AppCache, the stored user and native
                                // user info are cleared and ScRobotSDK_EXIT is posted.
                                AppCache.init();
                                SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
                                NativeCaller.SetUserInfo(0, "");

                                EventBus.getDefault().post(new MessageEvent("{event=ScRobotSDK_EXIT, info=\"\"}"));
                            } catch (Exception e) {
                                LogUtils.e("ActivityDeviceSetting", e);
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtils.e("ActivityDeviceSetting", "getDeviceListResponseJava: Exception--->>>>>>> " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the new volume with voice enabled, caches it at once and shows it in a toast.
     * pendingAction 3 lets handleVoiceSetResult put the old volume back if the request fails.
     */
    private void setVolume(int progres) {
        pendingAction = 3;
        List<String> params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add("4");
        params.add(progres + "");
        sendVoiceSetting(true, progres);
        //音量调节提示
        RobotToast.getInstance(mContext).show(getString(R.string.setting_current_volume_value) + progres);
        SharedPreferenceUtil.saveToCache(this.mContext, "cleanRobot", "volume", progres);
    }

    /**
     * Low power goes through device preference type 11 with value 0 or 1; the reply is handled by
     * handleSetPreferenceResponse.
     */
    private void setLowPower(boolean enable) {
        List<String> params = DeviceCommandDispatcher.getInstance().resetParams();
        int quietMode = 0;
        params.add(11 + "");
        if (enable) {
            quietMode = 1;
            params.add("" + quietMode);
        } else {
            params.add("0");
        }
        showTimeOutLoadingDialog();
        setDevicePreferenceJava(11, enable == false ? 0 : 1);
    }

    /**
     * Every voice change, switch or volume, goes through this one request with both the enable
     * state and the 1-based volume.
     */
    private void sendVoiceSetting(boolean open, int progress) {
        LogUtils.i("ActivityDeviceSetting", "setDeviceVoiceJava: -->>> " + open + " ,progress: " + progress);
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDevieVoice(AppCache.did, open, progress);
    }

    /**
     * Handles the "set_voice" push: success re-reads the voice settings from the robot and caches
     * the bar's volume (progress + 1); failure only ends loading.
     */
    private void handleSetVoiceResponse(String json) {
        LogUtils.i("ActivityDeviceSetting", "setDeviceVoiceResponseJava: " + json);
        dismissLoadingDialog();

        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();

            if (result == 0) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //拉取数据
                        Robot.getMasterRequest().getDeviceVoice(AppCache.did);
                        //设置音量
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", voiceSeekBar.getProgress() + 1);
                    }
                });

            }
        } catch (Exception e) {

            LogUtils.i("ActivityDeviceSetting", "setDeviceVoiceResponseJava: " + e);
        }

    }

    //记忆地图

    private void sendMemoryMapSetting(boolean open) {
        // The memory map goes through device preference type 6 with value 0 or 1, so its reply
        // comes back through "set_preference" and a full preference re-read.
        LogUtils.i("ActivityDeviceSetting", "setHistoryMapEnable : " + open);
        List<String> params = DeviceCommandDispatcher.getInstance().resetParams();
        int quietMode = 0;
        params.add("7");
        if (open) {
            quietMode = 1;
            params.add("" + quietMode);
        } else {
            params.add("" + quietMode);
        }
        setDevicePreferenceJava(6, open == false ? 0 : 1);
    }

}
