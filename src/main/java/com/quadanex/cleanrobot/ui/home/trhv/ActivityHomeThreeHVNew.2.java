package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;

import adapter.RoomCleanAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.CleanPlanAdapter;
import adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;

import app.mapapi.RobotMapApi;

import mapcallback.MapCallback;

/**
 * Home screen activity that sets up the map view, the clean, power and water mode lists, and the
 * clean-plan, map-manage, more-map and new-map dialogs.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener, RoomCleanAdapter.RoomClickListener {
    private List<CleanPlanInfo.MapInfo> mapInfoList;
    //当前地图id
    private int currentMapId;
    private RelativeLayout dropLayout;
    private RelativeLayout noMapLayout;
    private TextView aliasText;
    private RelativeLayout titleLayout;
    private TextView mapNameText;
    private ImageView addImage;
    private ImageView lineImage;
    private ImageView deleteImage;
    private Button enableButton;
    private Button editButton;
    /**
     * 首次启动设备标记，用于需要升级设备时弹窗提示
     */
    private boolean firstStartDevice;
    private TextView allText;//全屋清扫
    private MapListAdapter mapAdapter;        //地图列表适配器
    private LinearLayout chargeLayout;
    private CleanPlanAdapter cleanPlanAdapter;//清扫计划适配器
    private LinearLayout cleanCtrlLayout;
    private Dialog telleZoDialog;
    private ImageView backIcon;
    private Dialog moreMapDialog;
    private Dialog newMapDialog;
    private TextView titleText;
    private Dialog cleanPlanDialog;
    private ConstraintLayout rootLayout;
    private RecyclerView modeRecycler;
    private RobotMapApi mapController;
    private List<ModeInfo> cleanModes;
    private List<ModeInfo> powerModes;
    private List<ModeInfo> waterModes;
    private Map<Integer, Integer> modeIndexMap;
    private FrameLayout mapContainer;
    private LinearLayout pointLayout;
    private ViewPager mapViewPager;
    private TelleZoPagerAdapter pagerAdapter;
    //工作状态
    private int workStatus = -1;
    private int currentMode = 12;
    private int defaultMode = 12;
    public int faultCode = 0;
    //回充状态
    private int backChargeCode = -1;
    /**
     * Starts as an empty list rather than null, so the map-manage pager adapter can be built
     * before any map has been loaded.
     */
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    private String deviceSn = AppCache.devsn;
    private int objectListState = 0;
    private Gson gson = new Gson();
    /**
     * Collects the subscriptions started in initMapImage, one per map image that is drawn.
     */
    private List<Disposable> disposables = new ArrayList<>();

    /**
     * 初始化清扫模式
     */
    private void initCleanMode() {
        cleanModes = new ArrayList<>();
        int[] disableImage = {R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges, R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_schedule, R.drawable.home_records};
        int[] enableImage = {R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled, R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_schedule, R.drawable.home_records};
        int[] modesResId = {R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge, R.string.home_mode_spot, R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_schedule, R.string.home_mode_records};
        int deviceType = AppCache.deviceType;
        if (deviceType == 10) {
            disableImage = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges, R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_schedule, R.drawable.home_records, R.drawable.home_mode_gyro, R.drawable.home_mode_random};
            enableImage = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled, R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_schedule, R.drawable.home_records, R.drawable.home_mode_gyro_selected, R.drawable.home_mode_random_selected};
            modesResId = new int[]{R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge, R.string.home_mode_spot, R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_schedule, R.string.home_mode_records, R.string.home_mode_gyro, R.string.home_mode_random};
        }
        // This is a separate if rather than an else-if, but deviceType can equal only one value,
        // so at most one branch replaces the defaults. Here the AI entry sits at index 6, which
        // moves schedule and records to indexes 7 and 8. Later modes therefore sit at different
        // positions depending on the device type.
        if (deviceType == 21) { //AI模式
            disableImage = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges, R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_ai_disabled, R.drawable.home_schedule, R.drawable.home_records};
            enableImage = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled, R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_ai_enabled, R.drawable.home_schedule, R.drawable.home_records};
            modesResId = new int[]{R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge, R.string.home_mode_spot, R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_ai, R.string.home_mode_schedule, R.string.home_mode_records};
        }
        // The three arrays are read by the same index, and disableImage sets the loop count. Every
        // device-type branch must list the same number of entries in the same order, or a shorter
        // enableImage or modesResId throws ArrayIndexOutOfBoundsException. There are 8 entries by
        // default, 10 for type 10 and 9 for type 21.
        for (int i = 0; i < disableImage.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(disableImage[i]);//设置disable image
            modeInfo.setEnableImageResId(enableImage[i]);//设置enable image
            modeInfo.setTextResId(modesResId[i]);
            modeInfo.setEnable(false);//默认没有模式选中
            cleanModes.add(modeInfo);
        }
    }

    /**
     * 选择清扫计划 dialog
     */
    private void initCleanPlanDialog() {
        View cleanListLayoutView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = cleanListLayoutView.findViewById(R.id.dialog_clean_list);
        allText = cleanListLayoutView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout dialogRootLayout = cleanListLayoutView.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = cleanListLayoutView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = cleanListLayoutView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = cleanListLayoutView.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = cleanListLayoutView.findViewById(R.id.home_clean_done_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        // The width comes from dialog_clean_width and the height wraps the content. The same
        // sizing is repeated in the more-map and new-map dialogs.
        dialogRootLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        cleanPlanAdapter = new CleanPlanAdapter(this);
        // Each handler is passed this dialog's own editLayout and ctrlLayout. These views belong
        // only to this inflated layout and are not kept in fields.
        cleanPlanAdapter.setDeleteListener(position -> onDeletePlanClick(editLayout, ctrlLayout, position));
        listView.setAdapter(cleanPlanAdapter);
        allText.setOnClickListener(v -> onPlanConfirmClick(editLayout, ctrlLayout, v));
        editLayout.setOnClickListener(v -> onPlanEditClick(editLayout, ctrlLayout, v));
        addLayout.setOnClickListener(v -> onPlanAddClick(editLayout, ctrlLayout, v));
        doneLayout.setOnClickListener(v -> onPlanCancelClick(editLayout, ctrlLayout, v));
        listView.setOnItemClickListener((parent, view, position, id) -> onPlanItemClick(editLayout, ctrlLayout, parent, view, position, id));
        cleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        cleanPlanDialog.setContentView(cleanListLayoutView);
        cleanPlanDialog.setCanceledOnTouchOutside(true);
        cleanPlanDialog.setCancelable(true);
        cleanPlanDialog.setOnCancelListener(dialog -> onPlanDialogDismiss(editLayout, ctrlLayout, dialog));
    }

    private void initData() {
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 22 * 60);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 7 * 60);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        String alia = AppCache.alia;
        aliasText.setText(alia);
        // The upgrade dialog shows only when the cached newVersion is 1 and the intent flagged a
        // first start. The flag is cleared before the dialog is shown, so a second initData call
        // on the same activity does not show it again.
        if (newVersion == 1) {
            if(firstStartDevice) {
                firstStartDevice = false;
                showDeviceUpgradeDialog();
            }
        }
    }

    private void initDeviceType() {
        // Maps each mode value from 0 to 10 onto the same index. Keys outside 0 to 10 have no
        // entry, so get returns null for them.
        modeIndexMap = new HashMap<>();
        modeIndexMap.put(0, 0);
        modeIndexMap.put(1, 1);
        modeIndexMap.put(2, 2);
        modeIndexMap.put(3, 3);
        modeIndexMap.put(4, 4);
        modeIndexMap.put(5, 5);
        modeIndexMap.put(6, 6);
        modeIndexMap.put(7, 7);
        modeIndexMap.put(8, 8);
        modeIndexMap.put(9, 9);
        modeIndexMap.put(10, 10);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Defaults to false when the extra is absent.
        firstStartDevice = getIntent().getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("ActHomeThreeHVNew", "initIntent -> mFirstStartDevice : " + firstStartDevice);
    }

    /**
     * 初始化地图模块
     */
    private void initMap() {
        mapController = new RobotMapApi();
        // mapContainer must already be assigned before initMap runs, since it is handed over here
        // as the layout to attach to.
        mapController.attachToLayout(mContext, mapContainer);
        mapController.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mapController.setBlankListener(this);
        mapController.setRectAreaPosListener(this);
        mapController.setEmptyListener(this);
        mapController.setAiObjectListener(this);
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        mapController.setMapCallback(new MapCallback() {});
        // The cached map is read on an io thread, and onCacheMapLoaded receives the string on the
        // main thread.
        Observable.<String>create(emitter -> loadCacheMap(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(value -> onCacheMapLoaded(value));
    }

    private void initMapImage(final FrameLayout mapLayout, final MemoryMap memoryMap) {
        // When the map or its head info is null, nothing is added to mapLayout and that container
        // stays empty.
        if (memoryMap == null) {
            return;
        }
        if (memoryMap.getMapHeadInfo() == null) {
            return;
        }
        GlobalView2 view2 = new GlobalView2(mContext);
        mapLayout.addView(view2);
        Log.i("ActHomeThreeHVNew", "initMapImage: addView" + memoryMap.getMapHeadInfo());
        // The map image is filled on an io thread and the result is observed on the main thread.
        // The GlobalView2 is added to mapLayout before the work starts, so it sits in the layout
        // even while it is still empty.
        Disposable disposable = Observable.create(emitter -> initMapImage3(view2, memoryMap, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        disposables.add(disposable);
    }

    /**
     * 地图管理 dialog
     */
    private void initTelleZoDialog() {
        View telleZoView = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
        dropLayout = telleZoView.findViewById(R.id.map_manage_drop_layout);
        noMapLayout = telleZoView.findViewById(R.id.map_manage_no_map_layout);
        titleLayout = telleZoView.findViewById(R.id.map_manage_title_layout);
        mapNameText = telleZoView.findViewById(R.id.map_manage_map_name);
        lineImage = telleZoView.findViewById(R.id.map_manage_line_image);
        addImage = telleZoView.findViewById(R.id.map_manage_add_image);
        deleteImage = telleZoView.findViewById(R.id.map_manage_delete_image);
        pointLayout = telleZoView.findViewById(R.id.map_manage_point_layout);
        mapViewPager = telleZoView.findViewById(R.id.map_manage_view_pager);
        enableButton = telleZoView.findViewById(R.id.map_manage_enable_button);
        editButton = telleZoView.findViewById(R.id.map_manage_edit_button);
        dropLayout.setOnClickListener(this);
        addImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        enableButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        telleZoDialog = new Dialog(this, R.style.AlertDialogStyle);
        telleZoDialog.setContentView(telleZoView);
        telleZoDialog.setCanceledOnTouchOutside(true);
        telleZoDialog.setCancelable(true);
        // Together with the zero decor padding below, the dialog window fills the screen edge to
        // edge.
        WindowManager.LayoutParams attributes = telleZoDialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        telleZoDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Cancelling with back or an outside touch goes through dismissTelleZoDialog rather than
        // a plain dismiss.
        telleZoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissTelleZoDialog();
            }
        });
        LogUtils.i("ActHomeThreeHVNew", "initTelleZoDialog -> mCurrentMapId : " + currentMapId + ", mMapList : " + mapInfoList);
        // The adapter is built from memoryMaps as it stands when the dialog is created.
        pagerAdapter = new TelleZoPagerAdapter(mContext, memoryMaps);
        mapViewPager.setAdapter(pagerAdapter);
        mapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The map id is taken from the pager's own data at the selected position, and the
                // cast expects every item to be a MemoryMap. updateView(position) runs after
                // currentMapId changes, so it sees the new id.
                currentMapId = ((MemoryMap) pagerAdapter.getData().get(position)).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        // Refreshes the dialog once when it is built, before any page has been selected. Later
        // refreshes go through onPageSelected.
        updateView();
    }

    /**
     * 更多地图  dialog
     */
    private void initMoreMapDialog() {
        mapAdapter = new MapListAdapter(this);
        View cleanListLayoutView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = cleanListLayoutView.findViewById(R.id.dialog_clean_list);
        TextView allTextView = cleanListLayoutView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout dialogRootLayout = cleanListLayoutView.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = cleanListLayoutView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = cleanListLayoutView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = cleanListLayoutView.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = cleanListLayoutView.findViewById(R.id.home_clean_done_layout);
        // The more-map dialog reuses the clean-plan layout with the whole-house text hidden.
        allTextView.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogRootLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(mapAdapter);
        mapAdapter.setDeleteListener(position -> onMapDeleteClick(editLayout, ctrlLayout, position));
        editLayout.setOnClickListener(v -> onMapEditClick(editLayout, ctrlLayout, v));
        addLayout.setOnClickListener(v -> onHistoryMapClick(editLayout, ctrlLayout, v));
        doneLayout.setOnClickListener(v -> onMapDoneClick(editLayout, ctrlLayout, v));
        listView.setOnItemClickListener((parent, view, position, id) -> onMapItemSelected(editLayout, ctrlLayout, parent, view, position, id));
        moreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        moreMapDialog.setContentView(cleanListLayoutView);
        moreMapDialog.setCanceledOnTouchOutside(true);
        moreMapDialog.setCancelable(true);
        moreMapDialog.setOnCancelListener(dialog -> onMapDialogCancel(editLayout, ctrlLayout, dialog));
    }

    /**
     * 初始化新建地图
     */
    private void initNewMapDialog() {
        View cleanListLayoutView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout dialogRootLayout = cleanListLayoutView.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newMapLayout = cleanListLayoutView.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout cleanListLayout = cleanListLayoutView.findViewById(R.id.dialog_clean_list_layout);
        // The new-map dialog reuses the same layout, showing only the new-map entry and hiding the
        // list.
        newMapLayout.setVisibility(View.VISIBLE);
        cleanListLayout.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogRootLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        newMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before ActivityHistoryMap is started.
                dismissMapDialog();
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
        });
        newMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        newMapDialog.setContentView(cleanListLayoutView);
        newMapDialog.setCanceledOnTouchOutside(true);
        newMapDialog.setCancelable(true);
    }

    private void initPowerMode() {
        powerModes = new ArrayList<>();
        int[] modes = new int[]{R.string.home_mode_close, R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int i = 0; i < modes.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(modes[i]);
            modeInfo.setEnable(false);//默认没有模式选中
            powerModes.add(modeInfo);
        }
        // Power defaults to index 2, home_mode_normal. The index must stay inside the four-entry
        // list.
        powerModes.get(2).setEnable(true);//默认标准模式
    }

    private void initWaterMode() {
        waterModes = new ArrayList<>();
        int[] modes = new int[]{R.string.home_mode_water_close, R.string.home_mode_water_low, R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int i = 0; i < modes.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(modes[i]);
            modeInfo.setEnable(false);//默认没有模式选中
            waterModes.add(modeInfo);
        }
        // Water defaults to index 1, home_mode_water_low. The index must stay inside the
        // four-entry list.
        waterModes.get(1).setEnable(true);
    }

    private boolean isNeedGetGlobalMapData() {
        // Returns true only when backChargeCode is neither 2110 nor 2108 and workStatus is one of
        // 1, 7, 20, 25 or 36. With the initial values, where workStatus is -1, it returns false.
        if (backChargeCode != 2110 && backChargeCode != 2108) {
            if (workStatus == 1 || workStatus == 7
                    || workStatus == 25 || workStatus == 20 || workStatus == 36) {
                return true;
            }
        }
        return false;
    }
}
