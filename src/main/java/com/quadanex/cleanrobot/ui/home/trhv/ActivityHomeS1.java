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
import com.quadanex.cleanrobot.view.SegmentedGroup;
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
import adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;

import app.mapapi.RobotMapApi;

public class ActivityHomeS1 extends BaseActivity implements NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener, CustomCleanAdapter.RoomActionListener, RobotMapApi.MapListCallback {
    /**
     * Static, so the value is shared by every instance and survives recreation of this screen.
     */
    public static int currentMap = -1;
    /**
     * Area and spot cleaning refuse to start unless this is 1.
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
    private boolean mapSaving;
    private TelleZoPagerAdapter mapPagerAdapter;
    private ImageView suctionStrongImage;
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
    private TextView titleText;
    private LinearLayout debugRoot;
    private TextView debugText;
    private ImageView backImage;
    private ImageView settingImage;
    private boolean pausedByFakePause;
    private TextView debugText2;
    private ImageView moreImage;
    private boolean areaCleanPending;
    private Button cleanButton;
    private boolean isModeLocked;
    private Button chargeButton;
    private boolean statusRequested;
    private TextView firstGearText;
    private ImageView cleanActionImage;
    private boolean isResumed;
    private TextView secondGearText;
    private ImageView chargeActionImage;
    private String currentMapId;
    private TextView thirdGearText;
    private View controlLayout;
    private int memoryMapCount;
    private TextView normalText;
    private View dividerView;
    private int memoryMapIndex;
    private TextView quietText;
    private ImageView mapPreviewImage;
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
    /**
     * Cleared on entering room-select mode and on message 1; an empty set makes mode 11 fall back
     * to 12.
     */
    private Set<Byte> selectedRoomIds;
    private int cleanPlanSelection;
    private TextView areaStatusText;
    private Set<Byte> editedRoomIds;
    private View adjustView;
    private CleanPlanAdapter cleanPlanAdapter;
    private MapListAdapter planAdapter;
    private Dialog mapDialog;
    private AiObjectInfo aiObjectInfo;
    private TextView areaNumText;
    public int cleanType;
    private Dialog confirmDialog;
    private Dialog telleZoDialog;
    private int quietStart;
    private LinearLayout mopLayout;
    private Dialog loadingDialog;
    private LinearLayout roomTab;
    private View titleBar;
    private boolean mapUpdated;
    private LinearLayout areaTab;
    private TextView chargeText;
    private ImageView batteryChargeIcon;
    private Timer mapTimer;
    private LinearLayout planLayout;
    private TextView bannerText;
    private ImageView arrowImage;
    private TimerTask mapTimerTask;
    private TabLayout tablayout;
    private StringBuilder debugBuilder;
    private TextView deviceNameText;
    private NetChangeBroadcast netChangeReceiver;
    SegmentedGroup modeGroup;
    private StringBuilder debugBuilder2;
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
    private ConstraintLayout bottomPanel;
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
    private LinearLayout edgeButtonLayout;
    private ImageView completeImage;
    private boolean areaEditLayout;
    private ImageView spotIcon;
    private LinearLayout cleanButtonLayout;
    private ImageView editIcon;
    private String mapName;
    private TextView actionText;
    private LinearLayout stopButtonLayout;
    private CustomCleanAdapter customCleanAdapter;
    private FrameLayout mapFrame;
    private LinearLayout spotButtonLayout;
    private List<CustomCleanBean.RoomPerBean> roomPerBeanList;
    private int areaEditor;
    private FrameLayout objectContainer;
    private LinearLayout chargeLayout;
    private List<CleanPlanInfo.CleanRoom> cleanRoomList;
    private View areaEditPop;
    private LinearLayout dropLayout;
    private LinearLayout dragButtonLayout;
    private CustomCleanBean customCleanBean;
    private TextView mapTextView;
    private RelativeLayout customLayout;
    private LinearLayout mopButtonLayout;
    private boolean edgeModeFlag;
    private RelativeLayout debugLayout;
    private LinearLayout midRangeLayout;
    private int selectMode;
    private int restrictedArea;
    private RelativeLayout areaLayout;
    private ImageView mopLogoIcon;
    private AppBarLayout appBarLayout;
    /**
     * -1 means no status is known yet.
     */
    private int mCurrentWorkStatus = -1;
    private int mCurrentMode = 12;
    private int cleanModeBackup = 12;
    public int sweepStatus = 0;
    public int workStatus = -1;
    private int selectedMapIndex = 0;
    private int errorCode = -1;
    private int lastDeviceId = -1;
    private int playState = 0;
    private ArrayList<MemoryMap> memoryMapList = new ArrayList<>();
    /**
     * Copied when the activity is created; later changes to AppCache.devsn are not seen.
     */
    private String deviceSn = AppCache.devsn;
    private int objectListState = 0;
    private long updateTimer = 0L;
    private boolean memoryMapEnabled = true;
    private Gson gson = new Gson();
    private int lastCleanPlanId = -1;
    private final WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Message codes: 0 is the loading timeout. 1 and 8 request the map again and reattach
            // the binary listener, and 1 also drops the room selection. 2 refreshes the pager, 3
            // shows a Bitmap, 5 and 15 are the lock keep-alives, and 7 builds a map image. 21 sets
            // the device time, 117 reloads data, and 118 polls the device list.
            switch (message.what) {
                case 0:
                    // loading timed out
                    LogUtils.i("ActHomeThreeHVNew", "handleMessage : MSG_TIME_OUT");
                    ActivityHomeS1.this.weakHandler.removeMessages(0);
                    ActivityHomeS1.this.dismissLoadingDialog();
                    break;
                case 1:
                    ActivityHomeS1.this.getGlobalMapDataJava(RobotMapApi.globalMapType);
                    Robot.getMasterRequest().setOnBinaryDataListener(ActivityHomeS1.this);
                    // The set is not created at its declaration, so it may still be null here.
                    if (ActivityHomeS1.this.selectedRoomIds != null) {
                        ActivityHomeS1.this.selectedRoomIds.clear();
                    }
                    break;
                case 2:
                    LogUtils.i("ActHomeThreeHVNew", "handleMessage : MSG_NOTIFY");
                    // Dropping queued duplicates collapses a burst of notify requests into one
                    // refresh.
                    ActivityHomeS1.this.weakHandler.removeMessages(2);
                    if (ActivityHomeS1.this.mapPagerAdapter != null) {
                        ActivityHomeS1.this.mapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    if (ActivityHomeS1.this.mapPreviewImage != null) {
                        if (!ActivityHomeS1.this.mapPreviewImage.isShown()) {
                            ActivityHomeS1.this.mapPreviewImage.setVisibility(0);
                        }
                        // obj must be a Bitmap, or the cast throws.
                        ActivityHomeS1.this.mapPreviewImage.setImageBitmap((Bitmap) message.obj);
                    }
                    break;
                case 5:
                    // keep the device lock alive every 3 seconds
                    ActivityHomeS1.this.lockAtDeviceJava(true, AppCache.did);
                    // Removing any queued copy before reposting keeps exactly one pending
                    // keep-alive, so repeated sends never double the rate.
                    if (ActivityHomeS1.this.weakHandler.hasMessages(5)) {
                        ActivityHomeS1.this.weakHandler.removeMessages(5);
                    }
                    ActivityHomeS1.this.weakHandler.sendEmptyMessageDelayed(5, 3000L);
                    break;
                case 7:
                    // obj must be a MemoryMap, or the cast throws.
                    ActivityHomeS1.this.initMapImage(ActivityHomeS1.this.mapFrame, (MemoryMap) message.obj);
                    break;
                case 8:
                    ActivityHomeS1.this.getGlobalMapDataJava(RobotMapApi.globalMapType);
                    Robot.getMasterRequest().setOnBinaryDataListener(ActivityHomeS1.this);
                    break;
                case 15:
                    // keep the device lock alive every minute
                    ActivityHomeS1.this.lockAtDeviceJava(true, AppCache.did);
                    // Same single-pending rule as message 5.
                    if (ActivityHomeS1.this.weakHandler.hasMessages(15)) {
                        ActivityHomeS1.this.weakHandler.removeMessages(15);
                    }
                    ActivityHomeS1.this.weakHandler.sendEmptyMessageDelayed(15, 60000L);
                    break;
                case 21:
                    Robot.getMasterRequest().setDeviceTime(AppCache.did);
                    break;
                case 117:
                    ActivityHomeS1.this.initData();
                    break;
                case 118:
                    // poll the device list every 3 seconds
                    ActivityHomeS1.this.getDeviceListJava();
                    // Same single-pending rule; the poll continues until message 118 is removed
                    // elsewhere.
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
    private int sweepModeIndex = 2;
    private boolean rightTouchLocked = false;
    private boolean areaEditMode = false;
    private boolean canGoBackCharge = true;
    private boolean dataReady = true;
    private int customStep = 0;
    private int pendingIndex = -1;
    private int mapEditState = 0;
    private List<Disposable> disposables = new ArrayList<>();
    int quietModeState = 0;
    private List<AIObjectBean> aiObjectBeanList = new ArrayList<>();
    private int markerWidth = 50;
    private int markerHeight = 100;
    String password = "123456";
    private int retryCount = 0;
    private int retryIndex = 0;
    private int maxRetryCount = 3;
    private boolean retryEnabled = true;

    /**
     * The status text only changes when "result" is the boolean false.
     */
    private void checkRobotOfflineAndChangeState(String response) {
        try {
            // A numeric result ends the check with no change. Malformed JSON or a missing "result"
            // fails both parses and is ignored.
            new JsonParser().parse(response).getAsJsonObject().get("result").getAsInt();
        } catch (Exception e) {
            // a non-numeric result is a boolean; false means the robot is offline
            try {
                if (!new JsonParser().parse(response).getAsJsonObject().get("result").getAsBoolean()) {
                    // statusText is null until the views are bound.
                    if (statusText != null) {
                        statusText.setText(getString(R.string.home_status_offline));
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Area cleaning only proceeds when cleanAreaFlag is 1. Running statuses 14, 7, 9 and 12 are
     * stopped before the mode switches to 4.
     */
    private void clickAreaCleanButton() {
        LogUtils.i("ActHomeThreeHVNew", "clickAreaCleanButton--->mCurrentWorkStatus==" + mCurrentWorkStatus);
        areaCleanClicked = true;
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (cleanAreaFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        int status = mCurrentWorkStatus;
        if (status == 14 || status == 7 || status == 9 || status == 12) {
            stopClean(this);
        }
        areaCleanPending = true;
        mCurrentMode = 4;
        status = mCurrentWorkStatus;
        // The dialog does not block: the loading dialog, map request and area edit below run
        // whatever the user answers.
        if (status == 30) {
            pausedByFakePause = true;
            new RobotThreeDialogBuilder(this).builder().setTitle(getString(R.string.note))
                    .setMsg(getString(R.string.home_map_fake_pause_tip))
                    .setPositiveButton(getString(R.string.ok), view -> onFakePauseConfirm(view))
                    .setNegativeButton(getString(R.string.cancel), null).show();
        } else {
            // Statuses 31 and 35 go straight to the edit layout and return, so no map is requested
            // and no timeout is armed.
            if (status == 31 || status == 35) {
                showEditLayout();
                pausedByFakePause = false;
                return;
            }
            pausedByFakePause = false;
        }
        // The map view mode is only switched while mapEditState is 0, but mCurrentMode is set to 4
        // either way.
        if (mapEditState == 0) {
            mapController.setMode(4, false);
        }
        // Marks the work status unknown until the robot reports again.
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        // If nothing dismisses the loading dialog first, message 0 closes it after 8 s.
        weakHandler.sendEmptyMessageDelayed(0, 8000L);
        // Both tasks are posted with the same 1 s delay, and a Handler runs equal-time tasks in
        // posting order. The map request therefore always goes out before enterAreaEdit.
        weakHandler.postDelayed(() -> getGlobalMapDataJava(2), 1000L);
        weakHandler.postDelayed(() -> enterAreaEdit(), 1000L);
    }

    /**
     * enabled is sent as 1 or 0 with clean mode 3, and the map then drops into room-select mode.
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
     * modes are decided by mCurrentWorkStatus, and playState is only consulted when the status is
     * none of those listed.
     */
    private void clickCleanButton() {
        if (areaOutOfMap) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_area_out_of_map));
            return;
        }
        // selectedRoomIds must be non-null by now; a null set throws here.
        int size = selectedRoomIds.size();
        // Room mode 11 with no rooms picked falls back to mode 12, so an empty selection still
        // starts a clean in mode 12 instead of an empty room clean.
        if (mCurrentMode == 11 && size < 1) {
            mCurrentMode = 12;
        }
        LogUtils.d("ActHomeThreeHVNew", "TTT_mCurrentMode---->" + mCurrentMode + ",mCurrentWorkStatus--->" + mCurrentWorkStatus);
        weakHandler.sendEmptyMessageDelayed(8, 500L);
        int mode = mCurrentMode;
        if (mode != 12 && mode != 13 && mode != 3 && mode != 1 && mode != 2 && mode != 4) {
            // playState 0 and 4 start, 2 pauses, and any other value stops.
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
            int status = mCurrentWorkStatus;
            // Statuses 0, 14, 35, 4, 37, 9, 27 and 31 start, 6 stops, and 1, 7, 36, 30 and 25
            // pause.
            if (status != 0 && status != 14 && status != 35 && status != 4 && status != 37 && status != 9 && status != 27 && status != 31) {
                if (status == 6) {
                    stopClean(this);
                } else if (status != 1 && status != 7 && status != 36 && status != 30 && status != 25) {
                    // Unlike the branch above, playState 4 here stops instead of starting.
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
     * Switches to room mode 11 and makes rooms selectable. Any earlier selection is cleared after
     * the rooms are refreshed.
     */
    private void clickRoomSelectButton() {
        LogUtils.i("ActHomeThreeHVNew", "clickRoomSelectButton");
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (mapState != 0) {
            selectedRoomIds.size();
        }
        mCurrentMode = 11;
        if (mapEditState == 0) {
            mapController.setMode(11, false);
        }
        mapController.setRoomSelectMode(true);
        mapController.setRoomTouchable(true);
        mapController.refreshRooms();
        selectedRoomIds.clear();
    }

    /**
     * Spot cleaning needs cleanAreaFlag 1. Any status other than 0 is stopped first.
     */
    private void clickSpotCleanButton() {
        LogUtils.i("ActHomeThreeHVNew", "clickSpotCleanButton");
        if (cleanAreaFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        showLoadingDialog();
        if (mCurrentWorkStatus != 0) {
            stopClean(mContext);
        }
        mCurrentWorkStatus = -1;
        weakHandler.sendEmptyMessageDelayed(0, 8000L);
        // Map type 3 is requested at 500 ms so that it goes out before the spot area is shown at
        // 1000 ms.
        weakHandler.postDelayed(() -> getGlobalMapDataJava(3), 500L);
        weakHandler.postDelayed(() -> {
            // Uses whatever mCurrentMode holds at that moment, not a fixed spot mode.
            mapController.setMode(mCurrentMode, true);
            mapController.showSpotArea();
        }, 1000L);
        setSpotDetectListener();
    }

    /**
     * Hops to the UI thread, so this may be called from network callbacks.
     */
    private void dismissMapDialog() {
        runOnUiThread(() -> hideMapDialog());
    }

    private void dismissTelleZoDialog() {
        runOnUiThread(() -> hideTelleZoDialog());
    }

    /**
     * Replies for any device other than AppCache.did are ignored. Malformed JSON or missing fields
     * are only logged.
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
            // deviceTime is in seconds, and multiplying by 1000L makes the product a long. For
            // example, 3,000,000 s becomes 3,000,000,000 ms, which is past the int maximum of
            // 2,147,483,647.
            Log.i("ActHomeThreeHVNew", "getDeviceTimeResponseJava: " + simpleDateFormat.format(new Date(asInt2 * 1000L)));
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    /**
     * Every map request goes through here. Types used in this class are 2 for area, 3 for spot,
     * and RobotMapApi.globalMapType.
     */
    private void getGlobalMapDataJava(int type) {
        Log.i("ActHomeThreeHVNew", "getGlobalMapData: ------->>> " + type);
        Robot.getMasterRequest().getGlobalMapData(type, AppCache.did);
    }

    /**
     * Fields are read in order, and a missing key makes get() return null, which throws. For
     * example, without "newVersion" the AppCache versions are already set but nothing is saved to
     * the cache.
     */
    private void getUpgradePacketInfoResponseJava(String str) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(str).getAsJsonObject();

            String systemVersion = jsonObject.get("systemVersion").getAsString();
            // RobotStatus keeps its previous version when the reply carries an empty string, while
            // AppCache takes the value unconditionally.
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
     * Always dismisses the loading dialog on the UI thread. Code 6 also cancels the timeout and
     * closes this screen, 20 and 23 start their own flows, and other codes do nothing further.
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
     * Warnings from background callbacks are shown on the UI thread.
     */
    private void handleWarn(int code, int value) {
        runOnUiThread(() -> showWarn(code, value));
    }

    /**
     * Builds the plan-list dialog. The edit and control layouts are handed to every handler.
     */
    private void initCleanPlanDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = (ListView) inflate.findViewById(R.id.dialog_clean_list);
        cleanPlanTitle = (TextView) inflate.findViewById(R.id.dialog_clean_all_text);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.dialog_clean_layout);
        LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.home_clean_edit_layout);
        LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout linearLayout4 = (LinearLayout) inflate.findViewById(R.id.home_clean_add_layout);
        LinearLayout linearLayout5 = (LinearLayout) inflate.findViewById(R.id.home_clean_done_layout);
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        // The width comes from the dimension resource; -2 is WRAP_CONTENT height.
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(dimensionPixelOffset, -2));
        this.planAdapter = new MapListAdapter(this);
        this.planAdapter.setDeleteListener(i -> ActivityHomeS1.this.showDeleteDialog(linearLayout2, linearLayout3, i));
        listView.setAdapter(this.planAdapter);
        this.cleanPlanTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityHomeS1.this.onPlanAllClick(linearLayout2, linearLayout3, view);
            }
        });
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityHomeS1.this.onEditLayoutClick(linearLayout2, linearLayout3, view);
            }
        });
        linearLayout4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityHomeS1.this.onCleanPlanAddClick(linearLayout2, linearLayout3, view);
            }
        });
        linearLayout5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityHomeS1.this.showPlanList(linearLayout2, linearLayout3, view);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                ActivityHomeS1.this.onPlanItemClick(linearLayout2, linearLayout3, adapterView, view, i, j);
            }
        });
        this.loadingDialog = new Dialog(this, R.style.AlertDialogStyle);
        this.loadingDialog.setContentView(inflate);
        // Both outside touch and back cancel the dialog, and either one runs onPlanDismiss.
        this.loadingDialog.setCanceledOnTouchOutside(true);
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                ActivityHomeS1.this.onPlanDismiss(linearLayout2, linearLayout3, dialogInterface);
            }
        });
    }
}
