/*
 * Declares the view, model and presenter interfaces for a custom-clean screen. The view draws the
 * map, rooms, virtual walls and charge port, moves the robot marker, resets the map, and shows the
 * suction, water and setting choices and a bottom dialog. It also shows whether custom cleaning is
 * supported or visible. The presenter changes the current setting, suction and water, and the
 * model declares nothing.
 */
package com.obroto.home.robot.contract;

import android.graphics.Point;

import com.obroto.home.robot.base.BaseView;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.model.bean.VirtualWallBean;

import java.util.List;

public interface CustomCleanFragmentContract {

    interface View extends BaseView {

        void drawMap(List<Coordinate> coordinates);

        void drawRooms(List<PartitionBean> stringList);

        void drawGates(List<VirtualWallBean> virtualWallBeans);

        void drawChargePort(Point mChargePort, boolean mChargePortFlag, int mChargePortDirectionAngle);

        void setMapName(String mapName);

        void updateSlam(int x, int y, int angle, int status);

        void resetMap();

        void setSuction(int eRobotMode);

        void setCurrentSetting(int eCustomCleanSettingType);

        void setWaterControl(int eRobotWaterLevel);

        void showBottomDialog(int type);

        void enterCustomClean();

        void showCustomClean(boolean show);

        void isSupportCustomClean(boolean support);

    }

    interface Model {
    }

    /**
     * The presenter setters take plain ints for the setting, suction and water level, the same
     * types the View setters receive.
     */
    interface Presenter {

        boolean viewNotNull();

        void setCleanSettingsManager(int currentSetting);

        void setSuction(int suction);

        void setWater(int water);

        void detachView();
    }
}
