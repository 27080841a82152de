/*
 * Drives a robot-vacuum settings screen. It fills switches, quiet hours, volume, time zone and
 * version rows from the "cleanRobot" preference cache, and turns taps into device requests whose
 * replies arrive through onResponse and NetJsonMessage. A tap records the requested change in
 * pendingSetting. The matching reply handler flips the switch and writes the cache only when the
 * result is zero, then resets pendingSetting to 0. A firmware upgrade runs as confirmUpgrade then
 * beginUpgradeWait, which starts a one-second Timer plus delayed messages; stopUpgradeWait ends it
 * on timeout, on failure or when the screen is destroyed.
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

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumables;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Constant;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;

import app.dialog.RobotDialogBuilder;

import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import command.DeviceCommandDispatcher;

/**
 * Device-type checks in initViews decide which rows show and how long upgrade waits last. The
 * reply handlers read mResponse, inherited from BaseActivity, so it must be set before they run.
 */
public class ActivityDeviceSettingGD extends BaseActivity {

    private RelativeLayout nickNameLayout, timeZoneLayout;
    private TextView nickNameText, didText, timeZoneText;
    /**
     * Code of the change awaiting a device reply: one of the MSG_SET_SETTING constants, or 7 from
     * the time-picker OK button; 0 means none. Reply handlers read it to pick which switch to
     * flip, then reset it to 0.
     */
    private int pendingSetting = 0;

    private Switch quietSwitch;
    private RelativeLayout quietSwitchLayout;
    private LinearLayout quietTimeLayout;

    private RelativeLayout carpetTurboSwitchLayout, lowPowerSwitchLayout;
    private RelativeLayout breakpointCleanSwitchLayout, memoryMapSwitchLayout;
    private Switch carpetTurboSwitch, lowPowerSwitch, breakpointCleanSwitch;
    private Switch memoryMapSwitch;
    /**
     * True from the upgrade confirm button until a failure message arrives. While it is true, the
     * self-repeating lock and version messages keep rescheduling and onUpgradePacketInfoResponse
     * acts on replies.
     */
    private boolean upgrading = false;
    /**
     * Volume last read from cache in refreshSettings, counted from 1. setVolume does not update
     * it, so a failed volume reply can restore the slider to this value.
     */
    private int volumeLevel;

    private TextView versionNameText;

    private ImageView newVersionImage;
    private RelativeLayout consumablesLayout;
    private Dialog timeSetDialog, updateDialog;
    private TimePicker timePicker;
    /**
     * Chooses which end of the quiet period the shared time picker edits: true for start, false
     * for end. The click handler sets it before calling showTimePicker.
     */
    private boolean isStart;
    /**
     * Starts true and is cleared when an upgrade wait begins. For device type 16 it is set again
     * after 60 seconds of waiting. While it is true, the timer sends no lock requests.
     */
    private boolean versionCheckOnly = true;

    private TextView startQuietTimeText, endQuietTimeText;
    private Switch voiceSwitch;
    private RelativeLayout voiceCtrlLayout;
    private SeekBar voiceSeekBar;
    private RobotDialogBuilder nickNameDialog;
    /**
     * Text typed in the nickname dialog, kept so the reply handlers can apply it once the device
     * accepts it.
     */
    private String nickName = "";

    /** 防抹开时间段 */
    private int startQuietHour = 22;
    private int startQuietMinute = 0;
    /**
     * 07 is an octal literal equal to 7. The defaults 22:00 and 07:00 give minute stamps 1320 and
     * 420 when nothing is cached yet.
     */
    private int endQuietHour = 07;
    private int endQuietMinute = 0;

    private RelativeLayout upgradeLayout;
    private RelativeLayout resetLayout;
    private RelativeLayout quietStartLayout, quietEndLayout;
    private RelativeLayout voiceSwitchLayout;
    private RelativeLayout memoryMapLayout, resetMapLayout;
    private RelativeLayout zeroLayout;
    /**
     * A new Timer is created by each beginUpgradeWait, because a java.util.Timer cannot schedule
     * again after cancel.
     */
    private Timer upgradeTimer;
    private TimerTask upgradeTimerTask;
    //1，升级包为MCU升级包 ；2，升级包为wifi升级包
    private int upgradeType = 0;
    //wifi升级开始等待时间
    private int wifiWaitSeconds = 30;
    //wifi升级超时时间
    private int wifiTimeoutSeconds = 60;
    //mcu升级开始等待时间
    private int mcuWaitSeconds = 180;
    //mcu升级超时时间
    private int mcuTimeoutSeconds = 300;
    //升级等待开始时间
    private int waitStartTime = 0;
    private View memoryMapLine, resetMapLine;
    private RelativeLayout autoUpgradeLayout, autoUpgradeSwitchLayout;
    private Switch autoUpgradeSwitch;
    private View carpetTurboLayout;//地毯加强

    /**
     * "what" codes for messageHandler: a 20-minute failure check, and two self-repeating polls
     * that keep going only while upgrading is true.
     */
    final static int MSG_UPDATE_FAIL = 1;
    final static int MSG_NOT_LOCK_STARTGETSTATUS = 2;
    final static int MSG_NOT_LOCK_VERSION = 3;


    /**
     * Each poll case removes any queued copy before posting the next, so at most one of each stays
     * pending. The result is a lock retry every 3 s and a device-list fetch every 2 s until
     * upgrading turns false.
     */
    private WeakHandler messageHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_FAIL:
                    // Skipped while the fault code is 0x205. Otherwise the handler ends the
                    // upgrade state, stops the timer and dialog, and reports failure.
                    if (RobotStatus.getInstance().faultCode != 0x205) {
                        //升级失败
                        upgrading = false;
                        stopUpgradeWait();
                        RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                    }
                    break;
                case MSG_NOT_LOCK_STARTGETSTATUS:
                    if (upgrading) {
                        //获取设备控制权
                        lockAtDeviceJava(true, AppCache.did);
                        if (messageHandler.hasMessages(MSG_NOT_LOCK_STARTGETSTATUS)) {
                            messageHandler.removeMessages(MSG_NOT_LOCK_STARTGETSTATUS);
                        }
                        messageHandler.sendEmptyMessageDelayed(MSG_NOT_LOCK_STARTGETSTATUS, 3 * 1000);
                    }
                    break;
                case MSG_NOT_LOCK_VERSION:
                    if (upgrading) {
                        getDeviceListJava();
                        if (messageHandler.hasMessages(MSG_NOT_LOCK_VERSION)) {
                            messageHandler.removeMessages(MSG_NOT_LOCK_VERSION);
                        }
                        messageHandler.sendEmptyMessageDelayed(MSG_NOT_LOCK_VERSION, 2 * 1000);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate. An Intent extra "update" set to true opens the upgrade
        // confirmation straight away.
        initData();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_device_setting_gd);
        setTitleName(R.string.setting_title);
        nickNameLayout = findViewById(R.id.setting_nick_name_layout);
        nickNameText = findViewById(R.id.setting_nick_name_text);
        didText = findViewById(R.id.setting_did_text);
        timeZoneLayout = findViewById(R.id.setting_time_zone_layout);
        timeZoneText = findViewById(R.id.setting_time_zone_text);
        quietSwitchLayout = findViewById(R.id.setting_quiet_switch_layout);
        quietTimeLayout = findViewById(R.id.setting_quiet_time_layout);

        quietStartLayout = findViewById(R.id.setting_quiet_time_start_layout);
        quietEndLayout = findViewById(R.id.setting_quiet_time_end_layout);
        startQuietTimeText = findViewById(R.id.setting_quiet_time_start_text);
        endQuietTimeText = findViewById(R.id.setting_quiet_time_end_text);

        carpetTurboSwitchLayout = findViewById(R.id.setting_carpet_turbo_switch_layout);
        lowPowerSwitchLayout = findViewById(R.id.setting_low_power_switch_layout);
        breakpointCleanSwitchLayout = findViewById(R.id.setting_breakpoint_clean_switch_layout);
        memoryMapSwitchLayout = findViewById(R.id.setting_memory_map_switch_layout);
        voiceSwitchLayout = findViewById(R.id.setting_voice_switch_layout);

        quietSwitch = findViewById(R.id.setting_quiet_switch);
        carpetTurboSwitch = findViewById(R.id.setting_carpet_turbo_switch);
        lowPowerSwitch = findViewById(R.id.setting_low_power_switch);
        breakpointCleanSwitch = findViewById(R.id.setting_breakpoint_clean_switch);
        memoryMapSwitch = findViewById(R.id.setting_memory_map_switch);
        voiceSwitch = findViewById(R.id.setting_voice_switch);
        voiceCtrlLayout = findViewById(R.id.setting_voice_ctrl_layout);
        voiceSeekBar = findViewById(R.id.setting_voice_seek_bar);

        memoryMapLayout = findViewById(R.id.setting_memory_map_layout);
        memoryMapLine = findViewById(R.id.setting_memory_map_line);
        resetMapLayout = findViewById(R.id.setting_reset_map_layout);
        resetMapLine = findViewById(R.id.setting_reset_map_line);
        zeroLayout = findViewById(R.id.setting_zero_layout);

        upgradeLayout = findViewById(R.id.setting_upgrade_layout);
        versionNameText = findViewById(R.id.setting_version_name);
        newVersionImage = findViewById(R.id.setting_new_version_image);

        resetLayout = findViewById(R.id.setting_reset_layout);
        consumablesLayout = findViewById(R.id.setting_consumables_layout);

        autoUpgradeLayout = findViewById(R.id.setting_auto_upgrade_layout);
        autoUpgradeSwitchLayout = findViewById(R.id.setting_auto_upgrade_switch_layout);
        autoUpgradeSwitch = findViewById(R.id.setting_auto_upgrade_switch);
        findViewById(R.id.setting_auto_upgrade_line);
        carpetTurboLayout = findViewById(R.id.setting_carpet_turbo_layout);

        nickNameText.setText(AppCache.alia);
        didText.setText(AppCache.devsn);
        LogUtils.i("ActivityDeviceSetting", "initIntent -> mFirstStartDevice11: " + AppCache.deviceType);
        // Device type 3 has no consumables row and no memory-map row.
        if (AppCache.deviceType == 3) {
            consumablesLayout.setVisibility(View.GONE);
            memoryMapLayout.setVisibility(View.GONE);
            memoryMapLine.setVisibility(View.GONE);
        }

        // The auto-upgrade row is always visible; the type checks below only hide rows and tune
        // wait times. Types other than 13, 16 and 17 keep the field defaults: Wi-Fi 30 s wait and
        // 60 s timeout, MCU 180 s wait and 300 s timeout.
        autoUpgradeLayout.setVisibility(View.VISIBLE);
        if (AppCache.deviceType == 13) {
            memoryMapLayout.setVisibility(View.GONE);
            resetMapLayout.setVisibility(View.GONE);
            memoryMapLine.setVisibility(View.GONE);
            resetMapLine.setVisibility(View.GONE);
            wifiWaitSeconds = 30;
            wifiTimeoutSeconds = 60;
        }

        // Type 17 also lengthens the MCU wait to 600 s and its timeout to 1200 s, on top of the
        // Wi-Fi values.
        if (AppCache.deviceType == 17) {
            memoryMapLayout.setVisibility(View.GONE);
            resetMapLayout.setVisibility(View.GONE);
            memoryMapLine.setVisibility(View.GONE);
            resetMapLine.setVisibility(View.GONE);
			/* wifi升级，等待5分钟，超时10分钟 */
            wifiWaitSeconds = 5 * 60;
            wifiTimeoutSeconds = 10 * 60;
            mcuWaitSeconds = 10 * 60;
            mcuTimeoutSeconds = 20 * 60;
        }

        // Type 16 also hides the carpet-turbo row. Its MCU times stay at the 180 s and 300 s
        // defaults.
        if (AppCache.deviceType == 16) {
            carpetTurboLayout.setVisibility(View.GONE);
            memoryMapLayout.setVisibility(View.GONE);
            resetMapLayout.setVisibility(View.GONE);
            memoryMapLine.setVisibility(View.GONE);
            resetMapLine.setVisibility(View.GONE);
            /* wifi升级，等待1分钟，超时2分钟 */
            wifiWaitSeconds = 60;
            wifiTimeoutSeconds = 2 * 60;
        }
        // Static field shared with the switch setters, which overwrite it with 4, 11 or 5 before
        // their requests.
        Constant.GET_PREFRANCES_VALUE = 5;

    }

    @Override
    public void onResponse(int cmd, int result, String message) {
        super.onResponse(cmd, result, message);
        Log.i("ActivityDeviceSetting", "onResponse: cmd: " + cmd + " , code: " + result + " , " + message);
        switch (cmd) {
            case 234:
                onNickNameSetResponse(result, message);
                break;
        }
    }

    //2 回调分发
    @Override
    public void NetJsonMessage(int type, String json) {
        super.NetJsonMessage(type, json);
        LogUtils.i("ActivityDeviceSetting", "---99--> NetJsonMessage cmd：" + type);
        if (mResponse == null) return;
        switch (type) {
            case 3022:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSettings();
                    }
                });
                break;
            case 2023:
                onNickNameResponse();
                break;
            case 3025:
                onSwitchResponse();
                break;
            case 3027:
                onVoiceResponse();
                break;
            case 3035:
                setQuietHours();
                break;
            case 3030:
                onTimeZoneResponse();
                break;
            case 3034:
                onRestartResponse();
                break;
            case 3029:
                onMemoryMapResponse();
                break;
            case 3504:
                onMemoryMapClearResponse();
                break;
            case 3014:
                onResetResponse();
                break;
            case 3015:
                onUpgradePacketInfoResponse();
                break;
            case 3509:
                onAutoUpgradeCheckResponse();
                break;
            case 3510:
                onAutoUpgradeSetResponse();
                break;
        }
    }

    private void initData() {
        if (getIntent().getBooleanExtra("update", false)) {
            confirmUpgrade();
        }
        showTimeOutLoadingDialog();
    }

    /**
     * Switch setters call this with a preference type and the enable flag mapped to 1 or 0 (true
     * gives 1). It shows the timeout loading dialog while the reply is awaited.
     */
    private void setDevicePreferenceJava(int type, int value) {
        showTimeOutLoadingDialog();
    }

    @Override
    protected void setListeners() {
        nickNameLayout.setOnClickListener(this);
        timeZoneLayout.setOnClickListener(this);
        quietSwitchLayout.setOnClickListener(this);
        quietStartLayout.setOnClickListener(this);
        quietEndLayout.setOnClickListener(this);

        carpetTurboSwitchLayout.setOnClickListener(this);
        lowPowerSwitchLayout.setOnClickListener(this);
        breakpointCleanSwitchLayout.setOnClickListener(this);
        memoryMapSwitchLayout.setOnClickListener(this);
        voiceSwitchLayout.setOnClickListener(this);

        resetMapLayout.setOnClickListener(this);
        zeroLayout.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        consumablesLayout.setOnClickListener(this);

        autoUpgradeSwitchLayout.setOnClickListener(this);
        // Offsets the thumb by a quarter of its intrinsic width; for example, a 40 px thumb gives
        // 10 px.
        voiceSeekBar.setThumbOffset(voiceSeekBar.getThumb().getIntrinsicWidth() / 4);

        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Volume is sent only when the drag ends, not on every step. Progress starts at 0, so
            // it is shifted up by one: progress 4 gives volume 5.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = seekBar.getProgress() + 1;
                setVolume(value);
            }
        });
    }

    //3 控件点击响应
    @Override
    public void onClick(View v) {
        // Every row except memory map, voice and reset map first checks fault code 0x205 and shows
        // the upgrading toast in that case. The switches are not flipped here; the reply handlers
        // flip them after the device confirms.
        switch (v.getId()) {
            case R.id.setting_nick_name_layout:
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    showNickNameDialog();
                }
                break;
            case R.id.setting_time_zone_layout:
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    showSyncTimeDialog();
                }
                break;

            case R.id.setting_quiet_switch_layout:
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    toggleQuietMode();
                }
                break;

            case R.id.setting_quiet_time_start_layout:
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    // isStart must be set before showTimePicker, which reads it both to preload
                    // the picker and to route its changes.
                    isStart = true;
                    showTimePicker();
                }
                break;
            case R.id.setting_quiet_time_end_layout:
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    isStart = false;
                    showTimePicker();
                }
                break;

            case R.id.setting_carpet_turbo_switch_layout:
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    toggleCarpetTurbo();
                }
                break;
            case R.id.setting_low_power_switch_layout:
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    toggleLowPower();
                }
                break;
            case R.id.setting_breakpoint_clean_switch_layout:
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    toggleBreakpointClean();
                }
                break;
            case R.id.setting_memory_map_switch_layout:
                toggleMemoryMap();
                break;
            case R.id.setting_voice_switch_layout:
                toggleVoice();
                break;
            case R.id.setting_reset_map_layout:
                showClearHistoryMap();
                break;
            case R.id.setting_zero_layout:
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    showZeroCalibrationDialog();
                }
                break;
            case R.id.setting_upgrade_layout:
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    checkNewVersion();
                }
                break;
            case R.id.setting_reset_layout:
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    showResetDialog();
                }
                break;
            case R.id.setting_consumables_layout:
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    startActivity(new Intent(mContext, ActivityConsumables.class));
                }
                break;
            case R.id.setting_auto_upgrade_switch_layout:
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    toggleAutoUpgrade();
                }
                break;
        }
    }

    /**
     * 读取缓存的开关信息并刷新界面
     */
    private void refreshSettings() {
        /** 设备音量 */
        volumeLevel = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "volume", 1);
        /** 开关状态 */
        int voiceEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        int quietEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        // Quiet times are cached as minutes since midnight. The defaults come from the current
        // fields, so 22:00 gives 22 * 60 + 0 = 1320.
        int quietStartStamp = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", startQuietHour * 60 + startQuietMinute);
        int quietEndStamp = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", endQuietHour * 60 + endQuietMinute);
        int carpetEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
        int brokenEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "lowPowerEnable", 0);
        int breakPointEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "breakPointCleanEnable", 0);
        int historyEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        /** 版本信息 */
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        String allVersion = SharedPreferenceUtil.getFromCache(ActivityDeviceSettingGD.this, "cleanRobot", "systemAllVersion");
        /** 时区 */
        int timeZone = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "deviceTimeZone", 0);
        /** 固件自动升级 */
        int autoUpEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "autoUpgrade", 0);
        quietSwitch.setChecked(quietEnable == 1);
        carpetTurboSwitch.setChecked(carpetEnable == 1);
        lowPowerSwitch.setChecked(brokenEnable == 1);
        breakpointCleanSwitch.setChecked(breakPointEnable == 1);
        memoryMapSwitch.setChecked(historyEnable == 1);
        // The slider starts at 0 while volume starts at 1, so a cached volume of 1 puts the thumb
        // at 0.
        voiceSeekBar.setProgress(volumeLevel - 1);
        /** 防抹开时间段开启状态下显示时间 */
        if (quietEnable == 1) {
            quietTimeLayout.setVisibility(View.VISIBLE);
        } else {
            quietTimeLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(allVersion)) {
            versionNameText.setText(allVersion);
        }
        // Any positive newVersion marks an available update. checkNewVersion and beginUpgradeWait
        // read the same key to choose the upgrade type.
        if (newVersion > 0) {
            newVersionImage.setVisibility(View.VISIBLE);
        } else {
            newVersionImage.setVisibility(View.GONE);
        }
        if (voiceEnable == 1) {
            voiceSwitch.setChecked(true);
            voiceSeekBar.setEnabled(true);
        } else {
            voiceSwitch.setChecked(false);
            voiceSeekBar.setEnabled(false);
        }

        if (autoUpEnable == 0) {
            autoUpgradeSwitch.setChecked(false);
        } else {
            autoUpgradeSwitch.setChecked(true);
        }
        // A cached offset of 0 shows the placeholder instead of a formatted zone.
        if (timeZone != 0) {
            timeZoneText.setText(formatTimeZone(timeZone));
        } else {
            timeZoneText.setText("--:--");
        }
        // Splits the stamps back into fields: 450 gives 450 / 60 = 7 and 450 % 60 = 30, which is
        // 07:30. The values are then written back, so the cache holds a value after the first
        // refresh.
        startQuietHour = quietStartStamp / 60;
        startQuietMinute = quietStartStamp % 60;
        endQuietHour = quietEndStamp / 60;
        endQuietMinute = quietEndStamp % 60;
        startQuietTimeText.setText(Utils.getFormatTime(this, startQuietHour, startQuietMinute));
        endQuietTimeText.setText(Utils.getFormatTime(this, endQuietHour, endQuietMinute));
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", startQuietHour * 60 + startQuietMinute);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", endQuietHour * 60 + endQuietMinute);
    }

    private void setVolume(int progress) {
        // Marks the request as a volume change so a failed voice reply can roll it back. The cache
        // is written before any reply, while volumeLevel keeps the old value for that rollback.
        pendingSetting = MSG_SET_SETTING_VOLUME;
        // The parameter list holds the sub-command "4" followed by the volume.
        List<String> param = DeviceCommandDispatcher.getInstance().resetParams();
        param.add("4");
        param.add("" + progress);
        setDeviceVoice(true, progress);
        RobotToast.getInstance(mContext).show(getString(R.string.setting_current_volume_value) + progress);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", progress);
    }

    /**
     * 防抹开时间段返回结果处理
     */

    private void setQuietHours() {
        // On success, the quiet switch is flipped only when the request came from toggleQuietMode.
        // A time-picker request (pendingSetting 7) matches no constant, so it only saves and shows
        // the new times. On failure the cache is left untouched, and the next refreshSettings
        // shows the cached times again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    if (pendingSetting == MSG_SET_SETTING_QUIET) {
                        int quiet = 0;
                        if (quietSwitch.isChecked()) {
                            quietSwitch.setChecked(false);
                            quiet = 0;
                            quietTimeLayout.setVisibility(View.GONE);
                        } else {
                            quietSwitch.setChecked(true);
                            quiet = 1;
                            quietTimeLayout.setVisibility(View.VISIBLE);
                        }
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", quiet);
                    }
                    /** 处理显示当前选择的防抹开开始结束时间 */
                    int startStamp = startQuietHour * 60 + startQuietMinute;
                    int endStamp = endQuietHour * 60 + endQuietMinute;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", startStamp);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", endStamp);
                    /** 转换成本地时间格式 */
                    startQuietTimeText.setText(Utils.getFormatTime(ActivityDeviceSettingGD.this, startQuietHour, startQuietMinute));
                    endQuietTimeText.setText(Utils.getFormatTime(ActivityDeviceSettingGD.this, endQuietHour, endQuietMinute));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                pendingSetting = 0;
            }
        });
    }

    /**
     * Builds the quiet-hours parameters in this order: enable flag, start stamp, end stamp.
     * Enabled 22:00 to 07:00 gives "1", "1320", "420".
     */
    private void setQuietTime(boolean enable) {
        List<String> param = DeviceCommandDispatcher.getInstance().resetParams();
        if (enable) {
            param.add("1");//防抹开
        } else {
            param.add("0");
        }
        param.add("" + (startQuietHour * 60 + startQuietMinute));
        param.add("" + (endQuietHour * 60 + endQuietMinute));
        showTimeOutLoadingDialog();
    }

    /** 清空历史地图 */
    private void showClearHistoryMap() {
        // Confirming shows the loading dialog. The clear result is handled by
        // onMemoryMapClearResponse, which deletes the cached map file on success.
        String content = getString(R.string.home_reset_map);
        RobotDialogBuilder dialog = new RobotDialogBuilder(this).create();
        dialog.setTitle(getString(R.string.note)).setMessage(content).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeOutLoadingDialog();
            }
        }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    //4 返回响应处理
    private void onNickNameResponse() {
        // Applies the name typed in the dialog only after a zero result. On failure this handler
        // does not dismiss the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_success));
                    AppCache.alia = nickName;
                    nickNameText.setText(nickName);
                    if (nickNameDialog != null) {
                        nickNameDialog.dismiss();
                    }
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_failed));
                }
            }
        });
    }

    /**
     * Result path for command 234. Besides the alias and label, it updates AppCache.deviceInfo and
     * closes the loading dialog, which onNickNameResponse does not do.
     */
    private void onNickNameSetResponse(final int code, String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_success));
                    AppCache.alia = nickName;
                    nickNameText.setText(nickName);
                    AppCache.deviceInfo.setNickname(nickName);
                    if (nickNameDialog != null) {
                        nickNameDialog.dismiss();
                    }
                    dismissLoadingDialog();
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_failed));
                }
            }
        });
    }

    /**
     * 时区返回
     */
    private void onTimeZoneResponse() {
        // Reads the device offset in seconds from the "deviceTimezone" field. A missing or
        // non-numeric field throws, and the exception is logged with the label left unchanged. A
        // non-zero result calls NativeCaller.UserGetDeviceTime instead.
        if (mResponse.getResult() == 0) {
            try {
                final int timezone = mResponse.getInfo().get("deviceTimezone").getAsInt();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeZoneText.setText(formatTimeZone(timezone));
                    }
                });
            } catch (Exception e) {
                LogUtils.e("ActivityDeviceSetting", "getTimeZone", e);
            }
        } else {
            NativeCaller.UserGetDeviceTime();
        }
    }

    /**
     * On success, shows the restart dialog, whose OK button returns to the device list.
     */
    private void onRestartResponse() {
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

    private void onResetResponse() {
        // On success, clears the cached plan and map files and writes default values for settings
        // that refreshSettings reads, for example volume 10 with quiet mode on.
        if (mResponse.getResult() == 0) {

            SerializUtil.deleteCacheFile(this, "planTimeFile");
            SerializUtil.deleteCacheFile(this, "memoryMap");
            SharedPreferenceUtil.clearCache(this, "cleanRobot", "ecoMode", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "firstPlan", "");
            SharedPreferenceUtil.saveToCache(ActivityDeviceSettingGD.this, "cleanRobot", "voiceMode", 1);
            SharedPreferenceUtil.saveToCache(ActivityDeviceSettingGD.this, "cleanRobot", "ecoMode", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "volume", 10);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "brokenEnable", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "lowPowerEnable", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "quietEnable", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "carpetTurboEnable", 0);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "historyMapEnable", 1);
            // After one second, reopens ActivityDeviceSetting and finishes this screen without a
            // transition animation, so the new screen reads the reset cache.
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

    /**
     * On success, the voice switch is flipped only for a voice toggle. A volume change needs
     * nothing more on success, because the slider and cache already hold the new value. Turning
     * voice off dims the volume row to 35% alpha and disables the slider.
     */
    private void onVoiceResponse() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    if (pendingSetting == MSG_SET_SETTING_VOICE) {
                        int mode = 0;
                        if (voiceSwitch.isChecked()) {
                            mode = 0;
                            voiceCtrlLayout.setAlpha((float) 0.35);
                            voiceSeekBar.setEnabled(false);
                            voiceSwitch.setChecked(false);
                        } else {
                            mode = 1;
                            voiceCtrlLayout.setAlpha(1.0f);
                            voiceSeekBar.setEnabled(true);
                            voiceSwitch.setChecked(true);
                        }
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", mode);
                    }
                } else {
                    // A failed volume request puts the slider and the cache back to volumeLevel:
                    // volumeLevel 5 restores progress 4.
                    if (pendingSetting == MSG_SET_SETTING_VOLUME) {
                        // 进度条位置为音量值减一
                        voiceSeekBar.setProgress(volumeLevel - 1);
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", volumeLevel);
                    }
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                pendingSetting = 0;
            }
        });
    }

    private void onMemoryMapClearResponse() {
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

    /**
     * On success, sends command 3030 through the dispatcher; the 3030 reply is routed to
     * onTimeZoneResponse.
     */
    private void onMemoryMapResponse() {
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

    /** 取消升级请求等待,关闭升级提示窗 */
    private void stopUpgradeWait() {
        // The body runs through runOnUiThread, so both the timer thread and the handler can call
        // this. The dialog reference is nulled so the next showUpdateDialog builds a new one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelUpgradeTimer();
                if (updateDialog != null && !isFinishing()) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            }
        });
    }

    /**
     * A non-zero result leaves the switch as it is. A check_upgrade value above zero turns the
     * switch on.
     */
    private void onAutoUpgradeCheckResponse() {
        if (mResponse.getResult() != 0) {
            return;
        }
        try {
            final int check_upgrade = mResponse.getInfo().get("check_upgrade").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    autoUpgradeSwitch.setChecked(check_upgrade > 0);
                }
            });
        } catch (Exception e) {
            LogUtils.e("ActivityDeviceSetting", "getAutoUpgradeSwitch", e);
        }
    }

    /**
     * Stops any upgrade wait first. On success the switch is inverted with XOR (checked gives 1 ^
     * 1 = 0, so it becomes unchecked) and that value is cached. On failure the switch stays and a
     * network toast shows.
     */
    private void onAutoUpgradeSetResponse() {
        stopUpgradeWait();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    int autoUpgrade = autoUpgradeSwitch.isChecked() ? 1 : 0;
                    autoUpgrade = autoUpgrade ^ 1;
                    autoUpgradeSwitch.setChecked(autoUpgrade == 1 ? true : false);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", autoUpgrade);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.please_check_net));
                }
            }
        });
    }

    /**
     * On success, flips whichever switch pendingSetting names and caches the new 0 or 1. A code
     * not listed leaves every switch alone, and pendingSetting is cleared on both paths.
     */
    private void onSwitchResponse() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    switch (pendingSetting) {
                        case MSG_SET_SETTING_BROKEN:
                            int brokenEnable = 0;
                            if (lowPowerSwitch.isChecked()) {
                                lowPowerSwitch.setChecked(false);
                                brokenEnable = 0;
                            } else {
                                lowPowerSwitch.setChecked(true);
                                brokenEnable = 1;
                            }
                            // Cached under "lowPowerEnable", the key refreshSettings reads for
                            // this switch.
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "lowPowerEnable", brokenEnable);
                            break;

                        case MSG_SET_SETTING_BREAK_POINT_CLEAN:
                            int breakPoint = 0;
                            if (breakpointCleanSwitch.isChecked()) {
                                breakpointCleanSwitch.setChecked(false);
                                breakPoint = 0;
                            } else {
                                breakpointCleanSwitch.setChecked(true);
                                breakPoint = 1;
                            }
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "breakPointCleanEnable", breakPoint);
                            break;
                        case MSG_SET_SETTING_CARPET_TURBO:
                            int carpet = 0;
                            if (carpetTurboSwitch.isChecked()) {
                                carpetTurboSwitch.setChecked(false);
                                carpet = 0;
                            } else {
                                carpetTurboSwitch.setChecked(true);
                                carpet = 1;
                            }
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", carpet);
                            break;
                        case MSG_SET_SETTING_HISTORY_MAP:
                            int map = 0;
                            if (memoryMapSwitch.isChecked()) {
                                memoryMapSwitch.setChecked(false);
                                map = 0;
                            } else {
                                memoryMapSwitch.setChecked(true);
                                map = 1;
                            }
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", map);
                            break;
                    }
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                pendingSetting = 0;
            }
        });
    }

    private void confirmUpgrade() {
        // The battery test subtracts 100 from the reported level and applies only while
        // chargeStatus is 1: a reading of 125 gives 25 and is refused. A chargeStatus of 0 is
        // refused with a charging tip, and any other state opens the confirm dialog.
        if (RobotStatus.getInstance().battary - 100 < 30 && RobotStatus.getInstance().chargeStatus == 1) {
            //升级时电池电量要求 30%
            RobotToast.getInstance(mContext).show(getString(R.string.setting_hasNotEnoughBattey_tip));
        } else if (RobotStatus.getInstance().chargeStatus == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.setting_notCharging_tip));
        } else {
            RobotDialogBuilder dialogBuilder = new RobotDialogBuilder(this).create();
            dialogBuilder.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.setting_upgrade_tip))
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // upgrading must be true before beginUpgradeWait, because
                            // onUpgradePacketInfoResponse and the poll messages act only while it
                            // is true.
                            showUpdateDialog();
                            upgrading = true;
                            beginUpgradeWait();
                        }
                    });
            // When the cached "forceupgrade" flag is non-zero, the dialog has no cancel button and
            // the user can only confirm.
            int mForceUpgrade = SharedPreferenceUtil.getFromCache(this, "cleanRobot",
                    "forceupgrade", 0);
            if (mForceUpgrade == 0) {
                dialogBuilder.setNegativeButton(getString(R.string.cancel), null);
            }
            dialogBuilder.show();
        }
    }

    /**
     * Confirming calls onZeroCalibrationConfirmed, which shows the loading dialog.
     */
    private void showZeroCalibrationDialog() {
        RobotDialogBuilder dialogBuilder = new RobotDialogBuilder(this).create();
        dialogBuilder.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_zero_calibration_tip))
                .setPositiveButton(getString(R.string.ok), v -> onZeroCalibrationConfirmed(v))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * CLEAR_TOP returns to an existing device-list screen by clearing the activities above it, and
     * finish removes this one.
     */
    private void showRestartDialog() {
        RobotDialogBuilder dialog = new RobotDialogBuilder(this).create();
        dialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_restart_device)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityDeviceSettingGD.this, ActHomeDevices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showSyncTimeDialog() {
        RobotDialogBuilder dialog = new RobotDialogBuilder(this).create();
        // Offset of the phone's default zone at this moment, including daylight saving, converted
        // from milliseconds to seconds: 28,800,000 ms gives 28800, shown as "GMT+08:00".
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        String timezone = formatTimeZone(offset);
        dialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_sync_time_current, timezone)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeOutLoadingDialog();
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * The dialog is kept in nickNameDialog so the reply handlers can close it after success. Input
     * is capped at 32 characters and prefilled with the current alias.
     */
    public void showNickNameDialog() {
        nickNameDialog = new RobotDialogBuilder(this).create();
        nickNameDialog.setTitle(getString(R.string.setting_nick_name_title))
                .setMaxLength(32)
                .setEditText(AppCache.alia)
                .setEditHint(getString(R.string.setting_nick_name_hint))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nickName = nickNameDialog.getInputText();
                        if (!TextUtils.isEmpty(nickName)) {
                            String newName = nickName;
                            // A name is valid only when filtering removes nothing. For example,
                            // "My Bot" loses its space, so it no longer equals the input and is
                            // rejected.
                            String fName = filterInvalidChars(nickName);
                            //验证是否为非法字符
                            boolean isNameVaild = newName.equals(fName);
                            if (isNameVaild) {
                                // Records a flag in the robot_device_list preferences before the
                                // request goes out.
                                SharedPreferenceUtil.saveToCache(ActivityDeviceSettingGD.this, "robot_device_list", "robot_device_name", true);
                                showTimeOutLoadingDialog();
                            } else {
                                RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_not_support));
                            }

                        } else {
                            RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_not_null));
                        }
                    }
                }, false).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /** 固件版本详情接口回调 */
    private void onUpgradePacketInfoResponse() {
        // Ignored unless an upgrade is in progress. A failed reply calls
        // NativeCaller.SelectedDeviceId with the current device id.
        if (!upgrading) return;
        if (mResponse.getResult() == 0) {
            LogUtils.i("ActivityDeviceSetting", "---99--> GetUpgradePacketInfo 2");
        } else {
            NativeCaller.SelectedDeviceId(AppCache.did);
        }
    }

    /** 升级请求显示，并开始等待 */
    private void beginUpgradeWait() {
        // Clears versionCheckOnly so the timer sends lock requests once the wait has passed.
        versionCheckOnly = false;

        //设置升级类型
        upgradeType = (SharedPreferenceUtil.getFromCache(this,
                "cleanRobot",
                "newVersion", 0) == 2 ? 2 : 1);
        int wait_seconds = 0;
        if (upgradeType == 2) {//wifi
            wait_seconds = wifiWaitSeconds;
        } else {//mcu
            wait_seconds = mcuWaitSeconds;
        }

        LogUtils.i("ActivityDeviceSetting", "---99--> 升级类型: " + (upgradeType == 2 ? "WIFI" : "MCU") + " 等待时间:" + wait_seconds);
        // One-shot call after the wait (for example 180 s in the default MCU case), run on the
        // dispatcher's handler.
        DeviceCommandDispatcher.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NativeCaller.SelectedDeviceId(AppCache.did);
            }
        }, wait_seconds * 1000);

        /** 升级超时自动检查 */
        int MSG_UPDATE_FAIL_DELAY = 20 * 60 * 1000;
        messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_FAIL, MSG_UPDATE_FAIL_DELAY);
        // Cancels any earlier timer so that only one polling task runs.
        cancelUpgradeTimer();

        // Elapsed time is measured in whole seconds from this start.
        waitStartTime = (int) (System.currentTimeMillis() / 1000);

        upgradeTimer = new Timer();
        LogUtils.i("ActivityDeviceSetting", "---99-->beginWait 开始循环，间隔：" + wait_seconds);
        // Runs every second on the Timer thread, so all UI work goes through runOnUiThread.
        // Example for type 17 Wi-Fi: wait 300 s, timeout 600 s. From 301 s it sends a lock request
        // on each tick, and at 601 s it cancels and shows the failure toast.
        upgradeTimerTask = new TimerTask() {
            @Override
            public void run() {
                int current_seconds = (int) (System.currentTimeMillis() / 1000) - waitStartTime;
                int waittime = upgradeType == 2 ? wifiWaitSeconds : mcuWaitSeconds;
                int timeoutSeconds = upgradeType == 2 ? wifiTimeoutSeconds : mcuTimeoutSeconds;

                // For type 16 this flag is set at 60 s, before the wait can pass: the Wi-Fi wait
                // needs more than 60 s and the MCU wait more than 180 s. So no lock request is
                // sent for that type.
                if (AppCache.deviceType == 16 && current_seconds >= 60) {
                    versionCheckOnly = true;
                }
                LogUtils.i("ActivityDeviceSetting", "---99-->循环记时 等待：" + waittime + " 超时:" + timeoutSeconds + " 目前:" + current_seconds + ",状态值：" + RobotStatus.getInstance().faultCode);
                // Timeout is checked first, so once past the timeout no lock request goes out.
                if (current_seconds > timeoutSeconds) {
                    //升级超时
                    LogUtils.i("ActivityDeviceSetting", "---99-->升级超时了");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelUpgradeTimer();
                            stopUpgradeWait();
                            Log.e("ActivityDeviceSetting", "getDeviceInfoResponseJavaUpgradeFail0");

                            RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                        }
                    });
                } else if (current_seconds > waittime) {
                    if (!versionCheckOnly) {
                        LogUtils.i("ActivityDeviceSetting", "---99-->循环记时:" + current_seconds + " 发送获取控制权");
                        lockAtDeviceJava(true, AppCache.did);
                    } else {
                        LogUtils.i("ActivityDeviceSetting", "---99-->循环记时:" + current_seconds + " 发送获取版本信息");
                    }
                }
            }

        };
        // The first run is immediate, then one every 1000 ms until cancelUpgradeTimer.
        upgradeTimer.schedule(upgradeTimerTask, 0, 1000);
    }

    /**
     * A positive cached newVersion starts the upgrade flow; here 1 means MCU and any other
     * positive value means Wi-Fi. Otherwise it reports the cached version as current, and shows
     * nothing if no version is cached.
     */
    private void checkNewVersion() {
        int newVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "newVersion", 0);
        LogUtils.i("ActivityDeviceSetting", "---99--> 固件升级1" + newVersion);
        //需要升级区分升级类型
        if (newVersion > 0) {
            upgradeType = (newVersion == 1 ? 1 : 2);
            confirmUpgrade();
        } else {
            String systemAllVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "systemAllVersion");
            if (!TextUtils.isEmpty(systemAllVersion)) {
                RobotToast.getInstance(mContext).show(systemAllVersion + getString(R.string.setting_the_latest_version));
            }
        }
    }

    private void setBreakpointCleanEnable(boolean enable) {
        showTimeOutLoadingDialog();
        Constant.GET_PREFRANCES_VALUE = 4;
        setDevicePreferenceJava(4, enable ? 1 : 0);
    }

    /**
     * Built once and reused until stopUpgradeWait nulls it. It is not cancelable, so the back key
     * cannot close it during the upgrade.
     */
    private void showUpdateDialog() {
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

    /**
     * The dialog and picker are created once and reused. The listeners are set again on every call
     * so they capture the times from this opening.
     */
    private void showTimePicker() {
        if (timeSetDialog == null) {
            timeSetDialog = new Dialog(this);
            timeSetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            timeSetDialog.setContentView(R.layout.dialog_time_set);
            timeSetDialog.setCanceledOnTouchOutside(true);
            timePicker = (TimePicker) timeSetDialog.findViewById(R.id.set_time_picker);
            timePicker.setIs24HourView(Boolean.TRUE);
            Utils.setTimePickerDividerColor(mContext, timePicker);
        }
        if (isStart) {
            // setHour and setMinute exist from API 23; older releases use the deprecated
            // setCurrentHour and setCurrentMinute.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(startQuietHour);
                timePicker.setMinute(startQuietMinute);
            } else {
                timePicker.setCurrentHour(startQuietHour);
                timePicker.setCurrentMinute(startQuietMinute);
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(endQuietHour);
                timePicker.setMinute(endQuietMinute);
            } else {
                timePicker.setCurrentHour(endQuietHour);
                timePicker.setCurrentMinute(endQuietMinute);
            }
        }
        // Snapshot of both ends taken before editing. The cancel listener restores it, because the
        // change listener writes the fields live as the picker turns.
        final int savedStartHour = startQuietHour;
        final int savedStartMinute = startQuietMinute;
        final int savedEndHour = endQuietHour;
        final int savedEndMinute = endQuietMinute;
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (isStart) {
                    startQuietHour = hourOfDay;
                    startQuietMinute = minute;
                    LogUtils.i("ActivityDeviceSetting", "onTimeChanged mStartHour" + startQuietHour + " ,mStartMinute " + startQuietMinute);
                } else {
                    endQuietHour = hourOfDay;
                    endQuietMinute = minute;
                    LogUtils.i("ActivityDeviceSetting", "onTimeChanged mEndHour " + endQuietHour + " ,mEndMinute " + endQuietMinute);
                }
            }
        });
        // Button bound to the OK id. Equal start and end (for example 22:00 and 22:00) show a
        // toast and keep the dialog open. Otherwise the dialog closes, pendingSetting becomes 7
        // and the quiet hours are sent as enabled.
        Button cancel = (Button) timeSetDialog.findViewById(R.id.dialog_ok_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startQuietHour == endQuietHour && startQuietMinute == endQuietMinute) {
                    RobotToast.getInstance(ActivityDeviceSettingGD.this).show(getString(R.string.quiet_time_set));
                } else {
                    if (!isFinishing()) timeSetDialog.dismiss();
                    pendingSetting = 7;
                    // Detaching the listener stops later picker changes from editing the fields
                    // before the next opening.
                    timePicker.setOnTimeChangedListener(null);
                    setQuietTime(true);
                }
            }
        });
        // Cancel, including a touch outside, clears the pending request, restores the earlier
        // times and detaches the listener.
        timeSetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingSetting = 0;
                startQuietHour = savedStartHour;
                startQuietMinute = savedStartMinute;
                endQuietHour = savedEndHour;
                endQuietMinute = savedEndMinute;
                timePicker.setOnTimeChangedListener(null);
            }
        });
        if (!timeSetDialog.isShowing() && !isFinishing()) {
            timeSetDialog.show();
        }
    }

    /** 将以秒为单位的时区偏移格式化为 GMT 时区 */
    private String formatTimeZone(int tz) {
        // Input is in seconds. For example, 19800 gives 330 minutes, hour 05 and minute 30, so
        // "GMT+05:30". -18000 gives "GMT-05:00", and 0 gives plain "GMT".
        int timezone = Math.abs(tz / 60);
        String hour = String.format("%02d", Integer.valueOf(timezone / 60));
        String min = String.format("%02d", Integer.valueOf(timezone % 60));
        String timezoneStr = "GMT";
        if (tz > 0) {
            timezoneStr = "GMT+" + hour + ":" + min;
        } else if (tz < 0) {
            timezoneStr = "GMT-" + hour + ":" + min;
        }
        LogUtils.i("ActivityDeviceSetting", "getTimeZone GMT : " + timezoneStr);
        return timezoneStr;
    }

    /** 防抹开时间设置 */
    private void toggleQuietMode() {
        LogUtils.i("ActivityDeviceSetting", "setQuietMode");
        // Sends the opposite of the shown state. The switch itself flips only in setQuietHours
        // after a zero result.
        pendingSetting = MSG_SET_SETTING_QUIET;
        if (quietSwitch.isChecked()) {
            setQuietTime(false);
        } else {
            setQuietTime(true);
        }
    }

    private void toggleAutoUpgrade() {
        // The switch changes only when onAutoUpgradeSetResponse sees a zero result.
        autoUpgradeSwitch.isChecked();
        showTimeOutLoadingDialog();
    }

    private void toggleBreakpointClean() {
        // Each toggle records its pendingSetting code before the request, so onSwitchResponse
        // knows which switch to flip.
        pendingSetting = MSG_SET_SETTING_BREAK_POINT_CLEAN;
        setBreakpointCleanEnable(!breakpointCleanSwitch.isChecked());
    }

    private void toggleLowPower() {
        pendingSetting = MSG_SET_SETTING_BROKEN;
        setLowPowerEnable(!lowPowerSwitch.isChecked());
    }

    private void toggleCarpetTurbo() {
        pendingSetting = MSG_SET_SETTING_CARPET_TURBO;
        setCarpetTurboEnable(!carpetTurboSwitch.isChecked());
    }

    private void toggleMemoryMap() {
        pendingSetting = MSG_SET_SETTING_HISTORY_MAP;
        setMemoryMapEnable(!memoryMapSwitch.isChecked());
    }

    private void toggleVoice() {
        pendingSetting = MSG_SET_SETTING_VOICE;
        // Mode is the opposite of the shown switch, 1 to enable and 0 to disable. The current
        // slider position is passed along with it.
        int mode = (!voiceSwitch.isChecked() ? 1 : 0);
        List<String> param = DeviceCommandDispatcher.getInstance().resetParams();
        param.add("3");
        param.add("" + mode);
        setDeviceVoice(!voiceSwitch.isChecked(), voiceSeekBar.getProgress());
    }

    private void onZeroCalibrationConfirmed(View v) {
        showTimeOutLoadingDialog();

    }

    /**
     * Both fields are null after the first call, so repeated calls only log.
     */
    private void cancelUpgradeTimer() {
        LogUtils.i("ActivityDeviceSetting", "---99-->取消升级定时器");
        if (upgradeTimer != null) {
            upgradeTimer.cancel();
            upgradeTimer = null;
        }
        if (upgradeTimerTask != null) {
            upgradeTimerTask = null;
        }
    }

    private void setDeviceVoice(boolean on, int value) {
        Log.i("ActivityDeviceSetting", "setDeviceVoiceJava: -->>> " + on + " ,progress: " + value);
    }

    private void setLowPowerEnable(boolean enable) {
        showTimeOutLoadingDialog();
        Constant.GET_PREFRANCES_VALUE = 11;
        setDevicePreferenceJava(11, enable ? 1 : 0);
    }

    private void setCarpetTurboEnable(boolean enable) {
        List<String> param = DeviceCommandDispatcher.getInstance().resetParams();
        // The parameter list starts with "6" followed by the 0 or 1 flag.
        param.add(String.valueOf(6));
        if (enable) param.add(String.valueOf(1));
        else param.add(String.valueOf(0));
        showTimeOutLoadingDialog();
        Constant.GET_PREFRANCES_VALUE = 5;
        setDevicePreferenceJava(5, enable ? 1 : 0);
    }

    private void setMemoryMapEnable(boolean enable) {
        LogUtils.i("ActivityDeviceSetting", "setHistoryMapEnable : " + enable);
        List<String> param = DeviceCommandDispatcher.getInstance().resetParams();
        // The parameter list starts with "7" followed by the 0 or 1 flag.
        param.add("7");
        if (enable) param.add("1");
        else param.add("0");
        setDevicePreferenceJava(6, enable ? 1 : 0);
    }

    private void showResetDialog() {
        RobotDialogBuilder dialog = new RobotDialogBuilder(this).create();
        // Confirming shows the loading dialog; the result is handled by onResetResponse.
        dialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_reset_tip)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeOutLoadingDialog();
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are reloaded from cache each time the screen comes back, which also replaces picker
        // times that were never confirmed by the device.
        refreshSettings();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and closes the upgrade dialog, then drops the pending 20-minute failure
        // check so it cannot fire after the screen is gone.
        stopUpgradeWait();
        if (messageHandler.hasMessages(MSG_UPDATE_FAIL)) {
            messageHandler.removeMessages(MSG_UPDATE_FAIL);
        }
        super.onDestroy();
    }

    /**
     * Removes every character outside the allowed class and trims the rest. The class holds ASCII
     * letters and digits, the listed ASCII and full-width punctuation, and the CJK range from 一 to
     * 龥. For example, "Bot☆1" becomes "Bot1". Callers compare the result with the input to detect
     * characters that are not allowed.
     */
    public String filterInvalidChars(String str) throws PatternSyntaxException {
        // 清除掉特殊字符
        String regEx = "[^a-zA-Z0-9" +
                "`~!@#$%^&*()+-=|{}':;',\\\\[\\\\].<>/?~！@#￥%" +
                "……&*（）——+|{}【】‘；：”“’。，、？一-龥]";
        Pattern pattern = Pattern.compile(regEx);
        return pattern.matcher(str).replaceAll("").trim();
    }

    /**
     * Request codes stored in pendingSetting and matched by the reply handlers. Switch codes go to
     * onSwitchResponse, voice and volume to onVoiceResponse, and quiet to setQuietHours.
     */
    private static final int MSG_SET_SETTING_BROKEN = 11;
    private static final int MSG_SET_SETTING_QUIET = 6;
    private static final int MSG_SET_SETTING_BREAK_POINT_CLEAN = 4;
    private static final int MSG_SET_SETTING_HISTORY_MAP = 6;
    private static final int MSG_SET_SETTING_VOLUME = 3;
    private static final int MSG_SET_SETTING_VOICE = 2;
    private static final int MSG_SET_SETTING_CARPET_TURBO = 5;
}
