/*
 * Gathers process-wide values in one place: two port numbers, key strings, and static settings
 * such as server URLs, debug and language flags, IMEI and package counters. The final members are
 * compile-time constants; the non-final ones are shared global state that any code can reassign
 * without synchronization.
 */
package com.quadanex.robotsdk.utils;

public class Constants {
    public static final int MAP_PORT = 4030;
    public static final int CMD_PORT = 4020;

    public static final String user_info = "user_info";

    public static final String user_account = "acount";
    public static final String user_password = "user_password";
    public static final String user_rember_password = "rember_password";

    public static final String user = "user";

    public static final String mobile = "mobile";

    public static final String mobilePsw = "mobilePsw";

    public static final String ssid = "ssid";

    public static final String userId = "userId";

    public static final String password = "password";

    /**
     * Unlike the neighbouring keys this one is not final, so it can be reassigned at run time and
     * every reader sees the change.
     */
    public static String deviceList = "deviceList_";

    public static final String newVersion = "newVersion";

    public static final String cleanRobot = "cleanRobot";

    public static final String dftDev = "dftDev";

    public static final String serverUrl = "serverUrl";

    public static final String systemVersion = "systemVersion";

    public static final String sLocalIp = "sLocalIp";

    public static final String CacheDevId = "cacheDevId";

    public static final String planTimeFile = "planTimeFile";

    public static final String memoryMap = "memoryMap";

    public static final String globalMap = "globalMap";

    public static final String nickname = "nickname";

    /**
     * 获取上传消息缓存
     */
    public static final String UP_LOAD_MESSAGE = "up_load_message";
    /**
     * 获取运行日志消息缓存
     */
    public static final String RUN_LOG_MESSAGE = "run_log_message";
    /**
     * 获取运行日志信息
     */
    public static final String RUN_LOG_INFO = "run_log_info";
    public static final String MAP_LOG_INFO = "map_log_info";
    /**
     * 获取手动取信息缓存
     */
    public static final String MANUAL_UPLOAD_MESSAGE = "manual_upload_message";

    public static final String forceupgrade = "forceupgrade";

    public static final String app_language = "language";

    public static final String appConfigue = "appConfigue";
    public static final String MAP_DATA_PLAN_EDIT = "globalMapEdit";
    public static final String token = "token";
    public static final String sessionid = "sessionid";

    public static final String historyMapEnable = "historyMapEnable";


    /**
     * Plain static longs with no synchronization, so updates from several threads can interleave;
     * LAST_UPLOAD_PACKAGE_ID starts at -1 and PACKAGE_ID at 0.
     */
    public static long LAST_UPLOAD_PACKAGE_ID = -1;
    public static long PACKAGE_ID = 0;
    /**
     * Runtime switches, not constants: both start false and any caller can flip them.
     */
    public static boolean isChineseVersion = false;
    public static boolean IS_DEBUG = false;
    public static String IMEI = "";
    public static String HTTP_URL_LOG_REPORT = "https://web.vendor.example:8002";

    /**
     * The server address fields below are plain mutable statics; an assignment anywhere changes
     * the value for every later reader in the process.
     */
    public static String HTTP_SERVER_URL = "";

    public static String MQTT_SERVER_URL = "";
    public static String MQTT_SERVER_URL_ENCRYPT = "";
    public static String MQTT_WS_ENCRYPT = "";
    public static String MQTT_WS = "";

    public static String WS_SERVER_URL = "";

    public static String MQTT_HTTP_SERVER_URL = "";
    public static String MQTT_HTTP_SERVER_URL_ENCRYPT = "";
    /**
     * The array reference is final but its elements are not, so entries can still be replaced at
     * run time.
     */
    public static final String[] HOSTS = {"cloud.vendor.example", "eu.cloud.vendor.example", "us.cloud.vendor.example", "au.cloud.vendor.example", "172.18.39.238"};

}
