package app.util;

import com.quadanex.cleanrobot.utils.LogUtils;

import java.util.Random;

public class IdGenerator {
    /**
     * A random value from 0 to 255 goes in the upper bits and the low 16 bits of the clock go in
     * the lower bits.
     */
    public static int generateRandomId() {
        Random random = new Random();
        long s = System.currentTimeMillis();
        //生数
        double pow = Math.pow(2, 8);
        //生数二进制
        int rand = random.nextInt((int) pow);
        //时间戳二进制
        short re = (short) s;
        //组合
        int p = rand << 16 | (re & 0xFFFF);
        LogUtils.i("MapUtils","getRandomId : "+Math.abs(p));
        // For example, 3 and 0x1234 give 0x31234 = 201268. The result is never negative.
        return Math.abs(p);
    }

    /**
     * Direction in radians of the line from (x1, y1) to (x2, y2), from -PI to PI.
     */
    public static float generate(float x1, float y1, float x2, float y2) {
        return (float) Math.atan2(y2 - y1, x2 - x1);
    }
}
