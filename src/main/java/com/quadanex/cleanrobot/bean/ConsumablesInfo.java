/*
 * A plain serializable holder whose fields all start at zero or null and change only through their
 * setters, so a screen fills it one field at a time before showing it. No value here is derived
 * from another: the remaining time and the percentage hold whatever the caller computed and set.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

/**
 * One consumable part of a robot (brush, filter, mop): its name and picture, its life and how much of it is used.
 */
public class ConsumablesInfo implements Serializable {

    private int type;
    private String name;
    /**
     * Held as an int id for the picture, which stays 0 until set.
     */
    private int resId;
    private int totalTime;
    private int usageTime;
    private int remainingTime;
    /**
     * Stored as given with no range check, so the caller must keep it on the scale the views
     * expect.
     */
    private int percentage;
    private String description;
    private String note;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(int usageTime) {
        this.usageTime = usageTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
