/*
 * Shows and edits the settings of the robot selected in AppCache.did, and routes the user to
 * related screens such as maps, schedules, restricted areas and upgrades. Requests go out through
 * Robot.getMasterRequest() and RobotNetWork. Answers come back on two paths: onPushMessage, keyed
 * by a method string, and NetJsonMessage/onResponse, keyed by a numeric command. Each path hands
 * off to a handler that updates the switches and texts and caches the values in the "cleanRobot"
 * preference file, which loadSettingsFromCache reads back on resume. Toggle actions record
 * pendingSetType before they send, so the shared result handlers know which switch to flip.
 * Firmware upgrade runs as a state machine on the upgrading flag and the messageHandler timers.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.cleanrobot.bean.MapBean;
import com.quadanex.cleanrobot.main.activity.ActSettingsDevices;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.main.activity.EditAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.home.activity.ActivityDustSettings;
import com.quadanex.cleanrobot.ui.home.activity.AiIdentifyActivity;
import com.quadanex.cleanrobot.ui.home.activity.SettingsMoreActivity;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumables;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryThree;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListThree;
import com.quadanex.cleanrobot.ui.user.ActivityHelp;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.req.UpgradeConfigReq;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;

import app.dialog.MopModeDialog;
import app.dialog.MoppingPatternDialog;
import app.dialog.RobotThreeDialogBuilder;
import app.dialog.VoiceSetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import command.DeviceCommandDispatcher;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDeviceThreeSetting extends BaseActivity {
    private static final String TAG = "ActivityDeviceSetting";
    private Switch autoUpgradeSwitch;
    private TextView nickNameText;
    private TextView didText;
    private Switch carpetTurboSwitch;
    private Switch quietSwitch;
    private Switch edgeSwitch;
    private Switch cleanTwiceSwitch;
    private RelativeLayout quietLayout;
    /**
     * Last workMode taken from a status push. onResume resets it to -1 so that the map-editing
     * entries can tell that no status has arrived since the screen came back.
     */
    private int workMode;
    private ImageView newVersionImage;
    /**
     * True from the moment the user confirms an upgrade until it succeeds, fails or times out. The
     * message-2 and message-3 polling loops reschedule themselves only while it is set, and
     * handleLockResult and handleCtrlUpgradeResponse ignore input while it is false.
     */
    private boolean upgrading = false;
    /**
     * Set only when a vibration-mop level is sent. The next applyPreference shows the "configured"
     * toast once and clears it, so ordinary preference refreshes stay silent.
     */
    private boolean preferenceApplying;
    private RelativeLayout quietSwitchLayout;
    private RelativeLayout carpetTurboLayout;
    private RelativeLayout memoryMapSwitchLayout;
    private RelativeLayout memoryMapLayout;
    private RelativeLayout voiceCtrlLayout;
    private Switch memoryMapSwitch;
    private RelativeLayout voiceSwitchLayout;
    private Switch voiceSwitch;
    private SeekBar volumeSeekBar;
    private RelativeLayout resetMapLayout;
    private RelativeLayout zeroLayout;
    private RelativeLayout upgradeLayout;
    private TextView versionNameText;
    private RelativeLayout resetLayout;
    private RelativeLayout consumablesLayout;
    private RelativeLayout scrubbingLayout;
    private RelativeLayout edgeSwitchLayout;
    private RelativeLayout cleanTwiceSwitchLayout;
    private RelativeLayout deleteLayout;
    private TextView soundSwitchText;
    private TextView scrubbingText;
    private TextView vibrationMopText;
    private View quickMapLayout;
    private RelativeLayout soundSwitchLayout;
    private RelativeLayout nickNameLayout;
    private RelativeLayout timeZoneLayout;
    private TextView timeZoneText;
    private TextView quietText;
    private TextView scheduleText;
    private RelativeLayout carpetTurboSwitchLayout;
    private RelativeLayout autoUpgradeLayout;
    private RelativeLayout autoUpgradeSwitchLayout;

    /**
     * Last status JSON, taken from the launching intent or from a "status" push. onResume replays
     * it through handleStatusPush, and the carpet settings screen receives it as an extra.
     */
    private String pushContent;
    private List<SubscribeTask6090.DataBean.CleanOrder> cleanOrders;
    /**
     * Status-derived gates for the map-editing entries. A map exists only when areaCleanFlag is 1.
     * sweepOrMopping keeps -1 until the first status push, so the wash-mop action is not blocked
     * before then.
     */
    private int areaCleanFlag;
    private int faultCode;
    private int sweepOrMopping = -1;
    /**
     * Kept so that the rename result handlers can close the dialog, but only on success.
     * newNickName holds the text that was sent, so the handlers can show it without reading the
     * dialog again.
     */
    private RobotThreeDialogBuilder nickNameDialog;
    private String newNickName = "";

    /**
     * Tags stored in pendingSetType to say which request is in flight. handleSetPreferenceResult
     * branches on PENDING_VOICE and PENDING_SET_VOICE. handleCarpetHistoryResult branches on
     * PENDING_MAP and PENDING_CARPET.
     */
    private static final int PENDING_VOICE = 2; //声音开关
    private static final int PENDING_SET_VOICE = 3; //设置音量
    private static final int PENDING_MAP = 4; //历史地图
    private static final int PENDING_CARPET = 5; //地毯增压
    private static final int PENDING_TIME = 7;
    private static final int PENDING_QUIET = 6; //勿扰

    /**
     * 0 means no toggle is pending. The result handlers reset it to 0 after acting, and cancelling
     * the quiet-time dialog also sets it to 0.
     */
    private int pendingSetType = 0;
    /**
     * Quiet period defaults of 22:00 to 07:00. Everywhere else these are packed as minutes of the
     * day, hour*60+minute, so the defaults travel as 1320 and 420.
     */
    private int quietStartHour = 22;
    private int quietStartMinute = 0;
    private int quietEndHour = 7;
    private int quietEndMinute = 0;
    /**
     * False until the first status push after onPause or after a mop-pattern change. Only that
     * first push rewrites the mop pattern text, so the user's pick is not overwritten by stale
     * status.
     */
    private boolean statusLoaded;
    /**
     * Chooses which end of the quiet period the shared time picker shows and writes: true for the
     * start, false for the end.
     */
    private boolean quietTimeStartSelected;
    private Dialog updateDialog;
    /**
     * Device volume as last read from the device. The seek bar is zero-based, so progress equals
     * volume - 1. A failed volume change restores the seek bar from this value.
     */
    private int volume;
    private int selectedVolume;
    /**
     * Mop pattern from the status field clean_action. 0 shows the S-shaped text and any other
     * value shows the Y-shaped text. selectedPattern and selectedVibrationLevel hold the dialog
     * choices until the user confirms.
     */
    private int mopPattern;
    private int selectedPattern;
    private int selectedVibrationLevel;
    private TimePicker quietTimePicker;
    private Dialog quietTimeDialog;
    /**
     * Name of the preference file used for every cached setting on this screen.
     * loadSettingsFromCache also spells it out as the literal "cleanRobot", which is the same
     * file.
     */
    private static final String CHANNEL_TAG = "cleanRobot";
    private RelativeLayout scheduleLayout;
    private RelativeLayout mapListLayout;
    private RelativeLayout areaEditorLayout, cleaningRecordLayout;
    private RelativeLayout restrictedAreaLayout;
    /**
     * Set when the remote-control entry sends manual mode. The next status push that reports
     * workMode 2 opens ActivityManualControl and clears it. onStop also clears it, so a late
     * status does not open that screen.
     */
    private boolean manualModePending;


    /**
     * Timer messages for the upgrade flow and the startup queries. 1 is the two-minute upgrade
     * timeout. 2 retries the device lock every 3 s and 3 polls the device list every 1 s, both
     * only while upgrading. 101 fires the batch of setting queries. Each repeating case removes
     * any queued copy of itself before rescheduling, so only one instance of a loop is pending at
     * a time.
     */
    private final WeakHandler messageHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Timeout path: handleUpgradeResult queues this two minutes after the upgrade
                    // is accepted, and handleLockResult removes it once the device answers.
                    upgrading = false;
                    dismissUpgradeDialog();
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this)
                            .show(getString(R.string.setting_upgrade_failed));
                    break;
                case 2:
                    if (upgrading) {
                        // Re-locks the device every 3 s while upgrading. handleLockDeviceResponse
                        // removes this message when a lock for the current did succeeds, which
                        // ends the loop.
                        lockAtDeviceJava(true, AppCache.did);
                        if (ActivityDeviceThreeSetting.this.messageHandler.hasMessages(2)) {
                            ActivityDeviceThreeSetting.this.messageHandler.removeMessages(2);
                        }
                        ActivityDeviceThreeSetting.this.messageHandler.sendEmptyMessageDelayed(2, 3000);
                    }
                    break;
                case 3:
                    if (upgrading) {
                        // Started 30 s after ctrlUpgrade reports success, then repeats every
                        // second until upgrading goes false.
                        getDeviceListJava();
                        if (ActivityDeviceThreeSetting.this.messageHandler.hasMessages(3)) {
                            ActivityDeviceThreeSetting.this.messageHandler.removeMessages(3);
                        }
                        ActivityDeviceThreeSetting.this.messageHandler.sendEmptyMessageDelayed(3, 1000);
                    }
                    break;
                case 101:
                    // The batch of reads that fill the quiet-time, time-zone, preference and
                    // map-list rows. Each answer arrives as its own push and is handled
                    // separately.
                    Robot.getMasterRequest().getQuietMode(AppCache.did);
                    Robot.getMasterRequest().getDeviceTime(AppCache.did);
                    Robot.getMasterRequest().getDevicePreference(AppCache.did);
                    //获取地图列表
                    Robot.getMasterRequest().getMapList(AppCache.did);
                    break;
                default:
                    break;

            }
            return false;
        }
    });
    private RelativeLayout robotLayout;
    private RelativeLayout mapLocationLayout;


    /**
     * Handles the "get_time" push. deviceTime is in seconds and deviceTimezone is an offset in
     * seconds. The row shows the phone's offset, not the device's. When the two offsets differ it
     * sends setDeviceTime, and the "set_time" push then reads the time again, so the loop stops
     * once the offsets agree. Example: phone at UTC+8 gives 28800; a device reporting 0 differs,
     * so the time is pushed. A missing field throws, and the exception is only logged.
     */
    private void getDeviceTimeResponseJava(String s) {
        try {
            LogUtils.e(TAG, "SSSS----" + s);
            dismissLoadingDialog();
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(s).getAsJsonObject();
            int timestamp = json.get("deviceTime").getAsInt();
            int timezone = json.get("deviceTimezone").getAsInt();
            // getOffset at the current instant includes daylight saving, so the value matches the
            // offset in force now, not the zone's standard offset.
            int mobileTimezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timeZoneText.setText(getGmtOffsetText(mobileTimezone));
                }
            });
            // The long literal makes the multiplication 64-bit. Multiplying the int seconds by
            // 1000 in int arithmetic would overflow for any current timestamp.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp * 1000L));
            Log.e(TAG, "getDeviceTimeResponseJava: " + date);
            if (timezone != mobileTimezone) {
                Log.e(TAG, "syncTimeZone: --->>>> mobile timezone: " + mobileTimezone
                        + " ,Device mTimezone: " + timezone);
                Robot.getMasterRequest().setDeviceTime(AppCache.did);
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceTimeResponseJava: Exception: " + e);
        }

    }

    private String systemVersion;

    /**
     * Handles the "upgrade_packet_info" push. It keeps systemVersion in the field that
     * openUpgradePage passes on, updates RobotStatus only with a non-empty version, caches the
     * version, OTA package version and new-version flag, and stores ctrlVersion in AppCache. It
     * then refreshes the version row on the UI thread. If any field is missing, the exception
     * stops the method at that point and only a log line is written.
     */
    private void getUpgradePacketInfoResponseJava(String json) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject response = parser.parse(json).getAsJsonObject();
            systemVersion = response.get("systemVersion").getAsString();
            int newVersion = response.get("newVersion").getAsInt();
            String otaVersion = response.get("otaPackageVersion").getAsString();
            if (!systemVersion.isEmpty()) {
                RobotStatus.getInstance().systemVersion = systemVersion;
            }
            SharedPreferenceUtil.saveToCache(this, CHANNEL_TAG, "systemVersion", systemVersion);
            SharedPreferenceUtil.saveToCache(this.mContext, CHANNEL_TAG, "otaPackageVersion",
                    otaVersion);
            SharedPreferenceUtil.saveToCache(this.mContext, CHANNEL_TAG, "newVersion", newVersion);
            Log.i("info", "getUpgradePacketInfoResponseJava==" + systemVersion);
            String ctrlVersion = response.get("ctrlVersion").getAsString();
            AppCache.ctrlVersion = ctrlVersion;
            runOnUiThread(() -> refreshVersionText(newVersion));
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
        }
    }

    /**
     * Called from onCreate and again after a factory reset (device_ctrl type 4) to re-read voice,
     * upgrade and device info. The "update" extra makes it open the upgrade confirmation first.
     */
    private void initData() {
        Intent intent = getIntent();
        boolean isUpgrade = intent.getBooleanExtra("update", false);
        pushContent = intent.getStringExtra("onPushContent");
        if (isUpgrade) {
            /*新版本标志*/
            scheduleUpgradeCheck();
        }
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().getDeviceVoice(AppCache.did);
        Robot.getMasterRequest().getUpgradePacketInfo(AppCache.did);
        Robot.getMasterRequest().getDeviceInfo(AppCache.did);
    }

    /**
     * Shows the timed loading dialog and sends one preference type/value pair. The
     * "set_preference" push answers it, and handleSetPreferenceCtrlResponse takes over from there.
     */
    private void setDevicePreferenceJava(int type, int value) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }

    private void setQuietHours() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Sends preference type 3 with 1 to enable repeat cleaning and 0 to disable it. The switch
     * itself is refreshed later from the repeatClean field of status pushes.
     */
    private void setTwiceEnable(boolean enable) {
        List<String> array = DeviceCommandDispatcher.getInstance().resetParams();
        array.add("2");
        if (enable) {
            array.add("1");
        } else {
            array.add("0");
        }
        setDevicePreferenceJava(3, enable ? 1 : 0);
    }

    /**
     * Refuses while station_act is 1 or while the dust action is 1 or 2, each with its own toast.
     * Confirming sends device control 2, and the matching "device_ctrl" push deletes the cached
     * memoryMap file.
     */
    private void showClearHistoryMap() {
        if (RobotStatus.getInstance().station_act == 1) {
            RobotToast.getInstance(this.getApplicationContext())
                    .show(getString(R.string.fault_title_2015));
            return;
        }
        if (RobotStatus.getInstance().dustAction == 1
                || RobotStatus.getInstance().dustAction == 2) {
            RobotToast.getInstance(this.getApplicationContext())
                    .show(getString(R.string.settings_dust_now));
            return;
        }
        String tip = getString(R.string.reset_map_clean_plan);
        String title = getString(R.string.home_mode_map);
        new RobotThreeDialogBuilder(this).create().setTitle(title).setMessage(tip).setPositiveButton(getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTimeOutLoadingDialog();
                        Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Shared by the factory-reset and delete-device rows. Confirming sends device control 4, and
     * handleDeviceCtrlResponse type 4 then clears the caches and reloads.
     */
    private void showResetDialog() {
        new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_reset_tip)).setPositiveButton(getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTimeOutLoadingDialog();
                            Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 4);
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Returns early when mResponse is null, so each handler below reads mResponse without its own
     * null check. Several of those handlers read it later on the UI thread.
     */
    @Override
    public void NetJsonMessage(int cmd, String s) {
        super.NetJsonMessage(cmd, s);
        if (mResponse == null) {
            return;
        }
        switch (cmd) {
            //修改昵称
            case 2023:
                handleNickNameResult();
                break;
            case 3025:
                handleCarpetHistoryResult();
                break;
            case 3027:
                handleSetPreferenceResult();
                break;
            case 3504:
                handleMemoryMapDeleted();
                break;
            case 3014:
                handleResetResult();
                break;
            case 3015:
                handleLockResult();
                break;
            case 3022:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadSettingsFromCache();
                    }
                });
                break;
            case 3023:
                handleUpgradeResult();
                break;
            case 3029:
                showSetResult();
                break;
            case 3030:
                handleTimeZoneResponse();
                break;
            case 3034:
                handleSetRestartResult();
                break;
            case 3035:
                setQuietHours();
                break;
            case 3509:
                handleAutoUpgradeSwitch();
                break;
            case 3510:
                handleUpgradeConfigResult();
                break;
            default:
                break;
        }
    }

    /**
     * On success it flips the auto-upgrade switch from its current state and caches the new value.
     * Example: the switch is checked (auto true), so it becomes unchecked and 0 is cached. On
     * failure the switch stays as it was and a network toast shows.
     */
    private void handleUpgradeConfigResult() {
        dismissUpgradeDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    boolean auto = autoUpgradeSwitch.isChecked();
                    autoUpgradeSwitch.setChecked(!auto);
                    SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "autoUpgrade",
                            auto ? 0 : 1);

                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.please_check_net));
                }
            }
        });
    }

    /**
     * Ignored unless an upgrade is running. On result 0 it clears the cached new-version flag and
     * starts device-list polling after 30 s. Otherwise it cancels the timeout, closes both dialogs
     * and ends the upgrade with a failure toast.
     */
    private void handleCtrlUpgradeResponse(String json) {
        if (!upgrading) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(json).getAsJsonObject();
            int result = obj.get("result").getAsInt();
            if (result == 0) {
                SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "newVersion", 0);
                messageHandler.sendEmptyMessageDelayed(3, 30 * 1000);
            } else {
                messageHandler.removeMessages(1);
                dismissLoadingDialog();
                dismissUpgradeDialog();
                upgrading = false;
                RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
        }
    }

    /**
     * On success it offers to go back to the device list through showRestartDialog and shows a
     * success toast; on failure it shows a failure toast.
     */
    private void handleSetRestartResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    showRestartDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
            }
        });
    }

    /**
     * Shows the device's actual offset from the response info. If the request failed, it asks the
     * native layer for the device time instead.
     */
    private void handleTimeZoneResponse() {
        if (mResponse.getResult() == 0) {
            try {
                int acctualTimezone = mResponse.getInfo().get("deviceTimezone").getAsInt();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeZoneText.setText(getGmtOffsetText(acctualTimezone));
                    }
                });
            } catch (Exception e) {
                LogUtils.e(TAG, "getTimeZone", e);
            }
        } else {
            NativeCaller.UserGetDeviceTime();
        }
    }

    /**
     * On success it asks the dispatcher for command 3030, the same code that NetJsonMessage routes
     * to handleTimeZoneResponse. This re-reads the zone after a successful set.
     */
    private void showSetResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                if (mResponse.getResult() == 0) {
                    DeviceCommandDispatcher.getInstance().invokeNative(mContext, 3030, null);
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this)
                            .show(getString(R.string.set_success));
                } else {
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this)
                            .show(getString(R.string.set_failed));
                }
            }
        });
    }

    /**
     * On a successful reset it deletes the plan and map cache files and writes default values for
     * the cached settings. After 1 s it starts a fresh copy of this screen and finishes this one
     * with no animation. The new copy carries no extras, so its initData skips the upgrade prompt
     * and only re-queries the device.
     */
    private void handleResetResult() {
        if (mResponse.getResult() == 0) {
            SerializUtil.deleteCacheFile(this, "planTimeFile");
            SerializUtil.deleteCacheFile(this, "memoryMap");
            SharedPreferenceUtil.clearCache(this, CHANNEL_TAG, "ecoMode", 1);
            SharedPreferenceUtil.saveToCache(this, CHANNEL_TAG, "firstPlan", "");
            SharedPreferenceUtil.saveToCache(this, CHANNEL_TAG, "voiceMode", 1);
            SharedPreferenceUtil.saveToCache(this, CHANNEL_TAG, "ecoMode", 1);
            SharedPreferenceUtil.saveToCache(this, CHANNEL_TAG, "volume", 10);
            SharedPreferenceUtil.saveToCache(this, CHANNEL_TAG, "brokenEnable", 1);
            SharedPreferenceUtil.saveToCache(this, CHANNEL_TAG, "quietEnable", 1);
            SharedPreferenceUtil.saveToCache(this, CHANNEL_TAG, "carpetTurboEnable", 0);
            SharedPreferenceUtil.saveToCache(this, CHANNEL_TAG, "historyMapEnable", 1);
            SharedPreferenceUtil.saveToCache(this, CHANNEL_TAG, "historyTwiceEnable", 1);
            // Posted on the dispatcher's handler rather than run directly, so the restart happens
            // 1 s later, after the reset toast is queued.
            DeviceCommandDispatcher.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_reset_ok));
                    Intent intent = new Intent(mContext, ActivityDeviceThreeSetting.class);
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

    private void handleMemoryMapDeleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success it deletes the cached memoryMap file so that no screen loads the old
                // map.
                if (mResponse.getResult() == 0) {
                    RobotToast.getInstance(mContext)
                            .show(getString(R.string.set_success));
                    SerializUtil.deleteCacheFile(mContext, "memoryMap");
                } else {
                    RobotToast.getInstance(mContext)
                            .show(getString(R.string.set_failed));
                }
            }
        });
    }

    /**
     * A successful upgrade start does three things. It re-selects the device after 45 s, and the
     * resulting lock answer (command 3015) reaches handleLockResult. It arms the two-minute
     * timeout message 1. It clears the cached new-version flag. A failure closes the upgrade
     * dialog and shows a toast.
     */
    private void handleUpgradeResult() {

        if (mResponse.getResult() == 0) {
            DeviceCommandDispatcher.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
            }, 45 * 1000);
            messageHandler.sendEmptyMessageDelayed(1, 2 * 60 * 1000);
            SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "newVersion", 0);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissUpgradeDialog();
                    RobotToast.getInstance(mContext)
                            .show(getString(R.string.setting_upgrade_failed));
                }
            });

        }
    }

    /**
     * Binds every row and sets per-model visibility from AppCache.deviceType. The checks are
     * independent, and none hides a row that an earlier check showed. Example: type 45 hides
     * carpet turbo and the carpet editor, and shows the AI and electrolyte rows. setListeners
     * dereferences many of these fields, so it depends on this method having run first.
     */
    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_device_three_setting);
        setTitleName(R.string.setting_title);
        nickNameLayout = (RelativeLayout) findViewById(R.id.setting_nick_name_layout);
        nickNameText = (TextView) findViewById(R.id.setting_nick_name_text);
        didText = (TextView) findViewById(R.id.setting_did_text);
        timeZoneLayout = (RelativeLayout) findViewById(R.id.setting_time_zone_layout);
        timeZoneText = (TextView) findViewById(R.id.setting_time_zone_text);
        quietSwitchLayout = (RelativeLayout) findViewById(R.id.setting_quiet_switch_layout);
        quietLayout = (RelativeLayout) findViewById(R.id.setting_quiet_layout);
        soundSwitchText = (TextView) findViewById(R.id.setting_Sound_switch_text);
        carpetTurboLayout = (RelativeLayout) findViewById(R.id.setting_carpet_turbo_layout);
        memoryMapSwitchLayout = (RelativeLayout) findViewById(R.id.setting_memory_map_switch_layout);
        voiceSwitchLayout = (RelativeLayout) findViewById(R.id.setting_voice_switch_layout);
        quietSwitch = (Switch) findViewById(R.id.setting_quiet_switch);
        carpetTurboSwitch = (Switch) findViewById(R.id.setting_carpet_turbo_switch);
        memoryMapSwitch = (Switch) findViewById(R.id.setting_memory_map_switch);
        voiceSwitch = (Switch) findViewById(R.id.setting_voice_switch);
        voiceCtrlLayout = (RelativeLayout) findViewById(R.id.setting_voice_ctrl_layout);
        volumeSeekBar = (SeekBar) findViewById(R.id.setting_voice_seek_bar);
        memoryMapLayout = (RelativeLayout) findViewById(R.id.setting_memory_map_layout);
        resetMapLayout = (RelativeLayout) findViewById(R.id.setting_reset_map_layout);
        zeroLayout = (RelativeLayout) findViewById(R.id.setting_zero_layout);
        upgradeLayout = (RelativeLayout) findViewById(R.id.setting_upgrade_layout);
        versionNameText = (TextView) findViewById(R.id.setting_version_name);
        newVersionImage = (ImageView) findViewById(R.id.setting_new_version_image);
        resetLayout = (RelativeLayout) findViewById(R.id.setting_reset_layout);
        consumablesLayout = (RelativeLayout) findViewById(R.id.setting_consumables_layout);
        quietText = (TextView) findViewById(R.id.setting_quiet_text);
        scheduleText = (TextView) findViewById(R.id.setting_mode_schedule_text);
        autoUpgradeLayout = (RelativeLayout) findViewById(R.id.setting_auto_upgrade_layout);
        autoUpgradeSwitchLayout = (RelativeLayout) findViewById(R.id.setting_auto_upgrade_switch_layout);
        autoUpgradeSwitch = (Switch) findViewById(R.id.setting_auto_upgrade_switch);
        mapLocationLayout = (RelativeLayout) findViewById(R.id.setting_map_location_image);
        robotLayout = (RelativeLayout) findViewById(R.id.setting_robot_layout);
        areaEditorLayout = (RelativeLayout) findViewById(R.id.setting_Area_editor_layout);
        mapListLayout = (RelativeLayout) findViewById(R.id.setting_map_list_layout);
        scheduleLayout = (RelativeLayout) findViewById(R.id.setting_mode_schedule_layout);
        cleaningRecordLayout = (RelativeLayout) findViewById(R.id.setting_Cleaning_record_layout);
        restrictedAreaLayout = (RelativeLayout) findViewById(R.id.setting_restricted_area_layout);
        scrubbingLayout = (RelativeLayout) findViewById(R.id.setting_mode_scrubbing_layout);
        soundSwitchLayout = (RelativeLayout) findViewById(R.id.setting_Sound_switch_layout);
        // These rows get their click listener here rather than in setListeners; they are looked up
        // by id without being kept in a field.
        findViewById(R.id.setting_vibration_mop_layout).setOnClickListener(this);
        findViewById(R.id.rl_settings_ai).setOnClickListener(this);
        edgeSwitchLayout = (RelativeLayout) findViewById(R.id.setting_mode_edge_switch_layout);
        cleanTwiceSwitchLayout = (RelativeLayout) findViewById(R.id.setting_clean_twice_switch_layout);
        RelativeLayout cleanTwiceLayout_ismg = (RelativeLayout) findViewById(R.id.setting_clean_twice_layout);
        edgeSwitch = (Switch) findViewById(R.id.setting_mode_edge_switch);
        cleanTwiceSwitch = (Switch) findViewById(R.id.setting_clean_twice_switch);
        deleteLayout = (RelativeLayout) findViewById(R.id.setting_delete_layout);
        scrubbingText = (TextView) findViewById(R.id.setting_mode_scrubbing_text);
        vibrationMopText = (TextView) findViewById(R.id.setting_vibration_mop_text);
        quickMapLayout = findViewById(R.id.setting_quickly_build_map_layout);
        carpetTurboSwitchLayout = (RelativeLayout) findViewById(R.id.setting_carpet_turbo_switch_layout);
        manualLayout = (RelativeLayout) findViewById(R.id.setting_manual_layout);
        electrolyteSwitchLayout = (RelativeLayout) findViewById(R.id.setting_electrolyte_switch_layout);
        electrolyteSwitch = (Switch) findViewById(R.id.setting_electrolyte_switch);
        cleanMopLayout = (RelativeLayout) findViewById(R.id.setting_clean_mop_layout);
        airDryMopLayout = (RelativeLayout) findViewById(R.id.setting_air_dry_mop_layout);
        electrolyteLayout = (RelativeLayout) findViewById(R.id.setting_electrolyte_layout);
        stopUploadMapLayout = (RelativeLayout) findViewById(R.id.setting_stop_upload_map_layout);
        stopUploadMapSwitch = (Switch) findViewById(R.id.setting_stop_upload_map_switch);
        dustLayout = (RelativeLayout) findViewById(R.id.rl_settings_dust);
        findViewById(R.id.rl_share_setting).setOnClickListener(this);
        findViewById(R.id.setting_help_layout).setOnClickListener(this);
        findViewById(R.id.setting_more_layout).setOnClickListener(this);
//		更新UI昵称

        nickNameText.setText(AppCache.alia);
        didText.setText(AppCache.devsn);
        /* 不同机型显示*/
        if (AppCache.deviceType == 3) {
            consumablesLayout.setVisibility(View.GONE);
            autoUpgradeLayout.setVisibility(View.VISIBLE);
            memoryMapLayout.setVisibility(View.GONE);
        }
        if (AppCache.deviceType == 24 || AppCache.deviceType == 15
                || AppCache.deviceType == 45 || AppCache.deviceType == 40) {
            carpetTurboLayout.setVisibility(View.GONE);
        }
        if (AppCache.deviceType == 24 || AppCache.deviceType == 15
                || AppCache.deviceType == 45 || AppCache.deviceType == 40) {
            findViewById(R.id.setting_carpet_editor_layout).setVisibility(View.GONE);
        }
        if (AppCache.deviceType == 24) {
            findViewById(R.id.setting_vibration_mop_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_settings_ai).setVisibility(View.VISIBLE);
        }
        Log.i(TAG, "initViews: AppCache.deviceType " + AppCache.deviceType);
        if (AppCache.deviceType == 45
                || AppCache.deviceType == 24
                || AppCache.deviceType == 21) {
            findViewById(R.id.rl_settings_ai).setVisibility(View.VISIBLE);
        }
        if (AppCache.deviceType == 45) {
            findViewById(R.id.rl_settings_ai).setVisibility(View.VISIBLE);
            electrolyteLayout.setVisibility(View.VISIBLE);
        }
        if (AppCache.deviceType == 41) {
            cleanMopLayout.setVisibility(View.VISIBLE);
            airDryMopLayout.setVisibility(View.VISIBLE);
            electrolyteLayout.setVisibility(View.VISIBLE);
        }
        if (AppCache.deviceType == 48) {
            cleanMopLayout.setVisibility(View.VISIBLE);
            airDryMopLayout.setVisibility(View.VISIBLE);
            electrolyteLayout.setVisibility(View.VISIBLE);
            dustLayout.setVisibility(View.VISIBLE);
        }
        if (AppCache.deviceType == 200) {
            stopUploadMapLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code 2001 comes only from the restricted-area screen. If the user had confirmed
     * pausing a running clean to open it, the clean is resumed through an EventBus "continueClean"
     * event, and the flag is cleared first so that this happens once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001) {
            Log.e(TAG, "onActivityResult:  继续清扫 ");
            if (continueCleanPending) {
                continueCleanPending = false;
                EventBus.getDefault().post(new EventDevsInfo("continueClean"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Dispatches on the clicked view id. Most branches first post a LogMessage to the run log over
     * EventBus. Actions that drive the robot check station_act and dustAction before sending
     * anything.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.setting_nick_name_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置修改昵称\n"));
            showNickNameDialog();

        } else if (id == R.id.setting_time_zone_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置同步时区\n"));
            showTimeSyncDialog();
        } else if (id == R.id.setting_quiet_switch_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置勿扰开关\n"));
            toggleQuietMode();
        } else if (id == R.id.setting_quiet_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置免打扰\n"));
            Intent intent = new Intent(this, ActivityNotDisturb.class);
            startActivity(intent);
        } else if (id == R.id.setting_quiet_time_start_layout) {
            quietTimeStartSelected = true;
            showQuietTimeDialog();
        } else if (id == R.id.setting_quiet_time_end_layout) {
            quietTimeStartSelected = false;
            showQuietTimeDialog();
        } else if (id == R.id.setting_carpet_turbo_switch_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置地毯增压\n"));
            toggleCarpetTurbo();

        } else if (id == R.id.setting_carpet_turbo_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击进入地毯设置\n"));
            Intent intent = new Intent(this.getApplicationContext(), ActSettingsDevices.class);
            intent.putExtra("HandsIntent", "ShowCarpet");
            intent.putExtra("HandsContent", pushContent);
            startActivity(intent);
        } else if (id == R.id.setting_memory_map_switch_layout) {
            toggleMemoryMap();
        } else if (id == R.id.setting_voice_switch_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置语音开关\n"));
            toggleVoice();

        } else if (id == R.id.setting_reset_map_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置重置地图\n"));
            showClearHistoryMap();
        } else if (id == R.id.setting_zero_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置设备标平\n"));
            showZeroCalibrationDialog();
        } else if (id == R.id.setting_upgrade_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置固件升级\n"));
            openUpgradePage();
        } else if (id == R.id.setting_reset_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置恢复出厂\n"));
            showResetDialog();
        } else if (id == R.id.setting_consumables_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置产品耗材\n"));
            startActivity(new Intent(mContext, ActivityConsumables.class));
        } else if (id == R.id.setting_manual_layout) {
            // Debounces repeated taps. After the station and dust guards it marks manual mode as
            // pending and sends it. updateStatus opens the control screen once a status with
            // workMode 2 arrives.
            if (isFastClick()) {
                return;
            }
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置遥控器\n"));
            if (RobotStatus.getInstance().station_act == 1) {
                RobotToast.getInstance(this.getApplicationContext())
                        .show(getString(R.string.fault_title_2015));
                return;
            }
            if (RobotStatus.getInstance().dustAction == 1
                    || RobotStatus.getInstance().dustAction == 2) {
                RobotToast.getInstance(this.getApplicationContext())
                        .show(getString(R.string.settings_dust_now));
                return;
            }
            showTimeOutLoadingDialog();
            manualModePending = true;
            Robot.getMasterRequest().setCleanManualMode(AppCache.did, 10);
        } else if (id == R.id.setting_auto_upgrade_switch_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置自动升级开关\n"));
            // Sends the opposite of the current switch state, 0 when checked and 1 when not. The
            // switch is not flipped here; handleUpgradeConfigResult flips it on success.
            if (autoUpgradeSwitch.isChecked()) {
                sendUpgradeConfig(0);
            } else {
                sendUpgradeConfig(1);
            }
        } else if (id == R.id.setting_map_location_image) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置寻找扫地机\n"));
            showTimeOutLoadingDialog();
            // Device control 3. The "device_ctrl" push for type 3 then shows the look-for-robot
            // dialog.
            Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
        } else if (id == R.id.setting_robot_layout) {
            Intent intent = new Intent(this, ActivityRobotSetting.class);
            startActivity(intent);
        } else if (id == R.id.setting_Area_editor_layout) {
            // Gate order: no map (areaCleanFlag not 1), then faultCode 2112 or workMode 45/47 (the
            // settings_created_map toast), then recharging, then workMode -1, which shows a 2 s
            // loading dialog because no status has been read yet. Cleaning, paused or fault 2110
            // asks to switch to auto mode before ActivityCleanPlan opens.
            LogUtils.d(TAG,"workMode--->" + workMode);
            if (1 != areaCleanFlag) {
                RobotToast.getInstance(this.getApplicationContext())
                        .show(getString(R.string.home_no_map));
                return;
            }
            if (2112 == faultCode || workMode == 45 || workMode == 47) {
                RobotToast.getInstance(this.getApplicationContext())
                        .show(getString(R.string.settings_created_map));
                return;
            }
            if (RobotStatus.getInstance().workMode.isRecharging()) {
                RobotToast.getInstance(this.getApplicationContext())
                        .show(getString(R.string.tip_recharg_not_work));
                return;
            }
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置区域编辑\n"));
            if (-1 == workMode) {
                showTimeOutLoadingDialog(2000);
                return;
            }
            if (RobotStatus.getInstance().workMode.isCleaning() || RobotStatus.getInstance().workMode.isPause()
                    || 2110 == faultCode) {
                ActivityDeviceThreeSetting ctx = this;
                new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.tip_area_cut_work)).setPositiveButton(getString(R.string.ok),
                             v -> ctx.onCleanPlanConfirm(v)).setNegativeButton(getString(R.string.cancel), null).show();
                return;
            }
            Intent intent = new Intent(this, ActivityCleanPlan.class);
            startActivity(intent);

        } else if (id == R.id.setting_restricted_area_layout) {
            // Same gates as the area editor, except that pause does not trigger the dialog.
            // Confirming pauses the robot and sets continueCleanPending, so onActivityResult
            // resumes the clean on return.
            LogUtils.d(TAG,"workMode--->" + workMode);
            if (1 != areaCleanFlag) {
                RobotToast.getInstance(this.getApplicationContext())
                        .show(getString(R.string.home_no_map));
                return;
            }
            if (2112 == faultCode || workMode == 45 || workMode == 47) {
                RobotToast.getInstance(this.getApplicationContext())
                        .show(getString(R.string.settings_created_map));
                return;
            }
            if (RobotStatus.getInstance().workMode.isRecharging()) {
                RobotToast.getInstance(this.getApplicationContext())
                        .show(getString(R.string.tip_recharg_not_work));
                return;
            }
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置虚拟墙\n"));
            if (-1 == workMode) {
                showTimeOutLoadingDialog(2000);
                return;
            }
            // Cleared before any path opens the screen, so that a flag left from an earlier
            // confirmation cannot resume cleaning after a visit where nothing was paused.
            continueCleanPending = false;
            if (RobotStatus.getInstance().workMode.isCleaning() || 2110 == faultCode) {
                ActivityDeviceThreeSetting ctx = this;
                new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.tip_virtual_wall_cut_work)).setPositiveButton(getString(R.string.ok),
                             v -> ctx.onRestrictConfirm(v)).setNegativeButton(getString(R.string.cancel), null).show();
                return;
            }
            startActivityForResult(new Intent(getApplicationContext(), ActivityRestrictArea.class), 2001);

        } else if (id == R.id.setting_quickly_build_map_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置快速建图\n"));
            LogUtils.i(TAG, "mGlobalManInfo--->" + AppCache.mGlobalManInfo.size());
            if (RobotStatus.getInstance().station_act == 1) {
                RobotToast.getInstance(this.getApplicationContext())
                        .show(getString(R.string.fault_title_2015));
                return;
            }
            if (RobotStatus.getInstance().dustAction == 1
                    || RobotStatus.getInstance().dustAction == 2) {
                RobotToast.getInstance(this.getApplicationContext())
                        .show(getString(R.string.settings_dust_now));
                return;
            }
            // AppCache.infoList is refilled from the "get_map_list_info" push, so five or more
            // saved maps blocks quick mapping. While charging, the confirmation sends clean mode
            // 7/1 and closes this screen. Otherwise the user only sees the first-clean notice.
            if (AppCache.infoList.size() >= 5) {
                RobotToast.getInstance(this)
                        .show(getString(R.string.new_map_quickly_full));
            } else if (2112 == faultCode || 2110 == faultCode
                    || workMode == 45 || workMode == 47) {
                RobotToast.getInstance(this.getApplicationContext())
                        .show(getString(R.string.settings_created_map));
            } else if (RobotStatus.getInstance().chargeStatus == 1) {
                final RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(this)
                        .create();
                ActivityDeviceThreeSetting context = this;
                dialog.setTitle(getString(R.string.home_mode_Quick_mapping))
                        .setMessage(getString(R.string.new_map_quickly))
                        .setPositiveButton(getString(R.string.ok), v -> context.onQuickMapConfirm(dialog, v))
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
            } else {
                showFirstCleanDialog();
            }

        } else if (id == R.id.setting_map_list_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置地图列表\n"));
            startActivity(new Intent(mContext, ActivityHistoryMapThree.class));

        } else if (id == R.id.setting_mode_schedule_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置预约\n"));
            startActivity(new Intent(mContext, ActivityPlanListThree.class));

        } else if (id == R.id.setting_Cleaning_record_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置清扫记录\n"));
            startActivity(new Intent(mContext, ActivityHistoryThree.class));

        } else if (id == R.id.setting_mode_edge_switch_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置沿边清扫开关\n"));
            // Any state other than idle asks first. Confirming switches to auto mode, posts
            // "autoClean" and then toggles edge cleaning.
            if (!RobotStatus.getInstance().workMode.isIdle()) {
                ActivityDeviceThreeSetting ctx = this;
                new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.tip_edge_cut_work)).setPositiveButton(getString(R.string.ok),
                                v -> ctx.onCleanConfirm(v)).setNegativeButton(getString(R.string.cancel), null).show();
            } else {
                toggleEdgeClean();
            }

        } else if (id == R.id.setting_clean_twice_switch_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置二次清扫开关\n"));
            toggleTwiceClean();
        } else if (id == R.id.setting_mode_scrubbing_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置拖地模式\n"));
            // Any workMode other than 0 asks before the pattern dialog opens. This includes -1,
            // the value right after resume before a status arrives.
            if (workMode != 0) {
                ActivityDeviceThreeSetting ctx = this;
                new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                        .setPositiveButton(getString(R.string.ok), v -> ctx.onAutoCleanConfirm(v))
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
            } else {
                showPatternDialog();
            }
        } else if (id == R.id.setting_vibration_mop_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置震动拖布\n"));
            showVibrationMopDialog();

        } else if (id == R.id.setting_delete_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置删除设备\n"));
            // Delete uses the same dialog as factory reset, so it sends device control 4.
            showResetDialog();

        } else if (id == R.id.setting_Sound_switch_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置音量\n"));
            showVolumeDialog();

        } else if (id == R.id.rl_share_setting) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置分享设备\n"));
            Intent intent = new Intent(getApplicationContext(), ActShareDevices.class);
            startActivity(intent);
        } else if (id == R.id.setting_help_layout) {
            startActivity(new Intent(this, ActivityHelp.class));

        } else if (id == R.id.setting_carpet_editor_layout) {
            // Shares the no-map and mapping gates with the area editor, but has no recharge or
            // workMode -1 check. While cleaning or under fault 2110, confirming pauses the robot
            // and opens EditAct 2 s later.
            if (1 != areaCleanFlag) {
                RobotToast.getInstance(this.getApplicationContext())
                        .show(getString(R.string.home_no_map));
                return;
            }
            if (2112 == faultCode
                    || workMode == 45 || workMode == 47) {
                RobotToast.getInstance(this.getApplicationContext())
                        .show(getString(R.string.settings_created_map));
                return;
            }
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置地毯编辑\n"));
            if (RobotStatus.getInstance().workMode.isCleaning() || 2110 == faultCode) {
                ActivityDeviceThreeSetting ctx = this;
                new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                        .setPositiveButton(getString(R.string.ok), v -> ctx.onFakePauseConfirm(v))
                        .setNegativeButton(getString(R.string.cancel),
                        null)
                        .show();
            } else {

                startActivity(new Intent(getApplicationContext(), EditAct.class));
            }
        } else if (id == R.id.setting_more_layout) {
            startActivity(new Intent(getApplicationContext(), SettingsMoreActivity.class));

        } else if (id == R.id.setting_clean_mop_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击清洗拖布\n"));
            onCleanMopClick();

        } else if (id == R.id.setting_air_dry_mop_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击烘干拖布\n"));
            onAirDryMopClick();

        } else if (id == R.id.setting_electrolyte_switch_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$设置电解水开关\n"));
            toggleElectrolyte();

        } else if (id == R.id.rl_settings_dust) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击集尘设置\n"));
            openDustSettings();

        } else if (id == R.id.rl_settings_ai) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击AI智能识别\n"));
            openAiIdentify();

        }
    }

    private void openAiIdentify() {
        Intent intent = new Intent(getApplicationContext(), AiIdentifyActivity.class);
        startActivity(intent);
    }

    private void openDustSettings() {
        Intent intent = new Intent(getApplicationContext(), ActivityDustSettings.class);
        startActivity(intent);
    }

    private RelativeLayout cleanMopLayout;
    private RelativeLayout airDryMopLayout;
    private RelativeLayout electrolyteSwitchLayout;
    private RelativeLayout electrolyteLayout;
    private Switch electrolyteSwitch;
    /**
     * Raw electrolysis preference from the device. toggleElectrolyte sends 1 when this is 0 and 0
     * otherwise.
     */
    private int electrolysisState;
    /**
     * Vibrating-mop preference from the device: 0 off, 2 normal and 3 powerful, as
     * getVibrationMopText labels them.
     */
    private int vibrationMopMode;
    private RelativeLayout stopUploadMapLayout;
    private Switch stopUploadMapSwitch;
    private RelativeLayout dustLayout;
    private RelativeLayout manualLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Closes the upgrade dialog before the window goes away. dismissUpgradeDialog posts to the
        // UI thread and skips the dismiss if the activity is already finishing.
        dismissUpgradeDialog();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Makes the first status push after returning refresh the mop pattern text again.
        statusLoaded = false;
    }

    /**
     * Drops pushes whose did is not the current device. A push whose body fails to parse is not
     * dropped; it continues to the routing below. "status" is checked on its own, then the other
     * method strings go through one else-if chain, each to its handler.
     */
    @Override
    public void onPushMessage(String s, String jsonContent) {
        super.onPushMessage(s, jsonContent);
        try {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(jsonContent).getAsJsonObject();
            int did = json.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e(TAG, "onPushMessege: --->>tag ; " + s + " , " + jsonContent);

        if (TextUtils.equals(s, "status")) {
            pushContent = jsonContent;
            handleStatusPush(jsonContent);
        }
        if (TextUtils.equals(s, "lock_device")) {
            Log.i(TAG, "onPushMessege: ---->> METHOD_SET_MODE METHOD_LOCK_DEVICE " + jsonContent);
            handleLockDeviceResponse(jsonContent);
        } else if (TextUtils.equals(s, "set_mode")
                || TextUtils.equals(s, "set_navigation")) {
            Log.i(TAG, "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION "
                    + jsonContent);
            dismissLoadingDialog();
        } else if (TextUtils.equals(s, "get_preference")) {
            dismissLoadingDialog();
            handleGetPreferenceResponse(0, jsonContent);
        } else if (TextUtils.equals(s, "set_preference")) {
            handleSetPreferenceCtrlResponse(0, jsonContent);
        } else if (TextUtils.equals(s, "device_ctrl")) {
            handleDeviceCtrlResponse(jsonContent);
        } else if (TextUtils.equals(s, "get_time")) {
            getDeviceTimeResponseJava(jsonContent);
        } else if (TextUtils.equals(s, "get_quiet_time")) {
            handleQuietTimeResponse(jsonContent);
        } else if (TextUtils.equals(s, "set_quiet_time")) {
            handleSetQuietTimeResponse(jsonContent);
            // Re-reads the quiet settings after a set. handleSetQuietTimeResponse issues the same
            // request, so two reads go out.
            Robot.getMasterRequest().getQuietMode(AppCache.did);
        } else if (TextUtils.equals(s, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(jsonContent);
        } else if (TextUtils.equals(s, "ctrlUpgrade")) {
            handleCtrlUpgradeResponse(jsonContent);
        } else if (TextUtils.equals(s, "set_upgrade_config")) {
            handleAutoInstallResponse(jsonContent);
        } else if (TextUtils.equals(s, "get_device_info")) {
            LogUtils.d(TAG, "TTT设备ip地址==" + jsonContent);
            handleAutoUpgradeResponse(jsonContent);
        } else if (TextUtils.equals(s, "get_voice")) {
            handleGetVoiceResponse(jsonContent);
        } else if (TextUtils.equals(s, "set_voice")) {
            handleSetVoiceResponse(jsonContent);
        } else if (TextUtils.equals(s, "set_time")) {
            // Completes the time-sync loop: after a set, the time is read again so
            // getDeviceTimeResponseJava can compare the offsets once more.
            Robot.getMasterRequest().getDeviceTime(AppCache.did);
        } else if (TextUtils.equals(s, "sweeper-robot-center/app/unbind")) {
            Log.i(TAG, "onPushMessege: ---->> METHOD_USER_UNBIND_ROBOT" + jsonContent);
            handleUnbindResponse(jsonContent);
        } else if (TextUtils.equals(s, "get_plan_order")) {
            handlePlanOrderResponse(jsonContent);
        } else if (TextUtils.equals(s, "get_map_list_info")) {
            //获取地图列表信息
            MapBean mapBean = new Gson().fromJson(jsonContent, MapBean.class);
            if (mapBean != null) {
                // Rebuilt from scratch on each push, so the quick-map limit counts only the maps
                // in the latest list.
                AppCache.infoList.clear();
                for (MapBean.MapsInfo mapInfo : mapBean.getMapsInfo()) {
                    HistoryMapInfo historyMapInfo = new HistoryMapInfo();
                    historyMapInfo.setmMapName(mapInfo.getMapName());
                    historyMapInfo.setmMapHeadId((int) mapInfo.getMapID());
                    //地图名称或地图id重复暂时没处理
                    AppCache.infoList.add(historyMapInfo);
                }
            }
        } else if (TextUtils.equals(s, "set_station_action")) {
            new Gson().fromJson(jsonContent, DeviceCtrl.DataBean.class).getResult();
        }

    }

    private boolean continueCleanPending;

    /**
     * Routes HTTP-style responses by request code: 230 to the unbind result and 234 to the rename
     * result.
     */
    @Override
    public void onResponse(int from, int result, String s) {
        super.onResponse(from, result, s);
        Log.i(TAG, "onResponse: cmd: " + from + " , code: " + result + " , " + s);

        switch (from) {

            case 230:
                handleUnbindResult(s);
                break;
            case 234:
                handleNickNameSetResponse(result, s);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the lock retry loop, which runs only while upgrading. loadSettingsFromCache fills
        // the UI from the cache at once. workMode is reset to -1 before the saved status is
        // replayed, so a replayed push sets it again. Message 101 then sends the live queries.
        messageHandler.sendEmptyMessage(2);
        loadSettingsFromCache();
        workMode = -1;
        if (pushContent != null) {
            handleStatusPush(pushContent);
        }
        Robot.getMasterRequest().getUpgradePacketInfo(AppCache.did);

        messageHandler.sendEmptyMessageAtTime(101, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Prevents a status that arrives after the screen is hidden from opening the
        // manual-control screen.
        manualModePending = false;
        dismissLoadingDialog();
    }

    @Override
    protected void setListeners() {
        soundSwitchLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        timeZoneLayout.setOnClickListener(this);
        quietSwitchLayout.setOnClickListener(this);
        quietLayout.setOnClickListener(this);
        carpetTurboSwitchLayout.setOnClickListener(this);
        manualLayout.setOnClickListener(this);
        carpetTurboLayout.setOnClickListener(this);
        memoryMapSwitchLayout.setOnClickListener(this);
        voiceSwitchLayout.setOnClickListener(this);
        resetMapLayout.setOnClickListener(this);
        zeroLayout.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        consumablesLayout.setOnClickListener(this);
        autoUpgradeSwitchLayout.setOnClickListener(this);
        restrictedAreaLayout.setOnClickListener(this);
        areaEditorLayout.setOnClickListener(this);
        mapListLayout.setOnClickListener(this);
        scheduleLayout.setOnClickListener(this);
        cleaningRecordLayout.setOnClickListener(this);
        edgeSwitchLayout.setOnClickListener(this);
        cleanTwiceSwitchLayout.setOnClickListener(this);
        mapLocationLayout.setOnClickListener(this);
        robotLayout.setOnClickListener(this);
        scrubbingLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        quickMapLayout.setOnClickListener(this);
        findViewById(R.id.setting_carpet_editor_layout).setOnClickListener(this);
        electrolyteSwitchLayout.setOnClickListener(this);
        cleanMopLayout.setOnClickListener(this);
        airDryMopLayout.setOnClickListener(this);
        dustLayout.setOnClickListener(this);
        // Lambda wrapper so that the station-upload switch reaches onStationUploadChecked with the
        // button and its new state.
        stopUploadMapSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onStationUploadChecked(buttonView, isChecked);
        });
        // The thumb offset is a quarter of the thumb width. Only the end of a drag sends a value:
        // progress is zero-based, so progress 4 is sent as volume 5.
        volumeSeekBar.setThumbOffset(volumeSeekBar.getThumb().getIntrinsicWidth() / 4);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setVolume(seekBar.getProgress() + 1);
            }
        });
    }

    /**
     * @param buttonView 按钮
     * @param isChecked  选中状态
     */
    private void onStationUploadChecked(CompoundButton buttonView, boolean isChecked) {
        // isPressed is true only for a touch by the user. applyPreference calls setChecked on this
        // switch too, and without this check that refresh would send preference 20 straight back
        // to the device.
        if (buttonView.isPressed()) {
            showTimeOutLoadingDialog();
            Robot.getMasterRequest().setDevicePreference(AppCache.did, 20, buttonView.isChecked() ? 1 : 0);
        }
    }

    /**
     * Blocked while station_act is 1 or the dust action is 1 or 2. The robot must be charging
     * (chargeStatus 1). If station_act is 2 the dialog offers to stop (station action 0);
     * otherwise it offers to start drying (station action 2).
     */
    private void onAirDryMopClick() {
        if (RobotStatus.getInstance().station_act == 1) {
            RobotToast.getInstance(this.getApplicationContext())
                    .show(getString(R.string.fault_title_2015));
            return;
        }
        if (RobotStatus.getInstance().dustAction == 1
                || RobotStatus.getInstance().dustAction == 2) {
            RobotToast.getInstance(this.getApplicationContext())
                    .show(getString(R.string.settings_dust_now));
            return;
        }
        if (RobotStatus.getInstance().chargeStatus == 1) {
            if (RobotStatus.getInstance().station_act == 2) {
                new RobotThreeDialogBuilder(ActivityDeviceThreeSetting.this).create()
                        .setMessage(getString(R.string.setting_stop_air_dry_mop_dialog))
                        .setPositiveButton(getString(R.string.ok), v -> onStationStopConfirm(v))
                        .setNegativeButton(getString(R.string.cancel), null).show();
            } else {
                new RobotThreeDialogBuilder(ActivityDeviceThreeSetting.this).create()
                        .setMessage(getString(R.string.setting_air_dry_mop_dialog))
                        .setPositiveButton(getString(R.string.ok), v -> onStationDryConfirm(v))
                        .setNegativeButton(getString(R.string.cancel), null).show();
            }
        } else {
            RobotToast.getInstance(mContext)
                    .show(getString(R.string.setting_air_dry_mop_hint));
        }

    }

    /**
     * Asks for the opposite of the current state. The switch changes only when
     * handleCarpetHistoryResult sees success for PENDING_CARPET.
     */
    private void toggleCarpetTurbo() {
        pendingSetType = PENDING_CARPET;
        if (carpetTurboSwitch.isChecked()) {
            setCarpetTurbo(false);//地毯
        } else {
            setCarpetTurbo(true);
        }
    }

    /**
     * Blocked during dust action 1 or 2. sweepOrMopping 0 shows the no-mop toast. back_to_wash 1
     * shows the tip toast. Otherwise confirming sends station action 1.
     */
    private void onCleanMopClick() {
        if (RobotStatus.getInstance().dustAction == 1
                || RobotStatus.getInstance().dustAction == 2) {
            RobotToast.getInstance(this.getApplicationContext())
                    .show(getString(R.string.settings_dust_now));
            return;
        }
        if (sweepOrMopping == 0) {
            RobotToast.getInstance(this.getApplicationContext())
                    .show(getString(R.string.settings_clean_mop_no));
        } else {
            if (RobotStatus.getInstance().back_to_wash == 1) {
                RobotToast.getInstance(this)
                        .show(getString(R.string.setting_clean_map_tip));
            } else {
                new RobotThreeDialogBuilder(this).create()
                        .setMessage(getString(R.string.setting_clean_mop_dialog))
                        .setPositiveButton(getString(R.string.ok), v -> onStationWashConfirm(v))
                        .setNegativeButton(getString(R.string.cancel), null).show();
            }
        }
    }

    //监听开关打开，关闭
    private void toggleEdgeClean() {
        // Sends clean mode 0/4 when the switch is on and 1/4 when it is off. The switch is not
        // touched here; updateStatus checks it later when workMode is 25 to 29.
        showTimeOutLoadingDialog();
        if (edgeSwitch.isChecked()) {
            Robot.getMasterRequest().setCleanMode(AppCache.did, 0, 4);
        } else {
            Robot.getMasterRequest().setCleanMode(AppCache.did, 1, 4);
        }
    }

    private void toggleElectrolyte() {
        if (RobotStatus.getInstance().station_act == 1) {
            RobotToast.getInstance(this.getApplicationContext())
                    .show(getString(R.string.fault_title_2015));
            return;
        }
        if (RobotStatus.getInstance().dustAction == 1
                || RobotStatus.getInstance().dustAction == 2) {
            RobotToast.getInstance(this.getApplicationContext())
                    .show(getString(R.string.settings_dust_now));
            return;
        }
        // Preference 19 carries the opposite of the last-read electrolysis state. applyPreference
        // updates the switch after the device confirms.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDevicePreference(AppCache.did, 19,
                electrolysisState != 0 ? 0 : 1);

    }

    /**
     * Clean mode 0/0. Used before opening screens that need the robot out of its current task.
     */
    private void setAutoCleanMode() {
        Robot.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
    }

    /**
     * Preference 6 with the opposite state. handleCarpetHistoryResult flips the switch for
     * PENDING_MAP on success.
     */
    private void toggleMemoryMap() {
        pendingSetType = PENDING_MAP;
        if (memoryMapSwitch.isChecked()) {
            setMemoryMap(false);
        } else {
            setMemoryMap(true);
        }
    }

    /**
     * Sends the opposite on/off state with the currently stored start and end times.
     */
    private void toggleQuietMode() {
        LogUtils.i(TAG, "setQuietMode");
        pendingSetType = PENDING_QUIET;
        if (quietSwitch.isChecked()) {
            setQuietMode(false);
        } else {
            setQuietMode(true);
        }
    }

    private void toggleTwiceClean() {
        // For device type 41, turning repeat cleaning off is refused while faultCode is 2109,
        // preferType is 0 and the switch is on. Every other case sends the opposite of the switch
        // state.
        if (AppCache.deviceType == 41) {
            //安卓设备已启动二次清扫的时候不允许关闭二次清扫
            if ((RobotStatus.getInstance().faultCode == 2109) && (RobotStatus.getInstance().preferType == 0) && cleanTwiceSwitch.isChecked()) {
                RobotToast.getInstance(this.getApplicationContext())
                        .show(getString(R.string.setting_robot_repeat_cleaning));
            } else {
                setTwiceEnable(!cleanTwiceSwitch.isChecked());
            }
        } else {
            setTwiceEnable(!cleanTwiceSwitch.isChecked());
        }
    }

    private void showVibrationMopDialog() {
        // Maps the device value to a picker index: 2 to 0, 3 to 1, anything else (including 0) to
        // 2. onVibrationSelected reverses this mapping.
        selectedVibrationLevel = vibrationMopMode == 2 ? 0 : vibrationMopMode == 3 ? 1 : 2;
        MopModeDialog dialog = new MopModeDialog(this, getVibrationMopText(vibrationMopMode));
        dialog.show();
        ActivityDeviceThreeSetting ctx = this;
        dialog.setSelectListener(level -> ctx.setVibrationLevel(level));
        dialog.setCancelListener(dialog::dismiss);
        dialog.setConfirmListener(() -> ctx.onVibrationSelected(dialog));
    }

    /**
     * Sends the opposite of the voice switch together with the current seek-bar volume. Example:
     * switch on and progress 6 sends off with volume 7.
     */
    private void toggleVoice() {
        pendingSetType = PENDING_VOICE;
        int isOn = voiceSwitch.isChecked() ? 0 : 1;
        List<String> params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add("3");
        params.add("" + isOn);
        setDeviceVoice(!voiceSwitch.isChecked(), volumeSeekBar.getProgress() + 1);
    }

    /**
     * 弹出第一次梳打扫窗口
     */
    private void showFirstCleanDialog() {
        // Notice only: OK and cancel both just close the dialog, and nothing is sent.
        RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(this).create();
        dialog.resetTitle();
        dialog.setTitle(getString(R.string.note)).setMessage(
                getString(R.string.home_first_clean_3)).setPositiveButton(getString(R.string.ok),
                v -> dismissDialogOnClick(dialog, v)).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Created once and reused. It cannot be cancelled, so only dismissUpgradeDialog closes it.
     * That method nulls the field, so the next call builds a new dialog.
     */
    private void showUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new Dialog(this);
            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_update, null);
            updateDialog.setContentView(view);
            updateDialog.setCancelable(false);
        }
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    /**
     * One dialog serves both ends of the quiet period; quietTimeStartSelected picks which pair of
     * fields the picker shows and edits. The picker writes into those fields as it turns. OK sends
     * the picked times with quiet mode on. Cancel restores the earlier times and detaches the
     * listener.
     */
    private void showQuietTimeDialog() {
        if (quietTimeDialog == null) {
            quietTimeDialog = new Dialog(this);
            quietTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            quietTimeDialog.setContentView(R.layout.dialog_time_set);
            quietTimeDialog.setCanceledOnTouchOutside(true);
            quietTimePicker = (TimePicker) quietTimeDialog.findViewById(R.id.set_time_picker);
            quietTimePicker.setIs24HourView(false);
        }
        if (quietTimeStartSelected) {
            // setHour/setMinute exist from API 23 (M). Older releases need the deprecated
            // setCurrentHour/setCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                quietTimePicker.setHour(quietStartHour);
                quietTimePicker.setMinute(quietStartMinute);
            } else {
                quietTimePicker.setCurrentHour(quietStartHour);
                quietTimePicker.setCurrentMinute(quietStartMinute);
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                quietTimePicker.setHour(quietEndHour);
                quietTimePicker.setMinute(quietEndMinute);
            } else {
                quietTimePicker.setCurrentHour(quietEndHour);
                quietTimePicker.setCurrentMinute(quietEndMinute);
            }
        }
        // Captured fresh on each opening, so that cancel restores the values from before this
        // opening even though the listener writes the fields live.
        final int savedStartHour = quietStartHour;
        final int savedStartMinute = quietStartMinute;
        final int savedEndHour = quietEndHour;
        final int savedEndMinute = quietEndMinute;
        quietTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (quietTimeStartSelected) {
                    quietStartHour = hourOfDay;
                    quietStartMinute = minute;
                    LogUtils.i(TAG, "onTimeChanged start");
                } else {
                    quietEndHour = hourOfDay;
                    quietEndMinute = minute;
                    LogUtils.i(TAG, "onTimeChanged end");
                }
            }
        });
        Utils.setTimePickerDividerColor(mContext, quietTimePicker);
        Button buttonOK = (Button) quietTimeDialog.findViewById(R.id.dialog_ok_button);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    quietTimeDialog.dismiss();
                }
                // The fields already hold the picked times, so setQuietMode(true) sends them.
                // Detaching the listener stops later picker changes from moving the fields.
                pendingSetType = PENDING_TIME;
                quietTimePicker.setOnTimeChangedListener(null);
                setQuietMode(true);
            }
        });
        quietTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingSetType = 0;
                quietStartHour = savedStartHour;
                quietStartMinute = savedStartMinute;
                quietEndHour = savedEndHour;
                quietEndMinute = savedEndMinute;
                quietTimePicker.setOnTimeChangedListener(null);
            }
        });
        if (!quietTimeDialog.isShowing() && !isFinishing()) {
            quietTimeDialog.show();
        }
    }

    /**
     * Shows the phone's current GMT offset. Confirming sends setDeviceTime, and the "set_time"
     * push then re-reads the device time.
     */
    private void showTimeSyncDialog() {
        RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(this).create();
        int mobileTimezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        final String gmtString = getGmtOffsetText(mobileTimezone);
        dialog.setTitle(getString(R.string.note)).setMessage(
                getString(R.string.setting_sync_time_current, gmtString)).setPositiveButton(
                        getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        showTimeOutLoadingDialog();
                        Robot.getMasterRequest().setDeviceTime(AppCache.did);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void scheduleUpgradeCheck() {
        ActivityDeviceThreeSetting ctx = this;
        // Posts the upgrade confirmation to the UI thread so that the dialog is shown from there
        // even when this is called during initData.
        runOnUiThread(() -> ctx.confirmUpgrade());
    }

    /**
     * Confirming sends device control 1. The type-1 "device_ctrl" push then shows
     * showRestartDialog.
     */
    private void showZeroCalibrationDialog() {
        ActivityDeviceThreeSetting ctx = this;
        new RobotThreeDialogBuilder(this)
                .create().setTitle(getString(R.string.setting_zero_calibration_three))
                .setMessage(getString(R.string.setting_zero_calibration_three_text))
                .setPositiveButton(getString(R.string.ok), v -> ctx.onRestartConfirm(v))
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showRestartDialog() {
        ActivityDeviceThreeSetting ctx = this;
        // OK goes back to the device list with CLEAR_TOP and finishes this screen; cancel stays
        // here.
        new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_restart_device)).setPositiveButton(
                        getString(R.string.ok), v -> ctx.onHomeDevicesConfirm(v))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 把缓存中保存的设备参数设置到UI
     */
    private void loadSettingsFromCache() {
        requestPlanOrders();
        volume = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "volume", 0);
        int planCount = SharedPreferenceUtil
                .getFromCache(mContext, "cleanRobot", "planCount", 0);
        int voiceMode = SharedPreferenceUtil.getFromCache(mContext, CHANNEL_TAG, "voiceMode", 0);
        int quietEnable = SharedPreferenceUtil.getFromCache(mContext, CHANNEL_TAG, "quietEnable", 1);
        int quietStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "quietStart", quietStartHour * 60 + quietStartMinute);
        int quietEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "quietEnd", quietEndHour * 60 + quietEndMinute);
        int carpetTurboEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "carpetTurboEnable", 0);
        int histroyMapEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "historyMapEnable", 1);
        int histroyTwiceEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "historyTwiceEnable", 1);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, CHANNEL_TAG,
                "newVersion", 0);
        String version = SharedPreferenceUtil.getFromCache(this, CHANNEL_TAG, "systemVersion");
        final int edgeCleanType = SharedPreferenceUtil
                .getFromCache(this, CHANNEL_TAG, "Type_edge", 0);
        edgeSwitch.setChecked(edgeCleanType == 1);
        carpetTurboSwitch.setChecked(carpetTurboEnable == 1);
        memoryMapSwitch.setChecked(histroyMapEnable == 1);
        quietSwitch.setChecked(quietEnable == 1);
        cleanTwiceSwitch.setChecked(histroyTwiceEnable == 0);
        volumeSeekBar.setProgress(volume - 1);

        //预约计划
        if (planCount == 0) {
            scheduleText.setText(getResources().getString(R.string.No_appointment));
        } else {
            scheduleText.setText(getString(R.string.appointment_task_count, "" + planCount));
        }


        if (!TextUtils.isEmpty(version)) {
            if (version.contains(".")) {
                String[] splitString = version.split("\\.");
                try {
                    Log.i("info", "isEmptyversion2==" + version);
                    versionNameText
                            .setText(splitString[0] + "." + splitString[1] + "." + splitString[2]);

                } catch (Exception e) {
                    versionNameText.setText(version);
                }
            } else {
                versionNameText.setText(version);
            }
        }
        if (newVersion == 1) {
            newVersionImage.setVisibility(View.VISIBLE);
        } else {
            newVersionImage.setVisibility(View.GONE);
        }
        if (voiceMode == 1) {
            voiceSwitch.setChecked(true);
            volumeSeekBar.setEnabled(true);
        } else {
            voiceSwitch.setChecked(false);
            volumeSeekBar.setEnabled(false);
        }
        quietStartHour = quietStart / 60;
        quietStartMinute = quietStart % 60;
        quietEndHour = quietEnd / 60;
        quietEndMinute = quietEnd % 60;

    }

    private void openUpgradePage() {

        Intent intent = new Intent(this, UpgradeActivity.class);
        intent.putExtra("Firmware", systemVersion);
        startActivity(intent);
    }


    /**
     * Times are sent as minutes of the day: 22:30 becomes 1350 and 07:00 becomes 420. The
     * "set_quiet_time" push then re-reads the settings, which refreshes the switch and the text.
     */
    private void setQuietMode(boolean isOn) {
        List<String> params = DeviceCommandDispatcher.getInstance().resetParams();
        if (isOn) {
            params.add("1");
        } else {
            params.add("0");
        }
        params.add("" + (quietStartHour * 60 + quietStartMinute));
        params.add("" + (quietEndHour * 60 + quietEndMinute));
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setQuietMode(AppCache.did, isOn, quietStartHour * 60 + quietStartMinute,
                quietEndHour * 60 + quietEndMinute);
    }

    /**
     * On success it re-reads the voice settings. The "get_voice" push then updates the switch,
     * seek bar and text, so this handler changes no UI itself.
     */
    private void handleSetVoiceResponse(String json) {
        Log.i(TAG, "setDeviceVoiceResponseJava: " + json);
        dismissLoadingDialog();
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(json).getAsJsonObject();
            int result = obj.get("result").getAsInt();
            if (result == 0) {
                Robot.getMasterRequest().getDeviceVoice(AppCache.did);
            }
        } catch (Exception e) {
            Log.i(TAG, "setDeviceVoiceResponseJava: " + e);
        }
    }

    /**
     * On success it re-reads all preferences, and applyPreference closes the loading dialog when
     * the answer arrives. On failure, or when the body cannot be parsed, the loading dialog closes
     * here.
     */
    private void handleSetPreferenceCtrlResponse(int from, String json) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(json).getAsJsonObject();
            final int result = obj.get("result").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result == 0) {
                        Robot.getMasterRequest().getDevicePreference(AppCache.did);
                    } else {
                        dismissLoadingDialog();
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this)
                                .show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            Log.e(TAG, "setDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    private void openRestrictArea() {
        // Request code 2001 is what onActivityResult matches to resume a paused clean.
        startActivityForResult(new Intent(getApplicationContext(),
                ActivityRestrictArea.class), 2001);
    }

    private void sendUpgradeConfig(int type) {
        // Wraps the type in a set_upgrade_config request and posts it to the transmit endpoint
        // under request code 243.
        UpgradeConfigReq.UpgradeConfig upgradeConfig =
                new UpgradeConfigReq.UpgradeConfig("set_upgrade_config", type);
        String ctrlMessage = new UpgradeConfigReq(upgradeConfig).toString();
        RobotNetWork.getInstance().sendRequestPacketByPost(
                "sweeper-transmit/transmit/to_bind", ctrlMessage, 243);
    }

    /**
     * Caches the new volume before the device answers. The field volume still holds the last read
     * value, so a failed set (PENDING_SET_VOICE) can restore the seek bar and the cache from it.
     */
    private void setVolume(int progress) {
        pendingSetType = PENDING_SET_VOICE;
        List<String> params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add("4");
        params.add("" + progress);
        setDeviceVoice(true, progress);
        SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "volume", progress);
    }

    private void openEditArea() {
        startActivity(new Intent(getApplicationContext(), EditAct.class));
    }

    /**
     * Refuses while the robot is not charging (chargeStatus 0). Otherwise it asks for confirmation
     * before starting the upgrade.
     */
    private void confirmUpgrade() {
        if ((RobotStatus.getInstance().battary - 100) < 30 && (RobotStatus.getInstance().chargeStatus == 1)) {
            RobotToast.getInstance(mContext).show(getString(R.string.setting_hasNotEnoughBattey_tip));
            return;
        }
        if (RobotStatus.getInstance().chargeStatus == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.setting_notCharging_tip));
            return;
        }
        ActivityDeviceThreeSetting ctx = this;
        new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(
                getString(R.string.setting_upgrade_tip)).setPositiveButton(getString(R.string.ok),
                v -> ctx.onUpgradeConfirm(v)).setNegativeButton(getString(R.string.cancel), null).show();

    }

    /**
     * upgrading is set before the request goes out, so that the response handlers and the polling
     * messages accept what follows.
     */
    private void onUpgradeConfirm(View view) {
        showUpdateDialog();
        upgrading = true;
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().upgradeDevice();
    }

    /**
     * Same three-part trimming as loadSettingsFromCache. It is called only after systemVersion has
     * been set from the packet info.
     */
    private void refreshVersionText(int newVersion) {
        if (systemVersion.contains(".")) {
            String[] splitString = systemVersion.split("\\.");
            try {
                versionNameText.setText(splitString[0] + "." + splitString[1] + "." + splitString[2]);
            } catch (Exception e) {
                versionNameText.setText(systemVersion);
            }
        } else {
            versionNameText.setText(systemVersion);
        }
        if (newVersion == 1) {
            newVersionImage.setVisibility(View.VISIBLE);
        } else {
            newVersionImage.setVisibility(View.GONE);
        }
    }

    /**
     * Handles command 2023. It has the same effect as handleNickNameSetResponse: on success it
     * updates AppCache.alia and the row and closes the dialog; on failure the dialog stays open.
     */
    private void handleNickNameResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(
                            getString(R.string.setting_nick_name_success));
                    AppCache.alia = newNickName;
                    nickNameText.setText(newNickName);
                    if (nickNameDialog != null) {
                        nickNameDialog.dismiss();
                    }
                } else {
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(
                            getString(R.string.setting_nick_name_failed));
                }
            }
        });
    }

    /**
     * Voice success flips the switch from its current state: turning off dims the volume row to
     * 0.35 alpha and disables the seek bar, and turning on restores both. The new mode is cached.
     * A failed volume set puts the seek bar back to the last read volume. pendingSetType is
     * cleared in every case.
     */
    private void handleSetPreferenceResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    if (pendingSetType == PENDING_VOICE) {
                        if (voiceSwitch.isChecked()) {
                            voiceCtrlLayout.setAlpha(0.35f);
                            volumeSeekBar.setEnabled(false);
                            voiceSwitch.setChecked(false);
                            SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "voiceMode", 0);
                        } else {
                            voiceCtrlLayout.setAlpha(1f);
                            volumeSeekBar.setEnabled(true);
                            voiceSwitch.setChecked(true);
                            SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "voiceMode", 1);
                        }
                    }
                } else {
                    if (pendingSetType == PENDING_SET_VOICE) {
                        volumeSeekBar.setProgress(volume - 1);
                        SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "volume", volume);
                    }
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                pendingSetType = 0;
            }
        });
    }

    /**
     * On success it flips the switch that pendingSetType names and caches 1 or 0 to match. On
     * failure it shows a toast and leaves both switches alone.
     */
    private void handleCarpetHistoryResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    if (pendingSetType == PENDING_MAP) {
                        if (memoryMapSwitch.isChecked()) {
                            memoryMapSwitch.setChecked(false);
                            SharedPreferenceUtil
                                    .saveToCache(mContext, CHANNEL_TAG, "historyMapEnable", 0);
                        } else {
                            memoryMapSwitch.setChecked(true);
                            SharedPreferenceUtil
                                    .saveToCache(mContext, CHANNEL_TAG, "historyMapEnable", 1);
                        }
                    } else if (pendingSetType == PENDING_CARPET) {
                        if (carpetTurboSwitch.isChecked()) {
                            carpetTurboSwitch.setChecked(false);
                            SharedPreferenceUtil
                                    .saveToCache(mContext, CHANNEL_TAG, "carpetTurboEnable", 0);
                        } else {
                            carpetTurboSwitch.setChecked(true);
                            SharedPreferenceUtil
                                    .saveToCache(mContext, CHANNEL_TAG, "carpetTurboEnable", 1);
                        }
                    }
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                pendingSetType = 0;
            }
        });
    }

    /**
     * Handles response code 234. It closes the loading dialog and applies the same success and
     * failure handling as handleNickNameResult.
     */
    private void handleNickNameSetResponse(int result, String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                if (result == 0) {
                    RobotToast.getInstance(mContext).show(
                            getString(R.string.setting_nick_name_success));
                    AppCache.alia = newNickName;
                    nickNameText.setText(newNickName);
                    if (nickNameDialog != null) {
                        nickNameDialog.dismiss();
                    }
                } else {
                    RobotToast.getInstance(mContext).show(
                            getString(R.string.setting_nick_name_failed));
                }
            }
        });
    }

    /**
     * Names longer than the 12-character limit prefill as empty rather than truncated. The OK
     * handler rejects an unchanged name, an empty name, and text that CheckUtil rejects. It flags
     * the name change in "robot_device_list" before sending.
     */
    public void showNickNameDialog() {
        String currentName = AppCache.alia.length() <= 12 ? AppCache.alia : "";
        nickNameDialog = new RobotThreeDialogBuilder(this).create();
        nickNameDialog.setTitle(getString(R.string.setting_nick_name_title)).setMaxLength(12).setEditText(currentName)
                .setEditHint(getString(R.string.setting_nick_name_hint))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newNickName = nickNameDialog.getInputText();
                        if (TextUtils.equals(AppCache.alia, newNickName)) {
                            RobotToast.getInstance(mContext)
                                    .show(getString(R.string.setting_nick_name_same));
                            return;
                        }
                        if (!TextUtils.isEmpty(newNickName)) {
                            if (CheckUtil.isValidString(newNickName)) {
                                SharedPreferenceUtil.saveToCache(ActivityDeviceThreeSetting.this,
                                        "robot_device_list", "robot_device_name", true);
                                showTimeOutLoadingDialog();
                                Robot.getMasterRequest().setDeviceName(AppCache.did, newNickName);
                            } else {
                                RobotToast.getInstance(ActivityDeviceThreeSetting.this)
                                        .show(getString(R.string.setting_nick_name_not_support));
                            }
                        } else {
                            RobotToast.getInstance(mContext)
                                    .show(getString(R.string.setting_nick_name_not_null));
                        }
                    }
                }, false).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Moves the robot to auto mode and tells other screens over EventBus before showing the
     * pattern picker.
     */
    private void onAutoCleanConfirm(View view) {
        setAutoCleanMode();
        EventBus.getDefault().post(new EventDevsInfo("autoClean"));
        showPatternDialog();
    }

    /**
     * 2 s gives the pause event time to take effect before EditAct opens.
     */
    private void onFakePauseConfirm(View view) {
        //首先取消任务，然后进入编辑区域界面
        EventBus.getDefault().post(new EventDevsInfo("fakePause"));
        messageHandler.postDelayed(() -> this.openEditArea(), 2000);
    }

    /**
     * Marks the pause so that returning from the restricted-area screen with request code 2001
     * resumes cleaning; the screen opens 1 s later.
     */
    private void onRestrictConfirm(View view) {
        EventBus.getDefault().post(new EventDevsInfo("fakePause"));
        continueCleanPending = true;
        messageHandler.postDelayed(() -> this.openRestrictArea(), 1000);
    }

    private void onCleanConfirm(View view) {
        setAutoCleanMode();
        EventBus.getDefault().post(new EventDevsInfo("autoClean"));
        toggleEdgeClean();
    }

    private void onCleanPlanConfirm(View view) {
        setAutoCleanMode();
        startActivity(new Intent(getApplicationContext(), ActivityCleanPlan.class));
    }

    private void onQuickMapConfirm(RobotThreeDialogBuilder dialog, View view) {
        dialog.dismiss();
        // Clean mode 7/1, sent only from the charging branch of quick mapping. The screen closes
        // right after.
        Robot.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
        finish();
    }

    private static void dismissDialogOnClick(RobotThreeDialogBuilder dialog, View view) {
        dialog.dismiss();
    }

    private void onHomeDevicesConfirm(View view) {
        Intent intent = new Intent(ActivityDeviceThreeSetting.this, ActHomeDevices.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Station actions used by the mop entries: 0 stops drying, 2 starts drying and 1 starts
     * washing.
     */
    private static void onStationStopConfirm(View view) {
        Robot.getMasterRequest().setStationAction(AppCache.did, 0);
    }

    private static void onStationDryConfirm(View view) {
        Robot.getMasterRequest().setStationAction(AppCache.did, 2);
    }

    private static void onStationWashConfirm(View view) {
        Robot.getMasterRequest().setStationAction(AppCache.did, 1);
    }

    /**
     * Turbo is sent as value 5 for on and 0 for off, under preference type 5.
     */
    private void setCarpetTurbo(boolean isOn) {
        List<String> params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add("6");
        if (isOn) {
            params.add("5");
        } else {
            params.add("0");
        }
        showTimeOutLoadingDialog();
        setDevicePreferenceJava(5, isOn ? 5 : 0);
    }

    /**
     * Ignored unless an upgrade is running. A successful lock means the device is back: it marks
     * the connection, cancels the timeout, closes the dialog and shows success. A failed lock
     * re-selects the device again, so retries go on until success or timeout message 1.
     */
    private void handleLockResult() {
        if (!upgrading) {
            return;
        }
        if (mResponse.getResult() == 0) {
            AppCache.isConnected = true;
            upgrading = false;
            messageHandler.removeMessages(1);
            dismissUpgradeDialog();
            ActivityDeviceThreeSetting ctx = this;
            runOnUiThread(() -> ctx.showUpgradeSuccess());
        } else {
            NativeCaller.SelectedDeviceId(AppCache.did);
        }
    }

    /**
     * Returns to the device list with CLEAR_TOP so that the stack rebuilds after the upgrade.
     */
    private void showUpgradeSuccess() {
        RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_success));
        Intent intent = new Intent(this, ActHomeDevices.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The reference is nulled only when the dismiss actually runs, so showUpdateDialog builds a
     * new dialog next time. If the activity is finishing, both steps are skipped.
     */
    private void dismissUpgradeDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (updateDialog != null && !isFinishing()) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            }
        });
    }

    /**
     * Reads "code" from the body, unlike handleUnbindResponse, which reads "result". Success
     * returns to the device list.
     */
    private void handleUnbindResult(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject obj = parser.parse(json).getAsJsonObject();
                    int result = obj.get("code").getAsInt();
                    if (0 == result) {
                        dismissLoadingDialog();
                        startActivity(new Intent(ActivityDeviceThreeSetting.this, ActHomeDevices.class));
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this)
                                .show(mContext.getString(R.string.set_success));
                        finish();
                    } else {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.set_failed));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
                }
            }
        });
    }

    /**
     * Device control 1, sent from the zero-calibration confirmation.
     */
    private void onRestartConfirm(View view) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 1);
    }

    //设置历史地图
    private void setMemoryMap(boolean isOn) {
        LogUtils.i(TAG, "setHistoryMapEnable : " + isOn);
        List<String> params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add("7");
        if (isOn) {
            params.add("1");
        } else {
            params.add("0");
        }
        // Preference type 6 carries the history-map state as 1 or 0.
        setDevicePreferenceJava(6, isOn ? 1 : 0);
    }

    /**
     * Counts orders that are enabled and belong to AppCache.mCurrentMapId. Example: three orders,
     * two enabled, one of those on another map, gives 1. The count is cached as planCount, which
     * loadSettingsFromCache shows on the next resume.
     */
    private void handlePlanOrderResponse(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                SubscribeTaskRsp6090 rsp = new Gson().fromJson(json, SubscribeTaskRsp6090.class);
                if (rsp == null) {
                    return;
                }
                cleanOrders = rsp.getOrders();
                LogUtils.i(TAG, "getOrderPlan_parseOrderInfo : " + rsp + ",,taskList-->"
                        + (cleanOrders != null ? cleanOrders.size() : 0));
                if (cleanOrders != null && cleanOrders.size() > 0) {
                    int enabledCount = 0;
                    for (int i = 0; i < cleanOrders.size(); i++) {
                        if (cleanOrders.get(i).getEnable() == 1
                                && cleanOrders.get(i).getMapid() == AppCache.mCurrentMapId) {
                            enabledCount++;
                        }
                    }
                    if (enabledCount == 0) {
                        scheduleText.setText(getResources().getString(R.string.No_appointment));
                    } else {
                        scheduleText.setText(getString(R.string.appointment_task_count, "" + enabledCount));
                    }
                    SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "planCount", enabledCount);
                } else {
                    scheduleText.setText(getResources().getString(R.string.No_appointment));
                }
            }
        });
    }

    /**
     * Unpacks the minute counts into the fields and recaches them. When the start hour is greater
     * than the end hour, the text marks the end as next day: 22:00 to 07:00 shows "22:00-"
     * followed by the next-day label and "07:00". Equal hours, such as 07:30 to 07:10, get no
     * marker. A closed period shows the closed text.
     */
    private void handleQuietTimeResponse(String json) {
        try {
            DeviceCtrl.DataBean quietTime = new Gson().fromJson(json, DeviceCtrl.DataBean.class);
            Log.d(TAG, "getQuietTimeResponseJava   " + quietTime.getBegin_time() + "===" + quietTime.getEnd_time());
            SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "quietEnable", quietTime.getIs_open());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    quietSwitch.setChecked(quietTime.getIs_open() == 1);
                    quietStartHour = quietTime.getBegin_time() / 60;
                    quietStartMinute = quietTime.getBegin_time() % 60;
                    quietEndHour = (int) (quietTime.getEnd_time() / 60L);
                    quietEndMinute = (int) (quietTime.getEnd_time() % 60L);
                    if (quietTime.getIs_open() == 1) {
                        String startText = Utils.getFormatTime(ActivityDeviceThreeSetting.this,
                                quietStartHour, quietStartMinute);
                        String endText = Utils.getFormatTime(ActivityDeviceThreeSetting.this,
                                quietEndHour, quietEndMinute);
                        String quietRange = quietStartHour > quietEndHour
                                ? startText + "-" + getString(R.string.nextDay) + endText + " "
                                + getString(R.string.setting_quiet_disturb)
                                : startText + "-" + endText + " " + getString(R.string.setting_quiet_disturb);
                        quietText.setText(quietRange.trim());
                    } else {
                        quietText.setText(getString(R.string.home_mode_close_three));
                    }
                    SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "quietStart",
                            quietStartHour * 60 + quietStartMinute);
                    SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "quietEnd",
                            quietEndHour * 60 + quietEndMinute);
                }
            });
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e(TAG, "getQuietTimeResponseJava: " + e);
        }
    }

    /**
     * Re-reads the quiet settings before parsing, so the switch refreshes even when the result
     * cannot be read. A non-zero result only adds a failure toast.
     */
    private void handleSetQuietTimeResponse(String json) {
        Robot.getMasterRequest().getQuietMode(AppCache.did);
        try {
            int result = new JsonParser().parse(json).getAsJsonObject().get("result").getAsInt();
            Log.i(TAG, "setQuietTimeResponseJava: result " + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != 0) {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this)
                                .show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setQuietTimeResponseJava: " + e);
        }
    }

    /**
     * A successful lock for this did ends the retry loop and reads the quiet-time, device-time and
     * preference settings. A failed lock or an unparsable body retries in 1 s through message 2.
     */
    private void handleLockDeviceResponse(String json) {
        try {
            if (new JsonParser().parse(json).getAsJsonObject().get("result").getAsInt() == 0) {
                int did = (Integer) new JSONObject(json).get("did");
                if (did != AppCache.did) {
                    return;
                }
                if (messageHandler.hasMessages(2)) {
                    messageHandler.removeMessages(2);
                }
                Robot.getMasterRequest().getQuietMode(AppCache.did);
                Robot.getMasterRequest().getDeviceTime(AppCache.did);
                Robot.getMasterRequest().getDevicePreference(AppCache.did);
                dismissLoadingDialog();
            } else {
                messageHandler.sendEmptyMessageDelayed(2, 1000);
            }
        } catch (Exception e) {
            Log.e(TAG, "lockAtDeviceResponse: Exception: " + e);
            messageHandler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    private void handleStatusPush(String json) {
        // Status is applied on the UI thread because updateStatus sets switches and texts
        // directly.
        runOnUiThread(() -> updateStatus(json));
    }

    /**
     * Updates RobotStatus and the gate fields from the push. It opens manual control when workMode
     * 2 arrives while that is pending. It sets the mop text only once per statusLoaded cycle. It
     * checks the edge switch for workMode 25 to 29 and caches that value as Type_edge. optInt
     * gives 0 for a missing field, so a status without repeatClean unchecks the twice-clean
     * switch.
     */
    private void updateStatus(String json) {
        try {
            Log.e(TAG, "METHOD_DEVICE_STATUS: --->>tag ;  , " + json);
            JSONObject object = new JSONObject(json);
            int repeatClean = object.optInt("repeatClean");
            int cleanAction = object.optInt("clean_action");
            int tankShakeSwitch = object.optInt("tank_shake_switch");
            DeviceCurrentStatus status = new Gson().fromJson(json, DeviceCurrentStatus.class);
            if (status == null) {
                return;
            }
            RobotStatus.getInstance().update(status);
            status.getChargeStatus();
            workMode = status.getWorkMode();
            faultCode = status.getFaultCode();
            areaCleanFlag = status.getAreaCleanFlag();
            sweepOrMopping = status.getSweep_or_mopping();
            AppCache.mCurrentMapId = status.getMap_head_id();
            int edgeClean = 0;
            if (2 == workMode && manualModePending) {
                manualModePending = false;
                Intent intent = new Intent(getApplicationContext(), ActivityManualControl.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(ActivityManualControl.CONTROL_VIEW_EXTRA, 3);
                startActivity(intent);
            }
            if (!statusLoaded) {
                if (cleanAction == 0) {
                    scrubbingText.setText(getResources().getString(R.string.S_shaped_pattern));
                } else {
                    scrubbingText.setText(getResources().getString(R.string.Y_shaped_pattern));
                }
                mopPattern = cleanAction;
                statusLoaded = true;
            }
            cleanTwiceSwitch.setChecked(repeatClean != 0);
            if (workMode == 25 || workMode == 26 || workMode == 27 || workMode == 28 || workMode == 29) {
                edgeClean = 1;
            }
            edgeSwitch.setChecked(edgeClean != 0);
            SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "Type_edge", edgeClean);
            SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "tankShakeSwitch", tankShakeSwitch);
            dismissLoadingDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Divides before taking the absolute value, so the sign is handled separately from the digits.
     * 19800 s gives 330 min and "GMT+05:30"; -12600 s gives "GMT-03:30"; 0 gives plain "GMT".
     */
    private String getGmtOffsetText(int offsetSeconds) {
        int totalMinutes = Math.abs(offsetSeconds / 60);
        String hours = String.format("%02d", totalMinutes / 60);
        String minutes = String.format("%02d", totalMinutes % 60);
        String gmt = "GMT";
        if (offsetSeconds > 0) {
            gmt = "GMT+" + hours + ":" + minutes;
        } else if (offsetSeconds < 0) {
            gmt = "GMT-" + hours + ":" + minutes;
        }
        LogUtils.i(TAG, "getTimeZone GMT : " + gmt);
        return gmt;
    }

    /**
     * The dialog opens at the last read volume. Confirming sends selectedVolume, which starts at
     * that volume and follows the picker.
     */
    private void showVolumeDialog() {
        selectedVolume = volume;
        VoiceSetDialog dialog = new VoiceSetDialog(this, volume);
        dialog.show();
        dialog.setOnVolumeSelectedListener(new VoiceSetDialog.OnVolumeSelectedListener() {
            @Override
            public void onVolumeSelected(int value, String text) {
                selectedVolume = value;
            }
        });
        dialog.setOnCancelClickListener(new VoiceSetDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmClickListener(new VoiceSetDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                // setVolume sends and caches the value; the field volume changes only after the
                // device reports it back.
                setVolume(selectedVolume);
            }
        });
    }

    /**
     * Starts from the current mopPattern, so cancelling changes nothing. Confirming sends
     * preference 8 with 0 for the S pattern and 1 for any other choice. It clears statusLoaded so
     * the next status push rewrites the pattern text, and that push's updateStatus closes the
     * loading dialog.
     */
    private void showPatternDialog() {
        selectedPattern = mopPattern;
        MoppingPatternDialog dialog = new MoppingPatternDialog(this, mopPattern);
        dialog.show();
        dialog.setOnPatternSelectedListener(new MoppingPatternDialog.OnPatternSelectedListener() {
            @Override
            public void onPatternSelected(int pattern) {
                selectedPattern = pattern;
            }
        });
        dialog.setOnCancelClickListener(new MoppingPatternDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmClickListener(new MoppingPatternDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                statusLoaded = false;
                showTimeOutLoadingDialog();
                if (selectedPattern == 0) {
                    setCleanPreference(8, 0);
                } else {
                    setCleanPreference(8, 1);
                }
            }
        });
    }

    private void setVibrationLevel(int level) {
        selectedVibrationLevel = level;
    }

    private void onVibrationSelected(MopModeDialog dialog) {
        dialog.dismiss();
        showTimeOutLoadingDialog();
        // Reverses the picker mapping: index 0 sends 2, index 1 sends 3 and index 2 sends 0.
        int value = selectedVibrationLevel != 0 ? selectedVibrationLevel != 1 ? 0 : 3 : 2;
        preferenceApplying = true;
        Robot.getMasterRequest().setDevicePreference(AppCache.did, 15, value);
    }

    /**
     * Sends directly with no loading dialog; callers show one themselves if they need it.
     */
    private void setCleanPreference(int type, int value) {
        LogUtils.i("Robot", "setCleanPreference -> value : " + value + ", type : " + type);
        Robot.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }

    /**
     * Parses off the UI thread and applies on it. A parse failure clears preferenceApplying so
     * that a later, unrelated refresh does not show the "configured" toast.
     */
    private void handleGetPreferenceResponse(int from, String json) {
        try {
            PreferenceRsp rsp = new Gson().fromJson(json, PreferenceRsp.class);
            runOnUiThread(() -> applyPreference(rsp, json));
        } catch (Exception e) {
            Log.e(TAG, "getDeviceCtrlResponseJava: Exception  " + e);
            preferenceApplying = false;
        }
    }

    /**
     * Ignores failed responses. Any positive check_upgrade value checks the switch.
     */
    private void handleAutoUpgradeSwitch() {
        if (mResponse.getResult() != 0) {
            return;
        }
        try {
            int checkUpgrade = mResponse.getInfo().get("check_upgrade").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    autoUpgradeSwitch.setChecked(checkUpgrade > 0);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "getAutoUpgradeSwitch", e);
        }
    }

    /**
     * Asks for the plan orders of the single current device through the transmit endpoint under
     * code 211. The answer arrives as the "get_plan_order" push.
     */
    private void requestPlanOrders() {
        List<Integer> devsnList = new ArrayList<>();
        devsnList.add(AppCache.did);
        String sendPacket = new DeviceCtrl(devsnList, "get_plan_order", -1, -1).toString();
        RobotNetWork.getInstance().sendRequestPacketByPost(
                "sweeper-transmit/transmit/to_bind", sendPacket, 211);
        LogUtils.d(TAG, "获取预约列表300V ： " + sendPacket);
    }

    /**
     * Switches on ctrltype. Type 1 offers the restart navigation, type 2 clears the cached map,
     * type 3 shows the look-for-robot dialog and type 5 toasts success. Type 4 writes default
     * cached settings, sends quiet mode on with the current times, unchecks three switches and
     * reruns initData to read everything again. A non-zero result shows a failure toast whatever
     * the type.
     */
    private void handleDeviceCtrlResponse(String json) {
        try {
            DeviceCtrl.DataBean deviceCtrl = new Gson().fromJson(json, DeviceCtrl.DataBean.class);
            Log.e(TAG, "setDeviceCtrlResponseJava: deviceCtrl " + deviceCtrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    int ctrlType = deviceCtrl.getCtrltype();
                    if (deviceCtrl.getResult() == 0) {
                        if (ctrlType == 1) {

                            showRestartDialog();
                        } else if (ctrlType == 2) {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                        } else if (ctrlType == 3) {
                            AppCache.method_device_ctrl = 1;
                            RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(
                                    ActivityDeviceThreeSetting.this).create();
                            dialog.resetTitle();
                            dialog.setMessage(getString(R.string.look_for_vacuum_mop)).setPositiveButton(
                                    getString(R.string.ok), v -> onLookForMopConfirm(v)).show();
                        } else if (ctrlType == 4) {
                            LogUtils.d(TAG,"TTT_content--->" + json);
                            SerializUtil.deleteCacheFile(mContext, "planFile");
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            SharedPreferenceUtil
                                    .clearCache(mContext, CHANNEL_TAG, "ecoMode",
                                            1);
                            SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "voiceMode", 0);
                            SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "volume", 10);
                            SharedPreferenceUtil
                                    .saveToCache(mContext, CHANNEL_TAG, "quietEnable", 0);
                            SharedPreferenceUtil
                                    .saveToCache(mContext, CHANNEL_TAG,
                                            "carpetTurboEnable", 0);
                            SharedPreferenceUtil
                                    .saveToCache(mContext, CHANNEL_TAG, "historyMapEnable", 1);
                            SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG,
                                    "historyTwiceEnable", 0);
                            SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "Type_edge", 0);
                            Robot.getMasterRequest().setQuietMode(AppCache.did, true,
                                    quietStartHour * 60 + quietStartMinute,
                                    quietEndHour * 60 + quietEndMinute);

                            edgeSwitch.setChecked(false);
                            quietSwitch.setChecked(false);
                            cleanTwiceSwitch.setChecked(false);
                            initData();
                        } else if (ctrlType == 5) {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                        }

                    } else {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this)
                                .show(mContext.getString(R.string.set_failed));
                    }
                }

                private static void onLookForMopConfirm(View v) {

                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    /**
     * Hides the volume row while voice is off. Volume is shown by appending "0%" to the number, so
     * 7 reads "70%". The local volume shadows the field, so the field is assigned explicitly for
     * later restores.
     */
    private void handleGetVoiceResponse(String json) {
        Log.i(TAG, "getDeviceVoiceResponseJava: " + json);
        try {
            dismissLoadingDialog();
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(json).getAsJsonObject();
            final int voiceMode = obj.get("voiceMode").getAsInt();
            final int volume = obj.get("volume").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (voiceMode == 1) {
                        soundSwitchLayout.setVisibility(View.VISIBLE);
                    } else {
                        soundSwitchLayout.setVisibility(View.GONE);
                    }
                    voiceSwitch.setChecked(voiceMode == 1);
                    volumeSeekBar.setEnabled(voiceMode == 1);
                    volumeSeekBar.setProgress(volume - 1);
                    ActivityDeviceThreeSetting.this.volume = volume;
                    soundSwitchText.setText(getString(R.string.home_Volume_adjustment_text, volume + "0%"));
                    SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "voiceMode", voiceMode);
                    SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "volume", volume);
                }
            });
        } catch (Exception e) {
            Log.i(TAG, "getDeviceVoiceResponseJava: " + e);
        }
    }

    /**
     * On success it re-reads device info, whose "get_device_info" push refreshes the auto-upgrade
     * switch.
     */
    private void handleAutoInstallResponse(String json) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(json).getAsJsonObject();
            int result = obj.get("result").getAsInt();
            if (result == 0) {
                dismissLoadingDialog();
                Robot.getMasterRequest().getDeviceInfo(AppCache.did);
            }
        } catch (Exception e) {
            Log.e(TAG, "setAutoInstallResponseJava: " + e);
        }
    }

    /**
     * Returns an empty string for any mode other than 0, 2 or 3, such as 1, leaving the row blank.
     */
    private String getVibrationMopText(int mode) {
        switch (mode) {
            case 0:
                return getString(R.string.home_vibration_mop_close);
            case 2:
                return getString(R.string.home_vibration_mop_normal);
            case 3:
                return getString(R.string.home_vibration_mop_powerful);
        }
        return "";
    }

    /**
     * Only 1 checks the switch; any other value unchecks it. The raw value is cached as
     * autoUpgrade.
     */
    private void handleAutoUpgradeResponse(String json) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(json).getAsJsonObject();
            final int autoUpgrade = obj.get("auto_upgrade").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (autoUpgrade == 1) {
                        autoUpgradeSwitch.setChecked(true);
                    } else {
                        autoUpgradeSwitch.setChecked(false);
                    }
                    SharedPreferenceUtil
                            .saveToCache(mContext, CHANNEL_TAG, "autoUpgrade", autoUpgrade);
                }
            });
            dismissUpgradeDialog();
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
        }
    }

    private void setDeviceVoice(boolean isOn, int progress) {
        Log.i(TAG, "setDeviceVoiceJava: -->>> " + isOn + " ,progress: " + progress);
        showTimeOutLoadingDialog();
        // The answer arrives as the "set_voice" push, which triggers a voice re-read on success.
        Robot.getMasterRequest().setDevieVoice(AppCache.did, isOn, progress);
    }

    /**
     * Sets the switches from the device's preference values and caches turbo and history map for
     * the next resume. The station-upload switch is changed here without isPressed being true, so
     * it does not send anything back.
     */
    private void applyPreference(PreferenceRsp pre1, String s) {
        dismissLoadingDialog();
        int historyMap = pre1.getMemory_map();
        int carpetTurbo = pre1.getCarpet_turbo();
        pre1.getRepeatClean();
        vibrationMopMode = pre1.getVibrating_mop();
        electrolysisState = pre1.getElectrolysis();
        int stop_upload_map = pre1.getStop_upload_map();
        LogUtils.d(TAG,"TURBO--->" + carpetTurbo + "ss-->" + s);
        carpetTurboSwitch.setChecked(carpetTurbo != 0);
        memoryMapSwitch.setChecked(historyMap != 0);
        electrolyteSwitch.setChecked(electrolysisState != 0);
        stopUploadMapSwitch.setChecked(stop_upload_map != 0);
        vibrationMopText.setText(getVibrationMopText(vibrationMopMode));

        SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "carpetTurboEnable", carpetTurbo);
        SharedPreferenceUtil.saveToCache(mContext, CHANNEL_TAG, "historyMapEnable", historyMap);
        if (preferenceApplying) {
            preferenceApplying = false;
            RobotToast.getInstance(this)
                    .show(getString(R.string.settings_configured_s));
        }
    }

    /**
     * Handles the unbind push, reading "result" rather than "code". Success returns to the device
     * list and finishes this screen.
     */
    private void handleUnbindResponse(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int result = new JsonParser().parse(json).getAsJsonObject().get("result").getAsInt();
                    if (0 == result) {
                        dismissLoadingDialog();
                        startActivity(new Intent(ActivityDeviceThreeSetting.this, ActHomeDevices.class));
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this)
                                .show(mContext.getString(R.string.set_success));
                        finish();
                    } else {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.set_failed));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
                }
            }
        });
    }
}
