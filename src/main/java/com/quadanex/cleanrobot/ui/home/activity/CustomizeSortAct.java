/*
 * Lets the user reorder the rooms of a custom clean by dragging them, then sends that order to the
 * robot when leaving the screen. onCreate reads the map id and room list from the intent, hands
 * the list to RoomSortAdapter and attaches an ItemTouchHelper driven by SortTouchCallback. The
 * adapter reports drags through onStartDrag and each new order through onOrderChanged, which
 * refreshes selectedRooms. onBackPressed turns selectedRooms into clean plans and sends them, and
 * the screen closes only when the set_custom_clean push arrives.
 */
package com.quadanex.cleanrobot.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.CustomCleanBean;

import drag.OnSortActionListener;
import sort.SortTouchCallback;

import adapter.RoomSortAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomizeSortAct extends BaseActivity implements OnSortActionListener, RoomSortAdapter.SortListener {

    private RecyclerView recyclerView;
    /**
     * Rooms delivered by the caller under "CustomizeSort"; this is the list the adapter displays
     * and reorders.
     */
    private List<CustomCleanBean.RoomPerBean> roomList;
    private RoomSortAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Latest order reported by the adapter; empty until the first onOrderChanged call, and
     * returned to the caller on success.
     */
    private List<CustomCleanBean.RoomPerBean> selectedRooms;
    private int mapId;
    /**
     * Work mode from the most recent "status" push; it stays 0 until one arrives, so a
     * set_custom_clean reply that comes before any status push is treated as idle.
     */
    private int workMode;
    /**
     * Plans built on the last back press and passed to setCustomizeClean, one per selected room.
     */
    private List<RoomCleanCustomRsp.OrderCleanPlan> cleanPlans;

    @Override
    public void onClick(View v) {

    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rv_customize_sort);

        findViewById(R.id.iv_back_customize_sort).setOnClickListener(v -> onBackPressed());
    }


    private void showCleanWorkToast(){
        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.customize_clean_work));
    }

    @Override
    public void onBackPressed() {
        // With no reported order the screen just closes and nothing is sent to the robot.
        if (selectedRooms != null && selectedRooms.size() > 0) {
            // Super is not called, so the back press does not close the screen here; onPushMessage
            // finishes it once the set_custom_clean reply arrives.
            showTimeOutLoadingDialog();
            cleanPlans = new ArrayList<>();
            // Each plan copies one room's settings, and iterating selectedRooms keeps the dragged
            // order in the list sent to the robot.
            for (CustomCleanBean.RoomPerBean bean : selectedRooms) {
                RoomCleanCustomRsp.OrderCleanPlan roomCleanPlan = new RoomCleanCustomRsp.OrderCleanPlan();
                roomCleanPlan.setRoom_id(bean.getRoom_id());
                roomCleanPlan.setRoom_name(bean.getRoom_name());
                roomCleanPlan.setWindpower(bean.getWindpower());
                roomCleanPlan.setWaterlevel(bean.getWaterlevel());
                roomCleanPlan.setTwiceclean(bean.getTwiceclean());
                roomCleanPlan.setSweep_mode(bean.getSweep_mode());
                roomCleanPlan.setChoose(bean.getChoose());
                cleanPlans.add(roomCleanPlan);
            }
            Robot.getMasterRequest().setCustomizeClean(AppCache.did, cleanPlans, mapId, 1, 0);
        } else {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_sort);
        bindViews();
        roomList = new ArrayList<>();
        selectedRooms = new ArrayList<>();
        // The starting intent must carry extras with "CustomizeMapId" and "CustomizeSort", because
        // bundle is used without a null check.
        Bundle bundle = getIntent().getExtras();
        mapId = bundle.getInt("CustomizeMapId");
        roomList = (List<CustomCleanBean.RoomPerBean>) bundle.getSerializable("CustomizeSort");
        adapter = new RoomSortAdapter(getApplicationContext(), roomList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setSortListener(this);
        // The callback gets the adapter so drag gestures can move its items; onStartDrag hands a
        // held row to this helper.
        ItemTouchHelper.Callback callback = new SortTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onPushMessage(String action, String message) {
        super.onPushMessage(action, message);
        try {
            // Messages for another device are dropped; if the message is not JSON or lacks "did",
            // the error is printed and handling continues as if it matched.
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.equals(action, "status")) {
            DeviceCurrentStatus currentStatus = new Gson().fromJson(message, DeviceCurrentStatus.class);
            if (null == currentStatus) return;
            this.workMode = currentStatus.getWorkMode();
        } else if (TextUtils.equals(action, "set_custom_clean")) {
            dismissLoadingDialog();
            // A non-zero mode means the robot is working, so the new order is not returned to the
            // caller.
            if (workMode != 0) {
                //正在工作,禁止设置
                runOnUiThread(() ->{
                    showCleanWorkToast();
                });

                // The Timer runs on a background thread, and the 1000 ms delay leaves the toast on
                // screen before the activity closes.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        CustomizeSortAct.this.finish();
                    }
                },1000);

            } else {
                // Success returns the reordered rooms to the caller under the same "CustomizeSort"
                // key, with result code 4.
                Intent intentResult = new Intent();
                Bundle data = new Bundle();
                data.putSerializable("CustomizeSort", (Serializable) selectedRooms);
                intentResult.putExtras(data);
                setResult(4, intentResult);
                finish();
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }


    @Override
    public void onOrderChanged(List<CustomCleanBean.RoomPerBean> orderedRooms) {
        // The adapter's rooms are copied into selectedRooms, which stays a separate list object
        // from the one the adapter passed in.
        selectedRooms.clear();
        selectedRooms.addAll(orderedRooms);
    }
}
