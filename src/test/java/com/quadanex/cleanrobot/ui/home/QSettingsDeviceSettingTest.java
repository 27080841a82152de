package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.Switch;

import com.quadanex.cleanrobot.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.SettingsServices;

/**
 * Device settings: the settings screen the home screen opens reads the robot's preferences, and
 * a switch turned there is set on the robot, which then reports the new value.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsDeviceSettingTest {

    /**
     * JUnit runs this after every test, failing ones too, so one test's socket traffic never
     * reaches the next test's screens.
     */
    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void memoryMapSwitchIsReadFromTheRobotAndSetOnIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 4);
        SettingsServices.RobotSettings robot = SettingsServices.settings(QSettingsCloud.robot());
        // Seeded before the screen is built, so the screen's first read from the robot finds 1 and
        // the switch has to turn on.
        robot.prefs.put("memory_map", 1);

        Intent intent = new Intent(app, ActivityDeviceSetting.class);
        intent.putExtra("isWorking", false);
        ActivityDeviceSetting screen = Robolectric.buildActivity(ActivityDeviceSetting.class, intent).setup().get();
        Switch memoryMap = screen.findViewById(R.id.setting_memory_map_switch);
        // The preference arrives over the socket after setup returns, so the test waits for it
        // rather than asserting at once.
        QSettingsCloud.await("the robot's memory-map preference", memoryMap::isChecked);

        // The click goes to the row's layout, not the Switch itself.
        screen.findViewById(R.id.setting_memory_map_switch_layout).performClick();

        // The switch only turns off once the robot's reply comes back, so the wait covers the
        // whole round trip before the robot's stored value is checked.
        QSettingsCloud.await("the switch to follow the robot", () -> !memoryMap.isChecked());
        assertEquals(Integer.valueOf(0), robot.prefs.get("memory_map"));
        assertFalse(memoryMap.isChecked());
    }

    @Test
    public void theRobotSettingsOfTheThreeFamilyReachTheRobot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        standin.cloud.CloudState.CloudRobot cloudRobot = QSettingsCloud.robot();
        SettingsServices.RobotSettings robot = SettingsServices.settings(cloudRobot);
        // The starting values differ from what the taps set (carpet_turbo 0 to 5, repeatClean 0 to
        // 1, interval 30 to 60), so each wait below can only pass after a real change.
        robot.prefs.put("carpet_turbo", 0);
        robot.prefs.put("repeatClean", 0);
        robot.prefs.put("dust_collect_interval_min", 30);
        String oldName = cloudRobot.nickname;

        ActivityDeviceThreeSetting settings = Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class)).setup().get();
        Switch boost = settings.findViewById(R.id.setting_carpet_turbo_switch);
        Switch twice = settings.findViewById(R.id.setting_clean_twice_switch);
        // Idles the main looper for 300 ms, letting the screen's delayed work run before the first
        // tap.
        QSettingsCloud.pass(java.time.Duration.ofMillis(300));

        // Carpet boost and cleaning twice: the switches follow the robot's answer.
        settings.findViewById(R.id.setting_carpet_turbo_switch_layout).performClick();
        // With boost on, the robot stores carpet_turbo as 5, not 1.
        QSettingsCloud.await("carpet boost on the robot", () -> Integer.valueOf(5).equals(robot.prefs.get("carpet_turbo")));
        QSettingsCloud.await("the boost switch", boost::isChecked);
        settings.findViewById(R.id.setting_clean_twice_switch_layout).performClick();
        QSettingsCloud.await("cleaning twice on the robot", () -> Integer.valueOf(1).equals(robot.prefs.get("repeatClean")));
        QSettingsCloud.await("the twice switch", twice::isChecked);

        // The robot's name.
        settings.findViewById(R.id.setting_nick_name_layout).performClick();
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_text)).setText("Downstairs");
        // Presses the name dialog's positive button, which sends the text set just before.
        QSettingsCloud.confirm();
        QSettingsCloud.await("the new name on the cloud", () -> "Downstairs".equals(cloudRobot.nickname));

        // The dust station empties every 60 minutes.
        settings.findViewById(R.id.rl_settings_dust).performClick();
        com.quadanex.cleanrobot.ui.home.activity.ActivityDustSettings dust =
                QSettingsCloud.next(settings, com.quadanex.cleanrobot.ui.home.activity.ActivityDustSettings.class);
        android.widget.TextView interval = dust.findViewById(R.id.tv_times_dust);
        dust.findViewById(R.id.ll_time_dust).performClick();
        android.app.Dialog times = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.ListView) times.findViewById(R.id.dialog_set_voice_listView)).performItemClick(null, 1, 1);
        times.findViewById(R.id.dialog_positive_button_plan).performClick();
        QSettingsCloud.await("the interval on the robot", () -> Integer.valueOf(60).equals(robot.prefs.get("dust_collect_interval_min")));
        // The screen shows the interval with a "min" suffix, here "60min".
        QSettingsCloud.await("the new interval shown", () -> interval.getText().toString().equals("60min"));
        // Restores the name saved above so later tests see the robot as they expect.
        cloudRobot.nickname = oldName;
    }

    @Test
    public void theDustIntervalIsKeptWhenItsPickerIsConfirmedUntouched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        SettingsServices.RobotSettings robot = SettingsServices.settings(QSettingsCloud.robot());
        robot.prefs.put("dust_collect_interval_min", 60);
        java.util.List<com.google.gson.JsonObject> sent = QSettingsCloud.server().received;
        int before = sent.size();

        com.quadanex.cleanrobot.ui.home.activity.ActivityDustSettings dust = Robolectric.buildActivity(
                com.quadanex.cleanrobot.ui.home.activity.ActivityDustSettings.class).setup().get();
        // The picker is confirmed without a pick: nothing is set on the robot.
        dust.findViewById(R.id.ll_time_dust).performClick();
        // Confirms the picker with no row picked.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button_plan).performClick();
        // Then 90 minutes are picked and confirmed.
        dust.findViewById(R.id.ll_time_dust).performClick();
        android.app.Dialog times = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.ListView) times.findViewById(R.id.dialog_set_voice_listView)).performItemClick(null, 2, 2);
        times.findViewById(R.id.dialog_positive_button_plan).performClick();
        QSettingsCloud.await("the interval on the robot", () -> Integer.valueOf(90).equals(robot.prefs.get("dust_collect_interval_min")));
        // Exactly one set_preference since before: the untouched confirm sent nothing, and the
        // 90-minute pick sent one.
        assertEquals(1, sent.stream().skip(before).filter(f -> f.toString().contains("set_preference")).count());
    }

    @Test
    public void theMopPatternIsKeptWhenItsPickerIsConfirmedUnchanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        standin.cloud.CloudState.CloudRobot cloudRobot = QSettingsCloud.robot();
        SettingsServices.RobotSettings robot = SettingsServices.settings(cloudRobot);
        // The robot mops Y-shaped.
        robot.prefs.put("clean_action", 1);
        // Also put in statusExtra so the status push below reports the Y-shaped pattern to the
        // screen.
        cloudRobot.statusExtra.addProperty("clean_action", 1);

        ActivityDeviceThreeSetting settings = Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class)).setup().get();
        android.widget.TextView pattern = settings.findViewById(R.id.setting_mode_scrubbing_text);
        String yShaped = app.getString(R.string.Y_shaped_pattern);
        // Pushes the robot's status to the app, which is where the screen reads the current
        // pattern from.
        QSettingsCloud.server().pushStatus(cloudRobot);
        QSettingsCloud.await("the robot's pattern", () -> yShaped.equals(pattern.getText().toString()));

        // Removing the pref makes the wait below pass only on a fresh set from the confirmed
        // picker.
        robot.prefs.remove("clean_action");
        settings.findViewById(R.id.setting_mode_scrubbing_layout).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button_plan).performClick();
        QSettingsCloud.await("the pattern set on the robot", () -> robot.prefs.get("clean_action") != null);
        // The unchanged confirm sends the current pattern, 1, again.
        assertEquals(Integer.valueOf(1), robot.prefs.get("clean_action"));
    }
}
