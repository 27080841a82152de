/*
 * Pairs an integer count with a checked flag for a selectable list item.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

public class DustTimesBean implements  Comparable, Serializable{
    private int times;
    private boolean isChecked;

    public int getTimes() {
        return times;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
