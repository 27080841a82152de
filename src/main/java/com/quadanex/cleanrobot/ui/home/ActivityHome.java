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

public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {

    private static final String TAG = "Robot/ActHome";
    /**
     * Milliseconds: 15 * 1000 = 15000.
     */
    private static final int GET_MAP_TIME_OUT = 15 * 1000;// 获取地图超时，15s
    /**
     * Milliseconds: 10 * 1000 = 10000.
     */
    private static final int TIME_OUT = 10 * 1000;// 连接超时，10s

    /**
     * Message ids share one handler, so each must be distinct. This includes MSG_LOCK_DEVICE_Lock
     * (15), MSG_GET_DEVICE_LIST (118) and SET_DEVICE_VOICE_TYPE (21).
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
     * The values are not contiguous (6, 7, 12 and 14 are absent), so they cannot serve as list
     * indexes.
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
    private static final int CLEAN_PREFERENCE_POWER = 1;// 清扫偏好-增强吸力
    private static final int CLEAN_PREFERENCE_TWICE = 2;// 清扫偏好-两次清扫

    private static final int POWER_MODE_CLOSE = 0;// 吸力等级-关闭
    private static final int POWER_MODE_ECO = 1;// 吸力等级-安静
    private static final int POWER_MODE_NORMAL = 2;// 吸力等级-标准
    private static final int POWER_MODE_TURBO = 3;// 吸力等级-强劲
    private static final int WATER_MODE_ONE = 0;// 出水等级-最高
    private static final int WATER_MODE_TWO = 1;// 出水等级-标准
    private static final int WATER_MODE_THREE = 2;// 出水等级-最低

    /**
     * These share values 11 and 12 with CLEAN_MODE_AUTO and 12 with the unused gap, so which set a
     * number belongs to depends on where it is used.
     */
    private static final int RESET_WATER_TRUNK = 11;// 开始 恢复水箱后
    private static final int RESET_DISHCLOTH_DIRTY = 12;// 开始 恢复抹布脏污后

    private static final int SET_MAP_NAME_RENAME = 1;// 更改地图名
    private static final int SET_MAP_NAME_FIRST = 2;// 第一次设置地图名

    private static final int SETTING_SCHEDULE = 6;// 设置 预约
    private static final int SETTING_RECORDS = 7;// 设置 清扫记录

    private static final int MODE_CLEAN_STOP = 0;// 单次清扫-停止
    private static final int MODE_CLEAN_START = 1;// 单次清扫-开始
    private static final int MODE_CLEAN_PAUSE = 2;// 单次清扫-暂停
    private static final int MODE_CLEAN_FAKE_PAUSE = 3;// 单次清扫-临时暂停

    private static final int SET_DEVICE_VOICE_TYPE = 21;// 设置语音包
    private RobotDialogBuilder mFirstCleanDialog;

    private String mMapName;
    private Set<Byte> mSelectRoomSet;
    private int mCurrentMapId;
    private int mSetMapNameType;

    /**
     * Each case that re-arms a delayed message first removes any copy still queued, so only one
     * delayed message of that id is pending at a time.
     */
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Locks the device now, then waits 60 s (60000 ms) before handing over to the
                // faster MSG_LOCK_DEVICE loop.
                case MSG_LOCK_DEVICE_Lock:
                    lockAtDeviceJava(true, AppCache.did);
                    if (ActivityHome.this.mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        ActivityHome.this.mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    // Any MSG_LOCK_DEVICE already queued was removed just above, so from here
                    // exactly one is pending.
                    ActivityHome.this.mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 60000L);
                    break;
                case SET_DEVICE_VOICE_TYPE:
                    Robot.getMasterRequest().getDeviceInfo(AppCache.did);
                    new ArrayList<Integer>().add(AppCache.did);
                    LogUtils.d(TAG, "tttlanguage-->" + getAppLanguage());
                    break;
                // Requests the device list and drops any queued duplicate request. The follow-up
                // scheduled after 3 s is MSG_LOCK_DEVICE, not another list request, so this case
                // runs only once per message sent.
                case MSG_GET_DEVICE_LIST:
                    getDeviceListJava();
                    if (ActivityHome.this.mHandler.hasMessages(MSG_GET_DEVICE_LIST)) {
                        ActivityHome.this.mHandler.removeMessages(MSG_GET_DEVICE_LIST);
                    }
                    ActivityHome.this.mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 3000L);
                    break;
                case MSG_TIME_OUT:
                    LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                    // Removes any other pending timeouts so the loading dialog is dismissed only
                    // once.
                    ActivityHome.this.mHandler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                case MSG_GET_MAP:
                    getGlobalMapData(RobotMapApi.GLOBAL_MAP_TYPE);
                    break;
                case MSG_NOTIFY:
                    LogUtils.i(TAG, "handleMessage : MSG_NOTIFY");
                    ActivityHome.this.mHandler.removeMessages(MSG_NOTIFY);
                    // The pager adapter may not exist yet; in that case the notification is
                    // dropped rather than queued.
                    if (mMapPagerAdapter != null) {
                        mMapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                // message.obj must be a Bitmap; the view is made visible before its first image is
                // set.
                case MSG_UPDATE_IMG:
                    if (mCaptureImage != null) {
                        if (!mCaptureImage.isShown()) {
                            mCaptureImage.setVisibility(View.VISIBLE);
                        }
                        mCaptureImage.setImageBitmap((Bitmap) message.obj);
                    }
                    break;
                // Self-rescheduling loop: sends a lock for AppCache.did every 2 s (2000 ms) until
                // MSG_LOCK_DEVICE is removed from the handler.
                case MSG_LOCK_DEVICE:
                    lockAtDeviceJava(true, AppCache.did);
                    if (ActivityHome.this.mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        ActivityHome.this.mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    ActivityHome.this.mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 2000L);
                    break;
                case MSG_NOTIFICATION:
                    // mNotificationTipLayout must already be bound before this message is sent; it
                    // is used here without a null check.
                    mNotificationTipLayout.setVisibility(View.GONE);
                    break;
                case MSG_CREATE_MEMORY_MAP:
                    // message.obj must be a MemoryMap; it is drawn into the hidden layer, which is
                    // rebuilt before it is shown.
                    initMapImage(mHomeMapLayoutHide, (MemoryMap) message.obj);
                    break;
                case MSG_INIT_DATA:
                    initData();
                    break;
                default:
                    break;
            }
            // Returning false leaves the message unconsumed by this callback.
            return false;
        }
    });

    private List<ModeInfo> mCleanModeList;
    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;
    private Map<Integer, Integer> mModeIndexMap;

    private int mMopType;
    private boolean mReLocalitionMode;// 重定位模式
    private boolean mSelfCheckMode;// 自检模式

    /**
     *
     * 工作模式
     *
     */
    private final int WORK_MODE_DEFAULT = -1;
    /**
     * The numbers are not contiguous; range checks over them would also match unlisted values.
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
     * Both start as CLEAN_MODE_AUTO, so before any switch the previous mode equals the current
     * one.
     */
    private int mCurrentMode = CLEAN_MODE_AUTO;// 当前的工作模式
    private int mPreviousMode = CLEAN_MODE_AUTO;// 上一次的工作模式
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

    private boolean mIsWorking = true;// 清扫、定点、回充时 向上滑动 停止 暂停 充电
    private boolean mClickTelleZo = false;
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

    private TcpController tcpController;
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

    // 所有地图数据
    private List<CleanPlanInfo.MapInfo> mMapList;
    private MapListAdapter mMapListAdapter;
    /**
     * -1 until a map head id is assigned.
     */
    private int mMapHeadId = -1;

    private boolean isFirstLoadMap;
    private boolean isShowErrorTip;

    private TextView mBatteryText;
    private ImageView mNewVersionImage;
    private ImageView mSettingImage;

    /**
     * -1 matches no fault yet, so the first fault code received always differs from it.
     */
    private int mPreFaultCode = -1;

    // 租户名
    String mUser;
    String mPassword = "123456";

    // 地图操作命令
    private int mTimeCount = 0;

    private boolean mTwiceCleanMode;// 两次清扫
    private int mCleanPreference;// 清扫偏好
    /**
     * Starts at CLEAN_PREFERENCE_TWICE (2), not CLEAN_PREFERENCE_POWER.
     */
    private int mPowerPreference = CLEAN_PREFERENCE_TWICE;// 清扫偏好
    private Dialog mCleanModeDialog;
    private Dialog mCleanPlanDialog;
    private Dialog mPowerModeDialog;

    private LinearLayout mPowerModeLayout;
    private TextView mPowerModeText;
    private ImageView mPowerModeImage;
    private LinearLayout mRightControlLayout;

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
    private int mDeviceDid = -1;
    private RobotMapApi mRobotMapApi;
    private NetChangeBroadcast mNetChangeBroadcast;

    private int mPlayTextStatus = PLAY_STATUS_START;
    private int mFaultCode = -1;
    /**
     * Copies the reference held in AppCache.devsn when the activity is constructed; later changes
     * to AppCache.devsn do not show up here.
     */
    private String mLogText = AppCache.devsn;
    private ImageLoader mImageLoader;
    private CleanModeAdapter2 mCleanModeAdapter;
    private CleanPlanAdapter mCleanPlanListAdapter;
    private boolean mVoiceEnabled;
    private int mAiEnable = 0;
    private boolean isForPosition = false;
    int mCrlType = 0;

    private long mRecTime = 0;
    boolean hasLockGetTime = false;

    //判断app展示地图界面时，是否自己拼接不判断申请绘制
    private boolean isRefreshMemoryMap;

    private boolean isSelectRoom = false;

    private List<AIObjectBean> mAiObjectList = new ArrayList<>();

    private int OBJCECT_SIZE = 50;
    private int OBJCECT_PENDING_SIZE = 100;
    private boolean isGoAIView;

    private boolean mAreaEditMode;

    private String mQuietTime;

    private int mQuietStartTime;
    private int mQuietEndTime;
    private int mAreaCleanFlag = -1;
    private boolean mSaveMapFlag;

    private boolean mMapCreateSuccess;
    /**
     * Subscriptions are collected here so they can be disposed together.
     */
    private List<Disposable> disposableList = new ArrayList<>();

    private boolean isOutOfMap;
    private boolean mGoMapEdit;
    private boolean isAreaEdit;
    private boolean isGetMemoryMap;

    private int mRegisterCount = 0;
    private int mResetPasswordCount = 0;

    private int mTime = 3;

    private TimerTask mStopCleanTask;
    private Timer mStopCleanTimer;

    /**
     * Appends x then y as strings to list and returns whether it did. A null list returns false
     * and nothing is added.
     */
    private boolean addNavigationPose(List<String> list) {
        if (list == null) {
            return false;
        }
        // Without a GlobalView, "0","0" is appended and the call still counts as success.
        if (mRobotMapApi.getGlobalView() == null) {
            list.add("0");
            list.add("0");
        } else {
            float[] pose = mRobotMapApi.getSettingNavigationPose();
            // No pose has been set on the map: the user is asked to set a point, false is
            // returned, and list is left unchanged.
            if (pose == null) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                return false;
            }
            LogUtils.i(TAG, "addNavigationPose -> x : " + pose[0] + ", y : " + pose[1]);
            // Float-to-string concatenation, so 1.5f becomes "1.5" and 2f becomes "2.0".
            list.add(pose[0] + "");
            list.add(pose[1] + "");
        }
        return true;
    }

    /**
     * Safe to call repeatedly; after it both fields are null.
     */
    private void cancelStopCleanTimer() {
        if (mStopCleanTimer != null) {
            // A cancelled java.util.Timer cannot schedule again, so it is nulled and a new Timer
            // must be created before the next schedule.
            mStopCleanTimer.cancel();
            mStopCleanTimer = null;
        }
        if (mStopCleanTask != null) {
            // Cancelling the timer has already discarded its scheduled tasks; the task reference
            // is only dropped here.
            mStopCleanTask = null;
        }
    }
}
