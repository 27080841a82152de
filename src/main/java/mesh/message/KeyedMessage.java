/*
 * Message object of type 0 that carries an application key and a network key as plain public byte
 * arrays on top of the shared secure-message state. The pending-key accessors read and write the
 * inherited pendingKeys map directly, and the network-key overrides only delegate to the base
 * class.
 */
package mesh.message;

import java.util.HashMap;
import java.util.Map;

public class KeyedMessage extends SecureMessageBase {
    public byte[] appKey;
    public byte[] netKey;

    public KeyedMessage() {
        // Type 0 sets this apart from TransportControlState, whose constructor sets 1.
        this.messageType = 0;
    }

    public void setAppKey(byte[] appKey) {
        this.appKey = appKey;
    }

    public void setNetKey(byte[] netKey) {
        this.netKey = netKey;
    }

    @Override
    public void setPendingKeys(HashMap<Integer, byte[]> pendingKeys) {
        this.pendingKeys = pendingKeys;
    }

    @Override
    public void setNetworkKeys(HashMap<Integer, byte[]> networkKeys) {
        super.setNetworkKeys(networkKeys);
    }

    @Override
    public HashMap<Integer, byte[]> getNetworkKeys() {
        return super.getNetworkKeys();
    }

    @Override
    public Map<Integer, byte[]> getPendingKeys() {
        return this.pendingKeys;
    }


    public byte[] getAppKey() {
        return appKey;
    }

    public byte[] getNetKey() {
        return netKey;
    }
}
