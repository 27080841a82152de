/*
 * Carries a room-split request. It holds a client type, target ids as an int array, and a
 * SplitRoomData with a map id, a room id and the start and end points of a line in float
 * coordinates. Values come in through the constructor or the setters, and toString serializes the
 * object with Gson. Unlike the sibling commands, clientType has no default and must be passed in;
 * when it is null, Gson leaves it out of the JSON.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;

public class SplitRoomRsp extends BaseRsp {

    private String clientType;
    private SplitRoomData data;
    private int[] targets;


    public SplitRoomRsp(String clientType, int[] targets, SplitRoomData data) {
        this.clientType = clientType;
        this.data = data;
        this.targets = targets;
    }

    public String getClientType() {
        return clientType;
    }

    public SplitRoomData getData() {
        return data;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setData(SplitRoomData data) {
        this.data = data;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        // Gson also walks up the class hierarchy, so any non-transient instance fields declared in
        // BaseRsp are written alongside clientType, data and targets. The int array becomes a
        // plain JSON array, e.g. {1, 2} as [1,2].
        return new Gson().toJson(this);
    }


    public static class SplitRoomData implements Serializable {

        /**
         * This field is read and written through getController and setController, but Gson names
         * the key after the field, so the JSON carries "control", not "controller".
         */
        private String control;
        /**
         * mapId and roomId are long, so Gson writes them as JSON numbers covering the full 64-bit
         * range rather than the int range.
         */
        private long mapId;
        private long roomId;
        /**
         * The four coordinates are written as bare JSON numbers; for example, startX 1.5f appears
         * as 1.5. No check keeps the start point different from the end point.
         */
        private float startX;
        private float startY;
        private float endX;
        private float endY;

        public SplitRoomData(String control, long mapId, long roomId,
                             float startX, float startY, float endX, float endY) {
            this.control = control;
            this.mapId = mapId;
            this.roomId = roomId;
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }

        public String getController() {
            return control;
        }

        public float getEndX() {
            return endX;
        }

        public float getEndY() {
            return endY;
        }

        public long getMapId() {
            return mapId;
        }

        public long getRoomId() {
            return roomId;
        }

        public float getStartX() {
            return startX;
        }

        public float getStartY() {
            return startY;
        }

        public void setController(String controller) {
            this.control = controller;
        }

        public void setEndX(float endX) {
            this.endX = endX;
        }

        public void setEndY(float endY) {
            this.endY = endY;
        }

        public void setMapId(long mapId) {
            this.mapId = mapId;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public void setStartX(float startX) {
            this.startX = startX;
        }

        public void setStartY(float startY) {
            this.startY = startY;
        }
    }
}
