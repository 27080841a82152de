/*
 * Screen for creating or editing one scheduled zone-clean plan: it reads an optional existing
 * order from the launching Intent and lets the user pick repeat weekdays, a start time and rooms.
 * When the save is confirmed by the robot, it sends the order back to the caller. Weekday choices
 * are a seven-bit mask, bit i for entry i of R.array.weeks, stored in the shared
 * BaseActivity.mOrderExtInfo; savePlan also reads its room list from there. Start time is either
 * dayTime minutes from the edited order or hour and minute from the picker, and savePlan prefers
 * the latter once they are set. Save and delete are asynchronous: the request is sent, a loading
 * dialog is shown, and onPushMessage finishes the screen when the matching reply tag arrives.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.builder.OptionsPickerBuilder;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtilA2;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.rsp.CommPush;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;
import com.mivevo.a2.bean.MemoryMap;

import picker.PickerView;

import app.dialog.PlanSetDialog;
import app.dialog.RobotThreeDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @description: 分区清扫规划设置
 */
public class ActivityPlanSettingThree extends BaseActivity {


    private TextView contentText, repeatText,timeText;
    private ImageView saveText;
    private View cleanMapLayout, cleanTimeLayout, statusPlanLayout;
    private RelativeLayout deleteLayout;

    /**
     * Checked state of each weekday row, with index i matching bit i of the mask; the week
     * dialog's save listener fills it and it is cleared after each confirm.
     */
    private List<PlanTimeInfoThree> weekItems;
    /**
     * Repeat days as a bit mask, bit i for the i-th entry of R.array.weeks; 0x7F is all seven days
     * and 0 means no repeat.
     */
    private int weekday;
    /**
     * -1 means no time was picked; initData sets both to the current time for a new plan, while an
     * edited plan keeps -1 so savePlan falls back to dayTime.
     */
    private int hour = -1;
    private int minute = -1;
    private PickerView timePicker;
    private boolean isNewPlan;
    /**
     * 0 means no id yet, in which case savePlan makes one from the clock; set from the edited
     * order or from the map-selection result.
     */
    private int orderId;             //规划Id
    private int isGlobal;            //全局类型
    /**
     * Start time of the edited order in minutes after midnight, e.g. 570 for 09:30.
     */
    private int dayTime;
    /**
     * Order passed in for editing; null marks a new plan and decides the delete row's visibility
     * and how the time text is formatted.
     */
    private SubscribeTask6090.DataBean.CleanOrder planOrder;
    private ArrayList<Byte> selectedRoomIds;//选中区域房间Id
    private ArrayList<String> selectedRoomNames;
    private int mapId;                  //当前地图Id
    /**
     * Built by savePlan and handed back to the caller once the robot confirms the save.
     */
    private SubscribeTask6090.DataBean.CleanOrder newOrder;  //返回的规划时间
    /**
     * Set from the map-selection result; when true, back press asks for confirmation before
     * leaving.
     */
    private boolean isMapSelected;
    private boolean isCustomizePlan;
    private List<MemoryMap> memoryMaps;
    /**
     * Becomes true once any result comes back from map selection, and is passed to that screen the
     * next time it opens.
     */
    private boolean isRoomDataSaved;//是否保存房间数据
    private int pendingWeekday;
    private int scrolledHour;
    private int scrolledMinute;

    /**
     * Receives the week dialog's list as a raw List without a type check, so it must hold
     * PlanTimeInfoThree items for buildWeekdayMask.
     */
    private void setWeekItems(List items) {
        this.weekItems = items;
    }

    /**
     * Sets bit i for each checked row i; e.g. rows 1 and 3 checked give 2 | 8 = 10. A null list
     * gives 0, the same as nothing checked.
     */
    private int buildWeekdayMask(List<PlanTimeInfoThree> items) {
        if (items == null) {
            return 0;
        }
        int mask = 0;
        String[] weekNames = mContext.getResources().getStringArray(R.array.weeks);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                StringBuilder selectedWeek = new StringBuilder();
                selectedWeek.append(" ").append(weekNames[i]);
                mask |= (1 << i);
            }
        }
        LogUtils.i("Robot/ActPlanSetting", "weekDays : " + mask);
        return mask;
    }

    /**
     * In edit mode this shows the stored dayTime, not the picked hour and minute; a picker confirm
     * updates timeText itself in onTimeSelected.
     */
    private void updateTimeText() {
        // 如果是编辑的话
        if (null != planOrder) {
            //获取时间
            timeText.setText(formatDayTime(dayTime).trim());

        } else {
            timeText.setText(Utils.getFormatTime(this, hour, minute).trim());

        }
    }

    /**
     * Runs from the delayed post in onCreate, so it relies on the views found in initViews and on
     * the room lists created in onCreate.
     */
    private void initData() {
        weekItems = new ArrayList<>();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        planOrder = (SubscribeTask6090.DataBean.CleanOrder) intent
                .getSerializableExtra("PlanTimeInfo");
        if (planOrder == null) {
            // New plan: the time defaults to now, which also makes savePlan use hour and minute
            // rather than dayTime.
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            deleteLayout.setVisibility(View.GONE);
            mapId = intent.getIntExtra("MapId", 0);
            intent.getIntExtra("PlanId", 0);
            // Resets the shared weekday so a mask left in the shared object by an earlier edit is
            // not saved with the new plan.
            BaseActivity.mOrderExtInfo.setWeekday(0);
            isNewPlan = true;

        } else {
            deleteLayout.setVisibility(View.VISIBLE);
            isGlobal = planOrder.getIs_global();

            List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPers = planOrder.getRoomPer();
            this.orderId = planOrder.getOrderid();
            this.dayTime = planOrder.getDay_time();
            // Emptied before refilling so the map screen receives only this order's rooms.
            selectedRoomIds.clear();
            selectedRoomNames.clear();
            isCustomizePlan = planOrder.getClean_type() == 1;
            LogUtils.e("Robot/ActPlanSetting", "initData Exception" + isCustomizePlan);
            for (int i = 0; i < roomPers.size(); i++) {
                SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer = roomPers.get(i);
                // Room ids are narrowed to byte to match the list type passed to the map-selection
                // screen.
                selectedRoomIds.add((byte) roomPer.getRoom_id());
                selectedRoomNames.add(roomPer.getRoom_name());
            }

            this.weekday = planOrder.getWeekday();
            // Marks weekday rows from the mask; it only touches rows already present in weekItems.
            checkWeekdays(planOrder.getWeekday());
            updateRepeatText(planOrder);
            contentText.setText(
                    (1 == planOrder.getClean_type()) ? getResources().getString(R.string.control_tab_customize_clean) : getResources().getString(R.string.control_tab_normal_clean));
            isNewPlan = false;
        }
        /** 更新时间控件 */
        updateTimeText();
    }

    /**
     * 刷新重复此时间
     */
    private void updateRepeatText(SubscribeTask6090.DataBean.CleanOrder planOrder) {

        // Starts as the no-repeat text; a positive mask replaces it with the daily label for 0x7F
        // or with day names, e.g. 0x05 lists entries 0 and 2.
        String weekString = " " + mContext.getString(R.string.settings_plan_no_repeat);
        if (planOrder.getWeekday() > 0) {
            if (planOrder.getWeekday() == 0x7F)
                weekString = mContext.getString(R.string.plan_daily);
            else
                weekString = weekdayText(planOrder.getWeekday());
        }

        // A repeat flag of 0 overrides any mask: the text goes back to no-repeat and the weekday
        // field is cleared, so the week dialog later opens with nothing selected.
        if (planOrder.getRepeat() == 0) {
            weekString = " " + mContext.getString(R.string.settings_plan_no_repeat);
            weekday = 0;
        }
        LogUtils.d("Robot/ActPlanSetting", "TTT_INFO--->,,weekString-->" + weekString);
        repeatText.setText(weekString.trim());
    }


    /*
    一天中的分钟数
     */
    private String formatDayTime(int time) {
        // Splits minutes after midnight; e.g. 570 gives hour 9 and minute 30.
        int hour = time / 60;
        int minute = time % 60;

        return Utils.getFormatTime(mContext, hour, minute);
    }

    /**
     * 重复周几
     */
    private String weekdayText(int weekday) {
        // Appends a space-prefixed name for each set bit from 0 to 6 in order, and callers trim
        // the leading space. Higher bits are ignored and 0 returns an empty string.
        StringBuilder weekday1 = new StringBuilder();
        if (weekday == 0) {
            return weekday1.toString();
        }
        String[] weeks = mContext.getResources().getStringArray(R.array.weeks);
        for (int i = 0; i < 7; i++) {
            boolean b = (((weekday >> i) & 1) == 1);
            if (b) {
                weekday1.append(" ");
                weekday1.append(weeks[i]);
            }
        }
        return weekday1.toString();
    }


    /**
     * 选中周几
     */
    private void checkWeekdays(int days) {
        // A set bit i checks row i and a clear bit unchecks it, so rows outside the mask are reset
        // as well.
        for (int i = 0; i < weekItems.size(); i++) {
            PlanTimeInfoThree item = weekItems.get(i);
            boolean b = (days & (1 << i)) > 0;
            item.setChecked(b);
        }
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_plan_setting_three);
        setTitleName(R.string.plan_title);
        cleanMapLayout = findViewById(R.id.plan_setting_clean_map_layout);
        cleanTimeLayout = findViewById(R.id.plan_map_clean_time_three);
        statusPlanLayout = findViewById(R.id.plan_home_status_plan);
        deleteLayout = findViewById(R.id.setting_delete_layout);
        saveText = findViewById(R.id.plan_setting_save_text);
        repeatText = findViewById(R.id.tv_plan_time_repeat);
        timeText = findViewById(R.id.plan_tv_time);
        contentText = findViewById(R.id.plan_content_text);//模式
        // The picker is built once here and reused for every tap on the time row.
        initTimePicker();
        // These device types label the zone row with the plan-data string; every other type uses
        // the plan string.
        if (13 == AppCache.deviceType || 17 == AppCache.deviceType || 16 == AppCache.deviceType || 19 == AppCache.deviceType) {
            TextView tvCleanStyle = findViewById(R.id.tv_clean_style);
            tvCleanStyle.setText(R.string.home_status_plan_data);
        } else {
            TextView tvCleanStyle = findViewById(R.id.tv_clean_style);
            tvCleanStyle.setText(R.string.home_status_plan);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the map-selection screen started from onClick.
        if (requestCode == 1) {
            if (data != null) {
                isMapSelected = data.getBooleanExtra("MapSelectSize", false);
                isCustomizePlan = data.getBooleanExtra("CustomizePlan", false);
                isGlobal = data.getIntExtra("isGloble", 0);
                // The returned order id replaces the current one, so savePlan reuses it instead of
                // generating a new id.
                orderId = data.getIntExtra("orderId", 0);
                contentText.setText(isCustomizePlan ? getResources().getString(R.string.control_tab_customize_clean) : getResources().getString(R.string.control_tab_normal_clean));
                isRoomDataSaved = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 已选择地图区域时，退出前先弹窗确认
        Log.i("info", "isChooseisChoose==" + isMapSelected);
        if (isMapSelected) {
            new RobotThreeDialogBuilder(this).create()
                    .setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.plan_back_pressed))
                    .setPositiveButton(getString(R.string.ok), this::onExitConfirmed)
                    .setNegativeButton(getString(R.string.cancel), null).show();

        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plan_setting_clean_map_layout) {//周选取
            // The dialog opens with the current mask; its save listener fills weekItems and
            // confirm turns that list into the new mask.
            PlanSetDialog planSetDialog = new PlanSetDialog(this, weekday);
            planSetDialog.show();
            planSetDialog.setOnSaveListener(this::setWeekItems);
            planSetDialog.setOnCancelListener(planSetDialog::dismiss);
            planSetDialog.setOnConfirmListener(() -> applyWeekdaySelection(planSetDialog));
        } else if (id == R.id.plan_map_clean_time_three) {//弹出时间选择器，选择预约时间
            // Presets the picker from the text currently shown so it opens at the displayed time.
            Calendar calendar = Utils.getCalendar(timeText.getText().toString());
            timePicker.setDate(calendar);
            timePicker.show(v);
        } else if (id == R.id.plan_home_status_plan) {//分区
            Intent selectedRoomsMapActivity = new Intent(this, ActivityPlanMapSelectThree.class);
            // Passes the current selection, map, order and customize flag; the result arrives in
            // onActivityResult under request code 1.
            selectedRoomsMapActivity.putExtra("SelectRoomsId", selectedRoomIds);
            selectedRoomsMapActivity.putExtra("MapId", mapId);
            selectedRoomsMapActivity.putExtra("OrderId", orderId);
            selectedRoomsMapActivity.putExtra("isSaveRoomData", isRoomDataSaved);
            selectedRoomsMapActivity.putExtra("isCustomize", isCustomizePlan);
            if (null != planOrder) {
                selectedRoomsMapActivity.putExtra("CleanType", planOrder.getClean_type());
            }
            startActivityForResult(selectedRoomsMapActivity, 1);
        } else if (id == R.id.setting_delete_layout) {//删除按钮

            // The delete row is visible only when an order was passed in, so planOrder is set
            // here; the robot's reply arrives as delete_plan_order.
            new RobotThreeDialogBuilder(this).create()
                    .setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.Delete_appointment))
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTimeOutLoadingDialog();
                            Robot.getMasterRequest().deleteOrder(AppCache.did, String.valueOf(planOrder.getOrderid()));
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        } else if (id == R.id.plan_setting_save_text) {//保存规划
            savePlan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the delayed post because initData clears and fills them.
        selectedRoomIds = new ArrayList<>();
        selectedRoomNames = new ArrayList<>();
        // 延迟加载地图缓存和页面数据
        try {
            // The handler posts to this thread's looper, so the cache load and initData run on the
            // UI thread 200 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    memoryMaps = CacheMemoryMapUtilA2.getInstance().getMemoryMapListByLocalCache(ActivityPlanSettingThree.this);
                    initData();
                }
            }, 200);
        } catch (Exception e) {
            LogUtils.e("Robot/ActPlanSetting", "initData Exception", e);
        }

    }

    @Override
    public void onPushMessage(String tag, String messege) {
        super.onPushMessage(tag, messege);
        Log.e("Robot/ActPlanSetting", "onPushMessege: --->>tag ; " + tag + " , " + messege);
        // Every message is parsed as CommPush first, although only the set reply reads its result.
        CommPush commPush = new Gson().fromJson(messege, CommPush.class);
        //--------------规划------------------
        if (TextUtils.equals(tag, "get_plan_order")) {//获取规划时间信息
            LogUtils.e("Robot/ActPlanSetting", "onPushMessege: ---->> METHOD_GET_ORDER__" + messege);
            dismissLoadingDialog();
            SubscribeTaskRsp6090 data = new Gson().fromJson(messege, SubscribeTaskRsp6090.class);//规划时间
        } else if (TextUtils.equals(tag, "set_plan_order")) {//回复设置规划时间信息
            dismissLoadingDialog();
            LogUtils.e("Robot/ActPlanSetting", "onPushMessege: ---->> METHOD_SET_ORDER__" + messege);

            int result = commPush.getResult();
            // Only result 0 counts as success; any other result only dismisses the loading dialog
            // and leaves the screen open for another try.
            if (result == 0) {
                dismissLoadingDialog();
                // Empties the shared room list so the next plan starts with no rooms.
                BaseActivity.mOrderExtInfo.getRoomPer().clear();
                //保存成功，更新列表界面
                Intent intent = new Intent();
                // The caller receives whether this was a new plan and the order built in savePlan.
                intent.putExtra("isAddPlan", isNewPlan);
                intent.putExtra("PlanTimeInfo", newOrder);
                setResult(RESULT_OK, intent);
                finish();

            }

        } else if (TextUtils.equals(tag, "delete_plan_order")) {//回复删除规划时间
            dismissLoadingDialog();
            // The toast and finish run on the UI thread; result code 1 tells the caller the order
            // was removed.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(ActivityPlanSettingThree.this)
                            .show(getString(R.string.delete_success));
                    ActivityPlanSettingThree.this.setResult(1);
                    ActivityPlanSettingThree.this.finish();

                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any loading dialog still shown for a pending save or delete when the screen
        // leaves view.
        dismissLoadingDialog();
    }


    @Override
    protected void setListeners() {
        cleanMapLayout.setOnClickListener(this);
        cleanTimeLayout.setOnClickListener(this);
        statusPlanLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    private void initTimePicker() {
        // setItemFormatter only records the scrolled time. Confirming writes hour and minute, and
        // savePlan then uses those values instead of the stored dayTime.
        timePicker = new OptionsPickerBuilder(this, (date, v, options1) -> {
            onTimeSelected(date, v, options1);
        }).setItemFormatter(date -> setTimeFromDate(date))
                .setCyclic(false)
                .setTitle(getResources().getString(R.string.time_appointment))
                .setTypeface(Typeface.DEFAULT)
                .setLineSpacing(18.0F)
                .setTextSizeOut(18.0F)
                .setItemsVisible(getResources().getColor(R.color.theme_transparent))
                .setTextColorCenter(getResources().getColor(R.color.white))
                .setGravity(getResources().getColor(R.color.theme_black))
                .setTextGravity(getResources().getColor(R.color.theme_black))
                .setTextColorOut(getResources().getColor(R.color.theme_color_s1))
                .setBackgroundColor(getResources().getColor(R.color.white))
                .setTypeFlags(new boolean[]{false, false, false, true, true, false})
                .setCenterLabel(true).setDividerColor(getResources().getColor(R.color.text_error_gray))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .build();

        Dialog dialog = timePicker.getDialog();
        if (dialog != null) {

            // The picker dialog is made full width and anchored at the bottom, with a slide
            // animation and a 40 percent dim behind it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainer().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.4f);
            }
        }
    }

    /**
     * 确认后退出页面
     */
    private void onExitConfirmed(View v) {
        finish();
    }

    /**
     * 应用工作日选择
     */
    private void applyWeekdaySelection(PlanSetDialog planSetDialog) {
        // Rebuilds the mask from the rows the dialog saved, stores it in the shared order info
        // that savePlan reads, and re-syncs the rows.
        weekday = buildWeekdayMask(weekItems);

        BaseActivity.mOrderExtInfo.setWeekday(weekday);
        checkWeekdays(weekday);
        // A nonzero mask turns repeat on; a zero mask leaves the shared repeat value unchanged,
        // and savePlan then treats the plan as today only.
        if (weekday != 0) {
            BaseActivity.mOrderExtInfo.setRepeat(1);

        }
        String text;
        // 0x7F shows the daily label, an empty name list (mask 0) shows none, and any other mask
        // lists the day names.
        if (weekday == 0x7F) {
            text = getResources().getString(R.string.plan_daily);
        } else if (weekdayText(weekday).isEmpty()) {
            text = getString(R.string.none);//无
        } else {//显示周几
            text = weekdayText(weekday);
        }
        repeatText.setText(text.trim());
        // Emptied so the next dialog session starts from the list it saves itself.
        weekItems.clear();
        planSetDialog.dismiss();
    }

    /**
     * 保存规划时间
     */
    private void savePlan() {
        Log.i("Robot/ActPlanSetting", "savePlanTime: ---->>>   mOrderExtInfo ：" + BaseActivity.mOrderExtInfo);
        Log.i("Robot/ActPlanSetting", "savePlanTime: ---->>>   ActivityPlanListThree.planListSize ：" + ActivityPlanListThree.planCount);

        // 限制规划条数
        if (ActivityPlanListThree.planCount > 10) {
            RobotToast.getInstance(this).show(getString(R.string.schedules_Supported));
            return;
        }
        // Rooms come from the shared order info, not from selectedRoomIds; with none chosen the
        // save stops before any request is sent.
        int roomCount = BaseActivity.mOrderExtInfo.getRoomPer().size();
        BaseActivity.mOrderExtInfo.getVirwallList().size();
        BaseActivity.mOrderExtInfo.getArealist().size();

        Log.i("Robot/ActPlanSetting", "savePlanTime: roomCount  " + roomCount);
        if (roomCount == 0) {
            RobotToast.getInstance(this).show(getString(R.string.add_cleaning_plan));
            return;
        }
        // The loading dialog stays up until the set_plan_order reply arrives.
        showTimeOutLoadingDialog();


        // Each room is copied into a new object with material id set to 0, so the order sent does
        // not hold the objects of the shared list that is emptied after success.
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPers = new ArrayList<>();
        for (int k = 0; k < roomCount; k++) {
            SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer = BaseActivity.mOrderExtInfo.getRoomPer().get(k);
            SubscribeTask6090.DataBean.CleanOrder.RoomPer room = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
            room.setRoom_id(roomPer.getRoom_id());
            room.setRoom_name(roomPer.getRoom_name());
            room.setCleanmode(roomPer.getCleanmode());
            room.setWindpower(roomPer.getWindpower());
            room.setWaterlevel(roomPer.getWaterlevel());
            room.setTwiceclean(roomPer.getTwiceclean());
            room.setCarpet(roomPer.getCarpet());
            room.setSweep_mode(roomPer.getSweep_mode());
            room.setRoomTypeId(roomPer.getRoomTypeId());
            room.setChoose(roomPer.getChoose());
            room.setMeterialId(0);
            roomPers.add(room);
        }
        newOrder = new SubscribeTask6090.DataBean.CleanOrder();

        newOrder.setRoomPer(roomPers);
        newOrder.setMapid(BaseActivity.mOrderExtInfo.getMapid());
        LogUtils.v("PlanDebug", "savePlanTime: " + orderId);
        if (0 == orderId) {
            // With no id yet, the current time in seconds since the epoch, cast to int, becomes
            // the order id.
            int orderid = (int) (System.currentTimeMillis() / 1000);
            newOrder.setOrderid(orderid);
        } else {
            newOrder.setOrderid(orderId);
        }
        newOrder.setEnable(1);
        // Both -1 means the picker was never confirmed in edit mode, so the stored time is kept;
        // otherwise e.g. 08:15 becomes 8 * 60 + 15 = 495.
        if (hour == -1 && minute == -1) {
            newOrder.setDay_time(dayTime);
        } else {
            newOrder.setDay_time(hour * 60 + minute);
        }


        //未选择重复日时，只在今天执行
        if (BaseActivity.mOrderExtInfo.getWeekday() == 0) {
            // Maps today to its single bit, Sunday 1 through Saturday 64, the same layout as the
            // mask; repeat 0 makes it a one-time run.
            int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            switch (week) {
                case Calendar.SUNDAY: {
                    newOrder.setWeekday(1);
                }
                break;
                case Calendar.MONDAY: {
                    newOrder.setWeekday(2);
                }
                break;
                case Calendar.TUESDAY: {
                    newOrder.setWeekday(4);
                }
                break;
                case Calendar.WEDNESDAY: {
                    newOrder.setWeekday(8);
                }
                break;
                case Calendar.THURSDAY: {
                    newOrder.setWeekday(16);
                }
                break;
                case Calendar.FRIDAY: {
                    newOrder.setWeekday(32);
                }
                break;
                case Calendar.SATURDAY: {
                    newOrder.setWeekday(64);
                }
                break;
            }
            newOrder.setRepeat(0);
        } else {
            // A chosen mask is sent with the shared repeat flag, which applyWeekdaySelection sets
            // to 1 for any nonzero mask.
            newOrder.setWeekday(BaseActivity.mOrderExtInfo.getWeekday());
            newOrder.setRepeat(BaseActivity.mOrderExtInfo.getRepeat());
        }
        LogUtils.v("PlanDebug", "savePlanTime0== " + isGlobal);
        // The global flag comes from the edited order or from the map-selection result.
        newOrder.setIs_global(isGlobal);

        newOrder.setClean_type(0);
        newOrder.setOrder_name("");


        // Clean type 1 marks a customized plan and 0 a normal one, matching how initData reads it
        // back into isCustomizePlan.
        if (isCustomizePlan) {
            newOrder.setClean_type(1);
        } else {
            newOrder.setClean_type(0);
        }

        LogUtils.v("PlanDebug", "savePlanTime1== " + newOrder);
        // The robot's answer comes back through onPushMessage with tag set_plan_order.
        Robot.getMasterRequest().setOrder6090(AppCache.did, newOrder, true);
    }

    /**
     * 规划时间
     */
    private void setTimeFromDate(Date date) {
        // Reads the time through the deprecated Date getters, which use the default time zone;
        // nothing else in this class uses these two values.
        scrolledHour = date.getHours();
        scrolledMinute = date.getMinutes();
    }

    /**
     * 拿时间
     */
    private void onTimeSelected(Date date, View v, int options1) {
        // Shows the confirmed time and stores hour and minute, which savePlan turns into minutes
        // after midnight.
        String timeFormat = formatTime(date);
        String timeShow = timeFormat.trim();
        timeText.setText(timeShow);
        hour = date.getHours();
        minute = date.getMinutes();

    }

    private String formatTime(Date date) {
        // The pattern is always 24-hour, e.g. 7:05 pm gives "19:05"; the locale affects only how
        // digits are written.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(date);
    }
}
