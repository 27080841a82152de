package com.quadanex.cleanrobot.nativecaller;

import android.content.Context;

/**
 * The app's JNI facade: the static calls the screens make into the native transport (user and device
 * requests over TCP to the command and map ports that NetworkInit names, AP-mode set-up over a robot's
 * hotspot, and 2D rendering of history maps).
 * <p>
 * The native library behind it cannot be had, so each method hands its call to NativeTransport, a plain
 * stand-in of that library in stubs/. Like the library, the stand-in answers through BridgeService's static
 * upcalls: a request's reply comes back through MessageJniCallback under the command id the app knows it by
 * (DeviceCommandDispatcher's codes; 2013 for UserAddDevice, 3517 for DeviceResetConsumables), and AP-mode
 * set-up answers through ApModeCallback. Id 0 marks a request whose reply id the code nowhere shows; it is
 * sent but gets no reply.
 */
public class NativeCaller {

    // Set-up and session
    public static void SetCallbackContext(Context context) { NativeTransport.setContext(context); }
    public static void NetworkInit(String cmdHost, int cmdPort, String mapHost, int mapPort, boolean tls,
                                   String cert, String key, String caCert) {
        NativeTransport.init(cmdHost, cmdPort);
    }
    public static void NetworkUnInit() { NativeTransport.uninit(); }
    public static boolean NetConnctStatus() { return NativeTransport.isConnected(); }
    public static void SetNetStatus(int networkType, String ssid, String ip) { NativeTransport.setNetStatus(networkType); }
    public static void SetClientInfo(int factoryId, String appVersion) { } // part of the library's handshake, which the stand-in has none of
    public static void SetServerHost(String cmdHost, String mapHost) { NativeTransport.setServerHost(cmdHost); }
    public static void SetUserInfo(int uid, String sessionId) { NativeTransport.setUser(uid); }
    public static void SelectedDeviceId(int did) { NativeTransport.selectDevice(did); NativeTransport.send(3015, did); }
    public static void ClearupDeviceInfo() { NativeTransport.selectDevice(-1); }

    // AP-mode set-up: the Wi-Fi credentials go to the robot whose hotspot the phone has joined
    public static void ApModeConnect(String ssid, String password, int uid, String token, String server) {
        NativeTransport.apMode(ssid, password, uid, server, 0, null);
    }
    public static void ApModeOfGD(String ssid, String password, int uid, String token, String server, int port,
                                  String bindKey, int first) {
        NativeTransport.apMode(ssid, password, uid, server, port, bindKey);
    }
    public static void ApModeExit() { NativeTransport.apModeExit(); }

    // Account
    public static void UserLogin(String user, String password, boolean remember, int type) { NativeTransport.send(1001, user, remember, type); }
    public static void UserLogout() { NativeTransport.send(2004); }
    public static void UserGetAuthcode(String user, int type, int language, int purpose) { NativeTransport.send(2003, user, type, language, purpose); }
    public static void UserChangePassword(String oldPassword, String newPassword) { NativeTransport.send(2005); }
    public static void UserResetPassword(String user, String authCode, String password, int type) { NativeTransport.send(2006, user, type); }
    public static void UserGetPropertyInfo() { NativeTransport.send(2008); }
    public static void UserModifyPropertyInfo(int property, String value) { NativeTransport.send(2009, property, value); }
    public static void UserRegister(String user, String authCode, String password, int type, int language, boolean agree) { NativeTransport.send(2011, user, type, language, agree); }
    public static void UserGetLanguageParams() { NativeTransport.send(2025); }
    public static void UserSetLanguageParams(int language) { NativeTransport.send(2026, language); }

    // Devices of the account, sharing
    public static void UserGetDeviceLists(int page) { NativeTransport.send(2012, page); }
    public static void UserAddDevice(String sn) { NativeTransport.send(2013, sn); }
    public static void UserDeleteDevice(int did) { NativeTransport.send(2014, did); }
    public static void ModifyDeviceNickname(int did, String nickname) { NativeTransport.send(2023, did, nickname); }
    public static void UserSetDefaultOptdevice(int did) { NativeTransport.send(2024, did); }
    public static void UserDeviceSharingAsking(int did, String user) { NativeTransport.send(2028, did, user); }
    public static void UserDeviceSharingAskingConfirmReply(int did, boolean accept, long shareId) { NativeTransport.send(2013, did, accept, shareId); }
    public static void UserDeviceSharingRemoving(int did, int uid) { NativeTransport.send(2030, did, uid); }
    public static void UserDeviceSharingAdminGetUserLis(int did) { NativeTransport.send(2034, did); }

    // Device control
    public static void DeviceGetWlanInfo() { NativeTransport.send(3003); }
    public static void GetdeviceCleanRecords() { NativeTransport.send(3005); }
    public static void DeleteCleanRecordByTaskid(int taskId) { NativeTransport.send(3006, 0, taskId); }
    public static void DeleteCleanRecordByTime(int begin, int end) { NativeTransport.send(3006, 1, begin, end); }
    public static void DeviceBackCharge(int did, boolean start) { NativeTransport.send(3008, did, start); }
    public static void DeviceAreaClean(int did, int start) { NativeTransport.send(3009, did, start); }
    public static void DeviceAutoClean(int did, int start) { NativeTransport.send(3010, did, start); }
    public static void DeviceNavigateMove(int did, int count, int start, float x, float y, float phi) { NativeTransport.send(3011, did, count, start, x, y, phi); }
    public static void DevicePointClean(int did, int start) { NativeTransport.send(3013, did, start); }
    public static void DeviceResetDefaultSetting(int reset) { NativeTransport.send(3014, reset); }
    public static void UserSetdeviceOrderRecord(int orderId, int time, boolean enable, boolean repeat, int weekdays, int mode) { NativeTransport.send(3018, orderId, time, enable, repeat, weekdays, mode); }
    public static void UserDeletedeviceOrderRecord(int did, int orderId) { NativeTransport.send(3020, did, orderId); }
    public static void GetdeviceGlobalInfo(int did) { NativeTransport.send(3022, did); }
    public static void DeviceEnableUpGrade() { NativeTransport.send(3023); }
    public static void DeviceParamsSetting(int param, int value) { NativeTransport.send(3027, param, value); }
    public static void UserSetDeviceTime(int time, int zoneOffset, boolean sync) { NativeTransport.send(3029, time, zoneOffset, sync); }
    public static void UserGetDeviceTime() { NativeTransport.send(3030); }
    public static void DeviceZeroCalibration(int start) { NativeTransport.send(3034, start); }
    public static void DeviceQuietHours(int enable, int begin, int end) { NativeTransport.send(3035, enable, begin, end); }
    public static void DeviceSeekLocaltion(int did) { NativeTransport.send(3040, did); }
    public static void DeviceBorderClean(int did, int start) { NativeTransport.send(3041, did, start); }
    public static void DeviceMopFloorClean(int did, int start) { NativeTransport.send(3042, did, start); }
    public static void DeviceScrewCleanInfo(int did, int start) { NativeTransport.send(3043, did, start); }
    public static void DeviceSetCleanPerferenceInfo(int did, int preference) { NativeTransport.send(3044, did, preference); }
    public static void DeviceExploreClean(int did, int start) { NativeTransport.send(3046, did, start); }
    public static void DeviceResetConsumables(int consumable) { NativeTransport.send(3517, consumable); }
    public static void GetDeviceWorkStatus() { NativeTransport.send(0); }
    public static void GetdeviceCleanRecordImage(int taskId) { NativeTransport.send(0, taskId); }
    public static void DeviceMapIDGetGlobalMapData(int mask) { NativeTransport.send(0, mask); }
    public static void DeviceMapIDClearHisttoryMap() { NativeTransport.send(0); }
    public static void UserChangeNameParams(int mapId, int type, String name) { NativeTransport.send(0, mapId, type, name); }
    public static void DeviceSetMapIDAreaCleanInfo(int mapId, int kind, int[] types, int[] ids, int[] counts, float[] points, int areas) { NativeTransport.send(0, mapId, kind, types, ids, counts, points, areas); }
    public static void DeviceSetMapIDVirwallListInfo(int mapId, int kind, int[] types, int[] ids, int[] counts, float[] points, int walls) { NativeTransport.send(0, mapId, kind, types, ids, counts, points, walls); }

    // 2D rendering of a history grid (-1 wall, 1 cleaned, 0 unknown) into one palette byte per cell
    public static byte[] GetMapDeep2D(byte[] grid, float scale, int width, int height) { return NativeTransport.render2D(grid, width, height); }
    public static byte[] GetMapNormal2D(byte[] grid, float scale, int width, int height) { return NativeTransport.render2D(grid, width, height); }
    public static byte[] GetMap2DForGD(byte[] grid, float scale, int width, int height) { return NativeTransport.render2D(grid, width, height); }
}
