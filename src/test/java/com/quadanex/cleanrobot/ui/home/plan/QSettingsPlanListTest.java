/*
 * Exercises ActivityPlanList and ActivityPlanSetting. A schedule built in the setting screen must
 * reach the robot's orders with the right minutes and weekday bits, and an hour changed and then
 * left with cancel must still show. The screens are built separately, so the setting screen's
 * result is handed to the list with receiveResult. That call sits inside a pause and resume of the
 * list, as the system does when a screen on top closes.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.QSettingsCloud;
import com.quadanex.cleanrobot.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.SettingsServices;

/**
 * Schedules (plain set): a schedule added from the schedule list is kept by the robot with its
 * time and days, and the list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsPlanListTest {

    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void aNewScheduleIsKeptByTheRobotAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 4);
        SettingsServices.RobotSettings robot = SettingsServices.settings(QSettingsCloud.robot());
        // Clearing the orders lets the list show its empty layout and leaves the new schedule as
        // the only order.
        robot.orders.clear();

        ActivityController<ActivityPlanList> screen = Robolectric.buildActivity(ActivityPlanList.class,
                new Intent(app, ActivityPlanList.class)).setup();
        ActivityPlanList list = screen.get();
        QSettingsCloud.await("the robot's empty schedule list",
                () -> list.findViewById(R.id.plan_none_layout).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.plan_new_schedule_layout).performClick();
        ActivityPlanSetting setting = QSettingsCloud.next(list, ActivityPlanSetting.class);
        setting.findViewById(R.id.plan_setting_clean_time_layout).performClick();
        TimePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.set_time_picker);
        // The time is set to 8:30 on the picker inside the dialog, then the dialog's OK button
        // takes it.
        picker.setHour(8);
        picker.setMinute(30);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        ((CheckBox) setting.findViewById(R.id.plan_setting_mon_checkbox)).setChecked(true);
        ((CheckBox) setting.findViewById(R.id.plan_setting_wed_checkbox)).setChecked(true);
        setting.findViewById(R.id.plan_setting_save_text).performClick();

        QSettingsCloud.await("the schedule on the robot", () -> robot.orders.size() == 1);
        JsonObject order = robot.orders.values().iterator().next();
        // dayTime holds minutes after midnight: 8 * 60 + 30 = 510.
        assertEquals(8 * 60 + 30, order.get("dayTime").getAsInt());
        // weekday is a bit mask with Monday on bit 1 and Wednesday on bit 3: 0x02 | 0x08 = 10.
        assertEquals(0x02 | 0x08, order.get("weekday").getAsInt());
        QSettingsCloud.await("the setting screen to close", setting::isFinishing);
        screen.pause();
        // The setting screen's own intent stands for the request, and RESULT_OK with no data is
        // what the list gets back.
        shadowOf(list).receiveResult(setting.getIntent(), Activity.RESULT_OK, null);
        screen.resume();
        QSettingsCloud.await("the list to show it", () -> list.findViewById(R.id.plan_list_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTimeLeftByTouchingOutsideIsTheOneShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 4);
        ActivityPlanList list = Robolectric.buildActivity(ActivityPlanList.class,
                new Intent(app, ActivityPlanList.class)).setup().get();
        list.findViewById(R.id.plan_new_schedule_layout).performClick();
        ActivityPlanSetting setting = QSettingsCloud.next(list, ActivityPlanSetting.class);
        // Lets 300 ms of pending work on the setting screen run before the time row is tapped.
        QSettingsCloud.pass(java.time.Duration.ofMillis(300));

        setting.findViewById(R.id.plan_setting_clean_time_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.set_time_picker);
        // One hour past the hour shown, wrapping 23 to 0, so the new value always differs from the
        // one already displayed.
        int hour = (picker.getHour() + 1) % 24;
        picker.setHour(hour);
        // cancel dismisses the dialog without its OK button, as touching outside it does.
        dialog.cancel();

        // The expected text is built with the same Utils.getFormatTime the screen uses, from the
        // picker's new hour and unchanged minute.
        assertEquals(Utils.getFormatTime(setting, hour, picker.getMinute()),
                ((TextView) setting.findViewById(R.id.plan_setting_clean_time_text)).getText().toString());
    }
}
