/*
 * Resume-cleaning state read from JSON: a status code plus remaining and completed area and time
 * figures. All six fields are boxed Integers, so a key missing from the payload stays null instead
 * of becoming 0. Only getStatus substitutes a default; every other getter can return null, and
 * unboxing it into an int would throw NullPointerException.
 */
package com.aliyun.iot.aep.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/*
 * 继续清扫信息
 */
public class ContinueCleanStatus{
    @JSONField(name = "Status")
    private  Integer status;

    @JSONField(name = "RemainingArea")
    private Integer remainingArea;

    @JSONField(name = "RemainingChargeTime")
    private Integer remainingChargeTime;

    @JSONField(name = "CleanArea")
    private Integer cleanArea;

    @JSONField(name = "RemainingTime")
    private Integer remainingTime;

    @JSONField(name = "CleanTime")
    private Integer cleanTime;


    /**
     * Leaves every field null, so until values are set only getStatus returns a non-null result.
     */
    public ContinueCleanStatus() {
    }

    /**
     * Arguments run in the order status, remaining area, remaining charge time, clean area,
     * remaining time, clean time; swapping two of them compiles silently because all share one
     * type.
     */
    public ContinueCleanStatus(Integer status, Integer remainingArea, Integer remainingChargeTime, Integer cleanArea, Integer remainingTime, Integer cleanTime) {
        this.status = status;
        this.remainingArea = remainingArea;
        this.remainingChargeTime = remainingChargeTime;
        this.cleanArea = cleanArea;
        this.remainingTime = remainingTime;
        this.cleanTime = cleanTime;
    }
    /**
     * @return 继续清扫的状态，未设置时为0
     */
    public Integer getStatus() {
        return status == null ? 0 : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Unlike getStatus, this returns null when RemainingArea was absent.
     */
    public Integer getRemainingArea() {
        return remainingArea;
    }

    public void setRemainingArea(Integer remainingArea) {
        this.remainingArea = remainingArea;
    }

    public Integer getRemainingChargeTime() {
        return remainingChargeTime;
    }

    public void setRemainingChargeTime(Integer remainingChargeTime) {
        this.remainingChargeTime = remainingChargeTime;
    }

    public Integer getCleanArea() {
        return cleanArea;
    }

    public void setCleanArea(Integer cleanArea) {
        this.cleanArea = cleanArea;
    }

    public Integer getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(Integer remainingTime) {
        this.remainingTime = remainingTime;
    }

    public Integer getCleanTime() {
        return cleanTime;
    }

    public void setCleanTime(Integer cleanTime) {
        this.cleanTime = cleanTime;
    }

}
