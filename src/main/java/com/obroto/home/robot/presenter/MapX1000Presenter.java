/*
 * Drives a cleaning robot's live map screen. It takes device pushes from an event bus (map blocks,
 * path points, object markers, save-map and clean-status changes), decodes their Base64 or
 * byte-list payloads into Coordinate lists, and hands the results to the view for drawing.
 * getDevStatus is the usual entry point: it fetches device properties, stores them in state
 * inherited from the base presenter (curStatus, mapStartTime, errorCode, mDevicePropertyBean),
 * then loads the stored map through doAboutSlam or replays the current session through
 * getHistoryData, depending on work status and whether a saved-map key exists. Map blocks are
 * merged in mapCoordinateDataManager by block index, and path points accumulate in roadPointList.
 * Redraws pass pointList, slamPointList and roadPointList together.
 */
package com.obroto.home.robot.presenter;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.ChargerPointBean;
import com.aliyun.iot.aep.sdk.bean.CleanAreaDataBean;
import com.aliyun.iot.aep.sdk.bean.ContinueCleanStatus;
import com.aliyun.iot.aep.sdk.bean.ObjectInfoData;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBeanX9;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapRoadData;
import com.aliyun.iot.aep.sdk.bean.RealTimeObjectInfo;
import com.aliyun.iot.aep.sdk.bean.SaveMapBean;
import com.aliyun.iot.aep.sdk.bean.SoundLocate;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.bean.CleaningDataX8;
import com.obroto.home.robot.bean.CleaningDataX9;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.contract.MapX1000Contract;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presenter for the live map screen. Most of its fields and helpers come from
 * BaseMapPresenterX1000. This class adds packet reassembly, the byte-level decoders and the
 * startup flow.
 */
public class MapX1000Presenter extends BaseMapPresenterX1000 {
    final String TAG = "MapX1000Presenter";
    /**
     * Assigned from the saved-map bean's SelectedMapId when device properties arrive in
     * getDevStatus.
     */
    private int selectId = 0;// 当前地图id

    private RealTimeMapBeanX9[] realTimeMapBeanX9s;

    boolean updated;

    /**
     * Holds the sub-packets of one multi-packet map update. All entries share one updateTime. When
     * a packet with a different updateTime arrives, the buffer is cleared and a new set is
     * started.
     */
    private List<RealTimeMapBeanX9> unprocessedMapDta = new ArrayList<>();

    @Override
    public void attachView(MapX1000Contract.View mView) {
        // The base attach runs first, so mapCoordinateDataManager and the view are available
        // before the lists are taken from the manager.
        super.attachView(mView);
        if (mapCoordinateDataManager != null) {
            slamPointList = mapCoordinateDataManager.getSlamPointList();
            roadPointList = mapCoordinateDataManager.getRoadPointList();
        }
        // Starts as an empty, non-null list so the pointList != null guards in the draw paths
        // pass. Later it is replaced by the manager's merged list.
        pointList = new ArrayList<>();
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        // Sound-locate pushes go straight to the view. A null payload is ignored.
        LiveEventBus.get("SoundLocate", SoundLocate.class).observe((BaseActivity) mView, soundLocate -> {
            if (soundLocate != null)
                mView.setSoundLocate(soundLocate);
        });
        // Handles map-block pushes. A packet whose RealPackNum is 1 carries a whole block and is
        // parsed at once. Otherwise packets are buffered until RealPackNum of them with the same
        // updateTime have arrived, then they are joined and parsed as one block.
        LiveEventBus.get("RealMapData", RealTimeMapBeanX9.class).observe((BaseActivity) mView, realTimeMapBean -> {
            LogUtils.d(TAG, "slam 数据-----index "+realTimeMapBean.getBlockIndex()+" updateTime  "+realTimeMapBean.getUpdateTime()+
                    " pkg num  "+realTimeMapBean.getRealPackNum()+"  pkg id  "+realTimeMapBean.getRealPackId());
            if (realTimeMapBean.getRealPackNum() == 1) {    //接收到的数据组不是分包数据
                if (!isViewAttached())
                    return;
                // The block's old points are cleared first, so the parse replaces the block
                // instead of appending to it.
                mapCoordinateDataManager.cleanBlockPointList(realTimeMapBean.getBlockIndex());
                LogUtils.d(TAG, "开始解析parseRealTimeX9-------");
                parseRealTimeX9(realTimeMapBean.getBlockIndex(), realTimeMapBean.getAllBytes());
                LogUtils.d(TAG, "结束解析parseRealTimeX9-------");
                // Redraws only when a map exists and the view is still attached. pointList is
                // refreshed from the manager so the view gets the merged points of all blocks.
                if (isViewAttached() && haveMap && pointList != null && isDrawMap()) {
                    pointList = mapCoordinateDataManager.getPointList();
                    updateSlamX8(pointList, 0);
                    mView.drawMap(pointList, slamPointList, roadPointList);
                }
            } else {
                // Drops duplicates and starts new sets. Example: packets from update T arrive with
                // ids 0, 1, 1, 2 and RealPackNum 3. The second id 1 matches a buffered packet and
                // returns early, so the buffer reaches 3 entries only after id 2 arrives. A packet
                // from update T2 clears the buffer before it is added.
                if (unprocessedMapDta.size() > 0) {
                    RealTimeMapBeanX9 tempRealTimeMapDataBean = unprocessedMapDta.get(0);
                    if(realTimeMapBean.getUpdateTime() == tempRealTimeMapDataBean.getUpdateTime()){
                        for (RealTimeMapBeanX9 iterator : unprocessedMapDta) {
                            if(iterator.getRealPackId() == realTimeMapBean.getRealPackId()){
                                return;
                            }
                        }
                    }else {
                        unprocessedMapDta.clear();
                    }
                }
                unprocessedMapDta.add(realTimeMapBean);
                // Assembly starts only when the buffer holds exactly RealPackNum packets. The
                // buffer is not emptied here; a later packet with a new updateTime clears it.
                if (unprocessedMapDta.size() == realTimeMapBean.getRealPackNum()) {
                    if (!isViewAttached())
                        return;
                    // Assembly works on a copy, so the buffer is not iterated directly.
                    List<RealTimeMapBeanX9> tempRealTimeMapBeanX9s = new ArrayList<>(unprocessedMapDta);
                    if (tempRealTimeMapBeanX9s.size() > 0 && tempRealTimeMapBeanX9s.get(0) != null && tempRealTimeMapBeanX9s.get(0).getRealPackNum() == tempRealTimeMapBeanX9s.size())
                        ;
                    else return;
                    LogUtils.d(TAG, "开始解析分包slam-------");

                    // Sentinel value. It is replaced by the block index of each packet in turn, so
                    // the last packet's index is used for parsing.
                    int index = -1;
                    mapCoordinateDataManager.cleanBlockPointList(tempRealTimeMapBeanX9s.get(0).getBlockIndex());
                    List<Byte> mSlamList = new ArrayList<>();
                    for (RealTimeMapBeanX9 mRealTimeMapDataBeanX9 : tempRealTimeMapBeanX9s) {
                        index = mRealTimeMapDataBeanX9.getBlockIndex();
                        // The first packet is kept whole, including its 8-byte header. Later
                        // packets have their first 8 bytes skipped, so the joined list has one
                        // header followed by contiguous run data. Example: packets of 108 and 58
                        // bytes join to 108 + 50 = 158 bytes.
                        if (mSlamList.isEmpty()) {
                            mSlamList.addAll(mRealTimeMapDataBeanX9.getAllBytes());
                        } else {
                            List<Byte> temp = mRealTimeMapDataBeanX9.getAllBytes();
                            for (int i = 8; i < temp.size(); i++) {
                                mSlamList.add(temp.get(i));
                            }
                        }
                    }
                    LogUtils.d(TAG, "完成解析分包slam-------");
                    // Parses and redraws only if at least one packet set the block index.
                    if (index != -1) {
                        parseRealTimeX9(index, mSlamList);
                        if (isViewAttached() && haveMap && pointList != null && isDrawMap()) {
                            pointList = mapCoordinateDataManager.getPointList();
                            updateSlamX8(pointList, 0);
                            mView.drawMap(pointList, slamPointList, roadPointList);
                        }
                    }
                }
            }
            LogUtils.d(TAG, "实时地图Slam数据改变---");
        });
        // Object-marker pushes are decoded from their Base64 field and drawn by
        // parseRealTimeObjectInfo.
        LiveEventBus.get("RealTimeObjectInfo", RealTimeObjectInfo.class).observe((BaseActivity) mView, realTimeObjectInfo -> {
            if (realTimeObjectInfo == null)
                return;
            parseRealTimeObjectInfo(realTimeObjectInfo.getValue().getObjectInfoData());
        });

        // The continue-clean status is stored both in this presenter's property bean and in the
        // working device's info. The status text is then rebuilt from the current curStatus and
        // errorCode.
        LiveEventBus.get("ContinueCleanStatus", ContinueCleanStatus.class).observe((BaseActivity) mView, (ContinueCleanStatus continueCleanStatus) -> {
            if (continueCleanStatus == null) {
                return;
            }
            mDevicePropertyBean.setContinueCleanStatus(continueCleanStatus);
            IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setContinueCleanStatus(continueCleanStatus);
            mView.updateStatue(DeviceUtils.getStatusStr(MyApplication.getInstance(), curStatus, errorCode));
        });

        // Path pushes arrive as JSON. They are ignored until isGetHistory is set, which happens
        // when history loads or when a saved map is used while idle. Live points are therefore
        // appended only after that point.
        LiveEventBus.get("RealMapRoadData", String.class).observe((BaseActivity) mView, bean -> {
            if (bean == null)
                return;
            if (!isGetHistory)
                return;
            RealTimeMapRoadData roadDataBean = new Gson().fromJson(bean, RealTimeMapRoadData.class);
            LogUtils.d(TAG, "实时地图路径数据改变---" + roadDataBean.getRoadDataType());
            // Here the pushed clean time and area replace the counters outright. getHistoryData,
            // by contrast, keeps the larger value.
            workTime = roadDataBean.getCleanTime();
            cleanArea = roadDataBean.getCleanArea();
            if (mView == null)
                return;
            mView.updateCleanTime(getTimeValue());
            mView.updateCleanArea(getAreaValue());
            LogUtils.d(TAG, "parseRealTimeRoadData---");
            // Parsing appends to roadPointList, and the whole accumulated list is passed to the
            // view, not just the new points.
            parseRealTimeRoadData(roadDataBean.getRoadData(), roadDataBean.getRoadDataType());
            LogUtils.d(TAG, "drawRoadMapX9---start");
            mView.drawRoadMapX9(roadPointList);
            LogUtils.d(TAG, "drawRoadMapX9---end");
        });
        // A save-map change is stored in both property holders, then the new-map prompt is
        // re-evaluated against the new selected and saved ids.
        LiveEventBus.get("SaveMap", SaveMapBean.class).observe((BaseActivity) mView, bean -> {
            mDevicePropertyBean.setSaveMapBean(bean);
            IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setSaveMapBean(bean);
            showNewMapTip(bean.getSelectedMapId(), bean.getSaveMapId());
        });

        // Status 0 asks the device to raise its reporting speed, but only while getAppResumeCount
        // is non-zero. Otherwise the log notes that the app is in the background and nothing is
        // sent.
        LiveEventBus.get("UploadDataControl", Integer.class).observe((BaseActivity) mView, (Integer status) -> {
            Log.e("mdzz", "status = " + status);
            if (status == 0) {
                if (MyApplication.getInstance().getAppResumeCount() != 0) {
                    IlifeAli.getInstance().setDeviceDataUpSpeed();
                } else {
                    LogUtils.d(TAG, "应用在后台，暂时不发送设备上报速率控制");
                }
            }
        });
    }

    @Override
    public void getHistoryData() {
        // Zips the path history and the map-block history for the session that started at
        // mapStartTime. Each source emits once per model callback, and zip pairs those first
        // emissions, so the combining function runs once both replies are in.
        Disposable comDisposable = Observable.zip(Observable.create(new ObservableOnSubscribe<CleaningDataX8>() {
            @Override
            public void subscribe(ObservableEmitter<CleaningDataX8> emitter) throws Exception {
                mModel.queryHistoryRoadData(mapStartTime, new OnAliResponse<CleaningDataX8>() {
                    @Override
                    public void onSuccess(CleaningDataX8 cleaningDataX8) {
                        emitter.onNext(cleaningDataX8);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        // A failure emits an empty bean instead of an error, so the zip still
                        // fires and the screen still redraws with whatever live data exists.
                        emitter.onNext(new CleaningDataX8());
                    }
                });
            }
        }), Observable.create(new ObservableOnSubscribe<CleaningDataX9>() {
            @Override
            public void subscribe(ObservableEmitter<CleaningDataX9> emitter) throws Exception {
                // Loads the block history for the same session start time.
                mModel.queryHistorySlamData(mapStartTime, new OnAliResponse<CleaningDataX9>() {
                    @Override
                    public void onSuccess(CleaningDataX9 cleaningDataX9) {
                        LogUtils.d(TAG, "getHistoryDataX8-------------------------------success");
                        emitter.onNext(cleaningDataX9);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        LogUtils.d(TAG, "获取实时slam失败---" + message);
                        emitter.onNext(new CleaningDataX9());
                    }
                });
            }
        }), (CleaningDataX8 cleaningDataX8, CleaningDataX9 cleaningDataX9) -> {
            // Setting this flag lets the path-push handler start appending live points.
            isGetHistory = true;
            if (cleaningDataX9 != null) {
                // Reads history blocks 1 through 9 and merges each non-null list into the manager
                // under its block number.
                for (int i = 1; i <= 9; i++) {
                    List<Coordinate> points = cleaningDataX9.getPointList(i);
                    if (points != null) {
                        mapCoordinateDataManager.addPointList(i, points);
                    }
                }
                pointList = mapCoordinateDataManager.getPointList();
            }
            if (cleaningDataX8 != null) {
                int area = cleaningDataX8.getCleanArea();
                int time = cleaningDataX8.getWorkTime();
                // Keeps the larger of the live and history values, so an older history reply
                // cannot lower the shown numbers. Example: live area 30 and history area 25 leaves
                // 30 on screen.
                if (area > cleanArea) {
                    cleanArea = area;
                }
                if (time > workTime) {
                    workTime = time;
                }
                // The time and area labels are not refreshed when curStatus is 6.
                if (curStatus != 6) {
                    mView.updateCleanTime(getTimeValue());
                    mView.updateCleanArea(getAreaValue());
                }
                // History path points are appended after any live points already in roadPointList.
                roadPointList.addAll(cleaningDataX8.getCoordinates());
            }
            return true;
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isSuccess) throws Exception {
                // Runs after the combine step: hides the loading dialog, updates slam state from
                // pointList, and draws if a map exists and the view is attached.
                mView.hideLoadingDialog();
                updateSlamX8(pointList, 0);
                if (haveMap && isViewAttached() && isDrawMap()) {
                    mView.drawMap(pointList, slamPointList, roadPointList);
                }
            }
        });
        // Registered with mComDisposable so the subscription can be disposed together with the
        // presenter's other subscriptions.
        mComDisposable.add(comDisposable);
    }

    /**
     * 获取设备属性和报警事件触发之后获取设备属性,同一获取这一次
     */
    @Override
    public void getDevStatus() {
        // Resets the retry counter inherited from the base presenter.
        retryTimes = 1;
        // Wraps the callback-based property query in a Single, so a failure reaches onError with
        // the message as the exception text.
        Single.<PropertyBean>create(
                emitter -> {
                    LogUtils.d(TAG, "gain the device status");
                    IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
                        @Override
                        public void onSuccess(PropertyBean propertyBean) {
                            emitter.onSuccess(propertyBean);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            emitter.onError(new Exception(message));
                        }
                    });
                }).subscribe(
                new SingleObserver<PropertyBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PropertyBean mDevicePropertyBean) {
                        // The init flag is set on the received bean before the attached check, so
                        // it is marked even when the view has gone.
                        mDevicePropertyBean.setInitStatus(true);
                        if (!isViewAttached())
                            return;
                        // The parameter shadows the field of the same name, so the field is
                        // assigned through the qualified this.
                        MapX1000Presenter.this.mDevicePropertyBean = mDevicePropertyBean;
                        onPropertySuccess(mDevicePropertyBean);
                        isGainDevStatus = true;
                        // The property receiver is registered here. It is registered again when
                        // the error event reports 0, and also on failure.
                        registerPropReceiver();
                        RealTimeObjectInfo realTimeObjectInfo = mDevicePropertyBean.getRealTimeObjectInfo();
                        if (realTimeObjectInfo != null)
                            parseRealTimeObjectInfo(realTimeObjectInfo.getValue().getObjectInfoData());
                        showNewMapTip(mDevicePropertyBean.getSelectedMapId(), mDevicePropertyBean.getSaveMapId());
                        // 获取报警码
                        IlifeAli.getInstance().getErrorEvent(integer -> {
                            LogUtils.d(TAG, "get the error event code ,and the error code is :" + integer);
                            errorCode = integer;
                            if (mView == null)
                                return;
                            if (errorCode == 0) {
                                registerPropReceiver();
                            }
                            mView.showErrorPopup(errorCode);
                            if (errorCode != 0) {//警告提示
                                setStatus(curStatus, batteryStateInfo);
                            }
                        });
                        if (mDevicePropertyBean != null) {
                            // Copies session state from the properties: selected map, session
                            // start times, battery state and work mode. errorCode is set to 0 in
                            // this step.
                            selectId = mDevicePropertyBean.getSaveMapBean().SelectedMapId;
                            mapStartTime = mDevicePropertyBean.getRealTimeMapTimeLine();
                            roadStartTime = mDevicePropertyBean.getRealTimeRoadStartTime();
                            errorCode = 0;
                            batteryStateInfo = mDevicePropertyBean.getBatteryStateInfo();
                            if (mDevicePropertyBean.getSoundLocate() != null) {
                                mView.setSoundLocate(mDevicePropertyBean.getSoundLocate());
                            }
                            curStatus = mDevicePropertyBean.getWorkMode();
                            setStatus(curStatus, batteryStateInfo);
                            LogUtils.d(TAG, "gain the device status success and the status is :" + curStatus + "--------");
                            IlifeAli.getInstance().getWorkingDevice().setDeviceInfo(mDevicePropertyBean);//记录下最后一次反馈数据
                            getOtaInfo(mDevicePropertyBean.getHardWareVer());
                            // The key depends on isX900. An empty key means there is no saved map
                            // to fetch.
                            String saveMapDataKey = mDevicePropertyBean.getSaveMapDataKey(isX900);
                            // While working, or when curStatus is 12, history is loaded once if
                            // map data exists. The saved map is fetched if a key exists. If not,
                            // the walls, forbidden areas and charger point from the properties are
                            // posted on the bus, and the clean area is drawn directly.
                            if (isWork(curStatus) || curStatus == 12) {//工作状态，不关联云地图
                                if (!isGetHistory && havMapData)
                                    getHistoryData();
                                if (!TextUtils.isEmpty(saveMapDataKey)) {
                                    doAboutSlam();
                                } else {
                                    mView.hideLoadingDialog();
                                    LiveEventBus.get("VirtualWallData", String.class).post(mDevicePropertyBean.getVirtualWall());
                                    LiveEventBus.get("ForbiddenAreaData", String.class).post(mDevicePropertyBean.getForbiddenArea());
                                    LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(mDevicePropertyBean.getChargerPointBean());
                                    onCleanAreaChange(mDevicePropertyBean.getCleanAreaDataBean());
                                }
                            } else {//Idle状态或其他状态
                                if (TextUtils.isEmpty(saveMapDataKey)) {
                                    mView.hideLoadingDialog();
                                    // With no saved map while idle, the selected map id multiplied
                                    // by 1000 becomes the history start time. An id of 0 gives 0,
                                    // which ends here without loading history.
                                    mapStartTime = mDevicePropertyBean.getSelectedMapId() * 1000L;
                                    if (mapStartTime == 0)//无云服务|没有地图id
                                    {
                                        return;
                                    }
                                    getHistoryData();
                                    LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(mDevicePropertyBean.getChargerPointBean());
                                } else {
                                    // With a saved map while idle, the flag is set without
                                    // fetching history, so later path pushes are accepted on top
                                    // of the saved map.
                                    isGetHistory = true;
                                    doAboutSlam();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the receiver is still registered, so pushes keep arriving,
                        // and the error message is shown.
                        if (!isViewAttached())
                            return;
                        registerPropReceiver();
                        isGainDevStatus = false;
                        LogUtils.d(TAG, "To gain the device status fail ,and the reason is: " + e.getMessage());
                        mView.hideLoadingDialog();
                        mView.showFailed(0, e.getMessage());
                    }
                });
    }

    /**
     * Shows the new-map dialog when a selected map id exists but is not among the decoded saved
     * ids. Example: saved ids [3, 5] with selected 4 shows the dialog; selected 5 hides it. A
     * selected id of 0 or less always hides it, and an empty saved list with a positive id shows
     * it.
     */
    public void showNewMapTip(long selectedId, String saveMapId) {
        if (selectedId > 0) {
            List<Integer> mapId = DataUtils.decodeSaveMapId(saveMapId);
            boolean isSaved = false;
            for (Integer id : mapId) {
                if (id == selectedId) {
                    isSaved = true;
                    break;
                }
            }
            if (!isSaved) {
                mView.showNewMapDialog();
            } else {
                mView.hideNewMapDialog();
            }
        } else {
            mView.hideNewMapDialog();
        }
    }


    /**
     * Stores the bean, then draws its area data. A disabled area, or one equal to the fixed
     * placeholder string, is passed to the view as an empty string.
     */
    @Override
    protected void onCleanAreaChange(CleanAreaDataBean cleanAreaDataBean) {
        mDevicePropertyBean.setCleanAreaDataBean(cleanAreaDataBean);
        boolean cleanAreaEnable = cleanAreaDataBean.getEnable() != 0;
        String areaData = "";
        if (cleanAreaEnable) {
            areaData = cleanAreaDataBean.getAreaData();
            if (areaData.equals("AAAAAAAAAAAAAAAAAAAAAA==")) {
                areaData = "";
            }
        }
        mView.drawCleanArea(areaData);
    }

    /**
     * Compares against the stored remind value before overwriting it. A change from 2 to 0
     * refetches device status. Bit 4 (value 16) clears the map data. Example: 18 has bit 4 set, so
     * the map is cleared, and no tip dialog is shown because 18 is not 1.
     */
    @Override
    public void onAppRemind(int appRemind) {
        if (mDevicePropertyBean != null) {
            if (mDevicePropertyBean.getAppRemind() == 2 && appRemind == 0/*地图数量已恢复*/) {
                getDevStatus();
            }
        }
        if (((appRemind >> 4) & 1) == 1) {
            cleanMapData();
        }
        if (mDevicePropertyBean != null)
            mDevicePropertyBean.setAppRemind(appRemind);
        if (appRemind == 1) {
            mView.showTipDialog();
        }
        if (appRemind == 0) {
            mView.hideLoadingDialog();
        }
    }

    /**
     * Marks the start of a new session. The time and area counters are always zeroed. The labels
     * and all point lists are reset and redrawn only when a map is shown.
     */
    @Override
    public void onRealMapStart(long startTime) {
        LogUtils.d(TAG, "registerPropReceiver----onRealTimeMapStart");
        mapStartTime = startTime;
        workTime = cleanArea = 0;
        if (haveMap && isDrawMap()) {
            mView.updateCleanTime(getTimeValue());
            mView.updateCleanArea(getAreaValue());
            mapCoordinateDataManager.cleanPointList();
            mapCoordinateDataManager.getSlamPointList().clear();
            pointList.clear();
            roadPointList.clear();

            mView.drawMap(pointList, slamPointList, roadPointList);
        }
    }

    /**
     * Rebuilt on every object-info parse.
     */
    List<ObjectInfoData> objectInfoData;

    /**
     * The payload is a 2-byte count followed by 17-byte records. Each record has a 4-byte type,
     * 2-byte x and 2-byte y, a 2-byte field, a 4-byte field, another 2-byte field and a 1-byte id.
     * Example: a count of 2 needs at least 2 + 34 = 36 bytes, or nothing is drawn.
     */
    private void parseRealTimeObjectInfo(String objectInfo) {
        if (TextUtils.isEmpty(objectInfo))
            return;
        byte[] bytes = Base64.decode(objectInfo, Base64.DEFAULT);
        if (bytes == null || bytes.length < 2)
            return;
        int index = DataUtils.bytesToInt(new byte[]{bytes[0], bytes[1]}, 0);
        objectInfoData = new ArrayList<>();
        // A count above 24 returns after the list has already been replaced with an empty one, and
        // the view is not redrawn.
        if (index > 24)//最大为24条
            return;
        if (index > 0 && bytes.length < 2 + 17 * index)
            return;
        // A count of 0 skips the loop, and an empty list is passed to drawObject.
        for (int i = 0; i < index; i++) {
            ObjectInfoData objectInfoDataCell = new ObjectInfoData(
                    DataUtils.bytesToInt(Arrays.copyOfRange(bytes, 17 * i + 2,
                    17 * i + 2 + 4)),//type
                    new PointF(
                            DataUtils.bytesToInt(
                                    bytes[17 * i + 2 + 4],
                                    bytes[17 * i + 2 + 5]),
                            DataUtils.bytesToInt(
                                    bytes[17 * i + 2 + 5 + 1],
                                    bytes[17 * i + 2 + 5 + 2])),
                    DataUtils.bytesToInt(
                            bytes[17 * i + 2 + 5 + 2 + 1],
                            bytes[17 * i + 2 + 5 + 2 + 2]),
                    DataUtils.bytesToInt(Arrays.copyOfRange(
                            bytes, 17 * i + 2 + 5 + 2 + 3,
                            17 * i + 2 + 5 + 2 + 3 + 4)),
                    DataUtils.bytesToInt(
                            bytes[17 * i + 2 + 5 + 2 + 3 + 4],
                            bytes[17 * i + 2 + 5 + 2 + 3 + 4 + 1]),
                    bytes[17 * i + 2 + 5 + 2 + 3 + 4 + 1 + 1]);//id
            objectInfoData.add(objectInfoDataCell);
        }
        mView.drawObject(objectInfoData);
    }

    /**
     * Holds the last point appended to roadPointList, built from that Coordinate's stored x and y.
     */
    Point temp;

    /**
     * Decodes 4-byte points: a 2-byte x, then a 2-byte y that is stored negated. Trailing bytes
     * short of a full point are ignored, so 10 bytes give 2 points. The first point of each push
     * gets type -1 and the rest get 5. An empty string adds nothing.
     */
    private void parseRealTimeRoadData(String roadData, int roadDataType) {
        Coordinate coordinate;
        byte[] xBytes = new byte[2];
        byte[] yBytes = new byte[2];
        if (TextUtils.isEmpty(roadData))
            return;
        byte[] decode = Base64.decode(roadData, Base64.DEFAULT);
        boolean isStart = true;
        for (int i = 0; i < decode.length / 4; i++) {
            xBytes[0] = decode[i * 4];
            xBytes[1] = decode[i * 4 + 1];
            yBytes[0] = decode[i * 4 + 2];
            yBytes[1] = decode[i * 4 + 3];
            int xCoord = DataUtils.bytesToInt(xBytes, 0);
            int yCoord = DataUtils.bytesToInt(yBytes, 0);
            if (isStart) {
                coordinate = new Coordinate(xCoord, -yCoord, -1);
                if (temp != null && temp.x == xCoord && temp.y == yCoord)
                    Log.e("dddddd", "对了");
                isStart = false;
            } else
                coordinate = new Coordinate(xCoord, -yCoord, 5);
            roadPointList.add(coordinate);
        }
        if (!roadPointList.isEmpty())
            temp = new Point(roadPointList.get(roadPointList.size() - 1).getX(), roadPointList.get(roadPointList.size() - 1).getY());
    }


    private void parseRealTimeX9(int index, List<Byte> realTimeData) {
        List<Coordinate> mCoordinates = new ArrayList<>();
        // Byte 0 selects the payload kind. Only type 0 is decoded. Other types leave mCoordinates
        // empty, which still replaces the block below.
        int type = realTimeData.get(0) & 0xff; // Type  0 mapdata 1 rodeData
        LogUtils.e(TAG, "数据类型。。。。。。：" + type + "  主线程   " + (Looper.getMainLooper() == Looper.myLooper()));
        if (type == 0) {
            // Header bytes 2-3 give the top-left x, bytes 4-5 the top-left y, and bytes 6-7 the
            // number of cells per column. Run-length pairs of room id and repeat count start at
            // byte 8.
            int offset = 2;
            byte[] offsetX = {realTimeData.get(offset++), realTimeData.get(offset++)}; //leftTopX
            byte[] offsetY = {realTimeData.get(offset++), realTimeData.get(offset++)};  //leftTopY
            byte[] sizeX = {realTimeData.get(offset++), realTimeData.get(offset++)};    //lineDataCount
            int x = DataUtils.bytesToInt(offsetX, 0);
            int y = DataUtils.bytesToInt(offsetY, 0);
            int line = DataUtils.bytesToInt(sizeX, 0);
            LogUtils.d(TAG, "左上角坐标为：" + x + "   " + y + "  line count:    " + line);
            /*
                按行读取后面数据
                读取到空地图数据的话就重置地图
             */
            int getX = 0;
            int getY = 0;
            // Reads each pair as the bytes at i-1 and i. An odd trailing byte is ignored.
            for (int i = 9; i < realTimeData.size(); i += 2) {
                int roomId = realTimeData.get(i - 1) & 0xff;//房间ID 0xff
                // Room id 1 is stored as -2.
                if (roomId == 1) roomId -= 3;  //房间0
                int consecutiveCount = realTimeData.get(i) & 0xff;//连续个数
                // Cells are walked column by column: getY counts up to line-1, then getX advances
                // and getY wraps to 0. Example: with x=100, y=50, line=3 and the pair (2, 4), the
                // coordinates are (100,-50), (100,-49), (100,-48) and (99,-50). Room 3 cells are
                // not stored but still advance the position.
                for (int j = 0; j < consecutiveCount; j++) {
                    if (roomId != 3) { // 忽略禁区那面的数据不用存储
                        // When the walk position reaches 32767 on both axes, all stored points are
                        // cleared instead of adding a coordinate.
                        if (getX == 32767 & getY == 32767) {
                            LogUtils.e(TAG, "the map data has been cleaned and reset");
                            mapCoordinateDataManager.cleanPointList();
                        } else mCoordinates.add(new Coordinate(x - getX, getY - y, roomId));
                    }
                    if (getY < line - 1) {
                        getY++;
                    } else {
                        getX++;
                        getY = 0;
                    }
                }
            }
        }
        // The block always receives the new list, even when it is empty, so its previous points
        // are not left in place.
        mapCoordinateDataManager.addPointList(index, mCoordinates);
    }

    @Override
    protected void doAboutSlam() {
        // A selected map id of 0 returns at once, without querying.
        long mapId = mDevicePropertyBean.getSelectedMapId();
        LogUtils.d(TAG, "doAboutSlam()MAP_ID  " + mapId);
        if (mapId == 0) {
            return;
        }
        String saveMapDataKey = mDevicePropertyBean.getSaveMapDataKey(isX900);
        mModel.queryCurrentSaveMapData(mapId, saveMapDataKey, new OnAliResponse<String[]>() {
            @Override
            public void onSuccess(String[] strings) {
                mView.hideLoadingDialog();
                if (strings == null || strings.length == 0)
                    return;
                if (!isViewAttached())
                    return;
                // A null or empty reply only hides the loading dialog. Otherwise the strings are
                // parsed into the saved map's coordinates.
                MapDataBean dataBean = DataUtils.parseSaveMapDataX9(strings);
                if (dataBean != null) {
                    // When not working and curStatus is not 12, the saved map replaces the live
                    // map, so live blocks, path and points are cleared. While working, live points
                    // stay and are drawn over the saved map.
                    if (!isWork(curStatus) && curStatus != 12) {
                        mapCoordinateDataManager.cleanPointList();
                        mapCoordinateDataManager.getRoadPointList().clear();
                        pointList.clear();
                    }
                    slamPointList.clear();
                    LogUtils.e(TAG, "slam data has been cleared 5");
                    slamPointList.addAll(dataBean.getCoordinates());
                    // The saved and live points are combined so updateSlamX8 sees both.
                    List<Coordinate> slamInfoNow = new ArrayList<>();//保存滑移后的房间映射数据点（相对与原有）
                    slamInfoNow.addAll(slamPointList);
                    slamInfoNow.addAll(pointList);
                    updateSlamX8(slamInfoNow, 0);
                    mView.drawMap(pointList, slamPointList, roadPointList);
                    //绘制虚墙
                    mView.drawVirtualWall(mDevicePropertyBean.getVirtualWall());
                    //绘制禁区
                    mView.drawForbiddenArea(mDevicePropertyBean.getForbiddenArea());
                    //首先区分是否是充电状态 否则充电广播关联的slam地图，slam没有数据
                    if (isWork(curStatus) || curStatus == 12) {
                        LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(mDevicePropertyBean.getChargerPointBean());
                    }
                    if (mDevicePropertyBean != null) {
                        CleanAreaDataBean cleanAreaDataBean = mDevicePropertyBean.getCleanAreaDataBean();
                        // CleanLoop packs two values: the bits above the low nibble give the total
                        // and the low nibble gives the remainder. Example: 0x32 (50) gives
                        // curCount 3 and cleanSurplus 2.
                        int cleanCount = cleanAreaDataBean.CleanLoop;
                        int curCount = cleanCount >> 4;//toal
                        int cleanSurplus = (cleanCount & 0x0F);
                        boolean iscleanEnable = cleanAreaDataBean.getEnable() != 0;
                        mView.updateCleanTimes(iscleanEnable, curCount, cleanSurplus);
                        String areaData = "";
                        if (iscleanEnable) {
                            areaData = cleanAreaDataBean.getAreaData();
                            if (areaData.equals("AAAAAAAAAAAAAAAAAAAAAA==")) {
                                areaData = "";
                            }
                        }
                        mView.drawCleanArea(areaData);
                    }
                    // Uses the same packing for partition cleaning. When partition data exists,
                    // its values are passed to updateCleanTimes after the area values.
                    if (mDevicePropertyBean.getCleanPartitionDataBean() != null) {
                        int cleanCount = mDevicePropertyBean.getCleanPartitionDataBean().CleanLoop;
                        int curCount = cleanCount >> 4;
                        int cleanSurplus = (cleanCount & 0x0F);
                        boolean partitionEnable = mDevicePropertyBean.getCleanPartitionDataBean().Enable != 0;
                        mView.updateCleanTimes(partitionEnable, curCount, cleanSurplus);
                    }
                }
                // The saved map info is requested whether or not the map data parsed, as long as
                // its key is non-empty.
                if (mDevicePropertyBean != null) {
                    String key = mDevicePropertyBean.getSaveMapDataInfoKey(isX900);
                    if (!TextUtils.isEmpty(key))
                        fetchSaveMapDataInfo(key, (int) mapId);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtils.d(TAG, "doAboutSlam()onFailed  " + message);
                mView.hideLoadingDialog();
                mView.showFailed(code, message);
            }
        });
    }

    /**
     * When idle and the info parses, the saved charge point is drawn. If the info does not parse,
     * or the request fails, the charger point from the device properties is posted on the bus
     * instead. While working, a parsed info draws nothing here.
     */
    private void fetchSaveMapDataInfo(String saveMapDataInfo, int mapId) {
        if (!TextUtils.isEmpty(saveMapDataInfo)) {
            mModel.queryCurrentSaveMapDataInfo(mapId, saveMapDataInfo, new OnAliResponse<String[]>() {
                @Override
                public void onSuccess(String[] strings) {
                    if (!isViewAttached())
                        return;
                    if (strings == null || strings.length <= 0)
                        return;
                    SaveMapDataInfoBean saveMapDataInfoBean = DataUtils.parseSaveMapInfo(strings, true);
                    if (saveMapDataInfoBean != null) {
                        if (!isWork(curStatus) && curStatus != 12) {
                            //充电座|入口|禁区
                            LogUtils.d(TAG, "绘制保存的门和充电座");
                            mView.drawChargePort(saveMapDataInfoBean.getChargePoint().x, saveMapDataInfoBean.getChargePoint().y, true);
                        }
                    } else {
                        LogUtils.d(TAG, "发送属性中的充电座");
                        LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(mDevicePropertyBean.getChargerPointBean());
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    if (!isViewAttached())
                        return;
                    LogUtils.d(TAG, "发送属性中的充电座");
                    LiveEventBus.get("ChargerPoint", ChargerPointBean.class).post(mDevicePropertyBean.getChargerPointBean());
                }
            });
        }
    }

    /**
     * Always true, so drawing is gated only by haveMap, view attachment and the null checks at
     * each call site.
     */
    @Override
    public boolean isDrawMap() {
        return true;
    }

}
