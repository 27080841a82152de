/*
 * Runs the home screen for the robot whose id is AppCache.did: it sends clean, pause, stop, charge
 * and preference commands through Robot.getMasterRequest() and redraws the screen from the
 * replies. onPushMessage sorts replies by tag. A status reply goes through postRefreshStatus to
 * refreshStatus on the UI thread, which stores workStatus and faultCode and then runs handleWarn,
 * refreshWorkMode and refreshPowerMode. Map bytes from onBinaryData are queued into the
 * RobotMapApi held in mapController, which reports rooms, AI objects and stored maps back through
 * the listener methods. Most methods branch on the shared currentMode and workStatus, and
 * workStatus reads -1 until a status arrives.
 */
package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import adapter.RoomCleanAdapter;
import app.dialog.RobotThreeDialogBuilder;
import io.reactivex.disposables.Disposable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import app.adapter.CleanPlanAdapter;
import app.adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;
import app.mapapi.RobotMapApi;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.content.Intent;
import android.os.Bundle;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import app.dialog.ThreeLineDialog;
import java.util.HashSet;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.mivevo.map.GlobalView2;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import parse.AppLogger;
import android.content.IntentFilter;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import java.util.Vector;
import com.google.gson.JsonSyntaxException;
import app.dialog.RobotDialogBuilder;
import java.util.Arrays;
import android.content.Context;
import com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.mivevo.bean.PointBean;
import command.DeviceCommandDispatcher;
import android.graphics.BitmapFactory;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import android.view.MotionEvent;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import java.io.Serializable;
import android.graphics.drawable.Drawable;
import com.quadanex.cleanrobot.main.activity.CustomizeSortAct;
import com.quadanex.cleanrobot.ui.home.ActivityRestrictArea;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import java.util.Calendar;
import android.widget.AdapterView;
import com.quadanex.cleanrobot.utils.ImageLoader;
import java.text.DecimalFormat;
import java.text.MessageFormat;

/**
 * The activity is the listener for the network broadcast, the map API, the map view's room and AI
 * object callbacks, the connection state, binary map data and the custom room adapter. onCreate,
 * initMap, initViews and registerNetworkReceiver register it. Handlers that change views pass that
 * work to runOnUiThread first.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetChangeListener2, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener, RoomCleanAdapter.RoomClickListener {

    /**
     * Map request kinds given to getGlobalMapData: clickAreaCleanButton polls with 2 and
     * clickSpotCleanButton with 3. The value goes unchanged into the direct argument of every
     * getGlobalMapData request sent by the five-second timer.
     */
    private static final int TYPE_USER = 2;
    private static final int TYPE_USER_SHOW = 3;

    /**
     * Measured in seconds. clickAreaCleanButton multiplies it by 1000, so enterEditMode runs 2000
     * ms after the area flow starts asking for the map.
     */
    private static final float DELAY_TIME = 2f;
    /**
     * what-codes for the WeakHandler below; handleMessage has a case for each of these.
     * REQUEST_SAVE and REQUEST_GET_NEW_MAP are handler codes too, not activity request codes.
     * REQUEST_GET_NEW_MAP has the same value, 1, as MSG_QUEST_DEBUG_LOG, which setSelect removes.
     */
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_NOTIFY = 2;
    private static final int MSG_SYNC_LOCATION = 5;
    private static final int MSG_MAP_DECODE_FINISH = 7;
    private static final int REQUEST_SAVE = 3;
    private static final int MSG_SET_VOICE = 21;
    private static final int REQUEST_GET_NEW_MAP = 1;

    /**
     * Named values of currentMode; the code also stores bare values such as 1, 2, 9, 10, 13, 15,
     * 16 and 17. startClean, pauseClean, stopClean and pauseFakeClean each switch on currentMode
     * to pick the command and its arguments. MAMODE (12) is the starting mode and the fallback
     * when a room clean has no rooms selected.
     */
    private static final int MODE_SPOT_CLEAN = 3;
    private static final int MODE_AREA_CLEAN = 4;
    private static final int MODE_ROOM_CLEAN = 11;
    private static final int MAMODE = 12;

    private static final String TAG = "ActHomeThreeHVNew";
    /**
     * Static, so every instance sees the last value written. refreshStatus stores it from each
     * status reply. onDustClick, onQuickMapClick and setChargeButton(4) treat the value 1 as "on
     * the charger" and act differently when it is anything else.
     */
    public static int chargeStatus = -1;
    /**
     * Copied from every status push. clickAreaCleanButton, clickSpotCleanButton,
     * onRestrictAreaClick, onEditAreaClick and onCleanPlanAddClick stop with a toast unless it is
     * 1. The clean button offers the three-choice dialog when it is 0 and the robot is idle.
     */
    public static int areaCleanFlag = -1;
    /**
     * The map list last reported by onUpdateMapList. showDeleteMapDialog finds a row index here by
     * map head id, and setMapPlanSelectResponseJava removes that same index from this list and
     * from memoryMaps, so the two lists must hold the same maps in the same order.
     */
    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private LinearLayout buttonBarLayout;
    private TextView titleText;
    private AppBarLayout appBarLayout;
    /**
     * Taken from the map id of the page chosen in the map manager pager; clickRoomSelectButton
     * tests it against 0.
     */
    private int currentMapId;
    private ImageView backIcon;
    private BottomSheetBehavior bottomSheetBehavior;
    private RelativeLayout dialogLayout;
    private ImageView rightIcon;
    private int lastModeIndex;
    private RelativeLayout bottomLayout;
    private RelativeLayout editLayout;
    private ImageView areaEditImage;
    private LinearLayout bottomPanelLayout;
    private TextView mapNameText;
    private ImageView wallAddIcon;
    private TextView planNameText;
    private ImageView simpleDragImage;
    private ImageView movingMopImage;
    private TextView cleanModeText;
    private ImageView mopImage;
    private ImageView areaSelectImage;
    private ImageView homeSettingImage;
    private Button actionButton;
    private ImageView firstGearImage;
    private Button editButton;
    private ImageView secondGearImage;
    private TextView aliasText;
    private ImageView thirdGearImage;
    private TextView statusText;
    private ImageView deleteImage;
    private TextView hintText;
    private ImageView strongWindImage;
    private ImageView normalWindImage;
    /**
     * Raised by clickAreaCleanButton when the robot reports status 30. setAreaInfoResult clears it
     * and calls startClean once the set_area or set_virwall reply succeeds, so the area clean
     * starts only after the areas are stored.
     */
    private boolean startCleanPending;
    private TextView cleanTimeText;
    private ImageView midWindImage;
    /**
     * Raised when the user enters area selection. refreshWorkMode work mode 31 consumes it,
     * clearing it and opening the edit layout instead of the plain area widgets. Work mode 35
     * reads it without clearing it, and setAreaInfoResult clears it after a successful save.
     */
    private boolean areaSelectionActive;
    private TextView batteryText;
    private ImageView quietWindImage;
    /**
     * Set at the end of onCreate. The first onResume clears it and sends one direct map request,
     * so later resumes rely only on the delayed REQUEST_GET_NEW_MAP message.
     */
    private boolean initialized;
    private TextView remainTimeText;
    private LinearLayout pagerContainer;
    private boolean debugFlag;
    private TextView cleanAreaText;
    private LinearLayout mapListContainer;
    /**
     * Raw JSON of the latest status push. It is handed to the settings screen as onPushContent,
     * and the wall button does nothing while it is still empty.
     */
    private String lastStatusJson;
    private TextView cleanStatusText;
    private LinearLayout chargeLayout;
    /**
     * While it is true, onRoomEnableInfo does not turn MAMODE into a room clean. onRoomEnableInfo
     * clears it after each report.
     */
    private boolean roomInfoPending;
    private int restrictedAreaId;
    private LinearLayout areaLayout;
    /**
     * Raised by showSaveMapDialog. When the setSaveMap reply sees it, the reply clears it,
     * restarts map polling and stops the clean; without it the reply only hides the loading
     * dialog.
     */
    private boolean saveMapPending;
    private View bottomBarView;
    /**
     * Set by setSuppressUi from refreshWorkMode for the work modes that lock the controls.
     * isCleaning counts it as cleaning, the wall button asks before breaking off work, the spot
     * and area toggles ask for confirmation, and showSweepModeIcons keeps the suction buttons
     * unclickable while it is true.
     */
    private boolean suppressUi;
    private RelativeLayout dropLayout;
    private Set<Byte> selectedRoomIds; //所选行政区ID
    private TextView areaText;
    private Set<Byte> editedRoomIds;
    private int areaEditorId;
    private TextView thirdGearText;
    private TextView firstGearText;
    private ImageView addImage;
    private TextView sweepText;
    private TextView secondGearText;
    private AiObjectInfo aiObjectInfo;
    private StringBuilder debugBuilder;
    private CleanPlanAdapter cleanPlanAdapter;
    private StringBuilder logBuilder;
    private LinearLayout cleanCtrlLayout;
    private MapListAdapter mapAdapter;
    /**
     * Flipped by onSpotToggle, by onPause and by switching to the custom tab during a spot clean.
     * refreshWorkMode work mode 0 resets the spot icon on the map tab only while it is false.
     */
    private boolean spotEnabled;
    private Dialog moreMapDialog;
    private LinearLayout pointLayout;
    /**
     * When true, the next completed map packet in onBinaryData clears it, hides the loading dialog
     * and opens the clean plan screen with pendingPlanName and that packet's bytes.
     */
    private boolean waitingForPlanMap;
    private Dialog telleZoDialog;
    private LinearLayout cleanPanelLayout;
    private boolean deleteMapPending;
    private ImageView areaAddImage;
    private Dialog exitDialog;
    private TabLayout modeTabLayout;
    private TextView allText;
    private Dialog tipDialog;
    /**
     * Read from the launching intent. initData shows the firmware upgrade dialog at most once, and
     * only when the cached newVersion flag is 1.
     */
    private boolean firstStartDevice;
    private TextView strongText;
    private RelativeLayout areaEditLayout;
    private String pendingPlanName;
    private ImageView homeImage;
    private Timer refreshTimer;
    private RelativeLayout noMapLayout;
    private ImageView faultImage;
    private TimerTask refreshTask;
    private RecyclerView roomCleanRecyclerView;
    /**
     * Flipped by onAreaToggle, by onPause and by switching to the custom tab during an area clean.
     * While it is true, onBinaryData drops finished map packets and refreshWorkMode work mode 0
     * returns before redrawing anything.
     */
    private boolean editLocked;
    private TextView normalText;
    private RobotMapApi mapController;
    private TextView midText;
    private TextView quietText;
    private NetChangeBroadcast netChangeReceiver;
    private ImageView addImage2;
    private TextView mDustText;
    private List<ModeInfo> cleanModes;
    private RoomCleanAdapter roomAdapter;
    private TextView summaryText;
    private List<ModeInfo> powerModes;
    private List<CustomCleanBean.RoomPerBean> roomPerList;
    private TextView debugText;
    private List<ModeInfo> waterModes;
    private List<CleanPlanInfo.CleanRoom> cleanRoomList;
    private FrameLayout mapFrame;
    /**
     * Maps a mode number to an index in cleanModes; initDeviceType fills only the keys 0 to 10.
     * Higher modes such as 12, 13 or 15 get null, so setCleanModeFlag then clears the flags and
     * selects nothing.
     */
    private Map<Integer, Integer> modeIndexMap;
    private CustomCleanBean customCleanData;
    private FrameLayout mapContainer;
    private LinearLayout cleanModeContainer;
    private LinearLayout areaPanel;
    private LinearLayout addAreaPanel;
    /**
     * At 0, showExceptionTip may show the fault panel. The next arrow sets it to 1, which keeps
     * later faults hidden, and the charge and clean buttons set it back to 0.
     */
    private int errorPageIndex;
    private RelativeLayout addAreaLayout;
    private LinearLayout areaEditPanel;
    private RelativeLayout mapLayout;
    private LinearLayout resetLayout;
    private RelativeLayout hintLayout;
    private LinearLayout mapErrorLayout1;
    private int pendingRefreshCount;
    private LinearLayout topLayout;
    private LinearLayout errorPageLayout;
    private int pendingMapCount;
    private ViewPager mapViewPager;
    private LinearLayout buttonRow;
    private TextView dragModeText;
    private TelleZoPagerAdapter mapManagePagerAdapter;
    private LinearLayout confirmAreaLayout;
    private TextView debugScrollText;
    /**
     * Work mode from the last status reply. -1 means no status has arrived since onResume,
     * onDestroy, certain fault codes, or a local area or spot switch reset it.
     */
    private int workStatus = -1;
    private int currentMode = MAMODE;
    private int defaultMode = MAMODE;
    /**
     * Written by refreshStatus and showExceptionTip. refreshWorkMode returns early for work mode
     * 11, and partway through work mode 39, while it equals 2101.
     */
    public int faultCode = 0;
    /**
     * Pager index of the map being shown. updateView reads the map name at this index only when
     * the index is below the list size, and updatePointLayout highlights the dot at this index.
     */
    private int selectedMapIndex = 0;
    /**
     * Compared with 2101, 2103, 2105 and 2106 before any back-charge command is sent, and with
     * 2108 and 2110 in isNeedGetGlobalMapData.
     */
    private int backChargeCode = -1;
    /**
     * onResume compares it with AppCache.did. When the device has changed, onResume resets the map
     * and clears the mode flags before anything else is drawn.
     */
    private int lastDeviceId = -1;
    /**
     * Last value passed to setPlayButton. clickCleanButton falls back on it when workStatus gives
     * no answer: 0 starts, 2 pauses, 4 resumes for non-basic modes, and any other value stops.
     */
    private int playState = 0;
    /**
     * Filled in place by onMemoryMapList (clear, then addAll), so this list object stays the one
     * given to the map manager pager adapter in initTelleZoDialog.
     */
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    /**
     * Debug text for the device. Status replies rebuild it, while resume and offline events add a
     * line to the front.
     */
    private String deviceSn = AppCache.devsn;
    /**
     * ai_enable value from the last getAIState reply. While it is 0, onObjectList removes every AI
     * object view and keeps none.
     */
    private int objectListState = 0;
    /**
     * Time of the last finished map or map request in milliseconds. refreshStatus asks for a new
     * map only when more than 5000 ms have passed since this time.
     */
    private long lastMapRequestTime = 0L;
    /**
     * Set on every onResume. While it is true, onMemoryMapList posts one MSG_MAP_DECODE_FINISH
     * message per stored map so each map gets a preview.
     */
    private boolean firstResumeFlag = true;
    private Gson gson = new Gson();
    /**
     * All delayed steps of the screen go through this handler: timeouts, the lock retry loop, map
     * re-fetches and posted runnables. onDestroy clears all of them with one
     * removeCallbacksAndMessages(null).
     */
    private final WeakHandler handler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SYNC_LOCATION: //同步定位
                    // Asks for control of the device, then queues the next attempt for 3 s later,
                    // removing any queued copy first so only one attempt is ever waiting. The loop
                    // stops only when a status push or a successful lock reply removes
                    // MSG_SYNC_LOCATION.
                    lockAtDeviceJava(true, AppCache.did);
                    if (handler.hasMessages(MSG_SYNC_LOCATION)) {
                        handler.removeMessages(MSG_SYNC_LOCATION);
                    }
                    handler.sendEmptyMessageDelayed(MSG_SYNC_LOCATION, 3 * 1000);
                    break;
                case MSG_NOTIFY:
                    LogUtils.i(TAG, "handleMessage : MSG_NOTIFY");
                    // Drops any queued duplicate so a burst of notifies redraws the map manager
                    // pages once.
                    handler.removeMessages(MSG_NOTIFY);
                    if (mapManagePagerAdapter != null) {
                        mapManagePagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_TIME_OUT: //读取数据超时
                    LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                    // The 8 s timeout queued after map, area, plan and save requests only hides
                    // the loading dialog; no request is sent again.
                    handler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                case REQUEST_GET_NEW_MAP: //再次获得地图数据
                    // A single map request with the default direction. The binary listener is
                    // registered again here, and the room selection is emptied so a later room
                    // clean starts from a fresh pick.
                    getGlobalMapDataJava(RobotMapApi.DEFAULT_VALUE);
                    Robot.getMasterRequest().setOnBinaryDataListener(ActivityHomeThreeHVNew.this);
                    if (selectedRoomIds != null) {
                        selectedRoomIds.clear();
                    }
                    break;
                case MSG_SET_VOICE:
                    // The voice language id comes from getAppLanguage: 1 for a Chinese locale, 2
                    // for everything else. The robot clock is set in the same step, right after a
                    // lock_device push.
                    List<Integer> devices = new ArrayList<>();
                    devices.add(AppCache.did);
                    int voiceLangId = getAppLanguage();
                    Robot.getMasterRequest().setDeviceVoice(devices, voiceLangId, false);
                    Robot.getMasterRequest().setDeviceTime(AppCache.did);   // 设置机器的时间
                    break;
                case MSG_MAP_DECODE_FINISH:
                    // msg.obj is the MemoryMap posted by onMemoryMapList; its preview is drawn
                    // into the hidden mapFrame.
                    initMapImage(mapFrame, (MemoryMap) msg.obj);
                    break;
                case REQUEST_SAVE:
                    // msg.obj is the bitmap decoded from channel 1002 in onReceiveData. The
                    // capture view is made visible before the bitmap is set on it.
                    if (captureImage != null) {
                        if (!captureImage.isShown()) {
                            captureImage.setVisibility(View.VISIBLE);
                        }
                        captureImage.setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
            }
            return false;
        }
    });
    private int sweepModeIndex = 2;
    private boolean areaEditing = false;
    private boolean mapLoading = false;
    /**
     * Starts true so that the first finished map of this activity schedules requestCustomClean
     * 1200 ms later.
     */
    private boolean firstMapPending = true;
    /**
     * The clean button resets it to 0. Status tip 2103 then runs clickRoomSelectButton once and
     * sets it to 1, so repeated 2103 tips do not reset the room selection again.
     */
    private int cleanStep = 0;
    /**
     * Decode subscriptions started by initMapImage; onDestroy disposes every one of them and
     * empties the list.
     */
    private List<Disposable> disposables = new ArrayList<>();
    int pendingMapCountBase = 0;
    /**
     * AI objects now drawn on the map. Each entry owns two views in mapContainer: an animated icon
     * and a marker above it.
     */
    private List<AIObjectBean> aiObjectList = new ArrayList<>();
    /**
     * Pixel sizes for AI object views: the icon is itemWidth square and the marker is itemHeight
     * square. updateImageViewPosition centres the marker over the icon.
     */
    private int itemWidth = 50;
    private int itemHeight = 100;

    /**
     * Disables every cleanModes entry except the one at modeIndexMap.get(5). That entry is driven
     * by quickFlag in refreshStatus, so a mode change leaves it alone.
     */
    private void clearCleanModeFlag() {
        for (int i = 0; i < cleanModes.size(); i++) {
            if (i != modeIndexMap.get(5)) {
                cleanModes.get(i).setEnable(false);
            }
        }
    }

    /**
     * In the map tab, puts the map view into edit state for the current mode, then only counts
     * what exists and warns at ten or more. In event mode 1, the mode saveAreaMapJava logs as
     * drag, it returns without changing anything.
     */
    private void clickAddAreaButton() {
        LogUtils.i(TAG, "clickAddAreaButton mCurrentMode : " + currentMode);
        if (mapController.getEventMode() == 1) {
            return;
        }
        if (modeTabLayout.getSelectedTabPosition() == 0) {
            mapController.setCleanMode(currentMode, true);
        }
        int mNum = 0;
        // Area mode counts rectangles with checkValidArea(false); every other mode counts with
        // checkValidAreaWithMode(true, 1). The toast names areas or walls to match.
        if (currentMode == MODE_AREA_CLEAN) {
            mNum = mapController.checkValidArea(false);
        } else {
            mNum = mapController.checkValidAreaWithMode(true, 1);
        }
        if (mNum >= 10) {
            if (currentMode == MODE_AREA_CLEAN) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    /**
     * Enters area selection: checks that the last clean finished, stops any running work, shows
     * the selection panel, asks for the map and opens the edit layout 2 s later. Status 31 or 35
     * skips the map request and opens the edit layout at once.
     */
    private void clickAreaCleanButton() {
        LogUtils.i(TAG, "clickAreaCleanButton--->mCurrentWorkStatus==" + workStatus);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (areaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // For these four statuses the running work is stopped before area selection starts, so the
        // robot is not cleaning while the user draws.
        if (workStatus == 14
                || workStatus == 7
                || workStatus == 9
                || workStatus == 12) {
            stopClean(this);
        }
        areaSelectionActive = true;
        currentMode = MODE_AREA_CLEAN;
        bottomPanelLayout.setVisibility(View.VISIBLE);
        bottomBarView.setVisibility(View.GONE);
        clickCleanedText.setText(getResources().getString(R.string.select_rectangular_area));
        // Status 30 arms startCleanPending and shows a dialog whose OK runs onAreaClick (a fake
        // pause). The flow still goes on to the map request below, whichever button the user
        // presses.
        if (workStatus == 30) {
            startCleanPending = true;
            new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.home_map_fake_pause_tip))
                    .setPositiveButton(getString(R.string.ok), view -> onAreaClick(view)).setNegativeButton(getString(R.string.cancel), null).show();
        } else if (workStatus == 31 || workStatus == 35) {
            showEditLayout();
            startCleanPending = false;
            return;
        } else {
            startCleanPending = false;
        }
        // setCleanMode is sent to the map view only on the map tab (position 0). The custom tab
        // keeps its own mode 31 drawing.
        if (modeTabLayout.getSelectedTabPosition() == 0) {
            mapController.setCleanMode(MODE_AREA_CLEAN, false);
        }
        // workStatus is set back to -1 so the next status push is treated as new. The loading
        // dialog has an 8 s fallback, and getGlobalMapData(2) keeps asking every 5 s until map
        // bytes arrive.
        workStatus = -1;
        showLoadingDialog();
        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 8000);
        getGlobalMapData(TYPE_USER);
        baseHandler.postDelayed(() -> enterEditMode(), (long) (DELAY_TIME * 1000));
    }

    /**
     * Sends set-clean-mode 3 with 1 to go to the charger or 0 to cancel going. It then switches
     * the screen back to room selection, which also clears the selected rooms.
     */
    private void clickBackChargeJava(boolean isCharge) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, 3,
                isCharge ? 1 : 0);
        clickRoomSelectButton();
    }

    private void clickCleanButton() {
        // Cleaning is refused while the map reports the spot or area out of the map.
        if (spotOutOfMap) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            return;
        }
        // A room clean with no room picked becomes a plain MAMODE clean before the decision below.
        // Example: currentMode 11 with an empty selection is treated as mode 12.
        int roomNum = selectedRoomIds.size();
        if (currentMode == MODE_ROOM_CLEAN && roomNum < 1) {
            currentMode = MAMODE;
        }
        LogUtils.d(TAG, "TTT_mCurrentMode---->" + currentMode + ",mCurrentWorkStatus--->" + workStatus);
        // For modes 12, 13, 3, 1, 2 and 4 the reported workStatus decides start, stop or pause. An
        // unlisted status falls back to playState. Example: workStatus 50 with playState 4 reaches
        // the last else and stops.
        if (currentMode == MAMODE || currentMode == 13
                || currentMode == MODE_SPOT_CLEAN || currentMode == 1
                || currentMode == 2 || currentMode == MODE_AREA_CLEAN) {
            if (workStatus == 0 || workStatus == 14 ||
                    workStatus == 35 || workStatus == 4 ||
                    workStatus == 37 || workStatus == 9 ||
                    workStatus == 27 || workStatus == 31) {
                startClean(this);
            } else if (workStatus == 6) {
                stopClean(this);
            } else if (workStatus == 1 || workStatus == 7 ||
                    workStatus == 36 || workStatus == 30 ||
                    workStatus == 25) {
                pauseClean();
            } else {
                if (playState == 0) {
                    startClean(this);
                } else if (playState == 2) {
                    pauseClean();
                } else {
                    stopClean(this);
                }
            }
        } else {
            // Room and other custom modes go by the button state only. Example: currentMode 11
            // with two rooms selected and playState 2 calls pauseClean, which sends
            // setRoomClean(0, 2); playState 4 resumes through startClean.
            if (playState == 0) {
                startClean(this);
            } else if (playState == 2) {
                pauseClean();
            } else if (playState == 4) {
                startClean(this);
            } else {
                stopClean(this);
            }
        }
    }

    /**
     * Puts the screen into room-clean selection: sets currentMode to 11, tells the map view on the
     * map tab, hides the wall layer, turns on room editing and room picking, stops any drawing and
     * clears the picked rooms. It is also used after a back-charge request and on status tip 2103.
     */
    private void clickRoomSelectButton() {
        LogUtils.i(TAG, "clickRoomSelectButton");
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (currentMapId != 0) {
            selectedRoomIds.size();
        }
        currentMode = MODE_ROOM_CLEAN;
        if (modeTabLayout.getSelectedTabPosition() == 0) {
            mapController.setCleanMode(MODE_ROOM_CLEAN, false);
        }
        addAreaLayout.setVisibility(View.GONE);
        setTitleModeText(currentMode);
        mapController.setRoomEditEnabled(true);
        mapController.setSelectRoomMode(true);
        mapController.stopDrawing();
        selectedRoomIds.clear();
    }

    /**
     * Enters spot selection. It requires a finished last clean, stops any work that is not idle,
     * sets currentMode to 3, polls the map with kind 3 and installs the spot listener that warns
     * about points under walls or off the map.
     */
    private void clickSpotCleanButton() {
        LogUtils.i(TAG, "clickSpotCleanButton");
        if (areaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // Any status other than 0 is stopped first, so a new spot is never set while other work
        // runs.
        if (workStatus != 0) {
            stopClean(mContext);
        }
        bottomBarView.setVisibility(View.GONE);
        bottomPanelLayout.setVisibility(View.VISIBLE);
        clickCleanedText.setText(getResources().getString(R.string.click_location_cleaned));
        currentMode = MODE_SPOT_CLEAN;
        // workStatus -1 marks the state as unknown until the next push. The 8 s timeout only hides
        // the loading dialog if no map arrives.
        workStatus = -1;
        showLoadingDialog();
        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 8000);
        getGlobalMapData(TYPE_USER_SHOW);
        setSpotDetectListener();
    }

    /**
     * Hands the dismissal to the UI thread, where dismissSecondaryDialog also skips it once the
     * activity is finishing.
     */
    private void dismissMapDialog() {
        runOnUiThread(() -> dismissSecondaryDialog());
    }

    /**
     * Hands the dismissal to the UI thread; the dialog's own cancel listener comes back through
     * here too.
     */
    private void dismissTelleZoDialog() {
        runOnUiThread(() -> hideTelleZoDialog());
    }

    private void hideTelleZoDialog() {
        if (telleZoDialog != null && telleZoDialog.isShowing()) {
            telleZoDialog.dismiss();
        }
    }

    /**
     * Handles the getAIState reply on the UI thread. Result 0 with AI off removes every object
     * view and asks for the map again. Any non-zero result asks for the AI state again, so a
     * failing reply keeps repeating the request.
     */
    private void getAiStateResponse(String msg) {
        ActivityHomeThreeHVNew.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int result = (int) jsonObject.get("result");
                    int ai_enable = (int) jsonObject.get("ai_enable");
                    objectListState = ai_enable;
                    dismissLoadingDialog();
                    Log.i(TAG, "onMsgCallBack:  getAiStateResponse \u5f00\u5173\u72b6\u6001 ai_enable: " + ai_enable + " , result: " + result);
                    // ai_enable is stored in objectListState before the result is checked, so
                    // onObjectList follows even a reply whose result is non-zero.
                    if (result == 0) {
                        if (ai_enable != 1) {
                            for (AIObjectBean objectBean : aiObjectList) {
                                // Removal is posted per object while the list is cleared at once.
                                // Each posted lambda holds its own bean, so its views are still
                                // found and removed after the clear.
                                mapContainer.post(() -> {
                                    removeAiObjectViews(objectBean);
                                });
                            }
                            aiObjectList.clear();
                            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                        }
                    } else {
                        Robot.getMasterRequest().getAiState(AppCache.did);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Removes the object's marker and icon when they are still children of mapContainer.
            // indexOfChild returns -1 for a view that is already gone, which is skipped.
            private void removeAiObjectViews(AIObjectBean objectBean) {
                int index = mapContainer.indexOfChild(objectBean.getMarkerView());
                if (index > -1) {
                    mapContainer.removeViewAt(index);
                }
                index = mapContainer.indexOfChild(objectBean.getImageView());
                if (index > -1) {
                    mapContainer.removeViewAt(index);
                }
                mapContainer.requestLayout();
            }
        });
    }

    /**
     * Chinese gives 1. English and every other language give 2, because the en branch and the
     * fallback return the same value.
     */
    private int getAppLanguage() {
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("zh")) return 1;
        else if (lang.equals("en")) return 2;
        return 2;
    }

    /**
     * Logs the robot's clock for the current device only; replies for other devices are ignored.
     */
    private void getDeviceTimeResponseJava(String jsonStr) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(jsonStr).getAsJsonObject();
            int did = json.get("did").getAsInt();
            if (did != AppCache.did) return;
            int deviceTime = json.get("deviceTime").getAsInt();
            int deviceTimezone = json.get("deviceTimezone").getAsInt();

            int systemTimezone = (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);

            // deviceTime is in seconds. Multiplying by 1000L makes the product a long, so values
            // above about 2,147,483 seconds do not overflow int arithmetic.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(deviceTime * 1000L));
            Log.i(TAG, "getDeviceTimeResponseJava: " + time);
        } catch (Exception e) {
            Log.e(TAG, "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    /**
     * A single map request, unlike getGlobalMapData, which repeats every 5 s.
     */
    private void getGlobalMapDataJava(int direct) {
        Log.i(TAG, "getGlobalMapData: ------->>> " + direct);
        Robot.getMasterRequest().getGlobalMapData(direct, AppCache.did);
    }

    /**
     * Only ctrlVersion is kept: it goes into AppCache and appears in the debug text refreshStatus
     * builds. A missing or wrongly typed field throws, and the exception is caught and logged.
     */
    private void getUpgradePacketInfoResponseJava(String jsonStr) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(jsonStr).getAsJsonObject();
            int newVersion = json.get("newVersion").getAsInt();
            int forceUpgrade = json.get("forceUpgrade").getAsInt();
            String systemVersion = json.get("systemVersion").getAsString();
            String otaPackageVersion = json.get("otaPackageVersion").getAsString();
            String ctrlVersion = json.get("ctrlVersion").getAsString();
            AppCache.ctrlVersion = ctrlVersion;
            Log.e(TAG, "getUpgradePacketInfoResponseJava: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
        }
    }

    /**
     * refreshStatusTip touches views, so it goes to the UI thread. When the caller is already on
     * the UI thread, runOnUiThread runs it at once. Example: onCreate's handleWarn(9, 1) reaches
     * showExtraTip(1) and shows the connecting text.
     */
    private void handleWarn(int warnCode, int warnLevel) {
        runOnUiThread(() -> refreshStatusTip(warnCode, warnLevel));
    }
    private ImageView backImage;
    private TextView cleanText;
    private ImageView cleanImage;
    private ImageView chargeImage;
    private TextView chargeText;
    private TextView clickCleanedText;
    private LinearLayout powerButtonLayout;
    private LinearLayout waterButtonLayout;
    private ImageView areaIcon;
    private RelativeLayout errorLayout;
    private TextView errorTitleText;
    private LinearLayout moppingLayout;
    private LinearLayout suctionQuietLayout;
    private LinearLayout modeNormalLayout;
    private LinearLayout midRangeLayout;
    private LinearLayout suctionStrongLayout;
    private LinearLayout firstGearLayout;
    private LinearLayout secondGearLayout;
    private LinearLayout thirdGearLayout;
    private TextView waterStatusText;
    private TextView suctionMoppingText;
    private RelativeLayout spotLayout;
    private ImageView captureImage;
    private ImageView wallImage;
    private ImageView areaImage;
    private ImageView spotImage;
    private ImageView secondaryImage;
    private LinearLayout modeLayout;
    private LinearLayout saveLayout;
    private LinearLayout addLayout;

    //设置多机型底部按钮
    private LinearLayout sweepFloorLayout;
    private LinearLayout singleDragLayout;
    private TextView sweepMoppingText;
    private TextView cleanSortText;
    private RecyclerView modeRecycler;
    private RelativeLayout dustButtonLayout;
    private ImageView dustImage;

    private ConstraintLayout customControlLayout;
    private RelativeLayout normalControlLayout; // 普通模式布局
    private AppBarLayout cleanPlanBottomLayout;
    private String currentMapName; // map name
    private boolean restrictedAreaSet = false;

    private Timer mapTimer;
    private TimerTask mapTimerTask;

    /**
     * A selected view is the marker, placed centred over the icon and one marker height above the
     * point. Example: x 200 and y 300 with sizes 50 and 100 give x 200 - (100 - 50) / 2 = 175 and
     * y 200, so both views centre on x 225.
     */
    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean selected) {
        if (selected) {
            imageView.setX(x - (itemHeight - itemWidth) / 2);
            imageView.setY(y - itemHeight);
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }
    }

    /**
     * Redraws the map manager header from memoryMaps. An optional first argument becomes the
     * selected index. An empty list shows the no-map layout and the new-map button text. The views
     * written here belong to the map manager dialog, under the names initTelleZoDialog gives them.
     */
    private void updateView(Integer... indexArr) {
        if (indexArr != null && indexArr.length > 0) {
            selectedMapIndex = indexArr[0];
        }
        LogUtils.i("ActHomeThreeHVNew", "updateView mMapList : " + memoryMaps);
        if (memoryMaps == null || memoryMaps.isEmpty()) {
            noMapLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            actionButton.setText(R.string.home_new_map);
            areaIcon.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            noMapLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.home_clean_plan_enable);
            areaIcon.setVisibility(View.VISIBLE);
            // When selectedMapIndex is past the end of the list, currentMapName keeps its previous
            // value; an empty name shows the default map title.
            if (memoryMaps != null && memoryMaps.size() > 0) {
                if (selectedMapIndex < memoryMaps.size()) {
                    currentMapName = memoryMaps.get(selectedMapIndex).getMapName();
                }
                if (!TextUtils.isEmpty(currentMapName)) {
                    mapNameText.setText(currentMapName);
                } else {
                    mapNameText.setText(mContext.getString(R.string.home_map_name));
                }
            }
        }
        // The page dots are rebuilt on every call, so the highlight follows selectedMapIndex.
        updatePointLayout();
    }

    /**
     * Adds an AI object's animated icon at its point, then its marker through addImageViewPending,
     * then records it in aiObjectList. The views are added even when the list already holds that
     * id.
     */
    public void addImageView(AIObjectBean entity) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.object_animlist);

        // object_animlist must be an animation-list drawable: the drawable is cast to
        // AnimationDrawable and started.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

        mapContainer.addView(imageView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemWidth;
        imageView.setLayoutParams(params);
        updateImageViewPosition(imageView, entity.getX(), entity.getY(), false);
        entity.setImageView(imageView);
        addImageViewPending(entity);
        // The entity is added as soon as the loop meets an entry with a different id. It is left
        // out only when every entry shares its id. Example: list [5] with id 7 adds it; list [7]
        // with id 7 does not.
        if (aiObjectList.size() > 0) {
            for (int i = 0; i < aiObjectList.size(); i++) {
                if (aiObjectList.get(i).getId() != entity.getId()) {
                    aiObjectList.add(entity);
                    return;
                }
            }
        } else {
            aiObjectList.add(entity);
        }
    }

    /**
     * Builds the marker for an object: confirm 0, 1 and 2 choose three icons, and any other value
     * leaves it blank. The marker is itemHeight square and placed above the point. A tap opens the
     * confirm screen for that object.
     */
    public void addImageViewPending(AIObjectBean entity) {
        ImageView imageView = new ImageView(mContext);
        if (entity.getConfirm() == 0) {
            imageView.setImageResource(R.drawable.ic_object_pending_question);
        }
        if (entity.getConfirm() == 1) {
            imageView.setImageResource(R.drawable.ic_object_reviewed);
        }
        if (entity.getConfirm() == 2) {
            imageView.setImageResource(R.drawable.ic_object_pending);
        }
        mapContainer.addView(imageView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.width = itemHeight;
        params.height = itemHeight;
        imageView.setLayoutParams(params);
        updateImageViewPosition(imageView, entity.getX(), entity.getY(), true);
        entity.setMarkerView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entity's confirm flag is raised to 1 when the list holds a confirmed object
                // with the same id. onObjectClick is called once, after the loop.
                for (int i = 0; i < aiObjectList.size(); i++) {
                    Log.i("ActHomeThreeHVNew", "onClick: ---" + aiObjectList.get(i));
                    if (aiObjectList.get(i).getId() == entity.getId() && aiObjectList.get(i).getConfirm() == 1) {
                        entity.setConfirm(1);
                    }
                }
                onObjectClick(entity);
            }
        });
    }

    /**
     * Cancels and drops both the Timer and its task, so the next getGlobalMapData builds new ones
     * instead of scheduling on a cancelled Timer.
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
     * Closes the plan and map list dialogs on the UI thread, each only if it is showing.
     */
    protected void dismissCleanPlanDialog() {
        runOnUiThread(() -> dismissDialogs());
    }
    /**
     * get map data timed
     */
    public void getGlobalMapData(int mapType) {
        // Cancelling first keeps only one poll running, so the null checks below always create a
        // new Timer and task. The request is sent at once and then every 5000 ms on the Timer
        // thread until onBinaryData, a mode switch or onDestroy calls cancelGetMapTimer.
        cancelGetMapTimer();
        if (mapTimer == null) {
            mapTimer = new Timer();
        }
        if (mapTimerTask == null) {
            mapTimerTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtils.i("ActHomeThreeHVNew", "getGlobalMapData -> mapType : " + mapType);
                     getGlobalMapDataJava(mapType);
                }
            };
    
            // A delay of 0 means the first request leaves at once, and mapType is captured for
            // every later tick.
            mapTimer.schedule(mapTimerTask, 0, 5000);
        }
    }
    
    /**
     * Finds the views, builds the normal and custom tabs, the room list and the bottom sheet, then
     * hands views to the other field names with joinViewFieldNames. That call must come last
     * because it reads fields assigned here.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home_three_v);

        RelativeLayout relativeLayout = findViewById(R.id.rl_home_bc);
        backImage = findViewById(R.id.title_back);
        homeSettingImage = findViewById(R.id.home_setting_image);
        titleText = findViewById(R.id.home_title_text);
        mapFrame = findViewById(R.id.home_map_hide);
        mapContainer = findViewById(R.id.home_map);
        remainTimeText = findViewById(R.id.home_tv_time);
        batteryText = findViewById(R.id.home_battery_text);
        areaText = findViewById(R.id.home_area_num_text);
        chargeLayout = findViewById(R.id.home_charge_layout);
        cleanCtrlLayout = findViewById(R.id.home_clean_layout);
        chargeImage = findViewById(R.id.home_charge_image);
        cleanImage = findViewById(R.id.home_clean_image);
        chargeText = findViewById(R.id.home_charge_text);
        cleanText = findViewById(R.id.home_clean_text);
        planNameText = findViewById(R.id.home_map_text);
        clickCleanedText = findViewById(R.id.click_cleaned_text);
        aliasText = findViewById(R.id.home_map_text_layout);

        cleanPlanBottomLayout = findViewById(R.id.clean_plan_bottom_layout);
        //layers
        buttonRow = findViewById(R.id.home_right_control_layout);
        areaLayout = findViewById(R.id.home_area_layout);
        spotLayout = findViewById(R.id.home_spot_layout);
        RelativeLayout wallLayout = findViewById(R.id.home_wall_layout);
        areaEditLayout = findViewById(R.id.home_area_edit_layout);
        bottomBarView = findViewById(R.id.ll_status_cleaning);
        //imageviews
        areaImage = findViewById(R.id.home_area_image);
        spotImage = findViewById(R.id.home_spot_image);
        wallImage = findViewById(R.id.home_wall_image);
        areaEditImage = findViewById(R.id.home_area_edit_image);
        areaAddImage = findViewById(R.id.home_area_add_image);
        secondaryImage = findViewById(R.id.home_map_location_image);
        captureImage = findViewById(R.id.home_iv_capture);
        modeLayout = findViewById(R.id.home_control_layout);
        areaPanel = findViewById(R.id.home_edit_layout);
        saveLayout = findViewById(R.id.home_save_layout);
        addLayout = findViewById(R.id.home_add_layout);
        wallAddIcon = findViewById(R.id.home_add_image);
        errorLayout = findViewById(R.id.home_error_layout);
        errorTitleText = findViewById(R.id.home_error_title_text);
        summaryText = findViewById(R.id.home_error_summery_text);
        faultImage = findViewById(R.id.home_error_next_image);
        //设置多机型底部按钮
        sweepFloorLayout = findViewById(R.id.ll_sweep_floor);
        moppingLayout = findViewById(R.id.ll_mopping);
        singleDragLayout = findViewById(R.id.ll_single_drag);
        suctionQuietLayout = findViewById(R.id.ll_suction_quiet);
        modeNormalLayout = findViewById(R.id.ll_home_mode_normal);
        midRangeLayout = findViewById(R.id.ll_mid_range);
        suctionStrongLayout = findViewById(R.id.ll_suction_strong);
        firstGearLayout = findViewById(R.id.ll_frist_gear);
        secondGearLayout = findViewById(R.id.ll_Second_gear);
        thirdGearLayout = findViewById(R.id.ll_third_gear);
        //模式1：拖地
        mopImage = findViewById(R.id.iv_sweep_mop);
        movingMopImage = findViewById(R.id.iv_sweep_mopping);
        simpleDragImage = findViewById(R.id.iv_sweep_drag);
        //模式2：吸力
        quietWindImage = findViewById(R.id.iv_suction_quiet);
        normalWindImage = findViewById(R.id.iv_suction_normal);
        midWindImage = findViewById(R.id.iv_suction_range);
        strongWindImage = findViewById(R.id.iv_suction_strong);
        //模式3：水量
        firstGearImage = findViewById(R.id.iv_frist_gear);
        secondGearImage = findViewById(R.id.iv_second_gear);
        thirdGearImage = findViewById(R.id.iv_third_gear);
        //功能点击
        powerButtonLayout = findViewById(R.id.ll_powed_button);
        waterButtonLayout = findViewById(R.id.ll_water_button);
        bottomPanelLayout = findViewById(R.id.ll_status_click);
        LinearLayout moppingButtonLayout = findViewById(R.id.ll_mopping_button);
        //工作状态
        waterStatusText = findViewById(R.id.tv_water_status);
        suctionMoppingText = findViewById(R.id.tv_suction_mopping);
        cleanModeText = findViewById(R.id.tv_mop_show_status);
        cleanAreaText = findViewById(R.id.home_area_status_text);
        cleanTimeText = findViewById(R.id.home_time_status_text);
        //文本
        sweepText = findViewById(R.id.sweep_mop_text);
        sweepMoppingText = findViewById(R.id.sweep_mopping_text);
        dragModeText = findViewById(R.id.sweep_drag_text);
        quietText = findViewById(R.id.suction_quiet_text);
        normalText = findViewById(R.id.suction_normal_text);
        midText = findViewById(R.id.suction_range_text);
        strongText = findViewById(R.id.suction_strong_text);
        firstGearText = findViewById(R.id.frist_gear_text);
        secondGearText = findViewById(R.id.second_gear_text);
        thirdGearText = findViewById(R.id.third_gear_text);


        //多点模式排序
        ConstraintLayout tabMapLayout = findViewById(R.id.cl_tab_home_map);
        tabMapLayout.setVisibility(View.GONE);
        cleanSortText = findViewById(R.id.tv_clean_sort);
        modeRecycler = findViewById(R.id.rv_clean_room);
        roomPerList = new ArrayList<>();
        cleanRoomList = new ArrayList<>();
        roomAdapter = new RoomCleanAdapter(getApplicationContext(), roomPerList);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
        modeRecycler.setLayoutManager(manager);
        modeRecycler.setAdapter(roomAdapter);
        roomAdapter.setClickListener(this);
        dustButtonLayout = findViewById(R.id.rl_dust_btn);
        dustImage = findViewById(R.id.iv_dust_home);

        // Only device type 24 shows the dust button; all other types keep the layout's own
        // visibility.
        if (AppCache.deviceType == 24) {
            dustButtonLayout.setVisibility(View.VISIBLE);
        }
        //多点清扫布局
        customControlLayout = findViewById(R.id.cl_control_custom_btn);
        normalControlLayout = findViewById(R.id.rl_control_normal_btn);
        //顶部Tab切换
        modeTabLayout = findViewById(R.id.tab_control);
        //顶部Tab标题
        String[] modeTabTitle = {
                getResources().getString(R.string.control_tab_normal_clean),
                getResources().getString(R.string.control_tab_customize_clean),
        };
        //默认选中第一个
        modeTabLayout.addTab(modeTabLayout.newTab().setText(modeTabTitle[0]), true);
        modeTabLayout.addTab(modeTabLayout.newTab().setText(modeTabTitle[1]), false);
        // Switching tabs first disables the map view. Entering the custom tab cancels any spot or
        // area selection in progress and greys the spot and area buttons; returning to the normal
        // tab makes them clickable again.
        modeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mapController.setViewEnabled(false);
                if (1 == tab.getPosition()) {
                    //展示自定义表单
                    normalControlLayout.setVisibility(View.GONE);
                    customControlLayout.setVisibility(View.VISIBLE);
                    // A spot clean is left by sending a navigation stop at 1100, 1100, the same
                    // coordinate startClean treats as "no point set". An area clean is left with
                    // set-clean-mode 6 and 0, the same command stopClean sends.
                    switch (currentMode) {
                        case MODE_SPOT_CLEAN:
                            spotEnabled = !spotEnabled;
                            cancelGetMapTimer();
                            mapController.setSelectRoomMode(false);
                            spotImage.setImageResource(R.drawable.home_spot_new);
                            areaEditLayout.setVisibility(View.VISIBLE);
                            restrictedAreaSet = false;
                            setCleanNavigationModeJava(mapController.getMapHeadId(), 0, 1100, 1100);
                            break;
                        case MODE_AREA_CLEAN:
                            editLocked = !editLocked;
                            spotLayout.setVisibility(View.VISIBLE);
                            areaEditing = false;
                            areaAddImage.setImageResource(R.drawable.home_edit_new);
                            areaSelectImage.setVisibility(View.GONE);

                            cancelGetMapTimer();
                            mapController.setSelectRoomMode(false);
                            setCleanModeJava(6, 0);
                            break;
                        default:
                            break;
                    }
                    // At this point areaAddImage and spotImage are the area and spot buttons,
                    // since joinViewFieldNames has already swapped the names.
                    areaAddImage.setAlpha(0.2f);
                    spotImage.setAlpha(0.2f);
                    areaAddImage.setClickable(false);
                    spotImage.setClickable(false);

                    //展示自定义模式文案
                    bottomPanelLayout.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.VISIBLE);
                    areaSelectImage.setVisibility(View.GONE);
                } else {
                    //展示普通表单
                    normalControlLayout.setVisibility(View.VISIBLE);
                    customControlLayout.setVisibility(View.GONE);
                    //恢复 点图标
                    areaAddImage.setAlpha(1.0f);
                    spotImage.setAlpha(1.0f);
                    areaAddImage.setClickable(true);
                    spotImage.setClickable(true);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

       
        // Every device type except 21 sets the shared RobotMapApi.MAGIC_NUMBER to 1. That value is
        // the direct argument of map requests from getAiStateResponse, refreshStatus and
        // showDeleteMapDialog.
        if (AppCache.deviceType != 21) {
            RobotMapApi.MAGIC_NUMBER = 1;
        }
        // The clean plan sheet starts collapsed; its callback has no body.
        bottomSheetBehavior = BottomSheetBehavior.from(cleanPlanBottomLayout);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        findViewById(R.id.tv_clean_sort).setOnClickListener(this::openCustomizeSort);
        // Must run after every findViewById above, since it copies those fields into new names and
        // then overwrites some of them.
        joinViewFieldNames();
    }

    /**
     * The other pieces of this class name the views looked up above by names of their own. Where
     * one of those names is also a name used above for another view (areaEditImage, areaAddImage,
     * homeSettingImage, titleText, areaLayout), it takes its other view after that one is handed on.
     */
    private void joinViewFieldNames() {
        // editButtonIcon keeps the settings view before homeSettingImage is pointed at the clean
        // image further down.
        editButtonIcon = homeSettingImage;
        mErrorLayout = addLayout;
        mSpotButton = areaEditImage;
        mSpotImage = areaAddImage;
        areaLayout = powerButtonLayout;
        // the spot button (home_spot_image) and the area button (home_area_edit_image)
        areaSelectImage = areaAddImage;
        areaAddImage = mSpotButton;
        areaEditImage = spotImage;
        // editLayout and areaToolLayout both name the spot layout, and addAreaLayout names the
        // wall layout.
        editLayout = areaToolLayout = spotLayout;
        addAreaLayout = findViewById(R.id.home_wall_layout);
        // the charge and clean buttons, the status line and the fault title
        backIcon = chargeIcon = chargeImage;
        homeSettingImage = cleanImage;
        // statusText takes the title text before titleText is pointed at the fault title, so
        // status lines appear in the title bar and showExceptionTip writes its title into the
        // fault panel.
        statusText = titleText;
        titleText = errorTitleText;
    }
    private Dialog dialog;

    private int sweepMode = 2;
    private StringBuilder debugScrollLog;
    private Set<Byte> lastRoomIds;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1){
            if(resultCode==1){//areaEditor
                // Result 1 restores both edit buttons and sets both touch-lock flags to false, so
                // the spot and area buttons take taps again.
                areaEditorId = data.getExtras().getInt("AreaEditor");
                areaEditLayout.setVisibility(View.VISIBLE);
                restrictedAreaSet = false;
                areaAddImage.setAlpha(1.0f);
                editLayout.setVisibility(View.VISIBLE);
                areaEditing = false;
                areaEditImage.setAlpha(1.0f);
                addAreaLayout.setVisibility(View.GONE);
            }else if(resultCode==2){//RestrictedArea
                // Result 2 dims both buttons and sets restrictedAreaSet and areaEditing to true,
                // so the touch listeners from setListeners swallow taps on the area and spot
                // buttons.
                restrictedAreaId = data.getExtras().getInt("RestrictedArea");
                restrictedAreaSet = true;
                areaAddImage.setAlpha(0.3f);
                areaSelectImage.setVisibility(View.GONE);
                areaEditing = true;
                areaEditImage.setAlpha(0.3f);
                addAreaLayout.setVisibility(View.GONE);
            }
        }
        Log.i("ActHomeThreeHVNew", areaEditorId + ",RestrictedArea="+restrictedAreaId+",requestCode=" + requestCode + ",resultCode==" + resultCode);
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("ActHomeThreeHVNew", "onBackPressed -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        finish();
        super.onBackPressed();
    }


    @Override
    public void onBinaryData(BinaryBean binaryBean) {

        Log.i("ActHomeThreeHVNew", "onBinaryData: --->>"+binaryBean.toString());

        cancelGetMapTimer();

        if(binaryBean.getDeviceID()!=AppCache.did){
            return;
        }
        // Clears the controller's enabled flag for every packet of this device before the packet
        // kind is checked.
        mapController.enabled = false;

            BinaryDataType[] mBinaryDataType = binaryBean.getBinaryDataTypes();
            // Index 0 of the type array is the packet kind and index 1 its transfer stage. Only
            // the PACK_DATA_TRANSMISSION_COMPLETED stage hands bytes to the map controller.
            switch (mBinaryDataType[0]){

                case PACK_TYPE_ROBOT_LOCATION_DATA:{
                    Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType "+" 0：机器人位置信息type_1="+mBinaryDataType[1]);
                    if (mBinaryDataType[1]== BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                        // Location packets are queued under 4017. Plan packets go under 4022 and
                        // map packets under 4016, and all three are queued with the argument 1.
                        mapController.queueMessage(4017, binaryBean.getBinaryData(), 1);
                    }
                }

                break;

                case PACK_TYPE_MAP_DATA_PLAN_ALL: {
                    Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType "+" 1：地图数据type_11="+mBinaryDataType[1]);

                    if (mBinaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                        cancelGetMapTimer();
                        Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:   packType "+" 1：地图数据  packNO 0 当前数据传输完成");
                        mapController.queueMessage(4022, binaryBean.getBinaryData(), 1);
                    }
                }break;

                case PACK_TYPE_MAP_DATA: {
                    Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType "+" 1：地图数据type_1="+mBinaryDataType[1]);

                    if (mBinaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                        Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:   packType "+" 1：地图数据  packNO 0 当前数据传输完成");

                        // While editLocked is true, a finished map is dropped before it is queued.
                        // lastMapRequestTime is not updated either, so refreshStatus may ask for
                        // another map sooner.
                        if (editLocked) {
                            return;
                        }
                        mapController.queueMessage(4016, binaryBean.getBinaryData(), 1);

                        // Recorded so refreshStatus waits more than 5 s after this map before it
                        // asks for another.
                        lastMapRequestTime = System.currentTimeMillis();

                        // The flag is cleared right after posting, so the custom clean rooms of
                        // the map are asked for at most once per activity, 1200 ms after the first
                        // map; onDestroy removes it if it is still queued.
                        if (firstMapPending) {
                            handler.postDelayed(() -> { requestCustomClean(); releaseMapResources(); }, 1200);
                            firstMapPending = false;
                        }

                        // 请求地图完成后，执行保存功能
                        if (waitingForPlanMap) {
                            // Opens the clean plan editor with an empty plan of id 1 and these
                            // exact bytes, so the editor gets the map that just arrived rather
                            // than the controller's copy.
                            waitingForPlanMap = false;
                            dismissLoadingDialog();
                            CleanPlanInfo.RoomCleanPlan roomCleanPlanClick = new CleanPlanInfo.RoomCleanPlan(1, "");
                            startCleanPlanActivity(pendingPlanName, roomCleanPlanClick, binaryBean.getBinaryData());
                        }
                    }
                }

                break;

                default:
                    break;
            }

    }
    @Override
    public void onClick(View v) {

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
                // The settings screen gets the last raw status JSON and is opened with request
                // code 1; its answer comes back through onActivityResult. In drag mode the click
                // is ignored.
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击进入设置"));
                if(mapController.getEventMode()==1){
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), ActivityDeviceThreeSetting.class);
                intent.putExtra("onPushContent", this.lastStatusJson);
                startActivityForResult(intent, 1);
                break;

            case R.id.home_charge_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击回充"));
                // Resets the fault page index and the edge-clean flag before the back-charge
                // request, so a later startClean does not switch to an edge mode.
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
                Log.i("ActHomeThreeHVNew","onClick: mAreaCleanFlag " + areaCleanFlag + " ,MapHeadId  "+mapController.getMapHeadId()+" ,mCurrentWorkStatus  "+workStatus+",AppCache.devId==" + AppCache.did);

                // When the last clean did not finish (flag 0) and the robot is idle, a
                // three-choice dialog is shown: quick map runs onQuickMapClick, create runs
                // clickCleanButton and cancel does nothing. Otherwise clickCleanButton runs at
                // once.
                if (areaCleanFlag == 0  && devicesIdleState(workStatus)) {//判断mAreaCleanFlag=0飞去清扫
                    ThreeLineDialog builder = new ThreeLineDialog(this).build();
                    builder.setQuickMapListener(this::onQuickMapClick);
                    builder.setCreateListener(this::onCleanButtonClick);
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
                // The add button only checks the count and shows a toast at ten areas or more.
                if (mapController.checkValidArea(false)>= 10) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
                }
                break;

            case R.id.home_area_edit_image:
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击划区清扫按钮"));
                onAreaToggle();
                break;
            case R.id.home_spot_image:
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击指哪扫哪按钮"));
                onSpotToggle();
                break;

            case R.id.home_wall_image:
                // Without any status yet the wall button does nothing. When the controls are
                // locked, confirmBreakWork asks first; otherwise onRestrictAreaClick runs.
                if (TextUtils.isEmpty(lastStatusJson)) {
                    return;
                }
                if (suppressUi) {
                    confirmBreakWork();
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
                // Frees the map controller's resources, then sends device control 3. The
                // device_ctrl reply hides the loading dialog.
                mapController.releaseResources();
                showTimeOutLoadingDialog();
                Robot.getMasterRequest().setDeviceCtrl(AppCache.did,3);
                break;


            case R.id.home_error_layout:

                break;
            case R.id.home_error_next_image:
                // Hides the fault panel and sets errorPageIndex to 1, so showExceptionTip keeps
                // later faults hidden until the charge or clean button resets it.
                errorPageIndex = 1;
                errorLayout.setVisibility(View.GONE);
                break;

            case R.id.ll_sweep_floor:
                // The three sweep buttons behave alike. While cleaning, only sweepMode and the
                // icons change locally. Otherwise preference type 7 is sent with 0, 1 or 2, and
                // Sweep 1, 2 or 3 is cached for spLoad.
                if (isCleaning()) {
                    sweepMode = 0;
                    showSweepModeIcons();
                } else {
                    //模式切换至扫地
                    EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击扫地模式按钮"));
                    showTimeOutLoadingDialog();
                    sweepMode = 0;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 1);
                    setCleanPreference(7, 0);
                    bottomPanelLayout.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_mopping:
                if (isCleaning()) {
                    sweepMode = 1;
                    showSweepModeIcons();
                } else {
                    //模式切换至扫拖
                    EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击扫拖模式按钮"));
                    showTimeOutLoadingDialog();
                    setCleanPreference(7, 1);
                    sweepMode = 1;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 2);
                    bottomPanelLayout.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_single_drag:
                if (isCleaning()) {
                    sweepMode = 2;
                    showSweepModeIcons();
                } else {
                    //单拖
                    EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击单拖模式按钮"));
                    showTimeOutLoadingDialog();
                    setCleanPreference(7, 2);
                    sweepMode = 2;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 3);
                    bottomPanelLayout.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.VISIBLE);
                }
                break;

            // The suction buttons send preference type 1 with 0 to 3 and cache Suction as 1 to 4.
            // spLoad hands the cached value straight to setSuctionLevel.
            case R.id.ll_suction_quiet:
                //静音
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击风机0按钮"));
                showLoadingDialog();
                setCleanPreference(1, 0);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 1);
                break;
            case R.id.ll_home_mode_normal:
                //正常
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击风机1按钮"));
                showLoadingDialog();
                setCleanPreference(1, 1);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 2);
                break;
            case R.id.ll_mid_range:
                //中档
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击风机2按钮"));
                showLoadingDialog();
                setCleanPreference(1, 2);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 3);
                break;
            case R.id.ll_suction_strong:
                //强劲
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击风机3按钮"));
                showLoadingDialog();
                setCleanPreference(1, 3);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 4);
                break;
            // The water buttons send preference type 2 with 11 to 13 and cache Gear as 1 to 3.
            // refreshPowerMode subtracts 10 from the reported value, so 12 becomes gear 2.
            case R.id.ll_frist_gear:
                //一档
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击水量1按钮"));
                showLoadingDialog();
                setCleanPreference(2, 11);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 1);
                break;
            case R.id.ll_Second_gear:
                //二档
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击水量2按钮"));
                showLoadingDialog();
                setCleanPreference(2, 12);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 2);
                break;
            case R.id.ll_third_gear:
                //水泵三档
                EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击水量3按钮"));
                showLoadingDialog();
                setCleanPreference(2, 13);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 3);
                break;

            // The dust button's meaning depends on the dust state from the last status; see
            // onDustClick.
            case R.id.rl_dust_btn:
                onDustClick();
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
        // The memoryMap cache is deleted on each create, so only a fresh onMemoryMapList can fill
        // it again.
        SerializUtil.deleteCacheFile(mContext,"memoryMap");
        initIntent();
        initCleanMode();
        // spLoad draws on the sweep, suction and gear views, so those views must already exist
        // here.
        spLoad();
        initPowerMode();
        initWaterMode();
        // initDeviceType must run before anything calls setCleanModeFlag or clearCleanModeFlag,
        // since both read modeIndexMap.
        initDeviceType();
        initMap();
        setButtonDisable();
        initNewMapDialog();
        initMoreMapDialog();
        initTelleZoDialog();
        initCleanPlanDialog();
        // Shows the connecting tip at once; the first status reply replaces it.
        handleWarn(9,1);
        LogUtils.i("ActHomeThreeHVNew","SelectedDeviceId AppCache.did : " + AppCache.did+ " , "+ AppCache.deviceType);
        com.quadanex.cleanrobot.BridgeService.setMessageCallbackInterface(this);
        com.quadanex.cleanrobot.nativecaller.NativeCaller.SelectedDeviceId(AppCache.did);
        this.lastDeviceId = AppCache.did;
        this.initialized = true;
        errorPageIndex = 0;
        // The room sets are created here. onRoomEnableInfo, setRoomClean and clickCleanButton use
        // them without null checks.
        selectedRoomIds = new HashSet<>();
        lastRoomIds = new HashSet<>();

        // With the communication log preference on, the debug panel is shown and a device info
        // request is sent; showDebugText fills the panel from the reply.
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
        cancelGetMapTimer();
        // Also removes the delayed requestCustomClean, the fault-pending reset and any queued lock
        // retry.
        handler.removeCallbacksAndMessages(null);
        for (Disposable d : disposables) {
            d.dispose();
        }
        disposables.clear();
        dismissLoadingDialog();
        dismissTelleZoDialog();
        workStatus = -1;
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

            if (workStatus == 5 || workStatus == 12 || workStatus == 13 || workStatus == 21 || workStatus == 32) {
                if (backChargeCode == 2103 || backChargeCode == 2105 || backChargeCode == 2101 || backChargeCode == 2106) {
                } else {

                    clickBackChargeJava(false);
                }
            } else {
                if (currentMode == MODE_ROOM_CLEAN) {

                    setCleanModeJava(0, 2);
                } else {
                    pauseFakeClean();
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
                            if(mapInfoList.get(i).getMapHeadId() == memoryMap.getmMapId()){
                                memoryMap.setMapName(mapInfoList.get(i).getMapName());
                                break;
                            }
                        }
                    }
                }

                // Each message carries one map, and handleMessage builds its preview in mapFrame.
                if(firstResumeFlag){
                    Message message = new Message();
                    message.obj = memoryMap;
                    message.what = MSG_MAP_DECODE_FINISH;
                    handler.sendMessage(message);
                }
            }

            SerializUtil.serializ( memoryMaps,this,"memoryMap");
        }
    }
    private RelativeLayout titleLayout;
    private ImageView lineImage;
    private Button enableButton;
    private Dialog newMapDialog;
    private Dialog cleanPlanDialog;
    private TelleZoPagerAdapter pagerAdapter;

    /**
     * 初始化清扫模式
     */
    private void initCleanMode() {
        // Builds one ModeInfo per slot, all disabled. The three arrays must stay the same length,
        // since one index reads all three: 8 entries by default, 10 for device type 10 and 9 for
        // type 21.
        cleanModes = new ArrayList<>();
        int[] disableImage = {R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges, R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_schedule, R.drawable.home_records};
        int[] enableImage = {R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled, R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_schedule, R.drawable.home_records};
        int[] modesResId = {R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge, R.string.home_mode_spot, R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_schedule, R.string.home_mode_records};
        int deviceType = AppCache.deviceType;
        if (deviceType == 10) {
            disableImage = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges, R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_schedule, R.drawable.home_records, R.drawable.home_mode_gyro, R.drawable.home_mode_random};
            enableImage = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled, R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_schedule, R.drawable.home_records, R.drawable.home_mode_gyro_selected, R.drawable.home_mode_random_selected};
            modesResId = new int[]{R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge, R.string.home_mode_spot, R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_schedule, R.string.home_mode_records, R.string.home_mode_gyro, R.string.home_mode_random};
        }
        if (deviceType == 21) { //AI模式
            disableImage = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges, R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_ai_disabled, R.drawable.home_schedule, R.drawable.home_records};
            enableImage = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled, R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_ai_enabled, R.drawable.home_schedule, R.drawable.home_records};
            modesResId = new int[]{R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge, R.string.home_mode_spot, R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_ai, R.string.home_mode_schedule, R.string.home_mode_records};
        }
        // The disabled image list sets the loop length, so a shorter enabled or text list would
        // throw.
        for (int i = 0; i < disableImage.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(disableImage[i]);//设置disable image
            modeInfo.setEnableImageResId(enableImage[i]);//设置enable image
            modeInfo.setTextResId(modesResId[i]);
            modeInfo.setEnable(false);//默认没有模式选中
            cleanModes.add(modeInfo);
        }
    }

    /**
     * 选择清扫计划 dialog
     */
    private void initCleanPlanDialog() {
        // Builds the clean plan dialog. Its list, edit, add and done buttons all get the dialog's
        // own edit and control layouts as parameters.
        View cleanListLayoutView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = cleanListLayoutView.findViewById(R.id.dialog_clean_list);
        allText = cleanListLayoutView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout dialogRootLayout = cleanListLayoutView.findViewById(R.id.dialog_clean_layout);
        // These locals shadow the fields of the same name; the lambdas below get the dialog's
        // layouts, not the screen's.
        LinearLayout editLayout = cleanListLayoutView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = cleanListLayoutView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = cleanListLayoutView.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = cleanListLayoutView.findViewById(R.id.home_clean_done_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogRootLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        cleanPlanAdapter = new CleanPlanAdapter(this);
        // cleanPlanPanel names the same adapter, and the plan click handlers read plans and delete
        // mode through it.
        cleanPlanPanel = cleanPlanAdapter;
        cleanPlanAdapter.setDeleteListener(position -> onPlanDeleteClick(editLayout, ctrlLayout, position));
        listView.setAdapter(cleanPlanAdapter);
        allText.setOnClickListener(v -> onPlanConfirmClick(editLayout, ctrlLayout, v));
        editLayout.setOnClickListener(v -> onCleanPlanDeleteModeOn(editLayout, ctrlLayout, v));
        addLayout.setOnClickListener(v -> onCleanPlanAddClick(editLayout, ctrlLayout, v));
        doneLayout.setOnClickListener(v -> onPlanCancelClick(editLayout, ctrlLayout, v));
        listView.setOnItemClickListener((parent, view, position, id) -> onPlanItemClick(editLayout, ctrlLayout, parent, view, position, id));
        cleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        cleanPlanDialog.setContentView(cleanListLayoutView);
        cleanPlanDialog.setCanceledOnTouchOutside(true);
        cleanPlanDialog.setCancelable(true);
        cleanPlanDialog.setOnCancelListener(dialog -> onPlanDialogCancel(editLayout, ctrlLayout, dialog));
    }

    /**
     * Runs on each resume: shows the device alias, and shows the firmware upgrade prompt only when
     * the cached newVersion is 1 and this launch was marked as the first start.
     */
    private void initData() {
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 22 * 60);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 7 * 60);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        String alia = AppCache.alia;
        aliasText.setText(alia);
        if (newVersion == 1) {
            if(firstStartDevice) {
                firstStartDevice = false;
                showDeviceUpgradeDialog();
            }
        }
    }

    private void initDeviceType() {
        // Identity map for modes 0 to 10. Modes above 10 have no key, so setCleanModeFlag selects
        // nothing for them.
        modeIndexMap = new HashMap<>();
        modeIndexMap.put(0, 0);
        modeIndexMap.put(1, 1);
        modeIndexMap.put(2, 2);
        modeIndexMap.put(3, 3);
        modeIndexMap.put(4, 4);
        modeIndexMap.put(5, 5);
        modeIndexMap.put(6, 6);
        modeIndexMap.put(7, 7);
        modeIndexMap.put(8, 8);
        modeIndexMap.put(9, 9);
        modeIndexMap.put(10, 10);
    }

    private void initIntent() {
        // A missing intent leaves firstStartDevice false.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        firstStartDevice = getIntent().getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("ActHomeThreeHVNew", "initIntent -> mFirstStartDevice : " + firstStartDevice);
    }

    /**
     * 初始化地图模块
     */
    private void initMap() {
        // Creates the map controller on mapContainer and registers this activity for every map
        // callback and for binary packets. It then loads the cache on an IO thread: clear stale
        // caches, wait 2 s, then clear the map background on the main thread.
        mapController = new RobotMapApi();
        mapController.attachToLayout(mContext, mapContainer);
        mapController.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mapController.setBlankListener(this);
        mapController.setApiListener(this);
        mapController.setRoomListener(this);
        mapController.setAiObjectListener(this);
        // Binary packets go to onBinaryData; REQUEST_GET_NEW_MAP registers the same listener again
        // later.
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        mapController.setMapDataParseListener(new AppLogger() {});
        // loadCacheMap sleeps on the IO thread, so the background is cleared about 2 s after
        // startup.
        Observable.<String>create(emitter -> loadCacheMap(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(value -> clearMapBackground(value));
    }

    /**
     * Builds a preview of one stored map in the hidden frame. A map without head info is skipped.
     * The decode runs on an IO thread, and its subscription is kept so onDestroy can dispose it.
     */
    private void initMapImage(final FrameLayout mapLayout, final MemoryMap memoryMap) {
        if (memoryMap == null) {
            return;
        }
        if (memoryMap.getMapHeadInfo() == null) {
            return;
        }
        GlobalView2 mapView = new GlobalView2(mContext);
        mapLayout.addView(mapView);
        Log.i("ActHomeThreeHVNew", "initMapImage: addView" + memoryMap.getMapHeadInfo());
        Disposable disposable = Observable.create(emitter -> loadMapImage(mapView, memoryMap, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        disposables.add(disposable);
    }

    /**
     * 地图管理 dialog
     */
    private void initTelleZoDialog() {
        // Builds the full-screen map manager dialog and its pager over memoryMaps. Several views
        // are stored under the names updateView uses, and updateView runs once at the end to match
        // the current list.
        View telleZoView = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
        dropLayout = telleZoView.findViewById(R.id.map_manage_drop_layout);
        noMapLayout = telleZoView.findViewById(R.id.map_manage_no_map_layout);
        titleLayout = telleZoView.findViewById(R.id.map_manage_title_layout);
        mapNameText = telleZoView.findViewById(R.id.map_manage_map_name);
        lineImage = telleZoView.findViewById(R.id.map_manage_line_image);
        addImage = telleZoView.findViewById(R.id.map_manage_add_image);
        deleteImage = telleZoView.findViewById(R.id.map_manage_delete_image);
        pointLayout = telleZoView.findViewById(R.id.map_manage_point_layout);
        mapViewPager = telleZoView.findViewById(R.id.map_manage_view_pager);
        enableButton = telleZoView.findViewById(R.id.map_manage_enable_button);
        editButton = telleZoView.findViewById(R.id.map_manage_edit_button);
        // updateView names these views of the map manager by its own field names
        bottomLayout = titleLayout;
        actionButton = enableButton;
        areaIcon = lineImage;
        dropLayout.setOnClickListener(this);
        addImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        enableButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        telleZoDialog = new Dialog(this, R.style.AlertDialogStyle);
        telleZoDialog.setContentView(telleZoView);
        telleZoDialog.setCanceledOnTouchOutside(true);
        telleZoDialog.setCancelable(true);
        WindowManager.LayoutParams attributes = telleZoDialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        telleZoDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Cancelling with back or an outside touch goes through dismissTelleZoDialog rather than
        // a plain dismiss.
        telleZoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissTelleZoDialog();
            }
        });
        LogUtils.i("ActHomeThreeHVNew", "initTelleZoDialog -> mCurrentMapId : " + currentMapId + ", mMapList : " + mapInfoList);
        // The pager is built on the memoryMaps object itself, which onMemoryMapList refills in
        // place.
        pagerAdapter = new TelleZoPagerAdapter(mContext, memoryMaps);
        mapManagePagerAdapter = pagerAdapter;
        mapViewPager.setAdapter(pagerAdapter);
        mapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The map id is taken from the pager's own data at the selected position, and the
                // item read must be a MemoryMap. updateView(position) runs after
                // currentMapId changes, so it sees the new id.
                currentMapId = pagerAdapter.getMemoryMaps().get(position).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        // Called with no index, so selectedMapIndex keeps its value, 0 at first.
        updateView();
    }

    /**
     * 更多地图  dialog
     */
    private void initMoreMapDialog() {
        // Builds the map list dialog from the same layout as the plan dialog. The all-plans text
        // is hidden, and the edit, add and done buttons run the map delete and history handlers.
        mapAdapter = new MapListAdapter(this);
        View cleanListLayoutView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = cleanListLayoutView.findViewById(R.id.dialog_clean_list);
        TextView allTextView = cleanListLayoutView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout dialogRootLayout = cleanListLayoutView.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = cleanListLayoutView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = cleanListLayoutView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = cleanListLayoutView.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = cleanListLayoutView.findViewById(R.id.home_clean_done_layout);
        allTextView.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogRootLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(mapAdapter);
        mapAdapter.setDeleteListener(position -> onMapDeleteClick(editLayout, ctrlLayout, position));
        editLayout.setOnClickListener(v -> onMapDeleteModeOn(editLayout, ctrlLayout, v));
        addLayout.setOnClickListener(v -> onHistoryMapClick(editLayout, ctrlLayout, v));
        doneLayout.setOnClickListener(v -> onMapDeleteModeOff(editLayout, ctrlLayout, v));
        listView.setOnItemClickListener((parent, view, position, id) -> onMapItemSelected(editLayout, ctrlLayout, parent, view, position, id));
        moreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        moreMapDialog.setContentView(cleanListLayoutView);
        moreMapDialog.setCanceledOnTouchOutside(true);
        moreMapDialog.setCancelable(true);
        moreMapDialog.setOnCancelListener(dialog -> onMapDialogCancel(editLayout, ctrlLayout, dialog));
    }

    /**
     * 初始化新建地图
     */
    private void initNewMapDialog() {
        // Builds the new-map dialog, which shows only the new-map row; tapping it closes the
        // dialog and opens the history map screen.
        View cleanListLayoutView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout dialogRootLayout = cleanListLayoutView.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newMapLayout = cleanListLayoutView.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout cleanListLayout = cleanListLayoutView.findViewById(R.id.dialog_clean_list_layout);
        newMapLayout.setVisibility(View.VISIBLE);
        cleanListLayout.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogRootLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        newMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
        });
        newMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        newMapDialog.setContentView(cleanListLayoutView);
        newMapDialog.setCanceledOnTouchOutside(true);
        newMapDialog.setCancelable(true);
    }

    /**
     * Four suction entries with index 2 enabled by default. refreshPowerMode clears them all and
     * enables the entry the robot reports.
     */
    private void initPowerMode() {
        powerModes = new ArrayList<>();
        int[] modes = new int[]{R.string.home_mode_close, R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int i = 0; i < modes.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(modes[i]);
            modeInfo.setEnable(false);//默认没有模式选中
            powerModes.add(modeInfo);
        }
        powerModes.get(2).setEnable(true);//默认标准模式
    }

    /**
     * Four water entries with index 1 enabled by default; refreshPowerMode chooses again from each
     * status.
     */
    private void initWaterMode() {
        waterModes = new ArrayList<>();
        int[] modes = new int[]{R.string.home_mode_water_close, R.string.home_mode_water_low, R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int i = 0; i < modes.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(modes[i]);
            modeInfo.setEnable(false);//默认没有模式选中
            waterModes.add(modeInfo);
        }
        waterModes.get(1).setEnable(true);
    }

    /**
     * A new map is wanted only in statuses 1, 7, 25, 20 and 36, and only while backChargeCode is
     * neither 2110 nor 2108.
     */
    private boolean isNeedGetGlobalMapData() {
        if (backChargeCode != 2110 && backChargeCode != 2108) {
            if (workStatus == 1 || workStatus == 7
                    || workStatus == 25 || workStatus == 20 || workStatus == 36) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queued 8000 ms after the latest object report by parseObjectFindData; each new report
     * restarts the wait.
     */
    private static final int MSG_AI_OBJECT_INFO = 6;
    private static final int MSG_DELAYED_TIME = 8000;


    /**
     * Handles the reply to a lock request. On success it stops the retry loop, checks the device
     * id and sends the follow-up requests. On any failure code, a parse error or a thrown
     * exception it queues another attempt.
     */
    private void lockAtDeviceResponseJava(final int code, String jsonStr) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObj = parser.parse(jsonStr).getAsJsonObject();
            int result = jsonObj.get("result").getAsInt();
            Log.v(TAG, "lockAtDeviceResponse: --- 获取控制权回调 " + result);

            // code is the onResponse id for command 201, or 0 when the reply came as a lock_device
            // push.
            if (code == 0 && result == 0) {
                if (handler.hasMessages(MSG_SYNC_LOCATION)) {
                    handler.removeMessages(MSG_SYNC_LOCATION);
                }

                JSONObject object = new JSONObject(jsonStr);
                int notLine = (int) object.get("result");
                int did = (int) object.get("did");
                if (did != AppCache.did) {
                    return;
                }
                Log.i(TAG, "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + notLine);
                if (0 == notLine) {
                    //在线
                    getDeviceStatusJava(AppCache.did);
                    Robot.getMasterRequest().getDeviceTime(AppCache.did);
                    Robot.getMasterRequest().getUpgradePacketInfo(AppCache.did);//用来版本升级判断
                    Robot.getMasterRequest().getAiState(AppCache.did);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_SYNC_LOCATION, 1000);
                }
            } else if (code == -1) {
                // Code -1 retries at once; 17 and every other code retry after 1000 ms.
                handler.sendEmptyMessage(MSG_SYNC_LOCATION);
            } else if (code == 17) {
                handler.sendEmptyMessageDelayed(MSG_SYNC_LOCATION, 1000);
            } else {
                handler.sendEmptyMessageDelayed(MSG_SYNC_LOCATION, 1000);
            }
        } catch (Exception e) {
            Log.e(TAG, "lockAtDeviceResponse: Exception: " + e);
            handler.sendEmptyMessageDelayed(MSG_SYNC_LOCATION, 1000);
        }
    }


    /**
     * 设备下线
     */
    private void offLineResponseJava(String jsonStr) {
        // For the current device only: calls setButtonDisable and setStatusView(0) on the UI
        // thread and adds an offline note to the front of deviceSn.
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObj = parser.parse(jsonStr).getAsJsonObject();
            int upDid = jsonObj.get("value").getAsInt();
            if (upDid == AppCache.did) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        setButtonDisable();
                        setStatusView(0);
                        //设备未连接
                        deviceSn = "设备下线了，请检查设备网络!!!\n" + deviceSn;
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "offLineResponseJava: Exception: " + e);
        }
    }

    /**
     * For the current device, makes the controls clickable again; the next status push redraws the
     * rest.
     */
    private void onLineResponseJava(String jsonStr) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObj = parser.parse(jsonStr).getAsJsonObject();
            int onDid = jsonObj.get("value").getAsInt();
            if (onDid == AppCache.did) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        setButtonEnable();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "offLineResponseJava: Exception: " + e);
        }
    }


    /**
     * Parses an object-found push: the info part of the Response is read again as AiObjectInfo
     * with confirm set to 0. MSG_AI_OBJECT_INFO is queued 8000 ms after the latest report. Empty
     * or malformed input is ignored or logged.
     */
    private void parseObjectFindData(String message) {
        Response response;
        try {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            Gson gson = new Gson();
            response = gson.fromJson(message, Response.class);
            String strInfo = response.getInfo().toString();
            aiObjectInfo = gson.fromJson(strInfo, AiObjectInfo.class);
            aiObjectInfo.setConfirm(0);

            //超时处理
            Log.e(TAG, "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + aiObjectInfo);
            if (handler.hasMessages(MSG_AI_OBJECT_INFO)) {
                handler.removeMessages(MSG_AI_OBJECT_INFO);
            }
            handler.sendEmptyMessageDelayed(MSG_AI_OBJECT_INFO, MSG_DELAYED_TIME);
        } catch (Exception e) {
            LogUtils.e(TAG, "parseObjectFindData: ", e);
        }
    }

    /**
     * After a successful AI switch, asks again for the AI state and a map with the default
     * direction, so objects are redrawn or removed to match.
     */
    private void setAiStateResponse(String responseString) {
        try {
            JSONObject object = new JSONObject(responseString);
            int result = (int) object.get("result");
            Log.i(TAG, "onMsgCallBack:  setAiStateResponse 开关状态  result: " + result);
            if (result == 0) {
                Robot.getMasterRequest().getAiState(AppCache.did);
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.DEFAULT_VALUE, AppCache.did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps the reported work mode to currentMode, the mode flag, the play and charge buttons and
     * the widgets shown. Unlisted modes change nothing beyond unlocking the controls.
     * showStatusTip and setWallWidget also call it to redraw for the current workStatus.
     */
    private void refreshWorkMode(int workMode) {
        LogUtils.d(TAG, "TTT_refreshWorkMode-->workMode : " + workMode + ",,mCurrentMode ; " + currentMode + " /faultCode " + faultCode);
        // Unlocks the controls first, so only the cases that call setSuppressUi(true) leave the
        // clean button locked.
        setSuppressUi(false);
        switch (workMode) {
            // Idle: a room clean stays a room clean and anything else falls back to MAMODE with
            // the normal widgets. While editLocked is set the method returns right after unlocking
            // the controls.
            case 0:
                if (editLocked) {
                    return;
                }
                if (currentMode == MODE_ROOM_CLEAN) {
                    currentMode = MODE_ROOM_CLEAN;
                } else {
                    currentMode = MAMODE;
                    //停掉房间选中事件
                    areaSelectImage.setVisibility(View.GONE);
                    bottomPanelLayout.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.VISIBLE);
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(currentMode);
                setPlayButton(0);
                setChargeButton(4);
                mapController.setRoomEditEnabled(true);
                // On the map tab, the spot and area icons are reset only while their toggles are
                // off, so a selection in progress keeps its cancel icon.
                if (modeTabLayout.getSelectedTabPosition() == 0) {//地图Tab
                    mapController.setCleanMode(currentMode, false);
                    if (!spotEnabled) {
                        areaEditImage.setImageResource(R.drawable.home_spot_new);
                    }
                    if (!editLocked) {
                        areaAddImage.setImageResource(R.drawable.home_edit_new);
                    }
                }
                // On the custom tab the map view is kept in mode 31 and both edit buttons stay
                // greyed.
                if (1 == modeTabLayout.getSelectedTabPosition()) {
                    if (mapController.getCleanMode() != 31) {
                        mapController.setCleanMode(31, false);
                    }
                    //返回按钮保存按钮 置灰
                    areaAddImage.setAlpha(0.2F);
                    areaEditImage.setAlpha(0.2F);
                }

                mapController.clearView();
                mapController.refreshMap();
                break;
            // A room clean keeps its mode and turns off room editing; every other mode becomes
            // MAMODE. Play shows pause and the charge button allows going to the charger.
            case 1:
                if (currentMode == MODE_ROOM_CLEAN) {
                    mapController.setRoomEditEnabled(false);
                    setTitleModeText(currentMode);
                    mapController.setCleanMode(currentMode, false);
                } else {
                    currentMode = MAMODE;
                    setCleanModeFlag(12);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            // Sets MAMODE and idle, clears the timeout and opens the manual control screen with
            // view extra 3. Each status with work mode 2 opens that screen again.
            case 2:
                currentMode = MAMODE;
                workStatus = 0;
                setCleanModeFlag(12);
                setPlayButton(0);
                setChargeButton(4);
                mapController.clearView();
                handler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                Intent intent = new Intent(this, ActivityManualControl.class);
                intent.putExtra(ActivityManualControl.CONTROL_VIEW_EXTRA, 3);
                startActivity(intent);
                break;
            // Paused states show continue. Mode 13 reopens the wall editor, a room clean keeps its
            // rooms, and anything else becomes MAMODE.
            case 4:
                setPlayButton(4);
                setChargeButton(0);
                if (currentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if (currentMode == MODE_ROOM_CLEAN) {
                    mapController.setRoomEditEnabled(false);
                    mapController.setCleanMode(currentMode, false);
                    setTitleModeText(currentMode);
                } else {
                    currentMode = MAMODE;
                    setCleanModeFlag(12);
                    showAllWidget();
                }
                break;
            // Work modes 5 and 12, like 10, 21, 26, 32 and similar cases below, disable the charge
            // button and lock the clean button with setSuppressUi(true).
            case 5:
            case 12:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                setSuppressUi(true);
                break;
            case 6:
            case 7:
                currentMode = MODE_SPOT_CLEAN;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                bottomPanelLayout.setVisibility(View.GONE);
                bottomBarView.setVisibility(View.VISIBLE);
                showWallWidget();
                break;
            case 9:
                bottomPanelLayout.setVisibility(View.GONE);
                bottomBarView.setVisibility(View.VISIBLE);
                if (currentMode == 13) {
                    showEditLayout();
                    break;
                }
                currentMode = MODE_SPOT_CLEAN;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(0);
                statusText.setText(getString(R.string.home_status_pause));
                cleanText.setText(getString(R.string.home_status_continue));
                break;
            case 10:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                setSuppressUi(true);
                break;
            // Skipped entirely while faultCode is 2101. Otherwise the buttons are locked,
            // setStatusView(5) runs and the play button shows continue.
            case 11:
                if (2101 == faultCode) {
                    return;
                }
                setButtonDisable();
                setStatusView(5);
                setPlayButton(4);
                setChargeButton(0);
                showNoneWidget();
                setSuppressUi(true);
                break;
            case 14:
                if (modeTabLayout.getSelectedTabPosition() == 0) {
                    mapController.setCleanMode(currentMode, true);//地图Tab
                    bottomPanelLayout.setVisibility(View.VISIBLE);
                    bottomBarView.setVisibility(View.GONE);
                }

                if (1 == modeTabLayout.getSelectedTabPosition()) {
                    mapController.setCleanMode(31, false);
                    bottomPanelLayout.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.VISIBLE);
                }

                currentMode = MODE_SPOT_CLEAN;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            // Mode 15 has no entry in modeIndexMap, so setCleanModeFlag only clears the flags.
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
                setSuppressUi(true);
                break;
            // Keeps mode 17 when it was already set (the multi-room variant); otherwise mode 2 is
            // used.
            case 25:
                if (currentMode == 17) {
                    currentMode = 17;
                } else {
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
                setSuppressUi(true);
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
                    setPlayButton(4);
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
            // Area cleaning running: mode 4, pause on the play button, area widgets shown.
            case 30:
                currentMode = MODE_AREA_CLEAN;
                setCleanModeFlag(4);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;
            // Mode 13 reopens the wall editor. A pending area selection is consumed and opens the
            // area editor. Otherwise the plain area widgets are shown, and play shows continue.
            case 31:
                if (currentMode == 13) {
                    showEditLayout();
                } else if (areaSelectionActive) {
                    areaSelectionActive = false;
                    currentMode = MODE_AREA_CLEAN;
                    showEditLayout();
                } else {
                    currentMode = MODE_AREA_CLEAN;
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(4);
                setChargeButton(0);
                break;
            case 32:
                currentMode = MODE_AREA_CLEAN;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                setSuppressUi(true);
                break;
            case 33:
                currentMode = MODE_AREA_CLEAN;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            // Area edit state: on the map tab the map view goes into mode 4 with editing on; on
            // the custom tab it stays in mode 31 with the add image hidden.
            case 35:
                currentMode = MODE_AREA_CLEAN;
                if (areaSelectionActive) {
                    showEditLayout();
                } else {
                    showAreaWidget();
                }
                if (modeTabLayout.getSelectedTabPosition() == 0) {
                    mapController.setCleanMode(4, true);//地图Tab
                }
                if (1 == modeTabLayout.getSelectedTabPosition()) {
                    mapController.setCleanMode(31, false);
                    areaSelectImage.setVisibility(View.GONE);
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;
            // Keeps mode 16 when it was already set; otherwise mode 1 is used, mirroring the 17/2
            // pair above.
            case 36:
                if (currentMode == 16) {
                    currentMode = 16;
                } else {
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
                    setPlayButton(4);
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
                setSuppressUi(true);
                break;
            // Buttons are locked and the flag set; when faultCode is 2101 the method stops before
            // changing the play and charge buttons.
            case 39:
                currentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                showNoneWidget();
                if (2101 == faultCode) {
                    return;
                }
                setPlayButton(1);
                setChargeButton(2);
                break;
            case 45:
                currentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 46:
                if (currentMode == 13) {
                    showEditLayout();
                    break;
                }
                currentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(4);
                setChargeButton(0);
                showWallWidget();
                break;
            case 47:
                currentMode = 9;
                setButtonDisable();
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(1);
                showWallWidget();
                setSuppressUi(true);
                break;
            // Work modes 50 to 52 and 55 hide the map container and the secondary image; the cases
            // shown here do not make them visible again.
            case 50:
                currentMode = 10;
                setCleanModeFlag(10);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                mapContainer.setVisibility(View.GONE);
                secondaryImage.setVisibility(View.GONE);
                break;
            case 51:
            case 55:
                currentMode = 10;
                setCleanModeFlag(10);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mapContainer.setVisibility(View.GONE);
                secondaryImage.setVisibility(View.GONE);
                break;
            case 52:
                currentMode = 10;
                setButtonDisable();
                setCleanModeFlag(currentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                mapContainer.setVisibility(View.GONE);
                secondaryImage.setVisibility(View.GONE);
                setSuppressUi(true);
                break;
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
                setSuppressUi(true);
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




    /**
     * 网络广播注册
     */
    private void registerNetworkReceiver() {
        // The receiver object is created once and registered on every onResume; onPause
        // unregisters it, so registrations do not pile up.
        if (netChangeReceiver == null) {
            netChangeReceiver = new NetChangeBroadcast();
        }
        netChangeReceiver.setListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netChangeReceiver, filter);
    }



    /**
     * Turns the controller's area or wall shapes into request beans and sends them, showing an 8 s
     * loading dialog. It stops early without map bytes, during a drag, or in area mode with
     * nothing selected. The reply arrives as set_area or set_virwall and goes to
     * setAreaInfoResult.
     */
    private void saveAreaMapJava() {
        LogUtils.i(TAG, "saveAreaMap isAuto : ");
        if (mapController.getMapBytes() == null) {
            return;
        }

        if (mapController.getEventMode() == 1) {
            LogUtils.i(TAG, "getEventMode is EVENT_DRAG");
            return;
        }

        // In area mode at least one selected rectangle is required before anything is built.
        if (currentMode == MODE_AREA_CLEAN && mapController.getSelectedCount(false) == 0) {
            RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(mContext.getString(R.string.home_area_at_least));
            return;
        }
        Vector<float[]> wallArray = mapController.getAreaData();
        if (wallArray == null) {
            return;
        }
        LogUtils.w(TAG, "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> wallAndAreaList = new ArrayList<>();
            // Each float array is id, type and point count, then count x,y pairs. The point values
            // are sent as decimal strings.
            for (float[] p : wallArray) {
                // 每项: id, type, count, 之后为 count 个点的 x, y
                float id = p[0];
                float type = p[1];
                float count = p[2];
                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaListBean.setID((int) id);
                wallAndAreaListBean.setType((int) type);
                wallAndAreaListBean.setCount((int) count);
                float[] pointf = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();

                // j moves by two per point: once inside the body and once in the loop header.
                // Example: count 2 over [id,type,2,x1,y1,x2,y2] reads j 3/4 and then 5/6, and the
                // loop ends at j 7, giving two points.
                for (int j = 3; j < 3 + 2 * count; j++) {
                    pointf[0] = p[j];
                    j++;
                    pointf[1] = p[j];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(pointf[0]));
                    pointListBean.setPointY(String.valueOf(pointf[1]));
                    pointList.add(pointListBean);
                    if (j >= 3 + 2 * count) {
                        break;
                    }
                }
                wallAndAreaListBean.setPointList(pointList);
                wallAndAreaList.add(wallAndAreaListBean);
            }

            // The boolean tells the robot whether this is an area list (false, area mode) or a
            // wall list (true, any other mode).
            showLoadingDialog();
            handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 8000);
            if (currentMode == MODE_AREA_CLEAN) {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mapController.getMapHeadId(), 0, wallAndAreaList);
            } else {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, mapController.getMapHeadId(), 0, wallAndAreaList);
            }

        } else {
            // With no shapes, area mode only shows a toast. Wall mode 13 with nothing selected
            // goes back to the default mode and starts cleaning.
            if (currentMode == MODE_AREA_CLEAN) {
                RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(mContext.getString(R.string.home_area_at_least));
            } else if (currentMode == 13 && mapController.getSelectedCount(false) == 0) {
                currentMode = defaultMode;
                startClean(mContext);
            }
        }
    }

    /**
     * Set to 2 while a map deletion is in flight. setMapPlanSelectResponseJava removes the row at
     * deleteMapIndex on success, then resets this to 0 after any reply.
     */
    int deleteAction = 0;
    private int deleteMapIndex = 0;

    /**
     * Handles the set_area or set_virwall reply for this device on the UI thread. On success,
     * currentMode and the widgets are chosen from the last workStatus, and a start held back by
     * startCleanPending is sent. A failure only shows a toast.
     */
    private void setAreaInfoResult(int planID, String msgBody) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(msgBody);
                    int result = (int) jsonObject.get("result");
                    int ID = (int) jsonObject.get("did");
                    if (ID != AppCache.did) return;
                    if (result == 0) {
                            LogUtils.e(TAG, "setAreaInfoResult -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
                            // Status groups map to modes: 25/27 to mode 2, 14/7/9 to spot,
                            // 35/30/31 to area (clearing the pending selection), 36/37 to mode 1,
                            // and anything else to MAMODE.
                            if (workStatus == 25 || workStatus == 27) {
                                currentMode = 2;
                                showWallWidget();
                            } else if (workStatus == 14 || workStatus == 7 || workStatus == 9) {
                                currentMode = MODE_SPOT_CLEAN;
                                showWallWidget();
                            } else if (workStatus == 35 || workStatus == 30 || workStatus == 31) {
                                currentMode = MODE_AREA_CLEAN;
                                areaSelectionActive = false;
                                showAreaWidget();
                            } else if (workStatus == 36 || workStatus == 37) {
                                currentMode = 1;
                                showWallWidget();
                            } else {
                                currentMode = MAMODE;
                                showAllWidget();
                            }
                            if (modeTabLayout.getSelectedTabPosition() == 0) {
                                mapController.setCleanMode(currentMode, false);
                            }
                            // The pending start is cleared before startClean, so one save starts
                            // one clean.
                            if (startCleanPending) {
                                startCleanPending = false;
                                startClean(mContext);
                            }
                    } else {
                        RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only makes the charge button unclickable; the clean button and the rest stay as they are.
     */
    private void setButtonDisable() {
        chargeLayout.setClickable(false);
    }

    /**
     * Restores the clickability and opacity of the charge and clean buttons and shows the
     * right-side controls. Because of joinViewFieldNames, backIcon is the charge image and
     * homeSettingImage the clean image.
     */
    private void setButtonEnable() {
        chargeLayout.setClickable(true);
        cleanCtrlLayout.setClickable(true);
        buttonRow.setVisibility(View.VISIBLE);
        chargeText.setAlpha(1.0F);
        cleanText.setAlpha(1.0F);
        backIcon.setAlpha(1.0F);
        homeSettingImage.setAlpha(1.0F);
    }

    /**
     * The boolean overload: true makes the charge button unclickable. setStatusView and
     * updateBatteryView use this one, while refreshWorkMode's int arguments select the overload
     * further down.
     */
    private void setChargeButton(boolean flag) {
        if (flag) chargeLayout.setClickable(false);
        else chargeLayout.setClickable(true);
    }

    /**
     * Clears all flags but the quick one, then enables the entry mapped to mode. Example: mode 4
     * enables index 4. Mode 12 has no key, and mode 9 on a default device maps to index 9, past
     * the 8 entries, so nothing is enabled.
     */
    private void setCleanModeFlag(int mode) {
        clearCleanModeFlag();
        Integer index = modeIndexMap.get(mode);
        if (index != null && index < cleanModes.size()) {
            cleanModes.get(index).setEnable(true);
        }
    }

    /**
     * Shows the timed loading dialog and sends set-clean-mode; the set_mode reply hides the
     * dialog.
     */
    private void setCleanModeJava(int model, int mode) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, model, mode);
    }

    /**
     * Like setCleanModeJava, but it also sends a target point; the set_navigation reply hides the
     * dialog.
     */
    private void setCleanNavigationModeJava(int model, int mode, float x, float y) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanNavigationMode(AppCache.did, model, mode, x, y);
    }

    /**
     * Works only when the debug panel was set up in onCreate; the builder keeps every line until
     * showDebugText or onPause clears it.
     */
    private void setDebugStr(String message) {
        if (debugText == null) return;
        debugBuilder.append(message).append("\n");
        runOnUiThread(() -> debugText.setText(debugBuilder.toString()));
    }

    /**
     * Handles the selectMapPlan reply on the UI thread. Success hides the loading dialog, and
     * during a map deletion removes that map from both lists and redraws the pager. The last
     * removal also deletes the memoryMap cache.
     */
    private void setMapPlanSelectResponseJava(String jsonString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject clearMapJson = new JsonParser().parse(jsonString).getAsJsonObject();
                    int result = clearMapJson.get("result").getAsInt();
                    if (result == 0) {
                        dismissLoadingDialog();
                        // One index removes from both mapInfoList and memoryMaps, so they must
                        // hold the same maps in the same order.
                        if (deleteAction == 2) {
                        mapInfoList.remove(deleteMapIndex);
                        memoryMaps.remove(deleteMapIndex);
                        mapManagePagerAdapter.notifyDataSetChanged();
                        if (memoryMaps.size() < 1) {
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                        }
                        }
                    }
                    // Reset after every reply, success or not, so a failed deletion does not
                    // remove a row on a later reply.
                    deleteAction = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the state for clickCleanButton and sets the clean button: 0 start, 1 stop, 2 pause, 4
     * continue. State 4 changes only the text and keeps the current icon.
     */
    private void setPlayButton(int state) {
        playState = state;
        switch (state) {
            case 1:
                homeSettingImage.setImageResource(R.drawable.home_start_three);
                cleanText.setText(getString(R.string.home_status_stop));
                break;
            case 2:
                homeSettingImage.setImageResource(R.drawable.home_start_three);
                cleanText.setText(getString(R.string.home_status_pause));
                break;
            case 0:
                homeSettingImage.setImageResource(R.drawable.home_start_three);
                cleanText.setText(getString(R.string.home_status_start));
                break;
            case 4:
                cleanText.setText(getString(R.string.home_status_continue));
                break;
        }
    }

    /**
     * The method reference is cast to the map view's RectAreaPosListener, and each report goes
     * through postSpotOutOfMap to the UI thread.
     */
    private void setRectAreaPosListener() {
        mapController.setRectAreaPosListener((GlobalView.RectAreaPosListener) this::postSpotOutOfMap);
    }

    /**
     * Sends a room clean for the picked room ids. startClean passes mode 1, pauseClean 2 and
     * pauseFakeClean 3. An empty pick for modes 2 or 3 reuses the rooms of the last start; an
     * empty pick for any other mode only shows a toast.
     */
    private void setRoomClean(int model, int mode) {
        Log.i(TAG, "startClean:mSelectRoomSet " + selectedRoomIds);
        if (selectedRoomIds.size() < 1) {
            if (3 == mode || 2 == mode) {
                selectedRoomIds.addAll(lastRoomIds);
            } else {
                RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
                return;
            }
        }
        if (1 == mode) {
            lastRoomIds.addAll(selectedRoomIds);
        }
        // The Set<Byte> is copied into a byte array in the set's iteration order. Example: picks
        // {1, 3} give a two-byte array.
        byte[] selectRooms = new byte[selectedRoomIds.size()];
        int index = 0;
        for (Byte id : selectedRoomIds) {
            selectRooms[index++] = id;
        }
        Log.e(TAG, "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        Robot.getMasterRequest().setRoomClean(AppCache.did, model, mode, selectRooms);
        // Room editing is turned off once the command is sent, so the pick cannot change during
        // the clean.
        mapController.setRoomEditEnabled(false);
    }

    /**
     * The first callback warns that a wall covers the spot and the second that the spot is off the
     * map; both show their toast on the UI thread.
     */
    private void setSpotDetectListener() {
        mapController.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void onSpotFirst() {
                runOnUiThread(() -> showWallCoverSpotToast());
            }

            @Override
            public void onSpotSecond() {
                runOnUiThread(() -> showSpotOutOfMapToast());
            }

            private void showWallCoverSpotToast() {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_spot));
            }

            private void showSpotOutOfMapToast() {
                RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            }
        });
    }

    /**
     * Statuses 0, 1, 2 and 5 make the charge button clickable; 3 and 4 make it unclickable; any
     * other value leaves it as it is.
     */
    private void setStatusView(int status) {
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 5:
                setChargeButton(false);
                return;
            case 3:
            case 4:
                setChargeButton(true);
                return;
            default:
        }
    }

    /**
     * After a relocalisation or self-check tip, the next call redraws once for the current
     * workStatus and clears the flag. With both flags set, it redraws twice.
     */
    private void setWallWidget() {
        if (selfChecking) {
            selfChecking = false;
            refreshWorkMode(workStatus);
        }
        if (relocalizing) {
            relocalizing = false;
            refreshWorkMode(workStatus);
        }
    }

    /**
     * Shows the normal control layout with both edit buttons active and clears both touch locks.
     * On the map tab the map view gets currentMode with editing off.
     */
    private void showAllWidget() {
        modeLayout.setVisibility(View.VISIBLE);
        areaPanel.setVisibility(View.GONE);
        buttonRow.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        areaSelectImage.setVisibility(View.GONE);
        areaEditing = false;
        areaEditImage.setAlpha(1.0F);
        areaEditLayout.setVisibility(View.VISIBLE);
        restrictedAreaSet = false;
        areaAddImage.setAlpha(1.0F);
        if (modeTabLayout.getSelectedTabPosition() == 0) {
            mapController.setCleanMode(currentMode, false);
        }
        setWallVisibility();
        setTitleModeText(currentMode);
    }

    /**
     * Resets the spot and area icons, hides the add image and clears the spot touch lock. It sets
     * the map view mode whichever tab is selected.
     */
    private void showAreaWidget() {
        areaEditImage.setImageResource(R.drawable.home_spot_new);
        areaAddImage.setImageResource(R.drawable.home_edit_new);
        areaSelectImage.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        areaEditing = false;
        areaEditImage.setAlpha(1.0F);
        mapController.setCleanMode(currentMode, false);
        setWallVisibility();
        setTitleModeText(currentMode);
    }

    /**
     * Sends the back-charge toggle straight away, with no dialog. It does nothing while
     * backChargeCode is 2103, 2105, 2101 or 2106. For the listed busy statuses it cancels going to
     * the charger, and for any other status it starts going.
     */
    private void showBackChargeDialog() {
        String str;
        boolean isBack;
        LogUtils.d(TAG, "backCharge--->" + this.workStatus);
        if (this.backChargeCode == 2103
                || this.backChargeCode == 2105
                || this.backChargeCode == 2101
                || this.backChargeCode == 2106) {
            return;
        }
        if (this.workStatus == 5 || this.workStatus == 10 || this.workStatus == 11 || this.workStatus == 12
                || this.workStatus == 13 || this.workStatus == 21 || this.workStatus == 26 || this.workStatus == 32
                || this.workStatus == 38 || this.workStatus == 47) {
            str = getString(R.string.home_dialog_charge_cancel);
            isBack = false;
        } else {
            str = getString(R.string.home_dialog_charge_ok);
            isBack = true;
        }
        clickBackChargeJava(isBack);
    }

    /**
     * Replaces the debug panel text with the reported ipaddr. A reply without that field leaves
     * the panel unchanged, and malformed JSON is only logged.
     */
    private void showDebugText(String jsonString) {
        try {
            JsonObject debugObj = new JsonParser().parse(jsonString).getAsJsonObject();
            if (debugObj.get("ipaddr") != null && debugObj.get("ipaddr").getAsString() != null) {
                String ipAddress = "ipAddress : " + debugObj.get("ipaddr").getAsString();
                if (debugBuilder != null) {
                    debugBuilder.delete(0, debugBuilder.length());
                }
                setDebugStr(ipAddress);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before deleting a map. On OK it marks the deletion, finds the row of that head id, asks
     * for the stored maps, arms the 8 s timeout and sends the plan selection with action 2.
     */
    private void showDeleteMapDialog(int index) {
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAction = 2;
                        // The list hands over the map head id; the reply removes that map's row.
                        for (int i = 0; i < mapInfoList.size(); i++) {
                            if (mapInfoList.get(i).getMapHeadId() == index) {
                                deleteMapIndex = i;
                            }
                        }
                        showLoadingDialog();
                        Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 8000L);
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, index, 0, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * On OK, sends the plan index for the current map head id with action 2; the selectMapPlan
     * reply hides the loading dialog.
     */
    private void showDeletePlanDialog(int index) {
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 8000L);
                        int mapHeadId = mapController.getMapHeadId();
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, index, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * OK opens the device settings screen with update set to true; Cancel only closes the dialog.
     */
    private void showDeviceUpgradeDialog() {
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(ActivityHomeThreeHVNew.this, ActivityDeviceThreeSetting.class);
                        intent2.putExtra("update", true);
                        startActivity(intent2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Puts the map view into edit mode for the current mode. Area mode 4 installs the out-of-map
     * listener, shows the cancel icon and sets areaEditing, which makes the spot button swallow
     * taps. Wall mode 13 shows the wall add icon and the wall edit tip through handleWarn(9, 3).
     */
    private void showEditLayout() {
        mapController.setCleanMode(currentMode, true);
        int i = currentMode;
        if (i == 4) { // Area edit
            setRectAreaPosListener();
            dismissLoadingDialog();
            areaAddImage.setImageResource(R.drawable.home_edit_cance);
            areaEditing = true;
            areaEditImage.setAlpha(0.3F);
            statusText.setText(getString(R.string.home_title_area_edit));
        } else if (i == 13) {
            wallAddIcon.setImageResource(R.drawable.home_wall_add);
            statusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }
    private ImageView iconImage;
    private boolean selfChecking = false; //自检状态标记
    private boolean relocalizing = false; //重定位状态标记
    private boolean faultPending = false;
    private boolean waitingMapSave;
    private int cleanMode = 0;

    /**
     * 弹出异常提示
     */
    private void showExceptionTip(int faultCode) {
        // Stores the fault code and picks a title and summary for it; an unknown code returns
        // before any view changes. The panel appears only while errorPageIndex is 0, the summary
        // line is hidden when empty, and the status line reads standby.
        this.faultCode = faultCode;
        String title = "";
        String summery = "";
        // Made clickable on every call; codes 507, 511, 512, 517 and 2003 then make it unclickable
        // and hide the next arrow.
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
                // Code 518 also re-enables the controls, sets play to start and the charge button
                // to its recharge state.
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
                // Codes 521, 522, 523 and 530 reset workStatus to -1, so the next status is
                // treated as new.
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
                title = getString(R.string.fault_title_521);
                summery = getString(R.string.fault_summery_521);
                break;
            case 560:
                title = getString(R.string.fault_title_560);
                summery = getString(R.string.fault_summery_560);
                // Codes 560 and 565 set faultPending for 10 s; until clearFaultPending runs,
                // refreshStatusTip does not hide the fault panel.
                faultPending = true;
                handler.postDelayed(() -> clearFaultPending(), 10 * 1000);
                break;
            case 565:
                title = getString(R.string.fault_title_565);
                summery = getString(R.string.fault_summery_565);
                faultPending = true;
                handler.postDelayed(() -> clearFaultPending(), 10 * 1000);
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
        // Code 516 leaves both strings empty, so the panel and status line are left as they were.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(summery)) {
            if (errorPageIndex == 0) {
                errorLayout.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(summery)) {
                summaryText.setVisibility(View.GONE);
            } else {
                summaryText.setVisibility(View.VISIBLE);
            }
            statusText.setText(getResources().getString(R.string.Standby));
            titleText.setText(title);
            summaryText.setText(summery);
        }
    }

    /**
     * 其他类型工作模式提示
     */
    private void showExtraTip(int mode) {
        // Mode 1 shows the connecting text, 2 the area edit tip and 3 the wall edit tip.
        // refreshStatusTip later replaces the two edit tips with working text.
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
            default:
                break;
        }
    }

    /**
     * 显示常态模式按钮
     */
    private void showNoneWidget() {
        // Shows the normal controls with the wall layer and add image hidden, and sets the map
        // view to currentMode with editing off whichever tab is selected.
        spotImage.setAlpha(1.0f);
        modeLayout.setVisibility(View.VISIBLE);
        areaPanel.setVisibility(View.GONE);
        addAreaLayout.setVisibility(View.GONE);
        mapController.setCleanMode(currentMode, false);
        setTitleModeText(currentMode);
        areaSelectImage.setVisibility(View.GONE);
        wallAddIcon.setVisibility(View.GONE);
        wallAddIcon.setImageResource(R.drawable.home_wall_add);
    }

    /**
     * 显示选房模式按钮
     */
    private void showRoomSelectWidget() {
        // Like showAllWidget, but it leaves the edit buttons and touch locks alone. It sets the
        // map view mode only on the map tab.
        modeLayout.setVisibility(View.VISIBLE);
        areaPanel.setVisibility(View.GONE);
        buttonRow.setVisibility(View.VISIBLE);
        if (modeTabLayout.getSelectedTabPosition() == 0) {
            mapController.setCleanMode(currentMode, false);
        }
        setWallVisibility();
        setTitleModeText(currentMode);
    }

    /**
     * 保存地图
     */
    private void showSaveMapDialog() {
        // Sends the save request straight away. The setSaveMap reply then sees saveMapPending and
        // restarts map polling and stops the clean; waitingMapSave is set as well.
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
        // Shows the spot cancel icon and sets restrictedAreaSet, which makes the area button
        // swallow taps during a spot clean. The spot listener is installed again here.
        spotImage.setImageResource(R.drawable.home_spot_cancel);
        restrictedAreaSet = true;
        mSpotButton.setAlpha(0.3f);
        areaSelectImage.setVisibility(View.GONE);
        if (modeTabLayout.getSelectedTabPosition() == 0) {
            mapController.setCleanMode(currentMode, true);
        }
        setWallVisibility();
        setTitleModeText(currentMode);
        setSpotDetectListener();
    }

    /**
     * 显示虚拟墙设置按钮
     */
    private void showWallWidget() {
        // Resets both edit buttons to their start icons and clears both touch locks. It sets the
        // map view to currentMode with editing off whichever tab is selected.
        bottomPanelLayout.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.VISIBLE);
        spotImage.setImageResource(R.drawable.home_spot_new);
        areaImage.setImageResource(R.drawable.home_edit_new);
        areaEditLayout.setVisibility(View.VISIBLE);
        restrictedAreaSet = false;
        mSpotButton.setAlpha(1.0f);
        editLayout.setVisibility(View.VISIBLE);
        areaEditing = false;
        spotImage.setAlpha(1.0f);
        mapController.setCleanMode(currentMode, false);
        setWallVisibility();
        setTitleModeText(currentMode);
    }

    /**
     * 注销网络广播
     */
    private void unregisterNetworkReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is caught and logged.
        if (netChangeReceiver != null) {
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
        // Handles status tips of type 3. Most codes only set the status line; some also change the
        // charge and play buttons or trigger a redraw. Codes 2108 and 2110 set their flags first
        // and then redraw through refreshWorkMode.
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
                chargeText.setText(getString(R.string.home_status_recharge));
                // On the first 2103 after a clean click, the screen switches back to room
                // selection once; cleanStep keeps later 2103 tips from clearing the pick again.
                if (cleanStep == 0) {
                    cleanStep = 1;
                    clickRoomSelectButton();
                }
                break;
            case 2104:
                statusText.setText(getResources().getString(R.string.home_status_recharging));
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
                // The flag makes the next setWallWidget call redraw once more after
                // relocalisation.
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
        // Code 2000 and code 2003 each set one status line; other warning codes change nothing.
        switch (statusCode) {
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
        // refreshStatus passes the battery value as batteryTemp. 100 and above is shown minus 100,
        // and lower values are scaled by 100 / 4 in integer math. Example: 150 shows 50 and 3
        // shows 75.
        setChargeButton(phoneCharge == 1);
        // 电池电量
        if (batteryTemp >= 100) {
            batteryText.setText(" " + String.valueOf(batteryTemp - 100));
        } else {
            batteryText.setText(" " + String.valueOf(batteryTemp * 100 / 4));
        }
    }

    /**
     * 启动清扫
     */
    private void startClean(Context context) {
        // On the custom tab the selected rooms are started with flag 1. Otherwise a pending edge
        // clean is applied, and MAMODE becomes mode 1 when the reported sweep setting is 1 or 2.
        // The switch then sends the start command for currentMode.
        if (1 == modeTabLayout.getSelectedTabPosition()) {
            startCustomClean(1);
            return;
        }
        // 判断沿边清扫
        if (SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0) == 1) {
            // The cached edge flag picks mode 17 when rooms are picked and mode 2 when none are,
            // then is cleared so it applies to a single start only.
            if (selectedRoomIds.size() > 0) {
                currentMode = 17; //多区沿边清扫
            } else {
                currentMode = 2; //单区沿边清扫
            }
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
        }

        // 自动清扫模式需要通过清扫方式确认
        if (currentMode == MAMODE) {
            // cleanMode holds sweep_or_mopping from the last status.
            if (cleanMode == 2 || cleanMode == 1) {
                currentMode = 1;
            }
        }
        LogUtils.i("ActHomeThreeHVNew", "startClean -> mCurrentMode = " + currentMode + ", mCurrentWorkStatus = " + workStatus);
        List<String> cmd = DeviceCommandDispatcher.getInstance().resetParams();
        cmd.add("" + AppCache.did);
        cmd.add("1");
        switch (currentMode) {
            case 1:
                setCleanModeJava(2, 1);
                break;
            case 2: // 沿边清扫
                setCleanModeJava(1, 1);
                break;
            case MODE_SPOT_CLEAN: // 定点清扫
                // The first navigation point still at x 1100 means no spot was placed; a toast
                // asks for one and nothing is sent.
                PointBean pointBean = mapController.getSettingNavigationPoseMult().get(0);
                if (pointBean.getX() == 1100f) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                setCleanNavigationModeJava(mapController.getMapHeadId(), 1, pointBean.getX(), pointBean.getY());
                break;
            case MODE_AREA_CLEAN: // 划区清扫
                // The area list is saved first. 2 s later the selection is checked again, and
                // set-clean-mode 6 with 1 is sent only when something is still selected.
                saveAreaMapJava();
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mapController.getSelectedCount(false) == 0) {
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
            case MODE_ROOM_CLEAN: // 选房清扫
                setRoomClean(0, 1);
                break;
            case MAMODE:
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
        // Runs on the IO thread from loadCacheMap. When the cached device id differs from the
        // current one, it clears the screen preferences and the plan, map and memory map caches,
        // then stores the new id.
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("ActHomeThreeHVNew", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
        if (AppCache.did != cacheDid) {
            //清除界面缓存
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }
    }

    /**
     * 跳转AI物体确认界面
     */
    private void startAiObjectFoundFragment(AiObjectInfo aiObjectInfo) {
        // Opens the AI object confirm activity with the object as the AiObjectInfo extra.
        Intent intent = new Intent(this, ActivityAiObjectConfirm.class);
        intent.putExtra("AiObjectInfo", aiObjectInfo);
        startActivity(intent);
    }

    /**
     * The map bytes come from the controller at call time; a null plan is sent as an empty name
     * with id -1.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan plan) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        final Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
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

    /**
     * Opens the plan editor for the all-rooms plan, id 1, with the given mode. Callers pass 1 from
     * the map list edit and 2 from the plan list.
     */
    private void startCleanPlanAllActivity(String mapName, int mode) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        final Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", mode);
        intent.putExtra("map_name", mapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", mapController.getMapBytes());
        startActivity(intent);
    }

    /**
     * Blocks the calling thread. Only loadCacheMap uses it, and that runs on the IO scheduler.
     */
    private void sleepCurrentThread(long millis) {
        try {//线程睡眠
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Dust state from the last status. onDustClick treats 1 and 2 as running, and refreshStatus
     * shows the dust-on icon for them.
     */
    private int dustAction;

        /**
         * 移动回调 更新地图上的物体位置
         */
        @Override
        public void onMoveUpdate(final List<AIObjectBean> objects) {
            // Moves every reported object that is already in aiObjectList; ids not in the list are
            // skipped.
            if (objects == null) {
                return;
            }
            ActivityHomeThreeHVNew.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < objects.size(); i++) {
                        updateImageViewPosition(objects.get(i));
                    }
                }
            });
        }

        /**
         * 点击了物体
         */
        public void onObjectClick(AIObjectBean aiObject) {
            // Copies the object into an AiObjectInfo for the confirm screen; both x/y and
            // point_x/point_y get the same map coordinates.
            if (aiObject == null)
                return;
            Log.i("ActHomeThreeHVNew", "onObjectClick: --->>> 点击物体 "+aiObject);
            AiObjectInfo objectInfo = new AiObjectInfo();
            objectInfo.setObject_id(aiObject.getId());
            objectInfo.setObject_type_id(aiObject.getTypeId());
            objectInfo.setUrl(aiObject.getImageUrl());
            objectInfo.setX(aiObject.getX());
            objectInfo.setY(aiObject.getY());
            objectInfo.setPoint_x(aiObject.getX());
            objectInfo.setPoint_y(aiObject.getY());
            objectInfo.setConfirm(aiObject.getConfirm());
            objectInfo.setCustom_name(aiObject.getCustomName());
            Log.i("ActHomeThreeHVNew", "onObjectClick: --->>>   "+objectInfo);
            startAiObjectFoundFragment(objectInfo);
        }

        /**
         * 地图物体更新回调
         */
        @Override
        public void onObjectList(List<AIObjectBean> list, final int state) {
            // Redraws AI objects on the UI thread. With AI off every view is removed. If the
            // report is missing or smaller than the list, all views are dropped and rebuilt. New
            // objects are added only while the map is in area edit.
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$AI物体识别" + String.valueOf(list)));
            ActivityHomeThreeHVNew.this.runOnUiThread(new Runnable() {

                /**
                 * 移除 AI物体对象view
                 */
                private void removeAiObjectViews(AIObjectBean object) {
                    int imgPosition = mapContainer.indexOfChild(object.getMarkerView());
                    if (imgPosition > -1)
                        mapContainer.removeViewAt(imgPosition);

                    int imgIconPosition = mapContainer.indexOfChild(object.getImageView());
                    if (imgIconPosition > -1)
                        mapContainer.removeViewAt(imgIconPosition);

                    mapContainer.requestLayout();
                }

                @Override
                public void run() {
                    // Each removal is posted while the list is cleared at once; the lambdas keep
                    // their own objects, so every view is still removed.
                    if (objectListState == 0) {
                        // 状态为0时 移除全部物体视图
                        for (AIObjectBean object : aiObjectList) {
                            mapContainer.post(() -> removeAiObjectViews(object));
                        }
                        aiObjectList.clear();
                        return;
                    }
                    Log.i("ActHomeThreeHVNew", "onObjectList: list "+String.valueOf(list));
                    Log.i("ActHomeThreeHVNew", "onObjectList: mAiObjectList "+String.valueOf(aiObjectList));
                    // Example: with three objects shown and a report of two, all three object
                    // views are removed and the list is emptied. Both reported objects then count
                    // as new below.
                    if (aiObjectList != null) {
                        if (list == null || aiObjectList.size() > list.size()) {
                            for (int i = 0; i < aiObjectList.size(); i++) {
                                mapContainer.removeView(aiObjectList.get(i).getImageView());
                                mapContainer.removeView(aiObjectList.get(i).getMarkerView());
                            }
                            aiObjectList.clear();
                        }
                    }
                    if (list != null) {
                        //  进入地图编辑
                        if (mapController.isAreaEditing()) {
                            // A known id keeps its views unless its type changed. A changed type
                            // removes both views so addImageView draws the new type; an unknown id
                            // is drawn as new.
                            for (int i = 0; i < list.size(); i++) {
                                // 是否添加物体布局
                                boolean addFlag = true;
                                // 是否重新添加物体布局
                                boolean updateFlag = false;
                                Log.i("ActHomeThreeHVNew", "onObjectList: "+list.get(i));
                                if (aiObjectList == null) {
                                    addFlag = true;
                                } else {
                                    for (int j = 0; j < aiObjectList.size(); j++) {
                                        // 遍历集合 ID 一样 说明 物体存在 询问布局 是否相同
                                        if (list.get(i).getId() == aiObjectList.get(j).getId()) {
                                            boolean typeChanged = list.get(i).getTypeId() != aiObjectList.get(j).getTypeId();
                                            aiObjectList.get(j).setConfirm(list.get(i).getConfirm());
                                            aiObjectList.get(j).setId(list.get(i).getId());
                                            aiObjectList.get(j).setImageUrl(list.get(i).getImageUrl());
                                            aiObjectList.get(j).setTypeId(list.get(i).getTypeId());
                                            aiObjectList.get(j).setCustomName(list.get(i).getCustomName());
                                            if (typeChanged) {
                                                // 如果 类型 不一样 移除原有布局重新添加
                                                mapContainer.removeView(aiObjectList.get(j).getImageView());
                                                mapContainer.removeView(aiObjectList.get(j).getMarkerView());
                                                addFlag = false;
                                                updateFlag = true;
                                            } else {
                                                // 物体 相同 不需要删除 暂未更新物体布局
                                                addFlag = false;
                                                updateFlag = false;
                                            }
                                            break;
                                        }
                                    }
                                }
                                // 添加物体布局 更新物体布局
                                if (addFlag || updateFlag) {
                                    addImageView(list.get(i));
                                }
                            }

                            // Confirmed objects get the reviewed marker icon, whatever icon
                            // addImageViewPending gave them.
                            if (aiObjectList != null) {
                                for (int i = 0; i < aiObjectList.size(); i++) {
                                    if (aiObjectList.get(i).getConfirm() == 1) {
                                        // 已确认物体更换标记图标
                                        aiObjectList.get(i).getMarkerView().setImageResource(R.drawable.ic_object_reviewed);
                                    }
                                }
                            }
                        }
                    }
                }
            });

        }

        /**
         * Clears the debug buffers, unregisters the network receiver and calls reserveHook. In
         * statuses 35 or 14 it leaves the spot or area selection, sending the matching stop
         * command and restoring both edit buttons.
         */
        @Override
        public void onPause() {
            super.onPause();
            if (debugBuilder != null && debugScrollLog != null) {
                debugBuilder.delete(0, debugBuilder.length());
                debugScrollLog.delete(0, debugScrollLog.length());
            }
            unregisterNetworkReceiver();
            mapController.reserveHook();
            // Only a selection in progress (statuses 35 and 14) is undone, so a running clean is
            // not stopped when the screen is left.
            if (35 == workStatus || 14 == workStatus) {
                if (currentMode == MODE_SPOT_CLEAN) {
                    spotEnabled = !spotEnabled;
                    cancelGetMapTimer();
                    mapController.setSelectRoomMode(false);
                    areaEditImage.setImageResource(R.drawable.home_spot_new);
                    areaEditLayout.setVisibility(View.VISIBLE);
                    restrictedAreaSet = false;
                    mapController.resumeRendering();
                    setCleanNavigationModeJava(mapController.getMapHeadId(), 0, 1100.0F, 1100.0F);
                }
                if (currentMode == MODE_AREA_CLEAN) {
                    editLocked = !editLocked;
                    editLayout.setVisibility(View.VISIBLE);
                    areaEditing = false;
                    areaAddImage.setImageResource(R.drawable.home_edit_new);
                    areaSelectImage.setVisibility(View.GONE);
                    cancelGetMapTimer();
                    mapController.setSelectRoomMode(false);
                    setCleanModeJava(6, 0);
                }

                areaAddImage.setAlpha(1.0f);
                areaEditImage.setAlpha(1.0f);
                areaAddImage.setClickable(true);
                areaEditImage.setClickable(true);
                bottomPanelLayout.setVisibility(View.GONE);
                bottomBarView.setVisibility(View.VISIBLE);
                areaSelectImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPushMessage(String tag, String json) {
            super.onPushMessage(tag, json);
            // A parse failure is caught here, so tags whose body has no did field are still
            // dispatched below.
            try {
                JsonParser parser = new JsonParser();
                JsonObject data = parser.parse(json).getAsJsonObject();
                int did = data.get("did").getAsInt();
                if (did != AppCache.did) {
                    return;
                }
            }catch (Exception e){
                Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>"+e);
            }
            Log.e("ActHomeThreeHVNew", "onPushMessege: 11 --->>tag ; " + tag + " , " + json);
            // A status reply or status push stops the lock retry loop, updates the shared status
            // holders and flags, and hands all fields to postRefreshStatus.
            if (TextUtils.equals(tag, "status") || TextUtils.equals(tag, "get_status")) {
                // get_status 获取设备状态或者通过推送报文返回更新设备状态
                final DeviceCurrentStatus deviceCurrentStatus = new Gson().fromJson(json, DeviceCurrentStatus.class);
                if (deviceCurrentStatus == null) {
                    return;
                }
                if (handler.hasMessages(MSG_SYNC_LOCATION)) {
                    handler.removeMessages(MSG_SYNC_LOCATION);
                }
                Log.e("ActHomeThreeHVNew", "onPushMessege: 设备状态回调>>tag ; " + tag + " , " + json);
                // Kept for the settings screen and for the wall button check.
                this.lastStatusJson = json;
                AppCache.mCurrentMapId = deviceCurrentStatus.getMap_head_id();
                RobotStatus.getInstance().update(deviceCurrentStatus);
                areaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
                this.dustAction = deviceCurrentStatus.getDust_action();
                mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
                dismissLoadingDialog();

                // 刷新设备状态
                postRefreshStatus(deviceCurrentStatus.getCleanTime(), deviceCurrentStatus.getBattary(), deviceCurrentStatus.getCleanSize(),
                        deviceCurrentStatus.getChargeStatus(), deviceCurrentStatus.getWorkMode(), deviceCurrentStatus.getCleanPerference(),
                        deviceCurrentStatus.getRepeatClean(), deviceCurrentStatus.getWaterlevel(), deviceCurrentStatus.getDustBox_type(),
                        deviceCurrentStatus.getMop_type(), deviceCurrentStatus.getType(), deviceCurrentStatus.getFaultCode(),
                        deviceCurrentStatus.getDid(), deviceCurrentStatus.getSweep_or_mopping());
                 // Marks every custom room busy or free from the RobotStatus updated just above.
                 updateStatusViews();

            }else if (TextUtils.equals(tag, "lock_device")) {
                // A lock_device push first sets the robot's voice language and clock, then goes
                // through the same lock handler as command 201, with code 0.
                handler.sendEmptyMessage(MSG_SET_VOICE);
                Log.i("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 " + json);
                lockAtDeviceResponseJava(0, json);
            } else if (TextUtils.equals(tag, "sweeper-robot-center/off_line")) {
                offLineResponseJava(json);
            } else if (TextUtils.equals(tag, "sweeper-robot-center/on_line")) {
                onLineResponseJava(json);
            } else if (TextUtils.equals(tag, "set_mode") || TextUtils.equals(tag, "set_navigation")) { // 清扫模式设置回调
                Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION " + json);
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "set_mult_navigation")) { // 多边界设置
                Log.i("ActHomeThreeHVNew", "onPushMessege: ---->>    METHOD_SET_MULT_NAVIGATION " + json);
                dismissLoadingDialog();
                mapController.resumeRendering();
            } else if (TextUtils.equals(tag, "selectMapPlan")) { // 选择方案
                Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 选择当前方案  ");
                setMapPlanSelectResponseJava(json);
            } else if (TextUtils.equals(tag, "noticeSaveMap")) { // 通知保存地图
                Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存  推送    ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSaveMapDialog();
                    }
                });
            } else if (TextUtils.equals(tag, "setSaveMap")) { // 地图保存
                Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存    ");
                // Only a save this screen started restarts map polling and stops the clean; any
                // other save reply only hides the loading dialog.
                if (saveMapPending) {
                    saveMapPending = false;
                    getGlobalMapData(RobotMapApi.DEFAULT_VALUE);
                    stopClean(mContext);
                } else {
                    dismissLoadingDialog();
                }
            } else if (TextUtils.equals(tag, "set_preference")) {
                LogUtils.d("ActHomeThreeHVNew", "TTT_set_content" + json);
                try {
                    JsonObject result = new JsonParser().parse(json).getAsJsonObject();
                    // A successful preference change asks for the preferences again; the
                    // get_preference reply hides the loading dialog.
                    if (result.get("result").getAsInt() == 0) {
                        requestDevicePreference();
                    }
                }catch (Exception e){
                    Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>"+e);
                }

            } else if (TextUtils.equals(tag, "get_preference")) {
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "device_ctrl")) {
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "set_area")) {
                // 设置限定区域
                dismissLoadingDialog();
                // Area and wall replies both go to setAreaInfoResult, which checks the did and
                // result itself.
                setAreaInfoResult(0, json);
            } else if (TextUtils.equals(tag, "set_virwall")) {
                dismissLoadingDialog();
                setAreaInfoResult(0, json);
            } else if (TextUtils.equals(tag, "get_time")) { // 获取设备时间
                getDeviceTimeResponseJava(json);
            }  else if (TextUtils.equals(tag, "upgrade_packet_info")) { // 获取升级版本信息
                getUpgradePacketInfoResponseJava(json);
            } else if (TextUtils.equals(tag, "getAIState")) { // 获取AI状态
                getAiStateResponse(json);
            }  else if (TextUtils.equals(tag, "setAIState")) { // 设置AI状态
                setAiStateResponse(json);
            }  else if (TextUtils.equals(tag, "Find_object")) { // FIND Object
                parseObjectFindData(json);
            }else if (TextUtils.equals(tag, "get_device_info")) {
                showDebugText(json);
            }else if (TextUtils.equals(tag, "get_custom_clean")) { // 获取自定义清扫
                parseCustomClean(json);
            }
            else if (TextUtils.equals(tag, "set_custom_clean")) { // 设置自定义清扫
                dismissLoadingDialog();
            }
        }

        /**
         * Channel 1002 carries an image, decoded and shown through REQUEST_SAVE on the handler.
         * Channel 1003 carries text that is logged and sent as what 4. Other channels are ignored.
         */
        @Override
        public void onReceiveData(byte[] data, int channelId) {
            if (channelId == 1002) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    Message msg = new Message();
                    msg.what = REQUEST_SAVE;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                } else {
                    LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->bitmap:" + bitmap);
                }
            }
            if (channelId == 1003) {
                String ssidInfo = new String(data, 0, data.length);
                LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->string:" + ssidInfo);
                android.os.Message ssipMsg = new android.os.Message();
                ssipMsg.what = 4;
                ssipMsg.obj = ssidInfo;
                handler.sendMessage(ssipMsg);
            }
        }

        @Override
        public void onResponse(int command, int id, String data) {
            super.onResponse(command, id, data);
            Log.i("ActHomeThreeHVNew", "onResponse: cmd: " + command + " , code: " + id + " , " + data);
            switch (command) {
                case 101:
                    if (id == 9) { //账号过期，校验失败
                        accountExpiredJava();
                    }
                    break;
                case 201:
                    lockAtDeviceResponseJava(id, data);
                    break;
                case 208:
                    dismissLoadingDialog();
                default:
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Starts the lock retry loop at once; a status or successful lock reply ends it.
            handler.sendEmptyMessage(MSG_SYNC_LOCATION);
            registerNetworkReceiver();
            initData();
            requestDevicePreference();
            // -1 until the next status, so handlers that branch on workStatus do not act on a
            // state from before the pause.
            workStatus = -1;
            mapController.reserveHookAlt();
            deviceSn = "请求控制权:" + AppCache.did + "\n" + deviceSn;
            SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
            firstResumeFlag = true;
            // When a different device was chosen while paused, the map is reset and the mode flags
            // cleared before anything is drawn.
            if (lastDeviceId != AppCache.did) {
                lastDeviceId = AppCache.did;
                LogUtils.i("ActHomeThreeHVNew", "reselected DeviceId : " + lastDeviceId);
                mapController.resetMap();
                setCleanModeFlag(12);
            }
            // Each resume starts in room selection with editing off, whatever mode was shown
            // before.
            currentMode = MODE_ROOM_CLEAN;
            mapController.setRoomEditEnabled(false);
            mapController.setSelectRoomMode(true);
            mapController.refreshMap();
            // Only the first resume after onCreate sends this direct request.
            if (initialized) {
                initialized = false;
                getGlobalMapDataJava(RobotMapApi.DEFAULT_VALUE);
            }
            // A pending edge clean waits 10000 ms before the map is fetched again; otherwise it
            // waits 500 ms.
            if (1 == SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0)) {
                handler.sendEmptyMessageDelayed(REQUEST_GET_NEW_MAP, 10000);
            } else {
                handler.sendEmptyMessageDelayed(REQUEST_GET_NEW_MAP, 500);
            }
        }

        @Override
        protected void onResumeFragments() {
            super.onResumeFragments();
        }

        @Override
        public void onRoomEnableInfo(int type, final int roomSize, HashSet<Byte> roomIdsSet) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("ActHomeThreeHVNew", "onRoomEnableInfo : size:" + roomSize + " mSelectRoomSet: " + selectedRoomIds.size());
                    //roomSize全部房间数量，selectedRoomIds已选择的房间
                    selectedRoomIds.clear();
                    if (roomSize > 0) {
                        selectedRoomIds.addAll(roomIdsSet);
                        // Example: currentMode 2 with rooms {2, 4} becomes 17, the multi-room form
                        // that startClean sends as setRoomClean(2, 1).
                        if (ActivityHomeThreeHVNew.this.currentMode == MAMODE && !roomInfoPending) {
                            currentMode = MODE_ROOM_CLEAN;
                            setTitleModeText(currentMode);
                        } else if (ActivityHomeThreeHVNew.this.currentMode == 1) {
                            currentMode = 16;
                        } else if (ActivityHomeThreeHVNew.this.currentMode == 2) {
                            currentMode = 17;
                        }
                        if (modeTabLayout.getSelectedTabPosition() == 0) {
                            mapController.setCleanMode(currentMode, false);
                        }
                    }
                    roomInfoPending = false;
                }
            });
        }
    /**
     * Shares the value 1 with REQUEST_GET_NEW_MAP, so removing it also drops a queued map
     * re-fetch.
     */
    private final static int MSG_QUEST_DEBUG_LOG = 1;
    /**
     * Set by joinViewFieldNames to the spot layout, the same view as editLayout.
     */
    private RelativeLayout areaToolLayout;

    private ImageView backIcon1, allImage;

    private ImageView editButtonIcon;
    private ImageView mSpotButton, mSpotImage;
    private LinearLayout mErrorLayout;

    private boolean areaEnabled;

    /**
     * Writes the controller's map bytes to the globalMap cache on the IO scheduler; missing or
     * empty bytes write nothing.
     */
    @Override
    public void onStop() {
        super.onStop();
        // 后台保存当前地图数据
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                byte[] bytes = mapController.getMapBytes();
                if (bytes != null && bytes.length > 0) {
                    SerializUtil.serializ(bytes, mContext, "globalMap");
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    protected void setListeners() {

        backImage.setOnClickListener(this);
        editButtonIcon.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        cleanCtrlLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
        areaImage.setOnClickListener(this);
        areaEditImage.setOnClickListener(this);
        wallImage.setOnClickListener(this);
        mSpotButton.setOnClickListener(this);
        mSpotImage.setOnClickListener(this);
        secondaryImage.setOnClickListener(this);

        errorLayout.setOnClickListener(this);
        faultImage.setOnClickListener(this);

        dustButtonLayout.setOnClickListener(this);
        sweepFloorLayout.setOnClickListener(this);
        moppingLayout.setOnClickListener(this);
        singleDragLayout.setOnClickListener(this);
        suctionQuietLayout.setOnClickListener(this);
        modeNormalLayout.setOnClickListener(this);
        midRangeLayout.setOnClickListener(this);
        suctionStrongLayout.setOnClickListener(this);
        secondGearLayout.setOnClickListener(this);
        firstGearLayout.setOnClickListener(this);
        thirdGearLayout.setOnClickListener(this);

        // 返回true时消耗触摸事件，不再触发点击
        mSpotButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return restrictedAreaSet;
            }
        });


        // areaEditImage is the spot button after joinViewFieldNames. It swallows taps while
        // areaEditing is true, which showEditLayout sets in area mode.
        areaEditImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return areaEditing;
            }
        });
    }

    @Override
    public void setSelect(byte roomId, boolean select) {
        // Code 1 is also REQUEST_GET_NEW_MAP, so a queued map re-fetch, which would clear the
        // selection, is dropped before the room selection changes.
        handler.removeMessages(MSG_QUEST_DEBUG_LOG);
        if (select) {
            selectedRoomIds.add(roomId);
        } else {
            selectedRoomIds.remove(roomId);
        }
        Log.e(TAG, "setSelect:   " + selectedRoomIds);

        // CustomizeAct opens only while customControlLayout is visible; otherwise the call only updates the
        // selection.
        if (customControlLayout.getVisibility() == View.VISIBLE) {
            Intent intentAct = new Intent(getApplicationContext(), CustomizeAct.class);
            Bundle intentBundle = new Bundle();
            intentBundle.putInt("CustomizeMapId", mapController.getMapHeadId());
            intentBundle.putInt("CustomizeRoomId", roomId);
            intentBundle.putSerializable("CustomizeCleanA", (Serializable) roomPerList);
            intentBundle.putSerializable("CustomizeCleanB", (Serializable) mapController.getCleanPlanInfo().getCleanRoomList());
            intentAct.putExtras(intentBundle);
            startActivity(intentAct);
        }
    }

    /**
     * Sends the stop command for currentMode. Room modes and any other unlisted mode fall to
     * set-clean-mode 0 with 0. Spot mode sends a navigation stop at 1100, 1100.
     */
    public void stopClean(Context context) {
        if (1 == modeTabLayout.getSelectedTabPosition()) {
            // On the custom tab nothing is sent; setSweepMode(0) matches no case, so it only greys
            // the three sweep entries.
            setSweepMode(0);
            return;
        }
        LogUtils.i(TAG, "stopClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        // 全部停下来
        switch (currentMode) {
            case MAMODE:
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
            case MODE_SPOT_CLEAN:
                setCleanNavigationModeJava(mapController.getMapHeadId(), 0, 1100.0F, 1100.0F);
                break;
            case MODE_AREA_CLEAN:
                setCleanModeJava(6, 0);
                break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

    /**
     * Sends each mode's command with action 3. Room modes pass 3 to setRoomClean, which reuses the
     * last rooms when none are picked. Spot mode sends nothing when no navigation pose is set.
     */
    private void pauseFakeClean() {
        LogUtils.i(TAG, "pauseFakeClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        switch (currentMode) {
            case 9:
                setCleanModeJava(7, 3);
                break;
            case MODE_ROOM_CLEAN:
                setRoomClean(0, 3);
                break;
            case 16:
                setRoomClean(1, 3);
                break;
            case 17:
                setRoomClean(2, 3);
                break;
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 2:
                setCleanModeJava(1, 3);
                break;
            case MODE_SPOT_CLEAN:
                float xy[] = mapController.getSettingNavigationPose();
                if (xy != null) {
                    // 目的地
                    setCleanNavigationModeJava(mapController.getMapHeadId(), 3, xy[0], xy[1]);
                }
                break;
            case MODE_AREA_CLEAN:
                setCleanModeJava(6, 3);
                break;
            default:
                setCleanModeJava(0, 3);
                break;
        }
    }

    /**
     * Rebuilds one dot per stored map. All dots are the same size and spacing; only the dot at
     * selectedMapIndex gets the selected background.
     */
    public void updatePointLayout() {
        pointLayout.removeAllViews();
        int count = memoryMaps.size();
        for (int i = 0; i < count; i++) {
            ImageView pointIv = new ImageView(this);
            int pointSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int pointPadding = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams pointParams;
            if (i == selectedMapIndex) {
                pointIv.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                pointParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                pointIv.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                pointIv.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                pointParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                pointIv.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }

            pointParams.leftMargin = pointPadding;
            pointParams.rightMargin = pointPadding;
            pointLayout.addView(pointIv, pointParams);
        }
    }

    @Override
    public void onUpdateCleanPlanList(int mode, List<CleanPlanInfo.RoomCleanPlan> cleanPlanList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> list = new ArrayList<CleanPlanInfo.RoomCleanPlan>();
                for (CleanPlanInfo.RoomCleanPlan roomCleanPlan : cleanPlanList) {
                    if (roomCleanPlan.getRoomCleanPlanId() != 1) {
                        list.add(roomCleanPlan);
                    }
                }
                if (null != allText) {
                    if (mode == 1) {
                        allText.setTextColor(getResources().getColor(R.color.text_theme));
                    } else {
                        allText.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }
                cleanPlanAdapter.setPlans(list, mode);
                cleanPlanAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfoList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityHomeThreeHVNew.this.mapInfoList = mapInfoList;
                int selectItem = mapController.getMapHeadId();
                mapAdapter.setMapInfos(mapInfoList, selectItem);
                mapAdapter.notifyDataSetChanged();

                mapManagePagerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends dust action 0 after the user confirms; the loading dialog has the usual timeout.
     */
    private void sendDustOff(View v) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDust(AppCache.did, 0);
    }

    // 集尘按钮
    private void onDustClick() {
        // Dust states 1 and 2 ask before turning dust off. States 0 and 3 start dust only on the
        // charger; any other state does nothing. Example: state 5 returns at once.
        int action = dustAction;
        if (action != 0) {
            if (action == 1 || action == 2) {
                RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(ActivityHomeThreeHVNew.this).create();
                dialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.home_dust_cancel)).
                        setPositiveButton(getString(R.string.ok), this::sendDustOff
                        ).setNegativeButton(getString(R.string.cancel), null).show();
                return;
            }
            if (action != 3) {
                return;
            }
        }
        if (chargeStatus == 1) {
            showTimeOutLoadingDialog();
            Robot.getMasterRequest().setDust(AppCache.did, 1);
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_dust_base));
        }
    }

    // 切换到划区清洁
    private void onAreaToggle() {
        // 切换按钮状态（反转）
        editLocked = !editLocked;
        // The toggle flips editLocked before anything else, so map packets are dropped while area
        // mode is being entered. When the robot is busy (7, 30, 1, 45 or locked) a dialog asks
        // first. Otherwise the flow enters area selection or, when already in it, leaves it by
        // stopping.
        bottomPanelLayout.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.VISIBLE);
        if (workStatus == 7
                || workStatus == 30
                || workStatus == 1
                || workStatus == 45 || suppressUi) {
            confirmSwitchToAreaClean();
        } else {
            // Clears the cached edge flag, so a later startClean does not turn this into an edge
            // clean.
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
            //选区功能
            if (currentMode == MODE_AREA_CLEAN) {
                areaToolLayout.setVisibility(View.VISIBLE);

                areaEditing = false;
                mSpotButton.setImageResource(R.drawable.home_edit_new);
                mSpotImage.setVisibility(View.GONE);

                cancelGetMapTimer();
                stopClean(this);
                mapController.setAreaEditMode(false);
            } else {
                clickAreaCleanButton();
            }
        }
    }

    // 切换到定点清洁
    private void onSpotToggle() {
        // 切换按钮状态（反转）
        spotEnabled = !spotEnabled;
        // Same shape as onAreaToggle for spot cleaning: flips spotEnabled, asks first when busy,
        // and otherwise leaves a spot selection by stopping or enters one through
        // clickSpotCleanButton.
        bottomPanelLayout.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.VISIBLE);
        if (workStatus == 7
                || workStatus == 30
                || workStatus == 1
                || workStatus == 45 || suppressUi) {
            confirmSwitchToSpotClean();
        } else {
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
            // Leaving spot mode stops the navigation, ends area editing on the map and restores
            // the spot icon. It also clears restrictedAreaSet so the area button takes taps again.
            if (currentMode == MODE_SPOT_CLEAN) {
                cancelGetMapTimer();
                stopClean(ActivityHomeThreeHVNew.this);

                if (currentMode == MODE_ROOM_CLEAN) {
                    workStatus = -1;
                    currentMode = MAMODE;
                    selectedRoomIds.clear();
                }

                mapController.setAreaEditMode(false);
                areaEditImage.setImageResource(R.drawable.home_spot_new);
                areaEditLayout.setVisibility(View.VISIBLE);
                restrictedAreaSet = false;
                mSpotButton.setAlpha(1.0f);
            } else {
                clickSpotCleanButton();
            }
        }
    }

    // 扫地模式：拖地相关按钮不可点
    private void showSweepModeIcons() {
        // Sweep-only look: the mop icons are greyed, the water gears made unclickable and dimmed,
        // and the suction buttons made clickable unless the controls are locked.
        mopImage.setImageResource(R.mipmap.img_home_sweep);
        simpleDragImage.setImageResource(R.drawable.simple_drag_grey);
        movingMopImage.setImageResource(R.drawable.moping_grey);
        waterButtonLayout.setAlpha(0.2f);
        // areaLayout is the suction button row after joinViewFieldNames.
        if (!suppressUi) areaLayout.setAlpha(1.0f);
        secondGearLayout.setClickable(false);
        firstGearLayout.setClickable(false);
        thirdGearLayout.setClickable(false);
        if (!suppressUi) suctionQuietLayout.setClickable(true);
        if (!suppressUi) modeNormalLayout.setClickable(true);
        if (!suppressUi) midRangeLayout.setClickable(true);
        if (!suppressUi) suctionStrongLayout.setClickable(true);
    }

    // 恢复划区与定点按钮的初始图标
    private void resetEditButtons() {
        // Resets the area button icon, hides the add image, resets the spot icon and clears
        // areaEditing so the spot button takes taps again.
        mSpotButton.setImageResource(R.drawable.home_edit_new);
        mSpotImage.setVisibility(View.GONE);
        areaEditImage.setImageResource(R.drawable.home_spot_new);
        areaEditing = false;
    }

    // 打断当前工作的确认弹窗
    private void confirmBreakWork() {
        // OK runs onEditAreaClick, which cancels going to the charger and opens the restricted
        // area screen 2 s later. Cancel closes the dialog.
        RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(ActivityHomeThreeHVNew.this).create();
        dialog.setTitle(getString(R.string.note)).
                setMessage(getString(R.string.msg_break_work)).
                setPositiveButton(getString(R.string.ok), ActivityHomeThreeHVNew.this::onEditAreaClick
                ).setNegativeButton(getString(R.string.cancel), view -> dismissDialog(dialog, view)).show();
    }

    // 打断当前工作后按所选模式开始清扫
    private void showSweepModeDialog() {
        // On OK, sends the sweep preference for sweepMode (7 with 0, 1 or 2) and caches Sweep 1, 2
        // or 3, as the sweep buttons do when the robot is idle.
        RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(ActivityHomeThreeHVNew.this).create();
        dialog.setTitle(getString(R.string.note)).
                setMessage(getString(R.string.msg_break_work)).
                setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 扫地
                        if (sweepMode == 0) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫地模式按钮"));
                            showLoadingDialog();
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 1);
                            setCleanPreference(7, 0);
                            // 扫拖
                        } else if (1 == sweepMode) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫拖模式按钮"));
                            showLoadingDialog();
                            setCleanPreference(7, 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 2);
                            // 单拖
                        } else if (2 == sweepMode) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击单拖模式按钮"));
                            showLoadingDialog();
                            setCleanPreference(7, 2);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 3);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    // 所有模式
    private void enableAllModes() {
        // 全部恢复可用
        mopImage.setImageResource(R.drawable.mop_grey);
        // spLoad uses this look for cached Sweep 3, and setSweepMode for reported mode 3: all
        // suction and water buttons clickable and fully opaque.
        simpleDragImage.setImageResource(R.drawable.simple_drag_grey);
        movingMopImage.setImageResource(R.mipmap.img_home_sweep_mop);
        areaLayout.setAlpha(1.0f);
        waterButtonLayout.setAlpha(1.0f);
        suctionQuietLayout.setClickable(true);
        modeNormalLayout.setClickable(true);
        midRangeLayout.setClickable(true);
        suctionStrongLayout.setClickable(true);
        secondGearLayout.setClickable(true);
        firstGearLayout.setClickable(true);
        thirdGearLayout.setClickable(true);
    }

    // 拖地模式：清扫参数项不可点
    private void disableMopModes() {
        // Mop look: the suction row is dimmed and unclickable and the water gears clickable.
        // spLoad uses it for cached Sweep 0 or 2, and setSweepMode for reported mode 2.
        mopImage.setImageResource(R.drawable.mop_grey);
        simpleDragImage.setImageResource(R.mipmap.img_home_mop);
        movingMopImage.setImageResource(R.drawable.moping_grey);
        areaLayout.setAlpha(0.2f);
        waterButtonLayout.setAlpha(1.0f);
        suctionQuietLayout.setClickable(false);
        modeNormalLayout.setClickable(false);
        midRangeLayout.setClickable(false);
        suctionStrongLayout.setClickable(false);
        secondGearLayout.setClickable(true);
        firstGearLayout.setClickable(true);
        thirdGearLayout.setClickable(true);
    }

    /**
     * On OK, stops polling and the current work and ends area editing on the map, then runs
     * clickAreaCleanButton 2000 ms later, so the stop is sent before the area flow's own requests.
     */
    private void confirmSwitchToAreaClean() {
        RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(ActivityHomeThreeHVNew.this).create();
        dialog.setTitle(getString(R.string.note)).
                setMessage(getString(R.string.switching_zone_cleaning)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        cancelGetMapTimer();
                        stopClean(ActivityHomeThreeHVNew.this);

                        mapController.setAreaEditMode(false);

                        // Posted on baseHandler, not this class's handler, so onDestroy's handler
                        // cleanup does not cancel it.
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickAreaCleanButton();
                            }
                        }, 2000L);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Same as confirmSwitchToAreaClean for spot cleaning, but with no loading dialog before the
     * stop.
     */
    private void confirmSwitchToSpotClean() {
        RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(ActivityHomeThreeHVNew.this).create();
        dialog.setTitle(getString(R.string.note)).
                setMessage(getString(R.string.switching_fixed_point)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelGetMapTimer();
                        stopClean(ActivityHomeThreeHVNew.this);

                        mapController.setAreaEditMode(false);

                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickSpotCleanButton();
                            }
                        }, 2000L);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }
    private int stateValue;
    private RelativeLayout infoLayout;
    private RelativeLayout toolLayout;
    private ImageView actionImage;
    private boolean spotOutOfMap;
    private ImageView chargeIcon;
    private ImageView stateImage;
    private Dialog secondaryDialog;
    private ImageView settingImage;
    private TextView subtitleText;
    private TextView tipText;
    private RelativeLayout bottomPointLayout;
    private RelativeLayout controllerLayout;
    private RelativeLayout movingLayout;
    private TelleZoPagerAdapter mapPagerAdapter;
    private int mCurrentWorkStatus = -1;
    private int mCurrentMode = 12;
    private int mDefaultCleanMode = 12;


    /**
     * SP
     */
    private void spLoad() {
        // Restores the last chosen sweep, suction and gear from the cleanRobot preferences before
        // any status arrives. Unknown or missing values fall back to the mop look, suction level 2
        // and gear 2.
        int sweepType = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Sweep", 0);

        int suctionType = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Suction", 0);

        int gearType = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Gear", 0);

        // Example: cached Sweep 2 falls to the else branch and shows the mop look.
        if (sweepType == 1) {
            showSweepModeIcons();
        } else if (sweepType == 3) {
            enableAllModes();
        } else {
            disableMopModes();
        }

        // 设置吸力
        if (suctionType == 1) {
            setSuctionLevel(1);
        } else if (suctionType == 3) {
            setSuctionLevel(3);
        } else if (suctionType == 4) {
            setSuctionLevel(4);
        } else {
            setSuctionLevel(2);
        }

        // 设置档位
        if (gearType == 1) {
            setGearLevel(1);
        } else if (gearType == 3) {
            setGearLevel(3);
        } else {
            setGearLevel(2);
        }
    }

    /**
     * Counts as cleaning for any of the listed work statuses, or while the controls are locked.
     * The sweep buttons then change only the local icons.
     */
    private boolean isCleaning() {
        return workStatus == 1 || workStatus == 4 || workStatus == 7 || workStatus == 9 || workStatus == 30
                || workStatus == 31 || workStatus == 36 || workStatus == 37
                || workStatus == 25 || workStatus == 27 || workStatus == 45
                || suppressUi;
    }

    /**
     * 进入地图编辑模式
     */
    private void enterEditMode() {
        //显示编辑布局
        showEditLayout();
        // Opens the edit layout for currentMode and counts the area rectangles once; the count is
        // not used here.
        mapController.checkValidArea(false);
    }

    /**
     * Skips dismissing while the activity is finishing.
     */
    private void dismissSecondaryDialog() {
        if (secondaryDialog != null) {
            if (!isFinishing()) {
                secondaryDialog.dismiss();
            }
        }
    }

    /**
     * Closes the plan and map list dialogs, each only if it is showing.
     */
    private void dismissDialogs() {
        if (cleanPlanDialog != null && cleanPlanDialog.isShowing()) {
            cleanPlanDialog.dismiss();
        }
        if (moreMapDialog != null && moreMapDialog.isShowing()) {
            moreMapDialog.dismiss();
        }
    }

    private void openRestrictArea() {
        Intent intent = new Intent(getApplicationContext(), ActivityRestrictArea.class);
        startActivity(intent);
    }

    /**
     * Run right after requestCustomClean in the first-map task.
     */
    private void releaseMapResources() {
        mapController.releaseResources();
    }

    /**
     * All three gears are greyed first, then one is highlighted. A value outside 1 to 3 leaves
     * them all grey and keeps the previous waterStatusText.
     */
    private void setGearLevel(int i) {
        firstGearText.setTextColor(getResources().getColor(R.color.text_gray));
        secondGearText.setTextColor(getResources().getColor(R.color.text_gray));
        thirdGearText.setTextColor(getResources().getColor(R.color.text_gray));

        firstGearImage.setImageResource(R.drawable.first_gear_grey);
        secondGearImage.setImageResource(R.drawable.second_gear_grey);
        thirdGearImage.setImageResource(R.drawable.third_gear_grey);
        switch (i) {
            case 1:
                firstGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                waterStatusText.setText(getResources().getString(R.string.frist_gear));
                firstGearImage.setImageResource(R.mipmap.img_home_water_1);
                break;

            case 2:
                secondGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                waterStatusText.setText(getResources().getString(R.string.Second_gear));
                secondGearImage.setImageResource(R.mipmap.img_home_water_2);

                break;
            case 3:
                thirdGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                waterStatusText.setText(getResources().getString(R.string.third_gear));
                thirdGearImage.setImageResource(R.mipmap.img_home_water_3);

                break;
        }
    }

    /**
     * All four suction levels are greyed first. A value outside 1 to 4 leaves them all grey and
     * keeps the previous suctionMoppingText.
     */
    private void setSuctionLevel(int i) {
        quietText.setTextColor(getResources().getColor(R.color.text_gray));
        normalText.setTextColor(getResources().getColor(R.color.text_gray));
        midText.setTextColor(getResources().getColor(R.color.text_gray));
        strongText.setTextColor(getResources().getColor(R.color.text_gray));

        quietWindImage.setImageResource(R.drawable.home_quiet_grey);
        normalWindImage.setImageResource(R.drawable.home_normal_grey);
        midWindImage.setImageResource(R.drawable.mid_range_grey);
        strongWindImage.setImageResource(R.drawable.suction_strong_grey);
        switch (i) {
            case 1:
                quietText.setTextColor(getResources().getColor(R.color.theme_blue));
                quietWindImage.setImageResource(R.mipmap.img_home_wind_quiet);
                suctionMoppingText.setText(getResources().getString(R.string.suction_quiet));
                break;
            case 2:
                normalText.setTextColor(getResources().getColor(R.color.theme_blue));
                normalWindImage.setImageResource(R.mipmap.img_home_wind_normal);
                suctionMoppingText.setText(getResources().getString(R.string.home_mode_normal));
                break;
            case 3:
                midText.setTextColor(getResources().getColor(R.color.theme_blue));
                midWindImage.setImageResource(R.mipmap.img_home_wind_mid);
                suctionMoppingText.setText(getResources().getString(R.string.mid_range));
                break;

            case 4:
                strongText.setTextColor(getResources().getColor(R.color.theme_blue));
                strongWindImage.setImageResource(R.mipmap.img_home_wind_high);
                suctionMoppingText.setText(getResources().getString(R.string.suction_strong));
                break;
        }
    }

    /**
     * Greys all three sweep entries, then highlights one: 1 sweep with the sweep-only look, 2 mop
     * with the mop look, 3 single mop with everything enabled. refreshPowerMode passes the
     * reported sweep_or_mopping plus one.
     */
    private void setSweepMode(int i) {
        sweepText.setTextColor(getResources().getColor(R.color.text_gray));
        sweepMoppingText.setTextColor(getResources().getColor(R.color.text_gray));
        dragModeText.setTextColor(getResources().getColor(R.color.text_gray));

        mopImage.setImageResource(R.drawable.mop_grey);
        movingMopImage.setImageResource(R.drawable.moping_grey);
        simpleDragImage.setImageResource(R.drawable.simple_drag_grey);

        switch (i) {
            case 1://扫地
                cleanModeText.setText(getResources().getString(R.string.sweep_floor));
                sweepText.setTextColor(getResources().getColor(R.color.theme_blue));

                showSweepModeIcons();

                break;
            case 2://拖地
                cleanModeText.setText(getResources().getString(R.string.moping));
                sweepMoppingText.setTextColor(getResources().getColor(R.color.theme_blue));
                disableMopModes();
                break;
            case 3://单拖
                cleanModeText.setText(getResources().getString(R.string.Single_drag));
                dragModeText.setTextColor(getResources().getColor(R.color.theme_blue));
                enableAllModes();
                break;

        }
    }

    /**
     * 房间列表
     */
    /**
     * Rooms can be picked for a custom clean only while the robot is idle: while it cleans, has a
     * fault, is paused or goes to charge, every room is marked busy.
     */
    private void updateStatusViews() {
        int enable = RobotStatus.getInstance().workMode.isCleaning() || RobotStatus.getInstance().workMode.isBroken()
                || RobotStatus.getInstance().workMode.isPause() || RobotStatus.getInstance().workMode.isRecharging() ? 1 : 0;
        // enable is 1 whenever any of the four busy states holds, and it is written to every room
        // before one redraw.
        for (CustomCleanBean.RoomPerBean room : roomPerList) {
            room.setEnable(enable);
        }
        roomAdapter.notifyDataSetChanged();
    }

    private void refreshDebugLog() {
        debugScrollText.setText(debugScrollLog.toString());
    }

    private void clearFaultPending() {
        faultPending = false;
    }


    /**
     * On the custom tab the picked rooms are paused with flag 2. Otherwise the pause command for
     * currentMode is sent; spot mode sends nothing when no navigation pose is set.
     */
    private void pauseClean() {
        if (1 == modeTabLayout.getSelectedTabPosition()) {
            startCustomClean(2);
            return;
        }
        //暂停清扫
        LogUtils.i("ActHomeThreeHVNew", "pauseClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        switch (currentMode) {
            case 9:
                setCleanModeJava(7, 2);
                break;
            case MODE_ROOM_CLEAN:
                setRoomClean(0, 2);
                break;
            case MAMODE:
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
            case MODE_SPOT_CLEAN:
                float[] stopPoints = mapController.getSettingNavigationPose();
                if (stopPoints == null) {
                    return;
                }
                int mapHeadId2 = mapController.getMapHeadId();
                setCleanNavigationModeJava(mapHeadId2, 2, stopPoints[0], stopPoints[1]);
                break;
            case MODE_AREA_CLEAN:
                setCleanModeJava(6, 2);
                break;
            default:
                setCleanModeJava(0, 2);
                break;
        }

    }

    /**
     * true locks only the clean button. false also restores the secondary image's opacity and
     * clickability.
     */
    private void setSuppressUi(boolean suppressUi) {
        this.suppressUi = suppressUi;
        if (suppressUi) {
            cleanCtrlLayout.setClickable(false);
        } else {
            secondaryImage.setAlpha(1f);
            secondaryImage.setClickable(true);
            cleanCtrlLayout.setClickable(true);

        }
    }

    /**
     * Sends the rooms whose choose flag is 1, in list order, with the given flag: 1 from
     * startClean, 2 from pauseClean. An empty room list only shows a toast; rooms with none chosen
     * send an empty list.
     */
    private void startCustomClean(int flags) {
        if (roomPerList != null && roomPerList.size() > 0) {
            showTimeOutLoadingDialog();
            List<RoomCleanCustomRsp.OrderCleanPlan> lis = new ArrayList<>();
            for (CustomCleanBean.RoomPerBean roomPerBean : roomPerList) {
                if (roomPerBean.getChoose() == 1) {
                    RoomCleanCustomRsp.OrderCleanPlan plan = new RoomCleanCustomRsp.OrderCleanPlan();
                    plan.setRoom_id(roomPerBean.getRoom_id());
                    lis.add(plan);
                }
            }
            Robot.getMasterRequest().setCustomizeStartClean(AppCache.did, lis, flags);
            mapController.setRoomEditEnabled(false);
        } else {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
        }
    }


    /**
     * Asks the robot for the custom clean rooms of the current map head id through the transmit
     * endpoint. The reply comes back as the get_custom_clean push.
     */
    private void requestCustomClean() {
        List<Integer> dids = new ArrayList<>();
        dids.add(AppCache.did);
        DeviceCtrl deviceCtrl = new DeviceCtrl(dids, "get_custom_clean", mapController.getMapHeadId(), 0);
        String body = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", body, 317);
    }


    /**
     * Puts each entry, with an H:M:S stamp, at the front of the scrolling debug log. Nothing is
     * kept while the panel is off.
     */
    private void appendDebugLog(String string) {
        if (null == debugScrollText) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        debugScrollLog.insert(0, "----" + hour + ":" + min + ":" + second + "\n" + string + "\n");
        runOnUiThread(this::refreshDebugLog);
    }


    /**
     * 点击清扫按钮
     */
    private void onCleanButtonClick(View view) {
        // Used as the create button of the three-choice clean dialog.
        clickCleanButton();
    }

    /**
     * In statuses 35 or 14, a spot or area selection is toggled off first. The preference is then
     * sent 500 ms later through the handler.
     */
    private void setCleanPreference(int type, int value) {
        LogUtils.i("Robot", "setCleanPreference -> value : " + value + ", type : " + type);
        if (35 == workStatus || 14 == workStatus) {
            switch (currentMode) {
                case MODE_SPOT_CLEAN:
                    onSpotToggle();
                    break;
                case MODE_AREA_CLEAN:
                    onAreaToggle();
                    break;
            }
        }
        // Posted on this class's handler, so onDestroy drops a preference change that has not been
        // sent yet.
        handler.postDelayed(() -> setDevicePreference(type, value), 500L);
    }

    private void onMapDeleteModeOff(LinearLayout addBtnLayout, LinearLayout deleteBtnLayout, View v) {
        addBtnLayout.setVisibility(View.VISIBLE);
        deleteBtnLayout.setVisibility(View.GONE);
        mapAdapter.setEditMode(false);
        mapAdapter.notifyDataSetChanged();
    }

    /**
     * clickCleanButton refuses to start while this is true; each true report shows the out-of-map
     * toast.
     */
    private void setSpotOutOfMap(boolean spotOutOfMap) {
        this.spotOutOfMap = spotOutOfMap;
        if (spotOutOfMap) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
        }
    }

    private void postSpotOutOfMap(boolean outOfMap) {
        runOnUiThread(() -> setSpotOutOfMap(outOfMap));
    }

    private void clearMapBackground(String data) throws Exception {
        mapController.setBackground((Drawable) null);
    }

    /**
     * Static: it reads the device id from AppCache at send time.
     */
    private static void setDevicePreference(int type, int value) {
        Robot.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }


    private void onCleanPlanDeleteModeOn(LinearLayout addBtnLayout, LinearLayout deleteBtnLayout, View v) {
        addBtnLayout.setVisibility(View.GONE);
        deleteBtnLayout.setVisibility(View.VISIBLE);
        cleanPlanAdapter.setDeleteMode(true);
        cleanPlanAdapter.notifyDataSetChanged();
    }

    private void onMapDeleteModeOn(LinearLayout addBtnLayout, LinearLayout deleteBtnLayout, View v) {
        addBtnLayout.setVisibility(View.GONE);
        deleteBtnLayout.setVisibility(View.VISIBLE);
        mapAdapter.setEditMode(true);
        mapAdapter.notifyDataSetChanged();
    }


    /**
     * The int overload: 0 offers going to the charger, 1 and 2 offer cancelling, and 3 shows
     * recharge and is unclickable. 4 picks 3 when chargeStatus is 1 and 0 otherwise.
     */
    private void setChargeButton(int i) {
        switch (i) {
            case 0:
                chargeIcon.setImageResource(R.drawable.home_charge_three);
                chargeText.setText(getString(R.string.btn_charge_work));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1.0f);
                chargeText.setAlpha(1.0f);
                break;
            case 1:
            case 2:
                chargeIcon.setImageResource(R.drawable.home_charge_three);
                chargeText.setText(getString(R.string.home_status_cancel_charge));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1.0f);
                chargeText.setAlpha(1.0f);
                break;
            case 3:
                chargeIcon.setImageResource(R.drawable.home_charge_three);
                chargeText.setText(getString(R.string.home_status_recharge));
                chargeLayout.setClickable(false);
                break;

            case 4:
                if (chargeStatus == 1) {
                    setChargeButton(3);
                } else {
                    setChargeButton(0);
                }
                break;


        }
    }


    /**
     * 更新切换Png图片位置
     */
    private void updateImageViewPosition(AIObjectBean object) {
        // Moves the stored object and both of its views to the new point, with the same marker
        // offset as the other updateImageViewPosition. Only the first entry with the id is moved.
        if (aiObjectList == null) return;
        if (object == null) return;
        for (int i = 0; i < aiObjectList.size(); i++) {
            AIObjectBean obj = aiObjectList.get(i);
            if (obj.getId() == object.getId()) {
                //图片位置
                obj.setX(object.getX());
                obj.setY(object.getY());
                obj.getImageView().setX(object.getX());
                obj.getImageView().setY(object.getY());

                //图表位置
                obj.getMarkerView().setX(object.getX() - (itemHeight - itemWidth) / 2);
                obj.getMarkerView().setY(object.getY() - itemHeight);
                break;
            }
        }
    }

    /**
     * 打开自定义房间编辑
     */
    private void openCustomizeSort(View view) {
        // Opens the room order screen with the current map head id and the same roomPerList object
        // as a Serializable extra.
        Intent Customizeintent = new Intent(getApplicationContext(), CustomizeSortAct.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CustomizeMapId", mapController.getMapHeadId());
        bundle.putSerializable("CustomizeSort", (Serializable) roomPerList);
        Customizeintent.putExtras(bundle);
        startActivity(Customizeintent);
    }

    /**
     * Leaves delete mode and closes the map list before asking for confirmation;
     * showDeleteMapDialog treats the value it gets as a map head id.
     */
    private void onMapDeleteClick(LinearLayout addBtnLayout, LinearLayout deleteBtnLayout, int position) {
        addBtnLayout.setVisibility(View.VISIBLE);
        deleteBtnLayout.setVisibility(View.GONE);
        mapAdapter.setEditMode(false);
        mapAdapter.notifyDataSetChanged();
        dismissMapDialog();
        showDeleteMapDialog(position);
    }


    /**
     * Sends the full custom room list with only the tapped room's choose flag flipped. The local
     * list is not changed; the new state arrives with the next get_custom_clean reply. An empty
     * list leaves only the loading dialog.
     */
    private void toggleRoomChoice(CustomCleanBean.RoomPerBean item) {
        showTimeOutLoadingDialog();
        if (roomPerList != null && roomPerList.size() > 0) {
            List<RoomCleanCustomRsp.OrderCleanPlan> lis = new ArrayList<>();
            for (CustomCleanBean.RoomPerBean roomPerBean : roomPerList) {
                RoomCleanCustomRsp.OrderCleanPlan plan = new RoomCleanCustomRsp.OrderCleanPlan();
                plan.setRoom_id(roomPerBean.getRoom_id());
                plan.setRoom_name(roomPerBean.getRoom_name());
                plan.setWindpower(roomPerBean.getWindpower());
                plan.setWaterlevel(roomPerBean.getWaterlevel());
                plan.setTwiceclean(roomPerBean.getTwiceclean());
                plan.setSweep_mode(roomPerBean.getSweep_mode());
                // 点击的房间切换选中状态，其余保持不变
                if (item.getRoom_id() == roomPerBean.getRoom_id()) {
                    // Example: a tapped room with choose 1 is sent as 0, and every other room
                    // keeps its own value.
                    plan.setChoose(roomPerBean.getChoose() == 1 ? 0 : 1);
                } else {
                    plan.setChoose(roomPerBean.getChoose());
                }
                lis.add(plan);
            }
            // The set_custom_clean reply hides the loading dialog.
            Robot.getMasterRequest().setCustomizeClean(AppCache.did, lis, mapController.getMapHeadId(), 1, 0);
            mapController.setRoomEditEnabled(false);
        }
    }

    /**
     * Like the two-argument form, but it sends the given map bytes instead of reading them from
     * the controller.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan plan, byte[] data) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", data);
        startActivity(intent);
    }

    /**
     * Opening a new plan needs memory maps on, a finished last clean and fewer than five plans;
     * each failed check shows its own toast.
     */
    private void onCleanPlanAddClick(LinearLayout addBtnLayout, LinearLayout deleteBtnLayout, View v) {
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        //未完成清扫的，不能新增
        if (areaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        List<CleanPlanInfo.RoomCleanPlan> cleanPlans = cleanPlanAdapter.getPlans();
        // Example: five plans already listed stops here with the size-limit toast.
        if (cleanPlans != null && cleanPlans.size() >= 5) {
            RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
            return;
        }

        cleanPlanAdapter.setDeleteMode(false);
        addBtnLayout.setVisibility(View.VISIBLE);
        deleteBtnLayout.setVisibility(View.GONE);
        startCleanPlanActivity(mapNameText.getText().toString(), null);
        dismissCleanPlanDialog();
    }

    /**
     * Asks for the preferences of type 1; the get_preference reply hides the loading dialog.
     */
    private void requestDevicePreference() {
        Robot.getMasterRequest().getDevicePreference(AppCache.did, 1);
    }
    /**
     * Mop state from the last status, passed to the map view with the custom rooms.
     */
    private int mopLevel;

    /**
     * The same adapter object as cleanPlanAdapter, set in initCleanPlanDialog.
     */
    private CleanPlanAdapter cleanPlanPanel;

    /**
     * Redraws the room list and shows the sort button when it was hidden.
     */
    private void showRoomList() {
        roomAdapter.notifyDataSetChanged();
        if (cleanSortText.getVisibility() == View.INVISIBLE) {
            cleanSortText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the room list and hides the sort button.
     */
    private void clearRoomList() {
        roomPerList.clear();
        roomAdapter.notifyDataSetChanged();
        if (cleanSortText.getVisibility() == View.VISIBLE) {
            cleanSortText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills roomPerList from the get_custom_clean reply and copies names and materials from the
     * map's clean plan rooms with the same id. On the custom tab with the robot idle it also draws
     * the rooms on the map in mode 31. View changes run on the UI thread.
     */
    private void parseCustomClean(String gsonRooms) {
        customCleanData = gson.fromJson(gsonRooms, CustomCleanBean.class);
        // A reply without rooms empties the list and hides the sort button.
        if (customCleanData.getRoomPer() == null || customCleanData.getRoomPer().size() < 1) {
            runOnUiThread(this::clearRoomList);
            return;
        }
        roomPerList.clear();
        roomPerList.addAll(customCleanData.getRoomPer());

        if (roomPerList != null && roomPerList.size() > 0) {
            cleanRoomList.clear();
            // Without clean plan info the room list is shown without map names, and nothing is
            // drawn on the map.
            if (mapController.getCleanPlanInfo() != null) {
                cleanRoomList.addAll(mapController.getCleanPlanInfo().getCleanRoomList());
            }

            if (cleanRoomList != null && cleanRoomList.size() > 0) {
                // Each room takes the name and material of every matching plan room, so a later
                // match overwrites an earlier one.
                for (int ii = 0; ii < roomPerList.size(); ii++) {
                    for (CleanPlanInfo.CleanRoom cleanRoom : cleanRoomList
                    ) {
                        if (roomPerList.get(ii).getRoom_id() == cleanRoom.getRoomId()) {
                            roomPerList.get(ii).setRoom_name(cleanRoom.getCleanName());
                            roomPerList.get(ii).setMaterial_type(cleanRoom.getMaterialId());
                        }
                    }
                }

                if (1 == modeTabLayout.getSelectedTabPosition() &&
                        devicesIdleState(workStatus)) {
                    mapController.setCustomCleanRooms(roomPerList, mopLevel);
                    mapController.setCleanMode(31, false);
                }
            }
            runOnUiThread(this::showRoomList);
        } else {
            runOnUiThread(this::clearRoomList);
        }
    }

    /**
     * Runs on the IO scheduler: clears stale caches for a changed device, waits 2 s, then emits
     * once so the main thread clears the map background.
     */
    private void loadCacheMap(ObservableEmitter<String> emitter) throws Exception {
        updateCacheMapView();
        sleepCurrentThread(2000L);
        emitter.onNext("");
    }

    private static void ignoreViewClick(View view) {
    }

    /**
     * In delete mode, a tap opens the all-rooms plan editor with mode 1 instead of switching maps.
     * Otherwise the tapped map is selected with userSelectMapPlan plan 0, action 1. A position
     * outside the list is only logged.
     */
    private void onMapItemSelected(LinearLayout cleanPlanLayout, LinearLayout controlLayout, AdapterView<?> maps, View view, int position, long id) {
        dismissMapDialog();

        List<CleanPlanInfo.MapInfo> mapInfoList = mapAdapter.getMapInfos();

        if (mapInfoList != null && position < mapInfoList.size()) {
            int mapId = mapInfoList.get(position).getMapHeadId();
            String mapName = mapInfoList.get(position).getMapName();

            if (mapAdapter.isEditMode()) {
                cleanPlanLayout.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.GONE);
                mapAdapter.setEditMode(false);
                mapAdapter.notifyDataSetChanged();
                startCleanPlanAllActivity(planNameText.getText().toString(), 1);
                return;
            }

            showTimeOutLoadingDialog();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
        } else
            LogUtils.e("ActHomeThreeHVNew", "onItemClick SelectMap Error ! position : " + position);
    }

    private void onMapDialogCancel(LinearLayout cleanPlanLayout, LinearLayout controlLayout, DialogInterface dialogInterface) {
        cleanPlanLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
        dismissMapDialog();
        mapAdapter.setEditMode(false);
        mapAdapter.notifyDataSetChanged();
    }

    /**
     * The quick map clean (set-clean-mode 7 with 1) is sent only while the robot is on the
     * charger; otherwise a toast is shown.
     */
    private void onQuickMapClick(View view) {
        if (chargeStatus == 1) {
            showTimeOutLoadingDialog();
            Robot.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_first_clean_3));
        }
    }

    /**
     * In delete mode, the all text opens the all-rooms plan editor with mode 2. Otherwise it
     * selects plan 1 for the current map, with an 8 s timeout.
     */
    private void onPlanConfirmClick(LinearLayout cleanPlanLayout, LinearLayout controlLayout, View view) {
        if (cleanPlanPanel.isDeleteMode()) {
            cleanPlanPanel.setDeleteMode(false);
            cleanPlanLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);

            startCleanPlanAllActivity(planNameText.getText().toString(), 2);
            dismissCleanPlanDialog();
            return;
        }

        showLoadingDialog();

        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 8000L);

        int mapPlnId = mapController.getMapHeadId();
        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapPlnId, 1, 1);
    }

    /**
     * In delete mode, a tap opens that plan in the editor. Otherwise it selects the plan by its id
     * for the current map head id, with an 8 s timeout.
     */
    private void onPlanItemClick(LinearLayout cleanPlanLayout, LinearLayout controlLayout, AdapterView<?> plans, View view, int position, long id) {
        LogUtils.i("ActHomeThreeHVNew", "onItemClick : " + position);
        if (cleanPlanPanel.isDeleteMode()) {
            cleanPlanPanel.setDeleteMode(false);
            cleanPlanLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);

            // The plan is read by position from the panel's list, so every entry must be
            // a RoomCleanPlan.
            CleanPlanInfo.RoomCleanPlan plan = cleanPlanPanel.getPlans().get(position);
            startCleanPlanActivity(planNameText.getText().toString(), plan);
            dismissCleanPlanDialog();
            return;
        }

        showLoadingDialog();

        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 8000L);

        int mapPlnId = mapController.getMapHeadId();
        CleanPlanInfo.RoomCleanPlan plan = cleanPlanPanel.getPlans().get(position);
        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapPlnId, plan.getRoomCleanPlanId(), 1);
    }

    /**
     * Leaves the dialog in delete mode, closes it and asks for confirmation; the value is
     * forwarded as the plan argument of showDeletePlanDialog.
     */
    private void onPlanDeleteClick(LinearLayout cleanPlanLayout, LinearLayout controlLayout, int planIndex) {
        cleanPlanLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
        cleanPlanPanel.setDeleteMode(true);
        cleanPlanPanel.notifyDataSetChanged();
        dismissCleanPlanDialog();
        showDeletePlanDialog(planIndex);
    }

    private void onPlanDialogCancel(LinearLayout cleanPlanLayout, LinearLayout controlLayout, DialogInterface dialogInterface) {
        cleanPlanPanel.setDeleteMode(false);
        cleanPlanLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
        dismissCleanPlanDialog();
    }

    private void onPlanCancelClick(LinearLayout cleanPlanLayout, LinearLayout controlLayout, View view) {
        cleanPlanPanel.setDeleteMode(false);
        cleanPlanLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
        cleanPlanPanel.notifyDataSetChanged();
    }

    /**
     * Opens the restricted area screen. It needs a finished last clean; while the robot is not
     * idle, a confirmation runs a fake pause first and opens the screen 2 s later.
     */
    private void onRestrictAreaClick() {
        int flag = areaCleanFlag;
        if (1 != flag) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
            return;
        }

        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));

        // Status 0 opens the screen at once; any other status goes through the pause dialog.
        if (workStatus != 0) {
            RobotThreeDialogBuilder dialogBuilder = new RobotThreeDialogBuilder(this);
            dialogBuilder.create()
                    .setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.home_map_fake_pause_tip))
                    .setPositiveButton(getString(R.string.ok), this::onWallEditClick)
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        } else {
            startActivity(new Intent(getApplicationContext(), ActivityRestrictArea.class));
        }
    }

    /**
     * Cancels going to the charger and opens the restricted area screen 2000 ms later; it needs a
     * finished last clean.
     */
    private void onEditAreaClick(View view) {
        int flag = areaCleanFlag;
        if (1 != flag) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
            return;
        }

        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));

        clickBackChargeJava(false);

        handler.postDelayed(this::openRestrictArea, 2000L);
    }

    /**
     * Fake-pauses the current work, then opens the restricted area screen 2 s later through the
     * handler.
     */
    private void onWallEditClick(View view) {
        pauseFakeClean();
        handler.postDelayed(this::openRestrictArea, 2000L);
    }

    private void onAreaClick(View view) {
        pauseFakeClean();
    }

    private void setTitleModeText(int resource) {
    }

    /**
     * The history map screen opens only when the list exists and holds fewer than five maps; a
     * null list shows the size toast too.
     */
    private void onHistoryMapClick(LinearLayout cleanPlanLayout, LinearLayout controlLayout, View view) {
        List<CleanPlanInfo.MapInfo> mapInfoList = mapAdapter.getMapInfos();

        if (mapInfoList != null && mapInfoList.size() < 5) {
            cleanPlanLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);
            mapAdapter.setEditMode(false);
            mapAdapter.notifyDataSetChanged();
            dismissMapDialog();
            Intent toMapIntent = new Intent(mContext, ActivityHistoryMap.class);

            startActivity(toMapIntent);
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
        }
    }

    private void setWallVisibility() {
    }

    /**
     * Redraws suction, sweep and gear from a status and sets the power and water mode flags.
     * Example: cleanPreference 1, waterLevelRaw 12 and sweepOrMop 0 show suction 2, sweep and gear
     * 2, and enable powerModes[0] and waterModes[2].
     */
    private void refreshPowerMode(int cleanPreference, int waterLevelRaw, int sweepOrMop) {
        setSuctionLevel(cleanPreference + 1);
        setSweepMode(sweepOrMop + 1);
        int waterLevel = waterLevelRaw - 10;
        setGearLevel(waterLevel);

        Log.d("ActHomeThreeHVNew", "refreshPowerMode: ---cleanPreference  " + cleanPreference
                + " , sweep_or_mopping " + sweepOrMop
                + " , waterLevel " + waterLevelRaw);

        // Only values below 10 touch the power flags; after the decrement an index outside 0 to 3
        // leaves them all disabled.
        if (cleanPreference < 10) {
            for (ModeInfo info : powerModes) {
                info.setEnable(false);
            }
            cleanPreference--;
            if (cleanPreference >= powerModes.size() || cleanPreference < 0) {
                return;
            }
            powerModes.get(cleanPreference).setEnable(true);
        }

        // The water flag set is one above the decremented level, so level 1 (raw 12) enables
        // waterModes[2].
        waterLevel--;
        for (ModeInfo info : waterModes) {
            info.setEnable(false);
        }
        if (waterLevel < waterModes.size() && waterLevel >= 0) {
            waterModes.get(waterLevel + 1).setEnable(true);
        }
    }

    /**
     * Shows the status line for a status or warning. It hides the fault panel unless a fault is
     * pending, and only type 9 gets through while the area edit panel is showing. Type 0 with code
     * 0 gives the work status text; other types go to the fault, warning, status and extra tips.
     */
    private void refreshStatusTip(int type, int faultCode) {
        cleanAreaText.setText(getResources().getString(R.string.home_clean_area_three_last));
        cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three_last));

        LogUtils.i("ActHomeThreeHVNew", "handleWarn -> type : " + type + ", faultCode : " + faultCode + ",mCurrentWorkStatus-->" + workStatus);
        // A fault from 560 or 565 keeps its panel for 10 s even when later statuses arrive.
        if (!faultPending) {
            errorLayout.setVisibility(View.GONE);
        }
        if (areaPanel.getVisibility() == View.VISIBLE) {
            if (type != 9) {
                return;
            }
        }
        // Type 9 with code 0 only replaces the area or wall edit tip with working text; any other
        // status line is kept.
        if (type == 9) {
            if (faultCode == 0) {
                if (TextUtils.equals(statusText.getText(), getString(R.string.home_area_edit_tip)) ||
                        TextUtils.equals(statusText.getText(), getString(R.string.home_wall_edit_tip))) {
                    statusText.setText(getString(R.string.home_status_working));
                    cleanAreaText.setText(getResources().getString(R.string.home_clean_area_three));
                    cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                    return;
                } else {
                    return;
                }
            }
        }

        // Type 0 with no fault picks the status line from workStatus, then lets setWallWidget
        // redraw once after a self-check or relocalisation.
        if (type == 0 && faultCode == 0) {
            switch (workStatus) {
                case 0:
                    statusText.setText(getString(R.string.Standby));
                    break;
                case 1:
                case 30:
                case 36:
                    statusText.setText(getString(R.string.home_status_working));
                    cleanAreaText.setText(getResources().getString(R.string.home_clean_area_three));
                    cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                    break;
                case 25:
                    statusText.setText(getString(R.string.home_status_working));
                    break;
                case 7:
                case 45:
                    statusText.setText(getString(R.string.home_status_working));
                    break;
                case 27:
                case 46:
                    statusText.setText(getString(R.string.home_status_pause));
                    cleanText.setText(getString(R.string.home_status_continue));
                    break;
                case 4:
                case 31:
                    statusText.setText(getString(R.string.home_status_pause));
                    break;
                default:
                    statusText.setText(getString(R.string.home_status_pause));
                    cleanText.setText(getString(R.string.home_status_continue));
                    break;
            }
            setWallWidget();
            return;
        }

        // Types 0 and 1 are faults, 2 warnings, 3 status codes (which also make the charge button
        // clickable) and 9 extra tips; other types only clear the panel.
        switch (type) {
            case 0:
            case 1:
                showExceptionTip(faultCode);
                break;
            case 2:
                showWarningTip(faultCode);
                break;
            case 3:
                chargeLayout.setClickable(true);
                showStatusTip(faultCode);
                break;
            case 9:
                showExtraTip(faultCode);
                break;
        }
    }

    /**
     * Switches to the UI thread and reorders the arguments into refreshStatus's order; the two
     * parameter lists differ, so edits must keep each value in its place.
     */
    private void postRefreshStatus(int cleanTime, int batteryLevel, double cleanArea, int chargeStatus, int workMode, int cleanPreference, int quickFlag, int waterLevel, int dustBox, int mopState, int warnType, int errorCode, int deviceId, int sweepOrMop) {
        runOnUiThread(() -> refreshStatus(deviceId, chargeStatus, workMode, mopState, sweepOrMop, waterLevel, cleanPreference, errorCode, warnType, batteryLevel, dustBox, quickFlag, cleanTime, cleanArea));
    }

    /**
     * Applies one status for the current device: stores charge, mop, sweep, work mode and fault,
     * shows the tip, redraws buttons and modes, and updates battery, power, time, area and dust
     * views. It also asks for a new map at most once per 5 s while cleaning.
     */
    private void refreshStatus(int deviceId, int chargeStatus, int workMode, int mopState, int sweepOrMop, int waterLevel, int cleanPreference,
                               int errorCode, int warnType, int batteryLevel, int dustBox, int quickFlag, int cleanTime, double cleanArea) {
        Log.i("ActHomeThreeHVNew", "refreshStatus:   " + deviceId + " ,AppCache.did: " + AppCache.did);
        if (deviceId != AppCache.did)
            return;

        // Written to the shared static so dust, quick map and charge button logic see it.
        ActivityHomeThreeHVNew.chargeStatus = chargeStatus;
        LogUtils.i("ActHomeThreeHVNew", "refreshStatus -> mCurrentWorkStatus : " + workStatus + ", workMode : "
                + workMode + ", mCurrentMode : " + currentMode);

        this.mopLevel = mopState;
        this.cleanMode = sweepOrMop;
        ActivityHomeThreeHVNew.chargeStatus = chargeStatus;
        this.workStatus = workMode;
        this.faultCode = errorCode;

        LogUtils.i("ActHomeThreeHVNew", "refreshStatus workMode: " + workMode + " /type " + warnType + " /faultCode " + errorCode);

        // Already on the UI thread, so runOnUiThread runs refreshStatusTip at once, before
        // refreshWorkMode below.
        handleWarn(warnType, errorCode); //app提示

        // The controls are re-enabled on each status; refreshWorkMode then disables them again for
        // the locked work modes.
        setButtonEnable();

        refreshWorkMode(workMode);

        deviceSn = "设备ID:" + deviceId
                + " ," + AppCache.ctrlVersion
                + "\nMapID:" + AppCache.mCurrentMapId
                + "\n工作模式:" + workMode + " ,错误码:" + errorCode + "\n电量:" + batteryLevel + " ,充电状态:" + chargeStatus + "\n风机:" + cleanPreference + " ,水量:" + waterLevel
                + ",尘盒:" + dustBox + " ,拖布:" + mopState + "\n清扫模式:" + this.cleanMode + " ,集尘状态:" + dustAction;

        appendDebugLog(deviceSn);

        // The battery value is passed as updateBatteryView's second parameter and the work mode as
        // its third.
        updateBatteryView(chargeStatus, batteryLevel, workMode);

        refreshPowerMode(cleanPreference, waterLevel, sweepOrMop);

        // The quick-mode entry is enabled whenever quickFlag is positive, independent of the other
        // mode flags.
        cleanModes.get(modeIndexMap.get(5)).setEnable(quickFlag > 0);

        // The first status only records the time. Later statuses ask for a map when
        // isNeedGetGlobalMapData holds and more than 5000 ms have passed. Example: a map finished
        // 6 s ago during status 1 triggers a request.
        long time = System.currentTimeMillis();
        long difTime = time - lastMapRequestTime;
        if (lastMapRequestTime == 0) {
            lastMapRequestTime = System.currentTimeMillis();
        } else {
            Log.e("ActHomeThreeHVNew", "getGlobalMapData-->>>> difTime : " + difTime + " ," + lastMapRequestTime);
            if (isNeedGetGlobalMapData() && difTime > 5 * 1000) {
                lastMapRequestTime = System.currentTimeMillis();
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            }
        }

        // Example: 0 shows "0", 7 shows "07" and 125 shows "125".
        if (cleanTime == 0) {
            remainTimeText.setText(" " + cleanTime);
        } else {
            remainTimeText.setText(" " + String.format("%02d", cleanTime));
        }

        // The area is scaled by 0.01 and cut at the decimal point. Example: 1234 becomes 12.3 and
        // then "12". Below 95 a leading 0 is added, so 50 gives ".5", then "0.5", then "0".
        String format1 = new DecimalFormat("#.0").format(0.01 * cleanArea);
        if (cleanArea < 95) {
            String formatData = MessageFormat.format("0{0}", format1);
            if (formatData.contains(".")) {
                formatData = formatData.substring(0, formatData.indexOf("."));
            }
            areaText.setText(" " + formatData);
        } else {
            if (format1.contains(".")) {
                format1 = format1.substring(0, format1.indexOf("."));
            }
            areaText.setText(" " + format1);
        }

        // Dust states 1 and 2 show the dust-on icon; every other value shows dust off.
        switch (dustAction) {
            case 1:
            case 2:
                dustImage.setImageResource(R.mipmap.home_dust_on);
                break;
            default:
                dustImage.setImageResource(R.mipmap.home_dust_off);
        }
    }

    private static void dismissDialog(RobotThreeDialogBuilder builder, View view) {
        builder.dismiss();
    }

    @Override
    public void clickRoomRect(int[] ints, byte b, int i) {
    }

    /**
     * Saves a preview bitmap under the device and map id; a null bitmap is only logged.
     */
    private void onBitmapReady(MemoryMap map, Bitmap bitmap) {
        Log.i("ActHomeThreeHVNew", "onBitmapReady: ----- " + bitmap);
        if (bitmap != null) {
            ImageLoader imageLoader = new ImageLoader(this);
            imageLoader.saveMemoryBitmap(AppCache.devId, map.getmMapId(), bitmap);
        } else {
            Log.i("ActHomeThreeHVNew", "onBitmapReady: bitmap null----- " + bitmap);
        }
    }

    /**
     * Runs on the IO scheduler. It sets the preview view to mode 20 without editing, loads the map
     * head and clean plan, renders, and passes the finished bitmap to onBitmapReady.
     */
    private void loadMapImage(GlobalView2 globalView, MemoryMap map, ObservableEmitter<Object> emitter) throws Exception {
        globalView.destroy();
        globalView.setZOrderOnTop(false);

        globalView.setCleanModeAndEdit(20, false);

        Log.i("ActHomeThreeHVNew", "initMapImage: " + map.getMapHeadInfo() + " , " + map.getCleanPlanInfo());

        globalView.updateMapHead(map.getMapHeadInfo());
        globalView.updateCleanPlan(map.getCleanPlanInfo());
        globalView.requestRender();
        globalView.refreshMap();

        // The callback fires when the view has a bitmap, which may be after this method has
        // emitted.
        globalView.setBitmapReadyCallbacks(bitmap -> {
            onBitmapReady(map, bitmap);
        });

        emitter.onNext(globalView);
    }

    /**
     * The checkbox flips the room's choose flag through toggleRoomChoice, skipping taps that
     * isFastClick rejects. The row opens CustomizeAct with the map head id, the room id and the
     * room list when it is not empty.
     */
    @Override
    public void onRoomClick(CustomCleanBean.RoomPerBean bean, int position, final int viewId) {
        if (R.id.cl_item_check_customize_adp == viewId) {
            //复选框
            if (isFastClick())
                return;
            toggleRoomChoice(bean);
        } else if (R.id.cl_item_customize_adp == viewId) {

            Intent newIntent = new Intent(getApplicationContext(), CustomizeAct.class);
            Bundle b = new Bundle();
            b.putInt("CustomizeMapId", mapController.getMapHeadId());
            b.putInt("CustomizeRoomId", bean.getRoom_id());
            if (roomPerList != null && roomPerList.size() > 0)
                b.putSerializable("CustomizeCleanA", (Serializable) roomPerList);
            newIntent.putExtras(b);
            startActivity(newIntent);
        }
    }

    @Override
    public void onNetChange(int netMobile) { //网络切换
    }

    @Override
    public void onRoomEnableNotInfo() {
    }
}
