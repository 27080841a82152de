/*
 * Models one cleaning-record entry (times, map, area, water and sweep settings, image references)
 * that can be passed around by Java serialization or as an Android Parcel. The flag field,
 * together with infoList, lets a record hold further SweepRecord instances inside it. The Parcel
 * route is positional: writeToParcel writes a fixed subset of fields, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order. The getters and setters read and
 * store fields without checks.
 */
package com.quadanex.robotsdk.conn.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class SweepRecord implements Serializable, Parcelable {
    /**
     * These two values are what flag is meant to hold; a record made by the no-argument
     * constructor starts at FLAG_INFO because flag defaults to 0.
     */
    public static final int FLAG_INFO = 0;
    public static final int FLAG_TITLE = 1;
    /**
     * Android rebuilds Parcelable objects through this public static CREATOR field;
     * createFromParcel hands the parcel to the Parcel constructor, and newArray only allocates an
     * array whose slots are all null.
     */
    public static final Creator<SweepRecord> CREATOR = new Creator<SweepRecord>() {
        @Override
        public SweepRecord createFromParcel(Parcel in) {
            return new SweepRecord(in);
        }

        @Override
        public SweepRecord[] newArray(int size) {
            return new SweepRecord[size];
        }
    };

    /**
     * 标记
     * {@link #FLAG_INFO}    信息
     * {@link #FLAG_TITLE}   标题
     */
    private int flag = 0;
    /**
     * 标题时间
     */
    private String titleTime;
    /**
     * 开始时间
     */
    private int beginTime;
    /**
     *  清扫偏好
     */
    private int cleanPerfer;
    /**
     * 	清扫类型
     */
    private int cleanType;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     *  结束时间
     */
    private int endTime;
    /**
     * id
     */
    private int id;
    /**
     * 是否重复清扫
     */
    private int repeatClean;
    /**
     * 机器人id
     */
    private int robotId;
    /**
     * 地图id
     */
    private int mapId;
    /**
     * 地图name
     */
    private String mapName;
    /**
     * 清扫日期
     */
    private String weekDay;
    /**
     * 计划名称
     */
    private String planName;
    /**
     * 任务id
     */
    private int taskId;
    /**
     * 清扫区域
     */
    private int totalArea;
    /**
     * 清扫完成率
     */
    private int cleanRate;
    /**
     * 清扫时长
     */
    private int cleanTime;
    /**
     * 水量控制
     */
    private int waterCtrl;
    /**
     * 扫拖类型
     */
    private int sweepOrMopping;
    /**
     * 清扫尺寸
     */
    private int sweepSize;
    /**
     * 清扫记录图片
     */
    private String sweepMapUrl;
    /**
     * 清扫记录图片
     */
    private String sweepImgUrl;

    /**
     * Nested records of the same type; the class only stores and returns this list, and it is not
     * written to a Parcel, so a record rebuilt from a parcel has it null.
     */
    private ArrayList<SweepRecord> infoList;

    /**
     * Set only through setDataTime; it is neither written to a Parcel nor included in toString, so
     * it carries over only through Java serialization or direct calls.
     */
    private String dataTime;

    /**
     * Reads values in exactly the order writeToParcel writes them, because a Parcel has no field
     * names: swapping two reads shifts every later value, and createTime must stay readLong to
     * match writeLong. Fields not read here (flag, titleTime, planName, cleanRate, cleanTime,
     * infoList, dataTime) keep their Java defaults, such as flag 0 and null strings.
     */
    public SweepRecord(Parcel in) {
        beginTime = in.readInt();
        cleanPerfer = in.readInt();
        cleanType = in.readInt();
        createTime = in.readLong();
        endTime = in.readInt();
        id = in.readInt();
        repeatClean = in.readInt();
        robotId = in.readInt();
        taskId = in.readInt();
        mapId = in.readInt();
        mapName = in.readString();
        totalArea = in.readInt();
        waterCtrl = in.readInt();
        sweepSize = in.readInt();
        sweepMapUrl = in.readString();
        sweepImgUrl = in.readString();
        weekDay = in.readString();
        sweepOrMopping = in.readInt();
    }

    /**
     * Leaves every field at its default: numbers 0, strings and infoList null, so flag equals
     * FLAG_INFO.
     */
    public SweepRecord() {
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getCleanPerfer() {
        return cleanPerfer;
    }

    public int getCleanRate() {
        return cleanRate;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    public int getCleanType() {
        return cleanType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDataTime() {
        return dataTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getFlag() {
        return flag;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to it show in this
     * record; null until setInfoList is called and after unparceling.
     */
    public ArrayList<SweepRecord> getInfoList() {
        return infoList;
    }

    public int getMapId() {
        return mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public String getPlanName() {
        return planName;
    }

    public int getRepeatClean() {
        return repeatClean;
    }

    public int getRobotId() {
        return robotId;
    }

    public String getSweepImgUrl() {
        return sweepImgUrl;
    }

    public String getSweepMapUrl() {
        return sweepMapUrl;
    }

    public int getSweepOrMopping() {
        return sweepOrMopping;
    }

    public int getSweepSize() {
        return sweepSize;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTitleTime() {
        return titleTime;
    }

    public int getTotalArea() {
        return totalArea;
    }

    public int getWaterCtrl() {
        return waterCtrl;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setCleanPerfer(int cleanPerfer) {
        this.cleanPerfer = cleanPerfer;
    }

    public void setCleanRate(int cleanRate) {
        this.cleanRate = cleanRate;
    }

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    public void setCleanType(int cleanType) {
        this.cleanType = cleanType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Keeps the given reference as is, so later edits to the caller's list appear here too; null
     * is accepted.
     */
    public void setInfoList(ArrayList<SweepRecord> infoList) {
        this.infoList = infoList;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public void setRepeatClean(int repeatClean) {
        this.repeatClean = repeatClean;
    }

    public void setRobotId(int robotId) {
        this.robotId = robotId;
    }

    public void setSweepImgUrl(String sweepImgUrl) {
        this.sweepImgUrl = sweepImgUrl;
    }

    public void setSweepMapUrl(String sweepMapUrl) {
        this.sweepMapUrl = sweepMapUrl;
    }

    public void setSweepOrMopping(int sweepOrMopping) {
        this.sweepOrMopping = sweepOrMopping;
    }

    public void setSweepSize(int sweepSize) {
        this.sweepSize = sweepSize;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }

    public void setTotalArea(int totalArea) {
        this.totalArea = totalArea;
    }

    public void setWaterCtrl(int waterCtrl) {
        this.waterCtrl = waterCtrl;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    /**
     * Builds a one-line brace-wrapped summary; cleanRate, cleanTime, weekDay, infoList and
     * dataTime are left out, and null strings print as the text null.
     */
    @Override
    public String toString() {
        return "{" +
                "flag=" + flag +
                "titleTime=" + titleTime +
                "beginTime=" + beginTime +
                ", cleanPerfer=" + cleanPerfer +
                ", cleanType=" + cleanType +
                ", createTime='" + createTime + '\'' +
                ", endTime=" + endTime +
                ", id=" + id +
                ", repeatClean=" + repeatClean +
                ", robotId=" + robotId +
                ", mapId=" + mapId +
                ", mapName=" + mapName+
                ", planName=" + planName+
                ", taskId=" + taskId +
                ", totalArea=" + totalArea +
                ", waterCtrl=" + waterCtrl +
                ", sweepOrMopping=" + sweepOrMopping +
                ", sweepSize='" + sweepSize + '\'' +
                ", sweepMapUrl='" + sweepMapUrl + '\'' +
                ", sweepImgUrl='" + sweepImgUrl + '\'' +
                '}';
    }

    /**
     * Returns 0 because the parcel carries only ints, a long and strings, with no file descriptors
     * that would need the CONTENTS_FILE_DESCRIPTOR bit.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eighteen values in a fixed order that the Parcel constructor mirrors one for one;
     * adding a field means inserting a write here and a read at the same position there, or every
     * later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(beginTime);
        parcel.writeInt(cleanPerfer);
        parcel.writeInt(cleanType);
        parcel.writeLong(createTime);
        parcel.writeInt(endTime);
        parcel.writeInt(id);
        parcel.writeInt(repeatClean);
        parcel.writeInt(robotId);
        parcel.writeInt(taskId);
        parcel.writeInt(mapId);
        parcel.writeString(mapName);
        parcel.writeInt(totalArea);
        parcel.writeInt(waterCtrl);
        parcel.writeInt(sweepSize);
        parcel.writeString(sweepMapUrl);
        parcel.writeString(sweepImgUrl);
        parcel.writeString(weekDay);
        parcel.writeInt(sweepOrMopping);
    }
}
