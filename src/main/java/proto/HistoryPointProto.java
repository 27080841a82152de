/*
 * Reads a history point protobuf message: float x, float y and an integer flag, each 0 when
 * absent. Unknown fields are skipped until readTag returns 0.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class HistoryPointProto {
    // float x = 1; float y = 2; int32 flag = 3;
    private float x;
    private float y;
    private int flag;

    static HistoryPointProto read(CodedInputStream in) throws IOException {
        HistoryPointProto m = new HistoryPointProto();
        for (int tag; (tag = in.readTag()) != 0; ) {
            // The field number is tag >>> 3. For example, tag 0x18 is field 3, a varint read as
            // int32.
            switch (tag >>> 3) {
                case 1: m.x = in.readFloat(); break;
                case 2: m.y = in.readFloat(); break;
                case 3: m.flag = in.readInt32(); break;
                default: in.skipField(tag);
            }
        }
        return m;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public int getFlag() { return flag; }
}
