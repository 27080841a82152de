/*
 * Lets the user draw restricted zones on the robot's map and send them to the device. initViews
 * builds the layout and a RobotMapApi, registers this activity for binary packets and requests the
 * global map; map and plan packets for the current device are queued into the map controller. The
 * line, area and mop buttons put the map in clean mode 13 and ask it to validate a new shape of
 * kind 2, 1 or 3. Save turns the map's area data into WallAndAreaListBean objects and sends them,
 * and the "set_virwall" push reports the outcome. A "status" push that shows the robot cleaning
 * raises a dialog that leaves the screen.
 */
package com.quadanex.cleanrobot.ui.home;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import app.dialog.RobotThreeDialogBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

import app.mapapi.RobotMapApi;

public class ActivityRestrictArea extends BaseActivity
        implements RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.AiObjectListener, OnBinaryDataListener {
    private static final String TAG = "ActivityRestrictArea";

    private FrameLayout mapContainer;
    /**
     * Created in initMap and used by almost every method, so nothing that touches it may run
     * before initViews.
     */
    private RobotMapApi mapController;

    private ImageView saveIv;
    private LinearLayout lineClickLayout;
    private LinearLayout areaClickLayout;
    private LinearLayout mopClickLayout;

    /**
     * Built lazily by showWorkingDialog and reused, so repeated status pushes show at most one
     * dialog at a time.
     */
    private RobotThreeDialogBuilder alertBuilder;

    /**
     * Stays true until the first completed map or plan packet, so reloadMapPlan is scheduled once
     * per activity instance.
     */
    private boolean isFirstLoad = true;

    /**
     * Moves the work to the UI thread, because handleDeviceStatus may build and show a dialog.
     */
    private void postDeviceStatus(DeviceCurrentStatus dcs) {
        runOnUiThread(() -> handleDeviceStatus(dcs));
    }

    /**
     * The decision reads the shared RobotStatus singleton's workMode, not the passed devs object,
     * so a cleaning robot opens the working dialog whatever this push contains.
     */
    private void handleDeviceStatus(DeviceCurrentStatus devs) {
        Log.e(TAG, "METHOD_DEVICE_STATUS:restrict" + " --->>" + "tag" + " ; " + " , " + devs.toString());
        devs.getWorkMode();
        if (RobotStatus.getInstance().workMode.isCleaning()) {
            showWorkingDialog();
        }
    }

    private void postSetResult(String rs) {
        runOnUiThread(() -> handleSetResult(rs));
    }

    /**
     * Mop button: same pattern as the line and area buttons, but validates with kind 3; a returned
     * key of 10 or more only shows a toast.
     */
    private void onMopWallClick() {
        mapController.setCleanMode(13, true);
        int key = mapController.checkValidAreaWithMode(true, 3);

        if (key >= 10) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_wall_num_limited_three));
        }
    }

    /**
     * Runs only when the save button is tapped, and the device's answer arrives later as a
     * "set_virwall" push handled by handleSetResult.
     */
    private void saveAreaMap() {
        LogUtils.i(TAG, "saveAreaMap isAuto : ");
        if (mapController.getGlobalView() == null) {
            return;
        }
        // Event mode 1 is logged as a drag, so a save tapped mid-drag is ignored and nothing is
        // sent.
        int evetMode = mapController.getEventMode();
        if (evetMode == 1) {
            LogUtils.i(TAG, "getEventMode is EVENT_DRAG");
            return;
        }
        if (mapController.isRoomSelected()) {
            RobotToast.getInstance(this).show(getString(R.string.area_do_not_close_to_robot_and_chargeStand));
            return;
        }
        // A null result sends nothing, but an empty vector still sends an empty list to the
        // device.
        Vector<float[]> wallArray = mapController.getAreaData();
        if (wallArray == null)
            return;
        LogUtils.w(TAG, "wallArray.size() : " + wallArray.size());

        List<WallAndAreaRsp.DataBean.WallAndAreaListBean> listBeans = new ArrayList<>();
        WallAndAreaRsp.DataBean.WallAndAreaListBean areaListBean;
        WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean;
        List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointListBeanList;

        for (float[] floats : wallArray) {

            // Header values are floats and are truncated to int by the casts below.
            float id = floats[0];
            float type = floats[1];
            float count = floats[2];

            areaListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
            areaListBean.setID((int) id);
            areaListBean.setType((int) type);
            areaListBean.setCount((int) count);
            // Example: count 2 means entries[3..6]; i=3 reads (3,4) and advances to 5, then reads
            // (5,6) and advances to 7, which ends the loop with two points.
            int i = 3;
            // One buffer is reused for every pair; this works only because each value is copied
            // into a string before the next pair overwrites it.
            float[] point = new float[2];
            pointListBeanList = new ArrayList<>();
            // each entry: id, type, count, then count (x, y) pairs
            while (i < 3 + 2 * count) {
                point[0] = floats[i];
                i++;
                point[1] = floats[i];

                pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                pointListBean.setPointX(String.valueOf(point[0]));
                pointListBean.setPointY(String.valueOf(point[1]));
                pointListBeanList.add(pointListBean);
                if (i < 3 + 2 * count)
                    i++;
                else
                    break;
            }

            areaListBean.setPointList(pointListBeanList);
            listBeans.add(areaListBean);
        }
        // The loading dialog and the MSG_TIME_OUT message are queued before the request, so a
        // reply can never arrive before they exist.
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        // Sends the device id, the current map head id and the built list in a single request, so
        // every zone on the map is submitted together.
        Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did,
                true, mapController.getMapHeadId(), 0, listBeans);
    }

    /**
     * Line button: enters clean mode 13 and validates a shape of kind 2; a key of 10 or more shows
     * the limit toast.
     */
    private void onLineWallClick() {
        LogUtils.i(TAG, "clickLineButton");
        mapController.setCleanMode(13, true);
        int key = mapController.checkValidAreaWithMode(true, 2);
        if (key >= 10) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_wall_num_limited_three));
        }
    }

    /**
     * Area button: identical flow with kind 1.
     */
    private void onAddWallClick() {
        LogUtils.i(TAG, "clickAddWallButton");
        mapController.setCleanMode(13, true);
        int key = mapController.checkValidAreaWithMode(true, 1);
        if (key >= 10) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_wall_num_limited_three));
        }
    }

    /**
     * Releases the controller's resources and then re-enters clean mode 13 with true; initMap
     * schedules it 1.2 s after the startup emission.
     */
    private void refreshMap() {
        mapController.releaseResources();
        mapController.setCleanMode(13, true);
    }

    /**
     * Device type must be set before attachToLayout, and listeners are registered before the map
     * request in initViews, so the first packets already have a receiver.
     */
    private void initMap() {
        mapController = new RobotMapApi();
        mapController.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mapController.attachToLayout(mContext, mapContainer);
        mapController.setBlankListener(this);
        mapController.setApiListener(this);
        mapController.setRoomListener(new GlobalView.RoomListener() {

            @Override
            public void setSelect(byte i, boolean b) {
                Log.e(TAG, "setSelect: " + i + " , " + b);
            }

            @Override
            public void clickRoomRect(int[] areaIds, byte i, int id) {
            }

        });
        mapController.setAiObjectListener(this);
        // Makes this activity the receiver of the master request's binary packets, which feed
        // onBinaryData.
        Robot.getMasterRequest().setOnBinaryDataListener((OnBinaryDataListener) this);
        mapController.setRobotPoseDetectListener(new GlobalView.RobotPoseDetectListener() {
            @Override
            public void onRobotPoseDetected() {
                RobotToast.getInstance(ActivityRestrictArea.this).show(getString(R.string.area_do_not_close_to_robot_and_chargeStand));
            }
        });
        mapController.setChargeBaseDetectListener(new GlobalView.ChargeBaseDetectListener() {
            @Override
            public void onChargeBaseDetected() {
                RobotToast.getInstance(ActivityRestrictArea.this).show(getString(R.string.area_do_not_close_to_robot_and_chargeStand));
            }
        });

        // emitAfterDelay sleeps 1 s on an io thread and emits once; the subscriber then runs on
        // the main thread, so the drawing buttons do nothing until about a second after start.
        Observable.create(emitter -> emitAfterDelay(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(str -> {
            try {
                dismissLoadingDialog();

                mapController.setBackground((Drawable) (null));

                areaClickLayout.setOnClickListener(this);
                lineClickLayout.setOnClickListener(this);
                mopClickLayout.setOnClickListener(this);

                // A second delay of 1.2 s after the buttons are enabled, on a new main-thread
                // Handler.
                new Handler().postDelayed(() -> refreshMap(), 1200);
            } catch (Exception e) {
                Log.e(TAG, "accept: Exception ---> " + e);
            }
        });

        // Runs right away, before the delayed subscriber above, so the map starts in mode 13 with
        // false and later switches to true in refreshMap.
        mapController.setCleanMode(13, false);
    }

    /**
     * This callback and the ones down to onRoomEnableNotInfo are empty; they exist only to meet
     * the listener interfaces.
     */
    @Override
    public void onFirstCleanListener() {
    }

    @Override
    public void onObjectList(List<AIObjectBean> list, int i) {
    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {

    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> arrayList) {

    }

    @Override
    public void onUpdateCleanPlanList(int i, List<CleanPlanInfo.RoomCleanPlan> list) {

    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> list) {

    }
    @Override
    public void onRoomEnableInfo(int hasEnableRoom, int allRoom, HashSet<Byte> roomIds) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    /**
     * Scheduled 1.2 s after the first completed map or plan packet; it only releases the
     * controller's resources.
     */
    private void reloadMapPlan() {
        mapController.releaseResources();
    }

    /**
     * Run 1 s after a successful save, undoing the mode 13 with false set in handleSetResult.
     */
    private void restoreMapMode() {
        mapController.setCleanMode(13, true);
    }

    /**
     * The title back button and the working dialog's OK both come here, so each of these exits
     * reports RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    /**
     * The dialog cannot be cancelled and has only a positive button, so the only way out is OK,
     * which closes the screen.
     */
    private void showWorkingDialog() {
        if (alertBuilder == null) {
            alertBuilder = new RobotThreeDialogBuilder(this).create();
        }
        if (!alertBuilder.isShowing()) {
            alertBuilder.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.setting_robot_worked))
                    .setPositiveButton(getString(R.string.ok), view -> onBackButtonClick(view))
                    .setCancelable(false)
                    .show();
            alertBuilder.hideNegativeButton();
        }
    }

    /**
     * Packets for other devices are dropped; any packet for this device sets enabled to false on
     * the controller.
     */
    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i(TAG, "onBinaryData: --->>" + binaryBean.toString());
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        mapController.enabled = false;
        BinaryDataType[] binaryDataTypes = binaryBean.getBinaryDataTypes();
        // Reads the first two type entries, so every packet must carry at least two.
        switch (binaryDataTypes[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA: //机器人位置信息
                Log.i(TAG, "  onBinaryData==" + " binary:  packType  0：机器人位置信息type_1=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                }
                break;
            case PACK_TYPE_MAP_DATA:
                Log.i(TAG, "onBinaryData    1：地图数据" + "type_1=" + binaryDataTypes[1]);
                // Only a completed transfer is queued: map data with code 4016, and the full plan
                // below with code 4022.
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i(TAG, "onBinaryData    当前数据传输完成,," + mapController.getMapHeadId());
                    mapController.queueMessage(4016, binaryBean.getBinaryData(), 1);
                    if (isFirstLoad) {
                        mHandler.postDelayed(() -> reloadMapPlan(), 1200);
                        isFirstLoad = false;
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i(TAG, "onBinaryData" + " 拉取所有" + "type_11=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i(TAG, "onBinaryData" + " onBinaryData O " + " 当前数据传输完成" + mapController.getMapHeadId());
                    mapController.queueMessage(4022, binaryBean.getBinaryData(), 1);
                    if (isFirstLoad) {
                        mHandler.postDelayed(() -> reloadMapPlan(), 1200);
                        isFirstLoad = false;

                    }
                }
                break;
        }
    }

    /**
     * Save calls refreshMap even when saveAreaMap returned early.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_back) {
            onBackPressed();
        } else if (i == R.id.plan_restricted_area_save_iv) {
            saveAreaMap();
            mapController.refreshMap();
        } else if (i == R.id.ll_restricted_click_line) {
            onLineWallClick();
        } else if (i == R.id.ll_restricted_click) {
            onAddWallClick();
        } else if (i == R.id.ll_restricted_mop_click) {

            onMopWallClick();
        }
    }

    /**
     * An interruption is only printed and the method returns early, so the delay can be shorter
     * than requested.
     */
    private void sleepCurrentThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Views must be found before initMap, whose subscriber uses the three layouts;
     * getGlobalMapData then starts the packet flow into onBinaryData.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_map_restric_area);
        setStatusBarColor(getResources().getColor(R.color.rl_bc_three_homes));
        TextView restricArea = (TextView) findViewById(R.id.restricted_area_text);
        saveIv = (ImageView) findViewById(R.id.plan_restricted_area_save_iv);
        lineClickLayout = (LinearLayout) findViewById(R.id.ll_restricted_click_line);
        areaClickLayout = (LinearLayout) findViewById(R.id.ll_restricted_click);
        mopClickLayout = (LinearLayout) findViewById(R.id.ll_restricted_mop_click);

        mapContainer = (FrameLayout) findViewById(R.id.plan_restricted_area_map);
        initMap();
        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.DEFAULT_VALUE, AppCache.did);
        new ArrayList<>();
    }

    /**
     * The loading dialog shown here is dismissed by initMap's delayed subscriber.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTimeOutLoadingDialog();
    }

    @Override
    public void onPushMessage(String cmd, String json) {
        super.onPushMessage(cmd, json);
        // A push without a readable "did" throws, the error is only printed, and handling goes on
        // as if it matched.
        try {
            JsonObject s = new JsonParser().parse(json).getAsJsonObject();
            int did = s.get("did").getAsInt();
            if (did != AppCache.did)
                return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "onPushMessege: --->>" + "tag" + " ; " + cmd + " , " + json);
        if (TextUtils.equals(cmd, "set_virwall")) {
            Log.i(TAG, "onPushMessege: ---->> METHOD_SET_MODE METHOD_LOCK_DEVICE " + json);
            postSetResult(json);
        }
        // Parsed with Gson into DeviceCurrentStatus; a null result, as with an empty body, ends
        // handling here.
        if(TextUtils.equals(cmd, "status")){
            Gson gson = new Gson();
            DeviceCurrentStatus devs0 = gson.fromJson(json, DeviceCurrentStatus.class);
            if (devs0 == null) return;
            postDeviceStatus(devs0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setListeners() {
        saveIv.setOnClickListener(this);
    }

    private void onBackButtonClick(View v) {
        onBackPressed();
    }

    /**
     * Emits one value and never completes, so the subscriber in initMap runs once.
     */
    private void emitAfterDelay(ObservableEmitter<Object> emitter) throws Exception {
        sleepCurrentThread(1000);
        emitter.onNext("");
    }

    /**
     * If "result" is missing or unreadable, the exception is caught before dismissLoadingDialog,
     * so the loading dialog stays up.
     */
    private void handleSetResult(String rs) {
        try {
            JsonParser parser = new JsonParser();  //创建JSON解析器
            JsonObject object = parser.parse(rs).getAsJsonObject();  //创建JsonObject对象
            int result = object.get("result").getAsInt();  //得到为json的内容
            dismissLoadingDialog();
            // Result 0 is success: the map leaves mode 13 for 1 s and an
            // EventDevsInfo("updateMap") event is posted on EventBus; any other value only shows
            // the failure toast.
            if (result == 0) {
                mapController.setCleanMode(13, false);
                RobotToast.getInstance(this).show(mContext.getString(R.string.set_success));
                new Handler().postDelayed(() -> restoreMapMode(), 1000);
                EventBus.getDefault().post(new EventDevsInfo("updateMap"));
            } else {
                RobotToast.getInstance(this).show(getString(R.string.set_failed));
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  "+e );
        }
    }

    /**
     * Reads info.taskid from the response and logs it with the byte length; any parsing error is
     * logged as a map exception.
     */
    @Override
    public void NetJsonBinaryMessage(int taskid, String respond_json, byte[] binarydata, int binarydata_length) {
        super.NetJsonBinaryMessage(taskid, respond_json, binarydata, binarydata_length);
        try {
            Gson gson = new Gson();
            Response bean = gson.fromJson(respond_json, Response.class);
            long did = bean.getInfo().get("taskid").getAsInt();
            BitmapFactory.decodeByteArray(binarydata, 0, binarydata_length);
            LogUtils.i(TAG, "NetJsonBinaryMessage -> taskId : " + did + ", length : " + binarydata_length);
        } catch (Exception e) {
            LogUtils.e(TAG, "get Map Exception", e);
        }
    }

}
