/*
 * Holds process-wide mutable static state for the current session and connected device: login
 * values, device identifiers, connection and protocol flags, and the shared lists of memory maps,
 * plan map info and history maps. Callers read and write the fields directly, with no
 * synchronization. init() and initDevice() reset different subsets of this state.
 */
package com.quadanex.cleanrobot.utils;

import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;

import java.util.ArrayList;
import java.util.List;

public class AppCache {

    public static ProductType produceType;
    public static boolean mIsCheck = true;
    public static String sessionId = "";
    public static String systemVersion = "";
    public static String ctrlVersion = "";
    public static int uid = -1;
    public static int devId;
    public static String alia = "";
    public static int times;
    public static String devsn = "";
    public static String ip = "";
    public static String mac = "";
    public static int did = -1;
    public static String version = "";
    public static int deviceType;
    public static ArrayList<MemoryMap> mMemoryMapList = new ArrayList<>();
    public static boolean isConnected;   //是否为连接状态
    public static boolean isAddNewDev = false;   //是否添加新设备
    public static int mCurrentMapId;   //当前地图id
    public static boolean isProtoBuf = false;   //是否使用protobuf协议发送控制指令
    public static int deviceStatus = 0;    //设备运行状态
    public static DeviceInfo deviceInfo;
    public static int method_device_ctrl = 0;
    public static List<CleanPlanInfo.MapInfo> mGlobalManInfo = new ArrayList<>();
    public static List<HistoryMapInfo> infoList = new ArrayList<>();

    /**
     * Resets login and session values to their unset forms: -1 for uid and did, and empty strings.
     * Lists, flags, devId, mac and version keep their values.
     */
    public static void init() {
        uid = -1;
        sessionId = "";
        did = -1;
        alia = "";
        devsn = "";
        times = 0;
        ip = "";
        deviceInfo = null;
    }

    /**
     * Clears only the control method and device info, leaving session values untouched.
     */
    public static void initDevice(){
        method_device_ctrl = 0;
        deviceInfo = null;

    }
}
