/*
 * Gathers the string identifiers and integer codes the connection package shares: slash-separated
 * service paths, bare command names, push tags, a key name, and numeric values for cleaning modes,
 * control types, control values and manual moves. Apart from contains, every member is a static
 * final field, so the class keeps no state and needs no setup or call order. The only logic is
 * contains, which tests a string by prefix against a private list of auth, heartbeat and upgrade
 * identifiers and reports whether any of them starts it.
 */
package com.quadanex.robotsdk.conn;

public class ServiceProtocol {
    public static final String SERVICE_PROTOCOL = "ServiceProtocol";

    /**
     * Ends in an empty bindKey query parameter, so the key must be appended straight after this
     * string to form a complete request path.
     */
    public static final String BIND_CONFIRM = "sweeper-robot-center/app/bind_confirm?bindKey=";
    public static final String LOGIN = "sweeper-app-user/auth/login";

    /**
     * Starts with the full LOGIN value, so any prefix test against LOGIN, such as the one in
     * contains, accepts this path too.
     */
    public static final String LOGIN_TOKEN = "sweeper-app-user/auth/login_token";
    /**
     * Neither listed in ABOUT_LOGIN nor begun by any entry there, so contains returns false for
     * this path.
     */
    public static final String GET_TOKEN = "sweeper-app-user/auth/get_token";//更新token
    public static final String USER_OBTAIN_AUTHCODE = "sweeper-app-user/auth/obtain_authcode";//获取验证码
    public static final String LOGIN_AUTHCODE = "sweeper-app-user/auth/login_authcode";  //验证码登录
    public static final String LOGOUT = "sweeper-app-user/auth/logout";                //退出登陆
    public static final String USER_CHANGE_PASSWORD = "sweeper-app-user/auth/change_password";// 修改密码
    public static final String USER_RESET_PASSWORD = "sweeper-app-user/auth/reset_password";// 重置密码
    /**
     * The extra super segment keeps this path from starting with USER_RESET_PASSWORD, so contains
     * does not match it.
     */
    public static final String USER_SUPER_RESET_PASSWORD = "sweeper-app-user/auth/super/reset_password";// 超级重置密码
    public static final String REGISTER = "sweeper-app-user/auth/register";// 注册

    public static final String ON_LINE_PUSH = "sweeper-robot-center/on_line";    //上线下发的消息
    public static final String OFF_LINE_PUSH = "sweeper-robot-center/off_line";   //下线下发的消息
    public static final String TRANSMIT = "sweeper-transmit/transmit/to_bind";  //进入配对模式
    /**
     * Differs from TRANSMIT only by lacking the inner transmit segment; the two strings are
     * distinct and not interchangeable.
     */
    public static final String TRANSMIT_PUSH = "sweeper-transmit/to_bind"; //扫描到可配对的设备

    public static final String APP_LOG = "sweeper-report/app/log"; //APP上传日志
    public static final String UPLOAD_CONFIG_NETWORK_LOG = "/sweeper-log-controller/app/log"; // 配网错误上报
    /**
     * A bare tag rather than a path; ABOUT_LOGIN holds it only as heart-kick_out, so contains
     * returns false for the plain value kick_out.
     */
    public static final String KICK_OUT = "kick_out"; //被踢下线

    public static final String USER_GET_BIND_ROBOT = "sweeper-robot-center/app/get_user_bind";//获取绑定的主机
    public static final String USER_GET_SHARE_DEVICE = "sweeper-robot-center/app/get_shared_robot";//获取分享的主机
    public static final String USER_SET_REPLY_SHARE_DEVICE = "sweeper-robot-center/app/shared_robot_reply";//回复主机分享
    public static final String USER_SHARE_DEVICE = "sweeper-robot-center/app/share_robot";//分享主机

    public static final String IS_ROBOT_ONLINE = "sweeper-robot-center/app/is_robot_online";//判断主机是否在线
    public static final String GET_ROBOT_INFO = "sweeper-robot-center/app/get_robot_info";//获取主机信息
    public static final String USER_MODIFY_ROBOT_NICKNAME = "sweeper-robot-center/app/modify_nickname";//修改主机昵称

    /**
     * Distinct from METHOD_SET_VOICE below: setVoiceType and set_voice are different strings, so
     * neither can stand in for the other.
     */
    public static final String SET_DEVICE_VOICE_TYPE = "setVoiceType";     //设置主机语言
    public static final String GET_DEVICE_VOICE_TYPE = "getVoiceType";//获取主机语言


    public static final String GET_USER_IMAGE = "sweeper-app-user/app/user/get_avatar_url";
    public static final String EDIT_USER_IMAGE = "sweeper-app-user/app/user/update_avatar_url";
    public static final String MODIFY_EMAIL_ACCOUNT = "sweeper-app-user/app/user/modify_email";
    /**
     * This value is the leading part of the three user paths above it, so a prefix test against it
     * would also match those.
     */
    public static final String DELETE_ACCOUNT = "sweeper-app-user/app/user";//注销账号
    public static final String TAG_GET_UNBIND = "sweeper-robot-center/unbind";//被对端解绑了
    public static final String USER_GET_SWEEPING_INFO = "sweeper-report/app/sweeping_info";
    public static final String USER_GET_SWEEPING_MAP = "sweeper-report/app/sweeping_map";
    public static final String USER_DELETE_SWEEPING_INFO = "sweeper-report/app/deleteSweepHist";

    public static final String USER_ROBOT_BIND = "sweeper-robot-center/app/bind";//绑定主机
    /**
     * Begins with the USER_ROBOT_BIND value plus an _override suffix, as BIND_CONFIRM does with
     * _confirm, so a prefix check on USER_ROBOT_BIND matches both.
     */
    public static final String Bind_Devices_Override = "sweeper-robot-center/app/bind_override";//覆盖绑定主机
    public static final String USER_UNBIND_ROBOT = "sweeper-robot-center/app/unbind";//解绑主机

    public static final String SET_DEVICE_DEFAULT = "sweeper-robot-center/app/set_default";//主机绑定默认

    /**
     * Command names mix snake_case and camelCase, as in get_map_list_info next to useHistoryMap;
     * Java string equality is case-sensitive, so each value's exact spelling and case matter
     * wherever it is compared.
     */
    public final static String METHOD_GET_MAP_LIST = "get_map_list_info";//获取地图信息
    public final static String METHOD_USE_HISTORY_MAP = "useHistoryMap";//设置地图信息
    /**
     * Begins with the METHOD_USE_HISTORY_MAP value, so only an exact comparison, not a prefix one,
     * tells the two apart.
     */
    public final static String METHOD_USE_HISTORY_MAP_RES = "useHistoryMapRes";//设置地图信息应答
    public final static String METHOD_SELECT_MAP_PLAN = "selectMapPlan";//选择地图中的任务
    public final static String METHOD_SET_PLAN = "setPlan";
    public final static String METHOD_SET_MAP_PLAN_6090 = "setPlanData6090";
    public static final String METHOD_SET_MODE = "set_mode";//设置清扫模式


    public final static String METHOD_DEVICE_SET_QUIET_TIME = "set_quiet_time";//设置主机防打扰时间段
    public final static String METHOD_DEVICE_GET_QUIET_TIME = "get_quiet_time";//获取主机防打扰时间段


    public final static String MAP_GET_ALL_MAP = "sweeper-map/app/map/get_map";
    public final static String MAP_CLEAR_MAP = "sweeper-map/map/robot/clear_map";
    public final static String SERVICE_FILE_UPLOAD = "shared-platform/fdfs/upload"; //上传文件
    /**
     * Also the leading part of SERVICE_UPGRADE2 and the four try_upgrade variants below; since
     * this value sits in ABOUT_LOGIN, contains returns true for every one of them, e.g.
     * service-publish/open/upgrade/try_upgrade2MQTT starts with it.
     */
    public final static String SERVICE_UPGRADE = "service-publish/open/upgrade/try_upgrade";//尝试从服务器获取升级包

    public final static String SERVICE_UPGRADE2 = "service-publish/open/upgrade/try_upgrade2";//尝试从服务器获取升级包
    public final static String SERVICE_UPGRADE_HTTP_SERVER_URL = "service-publish/open/upgrade/try_upgradeHTTP";
    public final static String SERVICE_UPGRADE_MQTT_HTTP_SERVER_URL = "service-publish/open/upgrade/try_upgrade2HTTP";
    public final static String SERVICE_UPGRADE_MQTT_SERVER_URL = "service-publish/open/upgrade/try_upgrade2MQTT";
    public final static String SERVICE_UPGRADE_WS_SERVER_URL = "service-publish/open/upgrade/try_upgradeWS";

    public static final String GET_TRIGGER_UPGRADE = "sweeper-robot-center/app/trigger_upgrade";
    /**
     * Lives under service-publish/app rather than service-publish/open, so SERVICE_UPGRADE does
     * not cover it and ABOUT_LOGIN lists it separately.
     */
    public static final String GET_ROBOT_UPGRADE = "service-publish/app/get_robot_upgrade";

    public final static String LOCK_DEVICE_SERVER = "sweeper-transmit/transmit/lock";//设置主机锁定信息

    /**
     * Has no slash and no service segment; in contains it matches any string beginning with
     * heart-beat.
     */
    public final static String HEART_BEAT = "heart-beat";//心跳

    //服务器命令
    public final static String METHOD_DEVICE_STATUS = "status";              //客户端对主机状态进行订阅
    public final static String METHOD_DEVICE_GET_STATUS = "get_status";      //获取主机状态
    public final static String METHOD_DEVICE_CTRL = "device_ctrl";        //控制主机状态

    public final static String METHOD_LOCK_DEVICE = "lock_device";//锁定主机
    public final static String METHOD_UNLOCK_DEVICE = "unlock_device";//解锁主机
    public final static String METHOD_SYNC_TIME = "sync_time";//同步时间
    public final static String METHOD_SYNC_TIMEZONE = "sync_timezone";//同步时区
    public final static String METHOD_CTRL_UPGRADE = "ctrlUpgrade";//下载升级包
    public final static String METHOD_DEBUG_OTA = "debugOta";//debug主机信息获取

    public final static String METHOD_SET_VOICE = "set_voice";//语音导航设置
    public final static String METHOD_GET_VOICE = "get_voice";//语音导航获取
    public final static String METHOD_GET_DOWNLOAD_STATUS = "get_downloadstatus";//固件包下载进度
    public final static String METHOD_SET_DOWNLOAD_VOICE = "download_voice";
    public final static String METHOD_GET_AI_STATE = "getAIState";//AI回传数据
    public final static String METHOD_SET_AI_STATE = "setAIState";//AI设置数据


    public final static String METHOD_SET_AI_FIND_OBJECT = "Find_object";//AI设置查找物品
    public final static String METHOD_SET_AI_SET_TAKE_PHOTO = "setTakePhoto";//AI设置照片回传
    public final static String METHOD_SET_AI_CONFIRM_OBJECT = "setConfirmObject";//AI设置确认物品

    public final static String METHOD_SET_SAVE_MAP = "setSaveMap";//保存地图数据

    public final static String METHOD_NOTICE_MAP_SAVE = "noticeSaveMap";//通知主机保存数据

    public final static String METHOD_UPGRADE_PACKET_INFO = "upgrade_packet_info";//Firmware download
    public final static String METHOD_UPGRADE = "upgrade";

    public final static String METHOD_GET_ALL_PREFERENCE = "get_Allpreference";//新的所有属性获取，只获取一遍
    public final static String METHOD_SET_PREFERENCE = "set_preference";//新的设置属性接口，从机成功以后推送


    public final static String METHOD_GET_PREFERENCE = "get_preference";//获取所有属性，订阅时返回


    public final static String METHOD_GET_CHARGING_POSITION = "getChargingPos";//获取充电桩位置数据
    public final static String METHOD_GET_ROBOT_POSITION = "getCurrenPos";//获取机器位置数据


    public final static String METHOD_SET_ROOM_CLEAN = "setRoomClean";//指定房间清扫

    public final static String METHOD_SET_CUSTOM_ROOM_CLEAN_START = "start_custom_clean";//启动房间自定义清扫
    public final static String METHOD_SET_CUSTOM_ROOM_CLEAN = "set_custom_clean";//设置房间自定义清扫
    /**
     * Uses the plan_order form shared with METHOD_GET_ORDER_THREE and METHOD_SET_ORDER_THREE,
     * while METHOD_DELETE_ORDER below uses the shorter delete_order.
     */
    public final static String METHOD_DELETE_ORDER_THREE = "delete_plan_order"; //删除预约
    public final static String METHOD_GET_ORDER_THREE = "get_plan_order"; //获取预约
    public final static String METHOD_GET_CUSTOMIZE_CLEAN = "get_custom_clean"; //获取房间自定义清扫
    public final static String METHOD_SET_DEL_CUSTOM_ROOM_CLEAN = "delete_custom_clean";//删除房间自定义清扫
    public final static String METHOD_DELETE_ORDER = "delete_order"; //删除预约
    public final static String METHOD_GET_ORDER = "get_order"; //获取预约
    public final static String METHOD_SET_ORDER = "set_order"; //设置预约
    public final static String METHOD_SET_ORDER_THREE = "set_plan_order"; //设置预约
    public final static String METHOD_SET_PREF = "set_pref"; //设置吸力，水量
    public final static String METHOD_GET_MAP = "get_map"; //获取地图数据
    public final static String METHOD_GET_TIME = "get_time";//获取时间设置信息
    public final static String METHOD_SET_TIME = "set_time";//设置时间设置信息

    public final static String METHOD_GET_CONSUMABLES = "get_consumables";//获取耗材信息
    public final static String METHOD_SET_CONSUMABLES = "set_consumables";//设置耗材已用时长
    public final static String METHOD_GET_BUFFER_MAP = "get_buffer_map";//获取历史图数据


    public final static String METHOD_GET_AREA_DATA = "get_area";//获取分区数据
    public final static String METHOD_SET_AREA = "set_area";//分区清扫

    public final static String METHOD_CHECK_UPDATE = "checkUpdate";  //检查更新结果
    public final static String METHOD_GET_UPGRADE_CONFIG = "get_upgrade_config";  //获取升级配置(灰度升级)
    public final static String METHOD_SET_UPGRADE_CONFIG = "set_upgrade_config";  //设置升级配置(灰度升级)

    public final static String METHOD_SET_VIRWALL = "set_virwall"; //虚拟墙与禁扫区
    /**
     * mergeRoom and mergeRooms differ only by a trailing s, as do splitRoom and splitRooms; each
     * pair needs an exact comparison to be told apart.
     */
    public final static String METHOD_MERGE_ROOM = "mergeRoom"; //合并两个房间
    public final static String METHOD_MERGE_ROOMS = "mergeRooms"; //合并房间
    public final static String METHOD_SPLIT_ROOM = "splitRoom"; //分割房间
    public final static String METHOD_SPLIT_ROOMS = "splitRooms"; //分割房间
    public final static String METHOD_GET_DEVICE_INFO = "get_device_info"; //获取主机信息标识主机换图
    public static final String METHOD_SET_NAVIGATION = "set_navigation"; //设置导航方式
    public static final String METHOD_SET_MULT_NAVIGATION = "set_mult_navigation"; //设置多层楼导航方式
    public static final String METHOD_GET_MAP_ALL = "getMapAll"; //更新主机全地图

    public static final String METHOD_SET_STATION_ACTION = "set_station_action";//回充时的动作
    public static final String METHOD_SET_DUST_ACTION = "set_dust_action";//尘袋满了关闭清洁
    public static final String METHOD_SET_CUSTOMIZE_TYPE = "set_custom_type";//自定义房间设置清扫类型
    public static final String METHOD_CONTROL_DIRECTION = "set_direct";//设置四个方向参数
    public static final String METHOD_DEVICE_SET_MAP_NAME = "setMapName";//设置主机地图名
    public static final String METHOD_EDIT_FURNITURE = "edit_furniture";//编辑家具


    /**
     * The twelve MODE_TYPE values cover 0 through 11 with no repeats, but their declaration order
     * is not numeric: GYRO is 9 among the low values and TWICE, 10, comes after POINT, 11.
     */
    public static final int MODE_TYPE_AUTO = 0;

    public static final int MODE_TYPE_EDGE = 1;

    public static final int MODE_TYPE_SCRUBBING = 2;

    public static final int MODE_TYPE_GYRO = 9;

    public static final int MODE_TYPE_CHARGE = 3;

    public static final int MODE_TYPE_SPOT = 4;

    public static final int MODE_TYPE_SPIRAL = 5;

    public static final int MODE_TYPE_AREA = 6;


    public static final int MODE_TYPE_EXPLORE = 7;
    public static final int MODE_TYPE_RANDOM = 8;
    public static final int MODE_TYPE_POINT = 11;
    /**
     * Not the same number as CTRL_TYPE_TWICE, which is 3, even though the names end alike.
     */
    public static final int MODE_TYPE_TWICE = 10;

    /**
     * Control values run 0 to 4 and overlap the mode, control type and manual numbers, so an int
     * alone does not tell which group it belongs to.
     */
    public static final int CTRL_VALUE_STOP = 0;
    public static final int CTRL_VALUE_START = 1;

    public static final int CTRL_VALUE_PAUSE = 2;

    public static final int CTRL_VALUE_FAKE_PAUSE = 3;
    public static final int CTRL_VALUE_TO_IDLE_MODE = 4;


    /**
     * Control types start at 1 and run to 11 without gaps; 0 is not used in this group.
     */
    public static final int CTRL_TYPE_POWER = 1;
    public static final int CTRL_TYPE_WATER = 2;
    public static final int CTRL_TYPE_TWICE = 3;
    public static final int CTRL_TYPE_BROKEN = 4;
    public static final int CTRL_TYPE_CARPET_TURBO = 5;
    public static final int CTRL_TYPE_MEMORY = 6;

    public static final int CTRL_TYPE_SWEEP_MOP = 7;
    public static final int CTRL_TYPE_CLEAN_ACTION = 8;

    public static final int CTRL_TYPE_CARPET_AVOID = 9;

    public static final int CTRL_TYPE_PILE = 10;

    public static final int CTRL_TYPE_LOW_POWER = 11;

    /**
     * Manual moves use 1 to 5, then jump to 10 for exit; 6 to 9 are not defined here.
     */
    public static final int MANUAL_FRONT = 1;

    public static final int MANUAL_LEFT = 2;

    public static final int MANUAL_RIGHT = 3;

    public static final int MANUAL_DOWN = 4;

    public static final int MANUAL_STOP = 5;

    public static final int MANUAL_EXIT = 10;

    /**
     * The value is a key name, ws_server_url, not an address.
     */
    public static final String WS_SERVER_URL = "ws_server_url";

    /**
     * Private and read only by contains. Entries are matched as prefixes, so LOGIN already covers
     * LOGIN_TOKEN and LOGIN_AUTHCODE, and SERVICE_UPGRADE covers every longer try_upgrade path;
     * order only decides which entry ends the scan first, never the result.
     */
    private final static String[] ABOUT_LOGIN = new String[]{
            SERVICE_UPGRADE,
            HEART_BEAT,
            "heart-" + KICK_OUT,

            LOGIN,
            LOGIN_TOKEN,
            USER_OBTAIN_AUTHCODE,
            LOGIN_AUTHCODE,
            LOGOUT,
            USER_CHANGE_PASSWORD,
            USER_RESET_PASSWORD,
            REGISTER,
            GET_ROBOT_UPGRADE,
    };

    /**
     * Returns true when the given string starts with any ABOUT_LOGIN entry, scanning in array
     * order and stopping at the first hit. Matching is by prefix, so extra segments or query text
     * after an entry still count: sweeper-app-user/auth/login_authcode?x=1 gives true, while
     * sweeper-app-user/auth/get_token gives false. An empty string gives false because no entry is
     * empty, and a null argument throws NullPointerException at startsWith.
     */
    public static boolean contains(String result) {
        boolean contained = false;
        for (String loginProtocol : ABOUT_LOGIN) {
            // startsWith is case-sensitive, so a value differing only in letter case does not
            // match.
            if (result.startsWith(loginProtocol)) {
                contained = true;
                break;
            }
        }
        return contained;
    }
}
