/*
 * Drives ActivityDeviceSetting, built with isWorking false, against the robot's settings.
 * voiceMode 1 must show the voice switch on, and a tap on its row must set voiceMode to 0. The
 * voice screen it opens lists voice packs. Tapping the second row must move the robot from
 * language 2 to 18; the cleanRobot preference currentDeviceLang must follow, and that row must
 * show the in-use text.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.SettingsServices;

/**
 * Voice: the settings screen switches the robot's voice off and on, and the voice screen it
 * opens has the robot download another voice pack, following the download until the robot speaks
 * the new language.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsVoiceTest {

    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void voiceIsSwitchedAndANewVoicePackIsDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 4);
        SettingsServices.RobotSettings robot = SettingsServices.settings(QSettingsCloud.robot());
        robot.voiceMode = 1;
        // Both values start at 2, the same as the currentDeviceLang default used below, so only a
        // stored 18 can end that wait.
        robot.language = robot.languageTarget = 2;

        Intent intent = new Intent(app, ActivityDeviceSetting.class);
        intent.putExtra("isWorking", false);
        ActivityDeviceSetting settings = Robolectric.buildActivity(ActivityDeviceSetting.class, intent).setup().get();
        Switch voice = settings.findViewById(R.id.setting_voice_switch);
        QSettingsCloud.await("the robot's voice", voice::isChecked);
        settings.findViewById(R.id.setting_voice_switch_layout).performClick();
        QSettingsCloud.await("the voice off on the robot", () -> robot.voiceMode == 0);
        QSettingsCloud.await("the switch to follow", () -> !voice.isChecked());

        settings.findViewById(R.id.setting_device_voice_setting_layout).performClick();
        ActivityRobotVoiceSetting voices = QSettingsCloud.next(settings, ActivityRobotVoiceSetting.class);
        ListView list = voices.findViewById(R.id.rv_voice_type);
        // The ListView must be measured and laid out before getChildAt(1), the second row, exists
        // to be tapped.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.getChildAt(1).findViewById(R.id.voice_item_layout).performClick();

        QSettingsCloud.await("the robot to speak the new voice pack", () -> robot.language == 18);
        QSettingsCloud.await("the screen to follow the download", () ->
                app.getSharedPreferences("cleanRobot", 0).getInt("currentDeviceLang", 2) == 18);
        QSettingsCloud.await("the new voice pack shown in use", () -> {
            // The list is laid out again on each check, so the rows are redrawn from the adapter
            // before voice_use_text is read.
            list.layout(0, 0, 480, 1600);
            return app.getString(R.string.device_voice_setting_using).equals(
                    ((TextView) list.getChildAt(1).findViewById(R.id.voice_use_text)).getText().toString());
        });
        assertEquals(18, robot.language);
    }
}
