package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import java.util.ArrayList;
import java.util.List;

import command.DeviceCommandDispatcher;
import org.json.JSONObject;

import adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;

import app.mapapi.RobotMapApi;

public class ActivityHomeThreeHV extends BaseActivity implements
        NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {

    private int workStatus = -1;
    private int chargeStatus = -1;
    /**
     * Both modes start at 12, which pauseClean handles like its default case.
     */
    private int currentMode = 12;
    private int previousMode = 12;
    private RobotMapApi presenter;
    long[] timestamps = new long[3];
    private LinearLayout pointLayout;
    private ViewPager mapPager;
    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private List<ModeInfo> fanModes;
    private List<ModeInfo> waterModes;
    private TelleZoPagerAdapter mapAdapter2;
    private int currentMapId;
    private RelativeLayout dropLayout;
    private RelativeLayout emptyMapLayout;
    private RelativeLayout mapListLayout;
    private TextView mapNameText;
    private ImageView addImage;
    private ImageView lineImage;
    private ImageView deleteImage;
    private Button enableButton;
    private Button editButton;
    private int chargeErrorCode = -1;
    private Dialog mapDialog;
    private Dialog moreMapDialog;
    private Dialog newMapDialog;
    private MapListAdapter mapAdapter;
    private LinearLayout chargeLayout;
    private boolean cleanAfterExit;
    private AiObjectInfo aiObjectInfo;
    private LinearLayout cleanLayout;
    private TextView mapNameText2;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    private String controlStatusText = AppCache.devsn;

    private void initTelleZoDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
        dropLayout = view.findViewById(R.id.map_manage_drop_layout);
        emptyMapLayout = view.findViewById(R.id.map_manage_no_map_layout);
        mapListLayout = view.findViewById(R.id.map_manage_title_layout);
        mapNameText = view.findViewById(R.id.map_manage_map_name);
        lineImage = view.findViewById(R.id.map_manage_line_image);
        addImage = view.findViewById(R.id.map_manage_add_image);
        deleteImage = view.findViewById(R.id.map_manage_delete_image);
        pointLayout = view.findViewById(R.id.map_manage_point_layout);
        mapPager = view.findViewById(R.id.map_manage_view_pager);
        enableButton = view.findViewById(R.id.map_manage_enable_button);
        editButton = view.findViewById(R.id.map_manage_edit_button);

        dropLayout.setOnClickListener(this);
        addImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        enableButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        mapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mapDialog.setContentView(view);
        mapDialog.setCanceledOnTouchOutside(true);
        mapDialog.setCancelable(true);
        WindowManager.LayoutParams params = mapDialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mapDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Cancelling by back or outside touch goes through the same dismissal path as the explicit
        // close.
        mapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissTelleZoDialog();
            }
        });

        LogUtils.i("Robot/ActivityHome", "initTelleZoDialog -> mCurrentMapId : "
                + currentMapId + ", mMapList : " + mapInfoList);

        mapAdapter2 = new TelleZoPagerAdapter(mContext, memoryMaps);
        mapPager.setAdapter(mapAdapter2);

        mapPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentMapId must be updated before updateView(position) runs, so the page that
                // just became visible and the id used by later map actions always refer to the
                // same entry of the adapter's memoryMaps.
                currentMapId = ((MemoryMap) mapAdapter2.getMemoryMaps().get(position)).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        updateView();
    }

    private void initMoreMapDialog() {
        mapAdapter = new MapListAdapter(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = view.findViewById(R.id.dialog_clean_list);
        TextView allText = view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout dialogLayout = view.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = view.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = view.findViewById(R.id.home_clean_done_layout);

        allText.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(mapAdapter);
        // Deleting first leaves edit mode and closes this dialog, then opens the delete
        // confirmation for the same position.
        mapAdapter.setOnMapDeleteListener(new MapListAdapter.OnMapDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Every way out of edit mode sets editLayout visible and ctrlLayout gone together
                // with setEditMode(false), keeping the toggle bar and the list in step.
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mapAdapter.setEditMode(false);
                mapAdapter.notifyDataSetChanged();
                dismissMapDialog();
                showDeleteMapDialog(position);
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.GONE);
                ctrlLayout.setVisibility(View.VISIBLE);
                mapAdapter.setEditMode(true);
                mapAdapter.notifyDataSetChanged();
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CleanPlanInfo.MapInfo> list = mapAdapter.getMapList();
                // At most five maps. A null list also shows the size-limit message.
                if (list != null && list.size() < 5) {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mapAdapter.setEditMode(false);
                    mapAdapter.notifyDataSetChanged();
                    dismissMapDialog();
                    Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                    startActivity(intent);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                }
            }
        });
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mapAdapter.setEditMode(false);
                mapAdapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The dialog closes before the bounds check, so an invalid position still closes
                // it.
                dismissMapDialog();
                List<CleanPlanInfo.MapInfo> list = mapAdapter.getMapList();
                if (list == null || position >= list.size()) {
                    LogUtils.e("Robot/ActivityHome", "onItemClick SelectMap Error ! position : " + position);
                    return;
                }
                int mapId = list.get(position).getMapHeadId();
                list.get(position).getMapName();
                // In edit mode a tap opens the clean plan screen named by mapNameText2, not the
                // tapped row. Otherwise it selects the tapped map's plan behind a timeout loading
                // dialog.
                if (mapAdapter.isEditMode()) {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mapAdapter.setEditMode(false);
                    mapAdapter.notifyDataSetChanged();
                    startCleanPlanAllActivity(mapNameText2.getText().toString(), 1);
                } else {
                    showTimeOutLoadingDialog();
                    Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                }
            }
        });

        moreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        moreMapDialog.setContentView(view);
        moreMapDialog.setCanceledOnTouchOutside(true);
        moreMapDialog.setCancelable(true);
        // Cancelling also resets edit mode, so the dialog always reopens in normal mode.
        moreMapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                dismissMapDialog();
                mapAdapter.setEditMode(false);
                mapAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reuses the clean-list layout but shows only the "new map" row.
     */
    private void initNewMapDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout dialogLayout = view.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newLayout = view.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = view.findViewById(R.id.dialog_clean_list_layout);
        newLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMapDialog();
                Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                startActivity(intent);
            }
        });

        newMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        newMapDialog.setContentView(view);
        newMapDialog.setCanceledOnTouchOutside(true);
        newMapDialog.setCancelable(true);
    }

    /**
     * Four fan modes in the index order refreshPowerMode relies on. Index 2 ("normal") is the
     * default selection.
     */
    private void initPowerMode() {
        fanModes = new ArrayList<ModeInfo>();
        int[] texts = new int[]{
                R.string.home_mode_close,
                R.string.home_mode_eco,
                R.string.home_mode_normal,
                R.string.home_mode_turbo,
        };
        for (int i = 0; i < texts.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(texts[i]);
            modeInfo.setEnable(false);
            fanModes.add(modeInfo);
        }
        fanModes.get(2).setEnable(true);
    }

    /**
     * Four water modes. Index 0 is "close", and index 1 ("low") is the default selection.
     */
    private void initWaterMode() {
        waterModes = new ArrayList<>();
        int[] texts = new int[]{
                R.string.home_mode_water_close,
                R.string.home_mode_water_low,
                R.string.home_mode_water_medium,
                R.string.home_mode_water_high,
        };
        for (int i = 0; i < texts.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(texts[i]);
            modeInfo.setEnable(false);
            waterModes.add(modeInfo);
        }
        waterModes.get(1).setEnable(true);
    }

    /**
     * Restores the mode saved before the wall editor and shows its widget. Mode 3 shows the spot
     * widget only while work status is 9 or 14.
     */
    private void onBackPressedWall() {
        currentMode = previousMode;
        setTitleModeText(currentMode);
        if (currentMode == 4) {
            showAreaWidget();
        } else if (currentMode == 3) {
            if (workStatus == 9 || workStatus == 14) {
                showSpotWidget();
            } else {
                showWallWidget();
            }
        } else if (currentMode == 2 || currentMode == 1) {
            showWallWidget();
        } else {
            showAllWidget();
        }
        // Cleaning restarts only after the widgets have been switched back.
        if (cleanAfterExit) {
            startClean(this);
        }
    }

    /**
     * Parses an object-find report. Empty content is ignored. Any parse failure is logged and
     * swallowed, and aiObjectInfo may already hold the new value when a later step throws.
     */
    private void parseObjectFindData(String content) {
        try {
            if (TextUtils.isEmpty(content)) return;
            Gson gson = new Gson();
            Response response = gson.fromJson(content, Response.class);
            aiObjectInfo = gson.fromJson(response.getInfo(), AiObjectInfo.class);
            aiObjectInfo.setConfirm(0);
            Log.e("Robot/ActivityHome", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + aiObjectInfo);
            // Message 6 is debounced. Every new object report cancels the pending one and restarts
            // the 8000 ms timer, so it fires only 8 s after the last report.
            if (handler.hasMessages(6)) {
                handler.removeMessages(6);
            }
            handler.sendEmptyMessageDelayed(6, 8000L);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "parseObjectFindData: ", e);
        }
    }

    private void parseRecordInfo(JsonObject json) {
        LogUtils.i("Robot/ActivityHome", "parseRecordInfo : " + json);
        List<HistoryInfo> recordInfoList = new ArrayList<>();
        try {
            // Entries with map id 0 are skipped. Any parse error keeps the entries collected so
            // far.
            JsonArray cleantask = json.getAsJsonArray("cleantask");
            if (cleantask != null) {
                for (JsonElement je : cleantask) {
                    JsonObject jsonObject = je.getAsJsonObject();
                    Gson gson = new Gson();
                    HistoryInfo historyInfo = gson.fromJson(jsonObject, HistoryInfo.class);
                    if (historyInfo.getMapId() == 0) continue;
                    recordInfoList.add(historyInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "query device clean info Exception : ", e);
        }
        // With no usable records the method returns before the image requests and the view
        // refresh.
        if (recordInfoList.isEmpty()) return;
        LogUtils.e("Robot/ActivityHome", "parseRecordInfo list : " + recordInfoList);
        for (CleanPlanInfo.MapInfo mapInfo : mapInfoList) {
            int mapId = mapInfo.getMapHeadId();
            LogUtils.i("Robot/ActivityHome", "parseRecordInfo mapId : " + mapId);
            // Only the first record with a matching map id sets the task id. Maps with no match
            // keep their previous task id.
            for (HistoryInfo historyInfo : recordInfoList) {
                LogUtils.e("Robot/ActivityHome", "parseRecordInfo historyInfo : " + historyInfo.getMapId());
                if (mapId == historyInfo.getMapId()) {
                    mapInfo.setTaskId(historyInfo.getTaskId());
                    break;
                }
            }
        }
        LogUtils.i("Robot/ActivityHome", "parseRecordInfo mMapList : " + mapInfoList);
        if (mapInfoList != null && !mapInfoList.isEmpty()) {
            // An image is requested for every map, including maps whose task id was not set above.
            // The long task id is narrowed to int.
            for (CleanPlanInfo.MapInfo mapInfo : mapInfoList) {
                int taskId = (int) mapInfo.getTaskId();
                LogUtils.d("Robot/ActivityHome", "get History Map -> taskId : " + taskId);
                NativeCaller.GetdeviceCleanRecordImage(taskId);
            }
        }
        // updateView touches views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    /**
     * Sends a command with flag 2 for the current mode. Modes 11, 16 and 17 go through
     * setRoomClean with 0, 1 and 2. Modes 1, 2 and 4 map to 2, 1 and 6, and anything else maps to
     * 0.
     */
    private void pauseClean(Context context) {
        LogUtils.i("Robot/ActivityHome", "pauseClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        List<String> stringList = DeviceCommandDispatcher.getInstance().resetParams();
        stringList.add("" + AppCache.did);
        stringList.add("2");
        switch (currentMode) {
            case 11:
                setRoomClean(0, 2);
                break;
            case 12:
                setCleanModeJava(0, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            case 1:
                setCleanModeJava(2, 2);
                break;
            case 2:
                setCleanModeJava(1, 2);
                break;
            case 3:
                // Mode 3 needs a navigation pose. Without one, nothing is sent.
                float[] pose = presenter.getSettingNavigationPose();
                if (pose == null) return;
                int mapHeadId = presenter.getMapHeadId2();
                setCleanNavigationModeJava(mapHeadId, 2, pose[0], pose[1]);
                break;
            case 4:
                setCleanModeJava(6, 2);
                break;
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    /**
     * Like pauseClean but with flag 3. Modes 11, 16 and 17 have no case here and fall to the raw
     * command 3010 built from did and "3".
     */
    private void pauseFakeClean(Context context) {
        LogUtils.i("Robot/ActivityHome", "pauseFakeClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        List<String> stringList = DeviceCommandDispatcher.getInstance().resetParams();
        stringList.add("" + AppCache.did);
        stringList.add("3");
        switch (currentMode) {
            case 12:
                setCleanModeJava(0, 3);
                break;
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 2:
                setCleanModeJava(1, 3);
                break;
            case 3:
                float[] pose = presenter.getSettingNavigationPose();
                if (pose == null) {
                    return;
                }
                int mapHeadId = presenter.getMapHeadId2();
                setCleanNavigationModeJava(mapHeadId, 2, pose[0], pose[1]);
                break;
            case 4:
                setCleanModeJava(6, 3);
                break;
            default:
                DeviceCommandDispatcher.getInstance().invokeNative(context, 3010, stringList);
                break;
        }
    }

    /**
     * True only for work status 1, 7, 25, 30 or 36.
     */
    private boolean isChangeMapAndStopRobot() {
        boolean value = false;
        switch (workStatus) {
            case 1:
            case 7:
            case 25:
            case 30:
            case 36:
                value = true;
                break;
        }
        return value;
    }

    /**
     * Charge errors 2108 and 2110 always block the map fetch, whatever the work status. Otherwise
     * only work status 1, 7, 20, 25 or 36 allows it.
     */
    private boolean isNeedGetGlobalMapData() {
        boolean value = false;
        switch (chargeErrorCode) {
            case 2108:
            case 2110:
                value = false;
                break;
            default:
                switch (workStatus) {
                    case 1:
                    case 7:
                    case 20:
                    case 25:
                    case 36:
                        value = true;
                        break;
                }
                break;
        }
        return value;
    } // 是否需要获取地图数据

    private void refreshPowerMode(int cleanPreference, int waterLevel) {
        Log.i("Robot/ActivityHome", "refreshPowerMode: ---" + "cleanPreference  " + cleanPreference + " , waterLevel " + waterLevel);

        // Preferences of 10 and above leave the fan selection untouched. Otherwise the value is
        // 1-based, so cleanPreference 3 gives ff 2, which is the "normal" entry. An out-of-range
        // value returns with every fan mode disabled and skips the water update.
        if (cleanPreference < 10) {
            for (ModeInfo modeInfo : fanModes) {
                modeInfo.setEnable(false);
            }
            int ff = cleanPreference - 1; // 吸力模式 flag
            if (ff >= fanModes.size() || ff < 0) return;
            fanModes.get(ff).setEnable(true);
        }

        // Water levels are offset by 10 and the selection lands one index higher. waterLevel 11
        // gives fs 0 and enables index 1 ("low"), and waterLevel 12 enables index 2 ("medium"). An
        // out-of-range fs leaves every water mode disabled.
        int fs = (waterLevel - 10) - 1;// 水量模式 flag
        for (ModeInfo modeInfo : waterModes) {
            modeInfo.setEnable(false);
        }
        if (fs >= waterModes.size() || fs < 0) return;
        waterModes.get(fs + 1).setEnable(true);
    }

    private void lockAtDeviceResponseJava(int code, String response) {
        try {
            switch (code) {
                case 0:
                    // Message 5 is cancelled before the did check, so a code-0 response for
                    // another device still clears it.
                    if (handler.hasMessages(5)) {
                        handler.removeMessages(5);
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // The Object from get() is cast straight to int. A non-integer value throws
                    // and ends in the catch below with nothing else done.
                    int result = (int) jsonObject.get("result"); // 是否在线 判断
                    int did = (int) jsonObject.get("did");
                    if (did != AppCache.did) {
                        return;
                    }
                    Log.i("Robot/ActivityHome", "lockAtDeviceResponse: --- " + "获取控制权回调 " + "是否在线 " + result);

                    // A result of 0 starts the full refresh of status, global map, time, upgrade
                    // info and AI state. Any other result asks for the lock again, as code -1
                    // does.
                    if (result == 0) {
                        getDeviceStatusJava(AppCache.did);
                        getGlobalMapDataJava(RobotMapApi.GLOBAL_MAP_DATA_TYPE);
                        Robot.getMasterRequest().getDeviceTime(AppCache.did);
                        Robot.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                        Robot.getMasterRequest().getAiState(AppCache.did);
                    } else {
                        lockAtDeviceJava(true, AppCache.did);
                    }
                    break;
                case -1:
                    lockAtDeviceJava(true, AppCache.did);
                    break;
                // Code 17 only clears the pending message 5 and requests nothing.
                case 17:
                    if (handler.hasMessages(5)) {
                        handler.removeMessages(5);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "lockAtDeviceResponse: " + "Exception: " + e);
        }
    }

    private void offLineResponseJava(String response) {
        try {
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            int did = jsonObject.get("value").getAsInt(); // 设备下线
            // Events for any other device are ignored.
            if (did != AppCache.did) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setButtonDisable();
                    setStatusView(0);
                    // The notice is prepended, so repeated offline events stack one line each in
                    // front of the text.
                    controlStatusText = "设备下线了，请检查设备网络!!!\n" + controlStatusText;
                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "offLineResponseJava: " + "Exception: " + e);
        }
    }

    private void onLineResponseJava(String response) {
        try {
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            int did = jsonObject.get("value").getAsInt(); // 设备在线
            if (did != AppCache.did) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setButtonEnable();
                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "offLineResponseJava: " + "Exception: " + e);
        }
    }
}
