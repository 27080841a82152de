package packet;

import com.quadanex.robotsdk.conn.network.BinaryDataType;

/**
 * One binary message from the robot cloud, put together from its packs by map.parser.MapParser:
 * what it carries (types[0]), whether it is complete (types[1]) and its payload.
 */
public class BinaryPacket {

    private final BinaryDataType[] types;
    private final byte[] data;
    private final int packNo;
    private final int packCount;

    public BinaryPacket(BinaryDataType[] types, byte[] data, int packNo, int packCount) {
        this.types = types;
        this.data = data;
        this.packNo = packNo;
        this.packCount = packCount;
    }

    public BinaryDataType[] getTypes() {
        return types;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * The number of the last pack: 0 for a message sent as a single pack.
     */
    public int getPackNo() {
        return packNo;
    }

    public int getPackCount() {
        return packCount;
    }

    public boolean isSinglePack() {
        return packCount <= 1;
    }

    public boolean isEmpty() {
        return data == null || data.length == 0;
    }

    public boolean isInvalid() {
        return types == null || types.length < 2 || types[0] == BinaryDataType.OTHER;
    }
}
