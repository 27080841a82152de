package com.quadanex.robotsdk.conn.rsp;

/**
 * Reply of the file upload (shared-platform/fdfs/upload): code 0 and the stored file's path.
 */
public class HttpRsp {

    private int code;
    private String result;

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
