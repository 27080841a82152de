package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;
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
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import app.dialog.ThreeLineDialog;
import app.mapapi.RobotMapApi;
import app.adapter.TelleZoPagerAdapter;

import adapter.RoomCleanAdapter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityHomeThreeHVNew extends BaseActivity implements  OnConnectedListener ,  OnBinaryDataListener
        ,RobotMapApi.MaterialCallback, RobotMapApi.ApiListener ,GlobalView.CleanStateListener , RoomCleanAdapter.RoomClickListener
        , GlobalView.GlobalViewEventListener , NetChangeBroadcast.NetChangeListener{

    /**
     * The serial is taken from AppCache when the activity object is created and is not refreshed
     * afterwards.
     */
    private String deviceSn = AppCache.devsn;

    private int workStatus = -1; //当前工作状态
    private int currentMode = 12 ; //当前工作模式
    private int defaultMode = 12; //默认工作模式
    public int faultCode = 0;
    private int backChargeCode = -1; //回充失败的原因
    private int lastDeviceId = -1;
    private ImageView homeSettingImage;
    private LinearLayout cleanCtrlLayout, chargeLayout;
    private FrameLayout mapContainer;
    private ConstraintLayout rootLayout;
    private boolean initialized;
    /**
     * Static, so the value is shared by every instance of this screen and outlives any one
     * activity.
     */
    public static int areaCleanFlag = -1; //标记选区立即清扫，还是先跳转到选区;
    private Dialog dialog;
    private ImageView homeLocationImage;
    private LinearLayout bottomPanelLayout;
    private View bottomBarView;

    private boolean editLocked;
    private boolean suppressUi;
    private int cleanStep = 0;

    private int sweepMode = 2;
    private ViewPager mapViewPager;
    private TextView statusText;
    private TextView areaText;
    private ImageView areaIcon;
    private TextView titleText;
    private TelleZoPagerAdapter mapAdapter2;
    private Button editButton;
    private ImageView editImage;
    private RelativeLayout editLayout;
    private RelativeLayout addAreaLayout;

    private RelativeLayout areaEditLayout,noMapLayout;
    private ImageView areaAddImage, areaEditImage, areaSelectImage;
    private boolean restrictedAreaSet = false;
    private int areaEditorId;
    private boolean areaEditing = false;
    private int restrictedAreaId;
    private RelativeLayout errorLayout;
    private int errorPageIndex;
    private boolean waitingForPlanMap;
    private String pendingPlanName;
    private RobotMapApi mapController;
    private String lastStatusJson;

    private StringBuilder debugBuilder;
    private StringBuilder debugScrollLog;
    private TextView debugText;
    private TextView debugScrollText;
    private boolean firstMapPending = true;

    private ArrayList<MemoryMap> memoryMaps = new ArrayList<MemoryMap> ();
    /**
     * Both room sets are created in onCreate and are null before it.
     */
    private Set<Byte> selectedRoomIds;
    private Set<Byte> lastRoomIds;

    private long lastMapRequestTime = 0;
    private boolean firstResumeFlag = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the settings screen; result 1 carries "AreaEditor" and result
        // 2 carries "RestrictedArea".
        if(requestCode==1){
            if(resultCode==1){//areaEditor
                areaEditorId = data.getExtras().getInt("AreaEditor");
                areaEditLayout.setVisibility(View.VISIBLE);
                restrictedAreaSet = false;
                // Result 1 turns the add and edit buttons back on with full alpha; result 2 below
                // dims them to 0.3 and hides area selection.
                areaAddImage.setAlpha(1.0f);
                editLayout.setVisibility(View.VISIBLE);
                areaEditing = false;
                areaEditImage.setAlpha(1.0f);
                addAreaLayout.setVisibility(View.GONE);
            }else if(resultCode==2){//RestrictedArea
                restrictedAreaId = data.getExtras().getInt("RestrictedArea");
                restrictedAreaSet = true;
                areaAddImage.setAlpha(0.3f);
                areaSelectImage.setVisibility(View.GONE);
                areaEditing = true;
                areaEditImage.setAlpha(0.3f);
                addAreaLayout.setVisibility(View.GONE);
            }
        }
        // Logged for every result, including request codes this screen does not handle.
        Log.i("ActHomeThreeHVNew", areaEditorId + ",RestrictedArea="+restrictedAreaId+",requestCode=" + requestCode + ",resultCode==" + resultCode);
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("ActHomeThreeHVNew", "onBackPressed -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        // finish() runs before the default back handling, so the activity closes even if that
        // handling is changed.
        finish();
        super.onBackPressed();
    }


    @Override
    public void onBinaryData(BinaryBean binaryBean) {

        Log.i("ActHomeThreeHVNew", "onBinaryData: --->>"+binaryBean.toString());

        // Any binary packet stops the map request timer, even one that the device check below then
        // discards.
        cancelGetMapTimer();

        // Packets for a device other than the selected one are dropped here, so waitingForData
        // stays set until the selected device answers.
        if(binaryBean.getDeviceID()!=AppCache.did){
            return;
        }
        mapController.waitingForData = false;

            BinaryDataType[] mBinaryDataType = binaryBean.getBinaryDataTypes();
            // Index 0 of the type array picks the packet kind and index 1 says whether its
            // transfer is complete; only completed transfers reach the map controller.
            switch (mBinaryDataType[0]){

                case PACK_TYPE_ROBOT_LOCATION_DATA:{
                    Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType "+" 0：机器人位置信息type_1="+mBinaryDataType[1]);
                    if (mBinaryDataType[1]== BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                        mapController.dispatchEvent(4017, binaryBean.getBinaryData(), 1);
                    }
                }

                break;

                case PACK_TYPE_MAP_DATA_PLAN_ALL: {
                    Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType "+" 1：地图数据type_11="+mBinaryDataType[1]);

                    if (mBinaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                        cancelGetMapTimer();
                        Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:   packType "+" 1：地图数据  packNO 0 当前数据传输完成");
                        mapController.dispatchEvent(4022, binaryBean.getBinaryData(), 1);
                    }
                }break;

                case PACK_TYPE_MAP_DATA: {
                    Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType "+" 1：地图数据type_1="+mBinaryDataType[1]);

                    if (mBinaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                        Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:   packType "+" 1：地图数据  packNO 0 当前数据传输完成");

                        // While editing is locked, a completed map is dropped entirely: it is not
                        // dispatched, the request time is not updated, and no pending plan save
                        // runs.
                        if (editLocked) {
                            return;
                        }
                        mapController.dispatchEvent(4016, binaryBean.getBinaryData(), 1);

                        // Stamped only after a map is actually dispatched, so it stays 0 until the
                        // first map arrives.
                        lastMapRequestTime = System.currentTimeMillis();

                        // The flag is cleared right after posting, so onFirstMapReady runs at most
                        // once per activity, 1200 ms after the first map; onDestroy removes it if
                        // it is still queued.
                        if (firstMapPending) {
                            handler.postDelayed(() -> onFirstMapReady(), 1200);
                            firstMapPending = false;
                        }

                        // 请求地图完成后，执行保存功能
                        if (waitingForPlanMap) {
                            // Cleared before the plan screen opens, so a second map packet cannot
                            // open it again for the same request.
                            waitingForPlanMap = false;
                            dismissLoadingDialog();
                            CleanPlanInfo.RoomCleanPlan roomCleanPlanClick = new CleanPlanInfo.RoomCleanPlan(1, "");
                            // The plan screen gets the raw bytes of this map packet, not a map
                            // fetched later.
                            startCleanPlanActivity(pendingPlanName, roomCleanPlanClick, binaryBean.getBinaryData());
                        }
                    }
                }

                break;

                default:
                    break;
            }

    }

    private RelativeLayout bottomLayout;
    @Override
    public void onClick(View v) {

        // Without a network, every click except the back button only shows a toast, including the
        // mode, suction and water buttons below.
        if (!CheckNetWork.isNetwork(this) && v.getId() != R.id.title_back) {
            RobotToast.getInstance(this).show(getString(R.string.network_exception));
            return;
        }
        LogUtils.d("ActHomeThreeHVNew", "TTT_onClick--->" + "mCurrentMode : " + currentMode + ",," + "mCurrentWorkStatus -- >" + workStatus);
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.home_setting_image:
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击进入设置"));
                // In event mode 1 the settings screen is not opened.
                if(mapController.getEventMode()==1){
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), ActivityDeviceThreeSetting.class);
                intent.putExtra("onPushContent", this.lastStatusJson);
                // Request code 1 matches the branch in onActivityResult that reads the area editor
                // and restricted area results.
                startActivityForResult(intent, 1);
                break;

            case R.id.home_charge_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击回充"));
                errorPageIndex = 0;
                bottomPanelLayout.setVisibility(View.GONE);
                bottomBarView.setVisibility(View.VISIBLE);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                showBackChargeDialog();
                break;

            case R.id.home_clean_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击清扫按钮"));
                errorPageIndex = 0;
                cleanStep = 0;
                bottomPanelLayout.setVisibility(View.GONE);
                bottomBarView.setVisibility(View.VISIBLE);
                //选区清扫 switcher
                Log.i("ActHomeThreeHVNew","onClick: mAreaCleanFlag " + areaCleanFlag + " ,MapHeadId  "+mapController.getMapHeadId2()+" ,mCurrentWorkStatus  "+workStatus+",AppCache.devId==" + AppCache.did);

                // The dialog appears only when areaCleanFlag is 0 and the device is idle; every
                // other case goes straight to the normal clean button logic.
                if (areaCleanFlag == 0  && devicesIdleState(workStatus)) {//判断mAreaCleanFlag=0飞去清扫
                    ThreeLineDialog builder = new ThreeLineDialog(this).build();
                    builder.setQuickMapListener(this::onStartCleanClick);
                    builder.setCreateListener(this::onFakePauseConfirm);
                    builder.setCancelListener(ActivityHomeThreeHVNew::ignoreViewClick);
                    builder.show();
                } else {
                    clickCleanButton();
                }
                break;
            case R.id.home_area_image:
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击选区清扫按钮"));
                clickRoomSelectButton();
                break;
            case R.id.home_area_add_image:
                // At 10 or more valid areas only a toast is shown; below that this click does
                // nothing here.
                if (mapController.checkValidArea(false)>= 10) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
                }
                break;

            case R.id.home_area_edit_image:
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击划区清扫按钮"));
                startAreaEdit();
                break;
            case R.id.home_spot_image:
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击指哪扫哪按钮"));
                startSpotClean();
                break;

            case R.id.home_wall_image:
                // Wall editing needs at least one status message to have arrived first.
                if (TextUtils.isEmpty(lastStatusJson)) {
                    return;
                }
                if (suppressUi) {
                    exitWallEdit();
                } else {
                    onRestrictAreaClick();
                }
                break;

            case R.id.home_save_layout:
                saveAreaMapJava();
                break;

            case R.id.home_add_layout:
                clickAddAreaButton();
                break;

            case R.id.home_map_location_image:
                mapController.releaseResources();
                showTimeOutLoadingDialog();
                // Map resources are released before the relocation command, so the old map is gone
                // while the loading dialog waits.
                Robot.getMasterRequest().setDeviceCtrl(AppCache.did,3);
                break;


            case R.id.home_error_layout:

                break;
            case R.id.home_error_next_image:
                errorPageIndex = 1;
                errorLayout.setVisibility(View.GONE);
                break;

            case R.id.ll_sweep_floor:
                // While cleaning, the mode is only applied locally; no command is sent, no loading
                // dialog is shown and the cache is not written.
                if (isInCleaningState()) {
                    sweepMode = 0;
                    applySweepMode();
                } else {
                    //模式切换至扫地
                    EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击扫地模式按钮"));
                    showTimeOutLoadingDialog();
                    sweepMode = 0;
                    // The cached "Sweep" value is the mode plus one: mode 0 is stored as 1, 1 as 2
                    // and 2 as 3.
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 1);
                    sendControlCommand(7, 0);
                    bottomPanelLayout.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_mopping:
                if (isInCleaningState()) {
                    sweepMode = 1;
                    applySweepMode();
                } else {
                    //模式切换至扫拖
                    EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击扫拖模式按钮"));
                    showTimeOutLoadingDialog();
                    sendControlCommand(7, 1);
                    sweepMode = 1;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 2);
                    bottomPanelLayout.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_single_drag:
                if (isInCleaningState()) {
                    sweepMode = 2;
                    applySweepMode();
                } else {
                    //单拖
                    EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击单拖模式按钮"));
                    showTimeOutLoadingDialog();
                    sendControlCommand(7, 2);
                    sweepMode = 2;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 3);
                    bottomPanelLayout.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ll_suction_quiet:
                //静音
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击风机0按钮"));
                showLoadingDialog();
                // The suction command value runs 0 to 3 and the cached "Suction" value is that
                // plus one, 1 to 4.
                sendControlCommand(1, 0);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 1);
                break;
            case R.id.ll_home_mode_normal:
                //正常
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击风机1按钮"));
                showLoadingDialog();
                sendControlCommand(1, 1);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 2);
                break;
            case R.id.ll_mid_range:
                //中档
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击风机2按钮"));
                showLoadingDialog();
                sendControlCommand(1, 2);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 3);
                break;
            case R.id.ll_suction_strong:
                //强劲
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击风机3按钮"));
                showLoadingDialog();
                sendControlCommand(1, 3);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 4);
                break;
            case R.id.ll_frist_gear:
                //一档
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击水量1按钮"));
                showLoadingDialog();
                // The water command value runs 11 to 13 and the cached "Gear" value is that minus
                // ten, 1 to 3.
                sendControlCommand(2, 11);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 1);
                break;
            case R.id.ll_Second_gear:
                //二档
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击水量2按钮"));
                showLoadingDialog();
                sendControlCommand(2, 12);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 2);
                break;
            case R.id.ll_third_gear:
                //水泵三档
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击水量3按钮"));
                showLoadingDialog();
                sendControlCommand(2, 13);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 3);
                break;

            case R.id.rl_dust_btn:
                openDustDialog();
                break;

        }
    }

    @Override
    public void onConnected() {

        LogUtils.i("ActHomeThreeHVNew", "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached map list is deleted before the map is set up, so maps saved by an earlier
        // screen are not reused; onMemoryMapList writes it again under the same name.
        SerializUtil.deleteCacheFile(mContext,"memoryMap");
        initIntent();
        initCleanMode();
        bindViews();
        initPowerMode();
        initWaterMode();
        initDeviceType();
        initMap();
        setButtonDisable();
        initNewMapDialog();
        initMoreMapDialog();
        initTelleZoDialog();
        initCleanPlanDialog();
        handleWarn(9,1);
        LogUtils.i("ActHomeThreeHVNew","SelectedDeviceId AppCache.did : " + AppCache.did+ " , "+ AppCache.deviceType);
        // The device id is recorded only once, at creation.
        this.lastDeviceId = AppCache.did;
        this.initialized = true;
        errorPageIndex = 0;
        selectedRoomIds = new HashSet<>();
        lastRoomIds = new HashSet<>();

        // The debug views and builders are created only when communication logging is on;
        // otherwise they stay null.
        if(SharedPreferenceUtil.getFromCache(getApplicationContext(),"robot_communication_log","robot_communication_log",false)){
            findViewById(R.id.ll_debug).setVisibility(View.VISIBLE);
            debugText = (TextView)findViewById(R.id.tv_debug);
            debugScrollText = (TextView)findViewById(R.id.tv_debug_scroll);
            debugBuilder = new StringBuilder();
            debugScrollLog = new StringBuilder();
            Robot.getMasterRequest().getDeviceInfo(AppCache.did);
        }

    }

    @Override
    public void onDestroy() {
        // The timer and all handler messages are cancelled first, so the delayed first map
        // callback and the memory map messages cannot run against destroyed views.
        cancelGetMapTimer();
        handler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        dismissTelleZoDialog();
        workStatus = -1;
        // Map views are removed from the container before the map controller is destroyed.
        mapContainer.removeAllViews();
        mapController.destroyView();
        super.onDestroy();
    }

    @Override
    public void onDisconnected() {
        LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->onDisconnected");
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevsInfo eventDevsInfo) {

        if("fakePause".equals(eventDevsInfo.getTag()))
        {

            // In these work states, fake pause means a return to charge, unless the last recharge
            // code is one of the four listed, in which case nothing is sent.
            if (workStatus == 5 || workStatus == 12 || workStatus == 13 || workStatus == 21 || workStatus == 32) {
                if (backChargeCode == 2103 || backChargeCode == 2105 || backChargeCode == 2101 || backChargeCode == 2106) {
                } else {

                    clickBackChargeJava(false);
                }
            } else {
                // In every other state, mode 11 sets a clean mode; any other mode sends a fake
                // pause.
                if (currentMode == 11) {

                    setCleanModeJava(0, 2);
                } else {
                    sendFakePause();
                }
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

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMaps) {
        // A null list is ignored and leaves the saved maps and the cache as they were.
        if(memoryMaps!=null){
            Log.e("ActHomeThreeHVNew", "onMemoryMapList: "+memoryMaps.size()+" , "+memoryMaps );
            //保存memoryMaps
            this.memoryMaps.clear();
            this.memoryMaps.addAll(memoryMaps);
            //用cleanPlan中的map名称设置地图名称
            for (int j=0;j<memoryMaps.size();j++){
                MemoryMap memoryMap = memoryMaps.get(j);
                CleanPlanInfo cleanPlanInfo = memoryMap.getCleanPlanInfo();

                if(cleanPlanInfo!=null){
                    List<CleanPlanInfo.MapInfo> mapInfoList = cleanPlanInfo.getMapList();
                    if(mapInfoList!=null){
                        for (int i=0;i<mapInfoList.size();i++){
                            // A map takes its name from the first plan entry whose head id equals
                            // its map id; maps with no match keep their name.
                            if(mapInfoList.get(i).getMapHeadId() == memoryMap.getmMapId()){
                                memoryMap.setMapName(mapInfoList.get(i).getMapName());
                                break;
                            }
                        }
                    }
                }

                // While this flag is set, each map is posted to the handler as its own message
                // with what = 7, one per map.
                if(firstResumeFlag){
                    Message message = new Message();
                    message.obj = memoryMap;
                    message.what = 7;
                    handler.sendMessage(message);
                }
            }

            // The list received is written under the same cache name that onCreate deletes.
            SerializUtil.serializ( memoryMaps,this,"memoryMap");
        }
    }
}
