/*
 * Declares the contract for a live map and cleaning-status screen. The view draws map coordinates,
 * walls, region points and an optional fixed charge position, and moves the robot marker. It shows
 * battery, clean time, area and state text, and hands its MapViewX9 widget back through
 * getMapView. The presenter exposes device properties and status checks, sends property maps and
 * mode changes, and handles history data, receivers and reminders. The model declares nothing.
 */
package com.obroto.home.robot.contract;

import android.graphics.Point;

import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.obroto.home.robot.base.BaseView;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.view.MapViewX9;

import java.util.HashMap;
import java.util.List;

public interface MapW450Contact {

    interface View extends BaseView {
        /**
         * Overload with a fixed charge position; the form below takes the same three lists without
         * it.
         */
        void drawMap(List<Coordinate> coordinates, List<Coordinate> mapWalls, List<Coordinate> regionPoint, Point fixChargePosition);

        void drawMap(List<Coordinate> coordinates, List<Coordinate> mapWalls, List<Coordinate> regionPoint);

        void cleanMapView();

        void updateSlam(int x, int y, int angle, int status);

        void drawChargePort(int x, int y, boolean mChargePortFlag);

        void showBottomView();

        void setCurrentBottom();

        void setBatteryImage(int icon, int statue);

        /**
         * Takes raw ints for total time, area, region, map and charge count, while updateCleanTime
         * and updateCleanArea take strings.
         */
        void updateCleanLoop(int clean_total_time , int clean_total_area , int regionID,int mapID,int charge_count);
        void updateCleanTime(String time);
        void updateCleanArea(String area);
        void drawCleanArea(float[] area);
        /**更新现在工作状态**/
        void updateStatue(String msg);

        void updateRegionCleanStatue(boolean isUpdate);

        /**视图刷新状态**/
        void invalidMap();
        //设置设备名字
        void setDevName();

        /**
         * Hands the view widget to the presenter, which ties the presenter to MapViewX9.
         */
        MapViewX9 getMapView();

        boolean isActivityInteraction();

        void updateStartStatue(boolean isUpdate,String msg);

        void showErrorPopup(int code);
    }

    interface Model {

    }

    interface Presenter {

        PropertyBean getMDevicePropertyBean();

        boolean isWork(int value);

        int getCurStatus();

        /**
         * Receives both the new and the previous status, so an implementation can act on the
         * transition, not just the result.
         */
        void setStatus(int newStatus, int oldStatus);

        String getRobotType();

        RobotConfigBean.RobotBean getRobotBean();

        boolean isSupportPause();

        boolean isDrawMap();

        boolean isRandomMode();

        boolean isLowPowerWorker();

        /**
         * Takes a coordinate list and one angle, unlike the view's updateSlam, which takes a
         * single x, y, angle and status.
         */
        void updateSlam(List<Coordinate> newSlam, int newSlamAngle);

        boolean isLongPressControl();

        void setPropertiesWithParams(HashMap<String, Object> paramsMap);

        void enterRechargeMode();

        void enterPointMode();

        void refreshStatus();
        void prepareToReloadData();

        void getHistoryData();

        void returnToStarting();

        void reverseMaxMode();

        void sendCleanArea(String s);

        void getDevStatus();

        void adjustTime();

        void registerPropReceiver();

        void setAppRemind();

        void registerEventBus();

        /**
         * The default body does nothing, so implementations need not handle remind codes.
         */
        default void onAppRemind(int remindCode) {

        }
    }
}
