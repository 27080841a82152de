package meshprovisioner;

import android.bluetooth.BluetoothDevice;

import com.alibaba.ailabs.iot.mesh.callback.IActionListener;

import java.util.List;

import mesh.metrics.RetransmissionMetrics;
import meshlib.keys.KeyProvider;
import meshprovisioner.configuration.ProvisionedMeshNode;
import meshprovisioner.utils.MeshParserUtils;
import standin.mesh.MeshDeviceStandIn;

/**
 * Stand-in for the mesh SDK's manager API (not served). It provisions a connected device, adds app
 * keys, reads a node's config info and adds group subscriptions, reaching the stand-in mesh device
 * ({@link MeshDeviceStandIn}) with the keys the installed {@link KeyProvider} gives: config messages
 * go under the node's device key, the config info read under its app keys. Each subscription message
 * and its status reply are reported to {@link RetransmissionMetrics}, the status opcode read as the
 * signed 16-bit value the transport parses.
 */
public class MeshManagerApi {
    public static final int ERROR_NOT_CONNECTED = -1;
    public static final int ERROR_NODE_UNREACHABLE = -2;
    public static final int ERROR_KEY_REJECTED = -3;
    private static final int CONFIG_MODEL_SUBSCRIPTION_ADD = 0x801B;
    private static final int DEFAULT_TTL = 5;
    public static final byte[] PROVISIONER_ADDRESS = {0x00, 0x01};

    private KeyProvider keyProvider;

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    /** Returns the new node, or null after reporting the failure to the listener. */
    public ProvisionedMeshNode provision(String meshUuid, BluetoothDevice device, byte[] netKey, int netKeyIndex,
                                         int unicastAddress, IActionListener<Boolean> listener) {
        MeshDeviceStandIn peer = MeshDeviceStandIn.inRange(device.getAddress());
        if (peer == null || !peer.connected) {
            listener.onFailure(ERROR_NOT_CONNECTED, "device not connected: " + device.getAddress());
            return null;
        }
        byte[] deviceKey = peer.provision(netKey, netKeyIndex, keyProvider.getIvIndex(meshUuid), unicastAddress);
        listener.onSuccess(true);
        return new ProvisionedMeshNode(meshUuid, new byte[]{(byte) (unicastAddress >> 8), (byte) unicastAddress}, deviceKey);
    }

    public void addAppKey(ProvisionedMeshNode node, int netKeyIndex, int appKeyIndex, byte[] appKey,
                          IActionListener<Boolean> listener) {
        MeshDeviceStandIn peer = MeshDeviceStandIn.atUnicast(unicast(node));
        if (peer == null) {
            listener.onFailure(ERROR_NODE_UNREACHABLE, "node unreachable: " + MeshParserUtils.bytesToHex(node.getUnicastAddress(), true));
            return;
        }
        byte[] deviceKey = keyProvider.getDeviceKey(node.getMeshUuid(), node.getUnicastAddress());
        if (!peer.addAppKey(deviceKey, netKeyIndex, appKeyIndex, appKey)) {
            listener.onFailure(ERROR_KEY_REJECTED, "app key add rejected");
            return;
        }
        node.setAddedAppKey(appKeyIndex, MeshParserUtils.bytesToHex(appKey, false));
        listener.onSuccess(true);
    }

    public void getConfigInfo(ProvisionedMeshNode node, IActionListener<Boolean> listener) {
        MeshDeviceStandIn peer = MeshDeviceStandIn.atUnicast(unicast(node));
        if (peer == null) {
            listener.onFailure(ERROR_NODE_UNREACHABLE, "node unreachable: " + MeshParserUtils.bytesToHex(node.getUnicastAddress(), true));
            return;
        }
        List<byte[]> appKeys = keyProvider.getAppKeys(node.getMeshUuid(), node.getUnicastAddress());
        if (!peer.holdsAnyAppKey(appKeys)) {
            listener.onFailure(ERROR_KEY_REJECTED, "no app key the node holds");
            return;
        }
        listener.onSuccess(true);
    }

    /** Adds each two-byte big-endian group address in turn to the node's subscriptions. */
    public void IiII1I1iI(ProvisionedMeshNode node, byte[] groupAddresses) {
        MeshDeviceStandIn peer = MeshDeviceStandIn.atUnicast(unicast(node));
        byte[] deviceKey = keyProvider.getDeviceKey(node.getMeshUuid(), node.getUnicastAddress());
        RetransmissionMetrics.MessageTracker tracker = RetransmissionMetrics.getInstance().getTracker();
        byte[] destination = node.getUnicastAddress();
        for (int i = 0; i + 1 < groupAddresses.length; i += 2) {
            int group = (groupAddresses[i] & 0xFF) << 8 | (groupAddresses[i + 1] & 0xFF);
            byte[] payload = {destination[1], destination[0], (byte) group, (byte) (group >> 8)};
            tracker.onMessageSent(PROVISIONER_ADDRESS, destination, CONFIG_MODEL_SUBSCRIPTION_ADD, payload);
            byte[] status = peer == null ? null : peer.subscriptionAdd(deviceKey, group);
            if (status == null) continue;
            int opCode = (short) ((status[0] & 0xFF) << 8 | (status[1] & 0xFF));
            tracker.onMessageReceived(PROVISIONER_ADDRESS, destination, opCode, status, DEFAULT_TTL, 1);
        }
    }

    private static int unicast(ProvisionedMeshNode node) {
        byte[] address = node.getUnicastAddress();
        return (address[0] & 0xFF) << 8 | (address[1] & 0xFF);
    }
}
