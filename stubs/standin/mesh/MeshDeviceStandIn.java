package standin.mesh;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for a mesh device in BLE range (the hardware the mesh code provisions and configures).
 * It keeps what it is given: the network key and unicast address it was provisioned with, the device
 * key it made then, the app keys and group subscriptions added with that device key, and the
 * commands written to its data channel, each answered with the command byte and status 0 while
 * notifications are on. A message under another device key is dropped.
 */
public class MeshDeviceStandIn {
    private static final Map<String, MeshDeviceStandIn> IN_RANGE = new LinkedHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final String address;
    public boolean connected;
    public boolean notifying;
    public byte[] netKey;
    public int netKeyIndex;
    public byte[] ivIndex;
    public int unicastAddress;
    public byte[] deviceKey;
    public final Map<Integer, byte[]> appKeys = new LinkedHashMap<>();
    public final Set<Integer> subscriptions = new LinkedHashSet<>();
    public final List<byte[]> commands = new ArrayList<>();

    private MeshDeviceStandIn(String address) {
        this.address = address;
    }

    /** Puts a new, unprovisioned device in range at this address. */
    public static synchronized MeshDeviceStandIn powerOn(String address) {
        MeshDeviceStandIn device = new MeshDeviceStandIn(address);
        IN_RANGE.put(address, device);
        return device;
    }

    public static synchronized void powerOffAll() {
        IN_RANGE.clear();
    }

    public static synchronized MeshDeviceStandIn inRange(String address) {
        return IN_RANGE.get(address);
    }

    public static synchronized MeshDeviceStandIn atUnicast(int unicastAddress) {
        for (MeshDeviceStandIn device : IN_RANGE.values()) {
            if (device.deviceKey != null && device.unicastAddress == unicastAddress) return device;
        }
        return null;
    }

    /** Joins the network: forgets earlier keys and subscriptions and returns the new device key. */
    public byte[] provision(byte[] netKey, int netKeyIndex, byte[] ivIndex, int unicastAddress) {
        this.netKey = netKey.clone();
        this.netKeyIndex = netKeyIndex;
        this.ivIndex = ivIndex.clone();
        this.unicastAddress = unicastAddress;
        this.deviceKey = new byte[16];
        RANDOM.nextBytes(this.deviceKey);
        appKeys.clear();
        subscriptions.clear();
        return deviceKey.clone();
    }

    public boolean addAppKey(byte[] deviceKey, int netKeyIndex, int appKeyIndex, byte[] appKey) {
        if (!Arrays.equals(this.deviceKey, deviceKey) || netKeyIndex != this.netKeyIndex) return false;
        appKeys.put(appKeyIndex, appKey.clone());
        return true;
    }

    /** True when one of the keys is an app key this device holds. */
    public boolean holdsAnyAppKey(List<byte[]> keys) {
        for (byte[] key : keys) {
            for (byte[] held : appKeys.values()) {
                if (Arrays.equals(held, key)) return true;
            }
        }
        return false;
    }

    /** Returns the Config Model Subscription Status PDU, or null when the device key is not its own. */
    public byte[] subscriptionAdd(byte[] deviceKey, int groupAddress) {
        if (!Arrays.equals(this.deviceKey, deviceKey)) return null;
        subscriptions.add(groupAddress);
        return new byte[]{(byte) 0x80, 0x1F, 0x00, (byte) groupAddress, (byte) (groupAddress >> 8)};
    }

    public byte[] onData(byte[] data) {
        commands.add(data.clone());
        if (!notifying || data.length == 0) return null;
        return new byte[]{data[0], 0x00};
    }
}
