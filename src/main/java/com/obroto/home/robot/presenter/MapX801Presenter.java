/*
 * Turns the robot's live map stream, its history timeline and its saved maps into drawing calls on
 * the map view. getDevStatus reads the device properties first. From them it picks a history
 * fetch, a cached database map (getCachedMap) or a network fetch of the saved map (doAboutSlam).
 * Both map paths end in dealWithMap and then dealWithRoomDoor. Live packets arrive over
 * LiveEventBus, are decoded on singleThread into pointList, roadPointList and mGateBeans under the
 * presenter's monitor, and the view is redrawn. Shared fields link the steps: mDevicePropertyBean,
 * saveMapBean, isDataFromDb, and mapDataResult, which hands doAboutSlam's data to
 * fetchSaveMapDataInfo.
 */
package com.obroto.home.robot.presenter;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.ChargerPointBean;
import com.aliyun.iot.aep.sdk.bean.CleanAreaDataBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.MapRoomInfoBean;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.contract.MapX9Contract;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ThreadPoolUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MapX801Presenter extends BaseMapPresenter {
    private int fetchMapTag = -1;
    private List<SaveMapBean> saveMapBeans = new ArrayList<>();
    private List<SaveMapBean> tempSaveMapBeans = new ArrayList<>();
    private String[] mapDataResult;
    private Map<Integer, MapRoomInfoBean> mapNames = new HashMap<>();

    public MapX801Presenter() {
        // Starts empty, so an info fetch that completes before any map-data fetch builds a
        // SaveMapBean with no map data rather than a null array.
        mapDataResult = new String[0];
    }

    @Override
    public void attachView(MapX9Contract.View view) {
        super.attachView(view);
        // The three lists come from mapCoordinateDataManager rather than being created here, so
        // the parsing below fills the lists that manager returns.
        pointList = mapCoordinateDataManager.getPointList();
        slamPointList = mapCoordinateDataManager.getSlamPointList();
        roadPointList = mapCoordinateDataManager.getRoadPointList();

        /*
         * 每一分钟给设备发一次上报速率指令，应用在后台时不发送
         * */

        Disposable disposable = Observable.interval(0, 1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.single())
                .subscribe(aLong -> {
                    if (MyApplication.getInstance().getAppResumeCount() != 0) {
                        IlifeAli.getInstance().setDeviceDataUpSpeed();
                    } else {
                        LogUtils.d("MapX9Presenter", "应用在后台，暂时不发送设备上报速率控制");
                    }
                });
        // The subscription is kept in mComDisposable with the presenter's other subscriptions,
        // since it would otherwise tick for as long as it is not disposed.
        mComDisposable.add(disposable);
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        // Each observer is bound to the view cast to BaseActivity as its lifecycle owner, so mView
        // must be a BaseActivity or the cast throws.
        LiveEventBus.get("RealTimeMap", String.class).observe((BaseActivity) mView, mapData -> {
            if (mapData == null) {
                return;
            }
            LogUtils.d("MapX9Presenter", "实时地图数据改变---");
            // Decoding is moved off the main thread onto singleThread and done under the
            // presenter's monitor. getHistoryData's list block and the synchronized onRealMapStart
            // also use that monitor, so these paths never change the point lists at the same time.
            singleThread.execute(() -> {
                synchronized (MapX801Presenter.this) {
                    parseRealTimeData(mapData);
                }
            });
        });

        LiveEventBus.get("UploadDataControl", Integer.class).observe((BaseActivity) mView, status -> {
            Log.e("mdzz", "status = " + status);
            // Only status 0 triggers a report-rate command, with the same background check as the
            // one-minute timer.
            if (status == 0) {
                if (MyApplication.getInstance().getAppResumeCount() != 0) {
                    IlifeAli.getInstance().setDeviceDataUpSpeed();
                } else {
                    LogUtils.d("MapX9Presenter", "应用在后台，暂时不发送设备上报速率控制");
                }
            }
        });

        // The three save-map info channels share one handler, so a change on any of them reloads
        // the saved map only when it concerns the selected map.
        LiveEventBus.get("SaveMapDataInfo1", Integer.class).observe((BaseActivity) mView, new Observer<Integer>() {
            @Override
            public void onChanged(Integer curMapId) {
                onDataInfoChanged(curMapId);
            }
        });

        LiveEventBus.get("SaveMapDataInfo2", Integer.class).observe((BaseActivity) mView, new Observer<Integer>() {
            @Override
            public void onChanged(Integer curMapId) {
                onDataInfoChanged(curMapId);
            }
        });

        LiveEventBus.get("SaveMapDataInfo3", Integer.class).observe((BaseActivity) mView, new Observer<Integer>() {
            @Override
            public void onChanged(Integer curMapId) {
                onDataInfoChanged(curMapId);
            }
        });
    }

    public void onDataInfoChanged(int curMapId) {

        // The int id from the event is widened and compared with the long selected map id. Changes
        // to maps that are not selected are ignored.
        if (curMapId == mDevicePropertyBean.getSelectedMapId()) {
            doAboutSlam();
        }
    }

    //处理实时地图数据，每条数据包含5个字节，index指向每条数据的最后一个字节
    private void parseRealTimeMapX8(String mapData) {
        //区分地图和路
        byte[] value = new byte[2];
        // Null or empty input and an empty decode leave all lists unchanged.
        if (!TextUtils.isEmpty(mapData)) {
            byte[] data = Base64.decode(mapData, Base64.DEFAULT);
            if (data != null && data.length > 0) {
                byte type;
                // The record type is read from byte 4, the first record's type byte. A payload of
                // exactly 5 bytes always gets type 0, so even a lone record of type 3 is parsed as
                // an ordinary point.
                if (data.length > 5) {
                    type = data[4];
                } else {
                    type = 0;
                }
                if (type == 3) {
                    //说明绘制地图中的门
                    LogUtils.d("MapX9Presenter", "绘制实时地图的门");
                    // Gates in a live packet replace all previous gates, including those loaded
                    // from a saved map.
                    mGateBeans.clear();
                    // Gate records are 10 bytes, with index at the last byte. For index 9, bytes
                    // 0-1 are x1, 2-3 are y1, 5-6 are x2 and 7-8 are y2; bytes 4 and 9 are
                    // skipped. A trailing partial record is dropped because index must stay below
                    // the length.
                    for (int index = 9; index < data.length; index += 10) {
                        value[0] = data[index - 9];
                        value[1] = data[index - 8];
                        int vx1 = DataUtils.bytesToInt(value, 0);
                        value[0] = data[index - 7];
                        //地图所使用的y轴和typeC差一个符号，所以要取反
                        value[1] = data[index - 6];
                        int vy1 = DataUtils.bytesToInt(value, 0);

                        value[0] = data[index - 4];
                        value[1] = data[index - 3];
                        int vx2 = DataUtils.bytesToInt(value, 0);
                        value[0] = data[index - 2];
                        value[1] = data[index - 1];
                        //地图所使用的y轴和typeC差一个符号，所以要取反
                        int vy2 = DataUtils.bytesToInt(value, 0);

                        // Both y values are negated, as with the points below.
                        VirtualWallBean gate = new VirtualWallBean(1, 4, new float[]{vx1, -vy1, vx2, -vy2}, 1);
                        mGateBeans.add(gate);
                    }
                } else {
                    boolean isFirst = true;
                    // Point records are 5 bytes: two bytes x, two bytes y and one type byte, read
                    // by DataUtils.bytesToInt. A 12-byte payload gives index 4 and 9, so two
                    // points; the last 2 bytes are ignored.
                    for (int index = 4; index < data.length; index += 5) {
                        byte t = data[index];
                        if (t == 1) {
                            // A type byte of 1 is stored as type 0, so such points go to pointList
                            // like the others.
                            type = 0;
                        } else {
                            type = t;
                        }
                        value[0] = data[index - 4];
                        value[1] = data[index - 3];
                        int x = DataUtils.bytesToInt(value, 0);
                        value[0] = data[index - 2];
                        //地图所使用的y轴和typeC差一个符号，所以要取反
                        value[1] = data[index - 1];
                        int y = DataUtils.bytesToInt(value, 0);
                        Coordinate point;
                        // Only the first type-4 point of each packet is stored with type -1. Both
                        // -1 and 4 go to roadPointList, matching the split used for history
                        // coordinates.
                        if (isFirst && type == 4) {
                            point = new Coordinate(x, -y, -1);
                            isFirst = false;
                        } else {
                            point = new Coordinate(x, -y, type);
                        }
                        if (type == 4 || type == -1) {
                            roadPointList.add(point);
                        } else {
                            pointList.add(point);
                        }
                    }
                }
            }
        }
    }

    //请求历史
    @Override
    public void getHistoryData() {
        mModel.queryHistoryData(mapStartTime, mapData -> {
            LogUtils.d("MapX9Presenter", "getHistoryDataX8-------------------------------success");
            isGetHistory = true;
            int cleanArea = mapData.getCleanArea();
            int cleanTime = mapData.getWorkTime();
            // Area and time are only raised, never lowered, so a history reply that lags behind
            // live data cannot roll the counters back. For example, a local area of 30 with a
            // fetched 25 stays 30.
            if (cleanArea > this.cleanArea) {
                this.cleanArea = cleanArea;
            }
            if (cleanTime > this.workTime) {
                this.workTime = cleanTime;
            }
            // Status 6 skips the counter refresh, but the points are still merged below.
            if (curStatus != 6) {
                mView.updateCleanTime(getTimeValue());
                mView.updateCleanArea(getAreaValue());
            }

            synchronized (MapX801Presenter.this) {
                for (Coordinate coordinate : mapData.getCoordinates()) {
                    // Types -1 and 4 are road points, the same split as in parseRealTimeMapX8.
                    if (coordinate.getType() == -1 || coordinate.getType() == 4) {
                        roadPointList.add(coordinate);
                    } else {
                        pointList.add(coordinate);
                    }
                }

                // An empty gate list in the history keeps the current gates rather than clearing
                // them.
                if (!mapData.getGates().isEmpty()) {
                    mGateBeans.clear();
                    LogUtils.d("MapX9Presenter", "绘制实时地图请求历史timeline中的门");
                    mGateBeans.addAll(mapData.getGates());
                }

                // The whole fetched list is passed with 0 as the second argument.
                // parseRealTimeData instead passes pointList with the point count from before the
                // new packet.
                updateSlamX8(mapData.getCoordinates(), 0);
                if (haveMap && isViewAttached() && isDrawMap()) {
                    mView.drawMap(pointList, slamPointList, roadPointList);
                    mView.drawGates(mGateBeans);
                }
            }
        });
    }

    //获取设备状态
    @Override
    public void getDevStatus() {
        // The retry counter is reset on each status request.
        retryTimes = 1;
        // The property callback is wrapped in a Single with no scheduler. Results are handled on
        // whatever thread the SDK callback uses, and the Disposable is not kept.
        Single.create((SingleOnSubscribe<PropertyBean>) emitter -> {
            LogUtils.d("MapX9Presenter", "gain the device status");
            IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
                @Override
                public void onSuccess(PropertyBean response) {
                    emitter.onSuccess(response);
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    emitter.onError(new Exception(errorMsg));
                }
            });
        }).subscribe(new SingleObserver<PropertyBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(PropertyBean mDevicePropertyBean) {
                // A reply that arrives after the view detaches is dropped before any state is
                // stored.
                if (!isViewAttached()) return;
                MapX801Presenter.this.mDevicePropertyBean = mDevicePropertyBean;
                onPropertySuccess(mDevicePropertyBean);
                isGainDevStatus = true;
                // The property receiver is registered after a successful read and also in onError,
                // so live property updates are set up either way.
                registerPropReceiver();
                IlifeAli.getInstance().getErrorEvent(errorCode -> {
                    LogUtils.d("MapX9Presenter", "get the error event code ,and the error code is :" + errorCode);
                    MapX801Presenter.this.errorCode = errorCode;
                    if (!isViewAttached()) return;
                    mView.showErrorPopup(MapX801Presenter.this.errorCode);
                    // Only a non-zero error code reapplies the current status, so the view
                    // reflects the error state.
                    if (MapX801Presenter.this.errorCode != 0) {
                        setStatus(curStatus, batteryNo);
                    }
                });

                if (mDevicePropertyBean != null) {
                    mapStartTime = mDevicePropertyBean.getRealTimeMapTimeLine();
                    errorCode = 0;
                    // setStatus is called only when the work mode differs from the one held. The
                    // battery value is refreshed only in that case too.
                    if (curStatus != mDevicePropertyBean.getWorkMode()) {
                        batteryNo = mDevicePropertyBean.getBattery();
                        curStatus = mDevicePropertyBean.getWorkMode();
                        setStatus(curStatus, batteryNo);
                    }

                    LogUtils.d("MapX9Presenter", "gain the device status success and the status is :" + curStatus + "--------");
                    IlifeAli.getInstance().getWorkingDevice().setDeviceInfo(mDevicePropertyBean);
                    LiveEventBus.get("AppRemind", Integer.class).post(mDevicePropertyBean.getAppRemind());

                    long mapId = mDevicePropertyBean.getSelectedMapId();
                    // In a working state or status 12, history is fetched at most once per
                    // isGetHistory flag. A saved map is loaded only if the device is in init
                    // status with a selected map. Otherwise the property values for walls,
                    // forbidden areas and charger are broadcast directly.
                    if (isWork(curStatus) || curStatus == 12) {
                        //工作模式
                        if (!isGetHistory && havMapData) {
                            getHistoryData();
                        }

                        if (mDevicePropertyBean.isInitStatus() && mapId != 0) {
                            getCachedMap();
                        } else {
                            LiveEventBus.get("VirtualWallData", String.class).post(mDevicePropertyBean.getVirtualWall());
                            LiveEventBus.get("ForbiddenAreaData", String.class).post(mDevicePropertyBean.getForbiddenArea());
                            LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(mDevicePropertyBean.getChargerPointBean());
                        }
                    } else {
                        // When idle, map id 0 means no saved map, so the live history and the
                        // property overlays are shown. Any other id loads the saved map.
                        if (mapId == 0) {
                            getHistoryData();
                            LiveEventBus.get("VirtualWallData", String.class).post(mDevicePropertyBean.getVirtualWall());
                            LiveEventBus.get("ForbiddenAreaData", String.class).post(mDevicePropertyBean.getForbiddenArea());
                            LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(mDevicePropertyBean.getChargerPointBean());
                        } else {
                            getCachedMap();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) return;
                // A failed read still registers the receiver so later pushes can fill the state,
                // and isGainDevStatus marks the read as failed.
                registerPropReceiver();
                isGainDevStatus = false;
                LogUtils.d("MapX9Presenter", "To gain the device status fail ,and the reason is: " + e.getMessage());
            }
        });
    }

    public void getCachedMap() {

        // Database access runs on the thread pool rather than the calling thread.
        ThreadPoolUtils.getInstance().run(new Runnable() {
            @Override
            public void run() {
                long selectedMapId = mDevicePropertyBean.getSelectedMapId();
                com.obroto.home.robot.db.Map mapDB = mapDao.getMapByMapId((int) selectedMapId);
                int newestUpdateTime = mDevicePropertyBean.getNewestUpdateTime(isX900, (int) selectedMapId);
                // The cached copy is used only when it belongs to this device and its timestamp
                // equals the device's newest update time for the map. Any mismatch, a missing row
                // or empty map data falls through to the network fetch in doAboutSlam.
                if (mapDB != null && mapDB.getDeviceName().equals(deviceName) && newestUpdateTime == mapDB.getTimeStamp()) {
                    String mapEntity = mapDB.getMapEntity();
                    if (!TextUtils.isEmpty(mapEntity)) {
                        saveMapBean = new Gson().fromJson(mapEntity, SaveMapBean.class);
                        if (saveMapBean != null && saveMapBean.getMapData() != null && saveMapBean.getMapData().length > 0) {
                            // Setting isDataFromDb before dealWithMap makes it read room and door
                            // info from the cached saveMapBean rather than requesting it.
                            isDataFromDb = true;
                            mapDataBean = DataUtils.parseSaveMapData(saveMapBean.getMapData());
                            dealWithMap(mapDataBean, selectMapId);
                            Log.e("CJPHS", "数据来自数据库");
                            return;
                        }
                    }
                }

                doAboutSlam();
            }
        });
    }

    @Override
    protected void onCleanAreaChange(CleanAreaDataBean areaDataBean) {

        mDevicePropertyBean.setCleanAreaDataBean(areaDataBean);
        int cleanLoop = areaDataBean.CleanLoop;
        // The high bits hold the target count and the low 4 bits the current count. For example,
        // 35 (0x23) gives target 2 and current 3.
        int targetTimes = cleanLoop >> 4;
        int currentTimes = cleanLoop & 0b00001111;
        boolean hasCleanArea = areaDataBean.getEnable() == 0 ? false : true;
        mView.updateCleanTimes(hasCleanArea, targetTimes, currentTimes);
        String areaData = "";
        if (hasCleanArea) {
            areaData = areaDataBean.getAreaData();
            // This one fixed encoded value is replaced with an empty string, so the view is given
            // no area to draw for it.
            if (areaData.equals("AAAAAAAAAAAAAAAAAAAAAA==")) {
                areaData = "";
            }
        }
        mView.drawCleanArea(areaData);
    }

    @Override
    public void onAppRemind(int remind) {

        // The old remind value is checked before it is overwritten, so the saved map is reloaded
        // only on a change from 2 to 1 while the device is in init status.
        if (mDevicePropertyBean != null && mDevicePropertyBean.isInitStatus() && mDevicePropertyBean.getAppRemind() == 2 && remind == 1) {
            doAboutSlam();
        }
        if (mDevicePropertyBean != null) {
            mDevicePropertyBean.setAppRemind(remind);
        }
        if (remind == 1) {
            mView.showTipDialog(true);
        }
    }

    /**
     * Synchronized so the reset cannot interleave with live-packet parsing or history merging.
     */
    @Override
    public synchronized void onRealMapStart(long mapStartTime) {
        this.mapStartTime = mapStartTime;
        workTime = 0;
        cleanArea = 0;
        mView.updateCleanTime(getTimeValue());
        mView.updateCleanArea(getAreaValue());
        pointList.clear();
        roadPointList.clear();
        //初始化状态的数据防止重新覆盖已存在的数据
        if (!mDevicePropertyBean.isInitStatus() || mDevicePropertyBean.getSelectedMapId() == 0) {
            minX = minY = maxX = maxY = 0;
            mGateBeans.clear();
            mView.drawGates(mGateBeans);
            slamPointList.clear();
            LogUtils.e("MapX9Presenter", "slam data has been cleared 2");
        }
        LogUtils.d("MapX9Presenter", "registerPropReceiver----onRealTimeMapStart");
        if (haveMap && isDrawMap()) {
            mView.drawMap(pointList, slamPointList, roadPointList);
        }
    }

    final void parseRealTimeData(String mapData) {
        RealTimeMapBean realTimeMapBean = new Gson().fromJson(mapData, RealTimeMapBean.class);
        // The size is taken before parsing, so updateSlamX8 receives the count of points that
        // existed before this packet.
        int oldPointSize = pointList.size();
        parseRealTimeMapX8(realTimeMapBean.getMapData());
        updateSlamX8(pointList, oldPointSize);
        // Live values overwrite the counters directly, unlike getHistoryData, which only raises
        // them.
        cleanArea = realTimeMapBean.getCleanArea();
        workTime = realTimeMapBean.getCleanTime();
        mView.updateCleanTime(getTimeValue());
        mView.updateCleanArea(getAreaValue());
        if (isViewAttached() && haveMap && pointList != null && isDrawMap()) {
            mView.drawGates(mGateBeans);
            mView.drawMap(pointList, slamPointList, roadPointList);
        }
    }

    /**
     * Reads the properties again so the selected map id and storage key are current. Id 0 stops
     * here, and failures of either request leave the state as it was.
     */
    @Override
    protected void doAboutSlam() {
        IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
            @Override
            public void onSuccess(PropertyBean response) {
                mDevicePropertyBean = response;
                long mapId = mDevicePropertyBean.getSelectedMapId();
                if (mapId == 0) {
                    return;
                }
                String mapDataKey = mDevicePropertyBean.getSaveMapDataKey(isX900);
                mModel.queryCurrentSaveMapData(mapId, mapDataKey, new OnAliResponse<String[]>() {
                    @Override
                    public void onSuccess(String[] data) {
                        if (!isViewAttached()) return;
                        if (data == null || data.length == 0) {
                            //未获取到选择地图的数据
                            mView.showNoSaveMapDialog();
                            return;
                        }
                        // The raw data is kept so fetchSaveMapDataInfo can later store the map
                        // data together with its info in one bean.
                        mapDataResult = data;
                        // Cleared before dealWithMap so it requests room and door info over the
                        // network instead of reading a stale cached bean.
                        isDataFromDb = false;
                        mapDataBean = DataUtils.parseSaveMapData(data);
                        dealWithMap(mapDataBean, (int) mapId);
                        // Stored first with an empty info array. fetchSaveMapDataInfo writes a
                        // second bean with both parts once the info arrives.
                        SaveMapBean saveMapBean = new SaveMapBean(data, new String[0], (int) mapId);
                        saveMapBean.setUpdateTime(mDevicePropertyBean.getNewestUpdateTime(isX900, (int) mapId));
                        updateMapDataBase(saveMapBean);
                        Log.e("CJPHS", "数据来自网络");
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {

                    }
                });
            }

            @Override
            public void onFailed(int code, String errorMsg) {

            }
        });
    }

    @Override
    public void dealWithMap(MapDataBean mapDataBean, int selectMapId) {

        // A null map skips drawing, but the room and door step below still runs.
        if (mapDataBean != null) {
            minX = mapDataBean.getMinX();
            maxX = mapDataBean.getMaxX();
            minY = mapDataBean.getMinY();
            maxY = mapDataBean.getMaxY();
            mView.updateSlam(minX, maxX, minY, maxY);
            // The outline list is replaced, not merged, so switching maps drops the previous map's
            // points.
            slamPointList.clear();
            LogUtils.e("MapX9Presenter", "slam data has been cleared 5");
            slamPointList.addAll(mapDataBean.getCoordinates());
            mView.drawMap(pointList, slamPointList, roadPointList);
            mView.drawVirtualWall(mDevicePropertyBean.getVirtualWall());
            mView.drawForbiddenArea(mDevicePropertyBean.getForbiddenArea());

            // The charger point from properties is posted only in a working state or status 12.
            // Idle states get the charger from the saved map info in dealWithRoomDoor.
            if (isWork(curStatus) || curStatus == 12) {
                LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(mDevicePropertyBean.getChargerPointBean());
            }

            // Statuses 19, 12 and 13 restore the area-clean counters and area with the same
            // decoding as onCleanAreaChange.
            if ((curStatus == 19 || curStatus == 12 || curStatus == 13) && mDevicePropertyBean != null) {
                CleanAreaDataBean areaDataBean = mDevicePropertyBean.getCleanAreaDataBean();
                int cleanLoop = areaDataBean.CleanLoop;
                int targetTimes = cleanLoop >> 4;
                int currentTimes = cleanLoop & 0b00001111;
                boolean hasCleanArea = areaDataBean.getEnable() == 0 ? false : true;
                mView.updateCleanTimes(hasCleanArea, targetTimes, currentTimes);
                String areaData = "";
                if (hasCleanArea) {
                    areaData = areaDataBean.getAreaData();
                    if (areaData.equals("AAAAAAAAAAAAAAAAAAAAAA==")) {
                        areaData = "";
                    }
                }

                mView.drawCleanArea(areaData);
            }

            // Statuses 20, 12 and 13 restore counters from the partition data, using the same bit
            // split, when it is present.
            if (curStatus == 20 || curStatus == 12 || curStatus == 13) {
                if (mDevicePropertyBean.getCleanPartitionDataBean() != null) {
                    int cleanLoop = mDevicePropertyBean.getCleanPartitionDataBean().CleanLoop;
                    int targetTimes = cleanLoop >> 4;
                    int currentTimes = cleanLoop & 0b00001111;
                    boolean hasCleanArea = mDevicePropertyBean.getCleanPartitionDataBean().Enable == 0 ? false : true;
                    mView.updateCleanTimes(hasCleanArea, targetTimes, currentTimes);
                }
            }
        }
        // Cached maps take room and door info from saveMapBean. Network maps request it by key,
        // and nothing is requested when the key is empty.
        if (isDataFromDb) {
            SaveMapDataInfoBean infoBean = DataUtils.parseSaveMapInfo(saveMapBean.getMapDataInfo(), isX900);
            if (infoBean != null) {
                dealWithRoomDoor(infoBean);
            }
        } else {
            if (mDevicePropertyBean != null) {
                String mapDataInfoKey = mDevicePropertyBean.getSaveMapDataInfoKey(isX900);
                if (!TextUtils.isEmpty(mapDataInfoKey)) {
                    fetchSaveMapDataInfo(mapDataInfoKey, selectMapId);
                }
            }

        }
    }

    @Override
    public void deleteSelectedMap() {
        List<Integer> mapArr = new ArrayList<>();
        String saveMapId = mDevicePropertyBean.getSaveMapId();
        if (!TextUtils.isEmpty(saveMapId)) {
            // The saved map ids are decoded into one list. With no saved ids the list stays empty
            // and nothing is sent.
            mapArr = DataUtils.decodeSaveMapId(saveMapId);
        }
        int index = mapArr.indexOf((int) mDevicePropertyBean.getSelectedMapId());
        if (index != -1) {
            // The selected id's slot is zeroed, not removed, so the other ids keep their
            // positions. For example, [3, 7, 0] with 7 selected becomes [3, 0, 0], and the
            // selected map is set to 0.
            mapArr.set(index, 0);
            String mapIdStr = DataUtils.encodeSaveMapId(mapArr);
            Log.e("mdzz", "mapIdStr = " + mapIdStr);
            IlifeAli.getInstance().setSelectMapId(0, mapIdStr, success -> {
                LogUtils.d("MapX9Presenter", "删除地图成功：" + success);
            });
        }
    }

    //按地图id获取保存地图的信息
    private void fetchSaveMapDataInfo(String mapDataInfoKey, final int selectMapId) {
        if (!TextUtils.isEmpty(mapDataInfoKey)) {
            mModel.queryCurrentSaveMapDataInfo(selectMapId, mapDataInfoKey, new OnAliResponse<String[]>() {
                @Override
                public void onSuccess(String[] data) {
                    if (!isViewAttached()) return;
                    if (data != null && data.length > 0) {
                        // Pairs the info with the map data from the most recent doAboutSlam, then
                        // stores it and draws doors. Empty replies and failures change nothing.
                        SaveMapBean saveMapBean = new SaveMapBean(mapDataResult, data, selectMapId);
                        saveMapBean.setUpdateTime(mDevicePropertyBean.getNewestUpdateTime(isX900, selectMapId));
                        updateMapDataBase(saveMapBean);
                        SaveMapDataInfoBean saveMapDataInfoBean = DataUtils.parseSaveMapInfo(data, isX900);
                        dealWithRoomDoor(saveMapDataInfoBean);
                    }
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                }
            });
        }
    }

    //绘制保存地图中的门，非工作模式下同时绘制充电座
    public void dealWithRoomDoor(SaveMapDataInfoBean saveMapInfo) {

        if (saveMapInfo != null) {
            LogUtils.d("MapX9Presenter", "绘制保存的门和充电座");
            // When idle (not working and not status 12), saved gates replace the current gates and
            // the saved charge port is drawn. While working, saved gates are added only if no live
            // gates exist yet, so gates from the live stream win.
            if (!isWork(curStatus) && curStatus != 12) {
                mGateBeans.clear();
                if (saveMapInfo.getChargePoint() != null) {
                    mView.drawChargePort(saveMapInfo.getChargePoint(), true, saveMapInfo.getChangeDirection());
                }
                mGateBeans.addAll(saveMapInfo.getGates());
            } else if (mGateBeans.isEmpty()) {
                LogUtils.d("MapX9Presenter", "绘制保存地图中的门");
                mGateBeans.addAll(saveMapInfo.getGates());
            } else {
                LogUtils.d("MapX9Presenter", "实时地图中已存在门数据，忽略保存地图中的门");
            }
            mView.drawGates(mGateBeans);
            mView.invalidMap();
        } else {
            // With no saved info, the charger point falls back to the one in the device
            // properties.
            LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(mDevicePropertyBean.getChargerPointBean());
        }
    }

    @Override
    public boolean isDrawMap() {
        // Always true here, so the drawing checks elsewhere in this presenter depend only on their
        // other conditions.
        return true;
    }
}
