package com.quadanex.cleanrobot.ui.home;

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
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;

import adapter.CleanModeAdapter;
import app.adapter.CleanPlanAdapter;
import adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;
import app.dialog.RobotDialogBuilder;
import app.mapapi.RobotMapApi;

public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback,
        RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener {

    private static final String TAG = "Robot/ActivityHomeTHA";
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_RELOAD_MAP = 1;
    private static final int MSG_NOTIFY = 2;
    private static final int MSG_PICTURE_DETECT = 3;
    private static final int MSG_DISCONNECT = 5;
    private static final int MSG_HIDE_LOADING = 6;
    private static final int MSG_LOAD_MAP = 7;

    private TextView mapNameText;
    private SeekBar powerSeekBar2;
    private TextView batteryLevelText;
    private CleanModeAdapter modeAdapter;
    private TextView areaNumText;
    private MapListAdapter mapListAdapter;
    private FrameLayout mapHideLayout;
    private CleanPlanAdapter planAdapter;
    private FrameLayout animContainer;
    private Dialog moreDialog;
    private RelativeLayout editLayout;
    private Dialog powerModeDialog;
    private RelativeLayout cleanButtonLayout;
    private Dialog telleZoDialog;
    private ImageView homeImageView;
    private Dialog mapChangeDialog;
    private TextView warnText;
    private Dialog emptyMapDialog;
    private Button warnButton;
    private Dialog cleanPlanDialog;
    private RelativeLayout areaWidgetLayout;
    private RobotDialogBuilder firstCleanDialog;
    private RelativeLayout areaLayout;
    private Timer refreshTimer;
    private RelativeLayout areaButtonLayout;
    private TimerTask refreshTimerTask;
    private RelativeLayout areaEditLayout;
    private Timer stopCleanTimer;
    private RelativeLayout cleanPlanLayout;
    private TimerTask stopCleanTimerTask;
    private LinearLayout bottomLayout;
    private RobotMapApi presenter;
    private ViewPager mapPager;
    //网络状态监测
    private NetChangeBroadcast netChangeReceiver;
    private TelleZoPagerAdapter mapPagerAdapter;
    private List<ModeInfo> modeList;
    private ImageLoader imageLoader;
    private List<ModeInfo> cleanModeList;
    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private List<ModeInfo> powerModeList;
    private Map<Integer, Integer> modeIndexMap;
    private int roomCount;
    private RelativeLayout bottomBarLayout;
    private RelativeLayout bottomBar;
    private RelativeLayout controlPanel;
    private TextView areaText;
    private ImageView forbidIcon;
    private boolean fakeCleanPaused;
    private ImageView areaIcon;
    private boolean areaCleanPending;
    private ImageView areaEditImage;
    private boolean isRepeatCleaning;
    private Button cleanButton;
    private boolean changeMapPending;
    private boolean mapLoaded;
    private Button telleZoEditButton;
    private boolean cleanMapSaved;
    private LinearLayout buttonLayout2;
    private ImageView addIcon;
    private String cleanPlanName;
    private LinearLayout buttonLayout3;
    private ImageView buttonIcon2;
    private int aiEnableState;
    private LinearLayout addLayout;
    private ImageView buttonIcon3;
    private int cleanStatusCode;
    private LinearLayout cleanTypeLayout;
    private ImageView modeIcon;
    private int lastWorkStatus;
    private LinearLayout cleanCtrlLayout;
    private ImageView mapLocationImage;
    private boolean isRelocalizing;
    private ImageView mapImage;
    private LinearLayout chargeLayout;
    private boolean cleanAfterSave;
    private ImageView mapButton;
    private LinearLayout editLayout2;
    private boolean faultHandled;
    private ImageView mapEditIcon;
    private LinearLayout cleanPlanLayout2;
    private ImageView adjustIcon;
    private LinearLayout telleZoLayout;
    private ImageView mapPlanIcon;
    private ImageView telleZoAddImage;
    private Set<Byte> selectedRoomIds;
    private TextView modeTitleText;
    private ImageView captureImage;
    private RobotDialogBuilder saveMapDialog;
    private TextView cleanModeText;
    private Switch twiceSwitch;
    private TcpController tcpController;
    private TextView cleanTimeText;
    private RelativeLayout bottomRightLayout;
    private TextView cleanAreaText;
    private TextView batteryText2;
    private TextView statusText;
    private TextView powerModeText;
    private AiObjectInfo aiObjectInfo;
    private ImageView chargeIcon;
    private ImageView telleZoNullImage;
    private ImageView cleanImage;
    private TextView loadingText;
    private ImageView newVersionDot;
    private RelativeLayout loadingLayout;
    private RelativeLayout hasMapLayout;
    private TextView aiTipText;
    private TextView chargeText;
    private ImageView telleZoEnableImage;
    private boolean cleanPlanLayouted;
    private TextView batteryText;
    private SeekBar powerSeekBar;

    private int workStatus = -1;    //工作状态
    private int chargeStatus = -1;
    /**
     * 11 is the starting mode and the one restored by the first option in the more-options list.
     */
    private int currentMode = 11;        //模式
    private int lastMode = 11;           //切换模式之前的模式
    private int selectedMapIndex = 0;  //选择的第几张地图
    private int areaCleanFlag = -1;     //区域全覆盖状态，1  全覆盖完成   其他  没有完成
    private int backChargeCode = -1;
    private int lastDeviceId = -1;
    private int cleanActionState = 0;     //0 开始；2 暂停；其他 停止
    private int faultCode = -1;
    private boolean fetchingMapList = false;

    //地图管理
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    /**
     * Read once when the activity is constructed. Later changes to AppCache.devsn are not picked
     * up.
     */
    private String controlStatusText = AppCache.devsn;
    private int mapIndex = 0;
    private long lastClickTime = 0L;
    private boolean isFirstLoad = true;
    private WeakHandler uiHandler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Also drops any other queued timeouts, so several overlapping 10 s timers end in
                // a single dismiss.
                case MSG_TIME_OUT:
                    LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                    uiHandler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                case MSG_PICTURE_DETECT:
                    if (captureImage != null) {
                        if (!captureImage.isShown()) {
                            captureImage.setVisibility(View.VISIBLE);
                        }
                        // msg.obj must be a Bitmap for this message.
                        captureImage.setImageBitmap((Bitmap) msg.obj);
                    }

                    break;
                case MSG_NOTIFY:
                    LogUtils.i(TAG, "handleMessage : MSG_NOTIFY");
                    uiHandler.removeMessages(MSG_NOTIFY);
                    if (mapPagerAdapter != null) {
                        mapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_RELOAD_MAP:
                    getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                    break;
                // Repeats every 3000 ms for as long as nothing else removes MSG_DISCONNECT. Any
                // queued copy is removed before re-posting, so at most one is ever pending.
                case MSG_DISCONNECT:
                    // 每3秒重复锁定设备
                    ActivityHomeTHA.this.lockAtDeviceJava(true, AppCache.did);
                    if (uiHandler.hasMessages(MSG_DISCONNECT)) {
                        uiHandler.removeMessages(MSG_DISCONNECT);
                    }
                    uiHandler.sendEmptyMessageDelayed(MSG_DISCONNECT, 3000);

                    break;
                case MSG_HIDE_LOADING:
                    // loadingLayout must already be bound when this message arrives, or this call
                    // throws.
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case MSG_LOAD_MAP:
                    MemoryMap data = (MemoryMap) msg.obj;
                    initMapImage(mapHideLayout, data);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private List<Disposable> disposables = new ArrayList<>();
    private boolean isMapIndexResolved = false;
    int telleZoEditState = 0;
    private List<AIObjectBean> aiObjects = new ArrayList<>();
    private int markerWidth = 50;
    private int markerHeight = 100;

    /**
     * Posted to the UI thread, so it can be called from any thread. It always clears
     * fetchingMapList and greys the map button, even if the dialog was not showing.
     */
    private void dismissTelleZoDialog() {
        runOnUiThread(() -> {
            if (telleZoDialog != null && telleZoDialog.isShowing()) {
                telleZoDialog.dismiss();
            }
            fetchingMapList = false;
            mapButton.setImageResource(R.drawable.home_map_gray);
        });
    }

    private void dismissFirstCleanDialog() {
        runOnUiThread(() -> {
            if (firstCleanDialog != null && firstCleanDialog.isShowing()) {
                firstCleanDialog.dismiss4();
            }
        });
    }

    private void dismissSaveMapDialog() {
        runOnUiThread(() -> {
            if (saveMapDialog != null && saveMapDialog.isShowing()) {
                saveMapDialog.dismiss4();
            }
        });
    }

    private void dismissMapDialog() {
        runOnUiThread(() -> {
            if (emptyMapDialog != null && emptyMapDialog.isShowing()) {
                emptyMapDialog.dismiss();
            }
            if (mapChangeDialog != null && mapChangeDialog.isShowing()) {
                mapChangeDialog.dismiss();
            }
        });
    }

    /**
     * Not posted to the UI thread because it updates adjustIcon directly, so it must be called on
     * the UI thread.
     */
    private void dismissPowerModeDialog() {
        if (powerModeDialog != null && !isFinishing()) {
            powerModeDialog.dismiss();
        }
        adjustIcon.setImageResource(R.drawable.home_adjust);
    }

    /**
     * With no saved maps, this goes straight to the add-map flow. Otherwise selectedMapIndex must
     * be a valid index into mapInfoList.
     */
    private void clickTelleZoEnable() {
        Log.i(TAG, "clickTelleZoEnable: 点击点击  " + memoryMaps.size());
        if (memoryMaps.size() < 1) {
            clickTelleZoAddImage();
            return;
        }
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog();
            int mapId = mapInfoList.get(selectedMapIndex).getMapHeadId();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
        }
    }

    /**
     * At most 5 saved maps are allowed. At the limit, only a toast is shown and the manage dialog
     * stays open. On the other paths it is closed after navigating.
     */
    private void clickTelleZoAddImage() {
        mapListAdapter.getMapInfos();
        if (memoryMaps == null || memoryMaps.size() >= 5) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
            return;
        }

        if (isChangeMapAndStopRobot()) {
            showChangeMapToHistoryDialog();
        } else {
            startActivity(new Intent(mContext, ActivityHistoryMap.class));
        }
        dismissTelleZoDialog();
    }

    private void clickTelleZoDeleteImage() {
        int mapHeadId = ((CleanPlanInfo.MapInfo) mapListAdapter.getMapInfos().get(selectedMapIndex)).getMapHeadId();
        showDeleteMapDialog(mapHeadId);
    }

    /**
     * cleanAfterSave is set before the branch, so it stays true even when the change-map dialog is
     * shown instead. selectedMapIndex indexes memoryMaps here, so memoryMaps and mapInfoList are
     * expected to share the same order.
     */
    private void clickTelleZoEdit() {
        if (memoryMaps.size() < 1) {
            return;
        }
        cleanAfterSave = true;
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {

            // Uses a 10 s timeout because it sends two requests: select the map, then fetch its
            // global data.
            showTimeOutLoadingDialog(10000);
            int mapId = memoryMaps.get(selectedMapIndex).getmMapId();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
        }
    }


    /**
     * Translates the list position from the more-options list into a mode number. modeIndexMap
     * maps mode number to list position, so this is a reverse lookup. If no entry matches, index
     * keeps the raw position and is switched on as if it were a mode.
     */
    private void clickCleanMode(int index) {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击更多按钮" + index));
        // 列表位置换成模式编号
        for (int key : modeIndexMap.keySet()) {
            if (modeIndexMap.get(key) == index) {
                index = key;
                break;
            }
        }
        switch (index) {
            // Stops any run, marks mode 11 and waits up to 10 s for a reply before the
            // MSG_TIME_OUT message hides the loading dialog.
            case 0:
                stopClean(mContext);
                setCleanModeFlag(11);
                showLoadingDialog();
                uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000);
                Robot.getMasterRequest().setCleanManualMode(AppCache.did, 10);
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
                startPlanListActivity();
                break;
            case 7:
                startHistoryActivity();
                break;
            // currentMode is switched to 8 only for the duration of startClean and then restored,
            // so the displayed mode does not change. The local lastMode declared here shadows the
            // field.
            case 8:
                int lastMode = currentMode;
                currentMode = 8;
                startClean(mContext);
                editLayout.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.GONE);
                animContainer.setVisibility(View.GONE);
                mapLocationImage.setVisibility(View.GONE);

                currentMode = lastMode;
                break;
            // This assignment writes the local lastMode declared under case 8, not the field, so
            // the field's saved mode is left untouched here as well.
            case 9:
                lastMode = currentMode;
                currentMode = 9;
                startClean(mContext);
                editLayout.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.GONE);
                animContainer.setVisibility(View.GONE);
                mapLocationImage.setVisibility(View.GONE);

                currentMode = lastMode;
                break;
            // When room selection (mode 10) is active, this starts mode 17 instead of plain mode
            // 2.
            case 2:
                if (currentMode == 10) {
                    currentMode = 17;
                } else {
                    currentMode = 2;
                }
                startClean(this);
                break;

            default:
                break;
        }
        dismissMoreDialog();
    }


    /**
     * modeIndexMap must hold mode 5. Its value is the position of that entry in modeList.
     */
    private void clickTwiceButton() {
        if (modeList.get(modeIndexMap.get(5)).isEnable()) {
            if (isRepeatCleaning) {
                showTwiceTipDialog(false);
            } else {
                setTwiceEnable(false);
            }
        } else {
            showTwiceTipDialog(true);
        }
    }


    /**
     * Modes 11, 13, 3, 1, 2 and 4 decide from the robot's reported workStatus first. Any status
     * not listed, including -1 after a local reset, falls through to cleanActionState: 0 starts, 2
     * pauses, anything else stops. All other modes use cleanActionState alone.
     */
    private void clickCleanButton() {
        if (currentMode == 11 ||
                currentMode == 13 ||
                currentMode == 3 ||
                currentMode == 1 ||
                currentMode == 2 ||
                currentMode == 4) {

            if (workStatus == 0 || workStatus == 14 || workStatus == 35 ||
                    workStatus == 4 || workStatus == 9 || workStatus == 27 ||
                    workStatus == 31) {
                startClean(this);
            } else if (workStatus == 6) {
                stopClean(this);
            } else if (workStatus == 1 || workStatus == 7 || workStatus == 36 ||
                    workStatus == 30 || workStatus == 25) {
                pauseClean(this);
            } else if (cleanActionState == 0) {
                startClean(this);
            } else if (cleanActionState == 2) {
                pauseClean(this);
            } else {
                stopClean(this);
            }
        } else if (cleanActionState == 0) {
            startClean(this);
        } else if (cleanActionState == 2) {
            pauseClean(this);
        } else {
            stopClean(this);
        }
    }


    /**
     * The entry at mode 5's position is skipped, so the twice-clean flag survives a mode reset.
     */
    private void clearCleanModeFlag() {
        for (int i = 0; i < modeList.size(); i++) {
            if (i != modeIndexMap.get(5)) {
                modeList.get(i).setEnable(false);
            }
        }
    }

    /**
     * Sends mode 3 with 1 or 0 taken from isShowLoading. The loading dialog is shown either way.
     */
    private void clickBackChargeJava(boolean isShowLoading) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, 3, isShowLoading ? 1 : 0);


    }

    /**
     * historyMapEnable defaults to 1, so only an explicitly stored 0 blocks this. An areaCleanFlag
     * other than 1 means full coverage has not finished yet.
     */
    private void clickSpotCleanButton() {
        LogUtils.i(TAG, "clickSpotCleanButton");
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }

        if (areaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        if (workStatus != 0) {
            stopClean(mContext);
        }
        currentMode = 3;
        // Reset to -1, which no branch in clickCleanButton matches, until the robot reports a new
        // status.
        workStatus = -1;
        showLoadingDialog();
        uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000);
        getGlobalMapData(3);
        setSpotDetectListener();
    }


    /**
     * Runs the same memory-map and full-coverage checks as the spot clean button.
     */
    private void clickAreaCleanButton() {
        LogUtils.i(TAG, "clickAreaCleanButton");

        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }

        if (areaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        if (workStatus == 14 || workStatus == 7 || workStatus == 9 || workStatus == 12) {
            stopClean(this);
        }


        // areaCleanPending and mode 4 are set before the branch, so they still hold after the
        // early return for statuses 31 and 35.
        areaCleanPending = true;
        currentMode = 4;
        if (workStatus == 30) {
            fakeCleanPaused = true;
            pauseFakeClean(mContext);
        } else if (workStatus == 31 || workStatus == 35) {
            showEditLayout();
            fakeCleanPaused = false;
            return;
        } else {
            fakeCleanPaused = false;
        }

        setCleanModeFlag(currentMode);
        presenter.setDisplayMode(currentMode, false);
        workStatus = -1;
        showLoadingDialog();
        uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000);
        getGlobalMapData(2);
    }

    /**
     * Blocked while charging (chargeStatus 1) and when the presenter reports no area editing. In
     * statuses 1, 25, 36, 30 and 7, the run is paused and only the display mode changes to 13. In
     * statuses 4, 27, 37, 31 and 9, the mode flag is set and the edit layout opens.
     */
    private void clickWallCleanButton() {
        LogUtils.i(TAG, "clickWallCleanButton -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        if (chargeStatus == 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
            return;
        }

        if (!presenter.isAreaEditing()) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_no_map));
            return;
        }

        if (workStatus == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
        } else if (workStatus == 1 || workStatus == 25 || workStatus == 36 ||
                workStatus == 30 || workStatus == 7) {
            fakeCleanPaused = true;
            pauseFakeClean(mContext);
            // The previous mode is saved in the field so that it can be restored when leaving mode
            // 13.
            lastMode = currentMode;
            currentMode = 13;
            presenter.setDisplayMode(13, false);
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();
        } else if (workStatus == 4 || workStatus == 27 || workStatus == 37
                || workStatus == 31 || workStatus == 9) {
            fakeCleanPaused = false;
            lastMode = currentMode;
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

    /**
     * A cancelled Timer cannot schedule tasks again, so both references are cleared and the next
     * use must create new ones.
     */
    private void cancelStopCleanTimer() {
        if (stopCleanTimer != null) {
            stopCleanTimer.cancel();
            stopCleanTimer = null;
        }
        if (stopCleanTimerTask != null) {
            stopCleanTimerTask = null;
        }
    }

    /**
     * Ignored while the presenter's edit mode is 1. The add call returns a count, and a toast is
     * shown once it reaches 10.
     */
    private void clickAddAreaButton() {
        LogUtils.i(TAG, "clickAddAreaButton mCurrentMode : " + currentMode);
        if (presenter.getEditMode() == 1) {
            return;
        }
        presenter.setDisplayMode(currentMode, true);
        // 区域或虚拟墙数量上限为10
        int count = currentMode == 4 ? presenter.addArea(false) : presenter.addWall(true, 1);
        if (count >= 10) {
            if (currentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    private void clickRoomSelectButton() {
        LogUtils.i(TAG, "clickRoomSelectButton");
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }

        if (areaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        // The map is refetched when no rooms are known or no rooms were selected. The check uses
        // the previous selection, which is cleared only at the end of this method.
        if (roomCount == 0 || selectedRoomIds.size() < 1) {
            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            showTimeOutLoadingDialog();
        }
        currentMode = 10;
        presenter.setDisplayMode(10, false);
        areaLayout.setVisibility(View.GONE);
        setTitleModeText(currentMode);
        presenter.setRoomSelectEnabled(true);
        presenter.setRoomNameVisible(true);
        presenter.refreshMap();
        selectedRoomIds.clear();
    }

    /**
     * The action depends on the button's current label. When it shows the connect text, the
     * connect help screen opens and workStatus is not checked.
     */
    private void clickWarnButton() {
        LogUtils.i(TAG, "clickWarnButton -> mCurrentWorkStatus : " + workStatus);
        if (TextUtils.equals(warnButton.getText().toString(), getString(R.string.home_warn_connect))) {
            startActivity(new Intent(this, ActivityConnectHelp.class));
            return;
        }
        // Status 5 returns to charge without the loading flag. Status 11 asks for a reset. Any
        // other status stops cleaning.
        if (workStatus == 5) {
            clickBackChargeJava(false);
        } else if (workStatus == 11) {
            showResetDialog();
        } else {
            stopClean(this);
        }
    }

}
