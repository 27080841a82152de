/*
 * Home control screen for a cleaning robot. It logs in with the intent extras, takes control of
 * the chosen device, then keeps the screen in step with what the robot pushes. Pushed JSON enters
 * onPushMessage, request replies enter onResponse, binary map packs enter onBinaryData and
 * NetBinaryMessage, and native JSON replies enter NetJsonMessage. Each of these updates shared
 * fields such as mCurrentWorkStatus and mCurrentMode, then redraws through refreshWorkMode and the
 * show*Widget methods. Taps go through onClick to click* methods that send commands and open a
 * loading dialog, closed by the matching reply or by a 10 s MSG_TIME_OUT; a Timer polls the global
 * map every 5 s until a map pack arrives.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.mivevo.bean.StatusInfo;
import java.util.HashSet;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import com.google.gson.JsonObject;
import com.mivevo.map.GlobalView2;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import org.json.JSONObject;
import parse.AppLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.bean.PointBean;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import command.DeviceCommandDispatcher;
import org.greenrobot.eventbus.EventBus;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import java.util.Vector;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import org.json.JSONException;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import java.util.Arrays;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import com.quadanex.cleanrobot.bean.UserStore;
import java.util.Iterator;
import com.google.gson.JsonSyntaxException;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.graphics.drawable.AnimationDrawable;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import java.util.Locale;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeS1;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Implements the listener interfaces it registers on RobotMapApi, on the master request and on
 * NetChangeBroadcast. Map, room, AI-object, connection, binary-data and network events therefore
 * all arrive at this one activity, and any of them may run off the main thread. That is why most
 * of them wrap their UI work in runOnUiThread.
 */
public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetChangeListener2, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener, RobotMapApi.EmptyCallback {


    private static final String TAG = "Robot/ActHome";
    private static final int GET_MAP_TIME_OUT = 15 * 1000;// 获取地图超时，15s
    private static final int TIME_OUT = 10 * 1000;// 连接超时，10s

    /**
     * Message codes for mHandler. The callback switches on message.what, and
     * hasMessages/removeMessages match by code, so every value must stay distinct.
     * SET_DEVICE_VOICE_TYPE (21), MSG_LOCK_DEVICE_Lock (15) and MSG_GET_DEVICE_LIST (118) share
     * the same switch even though they are declared apart from the 0–8 block.
     */
    private static final int MSG_TIME_OUT = 0;// 消息-超时
    private static final int MSG_GET_MAP = 1;// 消息-获取地图
    private static final int MSG_NOTIFY = 2;// 消息-通知

    private static final int MSG_UPDATE_IMG = 3;// 消息-更新实时图片
    private static final int MSG_UPDATE_STRING = 4;// 消息-更新logo

    private static final int MSG_LOCK_DEVICE = 5;// 消息-锁定设备
    private static final int MSG_LOCK_DEVICE_Lock = 15;// 消息-锁定设备

    private static final int MSG_NOTIFICATION = 6;// 消息-显示通知横幅提示
    private static final int MSG_INIT_DATA = 8;
    private static final int MSG_CREATE_MEMORY_MAP = 7;// 消息-创建记忆地图
    private static final int MSG_GET_DEVICE_LIST = 118;// 消息-获取设备列表

    /**
     * Values held in mCurrentMode. The same numbers go to mRobotMapApi.setCleanMode and to
     * setTitleModeText. Values 1, 2, 3, 4, 8 and 9 are also keys of mModeIndexMap, so
     * setCleanModeFlag can highlight their grid item. Values such as 11, 13 and 15 are not keys,
     * so setCleanModeFlag(11) only clears the highlight. The room variants 16 and 17 are reached
     * from 1 and 2 once rooms are selected.
     */
    private static final int CLEAN_MODE_MANUAL = 0;// 清扫模式-手动
    private static final int CLEAN_MODE_SCRUBBING = 1;// 清扫模式-震动拖地
    private static final int CLEAN_MODE_EDGE = 2;// 清扫模式-沿边
    private static final int CLEAN_MODE_SPOT = 3;// 清扫模式-定点
    private static final int CLEAN_MODE_AREA = 4;// 清扫模式-矩形
    private static final int CLEAN_MODE_TWICE = 5;// 清扫模式-两次
    private static final int CLEAN_MODE_GYRO = 8;// 清扫模式-陀螺仪吸尘
    private static final int CLEAN_MODE_RANDOM = 9;// 清扫模式-随机
    private static final int CLEAN_MODE_ROOM = 10;// 清扫模式-选房
    private static final int CLEAN_MODE_AUTO = 11;// 清扫模式-自动
    private static final int CLEAN_MODE_WALL = 13;
    private static final int CLEAN_MODE_SPIRAL = 15;// 清扫模式-螺旋清扫
    private static final int CLEAN_MODE_SCRUBBING_ROOM = 16;// 清扫模式-震动拖地选房
    private static final int CLEAN_MODE_EDGE_ROOM = 17;// 清扫模式-沿边选房
    /**
     * mCleanPreference is set from these values by setCleanPreference (1) and setTwiceEnable (2).
     * mPowerPreference starts at the second value and is then overwritten with the fan level by
     * refreshPowerMode.
     */
    private static final int CLEAN_PREFERENCE_POWER = 1;// 清扫偏好-增强吸力
    private static final int CLEAN_PREFERENCE_TWICE = 2;// 清扫偏好-两次清扫

    /**
     * These level names do not match the numbers exchanged with the device. refreshPowerMode reads
     * fan levels 1–4 and water levels 11–14, and the seek bars send progress + 1 and progress +
     * 11.
     */
    private static final int POWER_MODE_CLOSE = 0;// 吸力等级-关闭
    private static final int POWER_MODE_ECO = 1;// 吸力等级-安静
    private static final int POWER_MODE_NORMAL = 2;// 吸力等级-标准
    private static final int POWER_MODE_TURBO = 3;// 吸力等级-强劲
    private static final int WATER_MODE_ONE = 0;// 出水等级-最高
    private static final int WATER_MODE_TWO = 1;// 出水等级-标准
    private static final int WATER_MODE_THREE = 2;// 出水等级-最低

    private static final int RESET_WATER_TRUNK = 11;// 开始 恢复水箱后
    private static final int RESET_DISHCLOTH_DIRTY = 12;// 开始 恢复抹布脏污后

    private static final int SET_MAP_NAME_RENAME = 1;// 更改地图名
    private static final int SET_MAP_NAME_FIRST = 2;// 第一次设置地图名

    private static final int SETTING_SCHEDULE = 6;// 设置 预约
    private static final int SETTING_RECORDS = 7;// 设置 清扫记录

    /**
     * These match the action argument used by the clean commands: startClean passes 1, stopClean
     * 0, pauseClean 2 and pauseFakeClean 3 as the second argument of setCleanModeJava or
     * setRoomClean.
     */
    private static final int MODE_CLEAN_STOP = 0;// 单次清扫-停止
    private static final int MODE_CLEAN_START = 1;// 单次清扫-开始
    private static final int MODE_CLEAN_PAUSE = 2;// 单次清扫-暂停
    private static final int MODE_CLEAN_FAKE_PAUSE = 3;// 单次清扫-临时暂停

    private static final int SET_DEVICE_VOICE_TYPE = 21;// 设置语音包
    /**
     * Built lazily by showFirstCleanDialog and reused afterwards. dismissFirstCleanDialog closes
     * it after a successful rename reply (3506).
     */
    private RobotDialogBuilder mFirstCleanDialog;

    private String mMapName;
    /**
     * Room ids currently chosen on the map. setSelect and onRoomEnableInfo fill it, setRoomClean
     * copies it into a byte array for the command, and it is cleared when room mode is entered or
     * left. As a Set it ignores duplicate ids.
     */
    private Set<Byte> mSelectRoomSet;
    /**
     * Map id of the page last selected in the map-manager pager.
     */
    private int mCurrentMapId;
    /**
     * 1 while renaming an existing map (showRenameMapDialog), 2 while naming the first map
     * (showFirstCleanDialog). A successful 3506 reply opens the plan editor only in the second
     * case.
     */
    private int mSetMapNameType;

    /**
     * All delayed UI work runs through this callback on the main looper. The lock cases re-queue
     * themselves, so once started the lock request repeats until a status push or a successful
     * lock reply removes the pending MSG_LOCK_DEVICE. Returning false follows the Handler.Callback
     * contract for a message that was not fully consumed.
     */
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // One lock request now, then any pending MSG_LOCK_DEVICE is replaced by one due 60
                // s later. initData posts this code 60 s after it starts the 2 s lock loop.
                case MSG_LOCK_DEVICE_Lock:
                    lockAtDeviceJava(true, AppCache.did);
                    if (ActivityHome.this.mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        ActivityHome.this.mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    ActivityHome.this.mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 60000L);
                    break;
                // Asks the robot for its device info and logs the app language code from
                // getAppLanguage. It is sent once, after the first successful lock in
                // lockAtDeviceResponseJava.
                case SET_DEVICE_VOICE_TYPE:
                    Robot.getMasterRequest().getDeviceInfo(AppCache.did);
                    new ArrayList<Integer>().add(AppCache.did);
                    LogUtils.d(TAG, "tttlanguage-->" + getAppLanguage());
                    break;
                // Sent once after a successful login. It asks for the device list, drops any
                // further pending list request, and queues a lock request 3 s later. The list
                // reply (onResponse type 200) also clears pending list requests.
                case MSG_GET_DEVICE_LIST:
                    getDeviceListJava();
                    if (ActivityHome.this.mHandler.hasMessages(MSG_GET_DEVICE_LIST)) {
                        ActivityHome.this.mHandler.removeMessages(MSG_GET_DEVICE_LIST);
                    }
                    ActivityHome.this.mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 3000L);
                    break;
                // Closes a loading dialog that no reply has closed yet. Senders post it 10 s after
                // a request; replies that arrive in time remove it first.
                case MSG_TIME_OUT:
                    LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                    ActivityHome.this.mHandler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                // Posted 15 s ahead by getMapDelay. It restarts the 5 s map polling with
                // RobotMapApi.MAGIC_NUMBER.
                case MSG_GET_MAP:
                    getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                    break;
                // Sent by NetJsonBinaryMessage after a record image is saved, so the map pager
                // redraws its pages.
                case MSG_NOTIFY:
                    LogUtils.i(TAG, "handleMessage : MSG_NOTIFY");
                    ActivityHome.this.mHandler.removeMessages(MSG_NOTIFY);
                    if (mMapPagerAdapter != null) {
                        mMapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                // The bitmap comes from onReceiveData for data code 1002. The preview view is made
                // visible on the first frame and only has its image swapped after that.
                case MSG_UPDATE_IMG:
                    if (mCaptureImage != null) {
                        if (!mCaptureImage.isShown()) {
                            mCaptureImage.setVisibility(View.VISIBLE);
                        }
                        mCaptureImage.setImageBitmap((Bitmap) message.obj);
                    }
                    break;
                // Every 2 s, send another lock request and keep exactly one follow-up pending. The
                // loop ends only when a status push or a successful lock reply removes
                // MSG_LOCK_DEVICE.
                case MSG_LOCK_DEVICE:
                    lockAtDeviceJava(true, AppCache.did);
                    if (ActivityHome.this.mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        ActivityHome.this.mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    ActivityHome.this.mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 2000L);
                    break;
                // Hides the AI-object banner. parseObjectFindData schedules this 8 s after an
                // object-found push and restarts the delay when a new push arrives.
                case MSG_NOTIFICATION:
                    mNotificationTipLayout.setVisibility(View.GONE);
                    break;
                // One message per memory map from onMemoryMapList. Each one renders that map's
                // thumbnail into the hidden map layer on the main thread.
                case MSG_CREATE_MEMORY_MAP:
                    initMapImage(mHomeMapLayoutHide, (MemoryMap) message.obj);
                    break;
                case MSG_INIT_DATA:
                    initData();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Grid items of the "more" dialog, built by initCleanMode. Their enable flag marks the
     * highlighted mode; the item at mModeIndexMap.get(5) instead shows whether repeat cleaning is
     * on.
     */
    private List<ModeInfo> mCleanModeList;
    /**
     * Four fan levels and four water levels. refreshPowerMode keeps exactly one item enabled in
     * each list, and the power dialog reads that index back into its seek bars.
     */
    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;
    /**
     * Maps a mode key to its grid position. It is filled as an identity map for 0–9 by
     * initDeviceType; clickCleanMode looks keys up by value and setCleanModeFlag looks positions
     * up by key.
     */
    private Map<Integer, Integer> mModeIndexMap;

    /**
     * Mop state from the last status push. When it is 0 the water seek bar shows a dialog instead
     * of sending a new level.
     */
    private int mMopType;
    /**
     * Set by status tips 2108 and 2110 and cleared by setWallWidget. While either is true,
     * setWallVisibility leaves the wall button as it is.
     */
    private boolean mReLocalitionMode;// 重定位模式
    private boolean mSelfCheckMode;// 自检模式

    /**
     *
     * 工作模式
     *
     */
    private final int WORK_MODE_DEFAULT = -1;
    /**
     * Names for the workMode values that the device reports into mCurrentWorkStatus. The checks
     * below, for example in isRobotWorking, clickCleanButton, showBackChargeDialog and the switch
     * in refreshWorkMode, compare the raw numbers, so this table is the key for reading them: 31
     * is area pause and 38 is the mopping return to base.
     */
    private final int WORK_MODE_IDLE = 0;// 空闲
    private final int WORK_MODE_AUTO = 1;// 充电、自动
    private final int WORK_MODE_MANUAL = 2;// 手动
    private final int WORK_MODE_AUTO_PAUSE = 4; // 是自动模式下的暂停模式
    private final int WORK_MODE_GO_HOME = 5;
    private final int WORK_MODE_FIX_POINT = 6;
    private final int WORK_MODE_NAVIGATION = 7;
    private final int WORK_MODE_NAVIGATION_PAUSE = 9;
    private final int WORK_MODE_GLOBAL_GO_HOME = 10; // 记忆地图回充
    private final int WORK_MODE_GLOBAL_BROKEN = 11; //记忆地图断点
    private final int WORK_MODE_NAVIGATION_GO_HOME = 12; // 点到点回充
    private final int WORK_MODE_FIX_POINT_GO_HOME = 13;
    private final int WORK_MODE_NAVIGATION_IDLE = 14;// 不记忆地图待机

    private final int WORK_MODE_SCREW_CLEAN = 20;// 震动拖地
    private final int WORK_MODE_SCREW_GO_HOME = 21;// 震动拖地回充

    private final int WORK_MODE_CORNERS_CLEAN = 25; // 沿边清扫
    private final int WORK_MODE_CORNERS_GO_HOME = 26; // 沿边清扫回充
    private final int WORK_MODE_CORNERS_PAUSE = 27;
    private final int WORK_MODE_CORNERS_BROKEN = 28; // 沿边清扫断点

    private final int WORK_MODE_AREA_CLEAN = 30;
    private final int WORK_MODE_AREA_PAUSE = 31;
    private final int WORK_MODE_AREA_GO_HOME = 32; // 点到点回充
    private final int WORK_MODE_AREA_BROKEN = 33; // 点到点断点
    private final int WORK_MODE_AREA_IDLE = 35;
    private final int WORK_MODE_MOPPING_CLEAN = 36; // 记忆地图震动拖地
    private final int WORK_MODE_MOPPING_PAUSE = 37; // 记忆地图震动拖地暂停
    private final int WORK_MODE_MOPPING_GO_HOME = 38;
    private final int WORK_MODE_MOPPING_BROKEN = 39; // 记忆地图震动拖地断点

    private final int WORK_MODE_EXPLORE = 45;
    private final int WORK_MODE_EXPLORE_PAUSE = 46;
    private final int WORK_MODE_EXPLORE_GO_HOME = 47;
    private final int WORK_MODE_EXPLORE_BROKEN = 48;

    private final int WORK_MODE_RANDOM_CLEAN = 50;// 随机清扫
    private final int WORK_MODE_RANDOM_PAUSE = 51;
    private final int WORK_MODE_RANDOM_GOHOME = 52;
    private final int WORK_MODE_RANDOM_IDLE = 55;
    private final int WORK_MODE_GYRO_CLEAN = 56; // 陀螺吸尘
    private final int WORK_MODE_GYRO_PAUSE = 57;
    private final int WORK_MODE_GYRO_GOHOME = 58;
    private final int WORK_MODE_GYRO_BROKEN = 59;
    private final int WORK_MODE_GYRO_IDLE = 60;

    /**
     *
     * 几种大状态
     */
    private final int STATUS_CONNECT = 0;// 连接
    private final int STATUS_ONLINE = 1;// 在线
    private final int STATUS_WORKING = 2;// 工作
    private final int STATUS_CHARGING = 3;// 充电
    private final int STATUS_CHARGED = 4;// 回充完成
    private final int STATUS_RECHARGE = 5;// 正在回充
    /**
     * The CHARGE_ values match the cases of setChargeButton(int): 0 recharge, 1 cancel charge, 2
     * pause, 3 disabled, and 4 picks between 3 and 0 from mChargeStatus. The PLAY_STATUS_ values
     * match setPlayButton and mPlayTextStatus: 0 start, 1 stop, 2 pause.
     */
    private final int CHARGE_RECHARGE = 0;// 回充
    private final int CHARGE_CANCEL = 1;// 取消充电
    private final int CHARGE_PAUSE = 2;// 暂停充电
    private final int CHARGE_CHARGING = 3;// 充电完成
    private final int CHARGE_IDLE = 4; // 空闲，主要是通知APP，空闲状态下为滑动按钮，去掉取消充电和暂停充电按钮
    private final int PLAY_STATUS_START = 0;// 开始
    private final int PLAY_STATUS_STOP = 1;// 停止
    private final int PLAY_STATUS_PAUSE = 2;// 暂停

    /**
     * 当前工作状态
     */
    private int mCurrentWorkStatus = -1;// 当前的大状态
    private int mChargeStatus = -1;// 当前充电的状态
    /**
     * mPreviousMode is saved when wall editing starts (clickWallCleanButton) and restored by
     * onBackPressedWall or by saveAreaMapJava when no wall was drawn.
     */
    private int mCurrentMode = CLEAN_MODE_AUTO;// 当前的工作模式
    private int mPreviousMode = CLEAN_MODE_AUTO;// 上一次的工作模式
    /**
     * Index into AppCache.mMemoryMapList of the map shown in the map-manager pager. The delete,
     * enable, edit and change-map actions all read the map id at this index, so it must stay below
     * the list size.
     */
    private int mCurrentPosition = 0;// 切换模式 滑到当前位置

    /**
     * 控件
     */
    // 地图操作
    private RelativeLayout mMapTitleLayout;
    private ImageView mBackImage;
    private ImageView mLocationImage;
    private ImageView mCaptureImage;
    private ImageView mCleanImage;
    private ImageView mPlanImage;
    private ImageView mWallImage;
    private ImageView mAreaImage;
    private ImageView mSpotImage;
    private RelativeLayout mWallLayout;
    private RelativeLayout mAreaLayout;
    private RelativeLayout mSpotLayout;
    private ImageView mMapLineImage;
    private ImageView mMoreImage;

    private LinearLayout mAddLayout;
    private ImageView mAddImage;
    private LinearLayout mEditLayout;
    private LinearLayout mSaveLayout;
    private ImageView mAreaEditImage;
    private RelativeLayout mAreaEditLayout;
    private ImageView mDelMapImage;
    private Button mMapEditButton;
    private Button mMapCompleteButton;

    private RelativeLayout mMapTextLayout;
    private TextView mAllCleanPlanText;
    private TextView mMapText;
    private ImageView mAddMapImage;

    // 设备状态
    private TextView mStatusText;
    private TextView mCleanTimeText;
    private TextView mCleanAreaText;
    private TextView mMapNameText;

    // 地图
    private FrameLayout mHomeMapLayoutHide;// 隐藏的图层，也是用来显示的，一开始是隐藏的，在显示前获取地图数据重新绘制
    private FrameLayout mHomeMapLayout;

    // 地图控制
    private LinearLayout mControlLayout;
    private LinearLayout mCleanLayout;
    private TextView mCleanText;
    private LinearLayout mPlanLayout;
    private TextView mPlanText;
    private LinearLayout mRechargeLayout;
    private TextView mRechargeText;
    private LinearLayout mMoreLayout;
    private TextView mMoreText;
    private ImageView mRechargeImage;
    private ImageView mAiObjectImageView;
    private AiObjectInfo mAiObjectInfo;

    /**
     * Also the run flag of the registerJava and resetPasswordJava retry threads. It starts true,
     * and each thread loops until a success reply in onResponse or its attempt cap clears it.
     */
    private boolean mIsWorking = true;// 清扫、定点、回充时 向上滑动 停止 暂停 充电
    /**
     * True after the user opens the map manager while the memory maps are still loading. The 4022
     * handler in NetBinaryMessage then shows the dialog and clears it.
     */
    private boolean mClickTelleZo = false;
    /**
     * Set by status tip 2105 and cleared by 2103.
     */
    private boolean mIsChargeFinished;

    // 提示按钮
    private RelativeLayout mMapNoneLayout;

    // 记忆地图这块
    private RelativeLayout mNoMapLayout;

    //地图更新通知横幅
    private RelativeLayout mNotificationTipLayout;
    private TextView mNotificationTip;
    private TextView mNotificationSee;

    // 调查地图数据
    private boolean mFirstStartDevice = false;
    private StringBuilder debugSb;
    private TextView tvDebug;
    private RelativeLayout mMapDropLayout;

    /**
     * Created on the first 3003 reply whose SSID equals the phone's current Wi-Fi; later replies
     * only update its address and restart it. onStop stops it.
     */
    private TcpController tcpController;
    /**
     * Timer and task pair for map polling. cancelGetMapTimer nulls both, because a cancelled
     * java.util.Timer cannot schedule again, and getGlobalMapData then builds fresh ones.
     */
    private Timer mGetMapTimer;
    private TimerTask mTask;

    // 记忆地图
    private ViewPager mMapViewPager;
    private LinearLayout mMapPointLayout;
    private TextView mHomeWarnText;
    private ImageView mHomeWarnImage;
    private Button mHomeWarnButton;
    private RelativeLayout mHomeWarnLayout;
    private RelativeLayout mErrorLayout;
    private ImageView mErrorNextImage;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private TelleZoPagerAdapter mMapPagerAdapter;
    private MapListAdapter mMapListAdapter;
    /**
     * Map head id from the last status push.
     */
    private int mMapHeadId = -1;

    /**
     * Set by initData. The first map pack after that schedules mRobotMapApi.releaseResources one
     * second later and clears the flag.
     */
    private boolean isFirstLoadMap;
    /**
     * True for 10 s after exception codes 560 or 565 are shown, reset by a delayed runnable on
     * mHandler.
     */
    private boolean isShowErrorTip;

    private TextView mBatteryText;
    private ImageView mNewVersionImage;
    private ImageView mSettingImage;

    /**
     * Fault code compared by isNeedGetGlobalMapData (2108, 2110) and by showBackChargeDialog
     * (2101, 2103, 2105, 2106).
     */
    private int mPreFaultCode = -1;

    // 租户名
    String mUser;
    String mPassword = "123456";

    // 地图操作命令
    private int mTimeCount = 0;

    /**
     * Set when status tip 2109 is shown and cleared by handleWarn when the warning goes away.
     * clickTwiceButton uses it to decide whether turning repeat cleaning off also needs a confirm
     * and a stop.
     */
    private boolean mTwiceCleanMode;// 两次清扫
    private int mCleanPreference;// 清扫偏好
    private int mPowerPreference = CLEAN_PREFERENCE_TWICE;// 清扫偏好
    /**
     * Dialogs built on first use and kept for the life of the activity. mPowerModeDialog is shared
     * by both power-dialog variants, so whichever variant runs first supplies the layout.
     */
    private Dialog mCleanModeDialog;
    private Dialog mCleanPlanDialog;
    private Dialog mPowerModeDialog;

    private LinearLayout mPowerModeLayout;
    private TextView mPowerModeText;
    private ImageView mPowerModeImage;
    private LinearLayout mRightControlLayout;

    /**
     * Created together with mPowerModeDialog. Progress p of the fan bar sends fan level p + 1, and
     * progress p of the water bar sends water level p + 11.
     */
    private SeekBar mPowerSeekBar;
    private SeekBar mWaterSeekBar;

    //提示类弹框
    private RobotDialogBuilder mSaveMapDialog; //保存地图
    private Dialog mNewMapDialog;
    private Dialog mMoreMapDialog;
    private Dialog mTelleZoDialog;

    /**
     * 是否自启动
     */
    private boolean mIsAutoStart;
    /**
     * Device id the map was built for. onResume and initData compare it with AppCache.did and
     * reset the map when the two differ.
     */
    private int mDeviceDid = -1;
    private RobotMapApi mRobotMapApi;
    private NetChangeBroadcast mNetChangeBroadcast;

    /**
     * Last status given to setPlayButton. clickCleanButton falls back on it for work states it
     * does not list.
     */
    private int mPlayTextStatus = PLAY_STATUS_START;
    /**
     * Last exception code shown by showExceptionTip; startErrorActivity passes it to the error
     * screen.
     */
    private int mFaultCode = -1;
    /**
     * Debug text. It starts with AppCache.devsn as read when the field is initialised, and
     * refreshStatus and offLineResponseJava prepend or replace lines.
     */
    private String mLogText = AppCache.devsn;
    private ImageLoader mImageLoader;
    private CleanModeAdapter2 mCleanModeAdapter;
    private CleanPlanAdapter mCleanPlanListAdapter;
    private boolean mVoiceEnabled;
    /**
     * 1 when AI objects are shown, as last reported by getAiStateResponse. While it is 0,
     * onObjectList removes every drawn object instead of drawing new ones.
     */
    private int mAiEnable = 0;
    /**
     * The map-manager position is looked up from the current map id only the first time the dialog
     * is opened; later openings keep the last pager position.
     */
    private boolean isForPosition = false;
    /**
     * 2 while a map delete is pending (showDeleteMapDialog). setMapPlanSelectResponseJava resets
     * it to 0 after any reply, and the edit and enable buttons also set it to 0.
     */
    int mCrlType = 0;
    private int mDeleteMapId;

    /**
     * Time of the last map pack, or of the last map request made by refreshStatus. refreshStatus
     * uses it to ask for a map at most once per 5 s while the robot works.
     */
    private long mRecTime = 0;
    /**
     * Makes the device-info, time and upgrade requests in lockAtDeviceResponseJava run only after
     * the first successful lock.
     */
    boolean hasLockGetTime = false;

    //判断app展示地图界面时，是否自己拼接不判断申请绘制
    private boolean isRefreshMemoryMap;

    /**
     * True while rooms are being picked. onBinaryData then drops full map packs so the selection
     * drawn on the map is not redrawn away; refreshWorkMode clears it on every state.
     */
    private boolean isSelectRoom = false;

    /**
     * Objects currently drawn on the map. Each bean keeps its animated image view and its marker
     * view, so removal must take both out of mHomeMapLayout.
     */
    private List<AIObjectBean> mAiObjectList = new ArrayList<>();

    /**
     * Pixel sizes of an object view (50) and of its marker (100). The marker is centred on the
     * object horizontally and sits above it, for example an object at x 200 gets a marker at x
     * 175.
     */
    private int OBJCECT_SIZE = 50;
    private int OBJCECT_PENDING_SIZE = 100;
    /**
     * When true, a manual-mode status (2) opens the training screen instead of the manual-control
     * screen, and the flag is cleared.
     */
    private boolean isGoAIView;

    /**
     * Set by clickAreaCleanButton. Work state 31 or 35 then shows the edit layout instead of the
     * normal area widgets, and state 31 clears it.
     */
    private boolean mAreaEditMode;

    /**
     * Quiet hours as text built by initData, for example "22:00-7:00" from the defaults 1320 and
     * 420.
     */
    private String mQuietTime;

    /**
     * Quiet hours as minutes after midnight, read from the cache by initData; setQuietEnable sends
     * them unchanged.
     */
    private int mQuietStartTime;
    private int mQuietEndTime;
    /**
     * Set from the status field areaCleanFlag or from StatusInfo.getHasHistoryMap. Room, area,
     * spot and plan actions need it to be 1. When it is 0, the map manager only shows a toast
     * after 2 s, and clickWallCleanButton refuses while the robot is idle.
     */
    private int mAreaCleanFlag = -1;
    /**
     * True after the user chooses Save in the save-map dialog. The "setSaveMap" push or a 3520
     * reply then clears it and starts the map-edit flow.
     */
    private boolean mSaveMapFlag;

    /**
     * Set each time the save-map dialog is requested. onRoomEnableInfo switches auto mode to room
     * mode only while it is false, and always clears it afterwards.
     */
    private boolean mMapCreateSuccess;
    /**
     * Subscriptions of thumbnail renders started by initMapImage; onDestroy disposes the ones
     * still running.
     */
    private List<Disposable> disposableList = new ArrayList<>();

    /**
     * Set by the rect-area listener. While true, saveAreaMapJava only shows a toast and does not
     * save.
     */
    private boolean isOutOfMap;
    /**
     * When true, the next full map pack opens ActivityCleanPlan with that pack's bytes, and the
     * flag is cleared. It also stops showSaveMapDialog from showing.
     */
    private boolean mGoMapEdit;
    /**
     * Keeps the edit layout on screen when showAreaWidget runs. saveAreaMapJava and onBackPressed
     * clear it.
     */
    private boolean isAreaEdit;
    private boolean isGetMemoryMap;

    /**
     * Attempt counters of the register and reset-password retry threads. mTime caps each at 3
     * attempts sent 3 s apart.
     */
    private int mRegisterCount = 0;
    private int mResetPasswordCount = 0;

    private int mTime = 3;

    /**
     * Timer and task that repeat stopClean; see stopCleanTimer and cancelStopCleanTimer.
     */
    private TimerTask mStopCleanTask;
    private Timer mStopCleanTimer;

    /**
     * Appends the navigation point to list as two strings. With no global view it appends "0" and
     * "0" and returns true. With a view but no point set it shows a toast and returns false,
     * leaving list unchanged. A null list returns false.
     */
    private boolean addNavigationPose(List<String> list) {
        if (list == null) {
            return false;
        }
        if (mRobotMapApi.getGlobalView() == null) {
            list.add("0");
            list.add("0");
        } else {
            float[] pose = mRobotMapApi.getSettingNavigationPose();
            if (pose == null) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                return false;
            }
            LogUtils.i(TAG, "addNavigationPose -> x : " + pose[0] + ", y : " + pose[1]);
            list.add(pose[0] + "");
            list.add(pose[1] + "");
        }
        return true;
    }

    /**
     * Cancels the repeating stop and drops the task. A cancelled Timer cannot be reused, so
     * stopCleanTimer builds a new pair the next time.
     */
    private void cancelStopCleanTimer() {
        if (mStopCleanTimer != null) {
            mStopCleanTimer.cancel();
            mStopCleanTimer = null;
        }
        if (mStopCleanTask != null) {
            mStopCleanTask = null;
        }
    }

    /**
     * Sets the status bar colour before super.onCreate. The init calls after it use bound views
     * such as mHomeMapLayout, so they must stay after super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        LogUtils.e("Robot/ActHome", "onCreate: 控制界面");
        setStatusBarColor(getResources().getColor(R.color.map_background));

        super.onCreate(savedInstanceState);

        // Drops the cached memory-map file. The list is rebuilt from the robot, and
        // onMemoryMapList writes a fresh copy.
        SerializUtil.deleteCacheFile(mContext, "memoryMap");
        BridgeService.getInstance(mContext);
        BridgeService.getInstance(mContext).initData();
        BridgeService.setMessageCallbackInterface(this);

        // initIntent goes first: it sets AppCache.did and installs the login listener before the
        // map and lists read the device id. The mode lists and mModeIndexMap exist before any
        // status callback calls refreshPowerMode or setCleanModeFlag.
        initIntent();
        initCleanMode();
        initPowerMode();
        initWaterMode();
        initDeviceType();
        initMap();
        setButtonDisable();

        // Each dialog is built once here. initTelleZoDialog also creates mMapPagerAdapter, which
        // the MSG_NOTIFY and thumbnail callbacks refresh later.
        initNewMapDialog();
        initMoreMapDialog();
        initTelleZoDialog();
        initCleanPlanDialog();

        // Shows the "connecting" banner (level 9, tip 1) until a status push replaces it.
        handleWarn(9, 1);

        LogUtils.i("Robot/ActHome", "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);
        // Tells the native layer which device is selected, and records the id so onResume can
        // detect a device change.
        NativeCaller.SelectedDeviceId(AppCache.did);
        mDeviceDid = AppCache.did;

        mSelectRoomSet = new HashSet<>();

        // The debug panel shows only when the cached flag robot_communication_log is true.
        // Otherwise tvDebug and debugSb stay null, and setDebugStr returns at once.
        boolean isShowDebugInfo = SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log", false);
        if (isShowDebugInfo) {
            LinearLayout llDebug = findViewById(R.id.ll_debug_home);
            llDebug.setVisibility(View.VISIBLE);
            tvDebug = findViewById(R.id.tv_debug_home);
            debugSb = new StringBuilder();
        }
    }

    /**
     * Stops map polling, drops every pending handler message (the lock loop and the timeouts),
     * disposes the thumbnail renders and closes the dialogs. Only then does it tear down the map
     * views, before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        cancelGetMapTimer();

        mHandler.removeCallbacksAndMessages(null);
        for (Disposable d : disposableList) {
            if (!d.isDisposed()) d.dispose();
        }
        disposableList.clear();

        dismissSaveMapDialog();
        dismissMoreDialog();

        dismissLoadingDialog();

        dismissTelleZoDialog();

        mCurrentWorkStatus = -1;
        mHomeMapLayout.removeAllViews();
        mRobotMapApi.destroyView();

        super.onDestroy();
    }

    @Override
    public void onDisconnected() {
        LogUtils.e("Robot/ActHome", "GetDeviceSSIDIP->onDisconnected");
    }

    /**
     * The runnable it posts does nothing, so this callback has no effect on the screen.
     */
    @Override
    public void onFirstCleanListener() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Replaces AppCache.mMemoryMapList with the maps from the robot, writes them to the
     * "memoryMap" cache, and gives each map the name from the MapInfo in its own clean plan whose
     * head id equals the map's id. For example, a map with id 3 whose plan lists head id 3 as
     * "Kitchen" takes that name. Each map then gets its own MSG_CREATE_MEMORY_MAP so its thumbnail
     * renders on the main thread.
     */
    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> mapList) {

        // The shared list is cleared before the null check, so a null mapList leaves the map
        // manager empty.
        AppCache.mMemoryMapList.clear();
        if (mapList == null) {
            return;
        }
        if (AppCache.mMemoryMapList == null)
            return;
        try {
            LogUtils.i("Robot/ActHome", "onMemoryMapList: " + mapList.size() + " , " + mapList);
            AppCache.mMemoryMapList.addAll(mapList);
            SerializUtil.serializ(mapList, this, "memoryMap");

            for (int i = 0; i < mapList.size(); i++) {
                MemoryMap memoryMap = mapList.get(i);
                CleanPlanInfo cleanPlanInfo = memoryMap.getCleanPlanInfo();
                if (cleanPlanInfo != null) {
                    List<CleanPlanInfo.MapInfo> list = cleanPlanInfo.getMapList();
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                                memoryMap.setMapName(list.get(j).getMapName());
                                break;
                            }
                        }
                    }
                }
                Message msg = new Message();
                msg.obj = memoryMap;
                msg.what = MSG_CREATE_MEMORY_MAP;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "parseGlobalInfomMapListener:    " + e);
        }
    }

    /**
     * Moves the drawn views of objects that are already in mAiObjectList to their new positions.
     * Objects that are not drawn yet are ignored here; onObjectList adds them.
     */
    @Override
    public void onMoveUpdate(final List<AIObjectBean> objects) {
        if (objects == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < objects.size(); i++) {
                    AIObjectBean aiObject = objects.get(i);
                    updateImageViewPosition(aiObject);
                }
            }
        });
    }

    /**
     * netType 0 means no connection. On reconnect the banner is hidden only when it shows the
     * network-unavailable text, and a lock request is sent at once so control is taken back.
     */
    @Override
    public void onNetChange(int netType) {
        LogUtils.i("Robot/ActHome", "onNetChange netType : " + netType);
        boolean isConnected = netType != 0;

        if (isConnected) {
            if (mHomeWarnLayout.getVisibility() == View.VISIBLE && TextUtils.equals(getString(R.string.fault_check_net_available), mHomeWarnText.getText().toString())) {
                mHomeWarnLayout.setVisibility(View.GONE);
                mHomeWarnButton.setVisibility(View.GONE);
            }

            lockAtDeviceJava(true, AppCache.did);
        }
    }

    /**
     * Copies the clicked object into an AiObjectInfo for the confirm screen. Its coordinates go
     * into both x/y and point_x/point_y.
     */
    public void onObjectClick(AIObjectBean aiObjectBean) {
        if (aiObjectBean == null) {
            return;
        }
        LogUtils.i("Robot/ActHome", "onObjectClick: --->>> 点击物体 " + aiObjectBean);

        AiObjectInfo aiObjectInfo = new AiObjectInfo();
        aiObjectInfo.setObject_id(aiObjectBean.getId());
        aiObjectInfo.setObject_type_id(aiObjectBean.getTypeId());
        aiObjectInfo.setUrl(aiObjectBean.getImageUrl());
        aiObjectInfo.setX(aiObjectBean.getX());
        aiObjectInfo.setY(aiObjectBean.getY());
        aiObjectInfo.setPoint_x(aiObjectBean.getX());
        aiObjectInfo.setPoint_y(aiObjectBean.getY());
        aiObjectInfo.setConfirm(aiObjectBean.getConfirm());
        aiObjectInfo.setCustom_name(aiObjectBean.getCustomName());

        LogUtils.i("Robot/ActHome", "onObjectClick: --->>>   " + aiObjectInfo);

        startAiObjectFoundFragment(aiObjectInfo);
    }

    /**
     * Works on the UI thread and keeps mAiObjectList in step with the reported objects. With AI
     * off it removes every drawn view. When fewer objects come back than are drawn, it removes all
     * views and redraws from scratch. Known ids get their fields updated, and new ids, or ids
     * whose type changed, get fresh views.
     */
    @Override
    public void onObjectList(final List<AIObjectBean> objects, int saveFlag) {
        runOnUiThread(new Runnable() {
            // Looks each view up by index before removing it, so a view that is already gone is
            // skipped instead of failing.
            private void removeAiObjectViews(AIObjectBean aiObjectBean) {
                int indexOfChild = mHomeMapLayout.indexOfChild(aiObjectBean.getMarkerView());
                if (indexOfChild > -1) {
                    mHomeMapLayout.removeViewAt(indexOfChild);
                }
                int indexOfChild1 = mHomeMapLayout.indexOfChild(aiObjectBean.getImageView());
                if (indexOfChild1 > -1) {
                    mHomeMapLayout.removeViewAt(indexOfChild1);
                }
                mHomeMapLayout.requestLayout();
            }

            @Override
            public void run() {

                // Removal is posted to the layout's queue while the list is cleared at once. Each
                // lambda has already captured its bean, so the views are still found after the
                // clear.
                if (mAiEnable == 0) {
                    for (AIObjectBean aiObjectBean : mAiObjectList) {
                        mHomeMapLayout.post(() -> {
                            removeAiObjectViews(aiObjectBean);
                        });
                    }
                    mAiObjectList.clear();
                    return;
                }

                LogUtils.i("Robot/ActHome", "onObjectList: list " + String.valueOf(objects));
                LogUtils.i("Robot/ActHome", "onObjectList: mAiObjectList " + String.valueOf(mAiObjectList));
                // For example, with three objects drawn and two reported, all three are removed
                // and the list is emptied, and both reported objects are then added again as new.
                // The banner is hidden when it belongs to a removed object that is not yet
                // confirmed.
                if (mAiObjectList != null && (objects == null || mAiObjectList.size() > objects.size())) {     // 移除消失的物体
                    for (int i = 0; i < mAiObjectList.size(); i++) {
                        if (mNotificationTipLayout.getVisibility() == View.VISIBLE && mAiObjectInfo != null &&
                                mAiObjectInfo.getObject_id() == mAiObjectList.get(i).getId() && mAiObjectInfo.getConfirm() == 0) {
                            mNotificationTipLayout.setVisibility(View.GONE);
                        }
                        mHomeMapLayout.removeView(mAiObjectList.get(i).getImageView());
                        mHomeMapLayout.removeView(mAiObjectList.get(i).getMarkerView());
                    }

                    mAiObjectList.clear();
                }

                if (objects == null) return;

                // New or changed objects are only drawn while mRobotMapApi.isAreaEditing() returns
                // true.
                if (!mRobotMapApi.isAreaEditing()) return;

                for (int i = 0; i < objects.size(); i++) {
                    LogUtils.i("Robot/ActHome", "onObjectList: " + objects.get(i));

                    // flag stays true when no drawn object has this id; flag2 turns true when it
                    // has one but the type changed and its old views were removed. Either case
                    // draws fresh views.
                    boolean flag = true;
                    boolean flag2 = false;

                    if (mAiObjectList != null) {
                        for (int j = 0; j < mAiObjectList.size(); j++) {
                            if (objects.get(i).getId() == mAiObjectList.get(j).getId()) {
                                boolean typeChanged = objects.get(i).getTypeId() != mAiObjectList.get(j).getTypeId();
                                mAiObjectList.get(j).setConfirm(objects.get(i).getConfirm());
                                mAiObjectList.get(j).setId(objects.get(i).getId());
                                mAiObjectList.get(j).setImageUrl(objects.get(i).getImageUrl());
                                mAiObjectList.get(j).setTypeId(objects.get(i).getTypeId());
                                mAiObjectList.get(j).setCustomName(objects.get(i).getCustomName());
                                if (typeChanged) {
                                    mHomeMapLayout.removeView(mAiObjectList.get(j).getImageView());
                                    mHomeMapLayout.removeView(mAiObjectList.get(j).getMarkerView());
                                    flag2 = true;
                                }
                                flag = false;
                                break;
                            }
                        }
                    }
                    if (flag || flag2) addImageView(objects.get(i));
                }
                // Confirmed objects (confirm 1) get the reviewed marker image, including ones
                // whose views were just created.
                if (mAiObjectList != null) {
                    for (int i = 0; i < mAiObjectList.size(); i++) {
                        if (mAiObjectList.get(i).getConfirm() == 1) {
                            mAiObjectList.get(i).getMarkerView().setImageResource(R.drawable.ic_object_reviewed);
                        }
                    }
                }
            }
        });
    }

    /**
     * Undoes what onResume set up: the network receiver and the map hook. reserveHook here pairs
     * with reserveHookAlt there.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkReceiver();
        mRobotMapApi.reserveHook();
    }

    /**
     * Pushes for another device are dropped. When the message has no readable did, the exception
     * is logged and the push is still handled. The tag then chooses the handler; tags that are not
     * listed do nothing.
     */
    @Override
    public void onPushMessage(String tag, String message) {
        super.onPushMessage(tag, message);
        try {
            if (new JsonParser().parse(message).getAsJsonObject().get("did").getAsInt() != AppCache.did) {

                return;
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }

        LogUtils.i("Robot/ActHome", "onPushMessege: 11 --->>tag ; " + tag + " , " + message);

        // Any status push ends the lock loop, because the robot is already answering.
        // refreshStatus takes its values by position: workMode lands in errorStatus, type in wifi
        // and faultCode in bit.
        if (TextUtils.equals(tag, "status") || TextUtils.equals(tag, "get_status")) {
            DeviceCurrentStatus status = new Gson().fromJson(message, DeviceCurrentStatus.class);
            if (status == null) {
                return;
            }
            RobotStatus.getInstance().update(status);
            if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                mHandler.removeMessages(MSG_LOCK_DEVICE);
            }
            mAreaCleanFlag = status.getAreaCleanFlag();

            mMapHeadId = status.getMap_head_id();

            refreshStatus(status.getCleanTime(), status.getBattary(), status.getCleanSize(), status.getChargeStatus(),
                    status.getWorkMode(), status.getCleanPerference(), status.getRepeatClean(), status.getWaterlevel(),
                    status.getDustBox_type(), status.getMop_type(), status.getType(), status.getFaultCode(), status.getDid());

        } else if (TextUtils.equals(tag, "lock_device")) {
            lockAtDeviceResponseJava(0, message);

        } else if (TextUtils.equals(tag, "sweeper-robot-center/off_line")) {
            offLineResponseJava(message);

        } else if (TextUtils.equals(tag, "sweeper-robot-center/on_line")) {
            onLineResponseJava(message);

        } else if (TextUtils.equals(tag, "set_mode") || TextUtils.equals(tag, "set_navigation")) {
            LogUtils.i("Robot/ActHome", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION ");
            dismissLoadingDialog();

        } else if (TextUtils.equals(tag, "selectMapPlan")) {

            LogUtils.i("Robot/ActHome", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(message);

        } else if (TextUtils.equals(tag, "noticeSaveMap")) {

            LogUtils.i("Robot/ActHome", "onPushMessege: ---->> 记忆地图保存  推送    ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });

        } else if (TextUtils.equals(tag, "setSaveMap")) {

            LogUtils.i("Robot/ActHome", "onPushMessege: ---->> 记忆地图保存    ");

            dismissSaveMapDialog();
            // When the user chose Save, the map-edit flow starts: map polling resumes and the
            // clean is stopped, and the next map pack opens the plan editor because mGoMapEdit is
            // now set. Otherwise only the loading dialog closes.
            if (mSaveMapFlag) {
                mSaveMapFlag = false;
                mGoMapEdit = true;
                getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                stopClean(mContext);
            } else {
                dismissLoadingDialog();
            }

        } else if (TextUtils.equals(tag, "setVoiceType")) {

        } else if (TextUtils.equals(tag, "set_preference")) {
            dismissLoadingDialog();

        } else if (TextUtils.equals(tag, "device_ctrl")) {
            dismissLoadingDialog();

        } else if (TextUtils.equals(tag, "set_area")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, message);

        } else if (TextUtils.equals(tag, "set_virwall")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, message);

        } else if (TextUtils.equals(tag, "get_time")) {
            getDeviceTimeResponseJava(message);

        } else if (TextUtils.equals(tag, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(message);

        } else if (TextUtils.equals(tag, "getAIState")) {
            getAiStateResponse(message);
        } else if (TextUtils.equals(tag, "setAIState")) {
            setAiStateResponse(message);
        } else if (TextUtils.equals(tag, "Find_object")) {
            parseObjectFindData(message);
        } else if (TextUtils.equals(tag, "get_device_info")) {
            showDebugText(message);
        } else if (TextUtils.equals(tag, "setRoomClean")) {
            dismissLoadingDialog();
        }
    }

    /**
     * Data code 1002 carries an image and 1003 carries text, and both are posted to mHandler for
     * the main thread. BitmapFactory.decodeByteArray returns null for bytes it cannot decode; that
     * case is only logged.
     */
    @Override
    public void onReceiveData(byte[] bytes, int code) {

        if (code == 1002) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                Message msg = new Message();
                msg.what = MSG_UPDATE_IMG;
                msg.obj = bitmap;
                mHandler.sendMessage(msg);
            } else {
                LogUtils.e("Robot/ActHome", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (code == 1003) {
            String json = new String(bytes, 0, bytes.length);
            LogUtils.e("Robot/ActHome", "GetDeviceSSIDIP->string:" + json);
            Message msg = new Message();
            msg.what = MSG_UPDATE_STRING;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResponse(int type, final int code, String message) {
        super.onResponse(type, code, message);

        LogUtils.i("Robot/ActHome", "onResponse: cmd: " + type + " , code: " + code + " , " + message);

        // Codes 100 and 104 act only on success. They copy mTime into their counter, clear
        // mIsWorking and log in again with the password just set. Code 200 first cancels a
        // pending what 118.
        switch (type) {
            // Login reply. loginResponseJava treats code 0 as success; other codes go to
            // handleResultJava.
            case 101:
                loginResponseJava(code, message);
                break;
            case 200:
                if (mHandler.hasMessages(MSG_GET_DEVICE_LIST)) {
                    mHandler.removeMessages(MSG_GET_DEVICE_LIST);
                }
                getDeviceListResponseJava(code, message);
                break;
            case 208:
                dismissLoadingDialog();
                break;
            case 100:

                if (code == 0) {
                    mRegisterCount = mTime;
                    mIsWorking = false;
                    loginJava(mUser, mPassword);
                }

                break;
            case 104:

                if (code == 0) {
                    mResetPasswordCount = mTime;
                    mIsWorking = false;
                    loginJava(mUser, mPassword);
                }

                break;
            // The reply body of an online check; checkRobotOfflineAndChangeState reads its result.
            case 201:
                checkRobotOfflineAndChangeState(message);
                break;
        }
    }

    /**
     * Registers the network receiver, the map hook and both master-request listeners again, since
     * onPause or another screen may have replaced them. If the user picked another device while
     * away, the map is reset and the mode highlight cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        mRobotMapApi.reserveHookAlt();
        Robot.getMasterRequest().setOnConnListener(this);
        Robot.getMasterRequest().setOnBinaryDataListener(this);

        if (mDeviceDid != AppCache.did) {
            mDeviceDid = AppCache.did;
            LogUtils.i("Robot/ActHome", "reselected DeviceId : " + mDeviceDid);
            mRobotMapApi.resetMap();
            // 11 is not a key of mModeIndexMap, so this only clears every highlight except the
            // repeat-clean item.
            setCleanModeFlag(11);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * The robot reports which rooms are enabled, and that set replaces the local selection. A
     * non-empty set turns auto into room mode (only while no map was just created), scrubbing into
     * 16 and edge into 17. An empty set drops any room variant back to auto with an unknown work
     * state, so the next push redraws.
     */
    @Override
    public void onRoomEnableInfo(int len, int size, HashSet<Byte> set) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("Robot/ActHome", "onRoomEnableInfo : size:" + size + " mSelectRoomSet: " + mSelectRoomSet.size());
                mSelectRoomSet.clear();
                if (set.size() > 0) {
                    mSelectRoomSet.addAll(set);
                    if (mCurrentMode == CLEAN_MODE_AUTO && !mMapCreateSuccess) {
                        mCurrentMode = CLEAN_MODE_ROOM;
                        setTitleModeText(mCurrentMode);
                    } else if (mCurrentMode == CLEAN_MODE_SCRUBBING) {
                        mCurrentMode = CLEAN_MODE_SCRUBBING_ROOM;
                    } else if (mCurrentMode == CLEAN_MODE_EDGE) {
                        mCurrentMode = CLEAN_MODE_EDGE_ROOM;
                    }

                    mRobotMapApi.setCleanMode(mCurrentMode, false);
                } else {
                    if (mCurrentMode == CLEAN_MODE_ROOM || mCurrentMode == CLEAN_MODE_EDGE_ROOM || mCurrentMode == CLEAN_MODE_SCRUBBING_ROOM) {
                        mCurrentWorkStatus = -1;
                        mCurrentMode = CLEAN_MODE_AUTO;
                        setTitleModeText(mCurrentMode);
                        mRobotMapApi.setCleanMode(mCurrentMode, false);
                    }
                }
                mMapCreateSuccess = false;
            }
        });
    }

    /**
     * Keeps the area-clean gate in step with the map view's status report.
     */
    public void onStatusListener(StatusInfo statusInfo) {
        mAreaCleanFlag = statusInfo.getHasHistoryMap();
    }

    /**
     * Forwards with server 4 and the default password, filling the seven-argument overload by
     * position: user becomes the account, password the sn, sn the deviceId and mode the server,
     * and deviceType is 4.
     */
    public static void intentToMapView(Context context, String user, String password, String sn, int mode) {
        intentToMapView(context,user,password,sn,mode,4,"123456");
    }

    /**
     * Identity mapping from mode key to grid position for keys 0–9. Positions 8 and 9 exist only
     * when initCleanMode built the ten-item list for deviceType 10.
     */
    private void initDeviceType() {
        mModeIndexMap = new HashMap<>();
        mModeIndexMap.put(0,0);
        mModeIndexMap.put(1,1);
        mModeIndexMap.put(2,2);
        mModeIndexMap.put(3,3);
        mModeIndexMap.put(4,4);
        mModeIndexMap.put(5,5);
        mModeIndexMap.put(6,6);
        mModeIndexMap.put(7,7);
        mModeIndexMap.put(8,8);
        mModeIndexMap.put(9,9);
    }

    /**
     * Reads the login extras. With no "user" extra it returns at once and no login starts.
     * Integer.valueOf throws for a missing or non-numeric deviceID; the exception is caught and
     * logged, and loginJava is then skipped.
     */
    private void initIntent() {
        try {
            Intent intent = getIntent();
            mUser = intent.getStringExtra("user");
            if (mUser == null) {
                return;
            }
            LogUtils.e("Robot/ActHome", "initIntent  mUser "+mUser+" , "+ AppCache.did);
            mPassword = intent.getStringExtra("password");
            String mDeviceID = intent.getStringExtra("deviceID");//设备ID
            AppCache.devsn = intent.getStringExtra("sn");
            mSysVersion = intent.getStringExtra("version");
            AppCache.did = Integer.valueOf(mDeviceID);
            loginJava(mUser, mPassword);
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "initIntent Exception", e);
        }
    }


    /**
     * Creates the map API on mHomeMapLayout and registers this activity for its callbacks. A
     * background task then clears cached files if the device changed, waits 2 s, and clears the
     * map background on the main thread. The subscription is not kept in disposableList.
     */
    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.attachToLayout(mContext, mHomeMapLayout);
        mRobotMapApi.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mRobotMapApi.setBlankListener(this);
        mRobotMapApi.setApiListener(this);
        mRobotMapApi.setEmptyListener(this);
        mRobotMapApi.setAiObjectListener(this);
        mRobotMapApi.setRoomListener(this);
        Robot.getMasterRequest().setOnConnListener(this);
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        mRobotMapApi.setMapDataParseListener(new AppLogger() {
        });
        Observable.create(emitter -> {
            ////////////拿缓存中的地图创建界面
            updateCacheMapView();
            sleepCurrentThread(2000);
            emitter.onNext("");
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    mRobotMapApi.setBackground(null);
                });
    }

    /**
     * 初始化地图图片
     *
     * @param parent  父布局
     * @param memoryMap 地图
     */
    private void initMapImage(FrameLayout parent, MemoryMap memoryMap) {
        if (memoryMap == null) {
            return;
        }
        if (memoryMap.getMapHeadInfo() == null) {
            return;
        }
        GlobalView2 globalView1 = new GlobalView2(mContext);
        parent.addView(globalView1);
        LogUtils.i("Robot/ActHome", "initMapImage: addView" + memoryMap.getMapHeadInfo());
        Disposable disposable = Observable.create(emitter -> {
            globalView1.destroy();
            globalView1.setZOrderOnTop(false);
            globalView1.setCleanModeAndEdit(20, false);
            LogUtils.i("Robot/ActHome", "initMapImage: " + memoryMap.getMapHeadInfo() + " ,CleanPlanInfo== " + memoryMap.getCleanPlanInfo());
            globalView1.updateMapHead(memoryMap.getMapHeadInfo());
            globalView1.updateCleanPlan(memoryMap.getCleanPlanInfo());
            globalView1.requestRender();
            globalView1.relocate();
            emitter.onNext(globalView1);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    globalView1.setBitmapReadyCallbacks(bitmap -> {
                        LogUtils.i("Robot/ActHome", "onBitmapReady: ----- " + String.valueOf(bitmap));
                        if (bitmap != null) {
                            memoryMap.setBitmap(bitmap);
                            runOnUiThread(() -> mMapPagerAdapter.notifyDataSetChanged());
                        } else {
                            LogUtils.i("Robot/ActHome", "onBitmapReady: bitmap null----- " + bitmap);
                        }

                    });
                });
        disposableList.add(disposable);
    }

    /**
     * Builds the full-screen map manager. Its pager adapter wraps AppCache.mMemoryMapList itself,
     * so any change to that list must be followed by notifyDataSetChanged. Selecting a page
     * records the map id and moves mCurrentPosition through updateView(position).
     */
    private void initTelleZoDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View managerView = inflater.inflate(R.layout.dialog_map_manage, null);
        mMapDropLayout = (RelativeLayout) managerView.findViewById(R.id.map_manage_drop_layout);
        mMapNoneLayout = (RelativeLayout) managerView.findViewById(R.id.map_manage_no_map_layout);
        mMapTitleLayout = (RelativeLayout) managerView.findViewById(R.id.map_manage_title_layout);
        mMapNameText = (TextView) managerView.findViewById(R.id.map_manage_map_name);
        mMapLineImage = (ImageView) managerView.findViewById(R.id.map_manage_line_image);
        mAddMapImage = (ImageView) managerView.findViewById(R.id.map_manage_add_image);
        mDelMapImage = (ImageView) managerView.findViewById(R.id.map_manage_delete_image);
        mMapPointLayout = (LinearLayout) managerView.findViewById(R.id.map_manage_point_layout);
        mMapViewPager = (ViewPager) managerView.findViewById(R.id.map_manage_view_pager);
        mMapCompleteButton = (Button) managerView.findViewById(R.id.map_manage_enable_button);
        mMapEditButton = (Button) managerView.findViewById(R.id.map_manage_edit_button);

        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);

        mTelleZoDialog = new Dialog(this, R.style.AlertDialogStyle);
        mTelleZoDialog.setContentView(managerView);
        mTelleZoDialog.setCanceledOnTouchOutside(true);
        mTelleZoDialog.setCancelable(true);

        WindowManager.LayoutParams params = mTelleZoDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mTelleZoDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mTelleZoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissTelleZoDialog();
            }
        });

        LogUtils.i("Robot/ActHome", "initTelleZoDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapList);

        mMapPagerAdapter = new TelleZoPagerAdapter(mContext, AppCache.mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentMapId = mMapPagerAdapter.getMemoryMaps().get(position).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateView();
    }

    /**
     * Builds the map-list dialog. The edit toggle switches the adapter between browse and edit
     * rows. Tapping a row in browse mode asks the robot to switch to that map, and in edit mode
     * opens the all-rooms plan editor in mode 1. Deleting first closes the dialog, then asks for
     * confirmation.
     */
    private void initMoreMapDialog() {
        mMapListAdapter = new MapListAdapter(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View cleanView = layoutInflater.inflate(R.layout.dialog_clean_list_layout, null);

        ListView cleanListView = (ListView) cleanView.findViewById(R.id.dialog_clean_list);
        TextView textTextView = (TextView) cleanView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout layoutLayout = (LinearLayout) cleanView.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = (LinearLayout) cleanView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = (LinearLayout) cleanView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) cleanView.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) cleanView.findViewById(R.id.home_clean_done_layout);

        textTextView.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        layoutLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        cleanListView.setAdapter(mMapListAdapter);
        mMapListAdapter.setDeleteListener(new MapListAdapter.OnMapDeleteListener() {
            @Override
            public void onDelete(int index) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEditMode(false);
                mMapListAdapter.notifyDataSetChanged();
                dismissMapDialog();
                showDeleteMapDialog(index);
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.GONE);
                ctrlLayout.setVisibility(View.VISIBLE);
                mMapListAdapter.setEditMode(true);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CleanPlanInfo.MapInfo> mapInfos = mMapListAdapter.getMapInfos();
                // At most five maps: with five already listed, or with no list, only a toast is
                // shown.
                if (mapInfos == null || mapInfos.size() >= 5) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                } else {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEditMode(false);
                    mMapListAdapter.notifyDataSetChanged();
                    dismissMapDialog();
                    Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                    startActivity(intent);
                }
            }
        });
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEditMode(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
        cleanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissMapDialog();
                List<CleanPlanInfo.MapInfo> mapInfos = mMapListAdapter.getMapInfos();
                // A position past the adapter's list is logged and ignored.
                if (mapInfos == null || position >= mapInfos.size()) {
                    LogUtils.e("Robot/ActHome", "onItemClick SelectMap Error ! position : " + position);
                    return;
                }
                int mapId = mapInfos.get(position).getMapHeadId();
                String mapName = mapInfos.get(position).getMapName();
                if (mMapListAdapter.isEditMode()) {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEditMode(false);
                    mMapListAdapter.notifyDataSetChanged();
                    startCleanPlanAllActivity(mMapText.getText().toString(), 1);
                } else {
                    showTimeOutLoadingDialog();
                    Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                }
            }
        });

        mMoreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(cleanView);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        mMoreMapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                dismissMapDialog();
                mMapListAdapter.setEditMode(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Dialog shown instead of the map list when no maps exist. Its single row opens the screen for
     * adding a map.
     */
    private void initNewMapDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View cleanView = layoutInflater.inflate(R.layout.dialog_clean_list_layout, null);

        LinearLayout layoutLayout = (LinearLayout) cleanView.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newLayout = (RelativeLayout) cleanView.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = (LinearLayout) cleanView.findViewById(R.id.dialog_clean_list_layout);

        newLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        layoutLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                startActivity(intent);
            }
        });

        mNewMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(cleanView);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    /**
     * Four fan levels with the third enabled until the first status arrives. Index i matches
     * seek-bar progress i and device fan level i + 1.
     */
    private void initPowerMode() {
        mPowerModeList = new ArrayList<>();
        int[] modeRStrings = new int[] {
                R.string.home_mode_close, R.string.home_mode_eco,
                R.string.home_mode_normal, R.string.home_mode_turbo
        };
        for (int i = 0; i < modeRStrings.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(modeRStrings[i]);
            modeInfo.setEnable(false);
            mPowerModeList.add(modeInfo);
        }
        mPowerModeList.get(2).setEnable(true);
    }

    /**
     * Four water levels with the second enabled by default. Index i matches seek-bar progress i -
     * 1 and device water level 10 + i.
     */
    private void initWaterMode() {
        mWaterModeList = new ArrayList<>();
        int[] modeRStrings = new int[] {
                R.string.home_mode_water_close, R.string.home_mode_water_low,
                R.string.home_mode_water_medium, R.string.home_mode_water_high
        };
        for (int i = 0; i < modeRStrings.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(modeRStrings[i]);
            modeInfo.setEnable(false);
            mWaterModeList.add(modeInfo);
        }
        mWaterModeList.get(1).setEnable(true);
    }

    /**
     * States counted as working for the settings screen: auto, navigation, scrubbing, edge, area,
     * mopping and explore cleaning.
     */
    private boolean isRobotWorking() {
        //机器工作中
        return mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 20
                || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 36
                || mCurrentWorkStatus == 45;
    }

    /**
     * True while a cleaning state runs and the last fault code is neither 2110 nor 2108, the codes
     * that showStatusTip treats as self-check and relocalization. For example, status 25 with
     * fault 2108 gives false, so refreshStatus does not ask for a map.
     */
    private boolean isNeedGetGlobalMapData() {
        return (mPreFaultCode != 2110
                && mPreFaultCode != 2108)
                && (mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 20
                || mCurrentWorkStatus == 36);
    }

    /**
     * States in which switching or editing maps first needs the user to confirm stopping the
     * clean.
     */
    private boolean isChangeMapAndStopRobot() {
        return mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 36
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 7;
    }
    /**
     * The only caller passes lockT 0. With result 0 and a matching did it stops the lock loop,
     * then asks for status and map, and sends the one-time device-info, time and upgrade requests.
     * Other lockT values requeue MSG_LOCK_DEVICE. With lockT 0 and a non-zero result nothing is
     * removed, so the pending 2 s loop keeps retrying.
     */
    private void lockAtDeviceResponseJava(int lockT, String result) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(result).getAsJsonObject();
            int re = object.get("result").getAsInt();
            LogUtils.i("Robot/ActHome", "lockAtDeviceResponse: --- 获取控制权回调 " + re);
            if (lockT == 0 && re == 0) {
                if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                    mHandler.removeMessages(MSG_LOCK_DEVICE);
                }
                JSONObject jsonObject = new JSONObject(result);
                int localResult = (int) jsonObject.get("result");
                int did = (int) jsonObject.get("did");
                if (did != AppCache.did) {
                    return;
                }
                LogUtils.i("Robot/ActHome", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + localResult);
                if (localResult == 0) {

                    getDeviceStatusJava( AppCache.did);
                    getGlobalMapDataJava(RobotMapApi.MAGIC_NUMBER);
                    if(!hasLockGetTime){
                        mHandler.sendEmptyMessage(SET_DEVICE_VOICE_TYPE);
                        Robot.getMasterRequest().getDeviceTime( AppCache.did);
                        Robot.getMasterRequest().getUpgradePacketInfo( AppCache.did);
                        hasLockGetTime=true;
                    }
                }
            } else if (lockT == -1) {
                mHandler.sendEmptyMessage(MSG_LOCK_DEVICE);
            } else if (lockT == 0x11) {
                mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 2000);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 2000);
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "lockAtDeviceResponse: Exception: " + e);
        }
    }

    /**
     * Does not log in directly. It installs a connection listener that logs in once the socket
     * reports CONNECT_SUCCESS, saves the password, then removes itself so a reconnect does not log
     * in twice. The key is "#KEY#" followed by an MD5 of a fixed prefix and the user; a user name
     * that is not an e-mail address gets "86-" in front of it first.
     */
    private void loginJava(String user, String password) {
        LogUtils.i("Robot/ActHome", "loginJava: " + user);
        Robot.getMasterRequest().setOnConnStatusListener(status -> {
            LogUtils.i("Robot/ActHome", "onConnStatus: " + status);
            if (status == RobotNetWork.WsStatus.CONNECT_SUCCESS) {
                String key;
                if (CheckUtil.isEmail(user)) {
                    key = Utils.getMD5String("YOUR_LOGIN_SALT#" + user);
                } else {
                    key = Utils.getMD5String("YOUR_LOGIN_SALT#" + "86-" + user);
                }

                key = "#KEY#" + key;

                Robot.getMasterRequest().loginByCode(user, key, password);
                SharedPrefUtil.saveToCache(ActivityHome.this, "user_info", "password", password);
                Robot.getMasterRequest().setOnConnStatusListener(null);
            }
        });
    }

    /**
     * On success it stores the user id and token, posts a login event and the cached account, then
     * starts initData and the device-list request. A null response still leaves the dialog closed.
     * A token is saved only when it is not empty and not the text "null". Failures go to
     * handleResultJava.
     */
    private void loginResponseJava(int result, String response) {
        try {
            if (result == 0) {
                dismissLoadingDialog();
                LoginRsp rsp = new Gson().fromJson(response, LoginRsp.class);
                if (rsp == null) {
                    return;
                }
                int userId = AppCache.uid = rsp.getResult().getId();
                String auth = rsp.getResult().getData().getAUTH();
                String username = rsp.getResult().getData().getUSERNAME();
                JSONObject object = new JSONObject();
                object.put("user", mUser);
                object.put("user_id", AppCache.uid);
                String event = "{event=ScRobotSDK_LOGIN, info=" + object.toString() + "}";
                EventBus.getDefault().post(new MessageEvent(event));
                LogUtils.e("Robot/ActHome", "loginResponseJava: --->>>" + rsp.toString());
                SharedPrefUtil.saveToCache(this, "user_info", "userId", userId);
                if (!TextUtils.isEmpty(auth) && !TextUtils.equals(auth, "null")) {
                    SharedPrefUtil.saveToCache(this, "user_info", "token", auth);
                }
                SharedPrefUtil.saveToCache(this, "user_info", "acount", username);
                initData();
                mHandler.sendEmptyMessage(MSG_GET_DEVICE_LIST);
            } else {
                handleResultJava(result);
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "loginResponse: -->>Exception " + e);
        }
    }

    /**
     * The "value" field carries the did that went offline. Only the current device disables the
     * buttons and prepends an offline line to the debug text.
     */
    private void offLineResponseJava(String response) {
        try {
            if (new JsonParser().parse(response).getAsJsonObject().get("value").getAsInt() == AppCache.did) {
                runOnUiThread(() -> {
                    setButtonDisable();
                    setStatusView(0);
                    mLogText = "设备下线了，请检查设备网络!!!\n" + mLogText;
                });
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "offLineResponseJava: Exception: " + e);
        }
    }

    /**
     * Goes back from the wall screen to the previous mode and shows its widgets.
     */
    private void onBackPressedWall() {
        mCurrentMode = mPreviousMode;
        setTitleModeText(mCurrentMode);
        if (mCurrentMode == CLEAN_MODE_AREA) {
            showAreaWidget();
        } else if (mCurrentMode == CLEAN_MODE_SPOT) {
            // Spot mode shows the spot widgets only in work states 9 and 14; in any other state
            // the plain wall widgets come back.
            if (mCurrentWorkStatus != 9 && mCurrentWorkStatus != 14) {
                showWallWidget();
            } else {
                showSpotWidget();
            }
        } else if (mCurrentMode != CLEAN_MODE_EDGE && mCurrentMode != CLEAN_MODE_SCRUBBING) {
            showAllWidget();
        } else {
            showWallWidget();
        }
        // Clears the wall or area edit tip. When a clean was paused for the edit, it starts again.
        handleWarn(9, 0);
        if (mIsAutoStart) {
            startClean(this);
        }
    }

    /**
     * Re-enables the buttons when the "value" field names the current device.
     */
    private void onLineResponseJava(String response) {
        try {
            if (new JsonParser().parse(response).getAsJsonObject().get("value").getAsInt() == AppCache.did) {
                runOnUiThread(() -> setButtonEnable());
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "offLineResponseJava: Exception: " + e);
        }
    }

    /**
     * The push's info object becomes the current AiObjectInfo, marked unconfirmed. The banner-hide
     * message is pushed back to 8 s from now. Bad JSON is logged and leaves the previous object in
     * place.
     */
    private void parseObjectFindData(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Gson gson = new Gson();
            mAiObjectInfo = gson.fromJson(gson.fromJson(data, Response.class).getInfo(), AiObjectInfo.class);
            mAiObjectInfo.setConfirm(0);
            LogUtils.i("Robot/ActHome", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + mAiObjectInfo);
            if (mHandler.hasMessages(MSG_NOTIFICATION)) {
                mHandler.removeMessages(MSG_NOTIFICATION);
            }
            mHandler.sendEmptyMessageDelayed(MSG_NOTIFICATION, 8000L);
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "parseObjectFindData: ", e);
        }
    }

    /**
     * Matches the clean records to the known maps and requests the record image of each map.
     */
    private void parseRecordInfo(JsonObject object) {
        LogUtils.i("Robot/ActHome", "parseRecordInfo : " + object);
        List<HistoryInfo> list = new ArrayList<>();
        try {
            JsonArray cleanTasks = object.getAsJsonArray("cleantask");
            if (cleanTasks != null) {
                for (JsonElement element : cleanTasks) {
                    JsonObject taskObject = element.getAsJsonObject();
                    HistoryInfo info = new Gson().fromJson(taskObject, HistoryInfo.class);
                    // Records with map id 0 belong to no saved map and are skipped.
                    if (info.getMapId() == 0) {
                        continue;
                    }
                    list.add(info);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "query device clean info Exception : ", e);
        }
        if (list.isEmpty()) {
            return;
        }
        LogUtils.e("Robot/ActHome", "parseRecordInfo list : " + list);
        if (mMapList != null) {
            for (CleanPlanInfo.MapInfo mapInfo : mMapList) {
                int mapHeadId = mapInfo.getMapHeadId();
                LogUtils.i("Robot/ActHome", "parseRecordInfo mapId : " + mapHeadId);
                for (HistoryInfo historyInfo : list) {
                    LogUtils.e("Robot/ActHome", "parseRecordInfo historyInfo : " + historyInfo.getMapId());
                    // The first record that matches a map wins, so each map gets the task id of
                    // the earliest matching record in the reply.
                    if (mapHeadId == historyInfo.getMapId()) {
                        mapInfo.setTaskId(historyInfo.getTaskId());
                        break;
                    }
                }
            }
        }
        LogUtils.i("Robot/ActHome", "parseRecordInfo mMapList : " + mMapList);
        // A record image is requested for every known map, including maps no record matched. The
        // images come back through NetJsonBinaryMessage.
        if (mMapList != null && !mMapList.isEmpty()) {
            for (CleanPlanInfo.MapInfo mapInfo : mMapList) {
                int taskId = (int) mapInfo.getTaskId();
                LogUtils.d("Robot/ActHome", "get History Map -> taskId : " + taskId);
                NativeCaller.GetdeviceCleanRecordImage(taskId);
            }
        }
        runOnUiThread(() -> updateView());
    }

    /**
     * Sends pause (action 2) for the current mode. Room modes pause through setRoomClean with type
     * 0 (room), 1 (scrubbing) or 2 (edge). The others use setCleanModeJava with type 0 (auto and
     * fallback), 1 (edge), 2 (scrubbing) or 6 (area). Spot mode needs a navigation point.
     */
    private void pauseClean(Context context) {
        LogUtils.i("Robot/ActHome", "pauseClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> list = DeviceCommandDispatcher.getInstance().resetParams();
        list.add("" + AppCache.did);
        list.add("2");
        switch (mCurrentMode) {
            case CLEAN_MODE_ROOM: {
                setRoomClean(0, 2);
            }
            break;
            case CLEAN_MODE_AUTO: {
                setCleanModeJava(0, 2);
            }
            break;
            case CLEAN_MODE_SCRUBBING_ROOM: {
                setRoomClean(1, 2);
            }
            break;
            case CLEAN_MODE_EDGE_ROOM: {
                setRoomClean(2, 2);
            }
            break;
            case CLEAN_MODE_SCRUBBING: {
                setCleanModeJava(2, 2);
            }
            break;
            case CLEAN_MODE_EDGE: {
                setCleanModeJava(1, 2);
            }
            break;
            case CLEAN_MODE_SPOT: {
                List<PointBean> list1 = mRobotMapApi.getSettingNavigationPoseMult();
                if (list1.size() < 1) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }

                PointBean pointBean = list1.get(0);
                // x 1100 is the "no point" value, the same one stopClean sends, so it counts as no
                // point being set.
                if (pointBean.getX() == 1100.0F) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }

                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 2,
                        pointBean.getX(), pointBean.getY());
            }
            break;
            case CLEAN_MODE_AREA: {
                setCleanModeJava(6, 2);
            }
            break;
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    /**
     * Sends a temporary pause (action 3) for the current mode. The wall and area edit paths use it
     * so the clean can restart after saving. Modes it does not list go through native command 3010
     * with the did and "3".
     */
    private void pauseFakeClean(Context context) {
        LogUtils.i("Robot/ActHome", "pauseFakeClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> list = DeviceCommandDispatcher.getInstance().resetParams();
        list.add("" + AppCache.did);
        list.add("3");
        switch (mCurrentMode) {
            case CLEAN_MODE_AUTO: {
                setCleanModeJava(0, 3);
            }
            break;
            case CLEAN_MODE_SCRUBBING: {
                setCleanModeJava(2, 3);
            }
            break;
            case CLEAN_MODE_EDGE: {
                setCleanModeJava(1, 3);
            }
            break;
            case CLEAN_MODE_SPOT: {
                List<PointBean> list1 = mRobotMapApi.getSettingNavigationPoseMult();
                if (list1.size() < 1) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }

                PointBean pointBean = list1.get(0);
                if (pointBean.getX() == 1100.0F) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }

                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 3,
                        pointBean.getX(), pointBean.getY());
            }
            break;
            case CLEAN_MODE_AREA: {
                setCleanModeJava(6, 3);
            }
            break;
            default:
                DeviceCommandDispatcher.getInstance().invokeNative(context, 3010, list);
                break;
        }
    }

    /**
     * Highlights the reported levels. A fan value below 10 becomes index value - 1, and values
     * outside 1–4 return before the water part runs. Water value w becomes index w - 10: for
     * example 12 gives pos 1 and index 2. A water value of 10 or less gives a negative pos and
     * leaves no water level highlighted.
     */
    private void refreshPowerMode(int cleanMode, int waterMode) {
        mPowerPreference = cleanMode;
        if (mPowerPreference < 10) {
            for (ModeInfo info : mPowerModeList) {
                info.setEnable(false);
            }
            if (mPowerPreference - 1 >= mPowerModeList.size() || mPowerPreference - 1 < 0)
                return;
            mPowerModeList.get(mPowerPreference - 1).setEnable(true);
        }

        int pos = waterMode - 10 - 1;
        for (ModeInfo info : mWaterModeList) {
            info.setEnable(false);
        }
        if (pos >= mWaterModeList.size() || pos < 0) return;
        mWaterModeList.get(pos + 1).setEnable(true);
    }

    /**
     * Runs on the UI thread and ignores other devices. handleWarn runs before mCurrentWorkStatus
     * is updated, and refreshWorkMode runs after it, so the warning sees the previous state and
     * the widgets see the new one.
     */
    private void refreshStatus(int cleanTime, int soc, double cleanArea, int chargeStatus, int errorStatus,
                               int cleanMode, int recorder, int waterMode, int dustbinType, int mopType,
                               int wifi, int bit, final int deviceId) {
        runOnUiThread(() -> {
            LogUtils.i("Robot/ActHome", "refreshStatus:   " + deviceId + " ,AppCache.did: " + AppCache.did);
            if (deviceId != AppCache.did) return;
            LogUtils.i("Robot/ActHome", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus
                    + ", workMode : " + errorStatus
                    + ", mCurrentMode : " + mCurrentMode);
            mChargeStatus = chargeStatus;
            mMopType = mopType;
            handleWarn(wifi, bit);
            mCurrentWorkStatus = errorStatus;
            setButtonEnable();
            refreshWorkMode(errorStatus);
            mLogText = "设备ID:" + deviceId + " ," + AppCache.ctrlVersion +
                    "\n工作模式:" + errorStatus + ",错误码:" + bit +
                    "\n电量:" + soc + ",充电状态:" + chargeStatus
                    + "\n风机:" + cleanMode + ",水量:" + waterMode
                    + "尘盒:" + dustbinType + ",拖布:" + mopType + "\n";

            updateBatteryView(chargeStatus, soc, errorStatus);
            refreshPowerMode(cleanMode, waterMode);
            // The repeat-clean item is enabled whenever the robot reports a repeat count above 0.
            int recordIndex = mModeIndexMap.get(5);
            ModeInfo recordInfo = mCleanModeList.get(recordIndex);
            recordInfo.setEnable(recorder > 0);
            // The first status only stamps the time. Later ones ask for a map in working states
            // once more than 5 s have passed: with the last pack at t and a status at t + 6 s, a
            // request goes out and the stamp moves.
            long diffTime = System.currentTimeMillis() - mRecTime;
            if (mRecTime == 0) {
                mRecTime = System.currentTimeMillis();
            } else {
                LogUtils.e("Robot/ActHome", "getGlobalMapData-->>>> difTime : " + diffTime + " ," + mRecTime);
                if (isNeedGetGlobalMapData()) {
                    if (diffTime > 5000) {
                        mRecTime = System.currentTimeMillis();
                        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                    }
                }
            }

            // Clean time is shown with at least two digits, so 5 becomes "05".
            mCleanTimeText.setText(String.format("%02d", cleanTime));
            // The area arrives in hundredths. "#.0" drops the leading zero, so 50 gives ".5" and
            // the "0" prefix turns it into "0.5". From 95 upward the value rounds to at least
            // "1.0" and needs no prefix.
            double len = cleanArea * 0.01;
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            String mlengthStr = decimalFormat.format(len);
            if (cleanArea < 95) {
                mCleanAreaText.setText(MessageFormat.format("0{0}", mlengthStr));
            } else {
                mCleanAreaText.setText(mlengthStr);
            }
        });
    }

    /**
     * 检查机器人是否在线
     */
    private void checkRobotOfflineAndChangeState(String retJsonStr) {
        // The result is read as an int first, and that value is not used. When the result is
        // boolean, that read throws, and the second parse reads it as a boolean; false shows the
        // offline text. Any other failure is ignored.
        try {
            JsonElement element = new JsonParser().parse(retJsonStr);
            JsonObject bodyObject = element.getAsJsonObject();
            int result = bodyObject.get("result").getAsInt();
        } catch (Exception e) {
            try {
                JsonElement element = new JsonParser().parse(retJsonStr);
                JsonObject bodyObject = element.getAsJsonObject();
                boolean result = bodyObject.get("result").getAsBoolean();
                if (result == false) {
                    if (mStatusText != null) {
                        mStatusText.setText(getString(R.string.home_status_offline));
                    }
                }
            } catch (Exception e1) {

            }
        }
    }

    /**
     * 除二次清扫外，清除其他模式的选中状态
     */
    private void clearCleanModeFlag() {
        // Skips the repeat-clean item, because its flag shows whether repeat cleaning is on and
        // not which mode is chosen.
        for (int i = 0; i < mCleanModeList.size(); i++) {
            if (i != mModeIndexMap.get(5)) {
                mCleanModeList.get(i).setEnable(false);
            }
        }
    }

    /**
     * Ignored while the map is in event mode 1. Otherwise the map goes into edit mode and reports
     * how many areas or walls exist; at 10 or more a limit toast is shown.
     */
    private void clickAddAreaButton() {
        LogUtils.i("Robot/ActHome", "clickAddAreaButton mCurrentMode : " + mCurrentMode);
        int result = -1;
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }
        mRobotMapApi.setCleanMode(mCurrentMode, true);
        if (mCurrentMode == CLEAN_MODE_AREA) {
            result = mRobotMapApi.checkValidArea(false);
        } else {
            result = mRobotMapApi.checkValidAreaWithMode(true, 1);
        }
        if (result >= 10) {
            if (mCurrentMode == CLEAN_MODE_AREA) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    /**
     * Needs memory maps enabled in the cache (default 1) and mAreaCleanFlag 1. Spot and navigation
     * states are stopped first. A running area clean (30) is paused so it can restart after the
     * edit, and an area pause or idle (31, 35) opens the edit layout at once. Otherwise area mode
     * is set, the state becomes unknown, and map polling starts with type 2.
     */
    private void clickAreaCleanButton() {
        LogUtils.i("Robot/ActHome", "clickAreaCleanButton");
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot"
                , "historyMapEnable", 1) == 0) { //记忆
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        setRectAreaPosListener();
        if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 12) {
            stopClean(this);
        }
        mAreaEditMode = true;
        mCurrentMode = CLEAN_MODE_AREA;
        LogUtils.d("Robot/ActHome", "mCurrentWorkStatus--->" + mCurrentWorkStatus);
        if (mCurrentWorkStatus == 30) {
            mIsAutoStart = true;
            pauseFakeClean(mContext);
        } else if (mCurrentWorkStatus == 31 || mCurrentWorkStatus == 35) {
            mRobotMapApi.setCleanMode(4, false);
            isAreaEdit = true;
            showEditLayout();
            mIsAutoStart = false;
            return;
        } else {
            mIsAutoStart = false;
        }
        setCleanModeFlag(4);
        mRobotMapApi.setCleanMode(4, false);
        mCurrentWorkStatus = -1;
        getGlobalMapData(2);
    }

    /**
     * Type 3 is the return-to-base command: flag true sends 1 to go home, false sends 0 to cancel.
     */
    private void clickBackChargeJava(boolean flag) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, 3, (flag ? 1 : 0));
    }

    /**
     * Native-command variant of the same request; the flag is sent as the text "true" or "false".
     */
    private void clickBackCharge(boolean flag) {
        List params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add("" + AppCache.did);
        params.add("" + flag);
        DeviceCommandDispatcher.getInstance().invokeNative(this, 3008, params);
    }

    /**
     * Start, pause or stop depends on mode and state. For example auto in state 1 pauses, in state
     * 4 starts, in state 6 stops, and in state 10 follows the play button. Modes outside the
     * listed set (gyro, random, spiral, the room variants) always follow the play button.
     */
    private void clickCleanButton() {
        LogUtils.d("Robot/ActHome", "TTTmCurrentMode--->" + mCurrentMode + ",mCurrentWorkStatus==" + mCurrentWorkStatus);
        if (mCurrentMode == CLEAN_MODE_AUTO || mCurrentMode == CLEAN_MODE_WALL
                || mCurrentMode == CLEAN_MODE_SPOT
                || mCurrentMode == CLEAN_MODE_SCRUBBING || mCurrentMode == CLEAN_MODE_EDGE
                || mCurrentMode == CLEAN_MODE_AREA || mCurrentMode == CLEAN_MODE_ROOM) {
            if (mCurrentWorkStatus == 0 || mCurrentWorkStatus == 14
                    || mCurrentWorkStatus == 35 || mCurrentWorkStatus == 4
                    || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 27
                    || mCurrentWorkStatus == 31) {
                startClean(this);
            } else if (mCurrentWorkStatus == 6) {
                stopClean(this);
            } else if (mCurrentWorkStatus == 1
                    || mCurrentWorkStatus == 7
                    || mCurrentWorkStatus == 36
                    || mCurrentWorkStatus == 30
                    || mCurrentWorkStatus == 25) {
                pauseClean(this);
            } else {
                if (mPlayTextStatus == 0) {
                    startClean(this);
                } else if (mPlayTextStatus == 2) {
                    pauseClean(this);
                } else {
                    stopClean(this);
                }
            }
        } else {
            if (mPlayTextStatus == 0) {
                startClean(this);
            } else if (mPlayTextStatus == 2) {
                pauseClean(this);
            } else {
                stopClean(this);
            }
        }
    }

    private void clickCleanMode(int index) {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击更多按钮" + index));
        // 将列表位置换算为模式编号
        int mode = index;
        for (Integer key : mModeIndexMap.keySet()) {
            if (mModeIndexMap.get(key).intValue() == index) {
                mode = key;
                break;
            }
        }
        switch (mode) {
            case 0:
                stopClean(mContext);
                setCleanModeFlag(11);
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000L);
                Robot.getMasterRequest().setCleanManualMode(AppCache.did, 10);
                break;
            case 1:
                // Scrubbing and edge keep a room selection: room mode becomes the matching room
                // variant so startClean sends only the selected rooms.
                if (mCurrentMode == CLEAN_MODE_ROOM) {
                    mCurrentMode = CLEAN_MODE_SCRUBBING_ROOM;
                } else {
                    mCurrentMode = CLEAN_MODE_SCRUBBING;
                }
                startClean(this);
                break;
            case 2:
                if (mCurrentMode == CLEAN_MODE_ROOM) {
                    mCurrentMode = CLEAN_MODE_EDGE_ROOM;
                } else {
                    mCurrentMode = CLEAN_MODE_EDGE;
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
                startPlanListActivity();
                break;
            case 7:
                startHistoryActivity();
                break;
            case 8: {
                // mCurrentMode is swapped to gyro or random only around the startClean call and
                // then restored, while the map area is replaced by the no-map layout.
                int lastMode = mCurrentMode;
                mCurrentMode = CLEAN_MODE_GYRO;
                startClean(mContext);
                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                mCurrentMode = lastMode;
                break;
            }
            case 9: {
                int lastMode = mCurrentMode;
                mCurrentMode = CLEAN_MODE_RANDOM;
                startClean(mContext);
                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                mCurrentMode = lastMode;
                break;
            }
            default:
                break;
        }
        dismissMoreDialog();
    }

    /**
     * Adding a map is allowed while fewer than five exist. If a clean runs, the user first
     * confirms a stop. The map manager closes either way.
     */
    private void clickTelleZoAddImage() {
        mMapListAdapter.getMapInfos();
        if (AppCache.mMemoryMapList != null && AppCache.mMemoryMapList.size() < 5) {
            if (isChangeMapAndStopRobot()) {
                showChangeMapToHistoryDialog();
            } else {
                Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                startActivity(intent);
            }
            dismissTelleZoDialog();
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
        }
    }

    /**
     * Deletes the map shown at mCurrentPosition after a confirmation.
     */
    private void clickTelleZoDeleteImage() {
        if (AppCache.mMemoryMapList == null) {
            return;
        }
        MemoryMap memoryMap = AppCache.mMemoryMapList.get(mCurrentPosition);
        int mapId = memoryMap.getmMapId();
        showDeleteMapDialog(mapId);
    }

    /**
     * Sets mGoMapEdit, so the next map pack opens the plan editor. If a clean runs the user
     * confirms a stop first; otherwise the map at mCurrentPosition is selected and its map
     * requested with a 10 s loading dialog.
     */
    private void clickTelleZoEdit() {
        dismissTelleZoDialog();
        showTimeOutLoadingDialog();
        if (AppCache.mMemoryMapList.size() < 1) {
            return;
        }
        mGoMapEdit = true;
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog(10000);
            MemoryMap memoryMap = AppCache.mMemoryMapList.get(mCurrentPosition);
            int mapId = memoryMap.getmMapId();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
        }
    }

    /**
     * With no maps this acts as "add map"; otherwise it switches the robot to the map at
     * mCurrentPosition, asking first when a clean is running.
     */
    private void clickTelleZoEnable() {
        LogUtils.i("Robot/ActHome", "clickTelleZoEnable: 点击点击  " + AppCache.mMemoryMapList.size());
        if (AppCache.mMemoryMapList.size() < 1) {
            clickTelleZoAddImage();
        } else {
            if (isChangeMapAndStopRobot()) {
                showChangeMapDialog();
            } else {
                showTimeOutLoadingDialog();
                MemoryMap memoryMap = AppCache.mMemoryMapList.get(mCurrentPosition);
                int mapId = memoryMap.getmMapId();
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            }
        }
    }

    /**
     * Needs memory maps enabled and mAreaCleanFlag 1. It enters room mode with room editing on and
     * rendering paused, and empties the selection, which then fills through setSelect and
     * onRoomEnableInfo.
     */
    private void clickRoomSelectButton() {
        LogUtils.i("Robot/ActHome", "clickRoomSelectButton");
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot"
                , "historyMapEnable", 1) == 0) { //记忆
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        mCurrentMode = CLEAN_MODE_ROOM;
        mRobotMapApi.setCleanMode(mCurrentMode, false);
        mAreaLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        mRobotMapApi.setRoomEditEnabled(true);
        mRobotMapApi.setSelectRoomMode(true);
        mRobotMapApi.pauseRendering();
        mSelectRoomSet.clear();
        isSelectRoom = true;
    }

    /**
     * 7 and 6 match SETTING_RECORDS and SETTING_SCHEDULE: history and plan-list screens.
     */
    private void clickSettingMode(int modeId) {
        dismissMoreDialog();
        switch (modeId) {
            case 7:
                Intent intent2History = new Intent(mContext, ActivityHistory.class);
                startActivity(intent2History);
                break;
            case 6:
                Intent intent2Patrol = new Intent(mContext, ActivityPlanList.class);
                startActivity(intent2Patrol);
                break;
        }
    }

    /**
     * Same gates as room mode. Any state other than idle is stopped first; then spot mode starts
     * map polling with type 3 and installs the spot warnings.
     */
    private void clickSpotCleanButton() {
        LogUtils.i("Robot/ActHome", "clickSpotCleanButton");
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot"
                , "historyMapEnable", 1) == 0) { //记忆
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (mCurrentWorkStatus != 0) {
            stopClean(mContext);
        }
        mCurrentMode = CLEAN_MODE_SPOT;
        mCurrentWorkStatus = -1;
        getGlobalMapData(3);
        setSpotDetectListener();
    }

    /**
     * 二次清扫的逻辑比较简单  是否点击的是开启 或者 关闭 区分显示
     */
    private void clickTwiceButton() {
        // Repeat cleaning is on when its item is enabled. If the robot reported a repeat pass in
        // progress, turning it off needs a confirm and also stops the clean; otherwise it is
        // turned off directly. Turning it on always asks first.
        if (mCleanModeList.get(mModeIndexMap.get(5)).isEnable()) {
            if (mTwiceCleanMode) {
                showTwiceTipDialog(false);
            } else {
                setTwiceEnable(false);
            }
        } else {
            showTwiceTipDialog(true);
        }
    }

    /**
     * Refused when the area flag is 0 while idle, or when the map is not in area-editing state.
     * During a clean the clean is paused and marked to restart; otherwise the edit layout opens at
     * once. Both paths install the wall warnings, and the delete-wall listener saves at once.
     */
    private void clickWallCleanButton() {
        LogUtils.i("Robot/ActHome", "clickWallCleanButton -> mCurrentMode : " + mCurrentMode
                + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        if (mAreaCleanFlag == 0 && mCurrentWorkStatus == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (!mRobotMapApi.isAreaEditing()) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_no_map));
            return;
        }
        if (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 36 || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 7) {
            mIsAutoStart = true;
            pauseFakeClean(mContext);
            mPreviousMode = mCurrentMode;
            mCurrentMode = CLEAN_MODE_WALL;
            mRobotMapApi.setCleanMode(mCurrentMode, false);
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();
            setDeleteVWallRectListener();
        } else {
            mIsAutoStart = false;
            mPreviousMode = mCurrentMode;
            mCurrentMode = CLEAN_MODE_WALL;
            setCleanModeFlag(13);
            showEditLayout();
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();
            setDeleteVWallRectListener();
        }
    }

    /**
     * The button text decides the action: the connect text opens connection help. Otherwise state
     * 5 cancels the return to base, state 11 asks before stopping, and any other state stops.
     */
    private void clickWarnButton() {
        LogUtils.i("Robot/ActHome", "clickWarnButton -> mCurrentWorkStatus : " + mCurrentWorkStatus);
        if (TextUtils.equals(mHomeWarnButton.getText().toString(), getString(R.string.home_warn_connect))) {
            Intent intent = new Intent(this, ActivityConnectHelp.class);
            startActivity(intent);
        } else {
            if (mCurrentWorkStatus == 5) {
                clickBackChargeJava(false);
            } else if (mCurrentWorkStatus == 11) {
                showResetDialog();
            } else {
                stopClean(this);
            }
        }
    }


    /**
     * These dismiss helpers post to the UI thread, so network callbacks may call them directly.
     */
    private void dismissFirstCleanDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFirstCleanDialog != null && mFirstCleanDialog.isShowing()) {
                    mFirstCleanDialog.dismiss();
                }
            }
        });
    }

    private void dismissMapDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNewMapDialog != null && mNewMapDialog.isShowing()) {
                    mNewMapDialog.dismiss();
                }
                if (mMoreMapDialog != null && mMoreMapDialog.isShowing()) {
                    mMoreMapDialog.dismiss();
                }
            }
        });
    }

    /**
     * Besides closing the dialog, it resets the map-manager flag and icon and hides the hidden map
     * layer.
     */
    private void dismissTelleZoDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTelleZoDialog != null && mTelleZoDialog.isShowing()) {
                    mTelleZoDialog.dismiss();
                }
                mClickTelleZo = false;
                mPlanImage.setImageResource(R.drawable.home_map_gray);
                mHomeMapLayoutHide.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Not posted to the UI thread, so callers must already be on it; it is called from seek-bar
     * and dialog touch events.
     */
    private void dismissPowerModeDialog() {
        if (mPowerModeDialog != null && !isFinishing()) {
            mPowerModeDialog.dismiss();
        }
        mPowerModeImage.setImageResource(R.drawable.home_adjust);
    }

    private void dismissSaveMapDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSaveMapDialog != null && mSaveMapDialog.isShowing()) {
                    mSaveMapDialog.dismiss();
                }
            }
        });
    }

    /**
     * Only in area mode with a successful reply. The map_head_id and clean_plan_id reads serve as
     * presence checks: a missing key throws and ends parsing. A count of 0 or an empty list clears
     * the areas. Each area's PointList is flattened to x, y pairs, so four points give eight
     * floats. A PointList longer than Count overflows the array, and the caller's try catches it.
     */
    private void doParseAreaInfo(boolean forceUpdate) {
        LogUtils.i("Robot/ActHome", "doParseAreaInfo -> mCurrentMode : " + mCurrentMode);
        if (mCurrentMode != CLEAN_MODE_AREA) {
            return;
        }
        if (mResponse.getResult() != 0) {
            return;
        }
        mResponse.getInfo().get("map_head_id").getAsInt();
        mResponse.getInfo().get("clean_plan_id").getAsInt();

        int count = mResponse.getInfo().get("areacount").getAsInt();
        if (count == 0) {
            mRobotMapApi.setObjectData(forceUpdate, count, null, null, null);
            return;
        }
        JsonArray areaList = mResponse.getInfo().get("AreaList").getAsJsonArray();
        if (areaList.size() == 0) {
            mRobotMapApi.setObjectData(forceUpdate, count, null, null, null);
            return;
        }

        Vector<Integer> selectRoomIds = new Vector<Integer>();
        Vector<Integer> roomTypes = new Vector<Integer>();
        Vector<float[]> data = new Vector<float[]>();

        for (JsonElement areaInfo : areaList) {
            JsonObject object = areaInfo.getAsJsonObject();
            int ID = object.get("ID").getAsInt();
            int Type = object.get("Type").getAsInt();
            int pointCount = object.get("Count").getAsInt();
            if (pointCount == 0) continue;

            JsonArray pointList = object.get("PointList").getAsJsonArray();

            int POD_DATA_LEN = 2;  //一个点有 X,Y 两个值
            int POINT_NUM = pointCount;
            int INFO_DATA_LEN_TOTAL = POINT_NUM * POD_DATA_LEN;

            int i = 0;
            float[] pointData = new float[INFO_DATA_LEN_TOTAL];
            for (JsonElement point : pointList) {
                JsonObject pointObj = point.getAsJsonObject();

                pointData[i++] = pointObj.get("PointX").getAsFloat();
                pointData[i++] = pointObj.get("PointY").getAsFloat();
            }

            selectRoomIds.add(ID);
            roomTypes.add(Type);
            data.add(pointData);
        }

        mRobotMapApi.setObjectData(forceUpdate, count, selectRoomIds, roomTypes, data);

    }

    private void initData() {
        mHandler.sendEmptyMessage(MSG_LOCK_DEVICE);
        mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE_Lock, 60 * 1000);
        isFirstLoadMap = true;
        registerNetworkReceiver();
        mRobotMapApi.reserveHookAlt();
        mLogText = "请求控制权:" + AppCache.did + "\n" + mLogText;
        Robot.getMasterRequest().setOnConnListener(this);
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        if (mDeviceDid != AppCache.did) {
            mDeviceDid = AppCache.did;
            LogUtils.i("Robot/ActHome", "reselected DeviceId : " + mDeviceDid);
            mRobotMapApi.resetMap();
            setCleanModeFlag(11);
        }
        mRobotMapApi.clearMemoryMaps();
        Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
        int quietEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        mQuietStartTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 22 * 60);
        mQuietEndTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 7 * 60);
        int voiceMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        int ecoMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        String otaPackageVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "otaPackageVersion");
        String ctrlVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");
        mVoiceEnabled = voiceMode == 1;
        if (otaPackageVersion == null || otaPackageVersion.isEmpty()) {
            otaPackageVersion = "";
        }
        if (ctrlVersion == null || ctrlVersion.isEmpty()) {
            ctrlVersion = "";
        }
        int length;
        String substring;
        if ((length = otaPackageVersion.length()) <= 1 || ctrlVersion.length() < length) {
            substring = "";
        } else {
            substring = ctrlVersion.substring(0, length);
        }
        if (newVersion == 1 && !substring.equals(otaPackageVersion)) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);
        }
        mQuietTime = mQuietStartTime / 60 + ":" + String.format("%02d", mQuietStartTime % 60)
                + "-" + mQuietEndTime / 60 + ":" + String.format("%02d", mQuietEndTime % 60);
        if (newVersion == 1 && mFirstStartDevice) {
            if (!substring.equals(otaPackageVersion)) {
                mFirstStartDevice = false;
                showDeviceUpgradeDialog();
            }
        }
    }

    /**
     * Builds the plan list. "All" in browse mode selects plan 1 for the current map; in delete
     * mode it opens the all-rooms editor in mode 2. The last argument of userSelectMapPlan is 1
     * for a select and 2 in the delete dialogs. Adding needs memory maps, the area flag, and fewer
     * than five plans.
     */
    private void initCleanPlanDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView cleanPlanListView = (ListView) view.findViewById(R.id.dialog_clean_list);
        mAllCleanPlanText = (TextView) view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout cleanListLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);
        int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        cleanListLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        mCleanPlanListAdapter = new CleanPlanAdapter(this);
        mCleanPlanListAdapter.setDeleteListener(position -> {
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.setDeleteMode(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
            dismissCleanPlanDialog();
            showDeletePlanDialog(position);
        });
        cleanPlanListView.setAdapter(mCleanPlanListAdapter);
        mAllCleanPlanText.setOnClickListener(v -> {
            if (mCleanPlanListAdapter.isDeleteMode()) {
                mCleanPlanListAdapter.setDeleteMode(false);
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                startCleanPlanAllActivity(mMapText.getText().toString(), 2);
                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000);
                int mapId = mRobotMapApi.getMapHeadId();
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 1, 1);
            }
        });
        editLayout.setOnClickListener(v -> {
            editLayout.setVisibility(View.GONE);
            ctrlLayout.setVisibility(View.VISIBLE);
            mCleanPlanListAdapter.setDeleteMode(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });
        addLayout.setOnClickListener(v -> {
            if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
                return;
            }
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                return;
            }
            List<CleanPlanInfo.RoomCleanPlan> planList = mCleanPlanListAdapter.getPlans();
            if (planList != null && planList.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                return;
            }
            mCleanPlanListAdapter.setDeleteMode(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            startCleanPlanActivity(mMapText.getText().toString(), null);
            dismissCleanPlanDialog();
        });
        doneLayout.setOnClickListener(v -> {
            mCleanPlanListAdapter.setDeleteMode(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });
        // Edit mode opens the tapped plan in the editor; browse mode asks the robot to use it,
        // with a 10 s timeout.
        cleanPlanListView.setOnItemClickListener((parent, itemView, position, id) -> {
            LogUtils.i("Robot/ActHome", "onItemClick : " + position);
            if (mCleanPlanListAdapter.isDeleteMode()) {
                mCleanPlanListAdapter.setDeleteMode(false);
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                // The click position indexes getPlans directly, so that list must stay in row
                // order with the adapter.
                CleanPlanInfo.RoomCleanPlan plan = mCleanPlanListAdapter.getPlans().get(position);
                startCleanPlanActivity(mMapText.getText().toString(), plan);
                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000);
                int mapId = mRobotMapApi.getMapHeadId();
                CleanPlanInfo.RoomCleanPlan plan = mCleanPlanListAdapter.getPlans().get(position);
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, plan.getRoomCleanPlanId(), 1);
            }
        });
        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(view);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setDeleteMode(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            dismissCleanPlanDialog();
        });
    }

    /**
     * Schedules MSG_GET_MAP 15 s ahead for every map type except 0, 2, 4, 9, 31 and 37.
     */
    private void getMapDelay(int mapId) {
        if (mapId != 0 && mapId != 2 && mapId != 4 && mapId != 9 && mapId != 31 && mapId != 37) {
            mHandler.sendEmptyMessageDelayed(MSG_GET_MAP, 15000);
        }
    }

    /**
     * One map request, with no timer. getGlobalMapData's timer calls it every 5 s.
     */
    private void getGlobalMapDataJava(final int mapId) {
        LogUtils.i("Robot/ActHome", "getGlobalMapData: ------->>> " + mapId);
        Robot.getMasterRequest().getGlobalMapData(mapId, AppCache.did);
    }

    /**
     * Only AppCache.ctrlVersion is kept. The fields read before it must all be present: a missing
     * key throws, and ctrlVersion keeps its old value.
     */
    private void getUpgradePacketInfoResponseJava(String response) {
        try {
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            int newVersion = jsonObject.get("newVersion").getAsInt();
            int forceUpgrade = jsonObject.get("forceUpgrade").getAsInt();
            String systemVersion = jsonObject.get("systemVersion").getAsString();
            String otaPackageVersion = jsonObject.get("otaPackageVersion").getAsString();
            AppCache.ctrlVersion = jsonObject.get("ctrlVersion").getAsString();
            LogUtils.i("Robot/ActHome", "getUpgradePacketInfoResponseJava: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActHome", "getDeviceInfoResponseJava: --  " + e);
        }
    }

    /**
     * Ignores other devices. It compares the device's time-zone offset with the phone's offset in
     * seconds (for example 28800 for UTC+8) and sends the phone's time when they differ.
     * deviceTime * 1000L is a long product, so seconds past 2^31 / 1000 do not overflow.
     */
    private void getDeviceTimeResponseJava(String response) {
        try {
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
            int deviceTime = jsonObject.get("deviceTime").getAsInt();
            int deviceTimezone = jsonObject.get("deviceTimezone").getAsInt();
            int timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            LogUtils.i("Robot/ActHome", "getDeviceTimeResponseJava: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(deviceTime * 1000L)));
            if (deviceTimezone == timezone) {
                return;
            }
            Robot.getMasterRequest().setDeviceTime(AppCache.did);
        } catch (Exception e) {
            Log.e("Robot/ActHome", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    /**
     * Result 6 closes the screen after a toast, 20 starts the reset-password retries and 23 the
     * register retries. Other codes only close the dialog.
     */
    private void handleResultJava(int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                switch (result) {
                    case 6://密码错误，提示密码错误超出限制次数
                        RobotToast.getInstance(ActivityHome.this).show(getString(R.string.login_password_error_limit));
                        mHandler.removeMessages(MSG_TIME_OUT);
                        dismissLoadingDialog();
                        finish();
                        break;
                    case 20:
                        resetPasswordJava();
                        break;
                    case 23:
                        registerJava();
                        break;
                }
            }
        });
    }

    /**
     * Level 9 carries app tips: 1 connecting, 2 area edit, 3 wall edit. Warn 0 clears the banner,
     * and at level 9 only an edit tip is cleared, for example handleWarn(9, 0) removes the
     * area-edit tip but keeps the connecting text. While the edit layout shows, only level 9 gets
     * through. Levels 0 and 1 show exceptions, 2 warnings and 3 status tips.
     */
    private void handleWarn(final int level, final int warn) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("Robot/ActHome", "handleWarn -> type : " + level + ", faultCode : " + warn);
                mErrorLayout.setVisibility(View.GONE);
                if (mEditLayout.getVisibility() == View.VISIBLE && level != 9) {
                    return;
                }
                if (level == 9 && warn == 0) {
                    if (TextUtils.equals(mHomeWarnText.getText(), getString(R.string.home_area_edit_tip)) ||
                            TextUtils.equals(mHomeWarnText.getText(), getString(R.string.home_wall_edit_tip))) {
                        mHomeWarnText.setText("");
                        mHomeWarnLayout.setVisibility(View.GONE);
                    }
                } else if (warn == 0) {
                    mTwiceCleanMode = false;
                    setWallWidget();
                    mHomeWarnText.setText("");
                    mHomeWarnLayout.setVisibility(View.GONE);
                } else {
                    switch (level) {
                        case 0:
                        case 1:
                            showExceptionTip(warn);
                            break;
                        case 2:
                            showWarningTip(warn);
                            break;
                        case 3:
                            showStatusTip(warn);
                            break;
                        case 9:
                            showExtraTip(warn);
                    }
                }
            }
        });
    }

    /**
     * Three parallel arrays give each grid item its disabled icon, enabled icon and label, in the
     * order of mModeIndexMap. deviceType 10 gets gyro and random at positions 8 and 9, and
     * showMoreDialog gives that grid the taller height.
     */
    private void initCleanMode() {
        mCleanModeList = new ArrayList<>();
        int[] disable = new int[]{
                R.drawable.home_manual, R.drawable.home_scrubbing,
                R.drawable.home_edges, R.drawable.home_spot_gray,
                R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                R.drawable.home_schedule, R.drawable.home_records
        };
        int[] enable = new int[]{
                R.drawable.home_manual, R.drawable.home_scrubbing_enabled,
                R.drawable.home_edges_enabled, R.drawable.home_spot,
                R.drawable.home_area, R.drawable.home_twice_enabled,
                R.drawable.home_schedule, R.drawable.home_records
        };
        int[] text = new int[]{
                R.string.home_mode_manual, R.string.home_mode_scrubbing,
                R.string.home_mode_edge, R.string.home_mode_spot,
                R.string.home_mode_area, R.string.home_mode_twice,
                R.string.home_mode_schedule, R.string.home_mode_records
        };
        if (AppCache.deviceType == 10) {
            disable = new int[]{
                    R.drawable.home_manual, R.drawable.home_scrubbing,
                    R.drawable.home_edges, R.drawable.home_spot_gray,
                    R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                    R.drawable.home_schedule, R.drawable.home_records,
                    R.drawable.home_mode_gyro, R.drawable.home_mode_random
            };
            enable = new int[]{
                    R.drawable.home_manual, R.drawable.home_scrubbing_enabled,
                    R.drawable.home_edges_enabled, R.drawable.home_spot,
                    R.drawable.home_area, R.drawable.home_twice_enabled,
                    R.drawable.home_schedule, R.drawable.home_records,
                    R.drawable.home_mode_gyro_selected, R.drawable.home_mode_random_selected
            };
            text = new int[]{
                    R.string.home_mode_manual, R.string.home_mode_scrubbing,
                    R.string.home_mode_edge, R.string.home_mode_spot,
                    R.string.home_mode_area, R.string.home_mode_twice,
                    R.string.home_mode_schedule, R.string.home_mode_records,
                    R.string.home_mode_gyro, R.string.home_mode_random
            };
        }
        for (int i = 0; i < disable.length; i++) {
            ModeInfo info = new ModeInfo();
            info.setDisableImageResId(disable[i]);
            info.setEnableImageResId(enable[i]);
            info.setTextResId(text[i]);
            info.setEnable(false);
            mCleanModeList.add(info);
        }
        mCleanModeAdapter = new CleanModeAdapter2(this, mCleanModeList);
    }

    /**
     * Runs on the UI thread. With result 0, ai_enable 1 shows the hide icon, and 0 removes every
     * drawn object, shows the show icon and requests a fresh map. A non-zero result asks for the
     * state again.
     */
    private void getAiStateResponse(final String response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = (int) jsonObject.get("result");
                    int aiEnable = (int) jsonObject.get("ai_enable");
                    mAiEnable = aiEnable;
                    dismissLoadingDialog();
                    LogUtils.i("Robot/ActHome", "onMsgCallBack:  getAiStateResponse 开关状态 ai_enable: " + aiEnable + " , result: " + result);
                    if (result == 0) {
                        if (aiEnable == 1) {
                            mAiObjectImageView.setImageResource(R.drawable.ic_objects_hide);
                        } else {
                            // Remove the marker and image views of every AI object from the map layout
                            for (AIObjectBean aiObjectBean : mAiObjectList) {
                                mHomeMapLayout.post(() -> {
                                    int markerIndex = mHomeMapLayout.indexOfChild(aiObjectBean.getMarkerView());
                                    if (markerIndex > -1) {
                                        mHomeMapLayout.removeViewAt(markerIndex);
                                    }
                                    int imageIndex = mHomeMapLayout.indexOfChild(aiObjectBean.getImageView());
                                    if (imageIndex > -1) {
                                        mHomeMapLayout.removeViewAt(imageIndex);
                                    }
                                    mHomeMapLayout.requestLayout();
                                });
                            }
                            mAiObjectList.clear();
                            mAiObjectImageView.setImageResource(R.drawable.ic_objects_show);
                            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                        }
                    } else {
                        Robot.getMasterRequest().getAiState(AppCache.did);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Command 0x0BBD is 3005 in decimal, the case in NetJsonMessage that parses the records and
     * calls this again on failure.
     */
    private void getHistoryInfo() {
        LogUtils.i("Robot/ActHome", "getHistoryInfo");
        DeviceCommandDispatcher.getInstance().invokeNative(mContext, 0x0BBD, null);
    }


    /**
     * Maps a reported work state to the mode, highlight, play button (0 start, 1 stop, 2 pause),
     * charge button and widget set. Several pause and idle states keep a wall edit in progress (0,
     * 4, 9, 27, 31, 37, 46, 57), and room mode survives states 0, 1 and 4. States not listed only
     * hide the no-map layout and clear isSelectRoom.
     */
    private void refreshWorkMode(int newState) {
        Log.i("Robot/ActHome", "refreshWorkMode: " + newState + " ,mCurrentMode " + mCurrentMode);
        mNoMapLayout.setVisibility(View.GONE);
        isSelectRoom = false;
        switch (newState) {
            case 0:
                // Idle keeps a room selection or wall edit that is in progress; otherwise it
                // returns to auto with the room-select button visible.
                if (mCurrentMode == CLEAN_MODE_ROOM) {
                    isSelectRoom = true;
                    mRobotMapApi.setRoomEditEnabled(true);
                } else if (mCurrentMode == CLEAN_MODE_WALL) {
                    showEditLayout();
                } else {
                    mCurrentMode = CLEAN_MODE_AUTO;
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.refreshMap();
                mRobotMapApi.clearView();
                break;
            case 1:
                // A running clean keeps room mode but ends the selection, so the rooms stay fixed
                // while they are cleaned.
                if (mCurrentMode == CLEAN_MODE_ROOM) {
                    mCurrentWorkStatus = -1;
                    mCurrentMode = CLEAN_MODE_ROOM;
                    isSelectRoom = false;
                    mRobotMapApi.setSelectRoomMode(false);
                    mRobotMapApi.setRoomEditEnabled(false);
                    setWallVisibility();
                    setTitleModeText(mCurrentMode);
                    mRobotMapApi.setCleanMode(mCurrentMode, false);
                } else {
                    mCurrentMode = CLEAN_MODE_AUTO;
                    setCleanModeFlag(11);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            // Manual control reached: the request's timeout is cancelled and the manual-control
            // screen opens, or the training screen when isGoAIView was set.
            case 2:
                mCurrentMode = CLEAN_MODE_AUTO;
                mCurrentWorkStatus = 0;
                setCleanModeFlag(11);
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.refreshMap();
                mHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                if (isGoAIView) {
                    isGoAIView = false;
                    startActivity(new Intent(this, ActivityTrainRobot.class));
                    break;
                }
                Intent intent = new Intent(this, ActivityManualControl.class);
                intent.putExtra(ActivityManualControl.CONTROL_VIEW_EXTRA, 3);
                startActivity(intent);
                break;
            case 4:
                setPlayButton(0);
                setChargeButton(0);
                if (mCurrentMode == CLEAN_MODE_WALL) {
                    setCleanModeFlag(13);
                    showEditLayout();
                    break;
                }
                if (mCurrentMode == CLEAN_MODE_ROOM) {
                    mRobotMapApi.setRoomEditEnabled(false);
                    setWallVisibility();
                    mAreaLayout.setVisibility(View.GONE);
                    mRobotMapApi.setCleanMode(mCurrentMode, false);
                    setTitleModeText(mCurrentMode);
                    break;
                }
                mCurrentMode = CLEAN_MODE_AUTO;
                setCleanModeFlag(11);
                showAllWidget();
                break;
            // Return to base drops any room selection and disables the buttons except charge,
            // which offers a cancel.
            case 5:
                if (mCurrentMode == CLEAN_MODE_ROOM) {
                    mCurrentWorkStatus = -1;
                    mCurrentMode = CLEAN_MODE_AUTO;
                    mSelectRoomSet.clear();
                    isSelectRoom = false;
                    mRobotMapApi.stopDrawing();
                    mRobotMapApi.setSelectRoomMode(false);
                }
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 6:
            case 7:
                mCurrentMode = CLEAN_MODE_SPOT;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 9:
                if (mCurrentMode == CLEAN_MODE_WALL) {
                    showEditLayout();
                    break;
                }
                mCurrentMode = CLEAN_MODE_SPOT;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(0);
                showSpotWidget();
                mRobotMapApi.setCleanMode(mCurrentMode, false);
                break;
            case 10:
                mCurrentMode = CLEAN_MODE_AUTO;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 11:
                setButtonDisable();
                setStatusView(5);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 12:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 14:
                mCurrentMode = CLEAN_MODE_SPOT;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            // 15 is not a key of mModeIndexMap, so spiral leaves no grid item highlighted.
            case 20:
                mCurrentMode = CLEAN_MODE_SPIRAL;
                setCleanModeFlag(15);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 21:
                mCurrentMode = CLEAN_MODE_SPIRAL;
                setButtonDisable();
                setCleanModeFlag(15);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 25:
                if (mCurrentMode != CLEAN_MODE_EDGE_ROOM) {
                    mCurrentMode = CLEAN_MODE_EDGE;
                }
                setCleanModeFlag(2);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 26:
                mCurrentMode = CLEAN_MODE_EDGE;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 27:
                if (mCurrentMode == CLEAN_MODE_WALL) {
                    showEditLayout();
                    break;
                }
                if (mCurrentMode == CLEAN_MODE_EDGE_ROOM) {
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                    break;
                }
                mCurrentMode = CLEAN_MODE_EDGE;
                setCleanModeFlag(2);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 28:
                mCurrentMode = CLEAN_MODE_EDGE;
                setButtonDisable();
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 30:
                mCurrentMode = CLEAN_MODE_AREA;
                setCleanModeFlag(4);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;
            case 31:
                if (mCurrentMode == CLEAN_MODE_WALL) {
                    showEditLayout();
                } else if (mAreaEditMode) {
                    mAreaEditMode = false;
                    mCurrentMode = CLEAN_MODE_AREA;
                    showEditLayout();
                } else {
                    mCurrentMode = CLEAN_MODE_AREA;
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(0);
                break;
            case 32:
                mCurrentMode = CLEAN_MODE_AREA;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 33:
                mCurrentMode = CLEAN_MODE_AREA;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 35:
                if (mCurrentMode == CLEAN_MODE_WALL) {
                    mCurrentMode = CLEAN_MODE_WALL;
                    mAreaEditLayout.setVisibility(View.GONE);
                } else {
                    mCurrentMode = CLEAN_MODE_AREA;
                    if (mAreaEditMode) {
                        showEditLayout();
                    } else {
                        showAreaWidget();
                    }
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;
            case 36:
                if (mCurrentMode != CLEAN_MODE_SCRUBBING_ROOM) {
                    mCurrentMode = CLEAN_MODE_SCRUBBING;
                }
                setCleanModeFlag(1);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 37:
                if (mCurrentMode == CLEAN_MODE_WALL) {
                    showEditLayout();
                    break;
                }
                if (mCurrentMode == CLEAN_MODE_SCRUBBING_ROOM) {
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                    break;
                }
                mCurrentMode = CLEAN_MODE_SCRUBBING;
                setCleanModeFlag(1);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 38:
                mCurrentMode = CLEAN_MODE_SCRUBBING;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                break;
            case 39:
                mCurrentMode = CLEAN_MODE_SCRUBBING;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 46:
                if (mCurrentMode == CLEAN_MODE_WALL) {
                    showEditLayout();
                }
                break;
            // Random and gyro clean without a map. The random states also hide the map and
            // location button behind the no-map layout.
            case 50:
                mCurrentMode = CLEAN_MODE_RANDOM;
                setCleanModeFlag(9);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 51:
                mCurrentMode = CLEAN_MODE_RANDOM;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 52:
                mCurrentMode = CLEAN_MODE_RANDOM;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 55:
                mCurrentMode = CLEAN_MODE_RANDOM;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 56:
                mCurrentMode = CLEAN_MODE_GYRO;
                setCleanModeFlag(8);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                if (mCurrentMode == CLEAN_MODE_WALL) {
                    showEditLayout();
                    break;
                }
                mCurrentMode = CLEAN_MODE_GYRO;
                setCleanModeFlag(8);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 58:
                mCurrentMode = CLEAN_MODE_GYRO;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 59:
                mCurrentMode = CLEAN_MODE_GYRO;
                setButtonDisable();
                setCleanModeFlag(8);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                mCurrentMode = CLEAN_MODE_GYRO;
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
     * Sends a register request every 3 s on a background thread while mIsWorking is true. After
     * mTime attempts it posts MSG_TIME_OUT and ends the loop. A success reply (type 100) ends it
     * sooner and logs in.
     */
    private void registerJava() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsWorking) {
                    LogUtils.i("Robot/ActHome", "register --> mRegisterCount: " + mRegisterCount);
                    if (mRegisterCount < mTime) {
                        Robot.getMasterRequest().register(mUser, mPassword, "");
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mRegisterCount += 1;
                    } else {
                        mHandler.removeMessages(MSG_TIME_OUT);
                        mHandler.sendEmptyMessage(MSG_TIME_OUT);
                        mIsWorking = false;

                    }
                }
            }
        }).start();
    }

    /**
     * Reuses one receiver object and listens for the platform connectivity broadcast. onNetChange
     * receives the result.
     */
    private void registerNetworkReceiver() {
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setListener(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangeBroadcast, mFilter);
    }

    /**
     * Same loop as registerJava, sending a reset request with a "#KEY#"-prefixed MD5 key. Success
     * (type 104) ends it and logs in.
     */
    private void resetPasswordJava() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsWorking) {
                    LogUtils.i("Robot/ActHome", "resetPassword --> mResetPasswordCount: " + mResetPasswordCount);
                    if (mResetPasswordCount < mTime) {
                        String sKey = "RESET_KEY_PLACEHOLDER";
                        String temp = new StringBuilder("#KEY#").append(Utils.getMD5String(sKey + "#" + mUser)).toString();
                        Robot.getMasterRequest().resetSuperPassword(mUser, mPassword, temp);
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mResetPasswordCount += 1;
                    } else {
                        mHandler.removeMessages(MSG_TIME_OUT);
                        mHandler.sendEmptyMessage(MSG_TIME_OUT);
                        mIsWorking = false;
                    }
                }
            }
        }).start();
    }

    /**
     * Native save path. getAreaData returns one float array per wall or area, laid out as id,
     * type, point count, then x, y pairs. For two areas with 4 and 2 points, totalPoint is 6 and
     * Datas holds 12 floats in area order. Area mode sends flag 1 to the area call, other modes
     * flag 0 to the virtual-wall call.
     */
    private void saveAreaMap() {
        if (mRobotMapApi.getGlobalView() == null) {
            return;
        }
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }

        if (mCurrentMode == CLEAN_MODE_AREA && mRobotMapApi.getSelectedCount(false) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
            return;
        }
        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) return;
        LogUtils.w("Robot/ActHome", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            int[] idArray = new int[wallArray.size()];
            int[] typeArray = new int[wallArray.size()];
            int[] countArray = new int[wallArray.size()];
            int totalPoint = 0;
            for (int i = 0; i < wallArray.size(); i++) {
                totalPoint += (int) wallArray.get(i)[2]; //墙或者区域的点个数
            }
            float[] Datas = new float[totalPoint * 2];

            int index = 0;
            for (int i = 0; i < wallArray.size(); i++) {
                idArray[i] = (int) (wallArray.get(i)[0]);
                typeArray[i] = (int) (wallArray.get(i)[1]);
                countArray[i] = (int) (wallArray.get(i)[2]);
                for (int j = 0; j < countArray[i] * 2; j++) {
                    Datas[index] = wallArray.get(i)[j + 3];
                    index++;
                }
            }
            LogUtils.i("Robot/ActHome", "saveAreaMap -> Area type  =" + Arrays.toString(typeArray));
            LogUtils.i("Robot/ActHome", "saveAreaMap -> Area data  =" + Arrays.toString(Datas));
            showLoadingDialog();
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10 * 1000);
            if (mCurrentMode == CLEAN_MODE_AREA) {
                NativeCaller.DeviceSetMapIDAreaCleanInfo(mRobotMapApi.getMapHeadId(), 1, typeArray, idArray, countArray, Datas, wallArray.size());
            } else {
                NativeCaller.DeviceSetMapIDVirwallListInfo(mRobotMapApi.getMapHeadId(), 0, typeArray, idArray, countArray, Datas, wallArray.size());
            }

        } else {
            if (mCurrentMode == CLEAN_MODE_AREA) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_at_least));
            }
        }
    }

    /**
     * Same layout as saveAreaMap, sent as beans through the master request, with vwall true for
     * walls. Each pass of the inner loop reads two floats, since i moves once in the body and once
     * in the header: count 2 reads indexes 3–6. With nothing drawn, area mode sends an empty list,
     * and wall mode with nothing selected restores the previous mode and starts it.
     */
    private void saveAreaMapJava() {
        LogUtils.i("Robot/ActHome", "saveAreaMap isAuto : ");
        if (isOutOfMap) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            return;
        }
        isAreaEdit = false;
        if (mRobotMapApi.getGlobalView() == null) {
            return;
        }
        if (mRobotMapApi.getEventMode() == 1) {
            LogUtils.i("Robot/ActHome", "getEventMode is EVENT_DRAG");
        }
        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) return;
        LogUtils.w("Robot/ActHome", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> argList = new ArrayList<>();
            for (float[] array : wallArray) {
                float areaId = array[0];
                float areaType = array[1];
                float pointCount = array[2];

                WallAndAreaRsp.DataBean.WallAndAreaListBean areaBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                areaBean.setID((int) areaId);
                areaBean.setType((int) areaType);
                areaBean.setCount((int) pointCount);

                float[] point = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                for (int i = 3; i < pointCount * 2 + 3; i++) {
                    point[0] = array[i];
                    point[1] = array[++i];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointBean.setPointX(String.valueOf(point[0]));
                    pointBean.setPointY(String.valueOf(point[1]));
                    pointList.add(pointBean);
                }
                areaBean.setPointList(pointList);
                argList.add(areaBean);
            }

            if (mCurrentMode == CLEAN_MODE_AREA) {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10 * 1000);
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mRobotMapApi.getMapHeadId(), 0, argList);
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10 * 1000);
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, mRobotMapApi.getMapHeadId(), 0, argList);
            }
        } else {
            if (mCurrentMode == CLEAN_MODE_AREA) {
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean> argList = new ArrayList<>();
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10 * 1000);
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mRobotMapApi.getMapHeadId(), 0, argList);
            } else if (mCurrentMode == CLEAN_MODE_WALL) {
                if (mRobotMapApi.getSelectedCount(false) == 0) {
                    mCurrentMode = mPreviousMode;
                    startClean(mContext);
                }
            }
        }
    }

    /**
     * The result string holds the user JSON. It replaces the stored user, and the same login event
     * as after a login is posted.
     */
    private void saveUser(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String result = object.getString("result");
            UserStore.User user = new Gson().fromJson(result, UserStore.User.class);
            UserStore.getInstance().changeUser(user);
            JSONObject eventObject = new JSONObject();
            eventObject.put("user", mUser);
            eventObject.put("user_id", AppCache.uid);
            String event = "{event=ScRobotSDK_LOGIN, info=" + eventObject.toString() + "}";
            MessageEvent messageEvent = new MessageEvent(event);
            EventBus.getDefault().post(messageEvent);
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "saveUser Exception", e);
        }
    }

    /**
     * Native command 3040 with the did. seekLocationJava sends the same device-control code 3 that
     * the location button uses.
     */
    private void seekLocation() {
        ArrayList params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add(AppCache.did + "");
        DeviceCommandDispatcher.getInstance().invokeNative(this, 3040, params);
    }

    private void seekLocationJava() {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
    }

    /**
     * On success, ask again for the AI state and a fresh map, so the icon and objects follow the
     * new switch.
     */
    private void setAiStateResponse(String data) {
        try {
            JSONObject object = new JSONObject(data);
            int result = (int) object.get("result");

            LogUtils.i("Robot/ActHome", "onMsgCallBack:  setAiStateResponse 开关状态  result: " + result);

            if (result == 0) {
                Robot.getMasterRequest().getAiState(AppCache.did);
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores other devices. On success it picks the mode from the work state: edge for 25 and 27,
     * spot for 7, 9 and 14, area for 30, 31 and 35, scrubbing for 36 and 37, otherwise auto. It
     * then redraws and restarts the clean if it was paused for the edit.
     */
    private void setAreaInfoResult(int msgId, String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(data);
                    int result = (int) object.get("result");
                    int did = (int) object.get("did");
                    if (did != AppCache.did) return;
                    if (result == 0) {
                        LogUtils.e("Robot/ActHome", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                        RobotToast.getInstance(ActivityHome.this).show(getString(R.string.set_success));
                        if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                            mCurrentMode = CLEAN_MODE_EDGE;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7
                                || mCurrentWorkStatus == 9) {
                            mCurrentMode = CLEAN_MODE_SPOT;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 30
                                || mCurrentWorkStatus == 31) {

                            mCurrentMode = CLEAN_MODE_AREA;
                            mAreaEditMode = false;
                            showAreaWidget();
                        } else if (mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37) {
                            mCurrentMode = CLEAN_MODE_SCRUBBING;
                            showWallWidget();
                        } else {
                            mCurrentMode = CLEAN_MODE_AUTO;
                            showAllWidget();
                        }
                        mRobotMapApi.setCleanMode(mCurrentMode, false);
                        if (mIsAutoStart) {
                            startClean(mContext);
                        }
                    } else {
                        RobotToast.getInstance(ActivityHome.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Half alpha is the disabled look, and the right-side controls are hidden. setButtonEnable
     * reverses exactly these views.
     */
    private void setButtonDisable() {
        mRechargeLayout.setClickable(false);
        mPlanLayout.setClickable(false);
        mCleanLayout.setClickable(false);
        mPowerModeLayout.setClickable(false);
        mMoreLayout.setClickable(false);
        mAreaImage.setClickable(false);
        mSpotImage.setClickable(false);
        mWallImage.setClickable(false);
        mAreaEditImage.setClickable(false);

        mRightControlLayout.setVisibility(View.GONE);

        mRechargeText.setAlpha(0.5f);
        mPlanText.setAlpha(0.5f);
        mCleanText.setAlpha(0.5f);
        mPowerModeText.setAlpha(0.5f);
        mMoreText.setAlpha(0.5f);
        mRechargeImage.setAlpha(0.5f);
        mPlanImage.setAlpha(0.5f);
        mCleanImage.setAlpha(0.5f);
        mPowerModeImage.setAlpha(0.5f);
        mMoreImage.setAlpha(0.5f);
    }

    private void setButtonEnable() {
        mRechargeLayout.setClickable(true);
        mPlanLayout.setClickable(true);
        mCleanLayout.setClickable(true);
        mPowerModeLayout.setClickable(true);
        mMoreLayout.setClickable(true);
        mAreaImage.setClickable(true);
        mSpotImage.setClickable(true);
        mWallImage.setClickable(true);
        mAreaEditImage.setClickable(true);

        mRightControlLayout.setVisibility(View.VISIBLE);

        mRechargeText.setAlpha(1f);
        mPlanText.setAlpha(1f);
        mCleanText.setAlpha(1f);
        mPowerModeText.setAlpha(1f);
        mMoreText.setAlpha(1f);
        mRechargeImage.setAlpha(1f);
        mPlanImage.setAlpha(1f);
        mCleanImage.setAlpha(1f);
        mPowerModeImage.setAlpha(1f);
        mMoreImage.setAlpha(1f);
    }

    /**
     * Recharging disables everything, yet the charge button is re-enabled so the user can cancel;
     * otherwise all buttons are enabled.
     */
    private void setButtonStatus(boolean isReCharging) {
        LogUtils.i("Robot/ActHome", "setButtonStatus -> isReCharging : " + isReCharging);
        if (isReCharging) {
            setButtonDisable();
            setChargeButton(false);
            mRechargeText.setText(getString(R.string.home_status_cancel_charge));
        } else {
            setButtonEnable();
            setChargeButton(false);
            mRechargeText.setText(getString(R.string.home_status_recharge));
        }
    }

    /**
     * These map warnings may fire off the UI thread, so each toast is posted with runOnUiThread.
     */
    private void setChargeBaseDetectListener() {
        mRobotMapApi.setChargeBaseDetectListener(new GlobalView.ChargeBaseDetectListener() {
            @Override
            public void onChargeBaseDetected() {
                runOnUiThread(() -> RobotToast.getInstance(mContext).show(mContext.getString(R.string.home_wall_cover_charge_base)));
            }
        });
    }

    /**
     * Boolean overload: true greys out the charge button and false restores it, without changing
     * its text or icon.
     */
    private void setChargeButton(boolean isCharge) {
        if (isCharge) {
            mRechargeLayout.setClickable(false);
            mRechargeImage.setAlpha(0.5f);
            mRechargeText.setAlpha(0.5f);
        } else {
            mRechargeLayout.setClickable(true);
            mRechargeImage.setAlpha(1f);
            mRechargeText.setAlpha(1f);
        }
    }

    /**
     * Clears the highlights, then lights the grid item of the given key if it exists. 4 highlights
     * position 4, while 11 has no position and leaves everything cleared.
     */
    private void setCleanModeFlag(int cleanModeIndex) {
        clearCleanModeFlag();
        Integer position = mModeIndexMap.get(cleanModeIndex);
        if (position != null && position < mCleanModeList.size()) {
            mCleanModeList.get(position).setEnable(true);
        }
    }

    /**
     * The first argument is the clean type, despite its name: 0 auto, 1 edge, 2 scrubbing, 3
     * return to base, 5 spiral, 6 area. The second is the action: 0 stop, 1 start, 2 pause, 3
     * temporary pause.
     */
    private void setCleanModeJava(int fanSpeed, int waterSpeed) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, fanSpeed, waterSpeed);
    }

    /**
     * Every caller passes the map head id as the first argument and the action as the second,
     * followed by the target point.
     */
    private void setCleanNavigationModeJava(int fanSpeed, int cleanMode, float spotX, float spotY) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanNavigationMode(AppCache.did, fanSpeed, cleanMode, spotX, spotY);
    }

    /**
     * Native command 3044 with preference 1 and the given value.
     */
    private void setCleanPreference(int pm) {
        LogUtils.i("Robot/ActHome", "setCleanPreference -> type : " + pm);
        mCleanPreference = 1;
        ArrayList params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add(mCleanPreference + "");
        params.add(pm + "");
        DeviceCommandDispatcher.getInstance().invokeNative(this, 3044, params);
    }

    /**
     * tvDebug and debugSb are set together in onCreate, so the tvDebug check also guards debugSb.
     */
    private void setDebugStr(String text) {
        if (tvDebug == null)
            return;
        debugSb.append(text);
        debugSb.append("\n");
        runOnUiThread(() -> tvDebug.setText(debugSb.toString()));
    }

    private void setDeleteVWallRectListener() {
        mRobotMapApi.setDeleteVWallRectListener(() -> {
            saveAreaMapJava();
            LogUtils.i("Robot/ActHome", "setDeleteVWallRectListener: ");
        });
    }

    /**
     * Type 1 sets the fan level, 2 the water level and 3 repeat cleaning.
     */
    private void setDevicePreferenceJava(int type, int value) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }

    private void setMapPlanSelectResponseJava(String data) {
        runOnUiThread(() -> {
            dismissLoadingDialog();
            try {
                JsonElement jsonElement = new JsonParser().parse(data).getAsJsonObject();
                int result = jsonElement.getAsJsonObject().get("result").getAsInt();
                // The loading dialog is already dismissed whatever the result. Only a successful
                // mCrlType 2 removes the deleted map (mDeleteMapId) from both lists; every success
                // asks the robot for its map again, which brings the home the robot's current map
                // and its map list.
                if (result == 0) {
                    getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                    if (mCrlType == 2) {
                        // Both lists are walked backwards, so remove(i) never skips the entry that
                        // slides into slot i.
                        for (int i = mMapList == null ? -1 : mMapList.size() - 1; i >= 0; i--)
                            if (mMapList.get(i).getMapHeadId() == mDeleteMapId) mMapList.remove(i);
                        for (int i = AppCache.mMemoryMapList.size() - 1; i >= 0; i--)
                            if (AppCache.mMemoryMapList.get(i).getmMapId() == mDeleteMapId) AppCache.mMemoryMapList.remove(i);
                        updateView();
                        mMapPagerAdapter.notifyDataSetChanged();
                        if (AppCache.mMemoryMapList.size() < 1) {
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            mTelleZoDialog.dismiss();
                        }
                    }
                }
                mCrlType = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Bottom-aligned window sized to the whole display, so a touch outside the content lands on
     * the dialog and closes it.
     */
    private void setMatchParent(Dialog dialog) {
        Display display = getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        window.setAttributes(lp);
    }

    private void setPlayButton(int status) {
        mPlayTextStatus = status;
        switch (status) {
            case 0: // 开始
                mCleanImage.setImageResource(R.drawable.home_start_gray);
                mCleanText.setText(getString(R.string.home_status_start));
                break;
            case 1: // 停止
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_stop));
                break;
            case 2: // 暂停
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_pause));
                break;
        }
    }

    /**
     * Native command 3035 with the on/off flag, then the start and end minutes.
     */
    private void setQuietEnable(boolean isEnable) {
        List params = DeviceCommandDispatcher.getInstance().resetParams();
        if (isEnable) {
            params.add("1");
        } else {
            params.add("0");
        }
        params.add(mQuietStartTime + "");
        params.add(mQuietEndTime + "");
        DeviceCommandDispatcher.getInstance().invokeNative(this, 3035, params);
    }

    /**
     * Keeps isOutOfMap current while an area rectangle is dragged, and warns as soon as it leaves
     * the map.
     */
    private void setRectAreaPosListener() {
        mRobotMapApi.setRectAreaPosListener(new GlobalView.RectAreaPosListener() {
            @Override
            public void onRectAreaPos(boolean outOfMap) {
                runOnUiThread(() -> {
                    isOutOfMap = outOfMap;
                    if (outOfMap)
                        RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
                });
            }
        });
    }

    private void setRobotPoseDetectListener() {
        mRobotMapApi.setRobotPoseDetectListener(new GlobalView.RobotPoseDetectListener() {
            @Override
            public void onRobotPoseDetected() {
                runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_point)));
            }
        });
    }

    /**
     * Starting (count 1) needs at least one room; pausing (count 2) may send an empty list. The
     * set is copied in its own iteration order, so room order is not defined. Room editing is
     * switched off after the command goes out.
     */
    private void setRoomClean(int cleanMode, int cleanCount) {
        int size = mSelectRoomSet.size();
        LogUtils.i("Robot/ActHome", "startClean:mSelectRoomSet " + mSelectRoomSet);
        if (size < 1 && cleanCount == 1) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
            return;
        }
        byte[] selectRooms = new byte[size];
        Iterator<Byte> iterator = mSelectRoomSet.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            selectRooms[i] = iterator.next();
            i++;
        }
        LogUtils.e("Robot/ActHome", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setRoomClean(AppCache.did, cleanMode, cleanCount, selectRooms);
        mRobotMapApi.setRoomEditEnabled(false);
    }

    /**
     * Marquee scrolling needs single-line, focusable and selected all together.
     */
    private void setScrollText(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setFocusable(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusableInTouchMode(true);
        textView.setSelected(true);
    }

    /**
     * onSpotFirst warns that a wall covers the spot and onSpotSecond that the spot is off the map.
     * The method references resolve to the listener's own private helpers.
     */
    private void setSpotDetectListener() {
        mRobotMapApi.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void onSpotFirst() {
                runOnUiThread(this::showSpotCoveredToast);
            }

            @Override
            public void onSpotSecond() {
                runOnUiThread(this::showSpotOutOfMapToast);
            }

            private void showSpotCoveredToast() {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_spot));
            }

            private void showSpotOutOfMapToast() {
                RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            }
        });
    }

    /**
     * Types 3 and 4 grey out the charge button; 0, 1, 2 and 5 enable it.
     */
    private void setStatusView(int type) {
        switch (type) {
            case 0:
            case 1:
                setChargeButton(false);
                break;
            case 2:
                setChargeButton(false);
                break;
            case 3:
            case 4:
                setChargeButton(true);
                break;
            case 5:
                setChargeButton(false);
                break;
        }
    }

    /**
     * The room variants share their base texts: 16 shows scrubbing and 17 shows edge. Values
     * without a branch, such as 8 or 9, leave the title as it was.
     */
    private void setTitleModeText(int mode) {
        if (mode == 1 || mode == 16) {
            mStatusText.setText(getString(R.string.home_mode_scrubbing));
        } else if (mode == 2) {
            mStatusText.setText(getString(R.string.home_mode_edge));
        } else if (mode == 4) {
            mStatusText.setText(getString(R.string.home_mode_area));
        } else if (mode == 3) {
            mStatusText.setText(getString(R.string.home_mode_spot));
        } else if (mode == 10) {
            mStatusText.setText(getString(R.string.home_mode_room_select));
        } else if (mode == 11) {
            mStatusText.setText(getString(R.string.home_mode_auto));
        } else if (mode == 13) {
            mStatusText.setText(getString(R.string.home_mode_virtual_wall));
        } else if (mode == 15) {
            mStatusText.setText(getString(R.string.home_mode_spiral));
        } else if (mode == 17) {
            mStatusText.setText(getString(R.string.home_mode_edge));
        }
    }

    /**
     * Sends preference type 3 with 1 or 0.
     */
    private void setTwiceEnable(boolean isEnable) {
        mCleanPreference = 2;
        List params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add("2");
        if (isEnable) {
            params.add("1");
        } else {
            params.add("0");
        }
        setDevicePreferenceJava(3, isEnable ? 1 : 0);
    }

    /**
     * Leaving self-check or relocalization redraws the widgets for the current state, so the wall
     * button those modes held back can come back.
     */
    private void setWallWidget() {
        if (mSelfCheckMode) {
            mSelfCheckMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }
        if (mReLocalitionMode) {
            mReLocalitionMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }
    }

    /**
     * Normal widgets: controls and the wall button shown, edit and area rows hidden, and the map
     * switched out of edit mode.
     */
    private void showAllWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCleanMode(mCurrentMode, false);
        setWallVisibility();

        setTitleModeText(mCurrentMode);
    }

    /**
     * While isAreaEdit is set the edit layout stays up. The area-edit row shows and any edit tip
     * is cleared.
     */
    private void showAreaWidget() {
        if (!isAreaEdit) {
            mControlLayout.setVisibility(View.VISIBLE);
            mEditLayout.setVisibility(View.GONE);
        }
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.VISIBLE);
        mRobotMapApi.setCleanMode(mCurrentMode, false);
        setWallVisibility();

        setTitleModeText(mCurrentMode);

        handleWarn(9, 0);
    }

    /**
     * 点击充电按钮
     */
    private void showBackChargeDialog() {
        // Taps are ignored while the last fault code is a charging tip (2101, 2103, 2105, 2106).
        // Return-to-base states 10, 11, 26, 28, 38 and 39 offer a cancel through pauseClean.
        // States 5, 12, 13, 21 and 32 cancel with clickBackChargeJava(false). Every other state
        // sends the robot home.
        if (mPreFaultCode == 2103 || mPreFaultCode == 2105 || mPreFaultCode == 2101 || mPreFaultCode == 2106
        ) {
            return;
        }

        if (mCurrentWorkStatus == 10 || mCurrentWorkStatus == 11 || mCurrentWorkStatus == 26 || mCurrentWorkStatus == 28 || mCurrentWorkStatus == 38 || mCurrentWorkStatus == 39) {
            String comfirmString = getString(R.string.home_dialog_charge_cancel);
            new RobotDialogBuilder(this).create()
                    .setTitle(getString(R.string.note))
                    .setMessage(comfirmString)
                    .setPositiveButton(getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    pauseClean(ActivityHome.this);
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel), null).show();
            return;
        }

        String comfirmString;
        final boolean bIsGoHome;

        if (mCurrentWorkStatus == 5 || mCurrentWorkStatus == 12 || mCurrentWorkStatus == 13 || mCurrentWorkStatus == 21 || mCurrentWorkStatus == 32) {
            comfirmString = getString(R.string.home_dialog_charge_cancel);
            bIsGoHome = false;
        } else {
            comfirmString = getString(R.string.home_dialog_charge_ok);
            bIsGoHome = true;
        }

        new RobotDialogBuilder(this).create()
                .setTitle(getString(R.string.note))
                .setMessage(comfirmString)
                .setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mCurrentWorkStatus == 10 || mCurrentWorkStatus == 11) {
                                    pauseClean(ActivityHome.this);
                                } else {
                                    clickBackChargeJava(bIsGoHome);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Replaces the debug text with the device's IP address when the info reply has one.
     */
    private void showDebugText(String string) {
        try {
            JsonObject object = new JsonParser().parse(string).getAsJsonObject();
            if (object.get("ipaddr") != null && object.get("ipaddr").getAsString() != null) {
                String info = "ipAddress : " + object.get("ipaddr").getAsString();
                if (debugSb != null) {
                    debugSb.delete(0, debugSb.length());
                }
                setDebugStr(info);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示历史地图界面
     */
    private void showChangeMapToHistoryDialog() {
        new RobotDialogBuilder(this).create().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopClean(ActivityHome.this);
                        startActivity(new Intent(mContext, ActivityHistoryMap.class));
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    /**
     * 点击清扫顺序按钮
     */
    private void showCleanPlanDialog() {
        // Opens only when plan info exists and the map has at least one room. Delete mode is reset
        // each time it opens.
        CleanPlanInfo info = mRobotMapApi.getCleanPlanInfo();

        if (info == null)
            return;

        if (info.getCleanRoomNumber() == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        if (null != mCleanPlanListAdapter) {
            mCleanPlanListAdapter.setDeleteMode(false);
            mCleanPlanListAdapter.notifyDataSetChanged();
        }

        if (!mCleanPlanDialog.isShowing())
            mCleanPlanDialog.show();
    }

    /**
     * 地图切换
     */
    private void showChangeMapDialog() {
        // After confirmation: stop the clean, switch to the map at mCurrentPosition and request
        // its map.
        new RobotDialogBuilder(this).create().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopClean(ActivityHome.this);
                        int id = AppCache.mMemoryMapList.get(mCurrentPosition).getmMapId();
                        showTimeOutLoadingDialog();
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, id, 0, 1);
                        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);

                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    /**
     * Codes 100–200 set the give-back text. Other codes show the warning frame with whatever text
     * it already had.
     */
    private void showErrorTip(int code) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);

        if (code >= 100 && code <= 200) {
            mHomeWarnText.setText(getString(R.string.fault_give_back));
            return;
        }
    }

    /**
     * Picks title and summary for the code. Codes 507, 511, 512, 517 and 2003 show no arrow and
     * cannot be tapped. When both texts stay empty (516, or any unlisted code) nothing is shown.
     * Codes 521–523 and 529 also reset the work state to unknown, and 518 re-enables the buttons.
     */
    private void showExceptionTip(int code) {

        String summary = "", title = "";
        mFaultCode = code;
        mErrorLayout.setClickable(true);
        mErrorNextImage.setImageResource(R.drawable.right_arrow);
        mErrorNextImage.setVisibility(View.VISIBLE);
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
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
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
            case 513:
            case 514:
                title = getString(R.string.fault_title_513_514);
                summary = getString(R.string.fault_summery_513_514);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                summary = getString(R.string.fault_summery_511_512);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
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
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                summary = getString(R.string.fault_summery_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                summary = getString(R.string.fault_summery_520);
                break;
            case 529:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_529);
                summary = getString(R.string.fault_summery_529);
                break;
            case 2003:
                title = getString(R.string.fault_title_2003);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 521:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_521);
                summary = getString(R.string.fault_summery_521);
                break;
            case 522:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_522);
                summary = getString(R.string.fault_summery_522);
                break;
            case 523:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_523);
                summary = getString(R.string.fault_summery_523);
                break;
            case 559:
                title = getString(R.string.fault_title_559);
                summary = getString(R.string.fault_summery_559);
                break;
            case 561:
                title = getString(R.string.fault_title_561);
                summary = getString(R.string.fault_summery_561);
                break;
            case 562:
                title = getString(R.string.fault_title_562);
                summary = getString(R.string.fault_summery_562);
                break;
            case 611:
                title = getString(R.string.fault_title_611);
                summary = getString(R.string.fault_summery_611);
                break;
            case 612:
                title = getString(R.string.fault_title_612);
                summary = getString(R.string.fault_summery_612);
                break;
            case 550:
                title = getString(R.string.fault_title_550);

                break;
            case 551:
                title = getString(R.string.fault_title_551);

                break;
            case 560:
                title = getString(R.string.fault_title_560);
                summary = getString(R.string.fault_summery_560);
                isShowErrorTip = true;
                mHandler.postDelayed(() -> isShowErrorTip = false, 10000);
                break;
            case 563:
                title = getString(R.string.fault_title_563);
                summary = getString(R.string.fault_summery_563);
                break;
            case 565:
                title = getString(R.string.fault_title_565);
                summary = getString(R.string.fault_summery_565);
                isShowErrorTip = true;
                mHandler.postDelayed(() -> isShowErrorTip = false, 10000);
                break;
            case 566:
                title = getString(R.string.fault_title_566);
                summary = getString(R.string.fault_summery_566);
                break;
            case 567:
                title = getString(R.string.fault_title_567);
                break;
            case 568:
                title = getString(R.string.fault_title_568);

                break;
            case 569:
                title = getString(R.string.fault_title_569);

                break;
            case 570:
                title = getString(R.string.fault_title_570);
                break;
            case 572:
                title = getString(R.string.fault_title_572);

                break;
            case 573:
                title = getString(R.string.fault_title_573);
                summary = getString(R.string.fault_summery_573);
                break;
            case 574:
                title = getString(R.string.fault_title_574);

                break;
            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;
            case 533:
                title = getString(R.string.fault_title_533);
                summary = getString(R.string.fault_detailed_533);
                break;
            case 534:
                title = getString(R.string.fault_title_534);
                summary = getString(R.string.fault_detailed_534);
                break;
            case 581:
                title = getString(R.string.fault_title_581);
                summary = getString(R.string.fault_summery_581);
                break;
            case 582:
                title = getString(R.string.fault_title_582);
                summary = getString(R.string.fault_summery_582);

                break;
            case 583:
                title = getString(R.string.fault_title_583);
                summary = getString(R.string.fault_summery_583);
                break;
            case 584:
                title = getString(R.string.fault_title_584);
                summary = getString(R.string.fault_summery_584);
                break;
            case 585:
                title = getString(R.string.fault_title_585);
                summary = getString(R.string.fault_summery_585);
                break;
            case 586:
                title = getString(R.string.fault_title_586);
                summary = getString(R.string.fault_summery_586);
                break;
            case 587:
                title = getString(R.string.fault_title_587);
                summary = getString(R.string.fault_summery_587);
                break;
            case 588:
                title = getString(R.string.fault_title_588);
                summary = getString(R.string.fault_summery_588);
                break;
            case 589:
                title = getString(R.string.fault_title_589);
                summary = getString(R.string.fault_summery_589);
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
                break;
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summary)) {
            return;
        }

        mErrorLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setVisibility(View.GONE);

        if (TextUtils.isEmpty(summary)) {
            mErrorSummeryText.setVisibility(View.GONE);
        } else {
            mErrorSummeryText.setVisibility(View.VISIBLE);
        }

        mErrorTitleText.setText(title);
        mErrorSummeryText.setText(summary);
    }

    /**
     * 删除地图
     */
    private void showDeleteMapDialog(final int id) {
        // Remembers the id and sets mCrlType to 2, so setMapPlanSelectResponseJava removes that
        // map from both lists once the robot confirms.
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCrlType = 2;
                        mDeleteMapId = id;
                        showLoadingDialog();
                        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10 * 1000);
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, id, 0, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 删除计划
     */
    private void showDeletePlanDialog(final int id) {
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10 * 1000);
                        // The plan is deleted against the map id from getMapHeadId, not against a
                        // position in the cached map list.
                        int mapIndex = mRobotMapApi.getMapHeadId();
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapIndex, id, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 清空历史地图
     */
    private void showClearHistoryMap() {

        // The message depends on whether the robot is idle; confirming clears the history map
        // through the native call.
        String comfirmString;
        if (mCurrentWorkStatus == 0)
            comfirmString = getString(R.string.home_reset_map);
        else
            comfirmString = getString(R.string.home_reset_map_and_stop_task);

        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(comfirmString)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NativeCaller.DeviceMapIDClearHisttoryMap();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Opens device settings with update set to true.
     */
    private void showDeviceUpgradeDialog() {
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        Intent intent = new Intent(ActivityHome.this, ActivityDeviceSetting.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Edit layout for areas or walls. The map enters edit mode, and the matching tip shows through
     * handleWarn(9, 2) or handleWarn(9, 3).
     */
    private void showEditLayout() {
        mControlLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);

        mRobotMapApi.setCleanMode(mCurrentMode, true);

        if (mCurrentMode == CLEAN_MODE_AREA) {
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_area_edit));
            handleWarn(9, 2);
        } else if (mCurrentMode == CLEAN_MODE_WALL) {
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }



    /**
     * 显示退出模式提示框
     */
    private void showExitModeTipDialog() {
        // Only the listed modes ask before leaving; any other mode returns without a dialog.
        // Confirming stops map polling and the clean, and room mode also drops its selection and
        // rendering.
        String tip;
        switch (mCurrentMode) {
            case CLEAN_MODE_ROOM: // 选房
                tip = getString(R.string.home_dialog_exit_mode_room);
                break;
            case CLEAN_MODE_SCRUBBING: // 拖地
                tip = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case CLEAN_MODE_EDGE:
                tip = getString(R.string.home_dialog_exit_mode_edge);
                break;
            case CLEAN_MODE_SPOT:
                tip = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case CLEAN_MODE_AREA:
                tip = getString(R.string.home_dialog_exit_mode_area);
                break;
            case CLEAN_MODE_SPIRAL: // 大螺旋
                tip = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            case CLEAN_MODE_SCRUBBING_ROOM: // 拖地
                tip = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case CLEAN_MODE_EDGE_ROOM:
                tip = getString(R.string.home_dialog_exit_mode_edge);
                break;
            default:
                return;
        }
        new RobotDialogBuilder(this)
                .create()
                .setTitle(getString(R.string.note))
                .setMessage(tip)
                .setPositiveButton(getString(R.string.ok), view -> {
                    cancelGetMapTimer();
                    stopClean(ActivityHome.this);
                    if (mCurrentMode == CLEAN_MODE_ROOM) {
                        mCurrentWorkStatus = -1;
                        mCurrentMode = CLEAN_MODE_AUTO;
                        mSelectRoomSet.clear();
                        isSelectRoom = false;
                        mRobotMapApi.setViewEnabled(false);
                        mRobotMapApi.setRoomEditEnabled(false);
                        mRobotMapApi.pauseRendering();
                    }
                    mRobotMapApi.setSelectRoomMode(false);
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 显示额外的提示
     */
    private void showExtraTip(int warnType) {
        // Blue tip banner without an icon. Unknown types keep the current text.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setVisibility(View.GONE);
        switch (warnType) {
            case 1:
                mHomeWarnText.setText(getString(R.string.home_status_connecting));
                break;
            case 2:
                mHomeWarnText.setText(getString(R.string.home_area_edit_tip));
                break;
            case 3:
                mHomeWarnText.setText(getString(R.string.home_wall_edit_tip));
                break;
            default:
                break;
        }
    }

    /**
     * 位第一次进入地图生成保存地图的弹框
     */
    private void showFirstCleanDialog() {
        // Name limit is 32 bytes in the platform charset; with UTF-8 eleven CJK characters take 33
        // bytes and are rejected. An empty name does nothing. Type 2 makes the 3506 reply open the
        // plan editor.
        if (mFirstCleanDialog == null) {
            mFirstCleanDialog = new RobotDialogBuilder(this).create();
            mFirstCleanDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.home_first_clean_tip))
                    .setEditHint(getString(R.string.home_new_map))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMapName = mFirstCleanDialog.getInputText();
                            if (TextUtils.isEmpty(mMapName)) return;
                            if (mMapName.getBytes().length > 32) {
                                RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                                return;
                            }
                            showLoadingDialog();
                            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10000);
                            int mapId = mRobotMapApi.getMapHeadId();
                            LogUtils.i("Robot/ActHome", "mapId : " + mapId + ", mMapName : " + mMapName);
                            NativeCaller.UserChangeNameParams(mapId, 0, mMapName);
                        }
                    }, false);
        }
        mSetMapNameType = 2;
        if (!mFirstCleanDialog.isShowing()) {
            mFirstCleanDialog.setEditText("");
            mFirstCleanDialog.show();
        }
    }
    
    /**
     * 显示地图管理框
     */
    private void showTelleZoDialog() {
        // With mAreaCleanFlag 0 it only shows a toast after 2 s. The first opening finds the page
        // of the current map. A running clean needs a stop confirmation. With maps present the
        // dialog shows at once; otherwise maps are reloaded, and the 4022 handler shows it within
        // the 20 s loading dialog.
        LogUtils.i("Robot/ActHome", "showTelleZoDialog:ddd  " + AppCache.mMemoryMapList);
        if (mAreaCleanFlag == 0) {
            mHandler.postDelayed(() -> {
                dismissLoadingDialog();
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            }, 2000);
            return;
        }
        if (!isForPosition) {
            isForPosition = true;
            // 根据mapId找到当前地图的位置
            for (int i = 0; i < AppCache.mMemoryMapList.size(); i++) {
                if (AppCache.mMemoryMapList.get(i).getmMapId() == mRobotMapApi.getMapHeadId()) {
                    mCurrentPosition = i;
                }
            }
        }
        LogUtils.i("Robot/ActHome", "showTelleZoDialog: " + mMapPagerAdapter.getMemoryMaps());
        updateView();
        if (mMapPagerAdapter != null) mMapPagerAdapter.notifyDataSetChanged();
        if (isChangeMapAndStopRobot()) {
            new RobotDialogBuilder(ActivityHome.this)
                    .create()
                    .setTitle(getString(R.string.note))
                    .setMessage(getResources().getString(R.string.home_dialog_stop_current_ok))
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopClean(ActivityHome.this);
                    if (AppCache.mMemoryMapList != null && AppCache.mMemoryMapList.size() > 0) {
                        mMapPagerAdapter.notifyDataSetChanged();
                        if (mTelleZoDialog != null && !mTelleZoDialog.isShowing()) {
                            mHomeMapLayoutHide.setVisibility(View.VISIBLE);
                            mTelleZoDialog.show();
                        }
                        mClickTelleZo = true;
                        mPlanImage.setImageResource(R.drawable.home_map);
                    } else {
                        mClickTelleZo = true;
                        mPlanImage.setImageResource(R.drawable.home_map);
                        mRobotMapApi.clearMemoryMaps();
                        Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                        showTimeOutLoadingDialog(20000);
                    }
                }
            })
                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                    .show();
        } else {
            if (AppCache.mMemoryMapList != null && AppCache.mMemoryMapList.size() > 0) {
                if (mMapPagerAdapter != null) mMapPagerAdapter.notifyDataSetChanged();
                if (mTelleZoDialog != null && !mTelleZoDialog.isShowing()) {
                    mHomeMapLayoutHide.setVisibility(View.VISIBLE);
                    mTelleZoDialog.show();
                }
                mClickTelleZo = true;
                mPlanImage.setImageResource(R.drawable.home_map);
            } else {
                mClickTelleZo = true;
                mPlanImage.setImageResource(R.drawable.home_map);
                mRobotMapApi.clearMemoryMaps();
                Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                showTimeOutLoadingDialog(20000);
            }
        }

    }


    /**
     * Built once, with the grid height chosen by deviceType; any touch on the dialog closes it.
     * The adapter refreshes on every opening so the highlight matches the latest status.
     */
    private void showMoreDialog() {
        if (mCleanModeDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);
            LinearLayout view1 = view.findViewById(R.id.dialog_clean_mode_layout);
            ViewGroup.LayoutParams layoutParams = view1.getLayoutParams();
            if(AppCache.deviceType == 10){
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2);
            }else{
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);
            }
            view1.setLayoutParams(layoutParams);
            GridView cleanModeView = view.findViewById(R.id.dialog_clean_mode_grid_view);
            cleanModeView.setAdapter(mCleanModeAdapter);
            cleanModeView.setOnItemClickListener((parent, view1_, position, id) -> clickCleanMode(position));
            mCleanModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissMoreDialog();
                    return false;
                }
            };
            mCleanModeDialog.setContentView(view);
            mCleanModeDialog.setCanceledOnTouchOutside(true);
            mCleanModeDialog.setCancelable(true);
            setMatchParent(mCleanModeDialog);
        }
        mCleanModeAdapter.notifyDataSetChanged();
        if (!mCleanModeDialog.isShowing()) mCleanModeDialog.show();//防止连点两次重复显示
        mMoreImage.setImageResource(R.drawable.home_more_select);
    }


    /**
     * 显示地图列表
     */
    private void showMoreMapDialog() {
        // Shows the map list when maps exist, otherwise the new-map dialog.
        List list = mMapListAdapter.getMapInfos();
        LogUtils.i("Robot/ActHome", "showMoreMapDialog -> list : " + list);
        if (list != null && list.size() > 0) {
            mMapListAdapter.setEditMode(false);
            mMapListAdapter.notifyDataSetChanged();
            if (!mMoreMapDialog.isShowing()) {
                mMoreMapDialog.show();
            }
        } else {
            if (!mNewMapDialog.isShowing()) {
                mNewMapDialog.show();
            }
        }
    }

    /**
     * 无任务
     */
    private void showNoneWidget() {
        // No-task widgets: the right-side controls hidden and the edit tip cleared.
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCleanMode(mCurrentMode, false);
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    /**
     * 显示强度的对话框
     */
    private void showPowerModeDialog() {
        // deviceType 23 uses the 30S layout. The seek bars start at the enabled list items: fan
        // index i gives progress i, and water index i gives progress i - 1, clamped at 0.
        if (AppCache.deviceType == 23) {
            showPowerModeDialog30S();
            return;
        }
        if (mPowerModeDialog == null) {
            View inflate = LayoutInflater.from(ActivityHome.this).inflate(R.layout.dialog_power_mode, null);
            mPowerSeekBar = inflate.findViewById(R.id.plan_setting_power_seek_bar);
            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
            });
            mWaterSeekBar = inflate.findViewById(R.id.plan_setting_water_seek_bar);
            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    if (mMopType == 0) {
                        return;
                    }
                    // Water progress p is sent as p + 11, which refreshPowerMode reads back as
                    // index p + 1.
                    setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (mMopType == 0) {
                        // 未安装拖布时提示
                        RobotDialogBuilder dialog = new RobotDialogBuilder(ActivityHome.this).create();
                        dialog.setTitle(getString(R.string.note))
                                .setMessage(getResources().getString(R.string.fault_mopping_not_exist))
                                .setPositiveButton(getString(R.string.ok), view -> {
                                    dialog.dismiss();
                                })
                                .show();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }
            });
            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(inflate);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }
        for (int i = 0; i < mPowerModeList.size(); i++) {
            if (mPowerModeList.get(i).isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }
        for (int i = 0; i < mWaterModeList.size() ; i++) {
            if (mWaterModeList.get(i).isEnable()) {
                if(i > 0){
                    mWaterSeekBar.setProgress(i - 1);
                }else{
                    mWaterSeekBar.setProgress(0);
                }
                break;
            }
        }
        mPowerModeDialog.show();
        mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
    }
    /**
     * 显示强度的对话框 30S机型专用
     */
    private void showPowerModeDialog30S() {
        // Same wiring and value mapping as showPowerModeDialog, on the 30S layout.
        if (mPowerModeDialog == null) {
            View inflate = LayoutInflater.from(ActivityHome.this).inflate(R.layout.dialog_power_mode_30s, null);
            mPowerSeekBar = inflate.findViewById(R.id.plan_setting_power_seek_bar);
            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
            });
            mWaterSeekBar = inflate.findViewById(R.id.plan_setting_water_seek_bar);
            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    if (mMopType == 0) {
                        return;
                    }
                    setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (mMopType == 0) {
                        // 未安装拖布时提示
                        RobotDialogBuilder dialog = new RobotDialogBuilder(ActivityHome.this).create();
                        dialog.setTitle(getString(R.string.note))
                                .setMessage(getResources().getString(R.string.fault_mopping_not_exist))
                                .setPositiveButton(getString(R.string.ok), view -> {
                                    dialog.dismiss();
                                })
                                .show();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }
            });
            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(inflate);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }
        for (int i = 0; i < mPowerModeList.size(); i++) {
            if (mPowerModeList.get(i).isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }
        for (int i = 0; i < mWaterModeList.size() ; i++) {
            if (mWaterModeList.get(i).isEnable()) {
                if(i > 0){
                    mWaterSeekBar.setProgress(i - 1);
                }else{
                    mWaterSeekBar.setProgress(0);
                }
                break;
            }
        }

        mPowerModeDialog.show();
        mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
    }

    /**
     * 重命名地图
     */
    private void showRenameMapDialog(int mapId, String mapName) {
        // Type 1 keeps the 3506 reply from opening the plan editor. The name rules match the
        // first-naming dialog.
        mSetMapNameType = 1;
        RobotDialogBuilder builder = new RobotDialogBuilder(ActivityHome.this)
                .create();
        builder.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_map_rename))
                .setEditText(mapName)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String inputName = builder.getInputText();
                        if (TextUtils.isEmpty(inputName)) return;
                        if (inputName.getBytes().length > 32) {
                            RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                            return;
                        }
                        showTimeOutLoadingDialog();
                        LogUtils.i("Robot/ActHome", "mapId : " + mapId + ", mapName : " + inputName);
                        NativeCaller.UserChangeNameParams(mapId, 0, inputName);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Confirms before stopping the current task.
     */
    private void showResetDialog() {
        new RobotDialogBuilder(this).create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_warn_sure_stop_task))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopClean(ActivityHome.this);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Like showAllWidget, but also shows the room-select row.
     */
    private void showRoomSelectWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.VISIBLE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    /**
     * 显示地图保存对话框
     */
    private void showSaveMapDialog() {
        // Marks a map as created even when the dialog is skipped. It is skipped while a save or
        // edit is pending. Save and cancel both send saveMemoryMap, and the replies come back as
        // "setSaveMap" pushes or 3520.
        mMapCreateSuccess = true;
        if (mSaveMapFlag || mGoMapEdit) {
            return;
        }

        LogUtils.d("showSaveMapDialog : ", mCurrentMode + "");
        if (mSaveMapDialog == null) {
            mSaveMapDialog = new RobotDialogBuilder(this).create();
        }
        mSaveMapDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_map_save_map_tip))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSaveMapFlag = true;
                        showTimeOutLoadingDialog();
                        Robot.getMasterRequest().saveMemoryMap(AppCache.did,true);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSaveMapFlag = false;
                        showTimeOutLoadingDialog();
                        //取消保存地图指令
                        Robot.getMasterRequest().saveMemoryMap(AppCache.did,false);
                    }
                });
        if (!isFinishing() && !mSaveMapDialog.isShowing())
            mSaveMapDialog.show();
    }

    /**
     * Confirm saves the drawing. Cancel clears it and returns to the area widgets, or leaves wall
     * editing through onBackPressedWall.
     */
    private void showSaveTipDialog() {
        RobotDialogBuilder dialog = new RobotDialogBuilder(this).create();
        String msg;
        if (mCurrentMode == CLEAN_MODE_AREA) {
            msg = getString(R.string.home_save_area_tip);
        } else {
            msg = getString(R.string.home_save_wall_tip);
        }
        dialog.setTitle(getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAreaMapJava();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRobotMapApi.clearDrawing();
                        if (mCurrentMode == CLEAN_MODE_AREA) {
                            showAreaWidget();
                        } else {
                            onBackPressedWall();
                        }
                    }
                }).show();
    }
    /**
     * Shows the quiet hours, for example "22:00-7:00"; confirming turns them on.
     */
    private void showSetQuietDialog() {
        RobotDialogBuilder dialog = new RobotDialogBuilder(this).create();

        dialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_quiet_tip, mQuietTime))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        setQuietEnable(true);

                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 显示指哪扫哪界面
     */
    private void showSpotWidget() {
        // Like showWallWidget, but the map stays in edit mode so a spot can be placed.
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCleanMode(mCurrentMode, true);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
        setSpotDetectListener();
    }

    /**
     * @param statusCode 状态值
     */
    private void showStatusTip(int statusCode) {
        // Success-style banner. 2108 and 2110 set their flags and redraw the current state. 2111
        // and 2112 change only the title. 2101 re-enables the buttons but keeps the map button
        // disabled. 2100 shows an end-task button and disables the rest.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));

        mHomeWarnImage.setImageResource(R.drawable.icon_success);

        switch (statusCode) {
            case 2104:
                mHomeWarnText.setText(getResources().getString(R.string.home_status_recharge));
                break;
            case 2103:
                mHomeWarnText.setText(getResources().getString(R.string.home_status_charging));
                mIsChargeFinished = false;
                break;
            case 2111:
                mStatusText.setText(getString(R.string.home_status_create_map));
                mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
                break;
            case 2112:
                mStatusText.setText(getString(R.string.home_mode_create_map));
                break;
            case 2107:
                setWallWidget();
                mHomeWarnText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                mReLocalitionMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mHomeWarnText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2110:
                mSelfCheckMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mHomeWarnText.setText(getString(R.string.fault_robot_self_checking));
                break;
            case 2109:
                mTwiceCleanMode = true;
                mHomeWarnText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2105:
                mHomeWarnText.setText(getString(R.string.fault_robot_chaging_finish));
                mIsChargeFinished = true;
                break;
            case 2106:
                mHomeWarnText.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2101:
                mHomeWarnText.setText(getString(R.string.fault_broken_charing));
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);

                mPlanLayout.setClickable(false);
                mPlanText.setAlpha(0.5f);
                mPlanImage.setAlpha(0.5f);
                break;
            case 2100:
                //显示手抱模式—回充中
                mHomeWarnText.setText(getString(R.string.fault_broken_go_home));
                mHomeWarnButton.setVisibility(View.VISIBLE);
                //设置按钮文本
                mHomeWarnButton.setText(getString(R.string.home_warn_end_task));
                //获取焦点
                mHomeWarnButton.requestFocus();
                //设置按钮的ui
                setChargeButton(0);
                //设置暂停，回充按钮不能点击
                setButtonDisable();
                setPlayButton(0);
                break;
            case 2102:
                mHomeWarnText.setText(getString(R.string.home_clean_ok_go_home));
                break;
            default:
                break;
        }
    }

    /**
     * 显示是否重复清扫对话框
     */
    private void showTwiceTipDialog(final boolean enable) {
        // Confirming "off" also stops the clean; confirming "on" only sets the preference.
        RobotDialogBuilder dialog = new RobotDialogBuilder(this).create();
        String msg;
        if (enable) {
            msg = getString(R.string.home_dialog_enable_clean_twice);
        } else {
            msg = getString(R.string.home_dialog_disable_clean_twice);
        }

        dialog.setTitle(getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enable) {
                            setTwiceEnable(true);
                        } else {
                            setTwiceEnable(false);
                            stopClean(ActivityHome.this);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Same as showAllWidget except it also clears the edit tip.
     */
    private void showWallWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    /**
     * Codes 2003 and 2000 use the banner text; the remaining codes write into the error layout's
     * title and summary.
     */
    private void showWarningTip(int warningCode) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);

        switch (warningCode) {
            case 2003:
                mHomeWarnText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
            case 2000:
                mHomeWarnText.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2012:
                mErrorTitleText.setText(getString(R.string.fault_title_2012));
                mErrorSummeryText.setText(getString(R.string.fault_summery_2012));
                mErrorSummeryText.setVisibility(View.VISIBLE);
                break;
            case 2013:
                mErrorTitleText.setText(getString(R.string.fault_title_2013));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            case 2014:
                mErrorTitleText.setText(getString(R.string.fault_title_2014));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            case 2015:
                mErrorTitleText.setText(getString(R.string.fault_title_2015));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            case 2007:
                mErrorTitleText.setText(getString(R.string.fault_title_2007));
                mErrorSummeryText.setText(getString(R.string.fault_summery_2007));
                mErrorSummeryText.setVisibility(View.VISIBLE);
                break;
            case 2017:
                mErrorTitleText.setText(getString(R.string.fault_title_2017));
                mErrorSummeryText.setText(getString(R.string.fault_summery_2017));
                mErrorSummeryText.setVisibility(View.VISIBLE);
                break;
            case 2114:
                mErrorTitleText.setText(getString(R.string.fault_title_2114));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Used on the io thread in initMap; an interrupt only ends the wait early.
     */
    private void sleepCurrentThread(final long timeMills) {
        try {
            Thread.sleep(timeMills);
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startAiObjectFoundFragment(AiObjectInfo aiObjectInfo){
        Intent intent = new Intent(this, ActivityAiObjectConfirm.class);
        intent.putExtra("AiObjectInfo",aiObjectInfo);
        startActivity(intent);
    }

    /**
     * 开始清扫
     */
    private void startClean(Context context) {
        LogUtils.i("Robot/ActHome", "startClean -> mCurrentMode = " + mCurrentMode + ", mCurrentWorkStatus = " + mCurrentWorkStatus);
        List<String> parms = DeviceCommandDispatcher.getInstance().resetParams();

        parms.add(AppCache.did + "");
        parms.add("1");

        switch (mCurrentMode) {
            case CLEAN_MODE_SCRUBBING:
                setCleanModeJava(2, 1);
                break;
            case CLEAN_MODE_EDGE:
                setCleanModeJava(1, 1);
                break;
            case CLEAN_MODE_AREA://区域
                if (mRobotMapApi.getSelectedCount(false) == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
                    return;
                }
                setCleanModeJava(6, 1);
                break;

            case CLEAN_MODE_AUTO:
            case CLEAN_MODE_WALL:
                setCleanModeJava(0, 1);
                break;

            case CLEAN_MODE_SPIRAL:
                setCleanModeJava(5, 1);
                break;

            case CLEAN_MODE_SPOT:// 指哪扫哪
                if (mRobotMapApi.getSettingNavigationPoseMult().size() < 1) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                PointBean pointBean = mRobotMapApi.getSettingNavigationPoseMult().get(0);
                if (pointBean.getX() == 1100.0F) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }

                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 1, pointBean.getX(), pointBean.getY());
                break;
            case CLEAN_MODE_ROOM:
                setRoomClean(0, 1);
                break;
            case CLEAN_MODE_SCRUBBING_ROOM:
                setRoomClean(1, 1);
                break;
            case CLEAN_MODE_EDGE_ROOM:
                setRoomClean(2, 1);
                break;
            default:
                break;
        }

        mRobotMapApi.startDrawing();
    }

    /**
     * Opens the plan editor with the current map's bytes and no result expected; the
     * three-argument overload expects result code 2.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("Robot/ActHome", "startCleanPlanActivity");

        Intent intent = new Intent(mContext, ActivityCleanPlan.class);

        intent.putExtra("map_name", mapName);

        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", mRobotMapApi.getMapBytes());
        startActivity(intent);
    }

    /**
     * Plan id 1 is the all-rooms plan, matching the id onUpdateCleanPlanList filters out of the
     * list.
     */
    private void startCleanPlanAllActivity(String mapName, int cleanMode) {
        LogUtils.i("Robot/ActHome", "startCleanPlanActivity");

        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", cleanMode);
        intent.putExtra("map_name", mapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", mRobotMapApi.getMapBytes());
        startActivity(intent);
    }


    private void startErrorActivity() {
        Intent intent = new Intent(mContext, ActivityError.class);
        intent.putExtra("faultCode", mFaultCode);
        startActivity(intent);
    }

    /**
     * Drops any pending thumbnail render before leaving the screen.
     */
    private void startHistoryActivity() {
        if (mHandler != null) {
            if (mHandler.hasMessages(MSG_CREATE_MEMORY_MAP)) {
                mHandler.removeMessages(MSG_CREATE_MEMORY_MAP);
            }
        }
        Intent intent = new Intent(mContext, ActivityHistory.class);
        startActivity(intent);
    }

    private void startPlanListActivity() {
        // Does nothing while getMapHeadId returns -1.
        if (mRobotMapApi.getMapHeadId() == -1) {
            return;
        }

        // Also drops pending thumbnail renders. The map and plan ids are attached only when plan
        // info exists.
        if (mHandler != null) {
            if (mHandler.hasMessages(MSG_CREATE_MEMORY_MAP)) {
                mHandler.removeMessages(MSG_CREATE_MEMORY_MAP);
            }
        }

        Intent intent = new Intent(mContext, ActivityPlanList.class);

        CleanPlanInfo planInfo = mRobotMapApi.getCleanPlanInfo();
        if (planInfo != null) {
            intent.putExtra("MapId", mRobotMapApi.getMapHeadId());
            intent.putExtra("PlanId", planInfo.getCurrentCleanPlanId());
        }
        startActivity(intent);
    }

    /**
     * In the listed states stopClean repeats every second on a Timer thread until a success reply
     * (3010, 3011, 3013 or 3041) cancels it. In any other state it is cancelled at once.
     */
    private void stopCleanTimer() {
        if (mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 4
                || mCurrentWorkStatus == 6
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 31
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9
        ) {
            if (mStopCleanTimer == null) {
                mStopCleanTimer = new Timer();
            }

            if (mStopCleanTask == null) {
                mStopCleanTask = new TimerTask() {
                    @Override
                    public void run() {
                        stopClean(ActivityHome.this);
                    }
                };

                mStopCleanTimer.schedule(mStopCleanTask, 0, 1000);
            }
        } else {
            cancelStopCleanTimer();
        }
    }

    /**
     * Handles native status 3500, but only the area flag and handleWarn use the values. A missing
     * key throws before handleWarn and is logged; waterlevel has its own try, so its absence does
     * not stop the rest.
     */
    private void syncDeviceStatus() {
        if (mResponse.getResult() != 0) {
            return;
        }

        try {
            int battary = 0;
            int areaCleanSize = 0;
            int areaCleanTime = 0;
            int waterLevel;
            int mapHeadId = 0;
            int type;
            int faultCode;

            mAreaCleanFlag = mResponse.getInfo().get("areaCleanFlag").getAsInt();
            areaCleanTime = mResponse.getInfo().get("cleanTime").getAsInt();
            battary = mResponse.getInfo().get("battary").getAsInt();

            areaCleanSize = mResponse.getInfo().get("cleanSize").getAsInt();
            int chargeStatus = mResponse.getInfo().get("chargeStatus").getAsInt();
            int workMode = mResponse.getInfo().get("workMode").getAsInt();
            int cleanMode = mResponse.getInfo().get("cleanPerference").getAsInt();
            int cleanTimes = mResponse.getInfo().get("repeatClean").getAsInt();

            mapHeadId = mResponse.getInfo().get("map_head_id").getAsInt();
            type = mResponse.getInfo().get("type").getAsInt();
            faultCode = mResponse.getInfo().get("faultCode").getAsInt();

            try {
                waterLevel = mResponse.getInfo().get("waterlevel").getAsInt();
            } catch (Exception e) {
                LogUtils.e("Robot/ActHome", "waterLevel Exception :", e);
            }

            handleWarn(type, faultCode);

        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "syncDeviceStatus", e);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * for example after a second onPause; it is caught and logged.
     */
    private void unregisterNetworkReceiver() {
        if (mNetChangeBroadcast != null) {
            mNetChangeBroadcast.setListener(null);
            try {
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException e) {
                LogUtils.e("Robot/ActHome", "unregisterReceiver Exception", e);
            }
        }
    }

    /**
     * Shows the upgrade dialog when the cached flag is 1; otherwise it reports the cached version
     * as current when there is one.
     */
    private void update() {

        int showFlag = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);

        if (showFlag == 1) {
            showDeviceUpgradeDialog();
        } else {
            String version = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");
            if (!TextUtils.isEmpty(version)) {
                RobotToast.getInstance(mContext).show(getString(R.string.setting_firmware_is_latest_version, version));
            }
        }
    }


    /**
     * chargeStatus 1 greys out the charge button. A value of 100 or more is 100 plus the
     * percentage (103 shows 3), and a smaller value is a level from 0 to 4 shown in steps of 25 (3
     * shows 75).
     */
    private void updateBatteryView(int DevBatCurr, int DevBatxPos, int DevBatyLi) {
        if (DevBatCurr == 1) {
            setChargeButton(true);
        } else {
            setChargeButton(false);
        }

        if (DevBatxPos >= 100) {
            mBatteryText.setText(String.valueOf(DevBatxPos - 100));
        } else {
            mBatteryText.setText(String.valueOf(DevBatxPos * 100 / 4));
        }
    }

    /**
     * 设备变更时清除缓存的地图数据
     */
    private void updateCacheMapView() {
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("Robot/ActHome", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);

        // A first run stores -1 as the cached id, so it always clears. Switching devices deletes
        // the cached settings, plans and maps before the new id is saved.
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");

            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }
    }

    // Crops a square around the given rect, enlarged by the golden ratio
    public Bitmap ImageCrop(int[] cropRect, Bitmap bitmap, boolean isRecycled) {
        // The square side is the longer edge divided by 0.618, capped at the bitmap width. For w
        // 100 and h 50 that gives side 161, offset 30, x moved left by 30 and y up by 131. A
        // square that leaves the bitmap throws in createBitmap; the exception is printed and null
        // returned, and the source is still recycled when asked.
        Bitmap resizeBmp = null;
        if (bitmap == null)
            return null;
        int x = cropRect[0];
        int y = cropRect[1];
        int w = cropRect[2];
        int h = cropRect[3];

        LogUtils.e("Robot/ActHome", "ImageCrop: " + x + " , " + y);
        int ww = 0;
        int offset = 0;
        if (w > h) {
            ww = (int) (w / 0.618);
            if (ww > bitmap.getWidth()) ww = bitmap.getWidth();
            LogUtils.i("Robot/ActHome", "ImageCrop:  ww " + x + " ,w " + w);
            offset = (ww - w) / 2;
            x -= offset;
            y -= ww - offset;
        } else {
            ww = (int) (h / 0.618);
            if (ww > bitmap.getWidth()) ww = bitmap.getWidth();
            LogUtils.i("Robot/ActHome", "ImageCrop: ww " + ww + " ,***** " + h);
            offset = (ww - h) / 2;
            x -= offset;
            y -= ww - offset;
        }

        LogUtils.i("Robot/ActHome", "ImageCrop: ```=== " + x + " , " + y);
        try {
            resizeBmp = Bitmap.createBitmap(bitmap, x, y, ww, ww, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isRecycled && !bitmap.equals(resizeBmp) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizeBmp;
    }

    /**
     * Every message is queued to the map first. 4015 and 4016 stop polling and, when mGoMapEdit is
     * set, open the plan editor with this data. 4021 asks to save the map. 4022 means memory maps
     * arrived: when the manager was requested it moves to mCurrentPosition and shows.
     */
    @Override
    public void NetBinaryMessage(final int i, final byte[] data, int j) {
        super.NetBinaryMessage(i, data, j);
        LogUtils.w("Robot/ActHome", "NetBinaryMessage -> cmd : " + i + ", length : " + j);
        mRobotMapApi.queueMessage(i, data, 0);
        switch (i) {
            case 4015:
                cancelGetMapTimer();
                mHandler.removeMessages(MSG_GET_MAP);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGoMapEdit) {
                            mGoMapEdit = false;
                            CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                            startCleanPlanActivity(mMapName, plan, data);
                            dismissTelleZoDialog();
                        }
                        mHandler.removeMessages(MSG_TIME_OUT);
                        dismissLoadingDialog();
                    }
                });
                break;
            case 4016:
                LogUtils.e("Robot/ActHome", "NetBinaryMessage: MAP_PUSH_GLOBAL_INFO");
                cancelGetMapTimer();
                if (mGoMapEdit) {
                    dismissLoadingDialog();
                    mGoMapEdit = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                            startCleanPlanActivity(mMapName, plan, data);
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
                LogUtils.e("Robot/ActHome", "onMemoryMapList: cmd=" + i + "  :  " + AppCache.mMemoryMapList.size() + " , " + AppCache.mMemoryMapList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mClickTelleZo) {
                            if (AppCache.mMemoryMapList.size() > 0) {
                                if (mMapViewPager != null) {
                                    mMapViewPager.setCurrentItem(mCurrentPosition);
                                }
                            }
                            mClickTelleZo = false;
                            if (mTelleZoDialog != null && !mTelleZoDialog.isShowing()) {
                                mTelleZoDialog.show();
                            }
                            dismissLoadingDialog();
                        }
                    }
                });
                break;
        }
    }

    /**
     * The info object carries the task id, and the image bytes are saved under device and task,
     * then the pager redraws. Any parse or decode failure is logged and nothing is saved.
     */
    @Override
    public void NetJsonBinaryMessage(int cmdID, String jsonData, byte[] datas, int len) {
        super.NetJsonBinaryMessage(cmdID, jsonData, datas, len);
        try {
            Gson gson = new Gson();
            Response response = gson.fromJson(jsonData, Response.class);
            JsonObject object = response.getInfo();
            long id = object.get("taskid").getAsInt();
            Bitmap bmp = BitmapFactory.decodeByteArray(datas, 0, len);
            LogUtils.i("Robot/ActHome", "NetJsonBinaryMessage -> taskId : " + id + ", length : " + len);
            mImageLoader.saveBitmap(AppCache.did, id, bmp);
            mHandler.sendEmptyMessage(MSG_NOTIFY);
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "get Map Exception", e);
        }
    }

    /**
     * mResponse is the inherited parse of this message and is null when it could not be read. The
     * command number selects the handler; 3010, 3011, 3013 and 3041 successes end the repeating
     * stop.
     */
    @Override
    public void NetJsonMessage(int cmd, String string) {
        super.NetJsonMessage(cmd, string);
        if (null == mResponse) return;
        switch (cmd) {
            // Wi-Fi info: a TCP link to the robot is opened only when its SSID equals the phone's
            // current network.
            case 3003:
                if (mResponse.getResult() == 0) {
                    JsonObject info = mResponse.getInfo();
                    LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->DeviceSyncWlanInfo:" + info);
                    String ssid = info.get("ssid").getAsString();
                    if (!TextUtils.isEmpty(ssid)) {
                        String mCurrentSsid = new NetworkUtil(mContext).getSSID();
                        LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->mCurrentSsid:" + mCurrentSsid);
                        if (!TextUtils.isEmpty(mCurrentSsid)) {
                            if (ssid.equals(mCurrentSsid)) {
                                String ip = info.get("ipaddr").getAsString();
                                int port = info.get("port").getAsInt();
                                if (tcpController == null) {
                                    TcpController.init(this, ip, port);
                                    tcpController = TcpController.getInstance();
                                    tcpController.setOnConnectedListener(this);
                                    tcpController.start();
                                } else {
                                    tcpController.setAddress(info.get("ipaddr").getAsString(), info.get("port").getAsInt());
                                    tcpController.start();
                                }
                                LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->isConnect:" + tcpController.isConnect());
                            }
                        }
                    }
                }
                break;
            case 3005:
                try {
                    if (mResponse.getResult() == 0) {
                        JsonObject object = mResponse.getInfo();
                        parseRecordInfo(object);
                        SerializUtil.serializ(object.toString(), mContext, "historyMap");
                    } else {
                        getHistoryInfo();
                    }
                } catch (Exception e) {
                    LogUtils.e("Robot/ActHome", "clean info Exception : ", e);
                }
                break;
            case 3009:
                mHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                break;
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
            // Device selected: ask for info, state, map and Wi-Fi. On failure the selection is
            // sent again.
            case 3015:
                if (mResponse.getResult() == 0) {
                    NativeCaller.GetdeviceGlobalInfo(AppCache.did);
                    NativeCaller.GetDeviceWorkStatus();
                    getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                    NativeCaller.DeviceGetWlanInfo();
                } else {
                    LogUtils.i("Robot/ActHome", "SelectedDeviceId AppCache.did : " + AppCache.did);
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
                break;
            case 3016:
                LogUtils.i("Robot/ActHome", "DEVICE_CONTROL_UNLOCK");
                AppCache.isConnected = false;
                break;
            case 3022:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;
            // Area data: 3501 applies it with forceUpdate true and 3502 with false.
            case 3035:
                mResponse.getResult();
                break;
            case 3041:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                    mCurrentWorkStatus = -1;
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
            case 3501:
                mHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(true);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActHome", "doParseWallData", e);
                }
                break;
            case 3502:
                mHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(false);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActHome", "doParseAreaInfo", e);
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
            case 3505:
                mHandler.removeMessages(MSG_TIME_OUT);
                if (mResponse.getResult() == 0) {
                    dismissCleanPlanDialog();
                    dismissMapDialog();
                    getGlobalMapData(2048);
                    dismissTelleZoDialog();
                }
                dismissLoadingDialog();
                break;
            case 3506:
                mHandler.removeMessages(MSG_TIME_OUT);
                if (mResponse.getResult() == 0) {
                    dismissFirstCleanDialog();
                    getGlobalMapData(2048);
                    if (2 == mSetMapNameType) {
                        startCleanPlanActivity(mMapName, null);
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
                            mHandler.removeMessages(MSG_TIME_OUT);
                            dismissCleanPlanDialog();
                            dismissMapDialog();
                            dismissTelleZoDialog();
                            try {
                                // ctrl_type 2 is a delete, which removes the entry at
                                // mCurrentPosition from both lists; mMapList and the memory-map
                                // list must therefore share their order.
                                int type = mResponse.getInfo().get("ctrl_type").getAsInt();
                                if (type == 2) {
                                    mMapList.remove(mCurrentPosition);
                                    AppCache.mMemoryMapList.remove(mCurrentPosition);
                                    mMapPagerAdapter.notifyDataSetChanged();
                                    if (mMapList.size() < 1) {
                                        SerializUtil.deleteCacheFile(mContext, "memoryMap");
                                    }
                                }
                                getGlobalMapData(2048);
                                dismissLoadingDialog();
                            } catch (Exception e) {
                                Log.e("Robot/ActHome", "DeviceRsp.MapIdSelectMapPlan : Exception " + e);
                            }
                        }
                    }
                });
                break;
            case 3517:
                dismissLoadingDialog();
                break;
            // Map saved: when the user chose Save, the name is cleared and the edit flow starts
            // with the next map pack.
            case 3520:
                if (mResponse.getResult() == 0) {
                    if (mSaveMapFlag) {
                        mSaveMapFlag = false;
                        mMapName = "";
                        mGoMapEdit = true;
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
     * Queues the rooms whose clean type is 1 as the map's room selection.
     */
    private void updateGridMap(CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        roomCleanPlan.getRoomCleanPlanId();
        List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> cleanRoomList = roomCleanPlan.getCleanRoomList();
        List<Byte> l = new ArrayList<>();
        for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo cleanRoomInfo : cleanRoomList) {
            if (cleanRoomInfo.getCleanType() == 1) {
                l.add(cleanRoomInfo.getRoomId());
            }
        }
        mRobotMapApi.queueRoomSelection(l);
    }

    /**
     * Adds a 50 px animated view at the object's position and then its marker. The loop appends
     * the bean as soon as any listed object has a different id, so it is left out only when every
     * listed object shares its id.
     */
    public void addImageView(AIObjectBean aiObj) {
        ImageView mImageView = new ImageView(mContext);
        mImageView.setImageResource(R.drawable.object_animlist);
        AnimationDrawable anim = ((AnimationDrawable) (mImageView.getDrawable()));
        anim.start();
        mHomeMapLayout.addView(mImageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.height = layoutParams.width = OBJCECT_SIZE;
        mImageView.setLayoutParams(layoutParams);
        int x = aiObj.getX();
        int y = aiObj.getY();
        updateImageViewPosition(mImageView, x, y, false);
        aiObj.setImageView(mImageView);
        addImageViewPending(aiObj);
        if (mAiObjectList.size() > 0) {
            for (int i = 0; i < mAiObjectList.size(); i++) {
                if (mAiObjectList.get(i).getId() != aiObj.getId()) {
                    mAiObjectList.add(aiObj);
                    return;
                }
            }
        } else {
            mAiObjectList.add(aiObj);
        }
    }

    /**
     * Marker image by confirm state: 0 question, 1 reviewed, 2 pending; other values show no
     * image. On tap the bean is marked confirmed if its listed copy is, then the confirm screen
     * opens.
     */
    public void addImageViewPending(AIObjectBean aiObj) {
        ImageView mImageViewPending = new ImageView(mContext);
        if (aiObj.getConfirm() == 0)
            mImageViewPending.setImageResource(R.drawable.ic_object_pending_question);
        if (aiObj.getConfirm() == 1)
            mImageViewPending.setImageResource(R.drawable.ic_object_reviewed);
        if (aiObj.getConfirm() == 2)
            mImageViewPending.setImageResource(R.drawable.ic_object_pending);
        mHomeMapLayout.addView(mImageViewPending);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageViewPending.getLayoutParams();
        layoutParams.height = layoutParams.width = OBJCECT_PENDING_SIZE;
        mImageViewPending.setLayoutParams(layoutParams);
        int x = aiObj.getX();
        int y = aiObj.getY();
        updateImageViewPosition(mImageViewPending, x, y, true);
        aiObj.setMarkerView(mImageViewPending);
        mImageViewPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mAiObjectList.size(); i++) {
                    LogUtils.i("Robot/ActHome", "onClick: ---" + mAiObjectList.get(i));
                    if (mAiObjectList.get(i).getId() == aiObj.getId()
                            && (mAiObjectList.get(i)).getConfirm() == 1) {
                        aiObj.setConfirm(1);
                    }
                }
                onObjectClick(aiObj);
            }
        });
    }

    /**
     * The object view sits with its corner at the point. The marker is shifted left by 25 and up
     * by its full height: an object at (200, 300) gets a marker at (175, 200).
     */
    private void updateImageViewPosition(ImageView mImageView, int x, int y, boolean isPending) {
        if (isPending) {
            mImageView.setX(x - (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2);
            mImageView.setY(y - OBJCECT_PENDING_SIZE);
        } else {
            mImageView.setX(x);
            mImageView.setY(y);
        }
    }

    /**
     * An optional first argument moves mCurrentPosition. With maps present, the title and buttons
     * show the selected map, whose name falls back to a default when empty. With none, the manager
     * shows its empty state and the main button offers a new map.
     */
    private void updateView(Integer... values) {
        if (null != values && values.length > 0) {
            mCurrentPosition = values[0];
        }
        LogUtils.i("Robot/ActHome", "updateView mMapList : " + AppCache.mMemoryMapList);
        if (null != AppCache.mMemoryMapList && !AppCache.mMemoryMapList.isEmpty()) {
            mMapTitleLayout.setVisibility(View.VISIBLE);
            mMapNoneLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.VISIBLE);
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);
            mMapLineImage.setVisibility(View.VISIBLE);
            if (null != AppCache.mMemoryMapList && AppCache.mMemoryMapList.size() > 0) {
                if (mCurrentPosition < AppCache.mMemoryMapList.size()) {
                    mMapName = AppCache.mMemoryMapList.get(mCurrentPosition).getMapName();
                }

                if (TextUtils.isEmpty(mMapName)) {
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }

            updatePointLayout();
        } else {
            mMapNoneLayout.setVisibility(View.VISIBLE);
            mMapTitleLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.GONE);
            mMapCompleteButton.setText(R.string.home_new_map);
            mMapLineImage.setVisibility(View.GONE);
        }
    }

    /**
     * Safe to call when no timer runs. Both references are nulled so getGlobalMapData can build
     * new ones.
     */
    public void cancelGetMapTimer() {
        if (mGetMapTimer != null) {
            mGetMapTimer.cancel();
            mGetMapTimer = null;
            mTimeCount = 0;
        }
        if (mTask != null) {
            mTask = null;
        }
    }

    /**
     * Posted to the UI thread, and skipped while the activity is finishing.
     */
    protected void dismissCleanPlanDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mCleanPlanDialog && !isFinishing()) {
                    mCleanPlanDialog.dismiss();
                }
                mPlanImage.setImageResource(R.drawable.home_map_gray);
            }
        });
    }

    protected void dismissMoreDialog() {
        if (null != mCleanModeDialog && !isFinishing()) {
            mCleanModeDialog.dismiss();
        }
        mMoreImage.setImageResource(R.drawable.home_more);
    }

    /**
     * Maps the system language code to the device's language number, for example "de" gives 4. Any
     * code not listed falls back to 2, the same as "en".
     */
    public int getAppLanguage(){
        String language = Locale.getDefault().getLanguage();

        LogUtils.d("Robot/ActHome", "TTT_language=" + language );

        if(language.equals("en")){
            return 2;
        }else if(language.equals("es")){
            return 3;
        }else if(language.equals("de")){
            return 4;
        }else if(language.equals("fr")){
            return 5;
        }else if(language.equals("pl")){
            return 6;
        }else if(language.equals("it")){
            return 7;
        }else if(language.equals("ru")){
            return 8;
        }else if(language.equals("tw")){
            return 9;
        }else if(language.equals("th")){
            return 10;
        }else if(language.equals("ko")){
            return 11;
        }else if(language.equals("r")){
            return 12;
        }else if(language.equals("pt")){
            return 13;
        }else if(language.equals("gd")){
            return 14;
        }else if(language.equals("cs")){
            return 15;
        }else if(language.equals("sk")){
            return 16;
        }else if(language.equals("hu")){
            return 17;
        }else if(language.equals("ja")){
            return 18;
        }
        return 2;
    }

    /**
     * Replaces any running poll with one that asks for the map now and then every 5 s. The poll
     * ends when cancelGetMapTimer runs, which every arriving map pack triggers. For example, a
     * request with no reply repeats at 0, 5 and 10 s.
     */
    public void getGlobalMapData(int mapType) {
        cancelGetMapTimer();
        if (mGetMapTimer == null) {
            mGetMapTimer = new Timer();
        }
        if (mTask == null) {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtils.i("Robot/ActHome", "getGlobalMapData -> mapType : " + mapType);
                    getGlobalMapDataJava(mapType);
                }
            };
            mGetMapTimer.schedule(mTask, 0, 5000);
        }
    }

    /**
     * Binds every view the other methods use. The AI-object button shows only for deviceType 21.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home);
        mBackImage = findViewById(R.id.title_back);//标题栏返回键
        mSettingImage = findViewById(R.id.home_setting_image);

        mMapTextLayout = findViewById(R.id.home_map_text_layout);
        mMapText = findViewById(R.id.home_map_text);
        mStatusText = findViewById(R.id.home_title_text);  //中间位置显示字

        mHomeMapLayoutHide = findViewById(R.id.home_map_hide);
        mHomeMapLayout = findViewById(R.id.home_map);

        mNoMapLayout = findViewById(R.id.home_layout_no_map); //没有地图显示
        mCleanTimeText = findViewById(R.id.home_tv_time);  //清扫时间
        mBatteryText = findViewById(R.id.home_battery_text);   //电池电量
        mCleanAreaText = findViewById(R.id.home_area_num_text); //清扫面积

        mRechargeLayout = findViewById(R.id.home_charge_layout);
        mPlanLayout = findViewById(R.id.home_plan_layout);
        mCleanLayout = findViewById(R.id.home_clean_layout);
        mPowerModeLayout = findViewById(R.id.home_power_mode_layout);
        mMoreLayout = findViewById(R.id.home_more_layout);

        mRechargeImage = findViewById(R.id.home_charge_image);//回充
        mPlanImage = findViewById(R.id.home_plan_image);
        mCleanImage = findViewById(R.id.home_clean_image);
        mPowerModeImage = findViewById(R.id.home_power_mode_image);
        mMoreImage = findViewById(R.id.home_more_image);

        mRechargeText = findViewById(R.id.home_charge_text);
        mPlanText = findViewById(R.id.home_plan_text);
        mCleanText = findViewById(R.id.home_clean_text);
        mPowerModeText = findViewById(R.id.home_power_mode_text);
        mMoreText = findViewById(R.id.home_more_text);

        mNewVersionImage = findViewById(R.id.home_new_version);

        mHomeWarnLayout = findViewById(R.id.home_warn_layout);
        mHomeWarnImage = findViewById(R.id.home_img_warn);//没有地图小图标
        mHomeWarnText = findViewById(R.id.home_tv_warn_tip);//没有地图蓝色文字
        mHomeWarnButton = findViewById(R.id.home_warn_button);//没有地图立即添加按钮

        mRightControlLayout = findViewById(R.id.home_right_control_layout);//右侧Control
        mAreaLayout = findViewById(R.id.home_area_layout);
        mSpotLayout = findViewById(R.id.home_spot_layout);
        mWallLayout = findViewById(R.id.home_wall_layout);
        mAreaEditLayout = findViewById(R.id.home_area_edit_layout);
        mAreaImage = findViewById(R.id.home_area_image);
        mSpotImage = findViewById(R.id.home_spot_image);
        mWallImage = findViewById(R.id.home_wall_image);
        mAreaEditImage = findViewById(R.id.home_area_edit_image);

        mLocationImage = findViewById(R.id.home_map_location_image);//定位 右侧

        mCaptureImage = findViewById(R.id.home_iv_capture);

        mControlLayout = findViewById(R.id.home_control_layout);

        mEditLayout = findViewById(R.id.home_edit_layout); //选区编辑 下方 区域更新是否区域及 房间名

        mSaveLayout = findViewById(R.id.home_save_layout); //底部保存

        mAddLayout = findViewById(R.id.home_add_layout);
        mAddImage = findViewById(R.id.home_add_image);

        mErrorLayout = findViewById(R.id.home_error_layout); //长按提示base
        mErrorTitleText = findViewById(R.id.home_error_title_text); //长按提示标题
        mErrorSummeryText = findViewById(R.id.home_error_summery_text); //长按提示摘要
        mErrorNextImage = findViewById(R.id.home_error_next_image);  //长按提示右上角 下一页

        mNotificationTipLayout = findViewById(R.id.home_rl_object_notification);
        mNotificationTip = findViewById(R.id.home_tv_notification_tip);
        mNotificationSee = findViewById(R.id.home_tv_notification_see);

        mAiObjectImageView = findViewById(R.id.home_ai_object_show);

        setScrollText(mHomeWarnText);
        setScrollText(mHomeWarnButton);
        if (AppCache.deviceType != 21) {
            mAiObjectImageView.setVisibility(View.GONE);
        }

        mPlanLayout.setVisibility(View.VISIBLE);

        //首页下面的 地图模式
        mAreaLayout.setVisibility(View.VISIBLE);

        // RobotMapApi.DEFAULT_VALUE is static, so this choice also applies to later memory map requests
        // such as the one in onActivityResult.
        if (AppCache.deviceType != 21) {
            RobotMapApi.DEFAULT_VALUE = 1;
        }
    }

    /**
     * Request code 2 is the plan editor opened by the three-argument startCleanPlanActivity;
     * returning from it reloads every memory map.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //重新获取记忆地图
        if (requestCode == 2) {
            LogUtils.i("Robot/ActHome", "onActivityResult: onMemoryMapList ");
            mRobotMapApi.clearMemoryMaps();
            Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.DEFAULT_VALUE,AppCache.did);
        }
    }

    /**
     * 按下物理返回键
     */
    @Override
    public void onBackPressed() {
        LogUtils.i("Robot/ActHome", "onBackPressed -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : "+ mCurrentWorkStatus);
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }
        switch (mCurrentMode) {
            case CLEAN_MODE_SCRUBBING:
            case CLEAN_MODE_EDGE:
            case CLEAN_MODE_SPOT:
            case CLEAN_MODE_ROOM:
            case CLEAN_MODE_SPIRAL:
            case CLEAN_MODE_SCRUBBING_ROOM:
            case CLEAN_MODE_EDGE_ROOM:
                showExitModeTipDialog();
                break;
            case CLEAN_MODE_AREA:
                isAreaEdit = false;
                mAreaEditMode = false;
                if ((mCurrentWorkStatus == 35)
                        || (mCurrentWorkStatus == 31)) {//编辑中做了清扫操作，就进入选区编辑
                    if ((mRightControlLayout.getVisibility() == View.VISIBLE) && (mAreaEditLayout.getVisibility() == View.VISIBLE)) {
                        showExitModeTipDialog();
                    } else if (mRobotMapApi.isEditing()) {
                        showSaveTipDialog();
                    } else {
                        showAreaWidget();
                        if (mIsAutoStart) {
                            startClean(this);
                        }
                    }
                } else {
                    showExitModeTipDialog();
                }
                break;
            case CLEAN_MODE_WALL:
                if (mRobotMapApi.isEditing()) {
                    showSaveTipDialog();
                } else {
                    onBackPressedWall();
                }
                break;
            default:
                EventBus.getDefault().post(new MessageEvent("{event=ScRobotSDK_EXIT, info=\"\"}"));
                super.onBackPressed();
                break;
        }
    }


    /**
     * Any pack stops map polling, even one for another device, which is then ignored. Only
     * completed transfers are queued: location as 4017, the map as 4016 (skipped while rooms are
     * picked) and all plans as 4022. The last argument is 1 for protobuf data and 0 otherwise.
     */
    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        LogUtils.i("Robot/ActHome", "onBinaryData: --->>" + binaryBean.toString());

        cancelGetMapTimer();
        LogUtils.i("Robot/ActHome", "onBinaryData: --->>"+binaryBean.getDeviceID()+" , "+AppCache.did );
        if(binaryBean.getDeviceID()!=AppCache.did)
            return ;

        mRobotMapApi.enabled = false;
        BinaryDataType[] binaryDataType = binaryBean.getBinaryDataTypes();
        switch (binaryDataType[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                LogUtils.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息 isProtoBuf： " + AppCache.isProtoBuf);
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {//数据传输完成
                    if (AppCache.isProtoBuf) {
                        mRobotMapApi.queueMessage(4017, binaryBean.getBinaryData(), 1);
                    } else {
                        mRobotMapApi.queueMessage(4017, binaryBean.getBinaryData(), 0);
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA:
                LogUtils.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                cancelGetMapTimer();
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {//数据传输完成
                    LogUtils.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成(地图数据)");
                    LogUtils.v("mapdebug", "onBinaryData:AppCache.devsn ---------->" + AppCache.devsn);

                    if (isSelectRoom) {
                        return;
                    }
                    if (AppCache.isProtoBuf) {
                        mRobotMapApi.queueMessage(4016, binaryBean.getBinaryData(), 1);
                    } else {
                        mRobotMapApi.queueMessage(4016, binaryBean.getBinaryData(), 0);
                    }
                    // Receiving a map counts as a fresh map for the 5 s throttle in refreshStatus.
                    mRecTime = System.currentTimeMillis();
                    if (isFirstLoadMap) {
                        isFirstLoadMap = false;
                        mHandler.postDelayed(() -> mRobotMapApi.releaseResources(), 1000);
                    }

                    if (mGoMapEdit) {
                        mGoMapEdit = false;
                        dismissLoadingDialog();
                        CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, plan, binaryBean.getBinaryData());
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                LogUtils.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {//数据传输完成
                    cancelGetMapTimer();

                    LogUtils.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成(拉取所有)");
                    if (AppCache.isProtoBuf) {
                        mRobotMapApi.queueMessage(4022, binaryBean.getBinaryData(), 1);
                    } else {
                        mRobotMapApi.queueMessage(4022, binaryBean.getBinaryData(), 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes every click to its handler. The settings screen is blocked in map event mode 1. The
     * location button sends device-control code 3 behind a loading dialog. The AI button asks for
     * the opposite of the current mAiEnable.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) { //返回
            onBackPressed();
        } else if (id == R.id.home_setting_image) {//设置按钮
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入设置"));
            if (mRobotMapApi.getEventMode() == 1) {
                return;
            }
            Intent intent = new Intent(this, ActivityDeviceSetting.class);
            intent.putExtra("isWorking", isRobotWorking());
            startActivity(intent);
        } else if (id == R.id.home_power_mode_layout) {//风力
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风力按钮"));
            showPowerModeDialog();
        } else if (id == R.id.home_more_layout) {//更多
            showMoreDialog();
        } else if (id == R.id.home_charge_layout) {//回充
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击回充"));
            showBackChargeDialog();
        } else if (id == R.id.home_clean_layout) {//清扫按钮
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击清扫按钮"));
            clickCleanButton();
        } else if (id == R.id.home_area_image) {//选区清扫
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击选区清扫"));
            clickRoomSelectButton();
        } else if (id == R.id.home_area_edit_image) { //区域编辑清扫
            clickAreaCleanButton();
        } else if (id == R.id.home_spot_image) {//定点
            clickSpotCleanButton();
        } else if (id == R.id.home_wall_image) {//墙边
            clickWallCleanButton();
        } else if (id == R.id.home_save_layout) {//点击保存
            saveAreaMapJava();
        } else if (id == R.id.home_add_layout) {
            clickAddAreaButton();
        } else if (id == R.id.home_warn_button) { //没有地图立即添加
            clickWarnButton();
        } else if (id == R.id.home_map_location_image) {//地图的定位
            mRobotMapApi.releaseResources();
            showTimeOutLoadingDialog();
            Robot.getMasterRequest().setDeviceCtrl(AppCache.did,3);
        } else if (id == R.id.home_error_layout) { //弹出遮罩层
            startErrorActivity();
        } else if (id == R.id.home_plan_layout) { //地图管理
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击地图管理"));
            showTelleZoDialog(); //弹出地图管理框
        } else if (id == R.id.map_manage_drop_layout) {//灰色地方就关闭
            dismissLoadingDialog();
            dismissTelleZoDialog();
        } else if (id == R.id.home_map_text_layout) { //展开更多地图
            showMoreMapDialog();
        } else if (id == R.id.map_manage_add_image) {//添加地图
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击添加记忆地图"));
            clickTelleZoAddImage();
        } else if (id == R.id.map_manage_delete_image) {//删除地图
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击删除记忆地图"));
            clickTelleZoDeleteImage();
        } else if (id == R.id.map_manage_edit_button) { //编辑地图
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击编辑记忆地图"));
            mCrlType = 0;
            clickTelleZoEdit();
        } else if (id == R.id.map_manage_enable_button) {//启用地图
            mCrlType = 0;
            clickTelleZoEnable();
        } else if (id == R.id.home_tv_notification_see) { //点击查看
            mNotificationTipLayout.setVisibility(View.GONE);
            if(mAiObjectInfo!=null){
                LogUtils.i("Robot/ActHome", "onClick:mAiObjectInfo  "+mAiObjectInfo);
                startAiObjectFoundFragment(mAiObjectInfo);
            }
        } else if (id == R.id.home_ai_object_show) {
            if(mAiEnable==1){
                showTimeOutLoadingDialog();
                Robot.getMasterRequest().setAiState(0, AppCache.did);
            }else{
                showTimeOutLoadingDialog();
                Robot.getMasterRequest().setAiState(1,AppCache.did);
            }
        }
    }

    @Override
    public void onConnected() {
        LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->onConnected");
    }

    /**
     * MapInfo list from the last onUpdateMapList. parseRecordInfo and the delete replies change it
     * in place.
     */
    private List<CleanPlanInfo.MapInfo> mMapList = null;

    /**
     * Writes the current map bytes to the "globalMap" cache on an io thread when there are any,
     * and stops the TCP link.
     */
    @Override
    public void onStop() {
        super.onStop();
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> e) throws Exception {
                byte[] globalMap = mRobotMapApi.getMapBytes();
                if (globalMap != null && globalMap.length > 0) {
                    SerializUtil.serializ(globalMap, mContext, "globalMap");
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        if(tcpController != null){
            tcpController.stop();
        }
    }

    /**
     * Plan 1 is left out of the list because the "All" text stands for it; that text is
     * highlighted when mode is 1.
     */
    @Override
    public void onUpdateCleanPlanList(int mode, List<CleanPlanInfo.RoomCleanPlan> plans) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> roomCleanPlans = new ArrayList<>();
                for (CleanPlanInfo.RoomCleanPlan roomCleanPlan : plans) {
                    if (roomCleanPlan.getRoomCleanPlanId() != 1) {
                        roomCleanPlans.add(roomCleanPlan);
                    }
                }
                if (mAllCleanPlanText != null) {
                    if (mode == 1) {
                        mAllCleanPlanText.setTextColor(getResources().getColor(R.color.text_theme));
                    } else {
                        mAllCleanPlanText.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }

                mCleanPlanListAdapter.setPlans(roomCleanPlans, mode);
                mCleanPlanListAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * The title takes the name of the map whose head id is current, or the default name when the
     * list is empty. Both adapters refresh.
     */
    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> maps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mMapList = maps;
                int headId = mRobotMapApi.getMapHeadId();

                if (maps != null && maps.size() > 0) {
                    for (CleanPlanInfo.MapInfo mapInfo : maps) {
                        if (mapInfo.getMapHeadId() == headId) {
                            mMapText.setText(mapInfo.getMapName());
                        }
                    }
                } else {
                    mMapText.setText(getString(R.string.home_map_name));
                }
                mMapListAdapter.setMapInfos(maps, headId);
                mMapListAdapter.notifyDataSetChanged();
                mMapPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void setListeners() {
        mBackImage.setOnClickListener(this);
        mSettingImage.setOnClickListener(this);
        mMapTextLayout.setOnClickListener(this);
        mRechargeLayout.setOnClickListener(this);
        mPowerModeLayout.setOnClickListener(this);
        mPlanLayout.setOnClickListener(this);
        mCleanLayout.setOnClickListener(this);
        mMoreLayout.setOnClickListener(this);
        mSaveLayout.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);
        mAreaImage.setOnClickListener(this);
        mSpotImage.setOnClickListener(this);
        mWallImage.setOnClickListener(this);
        mAreaEditImage.setOnClickListener(this);
        mLocationImage.setOnClickListener(this);
        mHomeWarnButton.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
        mNotificationSee.setOnClickListener(this);
        mAiObjectImageView.setOnClickListener(this);
    }

    @Override
    public void clickRoomRect(int[] cleanPlanResId, byte roomId, int cleanPlanId) {
    }

    @Override
    public void onRoomEnableNotInfo() {
    }

    /**
     * Adding a room that is already there, or removing one that is absent, leaves the set
     * unchanged.
     */
    @Override
    public void setSelect(byte roomId, boolean isSelected) {
        if (isSelected) {
            mSelectRoomSet.add(roomId);
        } else {
            mSelectRoomSet.remove(roomId);
        }
        LogUtils.e(TAG, "setSelect:   " + mSelectRoomSet);
    }

    private void setQuietHours(){
    }

    public void setModeStatus(int cleanStatus) {
    }

    /**
     * Sends stop (action 0) for the current mode. Spot sends the 1100, 1100 "no point" target.
     * Room modes fall to the default auto stop.
     */
    public void stopClean(Context activity) {
        LogUtils.i(TAG, "stopClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> temp = DeviceCommandDispatcher.getInstance().resetParams();
        temp.add("" + AppCache.did);
        temp.add("0");
        switch (mCurrentMode) {
            case CLEAN_MODE_AREA:
                setCleanModeJava(6, 0);
                break;
            case CLEAN_MODE_SPIRAL:
                setCleanModeJava(5, 0);
                break;
            case CLEAN_MODE_SCRUBBING:
                setCleanModeJava(2, 0);
                break;
            case CLEAN_MODE_SPOT:
                temp.add("1100");
                temp.add("1100");
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 0, 1100f, 1100f);
                break;
            case CLEAN_MODE_EDGE:
                setCleanModeJava(1, 0);
                break;
            case CLEAN_MODE_AUTO:
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

    /**
     * 根据工作状态更新显示模式
     */
    private void setAreaInfoResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    LogUtils.e(TAG, "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                    if (mCurrentMode != CLEAN_MODE_ROOM && mCurrentMode != CLEAN_MODE_SCRUBBING_ROOM && mCurrentMode != CLEAN_MODE_EDGE_ROOM) {
                        if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                            mCurrentMode = CLEAN_MODE_EDGE;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9) {
                            mCurrentMode = CLEAN_MODE_SPOT;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31) {
                            mCurrentMode = CLEAN_MODE_AREA;
                            mAreaEditMode = false;
                            showAreaWidget();
                        } else if (mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37) {
                            mCurrentMode = CLEAN_MODE_SCRUBBING;
                            showWallWidget();
                        } else {
                            mCurrentMode = CLEAN_MODE_AUTO;
                            showAllWidget();
                        }
                    }
                    mRobotMapApi.setCleanMode(mCurrentMode, false);

                    if (mIsAutoStart) {
                        startClean(mContext);
                    }

                }
            }
        });
    }
    /**
     * Forwards with the default password.
     */
    public static void intentToMapView(Context activity, String account, String sn, String deviceId, int server, int deviceType) {
        intentToMapView(activity, account, sn, deviceId, server, deviceType, "123456");
    }

    /**
     * Needs a non-empty account and sn. Device types 41 and 45 open ActivityHomeS1 instead.
     * AppCache.deviceType is set before the start, so initCleanMode and initViews already see it.
     */
    public static void intentToMapView(Context activity, String account, String sn, String deviceId, int server,
                                       int deviceType, String password) {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(sn)) {

            Robot.getInstance().initServer(server);

            try {
                Intent intent ;
                if (deviceType != 45 && deviceType != 41) {
                    intent = new Intent(activity, ActivityHome.class);
                } else {
                    intent = new Intent(activity, ActivityHomeS1.class);
                }
                intent.putExtra("user", account);
                intent.putExtra("password", password);
                intent.putExtra("sn", sn);
                intent.putExtra("deviceID", deviceId);
                intent.putExtra("deviceType", deviceType);
                AppCache.deviceType = deviceType;
                activity.startActivity(intent);
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, "版本号格式错误（请参考v4.0）");
            }
        } else {
            LogUtils.e(TAG, "参数不能为空");
        }
    }

    /**
     * Only ever shows the wall button, and only outside self-check and relocalization.
     */
    private void setWallVisibility() {
        if (!mSelfCheckMode && !mReLocalitionMode) {
            mWallLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * One dot per memory map, the selected one drawn differently, then the pager moves to
     * mCurrentPosition. Each dot's margins come from the layout params passed to addView.
     */
    public void updatePointLayout() {
        mMapPointLayout.removeAllViews();
        int mMapSize = AppCache.mMemoryMapList.size();
        for (int i = 0; i < mMapSize; i++) {
            ImageView imageView = new ImageView(this);
            int dotSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int dotMargin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams layoutParams;
            if (i == mCurrentPosition) {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));
                imageView.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));
                imageView.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            layoutParams.leftMargin = dotMargin;
            layoutParams.rightMargin = dotMargin;
            mMapPointLayout.addView(imageView, layoutParams);
        }
        mMapViewPager.setCurrentItem(mCurrentPosition);
    }

    /**
     * The text and clickability of the charge button per status. Case 4 resolves to 3 while
     * charging (mChargeStatus 1) and to 0 otherwise.
     */
    private void setChargeButton(int chargeStatus) {
        switch (chargeStatus) {
            case 0:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 1:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 2:
                mRechargeImage.setImageResource(R.drawable.home_stop);
                mRechargeText.setText(getString(R.string.home_status_pause));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 3:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(false);
                mRechargeImage.setAlpha(0.5f);
                mRechargeText.setAlpha(0.5f);
                break;
            case 4:
                if (mChargeStatus == 1) {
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
     * Passes the map bytes from the caller's pack and waits for result code 2, so onActivityResult
     * reloads the memory maps.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan plan, byte[] pointMap) {
        LogUtils.i(TAG, "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", pointMap);
        startActivityForResult(intent, 2);
    }

    /**
     * Moves a drawn object to the reported position with the same offsets as
     * updateImageViewPosition(ImageView, …). An id that is not drawn is ignored.
     */
    private void updateImageViewPosition(AIObjectBean b){
        if(mAiObjectList == null || b == null){
            return;
        }
        for(int i = 0; i < mAiObjectList.size();i++){
            AIObjectBean bean = mAiObjectList.get(i);
            if(bean.getId() == b.getId()){
                bean.setX(b.getX());
                bean.setY(b.getY());
                bean.getImageView().setX(b.getX());
                bean.getImageView().setY(b.getY());
                bean.getMarkerView().setX(b.getX()-(OBJCECT_PENDING_SIZE-OBJCECT_SIZE)/2);
                bean.getMarkerView().setY(b.getY()-OBJCECT_PENDING_SIZE);
                return;
            }
        }
    }
}
