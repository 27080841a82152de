package com.quadanex.cleanrobot.ui.home;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.adapter.CleanPlanAdapter;
import adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;

import app.mapapi.RobotMapApi;

/**
 * Home screen for the current device. View work in the callbacks below goes through runOnUiThread
 * or uiHandler, so the callbacks themselves can run on any thread.
 */
public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {
    private MapListAdapter mapListAdapter;
    private CleanPlanAdapter planAdapter;
    private FrameLayout animContainer;
    private RelativeLayout warnLayout;
    private ImageView homeImageView;
    private TextView statusText;
    private Button warnButton;
    private RobotMapApi presenter;
    private TelleZoPagerAdapter mapPagerAdapter;
    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private boolean mapLoaded;
    private LinearLayout buttonLayout2;
    private LinearLayout cleanCtrlLayout;
    private LinearLayout chargeLayout;
    private boolean cleanAfterSave;
    private boolean faultHandled;
    private ImageView iconImageView;
    private Set<Byte> selectedRoomIds;
    private TcpController tcpController;
    private TextView titleText;
    private AiObjectInfo aiObjectInfo;
    private TextView cleanAllText;
    private RelativeLayout loadingLayout;
    private TextView mapNameText;
    private boolean isSaveMapShowing;
    /**
     * -1 marks a status not yet received.
     */
    private int workStatus = -1;
    private int chargeStatus = -1;
    /**
     * Mode 11 is the starting mode; onRoomEnableInfo treats it as the not-editing state.
     */
    private int currentMode = 11;
    private int lastMode = 11;
    private int areaCleanFlag = -1;
    private int lastDeviceId = -1;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    private String controlStatusText = AppCache.devsn;
    private int aiEnableState = 0;
    private boolean autoRefreshEnabled = true;
    private List<AIObjectBean> aiObjects = new ArrayList<>();

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> list) {
        // A null list leaves both the cached maps and the saved file untouched.
        if (list == null) {
            return;
        }
        Log.e("Robot/ActivityHomeTHA", "onMemoryMapList: " + list.size() + " , " + list);
        memoryMaps.clear();
        memoryMaps.addAll(list);
        //更新地图集合
        for (int index = 0; index < list.size(); index++) {
            MemoryMap memoryMap = list.get(index);
            CleanPlanInfo mCleanPlanInfo = memoryMap.getCleanPlanInfo();
            if (mCleanPlanInfo != null) {
                List<CleanPlanInfo.MapInfo> mapInfoList = mCleanPlanInfo.getMapList();
                if (mapInfoList != null) {
                    for (int i = 0; i < mapInfoList.size(); i++) {
                        // The first plan map whose head id equals this map's id supplies its name.
                        if (mapInfoList.get(i).getMapHeadId() == memoryMap.getmMapId()) {
                            memoryMap.setMapName(mapInfoList.get(i).getMapName());
                            break;
                        }
                    }
                }
            }
            // One UI message is sent per map, and only while auto refresh is on; the list is saved
            // to the file either way.
            if (autoRefreshEnabled) {
                Message message = new Message();
                message.obj = memoryMap;
                message.what = 7;
                uiHandler.sendMessage(message);
            }
        }

        SerializUtil.serializ(list, this, "memoryMap"); //将地图数据保存在本地
    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {
        if (list == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    updateImageViewPosition(list.get(i));
                }
            }
        });
    }

    @Override
    public void onNetChange(int netMobile) {
        LogUtils.i("Robot/ActivityHomeTHA", "onNetChange netType : " + netMobile);
        if (netMobile == 0) {//网络未连接
            warnLayout.setVisibility(View.VISIBLE);
            warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            homeImageView.setImageResource(R.drawable.icon_warn);
            homeImageView.setVisibility(View.VISIBLE);
            warnButton.setVisibility(View.VISIBLE);
            warnButton.setText(getString(R.string.home_warn_connect));
            warnButton.requestFocus();
            statusText.setText(getString(R.string.fault_check_net_available));
        } else {
            // Only the network warning is hidden on reconnect; a warning showing any other text
            // stays visible.
            if (warnLayout.getVisibility() == View.VISIBLE
                    && TextUtils.equals(getString(R.string.fault_check_net_available), statusText.getText().toString())) {
                warnLayout.setVisibility(View.GONE);
                warnButton.setVisibility(View.GONE);
            }

            //进行锁机
            lockAtDeviceJava(true, AppCache.did);
        }
    }

    public void onObjectClick(AIObjectBean objectBean) {
        if (objectBean == null) {
            return;
        }
        Log.i("Robot/ActivityHomeTHA", "onObjectClick: --->>> 点击物体 " + objectBean);
        AiObjectInfo info = new AiObjectInfo();
        info.setObject_id(objectBean.getId());
        info.setObject_type_id(objectBean.getTypeId());
        info.setUrl(objectBean.getImageUrl());
        info.setX(objectBean.getX());
        info.setY(objectBean.getY());
        // The object position is copied into both the x/y and the point_x/point_y fields.
        info.setPoint_x(objectBean.getX());
        info.setPoint_y(objectBean.getY());
        info.setConfirm(objectBean.getConfirm());
        info.setCustom_name(objectBean.getCustomName());
        Log.i("Robot/ActivityHomeTHA", "onObjectClick: --->>>   " + info);
        startAiObjectFoundFragment(info);
    }

    @Override
    public void onObjectList(List<AIObjectBean> list, int roomId) {
        runOnUiThread(new Runnable() {
            private void removeObjectViews(AIObjectBean objectBean) {
                // indexOfChild returns -1 when the view is not attached, so the guard keeps
                // removeViewAt from being called with -1.
                int childCount = animContainer.indexOfChild(objectBean.getMarkerView());
                if (childCount > -1) {
                    animContainer.removeViewAt(childCount);
                }
                childCount = animContainer.indexOfChild(objectBean.getImageView());
                if (childCount > -1) {
                    animContainer.removeViewAt(childCount);
                }
                animContainer.requestLayout();
            }

            @Override
            public void run() {
                // With AI display off, every shown object is removed and the incoming list is
                // ignored entirely.
                if (aiEnableState == 0) {
                    //删除旧数据
                    for (final AIObjectBean objectBean : aiObjects) {
                        // Each bean is captured before the list is cleared below, so the deferred
                        // removal still finds its views after aiObjects is emptied.
                        animContainer.post(() -> removeObjectViews(objectBean));
                    }
                    aiObjects.clear();
                    return;
                }
                Log.i("Robot/ActivityHomeTHA", "onObjectList: list " + list);
                Log.i("Robot/ActivityHomeTHA", "onObjectList: mAiObjectList " + aiObjects);
                // A null list or one shorter than what is shown drops all shown objects; survivors
                // are re-added by the loop below rather than diffed out.
                if ((aiObjects != null) && (list == null || aiObjects.size() > list.size())) {
                    for (int index = 0; index < aiObjects.size(); index++) {
                        // The loading overlay is hidden if it was waiting on an unconfirmed object
                        // that is now being removed.
                        if (loadingLayout.getVisibility() == View.VISIBLE && aiObjectInfo != null
                                && aiObjectInfo.getObject_id() == aiObjects.get(index).getId()
                                && aiObjectInfo.getConfirm() == 0) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        //需要删除
                        animContainer.removeView(aiObjects.get(index).getImageView());
                        animContainer.removeView(aiObjects.get(index).getMarkerView());
                    }
                    aiObjects.clear();
                }

                //解析新数据
                if (list == null) return;
                // New objects are drawn only while the presenter is in area editing; otherwise the
                // method stops after any clearing above.
                if (!presenter.isAreaEditing()) return;
                for (int i = 0; i < list.size(); i++) {
                    Log.i("Robot/ActivityHomeTHA", "onObjectList: " + list.get(i));
                    // objects not yet shown get added; known ones are updated in place
                    boolean isAdd = true, isExtendsAttribute = false;
                    if (aiObjects != null) {
                        for (int j = 0; j < aiObjects.size(); j++) {
                            // Objects are matched by id; a match updates the shown bean in place,
                            // keeping its existing views.
                            if (list.get(i).getId() == aiObjects.get(j).getId()) {
                                isAdd = false;
                                aiObjects.get(j).setConfirm(list.get(i).getConfirm());
                                aiObjects.get(j).setId(list.get(i).getId());
                                aiObjects.get(j).setImageUrl(list.get(i).getImageUrl());
                                aiObjects.get(j).setTypeId(list.get(i).getTypeId());
                                aiObjects.get(j).setCustomName(list.get(i).getCustomName());
                                if (list.get(i).getTypeId() != list.get(i).getTypeId()) {
                                    animContainer.removeView(aiObjects.get(j).getImageView());
                                    animContainer.removeView(aiObjects.get(j).getMarkerView());
                                    isExtendsAttribute = true;
                                }
                                break;
                            }
                        }
                    }
                    if (isAdd || isExtendsAttribute) {
                        addImageView(list.get(i));
                    }
                }

                // This runs over every shown object, so a confirmation that arrives for an already
                // drawn object still swaps its marker icon.
                if (aiObjects != null) {
                    for (int i = 0; i < aiObjects.size(); i++) {
                        if (aiObjects.get(i).getConfirm() == 1) {
                            aiObjects.get(i).getMarkerView().setImageResource(R.drawable.ic_object_reviewed);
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
        presenter.pause();
    }

    @Override
    public void onPushMessage(String cmd, String msg) {
        super.onPushMessage(cmd, msg);
        try {
            //非本设备协议广播不处理
            if (new JsonParser().parse(msg).getAsJsonObject().get("did").getAsInt() != AppCache.did) return;
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeTHA", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e("Robot/ActivityHomeTHA", "onPushMessege: 11 --->>" + "tag ; " + cmd + " , " + msg);
        if (TextUtils.equals(cmd, "status") || TextUtils.equals(cmd, "get_status")) {
            DeviceCurrentStatus deviceCurrentStatus1 = new Gson().fromJson(msg, DeviceCurrentStatus.class);
            if (deviceCurrentStatus1 == null) return;
            // A pending message 5 is dropped so it does not run after this fresh status is
            // applied.
            if (uiHandler.hasMessages(5)) {
                uiHandler.removeMessages(5);
            }
            areaCleanFlag = deviceCurrentStatus1.getAreaCleanFlag();
            refreshStatus(deviceCurrentStatus1.getCleanTime(), deviceCurrentStatus1.getBattary(), deviceCurrentStatus1.getCleanSize(), deviceCurrentStatus1.getChargeStatus(), deviceCurrentStatus1.getWorkMode(),
                    deviceCurrentStatus1.getCleanPerference(), deviceCurrentStatus1.getRepeatClean(), deviceCurrentStatus1.getWaterlevel(),
                    deviceCurrentStatus1.getDustBox_type(), deviceCurrentStatus1.getMop_type(),
                    deviceCurrentStatus1.getType(), deviceCurrentStatus1.getFaultCode(), deviceCurrentStatus1.getDid());

        } else if (TextUtils.equals(cmd, "lock_device")) {
            //锁机应答
            lockAtDeviceResponseJava(0, msg);
        } else if (TextUtils.equals(cmd, "sweeper-robot-center/off_line")) {
            //设备下线
            offLineResponseJava(msg);
        } else if (TextUtils.equals(cmd, "sweeper-robot-center/on_line")) {
            //设备上线
            onLineResponseJava(msg);
        } else if (TextUtils.equals(cmd, "set_mode") || TextUtils.equals(cmd, "set_navigation")) {
            Log.i("Robot/ActivityHomeTHA", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION ");
            dismissLoadingDialog();
        } else if (TextUtils.equals(cmd, "set_preference")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(cmd, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(cmd, "set_area")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, msg);
        } else if (TextUtils.equals(cmd, "set_virwall")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, msg);
        } else if (TextUtils.equals(cmd, "get_time")) {
            //获得设备时间
            getDeviceTimeResponseJava(msg);
        } else if (TextUtils.equals(cmd, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(msg);
        } else if (TextUtils.equals(cmd, "selectMapPlan")) {
            //选择当前方案
            Log.i("Robot/ActivityHomeTHA", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(msg);
        } else if (TextUtils.equals(cmd, "noticeSaveMap")) {
            //记忆地图保存推送
            Log.i("Robot/ActivityHomeTHA", "onPushMessege: ---->> 记忆地图保存  推送    ");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });
        } else if (TextUtils.equals(cmd, "setSaveMap")) {
            //记忆地图保存
            Log.i("Robot/ActivityHomeTHA", "onPushMessege: ---->> 记忆地图保存    ");
            dismissSaveMapDialog();
            // faultHandled is one-shot: it is cleared here, and the save instead triggers a global
            // map reload and a stop, with cleanAfterSave set.
            if (faultHandled) {
                faultHandled = false;
                cleanAfterSave = true;
                getGlobalMapData(RobotMapApi.GLOBAL_DATA);
                stopClean(mContext);
            } else {
                dismissLoadingDialog();
            }
        } else if (TextUtils.equals(cmd, "getAIState")) {
            //获取AI状态
            getAiStateResponse(msg);
        } else if (TextUtils.equals(cmd, "setAIState")) {
            //设置 AI 状态
            setAiStateResponse(msg);
        } else if (TextUtils.equals(cmd, "Find_object")) {
            //找到目标
            parseObjectFindData(msg);
        }
    }

    @Override
    public void onReceiveData(byte[] data, int type) {
        if (type == 1002) {
            // If the image cannot be decoded, it is only logged and no UI message is sent.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Message message = new Message();
                message.what = 3;
                message.obj = bitmap;
                uiHandler.sendMessage(message);
            } else {
                LogUtils.e("Robot/ActivityHomeTHA", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (type == 1003) {
            // The bytes are decoded with the platform default charset.
            String text = new String(data, 0, data.length);
            LogUtils.e("Robot/ActivityHomeTHA", "GetDeviceSSIDIP->string:" + text);
            Message message = new Message();
            message.what = 4;
            message.obj = text;
            uiHandler.sendMessage(message);
        }
    }

    @Override
    public void onResponse(int cmd, int code, String msg) {
        super.onResponse(cmd, code, msg);
        Log.i("Robot/ActivityHomeTHA", "onResponse: cmd: " + cmd + " , code: " + code + " , " + msg);
        if (cmd == 101) {
            // Code 9 on command 101 is handled as an expired account; other codes are ignored
            // here.
            if (code == 9) {
                accountExpiredJava();
            }
        } else if (cmd == 201) {
            lockAtDeviceResponseJava(code, msg);
        } else if (cmd == 208) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        initData();
        // The -1 sentinel here is the same value workStatus starts with.
        workStatus = -1;
        presenter.resume();
        // The text is prepended on every resume, so it grows by one line per resume, with the
        // devsn value it started from kept at the end.
        controlStatusText = "请求控制权:" + AppCache.did + "\n" + controlStatusText;
        // The listener is re-registered on each resume so binary data is delivered to this
        // instance.
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        autoRefreshEnabled = true;
        int did = AppCache.did;
        // another device was selected since the last resume
        if (lastDeviceId != did) {
            lastDeviceId = did;
            LogUtils.i("Robot/ActivityHomeTHA", "reselected DeviceId : " + lastDeviceId);
            presenter.reset();
            setCleanModeFlag(11);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onRoomEnableInfo(int result, final int numSize, final HashSet<Byte> selectRoomSet) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Robot/ActivityHomeTHA", "onRoomEnableInfo : size:" + numSize + " mSelectRoomSet: " + selectedRoomIds.size());
                // The selection is cleared on every callback, so a callback with numSize 0 leaves
                // no rooms selected.
                selectedRoomIds.clear();
                if (numSize > 0) {
                    selectedRoomIds.addAll(selectRoomSet);
                    // Mode 11 moves to 10 only while the save-map dialog is not showing; modes 1
                    // and 2 move to 16 and 17.
                    if (currentMode == 11 && isSaveMapShowing == false) {
                        //未编辑时选中房间，进入编辑模块
                        currentMode = 10;
                        setTitleModeText(currentMode);
                    } else if (currentMode == 1) {
                        //分区清扫后选中
                        currentMode = 16;
                    } else if (currentMode == 2) {
                        //分区暂停后选中
                        currentMode = 17;
                    }
                    presenter.setDisplayMode(currentMode, false);
                }
                // The save-map suppression covers only the next room callback, since the flag is
                // reset every time.
                isSaveMapShowing = false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // save the current global map in the background
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                byte[] mapBytes = presenter.getGlobalMapBytes();
                // Null or empty map bytes skip the write, leaving any previously saved globalMap
                // in place.
                if (mapBytes != null && mapBytes.length > 0) {
                    SerializUtil.serializ(mapBytes, mContext, "globalMap");
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        // The field is read once into a local so the null check and the stop() call use the same
        // reference.
        TcpController controller = tcpController;
        if (controller != null) {
            controller.stop();
        }
    }

    @Override
    public void onUpdateCleanPlanList(final int currentMapId, final List<CleanPlanInfo.RoomCleanPlan> planList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> sureList = new ArrayList<>();
                for (CleanPlanInfo.RoomCleanPlan plan : planList) {
                    // Plans with id 1 are left out of the adapter list.
                    if (plan.getRoomCleanPlanId() != 1) {
                        sureList.add(plan);
                    }
                }
                if (cleanAllText != null) {
                    // Map id 1 gets the theme colour on the clean-all label; every other id gets
                    // black.
                    if (currentMapId == 1) {
                        cleanAllText.setTextColor(getResources().getColor(R.color.text_theme));
                    } else {
                        cleanAllText.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }
                planAdapter.setPlans(sureList, currentMapId);
                planAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapInfoList = mapList;
                int mapId = presenter.getMapHeadId2();
                if (mapList != null && mapList.size() > 0) {
                    for (CleanPlanInfo.MapInfo mapInfo : mapList) {
                        // If several maps match, the last one's name stays; if none match, the
                        // label keeps its previous text.
                        if (mapInfo.getMapHeadId() == mapId)
                            mapNameText.setText(mapInfo.getMapName());
                    }
                } else {
                    // A null or empty list shows the default map name.
                    mapNameText.setText(getString(R.string.home_map_name));
                }
                mapListAdapter.setMapInfos(mapList, mapId);
                mapListAdapter.notifyDataSetChanged();
                mapPagerAdapter.notifyDataSetChanged();
            }
        });
    }

}
