package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/**
 * One request frame on the robot-cloud socket: the traceId that the reply carries back, the HTTP
 * style method, the service path and the content, itself a JSON string.
 */
public class RequestParam {

    private String traceId;
    private String method;
    private String service;
    private String content;

    public RequestParam() {
    }

    /**
     * A frame with only a traceId and a service, such as the heart-beat.
     */
    public RequestParam(String traceId, String service) {
        this.traceId = traceId;
        this.service = service;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
