package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.glview.GlobalView;
import app.dialog.RobotThreeDialogBuilder;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.adapter.CustomCleanAdapter;

import app.mapapi.RobotMapApi;

/**
 * Home screen for the selected robot. It takes binary map packets from the master request, button
 * clicks and EventBus events, and forwards map data to RobotMapApi.
 */
public class ActivityHomeS1 extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener, CustomCleanAdapter.RoomActionListener, RobotMapApi.MapListCallback {
    private static final String TAG = "ActHomeThreeHVNew";

    private int chargeStatus;
    private int workMode = -1;
    private int cleanMode = 12;
    private int cleanModeBackup = 12;
    public int cleanState;
    private int sweepModeIndex = 2;
    public int cleanType = 0;
    public int deviceModel = -1;
    private int errorCode = -1;
    private String currentMapId2;

    private View controlLayout;

    private int faultMode;

    private ImageView cleanImage;

    private ImageView chargeIcon;
    private ImageView spotIcon;
    private ImageView areaEditImage;
    private ImageView cleanActionImage;
    private ConstraintLayout bottomPanel;
    private RelativeLayout errorLayout;
    private View cleanLayout;
    private LinearLayout planLayout;
    /**
     * Static, so the value is shared by every instance and outlives this activity. A value of 1
     * lets the empty-map branch in onClick offer quick mapping.
     */
    public static int chargeState = -1;//扫地机充电状态
    /**
     * Static like chargeState. Area and spot actions treat only 1 as "a map exists"; 0 with an
     * idle robot leads to the map-creation branch.
     */
    public static int cleanAreaFlag = -1;
    private boolean pausedByFakePause;
    private boolean waitingForMapData;
    private String mapName;
    private int lastDeviceId = -1;

    private RobotMapApi mapController;
    private RobotThreeDialogBuilder alertDialog;

    private TextView chargeText;
    private TextView actionText;
    private TextView clickCleanedText;
    private TextView dustButton;
    private TextView roomIdsText;
    private TextView debugText;

    private LinearLayout chargeLayout;
    private Button actionButton;
    private Button controlButton;
    private View normalControlButton;
    private LinearLayout rightControlLayout;
    private View maskView;
    private FrameLayout objectContainer;
    private AppBarLayout functionAppBar;
    private CardView cleanCard;
    private BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout editHintLayout;
    private View areaWidget;
    private ImageView chargeActionImage;
    
    private StringBuilder debugBuilder;
    private StringBuilder debugBuilder2;
    private boolean areaEditing;
    private boolean edgeModeFlag;
    private boolean editMode;

    private boolean mapUpdated;

    /**
     * Starts true so the first completed map packet schedules checkNeedRefresh. After that it
     * stays false until an updateMap event with code 1 arrives.
     */
    private boolean dataReady=true;
    private boolean statusRequested;
    private boolean needInitialFetch;
    private long lastUpdateTime=0;
    private int customStep=0;
    private int selectMode=0;
    private CustomCleanAdapter roomAdapter;
    private List<CustomCleanBean.RoomPerBean> roomBeans;
    private Set<Byte> selectedRoomIds;
    private Set<Byte> byteSet;

    @Override
    public void onBinaryData(BinaryBean bean) {
        // Runs before the device check, so a packet from any device stops the map fetch timer.
        cancelGetMapTimer();
        // Packets for a device other than AppCache.did are dropped, after the timer has already
        // been cancelled.
        if (bean.getDeviceID() != AppCache.did) {
            return;
        }
        mapController.enabled = false;
        BinaryDataType[] binaryDataTypes = bean.getBinaryDataTypes();
        // Element 0 picks the packet kind and element 1 marks the last packet of a transfer. Only
        // the last packet of each kind is forwarded to the map controller.
        switch (binaryDataTypes[0]) {
            case PACK_TYPE_MAP_DATA://1：地图数据
                if(binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED){//最后一包数据
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    // While an area is being edited, the finished map is discarded. The early
                    // return also skips the refresh timestamp and the pending clean-plan launch
                    // below.
                    if(areaEditing){
                        return;
                    }
                    mapController.dispatchEvent(4016, bean.getBinaryData(), 1);

                    lastUpdateTime = System.currentTimeMillis();
                    // Keeps at most one delayed checkNeedRefresh pending, however many maps arrive
                    // within the 1200 ms.
                    if(dataReady){
                        weakHandler.postDelayed(this::checkNeedRefresh,1200L);
                        dataReady=false;
                    }
                    // One-shot flag. It is cleared before the plan activity starts, so a later map
                    // packet does not open it a second time.
                    if (waitingForMapData) {
                        waitingForMapData = false;
                        dismissLoadingDialog();
                        CleanPlanInfo.RoomCleanPlan bean1 = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mapName, bean1, bean.getBinaryData());
                    }
                }
                break;
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息type_1="+binaryDataTypes[1]);
                if(binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED){//最后一包数据
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$地图数据 机器人位置信息 " + bean.getBinaryData(), 2));
                    mapController.dispatchEvent(4017, bean.getBinaryData(), 1);
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL://11：地图数据、全部规划数据
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_11="+binaryDataTypes[1]);
                if(binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED){//最后一包数据
                    cancelGetMapTimer();
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    mapController.dispatchEvent(4022, bean.getBinaryData(), 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With no network, every click except the back button is refused.
        if (!CheckNetWork.isNetwork(this) && v.getId() != R.id.title_back) {
            RobotToast.getInstance(this).show(getString(R.string.network_exception));
            return;
        }
        LogUtils.d(TAG, "TTT_onClick--->mCurrentMode : " + cleanMode + ",,mCurrentWorkStatus -- >" + workMode);

        int id = v.getId();
        if (id == R.id.title_back) {
            onBackPressed();
        } else if (id == R.id.home_setting_image) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入设置"));
            // Settings stay closed while the map controller reports event mode 1.
            if(mapController.getEventMode()==1){
                return;
            }
            Intent intent = new Intent(getApplicationContext(), ActivityDeviceThreeSetting.class);
            // currentMapId2 may still be null or empty when no map id has been set.
            intent.putExtra("onPushContent", currentMapId2);
            startActivityForResult(intent, 1);
        } else if (id == R.id.home_charge_layout) {//充电
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击回充"));
            faultMode = 0;
            editHintLayout.setVisibility(View.GONE);
            maskView.setVisibility(View.VISIBLE);
            // Resetting Type_edge to 0 makes the next updateMap event refresh after 500 ms instead
            // of 10 s.
            SharedPreferenceUtil.saveToCache(mContext,"cleanRobot","Type_edge",0);
            showBackChargeDialog();
        } else if (id == R.id.home_clean_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击清扫按钮"));
            // Clean clicks are ignored while statusRequested is set.
            if(statusRequested){
                return;
            }
            if (RobotStatus.getInstance().station_act == 1) {
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.fault_title_2015));
                return;
            }
            faultMode = 0;
            customStep=0;
            editHintLayout.setVisibility(View.GONE);
            maskView.setVisibility(View.VISIBLE);

            Log.i(TAG, "onClick: mAreaCleanFlag " + cleanAreaFlag+" ,MapHeadId  "+mapController.getMapHeadId2()+" ,mCurrentWorkStatus  "+workMode
            +",AppCache.devId=="+AppCache.did+",AppCache.type=="+AppCache.deviceType);
            // Only an idle robot with cleanAreaFlag 0 takes the map-creation path. Any other flag
            // value, including -1, goes to clickCleanButton.
            if (cleanAreaFlag == 0 && devicesIdleState(workMode)) {
                //===========空闲状态下=======开始清扫判断============
                if (41 == AppCache.deviceType) {
                    onCreateMapClick();
                }else{
                    if (chargeState == 1) {
                        //充电点充电中
                        new RobotThreeDialogBuilder(this).create().setMessage(getString(R.string.home_new_map_quickly))
                                .setPositiveButton(getString(R.string.home_mode_Quick_mapping), view -> onEdgeCleanClick(view))
                                .setNegativeButton(getString(R.string.cancel), null).show();
                    } else {
                        RobotToast.getInstance(mContext).show(getString(R.string.home_first_clean_3));
                    }
                }
            } else {
                //===========工作状态下（清扫模式）===暂停【回充】操作==========
                clickCleanButton();
            }
        } else if (id == R.id.home_area_edit_image) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击划区清扫按钮"));
            if(1 != cleanAreaFlag){
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                return;
            }
            // Area editing is refused while cleanType is 2112 or 2110.
            if(2112 == cleanType ||2110==cleanType){
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map));
                return;
            }
            if (RobotStatus.getInstance().station_act == 1) {
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.fault_title_2015));
                return;
            }

            // When chargeStatus is 1 or 2, a confirmation dialog is shown instead. If alertDialog
            // is null or already showing, the click does nothing.
            if (1 == chargeStatus || 2 == chargeStatus) {
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.setTitle(getResources().getString(R.string.note))
                            .setMessage(getResources().getString(R.string.home_dust_ing_cut))
                            .setPositiveButton(getString(R.string.ok), view -> onRefreshClick(view))
                            .setNegativeButton(getString(R.string.cancel), view -> onBackClick(view)).show();
                }
            } else {
                onAreaCleanClick();
            }
        } else if (id == R.id.home_adjust) {
            // deviceModel 0 shows the normal control button; any other value, including the
            // initial -1, shows the bottom panel.
            if (0 == deviceModel) {
                normalControlButton.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.GONE);
            } else {
                normalControlButton.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.VISIBLE);
            }
            // Toggles the sheet: collapsed expands it, any other state hides it.
            if(BottomSheetBehavior.STATE_COLLAPSED==bottomSheetBehavior.getState()){
                planLayout.setVisibility(View.GONE);
                functionAppBar.setBackgroundResource(R.drawable.home_button_clean_start_white);
                if(selectMode==1){
                    cleanCard.setVisibility(View.VISIBLE);
                }
                expandMapPanel();
            }else{
                hideBottomSheet();
            }
        } else if (id == R.id.home_control_empty_view) {
            hideBottomSheet();
        } else if (id == R.id.home_spot_image) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击指哪扫哪按钮"));
            if(1 != cleanAreaFlag){
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                return;
            }
            if(2112 == cleanType ||2110==cleanType){
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map));
                return;
            }
            if (1 == chargeStatus || 2 == chargeStatus) {
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.setTitle(getResources().getString(R.string.note))
                            .setMessage(getResources().getString(R.string.home_dust_ing_cut))
                            .setPositiveButton(getString(R.string.ok), view -> onResumeClick(view))
                            .setNegativeButton(getString(R.string.cancel), view -> onDismissClick(view)).show();
                }
            } else {
                onSpotCleanClick();
            }
        } else if (id == R.id.home_wall_image) {
            // The wall action needs a map id and is ignored without one.
            if(TextUtils.isEmpty(currentMapId2)){
                return;
            }
            if(editMode){
                showBreakWorkDialog();
            }else{
                openRestrictArea2();
            }
        } else if (id == R.id.home_error_layout) {
            // nothing to do
        } else if (id == R.id.home_error_next_image) {
            faultMode = 1;
            errorLayout.setVisibility(View.GONE);
        } else if (id == R.id.ll_sweep_floor) {
            if(statusRequested){
                return;
            }
            // While cleaning, the mode is confirmed through a dialog. sweepModeIndex is set first
            // so the dialog can read the chosen mode.
            if (RobotStatus.getInstance().workMode.isCleaning()) {   //巡航状态下 弹框提醒
                sweepModeIndex = 0;
                showSweepModeDialog();
            } else {
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫地模式按钮"));
                // Sweep mode index n is sent as preference (7, n) and cached as Sweep n+1. For
                // example, mopping sends (7, 1) and caches Sweep 2.
                showTimeOutLoadingDialog();
                sweepModeIndex = 0;
                SharedPreferenceUtil.saveToCache(mContext,"cleanRobot","Sweep",1);
                setCleanPreference(7, 0);
                editHintLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ll_mopping) {
            if(statusRequested){
                return;
            }
            if (RobotStatus.getInstance().workMode.isCleaning()) {   //巡航状态下 弹框提醒
                sweepModeIndex = 1;
                showSweepModeDialog();
            } else {
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫拖模式按钮"));
                showTimeOutLoadingDialog();
                setCleanPreference(7, 1);
                sweepModeIndex = 1;
                SharedPreferenceUtil.saveToCache(mContext,"cleanRobot","Sweep",2);
                editHintLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ll_single_drag) {
            if(statusRequested){
                return;
            }
            if (RobotStatus.getInstance().workMode.isCleaning()) {   //巡航状态下 弹框提醒
                sweepModeIndex = 2;
                showSweepModeDialog();
            } else {
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击单拖模式按钮"));
                showTimeOutLoadingDialog();
                setCleanPreference(7, 2);
                sweepModeIndex = 2;
                SharedPreferenceUtil.saveToCache(mContext,"cleanRobot","Sweep",3);
                editHintLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ll_suction_quiet) {
            // Suction level n is sent as preference (1, n) and cached as Suction n+1. For example,
            // the strong level sends (1, 3) and caches 4.
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风档0按钮"));
            showLoadingDialog();
            setCleanPreference(1, 0);
            SharedPreferenceUtil.saveToCache(mContext,"cleanRobot","Suction",1);
        } else if (id == R.id.ll_home_mode_normal) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风档1按钮"));
            showLoadingDialog();
            setCleanPreference(1, 1);
            SharedPreferenceUtil.saveToCache(mContext,"cleanRobot","Suction",2);
        } else if (id == R.id.ll_mid_range) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风档2按钮"));
            showLoadingDialog();
            setCleanPreference(1, 2);
            SharedPreferenceUtil.saveToCache(mContext,"cleanRobot","Suction",3);
        } else if (id == R.id.ll_suction_strong) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风档3按钮"));
            showLoadingDialog();
            setCleanPreference(1, 3);
            SharedPreferenceUtil.saveToCache(mContext,"cleanRobot","Suction",4);
        } else if (id == R.id.ll_frist_gear) {
            // Water gear n is sent as preference (2, 10+n) and cached as Gear n. For example, the
            // second gear sends (2, 12) and caches 2.
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击水量1按钮"));
            showLoadingDialog();
            setCleanPreference(2, 11);
            SharedPreferenceUtil.saveToCache(mContext,"cleanRobot","Gear",1);
        } else if (id == R.id.ll_Second_gear) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击水量2按钮"));
            showLoadingDialog();
            setCleanPreference(2, 12);
            SharedPreferenceUtil.saveToCache(mContext,"cleanRobot","Gear",2);
        } else if (id == R.id.ll_third_gear) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击水量3按钮"));
            showLoadingDialog();
            setCleanPreference(2, 13);
            SharedPreferenceUtil.saveToCache(mContext,"cleanRobot","Gear",3);
        } else if (id == R.id.iv_home_clean_action) {
            showDragMapDialog();
        } else if (id == R.id.rl_dust_btn) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击集尘按钮"));
            showDustDialog();
        }
    }

    @Override
    public void onConnected() {
        LogUtils.i(TAG, "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are registered first so connection and binary callbacks reach this activity
        // during the rest of setup.
        Robot.getMasterRequest().setOnConnListener(this);
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        // The cached "memoryMap" file is removed on every creation, so a map cached earlier is not
        // reused here.
        SerializUtil.deleteCacheFile(mContext,"memoryMap");
        restoreGearSettings();
        initPowerMode();
        initWaterMode();
        initDeviceType();

        initMap();
        setButtonDisable();

        initNewMapDialog();
        initMoreMapDialog();
        initTelleZoDialog();
        initCleanPlanDialog();

        handleWarn(9, 1);
        LogUtils.i(TAG, "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);
        // Records the device this screen was opened for.
        lastDeviceId = AppCache.did;
        needInitialFetch = true;
        faultMode = 0;
        // The room-id sets must exist before any updateMap event, because that handler clears
        // selectedRoomIds.
        selectedRoomIds = new HashSet<>();
        byteSet = new HashSet<Byte>();
        // The debug views and both StringBuilders are created only when communication logging is
        // on. Otherwise they stay null and any code using them must check for that.
        if (SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log", false)) {
            LinearLayout mLogLayout = (LinearLayout) findViewById(R.id.ll_debug);
            mLogLayout.setVisibility(View.VISIBLE);
            roomIdsText = (TextView) findViewById(R.id.tv_debug);
            debugText = (TextView) findViewById(R.id.tv_debug_scroll);
            debugBuilder = new StringBuilder();
            debugBuilder2 = new StringBuilder();
            Robot.getMasterRequest().getDeviceInfo(AppCache.did);
        }
    }

    @Override
    public void onDestroy() {
        // The map timer and all handler callbacks are cleared first, so a delayed checkNeedRefresh
        // or message 1/8 cannot run against destroyed views.
        cancelGetMapTimer();
        weakHandler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        dismissTelleZoDialog();
        workMode = -1;
        objectContainer.removeAllViews();
        // The map view is released before super.onDestroy().
        mapController.destroyView();
        super.onDestroy();
    }

    @Override
    public void onDisconnected() {
        LogUtils.e(TAG, "GetDeviceSSIDIP->onDisconnected");
    }

    /**
     * Delivered on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevsInfo event) {
        if ("fakePause".equals(event.getTag())) {
            // In work modes 5, 12, 13, 21 and 32, a fakePause sends the robot back to charge
            // instead of pausing it.
            if (workMode == 5 || workMode == 12 || workMode == 13 || workMode == 21 || workMode == 32) {
                if (errorCode == 2103 || errorCode == 2105 || errorCode == 2101 || errorCode == 2106) {

                } else {
                    clickBackChargeJava(false);
                }
            } else {
                // Marks that this pause came from a fakePause event.
                pausedByFakePause = true;
                // Clean mode 11 is paused through setCleanModeJava(0, 2) rather than the clean
                // button toggle.
                if (cleanMode == 11) {
                    setCleanModeJava(0, 2);
                } else {
                    clickCleanButton();
                }
            }
        } else if ("continueClean".equals(event.getTag())) {
            startClean(this);
        } else if ("autoClean".equals(event.getTag())) {
            // Leaving area editing means the next completed map packet is drawn again instead of
            // being discarded.
            areaEditing=false;
            edgeModeFlag=false;
            showWallWidget();
        } else if ("updateMap".equals(event.getTag())) {
            // Type_edge 1 schedules message 1 after 10 s; any other value schedules message 8
            // after 500 ms.
            if (1 == SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0)) {
                weakHandler.sendEmptyMessageDelayed(1, 10000L);
            } else {
                weakHandler.sendEmptyMessageDelayed(8, 500L);
            }
            // Code 1 re-arms dataReady, so the next completed map packet schedules a refresh check
            // again.
            if (event.getCode() == 1) {
                dataReady=true;
                mapUpdated = true;
            }
            // A new map invalidates the room selection. roomBeans and roomAdapter must be set
            // before this event arrives.
            selectedRoomIds.clear();
            editHintLayout.setVisibility(View.GONE);
            areaWidget.setVisibility(View.GONE);
            roomBeans.clear();
            roomAdapter.notifyDataSetChanged();
        } else if ("continueClean".equals(event.getTag())) {
            if (RobotStatus.getInstance().workMode.isPause() && pausedByFakePause) {
                pausedByFakePause=false;
                workMode = RobotStatus.getInstance().workModeT;
                clickCleanButton();
            }
        }
    }

    @Override
    public void onFirstCleanListener() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
