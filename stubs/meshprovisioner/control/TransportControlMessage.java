package meshprovisioner.control;

/**
 * Stand-in for the mesh provisioner library's transport control message (not served): a control
 * PDU read as its opcode byte and parameters.
 */
public class TransportControlMessage {
    private final int opCode;

    public TransportControlMessage(byte[] pdu) {
        this.opCode = pdu.length == 0 ? -1 : pdu[0] & 0x7F;
    }

    public int getOpCode() {
        return opCode;
    }
}
