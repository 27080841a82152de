package com.quadanex.cleanrobot.ui.home.trhv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.glview.GlobalView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import app.adapter.CustomCleanAdapter;

import app.mapapi.RobotMapApi;

/**
 * Home screen for one robot. It keeps the map, the AI object markers and the room selection in
 * step with status pushes, command replies and binary frames from the device.
 */
public class ActivityHomeS1 extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener, CustomCleanAdapter.RoomActionListener, RobotMapApi.MapListCallback {

    /**
     * Static and public, so it outlives this screen; every status push overwrites it with the
     * device's area clean flag.
     */
    public static int cleanAreaFlag = -1;

    private View headerView;
    private boolean roomSelectionPending;
    private int cleanPlanSelection;
    private RelativeLayout titleLayout;
    private TextView customLayout;
    private boolean isResumed;
    private boolean mapSaving;
    private Set<Byte> selectedRoomIds;
    private TextView statusText;

    public int cleanState;

    private LinearLayout bottomLayout;
    private View maskView;
    private ImageView cleanActionImage;
    private LinearLayout roomListLayout;
    private TextView mapTextView;
    private StringBuilder debugBuilder;
    private StringBuilder debugBuilder2;
    private RobotMapApi mapController;
    private boolean mapInitialized;
    private TextView clickCleanedText;
    private boolean statusRequested;
    private ImageView chargeIcon;
    private String currentMapId2;
    private TextView tipText;
    private List<CustomCleanBean.RoomPerBean> roomBeans;
    private FrameLayout objectContainer;
    private RelativeLayout mapRlayout;
    private int chargeStatus;
    private int workMode = -1;
    /**
     * Starts at 12, but onResume sets it to 11 before any room callback. onRoomEnableInfo maps 12
     * to 11, 1 to 16 and 2 to 17.
     */
    private int cleanMode = 12;
    private int savedCleanMode = 12;

    public int cleanType = 0;
    public int deviceModel = -1;

    private int lastDeviceId = -1;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    private String deviceTipText = AppCache.devsn;
    private int objectListState = 0;
    private long lastUpdateTime = 0L;
    private boolean needInitialFetch = true;
    private int customStep = 0;
    private int selectMode = 0;
    private List<AIObjectBean> aiObjectList = new ArrayList<>();
    private int pendingCmd100Retry = 0;
    private int pendingCmd104Retry = 0;
    /**
     * A successful reply to command 100 or 104 sets its pending retry count to this ceiling and
     * turns retryEnabled off.
     */
    private int maxRetryCount = 3;
    private  boolean retryEnabled = true;

    /**
     * A null list is ignored. Otherwise the cached list is replaced, and each map takes the name
     * of the first clean plan entry whose head id equals its map id. The list is then serialized
     * under "memoryMap".
     */
    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> data) {
        if (data != null) {
            Log.e("ActHomeThreeHVNew", "onMemoryMapList: " + data.size() + " , " + data);
            memoryMaps.clear();
            // addAll copies references only, so the names set below also show in memoryMaps.
            memoryMaps.addAll(data);
            for (int i = 0; i < data.size(); i++) {
                MemoryMap memoryMap = data.get(i);
                CleanPlanInfo cleanPlaninfo = memoryMap.getCleanPlanInfo();
                if (cleanPlaninfo != null) {
                    List<CleanPlanInfo.MapInfo> cleanList = cleanPlaninfo.getMapList();
                    if (cleanList != null) {
                        for (int j = 0; j < cleanList.size(); j++) {
                            if (cleanList.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                                memoryMap.setMapName(cleanList.get(j).getMapName());
                                break;
                            }
                        }
                    }
                }
                // While needInitialFetch is true, one message 7 is queued per map, carrying that
                // map. onResume sets the flag back to true.
                if (needInitialFetch) {
                    Message message = new Message();
                    message.obj = memoryMap;
                    message.what = 7;
                    B1.sendMessage(message);
                }
            }
            SerializUtil.serializ(data, this, "memoryMap");
        }
    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> pAiObjectBeans) {

        // A null list means nothing moved. Positions are applied on the UI thread because they
        // change views.
        if (pAiObjectBeans == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pAiObjectBeans.size(); i++) {
                    updateImageViewPosition(pAiObjectBeans.get(i));
                }
            }
        });
    }

    /**
     * Copies the clicked object into an AiObjectInfo. x and y fill both the position fields and
     * the point fields. A null object is ignored.
     */
    public void onObjectClick(AIObjectBean pAiObjectBean) {
        if (pAiObjectBean == null) {
            return;
        }

        Log.i("ActHomeThreeHVNew", "onObjectClick: --->>> 点击物体 " + pAiObjectBean);
        AiObjectInfo aiObjectInfo = new AiObjectInfo();
        aiObjectInfo.setObject_id(pAiObjectBean.getId());
        aiObjectInfo.setObject_type_id(pAiObjectBean.getTypeId());
        aiObjectInfo.setUrl(pAiObjectBean.getImageUrl());
        aiObjectInfo.setX(pAiObjectBean.getX());
        aiObjectInfo.setY(pAiObjectBean.getY());
        aiObjectInfo.setPoint_x(pAiObjectBean.getX());
        aiObjectInfo.setPoint_y(pAiObjectBean.getY());
        aiObjectInfo.setConfirm(pAiObjectBean.getConfirm());
        aiObjectInfo.setCustom_name(pAiObjectBean.getCustomName());

        Log.i("ActHomeThreeHVNew", "onObjectClick: --->>>   " + aiObjectInfo);
        startAiObjectFoundFragment(aiObjectInfo);

    }

    @Override
    public void onObjectList(List<AIObjectBean> pAiObjectBeans, int pState) {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$ AI物体识别" + String.valueOf(pAiObjectBeans)));
        runOnUiThread(new Runnable() {
            // indexOfChild returns -1 for a view not in the container. The check stops
            // removeViewAt(-1) from throwing when a view is already gone.
            private void removeObjectViews(AIObjectBean aiObjectBean){
                int i = objectContainer.indexOfChild(aiObjectBean.getMarkerView());
                if (i > -1) {
                    objectContainer.removeViewAt(i);
                }
                int j = objectContainer.indexOfChild(aiObjectBean.getImageView());
                if (j > -1) {
                    objectContainer.removeViewAt(j);
                }
                objectContainer.requestLayout();
            }
            @Override
            public void run() {

                // Object display is off: drop every shown object
                if (objectListState == 0) {
                    // Each view removal is posted to the container. The list is cleared at once,
                    // and each posted task keeps its own bean reference.
                    for (AIObjectBean aiObjectBean : aiObjectList) {
                        objectContainer.post(()->removeObjectViews(aiObjectBean));
                    }
                    aiObjectList.clear();
                    return;
                }

                Log.i("ActHomeThreeHVNew", "onObjectList: list " + pAiObjectBeans);
                Log.i("ActHomeThreeHVNew", "onObjectList: mAiObjectList " + aiObjectList);

                // Beans are matched by id only, so an object that disappears can't be found that
                // way. When the new list is null or shorter than the shown one, every view is
                // removed and the objects are rebuilt from scratch.
                if (aiObjectList != null && (pAiObjectBeans == null || aiObjectList.size() > pAiObjectBeans.size())) {
                    for (int i = 0; i < aiObjectList.size(); i++) {
                        objectContainer.removeView(aiObjectList.get(i).getImageView());
                        objectContainer.removeView(aiObjectList.get(i).getMarkerView());
                    }
                    aiObjectList.clear();
                }

                if(pAiObjectBeans != null) {
                    // This returns after any wipe above, so with AI objects turned off the old
                    // markers are gone and no new ones are added.
                    if(!mapController.isAiObjectEnabled()) return;
                    for (int i = 0; i < pAiObjectBeans.size(); i++) {
                        Log.i("ActHomeThreeHVNew", "onObjectList: " + pAiObjectBeans.get(i));
                        boolean addView = false;
                        boolean hasSameId = false;
                        if (aiObjectList != null) {
                            for (int j = 0; j < aiObjectList.size(); j++) {
                                // Same id: the fields are updated in place and the existing views
                                // stay.
                                if (pAiObjectBeans.get(i).getId() == aiObjectList.get(j).getId()) {

                                    aiObjectList.get(j).setConfirm(pAiObjectBeans.get(i).getConfirm());
                                    aiObjectList.get(j).setId(pAiObjectBeans.get(i).getId());
                                    aiObjectList.get(j).setImageUrl(pAiObjectBeans.get(i).getImageUrl());
                                    aiObjectList.get(j).setTypeId(pAiObjectBeans.get(i).getTypeId());
                                    aiObjectList.get(j).setCustomName(pAiObjectBeans.get(i).getCustomName());

                                    if (pAiObjectBeans.get(i).getTypeId() != pAiObjectBeans.get(i).getTypeId()) {
                                        objectContainer.removeView(aiObjectList.get(j).getImageView());
                                        objectContainer.removeView(aiObjectList.get(j).getMarkerView());
                                        addView = true;
                                    }
                                    hasSameId = true;
                                    break;
                                }
                            }

                        }
                        // Only ids not already shown get new views.
                        if (addView || !hasSameId) {
                            addImageView(pAiObjectBeans.get(i));
                        }

                    }
                    if(aiObjectList != null) {
                        for (int i = 0; i < aiObjectList.size(); i++) {
                            // Markers with confirm == 1 switch to the reviewed icon. Nothing here
                            // switches an unconfirmed marker back.
                            if (aiObjectList.get(i).getConfirm() == 1) {
                                aiObjectList.get(i).getMarkerView().setImageResource(R.mipmap.ic_object_reviewed);
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // The debug buffers are emptied only when both exist.
        if (debugBuilder != null && debugBuilder2 != null) {
            debugBuilder.delete(0, debugBuilder.length());
            debugBuilder2.delete(0, debugBuilder2.length());
        }
        // Pairs with registerNetworkReceiver in onResume.
        unregisterNetworkReceiver();

        mapController.pause();
    }

    @Override
    public void onPushMessage(String tag, String pkg) {
        super.onPushMessage(tag, pkg);
        try{
            // A push for another device is dropped. If the payload has no readable "did", the
            // exception is logged and the push is still handled below.
            if(new JsonParser().parse(pkg).getAsJsonObject().get("did").getAsInt() != AppCache.did)
                return;
        }catch (Exception e){
            Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e );
        }

        Log.e("ActHomeThreeHVNew", "onPushMessege: 11 --->>tag ; " + tag + " , " + pkg );
        if (TextUtils.equals(tag, "status") || TextUtils.equals(tag, "get_status")) {

            // The null check covers Gson returning null for a missing payload.
            DeviceCurrentStatus currentInfo = new Gson().fromJson(pkg, DeviceCurrentStatus.class);
            if(currentInfo == null){
                return;
            }
            RobotStatus.getInstance().update(currentInfo);

            // A status that arrives cancels the queued message 5 that onResume sends.
            if(B1.hasMessages(5)) B1.removeMessages(5);

            // onResume set this flag; any status reply clears it.
            statusRequested = false;

            Log.e("ActHomeThreeHVNew", "onPushMessege: 设备状态回调>>tag ; " + tag + " , " + pkg );
            // Holds the raw JSON of the last status, not a map id.
            currentMapId2 = pkg;
            // Must be set before setMapid below, which reads it.
            AppCache.mCurrentMapId = currentInfo.getMap_head_id();

            cleanAreaFlag = currentInfo.getAreaCleanFlag();
            this.chargeStatus = currentInfo.getDust_action();
            BaseActivity.mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
            dismissLoadingDialog();

            updateDeviceStatus(currentInfo.getCleanTime(), currentInfo.getBattary(), currentInfo.getCleanSize(), currentInfo.getChargeStatus(), currentInfo.getWorkMode(), currentInfo.getCleanPerference(), currentInfo.getRepeatClean(), currentInfo.getWaterlevel(), currentInfo.getDustBox_type(), currentInfo.getMop_type(), currentInfo.getType(), currentInfo.getFaultCode(), currentInfo.getDid(), currentInfo.getSweep_or_mopping(),
                    currentInfo.getPrefer_type(), currentInfo.getClean_action());

        } else if (TextUtils.equals(tag, "lock_device")) {
            B1.sendEmptyMessage(21);
            Log.i("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 " + pkg);
            lockAtDeviceResponseJava(0, pkg);
        } else if (TextUtils.equals(tag, "sweeper-robot-center/off_line")) {
            offLineResponseJava(pkg);
        } else if (TextUtils.equals(tag, "sweeper-robot-center/on_line")) {
            onLineResponseJava(pkg);
        } else if (TextUtils.equals(tag, "set_mode") || TextUtils.equals(tag, "set_navigation")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION " + pkg);
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "set_mult_navigation")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->>    METHOD_SET_MULT_NAVIGATION " + pkg);
            dismissLoadingDialog();
            mapController.onMultiNavigationSet();
        } else if (TextUtils.equals(tag, "selectMapPlan")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(pkg);
        } else if (TextUtils.equals(tag, "noticeSaveMap")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存  推送    ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });
        } else if (TextUtils.equals(tag, "setSaveMap")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存    ");
            // If a save was started from here, the global map is fetched again; otherwise only the
            // loading dialog is closed.
            if (mapSaving) {
                mapSaving = false;
                getGlobalMapData(RobotMapApi.DEFAULT_VALUE);
            } else {
                dismissLoadingDialog();
            }
        } else if (TextUtils.equals(tag, "set_preference")) {
            LogUtils.d("ActHomeThreeHVNew", "TTT_set_content" + pkg);

            try{
                int result = new JsonParser().parse(pkg).getAsJsonObject().get("result").getAsInt();
                // Preferences are read back only when the device reports result 0. A payload that
                // can't be parsed is logged and ignored.
                if(result == 0){
                    requestDevicePreference();
                }
            }catch (Exception e){
                Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e );
            }

        } else if (TextUtils.equals(tag, "get_preference")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "set_area")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, pkg);
        } else if (TextUtils.equals(tag, "set_virwall")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, pkg);
        } else if (TextUtils.equals(tag, "get_time")) {
            getDeviceTimeResponseJava(pkg);
        } else if (TextUtils.equals(tag, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(pkg);
        } else if (TextUtils.equals(tag, "getAIState") || TextUtils.equals(tag, "setAIState")) {

        } else if (TextUtils.equals(tag, "Find_object")) {

                parseObjectFindData(pkg);

        } else if (TextUtils.equals(tag, "get_device_info")) {
            showDebugText(pkg);
        } else if (TextUtils.equals(tag, "get_custom_clean")) {
            dismissLoadingDialog();
            parseCustomClean(pkg);
        } else if (TextUtils.equals(tag, "set_custom_clean")) {
            // Only handled in select mode 1: the room list goes to the map, then the custom clean
            // data is requested.
            if (selectMode == 1) {
                mapController.setCustomRooms(roomBeans, cleanPlanSelection);
                sendCustomCleanRequest();
            }
        } else if (TextUtils.equals(tag, "set_custom_type")) {
            dismissLoadingDialog();
            // Select mode 0 goes back to clean mode 11 and turns custom cleaning off. Any other
            // mode clears the choose flag on every room before pushing the rooms and requesting
            // custom clean data.
            if (selectMode == 0) {
                mapController.setCleanMode(11, true);
                mapController.setCustomCleanMode(false);
                runOnUiThread(() -> refreshSelectedRooms());
            } else {
                if (roomBeans != null && roomBeans.size() > 0) {
                    for (int k = 0; k < roomBeans.size(); k++) {
                        roomBeans.get(k).setChoose(0);
                    }
                    mapController.setCustomRooms(roomBeans, cleanPlanSelection);
                }
                sendCustomCleanRequest();
            }
        } else if (TextUtils.equals(tag, "sweeper-robot-center/app/get_user_bind")) {
            Log.i("devtag", "onPushMessage: "+ AppCache.alia);
        }
    }

    @Override
    public void onReceiveData(byte[] data, int size) {
        // size is a frame type code, not a length; both branches decode all of data.length. 1002
        // is image bytes, 1003 is text.
        if(size == 1002){
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = bitmap;
                B1.sendMessage(msg);
            } else {
                LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->" + "bitmap:" + bitmap);
            }
        } else if(size == 1003){
            // This uses the platform default charset.
            String str = new String(data, 0, data.length);
            LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->" + "string:" + str);

            Message msg = new Message();
            msg.what = 4;
            msg.obj = str;
            B1.sendMessage(msg);
        }
    }

    @Override
    public void onResponse(int requestCmd, int errorCode, String response) {
        super.onResponse(requestCmd, errorCode, response);
        Log.i("ActHomeThreeHVNew", "onResponse: cmd: " + requestCmd + " , code: " + errorCode + " , " + response);
        switch (requestCmd) {
            case 100: {
                if (errorCode == 0) {
                    pendingCmd100Retry = maxRetryCount;
                    retryEnabled = false;
                    // A delay of 0 queues message 117 right after the current message instead of
                    // handling it inline.
                    B1.sendEmptyMessageDelayed(117, 0);
                }
                break;
            }
            case 208: {
                dismissLoadingDialog();
                break;
            }
            case 104: {
                if (errorCode == 0) {
                    pendingCmd104Retry = maxRetryCount;
                    retryEnabled = false;
                    B1.sendEmptyMessageDelayed(117, 0);
                }
                break;
            }
            case 201: {
                checkRobotOfflineAndChangeState(response);
                break;
            }
            case 101:			// 登录回调
                loginResponseJava(errorCode, response);
                break;
            case 200: {
                // A pending message 118 is cancelled before the device list reply is handled.
                if(B1.hasMessages(118)) B1.removeMessages(118);
                getDeviceListResponseJava(errorCode, response);
                onDeviceListResult(errorCode, response);
                break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        customLayout.setText(AppCache.alia);
        B1.sendEmptyMessage(5);
        registerNetworkReceiver();
        requestDevicePreference();
        // deviceModel and workMode go back to -1 (unknown) until the next status arrives.
        deviceModel = -1;
        workMode = -1;
        statusRequested = true;
        isResumed = false;
        mapController.resume();

        // Each resume puts a new line at the front; earlier lines stay in the text.
        deviceTipText = "请求控制权:" + AppCache.did + "\n" + deviceTipText;
        SharedPreferenceUtil.getFromCache(
                mContext, "cleanRobot", "carpetTurboEnable", 0);

        // Lets the next memory map list queue one message per map again.
        needInitialFetch = true;

        // The map is reset only when the selected device has changed. lastDeviceId starts at -1,
        // so the first resume resets it unless did is also -1.
        if (lastDeviceId != AppCache.did) {
            lastDeviceId = AppCache.did;
            LogUtils.i("ActHomeThreeHVNew", "reselected DeviceId : " + lastDeviceId);
            mapController.reset();
        }

        // Every resume starts from mode 11, whatever mode the screen left with.
        cleanMode = 11;

        mapController.setEditMode(false);

        mapController.setTouchEnabled(true);

        // Edit mode and touch are set before refresh and the map fetch, so the redrawn map takes
        // touches but not edits.
        mapController.refresh();
        getGlobalMapDataJava(RobotMapApi.DEFAULT_VALUE);

    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onRoomEnableInfo(int pSubType, int size, HashSet<Byte> selectRoomIdSet) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("ActHomeThreeHVNew", "onRoomEnableInfo : size:" + size + " mSelectRoomSet: " + selectedRoomIds.size());
                // The selection is replaced, not merged. When size is 0 it stays empty, cleanMode
                // is left unchanged, and the pending flag is still cleared.
                selectedRoomIds.clear();
                if (size > 0) {
                    selectedRoomIds.addAll(selectRoomIdSet);
                    // 12 becomes 11 only when no room selection is pending; otherwise it stays 12.
                    if (cleanMode == 12 && !roomSelectionPending) {
                        cleanMode = 11;
                    } else if (cleanMode == 1) {
                        cleanMode = 16;
                    } else if (cleanMode == 2) {
                        cleanMode = 17;
                    }
                    if (selectMode == 0) {
                        // The new mode goes to the map only in select mode 0 and only while the
                        // robot is working.
                        if (isWorkingState()) {
                            mapController.setCleanMode(cleanMode, false);
                        }
                    }
                }
                roomSelectionPending = false;
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // The global map bytes are serialized on an io thread so the write doesn't block onStop.
        // Null or empty bytes are not written. The source never emits, so nothing downstream
        // receives any value.
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
                    @Override
                    public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                        byte[] data = mapController.getGlobalMapBytes();
                        if (data != null && data.length > 0) {
                            SerializUtil.serializ(data, mContext, "globalMap");
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
