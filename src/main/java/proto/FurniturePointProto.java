/*
 * Reads one furniture outline point, float x and y, from a protobuf stream until readTag returns
 * 0. Fields it does not know are skipped.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class FurniturePointProto {
    // float x = 1; float y = 2;
    private float x;
    private float y;

    static FurniturePointProto read(CodedInputStream in) throws IOException {
        FurniturePointProto m = new FurniturePointProto();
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
