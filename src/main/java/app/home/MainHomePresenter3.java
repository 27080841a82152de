/*
 * Acts as the presenter between a map and control panel view and a robot device model. View-side
 * panel calls are passed to the model, and callbacks from the model and from a connectivity
 * broadcast receiver are relayed to the view. Each raw status report, with its work mode and
 * charge state, is turned into DeviceStatus values for the view's controls. Two flags, wallMode
 * and areaMode, are set and cleared by model callbacks; while either is set, status dispatch sends
 * only statistics, settings and fault data, and getDeviceStateLegacy reports the flag's mode. The
 * constructor attaches the view before it registers as the model's listener, and each public
 * method that touches the view first checks isViewAttached.
 */
package app.home;

import app.base.BasePresenter2;
import android.content.Context;
import android.content.IntentFilter;
import android.widget.FrameLayout;

import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.model.MainHomeModel2;
import com.quadanex.cleanrobot.atha2.model.WorkModeTable;
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatusMax;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;

import app.robot.ui.ControllerLegacy;
import app.robot.ui.DevicePanelLegacy;
import app.robot.ui.MapPanelLegacy;
import app.robot.ui.StatusListenerLegacy;
import app.util2.RobotMapApi;

public class MainHomePresenter3 extends BasePresenter2<MapPanelLegacy> implements DevicePanelLegacy, NetChangeBroadcast.NetChangeListener2, StatusListenerLegacy {

    /**
     * Declared as ControllerLegacy but built as MainHomeModel2 from the DeviceInfo passed to the
     * constructor; nearly every panel command in this class is passed straight to it.
     */
    private ControllerLegacy model;
    /**
     * Set true by onNotifyLegacy and false by onCodeReceivedLegacy. While true, dispatchStatus
     * skips the control-state updates, and getDeviceStateLegacy reports WALL_MODE unless areaMode
     * or the map clean mode overrides it.
     */
    private boolean wallMode = false;
    /**
     * Set true by onProgressLegacy and false by onDataReceivedLegacy. It gates dispatchStatus the
     * same way as wallMode and is checked after it in getDeviceStateLegacy, so it wins when both
     * are set.
     */
    private boolean areaMode = false;
    /**
     * Created on the first bindPanelLegacy call and kept for later binds, so the same instance can
     * be registered and unregistered repeatedly.
     */
    private NetChangeBroadcast netChangeReceiver;
    /**
     * The view is attached before initData registers this presenter as the model's listener, so
     * any status callback that arrives while initData runs passes the isViewAttached checks.
     */
    public MainHomePresenter3(MapPanelLegacy currentWorkStatus, DeviceInfo deviceInfo) {
        attachView(currentWorkStatus);
        model = new MainHomeModel2(deviceInfo);
        initData();
    }

    /**
     * Maps the reported work mode and charge state to a play-button state. The checks are separate
     * ifs, not else-if, so when a mode appears in several tables the last matching check decides.
     * For example, a mode in both wallModes and seekModes ends as PLAY_STATUS_DIS_ENABLE. If
     * nothing matches, status stays null and the view keeps its previous play state.
     */
    private void sendCleanStatus( DeviceCurrentStatusMax currentStatus){
         int workMode = currentStatus.getWorkMode();
         int charge = currentStatus.getChargeStatus();
         DeviceStatus status= null;
         // startModes is read by index 1 and 2, so that array must hold at least three entries or
         // this throws ArrayIndexOutOfBoundsException.
         if(workMode == WorkModeTable.startModes[1]){
            status = DeviceStatus.PLAY_STATUS_NOT;
        }
        // Only at startModes[2] does the charge state matter: 0 gives DIS_ENABLE and 1 gives NOT.
        // Any other charge value leaves whatever an earlier check set, here nothing.
        if(workMode == WorkModeTable.startModes[2] && charge == 0){
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if(workMode == WorkModeTable.startModes[2] && charge == 1){
            status = DeviceStatus.PLAY_STATUS_NOT;
        }
        if (WorkModeTable.inArray(WorkModeTable.wallModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.standbyModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.bumpModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.tempModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.brushModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.lidModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.topModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.quietModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.boostModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.fanModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.sensorModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.motorModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.idleModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.sweepModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.cleanModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.scrubModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.spinModes,workMode)){
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
         if (WorkModeTable.inArray(WorkModeTable.mopModes,workMode)){
             status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
         }
         if (WorkModeTable.inArray(WorkModeTable.vacuumModes,workMode)){
             status = DeviceStatus.PLAY_STATUS_START;
         }
         if (WorkModeTable.inArray(WorkModeTable.drainModes,workMode)){
             status = DeviceStatus.PLAY_STATUS_PAUSE;
         }
         if (WorkModeTable.inArray(WorkModeTable.waterModes,workMode)){
             status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
         }
         if (WorkModeTable.inArray(WorkModeTable.dustModes,workMode)){
             status = DeviceStatus.PLAY_STATUS_START;
         }
         if (WorkModeTable.inArray(WorkModeTable.homeModes,workMode)){
             status = DeviceStatus.PLAY_STATUS_STOP;
         }
         if (WorkModeTable.inArray(WorkModeTable.seekModes,workMode)){
             status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
         }
        // Checked last, so any mode that isKnownMode accepts ends as PLAY_STATUS_NOT regardless of
        // every table above.
        if (WorkModeTable.isKnownMode(workMode)){
            status = DeviceStatus.PLAY_STATUS_NOT;
        }
         if(status != null){
            view.onMapUpdateLegacy(status);
        }

    }
    /**
     * Room visibility depends on both the work mode and the model's current connection state, so
     * it is recomputed on every status dispatch that is not gated by the wall or area flags.
     */
    private void sendWorkMode( DeviceCurrentStatusMax currentStatus) {
        int workMode = currentStatus.getWorkMode();
        // 工作模式
        view.setRoomVisibleLegacy(workMode, model.isConnectedLegacy());
    }

    /**
     * Maps the work mode to a clean-mode label using the same last-match-wins chain of ifs. Unlike
     * getDeviceStateLegacy, this version includes startModes and does not look at resetModes or
     * the wall and area flags.
     */
    private void sendCleanMode( DeviceCurrentStatusMax currentStatus) {
        // 扫地模式
        int workMode = currentStatus.getWorkMode();
        DeviceStatus status = null;
        if (WorkModeTable.inArray(WorkModeTable.startModes,workMode)){
            status = DeviceStatus.AUTO;
        }
        if (WorkModeTable.inArray(WorkModeTable.spotModes,workMode)){
            status = DeviceStatus.AUTO;
        }
        if (WorkModeTable.inArray(WorkModeTable.edgeModes,workMode)){
            status = DeviceStatus.MOPPING;
        }
        if (WorkModeTable.inArray(WorkModeTable.alarmModes,workMode)){
            status = DeviceStatus.RANDOM;
        }
        if (WorkModeTable.inArray(WorkModeTable.zigzagModes,workMode)){
            status = DeviceStatus.EDGE;
        }
        if (WorkModeTable.inArray(WorkModeTable.randomModes,workMode)){
            status = DeviceStatus.TO_POINT_TO_CLEAN;
        }
        if (WorkModeTable.inArray(WorkModeTable.autoModes,workMode)){
            status = DeviceStatus.AREA;
        }
        if (WorkModeTable.inArray(WorkModeTable.returnModes,workMode)){
            status = DeviceStatus.SECONDARY;
        }
        if (WorkModeTable.inArray(WorkModeTable.dockModes,workMode)){
            status = DeviceStatus.SPIRAL;
        }
        // The map panel's own clean mode is checked after the work-mode tables, so the values 10,
        // 16 and 17 replace any table result. For example, a dockModes work mode first yields
        // SPIRAL, but with mapMode 17 the view receives ROBOT_CLEAN_MODE_EDGE_ROOM. Any other
        // mapMode keeps the table result.
        int mapMode = model.getPanelPresenterLegacy().getCleanMode();
        if(mapMode == 10){
            status = DeviceStatus.ROBOT_CLEAN_MODE_ROOM ;
        }
        if(mapMode == 16){
            status = DeviceStatus.ROBOT_CLEAN_MODE_SCRUBBING_ROOM  ;
        }
        if(mapMode == 17){
            status = DeviceStatus.ROBOT_CLEAN_MODE_EDGE_ROOM  ;
        }
        // With no table match and no recognised map mode, the view is not called, so its
        // clean-mode display is left unchanged.
        if(status == null){
            return;
        }
        view.onMapStatusLegacy(status);
    }

    /**
     * Pure pass-through to the model; the view is not touched, so no attachment check is needed.
     */
    @Override
    public void showPanelLegacy(Context context) {
        model.showPanelLegacy(context);
    }
    @Override
    public void hidePanelLegacy() {
        model.hidePanelLegacy();
    }

    /**
     * Registers for connectivity changes with this presenter as the listener, so onNetChange can
     * relay the network type. Only after that is the model bound.
     */
    @Override
    public void bindPanelLegacy(Context context) {
        if (netChangeReceiver == null) {
            netChangeReceiver = new NetChangeBroadcast();
        }
        netChangeReceiver.setListener(this);
        // Matches the platform's connectivity-change broadcast action; the receiver turns it into
        // an onNetChange call.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(netChangeReceiver, intentFilter);

        model.bindPanelLegacy(context);

    }

    @Override
    public void unbindPanelLegacy(Context context){
        model.unbindPanelLegacy(context);
    }

    /**
     * Detaches the listener and unregisters the receiver before the model's resume runs. Android's
     * unregisterReceiver throws IllegalArgumentException if the receiver is not currently
     * registered, so this needs a bindPanelLegacy call since the last unregister.
     */
    @Override
    public void onPanelResumeLegacy(Context context) {
        if (netChangeReceiver != null) {
            netChangeReceiver.setListener(null);
            context.unregisterReceiver(netChangeReceiver);
        }
        model.onPanelResumeLegacy(context);
    }

    @Override
    public void onPanelPauseLegacy(Context context) {
        model.onPanelPauseLegacy(context);
    }



    @Override
    public void setPanelValueLegacy(int value) {
        model.setPanelValueLegacy(value);
    }

    /**
     * The listener is set first so that status callbacks triggered by the start, stop and resume
     * calls that follow are delivered to this presenter.
     */
    public void initData() {
        model.setStatusListenerLegacy(this);
        model.startCleaningLegacy();
        model.stopCleaningLegacy();
        model.resumeCleaningLegacy();
    }

    @Override
    public void clearPanelLegacy() {
        model.clearPanelLegacy();
    }

    @Override
    public void showDialogLegacy() {
        model.showDialogLegacy();
    }
    /**
     * The flag changes only while a view is attached; a notification that arrives with no view
     * leaves wallMode as it was.
     */
    @Override
    public void onNotifyLegacy(int code) {
        if(isViewAttached()) {
            wallMode = true;
            view.onNotifyLegacy(code);
        }
    }

    @Override
    public void onStoppedLegacy() {
        if(isViewAttached()) {
            view.onStoppedLegacy();
        }
    }

    /**
     * Disables the model's panel only while a view is attached; the byte array itself is not read
     * here.
     */
    @Override
    public void onBinaryCallBack(byte[] info) {
       if(isViewAttached()) {
           model.disablePanelLegacy();
       }
    }

    /**
     * Every network change is logged, but it reaches the view only while one is attached.
     */
    @Override
    public void onNetChange(int netType) {
        LogUtils.i("MainHomePresenter", "onNetChange netType : " + netType);
        if(isViewAttached()) {
            view.onNetChange(netType);
        }
    }

    @Override
    public void onPushMessage(String type, String msg){
        if(isViewAttached()) {
            view.onPushMessage(type, msg);
        }
    }

    @Override
    public void onResponse(int target, int format, String data) {
        if(isViewAttached()) {
            view.onResponse(target, format, data);
        }
    }

    @Override
    public RobotMapApi getPanelPresenterLegacy() {
        return model.getPanelPresenterLegacy();
    }

    /**
     * Builds a clean-mode label from the model's latest status. Later checks override earlier ones
     * in this order: the work-mode tables, then wallMode, then areaMode, then map modes 10, 16 and
     * 17. For example, with wallMode true and mapMode 16 the result is
     * ROBOT_CLEAN_MODE_SCRUBBING_ROOM.
     */
    @Override
    public DeviceStatus getDeviceStateLegacy() {
        // 扫地模式
        DeviceCurrentStatusMax currentStatus = this.model.getCurrentStatusLegacy();
        // Returns null before reading the work mode when the model has no status yet.
        if (currentStatus == null) return null;
        int workMode = currentStatus.getWorkMode();
        DeviceStatus status = null;
        if (WorkModeTable.inArray(WorkModeTable.spotModes,workMode)){
            status = DeviceStatus.AUTO;
        }
        if (WorkModeTable.inArray(WorkModeTable.resetModes,workMode)){
            status = DeviceStatus.PARTIAL;
        }
        if (WorkModeTable.inArray(WorkModeTable.edgeModes,workMode)){
            status = DeviceStatus.MOPPING;
        }
        if (WorkModeTable.inArray(WorkModeTable.alarmModes,workMode)){
            status = DeviceStatus.RANDOM;
        }
        if (WorkModeTable.inArray(WorkModeTable.zigzagModes,workMode)){
            status = DeviceStatus.EDGE;
        }
        if (WorkModeTable.inArray(WorkModeTable.randomModes,workMode)){
            status = DeviceStatus.TO_POINT_TO_CLEAN;
        }
        if (WorkModeTable.inArray(WorkModeTable.autoModes,workMode)){
            status = DeviceStatus.AREA;
        }
        if (WorkModeTable.inArray(WorkModeTable.returnModes,workMode)){
            status = DeviceStatus.SECONDARY;
        }
        if (WorkModeTable.inArray(WorkModeTable.dockModes,workMode)){
            status = DeviceStatus.SPIRAL;
        }
        // These flags override every work-mode table, so during wall or area operation the
        // reported state follows the flag and not the device's mode.
        if(wallMode){
            status = DeviceStatus.WALL_MODE;
        }
        if(areaMode){
            status = DeviceStatus.AREA_MODE;
        }
        // Map clean modes 10, 16 and 17 override everything above, including the wall and area
        // flags.
        int mapMode = model.getPanelPresenterLegacy().getCleanMode();
        if(mapMode == 10){
           status = DeviceStatus.ROBOT_CLEAN_MODE_ROOM ;
        }
        if(mapMode == 16){
            status = DeviceStatus.ROBOT_CLEAN_MODE_SCRUBBING_ROOM  ;
        }
        if(mapMode == 17){
            status = DeviceStatus.ROBOT_CLEAN_MODE_EDGE_ROOM  ;
        }
        if(status == null){
            return null;
        }
        return status;
    }

    /**
     * This method and finishPanelLegacy, resetStateLegacy and onPanelCreateLegacy each send a
     * one-element options array to the model. They differ only in the code: 1, 5, 10 or 2.
     */
    @Override
    public void syncPanelLegacy() {
        model.setOptionsLegacy(new int[]{1});

    }

    @Override
    public int getPanelStateLegacy() {
        return model.getPanelStateLegacy();
    }

    @Override
    public void enablePanelLegacy(){
        this.model.enablePanelLegacy();
    }

    @Override
    public void finishPanelLegacy(){
        model.setOptionsLegacy(new int[]{5});

    }

    @Override
    public void resetStateLegacy() {
        model.setOptionsLegacy(new int[] {10});

    }
    /**
     * Forwards the raw preference, water level and repeat count with the work mode. It runs on
     * every dispatch, including during wall or area mode.
     */
    private void sendCleanSettings( DeviceCurrentStatusMax currentStatus){
        int workMode = currentStatus.getWorkMode();
        int speed = currentStatus.getCleanPerference();
        int waterLevel = currentStatus.getWaterlevel();
        int times = currentStatus.getRepeatClean();
        view.drawAreaLegacy(workMode, speed, waterLevel, times);
    }


    @Override
    public void showPanelInLegacy(Context context, FrameLayout root) {
        model.showPanelInLegacy(context, root);
    }

    @Override
    public void dismissPanelLegacy(Context context) {
        model.dismissPanelLegacy(context);
    }

    /**
     * Clearing areaMode lets the next status dispatch send full control-state updates again,
     * unless wallMode is still set.
     */
    @Override
    public void onDataReceivedLegacy(int progress) {
        if(isViewAttached()){
            areaMode = false;
            view.onDataReceivedLegacy(progress);
        }
    }

    @Override
    public void onPanelCreateLegacy() {
        model.setOptionsLegacy(new int[]{2});
    }

    @Override
    public void onPanelStopLegacy(Context context) {
        model.onPanelStopLegacy(context);

    }

    @Override
    public DeviceStatus getDeviceStatusLegacy() {
        return model.getDeviceStatusLegacy();
    }
    @Override
    public void onMapChangedLegacy(int index) {
        if(isViewAttached()){
            view.onMapChangedLegacy(index);
        }
    }

    /**
     * Passes the work mode, type and fault code through unchanged. dispatchStatus always sends
     * this, even while the wall or area flag is set.
     */
    private void sendFaultInfo( DeviceCurrentStatusMax currentStatus){
        int workMode = currentStatus.getWorkMode();
        int type = currentStatus.getType();
        int faultCode = currentStatus.getFaultCode();
        view.drawRegionLegacy(workMode, type, faultCode);
    }

    /**
     * Unlike sendCleanStatus, this starts from MORE_STATUS_NOT rather than null, so the view is
     * updated on every call. It also checks pauseModes and does not check the idle, sweep or clean
     * tables. The last matching check still decides.
     */
    private void sendMoreStatus( DeviceCurrentStatusMax currentStatus) {
        int workMode = currentStatus.getWorkMode();
        int charge = currentStatus.getChargeStatus();
        DeviceStatus status = DeviceStatus.MORE_STATUS_NOT;
        // At startModes[2], charge 0 disables and charge 1 resets to NOT. Other charge values keep
        // the default.
        if (workMode == WorkModeTable.startModes[2] && charge == 0) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (workMode == WorkModeTable.startModes[2] && charge == 1) {
            status = DeviceStatus.MORE_STATUS_NOT;
        }
        if(WorkModeTable.inArray(WorkModeTable.pauseModes,workMode)){
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.wallModes,workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.standbyModes,workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.bumpModes,workMode)){
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.tempModes,workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.brushModes,workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if(WorkModeTable.inArray(WorkModeTable.lidModes,workMode)){
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.topModes,workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.quietModes,workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if(WorkModeTable.inArray(WorkModeTable.boostModes,workMode)){
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.fanModes,workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.sensorModes,workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.motorModes,workMode)){
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.scrubModes,workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.spinModes,workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.mopModes,workMode)){
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.vacuumModes,workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.drainModes,workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if(WorkModeTable.inArray(WorkModeTable.waterModes,workMode)){
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.dustModes,workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.homeModes,workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.seekModes,workMode)){
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        // Checked last, so any mode that isKnownMode accepts ends as MORE_STATUS_ENABLE.
        if(WorkModeTable.isKnownMode(workMode)){
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        view.onMapClearLegacy(status);
    }
    @Override
    public void applyStatusLegacy(DeviceStatus status, Context context) {
    }

    @Override
    public void disablePanelLegacy() {
        model.disablePanelLegacy();
    }

    @Override
    public void setPanelModeLegacy(int mode) {
        model.setModeLegacy(mode);
    }

    /**
     * While areaMode is set, status dispatch skips the control-state updates until
     * onDataReceivedLegacy clears the flag.
     */
    @Override
    public void onProgressLegacy(int code) {
        if(isViewAttached()){
            areaMode = true;
            view.onProgressLegacy(code);
        }
    }

    @Override
    public void setPanelRangeLegacy(int min, int max) {
        model.setSpeedLegacy(min, max);

    }

    /**
     * Runs the same tables in the same order with the same outcomes as sendMoreStatus, using the
     * PREFERENCE_ values. A given mode and charge state therefore enables, disables or resets both
     * controls alike, and a table change made in one must be mirrored in the other to keep that.
     */
    private void sendPreferenceStatus( DeviceCurrentStatusMax currentStatus) {
        int workMode = currentStatus.getWorkMode();
        int charge = currentStatus.getChargeStatus();
        DeviceStatus status = DeviceStatus.PREFERENCE_STATUS_NOT;
        if (workMode == WorkModeTable.startModes[2] && charge == 0) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (workMode == WorkModeTable.startModes[2] && charge == 1) {
            status = DeviceStatus.PREFERENCE_STATUS_NOT;
        }
        if(WorkModeTable.inArray(WorkModeTable.pauseModes,workMode)){
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        if (WorkModeTable.inArray(WorkModeTable.wallModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.standbyModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.bumpModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.tempModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.brushModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if(WorkModeTable.inArray(WorkModeTable.lidModes, workMode)){
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.topModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.quietModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if(WorkModeTable.inArray(WorkModeTable.boostModes, workMode)){
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.fanModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.sensorModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.motorModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.scrubModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.spinModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.mopModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.vacuumModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.drainModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if(WorkModeTable.inArray(WorkModeTable.waterModes, workMode)){
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.dustModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.homeModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.seekModes, workMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if(WorkModeTable.isKnownMode(workMode)){
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        view.onMapSyncLegacy(status);
    }

    /**
     * With a view attached, both branches pause cleaning on the model and return true; they differ
     * only in the view's zoom arguments and in the extra region draw when not ready. The method
     * returns false only when no view is attached.
     */
    @Override
    public boolean isReadyLegacy(boolean ready) {
        if(isViewAttached()) {
            LogUtils.d("isOnline  ", "" + ready);
            if (ready) {
                view.setZoomLegacy(true, 1f);
                model.pauseCleaningLegacy();
                return true;
            } else {
                view.setZoomLegacy(false, 0.5f);
                // Uses the same view call as sendFaultInfo, but with fixed arguments -1, 9 and -5
                // in place of a live work mode, type and fault code.
                view.drawRegionLegacy(-1, 9, -5);
                model.pauseCleaningLegacy();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onIndexChangedLegacy(int index) {

    }
    /**
     * Charge 0 splits on whether the mode is in allModes, choosing between highlighting and the
     * room-loaded callback. Charge 1 selects the room, and any other charge value makes no view
     * call.
     */
    private void sendChargeStatus( DeviceCurrentStatusMax currentStatus) {
        int workMode = currentStatus.getWorkMode();
        int charge = currentStatus.getChargeStatus();

        if (charge == 0 ) {
            if (WorkModeTable.inArray(WorkModeTable.allModes, workMode)) {
                if(isViewAttached()){
                    view.highlightRoomLegacy(workMode);
                }
            }else {
                if(isViewAttached()){
                    view.onRoomLoadedLegacy(workMode);
                }
            }
        }
        // Unlike the charge-0 branch, this call has no guard of its own. It relies on
        // dispatchStatus being reached only from callbacks that have already checked
        // isViewAttached.
        if (charge == 1){
            view.selectRoomLegacy(workMode);
        }
    }

    /**
     * The view's argument order is work mode, area, battery, time, which differs from the order
     * the getters are read here; keep that in mind when changing either side.
     */
    private void sendCleanStats(DeviceCurrentStatusMax currentStatus) {
        int workMode = currentStatus.getWorkMode();
        int cleanBattery  =  currentStatus.getBattary();
        int c_time_cleanTime = currentStatus.getCleanTime();
        int c_area_cleanSize = currentStatus.getCleanSize();
        view.markAreaLegacy(workMode, c_area_cleanSize, cleanBattery, c_time_cleanTime);
    }

    /**
     * Takes the same path as onStatusChangedLegacy: with a view attached, the report goes through
     * dispatchStatus.
     */
    @Override
    public void onStatusUpdatedLegacy(DeviceCurrentStatusMax currentStatus) {
        if(isViewAttached()) {
            dispatchStatus(currentStatus);
        }
    }

    /**
     * Clearing wallMode re-enables the full control-state updates on the next dispatch, unless
     * areaMode is still set.
     */
    @Override
    public void onCodeReceivedLegacy(int code) {
       if(isViewAttached()){
           wallMode = false;
           view.onCodeReceivedLegacy(code);
       }
    }

    @Override
    public void onFaultLegacy(int mode) {
        if(isViewAttached()){
            view.onFaultLegacy(mode);
        }
    }

    @Override
    public void setDeviceIndexLegacy(int value) {
        model.setDeviceIndexLegacy(value);
    }

    @Override
    public void setRunningLegacy(boolean connected) {
        model.pauseCleaningLegacy();
    }

    @Override
    public void refreshPanelLegacy() {
        model.refreshPanelLegacy();
    }

    /**
     * Reads the model's stored status rather than taking one as an argument, and returns early if
     * there is none. Charge 0 gives GOING for modes in allModes and NOT otherwise, and charge 1
     * gives GONE.
     */
    @Override
    public void onDeviceReadyLegacy() {
        if(isViewAttached()){
            DeviceCurrentStatusMax currentStatus = this.model.getCurrentStatusLegacy();
            if( currentStatus == null){
                return;
            }
            int charge = currentStatus.getChargeStatus();
            int workMode = currentStatus.getWorkMode();
            DeviceStatus status = null;
            if ( charge == 0) {
                if (WorkModeTable.inArray(WorkModeTable.allModes, workMode)) {
                    status = DeviceStatus.CHARGE_STATUS_GOING;
                }else {
                    status = DeviceStatus.CHARGE_STATUS_NOT;
                }
            }
            if(charge == 1) {
                status = DeviceStatus.CHARGE_STATUS_GONE ;
            }
            // Any charge value other than 0 or 1 leaves status null, so the view is not told
            // anything.
            if(status == null){
                return;
            }
            view.onMapReadyLegacy(status);

        }

    }

    /**
     * Either flag counts as joystick mode, and that suppresses the six control-state senders. The
     * statistics, settings and fault senders below always run. Every sender here calls the view,
     * so this method must only be reached after an isViewAttached check.
     */
    private void dispatchStatus( DeviceCurrentStatusMax currentStatus) {
        boolean joystickMode = wallMode || areaMode;
        if (!joystickMode) {
            sendChargeStatus(currentStatus);
            sendCleanMode(currentStatus);
            sendCleanStatus(currentStatus);
            sendPreferenceStatus(currentStatus);
            sendMoreStatus(currentStatus);
            sendWorkMode(currentStatus);
        }
        sendCleanStats(currentStatus);
        sendCleanSettings(currentStatus);
        // 故障指令
        sendFaultInfo(currentStatus);
    }

    /**
     * Identical handling to onStatusUpdatedLegacy, so both model callbacks give the view the same
     * updates.
     */
    @Override
    public void onStatusChangedLegacy(DeviceCurrentStatusMax currentStatus) {
        if(isViewAttached()) {
            dispatchStatus(currentStatus);
        }

    }

    @Override
    public void setFlagLegacy(int id, boolean enable) {
        model.setFlagLegacy(id, enable);
    }

    /**
     * Timeout reports are relayed only while a view is attached; with no view they are dropped,
     * not queued.
     */
    @Override
    public void onTimeoutLegacy(int operate, long start) {
        if(isViewAttached()) {
            view.onTimeoutLegacy(operate, start);
        }
    }

    /**
     * Upgrade packet info is passed to the view unchanged, and only while a view is attached.
     */
    @Override
    public void onUpgradePacketLegacy(DeviceUpgradeInfo info) {
      if(isViewAttached())  {
          view.onUpgradePacketLegacy(info);
      }
    }

    @Override
    public void resetPanelLegacy(){
        this.model.resetPanelLegacy();
    }

    /**
     * onLoadedLegacy and onFinishedLegacy only relay to the view. With no view attached, the event
     * is lost.
     */
    @Override
    public void onLoadedLegacy() {
        if(isViewAttached()){
            view.onLoadedLegacy();
        }
    }

    @Override
    public void onFinishedLegacy() {
        if(isViewAttached()){
            view.onFinishedLegacy();
        }
    }
}
