package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.glview.GlobalView;

import app.adapter.CleanPlanAdapter;
import app.dialog.RobotDialogBuilder;
import app.mapapi.RobotMapApi;

// This file holds one section of the home screen activity. It covers the dialogs
// that confirm map, plan and charging actions, the debug text display, and the
// mapping from fault codes to the title and summary shown on the error panel.
// Members used here but declared in other sections:
//   private void clickBackChargeJava(boolean proceed)
//   private void handleWarn(int code, int level)
//   private void pauseClean(Context context)
//   private void setButtonEnable()
//   private void setChargeButton(boolean enabled)
//   private void setChargeButton(int chargeStatus)
//   private void setDebugStr(String text)
//   private void setPlayButton(int playStatus)
//   protected void dismissMoreDialog()
//   public void getGlobalMapData(int mapId)
//   public void stopClean(Context context)
public class ActivityHome extends BaseActivity
        implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener {

    int mCrlType;
    private int mCurrentMode;
    private int mCurrentWorkStatus;
    /**
     * Charge requests are ignored while this holds 2101, 2103, 2105 or 2106.
     */
    private int mPreFaultCode;

    /**
     * Set to true for 10 s after fault 560 or 565 is shown.
     */
    private boolean isShowErrorTip;
    private RobotMapApi mRobotMapApi;

    private StringBuilder debugSb;

    private int mCurrentPosition;

    private Dialog mCleanPlanDialog;
    private CleanPlanAdapter mCleanPlanListAdapter;

    private RelativeLayout mAreaLayout;
    private TextView mStatusText;

    private LinearLayout mControlLayout;
    private LinearLayout mRightControlLayout;
    private LinearLayout mEditLayout;

    private ImageView mAddImage;

    private RelativeLayout mErrorLayout;
    private RelativeLayout mHomeWarnLayout;

    private ImageView mHomeWarnImage;
    private TextView mHomeWarnText;
    private Button mHomeWarnButton;

    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private ImageView mErrorNextImage;

    private int mFaultCode;

    private final WeakHandler mHandler;

    /**
     * 点击充电按钮
     */
    private void showBackChargeDialog() {
        // With the previous fault code at 2101, 2103, 2105 or 2106, tapping charge does nothing at
        // all. No dialog or toast is shown.
        if (mPreFaultCode == 2103 || mPreFaultCode == 2105 || mPreFaultCode == 2101 || mPreFaultCode == 2106
        ) {
            return;
        }

        // For these statuses the only action offered is pausing. The return is needed so the
        // second dialog below is not shown as well.
        if (mCurrentWorkStatus == 10 || mCurrentWorkStatus == 11 || mCurrentWorkStatus == 26 || mCurrentWorkStatus == 28 || mCurrentWorkStatus == 38 || mCurrentWorkStatus == 39) {
            String comfirmString = getString(R.string.home_dialog_charge_cancel);
            new RobotDialogBuilder(this).create()
                    .setTitle(getString(R.string.note))
                    .setMessage(comfirmString)
                    .setPositiveButton(getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    pauseClean(ActivityHome.this);
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel), null).show();
            return;
        }

        String comfirmString;
        // Declared final so the click listener below can capture it.
        final boolean bIsGoHome;

        // These statuses show the cancel message and pass false to clickBackChargeJava. Every
        // other status, including -1, passes true.
        if (mCurrentWorkStatus == 5 || mCurrentWorkStatus == 12 || mCurrentWorkStatus == 13 || mCurrentWorkStatus == 21 || mCurrentWorkStatus == 32) {
            comfirmString = getString(R.string.home_dialog_charge_cancel);
            bIsGoHome = false;
        } else {
            comfirmString = getString(R.string.home_dialog_charge_ok);
            bIsGoHome = true;
        }

        new RobotDialogBuilder(this).create()
                .setTitle(getString(R.string.note))
                .setMessage(comfirmString)
                .setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The status is read when the button is tapped, not when the
                                // dialog opened. Statuses 10 and 11 already return earlier, so
                                // this branch runs only if the status changes to one of them while
                                // the dialog is open.
                                if (mCurrentWorkStatus == 10 || mCurrentWorkStatus == 11) {
                                    pauseClean(ActivityHome.this);
                                } else {
                                    clickBackChargeJava(bIsGoHome);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showDebugText(String string) {
        try {
            // A string that is not valid JSON is caught and logged. The debug text stays as it
            // was.
            JsonObject object = new JsonParser().parse(string).getAsJsonObject();
            // Nothing changes unless the parsed object has an ipaddr key. The debug buffer is
            // emptied only in that case, just before the new line is set.
            if (object.get("ipaddr") != null && object.get("ipaddr").getAsString() != null) {
                String info = "ipAddress : " + object.get("ipaddr").getAsString();
                if (debugSb != null) {
                    debugSb.delete(0, debugSb.length());
                }
                setDebugStr(info);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示历史地图界面
     */
    private void showChangeMapToHistoryDialog() {
        new RobotDialogBuilder(this).create().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleaning is stopped before the history map screen is opened.
                        stopClean(ActivityHome.this);
                        startActivity(new Intent(mContext, ActivityHistoryMap.class));
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    /**
     * 点击清扫顺序按钮
     */
    private void showCleanPlanDialog() {
        // With no plan info the tap is ignored. With zero rooms a toast is shown instead of the
        // dialog.
        CleanPlanInfo info = mRobotMapApi.getCleanPlanInfo();

        if (info == null)
            return;

        if (info.getCleanRoomNumber() == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        // Leaves delete mode so the list always opens in its normal state. The adapter may still
        // be null, but mCleanPlanDialog is expected to exist already.
        if (null != mCleanPlanListAdapter) {
            mCleanPlanListAdapter.setDeleteMode(false);
            mCleanPlanListAdapter.notifyDataSetChanged();
        }

        // The check avoids calling show on a dialog that is already visible.
        if (!mCleanPlanDialog.isShowing())
            mCleanPlanDialog.show();
    }

    /**
     * 地图切换
     */
    private void showChangeMapDialog() {
        new RobotDialogBuilder(this).create().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleaning is stopped before the map switch is requested.
                        stopClean(ActivityHome.this);
                        // mCurrentPosition must be a valid index into AppCache.mMemoryMapList when
                        // OK is tapped, not just when the dialog opened.
                        int id = AppCache.mMemoryMapList.get(mCurrentPosition).getmMapId();
                        showTimeOutLoadingDialog();
                        // Selects the map first and then requests its global map data. The last
                        // argument is 1 here and 2 in both delete dialogs. The map id goes in the
                        // second slot and the plan id in the third.
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, id, 0, 1);
                        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_TYPE, AppCache.did);

                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    /**
     * Always shows the warn layout and icon and hides its button. The text is only replaced for
     * codes 100 to 200 inclusive. Any other code keeps whatever text was there before.
     */
    private void showErrorTip(int code) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);

        if (code >= 100 && code <= 200) {
            mHomeWarnText.setText(getString(R.string.fault_give_back));
            return;
        }
    }

    /**
     * Records the code in mFaultCode and resets the panel to clickable with an arrow before the
     * switch, because codes 507, 511, 512, 517 and 2003 turn both off. Without this reset, a code
     * that hides the arrow would leave it hidden for every later code. mFaultCode is set even when
     * nothing ends up shown.
     */
    private void showExceptionTip(int code) {

        String summary = "", title = "";
        mFaultCode = code;
        mErrorLayout.setClickable(true);
        mErrorNextImage.setImageResource(R.drawable.right_arrow);
        mErrorNextImage.setVisibility(View.VISIBLE);
        switch (code) {
            case 100:
                title = getString(R.string.fault_title_100);
                summary = getString(R.string.fault_summery_100);
                break;
            case 500:
                title = getString(R.string.fault_title_500);
                summary = getString(R.string.fault_summery_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                summary = getString(R.string.fault_summery_501);
                break;
            case 502:
                title = getString(R.string.fault_title_502_518);
                summary = getString(R.string.fault_summery_502_518);
                break;
            case 518:
                title = getString(R.string.fault_title_502_518);
                summary = getString(R.string.fault_summery_502_518);
                // Besides setting the text, 518 also resets the buttons: play state 0 and charge
                // state 3.
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                summary = getString(R.string.fault_summery_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                summary = getString(R.string.fault_summery_504);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                summary = getString(R.string.fault_summery_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                summary = getString(R.string.fault_summery_506);
                break;
            case 507:
                title = getString(R.string.fault_title_507);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                summary = getString(R.string.fault_summery_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                summary = getString(R.string.fault_summery_509);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                summary = getString(R.string.fault_summery_510);
                break;
            case 513:
            case 514:
                title = getString(R.string.fault_title_513_514);
                summary = getString(R.string.fault_summery_513_514);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                summary = getString(R.string.fault_summery_511_512);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                summary = getString(R.string.fault_summery_515);
                break;
            case 516:
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                summary = getString(R.string.fault_summery_517);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                summary = getString(R.string.fault_summery_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                summary = getString(R.string.fault_summery_520);
                break;
            case 529:
                // Codes 529, 521, 522 and 523 set the work status to -1. That value matches none
                // of the lists in showBackChargeDialog, so the charge dialog offers going home
                // (bIsGoHome = true) until a new status arrives. showClearHistoryMap also shows
                // its stop-task message for -1.
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_529);
                summary = getString(R.string.fault_summery_529);
                break;
            case 2003:
                title = getString(R.string.fault_title_2003);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 521:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_521);
                summary = getString(R.string.fault_summery_521);
                break;
            case 522:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_522);
                summary = getString(R.string.fault_summery_522);
                break;
            case 523:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_523);
                summary = getString(R.string.fault_summery_523);
                break;
            case 559:
                title = getString(R.string.fault_title_559);
                summary = getString(R.string.fault_summery_559);
                break;
            case 561:
                title = getString(R.string.fault_title_561);
                summary = getString(R.string.fault_summery_561);
                break;
            case 562:
                title = getString(R.string.fault_title_562);
                summary = getString(R.string.fault_summery_562);
                break;
            case 611:
                title = getString(R.string.fault_title_611);
                summary = getString(R.string.fault_summery_611);
                break;
            case 612:
                title = getString(R.string.fault_title_612);
                summary = getString(R.string.fault_summery_612);
                break;
            case 550:
                title = getString(R.string.fault_title_550);

                break;
            case 551:
                title = getString(R.string.fault_title_551);

                break;
            case 560:
                title = getString(R.string.fault_title_560);
                summary = getString(R.string.fault_summery_560);
                isShowErrorTip = true;
                // Each 560 or 565 posts its own reset 10000 ms later. A repeat within that window
                // does not extend it, because the first posted reset still clears the flag at its
                // own 10 s mark.
                mHandler.postDelayed(() -> isShowErrorTip = false, 10000);
                break;
            case 563:
                title = getString(R.string.fault_title_563);
                summary = getString(R.string.fault_summery_563);
                break;
            case 565:
                title = getString(R.string.fault_title_565);
                summary = getString(R.string.fault_summery_565);
                isShowErrorTip = true;
                mHandler.postDelayed(() -> isShowErrorTip = false, 10000);
                break;
            case 566:
                title = getString(R.string.fault_title_566);
                summary = getString(R.string.fault_summery_566);
                break;
            case 567:
                title = getString(R.string.fault_title_567);
                break;
            case 568:
                title = getString(R.string.fault_title_568);

                break;
            case 569:
                title = getString(R.string.fault_title_569);

                break;
            case 570:
                title = getString(R.string.fault_title_570);
                break;
            case 572:
                title = getString(R.string.fault_title_572);

                break;
            case 573:
                title = getString(R.string.fault_title_573);
                summary = getString(R.string.fault_summery_573);
                break;
            case 574:
                title = getString(R.string.fault_title_574);

                break;
            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;
            case 533:
                // 533 and 534 take their summary from the fault_detailed strings rather than
                // fault_summery.
                title = getString(R.string.fault_title_533);
                summary = getString(R.string.fault_detailed_533);
                break;
            case 534:
                title = getString(R.string.fault_title_534);
                summary = getString(R.string.fault_detailed_534);
                break;
            case 581:
                title = getString(R.string.fault_title_581);
                summary = getString(R.string.fault_summery_581);
                break;
            case 582:
                title = getString(R.string.fault_title_582);
                summary = getString(R.string.fault_summery_582);

                break;
            case 583:
                title = getString(R.string.fault_title_583);
                summary = getString(R.string.fault_summery_583);
                break;
            case 584:
                title = getString(R.string.fault_title_584);
                summary = getString(R.string.fault_summery_584);
                break;
            case 585:
                title = getString(R.string.fault_title_585);
                summary = getString(R.string.fault_summery_585);
                break;
            case 586:
                title = getString(R.string.fault_title_586);
                summary = getString(R.string.fault_summery_586);
                break;
            case 587:
                title = getString(R.string.fault_title_587);
                summary = getString(R.string.fault_summery_587);
                break;
            case 588:
                title = getString(R.string.fault_title_588);
                summary = getString(R.string.fault_summery_588);
                break;
            case 589:
                title = getString(R.string.fault_title_589);
                summary = getString(R.string.fault_summery_589);
                break;
            case 590:
                title = getString(R.string.fault_title_590);
                break;
            case 591:
                title = getString(R.string.fault_title_591);
                break;

            case 592:
                title = getString(R.string.fault_title_592);

                break;
            case 593:
                title = getString(R.string.fault_title_593);

                break;
            case 594:
                title = getString(R.string.fault_title_594);

                break;
            default:
                break;
        }
        // Code 516 and any unlisted code leave both strings empty and return here, so the panel
        // keeps its previous text. mFaultCode, the click state and the arrow have still been
        // updated above.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summary)) {
            return;
        }

        // The error panel and the warn layout are never visible together. Showing one hides the
        // other.
        mErrorLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setVisibility(View.GONE);

        // Codes that set only a title (for example 507, 525, 590) hide the summary line instead of
        // showing an empty one.
        if (TextUtils.isEmpty(summary)) {
            mErrorSummeryText.setVisibility(View.GONE);
        } else {
            mErrorSummeryText.setVisibility(View.VISIBLE);
        }

        mErrorTitleText.setText(title);
        mErrorSummeryText.setText(summary);
    }

    /**
     * 删除地图
     */
    private void showDeleteMapDialog(final int id) {
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mCrlType is set to 2 before the request is sent. The plan deletion below
                        // does not set it.
                        mCrlType = 2;
                        showLoadingDialog();
                        // Posts message 0 after 10 * 1000 = 10000 ms, alongside the loading
                        // dialog.
                        mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, id, 0, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 删除计划
     */
    private void showDeletePlanDialog(final int id) {
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                        // The plan is deleted against the map id from getMapHeadId2, not against a
                        // position in the cached map list.
                        int mapIndex = mRobotMapApi.getMapHeadId2();
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapIndex, id, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 清空历史地图
     */
    private void showClearHistoryMap() {

        String comfirmString;
        // Only status 0 gets the plain reset message. Any other value, including -1, warns that
        // the current task will stop too.
        if (mCurrentWorkStatus == 0)
            comfirmString = getString(R.string.home_reset_map);
        else
            comfirmString = getString(R.string.home_reset_map_and_stop_task);

        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(comfirmString)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NativeCaller.DeviceMapIDClearHisttoryMap();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showDeviceUpgradeDialog() {
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more dialog is closed before the settings screen opens. The "update"
                        // extra is set to true.
                        dismissMoreDialog();
                        Intent intent = new Intent(ActivityHome.this, ActivityDeviceSetting.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showEditLayout() {
        mControlLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);

        // The display mode is applied before the branch. A mode other than 4 or 13 still swaps the
        // layouts, but it leaves the add icon and status text unchanged and raises no warning.
        mRobotMapApi.setDisplayMode(mCurrentMode, true);

        if (mCurrentMode == 4) {
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_area_edit));
            // Both edit modes raise warning 9. Area editing passes level 2 and wall editing passes
            // level 3.
            handleWarn(9, 2);
        } else if (mCurrentMode == 13) {
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }
}
