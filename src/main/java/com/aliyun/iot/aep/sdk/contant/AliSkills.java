package com.aliyun.iot.aep.sdk.contant;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The robot's commands, as the property writes that give them: {"iotId": ..., "items": {identifier:
 * value}}, the params {@link IlifeAli#setProperties(HashMap, com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse)}
 * sends. A mode is a "WorkMode" value:
 * <pre>
 *  0 sleep         2 wait        3 random clean  4 edge clean   5 spot clean    6 planned clean
 *  7 virtual-wall edit           8 going to dock 9 charging on the dock          10 remote control
 * 11 charging by cable          12 paused       13 spot clean within a planned clean
 * 15 exploring    16 charged on the dock        17 charged by cable             18 explore and clean
 * 19 area clean   20 room clean  21 continue an interrupted clean 22 go to a point 23 back to the start
 * </pre>
 * The remote control drives with "CleanDirection" (0 stop, 1 forward, 2 back, 3 left, 4 right).
 */
public class AliSkills {

    public static final int MODE_SLEEP = 0;
    public static final int MODE_WAIT = 2;
    public static final int MODE_RANDOM = 3;
    public static final int MODE_ALONG = 4;
    public static final int MODE_POINT = 5;
    public static final int MODE_PLANNING = 6;
    public static final int MODE_VIRTUAL_EDIT = 7;
    public static final int MODE_RECHARGE = 8;
    public static final int MODE_CHARGING = 9;
    public static final int MODE_REMOTE = 10;
    public static final int MODE_CHARGING_CABLE = 11;
    public static final int MODE_PAUSE = 12;
    public static final int MODE_POINT_IN_PLANNING = 13;
    public static final int MODE_EXPLORE = 15;
    public static final int MODE_CHARGED = 16;
    public static final int MODE_CHARGED_CABLE = 17;
    public static final int MODE_EXPLORE_AND_PLANNING = 18;
    public static final int MODE_AREA = 19;
    public static final int MODE_ROOM = 20;
    public static final int MODE_CONTINUE = 21;
    public static final int MODE_P2P = 22;
    public static final int MODE_RETURN_TO_START = 23;

    private static final AliSkills INSTANCE = new AliSkills();

    public static AliSkills get() {
        return INSTANCE;
    }

    private static HashMap<String, Object> params(String iotId, String identifier, Object value) {
        Map<String, Object> items = new LinkedHashMap<>();
        items.put(identifier, value);
        HashMap<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("items", items);
        return params;
    }

    private static HashMap<String, Object> mode(String iotId, int mode) {
        return params(iotId, "WorkMode", mode);
    }

    public HashMap<String, Object> enterWaitMode(String iotId) {
        return mode(iotId, MODE_WAIT);
    }

    public HashMap<String, Object> enterRandomMode(String iotId) {
        return mode(iotId, MODE_RANDOM);
    }

    public HashMap<String, Object> enterAlongMode(String iotId) {
        return mode(iotId, MODE_ALONG);
    }

    public HashMap<String, Object> enterPointMode(String iotId) {
        return mode(iotId, MODE_POINT);
    }

    public HashMap<String, Object> enterPlanningMode(String iotId) {
        return mode(iotId, MODE_PLANNING);
    }

    public HashMap<String, Object> enterVirtualEditMode(String iotId) {
        return mode(iotId, MODE_VIRTUAL_EDIT);
    }

    public HashMap<String, Object> enterRechargeMode(String iotId) {
        return mode(iotId, MODE_RECHARGE);
    }

    public HashMap<String, Object> enterPauseMode(String iotId) {
        return mode(iotId, MODE_PAUSE);
    }

    public HashMap<String, Object> enterExploreMode(String iotId) {
        return mode(iotId, MODE_EXPLORE);
    }

    public HashMap<String, Object> enterExploreAndPlanningMode(String iotId) {
        return mode(iotId, MODE_EXPLORE_AND_PLANNING);
    }

    public HashMap<String, Object> enterContinueMode(String iotId) {
        return mode(iotId, MODE_CONTINUE);
    }

    public HashMap<String, Object> enterP2PMode(String iotId) {
        return mode(iotId, MODE_P2P);
    }

    public HashMap<String, Object> enterReturnToStartingMode(String iotId) {
        return mode(iotId, MODE_RETURN_TO_START);
    }

    /** Normal suction. */
    public HashMap<String, Object> cleaningNormal(String iotId) {
        return params(iotId, "MaxMode", 0);
    }

    /** Maximum suction. */
    public HashMap<String, Object> cleaningMax(String iotId) {
        return params(iotId, "MaxMode", 3);
    }

    /** Suction as a level (robots that take a number, 1 to 100). */
    public HashMap<String, Object> suctionMax(String iotId, int suction) {
        return params(iotId, "FanPower", suction);
    }

    /** Stores the room names of a saved map (property MapRoomInfo1..3). */
    public HashMap<String, Object> roomDataInfo(String iotId, String key, String value) {
        return params(iotId, key, value);
    }

    public HashMap<String, Object> turnPause(String iotId) {
        return params(iotId, "CleanDirection", 0);
    }

    public HashMap<String, Object> turnForward(String iotId) {
        return params(iotId, "CleanDirection", 1);
    }

    public HashMap<String, Object> turnBack(String iotId) {
        return params(iotId, "CleanDirection", 2);
    }

    public HashMap<String, Object> turnLeft(String iotId) {
        return params(iotId, "CleanDirection", 3);
    }

    public HashMap<String, Object> turnRight(String iotId) {
        return params(iotId, "CleanDirection", 4);
    }
}
