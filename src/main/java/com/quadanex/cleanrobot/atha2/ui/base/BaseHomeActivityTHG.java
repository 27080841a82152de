/*
 * Runs a cleaning robot's home screen. It binds the views, then reacts to callbacks from a device
 * presenter and a mode presenter by updating the charge, clean, power-mode and "more" buttons, the
 * title, the map area, and a warning banner and an error row. onCreate builds both presenters only
 * when the launching intent carries a DeviceInfo with a positive robot id. Otherwise the
 * presenters stay null, which is why the lifecycle and back-press code check them. Lifecycle
 * events are passed on to the device presenter. Timed notes go through a handler that shows one
 * reused dialog and dismisses it after a delay.
 */
package com.quadanex.cleanrobot.atha2.ui.base;

import app.dialog.RobotDialogBuilder;
import app.home.MainHomePresenter2;
import app.tellezo.CleanModePresenter;
import app.robot.ui.DevicePanelMax;
import app.robot.ui.MapPanelMax;
import tip.TipResolver;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.model.WorkModeTable;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * Implements the panel callbacks that the device presenter drives and the mode listener that the
 * mode presenter drives; onCreate wires both to this instance.
 */
public abstract class BaseHomeActivityTHG extends BaseActivity implements MapPanelMax, CleanModePresenter.ModeListener {
    protected ImageView titleBackImage;
    protected ImageView settingImage;
    protected TextView titleText;
    protected TextView planText;
    protected LinearLayout planLayout;
    protected FrameLayout mapContainer;
    protected View noMapLayout;
    protected TextView timeText;
    protected TextView batteryText;
    protected TextView areaNumText;

    protected LinearLayout chargeLayout;
    protected LinearLayout cleanLayout;
    protected LinearLayout powerModeLayout;
    protected LinearLayout moreLayout;

    protected ImageView chargeImage;
    protected ImageView cleanImage;
    protected ImageView powerModeImage;

    protected TextView cleanText;
    protected TextView powerModeText;
    protected TextView moreText;
    protected TextView chargeText;

    protected RelativeLayout warnLayout;
    protected ImageView warnImage;
    protected TextView warnTipText;
    protected Button warnButton;

    protected RelativeLayout wallLayout;
    protected RelativeLayout areaEditLayout;
    protected ImageView areaImage;
    protected ImageView spotImage;
    protected ImageView wallImage;
    protected ImageView areaEditImage;
    protected ImageView locationImage;
    protected LinearLayout controlLayout;
    protected LinearLayout editLayout;
    protected LinearLayout saveLayout;
    protected LinearLayout addLayout;
    protected ImageView addImage;

    /**
     * Set only in onCreate after a valid DeviceInfo arrives; null otherwise, so lifecycle and
     * back-press code test it before use.
     */
    protected DevicePanelMax devicePresenter;
    protected CleanModePresenter modeController;

    /**
     * Read from the "deviceInfo" intent extra; its robot id is passed to the native layer and the
     * presenter.
     */
    protected DeviceInfo deviceInfo;
    /**
     * Built lazily by the handler on its first show message and then reused for every later note;
     * onDestroy dismisses it if it exists.
     */
    private RobotDialogBuilder alertDialog;

    protected RelativeLayout errorLayout;
    protected TextView errorTitleText;
    protected TextView errorSummaryText;
    protected ImageView errorNextImage;
    /**
     * Message 1 shows a note dialog with msg.obj as its text, then schedules message 2 after arg1
     * milliseconds to dismiss it. The dialog is built once and kept. Its text is set each time it
     * is shown.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                String tip = (String) msg.obj;
                final int time = msg.arg1;
                if (alertDialog == null) {
                    alertDialog = new RobotDialogBuilder(BaseHomeActivityTHG.this).create();
                    alertDialog.setPositiveButton(BaseHomeActivityTHG.this.getResources().getString(R.string.dialog_ok), null);
                    alertDialog.setTitle(BaseHomeActivityTHG.this.getString(R.string.note)).setMessage(tip).setCancelable(false);
                }
                alertDialog.setMessage(tip);
                // If the dialog is already showing, it is not shown again, but a new dismiss timer
                // is still set.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                // Drops any dismiss still pending from an earlier note, so the older timer cannot
                // close the dialog before this note's own delay runs out.
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, time);
            }
            if (msg.what == 2) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
            return false;
        }
    });

    @Override
    protected void initViews() {

        // The layout has to be set before any findViewById below; otherwise every lookup returns
        // null.
        setContentView(R.layout.activity_home_vv);
        titleBackImage = findViewById(R.id.title_back);
        settingImage = findViewById(R.id.home_setting_image);
        titleText = findViewById(R.id.home_title_text);
        ImageView planImage = findViewById(R.id.home_plan_image);
        planText = findViewById(R.id.home_plan_text);
        planLayout = findViewById(R.id.home_plan_layout);
        mapContainer = findViewById(R.id.home_map);
        noMapLayout = findViewById(R.id.home_layout_no_map);
        FrameLayout mHideFL = findViewById(R.id.hide_frame_layout);

        timeText = findViewById(R.id.home_tv_time);
        batteryText = findViewById(R.id.home_battery_text);
        areaNumText = findViewById(R.id.home_area_num_text);

        chargeLayout = findViewById(R.id.home_charge_layout);
        cleanLayout = findViewById(R.id.home_clean_layout);
        powerModeLayout = findViewById(R.id.home_power_mode_layout);
        moreLayout = findViewById(R.id.home_more_layout);

        chargeImage = findViewById(R.id.home_charge_image);
        cleanImage = findViewById(R.id.home_clean_image);
        powerModeImage = findViewById(R.id.home_power_mode_image);
        ImageView moreImage = findViewById(R.id.home_more_image);

        chargeText = findViewById(R.id.home_charge_text);
        cleanText = findViewById(R.id.home_clean_text);
        powerModeText = findViewById(R.id.home_power_mode_text);
        moreText = findViewById(R.id.home_more_text);

        ImageView newVersionHint = findViewById(R.id.home_new_version);

        warnLayout = findViewById(R.id.home_warn_layout);
        warnImage = findViewById(R.id.home_img_warn);
        warnTipText = findViewById(R.id.home_tv_warn_tip);
        warnButton = findViewById(R.id.home_warn_button);

        LinearLayout sideControlLayout = findViewById(R.id.home_right_control_layout);
        RelativeLayout roomLayout = findViewById(R.id.home_room_layout);
        RelativeLayout spotLayout = findViewById(R.id.home_spot_layout);
        wallLayout = findViewById(R.id.home_wall_layout);
        areaEditLayout = findViewById(R.id.home_area_edit_layout);
        areaImage = findViewById(R.id.home_area_image);
        spotImage = findViewById(R.id.home_spot_image);
        wallImage = findViewById(R.id.home_wall_image);
        areaEditImage = findViewById(R.id.home_area_edit_image);
        locationImage = findViewById(R.id.home_map_location_image);
        controlLayout = findViewById(R.id.home_control_layout);
        editLayout = findViewById(R.id.home_edit_layout);
        saveLayout = findViewById(R.id.home_save_layout);
        addLayout = findViewById(R.id.home_add_layout);
        addImage = findViewById(R.id.home_add_image);

        errorLayout = findViewById(R.id.home_error_layout);
        errorTitleText = findViewById(R.id.home_error_title_text);
        errorSummaryText = findViewById(R.id.home_error_summery_text);
        errorNextImage = findViewById(R.id.home_error_next_image);

        // 设置字体
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/accidwf.ttf");
        // Only the three numeric readouts get the asset font; the other texts keep the theme font.
        timeText.setTypeface(typeface);
        batteryText.setTypeface(typeface);
        areaNumText.setTypeface(typeface);

        // 滚动字幕
        setScrollText(warnTipText);
        setScrollText(warnButton);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Every view here uses this activity as its listener, so one onClick handler receives all
        // of them.
        titleBackImage.setOnClickListener(this);
        planLayout.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        powerModeLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);

        areaImage.setOnClickListener(this);
        spotImage.setOnClickListener(this);
        wallImage.setOnClickListener(this);
        areaEditImage.setOnClickListener(this);
        locationImage.setOnClickListener(this);

        warnButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
    }

    /**
     * Makes a one-line text scroll sideways when it is too long to fit.
     */
    private void setScrollText(TextView tv) {
        // 滚动字幕
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setFocusable(true);
        // A limit of -1 repeats the marquee indefinitely. The marquee only runs while the view is
        // selected, which is why setSelected(true) comes last.
        tv.setMarqueeRepeatLimit(-1);
        tv.setFocusableInTouchMode(true);
        tv.setSelected(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing or is not a DeviceInfo, nothing below runs and the activity
            // stays open with null presenters.
            Serializable serializable = intent.getSerializableExtra("deviceInfo");
            if (serializable instanceof DeviceInfo) {
                deviceInfo = (DeviceInfo) serializable;
                // A robot id of zero or less closes the screen before any presenter or callback is
                // registered.
                if (deviceInfo.getRobotId() <= 0) {
                    finish();
                    return;
                }
                // Registers this activity for bridge messages and tells the native layer which
                // robot is selected, before the presenters are built.
                com.quadanex.cleanrobot.BridgeService.setMessageCallbackInterface(this);
                com.quadanex.cleanrobot.nativecaller.NativeCaller.SelectedDeviceId(deviceInfo.getRobotId());
                devicePresenter = new MainHomePresenter2(this, deviceInfo);
                modeController = new CleanModePresenter(this).setModeListener(this);
                // Starts the screen with the extra-tip banner: tips 9 with code 1 shows the banner
                // and hides the error row. setZoomMax(false, 0.5f) then disables the five bottom
                // controls at half opacity until the presenter reports otherwise. Both calls touch
                // bound views, so initViews must already have run.
                drawRegionMax(-1, 9, 1);
                setZoomMax(false, 0.5f);
                initMap();

            }
        }
    }

    /**
     * Lets the presenter place its panel inside mapContainer, then calls onPanelStopMax on it.
     */
    public void initMap() {
        devicePresenter.showPanelInMax(this, mapContainer);
        devicePresenter.onPanelStopMax(this);
    }

    @Override
    public void markAreaMax(int state, int area, int battery, int time) {
        int batteryNum = 0;
        if (battery >= 100) {
            batteryNum = battery - 100;
            Log.d("--battery ", batteryNum + "");
        } else {
            batteryNum = (battery * 100) / 4;
            Log.d("--battery ", batteryNum + "");
        }
        batteryText.setText(String.valueOf(batteryNum));

        // A time of 0 shows "0.0". Any other value is zero-padded to at least two digits, so 5
        // shows "05" and 123 shows "123".
        if (time == 0) {
            timeText.setText("0" + '.' + "0");
        } else {
            String hours = String.format(Locale.getDefault(), "%02d", time);
            timeText.setText(hours);
        }
        // The area is scaled by 0.01 to one decimal place. The "#.0" pattern drops a leading zero,
        // so for small areas it is added back: area 50 gives ".5", then "0.5". Area 250 gives
        // "2.5" unchanged.
        String roomArea = new DecimalFormat("#.0").format(0.01 * area);
        if (area < 95) {
            roomArea = MessageFormat.format("0{0}", roomArea);
        }
        areaNumText.setText(roomArea);
    }

    @Override
    public void onChargeChoice(int flag) {
        devicePresenter.setPanelModeMax(flag);
    }

    @Override
    public void onBinaryCallBack(byte[] mapBin) {

    }

    @Override
    public void onMapClearMax(DeviceStatus status) {
        switch (status) {
            case MORE_STATUS_NOT:
                moreLayout.setClickable(true);
                moreLayout.setAlpha(1f);
                moreText.setAlpha(1f);
                break;
            case MORE_STATUS_ENABLE:
                moreLayout.setClickable(true);
                moreLayout.setAlpha(1f);
                moreText.setAlpha(1f);
                break;
            case MORE_STATUS_DIS_ENABLE:
                moreLayout.setClickable(false);
                moreLayout.setAlpha(0.5f);
                moreText.setAlpha(0.5f);
                break;
        }
    }

    @Override
    public void onPushMessage(String body, String message) {
        super.onPushMessage(body, message);
    }

    @Override
    public void highlightRoomMax(int flag) {
        chargeLayout.setClickable(true);
        chargeImage.setAlpha(1f);
        chargeText.setAlpha(1f);
        chargeText.setText(getResources().getString(R.string.home_status_cancel_charge));
        chargeImage.setImageResource(R.drawable.ic_home_charge_enable);
        chargeText.setTag(DeviceStatus.CHARGE_STATUS_GOING);
    }

    @Override
    public void onRoomLoadedMax(int flag) {
        chargeLayout.setClickable(true);
        chargeImage.setAlpha(1f);
        chargeText.setAlpha(1f);
        chargeText.setText(getResources().getString(R.string.home_status_recharge));
        chargeImage.setImageResource(R.drawable.ic_home_charge);
        chargeText.setTag(DeviceStatus.CHARGE_STATUS_NOT);
    }

    @Override
    public void selectRoomMax(int flag) {
        chargeLayout.setClickable(false);
        chargeImage.setAlpha(0.5f);
        chargeText.setAlpha(0.5f);
        chargeText.setText(getResources().getString(R.string.home_status_recharging));
        chargeImage.setImageResource(R.drawable.ic_home_charge);
        chargeText.setTag(DeviceStatus.CHARGE_STATUS_GONE);
    }

    @Override
    public void onResponse(int type, int errCode, final String body) {
        super.onResponse(type, errCode, body);
    }

    /**
     * Fills the error row from a title and summary pair resolved for the code. If either part has
     * text, the row becomes clickable, shows its arrow, and keeps the code as its tag; the summary
     * line is hidden when its part is empty. If both are empty, the row is hidden. This method
     * never makes the row visible; drawRegionMax does that for tips 1.
     */
    protected void showExceptionTip(int flag) {
        String[] tip = TipResolver.getExceptionTips(this, flag);
        if (tip.length > 0 && (!TextUtils.isEmpty(tip[0]) || !TextUtils.isEmpty(tip[1]))) {
            errorLayout.setClickable(true);
            errorLayout.setTag(flag);
            errorNextImage.setImageResource(R.drawable.right_arrow);
            errorNextImage.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(tip[1])) {
                errorSummaryText.setVisibility(View.GONE);
            } else {
                errorSummaryText.setVisibility(View.VISIBLE);
            }
            errorTitleText.setText(tip[0]);
            errorSummaryText.setText(tip[1]);
        } else {
            errorLayout.setVisibility(View.GONE);
        }
        // These four codes still show their text, but the row cannot be clicked and loses its
        // arrow, whatever the branch above set.
        switch (flag) {
            case 0x1fb:
                errorLayout.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
            case 0x200:
                errorLayout.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
            case 0x205:
                errorLayout.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
            case 0x7d3:
                errorLayout.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows a status tip with the success icon and tip color and hides the action button. The
     * banner's visibility is left to drawRegionMax.
     */
    protected void showStatusTip(int flag) {
        String tip = TipResolver.getStatusTip(this, flag);
        warnImage.setVisibility(View.VISIBLE);
        warnButton.setVisibility(View.GONE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        warnImage.setImageResource(R.drawable.icon_success);
        warnTipText.setText(tip);
        // For this one code the resolved text is replaced by a fixed message, and the end-task
        // button appears. The button takes focus so its marquee text can scroll.
        switch (flag) {
            case 0x834:
                warnTipText.setText(getString(R.string.fault_broken_go_home));
                warnButton.setVisibility(View.VISIBLE);
                warnButton.setText(getString(R.string.home_warn_end_task));
                warnButton.requestFocus();
                break;
        }
    }

    /**
     * Same banner reset as showStatusTip, but with the warning icon and warning color and no
     * special codes.
     */
    protected void showWarningTip(int flag) {
        String tip = TipResolver.getWarningTip(this, flag);
        warnImage.setVisibility(View.VISIBLE);
        warnButton.setVisibility(View.GONE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        warnImage.setImageResource(R.drawable.icon_warn);
        warnTipText.setText(tip);

    }

    /**
     * Unlike the other tip methods, this one makes the banner visible itself and hides the icon.
     * It leaves the action button as earlier calls set it.
     */
    protected void showExtraTip(int flag) {
        String tip = TipResolver.getExtraTip(this, flag);
        warnLayout.setVisibility(View.VISIBLE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        warnImage.setVisibility(View.GONE);
        warnTipText.setText(tip);
    }

    protected void startHistoryActivity() {
        Intent intent = new Intent(mContext, ActivityHistory.class);
        startActivity(intent);
    }


    @Override
    public void onChargeResult(DeviceStatus status) {
        if (status == DeviceStatus.CHARGE_STATUS_GOING || status == DeviceStatus.CHARGE_STATUS_GONE) {
            chargeImage.setImageResource(R.drawable.ic_home_charge_ed);
        } else {
            chargeImage.setImageResource(R.drawable.ic_home_charge);
        }
    }

    @Override
    public void onMapReadyMax(DeviceStatus status) {
        if (status == DeviceStatus.CHARGE_STATUS_GOING || status == DeviceStatus.CHARGE_STATUS_GONE) {
            chargeImage.setImageResource(R.drawable.ic_home_charge_ed);
        } else {
            chargeImage.setImageResource(R.drawable.ic_home_charge);
        }
        modeController.onChargeStatusChanged(status);
    }

    @Override
    public void onMapSyncMax(DeviceStatus status) {
        LogUtils.d("isOnline updatePreferenceButtonStatus ", status + "");
        switch (status) {
            case PREFERENCE_STATUS_NOT:
                powerModeImage.setImageResource(R.drawable.home_adjust);
                powerModeLayout.setClickable(true);
                powerModeLayout.setAlpha(1f);
                powerModeText.setAlpha(1f);
                break;
            case PREFERENCE_STATUS_ENABLE:
                powerModeImage.setImageResource(R.drawable.home_adjust);
                powerModeLayout.setClickable(true);
                powerModeLayout.setAlpha(1f);
                powerModeText.setAlpha(1f);
                break;
            case PREFERENCE_STATUS_DIS_ENABLE:
                powerModeImage.setImageResource(R.drawable.home_adjust);
                powerModeLayout.setClickable(false);
                powerModeLayout.setAlpha(0.5f);
                powerModeText.setAlpha(0.5f);
                break;
        }
    }

    @Override
    public void onMapStatusMax(DeviceStatus status) {
        String mode = "";
        switch (status) {
            case AUTO:
                noMapLayout.setVisibility(View.INVISIBLE);
                mapContainer.setVisibility(View.VISIBLE);
                mode = getString(R.string.home_mode_auto);
                break;
            case MOPPING:
                noMapLayout.setVisibility(View.INVISIBLE);
                mapContainer.setVisibility(View.VISIBLE);
                mode = getString(R.string.home_mode_scrubbing);
                break;
            case RANDOM:
                noMapLayout.setVisibility(View.VISIBLE);
                mapContainer.setVisibility(View.INVISIBLE);
                mode = getString(R.string.home_mode_random);
                break;
            case EDGE:
                noMapLayout.setVisibility(View.INVISIBLE);
                mapContainer.setVisibility(View.VISIBLE);
                mode = getString(R.string.home_mode_edge);
                break;
            case AREA:
                noMapLayout.setVisibility(View.VISIBLE);
                mapContainer.setVisibility(View.INVISIBLE);
                mode = getString(R.string.home_mode_area);
                break;
            case TO_POINT_TO_CLEAN:
                noMapLayout.setVisibility(View.INVISIBLE);
                mapContainer.setVisibility(View.VISIBLE);
                mode = getString(R.string.home_mode_spot);
                break;
            case SECONDARY:
                noMapLayout.setVisibility(View.INVISIBLE);
                mapContainer.setVisibility(View.VISIBLE);
                mode = getString(R.string.home_mode_twice);
                break;
            case SPIRAL:
                noMapLayout.setVisibility(View.VISIBLE);
                mapContainer.setVisibility(View.INVISIBLE);
                mode = getString(R.string.home_mode_spiral);
                break;
            case GYRO:
                noMapLayout.setVisibility(View.VISIBLE);
                mapContainer.setVisibility(View.INVISIBLE);
                mode = getString(R.string.home_mode_gyro);
                break;
            default:
                mode = "";
        }
        titleText.setText(mode);
    }

    @Override
    public void onMapUpdateMax(DeviceStatus status) {
        switch (status) {
            case PLAY_STATUS_START:
                cleanImage.setImageResource(R.drawable.home_start);
                cleanText.setText(getString(R.string.home_status_start));
                cleanLayout.setClickable(true);
                cleanLayout.setAlpha(1f);
                cleanText.setAlpha(1f);
                break;
            case PLAY_STATUS_STOP:
                cleanImage.setImageResource(R.drawable.home_stop);
                cleanText.setText(getString(R.string.home_status_stop));
                cleanLayout.setClickable(true);
                cleanLayout.setAlpha(1f);
                cleanText.setAlpha(1f);
                break;
            case PLAY_STATUS_PAUSE:
                cleanImage.setImageResource(R.drawable.home_stop);
                cleanText.setText(getString(R.string.home_status_pause));
                cleanLayout.setClickable(true);
                cleanLayout.setAlpha(1f);
                cleanText.setAlpha(1f);
                break;
            case PLAY_STATUS_NOT:
                cleanImage.setImageResource(R.drawable.home_start_gray);
                cleanText.setText(getString(R.string.home_status_start));
                cleanLayout.setClickable(true);
                cleanLayout.setAlpha(1f);
                cleanText.setAlpha(1f);
                break;
            case PLAY_STATUS_DIS_ENABLE:
                cleanImage.setImageResource(R.drawable.home_start_gray);
                cleanText.setText(getString(R.string.home_status_start));
                cleanLayout.setClickable(false);
                cleanLayout.setAlpha(0.5f);
                cleanText.setAlpha(0.5f);
                break;
        }
    }

    @Override
    public void drawAreaMax(int res, int x1, int x2, int x3) {
        modeController.rebuildModes(false, -1);
        if (WorkModeTable.startModes[1] == res) {
            modeController.rebuildModes(true, 0);
        } else if (WorkModeTable.inArray(WorkModeTable.edgeModes, res)) {
            modeController.rebuildModes(true, 1);
        } else if (WorkModeTable.inArray(WorkModeTable.alarmModes, res)) {
            modeController.rebuildModes(true, 2);
        } else if (WorkModeTable.inArray(WorkModeTable.zigzagModes, res)) {
            modeController.rebuildModes(true, 3);
        } else if (WorkModeTable.inArray(WorkModeTable.errorModes, res)) {
            modeController.rebuildModes(true, 4);
        } else if (WorkModeTable.inArray(WorkModeTable.autoModes, res)) {
            modeController.rebuildModes(true, 5);
        } else if (WorkModeTable.inArray(WorkModeTable.returnModes, res)) {
            modeController.rebuildModes(true, 6);
        } else if (WorkModeTable.inArray(WorkModeTable.dockModes, res)) {
            modeController.rebuildModes(true, 7);
        }
        // Power and water levels are updated only when the value is in its table; otherwise the
        // previous level is kept.
        if (WorkModeTable.inArray(WorkModeTable.initModes, x1)) {
            modeController.setPowerLevel(x1);
        }

        if (WorkModeTable.inArray(WorkModeTable.resumeModes, x2)) {
            modeController.setWaterLevel(x2);
        }
    }

    @Override
    public void drawRegionMax(int code, int tips, int x1) {
        if (tips == 2 || tips == 3 || tips == 9) {
            warnLayout.setVisibility(View.VISIBLE);
        } else {
            warnLayout.setVisibility(View.GONE);
        }
        if (tips == 1) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
        }
        // A code of 0 clears and hides the banner and skips every show method. The error row keeps
        // whatever visibility was just set.
        if (x1 == 0) {
            warnTipText.setText("");
            warnLayout.setVisibility(View.GONE);
            return;
        }
        switch (tips) {
            case 1:
                showExceptionTip(x1);
                break;
            case 2:
                showWarningTip(x1);
                break;
            case 3:
                showStatusTip(x1);
                break;
            case 9:
                showExtraTip(x1);
                break;
            // tips 0 fills the error row's text and tag, but the row stays hidden because the step
            // above only shows it for tips 1.
            case 0:
                showExceptionTip(x1);
                break;
        }
    }

    /**
     * requestCode must be a string resource id, and intervalTime is in milliseconds, truncated to
     * int. Pending show and dismiss messages are cleared first, and the dismiss is set again.
     */
    @Override
    public void onTimeoutMax(int requestCode, long intervalTime) {
        String msg = getResources().getString(requestCode);
        handler.removeMessages(1);
        handler.removeMessages(2);
        // With intervalTime 3000, the note appears at once and is dismissed 3000 ms later, unless
        // another call arrives first and restarts the timer.
        Message message = new Message();
        message.obj = msg;
        message.arg1 = (int) intervalTime;
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public void setZoomMax(boolean state, float disable) {
        LogUtils.d("isOnline Home ", state + "");
        moreLayout.setClickable(state);
        moreLayout.setAlpha(disable);
        moreText.setAlpha(disable);
        chargeLayout.setClickable(state);
        chargeImage.setAlpha(disable);
        chargeText.setAlpha(disable);
        planLayout.setClickable(state);
        planLayout.setAlpha(disable);
        planText.setAlpha(disable);
        cleanLayout.setClickable(state);
        cleanLayout.setAlpha(disable);
        cleanText.setAlpha(disable);
        powerModeLayout.setClickable(state);
        powerModeLayout.setAlpha(disable);
        powerModeText.setAlpha(disable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (devicePresenter != null)
            devicePresenter.showPanelMax(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (devicePresenter != null)
            devicePresenter.bindPanelMax(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (devicePresenter != null)
            devicePresenter.unbindPanelMax(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null)
            alertDialog.dismiss();
        if (devicePresenter != null)
            devicePresenter.onPanelResumeMax(this);
    }

    @Override
    public void onBackPressed() {
        if (devicePresenter == null) {
            super.onBackPressed();
            return;
        }
        boolean handled = false;
        DeviceStatus status = devicePresenter.getDeviceStateMax();
        // Both checks use the status read once above, so at most one of them can match.
        if (status == DeviceStatus.WALL_MODE && !devicePresenter.getPanelPresenterMax().isEdit()) {
            devicePresenter.onCodeReceivedMax(-1);
            devicePresenter.setFlagMax(13, false);
            handled = true;
        }
        if (status == DeviceStatus.AREA_MODE && !devicePresenter.getPanelPresenterMax().isEdit()) {
            devicePresenter.onDataReceivedMax(-1);
            devicePresenter.setFlagMax(4, false);
            handled = true;
        }

        if (!handled) {
            // The state is read again from the presenter. handleExitMode returns true when it has
            // opened a dialog, which keeps the screen open; only false lets the default back
            // action run.
            if (!handleExitMode(devicePresenter.getDeviceStateMax())) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Returns false for null and for any state without an exit prompt, such as AUTO, so back
     * proceeds. For the listed cleaning modes it asks for confirmation, and OK ends the mode
     * through exitMode. Wall mode and area mode ask the mode presenter for a save confirmation
     * instead, so tip stays null and no dialog is built here.
     */
    protected boolean handleExitMode(DeviceStatus state) {
        if (state == null)
            return false;

        String tip = null;
        switch (state) {
            case MOPPING:
                tip = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case RANDOM:
                tip = getString(R.string.home_dialog_exit_mode_random);
                break;
            case EDGE:
                tip = getString(R.string.home_dialog_exit_mode_edge);
                break;
            case AREA:
                tip = getString(R.string.home_dialog_exit_mode_area);
                break;
            case TO_POINT_TO_CLEAN:
                tip = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case SECONDARY:
                tip = getString(R.string.home_dialog_disable_clean_twice);
                break;
            case SPIRAL:
                tip = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            case GYRO:
                tip = getString(R.string.home_dialog_exit_mode_gyro);
                break;
            case PARTIAL:
                tip = getString(R.string.home_dialog_exit_mode_partial);
                break;
            case WALL_MODE:
                modeController.showSaveConfirm(DeviceStatus.WALL_MODE);
                break;
            case AREA_MODE:
                modeController.showSaveConfirm(DeviceStatus.AREA_MODE);
                break;
            default:
                return false;
        }

        if (tip != null) {
            new RobotDialogBuilder(this)
                    .create()
                    .setTitle(getString(R.string.note))
                    .setMessage(tip)
                    .setPositiveButton(getString(R.string.ok), v -> exitMode(v))
                    .setNegativeButton(getString(R.string.cancel), null).show();
        }
        return true;
    }

    @Override
    public void onLoadedMax() {
        super.dismissLoadingDialog();
    }


    @Override
    public void onFinishedMax() {
        super.showTimeOutLoadingDialog();
    }


    @Override
    public void onMapChangedMax(int ResId) {
        new RobotDialogBuilder(this).create()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(ResId))
                .setPositiveButton(mContext.getString(R.string.ok), this::openDeviceSetting)
                .show();
    }

    @Override
    public void onFaultMax(int ResId) {
        RobotToast.getInstance(this).show(getString(ResId));
    }


    private void exitMode(View v) {
        // Runs when the user confirms leaving a mode in the handleExitMode dialog.
        devicePresenter.hidePanelMax();
    }

    private void openDeviceSetting(View v) {
        // Opens device settings with no extras on the intent.
        Intent intent = new Intent(mContext, ActivityDeviceSetting.class);
        startActivity(intent);
    }

    /**
     * The presenter does not pass index changes on to the screen.
     */
    @Override
    public void onIndexChangedMax(int index) {
    }
}
