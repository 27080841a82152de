package com.quadanex.cleanrobot.ui.home;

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
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;

import io.reactivex.Observable;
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

import app.mapapi.RobotMapApi;
import mapevent.MapEventCallback;

public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {

    private int workStatus = -1;
    private int chargeStatus = -1;
    /**
     * Both start at mode 11 until the device reports its mode.
     */
    private int currentMode = 11;
    private int lastMode = 11;
    private List<Disposable> disposables = new ArrayList<>();
    private List<AIObjectBean> aiObjects = new ArrayList<>();

    private boolean changeMapPending;
    private boolean isRepeatCleaning;
    private boolean areaCleanPending;

    private boolean mapLoaded;

    //用于区别是否开启ai标记的状态
    private int aiEnableState = 0;

    private RobotMapApi presenter;
    private List<ModeInfo> modeList;
    private CleanModeAdapter2 modeAdapter;
    private Map<Integer, Integer> modeIndexMap;
    private TextView cleanAllText;
    private CleanPlanAdapter planAdapter;
    private Dialog cleanPlanDialog;
    private ImageView newVersionDot;
    /**
     * Quiet start in minutes since midnight, defaulting to 1320.
     */
    private int cleanStatusCode;// 缺省1320
    /**
     * Quiet end in minutes since midnight, defaulting to 420.
     */
    private int lastWorkStatus;//缺省420

    private FrameLayout animContainer;
    private RelativeLayout tipLayout;
    private TextView tipText;
    private LinearLayout modeLayout;
    private LinearLayout ctrlLayout;
    private LinearLayout mapEditLayout;
    private RelativeLayout warnLayout;

    private void initCleanMode() {
        //初始化模式按钮
        modeList = new ArrayList<>();
        // 初始不可用状态
        int[] disableResId = {
                R.drawable.home_manual,
                R.drawable.home_edges,
                R.drawable.home_spot_gray,
                R.drawable.home_area_gray,
                R.drawable.home_twice_disabled,
                R.drawable.home_schedule,
                R.drawable.home_records
        };

        // 可用状态(亮色)
        int[] enableResId = {
                R.drawable.home_manual,
                R.drawable.home_edges_enabled,
                R.drawable.home_spot,
                R.drawable.home_area,
                R.drawable.home_twice_enabled,
                R.drawable.home_schedule,
                R.drawable.home_records
        };

        int[] strId = {
                R.string.home_mode_manual,
                R.string.home_mode_edge,
                R.string.home_mode_spot,
                R.string.home_mode_area,
                R.string.home_mode_twice,
                R.string.home_mode_schedule,
                R.string.home_mode_records
        };

        // Device type 10 adds gyro and random modes, for 9 entries instead of 7.
        if(AppCache.deviceType == 10){
            disableResId = new int[]{
                    R.drawable.home_manual,
                    R.drawable.home_edges,
                    R.drawable.home_spot_gray,
                    R.drawable.home_area_gray,
                    R.drawable.home_twice_disabled,
                    R.drawable.home_schedule,
                    R.drawable.home_records,
                    R.drawable.home_mode_gyro,
                    R.drawable.home_mode_random
            };
            enableResId = new int[]{
                    R.drawable.home_manual,
                    R.drawable.home_edges_enabled,
                    R.drawable.home_spot,
                    R.drawable.home_area,
                    R.drawable.home_twice_enabled,
                    R.drawable.home_schedule,
                    R.drawable.home_records,
                    R.drawable.home_mode_gyro_selected,
                    R.drawable.home_mode_random_selected
            };

            strId = new int[]{
                    R.string.home_mode_manual,
                    R.string.home_mode_edge,
                    R.string.home_mode_spot,
                    R.string.home_mode_area,
                    R.string.home_mode_twice,
                    R.string.home_mode_schedule,
                    R.string.home_mode_records,
                    R.string.home_mode_gyro,
                    R.string.home_mode_random
            };
        }



        // The three arrays must stay the same length and index-aligned. The loop is bounded by
        // disableResId, so a shorter enableResId or strId would throw.
        for (int i = 0; i < disableResId.length; i++) {
            ModeInfo info = new ModeInfo();
            info.setDisableImageResId(disableResId[i]);
            info.setEnableImageResId(enableResId[i]);
            info.setTextResId(strId[i]);
            // 初始禁用状态
            info.setEnable(false);
            modeList.add(info);
        }

        modeAdapter = new CleanModeAdapter2(this, modeList);
    }


    /**
     * Runs only in mode 4 and only for a zero result. An empty area list still calls setObjectData
     * with null vectors, so the map clears its areas rather than keeping stale ones.
     */
    private void doParseAreaInfo(boolean doRefresh) {
        //解析获取到的区域信息
        LogUtils.i("Robot/ActivityHomeTHA", "doParseAreaInfo -> mCurrentMode : " + currentMode);
        if (currentMode != 4) {
            return;
        }
        if (mResponse.getResult() != 0) {
            return;
        }
        final int nMapHeadId = mResponse.getInfo().get("map_head_id").getAsInt();
        final int nCleanPlanId = mResponse.getInfo().get("clean_plan_id").getAsInt();
        final int areaCount = mResponse.getInfo().get("areacount").getAsInt();
        if (areaCount == 0) {
            presenter.setObjectData(doRefresh, areaCount, null, null, null);
            return;
        }
        JsonArray areaList = mResponse.getInfo().get("AreaList").getAsJsonArray();
        if (areaList.size() == 0) {
            presenter.setObjectData(doRefresh, areaCount, null, null, null);
            return;
        }
        Vector<Integer> ids = new Vector<>();
        Vector<Integer> types = new Vector<>();
        Vector<float[]> pointLists = new Vector<>();
        for (JsonElement jsonElement : areaList) {
           JsonObject area = jsonElement.getAsJsonObject();
            int id = area.get("ID").getAsInt();
            int type = area.get("Type").getAsInt();
            int size = area.get("Count").getAsInt();
            // Areas with no points are skipped, so ids, types and pointLists stay the same length
            // and index-aligned. areaCount still passes the reported count, which can be larger
            // than the number of areas kept.
            if(size == 0){
                continue;
            }
            JsonArray point_list = area.get("PointList").getAsJsonArray();
            // Each point takes two slots, x then y, so the array is sized from Count rather than
            // from the PointList length. For example, Count 3 gives 6 floats laid out as
            // x0,y0,x1,y1,x2,y2.
            float[] f = new float[size * 2];
            int k = 0;
            for (JsonElement element : point_list) {
                JsonObject point = element.getAsJsonObject();
                f[k++] = point.get("PointX").getAsFloat();
                f[k++] = point.get("PointY").getAsFloat();
            }
            ids.add(id);
            types.add(type);
            pointLists.add(f);

        }
        presenter.setObjectData(doRefresh, areaCount, ids, types, pointLists);
    }

    private ImageView aiObjectShowImage;

    private void getAiStateResponse(String jsonObject){
        runOnUiThread(new Runnable() {
            // 从地图容器中移除该标记对象的视图
            private void removeAiViews(AIObjectBean aiObject) {
                // The label index is looked up only after the object view is gone, because
                // removing a child shifts the indices of the children after it.
                int objectIndex = animContainer.indexOfChild(aiObject.getObjectView());
                if (objectIndex > -1) {
                    animContainer.removeViewAt(objectIndex);
                }
                int labelIndex = animContainer.indexOfChild(aiObject.getLabelView());
                if (labelIndex > -1) {
                    animContainer.removeViewAt(labelIndex);
                }
                animContainer.requestLayout();
            }

            @Override
            public void run() {
                try {
                    JSONObject jsonObject1 = new JSONObject(jsonObject);
                    int result = (int) jsonObject1.get("result");
                    int aiEnable = (int) jsonObject1.get("ai_enable");
                    aiEnableState = aiEnable;
                    dismissLoadingDialog();
                    Log.i("Robot/ActivityHomeTHA", "onMsgCallBack:  getAiStateResponse 开关状态 ai_enable: "+aiEnable+" , result: "+result);
                    if(result == 0){
                        if(aiEnable == 1){
                            aiObjectShowImage.setImageResource(R.drawable.ic_objects_hide);
                        }else{
                            // Each posted removal captures its own aiObject, so clearing the list
                            // right after does not stop the pending removals. They run on a later
                            // pass of the container's queue.
                            for (AIObjectBean aiObject : aiObjects) {
                                animContainer.post(() -> removeAiViews(aiObject));
                            }
                             /*
                             * aiObjects: aiView集合
                             *
                             * */
                            aiObjects.clear();
                            aiObjectShowImage.setImageResource(R.drawable.ic_objects_show);
                            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER,AppCache.did);
                        }

                    }else{
                       // A non-zero result asks for the AI state again, and that request leads
                       // back into this handler.
                       Robot.getMasterRequest().getAiState(AppCache.did);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getDeviceTimeResponseJava(String response) {
        try {
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            if (jsonObject.get("did").getAsInt() != AppCache.did) {
                return;
            }
            int deviceTime = jsonObject.get("deviceTime").getAsInt();
            int deviceTimezone = jsonObject.get("deviceTimezone").getAsInt();
            // 本地时区偏移，单位秒
            int localOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            Log.i("Robot/ActivityHomeTHA", "getDeviceTimeResponseJava: "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(deviceTime * 1000L)));
            // The device time is pushed only when the device's zone offset differs from the
            // phone's. Responses for another device id were already ignored above.
            if (deviceTimezone == localOffset) {
                return;
            }
            Robot.getMasterRequest().setDeviceTime(AppCache.did);
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeTHA", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    private void getGlobalMapDataJava(int mapType) {
        Log.i("Robot/ActivityHomeTHA", "getGlobalMapData: ------->>> " + mapType);
        Robot.getMasterRequest().getGlobalMapData(mapType, AppCache.did);
    }

    private void getHistoryInfo() {
        LogUtils.i("Robot/ActivityHomeTHA", "getHistoryInfo");
        DeviceCommandDispatcher.getInstance().dispatch(mContext, 3005, null);
    }

    private void getUpgradePacketInfoResponseJava(String response) {
        try {
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            // These reads throw if a field is missing. In that case ctrlVersion is not updated,
            // and the exception is only logged.
            jsonObject.get("newVersion").getAsInt();
            jsonObject.get("forceUpgrade").getAsInt();
            jsonObject.get("systemVersion").getAsString();
            jsonObject.get("otaPackageVersion").getAsString();
            AppCache.ctrlVersion = jsonObject.get("ctrlVersion").getAsString();
            Log.e("Robot/ActivityHomeTHA", "getUpgradePacketInfoResponseJava: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeTHA", "getDeviceInfoResponseJava: --  " + e);
        }
    }

    private void handleWarn(int type, int faultCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("Robot/ActivityHomeTHA", "handleWarn -> type : " + type + ", faultCode : " + faultCode);
                warnLayout.setVisibility(View.GONE);
                // The warning layout is hidden on every call. While map editing is shown, only
                // type 9 gets through.
                if (mapEditLayout.getVisibility() == View.VISIBLE && type != 9) {
                    return;
                }
                // A cleared type 9 removes the tip only when it is one of the two edit tips, so
                // another tip that is showing stays visible.
                if (type == 9 && faultCode == 0) {
                    // 只清除编辑提示
                    if (TextUtils.equals(tipText.getText(), getString(R.string.home_area_edit_tip))
                            || TextUtils.equals(tipText.getText(), getString(R.string.home_wall_edit_tip))) {
                        tipText.setText("");
                        tipLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                // A cleared fault of any other type also drops the pending area clean and
                // refreshes the wall widget before hiding the tip.
                if (faultCode == 0) {
                    areaCleanPending = false;
                    setWallWidget();
                    tipText.setText("");
                    tipLayout.setVisibility(View.GONE);
                    return;
                }
                switch (type) {
                    case 9:
                        showExtraTip(faultCode);
                        break;
                    case 0:
                    case 1:
                        showExceptionTip(faultCode);
                        break;
                    case 2:
                        showWarningTip(faultCode);
                        break;
                    case 3:
                        showStatusTip(faultCode);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initCleanPlanDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = contentView.findViewById(R.id.dialog_clean_list);
        cleanAllText = contentView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout dialogClLayout = contentView.findViewById(R.id.dialog_clean_layout);
        LinearLayout dialogClEditLayout = contentView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctlLayout = contentView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout dialogClAddLayout = contentView.findViewById(R.id.home_clean_add_layout);
        LinearLayout dialogClDoneLayout = contentView.findViewById(R.id.home_clean_done_layout);

        int widthSize = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogClLayout.setLayoutParams(new FrameLayout.LayoutParams(widthSize, ViewGroup.LayoutParams.WRAP_CONTENT));

        planAdapter = new CleanPlanAdapter(this);
        // Each handler receives both the edit and control layouts so it can switch between them.
        planAdapter.setDeleteListener(position -> onDeletePlanClick(dialogClEditLayout, ctlLayout, position));
        listView.setAdapter(planAdapter);

        cleanAllText.setOnClickListener(v -> onPlanConfirmClick(dialogClEditLayout, ctlLayout, v));

        dialogClEditLayout.setOnClickListener(v -> showPlanEditView(dialogClEditLayout, ctlLayout, v));

        dialogClAddLayout.setOnClickListener(v -> addCleanPlan(dialogClEditLayout, ctlLayout, v));

        dialogClDoneLayout.setOnClickListener(v -> resetPlanListView(dialogClEditLayout, ctlLayout, v));

        listView.setOnItemClickListener((parent, view, position, id) -> onPlanItemClick(dialogClEditLayout, ctlLayout, parent, view, position, id));

        cleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        cleanPlanDialog.setContentView(contentView);
        cleanPlanDialog.setCanceledOnTouchOutside(true);
        // Back and outside taps cancel the dialog, which routes through onPlanDialogCancel.
        cleanPlanDialog.setCancelable(true);

        cleanPlanDialog.setOnCancelListener(dialog -> onPlanDialogCancel(dialogClEditLayout, ctlLayout, dialog));
    }

    private void initData() {
        //获取各种开关的设置，作用看函数名，都比较直观
        int isQuietClean = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        cleanStatusCode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 1320);
        lastWorkStatus = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 420);
        int isVolMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        int workMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);
        int isNewVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);

        if (isNewVersion == 1) {
            newVersionDot.setVisibility(View.VISIBLE);
        } else {
            newVersionDot.setVisibility(View.GONE);
        }

        // The quiet start and end are minutes since midnight. 1320 becomes "22:00" and 420 becomes
        // "7:00". Only the minutes are zero-padded.
        String cleanHour = String.valueOf(cleanStatusCode / 60);
        String cleanMinute = String.format("%02d", cleanStatusCode % 60);
        String lastHour = String.valueOf(lastWorkStatus / 60);
        String lastMinute = String.format("%02d", lastWorkStatus % 60);

        String quietTime = cleanHour + ":" + cleanMinute + "-" + lastHour + ":" + lastMinute;

        // The upgrade dialog needs both a new version and the first-start flag.
        if (isNewVersion == 1) {
            if (changeMapPending) {
                changeMapPending = false;
                showDeviceUpgradeDialog();
            }
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The first-start flag is read once here. initData clears it after showing the upgrade
        // dialog, so the dialog appears only once, and only when a new version is flagged.
        changeMapPending = intent.getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("Robot/ActivityHomeTHA", "initIntent -> mFirstStartDevice : " + changeMapPending);
    }

    private void initDeviceType() {
        // Maps a device mode code to its position in modeList. Code 1 has no entry. Positions 7
        // and 8 exist only in the 9-entry list built for device type 10.
        modeIndexMap = new HashMap<>();
        modeIndexMap.put(0, 0);
        modeIndexMap.put(2, 1);
        modeIndexMap.put(3, 2);
        modeIndexMap.put(4, 3);
        modeIndexMap.put(5, 4);
        modeIndexMap.put(6, 5);
        modeIndexMap.put(7, 6);
        modeIndexMap.put(8, 7);
        modeIndexMap.put(9, 8);
    }

    private void initMap() {
        presenter = new RobotMapApi();
        presenter.setDeviceConfig(AppCache.deviceType, AppCache.isProtoBuf);
        presenter.attachMapView(mContext, animContainer);
        presenter.setMaterialCallback(this);
        presenter.setApiListener(this);
        presenter.setRoomListener(this);
        presenter.setAiObjectListener(this);
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        presenter.setMapEventCallback(new MapEventCallback() {
        });
        // 后台查找需要清除的缓存地图，在主线程处理
        Observable.<String>create(emitter -> refreshCacheMap(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mapKey -> clearMapBitmap(mapKey));
    }

    private void initMapImage(FrameLayout frameLayout, MemoryMap memoryMap) {
        // A map without a head adds no view. The view is added before its setup runs on the io
        // thread.
        if(memoryMap == null){
            return;
        }
        if(memoryMap.getMapHeadInfo() == null){
            return;
        }
        GlobalView2 globalView = new GlobalView2(mContext);
        frameLayout.addView(globalView);
        Log.i("Robot/ActivityHomeTHA", "initMapImage: addView"+memoryMap.getMapHeadInfo());
        Disposable subscribe = Observable.create(emitter -> {
            globalView.destroy();
            globalView.setZOrderOnTop(false);
            globalView.setCleanModeAndEdit(20,false);
            Log.i("Robot/ActivityHomeTHA", "initMapImage: "+memoryMap.getMapHeadInfo()+" , "+memoryMap.getCleanPlanInfo());
            globalView.updateMapHead(memoryMap.getMapHeadInfo());
            globalView.updateCleanPlan(memoryMap.getCleanPlanInfo());
            globalView.requestRender();
            globalView.refreshMap();
            //保存图片时回调，对于bitmap进行处理
            globalView.setBitmapReadyCallbacks(bitmap -> saveMapBitmap(memoryMap,bitmap));
            emitter.onNext(globalView);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        // The subscription is kept so it can be disposed together with the others.
        disposables.add(subscribe);
    }
}
