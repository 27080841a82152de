package com.quadanex.cleanrobot.ui.home.trhv;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import adapter.RoomCleanAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.mapapi.RobotMapApi;

/**
 * Home screen that shows the robot map, the AI object markers drawn over it and the normal/custom
 * cleaning controls. Map data is polled on a timer thread, so work that touches views from that
 * path has to go back to the UI thread.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener , OnBinaryDataListener,GlobalView.GlobalViewEventListener,RoomCleanAdapter.RoomClickListener{

    private RobotMapApi mapController;
    private TextView titleText;
    private ImageView backImage;
    private ImageView homeSettingImage;
    private TextView cleanText;
    private ImageView cleanImage;
    private ImageView chargeImage;
    private TextView chargeText;
    private TextView cleanAreaText;
    private TextView cleanTimeText;
    private TextView clickCleanedText;
    private LinearLayout chargeLayout;
    private LinearLayout cleanCtrlLayout;
    private LinearLayout powerButtonLayout;
    private LinearLayout waterButtonLayout;
    private Button editButton;
    private Button actionButton;
    private FrameLayout mapFrame;
    private FrameLayout mapContainer;
    private RelativeLayout bottomLayout;
    private LinearLayout bottomPanelLayout;
    private RelativeLayout noMapLayout;
    private TextView remainTimeText;
    private TextView batteryText;
    private TextView areaText;
    private TextView planNameText;
    private TextView aliasText;
    private TextView mapNameText;
    private ImageView areaIcon;
    private RelativeLayout errorLayout;
    private TextView errorTitleText;
    private TextView summaryText;
    private ImageView faultImage;
    private LinearLayout moppingLayout;
    private LinearLayout suctionQuietLayout;
    private LinearLayout modeNormalLayout;
    private LinearLayout midRangeLayout;
    private LinearLayout suctionStrongLayout;
    private LinearLayout firstGearLayout;
    private LinearLayout secondGearLayout;
    private LinearLayout thirdGearLayout;
    private ImageView mopImage;
    private ImageView movingMopImage;
    private ImageView quietWindImage;
    private ImageView normalWindImage;
    private ImageView midWindImage;
    private ImageView strongWindImage;
    private ImageView firstGearImage;
    private ImageView secondGearImage;
    private ImageView thirdGearImage;
    private View bottomBarView;
    private TextView waterStatusText;
    private TextView suctionMoppingText;
    private TextView cleanModeText;
    private boolean spotEnabled;
    private boolean editLocked;


    private RelativeLayout areaLayout;
    private RelativeLayout spotLayout;
    private RelativeLayout areaEditLayout;
    private ImageView captureImage;
    private ImageView areaEditImage;
    private ImageView areaAddImage;
    private ImageView wallImage;
    private ImageView areaImage;
    private ImageView spotImage;
    private ImageView secondaryImage;
    private LinearLayout modeLayout;
    private LinearLayout areaPanel;
    private LinearLayout saveLayout;
    private LinearLayout addLayout;
    private ImageView wallAddIcon;

    private boolean areaEditing = false;

    //设置多机型底部按钮
    private LinearLayout sweepFloorLayout;
    private LinearLayout singleDragLayout;
    private ImageView simpleDragImage;
    private TextView sweepText;
    private TextView sweepMoppingText;
    private TextView dragModeText;
    private TextView quietText;
    private TextView normalText;
    private TextView midText;
    private TextView strongText;

    private TextView firstGearText;
    private TextView secondGearText;
    private TextView thirdGearText;
    private TextView cleanSortText;
    private RecyclerView modeRecycler;
    private RoomCleanAdapter roomAdapter;
    private List<CleanPlanInfo.CleanRoom> cleanRoomList;
    private List<CustomCleanBean.RoomPerBean> roomPerList;
    private RelativeLayout dustButtonLayout;
    private ImageView dustImage;

    private ConstraintLayout customControlLayout;
    private RelativeLayout normalControlLayout; // 普通模式布局
    private AppBarLayout cleanPlanBottomLayout;
    private TabLayout modeTabLayout;
    private BottomSheetBehavior bottomSheetBehavior;

    private int workStatus = -1;
    private int currentMode = 12;
    private int defaultMode = 12;
    private int selectedMapIndex = 0; // map index
    private String currentMapName; // map name
    private boolean firstResumeFlag = true;

    private List<AIObjectBean> aiObjectList = new ArrayList<>();
    private boolean restrictedAreaSet = false;

    private Timer mapTimer;
    private TimerTask mapTimerTask;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    /**
     * Sizes in pixels: the animated object icon is itemWidth square, and its marker is itemHeight
     * square.
     */
    private int itemWidth = 50;
    private int itemHeight = 100;

    /**
     * A selected view is a marker, centred horizontally over the point and sitting above it. With
     * 50 and 100, the point (200, 300) puts the marker at (175, 200), so its bottom edge is at y
     * 300. An unselected view's top-left corner goes at the point itself.
     */
    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean selected) {
        if (selected) {
            imageView.setX(x - (itemHeight - itemWidth) / 2);
            imageView.setY(y - itemHeight);
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }
    }

    /**
     * The optional first argument replaces selectedMapIndex; with no argument the last index is
     * kept. updatePointLayout runs in every case, including when there are no maps.
     */
    private void updateView(Integer... indexArr) {
        if (indexArr != null && indexArr.length > 0) {
            selectedMapIndex = indexArr[0];
        }
        LogUtils.i("ActHomeThreeHVNew", "updateView mMapList : " + memoryMaps);
        if (memoryMaps == null || memoryMaps.isEmpty()) {
            noMapLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            actionButton.setText(R.string.home_new_map);
            areaIcon.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            noMapLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.home_clean_plan_enable);
            areaIcon.setVisibility(View.VISIBLE);
            if (memoryMaps != null && memoryMaps.size() > 0) {
                // An out-of-range index leaves currentMapName at its previous value rather than
                // clearing it.
                if (selectedMapIndex < memoryMaps.size()) {
                    currentMapName = memoryMaps.get(selectedMapIndex).getMapName();
                }
                if (!TextUtils.isEmpty(currentMapName)) {
                    mapNameText.setText(currentMapName);
                } else {
                    // A null or empty map name falls back to the default name string.
                    mapNameText.setText(mContext.getString(R.string.home_map_name));
                }
            }
        }
        updatePointLayout();
    }

    /**
     * Adds the animated object icon at the entity's point and then its marker above that point.
     * Both views are stored on the entity.
     */
    public void addImageView(AIObjectBean entity) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.object_animlist);

        // The cast only holds while object_animlist is an animation-list drawable; any other
        // drawable type throws here.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

        // The view must be added before reading its layout params: addView gives it FrameLayout
        // params, which makes the cast below valid.
        mapContainer.addView(imageView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.width = itemWidth;
        // Both sides use itemWidth, so the icon is square.
        params.height = itemWidth;
        imageView.setLayoutParams(params);
        updateImageViewPosition(imageView, entity.getX(), entity.getY(), false);
        entity.setImageView(imageView);
        addImageViewPending(entity);
        // The entity is appended as soon as the loop meets a listed object with a different id. If
        // every listed object has the same id as the entity, nothing is appended. An empty list
        // always takes the entity.
        if (aiObjectList.size() > 0) {
            for (int i = 0; i < aiObjectList.size(); i++) {
                if (aiObjectList.get(i).getId() != entity.getId()) {
                    aiObjectList.add(entity);
                    return;
                }
            }
        } else {
            aiObjectList.add(entity);
        }
    }

    /**
     * The marker icon follows the confirm state: 0, 1 or 2. Any other value leaves the ImageView
     * without an image, but it is still added and still clickable.
     */
    public void addImageViewPending(AIObjectBean entity) {
        ImageView imageView = new ImageView(mContext);
        if (entity.getConfirm() == 0) {
            imageView.setImageResource(R.drawable.ic_object_pending_question);
        }
        if (entity.getConfirm() == 1) {
            imageView.setImageResource(R.drawable.ic_object_reviewed);
        }
        if (entity.getConfirm() == 2) {
            imageView.setImageResource(R.drawable.ic_object_pending);
        }
        mapContainer.addView(imageView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // The marker is itemHeight square, twice the icon size with the current values, and is
        // placed as selected so it sits above the point.
        params.width = itemHeight;
        params.height = itemHeight;
        imageView.setLayoutParams(params);
        updateImageViewPosition(imageView, entity.getX(), entity.getY(), true);
        entity.setMarkerView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entity's confirm flag is raised to 1 when the list holds a confirmed object
                // with the same id. onObjectClick is called inside the loop, so it runs once for
                // each list entry and not at all when the list is empty.
                for (int i = 0; i < aiObjectList.size(); i++) {
                    Log.i("ActHomeThreeHVNew", "onClick: ---" + aiObjectList.get(i));
                    if (aiObjectList.get(i).getId() == entity.getId() && aiObjectList.get(i).getConfirm() == 1) {
                        entity.setConfirm(1);
                    }
                    onObjectClick(entity);
                }
            }
        });
    }

    /**
     * A cancelled java.util.Timer can never schedule again, so both references are cleared here.
     * That lets getGlobalMapData build a new timer and a new task.
     */
    public void cancelGetMapTimer() {
        if (mapTimer != null) {
            mapTimer.cancel();
            mapTimer = null;
        }
        if (mapTimerTask != null) {
            mapTimerTask = null;
        }
    }

    private LinearLayout buttonRow;

    protected void dismissCleanPlanDialog() {
        // Posting to the UI thread lets this be called from background callbacks.
        runOnUiThread(() -> closeCleanPlanPanel());
    }
    /**
     * get map data timed
     */
    public void getGlobalMapData(int mapType) {
        // Cancelling first means only one polling timer is ever alive. After this call both null
        // checks below always pass.
        cancelGetMapTimer();
        if (mapTimer == null) {
            mapTimer = new Timer();
        }
        if (mapTimerTask == null) {
            mapTimerTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtils.i("ActHomeThreeHVNew", "getGlobalMapData -> mapType : " + mapType);
                     // This runs on the Timer's own thread, not the UI thread.
                     getGlobalMapDataJava(mapType);
                }
            };
    
            // The first request goes out at once, then one every 5000 ms until cancelGetMapTimer
            // is called.
            mapTimer.schedule(mapTimerTask, 0, 5000);
        }
    }
    
    @Override
    protected void initViews() {
        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.activity_home_three_v);

        RelativeLayout relativeLayout = findViewById(R.id.rl_home_bc);
        backImage = findViewById(R.id.title_back);
        homeSettingImage = findViewById(R.id.home_setting_image);
        titleText = findViewById(R.id.home_title_text);
        mapFrame = findViewById(R.id.home_map_hide);
        mapContainer = findViewById(R.id.home_map);
        remainTimeText = findViewById(R.id.home_tv_time);
        batteryText = findViewById(R.id.home_battery_text);
        areaText = findViewById(R.id.home_area_num_text);
        chargeLayout = findViewById(R.id.home_charge_layout);
        cleanCtrlLayout = findViewById(R.id.home_clean_layout);
        chargeImage = findViewById(R.id.home_charge_image);
        cleanImage = findViewById(R.id.home_clean_image);
        chargeText = findViewById(R.id.home_charge_text);
        cleanText = findViewById(R.id.home_clean_text);
        planNameText = findViewById(R.id.home_map_text);
        clickCleanedText = findViewById(R.id.click_cleaned_text);
        aliasText = findViewById(R.id.home_map_text_layout);

        cleanPlanBottomLayout = findViewById(R.id.clean_plan_bottom_layout);
        //layers
        buttonRow = findViewById(R.id.home_right_control_layout);
        areaLayout = findViewById(R.id.home_area_layout);
        spotLayout = findViewById(R.id.home_spot_layout);
        RelativeLayout wallLayout = findViewById(R.id.home_wall_layout);
        areaEditLayout = findViewById(R.id.home_area_edit_layout);
        bottomBarView = findViewById(R.id.ll_status_cleaning);
        //imageviews
        areaImage = findViewById(R.id.home_area_image);
        spotImage = findViewById(R.id.home_spot_image);
        wallImage = findViewById(R.id.home_wall_image);
        areaEditImage = findViewById(R.id.home_area_edit_image);
        areaAddImage = findViewById(R.id.home_area_add_image);
        secondaryImage = findViewById(R.id.home_map_location_image);
        captureImage = findViewById(R.id.home_iv_capture);
        modeLayout = findViewById(R.id.home_control_layout);
        areaPanel = findViewById(R.id.home_edit_layout);
        saveLayout = findViewById(R.id.home_save_layout);
        addLayout = findViewById(R.id.home_add_layout);
        wallAddIcon = findViewById(R.id.home_add_image);
        errorLayout = findViewById(R.id.home_error_layout);
        errorTitleText = findViewById(R.id.home_error_title_text);
        summaryText = findViewById(R.id.home_error_summery_text);
        faultImage = findViewById(R.id.home_error_next_image);
        //设置多机型底部按钮
        sweepFloorLayout = findViewById(R.id.ll_sweep_floor);
        moppingLayout = findViewById(R.id.ll_mopping);
        singleDragLayout = findViewById(R.id.ll_single_drag);
        suctionQuietLayout = findViewById(R.id.ll_suction_quiet);
        modeNormalLayout = findViewById(R.id.ll_home_mode_normal);
        midRangeLayout = findViewById(R.id.ll_mid_range);
        suctionStrongLayout = findViewById(R.id.ll_suction_strong);
        firstGearLayout = findViewById(R.id.ll_frist_gear);
        secondGearLayout = findViewById(R.id.ll_Second_gear);
        thirdGearLayout = findViewById(R.id.ll_third_gear);
        //模式1：拖地
        mopImage = findViewById(R.id.iv_sweep_mop);
        movingMopImage = findViewById(R.id.iv_sweep_mopping);
        simpleDragImage = findViewById(R.id.iv_sweep_drag);
        //模式2：吸力
        quietWindImage = findViewById(R.id.iv_suction_quiet);
        normalWindImage = findViewById(R.id.iv_suction_normal);
        midWindImage = findViewById(R.id.iv_suction_range);
        strongWindImage = findViewById(R.id.iv_suction_strong);
        //模式3：水量
        firstGearImage = findViewById(R.id.iv_frist_gear);
        secondGearImage = findViewById(R.id.iv_second_gear);
        thirdGearImage = findViewById(R.id.iv_third_gear);
        //功能点击
        powerButtonLayout = findViewById(R.id.ll_powed_button);
        waterButtonLayout = findViewById(R.id.ll_water_button);
        bottomPanelLayout = findViewById(R.id.ll_status_click);
        LinearLayout moppingButtonLayout = findViewById(R.id.ll_mopping_button);
        //工作状态
        waterStatusText = findViewById(R.id.tv_water_status);
        suctionMoppingText = findViewById(R.id.tv_suction_mopping);
        cleanModeText = findViewById(R.id.tv_mop_show_status);
        cleanAreaText = findViewById(R.id.home_area_status_text);
        cleanTimeText = findViewById(R.id.home_time_status_text);
        //文本
        sweepText = findViewById(R.id.sweep_mop_text);
        sweepMoppingText = findViewById(R.id.sweep_mopping_text);
        dragModeText = findViewById(R.id.sweep_drag_text);
        quietText = findViewById(R.id.suction_quiet_text);
        normalText = findViewById(R.id.suction_normal_text);
        midText = findViewById(R.id.suction_range_text);
        strongText = findViewById(R.id.suction_strong_text);
        firstGearText = findViewById(R.id.frist_gear_text);
        secondGearText = findViewById(R.id.second_gear_text);
        thirdGearText = findViewById(R.id.third_gear_text);


        //多点模式排序
        ConstraintLayout tabMapLayout = findViewById(R.id.cl_tab_home_map);
        tabMapLayout.setVisibility(View.GONE);
        cleanSortText = findViewById(R.id.tv_clean_sort);
        modeRecycler = findViewById(R.id.rv_clean_room);
        roomPerList = new ArrayList<>();
        cleanRoomList = new ArrayList<>();
        roomAdapter = new RoomCleanAdapter(getApplicationContext(), roomPerList);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
        modeRecycler.setLayoutManager(manager);
        modeRecycler.setAdapter(roomAdapter);
        roomAdapter.setClickListener(this);
        dustButtonLayout = findViewById(R.id.rl_dust_btn);
        dustImage = findViewById(R.id.iv_dust_home);

        // Only device type 24 shows the dust button. For every other type the layout's own
        // visibility stays.
        if (AppCache.deviceType == 24) {
            dustButtonLayout.setVisibility(View.VISIBLE);
        }
        //多点清扫布局
        customControlLayout = findViewById(R.id.cl_control_custom_btn);
        normalControlLayout = findViewById(R.id.rl_control_normal_btn);
        //顶部Tab切换
        modeTabLayout = findViewById(R.id.tab_control);
        //顶部Tab标题
        String[] modeTabTitle = {
                getResources().getString(R.string.control_tab_normal_clean),
                getResources().getString(R.string.control_tab_customize_clean),
        };
        //默认选中第一个
        modeTabLayout.addTab(modeTabLayout.newTab().setText(modeTabTitle[0]), true);
        modeTabLayout.addTab(modeTabLayout.newTab().setText(modeTabTitle[1]), false);
        modeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The map view is disabled on every tab change, in both directions. mapController
                // must already be set before the user can switch tabs.
                mapController.setViewEnabled(false);
                if (1 == tab.getPosition()) {
                    //展示自定义表单
                    normalControlLayout.setVisibility(View.GONE);
                    customControlLayout.setVisibility(View.VISIBLE);
                    // Entering the custom tab in mode 3 or 4 stops map polling and room selection
                    // and toggles that mode's flag. Any other mode only swaps the panels.
                    switch (currentMode) {
                        case 3:
                            spotEnabled = !spotEnabled;
                            cancelGetMapTimer();
                            mapController.setSelectRoomMode(false);
                            spotImage.setImageResource(R.drawable.home_spot_new);
                            areaEditLayout.setVisibility(View.VISIBLE);
                            restrictedAreaSet = false;
                            // The numbers 0, 1100 and 1100 are passed through unchanged.
                            setCleanNavigationModeJava(mapController.getMapHeadId2(), 0, 1100, 1100);
                            break;
                        case 4:
                            editLocked = !editLocked;
                            spotLayout.setVisibility(View.VISIBLE);
                            areaEditing = false;
                            areaEditImage.setImageResource(R.drawable.home_edit_new);
                            areaAddImage.setVisibility(View.GONE);

                            cancelGetMapTimer();
                            mapController.setSelectRoomMode(false);
                            setCleanModeJava(6, 0);
                            break;
                        default:
                            break;
                    }
                    // While the custom tab is shown, the area edit and spot buttons are dimmed and
                    // stop taking clicks. The normal tab restores both.
                    areaEditImage.setAlpha(0.2f);
                    spotImage.setAlpha(0.2f);
                    areaEditImage.setClickable(false);
                    spotImage.setClickable(false);

                    //展示自定义模式文案
                    bottomPanelLayout.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.VISIBLE);
                    areaAddImage.setVisibility(View.GONE);
                } else {
                    //展示普通表单
                    normalControlLayout.setVisibility(View.VISIBLE);
                    customControlLayout.setVisibility(View.GONE);
                    //恢复 点图标
                    areaEditImage.setAlpha(1.0f);
                    spotImage.setAlpha(1.0f);
                    areaEditImage.setClickable(true);
                    spotImage.setClickable(true);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

       
        // MAGIC_NUMBER is static, so type 21 keeps whatever value an earlier screen left in it.
        if (AppCache.deviceType != 21) {
            RobotMapApi.MAGIC_NUMBER = 1;
        }
        bottomSheetBehavior = BottomSheetBehavior.from(cleanPlanBottomLayout);
        // The clean plan sheet always starts collapsed.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        findViewById(R.id.tv_clean_sort).setOnClickListener(this::onSortClick);
    }
}
