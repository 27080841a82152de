/*
 * Pairs a status string with a checked flag for a selectable vibration option. compareTo returns 0
 * for any argument, so all instances compare as equal and a sort keeps their order.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

public class VibrationInfo implements Comparable, Serializable {
    private boolean isChecked;
    private String status;

    public String getStatus() {
        return status;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "VibrationInfo{" +
                "isChecked=" + isChecked +
                ", status=" + status +
                '}';
    }


    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
