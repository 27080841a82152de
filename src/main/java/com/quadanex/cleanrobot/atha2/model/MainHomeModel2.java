/*
 * Drives a robot's home screen. It turns panel actions into clean-mode, area, navigation and map
 * requests sent through the master request. It also turns the connection layer's text responses,
 * push messages and binary packets into status updates for the listener and the map panel.
 * onResponse and onPushMessage wrap each callback in a MessageHolder and post it to a handler
 * built on the main looper as message 101 or 102, so handleRsp, handleCommand and every timer run
 * one at a time on that looper. Most commands pick a sub-mode from the current work mode through
 * WorkModeTable and arm a 3000 ms timeout, message 0, which hideNoticeForCommand cancels when the
 * matching reply arrives. The shared state is currentStatus, areaCleanFlag, mapHeadId and
 * requestLocked. mapManager exists only after showPanelInLegacy, so every path through
 * getPanelPresenterLegacy needs that call to have run first.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.conn.rsp.CommonRsp;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.ResultTransmit;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.quadanex.robotsdk.utils.MessageEvent;

import app.util2.RobotMapApi;
import packet.BinaryPacket;
import app.robot.ui.ControllerLegacy;
import app.robot.ui.StatusListenerLegacy;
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

/**
 * Serves four roles: the controller behind the legacy view, the listener for text responses and
 * pushes, the receiver of raw binary frames, and the receiver of packets that MapParser has split
 * out of those frames.
 */
public class MainHomeModel2 implements ControllerLegacy, OnConnListener, BinaryCallBack, PackCallback {

    // 请求类型（与 getGlobalMapData 参数一致）
    private static final int REQUEST_TYPE_FULL_USAGE = 2;
    /**
     * requestGlobalMapData lets both of these request types through even while the robot is in an
     * auto or random work mode; other event sources such as 2303 are held back in those modes.
     */
    private static final int REQUEST_TYPE_WORK_INFO = 3;

    private static final String TAG = "MainHomeModel";

    /**
     * Holds 0, 600, 610 or 620. The value 610 arms the teardown in handleStatusUpdate that fires
     * once a status reports work mode 2. onPanelResumeLegacy and that teardown put it back to 0.
     */
    private int cleanState ;

    private StatusListenerLegacy view;
    private RobotMapApi mapManager;
    private final ReadWriteLock statusLock = new ReentrantReadWriteLock();
    private Gson gson = new Gson();

    /**
     * startCleaningLegacy fills it with the identity pairs 0→0 through 4→4.
     */
    private SparseIntArray modeIndexMap = new SparseIntArray();
    /**
     * Subscriptions from disablePanelLegacy; disposeTasks disposes them when onPanelResumeLegacy
     * runs.
     */
    private List<Disposable> disposables = new ArrayList<>();

    private int robotId;
    /**
     * Starts at -1 and is copied from each get_status or status reply while a view is set. Area
     * and clean actions go ahead only when it equals 1.
     */
    private int areaCleanFlag = -1;
    /**
     * Map head id from the latest status; the lock_device success branch uses it to refresh the
     * map.
     */
    private long mapHeadId;

    /**
     * While true, requestGlobalMapData sends nothing. It is set after every call that gets past
     * the first check, including calls blocked by work mode. resetPanelLegacy, onPanelResumeLegacy
     * and showPanelLegacy clear it.
     */
    private boolean requestLocked;
    /**
     * Starts at -1, meaning unknown. It is filled from the memory_map key of a get_preference
     * reply, or from the shared-preference cache in checkCleanPrecondition; values of 0 or less
     * block area cleaning.
     */
    private int historyMapEnable = -1;

    /**
     * Last parsed status; null until the first get_status or status reply, and most command
     * methods return early while it is null.
     */
    private DeviceCurrentStatusMax currentStatus;

    /**
     * bindPending and bindResult keep handleRsp from asking the view about a bind result again
     * after the view has accepted one.
     */
    private boolean bindPending;
    private boolean bindResult;

    private MaxStatusChecker connectionChecker;
    /**
     * Makes the first random-mode status fetch the type 3 map only once; a failed get_map reply
     * clears it so the next status fetches again.
     */
    private boolean cleanModeSent;

    /**
     * Dispatches on msg.what. Every branch runs on the looper the handler was built with, so
     * handleRsp and handleCommand never overlap with each other or with the timers.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 2 re-sends the device lock and re-arms itself every 3000 ms, so locking
            // repeats until removeMessages(2). A successful lock_device reply pushes the next one
            // out to 60000 ms.
            if (msg.what == 2) {
                Robot.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, true);
                handler.sendEmptyMessageDelayed(2, 3000);
            }
            // Message 0 is the request timeout that the command methods arm 3000 ms ahead. If no
            // acknowledging reply removes it first, it posts DIS_LOADING tagged NETWORK_TIME_OUT
            // on the EventBus.
            if (msg.what == 0) {
                // 超时了
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING).setCode(MessageEvent.Event.NETWORK_TIME_OUT));
            }

            // Message 710 is the status request that pauseCleaningLegacy debounces.
            if (msg.what == 710) {
                requestDeviceStatus();
            }

            // Messages 9 and 5 hand the current work mode and panel state to the connection
            // checker; onPanelResumeLegacy removes both.
            if (msg.what == 9) {
                scheduleRetryClean();
            }

            if (msg.what == 5) {
                scheduleClean();
            }

            // Message 101 carries an onResponse payload. The catch also covers a wrong obj type,
            // so one bad message cannot throw out of the handler.
            if (msg.what == 101) {
                try {
                    MessageHolder messageHolder = (MessageHolder) msg.obj;
                    handleRsp(messageHolder.eventSourceId, messageHolder.packetId, messageHolder.originalText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Message 102 carries an onPushMessage payload, guarded the same way as 101.
            if (msg.what == 102) {
                try {
                    MessageHolder messageHolder = (MessageHolder) msg.obj;
                    handleCommand(messageHolder.function, messageHolder.command);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return false;
        }
    });

    /**
     * Keeps only the robot id. onPanelPauseLegacy compares it with the cached device id, and
     * handleRsp uses it to build the online-check service string.
     */
    public MainHomeModel2(DeviceInfo deviceInfo) {
        robotId = deviceInfo.getRobotId();
        deviceInfo.getDeviceType();

        connectionChecker = new MaxStatusChecker();
    }

    /**
     * Passes the checker the current work mode, the panel's clean mode, the edit flag and 100, and
     * routes the result code to notifyCleanFinished. It needs a non-null currentStatus and
     * mapManager.
     */
    private void scheduleClean(){
        connectionChecker.updateMaxModeMessage(handler, getCurrentStatusLegacy().getWorkMode(), mapManager.getCleanMode(), mapManager.isEdit() , 100, (code) -> {
            notifyCleanFinished(code);
        });
    }

    /**
     * Arms the timeout before asking for preference key 6. The get_preference reply both stores
     * historyMapEnable and cancels the timeout through hideNoticeForCommand.
     */
    private void requestDevicePreference() {
        handler.sendEmptyMessageDelayed(0, 3000);
        Robot.getMasterRequest().getDevicePreference(AppCache.did, 6);
    }

    private void requestDeviceStatus() {
        Robot.getMasterRequest().getDeviceStatus(AppCache.did);
    }

    /**
     * Skips null entries and subscriptions that are already disposed, so calling it twice does no
     * harm.
     */
    private void disposeTasks() {
        for (Disposable disposable : disposables) {
            if (null != disposable && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    /**
     * Same inputs as scheduleClean, but the result code goes to notifyMapUpdated instead.
     */
    private void scheduleRetryClean(){
        connectionChecker.updateMaxPendingMessage(handler, getCurrentStatusLegacy().getWorkMode(), mapManager.getCleanMode(), mapManager.isEdit() , 100, (code) -> {
            notifyMapUpdated(code);
        });
    }

    /**
     * resetPanelLegacy runs before the code is reported. It clears requestLocked and asks for a
     * 2303 map refresh, so it needs a current status.
     */
    private void notifyCleanFinished(int code){
        if (view != null){
            resetPanelLegacy();

            view.onProgressLegacy(code);
        }
    }

    private void notifyMapUpdated(int code){
        if (view != null) {
            view.onNotifyLegacy(code);
        }
    }

    // ========== 设置各种清扫模式 ==========

    public void sendSpotCleanMode() {
        // Sub-mode 1 when the work mode is outside autoModes, equals autoModes[4], or is in
        // scrubModes. Otherwise 2 when it is in spinModes, else 0; for example, a mode in
        // autoModes other than [4] and in neither scrubModes nor spinModes sends command 6 with
        // sub-mode 0.
        if (currentStatus == null) {
            return;
        }
        int workMode = currentStatus.getWorkMode();
        int subMode = 0;
        if (!WorkModeTable.inArray(WorkModeTable.autoModes, workMode) || workMode == WorkModeTable.autoModes[4]
                || WorkModeTable.inArray(WorkModeTable.scrubModes, workMode)) {
            subMode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.spinModes, workMode)) {
            subMode = 2;
        }
        sendCleanCommand(6, subMode);
    }

    /**
     * Unlike its siblings there is no negated check: sub-mode 1 for startModes or wallModes, 2 for
     * standbyModes, otherwise 0, all sent as command 0.
     */
    public void sendAutoCleanMode() {
        if (currentStatus == null) {
            return;
        }
        int workMode = currentStatus.getWorkMode();
        int subMode = 0;
        if (WorkModeTable.inArray(WorkModeTable.startModes, workMode)
                || WorkModeTable.inArray(WorkModeTable.wallModes, workMode)) {
            subMode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.standbyModes, workMode)) {
            subMode = 2;
        }
        sendCleanCommand(0, subMode);
    }

    /**
     * The reply comes back as the upgrade_packet_info push, which handleCommand parses and hands
     * to the view.
     */
    public void requestUpgradeInfo() {
        Robot.getMasterRequest().getUpgradePacketInfo(AppCache.did);
    }

    /**
     * Posts message 2 with no delay, which starts the self-repeating lock loop.
     */
    public void startStatusPolling() {
        handler.sendEmptyMessage(2);

    }

    /**
     * Chooses the sub-mode from alarmModes, alarmModes[3], topModes and quietModes, using the same
     * shape as sendSpotCleanMode, and sends command 8.
     */
    public void sendEdgeCleanMode() {
        if (currentStatus == null) {
            return;
        }
        int workMode = currentStatus.getWorkMode();
        int subMode = 0;
        if (!WorkModeTable.inArray(WorkModeTable.alarmModes, workMode) || workMode == WorkModeTable.alarmModes[3]
                || WorkModeTable.inArray(WorkModeTable.topModes, workMode)) {
            subMode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.quietModes, workMode)) {
            subMode = 2;
        }
        sendCleanCommand(8, subMode);
    }

    /**
     * Sets the panel option to -1, unlocked, the value handleStatusUpdate also uses when it leaves
     * mode 6.
     */
    public void stopMapFetch() {
        setFlagLegacy(-1, false);
    }

    /**
     * Gives up silently with no plan info or while the panel event mode is 1. With no edited area
     * it shows the at-least-one-area notice instead.
     */
    public void submitAreaClean() {
        if (getPanelPresenterLegacy().getCleanPlanInfo() == null) {
            return;
        }
        if (getPanelPresenterLegacy().getEventMode() == 1) {
            return;
        }
        if (getPanelPresenterLegacy().getEditAreaCount(false) == 0) {
            if (view != null) {
                view.onFaultLegacy(R.string.home_area_at_least);
            }
            return;
        }
        // Each entry is laid out as [id, type, pointCount, x0, y0, x1, y1, ...], and the floats
        // are cast to int for the first three fields.
        Vector<float[]> wallArray = getPanelPresenterLegacy().getAreaData();
        if (null == wallArray) {
            return;
        }
        LogUtils.w(TAG, "wallArray.size() : " + wallArray.size());
        List<WallAndAreaRsp.DataBean.WallAndAreaListBean> dataBeanList = new ArrayList<>();
        if (wallArray.size() > 0) {
            for (float[] fs : wallArray) {
                float[] points = new float[2];
                float wall_index = fs[0];
                float wall_attr = fs[1];
                float point_count = fs[2];

                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaListBean.setID((int) wall_index);
                wallAndAreaListBean.setType((int) wall_attr);
                wallAndAreaListBean.setCount((int) point_count);// 区域坐标点个数

                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointListBeanList = new ArrayList<>();
                // The body reads two values per pass because i is also bumped inside. With
                // pointCount 2 the bound is 7: i=3 reads fs[3],fs[4]; i=5 reads fs[5],fs[6]; i
                // then reaches 7 and the loop ends with two points.
                for (int i = 3; i < 3 + point_count * 2; i++) {
                    points[0] = fs[i];
                    points[1] = fs[++i];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(points[0]));
                    pointListBean.setPointY(String.valueOf(points[1]));
                    pointListBeanList.add(pointListBean);
                    if (i >= 3 + point_count * 2) {
                        break;
                    }
                }
                wallAndAreaListBean.setPointList(pointListBeanList);
                dataBeanList.add(wallAndAreaListBean);
            }
            // The timeout is armed and the view notified before the request goes out, so a late
            // reply still finds message 0 waiting.
            handler.sendEmptyMessageDelayed(0, 3000);
            if (view != null) {
                view.onFinishedLegacy();
            }
            // Areas are tied to the panel's current map head id, not to the one in currentStatus.
            Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, getPanelPresenterLegacy().getCurrentMapHeadId(), 1, dataBeanList);
        } else {
            if (view != null) {
                view.onFaultLegacy(R.string.home_area_at_least);
            }
        }
    }

    /**
     * Chooses the sub-mode from randomModes, randomModes[3], idleModes and sweepModes. Command 4
     * takes sendCleanCommand's navigation branch, which reads the target pose from the panel.
     */
    public void sendPointCleanMode() {
        if (currentStatus == null) {
            return;
        }
        int workMode = currentStatus.getWorkMode();
        int subMode = 0;
        if (!WorkModeTable.inArray(WorkModeTable.randomModes, workMode) || workMode == WorkModeTable.randomModes[3]
                || WorkModeTable.inArray(WorkModeTable.idleModes, workMode)) {
            subMode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.sweepModes, workMode)) {
            subMode = 2;
        }
        sendCleanCommand(4, subMode);
    }

    /**
     * Releases the lock that the message-2 loop keeps renewing.
     */
    public void unlockDevice() {
        Robot.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, false);
    }

    @Override
    public void onPanelResumeLegacy(Context context) {
        requestLocked = false;
        cleanState = 0;
        disposeTasks();
        handler.removeMessages(2);
        handler.removeMessages(0);
        handler.removeMessages(710);
        handler.removeMessages(9);
        handler.removeMessages(5);
        getPanelPresenterLegacy().onDestroy();
        unlockDevice();
    }

    @Override
    public void onPanelCreateLegacy() {
        if (currentStatus == null) {
            return;
        }
        int workMode = currentStatus.getWorkMode();
        int subMode = 0;
        if (!WorkModeTable.inArray(WorkModeTable.edgeModes, workMode) || workMode == WorkModeTable.edgeModes[4]
                || WorkModeTable.inArray(WorkModeTable.tempModes, workMode)) {
            subMode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.wallModes, workMode)) {
            subMode = 2;
        }
        if (workMode == WorkModeTable.edgeModes[4] || !WorkModeTable.inArray(WorkModeTable.edgeModes, workMode)) {
            if (null != view) {
                if (subMode == 1) {
                    view.onTimeoutLegacy(R.string.scrubbing_trip, 3000);
                }
            }
        }

        sendCleanCommand(2, subMode);
    }

    @Override
    public void setPanelValueLegacy(int cleanMode) {
        if (cleanMode == 600) {
            if (areaCleanFlag != 1) {
                if (view != null) {
                    view.onFaultLegacy(R.string.home_complete_clean);
                }
                return;
            } else {
                cleanState = cleanMode;
                setFlagLegacy(-1, false);
            }
        }
        if (cleanMode == 610) {
            cleanState = cleanMode;
            setFlagLegacy(-1, false);
            handler.sendEmptyMessageDelayed(0, 3000);
            if (view != null) {
                view.onFinishedLegacy();
            }
            Robot.getMasterRequest().setCleanManualMode(AppCache.did, 10);
        } else {
            hidePanelLegacy();
        }
    }

    @Override
    public void pauseCleaningLegacy() {
        if (handler.hasMessages(710)) {
            handler.removeMessages(710);
        }
        Message message = new Message();
        message.what = 710;
        handler.sendMessageDelayed(message, 3000);
    }

    @Override
    public void resumeCleaningLegacy() {
        // 注册监听
        Robot.getMasterRequest().setOnConnListener(this);
        MapParser.getInstance().setCallback(this);
        Robot.getMasterRequest().setBinaryCallBack(this);
        startStatusPolling();
    }

    @Override
    public void clearPanelLegacy() {
        if (getPanelPresenterLegacy().getCleanMode() == 5) {
            submitAreaClean();
        }
    }

    @Override
    public void showDialogLegacy() {
        if (currentStatus == null) {
            return;
        }
        mapManager.setOption(mapManager.getCleanMode(), false);
        int workMode = currentStatus.getWorkMode();
        if (WorkModeTable.startModes[0] == workMode || WorkModeTable.startModes[1] == workMode) {
            sendAutoCleanMode();
        }
        if (WorkModeTable.inArray(WorkModeTable.spotModes, workMode)) {
            sendAutoCleanMode();
        }
        if (WorkModeTable.inArray(WorkModeTable.edgeModes, workMode)) {
            onPanelCreateLegacy();
        }
        if (WorkModeTable.inArray(WorkModeTable.alarmModes, workMode)) {
            sendEdgeCleanMode();
        }
        if (WorkModeTable.inArray(WorkModeTable.zigzagModes, workMode)) {
            syncPanelLegacy();
        }
        if (WorkModeTable.inArray(WorkModeTable.randomModes, workMode)) {
            if (getPanelPresenterLegacy().getSettingNavigationPose() == null) {
                if (view != null) {
                    view.onFaultLegacy(R.string.home_toast_set_point);
                }
                return;
            } else {
                sendPointCleanMode();
            }
        }
        if (WorkModeTable.inArray(WorkModeTable.autoModes, workMode)) {
            sendSpotCleanMode();
        }
        if (WorkModeTable.inArray(WorkModeTable.returnModes, workMode)) {
            resetStateLegacy();
        }
        if (WorkModeTable.inArray(WorkModeTable.dockModes, workMode)) {
            finishPanelLegacy();
        }
    }


    @Override
    public void stopCleaningLegacy() {
        Robot.getMasterRequest().getIsRobotOnline(AppCache.did);
    }

    @Override
    public void onBinaryCallBack(byte[] bytes) {
        Log.e(TAG, "onBinaryCallBack== binary:------------------------");
        if(view != null)
            view.onBinaryCallBack( bytes);
        if(mapManager == null)
            return;
        MapParser.getInstance().parse(robotId, bytes);
    }

    @Override
    public void onPushMessage(String function, String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.getInt("did") != AppCache.did) {
                return;
            }
            if(view != null)
                view.onPushMessage( function, content);

            MessageHolder messageHolder = new MessageHolder(function, content);
            Message message = handler.obtainMessage(102, messageHolder);
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(int eventSourceId, int packetId, String originalText) {
        Log.d("originalText Source",""+originalText);
        if(view != null)
            view.onResponse( eventSourceId, packetId, originalText);

        MessageHolder messageHolder = new MessageHolder(eventSourceId, packetId, originalText);
        Message message = handler.obtainMessage(101, messageHolder);
        handler.sendMessage(message);
    }

    @Override
    public RobotMapApi getPanelPresenterLegacy() {
        return mapManager;
    }

    @Override
    public DeviceCurrentStatusMax getCurrentStatusLegacy() {
        return currentStatus;
    }

    @Override
    public void syncPanelLegacy() {
        if (currentStatus == null) {
            return;
        }

        int workMode = currentStatus.getWorkMode();
        int subMode = 0;
        if (!WorkModeTable.inArray(WorkModeTable.zigzagModes, workMode) || workMode == WorkModeTable.zigzagModes[3]
                || WorkModeTable.inArray(WorkModeTable.fanModes, workMode)) {
            subMode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.sensorModes, workMode)) {
            subMode = 2;
        }
        sendCleanCommand(1, subMode);
    }

    @Override
    public int getPanelStateLegacy() {
        return getPanelPresenterLegacy().getEventMode();
    }

    @Override
    public void enablePanelLegacy() {
        if (getPanelPresenterLegacy().getCleanMode() == 5) {
            submitRoomClean();
        }
    }

    @Override
    public void disablePanelLegacy() {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean) {
                    getPanelPresenterLegacy().setBackground((Drawable) null);
                }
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
    public boolean isConnectedLegacy() {
        return connectionChecker.isMaxModeReady(getCurrentStatusLegacy(), getPanelPresenterLegacy());
    }

    @Override
    public void finishPanelLegacy() {
        if (currentStatus == null) {
            return;
        }
        int workMode = currentStatus.getWorkMode();
        int subMode = 0;
        if (workMode != WorkModeTable.homeModes[0]) {
            if (!WorkModeTable.inArray(WorkModeTable.zigzagModes, workMode) || workMode == WorkModeTable.zigzagModes[3]
                    || WorkModeTable.inArray(WorkModeTable.fanModes, workMode)) {
                subMode = 1;
            } else if (WorkModeTable.inArray(WorkModeTable.sensorModes, workMode)) {
                subMode = 2;
            }
        }
        sendCleanCommand(5, subMode);
    }

    @Override
    public void resetStateLegacy() {
        if (currentStatus == null) {
            return;
        }
        int workMode = currentStatus.getWorkMode();
        int subMode = 0;
        if (!WorkModeTable.inArray(WorkModeTable.returnModes, workMode) || workMode == WorkModeTable.returnModes[3]
                || WorkModeTable.inArray(WorkModeTable.vacuumModes, workMode)) {
            subMode = 1;
        } else if (WorkModeTable.inArray(WorkModeTable.drainModes, workMode)) {
            subMode = 2;
        }
        sendCleanCommand(10, subMode);
    }

    /**
     * Sends no command. It locks panel option 5 for editing and warns when checkAreaCount(false)
     * already reports one or more areas.
     */
    public void submitRoomClean() {
        if (null == getCurrentStatusLegacy()) {
            return;
        }
        if (getPanelPresenterLegacy().getEventMode() == 1) {
            return;
        }
        setFlagLegacy(5, true);
        if (getPanelPresenterLegacy().checkAreaCount(false) >= 1) {
            if (view != null) {
                view.onFaultLegacy(R.string.home_area_num_limited);
            }
        }
    }

    /**
     * The write lock wraps only the assignment; every reader in this class runs on the handler's
     * looper.
     */
    private void setCurrentStatus(DeviceCurrentStatusMax currentStatus) {
        statusLock.writeLock().lock();
        this.currentStatus = currentStatus;
        statusLock.writeLock().unlock();
    }

    @Override
    public void hidePanelLegacy() {
        if (null == currentStatus) {
            return;
        }
        int mode = currentStatus.getWorkMode();
        int cleanMode = -1;
        if (WorkModeTable.inArray(WorkModeTable.spotModes, mode)) {
            cleanMode = 0;
        }

        if (WorkModeTable.inArray(WorkModeTable.resetModes, mode)) {
            cleanMode = 4;
        }

        if (WorkModeTable.inArray(WorkModeTable.edgeModes, mode)) {
            cleanMode = 2;
        }

        if (WorkModeTable.inArray(WorkModeTable.alarmModes, mode)) {
            cleanMode = 8;
        }

        if (WorkModeTable.inArray(WorkModeTable.zigzagModes, mode)) {
            cleanMode = 0;
        }

        if (WorkModeTable.inArray(WorkModeTable.randomModes, mode)) {
            cleanMode = 0;
        }

        if (WorkModeTable.inArray(WorkModeTable.autoModes, mode)) {
            cleanMode = 0;
        }

        if (WorkModeTable.inArray(WorkModeTable.returnModes, mode)) {
            cleanMode = 0;
        }

        if (WorkModeTable.inArray(WorkModeTable.dockModes, mode)) {
            cleanMode = 5;
        }

        if (cleanMode != -1) {
            sendCleanCommand(cleanMode, 0);
            resetPanelLegacy();
        }


    }

    @Override
    public void bindPanelLegacy(Context context) {
        Log.d("setSend", "MainHomeModel onResume");
        Robot.getMasterRequest().setOnConnListener(this);
        MapParser.getInstance().setCallback(this);
        Robot.getMasterRequest().setBinaryCallBack(this);
        getPanelPresenterLegacy().unlockCmd();

        requestUpgradeInfo();
        // 查询历史地图是否可用
        requestDevicePreference();
        startStatusPolling();
    }

    @Override
    public void setDeviceIndexLegacy(int index) {
        Robot.getMasterRequest().getGlobalMapData(index, AppCache.did);
    }


    @Override
    public void unbindPanelLegacy(Context context) {

    }

    @Override
    public void showPanelLegacy(Context context) {
        // 取消注册的监听
        Robot.getMasterRequest().setOnConnListener(null);
        MapParser.getInstance().setCallback(null);
        Robot.getMasterRequest().setBinaryCallBack(null);
        handler.removeMessages(710);
        handler.removeMessages(2);
        getPanelPresenterLegacy().pauseView();

        requestLocked = false;
    }

    @Override
    public DeviceStatus getDeviceStatusLegacy() {
        DeviceStatus RETURN = DeviceStatus.NORMAL;
        int mode = currentStatus.getWorkMode();

        if (mode == WorkModeTable.bumpModes[0]) {
            RETURN = DeviceStatus.ROBOT_WORK_MODE_GLOBAL_BROKEN;
        }
        if (WorkModeTable.inArray(WorkModeTable.dockingModes, mode)) {
            RETURN = DeviceStatus.ROBOT_WORK_MODE_DEVICE_BACK_CHARGE;
        }


        return RETURN;
    }

    @Override
    public void resetPanelLegacy() {
        requestLocked = false;
        requestGlobalMapData(2303, getCurrentStatusLegacy().getMap_head_id(), 0);
    }

    // ========== 私有工具方法 ==========

    private void handleStatusUpdate(DeviceCurrentStatusMax status) {
        int workMode = status.getWorkMode();
        long mapHeadId = status.getMap_head_id();
        int areaCleanFlag = status.getAreaCleanFlag();

        // Completes the 610 flow: once the robot reports work mode 2, all callbacks are
        // unregistered, the panel option is cleared, the view is reset and the listener is told.
        if (workMode == 2 && cleanState == 610) {
            cleanState = 0;

            // 取消注册的监听
            Robot.getMasterRequest().setOnConnListener(null);
            MapParser.getInstance().setCallback(null);
            Robot.getMasterRequest().setBinaryCallBack(null);
            getPanelPresenterLegacy().setOption(-1, false);
            getPanelPresenterLegacy().resetView();
            if (null != view) {
                view.onStoppedLegacy();
            }
        }

        // Example: work mode 0, map head 0, area flag 0 and method_device_ctrl 0 skip the refresh,
        // while any positive value, or a pending device-control flag, triggers it. The flag is
        // cleared before the request so it fires only once.
        if (workMode > 0 || mapHeadId > 0 || areaCleanFlag >= 1 || AppCache.method_device_ctrl == 1) {
            AppCache.method_device_ctrl = 0;
            requestGlobalMapData(2303, mapHeadId, 0);
        }

        // In an auto mode with edited areas, option 5 is applied with the current edit state
        // unless the panel already sits in mode 9, 6 or 5.
        if (WorkModeTable.inArray(WorkModeTable.autoModes, workMode)) {
            if (getPanelPresenterLegacy().getEditAreaCount(false) > 0) {

                if (getPanelPresenterLegacy().getCleanMode() != 9 && getPanelPresenterLegacy().getCleanMode() != 6 && getPanelPresenterLegacy().getCleanMode() != 5) {
                    setFlagLegacy(5, getPanelPresenterLegacy().isEdit());
                }
            }
        }

        // On the first random-mode status only, option 6 is set and the type 3 map is fetched with
        // the loading notice.
        if (WorkModeTable.inArray(WorkModeTable.randomModes, workMode)) {
            if (!cleanModeSent) {
                cleanModeSent = true;
                setFlagLegacy(6, false);
                requestGlobalMapWithLoading(3, mapHeadId, 0, MessageEvent.Event.LOADING);
            }

            if (getPanelPresenterLegacy().getCleanMode() == 9 || getPanelPresenterLegacy().getCleanMode() == 6) { } else {
                setFlagLegacy(6, false);
            }
            // For randomModes[1], [3] or [4], with the panel in mode 6 and not editing, option 6
            // is locked and the view is told the work mode.
            if (WorkModeTable.randomModes[1] == workMode || WorkModeTable.randomModes[3] == workMode || WorkModeTable.randomModes[4] == workMode) {
                LogUtils.d("getCleanMode:  ", getPanelPresenterLegacy().getCleanMode() + "");
                if (null != view && getPanelPresenterLegacy().getCleanMode() == 6 && !getPanelPresenterLegacy().isEdit()) {
                    setFlagLegacy(6, true);
                    view.onIndexChangedLegacy(workMode);
                }
            }
        }

        // Leaving random modes while the panel is still in mode 6 clears the panel option.
        if (!WorkModeTable.inArray(WorkModeTable.randomModes, workMode) && getPanelPresenterLegacy().getCleanMode() == 6) {
            setFlagLegacy(-1, false);
        }
    }

    @Override
    public void startCleaningLegacy() {
        modeIndexMap.append(0, 0);
        modeIndexMap.append(1, 1);
        modeIndexMap.append(2, 2);
        modeIndexMap.append(3, 3);
        modeIndexMap.append(4, 4);
    }

    // 地图解析
    @Override
    public void onPackParsed(BinaryPacket packet) {

        // Invalid packets are dropped. types[0] names the packet kind and types[1] its transfer
        // state; only completed data is queued to the panel.
        if (packet.isInvalid()) {
            return;
        }

        BinaryDataType[] binaryDataTypes = packet.getTypes();
        switch (binaryDataTypes[0]) {

            // Finished robot-location packets are queued as panel command 4017.
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息");
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    // 传输完成
                    getPanelPresenterLegacy().queueCmd(4017, packet.getData());
                }
                break;
            // While a map is still transferring, chunks are only logged; the finished map is
            // queued as 4016.
            case PACK_TYPE_MAP_DATA:
                Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_ING) {
                    //传输中
                    Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO > 0 当前数据传输中。。。");
                }

                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    //传输完成
                    Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    getPanelPresenterLegacy().queueCmd(4016, packet.getData());
                }
                break;


            default:
                break;
        }
    }

    @Override
    public void dismissPanelLegacy(Context context) {
        if (!checkCleanPrecondition(context, true)) {
            return;
        }
        if (areaCleanFlag != 1) {
            if (view != null) {
                view.onFaultLegacy(R.string.home_complete_clean);
            }
            return;
        }
        DeviceCurrentStatusMax deviceCurrentStatus = getCurrentStatusLegacy();
        if (deviceCurrentStatus == null) {
            return;
        }
        int workMode = deviceCurrentStatus.getWorkMode();
        long mapId = deviceCurrentStatus.getMap_head_id();
        if (WorkModeTable.inArray(WorkModeTable.randomModes, workMode)) {
            requestGlobalMapWithLoading(REQUEST_TYPE_WORK_INFO, mapId, 0, MessageEvent.Event.DIS_LOADING);

        } else {
            requestGlobalMapWithLoading(REQUEST_TYPE_WORK_INFO, mapId, 0, MessageEvent.Event.LOADING);
        }
    }

    @Override
    public void onPanelPauseLegacy(Context context) {
        int cacheDid = SharedPreferenceUtil.getFromCache(context, "appConfigue", "cacheDevId", -1);
        LogUtils.i(TAG, "AppCache.devId : " + AppCache.devId + ", cacheDid : " + cacheDid);
        if(robotId != cacheDid){
            SharedPreferenceUtil.clearShareCache(context, "cleanRobot");
            SerializUtil.deleteCacheFile(context, "planTimeFile");
            SerializUtil.deleteCacheFile(context, "globalMap");
            SerializUtil.deleteCacheFile(context, "memoryMap");
            SharedPreferenceUtil.saveToCache(context, "appConfigue", "cacheDevId", robotId);
        }else {
            byte[] cacheByte = (byte[]) SerializUtil.derializObject(context, "globalMap");
            if (cacheByte != null && cacheByte.length > 0) {
                LogUtils.i(TAG, "updateGlobalMap cacheGlobal : " + cacheByte.length);
                getPanelPresenterLegacy().queueCmd(4015, cacheByte);
            }
        }
    }

    // 处理回调
    private void handleRsp(int eventSourceId, int packetId, String originalText) {

        try {
            CommonRsp commonRsp = gson.fromJson(originalText, CommonRsp.class);

            if (!TextUtils.isEmpty(commonRsp.getService()) && commonRsp.getService().equals("sweeper-transmit/transmit/to_bind")) {
                ResultTransmit resultTransmit = gson.fromJson(originalText, ResultTransmit.class);
                boolean binResultStatus = resultTransmit.getResult();
                // Trace: starting with both flags false, a true result asks the view; if the view
                // returns true, bindPending becomes true. Later true results skip the view. A
                // false result, or an earlier refusal, clears bindPending so the next response
                // reaches the view.
                if (!binResultStatus || !bindResult) {
                    bindPending = false;
                }
                if (!bindPending) {
                    if (null != view) {
                        bindResult = view.isReadyLegacy(binResultStatus);
                        if (bindResult) {
                            bindPending = true;
                        }
                    }
                }
            }


            // The service string embeds robotId, so online replies for other robots are ignored.
            if (!TextUtils.isEmpty(commonRsp.getService()) && commonRsp.getService().equals("sweeper-robot-center/app/is_robot_online?robotId=" + robotId)) {
                ResultTransmit resultTransmit = gson.fromJson(originalText, ResultTransmit.class);
                boolean status = resultTransmit.getResult();
                if (null != view) {
                    view.isReadyLegacy(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPanelStopLegacy(Context context) {
        if (!checkCleanPrecondition(context, true)) {
            return;
        }
        if (areaCleanFlag != 1) {

            if (view != null) {
                view.onFaultLegacy(R.string.home_complete_clean);
            }

        } else {
            DeviceCurrentStatusMax deviceCurrentStatus = getCurrentStatusLegacy();
            if (deviceCurrentStatus == null) {
                return;
            }
            int workMode = deviceCurrentStatus.getWorkMode();
            deviceCurrentStatus.getMap_head_id();
            if (WorkModeTable.inArray(WorkModeTable.randomModes, workMode)) {
                hidePanelLegacy();
            }
            if (WorkModeTable.autoModes[1] != workMode) {
                sendCleanCommand(6, 3);
            }

            setFlagLegacy(5, true);
            scheduleClean();

            cleanState = 620;
            // Auto modes fetch the type 2 map without telling the view to show loading; other
            // modes show it.
            if (WorkModeTable.inArray(WorkModeTable.autoModes, workMode)) {
                requestGlobalMapWithLoading(REQUEST_TYPE_FULL_USAGE, 0, 0, MessageEvent.Event.DIS_LOADING);
            } else {
                requestGlobalMapWithLoading(REQUEST_TYPE_FULL_USAGE, 0, 0, MessageEvent.Event.LOADING);
            }
        }
    }

    /**
     * Empty names are ignored. hideNoticeForCommand runs before the switch, so acknowledgement
     * replies cancel the timeout even when their body later fails to parse.
     */
    private void handleCommand(String function, String command) {
        try {
            if (TextUtils.isEmpty(function)) {
                return;
            }
            hideNoticeForCommand(function);

            switch (function) {
                // The view and the areaCleanFlag and mapHeadId fields are updated only while a
                // view is set, though the status itself is always stored.
                case "get_status":
                    DeviceCurrentStatusMax commandStatus = gson.fromJson(command, DeviceCurrentStatusMax.class);
                    if (commandStatus == null) {
                        return;
                    }

                    handleStatusUpdate(commandStatus);
                    setCurrentStatus(commandStatus);
                    if (view != null && currentStatus != null) {
                        areaCleanFlag = currentStatus.getAreaCleanFlag();
                        mapHeadId = currentStatus.getMap_head_id();
                        view.onStatusUpdatedLegacy(currentStatus);
                    }

                    break;

                // Handled like get_status, but reported through onStatusChangedLegacy.
                case "status":
                    DeviceCurrentStatusMax status = gson.fromJson(command, DeviceCurrentStatusMax.class);
                    if (status == null) {
                        return;
                    }

                    handleStatusUpdate(status);
                    setCurrentStatus(status);
                    if (view != null && currentStatus != null) {
                        areaCleanFlag = currentStatus.getAreaCleanFlag();
                        mapHeadId = currentStatus.getMap_head_id();
                        view.onStatusChangedLegacy(currentStatus);
                    }

                    break;

                // Ignored without a view or status. On result 0 the panel keeps option 5 while
                // areas remain, otherwise the option is cleared. Any other result triggers
                // resetPanelLegacy's map refresh and a failure notice.
                case "set_virwall":
                    if (view != null && currentStatus != null) {
                        JsonElement jsonElement = new JsonParser().parse(command);
                        JsonObject object = jsonElement.getAsJsonObject();
                        int ret = object.get("result").getAsInt();
                        if (ret == 0) {
                            if (getPanelPresenterLegacy().getEditAreaCount(false) > 0) {
                                setFlagLegacy(5, false);
                            } else {
                                stopMapFetch();
                            }
                            view.onCodeReceivedLegacy(currentStatus.getWorkMode());
                        } else {
                            resetPanelLegacy();
                            view.onFaultLegacy(R.string.set_failed);
                        }
                    }

                    break;

                // A failed result refetches the type 2 map with loading before the failure notice,
                // so the panel can redraw from the robot's copy.
                case "set_area":
                    if (view != null && currentStatus != null) {
                        JsonElement jsonElement = new JsonParser().parse(command);
                        JsonObject object = jsonElement.getAsJsonObject();
                        int ret = object.get("result").getAsInt();
                        if (ret == 0) {
                            setFlagLegacy(5, false);
                            view.onDataReceivedLegacy(currentStatus.getWorkMode());
                        } else {
                            requestGlobalMapWithLoading(2, currentStatus.getMap_head_id(), 0, MessageEvent.Event.LOADING);
                            view.onFaultLegacy(R.string.set_failed);
                        }
                    }

                    break;

                case "setRoomClean":
                    if (view != null && currentStatus != null) {
                        JsonElement jsonElement4 = new JsonParser().parse(command);
                        JsonObject object4 = jsonElement4.getAsJsonObject();
                        int ret4 = object4.get("result").getAsInt();
                        if (ret4 != 0) {
                            view.onFaultLegacy(R.string.set_failed);
                        }
                    }
                    break;

                // A failed map fetch lets the next random-mode status retry its one-time fetch.
                case "get_map":
                    if (view != null && currentStatus != null) {
                        JsonElement jsonElement3 = new JsonParser().parse(command);
                        JsonObject object3 = jsonElement3.getAsJsonObject();
                        int ret3 = object3.get("result").getAsInt();

                        if (ret3 != 0) {
                            // 重置请求标志
                            cleanModeSent = false;
                        }
                    }
                    break;

                // The view check comes first, so without a view the body is never parsed.
                case "set_navigation":
                    if (view != null && new JsonParser().parse(command).getAsJsonObject().get("result").getAsInt() != 0) {
                        view.onFaultLegacy(R.string.set_failed);
                    }
                    break;

                // Success pushes the next lock out to 60000 ms and refreshes the map with the
                // stored mapHeadId, which requestLocked can still block; the view learns the
                // outcome either way.
                case "lock_device":
                    if (view != null) {
                        int lockResult = new JsonParser().parse(command).getAsJsonObject().get("result").getAsInt();
                        if (lockResult == 0) {
                            handler.removeMessages(2);
                            handler.sendEmptyMessageDelayed(2, 60000);
                            requestGlobalMapData(2303, mapHeadId, 0);
                        }
                        view.setRunningLegacy(lockResult == 0);
                    }

                    break;

                case "upgrade_packet_info":
                    DeviceUpgradeInfo upgradePacketInfo = gson.fromJson(command, DeviceUpgradeInfo.class);
                    if (view != null) {
                        view.onUpgradePacketLegacy(upgradePacketInfo);
                    }

                    break;

                // A body without memory_map throws inside the outer catch, leaving
                // historyMapEnable unchanged. The value is kept only in the field, not written to
                // the cache.
                case "get_preference":
                    JSONObject jsonObject = new JSONObject(command);
                    historyMapEnable = jsonObject.getInt("memory_map");
                    break;

                default:
                    break;

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshPanelLegacy() {
        getPanelPresenterLegacy().resetView();
        Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 3, 1);
    }

    /**
     * Both branches arm the timeout and notify the view before sending. Command 4 sends the
     * panel's navigation pose, or 0,0 when none is set; every other command, such as
     * onPanelStopLegacy's 6 with sub-mode 3, goes to setCleanMode.
     */
    private void sendCleanCommand(int recvSettingMode, int recvRealSubMode) {
        getCurrentStatusLegacy().getWorkMode();
        if (recvSettingMode == 4) {

            float coor_x = 0;
            float coor_y = 0;

            float[] arrayF = getPanelPresenterLegacy().getSettingNavigationPose();
            if (arrayF == null) {
                coor_x = 0;
                coor_y = 0;
            } else {
                coor_x = arrayF[0];
                coor_y = arrayF[1];
            }

            handler.sendEmptyMessageDelayed(0, 3000);
            if (view != null) {
                view.onFinishedLegacy();
            }
            Robot.getMasterRequest().setCleanNavigationMode(AppCache.did, getPanelPresenterLegacy().getCurrentMapHeadId(), recvRealSubMode, coor_x, coor_y);
        } else {
            handler.sendEmptyMessageDelayed(0, 3000);
            if (view != null) {
                view.onFinishedLegacy();
            }
            Robot.getMasterRequest().setCleanMode(AppCache.did, recvSettingMode, recvRealSubMode);
        }
    }

    @Override
    public void setModeLegacy(int type) {
        if (null == currentStatus) {
            return;
        }
        int chargeStatus = currentStatus.getChargeStatus();
        int mode = currentStatus.getWorkMode();
        DeviceStatus RETURN = DeviceStatus.NORMAL;

        if (chargeStatus == 0) {
            if (WorkModeTable.inArray(WorkModeTable.allModes, mode)) {
                RETURN = DeviceStatus.CHARGE_STATUS_GOING;
                sendCleanCommand(3, 0);
            } else {
                RETURN = DeviceStatus.CHARGE_STATUS_NOT;
                sendCleanCommand(3, 1);
            }
        }

        if (chargeStatus == 1) {
            RETURN = DeviceStatus.CHARGE_STATUS_GONE;
            sendCleanCommand(3, 0);
        }
    }

    @Override
    public void setOptionsLegacy(int... attributes) {
        if (null != attributes && attributes.length > 0) {
            int mode = attributes[0];
            switch (mode) {
                case 0:
                    sendAutoCleanMode();
                    break;

                case 1:
                    syncPanelLegacy();
                    break;

                case 2:
                    onPanelCreateLegacy();
                    break;

                case 3:
                    break;

                case 4:
                    sendPointCleanMode();
                    break;

                case 5:
                    finishPanelLegacy();
                    break;

                case 6:
                    sendSpotCleanMode();
                    break;

                case 7:
                    break;

                case 8:
                    sendEdgeCleanMode();
                    break;

                case 9:
                    break;

                case 10:
                    resetStateLegacy();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void setSpeedLegacy(int key, int value) {
        if (currentStatus == null) {
            return;
        }
        handler.sendEmptyMessageDelayed(0, 3000);
        if (view != null) {
            view.onFinishedLegacy();
        }
        Robot.getMasterRequest().setDevicePreference(AppCache.did, key, value);
    }

    @Override
    public void showPanelInLegacy(Context context, FrameLayout mapCache) {
        mapManager = new RobotMapApi();
        getPanelPresenterLegacy().attachTo(context, mapCache);
    }
    @Override
    public void setStatusListenerLegacy(StatusListenerLegacy view) {
        this.view = view;
    }

    /**
     * Example: with source 2303 and a work mode in autoModes, nothing is sent and requestLocked
     * becomes true, so later calls return at once until something clears it. With no status yet,
     * the request is sent.
     */
    public void requestGlobalMapData(int eventSource, long mapHeadId, int cleanMode) {
        if (requestLocked) return;
        if (currentStatus != null) {
            int workMode = currentStatus.getWorkMode();
            if (eventSource != REQUEST_TYPE_FULL_USAGE && eventSource != REQUEST_TYPE_WORK_INFO && (WorkModeTable.inArray(WorkModeTable.autoModes, workMode) || WorkModeTable.inArray(WorkModeTable.randomModes, workMode))) {
                requestLocked = true;
                return;
            }
        }
        Robot.getMasterRequest().getGlobalMapData(AppCache.did, eventSource, mapHeadId, cleanMode);
        requestLocked = true;
    }

    /**
     * Ignores requestLocked and never sets it. The timeout is always armed, but the view is
     * notified only for LOADING.
     */
    public void requestGlobalMapWithLoading(int eventSource, long mapHeadId, int cleanMode, MessageEvent.Event loadingType) {
        handler.sendEmptyMessageDelayed(0, 3000);
        if (null != view && loadingType == MessageEvent.Event.LOADING) {
            view.onFinishedLegacy();
        }
        Robot.getMasterRequest().getGlobalMapData(AppCache.did, eventSource, mapHeadId, cleanMode);
    }

    @Override
    public void setFlagLegacy(int mode, boolean lock) {
        getPanelPresenterLegacy().setOption(mode, lock);
    }

    /**
     * On the first check, -1 falls back to the cached value; if that is also missing, it asks the
     * device and returns false. A value of 0 or less shows the memory-map tip through
     * onFaultLegacy when flag is true or onMapChangedLegacy otherwise. It then checks
     * areaCleanFlag.
     */
    public boolean checkCleanPrecondition(Context context, boolean flag) {

        if (historyMapEnable < 0) {
            historyMapEnable = SharedPreferenceUtil.getFromCache(context, "cleanRobot", "historyMapEnable", -1);
            if (historyMapEnable < 0) {
                requestDevicePreference();
                return false;
            }
        }

        if (historyMapEnable <= 0) {
            if (view != null) {
                if (flag) {
                    view.onFaultLegacy(R.string.home_enable_memory_map_tip);
                } else {
                    view.onMapChangedLegacy(R.string.home_enable_memory_map_tip);
                }
            }
            return false;
        }

        if (areaCleanFlag != 1) {
            if (view != null) {
                view.onFaultLegacy(R.string.home_complete_clean);
            }
            return false;
        }


        return true;
    }

    /**
     * Only these acknowledgement names cancel the pending timeout and clear the view's loading
     * state; status pushes, lock_device and upgrade replies do not.
     */
    private void hideNoticeForCommand(String function) {
        if (function.equals("set_mode") || function.equals("set_virwall") || function.equals("device_ctrl") || function.equals("set_area") || function.equals("set_preference") || function.equals("setSaveMap") || function.equals("get_map") || function.equals("setRoomClean") || function.equals("selectMapPlan") || function.equals("set_navigation") || function.equals("set_direct") || function.equals("get_preference")) {
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            if (null != view) {
                view.onLoadedLegacy();
            }
        }
    }

    /**
     * The two constructors fill separate field groups: message 101 uses the response fields and
     * message 102 the push fields, and the others stay null or zero.
     */
    private static class MessageHolder {

        MessageHolder(int eventSourceId, int packetId, String originalText) {
            this.eventSourceId = eventSourceId;
            this.packetId = packetId;
            this.originalText = originalText;
        }

        MessageHolder(String function, String command) {
            this.function = function;
            this.command = command;
        }

        private int eventSourceId;
        private int packetId;
        private String originalText;

        private String function;
        private String command;

    }
}
