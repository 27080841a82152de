/*
 * Lets the user create or edit one scheduled cleaning order and sends it as a "set_order" request.
 * onCreate waits 200 ms, loads the cached memory maps for the device type, then calls initData.
 * initData fills the shared fields and widgets either from a task passed in the intent or from
 * defaults, and it builds the mode, map and plan picker dialogs. Dialog clicks and the map
 * selection result change those fields: hour, minute, mapId, planId, cleanMode, the selected rooms
 * and their names. savePlanTime packs them into the request, and a zero result from the network
 * callback or from the set_order push closes the screen with RESULT_OK.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtilA2;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.req.OrderTaskReq;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.CleanModeAdapter;
import app.adapter.CleanPlanAdapter;
import app.adapter.MapInfoAdapter;

public class ActivityPlanSetting extends BaseActivity {

    private static final String TAG = "Robot/ActiPlanSetting";

    /**
     * Scheduled start time in 24-hour form. savePlanTime sends it as hour * 60 + minute, the
     * number of minutes past midnight.
     */
    private int hour;
    private int minute;

    RelativeLayout mapLayout, planLayout, modeLayout;
    private RelativeLayout timeLayout;
    private TextView timeText, mapNameText, planText, modeText;
    private Switch repeatSwitch, twiceSwitch;
    private TimePicker timePicker;
    private Dialog timeDialog, modeDialog, planDialog, mapDialog;
    private SeekBar powerSeekBar, waterSeekBar;
    /**
     * planId 1 is the whole-map plan and is shown with the all-rooms label; a planId of 0 is
     * turned into 1 on save. cleanMode holds a value from cleanModes, not a list position.
     * roomCount is set only when a map selection returns.
     */
    private int planId, mapId, cleanMode, roomCount;
    /**
     * Parallel to modeNames: list position i sends cleanModes[i]. initViews replaces both arrays
     * per device type before initModeDialog reads them.
     */
    private int[] cleanModes = {0, 1, 2};
    private String[] modeNames;

    private RelativeLayout powerLayout;
    private View powerText, waterTripLayout, twiceLayout, waterText, waterLayout;

    /**
     * Maps a mode list position to its clean mode value, e.g. position 3 to 10 on device types 10
     * and 11.
     */
    private Map<Integer, Integer> modeValueMap;
    private List<String> modeNameList;
    private CleanModeAdapter modeAdapter;
    private MapInfoAdapter mapAdapter;
    private CleanPlanAdapter planAdapter;
    private ArrayList<OrderTaskRsp.MapInfo> mapInfoList;
    private List<OrderTaskRsp.MapInfo.Planinfo> planInfoList;
    /**
     * Room ids sent with the order. They come from the edited task or from the list returned by
     * the map selection screen, and roomNames is rebuilt alongside them.
     */
    private ArrayList<Byte> selectedRoomIds;
    private ArrayList<String> roomNames;
    /**
     * Non-null only when an existing task is being edited; its order id is then reused on save.
     */
    private OrderTaskRsp.TaskList taskList;
    private TextView saveText;
    /**
     * onCreate loads only one of the two map caches, chosen by device type. onActivityResult uses
     * this list when it has entries and otherwise the A2 list.
     */
    private List<MemoryMap> memoryMapList;
    private List<com.mivevo.a2.bean.MemoryMap> memoryMapListA2;
    /**
     * Holds Sunday to Saturday, so list index i matches bit i of the weekday mask.
     */
    private List<CheckBox> dayCheckBoxes;
    private CleanPlanInfo cleanPlanInfo;

    /**
     * Needs the views found by initViews and the mode arrays it sets, because it writes to
     * switches, seek bars and modeText and builds the mode dialog first. Without an intent, only
     * the mode dialog is set up.
     */
    private void initData() {
        initModeDialog();
        Intent data = getIntent();
        if (null == data) {
            return;
        }

        // The existing task is optional. MapInfoList may also be absent, and then no map or plan
        // dialog is built.
        OrderTaskRsp.TaskList info = (OrderTaskRsp.TaskList) data.getSerializableExtra("PlanTimeInfo");
        mapInfoList = (ArrayList<OrderTaskRsp.MapInfo>) data.getExtras().get("MapInfoList");
        // For a new plan, the defaults are the current time, auto mode, and the map and plan ids
        // passed in (each 0 when missing).
        if (info == null) {
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);

            modeText.setText(getString(R.string.home_mode_auto));
            mapId = data.getIntExtra("MapId", 0);
            planId = data.getIntExtra("PlanId", 0);
            cleanMode = 0;

            Log.e(TAG, "initData: 1111");
        } else {
            Log.i(TAG, "initData: --->>>" + info.toString());
            taskList = info;
            // Day time is minutes since midnight, e.g. 510 becomes hour 8, minute 30.
            int time = info.getDayTime();
            mapId = info.getMapId();
            planId = info.getPlanId();
            cleanMode = info.getCleanMode();
            hour = time / 60;
            minute = time % 60;
            repeatSwitch.setChecked(info.getRepeat() == 1);
            twiceSwitch.setChecked(info.getTwiceClean() == 1);
            // This is the inverse of savePlanTime, which stores water level as progress + 11 and
            // wind power as progress + 1. A stored water level of 12 therefore puts the bar at 1.
            int waterProgress = info.getWaterLevel() - 10 - 1;
            int windPowerProgress = info.getWindPower() - 1;
            powerSeekBar.setProgress(windPowerProgress);
            waterSeekBar.setProgress(waterProgress);
            //设置 dayCheckboxs
            int weekday = info.getWeekday();
            // The stored mask sets the day checkboxes; see setWeekDays for the bit order.
            setWeekDays(weekday);

            List<OrderTaskRsp.TaskList.RoomInfo> roomInfoList = info.getRoomInfo();
            // Replaces any rooms with those of the task, keeping each id and its name at the same
            // position.
            selectedRoomIds.clear();
            roomNames.clear();
            for (int i = 0; i < roomInfoList.size(); i++) {
                OrderTaskRsp.TaskList.RoomInfo roomInfo = roomInfoList.get(i);
                // Room ids are narrowed to byte to fit the list type that is sent back in the
                // request.
                byte roomId = (byte) roomInfo.getRoomid();
                selectedRoomIds.add(roomId);
                roomNames.add(roomInfo.getRoomname());
            }
            Log.e(TAG, "initData: selectRoomsId: " + selectedRoomIds);
            // Reverse lookup from the stored mode value to its list position. If this device type
            // does not offer the value, the label keeps its layout text and the dialog keeps
            // position 0 selected.
            for (Map.Entry<Integer, Integer> entry : modeValueMap.entrySet()) {
                if (cleanMode == entry.getValue()) {
                    modeText.setText(modeNameList.get(entry.getKey()));
                    modeAdapter.setSelectedPosition(entry.getKey());
                }
            }
        }

        LogUtils.i(TAG, "mPlanTimeInfo : " + taskList);
        LogUtils.i(TAG, "mMapInfoList : " + mapInfoList);
        // The map and plan dialogs are built only when the caller passed a map list.
        if (mapInfoList != null) {
            initMapInfo();
        }
        // Shows the default or loaded time; the picker dialog is not built until the time row is
        // tapped.
        updateTimeText();
    }

    /**
     * Sets checkbox i from bit i of the mask, with Sunday as bit 0. For example, 0x41 checks
     * Sunday and Saturday. getWeekDays does the reverse.
     */
    private void setWeekDays(int weekdaySetting) {
        //星期天从ck 开始
        for (int i = 0; i < dayCheckBoxes.size(); i++) {
            CheckBox checkBox = dayCheckBoxes.get(i);
            if ((weekdaySetting & (1 << i)) > 0) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * Shows the dialog built by showPlanDialog. When no plans were available it is null, and
     * tapping the plan row does nothing. Delete mode is switched off each time, so the list is
     * used only for picking.
     */
    private void showCleanPlanDialog() {
        if (planAdapter != null) {
            planAdapter.setDeleteMode(false);
            planAdapter.notifyDataSetChanged();
        }
        if (planDialog != null) {
            if (!planDialog.isShowing()) {
                planDialog.show();
            }
        }
    }

    /**
     * Handles responses to the order request. A zero result for command 3018 or 3525 closes the
     * screen with RESULT_OK. Nothing happens when mResponse is null.
     */
    @Override
    public void NetJsonMessage(int apiCmd, String json) {
        super.NetJsonMessage(apiCmd, json);
        if (mResponse == null) {
            return;
        }
        switch (apiCmd) {
            case 3018:

                // setResult and finish run on the UI thread. A non-zero result leaves the screen
                // open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponse.getResult() == 0) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
                break;
            case 3525:
                // Only the 3525 path dismisses the loading dialog here; onDestroy dismisses it
                // when the screen finishes by another path.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponse.getResult() == 0) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
                break;
        }


    }

    /**
     * Skipped while the activity is finishing, so no dismiss is made on a closing window.
     */
    protected void dismissCleanPlanDialog() {
        if (planDialog != null && !isFinishing()) {
            planDialog.dismiss();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_plan_setting);
        setTitleName(R.string.plan_title);

        mapLayout = findViewById(R.id.plan_setting_clean_map_layout);
        planLayout = findViewById(R.id.plan_setting_clean_plan_layout);
        modeLayout = findViewById(R.id.plan_setting_clean_mode_layout);
        saveText = findViewById(R.id.plan_setting_save_text);
        mapNameText = findViewById(R.id.plan_setting_clean_map_text);
        planText = findViewById(R.id.plan_setting_clean_plan_text);
        modeText = findViewById(R.id.plan_setting_clean_mode_text);
        timeLayout = findViewById(R.id.plan_setting_clean_time_layout);
        timeText = findViewById(R.id.plan_setting_clean_time_text);
        twiceSwitch = findViewById(R.id.plan_setting_twice_switch);
        repeatSwitch = findViewById(R.id.plan_setting_repeat_switch);
        powerSeekBar = findViewById(R.id.plan_setting_power_seek_bar);
        waterSeekBar = findViewById(R.id.plan_setting_water_seek_bar);
        powerLayout = findViewById(R.id.plan_setting_power_layout);
        powerText = findViewById(R.id.plan_setting_power_tv);//吸力视图
        waterLayout = findViewById(R.id.water_layout);
        waterText = findViewById(R.id.water_layout_text);
        waterTripLayout = findViewById(R.id.water_trip_layout);
        twiceLayout = findViewById(R.id.plan_setting_twice_layout);
        // Device type decides the visible rows and the mode list. Types 12 and 3 get auto and edge
        // with no water controls, and the map row appears only on 12. Types 10 and 11 add
        // scrubbing and mode 10 and hide the map and twice rows. Every other type gets auto, edge
        // and scrubbing.
        if (AppCache.deviceType == 12
                || AppCache.deviceType == 3) {
            if (AppCache.deviceType == 12) {
                mapLayout.setVisibility(View.VISIBLE);
            } else {
                mapLayout.setVisibility(View.GONE);
            }
            waterLayout.setVisibility(View.GONE);
            waterText.setVisibility(View.GONE);
            waterTripLayout.setVisibility(View.GONE);
            // cleanModes and modeNames must stay the same length, because initModeDialog pairs
            // them by index.
            cleanModes = new int[]{0, 1};
            modeNames = new String[]{getString(R.string.home_mode_auto), getString(R.string.home_mode_edge)};
        } else if(AppCache.deviceType == 10 ||
                AppCache.deviceType == 11){
            waterLayout.setVisibility(View.VISIBLE);
            waterText.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.GONE);
            twiceLayout.setVisibility(View.GONE);
            cleanModes = new int[]{0, 1, 2, 10};
            modeNames = new String[]{getString(R.string.home_mode_auto), getString(R.string.home_mode_edge), getString(R.string.home_mode_scrubbing),getString(R.string.home_mode_secondary)};
        }
        else {
            waterLayout.setVisibility(View.VISIBLE);
            waterText.setVisibility(View.VISIBLE);
            cleanModes = new int[]{0, 1, 2};
            modeNames = new String[]{getString(R.string.home_mode_auto), getString(R.string.home_mode_edge), getString(R.string.home_mode_scrubbing)};
        }
        //找到checkbox
        CheckBox sunday = findViewById(R.id.plan_setting_sun_checkbox);
        CheckBox monday = findViewById(R.id.plan_setting_mon_checkbox);
        CheckBox tuesday = findViewById(R.id.plan_setting_tue_checkbox);
        CheckBox wednesday = findViewById(R.id.plan_setting_wed_checkbox);
        CheckBox thursday = findViewById(R.id.plan_setting_thu_checkbox);
        CheckBox friday = findViewById(R.id.plan_setting_fri_checkbox);
        CheckBox saturday = findViewById(R.id.plan_setting_sat_checkbox);
        // The order matters: index i is weekday bit i for setWeekDays, getWeekDays and
        // savePlanTime.
        dayCheckBoxes = new ArrayList<>();
        dayCheckBoxes.add(sunday);
        dayCheckBoxes.add(monday);
        dayCheckBoxes.add(tuesday);
        dayCheckBoxes.add(wednesday);
        dayCheckBoxes.add(thursday);
        dayCheckBoxes.add(friday);
        dayCheckBoxes.add(saturday);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the map selection started from onClick.
        switch (requestCode) {
            case 1:
                // A selection that returns no intent leaves the current map and rooms untouched.
                if (data == null) {
                    return;
                }

                // The old lists are cleared first. selectedRoomIds is then replaced by the
                // returned list, and roomNames is rebuilt below from the chosen map.
                selectedRoomIds.clear();
                roomNames.clear();

                selectedRoomIds = (ArrayList<Byte>) data.getExtras().get("SelectRoom");
                // Position indexes whichever cached map list is in use.
                int index = (Integer) data.getExtras().get("Position");
                // Uses the regular cache when it has entries, otherwise the A2 cache that onCreate
                // loads for device type 12.
                if (memoryMapList != null && memoryMapList.size() > 0) {
                    cleanPlanInfo = memoryMapList.get(index).getCleanPlanInfo();
                    mapId = memoryMapList.get(index).getmMapId();
                    String mapName = memoryMapList.get(index).getMapName();
                    if (TextUtils.isEmpty(mapName)) {
                        mapName = getResources().getString(R.string.home_map_name);
                    }
                    setMapName(mapName);
                    roomCount = selectedRoomIds.size();
                    Log.e(TAG, "onActivityResult: ---->>>> Position:" + index + " , " + selectedRoomIds);
                    Log.e(TAG, "onActivityResult: ---->>>> mCleanPlanInfo :" + cleanPlanInfo);
                    //选取getCleanRoomList 中被选中的房间
                    List<CleanPlanInfo.CleanRoom> cleanRoomInfo = cleanPlanInfo.getCleanRoomList();
                    //遍历 myCleanRoom
                    for (int i = 0; i < cleanRoomInfo.size(); i++) {
                        CleanPlanInfo.CleanRoom cleanRoom = cleanRoomInfo.get(i);
                        //遍历 selectRoomId
                        for (int j = 0; j < selectedRoomIds.size(); j++) {
                            //如果CleanRoom.id ==  SelectRoomId  ,说明被选中了
                            if (selectedRoomIds.get(j).byteValue() == cleanRoom.getRoomId()) {
                                roomNames.add(cleanRoom.getCleanName());
                            }
                        }
                    }
                } else {
                    com.mivevo.a2.bean.CleanPlanInfo cleanPlanInfo = memoryMapListA2.get(index).getCleanPlanInfo();
                    mapId = memoryMapListA2.get(index).getmMapId();
                    // The A2 map name comes from the first entry of the plan info's map list.
                    com.mivevo.a2.bean.CleanPlanInfo.MapInfo mapinfo = memoryMapListA2.get(index).getCleanPlanInfo().getMapList().get(0);
                    String mapName = mapinfo.getMapName();
                    if (TextUtils.isEmpty(mapName)) {
                        mapName = getResources().getString(R.string.home_map_name);
                    }
                    setMapName(mapName);
                    roomCount = selectedRoomIds.size();
                    Log.e(TAG, "onActivityResult: ---->>>> Position:" + index + " , " + selectedRoomIds);
                    Log.e(TAG, "onActivityResult: ---->>>> mCleanPlanInfo :" + cleanPlanInfo);
                    //选取getCleanRoomList 中被选中的房间
                    List<com.mivevo.a2.bean.CleanPlanInfo.CleanRoom> cleanRoomInfo = cleanPlanInfo.getCleanRoomList();
                    //遍历 myCleanRoom
                    for (int i = 0; i < cleanRoomInfo.size(); i++) {
                        com.mivevo.a2.bean.CleanPlanInfo.CleanRoom cleanRoom = cleanRoomInfo.get(i);
                        //遍历 selectRoomId
                        for (int j = 0; j < selectedRoomIds.size(); j++) {
                            //如果CleanRoom.id ==  SelectRoomId  ,说明被选中了
                            if (selectedRoomIds.get(j).byteValue() == cleanRoom.getRoomId()) {
                                roomNames.add(cleanRoom.getCleanName());
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.plan_setting_save_text:
               savePlanTime();
                break;
            case R.id.plan_setting_clean_time_layout:
                showTimeDialog();
                break;
            case R.id.plan_setting_clean_map_layout:
                // The map row is hidden on device types 10 and 11, and taps on it are ignored.
                if (AppCache.deviceType == 10 || AppCache.deviceType == 11){
                    return;
                }
                Log.i(TAG, "onClick: " + AppCache.mMemoryMapList.size() + " , AppCache.deviceType  " + AppCache.deviceType);
                // Device type 4 takes its maps from AppCache.mMemoryMapList instead of the list
                // loaded in onCreate.
                if (AppCache.deviceType == 4) {
                    memoryMapList = AppCache.mMemoryMapList;
                }
                // When neither map cache has entries, only a toast is shown.
                if ((memoryMapList == null || memoryMapList.size() <= 0) && (memoryMapListA2 == null || memoryMapListA2.size() <= 0)) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                    return;
                }
                // Sends the current rooms and map id along; the result comes back in
                // onActivityResult with request code 1.
                Intent intent = new Intent(this, ActivityPlanMapSelect.class);
                intent.putExtra("SelectRoomsId", selectedRoomIds);
                intent.putExtra("MapId", mapId);
                startActivityForResult(intent, 1);
                break;
            case R.id.plan_setting_clean_plan_layout:
                showCleanPlanDialog();
                break;
            case R.id.plan_setting_clean_mode_layout:
                showCleanModeDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Created before the delayed load, so initData and onActivityResult can clear them.
            selectedRoomIds = new ArrayList<>();
            roomNames = new ArrayList<>();
            // initData runs 200 ms later through a Handler on this thread, after the map cache has
            // been read.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Device type 12 reads the A2 cache; every other type reads the serialized
                    // memoryMap object.
                    if (AppCache.deviceType != 12) {
                        memoryMapList = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
                    } else {
                        memoryMapListA2 = CacheMemoryMapUtilA2.getInstance().getMemoryMapListByLocalCache(getApplicationContext());
                    }
                    initData();
                }
            }, 200);
        } catch (Exception e) {
            LogUtils.e(TAG, "initData Exception", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that the save request may have left open.
        dismissLoadingDialog();
    }

    @Override
    public void onPushMessage(String s, final String msg) {
        super.onPushMessage(s, msg);
        Log.e(TAG, "onPushMessege: --->>tag ; " + s + " , " + msg);
        // Only the set_order push is handled. Its result field decides whether the screen closes
        // with RESULT_OK or shows a network-check toast, and in both cases the loading dialog is
        // hidden first.
        if (TextUtils.equals(s, "set_order")) {
            JsonParser parser = new JsonParser();
            // msg is read as a JSON object with an integer result field.
            JsonObject object = parser.parse(msg).getAsJsonObject();
            final int result = object.get("result").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    if (result == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        RobotToast.getInstance(ActivityPlanSetting.this).show(mContext.getString(R.string.please_check_net));
                    }
                }
            });
        }
    }

    @Override
    protected void setListeners() {
        // The save text and every settings row go through onClick. The switches have no listeners;
        // savePlanTime reads them.
        saveText.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        mapLayout.setOnClickListener(this);
        planLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
    }

    /**
     * Builds the plan picker for one map but does not show it. Plan id 1 becomes the last entry
     * with an empty name and is shown as the whole-map plan. If no plan has id 1, a null is
     * appended instead, and tapping it does nothing. Each call replaces the adapter and the
     * dialog.
     */
    private void showPlanDialog(List<OrderTaskRsp.MapInfo.Planinfo> planInfoList) {
        List<CleanPlanInfo.RoomCleanPlan> plans = new ArrayList<>();
        CleanPlanInfo.RoomCleanPlan planAll = null;
        for (OrderTaskRsp.MapInfo.Planinfo planInfo : planInfoList) {
            if (planInfo.getPlanId() == 1) {
                planAll = new CleanPlanInfo.RoomCleanPlan(planInfo.getPlanId(), "");
            } else {
                plans.add(new CleanPlanInfo.RoomCleanPlan(planInfo.getPlanId(), planInfo.getPlanName()));
            }
        }
        // The whole-map entry goes last: plans 1, 3 and 4 are listed as 3, 4, then 1.
        plans.add(planAll);

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_clean_plan_schedule, null);

        ListView listView = v.findViewById(R.id.dialog_clean_list);
        LinearLayout layout = v.findViewById(R.id.dialog_clean_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        layout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        planAdapter = new CleanPlanAdapter(ActivityPlanSetting.this);
        planAdapter.setDeleteMode(false);
        // planId marks which entry is currently selected.
        planAdapter.setPlans(plans, planId);
        listView.setAdapter(planAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.i(TAG, "onItemClick : " + i);
                dismissCleanPlanDialog();
                CleanPlanInfo.RoomCleanPlan plan = plans.get(i);
                if (null != plan) {
                    planId = plan.getRoomCleanPlanId();
                    String planName = plan.getPlanName();
                    // Plan id 1 is shown with the whole-map label instead of its empty name.
                    if (planId == 1) {
                        planName = mContext.getString(R.string.home_clean_plan_all);
                    }
                    planText.setText(planName);
                    planAdapter.setSelectedPlanId(planId);
                }
            }
        });

        planDialog = new Dialog(ActivityPlanSetting.this, R.style.AlertDialogStyle);
        planDialog.setContentView(v);
        planDialog.setCanceledOnTouchOutside(true);
        planDialog.setCancelable(true);
    }

    /**
     * Finds the entry matching mapId to show its name and take its plans. If several entries share
     * the id, the last one wins. If none matches, the name text and the plans stay unset.
     */
    private void initMapInfo() {
        if (mapInfoList.size() == 0) {
            return;
        }
        Log.e(TAG, "doMapInfo: " + mapInfoList + " , " + mapId);
        for (OrderTaskRsp.MapInfo info : mapInfoList) {
            if (info.getMapId() == mapId) {
                String mapName = info.getMapName();
                if (TextUtils.isEmpty(mapName)) {
                    mapName = getString(R.string.home_map_name);
                }
                mapNameText.setText(mapName);
                planInfoList = info.getPlanInfoList();
            }
        }

        // The map dialog is built even when no entry matched; the plan dialog is built only when
        // the matched map has plans.
        showMapDialog(mapInfoList);

        if (planInfoList == null || planInfoList.size() == 0) {
            return;
        }
        showPlanDialog(planInfoList);
    }


    /**
     * Packs the checked days into a mask, bit i for checkbox i. For example, Monday and Wednesday
     * give 0x02 | 0x08 = 10. Returns 0 when no day is checked, and savePlanTime turns that into
     * today.
     */
    private int getWeekDays() {
        int weekDays = 0;
        //遍历checkbox
        for (int i = 0; i < dayCheckBoxes.size(); i++) {
            if (dayCheckBoxes.get(i).isChecked()) {
                weekDays = weekDays | (1 << i);
            }
        }
        LogUtils.i(TAG, "weekDays : " + weekDays);
        return weekDays;
    }

    /**
     * Must run after initViews has set cleanModes and modeNames. The dialog is built once and
     * reused by showCleanModeDialog.
     */
    private void initModeDialog() {
        modeValueMap = new HashMap<>();
        for (int i = 0; i < cleanModes.length; i++) {
            modeValueMap.put(i, cleanModes[i]);
        }
        modeNameList = new ArrayList<>();
        Collections.addAll(modeNameList, modeNames);

        modeAdapter = new CleanModeAdapter(ActivityPlanSetting.this, modeNameList);

        //初始化选择第一个
        modeAdapter.setSelectedPosition(0);

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_clean_plan_schedule, null);

        ListView listView = v.findViewById(R.id.dialog_clean_list);
        LinearLayout layout = v.findViewById(R.id.dialog_clean_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        layout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(modeAdapter);
        // Selection is handled in onModeItemSelected.
        listView.setOnItemClickListener((adapterView, view, i, l) -> onModeItemSelected(adapterView, view, i, l));


        modeDialog = new Dialog(ActivityPlanSetting.this, R.style.AlertDialogStyle);
        modeDialog.setContentView(v);
        modeDialog.setCanceledOnTouchOutside(true);
        modeDialog.setCancelable(true);
    }

    /**
     * Collects the form into a set_order request for AppCache.did. The screen stays open until a
     * response or a push arrives.
     */
    private void savePlanTime() {
        showTimeOutLoadingDialog();

        // Indexed by Calendar.DAY_OF_WEEK with Saturday (7) folded to 0. Sunday (1) gives 0x01,
        // Monday (2) gives 0x02 and Saturday gives 0x40, matching the checkbox bits.
        List<Integer> list = new ArrayList<>();
        list.add(0x40);
        list.add(0x01);
        list.add(0x02);
        list.add(0x04);
        list.add(0x08);
        list.add(0x10);
        list.add(0x20);

        Log.e(TAG, "savePlanTime");

        int orderId;
        if (taskList == null) {
            // A new order gets the current time in seconds as its id; an edited order keeps its
            // own id.
            orderId = (int) (System.currentTimeMillis() / 1000);
        } else {
            orderId = taskList.getOrderId();
        }

        int time = hour * 60 + minute;
        int repeat = repeatSwitch.isChecked() ? 1 : 0;
        int twice = twiceSwitch.isChecked() ? 1 : 0;
        // Progress is shifted back into the stored ranges: wind power progress 0 sends 1, and
        // water progress 0 sends 11.
        int windPower = powerSeekBar.getProgress() + 1;
        int waterLevel = waterSeekBar.getProgress() + 1 + 10;
        // When no plan was chosen, the whole-map plan, id 1, is sent.
        if (planId == 0) {
            planId = 1;
        }

        //当定时时间比现在时间早的时候，天数+1，从下一天开始
        Calendar c = Calendar.getInstance();
        int weekday = getWeekDays();

        int today = c.get(Calendar.DAY_OF_WEEK);
        c.setTime(new Date());

        // Saturday (7) maps to index 0, where 0x40 is stored.
        if (today >= 7) {
            today = 0;
        }
        Integer date = list.get(today);
        // With no day checked, the order runs today.
        if (weekday < 1) {
            weekday = date;
        }

        int nowTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // Only a single-day order for today whose time has passed moves to the next day. On Friday
        // at 10:00 with 09:00 set, 0x20 becomes 0x40 (Saturday), and Saturday's 0x40 wraps to
        // Sunday's 0x01. Masks with several days are sent unchanged.
        if (nowTime > time) {
            if (date == weekday) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) == weekday) {
                        int num = i + 1;
                        if (num >= 7) {
                            num = 0;
                        }
                        //天数+1
                        weekday = list.get(num);
                        break;
                    }
                }
            }
        }
        LogUtils.i(TAG, "savePlanTime -> mMapId : " + mapId + ", mPlanId : " + planId + ", orderId : " + orderId + ", time : " + time
                + ", weekday : " + weekday + ", mCleanMode : " + cleanMode + ", windPower : " + windPower + ", waterLevel : " + waterLevel
                + ", twice : " + twice + ", enable : " + 1 + ", repeat : " + repeat + ", mRoomCount : " + roomCount);

        OrderTaskReq.DataBean data = new OrderTaskReq.DataBean();
        data.setControl("set_order");
        // enable is always 1 on save.
        data.setEnable(1);
        data.setRepeat(repeat);
        data.setOrderid(orderId);
        data.setWeekday(weekday);
        data.setDay_time(time);
        data.setMapid(mapId);
        data.setPlanid(planId);
        data.setCleanmode(cleanMode);
        data.setWindpower(windPower);
        data.setWaterlevel(waterLevel);
        data.setTwiceclean(twice);
        // Room ids and room names are sent as two separate lists.
        data.setRoom_id_list(selectedRoomIds);
        data.setRoom_name_list(roomNames);
        Robot.getMasterRequest().setOrder(AppCache.did, data);
    }

    private void showCleanModeDialog() {
        // The mode dialog is null until initData has run.
        if (modeDialog != null) {
            if (!modeDialog.isShowing()) {
                modeDialog.show();
            }
        }
    }

    private void showTimeDialog() {
        // Builds the dialog on first use and seeds the picker from hour and minute. Later calls
        // reuse it, so the picker keeps its own last value.
        if (null == timeDialog) {
            timeDialog = new Dialog(this);
            timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            timeDialog.setContentView(R.layout.dialog_time_set);
            timeDialog.setCanceledOnTouchOutside(true);

            timePicker = (TimePicker) timeDialog.findViewById(R.id.set_time_picker);
            timePicker.setIs24HourView(true);

            // TimePicker gained setHour and setMinute in API 23; older versions use the deprecated
            // setters.
            if (Build.VERSION.SDK_INT >= 23) {
                timePicker.setHour(hour);
                timePicker.setMinute(minute);
            } else {
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
            }

            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    // Fields and the time text change on every spin, even if the dialog is then
                    // dismissed by an outside touch.
                    hour = hourOfDay;
                    ActivityPlanSetting.this.minute = minute;
                    updateTimeText();
                }
            });

            Utils.setTimePickerDividerColor(mContext, timePicker);
            Button exit = (Button) timeDialog.findViewById(R.id.dialog_ok_button);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isFinishing()) {
                        timeDialog.dismiss();
                    }

                    // The OK button only closes the dialog, because onTimeChanged has already
                    // written the fields.
                    updateTimeText();
                }
            });
        }

        if (!timeDialog.isShowing() && !isFinishing()) {
            timeDialog.show();
        }
    }

    private void updateTimeText() {
        timeText.setText(Utils.getFormatTime(this, hour, minute));
    }

    /**
     * Stores the mode value for position i, not i itself. For example, position 3 gives 10 on
     * device types 10 and 11.
     */
    private void onModeItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        LogUtils.i(TAG, "onItemClick : " + i);
        dismissModeDialog();
        modeAdapter.setSelectedPosition(i);
        cleanMode = modeValueMap.get(i);
        String mode = modeNameList.get(i);
        modeText.setText(mode);
        // Suction power cannot be adjusted in scrubbing mode
        if (cleanMode == 2) {
            // The power row fades to 13% opacity and its bar is disabled, but its progress is
            // still sent on save.
            powerLayout.setAlpha(0.13f);
            powerText.setAlpha(0.13f);
            powerSeekBar.setEnabled(false);
        } else {
            powerLayout.setAlpha(1.0f);
            powerText.setAlpha(1.0f);
            powerSeekBar.setEnabled(true);
        }
    }

    /**
     * Posts the text change to the UI thread, so it can be called from any thread.
     */
    private void setMapName(String mapName){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapNameText.setText(mapName);
            }
        });
    }

    /**
     * Builds the map picker. Choosing a map resets the plan to the whole-map plan (id 1), updates
     * both labels and rebuilds the plan dialog from that map's plans.
     */
    private void showMapDialog(List<OrderTaskRsp.MapInfo> mapInfoList) {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_clean_plan_schedule, null);

        ListView listView = v.findViewById(R.id.dialog_clean_list);
        LinearLayout layout = v.findViewById(R.id.dialog_clean_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        layout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        mapAdapter = new MapInfoAdapter(ActivityPlanSetting.this);
        mapAdapter.setMaps(mapInfoList);
        mapAdapter.setCurrentMapId(mapId);
        listView.setAdapter(mapAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.i(TAG, "onItemClick : " + i);
                dismissMapDialog();
                OrderTaskRsp.MapInfo mapInfo = mapInfoList.get(i);
                if (null != mapInfo) {
                    mapId = mapInfo.getMapId();
                    planId = 1;
                    planInfoList = mapInfo.getPlanInfoList();
                    mapNameText.setText(mapInfo.getMapName());
                    planText.setText(getString(R.string.home_clean_plan_all));
                    mapAdapter.setCurrentMapId(mapId);

                    showPlanDialog(planInfoList);
                }
            }
        });

        mapDialog = new Dialog(ActivityPlanSetting.this, R.style.AlertDialogStyle);
        mapDialog.setContentView(v);
        mapDialog.setCanceledOnTouchOutside(true);
        mapDialog.setCancelable(true);
    }

    protected void dismissMapDialog() {
        // Skipped while the activity is finishing, like the other dismiss helpers.
        if (mapDialog != null && !isFinishing()) {
            mapDialog.dismiss();
        }
    }

    protected void dismissModeDialog() {
        if (modeDialog != null && !isFinishing()) {
            modeDialog.dismiss();
        }
    }
}
