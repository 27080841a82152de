/*
 * Lists the robot's saved maps and lets the user open one or start building a new one. initViews
 * shows a loading dialog and requests the map list, and the get_map_list_info push fills
 * mapInfoList and AppCache.infoList. refreshMapList then copies those entries into
 * historyMapInfos, which backs the adapter. Tapping a row opens the details screen with request
 * code 0; its result edits mapInfoList locally before the list is requested again. Status pushes
 * update currentMapHeadId and the RobotStatus singleton, whose fields onClick reads to decide
 * whether map creation may go ahead.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.cleanrobot.bean.MapBean;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.plan.ActivityMapListThreeDetails;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeS1;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;

import app.dialog.RobotThreeDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.CurrentMapAdapter;

/**
 * @Description: 历史房间Activity
 */

public class ActivityHistoryMapThree extends BaseActivity {
    private ListView mapListView;
    private CurrentMapAdapter mapAdapter;
    /**
     * Entries from the latest map list response. refreshMapList puts these same objects into
     * historyMapInfos, so renaming an entry here also changes the row the adapter shows.
     */
    private List<HistoryMapInfo> mapInfoList = new ArrayList<>();
    //处理后用于listview显示的数据
    private ArrayList<HistoryMapInfo> historyMapInfos;
    /**
     * Head id of the robot's current map, taken from the map list response, a status push or a
     * set-current result; row clicks compare against it to decide which extras to send.
     */
    private int currentMapHeadId;

    private RelativeLayout noneHistoryLayout;

    private TextView createMapButton;

    /**
     * Starts at 1. The first press of the create button switches the screen to the create view and
     * sets 2, and later presses try to start building.
     */
    private int createStep;

    private RelativeLayout titleLayout;
    private View mapListLayout;
    private LinearLayout createMapLayout;
    private View createMapView;
    private TextView createMapText;

    private LottieAnimationView createMapAnimation;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history_map_three);
        setTitleName(R.string.setting_map_list);
        RelativeLayout historyMapLayout = findViewById(R.id.history_map_layout);
        createMapLayout = findViewById(R.id.create_map_layout);
        noneHistoryLayout = findViewById(R.id.history_map_none_layout);
        createMapView = findViewById(R.id.rl_creat_map);

        createMapButton = findViewById(R.id.history_map_create_button);

        titleLayout = findViewById(R.id.history_map_title_layout);
        mapListLayout = findViewById(R.id.map_list_viewPage_layout);

        createMapAnimation = findViewById(R.id.config_creat_map_lottieAnimationView);
        createMapText = findViewById(R.id.create_map_text);
        mapListView = findViewById(R.id.history_map_list_view);

        historyMapInfos = new ArrayList<HistoryMapInfo>();

        // Device types 41 and 48 replace the default animation file before playback starts.
        createMapAnimation.setAnimation("creat_new_map.json");
        int deviceType = AppCache.deviceType;
        if (deviceType == 41 || deviceType == 48) {
            createMapAnimation.setAnimation("creat_new_map_m1s.json");
        }
        createMapAnimation.playAnimation();

        // The adapter is bound to historyMapInfos itself, so changes to that list show after
        // notifyDataSetChanged.
        mapAdapter = new CurrentMapAdapter(this, historyMapInfos);
        mapListView.setAdapter(mapAdapter);
        mapListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a click for a row that is no longer in the list, for example after a
                // delete has shrunk it.
                if (historyMapInfos.isEmpty() || position >= historyMapInfos.size()) return;
                HistoryMapInfo info = historyMapInfos.get(position);
                int mapHeadId = info.getmMapHeadId();
                String mapName = info.getmMapName();
                int taskId = info.getmTaskId();
                Intent intent = new Intent(ActivityHistoryMapThree.this, ActivityMapListThreeDetails.class);
                // 当前地图且列表不止一张时才允许删除
                if (currentMapHeadId == mapHeadId) {
                    if (historyMapInfos.size() != 1)
                        intent.putExtra("IsDelete", 1);
                }
                // Example: with three maps, tapping the current one sends IsDelete=1 and
                // IsCurrent=2; with one map only IsCurrent=2 is sent; any other row gets neither
                // extra.
                if (currentMapHeadId == mapHeadId) {
                    intent.putExtra("IsCurrent", 2);
                }
                intent.putExtra("MAPHEADID", mapHeadId);
                intent.putExtra("MAPNAME", mapName);
                intent.putExtra("TASKID", taskId);
                intent.putExtra("INFOLIST", historyMapInfos);
                // Request code 0 is what onActivityResult checks for, together with result code 1.
                startActivityForResult(intent, 0);
            }
        });
        // This activity is registered as the connection listener before the list is requested; the
        // loading dialog is dismissed when the get_map_list_info push is handled.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setOnConnListener(this);
        Robot.getMasterRequest().getMapList(AppCache.did);
        createStep = 1;
        bindCreateButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Log.e("ActivityHistoryMapThree", "TTT_Map_History_getHistoryInfo14: --->>>" + requestCode);
            Log.e("ActivityHistoryMapThree", "TTT_Map_History_getHistoryInfo15: --->>>" + resultCode);
            // MAP_STATE selects the edit the details screen reported: 3 renames, 1 makes the map
            // current and 2 deletes. Each case looks up the entry by MAPHEADID and stops at the
            // first match.
            if (requestCode == 0 && resultCode == 1) {
                int mapHeadId = data.getIntExtra("MAPHEADID", -1);
                int result = data.getIntExtra("MAP_STATE", -1);
                String mMapName = data.getStringExtra("MAP_DATA");
                if (result == 3) {
                    // 重命名
                    if (!TextUtils.isEmpty(mMapName)) {
                        for (int i = 0; i < mapInfoList.size(); i++) {
                            if (mapInfoList.get(i).getmMapHeadId() == mapHeadId) {
                                mapInfoList.get(i).setmMapName(mMapName);
                                break;
                            }
                        }
                    }
                } else if (result == 1) {
                    // 设为当前地图
                    for (int i = 0; i < mapInfoList.size(); i++) {
                        if (mapInfoList.get(i).getmMapHeadId() == mapHeadId) {
                            if (!TextUtils.isEmpty(mMapName)) {
                                mapInfoList.get(i).setmMapName(mMapName);
                            }
                            mapAdapter.setCurrentMapId(mapHeadId);
                            currentMapHeadId = mapHeadId;
                            break;
                        }
                    }
                } else if (result == 2) {
                    // 删除地图
                    for (int i = 0; i < mapInfoList.size(); i++) {
                        if (mapInfoList.get(i).getmMapHeadId() == mapHeadId) {
                            // mapInfoList.remove(i) returns the removed entry, and removing that
                            // same object from historyMapInfos drops the row without waiting for
                            // the new list.
                            historyMapInfos.remove(mapInfoList.remove(i));
                            if (mapInfoList != null && mapInfoList.size() == 0) {
                                showNoHistory();
                            }
                            break;
                        }
                    }
                }
                // After the local edit the list is requested again, so the next get_map_list_info
                // push replaces both lists with what the robot reports.
                mapAdapter.notifyDataSetChanged();
                showTimeOutLoadingDialog();
                Robot.getMasterRequest().getMapList(AppCache.did);
            }
        } catch (Exception e) {

        }
    }


    @Override
    protected void setListeners() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.history_map_create_button) {
            // The checks run in this order, and each one stops the press with a toast: station_act
            // 1, dustAction 1 or 2, five or more maps in AppCache.infoList, then fault code 2112
            // or 2110.
            if (RobotStatus.getInstance().station_act == 1) {
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.fault_title_2015));
                return;
            }
            if (RobotStatus.getInstance().dustAction != 1 && RobotStatus.getInstance().dustAction != 2) {
                // 最多五张地图
                if (AppCache.infoList.size() >= 5) {
                    RobotToast.getInstance(this).show(getString(R.string.new_map_quickly_full));
                    return;
                }
                if (2112 == RobotStatus.getInstance().faultCode ||
                        2110 == RobotStatus.getInstance().faultCode) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map));
                    return;
                }

                // The first press only switches the layout and sets createStep to 2; building
                // starts on a later press.
                if (createStep == 1) {
                    setStatusBarColor(getResources().getColor(R.color.white));
                    titleLayout.setBackgroundResource(R.color.white);
                    mapListLayout.setVisibility(View.VISIBLE);
                    createMapView.setBackgroundResource(R.color.white);
                    createMapLayout.setVisibility(View.VISIBLE);
                    createMapButton.setVisibility(View.VISIBLE);
                    createMapText.setVisibility(View.GONE);
                    setTitleName(R.string.Create_map);
                    createMapButton.setText(getString(R.string.Start_building));
                    createStep = 2;
                } else if (RobotStatus.getInstance().chargeStatus == 1) {
                    Robot.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                    mHandler.postDelayed(this::goHome, 500L);
                } else {
                    // Otherwise only a notice is shown. Its OK button just dismisses the dialog,
                    // and nothing is sent to the robot.
                    RobotThreeDialogBuilder dialogBuilder = new RobotThreeDialogBuilder(this).create();
                    dialogBuilder.hideNegativeButton();
                    dialogBuilder.setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.home_first_clean_3))
                            .setPositiveButton(getString(R.string.ok), view -> dismissDialog(dialogBuilder, view))
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show();
                }
            } else {
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_dust_now));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private static void dismissDialog(RobotThreeDialogBuilder dialogBuilder, View view) {
        dialogBuilder.dismiss();
    }

    private void bindCreateButton() {
        createMapButton.setOnClickListener(this);
    }

    private void goHome() {
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing ActivityHomeS1 in the task and closes the
        // activities above it, and finish() closes this screen either way.
        Intent intent = new Intent(this, ActivityHomeS1.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPushMessage(String tag, String message) {
        super.onPushMessage(tag, message);
        // Status pushes are handed to the UI thread through postDeviceStatus, and map list
        // responses are parsed there as well.
        if(TextUtils.equals(tag, "status")){
            postDeviceStatus(message);
        }
        else if (TextUtils.equals(tag, "get_map_list_info")) {
            runOnUiThread(() -> {
                dismissLoadingDialog();
                Log.e("ActivityHistoryMapThree", "TTT_Map_History_getHistoryInfo11: --->>>" + message.toString());
                Gson gson = new Gson();
                // The parse and the list updates run on the UI thread. If the JSON parses to
                // null, the list shows empty while AppCache.infoList keeps its old entries.
                mapInfoList.clear();
                MapBean bean = gson.fromJson(message, MapBean.class);
                if (bean != null) {
                    AppCache.infoList.clear();
                    List<MapBean.MapsInfo> mapsInfo = bean.getMapsInfo();
                    // Each map becomes one HistoryMapInfo that is added to both lists, with its id
                    // cast from long to int. If several maps have currentMap 1 and a nonzero id,
                    // the last one is kept as current.
                    for (MapBean.MapsInfo info : mapsInfo) {
                        HistoryMapInfo instance = new HistoryMapInfo();
                        instance.setmMapName(info.getMapName());
                        instance.setmMapHeadId((int) info.getMapID());
                        AppCache.infoList.add(instance);
                        mapInfoList.add(instance);
                        if (info.getMapID() != 0L && info.getCurrentMap() == 1) {
                            mapAdapter.setCurrentMapId((int) info.getMapID());
                            currentMapHeadId = (int) info.getMapID();
                        }
                    }
                }

                dismissLoadingDialog();
                refreshMapList(mapInfoList);
            });
        }
    }



    private void refreshMapList(final List<HistoryMapInfo> source) {
        // The source is copied before posting, so clearing or editing mapInfoList afterwards
        // cannot change what the runnable shows. When it is called from the UI thread,
        // runOnUiThread runs it at once.
        final List<HistoryMapInfo> list = new ArrayList<>(source);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                historyMapInfos.clear();
                historyMapInfos.addAll(list);
                // An empty response, or one that parsed to null, ends in showNoHistory.
                if (historyMapInfos != null && historyMapInfos.size() > 0)
                    showHasHistory();
                else
                    showNoHistory();
            }
        });
    }

    private void showNoHistory() {
        LogUtils.i("ActivityHistoryMapThree", "setNoneHistory");
        mapListView.setVisibility(View.GONE);
        noneHistoryLayout.setVisibility(View.VISIBLE);
    }

    private void showHasHistory() {
        LogUtils.i("ActivityHistoryMapThree", "setHasHistory");
        mapListView.setVisibility(View.VISIBLE);
        noneHistoryLayout.setVisibility(View.GONE);
        mapAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 处理推送的设备状态数据
     *
     * @param data data
     */
    private void updateDeviceStatus(String data) {
        try {
            Log.e("ActivityHistoryMapThree", "METHOD_DEVICE_STATUS: --->>tag ;  , " + data);
            JSONObject jsonObject = new JSONObject(data);
            jsonObject.optInt("chargeStatus");
            // optInt returns 0 when map_head_id is absent. In that case currentMapHeadId becomes 0
            // while the adapter keeps marking the previous map, because the adapter is only
            // updated for nonzero ids.
            int mMapHeadId = jsonObject.optInt("map_head_id");
            currentMapHeadId = mMapHeadId;
            if (currentMapHeadId != 0) {
                mapAdapter.setCurrentMapId(currentMapHeadId);
            }
            Gson gson = new Gson();
            DeviceCurrentStatus status = gson.fromJson(data, DeviceCurrentStatus.class);
            if (status == null) {
                return;
            }
            // onClick reads station_act, dustAction, faultCode and chargeStatus from this same
            // singleton, so its checks follow the status pushes received here.
            RobotStatus.getInstance().update(status);
            LogUtils.d("ActivityHistoryMapThree", "TTT_mMapHeadId--->" + currentMapHeadId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void postDeviceStatus(final String message) {
        runOnUiThread(() -> updateDeviceStatus(message));
    }

    @Override
    public void onResponse(int devid, int act, String message) {
        super.onResponse(devid, act, message);
        Log.e("ActivityHistoryMapThree", "onResponse: cmd: " + devid + " , result: " + act + ", " + message);
    }

}
