/*
 * Runs the home screen for one cleaning robot. When the screen is launched with account extras it
 * logs in, then keeps a control lock on the device alive through repeating handler messages and
 * turns each pushed status into UI state and map rendering. Pushes arrive in onPushMessage and
 * onResponse. A status goes through dispatchStatusUpdate to refreshStatus, which updates the
 * shared fields workMode, cleanMode, cleanState, mNewMapState and lockedFlag, then calls
 * handleWarn and refreshWorkMode to choose widgets and button labels. Binary map packets come in
 * through onBinaryData and are queued into the RobotMapApi controller. Taps go through onClick to
 * startClean, pauseClean, stopClean and setCleanPreference, and the device command each one picks
 * depends on the cleanMode and workMode left by the last status.
 */
package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import info.hoang8f.android.segmented.SegmentedGroup;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;
import app.dialog.RobotThreeDialogBuilder;
import io.reactivex.disposables.Disposable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import app.adapter.CleanPlanAdapter;
import app.adapter.CustomCleanAdapter;
import app.adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;

import app.mapapi.RobotMapApi;
import android.content.Intent;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.quadanex.robotsdk.utils.MessageEvent;
import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.text.TextUtils;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import java.util.HashSet;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.view.ViewGroup;
import android.view.WindowManager;
import parse.AppLogger;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.map.GlobalView2;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import org.json.JSONObject;
import app.render.GlobalRender;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import java.util.Vector;
import org.json.JSONException;
import com.google.gson.JsonSyntaxException;
import app.dialog.RobotDialogBuilder;
import java.util.Arrays;
import java.util.Iterator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.mivevo.bean.PointBean;
import command.DeviceCommandDispatcher;
import android.graphics.BitmapFactory;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import android.view.MotionEvent;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.ui.home.ActivityRestrictArea;
import app.dialog.MoppingPatternDialog;
import java.io.Serializable;
import android.widget.RadioGroup;
import com.quadanex.cleanrobot.main.activity.CustomizeSortAct;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import android.graphics.drawable.Drawable;
import com.quadanex.cleanrobot.utils.ImageLoader;
import java.util.Calendar;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import java.text.DecimalFormat;
import java.text.MessageFormat;

/**
 * The activity itself implements every listener interface it uses, so the map controller, the
 * network broadcast, the room adapter and the SDK binary channel all call back into this one
 * instance. Several of those callbacks are wrapped in runOnUiThread before they touch views,
 * because they can arrive off the main thread.
 */
public class ActivityHomeS1 extends BaseActivity implements NetChangeBroadcast.NetChangeListener2, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener, CustomCleanAdapter.RoomActionListener, RobotMapApi.MapListCallback, RobotMapApi.EmptyCallback {

    public static int currentMap = -1;
    /**
     * Holds the area-clean flag from the latest status and starts at -1 until one arrives. Area,
     * spot, restricted-area, custom-tab and plan-add actions require the value 1. A value of 0
     * while the robot is idle sends the clean button into the map-creation path instead of a
     * normal start.
     */
    public static int cleanAreaFlag = -1;
    private View headerView;
    private ImageView suctionQuietImage;
    private RobotThreeDialogBuilder alertDialog;
    private BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout bottomLayout;
    private ImageView suctionNormalImage;
    private ViewPager mapPager;
    private ImageView suctionMidImage;
    private TelleZoPagerAdapter mapPagerAdapter;
    private ImageView suctionStrongImage;
    /**
     * Holds the dust_action field of the last status. The values 1 and 2 make the area and spot
     * buttons ask before interrupting that action, make showDustDialog offer to cancel it, and
     * switch the dust icon and status text on for device type 24.
     */
    private int chargeStatus;
    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private ImageView mopLowImage;
    private int battery;
    private ImageView mopMidImage;
    private TextView cleanAreaText;
    private int mapState;
    private ImageView mopHighImage;
    private TextView cleanTimeText;
    private RelativeLayout headerLayout;
    private ImageView chargeIcon;
    private TextView batteryText;
    String userName;
    private RelativeLayout mapRootLayout;
    private ImageView addImage;
    private int cleanTime;
    private RelativeLayout emptyMapLayout;
    private TextView cleanTimesText;
    private LinearLayout debugRoot;
    private TextView debugText;
    private ImageView backImage;
    private ImageView settingImage;
    /**
     * Set when a fake pause is requested from the area dialog or the fakePause event. A later
     * continueClean event that finds the robot paused with this flag set resumes through
     * clickCleanButton instead of a plain startClean.
     */
    private boolean pausedByFakePause;
    private TextView debugText2;
    private ImageView moreImage;
    private boolean areaCleanPending;
    private Button cleanButton;
    /**
     * Set to true when the user declines the mode-switch confirmation, and to false after any
     * accepted switch. While it is true, the next tab or radio switch skips the confirmation even
     * if the robot is busy.
     */
    private boolean isModeLocked;
    private Button chargeButton;
    /**
     * Set to true in onResume and cleared by every status push. While it is true, taps on the
     * clean button and on the three sweep-mode buttons are ignored, so no command is built from
     * the workMode of -1 that onResume sets.
     */
    private boolean statusRequested;
    private TextView firstGearText;
    private ImageView cleanActionImage;
    private TextView secondGearText;
    private ImageView chargeActionImage;
    private TextView thirdGearText;
    private int memoryMapCount;
    private TextView normalText;
    private View dividerView;
    private int memoryMapIndex;
    private TextView quietText;
    private boolean upgradeFlag;
    private TextView midText;
    private RelativeLayout dropBox;
    private boolean selfChecking;
    private TextView roomCountText;
    private TextView modeText;
    private boolean suctionFlag;
    private TextView strongText;
    private TextView gearText;
    private boolean editingFlag;
    private TextView mopText;
    private ImageView fanImage;
    private TextView sweepMoppingText;
    private TextView cleanPlanTitle;
    private Set<Byte> selectedRoomIds;
    /**
     * Holds the mop_type value of the last status. dispatchStatusUpdate passes that value in under
     * this name, and it is forwarded to the map with every setCustomCleanRooms call.
     */
    private int cleanPlanSelection;
    private TextView areaStatusText;
    private Set<Byte> editedRoomIds;
    private View adjustView;
    private Dialog mapDialog;
    private AiObjectInfo aiObjectInfo;
    private TextView areaNumText;
    private Dialog confirmDialog;
    private Dialog telleZoDialog;
    private int quietStart;
    private Dialog cleanListDialog;
    private LinearLayout roomTab;
    private View titleBar;
    private boolean mapUpdated;
    private LinearLayout areaTab;
    private TextView chargeText;
    /**
     * The timer and its task exist only while getGlobalMapData is polling. cancelGetMapTimer
     * clears both, and onBinaryData calls it for every packet, so the first packet that arrives
     * stops the 5 s polling.
     */
    private Timer mapTimer;
    private TimerTask mapTimerTask;
    private TabLayout tablayout;
    private StringBuilder debugBuilder;
    private TextView deviceNameText;
    private NetChangeBroadcast netChangeReceiver;
    SegmentedGroup modeGroup;
    private StringBuilder debugLogBuilder;
    private TextView batteryValueText;
    private RobotMapApi mapController;
    RadioButton controllerBtn;
    private boolean areaOutOfMap;
    private ImageView dragModeIcon;
    private List<ModeInfo> mWaterModes;
    RadioButton trackBtn;
    private boolean editLayout;
    private ImageView mopModeIcon;
    private List<ModeInfo> mSuctionModes;
    private boolean selectAll;
    private TextView workStatusText;
    private Map<Integer, Integer> modeMap;
    private View normalControlButton;
    private boolean waitingForMapData;
    private TextView statusText;
    private LinearLayout dragModeLayout;
    private RecyclerView cleanRoomListView;
    private boolean areaCleanClicked;
    private TextView singleDragText;
    private LinearLayout mopModeLayout;
    private CardView cardView;
    private boolean fakePauseFlag;
    private TextView errorText;
    private ImageView completeImage;
    private ImageView spotIcon;
    private ImageView editIcon;
    /**
     * Name of the memory map on the page the pager shows, set by updateView. It is passed to the
     * plan screen when a completed map packet opens that screen.
     */
    private String mapName;
    private TextView actionText;
    private CustomCleanAdapter customCleanAdapter;
    private FrameLayout mapFrame;
    private List<CustomCleanBean.RoomPerBean> roomPerBeanList;
    private int areaEditor;
    private FrameLayout objectContainer;
    private LinearLayout chargeLayout;
    private View areaEditPop;
    private RelativeLayout dropLayout;
    private CustomCleanBean customCleanBean;
    private TextView mapTextView;
    /**
     * Flipped on every spot tap, on back while in spot selection and on a tab switch during spot
     * mode. While it is true, an idle status (work mode 0) leaves the spot icon image unchanged.
     */
    private boolean edgeModeFlag;
    private RelativeLayout debugLayout;
    private int restrictedArea;
    private ImageView mopLogoIcon;
    private AppBarLayout appBarLayout;
    private int mCurrentWorkStatus = -1;
    private int mCurrentMode = 12;
    private int cleanModeBackup = 12;
    public int sweepStatus = 0;
    public int workStatus = -1;
    /**
     * Index into memoryMaps of the page the pager shows, and also of the row chosen for deletion
     * by onDeleteMapClick. A successful delete reply removes this same index from both mapInfoList
     * and memoryMaps, so the two lists must stay in the same order.
     */
    private int selectedMapIndex = 0;
    private int errorCode = -1;
    /**
     * Device id of the map currently loaded in the controller. initData and onResume compare it
     * with AppCache.did, and a different id resets the map before any new data is requested.
     */
    private int lastDeviceId = -1;
    /**
     * Label state last given to setPlayButton: 0 start, 1 stop, 2 pause, 4 continue.
     * clickCleanButton reads it back to decide which command a tap sends, so the label shown and
     * the command sent stay in step.
     */
    private int playState = 0;
    private ArrayList<MemoryMap> memoryMapList = new ArrayList<>();
    private String deviceSn = AppCache.devsn;
    private int objectListState = 0;
    private long updateTimer = 0L;
    private boolean memoryMapEnabled = true;
    private Gson gson = new Gson();
    /**
     * Map type recorded at the previous status. refreshStatus compares it with the controller's
     * current type to decide whether a map from another plan is still on screen.
     */
    private int lastCleanPlanId = -1;
    /**
     * Main-thread loop for timeouts and periodic requests. The codes used are 0 (loading timeout),
     * 1 and 8 (map refresh), 3 (camera frame), 5 and 15 (lock keep-alive), 7 (map thumbnail), 21
     * (device time) and 118 (device-list polling). The callback returns false for every code, and
     * a code with no case is ignored.
     */
    private final WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // loading timed out
                    LogUtils.i("ActHomeThreeHVNew", "handleMessage : MSG_TIME_OUT");
                    // Several callers each queue their own 8 s timeout. Removing the other queued
                    // copies here means one expiry hides the loading dialog and later copies do
                    // not fire on a dialog shown for another request.
                    ActivityHomeS1.this.weakHandler.removeMessages(0);
                    ActivityHomeS1.this.dismissLoadingDialog();
                    break;
                // Sent 10 s after an updateMap event when the edge preference is set. setSelect
                // removes this message, so a room tapped inside that window keeps its selection
                // instead of having it cleared here.
                case 1:
                    ActivityHomeS1.this.getGlobalMapDataJava(RobotMapApi.MAGIC_NUMBER);
                    // The listener is set again before packets arrive, because a screen opened in
                    // between may have taken over the binary data callback.
                    Robot.getMasterRequest().setOnBinaryDataListener(ActivityHomeS1.this);
                    if (ActivityHomeS1.this.selectedRoomIds != null) {
                        ActivityHomeS1.this.selectedRoomIds.clear();
                    }
                    break;
                case 2:
                    LogUtils.i("ActHomeThreeHVNew", "handleMessage : MSG_NOTIFY");
                    ActivityHomeS1.this.weakHandler.removeMessages(2);
                    if (ActivityHomeS1.this.mapPagerAdapter != null) {
                        ActivityHomeS1.this.mapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                // A camera frame decoded by onReceiveData. The capture view is made visible on the
                // first frame and then reused for later ones.
                case 3:
                    if (ActivityHomeS1.this.captureImage != null) {
                        if (!ActivityHomeS1.this.captureImage.isShown()) {
                            ActivityHomeS1.this.captureImage.setVisibility(0);
                        }
                        ActivityHomeS1.this.captureImage.setImageBitmap((Bitmap) message.obj);
                    }
                    break;
                case 5:
                    // keep the device lock alive every 3 seconds
                    ActivityHomeS1.this.lockAtDeviceJava(true, AppCache.did);
                    // Removing a pending copy first keeps exactly one message 5 queued, even
                    // though lockAtDeviceResponseJava also posts 5 after a failure. The chain
                    // stops when a status push or a successful lock reply removes the message.
                    if (ActivityHomeS1.this.weakHandler.hasMessages(5)) {
                        ActivityHomeS1.this.weakHandler.removeMessages(5);
                    }
                    ActivityHomeS1.this.weakHandler.sendEmptyMessageDelayed(5, 3000L);
                    break;
                // One message per memory map, sent by onMemoryMapList while needInitialFetch is
                // true. Each one builds an off-screen thumbnail for that map.
                case 7:
                    ActivityHomeS1.this.initMapImage(ActivityHomeS1.this.mapFrame, (MemoryMap) message.obj);
                    break;
                // Same as code 1 without clearing the room selection. It is posted 500 ms after a
                // clean tap, after a work-mode change into cleaning or recharging, and when map
                // creation starts.
                case 8:
                    ActivityHomeS1.this.getGlobalMapDataJava(RobotMapApi.MAGIC_NUMBER);
                    Robot.getMasterRequest().setOnBinaryDataListener(ActivityHomeS1.this);
                    break;
                case 15:
                    // keep the device lock alive every minute
                    ActivityHomeS1.this.lockAtDeviceJava(true, AppCache.did);
                    // Status pushes remove only message 5, so this one-minute chain keeps running
                    // beside it until onDestroy clears the handler.
                    if (ActivityHomeS1.this.weakHandler.hasMessages(15)) {
                        ActivityHomeS1.this.weakHandler.removeMessages(15);
                    }
                    ActivityHomeS1.this.weakHandler.sendEmptyMessageDelayed(15, 60000L);
                    break;
                // Posted for each lock_device push, so the device is told the time every time the
                // lock is confirmed.
                case 21:
                    Robot.getMasterRequest().setDeviceTime(AppCache.did);
                    break;
                case 117:
                    ActivityHomeS1.this.initData();
                    break;
                case 118:
                    // poll the device list every 3 seconds
                    ActivityHomeS1.this.getDeviceListJava();
                    // A reply to request 200 removes this message in onResponse, so device-list
                    // polling stops after the first answer arrives.
                    if (ActivityHomeS1.this.weakHandler.hasMessages(118)) {
                        ActivityHomeS1.this.weakHandler.removeMessages(118);
                    }
                    ActivityHomeS1.this.weakHandler.sendEmptyMessageDelayed(118, 3000L);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Which sweep-mode button was tapped while the robot was cleaning: 0 sweep, 1 sweep and mop, 2
     * single drag. showSweepModeDialog sends preference 7 with this value after the user confirms.
     */
    private int sweepModeIndex = 2;
    /**
     * True while a spot selection is active. The edit icon's touch listener returns this value, so
     * while it is true touches on the area button are consumed before a click fires. The tab and
     * the custom button also refuse to switch while it is set.
     */
    private boolean rightTouchLocked = false;
    /**
     * True during rectangle area editing. The spot icon's touch listener returns it, which blocks
     * spot taps while an area is being drawn.
     */
    private boolean areaEditMode = false;
    private boolean canGoBackCharge = true;
    /**
     * Lets a completed map packet schedule only one delayed checkNeedRefresh. onBinaryData clears
     * it, and initData or an updateMap event with code 1 sets it again.
     */
    private boolean dataReady = true;
    /**
     * Lets status 2103 switch into room-select mode only once per clean tap. The clean button
     * resets it to 0 and showStatusTip sets it to 1.
     */
    private int customStep = 0;
    private int pendingIndex = -1;
    private int mapEditState = 0;
    /**
     * Thumbnail loads started by initMapImage. onDestroy disposes all of them so no background
     * render outlives the screen.
     */
    private List<Disposable> disposables = new ArrayList<>();
    int quietModeState = 0;
    private List<AIObjectBean> aiObjectBeanList = new ArrayList<>();
    /**
     * Side of the square animated dot in pixels. The marker is markerHeight square, and
     * updateImageViewPosition uses the difference between the two to centre the marker over the
     * dot.
     */
    private int markerWidth = 50;
    private int markerHeight = 100;
    String password = "123456";
    private int retryCount = 0;
    private int retryIndex = 0;
    /**
     * Attempt limit shared by registerJava and resetPasswordJava. Each loop sends at most three
     * requests, 3 s apart, before it gives up.
     */
    private int maxRetryCount = 3;
    private boolean retryEnabled = true;

    /**
     * Handles the reply to request 201. A numeric result counts as online and changes nothing. A
     * non-numeric result makes getAsInt throw, and the catch re-reads it as a boolean. A result of
     * false sets the offline title. An unparsable reply throws in both places and is ignored by
     * the inner catch.
     */
    private void checkRobotOfflineAndChangeState(String response) {
        try {
            new JsonParser().parse(response).getAsJsonObject().get("result").getAsInt();
        } catch (Exception e) {
            // a non-numeric result is a boolean; false means the robot is offline
            try {
                if (!new JsonParser().parse(response).getAsJsonObject().get("result").getAsBoolean()) {
                    if (statusText != null) {
                        statusText.setText(getString(R.string.home_status_offline));
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Enters rectangle area selection. It needs a map, stops a running spot or whole-house task,
     * sets cleanMode 4, then after 1 s requests the area map and opens the edit layout. The
     * loading dialog gets an 8 s timeout in case the map never arrives.
     */
    private void clickAreaCleanButton() {
        LogUtils.i("ActHomeThreeHVNew", "clickAreaCleanButton--->mCurrentWorkStatus==" + workMode);
        areaCleanClicked = true;
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        // Without a finished map (flag 1) there are no rooms to draw on, so only a hint is shown.
        if (cleanAreaFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        int status = workMode;
        // The statuses 14, 7, 9 and 12 belong to another running task. That task is stopped before
        // area mode takes over, so the robot is not left running the old job.
        if (status == 14 || status == 7 || status == 9 || status == 12) {
            stopClean(this);
        }
        areaCleanPending = true;
        cleanMode = 4;
        status = workMode;
        // Status 30 asks before fake-pausing, through onViewClick. Statuses 31 and 35 already have
        // an area task on the robot, so the editor reopens at once and no map is reloaded.
        if (status == 30) {
            pausedByFakePause = true;
            new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.home_map_fake_pause_tip))
                    .setPositiveButton(getString(R.string.ok), view -> onViewClick(view))
                    .setNegativeButton(getString(R.string.cancel), null).show();
        } else {
            if (status == 31 || status == 35) {
                showEditLayout();
                pausedByFakePause = false;
                return;
            }
            pausedByFakePause = false;
        }
        // The map view mode is only switched while mapEditState is 0, but cleanMode is set to 4
        // either way.
        if (mapEditState == 0) {
            mapController.setCleanMode(4, false);
        }
        // Clears the work mode so nothing decides from the old status until the next push sets it
        // again.
        workMode = -1;
        showLoadingDialog();
        weakHandler.sendEmptyMessageDelayed(0, 8000L);
        // The map request and the edit layout both wait 1 s, giving the stop command above time to
        // reach the robot first.
        weakHandler.postDelayed(() -> getGlobalMapDataJava(2), 1000L);
        weakHandler.postDelayed(() -> openEditLayout(), 1000L);
    }

    /**
     * Sends clean mode 3 with 1 to start recharging or 0 to cancel it, then switches into
     * room-select mode so the map is ready for picking rooms once the robot is at the base.
     */
    private void clickBackChargeJava(boolean enabled) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, 3, enabled ? 1 : 0);
        clickRoomSelectButton();
    }

    /**
     * Decides start, pause or stop from the current mode and state. A selection that lies outside
     * the map is rejected first, and a map refresh (message 8) is always queued half a second
     * later. Modes other than 12, 13, 3, 1, 2 and 4 are decided by playState alone. The other
     * modes are decided by workMode, and playState is only consulted when the status is
     * none of those listed.
     */
    private void clickCleanButton() {
        if (faultTipShown) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_area_out_of_map));
            return;
        }
        // Room mode (11) with no room picked falls back to whole-house mode 12, because a room
        // start needs at least one room.
        int size = selectedRoomIds.size();
        if (cleanMode == 11 && size < 1) {
            cleanMode = 12;
        }
        LogUtils.d("ActHomeThreeHVNew", "TTT_mCurrentMode---->" + cleanMode + ",mCurrentWorkStatus--->" + workMode);
        // The map refresh is queued before any command, so whatever the tap sends, the map is
        // fetched 500 ms later.
        weakHandler.sendEmptyMessageDelayed(8, 500L);
        int mode = cleanMode;
        // Example: in mode 9 with playState 2 the tap pauses, and with playState 4 it starts
        // again. A playState of 1 or 3 stops.
        if (mode != 12 && mode != 13 && mode != 3 && mode != 1 && mode != 2 && mode != 4) {
            int state = playState;
            if (state == 0) {
                startClean(this);
            } else if (state == 2) {
                pauseClean();
            } else if (state == 4) {
                startClean(this);
            } else {
                stopClean(this);
            }
        } else {
            int status = workMode;
            // Example in mode 12: workMode 27 or 31 resumes through startClean, workMode 6 stops,
            // and workMode 1 or 25 pauses. Any other status, such as 20, is decided by the play
            // label.
            if (status != 0 && status != 14 && status != 35 && status != 4 && status != 37 && status != 9 && status != 27 && status != 31) {
                if (status == 6) {
                    stopClean(this);
                } else if (status != 1 && status != 7 && status != 36 && status != 30 && status != 25) {
                    int state = playState;
                    if (state == 0) {
                        startClean(this);
                    } else if (state == 2) {
                        pauseClean();
                    } else {
                        stopClean(this);
                    }
                } else {
                    pauseClean();
                }
            } else {
                startClean(this);
            }
        }
    }

    /**
     * Puts the map into room-picking mode 11 with an empty selection and rendering paused. It is
     * called after a recharge command and when status 2103 is first seen after a clean tap.
     */
    private void clickRoomSelectButton() {
        LogUtils.i("ActHomeThreeHVNew", "clickRoomSelectButton");
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (mapState != 0) {
            selectedRoomIds.size();
        }
        // The app-side mode is set in every case. The map's own mode is only switched while
        // mapEditState is 0.
        cleanMode = 11;
        if (mapEditState == 0) {
            mapController.setCleanMode(11, false);
        }
        mapController.setSelectRoomMode(true);
        mapController.setRoomEditEnabled(true);
        mapController.pauseRendering();
        selectedRoomIds.clear();
    }

    /**
     * Enters spot mode. A non-idle robot is stopped first. After 500 ms a type 3 map is requested,
     * and after 1 s the map takes the current mode with editing on. The 8 s timeout covers a map
     * that never comes.
     */
    private void clickSpotCleanButton() {
        LogUtils.i("ActHomeThreeHVNew", "clickSpotCleanButton");
        if (cleanAreaFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        showLoadingDialog();
        // Only work mode 0 skips the stop command. Every other status, including the -1 set after
        // a reset, sends stop first.
        if (workMode != 0) {
            stopClean(mContext);
        }
        workMode = -1;
        weakHandler.sendEmptyMessageDelayed(0, 8000L);
        weakHandler.postDelayed(() -> getGlobalMapDataJava(3), 500L);
        weakHandler.postDelayed(() -> {
            // Uses whatever cleanMode holds at that moment, not a fixed spot mode.
            mapController.setCleanMode(cleanMode, true);
            mapController.refreshView();
        }, 1000L);
        // The map reports spots that are covered by a wall or outside the map through this
        // listener, and each report becomes a toast.
        setSpotDetectListener();
    }

    /**
     * Posted to the main thread so network callbacks can close the dialog.
     */
    private void dismissMapDialog() {
        runOnUiThread(() -> hideMapDialog());
    }

    private void dismissTelleZoDialog() {
        runOnUiThread(() -> hideTelleZoDialog());
    }

    private void hideMapDialog() {
        if (mapDialog != null && mapDialog.isShowing()) {
            mapDialog.dismiss();
        }
    }

    private void hideTelleZoDialog() {
        if (telleZoDialog != null && telleZoDialog.isShowing()) {
            telleZoDialog.dismiss();
        }
    }

    /**
     * The cached map has been drawn: the placeholder background goes.
     */
    private void onCacheMapLoaded(String result) {
        mapController.setBackground(null);
    }

    private void refreshAreaView() {
        mapController.refreshMap();
    }

    /**
     * Puts the plan list into edit mode, with its delete marks.
     */
    private void onEditLayoutClick(LinearLayout editLayout, LinearLayout ctrlLayout, View view) {
        editLayout.setVisibility(View.GONE);
        ctrlLayout.setVisibility(View.VISIBLE);
        planAdapter.setDeleteMode(true);
        planAdapter.notifyDataSetChanged();
    }

    /**
     * Logs the device clock for the current device and ignores replies for other devices.
     * deviceTime is taken as seconds. The multiplication by 1000L is done in long, so a value such
     * as 1 700 000 000 seconds becomes 1 700 000 000 000 ms without int overflow. A missing
     * deviceTimezone key throws and only the exception is logged.
     */
    private void getDeviceTimeResponseJava(String str) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(str).getAsJsonObject();
            int asInt = jsonObject.get("did").getAsInt();
            if (asInt != AppCache.did) {
                return;
            }
            int asInt2 = jsonObject.get("deviceTime").getAsInt();
            jsonObject.get("deviceTimezone").getAsInt();
            TimeZone timeZone = TimeZone.getDefault();
            int offset = timeZone.getOffset(System.currentTimeMillis()) / 1000;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Log.i("ActHomeThreeHVNew", "getDeviceTimeResponseJava: " + simpleDateFormat.format(new Date(asInt2 * 1000L)));
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    /**
     * Every map request goes through here. Types used in this class are 2 for area, 3 for spot,
     * and RobotMapApi.MAGIC_NUMBER.
     */
    private void getGlobalMapDataJava(int type) {
        Log.i("ActHomeThreeHVNew", "getGlobalMapData: ------->>> " + type);
        Robot.getMasterRequest().getGlobalMapData(type, AppCache.did);
    }

    /**
     * Stores the firmware versions from an upgrade-info reply. newVersion and otaPackageVersion
     * are saved to preferences, and initData reads them to decide whether to offer an upgrade. A
     * missing key throws partway through, so only the fields read before it are updated.
     */
    private void getUpgradePacketInfoResponseJava(String str) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(str).getAsJsonObject();

            String systemVersion = jsonObject.get("systemVersion").getAsString();
            // RobotStatus keeps its previous version when the reply sends an empty string, while
            // AppCache takes whatever is sent.
            if (!systemVersion.isEmpty()) {
                RobotStatus.getInstance().systemVersion = systemVersion;
            }

            AppCache.systemVersion = jsonObject.get("systemVersion").getAsString();
            AppCache.ctrlVersion = jsonObject.get("ctrlVersion").getAsString();
            int newVersion = jsonObject.get("newVersion").getAsInt();
            int forceUpgrade = jsonObject.get("forceUpgrade").getAsInt();
            String otaPackageVersion = jsonObject.get("otaPackageVersion").getAsString();
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "otaPackageVersion", otaPackageVersion);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", newVersion);
            Log.e("ActHomeThreeHVNew", "getUpgradePacketInfoResponseJava: " + AppCache.systemVersion);
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "getDeviceInfoResponseJava: --  " + e.toString());
        }
    }

    /**
     * Runs on the main thread for a failed login. Code 6 shows the attempt-limit toast and closes
     * the screen. Code 20 starts the password-reset loop and code 23 starts the registration loop.
     * Any other code only hides the loading dialog.
     */
    private void handleResultJava(int code) {
        runOnUiThread(new Runnable() {
            public void run() {
                ActivityHomeS1.this.dismissLoadingDialog();
                int result = code;
                if (result != 6) {
                    if (result == 20) {
                        ActivityHomeS1.this.resetPasswordJava();
                    } else if (result == 23) {
                        ActivityHomeS1.this.registerJava();
                    }
                } else {
                    RobotToast.getInstance(ActivityHomeS1.this).show(ActivityHomeS1.this.getString(R.string.login_password_error_limit));
                    ActivityHomeS1.this.weakHandler.removeMessages(0);
                    ActivityHomeS1.this.dismissLoadingDialog();
                    ActivityHomeS1.this.finish();
                }
            }
        });
    }

    /**
     * Status pushes arrive off the main thread, so the warning display is posted to it.
     */
    private void handleWarn(int code, int value) {
        runOnUiThread(() -> showWarn(code, value));
    }

    /**
     * Builds the plan-list dialog once. The edit and control footers are passed to every handler
     * so each one can switch between browsing and delete mode. The width comes from a dimension
     * resource and the height -2 wraps the content.
     */
    private void initCleanPlanDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = (ListView) inflate.findViewById(R.id.dialog_clean_list);
        cleanPlanTitle = (TextView) inflate.findViewById(R.id.dialog_clean_all_text);
        LinearLayout dialogLayout = (LinearLayout) inflate.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = (LinearLayout) inflate.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = (LinearLayout) inflate.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) inflate.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) inflate.findViewById(R.id.home_clean_done_layout);
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(dimensionPixelOffset, -2));
        this.planAdapter = new CleanPlanAdapter(this);
        // The value the adapter hands back for a delete tap goes to showDeleteDialog, which uses
        // it as the plan id to delete.
        this.planAdapter.setDeleteListener(i -> ActivityHomeS1.this.showDeleteDialog(editLayout, ctrlLayout, i));
        listView.setAdapter(this.planAdapter);
        this.cleanPlanTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityHomeS1.this.onPlanAllClick(editLayout, ctrlLayout, view);
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityHomeS1.this.onEditLayoutClick(editLayout, ctrlLayout, view);
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityHomeS1.this.onCleanPlanAddClick(editLayout, ctrlLayout, view);
            }
        });
        doneLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityHomeS1.this.showPlanList(editLayout, ctrlLayout, view);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                ActivityHomeS1.this.onPlanItemClick(editLayout, ctrlLayout, adapterView, view, i, j);
            }
        });
        this.cleanListDialog = new Dialog(this, R.style.AlertDialogStyle);
        this.cleanListDialog.setContentView(inflate);
        this.cleanListDialog.setCanceledOnTouchOutside(true);
        this.cleanListDialog.setCancelable(true);
        this.cleanListDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                ActivityHomeS1.this.onPlanDismiss(editLayout, ctrlLayout, dialogInterface);
            }
        });
    }


    /**
     * The log tag is the one used in this class's log lines.
     */
    private static final String TAG = "ActHomeThreeHVNew";
    /**
     * Device type 24 is the only type that shows the dust button and builds alertDialog. The area
     * and spot taps check alertDialog for null, so on other types a running dust action makes
     * those taps do nothing.
     */
    private static final int SOLID_DEVICE_THREE_20_0002 = 24;
    private ImageView batteryImage;
    private ImageView cleanImage;
    private ImageView captureImage;
    private ImageView errorNextImage;
    private ImageView imageView;
    private ImageView sweepMopIcon;
    private ImageView firstGearImage, secondGearImage, thirdGearImage;
    private ImageView dustImage;
    private TextView mapText;
    private TextView clickCleanedText;
    private TextView errorTitleText;
    private TextView errorSummaryText;
    private TextView suctionMoppingText;
    private TextView timeStatusText;
    private TextView sweepMopText;
    private TextView selectRoomCountText;
    private TextView hintText;
    private LinearLayout rightControlLayout;
    private LinearLayout modeLayoutOne;
    private LinearLayout modeLayoutTwo;
    private LinearLayout modeLayoutThree;
    private LinearLayout suctionQuietLayout, suctionNormalLayout, suctionMidLayout, suctionStrongLayout;
    private LinearLayout firstGearLayout, secondGearLayout, thirdGearLayout;
    private LinearLayout powerButtonLayout;
    private LinearLayout waterButtonLayout;
    private LinearLayout cleanActionLayout;
    private LinearLayout editHintLayout;

    private RelativeLayout relativeLayout;
    private RelativeLayout spotLayout;
    private RelativeLayout areaEditLayout;
    private RelativeLayout dustButtonLayout;
    private RelativeLayout errorLayout;

    private View cleanLayout;
    private View cleaningStatusView;
    private View controlEmptyView;
    private View selectRoomCountView;
    private ConstraintLayout customControlButton;

    private TabLayout tabLayout;
    private CardView cleanCard;
    private RecyclerView cleanRoomList;
    private CustomCleanAdapter roomAdapter;
    private List<CustomCleanBean.RoomPerBean> roomBeans;
    private List<CleanPlanInfo.CleanRoom> cleanRooms;

    private AppBarLayout functionAppBar;

    /**
     * Work mode from the last status. It is -1 when unknown: after onResume, after a reset in
     * clickAreaCleanButton or clickSpotCleanButton, and for some faults. Many decisions compare
     * against fixed code lists, so -1 falls into none of them.
     */
    private int workMode = -1;
    private int cleanMode = 12; //模式预存
    /**
     * Mode that cleanMode falls back to when a mode 13 save finds nothing selected.
     * saveAreaMapJava then starts with it.
     */
    private int areaSize = 12;

    /**
     * Fault code of the last status, also written by showExceptionTip. The codes 2110 and 2112
     * block spot and area actions, 2101 ends cases 11 and 39 of refreshWorkMode early, and the
     * value 1 on an idle robot makes startClean start a custom clean.
     */
    public int cleanType = 0;
    /**
     * prefer_type of the last status, where 0 means normal and 1 means custom (see which radio
     * button refreshStatus checks). onResume resets it to -1, so the first status after resume
     * always re-applies the buttons and icons.
     */
    public int deviceModel = -1;
    /**
     * While true, completed map packets are dropped and an idle status keeps the current widgets.
     * It is flipped by back, by a tab switch in area mode and by the area-switch dialog.
     */
    private boolean areaEditing;
    /**
     * Makes the next status that carries a map request the custom room list once. A customize
     * result sets it again.
     */
    private boolean roomListChanged = true;
    /**
     * Current tab: 0 for normal clean, 1 for custom clean. Many widget methods only change the map
     * mode when it is 0.
     */
    private int selectMode = 0;

    /**
     * Binds every view, sets up the two clean tabs, hides controls that the device type does not
     * support and wires the bottom sheet. initIntent runs here too, so with launch extras the
     * login starts before onCreate finishes its own setup.
     */
    @Override
    protected void initViews() {
        //页面基础设置
        setContentView(R.layout.activity_home_s1);
        RelativeLayout homebc_view = findViewById(R.id.rl_home_bc);

        backImage = findViewById(R.id.title_back);
        settingImage = findViewById(R.id.home_setting_image);
        statusText = findViewById(R.id.home_title_text);
        objectContainer = findViewById(R.id.home_map_hide);

        //地图控件
        mapFrame = findViewById(R.id.home_map);
        cleanTimeText = findViewById(R.id.home_tv_time);
        batteryText = findViewById(R.id.home_battery_text);
        batteryImage = findViewById(R.id.home_battery_image);
        areaNumText = findViewById(R.id.home_area_num_text);

        chargeLayout = findViewById(R.id.home_charge_layout);
        cleanLayout = findViewById(R.id.home_clean_layout);
        chargeIcon = findViewById(R.id.home_charge_image);
        cleanImage = findViewById(R.id.home_clean_image);
        chargeText = findViewById(R.id.home_charge_text);
        actionText = findViewById(R.id.home_clean_text);
        mapText = findViewById(R.id.home_map_text);
        clickCleanedText = findViewById(R.id.click_cleaned_text);
        mapTextView = findViewById(R.id.home_map_text_layout);
        //控制按钮
        rightControlLayout = findViewById(R.id.home_right_control_layout);//控制布局
        spotLayout = findViewById(R.id.home_spot_layout);//定点区域
        adjustView = findViewById(R.id.home_adjust);
        areaEditLayout = findViewById(R.id.home_area_edit_layout);//区域
        cleaningStatusView = findViewById(R.id.ll_status_cleaning);
        dustButtonLayout = findViewById(R.id.rl_dust_btn);
        spotIcon = findViewById(R.id.home_spot_image);
        editIcon = findViewById(R.id.home_area_edit_image);
        controlEmptyView = findViewById(R.id.home_control_empty_view);

        //控制区域
        captureImage = findViewById(R.id.home_iv_capture);
        controlLayout = findViewById(R.id.home_control_layout);
        //状态提醒
        errorLayout = findViewById(R.id.home_error_layout);
        errorTitleText = findViewById(R.id.home_error_title_text);
        errorSummaryText = findViewById(R.id.home_error_summery_text);
        errorNextImage = findViewById(R.id.home_error_next_image);

        modeLayoutOne = findViewById(R.id.ll_sweep_floor);
        modeLayoutTwo = findViewById(R.id.ll_mopping);
        modeLayoutThree = findViewById(R.id.ll_single_drag);

        suctionQuietLayout = findViewById(R.id.ll_suction_quiet);
        suctionNormalLayout = findViewById(R.id.ll_home_mode_normal);
        suctionMidLayout = findViewById(R.id.ll_mid_range);
        suctionStrongLayout = findViewById(R.id.ll_suction_strong);
        firstGearLayout = findViewById(R.id.ll_frist_gear);
        secondGearLayout = findViewById(R.id.ll_Second_gear);
        thirdGearLayout = findViewById(R.id.ll_third_gear);
        sweepMopIcon = findViewById(R.id.iv_sweep_mop);
        mopModeIcon = findViewById(R.id.iv_sweep_mopping);
        dragModeIcon = findViewById(R.id.iv_sweep_drag);

        suctionQuietImage =  findViewById(R.id.iv_suction_quiet);
        suctionNormalImage = findViewById(R.id.iv_suction_normal);
        suctionMidImage = findViewById(R.id.iv_suction_range);
        suctionStrongImage =  findViewById(R.id.iv_suction_strong);
        firstGearImage =  findViewById(R.id.iv_frist_gear);
        secondGearImage = findViewById(R.id.iv_second_gear);
        thirdGearImage =  findViewById(R.id.iv_third_gear);

        powerButtonLayout =  findViewById(R.id.ll_powed_button);
        waterButtonLayout =  findViewById(R.id.ll_water_button);
        editHintLayout = findViewById(R.id.ll_status_click);

        gearText = findViewById(R.id.tv_water_status);
        suctionMoppingText = findViewById(R.id.tv_suction_mopping);

        modeText =  findViewById(R.id.tv_mop_show_status);
        areaStatusText =  findViewById(R.id.home_area_status_text);
        timeStatusText =  findViewById(R.id.home_time_status_text);

        findViewById(R.id.ll_no_map_tip);
        cleanActionLayout =  findViewById(R.id.ll_home_clean_action);
        cleanActionImage = findViewById(R.id.iv_home_clean_action);

        dustImage = findViewById(R.id.iv_dust_home);

        sweepMopText = findViewById(R.id.sweep_mop_text);
        mopText =  findViewById(R.id.sweep_mopping_text);
        singleDragText =  findViewById(R.id.sweep_drag_text);
        quietText =  findViewById(R.id.suction_quiet_text);
        normalText =  findViewById(R.id.suction_normal_text);
        midText =  findViewById(R.id.suction_range_text);
        strongText =  findViewById(R.id.suction_strong_text);
        firstGearText =  findViewById(R.id.frist_gear_text);
        secondGearText =  findViewById(R.id.second_gear_text);
        thirdGearText =  findViewById(R.id.third_gear_text);

        selectRoomCountView =  findViewById(R.id.ll_select_room_count);
        selectRoomCountText =  findViewById(R.id.tv_select_room_count);
        hintText =  findViewById(R.id.tv_title_mode);
        cleanCard =  findViewById(R.id.cv_clean_sort);
        cleanRoomList =  findViewById(R.id.rv_clean_room);
        roomBeans = new ArrayList<>();
        cleanRooms = new ArrayList<>();
        roomAdapter = new CustomCleanAdapter(getApplicationContext(), roomBeans);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        cleanRoomList.setLayoutManager(manager);
        cleanRoomList.setAdapter(roomAdapter);
        roomAdapter.setListener(this);

        customControlButton = findViewById(R.id.cl_control_custom_btn);
        normalControlButton =  findViewById(R.id.rl_control_normal_btn);
        tabLayout = findViewById(R.id.tab_control);
        String[] titles = new String[]{getResources().getString(R.string.control_tab_normal_clean_new),
                getResources().getString(R.string.control_tab_customize_clean)};
        // The normal tab is added as selected and the custom tab unselected, so the screen opens
        // on normal clean.
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]), true);
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]), false);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                Log.d(TAG, "onTabSelected: 选中");
                selectMode = tab.getPosition();
                // Switching is refused while a spot or area selection is active, and a toast tells
                // the user which one blocks it.
                if (!rightTouchLocked && !areaEditMode) {
                    if (cleanAreaFlag != 1) {
                        RobotToast.getInstance(getApplicationContext())
                                .show(getString(R.string.home_no_map));
                        return;
                    }
                    // A busy robot (workModeT not 0) asks first unless the user has already
                    // declined once. Accepting switches the tab and sends mode 0 with 0 to end the
                    // running task.
                    if (RobotStatus.getInstance().workModeT!=0&&!isModeLocked) {
                        new RobotThreeDialogBuilder(ActivityHomeS1.this).create()
                                .setTitle(getString(R.string.note))
                                .setMessage(getString(R.string.home_switch_mode_cut_task))
                                .setPositiveButton(getString(R.string.ok), view -> {
                                    switchCleanMode(tab.getPosition());
                                    Robot.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
                                    isModeLocked = false;
                                }).setNegativeButton(getString(R.string.cancel), view ->
                                        isModeLocked = true
                                ).setCancelable(false).show();
                    } else {
                        switchCleanMode(tab.getPosition());
                        isModeLocked = false;
                    }
                } else {
                    if (rightTouchLocked) {
                        RobotToast.getInstance(ActivityHomeS1.this).show(getString(R.string.home_disable_segment_point_alert));
                    }
                    if (areaEditMode) {
                        RobotToast.getInstance(ActivityHomeS1.this).show(getString(R.string.home_disable_segment_area_alert));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                Log.d(TAG, "onTabUnselected: 选中");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabReselected: 选中");
            }
        });

        initModeSwitch();

        initIntent();

        // Every type except 21 requests maps with the value 1. This is a static field, so all
        // later map requests use it.
        if (AppCache.deviceType != 21) {
            RobotMapApi.MAGIC_NUMBER = 1;
        }
        findViewById(R.id.cv_clean_sort).setOnClickListener(this::openRoomSort);
        Log.v(TAG, "SelectedDeviceId AppCache.did : " + AppCache.deviceType);
        // Type 41 keeps the space of the water row but hides it, while types 48, 51 and 200 remove
        // the mode rows and show the single hint line instead.
        if (AppCache.deviceType == 41) {
            findViewById(R.id.ll_water_clean).setVisibility(View.INVISIBLE);
            waterButtonLayout.setVisibility(View.INVISIBLE);
        }
        if (AppCache.deviceType == 48) {
            findViewById(R.id.ll_mode_clean).setVisibility(View.GONE);
            findViewById(R.id.ll_mopping_button).setVisibility(View.GONE);
            findViewById(R.id.ll_water_clean).setVisibility(View.GONE);
            findViewById(R.id.ll_water_button).setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
        }
        int currTrhVDeviceId = AppCache.deviceType;
        if (currTrhVDeviceId == 51 ||  currTrhVDeviceId == 200) {
            findViewById(R.id.ll_mode_clean).setVisibility(View.GONE);
            findViewById(R.id.ll_mopping_button).setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
        }
        if (AppCache.deviceType == SOLID_DEVICE_THREE_20_0002) {
            dustButtonLayout.setVisibility(View.VISIBLE);
            alertDialog = new RobotThreeDialogBuilder(ActivityHomeS1.this).create();
        }
        functionAppBar = (AppBarLayout) findViewById(R.id.abl_function);
        // The function panel is a hideable bottom sheet. Its callbacks decide whether the quick
        // action, the room card and the tap-to-close overlay are visible.
        bottomSheetBehavior= BottomSheetBehavior.from(functionAppBar);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // While dragging, the room card shows only on the custom tab. Expanding shows it
                // on that tab and leaves it as it was otherwise. Collapsing hides the card and the
                // overlay and brings back the quick action.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    cleanActionLayout.setVisibility(View.GONE);
                    functionAppBar.setBackgroundResource(R.drawable.home_button_clean_start_white);
                    if (selectMode == 1) {
                        cleanCard.setVisibility(View.VISIBLE);
                    }else {
                        cleanCard.setVisibility(View.GONE);
                    }
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    cleanActionLayout.setVisibility(View.GONE);
                    functionAppBar.setBackgroundResource(R.drawable.home_button_clean_start_white);
                    if (selectMode == 1) {
                        cleanCard.setVisibility(View.VISIBLE);
                    }
                    controlEmptyView.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    cleanActionLayout.setVisibility(View.VISIBLE);
                    functionAppBar.setBackgroundColor(Color.TRANSPARENT);
                    cleanCard.setVisibility(View.GONE);
                    controlEmptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Handles results from the settings, room-customize and room-sort screens, all started with
     * request code 1. Result 1 unlocks the spot and area buttons, 2 locks them, 3 brings back an
     * edited room list and 4 a re-sorted one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 1) {
                areaEditor = data.getExtras().getInt("AreaEditor");
                areaEditLayout.setVisibility(View.VISIBLE);
                spotLayout.setVisibility(View.VISIBLE);
                rightTouchLocked = false;
                areaEditMode = false;
                editIcon.setImageResource(R.mipmap.home_edit_new);
                spotIcon.setImageResource(R.mipmap.home_spot_new);
            } else if (resultCode == 2) {
                restrictedArea = data.getExtras().getInt("RestrictedArea");
                rightTouchLocked = true;
                areaEditMode = true;
                editIcon.setImageResource(R.mipmap.home_edit_gray_new);
                spotIcon.setImageResource(R.mipmap.home_spot_grey);
            } else {
                // The catch covers only results 3 and 4, so a malformed extra there leaves the
                // room list as it was.
                try {
                    if (resultCode == 3) {
                        roomListChanged = true;
                        List<CustomCleanBean.RoomPerBean> customizeList2 = (List<CustomCleanBean.RoomPerBean>)
                                data.getExtras().getSerializable("CustomizeCleanA");
                        // The map takes the edited list before the null check below. Mode 31 is
                        // the map mode used for the custom-room view across this class.
                        mapController.setCustomCleanRooms(customizeList2, cleanPlanSelection);
                        mapController.setCleanMode(31, false);
                        Log.i("info", "onActivityResult2==" + customizeList2);
                        if (customizeList2 != null && customizeList2.size() > 0) {
                            roomBeans.clear();
                            roomBeans.addAll(customizeList2);
                            refreshRoomEnableState();
                            roomAdapter.notifyDataSetChanged();
                        }

                        // Counts rooms with choose 1. For example, three chosen rooms out of five
                        // show the count view with 3.
                        int chosenCount = 0;
                        for (int i = 0; i < customizeList2.size(); i++) {
                            if (customizeList2.get(i).getChoose() == 1) {
                                chosenCount++;
                            }
                        }
                        if (chosenCount > 0) {
                            selectRoomCountView.setVisibility(View.VISIBLE);
                            selectRoomCountText.setText(getString(R.string.selected_room_count, chosenCount + ""));
                        } else {
                            selectRoomCountView.setVisibility(View.GONE);
                        }
                    } else if (resultCode == 4) {
                        List<CustomCleanBean.RoomPerBean> listCustomize3 = (List<CustomCleanBean.RoomPerBean>) data.getExtras().getSerializable("CustomizeSort");
                        if (listCustomize3 != null && listCustomize3.size() > 0) {
                            roomBeans.clear();
                            roomBeans.addAll(listCustomize3);
                            refreshRoomEnableState();
                            Log.i(TAG, "RestrictedArea_listCustomize=" +roomBeans);

                            roomAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }
        Log.i(TAG, areaEditor + ",RestrictedArea=" + restrictedArea + ",requestCode=" + requestCode + ",resultCode==" + resultCode);
    }

    /**
     * During spot selection (14) or area selection (35), back cancels the selection on the robot
     * and resets the controls. super.onBackPressed runs in both branches, so the screen still
     * closes after those commands are sent.
     */
    @Override
    public void onBackPressed() {

        LogUtils.i(TAG, "onBackPressed -> mCurrentMode : " + cleanMode + ", mCurrentWorkStatus : " + workMode);

        if (35 == workMode || 14 == workMode) {
            switch (cleanMode) {
                case 3:
                    edgeModeFlag = !edgeModeFlag;
                    // 重置显示
                    cancelGetMapTimer();
                    mapController.setSelectRoomMode(false);
                    spotIcon.setImageResource(R.mipmap.home_spot_new);
                    areaEditLayout.setVisibility(View.VISIBLE);
                    rightTouchLocked = false;
                    mapController.resumeRendering();
                    // The coordinates 1100, 1100 together with action 0 are what stopClean also
                    // sends to end spot navigation.
                    setCleanNavigationModeJava(mapController.getMapHeadId(), 0, 1100.0F, 1100.0F);
                    break;
                case 4:
                    areaEditing = !areaEditing;
                    // 重置显示
                    spotLayout.setVisibility(View.VISIBLE);
                    areaEditMode = false;
                    editIcon.setImageResource(R.mipmap.home_edit_new);
                    // 停止获取地图
                    cancelGetMapTimer();
                    // 取消选择模式
                    mapController.setSelectRoomMode(false);
                    // Mode 6 with 0 matches stopClean for area mode 4.
                    setCleanModeJava(6, 0);
                    break;
            }
            editIcon.setClickable(true);
            spotIcon.setClickable(true);
            editHintLayout.setVisibility(View.GONE);
            cleaningStatusView.setVisibility(View.VISIBLE);
        } else {
            // Outside a selection, leaving the screen posts the exit event.
            EventBus.getDefault().post(new MessageEvent("{event=ScRobotSDK_EXIT, info=\"\"}"));
        }
        super.onBackPressed();
    }
    /**
     * Work mode of the previous status. refreshStatus compares it with the new mode to detect
     * entering or leaving modes 14 and 35, and only updates it after refreshWorkMode, so during
     * that call it still holds the old value.
     */
    public int cleanState;
    /**
     * Raw JSON of the last status push. It is handed to the settings screen, and the wall button
     * does nothing until it is set.
     */
    private String lastStatusJson;

    /**
     * 0 lets faults open the error bar. The user's next-arrow sets it to 1, which keeps the bar
     * closed until a clean or charge tap resets it.
     */
    private int faultMode;
    private ImageView areaEditImage;
    /** Nothing reads or sets it: the clean button reads the charge status from mNewMapState. */
    public static int chargeState = -1;//扫地机充电状态
    private TextView roomIdsText;
    private Button actionButton;
    private Button controlButton;
    /**
     * Set by refreshWorkMode through setEditMode. It is true in recharge-type states such as 5,
     * 10, 11, 12, 21, 26, 32, 38, 47, 52 and 58. While true, the wall button asks before breaking
     * the work and the suction buttons stay locked.
     */
    private boolean editMode;
    /**
     * Time of the last completed map packet, or the first status. refreshStatus asks for a new map
     * only when more than 5000 ms have passed since this time.
     */
    private long lastUpdateTime=0;
    /**
     * Rooms of every room clean started so far. A pause or fake pause with nothing selected reuses
     * them, so the robot is told which rooms it is working on.
     */
    private Set<Byte> byteSet;

    /**
     * The polling timer is cancelled before the device check, so a packet for another device also
     * stops polling. Only the last packet of each transfer (marked
     * PACK_DATA_TRANSMISSION_COMPLETED in the second type slot) is queued to the map controller.
     */
    @Override
    public void onBinaryData(BinaryBean bean) {
        cancelGetMapTimer();
        if (bean.getDeviceID() != AppCache.did) {
            return;
        }
        mapController.enabled = false;
        BinaryDataType[] binaryDataTypes = bean.getBinaryDataTypes();
        switch (binaryDataTypes[0]) {
            case PACK_TYPE_MAP_DATA://1：地图数据
                if(binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED){//最后一包数据
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    // While an area is being edited, new maps are dropped so the rectangle being
                    // drawn is not redrawn under the user.
                    if(areaEditing){
                        return;
                    }
                    mapController.queueMessage(4016, bean.getBinaryData(), 1);

                    lastUpdateTime = System.currentTimeMillis();
                    // The first completed map after dataReady is re-armed schedules one
                    // checkNeedRefresh 1.2 s later. Packets in between do not add more.
                    if(dataReady){
                        weakHandler.postDelayed(this::checkNeedRefresh,1200L);
                        dataReady=false;
                    }
                    if (waitingForMapData) {
                        waitingForMapData = false;
                        dismissLoadingDialog();
                        // Plan id 1 with an empty name opens the plan editor for this map, using
                        // the bytes that just arrived.
                        CleanPlanInfo.RoomCleanPlan bean1 = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mapName, bean1, bean.getBinaryData());
                    }
                }
                break;
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息type_1="+binaryDataTypes[1]);
                if(binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED){//最后一包数据
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$地图数据 机器人位置信息 " + bean.getBinaryData(), 2));
                    mapController.queueMessage(4017, bean.getBinaryData(), 1);
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL://11：地图数据、全部规划数据
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_11="+binaryDataTypes[1]);
                if(binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED){//最后一包数据
                    cancelGetMapTimer();
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    mapController.queueMessage(4022, bean.getBinaryData(), 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes every tap. Without a network only the back button works. The rest checks map, fault
     * and dust state before sending a command or opening a dialog.
     */
    @Override
    public void onClick(View v) {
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
            // Event mode 1 is the drag mode, and the settings screen is not opened while the map
            // is being dragged.
            if(mapController.getEventMode()==1){
                return;
            }
            Intent intent = new Intent(getApplicationContext(), ActivityDeviceThreeSetting.class);
            // lastStatusJson may still be null or empty when no status has arrived yet.
            intent.putExtra("onPushContent", lastStatusJson);
            startActivityForResult(intent, 1);
        } else if (id == R.id.home_charge_layout) {//充电
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击回充"));
            faultMode = 0;
            editHintLayout.setVisibility(View.GONE);
            cleaningStatusView.setVisibility(View.VISIBLE);
            SharedPreferenceUtil.saveToCache(mContext,"cleanRobot","Type_edge",0);
            showBackChargeDialog();
        } else if (id == R.id.home_clean_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击清扫按钮"));
            // Ignored until the first status after resume has arrived.
            if(statusRequested){
                return;
            }
            // station_act 1 blocks cleaning and shows the 2015 fault text instead.
            if (RobotStatus.getInstance().station_act == 1) {
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.fault_title_2015));
                return;
            }
            faultMode = 0;
            customStep=0;
            editHintLayout.setVisibility(View.GONE);
            cleaningStatusView.setVisibility(View.VISIBLE);

            Log.i(TAG, "onClick: mAreaCleanFlag " + cleanAreaFlag+" ,MapHeadId  "+mapController.getMapHeadId()+" ,mCurrentWorkStatus  "+workMode
            +",AppCache.devId=="+AppCache.did+",AppCache.type=="+AppCache.deviceType);
            // With no map and an idle robot, a tap creates a map. Type 41 has its own dialog. For
            // other types, mNewMapState 1 offers quick mapping and any other value only shows a
            // hint.
            if (cleanAreaFlag == 0 && devicesIdleState(workMode)) {
                //===========空闲状态下=======开始清扫判断============
                if (41 == AppCache.deviceType) {
                    onCreateMapClick();
                }else{
                    if (mNewMapState == 1) {
                        //充电点充电中
                        new RobotThreeDialogBuilder(this).create().setMessage(getString(R.string.home_new_map_quickly))
                                .setPositiveButton(getString(R.string.home_mode_Quick_mapping), view -> onNewMapQuicklyConfirm(view))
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
            // The codes 2112 and 2110 (map creation and self-check in showStatusTip) block area
            // cleaning.
            if(2112 == cleanType ||2110==cleanType){
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map));
                return;
            }
            if (RobotStatus.getInstance().station_act == 1) {
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.fault_title_2015));
                return;
            }

            // A running dust action (1 or 2) is confirmed before being interrupted, and confirming
            // re-enters onAreaCleanClick.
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
            // The panel shows the normal or the custom buttons according to the device's last
            // preference, then opens or closes like a toggle.
            if (0 == deviceModel) {
                normalControlButton.setVisibility(View.VISIBLE);
                customControlButton.setVisibility(View.GONE);
            } else {
                normalControlButton.setVisibility(View.GONE);
                customControlButton.setVisibility(View.VISIBLE);
            }
            if(BottomSheetBehavior.STATE_COLLAPSED==bottomSheetBehavior.getState()){
                cleanActionLayout.setVisibility(View.GONE);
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
            // Same dust check as the area button. Confirming runs onSpotCleanClick.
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
            // The wall action is ignored until a status has arrived.
            if(TextUtils.isEmpty(lastStatusJson)){
                return;
            }
            // editMode means the robot is in a recharge-type state, so the user must agree to
            // break that work before the restricted-area screen opens.
            if(editMode){
                showBreakWorkDialog();
            }else{
                confirmAndOpenRestrictArea();
            }
        } else if (id == R.id.home_error_layout) {
            // nothing to do
        } else if (id == R.id.home_error_next_image) {
            // Closes the error bar and keeps it closed for later faults until faultMode is reset.
            faultMode = 1;
            errorLayout.setVisibility(View.GONE);
        } else if (id == R.id.ll_sweep_floor) {
            if(statusRequested){
                return;
            }
            // While cleaning, the change is confirmed in a dialog. Otherwise preference 7 is sent
            // at once with 0 for sweep, and the cache key Sweep stores 1, which
            // restoreGearSettings reads back.
            if (RobotStatus.getInstance().workMode.isCleaning()) {   //巡航状态下 弹框提醒
                sweepModeIndex = 0;
                showSweepModeDialog();
            } else {
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫地模式按钮"));
                showTimeOutLoadingDialog();
                sweepModeIndex = 0;
                SharedPreferenceUtil.saveToCache(mContext,"cleanRobot","Sweep",1);
                setCleanPreference(7, 0);
                editHintLayout.setVisibility(View.GONE);
                cleaningStatusView.setVisibility(View.VISIBLE);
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
                cleaningStatusView.setVisibility(View.VISIBLE);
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
                cleaningStatusView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ll_suction_quiet) {
            // Suction uses preference 1 with the values 0 to 3, while the cache stores them one
            // higher (1 to 4). restoreGearSettings reads that cached value to draw the selection
            // before the first status.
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
            // Water uses preference 2 with the values 11 to 13. refreshPowerMode subtracts 10 from
            // the reported level, so a level of 12 lights the second gear.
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

    /**
     * Sets up the screen in order: binary and connection listeners, local memory-map cache
     * cleared, saved gear UI restored, mode lists, map controller, then the four dialogs.
     * handleWarn(9, 1) shows the connecting text until the first status.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Robot.getMasterRequest().setOnConnListener(this);
        Robot.getMasterRequest().setOnBinaryDataListener(this);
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
        com.quadanex.cleanrobot.BridgeService.setMessageCallbackInterface(this);
        com.quadanex.cleanrobot.nativecaller.NativeCaller.SelectedDeviceId(AppCache.did);
        lastDeviceId = AppCache.did;
        needInitialFetch = true;
        faultMode = 0;
        // The selection sets are created here. Status and room callbacks read them, so they must
        // exist before any push is handled.
        selectedRoomIds = new HashSet<>();
        byteSet = new HashSet<Byte>();
        // With the communication-log preference on, the debug panel is shown and device info is
        // requested. Its IP address appears through showDebugText.
        if (SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log", false)) {
            LinearLayout mLogLayout = (LinearLayout) findViewById(R.id.ll_debug);
            mLogLayout.setVisibility(View.VISIBLE);
            roomIdsText = (TextView) findViewById(R.id.tv_debug);
            debugText = (TextView) findViewById(R.id.tv_debug_scroll);
            debugBuilder = new StringBuilder();
            debugLogBuilder = new StringBuilder();
            Robot.getMasterRequest().getDeviceInfo(AppCache.did);
        }
    }

    /**
     * Stops the map timer and every handler message first, so nothing touches views after the map
     * controller is destroyed at the end.
     */
    @Override
    public void onDestroy() {
        cancelGetMapTimer();
        weakHandler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        dismissTelleZoDialog();
        workMode = -1;
        objectContainer.removeAllViews();
        for (Disposable d : disposables) {
            d.dispose();
        }
        disposables.clear();
        mapController.destroyView();
        super.onDestroy();
    }

    @Override
    public void onDisconnected() {
        LogUtils.e(TAG, "GetDeviceSSIDIP->onDisconnected");
    }

    /**
     * Handles events from other screens. fakePause cancels recharging in recharge states unless
     * one of the listed fault codes is set, and otherwise pauses. continueClean starts or resumes.
     * autoClean ends edit modes. updateMap schedules a map refresh and clears the room selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevsInfo event) {
        if ("fakePause".equals(event.getTag())) {
            // The work modes 5, 12, 13, 21 and 32 send a recharge cancel. The error codes 2103,
            // 2105, 2101 and 2106 leave the robot as it is.
            if (workMode == 5 || workMode == 12 || workMode == 13 || workMode == 21 || workMode == 32) {
                if (errorCode == 2103 || errorCode == 2105 || errorCode == 2101 || errorCode == 2106) {

                } else {
                    clickBackChargeJava(false);
                }
            } else {
                pausedByFakePause = true;
                // In room mode the pause is sent as mode 0 with 2, the same pair pauseClean uses
                // for mode 12. Other modes go through clickCleanButton, which pauses according to
                // the current state.
                if (cleanMode == 11) {
                    setCleanModeJava(0, 2);
                } else {
                    clickCleanButton();
                }
            }
        } else if ("continueClean".equals(event.getTag()) && !(RobotStatus.getInstance().workMode.isPause() && pausedByFakePause)) {
            startClean(this);
        } else if ("autoClean".equals(event.getTag())) {
            areaEditing=false;
            edgeModeFlag=false;
            showWallWidget();
        } else if ("updateMap".equals(event.getTag())) {
            // With the edge preference set, the refresh waits 10 s (message 1, which also clears
            // the selection). Otherwise it comes 500 ms later through message 8.
            if (1 == SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0)) {
                weakHandler.sendEmptyMessageDelayed(1, 10000L);
            } else {
                weakHandler.sendEmptyMessageDelayed(8, 500L);
            }
            if (event.getCode() == 1) {
                dataReady=true;
                mapUpdated = true;
            }
            selectedRoomIds.clear();
            editHintLayout.setVisibility(View.GONE);
            selectRoomCountView.setVisibility(View.GONE);
            roomBeans.clear();
            roomAdapter.notifyDataSetChanged();
        } else if ("continueClean".equals(event.getTag())) {
            if (RobotStatus.getInstance().workMode.isPause() && pausedByFakePause) {
                pausedByFakePause=false;
                // workMode is copied from RobotStatus first, so clickCleanButton decides from the
                // robot's current mode and not from a stale one.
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
    private TextView mapNameText;
    private ImageView deleteImage;
    private ImageView lineImage;
    private Button dustButton;
    RadioButton commonModeButton;
    private List<ModeInfo> powerModes;
    private List<ModeInfo> waterModes;
    private int quietEnd;
    private Map<Integer, Integer> deviceTypeMap;
    private Dialog cleanPlanDialog;
    private MapListAdapter cleanPlanAdapter;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    private int currentMapId;
    private LinearLayout pointContainer;
    private String deviceTipText = AppCache.devsn;

    /**
     * Runs after a successful login. It starts device-list polling, the two lock keep-alive chains
     * and the network receiver, reloads the map when the device changed, requests the memory maps,
     * and may offer a firmware upgrade.
     */
    private void initData() {

        getDeviceListJava();
        // getDeviceListJava is called directly and again through message 118, so two list requests
        // go out at once, and then one every 3 s until a reply stops the chain.
        weakHandler.sendEmptyMessage(118);
        weakHandler.sendEmptyMessageDelayed(5, 500);
        weakHandler.sendEmptyMessageDelayed(15, 60 * 1000);
        dataReady = true;
        registerNetworkReceiver();

        mapController.reserveHookAlt();
        deviceTipText = "请求控制权:" + AppCache.did + "\n" + deviceTipText;

        if (lastDeviceId != AppCache.did) {
            lastDeviceId = AppCache.did;
            LogUtils.i("ActHomeThreeHVNew", "reselected DeviceId : " + lastDeviceId);
            mapController.resetMap();
        }

        mapController.refreshMap();

        Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);

        int quietEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        quietStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 1320);
        quietEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 420);
        int voiceMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        int ecoMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);


        //获取新版本字段，如果新版本返回为1，版本升级对话框
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        String otaPackageVer = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "otaPackageVersion");
        String sysVer = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");

        otaPackageVer = (otaPackageVer == null || otaPackageVer.isEmpty()) ? "" : otaPackageVer;
        sysVer = sysVer == null || sysVer.isEmpty() ? "" : sysVer;
        int length = otaPackageVer.length();
        sysVer = length > 1 && sysVer.length() >= length ? sysVer.substring(0, length) : "";

        // Quiet hours are stored as minutes since midnight. The default 1320 gives the hour 22 and
        // the minutes 00, and 420 gives 7 and 00.
        String quStr = "" + quietStart / 60;
        String quStrM = String.format("%02d", quietStart % 60);
        String quEnd = "" + quietEnd / 60;
        String quEndM = String.format("%02d", quietEnd % 60);

        // upgradeFlag is cleared before the dialog, so one screen instance shows it at most once.
        if (newVersion == 1 && upgradeFlag && !sysVer.equals(otaPackageVer)) {
            upgradeFlag = false;
            showDeviceUpgradeDialog();
        }

    }


    private void initDeviceType() {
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
     * Reads the launch extras and logs in. Without a user extra nothing happens. A deviceID that
     * is not a number throws after the serial number has been stored, and the catch skips the
     * login. A missing device type defaults to 45.
     */
    private void initIntent() {
        try {
            Intent intent = getIntent();

            userName = intent.getStringExtra("user");
            if(userName ==null){
                return;
            }
            LogUtils.e("ActHomeThreeHVNew", "initIntent  mUser " + userName + " , " + AppCache.did);
            password = intent.getStringExtra("password");

            String deviceID = intent.getStringExtra("deviceID");
            String devicesn = intent.getStringExtra("sn");
            String version = intent.getStringExtra("version");
            AppCache.devsn = devicesn;
            mSysVersion = version;
            AppCache.did = Integer.parseInt(deviceID);
            AppCache.deviceType = intent.getIntExtra("deviceType", 45);
            loginJava(userName, password);


        } catch (Exception e) {
            LogUtils.e("ActHomeThreeHVNew", "initIntent Exception", e);

        }

    }

    /**
     * Creates the map controller, registers this activity for all its callbacks, and loads the
     * cached map on an io thread. The placeholder background is cleared on the main thread once
     * that load finishes.
     */
    private void initMap() {
        mapController = new RobotMapApi();
        mapController.attachToLayout(mContext, objectContainer);
        mapController.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mapController.setBlankListener(this);
        mapController.setApiListener(this);
        mapController.setRoomListener(this);
        mapController.setAiObjectListener(this);
        mapController.setMapListListener(this);

        Robot.getMasterRequest().setOnBinaryDataListener(this);
        mapController.setMapDataParseListener(new AppLogger() {
        });
        // Deleting a spot on the map stops the clean, and pressing an area stops it with a loading
        // dialog.
        mapController.setCloseArea(new GlobalRender.CleanListener() {
            @Override
            public void onSpotDeleted() {
                stopCurrentClean();
            }

            @Override
            public void onAreaPressed() {
                stopCleanWithLoading();
            }
        });


        Observable.<String>create(e -> loadCacheMap(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCacheMapLoaded(result));
    }

    /**
     * Builds a thumbnail view for one memory map. Maps without a header are skipped. The view is
     * attached on the main thread, the rendering runs on an io thread, and the disposable is kept
     * so onDestroy can cancel it.
     */
    private void initMapImage(FrameLayout mapContainer, MemoryMap memoryMap) {
        if (memoryMap == null) {
            return;
        }
        if (memoryMap.getMapHeadInfo() == null) {
            return;
        }
        GlobalView2 mapView = new GlobalView2(mContext);
        mapContainer.addView(mapView);
        Log.i("ActHomeThreeHVNew", "initMapImage: addView" + memoryMap.getMapHeadInfo());
        Disposable disposable = Observable.create(e -> loadMapImage(mapView, memoryMap, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        disposables.add(disposable);
    }

    /**
     * Builds the full-screen map-manager dialog with a pager of memory maps. Paging updates
     * currentMapId, the selected index, the name header and the dots.
     */
    private void initTelleZoDialog() {
        View cleanPlanView = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
        dropLayout = cleanPlanView.findViewById(R.id.map_manage_drop_layout);
        emptyMapLayout = cleanPlanView.findViewById(R.id.map_manage_no_map_layout);
        headerLayout = cleanPlanView.findViewById(R.id.map_manage_title_layout);
        mapNameText = cleanPlanView.findViewById(R.id.map_manage_map_name);
        lineImage = cleanPlanView.findViewById(R.id.map_manage_line_image);
        addImage = cleanPlanView.findViewById(R.id.map_manage_add_image);
        deleteImage = cleanPlanView.findViewById(R.id.map_manage_delete_image);
        pointContainer = cleanPlanView.findViewById(R.id.map_manage_point_layout);
        mapPager = cleanPlanView.findViewById(R.id.map_manage_view_pager);
        dustButton = cleanPlanView.findViewById(R.id.map_manage_enable_button);
        actionButton = cleanPlanView.findViewById(R.id.map_manage_edit_button);
        // updateView and hideTelleZoDialog name this view and the dialog by their own field names
        fanImage = lineImage;
        dropLayout.setOnClickListener(this);

        addImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        dustButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        cleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        cleanPlanDialog.setContentView(cleanPlanView);
        cleanPlanDialog.setCanceledOnTouchOutside(true);
        cleanPlanDialog.setCancelable(true);
        // Both fields refer to the same dialog, so dismissTelleZoDialog closes the one built here.
        telleZoDialog = cleanPlanDialog;
        WindowManager.LayoutParams params = cleanPlanDialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        cleanPlanDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Both back and outside-touch cancels go through dismissTelleZoDialog.
        cleanPlanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissTelleZoDialog();
            }
        });

        LogUtils.i("ActHomeThreeHVNew", "initTelleZoDialog -> mCurrentMapId : " + currentMapId + ", mMapList : " + mapInfoList);
        mapPagerAdapter = new TelleZoPagerAdapter(mContext, memoryMaps);
        mapPager.setAdapter(mapPagerAdapter);
        mapPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                currentMapId = mapPagerAdapter.getMemoryMaps().get(i).getmMapId();
                updateView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The first call runs with the list still empty, so the empty layout shows until maps
        // arrive.
        updateView();
    }

    /**
     * Builds the map-list dialog from the same layout as the plan list, with the title hidden. Its
     * footers switch between choosing a map and deleting maps.
     */
    private void initMoreMapDialog() {
        cleanPlanAdapter = new MapListAdapter(this);
        View confirmView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = confirmView.findViewById(R.id.dialog_clean_list);
        TextView titleText = confirmView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout mainLayout = confirmView.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = confirmView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = confirmView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = confirmView.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = confirmView.findViewById(R.id.home_clean_done_layout);

        titleText.setVisibility(View.GONE);
        int width = this.getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(layoutParams);

        listView.setAdapter(cleanPlanAdapter);
        cleanPlanAdapter.setDeleteListener(position -> onDeleteMapClick(editLayout, ctrlLayout, position));
        editLayout.setOnClickListener(view -> showMapList(editLayout, ctrlLayout, view));
        addLayout.setOnClickListener(view -> showMainLayout(editLayout, ctrlLayout, view));
        doneLayout.setOnClickListener(view -> onHistoryMapClick(editLayout, ctrlLayout, view));
        listView.setOnItemClickListener((parent, view, position, id) -> onMapSelected(editLayout, ctrlLayout, parent, view, position, id));

        mapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mapDialog.setContentView(confirmView);
        mapDialog.setCanceledOnTouchOutside(true);
        mapDialog.setCancelable(true);
        mapDialog.setOnCancelListener(dialog -> onMapDialogDismiss(editLayout, ctrlLayout, dialog));
    }


    /**
     * Builds a dialog with only the new-map row visible. The row closes the map dialog and opens
     * the history-map screen.
     */
    private void initNewMapDialog() {
        View confirmView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout mainLayout = confirmView.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newLayout = confirmView.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = confirmView.findViewById(R.id.dialog_clean_list_layout);
        newLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        int width = this.getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(layoutParams);
        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
        });
        confirmDialog = new Dialog(this, R.style.AlertDialogStyle);
        confirmDialog.setContentView(confirmView);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setCancelable(true);

    }

    /**
     * Four power entries with only the third (index 2) enabled as the default. refreshPowerMode
     * later enables the entry the robot reports.
     */
    private void initPowerMode() {
        powerModes = new ArrayList<>();
        int[] titleArray = new int[]{R.string.home_mode_close, R.string.home_mode_eco,
                R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int i = 0; i < 4; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(titleArray[i]);
            modeInfo.setEnable(false);
            powerModes.add(modeInfo);
        }
        powerModes.get(2).setEnable(true);
    }

    /**
     * Four water entries with index 1 enabled as the default until a status says otherwise.
     */
    private void initWaterMode() {
        waterModes = new ArrayList<>();
        int[] titleArray = new int[]{R.string.home_mode_water_close, R.string.home_mode_water_low,
                R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int i = 0; i < 4; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(titleArray[i]);
            modeInfo.setEnable(false);
            waterModes.add(modeInfo);
        }
        waterModes.get(1).setEnable(true);
    }

    /**
     * The work modes 1, 7, 25, 20 and 36 need periodic map updates. The error codes 2110 and 2108
     * turn that off.
     */
    private boolean isNeedGetGlobalMapData() {
        boolean isNeed = false;
        if (errorCode != 2110 && errorCode != 2108) {
            switch (workMode) {
                case 1:
                case 7:
                case 25:
                case 20:
                case 36:
                    isNeed = true;
            }
        }
        return isNeed;
    }

    /**
     * Retries the control lock. A reply with code 0 and result 0 for this device stops message 5
     * and, the first time after create or resume, requests the status and the map. Code -1 retries
     * at once, any other code or a parse failure after 1 s.
     */
    private void lockAtDeviceResponseJava(int code, String data) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(data).getAsJsonObject();
            int result = json.get("result").getAsInt();
            Log.v("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 " + result);
            if (code == 0 && result == 0) {
                if (weakHandler.hasMessages(5)) {
                    weakHandler.removeMessages(5);
                }
                JSONObject jo = new JSONObject(data);
                int result1 = (int) jo.get("result");
                int did = (int) jo.get("did");
                if (did != AppCache.did) {
                    return;
                }
                Log.i("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + result1);
                if (result1 == 0) {
                    if (needInitialFetch) {
                        getDeviceStatusJava(AppCache.did);
                        getGlobalMapDataJava(RobotMapApi.DEFAULT_VALUE);
                        needInitialFetch = false;
                    }
                } else {
                    weakHandler.sendEmptyMessageDelayed(5, 1000);
                }
            } else if (code == -1) {
                weakHandler.sendEmptyMessage(5);
            } else if (code == 17) {
                weakHandler.sendEmptyMessageDelayed(5, 1000);
            } else {
                weakHandler.sendEmptyMessageDelayed(5, 1000);
            }
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "lockAtDeviceResponse: Exception: " + e);
            weakHandler.sendEmptyMessageDelayed(5, 1000);
        }
    }

    /**
     * Logs in once the socket reports a connection. The listener removes itself after sending, so
     * one call to loginJava gives at most one login.
     */
    private void loginJava(String userName, String password) {
        LogUtils.i("ActHomeThreeHVNew", "loginJava: " + userName);

        Robot.getMasterRequest().setOnConnStatusListener(new RobotNetWork.OnConnStatusListener() {
            @Override
            public void onConnStatus(RobotNetWork.WsStatus wsStatus) {
                LogUtils.i("ActHomeThreeHVNew", "onConnStatus: "+wsStatus);
                if (wsStatus == RobotNetWork.WsStatus.CONNECT_SUCCESS) {


                    String userName2 = userName;
                    // the hash is taken over the name with "86-" prefixed unless it is an e-mail address
                    String userNameMD5 = Utils.getMD5String("LOGIN_SALT_PLACEHOLDER#"
                            + (!CheckUtil.isEmail(userName2) ? "86-" + userName2 : userName2));
                    userNameMD5 = "#KEY#" + userNameMD5;
                    Robot.getMasterRequest().loginByCode(userName2, userNameMD5, password);
                    Robot.getMasterRequest().setOnConnStatusListener(null);

                }
            }
        });
    }

    //登录结果回调
    private void loginResponseJava(int code, String data) {
        // Handles the login reply. On code 0 it stores the user id, the token (only when the token
        // is non-empty and not the text "null") and the account, posts the login event and starts
        // initData. A null body returns after the loading dialog is hidden. Other codes go to
        // handleResultJava, and a missing field is only logged, so initData does not run.
        try {
            if (code == 0) {
                dismissLoadingDialog();
                LoginRsp loginRsp = new Gson().fromJson(data, LoginRsp.class);
                if (loginRsp == null) {
                    return;
                }

                AppCache.uid = loginRsp.getResult().getId();
                String auth = loginRsp.getResult().getData().getAUTH();
                String acount = loginRsp.getResult().getData().getUSERNAME();

                JSONObject jo = new JSONObject();
                jo.put("user", userName);
                jo.put("user_id", AppCache.uid);
                String info = "{event=ScRobotSDK_LOGIN, info=" + jo.toString() + "}";
                EventBus.getDefault().post(new MessageEvent(info));

                LogUtils.e("ActHomeThreeHVNew", "loginResponseJava: --->>>" + loginRsp.toString());
                SharedPrefUtil.saveToCache(this, "user_info", "userId", AppCache.uid);
                if (!TextUtils.isEmpty(auth) && !TextUtils.equals(auth, "null")) {
                    SharedPrefUtil.saveToCache(this, "user_info", "token", auth);
                }
                SharedPrefUtil.saveToCache(this, "user_info", "acount", acount);
                initData();


            } else {
                handleResultJava(code);
            }
        } catch (Exception exception) {
            LogUtils.e("ActHomeThreeHVNew", "loginResponse: -->>Exception " + exception);
        }
    }

    //设备下线
    private void offLineResponseJava(String data) {
        // The value field carries the id of the device that went offline. For the current device,
        // the charge button is disabled and a note is added to the debug text.
        try {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(data).getAsJsonObject();
            int deviceId = json.get("value").getAsInt();
            if (deviceId == AppCache.did) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonDisable();
                        setStatusView(0);
                        deviceTipText = "设备下线了，请检查设备网络!!!\n" + deviceTipText;
                    }
                });
            }
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "offLineResponseJava: Exception: " + e);
        }
    }

    //设备上线
    private void onLineResponseJava(String data) {
        // Re-enables the controls when the current device comes back online.
        try {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(data).getAsJsonObject();
            int deviceId = json.get("value").getAsInt();
            if (deviceId == AppCache.did) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonEnable();
                    }
                });
            }
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "offLineResponseJava: Exception: " + e);
        }
    }

    private boolean editAfterArea;
    private boolean startCleanPending;
    private boolean firstLoad = true;

    private TelleZoPagerAdapter mMapMgrPagerAdapter;

    private NetChangeBroadcast mNetChange;
    private int pendingCmd100Retry = 0, pendingCmd104Retry = 0;
    private int lockCount;

    /**
     * Stores an object-detection report with its confirm state reset to 0, then restarts an 8 s
     * message 6. An empty payload does nothing.
     */
    private void parseObjectFindData(String json) {
        try {
            if (TextUtils.isEmpty(json)) return;
            Gson gson = new Gson();
            Response response = gson.fromJson(json, Response.class);
            aiObjectInfo = gson.fromJson(response.getInfo(), AiObjectInfo.class);
            aiObjectInfo.setConfirm(0);
            Log.e("ActHomeThreeHVNew", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + aiObjectInfo);
            if (this.weakHandler.hasMessages(6)) {
                this.weakHandler.removeMessages(6);
            }
            this.weakHandler.sendEmptyMessageDelayed(6, 8000L);
        } catch (Exception e) {
            LogUtils.e("ActHomeThreeHVNew", "parseObjectFindData: ", e);
        }
    }


    /**
     * Applies a work mode to the UI. Each case fixes cleanMode, which start, pause and stop read
     * later, and sets the play label and the charge button. The cases fall into groups: 1 and 4
     * room or whole clean, 6, 7, 9 and 14 spot, 25 to 28 mode 2 or 17, 30 to 35 area, 36 to 39
     * mode 1 or 16, 45 to 60 modes 9 and 10.
     */
    private void refreshWorkMode(int workMode) {
        LogUtils.d("ActHomeThreeHVNew", "TTT_refreshWorkMode-->workMode : " + workMode +
                ",,mCurrentMode ; " + cleanMode + " /faultCode " + cleanType + ",lastWorkMode==" + cleanState);
        // editMode is cleared first, so only the recharge-type cases that call setEditMode(true)
        // leave it set.
        setEditMode(false);
        switch (workMode) {
            case 0:
                // An idle status during area editing returns here, leaving the drawing and the
                // widgets untouched.
                if (areaEditing) {
                    return;
                }
                // A room selection (11) survives going idle. Every other mode resets to
                // whole-house 12 with the full widget set.
                if (cleanMode == 11) {
                    cleanMode = 11;
                } else {
                    cleanMode = 12;
                    editHintLayout.setVisibility(View.GONE);
                    cleaningStatusView.setVisibility(View.VISIBLE);
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setPlayButton(0);
                setChargeButton(4);
                mapController.setRoomEditEnabled(true);
                if (selectMode == 0) {
                    mapController.setCleanMode(cleanMode, false);
                    if (!edgeModeFlag) {
                        spotIcon.setImageResource(R.mipmap.home_spot_new);
                    }
                    if (!areaEditing) {
                        editIcon.setImageResource(R.mipmap.home_edit_new);
                    }

                }
                if (1 == selectMode) {
                    if (mapController.getCleanMode() != 31) {
                        mapController.setCleanMode(31, false);
                    }
                    editIcon.setImageResource(R.mipmap.home_edit_gray_new);
                    spotIcon.setImageResource(R.mipmap.home_spot_grey);
                }
                mapController.clearView();
                mapController.refreshMap();
                break;
            case 1:
                if (cleanMode == 11) {
                    mapController.setRoomEditEnabled(false);
                    mapController.setCleanMode(cleanMode, false);
                } else
                    cleanMode = 12;

                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 2:
                cleanMode = 12;
                this.workMode = 0;
                setPlayButton(0);
                setChargeButton(4);
                mapController.clearView();
                weakHandler.removeMessages(0);
                dismissLoadingDialog();
                // Mode 2 marks the robot idle and hands over to the manual-control screen.
                Intent intent = new Intent(this, ActivityManualControl.class);
                intent.putExtra(ActivityManualControl.CONTROL_VIEW_EXTRA, 3);
                startActivity(intent);
                break;
            case 4:
                setPlayButton(4);
                setChargeButton(0);
                // A wall edit (13) in progress keeps its layout. A paused room clean keeps its
                // mode. Everything else pauses as whole-house.
                if (cleanMode == 13) {
                    showEditLayout();
                    break;
                }
                if (cleanMode == 11) {
                    mapController.setRoomEditEnabled(false);
                    mapController.setCleanMode(cleanMode, false);
                    break;
                }
                cleanMode = 12;
                showAllWidget();
                break;
            case 5:
            case 12:
                mapController.refreshMap();
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                setEditMode(true);
                break;
            case 6:
            case 7:
                cleanMode = 3;
                setPlayButton(2);
                setChargeButton(0);
                editHintLayout.setVisibility(View.GONE);
                cleaningStatusView.setVisibility(View.VISIBLE);
                showWallWidget();
                break;
            case 9:
                editHintLayout.setVisibility(View.GONE);
                cleaningStatusView.setVisibility(View.VISIBLE);
                if (cleanMode == 13) {
                    showEditLayout();
                    break;
                }
                cleanMode = 3;
                setPlayButton(0);
                setChargeButton(0);
                statusText.setText(getString(R.string.home_status_pause));
                actionText.setText(getString(R.string.home_status_continue));
                break;
            case 10:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                setEditMode(true);
                break;
            case 11:
                // Fault 2101 skips this case, leaving the buttons as showStatusTip set them for
                // that code.
                if (2101 == cleanType) return;
                setButtonDisable();
                setStatusView(5);
                setPlayButton(4);
                setChargeButton(0);
                showNoneWidget();
                setEditMode(true);
                break;
            case 14:
                // cleanState still holds the previous mode here, so the spot selection is set up
                // only when mode 14 is entered, not on every repeated status.
                if (cleanState != 14) {
                    if (selectMode == 0) {
                        mapController.setCleanMode(cleanMode, true);
                        editHintLayout.setVisibility(View.VISIBLE);
                        cleaningStatusView.setVisibility(View.GONE);
                    }
                    if (1 == selectMode) {
                        mapController.setCleanMode(31, false);
                        editHintLayout.setVisibility(View.GONE);
                        cleaningStatusView.setVisibility(View.VISIBLE);
                    }
                    cleanMode = 3;
                    setPlayButton(0);
                    setChargeButton(4);
                    showSpotWidget();
                }
                break;
            case 20:
                cleanMode = 15;
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 21:
                cleanMode = 15;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                setEditMode(true);
                break;
            case 25:
                // 17 is the room form of mode 2 (see onRoomEnableInfo) and is kept. Otherwise the
                // plain mode 2 is used.
                if (cleanMode == 17) {
                    cleanMode = 17;
                } else {
                    cleanMode = 2;
                }

                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 26:
                cleanMode = 2;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                setEditMode(true);
                break;
            case 27:
                if (cleanMode == 13) {
                    showEditLayout();
                    break;
                }
                if (cleanMode == 17) {
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                    break;
                }
                cleanMode = 2;
                setPlayButton(4);
                setChargeButton(0);
                showWallWidget();
                break;
            case 28:
                cleanMode = 2;
                setButtonDisable();
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 30:
                cleanMode = 4;
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                refreshAreaView();
                break;
            case 31:
                if (cleanMode == 13) {
                    showEditLayout();
                } else if (editAfterArea) {
                    editAfterArea = false;
                    cleanMode = 4;
                    showEditLayout();
                } else {
                    cleanMode = 4;
                    showAreaWidget();
                }
                if (selectMode == 0) {
                    mapController.setCleanMode(4, true);
                }
                setPlayButton(4);
                setChargeButton(0);
                break;
            case 32:
                cleanMode = 4;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                setEditMode(true);
                break;
            case 33:
                cleanMode = 4;
                setButtonDisable();
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 35:
                cleanMode = 4;
                // As with 14, the area selection is set up only when mode 35 is first entered.
                if (cleanState != 35) {
                    if (editAfterArea) {
                        showEditLayout();
                    } else {
                        showAreaWidget();
                    }
                    if (selectMode == 0) {
                        mapController.setCleanMode(4, true);
                    }
                    if (1 == selectMode) {
                        mapController.setCleanMode(31, false);
                    }
                    setPlayButton(0);
                    setChargeButton(4);
                }
                break;
            case 36:
                if (cleanMode == 16) {
                    cleanMode = 16;
                } else {
                    cleanMode = 1;
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 37:
                if (cleanMode == 13) {
                    showEditLayout();
                    break;
                }
                if (cleanMode == 16) {
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                    break;
                }
                cleanMode = 1;
                setPlayButton(4);
                setChargeButton(0);
                showWallWidget();
                break;
            case 38:
                cleanMode = 1;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                setEditMode(true);
                break;
            case 39:
                cleanMode = 1;
                setButtonDisable();
                showNoneWidget();
                if (2101 == cleanType) return;
                setPlayButton(1);
                setChargeButton(2);
                break;
            case 45:
                cleanMode = 9;
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 46:
                if (cleanMode == 13) {
                    showEditLayout();
                    break;
                }
                cleanMode = 9;
                setPlayButton(4);
                setChargeButton(0);
                showWallWidget();
                break;
            case 47:
                cleanMode = 9;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showWallWidget();
                setEditMode(true);
                break;
            case 50:
                cleanMode = 10;
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                // In the 50s modes the object markers are hidden.
                objectContainer.setVisibility(View.GONE);
                break;
            case 51:
            case 55:
                cleanMode = 10;
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                objectContainer.setVisibility(View.GONE);
                break;
            case 52:
                cleanMode = 10;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                objectContainer.setVisibility(View.GONE);
                setEditMode(true);
                break;
            case 56:
                cleanMode = 9;
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                if (cleanMode == 13) {
                    showEditLayout();
                    break;
                }
                cleanMode = 9;
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 58:
                cleanMode = 9;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                setEditMode(true);
                break;
            case 59:
                cleanMode = 9;
                setButtonDisable();
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                cleanMode = 9;
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            default:
                break;
        }
    }


    /**
     * Registers the account on a background thread, retrying every 3 s up to maxRetryCount times.
     * When the limit is reached it fires the timeout message to hide the loading dialog. A
     * successful reply to request 100 sets the counter to the limit and retryEnabled to false,
     * which ends the loop.
     */
    private void registerJava() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // retry registration until the limit is reached, then notify the handler
                while (retryEnabled) {
                    LogUtils.i("ActHomeThreeHVNew", "register --> mRegisterCount: " + pendingCmd100Retry);
                    if (pendingCmd100Retry < maxRetryCount) {
                        Robot.getMasterRequest().register(userName, password, "");
                        try {
                            Thread.sleep(3000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        pendingCmd100Retry++;
                    } else {
                        weakHandler.removeMessages(0);
                        weakHandler.sendEmptyMessage(0);
                        retryEnabled = false;
                    }
                }
            }
        }).start();
    }

    /**
     * Reuses one receiver instance. It is registered by initData and onResume and unregistered by
     * onPause, so each registration is balanced by the pause that follows.
     */
    private void registerNetworkReceiver() {
        if (mNetChange == null) {
            mNetChange = new NetChangeBroadcast();
            netChangeReceiver = mNetChange;
        }
        mNetChange.setListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChange, filter);
    }

    /**
     * Same retry loop as registerJava for the password reset. A successful reply to request 104
     * ends it and logs in again.
     */
    private void resetPasswordJava() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (retryEnabled) {
                    LogUtils.i("ActHomeThreeHVNew", "resetPassword --> mResetPasswordCount: " + pendingCmd104Retry);
                    if (pendingCmd104Retry < maxRetryCount) {
                        String newPassword = "#KEY#" + Utils.getMD5String("SECRET_SALT_PLACEHOLDER#" + userName);
                        Robot.getMasterRequest().resetPassword(userName, password, newPassword);
                        try {
                            Thread.sleep(3000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        pendingCmd104Retry++;
                    } else {
                        weakHandler.removeMessages(0);
                        weakHandler.sendEmptyMessage(0);
                        retryEnabled = false;
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the drawn areas or virtual walls to the robot. In area mode at least one selection is
     * needed. Each area becomes a bean with its points, sent with false for area mode 4 and true
     * otherwise. With nothing drawn, area mode shows a hint and wall mode 13 falls back to
     * areaSize and starts.
     */
    private void saveAreaMapJava() {
        LogUtils.i("ActHomeThreeHVNew", "saveAreaMap isAuto : ");
        if (mapController.getMapBytes() == null) {
            return;
        }
        if (mapController.getEventMode() == 1) {
            LogUtils.i("ActHomeThreeHVNew", "getEventMode is EVENT_DRAG");
            return;
        }
        if (cleanMode == 4) {
            int areaSize = mapController.getSelectedCount(false);
            if (areaSize == 0) {
                RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
                return;
            }
        }

        Vector<float[]> wallArray = mapController.getAreaData();
        if (wallArray == null) {
            return;
        }
        LogUtils.w("ActHomeThreeHVNew", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> areaList = new ArrayList<>();
            // each entry: id, type, point count, then x/y pairs
            for (float[] areaData : wallArray) {
                float areaId = areaData[0];
                float areaType = areaData[1];
                float pointCount = areaData[2];
                WallAndAreaRsp.DataBean.WallAndAreaListBean areaBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                areaBean.setID((int) areaId);
                areaBean.setType((int) areaType);
                areaBean.setCount((int) pointCount);
                float[] pointArray = new float[2];
                int index = 3;
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                // Example: {5, 1, 2, x1, y1, x2, y2} gives id 5, type 1 and 2 points. index runs
                // from 3 while it is below 3 + 2 × 2 = 7, reading (x1, y1) and then (x2, y2).
                while (index < 3 + pointCount * 2) {
                    pointArray[0] = areaData[index++];
                    pointArray[1] = areaData[index++];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointData =
                            new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    // The shared pointArray is safe to reuse because each value is copied into a
                    // new string here.
                    pointData.setPointX(String.valueOf(pointArray[0]));
                    pointData.setPointY(String.valueOf(pointArray[1]));
                    pointList.add(pointData);
                }
                areaBean.setPointList(pointList);
                areaList.add(areaBean);
            }
            showLoadingDialog();
            weakHandler.sendEmptyMessageDelayed(0, 8000L);
            if (cleanMode == 4) {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mapController.getMapHeadId(), 0, areaList);
            } else {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, mapController.getMapHeadId(), 0, areaList);
            }

        } else {
            if (cleanMode == 4) {
                RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            } else if (cleanMode == 13) {
                int areaSize = mapController.getSelectedCount(false);
                if (areaSize == 0) {
                    cleanMode = this.areaSize;
                    startClean(mContext);
                }
            }
        }
    }

    /**
     * Handles the area or wall save reply for this device. On success it maps the work mode back
     * to a clean mode and widget set, and starts the clean if one is pending. A failure shows a
     * save-failed toast.
     */
    private void setAreaInfoResult(int result, String response) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = (int) jsonObject.get("result");
                    int did = (int) jsonObject.get("did");
                    if (did != AppCache.did) return;
                    if (result == 0) {
                        LogUtils.e("ActHomeThreeHVNew", "setAreaInfoResult -> mCurrentMode : " + cleanMode + ", mCurrentWorkStatus : " + workMode);
                        // The work modes 25 and 27 map to mode 2. The modes 14, 7 and 9 map to
                        // spot (3), the modes 35, 30 and 31 to area (4), and 36 and 37 to mode 1.
                        // Anything else goes back to whole-house 12.
                        if (workMode == 25 || workMode == 27) {
                            cleanMode = 2;
                            showWallWidget();
                        } else if (workMode == 14 || workMode == 7 || workMode == 9) {
                            cleanMode = 3;
                            showWallWidget();
                        } else if (workMode == 35 || workMode == 30 || workMode == 31) {
                            cleanMode = 4;
                            editAfterArea = false;
                            showAreaWidget();
                        } else if (workMode == 36 || workMode == 37) {
                            cleanMode = 1;
                            showWallWidget();
                        } else {
                            cleanMode = 12;
                            showAllWidget();
                        }
                        if (selectMode == 0) {
                            mapController.setCleanMode(cleanMode, false);
                        }
                        if (startCleanPending) {
                            startClean(mContext);
                        }
                    } else {
                        RobotToast.getInstance(ActivityHomeS1.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the charge layout is made unclickable here. The clean button and the other controls
     * keep their state.
     */
    private void setButtonDisable() {
            chargeLayout.setClickable(false);
    }

    /**
     * Restores every control and full opacity. refreshStatus calls it for each status, so a status
     * undoes an earlier disable.
     */
    private void setButtonEnable() {
        chargeLayout.setClickable(true);
        cleanLayout.setClickable(true);
        rightControlLayout.setVisibility(View.VISIBLE);
        chargeText.setAlpha(1f);
        actionText.setAlpha(1f);
        chargeIcon.setAlpha(1f);
        cleanImage.setAlpha(1f);
    }

    /**
     * true disables the charge layout. updateBatteryView passes true when the battery state is 1,
     * and setStatusView passes it for the states 3 and 4.
     */
    private void setChargeButton(boolean enable) {
        if (enable) {
            chargeLayout.setClickable(false);
        } else {
            chargeLayout.setClickable(true);
        }

    }

    private void setCleanModeJava(int mode, int clearType) {
        Robot.getMasterRequest().setCleanMode(AppCache.did, mode, clearType);

    }
    /**
     * Each navigation command gets a loading dialog with a timeout.
     */
    private void setCleanNavigationModeJava(int workSelectRoomMode, int allCleanSpot, float pointX, float pointY) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanNavigationMode(AppCache.did, workSelectRoomMode, allCleanSpot, pointX, pointY);
    }

    /**
     * Does nothing unless the debug panel was enabled in onCreate, because roomIdsText stays null
     * otherwise.
     */
    private void setDebugStr(String str) {
        if (roomIdsText == null) {
            return;
        }
        debugBuilder.append(str).append("\n");
        runOnUiThread(() -> updateRoomIdsText());
    }
    private RelativeLayout contentLayout;
    private TextView subtitleText;
    private ImageView stateImage;
    private ConstraintLayout constraintLayout;
    private ImageView auxImage;
    private String savedString;
    private boolean robotRelocating;
    int pendingOperation = 0;

    /**
     * Handles a map or plan selection reply. On success with pendingOperation 2 (a map delete),
     * the selected row is removed from mapInfoList and memoryMaps and the pager is refreshed. The
     * memory-map cache file is deleted when no map is left. pendingOperation is reset whatever the
     * result.
     */
    private void setMapPlanSelectResponseJava(String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject root = new JsonParser().parse(result).getAsJsonObject();
                    if (root.get("result").getAsInt() == 0) {
                        dismissLoadingDialog();
                        if (pendingOperation == 2) {
                            mapInfoList.remove(selectedMapIndex);
                            memoryMaps.remove(selectedMapIndex);
                            mapPagerAdapter.notifyDataSetChanged();
                            if (memoryMaps.size() < 1)
                                SerializUtil.deleteCacheFile(mContext, "memoryMap");
                        }
                    }
                    pendingOperation = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the label state for clickCleanButton. State 4 only changes the text and keeps the
     * current image. Values without a case are stored but change nothing visible.
     */
    private void setPlayButton(int status) {
        playState = status;
        switch (status) {
            case 0x00:
                cleanImage.setImageResource(R.mipmap.home_start_three);
                actionText.setText(getString(R.string.home_status_start));
                break;
            case 0x01:
                cleanImage.setImageResource(R.mipmap.home_start_three);
                actionText.setText(getString(R.string.home_status_stop));
                break;
            case 0x02:
                cleanImage.setImageResource(R.mipmap.home_start_three);
                actionText.setText(getString(R.string.home_status_pause));
                break;
            case 0x04:
                actionText.setText(getString(R.string.home_status_continue));
                break;
        }
    }

    /**
     * The map reports whether the rectangle lies outside the mapped area. That result ends up in
     * faultTipShown, which clickCleanButton checks before any command.
     */
    private void setRectAreaPosListener() {
        mapController.setRectAreaPosListener(this::updateUiLater);
    }

    /**
     * Starts (roomClean 1), pauses (2) or fake-pauses (3) a room clean. count is 0 for plain
     * rooms, 1 for mode 16 or lockedFlag, and 2 for mode 17. A pause with nothing selected reuses
     * the rooms of earlier starts. A start with nothing selected shows a hint.
     */
    private void setRoomClean(int count, int roomClean) {
        Log.i("ActHomeThreeHVNew", "startClean:mSelectRoomSet " + selectedRoomIds);
        if (selectedRoomIds.size() < 1) {
            if (3 == roomClean || 2 == roomClean) {
                selectedRoomIds.addAll(byteSet);
            } else {
                RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
                return;
            }
        }
        if (1 == roomClean) {
            byteSet.addAll(selectedRoomIds);
        }
        // The ids come in HashSet iteration order. For example, the selection {3, 1} may be sent
        // as [1, 3], so the device gets no particular order.
        byte[] idsArray = new byte[selectedRoomIds.size()];
        int i = 0;
        for (Byte roomId : selectedRoomIds) {
            idsArray[i] = roomId;
            i++;
        }
        Log.e("ActHomeThreeHVNew", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(idsArray));
        Robot.getMasterRequest().setRoomClean(AppCache.did, count, roomClean, idsArray);
        mapController.setSelectRoomMode(false);
    }

    /**
     * Registers toasts for the two spot problems the map reports: a spot covered by a wall and a
     * spot outside the map.
     */
    private void setSpotDetectListener() {
        mapController.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void onSpotFirst() {
                runOnUiThread(this::showWallCoverSpotToast);
            }

            @Override
            public void onSpotSecond() {
                runOnUiThread(this::showSpotOutOfMapToast);
            }

            private void showSpotOutOfMapToast() {
                RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            }

            private void showWallCoverSpotToast() {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_spot));
            }
        });
    }

    /**
     * Maps a device state to the charge button. The states 3 and 4 disable it, and 0, 1, 2 and 5
     * enable it. offLineResponseJava passes 0.
     */
    private void setStatusView(int workMode) {
        switch (workMode) {
            case 3:
            case 4:
                setChargeButton(true);
                break;
            case 0:
            case 1:
            case 2:
            case 5:
                setChargeButton(false);
                break;
        }
    }

    /**
     * Self-check (2110) and relocation (2108) set their flag and refresh the widgets. When a later
     * status reaches here, the flag is cleared and the work mode is applied once more so the
     * widgets match the real mode again.
     */
    private void setWallWidget() {
        if (selfChecking) {
            selfChecking = false;
            refreshWorkMode(workMode);
        }
        if (robotRelocating) {
            robotRelocating = false;
            refreshWorkMode(workMode);
        }
    }

    /**
     * Shows every control for whole-house use and clears both selection locks. The map mode
     * follows cleanMode only on the normal tab.
     */
    private void showAllWidget() {
        controlLayout.setVisibility(View.VISIBLE);
        rightControlLayout.setVisibility(View.VISIBLE);
        mapTextView.setVisibility(View.VISIBLE);
        areaEditMode = false;
        areaEditLayout.setVisibility(View.VISIBLE);
        rightTouchLocked = false;
        editIcon.setImageResource(R.mipmap.home_edit_new);
        spotIcon.setImageResource(R.mipmap.home_spot_new);
        if (selectMode == 0)
            mapController.setCleanMode(cleanMode, false);
        setWallVisibility();
    }

    private void showAreaWidget() {
        spotIcon.setImageResource(R.mipmap.home_spot_new);
        editIcon.setImageResource(R.mipmap.home_edit_new);
        mapTextView.setVisibility(View.VISIBLE);
        areaEditMode = false;
        mapController.setCleanMode(cleanMode, false);
        setWallVisibility();
    }

    /**
     * Chooses between cancelling and starting a recharge. In the recharge-type work modes listed
     * it sends cancel, and otherwise start. The error codes 2103, 2105, 2101 and 2106 block both.
     */
    private void showBackChargeDialog() {
        LogUtils.d("ActHomeThreeHVNew", "backCharge--->" + workMode);
        if (errorCode == 2103 || errorCode == 2105 || errorCode == 2101 || errorCode == 2106) {
            return;
        }
        boolean isBackCharging = true;
        String message;
        if (workMode == 5 || workMode == 10 || workMode == 11 ||
                workMode == 12 || workMode == 13 || workMode == 21 ||
                workMode == 26 || workMode == 32 || workMode == 38 ||
                workMode == 47) {
            isBackCharging = false;
            message = getString(R.string.home_dialog_charge_cancel);
        } else {
            message = getString(R.string.home_dialog_charge_ok);
        }
        clickBackChargeJava(isBackCharging);

    }

    /**
     * Replaces the debug text with the device's IP address from a device-info reply. Replies
     * without ipaddr change nothing.
     */
    private void showDebugText(String deviceInfo) {
        try {
            JsonObject message = new JsonParser().parse(deviceInfo).getAsJsonObject();
            if (null != message.get("ipaddr") && null != message.get("ipaddr").getAsString()) {
                String str = "ipAddress : " + message.get("ipaddr").getAsString();
                if (debugBuilder != null) {
                    debugBuilder.delete(0, debugBuilder.length());
                }
                setDebugStr(str);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms deleting a map. On OK it marks pendingOperation 2, refreshes the memory-map list,
     * starts an 8 s timeout and sends operation 2 for the map id. setMapPlanSelectResponseJava
     * then removes the row.
     */
    private void showDeleteMapDialog(int selectedMapId) {
        new RobotDialogBuilder(this)
                .create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pendingOperation = 2;
                        showLoadingDialog();
                        Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                        weakHandler.sendEmptyMessageDelayed(0, 8000);
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, selectedMapId, 0, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Confirms deleting a plan on the current map with operation 2. pendingOperation stays 0, so
     * the reply only hides the loading dialog.
     */
    private void showDeletePlanDialog(int planId) {
        new RobotDialogBuilder(this)
                .create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        weakHandler.sendEmptyMessageDelayed(0, 8000);
                        int mapId = mapController.getMapHeadId();
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, planId, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Opens settings with update set to true when the user accepts the upgrade offer.
     */
    private void showDeviceUpgradeDialog() {
        new RobotDialogBuilder(this)
                .create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(ActivityHomeS1.this, ActivityDeviceThreeSetting.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Switches the map into editing for the current mode. Area mode 4 sets up rectangle selection
     * with its hint, icons and dimmed tabs. Wall mode 13 shows the wall-edit tip through
     * handleWarn(9, 3). Other modes only change the map mode.
     */
    private void showEditLayout() {
        mapController.setCleanMode(cleanMode, true);
        if (cleanMode == 4) {
            setRectAreaPosListener();
            dismissLoadingDialog();
            editIcon.setImageResource(R.mipmap.home_edit_cance);
            cleaningStatusView.setVisibility(View.GONE);
            selectedRoomIds.clear();
            editHintLayout.setVisibility(View.VISIBLE);
            clickCleanedText.setText(getResources().getString(R.string.select_rectangular_area));
            areaEditMode = true;
            spotIcon.setImageResource(R.mipmap.home_spot_grey);
            statusText.setText(getString(R.string.home_title_area_edit));
            tabLayout.setAlpha(0.4f);
        } else if (cleanMode == 13) {
            statusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }

    /**
     * Set by showSaveMapDialog and cleared by the next room-enable report. While set, that report
     * does not promote whole-house mode 12 to room mode 11.
     */
    private boolean roomSelectionPending = false;
    /**
     * Battery percentage from 0 to 100 computed by updateBatteryView. A value of 100 switches
     * several texts to the full-charge wording.
     */
    private int batteryLevel;
    /**
     * Set by the faults 560 and 565, which also post a clearStartFlag run.
     */
    private boolean pendingFaultAction;

    /**
     * Set when the robot asks to save a map. The setSaveMap reply that follows starts map polling
     * instead of only hiding the loading dialog.
     */
    private boolean mapSaving = false;
    RadioButton modeRadioButton;

    private boolean isResumed = false;

    // Set once the "creating map" status has queued its delayed handler message
    private boolean createMapMessageSent;

    /**
     * Shows a fault in the error bar and records it in cleanType. Codes without any text return
     * before the bar is touched. Some codes also change controls: 510 and 518 switch the charge
     * button to its charging state, and 521, 522, 523, 529 and 530 reset workMode to -1 so the
     * next status decides again.
     */
    private void showExceptionTip(final int faultCode) {
        String errorTitle = "";
        String summery = "";
        String lowBatteryStr = "";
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
                if (AppCache.deviceType == 41 ||
                        AppCache.deviceType == 48) {
                    summery = getString(R.string.fault_summery_511_512_m1s);
                }
                break;
            case 513:
                errorTitle = getString(R.string.fault_title_513);
                summery = getString(R.string.fault_summery_513);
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
                // During an area task (30 to 35) the map is refreshed. During spot or recharge
                // work (7, 9, 12, 14) the drawing is cleared.
                if (workMode == 30 || workMode == 31 || workMode == 32 || workMode == 33 || workMode == 35) {
                    mapController.refreshMap();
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
                // queue several clearStartFlag runs. pendingFaultAction stays true at least until
                // the first one fires.
                weakHandler.postDelayed(this::clearStartFlag, 10000L);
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
                // Same pattern as 560. Repeated reports each queue their own 10 s callback.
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
        if (TextUtils.isEmpty(errorTitle) && TextUtils.isEmpty(summery)) {
            return;
        }
        // The bar opens only while the user has not dismissed faults (faultMode 0). The texts
        // below are still updated.
        if (faultMode == 0) {
            errorLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(summery)) {
            errorSummaryText.setVisibility(View.GONE);
        } else {
            errorSummaryText.setVisibility(View.VISIBLE);
        }
        // Status text priority: charging (full or not) wins, then the workMode 46 pause text, then
        // the case-specific override, and only otherwise updateChargeStatus. With mNewMapState (the charge status) 1
        // and batteryLevel 100 the finished-charging text is shown whatever the fault.
        if (mNewMapState == 1) {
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
        // Maps the extra tip types to status texts: 1 connecting, 2 area edit, 3 wall edit. Other
        // values change nothing.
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
        // Used for recharge-type modes. It hides the cleaning status and applies cleanMode to the
        // map without editing.
        spotIcon.setAlpha(1f);
        controlLayout.setVisibility(View.VISIBLE);
        cleaningStatusView.setVisibility(View.GONE);
        mapController.setCleanMode(cleanMode, false);
    }

    /**
     * Shows the controls for room picking. The map takes cleanMode only on the normal tab.
     */
    private void showRoomSelectWidget() {
        controlLayout.setVisibility(View.VISIBLE);
        rightControlLayout.setVisibility(View.VISIBLE);
        if (selectMode == 0) {
            mapController.setCleanMode(cleanMode, false);
        }
        setWallVisibility();
    }

    /**
     * Sets up spot selection: dimmed tabs, cancel icon on the spot button, a cleared room
     * selection, and rightTouchLocked, which makes the area button ignore touches.
     */
    private void showSpotWidget() {
        tabLayout.setAlpha(0.4f);
        spotIcon.setImageResource(R.mipmap.home_spot_cancel);
        editHintLayout.setVisibility(View.VISIBLE);
        cleaningStatusView.setVisibility(View.GONE);
        selectedRoomIds.clear();
        clickCleanedText.setText(getResources().getString(R.string.click_location_cleaned));
        rightTouchLocked = true;
        editIcon.setImageResource(R.mipmap.home_edit_gray_new);
        if (selectMode == 0) {
            mapController.setCleanMode(cleanMode, true);
        }
        setWallVisibility();
        setSpotDetectListener();
    }

    /**
     * Restores the normal controls during a running task and clears both selection locks.
     * Rendering resumes only on the normal tab.
     */
    private void showWallWidget() {
        editHintLayout.setVisibility(View.GONE);
        cleaningStatusView.setVisibility(View.VISIBLE);
        if (selectMode == 0){
            spotIcon.setImageResource(R.mipmap.home_spot_new);
            editIcon.setImageResource(R.mipmap.home_edit_new);
            Log.i("info","showAreaWidgetshowAreaWidget==");
            mapController.resumeRendering();
        }
        areaEditLayout.setVisibility(View.VISIBLE);
        mapTextView.setVisibility(View.VISIBLE);
        rightTouchLocked = false;
        areaEditMode = false;
        editIcon.setImageResource(R.mipmap.home_edit_new);
        spotIcon.setImageResource(R.mipmap.home_spot_new);
        mapController.setCleanMode(cleanMode, false);
        setWallVisibility();
    }

    /**
     * Sends the map save at once, with no dialog, and marks both the save and the pending room
     * selection so the replies that follow are treated as part of this save.
     */
    private void showSaveMapDialog() {
        roomSelectionPending = true;
        mapSaving = true;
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
        // Handles status tips (type 3) in the range 2100 to 2112. The area and time labels are
        // reset to their live form first, and each case may switch them to the last-clean form or
        // change the buttons.
        areaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
        cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));

        LogUtils.d("ActHomeThreeHVNew", "TTT_faultCode-->" + status);
        LogUtils.d("ActHomeThreeHVNew", "TTT_faultCode-->" + RobotStatus.getInstance().workMode.isRecharging());

        switch (status) {
            case 2100:
                statusText.setText(getString(R.string.fault_broken_2100));
                setChargeButton(1);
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
                // A dust action (1 or 2) wins over the plain charging text.
                if (chargeStatus == 1 || chargeStatus == 2)
                    statusText.setText(getResources().getString(R.string.home_dust_ing));
                else
                    statusText.setText(getResources().getString(R.string.home_status_charging));
                chargeLayout.setClickable(false);
                areaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
                cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three_last));
                if (batteryLevel == 100)
                    chargeText.setText(getString(R.string.device_recharge_full));
                else
                    chargeText.setText(getString(R.string.device_recharging));

                actionText.setText(getString(R.string.home_status_start));
                // The first 2103 after a clean tap switches into room picking, and customStep
                // keeps later 2103 pushes from repeating it.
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
                // The flag makes the next setWallWidget call apply the work mode again once
                // relocation is over. 2110 does the same for self-check.
                robotRelocating = true;
                refreshWorkMode(workMode);
                statusText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                statusText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                selfChecking = true;
                refreshWorkMode(workMode);
                statusText.setText(getString(R.string.title_robot_self_checking));
                areaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                break;
            case 2111:
                statusText.setText(getString(R.string.home_status_create_map));
                BaseActivity.mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
                break;
            case 2112:
                if (workMode == 46) {
                    statusText.setText(getString(R.string.home_status_pause_map));
                    actionText.setText(getString(R.string.home_status_continue_));
                } else {
                    statusText.setText(getString(R.string.home_mode_create_map));
                }
                areaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                // Only the first 2112 on this screen queues the map refresh. Later ones just
                // update the text.
                if (!createMapMessageSent) {
                    createMapMessageSent = true;
                    weakHandler.sendEmptyMessageDelayed(8, 500L);
                }
                break;
        }

    }


    private RelativeLayout topLayout;
    public int robotState;
    private int cleanMode2;
    private View contentView;
    private ImageView mBackView;
    private TabLayout mapTabLayout;
    private ImageView chargeImage;
    private List<AIObjectBean> aiObjectList = new ArrayList<>();

    /**
     * Shows a warning (type 2). Each known code sets the title and hides or shows the summary.
     * updateChargeStatus runs last and rewrites the status text whenever the robot is charging,
     * idle, paused, cleaning or recharging, so the 2003 text stays only in other states.
     */
    private void showWarningTip(int fault) {
        if (faultMode == 0) {
            errorLayout.setVisibility(View.VISIBLE);
        }

        switch (fault) {
            case 2003:
                statusText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
            case 2000:
                errorTitleText.setText(getString(R.string.fault_title_2000));
                errorSummaryText.setVisibility(View.GONE);
                break;
            case 2012:
                errorTitleText.setText(getString(R.string.fault_title_2012));
                errorSummaryText.setText(getString(R.string.fault_summery_2012));
                errorSummaryText.setVisibility(View.VISIBLE);
                break;
            case 2013:
                errorTitleText.setText(getString(R.string.fault_title_2013));
                errorSummaryText.setVisibility(View.GONE);
                break;
            case 2014:
                errorTitleText.setText(getString(R.string.fault_title_2014));
                errorSummaryText.setVisibility(View.GONE);
                break;
            case 2015:
                errorTitleText.setText(getString(R.string.fault_title_2015));
                errorSummaryText.setVisibility(View.GONE);
                break;
            case 2017:
                errorTitleText.setText(getString(R.string.fault_title_2017));
                errorSummaryText.setText(getString(R.string.fault_summery_2017));
                errorSummaryText.setVisibility(View.VISIBLE);
                break;
            case 2114:
                errorTitleText.setText(getString(R.string.fault_title_2114));
                errorSummaryText.setVisibility(View.GONE);
                break;
            case 2007:
                errorTitleText.setText(getString(R.string.fault_title_2007));
                errorSummaryText.setText(getString(R.string.fault_summery_2007));
                errorSummaryText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        updateChargeStatus();
    }

    /**
     * Called from loadCacheMap on an io thread, so the main thread does not wait.
     */
    private void sleepCurrentThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startAiObjectFoundFragment(AiObjectInfo bean) {
        Intent intent = new Intent(this, ActivityAiObjectConfirm.class);
        intent.putExtra("AiObjectInfo", bean);
        startActivity(intent);
    }

    /**
     * Sends the start command for cleanMode. Mode 1 sends device mode 2, mode 2 sends 1, 3 sends
     * spot navigation, 4 saves the areas and starts area cleaning 2 s later, 9 sends 7, 12 and 13
     * send 0, 15 sends 5, and 11, 16 and 17 start room cleans. Unknown modes send nothing.
     */
    private void startClean(Context context) {
        if (cleanType == 1 && RobotStatus.getInstance().workMode.isIdle()) {
            startCustomClean(1);
            return;
        }
        int tempModel;
        // The edge preference turns this start into mode 17 when rooms are selected or mode 2
        // otherwise. It is cleared right away, so it applies to one start only.
        int value = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0);
        if (value == 1) {
            if (selectedRoomIds.size() > 0) {
                cleanMode = 17;
            } else {
                cleanMode = 2;
            }
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
        }

        if (cleanMode == 12) {
            // lockedFlag is the sweep_or_mopping value of the last status. With 1 or 2, a
            // whole-house start is sent as mode 1 instead of 0.
            if (lockedFlag == 2 || lockedFlag == 1) {
                cleanMode = 1;
            }
        }
        LogUtils.i("ActHomeThreeHVNew", "startClean -> mCurrentMode = " + cleanMode + ", mCurrentWorkStatus = " + workMode);
        List<String> params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add(AppCache.did + "");
        params.add("1");
        switch (cleanMode) {
            case 1:
                setCleanModeJava(2, 1);
                break;
            case 2:
                setCleanModeJava(1, 1);
                break;
            case 3:
                PointBean pointBean = mapController.getSettingNavigationPoseMult().get(0);
                // 1100 marks a point that has not been placed yet
                if (pointBean.getX() == 1100.0F) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                setCleanNavigationModeJava(mapController.getMapHeadId(), 1, pointBean.getX(), pointBean.getY());
                break;
            case 4:
                saveAreaMapJava();
                //延时发送自定义清洁的设置命令
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mapController.getSelectedCount(false) == 0) {
                            RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
                            return;
                        }
                        setCleanModeJava(
                                6,
                                1
                        );
                    }
                }, 2000L);
                break;
            case 9:
                Robot.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                break;
            case 11:
                tempModel = 0;
                // lockedFlag 1 or 2 selects room clean type 1; anything else sends type 0.
                if (lockedFlag == 2 || lockedFlag == 1) {
                    tempModel = 1;
                }
                setRoomClean(tempModel, 1);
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
     * Opens the plan editor for the map named roomName. The map bytes come from the controller.
     * Without a plan, the editor gets an empty name and id -1, which is how a new plan is added.
     */
    private void startCleanPlanActivity(String roomName, CleanPlanInfo.RoomCleanPlan roomPlan) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", roomName);
        if (roomPlan != null) {
            intent.putExtra("plan_name", roomPlan.getPlanName());
            intent.putExtra("plan_id", roomPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", mapController.getMapBytes());
        startActivity(intent);
    }

    /**
     * Opens the plan editor for the all-rooms plan (id 1). totalId is passed as mode: 1 from the
     * map list, 2 from the plan list.
     */
    private void startCleanPlanAllActivity(String roomName, int totalId) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", totalId);
        intent.putExtra("map_name", roomName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", mapController.getMapBytes());
        startActivity(intent);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when nothing is registered, for example
     * on a pause before initData. That case is logged and ignored.
     */
    private void unregisterNetworkReceiver() {
        if (null != netChangeReceiver) {
            netChangeReceiver.setListener(null);
            try {
                unregisterReceiver(netChangeReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.e("ActHomeThreeHVNew", "unregisterReceiver Exception", e);
            }
        }
    }

    /**
     * Two battery encodings are accepted. A level of 100 or more is a percentage plus 100, so 157
     * shows 57%. A lower level counts quarters, so 3 shows 75% and 4 shows 100%. The icon uses
     * 25-point steps. A result above 100 keeps the old icon.
     */
    private void updateBatteryView(int batteryState, int level, int status) {
        setChargeButton(batteryState == 1);
        if (level >= 100) {
            batteryText.setText(" " + String.valueOf(level - 100) + "%");
            batteryLevel = level - 100;
        } else {
            batteryText.setText(" " + String.valueOf(level * 100 / 4) + "%");
            batteryLevel = level * 100 / 4;
        }
        if (batteryLevel == 0) {
            batteryImage.setImageResource(R.mipmap.home_battery_0);
        } else if (batteryLevel > 0 && batteryLevel < 25) {
            batteryImage.setImageResource(R.mipmap.home_battery_2);
        } else if (batteryLevel >= 25 && batteryLevel < 50) {
            batteryImage.setImageResource(R.mipmap.home_battery_4);
        } else if (batteryLevel >= 50 && batteryLevel < 75) {
            batteryImage.setImageResource(R.mipmap.home_battery_6);
        } else if (batteryLevel >= 75 && batteryLevel < 100) {
            batteryImage.setImageResource(R.mipmap.home_battery_8);
        } else if (batteryLevel == 100) {
            batteryImage.setImageResource(R.mipmap.home_battery_10);
        }
    }

    /**
     * When the cached map belongs to another device, all saved settings and map caches are removed
     * and the new device id is stored, so the new robot does not start from the old one's data.
     */
    private void updateCacheMapView() {
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("ActHomeThreeHVNew", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }
    }

    /**
     * A marker (isActualSize true) is moved so it sits centred above the dot. With a 50 px dot and
     * a 100 px marker at (200, 300), the marker lands at (175, 200).
     */
    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean isActualSize) {
        if (isActualSize) {
            imageView.setX(x - (markerHeight - markerWidth) / 2);
            imageView.setY(y - markerHeight);
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }
    }

    /**
     * Refreshes the map-manager header for the page in params[0], or for the last selected page
     * when no index is given. An index outside the list keeps the previous map name. With no maps,
     * the empty layout and the new-map button text are shown instead.
     */
    private void updateView(Integer... params) {
        if (params != null && params.length > 0) {
            selectedMapIndex = params[0];
        }
        LogUtils.i("ActHomeThreeHVNew", "updateView mMapList : " + memoryMaps);
        if (memoryMaps != null && !memoryMaps.isEmpty()) {
            headerLayout.setVisibility(View.VISIBLE);
            emptyMapLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            dustButton.setText(R.string.home_clean_plan_enable);
            fanImage.setVisibility(View.VISIBLE);
            if (memoryMaps != null && memoryMaps.size() > 0) {
                //获取地图名称
                if (selectedMapIndex < memoryMaps.size()) {
                    mapName = memoryMaps.get(selectedMapIndex).getMapName();
                }
                if (TextUtils.isEmpty(mapName)) {
                    mapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mapNameText.setText(mapName);
                }
            }
        } else {
            emptyMapLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            dustButton.setText(R.string.home_new_map);
            fanImage.setVisibility(View.GONE);
        }
        updatePointLayout();
    }

    /**
     * Adds the animated dot and its marker for one detected object, then records the object in
     * aiObjectList unless its id is already there. The views are added even for a repeated id.
     * Only the list entry is skipped.
     */
    public void addImageView(AIObjectBean bean) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.object_animlist);
        AnimationDrawable ad = (AnimationDrawable) imageView.getDrawable();
        ad.start();
        objectContainer.addView(imageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = markerWidth;
        layoutParams.height = markerWidth;
        imageView.setLayoutParams(layoutParams);
        updateImageViewPosition(imageView, bean.getX(), bean.getY(), false);
        bean.setImageView(imageView);
        addImageViewPending(bean);
        // 检测列表中是否有重复数据
        if (aiObjectList.size() > 0) {
            boolean isRepeat = false;
            for (int i = 0; i < aiObjectList.size(); i++) {
                if (aiObjectList.get(i).getId() == bean.getId()) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) {
                aiObjectList.add(bean);
            }
        } else {
            aiObjectList.add(bean);
        }
    }

    /**
     * The confirm value picks the marker image: 0 pending question, 1 reviewed, 2 pending. Other
     * values leave the marker blank. Tapping the marker opens the confirmation screen.
     */
    public void addImageViewPending(AIObjectBean bean) {
        ImageView displayView = new ImageView(mContext);
        // 待确认
        if (bean.getConfirm() == 0) {
            displayView.setImageResource(R.mipmap.ic_object_pending_question);
        }
        // 已复核
        if (bean.getConfirm() == 1) {
            displayView.setImageResource(R.mipmap.ic_object_reviewed);
        }
        // 待复核
        if (bean.getConfirm() == 2) {
            displayView.setImageResource(R.mipmap.ic_object_pending);
        }
        objectContainer.addView(displayView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) displayView.getLayoutParams();
        layoutParams.width = markerHeight;
        layoutParams.height = markerHeight;
        displayView.setLayoutParams(layoutParams);
        updateImageViewPosition(displayView, bean.getX(), bean.getY(), true);
        bean.setMarkerView(displayView);
        displayView.setOnClickListener(v -> handleObjectTap(bean, v));
    }

    /**
     * Timer.cancel drops later runs. A run already in progress still finishes its request.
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
     * Dismiss the cleaning plan dialog.
     */
    protected void dismissCleanPlanDialog() {
        runOnUiThread(() -> dismissCleanListDialog());
    }

    /**
     * Restarts map polling: the first request goes out at once and then every 5 s on the timer
     * thread. Any incoming binary packet stops it through cancelGetMapTimer.
     */
    public void getGlobalMapData(int type) {
        cancelGetMapTimer();
        if (mapTimer == null) {
            mapTimer = new Timer();
        }
        if (mapTimerTask == null) {
            mapTimerTask = new GlobalMapTimerTask(type);
            mapTimer.schedule(mapTimerTask, 0L, 5000L);
        }
    }

    /**
     * Runs on the Timer's own thread and only sends a request, so it touches no views.
     */
    private class GlobalMapTimerTask extends TimerTask {
        int mType;

        public GlobalMapTimerTask(int type) {
            super();
            mType = type;
        }

        @Override
        public void run() {
            LogUtils.i("ActHomeThreeHVNew", "getGlobalMapData -> mapType : " + mType);
            getGlobalMapDataJava(mType);
        }
    }
    private RelativeLayout titleLayout;
    private LinearLayout roomListLayout;
    private boolean mapInitialized;
    private TextView tipText;
    private RelativeLayout mapRlayout;
    /**
     * Default mode kept alongside cleanMode.
     */
    private int savedCleanMode = 12;
    /**
     * True after create and resume. The first successful lock reply requests the status and the
     * map and clears it. While it is true, each memory-map list also builds thumbnails.
     * clearStartFlag clears it 10 s after the faults 560 and 565.
     */
    private boolean needInitialFetch = true;

    /**
     * Replaces memoryMaps with the list received and names each map from its own plan's map list
     * by matching the head id. Maps without a match keep their name. The list is saved to the
     * memoryMap cache, and a null list changes nothing.
     */
    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> data) {
        if (data != null) {
            Log.e("ActHomeThreeHVNew", "onMemoryMapList: " + data.size() + " , " + data);
            memoryMaps.clear();
            memoryMaps.addAll(data);
            for (int i = 0; i < data.size(); i++) {
                MemoryMap memoryMap = data.get(i);
                CleanPlanInfo cleanPlaninfo = memoryMap.getCleanPlanInfo();
                if (cleanPlaninfo != null) {
                    List<CleanPlanInfo.MapInfo> cleanList = cleanPlaninfo.getMapList();
                    if (cleanList != null) {
                        for (int j = 0; j < cleanList.size(); j++) {
                            if (cleanList.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                                memoryMap.setMapName(cleanList.get(j).getMapName());
                                break;
                            }
                        }
                    }
                }
                if (needInitialFetch) {
                    Message message = new Message();
                    message.obj = memoryMap;
                    message.what = 7;
                    weakHandler.sendMessage(message);
                }
            }
            SerializUtil.serializ(data, this, "memoryMap");
        }
    }

    /**
     * Moves existing object views to new positions on the main thread. Objects not yet shown are
     * ignored by the helper.
     */
    @Override
    public void onMoveUpdate(List<AIObjectBean> pAiObjectBeans) {

        if (pAiObjectBeans == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pAiObjectBeans.size(); i++) {
                    updateImageViewPosition(pAiObjectBeans.get(i));
                }
            }
        });
    }

    /**
     * Copies a tapped object into the form the confirmation screen expects. The position is stored
     * twice, as x/y and as point_x/point_y.
     */
    public void onObjectClick(AIObjectBean pAiObjectBean) {
        if (pAiObjectBean == null) {
            return;
        }

        Log.i("ActHomeThreeHVNew", "onObjectClick: --->>> 点击物体 " + pAiObjectBean);
        AiObjectInfo aiObjectInfo = new AiObjectInfo();
        aiObjectInfo.setObject_id(pAiObjectBean.getId());
        aiObjectInfo.setObject_type_id(pAiObjectBean.getTypeId());
        aiObjectInfo.setUrl(pAiObjectBean.getImageUrl());
        aiObjectInfo.setX(pAiObjectBean.getX());
        aiObjectInfo.setY(pAiObjectBean.getY());
        aiObjectInfo.setPoint_x(pAiObjectBean.getX());
        aiObjectInfo.setPoint_y(pAiObjectBean.getY());
        aiObjectInfo.setConfirm(pAiObjectBean.getConfirm());
        aiObjectInfo.setCustom_name(pAiObjectBean.getCustomName());

        Log.i("ActHomeThreeHVNew", "onObjectClick: --->>>   " + aiObjectInfo);
        startAiObjectFoundFragment(aiObjectInfo);

    }

    /**
     * Merges a new object list into the views on screen. When the new list is null or shorter than
     * the one shown, every view is removed first. Objects with a known id get their fields
     * updated, and are redrawn when the type changed. Unknown ids are added. Confirmed objects
     * then get the reviewed marker.
     */
    @Override
    public void onObjectList(List<AIObjectBean> pAiObjectBeans, int pState) {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$ AI物体识别" + String.valueOf(pAiObjectBeans)));
        runOnUiThread(new Runnable() {
            // Removes the marker and the dot of one object by index, skipping views that are not
            // attached.
            private void removeObjectViews(AIObjectBean aiObjectBean){
                int i = objectContainer.indexOfChild(aiObjectBean.getMarkerView());
                if (i > -1) {
                    objectContainer.removeViewAt(i);
                }
                int j = objectContainer.indexOfChild(aiObjectBean.getImageView());
                if (j > -1) {
                    objectContainer.removeViewAt(j);
                }
                objectContainer.requestLayout();
            }
            @Override
            public void run() {

                // Object display is off: drop every shown object
                if (objectListState == 0) {
                    for (AIObjectBean aiObjectBean : aiObjectList) {
                        objectContainer.post(()->removeObjectViews(aiObjectBean));
                    }
                    aiObjectList.clear();
                    return;
                }

                Log.i("ActHomeThreeHVNew", "onObjectList: list " + pAiObjectBeans);
                Log.i("ActHomeThreeHVNew", "onObjectList: mAiObjectList " + aiObjectList);

                if (aiObjectList != null && (pAiObjectBeans == null || aiObjectList.size() > pAiObjectBeans.size())) {
                    for (int i = 0; i < aiObjectList.size(); i++) {
                        objectContainer.removeView(aiObjectList.get(i).getImageView());
                        objectContainer.removeView(aiObjectList.get(i).getMarkerView());
                    }
                    aiObjectList.clear();
                }

                if(pAiObjectBeans != null) {
                    // If the map has object display off, the new list is not drawn, although views
                    // may already have been cleared above.
                    if(!mapController.isAiObjectEnabled()) return;
                    for (int i = 0; i < pAiObjectBeans.size(); i++) {
                        Log.i("ActHomeThreeHVNew", "onObjectList: " + pAiObjectBeans.get(i));
                        boolean addView = false;
                        boolean hasSameId = false;
                        if (aiObjectList != null) {
                            for (int j = 0; j < aiObjectList.size(); j++) {
                                if (pAiObjectBeans.get(i).getId() == aiObjectList.get(j).getId()) {
                                    boolean typeChanged = pAiObjectBeans.get(i).getTypeId() != aiObjectList.get(j).getTypeId();

                                    aiObjectList.get(j).setConfirm(pAiObjectBeans.get(i).getConfirm());
                                    aiObjectList.get(j).setId(pAiObjectBeans.get(i).getId());
                                    aiObjectList.get(j).setImageUrl(pAiObjectBeans.get(i).getImageUrl());
                                    aiObjectList.get(j).setTypeId(pAiObjectBeans.get(i).getTypeId());
                                    aiObjectList.get(j).setCustomName(pAiObjectBeans.get(i).getCustomName());

                                    if (typeChanged) {
                                        objectContainer.removeView(aiObjectList.get(j).getImageView());
                                        objectContainer.removeView(aiObjectList.get(j).getMarkerView());
                                        addView = true;
                                    }
                                    hasSameId = true;
                                    break;
                                }
                            }

                        }
                        if (addView || !hasSameId) {
                            addImageView(pAiObjectBeans.get(i));
                        }

                    }
                    if(aiObjectList != null) {
                        for (int i = 0; i < aiObjectList.size(); i++) {
                            if (aiObjectList.get(i).getConfirm() == 1) {
                                aiObjectList.get(i).getMarkerView().setImageResource(R.mipmap.ic_object_reviewed);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Clears the debug buffers, drops the network receiver and lets the map controller release its
     * hook while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (debugBuilder != null && debugLogBuilder != null) {
            debugBuilder.delete(0, debugBuilder.length());
            debugLogBuilder.delete(0, debugLogBuilder.length());
        }
        unregisterNetworkReceiver();

        mapController.reserveHook();
    }

    /**
     * Handles every push for the current device. Pushes for another did return early. A body that
     * cannot be parsed still goes on, because the exception is caught. status and get_status drive
     * refreshStatus, while the other tags complete requests sent from this screen.
     */
    @Override
    public void onPushMessage(String tag, String pkg) {
        super.onPushMessage(tag, pkg);
        try{
            if(new JsonParser().parse(pkg).getAsJsonObject().get("did").getAsInt() != AppCache.did)
                return;
        }catch (Exception e){
            Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e );
        }

        Log.e("ActHomeThreeHVNew", "onPushMessege: 11 --->>tag ; " + tag + " , " + pkg );
        if (TextUtils.equals(tag, "status") || TextUtils.equals(tag, "get_status")) {

            DeviceCurrentStatus currentInfo = new Gson().fromJson(pkg, DeviceCurrentStatus.class);
            if(currentInfo == null){
                return;
            }
            RobotStatus.getInstance().update(currentInfo);

            // A status proves the device answers, so the 3 s lock retry is dropped. The one-minute
            // keep-alive continues.
            if(weakHandler.hasMessages(5)) weakHandler.removeMessages(5);

            statusRequested = false;

            Log.e("ActHomeThreeHVNew", "onPushMessege: 设备状态回调>>tag ; " + tag + " , " + pkg );
            lastStatusJson = pkg;
            AppCache.mCurrentMapId = currentInfo.getMap_head_id();

            cleanAreaFlag = currentInfo.getAreaCleanFlag();
            // The dust_action field is stored as chargeStatus, while the charging state itself
            // reaches refreshStatus as chargingStatus.
            this.chargeStatus = currentInfo.getDust_action();
            BaseActivity.mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
            dismissLoadingDialog();

            dispatchStatusUpdate(currentInfo.getCleanTime(), currentInfo.getBattary(), currentInfo.getCleanSize(), currentInfo.getChargeStatus(), currentInfo.getWorkMode(), currentInfo.getCleanPerference(), currentInfo.getRepeatClean(), currentInfo.getWaterlevel(), currentInfo.getDustBox_type(), currentInfo.getMop_type(), currentInfo.getType(), currentInfo.getFaultCode(), currentInfo.getDid(), currentInfo.getSweep_or_mopping(),
                    currentInfo.getPrefer_type(), currentInfo.getClean_action());

        } else if (TextUtils.equals(tag, "lock_device")) {
            weakHandler.sendEmptyMessage(21);
            Log.i("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 " + pkg);
            lockAtDeviceResponseJava(0, pkg);
        } else if (TextUtils.equals(tag, "sweeper-robot-center/off_line")) {
            offLineResponseJava(pkg);
        } else if (TextUtils.equals(tag, "sweeper-robot-center/on_line")) {
            onLineResponseJava(pkg);
        } else if (TextUtils.equals(tag, "set_mode") || TextUtils.equals(tag, "set_navigation")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION " + pkg);
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "set_mult_navigation")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->>    METHOD_SET_MULT_NAVIGATION " + pkg);
            dismissLoadingDialog();
            mapController.resumeRendering();
        } else if (TextUtils.equals(tag, "selectMapPlan")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(pkg);
        } else if (TextUtils.equals(tag, "noticeSaveMap")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存  推送    ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });
        } else if (TextUtils.equals(tag, "setSaveMap")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存    ");
            // A save started by this screen ends by polling the new map. Any other save reply only
            // hides the loading dialog.
            if (mapSaving) {
                mapSaving = false;
                getGlobalMapData(RobotMapApi.DEFAULT_VALUE);
            } else {
                dismissLoadingDialog();
            }
        } else if (TextUtils.equals(tag, "set_preference")) {
            LogUtils.d("ActHomeThreeHVNew", "TTT_set_content" + pkg);

            try{
                // A successful preference change is followed by a fresh preference request.
                int result = new JsonParser().parse(pkg).getAsJsonObject().get("result").getAsInt();
                if(result == 0){
                    requestDevicePreference();
                }
            }catch (Exception e){
                Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e );
            }

        } else if (TextUtils.equals(tag, "get_preference")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "set_area")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, pkg);
        } else if (TextUtils.equals(tag, "set_virwall")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, pkg);
        } else if (TextUtils.equals(tag, "get_time")) {
            getDeviceTimeResponseJava(pkg);
        } else if (TextUtils.equals(tag, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(pkg);
        } else if (TextUtils.equals(tag, "getAIState") || TextUtils.equals(tag, "setAIState")) {

        } else if (TextUtils.equals(tag, "Find_object")) {

                parseObjectFindData(pkg);

        } else if (TextUtils.equals(tag, "get_device_info")) {
            showDebugText(pkg);
        } else if (TextUtils.equals(tag, "get_custom_clean")) {
            dismissLoadingDialog();
            parseCustomClean(pkg);
        } else if (TextUtils.equals(tag, "set_custom_clean")) {
            // Only the custom tab reacts. It pushes the local rooms to the map and asks for the
            // saved list.
            if (selectMode == 1) {
                mapController.setCustomCleanRooms(roomBeans, cleanPlanSelection);
                sendCustomCleanRequest();
            }
        } else if (TextUtils.equals(tag, "set_custom_type")) {
            dismissLoadingDialog();
            // On the normal tab the reply enters room selection with the map locked and redraws
            // the selection. On the custom tab every room is unchosen before the list is requested
            // again.
            if (selectMode == 0) {
                mapController.setCleanMode(11, true);
                mapController.setViewEnabled(false);
                runOnUiThread(() -> refreshSelectedRooms());
            } else {
                if (roomBeans != null && roomBeans.size() > 0) {
                    for (int k = 0; k < roomBeans.size(); k++) {
                        roomBeans.get(k).setChoose(0);
                    }
                    mapController.setCustomCleanRooms(roomBeans, cleanPlanSelection);
                }
                sendCustomCleanRequest();
            }
        } else if (TextUtils.equals(tag, "sweeper-robot-center/app/get_user_bind")) {
            Log.i("devtag", "onPushMessage: "+ AppCache.alia);
        }
    }

    /**
     * size is used as a kind tag and not as a length: 1002 is an image, decoded from the whole
     * array, and 1003 is text. The image goes to handler code 3. Bytes that fail to decode are
     * logged.
     */
    @Override
    public void onReceiveData(byte[] data, int size) {
        if(size == 1002){
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = bitmap;
                weakHandler.sendMessage(msg);
            } else {
                LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->" + "bitmap:" + bitmap);
            }
        } else if(size == 1003){
            String str = new String(data, 0, data.length);
            LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->" + "string:" + str);

            Message msg = new Message();
            msg.what = 4;
            msg.obj = str;
            weakHandler.sendMessage(msg);
        }
    }

    /**
     * Handles request replies by command: 100 register, 104 password reset, 101 login, 200 device
     * list, 201 online check, 208 only hides loading. Other commands are left to the superclass.
     */
    @Override
    public void onResponse(int requestCmd, int errorCode, String response) {
        super.onResponse(requestCmd, errorCode, response);
        Log.i("ActHomeThreeHVNew", "onResponse: cmd: " + requestCmd + " , code: " + errorCode + " , " + response);
        switch (requestCmd) {
            case 100: {
                if (errorCode == 0) {
                    pendingCmd100Retry = maxRetryCount;
                    retryEnabled = false;
                    // The account now has this password: log in with it, and the login reply
                    // starts the data requests.
                    loginJava(userName, password);
                }
                break;
            }
            case 208: {
                dismissLoadingDialog();
                break;
            }
            case 104: {
                if (errorCode == 0) {
                    // Setting the counter to the limit and clearing retryEnabled ends the reset
                    // loop before it sends again.
                    pendingCmd104Retry = maxRetryCount;
                    retryEnabled = false;
                    loginJava(userName, password);
                }
                break;
            }
            case 201: {
                checkRobotOfflineAndChangeState(response);
                break;
            }
            case 101:			// 登录回调
                loginResponseJava(errorCode, response);
                break;
            case 200: {
                // The first device-list reply ends the 3 s polling started in initData.
                if(weakHandler.hasMessages(118)) weakHandler.removeMessages(118);
                getDeviceListResponseJava(errorCode, response);
                onDeviceInfoReceived(errorCode, response);
                break;
            }

        }
    }

    /**
     * Resets the state that depends on the device: the work mode and preference become unknown,
     * clean taps wait for a status, room mode 11 is selected, and the lock, preferences and map
     * are requested again. The map is reset when another device was chosen while the screen was
     * away.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapTextView.setText(AppCache.alia);
        weakHandler.sendEmptyMessage(5);
        registerNetworkReceiver();
        requestDevicePreference();
        deviceModel = -1;
        workMode = -1;
        statusRequested = true;
        isResumed = false;
        mapController.reserveHookAlt();

        deviceTipText = "请求控制权:" + AppCache.did + "\n" + deviceTipText;
        SharedPreferenceUtil.getFromCache(
                mContext, "cleanRobot", "carpetTurboEnable", 0);

        needInitialFetch = true;

        if (lastDeviceId != AppCache.did) {
            lastDeviceId = AppCache.did;
            LogUtils.i("ActHomeThreeHVNew", "reselected DeviceId : " + lastDeviceId);
            mapController.resetMap();
        }

        cleanMode = 11;

        mapController.setAreaEditMode(false);

        mapController.setRoomEditEnabled(true);

        mapController.refreshMap();
        getGlobalMapDataJava(RobotMapApi.DEFAULT_VALUE);

    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * Replaces the selection with the rooms the map reports, on the main thread. With at least one
     * room, mode 12 becomes 11 (unless a map save is pending), 1 becomes 16 and 2 becomes 17. The
     * map mode changes only while a task runs on the normal tab. A report with no rooms leaves the
     * selection empty.
     */
    @Override
    public void onRoomEnableInfo(int pSubType, int size, HashSet<Byte> selectRoomIdSet) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("ActHomeThreeHVNew", "onRoomEnableInfo : size:" + size + " mSelectRoomSet: " + selectedRoomIds.size());
                selectedRoomIds.clear();
                if (size > 0) {
                    selectedRoomIds.addAll(selectRoomIdSet);
                    if (cleanMode == 12 && !roomSelectionPending) {
                        cleanMode = 11;
                    } else if (cleanMode == 1) {
                        cleanMode = 16;
                    } else if (cleanMode == 2) {
                        cleanMode = 17;
                    }
                    if (selectMode == 0) {
                        if (isWorkingState()) {
                            mapController.setCleanMode(cleanMode, false);
                        }
                    }
                }
                roomSelectionPending = false;
            }
        });

    }

    /**
     * Saves the current map bytes to the globalMap cache on an io thread. Empty bytes are not
     * written.
     */
    @Override
    public void onStop() {
        super.onStop();
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
                    @Override
                    public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                        byte[] data = mapController.getMapBytes();
                        if (data != null && data.length > 0) {
                            SerializUtil.serializ(data, mContext, "globalMap");
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
    private ImageView adjustImage;
    private Button secondActionButton;
    private ViewPager mapViewPager;
    private CleanPlanAdapter planAdapter;

    /**
     * Charging status of the last status. The value 1 makes charge-button state 4 read as
     * charging, lets the dust action start, and makes a clean tap with no map offer quick mapping.
     */
    public static int mNewMapState = -1;

    private int mWorkStatus = -1;
    private int mCleanMode = 12;
    private int lastCleanMode = 12;

    private int mDustState;

    /**
     * Routes every control to onClick. The two touch listeners return true while a lock is set,
     * which consumes the touch so the click never fires.
     */
    @Override
    protected void setListeners() {
        backImage.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        spotIcon.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        adjustView.setOnClickListener(this);
        controlLayout.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        errorNextImage.setOnClickListener(this);
        spotLayout.setOnClickListener(this);
        modeLayoutOne.setOnClickListener(this);
        modeLayoutTwo.setOnClickListener(this);
        modeLayoutThree.setOnClickListener(this);
        suctionQuietLayout.setOnClickListener(this);
        suctionNormalLayout.setOnClickListener(this);
        suctionMidLayout.setOnClickListener(this);
        suctionStrongLayout.setOnClickListener(this);
        firstGearLayout.setOnClickListener(this);
        secondGearLayout.setOnClickListener(this);
        thirdGearLayout.setOnClickListener(this);
        editIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return rightTouchLocked;
            }
        });
        spotIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return areaEditMode;
            }
        });
        cleanActionImage.setOnClickListener(this);

    }

    /**
     * Shows the plans of the current map without plan id 1, which is the all-rooms plan reached
     * through the title. The button value 1 marks the title in the theme colour, and any other
     * value shows it in black.
     */
    @Override
    public void onUpdateCleanPlanList(final int button, final List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> filtered = new ArrayList<>();
                for (CleanPlanInfo.RoomCleanPlan plan : roomCleanPlanList) {
                    if (plan.getRoomCleanPlanId() != 1) {
                        filtered.add(plan);
                    }
                }
                if (cleanPlanTitle != null) {
                    if (button == 1) {
                        cleanPlanTitle.setTextColor(getResources().getColor(R.color.text_theme));
                    } else {
                        cleanPlanTitle.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }
                planAdapter.setPlans(filtered, button);
                planAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stores the map list and refreshes both adapters on the main thread. The current head id lets
     * the list mark the active map.
     */
    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapInfoList = list;
                int mapId = mapController.getMapHeadId();
                cleanPlanAdapter.setMapInfos(list,mapId);
                cleanPlanAdapter.notifyDataSetChanged();
                mapPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handles a room tap on the map. It first drops a pending message 1 so a delayed refresh does
     * not clear this choice. The normal tab updates the selection set and its count. The custom
     * tab either toggles the tapped room on the robot or opens the customize screen.
     */
    @Override
    public void setSelect(byte roomId, boolean isSelected) {
        weakHandler.removeMessages(1);
        if (selectMode == 0) {
            if (isSelected) {
                if (!selectedRoomIds.contains(roomId)) {
                    selectedRoomIds.add(roomId);
                }
            } else {
                selectedRoomIds.remove(roomId);
            }
            if (selectedRoomIds != null && selectedRoomIds.size() > 0) {
                selectRoomCountView.setVisibility(View.VISIBLE);
                selectRoomCountText.setText(getString(R.string.selected_room_count, "" + selectedRoomIds.size()));
            } else {
                selectRoomCountView.setVisibility(View.GONE);
            }
        }
        Log.e("ActHomeThreeHVNew", "setSelect111:   " + roomId);
        Log.e("ActHomeThreeHVNew", "setSelect112:   " + deviceModel);
        if (selectMode == 1) {
            List<CustomCleanBean.RoomPerBean> cleaned = new ArrayList<>();
            cleaned.addAll(roomBeans);
            int count = 0;
            int chosen = 0;
            int j = 0;
            if (cleaned.size() > 0) {
                for (int i = 0; i < cleaned.size(); i++) {
                    if (cleaned.get(i).getRoom_id() == roomId && cleaned.get(i).getChoose() == 1) {
                        cleaned.get(i).setChoose(0);
                        j = i;
                    } else {
                        count++;
                        if (cleaned.get(i).getChoose() == 1) {
                            chosen++;
                        }
                    }
                }
            }
            // count tallies entries that are not this room with choose 1, so it differs from the
            // size only when the tapped room is chosen. For example, with four rooms and the
            // tapped one chosen, count is 3 and the widget shows the other chosen rooms (chosen).
            // An empty list gives 0 == 0 and opens the customize screen.
            if (cleaned.size() != count) {
                mapController.setCustomCleanRooms(cleaned, cleanPlanSelection);
                mapController.setCleanMode(31, false);
                Log.e("ActHomeThreeHVNew", "setSelect113:   " + count);
                if (chosen > 0) {
                    selectRoomCountView.setVisibility(View.VISIBLE);
                    selectRoomCountText.setText(getString(R.string.selected_room_count, "" + chosen));
                } else {
                    selectRoomCountView.setVisibility(View.GONE);
                }
                // j points to the tapped room, so this restores choose 1 on it before
                // toggleRoomChoose flips it to 0 in roomBeans and on the robot.
                cleaned.get(j).setChoose(1);
                toggleRoomChoose(cleaned.get(j));
            }
            else {
                Log.e("ActHomeThreeHVNew", "setSelect111:   " + roomId);
                Log.e("ActHomeThreeHVNew", "setSelect112:   " + roomBeans);
                Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
                Bundle bundle = new Bundle();
                bundle.putInt("CustomizeMapId", mapController.getMapHeadId());
                bundle.putInt("CustomizeRoomId", roomId);
                bundle.putSerializable("CustomizeCleanA", (Serializable) roomBeans);
                bundle.putSerializable("CustomizeCleanB", (Serializable) mapController.getCleanPlanInfo().getCleanRoomList());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }

        }
    }

    /**
     * Sends the stop command (action 0) that matches cleanMode: 12 sends 0, 15 sends 5, 1 sends 2,
     * 2 sends 1, 3 sends spot navigation at the unset point 1100, 1100, and 4 sends 6. Other modes
     * send 0.
     */
    public void stopClean(final Context context) {
        LogUtils.i("ActHomeThreeHVNew", "stopClean -> mCurrentMode : " + cleanMode + ", mCurrentWorkStatus : " + workMode);
        switch (cleanMode) {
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
                setCleanNavigationModeJava(mapController.getMapHeadId(), 0, 1100.0F, 1100.0F);
                break;
            case 4:
                setCleanModeJava(6, 0);
                break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }


    /**
     * Draws one dot per memory map below the pager. The dot at selectedMapIndex uses the selected
     * shape.
     */
    public void updatePointLayout() {
        pointContainer.removeAllViews();
        int count = memoryMaps.size();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(ActivityHomeS1.this);
            int dotImageSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int dotLayoutMargin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams dotLayoutparams;
            if (i == selectedMapIndex) {
                dot.setLayoutParams(new ViewGroup.LayoutParams(dotImageSize, dotImageSize));
                dotLayoutparams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dotImageSize, dotImageSize));
                dot.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                dot.setLayoutParams(new ViewGroup.LayoutParams(dotImageSize, dotImageSize));
                dotLayoutparams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dotImageSize, dotImageSize));
                dot.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            dotLayoutparams.leftMargin = dotLayoutMargin;
            dotLayoutparams.rightMargin = dotLayoutMargin;
            pointContainer.addView(dot, dotLayoutparams);
        }
    }

    private void clearSelectedRooms() {
        roomBeans.clear();
        roomAdapter.notifyDataSetChanged();
        selectRoomCountView.setVisibility(View.GONE);
    }

    private void updateRoomNamesText() {
        debugText.setText(debugLogBuilder.toString());
    }

    private void updateRoomIdsText() {
        roomIdsText.setText(debugBuilder.toString());
    }

    private void openRestrictArea() {
        Intent restrictionIntent = new Intent(getApplicationContext(), ActivityRestrictArea.class);
        startActivity(restrictionIntent);
    }

    /**
     * Posted 10 s after the faults 560 and 565. It ends the pending initial fetch, so the next
     * lock reply does not request the status and map again.
     */
    private void clearStartFlag() {
        needInitialFetch = false;
    }

    /**
     * Sends the pause (action 2) that matches cleanMode. The room modes 11, 16 and 17 pause
     * through setRoomClean with counts 0, 1 and 2. Spot mode pauses navigation at the unset point.
     */
    private void pauseClean() {
        LogUtils.i("ActHomeThreeHVNew", "pauseClean -> mCurrentMode : " + cleanMode + ", mCurrentWorkStatus : " + workMode);
        switch (cleanMode) {
            case 9:
                setCleanModeJava(7, 2);
                break;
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
                setCleanNavigationModeJava(mapController.getMapHeadId(), 2, 1100.0F, 1100.0F);
                break;
            case 4:
                setCleanModeJava(6, 2);
                break;
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    /**
     * Same mapping as pauseClean with action 3. Spot mode sends the current navigation point and
     * sends nothing when the map has none.
     */
    private void pauseFakeClean() {
        LogUtils.i("ActHomeThreeHVNew", "pauseFakeClean -> mCurrentMode : " + cleanMode + ", mCurrentWorkStatus : " + workMode);
        switch (cleanMode) {
            case 9:
                setCleanModeJava(7, 3);
                break;
            case 11:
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
            case 3:
                float[] location = mapController.getSettingNavigationPose();
                if (location != null) {
                    setCleanNavigationModeJava(mapController.getMapHeadId(), 3, location[0], location[1]);
                }
                break;
            case 4:
                setCleanModeJava(6, 3);
                break;
            default:
                setCleanModeJava(0, 3);
                break;
        }
    }


    /**
     * UI for sweep and mop: that icon lit and every suction and water button enabled.
     */
    private void setMopModeUi() {
        sweepMopIcon.setImageResource(R.mipmap.mop_grey);
        dragModeIcon.setImageResource(R.mipmap.simple_drag_grey);
        mopModeIcon.setImageResource(R.mipmap.mopping);
        powerButtonLayout.setAlpha(1);
        waterButtonLayout.setAlpha(1);
        suctionQuietLayout.setClickable(true);
        suctionNormalLayout.setClickable(true);
        suctionMidLayout.setClickable(true);
        suctionStrongLayout.setClickable(true);
        firstGearLayout.setClickable(true);
        secondGearLayout.setClickable(true);
        thirdGearLayout.setClickable(true);
    }

    /**
     * Marks every room 1 while the robot is cleaning, broken, paused or recharging, and hides the
     * room card. Otherwise every room is marked 0.
     */
    private void refreshRoomEnableState() {
        if (RobotStatus.getInstance().workMode.isCleaning() || RobotStatus.getInstance().workMode.isBroken() || RobotStatus.getInstance().workMode.isPause() ||RobotStatus.getInstance().workMode.isRecharging()) {
            cleanCard.setVisibility(View.GONE);
            if (roomBeans != null && roomBeans.size() > 0) {
                for (int i = 0; i < roomBeans.size(); i++) {
                    roomBeans.get(i).setEnable(1);
                }
            }
        } else {
            if (roomBeans != null && roomBeans.size() > 0) {
                for (int i = 0; i < roomBeans.size(); i++) {
                    roomBeans.get(i).setEnable(0);
                }
            }
        }
    }

    /**
     * UI for single drag. The water gears stay enabled for every type, and suction stays enabled
     * only on types 48 and 51.
     */
    private void setDeviceModeUi() {
        sweepMopIcon.setImageResource(R.mipmap.mop_grey);
        dragModeIcon.setImageResource(R.mipmap.simple_drag);
        mopModeIcon.setImageResource(R.mipmap.moping_grey);
        waterButtonLayout.setAlpha(1);

        // only device types 48 and 51 keep the mop controls enabled here
        if (AppCache.deviceType == 48 ||
                AppCache.deviceType == 51) {
            powerButtonLayout.setAlpha(1);
            suctionQuietLayout.setClickable(true);
            suctionNormalLayout.setClickable(true);
            suctionMidLayout.setClickable(true);
            suctionStrongLayout.setClickable(true);
        } else {
            powerButtonLayout.setAlpha(0.2f);
            suctionQuietLayout.setClickable(false);
            suctionNormalLayout.setClickable(false);
            suctionMidLayout.setClickable(false);
            suctionStrongLayout.setClickable(false);
        }


        firstGearLayout.setClickable(true);
        secondGearLayout.setClickable(true);
        thirdGearLayout.setClickable(true);
    }


    /**
     * Dust action 1 or 2 asks to cancel and sends setDust 0. States 0 and 3 start a dust action
     * with setDust 1, but only while mNewMapState is 1, and otherwise show a hint. Other states do
     * nothing.
     */
    private void showDustDialog() {
        if (chargeStatus == 1 || chargeStatus == 2) {
            new RobotThreeDialogBuilder(this).create()
                    .setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.home_dust_cancel))
                    .setPositiveButton(getString(R.string.ok), v -> {
                        onDustButtonClick(v);
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        } else if (chargeStatus == 0 || chargeStatus == 3) {
            if (mNewMapState == 1) {
                showTimeOutLoadingDialog();
                Robot.getMasterRequest().setDust(AppCache.did, 1);
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_dust_base));
            }
        }
    }

    /**
     * During other work the user confirms a switch to area cleaning. Otherwise the edge preference
     * is cleared. A second tap while already in area mode stops it, and any other mode enters area
     * selection.
     */
    private void onAreaCleanClick() {
        cleaningStatusView.setVisibility(View.VISIBLE);
        // isWorkingState already covers modes 1, 7, 30 and 45 and editMode. Self-check and
        // relocation codes also ask first.
        if (workMode == 7 || workMode == 30 || workMode == 1 || workMode == 45 || editMode || (cleanType == 2110 || cleanType == 2108) || isWorkingState()) {
            showSwitchZoneDialog();
        } else {
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
            if (cleanMode == 4) {
                stopCleanWithLoading();
                return;
            }
            mapController.refreshMap();
            clickAreaCleanButton();
        }
    }

    /**
     * edgeModeFlag is flipped on every call, even when a dialog opens or the tap cancels spot
     * mode.
     */
    private void onSpotCleanClick() {
        edgeModeFlag = !edgeModeFlag;
        cleaningStatusView.setVisibility(View.VISIBLE);
        if (workMode == 7 || workMode == 30 || workMode == 1 || workMode == 45 || editMode || (cleanType == 2110 || cleanType == 2108) || isWorkingState()) {
            showSwitchPointDialog();
        } else {
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
            if (cleanMode == 3) {
                stopCurrentClean();
                return;
            }
            clickSpotCleanButton();
        }
    }


    /**
     * UI for sweep only: suction usable unless editMode. The water gears are usable only on types
     * 48 and 51.
     */
    private void setMopActiveUi() {
        sweepMopIcon.setImageResource(R.mipmap.mop);
        dragModeIcon.setImageResource(R.mipmap.simple_drag_grey);
        mopModeIcon.setImageResource(R.mipmap.moping_grey);

        if (!editMode) powerButtonLayout.setAlpha(1);

        if (AppCache.deviceType == 48 ||
                AppCache.deviceType == 51) {
            waterButtonLayout.setAlpha(1);
            firstGearLayout.setClickable(true);
            secondGearLayout.setClickable(true);
            thirdGearLayout.setClickable(true);
        } else {
            waterButtonLayout.setAlpha(0.2f);
            firstGearLayout.setClickable(false);
            secondGearLayout.setClickable(false);
            thirdGearLayout.setClickable(false);
        }
        if (!editMode) suctionQuietLayout.setClickable(true);
        if (!editMode) suctionNormalLayout.setClickable(true);
        if (!editMode) suctionMidLayout.setClickable(true);
        if (!editMode) suctionStrongLayout.setClickable(true);

    }

    private void resetHomeIcons() {
        editIcon.setImageResource(R.mipmap.home_edit_new);
        spotIcon.setImageResource(R.mipmap.home_spot_new);
        areaEditMode = false;
    }

    /**
     * Opens the mop pattern dialog on the current clean action. Confirming sends the toggled value
     * through handleRetryDialog.
     */
    private void showDragMapDialog() {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置拖地模式"));
        MoppingPatternDialog dialog = new MoppingPatternDialog(this, lastMopValue);
        dialog.show();
        dialog.setSelectListener(index -> {
            this.hideDust(index);
        });
        dialog.setCancelListener(() -> {
            dialog.dismiss();
        });
        dialog.setConfirmListener(() -> {
            this.handleRetryDialog(dialog);
        });
    }

    /**
     * Asks before leaving a recharge-type state. OK cancels the recharge and opens the
     * restricted-area screen 2 s later.
     */
    private void showBreakWorkDialog() {
        RobotThreeDialogBuilder confirmDialog=new RobotThreeDialogBuilder(this).create();
        confirmDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), (v) -> {
                    onAreaEditClick(v);
                }).setNegativeButton(getString(R.string.cancel), v -> dismissDialog(confirmDialog, v))
                .show();
    }

    /**
     * Sends preference 7 with the stored button index after confirmation, and caches Sweep as the
     * index plus 1 (1, 2 or 3).
     */
    private void showSweepModeDialog() {
        RobotThreeDialogBuilder confirmDialog =new RobotThreeDialogBuilder(this).create();
        confirmDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sweepModeIndex == 0) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫地模式按钮"));
                            showLoadingDialog();
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 1);
                            setCleanPreference(7, 0);
                        } else if (1 == sweepModeIndex) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫拖模式按钮"));
                            showLoadingDialog();
                            setCleanPreference(7, 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 2);
                        } else if (2 == sweepModeIndex) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击单拖模式按钮"));
                            showLoadingDialog();
                            setCleanPreference(7, 2);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 3);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }
    private ImageView backIcon;
    private LinearLayout controlLayout;
    RadioButton customModeButton;
    private String currentMapHeadId;
    private TextView infoText;
    private LinearLayout buttonLayout;

    /**
     * Sends cleaning preference 8 with a value that flips the last mop value. A last mop value of 0
     * sends 1, and any other value, including the initial -1, sends 0.
     */
    private void showBreakWorkMopDialog() {
        new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeOutLoadingDialog();
                setCleanPreference(8, lastMopValue == 0 ? 1 : 0);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Confirms a switch from the running task to area cleaning. OK stops the task and sets
     * workMode to 0, so clickAreaCleanButton, 1 s later, neither stops again nor takes the 30, 31
     * or 35 branches. Cancel only clears areaEditing.
     */
    private void showSwitchZoneDialog() {
        new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.switching_zone_cleaning))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                cancelGetMapTimer();
                stopClean(ActivityHomeS1.this);
                mapController.setSelectRoomMode(false);
                mapController.refreshMap();
                workMode = 0;
                weakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickAreaCleanButton();
                    }
                }, 1000L);
            }
        }).setNegativeButton(getString(R.string.cancel), this::onAreaEditCancel).show();
    }

    /**
     * OK runs onSpotCleanConfirm, which stops the task and enters spot mode 1 s later.
     */
    private void showSwitchPointDialog() {
        new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.switching_fixed_point))
                .setPositiveButton(getString(R.string.ok), this::onSpotCleanConfirm)
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Sets the status text from RobotStatus. Charging status 1 wins, then idle, pause, cleaning
     * and recharging. Other states leave the text as it was.
     */
    private void updateChargeStatus() {
        if (RobotStatus.getInstance().chargeStatus == 1) {
            statusText.setText(getString(R.string.home_status_charging_));
        } else {
            if (RobotStatus.getInstance().workMode.isIdle()) {
                statusText.setText(getString(R.string.Standby));
            } else if (RobotStatus.getInstance().workMode.isPause()) {
                statusText.setText(getString(R.string.home_status_pause));
            } else if (RobotStatus.getInstance().workMode.isCleaning()) {
                statusText.setText(getString(R.string.home_status_working));
            } else if (RobotStatus.getInstance().workMode.isRecharging()) {
                statusText.setText(getString(R.string.home_status_recharging));
            }
        }
    }

    /**
     * Asks for the current preferences. The get_preference push hides the loading dialog.
     */
    private void requestDevicePreference() {
        Robot.getMasterRequest().getDevicePreference(AppCache.did, 1);
    }

    private void onResumeClick(View view) {
        onSpotCleanClick();
    }

    private void onDismissClick(View view) {
        alertDialog.dismiss();
    }

    /**
     * Cancels the running dust action.
     */
    private void onDustButtonClick(View view) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDust(AppCache.did, 0);
    }

    /**
     * Wires the normal and custom radio buttons. A change of check always switches the panel. The
     * click listeners also send the custom type to the robot, asking first when it is busy.
     * Declining sets isModeLocked and puts the checks back as they were.
     */
    private void initModeSwitch() {
        modeGroup = (SegmentedGroup) findViewById(R.id.rb_home_group);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_home_custom_clean) {
                    selectMode = 1;
                } else {
                    selectMode = 0;
                }
                switchCleanMode(selectMode);
                isModeLocked = false;
            }
        });
        commonModeButton = (RadioButton) findViewById(R.id.rb_home_common_clean);
        commonModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RobotStatus.getInstance().workModeT != 0 && !isModeLocked) {
                    new RobotThreeDialogBuilder(ActivityHomeS1.this).create().setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.home_switch_mode_cut_task))
                            .setPositiveButton(getString(R.string.ok), view1 -> {
                                showTimeOutLoadingDialog();
                                setCustomizeType(0);
                                switchCleanMode(0);
                                Robot.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
                                isModeLocked = false;
                            })
                            .setNegativeButton(getString(R.string.cancel), view1 -> {
                                isModeLocked = true;
                                commonModeButton.setChecked(false);
                                customModeButton.setChecked(true);
                            }).setCancelable(false).show();
                } else {
                    showTimeOutLoadingDialog();
                    setCustomizeType(0);
                    switchCleanMode(0);
                    isModeLocked = false;
                }
            }
        });
        customModeButton = (RadioButton) findViewById(R.id.rb_home_custom_clean);
        customModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Custom mode needs a map and no active spot or area selection, as in the tab
                // listener.
                if (!rightTouchLocked && !areaEditMode) {
                    if (ActivityHomeS1.cleanAreaFlag != 1) {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                        return;
                    }
                    if (RobotStatus.getInstance().workModeT != 0 && !isModeLocked) {
                        new RobotThreeDialogBuilder(ActivityHomeS1.this).create().setTitle(getString(R.string.note))
                                .setMessage(getString(R.string.home_switch_mode_cut_task))
                                .setPositiveButton(getString(R.string.ok), view1 -> {
                                    showTimeOutLoadingDialog();
                                    setCustomizeType(1);
                                    switchCleanMode(1);
                                    Robot.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
                                    isModeLocked = false;
                                })
                                .setNegativeButton(getString(R.string.cancel), view1 -> {
                                    isModeLocked = true;
                                    commonModeButton.setChecked(true);
                                    customModeButton.setChecked(false);
                                }).setCancelable(false).show();
                    } else {
                        showTimeOutLoadingDialog();
                        setCustomizeType(1);
                        switchCleanMode(1);
                        isModeLocked = false;
                    }
                    return;
                }
                if (rightTouchLocked) {
                    RobotToast.getInstance(ActivityHomeS1.this).show(getString(R.string.home_disable_segment_point_alert));
                }
                if (areaEditMode) {
                    RobotToast.getInstance(ActivityHomeS1.this).show(getString(R.string.home_disable_segment_area_alert));
                }
            }
        });
    }

    /**
     * Redraws the three gear groups from the cached values before the first status arrives. Sweep
     * 1 is sweep only, 3 is single drag, and 0 or 2 are sweep and mop. Unset suction or gear
     * values fall back to the second entry.
     */
    private void restoreGearSettings() {
        int sweepState = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Sweep", 0);
        int suctionState = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Suction", 0);
        int gearState = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Gear", 0);
        if (sweepState == 1) {
            setMopActiveUi();
        } else if (sweepState == 3) {
            setDeviceModeUi();
        } else {
            setMopModeUi();
        }

        if (suctionState == 1) {
            updateSuctionView(1);
        } else if (suctionState == 3) {
            updateSuctionView(3);
        } else if (suctionState == 4) {
            updateSuctionView(4);
        } else {
            updateSuctionView(2);
        }

        if (gearState == 1) {
            updateGearView(1);
        } else if (gearState == 3) {
            updateGearView(3);
        } else {
            updateGearView(2);
        }
    }

    /**
     * Stops the task and leaves spot selection, then enters spot mode 1 s later so the stop
     * reaches the robot first.
     */
    private void onSpotCleanConfirm(View view) {
        cancelGetMapTimer();
        stopClean(ActivityHomeS1.this);
        mapController.setSelectRoomMode(false);
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickSpotCleanButton();
            }
        }, 1000L);
    }

    /**
     * True for the running or paused task modes listed, or while editMode is set. The spot and
     * area buttons then ask before switching.
     */
    private boolean isWorkingState() {
        int robotWorkMode = workMode;
        return robotWorkMode == 1 || robotWorkMode == 4 || robotWorkMode == 7 || robotWorkMode == 9
                || robotWorkMode == 30 || robotWorkMode == 31 || robotWorkMode == 36 || robotWorkMode == 37
                || robotWorkMode == 25 || robotWorkMode == 27 || robotWorkMode == 45 || editMode;
    }

    /**
     * Opens the area editor and asks the map to check the rectangle against the mapped area, with
     * false as its argument.
     */
    private void openEditLayout() {
        showEditLayout();
        mapController.checkValidArea(false);
    }

    /**
     * 开始定制扫地
     */
    private void startCustomClean(int cleanMode) {
        // Starts a custom clean of the rooms with choose 1, passing cleanMode on as the device
        // argument (startClean passes 1). With no chosen room, or an empty list, only a hint is
        // shown.
        if (roomBeans != null && roomBeans.size() > 0) {
            showTimeOutLoadingDialog();
            List<RoomCleanCustomRsp.OrderCleanPlan> plans = new ArrayList<>();
            for (CustomCleanBean.RoomPerBean roomPerBean : roomBeans) {
                if (roomPerBean.getChoose() == 1) {
                    RoomCleanCustomRsp.OrderCleanPlan orderCleanPlan = new RoomCleanCustomRsp.OrderCleanPlan();
                    orderCleanPlan.setRoom_id(roomPerBean.getRoom_id());
                    plans.add(orderCleanPlan);
                }
            }
            if (plans.size() > 0) {
                Robot.getMasterRequest().setCustomizeStartClean(AppCache.did, plans, cleanMode);
                mapController.setRoomEditEnabled(false);
            } else {
                RobotToast.getInstance(ActivityHomeS1.this).show(getString(R.string.custom_at_least_select_a_room));
            }
        } else {
            RobotToast.getInstance(ActivityHomeS1.this).show(getString(R.string.custom_at_least_select_a_room));
        }
    }

    private void dismissCleanListDialog() {
        if (cleanListDialog != null && !isFinishing()) {
            cleanListDialog.dismiss();
        }
    }

    /**
     * 更新风量档位UI
     *
     * @param currentGear 1 一档 2 二档 3 三档
     */
    private void updateGearView(int currentGear) {
        // Greys all three gears, then lights the one given. Example: a water level of 12 reported
        // by the robot arrives here as 2. Values outside 1 to 3 leave all grey and the gear label
        // unchanged.
        firstGearText.setTextColor(getResources().getColor(R.color.text_gray));
        secondGearText.setTextColor(getResources().getColor(R.color.text_gray));
        thirdGearText.setTextColor(getResources().getColor(R.color.text_gray));
        firstGearImage.setImageResource(R.mipmap.first_gear_grey);
        secondGearImage.setImageResource(R.mipmap.second_gear_grey);
        thirdGearImage.setImageResource(R.mipmap.third_gear_grey);
        switch (currentGear) {
            case 1: {
                firstGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                gearText.setText(getResources().getString(R.string.frist_gear));
                firstGearImage.setImageResource(R.mipmap.first_gear);
            }
            break;
            case 2: {
                secondGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                gearText.setText(getResources().getString(R.string.Second_gear));
                secondGearImage.setImageResource(R.mipmap.second_gear);
            }
            break;
            case 3: {
                thirdGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                gearText.setText(getResources().getString(R.string.third_gear));
                thirdGearImage.setImageResource(R.mipmap.third_gear);
            }
            default:
        }
    }

    /**
     * 更新风量UI
     *
     * @param currentSuction 1 安静 2 标准 3 中等 4 强力
     */
    private void updateSuctionView(int currentSuction) {
        // Greys all four suction levels, then lights one. refreshPowerMode passes the reported
        // value plus 1, so the values 0 to 3 light levels 1 to 4.
        quietText.setTextColor(getResources().getColor(R.color.text_gray));
        normalText.setTextColor(getResources().getColor(R.color.text_gray));
        midText.setTextColor(getResources().getColor(R.color.text_gray));
        strongText.setTextColor(getResources().getColor(R.color.text_gray));
        suctionQuietImage.setImageResource(R.mipmap.sution_quiet_grey);
        suctionNormalImage.setImageResource(R.mipmap.home_normal_grey);
        suctionMidImage.setImageResource(R.mipmap.mid_range_grey);
        suctionStrongImage.setImageResource(R.mipmap.suction_strong_grey);
        switch (currentSuction) {
            case 1: {
                quietText.setTextColor(getResources().getColor(R.color.theme_blue));
                suctionQuietImage.setImageResource(R.mipmap.sution_quiet);
                suctionMoppingText.setText(getResources().getString(R.string.suction_quiet));
            }
            break;
            case 2: {
                normalText.setTextColor(getResources().getColor(R.color.theme_blue));
                suctionNormalImage.setImageResource(R.mipmap.home_normal);
                suctionMoppingText.setText(getResources().getString(R.string.home_mode_normal));
            }
            break;
            case 3: {
                midText.setTextColor(getResources().getColor(R.color.theme_blue));
                suctionMidImage.setImageResource(R.mipmap.mid_range);
                suctionMoppingText.setText(getResources().getString(R.string.mid_range));
            }
            break;
            case 4: {
                strongText.setTextColor(getResources().getColor(R.color.theme_blue));
                suctionStrongImage.setImageResource(R.mipmap.suction_strong);
                suctionMoppingText.setText(getResources().getString(R.string.suction_strong));
            }
            default:
        }
    }

    /**
     * @param currentMode 1 扫地 2 拖地 3 单次拖地
     */
    private void updateMopView(int currentMode) {
        // Greys the three mode icons, then lights one and applies its button rules.
        // refreshPowerMode passes sweep_or_mopping plus 1.
        sweepMopText.setTextColor(getResources().getColor(R.color.text_gray));
        mopText.setTextColor(getResources().getColor(R.color.text_gray));
        singleDragText.setTextColor(getResources().getColor(R.color.text_gray));
        sweepMopIcon.setImageResource(R.mipmap.mop_grey);
        mopModeIcon.setImageResource(R.mipmap.moping_grey);
        dragModeIcon.setImageResource(R.mipmap.simple_drag_grey);
        switch (currentMode) {
            case 1:
                modeText.setText(getResources().getString(R.string.sweep_floor));
                sweepMopText.setTextColor(getResources().getColor(R.color.theme_blue));
                setMopActiveUi();
                break;
            case 2:
                modeText.setText(getResources().getString(R.string.moping));
                mopText.setTextColor(getResources().getColor(R.color.theme_blue));
                setMopModeUi();
                break;
            case 3:
                modeText.setText(getResources().getString(R.string.Single_drag));
                singleDragText.setTextColor(getResources().getColor(R.color.theme_blue));
                setDeviceModeUi();
                break;
            default:
        }
    }

    /**
     * Switches the panel between normal (0) and custom (1). Entering custom cancels a pending spot
     * or area selection the same way back does, and disables both buttons. Returning to normal
     * enables them and clears the room selection. The map view is locked in both cases.
     */
    private void switchCleanMode(int select) {
        Log.i("ActHomeThreeHVNew", "切换按钮 " + select);
        selectRoomCountView.setVisibility(View.GONE);
        mapController.setViewEnabled(false);
        if (1 == select) {
            normalControlButton.setVisibility(View.GONE);
            customControlButton.setVisibility(View.VISIBLE);

            if (BottomSheetBehavior.STATE_EXPANDED == bottomSheetBehavior.getState()) {
                cleanCard.setVisibility(View.VISIBLE);
            }

            int mode = cleanMode;
            if (mode == 3) {
                edgeModeFlag = !edgeModeFlag;
                cancelGetMapTimer();
                mapController.setSelectRoomMode(false);
                spotIcon.setImageResource(R.mipmap.home_spot_new);
                areaEditLayout.setVisibility(View.VISIBLE);
                rightTouchLocked = false;
            } else if (mode == 4) {
                areaEditing = !areaEditing;
                spotLayout.setVisibility(View.VISIBLE);
                areaEditMode = false;
                editIcon.setImageResource(R.mipmap.home_edit_new);
                cancelGetMapTimer();
                mapController.setSelectRoomMode(false);
            }
            editIcon.setImageResource(R.mipmap.home_edit_gray_new);
            spotIcon.setImageResource(R.mipmap.home_spot_grey);
            editIcon.setClickable(false);
            spotIcon.setClickable(false);
            cleanActionLayout.setVisibility(View.GONE);
            cleaningStatusView.setVisibility(View.VISIBLE);
        } else {
            normalControlButton.setVisibility(View.VISIBLE);
            customControlButton.setVisibility(View.GONE);
            cleanCard.setVisibility(View.GONE);
            editIcon.setImageResource(R.mipmap.home_edit_new);
            spotIcon.setImageResource(R.mipmap.home_spot_new);
            editIcon.setClickable(true);
            spotIcon.setClickable(true);
            selectedRoomIds.clear();
        }
    }

    /**
     * With no room selected, every room in the list is selected on the map in mode 11. Otherwise
     * the selection is shown with its count.
     */
    private void refreshSelectedRooms() {
        if (this.selectedRoomIds == null || this.selectedRoomIds.size() <= 0) {
            if (this.roomBeans != null && this.roomBeans.size() > 0) {
                Set<Byte> allRoomIds = new HashSet<Byte>();

                for (int i = 0; i < this.roomBeans.size(); i++) {
                    allRoomIds.add((byte) this.roomBeans.get(i).getRoom_id());
                }

                mapController.setRoomSelection(allRoomIds, 11);
            }

            this.selectRoomCountView.setVisibility(View.GONE);
        } else {
            this.selectRoomCountView.setVisibility(View.VISIBLE);
            this.selectRoomCountText.setText(getString(R.string.selected_room_count, "" + this.selectedRoomIds.size()));
            mapController.setRoomSelection(this.selectedRoomIds, 11);
        }
    }

    private void clearRoomList() {
        roomBeans.clear();
        roomAdapter.notifyDataSetChanged();
        refreshRoomEnableState();
        selectRoomCountView.setVisibility(View.GONE);
    }

    private void refreshRoomList() {
        refreshRoomEnableState();
        roomAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the room flags before opening, so the card opens with the current enable state.
     */
    public void expandMapPanel() {
        refreshRoomEnableState();
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private static void sendDevicePreference(int cleanWay, int gearSetting) {
        Robot.getMasterRequest().setDevicePreference(AppCache.did, cleanWay, gearSetting);
    }

    /**
     * 打开房间排序
     */
    private void openRoomSort(View v) {
        // The sorted list comes back as result 4 in onActivityResult.
        Intent intent = new Intent(getApplicationContext(), CustomizeSortAct.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CustomizeMapId", mapController.getMapHeadId());
        bundle.putSerializable("CustomizeSort", (Serializable) roomBeans);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Sends mode 7 with 1, the same command as startQuickMapping and as a mode 9 start.
     */
    private void onNewMapQuicklyConfirm(View view) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
    }

    /**
     * Asks for the custom room list of the map in the last status, posted to the transmit service
     * with request id 317. The get_custom_clean push is handled by parseCustomClean.
     */
    private void sendCustomCleanRequest() {
        List<Integer> dids = new ArrayList<>();
        dids.add(AppCache.did);
        String request = new DeviceCtrl(dids, "get_custom_clean", AppCache.mCurrentMapId, 0).toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", request, 317);
    }

    private void onBackClick(View view) {
        alertDialog.dismiss();
    }

    /**
     * Needs a map. A non-idle robot is fake-paused first and the screen opens 2 s later. An idle
     * robot opens it at once.
     */
    private void confirmAndOpenRestrictArea() {
        if (1 != ActivityHomeS1.cleanAreaFlag) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
            return;
        }
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));
        if (workMode != 0) {
            new RobotThreeDialogBuilder(this).create().setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.home_map_fake_pause_tip))
                    .setPositiveButton(getString(R.string.ok), this::onSwitchClick)
                    .setNegativeButton(getString(R.string.cancel), null).show();
        } else {
            startActivity(new Intent(getApplicationContext(), ActivityRestrictArea.class));
        }
    }

    /**
     * The map reports from its own thread, so the state change is posted to the main thread.
     */
    private void updateUiLater(boolean enabled) {
        runOnUiThread(() -> setOutOfMapState(enabled));
    }
    public static int mAreaCleanFlag = -1;
    public int mMapIndex;

    private LinearLayout mapLayout;

    private boolean isShowErrorTip;
    /**
     * Adds a timestamped entry to the debug log, and does nothing when the debug panel is off.
     */
    private void appendLog(final String message) {
        if(debugText == null) return;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);//时
        int minute = calendar.get(Calendar.MINUTE);//分
        int second = calendar.get(Calendar.SECOND);//秒
        // The newest entry goes at the top. Time parts are not zero-padded, so 9:05:03 reads as
        // 9:5:3. debugLogBuilder must be set whenever debugText is.
        debugLogBuilder.insert(0,"----" + hour + ":" + minute + ":" + second + "\n" + message + "\n");
        runOnUiThread(() -> updateRoomNamesText());
    }

    /**
     * Applies the reported power, water and mode to both the buttons and the mode lists. Example:
     * power 1, water 12, mode 0 lights suction level 2, the sweep mode and gear 2, and enables
     * power entry 0 and water entry 2. Power values of 10 or more leave the power list unchanged.
     */
    private void refreshPowerMode(int powerMode,int waterLevel,int sweep_or_mopping,int mode){
        updateSuctionView(powerMode + 1);
        updateMopView(sweep_or_mopping + 1);
        updateGearView(waterLevel - 10);//水量
        Log.d("ActHomeThreeHVNew", "refreshPowerMode: ---cleanPreference  "+powerMode+" , sweep_or_mopping "+sweep_or_mopping+" , waterLevel "+waterLevel);
        int powerIndTemp = powerMode - 1;

        if (powerMode < 10){
            for (int i = 0; i < powerModes.size(); i++) {
                powerModes.get(i).setEnable(false);
            }
            // an out-of-range power index leaves the water modes untouched
            if (powerIndTemp >= powerModes.size() || powerIndTemp < 0) {
                return;
            }
            powerModes.get(powerIndTemp).setEnable(true);
        }

        int waterIndTemp = waterLevel - 10 - 1;
        for (int i = 0; i < waterModes.size(); i++) {
            waterModes.get(i).setEnable(false);
        }
        if (waterIndTemp < waterModes.size() && waterIndTemp >= 0) {
            // The water list holds the off entry at index 0, so the index is shifted by one. A
            // level of 11 enables entry 1.
            waterModes.get(waterIndTemp+1).setEnable(true);
        }
    }

    /**
     * Puts the map list into delete mode and shows the delete marks.
     */
    private void showMapList(LinearLayout contentMain,LinearLayout contentMap,View v){
        contentMain.setVisibility(View.GONE);
        contentMap.setVisibility(View.VISIBLE);
        cleanPlanAdapter.setEditMode(true);
        cleanPlanAdapter.notifyDataSetChanged(); //刷新列表，显示删除标记
    }

    /**
     * Only the off state restores the charge icon and the clean button. Turning it on changes
     * nothing visible here.
     */
    private void setEditMode(boolean editMode){
        this.editMode = editMode;
        if (!this.editMode){
            chargeIcon.setAlpha(1.0f);
            chargeIcon.setClickable(true);
            cleanLayout.setClickable(true);
        }
    }

    /**
     * The set_custom_type push that follows reloads the room data for the chosen tab.
     */
    private void setCustomizeType(int type){
        Log.d("ActHomeThreeHVNew", "setCustomizeType: "+type);
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCustomType(AppCache.did, type);
    }

    public void hideBottomSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Leaves delete mode in the map list and shows the browse footer.
     */
    private void showMainLayout(LinearLayout linearMain,LinearLayout linearMap,View view){
        linearMain.setVisibility(View.VISIBLE);
        linearMap.setVisibility(View.GONE);
        cleanPlanAdapter.setEditMode(false);
        cleanPlanAdapter.notifyDataSetChanged();
    }


    private void clearStatusIcon(String mStatusIconPath) throws Exception{
        mapController.setBackground((Drawable) null);
    }

    /**
     * 0 offers charging, 1 and 2 offer cancel, 3 shows recharging or full and locks the button, 5
     * shows charging and locks it. State 4 becomes 5 while mNewMapState is 1 and 0 otherwise.
     */
    private void setChargeButton(int status) {
        switch (status) {
            case 0:
                chargeIcon.setImageResource(R.mipmap.home_charge_three);
                chargeText.setText(getString(R.string.btn_charge_work));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1f);
                chargeText.setAlpha(1f);
                break;
            case 1:
            case 2:
                chargeIcon.setImageResource(R.mipmap.home_charge_three);
                chargeText.setText(getString(R.string.home_status_cancel_charge));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1f);
                chargeText.setAlpha(1f);
                break;
            case 3:
                chargeIcon.setImageResource(R.mipmap.home_charge_three);
                if (batteryLevel == 100){
                    chargeText.setText(getString(R.string.device_recharge_full));
                }else {
                    chargeText.setText(getString(R.string.device_recharging));
                }
                chargeLayout.setClickable(false);
                break;
            case 4:
                if(mNewMapState == 1){ //建图模式下，这种状态为正在充电
                    setChargeButton(5);
                }else setChargeButton(0);
                break;
            case 5:
                chargeText.setText(getResources().getString(R.string.home_status_charging));
                chargeLayout.setClickable(false);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the views of the listed object with the same id. The marker keeps the offset used when
     * it was added. An id not in the list is ignored.
     */
    private void updateImageViewPosition(AIObjectBean object) {
        if(aiObjectList == null || object == null){
            return ;
        }
        for (int i = 0; i < aiObjectList.size(); i++) {
            AIObjectBean obj = aiObjectList.get(i);
            if (obj.getId() == object.getId() ) {
                obj.setX(object.getX());
                obj.setY(object.getY());
                obj.getImageView().setX(object.getX());
                obj.getImageView().setY(object.getY());
                obj.getMarkerView().setX(object.getX() - (markerHeight - markerWidth)/2);
                obj.getMarkerView().setY(object.getY() - markerHeight);
                break;
            }
        }

    }

    /**
     * Fake-pauses the task, then opens the restricted-area screen 2 s later.
     */
    private void onSwitchClick(View v) {
        pauseFakeClean();
        weakHandler.postDelayed(this::startRestrictArea,2000);
    }

    private void onRefreshClick(View v) {
        onAreaCleanClick();
    }

    private void stopCurrentClean() {
        cancelGetMapTimer();
        stopClean(this);
    }

    /**
     * Flips choose for the given room and sends the whole list to the robot with its per-room
     * settings. Example: A chosen and B not, tapping B sends A 1 and B 1. Room editing is locked
     * on the map until the reply.
     */
    private void toggleRoomChoose(CustomCleanBean.RoomPerBean roomModel){
        showTimeOutLoadingDialog();
        if (roomBeans != null && roomBeans.size() > 0){
            List<RoomCleanCustomRsp.OrderCleanPlan> orderList = new ArrayList<>();
            for (int i=0;i<roomBeans.size();i++){
                RoomCleanCustomRsp.OrderCleanPlan orderCleanPlan = new RoomCleanCustomRsp.OrderCleanPlan();
                orderCleanPlan.setRoom_id(roomBeans.get(i).getRoom_id());
                orderCleanPlan.setRoom_name(roomBeans.get(i).getRoom_name());
                orderCleanPlan.setWindpower(roomBeans.get(i).getWindpower());
                orderCleanPlan.setWaterlevel(roomBeans.get(i).getWaterlevel());
                orderCleanPlan.setTwiceclean(roomBeans.get(i).getTwiceclean());
                orderCleanPlan.setSweep_mode(roomBeans.get(i).getSweep_mode());
                if (roomModel.getRoom_id() == roomBeans.get(i).getRoom_id()){
                    orderCleanPlan.setChoose(roomBeans.get(i).getChoose() == 1 ? 0:1);
                    roomBeans.get(i).setChoose(roomBeans.get(i).getChoose() == 1 ? 0:1);
                }else{
                    orderCleanPlan.setChoose(roomBeans.get(i).getChoose());
                }
                orderList.add(orderCleanPlan);
            }
            Robot.getMasterRequest().setCustomizeClean(AppCache.did,orderList, mapController.getMapHeadId(),1,0);
            mapController.setRoomEditEnabled(false);
        }
    }

    /**
     * Closes the list and asks to confirm the delete. If no row matches, selectedMapIndex keeps
     * its previous value.
     */
    private void onDeleteMapClick(LinearLayout linearMain,LinearLayout linearMap,int position){
        linearMain.setVisibility(View.VISIBLE);
        linearMap.setVisibility(View.GONE);
        cleanPlanAdapter.setEditMode(false);
        cleanPlanAdapter.notifyDataSetChanged();
        dismissMapDialog();
        // The list hands over the map head id; the reply removes that map's row.
        for (int i = 0; i < mapInfoList.size(); i++) {
            if (mapInfoList.get(i).getMapHeadId() == position) {
                selectedMapIndex = i;
            }
        }
        showDeleteMapDialog(position);
    }

    /**
     * Changing a preference during spot (3) or area (4) selection first cancels that selection
     * through the same handlers a button tap uses. The preference is sent 500 ms later.
     */
    private void setCleanPreference(int mode, int pre) {
        LogUtils.i("Robot", "setCleanPreference -> value : " + pre + ", type : " + mode);
        if (35 == workMode || 14 == workMode) {
            switch (cleanMode) {
                case 3:
                    onSpotCleanClick();
                    break;
                case 4:
                    onAreaCleanClick();
                    break;
            }
        }
        weakHandler.postDelayed(() -> sendDevicePreference(mode, pre), 500);
    }


    /**
     * Same as the two-argument form, but with the map bytes from a packet and not from the
     * controller.
     */
    private void startCleanPlanActivity(String mMapName,CleanPlanInfo.RoomCleanPlan roomCleanPlan,byte[] globalData) {
        LogUtils.i("ActHomeThreeHVNew","startCleanPlanActivity");
        Intent storeCleanPlanIntent = new Intent(mContext, ActivityCleanPlan.class);
        storeCleanPlanIntent.putExtra("map_name", mMapName);
        if (roomCleanPlan != null){
            storeCleanPlanIntent.putExtra("plan_name", roomCleanPlan.getPlanName());
            storeCleanPlanIntent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        }else{
            storeCleanPlanIntent.putExtra("plan_name", "");
            storeCleanPlanIntent.putExtra("plan_id", -1);
        }
        storeCleanPlanIntent.putExtra("global_data", globalData);
        startActivity(storeCleanPlanIntent);
    }

    private void stopCleanWithLoading() {
        showTimeOutLoadingDialog();
        cancelGetMapTimer();
        stopClean(this);
    }

    /**
     * Closes the dialog first. A position outside the list is logged and ignored.
     */
    private void onMapSelected(LinearLayout linearMain,LinearLayout linearMap,AdapterView<?> parent,View view,int position,long id){
        dismissMapDialog();
        List<CleanPlanInfo.MapInfo> mapInfos =cleanPlanAdapter.getMapInfos();
        if (mapInfos == null || position >= mapInfos.size()) {
            LogUtils.e("ActHomeThreeHVNew","onItemClick SelectMap Error ! position : " + position);
            return;
        }

        int mapHeadId = mapInfos.get(position).getMapHeadId();
        String mapName = mapInfos.get(position).getMapName();
        // In edit mode a tap opens the plans of the map named in mapText, not the tapped map.
        // Outside edit mode it asks the robot to switch to the tapped map.
        if (cleanPlanAdapter.isEditMode()) {
            linearMain.setVisibility(View.VISIBLE);
            linearMap.setVisibility(View.GONE);
            cleanPlanAdapter.setEditMode(false);
            cleanPlanAdapter.notifyDataSetChanged();
            startCleanPlanAllActivity(mapText.getText().toString(), 1);
        } else {
            showTimeOutLoadingDialog();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
        }

    }
    /**
     * Main display entry for each status's warning type and code. The pair (9, 0) leaves edit
     * tips, and (0, 0) clears faults and sets the text from workMode. Other types go to status
     * tips (3), faults (0, 1), warnings (2) or extra tips (9). Example: onCreate's (9, 1) shows
     * the connecting text.
     */
    private void showWarn(int  faultType ,int  faultTitle) {
        areaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
        cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three_last));
        LogUtils.i("ActHomeThreeHVNew","handleWarn -> type : " + faultType + ", faultCode : " + faultTitle+",mCurrentWorkStatus-->"+workMode);
        LogUtils.i("ActHomeThreeHVNew","handleWarn -> isShowErrorTip : " + isShowErrorTip);
        // isShowErrorTip stays false, so the error bar is closed at the start of every call and
        // reopened only by the handlers below.
        if (!isShowErrorTip) {
            errorLayout.setVisibility(View.GONE);
        }
        if(RobotStatus.getInstance().workMode.isCleaning()) selectRoomCountView.setVisibility(View.GONE);
        if(faultType == 9 && faultTitle == 0){//虚拟墙编辑
            if(TextUtils.equals(statusText.getText(),getString(R.string.home_area_edit_tip))
                    || TextUtils.equals(statusText.getText(), getString(R.string.home_wall_edit_tip))){//在虚拟墙/禁区编辑模式下点了清扫退出
                statusText.setText(getString(R.string.home_status_working));
                areaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
            }
            return;
        }
        if (faultType == 0 && faultTitle == 0) {//清除错误提示
            errorLayout.setVisibility(View.GONE);
            switch (workMode) {
                case 0:
                case 14:
                    statusText.setText(getString(R.string.Standby));
                    areaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
                    cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three_last));
                    break;

                case 1:
                case 6:
                case 7:
                case 30:
                case 36:
                case 25:
                    statusText.setText(getString(R.string.home_status_working));
                    areaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                    break;
                case 27:
                case 46:
                    statusText.setText(getString(R.string.home_status_pause));
                    actionText.setText(getString(R.string.home_status_continue));
                    break;
                case 45:
                    statusText.setText(getString(R.string.home_status_working));
                    break;

                case 4:
                case 31:
                    statusText.setText(getString(R.string.home_status_pause));
                    areaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                    break;
                case 5:
                case 10:
                case 11:
                case 12:
                case 13:
                case 21:
                case 26:
                case 32:
                case 38:
                // The work modes 5 to 47 listed here show the recharging text.
                case 47://导航回充
                    statusText.setText(getString(R.string.home_status_recharging));
                    break;
                default:
                    statusText.setText(getString(R.string.home_status_pause));
                    actionText.setText(getString(R.string.home_status_continue));
                    areaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                    break;
            }
            setWallWidget();
            return;
        }

        LogUtils.i("ActHomeThreeHVNew","handleWarn -> type00 : " + faultMode);
        switch (faultType){
            case 3:
                chargeLayout.setClickable(true);
                showStatusTip(faultTitle);
                break;
            case 0:
            case 1:
                LogUtils.i("ActHomeThreeHVNew","handleWarn -> type01 : " + faultMode);
                showExceptionTip(faultTitle);
                break;
            case 2:
                showWarningTip(faultTitle);
                break;
            case 9:
                showExtraTip(faultTitle);
                break;
        }
    }

    /**
     * Stores whether the drawn area lies outside the map. clickCleanButton refuses to start while
     * it is true.
     */
    private void setOutOfMapState(boolean flag) {
        faultTipShown = flag;
        if (flag){
            RobotToast.getInstance(mContext).show(getString(R.string.home_area_out_of_map));
        }
    }

    private void onAreaEditCancel(View view) {
        areaEditing = false;
    }

    private void dismissDialogs(){
        if(confirmDialog != null && confirmDialog.isShowing()) confirmDialog.dismiss();
        if(mapDialog != null && mapDialog.isShowing()) mapDialog.dismiss();
    }

    private void startRestrictArea() {
        startActivity(new Intent(getApplicationContext(),ActivityRestrictArea.class));
    }

    private boolean faultTipShown;
    /**
     * Opens the plan editor for a new plan. The memory-map preference must be on (0 blocks) and a
     * map must exist.
     */
    private void onCleanPlanAddClick(LinearLayout linearMain,LinearLayout linearMap,View view){
        if (SharedPreferenceUtil.getFromCache(mContext,"cleanRobot","historyMapEnable",1) == 0){
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        // A plan can only be added when cleanAreaFlag is 1; five plans is the upper limit.
        if (cleanAreaFlag != 1){
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (null != planAdapter.getPlans() && planAdapter.getPlans().size() >= 5){
            RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
            return;
        }
        planAdapter.setDeleteMode(false);
        linearMain.setVisibility(View.VISIBLE);
        linearMap.setVisibility(View.GONE);
        startCleanPlanActivity(mapText.getText().toString(), null);
        dismissCleanPlanDialog();
    }

    /**
     * Opens the history-map screen only while fewer than five maps are listed. A null list also
     * shows the limit toast.
     */
    private void onHistoryMapClick(LinearLayout contentMain,LinearLayout contentMap,View v){
        if (null != cleanPlanAdapter.getMapInfos() && cleanPlanAdapter.getMapInfos().size() < 5){
            contentMain.setVisibility(View.VISIBLE);
            contentMap.setVisibility(View.GONE);
            cleanPlanAdapter.setEditMode(false);
            cleanPlanAdapter.notifyDataSetChanged();
            dismissMapDialog();
            Intent intent = new Intent(mContext,ActivityHistoryMap.class);
            startActivity(intent);
        }else{
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
        }
    }

    /**
     * Cancelling the map dialog leaves delete mode and restores the browse footer.
     */
    private void onMapDialogDismiss(LinearLayout linearMain,LinearLayout linearMap,DialogInterface dialog){
        linearMain.setVisibility(View.VISIBLE);
        linearMap.setVisibility(View.GONE);
        dismissMapDialog();
        cleanPlanAdapter.setEditMode(false);
        cleanPlanAdapter.notifyDataSetChanged();
    }

    private void dismissCleanPlanDialogIfShowing() {
        if(cleanPlanDialog != null && cleanPlanDialog.isShowing()) cleanPlanDialog.dismiss();
    }

    private void startQuickMapping(View view) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
    }

    /**
     * Adds default entries for the map rooms to data, marked with material type 10, then removes
     * marked entries that repeat an existing id. Example: device rooms 1 and 2 (another material
     * type), map rooms 1, 2 and 3 give [1, 2, 1', 2', 3'] and then [1, 2, 3'].
     */
    private List<CustomCleanBean.RoomPerBean> buildRoomPlanList(List<CleanPlanInfo.CleanRoom> cleanRooms, List<CustomCleanBean.RoomPerBean> data) {
        for (int i = 0; i < cleanRooms.size(); i++) {
            CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
            roomPerBean.setRoom_id(cleanRooms.get(i).getRoomId());
            roomPerBean.setRoom_name(cleanRooms.get(i).getCleanName());
            roomPerBean.setWindpower(1);
            roomPerBean.setWaterlevel(12);
            roomPerBean.setTwiceclean(0);
            roomPerBean.setSweep_mode(1);
            roomPerBean.setChoose(0);
            roomPerBean.setSelect(0);
            roomPerBean.setMaterial_type(10);
            data.add(roomPerBean);
        }
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (i != j && data.get(i).getRoom_id() == data.get(j).getRoom_id()) {
                    if(data.get(j).getMaterial_type() == 10){
                        data.remove(data.get(j));
                    }
                }
            }
        }
        return data;
    }

    private void onAreaEditClick(View v) {
        // Area editing needs cleanAreaFlag to be 1. Otherwise only a toast is shown.
        if (1 != cleanAreaFlag) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
        }else {
            EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击设置区域编辑"));
            clickBackChargeJava(false);
            weakHandler.postDelayed(this::openRestrictArea,2000);
        }
    }


    /**
     * Mirrors the map list into AppCache.mGlobalManInfo.
     */
    @Override
    public void onMapListUpdated(List<CleanPlanInfo.MapInfo> mapInfos) {
        AppCache.mGlobalManInfo.clear();
        AppCache.mGlobalManInfo.addAll(mapInfos);
    }

    /**
     * A robot in custom mode (deviceModel 1) shows a hint instead. While mNewMapState is 1, quick
     * mapping is offered behind a second confirmation. Otherwise the user confirms a map creation
     * that will not be saved, which sends mode 0 with 1.
     */
    private void onCreateMapClick() {
        if(deviceModel == 1){
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map_m1s));
            return;
        }
        if(mNewMapState == 1){//已经是建图模式了
            new RobotThreeDialogBuilder(this).create()
                    .setMessage(getString(R.string.home_new_map_quickly))
                    .setPositiveButton(getString(R.string.home_mode_Quick_mapping),(View.OnClickListener) v -> {
                        onQuickMappingClick(v);
                    })
                    .setNegativeButton(getString(R.string.cancel),null)
                    .show();
        } else {
            new RobotThreeDialogBuilder(this).create()
                    .setMessage(getString(R.string.create_map_no_save))
                    .setPositiveButton(getString(R.string.create_map_no_save_continue), (View.OnClickListener) v -> {
                        confirmSetMode(v);
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
    }
    /**
     * Runs on an io thread. It resets the thumbnail view, shows the map head and plan in mode 0x14
     * without editing, and saves the rendered bitmap under the device and map id when it is ready.
     * The view is emitted once set up.
     */
    private void loadMapImage(GlobalView2 mGlobalMap,MemoryMap map, ObservableEmitter emitter) throws Exception {
        mGlobalMap.destroy();
        mGlobalMap.setZOrderOnTop(false);
        mGlobalMap.setCleanModeAndEdit(0x14,false);
        Log.i("ActHomeThreeHVNew", "initMapImage: "+map.getMapHeadInfo()+" , "+map.getCleanPlanInfo());
        mGlobalMap.updateMapHead(map.getMapHeadInfo());
        mGlobalMap.updateCleanPlan(map.getCleanPlanInfo());
        //刷新方法
        mGlobalMap.requestRender();
        mGlobalMap.refreshMap();
        mGlobalMap.setBitmapReadyCallbacks(object -> {
            Log.i("ActHomeThreeHVNew", "onBitmapReady: ----- "+object);
            if (object != null) {
                new ImageLoader(this).saveMemoryBitmap(AppCache.devId, map.getmMapId(), object);
            }else{
                Log.i("ActHomeThreeHVNew", "onBitmapReady: bitmap null----- "+object);
            }
        });
        emitter.onNext(mGlobalMap);
    }
    private ConstraintLayout mControlContainer;

    /**
     * clean_action of the last status. The mop dialog and the mop icon read it. It is -1 until the
     * first status.
     */
    private int lastMopValue = -1;
    private boolean mMapUpdated;
    /**
     * sweep_or_mopping of the previous status. Starting at -1 makes the first status always redraw
     * the mop icon and the hint.
     */
    private int pauseLocked = -1;
    private int lockedFlag;

    /**
     * Shows the nickname of the device whose robot id is positive and equal to AppCache.did. A
     * body that cannot be parsed is only printed.
     */
    public void onDeviceInfoReceived(int code, String res) {
        if (code == 0) {
            Gson gson = new Gson();
            try {
                DeviceInfoList infoList = gson.fromJson(res, DeviceInfoList.class);
                List<DeviceInfo> list = infoList.getResult();
                for (DeviceInfo info : list) {
                    if (info.getRobotId() > 0 && AppCache.did == info.getRobotId()) {
                        runOnUiThread(() -> showNickname(info));
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * While cleaning, the mop change is confirmed in a dialog. Otherwise preference 8 is sent with
     * the toggled value: 1 when the current value is 0, and 0 for anything else, including -1.
     */
    private void handleRetryDialog(MoppingPatternDialog moppingPatternDialog) {
        moppingPatternDialog.dismiss();
        if (RobotStatus.getInstance().workMode.isCleaning()) {
            showBreakWorkMopDialog();
        } else {
            showTimeOutLoadingDialog();
            setCleanPreference(8, 0 == lastMopValue ? 1 : 0);
        }
    }


    /**
     * Runs 1.2 s after a completed map. mMapUpdated, when set, asks for the custom room list once.
     * The controller then releases its resources.
     */
    private void checkNeedRefresh() {
        if (mMapUpdated) {
            sendCustomCleanRequest();
            mMapUpdated = false;

        }
        mapController.releaseResources();

    }


    /**
     * Runs on an io thread: clears the caches of another device, waits 2 s, then signals the main
     * thread to clear the map background.
     */
    private void loadCacheMap(ObservableEmitter<String> emitter) throws Exception {
        updateCacheMapView();
        sleepCurrentThread(2000);
        emitter.onNext("");

    }


    /**
     * Reorders the status fields for refreshStatus. By position, the names here mean:
     * moppingPatternStatus is the clean preference, cleanPlanSelection the mop type, isMop
     * sweep_or_mopping, deviceSaveMapId prefer_type, lastMopValue clean_action. moppingPhase
     * (repeat clean) is not passed on.
     */
    private void dispatchStatusUpdate(int cleanTime, int power, double cleanedArea, int chargingStatus, int currentWorkMode, int moppingPatternStatus, int moppingPhase, int waterLevel, int dustCollectionPhase, int cleanPlanSelection, int type, int faultCode, int did, int isMop, int deviceSaveMapId, int lastMopValue) {
        runOnUiThread(() -> refreshStatus(did, currentWorkMode, isMop, lastMopValue, cleanPlanSelection, waterLevel, moppingPatternStatus, chargingStatus, faultCode, type, power, dustCollectionPhase, deviceSaveMapId, cleanTime, cleanedArea));
    }
    /**
     * Applies one status for the current device, in order: mop icon and hint, map reset on a
     * cleaning start, clean-up after leaving spot or area selection, stored fields, warnings, work
     * mode, debug log, battery, modes, map polling, time and area labels, dust and station texts,
     * normal or custom mode, then the custom room refresh.
     */
    private void refreshStatus(int did, int currentWorkMode, int isMop, int lastMopValue, int cleanPlanSelection, int waterLevel, int moppingPatternStatus, int chargingStatus, int faultCode, int type, int power, int dustCollectionPhase, int deviceSaveMapId, int cleanTime, double cleanedArea) {
        Log.i("ActHomeThreeHVNew", "refreshStatus11:   "+ did +" ,AppCache.did: "+AppCache.did+",MapHeadId=="+ mapController.getMapHeadId()+",taskBaginDate=="+ mapController.getMapType());

        if (did != AppCache.did) {
            return;
        }
        LogUtils.i("ActHomeThreeHVNew", "refreshStatus -> mCurrentWorkStatus : " + workMode + ", workMode : " + currentWorkMode + ", mCurrentMode : " + cleanMode);
        // The drag-mode button is redrawn only when sweep_or_mopping or clean_action changes. Mode
        // 0 disables it. Otherwise clean_action 1 picks the y image.
        if (pauseLocked != isMop || this.lastMopValue != lastMopValue) {
            if (isMop == 0) {
                cleanActionImage.setEnabled(false);
                cleanActionImage.setImageResource(R.mipmap.img_home_mop_s_gray);
            } else {
                cleanActionImage.setEnabled(true);
                cleanActionImage.setImageResource(1 == lastMopValue ? R.mipmap.img_home_mop_y : R.mipmap.img_home_mop_s);
            }
        }
        if (hintText.getVisibility() == View.VISIBLE && pauseLocked != isMop) {
            String modeText = isMop == 0 ? "| " + getString(R.string.sweep_floor) : "| " + getString(R.string.moping);
            hintText.setText(modeText);
        }
        // A change of mode into cleaning, recharging or mode 45 schedules a map refresh.
        if (cleanState != RobotStatus.getInstance().workModeT) {
            if (RobotStatus.getInstance().workMode.isCleaning() || RobotStatus.getInstance().workMode.isRecharging() || RobotStatus.getInstance().workModeT == 45) {
                weakHandler.sendEmptyMessageDelayed(8, 500);
            }
        }
        // Going from idle or recharging into cleaning starts from an empty map, so traces of the
        // last run are not kept.
        if ((RobotStatus.getInstance().workMode.lastWorkIsIdle(cleanState) || RobotStatus.getInstance().workMode.lastWorkIsRecharging(cleanState)) && RobotStatus.getInstance().workMode.isCleaning()) {
            mapController.resetMap();
        } else {
            if (RobotStatus.getInstance().workMode.lastWorkIsIdle(cleanState) && RobotStatus.getInstance().workMode.isCleaning()) {
                if (mapController.getMapHeadId() > 0 && lastCleanPlanId > 0) {
                    if (mapController.getMapType() > 0 && lastCleanPlanId != mapController.getMapType()) {
                        mapController.resetMap();
                    }
                }
            }
        }
        // Leaving spot selection (14) removes the spot and restores both buttons and the tabs. A
        // pending room selection is dropped too.
        if (cleanState == 14 && currentWorkMode != 14) {
            if (cleanMode == 11) {
                workMode = -1;
                cleanMode = 12;
                selectedRoomIds.clear();
                selectRoomCountView.setVisibility(View.GONE);
            }
            mapController.setSelectRoomMode(false);
            mapController.clearView();
            spotIcon.setImageResource(R.mipmap.home_spot_new);
            areaEditLayout.setVisibility(View.VISIBLE);
            rightTouchLocked = false;
            editIcon.setImageResource(R.mipmap.home_edit_new);
            tabLayout.setAlpha(1);
        }
        // Leaving area selection (35) brings back the custom buttons and clears the rectangle
        // state.
        if (cleanState == 35 && currentWorkMode != 35) {
            customControlButton.setVisibility(View.VISIBLE);
            areaEditing = false;
            areaEditMode = false;
            editIcon.setImageResource(R.mipmap.home_edit_new);
            mapController.setSelectRoomMode(false);
            selectedRoomIds.clear();
            selectRoomCountView.setVisibility(View.GONE);
            tabLayout.setAlpha(1);
        }
        this.cleanPlanSelection = cleanPlanSelection;
        pauseLocked = isMop;
        lockedFlag = isMop;
        mNewMapState = chargingStatus;
        workMode = currentWorkMode;
        lastCleanPlanId = mapController.getMapType();
        cleanType = faultCode;
        this.lastMopValue = lastMopValue;
        LogUtils.i("ActHomeThreeHVNew", "refreshStatus workMode: " + currentWorkMode + " /type " + type + " /faultCode " + faultCode);

        // handleWarn runs before refreshWorkMode, so texts set by a work-mode case can replace
        // those of the warning.
        handleWarn(type, faultCode);
        setButtonEnable();
        refreshWorkMode(currentWorkMode);
        deviceTipText = "设备ID:" + did + " ," + AppCache.ctrlVersion + "\n" + "MapID:" + AppCache.mCurrentMapId + "\n工作模式:" + currentWorkMode + " ,错误码:" + faultCode + "\n电量:" + power + " ,充电状态:" + chargingStatus + "\n风机:" + moppingPatternStatus + " ,水量:" + waterLevel + ",尘盒:" + dustCollectionPhase + " ,拖布:" + cleanPlanSelection + "\n" + ",定制:" + deviceSaveMapId + "\n清扫模式:" + lockedFlag + " ,集尘状态:" + chargeStatus;
        appendLog(deviceTipText);
        updateBatteryView(chargingStatus, power, currentWorkMode);
        refreshPowerMode(moppingPatternStatus, waterLevel, isMop, lastMopValue);
        // cleanState is updated only now, so refreshWorkMode above still saw the previous mode.
        cleanState = currentWorkMode;
        long currentTimeMillis = System.currentTimeMillis();
        long difTime = (currentTimeMillis - this.lastUpdateTime);
        // The first status only records the time. After that, a mode that needs map updates asks
        // for one when more than 5000 ms have passed, for example 6 s after the last map packet.
        if (this.lastUpdateTime == 0) {
            this.lastUpdateTime = System.currentTimeMillis();
        } else {
            Log.e("ActHomeThreeHVNew", "getGlobalMapData-->>>> difTime : " + difTime + " ," + this.lastUpdateTime);
            if (isNeedGetGlobalMapData() && difTime > 5000) {
                this.lastUpdateTime = System.currentTimeMillis();
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            }
        }
        LogUtils.i("ActHomeThreeHVNew", "refreshStatus minutes: " + cleanTime + " /area " + cleanedArea);
        // Minutes are padded to two digits, so 7 shows as 07, while 0 shows as 0.
        if (cleanTime == 0) {
            timeStatusText.setText(" " + cleanTime);
        } else {
            String minuteString = String.format("%02d", cleanTime);
            timeStatusText.setText(" " + minuteString);
        }


        // cleanedArea counts hundredths. With the pattern #.0, 1234 gives 12.3, but 42 gives .4,
        // so values below 95 get a leading 0 and show 0.4.
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        String formattedArea = decimalFormat.format(0.01 * cleanedArea);
        if (cleanedArea < 95) {
            formattedArea = MessageFormat.format("0{0}", formattedArea);
            areaNumText.setText(" " + formattedArea);
        } else {
            areaNumText.setText(" " + formattedArea);
        }
        if (AppCache.deviceType == SOLID_DEVICE_THREE_20_0002) {
            if (chargeStatus == 1 || chargeStatus == 2) {
                dustImage.setImageResource(R.mipmap.home_dust_on);
                statusText.setText(getString(R.string.home_dust_ing));
            } else {
                dustImage.setImageResource(R.mipmap.home_dust_off);
            }
        }
        // The station action texts are set last and replace any other status text.
        if (RobotStatus.getInstance().station_act == 1) {
            statusText.setText(getString(R.string.home_clean_mop_title));
        } else if (RobotStatus.getInstance().station_act == 2) {
            statusText.setText(getString(R.string.home_air_dry_mop_title));
        }
        Log.i("ActHomeThreeHVNew", "refreshStatus: " + deviceModel + " /customizeType " + deviceSaveMapId);
        // A change of prefer_type checks the matching radio button, which also runs the group
        // listener and switches the panel. Any change after the first sets workMode to 0.
        if (deviceModel != deviceSaveMapId) {
            if (deviceModel != -1) {
                workMode = 0;
            }
            deviceModel = deviceSaveMapId;
            if (deviceSaveMapId == 1) {
                customModeButton.setChecked(true);
            }
            if (deviceSaveMapId == 0) {
                commonModeButton.setChecked(true);
            }
            editIcon.setImageResource(deviceSaveMapId == 0 ? R.mipmap.home_edit_new : R.mipmap.home_edit_gray_new);
            spotIcon.setImageResource(deviceSaveMapId == 0 ? R.mipmap.home_spot_new : R.mipmap.home_spot_grey);
        }
        Log.i("ActHomeThreeHVNew", "refreshStatus:  /isFirstLoadCustom " + roomListChanged);
        if (roomListChanged && mapController.getMapHeadId() != -1) {
            sendCustomCleanRequest();
            roomListChanged = false;
        }

        if (deviceModel == 1) {
            refreshRoomEnableState();
            mapController.setCustomCleanRooms(roomBeans, cleanPlanSelection);
            roomAdapter.notifyDataSetChanged();
        }
    }

    //  show dialog to confirm
    private void onQuickMappingClick(View view) {
        // Asks once more before quick mapping. OK sends mode 7 with 1.
        RobotThreeDialogBuilder robotThreeDialogBuilder = new RobotThreeDialogBuilder(this).create();
        robotThreeDialogBuilder.setTitle(getResources().getString(R.string.note))
                .setMessage(getResources().getString(R.string.home_create_map_note))
                .setPositiveButton(getString(R.string.ok), (v) -> startQuickMapping(v))
                .setNegativeButton(getString(R.string.cancel), (v) -> dismissDialog(robotThreeDialogBuilder, v))
                .show();
    }

    /**
     * Builds the room list from the saved custom list, or from defaults for the map rooms when the
     * saved list is empty. The list is then matched to the map: missing rooms are added and
     * removed rooms dropped. Names and materials are copied from the map. On the custom tab, an
     * idle robot draws the rooms and a busy one only shows them.
     */
    private void parseCustomClean(String json) {
        customCleanBean = gson.fromJson(json, CustomCleanBean.class);
        Log.i("info", "CustomCleanBeanCustomCleanBean12==" + customCleanBean.getRoomPer());
        List<CleanPlanInfo.CleanRoom> cleanRoomList = null;
        CleanPlanInfo cleanPlanInfo = mapController.getCleanPlanInfo();
        if (cleanPlanInfo != null) {
            cleanRoomList = cleanPlanInfo.getCleanRoomList();
            Log.i("info", "CustomCleanBeanCustomCleanBean12==" + cleanRoomList);

        }
        if (customCleanBean.getRoomPer() != null && customCleanBean.getRoomPer().size() >= 1) {
            roomBeans.clear();
            roomBeans.addAll(customCleanBean.getRoomPer());
        } else {
            // With neither a saved list nor map rooms, the room list is cleared on the main thread
            // and nothing more is done.
            if (cleanRoomList == null || cleanRoomList.size() == 0) {
                runOnUiThread(()->clearRoomList());
                return;
            }
            roomBeans.clear();
            roomBeans.addAll(buildRoomPerList(cleanRoomList));
        }
        if (customCleanBean.getRoomPer() != null && customCleanBean.getRoomPer().size() > 0) {
            if (cleanRoomList != null && cleanRoomList.size() > 0) {
                int size = cleanRoomList.size();
                int size1 = customCleanBean.getRoomPer().size();
                // More map rooms than saved entries adds defaults for the new ones. Fewer drops
                // saved entries whose room has gone. Equal counts keep the saved list as it is.
                if (size > size1) {
                    roomBeans.clear();
                    roomBeans.addAll(buildRoomPlanList(cleanRoomList, customCleanBean.getRoomPer()));
                }
                if (size < size1) {
                    Log.i("info", "CustomCleanBeanCustomCleanBean53==" + 111);
                    roomBeans.clear();
                    roomBeans.addAll(diffRoomPer(cleanRoomList, customCleanBean.getRoomPer()));
                }
            }
        }
        if (roomBeans != null && roomBeans.size() > 0) {
            cleanRooms.clear();
            if (cleanRoomList != null) {
                cleanRooms.addAll(cleanRoomList);
            }
            if (cleanRooms != null && cleanRooms.size() > 0) {
                for (int i = 0; i < roomBeans.size(); i++) {
                    for (CleanPlanInfo.CleanRoom room : cleanRooms) {
                        if (roomBeans.get(i).getRoom_id() == room.getRoomId()) {
                            roomBeans.get(i).setRoom_name(room.getCleanName());
                            roomBeans.get(i).setMaterial_type(room.getMaterialId());
                        }
                    }
                }
                Log.i("info", "CustomCleanBeanCustomCleanBean111==" + workMode);
                if (1 == selectMode) {
                    if (devicesIdleState(workMode)) {
                        mapController.setCustomCleanRooms(roomBeans, cleanPlanSelection);
                        mapController.setCleanMode(31, false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int count = 0;
                                for (int i1 = 0; i1 < roomBeans.size(); i1++) {
                                    if (roomBeans.get(i1).getChoose() == 1) {
                                        count = count + 1;
                                    }
                                }
                                if (count > 0) {
                                    selectRoomCountView.setVisibility(View.VISIBLE);
                                    selectRoomCountText.setText(ActivityHomeS1.this.getString(R.string.selected_room_count, "" + count));
                                } else {
                                    selectRoomCountView.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        // While a task runs, the map shows the rooms with editing on and the room
                        // card is hidden.
                        mapController.setCleanMode(31, true);
                        cleanCard.setVisibility(View.GONE);
                    }
                }

            }
            runOnUiThread(()->refreshRoomList());
        } else {
            runOnUiThread(()->clearSelectedRooms());
        }
    }


    /**
     * Leaves delete mode and shows the browse footer.
     */
    private void showPlanList(LinearLayout loadingLayout, LinearLayout contentLayout, View isFastClick) {
        planAdapter.setDeleteMode(false);
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        planAdapter.notifyDataSetChanged();
    }

    /**
     * Sends mode 0 with 1, the same command as a whole-house start.
     */
    private void confirmSetMode(View v0) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, 0, 1);
    }


    /**
     * Default entries for the given rooms: power 1, water 12, no second pass, sweep mode 1, not
     * chosen. No material type is set here.
     */
    private List<CustomCleanBean.RoomPerBean> buildRoomPerList(List<CleanPlanInfo.CleanRoom> cleanRoomList) {
        List<CustomCleanBean.RoomPerBean> roomPer = new ArrayList<>();
        for (int i = 0; i < cleanRoomList.size(); i++) {
            CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
            roomPerBean.setRoom_id(cleanRoomList.get(i).getRoomId());
            roomPerBean.setRoom_name(cleanRoomList.get(i).getCleanName());
            roomPerBean.setWindpower(1);
            roomPerBean.setWaterlevel(12);
            roomPerBean.setTwiceclean(0);
            roomPerBean.setSweep_mode(1);
            roomPerBean.setChoose(0);
            roomPerBean.setSelect(0);
            roomPer.add(roomPerBean);
        }
        return roomPer;
    }

    /**
     * Shows the delete footer, closes the plan list and asks to confirm deleting the plan with the
     * value handed over.
     */
    private void showDeleteDialog(LinearLayout loadingLayout, LinearLayout contentLayout, int position) {
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        planAdapter.setDeleteMode(true);
        planAdapter.notifyDataSetChanged();
        dismissCleanPlanDialog();
        showDeletePlanDialog(position);
    }

    /**
     * In delete mode the title opens the all-rooms plan editor (mode 2). Otherwise it selects plan
     * 1 on the current map with an 8 s loading timeout.
     */
    private void onPlanAllClick(LinearLayout loadingLayout, LinearLayout contentLayout, View view) {
        if (planAdapter.isDeleteMode()) {
            planAdapter.setDeleteMode(false);
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            startCleanPlanAllActivity(mapText.getText().toString(), 2);
            dismissCleanPlanDialog();
        } else {
            showLoadingDialog();
            int delay = 8000;
            weakHandler.sendEmptyMessageDelayed(0, delay);
            int mapId = mapController.getMapHeadId();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 1, 1);
        }
    }

    /**
     * In delete mode a row opens that plan in the editor. Otherwise the plan is selected on the
     * current map with operation 1.
     */
    private void onPlanItemClick(LinearLayout loadingLayout, LinearLayout contentLayout, AdapterView<?> parent, View view, int position, long id) {
        LogUtils.i("ActHomeThreeHVNew", "onItemClick : " + position);
        if (planAdapter.isDeleteMode()) {
            planAdapter.setDeleteMode(false);
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            CleanPlanInfo.RoomCleanPlan plan = planAdapter.getPlans().get(position);
            startCleanPlanActivity(mapText.getText().toString(), plan);
            dismissCleanPlanDialog();
        } else {
            showLoadingDialog();
            int delay = 8000;
            weakHandler.sendEmptyMessageDelayed(0, delay);
            int mapId = mapController.getMapHeadId();
            CleanPlanInfo.RoomCleanPlan plan = planAdapter.getPlans().get(position);
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, plan.getRoomCleanPlanId(), 1);
        }
    }

    private void onPlanDismiss(LinearLayout loadingLayout, LinearLayout contentLayout, DialogInterface dialog) {
        planAdapter.setDeleteMode(false);
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        dismissCleanPlanDialog();
    }

    private static void dismissDialog(RobotThreeDialogBuilder mapDeleteDialog,View view){
        mapDeleteDialog.dismiss();
    }


    /**
     * The OK button of the fake-pause prompt in clickAreaCleanButton.
     */
    private void onViewClick(View v0) {
        pauseFakeClean();
    }


    //ai marker
    private void handleObjectTap(AIObjectBean object, View view) {
        // Copies the reviewed state from the listed object with the same id before opening the
        // confirmation screen, so the screen shows an object as reviewed even when the tapped bean
        // was not updated.
        for (int i = 0; i < aiObjectList.size(); i++) {
            Log.i("ActHomeThreeHVNew", "onClick: ---" + aiObjectList.get(i));
            if (aiObjectList.get(i).getId() == object.getId()) {
                if (aiObjectList.get(i).getConfirm() == 1) {
                    object.setConfirm(1);
                }
            }
        }
        onObjectClick(object);
    }

    private void setWallVisibility() {
    }


    // Removes from roomPer the rooms that are no longer in cleanRoomList.
    private List<CustomCleanBean.RoomPerBean> diffRoomPer(List<CleanPlanInfo.CleanRoom> cleanRoomList, List<CustomCleanBean.RoomPerBean> roomPer) {
        // Example: saved rooms {1, 2, 5} and map rooms {1, 2} leave diff = {5}, so room 5 is
        // removed and {1, 2} is returned. roomPer itself is changed and returned.
        List<CustomCleanBean.RoomPerBean> diff = new ArrayList<>();
        diff.addAll(roomPer);
        for (int i = 0; i < roomPer.size(); i++) {
            for (int i1 = 0; i1 < cleanRoomList.size(); i1++) {
                if (cleanRoomList.get(i1).getRoomId() == roomPer.get(i).getRoom_id()) {
                    if (diff.contains(roomPer.get(i))){
                        diff.remove(roomPer.get(i));
                    }

                }
            }
        }
        for (int i = 0; i < diff.size(); i++) {
            for (int i1 = 0; i1 < roomPer.size(); i1++) {
                if (roomPer.get(i1).getRoom_id() == diff.get(i).getRoom_id()) {
                    if (roomPer.contains(diff.get(i))){
                        roomPer.remove(diff.get(i));
                    }
                }
            }
        }

        return roomPer;
    }

    /**
     * A tap on a room's check box toggles it on the robot, with repeated fast taps ignored. A tap
     * on the row opens the customize screen with the room lists, which are attached only when
     * non-empty.
     */
    @Override
    public void onRoomAction(CustomCleanBean.RoomPerBean room, int position, int actionId) {
        if (R.id.cl_item_check_customize_adp == actionId) {
            if (isFastClick()) {
                return;
            }
            toggleRoomChoose(room);

        } else if (R.id.cl_item_customize_adp == actionId) {
            Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
            Bundle bundle = new Bundle();
            int mapId = mapController.getMapHeadId();
            bundle.putInt("CustomizeMapId", mapId);
            bundle.putInt("CustomizeRoomId", room.getRoom_id());
            if (roomBeans != null && roomBeans.size() > 0) {
                bundle.putSerializable("CustomizeCleanA", (Serializable) roomBeans);
            }
            if (mapController.getCleanPlanInfo() != null) {
                if (mapController.getCleanPlanInfo().getCleanRoomList() != null && mapController.getCleanPlanInfo().getCleanRoomList().size() > 0) {
                    bundle.putSerializable("CustomizeCleanB", (Serializable) mapController.getCleanPlanInfo().getCleanRoomList());
                }
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Shows the nickname in the title, replacing the alias set in onResume.
     */
    private void showNickname(DeviceInfo deviceInfo) {
        mapTextView.setText(deviceInfo.getNickname());
    }


    private static void hideDust(int currentDustMode) {
    }

    @Override
    public void clickRoomRect(int[] points, byte roomId, int type) {
    }

    @Override
    public void onNetChange(int netMobile) {
    }

    @Override
    public void onRoomEnableNotInfo() {
    }
}
