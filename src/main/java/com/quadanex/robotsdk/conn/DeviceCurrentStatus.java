/*
 * Holds one snapshot of a robot's reported state as a BaseRsp subtype: plain private fields, each
 * read and written through a matching getter and setter, with no validation or derived values,
 * plus a toString for logging.
 */
package com.quadanex.robotsdk.conn;

import com.quadanex.robotsdk.conn.rsp.BaseRsp;

/**
 * Getter and setter names are built from the field names, keeping their underscores and spelling,
 * so renaming a field also means renaming its accessors.
 */
public class DeviceCurrentStatus extends BaseRsp {


    private int map_head_id;
    private int areaCleanFlag;
    /**
     * Starts at -1 rather than 0, so a work mode that was never set can be told apart from a mode
     * of 0; every other int field declared here starts at 0.
     */
    private int workMode = -1;

    public int getWorkMode() {
        return workMode;
    }

    /**
     * Stores any int without a range check; -1 can also be set back explicitly.
     */
    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    /**
     * These ints default to 0 until set, so a 0 read from a getter may mean either a reported zero
     * or no value given.
     */
    private int battary;
    private int chargeStatus;
    private int type;
    private int faultCode;
    private int cleanPerference;
    private int repeatClean;
    private int cleanTime;
    private int cleanSize;
    private int waterlevel;
    private int dustBox_type;
    private int mop_type;
    /**
     * The only non-int field; it stays null until set, and toString then prints it as 'null'
     * inside quotes.
     */
    private String control;
    private int sweep_or_mopping;
    private int back_to_wash;
    private int prefer_type;
    private int taskId;
    private int station_act;
    private int clean_action;
    private int dust_action;

    public int getMap_head_id() {
        return map_head_id;
    }

    public void setMap_head_id(int map_head_id) {
        this.map_head_id = map_head_id;
    }

    public int getAreaCleanFlag() {
        return areaCleanFlag;
    }

    public void setAreaCleanFlag(int areaCleanFlag) {
        this.areaCleanFlag = areaCleanFlag;
    }

    public int getBattary() {
        return battary;
    }

    /**
     * Accepts any int, including negatives; nothing here bounds the value.
     */
    public void setBattary(int battary) {
        this.battary = battary;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(int faultCode) {
        this.faultCode = faultCode;
    }

    public int getCleanPerference() {
        return cleanPerference;
    }

    public void setCleanPerference(int cleanPerference) {
        this.cleanPerference = cleanPerference;
    }

    public int getRepeatClean() {
        return repeatClean;
    }

    public void setRepeatClean(int repeatClean) {
        this.repeatClean = repeatClean;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    public int getCleanSize() {
        return cleanSize;
    }

    public void setCleanSize(int cleanSize) {
        this.cleanSize = cleanSize;
    }

    public int getWaterlevel() {
        return waterlevel;
    }

    public void setWaterlevel(int waterlevel) {
        this.waterlevel = waterlevel;
    }

    public int getDustBox_type() {
        return dustBox_type;
    }

    public void setDustBox_type(int dustBox_type) {
        this.dustBox_type = dustBox_type;
    }

    public int getMop_type() {
        return mop_type;
    }

    public void setMop_type(int mop_type) {
        this.mop_type = mop_type;
    }

    public String getControl() {
        return control;
    }

    /**
     * Stores the reference as given; null is accepted.
     */
    public void setControl(String control) {
        this.control = control;
    }

    public int getSweep_or_mopping() {
        return sweep_or_mopping;
    }

    public void setSweep_or_mopping(int sweep_or_mopping) {
        this.sweep_or_mopping = sweep_or_mopping;
    }

    public int getBack_to_wash() {
        return back_to_wash;
    }

    public void setBack_to_wash(int back_to_wash) {
        this.back_to_wash = back_to_wash;
    }
    public int getPrefer_type() {
        return prefer_type;
    }

    public void setPrefer_type(int prefer_type) {
        this.prefer_type = prefer_type;
    }


    /**
     * taskId is an int like the rest, so its default of 0 cannot be told apart from a real task id
     * of 0.
     */
    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getStation_act() {
        return station_act;
    }

    public void setStation_act(int station_act) {
        this.station_act = station_act;
    }

    public int getClean_action() {
        return clean_action;
    }

    public void setClean_action(int clean_action) {
        this.clean_action = clean_action;
    }

    public int getDust_action() {
        return dust_action;
    }

    public void setDust_action(int dust_action) {
        this.dust_action = dust_action;
    }
    /**
     * Lists map_head_id through sweep_or_mopping only; back_to_wash, prefer_type, taskId,
     * station_act, clean_action and dust_action do not appear, so their values must be read
     * through their getters. map_head_id and control are wrapped in single quotes, for example
     * map_head_id='5'.
     */
    @Override
    public String toString() {
        return "DeviceCurrentStatus{" +
                "map_head_id='" + map_head_id + '\'' +
                ", areaCleanFlag=" + areaCleanFlag +
                ", workMode=" + workMode +
                ", battary=" + battary +
                ", chargeStatus=" + chargeStatus +
                ", type=" + type +
                ", faultCode=" + faultCode +
                ", cleanPerference=" + cleanPerference +
                ", repeatClean=" + repeatClean +
                ", cleanTime=" + cleanTime +
                ", cleanSize=" + cleanSize +
                ", waterlevel=" + waterlevel +
                ", dustBox_type=" + dustBox_type +
                ", mop_type=" + mop_type +
                ", control='" + control + '\'' +
                ", sweep_or_mopping=" + sweep_or_mopping +
                '}';
    }
}
