/*
 * A plain data holder that fastjson fills by property name from the list the "/feedback/get" call
 * returns in IlifeAli.getRecordById; nothing here checks or converts the values.
 */
package com.aliyun.iot.aep.sdk.bean;

/**
 * One message of a feedback topic: type 1 sent by the user, 2 received from support.
 */
public class RecordDetailBean {
    private int id;
    /**
     * The topic the message belongs to: the same id that getRecordById and addFeedbackReply take
     * as topicId.
     */
    private int topicid;
    private String uid;
    /**
     * addFeedbackReply always sends type 1, so the user's own replies come back with that type.
     */
    private int type;
    private String content;
    private long gmtCreate;
    private long gmtModified;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }
}
