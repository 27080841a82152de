/*
 * Describes one room category entry for display: a name, an int resource id and a selection flag
 * that setSlect toggles.
 */
package com.quadanex.cleanrobot.bean;

public class RoomClassBean {
    private int resId;
    private String name;
    private boolean isSlect;

    /**
     * Takes name before resId, the reverse of the field order.
     */
    public RoomClassBean(String name, int resId, boolean isSlect) {
        this.resId = resId;
        this.name = name;
        this.isSlect = isSlect;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public boolean isSlect() {
        return isSlect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setSlect(boolean slect) {
        isSlect = slect;
    }
}
