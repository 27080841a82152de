/*
 * Holds a string tag and an integer code; the one-argument constructor leaves code at 0.
 */
package com.quadanex.cleanrobot.bean;

public class EventDevsInfo {
    /**
     * These fields are package-private, so other classes in this package can read and write them
     * without the accessors.
     */
    String tag;
    int code;

    public EventDevsInfo(String tag) {
        this.tag = tag;
    }

    public int getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public EventDevsInfo(String tag, int code) {
        this.tag = tag;
        this.code = code;
    }

}
