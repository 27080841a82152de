/*
 * Serializable record of a map name, the name's length, a map head id and a task id, each with a
 * getter and setter.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

public class HistoryMapInfo implements Serializable {

	/**
	 * Stored separately from mMapName and not derived from it, so setting one does not update the
	 * other.
	 */
	private int mMapNameLength;//地图名字长度

	private String mMapName;//地图名

	private int mMapHeadId;//地图头

	private int mTaskId;//清扫记录

	public int getmMapHeadId() {
		return mMapHeadId;
	}

	public String getmMapName() {
		return mMapName;
	}

	public int getmMapNameLength() {
		return mMapNameLength;
	}

	public int getmTaskId() {
		return mTaskId;
	}

	public void setmMapHeadId(int mMapHeadId) {
		this.mMapHeadId = mMapHeadId;
	}

	public void setmMapName(String mMapName) {
		this.mMapName = mMapName;
	}

	public void setmMapNameLength(int mMapNameLength) {
		this.mMapNameLength = mMapNameLength;
	}

	public void setmTaskId(int mTaskId) {
		this.mTaskId = mTaskId;
	}
}
