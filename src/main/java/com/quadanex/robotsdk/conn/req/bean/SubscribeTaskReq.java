/*
 * Holds a scheduled-cleaning task request built entirely through setters, since the class has only
 * the default constructor. The DataBean payload carries plan, order and map ids, a day time, a
 * weekday and a repeat setting, the cleaning mode, water level and wind power, twice-clean and
 * enable values, a list of room ids and a list of room names. toString serializes the request with
 * Gson, using field names as JSON keys.
 */
package com.quadanex.robotsdk.conn.req.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SubscribeTaskReq implements Serializable {

    /**
     * data and targets start null. Unless their setters are called, Gson leaves those keys out of
     * the JSON.
     */
    private DataBean data;
    private List<Integer> targets;
    private String clientType = "ROBOT";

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

    /**
     * Every int field defaults to 0 and is always written, so an unset field appears in the JSON
     * as 0 rather than being left out.
     */
    public static class DataBean implements Serializable {

        private int cleanmode;
        private String control;
        private int day_time;
        private int enable;
        private int mapid;
        private int orderid;
        private int planid;
        private int repeat;
        /**
         * Each room id must fit a Java byte, from -128 to 127. Gson writes the ids as plain JSON
         * numbers, so an id of 5 appears as 5.
         */
        private List<Byte> room_id_list;
        /**
         * This list's length is not tied to room_id_list; each list is serialized exactly as set.
         */
        private List<String> room_name_list;
        private int twiceclean;
        private int waterlevel;
        private int weekday;
        private int windpower;

        public int getCleanmode() {
            return cleanmode;
        }

        public String getControl() {
            return control;
        }

        public int getDay_time() {
            return day_time;
        }

        public int getEnable() {
            return enable;
        }

        public int getMapid() {
            return mapid;
        }

        public int getOrderid() {
            return orderid;
        }

        public int getPlanid() {
            return planid;
        }

        public int getRepeat() {
            return repeat;
        }

        public List<Byte> getRoom_id_list() {
            return room_id_list;
        }

        public List<String> getRoom_name_list() {
            return room_name_list;
        }

        public int getTwiceclean() {
            return twiceclean;
        }

        public int getWaterlevel() {
            return waterlevel;
        }

        public int getWeekday() {
            return weekday;
        }

        public int getWindpower() {
            return windpower;
        }

        public void setCleanmode(int cleanmode) {
            this.cleanmode = cleanmode;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public void setDay_time(int day_time) {
            this.day_time = day_time;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setMapid(int mapid) {
            this.mapid = mapid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public void setPlanid(int planid) {
            this.planid = planid;
        }

        public void setRepeat(int repeat) {
            this.repeat = repeat;
        }

        public void setRoom_id_list(List<Byte> room_id_list) {
            this.room_id_list = room_id_list;
        }

        public void setRoom_name_list(List<String> room_name_list) {
            this.room_name_list = room_name_list;
        }

        public void setTwiceclean(int twiceclean) {
            this.twiceclean = twiceclean;
        }

        public void setWaterlevel(int waterlevel) {
            this.waterlevel = waterlevel;
        }

        public void setWeekday(int weekday) {
            this.weekday = weekday;
        }

        public void setWindpower(int windpower) {
            this.windpower = windpower;
        }
    }

    @Override
    public String toString() {
        // Example: with data holding only control "x" and targets set to [1], the JSON carries
        // control "x", all eleven int keys as 0, no room lists, targets [1] and clientType
        // "ROBOT".
        return new Gson().toJson(this);
    }
}
