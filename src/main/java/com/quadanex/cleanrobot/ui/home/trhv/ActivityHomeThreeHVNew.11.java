package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.ui.home.ActivityRestrictArea;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;

import app.dialog.RobotThreeDialogBuilder;

import adapter.RoomCleanAdapter;
import io.reactivex.ObservableEmitter;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.adapter.CleanPlanAdapter;
import adapter.MapListAdapter;

import app.mapapi.RobotMapApi;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener, RoomCleanAdapter.RoomClickListener {
    private TabLayout modeTabLayout;
    private FrameLayout mapFrame;
    private TextView cleanTimeText; //清扫时间
    private TextView remainTimeText;
    private TextView cleanAreaText; //清扫面积
    private TextView areaText;
    private TextView statusText; //状态
    private RelativeLayout errorLayout; //异常
    private TextView continueText; //继续清扫
    private ImageView backIcon2; //集尘状态
    private TextView planNameText;
    private TextView batteryText;
    private LinearLayout buttonRow;
    private TextView titleText2;
    private ImageView homeSettingImage;
    private ImageView iconImage;
    private LinearLayout cleanCtrlLayout;
    private FrameLayout mapContainer;
    private LinearLayout areaPanel;
    private RelativeLayout areaEditLayout;
    private RelativeLayout addAreaLayout;
    private LinearLayout chargeLayout;
    private TextView emptyHint;
    private ConstraintLayout rootLayout;
    private CustomCleanBean customCleanData; //自定义清扫

    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private MapListAdapter mapAdapter;
    private RoomCleanAdapter roomAdapter;
    public static int areaCleanFlag = -1; //1 表示已有地图

    private List<ModeInfo> cleanModes;
    private List<ModeInfo> powerModes;
    private List<ModeInfo> waterModes;
    private Map<Integer, Integer> modeIndexMap;

    /**
     * Static, so the last reported charge state is shared by every instance and outlives this
     * screen.
     */
    public static int chargeStatus = -1; //充电状态
    private int workStatus = -1; //工作状态
    private int mopLevel;
    private int cleanMode;
    private int dustAction; //集尘状态
    private int defaultMode = 12;

    private int currentMode = 12;
    private RobotMapApi mapController;
    public int faultCode = 0;

    private CleanPlanAdapter cleanPlanPanel;

    private List<CleanPlanInfo.CleanRoom> cleanRoomList;
    private List<CustomCleanBean.RoomPerBean> roomPerList;

    private boolean faultPending;
    private String deviceSn = AppCache.devsn;
    /**
     * Zero means no status update has stamped a time yet.
     */
    private long lastMapRequestTime = 0L;
    private Gson gson = new Gson();

    private void showRoomList() {
        roomAdapter.notifyDataSetChanged();
        if (emptyHint.getVisibility() == View.INVISIBLE) {
            emptyHint.setVisibility(View.VISIBLE);
        }
    }

    private void clearRoomList() {
        roomPerList.clear();
        roomAdapter.notifyDataSetChanged();
        if (emptyHint.getVisibility() == View.VISIBLE) {
            emptyHint.setVisibility(View.INVISIBLE);
        }
    }

    private void parseCustomClean(String gsonRooms) {
        customCleanData = gson.fromJson(gsonRooms, CustomCleanBean.class);
        // A missing or empty room list clears the shown rooms and stops. Nothing is merged with
        // the map's clean plan in that case.
        if (customCleanData.getRoomPer() == null || customCleanData.getRoomPer().size() < 1) {
            // The UI refresh is posted to the main thread because this parse may run elsewhere,
            // while the lists themselves are changed before the post.
            runOnUiThread(this::clearRoomList);
            return;
        }
        roomPerList.clear();
        roomPerList.addAll(customCleanData.getRoomPer());

        if (roomPerList != null && roomPerList.size() > 0) {
            cleanRoomList.clear();
            cleanRoomList.addAll(mapController.getCleanPlanInfo().getCleanRoomList());

            if (cleanRoomList != null && cleanRoomList.size() > 0) {
                // Each room entry takes the name and material of the map room with the same id.
                // Entries with no matching id keep their own values.
                for (int ii = 0; ii < roomPerList.size(); ii++) {
                    for (CleanPlanInfo.CleanRoom cleanRoom : cleanRoomList
                    ) {
                        if (roomPerList.get(ii).getRoom_id() == cleanRoom.getRoomId()) {
                            roomPerList.get(ii).setRoom_name(cleanRoom.getCleanName());
                            roomPerList.get(ii).setMaterial_type(cleanRoom.getMaterialId());
                        }
                    }
                }

                // The rooms are pushed to the map only while the second tab is selected and the
                // device is idle. Otherwise only the list view is refreshed.
                if (1 == modeTabLayout.getSelectedTabPosition() &&
                        devicesIdleState(workStatus)) {
                    mapController.setCustomCleanRooms(roomPerList, mopLevel);
                    mapController.setDisplayMode(31, false);
                }
            }
            runOnUiThread(this::showRoomList);
        } else {
            runOnUiThread(this::showEmptyRoomHint);
        }
    }

    private void loadCacheMap(ObservableEmitter<String> emitter) throws Exception {
        updateCacheMapView();
        // The 2000 ms sleep blocks the calling thread before the signal is emitted, so this must
        // not run on the main thread.
        sleepCurrentThread(2000L);
        emitter.onNext("");
    }

    private static void ignoreViewClick(View view) {
    }

    private void onMapItemSelected(LinearLayout cleanPlanLayout, LinearLayout controlLayout, AdapterView<?> maps, View view, int position, long id) {
        dismissMapDialog();

        List<CleanPlanInfo.MapInfo> mapInfoList = mapAdapter.getMapInfos();

        // The position is checked against the adapter's current list, because the list can change
        // between display and click.
        if (mapInfoList != null && position < mapInfoList.size()) {
            int mapId = mapInfoList.get(position).getMapHeadId();
            String mapName = mapInfoList.get(position).getMapName();

            // In edit mode a tap opens the plan screen with type 1 instead of selecting the map.
            if (mapAdapter.isEditMode()) {
                cleanPlanLayout.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.GONE);
                mapAdapter.setEditMode(false);
                mapAdapter.notifyDataSetChanged();
                startCleanPlanAllActivity(planNameText.getText().toString(), 1);
                return;
            }

            showTimeOutLoadingDialog();
            // Plan argument 0 selects the map without choosing a room plan.
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
        } else
            LogUtils.e("ActHomeThreeHVNew", "onItemClick SelectMap Error ! position : " + position);
    }

    private void onMapDialogCancel(LinearLayout cleanPlanLayout, LinearLayout controlLayout, DialogInterface dialogInterface) {
        cleanPlanLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
        dismissMapDialog();
        mapAdapter.setEditMode(false);
        mapAdapter.notifyDataSetChanged();
    }

    private void onStartCleanClick(View view) {
        // Cleaning starts only when chargeStatus is 1. Any other value, including the initial -1,
        // only shows a toast.
        if (chargeStatus == 1) {
            showTimeOutLoadingDialog();
            Robot.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_first_clean_3));
        }
    }

    private void onPlanConfirmClick(LinearLayout cleanPlanLayout, LinearLayout controlLayout, View view) {
        // In delete mode, confirm opens the plan screen with type 2 instead of sending a
        // selection.
        if (cleanPlanPanel.isDeleteMode()) {
            cleanPlanPanel.setDeleteMode(false);
            cleanPlanLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);

            startCleanPlanAllActivity(planNameText.getText().toString(), 2);
            dismissCleanPlanDialog();
            return;
        }

        showLoadingDialog();

        // Message 0 is posted 8000 ms later and acts as the timeout for the selection request that
        // follows.
        handler.sendEmptyMessageDelayed(0, 8000L);

        int mapPlnId = mapController.getMapHeadId2();
        // Plan argument 1 is sent here, while onPlanItemClick sends the chosen plan's own id.
        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapPlnId, 1, 1);
    }

    private void onPlanItemClick(LinearLayout cleanPlanLayout, LinearLayout controlLayout, AdapterView<?> plans, View view, int position, long id) {
        LogUtils.i("ActHomeThreeHVNew", "onItemClick : " + position);
        if (cleanPlanPanel.isDeleteMode()) {
            cleanPlanPanel.setDeleteMode(false);
            cleanPlanLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);

            // The plan is read by position from the panel's list and cast, so every entry must be
            // a RoomCleanPlan.
            CleanPlanInfo.RoomCleanPlan plan = (CleanPlanInfo.RoomCleanPlan) cleanPlanPanel.getPlanList().get(position);
            startCleanPlanActivity(planNameText.getText().toString(), plan);
            dismissCleanPlanDialog();
            return;
        }

        showLoadingDialog();

        handler.sendEmptyMessageDelayed(0, 8000L);

        int mapPlnId = mapController.getMapHeadId2();
        CleanPlanInfo.RoomCleanPlan plan = (CleanPlanInfo.RoomCleanPlan) cleanPlanPanel.getPlanList().get(position);
        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapPlnId, plan.getRoomCleanPlanId(), 1);
    }

    private void onPlanDeleteClick(LinearLayout cleanPlanLayout, LinearLayout controlLayout, int planIndex) {
        cleanPlanLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
        cleanPlanPanel.setDeleteMode(true);
        cleanPlanPanel.notifyDataSetChanged();
        dismissCleanPlanDialog();
        showDeletePlanDialog(planIndex);
    }

    private void onPlanDialogCancel(LinearLayout cleanPlanLayout, LinearLayout controlLayout, DialogInterface dialogInterface) {
        cleanPlanPanel.setDeleteMode(false);
        cleanPlanLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
        dismissCleanPlanDialog();
    }

    private void onPlanCancelClick(LinearLayout cleanPlanLayout, LinearLayout controlLayout, View view) {
        cleanPlanPanel.setDeleteMode(false);
        cleanPlanLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
        cleanPlanPanel.notifyDataSetChanged();
    }

    private void onRestrictAreaClick() {
        int flag = areaCleanFlag;
        // Area editing requires areaCleanFlag to be 1. Any other value, including the initial -1,
        // shows the no-map toast.
        if (1 != flag) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
            return;
        }

        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));

        // Outside work state 0, the user must confirm first, and confirming goes through the wall
        // edit path rather than opening the restrict area screen.
        if (workStatus != 0) {
            RobotThreeDialogBuilder dialogBuilder = new RobotThreeDialogBuilder(this);
            dialogBuilder.create()
                    .setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.home_map_fake_pause_tip))
                    .setPositiveButton(getString(R.string.ok), this::onWallEditClick)
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        } else {
            startActivity(new Intent(getApplicationContext(), ActivityRestrictArea.class));
        }
    }

    private void onEditAreaClick(View view) {
        int flag = areaCleanFlag;
        if (1 != flag) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
            return;
        }

        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));

        // The robot is told to stop heading to the dock first. Edit mode is entered 2000 ms later.
        clickBackChargeJava(false);

        handler.postDelayed(this::enterAreaEditMode, 2000L);
    }

    private void onWallEditClick(View view) {
        resetEditState();
        handler.postDelayed(this::enterWallEditMode, 2000L);
    }

    private void onAreaClick(View view) {
        resetEditState();
    }

    private void setTitleModeText(int resource) {
    }

    private void onHistoryMapClick(LinearLayout cleanPlanLayout, LinearLayout controlLayout, View view) {
        List<CleanPlanInfo.MapInfo> mapInfoList = mapAdapter.getMapInfos();

        // Fewer than 5 maps are required to open history maps. A null list shows the size-limit
        // toast as well.
        if (mapInfoList != null && mapInfoList.size() < 5) {
            cleanPlanLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);
            mapAdapter.setEditMode(false);
            mapAdapter.notifyDataSetChanged();
            dismissMapDialog();
            Intent toMapIntent = new Intent(mContext, ActivityHistoryMap.class);

            startActivity(toMapIntent);
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
        }
    }

    private void setWallVisibility() {
    }

    private void refreshPowerMode(int cleanPreference, int waterLevelRaw, int sweepOrMop) {
        setCleanPreference(cleanPreference + 1);
        setSweepOrMop(sweepOrMop + 1);
        // The raw water level carries an offset of 10, so 12 becomes 2 here. Preference and
        // sweep/mop are passed on shifted up by one, so preference 3 is stored as 4.
        int waterLevel = waterLevelRaw - 10;
        setWaterLevel(waterLevel);

        Log.d("ActHomeThreeHVNew", "refreshPowerMode: ---cleanPreference  " + cleanPreference
                + " , sweep_or_mopping " + sweepOrMop
                + " , waterLevel " + waterLevelRaw);

        // Values of 10 and above leave the power entries untouched. Below 10, every entry is
        // cleared and the 1-based value picks one: 3 enables index 2.
        if (cleanPreference < 10) {
            for (ModeInfo info : powerModes) {
                info.setEnable(false);
            }
            cleanPreference--;
            // An out-of-range preference returns before the water entries are refreshed, so they
            // keep their previous state for this update.
            if (cleanPreference >= powerModes.size() || cleanPreference < 0) {
                return;
            }
            powerModes.get(cleanPreference).setEnable(true);
        }

        waterLevel--;
        for (ModeInfo info : waterModes) {
            info.setEnable(false);
        }
        // With raw level 12, waterLevel is 1 at this point and index 2 is enabled. The enabled
        // index always equals raw level minus 10.
        if (waterLevel < waterModes.size() && waterLevel >= 0) {
            waterModes.get(waterLevel + 1).setEnable(true);
        }
    }

    private void refreshStatusTip(int type, int faultCode) {
        cleanAreaText.setText(getResources().getString(R.string.home_clean_area_three_last));
        cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three_last));

        LogUtils.i("ActHomeThreeHVNew", "handleWarn -> type : " + type + ", faultCode : " + faultCode + ",mCurrentWorkStatus-->" + workStatus);
        // The error area stays visible only while faultPending is set. Every other call hides it
        // first.
        if (!faultPending) {
            errorLayout.setVisibility(View.GONE);
        }
        // While the area panel is open, only type 9 updates get through, so normal status text
        // does not overwrite the edit prompt.
        if (areaPanel.getVisibility() == View.VISIBLE) {
            if (type != 9) {
                return;
            }
        }
        if (type == 9) {
            // A type 9 update with no fault only restores the working label if an area or wall
            // edit prompt is showing. It never reaches the switches below.
            if (faultCode == 0) {
                if (TextUtils.equals(statusText.getText(), getString(R.string.home_area_edit_tip)) ||
                        TextUtils.equals(statusText.getText(), getString(R.string.home_wall_edit_tip))) {
                    statusText.setText(getString(R.string.home_status_working));
                    cleanAreaText.setText(getResources().getString(R.string.home_clean_area_three));
                    cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                    return;
                } else {
                    return;
                }
            }
        }

        if (type == 0 && faultCode == 0) {
            switch (workStatus) {
                case 0:
                    statusText.setText(getString(R.string.Standby));
                    break;
                // Only these states switch the area and time labels to their current variants. All
                // other states keep the "last" variants set at the top of this method.
                case 1:
                case 30:
                case 36:
                    statusText.setText(getString(R.string.home_status_working));
                    cleanAreaText.setText(getResources().getString(R.string.home_clean_area_three));
                    cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                    break;
                case 25:
                    statusText.setText(getString(R.string.home_status_working));
                    break;
                case 7:
                case 45:
                    statusText.setText(getString(R.string.home_status_working));
                    break;
                case 27:
                case 46:
                    statusText.setText(getString(R.string.home_status_pause));
                    continueText.setText(getString(R.string.home_status_continue));
                    break;
                case 4:
                case 31:
                    statusText.setText(getString(R.string.home_status_pause));
                    break;
                default:
                    statusText.setText(getString(R.string.home_status_pause));
                    continueText.setText(getString(R.string.home_status_continue));
                    break;
            }
            setWallWidget();
            return;
        }

        switch (type) {
            case 0:
            case 1:
                showExceptionTip(faultCode);
                break;
            case 2:
                showWarningTip(faultCode);
                break;
            case 3:
                chargeLayout.setClickable(true);
                showStatusTip(faultCode);
                break;
            case 9:
                showExtraTip(faultCode);
                break;
        }
    }

    private void postRefreshStatus(int cleanTime, int batteryLevel, double cleanArea, int chargeStatus, int workMode, int cleanPreference, int quickFlag, int waterLevel, int dustBox, int mopState, int warnType, int errorCode, int deviceId, int sweepOrMop) {
        runOnUiThread(() -> refreshStatus(deviceId, chargeStatus, workMode, mopState, sweepOrMop, waterLevel, cleanPreference, errorCode, warnType, batteryLevel, dustBox, quickFlag, cleanTime, cleanArea));
    }

    private void refreshStatus(int deviceId, int chargeStatus, int workMode, int mopState, int sweepOrMop, int waterLevel, int cleanPreference,
                               int errorCode, int warnType, int batteryLevel, int dustBox, int quickFlag, int cleanTime, double cleanArea) {
        Log.i("ActHomeThreeHVNew", "refreshStatus:   " + deviceId + " ,AppCache.did: " + AppCache.did);
        // Status updates for any device other than the selected one are dropped before any field
        // is touched.
        if (deviceId != AppCache.did)
            return;

        ActivityHomeThreeHVNew.chargeStatus = chargeStatus;
        LogUtils.i("ActHomeThreeHVNew", "refreshStatus -> mCurrentWorkStatus : " + workStatus + ", workMode : "
                + workMode + ", mCurrentMode : " + currentMode);

        this.mopLevel = mopState;
        this.cleanMode = sweepOrMop;
        ActivityHomeThreeHVNew.chargeStatus = chargeStatus;
        this.workStatus = workMode;
        this.faultCode = errorCode;

        LogUtils.i("ActHomeThreeHVNew", "refreshStatus workMode: " + workMode + " /type " + warnType + " /faultCode " + errorCode);

        handleWarn(warnType, errorCode); //app提示

        setButtonEnable();

        refreshWorkMode(workMode);

        deviceSn = "设备ID:" + deviceId
                + " ," + AppCache.ctrlVersion
                + "\nMapID:" + AppCache.mCurrentMapId
                + "\n工作模式:" + workMode + " ,错误码:" + errorCode + "\n电量:" + batteryLevel + " ,充电状态:" + chargeStatus + "\n风机:" + cleanPreference + " ,水量:" + waterLevel
                + ",尘盒:" + dustBox + " ,拖布:" + mopState + "\n清扫模式:" + this.cleanMode + " ,集尘状态:" + dustAction;

        showDebugInfo(deviceSn);

        updateBatteryView(chargeStatus, batteryLevel, workMode);

        refreshPowerMode(cleanPreference, waterLevel, sweepOrMop);

        // The quick-clean entry is looked up by key 5, so modeIndexMap must contain that key
        // before the first status update.
        cleanModes.get(modeIndexMap.get(5)).setEnable(quickFlag > 0);

        long time = System.currentTimeMillis();
        long difTime = time - lastMapRequestTime;
        // The first status update only stamps the time. After that, the global map is requested at
        // most once per 5000 ms, and only while one is needed. For example, updates 3 s and 6 s
        // after the stamp: only the second sends a request.
        if (lastMapRequestTime == 0) {
            lastMapRequestTime = System.currentTimeMillis();
        } else {
            Log.e("ActHomeThreeHVNew", "getGlobalMapData-->>>> difTime : " + difTime + " ," + lastMapRequestTime);
            if (isNeedGetGlobalMapData() && difTime > 5 * 1000) {
                lastMapRequestTime = System.currentTimeMillis();
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            }
        }

        if (cleanTime == 0) {
            remainTimeText.setText(" " + cleanTime);
        } else {
            remainTimeText.setText(" " + String.format("%02d", cleanTime));
        }

        // The area arrives in hundredths and is shown as a whole number by cutting at the point.
        // For example, 1234 becomes 12.34, formats as "12.3" and shows "12".
        String format1 = new DecimalFormat("#.0").format(0.01 * cleanArea);
        // Below 95 the "#.0" pattern leaves no digit before the point: 50 becomes 0.5 and formats
        // as ".5". The prefixed 0 makes it "0.5", which then shows "0".
        if (cleanArea < 95) {
            String formatData = MessageFormat.format("0{0}", format1);
            if (formatData.contains(".")) {
                formatData = formatData.substring(0, formatData.indexOf("."));
            }
            areaText.setText(" " + formatData);
        } else {
            if (format1.contains(".")) {
                format1 = format1.substring(0, format1.indexOf("."));
            }
            areaText.setText(" " + format1);
        }

        // Dust actions 1 and 2 show the active dust icon. Every other value, including the initial
        // 0, shows the idle one.
        switch (dustAction) {
            case 1:
            case 2:
                backIcon2.setImageResource(R.mipmap.home_dust_on);
                break;
            default:
                backIcon2.setImageResource(R.mipmap.home_dust_off);
        }
    }

    private static void dismissDialog(RobotThreeDialogBuilder builder, View view) {
        builder.dismiss();
    }

    @Override
    public void clickRoomRect(int[] ints, byte b, int i) {
    }

    private void onBitmapReady(MemoryMap map, Bitmap bitmap) {
        Log.i("ActHomeThreeHVNew", "onBitmapReady: ----- " + bitmap);
        // A null bitmap is not cached. Otherwise the bitmap is stored under the device id and this
        // map's id.
        if (bitmap != null) {
            ImageLoader imageLoader = new ImageLoader(this);
            imageLoader.saveMemoryBitmap(AppCache.devId, map.getmMapId(), bitmap);
        } else {
            Log.i("ActHomeThreeHVNew", "onBitmapReady: bitmap null----- " + bitmap);
        }
    }

    private void initMapImage3(GlobalView2 globalView, MemoryMap map, ObservableEmitter<Object> emitter) throws Exception {
        // The view is destroyed and reconfigured before new head and plan data are loaded, so no
        // earlier map state is drawn with it.
        globalView.destroy();
        globalView.setZOrderOnTop(false);

        globalView.setCleanModeAndEdit(20, false);

        Log.i("ActHomeThreeHVNew", "initMapImage: " + map.getMapHeadInfo() + " , " + map.getCleanPlanInfo());

        globalView.updateMapHead(map.getMapHeadInfo());
        globalView.updateCleanPlan(map.getCleanPlanInfo());
        globalView.requestRender();
        globalView.refreshMap();

        globalView.setBitmapReadyCallbacks(bitmap -> {
            onBitmapReady(map, bitmap);
        });

        // The view is emitted as soon as it is configured. The bitmap callback may fire later and
        // caches separately.
        emitter.onNext(globalView);
    }

    @Override
    public void onRoomClick(CustomCleanBean.RoomPerBean bean, int position, final int viewId) {
        if (R.id.cl_item_check_customize_adp == viewId) {
            //复选框
            if (isFastClick())
                return;
            handleRoomCheck(bean);
        } else if (R.id.cl_item_customize_adp == viewId) {

            Intent newIntent = new Intent(getApplicationContext(), CustomizeAct.class);
            Bundle b = new Bundle();
            b.putInt("CustomizeMapId", mapController.getMapHeadId2());
            b.putInt("CustomizeRoomId", bean.getRoom_id());
            if (roomPerList != null && roomPerList.size() > 0)
                b.putSerializable("CustomizeCleanA", (Serializable) roomPerList);
            newIntent.putExtras(b);
            startActivity(newIntent);
        }
    }

    @Override
    public void onNetChange(int netMobile) { //网络切换
    }

    @Override
    public void onRoomEnableNotInfo() {
    }
}
