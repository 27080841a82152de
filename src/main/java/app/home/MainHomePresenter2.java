/*
 * Relays commands from a robot panel screen to a device model and turns the model's status
 * callbacks into view updates. The constructor attaches the view, builds a MainHomeModel from the
 * DeviceInfo and registers this presenter as the model's status listener. Most panel methods then
 * forward straight to the model, and several send one-element option codes through setOptionsMax.
 * Status pushes arrive through onStatusChangedMax or onStatusUpdatedMax and pass through
 * reportStatus into report methods that map the raw work mode and charge state to a DeviceStatus
 * using WorkModeTable lookups, where the last matching check wins. Two flags, set and cleared by
 * other callbacks, decide which reports run and what getDeviceStateMax returns.
 */
package app.home;

import app.base.BasePresenter2;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.model.MainHomeModel;
import com.quadanex.cleanrobot.atha2.model.WorkModeTable;
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatusMax;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;

import app.util2.RobotMapApi;
import app.robot.ui.ControllerMax;
import app.robot.ui.DevicePanelMax;
import app.robot.ui.MapPanelMax;
import app.robot.ui.StatusListenerMax;

/**
 * Implements the panel interface for callers and the network and status listener interfaces so the
 * receiver and the model can call back in; callbacks check isViewAttached before touching view, so
 * events that arrive after the view detaches are dropped.
 */
public class MainHomePresenter2 extends BasePresenter2<MapPanelMax> implements DevicePanelMax, NetChangeBroadcast.NetChangeListener2, StatusListenerMax {

    /**
     * Declared as the ControllerMax interface although the constructor always builds a
     * MainHomeModel; every forwarded panel call and every status read goes through this one
     * instance.
     */
    private ControllerMax model;
    /**
     * Created lazily on the first bindPanelMax and reused afterwards, so later binds reattach the
     * same receiver object instead of building a new one.
     */
    private NetChangeBroadcast netChangeReceiver;

    /**
     * Set to true by onNotifyMax and back to false by onCodeReceivedMax; while true, reportStatus
     * skips the mode-dependent reports and getDeviceStateMax yields WALL_MODE unless a later check
     * overrides it.
     */
    private boolean wallModeActive;
    /**
     * Set to true by onProgressMax and back to false by onDataReceivedMax; checked after
     * wallModeActive in getDeviceStateMax, so when both are true the result is AREA_MODE.
     */
    private boolean areaModeActive;

    /**
     * The view must be attached before initModel runs, because the model may start calling back as
     * soon as the listener is set.
     */
    public MainHomePresenter2(MapPanelMax mapView, DeviceInfo deviceInfo) {
        super();
        attachView(mapView);
        model = new MainHomeModel(deviceInfo);
        initModel();
    }

    /**
     * The listener is registered first so that any callback triggered by the following model calls
     * already reaches this presenter; the three calls then run in the order start, stop, resume.
     */
    public void initModel(){
        model.setStatusListenerMax(this);
        model.startCleaningMax();
        model.stopCleaningMax();
        model.resumeCleaningMax();
    }

    @Override
    public void showPanelMax(Context viewContext) {
        model.showPanelMax(viewContext);
    }

    @Override
    public void hidePanelMax() {
        model.hidePanelMax();
    }

    /**
     * Registers the network receiver for CONNECTIVITY_ACTION on the given context and then binds
     * the model; onNetChange is the entry point that this registration feeds.
     */
    @Override
    public void bindPanelMax(Context context) {
        // Lazy creation keeps one receiver per presenter, which matters because unregistering
        // later needs the same object that was registered.
        if (netChangeReceiver == null) {
            netChangeReceiver = new NetChangeBroadcast();
        }
        // The listener is set again on every bind because onPanelResumeMax clears it.
        netChangeReceiver.setListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netChangeReceiver, filter);
        model.bindPanelMax(context);
    }

    @Override
    public void unbindPanelMax(Context context) {
        model.unbindPanelMax(context);
    }

    /**
     * Detaches the presenter from the receiver before unregistering it, so a broadcast already
     * queued cannot reach onNetChange afterwards. Android's unregisterReceiver throws
     * IllegalArgumentException when the receiver is not registered with that context, so this
     * expects a matching bindPanelMax call on the same context.
     */
    @Override
    public void onPanelResumeMax(Context context) {
        if (netChangeReceiver != null) {
            netChangeReceiver.setListener(null);
            context.unregisterReceiver(netChangeReceiver);
        }
        model.onPanelResumeMax(context);
    }

    @Override
    public void onPanelStopMax(Context context) {
        model.onPanelStopMax(context);
    }

    @Override
    public void setPanelValueMax(int cleanMode) {
        model.setPanelValueMax(cleanMode);
    }

    /**
     * stopAllMax, onPanelStartMax, onPanelCreateMax, syncPanelMax, finishPanelMax and
     * resetStateMax differ only in the single int they wrap in the array passed to setOptionsMax.
     */
    @Override
    public void stopAllMax() {
        model.setOptionsMax(new int[]{8});
    }

    @Override
    public void onPanelStartMax() {
        model.setOptionsMax(new int[]{9});
    }

    @Override
    public void onPanelCreateMax() {
        model.setOptionsMax(new int[]{2});
    }


    @Override
    public void disablePanelMax() {
        model.disablePanelMax();
    }

    @Override
    public void clearPanelMax() {
        model.clearPanelMax();
    }

    @Override
    public void showDialogMax() {
        model.showDialogMax();
    }

    /**
     * Receiving this callback switches the presenter into the wall-mode state, which from now on
     * suppresses the mode-dependent reports in reportStatus until onCodeReceivedMax clears it.
     */
    @Override
    public void onNotifyMax(int battery) {
        if (isViewAttached()) {
            wallModeActive = true;
            view.onNotifyMax(battery);
        }
    }

    @Override
    public void onStoppedMax() {
        if (isViewAttached()) {
            view.onStoppedMax();
        }
    }

    /**
     * Any binary payload from the model, while a view is attached, leads to the panel being
     * disabled on the model.
     */
    @Override
    public void onBinaryCallBack(byte[] data) {
        if (isViewAttached()) {
            model.disablePanelMax();
        }
    }

    /**
     * Called by NetChangeBroadcast once bindPanelMax has set this presenter as its listener; the
     * state is logged even when no view is attached and is forwarded only when one is.
     */
    @Override
    public void onNetChange(int state) {
        LogUtils.i("MainHomePresenter", "onNetChange netType : " + state);
        if (isViewAttached()) {
            view.onNetChange(state);
        }
    }

    @Override
    public void onPushMessage(String topic, String message) {
        if (isViewAttached()) {
            view.onPushMessage(topic, message);
        }
    }

    @Override
    public void onResponse(int msgId, int errCode, String msg) {
        if (isViewAttached()) {
            view.onResponse(msgId, errCode, msg);
        }
    }

    @Override
    public RobotMapApi getPanelPresenterMax() {
        return model.getPanelPresenterMax();
    }

    /**
     * Builds a display status from the model's latest snapshot, returning null when there is no
     * snapshot. The checks run in a fixed order and each match overwrites the previous one, so
     * later checks take priority: work-mode tables first, then the wall flag, then the area flag,
     * then the panel clean mode.
     */
    @Override
    public DeviceStatus getDeviceStateMax() {
        DeviceCurrentStatusMax data = model.getCurrentStatusMax();
        if (data == null) return null;
        DeviceStatus status = null;
        int workMode = data.getWorkMode();
        // If a work mode appears in several tables, the last matching table decides; for example a
        // mode found in both spotModes and dockModes ends as SPIRAL, not AUTO.
        if (WorkModeTable.inArray(WorkModeTable.spotModes, workMode)) {
            status = DeviceStatus.AUTO;
        }
        if (WorkModeTable.inArray(WorkModeTable.resetModes, workMode)) {
            status = DeviceStatus.PARTIAL;
        }
        if (WorkModeTable.inArray(WorkModeTable.edgeModes, workMode)) {
            status = DeviceStatus.MOPPING;
        }
        if (WorkModeTable.inArray(WorkModeTable.alarmModes, workMode)) {
            status = DeviceStatus.RANDOM;
        }
        if (WorkModeTable.inArray(WorkModeTable.zigzagModes, workMode)) {
            status = DeviceStatus.EDGE;
        }
        if (WorkModeTable.inArray(WorkModeTable.randomModes, workMode)) {
            status = DeviceStatus.TO_POINT_TO_CLEAN;
        }
        if (WorkModeTable.inArray(WorkModeTable.autoModes, workMode)) {
            status = DeviceStatus.AREA;
        }
        if (WorkModeTable.inArray(WorkModeTable.returnModes, workMode)) {
            status = DeviceStatus.SECONDARY;
        }
        if (WorkModeTable.inArray(WorkModeTable.dockModes, workMode)) {
            status = DeviceStatus.SPIRAL;
        }
        // The mode flags override any table result, so a presenter in wall mode reports WALL_MODE
        // whatever work mode the device sends.
        if (wallModeActive) {
            status = DeviceStatus.WALL_MODE;
        }
        if (areaModeActive) {
            status = DeviceStatus.AREA_MODE;
        }
        // The clean mode from the panel presenter overrides everything above; for example with
        // wallModeActive true and clean mode 16 the result is ROBOT_CLEAN_MODE_SCRUBBING_ROOM.
        // getPanelPresenterMax is dereferenced without a null check, so a null result throws
        // NullPointerException.
        int mode = model.getPanelPresenterMax().getCleanMode();
        if (mode == 10) {
            status = DeviceStatus.ROBOT_CLEAN_MODE_ROOM;
        }
        if (mode == 16) {
            status = DeviceStatus.ROBOT_CLEAN_MODE_SCRUBBING_ROOM;
        }
        if (mode == 17) {
            status = DeviceStatus.ROBOT_CLEAN_MODE_EDGE_ROOM;
        }
        // A work mode matching no table, with both flags false and a clean mode other than 10, 16
        // or 17, reaches this point as null and is returned as null.
        if (status == null) return null;
        return status;
    }

    @Override
    public void syncPanelMax() {
        model.setOptionsMax(new int[]{1});
    }

    @Override
    public int getPanelStateMax() {
        return model.getPanelStateMax();
    }

    @Override
    public void enablePanelMax() {
        model.enablePanelMax();
    }

    @Override
    public void finishPanelMax() {
        model.setOptionsMax(new int[]{5});
    }

    @Override
    public void resetStateMax() {
        model.setOptionsMax(new int[]{10});
    }

    /**
     * Fans one status snapshot out to the view-facing report methods; only called from the two
     * status callbacks, which have already confirmed that a view is attached.
     */
    private void reportStatus(DeviceCurrentStatusMax data) {
        // Mode-dependent panel updates are skipped while a wall or area mode is active
        boolean isSet = wallModeActive || areaModeActive;
        // Battery, preference and fault reports below run regardless of the flags, so cleaning
        // figures and faults keep updating even in wall or area mode.
        if (!isSet) {
            reportChargeStatus(data);
            reportCleanMode(data);
            reportWorkModeStatus(data);
            reportPreferenceStatus(data);
            reportMoreStatus(data);
            reportWorkMode(data);
        }
        reportBattery(data);
        reportPreference(data);
        reportFault(data);
    }

    /**
     * Charge status 0 splits work modes into those in allModes, which highlight a room, and the
     * rest, which mark a room as loaded; status 1 selects the room. Any other charge value sends
     * nothing to the view.
     */
    private void reportChargeStatus(DeviceCurrentStatusMax data) {
        int status = data.getChargeStatus();
        int workMode = data.getWorkMode();
        if (status == 0) {
            if (WorkModeTable.inArray(WorkModeTable.allModes, workMode)) {
                if (isViewAttached()) {
                    view.highlightRoomMax(workMode);
                }
            } else {
                if (isViewAttached()) {
                    view.onRoomLoadedMax(workMode);
                }
            }
        }
        if (status == 1) {
            // Unlike the branch above, this call has no attachment check of its own and relies on
            // the caller having checked.
            view.selectRoomMax(workMode);
        }
    }

    /**
     * Maps the work mode and charge status to a MORE_STATUS value for onMapClearMax, starting from
     * MORE_STATUS_NOT when nothing matches. Each later check overwrites earlier ones, and the
     * final isKnownMode check, when true, forces MORE_STATUS_ENABLE over every table result.
     */
    private void reportMoreStatus(DeviceCurrentStatusMax data) {
        int mode = data.getWorkMode();
        int charge = data.getChargeStatus();
        DeviceStatus status = DeviceStatus.MORE_STATUS_NOT;
        // Indexing startModes[2] requires that array to have at least three entries, or an
        // ArrayIndexOutOfBoundsException is thrown. Trace: mode equal to startModes[2] with charge
        // 0 gives MORE_STATUS_DIS_ENABLE, provided no later table contains the mode and
        // isKnownMode returns false; with charge 1 the value stays MORE_STATUS_NOT.
        if (mode == WorkModeTable.startModes[2] && charge == 0) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (mode == WorkModeTable.startModes[2] && charge == 1) {
            status = DeviceStatus.MORE_STATUS_NOT;
        }
        if (WorkModeTable.inArray(WorkModeTable.pauseModes, mode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.wallModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.standbyModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.bumpModes, mode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.tempModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.brushModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.lidModes, mode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.topModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.quietModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.boostModes, mode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.fanModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.sensorModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.motorModes, mode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.scrubModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.spinModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.mopModes, mode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.vacuumModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.drainModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.waterModes, mode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.dustModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.homeModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.seekModes, mode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.faultModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.stopModes, mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.warnModes, mode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        // Placed last so it has the final word; moving it earlier would let the table checks after
        // it change the result.
        if (WorkModeTable.isKnownMode(mode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        view.onMapClearMax(status);
    }

    /**
     * Same last-match-wins scheme as reportMoreStatus but for play-button states, with no default.
     * When no check matches, status stays null and the view is not called at all, so the view
     * keeps its previous play state.
     */
    private void reportWorkModeStatus(DeviceCurrentStatusMax data) {
        int mode = data.getWorkMode();
        int charge = data.getChargeStatus();
        DeviceStatus status = null;
        // Reads startModes[1] and startModes[2], so startModes needs at least three entries here
        // too.
        if (mode == WorkModeTable.startModes[1]) {
            status = DeviceStatus.PLAY_STATUS_NOT;
        }
        if (mode == WorkModeTable.startModes[2] && charge == 0) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (mode == WorkModeTable.startModes[2] && charge == 1) {
            status = DeviceStatus.PLAY_STATUS_NOT;
        }
        if (WorkModeTable.inArray(WorkModeTable.wallModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.standbyModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.bumpModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.tempModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.brushModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.lidModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.topModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.quietModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.boostModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.fanModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.sensorModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.motorModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.idleModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.sweepModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.cleanModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.scrubModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.spinModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.mopModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.vacuumModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.drainModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.waterModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.dustModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.homeModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.seekModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.faultModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.stopModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.warnModes, mode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        // A known mode always ends as PLAY_STATUS_NOT, overriding the START, PAUSE and DIS_ENABLE
        // values chosen by the table checks above.
        if (WorkModeTable.isKnownMode(mode)) {
            status = DeviceStatus.PLAY_STATUS_NOT;
        }

        if (status != null) {
            view.onMapUpdateMax(status);
        }
    }

    /**
     * Passes the work mode together with the model's current connection flag, so room visibility
     * is recomputed on every status update and not only when the connection changes.
     */
    private void reportWorkMode(DeviceCurrentStatusMax data) {
        int workMode = data.getWorkMode();
        boolean isConnected = model.isConnectedMax();
        view.setRoomVisibleMax(workMode, isConnected);
    }

    /**
     * Sends cleaning preference, water level and repeat count with the work mode; reportStatus
     * calls this even while a mode flag is set.
     */
    private void reportPreference(DeviceCurrentStatusMax data) {
        int workMode = data.getWorkMode();
        int preference = data.getCleanPerference();
        int waterLevel = data.getWaterlevel();
        int repeatCount = data.getRepeatClean();
        view.drawAreaMax(workMode, preference, waterLevel, repeatCount);
    }

    /**
     * Same structure as reportMoreStatus with PREFERENCE values: default PREFERENCE_STATUS_NOT,
     * later matches overwrite earlier ones, and a true isKnownMode forces
     * PREFERENCE_STATUS_ENABLE. The view is always called, since the default is never null.
     */
    private void reportPreferenceStatus(DeviceCurrentStatusMax data) {
        int mode = data.getWorkMode();
        int charge = data.getChargeStatus();
        DeviceStatus status = DeviceStatus.PREFERENCE_STATUS_NOT;
        // Trace: mode startModes[2] with charge 0 becomes PREFERENCE_STATUS_DIS_ENABLE unless a
        // later table or isKnownMode overrides it; charge values other than 0 or 1 leave the
        // default.
        if (mode == WorkModeTable.startModes[2] && charge == 0) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (mode == WorkModeTable.startModes[2] && charge == 1) {
            status = DeviceStatus.PREFERENCE_STATUS_NOT;
        }
        if (WorkModeTable.inArray(WorkModeTable.pauseModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.wallModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.standbyModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.bumpModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.tempModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.brushModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.lidModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.topModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.quietModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.boostModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.fanModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.sensorModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.motorModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.scrubModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.spinModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.mopModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.vacuumModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.drainModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.waterModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.dustModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.homeModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.seekModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.faultModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.stopModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.warnModes, mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.isKnownMode(mode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        view.onMapSyncMax(status);
    }

    /**
     * Shares the work-mode table mapping used by getDeviceStateMax but also checks startModes
     * first and errorModes last, and it ignores the mode flags and panel clean mode. A mode in no
     * table returns early without updating the view.
     */
    private void reportCleanMode(DeviceCurrentStatusMax data) {
        int workMode = data.getWorkMode();
        DeviceStatus status = null;
        if (WorkModeTable.inArray(WorkModeTable.startModes, workMode)) {
            status = DeviceStatus.AUTO;
        }
        if (WorkModeTable.inArray(WorkModeTable.spotModes, workMode)) {
            status = DeviceStatus.AUTO;
        }
        if (WorkModeTable.inArray(WorkModeTable.resetModes, workMode)) {
            status = DeviceStatus.PARTIAL;
        }
        if (WorkModeTable.inArray(WorkModeTable.edgeModes, workMode)) {
            status = DeviceStatus.MOPPING;
        }
        if (WorkModeTable.inArray(WorkModeTable.alarmModes, workMode)) {
            status = DeviceStatus.RANDOM;
        }
        if (WorkModeTable.inArray(WorkModeTable.zigzagModes, workMode)) {
            status = DeviceStatus.EDGE;
        }
        if (WorkModeTable.inArray(WorkModeTable.randomModes, workMode)) {
            status = DeviceStatus.TO_POINT_TO_CLEAN;
        }
        if (WorkModeTable.inArray(WorkModeTable.autoModes, workMode)) {
            status = DeviceStatus.AREA;
        }
        if (WorkModeTable.inArray(WorkModeTable.returnModes, workMode)) {
            status = DeviceStatus.SECONDARY;
        }
        if (WorkModeTable.inArray(WorkModeTable.dockModes, workMode)) {
            status = DeviceStatus.SPIRAL;
        }
        // Checked last, so a work mode that is also listed in errorModes always shows as GYRO.
        if (WorkModeTable.inArray(WorkModeTable.errorModes, workMode)) {
            status = DeviceStatus.GYRO;
        }
        if (status == null) return;
        view.onMapStatusMax(status);
    }

    /**
     * The view method receives the values in the order mode, size, battery, time, which differs
     * from the order they are read here.
     */
    private void reportBattery(DeviceCurrentStatusMax data) {
        int mode = data.getWorkMode();
        int elec = data.getBattary();
        int time = data.getCleanTime();
        int size = data.getCleanSize();
        view.markAreaMax(mode, size, elec, time);
    }

    private void reportFault(DeviceCurrentStatusMax data) {
        int mode = data.getWorkMode();
        int type = data.getType();
        int fault = data.getFaultCode();
        view.drawRegionMax(mode, type, fault);
    }

    /**
     * Both status callbacks run the same report chain, so the view cannot tell a change from a
     * periodic update.
     */
    @Override
    public void onStatusChangedMax(DeviceCurrentStatusMax data) {
        if (isViewAttached()) {
            reportStatus(data);
        }
    }

    @Override
    public void onStatusUpdatedMax(DeviceCurrentStatusMax data) {
        if (isViewAttached()) {
            reportStatus(data);
        }
    }

    @Override
    public void onFinishedMax() {
        if (isViewAttached()) {
            view.onFinishedMax();
        }
    }

    /**
     * Derives a charge state from the model's current snapshot when the device becomes ready:
     * charge 0 gives CHARGE_STATUS_GOING for a mode in allModes and CHARGE_STATUS_NOT otherwise,
     * and charge 1 gives CHARGE_STATUS_GONE. A missing snapshot or any other charge value returns
     * without calling the view.
     */
    @Override
    public void onDeviceReadyMax() {
        if (isViewAttached()) {
            DeviceCurrentStatusMax status = model.getCurrentStatusMax();
            if (status == null) return;
            int charge = status.getChargeStatus();
            int workMode = status.getWorkMode();
            DeviceStatus deviceStatus = null;
            if (charge == 0) {
                if (WorkModeTable.inArray(WorkModeTable.allModes, workMode)) {
                    deviceStatus = DeviceStatus.CHARGE_STATUS_GOING;
                } else {
                    deviceStatus = DeviceStatus.CHARGE_STATUS_NOT;
                }
            }
            if (charge == 1) {
                deviceStatus = DeviceStatus.CHARGE_STATUS_GONE;
            }
            if (deviceStatus == null) return;
            view.onMapReadyMax(deviceStatus);
        }
    }

    @Override
    public void onIndexChangedMax(int index) {
    }

    @Override
    public void applyStatusMax(DeviceStatus status, Context context) {
    }

    @Override
    public void setPanelModeMax(int mode) {
        model.setModeMax(mode);
    }

    @Override
    public void setPanelRangeMax(int mode, int speed) {
        model.setSpeedMax(mode, speed);
    }

    @Override
    public void onUpgradePacketMax(DeviceUpgradeInfo packet) {
        if (isViewAttached()) {
            view.onUpgradePacketMax(packet);
        }
    }

    @Override
    public void onMapChangedMax(int progress) {
        if (isViewAttached()) {
            view.onMapChangedMax(progress);
        }
    }

    @Override
    public void onFaultMax(int code) {
        if (isViewAttached()) {
            view.onFaultMax(code);
        }
    }

    /**
     * Returns true whenever a view is attached, whether online or not, and false only when
     * detached; in both attached cases cleaning is paused on the model.
     */
    @Override
    public boolean isReadyMax(boolean online) {
        if (isViewAttached()) {
            LogUtils.d("isOnline  ", "" + online);
            // Online shows the map enabled at full scale; offline disables zoom at half scale and
            // pushes a fixed region update with constant arguments in place of device data.
            if (online) {
                view.setZoomMax(true, 1.0F);
                model.pauseCleaningMax();
                return true;
            }
            view.setZoomMax(false, 0.5F);
            view.drawRegionMax(-1, 9, -5);
            model.pauseCleaningMax();
            return true;
        }
        return false;
    }

    @Override
    public void setRunningMax(boolean start) {
        model.pauseCleaningMax();
    }

    @Override
    public void resetPanelMax() {
        model.resetPanelMax();
    }

    @Override
    public void onLoadedMax() {
        if (isViewAttached()) {
            view.onLoadedMax();
        }
    }

    /**
     * Receiving a code leaves wall mode, so the next status update runs the full report chain
     * again unless area mode is still active.
     */
    @Override
    public void onCodeReceivedMax(int code) {
        if (isViewAttached()) {
            wallModeActive = false;
            view.onCodeReceivedMax(code);
        }
    }

    /**
     * Enters area mode, which makes getDeviceStateMax report AREA_MODE and suppresses the
     * mode-dependent reports until onDataReceivedMax clears it.
     */
    @Override
    public void onProgressMax(int code) {
        if (isViewAttached()) {
            areaModeActive = true;
            view.onProgressMax(code);
        }
    }

    @Override
    public void onTimeoutMax(int duration, long modTime) {
        if (isViewAttached()) {
            view.onTimeoutMax(duration, modTime);
        }
    }

    @Override
    public void dismissPanelMax(Context viewContext) {
        model.dismissPanelMax(viewContext);
    }

    @Override
    public void showPanelInMax(Context viewContext, FrameLayout container) {
        model.showPanelInMax(viewContext, container);
    }

    @Override
    public void setFlagMax(int status, boolean isBreak) {
        model.setFlagMax(status, isBreak);
    }

    @Override
    public void refreshPanelMax() {
        model.refreshPanelMax();
    }

    @Override
    public void setDeviceIndexMax(int index) {
        model.setDeviceIndexMax(index);
    }

    @Override
    public DeviceStatus getDeviceStatusMax() {
        return model.getDeviceStatusMax();
    }

    /**
     * Leaves area mode; the flag is cleared only while a view is attached, so a callback that
     * arrives after detaching leaves the flag set.
     */
    @Override
    public void onDataReceivedMax(int status) {
        if (isViewAttached()) {
            areaModeActive = false;
            view.onDataReceivedMax(status);
        }
    }
}
