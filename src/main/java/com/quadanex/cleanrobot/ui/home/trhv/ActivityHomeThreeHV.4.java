package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.mivevo.glview.GlobalView;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import app.mapapi.RobotMapApi;

/**
 * Home screen that shows the map, battery and clean-mode controls, and drives them from the
 * robot's work-status reports.
 */
public class ActivityHomeThreeHV extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {
    private ImageView areaImage;
    private LinearLayout cleanModeLayout2;
    private ImageView cleanModeIcon2;
    private LinearLayout cleanLayout,chargeLayout;
    private ImageView cleanImage,chargeIcon,mapIcon;
    private TextView cleanText,powerModeText,areaNumText;
    private ImageView cleanModeIcon3;
    private LinearLayout cleanModeLayout4;
    private ImageView areaEditImage;
    private RelativeLayout areaWidget;
    private TextView editLabel;
    private LinearLayout cleanModeLayout5;
    private ImageView cleanModeIcon5;
    private TextView planText;
    private TextView chargeText;
    private TextView batteryLevelText;
    private ImageView adjustIcon;
    private ImageView editIcon;
    private RelativeLayout mModeLayout;
    private RobotMapApi mRobotMapApi;
    private FrameLayout mMapLayout;
    private List<ModeInfo> mModeInfoList;
    private ImageView mTipImage;
    private NetChangeBroadcast mNetChangeBroadcast;
    /**
     * Both stay -1 until the first status for the current device arrives.
     */
    private int mCurrentWorkStatus = -1, mCurrentChargeStatus = -1;
    private int  mCurrentMode = 12;
    private int mBackMode = 12;
    long[] mHits = new long[3];
    private Map<Integer, Integer> mModeInfoListIndex;
    private boolean  isExit;
    private String mControlStatus = AppCache.devsn;
    private boolean areaWidgetEnabled,isRunningTrain;
    private long lastTime = 0;

    /**
     * Applies one status report from the robot to the home screen. It runs on the UI thread
     * because every step touches views.
     */
    private void refreshStatus(final int battery, final int power,final double voltage, final int charging, int status, int fanModel, int move, int water, int sweepDustSum, int avoidBottom, int warn, int errorCode, final int did) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Robot/ActivityHome", "refreshStatus:   " + did + " ,AppCache.did: " + AppCache.did);
                // Status reports for any device other than the one in AppCache.did are dropped.
                if (did != AppCache.did) return;
                mCurrentChargeStatus = charging;
                LogUtils.i("Robot/ActivityHome", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus + ", workMode : " + status + ", mCurrentMode : " + mCurrentMode);
                mCurrentChargeStatus = charging;
                handleWarn(warn, errorCode);
                // The work status is stored before the buttons and widgets are refreshed. All
                // buttons are enabled first, then refreshWorkMode disables them again for the
                // statuses that need it.
                mCurrentWorkStatus = status;
                setButtonEnable();
                refreshWorkMode(status);
                mControlStatus = "设备ID:" + did + " ," + AppCache.ctrlVersion + "\n工作模式:" + status + ",错误码:" + errorCode + "\n电量:" + power + ",充电状态:" + charging + "\n风机:" + fanModel + ",水量:" + water + "尘盒:" + sweepDustSum + ",拖布:" + avoidBottom + "\n";
                updateBatteryView(charging, power, status);
                refreshPowerMode(fanModel, water);
                // The index map must hold an entry for mode 5, or unboxing the missing Integer
                // throws. The entry's flag follows the move value on every status, after
                // refreshWorkMode has set the other flags.
                mModeInfoList.get(mModeInfoListIndex.get(5)).setEnable(move > 0);
                // Requests the global map at most once every 5 seconds
                long difTime = (System.currentTimeMillis() - lastTime);
                // The first status after start only records the time, so it never requests the
                // map. Later statuses request it only when more than 5000 ms have passed since the
                // last request. lastTime moves only when a request is actually sent.
                if (lastTime == 0) {
                    lastTime = System.currentTimeMillis();
                } else {
                    Log.e("Robot/ActivityHome", "getGlobalMapData-->>>> difTime : " + difTime + " ," + lastTime);
                    if (isNeedGetGlobalMapData() && difTime > (5 * 1000)) {
                        lastTime = System.currentTimeMillis();
                        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                    }
                }

                // Pads to two digits, so 7 is shown as "07".
                batteryLevelText.setText(String.format("%02d", battery));
                // The raw voltage is in hundredths, so 1240 becomes 12.4.
                double cell = voltage * 0.01;
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                String cellStr = decimalFormat.format(cell);//format 返回的是字符串
                // The "#.0" pattern prints no leading digit for values below 1. For example, 87
                // becomes 0.87, which formats as ".9" and is shown as "0.9". Larger readings round
                // to "1.0" or more and need no prefix.
                if (voltage < 95) {
                    areaNumText.setText(MessageFormat.format("0{0}", cellStr));
                } else {
                    areaNumText.setText(cellStr);
                }
            }
        });
    }

    // Updates the clean mode flag, the buttons and the widgets for the robot's work status
    private void refreshWorkMode(int status) {
        // The mode layout is hidden on every status. Only statuses 50, 51, 52 and 55 show it
        // again, and they hide the map in its place.
        mModeLayout.setVisibility(View.GONE);
        switch (status) {
            case 0:
                // Mode 11 survives an idle status, and the widgets are left as they are. Any other
                // mode falls back to 12 with all widgets shown.
                if (mCurrentMode == 11) {
                    mCurrentMode = 11;
                } else {
                    mCurrentMode = 12;
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.invalidateView();
                mRobotMapApi.clearView();
                break;
            case 1:
                if (mCurrentMode == 11) {
                    mRobotMapApi.setRoomEditEnabled(false);
                    setTitleModeText(mCurrentMode);
                    mRobotMapApi.setDisplayMode(mCurrentMode, false);
                } else {
                    mCurrentMode = 12;
                    setCleanModeFlag(12);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 2: {
                mCurrentMode = 12;
                setCleanModeFlag(12);
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.invalidateView();
                // Cancels the 10 s timeout posted when the area data was sent, before the loading
                // dialog is dismissed.
                weakHandler.removeMessages(0);
                dismissLoadingDialog();
                if (isRunningTrain) {
                    startActivity(new Intent(this, ActivityTrainRobot.class));
                    // This break keeps the manual-control screen from opening on top of the
                    // training screen.
                    break;
                }
                Intent intent = new Intent(this, ActivityManualControl.class);
                // SINGLE_TOP reuses that screen if it is already on top, so repeated status-2
                // reports do not stack copies of it.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(ActivityManualControl.EXTRA_TYPE, 4);
                startActivity(intent);
                break;
            }
            case 4:
                setPlayButton(0);
                setChargeButton(0);
                // Mode 13 keeps the edit layout open while the robot reports this status.
                if (mCurrentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if (mCurrentMode == 11) {
                    mRobotMapApi.setRoomEditEnabled(false);
                    mRobotMapApi.setDisplayMode(mCurrentMode, false);
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 12;
                    setCleanModeFlag(12);
                    showAllWidget();
                }
                break;
            case 5:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 6:
            case 7:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 9:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(0);
                showSpotWidget();
                break;
            case 10:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 11:
                setButtonDisable();
                setStatusView(5);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 12:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 14:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            case 20:
                mCurrentMode = 15;
                setCleanModeFlag(15);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 21:
                mCurrentMode = 15;
                setButtonDisable();
                setCleanModeFlag(15);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 25:
                // Mode 17 is kept as the current mode, but the flag shown is the one for mode 2.
                if (mCurrentMode != 17) {
                    mCurrentMode = 2;
                }
                setCleanModeFlag(2);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 26:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 27:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 17) {
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 2;
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 28:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 30:
                mCurrentMode = 4;
                setCleanModeFlag(4);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;
            case 31:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (areaWidgetEnabled) {
                    areaWidgetEnabled = false;
                    mCurrentMode = 4;
                    showEditLayout();
                } else {
                    mCurrentMode = 4;
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(0);
                break;
            case 32:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 33:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 35:
                mCurrentMode = 4;
                if (areaWidgetEnabled) {
                    areaWidgetEnabled = false;
                    showEditLayout();
                } else {
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;
            case 36:
                // Mode 16 is kept as the current mode, but the flag shown is the one for mode 1.
                if (mCurrentMode != 16) {
                    mCurrentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 37:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 16) {
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 1;
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 38:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                break;
            case 39:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            // Only mode 13 reacts to this status. Every other mode leaves the screen unchanged.
            case 46:
                if (mCurrentMode == 13) {
                    showEditLayout();
                }
                break;
            case 50:
                mCurrentMode = 10;
                setCleanModeFlag(10);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                mModeLayout.setVisibility(View.VISIBLE);
                mMapLayout.setVisibility(View.GONE);
                cleanModeIcon5.setVisibility(View.GONE);
                break;
            case 51:
                mCurrentMode = 10;
                setCleanModeFlag(10);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mModeLayout.setVisibility(View.VISIBLE);
                mMapLayout.setVisibility(View.GONE);
                cleanModeIcon5.setVisibility(View.GONE);
                break;
            case 52:
                mCurrentMode = 10;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                mModeLayout.setVisibility(View.VISIBLE);
                mMapLayout.setVisibility(View.GONE);
                cleanModeIcon5.setVisibility(View.GONE);
                break;
            case 55:
                mCurrentMode = 10;
                setCleanModeFlag(10);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mModeLayout.setVisibility(View.VISIBLE);
                mMapLayout.setVisibility(View.GONE);
                cleanModeIcon5.setVisibility(View.GONE);
                break;
            case 56:
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 58:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 59:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(9);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            default:
                break;
        }
    }

    /**
     * The receiver is created once and reused. The listener is set again each time before it is
     * registered for connectivity changes.
     */
    private void registerNetworkReceiver() {
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangeBroadcast, filter);
    }

    /**
     * Dims the controls to half alpha, blocks their clicks and hides the area widget.
     * setButtonEnable undoes exactly these changes.
     */
    private void setButtonDisable() {
        chargeLayout.setClickable(false);
        cleanModeLayout2.setClickable(false);
        cleanLayout.setClickable(false);
        cleanModeLayout4.setClickable(false);
        cleanModeLayout5.setClickable(false);
        areaImage.setClickable(false);
        cleanModeIcon2.setClickable(false);
        cleanModeIcon3.setClickable(false);
        areaEditImage.setClickable(false);
        areaWidget.setVisibility(View.GONE);

        chargeText.setAlpha(0.5f);
        planText.setAlpha(0.5f);
        cleanText.setAlpha(0.5f);
        powerModeText.setAlpha(0.5f);
        editLabel.setAlpha(0.5f);
        chargeIcon.setAlpha(0.5f);
        mapIcon.setAlpha(0.5f);
        cleanImage.setAlpha(0.5f);
        adjustIcon.setAlpha(0.5f);
        editIcon.setAlpha(0.5f);
    }

    private void setButtonEnable() {
        chargeLayout.setClickable(true);
        cleanModeLayout2.setClickable(true);
        cleanLayout.setClickable(true);
        cleanModeLayout4.setClickable(true);
        cleanModeLayout5.setClickable(true);
        areaImage.setClickable(true);
        cleanModeIcon2.setClickable(true);
        cleanModeIcon3.setClickable(true);
        areaEditImage.setClickable(true);
        areaWidget.setVisibility(View.VISIBLE);

        chargeText.setAlpha(1f);
        planText.setAlpha(1f);
        cleanText.setAlpha(1f);
        powerModeText.setAlpha(1f);
        editLabel.setAlpha(1f);
        chargeIcon.setAlpha(1f);
        mapIcon.setAlpha(1f);
        cleanImage.setAlpha(1f);
        adjustIcon.setAlpha(1f);
        editIcon.setAlpha(1f);
    }

    private void setChargeBaseDetectListener() {
        mRobotMapApi.setChargeBaseDetectListener(new GlobalView.ChargeBaseDetectListener() {
            @Override
            public void onChargeBaseDetected() {
                // Posted to the UI thread so the toast is shown there, whatever thread reports the
                // detection.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(mContext.getString(R.string.home_wall_cover_charge_base));
                    }
                });
            }
        });
    }

    /**
     * A value of true dims the charge button and blocks its clicks. A value of false restores it.
     */
    private void setChargeButton(boolean enable) {
        if (enable) {
            chargeLayout.setClickable(false);
            chargeIcon.setAlpha(0.5f);
            chargeText.setAlpha(0.5f);
        } else {
            chargeLayout.setClickable(true);
            chargeIcon.setAlpha(1f);
            chargeText.setAlpha(1f);
        }
    }

    /**
     * Clears every flag first, so at most one mode stays flagged. A mode with no index entry, or
     * an index past the end of the list, leaves none flagged.
     */
    private void setCleanModeFlag(int dataMode) {
        clearCleanModeFlag();
        Integer index = mModeInfoListIndex.get(dataMode);
        if (index == null) {
            return;
        }
        if (index < mModeInfoList.size()) {
            mModeInfoList.get(index).setEnable(true);
        }

    }

    // Sends the edited areas and virtual walls to the robot
    private void saveAreaMapJava() {
        LogUtils.i("Robot/ActivityHome", "saveAreaMap isAuto : ");
        // Nothing is sent while the map view is missing or while the event mode is 1.
        if (mRobotMapApi.getGlobalView() == null) return;
        if (mRobotMapApi.getEventMode() == 1) {
            LogUtils.i("Robot/ActivityHome", "getEventMode is EVENT_DRAG");
            return;
        }
        // In mode 4 at least one valid area is needed before anything is sent.
        if (mCurrentMode == 4) {
            int num = mRobotMapApi.countValidArea(false);
            if (num == 0) {
                RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
                return;
            }
        }
        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        // A null list returns quietly, without any toast.
        if (wallArray == null) {
            return;
        }
        LogUtils.w("Robot/ActivityHome", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> data = new ArrayList<>();
            for (Iterator<float[]> iterator = wallArray.iterator(); iterator.hasNext(); ) {
                float[] next = iterator.next();
                float type = next[1];
                float id = next[0];
                float size = next[2];

                // The float header values are truncated to int for the id, type and point count.
                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaListBean.setID((int) id);
                wallAndAreaListBean.setType((int) type);
                wallAndAreaListBean.setCount((int) size);

                // This one buffer is reused for every point. That works because each pair is
                // turned into strings before the next pair overwrites it.
                float[] wallItemPoints = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                // Each entry is laid out as [id, type, count, x0, y0, x1, y1, ...]. The header i++
                // and the ++i in the body together step two places per point. With a count of 4, i
                // visits 3, 5, 7 and 9 and reads indices 3 to 10.
                for (int i = 3; i < (3 + 2 * size); i++) {
                    wallItemPoints[0] = next[i];
                    wallItemPoints[1] = next[++i];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(wallItemPoints[0]));
                    pointListBean.setPointY(String.valueOf(wallItemPoints[1]));
                    pointList.add(pointListBean);
                }
                wallAndAreaListBean.setPointList(pointList);
                data.add(wallAndAreaListBean);
            }
            showLoadingDialog();
            // Posts the timeout that the status-2 branch removes if the robot answers first.
            weakHandler.sendEmptyMessageDelayed(0, 10000);
            if (mCurrentMode == 4) {
                // The second argument is false only for mode 4. Every other mode sends true.
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mRobotMapApi.getMapHeadId2(), 0, data);
            } else {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, mRobotMapApi.getMapHeadId2(), 0, data);
            }
        } else {
            // Nothing was drawn. Mode 4 asks for an area. Mode 13 with no valid area restores the
            // saved mode and starts cleaning straight away.
            if (mCurrentMode == 4) {
                RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            } else if (mCurrentMode == 13) {
                if (mRobotMapApi.countValidArea(false) == 0) {
                    //没编辑  就启动
                    mCurrentMode = mBackMode;
                    startClean(mContext);
                }
            }

        }
    }


    /**
     * Handles the reply to an AI switch request. When result is 0, it reads the AI state back and
     * refreshes the global map.
     */
    private void setAiStateResponse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The cast expects "result" to be an integer value. Only JSONException is caught here.
            int result = (int) jsonObject.get("result");
            Log.i("Robot/ActivityHome", "onMsgCallBack:  setAiStateResponse 开关状态  result: " + result);
            if (result == 0) {
                Robot.getMasterRequest().getAiState(AppCache.did);
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the reply to the area and virtual-wall save. It runs on the UI thread and ignores
     * replies for another device.
     */
    private void setAreaInfoResult(final int what, final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    int result = (int) jsonObject.get("result");
                    int did = (int) jsonObject.get("did");
                    if (did != AppCache.did) return;
                    if (result == 0) {
                        LogUtils.e("Robot/ActivityHome", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                        // Chooses the mode from the work status stored last. 25 or 27 gives 2, 14,
                        // 7 or 9 gives 3, 30, 31 or 35 gives 4, 36 or 37 gives 1, and anything
                        // else gives 12.
                        if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                            mCurrentMode = 2;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9) {
                            mCurrentMode = 3;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31) {
                            mCurrentMode = 4;
                            areaWidgetEnabled = false;
                            showAreaWidget();
                        } else if (mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37) {
                            mCurrentMode = 1;
                            showWallWidget();
                        } else {
                            mCurrentMode = 12;
                            showAllWidget();
                        }
                        mRobotMapApi.setDisplayMode(mCurrentMode, false);
                        // When isExit is set, cleaning starts only after the save succeeds. A
                        // failed save shows a toast and starts nothing.
                        if (isExit) {
                            startClean(mContext);
                        }
                    } else {
                        RobotToast.getInstance(ActivityHomeThreeHV.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
