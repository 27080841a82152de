/*
 * Robolectric tests of the robot settings screens. `x901Settings` binds a pkA80Pro robot with
 * side-brush, carpet and quiet-hours values, then opens `SettingX9Activity` from the X901 map
 * screen. Each test follows one settings row: it checks that reported values show up and waits for
 * the user's change to reach `robot.properties`, the firmware or the robot's service calls. The
 * X802 test binds its own robot and uses the older `SettingActivity`.
 */
package com.obroto.home.robot.activity;

import static com.obroto.home.robot.OCoreTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.aliyun.iot.aep.sdk.standin.MapRobot;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.OSettingsKit;
import com.obroto.home.robot.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** The robot's settings show what it reports and write what the user changes. */
@RunWith(RobolectricTestRunner.class)
public class OSettingsSettingsTest {

    private LivingCloud.Account account;
    /**
     * Assigned by `x901Settings` or by the X802 test before any assertion reads it.
     */
    private LivingCloud.Device robot;

    @Before
    public void signedIn() throws Exception {
        OCoreTestKit.freshCloud();
        account = OCoreTestKit.signedIn("owner@home.example", "secret1");
    }

    /** The X901 robot's settings, opened from its map screen (device list, robot, settings button). */
    private SettingX9Activity x901Settings() {
        Map<String, Object> reported = new HashMap<>();
        // Shown as "60%" on the robot settings screen.
        reported.put("SideBrushPower", 60);
        reported.put("CarpetControl", 0);
        JSONObject quiet = new JSONObject();
        quiet.put("Switch", 1);
        // `Time` packs start hour into bits 24–31, start minute into 16–23, end hour into 8–15 and
        // end minute into 0–7. Here that is 22:00 to 07:30.
        quiet.put("Time", (22 << 24) | (7 << 8) | 30);
        reported.put("BeepNoDisturb", quiet);
        robot = OSettingsKit.bind(account, "pkA80Pro", reported);
        // The map screen's top menu button is what opens `SettingX9Activity`.
        ActivityController<MapActivity_X901> map = OSettingsKit.mapScreen(MapActivity_X901.class);
        map.get().findViewById(R.id.fl_top_menu).performClick();
        return OSettingsKit.next(map.get(), SettingX9Activity.class);
    }

    @After
    public void cleanUp() {
        OSettingsKit.cleanUp();
    }

    @Test
    public void robotSettingsReadAndWriteTheRobotsProperties() {
        SettingX9Activity x901 = x901Settings();
        x901.findViewById(R.id.rl_robot_setup).performClick();
        RobotSettingActivity settings = OSettingsKit.next(x901, RobotSettingActivity.class);
        assertEquals("60%", ((TextView) settings.findViewById(R.id.tv_side_brush_speed)).getText().toString());
        // `Switch` 1 shows as the selected no-disturb icon.
        assertTrue(settings.findViewById(R.id.image_no_disturb_mode).isSelected());
        assertEquals("22:00", ((TextView) settings.findViewById(R.id.tv_no_disturb_time_start)).getText().toString());
        assertEquals("07:30", ((TextView) settings.findViewById(R.id.tv_no_disturb_time_end)).getText().toString());

        // `CarpetControl` was reported as 0, so one click turns it to 1.
        settings.findViewById(R.id.image_setting_carpet).performClick();
        // `Integer.valueOf(1).equals` gives false rather than throwing while the property is still
        // null or unset.
        waitFor(() -> Integer.valueOf(1).equals(robot.properties.get("CarpetControl")));
        waitFor(() -> settings.findViewById(R.id.image_setting_carpet).isSelected());

        settings.findViewById(R.id.ly_no_disturb_time_start).performClick();
        DialogFragment time = OSettingsKit.dialog(settings, "time_selector");
        TimePicker picker = time.getView().findViewById(R.id.timePicker);
        picker.setHour(23);
        picker.setMinute(15);
        time.getView().findViewById(R.id.tv_confirm).performClick();
        // Changing the start to 23:15 sets only the top two bytes: (23 << 24) | (15 << 16). The
        // 07:30 end and `Switch` 1 are kept. The two values are compared as JSON strings.
        waitFor(() -> JSONObject.toJSONString(robot.properties.get("BeepNoDisturb"))
                .equals(JSONObject.toJSONString(quiet(1, (23 << 24) | (15 << 16) | (7 << 8) | 30))));
    }

    /**
     * Builds the expected "BeepNoDisturb" value in the same shape as the reported one.
     */
    private static JSONObject quiet(int on, int time) {
        JSONObject value = new JSONObject();
        value.put("Switch", on);
        value.put("Time", time);
        return value;
    }

    @Test
    public void firmwareUpdateInstallsTheNewerFirmware() {
        SettingX9Activity x901 = x901Settings();
        // Publishes firmware one higher than the installed version. `newer` is then read from what
        // the cloud stores as the robot's new firmware.
        LivingCloud.get().publishFirmware(robot.iotId, robot.firmware + 1);
        int newer = robot.newFirmware;
        // the update row opens it for the robot's owner
        x901.findViewById(R.id.rl_update).performClick();
        OtaUpdateActivity ota = OSettingsKit.next(x901, OtaUpdateActivity.class);
        // The update button appears once the screen has found the newer firmware.
        waitFor(() -> ota.findViewById(R.id.btn_update).getVisibility() == android.view.View.VISIBLE);
        assertEquals(String.valueOf(newer), ((TextView) ota.findViewById(R.id.tv_target_version)).getText().toString());

        ota.findViewById(R.id.btn_update).performClick();
        // Waits for the installed firmware to reach `newer`. The button then hides and the version
        // text starts with `newer`.
        waitFor(() -> robot.firmware == newer);
        waitFor(() -> ota.findViewById(R.id.btn_update).getVisibility() == android.view.View.GONE);
        assertTrue(((TextView) ota.findViewById(R.id.tv_target_version)).getText().toString().startsWith(String.valueOf(newer)));
    }

    @Test
    public void olderRobotsSettingsFindTheRobotAndResetIt() {
        // the X802's map screen (RealTimeBaseMapActivity) opens SettingActivity from its settings button
        robot = OSettingsKit.bind(account, "pkX802", null);
        OSettingsKit.robotBehind(robot, MapRobot.FAMILY_X9);
        ActivityController<MapActivity_X802> map = OSettingsKit.mapScreen(MapActivity_X802.class);
        map.get().findViewById(R.id.fl_top_menu).performClick();
        SettingActivity settings = OSettingsKit.next(map.get(), SettingActivity.class);
        settings.findViewById(R.id.rl_find).performClick();
        // `serviceCalls` records each service invoked on the robot, and the first must be
        // "FindRobot".
        waitFor(() -> !robot.serviceCalls.isEmpty());
        assertEquals("FindRobot", robot.serviceCalls.get(0).getString("identifier"));
        assertTrue(settings.findViewById(R.id.iv_find_device).isSelected());

        // Set directly so the reset has a property it can be seen to remove.
        robot.properties.put("CarpetControl", 1);
        settings.findViewById(R.id.rl_facReset).performClick();
        // Confirms the "reset" dialog with its right button.
        OSettingsKit.dialog(settings, "reset").getView().findViewById(R.id.tv_dialog_right).performClick();
        waitFor(() -> !robot.properties.containsKey("CarpetControl"));
        // After the reset the screen starts another activity, taken next as `MainActivity`.
        waitFor(() -> org.robolectric.Shadows.shadowOf(settings).peekNextStartedActivity() != null);
        MainActivity robots = OSettingsKit.next(settings, MainActivity.class);
        assertEquals(android.view.View.VISIBLE, robots.findViewById(R.id.tv_notice).getVisibility());
        RecyclerView list = robots.findViewById(R.id.recyclerView);
        // The robot list must settle at two items.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void remoteControlDrivesTheRobot() {
        SettingX9Activity x901 = x901Settings();
        // the robot stands by, off its dock
        LivingCloud.get().report(robot.iotId, java.util.Collections.singletonMap("WorkMode", 2));
        // The app's working device has to show mode 2 before the remote opens, so the screen
        // starts from that mode.
        waitFor(() -> IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getWorkMode() == 2);
        x901.findViewById(R.id.rl_remote_control).performClick();
        RemoteControlActivity remote = OSettingsKit.next(x901, RemoteControlActivity.class);
        android.view.View forward = remote.findViewById(R.id.image_forward);
        // A press at time 0 and a release at 10 ms, both at (1, 1), make one tap on the forward
        // arrow, which writes `CleanDirection` 1.
        forward.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        forward.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> Integer.valueOf(1).equals(robot.properties.get("CleanDirection")));
    }
}
