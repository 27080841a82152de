/*
 * Drives the map screen for one robot model by turning device pushes and cloud queries into the
 * coordinate lists and counters that the view draws. Event-bus observers receive real-time map
 * cells, path points, upload-rate requests and reconnect notices. Base64 payloads are unpacked
 * into pointList and roadPointList, which come from mapCoordinateDataManager and are shared with
 * the base presenter. getDevStatus loads device properties and applies the status; in certain work
 * modes it then calls getHistoryData, which merges stored map and path history into the same lists
 * before redrawing. workTime, cleanArea, curStatus and isGetHistory are shared state that these
 * paths read and overwrite.
 */
package com.obroto.home.robot.presenter;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.ChargerPointBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBean;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapRoadDataX660;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.bean.CleaningDataX8;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.contract.MapX9Contract;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MapX660Presenter extends BaseMapPresenter {
    /**
     * Packed robot position from road data: the high 16 bits hold x and the low 16 bits hold a
     * signed y, for example 0x0003FFFE gives x = 3 and y = -2.
     */
    int currentPoint;
    /**
     * A single instance, created in attachView and overwritten in place on singleThread for every
     * road-data event.
     */
    Coordinate robotPoint;

    @Override
    public void attachView(final MapX9Contract.View view) {
        super.attachView(view);
        this.robotPoint = new Coordinate();
        // The lists come from the coordinate manager rather than being created here, so any other
        // holder of the manager sees the same contents.
        this.pointList = mapCoordinateDataManager.getPointList();
        this.slamPointList = mapCoordinateDataManager.getSlamPointList();
        this.roadPointList = mapCoordinateDataManager.getRoadPointList();
        // An initial delay of 0 makes the first tick fire at once, then once a minute; the
        // upload-speed request is sent only while the resume count is non-zero.
        Disposable disposable = Observable.interval(0, 1, TimeUnit.MINUTES).subscribeOn(Schedulers.single()).subscribe(aLong -> {
            if (MyApplication.getInstance().getAppResumeCount() != 0) {
                IlifeAli.getInstance().setDeviceDataUpSpeed();
            } else {
                LogUtils.d("MapX9Presenter", "应用在后台，暂时不发送设备上报速率控制");
            }
        });
        // Tracked with the presenter's other subscriptions so the timer is disposed together with
        // them.
        mComDisposable.add(disposable);
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        // mView is cast to BaseActivity and used as the lifecycle owner, so the view must be a
        // BaseActivity for these observers to register.
        LiveEventBus.get("RealTimeMap", String.class).observe(((BaseActivity) mView), s1 -> {
            if (s1 == null) {
                return;
            }
            LogUtils.d("MapX9Presenter", "实时地图数据改变---");

            parseRealTimeData(s1);
        });
        LiveEventBus.get("RealMapRoadData", String.class).observe(((BaseActivity) mView), s1 -> {
            if (s1 == null) {
                return;
            }
            LogUtils.d("MapX9Presenter", "实时地图路径数据改变---");
            // JSON parsing and point unpacking run on singleThread instead of the observer
            // callback; successive road events are handled one after another.
            singleThread.execute(new Runnable() {
                @Override
                public void run() {
                    RealTimeMapRoadDataX660 mRealTimeMapRoadDataX8 = new Gson().fromJson(s1, RealTimeMapRoadDataX660.class);
                    MapX660Presenter.this.workTime = mRealTimeMapRoadDataX8.getCleanTime();
                    MapX660Presenter.this.cleanArea = mRealTimeMapRoadDataX8.getCleanArea();
                    MapX660Presenter.this.mView.updateCleanTime(MapX660Presenter.this.getTimeValue());
                    MapX660Presenter.this.mView.updateCleanArea(MapX660Presenter.this.getAreaValue());
                    MapX660Presenter mapX8Presenter = MapX660Presenter.this;
                    mapX8Presenter.currentPoint = mRealTimeMapRoadDataX8.getCurrentPoint();
                    int angle = mRealTimeMapRoadDataX8.getCleanDirection();
                    // The arithmetic shift keeps the sign of the high half, and the short cast on
                    // the next line keeps the low half signed.
                    int x = (MapX660Presenter.this.currentPoint) >> 16;
                    short y = (short) (MapX660Presenter.this.currentPoint);
                    // x is negated, as in parseRealTimeRoadData, so the robot marker uses the same
                    // orientation as the path points.
                    MapX660Presenter.this.robotPoint.setX(-x);
                    MapX660Presenter.this.robotPoint.setY(y);
                    MapX660Presenter.this.robotPoint.setType(100);
                    Log.e("CJP==", "currentPoint = " + currentPoint);
                    // The new points are appended to the existing list; the path grows until
                    // onRealMapStart or prepareToReloadData clears it.
                    MapX660Presenter.this.parseRealTimeRoadData(mRealTimeMapRoadDataX8.getRoadData());
                    // The robot point, map and heading are sent to the view only when a map
                    // exists, the list is set and isDrawMap allows it.
                    if (MapX660Presenter.this.haveMap) {
                        if (MapX660Presenter.this.pointList != null) {
                            if (MapX660Presenter.this.isDrawMap()) {
                                MapX660Presenter.this.mView.getMapView().setRobotPoint(MapX660Presenter.this.robotPoint);
                                MapX660Presenter.this.mView.drawMap(MapX660Presenter.this.pointList, MapX660Presenter.this.slamPointList, MapX660Presenter.this.roadPointList);
                                MapX660Presenter.this.mView.getMapView().setDirectionAngle(angle);
                            }
                        }
                    }
                }
            });
        });
        LiveEventBus.get("UploadDataControl", Integer.class).observe(((BaseActivity) mView), integer -> {
            // Only a value of 0 triggers the upload-speed request, and again only while the app is
            // counted as resumed.
            if (integer == 0) {
                if (MyApplication.getInstance().getAppResumeCount() != 0) {
                    IlifeAli.getInstance().setDeviceDataUpSpeed();
                } else {
                    LogUtils.d("MapX9Presenter", "应用在后台，暂时不发送设备上报速率控制");
                }
            }
        });
        //长连接断开，重新连接。
        LiveEventBus.get("LongConnection", Boolean.class).observe((BaseActivity) mView, aBoolean -> {
            LogUtils.d("MapX9Presenter", "长连接断开重连，重新获取地图");
            // Clearing isGetHistory first lets the following getDevStatus fetch history again if
            // the status calls for it.
            prepareToReloadData();
            getDevStatus();
        });
    }

    @Override
    public void prepareToReloadData() {
        // Resets counters and the map and path lists, but leaves slamPointList untouched.
        isGetHistory = false;
        workTime = 0;
        cleanArea = 0;
        pointList.clear();
        roadPointList.clear();
        LogUtils.e("MapX9Presenter", "slam data has been cleared 1");
    }

    @Override
    public void onRealMapStart(long realTimeMapTimeLine) {
        // Starts a fresh session by resetting the counters and all three lists; the empty map is
        // redrawn whenever haveMap is set, without the isDrawMap check.
        this.mapStartTime = realTimeMapTimeLine;
        workTime = 0;
        cleanArea = 0;
        mView.updateCleanTime(getTimeValue());
        mView.updateCleanArea(getAreaValue());
        pointList.clear();
        roadPointList.clear();
        slamPointList.clear();
        LogUtils.d("MapX9Presenter", "registerPropReceiver----onRealTimeMapStart");
        if (haveMap) {
            mView.drawMap(pointList, slamPointList, roadPointList);
        }

    }

    @Override
    protected void onWorkModeChanged(int curWorkMode) {
        // In any mode other than 6, 12 or 13 the map is reset, using the existing mapStartTime.
        if (curWorkMode != 6 && curWorkMode != 12 && curWorkMode != 13) {
            onRealMapStart(mapStartTime);
        }
    }

    /**
     * Each point is 4 bytes: two 2-byte fields for x and y. Integer division drops trailing bytes,
     * so a 10-byte payload yields 2 points. isFirst is local, so the first point of every payload
     * gets type -1 and the rest type 5.
     */
    final void parseRealTimeRoadData(String data) {
        if (!TextUtils.isEmpty(data)) {
            byte[] src = Base64.decode(data, Base64.DEFAULT);
            int dataLength = src.length / 4;

            int x, y;
            boolean isFirst = true;
            Coordinate coordinate;
            for (int i = 0; i < dataLength; i++) {
                byte[] d3 = new byte[2];
                d3[0] = src[i * 4];
                d3[1] = src[i * 4 + 1];
                x = DataUtils.bytesToInt(d3, 0);
                d3[0] = src[i * 4 + 2];
                d3[1] = src[i * 4 + 3];
                y = DataUtils.bytesToInt(d3, 0);
                if (isFirst) {
                    coordinate = new Coordinate(-x, y, -1);
                    isFirst = false;
                } else {
                    coordinate = new Coordinate(-x, y, 5);
                }
                roadPointList.add(coordinate);
            }
        }
    }

    @Override
    public boolean isDrawMap() {
        // True only for status 13, 6, 12 or 7 while the view is set and reports interaction.
        return (curStatus == 13 || curStatus == 6 || curStatus == 12 || curStatus == 7) && mView != null && mView.isActivityInteraction();
    }

    /**
     * Records are 5 bytes: x (2), y (2) and type (1). The loop index points at the type byte, and
     * because i must stay below the length, an incomplete trailing record is skipped.
     */
    private void parseRealTimeMapX8(String mapData) {
        byte[] d3 = new byte[2];
        if (!TextUtils.isEmpty(mapData)) {
            byte[] array = Base64.decode(mapData, Base64.DEFAULT);
            if (array != null && array.length > 0) {
                for (int i = 4; i < array.length; i = i + 5) {
                    byte type = array[i];
                    d3[0] = array[i - 4];
                    d3[1] = array[i - 3];
                    int x = DataUtils.bytesToInt(d3, 0) + 750;
                    d3[0] = array[i - 2];
                    d3[1] = array[i - 1];
                    int y = DataUtils.bytesToInt(d3, 0) + 750;
                    // Adding 750 and then subtracting 1500 gives x = raw - 750, and y = -(raw +
                    // 750); raw (10, 20) becomes (-740, -770).
                    Coordinate coordinate = new Coordinate(x - 1500, -y, type);
                    // indexOf matches through Coordinate.equals; a match is removed and
                    // re-appended, so the newest type wins and the point moves to the end of the
                    // list.
                    int index = pointList.indexOf(coordinate);
                    if (index == -1) {
                        LogUtils.d("清扫数据", "" + (int) type + "-(" + (x - 750) + "," + (y - 750) + ")");
                        pointList.add(coordinate);
                    } else {
                        if (index > pointList.size() - 1) {
                            return;
                        }
                        LogUtils.d("清扫数据-重复点", "" + (int) type + "-(" + (x - 750) + "," + (y - 750) + ")");
                        pointList.remove(index);
                        pointList.add(coordinate);
                    }
                }
            }
        }
    }

    /**
     * 获取历史数据
     */
    @Override
    public void getHistoryData() {
        // zip waits for one emission from each source. Every callback emits exactly once, and a
        // failure emits an empty CleaningDataX8, so the combiner still runs when a query fails.
        Disposable d = Observable.zip(Observable.create(new ObservableOnSubscribe<CleaningDataX8>() {
            @Override
            public void subscribe(final ObservableEmitter<CleaningDataX8> emitter) throws Exception {
                // Road history is queried only for robotType "A8s"; other types receive an empty
                // result straight away.
                if (robotType.equals("A8s")) {
                    mModel.queryHistoryRoadDataX660(mapStartTime, new OnAliResponse<CleaningDataX8>() {
                        @Override
                        public void onSuccess(CleaningDataX8 result) {
                            emitter.onNext(result);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            emitter.onNext(new CleaningDataX8());
                        }
                    });
                } else {
                    emitter.onNext(new CleaningDataX8());
                }
            }
        }), Observable.create(new ObservableOnSubscribe<CleaningDataX8>() {
            @Override
            public void subscribe(final ObservableEmitter<CleaningDataX8> emitter) throws Exception {
                mModel.queryHistoryDataX660(mapStartTime, new OnAliResponse<CleaningDataX8>() {
                    @Override
                    public void onSuccess(CleaningDataX8 result) {
                        emitter.onNext(result);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        emitter.onNext(new CleaningDataX8());
                    }
                });
            }
        }), (cleaningDataX8, cleaningData) -> {
            isGetHistory = true;
            if (cleaningData != null) {
                isGetHistory = true;
                int area = cleaningData.getCleanArea();
                int time = cleaningData.getWorkTime();
                // History only raises area and time and never lowers them, so larger values that
                // arrived in real time are kept.
                if (area > cleanArea) {
                    cleanArea = area;
                }
                if (time > workTime) {
                    workTime = time;
                }

                // While curStatus is 6 the counters are stored but not pushed to the view.
                if (curStatus != 6) {
                    mView.updateCleanTime(getTimeValue());
                    mView.updateCleanArea(getAreaValue());
                }

                StringBuilder debug = new StringBuilder();
                // Map-history coordinates go to pointList, while road-history coordinates go to
                // roadPointList further down.
                pointList.addAll(cleaningData.getCoordinates());
            }
            if (cleaningDataX8 != null) {
                int area = cleaningDataX8.getCleanArea();
                int time = cleaningDataX8.getWorkTime();
                if (area > cleanArea) {
                    cleanArea = area;
                }
                if (time > workTime) {
                    workTime = time;
                }

                if (curStatus != 6) {
                    mView.updateCleanTime(getTimeValue());
                    mView.updateCleanArea(getAreaValue());
                }

                StringBuilder debug = new StringBuilder();
                roadPointList.addAll(cleaningDataX8.getCoordinates());
            }
            return true;
        }).subscribe(isGetHistory -> {
            // Passes 0 as the start index, whereas parseRealTimeData passes the list size from
            // before its parse.
            updateSlamX8(pointList, 0);
            if (haveMap && isViewAttached()) {
                mView.drawMap(pointList, slamPointList, roadPointList);


                // The charger position from the last fetched properties is posted only after a
                // draw, so the code assumes mDevicePropertyBean has been set.
                LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(mDevicePropertyBean.getChargerPointBean());
            }
        });
        mComDisposable.add(d);
    }


    /**
     * 获取设备状态
     */
    @Override
    public void getDevStatus() {
        retryTimes = 1;
        // Adapts the callback API to a Single: onFailed becomes an onError carrying the message.
        Single.<PropertyBean>create(emitter -> {
            LogUtils.d("MapX9Presenter", "gain the device status");
            IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
                @Override
                public void onSuccess(PropertyBean result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onFailed(int code, String message) {
                    emitter.onError(new Exception(message));
                }
            });
        }).subscribe(new SingleObserver<PropertyBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(PropertyBean propertyBean) {
                // The result is dropped if the view has detached; nothing is stored in that case.
                if (!isViewAttached()) {
                    return;
                }
                isGainDevStatus = true;
                mDevicePropertyBean = propertyBean;
                onPropertySuccess(propertyBean);
                // registerPropReceiver runs on both the success and the error path, so property
                // pushes are received even when this fetch fails.
                registerPropReceiver();
                // Pushed error codes update errorCode and show the popup; a non-zero code
                // reapplies setStatus with the current status and battery.
                IlifeAli.getInstance().getErrorEvent(code -> {
                    LogUtils.d("MapX9Presenter", "get the error event code ,and the error code is :" + code);
                    errorCode = code;
                    if (!isViewAttached()) {
                        return;
                    }
                    mView.showErrorPopup(errorCode);
                    if (errorCode != 0) {
                        setStatus(curStatus, batteryNo);
                    }
                });
                if (mDevicePropertyBean != null) {
                    mapStartTime = mDevicePropertyBean.getRealTimeMapTimeLine();
                    // errorCode is reset after the error listener is registered, once the
                    // properties have been applied.
                    errorCode = 0;
                    batteryNo = mDevicePropertyBean.getBattery();
                    curStatus = mDevicePropertyBean.getWorkMode();
                    LogUtils.d("MapX9Presenter", "gain the device status success and the status is :" + curStatus + "--------");
                    IlifeAli.getInstance().getWorkingDevice().setDeviceInfo(mDevicePropertyBean);
                    setStatus(curStatus, batteryNo);
                    // History is fetched only in status 6 or 12, when it has not been loaded yet
                    // and havMapData is set.
                    if ((curStatus == 6 || curStatus == 12) && !isGetHistory && havMapData) {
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
                LogUtils.d("MapX9Presenter", "To gain the device status fail ,and the reason is: " + e.getMessage());
            }
        });
    }

    public void parseRealTimeData(String data) {

        RealTimeMapBean realTimeMapBean = new Gson().fromJson(data, RealTimeMapBean.class);

        // The size before parsing is handed to updateSlamX8 as the start index for points added by
        // this payload.
        int pointSize = pointList.size();
        parseRealTimeMapX8(realTimeMapBean.getMapData());
        updateSlamX8(pointList, pointSize);


        // Real-time values replace the counters outright, unlike history, which only raises them.
        cleanArea = realTimeMapBean.getCleanArea();
        workTime = realTimeMapBean.getCleanTime();
        mView.updateCleanTime(getTimeValue());
        mView.updateCleanArea(getAreaValue());

        if (haveMap && pointList != null) {
            if (isDrawMap()) {
                mView.drawMap(pointList, slamPointList, roadPointList);
                // Gates are redrawn together with the map, under the same draw conditions.
                mView.drawGates(mGateBeans);
            }

        }
    }


    /**
     * Splits a packed point into a high 16-bit x and a low 16-bit y, then shifts both by 750. For
     * example, 0x0003FFFE gives x = 753 and y = 65534 - 65536 + 750 = 748, which returns (1500 -
     * 753, 748) = (747, 748).
     */
    public android.graphics.Point decodeCurPoint(int point) {
        int x, y;
        x = 750 + (point >> 16);
        y = 0x0000FFFF & point;
        y = (y >> 15 == 1) ? (y - 65536) : y;
        y += 750;
        return new android.graphics.Point(1500 - x, y);
    }
}
