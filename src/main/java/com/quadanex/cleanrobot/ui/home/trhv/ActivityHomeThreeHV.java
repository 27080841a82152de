package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityConnectHelp;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import app.adapter.CleanModeAdapter2;
import app.adapter.CleanPlanAdapter;
import adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;
import app.dialog.RobotDialogBuilder;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import app.mapapi.RobotMapApi;

/**
 * Home screen for one robot. It tracks the robot's work status and the selected clean mode, and it
 * routes map, network, connection and binary-data callbacks to the views. Most click handlers
 * branch on currentWorkStatus and currentMode, and several of them change both.
 */
public class ActivityHomeThreeHV extends BaseActivity implements NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener {

    private static final String TAG = "Robot/ActivityHome";
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_UPDATE_DATA = 1;
    private static final int MSG_NOTIFY = 2;
    private static final int MSG_SHOW_CAPTURE = 3;
    private static final int MSG_LOCK_DEVICE = 5;
    private static final int MSG_HIDE_OBJECT_NOTIFACTION = 6;
    private static final int MSG_INIT_MAP = 7;

    private static final int DEFAULT_POINT_SIZE = 50;
    private static final int DEFAULT_OBJECT_SIZE = 100;

    private TextView cleanAreaText;
    private SeekBar fanSeekBar;
    private TextView cleanTimeText;
    private SeekBar waterSeekBar;
    private boolean mapEditChanged;
    private TextView batteryText;
    private CleanModeAdapter2 modeAdapter;
    private TextView titleText;
    private MapListAdapter mapListAdapter;
    private FrameLayout mapLayout;
    private CleanPlanAdapter cleanPlanAdapter;
    private FrameLayout mapCoverLayout;
    private Dialog moreDialog;
    private RelativeLayout workingLayout;
    private Dialog powerModeDialog;
    private RelativeLayout headerLayout;
    private Dialog telleZoDialog;
    private ImageView warnImage;
    private Dialog mapDialog;
    private TextView warnText;
    private Dialog newMapDialog;
    private Button warnButton;
    private Dialog tipDialog;
    private RelativeLayout warnLayout;
    private RobotDialogBuilder firstCleanDialog;
    private RelativeLayout modeLayout;
    private Timer mapTimer;
    private RelativeLayout chargeLayout;
    private TimerTask mapTimerTask;
    private RelativeLayout cleanLayout;
    private Timer stopCleanTimer;
    private RelativeLayout moreLayout;
    private TimerTask stopCleanTimerTask;
    private LinearLayout bottomLayout;
    private RobotMapApi mapPresenter;
    private ViewPager viewPager;
    private NetChangeBroadcast netChangeReceiver;
    private TelleZoPagerAdapter mapPagerAdapter;
    private List<ModeInfo> modeList;
    private ImageLoader imageLoader;
    private List<ModeInfo> fanModes;
    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private List<ModeInfo> waterModes;
    /** Maps a clean mode key to its position in the mode list. */
    private Map<Integer, Integer> modeIndexMap;
    private int roomCount;
    private RelativeLayout addAreaLayout;
    private RelativeLayout deleteAreaLayout;
    private RelativeLayout areaEditLayout;
    private TextView areaTipText;
    private ImageView addAreaImage;
    private boolean pausedForEdit;
    private ImageView deleteAreaImage;
    private boolean areaCleanRequested;
    private ImageView editAreaImage;
    private boolean twiceInProgress;
    private Button confirmButton;
    private boolean mapChanged;
    private boolean manualFromShortcut;
    private Button cancelButton;
    private boolean mapLoaded;
    private LinearLayout autoCleanLayout;
    private ImageView autoCleanImage;
    private String mapName;
    private LinearLayout roomCleanLayout;
    private ImageView roomCleanImage;
    private int fanMode;
    private LinearLayout spotCleanLayout;
    private ImageView spotCleanImage;
    private int waterMode;
    private LinearLayout areaCleanLayout;
    private ImageView areaCleanImage;
    private int currentMapId;
    private LinearLayout wallCleanLayout;
    private ImageView wallCleanImage;
    private boolean firstStartDevice;
    private ImageView moreIcon;
    private LinearLayout editLayout;
    private boolean mapEditRequested;
    private ImageView mapIcon;
    private LinearLayout chargeButtonLayout;
    private boolean cleanAfterExit;
    private ImageView chargeIcon;
    private LinearLayout cleanButtonLayout;
    private boolean telleZoShowing;
    private ImageView adjustIcon;
    private LinearLayout addLayout;
    private ImageView cleanIcon;
    private ImageView backButton;
    private Set<Byte> selectedRoomIds;
    private TextView chargeText;
    private ImageView captureImage;
    private RobotDialogBuilder saveMapDialog;
    private TextView cleanText;
    private Switch voiceSwitch;
    private TcpController tcpController;
    private TextView powerModeText;
    private RelativeLayout tipLayout;
    private TextView modeTitleText;
    private TextView tipText;
    private TextView mapNameText;
    private TextView errorTitleText;
    private AiObjectInfo aiObjectInfo;
    private ImageView tipIcon;
    private ImageView errorNextImage;
    private ImageView newVersionDot;
    private TextView errorSummaryText;
    private ImageView telleZoHovering;
    private RelativeLayout objectNotificationLayout;
    private RelativeLayout statusLayout;
    private TextView objectNotificationText;
    private TextView batteryLevelText;
    private ImageView objectImage;
    /**
     * -1 means no status has been received yet. Area and spot cleaning reset it to -1 before
     * requesting the map.
     */
    private int currentWorkStatus = -1;
    private int autoCleanStatus = -1;
    /**
     * Both mode fields start at 12, the same mode that cases 0 and 6 set.
     */
    private int currentMode = 12;
    private int previousMode = 12;
    long[] hits = new long[3];
    private int mapIndex = 0;
    private int mapFinishState = -1;
    private int chargeErrorCode = -1;
    private int aiState = -1;
    private int playStatus = 0;
    private int voiceState = -1;
    private boolean telleZoStarted = false;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    private String deviceSn = AppCache.devsn;
    private int aiEnabled = 0;
    private long lastMapReceivedTime = 0L;
    private boolean needRefresh = true;
    /**
     * Returning false lets the Handler's own handleMessage run after this callback.
     */
    private WeakHandler uiHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_TIME_OUT:
                    LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                    // Drops any other queued timeouts so one dismissal ends the wait.
                    ActivityHomeThreeHV.this.uiHandler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                case MSG_UPDATE_DATA:
                    getGlobalMapData(RobotMapApi.mapType);
                    break;
                case MSG_NOTIFY:
                    LogUtils.i(TAG, "handleMessage : MSG_NOTIFY");
                    // Collapses queued notifications into a single refresh.
                    ActivityHomeThreeHV.this.uiHandler.removeMessages(MSG_NOTIFY);
                    if (mapPagerAdapter != null) {
                        mapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_SHOW_CAPTURE:
                    if (captureImage != null) {
                        if (!captureImage.isShown()) {
                            captureImage.setVisibility(View.VISIBLE);
                        }
                        // message.obj must be a Bitmap. A null obj clears the image.
                        captureImage.setImageBitmap((Bitmap) message.obj);
                    }
                    break;
                case MSG_LOCK_DEVICE:
                    // keep the device locked, renewed every 3 seconds
                    lockAtDeviceJava(true, AppCache.did);
                    // Removing the pending message before re-posting keeps exactly one renewal
                    // chain alive. Each extra MSG_LOCK_DEVICE would otherwise start another chain.
                    if (ActivityHomeThreeHV.this.uiHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        ActivityHomeThreeHV.this.uiHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    ActivityHomeThreeHV.this.uiHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 3000L);
                    break;
                case MSG_HIDE_OBJECT_NOTIFACTION:
                    // No null check here, so the layout must already be bound before this message
                    // is sent.
                    objectNotificationLayout.setVisibility(View.GONE);
                    break;
                case MSG_INIT_MAP:
                    // message.obj must be a MemoryMap.
                    initMapImage(mapLayout, (MemoryMap) message.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private List<Disposable> subscriptions = new ArrayList<>();
    private Boolean saveMapFlag = Boolean.TRUE;
    private Boolean roomExist = Boolean.TRUE;
    private boolean routeReceived = false;
    int telleZoStep = 0;
    private List<AIObjectBean> objectBeans = new ArrayList<>();
    private int pointSize = DEFAULT_POINT_SIZE;
    private int objectSize = DEFAULT_OBJECT_SIZE;

    /**
     * Timer.cancel drops every task still scheduled on it. Clearing both fields makes a second
     * call a no-op.
     */
    private void cancelStopCleanTimer() {
        Timer timer = stopCleanTimer;
        if (timer != null) {
            timer.cancel();
            stopCleanTimer = null;
        }
        if (stopCleanTimerTask != null) {
            stopCleanTimerTask = null;
        }
    }

    /**
     * modeIndexMap must contain key 5. Otherwise unboxing the null from get throws.
     */
    private void clearCleanModeFlag() {
        for (int i = 0; i < modeList.size(); i++) {
            // the twice-clean flag is kept
            if (i != modeIndexMap.get(5)) {
                modeList.get(i).setEnable(false);
            }
        }
    }

    /**
     * Does nothing while the editor reports status 1. setMode runs before the count check, so
     * reaching 10 areas or walls only shows a toast.
     */
    private void clickAddAreaButton() {
        LogUtils.i(TAG, "clickAddAreaButton mCurrentMode : " + currentMode);
        if (mapPresenter.getEditStatus() == 1) {
            return;
        }
        mapPresenter.setMode(currentMode, true);
        // Mode 4 counts areas. Every other mode counts walls.
        int count = currentMode == 4 ? mapPresenter.getAreaCount(false) : mapPresenter.getWallCount(true, 1);
        if (count >= 10) {
            if (currentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    /**
     * Needs the history map enabled and mapFinishState equal to 1. A missing preference counts as
     * enabled because the default is 1.
     */
    private void clickAreaCleanButton() {
        LogUtils.i(TAG, "clickAreaCleanButton");
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mapFinishState != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        int workStatus = currentWorkStatus;
        // These statuses stop the current clean before switching to area mode.
        if (workStatus == 14 || workStatus == 7 || workStatus == 9 || workStatus == 12) {
            stopClean(this);
        }
        areaCleanRequested = true;
        currentMode = 4;
        // Read from the field again instead of reusing the value taken before stopClean.
        workStatus = currentWorkStatus;
        if (workStatus == 30) {
            pausedForEdit = true;
            pauseFakeClean(mContext);
        } else {
            // In statuses 31 and 35 the edit layout opens at once and no map request or timeout is
            // posted.
            if (workStatus == 31 || workStatus == 35) {
                showEditLayout();
                pausedForEdit = false;
                return;
            }
            pausedForEdit = false;
        }
        setCleanModeFlag(4);
        mapPresenter.setMode(4, false);
        currentWorkStatus = -1;
        showLoadingDialog();
        // If no reply dismisses the loading dialog first, MSG_TIME_OUT dismisses it after 10 s.
        uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000L);
        getGlobalMapData(2);
    }

    /**
     * The boolean is sent as 1 or 0 under mode 3.
     */
    private void clickBackChargeJava(boolean enable) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, 3, enable ? 1 : 0);
    }

    /**
     * Modes outside this list ignore the work status and fall back to togglePlayStatus. So do work
     * statuses not listed below.
     */
    private void clickCleanButton() {
        int mode = currentMode;
        if (mode != 12 && mode != 13 && mode != 3 && mode != 1 && mode != 2 && mode != 4) {
            togglePlayStatus();
            return;
        }
        int workStatus = currentWorkStatus;
        if (workStatus == 0 || workStatus == 14 || workStatus == 35 || workStatus == 4
                || workStatus == 9 || workStatus == 27 || workStatus == 31) {
            startClean(this);
        } else if (workStatus == 6) {
            stopClean(this);
        } else if (workStatus == 1 || workStatus == 7 || workStatus == 36
                || workStatus == 30 || workStatus == 25) {
            pauseClean(this);
        } else {
            togglePlayStatus();
        }
    }

    /**
     * 0 starts and 2 pauses. Any other playStatus value stops.
     */
    private void togglePlayStatus() {
        if (playStatus == 0) {
            startClean(this);
        } else if (playStatus == 2) {
            pauseClean(this);
        } else {
            stopClean(this);
        }
    }

    /**
     * Reverse lookup through modeIndexMap. If no key maps to the clicked position, position is
     * left as it is and is treated as a mode key by the switch below. The comparison unboxes the
     * Integer, so it holds for values outside the small-integer cache too.
     */
    private void clickCleanMode(int position) {
        // turn the clicked list position back into its mode key
        for (Integer key : modeIndexMap.keySet()) {
            int mode = key;
            if (modeIndexMap.get(mode) == position) {
                position = mode;
                break;
            }
        }
        switch (position) {
            case 0:
                // Cases 0 and 6 send the same request. They differ only in manualFromShortcut.
                manualFromShortcut = false;
                stopClean(mContext);
                setCleanModeFlag(12);
                showLoadingDialog();
                uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000L);
                Robot.getMasterRequest().setCleanManualMode(AppCache.did, 10);
                break;
            case 1:
                // Choosing mode 1 while in mode 11 sends mode 16 instead of 1. Case 2 does the
                // same with 17.
                if (currentMode == 11) {
                    currentMode = 16;
                } else {
                    currentMode = 1;
                }
                startClean(this);
                break;
            case 2:
                if (currentMode == 11) {
                    currentMode = 17;
                } else {
                    currentMode = 2;
                }
                startClean(this);
                break;
            case 3:
                clickSpotCleanButton();
                break;
            case 4:
                clickAreaCleanButton();
                break;
            case 5:
                clickTwiceButton();
                break;
            case 6:
                manualFromShortcut = true;
                stopClean(mContext);
                setCleanModeFlag(12);
                showLoadingDialog();
                uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000L);
                Robot.getMasterRequest().setCleanManualMode(AppCache.did, 10);
                break;
            case 7:
                startPlanListActivity();
                break;
            case 8:
                startHistoryActivity();
                break;
            case 9:
            case 10: {
                // startClean reads currentMode, so the mode is set to 9 or 10 only for that call
                // and then restored. The selected mode does not change.
                int lastMode = currentMode;
                currentMode = position;
                startClean(mContext);
                workingLayout.setVisibility(View.VISIBLE);
                modeLayout.setVisibility(View.GONE);
                mapCoverLayout.setVisibility(View.GONE);
                wallCleanImage.setVisibility(View.GONE);
                currentMode = lastMode;
                break;
            }
            default:
                break;
        }
        // Runs for every position, including unknown ones that do nothing else.
        dismissMoreDialog();
    }

    /**
     * At most 5 memory maps. A null list also gets the limit toast. The list returned by
     * getMapList is not used.
     */
    private void clickTelleZoAddImage() {
        mapListAdapter.getMapList();
        ArrayList<MemoryMap> maps = memoryMaps;
        if (maps != null && maps.size() < 5) {
            if (isChangeMapAndStopRobot()) {
                showChangeMapToHistoryDialog();
            } else {
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
            dismissTelleZoDialog();
            return;
        }
        RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
    }

    private void clickTelleZoDeleteImage() {
        // mapIndex must be a valid index into the adapter's map list.
        showDeleteMapDialog(((CleanPlanInfo.MapInfo) mapListAdapter.getMapList().get(mapIndex)).getMapHeadId());
    }

    /**
     * An empty map list does nothing. mapEditRequested is set before either branch, so it is also
     * set when the change-map dialog is shown.
     */
    private void clickTelleZoEdit() {
        if (memoryMaps.size() < 1) {
            return;
        }
        mapEditRequested = true;
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog(10000);
            // The map id comes from memoryMaps here, while clickTelleZoEnable takes a head id
            // from mapInfoList. Both lists are read with the same mapIndex.
            int mapId = memoryMaps.get(mapIndex).getmMapId();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.mapType, AppCache.did);
        }
    }

    private void clickTelleZoEnable() {
        Log.i(TAG, "clickMapManageEnable: \u70b9\u51fb\u70b9\u51fb  " + memoryMaps.size());
        // With no stored maps the button falls through to the add-map flow.
        if (memoryMaps.size() < 1) {
            clickTelleZoAddImage();
            return;
        }
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog();
            int mapHeadId = mapInfoList.get(mapIndex).getMapHeadId();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
        }
    }

    /**
     * When no rooms are known or none are selected, the map is requested again. The selection is
     * cleared at the end in every case.
     */
    private void clickRoomSelectButton() {
        LogUtils.i(TAG, "clickRoomSelectButton");
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mapFinishState != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (roomCount == 0 || selectedRoomIds.size() < 1) {
            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.mapType, AppCache.did);
            showTimeOutLoadingDialog();
        }
        currentMode = 11;
        mapPresenter.setMode(11, false);
        modeLayout.setVisibility(View.GONE);
        setTitleModeText(currentMode);
        mapPresenter.setRoomSelectEnable(true);
        mapPresenter.setRoomLabelEnable(true);
        mapPresenter.refreshRoomSelect();
        selectedRoomIds.clear();
    }

    private void clickSpotCleanButton() {
        LogUtils.i(TAG, "clickSpotCleanButton");
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mapFinishState != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // Any status other than 0 is stopped before spot mode starts.
        if (currentWorkStatus != 0) {
            stopClean(mContext);
        }
        currentMode = 3;
        currentWorkStatus = -1;
        showLoadingDialog();
        uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000L);
        getGlobalMapData(3);
        setSpotDetectListener();
    }

    private void clickTwiceButton() {
        // Also requires key 5 in modeIndexMap, and that index must be valid in modeList.
        if (modeList.get(modeIndexMap.get(5)).isEnable()) {
            if (twiceInProgress) {
                showTwiceTipDialog(false);
            } else {
                setTwiceEnable(false);
            }
        } else {
            showTwiceTipDialog(true);
        }
    }

    /**
     * Wall editing is refused while autoCleanStatus is 1 or when the presenter has no map. The
     * current mode is saved in previousMode before switching to 13.
     */
    private void clickWallCleanButton() {
        LogUtils.i(TAG, "clickWallCleanButton -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + currentWorkStatus);
        if (autoCleanStatus == 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
            return;
        }
        if (!mapPresenter.hasMap()) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_no_map));
            return;
        }
        int workStatus = currentWorkStatus;
        if (workStatus == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
        } else if (workStatus == 1 || workStatus == 25 || workStatus == 36 || workStatus == 30 || workStatus == 7) {
            pausedForEdit = true;
            pauseFakeClean(mContext);
            previousMode = currentMode;
            currentMode = 13;
            mapPresenter.setMode(13, false);
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();
        } else if (workStatus == 4 || workStatus == 27 || workStatus == 37 || workStatus == 31 || workStatus == 9) {
            pausedForEdit = false;
            previousMode = currentMode;
            currentMode = 13;
            setCleanModeFlag(13);
            showEditLayout();
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_not_other_mode));
        }
    }

    private void clickWarnButton() {
        LogUtils.i(TAG, "clickWarnButton -> mCurrentWorkStatus : " + currentWorkStatus);
        // The label is compared to the connect string. Other labels act on the work status
        // instead.
        if (TextUtils.equals(warnButton.getText().toString(), getString(R.string.home_warn_connect))) {
            startActivity(new Intent(this, ActivityConnectHelp.class));
            return;
        }
        int workStatus = currentWorkStatus;
        if (workStatus == 5) {
            NativeCaller.DeviceBackCharge(AppCache.did, false);
        } else if (workStatus == 11) {
            showResetDialog();
        } else {
            stopClean(this);
        }
    }

    private void dismissFirstCleanDialog() {
        // Posted to the UI thread so it can be called from callback threads. The other dismiss
        // helpers below do the same.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (firstCleanDialog != null && firstCleanDialog.isShowing()) {
                    firstCleanDialog.dismiss();
                }
            }
        });
    }

    private void dismissMapDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newMapDialog != null && newMapDialog.isShowing()) {
                    newMapDialog.dismiss();
                }
                if (mapDialog != null && mapDialog.isShowing()) {
                    mapDialog.dismiss();
                }
            }
        });
    }

    private void dismissTelleZoDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (telleZoDialog != null && telleZoDialog.isShowing()) {
                    telleZoDialog.dismiss();
                }
                // Also resets the started flag and the map icon, even when the dialog was not
                // showing.
                telleZoStarted = false;
                mapIcon.setImageResource(R.drawable.home_map_gray);
            }
        });
    }

    private void dismissPowerModeDialog() {
        // Not posted to the UI thread, so call it only from there because it touches views.
        if (powerModeDialog != null && !isFinishing()) {
            powerModeDialog.dismiss();
        }
        adjustIcon.setImageResource(R.drawable.home_adjust);
    }

    private void dismissSaveMapDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (saveMapDialog != null && saveMapDialog.isShowing()) {
                    saveMapDialog.dismiss();
                }
            }
        });
    }
}
