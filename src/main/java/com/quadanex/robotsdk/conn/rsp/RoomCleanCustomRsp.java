/*
 * Builds a per-room custom cleaning request. The outer object wraps a SetCustomClean payload with
 * a client type and an optional target list, and the payload carries a list of OrderCleanPlan
 * entries with per-room settings. toString serializes the whole tree with a fresh Gson, so its
 * output is the JSON form, keyed by field names rather than getter names, and includes fields
 * inherited from BaseRsp. Gson skips null references but always writes primitives, so unset ints
 * appear as 0 while a null targets or roomPer leaves its key out.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class RoomCleanCustomRsp extends BaseRsp{
    /**
     * Defaults to ROBOT and is left untouched by the constructor, so every instance reports that
     * value unless setClientType replaces it.
     */
    private String clientType = "ROBOT";
    private SetCustomClean data;
    /**
     * Never set by the constructor; it stays null, and absent from the JSON, until setTargets is
     * called.
     */
    private List<Integer> targets;

    public RoomCleanCustomRsp(SetCustomClean data){

        this.data = data;
    }

    public String getClientType() {
        return clientType;
    }

    public SetCustomClean getData() {
        return data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setData(SetCustomClean data) {
        this.data = data;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        // A new Gson instance with default settings is made on each call; the nested
        // OrderCleanPlan.toString is not used here, since Gson reads fields directly.
        return new Gson().toJson(this);
    }

    public static class SetCustomClean implements Serializable {

        /**
         * cleanType and clean_type are separate fields that Gson writes as separate keys; both
         * constructors fill only clean_type, so cleanType stays 0 unless setCleanType is called.
         */
        private int cleanType;

        /**
         * Exposed as getRoomsInfoList and setRoomsInfoList, but the JSON key is roomPer because
         * Gson uses the field name.
         */
        private List<OrderCleanPlan> roomPer;

        private String control;

        private int ctrlValue;
        private int clean_type;

        private int is_global;

        private long mapId;

        /**
         * Leaves is_global and mapId at 0. The other constructor takes those two but leaves
         * ctrlValue at 0, so the choice of constructor decides which of these keys carry real
         * values.
         */
        public SetCustomClean(List<OrderCleanPlan> roomPer, String control, int ctrlValue,int clean_type) {
            this.control = control;
            this.roomPer = roomPer;
            this.clean_type = clean_type;
            this.ctrlValue = ctrlValue;
        }

        public int getCleanType() {
            return cleanType;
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

        public int getIsGlobal() {
            return is_global;
        }

        public long getMapId() {
            return mapId;
        }

        public List<OrderCleanPlan> getRoomsInfoList() {
            return roomPer;
        }

        public void setCleanType(int cleanType) {
            this.cleanType = cleanType;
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

        public void setIsGlobal(int is_global) {
            this.is_global = is_global;
        }

        public void setMapId(long mapId) {
            this.mapId = mapId;
        }

        public void setRoomsInfoList(List<OrderCleanPlan> roomPer) {
            this.roomPer = roomPer;
        }

        /**
         * Parameter order differs from the first constructor: is_global and mapId come first and
         * ctrlValue is absent. Because is_global and clean_type are both int, swapping them still
         * compiles.
         */
        public SetCustomClean(int is_global,long mapId, List<OrderCleanPlan> roomPer, String control, int clean_type) {
            this.control = control;
            this.roomPer = roomPer;
            this.mapId = mapId;
            this.clean_type = clean_type;
            this.is_global = is_global;
        }
    }
    public static class OrderCleanPlan implements Serializable{

        private int cleanmode;

        private int windpower;

        private int waterlevel;

        private int carpet;

        private int material_type;

        private int twiceclean;

        private String room_name;

        private int room_type;

        private int room_id;

        private int sweep_mode;

        /**
         * choose has a getter and setter and is written by Gson, but the hand-written toString
         * below leaves it out.
         */
        private int choose;

        public int getChoose() {
            return choose;
        }

        public void setChoose(int choose) {
            this.choose = choose;
        }

        public int getSweep_mode() {
            return sweep_mode;
        }

        public void setSweep_mode(int sweep_mode) {
            this.sweep_mode = sweep_mode;
        }

        public int getCarpet() {
            return carpet;
        }

        public int getCleanmode() {
            return cleanmode;
        }

        public int getMaterial_type() {
            return material_type;
        }

        public int getRoom_id() {
            return room_id;
        }

        public String getRoom_name() {
            return room_name;
        }

        public int getRoom_type() {
            return room_type;
        }

        public int getTwiceclean() {
            return twiceclean;
        }

        public int getWaterlevel() {
            return waterlevel;
        }

        public int getWindpower() {
            return windpower;
        }

        public void setCarpet(int carpet) {
            this.carpet = carpet;
        }

        public void setCleanmode(int cleanmode) {
            this.cleanmode = cleanmode;
        }

        public void setMaterial_type(int material_type) {
            this.material_type = material_type;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public void setRoom_type(int room_type) {
            this.room_type = room_type;
        }

        public void setTwiceclean(int twiceclean) {
            this.twiceclean = twiceclean;
        }

        public void setWaterlevel(int waterlevel) {
            this.waterlevel = waterlevel;
        }

        public void setWindpower(int windpower) {
            this.windpower = windpower;
        }

        @Override
        public String toString() {
            return "OrderCleanPlan{" +
                    "cleanmode=" + cleanmode +
                    ", windpower=" + windpower +
                    ", waterlevel=" + waterlevel +
                    ", material_type=" + material_type +
                    ", twiceclean=" + twiceclean +
                    ", room_name='" + room_name + '\'' +
                    ", carpet=" + carpet +
                    ", room_type=" + room_type +
                    ", room_id=" + room_id +
                    ", sweep_mode=" + sweep_mode +
                    '}';
        }
    }
}
