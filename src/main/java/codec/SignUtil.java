package codec;

/**
 * Check value of a map payload before it is inflated; the payload itself is left as it is.
 */
public class SignUtil {

    /**
     * XOR of all bytes of the payload, 0 for null.
     */
    public static int process(byte[] data) {
        int sum = 0;
        if (data != null) {
            for (byte b : data) {
                sum ^= b;
            }
        }
        return sum & 0xff;
    }
}
