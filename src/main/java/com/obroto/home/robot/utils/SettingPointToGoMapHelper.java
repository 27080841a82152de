/*
 * Shows a robot's map on a point-to-go screen. It loads the selected saved map, the charger
 * position and the path driven since the current run began from cloud queries. It then keeps them
 * current from event-bus messages that carry live map blocks, live path data, charger moves, work
 * mode, point-to-go targets and path restarts. Map points, path points and a buffer of map packets
 * are shared by all these callbacks, and each map redraw first resets the view bounds with
 * updateSlam and then calls drawMap. Callers must run init before onResume or deInit, and
 * subclasses get property changes, point-to-go updates and the end of each saved-map draw through
 * three abstract hooks.
 */
package com.obroto.home.robot.utils;

import com.quadanex.cleanrobot.utils.LogUtils;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.ChargerPointBean;
import com.aliyun.iot.aep.sdk.bean.PointToGoBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBeanX9;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapRoadData;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.bean.CleaningDataX8;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.model.bean.MapCoordinateDataManager;
import com.obroto.home.robot.utils.devHelper.HelperProperties;
import com.obroto.home.robot.view.MapViewX9;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the three hooks at the bottom. The helper holds the map and path state and
 * runs every query and event listener.
 */
public abstract class SettingPointToGoMapHelper {
    private static final String TAG = "SettingPointToGoMapHelper";
    /**
     * Created in init and shut down in deInit. Being a single thread, it parses live path messages
     * one at a time, in arrival order, off the observer's thread.
     */
    protected ExecutorService singleThread;

    private final FragmentActivity activity;
    private final MapViewX9 mapView;
    private ViewModelProvider mActivityProvider;
    /**
     * Holds the saved or live map points and the path points, shared by the cloud callbacks, the
     * event observers and cleanRoadPath.
     */
    private final MapCoordinateDataManager mapCoordinateDataManager = new MapCoordinateDataManager(true);
    /**
     * Looked up once, when the helper is built, from the robot config and the working device's
     * product key. Its isIsHaveMap flag decides whether live map and path data are drawn.
     */
    private final RobotConfigBean.RobotBean robotBean = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey());

    /**
     * Packets of a live map update that came split into several parts. They wait here until every
     * part with the same update time has arrived.
     */
    private List<RealTimeMapBeanX9> unprocessedMapDta = new ArrayList<>();
    private HelperProperties helperProperties;

    public SettingPointToGoMapHelper(FragmentActivity activity, MapViewX9 mapView) {
        this.activity = activity;
        this.mapView = mapView;
    }

    /**
     * The order matters: singleThread must exist before registerEventBus, whose path observer
     * submits work to it. initHelperProperties must run before initObserver and registerEventBus,
     * because both read helperProperties.getPropertyBean().
     */
    public void init() {
        mapView.setmOT(MapViewX9.OT.MAP);
        mapView.getPointToGoHelper().setEnabled(true);
        mapView.isPointToGoPage = true;
        singleThread = Executors.newSingleThreadExecutor();
        initHelperProperties();
        initObserver();
        registerEventBus();
    }

    /**
     * Uses helperProperties, so it must not be called before init.
     */
    public void onResume() {
        helperProperties.onResume();
    }

    /**
     * Assumes init has run, since helperProperties and singleThread are only set there. After
     * shutdown, singleThread accepts no new tasks.
     */
    public void deInit() {
        helperProperties.onDestroy();
        mapView.getPointToGoHelper().setEnabled(false);
        singleThread.shutdown();
    }

    /**
     * Clears the drawn path and the stored path points together, so the next redraw does not bring
     * old points back.
     */
    public void cleanRoadPath(){
        mapView.cleanRoadPath();
        mapCoordinateDataManager.getRoadPointList().clear();
    }

    public boolean isClickedPoint(){
       return mapView.getPointToGoHelper().isClickedPoint();
    }

    public Point getPointOfRobot(){
        return mapView.getPointToGoHelper().getPointOfRobot();
    }

    /**
     * Waits one second before passing the point to the view. Observable.timer with no scheduler
     * given emits on RxJava's computation scheduler, so the view call runs there, not on the main
     * thread.
     */
    public void setPointOfRobot(Point point){
        Observable.timer(1, TimeUnit.SECONDS).subscribe(
                aLong -> mapView.getPointToGoHelper().setPointOfRobot(point)
        );
    }

    public void setEnabledClick(boolean enabledClick){
        mapView.getPointToGoHelper().setEnabledClick(enabledClick);
    }

    public void setEnabled(boolean enabled){
        mapView.getPointToGoHelper().setEnabled(enabled);
    }

    private void initHelperProperties() {
        // Each property update first goes to the subclass hook, then redraws the walls and no-go
        // areas. A saved map is reloaded only when both conditions below hold.
        helperProperties = new HelperProperties(propertyBean -> {
            onPropertyBeanUpdated(propertyBean);

            //虚拟墙
            drawVirtualWall(propertyBean.getVirtualWall());

            //禁区
            drawForbiddenArea(propertyBean.getForbiddenArea());

            String mapKey = propertyBean.getSaveMapDataKey(true);
            // type ends up 0 only when a saved map is selected, meaning a nonzero id. A selected
            // id of 0 leaves type at 1 and skips the reload, as does an empty map key.
            int type = 1;
            if (propertyBean.getSaveMapBean().getSelectedMapId() != 0) {
                type = 0;
            }
            if (!TextUtils.isEmpty(mapKey) && type == 0) {
                doAboutSlam(propertyBean);
            }


        });
    }

    public void drawVirtualWall(String virtualWall){
        mapView.drawVirtualWall(virtualWall);
    }

    public void drawForbiddenArea(String forbiddenArea){
        mapView.drawForbiddenArea(forbiddenArea);
    }


    private void initObserver() {
        // Runs three cloud queries, each answering on its own callback: saved map points, charger
        // info, and path history. Their redraws can arrive in any order.
        IlifeAli.getInstance().getSaveMapDataX9(helperProperties.getPropertyBean().getSaveMapBean().getSelectedMapId(), helperProperties.getPropertyBean().getSaveMapDataKey(true), new OnAliResponse<String[]>() {
            @Override
            public void onSuccess(String[] response) {
                // A null or empty response, or a parse that returns null, leaves the map as it
                // was.
                if (response != null && response.length != 0) {
                    MapDataBean mapDataBean = DataUtils.parseSaveMapDataX9(response);
                    if (mapDataBean == null) {
                        return;
                    }
                    // Sets the view bounds from the parsed map's own extremes first. updateSlam
                    // below then recomputes them from the merged point list, which holds at least
                    // two points.
                    SettingPointToGoMapHelper.this.mapView.updateSlam(mapDataBean.getMinX(), mapDataBean.getMaxX(), mapDataBean.getMinY(), mapDataBean.getMaxY());
                    SettingPointToGoMapHelper.this.mapCoordinateDataManager.cleanPointList();
                    SettingPointToGoMapHelper.this.mapCoordinateDataManager.getSlamPointList().clear();
                    SettingPointToGoMapHelper.this.mapCoordinateDataManager.getSlamPointList().addAll(mapDataBean.getCoordinates());

                    // The hooks are called only after the map is drawn: onDrawMapOver first, then
                    // onPropertyBeanUpdated with the current bean.
                    updateSlam(SettingPointToGoMapHelper.this.mapCoordinateDataManager.getPointList(), 0);
                    SettingPointToGoMapHelper.this.mapView.drawMap(SettingPointToGoMapHelper.this.mapCoordinateDataManager.getMapData(), helperProperties.getPropertyBean().getWorkMode(), helperProperties.getPropertyBean().getCleanPartitionDataBean().getCheckedRoom());

                    onDrawMapOver();
                    onPropertyBeanUpdated(helperProperties.getPropertyBean());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtils.d("aaaa", "aaaaa");
            }
        });

        IlifeAli.getInstance().getSaveMapDataInfo(true, helperProperties.getPropertyBean().getSaveMapBean().getSelectedMapId(), helperProperties.getPropertyBean().getSaveMapDataInfoKey(true), new OnAliResponse<String[]>() {
            @Override
            public void onSuccess(String[] response) {
                SaveMapDataInfoBean bean = DataUtils.parseSaveMapInfo(response, true);
                if (bean != null) {
                    // Always passes true for display, so a charger found in the saved-map info is
                    // always shown.
                    mapView.drawChargePort(bean.getChargePoint(), true, bean.getChangeDirection());
                }
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });


        // Asks for the path from the stored run start time up to one minute past now: now + 60000
        // ms.
        IlifeAli.getInstance().getCleaningHistoryRoadX9(helperProperties.getPropertyBean().getRealTimeRoadStartTime(), System.currentTimeMillis() + 60000L, new OnAliResponse<List<RealTimeMapRoadData>>() {
            @Override
            public void onSuccess(List<RealTimeMapRoadData> realTimeMapRoadDatas) {
                List<Coordinate> list = new ArrayList<>();
                CleaningDataX8 data = new CleaningDataX8();
                if (realTimeMapRoadDatas != null && realTimeMapRoadDatas.size() > 0) {

                    for (RealTimeMapRoadData item : realTimeMapRoadDatas) {

                        // Each point takes 4 bytes: two for x, then two for y. Any trailing bytes
                        // that do not fill a whole point are ignored, so 10 bytes give 2 points.
                        byte[] bytes = Base64.decode(item.getRoadData(), Base64.DEFAULT);
                        int lengthTmp = bytes.length / 4;
                        boolean isFirstPoint = true;

                        for (int i = 0; i < lengthTmp; i++) {
                            byte[] xbyteArr = {bytes[i * 4], bytes[i * 4 + 1]};
                            int x = DataUtils.bytesToInt(xbyteArr, 0);
                            byte[] ybyteArr = {bytes[i * 4 + 2], bytes[i * 4 + 3]};
                            int y = DataUtils.bytesToInt(ybyteArr, 0);
                            // The first point of each record gets type -1 and the rest get 0x05. y
                            // is negated, so bytes decoding to x=100, y=50 give Coordinate(100,
                            // -50, -1) for a record's first point.
                            int type = 0;
                            if (isFirstPoint) {
                                type = -1;
                                isFirstPoint = false;

                                list.add(new Coordinate(x, -y, type));
                            } else {
                                type = 0x05;
                                list.add(new Coordinate(x, -y, type));
                            }


                        }


                        // Overwritten on each record, so only the last record's area and time stay
                        // in data.
                        data.setCleanArea(item.getCleanArea());
                        data.setWorkTime(item.getCleanTime());
                    }
                }
                // Runs even when the response is null or empty. The stored path is then replaced
                // with an empty list and drawn, which clears it.
                data.setCoordinates(list);

                SettingPointToGoMapHelper.this.mapCoordinateDataManager.getRoadPointList().clear();
                SettingPointToGoMapHelper.this.mapCoordinateDataManager.getRoadPointList().addAll(data.getCoordinates());
                SettingPointToGoMapHelper.this.mapView.drawRoadMapX9(SettingPointToGoMapHelper.this.mapCoordinateDataManager.getRoadPointList());
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });

    }


    private void registerEventBus() {
        // A new work mode is saved into the shared bean and passed to the subclass hook. The map
        // is not redrawn here.
        LiveEventBus.get("WorkMode", Integer.class).observe(getActivity(), aInt -> {
            helperProperties.getPropertyBean().setWorkMode(aInt);
            onPropertyBeanUpdated(helperProperties.getPropertyBean());

        });

        //监听实时地图（清扫路径）数据
        LiveEventBus.get("RealMapRoadData", String.class).observe(getActivity(), s -> {
            if (s == null) return;
            LogUtils.d(TAG, "实时地图路径数据改变---");
            // The JSON parsing and path decoding run on singleThread, so a burst of messages is
            // handled in order without blocking the observer.
            singleThread.execute(new Runnable() {
                @Override
                public void run() {
                    RealTimeMapRoadData realTimeMapRoadData = new Gson().fromJson(s, RealTimeMapRoadData.class);
                    mapCoordinateDataManager.parseRealTimeRoadData(realTimeMapRoadData.getRoadData());
                    // Decoded points are always kept, but they are only drawn for robots whose
                    // config says they have a map.
                    if (SettingPointToGoMapHelper.this.robotBean.isIsHaveMap()) {
                        SettingPointToGoMapHelper.this.mapView.drawRoadMapX9(SettingPointToGoMapHelper.this.mapCoordinateDataManager.getRoadPointList());
                    }
                }
            });
        });

        //监听实时地图（slam）数据
        LiveEventBus.get("RealMapData", RealTimeMapBeanX9.class).observe(getActivity(), realTimeMapBeanX9 -> {
            // Runs for every packet, including parts that are only buffered, before any block is
            // parsed.
            mapCoordinateDataManager.getSlamPointList().clear();
            // A single-packet update clears and re-parses just that block index, then redraws.
            if (realTimeMapBeanX9.getRealPackNum() == 1) {
                mapCoordinateDataManager.cleanBlockPointList(realTimeMapBeanX9.getBlockIndex());
                mapCoordinateDataManager.parseRealTimeX9(realTimeMapBeanX9.getBlockIndex(), realTimeMapBeanX9.getAllBytes());
                if (robotBean.isIsHaveMap()) {
                    updateSlam(mapCoordinateDataManager.getPointList(), 0);
                    drawMap(mapCoordinateDataManager.getMapData());

                }
            } else {
                // A packet with the same update time as the buffered ones but an already-held
                // packet id is dropped as a repeat. A new update time throws away the unfinished
                // older set.
                if(unprocessedMapDta.size()>0){
                    RealTimeMapBeanX9 firstRealTimeMapBeanX9 = unprocessedMapDta.get(0);
                    if(realTimeMapBeanX9.getUpdateTime() == firstRealTimeMapBeanX9.getUpdateTime()){
                        for (RealTimeMapBeanX9 item : unprocessedMapDta){
                            if(item.getRealPackId() == realTimeMapBeanX9.getRealPackId()){
                                return;
                            }
                        }
                    }else{
                        unprocessedMapDta.clear();
                    }
                }
                unprocessedMapDta.add(realTimeMapBeanX9);
                // The set is complete when the buffer holds as many packets as realPackNum says.
                // For example, with realPackNum 3, the third distinct packet starts assembly.
                if(unprocessedMapDta.size() == realTimeMapBeanX9.getRealPackNum()){
                    List<RealTimeMapBeanX9> tempList = new ArrayList<>(unprocessedMapDta);
                    if(tempList.size()>0) {
                        RealTimeMapBeanX9 temp = tempList.get(0);
                        if(temp !=null && temp.getRealPackNum() == tempList.size()){
                            LogUtils.d(TAG, "开始解析分包slam-------");
                            mapCoordinateDataManager.cleanBlockPointList(temp.getBlockIndex());
                            List<Byte> completedBytes = new ArrayList<>();
                            int blockIndex = -1;
                            for (RealTimeMapBeanX9 item : tempList) {

                                blockIndex = item.getBlockIndex();
                                // The first packet is copied whole. Each later packet skips its
                                // first 8 bytes, so three packets of 108 bytes join into 108 + 100
                                // + 100 = 308 bytes.
                                if (completedBytes.isEmpty()) {
                                    completedBytes.addAll(item.getAllBytes());
                                } else {
                                    List<Byte> all = item.getAllBytes();
                                    for (int i = 8; i < all.size(); i++) {
                                        completedBytes.add(all.get(i));
                                    }
                                }
                            }
                            LogUtils.d(TAG, "完成解析分包slam-------");
                            // blockIndex stays -1 only if the loop found no packet. Since tempList
                            // is non-empty here, parsing always goes ahead.
                            if (blockIndex != -1) {
                                mapCoordinateDataManager.parseRealTimeX9(realTimeMapBeanX9.getBlockIndex(), completedBytes);
                                if (robotBean.isIsHaveMap()) {
                                    updateSlam(mapCoordinateDataManager.getPointList(), 0);
                                    drawMap(mapCoordinateDataManager.getMapData());
                                }
                            }
                        }
                    }
                }
            }
        });

        //监听充电座位置
        LiveEventBus.get("ChargerPoint", ChargerPointBean.class).observe(getActivity(), chargerPointBean -> {
            // Shows or hides the charger as the message says, along with its direction. Null
            // messages are ignored.
            if (chargerPointBean != null && mapView != null) {
                LogUtils.d(TAG, "充电座位置改变:   " + chargerPointBean);
                mapView.drawChargePort(chargerPointBean.getChargerPoint(), chargerPointBean.isDisplay(), chargerPointBean.getDirection());
            }
        });

        //监听设置路径规划点
        LiveEventBus.get("PointToGo", PointToGoBean.class).observe(getActivity(), aBoolean -> {
            // Stores the new target in the shared bean before calling the hook, so the subclass
            // sees it through getPropertyBean too.
            getPropertyBean().setPointToGoBean(aBoolean);
            onPointToGoBeanUpdated(aBoolean);
        });

        //监听路径起始点
        LiveEventBus.get("RealTimeRoadStart", Long.class).observe(getActivity(), aLong -> {
            if (aLong == null) return;
            PropertyBean propertyBean = getPropertyBean();
            // A start time equal to the stored one is ignored. A new one is saved and the current
            // path is cleared, so only points from the new run are drawn.
            if (aLong.longValue() == propertyBean.getRealTimeRoadStartTime()) return;
            propertyBean.setRealTimeRoadStartTime(aLong);
            cleanRoadPath();
        });
    }


    /**
     * Uses the current work mode and checked room from the shared bean on each call.
     */
    public void drawMap(List<Coordinate> coordinateList) {
        mapView.drawMap(coordinateList, getWorkMode(),getCheckedRoom());
    }

    /**
     * Fewer than two points leaves the view bounds unchanged. time is not read.
     */
    public void updateSlam(List<Coordinate> coordinateList, int time) {
        if (coordinateList == null || coordinateList.size() < 2) {
            return;
        }

        // The bounds start from the first point whatever its type, and only points of nonzero type
        // can widen them. For example, (0,0,type 0), (5,3,type 1) and (-2,7,type 1) give x from -2
        // to 5 and y from 0 to 7.
        Coordinate init = coordinateList.get(0);
        int minY = init.getY();
        int maxY = init.getY();
        int minX = init.getX();
        int maxX = init.getX();

        for (int i = 0; i < coordinateList.size(); i++) {
            Coordinate coordinate = coordinateList.get(i);
            if (coordinate.getType() != 0) {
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
        }
        mapView.updateSlam(minX, maxX, minY, maxY);
    }

    public int getWorkMode() {
        return helperProperties.getPropertyBean().getWorkMode();
    }

    public PropertyBean getPropertyBean(){
        return helperProperties.getPropertyBean();
    }

    private int getCheckedRoom() {
        return helperProperties.getPropertyBean().getCleanPartitionDataBean().getCheckedRoom();
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /**
     * The provider is made on first use and then reused, so view models are scoped to the host
     * activity and survive across calls.
     */
    public <T extends ViewModel> T getActivityScopeViewModel(Class<T> clazz) {
        if (mActivityProvider == null) {
            mActivityProvider = new ViewModelProvider(getActivity());
        }
        return mActivityProvider.get(clazz);
    }

    /**
     * Returns at once when no map is selected (id 0). Otherwise it loads map points, and only on
     * success fetches the path history and the charger info.
     */
    public void doAboutSlam(PropertyBean propertyBean) {
        long selectedMapId = propertyBean.getSaveMapBean().getSelectedMapId();
        if (selectedMapId == 0) {
            return;
        }
        String fileName = propertyBean.getSaveMapDataKey(true);
        // Read fresh from the robot config each call. The value chooses which saved-map query
        // runs.
        int mapType = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).getMapType();

        queryCurrentSaveMapData(mapType, selectedMapId, fileName, new OnAliResponse<String[]>() {
            @Override
            public void onSuccess(String[] response) {
                if (response != null && response.length != 0) {
                    MapDataBean mapDataBean = DataUtils.parseSaveMapDataX9(response);
                    if (mapDataBean == null) {
                        return;
                    }
                    mapView.updateSlam(mapDataBean.getMinX(), mapDataBean.getMaxX(), mapDataBean.getMinY(), mapDataBean.getMaxY());

                    // Replaces the stored map points with the saved map's coordinates, then sets
                    // bounds and draws in the same order as initObserver's saved-map callback.
                    mapCoordinateDataManager.cleanPointList();
                    mapCoordinateDataManager.getSlamPointList().clear();
                    mapCoordinateDataManager.getSlamPointList().addAll(mapDataBean.getCoordinates());
                    updateSlam(mapCoordinateDataManager.getPointList(), 0);

                    mapView.drawMap(mapCoordinateDataManager.getMapData(), helperProperties.getPropertyBean().getWorkMode(), helperProperties.getPropertyBean().getCleanPartitionDataBean().getCheckedRoom());

                    onDrawMapOver();
                    onPropertyBeanUpdated(helperProperties.getPropertyBean());


                    //获取并绘制充电座位置和历史路径
                    String saveMapDataInfo = propertyBean.getSaveMapDataInfoKey(true);
                    queryHistoryRoadData(propertyBean);
                    // 地图数据读取成功，才读取充电桩的数据
                    fetchSaveMapDataInfo(saveMapDataInfo, (int) selectedMapId);

                }
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    /**
     * Map types 1 and 2 use one query and 3 uses the X9 one. Any other value sends no request, and
     * the listener is never called.
     */
    public void queryCurrentSaveMapData(int mapType, long id, String fileName, OnAliResponse<String[]> listener) {
        switch (mapType) {
            case 1:
            case 2:
                IlifeAli.getInstance().getSaveMapData(id, fileName, listener);
                break;
            case 3:
                IlifeAli.getInstance().getSaveMapDataX9(id, fileName, listener);
                break;
        }
    }

    /**
     * An empty key sends no request, so the charger stays as it was.
     */
    private void fetchSaveMapDataInfo(String saveInfoKey, int selectedMapId) {
        if (!TextUtils.isEmpty(saveInfoKey)) {
            IlifeAli.getInstance().getSaveMapDataInfo(true, selectedMapId, saveInfoKey, new OnAliResponse<String[]>() {
                @Override
                public void onSuccess(String[] response) {
                    SaveMapDataInfoBean bean = DataUtils.parseSaveMapInfo(response, true);
                    if (bean != null) {
                        mapView.drawChargePort(bean.getChargePoint(), true, bean.getChangeDirection());
                    }
                }

                @Override
                public void onFailed(int code, String message) {

                }
            });

        }
    }

    /**
     * Decodes and draws the path the same way as initObserver's history callback. Nothing changes
     * on failure.
     */
    public void queryHistoryRoadData(PropertyBean propertyBean) {
        IlifeAli.getInstance().getCleaningHistoryRoadX9(propertyBean.getRealTimeRoadStartTime(), System.currentTimeMillis() + 60000L, new OnAliResponse<List<RealTimeMapRoadData>>() {
            @Override
            public void onSuccess(List<RealTimeMapRoadData> realTimeMapRoadDatas) {
                List<Coordinate> list = new ArrayList<>();
                CleaningDataX8 data = new CleaningDataX8();
                if (realTimeMapRoadDatas != null && realTimeMapRoadDatas.size() > 0) {

                    for (RealTimeMapRoadData item : realTimeMapRoadDatas) {

                        byte[] bytes = Base64.decode(item.getRoadData(), Base64.DEFAULT);
                        int lengthTmp = bytes.length / 4;
                        boolean isFirstPoint = true;

                        for (int i = 0; i < lengthTmp; i++) {
                            byte[] xbyteArr = {bytes[i * 4], bytes[i * 4 + 1]};
                            int x = DataUtils.bytesToInt(xbyteArr, 0);
                            byte[] ybyteArr = {bytes[i * 4 + 2], bytes[i * 4 + 3]};
                            int y = DataUtils.bytesToInt(ybyteArr, 0);
                            int type = 0;
                            if (isFirstPoint) {
                                type = -1;
                                isFirstPoint = false;

                                list.add(new Coordinate(x, -y, type));
                            } else {
                                type = 0x05;
                                list.add(new Coordinate(x, -y, type));
                            }


                        }


                        data.setCleanArea(item.getCleanArea());
                        data.setWorkTime(item.getCleanTime());
                    }
                }
                data.setCoordinates(list);

                mapCoordinateDataManager.getRoadPointList().clear();
                mapCoordinateDataManager.getRoadPointList().addAll(data.getCoordinates());
                mapView.drawRoadMapX9(mapCoordinateDataManager.getRoadPointList());
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    /**
     * Called after each property update from the helper, after each saved-map draw, and after each
     * work-mode change.
     */
    protected abstract void onPropertyBeanUpdated(PropertyBean propertyBean);

    /**
     * Called after a new point-to-go target is stored in the shared bean.
     */
    protected abstract void onPointToGoBeanUpdated(PointToGoBean pointToGoBean);

    /**
     * Called after a saved map has been drawn, before onPropertyBeanUpdated.
     */
    protected abstract void onDrawMapOver();
}
