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
import mapadapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;
import app.mapapi.RobotMapApi;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback
        , RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener, RoomCleanAdapter.RoomClickListener {
    private static final int TYPE_USER = 2;
    private static final int TYPE_USER_SHOW = 3;

    private static final float DELAY_TIME = 2f;
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_NOTIFY = 2;
    private static final int MSG_SYNC_LOCATION = 5;
    private static final int MSG_MAP_DECODE_FINISH = 7;
    private static final int REQUEST_SAVE = 3;
    private static final int MSG_SET_VOICE = 21;
    private static final int REQUEST_GET_NEW_MAP = 1;

    private static final int MODE_SPOT_CLEAN = 3;
    private static final int MODE_AREA_CLEAN = 4;
    private static final int MODE_ROOM_CLEAN = 11;
    private static final int MAMODE = 12;

    private static final String TAG = "ActHomeThreeHVNew";
    public static int chargeStatus = -1;
    public static int areaCleanFlag = -1;
    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private LinearLayout buttonBarLayout;
    private TextView titleText;
    private AppBarLayout appBarLayout;
    private int currentMapId;
    private ImageView backIcon;
    private BottomSheetBehavior bottomSheetBehavior;
    private RelativeLayout dialogLayout;
    private ImageView rightIcon;
    private int lastModeIndex;
    private RelativeLayout bottomLayout;
    private ImageView backIcon2;
    private TextView titleText2;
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
    private ImageView homeLocationImage;
    private ImageView areaSelectImage;
    private ImageView homeSettingImage;
    private Button actionButton;
    private ImageView firstGearImage;
    private TextView emptyHint;
    private Button editButton;
    private ImageView secondGearImage;
    private TextView aliasText;
    private ImageView thirdGearImage;
    private TextView statusText;
    private ImageView deleteImage;
    private TextView hintText;
    private ImageView strongWindImage;
    private TextView gearText;
    private ImageView normalWindImage;
    private boolean startCleanPending;
    private TextView cleanTimeText;
    private ImageView midWindImage;
    private boolean areaSelectionActive;
    private TextView batteryText;
    private ImageView quietWindImage;
    private boolean initialized;
    private TextView remainTimeText;
    private LinearLayout pagerContainer;
    private boolean debugFlag;
    private TextView cleanAreaText;
    private LinearLayout mapListContainer;
    private String lastStatusJson;
    private TextView cleanStatusText;
    private LinearLayout chargeLayout;
    private boolean roomInfoPending;
    private int restrictedAreaId;
    private LinearLayout areaLayout;
    private boolean saveMapPending;
    private View bottomBarView;
    private ImageView mDustButton;
    private boolean suppressUi;
    private ImageView mapPreviewImage;
    private TextView selectionHintText;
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
    private boolean spotEnabled;
    private LinearLayout powerLayout;
    private Dialog moreMapDialog;
    private LinearLayout pointLayout;
    private boolean waitingForPlanMap;
    private ImageView editImage;
    private Dialog telleZoDialog;
    private LinearLayout cleanPanelLayout;
    private boolean deleteMapPending;
    private ImageView areaAddImage;
    private Dialog exitDialog;
    private TabLayout modeTabLayout;
    private boolean selfChecking;
    private TextView allText;
    private Dialog tipDialog;
    private ConstraintLayout rootLayout;
    private boolean firstStartDevice;
    private TextView strongText;
    private boolean faultPending;
    private RelativeLayout areaEditLayout;
    private String pendingPlanName;
    private ImageView homeImage;
    private Timer refreshTimer;
    private RelativeLayout noMapLayout;
    private ImageView faultImage;
    private TimerTask refreshTask;
    private RecyclerView roomCleanRecyclerView;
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
    private Map<Integer, Integer> modeIndexMap;
    private CustomCleanBean customCleanData;
    private FrameLayout mapContainer;
    private LinearLayout cleanModeContainer;
    private LinearLayout areaPanel;
    private LinearLayout addAreaPanel;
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
    private TelleZoPagerAdapter mapAdapter2;
    private LinearLayout confirmAreaLayout;
    private TextView debugScrollText;
    private int workStatus = -1;
    private int currentMode = MAMODE;
    private int defaultMode = MAMODE;
    public int faultCode = 0;
    private int selectedMapIndex = 0;
    private int backChargeCode = -1;
    private int lastDeviceId = -1;
    private int playState = 0;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    private String deviceSn = AppCache.devsn;
    private int objectListState = 0;
    private long lastMapRequestTime = 0L;
    private boolean firstResumeFlag = true;
    private Gson gson = new Gson();
    /**
     * One handler serves every message code below, so the MSG_ and REQUEST_ values must stay
     * distinct from each other.
     */
    private final WeakHandler handler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SYNC_LOCATION: //同步定位
                    // Re-arms itself every 3 s and keeps running until MSG_SYNC_LOCATION is
                    // removed elsewhere. Pending copies are dropped first so only one is ever
                    // queued.
                    lockAtDeviceJava(true, AppCache.did);
                    if (handler.hasMessages(MSG_SYNC_LOCATION)) {
                        handler.removeMessages(MSG_SYNC_LOCATION);
                    }
                    handler.sendEmptyMessageDelayed(MSG_SYNC_LOCATION, 3 * 1000);
                    break;
                case MSG_NOTIFY:
                    LogUtils.i(TAG, "handleMessage : MSG_NOTIFY");
                    // Drops any MSG_NOTIFY still queued, so a burst of notifies causes only one
                    // adapter refresh.
                    handler.removeMessages(MSG_NOTIFY);
                    if (mapAdapter2 != null) {
                        mapAdapter2.notifyDataSetChanged();
                    }
                    break;
                case MSG_TIME_OUT: //读取数据超时
                    LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                    // Drops any later timeout still queued, so a single timeout closes the loading
                    // dialog only once.
                    handler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                case REQUEST_GET_NEW_MAP: //再次获得地图数据
                    getGlobalMapDataJava(RobotMapApi.DEFAULT_VALUE);
                    // The listener is set again with each new map request so binary map data
                    // reaches this activity.
                    Robot.getMasterRequest().setOnBinaryDataListener(ActivityHomeThreeHVNew.this);
                    // Room ids picked on the old map may not match the new one, so the selection
                    // is reset.
                    if (selectedRoomIds != null) {
                        selectedRoomIds.clear();
                    }
                    break;
                case MSG_SET_VOICE:
                    List<Integer> devices = new ArrayList<>();
                    devices.add(AppCache.did);
                    int voiceLangId = getAppLanguage();
                    Robot.getMasterRequest().setDeviceVoice(devices, voiceLangId, false);
                    Robot.getMasterRequest().setDeviceTime(AppCache.did);   // 设置机器的时间
                    break;
                case MSG_MAP_DECODE_FINISH:
                    // The sender must put a MemoryMap in msg.obj; any other type throws
                    // ClassCastException here.
                    initMapImage(mapFrame, (MemoryMap) msg.obj);
                    break;
                case REQUEST_SAVE:
                    if (mapPreviewImage != null) {
                        if (!mapPreviewImage.isShown()) {
                            mapPreviewImage.setVisibility(View.VISIBLE);
                        }
                        // The sender must put a Bitmap in msg.obj.
                        mapPreviewImage.setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
            }
            // Returns false for every code, so the message is never reported as consumed.
            return false;
        }
    });
    private int sweepModeIndex = 2;
    private boolean areaEditing = false;
    private boolean mapLoading = false;
    private boolean firstMapPending = true;
    private int cleanStep = 0;
    private List<Disposable> disposables = new ArrayList<>();
    int pendingMapCountBase = 0;
    private List<AIObjectBean> aiObjectList = new ArrayList<>();
    private int itemWidth = 50;
    private int itemHeight = 100;

    /**
     * Disables every clean mode except the one at the index mapped from key 5. modeIndexMap must
     * hold key 5, because a missing entry unboxes null and throws NullPointerException.
     */
    private void clearCleanModeFlag() {
        for (int i = 0; i < cleanModes.size(); i++) {
            if (i != modeIndexMap.get(5)) {
                cleanModes.get(i).setEnable(false);
            }
        }
    }

    private void clickAddAreaButton() {
        LogUtils.i(TAG, "clickAddAreaButton mCurrentMode : " + currentMode);
        // Ignored while the map is in event mode 1.
        if (mapController.getEventMode() == 1) {
            return;
        }
        // The display mode is only switched when the first tab is selected.
        if (modeTabLayout.getSelectedTabPosition() == 0) {
            mapController.setDisplayMode(currentMode, true);
        }
        int mNum = 0;
        // Area clean counts areas, and every other mode counts through the mode-1 check. That is
        // why the limit message differs.
        if (currentMode == MODE_AREA_CLEAN) {
            mNum = mapController.checkValidArea(false);
        } else {
            mNum = mapController.checkValidAreaWithMode(true, 1);
        }
        // At 10 or more, only a toast is shown; nothing is removed or blocked here.
        if (mNum >= 10) {
            if (currentMode == MODE_AREA_CLEAN) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    /**
     * This runs only when the static areaCleanFlag is 1. That flag is shared by all instances of
     * this activity.
     */
    private void clickAreaCleanButton() {
        LogUtils.i(TAG, "clickAreaCleanButton--->mCurrentWorkStatus==" + workStatus);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (areaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // In these states the running job is stopped before the user starts selecting an area.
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
        selectionHintText.setText(getResources().getString(R.string.select_rectangular_area));
        // In state 30 the user must confirm first. startCleanPending records that a start is
        // awaited.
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
        if (modeTabLayout.getSelectedTabPosition() == 0) {
            mapController.setDisplayMode(MODE_AREA_CLEAN, false);
        }
        // Resetting to -1 means the next status report always overwrites the value, even if it
        // repeats an old state.
        workStatus = -1;
        showLoadingDialog();
        // If the map data never arrives, the loading dialog closes after 8 s.
        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 8000);
        getGlobalMapData(TYPE_USER);
        // DELAY_TIME is in seconds, so 2f becomes 2000 ms.
        baseHandler.postDelayed(() -> refreshAreaPanel(), (long) (DELAY_TIME * 1000));
    }

    private void clickBackChargeJava(boolean isCharge) {
        showTimeOutLoadingDialog();
        // Sends clean mode 3, with 1 when returning to charge and 0 otherwise, then switches the
        // screen to room selection.
        Robot.getMasterRequest().setCleanMode(AppCache.did, 3,
                isCharge ? 1 : 0);
        clickRoomSelectButton();
    }

    private void clickCleanButton() {
        // Cleaning is refused while spotEnabled is set.
        if (spotEnabled) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            return;
        }
        // selectedRoomIds must be non-null here.
        int roomNum = selectedRoomIds.size();
        // Room clean with no rooms selected falls back to MAMODE.
        if (currentMode == MODE_ROOM_CLEAN && roomNum < 1) {
            currentMode = MAMODE;
        }
        LogUtils.d(TAG, "TTT_mCurrentMode---->" + currentMode + ",mCurrentWorkStatus--->" + workStatus);
        if (currentMode == MAMODE || currentMode == 13
                || currentMode == MODE_SPOT_CLEAN || currentMode == 1
                || currentMode == 2 || currentMode == MODE_AREA_CLEAN) {
            // For these modes, the work status decides first. Unknown statuses fall back to
            // playState: 0 starts, 2 resumes, and anything else stops.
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
                resumeClean();
            } else {
                if (playState == 0) {
                    startClean(this);
                } else if (playState == 2) {
                    resumeClean();
                } else {
                    stopClean(this);
                }
            }
        } else {
            // Other modes use playState only, and state 4 also counts as a start.
            if (playState == 0) {
                startClean(this);
            } else if (playState == 2) {
                resumeClean();
            } else if (playState == 4) {
                startClean(this);
            } else {
                stopClean(this);
            }
        }
    }

    private void clickRoomSelectButton() {
        LogUtils.i(TAG, "clickRoomSelectButton");
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (currentMapId != 0) {
            selectedRoomIds.size();
        }
        currentMode = MODE_ROOM_CLEAN;
        if (modeTabLayout.getSelectedTabPosition() == 0) {
            mapController.setDisplayMode(MODE_ROOM_CLEAN, false);
        }
        addAreaLayout.setVisibility(View.GONE);
        setTitleModeText(currentMode);
        mapController.setRoomEditEnabled(true);
        mapController.setSelectRoomMode(true);
        // The map-side selection and the local id set are both cleared, so they begin in step.
        mapController.resetRoomSelection();
        selectedRoomIds.clear();
    }

    private void clickSpotCleanButton() {
        LogUtils.i(TAG, "clickSpotCleanButton");
        if (areaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // Any status other than 0 is stopped before a spot is picked.
        if (workStatus != 0) {
            stopClean(mContext);
        }
        bottomBarView.setVisibility(View.GONE);
        bottomPanelLayout.setVisibility(View.VISIBLE);
        selectionHintText.setText(getResources().getString(R.string.click_location_cleaned));
        currentMode = MODE_SPOT_CLEAN;
        workStatus = -1;
        showLoadingDialog();
        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 8000);
        // Spot mode requests TYPE_USER_SHOW, while area clean requests TYPE_USER.
        getGlobalMapData(TYPE_USER_SHOW);
        setSpotDetectListener();
    }

    private void dismissMapDialog() {
        // Posted to the UI thread so it can be called from network callback threads.
        runOnUiThread(() -> hideMapDialog());
    }

    private void dismissTelleZoDialog() {
        // Posted to the UI thread so it can be called from network callback threads.
        runOnUiThread(() -> hideTelleZoDialog());
    }

    private void getAiStateResponse(String msg) {
        ActivityHomeThreeHVNew.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing key throws JSONException, which is only logged, so the AI state stays
                // unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // The cast needs an integer value in the JSON.
                    int result = (int) jsonObject.get("result");
                    int ai_enable = (int) jsonObject.get("ai_enable");
                    objectListState = ai_enable;
                    dismissLoadingDialog();
                    Log.i(TAG, "onMsgCallBack:  getAiStateResponse \u5f00\u5173\u72b6\u6001 ai_enable: " + ai_enable + " , result: " + result);
                    if (result == 0) {
                        if (ai_enable != 1) {
                            for (AIObjectBean objectBean : aiObjectList) {
                                // Each removal is posted to the container, so it runs after the
                                // current pass. Each lambda keeps its own bean, so clearing the
                                // list right after is fine.
                                mapContainer.post(() -> {
                                    removeAiObjectViews(objectBean);
                                });
                            }
                            aiObjectList.clear();
                            // Once the AI objects are switched off, the full map is requested
                            // again.
                            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                        }
                    } else {
                        // A nonzero result asks for the AI state again. This repeats until a
                        // response with result 0 arrives.
                        Robot.getMasterRequest().getAiState(AppCache.did);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Removes the marker and the image only if each is still a child; -1 means it was
            // already gone.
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
     * "zh" maps to 1, and every other language, "en" included, maps to 2.
     */
    private int getAppLanguage() {
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("zh")) return 1;
        else if (lang.equals("en")) return 2;
        return 2;
    }

    private void getDeviceTimeResponseJava(String jsonStr) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(jsonStr).getAsJsonObject();
            int did = json.get("did").getAsInt();
            // Responses for another device are ignored.
            if (did != AppCache.did) return;
            int deviceTime = json.get("deviceTime").getAsInt();
            int deviceTimezone = json.get("deviceTimezone").getAsInt();

            // The offset is in seconds and includes daylight saving; for example, UTC+8 gives
            // 28800.
            int systemTimezone = (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);

            // deviceTime is in seconds. Multiplying by 1000L keeps the math in long: 1,700,000,000
            // × 1000 would overflow an int. The text is formatted in the phone's default time
            // zone.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(deviceTime * 1000L));
            Log.i(TAG, "getDeviceTimeResponseJava: " + time);
        } catch (Exception e) {
            Log.e(TAG, "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    private void getGlobalMapDataJava(int direct) {
        Log.i(TAG, "getGlobalMapData: ------->>> " + direct);
        // direct is passed to the request unchanged.
        Robot.getMasterRequest().getGlobalMapData(direct, AppCache.did);
    }

    private void getUpgradePacketInfoResponseJava(String jsonStr) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(jsonStr).getAsJsonObject();
            int newVersion = json.get("newVersion").getAsInt();
            int forceUpgrade = json.get("forceUpgrade").getAsInt();
            String systemVersion = json.get("systemVersion").getAsString();
            String otaPackageVersion = json.get("otaPackageVersion").getAsString();
            String ctrlVersion = json.get("ctrlVersion").getAsString();
            // All five fields are read first, so one missing field throws before
            // AppCache.ctrlVersion is updated.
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

    private void handleWarn(int warnCode, int warnLevel) {
        // Posted to the UI thread because warnings can arrive on other threads.
        runOnUiThread(() -> refreshStatusTip(warnCode, warnLevel));
    }
}
