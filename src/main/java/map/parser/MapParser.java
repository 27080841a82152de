package map.parser;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.robotsdk.conn.network.BinaryDataType;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import packet.BinaryPacket;

/**
 * Puts the binary frames of the robot cloud back into messages for the type-12 home screens.
 * A frame starts with its type (0: session head, dropped; 1: the sender's client id, skipped),
 * then the pack head: pack type, pack number (1..n, 0 for the last), pack id, device id and
 * data length, all big-endian, then the data. Frames of other robots are ignored; a gap in the
 * numbering drops the message.
 */
public class MapParser {

    private static final String TAG = "MapParser";
    private static final MapParser INSTANCE = new MapParser();

    private PackCallback callback;
    private ByteArrayOutputStream pending;
    private int pendingPackNo;
    private int pendingPackId;

    public static MapParser getInstance() {
        return INSTANCE;
    }

    public synchronized void setCallback(PackCallback callback) {
        this.callback = callback;
    }

    public synchronized void parse(int robotId, byte[] frame) {
        if (frame == null || frame.length == 0) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(frame);
        byte frameType = buffer.get();
        if (frameType == 0x00) {
            return;
        }
        if (frameType == 0x01) {
            short idLength = buffer.getShort();
            if (idLength < 0 || idLength > buffer.remaining()) {
                return;
            }
            buffer.position(buffer.position() + idLength);
        }
        if (buffer.remaining() < 12) {
            LogUtils.e(TAG, "parse: incomplete pack head " + buffer.remaining());
            return;
        }
        byte packType = buffer.get();
        byte packNo = buffer.get();
        short packId = buffer.getShort();
        int deviceId = buffer.getInt();
        int dataLength = buffer.getInt();
        if (deviceId != robotId || dataLength != buffer.remaining()) {
            return;
        }
        byte[] content = new byte[dataLength];
        buffer.get(content);

        if (packNo == 0 && pending == null && pendingPackNo > 0 && packId == pendingPackId) {
            // The last packet of a message that lost a packet: the whole message is dropped.
            pendingPackNo = 0;
            return;
        }
        if (packNo == 1 || (packNo == 0 && pending == null)) {
            pending = new ByteArrayOutputStream();
            pendingPackNo = 0;
            pendingPackId = packId;
        } else if (pending == null || packId != pendingPackId
                || (packNo > 1 && packNo != pendingPackNo + 1)) {
            pending = null;
            return;
        }
        pending.write(content, 0, content.length);
        if (packNo > 0) {
            pendingPackNo = packNo;
            return;
        }
        BinaryDataType[] types = new BinaryDataType[]{typeOf(packType), BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED};
        BinaryPacket packet = new BinaryPacket(types, pending.toByteArray(), pendingPackNo, pendingPackNo + 1);
        pending = null;
        pendingPackNo = 0;
        if (callback != null) {
            callback.onPackParsed(packet);
        }
    }

    private static BinaryDataType typeOf(byte packType) {
        switch (packType) {
            case 0x00:
                return BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA;
            case 0x01:
                return BinaryDataType.PACK_TYPE_MAP_DATA;
            case 0x02:
                return BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_EDIT;
            case 0x03:
                return BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_ALL;
            default:
                return BinaryDataType.OTHER;
        }
    }
}
