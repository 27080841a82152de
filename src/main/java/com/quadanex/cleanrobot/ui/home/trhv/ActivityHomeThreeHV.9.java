package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import app.adapter.CleanPlanAdapter;
import adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;
import app.mapapi.RobotMapApi;
import command.DeviceCommandDispatcher;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityHomeThreeHV extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener{
    private static final String TAG = "Robot/ActivityHome";
    private ImageView backImage, mapEditImage;
    private RelativeLayout mapLayout2;
    private TextView mapNameText2;
    private LinearLayout pointLayout, bottomLayout1, addLayout;
    private FrameLayout mapLayout;
    private int workStatus = -1;
    private int chargeStatus = -1;
    /**
     * Mode 12 is both the start value and the one the room callback and stopClean treat as the
     * default.
     */
    private int currentMode = 12;
    private int previousMode = 12;
    long[] timestamps = new long[3];
    private int mapIndex = 0;
    private int areaCleanFlag = -1;
    private int lastDid = -1;
    private RobotMapApi presenter;
    private MapListAdapter mapAdapter;
    private TelleZoPagerAdapter mapAdapter2;
    private TcpController tcpController;
    private Button actionButton;
    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    private RelativeLayout bottomBar;
    private CleanPlanAdapter cleanPlanAdapter;
    private TextView allCleanText, cancelText;
    private String controlStatusText = AppCache.devsn;
    private RelativeLayout objectNotificationLayout;
    private ImageView backButton;
    private TextView mapNameText;
    private ImageView rightIcon;
    private LinearLayout chargeLayout;
    private LinearLayout cleanModeLayout2;
    private ImageView cleanModeIcon2;
    private LinearLayout cleanModeLayout4;
    private LinearLayout cleanLayout;
    private ImageView cleanModeIcon3;
    private ImageView areaImage;
    private ImageView areaEditImage;
    private LinearLayout cleanModeLayout5;
    private ImageView cleanModeIcon5;
    private ImageView aiObjectShowImage;
    private boolean saveMapConfirmed;
    private boolean loadingPending;
    private boolean needRefresh = true;
    private AiObjectInfo aiObjectInfo;
    private List<AIObjectBean> aiObjectList = new ArrayList<>();

    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkReceiver();
        // reserveHook here pairs with resumeHook in onResume.
        presenter.reserveHook();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The map is saved to the "globalMap" file on an io thread, without waiting. Null or empty
        // map bytes are not written.
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                byte[] mapBytes = presenter.getMapBytes();
                if (mapBytes != null && mapBytes.length > 0) {
                    SerializUtil.serializ(mapBytes, mContext, "globalMap");
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        if (tcpController != null) {
            tcpController.stop();
        }
    }

    @Override
    public void onResponse(int seq, int cmd, String data) {
        super.onResponse(seq, cmd, data);
        Log.i(TAG, "onResponse: cmd: " + seq +" , code: "+ cmd + " , " + data);
        // The switch keys on seq. cmd matters only for seq 101, where 9 means the account has
        // expired.
        switch (seq){
            case 208:
                dismissLoadingDialog();
                break;
            case 201:
                lockAtDeviceResponseJava(cmd, data);
                break;
            case 101:
                if (cmd == 9) {
                    accountExpiredJava();
                }
                break;
        }
    }

    @Override
    public void onPushMessage(String msgId, String data) {
        super.onPushMessage(msgId, data);
        try {
            JsonObject data1 = new JsonParser().parse(data).getAsJsonObject();
            int did = data1.get("did").getAsInt();
            // Pushes tagged with another device id are dropped here. If the payload is not JSON or
            // has no "did", the exception is only logged and the message is still handled below.
            if (did != AppCache.did) return;
        } catch (Exception e) {
            Log.e(TAG, "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e(TAG, "onPushMessege: 11 --->>tag ; " + msgId + " , " + data);
        if (TextUtils.equals(msgId, "status") || TextUtils.equals(msgId, "get_status")) {
            DeviceCurrentStatus status = new Gson().fromJson(data, DeviceCurrentStatus.class);
            if (status == null) return;
            // A status push cancels any pending message 5 on the handler before the status is
            // applied.
            if (handler.hasMessages(5)) {
                handler.removeMessages(5);
            }
            areaCleanFlag = status.getAreaCleanFlag();
            refreshStatus(status.getCleanTime(),status.getBattary(),status.getCleanSize(),status.getChargeStatus(),
                    status.getWorkMode(),status.getCleanPerference(),status.getRepeatClean(),status.getWaterlevel(),status.getDustBox_type(),
                    status.getMop_type(),status.getType(),status.getFaultCode(),status.getDid());
        }else if(TextUtils.equals(msgId,"lock_device")){
            lockAtDeviceResponseJava(0, data);
        }else if (TextUtils.equals(msgId,"sweeper-robot-center/off_line")){
            offLineResponseJava(data);
        }else if (TextUtils.equals(msgId,"sweeper-robot-center/on_line")){
            onLineResponseJava(data);
        }else if(TextUtils.equals(msgId, "set_mode") || TextUtils.equals(msgId, "set_navigation")){
            Log.i(TAG, "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION ");
            dismissLoadingDialog();
        }else if(TextUtils.equals(msgId,"selectMapPlan")){
            Log.i(TAG, "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(data);
        }else if(TextUtils.equals(msgId,"noticeSaveMap")){
            Log.i(TAG, "onPushMessege: ---->> 记忆地图保存  推送    ");
            // The save-map dialog is shown through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });

        }else if(TextUtils.equals(msgId,"setSaveMap")){
            Log.i(TAG, "onPushMessege: ---->> 记忆地图保存    ");
            dismissSaveMapDialog();
            // The confirmation flag is used once. It is cleared before the map fetch, so a later
            // setSaveMap push without a new confirmation only dismisses the loading dialog.
            if (saveMapConfirmed) {
                saveMapConfirmed = false;
                loadingPending = true;
                getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                this.stopClean(this.mContext);
            }else {
                this.dismissLoadingDialog();
            }
        }else if(TextUtils.equals(msgId, "set_preference")){
            dismissLoadingDialog();
        }else if(TextUtils.equals(msgId, "device_ctrl")){
            dismissLoadingDialog();
        }else if(TextUtils.equals(msgId, "set_area")){
            dismissLoadingDialog();
            setAreaInfoResult(0, data);
        }else if(TextUtils.equals(msgId, "set_virwall")){
            dismissLoadingDialog();
            setAreaInfoResult(0, data);
        }else if(TextUtils.equals(msgId, "get_time")){
            getDeviceTimeResponseJava(data);
        }else if(TextUtils.equals(msgId, "upgrade_packet_info")){
            getUpgradePacketInfoResponseJava(data);
        }else if (TextUtils.equals(msgId,"getAIState")){
            getAiStateResponse(data);
        }else if (TextUtils.equals(msgId,"setAIState")){
            setAiStateResponse(data);
        }else if (TextUtils.equals(msgId,"Find_object")){
            parseObjectFindData(data);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        initData();
        // The work status is cleared on every resume, so the next status push is not compared with
        // a stale value.
        workStatus = -1;
        presenter.resumeHook();
        // Each resume puts a new line in front of the existing text, so the string grows by one
        // line per resume.
        controlStatusText = "请求控制权:" + AppCache.did + "\n" + controlStatusText;

        Robot.getMasterRequest().setOnBinaryDataListener(this);
        needRefresh = true;

        // lastDid starts at -1, so the first resume always resets the map and mode 12. After that,
        // the reset runs only when a different device has been selected since the last resume.
        if (lastDid != AppCache.did) {
            lastDid = AppCache.did;
            LogUtils.i(TAG, "reselected DeviceId : " + lastDid);
            presenter.resetMap();
            setCleanModeFlag(12);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onReceiveData(byte[] data, int size) {
        // size is used as a type tag here, not as a byte count. 1002 carries an encoded image and
        // 1003 carries text. Decoding always uses the whole array, and any other tag is ignored.
        if (size == 1002) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Message message = new Message();
                message.what = 3;
                message.obj = bitmap;
                // The decoded bitmap and the text are passed to the handler as messages 3 and 4
                // instead of being used on the receiving thread.
                handler.sendMessage(message);
            } else {
                LogUtils.e(TAG, "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (size == 1003) {
            String deviceSSIDIPString = new String(data, 0, data.length);
            LogUtils.e(TAG, "GetDeviceSSIDIP->string:" + deviceSSIDIPString);
            Message message = new Message();
            message.what = 4;
            message.obj = deviceSSIDIPString;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onRoomEnableInfo(int type, int roomNum, HashSet<Byte> roomId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "onRoomEnableInfo : size:" + roomNum + " mSelectRoomSet: " + selectedRoomIds.size());
                selectedRoomIds.clear();
                // With no rooms, the selection is cleared and the mode is left as it is. With
                // rooms, mode 12 becomes 11 unless the callback answers a request made in this
                // screen, 1 becomes 16 and 2 becomes 17. Any other mode is kept but still re-sent
                // to the presenter.
                if (roomNum > 0) {
                    selectedRoomIds.addAll(roomId);
                    if (currentMode == 12 && !roomEnableRequested) {
                        currentMode = 11;
                        setTitleModeText(currentMode);
                    } else if (currentMode == 1) {
                        currentMode = 16;
                    } else if (currentMode == 2) {
                        currentMode = 17;
                    }
                    presenter.setDisplayMode(currentMode, false);
                }
                // The request flag is cleared on every callback, so only the first answer after a
                // request skips the 12 to 11 switch.
                roomEnableRequested = false;
            }
        });
    }

    @Override
    public void onUpdateCleanPlanList(int method, List<CleanPlanInfo.RoomCleanPlan> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> plans = new ArrayList<>();
                for (CleanPlanInfo.RoomCleanPlan plan : list) {
                    // The plan with id 1 is never listed in the adapter.
                    if (plan.getRoomCleanPlanId() != 1) {
                        plans.add(plan);
                    }
                }
                if (allCleanText != null) {
                    // Method 1 highlights the "all clean" text, and every other method shows it in
                    // black.
                    if (method == 1) {
                        allCleanText.setTextColor(getResources().getColor(R.color.text_theme));
                    } else {
                        allCleanText.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }
                cleanPlanAdapter.setPlans(plans, method);
                cleanPlanAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapInfoList = mapInfos;
                int headId = presenter.getMapHeadId2();
                if (mapInfos != null && mapInfos.size() > 0) {
                    for (CleanPlanInfo.MapInfo info : mapInfos) {
                        // If several maps share the current head id, the last one names the title.
                        // If none match, the title keeps its previous text.
                        if (info.getMapHeadId() == headId) {
                            mapNameText2.setText(info.getMapName());
                        }
                    }
                } else {
                    mapNameText2.setText(getString(R.string.home_map_name));
                }
                mapAdapter.setMapInfos(mapInfos, headId);
                mapAdapter.notifyDataSetChanged();
                mapAdapter2.notifyDataSetChanged();
            }
        });
    }

    private boolean roomEnableRequested;
    private int objectListMode = 0;

    @Override
    public void onObjectList(List<AIObjectBean> list, int flag) {
        runOnUiThread(new Runnable() {
            private void removeObjectViews(AIObjectBean bean) {
                int iconIndex = mapLayout.indexOfChild(bean.getIconView());
                // A view that is not attached returns -1 and is skipped, so removing it twice does
                // no harm.
                if (iconIndex > -1) {
                    mapLayout.removeViewAt(iconIndex);
                }
                int labelIndex = mapLayout.indexOfChild(bean.getLabelView());
                if (labelIndex > -1) {
                    mapLayout.removeViewAt(labelIndex);
                }
                mapLayout.requestLayout();
            }

            @Override
            public void run() {
                // In mode 0 every marker is removed and the list is emptied at once. The view
                // removals are posted, so they run after the clear, using the beans captured by
                // each lambda.
                if (objectListMode == 0) {
                    for (AIObjectBean bean : aiObjectList) {
                        mapLayout.post(() -> removeObjectViews(bean));
                    }
                    aiObjectList.clear();
                    return;
                }
                Log.i(TAG, "onObjectList: list "+list);
                Log.i(TAG, "onObjectList: mAiObjectList "+aiObjectList);
                // The whole marker set is rebuilt when the list is gone or has shrunk. In that
                // case all old views are removed and the list is emptied before the new entries
                // are added.
                if (aiObjectList != null && (list == null || aiObjectList.size() > list.size())) {
                    for (int i = 0; i < aiObjectList.size(); i++) {
                        // The object notification is hidden only while it is visible, shows one of
                        // the removed objects, and has not been confirmed (confirm 0).
                        if (objectNotificationLayout.getVisibility() == View.VISIBLE && aiObjectInfo != null && aiObjectInfo.getObject_id() == aiObjectList.get(i).getObjectId() && aiObjectInfo.getConfirm() == 0) {
                            objectNotificationLayout.setVisibility(View.GONE);
                        }
                        mapLayout.removeView(aiObjectList.get(i).getLabelView());
                        mapLayout.removeView(aiObjectList.get(i).getIconView());
                    }
                    aiObjectList.clear();
                }

                if (list != null) {
                    // Outside area editing, no markers are added or updated, even though a wipe
                    // above may already have happened.
                    if (!presenter.isAreaEditing()){
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Log.i(TAG, "onObjectList: "+list.get(i));
                        boolean newObject = true;
                        boolean isMove = false;
                        if (aiObjectList != null) {
                            for (int j = 0; j < aiObjectList.size(); j++) {
                                // Objects are matched by id, and a match updates the existing bean
                                // in place instead of adding a new marker.
                                if (list.get(i).getObjectId() == aiObjectList.get(j).getObjectId()) {
                                    aiObjectList.get(j).setReviewed(list.get(i).getReviewed());
                                    aiObjectList.get(j).setObjectId(list.get(i).getObjectId());
                                    aiObjectList.get(j).setObjectName(list.get(i).getObjectName());
                                    aiObjectList.get(j).setLocation(list.get(i).getLocation());
                                    aiObjectList.get(j).setObjectType(list.get(i).getObjectType());
                                    newObject = false;
                                    if (list.get(i).getLocation() != list.get(i).getLocation()) {
                                        isMove = true;
                                        mapLayout.removeView(aiObjectList.get(j).getLabelView());
                                        mapLayout.removeView(aiObjectList.get(j).getIconView());
                                    }
                                    break;
                                }
                            }
                        }

                        // Only unmatched objects get a new marker through addImageView.
                        if (newObject || isMove) {
                            addImageView(list.get(i));
                        }
                    }
                    // 更新 图标
                    if (aiObjectList != null) {
                        for (int k = 0; k < aiObjectList.size(); k++) {
                            // Reviewed objects (reviewed == 1) switch to the reviewed icon.
                            // Nothing here switches an icon back.
                            if (aiObjectList.get(k).getReviewed() == 1) {
                                aiObjectList.get(k).getIconView().setImageResource(R.drawable.ic_object_reviewed);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        mapLayout2.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        cleanModeLayout4.setOnClickListener(this);
        cleanModeLayout2.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        cleanModeLayout5.setOnClickListener(this);
        bottomLayout1.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        areaImage.setOnClickListener(this);
        cleanModeIcon2.setOnClickListener(this);
        cleanModeIcon3.setOnClickListener(this);
        areaEditImage.setOnClickListener(this);
        cleanModeIcon5.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        aiObjectShowImage.setOnClickListener(this);
    }

    private Set<Byte> selectedRoomIds;
    private boolean isRunning;

    @Override
    public void setSelect(byte itemNum, boolean s) {
        if (s) {
            selectedRoomIds.add(itemNum);
        } else {
            selectedRoomIds.remove(itemNum);
        }
        Log.e(TAG, "setSelect:   " + selectedRoomIds);
    }

    public void stopClean(Context activityHome) {
        LogUtils.i(TAG, "stopClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        List args = DeviceCommandDispatcher.getInstance().getParamList();
        args.add("" + AppCache.did);
        args.add("0");
        // Each current mode maps to a stop command. 12 and any unknown mode send 0, 15 sends 5, 1
        // sends 2, 2 sends 1 and 4 sends 6. Mode 3 stops navigation on the current map head with
        // 1100, 1100.
        switch (currentMode) {
            case 12:
                setCleanModeJava(0, 0);
                break;
            case 15:
                setCleanModeJava(5, 0);
                break;
            case 1:
                setCleanModeJava(2, 0);
                break;
            case 2:
                setCleanModeJava(1, 0);
                break;
            case 3:
                args.add("1100");
                args.add("1100");
                setCleanNavigationModeJava(presenter.getMapHeadId2(), 0, 1100f, 1100f);
                break;
            case 4:
                setCleanModeJava(6, 0);
                break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

    /**
     * The dots are rebuilt from scratch, one per memory map, with the mapIndex dot drawn as
     * selected. If mapIndex is out of range, no dot is selected.
     */
    public void updatePointLayout() {
        pointLayout.removeAllViews();
        int length = memoryMaps.size();
        for (int i = 0; i < length; i++) {
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams layoutParams;
            int width = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int margin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            if (i == mapIndex) {
                image.setLayoutParams(new ViewGroup.LayoutParams(width, width));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width, width));
                image.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                image.setLayoutParams(new ViewGroup.LayoutParams(width, width));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width, width));
                image.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            pointLayout.addView(image, layoutParams);
        }
    }

}
