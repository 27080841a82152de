/*
 * Bridges the app and the native networking layer through NativeCaller. One instance, made by
 * getInstance, holds a partial wake lock for its whole life, and in initData it points the native
 * layer at the server host stored in preferences. Native results return through two static entry
 * points, which forward to whichever MessageCallback or ApConfigCallback was last registered. The
 * listener slots are static, so every caller shares them and a newer registration replaces the
 * older one. onDestroy releases the lock, detaches the message listener and shuts the native
 * network down.
 */
package com.quadanex.cleanrobot;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.VersionUtil;

import java.util.ArrayList;

public class BridgeService {

    private static final String TAG = "BridgeService";
    /**
     * volatile, so the double-checked getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile BridgeService INSTANCE;
    private static Object INSTANCE_LOCK = new Object();
    /**
     * Static listener slots; while a slot is null, events of that kind are dropped.
     */
    private static MessageCallback sMessagePtr;
    private static ApConfigCallback sApConfigPtr;

    private PowerManager.WakeLock mWakeLock;
    private Context mContext;
    private NetworkUtil mNetworkUtil;

    public static ArrayList<Device> sDevices = new ArrayList<>();

    public BridgeService(Context context) {
        LogUtils.i(TAG, "init structure");

        mContext = context;
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, BridgeService.class.getName());
        // Acquired with no timeout, so it stays held until onDestroy releases it.
        mWakeLock.acquire();

        initData();
    }

    /**
     * Static entry point for network messages; the message is silently discarded if no listener is
     * registered.
     */
    public static void MessageJniCallback(int result, int msg_id,
                                          String msg_str, byte[] content, int length) {
        if (sMessagePtr != null) {
            sMessagePtr.NetMessage(result, msg_id, msg_str, content, length);
        }
    }

    public static void ApModeCallback(int msgId, String message) {
        if (sApConfigPtr != null) {
            sApConfigPtr.onApConfig(msgId, message);
        }
    }

    public static BridgeService getInstance(Context context) {
        if (INSTANCE == null) {
            // The lock is taken only while INSTANCE is still null; a context passed on any later
            // call is ignored.
            synchronized (INSTANCE_LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new BridgeService(context);
                }
            }
        }
        return INSTANCE;
    }

    public static void setMessageCallbackInterface(MessageCallback callback) {
        sMessagePtr = callback;
    }

    public static void setApConfigCallbackInterface(ApConfigCallback callback) {
        sApConfigPtr = callback;
    }

    public interface MessageCallback {
        void NetMessage(int result, int msg_id, String msg_str, byte[] content, int length);
    }

    public interface ApConfigCallback {
        void onApConfig(int msgId, String message);
    }

    public void initData() {
        String[] urls = UrlInfo.HOSTS_JAVA;
        String serverUrl = urls[0];
        // A host saved by Robot.initServer under the same keys takes precedence; an empty or
        // missing value falls back to the first built-in host.
        String serverUrlData = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        if (TextUtils.isEmpty(serverUrlData)) {
            serverUrlData = urls[0];
        }
        serverUrl = serverUrlData;
        LogUtils.i(TAG, "serverUrl : " + serverUrl);
        mNetworkUtil = new NetworkUtil(mContext);
        NativeCaller.SetCallbackContext(mContext);
        // The same host serves both connections, on ports 4020 and 4030, together with the three
        // certificate file names.
        NativeCaller.NetworkInit(serverUrl, 4020, serverUrl, 4030, false,
                "app_cert.pem", "app_key.pem", "ca_cert.pem");

        NativeCaller.SetNetStatus(mNetworkUtil.getNetworkType(), mNetworkUtil.getSSID(),
                NetworkUtil.intToIp(mNetworkUtil.getIPAddress()));
        // parseInt throws NumberFormatException if the factory ID is not a plain integer.
        NativeCaller.SetClientInfo(Integer.parseInt(UrlInfo.factoryID),
                VersionUtil.getVersion(mContext));
    }

    public void onDestroy() {
        if (mWakeLock != null) {
            mWakeLock.release();
            // Nulling the field makes a second onDestroy call skip the release.
            mWakeLock = null;
        }

        setMessageCallbackInterface(null);

        NativeCaller.NetworkUnInit();
        LogUtils.i(TAG, "onDestroy");
    }
}
