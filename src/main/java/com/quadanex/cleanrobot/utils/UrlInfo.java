/*
 * Holds app-wide values as static fields with no methods: server hosts and ports, service URLs,
 * fixed identifiers and many string keys. Other code reads them directly. Most key values equal
 * their own field names, but a few differ, such as app_language, app_is_force and
 * MAP_DATA_PLAN_EDIT.
 */
package com.quadanex.cleanrobot.utils;

public class UrlInfo {

    /**
     * Mutable static; any code can overwrite it, and it lasts only as long as the process.
     */
    public static String user_account = "";

    /**
     * 是否为中文版
     */
    public static boolean isChineseVersion = false;

    /**
     * 是否支持5G
     */
    public static final boolean fiveGSupport = false;

    /**
     * Has no initializer, so it holds 0 until assigned.
     */
    public static int deviceType;

    /**
     * A static final String holding a literal is inlined into the classes that use it at compile
     * time. Changing one means rebuilding those classes as well.
     */
    public static final String CMD_HOST = "fas.robot-cloud.example";

    public static final int CMD_PORT = 4020;

    public static final String HOST_LOCAL = "172.18.39.238";
    public static final int MAP_PORT = 4030;
    public static final int LOCAL_PORT = 8111;

    public static final int PORT_SSL = 5020;

    public static final int PORT_SSL_MAP = 5030;

    /**
     * The HTTP_URL fields are not final, so unlike the constants around them they can be replaced
     * at runtime.
     */
    public static String HTTP_URL_LOG_REPORT = "https://log.robot-cloud.example:4401/logreport/applog";

    public static String HTTP_URL_APP_UPDATE = "https://www.pgyer.com/YOUR_APP_ID";

    /**
     * Ends with '?', so query parameters are appended straight after it.
     */
    public static String HTTP_URL_DEVICE_UPDATE = "http://ota.robot-cloud.example:5000/device_update?";

    public static final String RELEASE_UPGRADE_URL = "https://ota.robot-service.example:8001";
    public static final String TEST_UPGRADE_URL = "https://test-web.robot-service.example:8001";
    /**
     * Base URLs with a scheme and port but no path; the first entry is RELEASE_UPGRADE_URL itself.
     * The array reference is final, but its elements can still be reassigned.
     */
    public static final String[] HOSTS_JAVA = {RELEASE_UPGRADE_URL, "https://eu-ota.robot-service.example:8001","https://us-ota.robot-service.example:8001"};

    /**
     * factoryID and SUPPORT_VERSION are mutable, not constants.
     */
    public static String factoryID = "1059";
    public static String SUPPORT_VERSION = "3.0";
    /**
     * The values of type_edge and type_twice differ in letter case, so string comparisons against
     * them must match exactly.
     */
    public static final String type_edge = "Type_edge";
    public static final String type_twice = "type_twice";
    public static final String PACKAGE_TYPE = "android";

    public static final String PROJECT_TYPE = "android-NOVA_robot";
    public static final String ROBOT_TYPE = "sweeper";
    /**
     * A path beginning with a slash, not a full URL.
     */
    public static final String SERVICE_UPGRADE = "/service-publish/open/upgrade/try_upgrade";

    /** app登陆 **/
    public static final String mLocalIp = "mLocalIp";
    /**
     * Key strings start here. Lookups use the value, not the field name, so editing a value cuts
     * it off from anything keyed by the old value.
     */
    public static final String sLocalIp = "sLocalIp";
    public static final String sessionid = "sessionid";
    public static final String uid = "uid";
    public static final String user = "user";
    public static final String user_info = "user_info";
    public static final String dftDev = "dftDev";
    public static final String cleanRobot = "cleanRobot";
    public static final String remoteUrl = "remoteUrl";
    public static final String serverUrl = "serverUrl";
    public static final String serverUrlJava = "serverUrlJava";
    public static final String javaServerUrl = "javaServerUrl";
    public static final String password = "password";
    public static final String nickname = "nickname";
    public static final String mobile = "mobile";
    public static final String email = "email";
    public static final String ssid = "ssid";
    public static final String protocol = "protocol";
    public static final String versionCode = "versionCode";

    /**
     * Cleaning option keys.
     */
    public static final String repeatClean = "repeatClean";
    public static final String breakPointCleanEnable = "breakPointCleanEnable";
    public static final String lowPowerEnable = "lowPowerEnable";
    public static final String quietEnable = "quietEnable";
    public static final String quietStart = "quietStart";
    public static final String quietEnd = "quietEnd";

    public static final String userImage = "userImage";
    public static final String deviceList = "deviceList";

    /**
     * The value is "language", not the field name.
     */
    public static final String app_language = "language";

    public static final String appConfigue = "appConfigue";
    public static final String QR_code = "QR_code";
    public static final String globalMap = "globalMap";
    public static final String chargePositionMap = "chargePositionMap";
    /**
     * The value is "globalMapEdit", unlike the field name.
     */
    public static final String MAP_DATA_PLAN_EDIT = "globalMapEdit";
    public static final String CacheDevId = "cacheDevId";
    public static final String deviceTimeZone = "deviceTimeZone";

    public static final String historyMap = "historyMap";
    public static final String cleanAction = "cleanAction";
    /**
     * The value is "is_force".
     */
    public static final String app_is_force="is_force";

    // 设备版本信息，sp保存
    public static final String newVersion = "newVersion";
    /**
     * Part of the group marked above newVersion as saved in sp.
     */
    public static final String systemAllVersion = "systemAllVersion";
    public static final String systemVersion = "systemVersion";
    public static final String wifiVersion = "wifiVersion";
    public static final String forceupgrade = "forceupgrade";
    public static final String otaPackageVersion = "otaPackageVersion";
    public static final String targetVersion = "targetVersion";
    public static final String isFirstDevice = "isFirstDevice";
    public static final String isFirstClean = "isFirstClean";
    public static final String autoUpgrade = "autoUpgrade";

    /***历史地图是否开启**/
    public static final String historyMapEnable = "historyMapEnable";
    /**创建计划相关*/
    public static final String firstPlan = "firstPlan";
    /**
     * Plan keys, alongside firstPlan.
     */
    public static final String planCount = "planCount";
    public static final String planFile = "planFile";
    public static final String planTimeFile = "planTimeFile";
    public static final String weeks = "weeks";

    /**
     * Two separate keys, differing only by the A2 suffix.
     */
    public static final String memoryMap = "memoryMap";
    public static final String memoryMapA2 = "memoryMapA2";


    /**
     * Device setting keys.
     */
    public static final String ecoMode = "ecoMode";
    public static final String volume = "volume";
    public static final String voiceMode = "voiceMode";

    /**
     * Key string only; it holds no size itself.
     */
    public static final String packageSize = "packageSize";

    /**应用场景相关*/
    public static final String historyTwiceEnable = "historyTwiceEnable";
    /**
     * Scene option keys, following historyTwiceEnable.
     */
    public static final String carpetTurboEnable = "carpetTurboEnable";
    public static final String brokenEnable = "brokenEnable";
    public static final String twiceEnable = "twiceEnable";

    /**
     * Key for a single switch setting.
     */
    public static final String tankShakeSwitch = "tankShakeSwitch";
    /**多语言版本相关参数*/
    public static final String Sweep = "Sweep";
    /**
     * Keys for the multi-language group.
     */
    public static final String Suction = "Suction";
    public static final String Gear = "Gear";
    public static final String currentDeviceLang = "currentDeviceLang";

    /** SF **/

    public static final String wifiPrefixSF = "wifiPrefixSF";
    /**
     * Key for the project type in the SF group.
     */
    public static final String projectTypeSF = "projectTypeSF";   //项目类型
    /**
     * Key for the factory id in the SF group, separate from the factoryID field above.
     */
    public static final String factoryIdSF = "factoryIdSF";   //工厂id

    /** 白名单 **/
    public static final String DEVICE_WHITE = "SCLDS2";

}
