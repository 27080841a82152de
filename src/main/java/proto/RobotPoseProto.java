/*
 * Decodes a pose message: float x, y and phi followed by two int32 values. read loops until
 * readTag returns 0 and keeps the last value of any repeated field.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class RobotPoseProto {
    // float x = 1; float y = 2; float phi = 3; int32 pose_id = 4; int32 update = 5;
    private float x;
    private float y;
    private float phi;
    private int poseId;
    private int update;

    static RobotPoseProto read(CodedInputStream in) throws IOException {
        RobotPoseProto m = new RobotPoseProto();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: m.x = in.readFloat(); break;
                case 2: m.y = in.readFloat(); break;
                case 3: m.phi = in.readFloat(); break;
                case 4: m.poseId = in.readInt32(); break;
                // Any field number above 5 falls to the default case and is skipped.
                case 5: m.update = in.readInt32(); break;
                default: in.skipField(tag);
            }
        }
        return m;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public float getPhi() { return phi; }
    public int getPoseId() { return poseId; }
    public int getUpdate() { return update; }
}
