/*
 * Lists the working robot's cleaning schedules and lets the user add, edit, toggle or delete them.
 * initData first tries to load the saved-map room data, then always calls getClockInfo, which
 * reads device properties for room names and then the schedule list into scheduleBeans, the same
 * list the adapter shows. Toggles and deletes change a bean and send it through setSchedule as a
 * "ScheduleN" property. The list is updated afterwards by the "Schedule" event observer, or by a
 * reload when the write fails.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.ScheduleBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.ClockX9Adapter;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.view.SlideRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClockingX9Activity extends BackBaseActivity {
    final String TAG = ClockingX9Activity.class.getSimpleName();

    @BindView(R.id.tv_top_title)
    TextView tv_title;

    @BindView(R.id.tv_no_disturb)
    TextView tv_no_disturb;

    /**
     * Backs the adapter and is passed to the editor; it is only ever cleared and refilled in
     * place, never replaced.
     */
    ArrayList<ScheduleBean> scheduleBeans = new ArrayList();
    LayoutInflater inflater;
    SmartRefreshLayout refreshLayout;

    private boolean is24HourFormat;
    /**
     * Row last tapped for delete. The dialog's confirm lambda is built once and reads this field,
     * so a reused dialog acts on the current row.
     */
    private int clickPosition;
    private UniversalDialog deleteDialog;
    ClockX9Adapter adapter;
    private SaveMapDataInfoBean saveMapDataInfoBean;
    SlideRecyclerView recyclerView;
    /**
     * Room id to name map shared with the adapter; getClockInfo fills it in place, so names appear
     * on the next notifyDataSetChanged.
     */
    private HashMap<String, String> roomNames = new HashMap<>();
    private RobotConfigBean.RobotBean robotBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resolved from the working device's product key before super.onCreate; setSchedule reads
        // isNewScheduleVersion from it to choose which fields to send.
        robotBean = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey());
        super.onCreate(savedInstanceState);

        PropertyBean bean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        tv_no_disturb.setVisibility(bean.isDisturb() ? View.VISIBLE : View.GONE);
        // The do-not-disturb window is packed into one int: bytes 0 and 1 give the start time,
        // bytes 2 and 3 the end time, shown as "start-end".
        byte[] time = DataUtils.intToBytes4(bean.getDisturbTime());
        String startTime = DataUtils.formatTimeNumber(time[0], time[1]);
        String endTime = DataUtils.formatTimeNumber(time[2], time[3]);
        tv_no_disturb.setText(getString(R.string.disturb_tip, startTime + "-" + endTime));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clock_x9;
    }

    @Override
    public void initView() {
        context = this;
        is24HourFormat = DateFormat.is24HourFormat(context);
        tv_title.setText(R.string.clock_aty_appoint);
        inflater = LayoutInflater.from(context);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getClockInfo();
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(ClockingX9Activity.this));
        // Rooms are null unless saveMapDataInfoBean is already loaded; initData supplies them
        // later through setRooms.
        adapter = new ClockX9Adapter(R.layout.item_clock, scheduleBeans, is24HourFormat,
                roomNames, saveMapDataInfoBean == null ? null : saveMapDataInfoBean.getRooms());
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, ClockEditX9Activity.class);
            // The editor gets the tapped schedule and the whole list. The list is also posted on
            // the "schedule_exist" bus channel.
            intent.putExtra("schedule_info", scheduleBeans.get(position));
            intent.putParcelableArrayListExtra("schedule_exist", scheduleBeans);
            LiveEventBus.get("schedule_exist").post(scheduleBeans);
            startActivity(intent);
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.image_status) {
                ScheduleBean scheduleBean = scheduleBeans.get(position);
                // Flips enable locally before the device confirms: 1 becomes 0, and any other
                // value becomes 1. If the write fails, getClockInfo reloads and overwrites this
                // change.
                scheduleBean.setEnable(scheduleBean.getEnable() == 1 ? 0 : 1);
                showLoadingDialog();
                setSchedule(scheduleBean);
            }
            if (view.getId() == R.id.iv_delete_schedule) {
                this.clickPosition = position;
                // The dialog is created once and reused; its confirm action reads clickPosition
                // rather than the captured position.
                if (deleteDialog == null) {
                    deleteDialog = new UniversalDialog();
                    deleteDialog.setTitle(UiUtil.getString(R.string.schedule_delete_tip_title))
                            .setHintTip(UiUtil.getString(R.string.schedule_delete_tip_hint))
                            .setLeftText(UiUtil.getString(R.string.cancel_))
                            .setRightText(UiUtil.getString(R.string.dialog_del_confirm))
                            .setOnRightButtonClck(() -> {
                                recyclerView.closeMenu();
                                showLoadingDialog();
                                // A delete is sent as a reset bean under the same key index. The
                                // local entry stays until a "Schedule" event or a reload changes
                                // the list.
                                scheduleBeans.get(clickPosition).reset();
                                setSchedule(scheduleBeans.get(clickPosition));
                            });
                }
                // Skips show when the dialog is already attached, so a double tap does not add it
                // twice.
                if (!deleteDialog.isAdded()) {
                    deleteDialog.show(getSupportFragmentManager(), "delete_schedule");
                }
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        super.initData();
        // Each branch, including load failure and any exception, ends in getClockInfo, so the
        // schedule list is fetched whether or not room data arrives.
        if (saveMapDataInfoBean == null) {
            try {
                PropertyBean deviceInfo = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
                if (deviceInfo != null) {
                    if (!TextUtils.isEmpty(deviceInfo.getSaveMapDataInfoKey(true))) {
                        showLoadingDialog();
                        // Uses the selected map id and the saved-map key read just above.
                        IlifeAli.getInstance().getSaveMapDataInfo(true, deviceInfo.getSaveMapBean().getSelectedMapId(),
                                deviceInfo.getSaveMapDataInfoKey(true), new OnAliResponse<String[]>() {
                                    @Override
                                    public void onSuccess(String[] data) {
                                        hideLoadingDialog();
                                        saveMapDataInfoBean = DataUtils.parseSaveMapInfo(data, true);
                                        adapter.setRooms(saveMapDataInfoBean.getRooms());
                                        getClockInfo();
                                    }

                                    @Override
                                    public void onFailed(int errCode, String errMsg) {
                                        hideLoadingDialog();
                                        getClockInfo();
                                    }
                                });
                    } else {
                        getClockInfo();
                    }
                } else {
                    getClockInfo();
                }
            } catch (Exception e) {
                getClockInfo();
            }
        } else {
            getClockInfo();
        }
        // Observer is tied to this activity's lifecycle. Events are merged by key index: no match
        // with nonzero week adds the bean; a match with nonzero week copies into the existing
        // bean; a match with week 0 removes it; no match with week 0 is ignored.
        LiveEventBus.get("Schedule", ScheduleBean.class).observe(this, scheduleBean -> {
            LogUtils.d(TAG, "收到预约信息变更---");
            // Hidden before the null check, so even an empty event ends the loading shown by
            // setSchedule.
            hideLoadingDialog();
            if (scheduleBean == null) {
                return;
            }
            ScheduleBean scheduleBean2 = null;
            for (int i = 0; i < scheduleBeans.size(); i++) {
                if (scheduleBeans.get(i).getKeyIndex() == scheduleBean.getKeyIndex()) {
                    scheduleBean2 = scheduleBeans.get(i);
                    break;
                }
            }
            if (scheduleBean2 == null) {
                if (scheduleBean.getWeek() != 0)
                    scheduleBeans.add(scheduleBean);
            } else {
                if (scheduleBean.getWeek() != 0)
                    scheduleBean2.copy(scheduleBean);
                else
                    scheduleBeans.remove(scheduleBean2);
            }
            adapter.notifyDataSetChanged();
        });
    }

    @OnClick(R.id.ivb_add_clock)
    public void onClick(View v) {
        // Key indices run 1 to 7, so seven schedules fill every slot.
        if (scheduleBeans.size() == 7) {
            ToastUtils.showToast(UiUtil.getString(R.string.schedule_max_num_tip));
        } else {
            // Used key indices are zeroed and the first nonzero entry is the lowest free one. For
            // example, existing keys 1, 2 and 4 leave {0,0,3,0,5,6,7}, so keyIndex becomes 3.
            int[] cycles = new int[]{1, 2, 3, 4, 5, 6, 7};
            for (ScheduleBean bean : scheduleBeans) {
                cycles[bean.getKeyIndex() - 1] = 0;
            }
            int keyIndex = 0;
            for (int i = 0; i < 7; i++) {
                if (cycles[i] != 0) {
                    keyIndex = cycles[i];
                    break;
                }
            }

            // The new bean starts with fixed defaults and is only handed to the editor;
            // scheduleBeans changes later through the "Schedule" event or a reload.
            ScheduleBean bean = new ScheduleBean();
            bean.setKeyIndex(keyIndex);
            bean.setEnd(300);
            bean.setEnable(1);
            bean.setLoop(1);
            bean.setSetting(1);
            bean.setMode(6);
            bean.setWeek(128);
            Intent intent = new Intent(this, ClockEditX9Activity.class);
            intent.putExtra("schedule_info", bean);
            intent.putParcelableArrayListExtra("schedule_exist", scheduleBeans);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setSchedule(ScheduleBean newSchedule) {
        // Round-trips the bean through fastjson to get an editable map of its serialized fields.
        JSONObject json = JSONObject.parseObject(JSON.toJSONString(newSchedule));
        if (!IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().isV2()) {
            json.remove("ScheduleCleanSetting");
        }
        // Older schedule versions get a fixed ScheduleArea of 1 and lose the type, loop, room and
        // clean-setting fields.
        if (!robotBean.isNewScheduleVersion()) {
            json.put("ScheduleArea", 1);
            json.remove("ScheduleType");
            json.remove("ScheduleLoop");
            json.remove("ScheduleRoom");
            json.remove("ScheduleCleanSetting");
        }
        // Builds a template such as {"Schedule3":" "} for keyIndex 3; the placeholder value is
        // then replaced by the schedule object.
        String rep = "{\"Schedule\":\" \"}".replaceFirst("Schedule",
                "Schedule" + newSchedule.getKeyIndex());
        if (json.containsKey("stability")) {
            json.remove("stability");
        }
        JSONObject totalJson = JSONObject.parseObject(rep);
        totalJson.put("Schedule" + newSchedule.getKeyIndex(), json);
        // Only failure is handled here: it hides loading, shows a failure toast and reloads, which
        // undoes any local toggle. On success, loading is ended by the "Schedule" observer.
        IlifeAli.getInstance().setProperties(totalJson, (succeed) -> {
            if (!succeed) {
                hideLoadingDialog();
                ToastUtils.showSettingSuccess(false);
                getClockInfo();
            }
        });
    }

    public void getClockInfo() {
        IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
            @Override
            public void onSuccess(PropertyBean data) {
                // Names stored locally under "ROOM_NAME" go into roomNames first; the device's
                // room info blocks are parsed into the same map after them.
                DataUtils.parseRoomInfo(String.valueOf(data.getSaveMapBean().getSelectedMapId()),
                        SpUtils.getSpString(ClockingX9Activity.this, "ROOM_NAME"), roomNames, null);

                // fall back to the next room info block while parsing fails
                boolean parsed = DataUtils.parseRoomInfo(String.valueOf(data.getSaveMapBean().getSelectedMapId()), data.getMapRoomInfo1(), roomNames, null);
                // Blocks 2 and 3 are tried only while parsing still fails; the result of block 3
                // is not checked.
                if (!parsed)
                    parsed = DataUtils.parseRoomInfo(String.valueOf(data.getSaveMapBean().getSelectedMapId()), data.getMapRoomInfo2(), roomNames, null);
                if (!parsed)
                    DataUtils.parseRoomInfo(String.valueOf(data.getSaveMapBean().getSelectedMapId()), data.getMapRoomInfo3(), roomNames, null);

                IlifeAli.getInstance().getScheduleInfo(true, new OnAliResponse<List<ScheduleBean>>() {
                    @Override
                    public void onSuccess(List<ScheduleBean> data) {
                        hideLoadingDialog();
                        // The list is refilled in place because the adapter was built over this
                        // same list object.
                        scheduleBeans.clear();
                        scheduleBeans.addAll(data);
                        adapter.notifyDataSetChanged();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        hideLoadingDialog();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                        // Both failure paths stop the refresh animation and show an error toast
                        // based on errCode.
                        ToastUtils.showErrorToast(context, errCode);
                    }
                });
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                hideLoadingDialog();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                ToastUtils.showErrorToast(context, errCode);
            }
        });
    }
}
