package com.quadanex.cleanrobot.bean;

import com.google.gson.JsonObject;

/**
 * A reply of the robot's native channel: its result code (0 on success) and its info object.
 */
public class Response {

    private int result;
    private JsonObject info;

    public int getResult() {
        return result;
    }

    public JsonObject getInfo() {
        return info;
    }
}
