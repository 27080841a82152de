/*
 * Presenter that builds a robot's live cleaning map from event-bus messages and cloud queries and
 * pushes the results to the map view. Slam map blocks arrive on "RealMapData", either whole or
 * split into packets that are buffered per block until complete. They are parsed as run-length
 * cell data into per-block coordinate lists held by mapCoordinateDataManager. Path, time, area and
 * robot position come from "RealMapRoadData" JSON, parsed on singleThread and applied on the main
 * looper. getDevStatus fetches device properties, which set mapStartTime and needDoAboutSlam. It
 * then starts getHistoryData for points already recorded and doAboutSlam, which loads the saved
 * map and afterwards its saved info.
 */
package com.obroto.home.robot.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.ChargerPointBean;
import com.aliyun.iot.aep.sdk.bean.CleanAreaDataBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBeanX802;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBeanX9;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapRoadDataX802;
import com.aliyun.iot.aep.sdk.bean.SaveMapBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.bean.CleaningDataX8;
import com.obroto.home.robot.bean.CleaningDataX802;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.contract.MapX9Contract;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MapX802Presenter extends BaseMapPresenter {

    /**
     * Packed robot position from the latest road data: the high 16 bits hold X and the low 16 bits
     * hold a signed Y.
     */
    int currentPoint;
    /**
     * Set in getDevStatus when the device is in init status and has a non-empty saved-map key;
     * while true, getHistoryData skips the slam history query because doAboutSlam loads the saved
     * map instead.
     */
    private boolean needDoAboutSlam;
    private List<RealTimeMapBeanX9> unprocessedMapDta = new ArrayList<>();

    /**
     * Buffers multi-packet slam messages until every packet of a block has arrived, keyed
     * "RealMapData_<blockIndex>", with each packet stored at slot packId - 1.
     */
    private HashMap<String, RealTimeMapBeanX802[]> realTimeHashMap;
    private RealTimeMapBeanX9[] realTimeMapBeanX9s;
    /**
     * A single Coordinate reused for every robot position update; its Y is stored negated and its
     * type is fixed to 100 wherever it is set.
     */
    Coordinate robotPoint;


    /**
     * Takes the slam and road lists from mapCoordinateDataManager, so clearing or filling them
     * here also changes the manager's lists. pointList starts empty and is later replaced by the
     * manager's merged list.
     */
    @Override
    public void attachView(MapX9Contract.View view) {
        super.attachView(view);
        slamPointList = mapCoordinateDataManager.getSlamPointList();
        roadPointList = mapCoordinateDataManager.getRoadPointList();
        pointList = new ArrayList<>();
        // Interval with zero initial delay: it fires at once and then every minute on the single
        // scheduler. It asks the device for a faster data upload rate only while the app resume
        // count is non-zero. It is added to mComDisposable with the presenter's other
        // subscriptions.
        Disposable subscribe = Observable.interval(0, 1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.single())
                .subscribe(aLong -> {
                    if (MyApplication.getInstance().getAppResumeCount() != 0) {
                        IlifeAli.getInstance().setDeviceDataUpSpeed();
                    } else {
                        LogUtils.d("MapX9Presenter", "应用在后台，暂时不发送设备上报速率控制");
                    }
                });
        mComDisposable.add(subscribe);
        // The slam observer reads and writes this map on every multi-packet message, and the road
        // observer updates robotPoint, so both objects are created here.
        realTimeHashMap = new HashMap<>();
        robotPoint = new Coordinate();
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        // The observer is bound to the view cast to BaseActivity, so the view must be a
        // BaseActivity for this registration to work.
        LiveEventBus.get("RealMapData", RealTimeMapBeanX802.class)
                .observe((BaseActivity) mView, realMapData -> {
                    if (realMapData == null) return;
                    LogUtils.d("MapX9Presenter", "slam 数据-----index " + realMapData.getBlockIndex() + " updateTime  " + realMapData.getUpdateTime() + " pkg num  " + realMapData.getRealPackNum() + "  pkg id  " + realMapData.getRealPackId());

                    // Single-packet block: the block's old points are cleared first, because
                    // parsing adds a fresh list for that block index rather than merging with the
                    // old one.
                    if (realMapData.getRealPackNum() == 1) {
                        if (!isViewAttached())
                            return;
                        mapCoordinateDataManager.cleanBlockPointList(realMapData.getBlockIndex());
                        parseRealTimeX802(realMapData.getBlockIndex(), realMapData.getAllBytes());
                        // The merged list is fetched again from the manager only when a map is
                        // shown, so pointList reflects every block, not just the one just parsed.
                        if (isViewAttached() && haveMap && pointList != null && isDrawMap()) {
                            pointList = mapCoordinateDataManager.getPointList();
                            updateSlamX8(pointList, 0);
                            mView.drawMap(pointList, slamPointList, roadPointList);
                        }

                    } else {
                        // One buffer per block index, so packets of different blocks can
                        // interleave; for example, packets of block 3 all go under
                        // "RealMapData_3".
                        String key = "RealMapData" + "_" + realMapData.getBlockIndex();
                        if (!realTimeHashMap.containsKey(key)) {
                            // First packet seen for this block: allocate an array of packNum
                            // slots. packId is 1-based, so packet 2 of 3 lands in slot 1.
                            RealTimeMapBeanX802[] realTimeMapBeanX8s = new RealTimeMapBeanX802[realMapData.getRealPackNum()];
                            realTimeMapBeanX8s[realMapData.getRealPackId() - 1] = realMapData;
                            realTimeHashMap.put(key, realTimeMapBeanX8s);
                        } else {
                            RealTimeMapBeanX802[] realTimeMapBeanX8s = realTimeHashMap.get(key);
                            if (realTimeMapBeanX8s != null && realTimeMapBeanX8s.length > 0) {
                                for (RealTimeMapBeanX802 mapBean : realTimeMapBeanX8s) {
                                    if (mapBean != null) {
                                        // A stored packet with a different updateTime means the
                                        // map data changed mid-transfer. The whole buffer is
                                        // dropped and the current packet is discarded with it, so
                                        // collection restarts with the next packet for this block.
                                        if (mapBean.getUpdateTime() != realMapData.getUpdateTime()) {
                                            realTimeHashMap.remove(key);
                                            return;
                                        }
                                        realTimeMapBeanX8s[realMapData.getRealPackId() - 1] = realMapData;
                                    }
                                }
                            }
                        }
                        // Returns while any slot is still null, so parsing waits until all packNum
                        // packets of the same update are present.
                        RealTimeMapBeanX802[] realTimeMapBeanX8s = realTimeHashMap.get(key);
                        if (realTimeMapBeanX8s == null) return;
                        for (RealTimeMapBeanX802 bean : realTimeMapBeanX8s) {
                            if (bean == null) return;
                        }
                        // The key is removed before parsing so the next update of this block
                        // starts a new buffer.
                        realTimeHashMap.remove(key);
                        if (!isViewAttached())
                            return;
                        //将分包的数据合成一个数组
                        LogUtils.d("MapX9Presenter", "开始解析分包slam-------");
                        mapCoordinateDataManager.cleanBlockPointList(realTimeMapBeanX8s[0].getBlockIndex());
                        List<Byte> data = new ArrayList<>();
                        int index = -1;
                        for (RealTimeMapBeanX802 realTimeMapBeanX8 : realTimeMapBeanX8s) {
                            Log.e("slam", "packId = " + realTimeMapBeanX8.getRealPackId() + " packNum = " + realTimeMapBeanX8.getRealPackNum());
                            index = realTimeMapBeanX8.getBlockIndex();
                            // The first packet keeps all its bytes, including its 8-byte header;
                            // later packets skip their own first 8 bytes. The merged list
                            // therefore holds one header followed by a continuous body; for
                            // example, packets of 20 and 14 bytes give 20 + 6 = 26 bytes.
                            if (data.isEmpty()) {
                                data.addAll(realTimeMapBeanX8.getAllBytes());
                            } else {
                                List<Byte> allBytes = realTimeMapBeanX8.getAllBytes();
                                for (int i = 8; i < allBytes.size(); i++) {
                                    data.add(allBytes.get(i));
                                }
                            }
                        }
                        LogUtils.d("MapX9Presenter", "完成解析分包slam-------");
                        // index stays -1 only when the array had no packets, in which case nothing
                        // is parsed.
                        if (index != -1) {
                            parseRealTimeX802(index, data);
                            if (isViewAttached() && haveMap && pointList != null && isDrawMap()) {
                                pointList = mapCoordinateDataManager.getPointList();
                                updateSlamX8(pointList, 0);
                                mView.drawMap(pointList, slamPointList, roadPointList);
                            }
                        }

                    }
                    LogUtils.d("MapX9Presenter", "实时地图Slam数据改变---");
                });
        LiveEventBus.get("RealMapRoadData", String.class)
                .observe((BaseActivity) mView, mapBeanData -> {
                    if (mapBeanData == null) return;
                    LogUtils.d("MapX9Presenter", "实时地图路径数据改变---");
                    // JSON parsing runs on singleThread, and all field and view updates are posted
                    // back to the main looper, so the shared lists and robotPoint are only changed
                    // there.
                    singleThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            RealTimeMapRoadDataX802 mapData = new Gson().fromJson(mapBeanData, RealTimeMapRoadDataX802.class);
                            new Handler(Looper.getMainLooper()).post(() -> {
                            if (!isViewAttached())
                                return;
                            workTime = mapData.getCleanTime();
                            cleanArea = mapData.getCleanArea();
                            mView.updateCleanTime(getTimeValue());
                            mView.updateCleanArea(getAreaValue());
                            currentPoint = mapData.getCurrentPoint();
                            int direction = mapData.getCleanDirection();
                            // Arithmetic shift keeps the sign of X, and the short cast
                            // sign-extends Y. For example, 0x0005FFFE gives robotX = 5 and robotY
                            // = -2, stored as Y = 2 after negation.
                            int robotX = currentPoint >> 16;
                            short s = (short) currentPoint;
                            int robotY = s;
                            robotPoint.setX(robotX);
                            robotPoint.setY(-robotY);
                            robotPoint.setType(100);
                            // Road points are appended to roadPointList, never replaced here, so
                            // the path grows until onRealMapStart clears it.
                            parseRealTimeRoadData(mapData.getRoadData());
                            if (haveMap && pointList != null && isDrawMap()) {
                                mView.getMapView().setRobotPoint(robotPoint);
                                mView.getMapView().drawRoadMapX9(roadPointList);
                                mView.getMapView().setDirectionAngle(direction);
                            }
                            });
                        }
                    });
                });
        // A saved-map update re-checks whether the selected map is among the saved ones, using the
        // same rule as after a property fetch.
        LiveEventBus.get("SaveMap", SaveMapBean.class).observe((BaseActivity) mView, saveMapBean -> {
            showNewMapTip(saveMapBean.getSelectedMapId(), saveMapBean.getSaveMapId());
        });
        // Status 0 triggers the same upload-rate request as the one-minute timer, again only while
        // the app is in the foreground.
        LiveEventBus.get("UploadDataControl", Integer.class).observe((BaseActivity) mView, status -> {
            Log.e("mdzz","status = " + status);
            if (status == 0) {
                if (MyApplication.getInstance().getAppResumeCount() != 0) {
                    IlifeAli.getInstance().setDeviceDataUpSpeed();
                } else {
                    LogUtils.d("MapX9Presenter", "应用在后台，暂时不发送设备上报速率控制");
                }
            }
        });
    }

    @Override
    public void getHistoryData() {
        // zip waits for one emission from each query before combining them. Both queries turn a
        // failure into an empty bean instead of an error, so one failed query does not stop the
        // merge.
        Disposable disposable = Observable.zip(Observable.create(new ObservableOnSubscribe<CleaningDataX8>() {
            @Override
            public void subscribe(ObservableEmitter<CleaningDataX8> emitter) throws Exception {
                mModel.queryHistoryRoadDataX802(mapStartTime, new OnAliResponse<CleaningDataX8>() {
                    @Override
                    public void onSuccess(CleaningDataX8 data) {
                        emitter.onNext(data);
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        emitter.onNext(new CleaningDataX8());
                    }
                });
            }
        }), Observable.create(new ObservableOnSubscribe<CleaningDataX802>() {
            @Override
            public void subscribe(ObservableEmitter<CleaningDataX802> emitter) throws Exception {

                // When the saved map is loaded by doAboutSlam, an empty slam bean is emitted at
                // once, so zip proceeds with road history only.
                if (needDoAboutSlam) {
                    emitter.onNext(new CleaningDataX802());
                } else {
                    mModel.queryHistorySlamDataX802(mapStartTime, new OnAliResponse<CleaningDataX802>() {
                        @Override
                        public void onSuccess(CleaningDataX802 data) {
                            LogUtils.d("MapX9Presenter", "getHistoryDataX8-------------------------------" + "success");
                            emitter.onNext(data);
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            LogUtils.d("MapX9Presenter", "获取实时slam失败---" + s);
                            emitter.onNext(new CleaningDataX802());
                        }
                    });
                }

            }
        }), (x8, x802) -> {

            // Marks history as fetched so getDevStatus does not request it again.
            isGetHistory = true;
            //处理数据
            if (x802 != null) {
                // Copies slam history for block indexes 1 to 25 into the manager, then reads back
                // the merged list.
                for (int i = 1; i <= 25; i++) {
                    List<Coordinate> x802PointList = x802.getPointList(i);
                    if (x802PointList != null) {
                        mapCoordinateDataManager.addPointList(i, x802PointList);
                    }
                }
                pointList = mapCoordinateDataManager.getPointList();
            }
            if (x8 != null) {
                int area = x8.getCleanArea();
                int time = x8.getWorkTime();
                int currentPoint = x8.getCurrentPoint();
                // Keeps the larger value, so history older than live updates never lowers the time
                // or area already shown.
                if (area > cleanArea) {
                    cleanArea = area;
                }
                if (time > workTime) {
                    workTime = time;
                }
                // Same unpacking as the road observer: high 16 bits for X, sign-extended low 16
                // bits for Y, with Y stored negated.
                int robotX = currentPoint >> 16;
                short s = (short) currentPoint;
                int robotY = (int) s;
                // Time and area text are not refreshed when curStatus is 6.
                if (curStatus != 6) {
                    mView.updateCleanTime(getTimeValue());
                    mView.updateCleanArea(getAreaValue());
                }


                roadPointList.addAll(x8.getCoordinates());
                robotPoint.setX(robotX);
                robotPoint.setY(-robotY);
                robotPoint.setType(100);
            }
            return true;
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                updateSlamX8(pointList, 0);
                if (haveMap && isViewAttached() && isDrawMap()) {
                    mView.getMapView().setRobotPoint(robotPoint);
                    mView.drawMap(pointList, slamPointList, roadPointList);
                }
            }
        });
        mComDisposable.add(disposable);
    }

    @Override
    public void getDevStatus() {
        // retryTimes is reset to 1 each time the status fetch starts.
        retryTimes = 1;

        // Wraps the property callback in a Single: success passes the bean on, and failure becomes
        // onError with the callback's message.
        Single.<PropertyBean>create(emitter -> {
                    LogUtils.d("MapX9Presenter", "gain the device status");
                    IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
                        @Override
                        public void onSuccess(PropertyBean propertyBean) {
                            emitter.onSuccess(propertyBean);
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            emitter.onError(new Exception(s));
                        }
                    });
                }
        ).subscribe(new SingleObserver<PropertyBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PropertyBean propertyBean) {
                if (!isViewAttached())
                    return;


                mDevicePropertyBean = propertyBean;
                onPropertySuccess(propertyBean);
                isGainDevStatus = true;

                // The property receiver is registered on both success and error, so live property
                // updates are listened for either way.
                registerPropReceiver();
                //判断是否需要弹框提示有新的地图
                showNewMapTip(propertyBean.getSelectedMapId(), propertyBean.getSaveMapId());
                // Each error event stores its code and shows the popup; a non-zero code also
                // reapplies the current status and battery so the status display reflects the
                // error.
                IlifeAli.getInstance().getErrorEvent(code -> {
                            LogUtils.d("MapX9Presenter", "get the error event code ,and the error code is :" + code);
                            errorCode = code;
                            if (!isViewAttached())
                                return;
                            mView.showErrorPopup(errorCode);
                            if (errorCode != 0) {
                                setStatus(curStatus, batteryNo);
                            }
                        }
                );
                if (mDevicePropertyBean != null) {
                    // mapStartTime comes from the properties before getHistoryData runs, because
                    // both history queries use it as their start point.
                    mapStartTime = mDevicePropertyBean.getRealTimeMapTimeLine();
                    errorCode = 0;

                    //判断工作状态
                    int workModel = mDevicePropertyBean.getWorkMode();
                    // 只有工作状态发生变化才进行更新，
                    if (curStatus != workModel) {
                        // Battery is refreshed here only together with a work-mode change.
                        batteryNo = mDevicePropertyBean.getBattery();
                        curStatus = mDevicePropertyBean.getWorkMode();
                        setStatus(curStatus, batteryNo);
                    }

                    LogUtils.d("MapX9Presenter", "gain the device status success and the status is :" + curStatus +
                            "--------");
                    IlifeAli.getInstance().getWorkingDevice().setDeviceInfo(mDevicePropertyBean);
                    String saveMapDataKey = mDevicePropertyBean.getSaveMapDataKey(isX900);
                    // needDoAboutSlam is set before getHistoryData is called, so the history query
                    // already knows whether to skip slam data.
                    needDoAboutSlam = mDevicePropertyBean.isInitStatus() && !TextUtils.isEmpty(saveMapDataKey);
                    // History is fetched at most once per presenter, and only when havMapData is
                    // true.
                    if (!isGetHistory && havMapData) {
                        getHistoryData();
                    }
                    if(needDoAboutSlam){
                        doAboutSlam();
                    }
                    // Walls, forbidden areas and the charger point are published on the event bus
                    // for other observers, rather than drawn directly here.
                    LiveEventBus.get("VirtualWallData", String.class).post(mDevicePropertyBean.getVirtualWall());
                    LiveEventBus.get("ForbiddenAreaData", String.class).post(mDevicePropertyBean.getForbiddenArea());
                    LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(mDevicePropertyBean.getChargerPointBean());
                    // Passes the fetched clean-area bean to onCleanAreaChange, which stores it
                    // back on mDevicePropertyBean and draws it.
                    onCleanAreaChange(mDevicePropertyBean.getCleanAreaDataBean());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached())
                    return;
                registerPropReceiver();
                isGainDevStatus = false;
                LogUtils.d("MapX9Presenter", "To gain the device status fail ,and the reason is: " + e.getMessage());
            }
        });

    }

    /**
     * A positive selected id that is missing from the decoded saved ids shows the new-map dialog;
     * otherwise it is hidden. For example, selected 7 with saved [3, 5] shows the dialog, while
     * [3, 7] hides it. A selected id of 0 or less always hides it.
     */
    public void showNewMapTip(long selectedMapId, String saveMapId) {
        if (selectedMapId > 0) {

            List<Integer> integerList = DataUtils.decodeSaveMapId(saveMapId);
            boolean isShow = false;
            for (int i : integerList) {
                if (i == selectedMapId) {
                    isShow = true;
                    break;
                }
            }
            if (!isShow) {
                mView.showNewMapDialog();
            } else {
                mView.hideNewMapDialog();
            }
        } else {
            mView.hideNewMapDialog();
        }

    }

    /**
     * Stores the bean on mDevicePropertyBean, which therefore must already be set. Area data is
     * used only when enable is non-zero.
     */
    @Override
    protected void onCleanAreaChange(CleanAreaDataBean cleanAreaDataBean) {
        mDevicePropertyBean.setCleanAreaDataBean(cleanAreaDataBean);
        boolean enableArea = cleanAreaDataBean.getEnable() != 0;
        String areaData = enableArea ? cleanAreaDataBean.getAreaData() : "";

        // This exact encoded value is treated as no area, the same as a disabled area.
        if (areaData.equals("AAAAAAAAAAAAAAAAAAAAAA==")) {
            areaData = "";
        }
        mView.drawCleanArea(areaData);
    }

    /**
     * The stored appRemind is checked before being overwritten below. A change from 2 to 0
     * refetches properties and reloads the saved map, and status 1 shows the tip dialog.
     */
    @Override
    public void onAppRemind(int appRemindStatus) {
        if (mDevicePropertyBean != null && mDevicePropertyBean.getAppRemind() == 2 && appRemindStatus == 0) {
            IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
                @Override
                public void onSuccess(PropertyBean propertyBean) {
                    mDevicePropertyBean = propertyBean;
                    doAboutSlam();
                }

                @Override
                public void onFailed(int i, String s) {
                    LogUtils.d("MapX9Presenter", "onAppRemind----------getProperties ERROR");
                }
            });
        }
        if (mDevicePropertyBean != null)
            mDevicePropertyBean.setAppRemind(appRemindStatus);
        if (appRemindStatus == 1) {
            mView.showTipDialog(true);
        }

    }

    /**
     * A new cleaning session resets the start time, time and area counters, live slam points and
     * path. The saved slam points are kept.
     */
    @Override
    public void onRealMapStart(long beginTime) {
        LogUtils.d("MapX9Presenter", "registerPropReceiver----onRealTimeMapStart");
        mapStartTime = beginTime;
        workTime = 0;
        cleanArea = 0;
        mView.updateCleanTime(getTimeValue());
        mView.updateCleanArea(getAreaValue());
        mapCoordinateDataManager.cleanPointList();
        pointList.clear();
        roadPointList.clear();
        if (haveMap && isDrawMap()) {
            mView.drawMap(pointList, slamPointList, roadPointList);
        }
    }

    /**
     * Decodes Base64 path data into 4-byte records of two 2-byte values read by
     * DataUtils.bytesToInt. Integer division drops any trailing partial record; for example, 10
     * bytes give 2 points.
     */
    final void parseRealTimeRoadData(String resultCurWorkModel) {
        if (!TextUtils.isEmpty(resultCurWorkModel)) {
            byte[] temp = Base64.decode(resultCurWorkModel, Base64.DEFAULT);
            Log.e("CJP", "bytes.length = " + temp.length);
            boolean firstPaint = true;
            for (int index = 0; index < temp.length / 4; index++) {
                byte[] x = new byte[2];
                x[0] = temp[index * 4];
                x[1] = temp[index * 4 + 1];
                int latitude = DataUtils.bytesToInt(x, 0);
                byte[] y = new byte[2];
                y[0] = temp[index * 4 + 2];
                y[1] = temp[index * 4 + 3];
                int longitude = DataUtils.bytesToInt(y, 0);
                Coordinate p;
                // The first point of each call gets type -1 and the rest type 5, and Y is negated
                // as for the robot position.
                if (firstPaint) {
                    p = new Coordinate(latitude, -longitude, -1);
                    firstPaint = false;
                } else
                    p = new Coordinate(latitude, -longitude, 5);
                roadPointList.add(p);
            }
        }
    }

    /**
     * Byte 0 gives the data type, and only type 0 is decoded; any other type adds an empty list
     * for the block. Bytes 2 to 7 hold the start X, start Y and line count.
     */
    private void parseRealTimeX802(int blockIndex, List<Byte> datas) {
        List<Coordinate> pointList = new ArrayList<>();

        int currentIndex = (int) datas.get(0) & 0xFF;
        LogUtils.d("MapX9Presenter", "数据类型。。。。。。：" + currentIndex + "  主线程   " + (Looper.getMainLooper() == Looper.myLooper()));
        switch (currentIndex) {
            case 0:

                int xStart = DataUtils.bytesToInt(new byte[]{datas.get(2), datas.get(3)}, 0);
                int yStart = DataUtils.bytesToInt(new byte[]{datas.get(4), datas.get(5)}, 0);
                int lineNum = DataUtils.bytesToInt(new byte[]{datas.get(6), datas.get(7)}, 0);
                LogUtils.e("XXX", "blockIndex = " + blockIndex + " 左上角坐标为：" + xStart + "   " + yStart + "  line count:    " + lineNum);
                // The body from byte 8 is read as (value, count) pairs, so i points at each count
                // and i - 1 at its value.
                int y = 0, x = 0, i = 9;

                while (i < datas.size()) {
                    int current = (int) datas.get(i - 1) & 0xFF;
                    int sizeNum = (int) datas.get(i) & 0xFF;
                    // Cells fill down one line first: y runs to lineNum - 1, then wraps to 0 and x
                    // advances. With lineNum 3, the pair (1, 4) covers (0,0), (0,1), (0,2) and
                    // (1,0). Each cell maps to (xStart - x, y - yStart).
                    for (int j = 0; j < sizeNum; j++) {
                        // Cells with value 3 produce no point but still advance the position.
                        if (current != 3) {
                            Coordinate point;
                            // When both counters equal 32767, the manager's points are cleared
                            // instead of adding a point.
                            if (x == 32767 & y == 32767) {
                                LogUtils.e("MapX9Presenter", "the map data has been cleaned and reset");
                                mapCoordinateDataManager.cleanPointList();
                            } else {
                                point = new Coordinate(xStart - x, y - yStart, current);
                                pointList.add(point);
                            }

                        }
                        if (y >= lineNum - 1) {
                            y = 0;
                            x++;
                        } else {
                            y++;
                        }
                    }
                    i += 2;
                }

                break;
        }
        // The list is always added for this block, even when empty.
        mapCoordinateDataManager.addPointList(blockIndex, pointList);
    }

    /**
     * Uses mDevicePropertyBean, so it runs only after properties were fetched, and returns at once
     * when no map is selected (id 0).
     */
    @Override
    protected void doAboutSlam() {
        final long MAP_ID = mDevicePropertyBean.getSelectedMapId();
        LogUtils.d("MapX9Presenter", "doAboutSlam()" + "MAP_ID  " + MAP_ID);
        if (MAP_ID == 0) return;
        String key = mDevicePropertyBean.getSaveMapDataKey(isX900);
        mModel.queryCurrentSaveMapData(MAP_ID, key, new OnAliResponse<String[]>() {
            @Override
            public void onSuccess(String[] datas) {
                if (datas == null || datas.length == 0) {
                    return;
                }
                if (!isViewAttached())
                    return;
                MapDataBean dataBean = DataUtils.parseSaveMapDataX9(datas);
                if (dataBean != null) {
                    minX = dataBean.getMinX();
                    maxX = dataBean.getMaxX();
                    minY = dataBean.getMinY();
                    maxY = dataBean.getMaxY();
                    mView.updateSlam(minX, maxX, minY, maxY);
                    // Live points are cleared only when the robot is not working and curStatus is
                    // not 12, so an ongoing session keeps its points over the saved map.
                    if (!isWork(curStatus) && curStatus != 12) {
                        mapCoordinateDataManager.cleanPointList();
                        pointList.clear();
                    }
                    slamPointList.clear();
                    LogUtils.e("MapX9Presenter", "slam data has been cleared 5");
                    slamPointList.addAll(dataBean.getCoordinates());
                    mView.drawMap(pointList, slamPointList, roadPointList);

                    mView.drawVirtualWall(mDevicePropertyBean.getVirtualWall());
                    mView.drawForbiddenArea(mDevicePropertyBean.getForbiddenArea());
                    if (isWork(curStatus) || curStatus == 12) {
                        LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(mDevicePropertyBean.getChargerPointBean());
                    }
                    //设置区域清扫
                    if (mDevicePropertyBean != null) {
                        CleanAreaDataBean dataBean1 = mDevicePropertyBean.getCleanAreaDataBean();
                        // CleanLoop packs two counts: the high nibble and the low 4 bits. For
                        // example, 0x23 gives rotTime 2 and numTime 3.
                        int times = dataBean1.CleanLoop;
                        int rotTime = times >> 4;
                        int numTime = times & 0x0F;
                        boolean enableArea = dataBean1.getEnable() != 0;
                        mView.updateCleanTimes(enableArea, rotTime, numTime);
                        String areaData = enableArea ? dataBean1.getAreaData() : "";
                        if (areaData.equals("AAAAAAAAAAAAAAAAAAAAAA==")) {
                            areaData = "";
                        }
                        mView.drawCleanArea(areaData);
                    }
                    // When partition data exists, its counts are sent after the area counts, so
                    // the view ends up with the partition values.
                    if (mDevicePropertyBean.getCleanPartitionDataBean() != null) {
                        int times = mDevicePropertyBean.getCleanPartitionDataBean().CleanLoop;
                        int rotTime = times >> 4;
                        int numTime = times & 0x0F;
                        boolean enablePartition = mDevicePropertyBean.getCleanPartitionDataBean().Enable != 0;
                        mView.updateCleanTimes(enablePartition, rotTime, numTime);
                    }
                }

                // The saved map info is requested even when the saved map data failed to parse, as
                // long as the info key is non-empty.
                if (mDevicePropertyBean != null) {
                    String key1 = mDevicePropertyBean.getSaveMapDataInfoKey(isX900);
                    if (!TextUtils.isEmpty(key1)) {
                        fetchSaveMapDataInfo(key1, (int) MAP_ID);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });

    }

    /**
     * The saved charge port is drawn only when the robot is not working and curStatus is not 12.
     * If the info cannot be parsed, the charger point from the properties is posted instead.
     */
    private void fetchSaveMapDataInfo(String key, int MAP_ID) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mModel.queryCurrentSaveMapDataInfo(MAP_ID, key, new OnAliResponse<String[]>() {
            @Override
            public void onSuccess(String[] datas) {
                if (!isViewAttached())
                    return;
                if (datas == null || datas.length <= 0) {
                    return;
                }
                SaveMapDataInfoBean dataInfo = DataUtils.parseSaveMapInfo(datas, true);
                if (dataInfo != null) {
                    if (!isWork(curStatus) && curStatus != 12) {
                        LogUtils.d("MapX9Presenter", "绘制保存的门和充电座");
                        mView.drawChargePort(dataInfo.getChargePoint(), true, dataInfo.getChangeDirection());
                    }

                } else {
                    LogUtils.d("MapX9Presenter", "发送属性中的充电座");
                    LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(mDevicePropertyBean.getChargerPointBean());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    /**
     * Always true here, so map drawing depends only on haveMap and on the view being attached.
     */
    @Override
    public boolean isDrawMap() {
        return true;
    }
}
