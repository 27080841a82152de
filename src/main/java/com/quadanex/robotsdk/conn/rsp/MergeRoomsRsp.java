/*
 * Uses the same layout of client type, targets and data as MergeRoomRsp, except that its data
 * holds room ids as a list of byte arrays instead of one array. Both the arrays and the list are
 * stored by reference. toString renders the object as JSON through Gson.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Description: 合并房间响应实体</p>
 */
public class MergeRoomsRsp extends BaseRsp {

    private String clientType;
    private MergeRoomsData data;
    private int[] targets;

    public MergeRoomsRsp(String clientType, int[] targets, MergeRoomsData data) {
        this.clientType = clientType;
        this.data = data;
        this.targets = targets;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public MergeRoomsData getData() {
        return data;
    }

    public void setData(MergeRoomsData data) {
        this.data = data;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    /**
     * Uses Gson's default settings, so null fields are omitted and BaseRsp fields are included. A
     * roomsId list holding {1, 2} and {4} appears as [[1,2],[4]].
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class MergeRoomsData implements Serializable {
        private long mapId;
        private List<byte[]> roomsId;
        private String control;

        /**
         * Takes its arguments in the order control, mapId, roomsId, which differs from the field
         * order above. The list is kept as passed, not copied.
         */
        public MergeRoomsData(String control, long mapId, List<byte[]> roomsId) {
            this.control = control;
            this.mapId = mapId;
            this.roomsId = roomsId;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public long getMapId() {
            return mapId;
        }

        public void setMapId(long mapId) {
            this.mapId = mapId;
        }

        public List<byte[]> getRoomsId() {
            return roomsId;
        }

        public void setRoomsId(List<byte[]> roomsId) {
            this.roomsId = roomsId;
        }
    }
}
