/*
 * Shows and changes the robot's settings (voice, volume, mop vibration, mopping pattern,
 * calibration restart, remote control, carpet and dust detection) for the device in AppCache.did.
 * Clicks go through onClick to helpers that usually open a loading dialog and send a request
 * through Robot.getMasterRequest(). Replies come back as push messages to onPushMessage, which
 * drops other devices' messages and sends each tag to a handler that parses the JSON, updates
 * views on the UI thread and mirrors values into the "cleanRobot" SharedPreferences cache.
 * onResume first fills the screen from that cache, then replays the last status and posts a
 * handler message that asks the device for fresh values. The manualPending flag links a
 * remote-control click to a later status push with work mode 2, which opens ActivityManualControl.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.activity.CarpetSettingActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;

import app.dialog.MoppingPatternDialog;
import app.dialog.RobotThreeDialogBuilder;
import app.dialog.VoiceSetDialog;

import command.DeviceCommandDispatcher;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRobotSetting extends BaseActivity{

    private TextView titleName;
    private ImageView titleBack;
    private TextView soundSwitchText;
    private Switch vibratingMopSwitch;
    private TextView modeScrubbingText;
    private Switch voiceSwitch;
    private LinearLayout deviceVoiceLayout;
    private View manualLayout;
    /**
     * Raw JSON of the most recent "status" push for this device; onResume replays it so the screen
     * shows device state right after returning, before a new push arrives.
     */
    private String lastStatus;
    private String soundSwitchMessage;
    private View voiceSwitchLayout;
    private View soundSwitchLayout;
    private View modeScrubbingLayout;
    /**
     * Mop vibration state, 1 for on and anything else for off; set from the cache and then from
     * each status push, and toggleVibratingMop sends the opposite of this value.
     */
    private int tankShakeSwitch;
    private View zeroLayout;
    /**
     * Set when the remote-control entry sends its manual-mode request; the next status push with
     * work mode 2 consumes it to open the manual control screen, and onStop clears it so a later
     * push cannot open that screen on its own.
     */
    private boolean manualPending;
    /**
     * Mopping pattern: 0 shows the S-shaped label and any other value shows the Y-shaped label; it
     * also seeds the pattern dialog's first selection.
     */
    private int cleanAction;
    private LinearLayout dustDetectionLayout;
    /**
     * Holds the index picked in the mopping pattern dialog until confirm turns it into preference
     * type 8 with value 0 or 1.
     */
    private int dustDetectionLevel;
    private boolean dustDetectionFlag;
    private LinearLayout carpetLayout;
    /**
     * Raw get_preference reply, passed unchanged to the carpet setting screen as the
     * "HandsContentCarpet" extra; it is empty until the first reply arrives.
     */
    private String carpetContent = "";
    private View vibratingMopLayouts;
    /**
     * Last work mode read from a status push; onResume resets it to -1 until the next status is
     * handled.
     */
    private int workMode = -1;
    /**
     * Volume level picked but not yet confirmed; the volume dialog writes index + 1 here, and the
     * voice switch passes it along when turning voice off.
     */
    private int pendingVolume;
    /**
     * Confirmed volume level; the label appends "0%", so 5 reads "50%" and 10 reads "100%".
     */
    private int volume;

    /**
     * Runs when the zero calibration dialog is confirmed and sends control type 1 for the device.
     * While RobotStatus reports chargeStatus 1 it sends nothing and only shows a toast. The reply
     * arrives as a "device_ctrl" push, and a success there shows the restart notice.
     */
    private void restartDevice(View view) {
        if (RobotStatus.getInstance().chargeStatus == 1) {
            RobotToast.getInstance(this).show(getString(R.string.setting_restart_device_fail));
        } else {
            showTimeOutLoadingDialog();
            // For device types 19, 17, 16, 55 and 13 no request is sent. The same device-type
            // check guards every request this screen sends.
            if (AppCache.deviceType == 19 || AppCache.deviceType == 17 || AppCache.deviceType == 16 || 55 == AppCache.deviceType || 13 == AppCache.deviceType) {
                return;
            }
            Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 1);
        }
    }

    /**
     * Fills the controls from the "cleanRobot" cache so the screen shows the last known values
     * before the device answers. The defaults are volume 2, voice off, pattern 0 and vibration
     * off. pendingVolume starts equal to the cached volume.
     */
    private void loadSettings() {
        volume = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "volume", 2);
        int voiceMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 0);
        cleanAction = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "cleanAction", 0);
        tankShakeSwitch = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "tankShakeSwitch", 0);
        vibratingMopSwitch.setChecked(tankShakeSwitch == 1);
        pendingVolume = volume;
        // Voice mode 1 shows the volume row and any other mode hides it; toggleVoiceSwitch reads
        // that visibility as the current on/off state.
        if (voiceMode == 1) {
            voiceSwitch.setChecked(true);
            soundSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            voiceSwitch.setChecked(false);
            soundSwitchLayout.setVisibility(View.GONE);
        }
        soundSwitchText.setText(volume + "0%");
        if (cleanAction == 0) {
            modeScrubbingText.setText(getResources().getString(R.string.S_shaped_pattern));
        } else {
            modeScrubbingText.setText(getResources().getString(R.string.Y_shaped_pattern));
        }
    }

    /**
     * Resets the command dispatcher's parameters and sends a voice-on request at the given level.
     * It then caches the level at once, without waiting for the device's reply.
     */
    private void applyVolume(int volume) {
        DeviceCommandDispatcher.getInstance().resetParams();
        setDeviceVoice(true, volume);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", volume);
    }

    /**
     * On message 101 it asks the device for its voice, quiet mode, time and preference settings.
     * The voice and preference answers come back through onPushMessage as "get_voice" and
     * "get_preference".
     */
    private final WeakHandler messageHandler = new WeakHandler(message -> {
        if (message.what == 101) {
            if (AppCache.deviceType == 19 || AppCache.deviceType == 17 || AppCache.deviceType == 16 || 55 == AppCache.deviceType || 13 == AppCache.deviceType) {
                return false;
            }
            Robot.getMasterRequest().getDeviceVoice(AppCache.did);
            Robot.getMasterRequest().getQuietMode(AppCache.did);
            Robot.getMasterRequest().getDeviceTime(AppCache.did);
            Robot.getMasterRequest().getDevicePreference(AppCache.did);
        }
        return false;
    });

    private static void ignoreClick(View view) {
    }

    /**
     * Shows a one-button notice that the device is restarting. The positive button's handler,
     * ignoreClick, is empty, so pressing the button does nothing of its own.
     */
    private void showRestartDialog() {
        RobotThreeDialogBuilder builder = new RobotThreeDialogBuilder(this).create();
        builder.hideNegativeButton();
        builder.setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_restart_device)).setPositiveButton(getString(R.string.ok), view -> ignoreClick(view)).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The voice and vibration rows have both the row and its switch
        // wired, so tapping either one runs the same toggle.
        int i = v.getId();
        if (i == R.id.title_back) {
            ActivityRobotSetting.this.finish();
        } else if (i == R.id.setting_voice_switch_layout || i == R.id.setting_voice_switch) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置语音开关\n"));
            toggleVoiceSwitch();
        } else if (i == R.id.setting_Sound_switch_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置音量\n"));
            showVolumeDialog();
        } else if (i == R.id.setting_vibrating_mop_layouts || i == R.id.setting_vibrating_mop_switch) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击震动拖布开关"));
            toggleVibratingMop();
        } else if (i == R.id.setting_mode_scrubbing_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置拖地模式"));
            // While RobotStatus reports cleaning, a confirmation dialog comes first and only its
            // continue button opens the pattern dialog; otherwise the pattern dialog opens at
            // once.
            if (RobotStatus.getInstance().workMode.isCleaning()) {
                new RobotThreeDialogBuilder(this).create()
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                        .setPositiveButton(getString(R.string.btn_continue), view -> onModeDialogContinue(view))
                        .setNegativeButton(getString(R.string.cancel), null).show();
            } else {
                showModeDialog();
            }
        } else if (i == R.id.setting_zero_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置设备标平"));
            showZeroCalibrationDialog();
        } else if (i == R.id.setting_manual_layout) {
            if (isFastClick()) {
                return;
            }
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    "$$$$点击设置遥控器"));
            // Requests manual mode 10 and sets manualPending. The manual control screen is opened
            // later by handleDeviceStatus, not here. While cleaning, the same steps run through
            // enterManualMode after the user confirms.
            if (RobotStatus.getInstance().workMode.isCleaning()) {
                new RobotThreeDialogBuilder(this).create()
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                        .setPositiveButton(getString(R.string.ok), view -> enterManualMode(view))
                        .setNegativeButton(getString(R.string.cancel), null).show();
            } else {
                showTimeOutLoadingDialog();
                manualPending = true;
                if (AppCache.deviceType == 19 || AppCache.deviceType == 17 || AppCache.deviceType == 16 || 55 == AppCache.deviceType || 13 == AppCache.deviceType) {
                    return;
                }
                Robot.getMasterRequest().setCleanManualMode(AppCache.did, 10);
            }
        } else if (i == R.id.setting_carpet_layout) {
            openCarpetSetting();
        } else if (i == R.id.setting_dust_detection_layout) {
            showDustDetectionDialog();
        } else if (i == R.id.setting_device_voice_layout) {
            startActivity(new Intent(this, ActivityRobotVoiceSetting.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_settings);
        modeScrubbingLayout = findViewById(R.id.setting_mode_scrubbing_layout);
        modeScrubbingText = findViewById(R.id.setting_mode_scrubbing_text);
        voiceSwitchLayout = findViewById(R.id.setting_voice_switch_layout);
        voiceSwitch = findViewById(R.id.setting_voice_switch);
        soundSwitchLayout = findViewById(R.id.setting_Sound_switch_layout);
        zeroLayout = findViewById(R.id.setting_zero_layout);
        soundSwitchText = findViewById(R.id.setting_Sound_switch_text);
        vibratingMopLayouts = findViewById(R.id.setting_vibrating_mop_layouts);
        vibratingMopSwitch = findViewById(R.id.setting_vibrating_mop_switch);
        manualLayout = findViewById(R.id.setting_manual_layout);
        titleName = findViewById(R.id.title_name);
        titleBack = findViewById(R.id.title_back);
        carpetLayout = findViewById(R.id.setting_carpet_layout);
        dustDetectionLayout = findViewById(R.id.setting_dust_detection_layout);
        deviceVoiceLayout = findViewById(R.id.setting_device_voice_layout);
        titleName.setText(getString(R.string.setting_robot));
        titleBack.setOnClickListener(ActivityRobotSetting.this);
        voiceSwitch.setOnClickListener(ActivityRobotSetting.this);
        manualLayout.setOnClickListener(ActivityRobotSetting.this);
        voiceSwitchLayout.setOnClickListener(ActivityRobotSetting.this);
        modeScrubbingLayout.setOnClickListener(ActivityRobotSetting.this);
        soundSwitchLayout.setOnClickListener(ActivityRobotSetting.this);
        zeroLayout.setOnClickListener(ActivityRobotSetting.this);
        vibratingMopSwitch.setOnClickListener(ActivityRobotSetting.this);
        vibratingMopLayouts.setOnClickListener(ActivityRobotSetting.this);
        carpetLayout.setOnClickListener(ActivityRobotSetting.this);
        deviceVoiceLayout.setOnClickListener(ActivityRobotSetting.this);
        // Optional rows are shown or hidden by AppCache.deviceType: 200 shows dust detection, the
        // five restricted types hide the vibrating mop row, 48 shows carpet, and 45 and 41 show
        // the carpet, vibrating mop and device voice rows. Any other type keeps the visibility set
        // in the layout.
        if (AppCache.deviceType == 200) {
            dustDetectionLayout.setVisibility(View.VISIBLE);
        }
        if (AppCache.deviceType == 19 || AppCache.deviceType == 17 || AppCache.deviceType == 16 || 55 == AppCache.deviceType || 13 == AppCache.deviceType) {
            vibratingMopLayouts.setVisibility(View.GONE);
        }
        // 有无地毯模式
        if (AppCache.deviceType == 48) {
            carpetLayout.setVisibility(View.VISIBLE);
        }
        if (AppCache.deviceType == 45) {
            carpetLayout.setVisibility(View.VISIBLE);
            vibratingMopLayouts.setVisibility(View.VISIBLE);
            deviceVoiceLayout.setVisibility(View.VISIBLE);
        }
        if (AppCache.deviceType == 41) {
            carpetLayout.setVisibility(View.VISIBLE);
            vibratingMopLayouts.setVisibility(View.VISIBLE);
            deviceVoiceLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPushMessage(final String mtag, final String message) {
        super.onPushMessage(mtag, message);
        Log.e("TTT", "onPushMessege: " + "--->>tag ; " + mtag + " , " + message);
        String tag = mtag;
        // A message is dropped when its "did" differs from AppCache.did. If no did can be parsed,
        // the exception is only printed and handling goes on as if it matched.
        try {
            int did = new JsonParser().parse(message).getAsJsonObject().get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A "status" push is stored and rendered, then still checked against the chain below,
        // which handles at most one of the other tags.
        if (TextUtils.equals(tag, "status")) {
            lastStatus = message;
            updateStatusOnUi(message);
        }
        if (TextUtils.equals(tag, "lock_device")) {
            Log.i("TTT", "onPushMessege: ---->> METHOD_SET_MODE METHOD_LOCK_DEVICE " + message);
        } else if (TextUtils.equals(tag,
                "get_voice")) {
            handleVoiceInfo(message);
        } else if (TextUtils.equals(tag,
                "set_voice")) {
            handleSetVoiceResult(message);
        } else if (TextUtils.equals(tag, "device_ctrl")) {
            handleDeviceCtrl(message);
        } else if (TextUtils.equals(tag, "get_preference")) {
            dismissLoadingDialog();
            // The raw reply is kept for the carpet screen before the mopping pattern is taken from
            // it.
            carpetContent = message;
            handleGetPreference(0, message);
        } else if (TextUtils.equals(tag, "set_preference")) {
            handleSetPreferenceResult(0, message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSettings();
        // Cleared so a stale mode from before the pause is not kept; the replayed status below
        // sets it again when one exists.
        workMode = -1;
        if (lastStatus != null) {
            updateStatusOnUi(lastStatus);
        }
        // Sends message 101 so messageHandler requests fresh settings after the cached values are
        // already on screen.
        messageHandler.sendEmptyMessageAtTime(101, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping the pending flag here means a status push that arrives later cannot start the
        // manual control screen from a stopped activity.
        manualPending = false;
        dismissLoadingDialog();
    }


    /**
     * Handles a "set_preference" reply. Result 0 requests the preferences again so the new value
     * is read back from the device. Any other result closes the loading dialog and shows a failure
     * toast, and a parse failure also closes the dialog.
     */
    private void handleSetPreferenceResult(final int did, String message) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(message).getAsJsonObject();
            final int result = object.get("result").getAsInt();
            ActivityRobotSetting.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result == 0) {
                        if (AppCache.deviceType == 19 || AppCache.deviceType == 17 || AppCache.deviceType == 16 || 55 == AppCache.deviceType || 13 == AppCache.deviceType) {
                            return;
                        }
                        Robot.getMasterRequest().getDevicePreference(AppCache.did);

                    } else {
                        dismissLoadingDialog();
                        RobotToast.getInstance(ActivityRobotSetting.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            Log.e("ActivityRobotSetting", "setDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    /**
     * Handles a "device_ctrl" reply. The loading dialog closes on the UI thread for any parsed
     * reply, and only result 0 with control type 1 shows the restart notice.
     */
    private void handleDeviceCtrl(String message) {
        try {
            Gson gson = new Gson();
            final DeviceCtrl.DataBean deviceCtrl = gson.fromJson(message, DeviceCtrl.DataBean.class);
            Log.e("ActivityRobotSetting", "setDeviceCtrlResponseJava: deviceCtrl " + deviceCtrl);
            ActivityRobotSetting.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    int ctrltype = deviceCtrl.getCtrltype();
                    if (deviceCtrl.getResult() == 0 && ctrltype == 1) {
                        showRestartDialog();
                    }
                }
            });

        } catch (Exception e) {
            Log.e("ActivityRobotSetting", "setDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    /**
     * 进入地毯设置模式
     */
    private void openCarpetSetting() {
        // The carpet screen receives the last get_preference reply as raw text; it is an empty
        // string if no reply has arrived yet.
        Intent intent = new Intent(getApplicationContext(), CarpetSettingActivity.class);
        intent.putExtra("HandsContentCarpet", carpetContent);
        startActivity(intent);
    }

    /**
     * Sends preference type 17 with the opposite of tankShakeSwitch, for example 1 becomes 0.
     * tankShakeSwitch itself changes only when a status push reports the new value.
     */
    private void toggleVibratingMop() {
        showTimeOutLoadingDialog();
        if (tankShakeSwitch == 1) {
            setCleanPreference(17, 0);
        } else {
            setCleanPreference(17, 1);
        }
    }

    /**
     * A hidden volume row means voice is off: pendingVolume becomes 10 and voice is turned on at
     * level 10. A visible row means voice is on: voice is turned off, passing pendingVolume as the
     * level. The row and label change only after the set_voice reply leads to a get_voice read.
     */
    private void toggleVoiceSwitch() {
        if (soundSwitchLayout.getVisibility() == View.GONE) {
            pendingVolume = 10;
        }
        setDeviceVoice(soundSwitchLayout.getVisibility() == View.GONE, pendingVolume);
    }

    /**
     * Confirming sends preference type 8 with value 1 through setDustDetection; cancel sends
     * nothing.
     */
    private void showDustDetectionDialog() {
        RobotThreeDialogBuilder builder = new RobotThreeDialogBuilder(this).create();
        builder.setMessage(getString(R.string.setting_dust_detection)).setPositiveButton(getString(R.string.ok), view -> setDustDetection(builder, view))
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Confirming runs restartDevice, which may still refuse while the robot is charging.
     */
    private void showZeroCalibrationDialog() {
        RobotThreeDialogBuilder builder2 = new RobotThreeDialogBuilder(this).create();
        builder2.setTitle(getString(R.string.setting_zero_calibration_three)).setMessage(getString(R.string.setting_zero_calibration_three_text))
                .setPositiveButton(getString(R.string.ok), view -> restartDevice(view))
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Called from the "cleaning" confirmation; it mirrors the direct manual-mode path in onClick,
     * so any change to one path should also be made in the other.
     */
    private void enterManualMode(View view) {
        showTimeOutLoadingDialog();
        manualPending = true;
        if (AppCache.deviceType == 19 || AppCache.deviceType == 17 || AppCache.deviceType == 16 || 55 == AppCache.deviceType || 13 == AppCache.deviceType) {
            return;
        }
        Robot.getMasterRequest().setCleanManualMode(AppCache.did, 10);
    }

    private void onModeDialogContinue(View view) {
        showModeDialog();
    }

    /**
     * Handles a "set_voice" reply. It closes the loading dialog, and on result 0 requests
     * get_voice so handleVoiceInfo refreshes the row, the label and the cache. Parse failures are
     * only logged.
     */
    private void handleSetVoiceResult(String message) {
        Log.i("ActivityRobotSetting", "setDeviceVoiceResponseJava: " + message);
        dismissLoadingDialog();
        try {
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(message).getAsJsonObject();
            int result = object.get("result").getAsInt();
            if (result == 0) {
                if (AppCache.deviceType == 19 || AppCache.deviceType == 17 || AppCache.deviceType == 16 || 55 == AppCache.deviceType || 13 == AppCache.deviceType) {
                    return;
                }
                Robot.getMasterRequest().getDeviceVoice(AppCache.did);
            }
        } catch (Exception e) {
            Log.i("ActivityRobotSetting", "setDeviceVoiceResponseJava: " + e);
        }
    }

    /**
     * Stores the clean action from a preference reply, updates the pattern label and caches it, so
     * the next loadSettings starts from this value.
     */
    private void applyCleanAction(PreferenceRsp rsp) {
        cleanAction = rsp.getClean_action();
        if (cleanAction == 0) {
            modeScrubbingText.setText(getResources()
                    .getString(R.string.S_shaped_pattern));
        } else {
            modeScrubbingText.setText(getResources()
                    .getString(R.string.Y_shaped_pattern));
        }
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                "cleanAction", cleanAction);
    }

    /**
     * Parses the get_preference reply with Gson into PreferenceRsp and applies its clean action on
     * the UI thread. A parse error is logged and leaves the screen unchanged.
     */
    private void handleGetPreference(int did, String message) {
        Log.e("ActivityRobotSetting", "getDevicePreferenceResponseJava: " + " " + message);
        try {
            dismissLoadingDialog();
            Gson gson = new Gson();
            final PreferenceRsp rsp = gson.fromJson(message, PreferenceRsp.class);
            ActivityRobotSetting.this.runOnUiThread(() -> applyCleanAction(rsp));
        } catch (Exception e) {
            Log.e("ActivityRobotSetting", "getDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    /**
     * Opens the pattern dialog at the current cleanAction and copies that value into
     * dustDetectionLevel, so confirming without a new pick resends the same pattern. A selection
     * changes only that field. Confirm maps index 0 to preference type 8 value 0 and any other
     * index to value 1. cleanAction changes only after the device's preference reply arrives.
     */
    private void showModeDialog() {
        MoppingPatternDialog dialog = new MoppingPatternDialog(this, cleanAction);
        dustDetectionLevel = cleanAction;
        dialog.show();
        dialog.setSelectListener(new MoppingPatternDialog.MoppingSelectListener() {
            @Override
            public void onSelect(int index) {
                dustDetectionLevel = index;
            }
        });


        dialog.setCancelListener(new MoppingPatternDialog.MoppingCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });

        dialog.setConfirmListener(new MoppingPatternDialog.MoppingConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                dustDetectionFlag = false;
                showTimeOutLoadingDialog();
                if (dustDetectionLevel == 0) {
                    setCleanPreference(8, 0);
                } else {
                    setCleanPreference(8, 1);
                }
            }
        });
    }

    /**
     * Level 0 turns voice off: pendingVolume becomes 2 and level 2 is sent with the off request.
     * Any other level goes to applyVolume, which turns voice on and caches that level.
     */
    private void onVolumeDialogConfirm(VoiceSetDialog voiceDialog) {
        voiceDialog.dismiss();
        if (pendingVolume == 0) {
            pendingVolume = 2;
            setDeviceVoice(false, 2);
        } else {
            applyVolume(pendingVolume);
        }
    }

    /**
     * Opens the loading dialog before the device-type check, so the dialog also opens for the
     * restricted types that send nothing. set_voice replies close it.
     */
    private void setDeviceVoice(boolean enable, int progress) {
        Log.i("ActivityRobotSetting", "setDeviceVoiceJava: -->>> " + enable + " ,progress: " + progress);
        showTimeOutLoadingDialog();
        if (AppCache.deviceType == 19 || AppCache.deviceType == 17 || AppCache.deviceType == 16 || 55 == AppCache.deviceType || 13 == AppCache.deviceType) {
            return;
        }
        Robot.getMasterRequest().setDevieVoice(AppCache.did, enable, progress);
    }

    /**
     * Opens no loading dialog itself; callers open it before calling. The reply arrives as
     * "set_preference".
     */
    private void setCleanPreference(int type, int value) {
        LogUtils.i("Robot", "setCleanPreference -> value : " + value + ", type : " + type);
        if (AppCache.deviceType == 19 || AppCache.deviceType == 17 || AppCache.deviceType == 16 || 55 == AppCache.deviceType || 13 == AppCache.deviceType) {
            return;
        }
        Robot.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }

    /**
     * Handles a "get_voice" reply. voiceMode 1 shows the volume row and checks the switch. The
     * volume field and label take the device's level, and both values are cached so loadSettings
     * shows them next time. Missing fields raise an exception that is only logged.
     */
    private void handleVoiceInfo(String message) {
        Log.i("ActivityRobotSetting", "getDeviceVoiceResponseJava: " + message);
        try {
            dismissLoadingDialog();
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(message).getAsJsonObject();
            final int voiceMode = object.get("voiceMode").getAsInt();
            final int volumeValue = object.get("volume").getAsInt();
            ActivityRobotSetting.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (voiceMode == 1) {
                        soundSwitchLayout.setVisibility(View.VISIBLE);
                    } else {
                        soundSwitchLayout.setVisibility(View.GONE);
                    }
                    voiceSwitch.setChecked(voiceMode == 1);
                    volume = volumeValue;
                    soundSwitchText.setText(volumeValue + "0%");
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voiceMode);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", volumeValue);
                }
            });
        } catch (Exception e) {
            Log.i("ActivityRobotSetting", "getDeviceVoiceResponseJava: " + e);
        }
    }

    /**
     * Closes the confirmation dialog first, then sends preference type 8 with value 1 for the
     * current device.
     */
    private void setDustDetection(RobotThreeDialogBuilder builder, View view) {
        builder.dismiss();
        showTimeOutLoadingDialog();
        if (AppCache.deviceType == 19 || AppCache.deviceType == 17 || AppCache.deviceType == 16 || 55 == AppCache.deviceType || 13 == AppCache.deviceType) {
            return;
        }
        Robot.getMasterRequest().setDevicePreference(AppCache.did, 8, 1);
    }

    /**
     * Moves status handling onto the UI thread, because it changes views and may start an
     * activity.
     */
    private void updateStatusOnUi(final String message) {
        runOnUiThread(() -> handleDeviceStatus(message));
    }

    /**
     * Opens the volume dialog at the confirmed level. Each pick goes to pendingVolume through
     * saveSoundSwitchInfo, cancel only closes the dialog, and confirm sends the picked level.
     */
    private void showVolumeDialog() {
        VoiceSetDialog voiceDialog = new VoiceSetDialog(this, volume);
        voiceDialog.show();
        voiceDialog.setVoiceSelectListener((index, info) -> saveSoundSwitchInfo(index, info));
        voiceDialog.setCancelListener(() -> voiceDialog.dismiss());
        voiceDialog.setConfirmListener(() -> onVolumeDialogConfirm(voiceDialog));
    }

    /**
     * Handles a "status" push. It reads the clean action and tank shake switch, updates the shared
     * RobotStatus and current map id, sets the vibration switch and caches both values. The local
     * cleanAction is only written to the cache; the field and the pattern label change through
     * preference replies or loadSettings. A JSON error skips the rest, including closing the
     * loading dialog.
     */
    private void handleDeviceStatus(String str) {
        try {
            Log.e("ActivityRobotSetting", "METHOD_DEVICE_STATUS: " + "--->>tag ;  , " + str);
            JSONObject jsonObject = new JSONObject(str);
            int cleanAction = jsonObject.optInt("clean_action");
            tankShakeSwitch = jsonObject.optInt("tank_shake_switch");
            Gson gson = new Gson();
            DeviceCurrentStatus deviceCurrentStatus = gson.fromJson(str, DeviceCurrentStatus.class);
            workMode = deviceCurrentStatus.getWorkMode();
            RobotStatus.getInstance().update(deviceCurrentStatus);
            AppCache.mCurrentMapId = deviceCurrentStatus.getMap_head_id();
            // Work mode 2 while a manual request is pending opens the manual control screen with
            // control view 3; the flag is cleared first so later status pushes do not open the
            // screen again.
            if (2 == workMode && manualPending) {
                manualPending = false;
                Intent manualIntent = new Intent(getApplicationContext(), ActivityManualControl.class);
                manualIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                manualIntent.putExtra(ActivityManualControl.CONTROL_VIEW_EXTRA, 3);
                startActivity(manualIntent);
            }
            vibratingMopSwitch.setChecked(tankShakeSwitch == 1);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                    "cleanAction", cleanAction);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                    "tankShakeSwitch", tankShakeSwitch);
            dismissLoadingDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog index is zero-based, so index 4 gives pendingVolume 5, which reads "50%" once
     * confirmed. The info text is only kept and logged.
     */
    private void saveSoundSwitchInfo(int index, String info) {
        pendingVolume = index + 1;
        soundSwitchMessage = info;
        Log.i("ActivityRobotSetting", "SetSoundSwitch: " + pendingVolume + " ," + soundSwitchMessage);
    }
}
