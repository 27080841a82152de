/*
 * Holds one device status response as a mutable bean on top of BaseRsp, with the same fields,
 * defaults and plain accessors as DeviceCurrentStatus. The only difference is the map id, which is
 * kept as a long here. Each setter stores its argument unchanged and each getter returns it, with
 * no validation. workMode defaults to -1 so an unset work mode differs from mode 0.
 */
package com.quadanex.cleanrobot.atha2.model.bean;

import com.quadanex.robotsdk.conn.rsp.BaseRsp;

/**
 * Does not extend DeviceCurrentStatus, so the two beans cannot be used in place of each other even
 * though they share every field but one.
 */
public class DeviceCurrentStatusMax extends BaseRsp {

	private int areaCleanFlag;
	private int repeatClean;
	private int cleanSize;
	private String control;		//控制器总状态
	/**
	 * Starts at -1 instead of 0, so a work mode that was never set reads as -1 rather than as mode
	 * 0.
	 */
	private int workMode = -1;		//工作状态
	private int type;	// 类型
	private int cleanPerference;	//吸力大小
	private int waterlevel;
	private int cleanTime;
	private int dustBox_type;
	private int mop_type;
	private int battary;
	private int chargeStatus;		//充电状态
	private int faultCode;			//故障码

	/**
	 * A long here, where DeviceCurrentStatus uses an int, so ids wider than 32 bits keep all their
	 * bits; copying this value into the other bean would need a narrowing cast.
	 */
	private long map_head_id;			//地图ID

	public int getAreaCleanFlag() {
		return areaCleanFlag;
	}

	public int getBattary() {
		return battary;
	}

	public int getChargeStatus() {
		return chargeStatus;
	}

	public int getCleanPerference() {
		return cleanPerference;
	}

	public int getCleanSize() {
		return cleanSize;
	}

	public int getCleanTime() {
		return cleanTime;
	}

	/**
	 * Reads the field control; the accessor name says Controller, not Control.
	 */
	public String getController() {
		return control;
	}

	public int getDustBox_type() {
		return dustBox_type;
	}

	public int getFaultCode() {
		return faultCode;
	}

	/**
	 * Returns the full long id; callers that store it in an int lose the upper 32 bits.
	 */
	public long getMap_head_id() {
		return map_head_id;
	}

	public int getMop_type() {
		return mop_type;
	}

	public int getRepeatClean() {
		return repeatClean;
	}

	public int getType() {
		return type;
	}

	public int getWaterlevel() {
		return waterlevel;
	}

	public int getWorkMode() {
		return workMode;
	}

	public void setAreaCleanFlag(int areaCleanFlag) {
		this.areaCleanFlag = areaCleanFlag;
	}

	public void setBattary(int battary) {
		this.battary = battary;
	}

	public void setChargeStatus(int chargeStatus) {
		this.chargeStatus = chargeStatus;
	}

	public void setCleanPerference(int cleanPerference) {
		this.cleanPerference = cleanPerference;
	}

	public void setCleanSize(int cleanSize) {
		this.cleanSize = cleanSize;
	}

	public void setCleanTime(int cleanTime) {
		this.cleanTime = cleanTime;
	}

	public void setController(String control) {
		this.control = control;
	}

	public void setDustBox_type(int dustBox_type) {
		this.dustBox_type = dustBox_type;
	}

	public void setFaultCode(int faultCode) {
		this.faultCode = faultCode;
	}

	/**
	 * Takes a long, so callers can pass an int id without a cast through widening.
	 */
	public void setMap_head_id(long map_head_id) {
		this.map_head_id = map_head_id;
	}

	public void setMop_type(int mop_type) {
		this.mop_type = mop_type;
	}

	public void setRepeatClean(int repeatClean) {
		this.repeatClean = repeatClean;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWaterlevel(int waterlevel) {
		this.waterlevel = waterlevel;
	}

	public void setWorkMode(int workMode) {
		this.workMode = workMode;
	}
}
