package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudState;
import standin.cloud.HomeServices;

/**
 * J9 home (ActivityHome family): the screen shows the robot's pushed status; start, pause and dock
 * go to the robot, whose new status turns the buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class QHomeActivityHomeTest {

    /** Leaves no socket behind for the next test of this JVM (its late replies would log it in). */
    @After
    public void closeSocket() throws Exception {
        QHomeCloud.freshSocket();
    }


    @Test
    public void startPauseAndDockFollowTheRobot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 4);
        CloudState.CloudRobot robot = QHomeCloud.robot();
        HomeServices.dockDelayMs = 200;

        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, new Intent(app, ActivityHome.class)).setup().get();
        TextView clean = home.findViewById(R.id.home_clean_text);
        TextView battery = home.findViewById(R.id.home_battery_text);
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

        // dock: the charge button asks first, the robot goes home, then charges on the dock
        TextView charge = home.findViewById(R.id.home_charge_text);
        home.findViewById(R.id.home_charge_layout).performClick();
        assertTrue("the dock question", QHomeCloud.clickInLatestDialog(app.getString(R.string.ok)));
        QHomeCloud.await("the robot going home", () -> robot.workMode == HomeServices.DOCKING || robot.chargeStatus == 1);
        QHomeCloud.await("the robot charging on its dock", () -> robot.chargeStatus == 1 && robot.workMode == HomeServices.IDLE);
        QHomeCloud.await("the charge button off while charging", () -> !home.findViewById(R.id.home_charge_layout).isClickable());
        assertEquals(app.getString(R.string.home_status_recharge), charge.getText().toString());

        // the robot drops off the network: the screen greys its buttons out
        HomeServices.online(QHomeCloud.server(), robot);
        QHomeCloud.await("the buttons on again", () -> home.findViewById(R.id.home_clean_layout).isClickable());
        HomeServices.offline(QHomeCloud.server(), robot);
        QHomeCloud.await("the buttons off while the robot is offline", () -> !home.findViewById(R.id.home_clean_layout).isClickable());
    }

    @Test
    public void faultShowsItsTipAndTheEntriesOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 4);
        CloudState.CloudRobot robot = QHomeCloud.robot();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, new Intent(app, ActivityHome.class)).setup().get();

        // a stuck wheel (error 500): the fault bar names it and opens the fault's help
        HomeServices.fault(QHomeCloud.server(), robot, 1, 500);
        TextView title = home.findViewById(R.id.home_error_title_text);
        QHomeCloud.await("the fault title", () -> app.getString(R.string.fault_title_500).equals(title.getText().toString()));
        home.findViewById(R.id.home_error_layout).performClick();
        Intent help = QHomeCloud.started(home);
        assertEquals(500, help.getIntExtra("faultCode", -1));
        HomeServices.fault(QHomeCloud.server(), robot, 0, 0);
        QHomeCloud.await("the fault cleared", () -> !home.findViewById(R.id.home_error_layout).isShown());

        home.findViewById(R.id.home_setting_image).performClick();
        assertEquals(ActivityDeviceSetting.class.getName(), QHomeCloud.started(home).getComponent().getClassName());
    }
}
