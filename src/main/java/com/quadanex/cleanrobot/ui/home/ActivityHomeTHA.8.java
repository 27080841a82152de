package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.glview.GlobalView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import app.mapapi.RobotMapApi;

/**
 * Home screen: map display and cleaning controls for the selected robot.
 */
public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetChangeListener
        , RobotMapApi.MaterialCallback
        , RobotMapApi.ApiListener
        , GlobalView.CleanStateListener
        , OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener {
    private static final String TAG = "Robot/ActivityHomeTHA";

    private ImageView mapPlanIcon, forbidIcon;
    private RelativeLayout editLayout;
    private RelativeLayout cleanPlanLayout;
    private AiObjectInfo aiObjectInfo;
    private TextView errorTitleText;
    private TextView cleanNumText;
    private ImageView errorNextImage;
    private RelativeLayout loadingLayout;
    private TextView cleanCountText;
    private ImageView aiObjectShowImage;

    private RobotMapApi presenter;

    // warning
    private RelativeLayout warnLayout;
    private ImageView homeImageView;
    private TextView statusText;
    private Button warnButton;

    private TextView chargeText;
    private TextView cleanTimeText;
    private TextView batteryText2;
    private TextView areaText;
    private TextView modeLabel5;

    private ImageView cleanImage;
    private ImageView adjustIcon;
    private ImageView modeIcon5;

    private Dialog cleanPlanDialog;

    private Timer mapTimer;
    private TimerTask mapTimerTask;
    private Set<Byte> selectedRoomIds;
    private int markerHeight = 100;
    // set when the clean plan screen should open once the map data has arrived
    private boolean pendingCleanPlan;
    private String cleanPlanName;
    private FrameLayout mapHideLayout;
    private RelativeLayout bottomBarLayout;
    private RelativeLayout bottomBar;

    private Dialog moreDialog;
    private TextView modeTitleText;
    private TextView mapNameText;
    private LinearLayout chargeLayout;
    private LinearLayout buttonLayout2;
    private LinearLayout buttonLayout3;
    private LinearLayout cleanCtrlLayout;
    private LinearLayout buttonLayout5;
    private TextView batteryLevelText;
    private TextView areaNumText;
    private TextView batteryText;
    private ImageView chargeIcon;
    private ImageView mapButton;
    private ImageView newVersionDot;
    private RelativeLayout controlPanel;
    private RelativeLayout areaLayout;
    private RelativeLayout areaWidgetLayout;
    private RelativeLayout areaEditLayout;
    private ImageView areaImage;
    private ImageView buttonIcon2;
    private ImageView buttonIcon3;
    private ImageView areaEditImage;
    private ImageView mapLocationImage;
    private ImageView captureImage;
    private FrameLayout animContainer;
    private LinearLayout controlLayout;
    private LinearLayout editLayout2;
    private LinearLayout cleanPlanLayout2;
    private LinearLayout addLayout;
    private ImageView addIcon;

    int telleZoEditState = 0;

    /**
     * -1 is the starting value for both statuses and is set again in onDestroy. currentMode starts
     * at 11.
     */
    private int chargeStatus = -1, workStatus = -1, currentMode = 11;

    private int aiEnableState = 0;

    private long lastMapDataTime = 0L;

    private int lastDeviceId = -1;

    /**
     * Read in onBackPressed to decide whether mode 4 restarts cleaning.
     */
    private boolean fakeCleanPaused;

    private List<AIObjectBean> aiObjects = new ArrayList<>();

    /**
     * The marker icon depends on confirm 0, 1 or 2. Any other value leaves the marker with no
     * image.
     */
    public void addImageViewPending(final AIObjectBean aiObject) {
        final ImageView imageView = new ImageView(mContext);
        if (aiObject.getConfirm() == 0) {
            imageView.setImageResource(R.drawable.ic_object_pending_question);
        }
        if (aiObject.getConfirm() == 1) {
            imageView.setImageResource(R.drawable.ic_object_reviewed);
        }
        if (aiObject.getConfirm() == 2) {
            imageView.setImageResource(R.drawable.ic_object_pending);
        }
        // The view is added before its layout params are read. FrameLayout.addView supplies
        // default FrameLayout.LayoutParams, so before this call the cast below would get null.
        animContainer.addView(imageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // The marker is a markerHeight-by-markerHeight square, in pixels.
        layoutParams.height = layoutParams.width = markerHeight;
        imageView.setLayoutParams(layoutParams);
        updateImageViewPosition(imageView, aiObject.getX(), aiObject.getY(), true);
        // The bean keeps a reference to its marker view.
        aiObject.setMarkerView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < aiObjects.size(); i++) {
                    Log.i(TAG, "onClick: ---" + aiObjects.get(i));
                    // If the list entry with the same id is already confirmed (1), the clicked
                    // object is marked confirmed too.
                    if (aiObjects.get(i).getId() == aiObject.getId()) {
                        if (aiObjects.get(i).getConfirm() == 1) {
                            aiObject.setConfirm(1);
                        }
                    }
                    onObjectClick(aiObject);
                }
            }
        });
    }

    /**
     * A cancelled Timer can't schedule again, so both fields are nulled to let getGlobalMapData
     * build new ones. Calling this repeatedly or with no timer running is harmless.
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

    /**
     * Posted to the UI thread so background callbacks can call it. The map button icon is reset
     * even when no dialog exists.
     */
    protected void dismissCleanPlanDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cleanPlanDialog != null && !isFinishing()) {
                    cleanPlanDialog.dismiss();
                }
                mapButton.setImageResource(R.drawable.home_map_gray);
            }
        });
    }

    /**
     * Unlike dismissCleanPlanDialog, this touches views directly, so it must be called on the UI
     * thread.
     */
    protected void dismissMoreDialog() {
        if (moreDialog != null && !isFinishing()) {
            moreDialog.dismiss();
        }
        modeIcon5.setImageResource(R.drawable.home_more);
    }

    /**
     * Any running poll is cancelled first, so only one task polls at a time. Because
     * cancelGetMapTimer nulls both fields, the null checks below always build a fresh Timer and
     * task.
     */
    public void getGlobalMapData(int mapType) {
        cancelGetMapTimer();
        if (mapTimer == null) {
            mapTimer = new Timer();
        }
        if (mapTimerTask == null) {
            mapTimerTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtils.i(TAG, "getGlobalMapData -> mapType : " + mapType);
                    getGlobalMapDataJava(mapType);
                }
            };
            // The first request goes out at once, then every 5 s (5 * 1000 ms) until cancelled.
            // The task runs on the Timer's background thread, not the UI thread.
            mapTimer.schedule(mapTimerTask, 0, 5 * 1000);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home);
        mapPlanIcon = findViewById(R.id.title_back);
        forbidIcon = findViewById(R.id.home_setting_image);
        bottomBarLayout = findViewById(R.id.home_map_text_layout);
        mapNameText = findViewById(R.id.home_map_text);
        modeTitleText = findViewById(R.id.home_title_text);
        mapHideLayout = findViewById(R.id.home_map_hide);
        animContainer = findViewById(R.id.home_map);
        editLayout = findViewById(R.id.home_layout_no_map);
        batteryLevelText = findViewById(R.id.home_tv_time);
        batteryText = findViewById(R.id.home_battery_text);
        areaNumText = findViewById(R.id.home_area_num_text);
        chargeLayout = findViewById(R.id.home_charge_layout);
        buttonLayout2 = findViewById(R.id.home_plan_layout);
        buttonLayout3 = findViewById(R.id.home_clean_layout);
        cleanCtrlLayout = findViewById(R.id.home_power_mode_layout);
        buttonLayout5 = findViewById(R.id.home_more_layout);
        chargeIcon = findViewById(R.id.home_charge_image);
        mapButton = findViewById(R.id.home_plan_image);
        cleanImage = findViewById(R.id.home_clean_image);
        adjustIcon = findViewById(R.id.home_power_mode_image);
        modeIcon5 = findViewById(R.id.home_more_image);
        chargeText = findViewById(R.id.home_charge_text);
        cleanTimeText = findViewById(R.id.home_plan_text);
        batteryText2 = findViewById(R.id.home_clean_text);
        areaText = findViewById(R.id.home_power_mode_text);
        modeLabel5 = findViewById(R.id.home_more_text);
        newVersionDot = findViewById(R.id.home_new_version);
        warnLayout = findViewById(R.id.home_warn_layout);
        homeImageView = findViewById(R.id.home_img_warn);
        statusText = findViewById(R.id.home_tv_warn_tip);
        warnButton = findViewById(R.id.home_warn_button);
        controlPanel = findViewById(R.id.home_right_control_layout);
        areaLayout = findViewById(R.id.home_area_layout);
        areaWidgetLayout = findViewById(R.id.home_spot_layout);
        cleanPlanLayout = findViewById(R.id.home_wall_layout);
        areaEditLayout = findViewById(R.id.home_area_edit_layout);
        areaImage = findViewById(R.id.home_area_image);
        buttonIcon2 = findViewById(R.id.home_spot_image);
        buttonIcon3 = findViewById(R.id.home_wall_image);
        areaEditImage = findViewById(R.id.home_area_edit_image);
        mapLocationImage = findViewById(R.id.home_map_location_image);
        captureImage = findViewById(R.id.home_iv_capture);
        controlLayout = findViewById(R.id.home_control_layout);
        editLayout2 = findViewById(R.id.home_edit_layout);
        cleanPlanLayout2 = findViewById(R.id.home_save_layout);
        addLayout = findViewById(R.id.home_add_layout);
        addIcon = findViewById(R.id.home_add_image);
        bottomBar = findViewById(R.id.home_error_layout);
        errorTitleText = findViewById(R.id.home_error_title_text);
        cleanNumText = findViewById(R.id.home_error_summery_text);
        errorNextImage = findViewById(R.id.home_error_next_image);
        loadingLayout = findViewById(R.id.home_rl_object_notification);
        TextView notificationTipView = findViewById(R.id.home_tv_notification_tip);
        cleanCountText = findViewById(R.id.home_tv_notification_see);
        aiObjectShowImage = findViewById(R.id.home_ai_object_show);
        setScrollText(statusText);
        setScrollText(warnButton);
        // The AI object toggle is shown only for device type 0x15.
        if (AppCache.deviceType != 0x15) {
            aiObjectShowImage.setVisibility(View.GONE);
        }
        // The map management and area buttons are hidden for device types below 0x14, except 4 and
        // 9.
        if (AppCache.deviceType < 0x14 && AppCache.deviceType != 4 && AppCache.deviceType != 9) {
            buttonLayout2.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
        } else {
            buttonLayout2.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.VISIBLE);
        }
        // MAGIC_NUMBER is static, and onCreate passes it to getAllMemoryMap. Only device type 0x15
        // leaves it unchanged here.
        if (AppCache.deviceType != 0x15) {
            RobotMapApi.MAGIC_NUMBER = 1;
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.i(TAG, "onBackPressed -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);

        // While the presenter's event mode is 1, back does nothing at all.
        if (presenter.getEventMode() == 1) {
            return;
        }
        // Modes without a case, including the initial 11, fall through to the default back
        // handling.
        switch (currentMode) {
            case 1:
            case 2:
            case 3:
            case 10:
            case 15:
            case 16:
            case 17:
                showExitModeTipDialog();
                break;
            case 13:
                if (presenter.isEditing()) {
                    showSaveTipDialog();
                } else {
                    onBackPressedWall();
                }
                break;
            // In mode 4, a confirm-exit dialog appears unless the work status is 35 or 31 with no
            // open area edit panel. Otherwise it prompts to save pending edits. With nothing
            // unsaved, it returns to the area widget and restarts cleaning if fakeCleanPaused is
            // set.
            case 4:
                if (workStatus != 35 && workStatus != 31) {
                    showExitModeTipDialog();
                } else if (controlPanel.getVisibility() == View.VISIBLE && areaEditLayout.getVisibility() == View.VISIBLE) {
                    showExitModeTipDialog();
                } else if (presenter.isEditing()) {
                    showSaveTipDialog();
                } else {
                    showAreaWidget();
                    if (fakeCleanPaused) {
                        startClean(ActivityHomeTHA.this);
                    }
                }
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Polling stops on any binary packet, even one for another device, because the cancel runs
     * before the device check. Only packets for AppCache.did go on to the presenter.
     */
    @Override
    public void onBinaryData(BinaryBean bean) {
        Log.i(TAG, "onBinaryData: --->>" + bean.toString());
        cancelGetMapTimer();
        if (bean.getDeviceID() != AppCache.did) {
            return;
        }
        presenter.waitingForMap = false;
        // Index 0 holds the pack type and index 1 the transfer state, so the array needs at least
        // two entries for the handled types. Partial transfers are ignored; only completed ones
        // are passed on.
        BinaryDataType[] binaryDataTypes = bean.getBinaryDataTypes();
        switch (binaryDataTypes[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0\uff1a\u673a\u5668\u4eba\u4f4d\u7f6e\u4fe1\u606f");
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    presenter.handleBinaryData(4017, bean.getBinaryData(), 0);
                }
                break;
            case PACK_TYPE_MAP_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1\uff1a\u5730\u56fe\u6570\u636e");
                cancelGetMapTimer();
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1\uff1a\u5730\u56fe\u6570\u636e  packNO 0 \u5f53\u524d\u6570\u636e\u4f20\u8f93\u5b8c\u6210");
                    presenter.handleBinaryData(4016, bean.getBinaryData(), 0);
                    // Stamped only when a completed map packet arrives, not for location or plan
                    // packets.
                    lastMapDataTime = System.currentTimeMillis();
                    // A pending clean-plan request is used once. The clean plan screen gets the
                    // same map bytes that were just handed to the presenter.
                    if (pendingCleanPlan) {
                        pendingCleanPlan = false;
                        dismissLoadingDialog();
                        CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(cleanPlanName, plan, bean.getBinaryData());
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1\uff1a\u5730\u56fe\u6570\u636e");
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    cancelGetMapTimer();
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1\uff1a\u5730\u56fe\u6570\u636e  packNO 0 \u5f53\u524d\u6570\u636e\u4f20\u8f93\u5b8c\u6210");
                    presenter.handleBinaryData(4022, bean.getBinaryData(), 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.home_setting_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入设置"));
                // Event mode 1 blocks only the settings screen. The other buttons still respond.
                if (presenter.getEventMode() == 1) {
                    return;
                }

                startActivity(new Intent(mContext, ActivityDeviceSetting.class));
                break;
            case R.id.home_power_mode_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风机按钮"));
                showPowerModeDialog();
                break;
            case R.id.home_more_layout:
                showMoreDialog();
                break;
            case R.id.home_charge_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击回充按钮"));
                showBackChargeDialog();
                break;
            case R.id.home_clean_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击清扫按钮"));
                clickCleanButton();
                break;
            case R.id.home_area_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击选区清扫"));
                clickRoomSelectButton();
                break;
            case R.id.home_area_edit_image:
                clickAreaCleanButton();
                break;
            case R.id.home_spot_image:
                clickSpotCleanButton();
                break;
            case R.id.home_wall_image:
                clickWallCleanButton();
                break;
            case R.id.home_save_layout:
                saveAreaMapJava();
                break;
            case R.id.home_add_layout:
                clickAddAreaButton();
                break;
            case R.id.home_warn_button:
                clickWarnButton();
                break;
            case R.id.home_map_location_image:
                // Presenter resources are released before the device control request (3) is sent.
                // The timeout dialog covers the wait for the reply.
                presenter.releaseResources();
                showTimeOutLoadingDialog();
                Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
                break;
            case R.id.home_error_layout:
                startErrorActivity();
                break;
            case R.id.home_plan_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击地图管理"));
                showTelleZoDialog();
                break;
            case R.id.map_manage_drop_layout:
                dismissTelleZoDialog();
                break;
            case R.id.home_map_text_layout:
                showMoreMapDialog();
                break;
            case R.id.map_manage_add_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击添加记忆地图"));
                clickTelleZoAddImage();
                break;
            case R.id.map_manage_delete_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击删除记忆地图"));
                clickTelleZoDeleteImage();
                break;
            case R.id.map_manage_edit_button:
                // The edit state is reset to 0 before either map-manage action runs.
                telleZoEditState = 0;
                clickTelleZoEdit();
                break;
            case R.id.map_manage_enable_button:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击编辑记忆地图"));
                telleZoEditState = 0;
                clickTelleZoEnable();
                break;
            case R.id.home_tv_notification_see:
                loadingLayout.setVisibility(View.GONE);
                if (aiObjectInfo != null) {
                    Log.i(TAG, "onClick:mAiObjectInfo  " + aiObjectInfo);
                    startAiObjectFoundFragment(aiObjectInfo);
                }
                break;
            case R.id.home_ai_object_show:
                // This works as a toggle: state 1 sends 0, and any other state, including the
                // initial 0, sends 1.
                if (aiEnableState == 1) {
                    showTimeOutLoadingDialog();
                    Robot.getMasterRequest().setAiState(0, AppCache.did);
                } else {
                    showTimeOutLoadingDialog();
                    Robot.getMasterRequest().setAiState(1, AppCache.did);
                }
                break;
        }
    }

    @Override
    public void onConnected() {
        LogUtils.i(TAG, "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached memory-map file is deleted before any init step runs, so later reads in this
        // screen don't find it.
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

        handleWarn(0x09, 0x01);
        LogUtils.i(TAG, "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);
        // This keeps the device id that was selected when the screen was created.
        lastDeviceId = AppCache.did;
        // Created here, so it is null until onCreate has run.
        selectedRoomIds = new HashSet<>();

        // Message 5 is queued instead of handled inline, so it runs only after onCreate returns.
        uiHandler.sendEmptyMessageDelayed(5, 0);
        // The memory-map request uses MAGIC_NUMBER as initViews left it.
        Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
    }

    @Override
    public void onDestroy() {
        // The poll timer is cancelled first, so its background task stops calling
        // getGlobalMapDataJava while the screen is torn down.
        cancelGetMapTimer();
        // Pending handler messages, including the queued message 5, are dropped.
        uiHandler.removeCallbacksAndMessages(null);
        dismissSaveMapDialog();
        dismissMoreDialog();
        dismissLoadingDialog();
        dismissTelleZoDialog();

        // This restores the "no status" value that workStatus starts with.
        workStatus = -1;
        // Marker views are removed before the presenter is destroyed; super.onDestroy runs last.
        animContainer.removeAllViews();
        presenter.destroyView();
        super.onDestroy();
    }

    @Override
    public void onDisconnected() {
        LogUtils.e(TAG, "GetDeviceSSIDIP->onDisconnected");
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
