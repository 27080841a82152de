/*
 * Reads an area protobuf message by hand from a CodedInputStream: an id, a type and any number of
 * nested points with float x and y. Each read loops over tags until the stream ends. Fields
 * missing from the input stay 0, and field numbers it does not know are skipped.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AreaProto {
    // int32 id = 1; int32 type = 2; repeated Point point = 3;
    private int id;
    private int type;
    private final List<Point> point = new ArrayList<>();

    static AreaProto read(CodedInputStream in) throws IOException {
        AreaProto m = new AreaProto();
        // readTag returns 0 at the end of the input or of the current length limit, which ends the
        // loop.
        for (int tag; (tag = in.readTag()) != 0; ) {
            // The field number is the tag without its 3 wire-type bits. For example, tag 0x1A is
            // field 3, wire type 2.
            switch (tag >>> 3) {
                case 1: m.id = in.readInt32(); break;
                case 2: m.type = in.readInt32(); break;
                // Each occurrence of field 3 adds one point, in the order they appear on the wire.
                case 3: m.point.add(Wire.message(in, Point::read)); break;
                default: in.skipField(tag);
            }
        }
        return m;
    }

    public int getId() { return id; }
    public int getType() { return type; }
    /**
     * Returns the list itself, not a copy.
     */
    public List<Point> getPointList() { return point; }
    public int getPointCount() { return point.size(); }
    public Point getPoint(int index) { return point.get(index); }

    public static final class Point {
        // float x = 1; float y = 2;
        private float x;
        private float y;

        static Point read(CodedInputStream in) throws IOException {
            Point m = new Point();
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag >>> 3) {
                    case 1: m.x = in.readFloat(); break;
                    case 2: m.y = in.readFloat(); break;
                    default: in.skipField(tag);
                }
            }
            return m;
        }

        public float getX() { return x; }
        public float getY() { return y; }
    }
}
