/*
 * Declares the contract for a live map screen built on MapViewX1000. The view draws map layers
 * such as coordinates, walls, regions, virtual walls, forbidden and clean areas, objects, gates
 * and a road map. It also updates the robot position, battery, clean stats and mode buttons, and
 * shows dialogs and guides. The model queries saved map data and history road and slam data by
 * device id. The presenter exposes device state, mode switching, OTA and real-map start.
 */
package com.obroto.home.robot.contract;

import android.graphics.Point;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliResponseSingle;
import com.aliyun.iot.aep.sdk.bean.BatteryStateInfo;
import com.aliyun.iot.aep.sdk.bean.ObjectInfoData;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.SoundLocate;
import com.obroto.home.robot.base.BaseView;
import com.obroto.home.robot.bean.CleaningDataX8;
import com.obroto.home.robot.bean.CleaningDataX9;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.view.MapViewX1000;

import java.util.HashMap;
import java.util.List;

public interface MapX1000Contract {

    interface View extends BaseView {
        /**
         * Overload that adds a fixed charge position to the three lists taken by the next drawMap.
         */
        void drawMap(List<Coordinate> coordinates, List<Coordinate> mapWalls, List<Coordinate> regionPoint, Point fixChargePosition);

        void drawMap(List<Coordinate> coordinates, List<Coordinate> mapWalls, List<Coordinate> regionPoint);

        void cleanMapView();

        void updateSlam(int x, int y, int angle, int status);

        /**
         * Two overloads: one takes x and y plus a flag, the other a Point, a flag and a direction
         * angle.
         */
        void drawChargePort(int x, int y, boolean mChargePortFlag);
        void drawChargePort(Point mChargePort, boolean mChargePortFlag, int mChargePortDirectionAngle);
        /**
         * These three take strings, while drawGates takes parsed VirtualWallBean objects.
         */
        void drawVirtualWall(String json);
        void drawForbiddenArea(String s);
        void drawCleanArea(String area);
        void clearAll(int type);

        void showBottomView();

        void setCurrentBottom();

        /**
         * Takes a BatteryStateInfo object for battery details alongside the int icon.
         */
        void setBatteryImage(int icon, BatteryStateInfo batteryStateInfo);

        void updateCleanTime(String time);

        void updateCleanArea(String area);

        void drawObject(List<ObjectInfoData> objectInfoDatas);

        void drawGates(List<VirtualWallBean> virtualWallBeans);

        /**
         * 更新现在工作状态
         **/
        void updateStatue(String msg);

        /**
         * Takes the current and total counts as ints, plus an isInitiative flag.
         */
        void updateCleanTimes(boolean isInitiative, int current, int total);

        /**
         * 视图刷新状态
         **/
        void invalidMap();

        //设置设备名字
        void setDevName();

        /**
         * Returns the concrete MapViewX1000 widget, which ties any presenter using it to that view
         * class.
         */
        MapViewX1000 getMapView();

        boolean isActivityInteraction();

        void updateStartStatue(boolean isUpdate, String msg);

        void showErrorPopup(int code);

        void showFailed(int code, String message);

        void drawRoadMapX9(List<Coordinate> roadMap);

        void setSoundLocate(SoundLocate soundLocate);

        void showNewMapDialog();

        void hideNewMapDialog();

        void setMapViewVisible(boolean isVisible);

        void updateMaxButton(boolean isEnable, boolean isMaxSts);

        void hideVirtualEdit();

        void showVirtualEdit();

        void setTestText(String content);

        void updateAlong(boolean info);

        void updatePoint(boolean info);
        void updateRecharge(boolean info);

        void updateControl(boolean info);

        void enterPlanningMode();

        boolean needShowGuide();

        void setUnconditionalRecreate(boolean isUnconditionalRecreate);

        void showTipDialog();

        void showVirtualWallTip();

        void showOtaDialog();

        void updateOperationViewStatue(int status);

        void showRemoteView();
    }

    /**
     * Each query returns void and delivers its result through the callback argument;
     * queryHistoryData alone uses OnAliResponseSingle, and the others use OnAliResponse.
     */
    interface Model {
        /**
         * Same parameters as queryCurrentSaveMapData below: a device id, an author string and a
         * String[] callback.
         */
        void queryCurrentSaveMapDataInfo(long deviceId,String author,OnAliResponse<String[]> cb);

        void queryHistoryData(long deviceId, OnAliResponseSingle<CleaningDataX8> cb);

        void queryCurrentSaveMapData(long deviceId, String author, OnAliResponse<String[]> cb);

        /**
         * Road and slam history come back as different types, CleaningDataX8 and CleaningDataX9.
         */
        void queryHistoryRoadData(long deviceId, OnAliResponse<CleaningDataX8> cb);

        void queryHistorySlamData(long deviceId, OnAliResponse<CleaningDataX9> cb);
    }

    interface Presenter {
        PropertyBean getMDevicePropertyBean();

        boolean isWork(int value);

        int getCurStatus();

        /**
         * Overloaded by setStatus(int, BatteryStateInfo): this form pairs the new status with the
         * old one, and the other pairs it with battery details.
         */
        void setStatus(int newStatus, int oldStatus);

        String getRobotType();

        RobotConfigBean.RobotBean getRobotBean();

        boolean isSupportPause();

        boolean isDrawMap();

        boolean isRandomMode();

        boolean isLowPowerWorker();

        /**
         * Takes a coordinate list and one angle, unlike the view's per-point updateSlam(x, y,
         * angle, status).
         */
        void updateSlamX8(List<Coordinate> newSlam, int newSlamAngle);

        boolean isLongPressControl();

        void setPropertiesWithParams(HashMap<String, Object> paramsMap);

        void enterRechargeMode();

        void enterPointMode();

        void refreshStatus();

        void prepareToReloadData();

        void getHistoryData();


        boolean pointToAlong(boolean isReverse);

        void enterAlongMode();

        boolean isX900Series();

        void getDevStatus();

        String getFactoryType();

        void adjustTime();

        void registerPropReceiver();

        void setAppRemind();

        /**
         * The default body does nothing, so implementations need not handle remind codes.
         */
        default void onAppRemind(int remindCode) {

        }

        void getOtaInfo(int check);

        void onRealMapStart(long deviceId);

        boolean isMaxMode();

        void reverseMaxMode();

        void setStatus(int newStatus, BatteryStateInfo batteryStateInfo);

        boolean isVirtualWallOpen();

        boolean planningToAlong();
    }
}
