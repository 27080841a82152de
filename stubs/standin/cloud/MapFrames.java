// Stand-in for the robot cloud's binary map frames: part of the RobotCloudServer stand-in. Cuts a
// payload into the frames MapParseCommon puts back together: a 0x01 head with the sender's client
// id, then a 12-byte big-endian pack head (pack type, pack number 1..n with 0 for the last, pack
// id, device id, data length) and the data.
// Maps come later from q-maps: a small map file in stubs/ read here and sent with
// server.sendBinary(robot, MapFrames.frames(...)) from a get_map control in RobotServices.
package standin.cloud;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class MapFrames {

    /** pack types */
    public static final int POSE = 0, MAP = 1, PLAN_EDIT = 2, ALL_PLANS = 3;

    private MapFrames() {
    }

    /**
     * @param packType  one of the pack types
     * @param packId    the message's pack id (the same in all its frames)
     * @param deviceId  the robot's id
     * @param payload   the message
     * @param chunkSize bytes of payload per frame
     */
    public static List<byte[]> frames(int packType, int packId, int deviceId, byte[] payload, int chunkSize) {
        List<byte[]> frames = new ArrayList<>();
        byte[] clientId = ("robot-" + deviceId).getBytes(StandardCharsets.UTF_8);
        int count = Math.max(1, (payload.length + chunkSize - 1) / chunkSize);
        for (int i = 0; i < count; i++) {
            int from = i * chunkSize;
            int len = Math.min(chunkSize, payload.length - from);
            int packNo = i == count - 1 ? 0 : i + 1;
            ByteBuffer b = ByteBuffer.allocate(1 + 2 + clientId.length + 12 + len);
            b.put((byte) 0x01);
            b.putShort((short) clientId.length);
            b.put(clientId);
            b.put((byte) packType);
            b.put((byte) packNo);
            b.putShort((short) packId);
            b.putInt(deviceId);
            b.putInt(len);
            b.put(payload, from, len);
            frames.add(b.array());
        }
        return frames;
    }
}
