/*
 * Reads a charge pose protobuf message: float x, float y and phi, each 0 when absent. Unknown
 * fields are skipped until readTag returns 0.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class ChargePoseProto {
    // float x = 1; float y = 2; float phi = 3;
    private float x;
    private float y;
    private float phi;

    static ChargePoseProto read(CodedInputStream in) throws IOException {
        ChargePoseProto m = new ChargePoseProto();
        for (int tag; (tag = in.readTag()) != 0; ) {
            // The field number is tag >>> 3. For example, tag 0x1D is field 3, wire type 5 (a
            // 32-bit float).
            switch (tag >>> 3) {
                case 1: m.x = in.readFloat(); break;
                case 2: m.y = in.readFloat(); break;
                case 3: m.phi = in.readFloat(); break;
                default: in.skipField(tag);
            }
        }
        return m;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public float getPhi() { return phi; }
}
