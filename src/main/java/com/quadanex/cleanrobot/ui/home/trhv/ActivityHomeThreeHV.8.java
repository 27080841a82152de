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
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.mapapi.RobotMapApi;

/**
 * Home screen for the selected robot. It shows the live map, control buttons, warnings and AI
 * object markers. It also receives map and position packets through the listener interfaces it
 * implements.
 */
public class ActivityHomeThreeHV extends BaseActivity implements NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback, RobotMapApi.ApiListener,
        GlobalView.CleanStateListener, OnConnectedListener,
        OnBinaryDataListener, GlobalView.GlobalViewEventListener {
    private ImageView backButton;
    private TextView titleText;
    private ImageView rightIcon;
    private RelativeLayout mapLayout2;
    private TextView mapNameText2;

    private FrameLayout mapHideLayout;
    private FrameLayout mapLayout;
    private RelativeLayout modeLayout;
    private LinearLayout chargeLayout;
    private LinearLayout cleanModeLayout2;
    private LinearLayout cleanLayout;
    private LinearLayout cleanModeLayout4;
    private LinearLayout cleanModeLayout5;
    private ImageView chargeIcon;
    private ImageView mapIcon;
    private ImageView cleanImage;
    private ImageView adjustIcon;
    private ImageView editIcon;
    private TextView chargeText;
    private TextView planText;
    private TextView cleanText;
    private TextView powerModeText;
    private TextView editLabel;
    private ImageView newVersionDot;

    private RelativeLayout tipLayout;
    private ImageView tipIcon;
    private TextView tipText;
    private Button actionButton;

    private RelativeLayout areaWidget;
    private RelativeLayout areaLayout;
    private RelativeLayout roomSelectWidget;
    private RelativeLayout wallLayout;
    private RelativeLayout areaEditLayout;

    private ImageView areaImage;
    private ImageView cleanModeIcon2;
    private ImageView cleanModeIcon3;
    private ImageView areaEditImage;
    private ImageView cleanModeIcon5;
    private ImageView captureImage;

    private LinearLayout controlLayout;
    private LinearLayout editLayout;
    private LinearLayout bottomLayout1;
    private LinearLayout addLayout;
    private ImageView addButton;

    private RelativeLayout bottomBar;
    private TextView errorTitleText;
    private TextView errorSummaryText;
    private ImageView errorNextImage;
    private long lastMapReceivedTime = 0L;
    private RobotMapApi presenter;
    private TextView areaNumText;
    private TextView batteryText;
    private TextView batteryLevelText;
    private boolean loadingPending;
    private Set<Byte> selectedRoomIds;
    /**
     * -1 means no status received yet. onDestroy resets it to -1.
     */
    private int workStatus = -1;
    private int savedMode = -1;
    /**
     * Starts at 12. That mode is not matched in onBackPressed, so back leaves the screen until
     * another mode is set.
     */
    private int currentMode = 12;
    private String currentMapName;
    private int lastDid = -1;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<MemoryMap>();
    private Dialog moreDialog;
    private Dialog cleanPlanDialog;
    private Timer mapTimer;
    private TimerTask mapTimerTask;
    private boolean cleanAfterExit;
    int telleZoStep = 0;
    private boolean needRefresh = true;

    private RelativeLayout objectNotificationLayout;
    private TextView cancelText;
    private AiObjectInfo aiObjectInfo;
    private ImageView aiObjectShowImage;
    private int aiEnabled = 0;
    private List<AIObjectBean> aiObjectList = new ArrayList<>();
    /**
     * Width and height of each AI object marker, in pixels, because it is assigned straight to
     * LayoutParams.
     */
    private int objectIconSize = 100;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home);
        backButton = findViewById(R.id.title_back);
        rightIcon = findViewById(R.id.home_setting_image);
        mapLayout2 = findViewById(R.id.home_map_text_layout);
        mapNameText2 = findViewById(R.id.home_map_text);
        titleText = findViewById(R.id.home_title_text);

        mapHideLayout = findViewById(R.id.home_map_hide);
        mapLayout = findViewById(R.id.home_map);
        modeLayout = findViewById(R.id.home_layout_no_map);

        batteryLevelText = findViewById(R.id.home_tv_time);
        batteryText = findViewById(R.id.home_battery_text);

        areaNumText = findViewById(R.id.home_area_num_text);

        chargeLayout = findViewById(R.id.home_charge_layout);
        cleanModeLayout2 = findViewById(R.id.home_plan_layout);
        cleanLayout = findViewById(R.id.home_clean_layout);
        cleanModeLayout4 = findViewById(R.id.home_power_mode_layout);
        cleanModeLayout5 = findViewById(R.id.home_more_layout);

        chargeIcon = findViewById(R.id.home_charge_image);
        mapIcon = findViewById(R.id.home_plan_image);
        cleanImage = findViewById(R.id.home_clean_image);
        adjustIcon = findViewById(R.id.home_power_mode_image);
        editIcon = findViewById(R.id.home_more_image);

        chargeText = findViewById(R.id.home_charge_text);
        planText = findViewById(R.id.home_plan_text);
        cleanText = findViewById(R.id.home_clean_text);
        powerModeText = findViewById(R.id.home_power_mode_text);
        editLabel = findViewById(R.id.home_more_text);
        newVersionDot = findViewById(R.id.home_new_version);

        tipLayout = findViewById(R.id.home_warn_layout);
        tipIcon = findViewById(R.id.home_img_warn);
        tipText = findViewById(R.id.home_tv_warn_tip);
        actionButton = findViewById(R.id.home_warn_button);

        areaWidget = findViewById(R.id.home_right_control_layout);
        areaLayout = findViewById(R.id.home_area_layout);
        roomSelectWidget = findViewById(R.id.home_spot_layout);
        wallLayout = findViewById(R.id.home_wall_layout);
        areaEditLayout = findViewById(R.id.home_area_edit_layout);
        areaImage = findViewById(R.id.home_area_image);
        cleanModeIcon2 = findViewById(R.id.home_spot_image);
        cleanModeIcon3 = findViewById(R.id.home_wall_image);
        areaEditImage = findViewById(R.id.home_area_edit_image);
        cleanModeIcon5 = findViewById(R.id.home_map_location_image);
        captureImage = findViewById(R.id.home_iv_capture);

        controlLayout = findViewById(R.id.home_control_layout);
        editLayout = findViewById(R.id.home_edit_layout);
        bottomLayout1 = findViewById(R.id.home_save_layout);
        addLayout = findViewById(R.id.home_add_layout);
        addButton = findViewById(R.id.home_add_image);

        bottomBar = findViewById(R.id.home_error_layout);
        errorTitleText = findViewById(R.id.home_error_title_text);
        errorSummaryText = findViewById(R.id.home_error_summery_text);
        errorNextImage = findViewById(R.id.home_error_next_image);

        objectNotificationLayout = findViewById(R.id.home_rl_object_notification);
        TextView tvNotificationTip = findViewById(R.id.home_tv_notification_tip);
        cancelText = findViewById(R.id.home_tv_notification_see);
        aiObjectShowImage = findViewById(R.id.home_ai_object_show);
        setScrollText(tipText);
        setScrollText(actionButton);
        // Only device type 21 shows the AI object toggle. For every other type it is hidden.
        if (AppCache.deviceType != 21) {
            aiObjectShowImage.setVisibility(View.GONE);
        }
        // The plan entry and room-select area appear only for device types 4, 9 and 20 or higher.
        if (AppCache.deviceType >= 20
                || AppCache.deviceType == 4
                || AppCache.deviceType == 9) {
            cleanModeLayout2.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.VISIBLE);
        } else {
            cleanModeLayout2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
        }
        // MAGIC_NUMBER is a static on RobotMapApi, so this assignment reaches every user of it.
        // For type 21 it keeps whatever value it already had. onCreate passes it to
        // getAllMemoryMap.
        if (AppCache.deviceType != 21) {
            RobotMapApi.MAGIC_NUMBER = 1;
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("Robot/ActivityHome", "onBackPressed -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        // Back is ignored entirely while the presenter's event mode is 1.
        if (presenter.getEventMode() == 1) return;
        if (currentMode == 11
                || currentMode == 1
                || currentMode == 2
                || currentMode == 3) {
            showExitModeTipDialog();
        } else if (currentMode == 4) {
            // In mode 4, any work status other than 35 or 31 asks before leaving. For 35 or 31,
            // the result depends on the area editor. If it is open, back asks before exiting. If
            // an edit is pending, back offers to save. Otherwise back returns to the area widget
            // and may start cleaning.
            if (workStatus != 35
                    && workStatus != 31) {
                showExitModeTipDialog();
            } else {
                if (areaWidget.getVisibility() == View.VISIBLE
                        && areaEditLayout.getVisibility() == View.VISIBLE) {
                    showExitModeTipDialog();
                } else if (presenter.isEditing()) {
                    showSaveTipDialog();
                } else {
                    showAreaWidget();
                    // 清扫当前区域
                    if (cleanAfterExit) {
                        startClean(this);
                    }
                }
            }
        } else if (currentMode == 15
                || currentMode == 16
                || currentMode == 17) {
            showExitModeTipDialog();
        } else if (currentMode == 13) {
            if (presenter.isEditing()) {
                showSaveTipDialog();
            } else {
                onBackPressedWall();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBinaryData(BinaryBean bean) {
        Log.i("Robot/ActivityHome", "onBinaryData: --->>" + bean.toString());
        // The polling timer is cancelled before the device check, so a packet for any device stops
        // map polling.
        cancelGetMapTimer();
        if (bean.getDeviceID() != AppCache.did) {
            return;
        }
        // Cleared only for packets from the currently selected device.
        presenter.enabled = false;
        BinaryDataType[] binaryDataTypes = bean.getBinaryDataTypes();
        // Index 0 is the packet type and index 1 its transmission state. The array must hold at
        // least two entries. Only completed transfers are dispatched: 4017 for robot position,
        // 4016 for map and 4022 for plan map data.
        switch (binaryDataTypes[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息");
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    presenter.dispatchEvent(4017, bean.getBinaryData(), 0);
                }
                break;
            case PACK_TYPE_MAP_DATA:
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                cancelGetMapTimer();
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    presenter.dispatchEvent(4016, bean.getBinaryData(), 0);
                    // Stamped only when a full map has arrived, not on partial packets.
                    lastMapReceivedTime = System.currentTimeMillis();
                    // A pending load opens the clean plan screen with the first complete map. The
                    // flag is cleared first, so later maps do not open it again.
                    if (loadingPending) {
                        loadingPending = false;
                        dismissLoadingDialog();
                        CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(currentMapName, plan, bean.getBinaryData());
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    cancelGetMapTimer();
                    Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    presenter.dispatchEvent(4022, bean.getBinaryData(), 0);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            onBackPressed();

        } else if (id == R.id.home_setting_image) {
            if (presenter.getEventMode() == 1) return;
            startActivity(new Intent(mContext, ActivityDeviceSetting.class));

        } else if (id == R.id.home_power_mode_layout) {
            showPowerModeDialog();

        } else if (id == R.id.home_more_layout) {
            showMoreDialog();

        } else if (id == R.id.home_charge_layout) {
            showBackChargeDialog();

        } else if (id == R.id.home_clean_layout) {
            clickCleanButton();
        } else if (id == R.id.home_area_image) {
            clickRoomSelectButton();

        } else if (id == R.id.home_area_edit_image) {
            clickAreaCleanButton();

        } else if (id == R.id.home_spot_image) {
            clickSpotCleanButton();
        } else if (id == R.id.home_wall_image) {
            clickWallCleanButton();

        } else if (id == R.id.home_save_layout) {
            saveAreaMapJava();

        } else if (id == R.id.home_add_layout) {
            clickAddAreaButton();

        } else if (id == R.id.home_warn_button) {
            clickWarnButton();

        } else if (id == R.id.home_map_location_image) {
            // 请求机器人定位
            presenter.releaseResources();
            showTimeOutLoadingDialog();
            Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 3);

        } else if (id == R.id.home_error_layout) {
            startErrorActivity();

        } else if (id == R.id.home_plan_layout) {
            showTelleZoDialog();
        } else if (id == R.id.map_manage_drop_layout) {
            dismissTelleZoDialog();
        } else if (id == R.id.home_map_text_layout) {
            showMoreMapDialog();
        } else if (id == R.id.map_manage_add_image) {
            clickTelleZoAddImage();
        } else if (id == R.id.map_manage_delete_image) {
            clickTelleZoDeleteImage();
        } else if (id == R.id.map_manage_edit_button) {
            // Each map management action starts again from step 0.
            telleZoStep = 0;
            clickTelleZoEdit();
        } else if (id == R.id.map_manage_enable_button) {
            telleZoStep = 0;
            clickTelleZoEnable();
        } else if (id == R.id.home_tv_notification_see) {
            objectNotificationLayout.setVisibility(View.GONE);
            if (aiObjectInfo != null) {
                Log.i("Robot/ActivityHome", "onClick:mAiObjectInfo  " + aiObjectInfo);
                startAiObjectFoundFragment(aiObjectInfo);
            }
        } else if (id == R.id.home_ai_object_show) {
            // Sends the opposite of the current AI state. aiEnabled itself is not changed here.
            if (aiEnabled == 1) {
                showTimeOutLoadingDialog();
                Robot.getMasterRequest().setAiState(0, AppCache.did);
            } else {
                showTimeOutLoadingDialog();
                Robot.getMasterRequest().setAiState(1, AppCache.did);
            }
        }
    }

    @Override
    public void onConnected() {
        LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached map list is deleted before a fresh request. onMemoryMapList writes it back
        // under the same name when the list arrives.
        SerializUtil.deleteCacheFile(mContext, "memoryMap");

        initIntent();

        initCleanMode();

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

        LogUtils.i("Robot/ActivityHome", "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);
        // Remembers which device this screen was opened for.
        lastDid = AppCache.did;
        selectedRoomIds = new HashSet<>();
        // Queued with no delay rather than handled inline, so message 5 runs after onCreate
        // returns.
        weakHandler.sendEmptyMessageDelayed(5, 0L);
        Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
    }

    @Override
    public void onDestroy() {
        // The timer and queued messages are stopped before views are torn down. This keeps polling
        // and handler work from touching a destroyed screen. Marker views are removed before the
        // presenter's view is destroyed.
        cancelGetMapTimer();
        weakHandler.removeCallbacksAndMessages(null);
        dismissSaveMapDialog();
        dismissMoreDialog();
        dismissLoadingDialog();
        dismissTelleZoDialog();
        workStatus = -1;
        mapLayout.removeAllViews();
        presenter.destroyView();
        super.onDestroy();
    }

    @Override
    public void onDisconnected() {
        LogUtils.e("Robot/ActivityHome", "GetDeviceSSIDIP->onDisconnected");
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
    public void onMemoryMapList(ArrayList<MemoryMap> object) {
        // A null list leaves the previous maps in place.
        if (object != null) {
            Log.e("Robot/ActivityHome", "onMemoryMapList: " + object.size() + " , " + object);
            memoryMaps.clear();
            memoryMaps.addAll(object);

            // Each map takes the name of the first plan entry whose head id equals its map id.
            // Maps with no match keep their own name. The renamed objects are the same ones kept
            // in memoryMaps and serialised below.
            for (int i = 0; i < object.size(); i++) {
                MemoryMap map = object.get(i);

                CleanPlanInfo cpi = map.getCleanPlanInfo();
                if (cpi != null) {
                    List<CleanPlanInfo.MapInfo> mMapList = cpi.getMapList();
                    if (mMapList != null) {
                        for (int i1 = 0; i1 < mMapList.size(); i1++) {
                            if (mMapList.get(i1).getMapHeadId() == map.getmMapId()) {
                                map.setMapName(mMapList.get(i1).getMapName());
                                break;
                            }
                        }
                    }
                }
                // One message 7 is sent per map, and only while needRefresh is true.
                if (needRefresh) {
                    Message msg = new Message();
                    msg.obj = map;
                    msg.what = 7;
                    weakHandler.sendMessage(msg);
                }
            }
            SerializUtil.serializ(object, this, "memoryMap");
        }
    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> rtMapBeans) {
        // A null list is ignored. Marker positions are changed on the UI thread.
        if (rtMapBeans == null) {
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < rtMapBeans.size(); i++) {
                    updateImageViewPosition(rtMapBeans.get(i));
                }
            }
        });
    }

    @Override
    public void onNetChange(int status) {
        LogUtils.i("Robot/ActivityHome", "onNetChange netType : " + status);
        // Status 0 is treated as no network. When the network returns, the banner is hidden only
        // if it shows the network message, so other warnings stay visible.
        if (status != 0) {
            if (tipLayout.getVisibility() == View.VISIBLE
                    && TextUtils.equals(getString(R.string.fault_check_net_available), tipText.getText().toString())) {
                tipLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }
            lockAtDeviceJava(true, AppCache.did);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
            tipLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            tipIcon.setImageResource(R.drawable.icon_warn);
            tipIcon.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getString(R.string.home_warn_connect));
            actionButton.requestFocus();
            tipText.setText(getString(R.string.fault_check_net_available));
        }
    }

    public void onObjectClick(AIObjectBean objectId) {
        if (objectId == null) {
            return;
        }
        Log.i("Robot/ActivityHome", "onObjectClick: --->>> 点击物体 " + objectId);
        // This local shadows the field, so the field used by the notification button is not
        // updated here. Both the x/y and point_x/point_y pairs take the object's coordinates.
        AiObjectInfo aiObjectInfo = new AiObjectInfo();
        aiObjectInfo.setObject_id(objectId.getId());
        aiObjectInfo.setObject_type_id(objectId.getTypeId());
        aiObjectInfo.setUrl(objectId.getImageUrl());
        aiObjectInfo.setX(objectId.getX());
        aiObjectInfo.setY(objectId.getY());
        aiObjectInfo.setPoint_x(objectId.getX());
        aiObjectInfo.setPoint_y(objectId.getY());
        aiObjectInfo.setConfirm(objectId.getConfirm());
        aiObjectInfo.setCustom_name(objectId.getCustomName());
        Log.i("Robot/ActivityHome", "onObjectClick: --->>>   " + aiObjectInfo);
        startAiObjectFoundFragment(aiObjectInfo);
    }

    public void addImageViewPending(AIObjectBean data) {
        ImageView imageView = new ImageView(mContext);
        // 添加对应的状态
        if (data.getConfirm() == 0) {
            imageView.setImageResource(R.drawable.ic_object_pending_question);
        }
        if (data.getConfirm() == 1) {
            imageView.setImageResource(R.drawable.ic_object_reviewed);
        }
        if (data.getConfirm() == 2) {
            imageView.setImageResource(R.drawable.ic_object_pending);
        }
        // The view must be added before reading its layout params. Those params are null until
        // then and are FrameLayout params only because mapLayout is a FrameLayout.
        mapLayout.addView(imageView);

        // 设置新的布局参数
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = objectIconSize;
        layoutParams.height = objectIconSize;
// 应用布局参数到 ImageView
        imageView.setLayoutParams(layoutParams);
        updateImageViewPosition(imageView, data.getX(), data.getY(), true);
        data.setMarkerView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the list holds a confirmed entry with the same id, the marker's data is
                // raised to confirmed before opening. It is never lowered.
                for (int i = 0; i < aiObjectList.size(); i++) {
                    Log.i("Robot/ActivityHome", "onClick: ---" + aiObjectList.get(i));
                    if (aiObjectList.get(i).getId() == data.getId()) {
                        if (aiObjectList.get(i).getConfirm() == 1) {
                            data.setConfirm(1);
                        }
                    }
                }
                onObjectClick(data);
            }
        });

    }

    /**
     * Can be called repeatedly. Both references are cleared so the next getGlobalMapData builds a
     * new timer and task.
     */
    public void cancelGetMapTimer() {
        if (mapTimer != null) {
            mapTimer.cancel();
            mapTimer = null;
        }
        if (mapTimerTask != null) {
            mapTimerTask = null;
        }
    }

    protected void dismissCleanPlanDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The dialog is dismissed only when the screen is not finishing. The map icon is
                // reset to grey either way.
                if (ActivityHomeThreeHV.this.cleanPlanDialog != null && ! ActivityHomeThreeHV.this.isFinishing()) {
                    cleanPlanDialog.dismiss();
                }
                ActivityHomeThreeHV.this.mapIcon.setImageResource(R.drawable.home_map_gray);
            }
        });
    }

    protected void dismissMoreDialog() {
        if (moreDialog != null && !isFinishing()) {
            moreDialog.dismiss();
        }
        editIcon.setImageResource(R.drawable.home_more);
    }

    /**
     * Any previous timer is cancelled first, so only one poll runs at a time. After that cancel,
     * both null checks always pass.
     */
    public void getGlobalMapData(int mapType) {
        cancelGetMapTimer();
        if (mapTimer == null) {
            mapTimer = new Timer();
        }
        if (mapTimerTask == null) {
            mapTimerTask = new TimerTask() {
                public void run() {
                    LogUtils.i("Robot/ActivityHome", "getGlobalMapData -> mapType : " + mapType);
                    getGlobalMapDataJava(mapType);
                }
            };
            // Requests map data at once and then every 5000 ms on the Timer's own thread. This
            // repeats until cancelGetMapTimer runs, which happens on any incoming binary packet or
            // on destroy.
            mapTimer.schedule(mapTimerTask, 0L, 5000L);
        }
    }
}
