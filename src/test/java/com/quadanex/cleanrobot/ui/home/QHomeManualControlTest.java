package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.utils.AppCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudState;
import standin.cloud.HomeServices;

/**
 * Remote control: once the robot is in remote control the home screen opens
 * ActivityManualControl; a press on the pad sends a direction the robot follows; back leaves
 * remote control on the robot and the screen closes when the robot reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class QHomeManualControlTest {

    /** Leaves no socket behind for the next test of this JVM (its late replies would log it in). */
    @After
    public void closeSocket() throws Exception {
        QHomeCloud.freshSocket();
    }


    @Test
    public void padDrivesTheRobotAndBackEndsRemoteControl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 4);
        CloudState.CloudRobot robot = QHomeCloud.robot();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, new Intent(app, ActivityHome.class)).setup().get();

        // the home screen's manual mode sends set_direct 10 (clickCleanMode 0)
        Robot.getMasterRequest().setCleanManualMode(AppCache.did, HomeServices.DIRECT_ENTER);
        QHomeCloud.await("the robot in remote control", () -> robot.workMode == HomeServices.REMOTE);
        Intent[] opened = new Intent[1];
        QHomeCloud.await("the remote control screen", () -> (opened[0] = QHomeCloud.started(home)) != null);
        assertEquals(ActivityManualControl.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(3, opened[0].getIntExtra(ActivityManualControl.CONTROL_VIEW_EXTRA, -1));

        ActivityManualControl control = Robolectric.buildActivity(ActivityManualControl.class, opened[0]).setup().get();
        View pad = control.findViewById(R.id.control_view_three);
        assertNotNull(pad);
        assertTrue("the pad has a size", pad.getWidth() > 0);
        // the pad takes its geometry when it is drawn
        pad.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(pad.getWidth(), pad.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // top of the pad: forward (RemoteView sector 1 -> direction 1)
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, pad.getHeight() * 0.1f, 0));
        QHomeCloud.await("the robot to move forward", () -> robot.statusExtra.has("direction")
                && robot.statusExtra.get("direction").getAsInt() == 1);
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, pad.getWidth() / 2f, pad.getHeight() * 0.1f, 0));

        control.onBackPressed();
        QHomeCloud.await("the robot to leave remote control", () -> robot.workMode == HomeServices.IDLE);
        QHomeCloud.await("the screen to close", control::isFinishing);
    }

    @Test
    public void backEndsRemoteControlAfterAQuickTapOnThePad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 4);
        CloudState.CloudRobot robot = QHomeCloud.robot();
        Robot.getMasterRequest().setCleanManualMode(AppCache.did, HomeServices.DIRECT_ENTER);
        QHomeCloud.await("the robot in remote control", () -> robot.workMode == HomeServices.REMOTE);

        ActivityManualControl control = Robolectric.buildActivity(ActivityManualControl.class,
                new Intent(app, ActivityManualControl.class).putExtra(ActivityManualControl.CONTROL_VIEW_EXTRA, 4)).setup().get();
        View pad = control.findViewById(R.id.control_view);
        assertTrue("the pad has a size", pad.getWidth() > 0);
        // a tap on the top of the pad, let go at once
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, pad.getHeight() * 0.1f, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pad.getWidth() / 2f, pad.getHeight() * 0.1f, 0));

        control.onBackPressed();
        QHomeCloud.await("the robot to leave remote control", () -> robot.workMode == HomeServices.IDLE);
        QHomeCloud.await("the screen to close", control::isFinishing);
    }
}
