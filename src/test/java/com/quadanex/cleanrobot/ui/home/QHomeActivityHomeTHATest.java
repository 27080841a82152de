package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudState;
import standin.cloud.HomeServices;

/**
 * Home (ActivityHomeTHA, device type 3): the screen shows the robot's pushed status; start, pause and dock
 * go to the robot, whose new status turns the buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class QHomeActivityHomeTHATest {

    /** Leaves no socket behind for the next test of this JVM (its late replies would log it in). */
    @After
    public void closeSocket() throws Exception {
        QHomeCloud.freshSocket();
    }


    @Test
    public void startAndPauseFollowTheRobot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 3);
        CloudState.CloudRobot robot = QHomeCloud.robot();
        HomeServices.dockDelayMs = 200;

        ActivityHomeTHA home = Robolectric.buildActivity(ActivityHomeTHA.class, new Intent(app, ActivityHomeTHA.class)).setup().get();
        TextView clean = home.findViewById(R.id.home_clean_text);
        TextView battery = home.findViewById(R.id.home_battery_text);
        // the status the screen asks for at its start comes first (a later answer would undo the change below)
        QHomeCloud.await("the robot's status at the start", () -> battery.getText().toString().equals("100"));
        HomeServices.battery(QHomeCloud.server(), robot, 73);
        QHomeCloud.await("the battery of the robot's status", () -> battery.getText().toString().equals("73"));
        assertEquals(app.getString(R.string.home_status_start), clean.getText().toString());

        home.findViewById(R.id.home_clean_layout).performClick();
        QHomeCloud.await("the robot to clean", () -> robot.workMode == HomeServices.AUTO);
        QHomeCloud.await("the pause button", () -> clean.getText().toString().equals(app.getString(R.string.home_status_pause)));

        home.findViewById(R.id.home_clean_layout).performClick();
        QHomeCloud.await("the robot to pause", () -> robot.workMode == HomeServices.AUTO_PAUSED);
        QHomeCloud.await("the start button", () -> clean.getText().toString().equals(app.getString(R.string.home_status_start)));
        assertTrue(QHomeCloud.controlsSent().contains("set_mode"));

        // the phone loses its network: the warning offers the connection help
        home.onNetChange(0);
        TextView warnButton = home.findViewById(R.id.home_warn_button);
        assertEquals(app.getString(R.string.home_warn_connect), warnButton.getText().toString());
        warnButton.performClick();
        Intent help = QHomeCloud.started(home);
        assertEquals(ActivityConnectHelp.class.getName(), help.getComponent().getClassName());
        ActivityConnectHelp helpScreen = Robolectric.buildActivity(ActivityConnectHelp.class, help).setup().get();
        assertTrue(helpScreen.findViewById(android.R.id.content).isShown());
    }

    /** The robot confirms a setting (3027) through the native upcall: the home stores the voice mode. */
    @Test
    public void settingConfirmedStoresTheVoiceMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 3);
        Robolectric.buildActivity(ActivityHomeTHA.class, new Intent(app, ActivityHomeTHA.class)).setup();
        SharedPreferenceUtil.saveToCache(app, "cleanRobot", "voiceMode", 0);

        BridgeService.MessageJniCallback(3027, 0, "{\"result\":0}", null, 0);

        assertEquals(1, SharedPreferenceUtil.getFromCache(app, "cleanRobot", "voiceMode", 0));
    }
}
