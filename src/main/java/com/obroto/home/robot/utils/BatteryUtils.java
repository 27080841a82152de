package com.obroto.home.robot.utils;

import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.obroto.home.robot.R;

/**
 * Warns when the robot's battery is too low to start a task.
 */
public class BatteryUtils {

    /** At or below this battery level (percent) a task is not worth starting. */
    public static final int LOW_BATTERY = 20;

    /**
     * Shows the low-battery tip when the battery is low and the robot is not charging; true when
     * it was shown.
     */
    public static boolean checkBattery(int battery, int workMode) {
        boolean charging = workMode == AliSkills.MODE_CHARGING || workMode == AliSkills.MODE_CHARGING_CABLE
                || workMode == AliSkills.MODE_CHARGED || workMode == AliSkills.MODE_CHARGED_CABLE
                || workMode == AliSkills.MODE_RECHARGE;
        if (battery <= LOW_BATTERY && !charging) {
            ToastUtils.showToast(Utils.getString(R.string.low_power));
            return true;
        }
        return false;
    }
}
