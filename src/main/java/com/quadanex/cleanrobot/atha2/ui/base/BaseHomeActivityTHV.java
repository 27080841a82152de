/*
 * Abstract home screen for one cleaning robot. It inflates the layout, reads a DeviceInfo from the
 * launching intent, and builds a map/device presenter and a clean-mode selector that report back
 * through the MapPanelLegacy and SpotModeListener callbacks. Those callbacks turn device statuses,
 * tip codes and work figures into button states (clickable, alpha, icon, text), banner contents
 * and the battery, time and area readouts. Back presses are routed by the presenter's current
 * state, and lifecycle events are forwarded to the presenter. Timed tips pass through a handler
 * that shows one reused dialog and closes it after a delay.
 */
package com.quadanex.cleanrobot.atha2.ui.base;

import app.dialog.RobotDialogBuilder;
import app.home.MainHomePresenter3;
import app.tellezo.SpotCleanModePresenter;
import app.robot.ui.DevicePanelLegacy;
import app.robot.ui.MapPanelLegacy;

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

import tip.TipResolver;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * Implements both callback interfaces, so the presenter and the mode selector built in onCreate
 * report to this same instance.
 */
public abstract class BaseHomeActivityTHV extends BaseActivity implements MapPanelLegacy, SpotCleanModePresenter.SpotModeListener {

    /**
     * Bottom control bar. Each action has a layout that takes clicks, plus an image and text whose
     * alpha and icon show whether the action is available right now.
     */
    protected LinearLayout chargeLayout;
    protected LinearLayout cleanLayout;
    protected LinearLayout powerModeLayout;
    protected LinearLayout moreLayout;

    protected ImageView chargeImage;
    protected ImageView cleanImage;
    protected ImageView powerModeImage;

    protected TextView chargeText;
    protected TextView cleanText;
    protected TextView powerModeText;
    protected TextView moreText;
    protected ImageView titleBack;
    protected ImageView settingImage;
    protected TextView titleText;

    /**
     * Numeric readouts filled by markAreaLegacy; initViews gives all three the same typeface
     * loaded from assets.
     */
    protected TextView timeText;
    protected TextView batteryText;
    protected TextView areaNumText;

    /**
     * mapFrame hosts the presenter's panel (see initMap); onMapStatusLegacy swaps its visibility
     * with noMapLayout.
     */
    protected FrameLayout mapFrame;
    protected View noMapLayout;
    /**
     * Shared banner reused by the warning, status and extra tips; each of them resets the
     * background colour, icon and button it needs.
     */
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

    protected ImageView mapLocationImage;

    protected LinearLayout controlLayout;

    protected LinearLayout editLayout;

    protected LinearLayout saveLayout;
    protected LinearLayout addLayout;
    protected ImageView addImage;

    /**
     * Error banner filled by showExceptionTip, whose tag holds the exception code last shown;
     * drawRegionLegacy decides whether it is visible.
     */
    protected RelativeLayout errorLayout;
    protected TextView errorTitleText;
    protected TextView errorSummaryText;
    protected ImageView errorNextImage;
    protected TextView planText;
    protected LinearLayout planLayout;

    /**
     * Set only in onCreate, and only when the intent carries a DeviceInfo with a positive robot
     * id; otherwise it stays null, which the lifecycle methods and onBackPressed check for.
     */
    protected DevicePanelLegacy mapPresenter;
    protected SpotCleanModePresenter modeSelector;
    protected DeviceInfo deviceInfo;
    /**
     * Created lazily by the handler on the first timed tip and reused after that, so only one tip
     * dialog exists; onDestroy dismisses it.
     */
    private RobotDialogBuilder dialog;


    /**
     * A marquee only scrolls when the view is single-line, ellipsized with MARQUEE and selected; a
     * repeat limit of -1 makes it scroll without end, so long tips stay readable in the
     * fixed-width banner.
     */
    private void setScrollText(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setFocusable(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusableInTouchMode(true);
        textView.setSelected(true);
    }

    /**
     * Shows the charging icon while charging is under way or finished, then lets the mode selector
     * decide whether to show its charge dialog for the same status.
     */
    @Override
    public void onMapReadyLegacy(DeviceStatus status) {
        if (status == DeviceStatus.CHARGE_STATUS_GOING || status == DeviceStatus.CHARGE_STATUS_GONE) {
            chargeImage.setImageResource(R.drawable.ic_home_charge_ed);
        } else {
            chargeImage.setImageResource(R.drawable.ic_home_charge);
        }

        modeSelector.showChargeDialog(status);
    }

    /**
     * Sets the start/stop button for the play status. Every listed status except
     * PLAY_STATUS_DIS_ENABLE leaves the button clickable at full alpha; a status not listed leaves
     * the button unchanged.
     */
    @Override
    public void onMapUpdateLegacy(DeviceStatus status) {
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
            // Pause reuses the stop icon but shows the pause label.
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
            // The only case that disables the button; it dims both the layout and its label to
            // half alpha.
            case PLAY_STATUS_DIS_ENABLE:
                cleanImage.setImageResource(R.drawable.home_start_gray);
                cleanText.setText(getString(R.string.home_status_start));
                cleanLayout.setClickable(false);
                cleanLayout.setAlpha(0.5f);
                cleanText.setAlpha(0.5f);
                break;
        }
    }

    /**
     * Puts the charge button into its disabled "recharging" look. The tag on chargeText records
     * which charge state the button now shows, and highlightRoomLegacy and onRoomLoadedLegacy
     * overwrite it with their own state.
     */
    @Override
    public void selectRoomLegacy(int position) {
        chargeLayout.setClickable(false);
        chargeImage.setAlpha(0.5f);
        chargeText.setAlpha(0.5f);
        chargeText.setText(getResources().getString(R.string.home_status_recharging));
        chargeImage.setImageResource(R.drawable.ic_home_charge);
        chargeText.setTag(DeviceStatus.CHARGE_STATUS_GONE);
    }

    /**
     * Sets the power-mode button. NOT and ENABLE are treated the same, and a status not listed
     * leaves the button as it was.
     */
    @Override
    public void onMapSyncLegacy(DeviceStatus status) {
        LogUtils.d("isOnline updatePreferenceButtonStatus ", status + "");
        switch (status) {
            case PREFERENCE_STATUS_NOT:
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
    public void onFinishedLegacy() {
        super.showTimeOutLoadingDialog();
    }

    /**
     * Puts the charge button into its clickable "cancel charge" look and tags it
     * CHARGE_STATUS_GOING.
     */
    @Override
    public void highlightRoomLegacy(int newMap) {
        chargeLayout.setClickable(true);
        chargeImage.setAlpha(1f);
        chargeText.setAlpha(1f);
        chargeText.setText(getResources().getString(R.string.home_status_cancel_charge));
        chargeImage.setImageResource(R.drawable.ic_home_charge_enable);
        chargeText.setTag(DeviceStatus.CHARGE_STATUS_GOING);
    }

    /**
     * Returns true when the back press is consumed here and false when normal back should run
     * (null or unlisted status). For cleaning modes it asks for confirmation, and OK stops
     * cleaning through stopClean. For the wall and area editing modes it hands off to the mode
     * selector's save prompt instead.
     */
    protected boolean confirmExitMode(DeviceStatus status) {
        if (status == null) return false;

        String message;
        switch (status) {
            case MOPPING:
                message = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case EDGE:
                message = getString(R.string.home_dialog_exit_mode_edge);
                break;
            case AREA:
                message = getString(R.string.home_dialog_exit_mode_area);
                break;
            case TO_POINT_TO_CLEAN:
                message = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case SECONDARY:
                message = getString(R.string.home_dialog_disable_clean_twice);
                break;
            case SPIRAL:
                message = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            case PARTIAL:
                message = getString(R.string.home_dialog_exit_mode_partial);
                break;
            // Editing modes need no dialog here; message stays null, so the method still returns
            // true without building one.
            case WALL_MODE:
                modeSelector.showSaveConfirm(DeviceStatus.WALL_MODE);
                message = null;
                break;
            case AREA_MODE:
                modeSelector.showSaveConfirm(DeviceStatus.AREA_MODE);
                message = null;
                break;
            // Any status not listed, AUTO among them, is not an exitable mode, so returning false
            // lets onBackPressed fall through to the default behaviour.
            default:
                return false;
        }

        if (message != null) {
            new RobotDialogBuilder(this).create()
                    .setTitle(getString(R.string.note))
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.ok), this::stopClean)
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
        return true;
    }

    /**
     * Called from onCreate once mapPresenter exists. It gives the presenter the frame to draw into
     * and then calls onPanelPauseLegacy on it, in that order.
     */
    public void initMap() {
        mapPresenter.showPanelInLegacy(this, mapFrame);
        mapPresenter.onPanelPauseLegacy(this);
    }

    /**
     * Inflates the layout and stores the views in the protected fields that the callbacks and
     * subclasses use; any method that touches those fields needs this to have run first.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home_vv);
        titleBack = (ImageView) findViewById(R.id.title_back);
        settingImage = (ImageView) findViewById(R.id.home_setting_image);
        titleText = (TextView) findViewById(R.id.home_title_text);
        ImageView planImage = (ImageView) findViewById(R.id.home_plan_image);
        planText = (TextView) findViewById(R.id.home_plan_text);
        planLayout = (LinearLayout) findViewById(R.id.home_plan_layout);

        mapFrame = (FrameLayout) findViewById(R.id.home_map);
        noMapLayout = findViewById(R.id.home_layout_no_map);

        FrameLayout hideFrameLayout = (FrameLayout) findViewById(R.id.hide_frame_layout);
        timeText = (TextView) findViewById(R.id.home_tv_time);
        batteryText = (TextView) findViewById(R.id.home_battery_text);
        areaNumText = (TextView) findViewById(R.id.home_area_num_text);

        chargeLayout = (LinearLayout) findViewById(R.id.home_charge_layout);
        cleanLayout = (LinearLayout) findViewById(R.id.home_clean_layout);
        powerModeLayout = (LinearLayout) findViewById(R.id.home_power_mode_layout);
        moreLayout = (LinearLayout) findViewById(R.id.home_more_layout);

        chargeImage = (ImageView) findViewById(R.id.home_charge_image);
        cleanImage = (ImageView) findViewById(R.id.home_clean_image);
        powerModeImage = (ImageView) findViewById(R.id.home_power_mode_image);
        ImageView moreImage = (ImageView) findViewById(R.id.home_more_image);

        chargeText = (TextView) findViewById(R.id.home_charge_text);
        cleanText = (TextView) findViewById(R.id.home_clean_text);
        powerModeText = (TextView) findViewById(R.id.home_power_mode_text);
        moreText = (TextView) findViewById(R.id.home_more_text);

        ImageView newVersionImage = (ImageView) findViewById(R.id.home_new_version);
        warnLayout = (RelativeLayout) findViewById(R.id.home_warn_layout);
        warnImage = (ImageView) findViewById(R.id.home_img_warn);
        warnTipText = (TextView) findViewById(R.id.home_tv_warn_tip);
        warnButton = (Button) findViewById(R.id.home_warn_button);

        LinearLayout rightControlLayout = (LinearLayout) findViewById(R.id.home_right_control_layout);
        RelativeLayout roomLayout = (RelativeLayout) findViewById(R.id.home_room_layout);
        RelativeLayout spotLayout = (RelativeLayout) findViewById(R.id.home_spot_layout);
        wallLayout = (RelativeLayout) findViewById(R.id.home_wall_layout);
        areaEditLayout = (RelativeLayout) findViewById(R.id.home_area_edit_layout);

        areaImage = (ImageView) findViewById(R.id.home_area_image);
        spotImage = (ImageView) findViewById(R.id.home_spot_image);
        wallImage = (ImageView) findViewById(R.id.home_wall_image);
        areaEditImage = (ImageView) findViewById(R.id.home_area_edit_image);

        mapLocationImage = (ImageView) findViewById(R.id.home_map_location_image);

        controlLayout = (LinearLayout) findViewById(R.id.home_control_layout);

        editLayout = (LinearLayout) findViewById(R.id.home_edit_layout);

        saveLayout = (LinearLayout) findViewById(R.id.home_save_layout);
        addLayout = (LinearLayout) findViewById(R.id.home_add_layout);

        addImage = (ImageView) findViewById(R.id.home_add_image);
        errorLayout = (RelativeLayout) findViewById(R.id.home_error_layout);
        errorTitleText = (TextView) findViewById(R.id.home_error_title_text);
        errorSummaryText = (TextView) findViewById(R.id.home_error_summery_text);
        errorNextImage = (ImageView) findViewById(R.id.home_error_next_image);

        // The custom font is used only for the three numeric readouts.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/accidwf.ttf");
        timeText.setTypeface(typeface);
        batteryText.setTypeface(typeface);
        areaNumText.setTypeface(typeface);

        // warnButton is a TextView subclass, so it gets the same marquee setup as the tip text.
        setScrollText(warnTipText);
        setScrollText(warnButton);
    }

    /**
     * Forwards the charge mode picked in the mode selector straight to the presenter.
     */
    @Override
    public void onChargeChoice(int mode) {
        mapPresenter.setPanelModeLegacy(mode);
    }

    /**
     * Puts the charge button into its clickable "recharge" look and tags it CHARGE_STATUS_NOT, the
     * resting state next to the GONE and GOING looks set above.
     */
    @Override
    public void onRoomLoadedLegacy(int roomNum) {
        chargeLayout.setClickable(true);
        chargeImage.setAlpha(1f);
        chargeText.setAlpha(1f);
        chargeText.setText(getResources().getString(R.string.home_status_recharge));
        chargeImage.setImageResource(R.drawable.ic_home_charge);
        chargeText.setTag(DeviceStatus.CHARGE_STATUS_NOT);
    }

    /**
     * type is a string resource id; pressing OK opens the device settings screen, and the dialog
     * has no cancel button.
     */
    @Override
    public void onMapChangedLegacy(int type) {
        new RobotDialogBuilder(this).create()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(type))
                .setPositiveButton(mContext.getString(R.string.ok), this::openDeviceSettings)
                .show();
    }

    /**
     * While in wall or area editing mode and the presenter's panel is not detecting, back leaves
     * the editing mode. Otherwise confirmExitMode decides, and the default back runs only when it
     * declines.
     */
    @Override
    public void onBackPressed() {
        // mapPresenter is null when onCreate found no valid DeviceInfo, so back behaves normally.
        if (mapPresenter == null) {
            super.onBackPressed();
            return;
        }
        DeviceStatus state = mapPresenter.getDeviceStateLegacy();

        boolean handled = false;
        // If the panel is still detecting, handled stays false, and confirmExitMode then gets
        // WALL_MODE and shows the save prompt instead of leaving.
        if (state == DeviceStatus.WALL_MODE) {
            boolean panelDisplaying = mapPresenter.getPanelPresenterLegacy().isDetecting();
            if (!panelDisplaying) {
                mapPresenter.onCodeReceivedLegacy(-1);
                mapPresenter.setFlagLegacy(13, false);
                handled = true;
            }
        }

        if (state == DeviceStatus.AREA_MODE) {
            boolean panelDisplaying = mapPresenter.getPanelPresenterLegacy().isDetecting();
            if (!panelDisplaying) {
                mapPresenter.onDataReceivedLegacy(-1);
                mapPresenter.setFlagLegacy(4, false);
                handled = true;
            }
        }

        // The state is read again here. Because of short-circuit evaluation, confirmExitMode runs
        // only when neither editing branch handled the press; e.g. in AUTO it returns false and
        // the activity goes back.
        if (!handled && !confirmExitMode(mapPresenter.getDeviceStateLegacy())) {
            super.onBackPressed();
        }
    }

    /**
     * Without a DeviceInfo extra nothing is built, and the screen shows only what initViews set.
     * With one, it registers for native messages, selects the robot, and creates the presenter and
     * mode selector before initMap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable info = intent.getSerializableExtra("deviceInfo");
            if (info instanceof DeviceInfo) {
                deviceInfo = (DeviceInfo) info;
                // A non-positive robot id closes the screen before any callback is registered or
                // presenter created.
                if (deviceInfo.getRobotId() <= 0) {
                    finish();
                    return;
                }
                com.quadanex.cleanrobot.BridgeService.setMessageCallbackInterface(this);
                com.quadanex.cleanrobot.nativecaller.NativeCaller.SelectedDeviceId(deviceInfo.getRobotId());
                mapPresenter = new MainHomePresenter3(this, deviceInfo);
                modeSelector = new SpotCleanModePresenter(this)
                        .setModeListener(this);
                // Starts with the extra-tip banner shown (hint type 9, tip 1) and every bottom
                // control disabled at half alpha until a later setZoomLegacy call changes them.
                // Both calls use views from initViews.
                drawRegionLegacy(-1, 9, 1);
                setZoomLegacy(false, 0.5f);
                initMap();
            }
        }
    }

    /**
     * Closes any tip dialog still open, then hands the destroy event to the presenter if one was
     * created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mapPresenter != null) {
            mapPresenter.onPanelResumeLegacy(this);
        }
    }

    /**
     * Each lifecycle step (pause, restart, resume) is forwarded to a presenter method only when a
     * presenter exists.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mapPresenter != null) {
            mapPresenter.showPanelLegacy(this);
        }
    }

    @Override
    public void onPushMessage(String title, String content) {
        super.onPushMessage(title, content);
    }

    @Override
    public void onResponse(int type, int resultCode, String message) {
        super.onResponse(type, resultCode, message);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mapPresenter != null) {
            mapPresenter.unbindPanelLegacy(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapPresenter != null) {
            mapPresenter.bindPanelLegacy(this);
        }
    }

    /**
     * This activity is the click listener for every interactive view, so one onClick outside this
     * class dispatches on the view that was clicked.
     */
    @Override
    protected void setListeners() {
        super.setListeners();
        titleBack.setOnClickListener(this);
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
        mapLocationImage.setOnClickListener(this);
        warnButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
    }

    /**
     * Fills the error banner from the two strings TipResolver returns: title first, then summary.
     * It does not make the banner visible; that is decided in drawRegionLegacy.
     */
    protected void showExceptionTip(int exceptionState) {
        String[] exception = TipResolver.getExceptionTips(this, exceptionState);
        // The banner is hidden when there is no tip array, an empty one, or both title and summary
        // are empty.
        if (exception == null || exception.length <= 0 || (TextUtils.isEmpty(exception[0]) && TextUtils.isEmpty(exception[1]))) {
            errorLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setClickable(true);
            // The tag keeps the exception code, so whatever handles a click on errorLayout can
            // tell which error was shown.
            errorLayout.setTag(exceptionState);
            errorNextImage.setImageResource(R.drawable.right_arrow);
            errorNextImage.setVisibility(View.VISIBLE);
            errorSummaryText.setVisibility(TextUtils.isEmpty(exception[1]) ? View.GONE : View.VISIBLE);
            errorTitleText.setText(exception[0]);
            errorSummaryText.setText(exception[1]);
        }

        // For these four codes the banner is never clickable and has no arrow, even after the
        // branch above enabled them.
        if (exceptionState == 507 || exceptionState == 512 || exceptionState == 517 || exceptionState == 2003) {
            errorLayout.setClickable(false);
            errorNextImage.setVisibility(View.GONE);
        }
    }

    /**
     * Extra tips use the tip colour without an icon. warnButton's visibility is not changed here,
     * so it keeps whatever the last status or warning tip set.
     */
    protected void showExtraTip(int extraState) {
        String tip = TipResolver.getExtraTip(this, extraState);
        warnLayout.setVisibility(View.VISIBLE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        warnImage.setVisibility(View.GONE);
        warnTipText.setText(tip);
    }

    /**
     * Status tips show the success icon and hide the action button, with one exception below.
     */
    protected void showStatusTip(int statusTip) {
        String tip = TipResolver.getStatusTip(this, statusTip);
        warnImage.setVisibility(View.VISIBLE);
        warnButton.setVisibility(View.GONE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        warnImage.setImageResource(R.drawable.icon_success);
        warnTipText.setText(tip);

        // Code 2100 replaces the resolved text with a fixed message and shows an end-task button,
        // which also requests focus.
        if (statusTip == 2100) {
            warnTipText.setText(getString(R.string.fault_broken_go_home));
            warnButton.setVisibility(View.VISIBLE);
            warnButton.setText(getString(R.string.home_warn_end_task));
            warnButton.requestFocus();
        }
    }

    /**
     * Same layout as a status tip, but with the warning colour and icon and no action button.
     */
    protected void showWarningTip(int warningTip) {
        String tip = TipResolver.getWarningTip(this, warningTip);
        warnImage.setVisibility(View.VISIBLE);
        warnButton.setVisibility(View.GONE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        warnImage.setImageResource(R.drawable.icon_warn);
        warnTipText.setText(tip);
    }

    protected void startHistoryActivity() {
        startActivity(new Intent(mContext, ActivityHistory.class));
    }

    /**
     * Updates the three readouts: battery percentage, cleaning time and cleaned area. The mode
     * argument does not affect what is shown.
     */
    @Override
    public void markAreaLegacy(int mode, int cleanArea, int batteryLevel, int cleanTime) {

        // values from 100 up are a percentage offset by 100, lower ones a level out of 4
        int battery;
        // Examples: 175 gives 75 percent, while a level of 3 gives 3 * 100 / 4 = 75.
        if (batteryLevel >= 100) {
            battery = batteryLevel - 100;
            Log.d("--battery ", battery + "");
        } else {
            battery = batteryLevel * 100 / 4;
            Log.d("--battery ", battery + "");
        }
        batteryText.setText(String.valueOf(battery));

        // Zero minutes shows "0.0"; other values are padded to at least two digits, e.g. 7 shows
        // "07" and 125 shows "125".
        String mins = cleanTime == 0 ? "0.0" : String.format(Locale.getDefault(), "%02d", cleanTime);
        timeText.setText(mins);

        // cleanArea is in hundredths, e.g. 250 becomes 2.5. The "#" pattern drops a zero integer
        // part, so 50 formats as ".5", and the check below adds a leading zero to make "0.5". Zero
        // formats as ".0" and becomes "0.0".
        double result = cleanArea * 0.01;
        DecimalFormat ft = new DecimalFormat( "#.0");
        String area = ft.format(result);
        if (cleanArea < 95) {
            area = MessageFormat.format("0{0}", area);
        }
        areaNumText.setText(area);
    }

    /**
     * Applies one clickable flag and one alpha to all five bottom controls at once. For charge,
     * the alpha is set on its image and text rather than on the layout.
     */
    @Override
    public void setZoomLegacy(boolean show, float alpha) {
        LogUtils.d("isOnline Home ", show+"");
        moreLayout.setClickable(show);
        moreLayout.setAlpha(alpha);
        moreText.setAlpha(alpha);

        chargeLayout.setClickable(show);
        chargeImage.setAlpha(alpha);
        chargeText.setAlpha(alpha);

        planLayout.setClickable(show);
        planLayout.setAlpha(alpha);
        planText.setAlpha(alpha);

        cleanLayout.setClickable(show);
        cleanLayout.setAlpha(alpha);
        cleanText.setAlpha(alpha);

        powerModeLayout.setClickable(show);
        powerModeLayout.setAlpha(alpha);
        powerModeText.setAlpha(alpha);
    }

    /**
     * Sets the "more" button. NOT and ENABLE are treated the same, and other statuses leave it
     * unchanged.
     */
    @Override
    public void onMapClearLegacy(DeviceStatus status) {
        switch (status) {
            case MORE_STATUS_NOT:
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
    public void onLoadedLegacy() {
        super.dismissLoadingDialog();

    }

    /**
     * type is a string resource id shown as a toast.
     */
    @Override
    public void onFaultLegacy(int type) {
        RobotToast.getInstance(this).show(getString(type));
    }

    /**
     * Same icon rule as onMapReadyLegacy, but without the charge dialog.
     */
    @Override
    public void onChargeResult(DeviceStatus status) {
        if (status == DeviceStatus.CHARGE_STATUS_GOING || status == DeviceStatus.CHARGE_STATUS_GONE) {
            chargeImage.setImageResource(R.drawable.ic_home_charge_ed);
        } else {
            chargeImage.setImageResource(R.drawable.ic_home_charge);
        }
    }

    /**
     * Sets the title to the current cleaning mode and picks map or placeholder. A status not
     * listed blanks the title and leaves visibility as it was.
     */
    @Override
    public void onMapStatusLegacy(DeviceStatus status) {
        String text = "";
        switch (status) {
            case AUTO:
                noMapLayout.setVisibility(View.INVISIBLE);
                mapFrame.setVisibility(View.VISIBLE);
                text = getString(R.string.home_mode_auto);
                break;
            case MOPPING:
                noMapLayout.setVisibility(View.INVISIBLE);
                mapFrame.setVisibility(View.VISIBLE);
                text = getString(R.string.home_mode_scrubbing);
                break;
            case EDGE:
                noMapLayout.setVisibility(View.INVISIBLE);
                mapFrame.setVisibility(View.VISIBLE);
                text = getString(R.string.home_mode_edge);
                break;

            case AREA:
                noMapLayout.setVisibility(View.INVISIBLE);
                mapFrame.setVisibility(View.VISIBLE);
                text = getString(R.string.home_mode_area);
                break;
            case TO_POINT_TO_CLEAN:
                noMapLayout.setVisibility(View.INVISIBLE);
                mapFrame.setVisibility(View.VISIBLE);
                text = getString(R.string.home_mode_spot);
                break;
            case SECONDARY:
                noMapLayout.setVisibility(View.INVISIBLE);
                mapFrame.setVisibility(View.VISIBLE);
                text = getString(R.string.home_mode_twice);
                break;
            // Spiral is the only listed mode that hides the map and shows the no-map placeholder.
            case SPIRAL:
                noMapLayout.setVisibility(View.VISIBLE);
                mapFrame.setVisibility(View.INVISIBLE);
                text = getString(R.string.home_mode_spiral);
                break;
        }
        titleText.setText(text);
    }

    /**
     * Syncs the mode selector with the robot's reported mode, suction and water level. It first
     * clears the selection, then marks the first matching group; the checks run in order, so a
     * mode in several tables gets the earliest index.
     */
    @Override
    public void drawAreaLegacy(int mode, int suction, int water, int times) {
        // The reset runs first, so a mode found in no table leaves nothing selected.
        modeSelector.rebuildModes(false, -1);

        // Only the entry at index 1 of startModes maps to index 0; the other groups are checked by
        // membership.
        if (WorkModeTable.startModes[1] == mode) {
            modeSelector.rebuildModes(true, 0);
        } else if (WorkModeTable.inArray(WorkModeTable.edgeModes, mode)) {
            modeSelector.rebuildModes(true, 1);
        } else if (WorkModeTable.inArray(WorkModeTable.zigzagModes, mode)) {
            modeSelector.rebuildModes(true, 2);
        } else if (WorkModeTable.inArray(WorkModeTable.randomModes, mode)) {
            modeSelector.rebuildModes(true, 3);
        } else if (WorkModeTable.inArray(WorkModeTable.autoModes, mode)) {
            modeSelector.rebuildModes(true, 4);
        } else if (WorkModeTable.inArray(WorkModeTable.returnModes, mode)) {
            modeSelector.rebuildModes(true, 5);
        } else if (WorkModeTable.inArray(WorkModeTable.dockModes, mode)) {
            modeSelector.rebuildModes(true, 6);
        }

        // Suction and water are applied only when they appear in their tables, so unknown values
        // keep the selector's previous levels.
        if (WorkModeTable.inArray(WorkModeTable.initModes, suction)) {
            modeSelector.setPowerLevel(suction);
        }

        if (WorkModeTable.inArray(WorkModeTable.resumeModes, water)) {
            modeSelector.setWaterLevel(water);
        }
    }

    /**
     * hintType chooses which banner shows: 2, 3 and 9 use the warning banner, and 1 uses the error
     * banner. hintTip is the code resolved into text.
     */
    @Override
    public void drawRegionLegacy(int extraType, int hintType, int hintTip) {
        if (hintType == 2 || hintType == 3 || hintType == 9) {
            warnLayout.setVisibility(View.VISIBLE);
        } else {
            warnLayout.setVisibility(View.GONE);
        }
        if (hintType == 1) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
        }

        // A zero tip clears and hides the warning banner and returns early. Any error banner
        // visibility set above stays in place.
        if (hintTip == 0) {
            warnTipText.setText("");
            warnLayout.setVisibility(View.GONE);
            return;
        }

        // Type 0 still fills the error banner, but the visibility step above has already hidden
        // it, so the content changes without being shown.
        switch (hintType) {
            case 0:
            case 1:
                showExceptionTip(hintTip);
                break;
            case 2:
                showWarningTip(hintTip);
                break;
            case 3:
                showStatusTip(hintTip);
                break;
            case 9:
                showExtraTip(hintTip);
                break;
        }
    }

    private void openDeviceSettings(View v) {
        startActivity(new Intent(mContext, ActivityDeviceSetting.class));
    }

    /**
     * Confirm action of the exit-mode dialog; it ends the current mode through the presenter.
     */
    private void stopClean(View v) {
        mapPresenter.hidePanelLegacy();
    }

    // message 1 shows the timed tip dialog, message 2 dismisses it
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // obj carries the tip text and arg1 the display time in milliseconds, as set by
            // onTimeoutLegacy.
            if (msg.what == 1) {
                String tip = (String) msg.obj;
                int time = msg.arg1;
                // First use builds the dialog with a title, a plain OK button and no
                // cancel-by-back; later uses only replace the message.
                if (dialog == null) {
                    dialog = new RobotDialogBuilder(BaseHomeActivityTHV.this).create();
                    dialog.setPositiveButton(getResources().getString(R.string.dialog_ok), null);
                    dialog.setTitle(BaseHomeActivityTHV.this.getString(R.string.note))
                            .setMessage(tip)
                            .setCancelable(false);
                }
                dialog.setMessage(tip);
                // If the dialog is already showing, it is not shown again, but a new close is
                // still scheduled.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // Removing any pending close first means each tip gets its full display time from
                // now, instead of closing when an earlier tip's timer ends.
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, time);
            }
            if (msg.what == 2) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            // Returning false tells the handler the message was not fully consumed, as the
            // Handler.Callback contract defines.
            return false;
        }
    });

    /**
     * reason is a string resource id. Clearing both pending show and close messages first makes
     * the newest timeout replace any tip still queued or counting down.
     */
    @Override
    public void onTimeoutLegacy(int reason, long delayTime) {
        String tip = getResources().getString(reason);
        handler.removeMessages(1);
        handler.removeMessages(2);
        Message message = new Message();
        message.obj = tip;
        // The long delay is narrowed to int; a value outside the int range wraps, and a resulting
        // negative delay makes the close message due at once.
        message.arg1 = (int) delayTime;
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public void onBinaryCallBack(byte[] data) {}

    /**
     * The presenter does not pass index changes on to the screen.
     */
    @Override
    public void onIndexChangedLegacy(int index) {
    }
}
