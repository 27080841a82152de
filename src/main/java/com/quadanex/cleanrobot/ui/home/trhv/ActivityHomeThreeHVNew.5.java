package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.PointBean;
import com.mivevo.glview.GlobalView;

import adapter.RoomCleanAdapter;
import java.util.List;
import java.util.Set;

import app.mapapi.RobotMapApi;
import command.DeviceCommandDispatcher;

public class ActivityHomeThreeHVNew extends BaseActivity implements
        NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback,
        RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener,
        OnBinaryDataListener, GlobalView.AiObjectListener, RoomCleanAdapter.RoomClickListener {

    private ConstraintLayout rootLayout;
    private View bottomBarView;
    private RelativeLayout errorLayout;
    private LinearLayout bottomPanelLayout;
    private LinearLayout buttonRow;
    private LinearLayout pointLayout;
    private LinearLayout areaPanel;
    private RelativeLayout addAreaLayout;
    private RelativeLayout editLayout;
    private RelativeLayout areaEditLayout;
    private LinearLayout modeLayout;
    private LinearLayout chargeLayout;
    private ImageView faultImage; // 异常显示图标
    private TextView statusText; // 工作状态
    private TextView titleText;
    private TextView titleText2;
    private TextView summaryText;
    private TextView cleanAreaText;
    private TextView cleanTimeText;
    private ImageView iconImage;
    private ImageView editImage;
    private ImageView areaEditImage2;
    private ImageView areaAddImage2;
    private ImageView areaSelectImage;
    private ImageView wallAddIcon; // 虚拟墙添加图标
    private TextView areaText;
    private TextView batteryText;
    private ViewPager mapViewPager;
    private TabLayout modeTabLayout;
    private RecyclerView modeRecycler;
    private NetChangeBroadcast netChangeReceiver;//网络监听
    private boolean firstResumeFlag = true;//第一次进入
    private int workStatus = -1; //状态码，-1为初始状态
    private int errorPageIndex;
    private int cleanStep;
    private boolean restrictedAreaSet = false;
    private boolean areaEditing = false;
    private boolean selfChecking = false; //自检状态标记
    private boolean relocalizing = false; //重定位状态标记
    private boolean faultPending = false;
    private boolean saveMapPending;
    private boolean waitingMapSave;
    private RobotMapApi mapController;
    /**
     * Defaults to 12, automatic; startClean may rewrite it to 1, 2 or 17.
     */
    private int currentMode = 12; //当前清扫模式
    private int cleanMode = 0;
    /**
     * Holds the last code passed to showExceptionTip, known or not.
     */
    public int faultCode = 0;
    private Set<Byte> selectedRoomIds;//选中的房间ID

    /**
     * 弹出异常提示
     */
    private void showExceptionTip(int faultCode) {
        // The code is stored before the switch, so an unknown code is still recorded even though
        // the default branch returns without touching the views.
        this.faultCode = faultCode;
        String title = "";
        String summery = "";
        // Clickability is reset on every call so that a non-clickable fault shown earlier does not
        // carry over to the next one.
        errorLayout.setClickable(true);
        switch (faultCode) {
            case 500:
                title = getString(R.string.fault_title_500);
                summery = getString(R.string.fault_summery_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                summery = getString(R.string.fault_summery_501);
                break;
            case 502:
                title = getString(R.string.fault_title_502_518);
                summery = getString(R.string.fault_summery_502_518);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                summery = getString(R.string.fault_summery_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                summery = getString(R.string.fault_summery_504);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                summery = getString(R.string.fault_summery_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                summery = getString(R.string.fault_summery_506);
                break;
            case 507:
                title = getString(R.string.fault_title_507);
                // 507, 511, 512, 517 and 2003 leave the panel non-clickable and hide the fault
                // icon.
                errorLayout.setClickable(false);
                faultImage.setVisibility(View.GONE);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                summery = getString(R.string.fault_summery_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                summery = getString(R.string.fault_summery_509);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                summery = getString(R.string.fault_summery_510);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                summery = getString(R.string.fault_summery_511_512);
                errorLayout.setClickable(false);
                faultImage.setVisibility(View.GONE);
                break;
            case 513:
            case 514:
                title = getString(R.string.fault_title_513_514);
                summery = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                summery = getString(R.string.fault_summery_515);
                break;
            // 516 sets no text, so the check below skips all view updates and only the
            // clickability reset takes effect.
            case 516:
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                summery = getString(R.string.fault_summery_517);
                errorLayout.setClickable(false);
                faultImage.setVisibility(View.GONE);
                break;
            case 518:
                title = getString(R.string.fault_title_502_518);
                summery = getString(R.string.fault_summery_502_518);
                // Besides the text shared with 502, 518 re-enables the buttons and sets the play
                // button to 0 and the charge button to 3.
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                summery = getString(R.string.fault_summery_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                summery = getString(R.string.fault_summery_520);
                break;
            case 521:
                // 521, 522, 523 and 530 put the work status back to its initial -1, so the next
                // status report is handled as a fresh one.
                workStatus = -1;
                title = getString(R.string.fault_title_521);
                summery = getString(R.string.fault_summery_521);
                break;
            case 522:
                workStatus = -1;
                title = getString(R.string.fault_title_522);
                summery = getString(R.string.fault_summery_522);
                break;
            case 523:
                workStatus = -1;
                title = getString(R.string.fault_title_523);
                summery = getString(R.string.fault_summery_523);
                break;
            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;
            case 530:
                workStatus = -1;
                // 530 reuses the 521 title and summary.
                title = getString(R.string.fault_title_521);
                summery = getString(R.string.fault_summery_521);
                break;
            case 560:
                title = getString(R.string.fault_title_560);
                summery = getString(R.string.fault_summery_560);
                // Each call schedules its own 10 000 ms timeout; faultPending stays set until
                // something else clears it.
                faultPending = true;
                handler.postDelayed(() -> onFault560Timeout(), 10 * 1000);
                break;
            case 565:
                title = getString(R.string.fault_title_565);
                summery = getString(R.string.fault_summery_565);
                faultPending = true;
                handler.postDelayed(() -> onFault565Timeout(), 10 * 1000);
                break;
            case 100:
                title = getString(R.string.fault_title_100);
                summery = getString(R.string.fault_summery_100);
                break;
            case 2003:
                title = getString(R.string.fault_title_2003);
                errorLayout.setClickable(false);
                faultImage.setVisibility(View.GONE);
                break;
            case 581:
                title = getString(R.string.fault_title_581);
                summery = getString(R.string.fault_summery_581);
                break;
            case 582:
                title = getString(R.string.fault_title_582);
                summery = getString(R.string.fault_summery_582);
                break;
            case 583:
                title = getString(R.string.fault_title_583);
                summery = getString(R.string.fault_summery_583);
                break;
            case 584:
                title = getString(R.string.fault_title_584);
                summery = getString(R.string.fault_summery_584);
                break;
            case 585:
                title = getString(R.string.fault_title_585);
                summery = getString(R.string.fault_summery_585);
                break;
            case 586:
                title = getString(R.string.fault_title_586);
                summery = getString(R.string.fault_summery_586);
                break;
            case 587:
                title = getString(R.string.fault_title_587);
                summery = getString(R.string.fault_summery_587);
                break;
            case 590:
                title = getString(R.string.fault_title_590);
                break;
            case 591:
                title = getString(R.string.fault_title_591);
                break;
            case 592:
                title = getString(R.string.fault_title_592);
                break;
            case 593:
                title = getString(R.string.fault_title_593);
                break;
            case 594:
                title = getString(R.string.fault_title_594);
                break;
            default:
                return;
        }
        // Views change only when at least a title or a summary was found. The panel is made
        // visible only while errorPageIndex is 0, but its texts are still updated on other pages.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(summery)) {
            if (errorPageIndex == 0) {
                errorLayout.setVisibility(View.VISIBLE);
            }
            // The summary row is hidden when it has no text, as for 507, 525, 526 and 590 to 594.
            if (TextUtils.isEmpty(summery)) {
                summaryText.setVisibility(View.GONE);
            } else {
                summaryText.setVisibility(View.VISIBLE);
            }
            // Any fault that shows text also puts the status line to Standby.
            statusText.setText(getResources().getString(R.string.Standby));
            titleText.setText(title);
            summaryText.setText(summery);
        }
    }

    /**
     * 其他类型工作模式提示
     */
    private void showExtraTip(int mode) {
        switch (mode) {
            case 1: //连网中
                statusText.setText(getString(R.string.home_status_connecting));
                break;
            case 2: //编辑划区
                statusText.setText(getString(R.string.home_area_edit_tip));
                break;
            case 3: //编辑虚拟墙
                statusText.setText(getString(R.string.home_wall_edit_tip));
                break;
            // Any other mode leaves the status text unchanged.
            default:
                break;
        }
    }

    /**
     * 显示常态模式按钮
     */
    private void showNoneWidget() {
        areaEditImage2.setAlpha(1.0f);
        modeLayout.setVisibility(View.VISIBLE);
        areaPanel.setVisibility(View.GONE);
        addAreaLayout.setVisibility(View.GONE);
        mapController.setDisplayMode(currentMode, false);
        setTitleModeText(currentMode);
        areaSelectImage.setVisibility(View.GONE);
        wallAddIcon.setVisibility(View.GONE);
        wallAddIcon.setImageResource(R.drawable.home_wall_add);
    }

    /**
     * 显示选房模式按钮
     */
    private void showRoomSelectWidget() {
        modeLayout.setVisibility(View.VISIBLE);
        areaPanel.setVisibility(View.GONE);
        buttonRow.setVisibility(View.VISIBLE);
        // The display mode is changed only while the first tab is selected; on other tabs the map
        // keeps its mode.
        if (modeTabLayout.getSelectedTabPosition() == 0) {
            mapController.setDisplayMode(currentMode, false);
        }
        setWallVisibility();
        setTitleModeText(currentMode);
    }

    /**
     * 保存地图
     */
    private void showSaveMapDialog() {
        // Both flags are set before the request is sent, so a quick reply already finds them set.
        saveMapPending = true;
        waitingMapSave = true;
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().saveMemoryMap(AppCache.did, true);
        LogUtils.d("showSaveMapDialog : ", "" + currentMode);
    }

    /**
     * 显示定点清扫按钮
     */
    private void showSpotWidget() {
        areaEditImage2.setImageResource(R.drawable.home_spot_cancel);
        restrictedAreaSet = true;
        // While a spot is set, the add button is dimmed to 0.3 and restrictedAreaSet is true;
        // showWallWidget reverses both.
        areaAddImage2.setAlpha(0.3f);
        areaSelectImage.setVisibility(View.GONE);
        if (modeTabLayout.getSelectedTabPosition() == 0) {
            mapController.setDisplayMode(currentMode, true);
        }
        setWallVisibility();
        setTitleModeText(currentMode);
        setSpotDetectListener();
    }

    /**
     * 显示虚拟墙设置按钮
     */
    private void showWallWidget() {
        bottomPanelLayout.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.VISIBLE);
        areaEditImage2.setImageResource(R.drawable.home_spot_new);
        editImage.setImageResource(R.drawable.home_edit_new);
        areaEditLayout.setVisibility(View.VISIBLE);
        restrictedAreaSet = false;
        areaAddImage2.setAlpha(1.0f);
        editLayout.setVisibility(View.VISIBLE);
        areaEditing = false;
        areaEditImage2.setAlpha(1.0f);
        mapController.setDisplayMode(currentMode, false);
        setWallVisibility();
        setTitleModeText(currentMode);
    }

    /**
     * 注销网络广播
     */
    private void unregisterNetworkReceiver() {
        if (netChangeReceiver != null) {
            // The listener is detached first so no network callbacks arrive during teardown.
            netChangeReceiver.setListener(null);
            try {
                unregisterReceiver(netChangeReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.e("ActHomeThreeHVNew", "unregisterReceiver Exception", e);
            }
        }
    }

    /**
     * 工作状态变更提示
     */
    private void showStatusTip(int statusCode) {
        switch (statusCode) {
            case 2100:
                statusText.setText(getString(R.string.fault_broken_go_home));
                setChargeButton(1);
                setButtonDisable();
                setPlayButton(0);
                break;
            case 2101: // 充电中
                statusText.setText(getString(R.string.home_status_charging));
                setButtonEnable();
                setPlayButton(4);
                setChargeButton(3);
                break;
            case 2102://回冲中
                statusText.setText(getString(R.string.home_status_recharging));
                break;
            case 2103:
                statusText.setText(getResources().getString(R.string.home_status_charging));
                chargeLayout.setClickable(false);
                titleText2.setText(getString(R.string.home_status_recharge));
                // The room-select action runs only the first time this status arrives while
                // cleanStep is 0; after that cleanStep stays 1.
                if (cleanStep == 0) {
                    cleanStep = 1;
                    clickRoomSelectButton();
                }
                break;
            case 2104:
                statusText.setText(getResources().getString(R.string.home_status_recharging));
                // 2104, 2110 and 2112 put the area and time fields back to their placeholder
                // texts.
                cleanAreaText.setText(getResources().getString(R.string.home_clean_area_three));
                cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                break;
            case 2105: //充电完成
                statusText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                setChargeButton(0);
                break;
            case 2106:
                statusText.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2107:
                setWallWidget();
                statusText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108: //重定位中
                // The flag is set before refreshWorkMode so that the refresh already sees
                // relocalization; the same order holds for self-check below.
                relocalizing = true;
                refreshWorkMode(workStatus);
                statusText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109: //重复清扫
                statusText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110: //自检
                selfChecking = true;
                refreshWorkMode(workStatus);
                statusText.setText(getString(R.string.title_robot_self_checking));
                cleanAreaText.setText(getResources().getString(R.string.home_clean_area_three));
                cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                break;
            case 2111: //建图
                statusText.setText(getString(R.string.home_status_create_map));
                // The current map id is copied into the order info while a map is being built.
                mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
                break;
            case 2112:
                statusText.setText(getString(R.string.home_mode_create_map));
                cleanAreaText.setText(getResources().getString(R.string.home_clean_area_three));
                cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                break;
            default:
                break;
        }
    }

    /**
     * 相关报警状态提示
     */
    private void showWarningTip(int statusCode) {
        switch (statusCode) {
            // 2003 also appears as a fault code in showExceptionTip, where it hides the fault
            // icon.
            case 2000: //尘盒已满
                statusText.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2003:
                statusText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
            default:
                break;
        }
    }

    /**
     * 更新电量显示
     */
    private void updateBatteryView(int phoneCharge, int batteryTemp, int batteryLevel) {
        // Only a phoneCharge of exactly 1 counts as charging; any other value passes false.
        setChargeButton(phoneCharge == 1);
        // 电池电量
        if (batteryTemp >= 100) {
            batteryText.setText(" " + String.valueOf(batteryTemp - 100));
        } else {
            // Values below 100 are scaled by 25, so a reading of 2 shows " 50" and 4 shows " 100";
            // from 100 up, 100 is subtracted, so 163 shows " 63".
            batteryText.setText(" " + String.valueOf(batteryTemp * 100 / 4));
        }
    }

    /**
     * 启动清扫
     */
    private void startClean(Context context) {
        // On the second tab, multi-area cleaning starts at once and none of the mode logic below
        // runs.
        if (1 == modeTabLayout.getSelectedTabPosition()) {
            startMultiAreaClean(1);
            return;
        }
        // 判断沿边清扫
        if (SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0) == 1) {
            if (selectedRoomIds.size() > 0) {
                currentMode = 17; //多区沿边清扫
            } else {
                currentMode = 2; //单区沿边清扫
            }
            // The flag is cleared right away, so it applies to one start only.
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
        }

        // 自动清扫模式需要通过清扫方式确认
        if (currentMode == 12) {
            // Automatic mode 12 becomes mode 1 when cleanMode is 1 or 2.
            if (cleanMode == 2 || cleanMode == 1) {
                currentMode = 1;
            }
        }
        LogUtils.i("ActHomeThreeHVNew", "startClean -> mCurrentMode = " + currentMode + ", mCurrentWorkStatus = " + workStatus);
        List<String> cmd = DeviceCommandDispatcher.getInstance().resetParams();
        cmd.add("" + AppCache.did);
        cmd.add("1");
        // Mode to command: 1 sends 2, 2 sends 1, 4 sends 6, 12 and 13 send 0, 15 sends 5, and 9
        // sends 7 directly. 11, 16 and 17 start room cleaning with 0, 1 and 2. Any other mode
        // sends nothing.
        switch (currentMode) {
            case 1:
                setCleanModeJava(2, 1);
                break;
            case 2: // 沿边清扫
                setCleanModeJava(1, 1);
                break;
            case 3: // 定点清扫
                // Needs at least one navigation point. An x of 1100 is taken as no point placed,
                // so the user is asked to set one and no command is sent.
                PointBean pointBean = (PointBean) mapController.getSettingNavigationPoseMult().get(0);
                if (pointBean.getX() == 1100f) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                setCleanNavigationModeJava(mapController.getMapHeadId2(), 1, pointBean.getX(), pointBean.getY());
                break;
            case 4: // 划区清扫
                saveAreaMapJava();
                // The valid-area count is checked 2000 ms after the area map save is sent. With no
                // valid area the user is told to draw one and no command is sent.
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mapController.countValidArea(false) == 0) {
                            RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
                        } else {
                            setCleanModeJava(6, 1);
                        }
                    }
                }, 2000);
                break;
            case 9:
                Robot.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                break;
            case 11: // 选房清扫
                setRoomClean(0, 1);
                break;
            case 12:
            case 13:
                setCleanModeJava(0, 1);
                break;
            case 15:
                setCleanModeJava(5, 1);
                break;
            case 16:
                setRoomClean(1, 1);
                break;
            case 17:
                setRoomClean(2, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 设备变更时清除缓存
     */
    private void updateCacheMapView() {
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("ActHomeThreeHVNew", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
        // A stored id of -1 means no device was cached yet, so the first run also clears.
        if (AppCache.did != cacheDid) {
            //清除界面缓存
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            // The new id is written last, so if clearing stops part way, the next call clears
            // again.
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }
    }

    /**
     * 跳转AI物体确认界面
     */
    private void startAiObjectFoundFragment(AiObjectInfo aiObjectInfo) {
        Intent intent = new Intent(this, ActivityAiObjectConfirm.class);
        intent.putExtra("AiObjectInfo", aiObjectInfo);
        startActivity(intent);
    }

    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan plan) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        final Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        // Without a plan, an empty name and id -1 are sent.
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", mapController.getMapBytes());
        startActivity(intent);
    }

    private void startCleanPlanAllActivity(String mapName, int mode) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        final Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", mode);
        intent.putExtra("map_name", mapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        // The all-rooms plan always uses id 1 with the "all" name.
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", mapController.getMapBytes());
        startActivity(intent);
    }

    /**
     * Blocks the calling thread for millis ms; an interrupt cuts the sleep short and is printed,
     * not rethrown.
     */
    private void sleepCurrentThread(long millis) {
        try {//线程睡眠
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
