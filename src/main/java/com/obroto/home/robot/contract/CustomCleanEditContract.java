/*
 * Declares the view, model and presenter interfaces for a custom-clean editing screen. The view is
 * asked to draw the map from coordinates, room partitions, virtual walls and a charge port, show
 * the map name and time, move the robot marker and react to saved(). The presenter takes partition
 * lists to apply, and the model declares nothing.
 */
package com.obroto.home.robot.contract;

import android.graphics.Point;

import com.obroto.home.robot.base.BaseView;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.model.bean.VirtualWallBean;

import java.util.List;

public interface CustomCleanEditContract {

    interface View extends BaseView {

        void drawMap(List<Coordinate> coordinates);

        void drawRooms(List<PartitionBean> stringList);

        void drawGates(List<VirtualWallBean> virtualWallBeans);

        void drawChargePort(Point mChargePort, boolean mChargePortFlag, int mChargePortDirectionAngle);

        void loadPlan();

        void setMapName(String mapName);
        void setMapTime(String time);
        void updateSlam(int x, int y, int angle, int status);

        void saved();
    }

    interface Model {
    }

    interface Presenter {

        boolean viewNotNull();

        /**
         * Takes the partitions plus the mergePartition flag; setCustomCleanRset below has the same
         * signature.
         */
        void setCustomClean(List<PartitionBean> setList, boolean mergePartition);

        void setCustomCleanRset(List<PartitionBean> setList, boolean mergePartition);

        void detachView();
    }
}
