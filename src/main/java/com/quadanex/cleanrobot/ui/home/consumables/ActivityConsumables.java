/*
 * Shows a list of the robot's consumables and how long each has been used: main brush, side brush,
 * filter, plus a mop on every device type except 12. initData builds the items once, with icons,
 * names, descriptions and total times. Each onResume, and each set_consumables push, asks the
 * robot for fresh usage times. The times arrive as a get_consumables push or a 3516 network reply
 * and are written into the items by index. Tapping an item opens one of two detail screens, chosen
 * by device type.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;

import java.util.ArrayList;

import app.adapter.ConsumablesAdapter;

public class ActivityConsumables extends BaseActivity {


    private ListView listView;
    private ConsumablesAdapter adapter;
    /**
     * Display-order items that the adapter reads directly; the reply handlers change their usage
     * times in place rather than rebuilding the list.
     */
    private ArrayList<ConsumablesInfo> consumables;


    @Override
    public void NetJsonMessage(int code, String jsonString) {
        super.NetJsonMessage(code, jsonString);
        // Code 3516 is the only code acted on; the superclass call above receives every code.
        switch (code) {
            case 3516:
                dismissLoadingDialog();
                // When the result is not 0, nothing in the list changes and the adapter is not
                // notified.
                if (mResponse.getResult() == 0) {
                    try {
                        JsonObject info = mResponse.getInfo();
                        // Filling a local array before writing any item means a missing key aborts
                        // the update with every item left as it was.
                        int times[] = new int[4];
                        times[0] = info.get("main_brush_time").getAsInt();
                        times[1] = info.get("side_brush_time").getAsInt();
                        times[2] = info.get("filter_time").getAsInt();
                        // Type 12 has only three items, so the dishcloth time is not read and the
                        // size check below never reaches index 3.
                        if (AppCache.deviceType != 12) {
                            times[3] = info.get("dishcloth_time").getAsInt();
                        }
                        for (int i = 0; i < 4; i++) {
                            if (i < consumables.size()) {
                                LogUtils.i("ActivityConsumables", "setUsageTime " + i + " time : " + times[i]);
                                consumables.get(i).setUsageTime(times[i]);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e("ActivityConsumables", "syncDeviceList Exception :", e);
                    }
                    // The adapter is notified on the UI thread, even after a parse error.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();

                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_consumables);
        setTitleName(R.string.setting_consumables_three);

        listView = findViewById(R.id.consumables_list_view);
        initData();
    }

    @Override
    protected void setListeners() {

    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onPushMessage(final String action, final String message) {
        super.onPushMessage(action, message);
        Log.e("ActivityConsumables", "onPushMessege: --->>tag ; " + action + " , " + message);
        if (TextUtils.equals(action, "get_consumables")) {
            updateConsumablesFromJson(message);
        } else if (TextUtils.equals(action, "set_consumables")) {
            // After the robot accepts a change, the times are requested again.
            requestConsumables();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        requestConsumables();
    }

    private void updateConsumablesFromJson(String message) {
        // Dismissing first means the dialog closes even when the message cannot be parsed.
        dismissLoadingDialog();
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            int times[] = new int[4];
            // Push keys lack the "_time" suffix used in the 3516 reply, but map to the same slots:
            // main brush, side brush, filter, mop.
            times[0] = jsonObject.get("main_brush").getAsInt();
            times[1] = jsonObject.get("side_brush").getAsInt();
            times[2] = jsonObject.get("filter").getAsInt();
            if (AppCache.deviceType != 12) {
                times[3] = jsonObject.get("dishcloth").getAsInt();
            }
            for (int i = 0; i < 4; i++) {
                if (i < consumables.size()) {
                    LogUtils.i("ActivityConsumables", "setUsageTime " + i + " time : " + times[i]);
                    consumables.get(i).setUsageTime(times[i]);
                }
            }
        } catch (Exception e) {
            LogUtils.e("ActivityConsumables", "getConsumablesResponseJava Exception :", e);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void requestConsumables() {
        showTimeOutLoadingDialog();
        // Types 13, 16, 17, 19 and 55 get the loading dialog but no consumables request from here.
        switch (AppCache.deviceType) {
            case 13:
            case 16:
            case 17:
            case 19:
            case 55:
                break;
            default:
                Robot.getMasterRequest().getConsumablesInfo(AppCache.did);
                break;
        }
    }

    /***
     * 初始化数据
     */
    private void initData() {
        consumables = new ArrayList<>();

        int resIds[] = new int[4];
        Log.i("ActivityConsumables", "initData:耗材 " + AppCache.deviceType);

        // Device types above 20 get black variants of the first three icons.
        if(AppCache.deviceType > 20){
            resIds[0] = R.mipmap.consumables_main_brush_black;
            resIds[1] = R.mipmap.consumables_side_brush_black;
            resIds[2] = R.mipmap.consumables_filter_black;
        }else{
            resIds[0] = R.mipmap.consumables_main_brush;
            resIds[1] = R.mipmap.consumables_side_brush;
            resIds[2] = R.mipmap.consumables_filter;
        }
        int types[] = {1, 2, 3, 4};
        // Totals follow the item order 0 to 3; index 3 becomes 100 below for every type except 12.
        int totalTime[] = {300, 200, 150, 0};

        String names[] = new String[4];
        names[0] = getString(R.string.consumables_main_brush);
        names[1] = getString(R.string.consumables_side_brush);
        names[2] = getString(R.string.consumables_filter);
        String des[] = new String[4];
        des[0] = getString(R.string.consumables_main_brush_description);
        des[1] = getString(R.string.consumables_side_brush_description);
        des[2] = getString(R.string.consumables_filter_description);

        String note[] = new String[4];
        note[0] = "";
        note[1] = "";
        note[2] = getString(R.string.consumables_filter_note);

        // Only devices with a mop fill slot 3; for type 12 that slot stays empty and the loop
        // below never reaches it.
        if (AppCache.deviceType != 12) {
            resIds[3] = R.mipmap.consumables_mop;
            totalTime[3] = 100;
            names[3] = getString(R.string.consumables_mop);
            des[3] = getString(R.string.consumables_mop_description);
            note[3] = "";
        }

        if (AppCache.deviceType != 12) {
            for (int i = 0; i < resIds.length; i++) {
                ConsumablesInfo info = new ConsumablesInfo();
                info.setType(types[i]);
                info.setName(names[i]);
                info.setResId(resIds[i]);
                info.setTotalTime(totalTime[i]);
                info.setDescription(des[i]);
                info.setNote(note[i]);
                consumables.add(info);
            }
        } else {
            // Iterating to length - 1 leaves out the mop for type 12, giving three items.
            for (int i = 0; i < resIds.length - 1; i++) {
                ConsumablesInfo info = new ConsumablesInfo();
                info.setType(types[i]);
                info.setName(names[i]);
                info.setResId(resIds[i]);
                info.setTotalTime(totalTime[i]);
                info.setDescription(des[i]);
                info.setNote(note[i]);
                consumables.add(info);
            }
        }

        adapter = new ConsumablesAdapter(this, consumables);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position maps straight into consumables, since the adapter wraps this same list.
            ConsumablesInfo info = consumables.get(position);
            Log.i("ActivityConsumables", "initDatacccc: " + AppCache.deviceType);
            // Types 13, 16, 17, 4 and 19 go to the GD detail screen, the rest to the standard one,
            // each given the tapped item as "ConsumablesInfo".
            if (AppCache.deviceType == 13 || AppCache.deviceType == 16 || AppCache.deviceType == 17 || AppCache.deviceType == 4 || AppCache.deviceType == 19) {
                Intent intent = new Intent(mContext, ActivityConsumablesDetailGD.class);
                intent.putExtra("ConsumablesInfo", info);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, ActivityConsumablesDetail.class);
                intent.putExtra("ConsumablesInfo", info);
                startActivity(intent);
            }

        });
    }
}
