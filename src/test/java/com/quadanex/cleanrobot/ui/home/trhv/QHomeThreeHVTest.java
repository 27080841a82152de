/*
 * Runs ActivityHomeThreeHV under Robolectric against the cloud server reached through QHomeCloud,
 * after logging the app in. One test sets a battery value on the server side and waits for the
 * screen to show it. It then clicks clean and waits for the robot's work mode and the button label
 * to change. The other test feeds a setting confirmation straight into
 * BridgeService.MessageJniCallback and checks the voice mode kept in shared preferences.
 */
package com.quadanex.cleanrobot.ui.home.trhv;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.QHomeCloud;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.cloud.CloudState;
import standin.cloud.HomeServices;

/** ActivityHomeThreeHV (nothing in the program starts it), opened by intent: the robot's status shows, start cleans. */
@RunWith(RobolectricTestRunner.class)
public class QHomeThreeHVTest {

    @After
    public void closeSocket() throws Exception {
        // Runs after each test, whether it passed or failed, so the next test gets a new socket.
        QHomeCloud.freshSocket();
    }

    @Test
    public void opensShowsTheStatusAndStartsTheRobot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The login comes before buildActivity, so the screen's setup runs with the session
        // already in place.
        QHomeCloud.login(app, 21);
        ActivityHomeThreeHV home = Robolectric.buildActivity(ActivityHomeThreeHV.class, new Intent(app, ActivityHomeThreeHV.class)).setup().get();
        TextView battery = home.findViewById(R.id.home_battery_text);
        TextView clean = home.findViewById(R.id.home_clean_text);
        CloudState.CloudRobot robot = QHomeCloud.robot();
        // The value is set on the server's robot record, not on the view, so reading "73" proves
        // it went from the server through the app to the TextView.
        HomeServices.battery(QHomeCloud.server(), robot, 73);
        QHomeCloud.await("the battery of the robot's status", () -> battery.getText().toString().equals("73"));
        // The click goes on the layout, not on the label. Success is checked first on the server
        // (workMode reaching AUTO), then on the label switching to the pause text.
        home.findViewById(R.id.home_clean_layout).performClick();
        QHomeCloud.await("the robot to clean", () -> robot.workMode == HomeServices.AUTO);
        QHomeCloud.await("the pause button", () -> clean.getText().toString().equals(app.getString(R.string.home_status_pause)));
    }

    /** The robot confirms a setting (3027) through the native upcall: the home stores the voice mode. */
    @Test
    public void settingConfirmedStoresTheVoiceMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 21);
        Robolectric.buildActivity(ActivityHomeThreeHV.class, new Intent(app, ActivityHomeThreeHV.class)).setup();
        // Resetting voiceMode to 0 first means a 1 in the assertion can only come from the
        // callback.
        SharedPreferenceUtil.saveToCache(app, "cleanRobot", "voiceMode", 0);

        // Calls the upcall entry directly with type 3027 and a JSON body whose result is 0. This
        // only reaches the home screen because the activity was set up on the line above.
        BridgeService.MessageJniCallback(3027, 0, "{\"result\":0}", null, 0);

        // The default 0 passed to getFromCache means a missing key fails the assertion, just as a
        // value that was never changed would.
        assertEquals(1, SharedPreferenceUtil.getFromCache(app, "cleanRobot", "voiceMode", 0));
    }
}
