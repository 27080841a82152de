package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import adapter.MapListAdapter;
import app.dialog.RobotDialogBuilder;
import app.mapapi.RobotMapApi;
import command.DeviceCommandDispatcher;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener
        , OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {

    private final WeakHandler mHandler;
    private ImageView mLocationImage;
    private FrameLayout mHomeMapLayout;
    private RelativeLayout mNoMapLayout;
    private RelativeLayout mAreaLayout;
    private FrameLayout mHomeMapLayoutHide;
    private ImageView mPowerModeImage;
    private ImageView mPlanImage;
    private TextView mStatusText;
    private int mCurrentMode;
    private int mPreviousMode;
    private int mCurrentWorkStatus;
    private int mAreaCleanFlag;
    private boolean mTwiceCleanMode;
    private boolean mAreaEditMode;
    private boolean isAreaEdit;
    private Button mHomeWarnButton;

    private RobotMapApi mRobotMapApi;

    private RobotDialogBuilder mFirstCleanDialog;
    private Dialog mNewMapDialog;
    private Dialog mMoreMapDialog;
    private Dialog mPowerModeDialog;
    private Dialog mTelleZoDialog;

    /**
     * Maps a mode number to its position in mCleanModeList.
     */
    private Map<Integer, Integer> mModeIndexMap;
    private List<ModeInfo> mCleanModeList;
    private int mCurrentPosition;
    private MapListAdapter mMapListAdapter;
    private boolean mGoMapEdit;
    private int mPlayTextStatus;
    private boolean mClickTelleZo;
    private RobotDialogBuilder mSaveMapDialog;
    /**
     * Set when entering edit mode paused a running clean.
     */
    private boolean mIsAutoStart;//是否是在清扫中暂停后进入编辑模式
    private Set<Byte> mSelectRoomSet;
    private boolean isSelectRoom;

    /**
     * 检查机器人是否在线
     */
    private void checkRobotOfflineAndChangeState(String retJsonStr) {
        // If "result" parses as a number, the status text is left alone. A boolean "result" makes
        // getAsInt throw, so the catch parses it again as a boolean. Only an explicit false shows
        // the offline text; a missing key or bad JSON is silently ignored.
        try {
            JsonElement element = new JsonParser().parse(retJsonStr);
            JsonObject bodyObject = element.getAsJsonObject();
            int result = bodyObject.get("result").getAsInt();
        } catch (Exception e) {
            try {
                JsonElement element = new JsonParser().parse(retJsonStr);
                JsonObject bodyObject = element.getAsJsonObject();
                boolean result = bodyObject.get("result").getAsBoolean();
                if (result == false) {
                    if (mStatusText != null) {
                        mStatusText.setText(getString(R.string.home_status_offline));
                    }
                }
            } catch (Exception e1) {

            }
        }
    }

    /**
     * 除二次清扫外，清除其他模式的选中状态
     */
    private void clearCleanModeFlag() {
        for (int i = 0; i < mCleanModeList.size(); i++) {
            // Position of the twice-clean entry, since mode 5 is twice clean. The map must contain
            // key 5, or unboxing the null throws.
            if (i != mModeIndexMap.get(5)) {
                mCleanModeList.get(i).setEnable(false);
            }
        }
    }

    private void clickAddAreaButton() {
        LogUtils.i("Robot/ActHome", "clickAddAreaButton mCurrentMode : " + mCurrentMode);
        int result = -1;
        // While the map is in event mode 1, no area is added.
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }
        mRobotMapApi.setDisplayMode(mCurrentMode, true);
        if (mCurrentMode == 4) {
            result = mRobotMapApi.checkValidArea(false);
        } else {
            result = mRobotMapApi.checkValidAreaWithMode(true, 1);
        }
        // checkValidArea results of 10 or more are treated as the limit being reached. Mode 4
        // counts areas; other modes count virtual walls.
        if (result >= 10) {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    private void clickAreaCleanButton() {
        LogUtils.i("Robot/ActHome", "clickAreaCleanButton");
        // The preference defaults to 1 when unset, so only an explicit 0 blocks area cleaning. The
        // room-select and spot buttons use the same two gates.
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot"
                , "historyMapEnable", 1) == 0) { //记忆
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        setRectAreaPosListener();
        // These working states are stopped before area editing starts.
        if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 12) {
            stopClean(this);
        }
        mAreaEditMode = true;
        mCurrentMode = 4;
        LogUtils.d("Robot/ActHome", "mCurrentWorkStatus--->" + mCurrentWorkStatus);
        // Status 30 is paused rather than stopped, and mIsAutoStart records that cleaning should
        // resume after editing.
        if (mCurrentWorkStatus == 30) {
            mIsAutoStart = true;
            pauseFakeClean(mContext);
        } else if (mCurrentWorkStatus == 31 || mCurrentWorkStatus == 35) {
            mRobotMapApi.setDisplayMode(4, false);
            isAreaEdit = true;
            showEditLayout();
            mIsAutoStart = false;
            return;
        } else {
            mIsAutoStart = false;
        }
        setCleanModeFlag(4);
        mRobotMapApi.setDisplayMode(4, false);
        // Resetting the status to -1 keeps a stale status from matching any state check until
        // fresh map data arrives.
        mCurrentWorkStatus = -1;
        getGlobalMapData(2);
    }

    private void clickBackChargeJava(boolean flag) {
        showTimeOutLoadingDialog();
        // Sends the flag as 1 or 0 through setCleanMode with mode 3. clickBackCharge sends it as
        // the strings "true" or "false" through command 3008 instead.
        Robot.getMasterRequest().setCleanMode(AppCache.did, 3, (flag ? 1 : 0));
    }

    private void clickBackCharge(boolean flag) {
        List params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add("" + AppCache.did);
        params.add("" + flag);
        DeviceCommandDispatcher.getInstance().invokeNative(this, 3008, params);
    }

    private void clickCleanButton() {
        LogUtils.d("Robot/ActHome", "TTTmCurrentMode--->" + mCurrentMode + ",mCurrentWorkStatus==" + mCurrentWorkStatus);
        if (mCurrentMode == 11 || mCurrentMode == 13
                || mCurrentMode == 3
                || mCurrentMode == 1 || mCurrentMode == 2
                || mCurrentMode == 4 || mCurrentMode == 10) {
            // These states start a clean, 6 stops it, and the states below pause it. Any other
            // state falls back on mPlayTextStatus.
            if (mCurrentWorkStatus == 0 || mCurrentWorkStatus == 14
                    || mCurrentWorkStatus == 35 || mCurrentWorkStatus == 4
                    || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 27
                    || mCurrentWorkStatus == 31) {
                startClean(this);
            } else if (mCurrentWorkStatus == 6) {
                stopClean(this);
            } else if (mCurrentWorkStatus == 1
                    || mCurrentWorkStatus == 7
                    || mCurrentWorkStatus == 36
                    || mCurrentWorkStatus == 30
                    || mCurrentWorkStatus == 25) {
                pauseClean(this);
            } else {
                // mPlayTextStatus: 0 starts, 2 pauses, and any other value stops.
                if (mPlayTextStatus == 0) {
                    startClean(this);
                } else if (mPlayTextStatus == 2) {
                    pauseClean(this);
                } else {
                    stopClean(this);
                }
            }
        } else {
            if (mPlayTextStatus == 0) {
                startClean(this);
            } else if (mPlayTextStatus == 2) {
                pauseClean(this);
            } else {
                stopClean(this);
            }
        }
    }

    private void clickCleanMode(int index) {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击更多按钮" + index));
        // 将列表位置换算为模式编号
        int mode = index;
        // Reverse lookup from list position to mode number. If no mode maps to this position, the
        // position itself is used as the mode.
        for (Integer key : mModeIndexMap.keySet()) {
            if (mModeIndexMap.get(key).intValue() == index) {
                mode = key;
                break;
            }
        }
        switch (mode) {
            case 0:
                stopClean(mContext);
                setCleanModeFlag(11);
                showLoadingDialog();
                // Posts message 0 to mHandler after 10 seconds, in the same step that sends manual
                // mode 10.
                mHandler.sendEmptyMessageDelayed(0, 10000L);
                Robot.getMasterRequest().setCleanManualMode(AppCache.did, 10);
                break;
            case 1:
                // In room-select mode (10), the ordinary modes 1 and 2 are sent as 16 and 17
                // instead.
                if (mCurrentMode == 10) {
                    mCurrentMode = 16;
                } else {
                    mCurrentMode = 1;
                }
                startClean(this);
                break;
            case 2:
                if (mCurrentMode == 10) {
                    mCurrentMode = 17;
                } else {
                    mCurrentMode = 2;
                }
                startClean(this);
                break;
            case 3:
                clickSpotCleanButton();
                break;
            case 4:
                clickAreaCleanButton();
                break;
            case 5:
                clickTwiceButton();
                break;
            case 6:
                startPlanListActivity();
                break;
            case 7:
                startHistoryActivity();
                break;
            case 8: {
                // startClean reads mCurrentMode, so mode 8 is set only for that call. The previous
                // mode is then restored, leaving the on-screen mode unchanged.
                int lastMode = mCurrentMode;
                mCurrentMode = 8;
                startClean(mContext);
                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                mCurrentMode = lastMode;
                break;
            }
            case 9: {
                int lastMode = mCurrentMode;
                mCurrentMode = 9;
                startClean(mContext);
                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                mCurrentMode = lastMode;
                break;
            }
            default:
                break;
        }
        dismissMoreDialog();
    }

    private void clickTelleZoAddImage() {
        mMapListAdapter.getMapInfos();
        // A null list falls through to the limit toast, as a full list does. At most 4 stored maps
        // allow adding another.
        if (AppCache.mMemoryMapList != null && AppCache.mMemoryMapList.size() < 5) {
            if (isChangeMapAndStopRobot()) {
                showChangeMapToHistoryDialog();
            } else {
                Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                startActivity(intent);
            }
            dismissTelleZoDialog();
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
        }
    }

    private void clickTelleZoDeleteImage() {
        if (AppCache.mMemoryMapList == null) {
            return;
        }
        // mCurrentPosition must be a valid index into mMemoryMapList.
        MemoryMap memoryMap = AppCache.mMemoryMapList.get(mCurrentPosition);
        int mapId = memoryMap.getmMapId();
        showDeleteMapDialog(mapId);
    }

    private void clickTelleZoEdit() {
        dismissTelleZoDialog();
        showTimeOutLoadingDialog();
        if (AppCache.mMemoryMapList.size() < 1) {
            return;
        }
        // Set before branching, so both the confirm-dialog path and the direct path see that an
        // edit was requested.
        mGoMapEdit = true;
        if (isChangeMapAndStopRobot()) {
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog(10000);
            MemoryMap memoryMap = AppCache.mMemoryMapList.get(mCurrentPosition);
            int mapId = memoryMap.getmMapId();
            // Selecting the map comes before requesting the global map data, so the data returned
            // is for the newly selected map.
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
        }
    }

    private void clickTelleZoEnable() {
        LogUtils.i("Robot/ActHome", "clickTelleZoEnable: 点击点击  " + AppCache.mMemoryMapList.size());
        // With no stored maps, enabling falls back to the add-map flow.
        if (AppCache.mMemoryMapList.size() < 1) {
            clickTelleZoAddImage();
        } else {
            if (isChangeMapAndStopRobot()) {
                showChangeMapDialog();
            } else {
                showTimeOutLoadingDialog();
                MemoryMap memoryMap = AppCache.mMemoryMapList.get(mCurrentPosition);
                int mapId = memoryMap.getmMapId();
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            }
        }
    }

    private void clickRoomSelectButton() {
        LogUtils.i("Robot/ActHome", "clickRoomSelectButton");
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot"
                , "historyMapEnable", 1) == 0) { //记忆
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        mCurrentMode = 10;
        mRobotMapApi.setDisplayMode(mCurrentMode, false);
        mAreaLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        mRobotMapApi.setRoomEditEnabled(true);
        mRobotMapApi.setSelectRoomMode(true);
        mRobotMapApi.pauseRendering();
        // Each entry into room select starts from an empty selection.
        mSelectRoomSet.clear();
        isSelectRoom = true;
    }

    /**
     * Mode ids 6 and 7 match the plan and history entries handled in clickCleanMode.
     */
    private void clickSettingMode(int modeId) {
        dismissMoreDialog();
        switch (modeId) {
            case 7:
                Intent intent2History = new Intent(mContext, ActivityHistory.class);
                startActivity(intent2History);
                break;
            case 6:
                Intent intent2Patrol = new Intent(mContext, ActivityPlanList.class);
                startActivity(intent2Patrol);
                break;
        }
    }

    private void clickSpotCleanButton() {
        LogUtils.i("Robot/ActHome", "clickSpotCleanButton");
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot"
                , "historyMapEnable", 1) == 0) { //记忆
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (mCurrentWorkStatus != 0) {
            stopClean(mContext);
        }
        mCurrentMode = 3;
        mCurrentWorkStatus = -1;
        getGlobalMapData(3);
        setSpotDetectListener();
    }

    /**
     * 二次清扫的逻辑比较简单  是否点击的是开启 或者 关闭 区分显示
     */
    private void clickTwiceButton() {
        if (mCleanModeList.get(mModeIndexMap.get(5)).isEnable()) {
            // When twice clean is on, the tip dialog is shown only if mTwiceCleanMode is set;
            // otherwise it is turned off at once. Turning it on always goes through the tip
            // dialog.
            if (mTwiceCleanMode) {
                showTwiceTipDialog(false);
            } else {
                setTwiceEnable(false);
            }
        } else {
            showTwiceTipDialog(true);
        }
    }

    private void clickWallCleanButton() {
        LogUtils.i("Robot/ActHome", "clickWallCleanButton -> mCurrentMode : " + mCurrentMode
                + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        // Blocked only when both the area flag and the status are 0.
        if (mAreaCleanFlag == 0 && mCurrentWorkStatus == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (!mRobotMapApi.isAreaEditing()) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_no_map));
            return;
        }
        if (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 36 || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 7) {
            mIsAutoStart = true;
            pauseFakeClean(mContext);
            // mPreviousMode keeps the mode in use before virtual-wall editing (13). Both branches
            // save it before switching.
            mPreviousMode = mCurrentMode;
            mCurrentMode = 13;
            mRobotMapApi.setDisplayMode(mCurrentMode, false);
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();
            setDeleteVWallRectListener();
        } else {
            mIsAutoStart = false;
            mPreviousMode = mCurrentMode;
            mCurrentMode = 13;
            setCleanModeFlag(13);
            showEditLayout();
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();
            setDeleteVWallRectListener();
        }
    }

    private void clickWarnButton() {
        LogUtils.i("Robot/ActHome", "clickWarnButton -> mCurrentWorkStatus : " + mCurrentWorkStatus);
        // The action is chosen by comparing the button text with the connect-help string, so the
        // text must be set from that same resource.
        if (TextUtils.equals(mHomeWarnButton.getText().toString(), getString(R.string.home_warn_connect))) {
            Intent intent = new Intent(this, ActivityConnectHelp.class);
            startActivity(intent);
        } else {
            // Status 5 sends back-charge off, status 11 asks for a reset, and any other status
            // stops cleaning.
            if (mCurrentWorkStatus == 5) {
                clickBackChargeJava(false);
            } else if (mCurrentWorkStatus == 11) {
                showResetDialog();
            } else {
                stopClean(this);
            }
        }
    }


    private void dismissFirstCleanDialog() {
        // Posted to the UI thread so these dismiss helpers can be called from network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFirstCleanDialog != null && mFirstCleanDialog.isShowing()) {
                    mFirstCleanDialog.dismissDialog();
                }
            }
        });
    }

    private void dismissMapDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNewMapDialog != null && mNewMapDialog.isShowing()) {
                    mNewMapDialog.dismiss();
                }
                if (mMoreMapDialog != null && mMoreMapDialog.isShowing()) {
                    mMoreMapDialog.dismiss();
                }
            }
        });
    }

    private void dismissTelleZoDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTelleZoDialog != null && mTelleZoDialog.isShowing()) {
                    mTelleZoDialog.dismiss();
                }
                mClickTelleZo = false;
                mPlanImage.setImageResource(R.drawable.home_map_gray);
                mHomeMapLayoutHide.setVisibility(View.GONE);
            }
        });
    }

    private void dismissPowerModeDialog() {
        // Not posted to the UI thread, so it must be called on it.
        if (mPowerModeDialog != null && !isFinishing()) {
            mPowerModeDialog.dismiss();
        }
        mPowerModeImage.setImageResource(R.drawable.home_adjust);
    }

    private void dismissSaveMapDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSaveMapDialog != null && mSaveMapDialog.isShowing()) {
                    mSaveMapDialog.dismissDialog();
                }
            }
        });
    }

    private void doParseAreaInfo(boolean forceUpdate) {
        LogUtils.i("Robot/ActHome", "doParseAreaInfo -> mCurrentMode : " + mCurrentMode);
        // Area data is applied only in area mode (4) and only for a successful response.
        if (mCurrentMode != 4) {
            return;
        }
        if (mResponse.getResult() != 0) {
            return;
        }
        mResponse.getInfo().get("map_head_id").getAsInt();
        mResponse.getInfo().get("clean_plan_id").getAsInt();

        int count = mResponse.getInfo().get("areacount").getAsInt();
        // A zero count or an empty AreaList still calls setObjectData with null vectors, so the
        // map drops any areas it showed before.
        if (count == 0) {
            mRobotMapApi.setObjectData(forceUpdate, count, null, null, null);
            return;
        }
        JsonArray areaList = mResponse.getInfo().get("AreaList").getAsJsonArray();
        if (areaList.size() == 0) {
            mRobotMapApi.setObjectData(forceUpdate, count, null, null, null);
            return;
        }

        Vector<Integer> selectRoomIds = new Vector<Integer>();
        Vector<Integer> roomTypes = new Vector<Integer>();
        Vector<float[]> data = new Vector<float[]>();

        for (JsonElement areaInfo : areaList) {
            JsonObject object = areaInfo.getAsJsonObject();
            int ID = object.get("ID").getAsInt();
            int Type = object.get("Type").getAsInt();
            int pointCount = object.get("Count").getAsInt();
            // Areas with no points are skipped, but the areacount value passed to setObjectData
            // still counts them. It can therefore exceed the size of the vectors.
            if (pointCount == 0) continue;

            JsonArray pointList = object.get("PointList").getAsJsonArray();

            int POD_DATA_LEN = 2;  //一个点有 X,Y 两个值
            int POINT_NUM = pointCount;
            int INFO_DATA_LEN_TOTAL = POINT_NUM * POD_DATA_LEN;

            int i = 0;
            // Holds X,Y pairs in order, so a Count of 4 gives 8 floats: x0,y0,x1,y1 and so on.
            // PointList must not hold more points than Count, or the index runs past the array.
            // Fewer points leave the tail at 0.
            float[] pointData = new float[INFO_DATA_LEN_TOTAL];
            for (JsonElement point : pointList) {
                JsonObject pointObj = point.getAsJsonObject();

                pointData[i++] = pointObj.get("PointX").getAsFloat();
                pointData[i++] = pointObj.get("PointY").getAsFloat();
            }

            selectRoomIds.add(ID);
            roomTypes.add(Type);
            data.add(pointData);
        }

        mRobotMapApi.setObjectData(forceUpdate, count, selectRoomIds, roomTypes, data);

    }

}
