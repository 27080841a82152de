package com.quadanex.robotsdk.conn.rsp;

/**
 * The fields every robot-cloud text frame shares: a reply carries its service, the traceId of the
 * request it answers, its code and msg; a push carries its pushTag and pushContent. The result
 * differs per service (an object, a list, a boolean), so it is read by the bean of each reply.
 */
public class CommonRsp {

    private String service;
    private String traceId;
    private int code;
    private String msg;
    private String pushTag;
    private String pushContent;

    public String getService() {
        return service;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPushTag() {
        return pushTag;
    }

    public String getPushContent() {
        return pushContent;
    }
}
