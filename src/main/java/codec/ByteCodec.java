package codec;

import java.nio.charset.StandardCharsets;

/**
 * Text fields of the robot's binary records: fixed-size, UTF-8, padded with NUL bytes.
 */
public class ByteCodec {

    private ByteCodec() {
    }

    /**
     * The text before the first NUL byte.
     */
    public static String decode(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }
}
