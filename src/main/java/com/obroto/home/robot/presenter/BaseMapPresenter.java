/*
 * Presents a robot's map screen to a view. On attach it loads the working device, its robot config
 * and the saved area unit, subscribes to device property events on a bus, and fetches properties
 * to decide whether to offer an OTA update. Property events update a local PropertyBean mirror and
 * fields such as curStatus, batteryNo and errorCode, and many of them then call setStatus, which
 * pushes status text, battery, area, time and mode buttons to the view. Mode commands check
 * curStatus and send skill parameters through setPropertiesWithParams. Subclasses fill in hooks
 * such as doAboutSlam and onWorkModeChanged. attachView must run before the other methods, and
 * detachView releases the executor, disposables and SDK state.
 */
package com.obroto.home.robot.presenter;

import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.bean.ChargerPointBean;
import com.aliyun.iot.aep.sdk.bean.CleanAreaDataBean;
import com.aliyun.iot.aep.sdk.bean.CleanPartitionDataBean;
import com.aliyun.iot.aep.sdk.bean.ContinueCleanStatus;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.bean.OTAInfoBean;
import com.aliyun.iot.aep.sdk.bean.PointToGoBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.activity.PointToGoActivity;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.base.BasePresenter;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.MapRoomInfoBean;
import com.obroto.home.robot.bean.PointToGoEnum;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.contract.MapX9Contract;
import com.obroto.home.robot.db.MapDao;
import com.obroto.home.robot.model.MapX9Model;
import com.obroto.home.robot.model.bean.MapCoordinateDataManager;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.ThreadPoolUtils;
import com.obroto.home.robot.utils.TimeUtil;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Abstract base for map presenters. It owns the status, battery and bounding-box state that the
 * bus observers and the mode commands share. The fields are package-private or protected so that
 * subclasses can read and reset them directly.
 */
public abstract class BaseMapPresenter extends BasePresenter<MapX9Contract.View> implements MapX9Contract.Presenter {
    /**
     * Created in attachView and shut down in detachView; subclasses can queue map work on it so
     * that the tasks run one at a time.
     */
    protected ExecutorService singleThread;
    CompositeDisposable mComDisposable;
    MapCoordinateDataManager mapCoordinateDataManager;
    final String TAG = "MapX9Presenter";
    /**
     * Last work mode received from the WorkMode event. Every status-gated decision below (isWork,
     * enterAlongMode, getAreaValue, isLowPowerWorker) reads it.
     */
    int curStatus;
    MapDataBean mapDataBean;
    boolean isGetHistory;
    /**
     * minX, maxX, minY and maxY hold the SLAM bounding box. The all-zero state acts as the "empty"
     * marker that makes updateSlamX8 reseed the box from its first coordinate.
     */
    int minX;
    int maxX;
    int minY;
    int maxY;
    boolean isDataFromDb;
    int selectMapId;
    /**
     * Stored by the ErrorCode observer and passed to DeviceUtils.getStatusStr so that the status
     * text can reflect the latest error.
     */
    int errorCode;
    List<Coordinate> pointList;
    List<VirtualWallBean> mGateBeans;
    List<Coordinate> slamPointList;
    List<Coordinate> roadPointList;
    String factoryType;
    /**
     * True only when the config's factory type equals "X901"; it also selects the
     * MapCoordinateDataManager variant and the room-selection rule in canSelectRoomAndArea.
     */
    boolean isX900;
    /**
     * Area unit used by getAreaValue; defaults to "m²" when nothing is saved and is replaced by
     * the SelectedUnit bus event.
     */
    String selectedUnit;
    String robotType;
    private RobotConfigBean.RobotBean rBean;
    boolean isGainDevStatus;
    /**
     * Local mirror of device properties. The bus observers write into it field by field, and the
     * InitStatus observer can replace it wholesale with a freshly fetched bean.
     */
    PropertyBean mDevicePropertyBean;
    MapX9Contract.Model mModel;
    DeviceInfoBean infoBean;
    /**
     * -1 means no battery report has arrived yet; setStatus skips the battery image and
     * isLowPowerWorker returns false while it stays at -1.
     */
    int batteryNo = -1;
    String deviceName;
    int workTime = 0;
    int cleanArea = 0;
    long mapStartTime;
    /**
     * haveMap and havMapData default to true and are overwritten from the robot config in
     * attachView; havMapData false forces the area and time text to the placeholder.
     */
    boolean haveMap = true;
    boolean havMapData = true;
    int retryTimes = 1;
    List<Integer> mapIds = new ArrayList<>();
    private Map<Integer, MapRoomInfoBean> mapNames = new HashMap<>();
    SaveMapBean saveMapBean;
    MapDao mapDao;

    @Override
    public void attachView(MapX9Contract.View view) {
        // super.attachView must run first because registerEventBus below casts mView to
        // BaseActivity and uses it as the lifecycle owner for every observer.
        super.attachView(view);
        mapDao = MyApplication.getInstance().getMapDao();
        infoBean = IlifeAli.getInstance().getWorkingDevice();
        deviceName = infoBean.getDeviceName();
        mGateBeans = new ArrayList<>();
        mDevicePropertyBean = new PropertyBean();
        mComDisposable = new CompositeDisposable();
        RobotConfigBean robotConfigBean = MyApplication.getInstance().readRobotConfig();
        // The robot config entry is looked up by the working device's product key; robotType,
        // factoryType, the map flags and most capability checks later read this rBean.
        rBean = robotConfigBean.getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey());
        robotType = rBean.getRobotType();
        factoryType = rBean.getFactoryType();
        singleThread = Executors.newSingleThreadExecutor();
        haveMap = rBean.isIsHaveMap();
        havMapData = rBean.isIsHaveMapData();
        rBean.getFactoryType();
        isX900 = rBean.getFactoryType().equals("X901");
        mModel = new MapX9Model();
        // Robots whose config allows only random mode get mode 3 saved under the device's iotId
        // key, which is the value isRandomMode checks.
        if (rBean.isIsOnlyRandomMode()) {
            SpUtils.saveInt(MyApplication.getInstance(), IlifeAli.getInstance().getIotId() + "KEY_MODE", 3);
        }
        selectedUnit = SpUtils.getSpString(MyApplication.getInstance(), "SelectedUnit");
        selectedUnit = TextUtils.isEmpty(selectedUnit) ? "m²" : selectedUnit;
        mapCoordinateDataManager = new MapCoordinateDataManager(isX900);
        // Observers are registered before the property fetch, so bus events that arrive while the
        // fetch is in flight already reach this presenter.
        registerEventBus();
        // This property fetch is used only to read the hardware bits for the OTA check; its result
        // is not stored in mDevicePropertyBean.
        IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
            @Override
            public void onSuccess(PropertyBean propertyBean) {
                if (propertyBean != null) {
                    getOtaInfo(propertyBean.getHardWareVer());
                }
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    /**
     * Offers the update dialog when hardware bit 12 is set or the config enables update settings,
     * and only for a device whose owned value is 1. Update state 1 shows the dialog at once. For
     * state 0, only X901 robots query the install package and show the dialog when its target
     * version is higher than the current one, for example 5 over 4.
     */
    @Override
    public void getOtaInfo(int hardwareBits) {
        //主动升级bit位
        int ota_bit = 12;
        //是否支持OTA升级
        boolean isOtaEnabled = DataUtils.getBiInInt(hardwareBits, ota_bit) ==1;

        if (isOtaEnabled || rBean.isSettingUpdate()) {
            if (IlifeAli.getInstance().getWorkingDevice().getOwned() != 1) {
                return;
            }
            IlifeAli.getInstance().queryRobotOtaVer(new OnAliResponse<OTAInfoBean>() {
                @Override
                public void onSuccess(OTAInfoBean otaInfoBeans) {
                    // The query answers asynchronously, so the view may already be detached when
                    // this callback runs.
                    if (!isViewAttached()) {
                        return;
                    }
                    if (otaInfoBeans.getUpdateState() == 1) {
                        mView.showOtaDialog();
                    } else if (otaInfoBeans.getUpdateState() == 0) {
                        if (rBean.getFactoryType().equals("X901")) {
                            IlifeAli.getInstance().queryOTAInstallPkg(new OnAliResponse<OTAInfoBean>() {
                                @Override
                                public void onSuccess(OTAInfoBean otaInfoBeans) {
                                    if (otaInfoBeans.getTargetVer() > otaInfoBeans.getCurrentVer()) {
                                        if (mView==null){
                                            return;
                                        }
                                        mView.showOtaDialog();
                                    }
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailed(int i, String s) {

                }
            });
        }
    }

    /**
     * Saves the map snapshot as Gson JSON on a pool thread. If a row with the same mapId already
     * exists for this deviceName, that row is rewritten and keeps its primary key. Otherwise a new
     * row is inserted, including when the mapId exists under another device. A null bean writes
     * nothing, but the completion log still runs.
     */
    @Override
    public void updateMapDataBase(SaveMapBean saveMapBean) {
        ThreadPoolUtils.getInstance().run(new Runnable() {
            @Override
            public void run() {
                if (!isViewAttached()) {
                    return;
                }
                if (saveMapBean != null) {
                    int mapId = saveMapBean.getMapId();
                    String json = new Gson().toJson(saveMapBean, SaveMapBean.class);
                    com.obroto.home.robot.db.Map map = mapDao.getMapByMapId(mapId);
                    if (map != null && map.getDeviceName().equals(deviceName)) {
                        com.obroto.home.robot.db.Map result = new com.obroto.home.robot.db.Map(mapId, json, deviceName, saveMapBean.getUpdateTime());
                        // Copying the existing row id makes the DAO update the stored row instead
                        // of adding a second one.
                        result.setId(map.getId());
                        mapDao.updatWords(result);
                    } else {
                        mapDao.insertWords(new com.obroto.home.robot.db.Map(mapId, json, deviceName, saveMapBean.getUpdateTime()));
                    }
                }
                Log.e("CJPHS", "updateMapDataBase 保存完成");
            }
        });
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

    /**
     * Widens the bounding box over the points whose type is not 0, reports it to the view, and
     * then zeroes it for the next batch. Fewer than two points are ignored. If the box is all
     * zero, it is seeded from the first point. Example: points (5,7,type 1) and (2,9,type 1) seed
     * at 5,7 and report minX 2, maxX 5, minY 7, maxY 9.
     */
    @Override
    public void updateSlamX8(List<Coordinate> coordinates, int updateTime) {
        if (coordinates == null || coordinates.size() < 2) {
            return;
        }
        if (minX == 0 && minY == 0 && maxX == 0 && maxY == 0) {
            Coordinate coordinate = coordinates.get(0);
            minX = coordinate.getX();
            minY = coordinate.getY();
            maxX = coordinate.getX();
            maxY = coordinate.getY();
            LogUtils.d(TAG, "data is  clear, and  need to reset all params");
        }
        for (int i = 0; i < coordinates.size(); i++) {
            try {
                Coordinate coordinate = coordinates.get(i);
                // Null points and points of type 0 take no part in the bounds. The seed step above
                // still uses index 0 whatever its type.
                if (coordinate == null || coordinate.getType() == 0) {
                    continue;
                }
                int x = coordinate.getX();
                int y = coordinate.getY();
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
            } catch (Exception e) {
                continue;
            }
        }
        if (isViewAttached()) {
            mView.updateSlam(minX, maxX, minY, maxY);
            // The reset happens only after a report to an attached view; with no view, the bounds
            // carry over into the next call.
            minX = 0;
            maxX = 0;
            minY = 0;
            maxY = 0;
        }
    }

    /**
     * Clears the history flag and the time and area counters so that getAreaValue and getTimeValue
     * show the placeholder until new values arrive; the RealTimeRoadStart observer calls it when a
     * new start time is seen.
     */
    @Override
    public void prepareToReloadData() {
        isGetHistory = false;
        workTime = 0;
        cleanArea = 0;
        LogUtils.d(TAG, "slam data has been cleared 1");
    }

    @Override
    public boolean isMaxMode() {
        return IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().isMaxMode();
    }

    /**
     * When hardware bit 9 is set, the robot takes a suction number and the toggle flips it: a
     * current value of 100 sends 1, any other value sends 100. Without that bit, the toggle
     * switches between the cleaningNormal and cleaningMax skills based on isMaxMode.
     */
    @Override
    public void reverseMaxMode() {
        int suctionNumber = 0;
        if (DataUtils.getBiInInt(IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getHardWareVer(), 9) == 1) {
            suctionNumber = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getSuctionNumber();
        }
        if (DataUtils.getBiInInt(IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getHardWareVer(), 9) != 1) {
            if (isMaxMode()) {
                setPropertiesWithParams(AliSkills.get().cleaningNormal(IlifeAli.getInstance().getWorkingDevice().getIotId()));
            } else {
                setPropertiesWithParams(AliSkills.get().cleaningMax(IlifeAli.getInstance().getWorkingDevice().getIotId()));
            }
        } else {
            suctionNumber = (suctionNumber == 100) ? 1 : 100;
            setPropertiesWithParams(AliSkills.get().suctionMax(IlifeAli.getInstance().getWorkingDevice().getIotId(), suctionNumber));
        }
    }

    @Override
    public boolean isSupportPause() {
        return rBean.isIsSupportPause();
    }

    @Override
    public void refreshStatus() {
        setStatus(curStatus, batteryNo);
    }

    /**
     * Pushes the whole status picture to the view. It first writes workStatus into the working
     * device's status and work mode, then refreshes area, time, battery, bottom bar, status text,
     * start button and operation views. After that, a few statuses get an extra view update. It
     * does nothing when no view is attached.
     */
    @Override
    public void setStatus(int workStatus, int battery) {
        LogUtils.d(TAG, "setStatus----------curStatus" + workStatus);
        if (!isViewAttached()) {
            return;
        }
        IlifeAli.getInstance().getWorkingDevice().setWork_status(workStatus);
        IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setWorkMode(workStatus);
        mView.updateCleanArea(getAreaValue());
        mView.updateCleanTime(getTimeValue());
        // Battery -1 means no report yet, so the battery image keeps its current state.
        if (battery != -1) {
            mView.setBatteryImage(workStatus, battery);
        }

        mView.setCurrentBottom();
        mView.clearAll(workStatus);
        mView.updateStatue(DeviceUtils.getStatusStr(MyApplication.getInstance().getCurrentActivityContext(), workStatus, errorCode));
        setStartButtonState(workStatus);

        mView.updateOperationViewStatue(workStatus);
        mView.showBottomView();
        switch (workStatus) {
            case 2:
                mView.setUnconditionalRecreate(true);
                break;
            case 4:
                mView.updateAlong(true);
                break;
            case 8:
                mView.updateRecharge(true);
                break;
            case 5:
                mView.updatePoint(true);
                break;
            case 13:
                mView.updatePoint(true);
                break;
            case 7:
                mView.showVirtualEdit();
                break;
            case 19:
                PropertyBean mDevicePropertyBean = this.mDevicePropertyBean;
                if (mDevicePropertyBean != null && mDevicePropertyBean.getCleanAreaDataBean() != null) {
                    int cleanTimes = mDevicePropertyBean.getCleanAreaDataBean().CleanLoop;
                    // CleanLoop packs two counts: the high bits give the passes done and the low
                    // four bits give the total. Example: 0x23 (35) gives 2 done out of 3.
                    int hadCleanTimes = cleanTimes >> 4;
                    int totalTimes = cleanTimes & 0x0f;
                    boolean isEnable = !(mDevicePropertyBean.getCleanAreaDataBean().getEnable() == 0);
                    mView.updateCleanTimes(isEnable, hadCleanTimes, totalTimes);
                }
                break;
            case 20:
                PropertyBean tmpBean = this.mDevicePropertyBean;
                // Same CleanLoop unpacking as the case above, but read from the partition data
                // instead of the area data.
                if (tmpBean != null && tmpBean.getCleanPartitionDataBean() != null) {
                    int cleanTimes = tmpBean.getCleanPartitionDataBean().CleanLoop;
                    int hadCleanTimes = cleanTimes >> 4;
                    int totalTimes = cleanTimes & 0x0f;
                    boolean isEnable = !(tmpBean.getCleanPartitionDataBean().Enable == 0);
                    mView.updateCleanTimes(isEnable, hadCleanTimes, totalTimes);
                }
                break;
        }
    }

    /**
     * Uses isWork to choose between the stop and start labels, so any status in isWork's list
     * shows the stop label.
     */
    public void setStartButtonState(int workStatus) {
        boolean isWork = isWork(workStatus);
        String go = Utils.getString(R.string.map_aty_start);
        String stop = Utils.getString(R.string.map_aty_stop);
        mView.updateStartStatue(isWork, isWork ? stop : go);
    }

    @Override
    public boolean isVirtualWallOpen() {
        return mDevicePropertyBean.getVirtualWallEn() == 1;
    }

    @Override
    public boolean isLowPowerWorker() {
        // True only once a battery value has been reported, that value is at most 6, and curStatus
        // is 1 or 2.
        return batteryNo != -1 && batteryNo <= 6 && (curStatus == 1 || curStatus == 2);
    }

    /**
     * Rebroadcasts the fetched properties on the bus before doing anything else. It then runs the
     * one-time clock calibration and opens PointToGoActivity when the point-to-go data decodes to
     * something other than invalid. mView must be a BaseActivity for the Intent to be built.
     */
    protected void onPropertySuccess(PropertyBean response) {
        LiveEventBus.get("onPropertySuccess", PropertyBean.class).post(response);

        if (null != response) {
            timeCalibration(response.getHardWareVer());
            if (response.getPointToGoBean() != null ) {
                PointToGoEnum ptg = PointToGoEnum.toPointToGoEnum(response.getPointToGoBean());
                LogUtils.d(TAG, "指哪扫哪的数据 =  " + ptg);
                if (ptg != PointToGoEnum.invalid) {
                    Intent intent = new Intent((BaseActivity) mView, PointToGoActivity.class);
                    ((BaseActivity) mView).startActivity(intent);
                }
            }
        }
    }

    /**
     * Guards timeCalibration so that the clock is set at most once per presenter instance.
     */
    private boolean isReadyCalibration = false;

    /**
     * Hardware bit 10 chooses the calibration path. When it is set, the date, the time and the
     * time gap go to TimeCalibration, and bit 14 is passed to TimeUtil.getTime to choose how the
     * time is computed. When bit 10 is clear, only the time zone is sent through adjustTime.
     */
    private void timeCalibration(int hardwareBits) {
        if (!isReadyCalibration) {
            isReadyCalibration = true;
            boolean isRechargePointTimeCalibrateIn24H = DataUtils.getBiInInt(hardwareBits, 10) == 1;
            boolean isRobotTimeCalibrateIn24H = DataUtils.getBiInInt(hardwareBits, 14) == 1;
            if (isRechargePointTimeCalibrateIn24H) {
                int time = TimeUtil.getTime(isRobotTimeCalibrateIn24H);
                int date = TimeUtil.getDate();
                int timeGap = TimeUtil.getTimeGap();
                IlifeAli.getInstance().TimeCalibration(date, time, timeGap);
            } else {
                adjustTime();
            }
        }
    }

    @Override
    public void adjustTime() {
        IlifeAli.getInstance().setTimeZone();
    }

    /**
     * Hook for subclasses to fetch or redraw SLAM data. The SelectedMapId, InitStatus and WorkMode
     * observers call it.
     */
    protected void doAboutSlam() {

    }


    /**
     * Returns the placeholder when both counters are zero. V2 properties always format the area.
     * Other robots show the placeholder in the listed statuses or without map data, and also when
     * map drawing is off, except in statuses 3 and 13. cleanArea is divided by 100 before
     * formatting, so 1250 becomes 12.5 in selectedUnit. A8s and X802 use their own formatter.
     */
    protected String getAreaValue() {
        if (cleanArea == 0 && workTime == 0) {
            return "——";
        }
        if (mDevicePropertyBean.isV2()) {
            return DataUtils.formateArea(cleanArea / 100f, selectedUnit);
        }
        // Status 3 is in this list, so the later exception for status 3 is never reached in the
        // area text; only status 13 benefits from it.
        if (curStatus == 2
                || curStatus == 9
                || curStatus == 1
                || curStatus == 17
                || curStatus == 16
                || curStatus == 11
                || curStatus == 3
                || curStatus == 10
                || curStatus == 22
                || curStatus == 23
                || !havMapData) {
            return "——";
        }
        if (!isDrawMap() && curStatus != 3 && curStatus != 13) {
            return "——";
        }
        if (getRobotType().equals("A8s") || getRobotType().equals("X802")) {
            return DataUtils.formateAreaX660(cleanArea / 100f, selectedUnit);
        }
        return DataUtils.formateArea(cleanArea / 100f, selectedUnit);
    }

    /**
     * Follows the same gating as getAreaValue. workTime is divided by 60 and truncated, so 150
     * gives "2min" and 59 gives "0min". The placeholder is returned only when both counters are
     * zero.
     */
    protected String getTimeValue() {
        float f = workTime / 60f;
        int time = (int) f;
        if (cleanArea == 0 && workTime == 0) {
            return "——";
        }
        if (mDevicePropertyBean.isV2()) {
            return time + "min";
        }
        if (curStatus == 2
                || curStatus == 9
                || curStatus == 1
                || curStatus == 17
                || curStatus == 16
                || curStatus == 11
                || curStatus == 3
                || curStatus == 10
                || curStatus == 22
                || curStatus == 23
                || !havMapData) {
            return "——";
        }
        if (!isDrawMap() && curStatus != 3 && curStatus != 13) {
            return "——";
        }
        return time + "min";
    }

    /**
     * Subscribes to device property events, each bound to the view's activity lifecycle, so the
     * observers stop when that activity is destroyed. Most handlers copy the new value into
     * mDevicePropertyBean and then refresh the view or call setStatus.
     */
    protected void registerEventBus() {
        LiveEventBus.get("VirtualWallEN", Integer.class)
                .observe((BaseActivity) mView, integer -> {
                    LogUtils.d(TAG, "虚拟墙使能变化：" + integer + "");
                    if (mDevicePropertyBean != null) {
                        mDevicePropertyBean.setVirtualWallEn(integer);
                    }
                });
        LiveEventBus.get("SelectedUnit", String.class)
                .observe((BaseActivity) mView, s -> {
                    LogUtils.d(TAG, "面积单位变化：" + s);
                    selectedUnit = s;
                    mView.updateCleanArea(getAreaValue());
                });
        LiveEventBus.get("WorkMode", Integer.class)
                .observe((BaseActivity) mView, integer -> {
                    // Repeated work modes are ignored, so onWorkModeChanged and setStatus run only
                    // on a real change.
                    if (integer == curStatus) {
                        return;
                    }
                    curStatus = integer;
                    mDevicePropertyBean.setWorkMode(integer);
                    onWorkModeChanged(curStatus);
                    // For X801 robots, leaving work (except status 12) with a map selected clears
                    // the point and road lists. SLAM data is requested again only when no SLAM
                    // points are cached.
                    if (rBean.getFactoryType().equals("X801")) {
                        long mapId = mDevicePropertyBean.getSelectedMapId();
                        if (!isWork(curStatus) && curStatus != 12 && mapId != 0) {
                            mapCoordinateDataManager.cleanPointList();
                            mapCoordinateDataManager.getRoadPointList().clear();
                            pointList.clear();
                            if (mapCoordinateDataManager.getSlamPointList().isEmpty()) {
                                doAboutSlam();
                            }
                        }
                    }
                    LogUtils.d(TAG, "registerPropReceiver----onStatusChange" + integer + "");
                    setStatus(curStatus, batteryNo);
                });
        LiveEventBus.get("RealTimeMapStart", Long.class)
                .observe((BaseActivity) mView, new Observer<Long>() {
                    @Override
                    public void onChanged(Long value) {
                        // The hook runs on every emission before the duplicate check below, so
                        // subclasses see repeats too.
                        onRealMapStart(value);
                        if (value == null) {
                            return;
                        }
                        // The value is compared with RealTimeRoadStartTime, and a new value is
                        // stored under that name in both the local bean and the working device's
                        // info.
                        if (value.longValue() == mDevicePropertyBean.getRealTimeRoadStartTime()) {
                            return;
                        }
                        mDevicePropertyBean.setRealTimeRoadStartTime(value);
                        IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setRealTimeRoadStartTime(value);
                    }
                });
        LiveEventBus.get("RealTimeRoadStart", Long.class)
                .observe((BaseActivity) mView, new Observer<Long>() {
                    @Override
                    public void onChanged(Long value) {
                        // As with the map start event, the hook runs before the duplicate check. A
                        // new value is stored as RealTimeMapTimeLine and resets the counters
                        // through prepareToReloadData.
                        onRealMapRoadStart(value);
                        if (value == null) {
                            return;
                        }
                        if (value.longValue() == mDevicePropertyBean.getRealTimeMapTimeLine()) {
                            return;
                        }
                        mDevicePropertyBean.setRealTimeMapTimeLine(value);
                        IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setRealTimeMapTimeLine(value);
                        prepareToReloadData();
                    }
                });
        LiveEventBus.get("BatteryState", Integer.class)
                .observe((BaseActivity) mView, integer -> {
                    batteryNo = integer;
                    mDevicePropertyBean.setBattery(batteryNo);
                    setStatus(curStatus, batteryNo);
                });
        LiveEventBus.get("ErrorCode", Integer.class)
                .observe((BaseActivity) mView, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        LogUtils.d(TAG, "ERRORCODE-----" + integer);
                        // errorCode is stored before the attach check, so a later setStatus still
                        // uses it even when this popup is skipped.
                        errorCode = integer;
                        if (!isViewAttached()) {
                            return;
                        }
                        mView.showErrorPopup(errorCode);
                        setStatus(curStatus, batteryNo);
                    }
                });
        LiveEventBus.get("CleanAreaData", CleanAreaDataBean.class)
                .observe((BaseActivity) mView, cleanAreaDataBean -> {
                    if (mDevicePropertyBean != null) {
                        LogUtils.d(TAG, "划区数据改变:  " + cleanAreaDataBean);
                        onCleanAreaChange(cleanAreaDataBean);
                    }
                });
        LiveEventBus.get("ForbiddenAreaData", String.class)
                .observe((BaseActivity) mView, s -> {
                    LogUtils.d(TAG, "禁区改变:  " + s);
                    mDevicePropertyBean.setForbiddenArea(s);
                    mView.drawForbiddenArea(s);
                });
        LiveEventBus.get("VirtualWallData", String.class)
                .observe((BaseActivity) mView, s -> {
                    LogUtils.d(TAG, "虚拟墙改变:  " + s);
                    mDevicePropertyBean.setVirtualWall(s);
                    mView.drawVirtualWall(s);
                });
        LiveEventBus.get("CleanPartitionData", CleanPartitionDataBean.class)
                .observe((BaseActivity) mView, cleanPartitionDataBean -> {
                    LogUtils.d(TAG, "选房清洁改变");
                    mDevicePropertyBean.setCleanPartitionDataBean(cleanPartitionDataBean);
                });
        LiveEventBus.get("AppRemind", Integer.class)
                .observe((BaseActivity) mView, integer -> {
                    LogUtils.d(TAG, "主机需要APP提示:   " + integer + "");
                    onAppRemind(integer);
                });
        LiveEventBus.get("SelectedMapId", Long.class)
                .observe((BaseActivity) mView, aLong -> {
                    Log.e("CJPHS", "选择地图改变 " + aLong + "");
                    if (mDevicePropertyBean == null) {
                        return;
                    }
                    // The same map id is ignored. Id 0 wipes the SLAM map, and any other id clears
                    // the point and road lists and asks the subclass for fresh data.
                    if (mDevicePropertyBean.getSelectedMapId() == aLong) {
                        return;
                    }
                    mDevicePropertyBean.setSelectedMapId(aLong);
                    if (aLong == 0) {
                        clearSlamMap();
                    } else {
                        mapCoordinateDataManager.cleanPointList();
                        mapCoordinateDataManager.getRoadPointList().clear();
                        pointList.clear();
                        doAboutSlam();
                    }
                });
        LiveEventBus.get("ChargerPoint", ChargerPointBean.class)
                .observe((BaseActivity) mView, bean -> {
                    // The charger is drawn only while map drawing is on, so the charger marker
                    // cannot appear without a map.
                    if (bean != null && isViewAttached() && isDrawMap()) {
                        LogUtils.d(TAG, "充电座位置改变:   " + bean);
                        mView.drawChargePort(bean.getChargerPoint(), bean.isDisplay(), bean.getDirection());
                    }
                });
        LiveEventBus.get("InitStatus", Integer.class)
                .observe((BaseActivity) mView, initStatus -> {
                    Log.e("CJPHS", "初始化状态改变 init status：" + initStatus + "");
                    // X900-series robots skip this event, except when Utils.isX802() returns true.
                    if(isX900&&!Utils.isX802()){
                        return;
                    }
                    if (mDevicePropertyBean != null) {
                        mDevicePropertyBean.setInitStatus(initStatus == 1);
                    }
                    // Status 0 clears the SLAM points and gates and hides the charger by drawing
                    // it at (0,0) with visibility off and direction 9999. Any other status fetches
                    // fresh properties, replaces mDevicePropertyBean with them and calls
                    // doAboutSlam.
                    if (initStatus == 0) {
                        mapCoordinateDataManager.getSlamPointList().clear();
                        LogUtils.e(TAG, "slam data has been cleared 4");
                        mGateBeans.clear();
                        mView.drawGates(new ArrayList<>());
                        mView.drawChargePort(new Point(0, 0), false, 9999);
                        mView.drawMap(mapCoordinateDataManager.getPointList(), mapCoordinateDataManager.getSlamPointList(), mapCoordinateDataManager.getRoadPointList());
                    } else {
                        IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
                            @Override
                            public void onSuccess(PropertyBean propertyBean) {
                                mDevicePropertyBean = propertyBean;
                                doAboutSlam();
                            }

                            @Override
                            public void onFailed(int code, String message) {

                            }
                        });
                    }
                });
        LiveEventBus.get("MaxMode", Boolean.class)
                .observe((BaseActivity) mView, maxMode -> {
                    mView.updateMaxButton(maxMode, true);
                });
        LiveEventBus.get("FanPower", Integer.class)
                .observe((BaseActivity) mView, integer -> {
                    // A fan power of 100 counts as max mode, the same threshold that
                    // reverseMaxMode toggles on.
                    boolean maxMode=integer.intValue()==100;
                    mView.updateMaxButton(maxMode, true);
                });
        LiveEventBus.get("ContinueCleanStatus", ContinueCleanStatus.class)
                .observe((BaseActivity) mView, continueCleanStatus -> {
                    mDevicePropertyBean.setContinueCleanStatus(continueCleanStatus);
                    IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setContinueCleanStatus(continueCleanStatus);
                });
        LiveEventBus.get("PointToGo", PointToGoBean.class)
                .observe((BaseActivity) mView, pointToGoBean -> {
                    PointToGoEnum ptg = PointToGoEnum.toPointToGoEnum(pointToGoBean);
                    LogUtils.d(TAG, "指哪扫哪的数据 =  " + ptg);
                    if (ptg != PointToGoEnum.invalid) {
                        Intent intent = new Intent((BaseActivity) mView, PointToGoActivity.class);
                        ((BaseActivity) mView).startActivity(intent);
                    }
                });
    }

    /**
     * Hook called after curStatus and the bean's work mode have been updated and before setStatus
     * runs.
     */
    protected void onWorkModeChanged(int newMode) {

    }

    protected void onCleanAreaChange(CleanAreaDataBean data) {

    }

    @Override
    public void onRealMapRoadStart(long startTime) {

    }

    @Override
    public void registerPropReceiver() {
        IlifeAli.getInstance().registerDownStream();
    }

    /**
     * Statuses in this list count as working: they show the stop label and they block the X801 map
     * reset in the WorkMode observer.
     */
    @Override
    public boolean isWork(int workMode) {
        return workMode == 3 || workMode == 4 || workMode == 7 || workMode == 5 || workMode == 13 || workMode == 6
                || workMode == 19 || workMode == 20 || workMode == 8 || workMode == 22 || workMode == 23
                || workMode == 15 || workMode == 18;
    }

    /**
     * Zeroing the bounds here makes the next updateSlamX8 reseed the box. The view then receives
     * empty gates, a hidden charger and a redraw from the now-empty SLAM list.
     */
    public void clearSlamMap() {
        mapCoordinateDataManager.getSlamPointList().clear();
        LogUtils.e(TAG, "slam data has been cleared 3");
        minX = 0;
        maxX = 0;
        minY = 0;
        maxY = 0;
        mGateBeans.clear();
        mView.drawGates(new ArrayList<>());
        mView.drawChargePort(new Point(0, 0), false, 9999);
        mView.drawMap(mapCoordinateDataManager.getPointList(), mapCoordinateDataManager.getSlamPointList(), mapCoordinateDataManager.getRoadPointList());
        mView.drawGates(mGateBeans);
    }

    /**
     * The null checks come first so that the Integer status is not unboxed when it is null.
     * Continue-clean is reported only when the switch is 1 and the status is 2.
     */
    public boolean needContinueClean() {
        return mDevicePropertyBean.getContinueCleanStatus() != null &&
                mDevicePropertyBean.getContinueCleanStatus().getStatus() != null
                && mDevicePropertyBean.getContinueCleanSwitch() == 1 &&
                mDevicePropertyBean.getContinueCleanStatus().getStatus() == 2;
    }

    /**
     * Sends the parameters to the device and reacts by the key that comes back. A MaxMode value of
     * 3 marks the cached device info as max mode. A WorkMode ack fetches the device status again
     * unless isGainDevStatus is set. Any failure shows the timeout toast.
     */
    @Override
    public void setPropertiesWithParams(HashMap<String, Object> params) {
        IlifeAli.getInstance().setProperties(params, new OnAliSetPropertyResponse() {
            @Override
            public void onSuccess(String key, int value, int deviceTime, int time) {
                LogUtils.d(TAG, "setPropertiesWithParams-------path key is ：" + key);
                switch (key) {
                    case "MaxMode":
                        IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setMaxMode(value == 3);
                        break;
                    case "WorkMode":
                        if (!isGainDevStatus) {
                            getDevStatus();
                            LogUtils.d(TAG, "gain the device status again");
                        }
                        break;
                    case "CleanDirection":
                        break;
                }
            }

            @Override
            public void onFailed(String key, int errorCode, int deviceTime, String errorMsg) {
                ToastUtils.showToast(Utils.getString(R.string.error_toast_timeout));
            }
        });
    }

    /**
     * direction true asks whether the config allows going from along mode to point mode; false
     * asks for point mode to along mode.
     */
    @Override
    public boolean pointToAlong(boolean direction) {
        if (direction) {
            return rBean.isAlongToPoint();
        } else {
            return rBean.isPointToAlong();
        }
    }

    @Override
    public boolean planningToAlong() {
        return rBean.isPlanningToAlong() && curStatus == 6;
    }

    /**
     * The empty first branch marks the statuses that may proceed. Hardware bit 18 also allows
     * statuses 9 and 16. Other cases with status 9 or 11 get the charge toast, and the rest get
     * the cannot-execute toast. If the robot is already in status 4, the command sends wait mode,
     * so a second press toggles along mode off.
     */
    @Override
    public void enterAlongMode() {
        if ((curStatus == 5 && pointToAlong(false)) || curStatus == 2 ||
                curStatus == 4 || curStatus == 12 || curStatus == 3 ||
                planningToAlong() || ((curStatus == 9 || curStatus == 16) &&
                DataUtils.getBiInInt(mDevicePropertyBean.getHardWareVer(), 18) == 1)) {
        } else if (curStatus == 9 || curStatus == 11) {
            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_charge));
            return;
        } else {
            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_can_not_execute));
            return;
        }
        if (curStatus == 4) {
            setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        } else {
            setPropertiesWithParams(AliSkills.get().enterAlongMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        }
    }

    /**
     * Same pattern as enterAlongMode. From status 5 it sends wait mode, from 13 it sends planning
     * mode, and from any other allowed status it sends point mode.
     */
    @Override
    public void enterPointMode() {
        if ((curStatus == 4 && pointToAlong(true)) || curStatus == 2 ||
                curStatus == 5 || curStatus == 13 || curStatus == 12 ||
                curStatus == 6 || curStatus == 3) {
        } else if (curStatus == 9 || curStatus == 11) {
            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_charge));
            return;
        } else {
            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_can_not_execute));
            return;
        }
        if (curStatus == 5) {
            setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        } else if (curStatus == 13) {
            setPropertiesWithParams(AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        } else {
            setPropertiesWithParams(AliSkills.get().enterPointMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        }
    }

    @Override
    public void enterRechargeMode() {
        // Statuses 9 and 11 only show the charge toast. Status 8 sends wait mode, so a second
        // press cancels the recharge; any other status sends the recharge command.
        if (curStatus == 9 || curStatus == 11) {
            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_charge));
            return;
        }
        if (curStatus == 8) {
            setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        } else {
            setPropertiesWithParams(AliSkills.get().enterRechargeMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        }
    }

    /**
     * In statuses 9 and 16, selection needs a selected map id that also appears in the decoded
     * saved-map list, for example selected 3 with saved ids [1,3]. Any other status except the
     * X900 case shows the dock toast and returns false.
     */
    public boolean canSelectRoomAndArea() {
        if (curStatus == 9 || curStatus == 16) {
            if (mDevicePropertyBean.getSelectedMapId() == 0) {
                ToastUtils.showToast(UiUtil.getString(R.string.map_tip_no_map_yet));
                return false;
            }
            List<Integer> mapIds = DataUtils.decodeSaveMapId(mDevicePropertyBean.getSaveMapId());
            if (!mapIds.contains((int) mDevicePropertyBean.getSelectedMapId())) {
                ToastUtils.showToast(UiUtil.getString(R.string.map_tip_no_save_map));
                return false;
            }
            return true;
        } else if (isX900 && curStatus == 2) {
            // X900 series may select rooms while in this status, but only the selected-map check applies
            if (mDevicePropertyBean.getSelectedMapId() == 0) {
                ToastUtils.showToast(UiUtil.getString(R.string.map_tip_no_map_yet));
                return false;
            }
            return true;
        } else {
            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.toast_ensure_robot_on_charging_dock));
            return false;
        }
    }

    @Override
    public int getCurStatus() {
        return curStatus;
    }

    public boolean getInitStatus() {
        return mDevicePropertyBean.isInitStatus();
    }

    @Override
    public boolean isRandomMode() {
        // Reads the value that attachView stores for robots limited to random mode; 3 means random
        // mode.
        return SpUtils.getInt(MyApplication.getInstance(), IlifeAli.getInstance().getIotId() + "KEY_MODE") == 3;
    }

    @Override
    public PropertyBean getMDevicePropertyBean() {
        return mDevicePropertyBean;
    }

    @Override
    public void deleteSelectedMap() {
    }

    @Override
    public void setAppRemind() {
        IlifeAli.getInstance().setAppRemind(0);
    }

    @Override
    public void dealWithMap(MapDataBean mapDataBean, int mapId) {

    }

    /**
     * Disposes the subscriptions, stops the single-thread executor from accepting new work and
     * resets SDK state before the base class detaches the view.
     */
    @Override
    public void detachView() {
        if (mComDisposable != null) {
            mComDisposable.dispose();
        }
        if (singleThread != null) {
            singleThread.shutdown();
        }
        IlifeAli.getInstance().reset();
        super.detachView();
    }
}
