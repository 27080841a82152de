/*
 * Screen for editing a cleaning robot's virtual walls and forbidden areas on its map, and for
 * toggling its carpet setting. onSaveMapBean reads the inherited propertyBean to load room names,
 * the current wall and forbidden-area strings and the charger point. It then fetches real-time
 * path history and saved-map data and passes the points to drawMap. drawMap adds them to the
 * shared coordinates list, fits the map bounds through updateSlam and redraws every layer. A radio
 * group chooses what touches on the map view edit. Saving sends the wall data first and then the
 * forbidden-area data as device properties, while abandoning resends the strings loaded at the
 * start.
 */
package com.obroto.home.robot.activity;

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
import com.obroto.home.robot.bean.CleaningDataX802;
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
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.MapViewX1000;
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

public class VirtualWallX1000Activity extends BaseSlamMapActivity {

    private final static String TAG = "VirtualWallX1000Activity";
    /**
     * Static, so once onSaveMapBean raises it to 30 it stays 30 for the rest of the process,
     * because nothing here sets it back to 10.
     */
    public static int virtualWallNumber = 10;
    public static final String KEY_VIRTUAL_DATA = "virtual_data";
    public static final String KEY_WORK_MODE = "work_mode";
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.map_edit_vw)
    MapViewX1000 mMapView;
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
     * Shared store for every point drawn. History results and saved-map points are both appended
     * here, the list is never cleared, and drawMap redraws all of it together.
     */
    List<Coordinate> coordinates = new ArrayList<>();
    /**
     * Gates from the real-time history win. Saved-map gates are used only if this list is still
     * empty when the saved info is parsed.
     */
    List<VirtualWallBean> gates = new ArrayList<>();
    /**
     * Holds only the zipped X900 history subscription, so that onDestroy can cancel it.
     */
    Disposable disposable;
    /**
     * onSaveMapBean replaces the intent value with the device's current wall property. Abandoning
     * resends whatever this field holds.
     */
    private String str_virtual;
    private String str_mopArea;
    private ChargerPointBean chargerPointBean;
    /**
     * Maps a partition id, as a string, to its room name. onSaveMapBean fills it and then uses it
     * to tag saved-map rooms.
     */
    private HashMap<String, String> roomNames = new HashMap<>();

    @Override
    public void initView() {
        if (isX900) {//x900显示虚拟墙
            mMapView.setDrawVirtualBoundary(true);
        }
        tv_title.setText(R.string.map_bottom_sheet_vir_fbd);
        iv_back.setImageResource(R.drawable.nav_button_cancel);
        iv_finish.setImageResource(R.drawable.nav_button_finish);
        fl_top_menu.setVisibility(View.VISIBLE);
        // Registered before the check call below, so that call runs this listener and sets the
        // initial MAP mode. Every selection change also hides the carpet row.
        rg_vw_fbd.setOnCheckedChangeListener((group, checkedId) -> {
            rl_set_carpet.setVisibility(View.GONE);
            switch (checkedId) {
                case R.id.tv_move_map:
                    mMapView.setmOT(MapViewX1000.OT.MAP);
                    break;
                case R.id.tv_virtual:
                    mMapView.setmOT(MapViewX1000.OT.VIRTUAL_WALL);
                    // Entering wall mode refreshes the helper's walls before the view is
                    // invalidated.
                    mMapView.getmVirtualWallHelper().updateVirtualWall();
                    break;
                case R.id.map_global_area:
                    mMapView.setmOT(MapViewX1000.OT.GLOBAL_FORBIDDEN_AREA);
                    break;
                case R.id.tv_mop_area:
                    mMapView.setmOT(MapViewX1000.OT.MOP_FORBIDDEN_AREA);
                    break;
                default:
                    break;
            }
            mMapView.invalidateUI();
        });
        rg_vw_fbd.check(R.id.tv_move_map);
        DeviceInfoBean workingDevice = IlifeAli.getInstance().getWorkingDevice();
        // Selected means CarpetControl is 1. Any other value shows as unselected.
        image_carpet.setSelected(workingDevice.getDeviceInfo().getCarpetControl() == 1);
        rl_set_carpet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject msgCarpetControlKey = JSONObject.parseObject("{\"CarpetControl\":1}");
                // Sends the opposite of the shown state (selected sends 0, otherwise 1) but leaves
                // the icon unchanged here. The icon only changes when a CarpetControl event
                // arrives on the bus below. The loading dialog closes on any response.
                msgCarpetControlKey.put("CarpetControl", image_carpet.isSelected() ? 0 : 1);
                showLoadingDialog();
                IlifeAli.getInstance().setProperties(msgCarpetControlKey, aBoolean -> hideLoadingDialog());
            }
        });
        LiveEventBus.get("CarpetControl", Integer.class).observe(this, integer -> {
            LogUtils.d("LiveBus", "收到Live Bus 信息");
            image_carpet.setSelected(integer == 1);
        });
    }

    @Override
    public void initData() {
        LogUtils.d(TAG,"传递过来的虚拟墙数据： "+str_virtual);
        str_virtual = getIntent().getStringExtra(KEY_VIRTUAL_DATA);
        super.initData();
    }

    @Override
    protected void onSaveMapBean() {
        // Without device properties, nothing is parsed or drawn.
        if (propertyBean == null) {
            return;
        }
        if (propertyBean.isX1000SupportLan()) {
            virtualWallNumber = 30;
        }
        long selectedMapId = propertyBean.getSelectedMapId();
        // Room names come from the first, second and then third room-info property, stopping at
        // the first one that parses for the selected map id. The result of the third attempt is
        // not checked.
        boolean isOK = DataUtils.parseRoomInfo(String.valueOf(selectedMapId), propertyBean.getMapRoomInfo1(), roomNames);
        if (!isOK) {
            isOK = DataUtils.parseRoomInfo(String.valueOf(selectedMapId), propertyBean.getMapRoomInfo2(), roomNames);
        }
        if (!isOK) {
            DataUtils.parseRoomInfo(String.valueOf(selectedMapId), propertyBean.getMapRoomInfo3(), roomNames);
        }
        int workMode = propertyBean.getWorkMode();
        // The saved map is drawn regardless of init status in work modes 9 and 16, or on X900. In
        // every other case it depends on isInitStatus. For example, work mode 5 on a non-X900
        // device with isInitStatus false gives drawMap false.
        boolean drawMap =  workMode!=9&&workMode!=16&&!isX900?
                propertyBean.isInitStatus():true;
        str_virtual = propertyBean.getVirtualWall();
        LogUtils.d(TAG,"服务器虚拟墙数据："+str_virtual);
        str_mopArea = propertyBean.getForbiddenArea();
        chargerPointBean = propertyBean.getChargerPointBean();
        LogUtils.d(TAG,"服务器禁区数据："+str_mopArea);
        int slamMode = propertyBean.getWorkMode();
        // the real-time map history is only queried outside of these work modes
        boolean isOK2 = (slamMode == 9 ||
                        slamMode == 11 ||
                        slamMode == 17 ||
                        slamMode == 16);
        if(!isOK2){
            // X900 devices fetch path history and SLAM history in parallel. Other devices fetch
            // only path history.
            MapX9Model model = new MapX9Model();
            if(isX900){
                // Emits one item per subscription. A failure emits an empty bean instead of an
                // error, so the zip below still fires.
                Observable<CleaningDataX8> cleaningDataX8Observable = Observable.create(new ObservableOnSubscribe<CleaningDataX8>() {
                    @Override
                    public void subscribe(ObservableEmitter<CleaningDataX8> emitter) throws Exception {
                        model.queryHistoryRoadData(propertyBean.getRealTimeMapTimeLine(), new OnAliResponse<CleaningDataX8>() {
                            @Override
                            public void onSuccess(CleaningDataX8 x) {
                                emitter.onNext(x);
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                emitter.onNext(new CleaningDataX8());
                            }
                        });
                    }
                });
                if(Utils.isX802()){
                    Observable<CleaningDataX802> cleaningDataX802Observable = Observable.create(new ObservableOnSubscribe<CleaningDataX802>() {
                        @Override
                        public void subscribe(ObservableEmitter<CleaningDataX802> emitter) throws Exception {
                            model.queryHistorySlamDataX802(propertyBean.getRealTimeMapTimeLine(), new OnAliResponse<CleaningDataX802>() {
                                @Override
                                public void onSuccess(CleaningDataX802 cleaningDataX802) {
                                    LogUtils.d(TAG,"getHistoryDataX8-------------------------------success");
                                    emitter.onNext(cleaningDataX802);
                                }

                                @Override
                                public void onFailed(int code, String message) {
                                    LogUtils.d(TAG,"获取实时slam失败---"+message);
                                    emitter.onNext(new CleaningDataX802());
                                }
                            });
                        }
                    });
                    // zip waits for one item from each source and appends both point lists
                    // straight to coordinates. It then calls drawMap with an empty list, so the
                    // points already added are drawn without being added a second time.
                    disposable =Observable.zip(cleaningDataX8Observable, cleaningDataX802Observable, new BiFunction<CleaningDataX8, CleaningDataX802, Boolean>() {
                        @Override
                        public Boolean apply(CleaningDataX8 x, CleaningDataX802 x1) throws Exception {
                            coordinates.addAll(x.getCoordinates());
                            coordinates.addAll(x1.getAllPointList());
                            return Boolean.TRUE;
                        }
                    }).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            drawMap(new ArrayList<>());
                        }
                    });
                }else {
                    // Same pairing as the X802 branch, using the X9 SLAM query instead.
                    Observable<CleaningDataX9> cleaningDataX9Observable = Observable.create(new ObservableOnSubscribe<CleaningDataX9>() {
                        @Override
                        public void subscribe(ObservableEmitter<CleaningDataX9> emitter) throws Exception {
                            model.queryHistorySlamData(propertyBean.getRealTimeMapTimeLine(), new OnAliResponse<CleaningDataX9>() {
                                @Override
                                public void onSuccess(CleaningDataX9 cleaningDataX9) {
                                    LogUtils.d(TAG,"getHistoryDataX8-------------------------------success");
                                    emitter.onNext(cleaningDataX9);
                                }

                                @Override
                                public void onFailed(int code, String message) {
                                    LogUtils.d(TAG,"获取实时slam失败---"+message);
                                    emitter.onNext(new CleaningDataX9());
                                }
                            });
                        }
                    });
                    disposable =Observable.zip(cleaningDataX8Observable, cleaningDataX9Observable, new BiFunction<CleaningDataX8, CleaningDataX9, Boolean>() {
                        @Override
                        public Boolean apply(CleaningDataX8 x, CleaningDataX9 x1) throws Exception {
                            coordinates.addAll(x.getCoordinates());
                            coordinates.addAll(x1.getAllPointList());
                            return Boolean.TRUE;
                        }
                    }).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            drawMap(new ArrayList<>());
                        }
                    });
                }

            }else {
                // Draws the returned coordinates immediately. It replaces the gates only when the
                // history actually contains some.
                model.queryHistoryData(propertyBean.getRealTimeMapTimeLine(), x -> {
                    LogUtils.d(TAG,"getHistoryDataX8-------------------------------success");
                    drawMap(x.getCoordinates());
                    if (x.getGates() != null && !x.getGates().isEmpty()) {
                        gates.clear();
                        gates.addAll(x.getGates());
                        mMapView.getmGateHelper().drawGate(gates);
                    }
                });
            }

        }
        // Runs alongside the history query above, so both can draw. Because drawMap appends,
        // history and saved points end up in one list, in whatever order the callbacks arrive.
        if (drawMap && selectedMapId != 0) {
            MapDataBean saveMapBean = getSaveMapDataBean();
            if (saveMapBean != null) {
                drawMap(saveMapBean.getCoordinates());
            }
            // Parses the inherited saveMapBean field. When the parse returns null, rooms, the
            // charge point and gates are not drawn.
            SaveMapDataInfoBean saveMapDataInfoBean = DataUtils.parseSaveMapInfo(
                    this.saveMapBean.getMapDataInfo(), isX900);
            if (saveMapDataInfoBean != null) {
                for (PartitionBean bean : saveMapDataInfoBean.getRooms()) {
                    // Rooms with no known name get an empty tag rather than null.
                    String preName = roomNames.get(String.valueOf(bean.getPartitionId()));
                    if (preName == null) {
                        preName = "";
                    }
                    bean.setTag(preName);
                }
                mMapView.drawChargePort(saveMapDataInfoBean.getChargePoint().x, saveMapDataInfoBean.getChargePoint().y, true);
                mMapView.getmRoomHelper().drawRoom(saveMapDataInfoBean.getRooms());
                // Saved-map gates are used only if the history query has not already filled the
                // list.
                if (gates.isEmpty()){
                    gates.addAll(saveMapDataInfoBean.getGates());
                    mMapView.getmGateHelper().drawGate(gates);
                }
                mMapView.invalidateUI();
            }
        }
    }

    /**
     * Synchronized because the zip subscribers, the history callback and onSaveMapBean all call it
     * and append to the shared list. Each call redraws everything collected so far.
     */
    private synchronized void drawMap(List<Coordinate> coordinates) {
        this.coordinates.addAll(coordinates);
        updateSlam(this.coordinates, 0);
        mMapView.drawMap(this.coordinates);
        mMapView.drawVirtualWall(str_virtual);
        // The clean-area layer is drawn only when the bean has clean-area data. A disabled entry,
        // or one equal to the fixed value below, is passed on as an empty string.
        if (propertyBean.getCleanAreaDataBean() != null) {
            boolean drawCleanArea = propertyBean.getCleanAreaDataBean().getEnable() != 0;
            String cleanArea = "";
            if (drawCleanArea) {
                cleanArea = propertyBean.getCleanAreaDataBean().getAreaData();
                if (cleanArea.equals("AAAAAAAAAAAAAAAAAAAAAA==")) {
                    cleanArea = "";
                }
            }
            mMapView.drawCleanArea(cleanArea);
        }
        mMapView.drawForbiddenArea(str_mopArea);
        // Drawn only when the device flags the charger for display. This can redraw a charge port
        // after the saved-map one has been drawn.
        if (chargerPointBean != null && chargerPointBean.isDisplay()) {
            mMapView.drawChargePort(chargerPointBean.getChargerPoint().x, chargerPointBean.getChargerPoint().y, true);
        }
    }

    /**
     * Computes the bounding box of all points and hands it to the map view. Lists with fewer than
     * two points leave the bounds unchanged. For example, points (3,5), (1,8) and (4,2) give x
     * from 1 to 4 and y from 2 to 8.
     */
    private void updateSlam(List<Coordinate> dataList, int dataStartIndex) {
        if (dataList == null || dataList.size() < 2) {
            return;
        }
        Coordinate point = dataList.get(0);
        int realRightTopX = point.getX();
        int realRightTopY = point.getY();
        int realLeftBottomX = point.getX();
        int realLeftBottomY = point.getY();
        {
            LogUtils.d(TAG, "data is  clear, and  need to reset all params");
            for (int i = 0; i < dataList.size(); i++) {
                point = dataList.get(i);
                int tempPointX = point.getX();
                int tempPointY = point.getY();
                // realRightTopX and realRightTopY track each axis's minimum, and realLeftBottomX
                // and realLeftBottomY track its maximum.
                if (realRightTopX > tempPointX) {
                    realRightTopX = tempPointX;
                }
                if (realLeftBottomX < tempPointX) {
                    realLeftBottomX = tempPointX;
                }
                if (realRightTopY > tempPointY) {
                    realRightTopY = tempPointY;
                }
                if (realLeftBottomY < tempPointY) {
                    realLeftBottomY = tempPointY;
                }
            }
            // Argument order is min x, max x, min y, max y.
            mMapView.updateSlam(realRightTopX, realLeftBottomX, realRightTopY, realLeftBottomY);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_virtual_wall_x1000;
    }

    @OnClick({R.id.fl_top_menu, R.id.image_back})
    public void onClick(View view) {
        if (view.getId() == R.id.fl_top_menu) {
            VirtualWallHelper vwhHelper = mMapView.getmVirtualWallHelper();
            ForbiddenAreaHelper fbdHelper = mMapView.getmForbiddenHelper();
            // Saving stops silently when either helper's isClose or boundary check returns true.
            // No message is shown here.
            if (vwhHelper.isClose() || vwhHelper.checkBeyondBoundary() || fbdHelper.isClose() || fbdHelper.checkIsBeyondBoundary()) {
                return;
            }
            JSONObject messageVw = JSONObject.parseObject("{\"VirtualWallData\":\"\"}");
            if (mMapView != null) {
                showLoadingDialog();
                messageVw.put("VirtualWallData", mMapView.getmVirtualWallHelper().getVwData(isX900));
                JSONObject messageFbd = JSONObject.parseObject("{\"ForbiddenAreaData\":\"\"}");
                messageFbd.put("ForbiddenAreaData", mMapView.getmForbiddenHelper().getFbdaData(isX900));
                // The properties are sent in order, and the forbidden area goes only after the
                // wall property succeeds. The screen closes only if both succeed. If either fails,
                // the dialog hides and the screen stays open for another attempt.
                IlifeAli.getInstance().setProperties(messageVw, aBoolean -> {
                    if (aBoolean) {
                        IlifeAli.getInstance().setProperties(messageFbd, aBoolean1 -> {
                            hideLoadingDialog();
                            if (aBoolean1) {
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
        // This is a separate if rather than an else. The two ids differ, so at most one branch
        // runs.
        if (view.getId() == R.id.image_back) {
            showAbandonDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same dialog instead of closing the screen directly.
        showAbandonDialog();
    }

    private void showAbandonDialog() {
        UniversalDialog universalDialog = new UniversalDialog();
        universalDialog.setTitle(UiUtil.getString(R.string.abandom_operation_title))
                .setHintTip("")
                .setLeftText(UiUtil.getString(R.string.abandom))
                .setRightText(UiUtil.getString(R.string.continue_operation))
                .setOnRightButtonClck(() -> {
                    JSONObject messageVw = JSONObject.parseObject("{\"VirtualWallData\":\"\"}");
                    if (mMapView != null) {
                        messageVw.put("VirtualWallData", str_virtual);
                        JSONObject messageFbd = JSONObject.parseObject("{\"ForbiddenAreaData\":\"\"}");
                        messageFbd.put("ForbiddenAreaData", str_mopArea);
                        IlifeAli.getInstance().setProperties(messageVw, aBoolean -> {
                            if (aBoolean) {
                                IlifeAli.getInstance().setProperties(messageFbd, aBoolean1 -> {
                                    if (aBoolean1) {
                                        removeActivity();
                                    }
                                });
                            }
                        });
                    }
                });
        universalDialog.show(getSupportFragmentManager(), "abandon_operation");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the zipped history subscription so that its drawMap callback cannot run after
        // the screen is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
