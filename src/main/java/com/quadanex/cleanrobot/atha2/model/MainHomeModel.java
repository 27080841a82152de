/*
 * Connects one robot's control connection to a map view and a status listener. Responses and
 * pushes arrive through onResponse and onPushMessage, go first to the listener as raw data, and
 * are then wrapped in a ReplyHolder and posted to a main-looper handler. That handler sends them
 * to handleBindReply or handleCommandResponse. Status replies refresh the cached status and drive
 * map requests and option flags on the RobotMapApi. User actions pick a command and mode from the
 * current work mode and send them through sendCleanMode, which arms a timeout that a matching
 * reply clears. showPanelInMax must run before any method that calls getPanelPresenterMax, because
 * that is where the map API is created.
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
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatusMax;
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

import app.robot.ui.CallbackListenerMax;
import app.robot.ui.StatusListenerMax;
import app.robot.ui.ControllerMax;
import packet.BinaryPacket;
import app.util2.RobotMapApi;
import map.parser.MapParser;
import map.parser.PackCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHomeModel implements ControllerMax, OnConnListener, BinaryCallBack, PackCallback {

    /**
     * Message id for a delayed status poll; pauseCleaningMax schedules it and the handler answers
     * it with requestDeviceStatus after REQUEST_COMMON_TIME (3000 ms).
     */
    private static final int REQUEST_COMMON = 710;
    private static final int REQUEST_COMMON_TIME = 3 * 1000;
    /**
     * Message id for the lock heartbeat; each run sends a lock request and reschedules itself 3000
     * ms later, until a message removal stops the chain.
     */
    private static final int HEART_BEAT = 2;
    private static final int HEART_BEAT_TIME = 3 * 1000;
    /**
     * Message id armed for NET_WORK_TIME_OUT before a command is sent; notifyCommandSending
     * removes it when a matching reply arrives, and if it fires first the handler posts a
     * DIS_LOADING event tagged NETWORK_TIME_OUT.
     */
    private static final int PACKTIMEOUT = 0;
    /**
     * MAP_PENDING and AREA_LOAD are handled by the handler, which is passed to MaxStatusChecker in
     * requestPendingCleanMap and requestCleanMapLoad.
     */
    private static final int MAP_PENDING = 9;
    private static final int AREA_LOAD = 5;
    private static final int NET_WORK_TIME_OUT = 3 * 1000;
    private static final String TAG = "MainHomeModel";
    /**
     * Bind handshake state: lastBindResult holds the listener's last answer and bound records
     * whether the handshake is settled; both are updated only in handleBindReply.
     */
    private boolean lastBindResult;
    private boolean bound;
    private Gson gson = new Gson();
    /**
     * Decides map-mode messages and readiness from status and map state; created once per model in
     * the constructor.
     */
    private MaxStatusChecker cleanHelper;
    private StatusListenerMax view;
    /**
     * Area-clean flag copied from the last status that reached an attached listener; -1 until
     * then, and only the value 1 lets checkMemoryMap, dismissPanelMax and setPanelValueMax(600)
     * proceed.
     */
    private int cleanFlag = -1;
    /**
     * Memory-map preference: -1 means unknown; it is filled from a get_preference reply or from
     * shared preferences in checkMemoryMap, and a value of 0 or below blocks memory-map actions.
     */
    private int memoryMapEnable = -1;
    /**
     * Last parsed status from a "status" or "get_status" reply; null until the first one, so most
     * command methods return early until then.
     */
    private DeviceCurrentStatusMax status;
    /**
     * Created only in showPanelInMax; getPanelPresenterMax returns it without a null check, so
     * callers depend on that order.
     */
    private RobotMapApi mapModel;
    /**
     * Runs on the main looper, so queued replies and timers are handled one at a time in posting
     * order; each msg.what is tested in its own if, and the callback always returns false.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HEART_BEAT) {
                // Keeps the device lock alive; a successful lock_device reply removes this chain
                // and restarts it with a 60 s delay.
                Robot.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, true);
                handler.sendEmptyMessageDelayed(HEART_BEAT, HEART_BEAT_TIME);
            }

            if (msg.what == PACKTIMEOUT) {
                EventBus.getDefault().post(
                    new MessageEvent(MessageEvent.Event.DIS_LOADING).setCode(MessageEvent.Event.NETWORK_TIME_OUT));
            }

            if (msg.what == REQUEST_COMMON) {
                requestDeviceStatus();
            }

            if (msg.what == MAP_PENDING) {
                requestPendingCleanMap();
            }

            if (msg.what == AREA_LOAD) {
                requestCleanMapLoad();
            }

            // 101 carries responses posted by onResponse; a failure while handling one is caught
            // here so the handler keeps running.
            if (msg.what == 101) {
                try {
                    ReplyHolder data = (ReplyHolder)msg.obj;
                    handleBindReply(data.code, data.type, data.body);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 102 carries pushes posted by onPushMessage, already filtered to this device id.
            if (msg.what == 102) {
                try {
                    ReplyHolder data = (ReplyHolder)msg.obj;
                    handleCommandResponse(data.service, data.json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return false;
        }
    });

    /**
     * Filled by startCleaningMax with keys 0–4, each mapped to itself; append on an existing key
     * replaces the value, so repeated calls do not grow it.
     */
    private SparseIntArray modeCodes = new SparseIntArray();
    /**
     * One-shot guard for the loading map request made when the work mode enters randomModes; only
     * a failed get_map reply resets it.
     */
    private boolean loadingMap;

    /**
     * Taken for writing in setStatus; the reads of status in this class do not take it.
     */
    private final ReadWriteLock statusLock = new ReentrantReadWriteLock();
    /**
     * Subscriptions made by disablePanelMax; disposeSubscriptions disposes them but leaves them in
     * the list, and the isDisposed check skips them on later passes.
     */
    private List<Disposable> disposables = new ArrayList<Disposable>();
    /**
     * Taken from DeviceInfo; used to match the is_robot_online service string and to compare
     * against the cached device id in onPanelStopMax.
     */
    private int robotId;
    /**
     * Map head id from the last status that reached the listener; a successful lock_device reply
     * uses it to request the map.
     */
    private long mapHeadId;
    /**
     * 600 or 610 set by setPanelValueMax; handleStatusUpdate acts on 610 once the work mode
     * reaches 2, and onPanelResumeMax resets it to 0.
     */
    private int pendingCode;

    public MainHomeModel(DeviceInfo info) {
        this.robotId = info.getRobotId();
        cleanHelper = new MaxStatusChecker();
    }

    /**
     * Asks the checker for a map-mode message from the current work mode, map clean mode, edit
     * flag and 100, reporting through onMapLoaded; needs both status and mapModel to be set.
     */
    private void requestCleanMapLoad() {
        cleanHelper.updateMaxModeMessage(handler, getCurrentStatusMax().getWorkMode(), mapModel.getCleanMode(),
            mapModel.isEdit(), 100, value -> onMapLoaded(value));
    }

    /**
     * The timeout is armed before the request so it is pending when the reply comes;
     * get_preference is in notifyCommandSending's list, so its reply clears the timeout and sets
     * memoryMapEnable.
     */
    private void requestPreferenceAndTimeout() {
        handler.sendEmptyMessageDelayed(PACKTIMEOUT, 3 * 1000);
        Robot.getMasterRequest().getDevicePreference(AppCache.did, 6);
    }

    private void requestDeviceStatus() {
        Robot.getMasterRequest().getDeviceStatus(AppCache.did);
    }

    private void disposeSubscriptions() {
        for (Disposable d : disposables) {
            if (d != null && !d.isDisposed()) {
                d.dispose();
            }
        }
    }

    /**
     * Same as requestCleanMapLoad, but through the checker's pending variant, with results going
     * to the listener's onNotifyMax.
     */
    private void requestPendingCleanMap() {
        cleanHelper.updateMaxPendingMessage(handler, getCurrentStatusMax().getWorkMode(), mapModel.getCleanMode(),
            mapModel.isEdit(), 100, value -> notifyViewProgress(value));
    }

    /**
     * Refreshes the global map before reporting progress; nothing happens while no listener is
     * attached.
     */
    private void onMapLoaded(int value) {
        if (view != null) {
            refreshPanelMax();
            view.onProgressMax(value);
        }
    }

    private void notifyViewProgress(int value) {
        CallbackListenerMax listener = view;
        if (listener != null) {
            listener.onNotifyMax(value);
        }
    }

    /**
     * Mode is 1 when the work mode is outside autoModes, equals autoModes[4], or is in scrubModes;
     * otherwise 2 if it is in spinModes, else 0; the command is 6. For example, any work mode
     * outside autoModes gives mode 1 whatever the other tables say.
     */
    public void startAreaClean() {
        if (status == null) {
            return;
        }

        int mode = 0;
        int workMode = status.getWorkMode();
        if (!WorkModeTable.inArray(WorkModeTable.autoModes, workMode)
            || workMode == WorkModeTable.autoModes[4]
            || WorkModeTable.inArray(WorkModeTable.scrubModes, workMode)) {
            mode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.spinModes, workMode)) {
            mode = 2;
        }

        sendCleanMode(6, mode);
    }

    /**
     * Same selection pattern using alarmModes (index 3), topModes and quietModes, sending command
     * 8.
     */
    @Override
    public void stopAllMax() {
        if (status == null) {
            return;
        }

        int mode = 0;
        int workMode = status.getWorkMode();
        if (!WorkModeTable.inArray(WorkModeTable.alarmModes, workMode)
            || workMode == WorkModeTable.alarmModes[3]
            || WorkModeTable.inArray(WorkModeTable.topModes, workMode)) {
            mode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.quietModes, workMode)) {
            mode = 2;
        }

        sendCleanMode(8, mode);
    }

    /**
     * Unlike its siblings, the tests here are not negated: 1 for startModes or wallModes, 2 for
     * standbyModes, else 0. Sends command 0.
     */
    public void startChargeClean() {
        if (status == null) {
            return;
        }

        int mode = 0;
        int workMode = status.getWorkMode();

        if (WorkModeTable.inArray(WorkModeTable.startModes,workMode) || WorkModeTable.inArray(WorkModeTable.wallModes,workMode)) {
            mode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.standbyModes,workMode)) {
            mode = 2;
        }

        sendCleanMode(0, mode);

    }

    /**
     * Its reply arrives as "upgrade_packet_info" and is handed to the listener in
     * handleCommandResponse.
     */
    public void requestUpgradePacketInfo() {
        Robot.getMasterRequest().getUpgradePacketInfo(AppCache.did);
    }

    /**
     * Same selection pattern using errorModes (index 3), faultModes and stopModes, sending command
     * 9.
     */
    @Override
    public void onPanelStartMax() {
        if (status == null) {
            return;
        }

        int mode = 0;
        int workMode = status.getWorkMode();

        if (!WorkModeTable.inArray(WorkModeTable.errorModes, workMode)
            || workMode == WorkModeTable.errorModes[3]
            || WorkModeTable.inArray(WorkModeTable.faultModes, workMode)) {
            mode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.stopModes, workMode)) {
            mode = 2;
        }

        sendCleanMode(9, mode);

    }

    /**
     * Posts the first heartbeat at once; the handler then repeats it every HEART_BEAT_TIME.
     */
    public void sendHeartbeat() {
        handler.sendEmptyMessage(HEART_BEAT);
    }

    /**
     * Option -1 with editing off clears the map's current clean option.
     */
    public void cancelAreaClean() {
        setFlagMax(-1, false);
    }

    /**
     * Needs a clean plan, an event mode other than 1, and at least one edited area; it converts
     * each area vector into a bean, arms the timeout, shows loading, and sends the list with the
     * current map head id.
     */
    public void submitAreas() {
        if (getPanelPresenterMax().getCleanPlanInfo() == null) {
            return;
        }

        if (getPanelPresenterMax().getEventMode() == 1) {
            return;
        }

        if (getPanelPresenterMax().getEditAreaCount(false) == 0) {
            CallbackListenerMax listener = view;
            if (listener != null) {
                listener.onFaultMax(R.string.home_area_at_least);
            }
            return;
        }

        Vector<float[]> wallArray = getPanelPresenterMax().getAreaData();
        if (wallArray == null) {
            return;
        }

        LogUtils.w("MainHomeModel","wallArray.size() : " + wallArray.size());
        List<WallAndAreaRsp.DataBean.WallAndAreaListBean> datas = new ArrayList<>();
        if (wallArray.size() > 0) {
            // each entry: id, type, point count, then x/y pairs
            for (float[] wall : wallArray) {
                float EX = wall[0];
                float TypeX = wall[1];
                float N = wall[2];
                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaListBean.setID((int) EX);
                wallAndAreaListBean.setType((int) TypeX);
                wallAndAreaListBean.setCount((int) N);
                float[] xy = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointListBeans = new ArrayList<>();
                // i starts past the three header values and moves by two per pass (the loop step
                // plus the ++i in the body), so N points read wall[3] through wall[2N+2]; for N =
                // 2, passes at i = 3 and i = 5 read indices 3–6, and i = 7 stops because 7 is not
                // below 7.
                for (int i = 3; i < N * 2 + 3; i++) {
                    // xy is reused on every pass, which is fine because each pair is turned into
                    // strings before the next pass.
                    xy[0] = wall[i];
                    xy[1] = wall[++i];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(xy[0]));
                    pointListBean.setPointY(String.valueOf(xy[1]));
                    pointListBeans.add(pointListBean);
                }
                wallAndAreaListBean.setPointList(pointListBeans);
                datas.add(wallAndAreaListBean);
            }
            // Arms the timeout and shows loading before the send, so a lost reply still clears the
            // loading state.
            handler.sendEmptyMessageDelayed(PACKTIMEOUT, NET_WORK_TIME_OUT);
            if (view != null) {
                view.onFinishedMax();
            }
            Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false,
                getPanelPresenterMax().getCurrentMapHeadId(), 1, datas);

        } else {
            if (view != null) {
                view.onFaultMax(R.string.home_area_at_least);
            }
        }
    }

    /**
     * Same selection pattern using randomModes (index 3), mainModes and spotModes; command 4 makes
     * sendCleanMode send a navigation request with the stored pose.
     */
    public void startSpotClean() {
        if (status == null) {
            return;
        }

        int mode = 0;
        int workMode = status.getWorkMode();

        if (!WorkModeTable.inArray(WorkModeTable.randomModes, workMode)
            || workMode == WorkModeTable.randomModes[3]
            || WorkModeTable.inArray(WorkModeTable.mainModes, workMode)) {
            mode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.spotModes, workMode)) {
            mode = 2;
        }

        sendCleanMode(4, mode);
    }

    /**
     * Counterpart of the heartbeat's lock call, with the lock flag false.
     */
    public void unlockDevice() {
        Robot.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, false);
    }

    /**
     * Tears the session down: clears the map request guard and pending code, disposes
     * subscriptions, removes all five timer messages so none fires later, destroys the map view
     * and releases the device lock.
     */
    @Override
    public void onPanelResumeMax(Context v) {
        globalMapRequested = false;
        pendingCode = 0;
        disposeSubscriptions();
        handler.removeMessages(HEART_BEAT);
        handler.removeMessages(PACKTIMEOUT);
        handler.removeMessages(REQUEST_COMMON);
        handler.removeMessages(MAP_PENDING);
        handler.removeMessages(AREA_LOAD);
        getPanelPresenterMax().onDestroy();
        unlockDevice();
    }

    /**
     * Mode 1 when the work mode is outside edgeModes, equals edgeModes[4], or is in tempModes;
     * otherwise 2 if it is in wallModes; the command is 2.
     */
    @Override
    public void onPanelCreateMax() {
        if (status == null) {
            return;
        }

        int mode = 0;
        int workMode = status.getWorkMode();

        if (!WorkModeTable.inArray(WorkModeTable.edgeModes, workMode)
            || workMode == WorkModeTable.edgeModes[4]
            || WorkModeTable.inArray(WorkModeTable.tempModes, workMode)) {
            mode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.wallModes, workMode)) {
            mode = 2;
        }

        // For those same outside-edgeModes or edgeModes[4] cases the listener also shows the
        // scrubbing hint for 3000 ms before the command goes out.
        if (workMode == WorkModeTable.edgeModes[4] ||
            !WorkModeTable.inArray(WorkModeTable.edgeModes, workMode)) {
            if (view != null && mode == 1) {
                view.onTimeoutMax(R.string.scrubbing_trip, 3 * 1000);
            }
        }

        sendCleanMode(2, mode);

    }

    /**
     * 600 requires cleanFlag 1, then records the code, clears the option and falls through to
     * resetPanelMax; 610 records the code, clears the option and sends manual mode 10 without a
     * reset; any other value only runs resetPanelMax.
     */
    @Override
    public void setPanelValueMax(int value) {
        if (value == 600) {
            if (cleanFlag != 1) {
                if (view != null) {
                    view.onFaultMax(R.string.home_complete_clean);
                }
                return;
            }
            pendingCode = value;
            getPanelPresenterMax().setOption(-1, false);
        }

        if (value == 610) {
            pendingCode = value;
            getPanelPresenterMax().setOption(-1, false);
            handler.sendEmptyMessageDelayed(PACKTIMEOUT, NET_WORK_TIME_OUT);
            if (view != null) {
                view.onFinishedMax();
            }
            Robot.getMasterRequest().setCleanManualMode(AppCache.did, 10);
            return;
        }

        resetPanelMax();
    }

    /**
     * Debounces status polling: any queued poll is removed before a new one is scheduled, so one
     * poll fires 3000 ms after the last call.
     */
    @Override
    public void pauseCleaningMax() {
        if (handler.hasMessages(REQUEST_COMMON)) {
            handler.removeMessages(REQUEST_COMMON);
        }
        Message msg = new Message();
        msg.what = REQUEST_COMMON;
        handler.sendMessageDelayed(msg, REQUEST_COMMON_TIME);

    }

    /**
     * Registers this object again as connection, parser and binary listener before restarting the
     * heartbeat, so replies to the heartbeat reach it.
     */
    @Override
    public void resumeCleaningMax() {
        Robot.getMasterRequest().setOnConnListener(this);
        MapParser.getInstance().setCallback(this);
        Robot.getMasterRequest().setBinaryCallBack(this);
        sendHeartbeat();
    }

    /**
     * Submits areas only when the map is in clean mode 5.
     */
    @Override
    public void clearPanelMax() {
        if (getPanelPresenterMax().getCleanMode() == 5) {
            submitAreas();
        }
    }

    /**
     * Resets the map option to its current clean mode with editing off, then re-sends the command
     * that matches the work mode's table.
     */
    @Override
    public void showDialogMax() {
        if (status == null) {
            return;
        }
        mapModel.setOption(mapModel.getCleanMode(), false);
        int workMode = status.getWorkMode();

        // Each table is checked in its own if, so a work mode in several tables sends several
        // commands; the randomModes branch returns early when no navigation pose is set, which
        // skips every later check.
        if (WorkModeTable.startModes[0] == workMode
            || WorkModeTable.startModes[1] == workMode) {
            startChargeClean();

        }
        if (WorkModeTable.inArray(WorkModeTable.spotModes, workMode)) {
            startChargeClean();
        }
        if (WorkModeTable.inArray(WorkModeTable.edgeModes, workMode)) {
            onPanelCreateMax();
        }
        if (WorkModeTable.inArray(WorkModeTable.alarmModes, workMode)) {
            stopAllMax();
        }
        if (WorkModeTable.inArray(WorkModeTable.zigzagModes, workMode)) {
            syncPanelMax();

        }
        if (WorkModeTable.inArray(WorkModeTable.randomModes, workMode)) {
            float[] xy = getPanelPresenterMax().getSettingNavigationPose();
            if (xy == null) {
                if (view != null) {
                    view.onFaultMax(R.string.home_toast_set_point);
                }
                return;
            }
            startSpotClean();
        }
        if (WorkModeTable.inArray(WorkModeTable.autoModes, workMode)) {
            startAreaClean();
        }
        if (WorkModeTable.inArray(WorkModeTable.motorModes, workMode)) {
            resetStateMax();
        }
        if (WorkModeTable.inArray(WorkModeTable.dockModes, workMode)) {
            finishPanelMax();
        }
        if (WorkModeTable.inArray(WorkModeTable.errorModes, workMode)) {
            onPanelStartMax();
        }

    }

    /**
     * Its reply is matched in handleBindReply by the is_robot_online service string that carries
     * robotId.
     */
    @Override
    public void stopCleaningMax() {
        Robot.getMasterRequest().getIsRobotOnline(AppCache.did);
    }

    /**
     * The raw bytes go to the listener first; parsing only starts once mapModel exists, and parsed
     * packets come back through onPackParsed.
     */
    @Override
    public void onBinaryCallBack(byte[] binaryData) {
        Log.e(TAG, "onBinaryCallBack== binary:------------------------");
        BinaryCallBack listener = view;
        if (listener != null) {
            listener.onBinaryCallBack(binaryData);
        }
        if (mapModel == null) {
            return;
        }
        MapParser.getInstance().parse(robotId, binaryData);
    }

    /**
     * Pushes for another device id are dropped, and JSON without a "did" key throws and is only
     * logged; matching pushes go to the listener raw and are then queued as message 102.
     */
    @Override
    public void onPushMessage(String service, String jsonStr) {

        try {
            JSONObject json = new JSONObject(jsonStr);
            int did = json.getInt("did");
            if (did != AppCache.did) {
                return;
            }
            SendCallBack listener = view;
            if (listener != null) {
                listener.onPushMessage(service, jsonStr);
            }

            ReplyHolder data = new ReplyHolder(service, jsonStr);
            Message msg = handler.obtainMessage(102, data);
            handler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw response goes to the listener on the calling thread; parsing is deferred to the main
     * thread through message 101.
     */
    @Override
    public void onResponse(int result, int requestCode, String body) {
        Log.d("originalText Source", body + "");
        SendCallBack listener = view;
        if (listener != null) {
            listener.onResponse(result, requestCode, body);
        }

        ReplyHolder data = new ReplyHolder(result, requestCode, body);
        Message msg = handler.obtainMessage(101, data);
        handler.sendMessage(msg);


    }

    @Override
    public RobotMapApi getPanelPresenterMax() {
        return this.mapModel;
    }

    @Override
    public DeviceCurrentStatusMax getCurrentStatusMax() {
        return this.status;
    }

    /**
     * Mode 1 when the work mode is outside zigzagModes, equals zigzagModes[3], or is in fanModes;
     * otherwise 2 if it is in sensorModes; the command is 1.
     */
    @Override
    public void syncPanelMax() {
        if (status == null) {
            return;
        }

        int mode = 0;
        int workMode = status.getWorkMode();
        if (!WorkModeTable.inArray(WorkModeTable.zigzagModes, workMode)
            || workMode == WorkModeTable.zigzagModes[3]
            || WorkModeTable.inArray(WorkModeTable.fanModes, workMode)) {
            mode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.sensorModes, workMode)) {
            mode = 2;
        }

        sendCleanMode(1, mode);
    }

    @Override
    public int getPanelStateMax() {
        return getPanelPresenterMax().getEventMode();
    }

    /**
     * Area selection opens only when the map is in clean mode 5.
     */
    @Override
    public void enablePanelMax() {
        if (getPanelPresenterMax().getCleanMode() == 5) {
            startAreaSelect();
        }
    }

    /**
     * Emits a single true on an io thread and, observed on the main thread, clears the map
     * background; errors and completion are ignored, and the disposable is kept so
     * disposeSubscriptions can cancel it.
     */
    @Override
    public void disablePanelMax() {
        Disposable subscribe = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Boolean>() {
                           @Override
                           public void accept(Boolean typeTempBean) {
                               if (typeTempBean) {
                                   getPanelPresenterMax().setBackground((Drawable) null);
                               }
                           }
                       }


                , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {



                    }
                }, new Action() {
                    @Override
                    public void run() {

                    }
                });

        disposables.add(subscribe);
    }

    /**
     * Delegates to the checker with the current status and map API, either of which may still be
     * null.
     */
    @Override
    public boolean isConnectedMax() {
        return cleanHelper.isMaxModeReady(getCurrentStatusMax(), getPanelPresenterMax());
    }

    /**
     * Uses the same tables and mode rules as syncPanelMax, but sends command 5.
     */
    @Override
    public void finishPanelMax() {
        if (status == null) {
            return;
        }

        int mode = 0;
        int workMode = status.getWorkMode();

        if (!WorkModeTable.inArray(WorkModeTable.zigzagModes, workMode)
            || workMode == WorkModeTable.zigzagModes[3]
            || WorkModeTable.inArray(WorkModeTable.fanModes, workMode)) {
            mode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.sensorModes, workMode)) {
            mode = 2;
        }

        sendCleanMode(5, mode);
    }

    /**
     * Same selection pattern using returnModes (index 3), vacuumModes and drainModes, sending
     * command 10.
     */
    @Override
    public void resetStateMax() {
        if (status == null) {
            return;
        }

        int mode = 0;
        int workMode = status.getWorkMode();

        if (!WorkModeTable.inArray(WorkModeTable.returnModes, workMode)
            || workMode == WorkModeTable.returnModes[3]
            || WorkModeTable.inArray(WorkModeTable.vacuumModes, workMode)) {
            mode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.drainModes, workMode)) {
            mode = 2;
        }

        sendCleanMode(10, mode);
    }

    /**
     * Needs a status and an event mode other than 1; it opens option 5 in edit mode, and when
     * checkAreaCount is already 1 or more it warns about the area limit while leaving editing
     * open.
     */
    public void startAreaSelect() {
        if (getCurrentStatusMax() == null) {
            return;
        }

        if (getPanelPresenterMax().getEventMode() == 1) {
            return;
        }

        setFlagMax(5, true);

        int sum = getPanelPresenterMax().checkAreaCount(false);
        if (sum >= 1) {
            if (view != null) {
                view.onFaultMax(R.string.home_area_num_limited);
            }
        }
    }

    /**
     * Swaps in the new status under the write lock; callers run handleStatusUpdate first, so that
     * method still sees the previous status through getCurrentStatusMax.
     */
    private void setStatus(DeviceCurrentStatusMax info) {
        statusLock.writeLock().lock();
        this.status = info;
        statusLock.writeLock().unlock();
    }

    /**
     * Picks a command from the work mode's table; later ifs overwrite earlier ones, so errorModes
     * (9) wins over dockModes (5), and so on. A work mode in both spotModes and dockModes sends 5;
     * a work mode in no table sends nothing.
     */
    @Override
    public void resetPanelMax() {
        if (status == null) {
            return;
        }

        int index = -1;
        int workMode = status.getWorkMode();

        if (WorkModeTable.inArray(WorkModeTable.spotModes, workMode)) {
            index = 0;
        }
        if (WorkModeTable.inArray(WorkModeTable.resetModes, workMode)) {
            index = 4;
        }
        if (WorkModeTable.inArray(WorkModeTable.edgeModes, workMode)) {
            index = 2;
        }
        if (WorkModeTable.inArray(WorkModeTable.alarmModes, workMode)) {
            index = 8;
        }
        if (WorkModeTable.inArray(WorkModeTable.zigzagModes, workMode)) {
            index = 0;
        }
        if (WorkModeTable.inArray(WorkModeTable.randomModes, workMode)) {
            index = 0;
        }
        if (WorkModeTable.inArray(WorkModeTable.autoModes, workMode)) {
            index = 0;
        }
        if (WorkModeTable.inArray(WorkModeTable.motorModes, workMode)) {
            index = 0;
        }
        if (WorkModeTable.inArray(WorkModeTable.dockModes, workMode)) {
            index = 5;
        }
        if (WorkModeTable.inArray(WorkModeTable.errorModes, workMode)) {
            index = 9;
        }

        if (index == -1) {
            return;
        }

        // The command is re-sent with mode 0 and the global map is then refreshed.
        sendCleanMode(index, 0);
        refreshPanelMax();

    }

    /**
     * Listeners are registered before any request is sent so that every reply reaches this object;
     * it then unlocks the map command queue, requests upgrade info and preferences (with timeout),
     * and starts the heartbeat.
     */
    @Override
    public void bindPanelMax(Context c) {
        Log.d("setSend", "MainHomeModel onResume");
        Robot.getMasterRequest().setOnConnListener(this);
        MapParser.getInstance().setCallback(this);
        Robot.getMasterRequest().setBinaryCallBack(this);
        getPanelPresenterMax().unlockCmd();
        requestUpgradePacketInfo();
        requestPreferenceAndTimeout();
        sendHeartbeat();
    }

    @Override
    public void setDeviceIndexMax(int index) {
        // Uses the two-argument request, which bypasses the globalMapRequested guard.
        Robot.getMasterRequest().getGlobalMapData(index, AppCache.did);
    }

    /**
     * Detaches all three listeners, stops polling and the heartbeat, pauses the map view, and
     * clears the map request guard so the next refresh is sent.
     */
    @Override
    public void showPanelMax(Context context) {
        Robot.getMasterRequest().setOnConnListener(null);
        MapParser.getInstance().setCallback(null);
        Robot.getMasterRequest().setBinaryCallBack(null);
        handler.removeMessages(REQUEST_COMMON);
        handler.removeMessages(HEART_BEAT);
        getPanelPresenterMax().pauseView();
        globalMapRequested = false;
    }

    /**
     * NORMAL unless a later check matches; when the work mode is both bumpModes[0] and in
     * dockingModes, the back-charge result wins because it is checked last.
     */
    @Override
    public DeviceStatus getDeviceStatusMax() {
        DeviceStatus deviceStatus = DeviceStatus.NORMAL;
        int workMode = status.getWorkMode();

        if (workMode == WorkModeTable.bumpModes[0]) {
            deviceStatus = DeviceStatus.ROBOT_WORK_MODE_GLOBAL_BROKEN;
        }
        if (WorkModeTable.inArray(WorkModeTable.dockingModes, workMode)) {
            deviceStatus = DeviceStatus.ROBOT_WORK_MODE_DEVICE_BACK_CHARGE;
        }

        return deviceStatus;
    }

    /**
     * Clears the guard first so this request is not suppressed by an earlier one; it needs a
     * non-null status for the map head id.
     */
    @Override
    public void refreshPanelMax() {
        globalMapRequested = false;
        requestGlobalMapData(2303, getCurrentStatusMax().getMap_head_id(), 0);
    }

    /**
     * Runs before setStatus stores info, so any status read inside this method, including the one
     * in requestGlobalMapData, is still the previous one.
     */
    private void handleStatusUpdate(final DeviceCurrentStatusMax info) {
        final int finalWorkMode = info.getWorkMode();
        final long mapHeaderId = info.getMap_head_id();
        int flag = info.getAreaCleanFlag();

        // Completes a 610 request once the robot reports work mode 2: it detaches the listeners,
        // clears the option, resets the view and tells the listener to stop; the rest of this
        // method still runs afterwards.
        if (finalWorkMode == 2 && pendingCode == 610) {
            pendingCode = 0;
            Robot.getMasterRequest().setOnConnListener(null);
            MapParser.getInstance().setCallback(null);
            Robot.getMasterRequest().setBinaryCallBack(null);
            getPanelPresenterMax().setOption(-1, false);
            getPanelPresenterMax().resetView();
            if (view != null) {
                view.onStoppedMax();
            }
        }

        // Requests the map when the robot is busy, has a map, has an area flag, or device control
        // was just used; the static flag is consumed here, and the globalMapRequested guard may
        // still suppress the request.
        if (finalWorkMode > 0 || mapHeaderId > 0 || flag >= 1 || AppCache.method_device_ctrl == 1) {
            AppCache.method_device_ctrl = 0;
            requestGlobalMapData(2303, mapHeaderId, 0);
        }

        // Reopens area option 5, keeping the current edit flag, when edited areas exist and the
        // map is not already in clean mode 9, 6 or 5.
        if (WorkModeTable.inArray(WorkModeTable.autoModes, finalWorkMode)) {
            if (getPanelPresenterMax().getEditAreaCount(false) > 0 &&
                getPanelPresenterMax().getCleanMode() != 9 && getPanelPresenterMax().getCleanMode() != 6 &&
                getPanelPresenterMax().getCleanMode() != 5) {
                setFlagMax(5, getPanelPresenterMax().isEdit());
            }
        }

        // On the first status in randomModes it sends one loading map request with index 3;
        // loadingMap then blocks repeats until a get_map failure.
        if (WorkModeTable.inArray(WorkModeTable.randomModes, finalWorkMode)) {
            if (loadingMap == false) {
                loadingMap = true;
                setFlagMax(6, false);
                requestGlobalMapDataLoading(3, mapHeaderId, 0,
                    MessageEvent.Event.LOADING);
            }
            if (getPanelPresenterMax().getCleanMode() != 9 && getPanelPresenterMax().getCleanMode() != 6) {
                setFlagMax(6, false);
            }

            // For randomModes entries 1, 3 and 4, when the map is in clean mode 6 and not editing,
            // option 6 is opened for editing and the listener is told the new work mode.
            if (WorkModeTable.randomModes[1] == finalWorkMode ||
                WorkModeTable.randomModes[3] == finalWorkMode ||
                WorkModeTable.randomModes[4] == finalWorkMode) {
                LogUtils.d("getCleanMode:  ",getPanelPresenterMax().getCleanMode()+"");
                if (view != null && getPanelPresenterMax().getCleanMode() == 6 &&
                    !getPanelPresenterMax().isEdit()) {
                    setFlagMax(6, true);
                    view.onIndexChangedMax(finalWorkMode);
                }
            }
        }

        // Leaving randomModes while the map is still in clean mode 6 clears the option.
        if (!WorkModeTable.inArray(WorkModeTable.randomModes, finalWorkMode) &&
            getPanelPresenterMax().getCleanMode() == 6) {
            setFlagMax(-1, false);
        }

    }

    @Override
    public void startCleaningMax() {
        modeCodes.append(0, 0);
        modeCodes.append(1, 1);
        modeCodes.append(2, 2);
        modeCodes.append(3, 3);
        modeCodes.append(4, 4);

    }

    /**
     * Set after every requestGlobalMapData call, whether the request was sent or suppressed, so at
     * most one request goes out between resets in onPanelResumeMax, showPanelMax and
     * refreshPanelMax.
     */
    private boolean globalMapRequested;

    /**
     * Only the first two packet types count: the first picks the packet kind and the second the
     * transfer state. Only completed transfers are queued to the map, location data as 4017 and
     * map data as 4016; map data still in transfer is only logged.
     */
    @Override
    public void onPackParsed(BinaryPacket binaryPacket) {
        if (binaryPacket.isEmpty()) {
            return;
        }
        BinaryDataType[] type = binaryPacket.getTypes();

        switch (type[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary: " + " packType  0：机器人位置信息");
                if (type[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    byte[] mapBuildData = binaryPacket.getData();
                    getPanelPresenterMax().queueCmd(4017, mapBuildData);
                }
                break;
            case PACK_TYPE_MAP_DATA:
                Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary: " + " packType  1：地图数据");
                if (type[1] == BinaryDataType.PACK_DATA_TRANSMISSION_ING) {
                    Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary: " + "  packType  1：地图数据  packNO > 0 当前数据传输中。。。");
                }
                if (type[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary: " + "  packType  1：地图数据  packNO 0 当前数据传输完成");
                    byte[] mapBuildData = binaryPacket.getData();
                    getPanelPresenterMax().queueCmd(4016, mapBuildData);

                }
                break;
            default:
                break;
        }

    }

    /**
     * A cached device id that differs from robotId clears the preference cache and the plan and
     * map files, then stores the new id. When the ids match, the cached global map bytes are
     * replayed to the map as command 4015. The log prints AppCache.devId, but the comparison uses
     * robotId.
     */
    @Override
    public void onPanelStopMax(Context context) {
        int cacheId = SharedPreferenceUtil.getFromCache(context, "appConfigue", "cacheDevId", -1);
        LogUtils.i("MainHomeModel", "AppCache.devId : " + AppCache.devId + ", cacheDid : " + cacheId);

        if (robotId != cacheId) {
            SharedPreferenceUtil.clearShareCache(context, "cleanRobot");
            SerializUtil.deleteCacheFile(context, "planTimeFile");
            SerializUtil.deleteCacheFile(context, "globalMap");
            SerializUtil.deleteCacheFile(context, "memoryMap");
            SharedPreferenceUtil.saveToCache(context, "appConfigue", "cacheDevId", robotId);
        } else {
            byte[] cacheGlobal = (byte[]) SerializUtil.derializObject(context, "globalMap");
            if (cacheGlobal != null && cacheGlobal.length > 0) {
                LogUtils.i("MainHomeModel", "updateGlobalMap cacheGlobal : " + cacheGlobal.length);

                getPanelPresenterMax().queueCmd(4015, cacheGlobal);
            }

        }
    }

    /**
     * The body is first parsed as CommonRsp only to read the service. For to_bind, bound is
     * cleared when the result is false or the listener's last answer was false; while not bound,
     * the listener is asked isReadyMax(result) and a true answer sets bound. For example, after a
     * true answer a second true reply does not ask again, but a false reply asks again.
     */
    private void handleBindReply(final int result, final int requestCode, String body) {
        try {

            CommonRsp rsp = gson.fromJson(body, CommonRsp.class);
            if (!TextUtils.isEmpty(rsp.getService()) && rsp.getService().equals(
                "sweeper-transmit/transmit/to_bind")) {
                ResultTransmit data = gson.fromJson(body, ResultTransmit.class);
                boolean rslt = data.getResult();
                if (!rslt || !lastBindResult) {
                    bound = false;
                }
                if (!bound && view != null) {
                    lastBindResult = view.isReadyMax(rslt);
                    if (lastBindResult) {
                        bound = true;
                    }
                }
            }

            //is_robot_online?robotId={robotId}
            if (!TextUtils.isEmpty(rsp.getService()) &&
                rsp.getService().equals("sweeper-robot-center/app/is_robot_online?robotId=" + robotId)) {
                ResultTransmit data = gson.fromJson(body, ResultTransmit.class);
                boolean rslt = data.getResult();
                if (view != null) {
                    view.isReadyMax(rslt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes only when memory maps are enabled and cleanFlag is 1. In randomModes it first
     * re-sends the reset command; at autoModes[1] it stops there, otherwise it sends area command
     * 6 with mode 1.
     */
    @Override
    public void dismissPanelMax(Context context) {
        if (!checkMemoryMap(context, true)) {
            return;
        }
        if (cleanFlag != 1) {
            if (view != null) {
                view.onFaultMax(R.string.home_complete_clean);
            }
            return;
        }

        // This local shadows the field with the same value from getCurrentStatusMax.
        DeviceCurrentStatusMax status = getCurrentStatusMax();
        if (status == null) {
            return;
        }

        int workMode = status.getWorkMode();
        status.getMap_head_id();
        if (WorkModeTable.inArray(WorkModeTable.randomModes, workMode)) {
            resetPanelMax();
        }

        if (WorkModeTable.autoModes[1] == workMode) {
            return;
        }

        sendCleanMode(6, 1);
    }

    /**
     * notifyCommandSending runs first, so the timeout is cleared and loading dismissed before each
     * reply is handled; a missing "result" key or malformed JSON throws and is only logged.
     */
    private void handleCommandResponse(String command, String jsonStr) {
        try {
            if (!TextUtils.isEmpty(command)) {

                notifyCommandSending(command);
                switch (command) {
                    // "status" and "get_status" are handled the same way and differ only in which
                    // listener callback receives the stored status.
                    case "status":
                        DeviceCurrentStatusMax info = gson.fromJson(jsonStr, DeviceCurrentStatusMax.class);
                        if (info == null) {
                            return;
                        }
                        handleStatusUpdate(info);
                        setStatus(info);
                        // cleanFlag and mapHeadId are refreshed only while a listener is attached,
                        // so without one they keep their old values even though status changes.
                        if (view != null && status != null) {
                            cleanFlag = status.getAreaCleanFlag();
                            mapHeadId = status.getMap_head_id();
                            view.onStatusChangedMax(status);
                        }
                        break;
                    case "get_status":
                        DeviceCurrentStatusMax currentStatus = gson.fromJson(jsonStr, DeviceCurrentStatusMax.class);
                        if (currentStatus == null) {
                            return;
                        }
                        handleStatusUpdate(currentStatus);
                        setStatus(currentStatus);
                        if (view != null && status != null) {
                            cleanFlag = status.getAreaCleanFlag();
                            mapHeadId = status.getMap_head_id();
                            view.onStatusUpdatedMax(status);
                        }
                        break;
                    case "set_area":
                        if (view != null && status != null) {
                            // Success closes area editing and reports the work mode; failure
                            // reloads the map with index 2 and loading shown, so the view returns
                            // to the robot's state.
                            int result = new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt();
                            if (result == 0) {
                                setFlagMax(5, false);
                                view.onDataReceivedMax(status.getWorkMode());
                            } else {
                                requestGlobalMapDataLoading(2, status.getMap_head_id(), 0,
                                    MessageEvent.Event.LOADING);
                                view.onFaultMax(R.string.set_failed);
                            }
                        }
                        break;
                    case "set_virwall":
                        if (view != null && status != null) {
                            // On success, option 5 stays selected while edited areas remain,
                            // otherwise the area option is cleared; on failure the map is
                            // refreshed to drop the rejected edit.
                            int result = new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt();
                            if (result == 0) {
                                if (getPanelPresenterMax().getEditAreaCount(false) > 0) {
                                    setFlagMax(5, false);
                                } else {
                                    cancelAreaClean();
                                }
                                view.onCodeReceivedMax(status.getWorkMode());
                            } else {
                                refreshPanelMax();
                                view.onFaultMax(R.string.set_failed);

                            }
                        }
                        break;
                    case "set_navigation":
                        // Unlike its neighbours this case does not need a status, only a listener
                        // for the failure message.
                        int result = new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt();
                        if (result != 0 && view != null) {
                            view.onFaultMax(R.string.set_failed);
                        }
                        break;
                    case "setRoomClean":
                        if (view != null && status != null) {
                            int result1 = new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt();
                            if (result1 != 0) {
                                view.onFaultMax(R.string.set_failed);
                            }
                        }
                        break;
                    case "get_map":
                        if (view != null && status != null) {
                            int result1 = new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt();
                            if (result1 != 0) {
                                // A failed map fetch clears loadingMap, so the next randomModes
                                // status in handleStatusUpdate sends the loading request again.
                                loadingMap = false;
                            }
                        }
                        break;
                    case "set_mode":
                        break;
                    case "get_preference":
                        JSONObject preference = new JSONObject(jsonStr);
                        // A missing "memory_map" key throws and is logged, leaving the earlier
                        // value; the value is kept in memory only.
                        memoryMapEnable = preference.getInt("memory_map");
                        break;
                    case "lock_device":
                        if (view != null) {
                            int result1 = new JsonParser().parse(jsonStr).getAsJsonObject().get("result").getAsInt();
                            if (result1 == 0) {
                                // On success the heartbeat chain is restarted with a 60000 ms
                                // delay (3000 × 20) and the map is requested with the last
                                // mapHeadId; on failure the existing 3000 ms chain keeps running.
                                handler.removeMessages(HEART_BEAT);
                                handler.sendEmptyMessageDelayed(HEART_BEAT, HEART_BEAT_TIME * 20);
                                requestGlobalMapData(2303, mapHeadId, 0);
                            }
                            view.setRunningMax(result1 == 0);
                        }
                        break;
                    case "upgrade_packet_info":
                        DeviceUpgradeInfo info_upgrade = gson.fromJson(jsonStr, DeviceUpgradeInfo.class);
                        if (view != null) {
                            view.onUpgradePacketMax(info_upgrade);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every send arms the timeout and shows loading before the request; command 4 goes out as a
     * navigation request with the stored pose, or (0, 0) when none is set, and all other commands
     * go out as (what, mode). Needs a non-null status.
     */
    private void sendCleanMode(int what, int mode) {
        DeviceCurrentStatusMax info = getCurrentStatusMax();
        int index = info.getWorkMode();
        if (what == 4) {
            float[] xy = new float[2];
            float[] xyDock = getPanelPresenterMax().getSettingNavigationPose();
            if (xyDock == null) {
                xy[0] = 0.0f;
                xy[1] = 0.0f;
            } else {
                xy[0] = xyDock[0];
                xy[1] = xyDock[1];
            }
            handler.sendEmptyMessageDelayed(PACKTIMEOUT, NET_WORK_TIME_OUT);
            if (view != null) {
                view.onFinishedMax();
            }
            Robot.getMasterRequest().setCleanNavigationMode(AppCache.did, getPanelPresenterMax().getCurrentMapHeadId(), mode, xy[0], xy[1]);
            return;
        }
        handler.sendEmptyMessageDelayed(PACKTIMEOUT, NET_WORK_TIME_OUT);
        if (view != null) {
            view.onFinishedMax();
        }
        Robot.getMasterRequest().setCleanMode(AppCache.did, what, mode);

    }

    @Override
    public void hidePanelMax() {
        getPanelPresenterMax().resetView();
        Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 3, 1);
    }

    /**
     * Always sends command 3. With charge status 0 the mode is 0 when the work mode is in allModes
     * and 1 otherwise; with charge status 1 the mode is 0; any other charge status sends nothing.
     */
    @Override
    public void setModeMax(int val) {
        if (status == null) {
            return;
        }

        final int chargeStatus = status.getChargeStatus();
        final int workMode = status.getWorkMode();

        if (chargeStatus == 0) {
            if (WorkModeTable.inArray(WorkModeTable.allModes, workMode)) {
                DeviceStatus deviceStatus = DeviceStatus.CHARGE_STATUS_GOING;
                sendCleanMode(3, 0);
            } else {
                DeviceStatus deviceStatus = DeviceStatus.CHARGE_STATUS_NOT;
                sendCleanMode(3, 1);
            }
        }

        if (chargeStatus == 1) {
            DeviceStatus deviceStatus = DeviceStatus.CHARGE_STATUS_GONE;
            sendCleanMode(3, 0);
        }

    }

    /**
     * Each handled number calls the method that sends that same command number, for example 6 goes
     * to startAreaClean, which sends 6; 3 and 7 are not handled, and values after the first are
     * ignored.
     */
    @Override
    public void setOptionsMax(int... options) {
        if (options != null && options.length > 0) {
            switch (options[0]) {
                case 0:
                    startChargeClean();
                    break;
                case 1:
                    syncPanelMax();
                    break;
                case 2:
                    onPanelCreateMax();
                    break;
                case 4:
                    startSpotClean();
                    break;
                case 5:
                    finishPanelMax();
                    break;
                case 6:
                    startAreaClean();
                    break;
                case 8:
                    stopAllMax();
                    break;
                case 9:
                    onPanelStartMax();
                    break;
                case 10:
                    resetStateMax();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs a status only as a readiness check; speed and mode are sent as device preferences
     * behind the usual timeout and loading.
     */
    @Override
    public void setSpeedMax(int speed, int mode) {
        if (status == null) {
            return;
        }

        handler.sendEmptyMessageDelayed(PACKTIMEOUT, NET_WORK_TIME_OUT);
        if (view != null) {
            view.onFinishedMax();
        }

        Robot.getMasterRequest().setDevicePreference(AppCache.did, speed, mode);
    }

    /**
     * Each call creates a new map API and attaches it, replacing any earlier one, so map state
     * does not carry over.
     */
    @Override
    public void showPanelInMax(Context cx, FrameLayout frameLayout) {
        mapModel = new RobotMapApi();
        getPanelPresenterMax().attachTo(cx, frameLayout);
    }

    @Override
    public void setStatusListenerMax(StatusListenerMax view) {
        this.view = view;
    }

    /**
     * While the guard is set, every call does nothing. For indices other than 2 and 3, a work mode
     * in autoModes or randomModes sets the guard without sending, so a refreshPanelMax (2303)
     * during auto cleaning sends nothing until the guard is cleared. With no status yet, the
     * request is always sent.
     */
    public void requestGlobalMapData(int index, long mapHeadId, int rangeData) {
        if (globalMapRequested) {
            return;
        }
        DeviceCurrentStatusMax info = getCurrentStatusMax();
        if (info != null) {
            int workMode = info.getWorkMode();
            if (index != 2 && index != 3) {
                if (WorkModeTable.inArray(WorkModeTable.autoModes, workMode)
                    || WorkModeTable.inArray(WorkModeTable.randomModes, workMode)) {
                    globalMapRequested = true;
                    return;
                }
            }
        }

        Robot.getMasterRequest().getGlobalMapData(AppCache.did, index, mapHeadId, rangeData);
        globalMapRequested = true;

    }

    /**
     * Not subject to the guard; it always sends, arms the timeout, and shows loading only for the
     * LOADING event type.
     */
    public void requestGlobalMapDataLoading(int index, long mapHeadId, int rangeData,
        MessageEvent.Event type) {
        handler.sendEmptyMessageDelayed(PACKTIMEOUT, NET_WORK_TIME_OUT);
        if (view != null && type == MessageEvent.Event.LOADING) {
            view.onFinishedMax();
        }
        Robot.getMasterRequest().getGlobalMapData(AppCache.did, index, mapHeadId, rangeData);
    }

    @Override
    public void setFlagMax(int flag, boolean isOpen) {
        getPanelPresenterMax().setOption(flag, isOpen);
    }

    /**
     * With the preference unknown, it falls back to shared preferences; if that is still unknown
     * it requests preferences and fails without a message. A value of 0 shows the tip as a toast
     * or as a map-change message, depending on isShowToast. It returns true only when the
     * preference is positive and cleanFlag is 1.
     */
    public boolean checkMemoryMap(Context c, boolean isShowToast) {


        if (memoryMapEnable < 0) {
            memoryMapEnable = SharedPreferenceUtil.getFromCache(c,
                "cleanRobot", "historyMapEnable", -1);
            if (memoryMapEnable < 0) {

                requestPreferenceAndTimeout();
                return false;
            }
        }

        // After the block above this value is at least 0, so the test here matches only 0.
        if (memoryMapEnable <= 0) {

            if (view != null) {
                if (isShowToast) {
                    view.onFaultMax(R.string.home_enable_memory_map_tip);
                } else {
                    view.onMapChangedMax(R.string.home_enable_memory_map_tip);
                }
            }
            return false;
        }

        if (cleanFlag != 1) {
            if (view != null) {
                view.onFaultMax(R.string.home_complete_clean);
            }
            return false;
        }

        return true;
    }

    /**
     * Only replies for the listed commands clear the pending timeout and dismiss loading; other
     * replies such as "status" or "lock_device" leave an armed timeout running.
     */
    private void notifyCommandSending(String command) {
        if (command.equals("set_mode") ||
            command.equals("set_virwall") ||
            command.equals("device_ctrl") ||
            command.equals("set_area") ||
            command.equals("set_preference") ||
            command.equals("setSaveMap") ||
            command.equals("get_map") ||
            command.equals("setRoomClean") ||
            command.equals("selectMapPlan") ||
            command.equals("set_navigation") ||
            command.equals("set_direct") ||
            command.equals("get_preference")) {
            if (handler.hasMessages(PACKTIMEOUT)) {
                handler.removeMessages(PACKTIMEOUT);
            }
            if (view != null) {
                view.onLoadedMax();
            }
        }
    }

    /**
     * Holds one of two shapes: the three-argument form for responses read by message 101, and the
     * two-argument form for pushes read by message 102; the fields of the other shape stay null or
     * 0.
     */
    private static class ReplyHolder {
        private int code;
        private int type;
        private String body;
        private String service;
        private String json;

        ReplyHolder(int code, int type, String body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        ReplyHolder(String service, String json) {
            this.service = service;
            this.json = json;
        }
    }

    @Override
    public void unbindPanelMax(Context context) {

    }
}
