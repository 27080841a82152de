package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

/**
 * Base of the robot replies and pushes read with Gson: each carries the id of the robot it comes
 * from as "did".
 */
public class BaseRsp implements Serializable {

    private int did;

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }
}
