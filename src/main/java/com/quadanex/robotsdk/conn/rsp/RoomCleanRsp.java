/*
 * Builds a room cleaning request whose SetRoomClean payload names rooms by a byte array. It is
 * wrapped with a client type defaulting to ROBOT and an optional target list, and toString emits
 * the whole object as Gson JSON.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class RoomCleanRsp extends BaseRsp {
    private String clientType = "ROBOT";
    private SetRoomClean data;
    /**
     * Stays null, and out of the JSON, unless setTargets is called.
     */
    private List<Integer> targets;

    public RoomCleanRsp(SetRoomClean data){

        this.data = data;
    }

    public String getClientType() {
        return clientType;
    }

    public SetRoomClean getData() {
        return data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setData(SetRoomClean data) {
        this.data = data;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class SetRoomClean implements  Serializable {
        private int clean_type;
        private String control;
        private int ctrlValue;
        /**
         * Gson writes this as a JSON array of numbers, and Java bytes are signed, so a room id of
         * 200 stored as (byte)200 is sent as -56. The array is kept by reference, so later changes
         * made by the caller show up in the request.
         */
        private byte[] roomsID;

        public SetRoomClean(String control,int clean_type,int ctrlValue,byte[] roomsID){
            this.control = control;
            this.clean_type = clean_type;
            this.ctrlValue = ctrlValue;
            this.roomsID = roomsID;
        }

        public int getClean_type() {
            return clean_type;
        }

        public String getControl() {
            return control;
        }

        public int getCtrlValue() {
            return ctrlValue;
        }

        public byte[] getRoomsID() {
            return roomsID;
        }

        public void setClean_type(int clean_type) {
            this.clean_type = clean_type;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public void setCtrlValue(int ctrlValue) {
            this.ctrlValue = ctrlValue;
        }

        public void setRoomsID(byte[] roomsID) {
            this.roomsID = roomsID;
        }
    }


}
