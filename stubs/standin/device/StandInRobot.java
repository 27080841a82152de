package standin.device;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stands in for a robot vacuum within reach of the phone, for the set-up jobs: its own Wi-Fi hotspot (AP-mode
 * set-up through NativeTransport), its BLE name (BLE set-up through the FastBle replacement), the home Wi-Fi
 * networks it can reach, and its link to the robot cloud. Handed Wi-Fi credentials, it joins the network only
 * when the password is that network's, shuts its hotspot and comes online on the cloud (with the bind key it
 * was given); with a wrong password it stays on its hotspot and never comes online.
 * <p>
 * Its GATT service holds three characteristics: the set-up JSON ({ssid, pwd, uid, key, ...}) is written to
 * GATT_CONFIG; GATT_STATUS reads empty until the robot has joined a network, then its serial number, which
 * it also sends to GATT_NOTIFY's subscriber.
 */
public class StandInRobot {

    /** How a robot that joined a network comes online on the robot cloud (set by the cloud stand-in). */
    public interface Cloud {
        void online(StandInRobot robot, int uid, String bindKey);
    }

    public static final List<StandInRobot> NEARBY = new CopyOnWriteArrayList<>();
    public static volatile Cloud cloud;
    public static final UUID GATT_SERVICE = UUID.fromString("0000a00a-0000-1000-8000-00805f9b34fb");
    public static final UUID GATT_STATUS = UUID.fromString("0000b001-0000-1000-8000-00805f9b34fb");
    public static final UUID GATT_CONFIG = UUID.fromString("0000b002-0000-1000-8000-00805f9b34fb");
    public static final UUID GATT_NOTIFY = UUID.fromString("0000b003-0000-1000-8000-00805f9b34fb");

    public final String sn, mac, hotspotSsid, bleName;
    public final int devType;
    /** The control firmware version the robot reports when it comes online. */
    public String ctrlVersion = "5.0.0";
    private final Map<String, String> networks = new HashMap<>();
    private volatile boolean hotspotOn = true;
    private volatile String joinedSsid;
    /** The subscriber of GATT_NOTIFY, if any. */
    public volatile Consumer<byte[]> notifier;

    public StandInRobot(String sn, String mac, int devType, String hotspotSsid, String bleName) {
        this.sn = sn;
        this.mac = mac;
        this.devType = devType;
        this.hotspotSsid = hotspotSsid;
        this.bleName = bleName;
    }

    /** A Wi-Fi network in the robot's reach. */
    public StandInRobot network(String ssid, String password) {
        networks.put(ssid, password);
        return this;
    }

    public static StandInRobot atHotspot(String ssid) {
        for (StandInRobot robot : NEARBY) {
            if (robot.hotspotOn && robot.hotspotSsid != null && robot.hotspotSsid.equals(ssid)) return robot;
        }
        return null;
    }

    /** The robot's answer to a configuration hand-over: who it is. */
    public String configReply() {
        JsonObject reply = new JsonObject();
        reply.addProperty("devsn", sn);
        reply.addProperty("mac", mac);
        reply.addProperty("devType", devType);
        return reply.toString();
    }

    public synchronized boolean receiveWifi(String ssid, String password, int uid, String bindKey) {
        if (ssid == null || !networks.containsKey(ssid) || !networks.get(ssid).equals(password)) {
            return false;
        }
        joinedSsid = ssid;
        hotspotOn = false;
        Cloud c = cloud;
        if (c != null) c.online(this, uid, bindKey);
        Consumer<byte[]> n = notifier;
        if (n != null) n.accept(sn.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    public byte[] gattRead(UUID characteristic) {
        if (!GATT_STATUS.equals(characteristic)) return null;
        return joinedSsid == null ? new byte[0] : sn.getBytes(StandardCharsets.UTF_8);
    }

    public boolean gattWritable(UUID characteristic) {
        return GATT_CONFIG.equals(characteristic);
    }

    public void gattWrite(UUID characteristic, byte[] data) {
        try {
            JsonObject config = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
            receiveWifi(config.get("ssid").getAsString(), config.get("pwd").getAsString(),
                    config.get("uid").getAsInt(), config.get("key").getAsString());
        } catch (RuntimeException e) {
            // not set-up JSON: the robot ignores it
        }
    }

    public String joinedSsid() {
        return joinedSsid;
    }
}
