/*
 * Screen that lists the robot's cleaning schedules and lets the user retime or switch each one on
 * and off. initView wires a pull-to-refresh list: tapping a row opens a time picker dialog, and
 * tapping its status icon flips the enabled flag. initData loads the schedules and subscribes to
 * schedule change events. Both edit paths store the chosen time in the shared hour and minute
 * fields before calling setSchedule. setSchedule sends that time for the tapped list position and
 * writes the returned values back into the scheduleBeans list that the adapter renders.
 */
package com.obroto.home.robot.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.ScheduleBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.ClockAdapterX3;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.utils.AlertDialogUtils;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.TimePickerUIUtil;
import com.obroto.home.robot.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class ClockingActivityX3 extends BackBaseActivity {

    final String TAG = ClockingActivity.class.getSimpleName();

    @BindView(R.id.tv_top_title)
    TextView tv_title;

    /**
     * Views from the time picker dialog, looked up once when the dialog is first built and reused
     * afterwards.
     */
    TextView tv_confirm, tv_cancel;
    LayoutInflater inflater;
    TimePicker timePicker;

    final String UNDER_LINE = "_";
    /**
     * Hour and minute of the opened row joined by UNDER_LINE, e.g. 7 and 30 give "7_30"; assigned
     * each time the dialog opens.
     */
    String last;

    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    ClockAdapterX3 adapter;
    AlertDialog alertDialog;

    /**
     * Same list instance the adapter renders, so every update changes it in place and then
     * notifies the adapter.
     */
    ArrayList<ScheduleBean> scheduleBeans = new ArrayList<>();//预约信息集合

    /**
     * Time and flag of the edit in progress; setSchedule reads hour and minute from these fields
     * instead of arguments, so they must be set before every call.
     */
    int hour, minute, open;

    private boolean is24HourFormat;//是否24小时制
    /**
     * Kept in a field because the confirm action of the reused work-time dialog reads it, so that
     * dialog always saves the most recently confirmed row.
     */
    private int selectPosition;//当前修改的预约时间
    private UniversalDialog workTimeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initView() {
        context = this;
        is24HourFormat = DateFormat.is24HourFormat(context);//是否24小时制
        tv_title.setText(R.string.clock_aty_appoint);
        inflater = LayoutInflater.from(context);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getClockInfo();
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));

        // The adapter gets the scheduleBeans instance itself, so clearing and refilling that list
        // is what changes the rows.
        adapter = new ClockAdapterX3(R.layout.layout_clock_item_x3, scheduleBeans, is24HourFormat);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            showSetClockDialog(position);
        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.image_status:
                    ScheduleBean scheduleBean = scheduleBeans.get(position);
                    hour = scheduleBean.getHour();
                    minute = scheduleBean.getMinutes();
                    open = scheduleBean.getEnable();
                    // 1 becomes 0 and any other value becomes 1; hour and minute keep the row's
                    // stored time, so only the enabled flag changes.
                    open = open == 1 ? 0 : 1;
                    setSchedule(position, open);
                    break;
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        getClockInfo();
        // Observation is tied to this activity's lifecycle; incoming entries are matched to rows
        // by keyIndex, not by list position.
        LiveEventBus.get("Schedule", ScheduleBean.class).observe(this, scheduleBean -> {
            LogUtils.d(TAG, "收到预约信息变更---");
            hideLoadingDialog();
            if (scheduleBean == null) {
                return;
            }
            //根据索引更新指定预约
            ScheduleBean oldSchedule = null;
            //1.判断当前返回的预约是否已经存在
            for (ScheduleBean s : scheduleBeans) {
                if (s.getKeyIndex() == scheduleBean.getKeyIndex()) {
                    oldSchedule = s;
                    break;
                }
            }
            //2.更新缓存的预约
            if (oldSchedule == null) {//之前没有
                // An entry whose week is 0 is ignored, both as a new row and as an update.
                if (scheduleBean.getWeek() != 0) {//添加到集合
                    scheduleBeans.add(scheduleBean);
                }
            } else {//是更新预约
                if (scheduleBean.getWeek() != 0) {
                    oldSchedule.copy(scheduleBean);
                }
            }
            adapter.notifyDataSetChanged();
        });
    }

    public void showSetClockDialog(int position) {
        // The dialog and its views are built once; later calls show the existing dialog again if
        // it is hidden.
        if (alertDialog == null) {
            View dialogView = inflater.inflate(R.layout.layout_timepick_dialog, null);
            timePicker = dialogView.findViewById(R.id.timePicker);
            TimePickerUIUtil.set_timepicker_text_colour(timePicker, context);
            tv_confirm = dialogView.findViewById(R.id.tv_confirm);
            tv_cancel = dialogView.findViewById(R.id.tv_cancel);
            int width = (int) getResources().getDimension(R.dimen.dp_300);
            int height = (int) getResources().getDimension(R.dimen.dp_300);
            alertDialog = AlertDialogUtils.showDialog(context, dialogView, width, height);
        } else if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        // Listeners are replaced on every call because each MyListener captures the row position
        // that was tapped.
        tv_cancel.setOnClickListener(new MyListener(position));
        tv_confirm.setOnClickListener(new MyListener(position));
        int hour = scheduleBeans.get(position).getHour();
        int minute = scheduleBeans.get(position).getMinutes();
        last = hour + UNDER_LINE + minute;
        if (DateFormat.is24HourFormat(context)) {
            timePicker.setIs24HourView(true);
        } else {
            timePicker.setIs24HourView(false);
        }
        // The picker starts at the row's stored time.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

    }

    /**
     * Handles both dialog buttons: any click hides the dialog, and only confirm goes on to save.
     */
    class MyListener implements View.OnClickListener {

        int position;

        public MyListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            AlertDialogUtils.hidden(alertDialog);
            switch (v.getId()) {
                case R.id.tv_confirm:
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                    selectPosition = position;
                    RobotConfigBean.RobotBean robotBean = MyApplication.getInstance().readRobotConfig()
                            .getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey());
                    // Models flagged for dark scheduling skip the hour check and save at once.
                    if (robotBean.isScheduleInDark()) {
                        setSchedule(selectPosition, 1);
                        return;
                    }
                    // Times from 05:01 to 19:59 save directly; e.g. 05:00 or 20:15 fail this test
                    // and first show a warning whose right button saves anyway.
                    if ((hour > 5 && hour < 20) || (hour == 5 && minute > 0)) {//正常设置预约
                        setSchedule(selectPosition, 1);
                    } else {
                        // Built on first use only; later it is shown again as is.
                        if (workTimeDialog == null) {
                            workTimeDialog = new UniversalDialog();
                            workTimeDialog.setTitle(getString(R.string.clock_dialog_title))
                                    .setHintTip(getString(R.string.clock_dialog_content))
                                    .setLeftText(getString(R.string.clock_dialog_cancel))
                                    .setRightText(getString(R.string.clock_dialog_finish))
                                    .setOnRightButtonClck(() -> {
                                        setSchedule(selectPosition, 1);
                                    });
                        }
                        //非工作时间
                        workTimeDialog.show(getSupportFragmentManager(), "work_time");
                    }
                    break;
                case R.id.tv_cancel:
                    break;
            }

        }
    }
    //设置预约信息
    private void setSchedule(int position, int open) {
        RobotConfigBean robotConfigBean = MyApplication.getInstance().readRobotConfig();
        RobotConfigBean.RobotBean robotBean = robotConfigBean.getRobotBeanByPk(IlifeAli.getInstance()
                .getWorkingDevice().getProductKey());
        // The adapter position is passed through unchanged as the schedule position, together with
        // the new-version flag from the robot config.
        IlifeAli.getInstance().setSchedule(robotBean.isNewScheduleVersion(), position, open, hour, minute, new OnAliResponse<ScheduleBean>() {
            @Override
            public void onSuccess(ScheduleBean data) {
                // Only the row at position is overwritten, with the returned enable, hour and
                // minutes each narrowed to byte; on failure the error is only logged and the row
                // keeps its old values.
                ScheduleBean scheduleBean = scheduleBeans.get(position);
                scheduleBean.setEnable((byte) data.getEnable());
                scheduleBean.setHour((byte) data.getHour());
                scheduleBean.setMinutes((byte) data.getMinutes());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                LogUtils.d(TAG, "预约设置失败：" + errorMessage);
            }
        });

    }


    //获取机器人预约信息
    public void getClockInfo() {
        // Reloads the whole list, both at start and on pull-to-refresh. The returned list is
        // rotated so its last entry comes first, e.g. [a,b,c,d] becomes [d,a,b,c], which needs at
        // least one entry; each week is then derived from keyIndex.
        IlifeAli.getInstance().getScheduleInfo(false, new OnAliResponse<List<ScheduleBean>>() {
            @Override
            public void onSuccess(List<ScheduleBean> data) {
                //将集合最后一项移到第一个
                data.add(0, data.remove(data.size() - 1));
                hideLoadingDialog();
                //获取预约星期
                for (ScheduleBean s : data) {
                    s.setWeek(DataUtils.getWeekByIndex(s.getKeyIndex()));
                }
                // Clearing and refilling in place keeps the adapter's reference to the list valid.
                scheduleBeans.clear();
                scheduleBeans.addAll(data);
                adapter.notifyDataSetChanged();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                hideLoadingDialog();
                // Both outcomes end the refresh animation so the pull gesture can be used again.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                ToastUtils.showErrorToast(context, code);
            }
        });

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_clock_x3;
    }


}
