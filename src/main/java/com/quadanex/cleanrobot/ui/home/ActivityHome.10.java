package com.quadanex.cleanrobot.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.PointBean;
import com.mivevo.glview.GlobalView;

import command.DeviceCommandDispatcher;
import app.dialog.RobotDialogBuilder;
import app.mapapi.RobotMapApi;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 * This file holds part of the ActivityHome class: the home screen's dialogs,
 * status and warning displays, and the start of cleaning and navigation.
 * Members used here that are declared in other parts of the class:
 *
 * private void cancelStopCleanTimer()
 * private void handleWarn(int type, int faultCode)
 * private void onBackPressedWall()
 * private void refreshWorkMode(int mode)
 * private void saveAreaMapJava()
 * private void setButtonDisable()
 * private void setButtonEnable()
 * private void setChargeButton(boolean enable)
 * private void setChargeButton(int state)
 * private void setCleanModeJava(int mode, int option)
 * private void setCleanNavigationModeJava(int mode, int option, float x, float y)
 * private void setPlayButton(int status)
 * private void setQuietEnable(boolean enable)
 * private void setRoomClean(int mode, int option)
 * private void setSpotDetectListener()
 * private void setTitleModeText(int mode)
 * private void setTwiceEnable(boolean enable)
 * private void setWallWidget()
 * private void setWallVisibility()
 * private void showAreaWidget()
 * private void showDeviceUpgradeDialog()
 * protected void dismissMoreDialog()
 * public void stopClean(Context context)
 */
public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {

    private LinearLayout mControlLayout;

    private RelativeLayout mAreaLayout;

    private boolean mSelfCheckMode;
    private boolean mTwiceCleanMode;
    private boolean mReLocalitionMode;

    private int mCurrentMode;
    private int mCurrentWorkStatus;
    private String mQuietTime;

    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private TextView mStatusText;

    private RobotMapApi mRobotMapApi;
    private NetChangeBroadcast mNetChangeBroadcast;
    private final WeakHandler mHandler;
    private RobotDialogBuilder mSaveMapDialog;
    private boolean mMapCreateSuccess;


    private boolean mSaveMapFlag;
    private boolean mGoMapEdit;

    /**
     * 显示地图保存对话框
     */
    private void showSaveMapDialog() {
        mMapCreateSuccess = true;
        // mMapCreateSuccess is set before this check, so it is recorded even when the dialog is
        // suppressed. After Save nothing more is shown, but Cancel clears the flag, so the dialog
        // can appear again on the next call.
        if (mSaveMapFlag || mGoMapEdit) {
            return;
        }

        LogUtils.d("showSaveMapDialog : ", mCurrentMode + "");
        // A single builder is reused, and the isShowing check below keeps repeated calls from
        // opening it twice.
        if (mSaveMapDialog == null) {
            mSaveMapDialog = new RobotDialogBuilder(this).create();
        }
        mSaveMapDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_map_save_map_tip))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set before the request so calls arriving while the save is
                        // pending return early.
                        mSaveMapFlag = true;
                        showTimeOutLoadingDialog();
                        Robot.getMasterRequest().saveMemoryMap(AppCache.did,true);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSaveMapFlag = false;
                        showTimeOutLoadingDialog();
                        //取消保存地图指令
                        Robot.getMasterRequest().saveMemoryMap(AppCache.did,false);
                    }
                });
        // Skips showing while the activity is finishing, since there is no window left to attach
        // the dialog to.
        if (!isFinishing() && !mSaveMapDialog.isShowing())
            mSaveMapDialog.show();
    }

    private void showSaveTipDialog() {
        RobotDialogBuilder dialog = new RobotDialogBuilder(this).create();
        String msg;
        // Mode 4 is area editing; every other mode gets the wall prompt.
        if (mCurrentMode == 4) {
            msg = getString(R.string.home_save_area_tip);
        } else {
            msg = getString(R.string.home_save_wall_tip);
        }
        dialog.setTitle(getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAreaMapJava();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel discards the unsaved drawing before going back to the area widget
                        // or leaving wall editing.
                        mRobotMapApi.clearDrawing();
                        if (mCurrentMode == 4) {
                            showAreaWidget();
                        } else {
                            onBackPressedWall();
                        }
                    }
                }).show();
    }

    private boolean mIsChargeFinished;
    private void showSetQuietDialog() {
        RobotDialogBuilder dialog = new RobotDialogBuilder(this).create();

        dialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_quiet_tip, mQuietTime))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more-dialog is dismissed before quiet mode is enabled.
                        dismissMoreDialog();
                        setQuietEnable(true);

                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 显示指哪扫哪界面
     */
    private void showSpotWidget() {
        // This is the same layout as showWallWidget, except setDisplayMode gets true here and the
        // spot listener is attached.
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setDisplayMode(mCurrentMode, true);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        // Passes type 9 with fault code 0 to handleWarn after the layout switch.
        handleWarn(9, 0);
        setSpotDetectListener();
    }

    /**
     * @param statusCode 状态值
     */
    private void showStatusTip(int statusCode) {
        // Every status resets the bar to the tip colour and success icon and hides the button;
        // only 2100 shows the button again.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));

        mHomeWarnImage.setImageResource(R.drawable.icon_success);

        switch (statusCode) {
            case 2104:
                mHomeWarnText.setText(getResources().getString(R.string.home_status_recharge));
                break;
            case 2103:
                mHomeWarnText.setText(getResources().getString(R.string.home_status_charging));
                // Code 2103 clears the charge-finished flag and 2105 sets it.
                mIsChargeFinished = false;
                break;
            case 2111:
                // Codes 2111 and 2112 write the status line, not the warning text, which keeps
                // whatever it showed before.
                mStatusText.setText(getString(R.string.home_status_create_map));
                mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
                break;
            case 2112:
                mStatusText.setText(getString(R.string.home_mode_create_map));
                break;
            case 2107:
                setWallWidget();
                mHomeWarnText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                // The flag is set before refreshWorkMode so the refresh sees it.
                mReLocalitionMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mHomeWarnText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2110:
                mSelfCheckMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mHomeWarnText.setText(getString(R.string.fault_robot_self_checking));
                break;
            case 2109:
                mTwiceCleanMode = true;
                mHomeWarnText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2105:
                mHomeWarnText.setText(getString(R.string.fault_robot_chaging_finish));
                mIsChargeFinished = true;
                break;
            case 2106:
                mHomeWarnText.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2101:
                mHomeWarnText.setText(getString(R.string.fault_broken_charing));
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);

                // Code 2101 makes the plan entry unclickable and dims it to half opacity; nothing
                // in this method restores it.
                mPlanLayout.setClickable(false);
                mPlanText.setAlpha(0.5f);
                mPlanImage.setAlpha(0.5f);
                break;
            case 2100:
                //显示手抱模式—回充中
                mHomeWarnText.setText(getString(R.string.fault_broken_go_home));
                mHomeWarnButton.setVisibility(View.VISIBLE);
                //设置按钮文本
                mHomeWarnButton.setText(getString(R.string.home_warn_end_task));
                //获取焦点
                mHomeWarnButton.requestFocus();
                //设置按钮的ui
                setChargeButton(0);
                //设置暂停，回充按钮不能点击
                setButtonDisable();
                setPlayButton(0);
                break;
            case 2102:
                mHomeWarnText.setText(getString(R.string.home_clean_ok_go_home));
                break;
            default:
                break;
        }
    }

    /**
     * 显示是否重复清扫对话框
     */
    private void showTwiceTipDialog(final boolean enable) {
        RobotDialogBuilder dialog = new RobotDialogBuilder(this).create();
        String msg;
        if (enable) {
            msg = getString(R.string.home_dialog_enable_clean_twice);
        } else {
            msg = getString(R.string.home_dialog_disable_clean_twice);
        }

        dialog.setTitle(getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turning repeat cleaning off also stops the current cleaning once the
                        // user confirms.
                        if (enable) {
                            setTwiceEnable(true);
                        } else {
                            setTwiceEnable(false);
                            stopClean(ActivityHome.this);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showWallWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setDisplayMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    /**
     * Uses the warning colour and icon. Codes 2000 and 2003 write the warning text. The others
     * write the error title, and the summary is made visible only for codes that have a summary
     * string.
     */
    private void showWarningTip(int warningCode) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);

        switch (warningCode) {
            case 2003:
                mHomeWarnText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
            case 2000:
                mHomeWarnText.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2012:
                mErrorTitleText.setText(getString(R.string.fault_title_2012));
                mErrorSummeryText.setText(getString(R.string.fault_summery_2012));
                mErrorSummeryText.setVisibility(View.VISIBLE);
                break;
            case 2013:
                mErrorTitleText.setText(getString(R.string.fault_title_2013));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            case 2014:
                mErrorTitleText.setText(getString(R.string.fault_title_2014));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            case 2015:
                mErrorTitleText.setText(getString(R.string.fault_title_2015));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            case 2007:
                mErrorTitleText.setText(getString(R.string.fault_title_2007));
                mErrorSummeryText.setText(getString(R.string.fault_summery_2007));
                mErrorSummeryText.setVisibility(View.VISIBLE);
                break;
            case 2017:
                mErrorTitleText.setText(getString(R.string.fault_title_2017));
                mErrorSummeryText.setText(getString(R.string.fault_summery_2017));
                mErrorSummeryText.setVisibility(View.VISIBLE);
                break;
            case 2114:
                mErrorTitleText.setText(getString(R.string.fault_title_2114));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Blocks the calling thread; an interrupt ends the wait early and is only logged.
     */
    private void sleepCurrentThread(final long timeMills) {
        try {
            Thread.sleep(timeMills);
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startAiObjectFoundFragment(AiObjectInfo aiObjectInfo){
        Intent intent = new Intent(this, ActivityAiObjectConfirm.class);
        // AiObjectInfo must be Parcelable or Serializable for this putExtra overload to compile.
        intent.putExtra("AiObjectInfo",aiObjectInfo);
        startActivity(intent);
    }

    /**
     * 开始清扫
     */
    private void startClean(Context context) {
        LogUtils.i("Robot/ActHome", "startClean -> mCurrentMode = " + mCurrentMode + ", mCurrentWorkStatus = " + mCurrentWorkStatus);
        List<String> parms = DeviceCommandDispatcher.getInstance().resetParams();

        parms.add(AppCache.did + "");
        parms.add("1");

        // Each home mode maps to a clean mode: 1→2, 2→1, 4→6, 11 and 13→0, 15→5. Modes 10, 16 and
        // 17 send room clean 0, 1 and 2. Unlisted modes send nothing, but startDrawing still runs.
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 1);
                break;
            case 2:
                setCleanModeJava(1, 1);
                break;
            case 4://区域
                // Area cleaning needs at least one valid area. The early return also skips
                // startDrawing.
                if (mRobotMapApi.countValidArea(false) == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
                    return;
                }
                setCleanModeJava(6, 1);
                break;

            case 11:
            case 13:
                setCleanModeJava(0, 1);
                break;

            case 15:
                setCleanModeJava(5, 1);
                break;

            case 3:// 指哪扫哪
                if (mRobotMapApi.getSettingNavigationPoseMult().size() < 1) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                PointBean pointBean = (PointBean) mRobotMapApi.getSettingNavigationPoseMult().get(0);
                // A first point with x exactly 1100 is treated the same as having no point set.
                if (pointBean.getX() == 1100.0F) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }

                // Spot cleaning sends the map head id together with the first point's coordinates.
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId2(), 1, pointBean.getX(), pointBean.getY());
                break;
            case 10:
                setRoomClean(0, 1);
                break;
            case 16:
                setRoomClean(1, 1);
                break;
            case 17:
                setRoomClean(2, 1);
                break;
            default:
                break;
        }

        // This is reached only when no early return was taken above.
        mRobotMapApi.startDrawing();
    }

    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("Robot/ActHome", "startCleanPlanActivity");

        Intent intent = new Intent(mContext, ActivityCleanPlan.class);

        intent.putExtra("map_name", mapName);

        // Without a plan, the editor gets an empty name and plan id -1. The current map bytes are
        // always passed as global_data.
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", mRobotMapApi.getMapBytes());
        startActivity(intent);
    }

    private void startCleanPlanActivity2(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("Robot/ActHome", "startCleanPlanActivity");

        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);

        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", mRobotMapApi.getMapBytes());
        startActivity(intent);
    }

    private void startCleanPlanAllActivity(String mapName, int cleanMode) {
        LogUtils.i("Robot/ActHome", "startCleanPlanActivity");

        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", cleanMode);
        intent.putExtra("map_name", mapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        // The all-rooms plan always uses plan id 1 and the localized all-plan name.
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", mRobotMapApi.getMapBytes());
        startActivity(intent);
    }


    private void startErrorActivity() {
        Intent intent = new Intent(mContext, ActivityError.class);
        // Passes the fault code as stored at the moment of the call.
        intent.putExtra("faultCode", mFaultCode);
        startActivity(intent);
    }

    private void startHistoryActivity() {
        // Drops any pending message 7 before leaving this screen.
        if (mHandler != null) {
            if (mHandler.hasMessages(7)) {
                mHandler.removeMessages(7);
            }
        }
        Intent intent = new Intent(mContext, ActivityHistory.class);
        startActivity(intent);
    }

    private void startPlanListActivity() {
        // Does nothing while getMapHeadId2 returns -1.
        if (mRobotMapApi.getMapHeadId2() == -1) {
            return;
        }

        if (mHandler != null) {
            if (mHandler.hasMessages(7)) {
                mHandler.removeMessages(7);
            }
        }

        Intent intent = new Intent(mContext, ActivityPlanList.class);

        CleanPlanInfo planInfo = mRobotMapApi.getCleanPlanInfo();
        // MapId and PlanId are added only when plan info exists; otherwise the list opens without
        // them.
        if (planInfo != null) {
            intent.putExtra("MapId", mRobotMapApi.getMapHeadId2());
            intent.putExtra("PlanId", planInfo.getCurrentCleanPlanId());
        }
        startActivity(intent);
    }

    private void stopCleanTimer() {
        // The repeating stop is kept only while the work status is 1, 4, 6, 7, 9, 30 or 31; any
        // other status cancels it.
        if (mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 4
                || mCurrentWorkStatus == 6
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 31
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9
        ) {
            if (mStopCleanTimer == null) {
                mStopCleanTimer = new Timer();
            }

            // The task is created only once, so calling this again while a stop is repeating does
            // not schedule a second one.
            if (mStopCleanTask == null) {
                mStopCleanTask = new TimerTask() {
                    @Override
                    public void run() {
                        stopClean(ActivityHome.this);
                    }
                };

                // Runs stopClean immediately and then every 1000 ms on the Timer's own background
                // thread, not the UI thread, until cancelStopCleanTimer stops it.
                mStopCleanTimer.schedule(mStopCleanTask, 0, 1000);
            }
        } else {
            cancelStopCleanTimer();
        }
    }

    private int mFaultCode;

    private void syncDeviceStatus() {
        // Only a response whose result is 0 is used; otherwise nothing changes.
        if (mResponse.getResult() != 0) {
            return;
        }

        try {
            int battary = 0;
            int areaCleanSize = 0;
            int areaCleanTime = 0;
            int waterLevel;
            int mapHeadId = 0;
            int type;
            int faultCode;

            // This is read first, so mAreaCleanFlag is updated even when a later key is missing
            // and the outer catch skips handleWarn.
            mAreaCleanFlag = mResponse.getInfo().get("areaCleanFlag").getAsInt();
            areaCleanTime = mResponse.getInfo().get("cleanTime").getAsInt();
            battary = mResponse.getInfo().get("battary").getAsInt();

            areaCleanSize = mResponse.getInfo().get("cleanSize").getAsInt();
            int chargeStatus = mResponse.getInfo().get("chargeStatus").getAsInt();
            int workMode = mResponse.getInfo().get("workMode").getAsInt();
            int cleanMode = mResponse.getInfo().get("cleanPerference").getAsInt();
            int cleanTimes = mResponse.getInfo().get("repeatClean").getAsInt();

            mapHeadId = mResponse.getInfo().get("map_head_id").getAsInt();
            type = mResponse.getInfo().get("type").getAsInt();
            faultCode = mResponse.getInfo().get("faultCode").getAsInt();

            // waterlevel has its own try, so a missing value here does not stop handleWarn from
            // running.
            try {
                waterLevel = mResponse.getInfo().get("waterlevel").getAsInt();
            } catch (Exception e) {
                LogUtils.e("Robot/ActHome", "waterLevel Exception :", e);
            }

            handleWarn(type, faultCode);

        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "syncDeviceStatus", e);
        }
    }

    private void unregisterNetworkReceiver() {
        if (mNetChangeBroadcast != null) {
            // The listener is detached first so no late network callback reaches this activity.
            mNetChangeBroadcast.setListener(null);
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
                // registered. The field is not cleared, so a second call ends up in this catch.
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException e) {
                LogUtils.e("Robot/ActHome", "unregisterReceiver Exception", e);
            }
        }
    }

    private void update() {

        int showFlag = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);

        // A cached newVersion of 1 shows the upgrade dialog. Otherwise a toast appears only if a
        // non-empty system version is cached.
        if (showFlag == 1) {
            showDeviceUpgradeDialog();
        } else {
            String version = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");
            if (!TextUtils.isEmpty(version)) {
                RobotToast.getInstance(mContext).show(getString(R.string.setting_firmware_is_latest_version, version));
            }
        }
    }


    private int mAreaCleanFlag;

    private TextView mBatteryText;


    /**
     * DevBatCurr equal to 1 enables the charge button; any other value disables it.
     */
    private void updateBatteryView(int DevBatCurr, int DevBatxPos, int DevBatyLi) {
        if (DevBatCurr == 1) {
            setChargeButton(true);
        } else {
            setChargeButton(false);
        }

        if (DevBatxPos >= 100) {
            // Values of 100 or more are shown minus 100, so 175 shows "75". Smaller values are
            // multiplied by 25 with integer math, so 3 shows "75" and 4 shows "100".
            mBatteryText.setText(String.valueOf(DevBatxPos - 100));
        } else {
            mBatteryText.setText(String.valueOf(DevBatxPos * 100 / 4));
        }
    }

    /**
     * 设备变更时清除缓存的地图数据
     */
    private void updateCacheMapView() {
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("Robot/ActHome", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);

        // With no cached id the default is -1, so the first run always clears. The new id is saved
        // only after the cached prefs and files are removed, so clearing happens once per device
        // change.
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");

            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }
    }


    private LinearLayout mEditLayout;
    private RelativeLayout mSpotLayout;
    private RelativeLayout mAreaEditLayout;
    private RelativeLayout mWallLayout;

    private LinearLayout mRightControlLayout;
    private LinearLayout mPlanLayout;

    private ImageView mPlanImage;

    private TextView mPlanText;


    private RelativeLayout mHomeWarnLayout;
    private TextView mHomeWarnText;
    private Button mHomeWarnButton;
    private ImageView mHomeWarnImage;

    /**
     * A non-null task means a repeating stop is active.
     */
    private TimerTask mStopCleanTask;
    private Timer mStopCleanTimer;
}
