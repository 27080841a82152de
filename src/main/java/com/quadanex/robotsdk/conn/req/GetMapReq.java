/*
 * Map request body whose toString builds the JSON by hand. clientType and targets sit at the top
 * level, and every other field goes inside data. Each of the three constructors fills a different
 * subset; fields it does not set stay 0 or null until a setter runs.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class GetMapReq {
    private String clientType = "ROBOT";
    private int end_index;
    /**
     * An int here, whereas GetMapReqMax holds mapid as a long.
     */
    private int mapid;
    private int mask;
    private int start_index;
    private int taskid;
    private String control;
    private int type;
    private int[] targets;
    /**
     * Set only by the list constructor and offered by no getter or setter; otherwise it is null
     * and written as null.
     */
    private List<Map> maplist;

    /**
     * start_index, end_index and taskid are set by no constructor, so they are written as 0 unless
     * their setters run.
     */
    public GetMapReq(String control, int mask, int mapid, int type, int[] targets) {
        super();
        this.control = control;
        this.mask = mask;
        this.mapid = mapid;
        this.type = type;
        this.targets = targets;
    }

    public String getClientType() {
        return clientType;
    }

    public String getControl() {
        return control;
    }

    public int getEnd_index() {
        return end_index;
    }

    public int getMapid() {
        return mapid;
    }

    public int getMask() {
        return mask;
    }

    public int getStart_index() {
        return start_index;
    }

    public int[] getTargets() {
        return targets;
    }

    public int getTaskid() {
        return taskid;
    }

    public int getType() {
        return type;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public void setEnd_index(int end_index) {
        this.end_index = end_index;
    }

    public void setMapid(int mapid) {
        this.mapid = mapid;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Every data field is written, unset ones as 0. maplist goes through List.toString, so a
        // standard list of two Maps becomes [{"map_id":5}, {"map_id":7}], because each Map prints
        // itself through Gson.
        return "{" +
                "\"clientType\":\"" + clientType + "\"" +
                ",\"data\":{" +
                "\"control\":\"" + control + "\"" +
                ",\"start_index\":" + start_index +
                ",\"end_index\":" + end_index +
                ",\"taskid\":" + taskid +
                ",\"mask\":" + mask +
                ",\"mapid\":" + mapid +
                ",\"type\":" + type +
                ",\"maplist\":" + maplist +
                "}" +
                ",\"targets\":" + Arrays.toString(targets) +
                "}";
    }

    public GetMapReq(String control, int mask, int[] targets) {
        super();
        this.control = control;
        this.mask = mask;
        this.targets = targets;
    }

    public GetMapReq(String control, List<Map> maplist, int[] targets) {
        super();
        this.control = control;
        this.maplist = maplist;
        this.targets = targets;
    }

    /**
     * Its toString gives {"map_id":...} through Gson, the form the outer toString places inside
     * maplist.
     */
    public static class Map {
        private long map_id;

        public Map(long map_id) {
            this.map_id = map_id;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
