/*
 * Decodes one navigation point: three float coordinates (x, y, phi) and three int32 values (id,
 * type, status). read dispatches on the field number and skips unknown fields. Its loop ends when
 * readTag returns 0 at the limit that Wire.message set.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class NavigationPointProto {
    // float x = 1; float y = 2; float phi = 3; int32 point_id = 4; int32 point_type = 5; int32 status = 6;
    private float x;
    private float y;
    private float phi;
    private int pointId;
    private int pointType;
    private int status;

    /**
     * If a field appears twice, the later value is kept. Absent fields stay 0 or 0.0f, so a point
     * with no data reads as id 0 at the origin.
     */
    static NavigationPointProto read(CodedInputStream in) throws IOException {
        NavigationPointProto m = new NavigationPointProto();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: m.x = in.readFloat(); break;
                case 2: m.y = in.readFloat(); break;
                case 3: m.phi = in.readFloat(); break;
                case 4: m.pointId = in.readInt32(); break;
                case 5: m.pointType = in.readInt32(); break;
                case 6: m.status = in.readInt32(); break;
                // Skipping unknown fields keeps the stream aligned for the fields that follow.
                default: in.skipField(tag);
            }
        }
        return m;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public float getPhi() { return phi; }
    public int getPointId() { return pointId; }
    public int getPointType() { return pointType; }
    public int getStatus() { return status; }
}
