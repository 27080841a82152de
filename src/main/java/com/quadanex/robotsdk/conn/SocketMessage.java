/*
 * Holds one message as a mutable object: its raw text plus the parsed code, message, trace id,
 * service, result, push tag and push content. Values come in through the all-fields constructor or
 * the setters, and toString renders the object back to JSON with Gson.
 */
package com.quadanex.robotsdk.conn;

import com.google.gson.Gson;

public class SocketMessage {
    /**
     * originalText : {"traceId":68888989,"code":0,"msg":"ok","result":{...}}
     * code : 0
     * msg : ok
     * traceId : 68888989
     * service : null
     * result : {...}
     * pushTag : null
     * pushContent : null
     */

    private String originalText;
    private int code;
    private String msg;
    private long traceId;
    private String service;
    /**
     * Kept as a String, so a nested JSON result stays as text and needs a separate parse by
     * whoever reads it.
     */
    private String result;
    private String pushTag;
    private String pushContent;

    /**
     * Private, so outside code must use the all-fields constructor; Gson can still instantiate the
     * class through a no-arg constructor even when it is private.
     */
    private SocketMessage() {

    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOriginalText() {
        return originalText;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushTag() {
        return pushTag;
    }

    public String getResult() {
        return result;
    }

    public String getService() {
        return service;
    }

    public long getTraceId() {
        return traceId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setPushTag(String pushTag) {
        this.pushTag = pushTag;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call; by default Gson leaves out null fields, and originalText
        // is written as one escaped JSON string inside the output.
        return new Gson().toJson(this);
    }

    public SocketMessage(String originalText, int code, String msg, long traceId, String service, String result, String pushTag, String pushContent) {
        this.originalText = originalText;
        this.code = code;
        this.msg = msg;
        this.traceId = traceId;
        this.service = service;
        this.result = result;
        this.pushTag = pushTag;
        this.pushContent = pushContent;
    }
}
