/*
 * Holds a float progress value with several int status fields and a control string. It implements
 * Serializable directly instead of extending BaseRsp like its neighbours, so it has none of
 * BaseRsp's members.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

public class GetDownStatusRsp implements Serializable{

    private String control;
    private float progress;
    private int target;
    private int current_lang;
    private int packageStatus;
    private int result;
    private int did;

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Accepts an int and widens it into the float field, so values set here are always whole
     * numbers: after setProgress(42), getProgress returns 42.0.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getCurrent_lang() {
        return current_lang;
    }

    public void setCurrent_lang(int current_lang) {
        this.current_lang = current_lang;
    }

    public int getPackageStatus() {
        return packageStatus;
    }

    public void setPackageStatus(int packageStatus) {
        this.packageStatus = packageStatus;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Prints all seven fields, with control in quotes and progress as a float such as 42.0.
     */
    @Override
    public String toString() {
        return "GetDownStatusRsp{" +
                "control='" + control + '\'' +
                ", progress=" + progress +
                ", target=" + target +
                ", current_lang=" + current_lang +
                ", packageStatus=" + packageStatus +
                ", result=" + result +
                ", did=" + did +
                '}';
    }
}
