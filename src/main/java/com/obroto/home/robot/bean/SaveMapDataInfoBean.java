/*
 * Bundles the parts of one saved map that are not cells. The charger position and its heading are
 * set through setters. The room and gate lists are created once and handed out live, so callers
 * fill or clear them in place; they are never replaced.
 */
package com.obroto.home.robot.bean;

import android.graphics.Point;

import com.obroto.home.robot.model.bean.VirtualWallBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What a saved map holds besides its cells: the charger and its heading, the rooms and the doors.
 */
public class SaveMapDataInfoBean {
    private Point chargePoint;
    private int changeDirection;
    private final List<PartitionBean> rooms = new ArrayList<>();
    private final List<VirtualWallBean> gates = new ArrayList<>();

    public Point getChargePoint() {
        return chargePoint;
    }

    public void setChargePoint(Point chargePoint) {
        this.chargePoint = chargePoint;
    }

    public int getChangeDirection() {
        return changeDirection;
    }

    public void setChangeDirection(int changeDirection) {
        this.changeDirection = changeDirection;
    }

    public List<PartitionBean> getRooms() {
        return rooms;
    }

    public List<VirtualWallBean> getGates() {
        return gates;
    }
}
