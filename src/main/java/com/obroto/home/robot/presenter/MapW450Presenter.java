/*
 * Keeps a cleaning robot's live map, cleaning path, status, battery, error and zone-cleaning
 * display in step with the device, and turns user actions into property commands. attachView must
 * run first: it builds the shared point lists, the worker thread and the robot config, then
 * subscribes to LiveEventBus topics bound to the view, which must be a BaseActivity. getDevStatus
 * reads the device properties once, seeds the state fields and republishes some of them on the
 * bus. It then loads history once through getHistoryData. Later pushes append to pointList and
 * roadPointList, widen the min/max bounds through updateSlam and redraw, while setStatus refreshes
 * the text and images. detachView disposes the Rx work and shuts down the worker.
 */
package com.obroto.home.robot.presenter;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.bean.ChargerPointBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBean;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapRoadData;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.base.BasePresenter;
import com.obroto.home.robot.bean.CleaningDataX8;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.contract.MapW450Contact;
import com.obroto.home.robot.respository.HistoryMapW450Repository;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.TimeUtil;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MapW450Presenter extends BasePresenter<MapW450Contact.View> implements MapW450Contact.Presenter {

    final String TAG = "MapW450Presenter";
    /**
     * -1 means the battery level is not known yet; setStatus skips the battery image and
     * isLowPowerWorker returns false while it holds this value.
     */
    private int batteryNo = -1;
    /**
     * Live map points, kept in arrival order and scanned by updateSlam for bounds; the same list
     * object is passed to the view on every drawMap call.
     */
    List<Coordinate> pointList; //所有的地图数据
    private List<Coordinate> slamPointList; //清扫数据
    private List<Coordinate> roadPointList; //当前清扫路径
    private RobotConfigBean.RobotBean rBean; //机器人类型信息
    private String robotType; //机型类型
    /**
     * Last known work mode; it drives the text in setStatus, the "——" placeholders in getAreaValue
     * and getTimeValue, and which command each control method sends.
     */
    private int curStatus;
    private int errorCode;
    /**
     * Lower time bound for the history map query in getHistoryData; set from device properties and
     * reset by the RealTimeMapStart event.
     */
    private long mapStartTime; //地图开始时间戳
    /**
     * Start of the history path query in getHistoryData; updated by the RealTimeRoadStart event,
     * which also empties roadPointList.
     */
    private long roadStartTime; //路径开始时间戳
    PropertyBean mDevicePropertyBean;
    int workTime = 0;
    int cleanArea = 0;
    private int retryTimes = 1; //重试次数
    /**
     * Holds the history-loading subscription so that detachView can dispose of it.
     */
    private CompositeDisposable mComDisposable;
    private boolean isGainDevStatus; //说明是否成功获取设备状态
    private boolean isGetHistory; //是否已经获取了历史数据

    private int minX,maxX,minY,maxY; //地图点的边界范围
    /**
     * One worker thread, so Gson parsing of path pushes runs off the main thread and in arrival
     * order.
     */
    private ExecutorService singleThread;
    private boolean isReadyCalibration = false; //是否准备好校准了
    private String selectedUnit; //面积单位

    /**
     * Creates every collection and helper before registering the bus observers, because those
     * observers read and change these fields as soon as events arrive.
     */
    @Override
    public void attachView(MapW450Contact.View view) {
        super.attachView(view);
        pointList = new ArrayList<>();
        slamPointList = new ArrayList<>();
        roadPointList = new ArrayList<>();
        mDevicePropertyBean = new PropertyBean();
        mComDisposable = new CompositeDisposable();
        // Looks up the config entry by the working device's product key; robotType and the
        // capability checks such as isSupportPause and isLongPressControl all read this one bean.
        rBean =  MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey());
        robotType = rBean.getRobotType();
        singleThread = Executors.newSingleThreadExecutor();
        selectedUnit = SpUtils.getSpString(MyApplication.getInstance(), "SelectedUnit");
        // With no saved unit, area is shown in square metres.
        if(TextUtils.isEmpty(selectedUnit)) selectedUnit = "m²";
        //先初始化完变量后再监听EventBus
        registerEventBus();
    }

    @Override
    public String getRobotType() {
        return robotType;
    }

    @Override
    public void getHistoryData() {
        // Zips two async sources, the cleaning path from the cloud and the stored map from the
        // repository, so the combiner runs only after both have emitted. It merges their totals
        // and points into the shared lists and then draws once.
        HistoryMapW450Repository historyMapW450Repository = new HistoryMapW450Repository();
        //合并历史路径数据与历史地图数据
        Disposable disposable = Observable.zip(Observable.create((ObservableOnSubscribe<CleaningDataX8>) emitter -> IlifeAli.getInstance().getCleaningHistoryRoadX9(roadStartTime, System.currentTimeMillis() + 60000, new OnAliResponse<List<RealTimeMapRoadData>>() {
            @Override
            public void onSuccess(List<RealTimeMapRoadData> data) {
                List<Coordinate> coordinateList = new ArrayList<>();
                CleaningDataX8 cleaningDataX8 = new CleaningDataX8();
                int x = 0,y = 0;
                int direction = 0;
                // Each returned record carries its own packed position, heading and Base64 path;
                // only the last record's position and heading stay in x, y and direction.
                if(data != null && data.size() > 0) {
                    for(RealTimeMapRoadData roadData : data) {
                        int[] position = DataUtils.intToXY(roadData.getCurrentPoint());
                        x = position[0];
                        y = position[1];
                        direction = roadData.getCleanDirection();
                        byte[] newData = Base64.decode(roadData.getRoadData(), 0);
                        // Each path point takes 4 bytes, two for x and two for y, and any leftover
                        // bytes are ignored. For example, 12 decoded bytes give 3 points.
                        int size = newData.length / 4;
                        boolean isFirst = true;
                        for(int i = 0; i < size; i++) {
                            int rx = DataUtils.bytesToInt(new byte[]{newData[i * 4], newData[i * 4 + 1]}, 0);
                            int ry = DataUtils.bytesToInt(new byte[]{newData[i * 4 + 2], newData[i * 4 + 3]},0);
                            // isFirst is reset for each record, so the first point of every record
                            // gets type -1 and the rest get type 4. The stored points swap and
                            // negate the axes to (-y, -x).
                            if(isFirst) {
                                Coordinate roadCoordinate = new Coordinate(-ry, -rx, -1);
                                coordinateList.add(roadCoordinate);
                                isFirst = false;
                            }else {
                                Coordinate roadCoordinate = new Coordinate(-ry, -rx, 4);
                                coordinateList.add(roadCoordinate);
                            }
                        }
                        // Each record overwrites these totals, so the last record's area and time
                        // are the ones kept.
                        cleaningDataX8.setCleanArea(roadData.getCleanArea());
                        cleaningDataX8.setWorkTime(roadData.getCleanTime());
                    }
                    // The robot marker is placed at the negated last position only when at least
                    // one record came back.
                    mView.getMapView().setRobot450PointF(-x, -y);
                    mView.getMapView().setDirectionAngle(direction);
                }
                cleaningDataX8.setCoordinates(coordinateList);
                emitter.onNext(cleaningDataX8);
            }
            @Override
            public void onFailed(int code, String message) {
                // On failure an empty result is still emitted, so zip still gets a value from this
                // source and can reach the combiner.
                emitter.onNext(new CleaningDataX8());
            }
        })), Observable.create((ObservableOnSubscribe<CleaningDataX8>) emitter->{
            // Asks the repository to keep zero-valued points before it loads the map recorded
            // since mapStartTime.
            historyMapW450Repository.setShowPointZero(true);
            historyMapW450Repository.getHistoryData(cleaningDataX8 -> {
                LogUtils.d(TAG, "getHistoryDataX8-------------------------------success");
                emitter.onNext(cleaningDataX8);
            },mapStartTime);
        }),(CleaningDataX8 roadData, CleaningDataX8 cleaningData) ->{
            // Marks history as loaded, so getDevStatus will not start this query a second time
            // until prepareToReloadData clears the flag.
            LogUtils.d(TAG, "getHistoryDataX8-------------------------------success");
            isGetHistory = true;
            int cleanArea = cleaningData.getCleanArea();
            int cleanTime = cleaningData.getWorkTime();
            // Keeps the larger of the live and history totals. For example, a live area of 1200
            // and a history area of 900 leaves cleanArea at 1200.
            if(cleanArea > this.cleanArea) {
                this.cleanArea = cleanArea;
            }

            if (cleanTime > this.workTime) {
                this.workTime = cleanTime;
            }
            // In work modes 6 and 25 the time and area labels are not refreshed from the history
            // totals.
            if(!(curStatus == 6 || curStatus == 25)) {
                mView.updateCleanTime(getTimeValue());
                mView.updateCleanArea(getAreaValue());
            }
            //更新数据到slam点阵中
            pointList.addAll(cleaningData.getCoordinates());
            // History map points are appended after any live points already in pointList, and then
            // the whole list is scanned for bounds.
            updateSlam(pointList, 0);
            roadPointList.addAll(roadData.getCoordinates());
            return true;
        }).subscribe(aBoolean -> {
            if (isViewAttached()&& isDrawMap()) {
                mView.drawMap(pointList, slamPointList, roadPointList);
            }
        });
        mComDisposable.add(disposable);
    }

    /**
     * 获取设备状态
     */
    @Override
    public void getDevStatus() {
        retryTimes = 1;
        // Wraps the one-shot property read in a Single. A failed read becomes onError with the
        // message and code joined together, so only the success path seeds the state fields.
        Single.create((SingleEmitter<PropertyBean> emitter) -> {
            LogUtils.d(TAG, "gain the device status");
            IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
                @Override
                public void onSuccess(PropertyBean data) {
                    emitter.onSuccess(data);
                }
                @Override
                public void onFailed(int code, String message) {
                    emitter.onError(new Throwable(message + "---" + code));
                }
            });
        }).subscribe(new SingleObserver<PropertyBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(PropertyBean data) {
                if (!isViewAttached()) {
                    return;
                }
                // The downstream listener is registered on both success and failure, so live
                // pushes still arrive after a failed first read.
                isGainDevStatus = true;
                registerPropReceiver();
                onPropertySuccess(data);
                // Error events from this callback go to the same errorCode field as the ErrorCode
                // bus topic. A nonzero code redraws the status text with the current mode and
                // battery.
                IlifeAli.getInstance().getErrorEvent(integer -> {
                    LogUtils.d(TAG, "get the error event code ,and the error code is :" + integer);
                    errorCode = integer;
                    if (!isViewAttached()) {
                        return;
                    }
                    mView.showErrorPopup(errorCode);
                    if(errorCode != 0) {
                        setStatus(curStatus,batteryNo);
                    }
                });
                // The time bounds are stored before getHistoryData runs, because that query reads
                // mapStartTime and roadStartTime.
                if (data != null) {
                    mapStartTime = data.getRealTimeMapTimeLine();
                    roadStartTime = data.getRealTimeRoadStartTime();
                    // Resets the error code to 0 before the status is shown, so an old error is
                    // not shown beside the new mode.
                    errorCode = 0;
                    batteryNo = data.getBattery();
                    curStatus = data.getWorkMode();
                    LogUtils.d(TAG, "gain the device status success and the status is :" + curStatus + "--------");
                    IlifeAli.getInstance().getWorkingDevice().setDeviceInfo(data);
                    // Republishes the values on LiveEventBus so that the observers in
                    // registerEventBus handle them the same way as live pushes. curStatus is set
                    // before the WorkMode post, so that observer finds no change and returns
                    // without redrawing.
                    LiveEventBus.get("CleanLoop", String.class).post(data.getCleanLoop());
                    LiveEventBus.get("WorkMode", Integer.class).post(data.getWorkMode());
                    LiveEventBus.get("CleanAreaDataW450",String.class).post(data.getCleanArea450());
                    LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(data.getChargerPointBean());
                    setStatus(curStatus, batteryNo);
                    //尚未获取历史数据时再获取
                    if(!isGetHistory) {
                        // Only the first successful read loads history; later reads refresh the
                        // status alone.
                        getHistoryData();
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) {
                    return;
                }
                registerPropReceiver();
                isGainDevStatus = false;
                LogUtils.d(TAG, "To gain the device status fail ,and the reason is: " + e.getMessage());
            }
        });

    }

    @Override
    public RobotConfigBean.RobotBean getRobotBean() {
        return rBean;
    }

    /**
     * 是否长按控制
     */
    @Override
    public boolean isLongPressControl() {
        return rBean.isIsLongPressControl();
    }

    @Override
    public boolean isDrawMap() {
        return true;
    }

    @Override
    public boolean isRandomMode() {
        return false;
    }

    /**
     * 重新计算地图点的边界范围
     * @param coordinateList 地图点
     */
    @Override
    public void updateSlam(List<Coordinate> coordinateList, int startIndex) {
        // Lists with fewer than two points leave the bounds and the view unchanged. The whole list
        // is scanned, not just the new points.
        if(coordinateList != null && coordinateList.size() >= 2) {
            //边界未初始化时以第一个点为初值
            if(minX == 0 && minY == 0 && maxX == 0 && maxY == 0) {
                // All four bounds at zero means unset, which is also their state after
                // prepareToReloadData. They are seeded from the first point so that a map lying
                // entirely away from the origin does not keep 0 as a bound.
                Coordinate coordinate = coordinateList.get(0);
                minX = coordinate.getX();
                minY = coordinate.getY();
                maxX = coordinate.getX();
                maxY = coordinate.getY();
                LogUtils.d(TAG, "data is  clear, and  need to reset all params");
            }
            for (int i = 0; i  < coordinateList.size(); i++) {
                Coordinate coordinate = coordinateList.get(i);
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
            }
            // The view gets all four bounds after each scan. For example, the points (3, -2) and
            // (-5, 7) give minX -5, maxX 3, minY -2 and maxY 7.
            if(isViewAttached()) {
                mView.updateSlam(minX, maxX, minY, maxY);
            }
        }
    }

    /**
     * 重置清扫时间、面积和地图数据，准备重新加载
     */
    @Override
    public void prepareToReloadData() {
        // Clearing the flag lets the next successful getDevStatus run getHistoryData again.
        isGetHistory = false;
        workTime = 0;
        cleanArea = 0;
        pointList.clear();
        slamPointList.clear();
        roadPointList.clear();
        // Zeroed bounds count as unset in updateSlam, so the next scan seeds them from fresh data.
        minX = maxX = minY = maxY = 0;
        LogUtils.e(TAG, "slam data has been cleared " + 1);
    }

    @Override
    public boolean isSupportPause() {
        return rBean.isIsSupportPause();
    }

    @Override
    public void refreshStatus() {
        setStatus(curStatus, batteryNo);
    }

    @Override
    public void reverseMaxMode() {

    }

    /**
     * 是否在工作中
     * @return true在工作,false不在工作
     */
    @Override
    public boolean isWork(int status) {
        // These fifteen work modes count as working; setStatus uses the result to label the
        // start/stop control with stop or start.
        return status == 3 || status == 4 || status == 7 || status == 5 || status == 13 || status == 6
                || status == 19 || status == 20 || status == 8 || status == 22 || status == 23 || status == 15
                || status == 18 || status == 24 || status == 25;
    }

    /**
     * 设置当前的状态
     *
     * @param curStatus 设备状态
     * @param battery   电池信息
     */
    @Override
    public void setStatus(int curStatus, int battery) {
        LogUtils.d(TAG, "setStatus----------curStatus" + curStatus);
        if (!isViewAttached()) {
            return;
        }
        // Stores the mode on the shared working-device object before updating the view, so other
        // screens that read that object see the same mode.
        IlifeAli.getInstance().getWorkingDevice().setWork_status(curStatus);
        mView.updateCleanArea(getAreaValue());
        mView.updateCleanTime(getTimeValue());
        // The battery image changes only once a real level is known, either from properties or
        // from the BatteryState topic.
        if (battery != -1) {
            mView.setBatteryImage(curStatus, battery);
        }
        mView.setCurrentBottom();
        boolean isWork = isWork(curStatus);
        mView.updateStatue(DeviceUtils.getStatusStr(MyApplication.getInstance(), curStatus, errorCode));
        mView.updateStartStatue(isWork, Utils.getString(isWork ? R.string.map_aty_stop : R.string.map_aty_start));
        mView.updateRegionCleanStatue( curStatus == 19);
        mView.showBottomView();
        if(curStatus == 19) {
            // Zone cleaning (mode 19) redraws the saved rectangle from the raw JSON stored in
            // mDevicePropertyBean by the CleanAreaDataW450 observer. A missing or unparsable value
            // gives a null object, so nothing is drawn.
            JSONObject areaJson = JSON.parseObject(mDevicePropertyBean.getCleanArea450());
            String cleanArea = areaJson == null ? null : areaJson.getString("AreaData");
            // A payload equal to this fixed string is treated as empty, so no rectangle is drawn
            // for it.
            if("AAAAAAAAAAAAAAAAAAAAAA==".equals(cleanArea)) cleanArea = "";
            if(!TextUtils.isEmpty(cleanArea)) {
                // The decoded data must hold at least 16 bytes: four corners, each a 2-byte x
                // followed by a 2-byte y.
                byte[] area = Base64.decode(cleanArea, 0);
                int x1 = DataUtils.bytesToInt(area[0], area[1]);
                int y1 = DataUtils.bytesToInt(area[2], area[3]);
                int x2 = DataUtils.bytesToInt(area[4], area[5]);
                int y2 = DataUtils.bytesToInt(area[6], area[7]);
                int x3 = DataUtils.bytesToInt(area[8], area[9]);
                int y3 = DataUtils.bytesToInt(area[10], area[11]);
                int x4 = DataUtils.bytesToInt(area[12], area[13]);
                int y4 = DataUtils.bytesToInt(area[14], area[15]);
                // Each corner becomes the pair (-y, -x), the same axis swap and negation used for
                // map points, so the rectangle lines up with the drawn map.
                float[] points = new float[]{-y1, -x1, -y2, -x2, -y3, -x3, -y4, -x4};
                LogUtils.d(TAG, "清扫区域坐标: " + Arrays.toString(points));
                mView.drawCleanArea(points);
            }
        }
    }

    @Override
    public boolean isLowPowerWorker() {
        boolean temp = false;
        // Low power here means a known battery level of 8 or less while in work mode 1 or 2. For
        // example, a level of 8 in mode 2 returns true, and a level of 9 returns false.
        if(batteryNo != -1 && batteryNo <= 8 && (curStatus == 1 || curStatus == 2)) {
            temp = true;
        }
        return temp;
    }

    @Override
    public void adjustTime() {
        IlifeAli.getInstance().setTimeZone();
    }

    protected void onPropertySuccess(PropertyBean data) {
        if(data != null) {
            //发送校准时间与时区信息
            timeCalibration(data.getHardWareVer());
        }
    }

    /**
     * 校准时间与时区
     */
    private void timeCalibration(int hardWareVer) {
        //防止多次校准
        if(!isReadyCalibration) {
            isReadyCalibration = true;
            // The flag read from position 10 of hardWareVer chooses between sending date, time and
            // zone to the device and the plain time-zone call.
            int dateFlag = DataUtils.getBiInInt(hardWareVer, 10) == 1 ? 1 : 0;
            int timeFormatFlag = DataUtils.getBiInInt(hardWareVer, 14) == 1 ? 1 : 0;
            // The flag from position 14 decides which format TimeUtil.getTime uses for the time
            // value.
            if(dateFlag == 1) {
                int time = TimeUtil.getTime(timeFormatFlag == 1);
                int date = TimeUtil.getDate();
                int timeZone = TimeUtil.getTimeGap();
                IlifeAli.getInstance().TimeCalibration(date, time, timeZone);
            } else {
                adjustTime();
            }
        }
    }

    /**
     * Returns "——" for the listed idle, charging and similar modes, and otherwise the formatted
     * area.
     */
    final String getAreaValue() {
        if (curStatus == 2 || curStatus == 9 || curStatus == 11 || curStatus == 1 || curStatus == 17
                || curStatus == 16 || curStatus == 3 || curStatus == 5 || curStatus == 10
                || curStatus == 22 || curStatus == 23) {
            return "——";
        }
        if (!isDrawMap()&& (curStatus != 3 && curStatus != 13)) {
            return "——";
        }
        // The raw area is divided by 100 before it is formatted in the chosen unit. For example,
        // 2550 becomes 25.5.
        return DataUtils.formateArea(cleanArea / 100f, selectedUnit);
    }

    final String getTimeValue() {
        // Float division followed by an int cast truncates the result. For example, a workTime of
        // 125 gives 2.083, which is shown as "2min".
        float timeValue = workTime / 60f;

        int time = (int) timeValue;
        if (curStatus == 2 || curStatus == 9 || curStatus == 11 || curStatus == 1 || curStatus == 17
                || curStatus == 16 || curStatus == 3 || curStatus == 5 || curStatus == 10
                || curStatus == 22 || curStatus == 23) {
            return "——";
        }
        if (!isDrawMap() && (curStatus != 3 && curStatus != 13)) {
            return "——";
        }
        return time + "min";
    }

    /**
     * 注册状态改变回调
     * */
    @Override
    public void registerEventBus() {
        //监听实时地图数据改变
        LiveEventBus.get("RealTimeMap",String.class).observe( (BaseActivity) mView, s -> {
            // Each push carries a full bean with the map chunk, totals, heading and the packed
            // robot position.
            if (s == null) return;
            LogUtils.d(TAG, "实时地图数据改变---");
            RealTimeMapBean realTimeMapBean = new Gson().fromJson(s, RealTimeMapBean.class);
            // The list size before parsing is passed to updateSlam as the start index.
            int startIndex = pointList.size();
            parseRealTimeMapX8(realTimeMapBean.getMapData());
            //在解析后更新slam
            updateSlam(pointList, startIndex);
            //更新一部分的主机数据
            cleanArea = realTimeMapBean.getCleanArea();
            // Live totals replace the stored ones directly, unlike the history merge, which keeps
            // the larger value.
            workTime = realTimeMapBean.getCleanTime();
            mView.updateCleanTime(getTimeValue());
            mView.updateCleanArea(getAreaValue());
            mView.getMapView().setDirectionAngle(realTimeMapBean.getCleanDirection());
            if(isViewAttached())
                if (isDrawMap()) {
                    // The packed current position is decoded and passed to drawMap together with
                    // the three lists.
                    mView.drawMap(pointList, slamPointList, roadPointList, decodeCurPoint(realTimeMapBean.getCurrentPiont()));
                }
        });
        //监听实时地图路径开始时间改变
        LiveEventBus.get("RealTimeRoadStart",Long.class).observe((BaseActivity) mView, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                LogUtils.d(TAG, "实时地图路径开始时间改变");
                // A new path start time discards the path collected so far; map points are kept.
                roadStartTime = aLong;
                //清除路径数据
                roadPointList.clear();
            }
        });
        //监听实时地图路径数据改变
        LiveEventBus.get("RealMapRoadData",String.class).observe( (BaseActivity) mView, s -> {
            if (s == null) return;
            LogUtils.d(TAG, "实时地图路径数据改变---");
            // Gson parsing runs on the single worker thread, and the result goes back to the main
            // looper before any view or list is touched, so roadPointList is only changed on the
            // main thread.
            singleThread.execute(new Runnable() {
                @Override
                public void run() {
                    RealTimeMapRoadData realTimeMapRoadData = new Gson().fromJson(s, RealTimeMapRoadData.class);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // The worker can finish after detachView, because shutdown lets queued
                        // tasks run, so the view is checked again on the main thread.
                        if (!isViewAttached()) return;
                        // Unlike the history path, this position is passed to the map view without
                        // negation.
                        int[] position = DataUtils.intToXY(realTimeMapRoadData.getCurrentPoint());
                        mView.getMapView().setRobot450PointF(position[0], position[1]);
                        mView.getMapView().setDirectionAngle(realTimeMapRoadData.getCleanDirection());
                        workTime = realTimeMapRoadData.getCleanTime();
                        cleanArea = realTimeMapRoadData.getCleanArea();
                        mView.updateCleanTime(getTimeValue());
                        mView.updateCleanArea(getAreaValue());
                        // Appends this push's points to roadPointList; they appear at the next
                        // drawMap call made elsewhere.
                        parseRealTimeRoadData(realTimeMapRoadData.getRoadData());
                        // When the AppRemind value on the property bean is 2, processing stops
                        // here after the totals and path are updated.
                        if (mDevicePropertyBean != null && mDevicePropertyBean.getAppRemind() == 2) return;
                        if(pointList == null) return;
                        isDrawMap();
                    });
                }
            });
        });
        //监听主机状态改变
        LiveEventBus.get("WorkMode",Integer.class).observe( (BaseActivity) mView, integer -> {
            //状态未变化时不处理
            if(integer == curStatus) return;
            // A posted value must not be null, because the comparison above unboxes it. A real
            // mode change redraws the map, or clears the view when it is detached, and then
            // refreshes the status.
            curStatus = integer;
            if (isViewAttached() && isDrawMap()) {
                mView.drawMap(pointList, slamPointList, roadPointList);
            } else {
                mView.cleanMapView();
            }
            LogUtils.e(TAG, "registerPropReceiver----onStatusChange" + integer);
            setStatus(curStatus, batteryNo);
        });
        //监听实时地图时间戳开始数据
        LiveEventBus.get("RealTimeMapStart",Long.class).observe( (BaseActivity) mView, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                // A new map start time begins a new session: totals, all three point lists and the
                // robot marker are reset and the empty map is drawn.
                mapStartTime = aLong;
                //实时地图时间戳改变时清除数据
                workTime = 0;
                cleanArea = 0;
                mView.updateCleanTime(getTimeValue());
                mView.updateCleanArea(getAreaValue());
                pointList.clear();
                roadPointList.clear();
                slamPointList.clear();
                // The robot marker goes back to the origin until the next position push arrives.
                mView.getMapView().setRobot450PointF(0, 0);
                LogUtils.d(TAG, "registerPropReceiver----onRealTimeMapStart");
                if (isViewAttached() && isDrawMap()) {
                    mView.drawMap(pointList, slamPointList, roadPointList);
                }
            }
        });
        //监听电池电量改变数据
        LiveEventBus.get("BatteryState", Integer.class).observe((BaseActivity) mView, integer -> {
            // The level is stored in both the field and the property bean, so isLowPowerWorker and
            // the bean stay in agreement.
            batteryNo = integer;
            mDevicePropertyBean.setBattery(batteryNo);
            setStatus(curStatus, batteryNo);
        });
        //监听错误码改变数据
        LiveEventBus.get("ErrorCode", Integer.class).observe((BaseActivity) mView, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                LogUtils.d(TAG, "ERRORCODE-----" + integer);
                // Each new code replaces the old one and opens the error popup; setStatus then
                // shows status text that includes it.
                errorCode = integer;
                if (!isViewAttached()) {
                    return;
                }
                mView.showErrorPopup(errorCode);
                setStatus(curStatus, batteryNo);

            }
        });
        //监听划区清扫数据改变
        LiveEventBus.get("CleanAreaDataW450", String.class).observe((BaseActivity) mView, s -> {
            // The raw JSON is stored even when it later fails to parse, so setStatus in mode 19
            // can decode the same value again.
            if(mDevicePropertyBean != null ) {
                LogUtils.d(TAG, "划区清洁数据改变:  " + s);
                mDevicePropertyBean.setCleanArea450(s);
                JSONObject jsonObject = JSON.parseObject(s);
                if (jsonObject == null) return;
                // Enable 0, or a missing Enable key, which fastjson's getIntValue reads as 0,
                // clears the drawn zone by passing an empty array.
                boolean isEnable = jsonObject.getIntValue("Enable") != 0;
                if(!isEnable) { // 关闭划区清扫
                    mView.drawCleanArea(new float[]{});
                }else { //开启划区
                    String cleanArea = jsonObject.getString("AreaData");
                    if("AAAAAAAAAAAAAAAAAAAAAA==".equals(cleanArea)) cleanArea = "";
                    if(!TextUtils.isEmpty(cleanArea)) {
                        // The same 16-byte corner layout and (-y, -x) mapping as in setStatus.
                        byte[] area = Base64.decode(cleanArea, 0);
                        int x1 = DataUtils.bytesToInt(area[0], area[1]);
                        int y1 = DataUtils.bytesToInt(area[2], area[3]);
                        int x2 = DataUtils.bytesToInt(area[4], area[5]);
                        int y2 = DataUtils.bytesToInt(area[6], area[7]);
                        int x3 = DataUtils.bytesToInt(area[8], area[9]);
                        int y3 = DataUtils.bytesToInt(area[10], area[11]);
                        int x4 = DataUtils.bytesToInt(area[12], area[13]);
                        int y4 = DataUtils.bytesToInt(area[14], area[15]);
                        float[] points = new float[]{-y1, -x1, -y2, -x2, -y3, -x3, -y4, -x4};
                        LogUtils.d(TAG, "清扫区域坐标: " + Arrays.toString(points));
                        mView.drawCleanArea(points);
                    }
                }
            }
        });

        //主机需要APP提示
        LiveEventBus.get("AppRemind", Integer.class).observe((BaseActivity) mView, integer -> {
            LogUtils.d(TAG, "主机需要APP提示:   " + integer);
            // onAppRemind is called for every value, with no filter.
            onAppRemind(integer);
        });

        //充电座位置改变
        LiveEventBus.get("ChargerPoint", ChargerPointBean.class).observe((BaseActivity) mView, bean -> {
            // The position is packed in one int: the high 16 bits give x through an arithmetic
            // shift, and the low 16 bits are read as a signed y.
            if(bean == null) return;
            if(isViewAttached() && isDrawMap()) {
                LogUtils.d(TAG, "充电座位置改变:   " + bean);
                int position = bean.Piont;
                int x = position >> 16;
                //低16位为y，按有符号数还原
                int y = -position & 0x0000ffff;
                // Bit 15 set means a negative y, so 65536 is taken away. For example, a value of
                // 65534 becomes -2.
                int yFlag = y >> 15;
                if(yFlag == 1) {
                    y = y - 65536;
                }
                // The dock is drawn only for the W450 and W455 robot types, at (x, -y), with the
                // bean's display flag.
                if(getRobotType().equals("W450") || getRobotType().equals("W455")) {
                    mView.drawChargePort(x, -y,bean.isDisplay());
                }
            }
        });
        //清扫次数信息改变
        LiveEventBus.get("CleanLoop", String.class).observe((BaseActivity) mView, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if(!TextUtils.isEmpty(s)) {
                    LogUtils.d(TAG, "清洁次数属性改变：" + s);
                    JSONObject jsonObject = JSONObject.parseObject(s);
                    // Keys missing from the JSON read as 0 through getIntValue, so the view still
                    // gets five numbers.
                    int currentMode = jsonObject.getIntValue("CurrentMode");
                    int currentCleanCnt = jsonObject.getIntValue("CurrentCleanCnt");
                    int cleanLoopCnt = jsonObject.getIntValue("CleanLoopCnt");
                    int currentDryCnt = jsonObject.getIntValue("CurrentDryCnt");
                    int dryLoopnCnt = jsonObject.getIntValue("DryLoopCnt");
                    mView.updateCleanLoop(currentMode, currentCleanCnt, cleanLoopCnt, currentDryCnt, dryLoopnCnt);
                }
            }
        });
        // Only the area label depends on the unit, so only that label is refreshed when the unit
        // changes.
        LiveEventBus.get("SelectedUnit", String.class).observe((BaseActivity) mView, s -> {
            LogUtils.d(TAG, "面积单位变化："+s);
            selectedUnit = s;
            mView.updateCleanArea(MapW450Presenter.this.getAreaValue());
        });
    }

    @Override
    public void registerPropReceiver() {
        IlifeAli.getInstance().registerDownStream();
    }

    //设置设备的属性通用方法
    @Override
    public void setPropertiesWithParams(HashMap<String, Object> params) {
        // Success is only logged; any failure shows the timeout toast, whatever the error code.
        IlifeAli.getInstance().setProperties(params, new OnAliSetPropertyResponse() {
            @Override
            public void onSuccess(String iotId, int commandId, int code, int messageId) {
                LogUtils.d(TAG, "setPropertiesWithParams-------path key is ：" + iotId);
            }

            @Override
            public void onFailed(String iotId, int commandId, int code, String error) {
                ToastUtils.showToast(Utils.getString(R.string.error_toast_timeout));
            }
        });
    }

    /**
     * 根据当前状态下发进入模式指令
     */
    @Override
    public void enterPointMode() {
        // The command is allowed only in modes 2, 3, 5, 6, 12 and 13. Modes 9 and 11 get the
        // charging toast and all other modes a generic refusal.
        if (curStatus != 2 && curStatus != 5 && curStatus != 13 && curStatus != 12 && curStatus != 6 && curStatus != 3) {
            if(curStatus == 9 || curStatus == 11) {
                ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_charge));
            } else {
                ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_can_not_execute));
            }

            return;
        }
        // Mode 5 sends the wait-mode command and mode 13 the planning-mode command; the other
        // allowed modes send the point-mode command.
        if(curStatus == 5) {
            setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        }else if(curStatus == 13) {
            setPropertiesWithParams(AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        }
        else {
            setPropertiesWithParams(AliSkills.get().enterPointMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        }
    }

    /**
     * 发送划区清扫数据
     */
    @Override
    public void sendCleanArea(String area) {
        // Starts from a template that enables zone cleaning with one clean loop and one dry loop,
        // then puts the caller's area string in AreaData.
        String value = "{\"CleanAreaDataW450\":{\"Enable\": 1,\"CleanLoop\": 1,\"DryLoop\": 1,\"AreaData\": \"\"}}";
        JSONObject jsonObject = JSONObject.parseObject(value);
        jsonObject.getJSONObject("CleanAreaDataW450").put("AreaData", area); //将区域数据传到机器那边去
        // Only success shows a toast; a failure gives no feedback here.
        IlifeAli.getInstance().setProperties(jsonObject, success -> {
            if (success) {
                ToastUtils.showToast(UiUtil.getString(R.string.setting_success));
            }
        });
    }

    @Override
    public void setAppRemind() {
        IlifeAli.getInstance().setAppRemind(0);
    }

    @Override
    public int getCurStatus() {
        return curStatus;
    }

    @Override
    public PropertyBean getMDevicePropertyBean() {
        return mDevicePropertyBean;
    }

    /**
     * 回桩充电
     */
    @Override
    public void enterRechargeMode() {
        // Modes 9 and 11 are refused with the charging toast.
        if (curStatus == 9 || curStatus == 11) {
            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_charge));
            return;
        }
        // Modes 4 and 5 can send the recharge command only when the robot config allows it through
        // isPointAlongToRecharge.
        if((curStatus == 5 || curStatus == 4) && !rBean.isPointAlongToRecharge()) {
            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.map_aty_can_not_execute));
            return;
        }
        // In mode 8 the wait-mode command is sent instead of the recharge command.
        if (curStatus == 8) {
            setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        } else {
            setPropertiesWithParams(AliSkills.get().enterRechargeMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        }
    }

    @Override
    public void returnToStarting() {
        // Refused in modes 2, 9, 11 and 12; every other mode sends the return-to-start command.
        if (curStatus != 9 && curStatus != 11
                && curStatus != 2 && curStatus != 12) {
            setPropertiesWithParams(AliSkills.get().enterReturnToStartingMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        }else {
            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.mode_cannot_operate));
        }

    }

    @Override
    public void detachView() {
        // Disposes the history subscription so that its callbacks cannot draw on a detached view.
        if(mComDisposable != null) {
            mComDisposable.dispose();
        }
        IlifeAli.getInstance().reset();
        if(singleThread != null) {
            // shutdown lets path parses already queued run to the end; their main-thread blocks
            // check isViewAttached before they touch the view.
            singleThread.shutdown();
        }
        super.detachView();
    }

    /**
     * 解析实时地图数据，每个点5字节：x两字节、y两字节、点类型一字节
     *
     * @param s 解析需要的字符串
     */
    private void parseRealTimeMapX8(String s) {
        // Each point takes 5 bytes: x, y and a type byte. The loop index sits on the type byte and
        // reads the four bytes before it. For example, 10 bytes give two points, and a trailing
        // group of fewer than 5 bytes is skipped.
        if (!TextUtils.isEmpty(s)) {
            byte[] bytes = Base64.decode(s, 0);
            if(bytes == null || bytes.length <= 0) return;
            int x,y,e;
            byte[] data = new byte[2];
            for(int i = 4; i < bytes.length; i += 5) {
                e = bytes[i];  //每个点的最后一个字节为点类型
                data[0] = bytes[i - 4];  //x点的两个字节
                data[1] = bytes[i - 3];
                x = DataUtils.bytesToInt(data, 0);
                //y:
                data[0] = bytes[i - 2];
                data[1] = bytes[i - 1];
                y = DataUtils.bytesToInt(data, 0);
                //x、y互换并取相反数
                Coordinate coordinate = new Coordinate(-y, -x, e);
                // A point equal to one already stored, as decided by Coordinate.equals, is removed
                // and the new one is appended. Repeated points therefore move to the end of the
                // list instead of being added twice.
                int index = pointList.indexOf(coordinate);
                if(index == -1) {
                    pointList.add(coordinate);
                } else {
                    if(index > pointList.size() - 1) return;
                    pointList.remove(index);
                    pointList.add(coordinate);
                }
            }

        }
    }

    /**
     * 解析路径数据，每个点4字节：x两字节、y两字节
     *
     * @param mapData 路径数据
     */
    final void parseRealTimeRoadData(String mapData) {

        // Assumes a non-null Base64 string; an empty one decodes to no points.
        byte[] roadByte = Base64.decode(mapData, 0);
        // Each path point takes 4 bytes, so for example 8 bytes give two points and a trailing 1
        // to 3 bytes are dropped.
        int size = roadByte.length / 4;
        //第一个点类型为-1，其余为4
        boolean isFirst = true;
        // Every call starts a new segment: its first point gets type -1 and the rest get type 4,
        // all stored as (-y, -x) and appended to roadPointList.
        for (int i = 0; i < size; i++) {
            int x = DataUtils.bytesToInt(new byte[]{roadByte[i * 4], roadByte[i * 4 + 1]}, 0);
            int y = DataUtils.bytesToInt(new byte[]{roadByte[i * 4 + 2], roadByte[i * 4 + 3]},0);
            Coordinate coordinate;
            if(isFirst) {
                coordinate = new Coordinate(-y, -x, -1);
                isFirst = false;
            }else {
                coordinate = new Coordinate(-y, -x, 4);
            }
            roadPointList.add(coordinate);
        }
    }

    /**
     * Unpacks the robot position pushed with live map data into a Point for drawMap.
     */
    public Point decodeCurPoint(int currentPoint) {
        // The arithmetic shift keeps the sign, so the high 16 bits give a signed x.
        int x = currentPoint >> 16;
        //低16位为y，按有符号数还原
        int y = -currentPoint & 0x0000ffff;
        // The low 16 bits are taken from the negated value and then sign-extended. For example,
        // 0x00050002 gives x = 5, the masked value 65534 becomes y = -2, and the method returns
        // Point(5, 2).
        int yFlag = y >> 15;
        if(yFlag == 1) {
            y = y - 65536;
        }
        return new Point(x, -y);
    }
}
