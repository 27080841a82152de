/*
 * Builds a set_virwall or set_area transmit body through setters and turns it into JSON with Gson
 * in toString. The data block names the control, map and clean plan, then lists walls or areas,
 * each with an id, a type and its points. Each field name becomes its JSON key.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.util.List;

/**
 * Transmit body that sets the virtual walls (set_virwall) or the clean and no-go areas (set_area)
 * of a map.
 */
public class WallAndAreaRsp {

    /**
     * No setter, so every body sends "ROBOT" as its client type.
     */
    private String clientType = "ROBOT";
    private List<Integer> targets;
    private DataBean data;

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // A new Gson per call; fields never set and still null are left out by Gson's default.
        return new Gson().toJson(this);
    }

    public static class DataBean {
        private String control;
        private int map_head_id;
        private int clean_plan_id;
        /**
         * Set on its own; nothing here keeps it in step with virwallList's size.
         */
        private int virwallCount;
        private List<WallAndAreaListBean> virwallList;

        /**
         * Writes the control field despite the method's different name.
         */
        public void setController(String control) {
            this.control = control;
        }

        public void setMap_head_id(int map_head_id) {
            this.map_head_id = map_head_id;
        }

        public void setClean_plan_id(int clean_plan_id) {
            this.clean_plan_id = clean_plan_id;
        }

        public void setVirwallCount(int virwallCount) {
            this.virwallCount = virwallCount;
        }

        public void setVirwallList(List<WallAndAreaListBean> virwallList) {
            this.virwallList = virwallList;
        }

        public static class WallAndAreaListBean {
            private int ID;
            private int type;
            /**
             * Set independently of pointList, as with virwallCount.
             */
            private int count;
            private List<PointListBean> pointList;

            public void setID(int ID) {
                this.ID = ID;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setPointList(List<PointListBean> pointList) {
                this.pointList = pointList;
            }

            public static class PointListBean {
                /**
                 * Kept as strings, so the coordinates are written as quoted JSON values.
                 */
                private String pointX;
                private String pointY;

                public void setPointX(String pointX) {
                    this.pointX = pointX;
                }

                public void setPointY(String pointY) {
                    this.pointY = pointY;
                }
            }
        }
    }
}
