package app.util3;

import com.quadanex.cleanrobot.utils.LogUtils;

import java.util.Random;

public class RandomIdUtils {
    // Random value in the upper bits, low 16 bits of the current time in the lower bits.
    public static int getRandomId() {
        Random random = new Random();
        long currentTimeMillis = System.currentTimeMillis();
        int nextInt = random.nextInt((int) Math.pow(2, 8));
        LogUtils.i("MapUtils", "getRandomId : " + Math.abs((nextInt << 16) | (((short) ((int) currentTimeMillis)) & 0xFFFF)));
        return Math.abs((nextInt << 16) | (((short) ((int) currentTimeMillis)) & 0xFFFF));
    }
}
