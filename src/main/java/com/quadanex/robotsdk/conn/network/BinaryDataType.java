package com.quadanex.robotsdk.conn.network;

/**
 * What a binary frame carries (its pack type) and where it stands in its message (its pack
 * number): MapParseCommon fills one of each per frame.
 */
public enum BinaryDataType {
    OTHER,
    /** pack type 0: the robot's pose */
    PACK_TYPE_ROBOT_LOCATION_DATA,
    /** pack type 1: map data */
    PACK_TYPE_MAP_DATA,
    /** pack type 2: the plan being edited */
    PACK_TYPE_MAP_DATA_PLAN_EDIT,
    /** pack type 3: all plans */
    PACK_TYPE_MAP_DATA_PLAN_ALL,
    /** pack number 0: the last packet of a message */
    PACK_DATA_TRANSMISSION_COMPLETED,
    /** pack number above 0: more packets follow */
    PACK_DATA_TRANSMISSION_ING
}
