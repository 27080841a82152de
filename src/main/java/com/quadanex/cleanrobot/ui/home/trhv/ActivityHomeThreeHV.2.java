package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import command.DeviceCommandDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.CleanPlanAdapter;
import app.adapter.CleanModeAdapter2;

import logger.AppLogger;

import app.mapapi.RobotMapApi;

public class ActivityHomeThreeHV extends BaseActivity implements
        NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback,
        RobotMapApi.ApiListener,
        GlobalView.RoomListener,
        OnConnectedListener,
        OnBinaryDataListener,
        GlobalView.AiObjectListener {
    private FrameLayout mapLayout;
    private RobotMapApi presenter;
    private LinearLayout editLayout;
    private RelativeLayout bottomBar;
    private LinearLayout cleanLayout;
    private ImageView newVersionDot;
    private ImageView aiObjectShowImage;

    private CleanModeAdapter2 modeAdapter;
    private List<ModeInfo> modeList;
    private Dialog cleanPlanDialog;
    private CleanPlanAdapter cleanPlanAdapter;

    private TextView allCleanText;

    private RelativeLayout tipLayout;
    private TextView tipText;
    private ImageView tipIcon;

    private int quietStart;
    private int quietEnd;
    private boolean firstStartDevice;
    private Map<Integer, Integer> deviceTypeMap;
    private boolean repeatCleaning;
    private boolean cleanAfterExit;
    /**
     * Both statuses start at -1 until the device reports one.
     */
    private int workStatus = -1;
    private int chargeStatus = -1;
    private boolean isRunning;
    /**
     * The mode starts at 12, so area parsing stays inactive until the mode becomes 4.
     */
    private int currentMode = 12;
    private int previousMode = 12;
    long[] timestamps = new long[3];
    private int aiEnabled = 0;
    private List<Disposable> subscriptions = new ArrayList<>();
    private List<AIObjectBean> aiObjectList = new ArrayList<>();

    /**
     * Area data is parsed only while currentMode is 4 and the response result is 0. Otherwise the
     * presenter is left untouched.
     */
    private void doParseAreaInfo(boolean isForceClear) {
        LogUtils.i("Robot/ActivityHome", "doParseAreaInfo -> mCurrentMode : " + currentMode);
        if (currentMode != 4) {
            return;
        }
        if (mResponse.getResult() != 0) {
            return;
        }

        mResponse.getInfo().get("map_head_id").getAsInt();
        mResponse.getInfo().get("clean_plan_id").getAsInt();

        int areaCount = mResponse.getInfo().get("areacount").getAsInt();
        // A zero area count passes null lists, so the presenter gets the count with nothing to
        // draw.
        if (areaCount == 0) {
            presenter.setObjectData(isForceClear, areaCount, null, null, null);
            return;
        }

        JsonArray pointListArray = mResponse.getInfo().get("AreaList").getAsJsonArray();
        // An empty AreaList is handled like a zero count, even if areacount said otherwise.
        if (pointListArray.size() == 0) {
            presenter.setObjectData(isForceClear, areaCount, null, null, null);
            return;
        }

        // ids, types and points are parallel lists: entry i of each describes the same area.
        Vector<Integer> ids = new Vector<>();
        Vector<Integer> types = new Vector<>();
        Vector<float[]> points = new Vector<>();
        int pointCount;
        float[] pointData;
        for (JsonElement jsonElement : pointListArray) {
            JsonObject info = jsonElement.getAsJsonObject();
            int id = info.get("ID").getAsInt();
            int type = info.get("Type").getAsInt();
            pointCount = info.get("Count").getAsInt();
            // Areas with Count 0 are skipped before any list is appended, so the three lists stay
            // aligned.
            if (pointCount == 0) {
                continue;
            }
            JsonArray pointArray = info.get("PointList").getAsJsonArray();
            // Points are flattened as x,y pairs. For example, Count 3 gives 6 floats laid out as
            // x0,y0,x1,y1,x2,y2.
            pointData = new float[pointCount * 2];
            int index = 0;
            for (JsonElement element : pointArray) {
                JsonObject pointObj = element.getAsJsonObject();
                pointData[index++] = pointObj.get("PointX").getAsFloat();
                pointData[index++] = pointObj.get("PointY").getAsFloat();
            }
            ids.add(id);
            types.add(type);
            points.add(pointData);
        }
        // areaCount is passed as reported, so it can exceed the number of entries actually sent
        // when some were skipped.
        presenter.setObjectData(isForceClear, areaCount, ids, types, points);
    }

    /**
     * The body runs on the UI thread because it changes the icon and removes map views.
     */
    private void getAiStateResponse(String s) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jSONObject = new JSONObject(s);
                    int result = (int) jSONObject.get("result");
                    int ai_enable = (int) jSONObject.get("ai_enable");  //1开启
                    aiEnabled = ai_enable;
                    dismissLoadingDialog();

                    Log.i("Robot/ActivityHome", "onMsgCallBack:  getAiStateResponse 开关状态 ai_enable: " + ai_enable + " , result: " + result);

                    // A non-zero result sends getAiState again, so this repeats until the device
                    // answers with 0.
                    if (result == 0) {
                        if (ai_enable == 1) {
                            aiObjectShowImage.setImageResource(R.drawable.ic_objects_hide);
                        } else {
                            // Turning AI off removes every object's marker and image views,
                            // empties the list, then reloads the global map.
                            for (AIObjectBean objectBean : aiObjectList) {
                                // Removal is posted, so it runs after clear() below. Each lambda
                                // holds its own bean, so the emptied list does not affect it.
                                mapLayout.post(() -> removeObjectViews(objectBean));
                            }
                            aiObjectList.clear();
                            aiObjectShowImage.setImageResource(R.drawable.ic_objects_show);
                            //ai 关闭  重新加载地图
                            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                        }
                    } else {
                        Robot.getMasterRequest().getAiState(AppCache.did);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // indexOfChild returns -1 for a view that is not a child, so views already removed are
            // skipped.
            private void removeObjectViews(AIObjectBean objectBean) {
                int index1 = mapLayout.indexOfChild(objectBean.getMarkerView());
                if (index1 > -1) {
                    mapLayout.removeViewAt(index1);
                }
                // The second index is looked up after the first removal, because removing a view
                // shifts later indices.
                int index2 = mapLayout.indexOfChild(objectBean.getImageView());
                if (index2 > -1) {
                    mapLayout.removeViewAt(index2);
                }
                mapLayout.requestLayout();
            }
        });
    }

    /**
     * Responses for any did other than AppCache.did are ignored.
     */
    private void getDeviceTimeResponseJava(String response) {
        int deviceTime;
        int timeZone;
        try {
            JsonObject deviceInfo = new JsonParser().parse(response).getAsJsonObject();
            if (deviceInfo.get("did").getAsInt() != AppCache.did) {
                return;
            }
            deviceTime = deviceInfo.get("deviceTime").getAsInt();
            timeZone = deviceInfo.get("deviceTimezone").getAsInt();
            // The offset is converted to seconds to match deviceTimezone. For example, UTC+8 gives
            // 28800.
            int currentTimeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // 1000L makes the product a long. An int product would overflow for current epoch
            // seconds.
            Log.i("Robot/ActivityHome", "getDeviceTimeResponseJava: " + format.format(new Date(deviceTime * 1000L)));
            // The device time is pushed only when the device's zone offset differs from the
            // phone's.
            if (timeZone == currentTimeZone) {
                return;
            }
            Robot.getMasterRequest().setDeviceTime(AppCache.did);
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "getDeviceTimeResponseJava: " + "Exception: " + e);
        }
    }

    private void getGlobalMapDataJava(int dataType) {
        Log.i("Robot/ActivityHome", "getGlobalMapData: ------->>> " + dataType);
        Robot.getMasterRequest().getGlobalMapData(dataType, AppCache.did);
    }

    private void getHistoryInfo() {
        LogUtils.i("Robot/ActivityHome", "getHistoryInfo");
        DeviceCommandDispatcher.getInstance().invokeNative(mContext, 3005, null);
    }

    /**
     * Only ctrlVersion is kept, in AppCache.
     */
    private void getUpgradePacketInfoResponseJava(String response) {
        String ctrlVersion;
        try {
            JsonObject packetInfo = new JsonParser().parse(response).getAsJsonObject();
            // Each field must be present. Gson returns null for a missing key, and the resulting
            // exception skips storing ctrlVersion.
            packetInfo.get("newVersion").getAsInt();
            packetInfo.get("forceUpgrade").getAsInt();
            packetInfo.get("systemVersion").getAsString();
            packetInfo.get("otaPackageVersion").getAsString();

            ctrlVersion = packetInfo.get("ctrlVersion").getAsString();
            AppCache.ctrlVersion = ctrlVersion;

            Log.e("Robot/ActivityHome", "getUpgradePacketInfoResponseJava: ");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "getDeviceInfoResponseJava: " + "--  " + e);
        }
    }

    /**
     * The bottom bar is hidden on every call. While the edit layout is visible, only type 9 gets
     * past the first check.
     */
    private void handleWarn(int type, int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("Robot/ActivityHome", "handleWarn -> type : " + type + ", faultCode : " + status);
                bottomBar.setVisibility(View.GONE);
                if (editLayout.getVisibility() == View.VISIBLE && type != 9) {
                    return;
                }
                // Type 9 with status 0 clears the tip only when it is showing one of the two edit
                // tips, so other tips survive.
                if (type == 9 && status == 0) {
                    if (TextUtils.equals(tipText.getText(), getString(R.string.home_area_edit_tip))
                            || TextUtils.equals(tipText.getText(), getString(R.string.home_wall_edit_tip))) {
                        tipText.setText("");
                        tipLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                // Status 0 of any other type means the condition cleared. It resets repeat
                // cleaning, restores the wall widget and hides the tip.
                if (status == 0) {
                    repeatCleaning = false;
                    setWallWidget();
                    tipText.setText("");
                    tipLayout.setVisibility(View.GONE);
                    return;
                }
                // Types 0 and 1 share the exception tip. Types without a case show nothing.
                switch (type) {
                    case 0:
                    case 1:
                        showExceptionTip(status);
                        break;
                    case 2:
                        showWarningTip(status);
                        break;
                    case 3:
                        showStatusTip(status);
                        break;
                    case 9:
                        showExtraTip(status);
                        break;
                }
            }
        });

    }

    /**
     * The three arrays must have the same length. Index i of each forms one ModeInfo, so the list
     * order is the order of the arrays.
     */
    private void initCleanMode() {
        modeList = new ArrayList<>();

        int[] disableDatas = new int[8];
        int[] enableDatas = new int[8];
        int[] textDatas = new int[8];

        disableDatas[0] = R.drawable.home_manual;
        disableDatas[1] = R.drawable.home_scrubbing;
        disableDatas[2] = R.drawable.home_edges;
        disableDatas[3] = R.drawable.home_spot_gray;
        disableDatas[4] = R.drawable.home_area_gray;
        disableDatas[5] = R.drawable.home_twice_disabled;
        disableDatas[6] = R.drawable.home_schedule;
        disableDatas[7] = R.drawable.home_records;

        enableDatas[0] = R.drawable.home_manual;
        enableDatas[1] = R.drawable.home_scrubbing_enabled;
        enableDatas[2] = R.drawable.home_edges_enabled;
        enableDatas[3] = R.drawable.home_spot;
        enableDatas[4] = R.drawable.home_area;
        enableDatas[5] = R.drawable.home_twice_enabled;
        enableDatas[6] = R.drawable.home_schedule;
        enableDatas[7] = R.drawable.home_records;

        textDatas[0] = R.string.home_mode_manual;
        textDatas[1] = R.string.home_mode_scrubbing;
        textDatas[2] = R.string.home_mode_edge;
        textDatas[3] = R.string.home_mode_spot;
        textDatas[4] = R.string.home_mode_area;
        textDatas[5] = R.string.home_mode_twice;
        textDatas[6] = R.string.home_mode_schedule;
        textDatas[7] = R.string.home_mode_records;

        // Device type 10 appends gyro and random at 8 and 9 after the shared eight entries.
        if (AppCache.deviceType == 10) {
            disableDatas = new int[10];
            enableDatas = new int[10];
            textDatas = new int[10];

            disableDatas[0] = R.drawable.home_manual;
            disableDatas[1] = R.drawable.home_scrubbing;
            disableDatas[2] = R.drawable.home_edges;
            disableDatas[3] = R.drawable.home_spot_gray;
            disableDatas[4] = R.drawable.home_area_gray;
            disableDatas[5] = R.drawable.home_twice_disabled;
            disableDatas[6] = R.drawable.home_schedule;
            disableDatas[7] = R.drawable.home_records;
            disableDatas[8] = R.drawable.home_mode_gyro;
            disableDatas[9] = R.drawable.home_mode_random;

            enableDatas[0] = R.drawable.home_manual;
            enableDatas[1] = R.drawable.home_scrubbing_enabled;
            enableDatas[2] = R.drawable.home_edges_enabled;
            enableDatas[3] = R.drawable.home_spot;
            enableDatas[4] = R.drawable.home_area;
            enableDatas[5] = R.drawable.home_twice_enabled;
            enableDatas[6] = R.drawable.home_schedule;
            enableDatas[7] = R.drawable.home_records;
            enableDatas[8] = R.drawable.home_mode_gyro_selected;
            enableDatas[9] = R.drawable.home_mode_random_selected;

            textDatas[0] = R.string.home_mode_manual;
            textDatas[1] = R.string.home_mode_scrubbing;
            textDatas[2] = R.string.home_mode_edge;
            textDatas[3] = R.string.home_mode_spot;
            textDatas[4] = R.string.home_mode_area;
            textDatas[5] = R.string.home_mode_twice;
            textDatas[6] = R.string.home_mode_schedule;
            textDatas[7] = R.string.home_mode_records;
            textDatas[8] = R.string.home_mode_gyro;
            textDatas[9] = R.string.home_mode_random;
        }

        // Device type 21 inserts the AI mode at 6, which moves schedule and records to 7 and 8.
        // Position-based code must account for this.
        if (AppCache.deviceType == 21) {
            disableDatas = new int[9];
            enableDatas = new int[9];
            textDatas = new int[9];

            disableDatas[0] = R.drawable.home_manual;
            disableDatas[1] = R.drawable.home_scrubbing;
            disableDatas[2] = R.drawable.home_edges;
            disableDatas[3] = R.drawable.home_spot_gray;
            disableDatas[4] = R.drawable.home_area_gray;
            disableDatas[5] = R.drawable.home_twice_disabled;
            disableDatas[6] = R.drawable.home_ai_disabled;
            disableDatas[7] = R.drawable.home_schedule;
            disableDatas[8] = R.drawable.home_records;

            enableDatas[0] = R.drawable.home_manual;
            enableDatas[1] = R.drawable.home_scrubbing_enabled;
            enableDatas[2] = R.drawable.home_edges_enabled;
            enableDatas[3] = R.drawable.home_spot;
            enableDatas[4] = R.drawable.home_area;
            enableDatas[5] = R.drawable.home_twice_enabled;
            enableDatas[6] = R.drawable.home_ai_enabled;
            enableDatas[7] = R.drawable.home_schedule;
            enableDatas[8] = R.drawable.home_records;

            textDatas[0] = R.string.home_mode_manual;
            textDatas[1] = R.string.home_mode_scrubbing;
            textDatas[2] = R.string.home_mode_edge;
            textDatas[3] = R.string.home_mode_spot;
            textDatas[4] = R.string.home_mode_area;
            textDatas[5] = R.string.home_mode_twice;
            textDatas[6] = R.string.home_mode_ai;
            textDatas[7] = R.string.home_mode_schedule;
            textDatas[8] = R.string.home_mode_records;
        }

        ModeInfo modeInfo;
        for (int i = 0; i < disableDatas.length; i++) {
            modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(disableDatas[i]);
            modeInfo.setEnableImageResId(enableDatas[i]);
            modeInfo.setTextResId(textDatas[i]);
            // Every mode starts disabled.
            modeInfo.setEnable(false);

            modeList.add(modeInfo);
        }

        modeAdapter = new CleanModeAdapter2(this, modeList);
    }

    /**
     * Builds the clean plan dialog once. The handlers receive the dialog's own edit and control
     * layouts.
     */
    private void initCleanPlanDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.dialog_clean_list);
        allCleanText = (TextView) view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        // This local editLayout belongs to the dialog view and shadows the activity field.
        LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);

        int screenWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        layout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        cleanPlanAdapter = new CleanPlanAdapter(this);
        cleanPlanAdapter.setDeleteListener(position -> confirmDeletePlan(editLayout, ctrlLayout, position));
        listView.setAdapter(cleanPlanAdapter);

        allCleanText.setOnClickListener(v -> onCleanAllPlansClick(editLayout, ctrlLayout, v));
        editLayout.setOnClickListener(v -> enterPlanEditMode(editLayout, ctrlLayout, v));
        addLayout.setOnClickListener(v -> addCleanPlan(editLayout, ctrlLayout, v));
        doneLayout.setOnClickListener(v -> exitPlanEditMode(editLayout, ctrlLayout, v));
        listView.setOnItemClickListener((parent, view1, position, id) -> onCleanPlanItemClick(editLayout, ctrlLayout, parent, view1, position, id));

        cleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        cleanPlanDialog.setContentView(view);
        // Touching outside also counts as cancel, so onCleanPlanDialogCancel runs for that too.
        cleanPlanDialog.setCanceledOnTouchOutside(true);
        cleanPlanDialog.setCancelable(true);
        cleanPlanDialog.setOnCancelListener(dialog -> onCleanPlanDialogCancel(editLayout, ctrlLayout, dialog));
    }

    private void initData() {
        // Quiet times are stored as minutes since midnight. The defaults are 22*60 = 1320, or
        // 22:00, and 7*60 = 420, or 07:00.
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        quietStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "quietStart", 22 * 60);
        quietEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "quietEnd", 7 * 60);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "newVersion", 0);
        // The dot is shown only when the cached newVersion flag is exactly 1.
        if (newVersion == 1) {
            newVersionDot.setVisibility(View.VISIBLE);
        } else {
            newVersionDot.setVisibility(View.GONE);
        }

        // Hours are not padded but minutes are, so 1320 and 420 format as "22:00-7:00".
        String start = String.valueOf(quietStart / 60);
        String startMin = String.format("%02d", quietStart % 60);
        String end = String.valueOf(quietEnd / 60);
        String endMin = String.format("%02d", quietEnd % 60);

        StringBuilder quietBuilder = new StringBuilder();
        quietBuilder.append(start).append(":").append(startMin).append("-").append(end).append(":").append(endMin);

        // The flag is cleared before the dialog is shown, so the upgrade prompt appears at most
        // once per activity start.
        if (newVersion == 1 && firstStartDevice) {
            firstStartDevice = false;
            showDeviceUpgradeDialog();
        }
    }

    /**
     * Each device type 0 to 10 maps to the same value. Keys outside that range are absent.
     */
    private void initDeviceType() {
        deviceTypeMap = new HashMap<>();
        deviceTypeMap.put(0, 0);
        deviceTypeMap.put(1, 1);
        deviceTypeMap.put(2, 2);
        deviceTypeMap.put(3, 3);
        deviceTypeMap.put(4, 4);
        deviceTypeMap.put(5, 5);
        deviceTypeMap.put(6, 6);
        deviceTypeMap.put(7, 7);
        deviceTypeMap.put(8, 8);
        deviceTypeMap.put(9, 9);
        deviceTypeMap.put(10, 10);
    }

    /**
     * firstStartDevice stays false when there is no intent or no FirstStartDevice extra.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        firstStartDevice = intent.getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("Robot/ActivityHome", "initIntent -> mFirstStartDevice : " + firstStartDevice);
    }

    /**
     * The presenter is configured with device type and protocol before it is attached, and
     * listeners are set before data starts arriving.
     */
    private void initMap() {
        presenter = new RobotMapApi();
        presenter.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        presenter.attachToLayout(mContext, mapLayout);
        presenter.setBlankListener(this);
        presenter.setApiListener(this);
        presenter.setEmptyListener(this);
        presenter.setAiObjectListener(this);
        // Binary map data from the master request is routed to this activity.
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        presenter.setAppLogger(new AppLogger() {});
        // The cache refresh runs on an io thread. Each emitted URL is handled on the main thread
        // by clearMapBitmap.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    refreshCacheMapAsync(emitter);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> clearMapBitmap(url));
    }

    /**
     * Nothing is added when the map or its head info is missing.
     */
    private void initMapImage(FrameLayout mapLayout, MemoryMap memoryMap) {
        if (memoryMap == null) {
            return;
        }
        if (memoryMap.getMapHeadInfo() == null) {
            return;
        }
        GlobalView2 globalView = new GlobalView2(mContext);
        // The view is added on the calling thread, before the io work below touches it.
        mapLayout.addView(globalView);
        Log.i("Robot/ActivityHome", "initMapImage: addView" + memoryMap.getMapHeadInfo());

        // Setup runs on an io thread. The produced bitmap goes to saveMapBitmap through the ready
        // callback.
        Disposable disposable = Observable.create(emitter -> {
                    globalView.destroy();
                    globalView.setZOrderOnTop(false);
                    globalView.setCleanModeAndEdit(20, false);
                    Log.i("Robot/ActivityHome", "initMapImage: " + memoryMap.getMapHeadInfo() + " , " + memoryMap.getCleanPlanInfo());
                    globalView.updateMapHead(memoryMap.getMapHeadInfo());
                    globalView.updateCleanPlan(memoryMap.getCleanPlanInfo());
                    globalView.requestRender();
                    globalView.refreshMap();
                    globalView.setBitmapReadyCallbacks((bitmap) -> {
                        saveMapBitmap(memoryMap, bitmap);
                    });
                    emitter.onNext(globalView);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        // The subscription is kept in subscriptions so it can be disposed with the activity.
        subscriptions.add(disposable);
    }

}
