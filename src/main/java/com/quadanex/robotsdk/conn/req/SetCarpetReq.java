/*
 * Builds the carpet-setting request for robot targets and renders it as JSON in toString. The
 * outer object holds the client type, the target ids and a DataBean payload. The payload carries a
 * control string, a map id, a carpet count and a list of CarpetBean entries, each with its own
 * list of CarpetPoint coordinates. Gson reads fields, not getters, so each field name becomes the
 * JSON key exactly as spelled.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SetCarpetReq implements Serializable {

    private String clientType = "ROBOT";
    private List<Integer> targets;
    private DataBean data;

    /**
     * carpet_count is stored as passed and is not taken from the size of carpetBeanList, so the
     * two can differ in the JSON.
     */
    public SetCarpetReq(List<Integer> targets, String control, int map_head_id, int carpet_count, List<CarpetBean> carpetBeanList) {
        this.targets = targets;
        this.data = new DataBean(control, map_head_id, carpet_count, carpetBeanList);
    }


    public String getClientType() {
        return clientType;
    }

    public DataBean getData() {
        return data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        // Gson leaves out null fields, such as a null targets list. It always writes int fields,
        // as 0 when unset.
        return new Gson().toJson(this);
    }

    public static class DataBean implements Serializable {
        private String control;
        private int map_head_id;
        private int carpet_count;
        private List<CarpetBean> Carpet_list;

        public DataBean(String control, int map_head_id, int carpet_count, List<CarpetBean> carpetBeanArrayList) {
            this.control = control;
            this.map_head_id = map_head_id;
            this.carpet_count = carpet_count;
            this.Carpet_list = carpetBeanArrayList;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        /**
         * Leaves map_head_id and carpet_count at 0 and Carpet_list null, so the JSON holds control
         * and two zeros but no list.
         */
        public DataBean(String control) {
            this.control = control;
        }
    }

    public static class CarpetBean {
        /**
         * <p>
         * 地毯个数
         */
        private int Count;
        /**
         * id
         */
        private long ID;
        /**
         * 坐标信息
         */
        private List<CarpetPoint> PointList;
        private int Type;

        public int getCount() {
            return Count;
        }

        /**
         * getId and getPoints do not match the field names, but serialization uses the fields, so
         * the keys stay ID and PointList.
         */
        public long getId() {
            return ID;
        }

        public List<CarpetPoint> getPoints() {
            return PointList;
        }

        public int getType() {
            return Type;
        }

        public void setCount(int count) {
            this.Count = count;
        }

        public void setId(long ID) {
            this.ID = ID;
        }

        public void setPoints(List<CarpetPoint> pointList) {
            this.PointList = pointList;
        }

        public void setType(int type) {
            this.Type = type;
        }


        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    public static class CarpetPoint {
        String PointX;
        String PointY;

        public String getPointX() {
            return PointX;
        }

        public String getPointY() {
            return PointY;
        }

        public void setPointX(String PointX) {
            this.PointX = PointX;
        }

        public void setPointY(String PointY) {
            this.PointY = PointY;
        }

        @Override
        public String toString() {
            // This text is not JSON. When a point is serialized inside the request, Gson ignores
            // this method and writes PointX and PointY as JSON strings.
            return "CarpetPoint{" +
                    "PointX='" + PointX + '\'' +
                    ", PointY='" + PointY + '\'' +
                    '}';
        }
    }
}
