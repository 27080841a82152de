/*
 * Edits a robot map's virtual walls and forbidden areas. The onSaveMapBean hook reads the device
 * properties: room names, the current wall, forbidden-area and charger data, and the selected map
 * id. Unless the work mode is a remap mode, it zips two asynchronous history queries (path points
 * and SLAM points) into one coordinate list and draws it with its overlays. When a saved map
 * applies, it also draws that map with its rooms, charge port and gates. The three mode buttons
 * switch the map view's operation type through selectMode. Finish uploads the wall data and then
 * the forbidden-area data, and closes only if both succeed. Back or cancel asks for confirmation
 * before writing the original strings back.
 */
package com.obroto.home.robot.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.ChargerPointBean;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.bean.CleaningDataX8;
import com.obroto.home.robot.bean.CleaningDataX9;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.model.MapX9Model;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.view.MapViewX9;
import com.obroto.home.robot.view.helper.helperx9.ForbiddenAreaHelper;
import com.obroto.home.robot.view.helper.helperx9.VirtualWallHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置禁区和电子墙
 */
public class VirtualWallX9Activity extends BaseSlamMapActivity {
    private static final String TAG = "VirtualWallActivity";

    @BindView(R.id.tv_top_title)
    TextView tv_title;

    @BindView(R.id.map_edit_vw)
    MapViewX9 mMapView;

    @BindView(R.id.fl_top_menu)
    FrameLayout fl_top_menu;

    @BindView(R.id.image_back)
    ImageView iv_back;

    @BindView(R.id.image_menu)
    ImageView iv_finish;

    @BindView(R.id.rg_vw_fbd)
    RadioGroup rg_vw_fbd;

    @BindView(R.id.rl_set_carpet)
    RelativeLayout rl_set_carpet;

    @BindView(R.id.image_carpet)
    ImageView image_carpet;

    /**
     * Holds every point drawn so far. Both the zip combiner and drawMap append to it, and
     * mMapView.drawMap always receives the whole list.
     */
    List<Coordinate> coordinates = new ArrayList<>();
    /**
     * Gates from the saved map info. The list is filled only while it is empty, so a later
     * onSaveMapBean call keeps the first set.
     */
    List<VirtualWallBean> gates = new ArrayList<>();

    /**
     * Maps a room id, as a string, to its display name. parseRoomInfo fills it from the first of
     * the three room-info properties it accepts.
     */
    private HashMap<String, String> roomNames = new HashMap<>();

    /**
     * Set from the intent in initData, then replaced by the device's property in onSaveMapBean.
     * drawMap draws it, and the abandon dialog writes it back unchanged.
     */
    private String str_virtual;
    /**
     * The forbidden-area string read in onSaveMapBean. It is drawn by drawMap and restored by the
     * abandon dialog.
     */
    private String str_mopArea;

    /**
     * drawMap draws the charge port from this only when it is non-null and its display flag is
     * set.
     */
    private ChargerPointBean chargerPointBean;

    /**
     * Intent extra key holding the initial virtual wall data.
     */
    public static final String KEY_VIRTUAL_DATA = "virtual_data";

    /**
     * Each mode button toggles: pressing the active one returns to 0, and pressing another one
     * switches straight to its mode.
     */
    private int selectMode = 0; //0 正常编辑模式 1 虚拟墙模式 2 擦地禁区模式；3 全局禁区


    @Override
    public void initView() {
        // X900 models draw the virtual boundary; all other models get line colouring instead
        // (below).
        if (isX900) {
            mMapView.setDrawVirtualBoundary(true);
        }
        tv_title.setText(R.string.map_bottom_sheet_vir_fbd);
        iv_back.setImageResource(R.drawable.nav_button_cancel);
        iv_finish.setImageResource(R.drawable.nav_button_finish);
        fl_top_menu.setVisibility(View.VISIBLE);
        rl_set_carpet.setVisibility(View.GONE);
        // Starts in plain map mode, which matches selectMode 0, with room shading turned off.
        mMapView.setmOT(MapViewX9.OT.MAP);
        mMapView.setShowRoom(false);

        if (!isX900) {
            mMapView.setNeedDrawLineColor(true);
        }

        DeviceInfoBean deviceInfoBean = IlifeAli.getInstance().getWorkingDevice();
        // The carpet icon is selected exactly when the device's CarpetControl property equals 1.
        image_carpet.setSelected(deviceInfoBean.getDeviceInfo().getCarpetControl() == 1);
        rl_set_carpet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = JSONObject.parseObject("{\"CarpetControl\":1}");
                // Sends the inverse of the icon's current state. The response only hides the
                // loading dialog; the icon changes only when a CarpetControl event arrives on the
                // bus.
                jsonObject.put("CarpetControl", (image_carpet.isSelected() ? 0 : 1));
                showLoadingDialog();
                IlifeAli.getInstance().setProperties(jsonObject, data -> hideLoadingDialog());
            }
        });

        // Observed with this activity as lifecycle owner, so events stop reaching the icon once
        // the activity is destroyed.
        LiveEventBus.get("CarpetControl", Integer.class).observe(this, isOpen -> {
            LogUtils.d("LiveBus", "收到Live Bus 信息");
            image_carpet.setSelected(isOpen == 1);
        });
    }


    @Override
    public void initData() {
        LogUtils.d(TAG, "传递过来的虚拟墙数据： " + str_virtual);
        // Read before the base initData runs. onSaveMapBean later overwrites it with the device
        // property.
        str_virtual = getIntent().getStringExtra(KEY_VIRTUAL_DATA);
        super.initData();
    }

    @Override
    protected void onSaveMapBean() {
        // Nothing is drawn without device properties.
        if (propertyBean == null) {
            return;
        }
        final long selectedMapId = propertyBean.getSaveMapBean().getSelectedMapId();
        // Tries MapRoomInfo1, then 2, then 3, stopping at the first for which parseRoomInfo
        // returns true for the selected map id.
        if (!DataUtils.parseRoomInfo(String.valueOf(selectedMapId), propertyBean.getMapRoomInfo1(), roomNames)) {
            if (!DataUtils.parseRoomInfo(String.valueOf(selectedMapId), propertyBean.getMapRoomInfo2(), roomNames)) {
                DataUtils.parseRoomInfo(String.valueOf(selectedMapId), propertyBean.getMapRoomInfo3(), roomNames);
            }
        }
        final int workMode = propertyBean.getWorkMode();
        // The saved-map branch below needs this flag: work mode 9 or 16, an X900 model, or the
        // property's init status.
        final boolean slamMapInit = workMode == 9 || workMode == 16 || isX900 || propertyBean.isInitStatus();
        str_virtual = propertyBean.getVirtualWall();
        LogUtils.d(TAG, "服务器虚拟墙数据：" + str_virtual);
        str_mopArea = propertyBean.getForbiddenArea();
        chargerPointBean = propertyBean.getChargerPointBean();
        LogUtils.d(TAG, "服务器禁区数据：" + str_mopArea);

        final int type = propertyBean.getWorkMode();
        // Modes 9, 11, 16 and 17 skip the history queries. Example: mode 11 on a non-X900 device
        // whose init status is false is remap but not slamMapInit, so neither branch runs and
        // nothing is drawn.
        final boolean isRemap = (type == 9 || type == 11 ||
                type == 17 || type == 16);
        if (!isRemap) {
            //建立数据源
            MapX9Model model = new MapX9Model();
            // Cancels an earlier load so two zipped results cannot both draw.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            // zip pairs one item from each query and runs the combiner once both have arrived.
            // Each failure callback emits an empty result, so a failed query still lets the pair
            // complete.
            disposable = Observable.zip(Observable.create(new ObservableOnSubscribe<CleaningDataX8>() {
                        @Override
                        public void subscribe(final ObservableEmitter<CleaningDataX8> emitter) throws Exception {
                            model.queryHistoryRoadData(propertyBean.getRealTimeMapTimeLine(), new OnAliResponse<CleaningDataX8>() {
                                @Override
                                public void onSuccess(CleaningDataX8 data) {
                                    emitter.onNext(data);
                                }

                                @Override
                                public void onFailed(int errorCode, String message) {
                                    emitter.onNext(new CleaningDataX8());
                                }
                            });
                        }
                    }),
                    Observable.create(new ObservableOnSubscribe<CleaningDataX9>() {
                        @Override
                        public void subscribe(final ObservableEmitter<CleaningDataX9> emitter) throws Exception {
                            // If the selected map is not among the saved maps and its id is
                            // non-zero, the query key is id times 1000; otherwise it is the
                            // real-time map time line. For example, id 1700 gives 1700000.
                            model.queryHistorySlamData(!propertyBean.getSaveMapBean().isSelectedMapInSaved() && propertyBean.getSaveMapBean().getSelectedMapId() != 0 ? propertyBean.getSaveMapBean().getSelectedMapId() * 1000L : propertyBean.getRealTimeMapTimeLine(), new OnAliResponse<CleaningDataX9>() {
                                @Override
                                public void onSuccess(CleaningDataX9 data) {
                                    LogUtils.d(TAG, "getHistoryDataX8-------------------------------success");
                                    emitter.onNext(data);
                                }

                                @Override
                                public void onFailed(int errorCode, String message) {
                                    LogUtils.d(TAG, "获取实时slam失败---" + message);
                                    emitter.onNext(new CleaningDataX9());
                                }
                            });
                        }
                    }),
                    new BiFunction<CleaningDataX8, CleaningDataX9, Boolean>() {
                        @Override
                        public Boolean apply(CleaningDataX8 cleaningDataX8, CleaningDataX9 cleaningDataX9) throws Exception {
                            // Path points are appended first, then SLAM points. The bounds passed
                            // to updateSlam come from the SLAM points only.
                            coordinates.addAll(cleaningDataX8.getCoordinates());
                            coordinates.addAll(cleaningDataX9.getAllPointList());
                            updateSlam(cleaningDataX9.getAllPointList(), 0);
                            return true;
                        }
                    })
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // coordinates already holds both results, so an empty list is passed
                            // and drawMap just redraws.
                            drawMap(new ArrayList<Coordinate>());
                        }
                    });
        }

        // Draws the saved map over whatever the live load draws, and only when a map id is
        // selected.
        if (slamMapInit && selectedMapId != 0L) {
            final MapDataBean saveMapDataBean = getSaveMapDataBean();
            if (saveMapDataBean != null) {
                updateSlam(saveMapDataBean.getCoordinates(), 0);
                drawMap(saveMapDataBean.getCoordinates());
            }
            final SaveMapDataInfoBean saveMapDataInfoBean = DataUtils.parseSaveMapInfo(saveMapBean.getMapDataInfo(), isX900);
            if (saveMapDataInfoBean != null) {
                // Each room gets its parsed name as a tag, or an empty string when roomNames has
                // no entry for its id.
                for (PartitionBean partitionBean : saveMapDataInfoBean.getRooms()) {
                    String name = roomNames.get(String.valueOf(partitionBean.getPartitionId()));
                    partitionBean.setTag(name != null ? name : "");
                }
                mMapView.drawChargePort(saveMapDataInfoBean.getChargePoint(), true, saveMapDataInfoBean.getChangeDirection());
                mMapView.getmRoomHelper().drawRoom(saveMapDataInfoBean.getRooms());

                // Gates are taken from the saved info only once; after that the list keeps its
                // existing contents.
                if (gates.isEmpty()) {
                    gates.addAll(saveMapDataInfoBean.getGates());
                    mMapView.getmGateHelper().drawGate(gates);
                }
                // A single redraw after the charge port, rooms and gates have all been set.
                mMapView.invalidateUI();

            }
        }
    }


    /**
     * Appends data to coordinates, then redraws the whole list with the wall, clean-area,
     * forbidden-area and charger overlays. It is synchronized so calls from the zip subscriber and
     * the saved-map branch cannot interleave their appends and draws.
     */
    private synchronized void drawMap(final List<Coordinate> data) {
        coordinates.addAll(data);
        // The append above happens even when the view is gone; only the drawing is skipped.
        if (mMapView != null) {
            mMapView.drawMap(coordinates);
            mMapView.drawVirtualWall(str_virtual);

            if (propertyBean.getCleanAreaDataBean() != null) {
                // When the clean area is disabled (Enable is 0), an empty string is passed to
                // drawCleanArea instead of skipping the call.
                boolean enable = propertyBean.getCleanAreaDataBean().getEnable() != 0;
                String clnData = "";
                if (enable) {
                    clnData = propertyBean.getCleanAreaDataBean().getAreaData();
                    // This one fixed value is handled the same way as having no area data.
                    if (clnData.equals("AAAAAAAAAAAAAAAAAAAAAA==")) {
                        clnData = "";
                    }
                }
                mMapView.drawCleanArea(clnData);
            }
            mMapView.drawForbiddenArea(str_mopArea);

            if (chargerPointBean != null && chargerPointBean.isDisplay()){
                mMapView.drawChargePort(chargerPointBean.getChargerPoint(), true, chargerPointBean.getDirection());
            }
        }
    }


    /**
     * Finds the bounding box of the points and passes it to the view as (minX, maxX, minY, maxY).
     * Lists that are null or have fewer than two points are ignored. Example: (3,5), (-2,9), (7,1)
     * gives updateSlam(-2, 7, 1, 9).
     */
    private void updateSlam(final List<Coordinate> data, int descr) {
        int x1, y1, x2, y2;
        if (data == null || data.size() < 2) {
            return;
        }
        // Min and max both start at the first point, so the loop only has to widen them.
        Coordinate coordinate = data.get(0);
        x1 = coordinate.getX();
        y1 = coordinate.getY();
        x2 = coordinate.getX();
        y2 = coordinate.getY();
        LogUtils.d(TAG, "data is  clear, and  need to reset all params");

        for (int i = 0; i < data.size(); i++) {
            Coordinate coordinate1 = data.get(i);
            int x = coordinate1.getX();
            int y = coordinate1.getY();
            if (x1 > x) {
                x1 = x;
            }
            if (x2 < x) {
                x2 = x;
            }
            if (y1 > y) {
                y1 = y;
            }
            if (y2 < y) {
                y2 = y;
            }
        }
        mMapView.updateSlam(x1, x2, y1, y2);


    }

    /**
     * The live-load subscription, shared by onSaveMapBean and onDestroy.
     */
    Disposable disposable;

    @OnClick({R.id.fl_top_menu, R.id.image_back, R.id.tv_virtual,
            R.id.tv_mop_area, R.id.map_global_area})
    public void onClick(View view) {
        // Saving is blocked unless both the wall helper and the forbidden-area helper pass their
        // checks.
        if (view.getId() == R.id.fl_top_menu) {
            // 区域未闭合或超出地图边界时不保存
            VirtualWallHelper mHelper = mMapView.getmVirtualWallHelper();
            ForbiddenAreaHelper mForbiddenHelper = mMapView.getmForbiddenHelper();
            if (mHelper.isClose() || mHelper.checkBeyondBoundary()
                    || mForbiddenHelper.isClose() || mForbiddenHelper.checkIsBeyondBoundary()){
                return;
            }
            JSONObject jsonObject = JSONObject.parseObject("{\"VirtualWallData\":\"\"}");
            if (mMapView != null) {
                showLoadingDialog();
                // Each helper encodes its own shapes, and the isX900 flag is passed to both.
                jsonObject.put("VirtualWallData", mMapView.getmVirtualWallHelper().getVwData(isX900));
                final JSONObject forbiddenObject = JSONObject.parseObject("{\"ForbiddenAreaData\":\"\"}");
                forbiddenObject.put("ForbiddenAreaData", mMapView.getmForbiddenHelper().getFbdaData(isX900));

                // Wall data is sent first, and forbidden areas only if that succeeds. The screen
                // closes only when both writes succeed; a failure at either step hides the dialog
                // and keeps the editor open.
                IlifeAli.getInstance().setProperties(jsonObject, data -> {
                    if (data) {
                        IlifeAli.getInstance().setProperties(forbiddenObject, data1 -> {
                            hideLoadingDialog();
                            if (data1) {
                                ToastUtils.showToast(UiUtil.getString(R.string.setting_success));
                                removeActivity();
                            }
                        });
                    } else {
                        hideLoadingDialog();
                    }
                });
            }
        }

        if (view.getId() == R.id.image_back) {
            showAbandonDialog();
        } else if (view.getId() == R.id.tv_virtual) {

            // If the wall mode is already active, the group is cleared and the mode returns to 0
            // (map). Otherwise this button is checked and mode 1 starts. Only wall mode calls
            // updateVirtualWall on entry.
            if (selectMode == 1) {
                rg_vw_fbd.clearCheck();
                selectMode = 0;
            } else {
                rg_vw_fbd.check(R.id.tv_virtual);
                mMapView.setmOT(MapViewX9.OT.VIRTUAL_WALL);
                mMapView.getmVirtualWallHelper().updateVirtualWall();
                selectMode = 1;
            }

            // After clearing, the view goes back to plain map operation.
            if (selectMode == 0) {
                mMapView.setmOT(MapViewX9.OT.MAP);
            }
            mMapView.invalidateUI();

        } else if (view.getId() == R.id.tv_mop_area) {
            // The same toggle for mode 2, the mop forbidden area.
            if (selectMode == 2) {
                rg_vw_fbd.clearCheck();
                selectMode = 0;
            } else {
                rg_vw_fbd.check(R.id.tv_mop_area);
                mMapView.setmOT(MapViewX9.OT.MOP_FORBIDDEN_AREA);
                selectMode = 2;
            }

            if (selectMode == 0) {
                mMapView.setmOT(MapViewX9.OT.MAP);
            }
            mMapView.invalidateUI();

        } else if (view.getId() == R.id.map_global_area) {
            // The same toggle for mode 3, the global forbidden area.
            if (selectMode == 3) {
                rg_vw_fbd.clearCheck();
                selectMode = 0;
            } else {
                rg_vw_fbd.check(R.id.map_global_area);
                mMapView.setmOT(MapViewX9.OT.GLOBAL_FORBIDDEN_AREA);
                selectMode = 3;
            }

            if (selectMode == 0) {
                mMapView.setmOT(MapViewX9.OT.MAP);
            }
            mMapView.invalidateUI();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the confirmation dialog and returns true, so the key is consumed and the
        // activity does not close on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAbandonDialog();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * The right-button action writes the wall and forbidden-area strings loaded earlier back to
     * the device, in the same two-step order as saving. It closes the screen only if both writes
     * succeed, shows no loading dialog, and leaves the screen open on failure. No left-button
     * action is set here.
     */
    private void showAbandonDialog() {
        UniversalDialog dialog = new UniversalDialog();
        dialog.setTitle(UiUtil.getString(R.string.abandom_operation_title))
                .setHintTip("")
                .setLeftText(UiUtil.getString(R.string.abandom))
                .setRightText(UiUtil.getString(R.string.continue_operation))
                .setOnRightButtonClck(() -> {
                    JSONObject jsonObject = JSONObject.parseObject("{\"VirtualWallData\":\"\"}");
                    // If the view has already been unbound, nothing is sent.
                    if (mMapView == null) return;
                    jsonObject.put("VirtualWallData", str_virtual);
                    final JSONObject forbiddenObject = JSONObject.parseObject("{\"ForbiddenAreaData\":\"\"}");
                    forbiddenObject.put("ForbiddenAreaData", str_mopArea);

                    IlifeAli.getInstance().setProperties(jsonObject, data -> {
                        if (data) {
                            IlifeAli.getInstance().setProperties(forbiddenObject, data1 -> {
                                if (data1) {
                                    removeActivity();
                                }
                            });
                        }
                    });
                });
        dialog.show(getSupportFragmentManager(), "abandon_operation");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the live load after the base teardown, so a zip result still pending is dropped
        // rather than drawn.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public int getLayoutId() {
        // Layout that holds the map view, the mode radio group and the carpet row bound above.
        return R.layout.activity_virtual_wall_x9;
    }
}
