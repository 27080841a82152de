/*
 * Loads and shows a robot's map through IlifeAli and mModel, turning device properties, saved map
 * data and history road and point data into Coordinate lists and pushing them to the view. Live
 * updates arrive as LiveEventBus events registered in registerEventBus. Point packages are
 * buffered until a set is complete, then decoded and drawn on singleThread, while road strings are
 * Base64-decoded into path coordinates. getDevStatus stores the fetched PropertyBean and ends in
 * getMapAndRoad, and getMapData then chooses between the point-map path (doAboutPointMap) and the
 * saved-map path (doAboutSlam, then dealWithMap). Most handlers clear and refill the shared lists
 * slamPointList, pointList and roadPointList and the data in mapCoordinateDataManager, so the
 * order in which their callbacks finish decides what is on screen.
 */
package com.obroto.home.robot.presenter;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.ChargerPointBean;
import com.aliyun.iot.aep.sdk.bean.CleanAreaDataBean;
import com.aliyun.iot.aep.sdk.bean.CleanSettingsManager;
import com.aliyun.iot.aep.sdk.bean.ContinueCleanStatus;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBeanX9;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapRoadData;
import com.aliyun.iot.aep.sdk.bean.SaveMapBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.bean.CleaningDataX8;
import com.obroto.home.robot.bean.CleaningDataX9;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.contract.MapX9Contract;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Builds on BaseMapPresenter, which supplies mView, mModel, mDevicePropertyBean, curStatus,
 * workTime, cleanArea, singleThread, mComDisposable and helpers such as updateSlamX8, isWork,
 * getTimeValue and getAreaValue.
 */
public class MapX901Presenter extends BaseMapPresenter {
    /**
     * Buffers the packages of one multi-package slam update until all of them have arrived. It is
     * cleared when a newer update time arrives or when the complete set is handed off for parsing.
     */
    List<RealTimeMapBeanX9> unprocessedMapDta;
    /**
     * Holds the raw strings from the last successful queryCurrentSaveMapData call, so
     * fetchSaveMapDataInfo can pair them with the info strings when it builds a SaveMapBean. It
     * starts as an empty array rather than null.
     */
    private String[] mapDataResult;
    /**
     * Holds the selected map id last seen. getDevStatus sets it, onAppRemind compares against it
     * and wipes the drawn points when it changes, and onRealMapStart clears the map only while it
     * is 0.
     */
    private int preSelectedId;
    /**
     * Maps a partition id, as a decimal string, to a room name. parseRoomNames fills it, and the
     * room info callbacks use it to tag PartitionBeans, with an empty tag for any id that is
     * missing.
     */
    private HashMap<String, String> roomNames;

    /**
     * Every field starts non-null, so the event handlers can call size, get, clear or length on
     * them without null checks.
     */
    public MapX901Presenter() {
        unprocessedMapDta = new ArrayList<>();
        mapDataResult = new String[0];
        preSelectedId = 0;
        roomNames = new HashMap<>();
    }

    /**
     * Points slamPointList and roadPointList at the lists held by mapCoordinateDataManager and
     * gives pointList a fresh empty list. It then starts a timer whose first tick fires at once
     * and then every minute; each tick asks the device for its data upload speed only while the
     * app resume count is nonzero. The subscription goes into mComDisposable, so it is disposed
     * together with the presenter's other work.
     */
    public void attachView(MapX9Contract.View view) {
        super.attachView(view);
        this.slamPointList = this.mapCoordinateDataManager.getSlamPointList();
        this.roadPointList = this.mapCoordinateDataManager.getRoadPointList();
        this.pointList = new ArrayList<>();
        Disposable disposable = Observable.interval(0, 1, TimeUnit.MINUTES).subscribeOn(Schedulers.single()).subscribe(aLong -> {
            if (MyApplication.getInstance().getAppResumeCount() != 0) {
                IlifeAli.getInstance().setDeviceDataUpSpeed();
            } else {
                LogUtils.d("MapX9Presenter", "应用在后台，暂时不发送设备上报速率控制");
            }
        });
        mComDisposable.add(disposable);
    }

    /**
     * Every observer below uses the view, cast to BaseActivity, as its lifecycle owner, so mView
     * has to be a BaseActivity and event delivery follows that activity's lifecycle.
     */
    protected void registerEventBus() {
        super.registerEventBus();
        // All packages of one slam update share an update time and carry a pack count and a pack
        // id. A count of 1 is parsed and drawn at once. Higher counts are collected in
        // unprocessedMapDta until every pack has arrived. Example with count 3 and one update
        // time: packs A, B, B, C leave the buffer at sizes 1, 2, 2 and 3, because the repeated B
        // is dropped, and only C triggers parsing.
        LiveEventBus.get("RealMapData", RealTimeMapBeanX9.class).observe((BaseActivity) this.mView, realTimeMapBeanX9 -> {
            if (realTimeMapBeanX9 == null) {
                return;
            }
            LogUtils.d("MapX9Presenter", "slam 数据-----index " + realTimeMapBeanX9.getBlockIndex() + " updateTime  " + realTimeMapBeanX9.getUpdateTime() + " pkg num  " + realTimeMapBeanX9.getRealPackNum() + "  pkg id  " + realTimeMapBeanX9.getRealPackId());
            int realPackNum = realTimeMapBeanX9.getRealPackNum();
            if (realPackNum == 1) {
                // The work runs on singleThread, so it keeps its order with the other map parsing
                // posted there and stays off the observer's thread.
                singleThread.execute(new Runnable() {
                    public void run() {
                        MapX901Presenter.this.parseRealTimeX9(realTimeMapBeanX9.getBlockIndex(), realTimeMapBeanX9.getMapData());
                        MapX901Presenter.this.updateSlamX8(MapX901Presenter.this.mapCoordinateDataManager.getPointList(), 0);
                        if (MapX901Presenter.this.haveMap && MapX901Presenter.this.isViewAttached() && MapX901Presenter.this.isDrawMap()) {
                            MapX901Presenter.this.mView.drawMap(MapX901Presenter.this.mapCoordinateDataManager.getPointList(), MapX901Presenter.this.slamPointList, MapX901Presenter.this.roadPointList);
                        }
                    }
                });
            } else {
                // A package whose update time differs from the buffered ones starts a new set. The
                // unfinished earlier set is thrown away before the new package is added, so its
                // partial data is never parsed.
                if (MapX901Presenter.this.unprocessedMapDta.size() > 0) {
                    RealTimeMapBeanX9 mapDataBean = MapX901Presenter.this.unprocessedMapDta.get(0);
                    if (realTimeMapBeanX9.getUpdateTime() != mapDataBean.getUpdateTime()) {
                        MapX901Presenter.this.unprocessedMapDta.clear();
                    } else {
                        // Duplicates are recognised by pack id alone, and only among packages with
                        // the same update time.
                        Iterator<RealTimeMapBeanX9> it = MapX901Presenter.this.unprocessedMapDta.iterator();
                        while (it.hasNext()) {
                            if (it.next().getRealPackId() == realTimeMapBeanX9.getRealPackId()) {
                                // this package was already received
                                return;
                            }
                        }
                    }
                }
                MapX901Presenter.this.unprocessedMapDta.add(realTimeMapBeanX9);
                // Completeness is judged by count alone: as soon as the buffer holds realPackNum
                // distinct ids, the set is parsed.
                if (MapX901Presenter.this.unprocessedMapDta.size() == realPackNum) {
                    // The set is copied and the buffer is emptied on the observer's thread.
                    // Packages of the next update can then start filling the buffer while
                    // singleThread is still parsing this copy.
                    final List<RealTimeMapBeanX9> completePackages = new ArrayList<>(MapX901Presenter.this.unprocessedMapDta);
                    MapX901Presenter.this.unprocessedMapDta.clear();
                    singleThread.execute(new Runnable() {
                        public void run() {
                            // Every block of the complete set is parsed and the map is redrawn
                            // once for the whole set.
                            for (RealTimeMapBeanX9 realTimeMapBeanX9 : completePackages) {
                                MapX901Presenter.this.parseRealTimeX9(realTimeMapBeanX9.getBlockIndex(), realTimeMapBeanX9.getMapData());
                            }
                            completePackages.clear();
                            MapX901Presenter.this.updateSlamX8(MapX901Presenter.this.mapCoordinateDataManager.getPointList(), 0);
                            if (MapX901Presenter.this.haveMap && MapX901Presenter.this.isViewAttached() && MapX901Presenter.this.isDrawMap()) {
                                MapX901Presenter.this.mView.drawMap(MapX901Presenter.this.mapCoordinateDataManager.getPointList(), MapX901Presenter.this.slamPointList, MapX901Presenter.this.roadPointList);
                            }
                        }
                    });
                }
            }
            LogUtils.d("MapX9Presenter", "实时地图Slam数据改变---");
        });
        // Road events carry a JSON string that Gson parses into RealTimeMapRoadData. Clean time
        // and area are taken from it only while isWork(curStatus) holds, but the labels are
        // refreshed whenever the view is attached. New road points are appended to roadPointList
        // only while the view is attached, and then only the road layer is redrawn, through
        // getX9MapView.
        LiveEventBus.get("RealMapRoadData", String.class).observe((BaseActivity) this.mView, str -> {
            if (str == null) {
                return;
            }
            LogUtils.d("MapX9Presenter", "实时地图路径数据改变---");
            singleThread.execute(new Runnable() {
                public void run() {
                    RealTimeMapRoadData realTimeMapRoadData = new Gson().fromJson(str, RealTimeMapRoadData.class);
                    if (MapX901Presenter.this.isWork(MapX901Presenter.this.curStatus)) {
                        MapX901Presenter.this.workTime = realTimeMapRoadData.getCleanTime();
                        MapX901Presenter.this.cleanArea = realTimeMapRoadData.getCleanArea();
                    }
                    if (MapX901Presenter.this.isViewAttached()) {
                        MapX901Presenter.this.mView.updateCleanTime(MapX901Presenter.this.getTimeValue());
                        MapX901Presenter.this.mView.updateCleanArea(MapX901Presenter.this.getAreaValue());
                        MapX901Presenter.this.parseRealTimeRoadData(realTimeMapRoadData.getRoadData());
                        if (MapX901Presenter.this.haveMap && MapX901Presenter.this.pointList != null && MapX901Presenter.this.isDrawMap()) {
                            MapX901Presenter.this.mView.getX9MapView().drawRoadMapX9(MapX901Presenter.this.roadPointList);
                        }
                    }
                }
            });
        });
        // Stores the bean on mDevicePropertyBean and on the working device's info, then checks
        // again whether the new-map dialog should show for the bean's selected and saved ids.
        LiveEventBus.get("SaveMap", SaveMapBean.class).observe((BaseActivity) this.mView, saveMapBean -> {
            this.mDevicePropertyBean.setSaveMapBean(saveMapBean);
            IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setSaveMapBean(saveMapBean);
            showNewMapTip(saveMapBean.getSelectedMapId(), saveMapBean.getSaveMapId());
        });
        // Fetches map data again unless the app-remind value has its bit of value 2 set. Example:
        // remind 3 has that bit set, so nothing happens; remind 1 does not, so getMapData runs.
        LiveEventBus.get("SaveMapDataInfoX9_", String.class).observe((BaseActivity) this.mView, str -> {
            if ((mDevicePropertyBean.getAppRemind() & 2) != 2) {
                getMapData();
            }
        });
        // Only the value 0 sends the speed request, and only while the app resume count is
        // nonzero, which is the same rule the timer in attachView uses.
        LiveEventBus.get("UploadDataControl", Integer.class).observe((BaseActivity) this.mView, num -> {
            Log.e("mdzz", "status = " + num);
            if (num == 0) {
                if (MyApplication.getInstance().getAppResumeCount() != 0) {
                    IlifeAli.getInstance().setDeviceDataUpSpeed();
                } else {
                    LogUtils.d("MapX9Presenter", "应用在后台，暂时不发送设备上报速率控制");
                }
            }
        });
        // The clean plan is shown only when isV2 holds and the current clean setting is above 0;
        // this handler and getDevStatus apply the same test.
        LiveEventBus.get("CleanSettingsManager", CleanSettingsManager.class).observe((BaseActivity) mView, new Observer<CleanSettingsManager>() {
            @Override
            public void onChanged(CleanSettingsManager bean) {
                IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setCleanSettingsManager(bean);
                MapX901Presenter.this.mDevicePropertyBean.setCleanSettingsManager(bean);
                MapX901Presenter.this.mView.showCleanPlan(
                        MapX901Presenter.this.mDevicePropertyBean.isV2() &&
                                MapX901Presenter.this.mDevicePropertyBean.getCleanSettingsManager().getCurrentSetting() > 0);
            }
        });
        // Only a false value clears the view's requesting-map-data flag; a true value leaves the
        // flag as it is.
        LiveEventBus.get("mapIsEmpty", Boolean.class).observe((BaseActivity) mView, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (!aBoolean && mView != null) {
                    mView.setRequestMapData(false);
                }
            }
        });
        // A true value hides the clean plan and a false value shows it.
        LiveEventBus.get("tab_select_area", Boolean.class).observe((BaseActivity) mView, aBoolean ->
                mView.showCleanPlan(!aBoolean));
        // Null statuses are ignored. Otherwise the status is stored in both property holders, and
        // the status text is rebuilt from curStatus and errorCode so that it reflects the new
        // continue-clean state.
        LiveEventBus.get("ContinueCleanStatus", ContinueCleanStatus.class).observe((BaseActivity) mView, new Observer<ContinueCleanStatus>() {
            @Override
            public void onChanged(ContinueCleanStatus continueClean) {
                if (continueClean == null) {
                    return;
                }
                mDevicePropertyBean.setContinueCleanStatus(continueClean);
                IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setContinueCleanStatus(continueClean);
                mView.updateStatue(DeviceUtils.getStatusStr(MyApplication.getInstance(), curStatus, errorCode));
            }
        });
    }

    /**
     * Starts the road history query and the slam history query together and combines them with zip
     * once both have emitted. A failed query emits an empty bean instead of an error, so a failure
     * on either side still leads to a combined result and a draw.
     */
    public void getHistoryData() {

        Disposable disposable = Observable.zip(
                Observable.create(new ObservableOnSubscribe<CleaningDataX8>() {
                    public void subscribe(final ObservableEmitter<CleaningDataX8> observableEmitter) throws Exception {
                        MapX901Presenter.this.mModel.queryHistoryRoadData(MapX901Presenter.this.mDevicePropertyBean.getRealTimeRoadStartTime(), new OnAliResponse<CleaningDataX8>() {
                            public void onSuccess(CleaningDataX8 cleaningDataX8) {
                                observableEmitter.onNext(cleaningDataX8);
                            }

                            public void onFailed(int i, String str) {
                                observableEmitter.onNext(new CleaningDataX8());
                            }
                        });
                    }
                }),
                Observable.create(new ObservableOnSubscribe<CleaningDataX9>() {
                    public void subscribe(final ObservableEmitter<CleaningDataX9> observableEmitter) throws Exception {
                        // The slam query starts from the real-time map timeline when the selected
                        // map is among the saved maps or no map is selected. Otherwise it starts
                        // from the selected map id times 1000. Example: a selected id of 1700 that
                        // is not in the saved list queries from 1700000.
                        MapX901Presenter.this.mModel.queryHistorySlamData((MapX901Presenter.this.mDevicePropertyBean.getSaveMapBean().isSelectedMapInSaved() || MapX901Presenter.this.mDevicePropertyBean.getSaveMapBean().getSelectedMapId() == 0) ? MapX901Presenter.this.mDevicePropertyBean.getRealTimeMapTimeLine() : MapX901Presenter.this.mDevicePropertyBean.getSaveMapBean().getSelectedMapId() * 1000L, new OnAliResponse<CleaningDataX9>() {
                            public void onSuccess(CleaningDataX9 cleaningDataX9) {
                                observableEmitter.onNext(cleaningDataX9);
                            }

                            public void onFailed(int i, String str) {
                                LogUtils.d("MapX9Presenter", "获取实时slam失败---" + str);
                                observableEmitter.onNext(new CleaningDataX9());
                            }
                        });
                    }
                }), new BiFunction<CleaningDataX8, CleaningDataX9, Boolean>() {
                    // Marks history as obtained, then adds the point lists at indices 1 to 9 to
                    // the manager. If none of them has a point, doAboutSlam is called to load the
                    // saved map instead. History never lowers area or time: a value replaces the
                    // current one only when it is larger, so a current area of 12 with a history
                    // area of 10 stays at 12. Road coordinates are appended after any points
                    // already in roadPointList.
                    public Boolean apply(CleaningDataX8 cleaningDataX8, CleaningDataX9 cleaningDataX9) throws Exception {
                        MapX901Presenter.this.isGetHistory = true;
                        if (cleaningDataX9 != null) {
                            boolean hasPoints = false;
                            for (int i = 1; i <= 9; i++) {
                                List<Coordinate> pointList = cleaningDataX9.getPointList(i);
                                if (pointList != null) {
                                    if (pointList.size() > 0) {
                                        hasPoints = true;
                                    }
                                    MapX901Presenter.this.mapCoordinateDataManager.addPointList(i, pointList);
                                }
                            }
                            MapX901Presenter.this.pointList = MapX901Presenter.this.mapCoordinateDataManager.getPointList();
                            if (!hasPoints) {
                                MapX901Presenter.this.doAboutSlam();
                            }
                        }
                        if (cleaningDataX8 != null) {
                            int cleanArea = cleaningDataX8.getCleanArea();
                            int workTime = cleaningDataX8.getWorkTime();
                            if (cleanArea > MapX901Presenter.this.cleanArea) {
                                MapX901Presenter.this.cleanArea = cleanArea;
                            }
                            if (workTime > MapX901Presenter.this.workTime) {
                                MapX901Presenter.this.workTime = workTime;
                            }
                            // When curStatus is 6 the labels are not refreshed here, although the
                            // counters above may still change.
                            if (MapX901Presenter.this.curStatus != 6 && MapX901Presenter.this.mView != null) {
                                MapX901Presenter.this.mView.updateCleanTime(MapX901Presenter.this.getTimeValue());
                                MapX901Presenter.this.mView.updateCleanArea(MapX901Presenter.this.getAreaValue());
                            }
                            MapX901Presenter.this.roadPointList.addAll(cleaningDataX8.getCoordinates());
                            LogUtils.d("路径数量1", ":" + MapX901Presenter.this.roadPointList.size());
                        }
                        return true;
                    }
                }).subscribe(new Consumer<Boolean>() {
                    // Runs after the combine, so pointList is the manager's list as set in apply.
                    public void accept(Boolean bool) throws Exception {
                        MapX901Presenter.this.updateSlamX8(MapX901Presenter.this.pointList, 0);
                        if (MapX901Presenter.this.haveMap && MapX901Presenter.this.isViewAttached() && MapX901Presenter.this.isDrawMap()) {
                            MapX901Presenter.this.mView.drawMap(MapX901Presenter.this.pointList, MapX901Presenter.this.slamPointList, MapX901Presenter.this.roadPointList);
                        }
                    }
                });
        mComDisposable.add(disposable);
    }

    /**
     * Fetches the device properties once, wrapping the callback in a Single. On success, and only
     * with the view attached, it stores the bean globally and locally, registers the property
     * receiver, loads room names and status, and then branches on whether the device is working
     * (isWork or status 12) and on whether a saved map data key exists, before ending with
     * getMapAndRoad. On failure it still registers the receiver but records that the status was
     * not obtained.
     */
    public void getDevStatus() {
        this.retryTimes = 1;
        Single.<PropertyBean>create(emitter -> {
            LogUtils.d("MapX9Presenter", "gain the device status");
            IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
                public void onSuccess(PropertyBean propertyBean) {
                    emitter.onSuccess(propertyBean);
                }

                public void onFailed(int i, String str) {
                    emitter.onError(new Exception(str));
                }
            });
        }).subscribe(new SingleObserver<PropertyBean>() {
            public void onSubscribe(Disposable disposable) {
            }

            public void onSuccess(final PropertyBean propertyBean) {
                propertyBean.setInitStatus(true);
                if (!MapX901Presenter.this.isViewAttached()) {
                    return;
                }
                if (propertyBean != null) {
                    IlifeAli.getInstance().getWorkingDevice().setDeviceInfo(propertyBean);
                }
                mDevicePropertyBean = propertyBean;
                MapX901Presenter mapX901Presenter = MapX901Presenter.this;
                mapX901Presenter.onPropertySuccess(mapX901Presenter.mDevicePropertyBean);
                isGainDevStatus = true;
                registerPropReceiver();
                showNewMapTip(propertyBean.getSelectedMapId(), propertyBean.getSaveMapId());
                if (MapX901Presenter.this.mDevicePropertyBean != null) {
                    MapX901Presenter.this.parseRoomNames();
                    MapX901Presenter.this.preSelectedId = MapX901Presenter.this.mDevicePropertyBean.getSaveMapBean().SelectedMapId;
                    MapX901Presenter.this.mapStartTime = MapX901Presenter.this.mDevicePropertyBean.getRealTimeMapTimeLine();
                    MapX901Presenter.this.errorCode = 0;
                    // setStatus runs only when the work mode differs from curStatus, so the
                    // battery level is also read again only when the mode changes.
                    if (MapX901Presenter.this.curStatus != MapX901Presenter.this.mDevicePropertyBean.getWorkMode()) {
                        MapX901Presenter.this.batteryNo = MapX901Presenter.this.mDevicePropertyBean.getBattery();
                        MapX901Presenter.this.curStatus = MapX901Presenter.this.mDevicePropertyBean.getWorkMode();
                        MapX901Presenter.this.setStatus(MapX901Presenter.this.curStatus, MapX901Presenter.this.batteryNo);
                    }
                    MapX901Presenter.this.mView.showCleanPlan(MapX901Presenter.this.mDevicePropertyBean.isV2() && MapX901Presenter.this.mDevicePropertyBean.getCleanSettingsManager().getCurrentSetting() > 0);
                    LogUtils.d("MapX9Presenter", "gain the device status success and the status is :" + MapX901Presenter.this.curStatus + "--------");
                    String saveMapDataKey = MapX901Presenter.this.mDevicePropertyBean.getSaveMapDataKey(MapX901Presenter.this.isX900);
                    // When the device is idle and not in status 12 and no saved map data key
                    // exists, old slam points are cleared and mapStartTime becomes the selected
                    // map id times 1000. The charger point is posted only when that product is
                    // nonzero. When a key does exist, history is simply marked as obtained.
                    if (!MapX901Presenter.this.isWork(MapX901Presenter.this.curStatus) && MapX901Presenter.this.curStatus != 12) {
                        if (TextUtils.isEmpty(saveMapDataKey)) {
                            if (MapX901Presenter.this.mapCoordinateDataManager.getSlamPointList().size() > 0) {
                                MapX901Presenter.this.clearSlamMap();
                            }
                            MapX901Presenter.this.mapStartTime = MapX901Presenter.this.mDevicePropertyBean.getSelectedMapId() * 1000L;
                            if (MapX901Presenter.this.mapStartTime != 0) {
                                LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(MapX901Presenter.this.mDevicePropertyBean.getChargerPointBean());
                            }
                        } else {
                            MapX901Presenter.this.isGetHistory = true;
                        }
                    } else {
                        if (!MapX901Presenter.this.isGetHistory) {
                            boolean havMapData = MapX901Presenter.this.havMapData;
                        }
                        // While the device is working and no saved map data key exists, the
                        // overlays stored in the properties (virtual wall, forbidden area, charger
                        // point and clean area) are posted or applied directly.
                        if (TextUtils.isEmpty(saveMapDataKey)) {
                            int size = MapX901Presenter.this.mapCoordinateDataManager.getSlamPointList().size();
                            LiveEventBus.get("VirtualWallData", String.class).post(MapX901Presenter.this.mDevicePropertyBean.getVirtualWall());
                            LiveEventBus.get("ForbiddenAreaData", String.class).post(MapX901Presenter.this.mDevicePropertyBean.getForbiddenArea());
                            LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(MapX901Presenter.this.mDevicePropertyBean.getChargerPointBean());
                            MapX901Presenter.this.onCleanAreaChange(MapX901Presenter.this.mDevicePropertyBean.getCleanAreaDataBean());
                        }
                    }
                    MapX901Presenter.this.getMapAndRoad();
                }
            }

            public void onError(Throwable th) {
                if (!MapX901Presenter.this.isViewAttached()) {
                    return;
                }
                MapX901Presenter.this.registerPropReceiver();
                MapX901Presenter.this.isGainDevStatus = false;
                LogUtils.d("MapX9Presenter", "To gain the device status fail ,and the reason is: " + th.getMessage());
            }
        });
    }

    /**
     * Turns a status code into the start button's state and label. Codes 22, 23, 20, 19, 10 and 6
     * pass true with the map_aty_stop string. Codes 8, 5 and 4 pass true with finsh_cur_task. Code
     * 12 passes false with continue_explore. Every other code, including negative ones, passes
     * false with map_aty_start.
     */
    @Override
    public void setStartButtonState(int status) {
        if (status == 22 || status == 23 || status == 20 || status == 19 || status == 10 || status == 6) {
            mView.updateStartStatue(true, Utils.getString(R.string.map_aty_stop));
        } else if (status == 8 || status == 5 || status == 4) {
            mView.updateStartStatue(true, Utils.getString(R.string.finsh_cur_task));
        } else if (status == 12) {
            mView.updateStartStatue(false, Utils.getString(R.string.continue_explore));
        } else {
            mView.updateStartStatue(false, Utils.getString(R.string.map_aty_start));
        }
    }

    /**
     * Fills roomNames for the selected map id. The ROOM_NAME preference string is always parsed
     * first. After that the device's room info strings are tried in the order 1, 2, 3, and the
     * method stops at the first one that DataUtils.parseRoomInfo reports as parsed.
     */
    private void parseRoomNames() {
        DataUtils.parseRoomInfo(String.valueOf(mDevicePropertyBean.getSaveMapBean().getSelectedMapId()), SpUtils.getSpString((BaseActivity) mView, "ROOM_NAME"), roomNames, null);
        boolean flag = DataUtils.parseRoomInfo(String.valueOf(mDevicePropertyBean.getSaveMapBean().getSelectedMapId()), mDevicePropertyBean.getMapRoomInfo1(), roomNames, null);
        if (!flag) {
            flag = DataUtils.parseRoomInfo(String.valueOf(mDevicePropertyBean.getSaveMapBean().getSelectedMapId()), mDevicePropertyBean.getMapRoomInfo2(), roomNames, null);
        }
        if (!flag) {
            DataUtils.parseRoomInfo(String.valueOf(mDevicePropertyBean.getSaveMapBean().getSelectedMapId()), mDevicePropertyBean.getMapRoomInfo3(), roomNames, null);
        }
    }

    /**
     * Both requests are asynchronous, so the road callback can finish before or after the map is
     * loaded.
     */
    private void getMapAndRoad() {
        getMapData();
        getRoadData();
    }

    /**
     * Sets the requesting flag and then picks a source. V2 devices always load the point map, and
     * so do working devices (isWork or status 12). An idle device with a selected map id loads the
     * saved slam map when a save map data key exists and the point map when it does not. With no
     * selected map id nothing is requested and the flag is cleared at once.
     */
    public void getMapData() {
        if (mView != null) {
            mView.setRequestMapData(true);
        }
        if (mDevicePropertyBean.isV2()) {
            //画点地图
            doAboutPointMap();
        } else if (!isWork(curStatus) && curStatus != 12) {
            if (mDevicePropertyBean.getSaveMapBean().hasSelectedMapId()) {
                if (!TextUtils.isEmpty(mDevicePropertyBean.getSaveMapDataKey(isX900))) {
                    //获取SLAM地图数据请求doAboutSlam()
                    doAboutSlam();
                } else {
                    //画点地图
                    doAboutPointMap();
                }
            } else if (mView != null) {
                mView.setRequestMapData(false);
            }
        } else {
            doAboutPointMap();
        }
    }

    /**
     * Merges road history with the same rules as getHistoryData: area and time only grow, and
     * coordinates are appended. It then draws. A failed query is ignored, which leaves the
     * counters and the road unchanged and skips the redraw.
     */
    public void getRoadData() {
        mModel.queryHistoryRoadData(mDevicePropertyBean.getRealTimeRoadStartTime(), new OnAliResponse<CleaningDataX8>() {

            public void onSuccess(CleaningDataX8 cleaningDataX8) {
                if (cleaningDataX8 != null) {
                    int cleanArea = cleaningDataX8.getCleanArea();
                    int workTime = cleaningDataX8.getWorkTime();
                    if (cleanArea > MapX901Presenter.this.cleanArea) {
                        MapX901Presenter.this.cleanArea = cleanArea;
                    }
                    if (workTime > MapX901Presenter.this.workTime) {
                        MapX901Presenter.this.workTime = workTime;
                    }
                    if (MapX901Presenter.this.curStatus != 6 && MapX901Presenter.this.mView != null) {
                        MapX901Presenter.this.mView.updateCleanTime(MapX901Presenter.this.getTimeValue());
                        MapX901Presenter.this.mView.updateCleanArea(MapX901Presenter.this.getAreaValue());
                    }
                    MapX901Presenter.this.roadPointList.addAll(cleaningDataX8.getCoordinates());
                    LogUtils.d("路径数量1", ":" + MapX901Presenter.this.roadPointList.size());
                }
                if (MapX901Presenter.this.haveMap && MapX901Presenter.this.isViewAttached() && MapX901Presenter.this.isDrawMap()) {
                    MapX901Presenter.this.mView.drawMap(MapX901Presenter.this.pointList, MapX901Presenter.this.slamPointList, MapX901Presenter.this.roadPointList);
                }
            }

            public void onFailed(int i, String str) {
            }
        });
    }

    /**
     * Shows the new-map dialog when a map is selected (id above 0) but that id is missing from the
     * decoded saved ids, and hides it otherwise. Example: selected 5 with saved ids [3, 5] hides
     * it, selected 5 with [3, 4] shows it, and selected 0 hides it without decoding anything.
     */
    public void showNewMapTip(long selectedMapId, String saveMapId) {
        if (selectedMapId > 0) {
            boolean flag = false;
            Iterator<Integer> iterator = DataUtils.decodeSaveMapId(saveMapId).iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else if (iterator.next() == selectedMapId) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                this.mView.showNewMapDialog();
            } else {
                this.mView.hideNewMapDialog();
            }
        } else {
            this.mView.hideNewMapDialog();
        }
    }

    /**
     * Stores the bean and then draws its area string only when enable is nonzero. A disabled area
     * is drawn as an empty string. The loop count setting is pushed to the view in every case.
     */
    @Override
    protected void onCleanAreaChange(CleanAreaDataBean cleanAreaDataBean) {
        mDevicePropertyBean.setCleanAreaDataBean(cleanAreaDataBean);
        boolean valid = cleanAreaDataBean.getEnable() != 0;
        String areaData = "";
        if (valid) {
            areaData = cleanAreaDataBean.getAreaData();
            // An area string equal to this fixed constant is handled exactly like having no area.
            if (areaData.equals("AAAAAAAAAAAAAAAAAAAAAA==")) {
                areaData = "";
            }
        }
        mView.setLoopCleanCount(cleanAreaDataBean.getSettingTimes());
        mView.drawCleanArea(areaData);
    }

    /**
     * When the stored remind value is 2 and the new one is 0, the properties are fetched again and
     * the result replaces mDevicePropertyBean when it arrives. The new value is then stored, and a
     * value of 1 opens the tip dialog. A change in the selected map id clears every drawn point
     * and forces the view to recreate. Whenever the bit of value 2 is clear, map data is requested
     * again.
     */
    @Override
    public void onAppRemind(int i) {
        if (this.mDevicePropertyBean != null && this.mDevicePropertyBean.getAppRemind() == 2 && i == 0) {
            IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
                public void onSuccess(PropertyBean propertyBean) {
                    MapX901Presenter.this.mDevicePropertyBean = propertyBean;
                }

                public void onFailed(int i, String str) {
                    LogUtils.d("MapX9Presenter", "onAppRemind----------getProperties ERROR");
                }
            });
        }
        if (this.mDevicePropertyBean != null) {
            this.mDevicePropertyBean.setAppRemind(i);
        }
        if (i == 1) {
            this.mView.showTipDialog(true);
        }
        // Any exception while the selected id is read skips this reset, and the method carries on
        // with the step after it.
        try {
            if (this.preSelectedId != this.mDevicePropertyBean.getSaveMapBean().SelectedMapId) {
                this.mView.setUnconditionalRecreate(true);
                this.preSelectedId = this.mDevicePropertyBean.getSaveMapBean().SelectedMapId;
                this.mapCoordinateDataManager.cleanPointList();
                this.slamPointList.clear();
                this.pointList.clear();
                this.mView.drawMap(this.pointList, this.slamPointList, this.roadPointList);
            }
        } catch (Exception e) {
        }
        if ((i & 2) != 2) {
            this.mView.setUnconditionalRecreate(true);
            getMapData();
        }
    }

    /**
     * A new real-time map start records the start time and resets time and area to 0 on screen.
     * The drawn map and rooms are wiped only while preSelectedId is 0, so a selected saved map
     * stays on screen.
     */
    @Override
    public void onRealMapStart(long mapStartTime) {
        LogUtils.d("MapX9Presenter", "registerPropReceiver----onRealTimeMapStart");
        this.mDevicePropertyBean.setRealTimeMapTimeLine(mapStartTime);
        this.mapStartTime = mapStartTime;
        this.workTime = 0;
        this.cleanArea = 0;
        this.mView.updateCleanTime(getTimeValue());
        this.mView.updateCleanArea(getAreaValue());
        if (this.haveMap && isDrawMap() && this.preSelectedId == 0) {
            this.mapCoordinateDataManager.cleanPointList();
            this.mapCoordinateDataManager.getSlamPointList().clear();
            this.pointList.clear();
            this.slamPointList.clear();
            this.mView.setUnconditionalRecreate(true);
            this.mView.drawRooms(new ArrayList<>());
            this.mView.drawMap(this.pointList, this.slamPointList, this.roadPointList);
        }
    }

    /**
     * Time and area are reset only when no map is selected. The road is always cleared, both in
     * the manager and in roadPointList, and then redrawn.
     */
    @Override
    public void onRealMapRoadStart(long roadStartTime) {
        if (this.mDevicePropertyBean.getSelectedMapId() == 0) {
            this.workTime = 0;
            this.cleanArea = 0;
            this.mView.updateCleanTime(getTimeValue());
            this.mView.updateCleanArea(getAreaValue());
        }
        this.mapCoordinateDataManager.getRoadPointList().clear();
        this.roadPointList.clear();
        if (this.haveMap && isDrawMap()) {
            this.mView.drawMap(this.pointList, this.slamPointList, this.roadPointList);
        }
    }

    /**
     * Modes 2, 9 and 11 reset time and area. On devices where isV2 is false they also clear the
     * road and redraw it. Mode 8 loads map data again.
     */
    protected void onWorkModeChanged(int i) {
        if (i == 2 || i == 9 || i == 11) {
            this.workTime = 0;
            this.cleanArea = 0;
            this.mView.updateCleanTime(getTimeValue());
            this.mView.updateCleanArea(getAreaValue());
            if (!this.mDevicePropertyBean.isV2()) {
                this.roadPointList.clear();
                if (this.haveMap && isDrawMap()) {
                    this.mView.drawMap(this.pointList, this.slamPointList, this.roadPointList);
                }
            }
        }
        if (i == 8) {
            getMapData();
        }
    }

    /**
     * Decodes a Base64 string into 4-byte records: the first two bytes are x and the next two are
     * y, each converted with DataUtils.bytesToInt. y is negated before it is stored. The first
     * record gets type -1 and every later one gets type 5.
     */
    final void parseRealTimeRoadData(String str) {
        boolean flag = true;
        byte[] bytes = Base64.decode(str, 0);
        // Integer division drops any trailing partial record. For 10 decoded bytes the count is 2,
        // and bytes 8 and 9 are never read.
        int count = bytes.length / 4;
        for (int i = 0; i < count; i++) {
            byte[] xBytes = new byte[2];
            int offset = i * 4;
            xBytes[0] = bytes[offset];
            xBytes[1] = bytes[offset + 1];
            int x = DataUtils.bytesToInt(xBytes, 0);
            byte[] yBytes = new byte[2];
            yBytes[0] = bytes[offset + 2];
            yBytes[1] = bytes[offset + 3];
            int y = DataUtils.bytesToInt(yBytes, 0);
            Coordinate coordinate;
            // the first point of each package starts a new path segment
            if (flag) {
                coordinate = new Coordinate(x, -y, -1);
                flag = false;
            } else {
                coordinate = new Coordinate(x, -y, 5);
            }
            this.roadPointList.add(coordinate);
            LogUtils.d("路径数量2", ":" + this.roadPointList.size());
        }
    }

    /**
     * Decodes one block and stores its coordinates under block index i in the manager. Byte 0 is
     * the data type, and only type 0 is decoded; any other type stores an empty list for the
     * block. For type 0, bytes 2 and 3 give left, bytes 4 and 5 give top, and bytes 6 and 7 give
     * the line count. Byte 1 is not read.
     */
    final void parseRealTimeX9(int i, List<Byte> list) {
        List<Coordinate> coordinates = new ArrayList<>();
        int dataType = list.get(0).byteValue() & 255;
        LogUtils.d("MapX9Presenter", "数据类型。。。。。。：" + dataType + "  主线程   " + (Looper.getMainLooper() == Looper.myLooper()));
        if (dataType == 0) {
            int left = DataUtils.bytesToInt(new byte[]{list.get(2).byteValue(), list.get(3).byteValue()}, 0);
            int top = DataUtils.bytesToInt(new byte[]{list.get(4).byteValue(), list.get(5).byteValue()}, 0);
            int lineCount = DataUtils.bytesToInt(new byte[]{list.get(6).byteValue(), list.get(7).byteValue()}, 0);
            LogUtils.d("MapX9Presenter", "左上角坐标为：" + left + "   " + top + "  line count:    " + lineCount);
            // Position is tracked as row and column. column runs from 0 to lineCount - 1, and then
            // row advances. Each cell becomes Coordinate(left - row, column - top, type). Example:
            // left 100, top 50, lineCount 2 and the pair (1, 3) give (100, -50, 1), (100, -49, 1)
            // and (99, -50, 1).
            int row = 0;
            int column = 0;
            // run-length encoded pairs: (point type, repeat count)
            for (int index = 9; index < list.size(); index += 2) {
                int pointType = list.get(index - 1).byteValue() & 255;
                int repeat = list.get(index).byteValue() & 255;
                for (int k = 0; k < repeat; k++) {
                    // Type 3 cells add no point, but they still advance the position, which keeps
                    // every later cell in its place.
                    if (pointType != 3) {
                        // When both row and column equal 32767, the manager's point list is
                        // cleaned instead of a point being added.
                        if (row == 32767 & column == 32767) {
                            LogUtils.e("MapX9Presenter", "the map data has been cleaned and reset");
                            this.mapCoordinateDataManager.cleanPointList();
                        } else {
                            coordinates.add(new Coordinate(left - row, column - top, pointType));
                        }
                    }
                    // With a lineCount of 1 or less, every cell moves to a new row at column 0.
                    if (column < lineCount - 1) {
                        column++;
                    } else {
                        row++;
                        column = 0;
                    }
                }
            }
        }
        this.mapCoordinateDataManager.addPointList(i, coordinates);
    }

    /**
     * Queries the slam history using the same time choice as getHistoryData. On a result it clears
     * every point list, loads indices 1 to 9, and calls doAboutSlam when none of them has a point;
     * otherwise it may fetch saved room and gate info and then draws. A null result marks history
     * as obtained but changes nothing else. A failed query also falls back to doAboutSlam, and
     * exceptions thrown while the query starts are swallowed.
     */
    private void doAboutPointMap() {
        try {
            this.mModel.queryHistorySlamData((this.mDevicePropertyBean.getSaveMapBean().isSelectedMapInSaved() || this.mDevicePropertyBean.getSaveMapBean().getSelectedMapId() == 0) ? this.mDevicePropertyBean.getRealTimeMapTimeLine() : this.mDevicePropertyBean.getSaveMapBean().getSelectedMapId() * 1000L, new OnAliResponse<CleaningDataX9>() {
                public void onSuccess(CleaningDataX9 cleaningDataX9) {
                    MapX901Presenter.this.isGetHistory = true;
                    if (cleaningDataX9 != null) {
                        MapX901Presenter.this.slamPointList.clear();
                        MapX901Presenter.this.pointList.clear();
                        MapX901Presenter.this.mapCoordinateDataManager.getSlamPointList().clear();
                        MapX901Presenter.this.mapCoordinateDataManager.cleanPointList();
                        boolean hasPoints = false;
                        for (int i = 1; i <= 9; i++) {
                            List<Coordinate> pointList = cleaningDataX9.getPointList(i);
                            if (pointList != null) {
                                if (pointList.size() > 0) {
                                    hasPoints = true;
                                }
                                MapX901Presenter.this.mapCoordinateDataManager.addPointList(i, pointList);
                            }
                        }
                        if (!hasPoints) {
                            MapX901Presenter.this.doAboutSlam();

                        } else {
                            // Room and gate info is requested only when a save map data info key
                            // exists. The request runs alongside the drawing below, so rooms can
                            // appear before or after the points.
                            if (!TextUtils.isEmpty(MapX901Presenter.this.mDevicePropertyBean.getSaveMapDataInfoKey(MapX901Presenter.this.isX900))) {
                                IlifeAli.getInstance().getSaveMapDataInfo(true, MapX901Presenter.this.mDevicePropertyBean.getSaveMapBean().getSelectedMapId(), MapX901Presenter.this.mDevicePropertyBean.getSaveMapDataInfoKey(true), new OnAliResponse<String[]>() {
                                    public void onSuccess(String[] infoData) {
                                        SaveMapDataInfoBean saveMapDataInfo = DataUtils.parseSaveMapInfo(infoData, true);
                                        if (saveMapDataInfo != null) {
                                            for (PartitionBean partitionBean : saveMapDataInfo.getRooms()) {
                                                // Each room takes its name from roomNames by
                                                // partition id, or an empty tag when no name is
                                                // known.
                                                String roomName = MapX901Presenter.this.roomNames.get(String.valueOf(partitionBean.getPartitionId()));
                                                if (roomName == null) {
                                                    roomName = "";
                                                }
                                                partitionBean.setTag(roomName);
                                            }
                                            MapX901Presenter.this.mView.drawRooms(saveMapDataInfo.getRooms());
                                            MapX901Presenter.this.mView.drawGates(saveMapDataInfo.getGates());
                                            LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(MapX901Presenter.this.mDevicePropertyBean.getChargerPointBean());
                                        }
                                    }

                                    public void onFailed(int i, String str) {
                                    }
                                });
                            }
                            MapX901Presenter.this.pointList = MapX901Presenter.this.mapCoordinateDataManager.getPointList();
                            MapX901Presenter.this.updateSlamX8(MapX901Presenter.this.pointList, 0);
                            if (MapX901Presenter.this.haveMap && MapX901Presenter.this.isViewAttached() && MapX901Presenter.this.isDrawMap()) {
                                MapX901Presenter.this.mView.drawMap(MapX901Presenter.this.pointList, MapX901Presenter.this.slamPointList, MapX901Presenter.this.roadPointList);
                            }
                        }
                    }
                }

                public void onFailed(int i, String str) {
                    LogUtils.d("MapX9Presenter", "获取实时slam失败---" + str);
                    MapX901Presenter.this.doAboutSlam();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the properties again first, so the selected map id and key are current. An id of 0
     * ends the request and clears the requesting flag. Otherwise the saved map strings are
     * queried, kept in mapDataResult, parsed on an io thread and passed to dealWithMap on the main
     * thread. A failed request, a parse error or a dealWithMap exception clears the flag. A
     * detached view or an empty result returns without touching it.
     */
    protected void doAboutSlam() {
        IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
            public void onSuccess(PropertyBean propertyBean) {
                MapX901Presenter.this.mDevicePropertyBean = propertyBean;
                final long selectedMapId = MapX901Presenter.this.mDevicePropertyBean.getSelectedMapId();
                LogUtils.d("MapX9Presenter", "doAboutSlam()MAP_ID  " + selectedMapId);
                if (selectedMapId == 0) {
                    if (MapX901Presenter.this.mView != null) {
                        MapX901Presenter.this.mView.setRequestMapData(false);
                        return;
                    }
                    return;
                }
                final String saveMapDataKey = MapX901Presenter.this.mDevicePropertyBean.getSaveMapDataKey(MapX901Presenter.this.isX900);
                MapX901Presenter.this.mModel.queryCurrentSaveMapData(selectedMapId, saveMapDataKey, new OnAliResponse<String[]>() {
                    public void onSuccess(final String[] strArr) {
                        if (MapX901Presenter.this.isViewAttached() && strArr != null && strArr.length != 0) {
                            MapX901Presenter.this.mapDataResult = strArr;
                            MapX901Presenter.this.isDataFromDb = false;
                            // Parsing runs on an io thread. The result is then delivered on the
                            // main thread.
                            Single.<MapDataBean>create(singleEmitter -> {
                                singleEmitter.onSuccess(DataUtils.parseSaveMapDataX9(strArr));
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<MapDataBean>() {
                                public void onSubscribe(Disposable disposable) {
                                }

                                public void onSuccess(MapDataBean mapDataBean) {
                                    if (mapDataBean != null) {
                                        try {
                                            MapX901Presenter.this.mapDataBean = mapDataBean;
                                            // The long id is narrowed to int here. dealWithMap
                                            // passes it on to the info fetch as the map id.
                                            MapX901Presenter.this.dealWithMap(mapDataBean, (int) selectedMapId);
                                            new com.obroto.home.robot.bean.SaveMapBean(strArr, new String[0], (int) selectedMapId).setUpdateTime(MapX901Presenter.this.mDevicePropertyBean.getNewestUpdateTime(true, (int) selectedMapId));
                                            Log.e("CJPHS", "数据来自网络");
                                        } catch (Exception e) {
                                            LogUtils.e("MapX9Presenter", "dealWithMap failed: " + e.getMessage());
                                            if (MapX901Presenter.this.mView != null) {
                                                MapX901Presenter.this.mView.setRequestMapData(false);
                                            }
                                        }
                                    }
                                }

                                public void onError(Throwable th) {
                                    LogUtils.e("MapX9Presenter", "parse save map data failed: " + th.getMessage());
                                    if (MapX901Presenter.this.mView != null) {
                                        MapX901Presenter.this.mView.setRequestMapData(false);
                                    }
                                }
                            });
                        }
                    }

                    public void onFailed(int i, String str) {
                        if (MapX901Presenter.this.mView != null) {
                            MapX901Presenter.this.mView.setRequestMapData(false);
                        }
                    }
                });
            }

            public void onFailed(int i, String str) {
                if (MapX901Presenter.this.mView != null) {
                    MapX901Presenter.this.mView.setRequestMapData(false);
                }
            }
        });
    }

    /**
     * Replaces all point data with the parsed saved map. slamPointList receives the map's
     * coordinates and pointList is left empty, so updateSlamX8 sees only saved points. The method
     * then draws the virtual wall, forbidden area and clean area from the properties, and posts
     * the charger point only while the device is working or in status 12. Finally it requests room
     * info when an info key exists, a step that also runs for a null bean.
     */
    public void dealWithMap(MapDataBean mapDataBean, int i) {
        if (mapDataBean != null) {
            this.slamPointList.clear();
            this.pointList.clear();
            this.mapCoordinateDataManager.getSlamPointList().clear();
            this.mapCoordinateDataManager.cleanPointList();
            LogUtils.d("MapX9Presenter", "slam data has been cleared 5");
            this.slamPointList.addAll(mapDataBean.getCoordinates());
            List<Coordinate> allPoints = new ArrayList<>();
            allPoints.addAll(this.slamPointList);
            allPoints.addAll(this.pointList);
            boolean partitionValid = false;
            updateSlamX8(allPoints, 0);
            this.mView.drawMap(this.pointList, this.slamPointList, this.roadPointList);
            this.mView.drawVirtualWall(this.mDevicePropertyBean.getVirtualWall());
            this.mView.drawForbiddenArea(this.mDevicePropertyBean.getForbiddenArea());
            if (isWork(this.curStatus) || this.curStatus == 12) {
                LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(this.mDevicePropertyBean.getChargerPointBean());
            }
            if (this.mDevicePropertyBean != null) {
                CleanAreaDataBean cleanAreaDataBean = this.mDevicePropertyBean.getCleanAreaDataBean();
                // CleanLoop packs two 4-bit counts, one in the high nibble and one in the low
                // nibble. Example: 35 (0x23) gives a high count of 2 and a low count of 3.
                int loopHigh = cleanAreaDataBean.CleanLoop >> 4;
                int loopLow = cleanAreaDataBean.CleanLoop & 15;
                boolean valid = cleanAreaDataBean.getEnable() != 0;
                this.mView.updateCleanTimes(valid, loopHigh, loopLow);
                String areaData = "";
                if (valid) {
                    areaData = cleanAreaDataBean.getAreaData();
                    if (areaData.equals("AAAAAAAAAAAAAAAAAAAAAA==")) {
                        areaData = "";
                    }
                }
                this.mView.drawCleanArea(areaData);
                this.mView.setLoopCleanCount(cleanAreaDataBean.getSettingTimes());
            }
            // When partition data exists, its counts are sent after the clean area's counts, so
            // the view ends up holding the partition values.
            if (this.mDevicePropertyBean.getCleanPartitionDataBean() != null) {
                int partitionLoopHigh = this.mDevicePropertyBean.getCleanPartitionDataBean().CleanLoop >> 4;
                int partitionLoopLow = this.mDevicePropertyBean.getCleanPartitionDataBean().CleanLoop & 15;
                if (this.mDevicePropertyBean.getCleanPartitionDataBean().Enable != 0) {
                    partitionValid = true;
                }
                this.mView.updateCleanTimes(partitionValid, partitionLoopHigh, partitionLoopLow);
            }
        }
        if (this.mDevicePropertyBean != null) {
            String saveMapDataInfoKey = this.mDevicePropertyBean.getSaveMapDataInfoKey(this.isX900);
            if (!TextUtils.isEmpty(saveMapDataInfoKey)) {
                //i是mapId
                fetchSaveMapDataInfo(saveMapDataInfoKey, i);
            }
        }
    }

    /**
     * A battery value of -1 never counts as low. Any other value of 20 or below does, so 20 is low
     * and 21 is not.
     */
    public boolean isLowPowerWorker() {
        return this.batteryNo != -1 && this.batteryNo <= 20;
    }

    /**
     * Removes the selected map from the saved list by writing 0 into its slot, which keeps the
     * list length and the positions of the other ids. It then sets the selected id to 0 along with
     * the re-encoded list. Example: saved [4, 7, 9] with 7 selected becomes [4, 0, 9]. Nothing is
     * sent when the id is not in the list or the saved id string is empty.
     */
    public void deleteSelectedMap() {
        List<Integer> saveMapIds = new ArrayList<>();
        String saveMapId = this.mDevicePropertyBean.getSaveMapId();
        if (!TextUtils.isEmpty(saveMapId)) {
            saveMapIds = DataUtils.decodeSaveMapId(saveMapId);
        }
        int indexOf = saveMapIds.indexOf((int) this.mDevicePropertyBean.getSelectedMapId());
        if (indexOf != -1) {
            saveMapIds.set(indexOf, 0);
            IlifeAli.getInstance().setSelectMapId(0L, DataUtils.encodeSaveMapId(saveMapIds), bool ->
                    LogUtils.d("MapX9Presenter", "删除地图成功：" + bool));
        }
    }

    /**
     * Loads the saved info strings for mapId. When they parse, rooms are tagged with names and
     * drawn, and the charger point is posted only while the device is idle and not in status 12.
     * When parsing returns null, the charger point is posted whatever the status. A failure, a
     * detached view or an empty result leaves the view unchanged.
     */
    private void fetchSaveMapDataInfo(String key, final int mapId) {
        if (!TextUtils.isEmpty(key)) {
            this.mModel.queryCurrentSaveMapDataInfo(mapId, key, new OnAliResponse<String[]>() {
                public void onSuccess(String[] strArr) {
                    if (MapX901Presenter.this.isViewAttached() && strArr != null && strArr.length > 0) {
                        new com.obroto.home.robot.bean.SaveMapBean(MapX901Presenter.this.mapDataResult, strArr, mapId).setUpdateTime(MapX901Presenter.this.mDevicePropertyBean.getNewestUpdateTime(true, mapId));
                        SaveMapDataInfoBean parseSaveMapInfo = DataUtils.parseSaveMapInfo(strArr, true);
                        if (parseSaveMapInfo != null) {
                            if (!MapX901Presenter.this.isWork(MapX901Presenter.this.curStatus) && MapX901Presenter.this.curStatus != 12) {
                                LogUtils.d("MapX9Presenter", "绘制保存的门和充电座");
                                LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(MapX901Presenter.this.mDevicePropertyBean.getChargerPointBean());
                            }
                            for (PartitionBean partitionBean : parseSaveMapInfo.getRooms()) {
                                String roomName = MapX901Presenter.this.roomNames.get(String.valueOf(partitionBean.getPartitionId()));
                                if (roomName == null) {
                                    roomName = "";
                                }
                                partitionBean.setTag(roomName);
                            }
                            MapX901Presenter.this.mView.drawRooms(parseSaveMapInfo.getRooms());
                        } else {
                            LogUtils.d("MapX9Presenter", "发送属性中的充电座");
                            LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(MapX901Presenter.this.mDevicePropertyBean.getChargerPointBean());
                        }
                    }
                }

                public void onFailed(int i, String str) {
                }
            });
        }
    }

    /**
     * Returns true unconditionally, so every haveMap && isDrawMap check here comes down to
     * haveMap, plus the attach check where one is present.
     */
    public boolean isDrawMap() {
        return true;
    }

}
