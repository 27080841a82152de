package com.quadanex.cleanrobot.ui.home.trhv;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.glview.GlobalView;
import app.adapter.CustomCleanAdapter;
import app.mapapi.RobotMapApi;
import java.util.Set;

public class ActivityHomeS1 extends BaseActivity implements NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener, CustomCleanAdapter.RoomActionListener, RobotMapApi.MapListCallback {

    private RobotMapApi mapController;

    private View mLoadingMaskView;

    private int cleanMode = 12;
    private Set<Byte> selectedRoomIds;
    private String currentMapId2;
    private LinearLayout rightControlLayout;
    private TextView areaStatusText, cleanTimeText, chargeText, clickCleanedText;
    private ImageView spotIcon, editIcon;
    private Set<Byte> byteSet;
    private boolean roomSelectionPending = false;
    private int areaSize = 12;
    private int batteryLevel;

    private int workMode = -1;
    public int cleanType = 0;
    private int faultMode;
    private int chargeStatus;
    private boolean pendingFaultAction;
    private TextView actionText;
    /**
     * Static, so the value is shared by every instance of this activity and survives it being
     * recreated. showExceptionTip reads it to decide the status text.
     */
    static public int chargeState = -1;
    private boolean rightTouchLocked = false;

    private boolean mapSaving = false;

    private View maskView;
    private LinearLayout chargeLayout;
    private LinearLayout editHintLayout;
    private TabLayout tabLayout;
    RadioButton modeRadioButton;

    private boolean isResumed = false;

    private RelativeLayout errorLayout, customLayout, areaEditLayout, contentLayout;
    private View controlLayout;
    private TextView errorTitleText, errorSummaryText;

    private TextView hintText, statusText;

    private boolean areaEditMode = false;

    private int customStep = 0;
    private int selectMode = 0;
    private int selectedMapIndex = 0;

    // Set once the "creating map" status has queued its delayed handler message
    private boolean createMapMessageSent;
    private boolean selfChecking, robotRelocating;

    private void showExceptionTip(final int faultCode) {
        String errorTitle = "";
        String summery = "";
        String lowBatteryStr = "";
        // cleanType is overwritten before the switch, so even a code with no case, which returns
        // early below, replaces the previous value.
        cleanType = faultCode;
        errorLayout.setClickable(true);
        boolean lowBattery = false;
        switch (faultCode) {
            case 500:
                errorTitle = getString(R.string.fault_title_500);
                summery = getString(R.string.fault_summery_500);
                break;
            case 501:
                errorTitle = getString(R.string.fault_title_501);
                summery = getString(R.string.fault_summery_501);
                break;
            case 502:
                errorTitle = getString(R.string.fault_title_502_518);
                summery = getString(R.string.fault_summery_502_518);
                lowBatteryStr = getString(R.string.fault_title_low_battery);
                lowBattery = true;
                break;
            case 503:
                errorTitle = getString(R.string.fault_title_503);
                summery = getString(R.string.fault_summery_503);
                break;
            case 504:
                errorTitle = getString(R.string.fault_title_504);
                summery = getString(R.string.fault_summery_504);
                break;
            case 505:
                errorTitle = getString(R.string.fault_title_505);
                summery = getString(R.string.fault_summery_505);
                break;
            case 506:
                errorTitle = getString(R.string.fault_title_506);
                summery = getString(R.string.fault_summery_506);
                break;
            case 507:
                errorTitle = getString(R.string.fault_title_507);
                break;
            case 508:
                errorTitle = getString(R.string.fault_title_508);
                summery = getString(R.string.fault_summery_508);
                break;
            case 509:
                errorTitle = getString(R.string.fault_title_509);
                summery = getString(R.string.fault_summery_509);
                break;
            case 510:
                errorTitle = getString(R.string.fault_title_510);
                summery = getString(R.string.fault_summery_510);
                setChargeButton(3);
                break;
            case 511:
            case 512:
                errorTitle = getString(R.string.fault_title_511_512);
                summery = getString(R.string.fault_summery_511_512);
                // Device types 41 and 48 get an alternate summary; every other type keeps the
                // generic one set just above.
                if (AppCache.deviceType == 41 ||
                        AppCache.deviceType == 48) {
                    summery = getString(R.string.fault_summery_511_512_m1s);
                }
                break;
            case 513:
                errorTitle = getString(R.string.fault_title_513);
                summery = getString(R.string.fault_summery_513);
                // lowBattery here only means "override the status text". For 513 and 514 the
                // override is the pause text, not a low-battery text.
                lowBatteryStr = getString(R.string.home_status_pause);
                lowBattery = true;
                break;
            case 514:
                errorTitle = getString(R.string.fault_title_513_514);
                summery = getString(R.string.fault_summery_513_514);
                lowBatteryStr = getString(R.string.home_status_pause);
                lowBattery = true;
                break;
            case 515:
                errorTitle = getString(R.string.fault_title_515);
                summery = getString(R.string.fault_summery_515);
                break;
            case 517:
                errorTitle = getString(R.string.fault_title_517);
                summery = getString(R.string.fault_summery_517);
                break;
            case 518:
                errorTitle = getString(R.string.fault_title_518);
                summery = getString(R.string.fault_summery_518);
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                lowBatteryStr = getString(R.string.fault_title_low_battery);
                lowBattery = true;
                // These checks use workMode as it stood before this fault. Case 518 does not reset
                // it, so the map is invalidated or cleared depending on the mode the robot was in.
                if (workMode == 30 || workMode == 31 || workMode == 32 || workMode == 33 || workMode == 35) {
                    mapController.invalidateView();
                }
                if (workMode == 7 || workMode == 9 || workMode == 12 || workMode == 14) {
                    mapController.clearView();
                }
                break;
            case 519:
                errorTitle = getString(R.string.fault_title_519);
                summery = getString(R.string.fault_summery_519);
                break;
            case 520:
                errorTitle = getString(R.string.fault_title_520);
                summery = getString(R.string.fault_summery_520);
                break;
            case 521:
            // Resetting workMode here, before the status-text branch further down, keeps the
            // workMode == 46 pause text from being chosen for these faults. It also makes later
            // calls see no current mode.
            case 530:
                workMode = -1;
                errorTitle = getString(R.string.fault_title_521);
                summery = getString(R.string.fault_summery_521);
                break;
            case 522:
                workMode = -1;
                errorTitle = getString(R.string.fault_title_522);
                summery = getString(R.string.fault_summery_522);
                break;
            case 523:
                workMode = -1;
                errorTitle = getString(R.string.fault_title_523);
                summery = getString(R.string.fault_summery_523);
                break;
            case 525:
                errorTitle = getString(R.string.fault_title_525);
                break;
            case 526:
                errorTitle = getString(R.string.fault_title_526);
                break;
            case 529:
                workMode = -1;
                errorTitle = getString(R.string.fault_title_529);
                summery = getString(R.string.fault_summery_529);
                break;
            case 533:
                errorTitle = getString(R.string.fault_title_533);
                summery = getString(R.string.fault_detailed_533);
                break;
            case 534:
                errorTitle = getString(R.string.fault_title_534);
                summery = getString(R.string.fault_detailed_534);
                break;
            case 550:
                errorTitle = getString(R.string.fault_title_550);
                break;
            case 551:
                errorTitle = getString(R.string.fault_title_551);
                break;
            case 559:
                errorTitle = getString(R.string.fault_title_559);
                summery = getString(R.string.fault_summery_559);
                break;
            case 560:
                errorTitle = getString(R.string.fault_title_560);
                summery = getString(R.string.fault_summery_560);
                pendingFaultAction = true;
                // Every report of this code posts another callback 10 s later, so repeated reports
                // queue several resetStartFlag runs. pendingFaultAction stays true at least until
                // the first one fires.
                weakHandler.postDelayed(this::resetStartFlag, 10000L);
                break;
            case 561:
                errorTitle = getString(R.string.fault_title_561);
                summery = getString(R.string.fault_summery_561);
                break;
            case 562:
                errorTitle = getString(R.string.fault_title_562);
                summery = getString(R.string.fault_summery_562);
                break;
            case 563:
                errorTitle = getString(R.string.fault_title_563);
                summery = getString(R.string.fault_summery_563);
                break;
            case 564:
                errorTitle = getString(R.string.fault_title_564);
                summery = getString(R.string.fault_summery_564);
                break;
            case 565:
                errorTitle = getString(R.string.fault_title_565);
                summery = getString(R.string.fault_summery_565);
                pendingFaultAction = true;
                // Same pattern as 560, but the delayed callback is clearStartFlag. Repeated
                // reports each queue their own 10 s callback.
                weakHandler.postDelayed(this::clearStartFlag, 10000L);
                break;
            case 566:
                errorTitle = getString(R.string.fault_title_566);
                summery = getString(R.string.fault_summery_566);
                break;
            case 567:
                errorTitle = getString(R.string.fault_title_567);
                break;
            case 568:
                errorTitle = getString(R.string.fault_title_568);
                break;
            case 569:
                errorTitle = getString(R.string.fault_title_569);
                break;
            case 570:
                errorTitle = getString(R.string.fault_title_570);
                break;
            case 100:
                errorTitle = getString(R.string.fault_title_100);
                summery = getString(R.string.fault_summery_100);
                break;
            case 611:
                errorTitle = getString(R.string.fault_title_611);
                summery = getString(R.string.fault_summery_611);
                break;
            case 612:
                errorTitle = getString(R.string.fault_title_612);
                summery = getString(R.string.fault_summery_612);
                break;
            case 2003:
                errorTitle = getString(R.string.fault_title_2003);
                break;
            case 572:
                errorTitle = getString(R.string.fault_title_572);
                // Same device-type split as 511/512, applied to the title instead of the summary.
                if (AppCache.deviceType == 41 ||
                        AppCache.deviceType == 48) {
                    errorTitle = getString(R.string.fault_title_572_m1s);
                }

                break;
            case 573:
                errorTitle = getString(R.string.fault_title_573);
                summery = getString(R.string.fault_summery_573);
                break;
            case 574:
                errorTitle = getString(R.string.fault_title_574);
                break;
            case 581:
                errorTitle = getString(R.string.fault_title_581);
                summery = getString(R.string.fault_summery_581);
                break;
            case 582:
                errorTitle = getString(R.string.fault_title_582);
                summery = getString(R.string.fault_summery_582);
                break;
            case 583:
                errorTitle = getString(R.string.fault_title_583);
                summery = getString(R.string.fault_summery_583);
                break;
            case 584:
                errorTitle = getString(R.string.fault_title_584);
                summery = getString(R.string.fault_summery_584);
                break;
            case 585:
                errorTitle = getString(R.string.fault_title_585);
                summery = getString(R.string.fault_summery_585);
                break;
            case 586:
                errorTitle = getString(R.string.fault_title_586);
                summery = getString(R.string.fault_summery_586);
                break;
            case 587:
                errorTitle = getString(R.string.fault_title_587);
                summery = getString(R.string.fault_summery_587);
                break;
            case 588:
                errorTitle = getString(R.string.fault_title_588);
                summery = getString(R.string.fault_summery_588);
                break;
            case 589:
                errorTitle = getString(R.string.fault_title_589);
                summery = getString(R.string.fault_summery_589);
                break;
            case 590:
                errorTitle = getString(R.string.fault_title_590);
                break;
            case 591:
                errorTitle = getString(R.string.fault_title_591);
                break;
            case 592:
                errorTitle = getString(R.string.fault_title_592);
                break;
            case 593:
                errorTitle = getString(R.string.fault_title_593);
                break;
            case 594:
                errorTitle = getString(R.string.fault_title_594);
                break;
            default:
                break;
        }
        // Codes with no case leave both strings empty and return here, so the error layout, status
        // text and summary keep whatever a previous call showed. The clickable flag and cleanType
        // have already changed by then.
        if (TextUtils.isEmpty(errorTitle) && TextUtils.isEmpty(summery)) {
            return;
        }
        // The layout is made visible only when faultMode is 0. For any other faultMode its
        // visibility is left as it was, while the title and summary texts below are still updated.
        if (faultMode == 0) {
            errorLayout.setVisibility(View.VISIBLE);
        }
        // Codes that set only a title (507, 525, 550 and others) leave summery empty, and the
        // summary view is hidden instead of showing a blank line.
        if (TextUtils.isEmpty(summery)) {
            errorSummaryText.setVisibility(View.GONE);
        } else {
            errorSummaryText.setVisibility(View.VISIBLE);
        }
        // Status text priority: charging (full or not) wins, then the workMode 46 pause text, then
        // the case-specific override, and only otherwise updateChargeStatus. With chargeState 1
        // and batteryLevel 100 the finished-charging text is shown whatever the fault.
        if (chargeState == 1) {
            if (batteryLevel == 100) {
                statusText.setText(getString(R.string.fault_robot_chaging_finish));
            } else {
                statusText.setText(getString(R.string.home_status_charging));
            }
        } else if (workMode == 46) {
            statusText.setText(getString(R.string.home_status_pause));
        } else if (lowBattery) {
            statusText.setText(lowBatteryStr);
        } else {
            updateChargeStatus();
        }
        errorTitleText.setText(errorTitle);
        errorSummaryText.setText(summery);
    }

    /*
     * 显示额外提示
     * @param type 提示类型：1-连接; 2-面积编辑; 3-墙体编辑;
     * */
    private void showExtraTip(int type) {
        // Types other than 1 to 3 leave the status text unchanged.
        switch (type) {
            case 1:
                statusText.setText(getString(R.string.home_status_connecting));
                break;
            case 2:
                statusText.setText(getString(R.string.home_area_edit_tip));
                break;
            case 3:
                statusText.setText(getString(R.string.home_wall_edit_tip));
                break;
        }
    }

    /**
     * 显示无模式
     */
    private void showNoneWidget() {
        spotIcon.setAlpha(1f);
        controlLayout.setVisibility(View.VISIBLE);
        mLoadingMaskView.setVisibility(View.GONE);
        // The flag is false here, as in the room and wall widgets; only spot mode passes true.
        mapController.setDisplayMode(cleanMode, false);
    }

    private void showRoomSelectWidget() {
        controlLayout.setVisibility(View.VISIBLE);
        rightControlLayout.setVisibility(View.VISIBLE);
        // As in spot mode, the display mode is reset only when selectMode is 0.
        if (selectMode == 0) {
            mapController.setDisplayMode(cleanMode, false);
        }
        setWallVisibility();
    }

    private void showSpotWidget() {
        tabLayout.setAlpha(0.4f);
        spotIcon.setImageResource(R.mipmap.home_spot_cancel);
        editHintLayout.setVisibility(View.VISIBLE);
        mLoadingMaskView.setVisibility(View.GONE);
        // Entering spot mode discards any room selection, so spot and room selections never
        // coexist.
        selectedRoomIds.clear();
        clickCleanedText.setText(getResources().getString(R.string.click_location_cleaned));
        // Blocks the right-hand controls while spot mode is active; showWallWidget releases it.
        rightTouchLocked = true;
        editIcon.setImageResource(R.mipmap.home_edit_gray_new);
        // The display mode is switched, with its flag true, only when selectMode is 0. Otherwise
        // the current map display is kept.
        if (selectMode == 0) {
            mapController.setDisplayMode(cleanMode, true);
        }
        setWallVisibility();
        setSpotDetectListener();
    }

    private void showWallWidget() {
        editHintLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.VISIBLE);
        if (selectMode == 0){
            spotIcon.setImageResource(R.mipmap.home_spot_new);
            editIcon.setImageResource(R.mipmap.home_edit_new);
            Log.i("info","showAreaWidgetshowAreaWidget==");
            mapController.resumeRendering();
        }
        areaEditLayout.setVisibility(View.VISIBLE);
        customLayout.setVisibility(View.VISIBLE);
        rightTouchLocked = false;
        // Leaving for this widget always ends area edit mode and releases the right-hand touch
        // lock set by spot mode.
        areaEditMode = false;
        // The icons and display mode are set here whatever selectMode is, so only resumeRendering
        // depends on selectMode being 0.
        editIcon.setImageResource(R.mipmap.home_edit_new);
        spotIcon.setImageResource(R.mipmap.home_spot_new);
        mapController.setDisplayMode(cleanMode, false);
        setWallVisibility();
    }

    private void showSaveMapDialog() {
        // Both flags are raised before the request is sent, so the flags are already set when the
        // save result comes back.
        roomSelectionPending = true;
        mapSaving = true;
        // The loading dialog is shown before the save request goes out and is dismissed by its own
        // timeout if nothing else closes it.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().saveMemoryMap(AppCache.did, true);
        LogUtils.d("showSaveMapDialog : ", cleanMode + "");
    }

    /*
     *  不同状态下UI显示效果
     * */
    private void showStatusTip(int status) {
        //默认状态
        errorLayout.setVisibility(View.GONE);
        // Defaults applied on every call. A status with no case below ends up with the error
        // layout hidden and these area/time labels.
        areaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
        cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));

        LogUtils.d("ActHomeThreeHVNew", "TTT_faultCode-->" + status);
        LogUtils.d("ActHomeThreeHVNew", "TTT_faultCode-->" + RobotStatus.getInstance().workMode.isRecharging());

        switch (status) {
            case 2100:
                statusText.setText(getString(R.string.fault_broken_2100));
                setChargeButton(1);
                // Fault 2100 disables the buttons and sets play state 0, while 2101 re-enables
                // them with play state 4.
                setButtonDisable();
                setPlayButton(0);
                break;
            case 2101:
                statusText.setText(getString(R.string.fault_broken_2101));
                setButtonEnable();
                setPlayButton(4);
                setChargeButton(3);
                break;
            case 2102:
                statusText.setText(getString(R.string.home_status_recharging));
                break;
            case 2103:
                // chargeStatus 1 or 2 shows the dust text instead of the charging text, while the
                // rest of this case is the same charging layout.
                if (chargeStatus == 1 || chargeStatus == 2)
                    statusText.setText(getResources().getString(R.string.home_dust_ing));
                else
                    statusText.setText(getResources().getString(R.string.home_status_charging));
                // The charge button cannot be tapped while docked and charging.
                chargeLayout.setClickable(false);
                areaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
                cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three_last));
                // Exactly 100 counts as full; any lower level shows the recharging label.
                if (batteryLevel == 100)
                    chargeText.setText(getString(R.string.device_recharge_full));
                else
                    chargeText.setText(getString(R.string.device_recharging));

                actionText.setText(getString(R.string.home_status_start));
                // customStep acts as a one-shot latch. The first 2103 status after customStep is 0
                // opens room selection; later 2103 statuses skip it until something resets
                // customStep to 0.
                if (customStep == 0) {
                    customStep = 1;
                    clickRoomSelectButton();
                }
                break;
            case 2104:
                statusText.setText(getResources().getString(R.string.home_status_recharging));
                areaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
                cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three_last));
                break;
            case 2105:
                statusText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                areaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
                cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three_last));
                setChargeButton(5);
                break;
            case 2106:
                statusText.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2107:
                setWallWidget();
                statusText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                // The flag must be set before refreshWorkMode so the refresh sees the relocating
                // state.
                robotRelocating = true;
                refreshWorkMode(workMode);
                statusText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                statusText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                // Set before refreshWorkMode for the same reason as robotRelocating in 2108.
                selfChecking = true;
                refreshWorkMode(workMode);
                statusText.setText(getString(R.string.title_robot_self_checking));
                areaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                break;
            case 2111:
                statusText.setText(getString(R.string.home_status_create_map));
                // Records the current map id into the shared order info when map creation starts.
                BaseActivity.mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
                break;
            case 2112:
                // workMode 46 is treated as paused map creation and offers a continue action; any
                // other mode shows the plain create-map text.
                if (workMode == 46) {
                    statusText.setText(getString(R.string.home_status_pause_map));
                    actionText.setText(getString(R.string.home_status_continue_));
                } else {
                    statusText.setText(getString(R.string.home_mode_create_map));
                }
                areaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                // Guarded so a stream of 2112 statuses sends message 8 only once, 500 ms after the
                // first one. Nothing in this method clears the flag again.
                if (!createMapMessageSent) {
                    createMapMessageSent = true;
                    weakHandler.sendEmptyMessageDelayed(8, 500L);
                }
                break;
        }

    }
}
