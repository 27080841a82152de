/*
 * Reads a furniture protobuf message: an id, a type id and its outline points. Each point is a
 * nested FurniturePointProto read through Wire.message. Absent numbers stay 0, and unknown fields
 * are skipped until readTag returns 0.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FurnitureProto {
    // int32 id = 1; int32 type_id = 2; repeated FurniturePointProto point = 3;
    private int id;
    private int typeId;
    private final List<FurniturePointProto> point = new ArrayList<>();

    static FurnitureProto read(CodedInputStream in) throws IOException {
        FurnitureProto m = new FurnitureProto();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: m.id = in.readInt32(); break;
                case 2: m.typeId = in.readInt32(); break;
                // Each field 3 on the wire adds one point, so the list keeps wire order.
                case 3: m.point.add(Wire.message(in, FurniturePointProto::read)); break;
                default: in.skipField(tag);
            }
        }
        return m;
    }

    public int getId() { return id; }
    public int getTypeId() { return typeId; }
    /**
     * Returns the list itself, not a copy.
     */
    public List<FurniturePointProto> getPointList() { return point; }
    public int getPointCount() { return point.size(); }
    public FurniturePointProto getPoint(int index) { return point.get(index); }
}
