/*
 * Shows one stored map for the robot and lets the user make it the current map, delete it or
 * rename it. initViews reads the map id, name and flags from the intent, builds the map view, sets
 * up the buttons and then asks the robot for that map's data. The binary packets that come back
 * pass through onBinaryData into the map view until a complete plan packet arrives; onPause resets
 * that gate. Pushes named "selectMapPlan", "status" and "setMapName" go to handlers that run on
 * the UI thread. onClick stores operationType before sending a selection request, and the result
 * handler reads it to choose its message.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;

import app.dialog.RobotThreeDialogBuilder;
import app.mapapi.RobotMapApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * History map details
 */
public class ActivityMapListThreeDetails extends BaseActivity implements OnBinaryDataListener {
    private static final String TAG = "Robot/" + ActivityMapListThreeDetails.class.getSimpleName();
    private RobotMapApi mapView;
    private ImageView titleBackView;
    private FrameLayout mapFrameLayout;
    private TextView currentMapText;
    private TextView renameText;
    private ImageView deleteView;
    private TextView saveText;
    private int mapHeadId;
    /**
     * A value of 1 greys out the delete button and makes it unclickable in updateButtonStates.
     */
    private int deleteFlag;
    /**
     * A value of 2 disables the set-current button and shows it at half alpha.
     */
    private int currentFlag;
    /**
     * Overwritten from every "status" push; it falls back to 0 when the key is absent.
     */
    private int chargeStatus;
    private String mapName;
    /**
     * Set to 1 for set-current or 2 for delete just before requestMapSelection, so that
     * handleSelectMapPlanResult can pick the delete or set toast.
     */
    private int operationType;
    /**
     * Read from the "INFOLIST" extra; the rename dialog checks a new name against each entry's map
     * name.
     */
    private ArrayList<HistoryMapInfo> historyMapInfoList;
    /**
     * Set only when a PACK_TYPE_MAP_DATA_PLAN_ALL packet completes; onBinaryData then drops every
     * later packet until onPause clears it.
     */
    private boolean mapPlanReceived;

    /**
     * Builds the map view inside mapFrameLayout and registers for binary data. It then starts a
     * delayed chain: emitAfterDelay blocks 1000 ms on an io thread, onMapDataReady runs on the
     * main thread and posts redrawMap 1200 ms later, about 2.2 s after this call.
     */
    private void initMap() {
        mapView = new RobotMapApi();
        mapView.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mapView.attachToLayout(mContext, mapFrameLayout);
        // This registration comes before getAllMemoryMapByID in initViews, so the reply packets
        // reach onBinaryData; onResume registers again after a pause.
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        Observable.create(emitter -> emitAfterDelay(emitter)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onMapDataReady((String) o));
    }

    /**
     * The i argument is the operation code from onClick (1 set current, 2 delete); the third
     * argument is always 0. The outcome arrives later as a "selectMapPlan" push.
     */
    private void requestMapSelection(int i) {
        showTimeOutLoadingDialog();
        LogUtils.i(TAG, "DeviceSetHistoryMap -> mapId: " + mapHeadId + ", i : " + i);
        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, i);
    }

    /**
     * An interrupt cuts the sleep short; the exception is only printed and the caller carries on.
     */
    private void sleepCurrentThread(long j) {
        try {
            Thread.sleep(j);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history_map_detail);
        titleBackView = findViewById(R.id.title_back);
        mapFrameLayout = findViewById(R.id.history_map_details_frameLayout);
        currentMapText = findViewById(R.id.history_map_current_text);
        renameText = findViewById(R.id.history_map_reName_text);
        saveText = findViewById(R.id.plan_map_save_text);
        deleteView = findViewById(R.id.plan_map_delete_iv);
        Bundle bundleExtra = getIntent().getExtras();
        historyMapInfoList = (ArrayList<HistoryMapInfo>) getIntent().getSerializableExtra("INFOLIST");
        // Without extras, mapHeadId and both flags stay 0, so both buttons start enabled and map
        // id 0 is requested.
        if (bundleExtra != null) {
            mapHeadId = bundleExtra.getInt("MAPHEADID");
            mapName = bundleExtra.getString("MAPNAME");
            bundleExtra.getInt("TASKID");
            saveText.setText(mapName);
            deleteFlag = bundleExtra.getInt("IsDelete");
            currentFlag = bundleExtra.getInt("IsCurrent");
        }
        showLoadingDialog();
        // Posts the base class's timeout message to mHandler after TIME_OUT, in addition to the
        // plain loading dialog.
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        initMap();
        updateButtonStates();
        // Must follow initMap, because the listener registered there receives the packets this
        // request produces.
        Robot.getMasterRequest().getAllMemoryMapByID(mapHeadId, AppCache.did);
    }

    /**
     * Handles a packet only if no full plan has arrived yet and the device id matches
     * AppCache.did. binaryDataTypes[0] picks the packet kind and [1] is checked for
     * PACK_DATA_TRANSMISSION_COMPLETED. Only completed packets are queued to the map view, and
     * each one closes the loading dialog.
     */
    @Override
    public void onBinaryData(final BinaryBean binaryBean) {
        Log.i(TAG, "onBinaryDataMapHis: --->>" + binaryBean.toString());
        if (mapPlanReceived) {
            return;
        }
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        // Runs for every accepted packet, including ones that are not yet complete.
        mapView.enabled = false;
        BinaryDataType[] binaryDataTypes = binaryBean.getBinaryDataTypes();
        switch (binaryDataTypes[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA: // 0: robot pose
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0\uff1a\u673a\u5668\u4eba\u4f4d\u7f6e\u4fe1\u606ftype_1=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    // Robot pose data is queued with message 4017 and flag 0, unlike the two map
                    // cases below, which use 4016 and flag 1.
                    mapView.queueMessage(4017, binaryBean.getBinaryData(), 0);
                    dismissLoadingDialog();
                }
                break;
            case PACK_TYPE_MAP_DATA: // 1: map data
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1\uff1a\u5730\u56fe\u6570\u636etype_1=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1\uff1a\u5730\u56fe\u6570\u636e  packNO 0 \u5f53\u524d\u6570\u636e\u4f20\u8f93\u5b8c\u6210");
                    mapView.queueMessage(4016, binaryBean.getBinaryData(), 1);
                    dismissLoadingDialog();
                }
                break;
            // Queued like ordinary map data, but only this case sets mapPlanReceived, so pose and
            // map packets keep being drawn until the full plan completes.
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.e(TAG, "PACK_TYPE_MAP_DATA_PLAN_ALL onBinaryCallBack== binary:   packType  1\uff1a\u5730\u56fe\u6570\u636e  packNO 0 \u5f53\u524d\u6570\u636e\u4f20\u8f93\u5b8c\u6210,mapID-->" + mapHeadId);
                    mapPlanReceived = true;
                    mapView.queueMessage(4016, binaryBean.getBinaryData(), 1);
                    dismissLoadingDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Set-current and delete share one request and differ only by code; rename opens a local
        // dialog and sends nothing until confirmed.
        if (id == R.id.history_map_current_text) {
            operationType = 1;
            requestMapSelection(1);
        } else if (id == R.id.history_map_reName_text) {
            showRenameDialog();
        } else if (id == R.id.plan_map_delete_iv) {
            operationType = 2;
            requestMapSelection(2);
        }
    }

    @Override
    protected void onDestroy() {
        mapView.destroyView();
        super.onDestroy();
    }

    /**
     * Clearing the gate here lets a full plan packet be accepted again once onResume re-registers
     * the listener.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapPlanReceived = false;
        Robot.getMasterRequest().setOnBinaryDataListener(null);
    }

    /**
     * Each handler wraps its work in runOnUiThread, so these pushes may come from any thread.
     */
    @Override
    public void onPushMessage(String str, String str2) {
        super.onPushMessage(str, str2);
        if (TextUtils.equals(str, "selectMapPlan")) {
            handleSelectMapPlanResult(str2);
        } else if (TextUtils.equals(str, "status")) {
            handleDeviceStatus(str2);
        } else if (TextUtils.equals(str, "setMapName")) {
            handleSetMapNameResult(str2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Robot.getMasterRequest().setOnBinaryDataListener(this);
    }

    /**
     * Malformed JSON is caught and logged, leaving chargeStatus unchanged.
     */
    private void handleDeviceStatus(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "METHOD_DEVICE_STATUS: --->>tag ;  , " + str);
                    JSONObject jSONObject = new JSONObject(str);
                    chargeStatus = jSONObject.optInt("chargeStatus");
                    jSONObject.optInt("map_head_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Result 0 shows the delete or set message depending on operationType and then closes the
     * screen; any other result shows set_failed and keeps the screen open. The result is read from
     * the "result" field of the push body.
     */
    private void handleSelectMapPlanResult(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                LogUtils.d(TAG, "TTT_Update-->" + str);
                int asInt = new JsonParser().parse(str).getAsJsonObject().get("result").getAsInt();
                if (asInt == 0) {
                    if (operationType == 2) {
                        RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.delete_success));
                    } else {
                        // Only a successful set-current records this map id in mOrderExtInfo; a
                        // delete does not.
                        mOrderExtInfo.setMapid(mapHeadId);
                        RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_success));
                    }
                    finish();
                    return;
                }
                RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_failed));
            }
        });
    }

    /**
     * On result 0 the title shows mapName, which the rename dialog stored just before it sent the
     * request.
     */
    private void handleSetMapNameResult(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                if (new JsonParser().parse(str).getAsJsonObject().get("result").getAsInt() == 0) {
                    RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_success));
                    saveText.setText(mapName);
                } else {
                    RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_failed));
                }
            }
        });
    }

    /**
     * The dialog limits input to 16 characters. On OK, an empty name is rejected. A name that
     * filterMapName changes is rejected as unsupported; for example "Kitchen " is trimmed to
     * "Kitchen", which no longer matches. A name equal to any entry in historyMapInfoList is
     * rejected and returns before the dismiss, so the dialog stays open. Otherwise the name is
     * stored and saveMemoryMapName is sent.
     */
    private void showRenameDialog() {
        RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(this).create();
        dialog.setTitle(getString(R.string.history_rename_title))
                .setMaxLength(16)
                .setEditHint(getString(R.string.clean_plan_input_map_name_three))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String houseName = dialog.getInputText();
                        if (!TextUtils.isEmpty(houseName)) {
                            String name = filterMapName(houseName);
                            if (houseName.equals(name)) {
                                for (HistoryMapInfo historyMapInfo : historyMapInfoList) {
                                    String mapName = historyMapInfo.getmMapName();
                                    LogUtils.d(TAG, "TTT_mapNameList--->" + mapName + ",,,historyMapName-->" + houseName);
                                    if (houseName.equals(mapName)) {
                                        RobotToast.getInstance(mContext).show(getString(R.string.Duplicate_name));
                                        return;
                                    }
                                }
                                // The loop variable is out of scope here, so this sets the
                                // activity's mapName field for handleSetMapNameResult to display.
                                mapName = houseName;
                                showTimeOutLoadingDialog();
                                Robot.getMasterRequest().saveMemoryMapName(mapHeadId, houseName, AppCache.did);
                            } else {
                                RobotToast.getInstance(mContext).show(getString(R.string.setting_map_name_not_support));
                            }
                        } else {
                            RobotToast.getInstance(mContext).show(getString(R.string.dialog_house_name_not_empty));
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, false)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Also attaches this activity as the click listener for the back, set-current, rename and
     * delete views.
     */
    private void updateButtonStates() {
        titleBackView.setOnClickListener(this);
        currentMapText.setOnClickListener(this);
        renameText.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        if (deleteFlag == 1) {
            deleteView.setAlpha(0.5f);
            deleteView.setClickable(false);
        } else {
            deleteView.setAlpha(1.0f);
            deleteView.setClickable(true);
        }
        if (currentFlag == 2) {
            currentMapText.setClickable(false);
            currentMapText.setAlpha(0.5f);
            // When currentFlag is 2 the button shows Set_to_current_map and stays disabled;
            // otherwise it shows Set_current_map and is enabled.
            currentMapText.setText(getResources().getString(R.string.Set_to_current_map));
            return;
        }
        currentMapText.setClickable(true);
        currentMapText.setAlpha(1.0f);
        currentMapText.setText(getResources().getString(R.string.Set_current_map));
    }

    /**
     * Called on the main thread through observeOn, so the new Handler posts redrawMap to the main
     * looper. Any exception is logged instead of passed on.
     */
    private void onMapDataReady(String str) throws Exception {
        try {
            mapView.setBackground(null);
            new Handler().postDelayed(() -> redrawMap(), 1200);
        } catch (Exception e) {
            Log.e(TAG, "accept: Exception ---> " + e);
        }
    }

    private void redrawMap() {
        mapView.releaseResources();
    }

    /**
     * Runs on Schedulers.io(), so the 1000 ms sleep does not block the UI thread; it emits exactly
     * one empty string.
     */
    private void emitAfterDelay(ObservableEmitter observableEmitter) throws Exception {
        sleepCurrentThread(1000);
        observableEmitter.onNext("");
    }

    /**
     * Removes every character not in the bracketed class, then trims. Callers compare the result
     * with the input to detect unsupported characters rather than using the filtered text.
     */
    public String filterMapName(String str) throws PatternSyntaxException {
        return Pattern.compile("[^a-zA-Z0-9`~!@#$%^&*()+-=|{}':;',\\\\[\\\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\u4e00-\u9fa5]").matcher(str).replaceAll("").trim();
    }
}
