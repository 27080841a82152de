package meshlib.keys;

import java.util.List;

/**
 * Stand-in for the mesh library's key source (not served): the IV index, device key and app keys
 * the network layer secures a message to a node with.
 */
public interface KeyProvider {
    byte[] getIvIndex(String ivIndex);

    byte[] getDeviceKey(String meshUuid, byte[] unicastAddress);

    List<byte[]> getAppKeys(String meshUuid, byte[] unicastAddress);
}
