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

import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.glview.GlobalView;

import adapter.RoomCleanAdapter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import app.mapapi.RobotMapApi;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetChangeListener2,
        RobotMapApi.MaterialCallback,RobotMapApi.ApiListener,GlobalView.RoomListener,OnConnectedListener
        , OnBinaryDataListener,GlobalView.AiObjectListener,RoomCleanAdapter.RoomClickListener
        {
    private ConstraintLayout rootLayout; // 根父布局
    private FrameLayout mapContainer;
    private TabLayout modeTabLayout;
    private LinearLayout buttonRow;
    private View bottomBarView;
    private RelativeLayout editLayout;
    private TextView debugScrollText;
    private LinearLayout chargeLayout;
    private LinearLayout cleanCtrlLayout;
    private ImageView backIcon;
    private TextView titleText2;
    private int restrictedAreaId;
    private ImageView areaEditImage;
    private LinearLayout bottomPanelLayout;
    private Set<Byte> selectedRoomIds;
    private RobotMapApi mapController;
    private ImageView areaAddImage;
    private ImageView areaSelectImage;
    private ImageView deleteImage;
    private RelativeLayout areaEditLayout;
    public static int areaCleanFlag = -1;
    private int workStatus = -1;
    private int currentMode = 12;
    private int defaultMode = 12;
    private StringBuilder debugBuilder;
    private StringBuilder debugScrollLog;
    private int dustAction;
    private boolean debugFlag;
    private boolean spotEnabled;
    private int lastDeviceId = -1;
    private boolean areaEditing = false;
    private String deviceSn = AppCache.devsn;
    private boolean initialized;
    private int objectListState = 0;
    private List<AIObjectBean> aiObjectList = new ArrayList<>();
    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private boolean firstResumeFlag = true;
    private Gson gson = new Gson();
        private boolean editLocked;
        private boolean roomInfoPending;
        private boolean saveMapPending;
        private String lastStatusJson;
        public int faultCode = 0;
        private boolean restrictedAreaSet = false;

        /**
         * 移动回调 更新地图上的物体位置
         */
        @Override
        public void onMoveUpdate(final List<AIObjectBean> objects) {
            // A null list is ignored. Positions are updated on the UI thread because the views
            // live in mapContainer.
            if (objects == null) {
                return;
            }
            ActivityHomeThreeHVNew.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < objects.size(); i++) {
                        updateImageViewPosition(objects.get(i));
                    }
                }
            });
        }

        /**
         * 点击了物体
         */
        public void onObjectClick(AIObjectBean aiObject) {
            if (aiObject == null)
                return;
            Log.i("ActHomeThreeHVNew", "onObjectClick: --->>> 点击物体 "+aiObject);
            AiObjectInfo objectInfo = new AiObjectInfo();
            objectInfo.setObject_id(aiObject.getId());
            objectInfo.setObject_type_id(aiObject.getTypeId());
            objectInfo.setUrl(aiObject.getImageUrl());
            objectInfo.setX(aiObject.getX());
            objectInfo.setY(aiObject.getY());
            // Both x/y and point_x/point_y get the same map coordinates of the object.
            objectInfo.setPoint_x(aiObject.getX());
            objectInfo.setPoint_y(aiObject.getY());
            objectInfo.setConfirm(aiObject.getConfirm());
            objectInfo.setCustom_name(aiObject.getCustomName());
            Log.i("ActHomeThreeHVNew", "onObjectClick: --->>>   "+objectInfo);
            startAiObjectFoundFragment(objectInfo);
        }

        /**
         * 地图物体更新回调
         */
        @Override
        public void onObjectList(List<AIObjectBean> list, final int state) {
            // Every incoming list goes to the run log through EventBus, including null.
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$AI物体识别" + String.valueOf(list)));
            ActivityHomeThreeHVNew.this.runOnUiThread(new Runnable() {

                /**
                 * 移除 AI物体对象view
                 */
                private void removeAiObjectViews(AIObjectBean object) {
                    // Each view is looked up by index first, so a view that is not in the
                    // container is skipped instead of removed.
                    int imgPosition = mapContainer.indexOfChild(object.getMarkerView());
                    if (imgPosition > -1)
                        mapContainer.removeViewAt(imgPosition);

                    int imgIconPosition = mapContainer.indexOfChild(object.getImageView());
                    if (imgIconPosition > -1)
                        mapContainer.removeViewAt(imgIconPosition);

                    mapContainer.requestLayout();
                }

                @Override
                public void run() {
                    // With objectListState 0, every object view is removed and the list emptied,
                    // whatever the incoming list holds.
                    if (objectListState == 0) {
                        // 状态为0时 移除全部物体视图
                        for (AIObjectBean object : aiObjectList) {
                            // Each removal is posted, so it runs after aiObjectList.clear() below.
                            // The lambda keeps its own object reference, so clearing the list does
                            // not stop the views from being removed.
                            mapContainer.post(() -> removeAiObjectViews(object));
                        }
                        aiObjectList.clear();
                        return;
                    }
                    Log.i("ActHomeThreeHVNew", "onObjectList: list "+String.valueOf(list));
                    Log.i("ActHomeThreeHVNew", "onObjectList: mAiObjectList "+String.valueOf(aiObjectList));
                    if (aiObjectList != null) {
                        // When the new list is null or shorter than the current one, every
                        // existing view is removed and the list emptied. The objects below are
                        // then all added fresh.
                        if (list == null || aiObjectList.size() > list.size()) {
                            for (int i = 0; i < aiObjectList.size(); i++) {
                                mapContainer.removeView(aiObjectList.get(i).getImageView());
                                mapContainer.removeView(aiObjectList.get(i).getMarkerView());
                            }
                            aiObjectList.clear();
                        }
                    }
                    if (list != null) {
                        //  进入地图编辑
                        if (mapController.isAreaEditing()) {
                            for (int i = 0; i < list.size(); i++) {
                                // 是否添加物体布局
                                boolean addFlag = true;
                                // 是否重新添加物体布局
                                boolean updateFlag = false;
                                Log.i("ActHomeThreeHVNew", "onObjectList: "+list.get(i));
                                if (aiObjectList == null) {
                                    addFlag = true;
                                } else {
                                    // Objects are matched by id. On a match the new fields are
                                    // copied onto the kept object and its existing views stay in
                                    // place.
                                    for (int j = 0; j < aiObjectList.size(); j++) {
                                        // 遍历集合 ID 一样 说明 物体存在 询问布局 是否相同
                                        if (list.get(i).getId() == aiObjectList.get(j).getId()) {
                                            aiObjectList.get(j).setConfirm(list.get(i).getConfirm());
                                            aiObjectList.get(j).setId(list.get(i).getId());
                                            aiObjectList.get(j).setImageUrl(list.get(i).getImageUrl());
                                            aiObjectList.get(j).setTypeId(list.get(i).getTypeId());
                                            aiObjectList.get(j).setCustomName(list.get(i).getCustomName());
                                            if (list.get(i).getTypeId() != list.get(i).getTypeId()) {
                                                // 如果 类型 不一样 移除原有布局重新添加
                                                mapContainer.removeView(aiObjectList.get(j).getImageView());
                                                mapContainer.removeView(aiObjectList.get(j).getMarkerView());
                                                addFlag = false;
                                                updateFlag = true;
                                            } else {
                                                // 物体 相同 不需要删除 暂未更新物体布局
                                                addFlag = false;
                                                updateFlag = false;
                                            }
                                            break;
                                        }
                                    }
                                }
                                // 添加物体布局 更新物体布局
                                if (addFlag || updateFlag) {
                                    addImageView(list.get(i));
                                }
                            }

                            if (aiObjectList != null) {
                                for (int i = 0; i < aiObjectList.size(); i++) {
                                    // A confirm value of 1 switches the marker to the reviewed
                                    // icon. Other values leave the marker as it is.
                                    if (aiObjectList.get(i).getConfirm() == 1) {
                                        // 已确认物体更换标记图标
                                        aiObjectList.get(i).getMarkerView().setImageResource(R.drawable.ic_object_reviewed);
                                    }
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
            // Both debug buffers are emptied on every pause, but only when both exist.
            if (debugBuilder != null && debugScrollLog != null) {
                debugBuilder.delete(0, debugBuilder.length());
                debugScrollLog.delete(0, debugScrollLog.length());
            }
            unregisterNetworkReceiver();
            mapController.reserveHook();
            // Only runs in work status 35 or 14. Mode 3 leaves spot editing and sends navigation
            // with 1100 by 1100. Mode 4 leaves area editing and sends clean mode 6. Both paths
            // then re-enable the edit buttons.
            if (35 == workStatus || 14 == workStatus) {
                if (currentMode == 3) {
                    // This flips the flag rather than setting it, so its value after pause depends
                    // on its value before.
                    spotEnabled = !spotEnabled;
                    cancelGetMapTimer();
                    mapController.setSelectRoomMode(false);
                    areaEditImage.setImageResource(R.drawable.home_spot_new);
                    areaEditLayout.setVisibility(View.VISIBLE);
                    restrictedAreaSet = false;
                    mapController.resumeRendering();
                    setCleanNavigationModeJava(mapController.getMapHeadId2(), 0, 1100.0F, 1100.0F);
                }
                if (currentMode == 4) {
                    editLocked = !editLocked;
                    editLayout.setVisibility(View.VISIBLE);
                    areaEditing = false;
                    areaAddImage.setImageResource(R.drawable.home_edit_new);
                    areaSelectImage.setVisibility(View.GONE);
                    cancelGetMapTimer();
                    mapController.setSelectRoomMode(false);
                    setCleanModeJava(6, 0);
                }

                areaAddImage.setAlpha(1.0f);
                areaEditImage.setAlpha(1.0f);
                areaAddImage.setClickable(true);
                areaEditImage.setClickable(true);
                bottomPanelLayout.setVisibility(View.GONE);
                bottomBarView.setVisibility(View.VISIBLE);
                areaSelectImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPushMessage(String tag, String json) {
            super.onPushMessage(tag, json);
            try {
                JsonParser parser = new JsonParser();
                JsonObject data = parser.parse(json).getAsJsonObject();
                int did = data.get("did").getAsInt();
                // Pushes for any device other than AppCache.did are dropped here. If the payload
                // is not JSON or has no readable did, the exception is only logged and the message
                // still goes through the tag dispatch below.
                if (did != AppCache.did) {
                    return;
                }
            }catch (Exception e){
                Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>"+e);
            }
            Log.e("ActHomeThreeHVNew", "onPushMessege: 11 --->>tag ; " + tag + " , " + json);
            if (TextUtils.equals(tag, "status") || TextUtils.equals(tag, "get_status")) {
                // get_status 获取设备状态或者通过推送报文返回更新设备状态
                final DeviceCurrentStatus deviceCurrentStatus = new Gson().fromJson(json, DeviceCurrentStatus.class);
                if (deviceCurrentStatus == null) {
                    return;
                }
                // A status reply drops any queued message 5, which onResume sends on every resume.
                // This keeps the handler from acting on it after fresh status has arrived.
                if (handler.hasMessages(5)) {
                    handler.removeMessages(5);
                }
                Log.e("ActHomeThreeHVNew", "onPushMessege: 设备状态回调>>tag ; " + tag + " , " + json);
                this.lastStatusJson = json;
                AppCache.mCurrentMapId = deviceCurrentStatus.getMap_head_id();
                RobotStatus.getInstance().update(deviceCurrentStatus);
                areaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
                this.dustAction = deviceCurrentStatus.getDust_action();
                // This reads the map id stored into AppCache at the start of this branch, so that
                // assignment must come first.
                mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
                dismissLoadingDialog();

                // 刷新设备状态
                postRefreshStatus(deviceCurrentStatus.getCleanTime(), deviceCurrentStatus.getBattary(), deviceCurrentStatus.getCleanSize(),
                        deviceCurrentStatus.getChargeStatus(), deviceCurrentStatus.getWorkMode(), deviceCurrentStatus.getCleanPerference(),
                        deviceCurrentStatus.getRepeatClean(), deviceCurrentStatus.getWaterlevel(), deviceCurrentStatus.getDustBox_type(),
                        deviceCurrentStatus.getMop_type(), deviceCurrentStatus.getType(), deviceCurrentStatus.getFaultCode(),
                        deviceCurrentStatus.getDid(), deviceCurrentStatus.getSweep_or_mopping());
                 updateStatusViews();

            }else if (TextUtils.equals(tag, "lock_device")) {
                handler.sendEmptyMessage(21);
                Log.i("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 " + json);
                lockAtDeviceResponseJava(0, json);
            } else if (TextUtils.equals(tag, "sweeper-robot-center/off_line")) {
                offLineResponseJava(json);
            } else if (TextUtils.equals(tag, "sweeper-robot-center/on_line")) {
                onLineResponseJava(json);
            } else if (TextUtils.equals(tag, "set_mode") || TextUtils.equals(tag, "set_navigation")) { // 清扫模式设置回调
                Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION " + json);
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "set_mult_navigation")) { // 多边界设置
                Log.i("ActHomeThreeHVNew", "onPushMessege: ---->>    METHOD_SET_MULT_NAVIGATION " + json);
                dismissLoadingDialog();
                // The multi-boundary reply also resumes map rendering, besides closing the dialog.
                mapController.resumeRendering();
            } else if (TextUtils.equals(tag, "selectMapPlan")) { // 选择方案
                Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 选择当前方案  ");
                setMapPlanSelectResponseJava(json);
            } else if (TextUtils.equals(tag, "noticeSaveMap")) { // 通知保存地图
                Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存  推送    ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSaveMapDialog();
                    }
                });
            } else if (TextUtils.equals(tag, "setSaveMap")) { // 地图保存
                Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存    ");
                // The flag is cleared before acting, so a second setSaveMap reply only closes the
                // loading dialog. When set, the reply is followed by a fresh map fetch and a stop.
                // Otherwise it only closes the dialog.
                if (saveMapPending) {
                    saveMapPending = false;
                    getGlobalMapData(RobotMapApi.DEFAULT_VALUE);
                    stopClean(mContext);
                } else {
                    dismissLoadingDialog();
                }
            } else if (TextUtils.equals(tag, "set_preference")) {
                LogUtils.d("ActHomeThreeHVNew", "TTT_set_content" + json);
                try {
                    JsonObject result = new JsonParser().parse(json).getAsJsonObject();
                    // Only result 0 refreshes the settings. A missing result field throws and is
                    // only logged.
                    if (result.get("result").getAsInt() == 0) {
                        refreshCleanSettings();
                    }
                }catch (Exception e){
                    Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>"+e);
                }

            } else if (TextUtils.equals(tag, "get_preference")) {
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "device_ctrl")) {
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "set_area")) {
                // 设置限定区域
                dismissLoadingDialog();
                setAreaInfoResult(0, json);
            } else if (TextUtils.equals(tag, "set_virwall")) {
                dismissLoadingDialog();
                setAreaInfoResult(0, json);
            } else if (TextUtils.equals(tag, "get_time")) { // 获取设备时间
                getDeviceTimeResponseJava(json);
            }  else if (TextUtils.equals(tag, "upgrade_packet_info")) { // 获取升级版本信息
                getUpgradePacketInfoResponseJava(json);
            } else if (TextUtils.equals(tag, "getAIState")) { // 获取AI状态
                getAiStateResponse(json);
            }  else if (TextUtils.equals(tag, "setAIState")) { // 设置AI状态
                setAiStateResponse(json);
            }  else if (TextUtils.equals(tag, "Find_object")) { // FIND Object
                parseObjectFindData(json);
            }else if (TextUtils.equals(tag, "get_device_info")) {
                showDebugText(json);
            }else if (TextUtils.equals(tag, "get_custom_clean")) { // 获取自定义清扫
                getCustomCleanResponse(json);
            }
            else if (TextUtils.equals(tag, "set_custom_clean")) { // 设置自定义清扫
                dismissLoadingDialog();
            }
        }

        @Override
        public void onReceiveData(byte[] data, int channelId) {
            // Channel 1002 carries an encoded image. Bytes that BitmapFactory cannot decode give
            // null and are only logged. A decoded bitmap goes to the handler as message 3.
            if (channelId == 1002) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                } else {
                    LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->bitmap:" + bitmap);
                }
            }
            if (channelId == 1003) {
                // Channel 1003 is text, decoded with the platform default charset and handed to
                // the handler as message 4.
                String ssidInfo = new String(data, 0, data.length);
                LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->string:" + ssidInfo);
                android.os.Message ssipMsg = new android.os.Message();
                ssipMsg.what = 4;
                ssipMsg.obj = ssidInfo;
                handler.sendMessage(ssipMsg);
            }
        }

        @Override
        public void onResponse(int command, int id, String data) {
            super.onResponse(command, id, data);
            Log.i("ActHomeThreeHVNew", "onResponse: cmd: " + command + " , code: " + id + " , " + data);
            switch (command) {
                case 101:
                    if (id == 9) { //账号过期，校验失败
                        accountExpiredJava();
                    }
                    break;
                case 201:
                    lockAtDeviceResponseJava(id, data);
                    break;
                // 208 closes the dialog and falls through to default, which does nothing more.
                case 208:
                    dismissLoadingDialog();
                default:
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            handler.sendEmptyMessage(5);
            registerNetworkReceiver();
            initData();
            refreshCleanSettings();
            // workStatus is reset to -1 on every resume. This keeps the 35/14 branch in onPause
            // off until a status sets it again.
            workStatus = -1;
            mapController.resumeHook();
            // deviceSn grows on every resume because each call prepends one more line. After two
            // resumes it holds two "请求控制权" lines above the starting serial.
            deviceSn = "请求控制权:" + AppCache.did + "\n" + deviceSn;
            SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
            firstResumeFlag = true;
            // A changed AppCache.did resets the map and the mode flag once. lastDeviceId starts at
            // -1, so the first resume always counts as a change unless did is -1.
            if (lastDeviceId != AppCache.did) {
                lastDeviceId = AppCache.did;
                LogUtils.i("ActHomeThreeHVNew", "reselected DeviceId : " + lastDeviceId);
                mapController.resetMap();
                setCleanModeFlag(12);
            }
            // Every resume starts in mode 11, with room editing off and room selection on.
            currentMode = 11;
            mapController.setRoomEditEnabled(false);
            mapController.setSelectRoomMode(true);
            mapController.refreshMap();
            // initialized is one-shot: the next resume clears it and fetches the global map once.
            if (initialized) {
                initialized = false;
                getGlobalMapDataJava(RobotMapApi.DEFAULT_VALUE);
            }
            // Message 1 is delayed 10000 ms (10 s) when the cached Type_edge is 1, and 500 ms
            // otherwise.
            if (1 == (int) SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0)) {
                handler.sendEmptyMessageDelayed(1, 10000);
            } else {
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }

        @Override
        protected void onResumeFragments() {
            super.onResumeFragments();
        }

        @Override
        public void onRoomEnableInfo(int type, final int roomSize, HashSet<Byte> roomIdsSet) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("ActHomeThreeHVNew", "onRoomEnableInfo : size:" + roomSize + " mSelectRoomSet: " + selectedRoomIds.size());
                    //roomSize全部房间数量，selectedRoomIds已选择的房间
                    selectedRoomIds.clear();
                    if (roomSize > 0) {
                        selectedRoomIds.addAll(roomIdsSet);
                        // When rooms exist, mode 12 becomes 11 unless roomInfoPending is set, 1
                        // becomes 16 and 2 becomes 17. Only the 12 case updates the title.
                        if (ActivityHomeThreeHVNew.this.currentMode == 12 && !roomInfoPending) {
                            currentMode = 11;
                            setTitleModeText(currentMode);
                        } else if (ActivityHomeThreeHVNew.this.currentMode == 1) {
                            currentMode = 16;
                        } else if (ActivityHomeThreeHVNew.this.currentMode == 2) {
                            currentMode = 17;
                        }
                        // The map display mode only follows the new mode while the first tab is
                        // selected.
                        if (modeTabLayout.getSelectedTabPosition() == 0) {
                            mapController.setDisplayMode(currentMode, false);
                        }
                    }
                    // roomInfoPending is cleared on every callback, so it holds back at most one
                    // 12-to-11 switch.
                    roomInfoPending = false;
                }
            });
        }

}
