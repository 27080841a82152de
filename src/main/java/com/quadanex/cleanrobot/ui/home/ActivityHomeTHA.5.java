package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import app.adapter.TelleZoPagerAdapter;
import app.dialog.RobotDialogBuilder;
import app.mapapi.RobotMapApi;
import command.DeviceCommandDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener,OnConnectedListener,
        OnBinaryDataListener, GlobalView.GlobalViewEventListener{

    private TextView statusText;
    private TextView chargeText;
    private ImageView chargeIcon;
    private TextView cleanNumText;
    private RelativeLayout warnLayout;
    private TextView errorTitleText;
    private RelativeLayout bottomBar;
    private ImageView errorNextImage;
    private LinearLayout chargeLayout;
    private LinearLayout cleanTypeIcon;
    private ImageView cleanImage;
    private TextView batteryText2;
    private RelativeLayout controlPanel;
    private RelativeLayout areaLayout;
    private RelativeLayout areaWidgetLayout;
    private RelativeLayout cleanPlanLayout;
    private RelativeLayout areaEditLayout;
    private LinearLayout editLayout2;
    private ImageView addIcon;
    private ImageView adjustIcon;
    private TextView modeTitleText;

    private int workStatus = -1;
    private int chargeStatus = -1;
    private int currentMode = 11;
    private int lastMode = 11;
    private boolean areaPending;
    private boolean isRelocalizing;
    private Set<Byte> selectedRoomIds;

    private int selectedMapIndex = 0;//选择地图的索引
    private List<CleanPlanInfo.MapInfo> mapInfoList;//地图清扫计划列表
    private List<ModeInfo> modeList;
    private Map<Integer, Integer> modeIndexMap;
    private RobotMapApi presenter;
    private int backChargeCode = -1;

    private int cleanActionState = 0;//按键状态
    private boolean hasShowTip;

    private int faultCode = -1;

    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    private TelleZoPagerAdapter mapPagerAdapter;

    int telleZoEditState = 0;//地图管理的编辑状态

    private void setChargeBaseDetectListener() {
        presenter.setChargeBaseDetectListener(new GlobalView.ChargeBaseDetectListener() {
            @Override
            public void onCovered() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(
                                mContext.getString(R.string.home_wall_cover_charge_base));
                    }
                });
            }
        });
    }

    /**
     * Passing true makes the charge layout unclickable and dims it to half alpha; passing false
     * makes it clickable at full alpha.
     */
    private void setChargeButton(boolean useable) {
        if (useable) {
            chargeLayout.setClickable(false);
            chargeIcon.setAlpha(0.5f);
            chargeText.setAlpha(0.5f);
        } else {
            chargeLayout.setClickable(true);
            chargeIcon.setAlpha(1.0f);
            chargeText.setAlpha(1.0f);
        }
    }

    /**
     * Clears every flag first, so at most one mode is enabled afterwards. If `which` has no index,
     * or the index is past the end of modeList, no mode stays enabled.
     */
    private void setCleanModeFlag(int which) {
        clearCleanModeFlag();
        Integer index = modeIndexMap.get(which);
        if (index != null && index < modeList.size()) {
            modeList.get(index).setEnable(true);
        }
    }


    private void setCleanModeJava(int mode, int repeatCount) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, mode, repeatCount);
    }

    private void setCleanNavigationModeJava(int cleanMode, int repeatCount, float startX, float startY) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanNavigationMode(AppCache.did, cleanMode, repeatCount, startX, startY);
    }

    private void setDevicePreferenceJava(int mode, int action) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDevicePreference(AppCache.did, mode, action);
    }

    /**
     * Handles the reply to userSelectMapPlan on the UI thread, because the adapter and lists below
     * are touched by the UI.
     */
    private void setMapPlanSelectResponseJava(final String object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject jo = parser.parse(object).getAsJsonObject();
                    int result = jo.get("result").getAsInt();
                    // The loading dialog is dismissed only on result 0; any other result leaves it
                    // showing.
                    if (result == 0) {
                        dismissLoadingDialog();
                        // State 2 is set only by showDeleteMapDialog. So only a map delete removes
                        // an entry here, and a plan delete never does.
                        if (telleZoEditState == 2) {
                            // Both lists are removed at the same index, so mapInfoList and
                            // memoryMaps must stay aligned entry for entry. selectedMapIndex must
                            // still point at the map whose id was sent.
                            mapInfoList.remove(selectedMapIndex);
                            memoryMaps.remove(selectedMapIndex);
                            mapPagerAdapter.notifyDataSetChanged();
                            // Once the last map is gone, the cached "memoryMap" file is deleted as
                            // well.
                            if (memoryMaps.size() < 1) {
                                SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            }
                        }
                    }
                    // The state resets whatever the result, but not if parsing throws, because the
                    // catch skips this line.
                    telleZoEditState = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sizes the dialog window to the full display and anchors it to the bottom. The attributes
     * take effect only once written back with setAttributes.
     */
    private void setMatchParent(Dialog dialog) {
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用




        Window window = dialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = d.getWidth(); // 宽度
        lp.height = d.getHeight(); // 高度

        window.setAttributes(lp);
    }

    /*
     *设置按键状态
     */
    private void setPlayButton(int action) {
        // The state is stored even when it is outside 0..2. In that case the image and text keep
        // their previous values.
        cleanActionState = action;
        switch (cleanActionState) {
            case 0:
                cleanImage.setImageResource(R.drawable.home_start_gray);
                batteryText2.setText(getString(R.string.home_status_start));
                break;
            case 1:
                cleanImage.setImageResource(R.drawable.home_stop);
                batteryText2.setText(getString(R.string.home_status_stop));
                break;
            case 2:
                cleanImage.setImageResource(R.drawable.home_stop);
                batteryText2.setText(getString(R.string.home_status_pause));
                break;
        }
    }

    private void setRobotPoseDetectListener() {
        presenter.setRobotPoseDetectListener(new GlobalView.RobotPoseDetectListener() {
            @Override
            public void onCovered() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(
                                getString(R.string.home_wall_cover_point));
                    }
                });
            }
        });
    }

    /**
     * An empty selection shows a toast and sends nothing. Unlike the other send helpers, no
     * loading dialog is shown.
     */
    private void setRoomClean(int cleanMode, int repeatCount) {
        int size = selectedRoomIds.size();
        Log.i("Robot/ActivityHomeTHA", "startClean:mSelectRoomSet " + selectedRoomIds);
        if (size < 1) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
            return;
        }

        byte[] selectRooms = new byte[size];
        int num = 0;

        // The order of bytes sent is the iteration order of selectedRoomIds.
        for (Byte roomId : selectedRoomIds) {
            selectRooms[num] = roomId;
            num++;
        }

        Log.e("Robot/ActivityHomeTHA", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        Robot.getMasterRequest().setRoomClean(AppCache.did, cleanMode, repeatCount, selectRooms);

        // Room editing on the map is turned off right after the request is sent, without waiting
        // for a reply.
        presenter.setRoomEditEnabled(false);
    }

    private void setScrollText(TextView txt) {
        txt.setSingleLine(true);
        txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);// marquee_forever needs focusable=true
        txt.setFocusable(true);
        txt.setMarqueeRepeatLimit(-1); //forever
        txt.setFocusableInTouchMode(true);
        // Selection is what starts the marquee; the focus flags above let it keep scrolling.
        txt.setSelected(true);
    }

    private void setSpotDetectListener() {
        presenter.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void onCovered() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(
                                getString(R.string.home_wall_cover_spot));
                    }
                });
            }

            @Override
            public void onNotCovered() {

            }
        });
    }

    /**
     * Codes 3 and 4 disable the charge button; 0, 1, 2 and 5 enable it. Any other code leaves it
     * as it was.
     */
    private void setStatusView(int warn) {
        switch (warn) {
            case 0:
                setChargeButton(false);
                break;

            case 1:
                setChargeButton(false);
                break;
            case 2:
                setChargeButton(false);
                break;
            case 3:
                setChargeButton(true);
                break;
            case 4:
                setChargeButton(true);
                break;
            case 5:
                setChargeButton(false);
                break;
        }
    }

    private void setTitleModeText(int currentMode) {
        // Modes 1 and 16 share one title, as do modes 2 and 17. An unlisted mode keeps the
        // previous text.
        switch (currentMode) {
            case 1:
            case 16:
                modeTitleText.setText(getString(R.string.home_mode_scrubbing));
                break;
            case 4:
                modeTitleText.setText(getString(R.string.home_mode_area));
                break;
            case 3:
                modeTitleText.setText(getString(R.string.home_mode_spot));
                break;
            case 17:
            case 2:
                modeTitleText.setText(getString(R.string.home_mode_edge));
                break;
            case 10:
                modeTitleText.setText(getString(R.string.home_mode_room_select));
                break;
            case 11:
                modeTitleText.setText(getString(R.string.home_mode_auto));
                break;
            case 13:
                modeTitleText.setText(getString(R.string.home_mode_virtual_wall));
                break;
            case 15:
                modeTitleText.setText(getString(R.string.home_mode_spiral));
                break;
        }
    }

    private void setTwiceEnable(boolean enable) {
        List list = DeviceCommandDispatcher.getInstance().resetParams();
        list.add("2");
        if (enable) {
            list.add("1");
        } else {
            list.add("0");
        }
        // The boolean becomes action 1 or 0 for preference 3.
        setDevicePreferenceJava(3, enable ? 1 : 0);
    }

    private void setWallVisibility() {
        // Hidden first, then shown only if none of the checks below return early. Callers that set
        // it visible still end with whatever this decides.
        cleanPlanLayout.setVisibility(View.GONE);
        // A charge status of 1 keeps the plan layout hidden.
        if (chargeStatus == 1) return;
        // These work statuses also keep it hidden.
        if (workStatus == 0 || workStatus == 35 || workStatus == 14)
            return;
        if (areaPending || isRelocalizing) return;
        cleanPlanLayout.setVisibility(View.VISIBLE);
    }

    private void setWallWidget() {
        // Each flag is cleared before refreshWorkMode, so the refresh sees it cleared. If both
        // flags are set, refreshWorkMode runs twice.
        if (areaPending) {
            areaPending = false;
            refreshWorkMode(workStatus);
        }
        if (isRelocalizing) {
            isRelocalizing = false;
            refreshWorkMode(workStatus);
        }
    }

    private void showAllWidget() {
        cleanTypeIcon.setVisibility(View.VISIBLE);
        editLayout2.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        areaWidgetLayout.setVisibility(View.GONE);
        cleanPlanLayout.setVisibility(View.VISIBLE);
        areaEditLayout.setVisibility(View.GONE);
        presenter.setDisplayMode(currentMode, false);

        setWallVisibility();
        setTitleModeText(currentMode);
    }

    private void showAreaWidget() {
        cleanTypeIcon.setVisibility(View.VISIBLE);
        editLayout2.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        areaWidgetLayout.setVisibility(View.GONE);
        areaEditLayout.setVisibility(View.VISIBLE);
        presenter.setDisplayMode(currentMode, false);
        setWallVisibility();
        setTitleModeText(currentMode);

        handleWarn(9, 0);
    }

    private void showBackChargeDialog() {
        // For these back-charge codes no dialog is shown at all.
        if (backChargeCode == 2103
                || backChargeCode == 2105
                || backChargeCode == 2101
                || backChargeCode == 2106) {
            return;
        }
        // In these work statuses the prompt only offers to pause cleaning.
        if (workStatus == 10
                || workStatus == 11
                || workStatus == 26
                || workStatus == 28
                || workStatus == 38
                || workStatus == 39) {
            int str_id = R.string.home_dialog_charge_pause;
            new RobotDialogBuilder(ActivityHomeTHA.this).create().setTitle(getString(R.string.note)).setMessage(getString(str_id)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseClean(ActivityHomeTHA.this);
                }
            }).setNegativeButton(getString(R.string.cancel), null).show();
            return;
        }
        int str_id;
        final boolean charge;
        // In these statuses confirming sends charge = false; in every other status it sends true.
        if (workStatus == 5 || workStatus == 12 || workStatus == 13
                || workStatus == 21 || workStatus == 32) {
            str_id = R.string.home_dialog_charge_cancel;
            charge = false;
        } else {
            str_id = R.string.home_dialog_charge_ok;
            charge = true;
        }
        new RobotDialogBuilder(ActivityHomeTHA.this).create().setTitle(getString(R.string.note)).setMessage(getString(str_id)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // workStatus is read when the button is clicked, not when the dialog opened, so a
                // status change while the dialog is up changes the action.
                if (workStatus != 10 && workStatus != 11) {
                    clickBackChargeJava(charge);
                } else {
                    pauseClean(ActivityHomeTHA.this);
                }
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showChangeMapDialog() {
        new RobotDialogBuilder(ActivityHomeTHA.this).create().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A stop is sent before the map switch, and the map is read from
                        // selectedMapIndex at click time.
                        stopClean(ActivityHomeTHA.this);
                        int mapHeadId = mapInfoList.get(selectedMapIndex).getMapHeadId();
                        showTimeOutLoadingDialog();
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    /**
     * Stops cleaning before opening the history map screen.
     */
    private void showChangeMapToHistoryDialog() {
        new RobotDialogBuilder(ActivityHomeTHA.this).create().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeTHA.this);
                        startActivity(new Intent(mContext, ActivityHistoryMap.class));
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }


    private void showDeleteMapDialog(final int mapId) {
        new RobotDialogBuilder(ActivityHomeTHA.this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_delete_map)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is set before the request so the reply handler knows to remove the
                // selected map from both lists.
                telleZoEditState = 2;
                showLoadingDialog();
                Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                // Message 0 is posted after 10 * 1000 = 10000 ms, 10 seconds.
                uiHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 2);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Uses the map head id from the presenter rather than mapInfoList, and leaves
     * telleZoEditState unchanged.
     */
    private void showDeletePlanDialog(final int planId) {
        new RobotDialogBuilder(ActivityHomeTHA.this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_delete_plan)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                uiHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                int mapHeadId = presenter.getMapHeadId2();
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, planId, 2);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showDeviceUpgradeDialog() {
        new RobotDialogBuilder(ActivityHomeTHA.this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_firmware_upgrade_notice)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMoreDialog();
                Intent intent = new Intent(ActivityHomeTHA.this, ActivityDeviceSetting.class);
                // The "update" extra is set to true for the device setting screen.
                intent.putExtra("update", true);
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showEditLayout() {
        cleanTypeIcon.setVisibility(View.GONE);
        editLayout2.setVisibility(View.VISIBLE);
        controlPanel.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        presenter.setDisplayMode(currentMode, true);

        // Only modes 4 and 13 change the add icon and title. In other modes the edit layout shows
        // with the previous title.
        if (currentMode == 4) {
            addIcon.setImageResource(R.drawable.home_wall_add);
            modeTitleText.setText(getString(R.string.home_title_area_edit));
            handleWarn(9, 2);
        } else if (currentMode == 13) {
            addIcon.setImageResource(R.drawable.home_wall_add);
            modeTitleText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }

    /**
     * 显示各种异常的提示框和显示信息
     */
    private void showExceptionTip(int warn) {
        // faultCode and the bar click and arrow state are updated even for codes that return early
        // below.
        faultCode = warn;
        String title = "";
        String summary = "";
        bottomBar.setClickable(true);
        errorNextImage.setImageResource(R.drawable.right_arrow);
        errorNextImage.setVisibility(View.VISIBLE);
        switch (warn) {
            case 100:
                title = getString(R.string.fault_title_100);
                summary = getString(R.string.fault_summery_100);
                break;
            case 2003:
                title = getString(R.string.fault_title_2003);
                // Title only; the bar is not clickable and the arrow is hidden.
                bottomBar.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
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
                bottomBar.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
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
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                summary = getString(R.string.fault_summery_511_512);
                bottomBar.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
            case 513:
                title = getString(R.string.fault_title_513_514);
                summary = getString(R.string.fault_summery_513_514);
                break;
            case 514:
                title = getString(R.string.fault_title_513_514);
                summary = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                summary = getString(R.string.fault_summery_515);
                break;
            case 516:
                // no tip is shown for this code
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                summary = getString(R.string.fault_summery_517);
                bottomBar.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
            case 518:
                title = getString(R.string.fault_title_502_518);
                summary = getString(R.string.fault_summery_502_518);
                // Besides the tip, this code resets the controls: play button to state 0 and the
                // charge button.
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                summary = getString(R.string.fault_summery_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                summary = getString(R.string.fault_summery_520);
                break;
            case 521:
                title = getString(R.string.fault_title_521);
                summary = getString(R.string.fault_summery_521);
                // Codes 521 to 523 clear workStatus back to its initial -1.
                workStatus = -1;
                break;
            case 522:
                title = getString(R.string.fault_title_522);
                summary = getString(R.string.fault_summery_522);
                workStatus = -1;
                break;
            case 523:
                title = getString(R.string.fault_title_523);
                summary = getString(R.string.fault_summery_523);
                workStatus = -1;
                break;
            // 525 and 526 have a title but no summary, so the summary line is hidden below.
            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;
            default:
                break;
        }
        // Code 516 and any unlisted code end here, leaving the bar's visibility untouched.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summary)) {
            return;
        }

        bottomBar.setVisibility(View.VISIBLE);
        warnLayout.setVisibility(View.GONE);
        // cleanNumText also carries the fault summary. It is hidden when there is none, for
        // example 12 5 0 0 3.
        if (TextUtils.isEmpty(summary)) {
            cleanNumText.setVisibility(View.GONE);
        } else {
            cleanNumText.setVisibility(View.VISIBLE);
        }
        errorTitleText.setText(title);
        cleanNumText.setText(summary);
    }

}
