/*
 * Drives the robot's home screen: it gains control of the selected device, turns pushed status
 * into a clean mode and a widget layout, and sends start, pause, stop, charge, area and map-plan
 * commands. Pushes and replies arrive through onPushMessage, NetJsonMessage, NetBinaryMessage,
 * onBinaryData and onResponse. Status goes through refreshStatus into refreshWorkMode, which sets
 * currentMode and picks a show*Widget method, while map bytes are queued into the RobotMapApi
 * presenter, which draws the map and reports rooms, plans and AI objects back through the listener
 * methods. Many methods share currentMode and workStatus, and several m-prefixed fields mirror
 * them or name the same views a second time. onCreate builds the mode tables before
 * joinModeListNames links them, and a repeating MSG_DISCONNECT message asks for the device lock
 * every 3 s until a status push or a lock reply removes it.
 */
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

import app.adapter.CleanModeAdapter2;
import app.adapter.CleanPlanAdapter;
import app.adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;
import app.dialog.RobotDialogBuilder;
import app.mapapi.RobotMapApi;
import android.os.Bundle;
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
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import java.util.Arrays;
import android.view.MotionEvent;
import android.widget.GridView;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import android.graphics.drawable.Drawable;

/**
 * Receives callbacks from the network-change receiver, the map API, the map view's room and AI
 * object events, the TCP controller and the binary data channel. initMap, registerNetworkReceiver
 * and the 3003 reply handler register this instance for them.
 */
public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetChangeListener2, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {


    private static final String TAG = "Robot/ActivityHomeTHA";
    /**
     * Message codes for uiHandler. MSG_TIME_OUT closes the loading dialog, MSG_RELOAD_MAP restarts
     * map polling, MSG_NOTIFY refreshes the map pager, MSG_PICTURE_DETECT shows a camera frame,
     * MSG_DISCONNECT repeats the device lock, MSG_HIDE_LOADING hides the object notice and
     * MSG_LOAD_MAP renders a map thumbnail. onReceiveData also sends code 4, which reaches the
     * default branch and does nothing.
     */
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_RELOAD_MAP = 1;
    private static final int MSG_NOTIFY = 2;
    private static final int MSG_PICTURE_DETECT = 3;
    private static final int MSG_DISCONNECT = 5;
    private static final int MSG_HIDE_LOADING = 6;
    private static final int MSG_LOAD_MAP = 7;

    private TextView mapNameText;
    private SeekBar powerSeekBar;
    private TextView batteryLevelText;
    private TextView areaNumText;
    private MapListAdapter mapListAdapter;
    private FrameLayout mapHideLayout;
    private CleanPlanAdapter planAdapter;
    private FrameLayout animContainer;
    private Dialog moreDialog;
    private RelativeLayout noMapLayout;
    private Dialog powerModeDialog;
    private RelativeLayout cleanButtonLayout;
    private Dialog telleZoDialog;
    private ImageView homeImageView;
    private Dialog mapChangeDialog;
    private TextView warnText;
    private Dialog emptyMapDialog;
    private Button warnButton;
    private Dialog cleanPlanDialog;
    private RelativeLayout spotLayout;
    private RobotDialogBuilder firstCleanDialog;
    private RelativeLayout areaLayout;
    private Timer refreshTimer;
    private RelativeLayout areaButtonLayout;
    private TimerTask refreshTimerTask;
    private RelativeLayout areaEditLayout;
    private Timer stopCleanTimer;
    private RelativeLayout wallLayout;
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
    private RelativeLayout errorLayout;
    private View controlPanel;
    private TextView homePowerModeText;
    private ImageView settingImage;
    /**
     * Set when area or wall editing paused a running job through pauseFakeClean;
     * setAreaInfoResult() restarts the job with startClean once the saved area is confirmed, and
     * onBackPressed restarts it when the area editor is left without saving.
     */
    private boolean fakeCleanPaused;
    private ImageView areaIcon;
    /**
     * Raised by clickAreaCleanButton; handleWarn clears it when a non-edit code 0 arrives, and
     * setAreaInfoResult() clears it after a successful area reply.
     */
    private boolean areaCleanPending;
    private ImageView areaEditImage;
    /**
     * Set by status tip 2109; from then on clickTwiceButton asks for confirmation before turning
     * the twice option off.
     */
    private boolean isRepeatCleaning;
    private Button cleanButton;
    /**
     * Holds the FirstStartDevice intent extra. initData shows the firmware upgrade dialog when
     * this is set and the cached newVersion flag is 1, and clears it so the dialog appears once.
     */
    private boolean changeMapPending;
    private boolean mapLoaded;
    private Button telleZoEditButton;
    private boolean cleanMapSaved;
    private LinearLayout planLayout;
    private ImageView addIcon;
    /**
     * Name of the memory map at selectedMapIndex, set by updateView; it is passed as the map name
     * when the clean plan screen opens after map data arrives.
     */
    private String cleanPlanName;
    private LinearLayout cleanLayout;
    private ImageView spotImage;
    private LinearLayout addLayout;
    private ImageView wallImage;
    /**
     * Holds the quietStart preference as minutes after midnight, read by initData.
     */
    private int cleanStatusCode;
    private LinearLayout cleanTypeLayout;
    private ImageView modeIcon;
    /**
     * Holds the quietEnd preference as minutes after midnight, read by initData; despite the name
     * it holds no work status.
     */
    private int lastWorkStatus;
    private LinearLayout cleanCtrlLayout;
    private ImageView mapLocationImage;
    /**
     * Set by status tip 2108. While it is set setWallVisibility keeps the wall tool hidden;
     * setWallWidget clears it and repaints with the current status.
     */
    private boolean isRelocalizing;
    private ImageView mapImage;
    private LinearLayout chargeLayout;
    /**
     * When set, the next full map reply (cmd 4015 or 4016) opens the clean plan screen with that
     * map and closes the map manager. clickTelleZoEdit sets it, and so do the setSaveMap push and
     * the 3520 reply after the user confirmed saving.
     */
    private boolean cleanAfterSave;
    private ImageView mapButton;
    private LinearLayout homeEditLayout;
    /**
     * Records whether the user confirmed the memory map save in showSaveMapDialog. The setSaveMap
     * push and the 3520 reply read it to choose between opening the plan screen and just closing
     * the dialogs.
     */
    private boolean faultHandled;
    private ImageView mapEditIcon;
    private LinearLayout saveLayout;
    private ImageView adjustIcon;
    private LinearLayout telleZoLayout;
    private ImageView backIcon;
    private ImageView telleZoAddImage;
    /**
     * Room ids chosen on the map. setSelect and onRoomEnableInfo fill it, setRoomClean sends it,
     * and starting or leaving room selection clears it.
     */
    private Set<Byte> selectedRoomIds;
    private TextView modeTitleText;
    private ImageView captureImage;
    private RobotDialogBuilder saveMapDialog;
    private TextView cleanModeText;
    private Switch twiceSwitch;
    private TcpController tcpController;
    private TextView planText;
    private RelativeLayout bottomRightLayout;
    private TextView cleanAreaText;
    private TextView cleanText;
    private TextView statusText;
    private TextView powerModeText;
    /**
     * Last object reported by a Find_object push; the notification's see button opens the confirm
     * screen for it.
     */
    private AiObjectInfo aiObjectInfo;
    private ImageView chargeIcon;
    private ImageView telleZoNullImage;
    private ImageView cleanImage;
    private TextView loadingText;
    private ImageView newVersionDot;
    private RelativeLayout objectNotificationLayout;
    private RelativeLayout hasMapLayout;
    private TextView aiTipText;
    private TextView chargeText;
    private ImageView telleZoEnableImage;
    private boolean cleanPlanLayouted;
    private TextView batteryText;
    private SeekBar waterSeekBar;

    /**
     * -1 means no status has been applied yet. onResume, onDestroy, several click handlers and a
     * few fault codes reset it so the next status push repaints the widgets.
     */
    private int workStatus = -1;    //工作状态
    private int chargeStatus = -1;
    /**
     * Values used in this class are 1, 2, 3, 4, 8, 9, 10, 11, 13, 15, 16 and 17. startClean,
     * pauseClean and stopClean translate them into device mode numbers, setTitleModeText into
     * titles.
     */
    private int currentMode = 11;        //模式
    private int lastMode = 11;           //切换模式之前的模式
    /**
     * Index into memoryMaps and mapInfoList for the map shown in the map manager; page changes set
     * it through updateView.
     */
    private int selectedMapIndex = 0;  //选择的第几张地图
    /**
     * Spot clean, area clean, room selection and plan creation all refuse to start until it equals
     * 1. Status pushes and syncDeviceStatus update it.
     */
    private int areaCleanFlag = -1;     //区域全覆盖状态，1  全覆盖完成   其他  没有完成
    /**
     * showBackChargeDialog returns without a dialog when it is 2101, 2103, 2105 or 2106.
     */
    private int backChargeCode = -1;
    private int lastDeviceId = -1;
    private int cleanActionState = 0;     //0 开始；2 暂停；其他 停止
    /**
     * Last exception code shown by showExceptionTip; startErrorActivity passes it to the error
     * screen.
     */
    private int faultCode = -1;
    /**
     * True while the map manager waits for the memory map list; the 4022 handler shows the dialog
     * and clears the flag only while it is set.
     */
    private boolean fetchingMapList = false;

    //地图管理
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    /**
     * Debug text built up by onResume and the status handlers; each adds lines in front of the
     * earlier text.
     */
    private String controlStatusText = AppCache.devsn;
    private int mapIndex = 0;
    private long lastClickTime = 0L;
    private boolean isFirstLoad = true;
    /**
     * Each case handles one MSG_* code. Callers on other threads post bitmaps and maps here so
     * that the view changes run in handleMessage.
     */
    private WeakHandler uiHandler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT:
                    LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                    // Several callers queue their own 10 s timeout; the first one to fire removes
                    // the rest so a late timer cannot close a dialog opened afterwards.
                    uiHandler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                case MSG_PICTURE_DETECT:
                    if (captureImage != null) {
                        // The capture view is made visible on the first frame; later frames only
                        // swap the bitmap.
                        if (!captureImage.isShown()) {
                            captureImage.setVisibility(View.VISIBLE);
                        }
                        captureImage.setImageBitmap((Bitmap) msg.obj);
                    }

                    break;
                case MSG_NOTIFY:
                    LogUtils.i(TAG, "handleMessage : MSG_NOTIFY");
                    // Collapses queued refreshes, so a burst of saved record images from
                    // NetJsonBinaryMessage causes one pager update.
                    uiHandler.removeMessages(MSG_NOTIFY);
                    if (mapPagerAdapter != null) {
                        mapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_RELOAD_MAP:
                    // Restarts the 5 s map polling with the default map type.
                    getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                    break;
                case MSG_DISCONNECT:
                    // 每3秒重复锁定设备
                    ActivityHomeTHA.this.lockAtDeviceJava(true, AppCache.did);
                    // Any duplicate is removed before re-posting so exactly one retry is pending;
                    // lockAtDeviceResponseJava and a status push remove it to end the loop, and
                    // onDestroy removes all messages.
                    if (uiHandler.hasMessages(MSG_DISCONNECT)) {
                        uiHandler.removeMessages(MSG_DISCONNECT);
                    }
                    uiHandler.sendEmptyMessageDelayed(MSG_DISCONNECT, 3000);

                    break;
                case MSG_HIDE_LOADING:
                    // objectNotificationLayout must already be bound when this message arrives, or this call
                    // throws.
                    objectNotificationLayout.setVisibility(View.GONE);
                    break;
                case MSG_LOAD_MAP:
                    // Renders the thumbnail for one memory map posted by onMemoryMapList.
                    MemoryMap data = (MemoryMap) msg.obj;
                    initMapImage(mapHideLayout, data);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Subscriptions from initMapImage; onDestroy disposes each one still active.
     */
    private List<Disposable> disposables = new ArrayList<>();
    /**
     * Lets showTelleZoDialog match selectedMapIndex to the presenter's current map on its first
     * run only.
     */
    private boolean isMapIndexResolved = false;
    /**
     * 2 while a map delete is in flight, so the selectMapPlan reply removes that map from the
     * local lists. The manager's edit and enable clicks reset it to 0, and
     * setMapPlanSelectResponseJava resets it after each reply.
     */
    int telleZoEditState = 0;
    /**
     * One bean per object id drawn on the map; each bean holds its animated dot view and its pin
     * view.
     */
    private List<AIObjectBean> aiObjects = new ArrayList<>();
    /**
     * Marker sizes in pixels: the dot is markerWidth square, the pin markerHeight square.
     * updateImageViewPosition uses both so the pin sits centred above the dot.
     */
    private int markerWidth = 50;
    private int markerHeight = 100;

    /**
     * Posted to the UI thread. Besides closing the dialog it ends any pending list fetch and
     * resets the map button icon, even when the dialog was not showing.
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

    /**
     * Posted to the UI thread so network callbacks can call it.
     */
    private void dismissFirstCleanDialog() {
        runOnUiThread(() -> {
            if (firstCleanDialog != null && firstCleanDialog.isShowing()) {
                firstCleanDialog.dismiss();
            }
        });
    }

    private void dismissSaveMapDialog() {
        runOnUiThread(() -> {
            if (saveMapDialog != null && saveMapDialog.isShowing()) {
                saveMapDialog.dismiss();
            }
        });
    }

    /**
     * Closes both the map list dialog and the empty-map dialog; a null dialog is skipped.
     */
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
     * Runs directly, not through runOnUiThread, so it must be called on the main thread because it
     * changes adjustIcon; the seek bars and the dialog's touch handler call it.
     */
    private void dismissPowerModeDialog() {
        if (powerModeDialog != null && !isFinishing()) {
            powerModeDialog.dismiss();
        }
        adjustIcon.setImageResource(R.drawable.home_adjust);
    }

    /**
     * Acts on the map at selectedMapIndex. With no memory maps it goes to the add flow; while a
     * job runs it first asks to stop it; otherwise it selects the map with userSelectMapPlan (plan
     * 0, action 1) behind a timed loading dialog, and the selectMapPlan push answers it.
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
            // The id comes from mapInfoList using the index kept for memoryMaps, so both lists
            // need the same order.
            int mapId = mapInfoList.get(selectedMapIndex).getMapHeadId();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
        }
    }

    /**
     * At most 5 memory maps are allowed, and a null list counts as full. While a job runs, the
     * user is asked to stop it before the history map screen opens.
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
        // Closes the map manager after either path; the size-limit path returns before reaching
        // it.
        dismissTelleZoDialog();
    }

    /**
     * Passes the map head id, not a position, to the delete dialog.
     */
    private void clickTelleZoDeleteImage() {
        int mapHeadId = mapListAdapter.getMapInfos().get(selectedMapIndex).getMapHeadId();
        showDeleteMapDialog(mapHeadId);
    }

    /**
     * Sets cleanAfterSave so the next full map reply opens the clean plan screen for this map. The
     * map is selected, then the global map is requested, with a 10 s loading timeout. With no maps
     * nothing happens.
     */
    private void clickTelleZoEdit() {
        if (memoryMaps.size() < 1) {
            return;
        }
        cleanAfterSave = true;
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {

            showTimeOutLoadingDialog(10000);
            int mapId = memoryMaps.get(selectedMapIndex).getmMapId();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
        }
    }


    /**
     * Handles a tap in the more dialog's grid. The grid position is first turned into a mode key
     * by finding the key whose modeIndexMap value equals it: position 3 becomes key 4 (area clean)
     * and position 1 becomes key 2 (edge). A position with no key keeps its own value.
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
            // Key 0 stops the current job, marks the first entry, and sends manual mode 10 with a
            // 10 s timeout.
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
            case 8:
                // currentMode is 8 only for the startClean call and is restored afterwards; the
                // map area is swapped for the no-map layout.
                int lastMode = currentMode;
                currentMode = 8;
                startClean(mContext);
                noMapLayout.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.GONE);
                animContainer.setVisibility(View.GONE);
                mapLocationImage.setVisibility(View.GONE);

                currentMode = lastMode;
                break;
            case 9:
                // Same as key 8 with mode 9. Switch cases share one scope, so this lastMode is the
                // local declared under key 8 and the field lastMode is left unchanged.
                lastMode = currentMode;
                currentMode = 9;
                startClean(mContext);
                noMapLayout.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.GONE);
                animContainer.setVisibility(View.GONE);
                mapLocationImage.setVisibility(View.GONE);

                currentMode = lastMode;
                break;
            // From room selection (mode 10) edge becomes mode 17, which startClean sends as room
            // clean 2 with the selected rooms; otherwise plain edge mode 2.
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
        // Closes the grid dialog after every choice.
        dismissMoreDialog();
    }


    /**
     * The twice entry sits at modeIndexMap.get(5), position 4. If it is on, it asks first during
     * repeat cleaning and otherwise turns it off at once; if it is off, it asks before turning it
     * on.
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
     * For modes 11, 13, 3, 1, 2 and 4 the reported workStatus decides: statuses 0, 4, 9, 14, 27,
     * 31 and 35 start, 6 stops, and 1, 7, 25, 30 and 36 pause. Other statuses and other modes fall
     * back to cleanActionState from setPlayButton: 0 starts, 2 pauses, anything else stops.
     * Example: mode 11 with status 1 pauses.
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
     * Clears every mode entry except the twice entry, which is a separate toggle driven by the
     * repeatClean status field.
     */
    private void clearCleanModeFlag() {
        for (int i = 0; i < modeList.size(); i++) {
            if (i != modeIndexMap.get(5)) {
                modeList.get(i).setEnable(false);
            }
        }
    }

    /**
     * Sends mode 3 through setCleanMode with the flag as the third argument, 1 for true and 0 for
     * false, behind a timed loading dialog.
     */
    private void clickBackChargeJava(boolean isShowLoading) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, 3, isShowLoading ? 1 : 0);


    }

    /**
     * Spot clean needs the historyMapEnable preference on (default 1) and areaCleanFlag 1. A job
     * in any status other than 0 is stopped first; workStatus is reset to -1 so the next push
     * repaints, and the map is polled with type 3 every 5 s until data arrives.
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
        workStatus = -1;
        showLoadingDialog();
        uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000);
        getGlobalMapData(3);
        // Registers the toast shown when the map view reports the first spot.
        setSpotDetectListener();
    }


    /**
     * Area clean has the same preconditions as spot clean. Statuses 14, 7, 9 and 12 are stopped
     * first. Status 30 is paused through pauseFakeClean so it can resume after saving; statuses 31
     * and 35 open the editor directly without any request.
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

        // Marks the area entry, switches the map view to mode 4 without editing, and waits up to
        // 10 s while polling the map with type 2.
        setCleanModeFlag(currentMode);
        presenter.setCleanMode(currentMode, false);
        workStatus = -1;
        showLoadingDialog();
        uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000);
        getGlobalMapData(2);
    }

    /**
     * Virtual wall editing is refused while charging (chargeStatus 1) and while
     * presenter.isAreaEditing() is false. Statuses 1, 25, 36, 30 and 7 are paused through
     * pauseFakeClean before mode 13; statuses 4, 27, 37, 31 and 9 open the editor directly.
     * lastMode keeps the previous mode for onBackPressedWall.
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
            lastMode = currentMode;
            currentMode = 13;
            presenter.setCleanMode(13, false);
            // The three listeners show toasts when the map view detects the robot pose, the charge
            // base or the spot.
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
     * Cancels and drops the stop timer; the 3010, 3011, 3013 and 3041 replies call this when they
     * succeed.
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
     * Ignored while the map view is in drag mode (event mode 1). Editing is switched on first,
     * then the number of areas (mode 4) or walls is checked against the limit of 10; reaching the
     * limit only shows a toast.
     */
    private void clickAddAreaButton() {
        LogUtils.i(TAG, "clickAddAreaButton mCurrentMode : " + currentMode);
        if (presenter.getEventMode() == 1) {
            return;
        }
        presenter.setCleanMode(currentMode, true);
        // 区域或虚拟墙数量上限为10
        int count = currentMode == 4 ? presenter.checkValidArea(false) : presenter.checkValidAreaWithMode(true, 1);
        if (count >= 10) {
            if (currentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    /**
     * Room selection has the same preconditions as spot clean. With no room count or nothing
     * selected, the global map is requested again. Mode 10 is then entered with room editing on
     * and the old selection cleared, so onRoomEnableInfo and setSelect rebuild it.
     */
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

        if (roomCount == 0 || selectedRoomIds.size() < 1) {
            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            showTimeOutLoadingDialog();
        }
        currentMode = 10;
        presenter.setCleanMode(10, false);
        areaLayout.setVisibility(View.GONE);
        setTitleModeText(currentMode);
        presenter.setSelectRoomMode(true);
        presenter.setRoomEditEnabled(true);
        presenter.refreshMap();
        selectedRoomIds.clear();
    }

    /**
     * The button label tells which warning is showing: the connect label set by onNetChange opens
     * connection help. Otherwise status 5 sends mode 3 with flag 0, status 11 asks before
     * stopping, and any other status stops the job.
     */
    private void clickWarnButton() {
        LogUtils.i(TAG, "clickWarnButton -> mCurrentWorkStatus : " + workStatus);
        if (TextUtils.equals(warnButton.getText().toString(), getString(R.string.home_warn_connect))) {
            startActivity(new Intent(this, ActivityConnectHelp.class));
            return;
        }
        if (workStatus == 5) {
            clickBackChargeJava(false);
        } else if (workStatus == 11) {
            showResetDialog();
        } else {
            stopClean(this);
        }
    }
    private TextView errorTitleText;
    private TextView errorSummaryText;
    private ImageView errorNextImage;
    private TextView notificationSeeText;
    private ImageView aiObjectShowImage;

    // warning
    private RelativeLayout warnLayout;
    private TextView moreText;
    private ImageView moreImage;

    /**
     * Repeating timer used by getGlobalMapData; cancelGetMapTimer cancels and drops it together
     * with its task.
     */
    private Timer mapTimer;
    private TimerTask mapTimerTask;
    // set when the clean plan screen should open once the map data has arrived
    private boolean pendingCleanPlan;
    private LinearLayout moreLayout;
    private ImageView areaImage;
    private LinearLayout controlLayout;

    /**
     * 1 when the device reports AI objects on. The getAIState reply sets it; the toggle button and
     * onObjectList read it.
     */
    private int aiEnableState = 0;

    /**
     * Time of the last completed map packet in onBinaryData.
     */
    private long lastMapDataTime = 0L;

    /**
     * Adds the pin for an AI object: a question icon for confirm 0, reviewed for 1, pending for 2.
     * The pin is markerHeight square and placed centred above the dot. A click first copies
     * confirm 1 from the listed bean with the same id, then opens the confirm screen.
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
        animContainer.addView(imageView);
        // Layout params exist only after addView, so the view is added before they are read and
        // resized.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = layoutParams.width = markerHeight;
        imageView.setLayoutParams(layoutParams);
        updateImageViewPosition(imageView, aiObject.getX(), aiObject.getY(), true);
        aiObject.setMarkerView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < aiObjects.size(); i++) {
                    Log.i(TAG, "onClick: ---" + aiObjects.get(i));
                    if (aiObjects.get(i).getId() == aiObject.getId()) {
                        if (aiObjects.get(i).getConfirm() == 1) {
                            aiObject.setConfirm(1);
                        }
                    }
                }
                onObjectClick(aiObject);
            }
        });
    }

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
     * Posted to the UI thread because NetJsonMessage replies call it.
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

    protected void dismissMoreDialog() {
        if (moreDialog != null && !isFinishing()) {
            moreDialog.dismiss();
        }
        moreImage.setImageResource(R.drawable.home_more);
    }

    /**
     * Starts polling: any earlier poll is cancelled, then the map of the given type is requested
     * at once and every 5 s on the timer thread. Polling stops on the first binary packet in
     * onBinaryData, on cmd 4015 or 4016, when a mode is left through the exit dialog, and in
     * onDestroy. Example: clickAreaCleanButton polls type 2.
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
            mapTimer.schedule(mapTimerTask, 0, 5 * 1000);
        }
    }

    /**
     * Binds the views and adapts them to AppCache.deviceType. Only type 0x15 keeps the AI object
     * button and leaves RobotMapApi.MAGIC_NUMBER as it is; every other type sets MAGIC_NUMBER to
     * 1, the default map type requested throughout this class.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home);
        backIcon = findViewById(R.id.title_back);
        settingImage = findViewById(R.id.home_setting_image);
        bottomBarLayout = findViewById(R.id.home_map_text_layout);
        mapNameText = findViewById(R.id.home_map_text);
        modeTitleText = findViewById(R.id.home_title_text);
        mapHideLayout = findViewById(R.id.home_map_hide);
        animContainer = findViewById(R.id.home_map);
        noMapLayout = findViewById(R.id.home_layout_no_map);
        batteryLevelText = findViewById(R.id.home_tv_time);
        batteryText = findViewById(R.id.home_battery_text);
        areaNumText = findViewById(R.id.home_area_num_text);
        chargeLayout = findViewById(R.id.home_charge_layout);
        planLayout = findViewById(R.id.home_plan_layout);
        cleanLayout = findViewById(R.id.home_clean_layout);
        cleanCtrlLayout = findViewById(R.id.home_power_mode_layout);
        moreLayout = findViewById(R.id.home_more_layout);
        chargeIcon = findViewById(R.id.home_charge_image);
        mapButton = findViewById(R.id.home_plan_image);
        cleanImage = findViewById(R.id.home_clean_image);
        adjustIcon = findViewById(R.id.home_power_mode_image);
        moreImage = findViewById(R.id.home_more_image);
        chargeText = findViewById(R.id.home_charge_text);
        planText = findViewById(R.id.home_plan_text);
        cleanText = findViewById(R.id.home_clean_text);
        homePowerModeText = findViewById(R.id.home_power_mode_text);
        moreText = findViewById(R.id.home_more_text);
        newVersionDot = findViewById(R.id.home_new_version);
        warnLayout = findViewById(R.id.home_warn_layout);
        homeImageView = findViewById(R.id.home_img_warn);
        statusText = findViewById(R.id.home_tv_warn_tip);
        warnButton = findViewById(R.id.home_warn_button);
        controlPanel = findViewById(R.id.home_right_control_layout);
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
        homeEditLayout = findViewById(R.id.home_edit_layout);
        saveLayout = findViewById(R.id.home_save_layout);
        addLayout = findViewById(R.id.home_add_layout);
        addIcon = findViewById(R.id.home_add_image);
        errorLayout = findViewById(R.id.home_error_layout);
        errorTitleText = findViewById(R.id.home_error_title_text);
        errorSummaryText = findViewById(R.id.home_error_summery_text);
        errorNextImage = findViewById(R.id.home_error_next_image);
        objectNotificationLayout = findViewById(R.id.home_rl_object_notification);
        TextView notificationTipView = findViewById(R.id.home_tv_notification_tip);
        notificationSeeText = findViewById(R.id.home_tv_notification_see);
        aiObjectShowImage = findViewById(R.id.home_ai_object_show);
        setScrollText(statusText);
        setScrollText(warnButton);
        if (AppCache.deviceType != 0x15) {
            aiObjectShowImage.setVisibility(View.GONE);
        }
        // Plan and area layouts are hidden for types below 0x14 other than 4 and 9, for example
        // type 10; types 4, 9 and 0x14 or above show them.
        if (AppCache.deviceType < 0x14 && AppCache.deviceType != 4 && AppCache.deviceType != 9) {
            planLayout.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
        } else {
            planLayout.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.VISIBLE);
        }
        if (AppCache.deviceType != 0x15) {
            RobotMapApi.MAGIC_NUMBER = 1;
        }
    }

    /**
     * Back is ignored in drag mode. Modes 1, 2, 3, 10, 15, 16 and 17 ask before leaving; wall mode
     * 13 asks to save a drawing or returns to the previous mode. Area mode asks to leave unless it
     * is in the editor (status 35 or 31 without both panels showing), where it asks to save or
     * returns to the area widget and resumes a paused job. Other modes close the screen.
     */
    @Override
    public void onBackPressed() {
        LogUtils.i(TAG, "onBackPressed -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);

        if (presenter.getEventMode() == 1) {
            return;
        }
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
     * Polling is cancelled as soon as any binary packet arrives, before the device check. Packets
     * for other devices are dropped. The first type chooses the packet kind and the second must
     * signal completed transmission; the bytes are then queued to the presenter as 4017 (robot
     * position), 4016 (map) or 4022 (plan-all map data).
     */
    @Override
    public void onBinaryData(BinaryBean bean) {
        Log.i(TAG, "onBinaryData: --->>" + bean.toString());
        cancelGetMapTimer();
        if (bean.getDeviceID() != AppCache.did) {
            return;
        }
        presenter.enabled = false;
        BinaryDataType[] binaryDataTypes = bean.getBinaryDataTypes();
        switch (binaryDataTypes[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0\uff1a\u673a\u5668\u4eba\u4f4d\u7f6e\u4fe1\u606f");
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    presenter.queueMessage(4017, bean.getBinaryData(), 0);
                }
                break;
            case PACK_TYPE_MAP_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1\uff1a\u5730\u56fe\u6570\u636e");
                cancelGetMapTimer();
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1\uff1a\u5730\u56fe\u6570\u636e  packNO 0 \u5f53\u524d\u6570\u636e\u4f20\u8f93\u5b8c\u6210");
                    presenter.queueMessage(4016, bean.getBinaryData(), 0);
                    lastMapDataTime = System.currentTimeMillis();
                    // A pending plan request opens the clean plan screen with this map, using plan
                    // id 1 and an empty plan name.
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
                    presenter.queueMessage(4022, bean.getBinaryData(), 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches clicks from the home layout and from the map manager's views, which
     * initTelleZoDialog also routes here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.home_setting_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入设置"));
                // Settings are blocked while the map view is in drag mode.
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
            // Releases presenter resources and sends device control 3 behind a timed loading
            // dialog.
            case R.id.home_map_location_image:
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
                // Both manager buttons reset telleZoEditState so a stale delete cannot remove a
                // map on the next reply.
                telleZoEditState = 0;
                clickTelleZoEdit();
                break;
            case R.id.map_manage_enable_button:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击编辑记忆地图"));
                telleZoEditState = 0;
                clickTelleZoEnable();
                break;
            case R.id.home_tv_notification_see:
                objectNotificationLayout.setVisibility(View.GONE);
                if (aiObjectInfo != null) {
                    Log.i(TAG, "onClick:mAiObjectInfo  " + aiObjectInfo);
                    startAiObjectFoundFragment(aiObjectInfo);
                }
                break;
            case R.id.home_ai_object_show:
                // Sends the opposite of the current AI state; the setAIState reply then re-reads
                // the state and refreshes the map.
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

    /**
     * Order matters here: the mode, power and water tables are built before joinModeListNames
     * gives them their second names, initMap creates the presenter that later calls use, and the
     * dialogs are built after the views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the cached memory map list so showTelleZoDialog cannot read maps from an earlier
        // session before onMemoryMapList writes a fresh one.
        SerializUtil.deleteCacheFile(mContext, "memoryMap");
        com.quadanex.cleanrobot.BridgeService.getInstance(mContext);
        initIntent();

        initCleanMode();
        initPowerMode();
        initWaterMode();
        initDeviceType();
        joinModeListNames();
        initMap();
        setButtonDisable();
        initNewMapDialog();
        initMoreMapDialog();
        initTelleZoDialog();
        initCleanPlanDialog();

        // Shows the connecting tip (extra tip 1) until the first status arrives.
        handleWarn(0x09, 0x01);
        LogUtils.i(TAG, "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);
        com.quadanex.cleanrobot.BridgeService.setMessageCallbackInterface(this);
        NativeCaller.SelectedDeviceId(AppCache.did);
        lastDeviceId = AppCache.did;
        // selectedRoomIds is created only here; the map view's room callbacks and the room
        // commands all use this one set.
        selectedRoomIds = new HashSet<>();
        imageLoader = new ImageLoader(this);

        // Starts the lock retry loop at once; each MSG_DISCONNECT sends a lock request and
        // re-posts itself 3 s later.
        uiHandler.sendEmptyMessageDelayed(MSG_DISCONNECT, 0);
        // Asks for the memory map list; the reply arrives in onMemoryMapList.
        Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
    }

    /**
     * Stops polling, drops every queued handler message (which ends the lock loop), disposes the
     * thumbnail renders and closes the dialogs before the presenter's view is destroyed.
     */
    @Override
    public void onDestroy() {
        cancelGetMapTimer();
        uiHandler.removeCallbacksAndMessages(null);
        for (Disposable d : disposables) {
            if (!d.isDisposed()) d.dispose();
        }
        disposables.clear();
        dismissSaveMapDialog();
        dismissMoreDialog();
        dismissLoadingDialog();
        dismissTelleZoDialog();

        workStatus = -1;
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
    private CleanModeAdapter2 modeAdapter;
    private TextView cleanAllText;
    private LinearLayout modeLayout;
    private LinearLayout ctrlLayout;

    /**
     * Builds the more-dialog entries from three parallel arrays that must keep the same length and
     * order: disabled icon, enabled icon, label. There are seven entries by default; device type
     * 10 adds gyro and random for nine. Positions match modeIndexMap values, so keys 8 and 9
     * (positions 7 and 8) exist only for type 10.
     */
    private void initCleanMode() {
        //初始化模式按钮
        modeList = new ArrayList<>();
        // 初始不可用状态
        int[] disableResId = {
                R.drawable.home_manual,
                R.drawable.home_edges,
                R.drawable.home_spot_gray,
                R.drawable.home_area_gray,
                R.drawable.home_twice_disabled,
                R.drawable.home_schedule,
                R.drawable.home_records
        };

        // 可用状态(亮色)
        int[] enableResId = {
                R.drawable.home_manual,
                R.drawable.home_edges_enabled,
                R.drawable.home_spot,
                R.drawable.home_area,
                R.drawable.home_twice_enabled,
                R.drawable.home_schedule,
                R.drawable.home_records
        };

        int[] strId = {
                R.string.home_mode_manual,
                R.string.home_mode_edge,
                R.string.home_mode_spot,
                R.string.home_mode_area,
                R.string.home_mode_twice,
                R.string.home_mode_schedule,
                R.string.home_mode_records
        };

        if(AppCache.deviceType == 10){
            disableResId = new int[]{
                    R.drawable.home_manual,
                    R.drawable.home_edges,
                    R.drawable.home_spot_gray,
                    R.drawable.home_area_gray,
                    R.drawable.home_twice_disabled,
                    R.drawable.home_schedule,
                    R.drawable.home_records,
                    R.drawable.home_mode_gyro,
                    R.drawable.home_mode_random
            };
            enableResId = new int[]{
                    R.drawable.home_manual,
                    R.drawable.home_edges_enabled,
                    R.drawable.home_spot,
                    R.drawable.home_area,
                    R.drawable.home_twice_enabled,
                    R.drawable.home_schedule,
                    R.drawable.home_records,
                    R.drawable.home_mode_gyro_selected,
                    R.drawable.home_mode_random_selected
            };

            strId = new int[]{
                    R.string.home_mode_manual,
                    R.string.home_mode_edge,
                    R.string.home_mode_spot,
                    R.string.home_mode_area,
                    R.string.home_mode_twice,
                    R.string.home_mode_schedule,
                    R.string.home_mode_records,
                    R.string.home_mode_gyro,
                    R.string.home_mode_random
            };
        }



        for (int i = 0; i < disableResId.length; i++) {
            ModeInfo info = new ModeInfo();
            info.setDisableImageResId(disableResId[i]);
            info.setEnableImageResId(enableResId[i]);
            info.setTextResId(strId[i]);
            // 初始禁用状态
            info.setEnable(false);
            modeList.add(info);
        }

        modeAdapter = new CleanModeAdapter2(this, modeList);
    }


    /**
     * Reads the area reply in mResponse into the presenter, only in area mode 4 and for result 0.
     * Each area with a non-zero Count becomes one id, one type and a flat float array x0, y0, x1,
     * y1 and so on; Count 3 gives 6 floats. areaCount is passed as reported even when areas were
     * skipped, and zero areas or an empty list are passed with null vectors.
     */
    private void doParseAreaInfo(boolean doRefresh) {
        //解析获取到的区域信息
        LogUtils.i("Robot/ActivityHomeTHA", "doParseAreaInfo -> mCurrentMode : " + currentMode);
        if (currentMode != 4) {
            return;
        }
        if (mResponse.getResult() != 0) {
            return;
        }
        final int nMapHeadId = mResponse.getInfo().get("map_head_id").getAsInt();
        final int nCleanPlanId = mResponse.getInfo().get("clean_plan_id").getAsInt();
        final int areaCount = mResponse.getInfo().get("areacount").getAsInt();
        if (areaCount == 0) {
            presenter.setObjectData(doRefresh, areaCount, null, null, null);
            return;
        }
        JsonArray areaList = mResponse.getInfo().get("AreaList").getAsJsonArray();
        if (areaList.size() == 0) {
            presenter.setObjectData(doRefresh, areaCount, null, null, null);
            return;
        }
        Vector<Integer> ids = new Vector<>();
        Vector<Integer> types = new Vector<>();
        Vector<float[]> pointLists = new Vector<>();
        for (JsonElement jsonElement : areaList) {
           JsonObject area = jsonElement.getAsJsonObject();
            int id = area.get("ID").getAsInt();
            int type = area.get("Type").getAsInt();
            int size = area.get("Count").getAsInt();
            if(size == 0){
                continue;
            }
            JsonArray point_list = area.get("PointList").getAsJsonArray();
            // The array is sized from Count, so a PointList longer than Count throws an index
            // exception, which NetJsonMessage catches and logs.
            float[] f = new float[size * 2];
            int k = 0;
            for (JsonElement element : point_list) {
                JsonObject point = element.getAsJsonObject();
                f[k++] = point.get("PointX").getAsFloat();
                f[k++] = point.get("PointY").getAsFloat();
            }
            ids.add(id);
            types.add(type);
            pointLists.add(f);

        }
        presenter.setObjectData(doRefresh, areaCount, ids, types, pointLists);
    }

    /**
     * Handles the getAIState reply on the UI thread. aiEnableState is stored before the result is
     * checked. Result 0 with ai_enable 1 switches the button to its hide icon; ai_enable 0 removes
     * every dot and pin, clears aiObjects and refreshes the map. Any other result asks for the
     * state again.
     */
    private void getAiStateResponse(String jsonObject){
        runOnUiThread(new Runnable() {
            // 从地图容器中移除该标记对象的视图
            private void removeAiViews(AIObjectBean aiObject) {
                int objectIndex = animContainer.indexOfChild(aiObject.getMarkerView());
                if (objectIndex > -1) {
                    animContainer.removeViewAt(objectIndex);
                }
                int labelIndex = animContainer.indexOfChild(aiObject.getImageView());
                if (labelIndex > -1) {
                    animContainer.removeViewAt(labelIndex);
                }
                animContainer.requestLayout();
            }

            @Override
            public void run() {
                try {
                    JSONObject jsonObject1 = new JSONObject(jsonObject);
                    int result = (int) jsonObject1.get("result");
                    int aiEnable = (int) jsonObject1.get("ai_enable");
                    aiEnableState = aiEnable;
                    dismissLoadingDialog();
                    Log.i("Robot/ActivityHomeTHA", "onMsgCallBack:  getAiStateResponse 开关状态 ai_enable: "+aiEnable+" , result: "+result);
                    if(result == 0){
                        if(aiEnable == 1){
                            aiObjectShowImage.setImageResource(R.drawable.ic_objects_hide);
                        }else{
                            for (AIObjectBean aiObject : aiObjects) {
                                // Each removal is posted to the container and runs after the list
                                // is cleared below; the lambda keeps its own bean reference, so
                                // clearing does not lose the views.
                                animContainer.post(() -> removeAiViews(aiObject));
                            }
                             /*
                             * aiObjects: aiView集合
                             *
                             * */
                            aiObjects.clear();
                            aiObjectShowImage.setImageResource(R.drawable.ic_objects_show);
                            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER,AppCache.did);
                        }

                    }else{
                       Robot.getMasterRequest().getAiState(AppCache.did);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Compares the device's timezone offset with the phone's, both in seconds, and pushes the
     * phone time only when they differ; UTC+8 gives 28800. Replies for another device and parse
     * errors change nothing.
     */
    private void getDeviceTimeResponseJava(String response) {
        try {
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            if (jsonObject.get("did").getAsInt() != AppCache.did) {
                return;
            }
            int deviceTime = jsonObject.get("deviceTime").getAsInt();
            int deviceTimezone = jsonObject.get("deviceTimezone").getAsInt();
            // 本地时区偏移，单位秒
            int localOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            Log.i("Robot/ActivityHomeTHA", "getDeviceTimeResponseJava: "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(deviceTime * 1000L)));
            if (deviceTimezone == localOffset) {
                return;
            }
            Robot.getMasterRequest().setDeviceTime(AppCache.did);
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeTHA", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    private void getGlobalMapDataJava(int mapType) {
        Log.i("Robot/ActivityHomeTHA", "getGlobalMapData: ------->>> " + mapType);
        Robot.getMasterRequest().getGlobalMapData(mapType, AppCache.did);
    }

    /**
     * Requests clean records through native command 3005; the 3005 reply in NetJsonMessage parses
     * them and asks again on failure.
     */
    private void getHistoryInfo() {
        LogUtils.i("Robot/ActivityHomeTHA", "getHistoryInfo");
        DeviceCommandDispatcher.getInstance().invokeNative(mContext, 3005, null);
    }

    /**
     * Only ctrlVersion is kept. The earlier reads throw on a missing field, so a reply lacking any
     * of them leaves ctrlVersion unchanged and the exception is logged.
     */
    private void getUpgradePacketInfoResponseJava(String response) {
        try {
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            jsonObject.get("newVersion").getAsInt();
            jsonObject.get("forceUpgrade").getAsInt();
            jsonObject.get("systemVersion").getAsString();
            jsonObject.get("otaPackageVersion").getAsString();
            AppCache.ctrlVersion = jsonObject.get("ctrlVersion").getAsString();
            Log.e("Robot/ActivityHomeTHA", "getUpgradePacketInfoResponseJava: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeTHA", "getDeviceInfoResponseJava: --  " + e);
        }
    }

    /**
     * Routes a warning type and code to a tip on the UI thread. Type 9 with code 0 clears only an
     * area or wall editing tip. Code 0 of another type clears the tip and lets setWallWidget
     * repaint a pending relocalisation or areaPending state. Otherwise type 9 is an extra tip, 0
     * and 1 exceptions, 2 warnings and 3 status tips.
     */
    private void handleWarn(int type, int faultCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("Robot/ActivityHomeTHA", "handleWarn -> type : " + type + ", faultCode : " + faultCode);
                warnLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                // The warning layout and the fault bar are hidden on every call. While map editing
                // is shown, only type 9 gets through.
                if (homeEditLayout.getVisibility() == View.VISIBLE && type != 9) {
                    return;
                }
                if (type == 9 && faultCode == 0) {
                    // 只清除编辑提示
                    if (TextUtils.equals(statusText.getText(), getString(R.string.home_area_edit_tip))
                            || TextUtils.equals(statusText.getText(), getString(R.string.home_wall_edit_tip))) {
                        statusText.setText("");
                        warnLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                if (faultCode == 0) {
                    areaCleanPending = false;
                    setWallWidget();
                    statusText.setText("");
                    warnLayout.setVisibility(View.GONE);
                    return;
                }
                switch (type) {
                    case 9:
                        showExtraTip(faultCode);
                        break;
                    case 0:
                    case 1:
                        showExceptionTip(faultCode);
                        break;
                    case 2:
                        showWarningTip(faultCode);
                        break;
                    case 3:
                        showStatusTip(faultCode);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds the plan list dialog once. Its listeners share the edit row and the control row so
     * each handler can switch the list between normal and delete mode and restore the rows
     * afterwards.
     */
    private void initCleanPlanDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = contentView.findViewById(R.id.dialog_clean_list);
        cleanAllText = contentView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout dialogClLayout = contentView.findViewById(R.id.dialog_clean_layout);
        LinearLayout dialogClEditLayout = contentView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctlLayout = contentView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout dialogClAddLayout = contentView.findViewById(R.id.home_clean_add_layout);
        LinearLayout dialogClDoneLayout = contentView.findViewById(R.id.home_clean_done_layout);

        int widthSize = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogClLayout.setLayoutParams(new FrameLayout.LayoutParams(widthSize, ViewGroup.LayoutParams.WRAP_CONTENT));

        planAdapter = new CleanPlanAdapter(this);
        planAdapter.setDeleteListener(position -> onDeletePlanClick(dialogClEditLayout, ctlLayout, position));
        listView.setAdapter(planAdapter);

        cleanAllText.setOnClickListener(v -> onPlanConfirmClick(dialogClEditLayout, ctlLayout, v));

        dialogClEditLayout.setOnClickListener(v -> showPlanEditView(dialogClEditLayout, ctlLayout, v));

        dialogClAddLayout.setOnClickListener(v -> addCleanPlan(dialogClEditLayout, ctlLayout, v));

        dialogClDoneLayout.setOnClickListener(v -> resetPlanListView(dialogClEditLayout, ctlLayout, v));

        listView.setOnItemClickListener((parent, view, position, id) -> onPlanItemClick(dialogClEditLayout, ctlLayout, parent, view, position, id));

        cleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        cleanPlanDialog.setContentView(contentView);
        cleanPlanDialog.setCanceledOnTouchOutside(true);
        cleanPlanDialog.setCancelable(true);

        cleanPlanDialog.setOnCancelListener(dialog -> onPlanDialogCancel(dialogClEditLayout, ctlLayout, dialog));
    }

    /**
     * Loads cached preferences. Quiet start and end are minutes after midnight: the default 1320
     * formats as 22:00 and 420 as 7:00, because only the minute part is zero-padded. A cached
     * newVersion of 1 shows the red dot.
     */
    private void initData() {
        //获取各种开关的设置，作用看函数名，都比较直观
        int isQuietClean = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        cleanStatusCode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 1320);
        lastWorkStatus = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 420);
        int isVolMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        int workMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);
        int isNewVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);

        if (isNewVersion == 1) {
            newVersionDot.setVisibility(View.VISIBLE);
        } else {
            newVersionDot.setVisibility(View.GONE);
        }

        String cleanHour = String.valueOf(cleanStatusCode / 60);
        String cleanMinute = String.format("%02d", cleanStatusCode % 60);
        String lastHour = String.valueOf(lastWorkStatus / 60);
        String lastMinute = String.format("%02d", lastWorkStatus % 60);

        String quietTime = cleanHour + ":" + cleanMinute + "-" + lastHour + ":" + lastMinute;

        // On a first start from the intent the upgrade dialog is offered; changeMapPending is
        // cleared first so it appears once.
        if (isNewVersion == 1) {
            if (changeMapPending) {
                changeMapPending = false;
                showDeviceUpgradeDialog();
            }
        }
    }

    /**
     * Stores the FirstStartDevice extra for initData; a missing intent leaves it false.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        changeMapPending = intent.getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("Robot/ActivityHomeTHA", "initIntent -> mFirstStartDevice : " + changeMapPending);
    }

    /**
     * Maps a mode key to its position in modeList: key 0 goes to 0 and keys 2 to 9 go to positions
     * 1 to 8. clickCleanMode reads it backwards and setCleanModeFlag forwards; key 5 is the twice
     * toggle at position 4.
     */
    private void initDeviceType() {
        modeIndexMap = new HashMap<>();
        modeIndexMap.put(0, 0);
        modeIndexMap.put(2, 1);
        modeIndexMap.put(3, 2);
        modeIndexMap.put(4, 3);
        modeIndexMap.put(5, 4);
        modeIndexMap.put(6, 5);
        modeIndexMap.put(7, 6);
        modeIndexMap.put(8, 7);
        modeIndexMap.put(9, 8);
    }

    /**
     * Creates the presenter, attaches its map view to animContainer and registers this activity
     * for map, room, AI object and binary callbacks. The Observable replays or clears the cached
     * map on an io thread, where refreshCacheMap also sleeps 2 s, and then clears the presenter's
     * background on the main thread.
     */
    private void initMap() {
        presenter = new RobotMapApi();
        presenter.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        presenter.attachToLayout(mContext, animContainer);
        presenter.setBlankListener(this);
        presenter.setApiListener(this);
        presenter.setRoomListener(this);
        presenter.setAiObjectListener(this);
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        presenter.setMapDataParseListener(new AppLogger() {
        });
        // 后台查找需要清除的缓存地图，在主线程处理
        Observable.<String>create(emitter -> refreshCacheMap(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mapKey -> clearMapBitmap(mapKey));
    }

    /**
     * Renders one memory map into an extra map view inside the given frame so its bitmap can be
     * saved as a thumbnail; a null map or one without head info is skipped. The map view is set up
     * on an io thread, and saveMapBitmap stores the bitmap when it is ready. The subscription is
     * kept so onDestroy can dispose it.
     */
    private void initMapImage(FrameLayout frameLayout, MemoryMap memoryMap) {
        if(memoryMap == null){
            return;
        }
        if(memoryMap.getMapHeadInfo() == null){
            return;
        }
        GlobalView2 globalView = new GlobalView2(mContext);
        frameLayout.addView(globalView);
        Log.i("Robot/ActivityHomeTHA", "initMapImage: addView"+memoryMap.getMapHeadInfo());
        Disposable subscribe = Observable.create(emitter -> {
            globalView.destroy();
            globalView.setZOrderOnTop(false);
            globalView.setCleanModeAndEdit(20,false);
            Log.i("Robot/ActivityHomeTHA", "initMapImage: "+memoryMap.getMapHeadInfo()+" , "+memoryMap.getCleanPlanInfo());
            globalView.updateMapHead(memoryMap.getMapHeadInfo());
            globalView.updateCleanPlan(memoryMap.getCleanPlanInfo());
            globalView.requestRender();
            globalView.refreshMap();
            //保存图片时回调，对于bitmap进行处理
            globalView.setBitmapReadyCallbacks(bitmap -> saveMapBitmap(memoryMap,bitmap));
            emitter.onNext(globalView);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        disposables.add(subscribe);
    }


    private boolean mControlStatus = false;
    // 机器状态
    private int mCurrentWorkStatus = -1;
    private int mLastWorkStatus = -1;
    private int mCurrentBackChargeCode = -1;
    private TextView areaName;
    private ViewPager mTutorialsViewPagr;

    /**
     * Copy of the mode restored by onBackPressedWall.
     */
    private int mCurrentMap = 11;
    private Dialog mapDialog;
    // 新建
    private Dialog mapNewDialog;
    private LinearLayout mCleanListLayout;
    // 地图管理弹窗
    private Dialog mCleanTelleZoLayout;
    private ImageView mIsEditImageView;
    private MapListAdapter mAdapter;
    private AiObjectInfo mAiObjectInfo;

    private ImageView mIsLinearlayout;
    private LinearLayout mBotton;
    private RelativeLayout mTitleLayout;
    private RelativeLayout mLinearlayout;
    private LinearLayout mLinearlayout4;
    // 地图管理-略缩图数据适配器
    private TelleZoPagerAdapter mPagerAdapter;
    private TextView mMapNameText;
    private ImageView mAddImageView;
    private Button mButton;
    private Button mEditButton;
    private RelativeLayout mRelativeLayout;
    // 地图信息集合
    private List<CleanPlanInfo.MapInfo> mMapInfoList;
    /**
     * Map id of the page last selected in the map manager.
     */
    private int mCurrentMapId;
    private String mControlStatusText = AppCache.devsn;
    private boolean mIsFullMapPause;


    /**
     * Builds the map manager dialog once. Its views are bound under m-prefixed names and then
     * given the field names that updateView and onClick use, so both names point at the same
     * views. The pager adapter gets the memoryMaps list that exists at this time.
     */
    private void initTelleZoDialog() {
        // 地图管理
        View telleZoView = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);

        mRelativeLayout = (RelativeLayout) telleZoView.findViewById(R.id.map_manage_drop_layout);
        mLinearlayout = (RelativeLayout) telleZoView.findViewById(R.id.map_manage_no_map_layout);
        mTitleLayout = (RelativeLayout) telleZoView.findViewById(R.id.map_manage_title_layout);
        mMapNameText = (TextView) telleZoView.findViewById(R.id.map_manage_map_name);
        mIsEditImageView = (ImageView) telleZoView.findViewById(R.id.map_manage_line_image);
        mAddImageView = (ImageView) telleZoView.findViewById(R.id.map_manage_add_image);
        mIsLinearlayout = (ImageView) telleZoView.findViewById(R.id.map_manage_delete_image);
        mBotton = (LinearLayout) telleZoView.findViewById(R.id.map_manage_point_layout);
        mTutorialsViewPagr = (ViewPager) telleZoView.findViewById(R.id.map_manage_view_pager);
        mButton = (Button) telleZoView.findViewById(R.id.map_manage_enable_button);
        mEditButton = (Button) telleZoView.findViewById(R.id.map_manage_edit_button);
        // updateView names these views of the map manager by its own field names
        areaButtonLayout = mLinearlayout;
        hasMapLayout = mTitleLayout;
        cleanModeText = mMapNameText;
        mapEditIcon = mIsEditImageView;
        cleanButton = mButton;
        telleZoEditButton = mEditButton;
        bottomLayout = mBotton;

        // These clicks go to onClick, which turns them into the drop, add, delete, enable and edit
        // actions of the map manager.
        mRelativeLayout.setOnClickListener(this);
        mAddImageView.setOnClickListener(this);
        mIsLinearlayout.setOnClickListener(this);
        mButton.setOnClickListener(this);
        mEditButton.setOnClickListener(this);

        mCleanTelleZoLayout = new Dialog(this, R.style.AlertDialogStyle);
        mCleanTelleZoLayout.setContentView(telleZoView);
        mCleanTelleZoLayout.setCanceledOnTouchOutside(true);
        mCleanTelleZoLayout.setCancelable(true);
        telleZoDialog = mCleanTelleZoLayout;

        WindowManager.LayoutParams mLayoutParams = mCleanTelleZoLayout.getWindow().getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mCleanTelleZoLayout.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        // Cancel by back key or outside touch goes through dismissTelleZoDialog, so it is
        // handled the same way as an explicit close.
        mCleanTelleZoLayout.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissTelleZoDialog();
            }
        });

        LogUtils.i("Robot/ActivityHomeTHA", "initTelleZoDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapInfoList);
        mPagerAdapter = new TelleZoPagerAdapter(mContext, memoryMaps);
        mTutorialsViewPagr.setAdapter(mPagerAdapter);
        mapPagerAdapter = mPagerAdapter;
        mTutorialsViewPagr.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A page change records the page's map id and passes the page index to updateView,
                // which stores it as selectedMapIndex and refreshes the name and dots.
                mCurrentMapId = mPagerAdapter.getMemoryMaps().get(i).getmMapId();
                updateView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        updateView();

    }

    /**
     * Builds the map list dialog around a MapListAdapter that also serves as mapListAdapter; the
     * all-plan text is hidden. The edit and done rows toggle the adapter's edit mode, add opens
     * the history map screen while fewer than 5 maps exist, and a row tap selects that map or, in
     * edit mode, opens the plan-all screen.
     */
    private void initMoreMapDialog() {
        mAdapter = new MapListAdapter(this);
        mapListAdapter = mAdapter;

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = (ListView) v.findViewById(R.id.dialog_clean_list);
        final TextView textView = (TextView) v.findViewById(R.id.dialog_clean_all_text);
        final LinearLayout dialogCleanLayout = (LinearLayout) v.findViewById(R.id.dialog_clean_layout);
        final LinearLayout editLayout = (LinearLayout) v.findViewById(R.id.home_clean_edit_layout);
        final LinearLayout doneLayout = (LinearLayout) v.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) v.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayoutDone = (LinearLayout) v.findViewById(R.id.home_clean_done_layout);

        textView.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogCleanLayout.setLayoutParams(lp);
        mAdapter.setDeleteListener(new MapListAdapter.OnMapDeleteListener() {
            @Override
            public void onDelete(int position) {
                editLayout.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
                dismissMapDialog();
                showDeleteMapDialog(position);
            }
        });
        listView.setAdapter(mAdapter);
        // 当前地图编辑状态
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
                mAdapter.setEditMode(true);
                mAdapter.notifyDataSetChanged();
            }
        });
        // 地图管理弹窗-创建新地图
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CleanPlanInfo.MapInfo> mapList = mAdapter.getMapInfos();
                if (null != mapList && mapList.size() < 5) {
                    editLayout.setVisibility(View.VISIBLE);
                    doneLayout.setVisibility(View.GONE);
                    mAdapter.setEditMode(false);
                    mAdapter.notifyDataSetChanged();
                    dismissMapDialog();
                    // 跳转历史地图
                    startActivity(new Intent(mContext, ActivityHistoryMap.class));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                }
            }
        });
        doneLayoutDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissMapDialog();
                List<CleanPlanInfo.MapInfo> mapList = mAdapter.getMapInfos();
                // A position beyond the adapter's list is logged and ignored.
                if (null == mapList || position >= mapList.size()) {
                    LogUtils.e("Robot/ActivityHomeTHA", "onItemClick SelectMap Error ! position : " + position);
                    return;
                }
                int mapId = mapList.get(position).getMapHeadId();
                String mapName = mapList.get(position).getMapName();
                if (mAdapter.isEditMode()) {
                    editLayout.setVisibility(View.VISIBLE);
                    doneLayout.setVisibility(View.GONE);
                    mAdapter.setEditMode(false);
                    mAdapter.notifyDataSetChanged();
                    // In edit mode the tap leaves edit mode and opens the whole-map plan instead
                    // of selecting the map.
                    startCleanPlanAllActivity(areaName.getText().toString(), 1);
                    return;
                }
                showTimeOutLoadingDialog();
                // 切换默认地图
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did,mapId,0,1);

            }
        });
        mapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mapDialog.setContentView(v);
        mapDialog.setCanceledOnTouchOutside(true);
        mapDialog.setCancelable(true);
        mapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                editLayout.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                dismissMapDialog();
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Uses the list layout with only the new-map row visible; tapping it closes the map dialogs
     * and opens the history map screen.
     */
    private void initNewMapDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout dialogCleanLayout = (LinearLayout) v.findViewById(R.id.dialog_clean_layout);
        final RelativeLayout newMapLayout = (RelativeLayout) v.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout mapListLayout = (LinearLayout) v.findViewById(R.id.dialog_clean_list_layout);

        newMapLayout.setVisibility(View.VISIBLE);
        mapListLayout.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogCleanLayout.setLayoutParams(lp);
        newMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                // 跳转历史地图
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
        });
        mapNewDialog = new Dialog(this, R.style.AlertDialogStyle);
        mapNewDialog.setContentView(v);
        mapNewDialog.setCanceledOnTouchOutside(true);
        mapNewDialog.setCancelable(true);
    }

    /**
     * Fan levels close, eco, normal and turbo; normal (index 2) starts selected until
     * refreshPowerMode applies the device level.
     */
    private void initPowerMode() {
        powerModeList = new ArrayList<>();
        int[] powerResIds = {R.string.home_mode_close, R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int i = 0; i < powerResIds.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(powerResIds[i]);

            if (i == 2) {
                modeInfo.setEnable(true);
            } else {
                modeInfo.setEnable(false);
            }

            powerModeList.add(modeInfo);
        }
    }

    /**
     * Water levels close, low, medium and high; low (index 1) starts selected.
     */
    private void initWaterMode() {
        cleanModeList = new ArrayList<>();
        int[] cleanResIds = {R.string.home_mode_water_close, R.string.home_mode_water_low,
                R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int i = 0; i < cleanResIds.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(cleanResIds[i]);

            if (i == 1) {
                modeInfo.setEnable(true);
            } else {
                modeInfo.setEnable(false);
            }

            cleanModeList.add(modeInfo);
        }
    }

    /**
     * True for statuses 1, 7, 20, 25 and 36 unless mCurrentBackChargeCode is 2108 or 2110;
     * refreshStatus then re-requests the map at most every 5 s.
     */
    private boolean isNeedGetGlobalMapData() {
        if (mCurrentBackChargeCode != 2110
                && mCurrentBackChargeCode != 2108
                && (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 25 || mCurrentWorkStatus == 20
                || mCurrentWorkStatus == 36)) {
            return true;
        }
        return false;
    }

    /**
     * Statuses treated as an active job that must be stopped before changing maps: 1, 7, 25, 30
     * and 36. It reads mCurrentWorkStatus, which refreshStatus sets together with workStatus.
     */
    private boolean isChangeMapAndStopRobot() {
        return mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 36
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 7;
    }

    // 返回时恢复上一模式的标题与控件
    private void onBackPressedWall() {
        // Restores lastMode into both mode fields. Area mode gets the area widget; spot mode gets
        // the spot widget only for statuses 9 and 14 and the wall widget otherwise; modes 1 and 2
        // get the wall widget; any other mode gets the full widget. mIsFullMapPause restarts the
        // job.
        currentMode = mCurrentMap = lastMode;
        setTitleModeText(mCurrentMap);
        if (mCurrentMap == 4) {
            showAreaWidget();
        } else if (mCurrentMap == 3) {
            if (mCurrentWorkStatus != 9 && mCurrentWorkStatus != 14) {
                showWallWidget();
            } else {
                showSpotWidget();
            }
        } else if (mCurrentMap != 2 && mCurrentMap != 1) {
            showAllWidget();
        } else {
            showWallWidget();
        }
        if (mIsFullMapPause) {
            startClean(this);
        }
    }

    /**
     * Stores the found object with confirm forced to 0 and schedules MSG_HIDE_LOADING 8 s later,
     * which hides the notification layout; a new find restarts the 8 s wait. Empty or unparsable
     * json is ignored.
     */
    private void parseObjectFindData(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }

            Gson gson = new Gson();
            Response response = gson.fromJson(json, Response.class);
            String info = response.getInfo().toString();
            mAiObjectInfo = gson.fromJson(info, AiObjectInfo.class);
            mAiObjectInfo.setConfirm(0);
            aiObjectInfo = mAiObjectInfo;
            Log.e("Robot/ActivityHomeTHA", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + mAiObjectInfo);

            if (uiHandler.hasMessages(MSG_HIDE_LOADING)) {
                uiHandler.removeMessages(MSG_HIDE_LOADING);
            }
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 8000);

        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHomeTHA", "parseObjectFindData: ", e);
        }
    }

    // 将清扫记录的任务号关联到地图，并请求各地图的记录图片
    private void parseRecordInfo(JsonObject object) {
        // Tasks with map id 0 are skipped. Each map in mMapInfoList takes the task id of the first
        // record with its map head id, so map 3 takes the first task whose mapId is 3. A record
        // image is then requested for every map, including those without a match;
        // NetJsonBinaryMessage saves each image, and updateView runs last on the UI thread.
        LogUtils.i("Robot/ActivityHomeTHA", "parseRecordInfo : " + object);
        List<HistoryInfo> historyList = new ArrayList<>();
        try {
            JsonArray cleanTasks = object.getAsJsonArray("cleantask");
            if (cleanTasks != null) {
                for (JsonElement element : cleanTasks) {
                    JsonObject taskObject = element.getAsJsonObject();
                    HistoryInfo historyInfo = new Gson().fromJson(taskObject, HistoryInfo.class);
                    if (historyInfo.getMapId() == 0) {
                        continue;
                    }
                    historyList.add(historyInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHomeTHA", "query device clean info Exception : ", e);
        }
        if (historyList.isEmpty()) {
            return;
        }
        LogUtils.e("Robot/ActivityHomeTHA", "parseRecordInfo list : " + historyList);
        for (CleanPlanInfo.MapInfo mapInfo : mMapInfoList) {
            int mapHeadId = mapInfo.getMapHeadId();
            LogUtils.i("Robot/ActivityHomeTHA", "parseRecordInfo mapId : " + mapHeadId);
            for (HistoryInfo historyInfo : historyList) {
                LogUtils.e("Robot/ActivityHomeTHA", "parseRecordInfo historyInfo : " + historyInfo.getMapId());
                if (mapHeadId == historyInfo.getMapId()) {
                    mapInfo.setTaskId(historyInfo.getTaskId());
                    break;
                }
            }
        }
        LogUtils.i("Robot/ActivityHomeTHA", "parseRecordInfo mMapList : " + mMapInfoList);
        if (mMapInfoList != null && !mMapInfoList.isEmpty()) {
            for (CleanPlanInfo.MapInfo mapInfo : mMapInfoList) {
                int taskId = (int) mapInfo.getTaskId();
                LogUtils.d("Robot/ActivityHomeTHA", "get History Map -> taskId : " + taskId);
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

    /**
     * Sends the current mode with control value 3 (startClean uses 1, pauseClean 2, stopClean 0)
     * and the same translation: 11 becomes 0, 1 becomes 2, 2 becomes 1, 4 becomes 6, and spot
     * becomes a navigation command at the chosen pose. Spot with no pose sends nothing; other
     * modes send native command 3010 with the prepared did and value.
     */
    private void pauseFakeClean(Context context) {
        LogUtils.i("Robot/ActivityHomeTHA", "pauseFakeClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> args = DeviceCommandDispatcher.getInstance().resetParams();
        args.add(AppCache.did + "");
        args.add("3");
        switch (currentMode) {
            case 11:
                setCleanModeJava(0, 3);
                break;
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 2:
                setCleanModeJava(1, 3);
                break;
            case 4:
                setCleanModeJava(6, 3);
                break;
            case 3:
                float[] navigationPose = presenter.getSettingNavigationPose();
                if (null == navigationPose) {
                    return;
                }
                int _mapId2 = presenter.getMapHeadId();
                setCleanNavigationModeJava(_mapId2, 2, navigationPose[0], navigationPose[1]);
                break;
            default:
                DeviceCommandDispatcher.getInstance().invokeNative(context, 3010, args);
                break;
        }
    }

    /**
     * Sends control value 2 with the same mode translation. Room modes use setRoomClean: 10 sends
     * room mode 0, 16 sends 1 and 17 sends 2, each with the selected rooms; a mode without a case
     * pauses as mode 0.
     */
    private void pauseClean(Context context) {
        LogUtils.i("Robot/ActivityHomeTHA", "pauseClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> args = DeviceCommandDispatcher.getInstance().resetParams();
        args.add(AppCache.did + "");
        args.add("2");
        switch (currentMode) {
            case 11:
                setCleanModeJava(0, 2);
                break;
            case 1:
                setCleanModeJava(2, 2);
                break;
            case 2:
                setCleanModeJava(1, 2);
                break;
            case 4:
                setCleanModeJava(6, 2);
                break;
            case 3:
                float[] navigationPose = presenter.getSettingNavigationPose();
                if (null == navigationPose) {
                    return;
                }
                int _mapId1 = presenter.getMapHeadId();
                setCleanNavigationModeJava(_mapId1, 2, navigationPose[0], navigationPose[1]);
                break;
            case 10:
                setRoomClean(0, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    /**
     * Re-enables the controls when the pushed value equals this device's id; other ids and parse
     * errors change nothing.
     */
    private void onLineResponseJava(String response) {
        try {
            int result = new JsonParser().parse(response).getAsJsonObject().get("value").getAsInt();
            if (result == AppCache.did) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonEnable();
                    }
                });
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeTHA", "offLineResponseJava: Exception: " + e);
        }
    }

    /**
     * For this device, the controls are disabled, setStatusView(0) makes the charge action
     * clickable again, and an offline line is added to the debug text.
     */
    private void offLineResponseJava(String response) {
        try {
            int result = new JsonParser().parse(response).getAsJsonObject().get("value").getAsInt();
            if (result == AppCache.did) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonDisable();
                        setStatusView(0);
                        mControlStatusText = "设备下线了，请检查设备网络!!!\n" + mControlStatusText;

                    }
                });
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeTHA", "offLineResponseJava: Exception: " + e);
        }
    }

    /**
     * Result 0, from a lock_device push or a 201 reply, removes the pending retry and then checks
     * did and the inner result: 0 grants control and triggers the status, map, time, upgrade and
     * AI requests, anything else locks again. Result -1 locks again. Result 17 removes the retry
     * with no further request; other results change nothing.
     */
    private void lockAtDeviceResponseJava(int result, String json) {
        try {
            if (result == 0) {

                if (uiHandler.hasMessages(MSG_DISCONNECT)) {
                    uiHandler.removeMessages(MSG_DISCONNECT);
                }

                JSONObject value = new JSONObject(json);
                int value_result = (Integer) value.get("result");
                int did = (Integer) value.get("did");
                if (did != AppCache.did) {
                    return;
                }
                Log.i("Robot/ActivityHomeTHA", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + value_result);
                if (value_result == 0) {
                    getDeviceStatusJava(AppCache.did);
                    getGlobalMapDataJava(RobotMapApi.MAGIC_NUMBER);
                    //时间
                    Robot.getMasterRequest().getDeviceTime(AppCache.did);
                    //升级
                    Robot.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                    //AI状态
                    Robot.getMasterRequest().getAiState(AppCache.did);

                } else {
                    lockAtDeviceJava(true, AppCache.did);//抢占
                }
            } else if (result == -1) {
                lockAtDeviceJava(true, AppCache.did);//抢占
            } else if (result == 17) {
                if (uiHandler.hasMessages(MSG_DISCONNECT)) {
                    uiHandler.removeMessages(MSG_DISCONNECT);
                }
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeTHA", "lockAtDeviceResponse: Exception: " + e);
        }
    }
    // 当前充电状态
    private int mCurrentChargeStatus = -1;
    // 当前工作模式
    private int mCurrentMode = 11;
    /**
     * Mode restored by saveAreaMapJava when a wall edit is saved with nothing drawn; it starts at
     * 11.
     */
    private int mLastMode = 11;

    private NetChangeBroadcast mNetChangeReceiver;
    private long lastTime = 0L;

    /**
     * Read by setAreaInfoResult(int, String) to restart a job after a saved area or wall.
     */
    private boolean isNeedStartCleanFlag;
    /**
     * When set, statuses 31 and 35 reopen the area editor instead of the area widget;
     * refreshWorkMode and setAreaInfoResult(int, String) clear it.
     */
    private boolean isDrawRectBack;
    /**
     * When set, status 2 opens the train screen once instead of the manual control screen.
     */
    private boolean isOpenTrainRobotFlag;

    /**
     * Reuses one receiver instance; onPause unregisters it, so each resume registers it exactly
     * once.
     */
    private void registerNetworkReceiver() {
        if (mNetChangeReceiver == null) {
            mNetChangeReceiver = new NetChangeBroadcast();
        }
        netChangeReceiver = mNetChangeReceiver;
        mNetChangeReceiver.setListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangeReceiver, intentFilter);
    }

    /**
     * 设备状态信息
     */
    private void refreshStatus(final int battery, final int ampere, final double cleanArea, final int power, final int status, final int powerValue,
            final int pressure, final int pressure2, final int brush, final int brush2, final int warn, final int error, final int devid) {
        // Applies one status push on the UI thread. The fields arrive by position from
        // onPushMessage: battery takes the clean time, ampere the battery, cleanArea the clean
        // size, power the charge status, status the work mode, powerValue the fan preference,
        // pressure the repeat flag and pressure2 the water level. Pushes for other devices are
        // dropped. Warnings are applied before the work mode.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Robot/ActivityHomeTHA", "refreshStatus:   " + devid + " ,AppCache.did: " + AppCache.did);
                if (devid != AppCache.did) {
                    return;
                }
                mCurrentChargeStatus = power;
                LogUtils.i("Robot/ActivityHomeTHA", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus + ", workMode : " + status + ", mCurrentMode : " + mCurrentMode);
                chargeStatus = power;
                handleWarn(warn, error);
                mCurrentWorkStatus = status;
                workStatus = status;
                setButtonEnable();
                refreshWorkMode(status);
                mControlStatusText = "设备ID:" + devid + " ," + AppCache.ctrlVersion + "\n工作模式:" + status + ",错误码:" + error + "\n电量:" + ampere + ",充电状态:" + power + "\n风机:"
                        + powerValue + ",水量:" + pressure2 + "尘盒:" + brush + ",拖布:" + brush2 + "\n";
                updateBatteryView(power, ampere, status);
                refreshPowerMode(powerValue, pressure2);
                // The twice entry follows the repeat flag: any positive value turns it on.
                mModeInfoList.get(mModeIndexMap2.get(5)).setEnable(pressure > 0);
                // The first push only records the time. Later pushes re-request the global map
                // while isNeedGetGlobalMapData holds and more than 5 s have passed: pushes at 0, 3
                // and 6 s request once, at 6 s.
                long difTime = System.currentTimeMillis() - lastTime;
                if (lastTime == 0L) {
                    lastTime = System.currentTimeMillis();
                } else {
                    Log.e("Robot/ActivityHomeTHA", "getGlobalMapData-->>>> difTime : " + difTime
                            + " ," + lastTime);
                    // 最多每5秒请求一次全局地图
                    if (isNeedGetGlobalMapData() && difTime > 5000L) {
                        lastTime = System.currentTimeMillis();
                        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                    }
                }
                // The value shown here is the clean time passed in as battery, padded to two
                // digits.
                batteryLevelText.setText(String.format("%02d", battery));
                DecimalFormat df = new DecimalFormat("#.0");
                // The clean size is scaled by 0.01, and "#.0" drops the leading zero, so values
                // below 95 get one prepended: 50 gives .5 and then 0.5, 1234 gives 12.3, and 96
                // rounds to 1.0 and needs no prefix.
                String cleanAreaRec = df.format(cleanArea * 0.01);
                if (cleanArea < 95.0) {
                    areaNumText.setText(MessageFormat.format("0{0}", cleanAreaRec));
                } else {
                    areaNumText.setText(cleanAreaRec);
                }

            }
        });
    }

    /**
     * 刷新设备状态
     */
    private void refreshWorkMode(int status) {

        // Turns a work status into a mode, play button, charge button and widget set. The no-map
        // layout is hidden first and shown again only for statuses 50, 51, 52 and 55. Many
        // statuses set both mode fields; room mode 10, modes 16 and 17 and wall editing 13 are
        // kept by the statuses that allow them. Play state 2 shows pause, 1 stop and 0 start.
        noMapLayout.setVisibility(View.GONE);
        mCurrentMode = currentMode;
        switch (status) {
            // Status 0 stays in room selection if it is active; otherwise it returns to auto mode
            // 11 with the full and room-select widgets, and the charge button follows the charge
            // state.
            case 0:
                if (mCurrentMode == 10) {
                    mCurrentMode = 10;
                } else {
                    currentMode = mCurrentMode = 11;
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                presenter.refreshMap();
                presenter.refreshView();
                break;
            // Status 1 is a running job: room mode keeps its title with room editing off, any
            // other mode becomes auto.
            case 1:
                if (mCurrentMode == 10) {
                    presenter.setRoomEditEnabled(false);
                    setTitleModeText(mCurrentMode);
                    presenter.setCleanMode(mCurrentMode, false);
                } else {
                    currentMode = mCurrentMode = 11;
                    setCleanModeFlag(11);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            // Status 2 resets to auto mode and opens either the train screen, when
            // isOpenTrainRobotFlag is set, or the manual control screen on view 4.
            case 2:
                currentMode = mCurrentMode = 11;
                setCleanModeFlag(11);
                setPlayButton(0);
                setChargeButton(4);
                presenter.refreshMap();
                // Clears the timeout and the loading dialog before another screen is opened.
                uiHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                if (isOpenTrainRobotFlag) {
                    isOpenTrainRobotFlag = false;
                    startActivity(new Intent(this, ActivityTrainRobot.class));
                } else {
                    Intent wallIntent = new Intent(this, ActivityManualControl.class);
                    wallIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // SINGLE_TOP lets repeated status 2 pushes reuse a manual control screen
                    // already on top.
                    wallIntent.putExtra(ActivityManualControl.CONTROL_VIEW_EXTRA, 4);
                    startActivity(wallIntent);
                }
                break;
            // Status 4 keeps the wall editor open in mode 13 and room selection read-only in mode
            // 10; any other mode becomes auto with the full widget.
            case 4:
                setPlayButton(0);
                setChargeButton(0);
                if (mCurrentMode == 13) {//编辑模式
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if (mCurrentMode == 10) {
                    presenter.setRoomEditEnabled(false);
                    presenter.setCleanMode(mCurrentMode, false);
                    setTitleModeText(mCurrentMode);
                } else {
                    currentMode = mCurrentMode = 11;
                    setCleanModeFlag(11);
                    showAllWidget();
                }
                break;
            // Statuses 5, 10, 11 and 12 disable the controls and hide the mode tools; the charge
            // button shows its cancel-charge state (1) for 5 and 12 and its pause state (2) for 10
            // and 11.
            case 5:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            // Statuses 6 and 7 are spot jobs with the pause action. Statuses 9 and 14 show spot
            // with the start action and the spot widget, except that 9 during wall editing only
            // keeps the editor.
            case 6:
            case 7:
                currentMode = mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 9:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                currentMode = mCurrentMode = 3;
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
                currentMode = mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            // Statuses 20 and 21 map to mode 15; 21 also disables the controls.
            case 20:
                currentMode = mCurrentMode = 15;
                setCleanModeFlag(15);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 21:
                currentMode = mCurrentMode = 15;
                setButtonDisable();
                setCleanModeFlag(15);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            // Statuses 25 to 28 map to edge mode 2. Statuses 25 and 27 keep mode 17 when rooms
            // were chosen, and 27 keeps the wall editor open in mode 13.
            case 25:
                if (mCurrentMode != 17) {
                    currentMode = mCurrentMode = 2;
                }
                setCleanModeFlag(2);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 26:
                currentMode = mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 27:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 17) {
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    currentMode = mCurrentMode = 2;
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 28:
                currentMode = mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            // Statuses 30, 31, 32, 33 and 35 map to area mode 4. Statuses 31 and 35 reopen the
            // area editor when isDrawRectBack is set, and 31 also keeps the wall editor in mode
            // 13.
            case 30:
                currentMode = mCurrentMode = 4;
                setCleanModeFlag(4);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;
            case 31:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (isDrawRectBack) {
                    isDrawRectBack = false;
                    currentMode = mCurrentMode = 4;
                    showEditLayout();
                } else {
                    currentMode = mCurrentMode = 4;
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(0);
                break;
            case 32:
                currentMode = mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 33:
                currentMode = mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 35:
                currentMode = mCurrentMode = 4;
                if (isDrawRectBack) {
                    isDrawRectBack = false;
                    showEditLayout();
                } else {
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;
            // Statuses 36 to 39 map to mode 1; 36 and 37 keep mode 16 when rooms were chosen, and
            // 37 keeps the wall editor open.
            case 36:
                if (mCurrentMode != 16) {
                    currentMode = mCurrentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 37:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 16) {
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    currentMode = mCurrentMode = 1;
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 38:
                currentMode = mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                break;
            case 39:
                currentMode = mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            // Status 46 only keeps the wall editor visible in mode 13.
            case 46:
                if (mCurrentMode == 13) {
                    showEditLayout();
                }
                break;
            // Statuses 50, 51, 52 and 55 map to mode 9 and replace the map with the no-map layout.
            case 50:
                currentMode = mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                noMapLayout.setVisibility(View.VISIBLE);
                animContainer.setVisibility(View.GONE);
                mapLocationImage.setVisibility(View.GONE);
                break;
            case 51:
                currentMode = mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                noMapLayout.setVisibility(View.VISIBLE);
                animContainer.setVisibility(View.GONE);
                mapLocationImage.setVisibility(View.GONE);
                break;
            case 52:
                currentMode = mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                noMapLayout.setVisibility(View.VISIBLE);
                animContainer.setVisibility(View.GONE);
                mapLocationImage.setVisibility(View.GONE);
                break;
            case 55:
                currentMode = mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                noMapLayout.setVisibility(View.VISIBLE);
                animContainer.setVisibility(View.GONE);
                mapLocationImage.setVisibility(View.GONE);
                break;
            // Statuses 56 to 60 map to mode 8; 57 keeps the wall editor open in mode 13.
            case 56:
                currentMode = mCurrentMode = 8;
                setCleanModeFlag(8);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                currentMode = mCurrentMode = 8;
                setCleanModeFlag(8);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 58:
                currentMode = mCurrentMode = 8;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 59:
                currentMode = mCurrentMode = 8;
                setButtonDisable();
                setCleanModeFlag(8);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                currentMode = mCurrentMode = 8;
                setCleanModeFlag(8);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            default:
                break;
        }

    }

    /**
     * Saves the drawn areas or walls. Nothing happens without a map view or in drag mode, and area
     * mode needs at least one selected area. Each presenter record holds id, type, point count and
     * then x, y pairs; it goes out as area info in mode 4 and as virtual walls otherwise, with a
     * 10 s timeout. It reads mCurrentMode, which refreshWorkMode copies from currentMode.
     */
    private void saveAreaMapJava() {
        LogUtils.i("Robot/ActivityHomeTHA", "saveAreaMap isAuto : ");
        if (presenter.getGlobalView() == null) {
            return;
        }
        if (presenter.getEventMode() == 1) {
            LogUtils.i("Robot/ActivityHomeTHA", "getEventMode is EVENT_DRAG");
            return;
        }
        if (mCurrentMode == 4) {//区域扫描
            if (presenter.getSelectedCount(false) == 0) {
                RobotToast.getInstance(ActivityHomeTHA.this).show(mContext.getString(R.string.home_area_at_least));
                return;
            }
        }
        Vector<float[]> wallArray = presenter.getAreaData();
        if (wallArray == null) {
            return;
        }
        LogUtils.w("Robot/ActivityHomeTHA", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {//保存虚拟墙或者区域划分数据
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> wallList = new ArrayList<>();
            float[] point = new float[2];
            for (float[] val : wallArray) {
                float id = val[0];
                float vwallType = val[1];
                float pointNum = val[2];

                WallAndAreaRsp.DataBean.WallAndAreaListBean bean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                bean.setID((int) id);
                bean.setType((int) vwallType);
                bean.setCount((int) pointNum);
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                // Example with count 2: i = 3 reads indices 3 and 4, ++i and the loop step move to
                // 5, which reads 5 and 6, and then 7 ends the loop at 3 + 2 * 2.
                for (int i = 3; i < 3 + pointNum * 2; i++) {
                    point[0] = val[i];
                    point[1] = val[++i];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointBean.setPointX(String.valueOf(point[0]));
                    pointBean.setPointY(String.valueOf(point[1]));
                    pointList.add(pointBean);
                    if (i >= 3 + pointNum * 2) {
                        break;
                    }
                }
                bean.setPointList(pointList);
                wallList.add(bean);

            }
            showLoadingDialog();
            uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000L);
            if (mCurrentMode == 4) {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false,
                        presenter.getMapHeadId(), 0, wallList);
            } else {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true,
                        presenter.getMapHeadId(), 0, wallList);
            }
        } else if (mCurrentMode == 4) {//区域扫描
            // No records in area mode only shows the at-least-one toast.
            RobotToast.getInstance(ActivityHomeTHA.this).show(mContext.getString(R.string.home_area_at_least));
        } else if (mCurrentMode == 13) {
            // Wall mode with nothing drawn and nothing selected returns to mLastMode and starts
            // cleaning.
            if (presenter.getSelectedCount(false) == 0) {
                mCurrentMode = mLastMode;
                startClean(mContext);
            }
        }
    }

    /**
     * 设置按钮可选择
     */
    private void setButtonEnable() {
        // Makes every bottom action and map tool clickable, shows the right control panel and
        // restores full opacity; setButtonDisable is its counterpart.
        chargeLayout.setClickable(true);
        planLayout.setClickable(true);
        cleanLayout.setClickable(true);
        cleanCtrlLayout.setClickable(true);
        moreLayout.setClickable(true);
        areaImage.setClickable(true);
        spotImage.setClickable(true);
        wallImage.setClickable(true);
        areaEditImage.setClickable(true);
        controlPanel.setVisibility(View.VISIBLE);
        chargeText.setAlpha(1f);
        planText.setAlpha(1f);
        cleanText.setAlpha(1f);
        homePowerModeText.setAlpha(1f);
        moreText.setAlpha(1f);
        chargeIcon.setAlpha(1f);
        cleanImage.setAlpha(1f);
        mapButton.setAlpha(1f);
        adjustIcon.setAlpha(1f);
        moreImage.setAlpha(1f);
    }

    /**
     * 设置按钮不可选择
     */
    private void setButtonDisable() {
        // Disabling also hides controlPanel and dims labels and icons to half opacity.
        // setButtonEnable reverses all of it.
        chargeLayout.setClickable(false);
        planLayout.setClickable(false);
        cleanLayout.setClickable(false);
        cleanCtrlLayout.setClickable(false);
        moreLayout.setClickable(false);
        areaImage.setClickable(false);
        spotImage.setClickable(false);
        wallImage.setClickable(false);
        areaEditImage.setClickable(false);
        controlPanel.setVisibility(View.GONE);
        chargeText.setAlpha(0.5f);
        planText.setAlpha(0.5f);
        cleanText.setAlpha(0.5f);
        homePowerModeText.setAlpha(0.5f);
        moreText.setAlpha(0.5f);
        chargeIcon.setAlpha(0.5f);
        cleanImage.setAlpha(0.5f);
        mapButton.setAlpha(0.5f);
        adjustIcon.setAlpha(0.5f);
        moreImage.setAlpha(0.5f);
    }

    /**
     * Second names for the mode tables, linked by joinModeListNames and read by refreshStatus and
     * refreshPowerMode.
     */
    private List<ModeInfo> mModeInfoList;
    private List<ModeInfo> mPowModeInfoList;
    private List<ModeInfo> mWaterModeInfoList;
    private Map<Integer, Integer> mModeIndexMap2;

    /** refreshStatus and refreshPowerMode read the mode tables the init methods fill by these names. */
    private void joinModeListNames() {
        mModeInfoList = modeList;
        mPowModeInfoList = powerModeList;
        mWaterModeInfoList = cleanModeList;
        mModeIndexMap2 = modeIndexMap;
    }

    /**
     * Fan levels below 10 select entry level - 1, so 3 selects normal; an out-of-range fan level
     * such as 0 clears the fan entries and returns before the water level is applied, and 10 or
     * more leaves them unchanged. Water level n selects entry n - 10: 11 selects low and 12
     * medium, matching the water bar, which sends progress + 11.
     */
    private void refreshPowerMode(int mowerLevel, int nStrength) {
        if (mowerLevel < 10) {
            for (ModeInfo modeInfo : mPowModeInfoList) {
                modeInfo.setEnable(false);
            }
            int index = mowerLevel - 1;
            if (index >= mPowModeInfoList.size() || index < 0) {
                return;
            }
            mPowModeInfoList.get(index).setEnable(true);
        }
        //水量模式
        int index2 = nStrength - 10 - 1;
        for (ModeInfo modeInfo : mWaterModeInfoList) {
            modeInfo.setEnable(false);
        }

        if (index2 < mWaterModeInfoList.size() && index2 >= 0) {
            mWaterModeInfoList.get(index2 + 1).setEnable(true);
        }
    }

    /**
     * Handles set_area and set_virwall pushes on the UI thread. For this device with result 0 the
     * mode is re-derived from mCurrentWorkStatus: 25 and 27 edge, 14, 7 and 9 spot, 35, 30 and 31
     * area, 36 and 37 mode 1, anything else auto. The presenter gets that mode and a job restarts
     * when isNeedStartCleanFlag is set. Other results show a save-failed toast.
     */
    private void setAreaInfoResult(int err, String resp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(resp);
                    int result = (Integer) object.get("result");
                    int did = (Integer) object.get("did");
                    if (did != AppCache.did) {
                        return;
                    }
                    if (result == 0) {
                        LogUtils.e("Robot/ActivityHomeTHA", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                        // Only mCurrentMode is changed in these branches; the widget methods read
                        // currentMode.
                        if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                            mCurrentMode = 2;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9) {
                            mCurrentMode = 3;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31) {
                            mCurrentMode = 4;
                            isDrawRectBack = false;
                            showAreaWidget();
                        } else if (mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37) {
                            mCurrentMode = 1;
                            showWallWidget();
                        } else {
                            mCurrentMode = 11;
                            showAllWidget();
                        }
                        presenter.setCleanMode(mCurrentMode, false);
                        if (isNeedStartCleanFlag) {
                            startClean(mContext);
                        }
                    } else {
                        RobotToast.getInstance(ActivityHomeTHA.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On success it re-reads the AI state, whose reply updates the button and the markers, and
     * refreshes the map.
     */
    private void setAiStateResponse(String jsonContent) {
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            int result = (Integer) jsonObject.get("result");
            Log.i("Robot/ActivityHomeTHA", "onMsgCallBack:  setAiStateResponse 开关状态  result: " + result);
            if (result == 0){
                Robot.getMasterRequest().getAiState(AppCache.did);
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private boolean areaPending;
    private boolean hasShowTip;

    private void setChargeBaseDetectListener() {
        presenter.setChargeBaseDetectListener(new GlobalView.ChargeBaseDetectListener() {
            @Override
            public void onChargeBaseDetected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(
                                mContext.getString(R.string.home_wall_cover_charge_base));
                    }
                });
            }
        });
    }

    /**
     * true makes the charge action unclickable and half transparent, false restores it; the int
     * overload below also sets the icon and label.
     */
    private void setChargeButton(boolean useable) {
        if (useable) {
            chargeLayout.setClickable(false);
            chargeIcon.setAlpha(0.5f);
            chargeText.setAlpha(0.5f);
        } else {
            chargeLayout.setClickable(true);
            chargeIcon.setAlpha(1.0f);
            chargeText.setAlpha(1.0f);
        }
    }

    /**
     * Lights one mode entry; which = 4 lights position 3 (area). Keys missing from modeIndexMap,
     * such as 11, 13 or 15, clear all but the twice entry and light none.
     */
    private void setCleanModeFlag(int which) {
        clearCleanModeFlag();
        Integer index = modeIndexMap.get(which);
        if (index != null && index < modeList.size()) {
            modeList.get(index).setEnable(true);
        }
    }


    /**
     * Shows a timed loading dialog before sending; the set_mode push closes it.
     */
    private void setCleanModeJava(int mode, int repeatCount) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, mode, repeatCount);
    }

    /**
     * Spot jobs go through the navigation command with the map head id and the start coordinates.
     */
    private void setCleanNavigationModeJava(int cleanMode, int repeatCount, float startX, float startY) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanNavigationMode(AppCache.did, cleanMode, repeatCount, startX, startY);
    }

    /**
     * The callers here send preference 1 for the fan level, 2 for the water level and 3 for the
     * twice option; the set_preference push closes the dialog.
     */
    private void setDevicePreferenceJava(int mode, int action) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDevicePreference(AppCache.did, mode, action);
    }

    /**
     * Handles the selectMapPlan push on the UI thread. On result 0 the loading dialog closes, and
     * if a delete is pending the selected map is removed from both lists. The state returns to 0
     * whatever the result, unless parsing throws.
     */
    private void setMapPlanSelectResponseJava(final String object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject jo = parser.parse(object).getAsJsonObject();
                    int result = jo.get("result").getAsInt();
                    if (result == 0) {
                        dismissLoadingDialog();
                        // telleZoEditState 2 marks the reply as a delete, set by
                        // showDeleteMapDialog.
                        if (telleZoEditState == 2) {
                            mapInfoList.remove(selectedMapIndex);
                            memoryMaps.remove(selectedMapIndex);
                            mapPagerAdapter.notifyDataSetChanged();
                            // With no maps left the cached list file is deleted so
                            // showTelleZoDialog does not reload removed maps.
                            if (memoryMaps.size() < 1) {
                                SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            }
                        }
                    }
                    telleZoEditState = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sizes the dialog window to the whole display and pins it to the bottom; the more and power
     * dialogs use it.
     */
    private void setMatchParent(Dialog dialog) {
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用




        Window window = dialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = d.getWidth(); // 宽度
        lp.height = d.getHeight(); // 高度

        window.setAttributes(lp);
    }

    /*
     *设置按键状态
     */
    private void setPlayButton(int action) {
        // cleanActionState keeps the value so clickCleanButton can choose an action when the
        // status alone does not decide.
        cleanActionState = action;
        switch (cleanActionState) {
            case 0:
                cleanImage.setImageResource(R.drawable.home_start_gray);
                cleanText.setText(getString(R.string.home_status_start));
                break;
            case 1:
                cleanImage.setImageResource(R.drawable.home_stop);
                cleanText.setText(getString(R.string.home_status_stop));
                break;
            case 2:
                cleanImage.setImageResource(R.drawable.home_stop);
                cleanText.setText(getString(R.string.home_status_pause));
                break;
        }
    }

    private void setRobotPoseDetectListener() {
        presenter.setRobotPoseDetectListener(new GlobalView.RobotPoseDetectListener() {
            @Override
            public void onRobotPoseDetected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(
                                getString(R.string.home_wall_cover_point));
                    }
                });
            }
        });
    }

    /**
     * Copies the selected room ids into a byte array in set iteration order and sends them with
     * the given room mode and control value; an empty selection only shows a toast. Room editing
     * is turned off once the command is sent.
     */
    private void setRoomClean(int cleanMode, int repeatCount) {
        int size = selectedRoomIds.size();
        Log.i("Robot/ActivityHomeTHA", "startClean:mSelectRoomSet " + selectedRoomIds);
        if (size < 1) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
            return;
        }

        byte[] selectRooms = new byte[size];
        int num = 0;

        for (Byte roomId : selectedRoomIds) {
            selectRooms[num] = roomId;
            num++;
        }

        Log.e("Robot/ActivityHomeTHA", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        Robot.getMasterRequest().setRoomClean(AppCache.did, cleanMode, repeatCount, selectRooms);

        presenter.setRoomEditEnabled(false);
    }

    /**
     * A marquee only runs on a single-line view that is focusable and selected.
     */
    private void setScrollText(TextView txt) {
        txt.setSingleLine(true);
        txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);// marquee_forever needs focusable=true
        txt.setFocusable(true);
        txt.setMarqueeRepeatLimit(-1); //forever
        txt.setFocusableInTouchMode(true);
        txt.setSelected(true);
    }

    private void setSpotDetectListener() {
        presenter.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void onSpotFirst() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(
                                getString(R.string.home_wall_cover_spot));
                    }
                });
            }

            @Override
            public void onSpotSecond() {

            }
        });
    }

    /**
     * Values 3 and 4 disable the charge action, 0, 1, 2 and 5 enable it, and other values change
     * nothing.
     */
    private void setStatusView(int warn) {
        switch (warn) {
            case 0:
                setChargeButton(false);
                break;

            case 1:
                setChargeButton(false);
                break;
            case 2:
                setChargeButton(false);
                break;
            case 3:
                setChargeButton(true);
                break;
            case 4:
                setChargeButton(true);
                break;
            case 5:
                setChargeButton(false);
                break;
        }
    }

    /**
     * The parameter shadows the field of the same name. Modes without a case, such as 8 or 9,
     * leave the previous title.
     */
    private void setTitleModeText(int currentMode) {
        switch (currentMode) {
            case 1:
            case 16:
                modeTitleText.setText(getString(R.string.home_mode_scrubbing));
                break;
            case 4:
                modeTitleText.setText(getString(R.string.home_mode_area));
                break;
            case 3:
                modeTitleText.setText(getString(R.string.home_mode_spot));
                break;
            case 17:
            case 2:
                modeTitleText.setText(getString(R.string.home_mode_edge));
                break;
            case 10:
                modeTitleText.setText(getString(R.string.home_mode_room_select));
                break;
            case 11:
                modeTitleText.setText(getString(R.string.home_mode_auto));
                break;
            case 13:
                modeTitleText.setText(getString(R.string.home_mode_virtual_wall));
                break;
            case 15:
                modeTitleText.setText(getString(R.string.home_mode_spiral));
                break;
        }
    }

    /**
     * Sends preference 3 with 1 to enable and 0 to disable through setDevicePreferenceJava.
     */
    private void setTwiceEnable(boolean enable) {
        List list = DeviceCommandDispatcher.getInstance().resetParams();
        list.add("2");
        if (enable) {
            list.add("1");
        } else {
            list.add("0");
        }
        setDevicePreferenceJava(3, enable ? 1 : 0);
    }

    /**
     * The wall tool is hidden first and shown again only when not charging, not in status 0, 14 or
     * 35, and with neither areaPending nor isRelocalizing set.
     */
    private void setWallVisibility() {
        wallLayout.setVisibility(View.GONE);
        // A charge status of 1 keeps the wall layout hidden.
        if (chargeStatus == 1) return;
        if (workStatus == 0 || workStatus == 35 || workStatus == 14)
            return;
        if (areaPending || isRelocalizing) return;
        wallLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears whichever pending flag is set and repaints with the current status; handleWarn and
     * status tip 2107 call it.
     */
    private void setWallWidget() {
        if (areaPending) {
            areaPending = false;
            refreshWorkMode(workStatus);
        }
        if (isRelocalizing) {
            isRelocalizing = false;
            refreshWorkMode(workStatus);
        }
    }

    /**
     * Full widget: control bar and right panel shown, editor and area tools hidden;
     * setWallVisibility then decides the wall tool.
     */
    private void showAllWidget() {
        controlLayout.setVisibility(View.VISIBLE);
        homeEditLayout.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        spotLayout.setVisibility(View.GONE);
        wallLayout.setVisibility(View.VISIBLE);
        areaEditLayout.setVisibility(View.GONE);
        presenter.setCleanMode(currentMode, false);

        setWallVisibility();
        setTitleModeText(currentMode);
    }

    /**
     * Area widget: shows the area edit tool, lets setWallVisibility decide the wall tool and
     * clears any editing tip through handleWarn(9, 0).
     */
    private void showAreaWidget() {
        controlLayout.setVisibility(View.VISIBLE);
        homeEditLayout.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        spotLayout.setVisibility(View.GONE);
        areaEditLayout.setVisibility(View.VISIBLE);
        presenter.setCleanMode(currentMode, false);
        setWallVisibility();
        setTitleModeText(currentMode);

        handleWarn(9, 0);
    }

    /**
     * Back-charge codes 2101, 2103, 2105 and 2106 block the dialog. Statuses 10, 11, 26, 28, 38
     * and 39 offer to pause. Statuses 5, 12, 13, 21 and 32 offer to cancel and send mode 3 with
     * flag 0; others offer to go home and send flag 1.
     */
    private void showBackChargeDialog() {
        if (backChargeCode == 2103
                || backChargeCode == 2105
                || backChargeCode == 2101
                || backChargeCode == 2106) {
            return;
        }
        if (workStatus == 10
                || workStatus == 11
                || workStatus == 26
                || workStatus == 28
                || workStatus == 38
                || workStatus == 39) {
            int str_id = R.string.home_dialog_charge_pause;
            new RobotDialogBuilder(ActivityHomeTHA.this).create().setTitle(getString(R.string.note)).setMessage(getString(str_id)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseClean(ActivityHomeTHA.this);
                }
            }).setNegativeButton(getString(R.string.cancel), null).show();
            return;
        }
        int str_id;
        final boolean charge;
        if (workStatus == 5 || workStatus == 12 || workStatus == 13
                || workStatus == 21 || workStatus == 32) {
            str_id = R.string.home_dialog_charge_cancel;
            charge = false;
        } else {
            str_id = R.string.home_dialog_charge_ok;
            charge = true;
        }
        new RobotDialogBuilder(ActivityHomeTHA.this).create().setTitle(getString(R.string.note)).setMessage(getString(str_id)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workStatus != 10 && workStatus != 11) {
                    clickBackChargeJava(charge);
                } else {
                    pauseClean(ActivityHomeTHA.this);
                }
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Confirming stops the job and then selects the map at selectedMapIndex behind a timed loading
     * dialog.
     */
    private void showChangeMapDialog() {
        new RobotDialogBuilder(ActivityHomeTHA.this).create().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeTHA.this);
                        int mapHeadId = mapInfoList.get(selectedMapIndex).getMapHeadId();
                        showTimeOutLoadingDialog();
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    private void showChangeMapToHistoryDialog() {
        new RobotDialogBuilder(ActivityHomeTHA.this).create().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeTHA.this);
                        startActivity(new Intent(mContext, ActivityHistoryMap.class));
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }


    /**
     * Confirming marks a delete in flight, refreshes the memory map list and sends selectMapPlan
     * with action 2 under a 10 s timeout; setMapPlanSelectResponseJava removes the entry when the
     * reply succeeds.
     */
    private void showDeleteMapDialog(final int mapId) {
        new RobotDialogBuilder(ActivityHomeTHA.this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_delete_map)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telleZoEditState = 2;
                showLoadingDialog();
                Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10 * 1000);
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 2);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Uses the map head id from the presenter rather than mapInfoList, and leaves
     * telleZoEditState unchanged.
     */
    private void showDeletePlanDialog(final int planId) {
        new RobotDialogBuilder(ActivityHomeTHA.this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_delete_plan)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10 * 1000);
                int mapHeadId = presenter.getMapHeadId();
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, planId, 2);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showDeviceUpgradeDialog() {
        new RobotDialogBuilder(ActivityHomeTHA.this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_firmware_upgrade_notice)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMoreDialog();
                Intent intent = new Intent(ActivityHomeTHA.this, ActivityDeviceSetting.class);
                intent.putExtra("update", true);
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Swaps the control bar for the edit bar and puts the map view in edit mode. Area mode 4 shows
     * the area tip through handleWarn(9, 2) and wall mode 13 the wall tip through handleWarn(9,
     * 3); other modes keep their title and tip.
     */
    private void showEditLayout() {
        controlLayout.setVisibility(View.GONE);
        homeEditLayout.setVisibility(View.VISIBLE);
        controlPanel.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        presenter.setCleanMode(currentMode, true);

        if (currentMode == 4) {
            addIcon.setImageResource(R.drawable.home_wall_add);
            modeTitleText.setText(getString(R.string.home_title_area_edit));
            handleWarn(9, 2);
        } else if (currentMode == 13) {
            addIcon.setImageResource(R.drawable.home_wall_add);
            modeTitleText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }

    /**
     * 显示各种异常的提示框和显示信息
     */
    private void showExceptionTip(int warn) {
        // Shows the fault bar for an exception code and keeps the code for startErrorActivity. The
        // bar is clickable with an arrow by default; 2003, 507, 511, 512 and 517 turn that off.
        // Code 518 also re-enables the controls, 521 to 523 reset workStatus, and codes without
        // title or summary, such as 516, leave the bar hidden.
        faultCode = warn;
        String title = "";
        String summary = "";
        errorLayout.setClickable(true);
        errorNextImage.setImageResource(R.drawable.right_arrow);
        errorNextImage.setVisibility(View.VISIBLE);
        switch (warn) {
            case 100:
                title = getString(R.string.fault_title_100);
                summary = getString(R.string.fault_summery_100);
                break;
            case 2003:
                title = getString(R.string.fault_title_2003);
                errorLayout.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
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
                // no tip is shown for this code
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                summary = getString(R.string.fault_summery_517);
                errorLayout.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
            case 518:
                title = getString(R.string.fault_title_502_518);
                summary = getString(R.string.fault_summery_502_518);
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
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
                title = getString(R.string.fault_title_521);
                summary = getString(R.string.fault_summery_521);
                workStatus = -1;
                break;
            case 522:
                title = getString(R.string.fault_title_522);
                summary = getString(R.string.fault_summery_522);
                workStatus = -1;
                break;
            case 523:
                title = getString(R.string.fault_title_523);
                summary = getString(R.string.fault_summery_523);
                workStatus = -1;
                break;
            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summary)) {
            return;
        }

        errorLayout.setVisibility(View.VISIBLE);
        warnLayout.setVisibility(View.GONE);
        // errorSummaryText is hidden when there is no fault summary, for example 12 5 0 0 3.
        if (TextUtils.isEmpty(summary)) {
            errorSummaryText.setVisibility(View.GONE);
        } else {
            errorSummaryText.setVisibility(View.VISIBLE);
        }
        errorTitleText.setText(title);
        errorSummaryText.setText(summary);
    }

    private boolean isSaveMapShowing;

    /**
     * Hides the right panel and every mode tool, leaving only the control bar, and clears any
     * editing tip.
     */
    private void showNoneWidget() {
        controlLayout.setVisibility(View.VISIBLE);
        homeEditLayout.setVisibility(View.GONE);
        controlPanel.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        spotLayout.setVisibility(View.GONE);
        wallLayout.setVisibility(View.GONE);
        areaEditLayout.setVisibility(View.GONE);

        presenter.setCleanMode(currentMode, false);
        setTitleModeText(currentMode);
        handleWarn(9, 0);
    }

    /**
     * Shows an informational tip with the success icon. 2100 adds an end-task button and disables
     * the controls; 2101 enables them with the charge action greyed out; 2107, 2108 and 2110
     * repaint the widgets, the last two after raising isRelocalizing or areaPending so the wall
     * tool stays hidden; 2109 marks repeat cleaning.
     */
    private void showStatusTip(int stateCode) {
        warnLayout.setVisibility(View.VISIBLE);
        homeImageView.setVisibility(View.VISIBLE);
        warnButton.setVisibility(View.GONE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        homeImageView.setImageResource(R.drawable.icon_success);
        switch (stateCode) {
            case 2100:
                statusText.setText(getString(R.string.fault_broken_go_home));
                warnButton.setVisibility(View.VISIBLE);
                warnButton.setText(getString(R.string.home_warn_end_task));
                warnButton.requestFocus();
                setChargeButton(0);
                setButtonDisable();
                setPlayButton(0);
                break;

            case 2101:
                statusText.setText(getString(R.string.fault_broken_charing));
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;

            case 2102:
                statusText.setText(getString(R.string.home_clean_ok_go_home));
                break;

            case 2103:
                statusText.setText(getResources().getString(R.string.home_status_charging));
                break;

            case 2104:
                statusText.setText(getResources().getString(R.string.home_status_recharge));
                break;

            case 2105:
                statusText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                break;

            case 2106:
                statusText.setText(getString(R.string.fault_broken_charging_wait));
                break;

            case 2107:
                setWallWidget();
                statusText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                isRelocalizing = true;
                refreshWorkMode(workStatus);
                statusText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                isRepeatCleaning = true;
                statusText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                areaPending = true;
                refreshWorkMode(workStatus);
                statusText.setText(getString(R.string.fault_robot_self_checking));
                break;
            default:
                break;
        }
    }

    /**
     * Editing and connecting tips without an icon: 1 connecting, 2 area edit, 3 wall edit; other
     * values keep the previous text.
     */
    private void showExtraTip(int tipType) {
        warnLayout.setVisibility(View.VISIBLE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        homeImageView.setVisibility(View.GONE);
        switch (tipType) {
            case 1:
                statusText.setText(getString(R.string.home_status_connecting));
                break;

            case 2:
                statusText.setText(getString(R.string.home_area_edit_tip));
                break;

            case 3:
                statusText.setText(getString(R.string.home_wall_edit_tip));
                break;

            default:
                break;
        }
    }

    /**
     * Warning tip with the warning colour and icon; 2000 and 2003 set their texts and other codes
     * keep the previous text.
     */
    private void showWarningTip(int alertCode) {
        warnLayout.setVisibility(View.VISIBLE);
        homeImageView.setVisibility(View.VISIBLE);
        warnButton.setVisibility(View.GONE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        homeImageView.setImageResource(R.drawable.icon_warn);
        switch (alertCode) {
            case 2000:
                statusText.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2003: // 当前电量不足以执行规划的
                statusText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
            default:
                break;
        }
    }

    /**
     * Wall widget: like the full widget, with the map view out of edit mode and any editing tip
     * cleared.
     */
    private void showWallWidget() {
        controlLayout.setVisibility(View.VISIBLE);
        homeEditLayout.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        spotLayout.setVisibility(View.GONE);
        wallLayout.setVisibility(View.VISIBLE);
        areaEditLayout.setVisibility(View.GONE);

        presenter.setCleanMode(currentMode, false);
        setWallVisibility();
        setTitleModeText(currentMode);
        handleWarn(9, 0);
    }

    /**
     * Spot widget: keeps the map view in edit mode so the spot can be placed, and registers the
     * spot listener again.
     */
    private void showSpotWidget() {
        controlLayout.setVisibility(View.VISIBLE);
        homeEditLayout.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        spotLayout.setVisibility(View.GONE);
        wallLayout.setVisibility(View.VISIBLE);
        areaEditLayout.setVisibility(View.GONE);

        presenter.setCleanMode(currentMode, true);
        setWallVisibility();
        setTitleModeText(currentMode);
        handleWarn(9, 0);
        setSpotDetectListener();
    }

    /**
     * Like the full widget but with the room-select tool shown.
     */
    private void showRoomSelectWidget() {
        controlLayout.setVisibility(View.VISIBLE);
        homeEditLayout.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.VISIBLE);
        spotLayout.setVisibility(View.GONE);
        wallLayout.setVisibility(View.VISIBLE);
        areaEditLayout.setVisibility(View.GONE);

        presenter.setCleanMode(currentMode, false);
        setWallVisibility();
        setTitleModeText(currentMode);
    }

    /**
     * Built once; the grid height uses the taller dimension for device type 10, which has nine
     * entries. Any touch on the dialog closes it, and each opening refreshes the grid from
     * modeList.
     */
    private void showMoreDialog() {
        if (moreDialog == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);
            LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.dialog_clean_mode_layout);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = AppCache.deviceType == 10 ? getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2) : getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);
            layout.setLayoutParams(layoutParams);

            GridView gridView = (GridView) contentView.findViewById(R.id.dialog_clean_mode_grid_view);
            // 菜单 Adapter
            gridView.setAdapter(modeAdapter);
            gridView.setOnItemClickListener((adapterView, view, i, l) -> onCleanModeClick(adapterView, view, i, l));

            moreDialog = new Dialog(ActivityHomeTHA.this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissMoreDialog();
                    return false;
                }
            };

            moreDialog.setContentView(contentView);
            moreDialog.setCanceledOnTouchOutside(true);
            moreDialog.setCancelable(true);
            // 设置Dialog为满屏
            setMatchParent(moreDialog);
        }
        modeAdapter.notifyDataSetChanged();
        if (!moreDialog.isShowing()) {
            moreDialog.show();
        }
        moreImage.setImageResource(R.drawable.home_more_select);
    }

    /**
     * Built once. Releasing the fan bar sends preference 1 with progress + 1 (progress 2 sends 3);
     * the water bar sends preference 2 with progress + 11. Each time it opens, the bars are set
     * from the lit entries: fan entry i becomes progress i, water entry i becomes i - 1, and entry
     * 0 becomes 0.
     */
    private void showPowerModeDialog() {
        if (powerModeDialog == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode_default, null);
            powerSeekBar = (SeekBar) contentView.findViewById(R.id.dialog_power_seek_bar);
            powerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);
                }
            });

            waterSeekBar = (SeekBar) contentView.findViewById(R.id.dialog_water_seek_bar);
            // 设置水量的SeekBar生效
            waterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();

                    setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
                }
            });

            powerModeDialog = new Dialog(ActivityHomeTHA.this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissPowerModeDialog();
                    return false;
                }
            };

            powerModeDialog.setContentView(contentView);
            powerModeDialog.setCanceledOnTouchOutside(true);
            powerModeDialog.setCancelable(true);
            // 设置Dialog为满屏
            setMatchParent(powerModeDialog);
        }

        for (int i = 0; i < powerModeList.size(); i++) {
            if (powerModeList.get(i).isEnable()) {
                powerSeekBar.setProgress(i);
                break;
            }
        }

        for (int i = 0; i < cleanModeList.size(); i++) {
            if (cleanModeList.get(i).isEnable()) {
                if (i > 0) {
                    waterSeekBar.setProgress(i - 1);
                } else {
                    waterSeekBar.setProgress(0);
                }
                break;
            }
        }

        powerModeDialog.show();
        adjustIcon.setImageResource(R.drawable.home_adjust_select);
    }

    /**
     * Loads the cached memory maps and, on the first opening only, sets selectedMapIndex to the
     * map the presenter shows. While a job runs it asks to stop first. Cached maps open the dialog
     * at once; with none, the list is fetched with fetchingMapList set under a 20 s loading
     * dialog, and the 4022 reply shows the dialog.
     */
    private void showTelleZoDialog() {
        memoryMaps = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
        // 此时 应是第一次进入该页面
        if (isMapIndexResolved == false) {
            isMapIndexResolved = true;
            if (memoryMaps != null) {
                for (int i = 0; i < memoryMaps.size(); i++) {
                    if (memoryMaps.get(i).getmMapId() == presenter.getMapHeadId()) { // 此处 给全局变量判断序号
                        // With several matches the last one wins, since the loop does not break.
                        selectedMapIndex = i;
                    }
                }
            }
        }
        Log.i(TAG, "showTelleZoDialog: " + mapPagerAdapter.getMemoryMaps());
        updateView();
        if (mapPagerAdapter != null) {
            mapPagerAdapter.notifyDataSetChanged();
        }
        if (isChangeMapAndStopRobot()) {
            new RobotDialogBuilder(this).
                    create().
                    setTitle(getString(R.string.note)).
                    setMessage(getResources().getString(R.string.home_dialog_stop_current_ok)).
                    setPositiveButton(getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    stopClean(ActivityHomeTHA.this);
                                    // Maps already cached open the manager without a new request.
                                    if (memoryMaps != null && memoryMaps.size() > 0) { // 如果已经获取过地图数据, 则不向服务器发送请求
                                        mapPagerAdapter.notifyDataSetChanged();
                                        if (telleZoDialog != null && !telleZoDialog.isShowing()) {
                                            telleZoDialog.show();
                                        }
                                        return;
                                    }
                                    // The 4022 handler shows the manager only while this flag is
                                    // set, then clears it.
                                    fetchingMapList = true; // 正在获取地图列表的标识位
                                    mapButton.setImageResource(R.drawable.home_map);
                                    Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.DEFAULT_VALUE, AppCache.did);
                                    showTimeOutLoadingDialog(20000);
                                }
                            }).

                    setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 用户选择取消操作
                        }
                    }).show();
        } else {
            if (memoryMaps != null && memoryMaps.size() > 0) { // 如果已经获取过地图数据, 则不向服务器发送请求
                mapPagerAdapter.notifyDataSetChanged();
                if (telleZoDialog != null && !telleZoDialog.isShowing()) {
                    telleZoDialog.show();
                }
                return;
            }
            fetchingMapList = true; // 正在获取地图列表的标识位
            mapButton.setImageResource(R.drawable.home_map);
            Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.DEFAULT_VALUE, AppCache.did);
            showTimeOutLoadingDialog(20000);
        }
    }

    /**
     * Shows the map list when the adapter holds maps and the empty-map dialog otherwise.
     */
    private void showMoreMapDialog() {
        List list = mapListAdapter.getMapInfos();
        LogUtils.i(TAG, "showMoreMapDialog -> list : " + list);
        if (list != null && list.size() > 0) {
            mapListAdapter.setEditMode(false);
            mapListAdapter.notifyDataSetChanged();
            if (!mapChangeDialog.isShowing()) {
                mapChangeDialog.show();
            }
        } else {
            if (!emptyMapDialog.isShowing()) {
                emptyMapDialog.show();
            }
        }
    }

    /**
     * OK saves the drawing; Cancel discards it and returns to the area widget in area mode or to
     * the previous mode for walls.
     */
    private void showSaveTipDialog() {
        RobotDialogBuilder builder = new RobotDialogBuilder(this).create();
        String message;
        if (currentMode == 4) {
            message = getString(R.string.home_save_area_tip);
        } else {
            message = getString(R.string.home_save_wall_tip);
        }

        builder.setTitle(getString(R.string.note)).setMessage(message).
                setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAreaMapJava();
                    }
                }).
                setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.clearDrawing();
                        if (currentMode == 4) {
                            showAreaWidget();
                        } else {
                            onBackPressedWall();
                        }
                    }
                }).
                show();
    }

    /**
     * Modes without a message return without a dialog. Confirming stops polling and the job;
     * leaving room mode also returns to auto, resets workStatus and clears the room selection.
     */
    private void showExitModeTipDialog() {
        String message = "";
        switch (currentMode) {
            case 10:
                message = getString(R.string.home_dialog_exit_mode_room);
                break;

            case 1:
                message = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;

            case 2:
                message = getString(R.string.home_dialog_exit_mode_edge);
                break;

            case 3:
                message = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case 4:
                message = getString(R.string.home_dialog_exit_mode_area);
                break;
            case 15:
                message = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            case 16:
                message = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case 17:
                message = getString(R.string.home_dialog_exit_mode_edge);
                break;
            default:
                return;
        }

        new RobotDialogBuilder(ActivityHomeTHA.this).
                create().
                setTitle(getString(R.string.note)).setMessage(message).
                setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelGetMapTimer();
                        stopClean(ActivityHomeTHA.this);
                        if (currentMode == 10) {
                            workStatus = -1;
                            currentMode = 11;
                            selectedRoomIds.clear();
                        }
                        presenter.setSelectRoomMode(false);
                    }
                }).
                setNegativeButton(getString(R.string.cancel), null).
                show();
    }

    /**
     * Confirming enable sends preference 3 with 1; confirming disable sends 0 and stops the job.
     */
    private void showTwiceTipDialog(boolean twice) {
        String message = twice ? getString(R.string.home_dialog_enable_clean_twice) : getString(R.string.home_dialog_disable_clean_twice);
        new RobotDialogBuilder(ActivityHomeTHA.this).
                create().
                setTitle(getString(R.string.note)).setMessage(message).
                setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (twice) {
                            setTwiceEnable(true);
                        } else {
                            setTwiceEnable(false);
                            stopClean(ActivityHomeTHA.this);
                        }
                    }
                }).
                setNegativeButton(getString(R.string.cancel), null).
                show();
    }

    /**
     * Shown for a noticeSaveMap push or cmd 4021, only while the activity is not finishing. OK
     * saves and sets faultHandled so the reply opens the plan screen; Cancel discards.
     * isSaveMapShowing stops onRoomEnableInfo from switching auto mode to room mode once.
     */
    private void showSaveMapDialog() {
        isSaveMapShowing = true;
        LogUtils.d("showSaveMapDialog : ", "" + currentMode);
        if (saveMapDialog == null) {
            saveMapDialog = new RobotDialogBuilder(this).create();
        }

        saveMapDialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_save_map_tip)).
                setCancelable(false).
                setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        faultHandled = true;
                        showTimeOutLoadingDialog();
                        Robot.getMasterRequest().saveMemoryMap(AppCache.did, true);
                    }
                }).
                setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        faultHandled = false;
                        showTimeOutLoadingDialog();
                        Robot.getMasterRequest().saveMemoryMap(AppCache.did, false);
                    }
                });
        if (!isFinishing() && !saveMapDialog.isShowing()) {
            saveMapDialog.show();
        }
    }

    private void startAiObjectFoundFragment(AiObjectInfo object) {
        Intent intent = new Intent(this, ActivityAiObjectConfirm.class);

        intent.putExtra("AiObjectInfo", object);
        startActivity(intent);
    }

    private void showResetDialog() {
        new RobotDialogBuilder(ActivityHomeTHA.this).
                create().
                setTitle(getString(R.string.note)).
                setMessage(getString(R.string.home_warn_sure_stop_task)).
                setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopClean(ActivityHomeTHA.this);
                    }
                }).
                setNegativeButton(getString(R.string.cancel), null).
                show();
    }

    /**
     * Sends the presenter's current map bytes as global_data; a null plan opens a new plan with id
     * -1 and an empty name.
     */
    private void startCleanPlanActivity(String planName, CleanPlanInfo.RoomCleanPlan plan) {
        LogUtils.i("Robot/ActivityHomeTHA", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", planName);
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
     * Opens the plan screen on plan id 1, the whole-map plan, with the given mode and the
     * presenter's map bytes.
     */
    private void startCleanPlanAllActivity(String planName, int mode) {
        LogUtils.i("Robot/ActivityHomeTHA", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", mode);
        intent.putExtra("map_name", planName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", presenter.getMapBytes());
        startActivity(intent);
    }

    /**
     * Sends control value 1 for the current mode: 1 becomes 2, 2 becomes 1, 11 and 13 become 0, 4
     * becomes 6 once an area is selected, 15 becomes 5, spot becomes navigation at the chosen
     * pose, and room modes 10, 16 and 17 become room clean 0, 1 and 2. Other modes send nothing.
     */
    private void startClean(Context context) {
        LogUtils.i(TAG, "startClean -> mCurrentMode = " + currentMode + ", mCurrentWorkStatus = " + workStatus);

        final List argList = DeviceCommandDispatcher.getInstance().resetParams();
        argList.add("" + AppCache.did);
        argList.add("1");
        switch (currentMode) {
            case 1:
                setCleanModeJava(2, 1);
                break;

            case 2:
                setCleanModeJava(1, 1);
                break;

            case 3:
                float[] positionData = presenter.getSettingNavigationPose();
                if (positionData == null) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                setCleanNavigationModeJava(presenter.getMapHeadId(), 1, positionData[0], positionData[1]);
                break;

            case 4:
                if (presenter.getSelectedCount(false) == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
                    return;
                }
                setCleanModeJava(6, 1);
                break;

            case 10:
                setRoomClean(0, 1);
                break;

            case 11:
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
     * Only refreshCacheMap calls it, on an io thread.
     */
    private void sleepCurrentThread(long sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private int lastMapHeadId;
    private boolean autoRefreshEnabled = true;

    private void startErrorActivity() {
        Intent intent = new Intent(mContext, ActivityError.class);
        intent.putExtra("faultCode", faultCode);
        startActivity(intent);
    }

    /**
     * Stops thumbnail renders while the history screen is open; onResume allows them again.
     */
    private void startHistoryActivity() {
        autoRefreshEnabled = false;
        if (uiHandler != null && uiHandler.hasMessages(MSG_LOAD_MAP)) {
            uiHandler.removeMessages(MSG_LOAD_MAP);
        }
        Intent intent = new Intent(mContext, ActivityHistory.class);
        startActivity(intent);
    }

    /**
     * Passes the current map and plan ids when the presenter has a plan, and stops thumbnail
     * renders as for history.
     */
    private void startPlanListActivity() {
        if (uiHandler != null && uiHandler.hasMessages(MSG_LOAD_MAP)) {
            uiHandler.removeMessages(MSG_LOAD_MAP);
        }
        autoRefreshEnabled = false;
        Intent intent = new Intent(mContext, ActivityPlanList.class);
        CleanPlanInfo cleanPlanInfo = presenter.getCleanPlanInfo();
        if (cleanPlanInfo != null) {
            intent.putExtra("MapId", cleanPlanInfo.getMapHeadId());
            intent.putExtra("PlanId", cleanPlanInfo.getCurrentCleanPlanId());
        }
        startActivity(intent);
    }

    /**
     * Reads the 3500 status reply; only areaCleanFlag and the warning fields are used. A missing
     * field throws after the fields read before it, so areaCleanFlag may already be updated;
     * waterlevel is read in its own try so its absence is only logged.
     */
    private void syncDeviceStatus() {
        if (mResponse.getResult() != 0)
            return;
        try {
            areaCleanFlag = mResponse.getInfo().get("areaCleanFlag").getAsInt();
            int cleanTime = mResponse.getInfo().get("cleanTime").getAsInt();
            int battery = mResponse.getInfo().get("battary").getAsInt();
            int cleanSize = mResponse.getInfo().get("cleanSize").getAsInt();
            int chargeStatus = mResponse.getInfo().get("chargeStatus").getAsInt();
            int workMode = mResponse.getInfo().get("workMode").getAsInt();
            int cleanPerference = mResponse.getInfo().get("cleanPerference").getAsInt();
            int repeatClean = mResponse.getInfo().get("repeatClean").getAsInt();
            int map_head_id = mResponse.getInfo().get("map_head_id").getAsInt();
            int type = mResponse.getInfo().get("type").getAsInt();
            int faultCode = mResponse.getInfo().get("faultCode").getAsInt();
            try {
                int waterLevel = mResponse.getInfo().get("waterlevel").getAsInt();
            } catch (Exception e) {
                LogUtils.e(TAG, "waterLevel Exception :", e);
            }
            this.handleWarn(type, faultCode);

        } catch (Exception e) {
            LogUtils.e(TAG, "syncDeviceStatus", e);
        }
    }

    /**
     * The listener is cleared first. Unregistering a receiver that is not registered throws
     * IllegalArgumentException, which is logged.
     */
    private void unregisterNetworkReceiver() {
        if (netChangeReceiver != null) {
            netChangeReceiver.setListener(null);
            try {
                unregisterReceiver(netChangeReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "unregisterReceiver Exception", e);
            }
        }
    }

    /**
     * Charge state 1 disables the charge action. Values of 100 or more show battery - 100; smaller
     * values show battery * 100 / 4, so 3 shows 75.
     */
    private void updateBatteryView(int chargeResult, int battery, int batteryLevel) {
        if (chargeResult == 1) {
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
     * Runs on the io thread from refreshCacheMap. A device other than the cached one clears its
     * preferences and map caches and records the new id; the same device replays the cached global
     * map into the presenter as cmd 4015.
     */
    private void updateCacheMapView() {
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i(TAG, "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        } else {
            byte[] cacheGlobal = (byte[]) SerializUtil.derializObject(mContext, "globalMap");
            if (cacheGlobal != null && cacheGlobal.length > 0) {
                LogUtils.i(TAG, "updateGlobalMap cacheGlobal : " + cacheGlobal.length);
                presenter.queueMessage(4015, cacheGlobal, 0);
            }
        }
    }

    /**
     * With anchorTop the pin is centred above the dot: with sizes 50 and 100 it goes to x - 25 and
     * y - 100, so a point (200, 300) gives (175, 200) and the pin's bottom meets the dot's top.
     * Otherwise the view's top-left corner is the point.
     */
    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean anchorTop) {
        if (anchorTop) {
            imageView.setX(x - (markerHeight - markerWidth) / 2);
            imageView.setY(y - markerHeight);
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }
    }

    /**
     * An optional first argument sets the selected map index. An empty or null list shows the
     * new-map state; otherwise the selected map's name, or a default name when it is empty, fills
     * the title. An index past the list keeps the previous name. The page dots are rebuilt last.
     */
    private void updateView(Integer... args) {
        if (args != null && args.length > 0) {
            selectedMapIndex = args[0];
        }
        LogUtils.i(TAG, "updateView mMapList : " + memoryMaps);
        if (memoryMaps == null || memoryMaps.isEmpty()) {
            areaButtonLayout.setVisibility(View.VISIBLE);
            hasMapLayout.setVisibility(View.GONE);
            telleZoEditButton.setVisibility(View.GONE);
            cleanButton.setText(R.string.home_new_map);
            mapEditIcon.setVisibility(View.GONE);
        } else {
            hasMapLayout.setVisibility(View.VISIBLE);
            areaButtonLayout.setVisibility(View.GONE);
            telleZoEditButton.setVisibility(View.VISIBLE);
            cleanButton.setText(R.string.home_clean_plan_enable);
            mapEditIcon.setVisibility(View.VISIBLE);
            if (memoryMaps != null && memoryMaps.size() > 0) {
                if (selectedMapIndex < memoryMaps.size()) {
                    cleanPlanName = memoryMaps.get(selectedMapIndex).getMapName();
                }
                if (TextUtils.isEmpty(cleanPlanName)) {
                    cleanModeText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    cleanModeText.setText(cleanPlanName);
                }
            }
        }
        updatePointLayout();
    }

    /**
     * Every packet is queued to the presenter before the command is examined. 4015 and 4016 stop
     * polling, and with cleanAfterSave set they open the clean plan screen with these bytes and
     * close the map manager; 4015 also drops a queued reload and closes the loading dialog. 4021
     * asks to save the memory map, and 4022 shows the map manager when a fetch is pending.
     */
    @Override
    public void NetBinaryMessage(int cmd, byte[] data, int length) {
        super.NetBinaryMessage(cmd, data, length);
        LogUtils.w(TAG, "NetBinaryMessage -> cmd : " + cmd + ", length : " + length);
        presenter.queueMessage(cmd, data, 0);
        switch (cmd) {
            case 4015:
                cancelGetMapTimer();
                // A reload queued earlier would restart polling after this map arrived, so it is
                // removed.
                uiHandler.removeMessages(MSG_RELOAD_MAP);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cleanAfterSave) {
                            cleanAfterSave = false;
                            CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                            startCleanPlanActivity(cleanPlanName, plan, data);
                            dismissTelleZoDialog();
                        }
                        uiHandler.removeMessages(MSG_TIME_OUT);
                        dismissLoadingDialog();
                    }
                });

                break;
            case 4016:
                Log.e(TAG, "NetBinaryMessage: MAP_PUSH_GLOBAL_INFO");
                cancelGetMapTimer();
                if (cleanAfterSave) {
                    dismissLoadingDialog();
                    cleanAfterSave = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                            startCleanPlanActivity(cleanPlanName, plan, data);
                            dismissTelleZoDialog();
                            dismissLoadingDialog();
                        }
                    });
                }

                break;
            case 4021:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSaveMapDialog();
                    }
                });
                break;
            case 4022:
                Log.e(TAG, "onMemoryMapList: cmd=" + cmd + "  :  " + memoryMaps.size() + " , " + memoryMaps);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a fetch started from showTelleZoDialog opens the manager here.
                        if (fetchingMapList) {
                            if (memoryMaps.size() > 0 && mapPager != null)
                                mapPager.setCurrentItem(selectedMapIndex);

                            fetchingMapList = false;
                            if (telleZoDialog != null && !telleZoDialog.isShowing())
                                telleZoDialog.show();
                            dismissLoadingDialog();
                        }
                    }
                });
        }
    }

    /**
     * Receives a record image: taskid from the json keys the decoded bitmap in ImageLoader, then
     * MSG_NOTIFY refreshes the map pager. Parse or decode failures are logged.
     */
    @Override
    public void NetJsonBinaryMessage(int cmd, final String json, byte[] data, int length) {
        super.NetJsonBinaryMessage(cmd, json, data, length);
        try {
            final Gson gson = new Gson();
            Response response = gson.fromJson(json, Response.class);
            final long taskId = response.getInfo().get("taskid").getAsInt();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
            LogUtils.i(TAG, "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + length);
            imageLoader.saveBitmap(AppCache.did, taskId, bitmap);
            uiHandler.sendEmptyMessage(MSG_NOTIFY);
        } catch (Exception e) {
            LogUtils.e(TAG, "get Map Exception", e);
        }
    }

    /**
     * Returns early while mResponse is null; each case reads its result and info from it.
     */
    @Override
    public void NetJsonMessage(int cmd, String json) {
        super.NetJsonMessage(cmd, json);
        if (mResponse == null)
            return;
        switch (cmd) {
            // 3003: when the device's ssid matches the phone's, the TCP controller is pointed at
            // the reported address and port, created and registered the first time.
            case 3003:
                if (mResponse.getResult() == 0) {
                    JsonObject info = mResponse.getInfo();
                    LogUtils.i(TAG, "GetDeviceSSIDIP->DeviceSyncWlanInfo:" + info);
                    String ssid = info.get("ssid").getAsString();
                    if (!TextUtils.isEmpty(ssid)) {
                        NetworkUtil networkUtil = new NetworkUtil(mContext);
                        String mCurrentSsid = networkUtil.getSSID();
                        LogUtils.i(TAG, "GetDeviceSSIDIP->mCurrentSsid:" + mCurrentSsid);
                        if (!TextUtils.isEmpty(mCurrentSsid) && ssid.equals(mCurrentSsid)) {
                            if (tcpController != null) {
                                tcpController.setAddress(info.get("ipaddr").getAsString(), info.get("port").getAsInt());
                                tcpController.start();
                            } else {
                                TcpController.init(this, info.get("ipaddr").getAsString(), info.get("port").getAsInt());
                                tcpController = TcpController.getInstance();
                                tcpController.setOnConnectedListener(this);
                                tcpController.start();
                            }
                            LogUtils.i(TAG, "GetDeviceSSIDIP->isConnect:" + tcpController.isConnect());
                        }
                    }
                }
                break;
            // 3005: attaches record task ids to the maps and caches the info; on failure the
            // records are requested again.
            case 3005:
                try {
                    if (mResponse.getResult() == 0) {
                        JsonObject info = mResponse.getInfo();
                        parseRecordInfo(info);
                        SerializUtil.serializ(info.toString(), mContext, "historyMap");
                    } else {
                        getHistoryInfo();
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "clean info Exception : ", e);
                }
                break;
            case 3009:
                uiHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                break;
            // 3010, 3011, 3013 and 3041 cancel the stop timer on success; 3041 also resets
            // workStatus, and shows a failure toast otherwise.
            case 3010:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                }
                break;
            case 3011:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                }
                break;
            case 3013:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                }
                break;
            // 3015: device selection succeeded, so info, status, map polling and wlan info are
            // requested; otherwise the selection is sent again.
            case 3015:
                if (mResponse.getResult() == 0) {
                    NativeCaller.GetdeviceGlobalInfo(AppCache.did);
                    NativeCaller.GetDeviceWorkStatus();
                    getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                    NativeCaller.DeviceGetWlanInfo();
                } else {
                    LogUtils.i(TAG, "SelectedDeviceId AppCache.did : " + AppCache.did);
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
                break;
            case 3016:
                LogUtils.i(TAG, "DEVICE_CONTROL_UNLOCK");
                AppCache.isConnected = false;
                break;
            // 3022 reloads the cached preferences on the UI thread.
            case 3022:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;
            case 3027:
                if (mResponse.getResult() == 0) {
                    // The value is taken from the switch before it is flipped below. The switch
                    // becoming checked stores 1, and becoming unchecked stores 0. This screen's
                    // layout has no such switch (twiceSwitch stays null): then 1 is stored.
                    int voice = 0;
                    if (twiceSwitch == null || !twiceSwitch.isChecked()) {
                        voice = 1;
                    }
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voice);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (twiceSwitch != null)
                                twiceSwitch.setChecked(!twiceSwitch.isChecked());
                        }
                    });
                }
                break;
            case 3035:
                mResponse.getResult();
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
            case 3044:
                mResponse.getResult();
                break;
            case 3500:
                syncDeviceStatus();
                break;
            // 3501 and 3502 carry area data: the mode is re-derived and the areas parsed, with the
            // map view refreshed for 3501 only.
            case 3501:
                uiHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(true);
                } catch (Exception e) {
                    LogUtils.e(TAG, "doParseWallData", e);
                }
                break;
            case 3502:
                uiHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(false);
                } catch (Exception e) {
                    LogUtils.e(TAG, "doParseAreaInfo", e);
                }
                break;
            // 3504 polls the map with type 2048 on success and shows a failure toast otherwise.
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
            // 3505 and 3508 close the plan and map dialogs and poll the map with type 2048 on
            // success.
            case 3505:
                uiHandler.removeMessages(MSG_TIME_OUT);
                if (mResponse.getResult() == 0) {
                    dismissCleanPlanDialog();
                    dismissMapDialog();
                    getGlobalMapData(2048);
                    dismissTelleZoDialog();
                }
                dismissLoadingDialog();
                break;
            case 3506:
                uiHandler.removeMessages(MSG_TIME_OUT);
                if(mResponse.getResult() == 0) {
                    dismissFirstCleanDialog();
                    getGlobalMapData(2048);
                    if (lastMapHeadId == 2) {
                        startCleanPlanActivity(cleanPlanName, null);
                    }
                }
                dismissLoadingDialog();
                break;
            case 3508:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (mResponse.getResult() == 0) {
                            uiHandler.removeMessages(MSG_TIME_OUT);
                            dismissCleanPlanDialog();
                            dismissMapDialog();
                            dismissTelleZoDialog();

                            try {
                                int control = mResponse.getInfo().get("ctrl_type").getAsInt();
                                if (control == 2) {
                                    // ctrl_type 2 is a delete, so the selected map is removed from
                                    // both lists and the cache file is deleted when none remain.
                                    mapInfoList.remove(selectedMapIndex);
                                    memoryMaps.remove(selectedMapIndex);
                                    mapPagerAdapter.notifyDataSetChanged();
                                    if (mapInfoList.size() < 1) {
                                        SerializUtil.deleteCacheFile(mContext, "memoryMap");
                                    }
                                }
                                getGlobalMapData(2048);
                                dismissLoadingDialog();
                            } catch (Exception e) {
                                Log.e(TAG, "DeviceRsp.MapIdSelectMapPlan : Exception " + e);
                            }
                        }

                    }
                });
                break;
            case 3517:
                dismissLoadingDialog();
                break;
            // 3520 is the memory map save reply: a confirmed save clears the plan name and
            // arranges for the next full map to open the plan screen.
            case 3520:
                if (mResponse.getResult() == 0) {
                    if (faultHandled) {
                        faultHandled = false;
                        cleanPlanName = "";
                        cleanAfterSave = true;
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
            case 3521:
                dismissLoadingDialog();
                break;
            // 3522 starts cleaning on success.
            case 3522:
                if (mResponse.getResult() == 0) {
                    startClean(this);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Adds the animated dot, markerWidth square, at the object's point and then its pin. aiObjects
     * keeps the first bean for each id; a bean whose id is already listed is not added to the
     * list.
     */
    public void addImageView(AIObjectBean bean) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.object_animlist);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        animContainer.addView(imageView);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.width = markerWidth;
        params.height = markerWidth;
        imageView.setLayoutParams(params);
        updateImageViewPosition(imageView, bean.getX(), bean.getY(), false);

        bean.setImageView(imageView);
        addImageViewPending(bean);
        // Only keep one entry per object id
        if (aiObjects.size() > 0) {
            for (int i = 0; i < aiObjects.size(); i++) {
                if (aiObjects.get(i).getId() == bean.getId()) {
                    return;
                }
            }
            aiObjects.add(bean);
        } else {
            aiObjects.add(bean);
        }
    }
    private ImageView iconImageView;
    private TextView titleText;

    /**
     * Replaces memoryMaps with the device list and names each map from its plan's matching map
     * info. While autoRefreshEnabled, each map is posted as MSG_LOAD_MAP for a thumbnail render.
     * The list is then written to the memoryMap cache that showTelleZoDialog reads.
     */
    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> list) {
        if (list == null) {
            return;
        }
        Log.e("Robot/ActivityHomeTHA", "onMemoryMapList: " + list.size() + " , " + list);
        memoryMaps.clear();
        memoryMaps.addAll(list);
        //更新地图集合
        for (int index = 0; index < list.size(); index++) {
            MemoryMap memoryMap = list.get(index);
            CleanPlanInfo mCleanPlanInfo = memoryMap.getCleanPlanInfo();
            if (mCleanPlanInfo != null) {
                List<CleanPlanInfo.MapInfo> mapInfoList = mCleanPlanInfo.getMapList();
                if (mapInfoList != null) {
                    for (int i = 0; i < mapInfoList.size(); i++) {
                        if (mapInfoList.get(i).getMapHeadId() == memoryMap.getmMapId()) {
                            memoryMap.setMapName(mapInfoList.get(i).getMapName());
                            break;
                        }
                    }
                }
            }
            // History and plan screens turn this off, so no renders are queued while they are
            // open.
            if (autoRefreshEnabled) {
                Message message = new Message();
                message.obj = memoryMap;
                message.what = MSG_LOAD_MAP;
                uiHandler.sendMessage(message);
            }
        }

        // Written after the names are filled so the cache holds named maps.
        SerializUtil.serializ(list, this, "memoryMap"); //将地图数据保存在本地
    }

    /**
     * Moves the dot and pin views of known objects on the UI thread; unknown ids are ignored.
     */
    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {
        if (list == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    updateImageViewPosition(list.get(i));
                }
            }
        });
    }

    /**
     * Type 0 shows the offline tip with a connect button, which clickWarnButton recognises by its
     * label. A connection clears only that tip and requests the device lock again.
     */
    @Override
    public void onNetChange(int netMobile) {
        LogUtils.i("Robot/ActivityHomeTHA", "onNetChange netType : " + netMobile);
        if (netMobile == 0) {//网络未连接
            warnLayout.setVisibility(View.VISIBLE);
            warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            homeImageView.setImageResource(R.drawable.icon_warn);
            homeImageView.setVisibility(View.VISIBLE);
            warnButton.setVisibility(View.VISIBLE);
            warnButton.setText(getString(R.string.home_warn_connect));
            warnButton.requestFocus();
            statusText.setText(getString(R.string.fault_check_net_available));
        } else {
            if (warnLayout.getVisibility() == View.VISIBLE
                    && TextUtils.equals(getString(R.string.fault_check_net_available), statusText.getText().toString())) {
                warnLayout.setVisibility(View.GONE);
                warnButton.setVisibility(View.GONE);
            }

            //进行锁机
            lockAtDeviceJava(true, AppCache.did);
        }
    }

    /**
     * Copies the bean into an AiObjectInfo, writing the point to both coordinate pairs, and opens
     * the confirm screen.
     */
    public void onObjectClick(AIObjectBean objectBean) {
        if (objectBean == null) {
            return;
        }
        Log.i("Robot/ActivityHomeTHA", "onObjectClick: --->>> 点击物体 " + objectBean);
        AiObjectInfo info = new AiObjectInfo();
        info.setObject_id(objectBean.getId());
        info.setObject_type_id(objectBean.getTypeId());
        info.setUrl(objectBean.getImageUrl());
        info.setX(objectBean.getX());
        info.setY(objectBean.getY());
        info.setPoint_x(objectBean.getX());
        info.setPoint_y(objectBean.getY());
        info.setConfirm(objectBean.getConfirm());
        info.setCustom_name(objectBean.getCustomName());
        Log.i("Robot/ActivityHomeTHA", "onObjectClick: --->>>   " + info);
        startAiObjectFoundFragment(info);
    }

    /**
     * Syncs the drawn objects with a new list on the UI thread. AI off removes everything. A null
     * list or one shorter than the drawn set removes all views and starts over. With
     * presenter.isAreaEditing() false nothing new is drawn. Known ids are updated in place,
     * redrawn when their type changes, and confirmed ones get the reviewed icon.
     */
    @Override
    public void onObjectList(List<AIObjectBean> list, int roomId) {
        runOnUiThread(new Runnable() {
            private void removeObjectViews(AIObjectBean objectBean) {
                int childCount = animContainer.indexOfChild(objectBean.getMarkerView());
                if (childCount > -1) {
                    animContainer.removeViewAt(childCount);
                }
                childCount = animContainer.indexOfChild(objectBean.getImageView());
                if (childCount > -1) {
                    animContainer.removeViewAt(childCount);
                }
                animContainer.requestLayout();
            }

            @Override
            public void run() {
                if (aiEnableState == 0) {
                    //删除旧数据
                    for (final AIObjectBean objectBean : aiObjects) {
                        animContainer.post(() -> removeObjectViews(objectBean));
                    }
                    aiObjects.clear();
                    return;
                }
                Log.i("Robot/ActivityHomeTHA", "onObjectList: list " + list);
                Log.i("Robot/ActivityHomeTHA", "onObjectList: mAiObjectList " + aiObjects);
                // A notice about an unconfirmed object that is being removed is hidden with it.
                if ((aiObjects != null) && (list == null || aiObjects.size() > list.size())) {
                    for (int index = 0; index < aiObjects.size(); index++) {
                        if (objectNotificationLayout.getVisibility() == View.VISIBLE && aiObjectInfo != null
                                && aiObjectInfo.getObject_id() == aiObjects.get(index).getId()
                                && aiObjectInfo.getConfirm() == 0) {
                            objectNotificationLayout.setVisibility(View.GONE);
                        }
                        //需要删除
                        animContainer.removeView(aiObjects.get(index).getImageView());
                        animContainer.removeView(aiObjects.get(index).getMarkerView());
                    }
                    aiObjects.clear();
                }

                //解析新数据
                if (list == null) return;
                if (!presenter.isAreaEditing()) return;
                for (int i = 0; i < list.size(); i++) {
                    Log.i("Robot/ActivityHomeTHA", "onObjectList: " + list.get(i));
                    // objects not yet shown get added; known ones are updated in place
                    boolean isAdd = true, isExtendsAttribute = false;
                    if (aiObjects != null) {
                        for (int j = 0; j < aiObjects.size(); j++) {
                            if (list.get(i).getId() == aiObjects.get(j).getId()) {
                                isAdd = false;
                                aiObjects.get(j).setConfirm(list.get(i).getConfirm());
                                aiObjects.get(j).setId(list.get(i).getId());
                                aiObjects.get(j).setImageUrl(list.get(i).getImageUrl());
                                // The type is compared before it is overwritten; a change removes
                                // the old views so addImageView draws new ones.
                                boolean typeChanged = list.get(i).getTypeId() != aiObjects.get(j).getTypeId();
                                aiObjects.get(j).setTypeId(list.get(i).getTypeId());
                                aiObjects.get(j).setCustomName(list.get(i).getCustomName());
                                if (typeChanged) {
                                    animContainer.removeView(aiObjects.get(j).getImageView());
                                    animContainer.removeView(aiObjects.get(j).getMarkerView());
                                    isExtendsAttribute = true;
                                }
                                break;
                            }
                        }
                    }
                    if (isAdd || isExtendsAttribute) {
                        addImageView(list.get(i));
                    }
                }

                // Confirm 1 is applied to pins created earlier too, not only to new ones.
                if (aiObjects != null) {
                    for (int i = 0; i < aiObjects.size(); i++) {
                        if (aiObjects.get(i).getConfirm() == 1) {
                            aiObjects.get(i).getMarkerView().setImageResource(R.drawable.ic_object_reviewed);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkReceiver();
        presenter.reserveHook();
    }

    /**
     * Handles pushes by name. Pushes carrying another did are ignored; if did cannot be read the
     * push is still handled. status and get_status end the lock retry loop and feed refreshStatus;
     * the other names close loading dialogs or hand over to the matching response methods.
     */
    @Override
    public void onPushMessage(String cmd, String msg) {
        super.onPushMessage(cmd, msg);
        try {
            //非本设备协议广播不处理
            if (new JsonParser().parse(msg).getAsJsonObject().get("did").getAsInt() != AppCache.did) return;
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeTHA", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e("Robot/ActivityHomeTHA", "onPushMessege: 11 --->>" + "tag ; " + cmd + " , " + msg);
        if (TextUtils.equals(cmd, "status") || TextUtils.equals(cmd, "get_status")) {
            DeviceCurrentStatus deviceCurrentStatus1 = new Gson().fromJson(msg, DeviceCurrentStatus.class);
            if (deviceCurrentStatus1 == null) return;
            // A status push shows the device answers, so the lock retry is no longer needed.
            if (uiHandler.hasMessages(MSG_DISCONNECT)) {
                uiHandler.removeMessages(MSG_DISCONNECT);
            }
            areaCleanFlag = deviceCurrentStatus1.getAreaCleanFlag();
            refreshStatus(deviceCurrentStatus1.getCleanTime(), deviceCurrentStatus1.getBattary(), deviceCurrentStatus1.getCleanSize(), deviceCurrentStatus1.getChargeStatus(), deviceCurrentStatus1.getWorkMode(),
                    deviceCurrentStatus1.getCleanPerference(), deviceCurrentStatus1.getRepeatClean(), deviceCurrentStatus1.getWaterlevel(),
                    deviceCurrentStatus1.getDustBox_type(), deviceCurrentStatus1.getMop_type(),
                    deviceCurrentStatus1.getType(), deviceCurrentStatus1.getFaultCode(), deviceCurrentStatus1.getDid());

        } else if (TextUtils.equals(cmd, "lock_device")) {
            //锁机应答
            lockAtDeviceResponseJava(0, msg);
        } else if (TextUtils.equals(cmd, "sweeper-robot-center/off_line")) {
            //设备下线
            offLineResponseJava(msg);
        } else if (TextUtils.equals(cmd, "sweeper-robot-center/on_line")) {
            //设备上线
            onLineResponseJava(msg);
        } else if (TextUtils.equals(cmd, "set_mode") || TextUtils.equals(cmd, "set_navigation")) {
            Log.i("Robot/ActivityHomeTHA", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION ");
            dismissLoadingDialog();
        } else if (TextUtils.equals(cmd, "set_preference")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(cmd, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(cmd, "set_area")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, msg);
        } else if (TextUtils.equals(cmd, "set_virwall")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, msg);
        } else if (TextUtils.equals(cmd, "get_time")) {
            //获得设备时间
            getDeviceTimeResponseJava(msg);
        } else if (TextUtils.equals(cmd, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(msg);
        } else if (TextUtils.equals(cmd, "selectMapPlan")) {
            //选择当前方案
            Log.i("Robot/ActivityHomeTHA", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(msg);
        } else if (TextUtils.equals(cmd, "noticeSaveMap")) {
            //记忆地图保存推送
            Log.i("Robot/ActivityHomeTHA", "onPushMessege: ---->> 记忆地图保存  推送    ");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });
        } else if (TextUtils.equals(cmd, "setSaveMap")) {
            //记忆地图保存
            Log.i("Robot/ActivityHomeTHA", "onPushMessege: ---->> 记忆地图保存    ");
            // A confirmed save sets cleanAfterSave, polls the map and stops the job, so the next
            // full map opens the plan screen; a declined save only closes the loading dialog.
            dismissSaveMapDialog();
            if (faultHandled) {
                faultHandled = false;
                cleanAfterSave = true;
                getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                stopClean(mContext);
            } else {
                dismissLoadingDialog();
            }
        } else if (TextUtils.equals(cmd, "getAIState")) {
            //获取AI状态
            getAiStateResponse(msg);
        } else if (TextUtils.equals(cmd, "setAIState")) {
            //设置 AI 状态
            setAiStateResponse(msg);
        } else if (TextUtils.equals(cmd, "Find_object")) {
            //找到目标
            parseObjectFindData(msg);
        }
    }

    /**
     * Type 1002 is decoded as an image and shown as the capture; data that does not decode is
     * logged. Type 1003 is text, posted as message 4, which handleMessage does not act on.
     */
    @Override
    public void onReceiveData(byte[] data, int type) {
        if (type == 1002) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Message message = new Message();
                message.what = MSG_PICTURE_DETECT;
                message.obj = bitmap;
                uiHandler.sendMessage(message);
            } else {
                LogUtils.e("Robot/ActivityHomeTHA", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (type == 1003) {
            String text = new String(data, 0, data.length);
            LogUtils.e("Robot/ActivityHomeTHA", "GetDeviceSSIDIP->string:" + text);
            Message message = new Message();
            message.what = 4;
            message.obj = text;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * cmd 101 with code 9 ends the session as expired, 201 is the lock reply, and 208 closes the
     * loading dialog.
     */
    @Override
    public void onResponse(int cmd, int code, String msg) {
        super.onResponse(cmd, code, msg);
        Log.i("Robot/ActivityHomeTHA", "onResponse: cmd: " + cmd + " , code: " + code + " , " + msg);
        if (cmd == 101) {
            if (code == 9) {
                accountExpiredJava();
            }
        } else if (cmd == 201) {
            lockAtDeviceResponseJava(code, msg);
        } else if (cmd == 208) {
            dismissLoadingDialog();
        }
    }

    /**
     * workStatus is reset so the next status push repaints the widgets, thumbnail renders are
     * allowed again, and this activity registers again for binary data. If another device was
     * selected since the last resume, the map is reset and the auto entry marked.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        initData();
        workStatus = -1;
        presenter.reserveHookAlt();
        controlStatusText = "请求控制权:" + AppCache.did + "\n" + controlStatusText;
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        autoRefreshEnabled = true;
        int did = AppCache.did;
        // another device was selected since the last resume
        if (lastDeviceId != did) {
            lastDeviceId = did;
            LogUtils.i("Robot/ActivityHomeTHA", "reselected DeviceId : " + lastDeviceId);
            presenter.resetMap();
            setCleanModeFlag(11);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * Replaces the room selection with the map view's set. A non-empty selection moves auto mode
     * 11 to room mode 10, except right after the save map dialog, and moves mode 1 to 16 and mode
     * 2 to 17, so startClean and pauseClean send room commands. isSaveMapShowing is cleared after
     * each callback.
     */
    @Override
    public void onRoomEnableInfo(int result, final int numSize, final HashSet<Byte> selectRoomSet) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Robot/ActivityHomeTHA", "onRoomEnableInfo : size:" + numSize + " mSelectRoomSet: " + selectedRoomIds.size());
                selectedRoomIds.clear();
                if (numSize > 0) {
                    selectedRoomIds.addAll(selectRoomSet);
                    // isSaveMapShowing suppresses this switch once, while the save map dialog
                    // decides the next step.
                    if (currentMode == 11 && isSaveMapShowing == false) {
                        //未编辑时选中房间，进入编辑模块
                        currentMode = 10;
                        setTitleModeText(currentMode);
                    } else if (currentMode == 1) {
                        //分区清扫后选中
                        currentMode = 16;
                    } else if (currentMode == 2) {
                        //分区暂停后选中
                        currentMode = 17;
                    }
                    presenter.setCleanMode(currentMode, false);
                }
                isSaveMapShowing = false;
            }
        });
    }

    /**
     * Writes the current map bytes to the globalMap cache on an io thread, which
     * updateCacheMapView replays on the next start, and stops the TCP controller.
     */
    @Override
    public void onStop() {
        super.onStop();
        // save the current global map in the background
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                // An empty or missing map leaves the previous cache file in place.
                byte[] mapBytes = presenter.getMapBytes();
                if (mapBytes != null && mapBytes.length > 0) {
                    SerializUtil.serializ(mapBytes, mContext, "globalMap");
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        TcpController controller = tcpController;
        if (controller != null) {
            controller.stop();
        }
    }

    /**
     * Fills the plan list dialog on the UI thread.
     */
    @Override
    public void onUpdateCleanPlanList(final int currentMapId, final List<CleanPlanInfo.RoomCleanPlan> planList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> sureList = new ArrayList<>();
                for (CleanPlanInfo.RoomCleanPlan plan : planList) {
                    // Plan id 1 is left out because cleanAllText stands for it; that text is
                    // highlighted when the id passed in is 1.
                    if (plan.getRoomCleanPlanId() != 1) {
                        sureList.add(plan);
                    }
                }
                if (cleanAllText != null) {
                    if (currentMapId == 1) {
                        cleanAllText.setTextColor(getResources().getColor(R.color.text_theme));
                    } else {
                        cleanAllText.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }
                planAdapter.setPlans(sureList, currentMapId);
                planAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Stores the list under both names and shows the name of the map the presenter has selected,
     * or a default name when the list is empty, then refreshes both adapters.
     */
    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapInfoList = mapList;
                mMapInfoList = mapList;
                int mapId = presenter.getMapHeadId();
                if (mapList != null && mapList.size() > 0) {
                    for (CleanPlanInfo.MapInfo mapInfo : mapList) {
                        if (mapInfo.getMapHeadId() == mapId)
                            mapNameText.setText(mapInfo.getMapName());
                    }
                } else {
                    mapNameText.setText(getString(R.string.home_map_name));
                }
                mapListAdapter.setMapInfos(mapList, mapId);
                mapListAdapter.notifyDataSetChanged();
                mapPagerAdapter.notifyDataSetChanged();
            }
        });
    }
    private boolean stateFlag;

    @Override
    protected void setListeners() {
        backIcon.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        bottomBarLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        cleanCtrlLayout.setOnClickListener(this);
        planLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        areaImage.setOnClickListener(this);
        spotImage.setOnClickListener(this);
        wallImage.setOnClickListener(this);
        areaEditImage.setOnClickListener(this);
        mapLocationImage.setOnClickListener(this);
        warnButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        notificationSeeText.setOnClickListener(this);
        aiObjectShowImage.setOnClickListener(this);
    }

    /**
     * Called by the map view as rooms are tapped; ids are kept as bytes in selectedRoomIds.
     */
    @Override
    public void setSelect(byte areaId, boolean isSelect) {

        if (isSelect) {
            selectedRoomIds.add(areaId);
        } else {
            selectedRoomIds.remove(areaId);
        }
        Log.e("Robot/ActivityHomeTHA", "setSelect:   " + selectedRoomIds);
    }

    @Override
    public void clickRoomRect(int[] ints, byte b, int i) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    /**
     * Sends control value 0 with the same mode translation as startClean. Spot sends the
     * navigation command with coordinates 1100, 1100, and modes without a case, room modes
     * included, stop as mode 0.
     */
    public void stopClean(Context context) {
        LogUtils.i("Robot/ActivityHomeTHA", "stopClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);

        List<String> clearCleanCommands = DeviceCommandDispatcher.getInstance().resetParams();
        clearCleanCommands.add("" + AppCache.did);
        clearCleanCommands.add("0");
        switch (currentMode) {
            case 1: {
                setCleanModeJava(2, 0);
            }
            break;
            case 11: {
                setCleanModeJava(0, 0);
            }
            break;
            case 4: {
                setCleanModeJava(6, 0);
            }
            break;
            case 15: {
                setCleanModeJava(5, 0);
            }
            break;
            case 3: {
                clearCleanCommands.add("1100");
                clearCleanCommands.add("1100");
                setCleanNavigationModeJava(presenter.getMapHeadId(), 0, 1100.0f, 1100.0f);
            }
            break;
            case 2: {
                setCleanModeJava(1, 0);
            }
            break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

    /**
     * Rebuilds one dot per memory map, all the same size and margins; only the selected map's dot
     * uses the selected drawable.
     */
    public void updatePointLayout() {
        bottomLayout.removeAllViews();
        int mapSize = memoryMaps.size();
        for (int i = 0; i < mapSize; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = null;
            int size = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int margin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            if (i == selectedMapIndex) {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(size, size));
                imageView.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(size, size));
                imageView.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            bottomLayout.addView(imageView, layoutParams);
        }
    }

    /**
     * Applies a 3501 or 3502 reply on the UI thread: on success the mode is re-derived from
     * workStatus as in the other overload, areaCleanPending is cleared for area statuses, and a
     * job paused for editing is restarted.
     */
    private void setAreaInfoResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    LogUtils.e("Robot/ActivityHomeTHA", "setAreaInfoResult -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
                    // Map the reported work status onto a clean mode
                    if (workStatus == 25 || workStatus == 27) {
                        currentMode = 2;
                        showWallWidget();
                    } else if (workStatus == 14 || workStatus == 7 || workStatus == 9) {
                        currentMode = 3;
                        showWallWidget();
                    } else if (workStatus == 35 || workStatus == 30 || workStatus == 31) {
                        currentMode = 4;
                        areaCleanPending = false;
                        showAreaWidget();
                    } else if (workStatus == 36 || workStatus == 37) {
                        currentMode = 1;
                        showWallWidget();
                    } else {
                        currentMode = 11;
                        showAllWidget();
                    }
                    presenter.setCleanMode(currentMode, false);
                    if (fakeCleanPaused) {
                        startClean(mContext);
                    }
                }
            }
        });
    }

    private void resetPlanListView(LinearLayout recyclerView, LinearLayout plans2Layout, View view) {
        planAdapter.setDeleteMode(false);
        recyclerView.setVisibility(View.VISIBLE);
        plans2Layout.setVisibility(View.GONE);
        planAdapter.notifyDataSetChanged();
    }

    /**
     * Needs the same preconditions as spot clean and fewer than 5 plans; it leaves delete mode,
     * opens a new plan for the current map name and closes the list.
     */
    private void addCleanPlan(LinearLayout recyclerView, LinearLayout plans2Layout, View view) {
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (areaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        List<CleanPlanInfo.RoomCleanPlan> plans = planAdapter.getPlans();
        if (plans != null && plans.size() >= 5) {
            RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
            return;
        }

        planAdapter.setDeleteMode(false);
        recyclerView.setVisibility(View.VISIBLE);
        plans2Layout.setVisibility(View.GONE);
        startCleanPlanActivity(mapNameText.getText().toString(), null);
        dismissCleanPlanDialog();
    }

    /**
     * Clears the map view's background; it receives the key emitted by refreshCacheMap.
     */
    private void clearMapBitmap(String mapName) throws Exception {
        presenter.setBackground((Drawable) null);
    }

    /**
     * Keeps the bean's coordinates in step with the map and moves both views, the pin 25 px left
     * of and 100 px above the dot.
     */
    private void updateImageViewPosition(AIObjectBean aiObjectBean) {
        if (aiObjects == null || aiObjectBean == null) {
            return;
        }
        for (int i = 0; i < aiObjects.size(); i++) {
            AIObjectBean aiObjectBean1 = aiObjects.get(i);
            if (aiObjectBean1.getId() == aiObjectBean.getId()) {
                aiObjectBean1.setX(aiObjectBean.getX());
                aiObjectBean1.setY(aiObjectBean.getY());
                aiObjectBean1.getImageView().setX(aiObjectBean.getX());
                aiObjectBean1.getImageView().setY(aiObjectBean.getY());
                aiObjectBean1.getMarkerView().setX(aiObjectBean.getX() - (markerHeight - markerWidth) / 2);
                aiObjectBean1.getMarkerView().setY(aiObjectBean.getY() - markerHeight);
                return;
            }
        }
    }

    private void showPlanEditView(LinearLayout recyclerView, LinearLayout plans2Layout, View view) {
        recyclerView.setVisibility(View.GONE);
        plans2Layout.setVisibility(View.VISIBLE);
        planAdapter.setDeleteMode(true);
        planAdapter.notifyDataSetChanged();
    }

    /**
     * 0 shows recharge, 1 cancel charge, 2 pause, all clickable; 3 shows recharge greyed out; 4
     * picks 3 while chargeStatus is 1 and 0 otherwise.
     */
    private void setChargeButton(int status) {
        switch (status) {
            case 0:
                chargeIcon.setImageResource(R.drawable.home_charge);
                chargeText.setText(getString(R.string.home_status_recharge));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1.0f);
                chargeText.setAlpha(1.0f);
                break;
            case 1:
                chargeIcon.setImageResource(R.drawable.home_charge);
                chargeText.setText(getString(R.string.home_status_cancel_charge));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1.0f);
                chargeText.setAlpha(1.0f);
                break;
            case 2:
                chargeIcon.setImageResource(R.drawable.home_stop);
                chargeText.setText(getString(R.string.home_status_pause));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1.0f);
                chargeText.setAlpha(1.0f);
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
                } else {
                    setChargeButton(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same as the two-argument version, except that the given bytes go out as global_data.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan, byte[] data) {
        LogUtils.i("Robot/ActivityHomeTHA", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", data);
        startActivity(intent);
    }

    /**
     * Stores the thumbnail under AppCache.devId and the map id; a null bitmap is only logged.
     */
    private void saveMapBitmap(MemoryMap finalMemoryMap, Bitmap b) {
        Log.i("Robot/ActivityHomeTHA", "onBitmapReady: ----- " + b);
        if (b != null) {
            new ImageLoader(this).saveMemoryBitmap(AppCache.devId, finalMemoryMap.getmMapId(), b);
        } else {
            Log.i("Robot/ActivityHomeTHA", "onBitmapReady: bitmap null----- " + b);
        }
    }

    /**
     * Runs on the io thread; the 2 s sleep delays the main-thread step that clears the background.
     */
    private void refreshCacheMap(ObservableEmitter emitter) throws Exception {
        updateCacheMapView();
        sleepCurrentThread(2000L);
        emitter.onNext("");
    }

    private void onCleanModeClick(AdapterView<?> adapterView, View view, int position, long rowid) {
        clickCleanMode(position);
    }

    /**
     * Leaves delete mode's controls, closes the list and asks to delete the plan at the tapped
     * position.
     */
    private void onDeletePlanClick(LinearLayout recyclerView, LinearLayout plans2Layout, int position) {
        recyclerView.setVisibility(View.VISIBLE);
        plans2Layout.setVisibility(View.GONE);
        planAdapter.setDeleteMode(true);
        planAdapter.notifyDataSetChanged();
        dismissCleanPlanDialog();
        showDeletePlanDialog(position);
    }

    /**
     * In delete mode the all-plan text opens plan 1 for editing with mode 2; otherwise it selects
     * plan 1 for the current map with a 10 s timeout.
     */
    private void onPlanConfirmClick(LinearLayout recyclerView, LinearLayout plans2Layout, View view) {
        if (planAdapter.isDeleteMode()) {
            planAdapter.setDeleteMode(false);
            recyclerView.setVisibility(View.VISIBLE);
            plans2Layout.setVisibility(View.GONE);
            startCleanPlanAllActivity(mapNameText.getText().toString(), 2);
            dismissCleanPlanDialog();
        } else {
            showLoadingDialog();
            uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10 * 1000L);
            int mapId = presenter.getMapHeadId();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 1, 1);
        }
    }

    /**
     * In delete mode a tap opens the tapped plan for editing; otherwise it selects that plan on
     * the device with a 10 s timeout.
     */
    private void onPlanItemClick(LinearLayout recyclerView, LinearLayout plans2Layout, AdapterView<?> adapterView, View view, int position, long rowid) {
        LogUtils.i("Robot/ActivityHomeTHA", "onItemClick : " + position);
        if (planAdapter.isDeleteMode()) {
            planAdapter.setDeleteMode(false);
            recyclerView.setVisibility(View.VISIBLE);
            plans2Layout.setVisibility(View.GONE);
            CleanPlanInfo.RoomCleanPlan roomCleanPlan = planAdapter.getPlans().get(position);
            startCleanPlanActivity(mapNameText.getText().toString(), roomCleanPlan);
            dismissCleanPlanDialog();
        } else {
            showLoadingDialog();
            uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10 * 1000L);
            int mapId = presenter.getMapHeadId();
            CleanPlanInfo.RoomCleanPlan roomCleanPlan = planAdapter.getPlans().get(position);
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, roomCleanPlan.getRoomCleanPlanId(), 1);
        }
    }

    /**
     * Cancelling leaves delete mode and restores the edit row before the dialog closes.
     */
    private void onPlanDialogCancel(LinearLayout recyclerView, LinearLayout plans2Layout, DialogInterface dialog) {
        planAdapter.setDeleteMode(false);
        recyclerView.setVisibility(View.VISIBLE);
        plans2Layout.setVisibility(View.GONE);
        dismissCleanPlanDialog();
    }
}
