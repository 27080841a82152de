/*
 * Shows the robot's scheduled cleaning orders and lets the user open, add, delete or enable and
 * disable them. onResume sends a "get_order" request (request code 211), and the "get_order" push
 * that answers it is parsed into taskList and mapInfoList and rendered through PlanListAdapter.
 * "set_order" and "delete_order" pushes, success codes 3513 and 3525, and a RESULT_OK from
 * ActivityPlanSetting each lead to a fresh request. A long press stores the chosen plan before the
 * delete confirmation, and toggling enable resends the whole order through setOrder. The loading
 * dialog is shown before these requests and closed by the "get_order" push or by a failure path.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.req.OrderTaskReq;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;

import app.adapter.PlanListAdapter;
import app.dialog.RobotDialogBuilder;
import app.mapapi.RobotMapApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Clean plan list view
 */
public class ActivityPlanList extends BaseActivity implements PlanListAdapter.PlanActionListener,
        RobotMapApi.ApiListener {

    private static final String TAG = "Robot/ActivityPlanList";


    /**
     * updatePlanView shows emptyLayout when taskList is empty and the list view otherwise;
     * newScheduleLayout opens the settings screen for a new plan.
     */
    private RelativeLayout emptyLayout, newScheduleLayout;
    private ListView planListView;

    /**
     * Index into taskList of the long-pressed plan. It is set before the confirm dialog, together
     * with selectedPlan, which requestDeletePlan and deleteSelectedPlan read.
     */
    private int selectedPosition = 0;
    /**
     * Set only in onItemLongClick; requestDeletePlan uses it for the order id and
     * deleteSelectedPlan removes it from taskList.
     */
    private OrderTaskRsp.TaskList selectedPlan;
    private PlanListAdapter planAdapter;

    /**
     * The same instance is handed to the adapter in initData, and parseOrderList and
     * deleteSelectedPlan change it in place so the adapter sees every change.
     */
    private ArrayList<OrderTaskRsp.TaskList> taskList;
    /**
     * Receives the 4022 binary payloads; its results come back through the ApiListener callbacks
     * at the end of this class.
     */
    private RobotMapApi planDataParser;
    private CleanPlanInfo cleanPlanInfo;
    /**
     * Filled from each "get_order" push; it is passed to the adapter and to both ways of opening
     * ActivityPlanSetting.
     */
    private ArrayList<OrderTaskRsp.MapInfo> mapInfoList;

    /**
     * delete selected item
     */
    private void deleteSelectedPlan() {
        // Removal matches the stored object, not the logged position. The remaining list is
        // written to "planTimeFile" before the view updates. This runs only when reply 3513
        // reports 0.
        LogUtils.i(TAG, "onItemDelete position = " + selectedPosition);
        taskList.remove(selectedPlan);
        SerializUtil.serializ(taskList, mContext, "planTimeFile");
        updatePlanView();
    }

    /**
     * show alert confirm dialog
     */
    private void showDeleteConfirm() {
        // Not cancelable, so the user must choose; only OK goes on to requestDeletePlan.
        new RobotDialogBuilder(this).create()
                .setTitle(getResources().getString(R.string.note))
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.plan_sure_delete_plan))
                .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestDeletePlan();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }


    private void initData() {
        mapInfoList = new ArrayList<>();
        taskList = new ArrayList<>();
        // The adapter shares taskList, so the list must exist before any push or response can fill
        // it.
        planAdapter = new PlanListAdapter(this, taskList);
        planAdapter.setListener(this);
        planListView.setAdapter(planAdapter);

        planDataParser = new RobotMapApi();
        planDataParser.setApiListener(this);

        //read plan data from file
        String planFileData = (String) SerializUtil.derializObject(mContext, "planFile");
        JsonObject planInfo = new Gson().fromJson(planFileData, JsonObject.class);
        LogUtils.i(TAG, "mPlanList : " + taskList.size());


        Intent intent = getIntent();
        // Without an intent, cleanPlanInfo stays null and onItemClick passes null on to
        // ActivityPlanSetting.
        if (intent == null) {
            return;
        }
        cleanPlanInfo = (CleanPlanInfo) intent.getSerializableExtra("CleanPlanInfo");
    }


    /**
     * Posted to the UI thread because push and network callbacks call it. Only the non-empty
     * branch refreshes the adapter's map infos and calls notifyDataSetChanged.
     */
    private void updatePlanView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskList.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    planListView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    planListView.setVisibility(View.VISIBLE);

                    planAdapter.setMapInfos(mapInfoList);
                    planAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Only command 4022 is acted on; its payload is handed to planDataParser.parseMemoryMapList.
     */
    @Override
    public void NetBinaryMessage(int cmd, byte[] data, int dataSize) {
        super.NetBinaryMessage(cmd, data, dataSize);
        LogUtils.w(TAG, "NetBinaryMessage -> cmd : " + cmd + ", length : " + dataSize);
        switch (cmd) {
            case 4022: {
                planDataParser.parseMemoryMapList(data);
                break;
            }
        }
    }

    /**
     * mResponse comes from the base class; if it is null, the message is ignored. For 3513 and
     * 3525, result 0 leads to a refresh and any other result closes the loading dialog.
     */
    @Override
    public void NetJsonMessage(int cmdOne, String data) {
        super.NetJsonMessage(cmdOne, data);
        if (mResponse == null) {
            return;
        }
        switch (cmdOne) {
            case 3513: {
                if (mResponse.getResult() == 0) {
                    deleteSelectedPlan();
                    refreshOrderList();
                } else {
                    dismissLoadingDialog();
                }
                break;
            }
            case 3524: {
                dismissLoadingDialog();
                if (mResponse.getResult() == 0) {
                    JsonObject planInfo = mResponse.getInfo();
                    applyPlanInfo(planInfo);
                    // Stored as a string under "planFile", the same key initData reads back.
                    SerializUtil.serializ(planInfo.toString(), mContext, "planFile");
                }
                break;
            }
            case 3525: {
                if (mResponse.getResult() == 0) {
                    refreshOrderList();
                } else {
                    dismissLoadingDialog();
                }
                break;
            }
        }

    }


    /**
     * Sends the delete for selectedPlan. A later delete_order push triggers a
     * fresh list request.
     */
    public void requestDeletePlan() {
        // selectedPlan must be set, which onItemLongClick does before the dialog that leads here;
        // the order id is sent as a string.
        showTimeOutLoadingDialog();
        OrderTaskRsp.TaskList plan = selectedPlan;
        Robot.getMasterRequest().deleteOrder(AppCache.did, String.valueOf(plan.getOrderId()));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_plan_list);
        setTitleName(R.string.plan_title);
        BridgeService.setMessageCallbackInterface(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.plan_none_layout);
        newScheduleLayout = (RelativeLayout) findViewById(R.id.plan_new_schedule_layout);
        planListView = findViewById(R.id.plan_list_view);
        // initData must run first so that updatePlanView finds the adapter and the lists; at this
        // point the list is empty, so the empty layout shows.
        initData();
        updatePlanView();
        // The dialog stays until get_order arrives or the request fails; onResume sends that request.
        showTimeOutLoadingDialog();
    }

    @Override
    public void onItemClick(int position) {
        // This local holds one plan and hides the field of the same name.
        OrderTaskRsp.TaskList taskList = this.taskList.get(position);
        Intent planSettingIntent = new Intent(mContext, ActivityPlanSetting.class);
        planSettingIntent.putExtra("PlanTimeInfo", taskList);
        planSettingIntent.putExtra("CleanPlanInfo", cleanPlanInfo);
        planSettingIntent.putExtra("MapInfoList", mapInfoList);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(planSettingIntent, 1);
    }

    @Override
    public void onItemLongClick(int position) {
        LogUtils.i(TAG, "onItemLongClick position : " + position);
        // Position and item are stored together before the dialog, because the dialog callback
        // takes no arguments.
        selectedPosition = position;
        selectedPlan = taskList.get(position);
        showDeleteConfirm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from request 1 refreshes; a cancelled settings screen leaves the list
        // as it is. onResume still sends its own request afterwards.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            showTimeOutLoadingDialog();
            refreshOrderList();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plan_new_schedule_layout) {
            // With 16 or more plans shown, a toast appears and no settings screen opens; 15 still
            // allows one more.
            if (planAdapter.getCount() >= 16) {
                RobotToast.getInstance(mContext).show(getResources().getString(R.string.plan_limit));
                return;
            }
            Intent intent = new Intent(this, ActivityPlanSetting.class);
            Intent originalIntent = getIntent();
            if (originalIntent != null) {
                // MapId and PlanId are copied from this screen's own intent and default to 0;
                // unlike onItemClick, no PlanTimeInfo or CleanPlanInfo extra is added.
                intent.putExtra("MapId", originalIntent.getIntExtra("MapId", 0));
                intent.putExtra("PlanId", originalIntent.getIntExtra("PlanId", 0));
            }

            intent.putExtra("MapInfoList", mapInfoList);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onPushMessage(String cmd, String data) {
        super.onPushMessage(cmd, data);
        // Only "get_order" closes the loading dialog; the other two pushes request the list again
        // without showing it.
        if (TextUtils.equals(cmd, "get_order")) {
            dismissLoadingDialog();
            // parse order list response
            parseOrderList(data);
        } else if (TextUtils.equals(cmd, "set_order")) {
            // set order command received, refresh order list
            requestOrderList();
        } else if (TextUtils.equals(cmd, "delete_order")) {
            // delete order command received, refresh order list
            requestOrderList();
        }
    }

    @Override
    public void onResponse(int i, int code, String data) {
        super.onResponse(i, code, data);
        switch (i) {
            // 211 is the request code used by requestOrderList. A non-zero code dismisses the
            // loading dialog.
            case 211: {
                if (code != 0) {
                    // request failed, stop waiting for the order list
                    dismissLoadingDialog();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Also runs when returning from ActivityPlanSetting, so a RESULT_OK return sends
        // "get_order" twice.
        super.onResume();
        // request order list on resume
        requestOrderList();
    }

    @Override
    protected void setListeners() {
        newScheduleLayout.setOnClickListener(this);
    }

    /**
     * parse order list
     */
    private void parseOrderList(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    OrderTaskRsp orderTask = new Gson().fromJson(s, OrderTaskRsp.class);
                    mapInfoList.clear();
                    mapInfoList.addAll(orderTask.getMapinfo());
                    taskList.clear();
                    taskList.addAll(orderTask.getTaskList());
                    updatePlanView();
                } catch (Exception e) {
                    Log.e(TAG, "getOrderListResponseJava:---->>>  " + e);
                }
            }
        });
    }

    /**
     * request order list
     */
    private void requestOrderList() {
        List<Integer> devices = new ArrayList<>();
        devices.add(AppCache.did);
        // Addresses only this device (AppCache.did) with the "get_order" command; onResponse
        // matches request code 211 to detect a failed send.
        String sSend = new DeviceCtrl(devices, "get_order", -1, -1).toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", sSend, 211);
    }

    /**
     * order list need update
     */
    private void refreshOrderList() {
        requestOrderList();
    }

    private void applyPlanInfo(JsonObject object) {
    }


    @Override
    public void onEnableChanged(OrderTaskRsp.TaskList item) {
        submitOrder(item);
    }

    /**
     * A null item is ignored. Every field is copied into an OrderTaskReq.DataBean, with room ids
     * narrowed to byte, so an id of 200 is sent as -56. The "set_order" push that follows, or
     * reply 3525, refreshes the list.
     */
    private void submitOrder(OrderTaskRsp.TaskList val) {
        if (val == null) {
            return;
        }
        int mapId = val.getMapId();
        int planId = val.getPlanId();
        int orderId = val.getOrderId();

        int dayTime = val.getDayTime();
        int weekday = val.getWeekday();
        int cleanMode = val.getCleanMode();
        int windPower = val.getWindPower();
        int waterLevel = val.getWaterLevel();
        int twiceClean = val.getTwiceClean();
        int enable = val.getEnable();
        int repeat = val.getRepeat();
        List<OrderTaskRsp.TaskList.RoomInfo> roomInfo = val.getRoomInfo();
        ArrayList<Byte> roomIds = new ArrayList<>();
        ArrayList<String> roomNames = new ArrayList<>();
        // One id and one name per room, kept in the same order so the two lists line up by index.
        int size = roomInfo.size();
        for (int i = 0; i < size; i++) {
            OrderTaskRsp.TaskList.RoomInfo roomInfo1 = roomInfo.get(i);
            roomIds.add((byte) (roomInfo1.getRoomid()));
            roomNames.add(roomInfo1.getRoomname());
        }
        OrderTaskReq.DataBean dataBean = new OrderTaskReq.DataBean();
        dataBean.setEnable(enable);
        dataBean.setRepeat(repeat);
        dataBean.setOrderid(orderId);
        dataBean.setWeekday(weekday);
        dataBean.setDay_time(dayTime);
        dataBean.setMapid(mapId);
        dataBean.setPlanid(planId);
        dataBean.setCleanmode(cleanMode);
        dataBean.setWindpower(windPower);
        dataBean.setWaterlevel(waterLevel);
        dataBean.setTwiceclean(twiceClean);
        dataBean.setRoom_id_list(roomIds);
        dataBean.setRoom_name_list(roomNames);
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setOrder(AppCache.did, dataBean);
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMapList) {

    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> cleanPlanMapInfoList) {

    }

    @Override
    public void onFirstCleanListener() {

    }

    @Override
    public void onRoomEnableInfo(int index, int mapId, HashSet<Byte> roomIdSet) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    @Override
    public void onUpdateCleanPlanList(int activePlanId, List<CleanPlanInfo.RoomCleanPlan> cleanPlanList) {

    }
}
