/*
 * Builds a navigation request that sends targets to a point on a map. NavigationData holds the
 * control string, the map id, a control value and the x and y coordinates as floats. toString
 * serializes the request and its payload to JSON with Gson.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ToPointReq {

    private List<Integer> targets;

    private String clientType = "ROBOT";

    private NavigationData data;

    /**
     * targets is not set here. Unless setTargets is called, it stays null and the "targets" key is
     * missing from the JSON.
     */
    public ToPointReq(NavigationData data) {
        this.data = data;
    }

    public String getClientType() {
        return clientType;
    }

    public NavigationData getData() {
        return data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setData(NavigationData data) {
        this.data = data;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        // By default Gson refuses NaN or infinite floats, so a point_x or point_y with such a
        // value makes this call throw instead of returning text.
        return new Gson().toJson(this);
    }

    /**
     * Has no toString of its own, so printing it alone gives the default Object text; only the
     * enclosing request renders it as JSON.
     */
    public static class NavigationData implements Serializable {
        private String control;
        private int mapid;
        private int ctrl_value;
        private float point_x;
        private float point_y;

        public NavigationData(String control, int mapid, int ctrl_value, float point_x, float point_y) {
            this.control = control;
            this.mapid = mapid;
            this.ctrl_value = ctrl_value;
            this.point_x = point_x;
            this.point_y = point_y;
        }

        public String getControl() {
            return control;
        }

        public int getCtrl_value() {
            return ctrl_value;
        }


        public int getMapid() {
            return mapid;
        }

        public float getPoint_x() {
            return point_x;
        }

        public float getPoint_y() {
            return point_y;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public void setCtrl_value(int ctrl_value) {
            this.ctrl_value = ctrl_value;
        }

        public void setMapid(int mapid) {
            this.mapid = mapid;
        }

        public void setPoint_x(float point_x) {
            this.point_x = point_x;
        }

        public void setPoint_y(float point_y) {
            this.point_y = point_y;
        }

    }
}
