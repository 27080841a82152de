/*
 * Holds a snapshot of device state as plain fields with getters and setters, plus a toString that
 * lists every field. It extends BaseRsp and overrides getDid and setDid so that did is kept in
 * this class's own transient field. workMode begins at -1, while the other ints begin at 0.
 */
package com.quadanex.robotsdk.conn.rsp;

/**
 * <p>Description: 扫地机状态</p>
 */
public class DeviceStatus extends BaseRsp{

    /**
     * A String here, while DeviceInfo.StatsInfo.MData holds the same-named value as a long, so
     * code moving values between the two must convert.
     */
    private String map_head_id;
    private int areaCleanFlag;
    /**
     * Defaults to -1, so an instance whose work mode was never set can be told apart from one
     * explicitly set to 0.
     */
    private int workMode = -1;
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
     * Marked transient, so Gson's default settings skip it. did is never read from or written to
     * JSON, must be set through setDid after parsing, and otherwise reads 0.
     */
    private transient int did;
    private String control;

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    /**
     * Overrides the BaseRsp accessors with ones backed by the transient field above, so the did
     * value read and written through this type lives in this class.
     */
    @Override
    public int getDid() {
        return did;
    }

    @Override
    public void setDid(int did) {
        this.did = did;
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

    public int getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public int getAreaCleanFlag() {
        return areaCleanFlag;
    }

    public void setAreaCleanFlag(int areaCleanFlag) {
        this.areaCleanFlag = areaCleanFlag;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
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

    public int getBattary() {
        return battary;
    }

    public void setBattary(int battary) {
        this.battary = battary;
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

    public String getMap_head_id() {
        return map_head_id;
    }

    public void setMap_head_id(String map_head_id) {
        this.map_head_id = map_head_id;
    }

    /**
     * Includes did even though it is transient, so log output shows the value set through setDid.
     * control is printed in quotes while map_head_id is printed bare.
     */
    @Override
    public String toString() {
        return "DeviceStatus{" +
                "map_head_id=" + map_head_id +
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
                ", did=" + did +
                '}';
    }

}
