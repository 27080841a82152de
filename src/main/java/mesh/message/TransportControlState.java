/*
 * Message object of type 1 that adds a raw transport control PDU and its parsed
 * TransportControlMessage to the shared secure-message state. Pending keys are stored in and
 * returned from the inherited field, and the response-key overrides only delegate to the base
 * class.
 */
package mesh.message;

import java.util.HashMap;
import java.util.Map;

import meshprovisioner.control.TransportControlMessage;

public class TransportControlState extends SecureMessageBase {
    /**
     * The raw bytes and the parsed message are separate fields, so setting one never updates the
     * other.
     */
    public byte[] controlPdu;
    public TransportControlMessage controlMessage;

    public TransportControlState() {
        this.messageType = 1;
    }

    public void setControlPdu(byte[] controlPdu) {
        this.controlPdu = controlPdu;
    }

    @Override
    public void setPendingKeys(HashMap<Integer, byte[]> pendingKeys) {
        this.pendingKeys = pendingKeys;
    }

    public void setControlMessage(TransportControlMessage controlMessage) {
        this.controlMessage = controlMessage;
    }

    @Override
    public HashMap<Integer, byte[]> getResponseKeys() {
        return super.getResponseKeys();
    }

    @Override
    public Map<Integer, byte[]> getPendingKeys() {
        return pendingKeys;
    }

    @Override
    public void setResponseKeys(HashMap<Integer, byte[]> responseKeys) {
        super.setResponseKeys(responseKeys);
    }

    public TransportControlMessage getControlMessage() {
        return controlMessage;
    }

    public byte[] getControlPdu() {
        return controlPdu;
    }
}
