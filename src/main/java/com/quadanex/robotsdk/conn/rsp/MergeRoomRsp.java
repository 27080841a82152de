/*
 * Bundles a client type, an int array of targets, and one MergeRoomData holding a map id, a byte
 * array of room ids and a control string. Both constructors keep the arrays they receive by
 * reference. toString renders the whole object as JSON through Gson.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;

public class MergeRoomRsp extends BaseRsp{

    private String clientType;
    private MergeRoomData data;
    private int[] targets;

    /**
     * Takes the targets array second and the data object third. The array is stored as given, so
     * later changes made by the caller show through getTargets.
     */
    public MergeRoomRsp(String clientType, int[] target, MergeRoomData data) {
        this.clientType = clientType;
        this.data = data;
        this.targets = target;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public MergeRoomData getData() {
        return data;
    }

    public void setData(MergeRoomData data) {
        this.data = data;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    /**
     * Serializes this object, BaseRsp fields included, with Gson's default settings, which leave
     * out null fields. A roomsId of {3, 5} appears as [3,5].
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class MergeRoomData implements Serializable {
        private long mapId;
        private byte[] roomsId;
        private String control;

        public MergeRoomData(String control, long mapId, byte[] roomsId) {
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

        public byte[] getRoomsId() {
            return roomsId;
        }

        public void setRoomsId(byte[] roomsId) {
            this.roomsId = roomsId;
        }
    }
}
