/*
 * Shows the robot's map in a map view so carpet areas can be edited and saved. onCreate builds the
 * view and asks the robot for the global map. The map arrives as binary packets in onBinaryData,
 * which queues completed packets into the view; for the first map after each resume it also closes
 * the loading dialog that onResume shows. Saving turns every carpet the view holds into a chain of
 * points and sends it with setCarpetData, and the "edit_furniture" push ends edit mode and shows
 * the outcome. While the view is set up, room type ids from a cached map are copied onto the
 * order's room entries.
 */
package com.quadanex.cleanrobot.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.obrevan.CarpetMap;
import app.mapapi.RobotMapApi;

import parse.AppLogger;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.req.Point;
import com.quadanex.robotsdk.conn.req.SetCarpetReq2;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EditAct extends BaseActivity
        implements RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.GlobalViewEventListener, OnBinaryDataListener {

    private FrameLayout mapContainer;

    /**
     * Set in onResume and cleared by the first completed map packet, so onMapEditDone is scheduled
     * once per resume.
     */
    private boolean waitingForMap;
    private RobotMapApi mapView;

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_edit);
        bindViews();
        initMap();
        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.DEFAULT_VALUE, AppCache.did);
    }

    @Override
    public void onPushMessage(String eventKey, String json) {
        super.onPushMessage(eventKey, json);
        int deviceId;
        try {
            JsonParser parser = new JsonParser();
            JsonObject Object = parser.parse(json).getAsJsonObject();
            // An event whose did cannot be read is dropped.
            deviceId = Object.get("did").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (deviceId != AppCache.did) {
            return;
        }

        if(TextUtils.equals(eventKey, "edit_furniture")){
            dismissLoadingDialog();
            // Edit mode ends whatever the result; the result code only picks the toast.
            mapView.setCarpetEditMode(false);
            // The JSON is parsed a second time here to read the result field.
            int result = new JsonParser().parse(json).getAsJsonObject().get("result").getAsInt();
            runOnUiThread(() -> {
                showConfigResultToast(result);
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog stays until onMapEditDone dismisses it after the next completed map packet.
        showTimeOutLoadingDialog();
        waitingForMap = true;
    }

    /**
     * 返回
     *
     * @param view 按钮
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * 保存
     *
     * @param view 按钮
     */
    private void onSaveClick(View view) {
        saveCarpets();
    }

    /**
     * 初始化 View
     */
    private void bindViews() {
        mapContainer = findViewById(R.id.fl_map_edit);
        findViewById(R.id.cl_title_edit).setOnClickListener(view -> onBackClick(view));
        findViewById(R.id.iv_save_edit).setOnClickListener(view -> onSaveClick(view));
    }

    private void refreshMap() {
        mapView.releaseResources();
    }

    private void loadRoomTypes() {
        // The map id of mOrderExtInfo picks one entry from the map list cached under "memoryMap";
        // with no cache, nothing changes.
        int mapId = mOrderExtInfo.getMapid();
        List<MemoryMap> maps = (List<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
        if (maps == null) {
            return;
        }
        for (int i = 0; i < maps.size(); i++) {
            MemoryMap map = maps.get(i);
            if (mapId != map.getmMapId()) {
                continue;
            }
            // The cached map data goes to the view as message 4016, the same code onBinaryData
            // uses for a finished map packet, before getAIRelation is read.
            mapView.dispatchMessage(4016, map.getmMapData(), null, 1);

            AIRelationInfo info = mapView.getAIRelation();

            roomPers = mOrderExtInfo.getRoomPer();
            if (info != null) {
                // For each room entry, the first ref with the same room id sets its room type id;
                // rooms with no match keep theirs.
                for (int j = 0; j < roomPers.size(); j++) {
                    List<AIRelationInfo.RoomTypeRef> refs = info.getRoomTypeRefList();
                    if (refs == null) {
                        continue;
                    }
                    for (AIRelationInfo.RoomTypeRef ref: refs) {
                            if (roomPers.get(j).getRoom_id() == ref.getRoomId()) {
                                    roomPers.get(j).setRoomTypeId(ref.getRoomTypeId());
                                    break;
                            }
                    }
                }
            }
        }
    }

    private List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPers;
    /**
     * Emits one empty string and never completes; the value only triggers onMapDataReady.
     */
    private static void emitEmpty(ObservableEmitter<String> e) throws Exception {
        e.onNext("");
    }
    /**
     * mapContainer must already be set, so bindViews has to run before this.
     */
    private void initMap() {
        mapView = new RobotMapApi();
        mapView.setDeviceType(AppCache.deviceType,AppCache.isProtoBuf);
        mapView.attachToLayout(mContext, mapContainer);
        mapView.setBlankListener(this);
        mapView.setApiListener(this);
        mapView.setCleanMode(30, true);
        mapView.setRoomListener(new GlobalView.RoomListener() {
            @Override
            public void clickRoomRect(int[] rect, byte b, int i) {

            }

            @Override
            public void setSelect(byte b, boolean b1) {

            }

        });
        mapView.setAiObjectListener(this);
        // Binary packets reach onBinaryData from now on; onDestroy removes the listener again.
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        mapView.setMapDataParseListener(new AppLogger() {
        });

        // The empty emission is produced on an io thread and observed on the main thread, so
        // onMapDataReady runs there.
        Observable.<String>create(e->emitEmpty(e)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(r->onMapDataReady(r));
        // Runs right after the subscription is set up, on the calling thread.
        loadRoomTypes();
    }
    private void onMapDataReady(String r) throws Exception {
        try{
            mapView.setBackground(null);
            // new Handler() takes the current thread's looper, which is the main thread because of
            // observeOn; refreshMap runs 1200 ms later.
            new Handler().postDelayed(() -> {
                refreshMap();
            }, 1200);

         }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 处理家具图上报
     *
     * @param result 结果
     */
    private void showConfigResultToast(int result) {
        if (result == 0) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_configured_s));
        } else {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_configured_f));
        }
    }

    private void saveCarpets() {
        List<SetCarpetReq2.CarpetChain> carpets = new ArrayList<SetCarpetReq2.CarpetChain>();
        List<CarpetMap> data = mapView.getCarpetInfo();
        // Each carpet keeps its id, while status and type id are set to fixed values.
        for (CarpetMap carpet : data) {
            SetCarpetReq2.CarpetChain chain = new SetCarpetReq2.CarpetChain();
            chain.setId(carpet.getId());
            chain.setStatus(1);
            chain.setTypeId(1550);
            List<Point> points = new ArrayList<>();
            float[] scaledPose = carpet.getScaledPose();
            if (scaledPose != null) {
                // scaledPose holds x,y pairs in a flat array; a length of 5 gives 5/2 = 2 points
                // and the odd last value is ignored, while a null pose gives a chain with no
                // points.
                for (int i = 0; i < scaledPose.length / 2; i++) {
                    points.add(new Point(scaledPose[i * 2], scaledPose[i * 2 + 1]));
                }
            }
            chain.setPoints(points);
            carpets.add(chain);
        }

        // The dialog is dismissed when the "edit_furniture" push arrives.
        showTimeOutLoadingDialog();
        // The map head id is widened to long for the request.
        Robot.getMasterRequest().setCarpetData(AppCache.did, (long) mapView.getMapHeadId(), carpets);
    }

    private void onMapEditDone() {
        dismissLoadingDialog();
        mapView.releaseResources();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before destruction so the shared request object stops calling
        // into this activity.
        Robot.getMasterRequest().setOnBinaryDataListener(null);
        super.onDestroy();
    }

    /**
     * The map listener callbacks from here to onObjectList are left empty; this screen reacts only
     * to binary data and push messages.
     */
    @Override
    public void onRoomEnableInfo(int i, int i1, HashSet<Byte> hashSet) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> arrayList) {

    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> list) {

    }

    @Override
    public void onUpdateCleanPlanList(int i, List<CleanPlanInfo.RoomCleanPlan> list) {

    }


    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {

    }

    @Override
    public void onFirstCleanListener() {

    }

    @Override
    public void onObjectList(List<AIObjectBean> objectBean, int i) {

    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        // Every packet for this device, complete or not, sets the view's enabled flag to false.
        mapView.enabled=false;
        BinaryDataType types[] = binaryBean.getBinaryDataTypes();
        // types[0] is the packet kind and types[1] its transfer state; only completed transfers
        // are queued.
        switch (types[0]) {
            case PACK_TYPE_MAP_DATA:
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    // Completed map data goes to the view as message 4016, and plan data below
                    // uses 4022.
                    mapView.queueMessage(4016, binaryBean.getBinaryData(), 1);
                    if (waitingForMap) {
                        // onMapEditDone closes the loading dialog 1200 ms later; clearing the flag
                        // keeps later map packets from scheduling it again until the next resume.
                        mHandler.postDelayed(EditAct.this::onMapEditDone, 1200);
                        waitingForMap = false;
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    mapView.queueMessage(4022, binaryBean.getBinaryData(), 1);
                }

                break;
            default:
                break;
        }
    }
}
