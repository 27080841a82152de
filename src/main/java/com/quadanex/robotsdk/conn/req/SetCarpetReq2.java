/*
 * Builds a second form of the carpet request, whose payload names a map by a boxed Long id and
 * carries a type and a list of CarpetChain areas. Each area has an id, a status, a type id and a
 * point list. toString turns the whole tree into JSON with Gson, keyed by field names.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SetCarpetReq2 implements Serializable {

    private String clientType = "ROBOT";
    private List<Integer> targets;
    private DataBean data;

    /**
     * mapid is a Long and may be null; Gson then drops the "mapid" key instead of writing 0.
     */
    public SetCarpetReq2(List<Integer> targets, String control, Long mapid, int type, List<CarpetChain> areas) {
        this.targets = targets;
        this.data = new DataBean(control, mapid, type, areas);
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
        return new Gson().toJson(this);
    }

    public static class DataBean implements Serializable {
        private String control;
        private Long mapid;
        private int type;

        private List<CarpetChain> areas;

        public DataBean(String control, Long mapid, int type, List<CarpetChain> areas) {
            this.control = control;
            this.mapid = mapid;
            this.type = type;
            this.areas = areas;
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
         * Only control is set here. mapid and areas stay null and are dropped from the JSON, while
         * type is written as 0.
         */
        public DataBean(String control) {
            this.control = control;
        }
    }

    public static class CarpetChain {
        private long id;

        private List<Point> points;//坐标点列表

        private int status;

        private int typeId;

        public long getId() {
            return id;
        }

        public List<Point> getPoints() {
            return points;
        }

        public int getStatus() {
            return status;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setPoints(List<Point> points) {
            this.points = points;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        @Override
        public String toString() {
            // A chain printed on its own gives the same keys it has inside the full request: id,
            // points, status and typeId.
            return new Gson().toJson(this);
        }
    }


}
