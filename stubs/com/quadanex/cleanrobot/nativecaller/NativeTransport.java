package com.quadanex.cleanrobot.nativecaller;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.device.StandInRobot;

/**
 * Stand-in for the native transport library behind NativeCaller (its .so cannot be had). It keeps what the
 * app hands it (server, network state, user, selected robot) and answers on its own thread the way
 * the library does, through BridgeService's static upcalls:
 * <ul>
 * <li>a request, once NetworkInit has run and the phone has a network, goes to the command port of the
 * server NetworkInit (or SetServerHost) named: the robot-cloud stand-in registers its port in SERVERS under
 * its address. The port does the request's work on its robots and answers through MessageJniCallback
 * under the command id the app knows the request by; a request with no answer there gets none;</li>
 * <li>with no user handed yet (SetUserInfo), a request waits and the library reports message 1 with result
 * 11001 ({"request_cmd": id}), on which the app hands its user; the waiting requests then go out;</li>
 * <li>AP-mode set-up hands the Wi-Fi credentials to the stand-in robot whose hotspot the phone is on
 * (StandInRobot); its configuration reply {devsn, mac, devType} comes back through ApModeCallback;</li>
 * <li>2D rendering maps a history grid cell by cell: wall (-1) to 0xCF, cleaned (1) to 0x64, the rest 0.</li>
 * </ul>
 */
public class NativeTransport {
    /** A server's command port: does request id of user uid (robot did selected, -1 none) and answers. */
    public interface Server {
        void request(int uid, int did, int id, Object[] params, Answer answer);
    }

    /** How the port's answers reach the app: JSON under a message id, or binary data (a map). */
    public interface Answer {
        void json(int msgId, JsonObject reply);
        void binary(int msgId, byte[] data);
    }

    /** The command ports within reach, by the server address the app names (set by the cloud stand-in). */
    public static final Map<String, Server> SERVERS = new ConcurrentHashMap<>();
    private static final List<Runnable> waiting = new CopyOnWriteArrayList<>();
    private static final Answer upcalls = new Answer() {
        public void json(int msgId, JsonObject reply) { BridgeService.MessageJniCallback(msgId, 0, reply.toString(), null, 0); }
        public void binary(int msgId, byte[] data) { BridgeService.MessageJniCallback(msgId, 1, null, data, data.length); }
    };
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
    static void setUser(int id) {
        uid = id;
        if (id == 0) return;
        for (Runnable request : waiting) {
            waiting.remove(request);
            request.run();
        }
    }
    static void selectDevice(int did) { device = did; }

    static void send(int id, Object... params) {
        Log.i(TAG, "send " + id + " to " + cmdHost + ":" + cmdPort + " as user " + uid);
        Server server = cmdHost == null ? null : SERVERS.get(cmdHost);
        if (id == 0 || !isConnected() || server == null) {
            return;
        }
        if (uid == 0) {
            waiting.add(() -> send(id, params));
            JsonObject info = new JsonObject();
            info.addProperty("request_cmd", id);
            JsonObject reply = new JsonObject();
            reply.addProperty("result", 11001);
            reply.add("info", info);
            worker.execute(() -> upcalls.json(1, reply));
            return;
        }
        int user = uid, did = device;
        worker.execute(() -> server.request(user, did, id, params, upcalls));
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
