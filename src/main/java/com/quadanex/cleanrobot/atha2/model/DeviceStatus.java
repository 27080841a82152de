package com.quadanex.cleanrobot.atha2.model;

/**
 * States the atha2 home screens show: the clean mode in progress, the charge state, the enable
 * state of the play, preference, more and map buttons, and the map entry actions.
 */
public enum DeviceStatus {
    NORMAL,
    AUTO,
    EDGE,
    MOPPING,
    RANDOM,
    SPIRAL,
    GYRO,
    SECONDARY,
    PARTIAL,
    AREA,
    TO_POINT_TO_CLEAN,
    WALL_MODE,
    AREA_MODE,
    ROBOT_CLEAN_MODE_ROOM,
    ROBOT_CLEAN_MODE_SCRUBBING_ROOM,
    ROBOT_CLEAN_MODE_EDGE_ROOM,
    ROBOT_WORK_MODE_GLOBAL_BROKEN,
    ROBOT_WORK_MODE_DEVICE_BACK_CHARGE,
    CHARGE_STATUS_NOT,
    CHARGE_STATUS_GOING,
    CHARGE_STATUS_GONE,
    PLAY_STATUS_NOT,
    PLAY_STATUS_START,
    PLAY_STATUS_PAUSE,
    PLAY_STATUS_STOP,
    PLAY_STATUS_DIS_ENABLE,
    PREFERENCE_STATUS_NOT,
    PREFERENCE_STATUS_ENABLE,
    PREFERENCE_STATUS_DIS_ENABLE,
    MORE_STATUS_NOT,
    MORE_STATUS_ENABLE,
    MORE_STATUS_DIS_ENABLE,
    MAP_STATUS_NOT,
    MAP_STATUS_ENABLE,
    MAP_STATUS_DIS_ENABLE,
    INTO_MAP_MANEGE,
    STOP_CURRENT_MODE
}
