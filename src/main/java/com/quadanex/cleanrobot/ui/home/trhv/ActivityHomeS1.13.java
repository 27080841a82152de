package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.glview.GlobalView;

import app.dialog.MoppingPatternDialog;
import app.dialog.RobotThreeDialogBuilder;
import io.reactivex.ObservableEmitter;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.adapter.CleanPlanAdapter;
import app.adapter.CustomCleanAdapter;

import app.mapapi.RobotMapApi;

public class ActivityHomeS1 extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener, CustomCleanAdapter.RoomActionListener, RobotMapApi.MapListCallback {

    private int workMode = -1;
    private int cleanMode = 12;
    private int areaSize = 12;
    public int cleanState;
    public static int mNewMapState = -1;
    public int cleanType = 0;
    private ImageView fanImage, chargeIcon, cleanImage, cleanActionImage, arrowImage, editIcon, spotIcon;
    private LinearLayout rightControlLayout, planLayout;
    private TextView hintText, statusText, debugText, bannerText, areaNumText, mapTextView, mapNameText, mapNameText2, selectRoomCountText, errorSummaryText;
    private View adjustView, areaWidget, cleanLayout;
    private RelativeLayout bottomPanel;
    private CardView cleanCard;
    private RelativeLayout areaEditLayout, areaLayout;
    private ConstraintLayout mControlContainer;
    RadioButton commonModeButton;
    RadioButton customModeButton;
    private TabLayout tabLayout;
    public int deviceModel = -1;

    private String deviceTipText = AppCache.devsn;
    private RobotMapApi mapController;
    private long lastUpdateTime = 0;
    private Gson gson = new Gson();

    private int lastMopValue = -1;
    private CustomCleanBean customCleanBean;
    private int chargeStatus;
    private boolean rightTouchLocked = false;
    private boolean areaEditing, areaEditMode = false;
    private List<CustomCleanBean.RoomPerBean> roomBeans;
    private List<CleanPlanInfo.CleanRoom> cleanRoomList2;
    private Set<Byte> selectedRoomIds;

    private CustomCleanAdapter roomAdapter;
    private boolean mMapUpdated;

    private boolean roomListChanged = true;
    private CleanPlanAdapter planAdapter;
    private int lastCleanPlanId;
    private String currentMapId2;
    private int pauseLocked = -1;
    private int cleanPlanSelection;
    private int selectMode = 0;
    private int lockedFlag;
    private List<AIObjectBean> aiObjectList = new ArrayList<>();

    /**
     * Only code 0 is parsed. The first device whose positive robot id equals AppCache.did has its
     * nickname shown, on the UI thread. Parse errors are printed and ignored.
     */
    public void onDeviceInfoReceived(int code, String res) {
        if (code == 0) {
            Gson gson = new Gson();
            try {
                DeviceInfoList infoList = gson.fromJson(res, DeviceInfoList.class);
                List<DeviceInfo> list = infoList.getResult();
                for (DeviceInfo info : list) {
                    if (info.getRobotId() > 0 && AppCache.did == info.getRobotId()) {
                        runOnUiThread(() -> showNickname(info));
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * While cleaning, a break-work dialog is shown and nothing is sent. Otherwise the mop value is
     * toggled: 0 sends 1, and any other value, including the initial -1, sends 0.
     */
    private void handleRetryDialog(MoppingPatternDialog moppingPatternDialog) {
        moppingPatternDialog.dismiss();
        if (RobotStatus.getInstance().workMode.isCleaning()) {
            showBreakWorkDialog2();
        } else {
            showTimeOutLoadingDialog();
            setCleanPreference(8, 0 == lastMopValue ? 1 : 0);
        }
    }


    /**
     * The custom clean request is sent once per map update and the flag is then cleared. Map
     * resources are released either way.
     */
    private void checkNeedRefresh() {
        if (mMapUpdated) {
            sendCustomCleanRequest();
            mMapUpdated = false;

        }
        mapController.releaseResources();

    }


    /**
     * Blocks the calling thread for 2000 ms, so this must not run on the UI thread. The empty
     * string only signals that loading is done.
     */
    private void loadCacheMap(ObservableEmitter<String> emitter) throws Exception {
        updateCacheMapView();
        sleepCurrentThread(2000);
        emitter.onNext("");

    }


    /**
     * Hands the values to refreshStatus on the UI thread. The parameter order of the two methods
     * differs, so pass them by name.
     */
    private void dispatchStatusUpdate(int cleanTime, int power, double cleanedArea, int chargingStatus, int currentWorkMode, int moppingPatternStatus, int moppingPhase, int waterLevel, int dustCollectionPhase, int cleanPlanSelection, int type, int faultCode, int did, int isMop, int deviceSaveMapId, int lastMopValue) {
        runOnUiThread(() -> refreshStatus(did, currentWorkMode, isMop, lastMopValue, cleanPlanSelection, waterLevel, moppingPatternStatus, chargingStatus, faultCode, type, power, dustCollectionPhase, deviceSaveMapId, cleanTime, cleanedArea));
    }
    /**
     * Runs on the UI thread. Every "changed?" test below compares the incoming values with the
     * fields from the previous report, so those fields must not be overwritten until the block
     * that stores them.
     */
    private void refreshStatus(int did, int currentWorkMode, int isMop, int lastMopValue, int cleanPlanSelection, int waterLevel, int moppingPatternStatus, int chargingStatus, int faultCode, int type, int power, int dustCollectionPhase, int deviceSaveMapId, int cleanTime, double cleanedArea) {
        Log.i("ActHomeThreeHVNew", "refreshStatus11:   "+ did +" ,AppCache.did: "+AppCache.did+",MapHeadId=="+ mapController.getMapHeadId2()+",taskBaginDate=="+ mapController.getMapType());

        // Reports for any device other than the one in AppCache.did are dropped before any state
        // changes.
        if (did != AppCache.did) {
            return;
        }
        LogUtils.i("ActHomeThreeHVNew", "refreshStatus -> mCurrentWorkStatus : " + workMode + ", workMode : " + currentWorkMode + ", mCurrentMode : " + cleanMode);
        // The mop icon is redrawn only when isMop or the mop value changed. isMop 0 disables it,
        // and a mop value of 1 picks the alternate image.
        if (pauseLocked != isMop || this.lastMopValue != lastMopValue) {
            if (isMop == 0) {
                cleanActionImage.setEnabled(false);
                cleanActionImage.setImageResource(R.mipmap.img_home_mop_s_gray);
            } else {
                cleanActionImage.setEnabled(true);
                cleanActionImage.setImageResource(1 == lastMopValue ? R.mipmap.img_home_mop_y : R.mipmap.img_home_mop_s);
            }
        }
        if (hintText.getVisibility() == View.VISIBLE && pauseLocked != isMop) {
            String modeText = isMop == 0 ? "| " + getString(R.string.sweep_floor) : "| " + getString(R.string.moping);
            hintText.setText(modeText);
        }
        // cleanState still holds the previous work mode here. Message 8 is posted 500 ms later,
        // and only when the mode changed while cleaning, recharging or in mode 45.
        if (cleanState != RobotStatus.getInstance().workModeT) {
            if (RobotStatus.getInstance().workMode.isCleaning() || RobotStatus.getInstance().workMode.isRecharging() || RobotStatus.getInstance().workModeT == 45) {
                weakHandler.sendEmptyMessageDelayed(8, 500);
            }
        }
        // Task data is refetched when the robot goes from idle or recharging into cleaning.
        if ((RobotStatus.getInstance().workMode.lastWorkIsIdle(cleanState) || RobotStatus.getInstance().workMode.lastWorkIsRecharging(cleanState)) && RobotStatus.getInstance().workMode.isCleaning()) {
            mapController.refreshTaskData();
        } else {
            if (RobotStatus.getInstance().workMode.lastWorkIsIdle(cleanState) && RobotStatus.getInstance().workMode.isCleaning()) {
                if (mapController.getMapHeadId2() > 0 && lastCleanPlanId > 0) {
                    if (mapController.getMapType() > 0 && lastCleanPlanId != mapController.getMapType()) {
                        mapController.refreshTaskData();
                    }
                }
            }
        }
        // Leaving work mode 14 restores the normal map and edit icons. Room selection is cleared
        // only if cleanMode was 11, which also resets cleanMode to 12.
        if (cleanState == 14 && currentWorkMode != 14) {
            if (cleanMode == 11) {
                workMode = -1;
                cleanMode = 12;
                selectedRoomIds.clear();
                areaWidget.setVisibility(View.GONE);
            }
            mapController.setSelectRoomMode(false);
            mapController.clearView();
            spotIcon.setImageResource(R.mipmap.home_spot_new);
            areaEditLayout.setVisibility(View.VISIBLE);
            rightTouchLocked = false;
            editIcon.setImageResource(R.mipmap.home_edit_new);
            tabLayout.setAlpha(1);
        }
        // Leaving work mode 35 ends area editing and brings the bottom panel back.
        if (cleanState == 35 && currentWorkMode != 35) {
            bottomPanel.setVisibility(View.VISIBLE);
            areaEditing = false;
            areaEditMode = false;
            editIcon.setImageResource(R.mipmap.home_edit_new);
            mapController.setSelectRoomMode(false);
            selectedRoomIds.clear();
            areaWidget.setVisibility(View.GONE);
            tabLayout.setAlpha(1);
        }
        // Stores this report as the new baseline. This must stay after the transition checks above
        // and before the next report arrives.
        this.cleanPlanSelection = cleanPlanSelection;
        pauseLocked = isMop;
        lockedFlag = isMop;
        // mNewMapState is static, so this value is shared by every instance of the screen.
        mNewMapState = chargingStatus;
        workMode = currentWorkMode;
        lastCleanPlanId = mapController.getMapType();
        cleanType = faultCode;
        this.lastMopValue = lastMopValue;
        LogUtils.i("ActHomeThreeHVNew", "refreshStatus workMode: " + currentWorkMode + " /type " + type + " /faultCode " + faultCode);

        handleWarn(type, faultCode);
        setButtonEnable();
        refreshWorkMode(currentWorkMode);
        deviceTipText = "设备ID:" + did + " ," + AppCache.ctrlVersion + "\n" + "MapID:" + AppCache.mCurrentMapId + "\n工作模式:" + currentWorkMode + " ,错误码:" + faultCode + "\n电量:" + power + " ,充电状态:" + chargingStatus + "\n风机:" + moppingPatternStatus + " ,水量:" + waterLevel + ",尘盒:" + dustCollectionPhase + " ,拖布:" + cleanPlanSelection + "\n" + ",定制:" + deviceSaveMapId + "\n清扫模式:" + lockedFlag + " ,集尘状态:" + chargeStatus;
        appendLog(deviceTipText);
        updateBatteryView(chargingStatus, power, currentWorkMode);
        refreshPowerMode(moppingPatternStatus, waterLevel, isMop, lastMopValue);
        cleanState = currentWorkMode;
        // Global map data is throttled. The first report only stamps the time, and later reports
        // fetch at most once per 5000 ms. For example, with a stamp at t, a report at t+3000 does
        // nothing and one at t+6000 fetches and restamps.
        long currentTimeMillis = System.currentTimeMillis();
        long difTime = (currentTimeMillis - this.lastUpdateTime);
        if (this.lastUpdateTime == 0) {
            this.lastUpdateTime = System.currentTimeMillis();
        } else {
            Log.e("ActHomeThreeHVNew", "getGlobalMapData-->>>> difTime : " + difTime + " ," + this.lastUpdateTime);
            if (isNeedGetGlobalMapData() && difTime > 5000) {
                this.lastUpdateTime = System.currentTimeMillis();
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            }
        }
        LogUtils.i("ActHomeThreeHVNew", "refreshStatus minutes: " + cleanTime + " /area " + cleanedArea);
        // Zero is shown as "0" and other values are padded to two digits: 5 gives "05", 125 gives
        // "125".
        if (cleanTime == 0) {
            bannerText.setText(" " + cleanTime);
        } else {
            String minuteString = String.format("%02d", cleanTime);
            bannerText.setText(" " + minuteString);
        }


        // cleanedArea is scaled by 0.01. The "#.0" pattern drops the integer zero, so values under
        // 95 get a "0" prefix: 50 gives ".5", which becomes "0.5", while 1234 gives "12.3".
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        String formattedArea = decimalFormat.format(0.01 * cleanedArea);
        if (cleanedArea < 95) {
            formattedArea = MessageFormat.format("0{0}", formattedArea);
            areaNumText.setText(" " + formattedArea);
        } else {
            areaNumText.setText(" " + formattedArea);
        }
        if (AppCache.deviceType == 24) {
            if (chargeStatus == 1 || chargeStatus == 2) {
                arrowImage.setImageResource(R.mipmap.home_dust_on);
                statusText.setText(getString(R.string.home_dust_ing));
            } else {
                arrowImage.setImageResource(R.mipmap.home_dust_off);
            }
        }
        // The station action text is set after the dust text, so it wins when both apply.
        if (RobotStatus.getInstance().station_act == 1) {
            statusText.setText(getString(R.string.home_clean_mop_title));
        } else if (RobotStatus.getInstance().station_act == 2) {
            statusText.setText(getString(R.string.home_air_dry_mop_title));
        }
        Log.i("ActHomeThreeHVNew", "refreshStatus: " + deviceModel + " /customizeType " + deviceSaveMapId);
        // Only 1 and 0 check a radio button. Any nonzero value greys the edit and spot icons.
        if (deviceModel != deviceSaveMapId) {
            deviceModel = deviceSaveMapId;
            workMode = 0;
            if (deviceSaveMapId == 1) {
                customModeButton.setChecked(true);
            }
            if (deviceSaveMapId == 0) {
                commonModeButton.setChecked(true);
            }
            editIcon.setImageResource(deviceSaveMapId == 0 ? R.mipmap.home_edit_new : R.mipmap.home_edit_gray_new);
            spotIcon.setImageResource(deviceSaveMapId == 0 ? R.mipmap.home_spot_new : R.mipmap.home_spot_grey);
        }
        Log.i("ActHomeThreeHVNew", "refreshStatus:  /isFirstLoadCustom " + roomListChanged);
        // roomListChanged starts true, so the first report with a map head id other than -1
        // requests the custom clean data once.
        if (roomListChanged && mapController.getMapHeadId2() != -1) {
            sendCustomCleanRequest();
            roomListChanged = false;
        }

        if (deviceModel == 1) {
            refreshRoomEnableState();
            mapController.setCustomCleanRooms(roomBeans, cleanPlanSelection);
            roomAdapter.notifyDataSetChanged();
        }
    }

    //  show dialog to confirm
    private void onQuickMappingClick(View view) {
        RobotThreeDialogBuilder robotThreeDialogBuilder = new RobotThreeDialogBuilder(this).create();
        robotThreeDialogBuilder.setTitle(getResources().getString(R.string.note))
                .setMessage(getResources().getString(R.string.home_create_map_note))
                .setPositiveButton(getString(R.string.ok), (v) -> startSpotClean(v))
                .setNegativeButton(getString(R.string.cancel), (v) -> dismissDialog(robotThreeDialogBuilder, v))
                .show();
    }

    /**
     * Merges saved room settings with the rooms on the current map. Saved settings win when
     * present. With none, defaults are built from the map rooms. With neither, the room list is
     * cleared and nothing else runs.
     */
    private void parseCustomClean(String json) {
        customCleanBean = gson.fromJson(json, CustomCleanBean.class);
        Log.i("info", "CustomCleanBeanCustomCleanBean12==" + customCleanBean.getRoomPer());
        List<CleanPlanInfo.CleanRoom> cleanRoomList = null;
        CleanPlanInfo cleanPlanInfo = mapController.getCleanPlanInfo();
        if (cleanPlanInfo != null) {
            cleanRoomList = cleanPlanInfo.getCleanRoomList();
            Log.i("info", "CustomCleanBeanCustomCleanBean12==" + cleanRoomList);

        }
        if (customCleanBean.getRoomPer() != null && customCleanBean.getRoomPer().size() >= 1) {
            roomBeans.clear();
            roomBeans.addAll(customCleanBean.getRoomPer());
        } else {
            if (cleanRoomList == null || cleanRoomList.size() == 0) {
                runOnUiThread(()->clearRoomList());
                return;
            }
            roomBeans.clear();
            roomBeans.addAll(buildRoomPerList(cleanRoomList));
        }
        // When both lists exist but their sizes differ, extra map rooms are merged in or rooms
        // gone from the map are dropped. Equal sizes keep the saved list as it is.
        if (customCleanBean.getRoomPer() != null && customCleanBean.getRoomPer().size() > 0) {
            if (cleanRoomList != null && cleanRoomList.size() > 0) {
                int size = cleanRoomList.size();
                int size1 = customCleanBean.getRoomPer().size();
                if (size > size1) {
                    roomBeans.clear();
                    roomBeans.addAll(buildRoomPlanList(cleanRoomList, customCleanBean.getRoomPer()));
                }
                if (size < size1) {
                    Log.i("info", "CustomCleanBeanCustomCleanBean53==" + 111);
                    roomBeans.clear();
                    roomBeans.addAll(diffRoomPer(cleanRoomList, customCleanBean.getRoomPer()));
                }
            }
        }
        // Names and material types always come from the map's rooms, matched by room id,
        // overwriting the saved values.
        if (roomBeans != null && roomBeans.size() > 0) {
            cleanRoomList2.clear();
            cleanRoomList2.addAll(mapController.getCleanPlanInfo().getCleanRoomList());
            if (cleanRoomList2 != null && cleanRoomList2.size() > 0) {
                for (int i = 0; i < roomBeans.size(); i++) {
                    for (CleanPlanInfo.CleanRoom room : cleanRoomList2) {
                        if (roomBeans.get(i).getRoom_id() == room.getRoomId()) {
                            roomBeans.get(i).setRoom_name(room.getCleanName());
                            roomBeans.get(i).setMaterial_type(room.getMaterialId());
                        }
                    }
                }
                Log.i("info", "CustomCleanBeanCustomCleanBean111==" + workMode);
                // In select mode 1, an idle device shows the rooms and the chosen-room count.
                // Otherwise display mode 31 is set with true and the clean card is hidden.
                if (1 == selectMode) {
                    if (devicesIdleState(workMode)) {
                        mapController.setCustomCleanRooms(roomBeans, cleanPlanSelection);
                        mapController.setDisplayMode(31, false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Counts rooms with choose == 1; the area widget is hidden when
                                // none are chosen.
                                int count = 0;
                                for (int i1 = 0; i1 < roomBeans.size(); i1++) {
                                    if (roomBeans.get(i1).getChoose() == 1) {
                                        count = count + 1;
                                    }
                                }
                                if (count > 0) {
                                    areaWidget.setVisibility(View.VISIBLE);
                                    selectRoomCountText.setText(ActivityHomeS1.this.getString(R.string.selected_room_count, "" + count));
                                } else {
                                    areaWidget.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        mapController.setDisplayMode(31, true);
                        cleanCard.setVisibility(View.GONE);
                    }
                }

            }
            runOnUiThread(()->refreshRoomList());
        } else {
            runOnUiThread(()->clearSelectedRooms());
        }
    }


    private void showPlanList(LinearLayout loadingLayout, LinearLayout contentLayout, View isFastClick) {
        planAdapter.setDeleteMode(false);
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        planAdapter.notifyDataSetChanged();
    }

    /**
     * The timeout dialog is shown before the request so it covers a missing reply.
     */
    private void confirmSetMode(View v0) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, 0, 1);
    }


    /**
     * Default settings for map rooms that have no saved entry. Every room starts unchosen and
     * unselected.
     */
    private List<CustomCleanBean.RoomPerBean> buildRoomPerList(List<CleanPlanInfo.CleanRoom> cleanRoomList) {
        List<CustomCleanBean.RoomPerBean> roomPer = new ArrayList<>();
        for (int i = 0; i < cleanRoomList.size(); i++) {
            CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
            roomPerBean.setRoom_id(cleanRoomList.get(i).getRoomId());
            roomPerBean.setRoom_name(cleanRoomList.get(i).getCleanName());
            roomPerBean.setWindpower(1);
            roomPerBean.setWaterlevel(12);
            roomPerBean.setTwiceclean(0);
            roomPerBean.setSweep_mode(1);
            roomPerBean.setChoose(0);
            roomPerBean.setSelect(0);
            roomPer.add(roomPerBean);
        }
        return roomPer;
    }

    /**
     * Switches the list to delete mode and closes the plan dialog before the delete dialog opens.
     */
    private void showDeleteDialog(LinearLayout loadingLayout, LinearLayout contentLayout, int position) {
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        planAdapter.setDeleteMode(true);
        planAdapter.notifyDataSetChanged();
        dismissCleanPlanDialog();
        showDeletePlanDialog(position);
    }

    /**
     * In delete mode this opens the all-plans editor. Otherwise plan id 1 is selected, with
     * message 0 posted after 8000 ms in case no reply arrives.
     */
    private void onPlanAllClick(LinearLayout loadingLayout, LinearLayout contentLayout, View view) {
        if (planAdapter.isDeleteMode()) {
            planAdapter.setDeleteMode(false);
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            startCleanPlanAllActivity(mapNameText2.getText().toString(), 2);
            dismissCleanPlanDialog();
        } else {
            showLoadingDialog();
            int delay = 8000;
            weakHandler.sendEmptyMessageDelayed(0, delay);
            int mapId = mapController.getMapHeadId2();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 1, 1);
        }
    }

    /**
     * In delete mode the tapped plan opens for editing. Otherwise it is selected on the robot,
     * with the same 8000 ms fallback message.
     */
    private void onPlanItemClick(LinearLayout loadingLayout, LinearLayout contentLayout, AdapterView<?> parent, View view, int position, long id) {
        LogUtils.i("ActHomeThreeHVNew", "onItemClick : " + position);
        if (planAdapter.isDeleteMode()) {
            planAdapter.setDeleteMode(false);
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            CleanPlanInfo.RoomCleanPlan plan = (CleanPlanInfo.RoomCleanPlan) planAdapter.getPlans().get(position);
            startCleanPlanActivity(mapNameText2.getText().toString(), plan);
            dismissCleanPlanDialog();
        } else {
            showLoadingDialog();
            int delay = 8000;
            weakHandler.sendEmptyMessageDelayed(0, delay);
            int mapId = mapController.getMapHeadId2();
            CleanPlanInfo.RoomCleanPlan plan = (CleanPlanInfo.RoomCleanPlan) planAdapter.getPlans().get(position);
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, plan.getRoomCleanPlanId(), 1);
        }
    }

    private void onPlanDismiss(LinearLayout loadingLayout, LinearLayout contentLayout, DialogInterface dialog) {
        planAdapter.setDeleteMode(false);
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        dismissCleanPlanDialog();
    }

    private static void dismissDialog(RobotThreeDialogBuilder robotThreeDialogBuilder, View view) {
        robotThreeDialogBuilder.dismiss5();
    }


    private void onViewClick(View v0) {
        pauseFakeClean();
    }


    //ai marker
    private void handleObjectTap(AIObjectBean object, View view) {
        // Copies the confirmed flag from the stored entry with the same id onto the tapped object.
        for (int i = 0; i < aiObjectList.size(); i++) {
            Log.i("ActHomeThreeHVNew", "onClick: ---" + aiObjectList.get(i));
            if (aiObjectList.get(i).getId() == object.getId()) {
                if (aiObjectList.get(i).getConfirm() == 1) {
                    object.setConfirm(1);
                }
            }
            onObjectClick(object);
        }
    }

    private void setWallVisibility() {
    }


    // Removes from roomPer the rooms that are no longer in cleanRoomList.
    private List<CustomCleanBean.RoomPerBean> diffRoomPer(List<CleanPlanInfo.CleanRoom> cleanRoomList, List<CustomCleanBean.RoomPerBean> roomPer) {
        // Collects the saved entries whose room id matches no map room, then removes them from
        // roomPer. The passed list itself is modified and returned, and removal relies on
        // RoomPerBean equality. For example, saved ids [1,2,3] with map ids [1,3] leave [1,3].
        List<CustomCleanBean.RoomPerBean> diff = new ArrayList<>();
        diff.addAll(roomPer);
        for (int i = 0; i < roomPer.size(); i++) {
            for (int i1 = 0; i1 < cleanRoomList.size(); i1++) {
                if (cleanRoomList.get(i1).getRoomId() == roomPer.get(i).getRoom_id()) {
                    if (diff.contains(roomPer.get(i))){
                        diff.remove(roomPer.get(i));
                    }

                }
            }
        }
        for (int i = 0; i < diff.size(); i++) {
            for (int i1 = 0; i1 < roomPer.size(); i1++) {
                if (roomPer.get(i1).getRoom_id() == diff.get(i).getRoom_id()) {
                    if (roomPer.contains(diff.get(i))){
                        roomPer.remove(diff.get(i));
                    }
                }
            }
        }

        return roomPer;
    }

    @Override
    public void onRoomAction(CustomCleanBean.RoomPerBean room, int position, int actionId) {
        // The check area toggles the room's selection and ignores rapid repeat taps. The item area
        // opens the room editor with request code 1.
        if (R.id.cl_item_check_customize_adp == actionId) {
            if (isFastClick()) {
                return;
            }
            toggleRoomChoose(room);

        } else if (R.id.cl_item_customize_adp == actionId) {
            Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
            Bundle bundle = new Bundle();
            int mapId = mapController.getMapHeadId2();
            bundle.putInt("CustomizeMapId", mapId);
            bundle.putInt("CustomizeRoomId", room.getRoom_id());
            // Room lists are added only when they are non-empty, so the editor may receive
            // neither.
            if (roomBeans != null && roomBeans.size() > 0) {
                bundle.putSerializable("CustomizeCleanA", (Serializable) roomBeans);
            }
            if (mapController.getCleanPlanInfo() != null) {
                if (mapController.getCleanPlanInfo().getCleanRoomList() != null && mapController.getCleanPlanInfo().getCleanRoomList().size() > 0) {
                    bundle.putSerializable("CustomizeCleanB", (Serializable) mapController.getCleanPlanInfo().getCleanRoomList());
                }
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }

    }

    private void showNickname(DeviceInfo deviceInfo) {
        mapTextView.setText(deviceInfo.getNickname());
    }


    private static void hideDust(int currentDustMode) {
    }

    @Override
    public void clickRoomRect(int[] points, byte roomId, int type) {
    }

    @Override
    public void onNetChange(int netMobile) {
    }

    @Override
    public void onRoomEnableNotInfo() {
    }

}
