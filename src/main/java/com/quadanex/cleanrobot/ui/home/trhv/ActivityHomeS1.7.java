package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.glview.GlobalView;
import app.dialog.RobotThreeDialogBuilder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.adapter.CustomCleanAdapter;

import app.mapapi.RobotMapApi;

/**
 * Home screen for one robot family. It builds the control panel, the normal/custom tab switch, and
 * the bottom sheet, and handles results from the area-edit and room screens. Back presses first
 * undo an active point or area mode.
 */
public class ActivityHomeS1 extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback,
        RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener, CustomCleanAdapter.RoomActionListener, RobotMapApi.MapListCallback {

    private static final String TAG = "ActHomeThreeHVNew";
    private static final int SOLID_DEVICE_THREE_20_0002 = 24;

    /**
     * Shared across instances. The tab listener only allows a mode switch when this is 1. It
     * starts at -1, so switching is refused with the no-map toast until something sets it.
     */
    public static int cleanAreaFlag = -1;

    private ImageView backImage;
    private ImageView settingImage;
    private ImageView batteryImage;
    private ImageView chargeIcon;
    private ImageView cleanImage;
    private ImageView spotIcon;
    private ImageView editIcon;
    private ImageView captureImage;
    private ImageView errorNextImage;
    private ImageView imageView;
    private ImageView sweepMopIcon, mopModeIcon, dragModeIcon;
    private ImageView suctionQuietImage, suctionNormalImage, suctionMidImage, suctionStrongImage, firstGearImage, secondGearImage, thirdGearImage;
    private ImageView cleanActionImage;
    private ImageView dustImage;

    private TextView titleText;
    private TextView cleanTimeText;
    private TextView batteryText;
    private TextView areaNumText;
    private TextView chargeText;
    private TextView actionText;
    private TextView mapText;
    private TextView clickCleanedText;
    private TextView mapTextView;
    private TextView errorTitleText;
    private TextView errorSummaryText;
    private TextView gearText;
    private TextView suctionMoppingText;
    private TextView modeText;
    private TextView areaStatusText;
    private TextView timeStatusText;
    private TextView sweepMopText, mopText, singleDragText, quietText, normalText, midText, strongText, firstGearText, secondGearText, thirdGearText;
    private TextView selectRoomCountText;
    private TextView hintText;

    private LinearLayout chargeLayout;
    private LinearLayout rightControlLayout;
    private LinearLayout modeLayoutOne;
    private LinearLayout modeLayoutTwo;
    private LinearLayout modeLayoutThree;
    private LinearLayout suctionQuietLayout, suctionNormalLayout, suctionMidLayout, suctionStrongLayout;
    private LinearLayout firstGearLayout, secondGearLayout, thirdGearLayout;
    private LinearLayout powerButtonLayout;
    private LinearLayout waterButtonLayout;
    private LinearLayout cleanActionLayout;
    private LinearLayout editHintLayout;

    private RelativeLayout relativeLayout;
    private RelativeLayout spotLayout;
    private RelativeLayout areaEditLayout;
    private RelativeLayout dustButtonLayout;
    private RelativeLayout errorLayout;

    private FrameLayout objectContainer;
    private FrameLayout mapFrame;

    private View cleanLayout;
    private View adjustView;
    private View cleaningStatusView;
    private View controlEmptyView;
    private View controlLayout;
    private View selectRoomCountView;
    private View normalControlButton;
    private ConstraintLayout customControlButton;

    private TabLayout tabLayout;
    private CardView cleanCard;
    private RecyclerView cleanRoomList;
    private CustomCleanAdapter roomAdapter;
    private List<CustomCleanBean.RoomPerBean> roomBeans;
    private List<CleanPlanInfo.CleanRoom> cleanRooms;
    private RobotMapApi mapController;
    private RobotThreeDialogBuilder alertDialog;

    private AppBarLayout functionAppBar;
    private BottomSheetBehavior bottomSheetBehavior;

    private int workMode = -1;
    /**
     * Read by onBackPressed, which only acts on values 3 and 4. The initial 12 matches neither
     * case.
     */
    private int cleanMode = 12; //模式预存
    private int areaSize = 12;

    public int cleanType = 0;
    public int deviceModel = -1;

    private int areaEditor;
    private int restrictedArea;
    private int cleanPlanSelection;
    private boolean edgeModeFlag, areaEditing, isModeLocked;
    private boolean rightTouchLocked = false, areaEditMode = false;
    /**
     * roomListChanged is set again whenever a custom room selection comes back with result code 3.
     */
    private boolean dataReady = true, roomListChanged = true;
    /**
     * Tab position: 0 is normal cleaning and 1 is custom cleaning. The bottom sheet shows the room
     * sort card only when this is 1.
     */
    private int selectMode = 0;

    @Override
    protected void initViews() {
        //页面基础设置
        setContentView(R.layout.activity_home_s1);
        RelativeLayout homebc_view = findViewById(R.id.rl_home_bc);

        backImage = findViewById(R.id.title_back);
        settingImage = findViewById(R.id.home_setting_image);
        titleText = findViewById(R.id.home_title_text);
        objectContainer = findViewById(R.id.home_map_hide);

        //地图控件
        mapFrame = findViewById(R.id.home_map);
        cleanTimeText = findViewById(R.id.home_tv_time);
        batteryText = findViewById(R.id.home_battery_text);
        batteryImage = findViewById(R.id.home_battery_image);
        areaNumText = findViewById(R.id.home_area_num_text);

        chargeLayout = findViewById(R.id.home_charge_layout);
        cleanLayout = findViewById(R.id.home_clean_layout);
        chargeIcon = findViewById(R.id.home_charge_image);
        cleanImage = findViewById(R.id.home_clean_image);
        chargeText = findViewById(R.id.home_charge_text);
        actionText = findViewById(R.id.home_clean_text);
        mapText = findViewById(R.id.home_map_text);
        clickCleanedText = findViewById(R.id.click_cleaned_text);
        mapTextView = findViewById(R.id.home_map_text_layout);
        //控制按钮
        rightControlLayout = findViewById(R.id.home_right_control_layout);//控制布局
        spotLayout = findViewById(R.id.home_spot_layout);//定点区域
        adjustView = findViewById(R.id.home_adjust);
        areaEditLayout = findViewById(R.id.home_area_edit_layout);//区域
        cleaningStatusView = findViewById(R.id.ll_status_cleaning);
        dustButtonLayout = findViewById(R.id.rl_dust_btn);
        spotIcon = findViewById(R.id.home_spot_image);
        editIcon = findViewById(R.id.home_area_edit_image);
        controlEmptyView = findViewById(R.id.home_control_empty_view);

        //控制区域
        captureImage = findViewById(R.id.home_iv_capture);
        controlLayout = findViewById(R.id.home_control_layout);
        //状态提醒
        errorLayout = findViewById(R.id.home_error_layout);
        errorTitleText = findViewById(R.id.home_error_title_text);
        errorSummaryText = findViewById(R.id.home_error_summery_text);
        errorNextImage = findViewById(R.id.home_error_next_image);

        modeLayoutOne = findViewById(R.id.ll_sweep_floor);
        modeLayoutTwo = findViewById(R.id.ll_mopping);
        modeLayoutThree = findViewById(R.id.ll_single_drag);

        suctionQuietLayout = findViewById(R.id.ll_suction_quiet);
        suctionNormalLayout = findViewById(R.id.ll_home_mode_normal);
        suctionMidLayout = findViewById(R.id.ll_mid_range);
        suctionStrongLayout = findViewById(R.id.ll_suction_strong);
        firstGearLayout = findViewById(R.id.ll_frist_gear);
        secondGearLayout = findViewById(R.id.ll_Second_gear);
        thirdGearLayout = findViewById(R.id.ll_third_gear);
        sweepMopIcon = findViewById(R.id.iv_sweep_mop);
        mopModeIcon = findViewById(R.id.iv_sweep_mopping);
        dragModeIcon = findViewById(R.id.iv_sweep_drag);

        suctionQuietImage =  findViewById(R.id.iv_suction_quiet);
        suctionNormalImage = findViewById(R.id.iv_suction_normal);
        suctionMidImage = findViewById(R.id.iv_suction_range);
        suctionStrongImage =  findViewById(R.id.iv_suction_strong);
        firstGearImage =  findViewById(R.id.iv_frist_gear);
        secondGearImage = findViewById(R.id.iv_second_gear);
        thirdGearImage =  findViewById(R.id.iv_third_gear);

        powerButtonLayout =  findViewById(R.id.ll_powed_button);
        waterButtonLayout =  findViewById(R.id.ll_water_button);
        editHintLayout = findViewById(R.id.ll_status_click);

        gearText = findViewById(R.id.tv_water_status);
        suctionMoppingText = findViewById(R.id.tv_suction_mopping);

        modeText =  findViewById(R.id.tv_mop_show_status);
        areaStatusText =  findViewById(R.id.home_area_status_text);
        timeStatusText =  findViewById(R.id.home_time_status_text);

        findViewById(R.id.ll_no_map_tip);
        cleanActionLayout =  findViewById(R.id.ll_home_clean_action);
        cleanActionImage = findViewById(R.id.iv_home_clean_action);

        dustImage = findViewById(R.id.iv_dust_home);

        sweepMopText = findViewById(R.id.sweep_mop_text);
        mopText =  findViewById(R.id.sweep_mopping_text);
        singleDragText =  findViewById(R.id.sweep_drag_text);
        quietText =  findViewById(R.id.suction_quiet_text);
        normalText =  findViewById(R.id.suction_normal_text);
        midText =  findViewById(R.id.suction_range_text);
        strongText =  findViewById(R.id.suction_strong_text);
        firstGearText =  findViewById(R.id.frist_gear_text);
        secondGearText =  findViewById(R.id.second_gear_text);
        thirdGearText =  findViewById(R.id.third_gear_text);

        selectRoomCountView =  findViewById(R.id.ll_select_room_count);
        selectRoomCountText =  findViewById(R.id.tv_select_room_count);
        hintText =  findViewById(R.id.tv_title_mode);
        cleanCard =  findViewById(R.id.cv_clean_sort);
        cleanRoomList =  findViewById(R.id.rv_clean_room);
        // onActivityResult refills this same list with clear/addAll and then calls
        // notifyDataSetChanged. Keep the instance rather than assigning a new list.
        roomBeans = new ArrayList<>();
        cleanRooms = new ArrayList<>();
        roomAdapter = new CustomCleanAdapter(getApplicationContext(), roomBeans);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        cleanRoomList.setLayoutManager(manager);
        cleanRoomList.setAdapter(roomAdapter);
        roomAdapter.setListener(this);

        customControlButton = findViewById(R.id.cl_control_custom_btn);
        normalControlButton =  findViewById(R.id.rl_control_normal_btn);
        tabLayout = findViewById(R.id.tab_control);
        String[] titles = new String[]{getResources().getString(R.string.control_tab_normal_clean_new),
                getResources().getString(R.string.control_tab_customize_clean)};
        // The first tab is selected before the listener is added below, so onTabSelected does not
        // fire for this initial selection.
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]), true);
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]), false);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                Log.d(TAG, "onTabSelected: 选中");
                // Stored before the lock and map checks, so it follows the highlighted tab even
                // when the switch is refused.
                selectMode = tab.getPosition();
                // Point mode or area editing blocks switching. Each active lock shows its own
                // toast, so both can appear at once.
                if (!rightTouchLocked && !areaEditMode) {
                    if (cleanAreaFlag != 1) {
                        RobotToast.getInstance(getApplicationContext())
                                .show(getString(R.string.home_no_map));
                        return;
                    }
                    // A running task (workModeT not 0) needs confirmation first. Cancelling sets
                    // isModeLocked, so the next selection skips the prompt, switches directly and
                    // clears the flag.
                    if (RobotStatus.getInstance().workModeT!=0&&!isModeLocked) {
                        new RobotThreeDialogBuilder(ActivityHomeS1.this).create()
                                .setTitle(getString(R.string.note))
                                .setMessage(getString(R.string.home_switch_mode_cut_task))
                                .setPositiveButton(getString(R.string.ok), view -> {
                                    // The screen is switched before the clean-mode command is
                                    // sent.
                                    switchCleanMode(tab.getPosition());
                                    Robot.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
                                    isModeLocked = false;
                                }).setNegativeButton(getString(R.string.cancel), view ->
                                        isModeLocked = true
                                ).setCancelable(false).show();
                    } else {
                        switchCleanMode(tab.getPosition());
                        isModeLocked = false;
                    }
                } else {
                    if (rightTouchLocked) {
                        RobotToast.getInstance(ActivityHomeS1.this).show(getString(R.string.home_disable_segment_point_alert));
                    }
                    if (areaEditMode) {
                        RobotToast.getInstance(ActivityHomeS1.this).show(getString(R.string.home_disable_segment_area_alert));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                Log.d(TAG, "onTabUnselected: 选中");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabReselected: 选中");
            }
        });

        initModeSwitch();

        initIntent();

        // Every device type except 21 sets MAGIC_NUMBER to 1. For type 21 the value is left as it
        // already is.
        if (AppCache.deviceType != 21) {
            RobotMapApi.MAGIC_NUMBER = 1;
        }
        findViewById(R.id.cv_clean_sort).setOnClickListener(this::openRoomSort);
        Log.v(TAG, "SelectedDeviceId AppCache.did : " + AppCache.deviceType);
        // INVISIBLE rather than GONE keeps the space of the water controls, so the layout does not
        // shift for this type.
        if (AppCache.deviceType == 41) {
            findViewById(R.id.ll_water_clean).setVisibility(View.INVISIBLE);
            waterButtonLayout.setVisibility(View.INVISIBLE);
        }
        // This type drops the mode, mopping and water controls entirely and shows the hint text
        // instead.
        if (AppCache.deviceType == 48) {
            findViewById(R.id.ll_mode_clean).setVisibility(View.GONE);
            findViewById(R.id.ll_mopping_button).setVisibility(View.GONE);
            findViewById(R.id.ll_water_clean).setVisibility(View.GONE);
            findViewById(R.id.ll_water_button).setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
        }
        int currTrhVDeviceId = AppCache.deviceType;
        // These types drop mode and mopping but keep the water controls.
        if (currTrhVDeviceId == 51 ||  currTrhVDeviceId == 200) {
            findViewById(R.id.ll_mode_clean).setVisibility(View.GONE);
            findViewById(R.id.ll_mopping_button).setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
        }
        // The dust button and alertDialog exist only for this type. alertDialog stays null for
        // every other type.
        if (AppCache.deviceType == SOLID_DEVICE_THREE_20_0002) {
            dustButtonLayout.setVisibility(View.VISIBLE);
            alertDialog = new RobotThreeDialogBuilder(ActivityHomeS1.this).create();
        }
        functionAppBar = (AppBarLayout) findViewById(R.id.abl_function);
        // The function app bar acts as a hideable bottom sheet. Its state decides whether the
        // start button or the full panel is visible.
        bottomSheetBehavior= BottomSheetBehavior.from(functionAppBar);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Dragging or expanding hides the start button and gives the panel a white
                // background. The room sort card appears only on the custom tab.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    cleanActionLayout.setVisibility(View.GONE);
                    functionAppBar.setBackgroundResource(R.drawable.home_button_clean_start_white);
                    if (selectMode == 1) {
                        cleanCard.setVisibility(View.VISIBLE);
                    }else {
                        cleanCard.setVisibility(View.GONE);
                    }
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    cleanActionLayout.setVisibility(View.GONE);
                    functionAppBar.setBackgroundResource(R.drawable.home_button_clean_start_white);
                    // The card is only ever turned on in this state. It relies on the earlier
                    // DRAGGING or COLLAPSED handling to have hidden it for the normal tab.
                    if (selectMode == 1) {
                        cleanCard.setVisibility(View.VISIBLE);
                    }
                    controlEmptyView.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    cleanActionLayout.setVisibility(View.VISIBLE);
                    functionAppBar.setBackgroundColor(Color.TRANSPARENT);
                    cleanCard.setVisibility(View.GONE);
                    controlEmptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 results: 1 leaves area editing and unlocks, 2 locks both tools with a
        // restricted area, 3 is a custom room selection, and 4 is a new room order.
        if (requestCode == 1) {
            if (resultCode == 1) {
                // Result codes 1 and 2 read extras outside the try, so they require data carrying
                // extras.
                areaEditor = data.getExtras().getInt("AreaEditor");
                areaEditLayout.setVisibility(View.VISIBLE);
                spotLayout.setVisibility(View.VISIBLE);
                rightTouchLocked = false;
                areaEditMode = false;
                editIcon.setImageResource(R.mipmap.home_edit_new);
                spotIcon.setImageResource(R.mipmap.home_spot_new);
            } else if (resultCode == 2) {
                restrictedArea = data.getExtras().getInt("RestrictedArea");
                rightTouchLocked = true;
                areaEditMode = true;
                editIcon.setImageResource(R.mipmap.home_edit_gray_new);
                spotIcon.setImageResource(R.mipmap.home_spot_grey);
            } else {
                // Any exception in results 3 or 4 is swallowed. Steps after the failing one do not
                // run and the screen keeps its previous state for them.
                try {
                    if (resultCode == 3) {
                        roomListChanged = true;
                        List<CustomCleanBean.RoomPerBean> customizeList2 = (List<CustomCleanBean.RoomPerBean>)
                                data.getExtras().getSerializable("CustomizeCleanA");
                        // The map receives the returned list before it is checked for null or
                        // empty.
                        mapController.setCustomCleanRooms(customizeList2, cleanPlanSelection);
                        mapController.setDisplayMode(31, false);
                        Log.i("info", "onActivityResult2==" + customizeList2);
                        // An empty or null list leaves roomBeans unchanged, so the previously
                        // shown rooms stay in the list.
                        if (customizeList2 != null && customizeList2.size() > 0) {
                            roomBeans.clear();
                            roomBeans.addAll(customizeList2);
                            refreshRoomEnableState();
                            roomAdapter.notifyDataSetChanged();
                        }

                        // Counts rooms with getChoose() == 1. For example, 5 returned rooms with 2
                        // chosen shows "2". A null list throws here into the catch, leaving the
                        // count view as it was.
                        int i4 = 0;
                        for (int i5 = 0; i5 < customizeList2.size(); i5++) {
                            if (customizeList2.get(i5).getChoose() == 1) {
                                i4++;
                            }
                        }
                        if (i4 > 0) {
                            selectRoomCountView.setVisibility(View.VISIBLE);
                            selectRoomCountText.setText(getString(R.string.selected_room_count, i4 + ""));
                        } else {
                            selectRoomCountView.setVisibility(View.GONE);
                        }
                    } else if (resultCode == 4) {
                        List<CustomCleanBean.RoomPerBean> listCustomize3 = (List<CustomCleanBean.RoomPerBean>) data.getExtras().getSerializable("CustomizeSort");
                        // As with result 3, an empty list keeps the old order.
                        if (listCustomize3 != null && listCustomize3.size() > 0) {
                            roomBeans.clear();
                            roomBeans.addAll(listCustomize3);
                            refreshRoomEnableState();
                            Log.i(TAG, "RestrictedArea_listCustomize=" +roomBeans);

                            roomAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }
        Log.i(TAG, areaEditor + ",RestrictedArea=" + restrictedArea + ",requestCode=" + requestCode + ",resultCode==" + resultCode);
    }

    @Override
    public void onBackPressed() {

        LogUtils.i(TAG, "onBackPressed -> mCurrentMode : " + cleanMode + ", mCurrentWorkStatus : " + workMode);

        // In work modes 35 and 14, back first undoes point mode (3) or area mode (4).
        // super.onBackPressed still runs afterwards in every branch.
        if (35 == workMode || 14 == workMode) {
            switch (cleanMode) {
                case 3:
                    // This flips the flag rather than clearing it, so it stays in step only if
                    // every entry into point mode flipped it too.
                    edgeModeFlag = !edgeModeFlag;
                    // 重置显示
                    cancelGetMapTimer();
                    mapController.setSelectRoomMode(false);
                    spotIcon.setImageResource(R.mipmap.home_spot_new);
                    areaEditLayout.setVisibility(View.VISIBLE);
                    rightTouchLocked = false;
                    mapController.resumeRendering();
                    setCleanNavigationModeJava(mapController.getMapHeadId2(), 0, 1100.0F, 1100.0F);
                    break;
                case 4:
                    // This flips the flag rather than clearing it, matching the point-mode case.
                    areaEditing = !areaEditing;
                    // 重置显示
                    spotLayout.setVisibility(View.VISIBLE);
                    areaEditMode = false;
                    editIcon.setImageResource(R.mipmap.home_edit_new);
                    // 停止获取地图
                    cancelGetMapTimer();
                    // 取消选择模式
                    mapController.setSelectRoomMode(false);
                    setCleanModeJava(6, 0);
                    break;
            }
            // Both tool icons are made clickable again even when cleanMode is neither 3 nor 4.
            editIcon.setClickable(true);
            spotIcon.setClickable(true);
            editHintLayout.setVisibility(View.GONE);
            cleaningStatusView.setVisibility(View.VISIBLE);
        } else {
            // The SDK exit event is posted only when no point or area mode was active.
            EventBus.getDefault().post(new MessageEvent("{event=ScRobotSDK_EXIT, info=\"\"}"));
        }
        super.onBackPressed();
    }
}
