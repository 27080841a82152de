package com.quadanex.robotsdk.conn.listener;

/**
 * Receives what the robot cloud sends back: replies to requests, tagged with the CMD_* code the
 * request was sent with, and pushes, tagged with their push type.
 */
public interface OnConnListener {

    /**
     * @param cmd  the CMD_* code of the request this reply answers
     * @param code the reply's code, 0 on success
     * @param json the whole reply text
     */
    void onResponse(int cmd, int code, String json);

    /**
     * @param tag     the push type, e.g. a robot control name or "kick_out"
     * @param content the push payload
     */
    void onPushMessage(String tag, String content);
}
