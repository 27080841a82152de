/*
 * Drives the robot home screen by turning user actions into device requests through
 * Robot.getMasterRequest(), and turning device replies, pushes and binary map packets back into
 * RobotMapApi view changes and StatusListener callbacks. onResponse and onPushMessage wrap each
 * network callback in a PendingMessage and post it to the main-looper handler, which runs
 * handleResponse or handlePush on the main thread. Binary data goes to MapParser, and its result
 * returns through onPackParsed, which queues the bytes into the map view. The latest parsed status
 * is kept in currentStatus and drives the mode choices in the toggle methods and handleStatus.
 * initMap must run before anything that calls getMapApi(), and init or onResume registers this
 * object as the connection, binary and parse callback.
 */
package com.quadanex.cleanrobot.atha2.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatus;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.callback.BinaryCallBack;
import com.quadanex.robotsdk.conn.callback.SendCallBack;
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.conn.rsp.CommonRsp;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.ResultTransmit;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.a2.bean.MemoryMap;
import com.mivevo.a2.glview.GlobalView;

import parse.AppLogger;
import app.util2.RobotMapApi;
import packet.BinaryPacket;
import map.parser.MapParser;
import map.parser.PackCallback;
import app.robot.ui.RobotController;
import app.robot.ui.StatusListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the view's controller and also as the map, room, connection, binary and
 * parse callback, so RobotMapApi, MapParser and the master request all call back into the same
 * object and share its state.
 */
public class MainHomePresenter implements
        RobotController,
        RobotMapApi.EmptyCallback,
        RobotMapApi.ApiCallback,
        RobotMapApi.MapListener,
        GlobalView.RoomListener,
        OnConnListener,
        BinaryCallBack,
        PackCallback,
        SendCallBack {

    /**
     * Set through setListener and may be null; most calls check it first, and anything reported
     * while it is null is dropped.
     */
    private StatusListener listener;
    /**
     * Created in the constructor; it decides mode messages, cleaning eligibility and whether a
     * work mode and map option agree.
     */
    private CleaningStatusChecker checker;
    /**
     * Filled by initIdentityIndex with each key 0 to 4 mapped to itself.
     */
    private SparseIntArray identityIndex = new SparseIntArray();
    /**
     * Static, so every instance shares it; init puts 0→10, 1→17 and 2→16, and applyCleanMode uses
     * it to turn a requested clean mode into a room-clean map option.
     */
    private static SparseIntArray modeIndexMap = new SparseIntArray();
    /**
     * Only storeStatus uses it, taking the write lock around the assignment of currentStatus.
     */
    private final ReadWriteLock stateLock = new ReentrantReadWriteLock();
    /**
     * Null until the first get_status or status push has been parsed; several toggles copy it to a
     * local and return early while it is null.
     */
    private DeviceCurrentStatus currentStatus;
    private Gson gson = new Gson();
    /**
     * Room ids from setSelect or onRoomEnableInfo; as a HashSet it collapses duplicates, and
     * startRoomClean sends the ids in the set's iteration order.
     */
    private Set<Byte> selectedRooms = new HashSet<>();
    /**
     * Holds the subscriptions made by clearMapBackground; disposeAll disposes each one that is
     * still live.
     */
    private List<Disposable> disposables = new ArrayList<>();
    /**
     * Created by initMap; it stays null until then, and getMapApi() returns it as is.
     */
    private RobotMapApi mapApi;
    /**
     * Set when a noticeSaveMap push stops the current mode and cleared when setSaveMap succeeds,
     * so repeated notices stop the robot only once.
     */
    private boolean mapSaving;
    /**
     * Taken from DeviceInfo; it is compared with the cached device id in loadCachedMap, passed to
     * MapParser.parse and embedded in the is_robot_online service string.
     */
    private int robotId;
    /**
     * Stays -1 until a status push with a listener set copies the status's area clean flag; room,
     * point and area cleaning and map action 600 all require it to equal 1.
     */
    private int areaCleanFlag = -1;
    /**
     * Copied from each status push; a successful lock_device reply uses it to request the global
     * map.
     */
    private int mapHeadId;
    /**
     * Set on the first random-mode status so that setting map option 3 and loading the map happen
     * once; a get_map push with a nonzero result resets it.
     */
    private boolean roomCleanStarted;
    /**
     * Holds 600 or 610 from onMapAction, or 620 from startAreaClean; handleStatus consumes 600 and
     * 610 on later status pushes, and onPause resets it to 0.
     */
    private int pendingAction;
    /**
     * Updated by the mode callbacks from resumeModes or spotModes membership; when it is true, a
     * successful set_virwall push calls toggleCurrentMode.
     */
    private boolean knownModeFlag;
    /**
     * -1 means unknown; it is filled from the get_preference push or the cached historyMapEnable
     * value, and openPanel allows map features only when it is above 0.
     */
    private int memoryMapFlag = -1;
    /**
     * Together with bindConfirmed it makes to_bind responses call listener.isReady until that
     * returns true for a positive result; a negative result re-arms the call.
     */
    private boolean lastBindResult;
    private boolean bindConfirmed;
    /**
     * Set by setPlanEditing; when it and planEditPending are both true, the next parsed pack is
     * relabelled as plan-edit data.
     */
    private boolean planEditing;
    private boolean planEditPending;
    /**
     * Gate for requestGlobalMap: once a request is sent, later calls send nothing until
     * refreshGlobalMap, onPause or onDestroy clears it.
     */
    private boolean globalMapRequested;
    /**
     * The most recent map data pack, kept so that refreshView can replay it through onPackParsed.
     */
    private BinaryPacket pendingPacket;
    // 2: repeat device lock, 0: loading timeout, 710: status refresh, 101/102: response and push dispatch
    private WeakHandler handler = new WeakHandler(
            Looper.getMainLooper(),
            new Handler.Callback() {
                // Runs on the main looper. Each what code is tested with its own if, and the
                // callback returns false for every message.
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 2) {
                        // Re-sends the lock and reschedules itself, so the lock repeats every 3 s
                        // until message 2 is removed; a successful lock_device reply reschedules
                        // it 60 s out instead.
                        Robot.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, true);
                        handler.sendEmptyMessageDelayed(2, 3000);
                    }
                    if (msg.what == 0) {
                        // Reached only if no matching reply removed message 0 in time; the
                        // dismiss-loading event carries NETWORK_TIME_OUT as its code.
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING).setCode(MessageEvent.Event.NETWORK_TIME_OUT));
                    }

                    if (msg.what == 710) {
                        requestDeviceStatus();
                    }
                    // Code 13 reruns the charge-mode check and code 4 the work-mode check; onPause
                    // removes both.
                    if (msg.what == 13) {
                        updateModeWithCallback();
                    }
                    if (msg.what == 4) {
                        updateMode();
                    }
                    if (msg.what == 101) {
                        try {
                            // onResponse is the only place that posts 101 with a PendingMessage;
                            // an exception during dispatch is printed, so later messages are still
                            // handled.
                            PendingMessage pm = (PendingMessage) msg.obj;
                            handleResponse(pm.code, pm.argument, pm.body);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    if (msg.what == 102) {
                        try {
                            PendingMessage pm = (PendingMessage) msg.obj;
                            handlePush(pm.service, pm.json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });


    /**
     * Carries a network callback onto the main thread. The three-argument constructor fills the
     * response fields, the two-argument one fills the push fields, and the other fields stay at
     * their defaults.
     */
    private static class PendingMessage {
        private int code;
        private int argument;
        private String body;
        private String service;
        private String json;

        PendingMessage(int code, int argument, String body) {
            this.code = code;
            this.argument = argument;
            this.body = body;
        }

        PendingMessage(String service, String json) {
            this.service = service;
            this.json = json;
        }

    }

    /**
     * Passes the device work mode, the map's clean mode and edit state, the handler and 100 to
     * checker, which reports back through handleModeChanged. It needs both currentStatus and
     * mapApi to be set.
     */
    private void updateMode() {
        checker.updateModeMessage(
                handler,
                getCurrentStatus().getWorkMode(),
                mapApi.getCleanMode(),
                mapApi.isEdit(),
                100,
                this::handleModeChanged);
    }

    private void requestPreference() {
        // Arms the 3 s loading timeout before asking for preference 6; get_preference is in
        // notifyCommandSent's list, so its push cancels the timeout and then sets memoryMapFlag.
        handler.sendEmptyMessageDelayed(0, 3000);
        Robot.getMasterRequest().getDevicePreference(AppCache.did, 6);
    }

    private void requestDeviceStatus() {
        // Fired by message 710 after the delay set in scheduleStatusRefresh.
        Robot.getMasterRequest().getDeviceStatus(AppCache.did);
    }

    /**
     * Registered as the robot-pose detector by registerRobotPoseListener; each detection shows the
     * wall-cover-point message.
     */
    private void showWallCoverPointTip() {
        if (listener != null) listener.onFault(R.string.home_wall_cover_point);
    }

    /**
     * Skips null and already-disposed entries. The list itself is left as it is, so it keeps the
     * entries after this runs.
     */
    private void disposeAll() {
        for (Disposable disposal : disposables) {
            if (disposal != null && !disposal.isDisposed()) disposal.dispose();
        }
    }

    /**
     * Registered from startWallEdit; each charge-base detection is shown as a message through
     * onFault.
     */
    private void registerChargeBaseListener() {
        getMapApi().setChargeBaseDetectListener(new GlobalView.ChargeBaseListener() {
            @Override
            public void onChargeBaseDetected() {
                if (listener != null) listener.onFault(R.string.home_wall_cover_charge_base);
            }
        });
    }

    private void registerRobotPoseListener() {
        getMapApi().setRobotPoseDetectListener(this::showWallCoverPointTip);
    }

    /**
     * Registered from startWallEdit and startPointClean; each spot detection shows the
     * wall-cover-spot message.
     */
    private void registerSpotListener() {
        getMapApi().setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void onSpotDetected() {
                if (listener != null) listener.onFault(R.string.home_wall_cover_spot);
            }
        });
    }

    /**
     * Lets checker compare the full status with the map. The callback updates knownModeFlag from
     * resumeModes membership and forwards the mode through onNotify, but only while a listener is
     * set.
     */
    private void updateModeWithCallback() {
        checker.updateChargeMessage(
                handler,
                getCurrentStatus(),
                mapApi,
                mapApi.isEdit(),
                100,
                new CleaningStatusChecker.ModeCallback() {
                    @Override
                    public void onModeChanged(int chargeMode) {
                        if (listener != null) {
                            knownModeFlag = WorkModeTable.inArray(WorkModeTable.resumeModes, chargeMode);
                            listener.onNotify(chargeMode);
                        }
                    }
                });
    }

    /**
     * Clears the map gate and requests the global map again, records whether the new mode is in
     * spotModes, and reports the mode, all only while a listener exists.
     */
    private void handleModeChanged(int mode) {
        if (listener != null) {
            refreshGlobalMap();
            knownModeFlag = WorkModeTable.inArray(WorkModeTable.spotModes, mode);
            listener.onCodeReceived(mode);
        }
    }

    /**
     * Keeps only the robot id and a new checker; the map view comes later from initMap, and
     * callbacks are registered by init.
     */
    public MainHomePresenter(DeviceInfo deviceInfo) {
        this.robotId = deviceInfo.getRobotId();
        this.checker = new CleaningStatusChecker();
    }

    @Override
    public void initIdentityIndex() {
        // append is meant for ascending keys; on a second call SparseIntArray falls back to put,
        // so the same five pairs are overwritten rather than duplicated.
        identityIndex.append(0, 0);
        identityIndex.append(1, 1);
        identityIndex.append(2, 2);
        identityIndex.append(3, 3);
        identityIndex.append(4, 4);
    }

    /**
     * Sends clean mode 2. The type starts at 1 and becomes 2 or 0 only when the mode is in
     * edgeModes, is not edgeModes[4] and is not in tempModes: 2 if the mode is also in brushModes,
     * otherwise 0.
     */
    @Override
    public void toggleMopping() {
        DeviceCurrentStatus status = currentStatus;
        if (status == null) return;
        int mode = status.getWorkMode();
        int type = 1;
        if (WorkModeTable.inArray(WorkModeTable.edgeModes, mode)
                && mode != WorkModeTable.edgeModes[4]
                && !WorkModeTable.inArray(WorkModeTable.tempModes, mode)) {
            type = WorkModeTable.inArray(WorkModeTable.brushModes, mode) ? 2 : 0;
        }
        // For modes outside edgeModes, or equal to edgeModes[4], the type is always still 1, so
        // these show the scrubbing tip for 3 s; an edge mode that is in tempModes also keeps type
        // 1 but shows no tip.
        if (mode == WorkModeTable.edgeModes[4] || !WorkModeTable.inArray(WorkModeTable.edgeModes, mode)) {
            if (listener != null && type == 1) {
                listener.onTimeout(R.string.scrubbing_trip, 3000L);
            }
        }
        applyCleanMode(2, type);
    }

    /**
     * Sends clean mode 1. The type is 1 unless the mode is in zigzagModes, is not zigzagModes[3]
     * and is not in fanModes; then it is 2 for sensorModes members and 0 otherwise.
     */
    @Override
    public void toggleEdgeClean() {
        DeviceCurrentStatus status = currentStatus;
        if (status == null) return;
        int mode = status.getWorkMode();
        int type = 1;
        if (WorkModeTable.inArray(WorkModeTable.zigzagModes, mode)
                && mode != WorkModeTable.zigzagModes[3]
                && !WorkModeTable.inArray(WorkModeTable.fanModes, mode)) {
            if (WorkModeTable.inArray(WorkModeTable.sensorModes, mode)) type = 2;
            else type = 0;
        }
        applyCleanMode(1, type);
    }

    /**
     * Sends clean mode 0 at level 1 for start or wall modes, 2 for standby modes, and 0 for every
     * other mode. The first matching branch wins.
     */
    public void toggleAutoClean() {
        DeviceCurrentStatus status = currentStatus;
        if (status == null) return;
        int mode = status.getWorkMode();
        int level = 0;
        if (WorkModeTable.inArray(WorkModeTable.startModes, mode) || WorkModeTable.inArray(WorkModeTable.wallModes, mode)) {
            level = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.standbyModes, mode)) {
            level = 2;
        }
        applyCleanMode(0, level);
    }

    /**
     * Sends clean mode 6. The level is 1 unless the mode is in autoModes, is not autoModes[4] and
     * is not in scrubModes; then it is 2 for spinModes members and 0 otherwise.
     */
    public void toggleAreaClean() {
        DeviceCurrentStatus status = currentStatus;
        if (status == null) return;
        int mode = status.getWorkMode();
        int level = 1;
        if (WorkModeTable.inArray(WorkModeTable.autoModes, mode)
                && mode != WorkModeTable.autoModes[4]
                && !WorkModeTable.inArray(WorkModeTable.scrubModes, mode)) {
            if (WorkModeTable.inArray(WorkModeTable.spinModes, mode)) level = 2;
            else level = 0;
        }
        applyCleanMode(6, level);
    }

    /**
     * Sends clean mode 4, which applyCleanMode turns into a navigation request. The level is 1
     * unless the mode is in randomModes, is not randomModes[3] and is not in idleModes; then it is
     * 2 for sweepModes members and 0 otherwise.
     */
    public void togglePointClean() {
        DeviceCurrentStatus status = currentStatus;
        if (status == null) return;
        int mode = status.getWorkMode();
        int level = 1;
        if (WorkModeTable.inArray(WorkModeTable.randomModes, mode)
                && mode != WorkModeTable.randomModes[3]
                && !WorkModeTable.inArray(WorkModeTable.idleModes, mode)) {
            if (WorkModeTable.inArray(WorkModeTable.sweepModes, mode)) level = 2;
            else level = 0;
        }
        applyCleanMode(4, level);
    }

    /**
     * Maps the work mode to a clean mode and re-sends it at level 3. The ifs are checked in order
     * and each later match overwrites the earlier one, so a mode in both resetModes and autoModes
     * ends up as 6. A mode found in no table sends nothing.
     */
    public void holdCurrentMode() {
        DeviceCurrentStatus status = currentStatus;
        if (status == null) return;
        int mode = status.getWorkMode();
        int type = -1;
        if (WorkModeTable.inArray(WorkModeTable.spotModes, mode)) type = 0;
        if (WorkModeTable.inArray(WorkModeTable.resetModes, mode)) type = 4;
        if (WorkModeTable.inArray(WorkModeTable.edgeModes, mode)) type = 2;
        if (WorkModeTable.inArray(WorkModeTable.zigzagModes, mode)) type = 1;
        if (WorkModeTable.inArray(WorkModeTable.randomModes, mode)) type = 4;
        if (WorkModeTable.inArray(WorkModeTable.autoModes, mode)) type = 6;
        if (type == -1) return;
        applyCleanMode(type, 3);
    }

    /**
     * Needs a clean plan, an event mode other than 1 and non-null area data. Each element of the
     * area vector is a float array laid out as id, type and point count, followed by x,y pairs
     * from index 3.
     */
    public void submitVirtualWalls() {
        if (getMapApi().getCleanPlanInfo() == null) {
            return;
        }
        if (getMapApi().getEventMode() == 1) {
            return;
        }
        Vector wallArray = getMapApi().getAreaData();
        if (wallArray == null) {
            return;
        }

        LogUtils.w("MainHomeModel", "wallArray.size() : " + wallArray.size());
        List<WallAndAreaRsp.DataBean.WallAndAreaListBean> wallAndAreaList
                = new ArrayList<WallAndAreaRsp.DataBean.WallAndAreaListBean>();
        if (wallArray.size() > 0) {
            for (Object obj : wallArray) {
                float[] area = (float[]) obj;
                int id = (int) area[0];
                int type = (int) area[1];
                int count = (int) area[2];

                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaListBean
                        = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaListBean.setID(id);
                wallAndAreaListBean.setType(type);
                wallAndAreaListBean.setCount(count);

                WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean;
                float[] point = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList
                        = new ArrayList<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean>();
                // The bound is 3 + 2 × count, and i moves two places per pass. With count 2 the
                // bound is 7: pass one reads indices 3 and 4, pass two reads 5 and 6, and i then
                // reaches 7, so the loop ends with two points.
                for (int i = 3; i < 3.0f + (2.0f * area[2]); i++) {
                    point[0] = area[i];
                    point[1] = area[++i];

                    pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(point[0]));
                    pointListBean.setPointY(String.valueOf(point[1]));
                    pointList.add(pointListBean);
                    if (i >= 3.0f + (2.0f * area[2])) {
                        break;
                    }
                }
                wallAndAreaListBean.setPointList(pointList);
                wallAndAreaList.add(wallAndAreaListBean);
            }
            // Arms the loading timeout before sending; a reply whose service is in
            // notifyCommandSent's list cancels it.
            handler.sendEmptyMessageDelayed(0, 3000);
            if (listener != null) listener.onFinished();
            // Virtual walls are sent with true and 0, where submitAreas sends false and 1, both
            // against the map's current head id.
            Robot.getMasterRequest().setAreaAndVwallCleanInfo(
                    AppCache.did,
                    true,
                    getMapApi().getCurrentMapHeadId(),
                    0,
                    wallAndAreaList);
        } else {
            // Reached only when getAreaData returns an empty vector.
            if (listener != null) listener.onFault(R.string.home_wall_at_least);
        }
    }

    /**
     * Same serialization as submitVirtualWalls, but it first requires at least one edited area and
     * shows the area-at-least message otherwise.
     */
    public void submitAreas() {
        if (getMapApi().getCleanPlanInfo() == null) {
            return;
        }
        if (getMapApi().getEventMode() == 1) {
            return;
        }
        if (getMapApi().getEditAreaCount(false) == 0) {
            if (listener != null) listener.onFault(R.string.home_area_at_least);
            return;
        }
        Vector wallArray = getMapApi().getAreaData();
        if (wallArray == null) {
            return;
        }
        LogUtils.w("MainHomeModel", "wallArray.size() : " + wallArray.size());
        List<WallAndAreaRsp.DataBean.WallAndAreaListBean> wallAndAreaList
                = new ArrayList<WallAndAreaRsp.DataBean.WallAndAreaListBean>();
        if (wallArray.size() > 0) {
            for (Object obj : wallArray) {
                float[] area = (float[]) obj;
                int id = (int) area[0];
                int tpe = (int) area[1];
                int count = (int) area[2];
                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaListBean
                        = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaListBean.setID(id);
                wallAndAreaListBean.setType(tpe);
                wallAndAreaListBean.setCount(count);
                WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean;
                float[] point = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList
                        = new ArrayList<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean>();
                for (int i = 3; i < 3.0f + (2.0f * area[2]); i++) {
                    point[0] = area[i];
                    point[1] = area[++i];
                    pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(point[0]));
                    pointListBean.setPointY(String.valueOf(point[1]));
                    pointList.add(pointListBean);
                    if (i >= 3.0f + (2.0f * area[2])) {
                        break;
                    }
                }
                wallAndAreaListBean.setPointList(pointList);
                wallAndAreaList.add(wallAndAreaListBean);
            }

            handler.sendEmptyMessageDelayed(0, 3000);
            if (listener != null) listener.onFinished();
            Robot.getMasterRequest().setAreaAndVwallCleanInfo(
                    AppCache.did,
                    false,
                    getMapApi().getCurrentMapHeadId(),
                    1,
                    wallAndAreaList);
        } else {
            if (listener != null) listener.onFault(R.string.home_area_at_least);
        }
    }

    /**
     * Room path: when the work mode is in spotModes, edgeModes or zigzagModes, the level is
     * nonzero and the map option is 10, 16 or 17, it switches the option to the modeIndexMap entry
     * for the requested mode, then rereads it. For mode 1: the option becomes 17, which gives
     * value 1 = mode, so startRoomClean(2, intensity) runs instead of a plain mode request.
     */
    private void applyCleanMode(int mode, int level) {
        int enableRoom = 0;
        int mMode = getCurrentStatus().getWorkMode();
        if ((WorkModeTable.inArray(WorkModeTable.spotModes, mMode) ||
                WorkModeTable.inArray(WorkModeTable.edgeModes, mMode) ||
                WorkModeTable.inArray(WorkModeTable.zigzagModes, mMode))
                && level != 0) {
            int mapMode = getMapApi().getCleanMode();
            if (mapMode == 10
                    || mapMode == 16
                    || mapMode == 17) {
                int localMapWorkMode = -1;
                int value = -1;
                // Scans the keys for the requested mode; modes with no entry, such as 3 or 4,
                // leave the map option unchanged, so the later value check can still fail.
                for (int i = 0; i < modeIndexMap.size(); i++) {
                    if (modeIndexMap.keyAt(i) == mode) {
                        setMapMode(modeIndexMap.get(mode), false);
                        break;
                    }
                }
                mMode = getMapApi().getCleanMode();
                if (mMode == 10) {
                    value = 0;
                    localMapWorkMode = 0;
                }
                if (mMode == 16) {
                    localMapWorkMode = 1;
                    value = 2;
                }
                if (mMode == 17) {
                    localMapWorkMode = 2;
                    value = 1;
                }
                Log.d("localMapWorkMode", mMode + "=========" + localMapWorkMode + "===" + mode);
                if (value == mode) {
                    int intensity = -1;
                    // Level 2 gives intensity 2 and level 1 gives 1; any other level, such as 3
                    // from holdCurrentMode, gives -1.
                    if (level == 2) intensity = 2;
                    else if (level == 1) intensity = 1;
                    startRoomClean(localMapWorkMode, intensity);
                    enableRoom = 1;
                }
            }
        }

        // Returns once the room path was taken, even if startRoomClean refused because no room was
        // selected.
        if (enableRoom != 0) return;

        // Mode 4 goes out as a navigation request with the chosen pose, or (0, 0) when no pose is
        // set; all other modes use setCleanMode.
        if (mode == 4) {
            float[] point = new float[2];
            float[] devicePoint = getMapApi().getSettingNavigationPose();
            if (devicePoint == null) {
                point[0] = point[1] = 0;
            } else {
                point[0] = devicePoint[0];
                point[1] = devicePoint[1];
            }
            handler.sendEmptyMessageDelayed(0, 3000);
            if (listener != null) listener.onFinished();
            Robot.getMasterRequest().setCleanNavigationMode(
                    AppCache.did,
                    getMapApi().getCurrentMapHeadId(),
                    level,
                    point[0],
                    point[1]);
        } else {
            handler.sendEmptyMessageDelayed(0, 3000);
            if (listener != null) listener.onFinished();
            Robot.getMasterRequest().setCleanMode(AppCache.did, mode, level);
        }
    }

    /**
     * Four-argument variant that adds a floor id; startPointClean and startAreaClean call it with
     * the status's map head id.
     */
    private void sendCleanMode(int mode, int level, int floorId) {
        handler.sendEmptyMessageDelayed(0, 3000);
        if (listener != null) listener.onFinished();
        Robot.getMasterRequest().setCleanMode(AppCache.did, mode, level, floorId);
    }

    @Override
    public void scheduleStatusRefresh() {
        // Debounces refreshes: each call replaces any pending 710, so calls at 0 s and 2 s give
        // one status request at 5 s.
        if (handler.hasMessages(710)) {
            handler.removeMessages(710);
        }
        Message message = new Message();
        message.what = 710;
        handler.sendMessageDelayed(message, 3000);
    }

    @Override
    public DeviceCurrentStatus getCurrentStatus() {
        return currentStatus;
    }

    @Override
    public void setSelect(byte roomId, boolean isSelect) {
        if (isSelect) {
            selectedRooms.add(roomId);
        } else {
            selectedRooms.remove(roomId);
        }
    }

    /**
     * Unlike requestGlobalMap, this two-argument request is not gated by globalMapRequested and
     * arms no timeout.
     */
    public void requestGlobalMapData(int mapHeadId) {
        Robot.getMasterRequest().getGlobalMapData(mapHeadId, AppCache.did);
    }


    /**
     * Reads currentStatus directly, so a status must have arrived first. The docking test runs
     * after the fault test, so a mode in both gives the back-charge status.
     */
    @Override
    public DeviceStatus getDeviceStatus() {
        int mWorkMode;
        DeviceStatus deviceStatus = DeviceStatus.NORMAL;
        mWorkMode = currentStatus.getWorkMode();
        if (mWorkMode == WorkModeTable.faultModes[0]) {
            deviceStatus = DeviceStatus.ROBOT_WORK_MODE_GLOBAL_BROKEN;
        }
        if (WorkModeTable.inArray(WorkModeTable.dockingModes, mWorkMode)) {
            deviceStatus = DeviceStatus.ROBOT_WORK_MODE_DEVICE_BACK_CHARGE;
        }
        return deviceStatus;
    }

    /**
     * The write lock covers only the reference swap; readers elsewhere read the field without the
     * read lock.
     */
    private void storeStatus(DeviceCurrentStatus status) {
        stateLock.writeLock().lock();
        currentStatus = status;
        stateLock.writeLock().unlock();
    }

    /**
     * handlePush calls this before storeStatus, so currentStatus still holds the previous status
     * here. The local areaCleanFlag hides the field, which handlePush updates afterwards.
     */
    private void handleStatus(DeviceCurrentStatus statusData) {
        int mWorkMode = statusData.getWorkMode();
        int mapHeadId = statusData.getMap_head_id();
        int areaCleanFlag = statusData.getAreaCleanFlag();
        // Completes action 610 once the device reports work mode 2: it detaches every callback,
        // clears the map option and room selection, and tells the listener it stopped. Pushes stop
        // arriving until onResume or init registers again.
        if (mWorkMode == 2 && pendingAction == 610) {
            pendingAction = 0;
            Robot.getMasterRequest().setOnConnListener(null);
            MapParser.getInstance().setCallback(null);
            Robot.getMasterRequest().setBinaryCallBack(null);
            getMapApi().setOption(-1, false);
            getMapApi().setSelectRoom(false);
            getMapApi().setRoomEnableEdit(false);
            getMapApi().redraw();
            selectedRooms.clear();
            getMapApi().resetView();
            if (listener != null) listener.onStopped();
        }

        // Action 600 is consumed on the first status after it, and onSyncDone fires only if that
        // status has a known mode.
        if (pendingAction == 600) {
            pendingAction = 0;
            if (WorkModeTable.isKnownMode(mWorkMode)) {
                if (listener != null) listener.onSyncDone();
            }
        }

        //更新地图
        if (mWorkMode > 0 || mapHeadId > 0 || areaCleanFlag >= 1 || AppCache.method_device_ctrl == 1) {
            // Clearing the shared control flag makes it trigger one refresh only; the request is
            // still skipped while globalMapRequested is set.
            AppCache.method_device_ctrl = 0;
            requestGlobalMap(14591, mapHeadId, 0);
        }

        //区域清扫
        if (WorkModeTable.inArray(WorkModeTable.autoModes, mWorkMode)
                && getMapApi().getEditAreaCount(false) > 0
                && getMapApi().getCleanMode() != 13
                && getMapApi().getCleanMode() != 3
                && getMapApi().getCleanMode() != 4) {
            // Enters area option 4 with the current edit flag when auto cleaning runs with edited
            // areas and the map is not already in option 13, 3 or 4.
            setMapMode(4, getMapApi().isEdit());
        }

        //点点清扫
        if (WorkModeTable.inArray(WorkModeTable.randomModes, mWorkMode)) {
            // Runs once per random-mode session: sets option 3 and loads the map; a failed get_map
            // push clears the flag.
            if (!roomCleanStarted) {
                roomCleanStarted = true;
                setMapMode(3, false);
                loadGlobalMap(15103, mapHeadId, 0, MessageEvent.Event.LOADING);
            }

            // Forces option 3 back on while in a random mode unless the map is in option 3 or 13.
            if (getMapApi().getCleanMode() != 13
                    && getMapApi().getCleanMode() != 3) {
                setMapMode(3, false);
            }
            if (WorkModeTable.randomModes[1] == mWorkMode
                    || WorkModeTable.randomModes[3] == mWorkMode
                    || WorkModeTable.randomModes[4] == mWorkMode) {
                LogUtils.d("getCleanMode:  ", getMapApi().getCleanMode() + "");
                // For randomModes[1], [3] and [4], when option 3 is showing but not being edited,
                // the option is reapplied with the click flag and the mode is reported through
                // onIndexChanged.
                if (listener != null
                        && getMapApi().getCleanMode() == 3
                        && !getMapApi().isEdit()) {
                    setMapMode(3, true);
                    listener.onIndexChanged(mWorkMode);
                }
            }
        }

        //退出点点清扫
        if (!WorkModeTable.inArray(WorkModeTable.randomModes, mWorkMode)
                && getMapApi().getCleanMode() == 3) {
            // Leaving every random mode drops option 3, but only when it is the current option.
            setMapMode(-1, false);
        }

        // Same test as canShowRoomSelect, applied to the incoming status rather than the stored
        // one.
        if (checker.isActivelyCleaning(statusData)
                && getMapApi().getCleanMode() != 10
                && getMapApi().getCleanMode() != 16
                && getMapApi().getCleanMode() != 17) {
            if (listener != null) listener.onFlagReceived(mWorkMode, true);
        } else {
            if (listener != null) listener.onFlagReceived(mWorkMode, false);
        }

        // For spot, edge or zigzag work modes other than the three excluded entries, a room option
        // left on the map leaves room selection and is reapplied without the click flag.
        if ((WorkModeTable.inArray(WorkModeTable.spotModes, mWorkMode)
                || WorkModeTable.inArray(WorkModeTable.edgeModes, mWorkMode)
                || WorkModeTable.inArray(WorkModeTable.zigzagModes, mWorkMode))
                && mWorkMode != WorkModeTable.edgeModes[4]
                && mWorkMode != WorkModeTable.zigzagModes[4]
                && mWorkMode != WorkModeTable.startModes[0]) {
            if (getMapApi().getCleanMode() == 10
                    || getMapApi().getCleanMode() == 16
                    || getMapApi().getCleanMode() == 17) {
                getMapApi().setSelectRoom(false);
                getMapApi().setRoomEnableEdit(false);
                setMapMode(getMapApi().getCleanMode(), false);
            }
        }

        // When checker judges the work mode compatible with the current map option, the option is
        // cleared and room selection is reset.
        if (checker.isCompatibleMode(mWorkMode, getMapApi().getCleanMode())) {
            setMapMode(-1, false);
            getMapApi().setSelectRoom(false);
            getMapApi().setRoomEnableEdit(false);
            getMapApi().redraw();
            selectedRooms.clear();
        }
    }

    /**
     * Sends at most one request until the gate is cleared. handleStatus calls this on every
     * qualifying push, so the gate stops each push from re-requesting the map.
     */
    public void requestGlobalMap(int mapHeadId, int mapId, int mapFlag) {
        if (globalMapRequested) return;
        Robot.getMasterRequest().getGlobalMapData(AppCache.did, mapHeadId, mapId, mapFlag);
        globalMapRequested = true;
    }

    @Override
    public void refreshView(DeviceStatus... multiData) {
        // An AREA first argument re-sends the stored status to the listener without a null check;
        // any other call replays the last map pack, if there is one.
        if (multiData != null && multiData.length > 0 && multiData[0] == DeviceStatus.AREA) {
            listener.onStatusChanged(currentStatus);
        } else if (pendingPacket != null) {
            onPackParsed(pendingPacket);
        }
    }

    @Override
    public void setPlanEditing(boolean editing) {
        planEditing = editing;
    }

    @Override
    public void onPackParsed(BinaryPacket pack) {
        // Empty packs are dropped. When a plan edit is pending, the first element of the type
        // array is overwritten with the plan-edit type, and both plan flags are cleared so that
        // only one pack is relabelled.
        if (pack.isEmpty()) return;
        BinaryDataType[] types = pack.getTypes();
        if (planEditing && planEditPending) {
            setPlanEditing(false);
            planEditPending = false;
            types[0] = BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_EDIT;
        }

        switch (types[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.e("MainHomeModel", "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息");
                // Location data is queued only when transmission is complete; a single pack passes
                // an empty int array, a multipart pack passes its pack number.
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    if (pack.isSinglePack()) {
                        getMapApi().queueCmd(4017, pack.getData(), new int[0]);
                    } else {
                        int packNo = pack.getPackNo();
                        getMapApi().queueCmd(4017, pack.getData(), new int[]{packNo});
                    }
                }
                break;

            case PACK_TYPE_MAP_DATA:
                // Every map pack is stored for refreshView, including ones still being
                // transmitted; a multipart pack queues its number and total.
                pendingPacket = pack;
                Log.e("MainHomeModel", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_ING) {
                    Log.e("MainHomeModel", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据" + "  packNO > 0 当前数据传输中。。。");
                }
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.e("MainHomeModel", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据" + "  packNO 0 当前数据传输完成");
                    if (pack.isSinglePack()) {
                        getMapApi().queueCmd(4016, pack.getData(), new int[0]);
                    } else {
                        int packNo = pack.getPackNo();
                        int packCount = pack.getPackCount();
                        getMapApi().queueCmd(4016, pack.getData(), new int[]{packNo, packCount});
                    }
                }

                break;

            case PACK_TYPE_MAP_DATA_PLAN_EDIT:
                if (listener != null) {
                    // The raw bytes go to the listener with a RoomCleanPlan built from 1 and an
                    // empty name.
                    CleanPlanInfo.RoomCleanPlan data = new CleanPlanInfo.RoomCleanPlan(1, "");
                    listener.onPlanData("", data, pack.getData());
                }
                break;

            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                // Clears the timeout and fires onLoaded as the first plan-all pack arrives, before
                // transmission is complete.
                notifyCommandSent("get_map");
                Log.e("MainHomeModel", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_ING) {
                    Log.e("MainHomeModel", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据" + "  packNO > 0 当前数据传输中。。。");
                }
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.e("MainHomeModel", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据" + "  packNO 0 当前数据传输完成");
                    if (pack.isSinglePack()) {
                        getMapApi().queueCmd(4022, pack.getData(), new int[0]);
                    } else {
                        int packNo = pack.getPackNo();
                        int packCount = pack.getPackCount();
                        getMapApi().queueCmd(4022, pack.getData(), new int[]{packNo, packCount});
                    }
                }
                break;
        }

    }

    @Override
    public void resyncMap() {
        // Resets the view before sending device control 3 with 1.
        getMapApi().resetView();
        Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 3, 1);
    }

    public void requestUpgradeInfo() {
        Robot.getMasterRequest().getUpgradePacketInfo(AppCache.did);
    }

    @Override
    public void requestAllMemoryMaps() {
        // Arms the loading timeout before the request; results arrive through onMemoryMapList or
        // onMemoryMap.
        handler.sendEmptyMessageDelayed(0, 3000);
        if (listener != null) listener.onFinished();
        Robot.getMasterRequest().getAllMemoryMap(14591, AppCache.did);
    }

    @Override
    public void clearSelectedRooms() {
        selectedRooms.clear();
    }

    @Override
    public void addEditItem() {
        // Adds an area in option 4 and a wall in option 13; in any other option nothing is added.
        if (getMapApi().getCleanMode() == 4) {
            addArea();
        }
        if (getMapApi().getCleanMode() == 13) {
            addVirtualWall();
        }
    }

    @Override
    public void onParseStart() {
    }

    @Override
    public void startRoomSelection() {
        // Reads currentStatus without a null check. A flag other than 1 returns only when a
        // listener is set; with no listener the method goes on.
        DeviceCurrentStatus status = getCurrentStatus();
        int mode = status.getWorkMode();
        int mapHeadId = status.getMap_head_id();
        if (areaCleanFlag != 1) {
            if (listener != null) {
                listener.onFault(R.string.home_complete_clean);
                return;
            }
        }
        // Fetches the map through the ungated two-argument request when there is no head id or no
        // room is selected.
        if (mapHeadId == 0 || selectedRooms.size() < 1) {
            requestGlobalMapData(14591);
        }

        // Picks room option 10, 16 or 17 from the work mode table; if a mode is in several tables,
        // the later if wins.
        if (WorkModeTable.inArray(WorkModeTable.spotModes, mode)) {
            setMapMode(10, true);
        }

        if (WorkModeTable.inArray(WorkModeTable.edgeModes, mode)) {
            setMapMode(16, true);
        }

        if (WorkModeTable.inArray(WorkModeTable.zigzagModes, mode)) {
            setMapMode(17, true);
        }
        getMapApi().setSelectRoom(true);
        getMapApi().setRoomEnableEdit(true);
        getMapApi().redraw();
        // The selection is cleared after room editing is enabled; onRoomEnableInfo later refills
        // it from the map.
        selectedRooms.clear();

        if (listener != null) listener.onFlagReceived(mode, false);
        // Uses a 1 s timeout instead of 3 s; onRoomEnableInfo removes it and dismisses the loading
        // that is posted here.
        handler.sendEmptyMessageDelayed(0, 1000);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.LOADING));
    }

    @Override
    public void refreshGlobalMap() {
        globalMapRequested = false;
        requestGlobalMap(14591, getCurrentStatus().getMap_head_id(), 0);
    }

    public void lockDevice() {
        // Starts the repeating lock loop immediately; message 2 keeps it going.
        handler.sendEmptyMessage(2);
    }

    /**
     * Same work-mode to clean-mode mapping as holdCurrentMode, with level 0, followed by a forced
     * map refresh.
     */
    @Override
    public void stopCurrentMode() {
        DeviceCurrentStatus status = currentStatus;
        if (status == null) return;
        int mode = status.getWorkMode();
        int mode1 = -1;
        if (WorkModeTable.inArray(WorkModeTable.spotModes, mode)) mode1 = 0;
        if (WorkModeTable.inArray(WorkModeTable.resetModes, mode)) mode1 = 4;
        if (WorkModeTable.inArray(WorkModeTable.edgeModes, mode)) mode1 = 2;
        if (WorkModeTable.inArray(WorkModeTable.zigzagModes, mode)) mode1 = 1;
        if (WorkModeTable.inArray(WorkModeTable.randomModes, mode)) mode1 = 4;
        if (WorkModeTable.inArray(WorkModeTable.autoModes, mode)) mode1 = 6;
        if (mode1 == -1) return;
        applyCleanMode(mode1, 0);
        refreshGlobalMap();
    }

    @Override
    public boolean canStartRoomClean() {
        return checker.canStartCleaning(getCurrentStatus(), getMapApi());
    }

    /**
     * Checks run in order: charging, a visible charge base, a known mode, then a cleanable status.
     * Only the last one refuses even without a listener. It then holds the mode at level 3,
     * registers the three detectors and enters wall option 13.
     */
    @Override
    public void startWallEdit() {
        DeviceCurrentStatus status = getCurrentStatus();
        int mode = status.getWorkMode();
        if (status.getChargeStatus() == 1) {
            if (listener != null) {
                listener.onFault(R.string.home_wall_auto_clean_tip);
                return;
            }
        }
        if (!getMapApi().isChargeBaseVisible()) {
            if (listener != null) {
                listener.onFault(R.string.home_no_map);
                return;
            }
        }
        if (WorkModeTable.isKnownMode(mode)) {
            if (listener != null) {
                listener.onFault(R.string.home_wall_auto_clean_tip);
                return;
            }
        }
        if (!isCleanableStatus(status)) {
            if (listener != null) listener.onFault(R.string.home_wall_not_other_mode);
            return;
        }
        holdCurrentMode();
        registerRobotPoseListener();
        registerChargeBaseListener();
        registerSpotListener();
        if (isWallEditable()) {
            setMapMode(13, true);
        } else {
            setMapMode(13, false);
        }
        updateModeWithCallback();
    }

    @Override
    public boolean isInEditMode() {
        // Linear search for the map's current option in WorkModeTable.activeModes.
        int[] activeModes = WorkModeTable.activeModes;
        boolean isInArray = false;
        for (int cleaningStatus1 : activeModes) {
            if (getMapApi().getCleanMode() == cleaningStatus1) {
                isInArray = true;
                break;
            }
        }
        return isInArray;
    }

    public void unlockDevice() {
        // One lock-off request; it does not stop the loop, so onPause removes message 2 before
        // calling this.
        Robot.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, false);
    }

    @Override
    public boolean isWallEditable() {
        return checker.isReturnEligible(getCurrentStatus(), getMapApi());
    }

    @Override
    public boolean canShowRoomSelect() {
        return checker.isActivelyCleaning(getCurrentStatus())
                && getMapApi().getCleanMode() != 10
                && getMapApi().getCleanMode() != 16
                && getMapApi().getCleanMode() != 17;
    }

    @Override
    public RobotMapApi getMapApi() {
        return mapApi;
    }

    /**
     * Clears the gate and the pending action, disposes subscriptions and removes every timed
     * message before pausing the view and unlocking, so no lock resend fires after the unlock.
     */
    @Override
    public void onPause(Context context) {
        globalMapRequested = false;
        pendingAction = 0;
        disposeAll();
        handler.removeMessages(2);
        handler.removeMessages(0);
        handler.removeMessages(710);
        handler.removeMessages(13);
        handler.removeMessages(4);
        getMapApi().pauseView();
        unlockDevice();
    }

    /**
     * Action 600 needs the flag to be 1, then records itself and clears the option. Every action
     * other than 610 then falls through to stopCurrentMode, including 600. Action 610 asks for
     * manual mode 10 and is finished by handleStatus once work mode 2 arrives.
     */
    @Override
    public void onMapAction(int action) {
        if (action == 600) {
            if (areaCleanFlag != 1) {
                if (listener != null) listener.onFault(R.string.home_complete_clean);
                return;
            }
            pendingAction = action;
            getMapApi().setOption(-1, false);
        }

        if (action == 610) {
            pendingAction = action;
            getMapApi().setOption(-1, false);

            handler.sendEmptyMessageDelayed(0, 3000);
            if (listener != null) listener.onFinished();
            Robot.getMasterRequest().setCleanManualMode(AppCache.did, 10);
        } else {
            stopCurrentMode();
        }
    }

    @Override
    public int getMapEditType() {
        return getMapApi().getEventMode();
    }

    /**
     * Switches to area option 4 before checking the count; reaching 10 only shows the limit
     * message, and the option stays on.
     */
    public void addArea() {
        if (getCurrentStatus() == null) return;
        if (getMapApi().getEventMode() == 1) return;
        setMapMode(4, true);
        if (getMapApi().checkAreaCount(false) >= 10) {
            if (listener != null) listener.onFault(R.string.home_area_num_limited);
        }
    }

    /**
     * Same as addArea for walls, counted with checkAreaCountWith(true, 1) against a limit of 10.
     */
    public void addVirtualWall() {
        if (getCurrentStatus() == null) return;
        if (getMapApi().getEventMode() == 1) return;
        setMapMode(13, true);
        if (getMapApi().checkAreaCountWith(true, 1) >= 10) {
            if (listener != null) listener.onFault(R.string.home_wall_num_limited);
        }
    }

    @Override
    public void resetMapMode() {
        setMapMode(-1, false);
    }

    @Override
    public void saveCurrentMap(int enable) {
        handler.sendEmptyMessageDelayed(0, 3000);
        if (listener != null) listener.onFinished();
        // Only enable equal to 1 saves as true; every other value sends false.
        Robot.getMasterRequest().saveMemoryMap(AppCache.did, enable == 1);
    }

    @Override
    public void clearMapBackground() {
        // Emits true on an io thread and clears the background on the main thread. The emitter
        // never completes, so the completion action never runs and the subscription lives until
        // disposeAll; errors are ignored.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) getMapApi().setBackground((Drawable) null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }, new Action() {
                    @Override
                    public void run() {
                    }
                });

        disposables.add(disposable);
    }

    @Override
    public void requestRobotOnline() {
        Robot.getMasterRequest().getIsRobotOnline(AppCache.did);
    }

    /**
     * Fills the shared mode map, registers this object for connection, map-parse and binary
     * callbacks, and starts the lock loop.
     */
    @Override
    public void init() {
        modeIndexMap.put(0, 10);
        modeIndexMap.put(1, 17);
        modeIndexMap.put(2, 16);

        Robot.getMasterRequest().setOnConnListener(this);
        MapParser.getInstance().setCallback(this);
        Robot.getMasterRequest().setBinaryCallBack(this);
        lockDevice();
    }

    @Override
    public void toggleCurrentMode() {
        if (currentStatus == null) return;
        RobotMapApi api = mapApi;
        // Reapplies the current map option without the click flag, then dispatches by work mode.
        // The ifs are independent, so a mode found in several tables triggers each matching toggle
        // in turn.
        api.setOption(api.getCleanMode(), false);
        int mode = currentStatus.getWorkMode();
        int[] startModes = WorkModeTable.startModes;
        if (startModes[0] == mode || startModes[1] == mode) {
            toggleAutoClean();
        }
        if (WorkModeTable.inArray(WorkModeTable.spotModes, mode)) {
            toggleAutoClean();
        }
        if (WorkModeTable.inArray(WorkModeTable.edgeModes, mode)) {
            toggleMopping();
        }
        if (WorkModeTable.inArray(WorkModeTable.zigzagModes, mode)) {
            toggleEdgeClean();
        }
        if (WorkModeTable.inArray(WorkModeTable.randomModes, mode)) {
            // A random mode needs a navigation pose; without one it shows a message and returns
            // before any later toggle.
            if (getMapApi().getSettingNavigationPose() == null) {
                if (listener != null) listener.onFault(R.string.home_toast_set_point);
                return;
            }
            togglePointClean();
        }
        if (WorkModeTable.inArray(WorkModeTable.autoModes, mode)) {
            toggleAreaClean();
        }
    }

    /**
     * Room taps on the map are ignored here.
     */
    @Override
    public void clickRoomRect(int[] rect, byte roomIndex, int color) {

    }

    @Override
    public void onUpdateCleanPlanList(int dataCount, List<CleanPlanInfo.RoomCleanPlan> planList) {

    }

    @Override
    public void onRoomEnableInfo(int enableCount, int totalCount, HashSet<Byte> enabledRoomIds) {
        // Always clears the selection first. With totalCount above 0 it copies the enabled ids and
        // picks room option 10, 16 or 17 from the work mode; a mode in none of the three tables
        // passes the raw work mode to setMapMode.
        selectedRooms.clear();
        int modeMain = -1;
        if (totalCount > 0) {
            selectedRooms.addAll(enabledRoomIds);
            modeMain = getCurrentStatus().getWorkMode();
            if (WorkModeTable.inArray(WorkModeTable.spotModes, modeMain))
                modeMain = 10;
            else if (WorkModeTable.inArray(WorkModeTable.edgeModes, modeMain))
                modeMain = 16;
            else if (WorkModeTable.inArray(WorkModeTable.zigzagModes, modeMain))
                modeMain = 17;
            setMapMode(modeMain, false);
        }

        // Cancels the loading timeout that startRoomSelection armed and dismisses the loading
        // state.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
    }

    @Override
    public void onRoomEnableNotInfo() {
        // Leaves a room option only when the map is not in edit mode, and resets the selection the
        // same way handleStatus does.
        if (getMapApi().getCleanMode() == 10
                || getMapApi().getCleanMode() == 16
                || getMapApi().getCleanMode() == 17) {
            if (!getMapApi().isEdit()) {
                setMapMode(-1, false);
                getMapApi().setSelectRoom(false);
                getMapApi().setRoomEnableEdit(false);
                getMapApi().redraw();
                selectedRooms.clear();
            }
        }
    }

    @Override
    public void onStart(Context context) {

    }

    /**
     * On first use the cached id is -1, so it differs from robotId and the device caches are wiped
     * before the new id is stored. On a match, the cached global map bytes are queued with command
     * 4015.
     */
    @Override
    public void loadCachedMap(Context context) {
        int cacheDid = SharedPreferenceUtil.getFromCache(context, "appConfigue", "cacheDevId", -1);
        LogUtils.i("MainHomeModel", "AppCache.devId : " + AppCache.devId + ", cacheDid : " + cacheDid);
        if (robotId != cacheDid) {
            SharedPreferenceUtil.clearShareCache(context, "cleanRobot");
            SerializUtil.deleteCacheFile(context, "planTimeFile");
            SerializUtil.deleteCacheFile(context, "globalMap");
            SerializUtil.deleteCacheFile(context, "memoryMap");
            SharedPreferenceUtil.saveToCache(context, "appConfigue", "cacheDevId", robotId);
        } else {
            byte[] cacheGlobal = (byte[]) SerializUtil.derializObject(context, "globalMap");
            if (cacheGlobal != null && cacheGlobal.length > 0) {
                LogUtils.i("MainHomeModel", "updateGlobalMap cacheGlobal : " + cacheGlobal.length);
                getMapApi().queueCmd(4015, cacheGlobal, new int[0]);
            }
        }
    }

    @Override
    public void initMap(Context context, FrameLayout mapContainer) {
        // Each call builds a new RobotMapApi and wires all four callbacks to this object; the
        // parse listener is an empty AppLogger.
        mapApi = new RobotMapApi();
        getMapApi().attachTo(context, mapContainer);
        getMapApi().setEmptyCallback((RobotMapApi.EmptyCallback) this);
        getMapApi().setCallback((RobotMapApi.ApiCallback) this);
        getMapApi().setRoomListener((GlobalView.RoomListener) this);
        getMapApi().setListener((RobotMapApi.MapListener) this);
        getMapApi().setMapDataParseListener(new AppLogger() {
        });
    }

    /**
     * Needs the memory map enabled and the area flag at 1. It stops unknown modes first, then
     * loads the map and sends clean mode 4 at level 4 for the current floor.
     */
    @Override
    public void startPointClean(Context context) {
        if (!openPanel(context, true)) return;
        if (areaCleanFlag != 1) {
            if (listener != null) listener.onFault(R.string.home_complete_clean);
            return;
        }
        DeviceCurrentStatus status = getCurrentStatus();
        if (status == null) return;
        int mode = status.getWorkMode();
        int floorId = status.getMap_head_id();
        if (!WorkModeTable.isKnownMode(mode)) stopCurrentMode();

        loadGlobalMap(15103, floorId, 0, MessageEvent.Event.LOADING);
        sendCleanMode(4, 4, floorId);
        registerSpotListener();
    }

    /**
     * Stops random modes, re-sends mode 6 at level 3 unless the work mode is autoModes[1], then
     * enters area option 4, runs the mode check, loads the map and sends mode 6 at level 4 for the
     * floor.
     */
    @Override
    public void startAreaClean(Context context) {
        if (!openPanel(context, true)) return;
        if (areaCleanFlag != 1) {
            if (listener != null) listener.onFault(R.string.home_complete_clean);
            return;
        }
        DeviceCurrentStatus status = getCurrentStatus();
        if (status == null) return;
        int mode = status.getWorkMode();
        int floorId = status.getMap_head_id();
        if (WorkModeTable.inArray(WorkModeTable.randomModes, mode)) stopCurrentMode();
        if (WorkModeTable.autoModes[1] != mode) {
            applyCleanMode(6, 3);
        }

        setMapMode(4, true);
        updateMode();
        pendingAction = 620;
        loadGlobalMap(14847, floorId, 0, MessageEvent.Event.LOADING);
        sendCleanMode(6, 4, floorId);
    }

    @Override
    public void selectMapPlan(int mapId, int planId, int planType) {
        // The reply is handled in handlePush under selectMapPlan, which may set planEditPending.
        handler.sendEmptyMessageDelayed(0, 3000);
        if (listener != null) listener.onFinished();
        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, planId, planType);
    }

    /**
     * Re-registers every callback that onPause or action 610 may have dropped, unlocks the map's
     * command queue, then asks for upgrade info and preference and restarts the lock loop.
     */
    @Override
    public void onResume(Context context) {
        Log.d("setSend", "MainHomeModel onResume");
        Robot.getMasterRequest().setOnConnListener(this);
        MapParser.getInstance().setCallback(this);
        Robot.getMasterRequest().setBinaryCallBack(this);
        getMapApi().unlockCmd();
        requestUpgradeInfo();
        requestPreference();
        lockDevice();
    }

    @Override
    public void onDestroy(Context context) {
        // Detaches the callbacks and stops the status and lock timers before destroying the map
        // view.
        Robot.getMasterRequest().setOnConnListener(null);
        MapParser.getInstance().setCallback(null);
        Robot.getMasterRequest().setBinaryCallBack(null);
        handler.removeMessages(710);
        handler.removeMessages(2);
        getMapApi().onDestroy();
        globalMapRequested = false;
    }

    @Override
    public void onMemoryMap(MemoryMap item) {
        if (listener != null) {
            // Wraps a single map in a one-element list so the listener receives the same shape as
            // from onMemoryMapList.
            ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
            memoryMaps.add(item);
            listener.onMemoryMapList(memoryMaps);
        }
    }

    @Override
    public void onPushMessage(String service, String jsonStr) {
        try {
            // Drops pushes whose did differs from AppCache.did. The listener sees the raw push on
            // the calling thread, and the parsed handling then runs on the main thread; a push
            // without a did field is printed and dropped.
            JSONObject jsonObject = new JSONObject(jsonStr);
            int deviceId = jsonObject.getInt("did");
            if (deviceId != AppCache.did) {
                return;
            }

            if (listener != null) listener.onPushMessage(service, jsonStr);
            PendingMessage pm = new PendingMessage(service, jsonStr);
            Message msg = handler.obtainMessage(102, pm);
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> maps) {
        if (listener != null) listener.onMemoryMapList(maps);
    }

    @Override
    public void onResponse(int code, int responseId, String jsonStr) {
        // Responses are not filtered by device. The listener sees the raw text first, then
        // handleResponse runs on the main thread.
        Log.d("originalText Source", "" + jsonStr);
        if (listener != null) listener.onResponse(code, responseId, jsonStr);
        PendingMessage pm = new PendingMessage(code, responseId, jsonStr);
        Message msg = handler.obtainMessage(101, pm);
        handler.sendMessage(msg);
    }

    private void handleResponse(int code, int responseId, String jsonStr) {
        try {
            CommonRsp jsonMeta = gson.fromJson(jsonStr, CommonRsp.class);
            // For to_bind: a false result, or an earlier isReady that returned false, re-arms the
            // call. Trace: true then true calls isReady once if it returned true; a following
            // false calls it again.
            if (!TextUtils.isEmpty(jsonMeta.getService()) && jsonMeta.getService().equals("sweeper-transmit/transmit/to_bind")) {
                ResultTransmit resultTransmit = gson.fromJson(jsonStr, ResultTransmit.class);
                boolean result = resultTransmit.getResult();

                if (!result || !lastBindResult) {
                    bindConfirmed = false;
                }
                if (!bindConfirmed && listener != null) {
                    lastBindResult = listener.isReady(result);
                    if (lastBindResult) bindConfirmed = true;
                }
            }

            // The service string embeds robotId, so only this robot's online reply matches; the
            // isReady return value is not kept.
            if (!TextUtils.isEmpty(jsonMeta.getService()) && jsonMeta.getService().equals("sweeper-robot-center/app/is_robot_online?robotId=" + robotId)) {
                ResultTransmit resultTransmit = gson.fromJson(jsonStr, ResultTransmit.class);
                boolean result = resultTransmit.getResult();
                if (listener != null) listener.isReady(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses with a message when no room is selected. Otherwise it copies the set into a byte
     * array, arms the timeout, sends the rooms and turns off room selection on the map.
     */
    private void startRoomClean(int mode, int level) {
        int count = selectedRooms.size();
        Log.i("MainHomeModel", "startClean:mSelectRoomSet " + selectedRooms);
        if (count < 1) {
            if (listener != null) listener.onFault(R.string.home_room_at_least);
            return;
        }
        byte[] selectRooms = new byte[count];
        int index = 0;
        for (Byte room : selectedRooms) {
            selectRooms[index] = room;
            index++;
        }

        Log.e("MainHomeModel", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        handler.sendEmptyMessageDelayed(0, 3000);
        if (listener != null) listener.onFinished();
        Robot.getMasterRequest().setRoomClean(AppCache.did, mode, level, selectRooms);
        getMapApi().setSelectRoom(false);
    }

    private void handlePush(String service, String jsonStr) {
        try {
            if (TextUtils.isEmpty(service)) return;
            // Runs for every service before the switch, so a reply in the list cancels the timeout
            // even when its result reports failure.
            notifyCommandSent(service);
            boolean cmdResult;
            switch (service) {
                case "get_status":
                    // get_status and status differ only in the final callback: onStatusChanged
                    // versus onStatusUpdated.
                    DeviceCurrentStatus latestStatus = gson.fromJson(jsonStr, DeviceCurrentStatus.class);
                    if (latestStatus == null) return;
                    // handleStatus runs before storeStatus so that it can compare the new status
                    // with map state while currentStatus still holds the old one.
                    handleStatus(latestStatus);
                    storeStatus(latestStatus);
                    if (listener != null && currentStatus != null) {
                        // The area flag and head id fields are updated only while a listener is
                        // set.
                        areaCleanFlag = currentStatus.getAreaCleanFlag();
                        mapHeadId = currentStatus.getMap_head_id();
                        listener.onStatusChanged(currentStatus);
                    }
                    break;

                case "status":
                    DeviceCurrentStatus updatedStatus = gson.fromJson(jsonStr, DeviceCurrentStatus.class);
                    if (updatedStatus == null) return;
                    handleStatus(updatedStatus);
                    storeStatus(updatedStatus);
                    if (listener != null && currentStatus != null) {
                        areaCleanFlag = currentStatus.getAreaCleanFlag();
                        mapHeadId = currentStatus.getMap_head_id();
                        listener.onStatusUpdated(currentStatus);
                    }
                    break;

                case "noticeSaveMap":
                    if (listener == null || currentStatus == null) break;
                    // Stops the robot once per save cycle; mapSaving blocks repeats until
                    // setSaveMap succeeds.
                    if (!mapSaving) {
                        stopCurrentMode();
                        mapSaving = true;
                        listener.setCharging(true);
                    }
                    break;

                case "setSaveMap":
                    if (listener == null || currentStatus == null) break;
                    // A result of 0 means success; a reply without a result field throws, and the
                    // outer catch prints it.
                    cmdResult = new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt() == 0;
                    if (cmdResult) {
                        listener.setCharging(false);
                        mapSaving = false;
                        loadGlobalMap(14591, currentStatus.getMap_head_id(), 1, MessageEvent.Event.LOADING);
                        listener.onFault(R.string.set_success);
                    } else {
                        listener.onFault(R.string.set_failed);
                    }
                    break;

                case "setRoomClean":
                    if (listener == null || currentStatus == null) break;
                    boolean cleanResult = new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt() == 0;
                    if (!cleanResult) listener.onFault(R.string.set_failed);
                    break;

                case "selectMapPlan":
                    if (listener == null || currentStatus == null) break;
                    boolean planResult = new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt() == 0;
                    if (planResult) {
                        // A successful plan selection during plan editing makes the next parsed
                        // pack count as plan-edit data.
                        if (planEditing) planEditPending = true;
                        listener.onProgress(currentStatus.getWorkMode());
                        listener.dismissTelleZoDialog();
                    } else {
                        listener.onFault(R.string.set_failed);
                    }
                    break;

                case "set_virwall":
                    if (listener == null || currentStatus == null) break;
                    boolean isVwallSet = new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt() == 0;
                    if (isVwallSet) {
                        // On success it keeps area option 4 while edited areas remain and resets
                        // the option otherwise; knownModeFlag then re-applies the current mode.
                        if (getMapApi().getEditAreaCount(false) > 0) {
                            setMapMode(4, false);
                        } else {
                            resetMapMode();
                        }
                        listener.onProgress(currentStatus.getWorkMode());
                        if (knownModeFlag) toggleCurrentMode();
                    } else {
                        refreshGlobalMap();
                        listener.onFault(R.string.set_failed);
                    }
                    break;

                case "set_area":
                    if (listener == null || currentStatus == null) break;
                    boolean isAreaSet = new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt() == 0;
                    if (isAreaSet) {
                        setMapMode(4, false);
                        listener.onDataReceived(currentStatus.getWorkMode());
                    } else {
                        // A failed area update reloads the map with 14847 before showing the
                        // failure.
                        loadGlobalMap(14847, currentStatus.getMap_head_id(), 0, MessageEvent.Event.LOADING);
                        listener.onFault(R.string.set_failed);
                    }
                    break;

                case "set_navigation":
                    // Unlike the other result cases, this one needs neither a listener nor a
                    // status to parse.
                    boolean isNavSet = new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt() == 0;
                    if (!isNavSet && listener != null) listener.onFault(R.string.set_failed);
                    break;

                case "get_map":
                    if (listener == null || currentStatus == null) break;
                    int mapResult = new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt();
                    // A nonzero result re-arms the once-per-session random-mode setup in
                    // handleStatus.
                    if (mapResult != 0) {
                        roomCleanStarted = false;
                    }
                    break;

                case "getMapAll":
                    if (listener == null || currentStatus == null) break;
                    new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt();
                    break;

                case "get_preference":
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Handled even without a listener; the value is kept only in memory here, not
                    // written to the cache.
                    memoryMapFlag = jsonObject.getInt("memory_map");
                    break;

                case "lock_device":
                    // With no listener it returns before rescheduling, leaving the loop at 3 s. On
                    // success the next lock is 60 s out and the gated map request is sent.
                    if (listener == null) return;
                    int lockResult = new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt();
                    if (lockResult == 0) {
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(2, 60 * 1000);
                        requestGlobalMap(14591, mapHeadId, 0);
                    }
                    listener.setRunning(lockResult == 0);
                    break;

                case "upgrade_packet_info":
                    // Parsed as DeviceUpgradeInfo and passed on as is; a null listener drops it.
                    DeviceUpgradeInfo upgradePacketInfo = gson.fromJson(jsonStr, DeviceUpgradeInfo.class);
                    if (listener != null) listener.onUpgradePacket(upgradePacketInfo);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean openPanel(Context context, boolean show) {
        // Three states: -1 reads the cached value, and if that is still negative it requests
        // preference and refuses. 0 shows the tip, through onFault when show is true and
        // onMapChanged otherwise. Any positive value allows the action. Example: with no cached
        // value the first call returns false, and after the push sets 1, the next call returns
        // true.
        if (memoryMapFlag < 0) {
            memoryMapFlag = SharedPreferenceUtil.getFromCache(context, "cleanRobot", "historyMapEnable", -1);
            if (memoryMapFlag < 0) {
                requestPreference();
                return false;
            }
        }

        if (memoryMapFlag <= 0) {
            if (listener != null) {
                if (show) {
                    listener.onFault(R.string.home_enable_memory_map_tip);
                } else {
                    listener.onMapChanged(R.string.home_enable_memory_map_tip);
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void confirmEdit() {
        // Submits areas in option 4 and walls in option 13; any other option submits nothing.
        if (getMapApi().getCleanMode() == 4) {
            submitAreas();
        }
        if (getMapApi().getCleanMode() == 13) {
            submitVirtualWalls();
        }
    }

    private void notifyCommandSent(String serviceName) {
        // Only these twelve service names clear the loading timeout and fire onLoaded; any other
        // reply leaves message 0 to fire.
        if (serviceName.equals("set_mode") || serviceName.equals("set_virwall") || serviceName.equals("device_ctrl") || serviceName.equals("set_area") || serviceName.equals("set_preference") || serviceName.equals("setSaveMap") || serviceName.equals("get_map") || serviceName.equals("setRoomClean") || serviceName.equals("selectMapPlan") || serviceName.equals("set_navigation") || serviceName.equals("set_direct") || serviceName.equals("get_preference")) {
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            if (listener != null) listener.onLoaded();
        }

    }

    @Override
    public void toggleCharge(int mode) {
        DeviceCurrentStatus status = currentStatus;
        if (status == null) return;
        // Charge status 0 sends mode 3 at level 0 if the work mode is in allModes, otherwise at
        // level 1; status 1 sends level 0; any other value sends nothing.
        int chargeStatus = status.getChargeStatus();
        int mMode = currentStatus.getWorkMode();
        if (chargeStatus == 0) {
            if (WorkModeTable.inArray(WorkModeTable.allModes, mMode)) {
                DeviceStatus chargeState = DeviceStatus.CHARGE_STATUS_GOING;
                applyCleanMode(3, 0);
            } else {
                DeviceStatus chargeState = DeviceStatus.CHARGE_STATUS_NOT;
                applyCleanMode(3, 1);
            }
        }
        if (chargeStatus == 1) {
            DeviceStatus chargeState = DeviceStatus.CHARGE_STATUS_GONE;
            applyCleanMode(3, 0);
        }
    }

    @Override
    public void toggleMode(int... levels) {
        // Only the first value is read; 0, 1, 2, 4 and 6 select a toggle, and other values, such
        // as 3, do nothing.
        if (levels == null || levels.length <= 0) return;
        int status = levels[0];
        switch (status) {
            case 0:
                toggleAutoClean();
                break;
            case 1:
                toggleEdgeClean();
                break;
            case 2:
                toggleMopping();
                break;
            case 4:
                togglePointClean();
                break;
            case 6:
                toggleAreaClean();
                break;
        }
    }

    @Override
    public void setPreference(int mode, int level) {
        // Returns without sending while no status has arrived, although the request itself does
        // not use the status.
        DeviceCurrentStatus status = currentStatus;
        if (status == null) return;
        handler.sendEmptyMessageDelayed(0, 3000);
        if (listener != null) listener.onFinished();
        Robot.getMasterRequest().setDevicePreference(AppCache.did, mode, level);
    }

    @Override
    public CleanPlanInfo getCleanPlan() {
        return getMapApi().getCleanPlanInfo();
    }

    /**
     * Looks only at the first argument and is true when its mode is in any of the six cleaning
     * tables; no argument gives false.
     */
    public boolean isCleanableStatus(DeviceCurrentStatus... currentStatusDatum) {
        if (currentStatusDatum != null && currentStatusDatum.length > 0) {
            int mWorkMode = currentStatusDatum[0].getWorkMode();
            DeviceStatus deviceStatus = null;
            LogUtils.d("MainHomeModel", "TTTisOnCleanModes" + mWorkMode);
            if (WorkModeTable.inArray(WorkModeTable.startModes, mWorkMode))
                deviceStatus = DeviceStatus.AUTO;
            if (WorkModeTable.inArray(WorkModeTable.spotModes, mWorkMode))
                deviceStatus = DeviceStatus.AUTO;
            if (WorkModeTable.inArray(WorkModeTable.edgeModes, mWorkMode))
                deviceStatus = DeviceStatus.MOPPING;
            if (WorkModeTable.inArray(WorkModeTable.zigzagModes, mWorkMode))
                deviceStatus = DeviceStatus.EDGE;
            if (WorkModeTable.inArray(WorkModeTable.randomModes, mWorkMode))
                deviceStatus = DeviceStatus.TO_POINT_TO_CLEAN;
            if (WorkModeTable.inArray(WorkModeTable.autoModes, mWorkMode))
                deviceStatus = DeviceStatus.AREA;
            return deviceStatus != null;
        }
        return false;
    }

    @Override
    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike requestGlobalMap, this is not gated: it always arms the timeout, notifies the
     * listener and sends the four-value request.
     */
    public void loadGlobalMap(int mode, int work, int enable, MessageEvent.Event loading) {
        handler.sendEmptyMessageDelayed(0, 3000);
        if (listener != null) listener.onFinished();
        Robot.getMasterRequest().getGlobalMapData(AppCache.did, mode, work, enable);

    }

    @Override
    public void setMapMode(int modeId, boolean isClick) {
        getMapApi().setOption(modeId, isClick);
    }

    @Override
    public void onBinaryCallBack(byte[] data) {
        Log.e("MainHomeModel", "onBinaryCallBack== binary:------------------------");
        // The listener gets the raw bytes before any checks. Parsing is skipped until the map
        // exists, and also while a random mode has option 3 open for editing, so incoming data
        // does not redraw the point being edited.
        if (listener != null) listener.onBinaryCallBack(data);
        if (mapApi == null) return;
        DeviceCurrentStatus status = currentStatus;
        if (status != null
                && WorkModeTable.inArray(WorkModeTable.randomModes, status.getWorkMode())
                && getMapApi().getCleanMode() == 3
                && getMapApi().isEdit()) {
            return;
        }
        MapParser.getInstance().parse(robotId, data);
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfoList) {
        if (listener != null) listener.onUpdateMapList(mapInfoList);
    }

    @Override
    public void onFirstCleanListener() {
    }

    @Override
    public void onParseEnd() {
    }

}
