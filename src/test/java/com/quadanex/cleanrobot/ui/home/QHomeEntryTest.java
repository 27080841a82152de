package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeS1;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.UrlInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudState;
import standin.cloud.HomeServices;
import standin.cloud.RobotCloudServer;

/**
 * Entry from O's device list: ActivityHome.intentToMapView opens the home screen of the device
 * type (41/45 ActivityHomeS1, the others ActivityHome), which logs in with the account and the
 * password it is given (the default one by the overload without) and shows the robot's status.
 */
@RunWith(RobolectricTestRunner.class)
public class QHomeEntryTest {

    /** Leaves no socket behind for the next test of this JVM (its late replies would log it in). */
    @After
    public void closeSocket() throws Exception {
        QHomeCloud.freshSocket();
    }


    @Test
    public void intentToMapViewOpensTheHomeScreenOfTheDeviceType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QCoreCloud.pointAppAt(app);
        QHomeCloud.freshSocket();
        RobotCloudServer server = QHomeCloud.server();
        CloudState.CloudRobot robot = QHomeCloud.resetRobot();
        CloudState.Account account = server.state.addAccount("entry" + System.nanoTime() + "@example.com", "123456");
        server.state.bind(account, robot);
        // the app's server list (Robot.initServer) points at the stand-in
        String host = UrlInfo.HOSTS_JAVA[0];
        UrlInfo.HOSTS_JAVA[0] = server.httpUrl();
        try {
            Activity deviceList = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityHome.intentToMapView(deviceList, account.username, robot.sn, String.valueOf(robot.robotId), 0, 45);
            assertEquals(ActivityHomeS1.class.getName(), shadowOf(deviceList).getNextStartedActivity().getComponent().getClassName());

            ActivityHome.intentToMapView(deviceList, account.username, robot.sn, String.valueOf(robot.robotId), 0, 4);
            Intent opened = shadowOf(deviceList).getNextStartedActivity();
            assertEquals(ActivityHome.class.getName(), opened.getComponent().getClassName());
            assertEquals(4, AppCache.deviceType);

            ActivityHome home = Robolectric.buildActivity(ActivityHome.class, opened).setup().get();
            QHomeCloud.await("the login of the home screen", () -> !server.sessionsOf(account).isEmpty());
            assertEquals(robot.robotId, AppCache.did);
            TextView battery = home.findViewById(R.id.home_battery_text);
            HomeServices.battery(server, robot, 58);
            QHomeCloud.await("the robot's battery", () -> battery.getText().toString().equals("58"));
        } finally {
            UrlInfo.HOSTS_JAVA[0] = host;
        }
    }

    /** An account made with another password: the home sets the password it is given, logs in and shows the robot. */
    @Test
    public void intentToMapViewWithAnotherPasswordSetsItAndLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QCoreCloud.pointAppAt(app);
        QHomeCloud.freshSocket();
        RobotCloudServer server = QHomeCloud.server();
        CloudState.CloudRobot robot = QHomeCloud.resetRobot();
        CloudState.Account account = server.state.addAccount("entry" + System.nanoTime() + "@example.com", "123456");
        server.state.bind(account, robot);
        String host = UrlInfo.HOSTS_JAVA[0];
        UrlInfo.HOSTS_JAVA[0] = server.httpUrl();
        try {
            Activity deviceList = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityHome.intentToMapView(deviceList, account.username, robot.sn, String.valueOf(robot.robotId), 0, 4, "kept-by-o");
            ActivityHome home = Robolectric.buildActivity(ActivityHome.class, shadowOf(deviceList).getNextStartedActivity()).setup().get();
            QHomeCloud.await("the login of the home screen", () -> !server.sessionsOf(account).isEmpty());
            assertEquals("kept-by-o", account.password);
            TextView battery = home.findViewById(R.id.home_battery_text);
            HomeServices.battery(server, robot, 61);
            QHomeCloud.await("the robot's battery", () -> battery.getText().toString().equals("61"));
        } finally {
            UrlInfo.HOSTS_JAVA[0] = host;
        }
    }
}
