/*
 * Pairs an area name string with a checked flag for a selectable list item.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

public class NameAreaBean implements  Comparable, Serializable{
    private String nameArea;
    private boolean isChecked;

    public String getNameArea() {
        return nameArea;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setNameArea(String nameArea) {
        this.nameArea = nameArea;
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
