/*
 * Decodes a room id together with an ordered chain of points. read appends each field-2 point,
 * decoded by ChainPointProto.read under its own length limit through Wire.message, so the list
 * keeps wire order.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class RoomChainProto {
    // int32 room_id = 1; repeated ChainPointProto point = 2;
    private int roomId;
    /**
     * The list is empty when no field 2 arrives, and getPointCount then returns 0.
     */
    private final List<ChainPointProto> point = new ArrayList<>();

    static RoomChainProto read(CodedInputStream in) throws IOException {
        RoomChainProto m = new RoomChainProto();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: m.roomId = in.readInt32(); break;
                case 2: m.point.add(Wire.message(in, ChainPointProto::read)); break;
                default: in.skipField(tag);
            }
        }
        return m;
    }

    public int getRoomId() { return roomId; }
    public List<ChainPointProto> getPointList() { return point; }
    public int getPointCount() { return point.size(); }
    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to getPointCount() - 1.
     */
    public ChainPointProto getPoint(int index) { return point.get(index); }
}
