package com.quadanex.cleanrobot.ui.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControl;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControlTHG;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControlTHV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.HomeServices;

/**
 * J9 home (atha2 family: device types 12, 10 and 11): each home screen shows the battery the
 * robot reports in its status pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class QHomeAtha2HomeTest {

    /** Leaves no socket behind for the next test of this JVM (its late replies would log it in). */
    @After
    public void closeSocket() throws Exception {
        QHomeCloud.freshSocket();
    }


    private void batteryFollowsTheRobot(Class<? extends Activity> screen, int deviceType, int percent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        standin.cloud.CloudState.Account account = QHomeCloud.login(app, deviceType);
        // as the device list opens it (ActivityDeviceList.enterHome)
        Intent intent = new Intent(app, screen).putExtra("deviceInfo", QHomeCloud.deviceInfo(account));
        Activity home = Robolectric.buildActivity(screen, intent).setup().get();
        TextView battery = home.findViewById(R.id.home_battery_text);
        HomeServices.battery(QHomeCloud.server(), QHomeCloud.robot(), percent);
        QHomeCloud.await(screen.getSimpleName() + " showing the battery",
                () -> battery.getText().toString().equals(String.valueOf(percent)));
    }

    @Test
    public void type12() throws Exception {
        batteryFollowsTheRobot(ActivityMainHomeControl.class, 12, 64);
    }

    @Test
    public void type10() throws Exception {
        batteryFollowsTheRobot(ActivityMainHomeControlTHG.class, 10, 57);
    }

    @Test
    public void type11() throws Exception {
        batteryFollowsTheRobot(ActivityMainHomeControlTHV.class, 11, 42);
    }
}
