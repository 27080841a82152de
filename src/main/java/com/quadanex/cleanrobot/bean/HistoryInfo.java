package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

/**
 * One clean record of a robot: the task and the map it cleaned.
 */
public class HistoryInfo implements Serializable {

    private long taskId;
    private int mapId;

    public long getTaskId() {
        return taskId;
    }

    public int getMapId() {
        return mapId;
    }
}
