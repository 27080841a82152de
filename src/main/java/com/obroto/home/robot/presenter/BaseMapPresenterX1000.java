/*
 * Shared presenter for the robot map screen. On attach it loads the robot's config by product key,
 * creates the coordinate manager, single-thread executor and model, and subscribes to device
 * property events on LiveEventBus. Each event updates mDevicePropertyBean or local fields such as
 * curStatus, batteryStateInfo and errorCode, then usually calls setStatus, which pushes status
 * text, buttons, battery, clean area and time to the view. User commands such as along, point,
 * recharge, P2P, max mode, turn back and voice are gated by curStatus and the config, then sent
 * through setPropertiesWithParams. attachView must run first because it creates the fields the
 * other methods read, and detachView disposes, shuts down the executor and resets the IlifeAli
 * instance.
 */
package com.obroto.home.robot.presenter;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.bean.BatteryStateInfo;
import com.aliyun.iot.aep.sdk.bean.ChargerPointBean;
import com.aliyun.iot.aep.sdk.bean.CleanAreaDataBean;
import com.aliyun.iot.aep.sdk.bean.CleanPartitionDataBean;
import com.aliyun.iot.aep.sdk.bean.OTAInfoBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.base.BasePresenter;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.contract.MapX1000Contract;
import com.obroto.home.robot.model.MapX1000Model;
import com.obroto.home.robot.model.bean.MapCoordinateDataManager;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.TimeUtil;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 项目通用的 presenter
 */
public abstract class BaseMapPresenterX1000 extends BasePresenter<MapX1000Contract.View> implements MapX1000Contract.Presenter {
    /**
     * Last work mode received from the "WorkMode" event; the command gates and isWork checks all
     * compare against it.
     */
    int curStatus;
    String robotType;
    String factoryType;
    PropertyBean mDevicePropertyBean;
    CompositeDisposable mComDisposable;
    /**
     * Running bounds of the SLAM points for updateSlamX8. All four at zero means "unset", so the
     * next update seeds them from the list's first element.
     */
    int maxX;
    int minX;
    int maxY;
    int minY;
    List<VirtualWallBean> mGateBeans;
    MapX1000Contract.Model mModel;
    final String TAG = "BaseMapPresenterX1000";
    boolean isGetHistory;
    /**
     * Only assigned here in this class; the battery data in use comes from batteryStateInfo.
     */
    int batteryNo = -1;
    int workTime = 0;
    int cleanArea = 0;
    boolean haveMap = true;
    boolean havMapData = true;
    List<Coordinate> pointList;
    List<Coordinate> slamPointList;
    List<Coordinate> roadPointList;
    long mapStartTime;
    long roadStartTime;
    int retryTimes = 1;
    /**
     * One-shot guard so timeCalibration sends its time or time-zone call at most once per
     * presenter.
     */
    private boolean isReadyCalibration = false;
    /**
     * Latest code from the "ErrorCode" event, passed to DeviceUtils.getStatusStr so the status
     * text can include the error.
     */
    int errorCode;
    BatteryStateInfo batteryStateInfo;
    MapCoordinateDataManager mapCoordinateDataManager;
    /**
     * While true, a successful "WorkMode" set does not trigger another getDevStatus.
     */
    boolean isGainDevStatus;
    protected ExecutorService singleThread;

    /**
     * True when the factory type is X901 or X1000. It selects the MapCoordinateDataManager
     * behaviour and makes the "InitStatus" observer return early.
     */
    boolean isX900;

    /**
     * Config entry for the working device's product key; most capability checks in this class read
     * from it.
     */
    private RobotConfigBean.RobotBean rBean;

    @Override
    public void attachView(MapX1000Contract.View mView) {
        super.attachView(mView);
        mGateBeans = new ArrayList<>();
        mDevicePropertyBean = new PropertyBean();
        mComDisposable = new CompositeDisposable();
        // The config is looked up before anything else because every later field in attachView is
        // read from it.
        rBean = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey());
        //判断该机器类型，加载相关配置
        robotType = rBean.getRobotType();
        factoryType = rBean.getFactoryType();
        haveMap = rBean.isIsHaveMap();
        havMapData = rBean.isIsHaveMapData();
        // equals is called on the factory type string itself, so the config entry must carry a
        // non-null factory type.
        isX900 = rBean.getFactoryType().equals("X901") || rBean.getFactoryType().equals("X1000");

        if (rBean.isIsOnlyRandomMode())
        {
            //如果机器只有随机模式，则设置上本地
            SpUtils.saveInt(MyApplication.getInstance(), IlifeAli.getInstance().getIotId() + "KEY_MODE", 3);
        }
        mapCoordinateDataManager = new MapCoordinateDataManager(isX900);
        singleThread = Executors.newSingleThreadExecutor();
        mModel = new MapX1000Model();
        //订阅属性变化
        registerEventBus();
    }

    @Override
    public void getOtaInfo(int hardWareVer) {
        // OTA is checked if the flag at index 12 of the hardware version is set or the config
        // enables setting-page updates. The query runs only when getOwned() returns 1.
        boolean isSupport = DataUtils.getBiInInt(hardWareVer, 12) == 1;
        if (isSupport || rBean.isSettingUpdate()) {
            if ((IlifeAli.getInstance().getWorkingDevice()).getOwned() == 1) {
                IlifeAli.getInstance().queryRobotOtaVer(new OnAliResponse<OTAInfoBean>() {
                    @Override
                    public void onSuccess(OTAInfoBean data) {
                        // Only an update state of 1 opens the OTA dialog. A failed query is
                        // ignored and nothing is shown.
                        if (data.getUpdateState() == 1)
                            mView.showOtaDialog();
                    }

                    @Override
                    public void onFailed(int code, String errorMessage) {
                    }
                });
            }
        }
    }

    @Override
    public String getRobotType() {
        return robotType;
    }

    @Override
    public String getFactoryType() {
        return factoryType;
    }

    @Override
    public RobotConfigBean.RobotBean getRobotBean() {
        return rBean;
    }

    @Override
    public boolean isX900Series() {
        return isX900;
    }

    @Override
    public boolean isLongPressControl() {
        return rBean.isIsLongPressControl();
    }


    @Override
    public void updateSlamX8(List<Coordinate> list, int type) {
        // Lists with fewer than two points are ignored. The bounds are left as they are, and the
        // view gets nothing.
        if (list != null && list.size() >= 2) {
            //只有每次清理了数据，才重新设置界限，否则不应该重新赋值
            if ((minX == 0 && minY == 0 && maxX == 0 && maxY == 0)) {
                // The seed comes from element 0 whatever its type. Elements of type 0 are skipped
                // in the loop below but can still set the starting bounds.
                Coordinate coordinate = list.get(0);
                minX = coordinate.getX();
                minY = coordinate.getY();
                maxX = coordinate.getX();
                maxY = coordinate.getY();
                LogUtils.d(TAG, "data is  clear, and  need to reset all params");
            }

            // Example: with empty bounds, points (3,5) and (-2,8), both of non-zero type, give
            // minX -2, maxX 3, minY 5 and maxY 8.
            for (int i = 0; i < list.size(); i++) {
                Coordinate cor = list.get(i);
                if (cor == null) {
                    continue;
                }
                if (cor.getType() == 0) {
                    continue;
                }
                int x = cor.getX();
                int y = cor.getY();

                if (minX > x) {
                    minX = x;
                }
                if (maxX < x) {
                    maxX = x;
                }
                if (minY > y) {
                    minY = y;
                }
                if (maxY < y) {
                    maxY = y;
                }
            }

            if(mView!=null) {
                mView.updateSlam(minX, maxX, minY, maxY);
                // Bounds are zeroed after each report, so every call computes fresh bounds from
                // its own list. This reset only happens while a view is attached.
                minX = minY = maxX = maxY = 0;
            }
        }
    }



    @Override
    public void prepareToReloadData() {
        // Resets the history flag and counters so getAreaValue and getTimeValue start from zero.
        // The manager's lists and the local point and road lists are emptied in the same step.
        isGetHistory = false;
        workTime = 0;
        cleanArea = 0;
        mapCoordinateDataManager.cleanPointList();
        mapCoordinateDataManager.getSlamPointList().clear();
        mapCoordinateDataManager.getRoadPointList().clear();
        pointList.clear();
        roadPointList.clear();

        LogUtils.e(TAG,"slam data has been cleared 1");
    }
    @Override
    public boolean isMaxMode()
    {
        return IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().isMaxMode();
    }

    @Override
    public void reverseMaxMode()
    {
        // Read before the branch; only the hardware-gear path below uses it.
        int suctionNumber=IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getSuctionNumber();
        //是否支持硬件档位
        boolean isSupport = DataUtils.getBiInInt(IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getHardWareVer(), 9) == 1;
        // Without gear support, max mode is toggled with the cleaningNormal and cleaningMax
        // skills, chosen by the device info's current max flag.
        if (!isSupport) {
            //不支持档位设置
            if (isMaxMode()) {
                HashMap<String, Object> param = AliSkills.get().cleaningNormal(IlifeAli.getInstance().getWorkingDevice().getIotId());
                setPropertiesWithParams(param);
            } else {
                HashMap<String, Object> param = AliSkills.get().cleaningMax(IlifeAli.getInstance().getWorkingDevice().getIotId());
                setPropertiesWithParams(param);
            }
        } else {
            // Any suction level other than 100 jumps to 100, and 100 drops to 1. Example: 40
            // becomes 100, and 100 becomes 1.
            int index = suctionNumber;
            if (index != 100) {
                index = 100;
            } else {
                index = 1;
            }
            HashMap<String, Object> param = AliSkills.get().suctionMax(IlifeAli.getInstance().getWorkingDevice().getIotId(), index);
            setPropertiesWithParams(param);
        }
    }


    @Override
    public boolean isSupportPause() {
        return rBean.isIsSupportPause();
    }

    @Override
    public void refreshStatus() {
        // Re-renders from the cached status and battery info without waiting for a new event.
        setStatus(this.curStatus, this.batteryStateInfo);
    }

    //根据机器状态刷新界面
    @Override
    public void setStatus(int status, BatteryStateInfo stateInfo) {
            LogUtils.d(TAG, "setStatus----------curStatus" + status);
        // When the view is detached, nothing is written to the device object and nothing is drawn.
        if(!isViewAttached())
            return;

            // Stores the status on the working device object before any view update.
            IlifeAli.getInstance().getWorkingDevice().setWork_status(status);

            mView.updateCleanArea(getAreaValue());
            mView.updateCleanTime(getTimeValue());

            if (stateInfo != null) {
                try {
                    // The battery image is updated only when at least one of the two battery
                    // states differs from 1. Any exception while reading the state is swallowed,
                    // so a bad payload skips only the image.
                    if (stateInfo.getValue().getBatteryState_1() != 1 || stateInfo.getValue().getBatteryState_2() != 1) {
                        mView.setBatteryImage(status, stateInfo);
                    }
                } catch (Exception e) {
                }
            }
            // These view calls run for every status, before the per-status switch adds its extra
            // update.
            mView.setCurrentBottom();
            mView.clearAll(status);

            boolean isWorking = isWork(status);
            //更新状态文字
            mView.updateStatue(DeviceUtils.getStatusStr(MyApplication.getInstance(), status, errorCode));
            //更新开始按钮状态
            mView.updateStartStatue(isWorking, Utils.getString(isWorking ? R.string.map_aty_stop : R.string.map_aty_start));
            //更新操作按钮排列
            mView.updateOperationViewStatue(status);
            mView.updateControl(status==27);//27表示 原地转

            switch (status) {
                case 2:
                    // Status 2 sets the view's unconditional-recreate flag.
                    mView.setUnconditionalRecreate(true);
                    break;
                case 13:
                    // Status 13 gets the same point-mode highlight as status 5.
                    mView.updatePoint(true);
                    break;

                case 4://沿边
                    mView.updateAlong(true);
                    break;

                case 8://回充
                    mView.updateRecharge(true);
                    break;

                case 5://定点
                    mView.updatePoint(true);

                    break;


                case 7:

                    mView.showVirtualEdit();
                    break;

                case 19://划区清扫
                {
                    //有些机器需要显示选区的数量
                    if (mDevicePropertyBean != null && mDevicePropertyBean.getCleanAreaDataBean() != null) {
                        // CleanLoop packs two counters: the high bits hold the current pass and
                        // the low four bits hold the total. Example: 0x23 gives current 2 and
                        // total 3.
                        int loop = mDevicePropertyBean.getCleanAreaDataBean().CleanLoop;
                        int currentNum = loop >> 4;
                        int ToatalNum = loop & 0x0F;
                        // A non-zero Enable marks the area job as a twice-over clean.
                        boolean isTwice = mDevicePropertyBean.getCleanAreaDataBean().getEnable() != 0;
                        mView.updateCleanTimes(isTwice, currentNum, ToatalNum);
                    }
                }
                break;

                case 20://选房清扫
                {
                    //有些机器需要显示选区的数量
                    if (mDevicePropertyBean != null && mDevicePropertyBean.getCleanPartitionDataBean() != null) {
                        // Same packing as the area case: 0x12 gives current pass 1 of 2.
                        int loop = mDevicePropertyBean.getCleanPartitionDataBean().CleanLoop;
                        int currentNum = loop >> 4;
                        int ToatalNum = loop & 0x0F;
                        boolean isTwice = mDevicePropertyBean.getCleanPartitionDataBean().Enable != 0;
                        mView.updateCleanTimes(isTwice, currentNum, ToatalNum);
                    }
                }
                break;

            }


        }

        //是否有虚拟墙
        @Override
        public boolean isVirtualWallOpen() {
        // Only the value 1 counts as open, and the value is kept current by the "VirtualWallEN"
        // observer.
        return mDevicePropertyBean.getVirtualWallEn() == 1;
    }

        //是否低电量工作模式
        @Override
        public boolean isLowPowerWorker() {
        // True only when both battery levels are at most 6 and the status is 1 or 2. With no
        // battery info yet, it is false.
        return batteryStateInfo!=null && (batteryStateInfo.getValue().getBatteryPower_1() <= 6) && (batteryStateInfo.getValue().getBatteryPower_2() <= 6)
                && (curStatus == 1 || curStatus == 2);
    }


    protected void onPropertySuccess(PropertyBean bean) {
        if (bean != null) {
            // Each property fetch passes the hardware version here, but timeCalibration acts only
            // on the first call.
            timeCalibration(bean.getHardWareVer());
        }
    }

    private void timeCalibration(int hardWareVer) {
        if (!isReadyCalibration) {
            // The flag is set before the branch, so even the fallback adjustTime path runs only
            // once.
            isReadyCalibration = true;

            // The flag at index 10 selects the full date, time and zone calibration. The flag at
            // index 14 is passed to TimeUtil.getTime to choose how the time is built.
            boolean isSupport = DataUtils.getBiInInt(hardWareVer, 10) == 1;
            boolean isCalibration = DataUtils.getBiInInt(hardWareVer, 14) == 1;

            if (isSupport) {
                int time = TimeUtil.getTime(isCalibration);
                int date = TimeUtil.getDate();
                int timeZone = TimeUtil.getTimeGap();
                IlifeAli.getInstance().TimeCalibration(date, time, timeZone);
            } else {
                // Without that support, only the time zone is sent.
                adjustTime();
            }
        }
    }


    @Override
    public void adjustTime() {
        IlifeAli.getInstance().setTimeZone();
    }


    protected String getAreaValue() {
        // No road points means no session to report, so a dash is shown.
        if (roadPointList.size() == 0)
            return "——";

        // A dash is shown when the status is any of 1, 2, 3, 9, 11, 16, 17, 22 or 23, or when the
        // config says the robot has no map data.
        if (!(curStatus != 2 && curStatus != 9 && curStatus != 1 && curStatus != 17 && curStatus != 16 && curStatus != 11
                && curStatus != 3 && curStatus != 22 && curStatus != 23 && havMapData))
            return "——";
        // When the map is not drawn, statuses 3 and 13 are exempt from this check, though status 3
        // has already returned above.
        if (!isDrawMap() && curStatus != 3 && curStatus != 13)
            return "——";
        int hardWareVer = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getHardWareVer();
        boolean isInMeter = DataUtils.getBiInInt(hardWareVer, 9) == 1;

        // cleanArea is in tenths: 125 gives 12.5 before DataUtils.formatDecimal1 formats it.
        return DataUtils.formatDecimal1(cleanArea / (isInMeter ? 10f : 10f));
    }

    protected String getTimeValue() {
        if (roadPointList.size() == 0)
            return "——";
        // workTime is in seconds and is truncated to whole minutes. Example: 150 gives 2, shown as
        // "2min".
        int time = (int) (workTime / 60f);
        if (!(curStatus != 2 && curStatus != 9 && curStatus != 1 && curStatus != 17 && curStatus != 16 && curStatus != 11
                && curStatus != 3 && curStatus != 22 && curStatus != 23 && havMapData))
            return "——";
        if (!isDrawMap() && curStatus != 3 && curStatus != 13)
            return "——";

        return time + "min";
    }

    protected void registerEventBus() {
        //订阅虚拟墙使能变化
        LiveEventBus.get("VirtualWallEN", Integer.class).observe((BaseActivity) mView, integer -> {
            LogUtils.d(TAG, "虚拟墙使能变化：" + integer);
            if (null != mDevicePropertyBean) {
                mDevicePropertyBean.setVirtualWallEn(integer);
            }
        });

        LiveEventBus.get("WorkMode", Integer.class).observe((BaseActivity) mView, integer -> {
            // A repeated mode is dropped, so setStatus runs only on a real change.
            if (curStatus == integer)
                return;
            curStatus = integer;
            mDevicePropertyBean.setWorkMode(integer);
            // Leaving work (other than status 12) wipes the road track and redraws it empty.
            // Entering work sets isGetHistory instead, and the road is kept.
            if(!isWork(curStatus) && curStatus != 12) {
                mapCoordinateDataManager.getRoadPointList().clear();
                roadPointList.clear();
                mView.drawRoadMapX9(roadPointList);

            }else {
                isGetHistory = true;
            }
            LogUtils.e(TAG,"registerPropReceiver----onStatusChange"+curStatus);
            setStatus(curStatus, batteryStateInfo);
        });

        LiveEventBus.get("RealTimeMapStart", Long.class).observe((BaseActivity) mView, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                // Handling of the map start time is left to onRealMapStart.
                onRealMapStart(aLong);
            }
        });

        LiveEventBus.get("RealTimeRoadStart", Long.class).observe((BaseActivity) mView, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                roadStartTime = aLong;
            }
        });


        LiveEventBus.get("BatteryStateInfo", BatteryStateInfo.class).observe((BaseActivity) mView, batteryStateInfo1 -> {
            // Battery payloads are compared by their string form. An identical payload causes no
            // redraw, and the first payload always passes because the cache is null.
            if (null != batteryStateInfo && (batteryStateInfo.getValue().toString()).equals(batteryStateInfo1.getValue().toString()))
            {
                //没有变化不做处理
                return;
            }

            batteryStateInfo = batteryStateInfo1;
            mDevicePropertyBean.setBatteryStateInfo(batteryStateInfo1);
            setStatus(curStatus, batteryStateInfo);
        });

        LiveEventBus.get("ErrorCode", Integer.class).observe((BaseActivity) mView, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorcode) {
                LogUtils.d(TAG, "ERRORCODE-----" + errorcode);
                errorCode = errorcode;
                //并且显示错误码
                mView.showErrorPopup(errorCode);
                setStatus(curStatus, batteryStateInfo);
            }
        });

        LiveEventBus.get("CleanAreaData", CleanAreaDataBean.class).observe((BaseActivity) mView, bean -> {
            if (null != mDevicePropertyBean) {
                LogUtils.d(TAG, "划区数据改变:  " + bean);
                // This change is not stored here; it only reaches the onCleanAreaChange hook,
                // which is empty in this class.
                onCleanAreaChange(bean);
            }
        });

        LiveEventBus.get("ForbiddenAreaData", String.class).observe((BaseActivity) mView, s -> {
            LogUtils.d(TAG, "禁区改变:  " + s);
            mDevicePropertyBean.setForbiddenArea(s);
            mView.drawForbiddenArea(s);
        });

        LiveEventBus.get("VirtualWallData", String.class).observe((BaseActivity) mView, s -> {
            LogUtils.d(TAG, "虚拟墙改变:  " + s);
            mDevicePropertyBean.setVirtualWall(s);
            mView.drawVirtualWall(s);
        });

        LiveEventBus.get("CleanPartitionData", CleanPartitionDataBean.class).observe((BaseActivity) mView, bean -> {
            LogUtils.d(TAG, "选房清洁改变");
            mDevicePropertyBean.setCleanPartitionDataBean(bean);
        });


        LiveEventBus.get("AppRemind", Integer.class).observe((BaseActivity) mView, integer -> {
            LogUtils.d(TAG, "主机需要APP提示:   " + integer);
            if (null == mDevicePropertyBean) {
                return;
            }

            // A value equal to the stored reminder is ignored. This observer does not store the
            // new value; it only passes it to onAppRemind.
            if (mDevicePropertyBean.getAppRemind() == integer) {
                return;
            }
            onAppRemind(integer);
        });

        LiveEventBus.get("SelectedMapId", Long.class).observe((BaseActivity) mView, aLong -> {
            LogUtils.d(TAG, "选择地图改变" + aLong);
            if (null == mDevicePropertyBean) {
                return;
            }

            // Only a different map id triggers work. Then all map data is wiped before
            // getDevStatus reloads status for the new map.
            if (mDevicePropertyBean.getSelectedMapId() == aLong.longValue()) {
                return;
            }

            mDevicePropertyBean.setSelectedMapId(aLong);
            cleanMapData();
            getDevStatus();
        });

        LiveEventBus.get("ChargerPoint", ChargerPointBean.class).observe((BaseActivity) mView, new androidx.lifecycle.Observer<ChargerPointBean>() {
            @Override
            public void onChanged(ChargerPointBean bean) {

                if(bean==null)
                    return;

                if( !isViewAttached())
                    return;

                // The charger is not drawn while the map is not being drawn, so the cached charger
                // position stays as it was.
                if(!isDrawMap())
                    return;

                LogUtils.d(TAG, "充电座位置改变:   " + bean);

                mView.drawChargePort(bean.getChargerPoint(), bean.isDisplay(), bean.getDirection());


            }
        });


        //订阅初始化改变，X900 系列不处理
        LiveEventBus.get("InitStatus", Integer.class).observe((BaseActivity) mView, integer -> {
            LogUtils.d(TAG, "初始化状态改变 init status：" + integer);
            // X900-series robots (X901, X1000) do not react to init status changes.
            if (isX900Series()) {
                return;
            }
            if (null != mDevicePropertyBean) {
                mDevicePropertyBean.setInitStatus(integer == 1);
            }

            //清空内存先，再绘制slam 和 充电点
            if (integer == 0) {
                mapCoordinateDataManager.getSlamPointList().clear();
                LogUtils.e(TAG,"slam data has been cleared 4");
                mGateBeans.clear();
                mView.drawGates(new ArrayList<>());
                mView.drawChargePort(0, 0, false);
                mView.drawMap(mapCoordinateDataManager.getPointList(),
                       mapCoordinateDataManager.getSlamPointList(),
                        mapCoordinateDataManager.getRoadPointList());
            } else {
                //需要重新获取slam 数据和充电点数据
                IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
                    @Override
                    public void onSuccess(PropertyBean data) {
                        // Any other value replaces the whole property bean with a fresh fetch,
                        // then lets doAboutSlam redraw. The fetch's failure is ignored.
                        mDevicePropertyBean = data;
                        doAboutSlam();
                    }

                    @Override
                    public void onFailed(int code, String errorMessage) {
                    }
                });
            }
        });


        //订阅了强劲状态
        LiveEventBus.get("MaxMode", Boolean.class).observe( (BaseActivity) mView, b -> {
            mView.updateMaxButton(b,true);
        });

        //订阅了风机挡位
        LiveEventBus.get("FanPower", Integer.class).observe( (BaseActivity) mView, suction -> {
            // Suction level 100 is treated as max mode, matching the 100/1 toggle in
            // reverseMaxMode.
            boolean b=suction==100;
            mView.updateMaxButton(b,true);
        });
    }

    @Override
    public  void registerPropReceiver()
    {
        // Starts IlifeAli's downstream registration; the LiveEventBus subscriptions are set up
        // separately in registerEventBus.
        IlifeAli.getInstance().registerDownStream();
    }


    protected void cleanMapData() {
        mapCoordinateDataManager.cleanPointList();
        mapCoordinateDataManager.getSlamPointList().clear();
        mapCoordinateDataManager.getRoadPointList().clear();
        // Clears the map lists and resets the bounds to the "unset" state, so the next
        // updateSlamX8 reseeds them. The view is blanked before the empty map and gates are drawn.
        slamPointList.clear();
        LogUtils.e(TAG,"slam data has been cleared 3");
        minX = minY = maxX = maxY = 0;
        mView.cleanMapView();
        mGateBeans.clear();
        mView.drawGates(new ArrayList<>());
        mView.drawChargePort(0, 0, false);
        mView.drawMap(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        mView.drawGates(mGateBeans);
    }

    /**
     * 传参数的设置属性值
     */
    @Override
    public void setPropertiesWithParams(HashMap<String, Object> param) {
        IlifeAli.getInstance().setProperties(param, new OnAliSetPropertyResponse() {
            @Override
            public void onSuccess(String key, int result, int subValue, int reason) {
                LogUtils.d(TAG, "setPropertiesWithParams-------path key is ："+key);
                // The callback switches on the property key that was set. Keys not listed here are
                // logged only.
                switch (key) {
                    //检测 加强模式
                    case "MaxMode":
                        // A result of 3 is taken as max mode on, and any other result as off. The
                        // value is written to the device info that isMaxMode reads.
                        boolean isMax = result==3;
                        IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setMaxMode(isMax);
                        break;
                    case "WorkMode":
                        //命令发送成功后重新获取状态
                        if (!isGainDevStatus) {
                            // After a mode command succeeds, the device status is fetched again so
                            // the screen follows the device.
                            getDevStatus();
                            LogUtils.d(TAG, "gain the device status again");
                        }
                        break;

                    case "CleanDirection":
                        break;
                    default:

                }
            }

            @Override
            public void onFailed(String key, int code, int subCode, String errorMessage) {
                //失败只需要提示
                ToastUtils.showToast(Utils.getString(R.string.error_toast_timeout));
            }
        });
    }

    @Override
    public boolean pointToAlong(boolean isStart) {
        if (isStart) {
            // isStart selects the config flag for switching from along-edge to point mode. false
            // selects the one for switching from point to along-edge.
            return rBean.isAlongToPoint();
        } else {
            return rBean.isPointToAlong();
        }
    }

    @Override
    public boolean planningToAlong() {
        // Switching from planning to along-edge is allowed only while the status is 6.
        return rBean.isPlanningToAlong() && curStatus == 6;
    }

    @Override
    public void enterAlongMode() {

        // Along-edge is allowed from statuses 2, 3, 4 and 12, from 5 when the config allows
        // point-to-along, and from 6 when planningToAlong allows it. Statuses 9 and 11 get the
        // charging toast; any other status gets the generic refusal.
        if ((curStatus != 5 || !pointToAlong(false)) && curStatus != 2 && curStatus != 4 &&!planningToAlong()
                && curStatus != 12 && curStatus != 3) {

            if (curStatus == 9 || curStatus == 11) {
                ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_charge));
            } else {
                ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_can_not_execute));
            }
            return;

        }

        // The same action toggles: pressing along-edge while already in status 4 sends wait mode.
        if (curStatus == 4) {
            HashMap<String, Object> param = AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId());
            setPropertiesWithParams(param);
        } else {
            HashMap<String, Object> param = AliSkills.get().enterAlongMode(IlifeAli.getInstance().getWorkingDevice().getIotId());
            setPropertiesWithParams(param);
        }

    }

    @Override
    public void enterPointMode() {
        // Point mode is allowed from statuses 2, 3, 5, 6, 12 and 13, and from 4 when the config
        // allows along-to-point.
        if ((curStatus != 4 || !pointToAlong(true)) && curStatus != 2 && curStatus != 5 && curStatus != 13 && curStatus != 12
                && curStatus != 6 && curStatus != 3) {

            if (curStatus == 9 || curStatus == 11) {
                ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_charge));
            } else {
                ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_can_not_execute));
            }
            return;
        }
        // Status 5 toggles back to wait mode, and status 13 returns to planning mode. Any other
        // allowed status enters point mode.
        if (curStatus == 5) {
            HashMap<String, Object> param = AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId());
            setPropertiesWithParams(param);

        } else if (curStatus == 13) {
            HashMap<String, Object> param = AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId());
            setPropertiesWithParams(param);

        } else {
            HashMap<String, Object> param = AliSkills.get().enterPointMode(IlifeAli.getInstance().getWorkingDevice().getIotId());
            setPropertiesWithParams(param);
        }

    }

    @Override
    public void enterRechargeMode() {
        if (curStatus == 9 || curStatus == 11) {
            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_charge));
            return;
        }
        // From point (5) or along-edge (4), recharge is refused unless the config allows a direct
        // switch.
        if ((curStatus == 5 || curStatus == 4) && !rBean.isPointAlongToRecharge()) {
            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_can_not_execute));
            return;
        }
        // Pressing recharge during status 8 cancels it by sending wait mode.
        if (curStatus == 8) {
            HashMap<String, Object> param = AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId());
            setPropertiesWithParams(param);
        } else {
            HashMap<String, Object> param = AliSkills.get().enterRechargeMode(IlifeAli.getInstance().getWorkingDevice().getIotId());
            setPropertiesWithParams(param);
        }
    }

    public boolean canSelectRoomAndArea() {
        // A selected map id of 0 means no map exists yet, so room or area selection is refused
        // with a toast.
        if (mDevicePropertyBean.getSelectedMapId() == 0) {
            ToastUtils.showToast(UiUtil.getString(R.string.map_tip_no_map_yet));
            return false;
        }

        return true;
    }

    @Override
    public int getCurStatus() {
        return curStatus;
    }

    @Override
    public boolean isRandomMode() {
        // Reads the value stored in attachView for random-only robots; a stored mode of 3 means
        // random mode.
        return SpUtils.getInt(MyApplication.getInstance(), IlifeAli.getInstance().getIotId() + "KEY_MODE") == 3;
    }


    @Override
    public PropertyBean getMDevicePropertyBean() {
        return mDevicePropertyBean;
    }

    @Override
    public void setAppRemind() {
        IlifeAli.getInstance().setAppRemind(0);
    }

    public int getAppRemind() {
        if (null != mDevicePropertyBean) {
            return mDevicePropertyBean.getAppRemind();
        }
        // Returns -1 while there is no property bean.
        return -1;
    }

    @Override
    public void detachView() {
        if (mComDisposable != null) {
            // Subscriptions and the worker thread are released, and IlifeAli is reset, before the
            // base class detaches the view.
            mComDisposable.dispose();
        }
        if (singleThread != null) {
            singleThread.shutdown();
        }
        IlifeAli.getInstance().reset();
        super.detachView();
    }

    public void controlBack() {


        // At status 27 the button sends a turn-back command unless isWork or isCharging reports
        // true. At any other status it toggles max mode instead.
        if(curStatus==27) {//27表示 原地转

            //任意工作模式和充电中禁止操作
            if(isWork(getCurStatus()) || isCharging())
            {
                ToastUtils.showToast(Utils.getString(R.string.mode_can_operate));
            }else {
                HashMap<String, Object> cmd = AliSkills.get().turnBack(IlifeAli.getInstance().getIotId());
                setPropertiesWithParams(cmd);
            }
        }
        else {
            //加强模式
            reverseMaxMode();
        }
    }

    public boolean isCharging(){
        // Statuses 1, 9, 11 and 17 count as charging.
        return curStatus==1 || curStatus==9 || curStatus==11 || curStatus==17;
    }

    public void enterP2PMode(boolean outP2PMode) {
        // 点对点
        if (outP2PMode) {
            HashMap<String, Object> param = AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId());
            setPropertiesWithParams(param);
        } else {
            HashMap<String, Object> param = AliSkills.get().enterP2PMode(IlifeAli.getInstance().getWorkingDevice().getIotId());
            setPropertiesWithParams(param);
        }
    }

    @Override
    public void setStatus(int status, int batteryStatus) {

    }

    public void sendVoice(int voiceId) {
        // The property is sent as nested JSON: BroadcastVoice holding a VoiceId field.
        JSONObject param = new JSONObject();
        JSONObject voice = new JSONObject();
        voice.put("VoiceId", voiceId);
        param.put("BroadcastVoice", voice);
        // The callback hides the dialog whatever isSuccess holds, so a failed send still closes
        // it.
        mView.showLoadingDialog();
        // The loading dialog is hidden once setting the property completes.
        IlifeAli.getInstance().setProperties(param, isSuccess -> {
            mView.hideLoadingDialog();
        });
    }

    /**
     * Empty hook run after the "InitStatus" observer refetches properties, meant to redraw SLAM
     * data.
     */
    protected void doAboutSlam() {

    }

    @Override
    public boolean isWork(int status) {
        // Exactly thirteen status codes count as working: 3, 4, 5, 6, 7, 8, 13, 15, 18, 19, 20, 22
        // and 23. Every other value, including 27, returns false.
        return status == 3 || status == 4 || status == 7 ||status == 5 ||
                status == 13 ||status == 6 || status == 19 || status == 20
                || status == 8 ||status == 22 ||status == 23 ||status==15 ||status==18;
    }

    /**
     * Empty hook called for every "CleanAreaData" event while a property bean exists.
     */
    protected void onCleanAreaChange(CleanAreaDataBean bean) {
    }
}
