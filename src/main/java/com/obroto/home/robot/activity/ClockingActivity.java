/*
 * Lists the robot's schedules and keeps them in step with the robot. The list scheduleBeans is
 * shared by the adapter, the edit intents and every update path. getClockInfo replaces its
 * contents on resume, on pull-to-refresh and after each successful write, and Schedule reports
 * patch single rows in between. Writes go through setSchedule, which turns one bean into a
 * Schedule<n> property with scheduleItems and sends it. The caller shows the loading dialog first,
 * and either the reread or the failure path hides it. Adding and editing both hand off to
 * ClockEditActivity with the chosen bean and the current list.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.ScheduleBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.ClockAdapter;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.view.SlideRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The schedules of the robots with the new schedule screens (from the map screens and
 * SettingActivity_X1000): up to seven, one per Schedule1..7 slot. A row opens ClockEditActivity,
 * its switch turns the schedule on or off, a swipe offers delete; add opens the editor on the
 * lowest free slot. The list follows the robot's Schedule reports.
 */
public class ClockingActivity extends BackBaseActivity {

    TextView tv_title;

    /**
     * The one list the adapter was built on; it is only cleared, filled or patched in place, so
     * the adapter keeps seeing the same object.
     */
    final ArrayList<ScheduleBean> scheduleBeans = new ArrayList<>();
    SmartRefreshLayout refreshLayout;
    SlideRecyclerView recyclerView;
    ClockAdapter adapter;
    private UniversalDialog deleteDialog;
    /**
     * Row of the last delete swipe; the confirm button reads it when pressed, not when the dialog
     * was built.
     */
    private int clickPosition;
    private RobotConfigBean.RobotBean robotBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clock;
    }

    @Override
    public void initView() {
        // Looked up once by the working device's product key; setSchedule reads its schedule
        // version on every write.
        robotBean = MyApplication.getInstance().readRobotConfig()
                .getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey());
        tv_title.setText(R.string.clock_aty_appoint);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // Pull-to-refresh rereads the whole list from the robot.
        refreshLayout.setOnRefreshListener(layout -> getClockInfo());
        // The 12/24-hour choice is read once here, so a change in the system setting shows only
        // when the screen is created again.
        adapter = new ClockAdapter(R.layout.item_clock, scheduleBeans, DateFormat.is24HourFormat(this));
        adapter.setOnItemClickListener((a, view, position) -> {
            Intent intent = new Intent(this, ClockEditActivity.class);
            intent.putExtra(ClockEditActivity.KEY_SCHEDULE_INFO, scheduleBeans.get(position));
            // The editor gets the whole current list along with the chosen schedule.
            intent.putParcelableArrayListExtra(ClockEditActivity.KEY_SCHEDULE_EXIST, scheduleBeans);
            startActivity(intent);
        });
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (view.getId() == R.id.image_status) {
                ScheduleBean bean = scheduleBeans.get(position);
                // Flips the switch in the list's own bean and then sends the whole bean, e.g.
                // enable 1 becomes 0.
                bean.setEnable(bean.getEnable() == 1 ? 0 : 1);
                showLoadingDialog();
                setSchedule(bean);
            } else if (view.getId() == R.id.iv_delete_schedule) {
                clickPosition = position;
                showDeleteDialog();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // A report for a slot updates its row; a report with no days empties the slot.
        LiveEventBus.get("Schedule", ScheduleBean.class).observe(this, report -> {
            // Any report ends a pending wait, even a null one or one for another slot.
            hideLoadingDialog();
            if (report == null) {
                return;
            }
            ScheduleBean old = null;
            for (ScheduleBean bean : scheduleBeans) {
                if (bean.getKeyIndex() == report.getKeyIndex()) {
                    old = bean;
                    break;
                }
            }
            // A report with no days for a slot not in the list is dropped, so no row is added for
            // it.
            if (old == null) {
                if (report.getWeek() != 0) {
                    scheduleBeans.add(report);
                }
            } else if (report.getWeek() != 0) {
                // An existing row is updated in place, so the same object stays in the list.
                old.copy(report);
            } else {
                scheduleBeans.remove(old);
            }
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads on every return, which also picks up what ClockEditActivity saved.
        getClockInfo();
    }

    private void showDeleteDialog() {
        // Built once and reused for every later delete.
        if (deleteDialog == null) {
            deleteDialog = new UniversalDialog();
            deleteDialog.setTitle(UiUtil.getString(R.string.schedule_delete_tip_title))
                    .setHintTip(UiUtil.getString(R.string.schedule_delete_tip_hint))
                    .setLeftText(UiUtil.getString(R.string.cancel_))
                    .setRightText(UiUtil.getString(R.string.dialog_del_confirm))
                    .setOnRightButtonClck(() -> {
                        // Closes the open swipe menu before the row's content changes.
                        recyclerView.closeMenu();
                        showLoadingDialog();
                        ScheduleBean bean = scheduleBeans.get(clickPosition);
                        // The bean is reset and written back to its slot rather than removed here;
                        // the list changes only when a Schedule report or the reread arrives.
                        bean.reset();
                        setSchedule(bean);
                    });
        }
        // Keeps a second tap from showing the dialog while it is already attached.
        if (!deleteDialog.isAdded()) {
            deleteDialog.show(getSupportFragmentManager(), "delete_schedule");
        }
    }

    public void onClick(View v) {
        // There are seven slots, so a full list opens no editor; with fewer beans freeKeyIndex can
        // find a slot in 1..7.
        if (scheduleBeans.size() == 7) {
            ToastUtils.showToast(UiUtil.getString(R.string.schedule_max_num_tip));
            return;
        }
        ScheduleBean bean = new ScheduleBean();
        // The new schedule takes the lowest free slot and the fixed starting values below, which
        // the editor then shows.
        bean.setKeyIndex(freeKeyIndex(scheduleBeans));
        bean.setEnd(300);
        bean.setEnable(1);
        bean.setLoop(1);
        bean.setSetting(1);
        bean.setMode(6);
        bean.setWeek(128);
        Intent intent = new Intent(this, ClockEditActivity.class);
        intent.putExtra(ClockEditActivity.KEY_SCHEDULE_INFO, bean);
        intent.putParcelableArrayListExtra(ClockEditActivity.KEY_SCHEDULE_EXIST, scheduleBeans);
        startActivity(intent);
    }

    /** The lowest Schedule slot (1..7) no schedule uses, 0 when all are used. */
    static int freeKeyIndex(List<ScheduleBean> beans) {
        // Size 8 lets slot numbers index directly, with index 0 unused; e.g. slots 1, 2 and 4 in
        // use give 3, and numbers outside 1..7 are ignored.
        boolean[] used = new boolean[8];
        for (ScheduleBean bean : beans) {
            if (bean.getKeyIndex() >= 1 && bean.getKeyIndex() <= 7) {
                used[bean.getKeyIndex()] = true;
            }
        }
        for (int i = 1; i <= 7; i++) {
            if (!used[i]) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The Schedule slot value the robot takes: what it does not support is left out (the clean
     * setting without version 2, the area, room and repeat fields with the old schedule version).
     */
    static JSONObject scheduleItems(ScheduleBean bean, boolean v2, boolean newScheduleVersion) {
        // Round-trips the bean through fastjson so that its serialized keys can be removed or
        // overridden for each robot.
        JSONObject json = JSONObject.parseObject(JSON.toJSONString(bean));
        if (!v2) {
            json.remove("ScheduleCleanSetting");
        }
        if (!newScheduleVersion) {
            // With the old schedule version the area is always sent as 1 and the newer fields are
            // left out.
            json.put("ScheduleArea", 1);
            json.remove("ScheduleType");
            json.remove("ScheduleLoop");
            json.remove("ScheduleRoom");
            json.remove("ScheduleCleanSetting");
        }
        // stability is removed in every case.
        json.remove("stability");
        JSONObject items = new JSONObject();
        // Keyed by slot, e.g. a bean in slot 3 is sent as the single property Schedule3, so one
        // write touches only that slot.
        items.put("Schedule" + bean.getKeyIndex(), json);
        return items;
    }

    private void setSchedule(ScheduleBean bean) {
        // v2 is read from the device info on each call, so it follows whichever device is working
        // at that moment.
        boolean v2 = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().isV2();
        IlifeAli.getInstance().setProperties(scheduleItems(bean, v2, robotBean.isNewScheduleVersion()), success -> {
            if (success) {
                // Success is confirmed by rereading the list, whose callbacks hide the loading
                // dialog.
                getClockInfo();
            } else {
                hideLoadingDialog();
                ToastUtils.showSettingSuccess(false);
            }
        });
    }

    /**
     * Called from onResume, pull-to-refresh and setSchedule; both outcomes hide the loading dialog
     * and stop the refresh header, even when neither was showing.
     */
    public void getClockInfo() {
        IlifeAli.getInstance().getScheduleInfo(true, new OnAliResponse<List<ScheduleBean>>() {
            @Override
            public void onSuccess(List<ScheduleBean> data) {
                hideLoadingDialog();
                // The robot's answer replaces the list wholesale, including rows patched by
                // reports.
                scheduleBeans.clear();
                scheduleBeans.addAll(data);
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailed(int code, String message) {
                hideLoadingDialog();
                refreshLayout.finishRefresh();
                ToastUtils.showErrorToast(ClockingActivity.this, code);
            }
        });
    }
}
