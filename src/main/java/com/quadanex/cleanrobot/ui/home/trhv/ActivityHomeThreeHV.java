/*
 * Runs a robot cleaner's home screen: it shows live status and the map, turns taps into clean,
 * charge and preference commands, and manages saved maps, clean plans and AI object markers. Push
 * messages, TCP replies and binary map data feed refreshStatus and the map presenter;
 * refreshStatus stores the work status, and refreshWorkMode derives currentMode, the buttons and
 * the widgets from it. startClean, pauseClean and stopClean turn currentMode into device mode
 * codes behind a loading dialog that a reply or MSG_TIME_OUT closes. memoryMaps, mapInfoList and
 * mapIndex are shared by the map dialogs and delete replies and must stay aligned.
 */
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
import app.adapter.MapListAdapter;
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
import android.os.Bundle;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import java.util.HashSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivevo.map.GlobalView2;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;
import command.DeviceCommandDispatcher;
import org.json.JSONException;
import org.json.JSONObject;
import parse.AppLogger;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.AdapterView;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.bean.Response;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Iterator;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import java.util.Arrays;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.Toast;
import com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityError;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import io.reactivex.ObservableEmitter;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The activity implements the network, map presenter, room, AI object, TCP connection and binary
 * data listener interfaces itself. Every callback from those sources therefore lands in this one
 * object and reads and writes the same mode, status and map fields, so a change to one handler can
 * affect the others.
 */
public class ActivityHomeThreeHV extends BaseActivity implements NetChangeBroadcast.NetChangeListener2, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener, RobotMapApi.EmptyCallback {


    private static final String TAG = "Robot/ActivityHome";
    /**
     * These are the what codes the uiHandler callback below switches on, one case each. A message
     * with any other code, such as the 4 that onReceiveData sends for an SSID string, reaches the
     * default case and is dropped without effect.
     */
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_UPDATE_DATA = 1;
    private static final int MSG_NOTIFY = 2;
    private static final int MSG_SHOW_CAPTURE = 3;
    private static final int MSG_LOCK_DEVICE = 5;
    private static final int MSG_HIDE_OBJECT_NOTIFACTION = 6;
    private static final int MSG_INIT_MAP = 7;

    /**
     * Pixel sizes for AI object views: the pulsing dot is pointSize square and the marker drawn
     * above it is objectIconSize square. With 50 and 100 the marker is shifted left by (100 - 50)
     * / 2 = 25 pixels so it sits centred over the dot.
     */
    private static final int DEFAULT_POINT_SIZE = 50;
    private static final int DEFAULT_OBJECT_SIZE = 100;

    private TextView cleanAreaText;
    private SeekBar fanSeekBar;
    private TextView cleanTimeText;
    private SeekBar waterSeekBar;
    private boolean mapEditChanged;
    private TextView batteryText;
    /**
     * Grid adapter over modeList for the more dialog; showMoreDialog calls notifyDataSetChanged on
     * it each time it opens, so enable flags changed by setCleanModeFlag or refreshStatus since
     * the last opening are drawn again.
     */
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
    private RelativeLayout noMapLayout;
    private Timer mapTimer;
    private TimerTask mapTimerTask;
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
    /**
     * Four fan levels built by initPowerMode; refreshPowerMode enables at most one, and the index
     * of the enabled one is the seek bar position that showPowerModeDialog restores each time it
     * opens.
     */
    private List<ModeInfo> fanModes;
    /**
     * Map entries from the latest onUpdateMapList, read with mapIndex in parallel with memoryMaps.
     * Delete replies remove the same index from both lists, so a change to how either list is
     * filled must keep the two in the same order.
     */
    private List<CleanPlanInfo.MapInfo> mapInfoList;
    /**
     * Four water levels built by initWaterMode; refreshPowerMode enables the one matching the
     * device's reported water level, or none when the level falls outside the table.
     */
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
    /**
     * Read by clickTwiceButton: when true, turning the twice option off goes through a
     * confirmation dialog (which also stops cleaning) instead of sending the preference at once.
     */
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
    /**
     * True when the launching intent asked for a first start. initData then shows the firmware
     * upgrade dialog once, if a new version flag is cached, and clears this so later resumes skip
     * it.
     */
    private boolean firstStartDevice;
    private ImageView moreIcon;
    private LinearLayout editLayout;
    private boolean mapEditRequested;
    private ImageView mapIcon;
    private LinearLayout chargeButtonLayout;
    /**
     * When true, leaving area or wall editing, by back press or after a save reply in
     * setAreaInfoResult, starts cleaning again in the restored mode.
     */
    private boolean cleanAfterExit;
    private ImageView chargeIcon;
    private LinearLayout cleanButtonLayout;
    private boolean telleZoShowing;
    private ImageView adjustIcon;
    private LinearLayout addLayout;
    private ImageView cleanIcon;
    private ImageView backButton;
    /**
     * Room ids picked on the map, filled by setSelect taps and by onRoomEnableInfo, and turned
     * into the byte array setRoomClean sends. It is created in onCreate, so nothing may touch it
     * before that.
     */
    private Set<Byte> selectedRoomIds;
    private TextView chargeText;
    private ImageView captureImage;
    private RobotDialogBuilder saveMapDialog;
    private TextView cleanText;
    private Switch voiceSwitch;
    /**
     * Created on the first wlan info reply (TCP 3003) whose SSID matches the phone's own; later
     * replies only re-address and restart it, and onStop stops it.
     */
    private TcpController tcpController;
    private TextView powerModeText;
    private RelativeLayout tipLayout;
    private TextView modeTitleText;
    private TextView tipText;
    private TextView mapNameText;
    private TextView errorTitleText;
    /**
     * Last object reported by a Find_object push. The notification's see button opens the confirm
     * screen with it, and onObjectList hides the notification when this object disappears from the
     * map while still unconfirmed.
     */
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
     * -1 means no status has arrived since the last reset. None of the status checks match it, so
     * until refreshStatus stores a real value the click handlers fall through to their default
     * branches.
     */
    private int currentWorkStatus = -1;
    /**
     * Checked by clickWallCleanButton, which refuses wall editing with a toast while this is 1.
     */
    private int autoCleanStatus = -1;
    /**
     * Screen mode, not the device mode: 12 is auto, 11 room select, 3 spot, 4 area, 13 virtual
     * wall editing, 1 and 2 scrubbing and edge, 16 and 17 their room variants, 15 spiral (as
     * setTitleModeText labels them). previousMode keeps the mode to return to when wall editing
     * ends.
     */
    private int currentMode = 12;
    private int previousMode = 12;
    long[] hits = new long[3];
    /**
     * Shared position in memoryMaps, mapInfoList, the map pager and the dot row. Page swipes set
     * it through updateView, showTelleZoDialog sets it once from the current head id, and delete
     * replies clamp it after removing an entry.
     */
    private int mapIndex = 0;
    /**
     * Area, spot and room cleaning refuse to start unless this is 1, showing the complete-a-clean
     * toast instead.
     */
    private int mapFinishState = -1;
    /**
     * Read by showBackChargeDialog, which does nothing for codes 2101, 2103, 2105 and 2106, and by
     * isNeedGetGlobalMapData, which skips map requests for 2108 and 2110.
     */
    private int chargeErrorCode = -1;
    private int aiState = -1;
    /**
     * Read by togglePlayStatus: 0 starts cleaning, 2 pauses, any other value stops. setPlayButton
     * records the button state in playState, not here.
     */
    private int playStatus = 0;
    private int voiceState = -1;
    private boolean telleZoStarted = false;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    private String deviceSn = AppCache.devsn;
    /**
     * 1 when the robot reports AI detection on, 0 when off. It is set from getAIState replies and
     * read by the show/hide toggle in onClick and by onObjectList, which removes every marker
     * while it is 0.
     */
    private int aiEnabled = 0;
    private long lastMapReceivedTime = 0L;
    /**
     * When true, onMemoryMapList posts one thumbnail build per map. Opening the history or plan
     * list turns it off so no builds run while away, and onResume turns it back on.
     */
    private boolean needRefresh = true;
    /**
     * Single callback for every uiHandler message; each case does its work and the callback
     * returns false for all codes.
     */
    private WeakHandler uiHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_TIME_OUT:
                    LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                    // Each loading path queues its own timeout, so several may be pending at once.
                    // Removing the rest after the first one fires keeps stale timeouts from
                    // closing a later loading dialog early.
                    ActivityHomeThreeHV.this.uiHandler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                case MSG_UPDATE_DATA:
                    // Restarts the periodic map request with the current map type through
                    // getGlobalMapData.
                    getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                    break;
                case MSG_NOTIFY:
                    LogUtils.i(TAG, "handleMessage : MSG_NOTIFY");
                    // Removing queued duplicates means several bitmap saves from
                    // NetJsonBinaryMessage in a row refresh the map pager only once.
                    ActivityHomeThreeHV.this.uiHandler.removeMessages(MSG_NOTIFY);
                    if (mapPagerAdapter != null) {
                        mapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_SHOW_CAPTURE:
                    // obj carries the bitmap decoded in onReceiveData; the capture view becomes
                    // visible on the first frame and each later frame replaces the image.
                    if (captureImage != null) {
                        if (!captureImage.isShown()) {
                            captureImage.setVisibility(View.VISIBLE);
                        }
                        captureImage.setImageBitmap((Bitmap) message.obj);
                    }
                    break;
                case MSG_LOCK_DEVICE:
                    // keep the device locked, renewed every 3 seconds
                    lockAtDeviceJava(true, AppCache.did);
                    // Removing before re-posting keeps exactly one renewal queued. The loop ends
                    // when lockAtDeviceResponseJava or a status push removes the message, and
                    // onDestroy clears every message.
                    if (ActivityHomeThreeHV.this.uiHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        ActivityHomeThreeHV.this.uiHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    ActivityHomeThreeHV.this.uiHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 3000L);
                    break;
                case MSG_HIDE_OBJECT_NOTIFACTION:
                    // Posted 8 s after a Find_object push by parseObjectFindData; a newer find
                    // replaces the pending hide.
                    objectNotificationLayout.setVisibility(View.GONE);
                    break;
                case MSG_INIT_MAP:
                    // obj is one MemoryMap posted by onMemoryMapList; maps without head info are
                    // skipped inside initMapImage.
                    initMapImage(mapLayout, (MemoryMap) message.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /** The other pieces of this class name uiHandler handler and weakHandler. */
    private final WeakHandler handler = uiHandler, weakHandler = uiHandler;
    /**
     * Thumbnail setups from initMapImage; onDestroy disposes and clears them before the
     * presenter's views go away.
     */
    private List<Disposable> subscriptions = new ArrayList<>();
    private Boolean saveMapFlag = Boolean.TRUE;
    private Boolean roomExist = Boolean.TRUE;
    private boolean routeReceived = false;
    /**
     * Set to 2 while a map delete confirmed in showDeleteMapDialog is in flight, so the
     * selectMapPlan reply also removes the entry at mapIndex. The map dialog buttons set it back
     * to 0, and each reply that parses resets it.
     */
    int telleZoStep = 0;
    private List<AIObjectBean> objectBeans = new ArrayList<>();
    private int pointSize = DEFAULT_POINT_SIZE;
    private int objectSize = DEFAULT_OBJECT_SIZE;

    /**
     * Cancels any pending stop-clean timer and drops both references; with no timer it does
     * nothing. Successful TCP replies 3010, 3011, 3013 and 3041 call it.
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
     * modeIndexMap is the identity map from initDeviceType, so get(5) is list position 5, which is
     * the twice item in every list initCleanMode builds; that item's flag is left as refreshStatus
     * set it.
     */
    private void clearCleanModeFlag() {
        for (int i = 0; i < modeList.size(); i++) {
            // the twice-clean flag is kept
            if (i != modeIndexMap.get(5)) {
                modeList.get(i).setEnable(false);
            }
        }
    }

    private void clickAddAreaButton() {
        LogUtils.i(TAG, "clickAddAreaButton mCurrentMode : " + currentMode);
        // Event mode 1 is the drag state (saveAreaMapJava logs it as EVENT_DRAG); adding a shape
        // while the map is being dragged is ignored.
        if (mapPresenter.getEventMode() == 1) {
            return;
        }
        // Switches the presenter into editing for the current mode before counting, so the count
        // reflects the editable shapes.
        mapPresenter.setCleanMode(currentMode, true);
        // Area mode counts areas; any other mode counts virtual walls. At 10 or more the matching
        // limit toast is shown, one for areas and one for walls.
        int count = currentMode == 4 ? mapPresenter.checkValidArea(false) : mapPresenter.checkValidAreaWithMode(true, 1);
        if (count >= 10) {
            if (currentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    private void clickAreaCleanButton() {
        LogUtils.i(TAG, "clickAreaCleanButton");
        // historyMapEnable defaults to 1; a stored 0 means memory maps are turned off, and area
        // cleaning needs a saved map, so a toast asks to enable it.
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mapFinishState != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        int workStatus = currentWorkStatus;
        // Statuses 14, 7, 9 and 12 are stopped first so the area command does not start on top of
        // them.
        if (workStatus == 14 || workStatus == 7 || workStatus == 9 || workStatus == 12) {
            stopClean(this);
        }
        areaCleanRequested = true;
        currentMode = 4;
        workStatus = currentWorkStatus;
        // Status 30 is paused with command 3 before editing; 31 and 35 open the area editor at
        // once and return without a new map request; any other status falls through to the map
        // request below.
        if (workStatus == 30) {
            pausedForEdit = true;
            pauseFakeClean(mContext);
        } else {
            if (workStatus == 31 || workStatus == 35) {
                showEditLayout();
                pausedForEdit = false;
                return;
            }
            pausedForEdit = false;
        }
        setCleanModeFlag(4);
        mapPresenter.setCleanMode(4, false);
        // Clearing the stored status lets the next refreshStatus apply its value fresh. The map is
        // then requested with type 2, repeating every 5 s until data arrives, and the loading
        // dialog closes after 10 s unless a reply closes it first.
        currentWorkStatus = -1;
        showLoadingDialog();
        uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000L);
        getGlobalMapData(2);
    }

    /**
     * Mode 3 is the return-to-charge command: 1 asks the robot to go back and charge, 0 cancels
     * that, as showBackChargeDialog passes them.
     */
    private void clickBackChargeJava(boolean enable) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, 3, enable ? 1 : 0);
    }

    private void clickCleanButton() {
        // Only these screen modes are driven by the reported work status; any other mode, such as
        // 15, 16 or 17, uses togglePlayStatus instead.
        int mode = currentMode;
        if (mode != 12 && mode != 13 && mode != 3 && mode != 1 && mode != 2 && mode != 4) {
            togglePlayStatus();
            return;
        }
        int workStatus = currentWorkStatus;
        // Statuses in the first list start cleaning, 6 stops, and the second list (the same set
        // isChangeMapAndStopRobot treats as running) pauses; anything else, including -1, falls
        // back to togglePlayStatus. Example: mode 12 with status 1 calls pauseClean, which sends
        // device mode 0 with command 2.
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

    private void togglePlayStatus() {
        if (playStatus == 0) {
            startClean(this);
        } else if (playStatus == 2) {
            pauseClean(this);
        } else {
            stopClean(this);
        }
    }

    private void clickCleanMode(int position) {
        // turn the clicked list position back into its mode key
        for (Integer key : modeIndexMap.keySet()) {
            int mode = key;
            if (modeIndexMap.get(mode) == position) {
                position = mode;
                break;
            }
        }
        // Keys 0 and 6 both stop cleaning and ask for manual control with setCleanManualMode 10
        // under a 10 s timeout, differing only in manualFromShortcut; a later status 2 opens the
        // manual control screen in refreshWorkMode.
        switch (position) {
            case 0:
                manualFromShortcut = false;
                stopClean(mContext);
                setCleanModeFlag(12);
                showLoadingDialog();
                uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000L);
                Robot.getMasterRequest().setCleanManualMode(AppCache.did, 10);
                break;
            case 1:
                // From room select (11) the scrubbing and edge keys switch to their room variants
                // 16 and 17, so startClean sends the selected rooms instead of cleaning the whole
                // map.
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
                // The key becomes currentMode only for the startClean call and is restored right
                // after, while the map views are hidden in favour of the working layout.
                int lastMode = currentMode;
                currentMode = position;
                startClean(mContext);
                workingLayout.setVisibility(View.VISIBLE);
                noMapLayout.setVisibility(View.GONE);
                mapCoverLayout.setVisibility(View.GONE);
                wallCleanImage.setVisibility(View.GONE);
                currentMode = lastMode;
                break;
            }
            default:
                break;
        }
        // Closed after every key, including the ones that open another screen or a dialog.
        dismissMoreDialog();
    }

    /**
     * Up to 5 saved maps are allowed; at 5 or more a size-limit toast shows and the dialog stays
     * open. If the robot is running, the user confirms stopping it before the history map screen
     * opens.
     */
    private void clickTelleZoAddImage() {
        mapListAdapter.getMapInfos();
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
        // Asks to delete the entry at mapIndex in the list adapter's map entries; the confirmation
        // dialog sends the delete and marks telleZoStep.
        showDeleteMapDialog(mapListAdapter.getMapInfos().get(mapIndex).getMapHeadId());
    }

    private void clickTelleZoEdit() {
        if (memoryMaps.size() < 1) {
            return;
        }
        // Nothing happens with no saved maps. While the robot runs, showChangeMapDialog asks to
        // stop it and then selects the map from mapInfoList instead.
        mapEditRequested = true;
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog(10000);
            // The map id comes from memoryMaps here, while clickTelleZoEnable takes a head id
            // from mapInfoList. Both lists are read with the same mapIndex.
            int mapId = memoryMaps.get(mapIndex).getmMapId();
            // Selects the map with plan 0 and operation 1 (2 deletes), then asks for its global
            // map; the map reply closes the 10 s loading dialog.
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
        }
    }

    private void clickTelleZoEnable() {
        Log.i(TAG, "clickMapManageEnable: \u70b9\u51fb\u70b9\u51fb  " + memoryMaps.size());
        if (memoryMaps.size() < 1) {
            // With no saved maps the enable button reads new map (see updateView), so tapping it
            // behaves like the add button.
            clickTelleZoAddImage();
            return;
        }
        // While running, the user confirms a stop first; otherwise the map at mapIndex is made
        // active with plan 0 under a timeout loading dialog.
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog();
            int mapHeadId = mapInfoList.get(mapIndex).getMapHeadId();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
        }
    }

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
        // With no room data or nothing selected, the global map is fetched again so the presenter
        // can report rooms and refill selectedRoomIds through onRoomEnableInfo.
        if (roomCount == 0 || selectedRoomIds.size() < 1) {
            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            showTimeOutLoadingDialog();
        }
        // Switches to room select: the presenter accepts room taps and stops drawing, and any
        // earlier selection is dropped so the user picks afresh; setSelect adds each tapped room.
        currentMode = 11;
        mapPresenter.setCleanMode(11, false);
        noMapLayout.setVisibility(View.GONE);
        setTitleModeText(currentMode);
        mapPresenter.setSelectRoomMode(true);
        mapPresenter.setRoomEditEnabled(true);
        mapPresenter.stopDrawing();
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
        // A robot not in status 0 is stopped before spot setup, so the spot command is not sent on
        // top of another task.
        if (currentWorkStatus != 0) {
            stopClean(mContext);
        }
        // The map is polled with type 3 while the user places the point, and the spot listener
        // shows its toast on the first-spot callback.
        currentMode = 3;
        currentWorkStatus = -1;
        showLoadingDialog();
        uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000L);
        getGlobalMapData(3);
        setSpotDetectListener();
    }

    private void clickTwiceButton() {
        // The twice item's enable flag mirrors the device's repeat flag, set in refreshStatus.
        // When it is on, it is turned off directly or after confirmation if twiceInProgress; when
        // off, the user confirms before it is turned on.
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

    private void clickWallCleanButton() {
        LogUtils.i(TAG, "clickWallCleanButton -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + currentWorkStatus);
        // Wall editing is refused while autoCleanStatus is 1, and when the presenter reports
        // isAreaEditing false, which shows the no-map toast.
        if (autoCleanStatus == 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
            return;
        }
        if (!mapPresenter.isAreaEditing()) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_no_map));
            return;
        }
        int workStatus = currentWorkStatus;
        // Running statuses are paused with command 3 and the presenter switches to mode 13 without
        // opening the editor; paused statuses open the editor at once. Both save previousMode for
        // onBackPressedWall and install the pose, dock and spot overlap toasts.
        if (workStatus == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
        } else if (workStatus == 1 || workStatus == 25 || workStatus == 36 || workStatus == 30 || workStatus == 7) {
            pausedForEdit = true;
            pauseFakeClean(mContext);
            previousMode = currentMode;
            currentMode = 13;
            mapPresenter.setCleanMode(13, false);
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
        // The button text set by onNetChange decides the role: the connect text opens the
        // connection help, any other text acts on the current task.
        if (TextUtils.equals(warnButton.getText().toString(), getString(R.string.home_warn_connect))) {
            startActivity(new Intent(this, ActivityConnectHelp.class));
            return;
        }
        int workStatus = currentWorkStatus;
        // Status 5 sends DeviceBackCharge with false through NativeCaller, 11 asks before
        // stopping, and any other status stops at once.
        if (workStatus == 5) {
            NativeCaller.DeviceBackCharge(AppCache.did, false);
        } else if (workStatus == 11) {
            showResetDialog();
        } else {
            stopClean(this);
        }
    }

    private void dismissFirstCleanDialog() {
        // Goes through runOnUiThread so network callbacks can call it from their own threads.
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
                // Closes both the new-map prompt and the map dialog, whichever is showing.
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
                // Also resets the map icon highlight and telleZoStarted, so the next opening
                // starts from the gray icon.
                telleZoStarted = false;
                mapIcon.setImageResource(R.drawable.home_map_gray);
            }
        });
    }

    private void dismissPowerModeDialog() {
        // The dialog is skipped while the activity is finishing, but the adjust icon is reset
        // either way.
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
    private ImageView rightIcon;
    private RelativeLayout mapTextLayout;
    private TextView homeMapText;

    private FrameLayout mapHideLayout;
    private LinearLayout chargeLayout;
    private LinearLayout planLayout;
    private LinearLayout cleanLayout;
    private LinearLayout powerModeLayout;
    private LinearLayout homeMoreLayout;
    private ImageView cleanImage;
    private ImageView moreImage;
    private TextView planText;
    private TextView moreText;
    private Button actionButton;

    private LinearLayout areaWidget;
    private RelativeLayout areaLayout;
    private RelativeLayout spotLayout;
    private RelativeLayout wallLayout;

    private ImageView areaImage;
    private ImageView spotImage;
    private ImageView wallImage;
    private ImageView areaEditImage;
    private ImageView mapLocationImage;

    private LinearLayout controlLayout;
    private LinearLayout saveLayout;
    private ImageView addButton;

    private RelativeLayout errorLayout;
    /**
     * The one RobotMapApi created in initMap; joinFieldNames copies the same reference into
     * mapPresenter and mRobotMapApi, so all three names act on one map.
     */
    private RobotMapApi presenter;
    private TextView areaNumText;
    /**
     * Set when a saved map is awaited; the next map data, from the binary channel or TCP
     * 4015/4016, clears it and opens the clean plan screen with that data.
     */
    private boolean loadingPending;
    /**
     * Work status last stored by refreshStatus; reset to -1 in onResume, after a successful 3041
     * reply, on leaving room mode and by exception codes 521 to 523.
     */
    private int workStatus = -1;
    private int savedMode = -1;
    private String currentMapName;
    /**
     * Device id the map was built for; onResume resets the map and the mode flags when
     * AppCache.did differs from it.
     */
    private int lastDid = -1;
    private Dialog cleanPlanDialog;
    private TextView notificationSeeText;
    private ImageView aiObjectShowImage;
    /**
     * Objects currently shown on the map. Each bean holds its dot (image view) and its marker
     * view, so both can be moved or removed together.
     */
    private List<AIObjectBean> aiObjectList = new ArrayList<>();
    private int objectIconSize = 100;

    @Override
    protected void initViews() {
        // The views found here are read by onCreate's setup steps, such as setButtonDisable and
        // joinFieldNames, and by setListeners.
        setContentView(R.layout.activity_home);
        backButton = findViewById(R.id.title_back);
        rightIcon = findViewById(R.id.home_setting_image);
        mapTextLayout = findViewById(R.id.home_map_text_layout);
        homeMapText = findViewById(R.id.home_map_text);
        titleText = findViewById(R.id.home_title_text);

        mapHideLayout = findViewById(R.id.home_map_hide);
        mapLayout = findViewById(R.id.home_map);
        noMapLayout = findViewById(R.id.home_layout_no_map);

        batteryLevelText = findViewById(R.id.home_tv_time);
        batteryText = findViewById(R.id.home_battery_text);

        areaNumText = findViewById(R.id.home_area_num_text);

        chargeLayout = findViewById(R.id.home_charge_layout);
        planLayout = findViewById(R.id.home_plan_layout);
        cleanLayout = findViewById(R.id.home_clean_layout);
        powerModeLayout = findViewById(R.id.home_power_mode_layout);
        homeMoreLayout = findViewById(R.id.home_more_layout);

        chargeIcon = findViewById(R.id.home_charge_image);
        mapIcon = findViewById(R.id.home_plan_image);
        cleanImage = findViewById(R.id.home_clean_image);
        adjustIcon = findViewById(R.id.home_power_mode_image);
        moreImage = findViewById(R.id.home_more_image);

        chargeText = findViewById(R.id.home_charge_text);
        planText = findViewById(R.id.home_plan_text);
        cleanText = findViewById(R.id.home_clean_text);
        powerModeText = findViewById(R.id.home_power_mode_text);
        moreText = findViewById(R.id.home_more_text);
        newVersionDot = findViewById(R.id.home_new_version);

        tipLayout = findViewById(R.id.home_warn_layout);
        tipIcon = findViewById(R.id.home_img_warn);
        tipText = findViewById(R.id.home_tv_warn_tip);
        actionButton = findViewById(R.id.home_warn_button);

        areaWidget = findViewById(R.id.home_right_control_layout);
        areaLayout = findViewById(R.id.home_area_layout);
        spotLayout = findViewById(R.id.home_spot_layout);
        wallLayout = findViewById(R.id.home_wall_layout);
        areaEditLayout = findViewById(R.id.home_area_edit_layout);
        areaImage = findViewById(R.id.home_area_image);
        spotImage = findViewById(R.id.home_spot_image);
        wallImage = findViewById(R.id.home_wall_image);
        areaEditImage = findViewById(R.id.home_area_edit_image);
        mapLocationImage = findViewById(R.id.home_map_location_image);
        captureImage = findViewById(R.id.home_iv_capture);

        controlLayout = findViewById(R.id.home_control_layout);
        editLayout = findViewById(R.id.home_edit_layout);
        saveLayout = findViewById(R.id.home_save_layout);
        addLayout = findViewById(R.id.home_add_layout);
        addButton = findViewById(R.id.home_add_image);

        errorLayout = findViewById(R.id.home_error_layout);
        errorTitleText = findViewById(R.id.home_error_title_text);
        errorSummaryText = findViewById(R.id.home_error_summery_text);
        errorNextImage = findViewById(R.id.home_error_next_image);

        objectNotificationLayout = findViewById(R.id.home_rl_object_notification);
        TextView tvNotificationTip = findViewById(R.id.home_tv_notification_tip);
        notificationSeeText = findViewById(R.id.home_tv_notification_see);
        aiObjectShowImage = findViewById(R.id.home_ai_object_show);
        setScrollText(tipText);
        setScrollText(actionButton);
        // The AI show/hide toggle exists only for device type 21.
        if (AppCache.deviceType != 21) {
            aiObjectShowImage.setVisibility(View.GONE);
        }
        // Plan and area controls show for device types 20 and up and for 4 and 9; other types hide
        // them.
        if (AppCache.deviceType >= 20
                || AppCache.deviceType == 4
                || AppCache.deviceType == 9) {
            planLayout.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.VISIBLE);
        } else {
            planLayout.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
        }
        if (AppCache.deviceType != 21) {
            // MAGIC_NUMBER is static, so for any type but 21 every later map request in the
            // process uses type 1; type 21 keeps whatever value the field already holds.
            RobotMapApi.MAGIC_NUMBER = 1;
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("Robot/ActivityHome", "onBackPressed -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        // Back is ignored while the map is in drag mode, so a drag is never cut short by leaving a
        // mode.
        if (presenter.getEventMode() == 1) return;
        // Active cleaning modes ask before leaving; area and wall modes first leave the editor,
        // saving or not, and only then the mode; any other mode closes the screen.
        if (currentMode == 11
                || currentMode == 1
                || currentMode == 2
                || currentMode == 3) {
            showExitModeTipDialog();
        } else if (currentMode == 4) {
            // In area mode outside statuses 35 and 31 the exit tip shows. When paused, back from
            // the area widgets asks to exit, unsaved drawing asks to save, otherwise the area
            // widgets come back.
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
        // Any packet stops the periodic map request, before the device check, so even a packet for
        // another device ends polling.
        cancelGetMapTimer();
        if (bean.getDeviceID() != AppCache.did) {
            return;
        }
        presenter.enabled = false;
        BinaryDataType[] binaryDataTypes = bean.getBinaryDataTypes();
        // Index 0 is the pack type and index 1 the transfer state; data is queued only once a pack
        // is complete. The queue codes match those NetBinaryMessage handles: 4017 location, 4016
        // map, 4022 all plan maps.
        switch (binaryDataTypes[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息");
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    presenter.queueMessage(4017, bean.getBinaryData(), 0);
                }
                break;
            case PACK_TYPE_MAP_DATA:
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                cancelGetMapTimer();
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    presenter.queueMessage(4016, bean.getBinaryData(), 0);
                    lastMapReceivedTime = System.currentTimeMillis();
                    // A map awaited after saving opens the clean plan screen with the fresh bytes,
                    // plan id 1 and an empty plan name.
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
                    presenter.queueMessage(4022, bean.getBinaryData(), 0);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // map_manage_* ids come from the map dialog, whose views get this listener in
        // initTelleZoDialog.
        if (id == R.id.title_back) {
            onBackPressed();

        } else if (id == R.id.home_setting_image) {
            // Settings stay closed while the map is being dragged.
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
            // The device_ctrl push closes the loading dialog.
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
            // Resetting telleZoStep keeps the following selectMapPlan reply from being handled as
            // a delete.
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
            // Sends the opposite of the current state; the setAIState reply asks for the state
            // again, and that reply updates aiEnabled and the icon.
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
        // Removes a saved map list from an earlier session, so showTelleZoDialog shows nothing
        // stale before onMemoryMapList writes a fresh one.
        SerializUtil.deleteCacheFile(mContext, "memoryMap");

        initIntent();

        // Order matters: the mode and power lists, the index map and the presenter must exist
        // before joinFieldNames copies them, and the dialogs below use adapters and lists made
        // above.
        initCleanMode();

        initPowerMode();

        initWaterMode();

        initDeviceType();

        initMap();

        joinFieldNames();

        // Controls stay disabled until a status or on-line push enables them.
        setButtonDisable();

        initNewMapDialog();

        initMoreMapDialog();

        initTelleZoDialog();

        initCleanPlanDialog();

        // Shows the connecting tip, which stays until a later warning with code 0 for a type other
        // than 9 clears the strip.
        handleWarn(9, 1);

        LogUtils.i("Robot/ActivityHome", "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);
        com.quadanex.cleanrobot.BridgeService.setMessageCallbackInterface(this);
        // Tells the native layer which device this screen controls; lastDid remembers it for
        // onResume's device-change check.
        NativeCaller.SelectedDeviceId(AppCache.did);
        lastDid = AppCache.did;
        selectedRoomIds = new HashSet<>();
        // Starts the lock renewal loop at once; the uiHandler callback re-posts it every 3 s until
        // the device answers.
        weakHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 0L);
        // The reply arrives through onMemoryMapList, which fills memoryMaps and the cache.
        Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
    }

    @Override
    public void onDestroy() {
        // The map timer runs on its own thread, so it is cancelled first; then all uiHandler
        // messages, including the lock loop and queued thumbnail builds, are dropped.
        cancelGetMapTimer();
        weakHandler.removeCallbacksAndMessages(null);
        dismissSaveMapDialog();
        dismissMoreDialog();
        dismissLoadingDialog();
        dismissTelleZoDialog();
        workStatus = -1;
        mapLayout.removeAllViews();
        // Disposes the thumbnail setups before the presenter's views are destroyed.
        for (Disposable d : subscriptions) {
            d.dispose();
        }
        subscriptions.clear();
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
        // A null list leaves memoryMaps and the cache untouched.
        if (object != null) {
            Log.e("Robot/ActivityHome", "onMemoryMapList: " + object.size() + " , " + object);
            // memoryMaps is cleared and refilled rather than replaced, since the pager adapter was
            // built over this list object.
            memoryMaps.clear();
            memoryMaps.addAll(object);

            for (int i = 0; i < object.size(); i++) {
                MemoryMap map = object.get(i);

                // Each map takes its name from the entry in its own plan info whose head id equals
                // its map id; the first match wins and a map with no match keeps its name.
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
                // Each thumbnail is built later through the handler, one message per map, and only
                // while needRefresh is on.
                if (needRefresh) {
                    Message msg = new Message();
                    msg.obj = map;
                    msg.what = MSG_INIT_MAP;
                    weakHandler.sendMessage(msg);
                }
            }
            // The list written here is what showTelleZoDialog reads back before opening.
            SerializUtil.serializ(object, this, "memoryMap");
        }
    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> rtMapBeans) {
        // A null list is ignored; views move on the UI thread, and only beans already in
        // aiObjectList are moved.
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
        // Any non-zero status counts as connected: the connect tip is removed only if it is the
        // one showing, and control of the device is requested again.
        if (status != 0) {
            if (tipLayout.getVisibility() == View.VISIBLE
                    && TextUtils.equals(getString(R.string.fault_check_net_available), tipText.getText().toString())) {
                tipLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }
            lockAtDeviceJava(true, AppCache.did);
        } else {
            // With no network the warning strip shows the connect button; clickWarnButton
            // recognises that role by this text.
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
        // Builds the confirm screen's data from the bean; the map position goes into both the x/y
        // and the point_x/point_y fields.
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
        mapLayout.addView(imageView);

        // 设置新的布局参数
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // addView gave the image FrameLayout params, which are resized to objectIconSize before
        // positioning.
        layoutParams.width = objectIconSize;
        layoutParams.height = objectIconSize;
// 应用布局参数到 ImageView
        imageView.setLayoutParams(layoutParams);
        // Bottom-centre placement: with the default sizes an object at (300, 400) puts the marker
        // at (275, 300).
        updateImageViewPosition(imageView, data.getX(), data.getY(), true);
        data.setMarkerView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At click time a reviewed state (confirm 1) on the list entry with the same id is
                // copied onto this bean, so the confirm screen sees the latest value.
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

    public void cancelGetMapTimer() {
        // A cancelled Timer cannot schedule again, so the field is nulled and getGlobalMapData
        // builds a new one.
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
                // The dialog is skipped while finishing, but the plan icon always returns to gray.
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
        moreImage.setImageResource(R.drawable.home_more);
    }

    public void getGlobalMapData(int mapType) {
        // Cancelling first keeps at most one poll running; after the cancel both fields are null,
        // so a new timer and task are always made. The task fires at once and then every 5 s on
        // the timer's thread until map data, the exit dialog or onDestroy cancels it.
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
            mapTimer.schedule(mapTimerTask, 0L, 5000L);
        }
    }

    private TextView allCleanText;

    /**
     * Quiet hours in minutes after midnight, defaulting to 22 * 60 and 7 * 60, that is 22:00 to
     * 7:00.
     */
    private int quietStart;
    private int quietEnd;
    /**
     * Identity map from initDeviceType, used through the aliases modeIndexMap and
     * mModeInfoListIndex.
     */
    private Map<Integer, Integer> deviceTypeMap;
    private boolean repeatCleaning;
    /**
     * Charge state from refreshStatus; 1 hides the wall button and makes setChargeButton(4) show a
     * disabled recharge button.
     */
    private int chargeStatus = -1;
    private boolean isRunning;
    /**
     * Tap times shared by setFanSwitch and setWaterSwitch for their three-taps-within-a-second
     * check, so taps on either label count toward one window.
     */
    long[] timestamps = new long[3];

    private void doParseAreaInfo(boolean isForceClear) {
        LogUtils.i("Robot/ActivityHome", "doParseAreaInfo -> mCurrentMode : " + currentMode);
        // Only area mode applies area replies, and only successful ones.
        if (currentMode != 4) {
            return;
        }
        if (mResponse.getResult() != 0) {
            return;
        }

        // These two reads are not kept, but a missing key throws here, which the caller catches,
        // so such a reply changes nothing on the map.
        mResponse.getInfo().get("map_head_id").getAsInt();
        mResponse.getInfo().get("clean_plan_id").getAsInt();

        int areaCount = mResponse.getInfo().get("areacount").getAsInt();
        // With no areas the presenter gets null vectors and a count of 0.
        if (areaCount == 0) {
            presenter.setObjectData(isForceClear, areaCount, null, null, null);
            return;
        }

        JsonArray pointListArray = mResponse.getInfo().get("AreaList").getAsJsonArray();
        if (pointListArray.size() == 0) {
            presenter.setObjectData(isForceClear, areaCount, null, null, null);
            return;
        }

        Vector<Integer> ids = new Vector<>();
        Vector<Integer> types = new Vector<>();
        Vector<float[]> points = new Vector<>();
        int pointCount;
        float[] pointData;
        // Each entry's points are flattened into x, y pairs; entries with Count 0 are skipped.
        // Example: Count 2 with points (1, 2) and (3, 4) gives [1, 2, 3, 4]. PointList must hold
        // no more points than Count, or the write past the array end throws.
        for (JsonElement jsonElement : pointListArray) {
            JsonObject info = jsonElement.getAsJsonObject();
            int id = info.get("ID").getAsInt();
            int type = info.get("Type").getAsInt();
            pointCount = info.get("Count").getAsInt();
            if (pointCount == 0) {
                continue;
            }
            JsonArray pointArray = info.get("PointList").getAsJsonArray();
            pointData = new float[pointCount * 2];
            int index = 0;
            for (JsonElement element : pointArray) {
                JsonObject pointObj = element.getAsJsonObject();
                pointData[index++] = pointObj.get("PointX").getAsFloat();
                pointData[index++] = pointObj.get("PointY").getAsFloat();
            }
            ids.add(id);
            types.add(type);
            points.add(pointData);
        }
        // ids, types and points stay index-aligned: entry k of each vector describes the same
        // shape.
        presenter.setObjectData(isForceClear, areaCount, ids, types, points);
    }

    private void getAiStateResponse(String s) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // result and ai_enable must be JSON integers, since JSONObject.get returns the
                    // boxed value that is cast to int.
                    JSONObject jSONObject = new JSONObject(s);
                    int result = (int) jSONObject.get("result");
                    int ai_enable = (int) jSONObject.get("ai_enable");  //1开启
                    aiEnabled = ai_enable;
                    dismissLoadingDialog();

                    Log.i("Robot/ActivityHome", "onMsgCallBack:  getAiStateResponse 开关状态 ai_enable: " + ai_enable + " , result: " + result);

                    // AI on makes the icon offer hiding; AI off removes every marker, empties the
                    // list and fetches the map again. A failed reply simply asks for the state
                    // again.
                    if (result == 0) {
                        if (ai_enable == 1) {
                            aiObjectShowImage.setImageResource(R.drawable.ic_objects_hide);
                        } else {
                            for (AIObjectBean objectBean : aiObjectList) {
                                // Each removal is posted, so it runs after the clear below, using
                                // the bean captured by its lambda.
                                mapLayout.post(() -> removeObjectViews(objectBean));
                            }
                            aiObjectList.clear();
                            aiObjectShowImage.setImageResource(R.drawable.ic_objects_show);
                            //ai 关闭  重新加载地图
                            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                        }
                    } else {
                        Robot.getMasterRequest().getAiState(AppCache.did);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void removeObjectViews(AIObjectBean objectBean) {
                // indexOfChild gives -1 for a view no longer attached, so that removal is skipped.
                int index1 = mapLayout.indexOfChild(objectBean.getMarkerView());
                if (index1 > -1) {
                    mapLayout.removeViewAt(index1);
                }
                int index2 = mapLayout.indexOfChild(objectBean.getImageView());
                if (index2 > -1) {
                    mapLayout.removeViewAt(index2);
                }
                mapLayout.requestLayout();
            }
        });
    }

    private void getDeviceTimeResponseJava(String response) {
        int deviceTime;
        int timeZone;
        try {
            JsonObject deviceInfo = new JsonParser().parse(response).getAsJsonObject();
            // Replies for another device are ignored.
            if (deviceInfo.get("did").getAsInt() != AppCache.did) {
                return;
            }
            deviceTime = deviceInfo.get("deviceTime").getAsInt();
            timeZone = deviceInfo.get("deviceTimezone").getAsInt();
            // Offsets compare in seconds and include any daylight saving now in force: UTC+8 gives
            // 28800 on both sides and nothing is sent. Any difference makes the app send
            // setDeviceTime for the device.
            int currentTimeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Log.i("Robot/ActivityHome", "getDeviceTimeResponseJava: " + format.format(new Date(deviceTime * 1000L)));
            if (timeZone == currentTimeZone) {
                return;
            }
            Robot.getMasterRequest().setDeviceTime(AppCache.did);
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "getDeviceTimeResponseJava: " + "Exception: " + e);
        }
    }

    private void getGlobalMapDataJava(int dataType) {
        Log.i("Robot/ActivityHome", "getGlobalMapData: ------->>> " + dataType);
        Robot.getMasterRequest().getGlobalMapData(dataType, AppCache.did);
    }

    private void getHistoryInfo() {
        LogUtils.i("Robot/ActivityHome", "getHistoryInfo");
        DeviceCommandDispatcher.getInstance().invokeNative(mContext, 3005, null);
    }

    private void getUpgradePacketInfoResponseJava(String response) {
        String ctrlVersion;
        try {
            JsonObject packetInfo = new JsonParser().parse(response).getAsJsonObject();
            // The first four reads only require their keys; a missing one throws before
            // ctrlVersion is stored, leaving the old value in AppCache.
            packetInfo.get("newVersion").getAsInt();
            packetInfo.get("forceUpgrade").getAsInt();
            packetInfo.get("systemVersion").getAsString();
            packetInfo.get("otaPackageVersion").getAsString();

            ctrlVersion = packetInfo.get("ctrlVersion").getAsString();
            AppCache.ctrlVersion = ctrlVersion;

            Log.e("Robot/ActivityHome", "getUpgradePacketInfoResponseJava: ");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "getDeviceInfoResponseJava: " + "--  " + e);
        }
    }

    private void handleWarn(int type, int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("Robot/ActivityHome", "handleWarn -> type : " + type + ", faultCode : " + status);
                // The error layout is hidden on every call; a non-zero exception code shows it
                // again in showExceptionTip.
                errorLayout.setVisibility(View.GONE);
                // While an editor is open only type 9 tips may change the strip, so status faults
                // do not replace the edit hint.
                if (editLayout.getVisibility() == View.VISIBLE && type != 9) {
                    return;
                }
                // Type 9 with status 0 clears the strip only when it shows an area or wall edit
                // tip, leaving every other tip in place.
                if (type == 9 && status == 0) {
                    if (TextUtils.equals(tipText.getText(), getString(R.string.home_area_edit_tip))
                            || TextUtils.equals(tipText.getText(), getString(R.string.home_wall_edit_tip))) {
                        tipText.setText("");
                        tipLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                // Fault code 0 for any other type clears the strip and reapplies any pending wall
                // or spot refresh through setWallWidget.
                if (status == 0) {
                    repeatCleaning = false;
                    setWallWidget();
                    tipText.setText("");
                    tipLayout.setVisibility(View.GONE);
                    return;
                }
                // Types 0 and 1 show the error layout, 2 a warning, 3 a status tip and 9 an extra
                // tip; other types do nothing. Example: handleWarn(9, 2) shows the area edit tip.
                switch (type) {
                    case 0:
                    case 1:
                        showExceptionTip(status);
                        break;
                    case 2:
                        showWarningTip(status);
                        break;
                    case 3:
                        showStatusTip(status);
                        break;
                    case 9:
                        showExtraTip(status);
                        break;
                }
            }
        });

    }

    private void initCleanMode() {
        modeList = new ArrayList<>();

        // Three parallel arrays: item i uses disableDatas[i] and enableDatas[i] as icons and
        // textDatas[i] as its label. The default list has 8 items; type 10 adds gyro and random at
        // 8 and 9; type 21 has 9 with AI at 6. Item 5 is the twice option in all three, which
        // clearCleanModeFlag and clickTwiceButton rely on.
        int[] disableDatas = new int[8];
        int[] enableDatas = new int[8];
        int[] textDatas = new int[8];

        disableDatas[0] = R.drawable.home_manual;
        disableDatas[1] = R.drawable.home_scrubbing;
        disableDatas[2] = R.drawable.home_edges;
        disableDatas[3] = R.drawable.home_spot_gray;
        disableDatas[4] = R.drawable.home_area_gray;
        disableDatas[5] = R.drawable.home_twice_disabled;
        disableDatas[6] = R.drawable.home_schedule;
        disableDatas[7] = R.drawable.home_records;

        enableDatas[0] = R.drawable.home_manual;
        enableDatas[1] = R.drawable.home_scrubbing_enabled;
        enableDatas[2] = R.drawable.home_edges_enabled;
        enableDatas[3] = R.drawable.home_spot;
        enableDatas[4] = R.drawable.home_area;
        enableDatas[5] = R.drawable.home_twice_enabled;
        enableDatas[6] = R.drawable.home_schedule;
        enableDatas[7] = R.drawable.home_records;

        textDatas[0] = R.string.home_mode_manual;
        textDatas[1] = R.string.home_mode_scrubbing;
        textDatas[2] = R.string.home_mode_edge;
        textDatas[3] = R.string.home_mode_spot;
        textDatas[4] = R.string.home_mode_area;
        textDatas[5] = R.string.home_mode_twice;
        textDatas[6] = R.string.home_mode_schedule;
        textDatas[7] = R.string.home_mode_records;

        if (AppCache.deviceType == 10) {
            disableDatas = new int[10];
            enableDatas = new int[10];
            textDatas = new int[10];

            disableDatas[0] = R.drawable.home_manual;
            disableDatas[1] = R.drawable.home_scrubbing;
            disableDatas[2] = R.drawable.home_edges;
            disableDatas[3] = R.drawable.home_spot_gray;
            disableDatas[4] = R.drawable.home_area_gray;
            disableDatas[5] = R.drawable.home_twice_disabled;
            disableDatas[6] = R.drawable.home_schedule;
            disableDatas[7] = R.drawable.home_records;
            disableDatas[8] = R.drawable.home_mode_gyro;
            disableDatas[9] = R.drawable.home_mode_random;

            enableDatas[0] = R.drawable.home_manual;
            enableDatas[1] = R.drawable.home_scrubbing_enabled;
            enableDatas[2] = R.drawable.home_edges_enabled;
            enableDatas[3] = R.drawable.home_spot;
            enableDatas[4] = R.drawable.home_area;
            enableDatas[5] = R.drawable.home_twice_enabled;
            enableDatas[6] = R.drawable.home_schedule;
            enableDatas[7] = R.drawable.home_records;
            enableDatas[8] = R.drawable.home_mode_gyro_selected;
            enableDatas[9] = R.drawable.home_mode_random_selected;

            textDatas[0] = R.string.home_mode_manual;
            textDatas[1] = R.string.home_mode_scrubbing;
            textDatas[2] = R.string.home_mode_edge;
            textDatas[3] = R.string.home_mode_spot;
            textDatas[4] = R.string.home_mode_area;
            textDatas[5] = R.string.home_mode_twice;
            textDatas[6] = R.string.home_mode_schedule;
            textDatas[7] = R.string.home_mode_records;
            textDatas[8] = R.string.home_mode_gyro;
            textDatas[9] = R.string.home_mode_random;
        }

        if (AppCache.deviceType == 21) {
            disableDatas = new int[9];
            enableDatas = new int[9];
            textDatas = new int[9];

            disableDatas[0] = R.drawable.home_manual;
            disableDatas[1] = R.drawable.home_scrubbing;
            disableDatas[2] = R.drawable.home_edges;
            disableDatas[3] = R.drawable.home_spot_gray;
            disableDatas[4] = R.drawable.home_area_gray;
            disableDatas[5] = R.drawable.home_twice_disabled;
            disableDatas[6] = R.drawable.home_ai_disabled;
            disableDatas[7] = R.drawable.home_schedule;
            disableDatas[8] = R.drawable.home_records;

            enableDatas[0] = R.drawable.home_manual;
            enableDatas[1] = R.drawable.home_scrubbing_enabled;
            enableDatas[2] = R.drawable.home_edges_enabled;
            enableDatas[3] = R.drawable.home_spot;
            enableDatas[4] = R.drawable.home_area;
            enableDatas[5] = R.drawable.home_twice_enabled;
            enableDatas[6] = R.drawable.home_ai_enabled;
            enableDatas[7] = R.drawable.home_schedule;
            enableDatas[8] = R.drawable.home_records;

            textDatas[0] = R.string.home_mode_manual;
            textDatas[1] = R.string.home_mode_scrubbing;
            textDatas[2] = R.string.home_mode_edge;
            textDatas[3] = R.string.home_mode_spot;
            textDatas[4] = R.string.home_mode_area;
            textDatas[5] = R.string.home_mode_twice;
            textDatas[6] = R.string.home_mode_ai;
            textDatas[7] = R.string.home_mode_schedule;
            textDatas[8] = R.string.home_mode_records;
        }

        ModeInfo modeInfo;
        for (int i = 0; i < disableDatas.length; i++) {
            modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(disableDatas[i]);
            modeInfo.setEnableImageResId(enableDatas[i]);
            modeInfo.setTextResId(textDatas[i]);
            // Every item starts off; setCleanModeFlag and refreshStatus turn them on.
            modeInfo.setEnable(false);

            modeList.add(modeInfo);
        }

        modeAdapter = new CleanModeAdapter2(this, modeList);
    }

    private void initCleanPlanDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        // The local editLayout and addLayout shadow the fields of the same names, so these
        // handlers switch the dialog's own edit and control bars, not the home screen's.
        ListView listView = (ListView) view.findViewById(R.id.dialog_clean_list);
        allCleanText = (TextView) view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);

        int screenWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        // The dialog content takes a fixed width from resources and wraps its height.
        layout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        cleanPlanAdapter = new CleanPlanAdapter(this);
        cleanPlanAdapter.setDeleteListener(position -> confirmDeletePlan(editLayout, ctrlLayout, position));
        listView.setAdapter(cleanPlanAdapter);

        allCleanText.setOnClickListener(v -> onCleanAllPlansClick(editLayout, ctrlLayout, v));
        editLayout.setOnClickListener(v -> enterPlanEditMode(editLayout, ctrlLayout, v));
        addLayout.setOnClickListener(v -> addCleanPlan(editLayout, ctrlLayout, v));
        doneLayout.setOnClickListener(v -> exitPlanEditMode(editLayout, ctrlLayout, v));
        listView.setOnItemClickListener((parent, view1, position, id) -> onCleanPlanItemClick(editLayout, ctrlLayout, parent, view1, position, id));

        cleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        cleanPlanDialog.setContentView(view);
        cleanPlanDialog.setCanceledOnTouchOutside(true);
        cleanPlanDialog.setCancelable(true);
        cleanPlanDialog.setOnCancelListener(dialog -> onCleanPlanDialogCancel(editLayout, ctrlLayout, dialog));
    }

    private void initData() {
        // Only quietStart, quietEnd and newVersion are kept from these reads.
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        quietStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "quietStart", 22 * 60);
        quietEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "quietEnd", 7 * 60);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "newVersion", 0);
        // newVersion 1 shows the dot on settings and, on the first start only, the upgrade dialog;
        // firstStartDevice is then cleared so it shows once.
        if (newVersion == 1) {
            newVersionDot.setVisibility(View.VISIBLE);
        } else {
            newVersionDot.setVisibility(View.GONE);
        }

        // Builds an H:MM range from the stored minutes; the defaults 1320 and 420 give 22:00-7:00,
        // since the hour is not padded but the minutes are.
        String start = String.valueOf(quietStart / 60);
        String startMin = String.format("%02d", quietStart % 60);
        String end = String.valueOf(quietEnd / 60);
        String endMin = String.format("%02d", quietEnd % 60);

        StringBuilder quietBuilder = new StringBuilder();
        quietBuilder.append(start).append(":").append(startMin).append("-").append(end).append(":").append(endMin);

        if (newVersion == 1 && firstStartDevice) {
            firstStartDevice = false;
            showDeviceUpgradeDialog();
        }
    }

    private void initDeviceType() {
        // Keys and values are 0 to 10, so setCleanModeFlag for keys such as 12 or 13 finds no
        // index and only clears flags, while setCleanModeFlag(3) enables list item 3.
        deviceTypeMap = new HashMap<>();
        deviceTypeMap.put(0, 0);
        deviceTypeMap.put(1, 1);
        deviceTypeMap.put(2, 2);
        deviceTypeMap.put(3, 3);
        deviceTypeMap.put(4, 4);
        deviceTypeMap.put(5, 5);
        deviceTypeMap.put(6, 6);
        deviceTypeMap.put(7, 7);
        deviceTypeMap.put(8, 8);
        deviceTypeMap.put(9, 9);
        deviceTypeMap.put(10, 10);
    }

    /**
     * The other pieces of this class name the views, lists and map presenter made above by names
     * of their own (the map list adapters where the dialogs make them).
     */
    private void joinFieldNames() {
        // Must run after initMap, or the three presenter names would all be null.
        mapPresenter = mRobotMapApi = presenter;
        mModeLayout = noMapLayout;
        mMapLayout = mapLayout;
        mModeInfoList = modeList;
        // modeIndexMap and mModeInfoListIndex become the same identity map from initDeviceType.
        modeIndexMap = mModeInfoListIndex = deviceTypeMap;
        // clickWarnButton reads warnButton's text, so it must be the strip button that onNetChange
        // and showStatusTip label.
        warnButton = actionButton;
    }

    private void initIntent() {
        Intent intent = getIntent();
        // With no intent firstStartDevice keeps false.
        if (intent == null) return;
        firstStartDevice = intent.getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("Robot/ActivityHome", "initIntent -> mFirstStartDevice : " + firstStartDevice);
    }

    private void initMap() {
        presenter = new RobotMapApi();
        // The presenter draws into mapLayout and reports rooms, map lists, empty results and AI
        // objects back to this activity.
        presenter.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        presenter.attachToLayout(mContext, mapLayout);
        presenter.setBlankListener(this);
        presenter.setApiListener(this);
        presenter.setEmptyListener(this);
        presenter.setAiObjectListener(this);
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        presenter.setMapDataParseListener(new AppLogger() {});
        // On an io thread the cached map is queued, the thread sleeps 2 s, then on the main thread
        // the map background is cleared.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    refreshCacheMapAsync(emitter);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> clearMapBitmap(url));
    }

    private void initMapImage(FrameLayout mapLayout, MemoryMap memoryMap) {
        // Maps without head info are skipped, so they get no thumbnail.
        if (memoryMap == null) {
            return;
        }
        if (memoryMap.getMapHeadInfo() == null) {
            return;
        }
        GlobalView2 globalView = new GlobalView2(mContext);
        // The thumbnail view is added to the visible map frame, set up on an io scheduler thread,
        // and its rendered bitmap is saved through saveMapBitmap.
        mapLayout.addView(globalView);
        Log.i("Robot/ActivityHome", "initMapImage: addView" + memoryMap.getMapHeadInfo());

        Disposable disposable = Observable.create(emitter -> {
                    globalView.destroy();
                    globalView.setZOrderOnTop(false);
                    globalView.setCleanModeAndEdit(20, false);
                    Log.i("Robot/ActivityHome", "initMapImage: " + memoryMap.getMapHeadInfo() + " , " + memoryMap.getCleanPlanInfo());
                    globalView.updateMapHead(memoryMap.getMapHeadInfo());
                    globalView.updateCleanPlan(memoryMap.getCleanPlanInfo());
                    globalView.requestRender();
                    globalView.refreshMap();
                    globalView.setBitmapReadyCallbacks((bitmap) -> {
                        saveMapBitmap(memoryMap, bitmap);
                    });
                    emitter.onNext(globalView);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        // Kept so onDestroy can dispose it.
        subscriptions.add(disposable);
    }
    private LinearLayout pointLayout;
    private ViewPager mapPager;
    private TelleZoPagerAdapter mapManagePagerAdapter;
    private RelativeLayout dropLayout;
    private RelativeLayout emptyMapLayout;
    private RelativeLayout mapListLayout;
    private ImageView addImage;
    private ImageView lineImage;
    private ImageView deleteImage;
    private Button enableButton;
    private Button editButton;
    private Dialog moreMapDialog;
    private MapListAdapter mapAdapter;
    private String controlStatusText = AppCache.devsn;

    private void initTelleZoDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
        dropLayout = view.findViewById(R.id.map_manage_drop_layout);
        emptyMapLayout = view.findViewById(R.id.map_manage_no_map_layout);
        mapListLayout = view.findViewById(R.id.map_manage_title_layout);
        mapNameText = view.findViewById(R.id.map_manage_map_name);
        lineImage = view.findViewById(R.id.map_manage_line_image);
        addImage = view.findViewById(R.id.map_manage_add_image);
        deleteImage = view.findViewById(R.id.map_manage_delete_image);
        pointLayout = view.findViewById(R.id.map_manage_point_layout);
        mapPager = view.findViewById(R.id.map_manage_view_pager);
        enableButton = view.findViewById(R.id.map_manage_enable_button);
        editButton = view.findViewById(R.id.map_manage_edit_button);

        // These views share this activity's onClick, which matches them by their map_manage_ ids.
        dropLayout.setOnClickListener(this);
        addImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        enableButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        mapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mapDialog.setContentView(view);
        mapDialog.setCanceledOnTouchOutside(true);
        mapDialog.setCancelable(true);
        WindowManager.LayoutParams params = mapDialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mapDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Cancelling the dialog also resets the map icon through dismissTelleZoDialog.
        mapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissTelleZoDialog();
            }
        });

        LogUtils.i("Robot/ActivityHome", "initTelleZoDialog -> mCurrentMapId : "
                + currentMapId + ", mMapList : " + mapInfoList);

        // mapPagerAdapter and mapManagePagerAdapter name the same adapter, built over memoryMaps.
        mapPagerAdapter = mapManagePagerAdapter = new TelleZoPagerAdapter(mContext, memoryMaps);
        mapPager.setAdapter(mapManagePagerAdapter);

        mapPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe is what moves mapIndex: updateView(position) stores it, and the enable,
                // edit and delete buttons act on that index.
                currentMapId = mapManagePagerAdapter.getMemoryMaps().get(position).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Shows the empty or list state as memoryMaps stands when the dialog is built.
        updateView();
    }

    private void initMoreMapDialog() {
        // mapListAdapter and mapAdapter name the same adapter.
        mapListAdapter = mapAdapter = new MapListAdapter(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = view.findViewById(R.id.dialog_clean_list);
        TextView allText = view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout dialogLayout = view.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = view.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = view.findViewById(R.id.home_clean_done_layout);

        allText.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(mapAdapter);
        mapAdapter.setDeleteListener(new MapListAdapter.OnMapDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Leaves edit mode and closes the dialog before the delete confirmation opens.
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mapAdapter.setEditMode(false);
                mapAdapter.notifyDataSetChanged();
                dismissMapDialog();
                showDeleteMapDialog(position);
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.GONE);
                ctrlLayout.setVisibility(View.VISIBLE);
                mapAdapter.setEditMode(true);
                mapAdapter.notifyDataSetChanged();
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up to 5 maps may be added, as in clickTelleZoAddImage; at 5 a limit toast shows.
                List<CleanPlanInfo.MapInfo> list = mapAdapter.getMapInfos();
                if (list != null && list.size() < 5) {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mapAdapter.setEditMode(false);
                    mapAdapter.notifyDataSetChanged();
                    dismissMapDialog();
                    Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                    startActivity(intent);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                }
            }
        });
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mapAdapter.setEditMode(false);
                mapAdapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dismissMapDialog();
                List<CleanPlanInfo.MapInfo> list = mapAdapter.getMapInfos();
                // Taps past the end of the adapter's list are logged and ignored.
                if (list == null || position >= list.size()) {
                    LogUtils.e("Robot/ActivityHome", "onItemClick SelectMap Error ! position : " + position);
                    return;
                }
                int mapId = list.get(position).getMapHeadId();
                list.get(position).getMapName();
                // In edit mode a tap opens the clean plan screen named by homeMapText, not the
                // tapped row. Otherwise it selects the tapped map's plan behind a timeout loading
                // dialog.
                if (mapAdapter.isEditMode()) {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mapAdapter.setEditMode(false);
                    mapAdapter.notifyDataSetChanged();
                    startCleanPlanAllActivity(homeMapText.getText().toString(), 1);
                } else {
                    showTimeOutLoadingDialog();
                    Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                }
            }
        });

        moreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        moreMapDialog.setContentView(view);
        moreMapDialog.setCanceledOnTouchOutside(true);
        moreMapDialog.setCancelable(true);
        moreMapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling resets the bars and edit mode so the next opening starts in list
                // mode.
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                dismissMapDialog();
                mapAdapter.setEditMode(false);
                mapAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initNewMapDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout dialogLayout = view.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newLayout = view.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = view.findViewById(R.id.dialog_clean_list_layout);
        // Only the new-map row of the shared layout is shown; showMoreMapDialog uses this dialog
        // when no maps exist.
        newLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMapDialog();
                Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                startActivity(intent);
            }
        });

        newMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        newMapDialog.setContentView(view);
        newMapDialog.setCanceledOnTouchOutside(true);
        newMapDialog.setCancelable(true);
    }

    private void initPowerMode() {
        fanModes = new ArrayList<ModeInfo>();
        // Fan levels: seek position i is sent as preference i + 1, and refreshPowerMode maps
        // preference p back to position p - 1. Position 2 starts selected.
        int[] texts = new int[]{
                R.string.home_mode_close,
                R.string.home_mode_eco,
                R.string.home_mode_normal,
                R.string.home_mode_turbo,
        };
        for (int i = 0; i < texts.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(texts[i]);
            modeInfo.setEnable(false);
            fanModes.add(modeInfo);
        }
        fanModes.get(2).setEnable(true);
    }

    private void initWaterMode() {
        waterModes = new ArrayList<>();
        // Water levels: seek progress p is sent as p + 11, and refreshPowerMode enables position
        // level - 10, so 11 maps to 1 and 12 to 2. Level 10, which setWaterSwitch sends for off,
        // enables none. Position 1 starts selected.
        int[] texts = new int[]{
                R.string.home_mode_water_close,
                R.string.home_mode_water_low,
                R.string.home_mode_water_medium,
                R.string.home_mode_water_high,
        };
        for (int i = 0; i < texts.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(texts[i]);
            modeInfo.setEnable(false);
            waterModes.add(modeInfo);
        }
        waterModes.get(1).setEnable(true);
    }

    private void onBackPressedWall() {
        // Restores the mode saved when wall editing began and rebuilds its widgets; spot mode
        // shows the spot widget only for statuses 9 and 14.
        currentMode = previousMode;
        setTitleModeText(currentMode);
        if (currentMode == 4) {
            showAreaWidget();
        } else if (currentMode == 3) {
            if (workStatus == 9 || workStatus == 14) {
                showSpotWidget();
            } else {
                showWallWidget();
            }
        } else if (currentMode == 2 || currentMode == 1) {
            showWallWidget();
        } else {
            showAllWidget();
        }
        if (cleanAfterExit) {
            startClean(this);
        }
    }

    private void parseObjectFindData(String content) {
        try {
            if (TextUtils.isEmpty(content)) return;
            // The push's info part is read as the found object; it starts unconfirmed (confirm 0).
            Gson gson = new Gson();
            Response response = gson.fromJson(content, Response.class);
            aiObjectInfo = gson.fromJson(response.getInfo(), AiObjectInfo.class);
            aiObjectInfo.setConfirm(0);
            Log.e("Robot/ActivityHome", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + aiObjectInfo);
            // Replaces any pending hide, so the notification stays 8 s after the latest find.
            if (handler.hasMessages(MSG_HIDE_OBJECT_NOTIFACTION)) {
                handler.removeMessages(MSG_HIDE_OBJECT_NOTIFACTION);
            }
            handler.sendEmptyMessageDelayed(MSG_HIDE_OBJECT_NOTIFACTION, 8000L);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "parseObjectFindData: ", e);
        }
    }

    private void parseRecordInfo(JsonObject json) {
        LogUtils.i("Robot/ActivityHome", "parseRecordInfo : " + json);
        List<HistoryInfo> recordInfoList = new ArrayList<>();
        try {
            JsonArray cleantask = json.getAsJsonArray("cleantask");
            if (cleantask != null) {
                for (JsonElement je : cleantask) {
                    JsonObject jsonObject = je.getAsJsonObject();
                    Gson gson = new Gson();
                    HistoryInfo historyInfo = gson.fromJson(jsonObject, HistoryInfo.class);
                    // Entries with map id 0 are dropped.
                    if (historyInfo.getMapId() == 0) continue;
                    recordInfoList.add(historyInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "query device clean info Exception : ", e);
        }
        // With nothing parsed, the map list and images are left as they are.
        if (recordInfoList.isEmpty()) return;
        LogUtils.e("Robot/ActivityHome", "parseRecordInfo list : " + recordInfoList);
        // Each map takes the task id of the first record with its id; maps with no record keep
        // their old task id.
        for (CleanPlanInfo.MapInfo mapInfo : mapInfoList != null ? mapInfoList : new ArrayList<CleanPlanInfo.MapInfo>()) {
            int mapId = mapInfo.getMapHeadId();
            LogUtils.i("Robot/ActivityHome", "parseRecordInfo mapId : " + mapId);
            for (HistoryInfo historyInfo : recordInfoList) {
                LogUtils.e("Robot/ActivityHome", "parseRecordInfo historyInfo : " + historyInfo.getMapId());
                if (mapId == historyInfo.getMapId()) {
                    mapInfo.setTaskId(historyInfo.getTaskId());
                    break;
                }
            }
        }
        LogUtils.i("Robot/ActivityHome", "parseRecordInfo mMapList : " + mapInfoList);
        // An image request goes out for every map's task id; NetJsonBinaryMessage saves each
        // returned bitmap.
        if (mapInfoList != null && !mapInfoList.isEmpty()) {
            for (CleanPlanInfo.MapInfo mapInfo : mapInfoList) {
                int taskId = (int) mapInfo.getTaskId();
                LogUtils.d("Robot/ActivityHome", "get History Map -> taskId : " + taskId);
                NativeCaller.GetdeviceCleanRecordImage(taskId);
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    private void pauseClean(Context context) {
        LogUtils.i("Robot/ActivityHome", "pauseClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        // Command 2 pauses. Screen modes map to device modes: 12 and others to 0, 1 to 2, 2 to 1,
        // 4 to 6; room modes 11, 16 and 17 send the rooms with 0, 1 and 2; spot sends the
        // navigation pose and sends nothing when no point is set.
        List<String> stringList = DeviceCommandDispatcher.getInstance().resetParams();
        stringList.add("" + AppCache.did);
        stringList.add("2");
        switch (currentMode) {
            case 11:
                setRoomClean(0, 2);
                break;
            case 12:
                setCleanModeJava(0, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            case 1:
                setCleanModeJava(2, 2);
                break;
            case 2:
                setCleanModeJava(1, 2);
                break;
            case 3:
                float[] pose = presenter.getSettingNavigationPose();
                if (pose == null) return;
                int mapHeadId = presenter.getMapHeadId();
                setCleanNavigationModeJava(mapHeadId, 2, pose[0], pose[1]);
                break;
            case 4:
                setCleanModeJava(6, 2);
                break;
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    private void pauseFakeClean(Context context) {
        LogUtils.i("Robot/ActivityHome", "pauseFakeClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        // Command 3 is the pause used before area and wall editing. Spot mode still sends
        // navigation command 2, and modes without a case go through command 3010 with the device
        // id and 3.
        List<String> stringList = DeviceCommandDispatcher.getInstance().resetParams();
        stringList.add("" + AppCache.did);
        stringList.add("3");
        switch (currentMode) {
            case 12:
                setCleanModeJava(0, 3);
                break;
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 2:
                setCleanModeJava(1, 3);
                break;
            case 3:
                float[] pose = presenter.getSettingNavigationPose();
                if (pose == null) {
                    return;
                }
                int mapHeadId = presenter.getMapHeadId();
                setCleanNavigationModeJava(mapHeadId, 2, pose[0], pose[1]);
                break;
            case 4:
                setCleanModeJava(6, 3);
                break;
            default:
                DeviceCommandDispatcher.getInstance().invokeNative(context, 3010, stringList);
                break;
        }
    }

    private boolean isChangeMapAndStopRobot() {
        // True for statuses 1, 7, 25, 30 and 36, the same set clickCleanButton pauses; map changes
        // then need the user to confirm stopping.
        boolean value = false;
        switch (workStatus) {
            case 1:
            case 7:
            case 25:
            case 30:
            case 36:
                value = true;
                break;
        }
        return value;
    }

    private boolean isNeedGetGlobalMapData() {
        boolean value = false;
        // Charge codes 2108 and 2110 suppress map fetches; otherwise statuses 1, 7, 20, 25 and 36
        // want one.
        switch (chargeErrorCode) {
            case 2108:
            case 2110:
                value = false;
                break;
            default:
                switch (workStatus) {
                    case 1:
                    case 7:
                    case 20:
                    case 25:
                    case 36:
                        value = true;
                        break;
                }
                break;
        }
        return value;
    } // 是否需要获取地图数据

    private void refreshPowerMode(int cleanPreference, int waterLevel) {
        Log.i("Robot/ActivityHome", "refreshPowerMode: ---" + "cleanPreference  " + cleanPreference + " , waterLevel " + waterLevel);

        // Preferences of 10 or more leave the fan levels alone. Example: preference 3 clears all
        // fan flags and enables position 2; 0 clears them all and enables none.
        if (cleanPreference < 10) {
            for (ModeInfo modeInfo : fanModes) {
                modeInfo.setEnable(false);
            }
            int ff = cleanPreference - 1; // 吸力模式 flag
            if (ff >= fanModes.size() || ff < 0) return;
            fanModes.get(ff).setEnable(true);
        }

        // Example: water level 12 gives fs 1 and enables position 2. Levels below 11 clear all
        // positions and enable none.
        int fs = (waterLevel - 10) - 1;// 水量模式 flag
        for (ModeInfo modeInfo : waterModes) {
            modeInfo.setEnable(false);
        }
        if (fs >= waterModes.size() || fs < 0) return;
        waterModes.get(fs + 1).setEnable(true);
    }

    private void lockAtDeviceResponseJava(int code, String response) {
        try {
            switch (code) {
                // Code 0 is a lock reply: renewals stop because the device answered.
                case 0:
                    if (handler.hasMessages(MSG_LOCK_DEVICE)) {
                        handler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    int result = (int) jsonObject.get("result"); // 是否在线 判断
                    int did = (int) jsonObject.get("did");
                    if (did != AppCache.did) {
                        return;
                    }
                    Log.i("Robot/ActivityHome", "lockAtDeviceResponse: --- " + "获取控制权回调 " + "是否在线 " + result);

                    // When on line, fetch status, map, device time, upgrade info and AI state;
                    // otherwise ask for control again. Code -1 retries too, and 17 only stops
                    // renewals.
                    if (result == 0) {
                        getDeviceStatusJava(AppCache.did);
                        getGlobalMapDataJava(RobotMapApi.MAGIC_NUMBER);
                        Robot.getMasterRequest().getDeviceTime(AppCache.did);
                        Robot.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                        Robot.getMasterRequest().getAiState(AppCache.did);
                    } else {
                        lockAtDeviceJava(true, AppCache.did);
                    }
                    break;
                case -1:
                    lockAtDeviceJava(true, AppCache.did);
                    break;
                case 17:
                    if (handler.hasMessages(MSG_LOCK_DEVICE)) {
                        handler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "lockAtDeviceResponse: " + "Exception: " + e);
        }
    }

    private void offLineResponseJava(String response) {
        try {
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            int did = jsonObject.get("value").getAsInt(); // 设备下线
            // Pushes about other devices are ignored; the view work runs on the main thread.
            if (did != AppCache.did) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setButtonDisable();
                    setStatusView(0);
                    controlStatusText = "设备下线了，请检查设备网络!!!\n" + controlStatusText;
                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "offLineResponseJava: " + "Exception: " + e);
        }
    }

    private void onLineResponseJava(String response) {
        try {
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            int did = jsonObject.get("value").getAsInt(); // 设备在线
            if (did != AppCache.did) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setButtonEnable();
                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "offLineResponseJava: " + "Exception: " + e);
        }
    }
    private RelativeLayout mModeLayout;
    private RobotMapApi mRobotMapApi;
    private FrameLayout mMapLayout;
    private List<ModeInfo> mModeInfoList;
    private ImageView mTipImage;
    private NetChangeBroadcast mNetChangeBroadcast;
    private int mCurrentWorkStatus = -1, mCurrentChargeStatus = -1;
    long[] mHits = new long[3];
    private Map<Integer, Integer> mModeInfoListIndex;
    private boolean  isExit;
    private String mControlStatus = AppCache.devsn;
    private boolean areaWidgetEnabled,isRunningTrain;
    private long lastTime = 0;

    /**
     * Arguments arrive in the order onPushMessage passes them: battery gets cleanTime, power
     * battary, voltage cleanSize, charging chargeStatus, status workMode, fanModel
     * cleanPerference, move repeatClean, water waterlevel, warn type and errorCode faultCode.
     */
    private void refreshStatus(final int battery, final int power,final double voltage, final int charging, int status, int fanModel, int move, int water, int sweepDustSum, int avoidBottom, int warn, int errorCode, final int did) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Robot/ActivityHome", "refreshStatus:   " + did + " ,AppCache.did: " + AppCache.did);
                // Statuses for another device are dropped.
                if (did != AppCache.did) return;
                mCurrentChargeStatus = chargeStatus = charging;
                LogUtils.i("Robot/ActivityHome", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus + ", workMode : " + status + ", mCurrentMode : " + currentMode);
                mCurrentChargeStatus = charging;
                // This already runs on the UI thread, so handleWarn's runOnUiThread runs at once,
                // before the status fields below change; tips that call
                // refreshWorkMode(workStatus) therefore use the previous status.
                handleWarn(warn, errorCode);
                // All four status copies get the same value here.
                mCurrentWorkStatus = currentWorkStatus = workStatus = status;
                setButtonEnable();
                refreshWorkMode(status);
                mControlStatus = "设备ID:" + did + " ," + AppCache.ctrlVersion + "\n工作模式:" + status + ",错误码:" + errorCode + "\n电量:" + power + ",充电状态:" + charging + "\n风机:" + fanModel + ",水量:" + water + "尘盒:" + sweepDustSum + ",拖布:" + avoidBottom + "\n";
                updateBatteryView(charging, power, status);
                refreshPowerMode(fanModel, water);
                // The twice item follows the device's repeat flag: move above 0 turns it on.
                mModeInfoList.get(mModeInfoListIndex.get(5)).setEnable(move > 0);
                // Requests the global map at most once every 5 seconds
                long difTime = (System.currentTimeMillis() - lastTime);
                // The first status only stamps the time. Example: pushes at 0, 3 and 6 s with
                // status 1 send one map request, at 6 s.
                if (lastTime == 0) {
                    lastTime = System.currentTimeMillis();
                } else {
                    Log.e("Robot/ActivityHome", "getGlobalMapData-->>>> difTime : " + difTime + " ," + lastTime);
                    if (isNeedGetGlobalMapData() && difTime > (5 * 1000)) {
                        lastTime = System.currentTimeMillis();
                        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                    }
                }

                // Shows the first argument padded to two digits, 7 as 07.
                batteryLevelText.setText(String.format("%02d", battery));
                // Example: 1234 becomes 12.34 and shows 12.3. The pattern #.0 drops a leading
                // zero, so 80 formats as .8, and values under 95 get a 0 prefix to show 0.8.
                double cell = voltage * 0.01;
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                String cellStr = decimalFormat.format(cell);//format 返回的是字符串
                if (voltage < 95) {
                    areaNumText.setText(MessageFormat.format("0{0}", cellStr));
                } else {
                    areaNumText.setText(cellStr);
                }
            }
        });
    }

    // Updates the clean mode flag, the buttons and the widgets for the robot's work status
    private void refreshWorkMode(int status) {
        // The mode layout is hidden first; only statuses 50, 51, 52 and 55 show it instead of the
        // map.
        mModeLayout.setVisibility(View.GONE);
        switch (status) {
            // Status 0 keeps room select (11) but resets other modes to auto with room selection
            // widgets, then refreshes and clears the map view.
            case 0:
                if (currentMode == 11) {
                    currentMode = 11;
                } else {
                    currentMode = 12;
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(currentMode);
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.refreshMap();
                mRobotMapApi.clearView();
                break;
            case 1:
                // A running room clean stays in mode 11 with room picking off; any other run is
                // shown as auto.
                if (currentMode == 11) {
                    mRobotMapApi.setRoomEditEnabled(false);
                    setTitleModeText(currentMode);
                    mRobotMapApi.setCleanMode(currentMode, false);
                } else {
                    currentMode = 12;
                    setCleanModeFlag(12);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            // Status 2 ends the wait for manual mode: the loading dialog closes and the manual
            // control screen opens, or the training screen when isRunningTrain is set.
            case 2: {
                currentMode = 12;
                setCleanModeFlag(12);
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.refreshMap();
                weakHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                if (isRunningTrain) {
                    startActivity(new Intent(this, ActivityTrainRobot.class));
                    break;
                }
                Intent intent = new Intent(this, ActivityManualControl.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(ActivityManualControl.CONTROL_VIEW_EXTRA, 4);
                startActivity(intent);
                break;
            }
            // Status 4 keeps an open wall editor or room mode, and otherwise shows auto with all
            // widgets.
            case 4:
                setPlayButton(0);
                setChargeButton(0);
                if (currentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if (currentMode == 11) {
                    mRobotMapApi.setRoomEditEnabled(false);
                    mRobotMapApi.setCleanMode(currentMode, false);
                    setTitleModeText(currentMode);
                } else {
                    currentMode = 12;
                    setCleanModeFlag(12);
                    showAllWidget();
                }
                break;
            // Statuses 5, 10, 11 and 12 disable the controls and show no widgets; the charge
            // button shows cancel charge (1) or pause (2).
            case 5:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            // 6 and 7 show spot running; 9 and 14 spot idle, except that 9 keeps an open wall
            // editor.
            case 6:
            case 7:
                currentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 9:
                if (currentMode == 13) {
                    showEditLayout();
                    break;
                }
                currentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(0);
                showSpotWidget();
                break;
            case 10:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 11:
                setButtonDisable();
                setStatusView(5);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 12:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 14:
                currentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            // 20 and 21 are spiral (15), running or with controls disabled.
            case 20:
                currentMode = 15;
                setCleanModeFlag(15);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 21:
                currentMode = 15;
                setButtonDisable();
                setCleanModeFlag(15);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            // 25 to 28 are edge modes; a room edge run (17) keeps its mode, and 27 keeps an open
            // wall editor.
            case 25:
                if (currentMode != 17) {
                    currentMode = 2;
                }
                setCleanModeFlag(2);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 26:
                currentMode = 2;
                setButtonDisable();
                setCleanModeFlag(currentMode);
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 27:
                if (currentMode == 13) {
                    showEditLayout();
                } else if (currentMode == 17) {
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    currentMode = 2;
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 28:
                currentMode = 2;
                setButtonDisable();
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            // 30 to 35 are area modes. areaWidgetEnabled is a one-shot flag: when set, the next 31
            // or 35 opens the area editor instead of the area widgets.
            case 30:
                currentMode = 4;
                setCleanModeFlag(4);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;
            case 31:
                if (currentMode == 13) {
                    showEditLayout();
                } else if (areaWidgetEnabled) {
                    areaWidgetEnabled = false;
                    currentMode = 4;
                    showEditLayout();
                } else {
                    currentMode = 4;
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(0);
                break;
            case 32:
                currentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 33:
                currentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 35:
                currentMode = 4;
                if (areaWidgetEnabled) {
                    areaWidgetEnabled = false;
                    showEditLayout();
                } else {
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;
            // 36 to 39 are scrubbing modes, mirroring the edge cases with 16 in place of 17.
            case 36:
                if (currentMode != 16) {
                    currentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 37:
                if (currentMode == 13) {
                    showEditLayout();
                } else if (currentMode == 16) {
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    currentMode = 1;
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 38:
                currentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                break;
            case 39:
                currentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 46:
                if (currentMode == 13) {
                    showEditLayout();
                }
                break;
            // 50 to 55 are mode 10, shown over the mode layout with the map and the location
            // button hidden.
            case 50:
                currentMode = 10;
                setCleanModeFlag(10);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                mModeLayout.setVisibility(View.VISIBLE);
                mMapLayout.setVisibility(View.GONE);
                mapLocationImage.setVisibility(View.GONE);
                break;
            case 51:
                currentMode = 10;
                setCleanModeFlag(10);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mModeLayout.setVisibility(View.VISIBLE);
                mMapLayout.setVisibility(View.GONE);
                mapLocationImage.setVisibility(View.GONE);
                break;
            case 52:
                currentMode = 10;
                setButtonDisable();
                setCleanModeFlag(currentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                mModeLayout.setVisibility(View.VISIBLE);
                mMapLayout.setVisibility(View.GONE);
                mapLocationImage.setVisibility(View.GONE);
                break;
            case 55:
                currentMode = 10;
                setCleanModeFlag(10);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mModeLayout.setVisibility(View.VISIBLE);
                mMapLayout.setVisibility(View.GONE);
                mapLocationImage.setVisibility(View.GONE);
                break;
            // 56 to 60 are mode 9, shown on the map.
            case 56:
                currentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                if (currentMode == 13) {
                    showEditLayout();
                    break;
                }
                currentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 58:
                currentMode = 9;
                setButtonDisable();
                setCleanModeFlag(currentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 59:
                currentMode = 9;
                setButtonDisable();
                setCleanModeFlag(9);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                currentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            default:
                break;
        }
    }

    private void registerNetworkReceiver() {
        // The receiver is reused across resumes; onPause unregisters it.
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangeBroadcast, filter);
    }

    /**
     * Dims to half alpha and disables every bottom and side control; setButtonEnable is its exact
     * reverse.
     */
    private void setButtonDisable() {
        chargeLayout.setClickable(false);
        planLayout.setClickable(false);
        cleanLayout.setClickable(false);
        powerModeLayout.setClickable(false);
        homeMoreLayout.setClickable(false);
        areaImage.setClickable(false);
        spotImage.setClickable(false);
        wallImage.setClickable(false);
        areaEditImage.setClickable(false);
        areaWidget.setVisibility(View.GONE);

        chargeText.setAlpha(0.5f);
        planText.setAlpha(0.5f);
        cleanText.setAlpha(0.5f);
        powerModeText.setAlpha(0.5f);
        moreText.setAlpha(0.5f);
        chargeIcon.setAlpha(0.5f);
        mapIcon.setAlpha(0.5f);
        cleanImage.setAlpha(0.5f);
        adjustIcon.setAlpha(0.5f);
        moreImage.setAlpha(0.5f);
    }

    private void setButtonEnable() {
        chargeLayout.setClickable(true);
        planLayout.setClickable(true);
        cleanLayout.setClickable(true);
        powerModeLayout.setClickable(true);
        homeMoreLayout.setClickable(true);
        areaImage.setClickable(true);
        spotImage.setClickable(true);
        wallImage.setClickable(true);
        areaEditImage.setClickable(true);
        areaWidget.setVisibility(View.VISIBLE);

        chargeText.setAlpha(1f);
        planText.setAlpha(1f);
        cleanText.setAlpha(1f);
        powerModeText.setAlpha(1f);
        moreText.setAlpha(1f);
        chargeIcon.setAlpha(1f);
        mapIcon.setAlpha(1f);
        cleanImage.setAlpha(1f);
        adjustIcon.setAlpha(1f);
        moreImage.setAlpha(1f);
    }

    private void setChargeBaseDetectListener() {
        // Shows the wall-covers-charge-base toast on the UI thread when the map reports it.
        mRobotMapApi.setChargeBaseDetectListener(new GlobalView.ChargeBaseDetectListener() {
            @Override
            public void onChargeBaseDetected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(mContext.getString(R.string.home_wall_cover_charge_base));
                    }
                });
            }
        });
    }

    private void setChargeButton(boolean enable) {
        // true dims and disables the charge button, false restores it; updateBatteryView passes
        // chargeStatus == 1.
        if (enable) {
            chargeLayout.setClickable(false);
            chargeIcon.setAlpha(0.5f);
            chargeText.setAlpha(0.5f);
        } else {
            chargeLayout.setClickable(true);
            chargeIcon.setAlpha(1f);
            chargeText.setAlpha(1f);
        }
    }

    private void setCleanModeFlag(int dataMode) {
        // Clears all but the twice flag, then enables the item indexed by the mode; keys with no
        // index, such as 12, only clear. Example: setCleanModeFlag(4) turns item 4 on and leaves
        // item 5 as it was.
        clearCleanModeFlag();
        Integer index = mModeInfoListIndex.get(dataMode);
        if (index == null) {
            return;
        }
        if (index < mModeInfoList.size()) {
            mModeInfoList.get(index).setEnable(true);
        }

    }

    // Sends the edited areas and virtual walls to the robot
    private void saveAreaMapJava() {
        LogUtils.i("Robot/ActivityHome", "saveAreaMap isAuto : ");
        // Nothing is saved without a map view or during a drag.
        if (mRobotMapApi.getGlobalView() == null) return;
        if (mRobotMapApi.getEventMode() == 1) {
            LogUtils.i("Robot/ActivityHome", "getEventMode is EVENT_DRAG");
            return;
        }
        // Area mode needs at least one selected area.
        if (currentMode == 4) {
            int num = mRobotMapApi.getSelectedCount(false);
            if (num == 0) {
                RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
                return;
            }
        }
        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) {
            return;
        }
        LogUtils.w("Robot/ActivityHome", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> data = new ArrayList<>();
            // Each entry is [id, type, count, x1, y1, ...]; the loop steps two floats per point.
            // Example: [7, 0, 2, 10, 20, 30, 40] gives ID 7, Type 0, Count 2 and points
            // "10.0","20.0" and "30.0","40.0".
            for (Iterator<float[]> iterator = wallArray.iterator(); iterator.hasNext(); ) {
                float[] next = iterator.next();
                float type = next[1];
                float id = next[0];
                float size = next[2];

                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaListBean.setID((int) id);
                wallAndAreaListBean.setType((int) type);
                wallAndAreaListBean.setCount((int) size);

                float[] wallItemPoints = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                for (int i = 3; i < (3 + 2 * size); i++) {
                    wallItemPoints[0] = next[i];
                    wallItemPoints[1] = next[++i];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(wallItemPoints[0]));
                    pointListBean.setPointY(String.valueOf(wallItemPoints[1]));
                    pointList.add(pointListBean);
                }
                wallAndAreaListBean.setPointList(pointList);
                data.add(wallAndAreaListBean);
            }
            showLoadingDialog();
            weakHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000);
            // The boolean is false for areas and true for virtual walls; the set_area or
            // set_virwall push then calls setAreaInfoResult.
            if (currentMode == 4) {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mRobotMapApi.getMapHeadId(), 0, data);
            } else {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, mRobotMapApi.getMapHeadId(), 0, data);
            }
        } else {
            // With nothing drawn, area mode asks for an area; wall mode with no selection returns
            // to the earlier mode and starts cleaning.
            if (currentMode == 4) {
                RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            } else if (currentMode == 13) {
                if (mRobotMapApi.getSelectedCount(false) == 0) {
                    //没编辑  就启动
                    currentMode = previousMode;
                    startClean(mContext);
                }
            }

        }
    }


    private void setAiStateResponse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int result = (int) jsonObject.get("result");
            Log.i("Robot/ActivityHome", "onMsgCallBack:  setAiStateResponse 开关状态  result: " + result);
            // A successful switch re-reads the AI state and reloads the map.
            if (result == 0) {
                Robot.getMasterRequest().getAiState(AppCache.did);
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAreaInfoResult(final int what, final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // what is not used; data carries result and did.
                    JSONObject jsonObject = new JSONObject(data);
                    int result = (int) jsonObject.get("result");
                    int did = (int) jsonObject.get("did");
                    if (did != AppCache.did) return;
                    if (result == 0) {
                        LogUtils.e("Robot/ActivityHome", "setAreaInfoResult -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                        // The restored mode follows mCurrentWorkStatus: 25/27 edge, 14/7/9 spot,
                        // 35/30/31 area, 36/37 scrubbing, anything else auto. isExit then restarts
                        // cleaning.
                        if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                            currentMode = 2;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9) {
                            currentMode = 3;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31) {
                            currentMode = 4;
                            areaWidgetEnabled = false;
                            showAreaWidget();
                        } else if (mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37) {
                            currentMode = 1;
                            showWallWidget();
                        } else {
                            currentMode = 12;
                            showAllWidget();
                        }
                        mRobotMapApi.setCleanMode(currentMode, false);
                        if (isExit) {
                            startClean(mContext);
                        }
                    } else {
                        RobotToast.getInstance(ActivityHomeThreeHV.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Last state set by setPlayButton: 0 start, 1 stop, 2 pause.
     */
    private int playState = 0;
    /**
     * Last code from showExceptionTip, passed to the error screen; -1 before any.
     */
    private int exceptionCode = -1;

    /**
     * Set by status tips 2110 and 2108; while set the wall button stays hidden, and setWallWidget
     * clears them and reapplies the status.
     */
    private boolean pendingWallRefresh;
    private boolean pendingSpotRefresh;

    /**
     * The second argument is the command as callers use it: 1 start, 2 pause, 3 pause for editing,
     * 0 stop. The set_mode push closes the loading dialog.
     */
    private void setCleanModeJava(int mode, int cleanRag) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, mode, cleanRag);
    }

    /**
     * Callers pass the map head id first and the command second; stop sends the point (1100,
     * 1100).
     */
    private void setCleanNavigationModeJava(int side, int command, float x, float y) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanNavigationMode(AppCache.did, side, command, x, y);
    }

    /**
     * Flag 1 is the fan preference, 2 water and 3 the twice option, by the callers.
     */
    private void setDevicePreferenceJava(int flag, int value) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDevicePreference(AppCache.did, flag, value);
    }

    private void setScrollText(TextView textView) {
        // A marquee only scrolls on a single line in a selected, focusable view; -1 repeats it
        // without end.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setFocusable(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusableInTouchMode(true);
        textView.setSelected(true);
    }

    private void setTwiceEnable(boolean enable) {
        List defaultValues = DeviceCommandDispatcher.getInstance().resetParams();
        defaultValues.add("2");
        if (enable) {
            defaultValues.add("1");
        } else {
            defaultValues.add("0");
        }

        // Sends only the twice preference; the device's repeat flag in later statuses updates the
        // item.
        setDevicePreferenceJava(3, enable ? 1 : 0);
    }

    private void showExitModeTipDialog() {
        String tip = "";
        // Modes without a case, such as 12 and 13, return with no dialog.
        switch (currentMode){
            case 3:
                tip = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case 1:
                tip = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case 11:
                tip = getString(R.string.home_dialog_exit_mode_room);
                break;
            case 4:
                tip = getString(R.string.home_dialog_exit_mode_area);
                break;
            case 2:
            case 17:
                tip = getString(R.string.home_dialog_exit_mode_edge);
                break;
            case 16:
                tip = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case 15:
                tip = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            default:
                return;
        }

        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(tip).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming stops polling and cleaning and always leaves room picking; in room
                // mode it also resets to auto with no selected rooms and an unknown status.
                cancelGetMapTimer();
                stopClean(ActivityHomeThreeHV.this);
                if(currentMode == 11){
                    // 退出分区模式 设置当前状态为未知
                    workStatus = -1;
                    currentMode = 12;
                    selectedRoomIds.clear();
                }
                presenter.setSelectRoomMode(false);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    // 进入编辑模式
    private void showEditLayout() {
        controlLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        areaWidget.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);

        // Editing is switched on in the presenter; the edit tip goes through handleWarn type 9, so
        // status tips are held back while the editor is open.
        presenter.setCleanMode(currentMode, true);

        if (currentMode == 4) {
            addButton.setImageResource(R.drawable.home_wall_add);
            titleText.setText(getString(R.string.home_title_area_edit));
            handleWarn(9, 2);
        } else if (currentMode == 13) {
            addButton.setImageResource(R.drawable.home_wall_add);
            titleText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }

    private void setTitleModeText(int mode){
        // Modes without a case, such as 9 and 10, leave the title as it is.
        switch (mode){
            case 12:
                titleText.setText(getString(R.string.home_mode_auto));
                break;
            case 3:
                titleText.setText(getString(R.string.home_mode_spot));
                break;
            case 11:
                titleText.setText(getString(R.string.home_mode_room_select));
                break;
            case 4:
                titleText.setText(getString(R.string.home_mode_area));
                break;
            case 2:
            case 17:
                titleText.setText(getString(R.string.home_mode_edge));
                break;
            case 13:
                titleText.setText(getString(R.string.home_mode_virtual_wall));
                break;
            case 15:
                titleText.setText(getString(R.string.home_mode_spiral));
                break;
            case 1:
            case 16:
                titleText.setText(getString(R.string.home_mode_scrubbing));
                break;
        }
    }

    // 显示常规模式控件
    private void showAllWidget() {
        // The wall layout is set visible here, but setWallVisibility decides its final state.
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        areaWidget.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        spotLayout.setVisibility(View.GONE);
        wallLayout.setVisibility(View.VISIBLE);
        areaEditLayout.setVisibility(View.GONE);
        presenter.setCleanMode(currentMode, false);
        setWallVisibility();
        setTitleModeText(currentMode);
    }
    // 显示扫区模式下控件
    private void showAreaWidget() {
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        areaWidget.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        spotLayout.setVisibility(View.GONE);
        areaEditLayout.setVisibility(View.VISIBLE);
        presenter.setCleanMode(currentMode, false);
        setWallVisibility();
        setTitleModeText(currentMode);
        // Clears an edit tip left from the area editor.
        handleWarn(9, 0);
    }

    private void showChangeMapDialog(){
        new RobotDialogBuilder(this).create().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stops the robot, then selects the map at mapIndex through mapInfoList.
                        stopClean(ActivityHomeThreeHV.this);

                        int mapId = mapInfoList.get(mapIndex).getMapHeadId();

                        showTimeOutLoadingDialog();

                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    private void showChangeMapToHistoryDialog(){
        new RobotDialogBuilder(this).create().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeThreeHV.this);

                        startActivity(new Intent(mContext, ActivityHistoryMap.class));

                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    private void showDeviceUpgradeDialog(){
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_firmware_upgrade_notice)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMoreDialog();

                Intent intent = new Intent(ActivityHomeThreeHV.this, ActivityDeviceSetting.class);
                intent.putExtra("update", true);
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    // 删除地图框
    private void showDeleteMapDialog(final int mapId){
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_delete_map)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks a delete so the selectMapPlan reply removes the entry; operation 2
                // deletes, and the memory map list is requested again.
                telleZoStep = 2;
                showLoadingDialog();
                Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                weakHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10 * 1000);
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId,0,2);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }
    // 删除计划框
    private void showDeletePlanDialog(final int pId){
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_delete_plan)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showLoadingDialog();
                weakHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10 * 1000);

                // A plan delete uses the presenter's current map head id rather than mapIndex, and
                // leaves telleZoStep alone, so its response removes no map entry.
                int memoryMapId = presenter.getMapHeadId();
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did, memoryMapId, pId,2);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    // 设置地图、计划删除后界面响应
    private void setMapPlanSelectResponseJava(final String jsonData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(jsonData).getAsJsonObject();
                    // Malformed JSON or a missing "result" field throws and is only printed. The
                    // loading dialog then stays up and telleZoStep keeps its value.
                    int ret = object.get("result").getAsInt();
                    // A non-zero result leaves the loading dialog to its timeout but still resets
                    // telleZoStep. Example: deleting index 2 of 3 maps leaves 2 and clamps
                    // mapIndex to 1.
                    if (ret == 0) { // 设置成功
                        dismissLoadingDialog();
                        if(telleZoStep == 2){    // 地图删除成功， 更新界面
                            // The same index is removed from both lists to keep them aligned.
                            // mapIndex moves back when it falls past the end of the list.
                            mapInfoList.remove(mapIndex);
                            memoryMaps.remove(mapIndex);
                            if (mapIndex >= memoryMaps.size()) {
                                mapIndex = Math.max(0, memoryMaps.size() - 1);
                            }
                            mapManagePagerAdapter.notifyDataSetChanged();
                            if (memoryMaps.size() < 1) {
                                SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            }
                        }
                    }
                    telleZoStep = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void setStatusView(int status) {
        // Statuses 0, 1, 2 and 5 enable the charge button and 3 and 4 disable it;
        // offLineResponseJava passes 0 and status 11 passes 5.
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 5:
                setChargeButton(false);
                break;

            case 3:
            case 4:
                setChargeButton(true);
                break;
            default:
                break;
        }
    }

    private void setSpotDetectListener(){
        // Only the first-spot callback shows a toast.
        presenter.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void onSpotFirst() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_spot));
                    }
                });
            }

            @Override
            public void onSpotSecond() {

            }
        });
    }
    private void setRobotPoseDetectListener() {
        presenter.setRobotPoseDetectListener(new GlobalView.RobotPoseDetectListener() {
            @Override
            public void onRobotPoseDetected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_point));
                    }
                });

            }

        });
    }

    private void showExceptionTip(int code) {
        // The code is kept for the error screen. Codes with neither title nor summary, such as 516
        // or unknown ones, show nothing. 507, 511, 512, 517 and 2003 make the layout non-clickable
        // and hide the arrow.
        exceptionCode = code;
        errorLayout.setClickable(true);
        String title = "";
        String summary = "";
        errorNextImage.setImageResource(R.drawable.right_arrow);
        errorNextImage.setVisibility(View.VISIBLE);
        switch (code) {
            case 100:
                title = getString(R.string.fault_title_100);
                summary = getString(R.string.fault_summery_100);
                break;
            case 500:
                title = getString(R.string.fault_title_500);
                summary = getString(R.string.fault_summery_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                summary = getString(R.string.fault_summery_501);
                break;
            case 502:
                title = getString(R.string.fault_title_502_518);
                summary = getString(R.string.fault_summery_502_518);
                break;
            case 518:
                title = getString(R.string.fault_title_502_518);
                summary = getString(R.string.fault_summery_502_518);
                // 518 also re-enables the controls and disables the charge button.
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                summary = getString(R.string.fault_summery_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                summary = getString(R.string.fault_summery_504);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                summary = getString(R.string.fault_summery_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                summary = getString(R.string.fault_summery_506);
                break;
            case 507:
                title = getString(R.string.fault_title_507);
                errorLayout.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                summary = getString(R.string.fault_summery_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                summary = getString(R.string.fault_summery_509);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                summary = getString(R.string.fault_summery_510);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                summary = getString(R.string.fault_summery_511_512);
                errorLayout.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
            case 513:
                title = getString(R.string.fault_title_513_514);
                summary = getString(R.string.fault_summery_513_514);
                break;
            case 514:
                title = getString(R.string.fault_title_513_514);
                summary = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                summary = getString(R.string.fault_summery_515);
                break;
            case 516:
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                summary = getString(R.string.fault_summery_517);
                errorLayout.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                summary = getString(R.string.fault_summery_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                summary = getString(R.string.fault_summery_520);
                break;

            case 521:
                // 521 to 523 reset the stored status to unknown.
                workStatus = -1;
                title = getString(R.string.fault_title_521);
                summary = getString(R.string.fault_summery_521);
                break;
            case 522:
                workStatus = -1;
                title = getString(R.string.fault_title_522);
                summary = getString(R.string.fault_summery_522);
                break;
            case 523:
                workStatus = -1;
                title = getString(R.string.fault_title_523);
                summary = getString(R.string.fault_summery_523);
                break;

            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;

            case 2003:
                title = getString(R.string.fault_title_2003);
                errorLayout.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
        }

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summary)) {
            return;
        }

        // The error layout replaces the tip strip; an empty summary is hidden.
        errorLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(summary)) {
            errorSummaryText.setVisibility(View.GONE);
        } else {
            errorSummaryText.setVisibility(View.VISIBLE);
        }
        errorTitleText.setText(title);
        errorSummaryText.setText(summary);
    }

    private void showBackChargeDialog() {
        boolean backCharge = false;
        String message;
        // These charge codes make the button do nothing. Pause statuses get a pause message,
        // 5/12/13/21/32 a cancel message that sends 0, and any other a return-to-charge message
        // that sends 1.
        if (chargeErrorCode == 2101
                || chargeErrorCode == 2103
                || chargeErrorCode == 2105
                || chargeErrorCode == 2106) {
            return;
        } else if (workStatus == 10
                || workStatus == 11
                || workStatus == 26
                || workStatus == 28
                || workStatus == 38
                || workStatus == 39) {
            message = getString(R.string.home_dialog_charge_pause);
        } else if (workStatus == 5 || workStatus == 12 ||
                workStatus == 13
                || workStatus == 21
                || workStatus == 32) {
            message = getString(R.string.home_dialog_charge_cancel);
        } else {
            message = getString(R.string.home_dialog_charge_ok);
            backCharge = true;
        }
        if (workStatus == 10
                || workStatus == 11
                || workStatus == 26
                || workStatus == 28
                || workStatus == 38
                || workStatus == 39) {
            new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                    .setMessage(message).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                public void onClick(View v) {
                    pauseClean(ActivityHomeThreeHV.this);
                }
            }).setNegativeButton(getString(R.string.cancel), null).show();

        } else {
            final boolean tmpBackCharge = backCharge;
            new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                    .setMessage(message).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                public void onClick(View v) {
                    // workStatus is read again when OK is tapped, so a status change while the
                    // dialog is open can turn the tap into a pause.
                    if (workStatus == 10 || workStatus == 11) {
                        pauseClean(ActivityHomeThreeHV.this);
                    } else {
                        clickBackChargeJava(tmpBackCharge);
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

    private void setPlayButton(int play) {
        // 0 shows start, 1 stop and 2 pause; other values only store playState.
        playState = play;
        switch (play) {
            case 1:
                cleanImage.setImageResource(R.drawable.home_stop);
                cleanText.setText(getString(R.string.home_status_stop));
                break;
            case 0:
                cleanImage.setImageResource(R.drawable.home_start_gray);
                cleanText.setText(getString(R.string.home_status_start));
                break;
            case 2:
                cleanImage.setImageResource(R.drawable.home_stop);
                cleanText.setText(getString(R.string.home_status_pause));
                break;
        }
    }

    private void setRoomClean(int count, int times) {
        // An empty selection shows a toast and sends nothing. Otherwise the ids go out in the
        // set's iteration order and room picking is switched off.
        int item = selectedRoomIds.size();
        Log.i("Robot/ActivityHome", "startClean:mSelectRoomSet " + selectedRoomIds);
        if (item < 1) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
        } else {
            byte[] roomIds = new byte[item];
            Iterator<Byte> iterator = selectedRoomIds.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                roomIds[index++] = iterator.next();
            }
            Log.e("Robot/ActivityHome", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(roomIds));
            Robot.getMasterRequest().setRoomClean(AppCache.did, count, times, roomIds);
            presenter.setRoomEditEnabled(false);
        }
    }

    private void setMatchParent(Dialog dialog) {
        // Makes the dialog window as large as the display, anchored to the bottom.
        Display display = getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        layoutParams.width = display.getWidth();//设置宽度
        layoutParams.height = display.getHeight();
        window.setAttributes(layoutParams);
    }

    private void setWallVisibility() {
        // Hidden while charging; otherwise shown except in statuses 0, 35 and 14 or while a wall
        // or spot refresh is pending.
        wallLayout.setVisibility(View.GONE);
        if (chargeStatus == 1) {

            return;
        }
        if (!(workStatus == 0 || workStatus == 35 || workStatus == 14
                || pendingWallRefresh || pendingSpotRefresh)) {
            wallLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setWallWidget() {
        // Each pending flag reapplies the current status once, so with both set refreshWorkMode
        // runs twice.
        if (pendingWallRefresh) {
            pendingWallRefresh = false;
            refreshWorkMode(workStatus);
        }
        if (pendingSpotRefresh) {
            pendingSpotRefresh = false;
            refreshWorkMode(workStatus);
        }
    }

	private LinearLayout menuLayout;
	private boolean stateFlag;
	private boolean saveMapConfirmed;
	private boolean roomEnableRequested;
	private boolean pendingMapSwitchFlag = false;
	/**
	 * Both start true and track whether suction and water are on; the seek bars and setFanSwitch
	 * and setWaterSwitch change them.
	 */
	private Boolean fanOn = waterOn = Boolean.TRUE;
	/**
	 * Lets showTelleZoDialog pick mapIndex from the current head id only on its first opening.
	 */
	private boolean mapIndexResolved = false;

	// ====================== 代码块 ======================

	private void showExtraTip(int status) {
		// Tips 1, 2 and 3 are connecting, area edit and wall edit; other values show the strip
		// with its previous text.
		tipLayout.setVisibility(View.VISIBLE);
		tipLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
		tipIcon.setVisibility(View.GONE);
		switch (status) {
			case 1: {
				tipText.setText(getString(R.string.home_status_connecting));
				break;
			}

			case 2: {
				tipText.setText(getString(R.string.home_area_edit_tip));
				break;
			}

			case 3: {
				tipText.setText(getString(R.string.home_wall_edit_tip));
				break;
			}

			default:
				break;
		}
	}

	private void showTelleZoDialog() {
		//显示地图管理 list
		//从本地读取地图
		ArrayList<MemoryMap> cachedMaps = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
		// A cached list, when present, replaces memoryMaps before the dialog opens.
		if (cachedMaps != null) {
			memoryMaps.clear();
			memoryMaps.addAll(cachedMaps);
		}
		if (!mapIndexResolved) {
			mapIndexResolved = true;
			// On the first opening mapIndex points at the map the presenter shows; the last match
			// wins.
			if (memoryMaps != null) {
				for (int i = 0; i < memoryMaps.size(); i++) {
					if (memoryMaps.get(i).getmMapId() == presenter.getMapHeadId()) {
						mapIndex = i;
					}
				}
			}
		}

		Log.i("Robot/ActivityHome", "showTelleZoDialog: " + mapManagePagerAdapter.getMemoryMaps());
		updateView();
		if (mapManagePagerAdapter != null) {
			mapManagePagerAdapter.notifyDataSetChanged();
		}
		boolean changeMapAndStopRobot = isChangeMapAndStopRobot();
		// While the robot runs, the user must confirm stopping before the dialog opens.
		if (changeMapAndStopRobot) {
			RobotDialogBuilder robotDialog = new RobotDialogBuilder(this);
			robotDialog.create().
					setTitle(getString(R.string.note)).
					setMessage(getResources().getString(R.string.home_dialog_stop_current_ok)).
					setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							stopClean(ActivityHomeThreeHV.this);
							if (memoryMaps != null && memoryMaps.size() > 0) {
								mapManagePagerAdapter.notifyDataSetChanged();
								if (mapDialog != null && !mapDialog.isShowing()) {
									mapDialog.show();
								}
							} else {
								// With no maps, the list is requested and the map icon highlighted
								// under a 20 s loading dialog.
								pendingMapSwitchFlag = true;
								mapIcon.setImageResource(R.drawable.home_map);
								Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
								showTimeOutLoadingDialog(20000);
							}
						}
					}).
					setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					}).show();
		} else {
			if (memoryMaps != null && memoryMaps.size() > 0) {
				mapManagePagerAdapter.notifyDataSetChanged();
				if (mapDialog != null && !mapDialog.isShowing()) {
					mapDialog.show();
				}
			} else {
				pendingMapSwitchFlag = true;
				mapIcon.setImageResource(R.drawable.home_map);
				Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
				showTimeOutLoadingDialog(20000);
			}
		}
	}

	private void showMoreDialog() {
		// Built once and reused; types 10 and 21 get a taller grid for their extra items.
		if (moreDialog == null) {
			View moreView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);
			LinearLayout dialogLayout = moreView.findViewById(R.id.dialog_clean_mode_layout);

			ViewGroup.LayoutParams paramsFrame = dialogLayout.getLayoutParams();
			int deviceType = AppCache.deviceType;
			if (deviceType == 10) {
				paramsFrame.height = this.getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2);
			} else if (deviceType == 21) {
				paramsFrame.height = this.getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2);
			} else {
				paramsFrame.height = this.getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);
			}
			dialogLayout.setLayoutParams(paramsFrame);

			GridView gridView = (GridView) moreView.findViewById(R.id.dialog_clean_mode_grid_view);
			gridView.setAdapter(modeAdapter);
			gridView.setOnItemClickListener(this::onCleanModeItemClick);

			// Touches the dialog's views do not take close it.
			moreDialog = new Dialog(this, R.style.AlertDialogStyle)
			{

				@Override
				public boolean onTouchEvent(MotionEvent event)
				{
					dismissMoreDialog();
					return false;
				}
			};
			moreDialog.setContentView(moreView);
			moreDialog.setCanceledOnTouchOutside(true);
			moreDialog.setCancelable(true);
			setMatchParent(moreDialog);
		}

		// Refreshes the grid so flags changed since the last opening show.
		modeAdapter.notifyDataSetChanged();

		if (!moreDialog.isShowing()) {
			moreDialog.show();
		}

		moreImage.setImageResource(R.drawable.home_more_select);
	}

	private void showMoreMapDialog() {
		List list = mapAdapter.getMapInfos();
		LogUtils.i("Robot/ActivityHome", "showMoreMapDialog -> list : " + list);

		// With saved maps the list opens in normal mode; with none the new-map prompt opens.
		if (list != null && list.size() > 0) {
			mapAdapter.setEditMode(false);
			mapAdapter.notifyDataSetChanged();
			if (!moreMapDialog.isShowing()) {
				moreMapDialog.show();
			}
		} else {
			if (!newMapDialog.isShowing()) {
				newMapDialog.show();
			}
		}
	}

	private void showNoneWidget() {
		controlLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		areaWidget.setVisibility(View.GONE);
		areaLayout.setVisibility(View.GONE);
		spotLayout.setVisibility(View.GONE);
		wallLayout.setVisibility(View.GONE);
		areaEditLayout.setVisibility(View.GONE);
		presenter.setCleanMode(currentMode, false);
		setTitleModeText(currentMode);

		handleWarn(9, 0);
	}

	private void showPowerModeDialog() {
		if (powerModeDialog == null) {
			View powerModeView = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode, null);

			fanSeekBar = powerModeView.findViewById(R.id.plan_setting_power_seek_bar);
			TextView dialog_power_tv = powerModeView.findViewById(R.id.dialog_power_tv);
			// The label toggles the fan only on three quick taps; see setFanSwitch.
			dialog_power_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fanOn) {
						setFanSwitch(3, fanOn);
					}else{
						setFanSwitch(3,fanOn);
					}
				}
			});
			fanSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Progress 0 to 3 is sent as preference 1 to 4; moving the bar also marks the
					// fan on.
					setDevicePreferenceJava(1, seekBar.getProgress() + 1);
					if(!fanOn) {
						Toast.makeText(ActivityHomeThreeHV.this, "风力打开", Toast.LENGTH_SHORT).show();
						fanOn = true;
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				}
			});

			waterSeekBar = powerModeView.findViewById(R.id.plan_setting_water_seek_bar);
			TextView totalWeatTv = powerModeView.findViewById(R.id.dialog_water_tv);
			totalWeatTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(waterOn) {
						setWaterSwitch(3,waterOn);
					}else{
						setWaterSwitch(3,waterOn);
					}
				}
			});
			waterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Progress 0 to 3 is sent as water level 11 to 14, and moving the bar marks
					// water on.
					setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
					if(!waterOn) {
						Toast.makeText(ActivityHomeThreeHV.this, "水量打开", Toast.LENGTH_SHORT).show();
						waterOn = true;
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				}
			});

			powerModeDialog = new Dialog(this, R.style.AlertDialogStyle)
			{
				@Override
				public boolean onTouchEvent(MotionEvent event)
				{
					dismissPowerModeDialog();
					return false;
				}
			};
			powerModeDialog.setContentView(powerModeView);
			powerModeDialog.setCanceledOnTouchOutside(true);
			powerModeDialog.setCancelable(true);
			setMatchParent(powerModeDialog);
		}

		// Each opening syncs the bars with the enabled levels; water position y maps to progress y
		// - 1, and position 0 to progress 0.
		for (int i = 0; i < fanModes.size(); i++) {
			if (fanModes.get(i).isEnable()) {
				fanSeekBar.setProgress(i);
				break;
			}
		}
		Log.i("Robot/ActivityHome", "showPowerModeDialog: " + waterModes.toString());
		for (int y = 0; y < waterModes.size(); y++) {
			if (waterModes.get(y).isEnable()) {
				if(y>0) {
					waterSeekBar.setProgress(y-1);
				}else{
					waterSeekBar.setProgress(0);
				}
				break;
			}
		}
		powerModeDialog.show();

		adjustIcon.setImageResource(R.drawable.home_adjust_select);
	}

	private void showResetDialog() {
		RobotDialogBuilder robotDialog = new RobotDialogBuilder(this);
		robotDialog.create().
				setTitle(getString(R.string.note)).
				setMessage(getString(R.string.home_warn_sure_stop_task)).
				setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						stopClean(ActivityHomeThreeHV.this);
					}
				}).
				setNegativeButton(getString(R.string.cancel), null).
				show();
	}

	private void showRoomSelectWidget() {
		controlLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		areaWidget.setVisibility(View.VISIBLE);
		areaLayout.setVisibility(View.VISIBLE);
		spotLayout.setVisibility(View.GONE);
		wallLayout.setVisibility(View.VISIBLE);
		areaEditLayout.setVisibility(View.GONE);
		presenter.setCleanMode(currentMode, false);
		setWallVisibility();
		setTitleModeText(currentMode);
	}

	private void showSaveMapDialog() {
		// Set so onRoomEnableInfo does not switch auto into room mode while this prompt is
		// pending.
		roomEnableRequested = true;
		LogUtils.d("showSaveMapDialog : ", "" + currentMode);
		if (saveMapDialog == null) {
			saveMapDialog = new RobotDialogBuilder(this).create();
		}

		// The dialog cannot be cancelled; both buttons send saveMemoryMap, true to keep and false
		// to drop, and the reply is handled by TCP 3520 or the setSaveMap push.
		saveMapDialog
				.setTitle(getString(R.string.note))
				.setMessage(getString(R.string.home_map_save_map_tip))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						saveMapConfirmed = true;
						showTimeOutLoadingDialog();
						Robot.getMasterRequest().saveMemoryMap(AppCache.did, true);
					}
				}).
				setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						saveMapConfirmed = false;
						showTimeOutLoadingDialog();
						Robot.getMasterRequest().saveMemoryMap(AppCache.did, false);
					}
				});

		if (!isFinishing()) {
			if (!saveMapDialog.isShowing()) {
				saveMapDialog.show();
			}
		}
	}


	private void showSaveTipDialog() {
		RobotDialogBuilder robotDialog = new RobotDialogBuilder(this).create();

		String message = null;
		// The message depends on area versus wall editing.
		if (currentMode == 4) {
			message = getString(R.string.home_save_area_tip);
		} else {
			message = getString(R.string.home_save_wall_tip);
		}

		robotDialog.setTitle(getString(R.string.note)).
				setMessage(message).
				setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						saveAreaMapJava();
					}
				}).
				setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Cancel drops the drawing and leaves the editor.
						presenter.clearDrawing();
						if (currentMode == 4) {
							showAreaWidget();
						} else {
							onBackPressedWall();
						}
					}
				}).show();
	}

	private void showSpotWidget() {
		controlLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		areaWidget.setVisibility(View.VISIBLE);
		areaLayout.setVisibility(View.GONE);
		spotLayout.setVisibility(View.GONE);
		wallLayout.setVisibility(View.VISIBLE);
		areaEditLayout.setVisibility(View.GONE);
		// Unlike the other widget sets, spot passes true to setCleanMode.
		presenter.setCleanMode(currentMode, true);
		setWallVisibility();
		setTitleModeText(currentMode);
		handleWarn(9, 0);
		setSpotDetectListener();
	}


	private void showStatusTip(int status) {
		// Every status tip uses the success icon and hides the action button unless a case shows
		// it.
		tipLayout.setVisibility(View.VISIBLE);
		tipIcon.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.GONE);
		tipLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
		tipIcon.setImageResource(R.drawable.icon_success);
		switch (status) {
			case 2100: {
				// 2100 offers an end-task button and disables the controls; clickWarnButton acts
				// on it.
				tipText.setText(getString(R.string.fault_broken_go_home));
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(getString(R.string.home_warn_end_task));
				actionButton.requestFocus();
				setChargeButton(0);
				setButtonDisable();
				setPlayButton(0);
				break;
			}

			case 2101: {
				tipText.setText(getString(R.string.fault_broken_charing));
				setButtonEnable();
				setPlayButton(0);
				setChargeButton(3);
				break;
			}

			case 2102: {
				tipText.setText(getString(R.string.home_clean_ok_go_home));
				break;
			}

			case 2103: {
				tipText.setText(getResources().getString(R.string.home_status_charging));
				break;
			}

			case 2104: {
				tipText.setText(getResources().getString(R.string.home_status_recharge));
				break;
			}

			case 2105: {
				tipText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
				break;
			}

			case 2106: {
				tipText.setText(getString(R.string.fault_broken_charging_wait));
				break;
			}

			case 2107: {
				setWallWidget();
				tipText.setText(getString(R.string.fault_global_appoint_clean));
				break;
			}

			case 2108: {
				// 2108 and 2110 set a pending refresh and reapply the status, hiding the wall
				// button until a fault code 0 clears the flag.
				pendingSpotRefresh = true;
				refreshWorkMode(workStatus);
				tipText.setText(getString(R.string.fault_robot_relocalition_ing));
				break;
			}

			case 2109: {
				repeatCleaning = true;
				tipText.setText(getString(R.string.fault_robot_repeat_cleaning));
				break;
			}

			case 2110: {
				pendingWallRefresh = true;
				refreshWorkMode(workStatus);
				tipText.setText(getString(R.string.fault_robot_self_checking));
				break;
			}
			default:
				break;
		}
	}

	private void showTwiceTipDialog(final boolean enable) {
		String str = enable ? getString(R.string.home_dialog_enable_clean_twice) : getString(R.string.home_dialog_disable_clean_twice);
		RobotDialogBuilder robotDialog = new RobotDialogBuilder(this);
		robotDialog.create().
				setTitle(getString(R.string.note)).
				setMessage(str).
				setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Turning twice off also stops cleaning.
						if (enable) {
							setTwiceEnable(true);
						} else {
							setTwiceEnable(false);
							stopClean(ActivityHomeThreeHV.this);
						}
					}
				}).
				setNegativeButton(getString(R.string.cancel), null).show();
	}

	private void showWallWidget() {
		controlLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		areaWidget.setVisibility(View.VISIBLE);
		areaLayout.setVisibility(View.GONE);
		spotLayout.setVisibility(View.GONE);
		wallLayout.setVisibility(View.VISIBLE);
		areaEditLayout.setVisibility(View.GONE);
		presenter.setCleanMode(currentMode, false);
		setWallVisibility();
		setTitleModeText(currentMode);

		handleWarn(9, 0);
	}

	private void showWarningTip(int status) {
		// Warnings use the warn colour and icon; codes other than 2000 and 2003 keep the previous
		// text.
		tipLayout.setVisibility(View.VISIBLE);
		tipIcon.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.GONE);
		tipLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
		tipIcon.setImageResource(R.drawable.icon_warn);
		switch (status) {
			case 2000: {
				tipText.setText(getString(R.string.fault_handppen_dust_box_full));
				break;
			}

			case 2003: {
				tipText.setText(getString(R.string.fault_low_power_plan_dis));
				break;
			}

			default:
				break;
		}
	}

	private void sleepCurrentThread(long sleepTime) {
		try {
			// Interruption is printed and swallowed.
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void startAiObjectFoundFragment(AiObjectInfo info) {
		Intent intent = new Intent(this, ActivityAiObjectConfirm.class);
		intent.putExtra("AiObjectInfo", info);
		startActivity(intent);
	}

	private void startClean(Context context) {
		LogUtils.i("Robot/ActivityHome", "startClean -> mCurrentMode = " + currentMode + ", mCurrentWorkStatus = " + workStatus);
		// Command 1 starts. Modes 1 and 2 send device modes 2 and 1, 4 sends 6, 12 and 13 send 0,
		// 15 sends 5; 11, 16 and 17 send the rooms with 0, 1 and 2. Other modes send nothing.
		List<String> params = DeviceCommandDispatcher.getInstance().resetParams();
		params.add("" + AppCache.did);
		params.add(1 + "");
		switch (currentMode) {
			case 1: {
				setCleanModeJava(2, 1);
				break;
			}

			case 2: {
				setCleanModeJava(1, 1);
				break;
			}

			case 3: {
				// Spot needs a point set on the map first.
				float[] navPoint = presenter.getSettingNavigationPose();
				if (navPoint == null) {
					RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
					return;
				}
				setCleanNavigationModeJava(presenter.getMapHeadId(), 1,navPoint[0], navPoint[1]);
				break;
			}

			case 4: {
				// Area needs at least one selected area.
				if (presenter.getSelectedCount(false) == 0) {
					RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
					return;
				}

				setCleanModeJava(6, 1);

				break;
			}

			case 11: {
				setRoomClean(0, 1);
				break;
			}

			case 12:
			case 13: {
				setCleanModeJava(0, 1);
				break;
			}

			case 15: {
				setCleanModeJava(5, 1);
				break;
			}

			case 16: {
				setRoomClean(1, 1);
				break;
			}

			case 17: {
				setRoomClean(2, 1);
				break;
			}

			default:
				break;
		}
	}

	/**
	 * Opens the plan editor with the presenter's current map bytes; a null plan means a new one
	 * with id -1 and an empty name.
	 */
	private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan plan) {
		LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
		Intent intent = new Intent(mContext, ActivityCleanPlan.class);
		intent.putExtra("map_name", mapName);

		if (plan != null) {
			intent.putExtra("plan_name", plan.getPlanName());
			intent.putExtra("plan_id", plan.getRoomCleanPlanId());
		} else {
			intent.putExtra("plan_name", "");
			intent.putExtra("plan_id", -1);
		}
		intent.putExtra("global_data", presenter.getMapBytes());
		startActivity(intent);
	}

	/**
	 * Always plan id 1 with the all-plans label; the second argument goes in as the mode extra (1
	 * from the map list, 2 from the plan dialog).
	 */
	private void startCleanPlanAllActivity(String mapName, int roomId) {
		LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
		Intent intent = new Intent(mContext, ActivityCleanPlan.class);
		intent.putExtra("mode", roomId);
		intent.putExtra("map_name", mapName);
		intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
		intent.putExtra("plan_id", 1);
		intent.putExtra("global_data", presenter.getMapBytes());
		startActivity(intent);
	}

	/**
	 * Passes the last exception code, -1 if none was shown.
	 */
	private void startErrorActivity() {
		Intent intent = new Intent(mContext, ActivityError.class);
		intent.putExtra("faultCode", exceptionCode);
		startActivity(intent);
	}
    private int pendingAction;
    /**
     * Area clean flag from the latest status; addCleanPlan requires it to be 1.
     */
    private int areaCleanFlag = -1;
    private boolean pendingMapSwitch = false;
    /**
     * 开始历史清扫列表
     */
    private void startHistoryActivity() {
        // Stops thumbnail building while away; onResume turns it back on.
        needRefresh = false;
        if (null != handler && handler.hasMessages(MSG_INIT_MAP)) {
            handler.removeMessages(MSG_INIT_MAP);
        }
        Intent intent = new Intent(mContext, ActivityHistory.class);
        startActivity(intent);
    }

    /**
     * 开始计划清扫列表
     */
    private void startPlanListActivity() {
        if (null != handler && handler.hasMessages(MSG_INIT_MAP)) {
            handler.removeMessages(MSG_INIT_MAP);
        }
        needRefresh = false;
        Intent intent = new Intent(mContext, ActivityPlanList.class);
        CleanPlanInfo info = presenter.getCleanPlanInfo();
        if (info != null) {
            intent.putExtra("MapId", info.getMapHeadId());
            intent.putExtra("PlanId", info.getCurrentCleanPlanId());
        }
        startActivity(intent);
    }



    private void syncDeviceStatus() {
        // Only successful replies are used.
        if (mResponse.getResult() != 0) {
            return;
        }
        try {

            // areaCleanFlag is stored before the other reads, so it updates even if a later key is
            // missing; a missing key throws and skips handleWarn. waterlevel alone may be absent.
            areaCleanFlag = mResponse.getInfo().get("areaCleanFlag").getAsInt();
            int cleanTime = mResponse.getInfo().get("cleanTime").getAsInt();
            int battery = mResponse.getInfo().get("battary").getAsInt();
            int cleanSize = mResponse.getInfo().get("cleanSize").getAsInt();
            int chargeStatus = mResponse.getInfo().get("chargeStatus").getAsInt();
            int workMode = mResponse.getInfo().get("workMode").getAsInt();
            int cleanPerference = mResponse.getInfo().get("cleanPerference").getAsInt();
            int repeatClean = mResponse.getInfo().get("repeatClean").getAsInt();
            int mapHeadId = mResponse.getInfo().get("map_head_id").getAsInt();
            int type = mResponse.getInfo().get("type").getAsInt();
            int faultCode = mResponse.getInfo().get("faultCode").getAsInt();
            try {
                int waterLevel = mResponse.getInfo().get("waterlevel").getAsInt();
            } catch (Exception e) {
                LogUtils.e("Robot/ActivityHome", "waterLevel Exception :", e);
            }
            handleWarn(type, faultCode);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "syncDeviceStatus", e);
        }
    }

    /**
     * 取消广播监听器
     */
    private void unregisterNetworkReceiver() {
        // The listener is cleared before unregistering; an IllegalArgumentException from a
        // receiver that was not registered is logged.
        if (null != mNetChangeBroadcast) {
            mNetChangeBroadcast.setListener(null);
            try {
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException e) {
                LogUtils.e("Robot/ActivityHome", "unregisterReceiver Exception", e);
            }
        }
    }

    /**
     * @param chargeStatus 充电状态
     * @param battery      电量
     * @param cleanPerference
     */
    private void updateBatteryView(int chargeStatus, int battery, int cleanPerference) {
        // Example: battery 3 shows 75, a 0 to 4 level scaled by 25; 185 shows 85.
        if (chargeStatus == 1) {
            setChargeButton(true);
        } else {
            setChargeButton(false);
        }
        if (battery >= 100) {
            batteryText.setText(String.valueOf(battery - 100));
        } else {
            batteryText.setText(String.valueOf(battery * 100 / 4));
        }
    }

    /**
     * 更新缓存地图
     */
    private void updateCacheMapView() {
        // Runs on an io thread from initMap. A different device wipes the cached settings and maps
        // and remembers the new id; the same device queues its cached map as a 4015 message so a
        // map shows before live data.
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("Robot/ActivityHome", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        } else {
            Object cacheGlobal = SerializUtil.derializObject(mContext, "globalMap");
            if (cacheGlobal != null) {
                byte[] globalData = (byte[]) cacheGlobal;
                if (globalData.length > 0) {
                    LogUtils.i("Robot/ActivityHome", "updateGlobalMap cacheGlobal : " + globalData.length);
                    presenter.queueMessage(4015, globalData, 0);
                }
            }
        }
    }

    /**
     * 更新图标位置
     *
     * @param view      更新对象
     * @param x         x
     * @param y         y
     * @param isVirtual 为true时以图标底边中点对齐(x, y)
     */
    private void updateImageViewPosition(ImageView view, int x, int y, boolean isVirtual) {
        // Example: (300, 400) puts a marker at (275, 300) and a dot at (300, 400).
        if (isVirtual) {
            view.setX(x - (objectIconSize - pointSize) / 2);
            view.setY(y - objectIconSize);
        } else {
            view.setX(x);
            view.setY(y);
        }
    }

    /**
     * 更新界面
     */
    private void updateView(Integer... params) {
        // The pager passes the new page, which becomes mapIndex.
        if (null != params && params.length > 0) {
            mapIndex = params[0];
        }

        LogUtils.i("Robot/ActivityHome", "updateView mMapList : " + memoryMaps);
        if (null == memoryMaps || memoryMaps.isEmpty()) {
            emptyMapLayout.setVisibility(View.VISIBLE);
            mapListLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            enableButton.setText(R.string.home_new_map);
            lineImage.setVisibility(View.GONE);
        } else {
            mapListLayout.setVisibility(View.VISIBLE);
            emptyMapLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            enableButton.setText(R.string.home_clean_plan_enable);
            lineImage.setVisibility(View.VISIBLE);
            if (null != memoryMaps && memoryMaps.size() > 0) {
                // An out-of-range mapIndex keeps the previous name; an empty name falls back to
                // the default.
                if (mapIndex < memoryMaps.size()) {
                    currentMapName = memoryMaps.get(mapIndex).getMapName();
                }
                if (TextUtils.isEmpty(currentMapName)) {
                    mapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mapNameText.setText(currentMapName);
                }
            }
        }
        // The dot row is rebuilt every time.
        updatePointLayout();
    }
    /**
     * 接收TCP发送的二进制消息
     *
     * @param: cmd    命令类型
     * @param: buffer 二进制数据
     * @param: length 二进制数据长度
     */
    @Override
    public void NetBinaryMessage(int cmd, byte[] buffer, int length) {
        super.NetBinaryMessage(cmd, buffer, length);
        LogUtils.w("Robot/ActivityHome", "NetBinaryMessage -> cmd : " + cmd + ", length : " + length);
        // Every packet goes to the presenter first; the cases below add screen work.
        presenter.queueMessage(cmd, buffer, 0);
        switch (cmd) {
            case 4015:
                // 4015 ends both the timer poll and any queued MSG_UPDATE_DATA restart, and opens
                // the plan editor if a saved map is awaited.
                cancelGetMapTimer();
                handler.removeMessages(MSG_UPDATE_DATA);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPending) {
                            loadingPending = false;
                            CleanPlanInfo.RoomCleanPlan cleanPlan = new CleanPlanInfo.RoomCleanPlan(
                                1, "");
                            startCleanPlanActivity(currentMapName, cleanPlan, buffer);
                            dismissTelleZoDialog();
                        }
                        handler.removeMessages(MSG_TIME_OUT);
                        dismissLoadingDialog();
                    }
                });
                break;
            case 4016:
                Log.e("Robot/ActivityHome", "NetBinaryMessage: MAP_PUSH_GLOBAL_INFO");
                cancelGetMapTimer();
                if (loadingPending) {
                    dismissLoadingDialog();
                    loadingPending = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CleanPlanInfo.RoomCleanPlan cleanPlan = new CleanPlanInfo.RoomCleanPlan(
                                1, "");
                            startCleanPlanActivity(currentMapName, cleanPlan, buffer);
                            dismissTelleZoDialog();
                            dismissLoadingDialog();
                        }
                    });
                }
                break;
            case 4022:
                Log.e("Robot/ActivityHome", "onMemoryMapList: cmd=4022" + "  :  " + memoryMaps.size() + " , " + memoryMaps);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a pending switch opens the map dialog at mapIndex.
                        if (pendingMapSwitch) {
                            if (memoryMaps.size() > 0 && mapPager != null) {
                                mapPager.setCurrentItem(mapIndex);
                            }
                            pendingMapSwitch = false;
                            if (mapDialog != null && !mapDialog.isShowing()) {
                                mapDialog.show();
                            }
                            dismissLoadingDialog();
                        }
                    }
                });
                break;
            case 4021:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 4021 asks whether to save the new map.
                        showSaveMapDialog();
                    }
                });
                break;
        default:
            break;
        }
    }

    /**
     * 接收TCP发送的JSON二进制消息
     *
     * @param: cmd    命令类型
     * @param: json   JSON字符串
     * @param: buffer 二进制数据
     * @param: length 二进制数据长度
     */
    @Override
    public void NetJsonBinaryMessage(int cmd, String json, byte[] buffer, int length) {
        super.NetJsonBinaryMessage(cmd, json, buffer, length);
        try {
            Gson gson = new Gson();
            Response mapResponse = gson.fromJson(json, Response.class);
            // The task id keys the image; the decoded bitmap is saved per device and task, then
            // the map pager is refreshed.
            long taskid = mapResponse.getInfo().get("taskid").getAsInt();
            Bitmap mapBitmap = BitmapFactory.decodeByteArray(buffer, 0, length);
            LogUtils.i("Robot/ActivityHome", "NetJsonBinaryMessage -> taskId : " + taskid + ", length : " + length);
            if (imageLoader == null) {
                imageLoader = new ImageLoader(this);
            }
            imageLoader.saveBitmap(AppCache.did, taskid, mapBitmap);
            handler.sendEmptyMessage(MSG_NOTIFY);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "get Map Exception", e);
        }
    }

    /**
     * 接收TCP发送的json消息
     *
     * @param cmd
     * @param json
     */
    @Override
    public void NetJsonMessage(int cmd, String json) {
        super.NetJsonMessage(cmd, json);
        // No parsed response, no handling.
        if (null == mResponse) {
            return;
        }
        switch (cmd) {
            case 3016:
                LogUtils.i("Robot/ActivityHome", "DEVICE_CONTROL_UNLOCK");
                AppCache.isConnected = false;
                break;
            case 3015:
                if (mResponse.getResult() == 0) {
                    // On a successful device select, status, map and wlan info are requested; a
                    // failure selects again.
                    NativeCaller.GetdeviceGlobalInfo(AppCache.did);
                    NativeCaller.GetDeviceWorkStatus();
                    getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                    NativeCaller.DeviceGetWlanInfo();
                } else {
                    LogUtils.i("Robot/ActivityHome", "SelectedDeviceId AppCache.did : " + AppCache.did);
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
                break;
            case 3022:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;
            case 3041:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                    workStatus = -1;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                        }
                    });
                }
                break;
            case 3003:
                if (mResponse.getResult() == 0) {
                    JsonObject info = mResponse.getInfo();
                    LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->DeviceSyncWlanInfo:" + info);
                    String ssid = info.get("ssid").getAsString();
                    // TCP only starts when the device's SSID matches the phone's; the controller
                    // is made once and later re-addressed.
                    if (TextUtils.isEmpty(ssid)) return;
                    String mCurrentSsid = new NetworkUtil(mContext).getSSID();
                    LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->mCurrentSsid:" + mCurrentSsid);
                    if (TextUtils.isEmpty(mCurrentSsid) || !ssid.equals(mCurrentSsid)) return;
                    String ipaddr = info.get("ipaddr").getAsString();
                    int port = info.get("port").getAsInt();
                    if (null == tcpController) {
                        TcpController.init(this, ipaddr, port);
                        tcpController = TcpController.getInstance();
                        tcpController.setOnConnectedListener(this);
                        tcpController.start();
                    } else {
                        tcpController.setAddress(info.get("ipaddr").getAsString(), info.get("port").getAsInt());
                        tcpController.start();
                    }
                    LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->isConnect:" + tcpController.isConnect());
                }
                break;
            case 3500:
                syncDeviceStatus();
                break;
            case 3005:
                try {
                    // Successful records are parsed and cached; a failed reply asks again.
                    if (mResponse.getResult() == 0) {
                        JsonObject info = mResponse.getInfo();
                        parseRecordInfo(info);
                        String recordString = info.toString();
                        SerializUtil.serializ(recordString, mContext, "historyMap");
                    } else {
                        getHistoryInfo();
                    }
                } catch (Exception e) {
                    LogUtils.e("Robot/ActivityHome", "clean info Exception : ", e);
                }
                break;
            case 3009:
                handler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                break;
            case 3522:
                if (mResponse.getResult() == 0) startClean(this);
                break;
            case 3010:
                if (mResponse.getResult() == 0)
                    cancelStopCleanTimer();
                break;
            case 3011:
                if (mResponse.getResult() == 0)
                    cancelStopCleanTimer();
                break;
            case 3013:
                if (mResponse.getResult() == 0)
                    cancelStopCleanTimer();
                break;
            case 3027:
                int volumeResult = mResponse.getResult();
                if (volumeResult == 0) {
                    int currentWorkMode;
                    // The switch still shows the state from before the command. Mode 1 is stored
                    // when it is unchecked, and the switch is flipped afterwards on the UI thread.
                    // This screen's layout has no such switch (voiceSwitch stays null): then 1 is stored.
                    if (voiceSwitch == null || !voiceSwitch.isChecked()) {
                        currentWorkMode = 1;
                    } else {
                        currentWorkMode = 0;
                    }
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", currentWorkMode);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (voiceSwitch != null)
                                voiceSwitch.setChecked(!voiceSwitch.isChecked());
                        }
                    });
                }
                break;
            case 3035:
                mResponse.getResult();
                break;
            case 3505:
                handler.removeMessages(MSG_TIME_OUT);
                if (mResponse.getResult() == 0) {
                    dismissCleanPlanDialog();
                    dismissMapDialog();
                    // A selected plan closes the dialogs and polls the map with type 2048.
                    getGlobalMapData(2048);
                    dismissTelleZoDialog();
                }
                dismissLoadingDialog();
                break;
            case 3506:
                handler.removeMessages(MSG_TIME_OUT);
                if (mResponse.getResult() == 0) {
                    dismissFirstCleanDialog();
                    getGlobalMapData(2048);
                    // pendingAction 2 also opens a new plan editor after the select.
                    if (pendingAction == 2) {
                        startCleanPlanActivity(currentMapName, null);
                    }
                }
                dismissLoadingDialog();
                break;
            case 3501:
                handler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                // 3501 parses with a forced clear and 3502 without.
                setAreaInfoResult();
                try {
                    doParseAreaInfo(true);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActivityHome", "doParseWallData", e);
                }
                break;
            case 3502:
                handler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(false);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActivityHome", "doParseAreaInfo", e);
                }
                break;
            case 3504:
                if (mResponse.getResult() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                        }
                    });
                } else {
                    getGlobalMapData(2048);
                }
                break;
            case 3044:
                mResponse.getResult();
                break;
            case 3508:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (mResponse.getResult() == 0) {
                            handler.removeMessages(MSG_TIME_OUT);
                            dismissCleanPlanDialog();
                            dismissMapDialog();
                            dismissTelleZoDialog();
                            try {
                                // ctrl_type 2 is a delete: the entry at mapIndex leaves both lists
                                // and mapIndex is clamped.
                                int ctrl_type = mResponse.getInfo().get("ctrl_type").getAsInt();
                                if (ctrl_type == 2) {
                                    mapInfoList.remove(mapIndex);
                                    memoryMaps.remove(mapIndex);
                                    if (mapIndex >= memoryMaps.size()) {
                                        mapIndex = Math.max(0, memoryMaps.size() - 1);
                                    }
                                    mapAdapter.notifyDataSetChanged();
                                    if (mapInfoList.size() < 1) {
                                        SerializUtil.deleteCacheFile(mContext, "memoryMap");
                                    }

                                }
                                getGlobalMapData(2048);
                                dismissLoadingDialog();
                            } catch (Exception e) {
                                Log.e("Robot/ActivityHome", "DeviceRsp.MapIdSelectMapPlan : Exception " + e);
                            }
                        }
                    }
                });
                break;
            case 3517:
                dismissLoadingDialog();
                break;
            case 3521:
                dismissLoadingDialog();
                break;
            case 3520:
                if (mResponse.getResult() == 0) {
                    // Keeping the map awaits its data to open the plan editor; dropping it just
                    // closes the dialogs.
                    if (saveMapConfirmed) {
                        saveMapConfirmed = false;
                        currentMapName = "";
                        loadingPending = true;
                        getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                        dismissSaveMapDialog();
                    } else {
                        dismissSaveMapDialog();
                        dismissLoadingDialog();
                    }
                } else {
                    dismissLoadingDialog();
                }
                break;
            default:
                break;
        }
    }

    public void addImageView(AIObjectBean aiObjectBean) {

            ImageView imageView = new ImageView(mContext);
            // The dot plays an animation-list drawable at (x, y), then addImageViewPending adds
            // the marker above it.
            imageView.setImageResource(R.drawable.object_animlist);
            ((AnimationDrawable)imageView.getDrawable()).start();
            mapLayout.addView(imageView);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height  = layoutParams.width = pointSize;
            imageView.setLayoutParams(layoutParams);

            int imageX = aiObjectBean.getX();
            int imageY = aiObjectBean.getY();
            updateImageViewPosition(imageView,imageX,imageY,false);
            aiObjectBean.setImageView(imageView);
            addImageViewPending(aiObjectBean);
            // The list keeps the first bean for each id.
            if(aiObjectList.size() >0 ){
                // 只添加列表中尚无相同id的对象
                boolean canAdd = true ;
                for (int i = 0; i<aiObjectList.size() ;i++) {
                    if( aiObjectList.get(i).getId()== aiObjectBean.getId()){
                        canAdd = false ;
                        break;
                    }
                }
                if(canAdd)
                    aiObjectList.add(aiObjectBean);
            }else{
                aiObjectList.add(aiObjectBean);
            }


    }
    private ImageView backImage, mapEditImage;

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered here to pair with registerNetworkReceiver in onResume.
        unregisterNetworkReceiver();
        // reserveHook here pairs with reserveHookAlt in onResume.
        presenter.reserveHook();
    }

    @Override
    public void onStop() {
        super.onStop();
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                // The current map bytes are saved on an io thread for updateCacheMapView to load
                // next time.
                byte[] mapBytes = presenter.getMapBytes();
                if (mapBytes != null && mapBytes.length > 0) {
                    SerializUtil.serializ(mapBytes, mContext, "globalMap");
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        if (tcpController != null) {
            tcpController.stop();
        }
    }

    @Override
    public void onResponse(int seq, int cmd, String data) {
        super.onResponse(seq, cmd, data);
        Log.i(TAG, "onResponse: cmd: " + seq +" , code: "+ cmd + " , " + data);
        // seq 208 closes the loading dialog, 201 is a lock reply and 101 with 9 an expired
        // account.
        switch (seq){
            case 208:
                dismissLoadingDialog();
                break;
            case 201:
                lockAtDeviceResponseJava(cmd, data);
                break;
            case 101:
                if (cmd == 9) {
                    accountExpiredJava();
                }
                break;
        }
    }

    @Override
    public void onPushMessage(String msgId, String data) {
        super.onPushMessage(msgId, data);
        try {
            // A push for another device stops here; if parsing fails the push is still handled.
            JsonObject data1 = new JsonParser().parse(data).getAsJsonObject();
            int did = data1.get("did").getAsInt();
            if (did != AppCache.did) return;
        } catch (Exception e) {
            Log.e(TAG, "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e(TAG, "onPushMessege: 11 --->>tag ; " + msgId + " , " + data);
        if (TextUtils.equals(msgId, "status") || TextUtils.equals(msgId, "get_status")) {
            DeviceCurrentStatus status = new Gson().fromJson(data, DeviceCurrentStatus.class);
            if (status == null) return;
            // A status push shows the device answered, so lock renewals stop.
            if (handler.hasMessages(MSG_LOCK_DEVICE)) {
                handler.removeMessages(MSG_LOCK_DEVICE);
            }
            areaCleanFlag = status.getAreaCleanFlag();
            refreshStatus(status.getCleanTime(),status.getBattary(),status.getCleanSize(),status.getChargeStatus(),
                    status.getWorkMode(),status.getCleanPerference(),status.getRepeatClean(),status.getWaterlevel(),status.getDustBox_type(),
                    status.getMop_type(),status.getType(),status.getFaultCode(),status.getDid());
        }else if(TextUtils.equals(msgId,"lock_device")){
            lockAtDeviceResponseJava(0, data);
        }else if (TextUtils.equals(msgId,"sweeper-robot-center/off_line")){
            offLineResponseJava(data);
        }else if (TextUtils.equals(msgId,"sweeper-robot-center/on_line")){
            onLineResponseJava(data);
        }else if(TextUtils.equals(msgId, "set_mode") || TextUtils.equals(msgId, "set_navigation")){
            Log.i(TAG, "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION ");
            dismissLoadingDialog();
        }else if(TextUtils.equals(msgId,"selectMapPlan")){
            Log.i(TAG, "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(data);
        }else if(TextUtils.equals(msgId,"noticeSaveMap")){
            Log.i(TAG, "onPushMessege: ---->> 记忆地图保存  推送    ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });

        }else if(TextUtils.equals(msgId,"setSaveMap")){
            Log.i(TAG, "onPushMessege: ---->> 记忆地图保存    ");
            dismissSaveMapDialog();
            // After a kept save the next map data opens the plan editor and cleaning stops.
            if (saveMapConfirmed) {
                saveMapConfirmed = false;
                loadingPending = true;
                getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                this.stopClean(this.mContext);
            }else {
                this.dismissLoadingDialog();
            }
        }else if(TextUtils.equals(msgId, "set_preference")){
            dismissLoadingDialog();
        }else if(TextUtils.equals(msgId, "device_ctrl")){
            dismissLoadingDialog();
        }else if(TextUtils.equals(msgId, "set_area")){
            dismissLoadingDialog();
            setAreaInfoResult(0, data);
        }else if(TextUtils.equals(msgId, "set_virwall")){
            dismissLoadingDialog();
            setAreaInfoResult(0, data);
        }else if(TextUtils.equals(msgId, "get_time")){
            getDeviceTimeResponseJava(data);
        }else if(TextUtils.equals(msgId, "upgrade_packet_info")){
            getUpgradePacketInfoResponseJava(data);
        }else if (TextUtils.equals(msgId,"getAIState")){
            getAiStateResponse(data);
        }else if (TextUtils.equals(msgId,"setAIState")){
            setAiStateResponse(data);
        }else if (TextUtils.equals(msgId,"Find_object")){
            parseObjectFindData(data);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        initData();
        // Unknown status until the next push, so refreshWorkMode redoes its work.
        workStatus = -1;
        presenter.reserveHookAlt();
        controlStatusText = "请求控制权:" + AppCache.did + "\n" + controlStatusText;

        // The binary listener is set on each resume as well as in initMap.
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        needRefresh = true;

        // Another device was chosen while away: reset the map and mark auto.
        if (lastDid != AppCache.did) {
            lastDid = AppCache.did;
            LogUtils.i(TAG, "reselected DeviceId : " + lastDid);
            presenter.resetMap();
            setCleanModeFlag(12);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onReceiveData(byte[] data, int size) {
        // size is used as a type code: 1002 carries a capture image, 1003 an SSID/IP string.
        if (size == 1002) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Message message = new Message();
                message.what = MSG_SHOW_CAPTURE;
                message.obj = bitmap;
                handler.sendMessage(message);
            } else {
                LogUtils.e(TAG, "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (size == 1003) {
            String deviceSSIDIPString = new String(data, 0, data.length);
            LogUtils.e(TAG, "GetDeviceSSIDIP->string:" + deviceSSIDIPString);
            Message message = new Message();
            message.what = 4;
            message.obj = deviceSSIDIPString;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onRoomEnableInfo(int type, int roomNum, HashSet<Byte> roomId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "onRoomEnableInfo : size:" + roomNum + " mSelectRoomSet: " + selectedRoomIds.size());
                // The selection is replaced by the rooms the map reports; zero rooms leaves it
                // empty and the mode unchanged.
                selectedRoomIds.clear();
                if (roomNum > 0) {
                    selectedRoomIds.addAll(roomId);
                    // Auto becomes room select unless a save prompt set roomEnableRequested;
                    // scrubbing and edge become their room variants.
                    if (currentMode == 12 && !roomEnableRequested) {
                        currentMode = 11;
                        setTitleModeText(currentMode);
                    } else if (currentMode == 1) {
                        currentMode = 16;
                    } else if (currentMode == 2) {
                        currentMode = 17;
                    }
                    presenter.setCleanMode(currentMode, false);
                }
                roomEnableRequested = false;
            }
        });
    }

    @Override
    public void onUpdateCleanPlanList(int method, List<CleanPlanInfo.RoomCleanPlan> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> plans = new ArrayList<>();
                // Plan id 1 is the all-rooms plan, which has its own text, so it is left out of
                // the list; method 1 colours that text with the theme.
                for (CleanPlanInfo.RoomCleanPlan plan : list) {
                    if (plan.getRoomCleanPlanId() != 1) {
                        plans.add(plan);
                    }
                }
                if (allCleanText != null) {
                    if (method == 1) {
                        allCleanText.setTextColor(getResources().getColor(R.color.text_theme));
                    } else {
                        allCleanText.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }
                cleanPlanAdapter.setPlans(plans, method);
                cleanPlanAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The given list is stored as is and shared with the delete replies; the title
                // takes the name of the entry matching the current head id, the last match if
                // several.
                mapInfoList = mapInfos;
                int headId = presenter.getMapHeadId();
                if (mapInfos != null && mapInfos.size() > 0) {
                    for (CleanPlanInfo.MapInfo info : mapInfos) {
                        if (info.getMapHeadId() == headId) {
                            homeMapText.setText(info.getMapName());
                        }
                    }
                } else {
                    homeMapText.setText(getString(R.string.home_map_name));
                }
                mapAdapter.setMapInfos(mapInfos, headId);
                mapAdapter.notifyDataSetChanged();
                mapManagePagerAdapter.notifyDataSetChanged();
            }
        });
    }
    private int objectListMode = 0;

    @Override
    public void onObjectList(List<AIObjectBean> list, int flag) {
        runOnUiThread(new Runnable() {
            private void removeObjectViews(AIObjectBean bean) {
                int iconIndex = mapLayout.indexOfChild(bean.getMarkerView());
                if (iconIndex > -1) {
                    mapLayout.removeViewAt(iconIndex);
                }
                int labelIndex = mapLayout.indexOfChild(bean.getImageView());
                if (labelIndex > -1) {
                    mapLayout.removeViewAt(labelIndex);
                }
                mapLayout.requestLayout();
            }

            @Override
            public void run() {
                // While AI is off every marker is removed and the list is emptied at once. The view
                // removals are posted, so they run after the clear, using the beans captured by
                // each lambda.
                if (aiEnabled == 0) {
                    for (AIObjectBean bean : aiObjectList) {
                        mapLayout.post(() -> removeObjectViews(bean));
                    }
                    aiObjectList.clear();
                    return;
                }
                Log.i(TAG, "onObjectList: list "+list);
                Log.i(TAG, "onObjectList: mAiObjectList "+aiObjectList);
                // A null list or one smaller than what is shown removes every marker, and they are
                // rebuilt from the new list.
                if (aiObjectList != null && (list == null || aiObjectList.size() > list.size())) {
                    for (int i = 0; i < aiObjectList.size(); i++) {
                        if (objectNotificationLayout.getVisibility() == View.VISIBLE && aiObjectInfo != null && aiObjectInfo.getObject_id() == aiObjectList.get(i).getId() && aiObjectInfo.getConfirm() == 0) {
                            objectNotificationLayout.setVisibility(View.GONE);
                        }
                        mapLayout.removeView(aiObjectList.get(i).getImageView());
                        mapLayout.removeView(aiObjectList.get(i).getMarkerView());
                    }
                    aiObjectList.clear();
                }

                if (list != null) {
                    // No markers are drawn while the presenter reports isAreaEditing false.
                    if (!presenter.isAreaEditing()){
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Log.i(TAG, "onObjectList: "+list.get(i));
                        boolean newObject = true;
                        boolean isMove = false;
                        if (aiObjectList != null) {
                            for (int j = 0; j < aiObjectList.size(); j++) {
                                // An existing id takes the new fields; a type change removes its
                                // views and adds fresh ones.
                                if (list.get(i).getId() == aiObjectList.get(j).getId()) {
                                    boolean typeChanged = list.get(i).getTypeId() != aiObjectList.get(j).getTypeId();
                                    aiObjectList.get(j).setConfirm(list.get(i).getConfirm());
                                    aiObjectList.get(j).setId(list.get(i).getId());
                                    aiObjectList.get(j).setCustomName(list.get(i).getCustomName());
                                    aiObjectList.get(j).setTypeId(list.get(i).getTypeId());
                                    aiObjectList.get(j).setImageUrl(list.get(i).getImageUrl());
                                    newObject = false;
                                    if (typeChanged) {
                                        isMove = true;
                                        mapLayout.removeView(aiObjectList.get(j).getImageView());
                                        mapLayout.removeView(aiObjectList.get(j).getMarkerView());
                                    }
                                    break;
                                }
                            }
                        }

                        if (newObject || isMove) {
                            addImageView(list.get(i));
                        }
                    }
                    // 更新 图标
                    if (aiObjectList != null) {
                        // Reviewed objects (confirm 1) get the reviewed marker icon.
                        for (int k = 0; k < aiObjectList.size(); k++) {
                            if (aiObjectList.get(k).getConfirm() == 1) {
                                aiObjectList.get(k).getMarkerView().setImageResource(R.drawable.ic_object_reviewed);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void setListeners() {
        // The map dialog's buttons get this listener in initTelleZoDialog instead.
        backButton.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        mapTextLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        powerModeLayout.setOnClickListener(this);
        planLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        homeMoreLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        areaImage.setOnClickListener(this);
        spotImage.setOnClickListener(this);
        wallImage.setOnClickListener(this);
        areaEditImage.setOnClickListener(this);
        mapLocationImage.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        notificationSeeText.setOnClickListener(this);
        aiObjectShowImage.setOnClickListener(this);
    }

    @Override
    public void setSelect(byte itemNum, boolean s) {
        // Room ids are boxed into the set; removing an absent id does nothing.
        if (s) {
            selectedRoomIds.add(itemNum);
        } else {
            selectedRoomIds.remove(itemNum);
        }
        Log.e(TAG, "setSelect:   " + selectedRoomIds);
    }

    public void stopClean(Context activityHome) {
        LogUtils.i(TAG, "stopClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        // Command 0 stops: 12 and unlisted modes send 0, 15 sends 5, 1 and 2 send 2 and 1, 4 sends
        // 6, and spot sends navigation at (1100, 1100).
        List args = DeviceCommandDispatcher.getInstance().resetParams();
        args.add("" + AppCache.did);
        args.add("0");
        switch (currentMode) {
            case 12:
                setCleanModeJava(0, 0);
                break;
            case 15:
                setCleanModeJava(5, 0);
                break;
            case 1:
                setCleanModeJava(2, 0);
                break;
            case 2:
                setCleanModeJava(1, 0);
                break;
            case 3:
                args.add("1100");
                args.add("1100");
                setCleanNavigationModeJava(presenter.getMapHeadId(), 0, 1100f, 1100f);
                break;
            case 4:
                setCleanModeJava(6, 0);
                break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

    public void updatePointLayout() {
        // One dot per saved map; the dot at mapIndex uses the selected shape.
        pointLayout.removeAllViews();
        int length = memoryMaps.size();
        for (int i = 0; i < length; i++) {
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams layoutParams;
            int width = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int margin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            if (i == mapIndex) {
                image.setLayoutParams(new ViewGroup.LayoutParams(width, width));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width, width));
                image.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                image.setLayoutParams(new ViewGroup.LayoutParams(width, width));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width, width));
                image.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            pointLayout.addView(image, layoutParams);
        }
    }
    private Boolean waterOn = true;

    private void setAreaInfoResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Like setAreaInfoResult(int, String) but reads mResponse and workStatus and
                // restarts on cleanAfterExit.
                if (mResponse.getResult() == 0) {
                    LogUtils.e("Robot/ActivityHome", "setAreaInfoResult -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
                    if (workStatus == 25 || workStatus == 27) {
                        currentMode = 2;
                        showWallWidget();
                    } else if (workStatus == 14 || workStatus == 7 || workStatus == 9) {
                        currentMode = 3;
                        showWallWidget();
                    } else if (workStatus == 35 || workStatus == 30 || workStatus == 31) {
                        currentMode = 4;
                        areaWidgetEnabled= false;
                        showAreaWidget();
                    } else if (workStatus == 36 || workStatus == 37) {
                        currentMode = 1;
                        showWallWidget();
                    } else {
                        currentMode = 12;
                        showAllWidget();
                    }
                    presenter.setCleanMode(currentMode, false);
                    if (cleanAfterExit) {
                        startClean(mContext);
                    }
                }
            }
        });
    }


    private void exitPlanEditMode(LinearLayout addPlanBtn,LinearLayout cleanPlanBtn, View view) {
        cleanPlanAdapter.setDeleteMode(false);
        addPlanBtn.setVisibility(View.VISIBLE);
        cleanPlanBtn.setVisibility(View.GONE);
        cleanPlanAdapter.notifyDataSetChanged();
    }
    private void addCleanPlan(LinearLayout addPlanBtn,LinearLayout cleanPlanBtn, View view) {

        int enableFlag = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (enableFlag == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }

        // New plans need memory maps on, areaCleanFlag 1 and fewer than 5 plans.
        if (areaCleanFlag != 1){
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }


        List<CleanPlanInfo.RoomCleanPlan> plans = cleanPlanAdapter.getPlans();
        if (plans != null && plans.size() >= 5) {
            RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
            return;
        }
        cleanPlanAdapter.setDeleteMode(false);
        addPlanBtn.setVisibility(View.VISIBLE);
        cleanPlanBtn.setVisibility(View.GONE);
        //如果以上任意一步不成功，都不会去到清扫规划的详情界面
        startCleanPlanActivity(homeMapText.getText().toString(), null);
        dismissCleanPlanDialog();

    }

    //更新界面Imageview的位置
    private void updateImageViewPosition(AIObjectBean objectBean) {
        if (aiObjectList == null || objectBean == null) {
            return;
        }
        // Only a bean already in the list moves; the dot goes to (x, y) and the marker is offset
        // as in the ImageView overload.
        for (int i = 0; i < aiObjectList.size(); i++) {
            AIObjectBean bean = aiObjectList.get(i);
            if (bean.getId() == objectBean.getId()){
                bean.setX(objectBean.getX());
                bean.setY(objectBean.getY());

                bean.getImageView().setX(objectBean.getX());
                bean.getImageView().setY(objectBean.getY());

                bean.getMarkerView().setX(objectBean.getX() - (objectIconSize - pointSize)/2);//point为原点，需要做偏移
                bean.getMarkerView().setY(objectBean.getY() - objectIconSize);
                break;
            }
        }
    }

    private void clearMapBitmap(String mapName) throws Exception {
        // The name argument is not used; the map background is cleared.
        presenter.setBackground((Drawable)null);
    }

    private void setChargeButton(int status) {
        // 0 recharge, 1 cancel charge, 2 pause, 3 recharge disabled; 4 picks 3 while charging
        // (chargeStatus 1) and 0 otherwise.
        switch (status) {
            case 0:
                chargeIcon.setImageResource(R.drawable.home_charge);
                chargeText.setText(getString(R.string.home_status_recharge));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1f);
                chargeText.setAlpha(1f);
                break;
            case 1:
                chargeIcon.setImageResource(R.drawable.home_charge);
                chargeText.setText(getString(R.string.home_status_cancel_charge));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1f);
                chargeText.setAlpha(1f);
                break;
            case 2:
                chargeIcon.setImageResource(R.drawable.home_stop);
                chargeText.setText(getString(R.string.home_status_pause));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1f);
                chargeText.setAlpha(1f);
                break;
            case 3:
                chargeIcon.setImageResource(R.drawable.home_charge);
                chargeText.setText(getString(R.string.home_status_recharge));
                chargeLayout.setClickable(false);
                chargeIcon.setAlpha(0.5f);
                chargeText.setAlpha(0.5f);
                break;
            case 4:
                if (chargeStatus == 1) {
                    setChargeButton(3);
                } else setChargeButton(0);
                break;
        }
    }

    //设置水量开关
    private void setWaterSwitch(int timesControl, Boolean isOpen) {
        // The last three tap times shift left; the action runs only when the oldest is within 1000
        // ms. Example: taps at 0, 400 and 800 ms act on the third; at 0, 600 and 1200 they do not.
        // The array is then reset to timesControl zeros.
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
        timestamps[timestamps.length - 1] = SystemClock.uptimeMillis();
        if (timestamps[0] < (SystemClock.uptimeMillis() - 1000)) {
            return;
        }
        timestamps = new long[timesControl];
        // true turns water off with level 10, false on with level 11; the bar returns to 0 either
        // way.
        if (isOpen) {
            setDevicePreferenceJava(2, 10);
            waterSeekBar.setProgress(0);
            Toast.makeText(ActivityHomeThreeHV.this, "水量关闭", Toast.LENGTH_SHORT).show();
            waterOn = false;
        } else {
            setDevicePreferenceJava(2, 11);
            Toast.makeText(ActivityHomeThreeHV.this, "水量打开", Toast.LENGTH_SHORT).show();
            waterSeekBar.setProgress(0);
            waterOn = true;
        }
    }

    private void startCleanPlanActivity(String bitmapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan, byte[] globalData) {
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", bitmapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());

        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }

        // Uses the given map bytes, not the presenter's.
        intent.putExtra("global_data", globalData);
        startActivity(intent);
    }
    private void saveMapBitmap(MemoryMap map, Bitmap mapView) {
        Log.i("Robot/ActivityHome", "onBitmapReady: ----- " + mapView);

        if (mapView != null) {
            ImageLoader imageLoader = new ImageLoader(this);
            // Saved under AppCache.devId and the map id; a null bitmap is only logged.
            imageLoader.saveMemoryBitmap(AppCache.devId, map.getmMapId(), mapView);
        } else
            Log.i("Robot/ActivityHome", "onBitmapReady: bitmap null----- " + mapView);
    }

    private void refreshCacheMapAsync(ObservableEmitter e) throws Exception {
        updateCacheMapView();
        // Sleeps 2 s on the io thread before emitting, which clears the map background on the main
        // thread.
        sleepCurrentThread(2000L);

        e.onNext("");
    }

    private void enterPlanEditMode(LinearLayout addPlanBtn,LinearLayout cleanPlanBtn, View view) {
        addPlanBtn.setVisibility(View.GONE);
        cleanPlanBtn.setVisibility(View.VISIBLE);
        cleanPlanAdapter.setDeleteMode(true);
        cleanPlanAdapter.notifyDataSetChanged();
    }
    //设置风力开关
    private void setFanSwitch(int timesControl, Boolean isOpen) {
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
        timestamps[timestamps.length - 1] = SystemClock.uptimeMillis();
        if (timestamps[0] < (SystemClock.uptimeMillis() - 1000)) {
            return;
        }
        timestamps = new long[timesControl];
        // true turns the fan off with preference 0, false on at the lowest level 1.
        if (isOpen) {
            setDevicePreferenceJava(1, 0);
            fanSeekBar.setProgress(0);
            Toast.makeText(ActivityHomeThreeHV.this, "风力关闭", Toast.LENGTH_SHORT).show();
            fanOn = false;
        } else {
            Toast.makeText(ActivityHomeThreeHV.this, "风力打开", Toast.LENGTH_SHORT).show();
            setDevicePreferenceJava(1, 1);
            fanSeekBar.setProgress(0);
            fanOn = true;
        }
    }

    private void onCleanModeItemClick(AdapterView parent, View view, int position, long id) {
        clickCleanMode(position);
    }

    private void confirmDeletePlan(LinearLayout addPlanBtn, LinearLayout cleanPlanBtn, int position) {
        addPlanBtn.setVisibility(View.VISIBLE);
        cleanPlanBtn.setVisibility(View.GONE);
        // Restores the bars but leaves the adapter in delete mode, then confirms the delete for
        // the tapped position.
        cleanPlanAdapter.setDeleteMode(true);
        cleanPlanAdapter.notifyDataSetChanged();
        dismissCleanPlanDialog();
        showDeletePlanDialog(position);

    }

    /**
     * Room rectangle taps and missing room info are ignored here.
     */
    @Override
    public void clickRoomRect(int[] ints, byte b, int i) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    private void onCleanAllPlansClick(LinearLayout addPlanBtn, LinearLayout cleanPlanBtn, View view) {
        // In delete mode the tap edits the all-rooms plan; otherwise plan 1 is selected for the
        // current map under a 10 s timeout.
        if (cleanPlanAdapter.isDeleteMode()) {
            cleanPlanAdapter.setDeleteMode(false);
            addPlanBtn.setVisibility(View.VISIBLE);
            cleanPlanBtn.setVisibility(View.GONE);
            startCleanPlanAllActivity(homeMapText.getText().toString(), 2);
            dismissCleanPlanDialog();
        } else {
            showLoadingDialog();
            weakHandler.sendEmptyMessageDelayed(MSG_TIME_OUT,10000);
            int mapId = presenter.getMapHeadId();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 1, 1);
        }
    }

    private void onCleanPlanItemClick(LinearLayout addPlanBtn, LinearLayout cleanPlanBtn, AdapterView parent, View view, int position, long id) {
        LogUtils.i("Robot/ActivityHome", "onItemClick : " + position);
        // In delete mode the tap edits that plan; otherwise its plan id is selected for the
        // current map.
        if (cleanPlanAdapter.isDeleteMode()) {
            cleanPlanAdapter.setDeleteMode(false);
            addPlanBtn.setVisibility(View.VISIBLE);
            cleanPlanBtn.setVisibility(View.GONE);
            CleanPlanInfo.RoomCleanPlan roomCleanPlan = cleanPlanAdapter.getPlans().get(position);
            startCleanPlanActivity(homeMapText.getText().toString(), roomCleanPlan);
            dismissCleanPlanDialog();
        } else {
            showLoadingDialog();
            weakHandler.sendEmptyMessageDelayed(MSG_TIME_OUT,10000);
            int mapId = presenter.getMapHeadId();
            CleanPlanInfo.RoomCleanPlan roomCleanPlan = cleanPlanAdapter.getPlans().get(position);
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, roomCleanPlan.getRoomCleanPlanId(), 1);
        }
    }

    private void onCleanPlanDialogCancel(LinearLayout addPlanBtn, LinearLayout cleanPlanBtn, DialogInterface dialog) {
        // Cancelling resets delete mode and the bars.
        cleanPlanAdapter.setDeleteMode(false);
        addPlanBtn.setVisibility(View.VISIBLE);
        cleanPlanBtn.setVisibility(View.GONE);
        dismissCleanPlanDialog();

    }
}
