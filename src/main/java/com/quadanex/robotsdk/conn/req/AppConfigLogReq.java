package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/**
 * Body of an app log report (sweeper-report/app/log). The app builds none yet, so it holds no
 * fields; it is written as JSON like the other requests.
 */
public class AppConfigLogReq {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
