/*
 * Builds a request that selects a map and plan: a SelectMapPlan payload of a control string and
 * three ints. It is wrapped with a ROBOT client type and an optional target list, and toString
 * serializes it to JSON through a default Gson.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SelectMapPlanRsp extends BaseRsp {

    /**
     * No getter or setter exists for clientType, so nothing in this class changes it from ROBOT.
     */
    private String clientType = "ROBOT";
    private SelectMapPlan data;
    private List<Integer> targets;

    public SelectMapPlanRsp(SelectMapPlan data){

        this.data = data;
    }

    public SelectMapPlan getData() {
        return data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setData(SelectMapPlan data) {
        this.data = data;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class SelectMapPlan implements  Serializable {
        private String control;
        private int mapid;
        private int planid;
        private int type;

        /**
         * mapid, planid and type are all int, so a call with them misordered still compiles; the
         * values are stored without checks.
         */
        public SelectMapPlan(String control, int mapid, int planid, int type){
            this.control = control;
            this.mapid = mapid;
            this.planid = planid;
            this.type = type;
        }


        public String getControl() {
            return control;
        }

        public int getMapid() {
            return mapid;
        }

        public int getPlanid() {
            return planid;
        }

        public int getType() {
            return type;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public void setMapid(int mapid) {
            this.mapid = mapid;
        }

        public void setPlanid(int planid) {
            this.planid = planid;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


}
