package com.quadanex.cleanrobot.nativecaller;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.device.StandInRobot;

/**
 * Stand-in for the native transport library behind NativeCaller (its .so cannot be had). It keeps what the
 * app hands it (server, network state, user session, selected robot) and answers on its own thread the way
 * the library does, through BridgeService's static upcalls:
 * <ul>
 * <li>a request, once NetworkInit has run and the phone has a network, gets MessageJniCallback(id, 0, json)
 * with {"result":0,"info":{"deviceID":selected robot,"params":[what was sent]}};</li>
 * <li>AP-mode set-up hands the Wi-Fi credentials to the stand-in robot whose hotspot the phone is on
 * (StandInRobot); its configuration reply {devsn, mac, devType} comes back through ApModeCallback;</li>
 * <li>2D rendering maps a history grid cell by cell: wall (-1) to 0xCF, cleaned (1) to 0x64, the rest 0.</li>
 * </ul>
 */
public class NativeTransport {
    private static final String TAG = "NativeTransport";
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "native-transport");
        t.setDaemon(true);
        return t;
    });
    private static Context context;
    private static String cmdHost;
    private static int cmdPort, networkType = -1, uid, device = -1;
    private static boolean initialised, apMode;

    static void setContext(Context c) { context = c.getApplicationContext(); }
    static void init(String cmd, int port) {
        cmdHost = cmd;
        cmdPort = port;
        initialised = true;
    }
    static void uninit() { initialised = false; }
    static boolean isConnected() { return initialised && networkType != 0; }
    static void setNetStatus(int type) { networkType = type; }
    static void setServerHost(String cmd) { cmdHost = cmd; }
    static void setUser(int id) { uid = id; }
    static void selectDevice(int did) { device = did; }

    static void send(int id, Object... params) {
        Log.i(TAG, "send " + id + " to " + cmdHost + ":" + cmdPort + " as user " + uid);
        // 3003 (DeviceGetWlanInfo) asks for the robot's own Wi-Fi (ssid, ipaddr, port), which this echo has not
        if (id == 0 || id == 3003 || !isConnected()) {
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("deviceID", device);
        info.add("params", new Gson().toJsonTree(params));
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.add("info", info);
        worker.execute(() -> BridgeService.MessageJniCallback(id, 0, reply.toString(), null, 0));
    }

    static void apMode(String wifiSsid, String password, int user, String server, int port, String bindKey) {
        apMode = true;
        StandInRobot robot = StandInRobot.atHotspot(currentSsid());
        if (robot == null) {
            Log.i(TAG, "no robot answers on " + currentSsid());
            return;
        }
        worker.execute(() -> {
            String reply = robot.configReply();
            if (apMode) {
                BridgeService.ApModeCallback(0, reply);
            }
            robot.receiveWifi(wifiSsid, password, user, bindKey);
        });
    }

    static void apModeExit() { apMode = false; }

    static byte[] render2D(byte[] grid, int width, int height) {
        byte[] palette = new byte[grid.length];
        for (int i = 0; i < grid.length; i++) {
            palette[i] = grid[i] == -1 ? (byte) 0xCF : grid[i] == 1 ? (byte) 0x64 : 0;
        }
        return palette;
    }

    private static String currentSsid() {
        if (context == null) return "";
        String s = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
        return s == null ? "" : s.replace("\"", "");
    }
}
