/*
 * Edits scheduleBean in place: every dialog and the area screen write into it and then call
 * showSchedule, which redraws all labels from the bean. The area screen answers through
 * LiveEventBus, observed with this activity as owner, rather than through an activity result. Save
 * first runs clashes against the other schedules using the current time. It then sends the slot
 * built by ClockingActivity.scheduleItems with the device's V2 flag and the robot's schedule
 * version. weekOfDays, onceWeek and clashes are static and take the clock as a parameter, so they
 * depend only on their arguments.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.ScheduleBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot._interface.OnDialogClick;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.fragment.BottomSheetSelectDialog;
import com.obroto.home.robot.fragment.TimeSelectDialog;
import com.obroto.home.robot.utils.AppUtils;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Edits one schedule of ClockingActivity (in the "schedule_info" extra; the others in
 * "schedule_exist"): the time, the days it repeats on, the clean mode, how many passes and where
 * (ScheduleAreaX9Activity answers on "schedule_area_bean"). Save refuses a schedule that starts
 * at the same time on a day another one does, then writes the slot and closes the screen.
 */
public class ClockEditActivity extends BackBaseActivity {

    public static final String KEY_SCHEDULE_INFO = "schedule_info";
    public static final String KEY_SCHEDULE_EXIST = "schedule_exist";
    /** ScheduleAreaX9Activity.KEY_SCHEDULE_AREA_BEAN: where the chosen area comes back. */
    static final String KEY_SCHEDULE_AREA_BEAN = "schedule_area_bean";

    TextView tv_title;
    TextView tv_schedule_time;
    TextView tv_schedule_loop;
    TextView tv_schedule_mode;
    TextView tv_schedule_times;
    TextView tv_schedule_area;
    LinearLayout ll_schedule_area;

    /**
     * The bean being edited, or a fresh ScheduleBean when none came in the intent.
     */
    private ScheduleBean scheduleBean;
    /**
     * Null when the extra is missing, and clashes then reports no clash.
     */
    private List<ScheduleBean> existBeans;
    private RobotConfigBean.RobotBean robotBean;
    private TimeSelectDialog timeDialog;
    /**
     * Built once. Its single listener switches on selectorType, so selectorType must be set before
     * each showSelectDialog call.
     */
    private BottomSheetSelectDialog selectDialog;
    /** 1: days, 2: mode, 3: passes. */
    private int selectorType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clock_edit;
    }

    @Override
    public void initData() {
        robotBean = MyApplication.getInstance().readRobotConfig()
                .getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey());
        scheduleBean = getIntent().getParcelableExtra(ClockEditActivity.KEY_SCHEDULE_INFO);
        if (scheduleBean == null) {
            scheduleBean = new ScheduleBean();
        }
        existBeans = getIntent().getParcelableArrayListExtra(ClockEditActivity.KEY_SCHEDULE_EXIST);
        // Only the loop, type, room and area are copied, so the time, days and mode set on this
        // screen are kept. The room is kept only for type 2 and the area only for type 1; other
        // types get room 0 and the fixed default area string.
        LiveEventBus.get(KEY_SCHEDULE_AREA_BEAN, ScheduleBean.class).observe(this, area -> {
            scheduleBean.setLoop(area.getLoop());
            scheduleBean.setType(area.getType());
            scheduleBean.setRoom(area.getType() == 2 ? area.getRoom() : 0);
            scheduleBean.setArea(area.getType() == 1 ? area.getArea() : "AAAAAAAAAAAAAAAAAAAAAA==");
            showSchedule();
        });
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.clock_aty_appoint);
        // Requires the working device's product to be in the robot config, since robotBean is read
        // here and in save. Model A8s hides the area row.
        if ("A8s".equals(robotBean.getRobotType())) {
            ll_schedule_area.setVisibility(View.GONE);
        }
        showSchedule();
    }

    private void showSchedule() {
        int hour = scheduleBean.getHour();
        // In 12-hour display, hours past 12 are shown minus 12 and getHourStr adds the period. For
        // example, hour 15 gives "03" before getHourStr, while hour 12 stays "12" and hour 0 stays
        // "00".
        String hourText = String.format("%02d", is24Hour() || hour <= 12 ? hour : hour - 12);
        if (!is24Hour()) {
            hourText = AppUtils.getHourStr(hour, hourText);
        }
        tv_schedule_time.setText(hourText + ":" + String.format("%02d", scheduleBean.getMinutes()));
        tv_schedule_loop.setText(DataUtils.getScheduleWeek(scheduleBean.getWeek()));
        // A mode of 0 is shown as mode 6, the same value that picking the first mode entry writes.
        tv_schedule_mode.setText(DeviceUtils.getStatusStr(this, scheduleBean.getMode() == 0 ? 6 : scheduleBean.getMode(), 0));
        // A loop below 1 is shown as x1.
        tv_schedule_times.setText("x" + Math.max(1, scheduleBean.getLoop()));
        int[] areas = {R.string.clock_area_default, R.string.clock_area_clean_area, R.string.clock_area_choose_room};
        // The type is clamped to 0..2, so an unexpected value still picks one of the three texts;
        // for example, type 5 shows clock_area_choose_room.
        tv_schedule_area.setText(areas[Math.max(0, Math.min(2, scheduleBean.getType()))]);
    }

    private boolean is24Hour() {
        return DateFormat.is24HourFormat(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_schedule_time:
                showTimeDialog();
                break;
            case R.id.ll_schedule_loop:
                selectorType = 1;
                // The current days go in as their joined names, so the dialog receives the present
                // choice.
                showSelectDialog(true, R.string.schedule_repeat, R.array.schedule_week_days, weekText(scheduleBean.getWeek()));
                break;
            case R.id.ll_schedule_mode:
                selectorType = 2;
                showSelectDialog(false, R.string.schedule_clean_mode, R.array.text_work_mode, tv_schedule_mode.getText().toString());
                break;
            case R.id.ll_schedule_times:
                selectorType = 3;
                showSelectDialog(false, R.string.schedule_clean_passes, R.array.schedule_clean_times, tv_schedule_times.getText().toString());
                break;
            case R.id.ll_schedule_area:
                // The bean goes out as an extra, and the answer comes back to the LiveEventBus
                // observer set up in initData.
                Intent intent = new Intent(this, ScheduleAreaX9Activity.class);
                intent.putExtra(ClockEditActivity.KEY_SCHEDULE_INFO, scheduleBean);
                startActivity(intent);
                break;
            case R.id.btn_save_schedule:
                save();
                break;
            case R.id.btn_cancel_schedule:
                removeActivity();
                break;
        }
    }

    private void showTimeDialog() {
        if (timeDialog == null) {
            timeDialog = new TimeSelectDialog();
            timeDialog.setOnDialogClick(new OnDialogClick<int[]>() {
                @Override
                public void onConfirmClick(int[] value) {
                    scheduleBean.setHour(value[0]);
                    scheduleBean.setMinutes(value[1]);
                    showSchedule();
                }

                @Override
                public void onCancelClick() {
                }
            });
        }
        if (!timeDialog.isAdded()) {
            Bundle bundle = new Bundle();
            // The dialog opens at the schedule's stored 24-hour time, whatever the display format.
            bundle.putIntArray(TimeSelectDialog.KEY_TIME_HOUR, new int[]{scheduleBean.getHour(), scheduleBean.getMinutes()});
            timeDialog.setArguments(bundle);
            timeDialog.show(getSupportFragmentManager(), "time_selector");
        }
    }

    private void showSelectDialog(boolean multiple, int title, int textArrayId, String current) {
        if (selectDialog == null) {
            BottomSheetSelectDialog.Builder builder = new BottomSheetSelectDialog.Builder();
            builder.setCancelOutSide(false).setOnTextSelect((values, text) -> {
                switch (selectorType) {
                    case 1:
                        scheduleBean.setWeek(weekOfDays(values));
                        break;
                    case 2:
                        // Only the first pick counts: entry 0 writes mode 6, and any other entry
                        // writes mode 3.
                        scheduleBean.setMode(values.length > 0 && values[0] == 0 ? 6 : 3);
                        break;
                    case 3:
                        // Entries are zero-based, so entry 0 means one pass, and no pick also
                        // means one.
                        scheduleBean.setLoop(values.length > 0 ? values[0] + 1 : 1);
                        break;
                }
                showSchedule();
            });
            selectDialog = new BottomSheetSelectDialog(builder);
        }
        if (!selectDialog.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putStringArray(BottomSheetSelectDialog.KEY_TEXT_VALUE, UiUtil.getStringArray(textArrayId));
            bundle.putString(BottomSheetSelectDialog.KEY_CURRENT_VALUE, current);
            bundle.putString(BottomSheetSelectDialog.KEY_TITLE, getString(title));
            bundle.putBoolean(BottomSheetSelectDialog.KEY_SUPPORT_CHECK, multiple);
            selectDialog.setArguments(bundle);
            selectDialog.show(getSupportFragmentManager(), "text_selector");
        }
    }

    /**
     * The schedule's days from the picked entries of schedule_week_days (0 Sunday ... 6 Saturday):
     * bit 0 Monday ... bit 6 Sunday; no day picked is a one-time schedule (128).
     */
    static int weekOfDays(int[] days) {
        // The one-time value 128 is bit 7, outside the seven day bits, so in clashes it never
        // overlaps a day until onceWeek converts it.
        if (days.length == 0) {
            return 128;
        }
        int week = 0;
        for (int day : days) {
            // Example: picks {0, 1} (Sunday, Monday) set bits 6 and 0, giving 65.
            week = DataUtils.setBitTo1(week, day == 0 ? 6 : day - 1);
        }
        return week;
    }

    /** The picked entries of schedule_week_days for the schedule's days, joined by ",". */
    private String weekText(int week) {
        String[] days = UiUtil.getStringArray(R.array.schedule_week_days);
        StringBuilder sb = new StringBuilder();
        for (int day = 0; day < 7; day++) {
            // The loop runs in the array's order, Sunday first, but uses the same day-to-bit
            // mapping as weekOfDays, so the names match the bits that were set.
            if (DataUtils.getScheduleWeekChecked(week, day == 0 ? 6 : day - 1)) {
                sb.append(sb.length() > 0 ? "," : "").append(days[day]);
            }
        }
        return sb.toString();
    }

    /**
     * Another schedule starts at the same hour and minute on one of this schedule's days; a
     * one-time schedule counts as the next day its time comes.
     */
    static boolean clashes(ScheduleBean schedule, List<ScheduleBean> others, Calendar now) {
        if (others == null) {
            return false;
        }
        int week = schedule.getWeek() == 128 ? onceWeek(schedule, now) : schedule.getWeek();
        for (ScheduleBean other : others) {
            // The schedule itself, matched by keyIndex, is skipped, so re-saving an unchanged
            // schedule does not clash with its own stored copy.
            if (other.getKeyIndex() == schedule.getKeyIndex()) {
                continue;
            }
            // Both sides are turned into day bits first, so a one-time schedule is compared with
            // repeating ones by the day it will actually run.
            int otherWeek = other.getWeek() == 128 ? onceWeek(other, now) : other.getWeek();
            // Example: this schedule repeats on Monday (1) at 8:00, and another is one-time at
            // 8:00; at Monday 7:00 onceWeek gives 1, 1 & 1 > 0, so they clash.
            if ((week & otherWeek) > 0 && other.getHour() == schedule.getHour()
                    && other.getMinutes() == schedule.getMinutes()) {
                return true;
            }
        }
        return false;
    }

    /** The day bit a one-time schedule runs on: today, or tomorrow when its time has passed. */
    static int onceWeek(ScheduleBean bean, Calendar now) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the 0-is-Sunday index that
        // weekOfDays expects.
        int day = now.get(Calendar.DAY_OF_WEEK) - 1;
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // A time equal to now counts as today. Only a time already past moves to the next day, and
        // Saturday (6) wraps to Sunday (0).
        if (hour > bean.getHour() || (hour == bean.getHour() && minute > bean.getMinutes())) {
            day = (day + 1) % 7;
        }
        return weekOfDays(new int[]{day});
    }

    private void save() {
        if (clashes(scheduleBean, existBeans, Calendar.getInstance())) {
            ToastUtils.showToast(UiUtil.getString(R.string.toast_schedule_already_exits));
            return;
        }
        // Saving always enables the schedule.
        scheduleBean.setEnable(1);
        PropertyBean deviceInfo = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        showLoadingDialog();
        IlifeAli.getInstance().setProperties(ClockingActivity.scheduleItems(scheduleBean, deviceInfo.isV2(),
                robotBean.isNewScheduleVersion()), success -> {
            hideLoadingDialog();
            // On failure the screen stays open, so the edit can be sent again.
            ToastUtils.showToast(getString(success ? R.string.toast_success : R.string.toast_failed));
            if (success) {
                removeActivity();
            }
        });
    }
}
