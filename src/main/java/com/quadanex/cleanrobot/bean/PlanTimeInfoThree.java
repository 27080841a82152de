/*
 * Holds one selectable plan time option: a time value, a checked flag and two mop-related
 * integers, each read and written through plain accessors with no checks. compareTo returns 0 for
 * any argument, so every instance compares equal to every other.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

public class PlanTimeInfoThree implements Comparable, Serializable {
    private int time;
    private boolean isChecked;
    private int mop;
    private int mopText;

    public int getMop() {
        return mop;
    }

    public int getMopText() {
        return mopText;
    }

    public int getTime() {
        return time;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setMop(int mop) {
        this.mop = mop;
    }

    public void setMopText(int mopText) {
        this.mopText = mopText;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "PlanTimeInfoThree{" +
                "time=" + time +
                ", isChecked=" + isChecked +
                ", mop=" + mop +
                ", mopText=" + mopText +
                '}';
    }


    /**
     * Sorting with this order keeps the list as it was, because Collections.sort is stable.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
