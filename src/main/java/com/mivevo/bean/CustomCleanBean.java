/*
 * Holds per-map clean settings as a serializable data bean with one entry per room. It has no
 * parsing or validation of its own. Every field is set and read only through its accessors, and
 * values are stored as given, including null strings and lists. RoomPerBean is a static nested
 * class that also implements Serializable, so the room entries in roomPer can be written out with
 * the outer bean when the list itself is serializable.
 */
package com.mivevo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The int fields default to 0 and the String and list fields to null until their setters are
 * called.
 */
public class CustomCleanBean implements Serializable {

    private int map_id;
    private int is_global;
    private String control;
    private int did;
    /**
     * The getter returns the same list reference that was set, so changes made through it are seen
     * by this bean.
     */
    private List<RoomPerBean> roomPer;

    public String getControl() {
        return control;
    }

    public int getDid() {
        return did;
    }

    public int getIs_global() {
        return is_global;
    }

    public int getMap_id() {
        return map_id;
    }

    public List<RoomPerBean> getRoomPer() {
        return roomPer;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public void setIs_global(int is_global) {
        this.is_global = is_global;
    }

    public void setMap_id(int map_id) {
        this.map_id = map_id;
    }

    public void setRoomPer(List<RoomPerBean> roomPer) {
        this.roomPer = roomPer;
    }

    /**
     * Builds its text from roomPer's own toString, which prints each RoomPerBean's values up to
     * choose.
     */
    @Override
    public String toString() {
        return "CustomCleanBean{" +
                "map_id=" + map_id +
                ", is_global=" + is_global +
                ", control='" + control + '\'' +
                ", did=" + did +
                ", roomPer=" + roomPer +
                '}';
    }

    /**
     * Every field is a plain int or String with a matching getter and setter. No ranges are
     * checked, so any int a caller passes is kept, and room_name is the only non-int value.
     */
    public static class RoomPerBean implements Serializable{

        private int room_id;
        private String room_name;
        private int cleanmode;
        private int windpower;
        private int waterlevel;
        private int twiceclean;
        private int carpet;
        private int sweep_mode;
        private int room_type;
        private int material_type;
        private int choose;
        private int select;

        public int getCarpet() {
            return carpet;
        }

        public int getChoose() {
            return choose;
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

        public int getSweep_mode() {
            return sweep_mode;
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

        public void setChoose(int choose) {
            this.choose = choose;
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

        public void setSweep_mode(int sweep_mode) {
            this.sweep_mode = sweep_mode;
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

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        /**
         * Although it is declared after its accessors, it defaults to 0 like the other int fields.
         */
        private int enable;

        /**
         * select and enable are not part of this text, so two entries that differ only in those
         * fields print the same.
         */
        @Override
        public String toString() {
            return "RoomPerBean{" +
                    "room_id=" + room_id +
                    ", room_name='" + room_name + '\'' +
                    ", cleanmode=" + cleanmode +
                    ", windpower=" + windpower +
                    ", waterlevel=" + waterlevel +
                    ", twiceclean=" + twiceclean +
                    ", carpet=" + carpet +
                    ", sweep_mode=" + sweep_mode +
                    ", room_type=" + room_type +
                    ", material_type=" + material_type +
                    ", choose=" + choose +
                    '}';
        }
    }
}
