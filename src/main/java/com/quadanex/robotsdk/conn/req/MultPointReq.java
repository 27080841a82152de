/*
 * Multi-point navigation request body, serialized by Gson from its fields into clientType, targets
 * and data. There is no constructor, so data and targets stay null until their setters run, and by
 * Gson's default null fields are left out. data carries control, mapid, ctrl_value and robotRoute,
 * the list of route points.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class MultPointReq {
    private String clientType = "ROBOT";
    private List<Integer> targets;

    /**
     * While null, the body has no data key.
     */
    private setMultNavigationData data;

    public String getClientType() {
        return clientType;
    }

    public setMultNavigationData getData() {
        return data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setData(setMultNavigationData data) {
        this.data = data;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Written by Gson as the data object, with robotRoute as a JSON array.
     */
    public static class setMultNavigationData implements Serializable {
        private String control;
        private int mapid;
        private int ctrl_value;
        private List<Point> robotRoute;

        public setMultNavigationData(String control, int mapid, int ctrl_value, List<Point> robotRoute) {
            this.control = control;
            this.mapid = mapid;
            this.ctrl_value = ctrl_value;
            this.robotRoute = robotRoute;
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

        public List<Point> getRobotRoute() {
            return robotRoute;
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

        public void setRobotRoute(List<Point> robotRoute) {
            this.robotRoute = robotRoute;
        }

        @Override
        public String toString() {
            // Debug text, not JSON. Gson reads the fields directly, so the outer toString does not
            // use this method.
            return "setMultNavigationData{" +
                    "control='" + control + '\'' +
                    ", mapid=" + mapid +
                    ", ctrl_value=" + ctrl_value +
                    ", robotRoute=" + robotRoute +
                    '}';
        }
    }


}
