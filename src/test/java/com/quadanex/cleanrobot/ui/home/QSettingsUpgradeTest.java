/*
 * Follows a firmware upgrade from the settings screen. The cleanRobot preference newVersion must
 * first turn 1. The upgrade screen's button and confirm must then raise the robot's
 * firmwareVersion by one and set newVersion back to 0. After simulated time has passed, the screen
 * must show its upgrade success toast.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.RobotStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.cloud.CloudState;

/**
 * Firmware: the settings screen finds the robot's new firmware, the upgrade screen starts the
 * upgrade and follows the robot until it is back with the new version.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsUpgradeTest {

    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void upgradeIsStartedAndFollowedUntilTheRobotRunsTheNewVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        CloudState.CloudRobot robot = QSettingsCloud.robot();
        int oldVersion = robot.firmwareVersion;

        ActivityDeviceThreeSetting settings = Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class)).setup().get();
        // The default is 0 here and 1 in the later check, so a missing newVersion key never
        // satisfies either wait.
        QSettingsCloud.await("the new firmware", () -> app.getSharedPreferences("cleanRobot", 0).getInt("newVersion", 0) == 1);
        // The charge status and battery are put into the RobotStatus singleton before the upgrade
        // screen opens, so the screen starts with these values in place.
        RobotStatus.getInstance().chargeStatus = 1;
        RobotStatus.getInstance().battary = 200;
        settings.findViewById(R.id.setting_upgrade_layout).performClick();
        UpgradeActivity upgrade = QSettingsCloud.next(settings, UpgradeActivity.class);

        upgrade.findViewById(R.id.btn_upgrade_immediately).performClick();
        QSettingsCloud.confirm();
        QSettingsCloud.await("the upgrade on the robot", () -> robot.firmwareVersion == oldVersion + 1);
        QSettingsCloud.await("the screen to follow the upgrade",
                () -> app.getSharedPreferences("cleanRobot", 0).getInt("newVersion", 1) == 0);
        // 46 seconds are passed in one step first. After that, each check passes one more second
        // before looking for the success toast, so the wait moves the clock forward until the
        // toast appears.
        QSettingsCloud.pass(Duration.ofSeconds(46));
        // The screen asks for the robot every few seconds until it answers again.
        QSettingsCloud.await("the robot back with its new version", () -> {
            QSettingsCloud.pass(Duration.ofSeconds(1));
            return org.robolectric.shadows.ShadowToast.showedToast(app.getString(R.string.setting_upgrade_success));
        });
        assertEquals(oldVersion + 1, robot.firmwareVersion);
    }
}
