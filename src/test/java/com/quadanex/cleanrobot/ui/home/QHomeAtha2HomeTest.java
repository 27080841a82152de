/*
 * Checks the three atha2 home screens, device types 12, 10 and 11, against the cloud server that
 * QHomeCloud logs into. Two shared helpers carry most tests. batteryFollowsTheRobot logs in, opens
 * a screen with the "deviceInfo" extra as the device list does, pushes a battery level and returns
 * the open screen, which powerSheetShowsReportedLevels then reuses. mapArrives reads each screen's
 * private panel field by reflection and waits for the robot's map to reach it. The remaining tests
 * cover back without a robot and a timed note asked for twice.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControl;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControlTHG;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControlTHV;
import com.quadanex.cleanrobot.atha2.ui.base.BaseHomeActivity;
import com.quadanex.cleanrobot.atha2.ui.base.BaseHomeActivityTHG;
import com.quadanex.cleanrobot.atha2.ui.base.BaseHomeActivityTHV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.function.Function;

import app.dialog.RobotDialogBuilder;
import app.robot.ui.DevicePanel;
import app.robot.ui.DevicePanelLegacy;
import app.robot.ui.DevicePanelMax;
import app.util2.RobotMapApi;
import standin.cloud.HomeServices;
import standin.cloud.MapServices;

/**
 * Home (atha2 family: device types 12, 10 and 11): each home screen shows the battery the
 * robot reports in its status pushes, and gets the map the robot uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class QHomeAtha2HomeTest {

    /** Leaves no socket behind for the next test of this JVM (its late replies would log it in). */
    @After
    public void closeSocket() throws Exception {
        QHomeCloud.freshSocket();
    }


    /**
     * Waits until home_battery_text shows exactly the pushed percent as digits, for example 64
     * gives "64", and returns the screen still open so callers can keep using it.
     */
    private Activity batteryFollowsTheRobot(Class<? extends Activity> screen, int deviceType, int percent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        standin.cloud.CloudState.Account account = QHomeCloud.login(app, deviceType);
        // as the device list opens it (ActivityDeviceList.enterHome)
        Intent intent = new Intent(app, screen).putExtra("deviceInfo", QHomeCloud.deviceInfo(account));
        Activity home = Robolectric.buildActivity(screen, intent).setup().get();
        TextView battery = home.findViewById(R.id.home_battery_text);
        // The battery reaches the screen only through this status push from the server, not
        // through the extra the screen was opened with.
        HomeServices.battery(QHomeCloud.server(), QHomeCloud.robot(), percent);
        QHomeCloud.await(screen.getSimpleName() + " showing the battery",
                () -> battery.getText().toString().equals(String.valueOf(percent)));
        return home;
    }

    @Test
    public void type12() throws Exception {
        // 64 differs from the 100 % that resetRobot leaves, so the text matches only once the
        // pushed status has arrived.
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

    /** The power sheet, opened for the first time, shows the power and water levels the robot reported. */
    private void powerSheetShowsReportedLevels(Class<? extends Activity> screen, int deviceType) throws Exception {
        // Going through the battery helper means the screen has taken at least one status push
        // before the sheet opens.
        Activity home = batteryFollowsTheRobot(screen, deviceType, 57);
        home.findViewById(R.id.home_power_mode_layout).performClick();
        // The click opens the sheet as a dialog, and the latest shown dialog is that sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The power slider's progress is the reported cleanPerference minus 1, and the water
        // slider's is waterlevel minus 10: for example 2 gives progress 1 and 12 gives progress 2.
        assertEquals(QHomeCloud.robot().cleanPerference - 1, ((SeekBar) sheet.findViewById(R.id.plan_setting_power_seek_bar)).getProgress());
        assertEquals(QHomeCloud.robot().waterlevel - 10, ((SeekBar) sheet.findViewById(R.id.plan_setting_water_seek_bar)).getProgress());
    }

    @Test
    public void type10PowerSheetShowsReportedLevels() throws Exception {
        powerSheetShowsReportedLevels(ActivityMainHomeControlTHG.class, 10);
    }

    @Test
    public void type11PowerSheetShowsReportedLevels() throws Exception {
        powerSheetShowsReportedLevels(ActivityMainHomeControlTHV.class, 11);
    }

    /** Opened without a robot (no "deviceInfo" extra), the screen stays open, and back leaves it. */
    @Test
    public void type11BackWithoutRobot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 11);
        // No "deviceInfo" extra is put, so the screen is set up with no robot.
        Intent intent = new Intent(app, ActivityMainHomeControlTHV.class);
        Activity home = Robolectric.buildActivity(ActivityMainHomeControlTHV.class, intent).setup().get();
        home.onBackPressed();
        // isFinishing shows that back closed the screen instead of being ignored.
        assertTrue(home.isFinishing());
    }

    /** A timed note asked for again while it shows (the scrubbing tip, 3 s) still closes after the newest time. */
    @Test
    public void type12RepeatedTimedNoteCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        standin.cloud.CloudState.Account account = QHomeCloud.login(app, 12);
        Intent intent = new Intent(app, ActivityMainHomeControl.class).putExtra("deviceInfo", QHomeCloud.deviceInfo(account));
        BaseHomeActivity home = Robolectric.buildActivity(ActivityMainHomeControl.class, intent).setup().get();
        // the note shows only on the screen on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, home.getClass());
        // Makes the activity manager report this screen as the top task.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The first request shows the note for 3000 ms.
        home.onTimeout(R.string.scrubbing_trip, 3000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Asked for again after 1 s while the note is still showing, which starts the 3 s over.
        home.onTimeout(R.string.scrubbing_trip, 3000L);
        // After 4 more seconds, 5 s in total, both the first deadline at 3 s and the second at 4 s
        // have passed, so the note must have closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The note is the private "dialog" field of BaseHomeActivity, read by reflection as a
        // RobotDialogBuilder.
        Field dialog = BaseHomeActivity.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        assertFalse(((RobotDialogBuilder) dialog.get(home)).isShowing());
    }

    /**
     * Live map: the screen asks the robot for its map, and the frames the robot uploads reach
     * the screen's map (the presenter field of its base class holds the panel with the map).
     */
    private void mapArrives(Class<? extends Activity> screen, int deviceType, Class<?> base, String panel,
                            Function<Object, RobotMapApi> mapOf) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        standin.cloud.CloudState.Account account = QHomeCloud.login(app, deviceType);
        // modeType is given the device type as text, for example 12 gives "12", before the screen
        // opens.
        QHomeCloud.robot().modeType = String.valueOf(deviceType);
        Intent intent = new Intent(app, screen).putExtra("deviceInfo", QHomeCloud.deviceInfo(account));
        Activity home = Robolectric.buildActivity(screen, intent).setup().get();
        // getDeclaredField finds only fields declared by that exact class, so the base class that
        // declares the panel field is passed in, not the screen class.
        Field field = base.getDeclaredField(panel);
        field.setAccessible(true);
        // mapOf casts the field's value to the screen's panel class and returns its presenter,
        // which holds the map.
        RobotMapApi map = mapOf.apply(field.get(home));
        // The map id the server holds for this robot; the wait ends when the screen's current map
        // head has that id.
        int mapId = MapServices.map(QHomeCloud.robot()).mapId;
        QHomeCloud.await(screen.getSimpleName() + " holding the robot's map", () -> map.getCurrentMapHeadId() == mapId);
    }

    @Test
    public void type12Map() throws Exception {
        // Each type names its own base class, panel field and presenter getter, as the three
        // screens keep the map in different places.
        mapArrives(ActivityMainHomeControl.class, 12, BaseHomeActivity.class, "cleanController",
                p -> ((DevicePanel) p).getPanelPresenter());
    }

    @Test
    public void type10Map() throws Exception {
        mapArrives(ActivityMainHomeControlTHG.class, 10, BaseHomeActivityTHG.class, "devicePresenter",
                p -> ((DevicePanelMax) p).getPanelPresenterMax());
    }

    @Test
    public void type11Map() throws Exception {
        mapArrives(ActivityMainHomeControlTHV.class, 11, BaseHomeActivityTHV.class, "mapPresenter",
                p -> ((DevicePanelLegacy) p).getPanelPresenterLegacy());
    }
}
