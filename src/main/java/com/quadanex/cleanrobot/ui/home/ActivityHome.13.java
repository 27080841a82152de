package com.quadanex.cleanrobot.ui.home;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.StatusInfo;
import com.mivevo.glview.GlobalView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.mapapi.RobotMapApi;

/**
 * Home screen that hosts the map view. It receives push messages, binary data, network changes and
 * AI object updates, and moves view work onto the UI thread through runOnUiThread or mHandler.
 */
public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback,
        RobotMapApi.ApiListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {

    private FrameLayout mHomeMapLayout;

    private RelativeLayout mNotificationTipLayout;
    private Button mHomeWarnButton;
    private RelativeLayout mHomeWarnLayout;
    private TextView mHomeWarnText;

    private RobotMapApi mRobotMapApi;

    private final WeakHandler mHandler;

    private int mTime;
    private boolean mIsWorking;

    private int mRegisterCount;
    private int mResetPasswordCount;

    private List<AIObjectBean> mAiObjectList;

    private int mCurrentWorkStatus;

    private boolean mGoMapEdit;
    private Set<Byte> mSelectRoomSet;
    private int mCurrentMode;
    private int mAreaCleanFlag;
    private int mMapHeadId;
    private boolean mSaveMapFlag;
    private boolean mMapCreateSuccess;

    private int mDeviceDid;

    private int mAiEnable;

    private AiObjectInfo mAiObjectInfo;

    private TextView tvDebug;
    private StringBuilder debugSb;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        LogUtils.e("Robot/ActHome", "onCreate: 控制界面");
        setStatusBarColor(getResources().getColor(R.color.map_background));

        super.onCreate(savedInstanceState);

        // Removes the serialized map list left from earlier. onMemoryMapList writes it again under
        // the same name.
        SerializUtil.deleteCacheFile(mContext, "memoryMap");
        BridgeService.getInstance(mContext);
        BridgeService.getInstance(mContext).initData();

        initIntent();
        initCleanMode();
        initPowerMode();
        initWaterMode();
        initDeviceType();
        initMap();
        setButtonDisable();

        initNewMapDialog();
        initMoreMapDialog();
        initTelleZoDialog();
        initCleanPlanDialog();

        handleWarn(9, 1);

        LogUtils.i("Robot/ActHome", "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);
        // Snapshot of the selected device. onResume compares it with AppCache.did to detect a
        // switch.
        mDeviceDid = AppCache.did;

        // Must exist before room callbacks arrive, because onRoomEnableInfo clears and refills it.
        mSelectRoomSet = new HashSet<>();

        // tvDebug and debugSb are set only when this preference is on and stay null otherwise.
        boolean isShowDebugInfo = SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log", false);
        if (isShowDebugInfo) {
            LinearLayout llDebug = findViewById(R.id.ll_debug_home);
            llDebug.setVisibility(View.VISIBLE);
            tvDebug = findViewById(R.id.tv_debug_home);
            debugSb = new StringBuilder();
        }
    }

    @Override
    public void onDestroy() {
        cancelGetMapTimer();

        // Queued handler messages would otherwise reach views after they are torn down.
        mHandler.removeCallbacksAndMessages(null);

        dismissSaveMapDialog();
        dismissMoreDialog();

        dismissLoadingDialog();

        dismissTelleZoDialog();

        mCurrentWorkStatus = -1;
        // Map child views are removed before the map view itself is destroyed.
        mHomeMapLayout.removeAllViews();
        mRobotMapApi.destroyView();

        super.onDestroy();
    }

    @Override
    public void onDisconnected() {
        LogUtils.e("Robot/ActHome", "GetDeviceSSIDIP->onDisconnected");
    }

    @Override
    public void onFirstCleanListener() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> mapList) {

        // The cache is cleared first, so a null list leaves it empty rather than holding the
        // previous device's maps.
        AppCache.mMemoryMapList.clear();
        if (mapList == null) {
            return;
        }
        if (AppCache.mMemoryMapList == null)
            return;
        try {
            LogUtils.i("Robot/ActHome", "onMemoryMapList: " + mapList.size() + " , " + mapList);
            AppCache.mMemoryMapList.addAll(mapList);
            SerializUtil.serializ(mapList, this, "memoryMap");

            // Each map takes its name from the first plan entry whose head id equals the map id.
            // Maps with no match keep their name. Every map is posted separately as what 7. An
            // exception stops the remaining posts and is only logged.
            for (int i = 0; i < mapList.size(); i++) {
                MemoryMap memoryMap = mapList.get(i);
                CleanPlanInfo cleanPlanInfo = memoryMap.getCleanPlanInfo();
                if (cleanPlanInfo != null) {
                    List<CleanPlanInfo.MapInfo> list = cleanPlanInfo.getMapList();
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                                memoryMap.setMapName(list.get(j).getMapName());
                                break;
                            }
                        }
                    }
                }
                Message msg = new Message();
                msg.obj = memoryMap;
                msg.what = 7;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "parseGlobalInfomMapListener:    " + e);
        }
    }

    @Override
    public void onMoveUpdate(final List<AIObjectBean> objects) {
        // A null list is ignored. Positions are updated on the UI thread.
        if (objects == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < objects.size(); i++) {
                    AIObjectBean aiObject = objects.get(i);
                    updateImageViewPosition(aiObject);
                }
            }
        });
    }

    @Override
    public void onNetChange(int netType) {
        LogUtils.i("Robot/ActHome", "onNetChange netType : " + netType);
        // netType 0 counts as no connection. Only a change to connected does anything.
        boolean isConnected = netType != 0;

        if (isConnected) {
            // Hides the warning only when it shows the network-unavailable text. Other warnings
            // stay visible.
            if (mHomeWarnLayout.getVisibility() == View.VISIBLE && TextUtils.equals(getString(R.string.fault_check_net_available), mHomeWarnText.getText().toString())) {
                mHomeWarnLayout.setVisibility(View.GONE);
                mHomeWarnButton.setVisibility(View.GONE);
            }

            // Re-locks the currently selected device once the network returns.
            lockAtDeviceJava(true, AppCache.did);
        }
    }

    public void onObjectClick(AIObjectBean aiObjectBean) {
        if (aiObjectBean == null) {
            return;
        }
        LogUtils.i("Robot/ActHome", "onObjectClick: --->>> 点击物体 " + aiObjectBean);

        AiObjectInfo aiObjectInfo = new AiObjectInfo();
        aiObjectInfo.setObject_id(aiObjectBean.getId());
        aiObjectInfo.setObject_type_id(aiObjectBean.getTypeId());
        aiObjectInfo.setUrl(aiObjectBean.getImageUrl());
        aiObjectInfo.setX(aiObjectBean.getX());
        aiObjectInfo.setY(aiObjectBean.getY());
        // The point coordinates get the same x and y as the object position.
        aiObjectInfo.setPoint_x(aiObjectBean.getX());
        aiObjectInfo.setPoint_y(aiObjectBean.getY());
        aiObjectInfo.setConfirm(aiObjectBean.getConfirm());
        aiObjectInfo.setCustom_name(aiObjectBean.getCustomName());

        LogUtils.i("Robot/ActHome", "onObjectClick: --->>>   " + aiObjectInfo);

        startAiObjectFoundFragment(aiObjectInfo);
    }

    @Override
    public void onObjectList(final List<AIObjectBean> objects, int saveFlag) {
        runOnUiThread(new Runnable() {
            // indexOfChild returns -1 for a view that is not a child, so views that are already
            // gone are skipped.
            private void removeAiObjectViews(AIObjectBean aiObjectBean) {
                int indexOfChild = mHomeMapLayout.indexOfChild(aiObjectBean.getMarkerView());
                if (indexOfChild > -1) {
                    mHomeMapLayout.removeViewAt(indexOfChild);
                }
                int indexOfChild1 = mHomeMapLayout.indexOfChild(aiObjectBean.getImageView());
                if (indexOfChild1 > -1) {
                    mHomeMapLayout.removeViewAt(indexOfChild1);
                }
                mHomeMapLayout.requestLayout();
            }

            @Override
            public void run() {

                // The removals are posted to the layout's queue, but the list is cleared at once.
                // Each posted lambda holds its own bean, so clearing does not affect it.
                if (mAiEnable == 0) {
                    for (AIObjectBean aiObjectBean : mAiObjectList) {
                        mHomeMapLayout.post(() -> {
                            removeAiObjectViews(aiObjectBean);
                        });
                    }
                    mAiObjectList.clear();
                    return;
                }

                LogUtils.i("Robot/ActHome", "onObjectList: list " + String.valueOf(objects));
                LogUtils.i("Robot/ActHome", "onObjectList: mAiObjectList " + String.valueOf(mAiObjectList));
                // When the new list is null or shorter than the current one, every current marker
                // is removed and the list emptied. Objects still present are re-added by the loop
                // below. The tip panel is hidden only if it shows an unconfirmed object that is
                // being removed.
                if (mAiObjectList != null && (objects == null || mAiObjectList.size() > objects.size())) {     // 移除消失的物体
                    for (int i = 0; i < mAiObjectList.size(); i++) {
                        if (mNotificationTipLayout.getVisibility() == View.VISIBLE && mAiObjectInfo != null &&
                                mAiObjectInfo.getObject_id() == mAiObjectList.get(i).getId() && mAiObjectInfo.getConfirm() == 0) {
                            mNotificationTipLayout.setVisibility(View.GONE);
                        }
                        mHomeMapLayout.removeView(mAiObjectList.get(i).getImageView());
                        mHomeMapLayout.removeView(mAiObjectList.get(i).getMarkerView());
                    }

                    mAiObjectList.clear();
                }

                if (objects == null) return;

                // New objects are added only while the map API reports area editing. Removals
                // above happen regardless.
                if (!mRobotMapApi.isAreaEditing()) return;

                for (int i = 0; i < objects.size(); i++) {
                    LogUtils.i("Robot/ActHome", "onObjectList: " + objects.get(i));

                    // flag stays true when the id is not yet in mAiObjectList, so the object gets
                    // new views. A matching entry is updated in place and keeps its existing
                    // views.
                    boolean flag = true;
                    boolean flag2 = false;

                    if (mAiObjectList != null) {
                        for (int j = 0; j < mAiObjectList.size(); j++) {
                            if (objects.get(i).getId() == mAiObjectList.get(j).getId()) {
                                mAiObjectList.get(j).setConfirm(objects.get(i).getConfirm());
                                mAiObjectList.get(j).setId(objects.get(i).getId());
                                mAiObjectList.get(j).setImageUrl(objects.get(i).getImageUrl());
                                mAiObjectList.get(j).setTypeId(objects.get(i).getTypeId());
                                mAiObjectList.get(j).setCustomName(objects.get(i).getCustomName());
                                // Removal and re-adding depend on this comparison. flag2 is set
                                // only when it holds.
                                if (objects.get(i).getTypeId() != objects.get(i).getTypeId()) {
                                    mHomeMapLayout.removeView(mAiObjectList.get(j).getImageView());
                                    mHomeMapLayout.removeView(mAiObjectList.get(j).getMarkerView());
                                    flag2 = true;
                                }
                                flag = false;
                                break;
                            }
                        }
                    }
                    if (flag || flag2) addImageView(objects.get(i));
                }
                // Runs on every update, so confirmed objects always end with the reviewed marker
                // icon.
                if (mAiObjectList != null) {
                    for (int i = 0; i < mAiObjectList.size(); i++) {
                        if (mAiObjectList.get(i).getConfirm() == 1) {
                            mAiObjectList.get(i).getMarkerView().setImageResource(R.drawable.ic_object_reviewed);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkReceiver();
        mRobotMapApi.reserveHook();
    }

    @Override
    public void onPushMessage(String tag, String message) {
        super.onPushMessage(tag, message);
        try {
            // Pushes carrying another device's did are dropped. A message that fails to parse or
            // has no did is not dropped: the exception is only logged and the message is handled
            // below.
            if (new JsonParser().parse(message).getAsJsonObject().get("did").getAsInt() != AppCache.did) {

                return;
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }

        LogUtils.i("Robot/ActHome", "onPushMessege: 11 --->>tag ; " + tag + " , " + message);

        if (TextUtils.equals(tag, "status") || TextUtils.equals(tag, "get_status")) {
            DeviceCurrentStatus status = new Gson().fromJson(message, DeviceCurrentStatus.class);
            if (status == null) {
                return;
            }
            RobotStatus.getInstance().update(status);
            // A status push cancels any pending what 5 message before the new status is applied.
            if (mHandler.hasMessages(5)) {
                mHandler.removeMessages(5);
            }
            mAreaCleanFlag = status.getAreaCleanFlag();

            mMapHeadId = status.getMap_head_id();

            refreshStatus(status.getCleanTime(), status.getBattary(), status.getCleanSize(), status.getChargeStatus(),
                    status.getWorkMode(), status.getCleanPerference(), status.getRepeatClean(), status.getWaterlevel(),
                    status.getDustBox_type(), status.getMop_type(), status.getType(), status.getFaultCode(), status.getDid());

        } else if (TextUtils.equals(tag, "lock_device")) {
            lockAtDeviceResponseJava(0, message);

        } else if (TextUtils.equals(tag, "sweeper-robot-center/off_line")) {
            offLineResponseJava(message);

        } else if (TextUtils.equals(tag, "sweeper-robot-center/on_line")) {
            onLineResponseJava(message);

        } else if (TextUtils.equals(tag, "set_mode") || TextUtils.equals(tag, "set_navigation")) {
            LogUtils.i("Robot/ActHome", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION ");
            dismissLoadingDialog();

        } else if (TextUtils.equals(tag, "selectMapPlan")) {

            LogUtils.i("Robot/ActHome", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(message);

        } else if (TextUtils.equals(tag, "noticeSaveMap")) {

            LogUtils.i("Robot/ActHome", "onPushMessege: ---->> 记忆地图保存  推送    ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });

        } else if (TextUtils.equals(tag, "setSaveMap")) {

            LogUtils.i("Robot/ActHome", "onPushMessege: ---->> 记忆地图保存    ");

            // mSaveMapFlag is consumed once here. When set, the global map is fetched for editing
            // and cleaning is stopped. Otherwise only the loading dialog is closed.
            dismissSaveMapDialog();
            if (mSaveMapFlag) {
                mSaveMapFlag = false;
                mGoMapEdit = true;
                getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                stopClean(mContext);
            } else {
                dismissLoadingDialog();
            }

        } else if (TextUtils.equals(tag, "setVoiceType")) {

        } else if (TextUtils.equals(tag, "set_preference")) {
            dismissLoadingDialog();

        } else if (TextUtils.equals(tag, "device_ctrl")) {
            dismissLoadingDialog();

        } else if (TextUtils.equals(tag, "set_area")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, message);

        } else if (TextUtils.equals(tag, "set_virwall")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, message);

        } else if (TextUtils.equals(tag, "get_time")) {
            getDeviceTimeResponseJava(message);

        } else if (TextUtils.equals(tag, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(message);

        } else if (TextUtils.equals(tag, "getAIState")) {
            getAiStateResponse(message);
        } else if (TextUtils.equals(tag, "setAIState")) {
            setAiStateResponse(message);
        } else if (TextUtils.equals(tag, "Find_object")) {
            parseObjectFindData(message);
        } else if (TextUtils.equals(tag, "get_device_info")) {
            showDebugText(message);
        } else if (TextUtils.equals(tag, "setRoomClean")) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onReceiveData(byte[] bytes, int code) {

        // Code 1002 is decoded as an image and handed to the handler as what 3. A failed decode is
        // only logged. Code 1003 becomes a string in the platform default charset and is sent as
        // what 4.
        if (code == 1002) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = bitmap;
                mHandler.sendMessage(msg);
            } else {
                LogUtils.e("Robot/ActHome", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (code == 1003) {
            String json = new String(bytes, 0, bytes.length);
            LogUtils.e("Robot/ActHome", "GetDeviceSSIDIP->string:" + json);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResponse(int type, final int code, String message) {
        super.onResponse(type, code, message);

        LogUtils.i("Robot/ActHome", "onResponse: cmd: " + type + " , code: " + code + " , " + message);

        // Codes 100 and 104 act only on success. They copy mTime into their counter, clear
        // mIsWorking and post what 8 with no delay. Code 200 first cancels a pending what 118.
        switch (type) {
            case 101:
                loginResponseJava(code, message);
                break;
            case 200:
                if (mHandler.hasMessages(118)) {
                    mHandler.removeMessages(118);
                }
                getDeviceListResponseJava(code, message);
                break;
            case 208:
                dismissLoadingDialog();
                break;
            case 100:

                if (code == 0) {
                    mRegisterCount = mTime;
                    mIsWorking = false;
                    mHandler.sendEmptyMessageDelayed(8, 0);
                }

                break;
            case 104:

                if (code == 0) {
                    mResetPasswordCount = mTime;
                    mIsWorking = false;
                    mHandler.sendEmptyMessageDelayed(8, 0);
                }

                break;
            case 201:
                checkRobotOfflineAndChangeState(message);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        mRobotMapApi.reserveHookAlt();
        Robot.getMasterRequest().setOnConnListener(this);
        Robot.getMasterRequest().setOnBinaryDataListener(this);

        // mDeviceDid differs from AppCache.did when another device was selected while this screen
        // was away. The map is then reset and the clean mode flag set to 11.
        if (mDeviceDid != AppCache.did) {
            mDeviceDid = AppCache.did;
            LogUtils.i("Robot/ActHome", "reselected DeviceId : " + mDeviceDid);
            mRobotMapApi.resetMap();
            setCleanModeFlag(11);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * A non-empty set moves mode 11 to 10 only while mMapCreateSuccess is false, 1 to 16 and 2 to
     * 17. An empty set moves 10, 16 and 17 back to 11 and resets the work status. The title is
     * refreshed only on the 10/11 changes.
     */
    @Override
    public void onRoomEnableInfo(int len, int size, HashSet<Byte> set) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("Robot/ActHome", "onRoomEnableInfo : size:" + size + " mSelectRoomSet: " + mSelectRoomSet.size());
                mSelectRoomSet.clear();
                if (set.size() > 0) {
                    mSelectRoomSet.addAll(set);
                    if (mCurrentMode == 11 && !mMapCreateSuccess) {
                        mCurrentMode = 10;
                        setTitleModeText(mCurrentMode);
                    } else if (mCurrentMode == 1) {
                        mCurrentMode = 16;
                    } else if (mCurrentMode == 2) {
                        mCurrentMode = 17;
                    }

                    mRobotMapApi.setDisplayMode(mCurrentMode, false);
                } else {
                    if (mCurrentMode == 10 || mCurrentMode == 17 || mCurrentMode == 16) {
                        mCurrentWorkStatus = -1;
                        mCurrentMode = 11;
                        setTitleModeText(mCurrentMode);
                        mRobotMapApi.setDisplayMode(mCurrentMode, false);
                    }
                }
                // Cleared after every update, so a true value affects only the next room update.
                mMapCreateSuccess = false;
            }
        });
    }

    public void onStatusListener(StatusInfo statusInfo) {
        // Writes the same field the status push sets from getAreaCleanFlag, so whichever arrives
        // last wins.
        mAreaCleanFlag = statusInfo.getHasHistoryMap();
    }
}
