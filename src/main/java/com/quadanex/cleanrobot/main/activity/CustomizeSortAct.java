/*
 * Lets the user drag the rooms from the "CustomizeSort" extra into a new order, then sends that
 * order to the robot on leaving. The adapter starts drags through onStartDrag and reports each new
 * order through onOrderChanged, which keeps a copy in editedRooms. onBackPressed sends that copy
 * with setCustomizeClean and waits. The "set_custom_clean" push then closes the screen, either
 * with a toast or by returning the order as a result, depending on the work mode from the last
 * "status" push.
 */
package com.quadanex.cleanrobot.main.activity;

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

/**
 * 描述：地图分区排序
 */

public class CustomizeSortAct extends BaseActivity
        implements OnSortActionListener, RoomSortAdapter.SortListener {

    private RecyclerView sortRecycler;

    /**
     * Rooms as received from the intent; this is the list the adapter displays.
     */
    private List<CustomCleanBean.RoomPerBean> sortList;
    private List<RoomCleanCustomRsp.OrderCleanPlan> orderPlans;
    /**
     * The latest order reported by the adapter; it stays empty until the first reorder, so a back
     * press before any drag simply finishes.
     */
    private List<CustomCleanBean.RoomPerBean> editedRooms;

    private RoomSortAdapter sortAdapter;
    private ItemTouchHelper touchHelper;

    private int customizeMapId;
    /**
     * Work mode from the latest "status" push for this device; it is 0 until one arrives.
     */
    private int workMode;

    @Override
    public void onClick(View v) {
    }

    /**
     * 返回
     *
     * @param view 按钮
     */
    private void onBackClick(View view) {
        onBackPressed();
    }


    /**
     * 初始化 View
     */
    private void bindViews() {

        sortRecycler = findViewById(R.id.rv_customize_sort);

        findViewById(R.id.iv_back_customize_sort).setOnClickListener(view -> onBackClick(view));

    }

    /**
     * 显示打扫已开始 toast
     */
    private void showCustomizeWorkToast() {
        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.customize_clean_work));
    }

    @Override
    public void onBackPressed() {
        if (editedRooms != null && editedRooms.size()>0){

            // The screen stays open with a loading dialog until the "set_custom_clean" push
            // reaches onPushMessage.
            showTimeOutLoadingDialog();

            orderPlans = new ArrayList<>();

            // Each room becomes a plan with the same fields, kept in the dragged order.
            for (CustomCleanBean.RoomPerBean item:editedRooms) {
                RoomCleanCustomRsp.OrderCleanPlan orderCleanPlan = new RoomCleanCustomRsp.OrderCleanPlan();
                orderCleanPlan.setRoom_id(item.getRoom_id());
                orderCleanPlan.setRoom_name(item.getRoom_name());
                orderCleanPlan.setWindpower(item.getWindpower());
                orderCleanPlan.setWaterlevel(item.getWaterlevel());
                orderCleanPlan.setTwiceclean(item.getTwiceclean());
                orderCleanPlan.setSweep_mode(item.getSweep_mode());
                orderCleanPlan.setChoose(item.getChoose());
                orderPlans.add(orderCleanPlan);
            }

            Robot.getMasterRequest().setCustomizeClean(AppCache.did,orderPlans,customizeMapId,1,0);
        }else{
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_customize_sort);
        bindViews();

        sortList = new ArrayList<>();
        editedRooms = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        // getInt gives 0 when the extra is missing.
        customizeMapId = extras.getInt("CustomizeMapId");
        // The serializable extra is cast, unchecked, to the room list the adapter shows.
        sortList = (List<CustomCleanBean.RoomPerBean>) extras.getSerializable("CustomizeSort");

        sortAdapter = new RoomSortAdapter(getApplicationContext(), sortList ,CustomizeSortAct.this);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
        sortRecycler.setLayoutManager(manager);
        sortRecycler.setAdapter(sortAdapter);
        sortAdapter.setSortListener(CustomizeSortAct.this);

        // An ItemTouchHelper built on the adapter-based callback handles drag gestures on the
        // list, and onStartDrag hands it the row to move.
        SortTouchCallback callback = new SortTouchCallback(sortAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(sortRecycler);
    }

    @Override
    public void onPushMessage(String eventKey, String json) {
        super.onPushMessage(eventKey, json);
        try {
            JsonParser parser = new JsonParser();
            JsonObject Object = parser.parse(json).getAsJsonObject();
            // Events for another device are dropped; if the JSON has no readable did, the
            // exception is printed and the event is still handled below.
            int deviceId = Object.get("did").getAsInt();
            if (deviceId != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.equals(eventKey, "status")) {
            DeviceCurrentStatus status = new Gson().fromJson(json, DeviceCurrentStatus.class);
            if(null == status){
                return;
            }
            // The mode is only stored here; it decides how set_custom_clean is answered.
            workMode = status.getWorkMode();
        }else if(TextUtils.equals(eventKey,"set_custom_clean")){
            dismissLoadingDialog();
            // With a non-zero work mode the new order is only confirmed with a toast and the
            // screen closes 1000 ms later; with mode 0 the edited order goes back to the caller.
            if(workMode != 0){
                runOnUiThread(() -> {
                    showCustomizeWorkToast();
                });
                // finish runs on the Timer's thread once the 1000 ms delay has passed.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }else{
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("CustomizeSort",(Serializable) editedRooms);
                intent.putExtras(bundle);
                // Result code 4 carries the edited rooms under the same "CustomizeSort" key the
                // input used.
                setResult(4,intent);
                finish();
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Hands the pressed row to the ItemTouchHelper so the drag begins.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onOrderChanged(List<CustomCleanBean.RoomPerBean> rooms) {
        // Clearing first leaves exactly one copy of the order; the list passed in is copied, not
        // kept.
        editedRooms.clear();
        editedRooms.addAll(rooms);
    }
}
