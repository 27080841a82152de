/*
 * Reads a chain point protobuf message: integer x, integer y and a value, each 0 when absent.
 * Unknown fields are skipped until readTag returns 0.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class ChainPointProto {
    // int32 x = 1; int32 y = 2; int32 value = 3;
    private int x;
    private int y;
    private int value;

    static ChainPointProto read(CodedInputStream in) throws IOException {
        ChainPointProto m = new ChainPointProto();
        for (int tag; (tag = in.readTag()) != 0; ) {
            // The field number is the tag shifted right past its 3 wire-type bits. For example,
            // tag 0x18 is field 3.
            switch (tag >>> 3) {
                case 1: m.x = in.readInt32(); break;
                case 2: m.y = in.readInt32(); break;
                case 3: m.value = in.readInt32(); break;
                default: in.skipField(tag);
            }
        }
        return m;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getValue() { return value; }
}
