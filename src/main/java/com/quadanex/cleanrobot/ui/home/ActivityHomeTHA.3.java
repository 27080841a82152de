package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;
import app.mapapi.RobotMapApi;
import command.DeviceCommandDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Home screen activity. It tracks the robot's work state and the selected clean mode, runs the map
 * list, new map and map manage dialogs, and handles online, offline and control lock replies for
 * the device in AppCache.did.
 */
public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetChangeListener2,
        RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {

    /**
     * The status fields below start at -1 until the first device report. With -1,
     * isNeedGetGlobalMapData and isChangeMapAndStopRobot both return false.
     */
    private boolean mControlStatus = false;
    // 机器状态
    private int mCurrentWorkStatus = -1;
    private int mLastWorkStatus = -1;
    private int mCurrentBackChargeCode = -1;
    private TextView areaName;
    private ViewPager mTutorialsViewPagr;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();

    /**
     * Both fields start at 11, the mode that the pause switches send as setCleanModeJava(0, ...).
     * lastMode is what onBackPressedWall restores.
     */
    private int mCurrentMap = 11;
    private int lastMode = 11;
    private Dialog mapDialog;
    // 新建
    private Dialog mapNewDialog;
    private LinearLayout mCleanListLayout;
    // 地图管理弹窗
    private Dialog mCleanTelleZoLayout;
    private ImageView mIsEditImageView;
    private MapListAdapter mAdapter;
    private AiObjectInfo mAiObjectInfo;

    private RobotMapApi presenter;
    private List<ModeInfo> powerModeList; // 功率模式集合
    private List<ModeInfo> cleanModeList; // 水箱模式合集

    private ImageView mIsLinearlayout;
    private LinearLayout mBotton;
    private RelativeLayout mLinearlayout2;
    private RelativeLayout mLinearlayout;
    private LinearLayout mLinearlayout4;
    // 地图管理-略缩图数据适配器
    private TelleZoPagerAdapter mAdapter2;
    private TextView mTextView3;
    private ImageView mImageView3;
    private Button mButton;
    private Button mButton2;
    private RelativeLayout mRelativeLayout;
    // 地图信息集合
    private List<CleanPlanInfo.MapInfo> mMapInfoList;
    private int mCurrentMapId;
    /**
     * This starts as the device serial. offLineResponseJava adds a notice in front of it on every
     * offline event, so repeated events stack notices.
     */
    private String mControlStatusText = AppCache.devsn;
    private boolean mIsFullMapPause;


    /**
     * Builds the full-screen map manage dialog. Its pager shows memoryMaps, and the selected page
     * decides mCurrentMapId.
     */
    private void initTelleZoDialog() {
        // 地图管理
        View telleZoView = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);

        mRelativeLayout = (RelativeLayout) telleZoView.findViewById(R.id.map_manage_drop_layout);
        mLinearlayout = (RelativeLayout) telleZoView.findViewById(R.id.map_manage_no_map_layout);
        mLinearlayout2 = (RelativeLayout) telleZoView.findViewById(R.id.map_manage_title_layout);
        mTextView3 = (TextView) telleZoView.findViewById(R.id.map_manage_map_name);
        mIsEditImageView = (ImageView) telleZoView.findViewById(R.id.map_manage_line_image);
        mImageView3 = (ImageView) telleZoView.findViewById(R.id.map_manage_add_image);
        mIsLinearlayout = (ImageView) telleZoView.findViewById(R.id.map_manage_delete_image);
        mBotton = (LinearLayout) telleZoView.findViewById(R.id.map_manage_point_layout);
        mTutorialsViewPagr = (ViewPager) telleZoView.findViewById(R.id.map_manage_view_pager);
        mButton = (Button) telleZoView.findViewById(R.id.map_manage_enable_button);
        mButton2 = (Button) telleZoView.findViewById(R.id.map_manage_edit_button);

        mRelativeLayout.setOnClickListener(this);
        mImageView3.setOnClickListener(this);
        mIsLinearlayout.setOnClickListener(this);
        mButton.setOnClickListener(this);
        mButton2.setOnClickListener(this);

        mCleanTelleZoLayout = new Dialog(this, R.style.AlertDialogStyle);
        mCleanTelleZoLayout.setContentView(telleZoView);
        mCleanTelleZoLayout.setCanceledOnTouchOutside(true);
        mCleanTelleZoLayout.setCancelable(true);

        WindowManager.LayoutParams mLayoutParams = mCleanTelleZoLayout.getWindow().getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mCleanTelleZoLayout.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        // Cancel by back key or outside touch goes through dismissTelleZoDialog, so it is
        // handled the same way as an explicit close.
        mCleanTelleZoLayout.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissTelleZoDialog();
            }
        });

        LogUtils.i("Robot/ActivityHomeTHA", "initTelleZoDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapInfoList);
        // The adapter receives this activity's memoryMaps list, so pager indexes and memoryMaps
        // indexes refer to the same maps.
        mAdapter2 = new TelleZoPagerAdapter(mContext, memoryMaps);
        mTutorialsViewPagr.setAdapter(mAdapter2);
        mTutorialsViewPagr.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Set the id before updateView(i), so the refreshed view reflects the newly
                // selected map.
                mCurrentMapId = ((MemoryMap) mAdapter2.getMemoryMaps().get(i)).getmMapId();
                updateView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Fills the dialog once before any page has been selected.
        updateView();

    }

    /**
     * Builds the map list dialog. Every exit (delete, add, done, item tap in edit mode, cancel)
     * puts the adapter back out of edit mode and shows the edit button again, so the list never
     * reopens in edit mode.
     */
    private void initMoreMapDialog() {
        mAdapter = new MapListAdapter(this);

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = (ListView) v.findViewById(R.id.dialog_clean_list);
        final TextView textView = (TextView) v.findViewById(R.id.dialog_clean_all_text);
        final LinearLayout dialogCleanLayout = (LinearLayout) v.findViewById(R.id.dialog_clean_layout);
        final LinearLayout editLayout = (LinearLayout) v.findViewById(R.id.home_clean_edit_layout);
        final LinearLayout doneLayout = (LinearLayout) v.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) v.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayoutDone = (LinearLayout) v.findViewById(R.id.home_clean_done_layout);

        textView.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogCleanLayout.setLayoutParams(lp);
        // Deleting closes the list and hands the position to the confirm dialog. The list is not
        // changed here.
        mAdapter.setDeleteListener(new MapListAdapter.OnMapDeleteListener() {
            @Override
            public void onDelete(int position) {
                editLayout.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
                dismissMapDialog();
                showDeleteMapDialog(position);
            }
        });
        listView.setAdapter(mAdapter);
        // 当前地图编辑状态
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
                mAdapter.setEditMode(true);
                mAdapter.notifyDataSetChanged();
            }
        });
        // 地图管理弹窗-创建新地图
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CleanPlanInfo.MapInfo> mapList = mAdapter.getMapInfos();
                // The list holds at most 5 maps, so adding is only allowed below 5. A null list
                // also shows the limit toast.
                if (null != mapList && mapList.size() < 5) {
                    editLayout.setVisibility(View.VISIBLE);
                    doneLayout.setVisibility(View.GONE);
                    mAdapter.setEditMode(false);
                    mAdapter.notifyDataSetChanged();
                    dismissMapDialog();
                    // 跳转历史地图
                    startActivity(new Intent(mContext, ActivityHistoryMap.class));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                }
            }
        });
        doneLayoutDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before validation, so it closes even when the tap is rejected.
                dismissMapDialog();
                List<CleanPlanInfo.MapInfo> mapList = mAdapter.getMapInfos();
                // Rejects a position the current list no longer has.
                if (null == mapList || position >= mapList.size()) {
                    LogUtils.e("Robot/ActivityHomeTHA", "onItemClick SelectMap Error ! position : " + position);
                    return;
                }
                int mapId = mapList.get(position).getMapHeadId();
                String mapName = mapList.get(position).getMapName();
                // In edit mode, a tap opens the clean plan screen for the shown area name instead
                // of switching maps.
                if (mAdapter.isEditMode()) {
                    editLayout.setVisibility(View.VISIBLE);
                    doneLayout.setVisibility(View.GONE);
                    mAdapter.setEditMode(false);
                    mAdapter.notifyDataSetChanged();
                    startCleanPlanAllActivity(areaName.getText().toString(), 1);
                    return;
                }
                // The loading dialog times out on its own if the select request gets no reply.
                showTimeOutLoadingDialog();
                // 切换默认地图
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did,mapId,0,1);

            }
        });
        mapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mapDialog.setContentView(v);
        mapDialog.setCanceledOnTouchOutside(true);
        mapDialog.setCancelable(true);
        mapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                editLayout.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                dismissMapDialog();
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reuses the map list layout, with the list hidden and only the "new map" entry shown.
     */
    private void initNewMapDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout dialogCleanLayout = (LinearLayout) v.findViewById(R.id.dialog_clean_layout);
        final RelativeLayout newMapLayout = (RelativeLayout) v.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout mapListLayout = (LinearLayout) v.findViewById(R.id.dialog_clean_list_layout);

        newMapLayout.setVisibility(View.VISIBLE);
        mapListLayout.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogCleanLayout.setLayoutParams(lp);
        newMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                // 跳转历史地图
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
        });
        mapNewDialog = new Dialog(this, R.style.AlertDialogStyle);
        mapNewDialog.setContentView(v);
        mapNewDialog.setCanceledOnTouchOutside(true);
        mapNewDialog.setCancelable(true);
    }

    /**
     * Four power levels. Only index 2 (normal) starts enabled.
     */
    private void initPowerMode() {
        powerModeList = new ArrayList<>();
        int[] powerResIds = {R.string.home_mode_close, R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int i = 0; i < powerResIds.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(powerResIds[i]);

            if (i == 2) {
                modeInfo.setEnable(true);
            } else {
                modeInfo.setEnable(false);
            }

            powerModeList.add(modeInfo);
        }
    }

    /**
     * Four water levels. Only index 1 (low) starts enabled.
     */
    private void initWaterMode() {
        cleanModeList = new ArrayList<>();
        int[] cleanResIds = {R.string.home_mode_water_close, R.string.home_mode_water_low,
                R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int i = 0; i < cleanResIds.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(cleanResIds[i]);

            if (i == 1) {
                modeInfo.setEnable(true);
            } else {
                modeInfo.setEnable(false);
            }

            cleanModeList.add(modeInfo);
        }
    }

    /**
     * True only when the back-charge code is neither 2110 nor 2108 and the work status is 1, 7,
     * 20, 25 or 36.
     */
    private boolean isNeedGetGlobalMapData() {
        if (mCurrentBackChargeCode != 2110
                && mCurrentBackChargeCode != 2108
                && (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 25 || mCurrentWorkStatus == 20
                || mCurrentWorkStatus == 36)) {
            return true;
        }
        return false;
    }

    /**
     * Statuses in which changing map also means stopping the robot. Unlike isNeedGetGlobalMapData,
     * this set includes 30 and excludes 20.
     */
    private boolean isChangeMapAndStopRobot() {
        return mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 36
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 7;
    }

    // 返回时恢复上一模式的标题与控件
    private void onBackPressedWall() {
        // Restores the mode from before the wall screen. Mode 3 shows the spot widget only while
        // the status is 9 or 14. Modes 1 and 2 show the wall widget, and every other mode except 4
        // shows the full widget.
        mCurrentMap = lastMode;
        setTitleModeText(mCurrentMap);
        if (mCurrentMap == 4) {
            showAreaWidget();
        } else if (mCurrentMap == 3) {
            if (mCurrentWorkStatus != 9 && mCurrentWorkStatus != 14) {
                showWallWidget();
            } else {
                showSpotWidget();
            }
        } else if (mCurrentMap != 2 && mCurrentMap != 1) {
            showAllWidget();
        } else {
            showWallWidget();
        }
        // If cleaning was paused for the full map view, it is resumed on return.
        if (mIsFullMapPause) {
            startClean(this);
        }
    }

    /**
     * Parses an AI object detection message. Empty input is ignored, and any parse failure is only
     * logged.
     */
    private void parseObjectFindData(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }

            Gson gson = new Gson();
            Response response = gson.fromJson(json, Response.class);
            String info = response.getInfo();
            mAiObjectInfo = gson.fromJson(info, AiObjectInfo.class);
            // Each new detection starts unconfirmed.
            mAiObjectInfo.setConfirm(0);
            Log.e("Robot/ActivityHomeTHA", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + mAiObjectInfo);

            // Dropping the pending message 6 first means a new detection restarts the 8000 ms
            // timer instead of queuing a second one.
            if (uiHandler.hasMessages(6)) {
                uiHandler.removeMessages(6);
            }
            uiHandler.sendEmptyMessageDelayed(6, 8000);

        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHomeTHA", "parseObjectFindData: ", e);
        }
    }

    // 将清扫记录的任务号关联到地图，并请求各地图的记录图片
    private void parseRecordInfo(JsonObject object) {
        LogUtils.i("Robot/ActivityHomeTHA", "parseRecordInfo : " + object);
        List<HistoryInfo> historyList = new ArrayList<>();
        try {
            JsonArray cleanTasks = object.getAsJsonArray("cleantask");
            if (cleanTasks != null) {
                for (JsonElement element : cleanTasks) {
                    JsonObject taskObject = element.getAsJsonObject();
                    HistoryInfo historyInfo = new Gson().fromJson(taskObject, HistoryInfo.class);
                    if (historyInfo.getMapId() == 0) {
                        continue;
                    }
                    historyList.add(historyInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHomeTHA", "query device clean info Exception : ", e);
        }
        if (historyList.isEmpty()) {
            return;
        }
        LogUtils.e("Robot/ActivityHomeTHA", "parseRecordInfo list : " + historyList);
        // Each map takes the task id of the first record with the same map id, in the order the
        // device sent them. A map with no matching record keeps its previous task id.
        for (CleanPlanInfo.MapInfo mapInfo : mMapInfoList) {
            int mapHeadId = mapInfo.getMapHeadId();
            LogUtils.i("Robot/ActivityHomeTHA", "parseRecordInfo mapId : " + mapHeadId);
            for (HistoryInfo historyInfo : historyList) {
                LogUtils.e("Robot/ActivityHomeTHA", "parseRecordInfo historyInfo : " + historyInfo.getMapId());
                if (mapHeadId == historyInfo.getMapId()) {
                    mapInfo.setTaskId(historyInfo.getTaskId());
                    break;
                }
            }
        }
        LogUtils.i("Robot/ActivityHomeTHA", "parseRecordInfo mMapList : " + mMapInfoList);
        if (mMapInfoList != null && !mMapInfoList.isEmpty()) {
            for (CleanPlanInfo.MapInfo mapInfo : mMapInfoList) {
                // The cast narrows the task id to int before it reaches the native call. An image
                // is requested for every map, including maps with no matched record.
                int taskId = (int) mapInfo.getTaskId();
                LogUtils.d("Robot/ActivityHomeTHA", "get History Map -> taskId : " + taskId);
                NativeCaller.GetdeviceCleanRecordImage(taskId);
            }
        }
        // This method may run off the UI thread, so the refresh is posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    /**
     * Sends pause state 3 for the current mode. In mode 3, nothing is sent while no navigation
     * pose is set. The args list (did, "3") is only used for the 3010 command in the default case.
     */
    private void pauseFakeClean(Context context) {
        LogUtils.i("Robot/ActivityHomeTHA", "pauseFakeClean -> mCurrentMode : " + mCurrentMap + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> args = DeviceCommandDispatcher.getInstance().resetParams();
        args.add(AppCache.did + "");
        args.add("3");
        switch (mCurrentMap) {
            case 11:
                setCleanModeJava(0, 3);
                break;
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 2:
                setCleanModeJava(1, 3);
                break;
            case 4:
                setCleanModeJava(6, 3);
                break;
            case 3:
                float[] navigationPose = presenter.getSettingNavigationPose();
                if (null == navigationPose) {
                    return;
                }
                int _mapId2 = presenter.getMapHeadId2();
                setCleanNavigationModeJava(_mapId2, 2, navigationPose[0], navigationPose[1]);
                break;
            default:
                DeviceCommandDispatcher.getInstance().invokeNative(context, 3010, args);
                break;
        }
    }

    /**
     * Sends pause state 2 for the current mode. Modes 10, 16 and 17 go through setRoomClean with
     * types 0, 1 and 2. Unknown modes fall back to setCleanModeJava(0, 2) rather than to a native
     * command.
     */
    private void pauseClean(Context context) {
        LogUtils.i("Robot/ActivityHomeTHA", "pauseClean -> mCurrentMode : " + mCurrentMap + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> args = DeviceCommandDispatcher.getInstance().resetParams();
        args.add(AppCache.did + "");
        args.add("2");
        switch (mCurrentMap) {
            case 11:
                setCleanModeJava(0, 2);
                break;
            case 1:
                setCleanModeJava(2, 2);
                break;
            case 2:
                setCleanModeJava(1, 2);
                break;
            case 4:
                setCleanModeJava(6, 2);
                break;
            case 3:
                // Without a navigation pose, nothing is sent.
                float[] navigationPose = presenter.getSettingNavigationPose();
                if (null == navigationPose) {
                    return;
                }
                int _mapId1 = presenter.getMapHeadId2();
                setCleanNavigationModeJava(_mapId1, 2, navigationPose[0], navigationPose[1]);
                break;
            case 10:
                setRoomClean(0, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    private void onLineResponseJava(String response) {
        try {
            // Only an event whose "value" equals the current device id changes the UI. Events for
            // other devices are dropped, and malformed JSON is only logged.
            int result = new JsonParser().parse(response).getAsJsonObject().get("value").getAsInt();
            if (result == AppCache.did) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonEnable();
                    }
                });
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeTHA", "offLineResponseJava: Exception: " + e);
        }
    }

    private void offLineResponseJava(String response) {
        try {
            int result = new JsonParser().parse(response).getAsJsonObject().get("value").getAsInt();
            if (result == AppCache.did) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonDisable();
                        setStatusView(0);
                        mControlStatusText = "设备下线了，请检查设备网络!!!\n" + mControlStatusText;

                    }
                });
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeTHA", "offLineResponseJava: Exception: " + e);
        }
    }

    /**
     * Handles the reply to a control lock request. With outer result 0 and inner result 0, control
     * is held, so status, global map, time, upgrade info and AI state are fetched. Any other inner
     * result, or outer result -1, repeats the request with preemption. Outer result 17 only stops
     * the timeout.
     */
    private void lockAtDeviceResponseJava(int result, String json) {
        try {
            if (result == 0) {

                // Message 5 is cancelled before the device check, so a reply for another device
                // still stops the timeout.
                if (uiHandler.hasMessages(5)) {
                    uiHandler.removeMessages(5);
                }

                JSONObject value = new JSONObject(json);
                // The casts throw if the fields are not integers, and the catch then only logs the
                // error.
                int value_result = (Integer) value.get("result");
                int did = (Integer) value.get("did");
                if (did != AppCache.did) {
                    return;
                }
                Log.i("Robot/ActivityHomeTHA", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + value_result);
                if (value_result == 0) {
                    getDeviceStatusJava(AppCache.did);
                    getGlobalMapDataJava(RobotMapApi.MAGIC_NUMBER);
                    //时间
                    Robot.getMasterRequest().getDeviceTime(AppCache.did);
                    //升级
                    Robot.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                    //AI状态
                    Robot.getMasterRequest().getAiState(AppCache.did);

                } else {
                    lockAtDeviceJava(true, AppCache.did);//抢占
                }
            } else if (result == -1) {
                lockAtDeviceJava(true, AppCache.did);//抢占
            } else if (result == 17) {
                if (uiHandler.hasMessages(5)) {
                    uiHandler.removeMessages(5);
                }
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeTHA", "lockAtDeviceResponse: Exception: " + e);
        }
    }
}
