/*
 * Lets the user choose which rooms a scheduled cleaning plan covers on the robot's map. In a
 * normal plan one shared set of sweep mode, suction and water settings applies to every chosen
 * room; in a custom plan each room in customRoomList carries its own settings and a chosen flag.
 * onCreate reads the intent extras and the shared BaseActivity.mOrderExtInfo, and initViews builds
 * the map controller and, half a second later, asks the robot for its plan orders. The reply
 * arrives as a "get_plan_order" push in onPushMessage, and the finished plan map arrives through
 * onBinaryData, which schedules onMapReady to highlight stored rooms or load the custom list.
 * Saving writes the room list back into mOrderExtInfo and finishes with result code 1 plus
 * whole-home and order extras.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import adapter.RoomCleanAdapter;

import app.dialog.RobotThreeDialogBuilder;

import com.quadanex.robotsdk.utils.ButtonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import parse.AppLogger;

import app.mapapi.RobotMapApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPlanMapSelectThree extends BaseActivity implements RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, OnBinaryDataListener, RoomCleanAdapter.RoomClickListener {
    private static final String TAG = "ActivityPlanMapSelect";

    private int mapId;
    private ImageView saveButton;
    private FrameLayout mapContainer;
    /**
     * Wrapper around the map view. Its clean plan info is the source of the map's room list for
     * selecting, highlighting and building defaults, and every reader returns early while that
     * info is null.
     */
    private RobotMapApi mapController;
    /**
     * Room ids picked in normal mode. Filled from the intent, from stored or server plan entries
     * and from map taps, then read by commitNormalPlan; setRoomSelected adds each id at most once.
     */
    private List<Integer> selectedRoomIds;
    private TextView mopShowStatusText, waterStatusText, suctionMoppingText;
    private LinearLayout suctionQuietLayout, homeModeNormalLayout, midRangeLayout, suctionStrongLayout, firstGearLayout, secondGearLayout, thirdGearLayout, powerButtonLayout, waterButtonLayout, sweepFloorLayout, moppingLayout, singleDragLayout;
    private ImageView sweepMopIcon, sweepMoppingIcon, sweepDragIcon, suctionQuietIcon, suctionNormalIcon, suctionRangeIcon, suctionStrongIcon, firstGearIcon, secondGearIcon, thirdGearIcon;
    private TabLayout controlPlanTabs;
    private View homeControlLayout, controlButtonLayout, controlEmptyView;
    /**
     * controlButtonHeight is measured in showControlPanel and reused by hideControlPanel's slide,
     * so it is 0 until the panel has been shown once. orderId picks the matching order out of
     * planOrderResponse and is returned in the result.
     */
    private int controlButtonHeight, orderId;
    private View planAdjustLayout, cleanSortView;
    /**
     * Parsed reply to the plan order request. It is null until the "get_plan_order" push arrives,
     * and the room loaders return or skip their server branch while it is null.
     */
    private SubscribeTaskRsp6090 planOrderResponse;
    private View controlLayoutAll;
    /**
     * Stored water level, 11 to 13. The panel index passed to applyWaterGear is this value minus
     * 11, e.g. 12 gives 1, while commitNormalPlan saves the level itself.
     */
    private int waterGear = 11;
    /**
     * Suction gear 0 to 3, matching the cases of applySuctionGear; default 1.
     */
    private int suctionGear = 1;
    private int twiceClean = 0;
    /**
     * Sweep mode 0, 1 or 2, matching the cases of applyCleanMode. twiceClean is only copied from
     * stored entries into saved ones.
     */
    private int sweepMode = 0;
    private TextView sweepMopText, sweepMoppingText, suctionQuietText, suctionNormalText, suctionRangeText, suctionStrongText, firstGearText, secondGearText, thirdGearText;
    /**
     * Set by every setting tap and by loading stored rooms. commitNormalPlan reads it when no room
     * is selected: false with a stored list keeps that list, true writes a single whole-home
     * entry.
     */
    private boolean roomsChanged;
    private View planControlPanel;
    /**
     * 0 for the normal plan, 1 for the custom plan; once a tab is picked it equals the selected
     * tab's position.
     */
    private int planMode = 0;
    private TabLayout controlInnerTabs;
    private View tabPlanLayout, customControlPanel;

    /**
     * Per-room settings for custom mode. This same list object is bound to roomPlanAdapter, so
     * every loader clears and refills it in place instead of assigning a new list, which keeps the
     * adapter in step.
     */
    private List<CustomCleanBean.RoomPerBean> customRoomList;

    private RoomCleanAdapter roomPlanAdapter;
    private RecyclerView roomPlanRecycler;

    /**
     * From the "isSaveRoomData" extra. When true the screen works from rooms already in
     * mOrderExtInfo and never takes the server-order branch of loadPlanRooms or applyOrderRooms.
     */
    private boolean saveRoomData;
    private boolean customizeMode;
    /**
     * Set from the first status push. Once a positive id arrives hasMapHead turns true and later
     * status pushes are skipped; an id of 0 leaves it false, so the next status push asks again.
     */
    private int mapHeadId;
    private boolean hasMapHead;

    private int defaultWindPower;/// 风力
    private int defaultSweepMode;/// 清扫模式
    private int defaultTwiceClean;/// 拖地两次模式
    /**
     * Sent back as the "isGloble" extra: 1 when the saved plan covers every room on the map,
     * judged by counts, else 0.
     */
    private int isGlobalClean; // 是否是整家清扫
    /**
     * Scratch copy of a whole-home entry's water level while it is spread over every room;
     * buildCustomRooms also overwrites it with its default of 12.
     */
    private int pendingWaterLevel;// 待添加的水量

    /**
     * Binds every view, gives the settings panel its sweep-only look, binds the room recycler to
     * customRoomList, creates the map, then shows a loading dialog that onMapReady or a
     * "set_plan_order" push dismisses. The plan order request is posted 500 ms later rather than
     * sent at once.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_plan_map_select_three);
        TextView mapSelectName = (TextView) findViewById(R.id.map_select_name_text);
        saveButton = (ImageView) findViewById(R.id.plan_map_save_iv);
        mapContainer = (FrameLayout) findViewById(R.id.plan_select_room_map);
        //参数
        suctionQuietLayout = (LinearLayout) findViewById(R.id.ll_suction_quiet);
        homeModeNormalLayout = (LinearLayout) findViewById(R.id.ll_home_mode_normal);
        midRangeLayout = (LinearLayout) findViewById(R.id.ll_mid_range);
        suctionStrongLayout = (LinearLayout) findViewById(R.id.ll_suction_strong);
        firstGearLayout = (LinearLayout) findViewById(R.id.ll_frist_gear);
        secondGearLayout = (LinearLayout) findViewById(R.id.ll_Second_gear);
        thirdGearLayout = (LinearLayout) findViewById(R.id.ll_third_gear);
        sweepMopIcon = (ImageView) findViewById(R.id.iv_sweep_mop);
        sweepMoppingIcon = (ImageView) findViewById(R.id.iv_sweep_mopping);
        sweepDragIcon = (ImageView) findViewById(R.id.iv_sweep_drag);
        suctionQuietIcon = (ImageView) findViewById(R.id.iv_suction_quiet);//静音
        suctionNormalIcon = (ImageView) findViewById(R.id.iv_suction_normal);//正常
        suctionRangeIcon = (ImageView) findViewById(R.id.iv_suction_range);//中位
        suctionStrongIcon = (ImageView) findViewById(R.id.iv_suction_strong);//强力
        firstGearIcon = (ImageView) findViewById(R.id.iv_frist_gear);
        secondGearIcon = (ImageView) findViewById(R.id.iv_second_gear);
        thirdGearIcon = (ImageView) findViewById(R.id.iv_third_gear);
        powerButtonLayout = (LinearLayout) findViewById(R.id.ll_powed_button);
        waterButtonLayout = (LinearLayout) findViewById(R.id.ll_water_button);
        waterStatusText = (TextView) findViewById(R.id.tv_water_status);
        suctionMoppingText = (TextView) findViewById(R.id.tv_suction_mopping);
        mopShowStatusText = (TextView) findViewById(R.id.tv_mop_show_status);//扫拖
        sweepFloorLayout = (LinearLayout) findViewById(R.id.ll_sweep_floor);
        moppingLayout = (LinearLayout) findViewById(R.id.ll_mopping);
        singleDragLayout = (LinearLayout) findViewById(R.id.ll_single_drag);
        sweepMopText = (TextView) findViewById(R.id.sweep_mop_text);
        sweepMoppingText = (TextView) findViewById(R.id.sweep_mopping_text);
        suctionQuietText = (TextView) findViewById(R.id.suction_quiet_text);
        suctionNormalText = (TextView) findViewById(R.id.suction_normal_text);
        suctionRangeText = (TextView) findViewById(R.id.suction_range_text);
        suctionStrongText = (TextView) findViewById(R.id.suction_strong_text);
        firstGearText = (TextView) findViewById(R.id.frist_gear_text);
        secondGearText = (TextView) findViewById(R.id.second_gear_text);
        thirdGearText = (TextView) findViewById(R.id.third_gear_text);
        // Starts the panel in the sweep-floor state before any stored setting is read; loading
        // stored rooms later calls applyCleanMode, which replaces it.
        applySweepFloorControls();
        // 方案调节
        tabPlanLayout = findViewById(R.id.cl_tab_plan);
        customControlPanel = findViewById(R.id.cl_control_custom_plan);
        planControlPanel = findViewById(R.id.ll_plan_control);
        roomPlanRecycler = (RecyclerView) findViewById(R.id.rv_clean_room_plan);
        controlButtonLayout = findViewById(R.id.rl_control_btn);
        controlLayoutAll = findViewById(R.id.home_control_layout_all);
        controlEmptyView = findViewById(R.id.home_control_empty_view);
        planAdjustLayout = findViewById(R.id.plan_adjust_layout);
        cleanSortView = findViewById(R.id.tv_clean_sort);
        homeControlLayout = findViewById(R.id.home_control_layout);
        controlPlanTabs = (TabLayout) findViewById(R.id.tab_control_plan);
        controlInnerTabs = (TabLayout) findViewById(R.id.tab_control_inner);
        customRoomList = new ArrayList<>();
        // The adapter is given customRoomList itself, which is why that list is never reassigned
        // after this point.
        roomPlanAdapter = new RoomCleanAdapter(getApplicationContext(), customRoomList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        roomPlanRecycler.setLayoutManager(layoutManager);
        roomPlanRecycler.setAdapter(roomPlanAdapter);
        roomPlanAdapter.setClickListener(this);
        // Created here, before any map tap can reach setRoomSelected or the save path can read it.
        selectedRoomIds = new ArrayList<>();
        initMap();
        showTimeOutLoadingDialog();
        // The recycler's postDelayed runs the request on the main thread after 500 ms. Its answer
        // does not come back here but as a "get_plan_order" push handled in onPushMessage.
        roomPlanRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPlanOrder();
            }
        }, 500);

    }

    /**
     * Routes every settings item, the save button, the dim area and the adjust bar to onClick. Tab
     * changes are handled by the listeners in setupTabs and list rows by onRoomClick.
     */
    @Override
    protected void setListeners() {
        saveButton.setOnClickListener(this);
        suctionQuietLayout.setOnClickListener(this);
        homeModeNormalLayout.setOnClickListener(this);
        midRangeLayout.setOnClickListener(this);
        suctionStrongLayout.setOnClickListener(this);
        firstGearLayout.setOnClickListener(this);
        secondGearLayout.setOnClickListener(this);
        thirdGearLayout.setOnClickListener(this);
        sweepFloorLayout.setOnClickListener(this);
        moppingLayout.setOnClickListener(this);
        singleDragLayout.setOnClickListener(this);
        controlEmptyView.setOnClickListener(this);
        planAdjustLayout.setOnClickListener(this);
    }

    /**
     * Reads the plan context from the intent, chooses the starting mode, builds both tab bars and
     * seeds settings from the stored order, then hides controls the current device type does not
     * use. The view and map fields used after super.onCreate must already be set when it returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mapId = intent.getIntExtra("MapId", 0);
        orderId = intent.getIntExtra("OrderId", 0);
        saveRoomData = intent.getBooleanExtra("isSaveRoomData", false);
        customizeMode = intent.getBooleanExtra("isCustomize", false);
        // Defaults to 0, the normal plan, when the extra is absent.
        int planTypeFromIntent = intent.getIntExtra("CleanType",0);
        // Null when no "SelectRoomsId" extra was sent, in which case no room is preselected.
        List<Byte> selectedRooms = (List<Byte>) intent.getSerializableExtra("SelectRoomsId");
        Log.i(TAG, "onCreate:MapId " + mapId + " /orderId " + orderId + " , SelectRoomsId: " + selectedRooms + ", isSelected " + saveRoomData);
        List<Integer> selectedRoomIdsList = new ArrayList<>();
        Set<Byte> set = new HashSet<>();
        if (selectedRooms != null) {
            for (int i = 0; i < selectedRooms.size(); i++) {
                set.add(selectedRooms.get(i));
                selectedRoomIdsList.add(Integer.valueOf(selectedRooms.get(i)));
                // setRoomSelected only records the id if the map already has room info for it;
                // with no clean plan info it returns without touching selectedRoomIds.
                setRoomSelected(selectedRooms.get(i), true);
            }
        }

        // With saved room data the mode stays 0 unless "isCustomize" is true, e.g. saved data plus
        // isCustomize gives 1. Without saved data the "CleanType" extra decides, so CleanType 1
        // opens in custom mode.
        if (saveRoomData) {
            if (customizeMode) {
                planMode = 1; //定制清扫
            }
        } else {
            planMode = planTypeFromIntent;
        }

        // Both tab bars get identical tabs and listeners, and each listener mirrors its choice
        // into the other bar.
        setupTabs(planMode, controlPlanTabs);
        setupTabs(planMode, controlInnerTabs);
        // Fills the shared settings and selectedRoomIds, or customRoomList, from mOrderExtInfo
        // depending on customizeMode.
        loadRoomsFromOrder();

        // Type 41 hides the water controls but keeps their space (INVISIBLE); type 48 removes the
        // mode, mopping and water rows; types 51 and 200 remove only the mode and mopping rows.
        if (AppCache.deviceType == 41) {
            findViewById(R.id.ll_water_clean).setVisibility(View.INVISIBLE);
            waterButtonLayout.setVisibility(View.INVISIBLE);
        }
        if (AppCache.deviceType == 48) {
            findViewById(R.id.ll_mode_clean).setVisibility(View.GONE);
            findViewById(R.id.ll_mopping_button).setVisibility(View.GONE);
            findViewById(R.id.ll_water_clean).setVisibility(View.GONE);
            waterButtonLayout.setVisibility(View.GONE);
        }
        if (AppCache.deviceType == 51 || AppCache.deviceType == 200) {
            findViewById(R.id.ll_mode_clean).setVisibility(View.GONE);
            findViewById(R.id.ll_mopping_button).setVisibility(View.GONE);
        }
    }

    /**
     * Sends a "get_plan_order" control for the current device only, as a POST through the shared
     * network singleton. Nothing is returned here; the reply is parsed in onPushMessage.
     */
    private void requestPlanOrder() {
        List<Integer> deviceIds = new ArrayList<>();
        deviceIds.add(AppCache.did);
        DeviceCtrl deviceCtrl = new DeviceCtrl(deviceIds, "get_plan_order", -1, -1);
        String param = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", param, 211);
    }

    /**
     * Seeds this screen from the order kept in mOrderExtInfo. In normal mode a list whose first
     * entry has a positive room id is an explicit room list: its ids replace selectedRoomIds and
     * each entry in turn overwrites the shared settings, so the last room's values end up on the
     * panel. A first entry with id 0 is left for loadRoomsFromCleanPlan. In custom mode every
     * entry is copied into customRoomList with its select flag cleared. An empty list changes
     * nothing.
     */
    private void loadRoomsFromOrder() {
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> tempList = mOrderExtInfo.getRoomPer();
        LogUtils.d(TAG, "TTT_Rooms--->1111==" + tempList);
        if (tempList.size() > 0) {
            if (!customizeMode) {
                if (tempList.get(0).getRoom_id() > 0) {
                    selectedRoomIds.clear();
                    for (SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer : tempList) {
                        // Marks the settings as loaded, so a save with every room deselected
                        // writes a whole-home entry instead of reusing the stored list.
                        roomsChanged = true;
                        twiceClean = roomPer.getTwiceclean();
                        sweepMode = roomPer.getSweep_mode();
                        applyCleanMode(sweepMode);
                        suctionGear = roomPer.getWindpower();
                        applySuctionGear(suctionGear);

                        // waterGear keeps the stored level, which starts at 11; subtracting gives
                        // the 0 to 2 index the panel highlights, e.g. 12 becomes 1. Anything below
                        // 11 falls back to level 11, index 0.
                        if (roomPer.getWaterlevel() >= 11) {
                            waterGear = roomPer.getWaterlevel();
                        } else {
                            waterGear = 11;
                        }

                        applyWaterGear(waterGear - 11);
                        selectedRoomIds.add(roomPer.getRoom_id());
                    }
                }
            } else {
                for (SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer : tempList) {
                    CustomCleanBean.RoomPerBean customRoomPer = new CustomCleanBean.RoomPerBean();
                    customRoomPer.setRoom_id(roomPer.getRoom_id());
                    customRoomPer.setRoom_name(roomPer.getRoom_name());
                    customRoomPer.setWindpower(roomPer.getWindpower());
                    customRoomPer.setWaterlevel(roomPer.getWaterlevel());
                    customRoomPer.setTwiceclean(roomPer.getTwiceclean());
                    customRoomPer.setSweep_mode(roomPer.getSweep_mode());
                    customRoomPer.setChoose(roomPer.getChoose());
                    customRoomPer.setSelect(0);
                    customRoomList.add(customRoomPer);
                }
            }
        }
    }

    /**
     * Runs on mHandler one second after the complete plan map arrives. It returns at once when
     * ButtonUtil reports a fast repeat for its key. Otherwise it drops the loading dialog and, by
     * planMode, either highlights the normal plan's rooms or shows the custom panel and loads its
     * room list.
     */
    private void onMapReady() {
        if (ButtonUtil.getInstance().isFastDoubleClick(353415)) return;
        mapController.releaseResources();
        dismissLoadingDialog();

        if (planMode == 0) {
            applyOrderRooms();
        }

        if (1 == planMode) {
            //设置自定义按钮和房间数据
            customControlPanel.setVisibility(View.VISIBLE);
            planControlPanel.setVisibility(View.GONE);
            loadPlanRooms(0);
        }
    }

    /**
     * Decides which rooms to highlight in normal mode. With saved data it uses selectedRoomIds,
     * first expanding a stored whole-home entry when nothing is selected; a true result from
     * loadRoomsFromCleanPlan means the map has no rooms yet, and then nothing is highlighted.
     * Without saved data it needs planOrderResponse, picks the order whose id equals orderId and
     * whose clean_type is 0, and afterwards rebuilds customRoomList with defaults for every map
     * room.
     */
    private void applyOrderRooms() {
        if (saveRoomData) {
            if (0 == selectedRoomIds.size()) {
                if (loadRoomsFromCleanPlan()) return;
            }
            mapController.highlightRooms(selectedRoomIds);
            return;
        }
        if (null == planOrderResponse) {
            return;
        }
        List<SubscribeTask6090.DataBean.CleanOrder> mOrderList = planOrderResponse.getOrders();
        if (null != mOrderList && mOrderList.size() > 0) {
            List<Integer> roomList = new ArrayList<>();

            for (SubscribeTask6090.DataBean.CleanOrder tempOrderInfo : mOrderList) {
                // Only the first matching normal-type order is used; the break below stops the
                // search.
                if (orderId == tempOrderInfo.getOrderid() && tempOrderInfo.getClean_type() == 0) {
                    Log.i("info", "roomList000==" + tempOrderInfo.getRoomPer());
                    selectedRoomIds.clear();
                    List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPer = tempOrderInfo.getRoomPer();
                    // Explicit room list: its ids are collected and each entry's settings are
                    // copied, so the last entry's settings are what the panel shows and what a
                    // later save writes for every room.
                    if (roomPer != null && roomPer.size() > 0 && roomPer.get(0).getRoom_id() > 0) {
                        for (SubscribeTask6090.DataBean.CleanOrder.RoomPer tempPer : roomPer) {
                            roomList.add(tempPer.getRoom_id());
                            roomsChanged = true;
                            twiceClean = tempPer.getTwiceclean();
                            sweepMode = tempPer.getSweep_mode();
                            applyCleanMode(sweepMode);
                            suctionGear = tempPer.getWindpower();
                            applySuctionGear(suctionGear);
                            // waterGear keeps the stored level; levels from 11 up are highlighted
                            // by their 0 to 2 index (13 becomes 2), lower values as they are.
                            waterGear = tempPer.getWaterlevel();
                            if (tempPer.getWaterlevel() >= 11) {
                                applyWaterGear(waterGear - 11);
                            } else {
                                applyWaterGear(waterGear);
                            }
                            Integer r_id = tempPer.getRoom_id();
                            selectedRoomIds.add(r_id);
                        }
                    } else if (roomPer != null && roomPer.size() == 1 && roomPer.get(0).getRoom_id() == 0) {
                        CleanPlanInfo mCleanPlanInfo = mapController.getCleanPlanInfo();
                        if (mCleanPlanInfo == null) return;
                        List<CleanPlanInfo.CleanRoom> mCleanRoomList = mCleanPlanInfo.getCleanRoomList();
                        if (null == mCleanRoomList || mCleanRoomList.isEmpty()) return;
                        // Every room takes the settings stored with the whole-home entry.
                        pendingWaterLevel = roomPer.get(0).getWaterlevel();

                        for (CleanPlanInfo.CleanRoom room : mCleanRoomList) {
                            roomList.add((int) room.getRoomId());
                            twiceClean = roomPer.get(0).getTwiceclean();
                            sweepMode = roomPer.get(0).getSweep_mode();
                            applyCleanMode(sweepMode);
                            suctionGear = roomPer.get(0).getWindpower();
                            applySuctionGear(suctionGear);
                            // A stored level below 11 leaves waterGear at its current value, e.g.
                            // the initial 11 shows index 0, instead of passing a negative index.
                            if (pendingWaterLevel >= 11) {
                                waterGear = pendingWaterLevel;
                            }
                            applyWaterGear(waterGear - 11);
                            selectedRoomIds.add((int) room.getRoomId());
                        }
                    }
                    break;
                }
            }

            Log.i("info", "roomList001==" + roomList.size());
            // Nothing is highlighted when no matching order or no rooms were found.
            if (roomList.size() > 0) {
                mapController.highlightRooms(roomList);
            }

            CleanPlanInfo mCleanPlanInfo = mapController.getCleanPlanInfo();
            if (mCleanPlanInfo == null) return;
            List<CleanPlanInfo.CleanRoom> mCleanRoomList = mCleanPlanInfo.getCleanRoomList();
            if (null == mCleanRoomList || mCleanRoomList.isEmpty()) return;
            // Replaces customRoomList with default settings for every map room, discarding
            // anything loaded into it before.
            buildCustomRooms(mCleanRoomList);
        }
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED and mOrderExtInfo
     * is left as it was, since only the two commit methods write it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Each settings item stores its value in the shared field, marks roomsChanged and redraws its
     * group. Items the mode layout helpers have set unclickable do not respond while in that
     * state.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.plan_map_save_iv) {
            confirmSelection();
        } else if (viewId == R.id.ll_sweep_floor) {
            roomsChanged = true;
            sweepMode = 0;
            applyCleanMode(sweepMode);
        } else if (viewId == R.id.ll_mopping) {
            roomsChanged = true;
            sweepMode = 1;
            applyCleanMode(sweepMode);
        } else if (viewId == R.id.ll_single_drag) {
            roomsChanged = true;
            sweepMode = 2;
            applyCleanMode(sweepMode);
        } else if (viewId == R.id.ll_suction_quiet) {
            roomsChanged = true;
            suctionGear = 0;
            applySuctionGear(suctionGear);
        } else if (viewId == R.id.ll_home_mode_normal) {
            roomsChanged = true;
            suctionGear = 1;
            applySuctionGear(suctionGear);
        } else if (viewId == R.id.ll_mid_range) {
            roomsChanged = true;
            suctionGear = 2;
            applySuctionGear(suctionGear);
        } else if (viewId == R.id.ll_suction_strong) {
            roomsChanged = true;
            suctionGear = 3;
            applySuctionGear(suctionGear);
        } else if (viewId == R.id.ll_frist_gear) {
            roomsChanged = true;
            waterGear = 11;
            applyWaterGear(0);
        } else if (viewId == R.id.ll_Second_gear) {
            roomsChanged = true;
            waterGear = 12;
            applyWaterGear(1);
        } else if (viewId == R.id.ll_third_gear) {
            roomsChanged = true;
            waterGear = 13;
            applyWaterGear(2);
        } else if (viewId == R.id.plan_adjust_layout) {
            if (ButtonUtil.getInstance().isFastDoubleClick(R.id.home_adjust)) return;
            if (controlButtonLayout.getVisibility() == View.GONE) {
                // 方案或定制
                if (planMode == 0) {
                    planControlPanel.setVisibility(View.VISIBLE);
                    customControlPanel.setVisibility(View.GONE);
                    cleanSortView.setVisibility(View.GONE);
                } else {
                    planControlPanel.setVisibility(View.GONE);
                    customControlPanel.setVisibility(View.VISIBLE);
                }
                showControlPanel();
            } else {
                hideControlPanel();
            }
        } else if (viewId == R.id.home_control_empty_view) {
            if (controlButtonLayout.getVisibility() == View.VISIBLE) {
                hideControlPanel();
            }
        }
    }


    /**
     * Handles binary packets for the current device only. The first entry of the type array is the
     * packet kind and the second its transfer state. Location and plain map packets are only
     * logged; a finished full plan-map packet hands its bytes to the map controller and schedules
     * onMapReady. mapController.enabled is set to false for every accepted packet, before the kind
     * is checked.
     */
    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i(TAG, "onBinaryData: --->>" + binaryBean.toString());
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        mapController.enabled = false;
        BinaryDataType[] bdt = binaryBean.getBinaryDataTypes();
        switch (bdt[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:    //0：机器人位置信息
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary: " + " packType " + " 0：机器人位置信息type_1=" + bdt[1]);
                break;
            case PACK_TYPE_MAP_DATA: //1：地图数据
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary: " + " packType " + " 1：地图数据type_1=" + bdt[1]);
                if (bdt[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary: " + "  packType " + " 1：地图数据 " + " packNO 0 " + "当前数据传输完成," + "," + mapController.getMapHeadId());
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:    //1：地图数据
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary: " + " packType " + " 1：地图数据type_11=" + bdt[1]);
                if (bdt[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i(TAG, "MainHomePresenter PACK_TYPE_MAP_DATA_PLAN_ALL== binary: " + "  packType " + " 1：地图数据 " + " packNO 0 " + "当前数据传输完成" + mapController.getMapHeadId());
                    mapController.queueMessage(4016, binaryBean.getBinaryData(), 1);
                    // onMapReady is posted rather than called inline, so it runs on the main
                    // handler one second after this callback returns, once the data has been
                    // queued.
                    mHandler.postDelayed(this::onMapReady, 1000);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates and attaches the map controller, routes room taps by planMode, registers this
     * activity for binary packets, and starts a one-shot timer: emitAfterDelay sleeps a second on
     * an io thread, then refreshMap runs on the main thread. The clean mode is set last, after the
     * listeners are in place.
     */
    private void initMap() {
        mapController = new RobotMapApi();
        mapController.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mapController.attachToLayout(mContext, mapContainer);
        mapController.setBlankListener(this);
        mapController.setApiListener(this);
        mapController.setRoomListener(new GlobalView.RoomListener() {
            @Override
            public void setSelect(byte roomId, boolean isSelect) {
                Log.e(TAG, "setSelect: " + roomId + " , " + isSelect);
                if (planMode == 0) {
                    setRoomSelected(roomId, isSelect);
                } else {
                    toggleCustomRoom(roomId);
                }
            }

            @Override
            public void clickRoomRect(int[] ints, byte b, int i) {
            }
        });
        // This activity receives map packets through this registration, and onMapReady is only
        // ever scheduled from onBinaryData.
        Robot.getMasterRequest().setOnBinaryDataListener(this); //注册二进制消息监听器
        mapController.setMapDataParseListener(new AppLogger() { //设置日志监听
        });
        // The observable emits once and never completes; its value is ignored and only marks the
        // end of the one-second wait.
        Observable.create(e -> {
            emitAfterDelay(e);
        }).subscribeOn(Schedulers.io())//在io线程执行
                .observeOn(AndroidSchedulers.mainThread())//在主线程执行
                .subscribe(o -> refreshMap(o));
        mapController.setCleanMode(26, true);
    }

    /**
     * Clears the map background and releases its resources; any exception is logged and not
     * rethrown, so the timer path cannot end the screen. The argument is not read.
     */
    private void refreshMap(Object o) throws Exception {
        try {
            mapController.setBackground((Drawable) null);
            mapController.releaseResources();
        } catch (Exception e) {
            Log.e(TAG, "accept: Exception ---> " + e);
        }
    }

    /**
     * Filters pushes by device, then handles three kinds. If the first check cannot parse the
     * message or find "did", the error is printed and handling carries on. "status" is handled
     * until a positive map head id is known and requests all memory maps for that id.
     * "get_plan_order" stores the reply and, outside normal mode, loads the custom rooms at once,
     * while normal mode waits for onMapReady. "set_plan_order" only closes the loading dialog.
     */
    @Override
    public void onPushMessage(String msgType, String msg) {
        super.onPushMessage(msgType, msg);
        try {
            if (new JsonParser().parse(msg).getAsJsonObject().get("did").getAsInt() != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            LogUtils.i("info", "setCleanPreference -> content : " + msg);
            if (TextUtils.equals(msgType, "status") && !hasMapHead) {
                JSONObject jo = new JSONObject(msg);
                int obj_did = (int) jo.get("did");
                if (obj_did != AppCache.did) {
                    return;
                }
                mapHeadId = jo.optInt("map_head_id");
                // The memory map request is sent even when the id is 0; only hasMapHead depends on
                // the id being positive.
                Robot.getMasterRequest().getAllMemoryMapByID(mapHeadId, AppCache.did);

                if (mapHeadId > 0) {
                    hasMapHead = true;
                }

                Gson gson = new Gson();
                DeviceCurrentStatus status = gson.fromJson(msg, DeviceCurrentStatus.class);
            } else if (TextUtils.equals(msgType, "get_plan_order")) {
                LogUtils.i("info", "setCleanPreference -> content11 : " + msg);
                Gson gson = new Gson();
                // Replaces any earlier reply; the loaders read this field when they run, so a late
                // reply only affects what runs after it.
                planOrderResponse = gson.fromJson(msg, SubscribeTaskRsp6090.class);
                if (planMode != 0) {
                    loadPlanRooms(0);
                }
            } else if (TextUtils.equals(msgType, "set_plan_order")) {
                dismissLoadingDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMapArrayList) {
        for (MemoryMap mMemoryMap : memoryMapArrayList) {
            mMemoryMap.getMapHeadInfo().getMapHeadId();
        }
    }

    /**
     * Save handler. In normal mode with no room selected it first asks for confirmation: OK sets
     * roomsChanged so commitNormalPlan writes a whole-home entry instead of reusing the stored
     * rooms, and Cancel keeps the screen open. Otherwise it saves by planMode.
     */
    private void confirmSelection() {
        if (null == selectedRoomIds) return;
        Log.i(TAG, "onClick: clickSelectRoomDone---->>> " + selectedRoomIds.size());
        if (selectedRoomIds.size() == 0 && planMode == 0) {
            new RobotThreeDialogBuilder(ActivityPlanMapSelectThree.this).create()
                    .setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.msg_booking_no_room))
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            roomsChanged = true;
                            commitNormalPlan();
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        } else {
            if (planMode == 0) {
                commitNormalPlan();
            } else {
                //自定义清扫
                commitCustomPlan();
            }
        }
    }

    /**
     * Expands a stored whole-home entry, a first entry with room id 0, into every room id on the
     * map and copies that entry's settings onto the panel. It returns true only when the map has
     * no plan info or no rooms, which tells applyOrderRooms to skip highlighting. It returns false
     * both after expanding and when the stored list is empty or holds explicit rooms.
     */
    private boolean loadRoomsFromCleanPlan() {
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> mTempOrderRooms = BaseActivity.mOrderExtInfo.getRoomPer();
        LogUtils.d(TAG, "TTT_Rooms--->1112==" + mTempOrderRooms);
        if (mTempOrderRooms.size() > 0 && mTempOrderRooms.get(0).getRoom_id() == 0) {
            CleanPlanInfo mCleanPlanInfo = mapController.getCleanPlanInfo();
            if (mCleanPlanInfo == null) return true;
            List<CleanPlanInfo.CleanRoom> mCleanRoomList = mCleanPlanInfo.getCleanRoomList();
            if (null == mCleanRoomList || mCleanRoomList.isEmpty()) return true;
            // Cleared only once map rooms are known, so a map without rooms leaves the current
            // selection alone.
            selectedRoomIds.clear();
            // Every room takes the settings stored with the whole-home entry.
            pendingWaterLevel = mTempOrderRooms.get(0).getWaterlevel();
            LogUtils.d(TAG, "TTT_Rooms--->1113==" + mCleanRoomList);
            for (CleanPlanInfo.CleanRoom room : mCleanRoomList) {
                twiceClean = mTempOrderRooms.get(0).getTwiceclean();
                sweepMode = mTempOrderRooms.get(0).getSweep_mode();
                applyCleanMode(sweepMode);
                suctionGear = mTempOrderRooms.get(0).getWindpower();
                applySuctionGear(suctionGear);

                // Example: a stored level of 13 sets waterGear to 13 and shows index 2; a stored 0
                // keeps the previous waterGear, so the index does not go negative here.
                if (pendingWaterLevel >= 11) {
                    waterGear = pendingWaterLevel;
                }

                applyWaterGear(waterGear - 11);
                selectedRoomIds.add((int) room.getRoomId());
            }
        }
        return false;
    }

    /**
     * Saves the custom plan. When at least one room is chosen, every room in customRoomList,
     * chosen or not, is copied with its own settings and chosen flag into mOrderExtInfo; with none
     * chosen, or an empty list, a toast is shown and the screen stays. isGlobalClean is 1 when all
     * rooms are chosen, e.g. 4 of 4, and 0 for 2 of 4. The rooms reach the caller through the
     * shared mOrderExtInfo, not the result intent.
     */
    private void commitCustomPlan() {
        if (customRoomList == null || customRoomList.size() < 1) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.custom_at_least_select_a_room));
            return;
        }
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> mTempOrderRooms = new ArrayList<>();
        List<AIRelationInfo.RoomTypeRef> roomTypeRefList;
        int roomChooseCount = 0;
        if (null != customRoomList && customRoomList.size() > 0) {
            AIRelationInfo aiRelationInfo = mapController.getAIRelation();
            roomTypeRefList = aiRelationInfo.getRoomTypeRefList();
            for (int i = 0; i < customRoomList.size(); i++) {
                SubscribeTask6090.DataBean.CleanOrder.RoomPer tempPer = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
                tempPer.setRoom_id(customRoomList.get(i).getRoom_id());
                tempPer.setRoom_name(customRoomList.get(i).getRoom_name());
                tempPer.setWindpower(customRoomList.get(i).getWindpower());
                tempPer.setWaterlevel(customRoomList.get(i).getWaterlevel());
                tempPer.setTwiceclean(customRoomList.get(i).getTwiceclean());
                tempPer.setSweep_mode(customRoomList.get(i).getSweep_mode());
                tempPer.setChoose(customRoomList.get(i).getChoose());
                if (tempPer.getChoose() == 1) {
                    roomChooseCount++;
                }
                mTempOrderRooms.add(tempPer);
            }

            if (roomChooseCount == 0) {
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.custom_at_least_select_a_room));
                return;
            } else if (roomChooseCount == customRoomList.size()) {
                isGlobalClean = 1;
            } else {
                isGlobalClean = 0;
            }

            mOrderExtInfo.setRoomPer(mTempOrderRooms);
        }
        Intent intent = new Intent();
        intent.putExtra("MapSelectSize", true);
        intent.putExtra("isGloble", isGlobalClean);
        intent.putExtra("CustomizePlan", true);
        intent.putExtra("orderId", orderId);
        // Result code 1 is the same one commitNormalPlan uses; the "CustomizePlan" extra is what
        // tells the two results apart.
        setResult(1, intent);
        finish();
    }

    /**
     * Saves the normal plan and needs the map's plan info, returning without a result if it is
     * missing. With rooms selected it writes one entry per selected room found on the map, all
     * carrying the shared settings. With nothing selected and no changes it keeps the stored list.
     * Otherwise it writes a single whole-home entry with room id 0. The entries go into
     * mOrderExtInfo before the activity finishes with result code 1.
     */
    private void commitNormalPlan() {
        CleanPlanInfo mCleanPlanInfo = mapController.getCleanPlanInfo();
        if (null == mCleanPlanInfo) return;
        List<CleanPlanInfo.CleanRoom> mCleanRoomList = mCleanPlanInfo.getCleanRoomList();

        Log.i(TAG, "clickSelectRoomDone: --->>> " + mCleanRoomList.size() + ",mRoomSize-->" + selectedRoomIds.size());
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> mTempOrderRooms = new ArrayList<>();
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> tempList = mOrderExtInfo.getRoomPer();
        List<AIRelationInfo.RoomTypeRef> roomTypeRefList;
        Log.e(TAG, "clickSelectRoomDone: tempList--<<" + tempList);
        if (selectedRoomIds.size() > 0) {
            AIRelationInfo aiRelationInfo = mapController.getAIRelation();
            Log.i(TAG, "clickSelectRoomDone:aiRelationInfo  " + aiRelationInfo);
            roomTypeRefList = aiRelationInfo.getRoomTypeRefList();
            // For each map room, in map order, every matching selected id yields an entry, and ids
            // not on the map yield none. Entries are inserted at the front, so the saved order is
            // the reverse of map order, e.g. map rooms 3, 5, 7 with 7 and 5 selected give [7, 5].
            for (int i = 0; i < mCleanRoomList.size(); i++) {
                for (int j = 0; j < selectedRoomIds.size(); j++) {
                    if (mCleanRoomList.get(i).getRoomId() == selectedRoomIds.get(j).intValue()) {
                        SubscribeTask6090.DataBean.CleanOrder.RoomPer tempPer = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
                        tempPer.setRoom_id(mCleanRoomList.get(i).getRoomId());
                        tempPer.setRoom_name(mCleanRoomList.get(i).getCleanName());
                        tempPer.setWindpower(suctionGear);
                        tempPer.setWaterlevel(waterGear);
                        tempPer.setTwiceclean(twiceClean);
                        tempPer.setSweep_mode(sweepMode);
                        LogUtils.d(TAG, "ttt_sweepClean--->" + sweepMode);
                        // The room type id comes from the first AI relation entry with the same
                        // room id; rooms without one keep the entry's default.
                        if (roomTypeRefList != null) {
                            for (AIRelationInfo.RoomTypeRef tempRef : roomTypeRefList) {
                                if (selectedRoomIds.get(j).intValue() == tempRef.getRoomId()) {
                                    tempPer.setRoomTypeId(tempRef.getRoomTypeId());
                                    break;
                                }
                            }
                        }
                        mTempOrderRooms.add(0, tempPer);
                    }
                }
            }

            // Compares counts only: 4 selected ids on a map of 4 rooms gives 1, 3 of 4 gives 0.
            if (selectedRoomIds.size() == mCleanRoomList.size()) {
                isGlobalClean = 1;
            } else {
                isGlobalClean = 0;
            }

            mOrderExtInfo.setRoomPer(mTempOrderRooms);
        } else if (!roomsChanged && tempList.size() != 0) {
            if (tempList.size() == mCleanRoomList.size()) {
                isGlobalClean = 1;
            } else {
                isGlobalClean = 0;
            }

            mOrderExtInfo.setRoomPer(tempList);
        } else {
            isGlobalClean = 1;
            SubscribeTask6090.DataBean.CleanOrder.RoomPer tempPer = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
            tempPer.setRoom_id(0);
            tempPer.setRoom_name("");
            tempPer.setWindpower(suctionGear);
            tempPer.setWaterlevel(waterGear);
            tempPer.setTwiceclean(twiceClean);
            tempPer.setSweep_mode(sweepMode);
            tempPer.setRoomTypeId(0);
            mTempOrderRooms.add(0, tempPer);

            mOrderExtInfo.setRoomPer(mTempOrderRooms);
        }
        LogUtils.v("devlog", "savePlanTime2== " + isGlobalClean);
        Log.e(TAG, "clickSelectRoomDone: --<<" + sweepMode);
        Log.e(TAG, "clickSelectRoomDone: --<<" + mOrderExtInfo.getRoomPer());
        SubscribeTask6090.DataBean.CleanOrder mOrderExt = new SubscribeTask6090.DataBean.CleanOrder();
        mOrderExt.setRoomPer(mTempOrderRooms);
        Intent intent = new Intent();
        intent.putExtra("MapSelectSize", true);
        intent.putExtra("CustomizePlan", false);
        intent.putExtra("isGloble", isGlobalClean);
        intent.putExtra("orderId", orderId);
        setResult(1, intent);
        finish();
    }

    /**
     * Fills customRoomList for the custom plan. With saved data and a non-empty list it only
     * redraws. Without saved data it takes the rooms of the order matching orderId with clean_type
     * 1 from the server reply and draws them on the map in custom mode. With saved data but an
     * empty list it builds defaults from the map's rooms. With no server reply and no saved data
     * it does nothing, and in custom mode the "get_plan_order" push calls it again.
     */
    private void loadPlanRooms(int tabType) {
        if (saveRoomData && customRoomList.size() > 0) {
            if (1 == planMode) {
                mapController.setCustomCleanRooms(customRoomList, 0);
                mapController.setCleanMode(31, true);
            }
            roomPlanAdapter.notifyDataSetChanged();
        } else {
            if (planOrderResponse != null && !saveRoomData) {
                List<SubscribeTask6090.DataBean.CleanOrder> mOrderList = planOrderResponse.getOrders();
                if (null != mOrderList && mOrderList.size() > 0) {
                    for (SubscribeTask6090.DataBean.CleanOrder tempOrderInfo : mOrderList) {
                        if (orderId == tempOrderInfo.getOrderid() && 1 == tempOrderInfo.getClean_type()) {
                            // Cleared only once a matching custom order is found, so a missing
                            // order keeps the earlier rooms.
                            customRoomList.clear();
                            List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPer = tempOrderInfo.getRoomPer();
                            if (null != roomPer && roomPer.size() > 0) {
                                for (SubscribeTask6090.DataBean.CleanOrder.RoomPer tempPer : roomPer) {
                                    CustomCleanBean.RoomPerBean customRoomPer = new CustomCleanBean.RoomPerBean();
                                    customRoomPer.setRoom_id(tempPer.getRoom_id());
                                    customRoomPer.setRoom_name(tempPer.getRoom_name());
                                    customRoomPer.setWindpower(tempPer.getWindpower());
                                    customRoomPer.setWaterlevel(tempPer.getWaterlevel());
                                    customRoomPer.setTwiceclean(tempPer.getTwiceclean());
                                    customRoomPer.setSweep_mode(tempPer.getSweep_mode());
                                    customRoomPer.setChoose(tempPer.getChoose());
                                    customRoomPer.setSelect(0);
                                    customRoomList.add(customRoomPer);
                                }
                            }
                            break;
                        }
                    }
                }
                // Only in custom mode are the rooms drawn on the map; in normal mode the list is
                // just refreshed in the adapter.
                if (1 == planMode) {
                    mapController.setCustomCleanRooms(customRoomList, 0);
                    mapController.setCleanMode(31, true);
                }
                roomPlanAdapter.notifyDataSetChanged();
            } else if (saveRoomData) {
                CleanPlanInfo mCleanPlanInfo = mapController.getCleanPlanInfo();
                if (mCleanPlanInfo == null) return;
                List<CleanPlanInfo.CleanRoom> mCleanRoomList = mCleanPlanInfo.getCleanRoomList();
                if (null == mCleanRoomList || mCleanRoomList.isEmpty()) return;
                buildCustomRooms(mCleanRoomList);
            }
        }
    }

    /**
     * Replaces customRoomList's content with one entry per map room, each with default settings
     * (twice-clean 0, sweep mode 1, suction 1, water 12) and neither chosen nor selected. It
     * neither refreshes the adapter nor draws the map, and it overwrites pendingWaterLevel with
     * the default. An empty room list leaves customRoomList empty.
     */
    private void buildCustomRooms(List<CleanPlanInfo.CleanRoom> mCleanRoomList) {
        customRoomList.clear();

        defaultTwiceClean = 0;//// 0 - 1 - 2
        defaultSweepMode = 1;/// 0 - 1 - 2
        defaultWindPower = 1;/// 0 - 1 - 2 - 3
        pendingWaterLevel = 12;/// 11 - 12 - 13
        if (mCleanRoomList.size() > 0) {
            for (CleanPlanInfo.CleanRoom tempRoom : mCleanRoomList) {
                CustomCleanBean.RoomPerBean customRoomPer = new CustomCleanBean.RoomPerBean();
                customRoomPer.setRoom_id(tempRoom.getRoomId());
                customRoomPer.setRoom_name(tempRoom.getCleanName());

                customRoomPer.setWindpower(defaultWindPower);
                customRoomPer.setWaterlevel(pendingWaterLevel);
                customRoomPer.setTwiceclean(defaultTwiceClean);
                customRoomPer.setSweep_mode(defaultSweepMode);

                customRoomPer.setChoose(0);
                customRoomPer.setSelect(0);
                customRoomList.add(customRoomPer);
            }
        }
    }

    /**
     * The map callbacks from here on take no action on this screen.
     */
    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfoList) {

    }

    @Override
    public void onUpdateCleanPlanList(int building, List<CleanPlanInfo.RoomCleanPlan> planList) {
    }

    @Override
    public void onRoomEnableNotInfo() {
    }

    @Override
    public void onRoomEnableInfo(int buildIndex, int roomNo, HashSet<Byte> mCurrentSelectRoomSet) {
    }

    @Override
    public void onFirstCleanListener() {
    }

    /**
     * Adds the normal and custom tabs to one bar, selecting the one for planMode, and attaches the
     * listener that switches modes. The listener is added after the tabs, so the initial selection
     * does not trigger it.
     */
    private void setupTabs(int planMode, TabLayout tabPlan) {
        String[] TAB_TITLES = new String[]{getResources().getString(R.string.control_tab_normal_clean), getResources().getString(R.string.control_tab_customize_clean)};
        tabPlan.addTab(tabPlan.newTab().setText(TAB_TITLES[0]), planMode == 0);
        tabPlan.addTab(tabPlan.newTab().setText(TAB_TITLES[1]), 1 == planMode);
        tabPlan.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // planMode follows the tab position, 0 normal and 1 custom, so every later branch
                // on planMode follows the tab.
                ActivityPlanMapSelectThree.this.planMode = tab.getPosition();
                if (1 == tab.getPosition()) {
                    // Switching to custom stops map drawing, shows the per-room panel and reloads
                    // customRoomList.
                    mapController.stopDrawing();
                    customControlPanel.setVisibility(View.VISIBLE);
                    planControlPanel.setVisibility(View.GONE);
                    loadPlanRooms(1);
                } else {
                    customControlPanel.setVisibility(View.GONE);
                    planControlPanel.setVisibility(View.VISIBLE);
                    mapController.stopDrawing();
                    // Switching back to normal restores the selection drawing and re-marks the
                    // rooms in selectedRoomIds on the map.
                    mapController.setCleanMode(26, true);
                    Log.i(TAG, "onClick: clickSelectRoomDone1---->>> " + selectedRoomIds.size());
                    if (selectedRoomIds != null && selectedRoomIds.size() > 0) {
                        Set<Byte> set = new HashSet<>();
                        for (int i = 0; i < selectedRoomIds.size(); i++) {
                            // byteValue keeps the low eight bits, so an id above 127 wraps, e.g.
                            // 200 becomes -56.
                            set.add(Byte.valueOf(selectedRoomIds.get(i).byteValue()));
                        }
                        mapController.setRoomSelection(set, 28);
                    } else if (selectedRoomIds != null && selectedRoomIds.size() > 0) {
                        Set<Byte> set = new HashSet<>();
                        for (int i = 0; i < selectedRoomIds.size(); i++) {
                            set.add(Byte.valueOf(selectedRoomIds.get(i).byteValue()));
                        }
                        mapController.setRoomSelection(set, 28);
                    }
                }
                // Mirrors the choice into the other bar. Selecting there fires that bar's
                // listener, which selects back here; this tab is already selected, so TabLayout
                // reports a reselect and the exchange stops after one round, though the
                // mode-switch work runs once in each listener.
                if ((long) tab.parent.getId() == R.id.tab_control_plan) {
                    controlInnerTabs.getTabAt(ActivityPlanMapSelectThree.this.planMode).select();
                } else {
                    controlPlanTabs.getTabAt(ActivityPlanMapSelectThree.this.planMode).select();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Handles a map tap in custom mode. An empty list is first filled with defaults from the map
     * rooms. A tap on a chosen room clears its chosen flag and redraws the map. A tap on any other
     * room, including one not in the list, opens the room preference editor with the whole list,
     * whose answer comes back through onActivityResult.
     */
    private void toggleCustomRoom(int room_id_custom) {
        CleanPlanInfo mCleanPlanInfo = mapController.getCleanPlanInfo();
        if (mCleanPlanInfo == null) return;
        List<CleanPlanInfo.CleanRoom> mCleanRoomList = mCleanPlanInfo.getCleanRoomList();
        if (null == mCleanRoomList || mCleanRoomList.isEmpty()) return;
        if (null != customRoomList && customRoomList.size() == 0) {
            buildCustomRooms(mCleanRoomList);
        }
        Log.i(TAG, "onCreate:MapId111==" + customRoomList);
        int valid_count = 0;

        if (null != customRoomList && customRoomList.size() > 0) {
            for (int i = 0; i < customRoomList.size(); i++) {
                // valid_count counts the entries passed before a chosen match. Example: three
                // rooms with the second chosen and tapped gives 1 at the break, which differs from
                // 3, so the room is unchosen; tapping an unchosen room runs the loop to 3, equal
                // to the size, and opens the editor.
                if (customRoomList.get(i).getRoom_id() == room_id_custom && customRoomList.get(i).getChoose() == 1) {
                    customRoomList.get(i).setChoose(0);
                    break;
                } else {
                    valid_count++;
                }
            }
        }
        Log.i(TAG, "onCreate:MapId112==" + customRoomList.size());
        Log.i(TAG, "onCreate:MapId113==" + valid_count);
        if (customRoomList.size() != valid_count) {
            mapController.setCustomCleanRooms(customRoomList, 0);
            mapController.setCleanMode(31, true);
        } else {
            // 房间未被选中时打开房间偏好设置
            Log.e(TAG, "setSelect112:   " + customRoomList);
            Log.e(TAG, "setSelect111:   " + room_id_custom);
            Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
            intent.setAction("PLAN_ROOM_SELECT");
            Bundle bk_plan_room = new Bundle();
            bk_plan_room.putInt("CustomizeMapId", mapController.getMapHeadId());
            bk_plan_room.putInt("CustomizeRoomId", room_id_custom);
            if (null != customRoomList && customRoomList.size() > 0) {
                bk_plan_room.putSerializable("CustomizeCleanA", (Serializable) customRoomList);
            }
            intent.putExtras(bk_plan_room);
            // Request code 1, the same as onRoomClick; onActivityResult does not check it.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Replaces customRoomList's content with the list returned by the room editor, then refreshes
     * the adapter and the map. Any request or result code is accepted. A return with no data
     * throws before the list is cleared and the exception is ignored, so the list stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Bundle bk = data.getExtras();
            List<CustomCleanBean.RoomPerBean> roomPerList = (List<CustomCleanBean.RoomPerBean>) bk.getSerializable("CustomizeCleanA");
            Log.i(TAG, "onCreate:MapId112==" + roomPerList);
            customRoomList.clear();
            customRoomList.addAll(roomPerList);
            roomPlanAdapter.notifyDataSetChanged();
            mapController.setCustomCleanRooms(customRoomList, 0);
            mapController.setCleanMode(31, true);
        } catch (Exception e) {
        }
    }

    /**
     * Slides the settings panel down by the last measured height over 400 ms and, after the same
     * 400 ms, hides both panels and brings back the tab bar. The background, dim area and status
     * bar colour change at once, before the slide.
     */
    public void hideControlPanel() {
        controlLayoutAll.setBackgroundColor(Color.TRANSPARENT);
        controlEmptyView.setVisibility(View.INVISIBLE);
        setStatusBarColor(getResources().getColor(R.color.rl_bc_three_homes));
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(controlButtonLayout, "translationY", 0, controlButtonHeight);
        objectAnimator.setDuration(400);
        objectAnimator.start();
        // Runs as the slide finishes, so the panel is only removed after it has moved out of view.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                homeControlLayout.setBackgroundResource(R.drawable.home_button_clean_mode_white);
                controlButtonLayout.setVisibility(View.GONE);
                planControlPanel.setVisibility(View.GONE);
                customControlPanel.setVisibility(View.GONE);
                tabPlanLayout.setVisibility(View.VISIBLE);
            }
        }, 400);
    }

    /**
     * Shows the settings panel in place of the tab bar and slides it up from below. Its height is
     * not known until the next layout pass, so the animation starts from a one-shot layout
     * listener that removes itself first; left in place, every later layout would restart the
     * slide. The dim area and colours appear after 500 ms, when the slide ends.
     */
    public void showControlPanel() {
        tabPlanLayout.setVisibility(View.GONE);
        controlButtonLayout.setVisibility(View.VISIBLE);
        homeControlLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        controlButtonLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                controlButtonLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The measured height is kept for hideControlPanel's slide.
                controlButtonHeight = controlButtonLayout.getHeight();
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(controlButtonLayout, "translationY", controlButtonHeight, 0);
                objectAnimator.setDuration(500);
                objectAnimator.start();
            }
        });
        controlEmptyView.postDelayed(new Runnable() {
            @Override
            public void run() {
                controlEmptyView.setVisibility(View.VISIBLE);
                setStatusBarColor(getResources().getColor(R.color.transparent_greys_plan));
                controlLayoutAll.setBackgroundColor(ContextCompat.getColor(ActivityPlanMapSelectThree.this, R.color.transparent_grey));
            }
        }, 500);
    }

    /**
     * Blocks the calling thread; it is only called from emitAfterDelay, which runs on the io
     * scheduler. An interrupt cuts the sleep short and is printed.
     */
    private void sleepCurrentThread(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits a single empty string after one second; the value only marks the time and refreshMap
     * does not read it.
     */
    private void emitAfterDelay(ObservableEmitter e) throws Exception {
        sleepCurrentThread(1000);
        e.onNext("");
    }

    /**
     * 设置房间是否选择
     */
    private void setRoomSelected(byte roomId, boolean select) {
        // Sets the room's clean state on the map's plan info to 1 or 0 and keeps selectedRoomIds
        // in step: a select adds the id only if absent, a deselect removes matching entries. With
        // no plan info or no rooms it returns before touching selectedRoomIds, so an id passed
        // that early is not kept.
        LogUtils.i(TAG, "setRoomSelect roomId : " + roomId + ", select : " + select);
        LogUtils.i(TAG, "setRoomSelect roomId2 : " + mapController.getCleanPlanInfo());
        CleanPlanInfo mCleanPlanInfo = mapController.getCleanPlanInfo();
        if (mCleanPlanInfo == null) return;
        List<CleanPlanInfo.CleanRoom> mCleanRoomList = mCleanPlanInfo.getCleanRoomList();
        if (null == mCleanRoomList || mCleanRoomList.isEmpty()) return;

        for (CleanPlanInfo.CleanRoom mCurrentRoom : mCleanRoomList) {
            if (mCurrentRoom.getRoomId() == roomId) {
                mCurrentRoom.setCleanState((byte) (select ? 1 : 0));
                if (select) {
                    if (!selectedRoomIds.contains(Integer.valueOf((int) roomId))) {
                        selectedRoomIds.add((int) roomId);
                    }
                } else {
                    for (int i = 0; i < selectedRoomIds.size(); i++) {
                        // The Integer is unboxed and compared numerically with the byte, so 5
                        // matches (byte) 5, and an id that wrapped negative matches only the same
                        // negative value.
                        if (selectedRoomIds.get(i) == roomId) {
                            selectedRoomIds.remove(i);
                        }
                    }
                }
            }
        }
        LogUtils.i(TAG, "setRoomSelect mRoomSelectList : " + selectedRoomIds);
    }

    /**
     * Greys the mode texts and icons, then highlights the given mode, sets the status text and
     * applies that mode's clickability rules. Mode 2 recolours no text, only icons through
     * applySingleDragControls. Values outside 0 to 2 leave everything grey and the status text
     * unchanged.
     */
    private void applyCleanMode(int sweepClean) {
        sweepMopText.setTextColor(getResources().getColor(R.color.text_gray));
        sweepMoppingText.setTextColor(getResources().getColor(R.color.text_gray));
        sweepMopIcon.setImageResource(R.mipmap.mop_grey);
        sweepMoppingIcon.setImageResource(R.mipmap.moping_grey);
        sweepDragIcon.setImageResource(R.mipmap.simple_drag_grey);
        switch (sweepClean) {
            /// 扫地
            case 0:
                mopShowStatusText.setText(getResources().getString(R.string.sweep_floor));
                sweepMopText.setTextColor(getResources().getColor(R.color.theme_blue));

                applySweepFloorControls();
                break;
            /// 拖地
            case 1:
                mopShowStatusText.setText(getResources().getString(R.string.moping));
                sweepMoppingText.setTextColor(getResources().getColor(R.color.theme_blue));

                applyMoppingControls();
                break;
            /// 单拖
            case 2:
                mopShowStatusText.setText(getResources().getString(R.string.Single_drag));
                applySingleDragControls();
                break;
        }
    }

    /**
     * Takes a panel index, not a stored level: 0, 1 or 2 highlight the first, second or third
     * gear. Any other value, such as a raw level under 11 passed by applyOrderRooms, leaves all
     * three grey and keeps the previous status text.
     */
    private void applyWaterGear(int waterlevel) {
        firstGearText.setTextColor(getResources().getColor(R.color.text_gray));
        secondGearText.setTextColor(getResources().getColor(R.color.text_gray));
        thirdGearText.setTextColor(getResources().getColor(R.color.text_gray));
        firstGearIcon.setImageResource(R.mipmap.first_gear_grey);
        secondGearIcon.setImageResource(R.mipmap.second_gear_grey);
        thirdGearIcon.setImageResource(R.mipmap.third_gear_grey);
        switch (waterlevel) {
            // 水量一级
            case 0:
                firstGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                waterStatusText.setText(getResources().getString(R.string.frist_gear));
                firstGearIcon.setImageResource(R.mipmap.first_gear);
                break;
            // 水量二级
            case 1:
                secondGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                waterStatusText.setText(getResources().getString(R.string.Second_gear));
                secondGearIcon.setImageResource(R.mipmap.second_gear);
                break;
            // 水量三级
            case 2:
                thirdGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                waterStatusText.setText(getResources().getString(R.string.third_gear));
                thirdGearIcon.setImageResource(R.mipmap.third_gear);
                break;
        }
    }

    /// 拖地布局相关
    private void applyMoppingControls() {
        // Mopping enables every suction and water gear at full opacity.
        sweepMopIcon.setImageResource(R.mipmap.mop_grey);
        sweepDragIcon.setImageResource(R.mipmap.simple_drag_grey);
        sweepMoppingIcon.setImageResource(R.mipmap.mopping);
        powerButtonLayout.setAlpha(1.0f);
        waterButtonLayout.setAlpha(1.0f);
        suctionQuietLayout.setClickable(true);
        homeModeNormalLayout.setClickable(true);
        midRangeLayout.setClickable(true);
        suctionStrongLayout.setClickable(true);
        firstGearLayout.setClickable(true);
        secondGearLayout.setClickable(true);
        thirdGearLayout.setClickable(true);
    }

    /// 单拖布局相关
    private void applySingleDragControls() {
        // Single drag always enables water; suction stays usable only for device types 48 and 51
        // and is otherwise dimmed to 0.2 and unclickable. suctionGear itself is not changed, so a
        // save still writes its last value.
        sweepMopIcon.setImageResource(R.mipmap.mop_grey);
        sweepDragIcon.setImageResource(R.mipmap.simple_drag);
        sweepMoppingIcon.setImageResource(R.mipmap.moping_grey);
        waterButtonLayout.setAlpha(1.0f);

        if (48 == AppCache.deviceType || 51 == AppCache.deviceType) {
            powerButtonLayout.setAlpha(1.0f);
            suctionQuietLayout.setClickable(true);
            homeModeNormalLayout.setClickable(true);
            midRangeLayout.setClickable(true);
            suctionStrongLayout.setClickable(true);
        } else {
            powerButtonLayout.setAlpha(0.2f);
            suctionQuietLayout.setClickable(false);
            homeModeNormalLayout.setClickable(false);
            midRangeLayout.setClickable(false);
            suctionStrongLayout.setClickable(false);
        }
        firstGearLayout.setClickable(true);
        secondGearLayout.setClickable(true);
        thirdGearLayout.setClickable(true);
    }

    /// 扫地布局相关
    private void applySweepFloorControls() {
        // Sweeping always enables suction; water stays usable only for device types 48 and 51 and
        // is otherwise dimmed and unclickable, with waterGear kept as it was.
        sweepMopIcon.setImageResource(R.mipmap.mop);
        sweepDragIcon.setImageResource(R.mipmap.simple_drag_grey);
        sweepMoppingIcon.setImageResource(R.mipmap.moping_grey);
        powerButtonLayout.setAlpha(1.0f);
        if (48 == AppCache.deviceType || 51 == AppCache.deviceType) {
            waterButtonLayout.setAlpha(1.0f);
            firstGearLayout.setClickable(true);
            secondGearLayout.setClickable(true);
            thirdGearLayout.setClickable(true);
        } else {
            waterButtonLayout.setAlpha(0.2f);
            firstGearLayout.setClickable(false);
            secondGearLayout.setClickable(false);
            thirdGearLayout.setClickable(false);
        }

        suctionQuietLayout.setClickable(true);
        homeModeNormalLayout.setClickable(true);
        midRangeLayout.setClickable(true);
        suctionStrongLayout.setClickable(true);
    }

    /**
     * 吸力档位
     *
     * @param suctionGears :  0 - 1 - 2 - 3
     */
    private void applySuctionGear(int suctionGears) {
        // Greys all four suction gears, then highlights the given one and names it in the status
        // text; a value outside 0 to 3 leaves all grey and keeps the previous text.
        suctionQuietText.setTextColor(getResources().getColor(R.color.text_gray));
        suctionNormalText.setTextColor(getResources().getColor(R.color.text_gray));
        suctionRangeText.setTextColor(getResources().getColor(R.color.text_gray));
        suctionStrongText.setTextColor(getResources().getColor(R.color.text_gray));
        suctionQuietIcon.setImageResource(R.mipmap.sution_quiet_grey);
        suctionNormalIcon.setImageResource(R.mipmap.home_normal_grey);
        suctionRangeIcon.setImageResource(R.mipmap.mid_range_grey);
        suctionStrongIcon.setImageResource(R.mipmap.suction_strong_grey);
        switch (suctionGears) {
            case 0:
                suctionQuietText.setTextColor(getResources().getColor(R.color.theme_blue));
                suctionQuietIcon.setImageResource(R.mipmap.sution_quiet);
                suctionMoppingText.setText(getResources().getString(R.string.suction_quiet));
                break;
            case 1:
                suctionNormalText.setTextColor(getResources().getColor(R.color.theme_blue));
                suctionNormalIcon.setImageResource(R.mipmap.home_normal);
                suctionMoppingText.setText(getResources().getString(R.string.home_mode_normal));
                break;
            case 2:
                suctionRangeText.setTextColor(getResources().getColor(R.color.theme_blue));
                suctionRangeIcon.setImageResource(R.mipmap.mid_range);
                suctionMoppingText.setText(getResources().getString(R.string.mid_range));
                break;
            case 3:
                suctionStrongText.setTextColor(getResources().getColor(R.color.theme_blue));
                suctionStrongIcon.setImageResource(R.mipmap.suction_strong);
                suctionMoppingText.setText(getResources().getString(R.string.suction_strong));
                break;
        }
    }

    @Override
    public void onRoomClick(CustomCleanBean.RoomPerBean room, int pos, int viewId) {
        // Clicks from the room list: the check area toggles the room's chosen flag, and the row
        // body opens the room preference editor for that room with the whole list, answered
        // through onActivityResult.
        if (R.id.cl_item_check_customize_adp == viewId) {
            //房间选择count
            toggleRoomChoose(room);
        } else if (R.id.cl_item_customize_adp == viewId) {
            ///  修改当前房间的清扫偏好//
            Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
            intent.setAction("PLAN_ROOM_SELECT");
            Bundle bk_plan_room = new Bundle();
            bk_plan_room.putInt("CustomizeMapId", mapController.getMapHeadId());
            bk_plan_room.putInt("CustomizeRoomId", room.getRoom_id());
            if (null != customRoomList && customRoomList.size() > 0) {
                bk_plan_room.putSerializable("CustomizeCleanA", (Serializable) customRoomList);
            }
            intent.putExtras(bk_plan_room);
            startActivityForResult(intent, 1);
        }
    }

    private void toggleRoomChoose(CustomCleanBean.RoomPerBean room) {
        // Flips the chosen flag on every entry with the clicked room's id, 1 becoming 0 and any
        // other value becoming 1, then redraws the map and the list. An empty list does nothing.
        List<RoomCleanCustomRsp.OrderCleanPlan> mOrderRooms;
        if (null != customRoomList && customRoomList.size() > 0) {
            mOrderRooms = new ArrayList<>();
            for (int i = 0; i < customRoomList.size(); i++) {
                RoomCleanCustomRsp.OrderCleanPlan tempPer = new RoomCleanCustomRsp.OrderCleanPlan();
                tempPer.setRoom_id(customRoomList.get(i).getRoom_id());
                tempPer.setRoom_name(customRoomList.get(i).getRoom_name());
                tempPer.setWindpower(customRoomList.get(i).getWindpower());
                tempPer.setWaterlevel(customRoomList.get(i).getWaterlevel());
                tempPer.setTwiceclean(customRoomList.get(i).getTwiceclean());
                tempPer.setSweep_mode(customRoomList.get(i).getSweep_mode());
                if (room.getRoom_id() == customRoomList.get(i).getRoom_id()) {
                    tempPer.setChoose(customRoomList.get(i).getChoose() == 1 ? 0 : 1);
                    customRoomList.get(i).setChoose(customRoomList.get(i).getChoose() == 1 ? 0 : 1);
                } else {
                    tempPer.setChoose(customRoomList.get(i).getChoose());
                }
                mOrderRooms.add(tempPer);
            }
            mapController.setCustomCleanRooms(customRoomList, 0);
            mapController.setCleanMode(31, true);
            roomPlanAdapter.notifyDataSetChanged();
        }
    }
}
