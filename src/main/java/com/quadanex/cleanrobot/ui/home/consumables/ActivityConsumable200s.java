/*
 * Lists the robot's consumables with their usage times: main brush, side brush, filter and, except
 * on device type 12, mop. Tapping an item opens a detail screen. initViews builds the fixed list
 * through initData. onResume and every set_consumables push call requestConsumables, and the usage
 * times come back either as a get_consumables push or as a network reply with code 3516. Both
 * paths copy the times into the list by position, so the order built in initData must match the
 * index order used when reading replies: 0 main brush, 1 side brush, 2 filter, 3 mop.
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

public class ActivityConsumable200s extends BaseActivity {


    private ListView listView;
    private ConsumablesAdapter adapter;
    /**
     * Items in display order. initData fills it once, and the reply handlers then update the items
     * in place; the adapter reads this same list.
     */
    private ArrayList<ConsumablesInfo> consumables;


    @Override
    public void NetJsonMessage(int code, String jsonString) {
        super.NetJsonMessage(code, jsonString);
        // Only code 3516 is handled here; other codes go only to the superclass call above.
        switch (code) {
            case 3516:
                dismissLoadingDialog();
                // A non-zero result leaves the list and its display untouched.
                if (mResponse.getResult() == 0) {
                    try {
                        JsonObject info = mResponse.getInfo();
                        // The times go into a local array first, so a missing key throws before
                        // any item is written and the whole list keeps its old values.
                        int times[] = new int[4];
                        times[0] = info.get("main_brush_time").getAsInt();
                        times[1] = info.get("side_brush_time").getAsInt();
                        times[2] = info.get("filter_time").getAsInt();
                        // Device type 12 has no mop entry, so times[3] stays 0; the size check
                        // below skips it because the list then holds only three items.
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
                    // runOnUiThread makes the notify happen on the main thread whichever thread
                    // delivered the reply; it runs even when parsing failed.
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
        setStatusBarColor(getResources().getColor(R.color.theme_transparent));
        setContentView(R.layout.activity_consumable200s);
        setTitleName(R.string.setting_consumables);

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
            // A confirmed change is followed by a fresh read, so the times shown stay current.
            requestConsumables();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        requestConsumables();
    }

    private void updateConsumablesFromJson(String message) {
        // The dialog is dismissed before parsing, so it closes even if the message turns out to be
        // malformed.
        dismissLoadingDialog();
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            int times[] = new int[4];
            // The push uses the keys main_brush, side_brush, filter and dishcloth, while the 3516
            // reply uses the same names with a "_time" suffix.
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
        // For types 13, 16, 17, 19 and 55 no request is sent here, though the loading dialog is
        // still shown.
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

        // Types above 20 use the black icons for the first three items; the mop icon is the same
        // for every type.
        if(AppCache.deviceType > 20){
            resIds[0] = R.drawable.consumables_main_brush_black;
            resIds[1] = R.drawable.consumables_side_brush_black;
            resIds[2] = R.drawable.consumables_filter_black;
        }else{
            resIds[0] = R.drawable.consumables_main_brush;
            resIds[1] = R.drawable.consumables_side_brush;
            resIds[2] = R.drawable.consumables_filter;
        }
        int types[] = {1, 2, 3, 4};
        // Total time per item, in the same order; the mop's 0 is replaced with 100 below unless
        // the type is 12.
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

        // Slot 3 is filled only for devices with a mop. For type 12, slot 3 of names, des and note
        // stays null and is never read.
        if (AppCache.deviceType != 12) {
            resIds[3] = R.drawable.consumables_mop;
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
            // The loop stops before index 3, so type 12 gets three items and no mop.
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
        // The click position indexes consumables directly, which holds because the adapter was
        // built on this same list.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ConsumablesInfo info = consumables.get(position);
            // Types 4, 13, 16, 17 and 19 open the GD detail screen and all others open the
            // standard one; both receive the tapped item under "ConsumablesInfo".
            if (AppCache.deviceType == 4 || AppCache.deviceType == 13 || AppCache.deviceType == 16 || AppCache.deviceType == 19  || AppCache.deviceType == 17) {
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
