/*
 * Splits a live-map screen into three roles. The View draws map layers and status and shows
 * dialogs. The Presenter holds the robot's state and sends commands. The Model runs cloud history
 * queries keyed by a start time and answers only through callbacks. The View exposes its MapViewX9
 * through two getters. Only isDrawMap and onAppRemind have default bodies, so each Presenter
 * implementation must supply every other method.
 */
package com.obroto.home.robot.contract;

import android.graphics.Point;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliResponseSingle;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.obroto.home.robot.base.BaseView;
import com.obroto.home.robot.bean.CleaningDataX8;
import com.obroto.home.robot.bean.CleaningDataX802;
import com.obroto.home.robot.bean.CleaningDataX9;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.view.MapViewX9;

import java.util.HashMap;
import java.util.List;

/**
 * The live map screens of the robots before the X1000 (X8, X660, X801, X802, X901): the map
 * activities are the View, BaseMapPresenter and its subclasses the Presenter, MapX9Model the
 * Model. Like MapX1000Contract, with rooms, saved maps and the X9 map view.
 */
public interface MapX9Contract {

    interface View extends BaseView {
        /**
         * Takes the cleaned cells, the wall cells and the region points as separate coordinate
         * lists; the overload below adds a fixed charger position.
         */
        void drawMap(List<Coordinate> coordinates, List<Coordinate> mapWalls, List<Coordinate> regionPoint);

        void drawMap(List<Coordinate> coordinates, List<Coordinate> mapWalls, List<Coordinate> regionPoint, Point fixChargePosition);

        void cleanMapView();

        /**
         * Passes the map's extent as the minimum and maximum along x and along y.
         */
        void updateSlam(int xMin, int xMax, int yMin, int yMax);

        /**
         * The display flag says whether the charger is shown at all; direction is its heading.
         */
        void drawChargePort(Point chargePort, boolean display, int direction);

        /**
         * Virtual walls, forbidden areas and clean areas arrive as raw strings, while gates and
         * rooms below arrive already parsed into lists.
         */
        void drawVirtualWall(String data);

        void drawForbiddenArea(String data);

        void drawCleanArea(String data);

        void drawGates(List<VirtualWallBean> gates);

        void drawRooms(List<PartitionBean> rooms);

        void drawSavedMap(SaveMapBean bean);

        void clearAll(int type);

        void showBottomView();

        void setCurrentBottom();

        void setBatteryImage(int status, int battery);

        void updateCleanTime(String time);

        void updateCleanArea(String area);

        /**
         * The current and total values give the progress as a count out of a total.
         */
        void updateCleanTimes(boolean isInitiative, int current, int total);

        void setLoopCleanCount(int count);

        /** 更新现在工作状态 */
        void updateStatue(String msg);

        void updateStartStatue(boolean isWork, String msg);

        void updateAlong(boolean isAlong);

        void updatePoint(boolean isPoint);

        void updateRecharge(boolean isRecharge);

        /**
         * Carries both whether the button is enabled and whether max mode is on, so the two can
         * change independently.
         */
        void updateMaxButton(boolean isEnable, boolean isMax);

        void updateOperationViewStatue(int status);

        /** 视图刷新状态 */
        void invalidMap();

        void setDevName();

        MapViewX9 getMapView();

        MapViewX9 getX9MapView();

        boolean isActivityInteraction();

        void setRequestMapData(boolean requestMapData);

        void setMapViewVisible(boolean isVisible);

        void setUnconditionalRecreate(boolean isUnconditionalRecreate);

        void showErrorPopup(int code);

        void showToast(String msg);

        void setTestText(String content);

        void showCleanPlan(boolean show);

        void enterPlanningMode();

        boolean needShowGuide();

        void showRemoteView();

        void showNewMapDialog();

        void hideNewMapDialog();

        void showNoSaveMapDialog();

        void showTipDialog(boolean show);

        void showAppRemindDialog(boolean show);

        void showOtaDialog();

        void showVirtualEdit();

        void hideVirtualEdit();

        void showVirtualWallTip();
    }

    /**
     * Timeline queries of the cloud; every answer comes through a callback.
     */
    interface Model {
        /**
         * The only query answered through a single-result callback; every other Model query uses
         * OnAliResponse.
         */
        void queryHistoryData(long startTime, OnAliResponseSingle<CleaningDataX8> callback);

        void queryHistoryDataX660(long startTime, OnAliResponse<CleaningDataX8> callback);

        void queryHistorySlamData(long startTime, OnAliResponse<CleaningDataX9> callback);

        void queryHistorySlamDataX802(long startTime, OnAliResponse<CleaningDataX802> callback);

        void queryHistoryRoadData(long startTime, OnAliResponse<CleaningDataX8> callback);

        void queryHistoryRoadDataX802(long startTime, OnAliResponse<CleaningDataX8> callback);

        void queryHistoryRoadDataX660(long startTime, OnAliResponse<CleaningDataX8> callback);

        /**
         * Both saved-map queries also take a key and answer with raw string arrays, which the
         * caller must parse.
         */
        void queryCurrentSaveMapData(long startTime, String key, OnAliResponse<String[]> callback);

        void queryCurrentSaveMapDataInfo(long startTime, String key, OnAliResponse<String[]> callback);
    }

    interface Presenter {
        PropertyBean getMDevicePropertyBean();

        /**
         * Judges a status value that is passed in, whereas getCurStatus reads the one the
         * Presenter holds.
         */
        boolean isWork(int value);

        int getCurStatus();

        /**
         * Receives the work status and the battery level together in one call.
         */
        void setStatus(int workStatus, int battery);

        String getRobotType();

        RobotConfigBean.RobotBean getRobotBean();

        String getFactoryType();

        boolean isSupportPause();

        /** Whether map data is drawn now; the robots that say nothing draw always. */
        default boolean isDrawMap() {
            return true;
        }

        boolean isRandomMode();

        boolean isLowPowerWorker();

        boolean isLongPressControl();

        boolean isMaxMode();

        void reverseMaxMode();

        boolean isVirtualWallOpen();

        boolean isX900Series();

        void updateSlamX8(List<Coordinate> coordinates, int updateTime);

        void setPropertiesWithParams(HashMap<String, Object> params);

        void enterRechargeMode();

        void enterPointMode();

        void enterAlongMode();

        /**
         * Both mode-switch helpers return a boolean to their caller, unlike the enter methods
         * above, which return nothing.
         */
        boolean pointToAlong(boolean isReverse);

        boolean planningToAlong();

        void refreshStatus();

        void prepareToReloadData();

        void getHistoryData();

        void getDevStatus();

        void adjustTime();

        void registerPropReceiver();

        void setAppRemind();

        /** Nothing to do for the robots that have no reminders. */
        default void onAppRemind(int remindCode) {
        }

        void getOtaInfo(int hardwareBits);

        /**
         * Both start methods take a start time in the same long form the Model queries use.
         */
        void onRealMapStart(long startTime);

        void onRealMapRoadStart(long startTime);

        /**
         * Takes a whole SaveMapBean, the same type the View's drawSavedMap receives.
         */
        void updateMapDataBase(SaveMapBean saveMapBean);

        void deleteSelectedMap();

        /**
         * Receives the parsed map data together with the id of the map it belongs to.
         */
        void dealWithMap(MapDataBean mapDataBean, int mapId);
    }
}
