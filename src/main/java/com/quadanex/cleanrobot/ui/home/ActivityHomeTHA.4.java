package com.quadanex.cleanrobot.ui.home;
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
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import app.mapapi.RobotMapApi;

/**
 * Home screen that maps each reported work status to a clean mode, button states and map widgets.
 * It also saves virtual walls and areas drawn on the map.
 */
public class ActivityHomeTHA extends BaseActivity
        implements GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener, NetChangeBroadcast.NetChangeListener2, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener {

    // 当前工作状态
    private int mCurrentWorkStatus = -1;
    // 当前充电状态
    private int mCurrentChargeStatus = -1;
    // 当前工作模式
    private int mCurrentMode = 11;
    /**
     * mLastMode is restored when an edit session ends with nothing to save.
     */
    private int mLastMode = 11;

    private RelativeLayout mEditLayout;
    private FrameLayout mAnimContainer;

    private TextView tx_battery_value;

    private TextView tx_clean_area_value;

    /**
     * This starts as the device serial and is replaced on each status report by a multi-line
     * diagnostic string.
     */
    private String mControlStatusText = AppCache.devsn;
    private TextView statusText;


    private RelativeLayout mControlPanel;

    private LinearLayout mBtnChargeLayout, mBtnLayout2, mBtnLayout3, mBtnCleanCtrlLayout,mBtnLayout5;

    private ImageView mAreaImg, mBtn2Img, mBtn3Img, mBtn4Img;
    private ImageView mMapOperateImg;
    private TextView btn_charge_text, btn_clean_time_text, btn_text2, btn_clean_area_text,btn_mode_text5;
    private ImageView btn_charge_icon, btn_clean_icon, btn_icon2, btn_icon3,btn_mode_icon5;
    private NetChangeBroadcast mNetChangeReceiver;
    /**
     * Zero means no status report has been seen yet, and the first report only sets it.
     */
    private long lastTime = 0L;
    private RobotMapApi presenter;

    /**
     * When set, a successful area save is followed by starting a clean.
     */
    private boolean isNeedStartCleanFlag;
    /**
     * When set, the next area status reopens the edit layout instead of the area widget.
     */
    private boolean isDrawRectBack;
    /**
     * Makes the next status-2 report open robot training instead of manual control.
     */
    private boolean isOpenTrainRobotFlag;

    /**
     * The receiver is created once and reused, and its listener is reset to this activity on every
     * call. Only CONNECTIVITY_ACTION is delivered.
     */
    private void registerNetworkReceiver() {
        if (mNetChangeReceiver == null) {
            mNetChangeReceiver = new NetChangeBroadcast();
        }
        mNetChangeReceiver.setListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangeReceiver, intentFilter);
    }

    /**
     * 设备状态信息
     */
    private void refreshStatus(final int battery, final int ampere, final double cleanArea, final int power, final int status, final int powerValue,
            final int pressure, final int pressure2, final int brush, final int brush2, final int warn, final int error, final int devid) {
        // Status callbacks touch views, so all of this work runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Robot/ActivityHomeTHA", "refreshStatus:   " + devid + " ,AppCache.did: " + AppCache.did);
                // Reports for any device other than the one in AppCache.did are dropped, so
                // another robot's status never reaches this screen.
                if (devid != AppCache.did) {
                    return;
                }
                mCurrentChargeStatus = power;
                LogUtils.i("Robot/ActivityHomeTHA", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus + ", workMode : " + status + ", mCurrentMode : " + mCurrentMode);
                mCurrentChargeStatus = power;
                handleWarn(warn, error);
                // The status is stored, then every button is re-enabled, and only then does
                // refreshWorkMode disable them for the statuses that call setButtonDisable.
                // Swapping these calls would leave buttons active in those statuses.
                mCurrentWorkStatus = status;
                setButtonEnable();
                refreshWorkMode(status);
                mControlStatusText = "设备ID:" + devid + " ," + AppCache.ctrlVersion + "\n工作模式:" + status + ",错误码:" + error + "\n电量:" + ampere + ",充电状态:" + power + "\n风机:"
                        + powerValue + ",水量:" + pressure2 + "尘盒:" + brush + ",拖布:" + brush2 + "\n";
                updateBatteryView(power, ampere, status);
                refreshPowerMode(powerValue, pressure2);
                // Requires mModeIndexMap2 to hold key 5, mapped to a valid index in mModeInfoList.
                // That entry is enabled only while pressure is positive.
                mModeInfoList.get(mModeIndexMap2.get(5)).setEnable(pressure > 0);
                // The first report only stamps lastTime and requests nothing. After that the
                // global map is requested at most once per 5000 ms, and only when
                // isNeedGetGlobalMapData() allows it. lastTime moves only when a request is
                // actually sent.
                long difTime = System.currentTimeMillis() - lastTime;
                if (lastTime == 0L) {
                    lastTime = System.currentTimeMillis();
                } else {
                    Log.e("Robot/ActivityHomeTHA", "getGlobalMapData-->>>> difTime : " + difTime
                            + " ," + lastTime);
                    // 最多每5秒请求一次全局地图
                    if (isNeedGetGlobalMapData() && difTime > 5000L) {
                        lastTime = System.currentTimeMillis();
                        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                    }
                }
                // Battery is zero-padded to two digits, so 7 shows as "07".
                tx_battery_value.setText(String.format("%02d", battery));
                DecimalFormat df = new DecimalFormat("#.0");
                // cleanArea is scaled by 0.01, so 1234 gives 12.34, which "#.0" prints as "12.3".
                String cleanAreaRec = df.format(cleanArea * 0.01);
                // Below 95 the scaled value is under one, and "#.0" prints it with no integer
                // digit, so 50 gives ".5" and is shown as "0.5".
                if (cleanArea < 95.0) {
                    tx_clean_area_value.setText(MessageFormat.format("0{0}", cleanAreaRec));
                } else {
                    tx_clean_area_value.setText(cleanAreaRec);
                }

            }
        });
    }

    /**
     * 刷新设备状态
     */
    private void refreshWorkMode(int status) {

        // The edit layout is hidden on every refresh. Only the branches that call showEditLayout
        // or set it visible bring it back. Unlisted status codes change nothing else.
        mEditLayout.setVisibility(View.GONE);
        switch (status) {
            case 0:
                // Mode 10 is kept across an idle report. Any other mode falls back to 11 and the
                // full widget set.
                if (mCurrentMode == 10) {
                    mCurrentMode = 10;
                } else {
                    mCurrentMode = 11;
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                presenter.resetState();
                presenter.refreshView();
                break;
            case 1:
                if (mCurrentMode == 10) {
                    presenter.setEditEnable(false);
                    setTitleModeText(mCurrentMode);
                    presenter.setMode(mCurrentMode, false);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 2:
                mCurrentMode = 11;
                setCleanModeFlag(11);
                setPlayButton(0);
                setChargeButton(4);
                presenter.resetState();
                // This cancels the 10-second what=0 message posted when area or wall data was sent
                // for saving.
                uiHandler.removeMessages(0);
                dismissLoadingDialog();
                // The flag is cleared before launching, so only the next status-2 report opens
                // training. Later ones open manual control.
                if (isOpenTrainRobotFlag) {
                    isOpenTrainRobotFlag = false;
                    startActivity(new Intent(this, ActivityTrainRobot.class));
                } else {
                    Intent wallIntent = new Intent(this, ActivityManualControl.class);
                    // If manual control is already on top, repeated status-2 reports reuse it
                    // instead of stacking copies.
                    wallIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    wallIntent.putExtra(ActivityManualControl.CONTROL_VIEW_EXTRA, 4);
                    startActivity(wallIntent);
                }
                break;
            case 4:
                setPlayButton(0);
                setChargeButton(0);
                if (mCurrentMode == 13) {//编辑模式
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if (mCurrentMode == 10) {
                    presenter.setEditEnable(false);
                    presenter.setMode(mCurrentMode, false);
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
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
                // While editing (mode 13), status 9 only keeps the edit layout shown and leaves
                // mode and buttons untouched.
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
                // Unlike the other disabled statuses, this one drives the play control through
                // setStatusView(5) instead of setPlayButton.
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
                // Mode 17 survives this status and is still displayed with flag 2.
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
                } else if (isDrawRectBack) {
                    isDrawRectBack = false;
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
                if (isDrawRectBack) {
                    isDrawRectBack = false;
                    showEditLayout();
                } else {
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;
            case 36:
                // Mode 16 survives this status and is still displayed with flag 1.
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
            case 46:
                if (mCurrentMode == 13) {
                    showEditLayout();
                }
                break;
            case 50:
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                // This runs after the widget call, so the edit layout reappears even though the
                // top of this method hid it.
                mEditLayout.setVisibility(View.VISIBLE);
                mAnimContainer.setVisibility(View.GONE);
                mMapOperateImg.setVisibility(View.GONE);
                break;
            case 51:
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mEditLayout.setVisibility(View.VISIBLE);
                mAnimContainer.setVisibility(View.GONE);
                mMapOperateImg.setVisibility(View.GONE);
                break;
            case 52:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                mEditLayout.setVisibility(View.VISIBLE);
                mAnimContainer.setVisibility(View.GONE);
                mMapOperateImg.setVisibility(View.GONE);
                break;
            case 55:
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mEditLayout.setVisibility(View.VISIBLE);
                mAnimContainer.setVisibility(View.GONE);
                mMapOperateImg.setVisibility(View.GONE);
                break;
            case 56:
                mCurrentMode = 8;
                setCleanModeFlag(8);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                mCurrentMode = 8;
                setCleanModeFlag(8);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 58:
                mCurrentMode = 8;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 59:
                mCurrentMode = 8;
                setButtonDisable();
                setCleanModeFlag(8);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                mCurrentMode = 8;
                setCleanModeFlag(8);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            default:
                break;
        }

    }

    private void saveAreaMapJava() {
        LogUtils.i("Robot/ActivityHomeTHA", "saveAreaMap isAuto : ");
        if (presenter.getGlobalView() == null) {
            return;
        }
        // Event mode 1 is logged as dragging, and nothing is saved while it is active.
        if (presenter.getEventMode() == 1) {
            LogUtils.i("Robot/ActivityHomeTHA", "getEventMode is EVENT_DRAG");
            return;
        }
        if (mCurrentMode == 4) {//区域扫描
            // Area cleaning needs at least one valid area before anything is sent.
            if (presenter.countValidArea(false) == 0) {
                RobotToast.getInstance(ActivityHomeTHA.this).show(mContext.getString(R.string.home_area_at_least));
                return;
            }
        }
        // Each entry is laid out as [id, type, pointNum, x0, y0, x1, y1, ...], with the counts
        // stored as floats and cast to int below.
        Vector<float[]> wallArray = presenter.getAreaData();
        if (wallArray == null) {
            return;
        }
        LogUtils.w("Robot/ActivityHomeTHA", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {//保存虚拟墙或者区域划分数据
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> wallList = new ArrayList<>();
            // A single two-float buffer is reused for every point. Its values are turned into
            // strings straight away, so the reuse does not leak between points.
            float[] point = new float[2];
            for (float[] val : wallArray) {
                float id = val[0];
                float vwallType = val[1];
                float pointNum = val[2];

                WallAndAreaRsp.DataBean.WallAndAreaListBean bean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                bean.setID((int) id);
                bean.setType((int) vwallType);
                bean.setCount((int) pointNum);
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                // Each pass consumes one point: the header's i++ plus the ++i below step i by two.
                // For pointNum 2, i = 3 reads val[3], val[4], i = 5 reads val[5], val[6], and i =
                // 7 ends the loop. Each entry must hold at least 3 + 2 * pointNum floats.
                for (int i = 3; i < 3 + pointNum * 2; i++) {
                    point[0] = val[i];
                    point[1] = val[++i];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointBean.setPointX(String.valueOf(point[0]));
                    pointBean.setPointY(String.valueOf(point[1]));
                    pointList.add(pointBean);
                    if (i >= 3 + pointNum * 2) {
                        break;
                    }
                }
                bean.setPointList(pointList);
                wallList.add(bean);

            }
            // The loading dialog is paired with a 10-second what=0 message on uiHandler.
            showLoadingDialog();
            uiHandler.sendEmptyMessageDelayed(0, 10000L);
            // The second argument is false for area mode (4) and true for every other mode.
            if (mCurrentMode == 4) {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false,
                        presenter.getMapHeadId2(), 0, wallList);
            } else {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true,
                        presenter.getMapHeadId2(), 0, wallList);
            }
        } else if (mCurrentMode == 4) {//区域扫描
            RobotToast.getInstance(ActivityHomeTHA.this).show(mContext.getString(R.string.home_area_at_least));
        } else if (mCurrentMode == 13) {
            if (presenter.countValidArea(false) == 0) {
                mCurrentMode = mLastMode;
                startClean(mContext);
            }
        }
    }

    /**
     * 设置按钮可选择
     */
    private void setButtonEnable() {
        mBtnChargeLayout.setClickable(true);
        mBtnLayout2.setClickable(true);
        mBtnLayout3.setClickable(true);
        mBtnCleanCtrlLayout.setClickable(true);
        mBtnLayout5.setClickable(true);
        mAreaImg.setClickable(true);
        mBtn2Img.setClickable(true);
        mBtn3Img.setClickable(true);
        mBtn4Img.setClickable(true);
        mControlPanel.setVisibility(View.VISIBLE);
        btn_charge_text.setAlpha(1f);
        btn_clean_time_text.setAlpha(1f);
        btn_text2.setAlpha(1f);
        btn_clean_area_text.setAlpha(1f);
        btn_mode_text5.setAlpha(1f);
        btn_charge_icon.setAlpha(1f);
        btn_clean_icon.setAlpha(1f);
        btn_icon2.setAlpha(1f);
        btn_icon3.setAlpha(1f);
        btn_mode_icon5.setAlpha(1f);
    }

    /**
     * 设置按钮不可选择
     */
    private void setButtonDisable() {
        // Disabling also hides mControlPanel and dims labels and icons to half opacity.
        // setButtonEnable reverses all of it.
        mBtnChargeLayout.setClickable(false);
        mBtnLayout2.setClickable(false);
        mBtnLayout3.setClickable(false);
        mBtnCleanCtrlLayout.setClickable(false);
        mBtnLayout5.setClickable(false);
        mAreaImg.setClickable(false);
        mBtn2Img.setClickable(false);
        mBtn3Img.setClickable(false);
        mBtn4Img.setClickable(false);
        mControlPanel.setVisibility(View.GONE);
        btn_charge_text.setAlpha(0.5f);
        btn_clean_time_text.setAlpha(0.5f);
        btn_text2.setAlpha(0.5f);
        btn_clean_area_text.setAlpha(0.5f);
        btn_mode_text5.setAlpha(0.5f);
        btn_charge_icon.setAlpha(0.5f);
        btn_clean_icon.setAlpha(0.5f);
        btn_icon2.setAlpha(0.5f);
        btn_icon3.setAlpha(0.5f);
        btn_mode_icon5.setAlpha(0.5f);
    }

    private List<ModeInfo> mModeInfoList;
    private List<ModeInfo> mPowModeInfoList;
    private List<ModeInfo> mWaterModeInfoList;
    private Map<Integer, Integer> mModeIndexMap2;

    private void refreshPowerMode(int mowerLevel, int nStrength) {
        // Fan levels are 1-based (1 enables entry 0). Levels of 10 and above leave the fan list
        // exactly as it was.
        if (mowerLevel < 10) {
            for (ModeInfo modeInfo : mPowModeInfoList) {
                modeInfo.setEnable(false);
            }
            int index = mowerLevel - 1;
            if (index >= mPowModeInfoList.size() || index < 0) {
                // Returning here also skips the water-level update below. With an out-of-range
                // level, every fan entry has already been disabled, so none stays enabled.
                return;
            }
            mPowModeInfoList.get(index).setEnable(true);
        }
        //水量模式
        int index2 = nStrength - 10 - 1;
        for (ModeInfo modeInfo : mWaterModeInfoList) {
            modeInfo.setEnable(false);
        }

        if (index2 < mWaterModeInfoList.size() && index2 >= 0) {
            mWaterModeInfoList.get(index2 + 1).setEnable(true);
        }
    }

    private void setAreaInfoResult(int err, String resp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(resp);
                    // result and did are read as JSON integers. A missing key raises
                    // JSONException, which is only logged, so the UI stays as it was.
                    int result = (Integer) object.get("result");
                    int did = (Integer) object.get("did");
                    if (did != AppCache.did) {
                        return;
                    }
                    if (result == 0) {
                        LogUtils.e("Robot/ActivityHomeTHA", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                        // After a successful save, the mode is chosen from the last reported work
                        // status with the same codes refreshWorkMode uses. Statuses 25/27 give 2,
                        // 14/7/9 give 3, 30/31/35 give 4, and 36/37 give 1.
                        if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                            mCurrentMode = 2;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9) {
                            mCurrentMode = 3;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31) {
                            mCurrentMode = 4;
                            isDrawRectBack = false;
                            showAreaWidget();
                        } else if (mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37) {
                            mCurrentMode = 1;
                            showWallWidget();
                        } else {
                            mCurrentMode = 11;
                            showAllWidget();
                        }
                        presenter.setMode(mCurrentMode, false);
                        // Cleaning starts after a save only when isNeedStartCleanFlag is set, and
                        // the flag is not cleared here.
                        if (isNeedStartCleanFlag) {
                            startClean(mContext);
                        }
                    } else {
                        // On a nonzero result, the mode and widgets keep their previous state.
                        RobotToast.getInstance(ActivityHomeTHA.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAiStateResponse(String jsonContent) {
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            int result = (Integer) jsonObject.get("result");
            Log.i("Robot/ActivityHomeTHA", "onMsgCallBack:  setAiStateResponse 开关状态  result: " + result);
            // On success the AI state and global map are fetched again immediately. This request
            // bypasses the 5-second throttle and does not move lastTime.
            if (result == 0){
                Robot.getMasterRequest().getAiState(AppCache.did);
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
