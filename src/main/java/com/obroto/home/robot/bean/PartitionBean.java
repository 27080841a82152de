/*
 * Describes one room on a map: its id and label position are fixed at construction, and everything
 * else is set afterwards. That includes its tag, the shapes used to draw it and hit-test it, its
 * neighbours, and its own clean order, suction, water and pass settings. Rooms sort by id through
 * compareTo.
 */
package com.obroto.home.robot.bean;

import android.graphics.Region;
import android.graphics.RectF;

/**
 * A room of a map: its id (one bit of a room set), where its label sits, its name and how it is shown,
 * and its own clean settings (order, suction, water, passes).
 */
public class PartitionBean implements Comparable<PartitionBean> {
    /**
     * The id and label position are final: a room that moves or changes id has to be built as a
     * new object.
     */
    private final int partitionId;
    private final int x;
    private final int y;
    /**
     * Starts empty and setTag turns null into an empty string, so getTag never returns null.
     */
    private String tag = "";
    private boolean tagDefault;
    private RectF tagIcon;
    private RectF customClean;
    private Region region;
    private int surroundPartition;
    private int needDrawMode;
    private int roomOrder;
    private int startByteIndex;
    /**
     * Values are stored as given and are not checked or converted here; readers decide their
     * meaning.
     */
    private int fanPower;
    private int waterTankControl;
    private int time;
    private boolean useAll;

    public PartitionBean(int partitionId, int x, int y) {
        this.partitionId = partitionId;
        this.x = x;
        this.y = y;
    }

    public int getPartitionId() {
        return partitionId;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        // A null tag is stored as an empty string so callers can compare or show it without a null
        // check.
        this.tag = tag == null ? "" : tag;
    }

    public boolean isTagDefault() {
        return tagDefault;
    }

    public void setTagDefault(boolean tagDefault) {
        this.tagDefault = tagDefault;
    }

    public RectF getTagIcon() {
        return tagIcon;
    }

    public void setTagIcon(RectF tagIcon) {
        this.tagIcon = tagIcon;
    }

    public RectF getCustomClean() {
        return customClean;
    }

    public void setCustomClean(RectF customClean) {
        this.customClean = customClean;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    /** The rooms next to this one (a room set). */
    public int getSurroundPartition() {
        return surroundPartition;
    }

    public void setSurroundPartition(int surroundPartition) {
        this.surroundPartition = surroundPartition;
    }

    public int getNeedDrawMode() {
        return needDrawMode;
    }

    public void setNeedDrawMode(int needDrawMode) {
        this.needDrawMode = needDrawMode;
    }

    public int getRoomOrder() {
        return roomOrder;
    }

    public void setRoomOrder(int roomOrder) {
        this.roomOrder = roomOrder;
    }

    /** Where this room's settings start in the custom clean settings bytes. */
    public int getStartByteIndex() {
        return startByteIndex;
    }

    public void setStartByteIndex(int startByteIndex) {
        this.startByteIndex = startByteIndex;
    }

    public int getFanPower() {
        return fanPower;
    }

    public void setFanPower(int fanPower) {
        this.fanPower = fanPower;
    }

    public int getWaterTankControl() {
        return waterTankControl;
    }

    public void setWaterTankControl(int waterTankControl) {
        this.waterTankControl = waterTankControl;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isUseAll() {
        return useAll;
    }

    public void setUseAll(boolean useAll) {
        this.useAll = useAll;
    }

    /** Rooms sort by id, so their default tags follow the ids. */
    @Override
    public int compareTo(PartitionBean other) {
        // Integer.compare avoids the overflow a plain subtraction of ids could give; rooms with
        // ids 4, 1 and 2 sort as 1, 2, 4. equals is not overridden, so two rooms with the same id
        // compare as 0 yet are not equal, and a sorted set keeps only one of them.
        return Integer.compare(partitionId, other.partitionId);
    }

    @Override
    public String toString() {
        // Lists the id, position, tag and per-room settings; the region, rectangles, neighbour
        // set, draw mode, byte offset and useAll flag are left out.
        return "PartitionBean{id=" + partitionId + ", x=" + x + ", y=" + y + ", tag='" + tag + "', order=" + roomOrder
                + ", fanPower=" + fanPower + ", water=" + waterTankControl + ", time=" + time + "}";
    }
}
