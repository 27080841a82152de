/*
 * Decodes a message holding one byte payload in field 1. read keeps only that payload and skips
 * other fields.
 */
package proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class RoomMatrixProto {
    // bytes data = 1;
    private ByteString data;

    static RoomMatrixProto read(CodedInputStream in) throws IOException {
        RoomMatrixProto m = new RoomMatrixProto();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: m.data = in.readBytes(); break;
                default: in.skipField(tag);
            }
        }
        return m;
    }

    /**
     * An empty but present field 1 gives true. Only a missing field gives false, and getData()
     * then returns ByteString.EMPTY.
     */
    public boolean hasData() { return data != null; }
    public ByteString getData() { return data != null ? data : ByteString.EMPTY; }
}
