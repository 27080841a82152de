/*
 * Holds one schedule entry for a set_order transmit. The caller fills a DataBean through its
 * setters and attaches it with the target robot ids. toString then writes the body as JSON, with
 * keys equal to the field names. Unset ints go out as 0, and unset lists and strings are left out.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Transmit body that adds or changes one scheduled clean (set_order).
 */
public class OrderTaskReq {

    private String clientType = "ROBOT";
    /**
     * Stored without copying; a null list is left out of the JSON.
     */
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
        return new Gson().toJson(this);
    }

    public static class DataBean implements Serializable {
        private String control;
        /**
         * 0 is also what an unset id sends, since int fields cannot be omitted.
         */
        private int orderid;
        private int enable;
        private int repeat;
        private int weekday;
        /**
         * The underscored field names become the JSON keys, so renaming them changes the request.
         */
        private int day_time;
        private int mapid;
        private int planid;
        private int cleanmode;
        private int windpower;
        private int waterlevel;
        private int twiceclean;
        /**
         * Byte elements only hold -128 to 127 and are written as plain JSON numbers.
         */
        private ArrayList<Byte> room_id_list;
        /**
         * Names sit in a separate list that is neither paired with room_id_list nor checked
         * against its length.
         */
        private ArrayList<String> room_name_list;

        public void setControl(String control) {
            this.control = control;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setRepeat(int repeat) {
            this.repeat = repeat;
        }

        public void setWeekday(int weekday) {
            this.weekday = weekday;
        }

        public void setDay_time(int day_time) {
            this.day_time = day_time;
        }

        public void setMapid(int mapid) {
            this.mapid = mapid;
        }

        public void setPlanid(int planid) {
            this.planid = planid;
        }

        public void setCleanmode(int cleanmode) {
            this.cleanmode = cleanmode;
        }

        public void setWindpower(int windpower) {
            this.windpower = windpower;
        }

        public void setWaterlevel(int waterlevel) {
            this.waterlevel = waterlevel;
        }

        public void setTwiceclean(int twiceclean) {
            this.twiceclean = twiceclean;
        }

        /**
         * Stores the caller's list without copying, so later changes show in the JSON.
         */
        public void setRoom_id_list(ArrayList<Byte> room_id_list) {
            this.room_id_list = room_id_list;
        }

        public void setRoom_name_list(ArrayList<String> room_name_list) {
            this.room_name_list = room_name_list;
        }
    }
}
