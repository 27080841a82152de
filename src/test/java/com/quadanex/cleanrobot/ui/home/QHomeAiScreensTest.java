/*
 * Drives the AI screens under Robolectric against the cloud server that QHomeCloud logs the app
 * into. Each cloud test logs in as device type 21, sets or reads the robot's state in CloudState,
 * builds the screen, clicks its views and polls with QHomeCloud.await until the robot or the view
 * changes, since replies come in over the socket. The guide test needs no login and only checks
 * the fragments after a recreate.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.ui.home.activity.AiGuideActivity;
import com.quadanex.cleanrobot.ui.home.activity.AiIdentifyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudState;
import standin.cloud.HomeServices;

/**
 * AI screens: AiIdentifyActivity reads and turns the robot's recognition switch and opens the
 * guide; ActivityAiObjectConfirm confirms an object the robot found.
 */
@RunWith(RobolectricTestRunner.class)
public class QHomeAiScreensTest {

    @After
    public void closeSocket() throws Exception {
        // Closes the socket and resets the login status, so late replies on this test's connection
        // cannot mark the next test as logged in.
        QHomeCloud.freshSocket();
    }

    @Test
    public void recognitionSwitchAndGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 21);
        CloudState.CloudRobot robot = QHomeCloud.robot();
        // Set before the screen is built, so the first status the screen reads already has the
        // switch on.
        robot.statusExtra.addProperty("ai_enable", 1);
        AiIdentifyActivity screen = Robolectric.buildActivity(AiIdentifyActivity.class).setup().get();
        Switch ai = screen.findViewById(R.id.sw_ai_show);
        // Polled because the screen learns the switch state from the server over the socket, not
        // at once in setup.
        QHomeCloud.await("the robot's switch", ai::isChecked);

        ai.performClick();
        // One click turns the switch off: the test waits first for the robot's stored value to
        // drop to 0, then for the screen to show it as unchecked.
        QHomeCloud.await("the switch off on the robot", () -> HomeServices.aiEnable(robot) == 0);
        QHomeCloud.await("the switch read back off", () -> !ai.isChecked());

        screen.findViewById(R.id.ll_ai_guide).performClick();
        // The intent the guide row started is reused to build the guide, so the guide gets the
        // same extras it would get in the app.
        Intent guide = shadowOf(screen).getNextStartedActivity();
        assertEquals(AiGuideActivity.class.getName(), guide.getComponent().getClassName());
        AiGuideActivity guideScreen = Robolectric.buildActivity(AiGuideActivity.class, guide).setup().get();
        assertTrue(guideScreen.getWindow().getDecorView().isShown());
    }

    @Test
    public void theGuideShowsOnePageAfterItIsRecreated() throws Exception {
        org.robolectric.android.controller.ActivityController<AiGuideActivity> guide =
                Robolectric.buildActivity(AiGuideActivity.class).setup();
        guide.recreate();
        // Runs what was posted to the main looper during recreate, so fragment transactions have
        // settled before the count is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly one fragment means the recreated guide does not stack a new page on top of the
        // restored one.
        assertEquals(1, guide.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void objectConfirmedOnTheRobot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 21);
        CloudState.CloudRobot robot = QHomeCloud.robot();
        AiObjectInfo found = new AiObjectInfo();
        found.setObject_id(7);
        found.setObject_type_id(2);
        // Confirm 0 marks the object as not yet confirmed, which is why the need-confirm layout
        // must be visible.
        found.setConfirm(0);
        Intent intent = new Intent(app, ActivityAiObjectConfirm.class).putExtra("AiObjectInfo", found);
        ActivityAiObjectConfirm screen = Robolectric.buildActivity(ActivityAiObjectConfirm.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.object_need_confirm_layout).getVisibility());

        screen.findViewById(R.id.object_true_layout).performClick();
        // The server stores a confirmation under "object_" plus the object id, so id 7 gives the
        // key "object_7".
        QHomeCloud.await("the object confirmed on the robot", () -> robot.statusExtra.has("object_7"));
        QHomeCloud.await("the confirmed panel", () -> screen.findViewById(R.id.object_show_layout).getVisibility() == View.VISIBLE);
        // The stored entry keeps the object type id the screen was given, 2 here.
        assertEquals(2, robot.statusExtra.getAsJsonObject("object_7").get("object_type_id").getAsInt());
    }
}
