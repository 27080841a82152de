/*
 * A plain holder of fields with a getter and a setter for each and no logic. Setters store exactly
 * what they are given, with no checks, and null strings are allowed. Every field keeps its Java
 * default (0 or null) until it is set.
 */
package com.aliyun.iot.aep.sdk.bean;

/**
 * One feedback topic the user sent: its text, the robot it is about, the phone and app it came from
 * and whether support replied (replyStatus 1 = an unread reply).
 */
public class FeedbackRecordBean {
    private int id;
    private String content;
    private String productKey;
    private String mobileSystem;
    private String mobileModel;
    private String appVersion;
    /**
     * Kept as a long, unlike the other numeric fields, so values beyond the int range fit. Nothing
     * here converts it or checks its unit.
     */
    private long gmtCreate;
    /**
     * Only the value 1 is given a meaning. Any other int is stored and returned unchanged.
     */
    private int replyStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getMobileSystem() {
        return mobileSystem;
    }

    public void setMobileSystem(String mobileSystem) {
        this.mobileSystem = mobileSystem;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    /**
     * No range check: any int is stored, so callers must keep to the codes that readers of this
     * bean expect.
     */
    public void setReplyStatus(int replyStatus) {
        this.replyStatus = replyStatus;
    }
}
