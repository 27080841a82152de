package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.activity.CustomizeSortAct;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityRestrictArea;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.view.SegmentedGroup;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.glview.GlobalView;
import app.dialog.RobotThreeDialogBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import app.adapter.CustomCleanAdapter;

import app.mapapi.RobotMapApi;

/**
 * Home screen for this robot model. It reacts to network, map, clean-state and binary-data
 * callbacks, and switches between common cleaning and custom room-by-room cleaning.
 */
public class ActivityHomeS1 extends BaseActivity implements
        NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener,
        GlobalView.CleanStateListener, OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener,
        CustomCleanAdapter.RoomActionListener, RobotMapApi.MapListCallback {
    /**
     * Static, so every instance and other classes share it. It starts at -1, and the custom-mode
     * and restrict-area entry points only proceed when it equals 1.
     */
    public static int cleanAreaFlag = -1;
    private ImageView mopModeIcon;
    private RobotThreeDialogBuilder alertDialog;
    private BottomSheetBehavior bottomSheetBehavior;
    private ImageView dragModeIcon;
    private ImageView suctionQuietImage;
    private ImageView suctionNormalImage;
    private ImageView suctionMidImage;
    private ImageView suctionStrongImage;
    private TextView gearText;
    private ImageView firstGearImage;
    private TextView suctionMoppingText;
    private ImageView secondGearImage;
    private TextView modeText;
    private ImageView thirdGearImage;
    private LinearLayout planLayout;
    private ImageView arrowImage;
    private ImageView cleanImage;
    private ImageView appImage;
    private TextView mopText;
    private ImageView spotIcon;
    private TextView singleDragText;
    private ImageView editIcon;
    private TextView quietText;
    private TextView normalText;
    private TextView midText;
    private ImageView chargeIcon;
    private TextView strongText;
    private TextView firstGearText;
    private TextView secondGearText;
    private TextView cleanPlanTitle;
    private TextView thirdGearText;
    private ImageView backIcon;
    private TextView sweepMopText;
    private TextView mapNameText;
    private Set<Byte> selectedRoomIds;
    private TextView bannerText;
    private Set<Byte> byteSet;
    private View maskView;
    public int cleanState;
    private LinearLayout rightControlLayout;
    private Dialog loadingDialog;
    private View cleanLayout;
    private ImageView cleanActionImage;
    private LinearLayout controlLayout;
    private ImageView batteryChargeIcon;
    private TextView actionText;
    SegmentedGroup modeGroup;
    private TextView batteryText;
    private RobotMapApi mapController;
    RadioButton commonModeButton;
    private ImageView deleteImage;
    RadioButton customModeButton;
    private boolean editMode;
    private ImageView captureImage;
    private ConstraintLayout bottomPanel;
    private TextView areaNumText;
    private View normalControlButton;
    private boolean edgeModeFlag;
    private TextView statusText;
    private boolean areaEditing;
    private TextView chargeText;
    private CardView cleanCard;
    private boolean isModeLocked;
    private TextView hintText;
    private ImageView backImage;
    private ImageView addImage;
    private ImageView fanImage;
    private String currentMapHeadId;
    private TextView infoText;
    private CustomCleanAdapter roomAdapter;
    private FrameLayout objectContainer;
    private List<CustomCleanBean.RoomPerBean> roomBeans;
    private FrameLayout mapFrame;
    private View areaWidget;
    private LinearLayout buttonLayout;
    private TextView selectRoomCountText;
    private RelativeLayout areaLayout;
    private RelativeLayout areaEditLayout;
    private RelativeLayout customLayout;
    private ImageView mopIcon;
    /**
     * Stays -1 until a mode is assigned. Because -1 is not 0, openRestrictArea2 asks for
     * confirmation first, and isWorkingState does not treat it as working.
     */
    private int workMode = -1;
    private int cleanMode = 12;
    private int lastCleanMode = 12;
    public int cleanType = 0;
    public int deviceModel = -1;
    private int lastCleanPlanId = -1;
    private boolean rightTouchLocked = false;
    private boolean areaEditMode = false;
    private boolean dataReady = true;
    private int selectMode = 0;

    /**
     * Sends cleaning preference 8 with a value that flips the last plan id. A last plan id of 0
     * sends 1, and any other value, including the initial -1, sends 0.
     */
    private void showBreakWorkDialog2() {
        new RobotThreeDialogBuilder(this).builder().setTitle(getString(R.string.note))
                .setMsg(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeOutLoadingDialog();
                setCleanPreference(8, lastCleanPlanId == 0 ? 1 : 0);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showSwitchZoneDialog() {
        new RobotThreeDialogBuilder(this).builder().setTitle(getString(R.string.note))
                .setMsg(getString(R.string.switching_zone_cleaning))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the current job and clears room selection before area cleaning starts.
                // workMode is set to 0 locally, so later checks treat the robot as idle without
                // waiting for a status report.
                showLoadingDialog();
                cancelGetMapTimer();
                stopClean(ActivityHomeS1.this);
                mapController.setSelectRoomMode(false);
                mapController.invalidateView();
                workMode = 0;
                // Area cleaning starts on a fixed one-second delay after the stop request, not
                // when the robot replies to it.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickAreaCleanButton();
                    }
                }, 1000L);
            }
        }).setNegativeButton(getString(R.string.cancel), this::onAreaEditCancel).show();
    }

    private void showSwitchPointDialog() {
        new RobotThreeDialogBuilder(this).builder().setTitle(getString(R.string.note))
                .setMsg(getString(R.string.switching_fixed_point))
                .setPositiveButton(getString(R.string.ok), this::onSpotCleanConfirm)
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Charging takes priority over the work mode. If charging is not 1 and no work-mode check
     * matches, the status text keeps its previous value.
     */
    private void updateChargeStatus() {
        if (RobotStatus.getInstance().chargeStatus == 1) {
            statusText.setText(getString(R.string.home_status_charging_));
        } else {
            if (RobotStatus.getInstance().workMode.isIdle()) {
                statusText.setText(getString(R.string.Standby));
            } else if (RobotStatus.getInstance().workMode.isPause()) {
                statusText.setText(getString(R.string.home_status_pause));
            } else if (RobotStatus.getInstance().workMode.isCleaning()) {
                statusText.setText(getString(R.string.home_status_working));
            } else if (RobotStatus.getInstance().workMode.isRecharging()) {
                statusText.setText(getString(R.string.home_status_recharging));
            }
        }
    }

    private void requestDevicePreference() {
        Robot.getMasterRequest().getDevicePreference(AppCache.did, 1);
    }

    private void onResumeClick(View view) {
        onSpotCleanClick();
    }

    private void onDismissClick(View view) {
        alertDialog.dismiss();
    }

    private void onDustButtonClick(View view) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDust(AppCache.did, 0);
    }

    /**
     * The group listener keeps selectMode in step with whichever button is checked and clears
     * isModeLocked on every check change.
     */
    private void initModeSwitch() {
        modeGroup = (SegmentedGroup) findViewById(R.id.rb_home_group);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_home_custom_clean) {
                    selectMode = 1;
                } else {
                    selectMode = 0;
                }
                switchCleanMode(selectMode);
                isModeLocked = false;
            }
        });
        commonModeButton = (RadioButton) findViewById(R.id.rb_home_common_clean);
        commonModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching modes while workModeT is non-zero interrupts the task, so the user
                // must confirm first. The dialog cannot be dismissed by tapping outside, so one of
                // the two buttons must be pressed.
                if (RobotStatus.getInstance().workModeT != 0 && !isModeLocked) {
                    new RobotThreeDialogBuilder(ActivityHomeS1.this).builder().setTitle(getString(R.string.note))
                            .setMsg(getString(R.string.home_switch_mode_cut_task))
                            .setPositiveButton(getString(R.string.ok), view1 -> {
                                showTimeOutLoadingDialog();
                                setCustomizeType(0);
                                switchCleanMode(0);
                                Robot.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
                                isModeLocked = false;
                            })
                            .setNegativeButton(getString(R.string.cancel), view1 -> {
                                isModeLocked = true;
                                commonModeButton.setChecked(false);
                                customModeButton.setChecked(true);
                            }).setCancelable(false).show();
                } else {
                    showTimeOutLoadingDialog();
                    setCustomizeType(0);
                    switchCleanMode(0);
                    isModeLocked = false;
                }
            }
        });
        customModeButton = (RadioButton) findViewById(R.id.rb_home_custom_clean);
        customModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Custom mode is refused while spot editing (rightTouchLocked) or area editing is
                // active. If both are set, both toasts are shown.
                if (!rightTouchLocked && !areaEditMode) {
                    // Custom mode also requires the shared cleanAreaFlag to be 1. Otherwise the
                    // no-map toast is shown and nothing changes.
                    if (ActivityHomeS1.cleanAreaFlag != 1) {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                        return;
                    }
                    if (RobotStatus.getInstance().workModeT != 0 && !isModeLocked) {
                        new RobotThreeDialogBuilder(ActivityHomeS1.this).builder().setTitle(getString(R.string.note))
                                .setMsg(getString(R.string.home_switch_mode_cut_task))
                                .setPositiveButton(getString(R.string.ok), view1 -> {
                                    showTimeOutLoadingDialog();
                                    setCustomizeType(1);
                                    switchCleanMode(1);
                                    Robot.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
                                    isModeLocked = false;
                                })
                                .setNegativeButton(getString(R.string.cancel), view1 -> {
                                    isModeLocked = true;
                                    commonModeButton.setChecked(true);
                                    customModeButton.setChecked(false);
                                }).setCancelable(false).show();
                    } else {
                        showTimeOutLoadingDialog();
                        setCustomizeType(1);
                        switchCleanMode(1);
                        isModeLocked = false;
                    }
                    return;
                }
                if (rightTouchLocked) {
                    RobotToast.getInstance(ActivityHomeS1.this).show(getString(R.string.home_disable_segment_point_alert));
                }
                if (areaEditMode) {
                    RobotToast.getInstance(ActivityHomeS1.this).show(getString(R.string.home_disable_segment_area_alert));
                }
            }
        });
    }

    /**
     * Missing keys default to 0. Any value not listed falls back to the middle option, so a fresh
     * install shows mop mode, suction 2 and gear 2. Only sweep value 1 maps to sweep UI, and only
     * 3 maps to device UI.
     */
    private void restoreGearSettings() {
        int sweepState = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Sweep", 0);
        int suctionState = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Suction", 0);
        int gearState = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Gear", 0);
        if (sweepState == 1) {
            setSweepModeUi();
        } else if (sweepState == 3) {
            setDeviceModeUi();
        } else {
            setMopModeUi();
        }

        if (suctionState == 1) {
            updateSuctionView(1);
        } else if (suctionState == 3) {
            updateSuctionView(3);
        } else if (suctionState == 4) {
            updateSuctionView(4);
        } else {
            updateSuctionView(2);
        }

        if (gearState == 1) {
            updateGearView(1);
        } else if (gearState == 3) {
            updateGearView(3);
        } else {
            updateGearView(2);
        }
    }

    /**
     * Stops the current job, then starts spot cleaning one second later on baseHandler. Like area
     * switching, this does not wait for the stop to be acknowledged.
     */
    private void onSpotCleanConfirm(View view) {
        cancelGetMapTimer();
        stopClean(ActivityHomeS1.this);
        mapController.setSelectRoomMode(false);
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickSpotCleanButton();
            }
        }, 1000L);
    }

    /**
     * Besides the listed robot work modes, local editMode alone also counts as working.
     */
    private boolean isWorkingState() {
        int robotWorkMode = workMode;
        return robotWorkMode == 1 || robotWorkMode == 4 || robotWorkMode == 7 || robotWorkMode == 9
                || robotWorkMode == 30 || robotWorkMode == 31 || robotWorkMode == 36 || robotWorkMode == 37
                || robotWorkMode == 25 || robotWorkMode == 27 || robotWorkMode == 45 || editMode;
    }

    private void openEditLayout() {
        showEditLayout();
        mapController.checkValidArea(false);
    }

    /**
     * 开始定制扫地
     */
    private void startCustomClean(int cleanMode) {
        // A null or empty room list and a list with no chosen rooms both give the same toast, and
        // nothing is sent. Only rooms with getChoose() equal to 1 are sent, in list order.
        if (roomBeans != null && roomBeans.size() > 0) {
            showTimeOutLoadingDialog();
            List<RoomCleanCustomRsp.OrderCleanPlan> plans = new ArrayList<>();
            for (CustomCleanBean.RoomPerBean roomPerBean : roomBeans) {
                if (roomPerBean.getChoose() == 1) {
                    RoomCleanCustomRsp.OrderCleanPlan orderCleanPlan = new RoomCleanCustomRsp.OrderCleanPlan();
                    orderCleanPlan.setRoom_id(roomPerBean.getRoom_id());
                    plans.add(orderCleanPlan);
                }
            }
            if (plans.size() > 0) {
                // Room editing on the map is turned off only once a plan has actually been sent.
                Robot.getMasterRequest().setCustomizeStartClean(AppCache.did, plans, cleanMode);
                mapController.setRoomEditEnabled(false);
            } else {
                RobotToast.getInstance(ActivityHomeS1.this).show(getString(R.string.custom_at_least_select_a_room));
            }
        } else {
            RobotToast.getInstance(ActivityHomeS1.this).show(getString(R.string.custom_at_least_select_a_room));
        }
    }

    private void dismissLoadingDialog2() {
        // Dismissing is skipped while the activity is finishing. A null dialog means none was
        // created.
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 更新风量档位UI
     *
     * @param currentGear 1 一档 2 二档 3 三档
     */
    private void updateGearView(int currentGear) {
        // All three gears are reset to grey first, so exactly one ends up highlighted. A value
        // outside 1 to 3 leaves all grey and leaves gearText unchanged.
        firstGearText.setTextColor(getResources().getColor(R.color.text_gray));
        secondGearText.setTextColor(getResources().getColor(R.color.text_gray));
        thirdGearText.setTextColor(getResources().getColor(R.color.text_gray));
        firstGearImage.setImageResource(R.mipmap.first_gear_grey);
        secondGearImage.setImageResource(R.mipmap.second_gear_grey);
        thirdGearImage.setImageResource(R.mipmap.third_gear_grey);
        switch (currentGear) {
            case 1: {
                firstGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                gearText.setText(getResources().getString(R.string.frist_gear));
                firstGearImage.setImageResource(R.mipmap.first_gear);
            }
            break;
            case 2: {
                secondGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                gearText.setText(getResources().getString(R.string.Second_gear));
                secondGearImage.setImageResource(R.mipmap.second_gear);
            }
            break;
            case 3: {
                thirdGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                gearText.setText(getResources().getString(R.string.third_gear));
                thirdGearImage.setImageResource(R.mipmap.third_gear);
            }
            default:
        }
    }

    /**
     * 更新风量UI
     *
     * @param currentSuction 1 安静 2 标准 3 中等 4 强力
     */
    private void updateSuctionView(int currentSuction) {
        // Same reset-then-highlight pattern for the four suction levels. An unknown value leaves
        // all grey and keeps suctionMoppingText.
        quietText.setTextColor(getResources().getColor(R.color.text_gray));
        normalText.setTextColor(getResources().getColor(R.color.text_gray));
        midText.setTextColor(getResources().getColor(R.color.text_gray));
        strongText.setTextColor(getResources().getColor(R.color.text_gray));
        suctionQuietImage.setImageResource(R.mipmap.sution_quiet_grey);
        suctionNormalImage.setImageResource(R.mipmap.home_normal_grey);
        suctionMidImage.setImageResource(R.mipmap.mid_range_grey);
        suctionStrongImage.setImageResource(R.mipmap.suction_strong_grey);
        switch (currentSuction) {
            case 1: {
                quietText.setTextColor(getResources().getColor(R.color.theme_blue));
                suctionQuietImage.setImageResource(R.mipmap.sution_quiet);
                suctionMoppingText.setText(getResources().getString(R.string.suction_quiet));
            }
            break;
            case 2: {
                normalText.setTextColor(getResources().getColor(R.color.theme_blue));
                suctionNormalImage.setImageResource(R.mipmap.home_normal);
                suctionMoppingText.setText(getResources().getString(R.string.home_mode_normal));
            }
            break;
            case 3: {
                midText.setTextColor(getResources().getColor(R.color.theme_blue));
                suctionMidImage.setImageResource(R.mipmap.mid_range);
                suctionMoppingText.setText(getResources().getString(R.string.mid_range));
            }
            break;
            case 4: {
                strongText.setTextColor(getResources().getColor(R.color.theme_blue));
                suctionStrongImage.setImageResource(R.mipmap.suction_strong);
                suctionMoppingText.setText(getResources().getString(R.string.suction_strong));
            }
            default:
        }
    }

    /**
     * @param currentMode 1 扫地 2 拖地 3 单次拖地
     */
    private void updateMopView(int currentMode) {
        // Same reset-then-highlight pattern. Each case also applies the matching mode UI helper.
        // An unknown value leaves all grey and keeps modeText.
        sweepMopText.setTextColor(getResources().getColor(R.color.text_gray));
        mopText.setTextColor(getResources().getColor(R.color.text_gray));
        singleDragText.setTextColor(getResources().getColor(R.color.text_gray));
        mopIcon.setImageResource(R.mipmap.mop_grey);
        mopModeIcon.setImageResource(R.mipmap.moping_grey);
        dragModeIcon.setImageResource(R.mipmap.simple_drag_grey);
        switch (currentMode) {
            case 1:
                modeText.setText(getResources().getString(R.string.sweep_floor));
                sweepMopText.setTextColor(getResources().getColor(R.color.theme_blue));
                setSweepModeUi();
                break;
            case 2:
                modeText.setText(getResources().getString(R.string.moping));
                mopText.setTextColor(getResources().getColor(R.color.theme_blue));
                setMopModeUi();
                break;
            case 3:
                modeText.setText(getResources().getString(R.string.Single_drag));
                singleDragText.setTextColor(getResources().getColor(R.color.theme_blue));
                setDeviceModeUi();
                break;
            default:
        }
    }

    private void switchCleanMode(int select) {
        Log.i("ActHomeThreeHVNew", "切换按钮 " + select);
        // The area widget is hidden and the map view disabled in both modes. refreshSelectedRooms
        // shows the widget again when rooms are selected.
        areaWidget.setVisibility(View.GONE);
        mapController.setViewEnabled(false);
        if (1 == select) {
            normalControlButton.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.VISIBLE);

            // The clean card only appears if the bottom sheet is already expanded. A collapsed
            // sheet keeps it hidden.
            if (BottomSheetBehavior.STATE_EXPANDED == bottomSheetBehavior.getState()) {
                cleanCard.setVisibility(View.VISIBLE);
            }

            // Entering custom mode from cleanMode 3 or 4 flips the matching editing flag and
            // cancels the map timer. The icon images set in these branches are then overwritten by
            // the grey ones below.
            int mode = cleanMode;
            if (mode == 3) {
                edgeModeFlag = !edgeModeFlag;
                cancelGetMapTimer();
                mapController.setSelectRoomMode(false);
                spotIcon.setImageResource(R.mipmap.home_spot_new);
                areaEditLayout.setVisibility(View.VISIBLE);
                rightTouchLocked = false;
            } else if (mode == 4) {
                areaEditing = !areaEditing;
                areaLayout.setVisibility(View.VISIBLE);
                areaEditMode = false;
                editIcon.setImageResource(R.mipmap.home_edit_new);
                cancelGetMapTimer();
                mapController.setSelectRoomMode(false);
            }
            // In custom mode the edit and spot icons are greyed and made unclickable. The
            // common-mode branch restores both.
            editIcon.setImageResource(R.mipmap.home_edit_gray_new);
            spotIcon.setImageResource(R.mipmap.home_spot_grey);
            editIcon.setClickable(false);
            spotIcon.setClickable(false);
            planLayout.setVisibility(View.GONE);
            maskView.setVisibility(View.VISIBLE);
        } else {
            normalControlButton.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.GONE);
            cleanCard.setVisibility(View.GONE);
            editIcon.setImageResource(R.mipmap.home_edit_new);
            spotIcon.setImageResource(R.mipmap.home_spot_new);
            editIcon.setClickable(true);
            spotIcon.setClickable(true);
            // Leaving custom mode drops the room selection, so the next custom session starts with
            // none.
            selectedRoomIds.clear();
        }
    }

    private void refreshSelectedRooms() {
        // With nothing selected, every room is marked on the map through setRoomSelection and the
        // count widget is hidden. Ids are cast to byte, so an id such as 200 becomes -56.
        if (this.selectedRoomIds == null || this.selectedRoomIds.size() <= 0) {
            if (this.roomBeans != null && this.roomBeans.size() > 0) {
                Set<Byte> allRoomIds = new HashSet<Byte>();

                for (int i = 0; i < this.roomBeans.size(); i++) {
                    allRoomIds.add((byte) this.roomBeans.get(i).getRoom_id());
                }

                mapController.setRoomSelection(allRoomIds, 11);
            }

            this.areaWidget.setVisibility(View.GONE);
        } else {
            this.areaWidget.setVisibility(View.VISIBLE);
            // The count shown is the size of the set, so duplicate room ids are counted once.
            this.selectRoomCountText.setText(getString(R.string.selected_room_count, "" + this.selectedRoomIds.size()));
            mapController.setRoomSet(this.selectedRoomIds, 11);
        }
    }

    private void clearRoomList() {
        // The list is emptied before the adapter is notified, then the enable state is recomputed
        // on the empty list.
        roomBeans.clear();
        roomAdapter.notifyDataSetChanged();
        refreshRoomEnableState();
        areaWidget.setVisibility(View.GONE);
    }

    private void refreshRoomList() {
        refreshRoomEnableState();
        roomAdapter.notifyDataSetChanged();
    }

    public void expandMapPanel() {
        // The enable state is refreshed before the sheet expands, so the expanded list never shows
        // stale state.
        refreshRoomEnableState();
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private static void sendDevicePreference(int cleanWay, int gearSetting) {
        Robot.getMasterRequest().setDevicePreference(AppCache.did, cleanWay, gearSetting);
    }

    /**
     * 打开房间排序
     */
    private void openRoomSort(View v) {
        Intent intent = new Intent(getApplicationContext(), CustomizeSortAct.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CustomizeMapId", mapController.getMapId());
        // Passes the room list through the Bundle by cast, which only works if the runtime list is
        // Serializable. The result comes back with request code 1.
        bundle.putSerializable("CustomizeSort", (Serializable) roomBeans);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    private void onEdgeCleanClick(View view) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
    }

    private void sendCustomCleanRequest() {
        // The request targets only the current device and the map id in AppCache.mCurrentMapId.
        List<Integer> dids = new ArrayList<>();
        dids.add(AppCache.did);
        String request = new DeviceCtrl(dids, "get_custom_clean", AppCache.mCurrentMapId, 0).toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", request, 317);
    }

    private void onBackClick(View view) {
        alertDialog.dismiss();
    }

    private void openRestrictArea2() {
        if (1 != ActivityHomeS1.cleanAreaFlag) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
            return;
        }
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));
        // Any workMode other than 0, including the initial -1, needs confirmation before the
        // restrict-area screen opens.
        if (workMode != 0) {
            new RobotThreeDialogBuilder(this).builder().setTitle(getString(R.string.note))
                    .setMsg(getString(R.string.home_map_fake_pause_tip))
                    .setPositiveButton(getString(R.string.ok), this::onSwitchClick)
                    .setNegativeButton(getString(R.string.cancel), null).show();
        } else {
            startActivity(new Intent(getApplicationContext(), ActivityRestrictArea.class));
        }
    }

    private void updateUiLater(boolean enabled) {
        // Posts to the UI thread, so callers on network or map threads can use this safely for
        // view changes.
        runOnUiThread(() -> setOutOfMapState(enabled));
    }

}
