/*
 * Same hand-built request body as GetMapReq, but mapid is a long and there is no maplist. toString
 * writes clientType and targets at the top level and all other fields inside data. The two
 * constructors set different subsets, and unset ints appear as 0.
 */
package com.quadanex.robotsdk.conn.req;

import java.util.Arrays;

public class GetMapReqMax {

    private String clientType = "ROBOT";
    private int end_index;
    /**
     * A long, so ids above 2147483647 keep their value in the output.
     */
    private long mapid;
    private int mask;
    private int start_index;
    private int taskid;
    private String control;
    private int type;
    private int[] targets;

    public GetMapReqMax(String control, int mask, long mapid, int type, int[] targets) {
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

    public long getMapid() {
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

    /**
     * Takes an int that widens to the long field; larger ids must come through the five-argument
     * constructor.
     */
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
        // Every data field is written even when unset, so a body built with the three-argument
        // constructor carries mapid 0 and type 0.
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
                "}" +
                ",\"targets\":" + Arrays.toString(targets) +
                "}";
    }

    public GetMapReqMax(String control, int mask, int[] targets) {
        super();
        this.control = control;
        this.mask = mask;
        this.targets = targets;
    }

}
