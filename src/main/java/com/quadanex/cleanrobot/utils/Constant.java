/*
 * Shared string keys and integer codes for SDK event names, data fields, stored settings and map
 * screens. The key constants are compared as exact strings, so a value here must match whatever
 * writes or reads it. The integer groups encode the server region and how a device connects. All
 * members are static; one of them is not final and can be changed at runtime.
 */
package com.quadanex.cleanrobot.utils;

public class Constant {
    public static final String EVENT = "event";
    public static final String INFO = "info";
    /**
     * Event names share the ScRobotSDK_ prefix; EVENT_RENAME carries the value UPDATE, not RENAME.
     */
    public static final String EVENT_LOGIN = "ScRobotSDK_LOGIN";
    public static final String EVENT_EXIT = "ScRobotSDK_EXIT";
    public static final String EVENT_DEVICE_LIST = "ScRobotSDK_DEVICE_LIST";
    public static final String EVENT_BINDING = "ScRobotSDK_BINDING";
    public static final String EVENT_RENAME = "ScRobotSDK_UPDATE";
    public static final String EVENT_EXIT_LOGIN = "ScRobotSDK_EXIT_LOGIN";
    public static final String DEVICE_LIST = "deviceList";
    public static final String DEVICE_ID = "deviceID";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String CTRL_VERSION = "ctrlversion";
    public static final String ALIAS = "alias";
    public static final String DEFAULT = "default";
    public static final String CONNECT_DEVICE_TYPE = "connect_device_type";
    public static final String CONNECT_MODE = "connect_mode";
    public static final String FAQ_URL = "faqURL";
    public static final String USER = "user";
    public static final String PASSWORD = "password";
    public static final String VERSION = "version";
    public static final String ROBOT_COMMUNICATION_LOG = "robot_communication_log";
    public static final String ROBOT_DEVICE_LIST = "robot_device_list";
    public static final String ROBOT_DEVICE_NAME = "robot_device_name";
    public static final String CONFIG_ERROR_TYPE = "config_error_type";
    public static final String CONFIG_ERROR_FORGET_SSID = "config_error_forget_ssid";
    public static final String UPDATE_DATA_SERVER = "updateDataServer";
    /**
     * Server region codes run 0 to 3, in the order CN, EU, US, AU.
     */
    public static final int SERVER_CN = 0;
    public static final int SERVER_EU = 1;
    public static final int SERVER_US = 2;
    public static final int SERVER_AU = 3;
    public static final String BIND_KEY = "bind_key";
    public static final String USER_ID = "user_id";
    /**
     * The stored value is exactly "IsConfing", spelled as written, and lookups must use it as is.
     */
    public static final String IS_CONFIG = "IsConfing";
    public static final String DEVICE_SN = "sn";
    public static final String ROBOT_MAC = "mac";
    public static final String MAP_HISTORY_DETAIL = "map_history_detail";
    public static final String BEAU_MAP = "beau_map";
    /**
     * Connection modes: 0 for automatic, 1 for manual.
     */
    public static final int CONNECT_AUTO = 0;
    public static final int CONNECT_MANUALLY = 1;
    /**
     * Not final, so any code can change this shared value at runtime.
     */
    public static int GET_PREFRANCES_VALUE=1;
    /**
     * A name length limit of 32.
     */
    public static final int NAME_MAX_SIZE = 32;
    public static final String POWER_VALUE = "power_value";

}
