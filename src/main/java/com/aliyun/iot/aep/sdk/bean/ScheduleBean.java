/*
 * A mutable model of one schedule slot that moves three ways. fastjson maps its fields to the
 * "Schedule..." struct keys through the @JSONField names. Parcelable carries it between Android
 * components. copy and reset edit it in place. IlifeAli.setSchedule builds one and writes it with
 * JSON.toJSON. getScheduleInfo and postProperty parse one back with PropertyBean.bean and then set
 * keyIndex from the property name, because the JSON never carries it.
 */
package com.aliyun.iot.aep.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One cleaning schedule of the robot: the property "Schedule" + keyIndex (1 to 7). Week is a bit
 * set of the days (bit 0 Monday ... bit 6 Sunday; 128 = once); 0 means the slot is empty. Loop is
 * how many passes, Setting the clean setting, Type / Area / Room what is cleaned (0 the whole house,
 * 1 an area, 2 rooms).
 */
public class ScheduleBean implements Parcelable {

    /**
     * Kept out of JSON in both directions because it is the slot number in the property name, not
     * a struct member; for example, postProperty turns "Schedule3" into 3 with charAt minus '0'.
     */
    @JSONField(serialize = false, deserialize = false)
    private int keyIndex;
    @JSONField(name = "ScheduleEnable")
    private int enable;
    @JSONField(name = "ScheduleHour")
    private int hour;
    @JSONField(name = "ScheduleMinutes")
    private int minutes;
    /**
     * setSchedule turns list position 0 into slot 7 and writes 1 << 6 = 64; position 2 becomes
     * slot 2 with 1 << 1 = 2. getScheduleInfo(true) drops any slot whose week is 0.
     */
    @JSONField(name = "ScheduleWeek")
    private int week;
    @JSONField(name = "ScheduleMode")
    private int mode;
    @JSONField(name = "ScheduleEnd")
    private int end;
    @JSONField(name = "ScheduleType")
    private int type;
    @JSONField(name = "ScheduleLoop")
    private int loop;
    @JSONField(name = "ScheduleRoom")
    private int room;
    @JSONField(name = "ScheduleCleanSetting")
    private int setting;
    /**
     * The only reference field; it stays null by default and after reset, and writeString and
     * readString carry that null across the parcel.
     */
    @JSONField(name = "ScheduleArea")
    private String area;

    public ScheduleBean() {
    }

    /**
     * Reads eleven ints and then area in exactly the order writeToParcel writes them; a new field
     * must go at the same position in both methods, or every later value is read into the wrong
     * field.
     */
    protected ScheduleBean(Parcel in) {
        keyIndex = in.readInt();
        enable = in.readInt();
        hour = in.readInt();
        minutes = in.readInt();
        week = in.readInt();
        mode = in.readInt();
        end = in.readInt();
        type = in.readInt();
        loop = in.readInt();
        room = in.readInt();
        setting = in.readInt();
        area = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild beans from a Parcel and to make typed
     * arrays of them.
     */
    public static final Creator<ScheduleBean> CREATOR = new Creator<ScheduleBean>() {
        @Override
        public ScheduleBean createFromParcel(Parcel in) {
            return new ScheduleBean(in);
        }

        @Override
        public ScheduleBean[] newArray(int size) {
            return new ScheduleBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(keyIndex);
        dest.writeInt(enable);
        dest.writeInt(hour);
        dest.writeInt(minutes);
        dest.writeInt(week);
        dest.writeInt(mode);
        dest.writeInt(end);
        dest.writeInt(type);
        dest.writeInt(loop);
        dest.writeInt(room);
        dest.writeInt(setting);
        dest.writeString(area);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /** Takes every field of the other schedule. */
    public void copy(ScheduleBean other) {
        // keyIndex is copied too, so the receiver takes over the other slot's number; the area
        // String reference is shared, not duplicated.
        keyIndex = other.keyIndex;
        enable = other.enable;
        hour = other.hour;
        minutes = other.minutes;
        week = other.week;
        mode = other.mode;
        end = other.end;
        type = other.type;
        loop = other.loop;
        room = other.room;
        setting = other.setting;
        area = other.area;
    }

    /** Empties the slot (keeps its key index). */
    public void reset() {
        // Setting week to 0 is what the readers treat as an empty slot, and keeping keyIndex means
        // the emptied value still belongs to the same "Schedule" property.
        enable = 0;
        hour = 0;
        minutes = 0;
        week = 0;
        mode = 0;
        end = 0;
        type = 0;
        loop = 0;
        room = 0;
        setting = 0;
        area = null;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public int getSetting() {
        return setting;
    }

    public void setSetting(int setting) {
        this.setting = setting;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
