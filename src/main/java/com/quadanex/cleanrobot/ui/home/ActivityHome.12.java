package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.glview.GlobalView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import app.mapapi.RobotMapApi;

/**
 * Home screen that shows the live map and cleaning controls. It receives map and position packets
 * via onBinaryData and forwards completed ones to RobotMapApi. The behaviour of the back key and
 * of the map packets depends on mCurrentMode, mCurrentWorkStatus and the edit flags kept below.
 */
public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback,
        RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener,GlobalView.AiObjectListener {

    private ImageView mBackImage;//标题栏返回键
    private ImageView mAddImage;

    private TextView mStatusText;//标题栏中间显示清扫状态
    private TextView mMapText;//当前地图名称
    private RelativeLayout mMapTextLayout;
    private TextView mCleanTimeText;  //清扫时间
    private TextView mBatteryText;   //电池电量
    private TextView mCleanAreaText; //清扫面积

    private FrameLayout mHomeMapLayout; //地图容器
    private FrameLayout mHomeMapLayoutHide; //地图触摸事件
    private RelativeLayout mNoMapLayout; //没有地图显示

    private LinearLayout mPlanLayout; //计划清扫
    private LinearLayout mMoreLayout;

    private ImageView mLocationImage;  //地图定位按钮

    //长按提示
    private RelativeLayout mErrorLayout; //长按提示base
    private TextView mErrorTitleText; //长按提示标题
    private TextView mErrorSummeryText;  //长按提示摘要
    private ImageView mErrorNextImage;  //长按提示右上角 下一页

    private TextView mHomeWarnText; //没有地图蓝色文字
    private RelativeLayout mHomeWarnLayout; //没有地图区域
    private ImageView mHomeWarnImage;
    private Button mHomeWarnButton; //没有地图立即添加按钮

    private LinearLayout mControlLayout;   //所有底部控制，回充 定点 墙边   专区  编辑完成

    private LinearLayout mRechargeLayout; //回充
    private LinearLayout mCleanLayout;  //清扫
    private LinearLayout mPowerModeLayout; //风力
    private LinearLayout mSaveLayout;  //地图编辑保存

    private ImageView mRechargeImage;
    private ImageView mPlanImage;
    private ImageView mSettingImage;
    private ImageView mCleanImage;
    private ImageView mPowerModeImage;
    private ImageView mCaptureImage;
    private ImageView mMoreImage;

    private TextView mRechargeText;
    private TextView mPlanText;
    private TextView mCleanText;
    private TextView mPowerModeText;
    private TextView mMoreText;

    private LinearLayout mEditLayout;  //地图编辑区

    private ImageView mNewVersionImage; //设置区红色加号

    private RelativeLayout mAreaLayout; //区域选择
    private RelativeLayout mSpotLayout;  //定点清扫
    private RelativeLayout mWallLayout;  //墙边清扫
    private RelativeLayout mAreaEditLayout;  //区域编辑
    private ImageView mAreaImage;
    private ImageView mSpotImage;
    private ImageView mWallImage;
    private ImageView mAreaEditImage;

    private LinearLayout mRightControlLayout;   //地图控制中的控件区域
    private LinearLayout mAddLayout;   //添加左侧Button

    private Timer mGetMapTimer;
    private boolean isFirstLoadMap;

    private TimerTask mTask;

    private int mCurrentWorkStatus;
    private int mCurrentMode;
    private boolean isSelectRoom;
    private boolean isAreaEdit;
    private RobotMapApi mRobotMapApi;
    private final WeakHandler mHandler;

    private boolean mGoMapEdit;
    private boolean mIsAutoStart;
    private boolean mAreaEditMode;
    private String mMapName; //加载地图名称

    private RelativeLayout mNotificationTipLayout;
    private TextView mNotificationTip;
    private TextView mNotificationSee;
    private AiObjectInfo mAiObjectInfo;
    private ImageView mAiObjectImageView;
    private int mAiEnable;

    int mCrlType;
    private long mRecTime;

    /**
     * Maps only the language part of the default locale, so region or script is ignored. Any
     * language not listed, including an empty one, falls back to 2, the same code as "en".
     */
    public int getAppLanguage(){
        String language = Locale.getDefault().getLanguage();

        LogUtils.d("Robot/ActHome", "TTT_language=" + language );

        // Comparisons are exact and case-sensitive, so a code must match what Locale.getLanguage()
        // returns for it to select anything but the fallback.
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
     * Polls the map by calling getGlobalMapDataJava on a background timer thread. The first call
     * runs at once and the rest follow every 5000 ms, for example at 0 s, 5 s and 10 s, until
     * cancelGetMapTimer stops it.
     */
    public void getGlobalMapData(int mapType) {
        cancelGetMapTimer();
        if (mGetMapTimer == null) {
            mGetMapTimer = new Timer();
        }
        // A task is scheduled only when none is held, so the same Timer never gets a second
        // polling task from this method.
        if (mTask == null) {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    // mapType is captured by the task, so every repeat polls the type given on the
                    // first call.
                    LogUtils.i("Robot/ActHome", "getGlobalMapData -> mapType : " + mapType);
                    getGlobalMapDataJava(mapType);
                }
            };
            mGetMapTimer.schedule(mTask, 0, 5000);
        }
    }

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
        // The AI object toggle stays visible only for deviceType 21.
        if (AppCache.deviceType != 21) {
            mAiObjectImageView.setVisibility(View.GONE);
        }

        mPlanLayout.setVisibility(View.VISIBLE);

        //首页下面的 地图模式
        mAreaLayout.setVisibility(View.VISIBLE);

        // RobotMapApi.mapType is static, so this choice also applies to later memory map requests
        // such as the one in onActivityResult.
        if (AppCache.deviceType != 21) {
            RobotMapApi.mapType = 1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //重新获取记忆地图
        if (requestCode == 2) {
            LogUtils.i("Robot/ActHome", "onActivityResult: onMemoryMapList ");
            // The local memory map list is emptied before the device is asked again for all maps
            // of the current mapType.
            mRobotMapApi.clearMemoryMaps();
            Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.mapType,AppCache.did);
        }
    }

    /**
     * 按下物理返回键
     */
    @Override
    public void onBackPressed() {
        LogUtils.i("Robot/ActHome", "onBackPressed -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : "+ mCurrentWorkStatus);
        // While the map is in event mode 1 the back key does nothing. The same check blocks the
        // settings button.
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }
        switch (mCurrentMode) {
            case 1:
            case 2:
            case 3:
            case 10:
            case 15:
            case 16:
            case 17:
                showExitModeTipDialog();
                break;
            case 4:
                // Area edit flags are cleared before the branch below, so every path out of mode 4
                // leaves them false, even when a dialog is only shown.
                isAreaEdit = false;
                mAreaEditMode = false;
                // Only work status 35 or 31 can return to the area widget or restart cleaning with
                // mIsAutoStart. Any other status just asks to leave the mode.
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
            case 13:
                if (mRobotMapApi.isEditing()) {
                    showSaveTipDialog();
                } else {
                    onBackPressedWall();
                }
                break;
            default:
                // The SDK exit event is posted before the activity is finished. Only the default
                // mode reaches this, so any mode listed above never finishes here.
                EventBus.getDefault().post(new MessageEvent("{event=ScRobotSDK_EXIT, info=\"\"}"));
                super.onBackPressed();
                break;
        }
    }


    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        LogUtils.i("Robot/ActHome", "onBinaryData: --->>" + binaryBean.toString());

        // Polling stops on any incoming packet, before the device check, so a packet from another
        // device also ends it.
        cancelGetMapTimer();
        LogUtils.i("Robot/ActHome", "onBinaryData: --->>"+binaryBean.getDeviceID()+" , "+AppCache.did );
        // Packets whose device ID differs from the current device are dropped after polling has
        // already stopped.
        if(binaryBean.getDeviceID()!=AppCache.did)
            return ;

        // Cleared for every packet of the current device, whatever its type.
        mRobotMapApi.enabled = false;
        // Index 0 holds the packet type and index 1 the transfer state, so the array must hold at
        // least two entries for the handled types. Only completed transfers are forwarded.
        BinaryDataType[] binaryDataType = binaryBean.getBinaryDataTypes();
        switch (binaryDataType[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                LogUtils.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息 isProtoBuf： " + AppCache.isProtoBuf);
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {//数据传输完成
                    if (AppCache.isProtoBuf) {
                        // The last argument tells RobotMapApi the payload format: 1 for protobuf,
                        // 0 otherwise. The same rule applies to events 4016 and 4022.
                        mRobotMapApi.dispatchEvent(4017, binaryBean.getBinaryData(), 1);
                    } else {
                        mRobotMapApi.dispatchEvent(4017, binaryBean.getBinaryData(), 0);
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA:
                LogUtils.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                cancelGetMapTimer();
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {//数据传输完成
                    LogUtils.i("Robot/ActHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成(地图数据)");
                    LogUtils.v("mapdebug", "onBinaryData:AppCache.devsn ---------->" + AppCache.devsn);

                    // During room selection a finished map is dropped and the whole method
                    // returns. mRecTime is not updated and a pending mGoMapEdit waits for a later
                    // map.
                    if (isSelectRoom) {
                        return;
                    }
                    if (AppCache.isProtoBuf) {
                        mRobotMapApi.dispatchEvent(4016, binaryBean.getBinaryData(), 1);
                    } else {
                        mRobotMapApi.dispatchEvent(4016, binaryBean.getBinaryData(), 0);
                    }
                    mRecTime = System.currentTimeMillis();
                    // Only the first finished map after isFirstLoadMap is set schedules
                    // releaseResources, 1000 ms later on the handler.
                    if (isFirstLoadMap) {
                        isFirstLoadMap = false;
                        mHandler.postDelayed(() -> mRobotMapApi.releaseResources(), 1000);
                    }

                    // One-shot flag, cleared before the plan screen opens so a later map packet
                    // cannot open it again. The raw map bytes of this packet go with it.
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
                        mRobotMapApi.dispatchEvent(4022, binaryBean.getBinaryData(), 1);
                    } else {
                        mRobotMapApi.dispatchEvent(4022, binaryBean.getBinaryData(), 0);
                    }
                }
                break;
            default:
                break;
        }
    }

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
            // Resources are released and a timeout loading dialog is shown before control 3 is
            // sent, so the screen waits for the device's reply.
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
            // mCrlType is reset to 0 before both the edit and the enable actions.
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
            // Sends the opposite of the current state. Any mAiEnable other than 1 is treated as
            // off and sends 1.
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
}
