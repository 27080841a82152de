/*
 * Connects a MapPanel view to a RobotController model, built as a RobotModel from the given
 * DeviceInfo. Commands from the panel go straight to the model, while callbacks from the model and
 * from a connectivity broadcast receiver go to the view only while it is attached. Each incoming
 * status goes through dispatchStatus, which turns the work mode, the charge status and the map
 * API's clean mode into DeviceStatus values for the view. Two flags, isWallMode and isAreaMode,
 * are set and cleared by specific callbacks; they reduce what dispatchStatus sends and override
 * the result of getDeviceState. The constructor attaches the view before starting the model, and
 * bindPanel must come before onPanelResume, which unregisters the receiver.
 */
package home;

import app.base.BasePresenter2;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.model.RobotModel;
import com.quadanex.cleanrobot.atha2.model.WorkModeTable;
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatus;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;
import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.a2.bean.MemoryMap;

import java.util.ArrayList;
import java.util.List;

import app.robot.ui.DevicePanel;
import app.robot.ui.MapPanel;
import app.robot.ui.RobotController;
import app.robot.ui.StatusListener;
import app.util2.RobotMapApi;

/**
 * 首页 Presenter：把设备状态分发给视图 MapPanel，其余操作交给设备模型 RobotController。
 */
public class MainHomePresenter extends BasePresenter2<MapPanel> implements DevicePanel, NetChangeBroadcast.NetChangeListener2, StatusListener {

    /**
     * The model behind every command and query here; it is assigned once in the constructor and
     * also answers the map API calls used by getDeviceState and dispatchAutoStatus.
     */
    private RobotController model;
    /**
     * Set to true by onNotify and back to false by onCodeReceived, each only while the view is
     * attached. While it is true, dispatchStatus skips the mode-derived groups and getDeviceState
     * reports WALL_MODE unless a later check there overrides it.
     */
    private boolean isWallMode;//是否是模拟墙模式
    /**
     * Set to true by onProgress and back to false by onDataReceived, each only while attached. It
     * has the same gating effect as isWallMode, and getDeviceState checks it after that flag, so
     * AREA_MODE wins when both are set.
     */
    private boolean isAreaMode;//是否是划区清扫模式

    /**
     * Created on the first bindPanel and kept afterwards, so each later bind reuses the same
     * receiver object and only sets its listener and registration again.
     */
    private NetChangeBroadcast netChangeReceiver;

    /**
     * The view is attached before init() runs, so any callback the model raises during start-up
     * passes the isViewAttached checks and reaches the view.
     */
    public MainHomePresenter(MapPanel view, DeviceInfo robot) {
        this.attachView(view);
        model = new RobotModel(robot);
        init();
    }

    /**
     * The listener is set first, so callbacks raised by model.init, the status refresh or the
     * online request can reach this presenter. The method is public; a second call repeats all
     * four model calls.
     */
    public void init() {
        model.setListener(this);
        model.init();
        model.scheduleStatusRefresh();
        model.requestRobotOnline();
    }

    /**
     * On sync done.
     */
    @Override
    public void onSyncDone() {
        // When the view is detached, the event is dropped rather than queued. The same holds for
        // every forwarding callback below that checks isViewAttached.
        if (isViewAttached()) {
            view.onSyncDone();
        }
    }

    @Override
    public void startCleaning() {
        // Delegates to the model's toggleCurrentMode; the presenter keeps no cleaning state of its
        // own.
        model.toggleCurrentMode();
    }

    @Override
    public void stopCleaning() {
        model.stopCurrentMode();
    }

    @Override
    public void pauseCleaning() {
        model.holdCurrentMode();
    }

    @Override
    public boolean isVisible() {
        // Returns false for a missing status and for any work mode WorkModeTable does not report
        // as known; only a present, known mode yields true.
        DeviceCurrentStatus currentStatus = model.getCurrentStatus();
        if (currentStatus == null) {
            return false;
        }
        int workMode = currentStatus.getWorkMode();
        if (!WorkModeTable.isKnownMode(workMode)) {
            return false;
        }
        return true;
    }

    @Override
    public void onPanelStart() {
        // Only starts the request; onMemoryMapList is the callback that hands such a list to the
        // view.
        model.requestAllMemoryMaps();
    }

    @Override
    public CleanPlanInfo getCleanPlan() {
        return model.getCleanPlan();
    }

    @Override
    public void showPanel(Context context) {
        // The panel lifecycle and the model lifecycle are paired as written here and in the
        // methods below, for example showPanel to onPause and bindPanel to onResume. Keep these
        // pairings when renaming either side.
        model.onPause(context);
    }

    @Override
    public void hidePanel() {
        model.resetMapMode();
    }

    @Override
    public void bindPanel(Context context) {
        // Lazily creates the receiver once. The listener is set on every bind because
        // onPanelResume clears it.
        if (netChangeReceiver == null) {
            netChangeReceiver = new NetChangeBroadcast();
        }
        netChangeReceiver.setListener(this);
        // The filter holds only CONNECTIVITY_ACTION, so network changes reach this presenter
        // through onNetChange and nothing else.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netChangeReceiver, filter);
        // The model is resumed only after the receiver is registered.
        model.onResume(context);
    }

    @Override
    public void unbindPanel(Context context) {
        // Unbinding only starts the model; the connectivity receiver stays registered until
        // onPanelResume.
        model.onStart(context);
    }

    @Override
    public void dismissTelleZoDialog() {
        if (isViewAttached()) {
            view.dismissTelleZoDialog();
        }
    }

    @Override
    public void onPanelResume(Context activity) {
        // The null check covers the case where bindPanel never ran. Android's unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered, so a second call
        // without a bind in between would fail.
        if (netChangeReceiver != null) {
            // The listener is cleared before unregistering, and the receiver object is kept so the
            // next bindPanel can reuse it.
            netChangeReceiver.setListener(null);
            activity.unregisterReceiver(netChangeReceiver);
        }
        model.onDestroy(activity);
    }

    @Override
    public void onPanelPause(Context activity) {
        model.loadCachedMap(activity);
    }

    @Override
    public void onPanelStop(Context activity) {
        model.startAreaClean(activity);
    }

    @Override
    public void setPanelValue(int type) {
        // The action type is passed to the model unchanged; no checks happen here.
        model.onMapAction(type);
    }

    @Override
    public void clearPanel() {
        model.clearSelectedRooms();
    }

    @Override
    public void setDeviceIndex(int index) {
        // The index goes straight to saveCurrentMap with no range check here.
        model.saveCurrentMap(index);
    }

    @Override
    public void showDialog() {
        model.startRoomSelection();
    }

    @Override
    public int getPanelState() {
        // Reports the model's map edit type as the panel state.
        return model.getMapEditType();
    }

    @Override
    public void enablePanel() {
        model.startWallEdit();
    }

    @Override
    public void finishPanel() {
        model.refreshGlobalMap();
    }

    @Override
    public void onNotify(int code) {
        if (isViewAttached()) {
            // The flag changes only inside the attached branch, so an onNotify that arrives while
            // detached leaves wall mode untouched.
            isWallMode = true;
            view.onNotify(code);
        }
    }

    @Override
    public void onStopped() {
        if (isViewAttached()) {
            view.onStopped();
        }
    }

    @Override
    public void setPanelMode(int moder) {
        model.toggleCharge(moder);
    }

    @Override
    public void setPanelRange(int range, int set) {
        model.setPreference(range, set);
    }

    @Override
    public void onLoaded() {
        if (isViewAttached()) {
            view.onLoaded();
        }
    }

    @Override
    public void onFinished() {
        if (isViewAttached()) {
            view.onFinished();
        }
    }

    @Override
    public void onDataReceived(int data) {
        if (isViewAttached()) {
            // Clears area mode, which onProgress set. Like the other flag changes, this happens
            // only while the view is attached.
            isAreaMode = false;
            view.onDataReceived(data);
        }
    }

    @Override
    public void onCodeReceived(int code) {
        if (isViewAttached()) {
            // Clears wall mode, which onNotify set, so the next dispatchStatus sends every status
            // group again.
            isWallMode = false;
            view.onCodeReceived(code);
        }
    }

    @Override
    public void onFault(int code) {
        if (isViewAttached()) {
            view.onFault(code);
        }
    }

    @Override
    public void onBinaryCallBack(byte[] data) {
        if (isViewAttached()) {
            // The byte payload is not read. The callback only schedules another status refresh,
            // and only while the view is attached.
            model.scheduleStatusRefresh();
        }
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMap) {
        if (isViewAttached()) {
            view.onMemoryMapList(memoryMap);
        }
    }

    @Override
    public void onNetChange(int netType) {
        // Logged before the attach check, so changes show in the log even while the view is
        // detached.
        LogUtils.i("MainHomePresenter", "onNetChange netType : " + netType);
        if (isViewAttached()) {
            view.onNetChange(netType);
        }
    }

    @Override
    public void onPushMessage(String title, String message) {
        if (isViewAttached()) {
            view.onPushMessage(title, message);
        }
    }

    @Override
    public void onResponse(int iResult, int uri, String json) {
        if (isViewAttached()) {
            view.onResponse(iResult, uri, json);
        }
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> list) {
        if (isViewAttached()) {
            view.onUpdateMapList(list);
        }
    }

    /**
     * On status updated.
     *
     * @param currentStatus the current status
     */
    @Override
    public void onStatusUpdated(DeviceCurrentStatus currentStatus) {
        // onStatusUpdated and onStatusChanged are handled the same way; both reach dispatchStatus
        // only while the view is attached, which the dispatch helpers need because they call the
        // view directly.
        if (isViewAttached()) {
            dispatchStatus(currentStatus);
        }
    }

    /**
     * On status changed.
     *
     * @param currentStatus the current status
     */
    @Override
    public void onStatusChanged(DeviceCurrentStatus currentStatus) {
        if (isViewAttached()) {
            dispatchStatus(currentStatus);
        }
    }

    @Override
    public RobotMapApi getPanelPresenter() {
        // The same RobotMapApi that getDeviceState and dispatchAutoStatus read the clean mode
        // from.
        return model.getMapApi();
    }

    @Override
    public DeviceStatus getDeviceState() {
        // Returns null when the model has no status yet, and also when no rule below matches.
        DeviceCurrentStatus currentStatus = model.getCurrentStatus();
        if (currentStatus == null) {
            return null;
        }
        int currentWorkMode = currentStatus.getWorkMode();
        // Each later match overwrites the earlier ones. The order is the work-mode groups, then
        // isWallMode, then isAreaMode, then clean mode 10, 16 and 17. For example, a mode in
        // autoModes with isAreaMode true and clean mode 16 gives ROBOT_CLEAN_MODE_SCRUBBING_ROOM.
        DeviceStatus stateDispatch = null;
        // Unlike dispatchAutoStatus, this mapping has no startModes case, maps resetModes to
        // PARTIAL, and handles clean mode 10 as well.
        if (WorkModeTable.inArray(WorkModeTable.spotModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.AUTO;
        }
        if (WorkModeTable.inArray(WorkModeTable.resetModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PARTIAL;
        }
        if (WorkModeTable.inArray(WorkModeTable.edgeModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MOPPING;
        }
        if (WorkModeTable.inArray(WorkModeTable.zigzagModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.EDGE;
        }
        if (WorkModeTable.inArray(WorkModeTable.randomModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.TO_POINT_TO_CLEAN;
        }
        if (WorkModeTable.inArray(WorkModeTable.autoModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.AREA;
        }
        if (isWallMode) {
            stateDispatch = DeviceStatus.WALL_MODE;
        }
        if (isAreaMode) {
            stateDispatch = DeviceStatus.AREA_MODE;
        }
        // The clean mode is read whatever the two flags are, so a clean mode of 10, 16 or 17
        // overrides WALL_MODE and AREA_MODE.
        int cleanMode = model.getMapApi().getCleanMode();
        if (cleanMode == 10) {
            stateDispatch = DeviceStatus.ROBOT_CLEAN_MODE_ROOM;
        }
        if (cleanMode == 16) {
            stateDispatch = DeviceStatus.ROBOT_CLEAN_MODE_SCRUBBING_ROOM;
        }
        if (cleanMode == 17) {
            stateDispatch = DeviceStatus.ROBOT_CLEAN_MODE_EDGE_ROOM;
        }
        return stateDispatch;
    }

    @Override
    public void onUpgradePacket(DeviceUpgradeInfo upgradePacket) {
        if (isViewAttached()) {
            view.onUpgradePacket(upgradePacket);
        }
    }

    @Override
    public void onFlagReceived(int flag, boolean isFlag) {
        if (isViewAttached()) {
            view.onFlagReceived(flag, isFlag);
        }
    }

    @Override
    public void onTimeout(int id, long min) {
        if (isViewAttached()) {
            view.onTimeout(id, min);
        }
    }

    @Override
    public DeviceStatus getDeviceStatus() {
        // Returns the model's own status value, not the one derived in getDeviceState.
        return model.getDeviceStatus();
    }

    @Override
    public void updateProgress(int int1, int total, int step) {
        // All three arguments are passed in order to selectMapPlan unchanged.
        model.selectMapPlan(int1, total, step);
    }

    @Override
    public void updateStatuses(DeviceStatus... currStatuses) {
        // The varargs array is passed on as it is; an empty call passes an empty array.
        model.refreshView(currStatuses);
    }

    @Override
    public void onMapChanged(int mapId) {
        if (isViewAttached()) {
            view.onMapChanged(mapId);
        }
    }

    @Override
    public void syncPanel() {
        // Sends a one-element mode array to toggleMode; onReset uses the same call with a
        // different value.
        model.toggleMode(new int[]{1});
    }

    @Override
    public void refreshPanel() {
        model.resyncMap();
    }

    @Override
    public void onPlanData(String mapId, CleanPlanInfo.RoomCleanPlan mapInfo, byte[] mapData) {
        if (isViewAttached()) {
            view.onRoomPlan(mapId, mapInfo, mapData);
        }
    }

    @Override
    public void setRunning(boolean isRunning) {
        // The isRunning argument is not read; each call only asks the model to refresh the global
        // map.
        model.refreshGlobalMap();
    }

    @Override
    public void applyStatus(DeviceStatus deviceStatus, Context context) {
        // Only INTO_MAP_MANEGE is handled; any other status, or null, returns without effect.
        if (deviceStatus == DeviceStatus.INTO_MAP_MANEGE) {
            // If the model declines to open the panel, nothing is sent to the view.
            if (!model.openPanel(context, false)) {
                return;
            }
            DeviceCurrentStatus currentStatus = model.getCurrentStatus();
            if (currentStatus == null) {
                return;
            }
            int currentWorkMode = currentStatus.getWorkMode();
            // A known work mode while the model is not in edit mode lets the view enter map
            // management. Any other case, including an unknown mode, tells the view
            // STOP_CURRENT_MODE.
            if (WorkModeTable.isKnownMode(currentWorkMode) && !model.isInEditMode()) {
                if (isViewAttached()) {
                    view.onMapChange(DeviceStatus.INTO_MAP_MANEGE);
                }
            } else {
                if (isViewAttached()) {
                    view.onMapChange(DeviceStatus.STOP_CURRENT_MODE);
                }
            }
        }
    }

    @Override
    public boolean isReady(boolean isOnline) {
        // Returns true whenever the view is attached, online or not, and false only when detached,
        // in which case nothing else happens.
        if (isViewAttached()) {
            LogUtils.d("isOnline  ", isOnline + "");
            if (!isOnline) {
                // Offline: the view is zoomed with false and 0.5, and drawRegion gets fixed
                // arguments instead of status values. Online, only the zoom changes, to true and
                // 1.0.
                view.setZoom(false, 0.5f);
                view.drawRegion(-1, 9, -5);
                model.refreshGlobalMap();
                return true;
            } else {
                view.setZoom(true, 1.0f);
                model.refreshGlobalMap();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDeviceReady() {
        if (isViewAttached()) {
            DeviceCurrentStatus currentStatus = model.getCurrentStatus();
            if (currentStatus == null) {
                return;
            }
            // Charge 0 gives CHARGE_STATUS_GOING when the mode is in allModes and
            // CHARGE_STATUS_NOT otherwise. Charge 1 gives CHARGE_STATUS_GONE. Any other value,
            // such as 2, leaves the status null and the method returns without calling the view.
            int charge = currentStatus.getChargeStatus();
            int currentWorkMode = currentStatus.getWorkMode();
            DeviceStatus deviceStatus = null;
            if (charge == 0) {
                if (WorkModeTable.inArray(WorkModeTable.allModes, currentWorkMode)) {
                    deviceStatus = DeviceStatus.CHARGE_STATUS_GOING;
                } else {
                    deviceStatus = DeviceStatus.CHARGE_STATUS_NOT;
                }
            }
            if (charge == 1) {
                deviceStatus = DeviceStatus.CHARGE_STATUS_GONE;
            }
            if (deviceStatus == null) {
                return;
            }
            view.onMapReady(deviceStatus);
        }
    }

    @Override
    public void saveEdit() {
        model.confirmEdit();
    }

    @Override
    public void addEditRegion() {
        model.addEditItem();
    }

    @Override
    public void locateRobot() {
        // Resets the map view through the map API rather than through the model itself.
        model.getMapApi().resetView();
    }

    /**
     * Leaves area editing; the areas come back as the robot last sent them with the next redraw.
     */
    @Override
    public void resetArea(int areaId) {
        model.resetMapMode();
    }

    @Override
    public void resetWall(int wallId) {
        // Like resetArea, this ignores its id argument and resets the whole map mode.
        model.resetMapMode();
    }

    @Override
    public void onReset() {
        // The same toggleMode call as syncPanel, with a different single-element array.
        model.toggleMode(new int[]{2});
    }

    @Override
    public void setCharging(boolean isCharging) {
        if (isViewAttached()) {
            // Charging locks the map view and not charging unlocks it; nothing is sent while
            // detached.
            view.setMapLocked(isCharging);
        }
    }

    @Override
    public void resetPanel() {
        model.clearMapBackground();
    }

    @Override
    public void setPanelEnabled(boolean enabled) {
        // The flag is passed straight to setPlanEditing.
        model.setPlanEditing(enabled);
    }

    @Override
    public void setFlag(int flag, boolean isFlag) {
        // Both arguments go to the model's setMapMode unchanged.
        model.setMapMode(flag, isFlag);
    }

    // 处于模拟墙或划区模式时，只分发进度、清扫参数和故障
    private void dispatchStatus(DeviceCurrentStatus currentStatus) {
        // The charge, auto, map, play, preference, more and settings groups are skipped while
        // either mode flag is set. Progress, clean parameters and fault are always sent last, in
        // that order.
        boolean isHadNotifiedStatus = false;
        if (isWallMode || isAreaMode) {
            isHadNotifiedStatus = true;
        }
        if (!isHadNotifiedStatus) {
            dispatchChargeStatus(currentStatus);
            dispatchAutoStatus(currentStatus);
            dispatchMapStatus(currentStatus);
            dispatchPlayStatus(currentStatus);
            dispatchPreferenceStatus(currentStatus);
            dispatchMoreStatus(currentStatus);
            dispatchCleanSettings(currentStatus);
        }
        dispatchCleanProgress(currentStatus);
        dispatchCleanParams(currentStatus);
        dispatchFaultStatus(currentStatus);
    }

    private void dispatchFaultStatus(DeviceCurrentStatus currentStatus) {
        int currentWorkMode = currentStatus.getWorkMode();
        int type = currentStatus.getType();
        int fault = currentStatus.getFaultCode();
        // The raw work mode, type and fault code go to drawRegion; isReady calls the same view
        // method with fixed values when offline.
        view.drawRegion(currentWorkMode, type, fault);
    }

    private void dispatchCleanParams(DeviceCurrentStatus currentStatus) {
        //工作模式
        int currentWorkMode = currentStatus.getWorkMode();
        //清扫偏好
        int cleanPreference = currentStatus.getCleanPerference();
        //水量等级
        int waterLevel = currentStatus.getWaterlevel();
        //重复清扫
        int repeatClean = currentStatus.getRepeatClean();
        // The argument order is work mode, preference, water level, repeat clean; it must match
        // the view's drawArea.
        view.drawArea(currentWorkMode, cleanPreference, waterLevel, repeatClean);
    }

    private void dispatchCleanProgress(DeviceCurrentStatus currentStatus) {
        //工作模式
        int currentWorkMode = currentStatus.getWorkMode();
        //电量
        int battery = currentStatus.getBattary();
        //清扫时间
        int cleanTime = currentStatus.getCleanTime();
        //清扫面积
        int cleanArea = currentStatus.getCleanSize();
        // The view gets clean area before battery, which is not the order the values are read in;
        // keep this order when editing.
        view.markArea(currentWorkMode, cleanArea, battery, cleanTime);
    }

    private void dispatchCleanSettings(DeviceCurrentStatus currentStatus) {
        int currentWorkMode = currentStatus.getWorkMode();
        // Each of the three model checks is paired with the work mode and sent to its own view
        // setter, so the view gets the same mode with every flag.
        boolean ret = model.isWallEditable();
        view.setRoomEnabled(currentWorkMode, ret);
        boolean state = model.canShowRoomSelect();
        view.setRoomSelected(currentWorkMode, state);
        boolean connected = model.canStartRoomClean();
        view.setRoomVisible(currentWorkMode, connected);
    }

    private void dispatchMoreStatus(DeviceCurrentStatus currentStatus) {
        int currentWorkMode = currentStatus.getWorkMode();
        int currentChargeStatus = currentStatus.getChargeStatus();
        // The default is MORE_STATUS_NOT, and each later matching check overwrites the result.
        // dispatchPreferenceStatus and dispatchMapStatus apply the same sequence of checks with
        // their own enum values.
        DeviceStatus stateDispatch = DeviceStatus.MORE_STATUS_NOT;
        // Reading index 2 requires startModes to have at least three entries. At that mode, charge
        // 0 gives DIS_ENABLE and charge 1 keeps NOT, unless a later group matches.
        if (currentWorkMode == WorkModeTable.startModes[2] && currentChargeStatus == 0) {
            stateDispatch = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (currentWorkMode == WorkModeTable.startModes[2] && currentChargeStatus == 1) {
            stateDispatch = DeviceStatus.MORE_STATUS_NOT;
        }
        if (WorkModeTable.inArray(WorkModeTable.pauseModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.wallModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.standbyModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.bumpModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.tempModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.brushModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.lidModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.fanModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.sensorModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.motorModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.scrubModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.spinModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.mopModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        // This check comes last, so any known mode ends as MORE_STATUS_ENABLE, whatever group
        // matched before. For example, a known mode that is also in pauseModes gives ENABLE.
        if (WorkModeTable.isKnownMode(currentWorkMode)) {
            stateDispatch = DeviceStatus.MORE_STATUS_ENABLE;
        }
        // The result is always sent, even when it stays at the default.
        view.onMapClear(stateDispatch);
    }

    private void dispatchPreferenceStatus(DeviceCurrentStatus currentStatus) {
        int currentWorkMode = currentStatus.getWorkMode();
        int currentChargeStatus = currentStatus.getChargeStatus();
        // The same rule order as dispatchMoreStatus, using PREFERENCE values. A known mode always
        // ends as PREFERENCE_STATUS_ENABLE.
        DeviceStatus stateDispatch = DeviceStatus.PREFERENCE_STATUS_NOT;
        if (currentWorkMode == WorkModeTable.startModes[2] && currentChargeStatus == 0) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (currentWorkMode == WorkModeTable.startModes[2] && currentChargeStatus == 1) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_NOT;
        }
        if (WorkModeTable.inArray(WorkModeTable.pauseModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.wallModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.standbyModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.bumpModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.tempModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.brushModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.lidModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.fanModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.sensorModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.motorModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.scrubModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.spinModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.mopModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.isKnownMode(currentWorkMode)) {
            stateDispatch = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        // The preference result is always delivered, through onMapSync.
        view.onMapSync(stateDispatch);
    }

    private void dispatchMapStatus(DeviceCurrentStatus currentStatus) {
        int currentWorkMode = currentStatus.getWorkMode();
        int currentChargeStatus = currentStatus.getChargeStatus();
        // The same rule order again, using MAP values; the result always goes to onMapError, with
        // MAP_STATUS_NOT as the default.
        DeviceStatus stateDispatch = DeviceStatus.MAP_STATUS_NOT;
        if (currentWorkMode == WorkModeTable.startModes[2] && currentChargeStatus == 0) {
            stateDispatch = DeviceStatus.MAP_STATUS_DIS_ENABLE;
        }
        if (currentWorkMode == WorkModeTable.startModes[2] && currentChargeStatus == 1) {
            stateDispatch = DeviceStatus.MAP_STATUS_NOT;
        }
        if (WorkModeTable.inArray(WorkModeTable.pauseModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MAP_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.wallModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MAP_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.standbyModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MAP_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.bumpModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MAP_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.tempModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MAP_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.brushModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MAP_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.lidModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MAP_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.fanModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MAP_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.sensorModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MAP_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.motorModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MAP_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.scrubModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MAP_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.spinModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MAP_STATUS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.mopModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MAP_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.isKnownMode(currentWorkMode)) {
            stateDispatch = DeviceStatus.MAP_STATUS_ENABLE;
        }
        view.onMapError(stateDispatch);
    }

    private void dispatchPlayStatus(DeviceCurrentStatus currentStatus) {
        int currentWorkMode = currentStatus.getWorkMode();
        int currentChargeStatus = currentStatus.getChargeStatus();
        // Starts as null, unlike the three groups above, so a mode that matches nothing sends no
        // play update.
        DeviceStatus stateDispatch = null;
        // Reads index 1 of startModes as well as index 2, so that array needs at least three
        // entries.
        if (currentWorkMode == WorkModeTable.startModes[1]) {
            stateDispatch = DeviceStatus.PLAY_STATUS_NOT;
        }
        if (currentWorkMode == WorkModeTable.startModes[2] && currentChargeStatus == 0) {
            stateDispatch = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (currentWorkMode == WorkModeTable.startModes[2] && currentChargeStatus == 1) {
            stateDispatch = DeviceStatus.PLAY_STATUS_NOT;
        }
        if (WorkModeTable.inArray(WorkModeTable.wallModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.standbyModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.bumpModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.tempModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.brushModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.lidModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.fanModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.sensorModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.motorModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        // The idle, sweep and clean groups used here take the place of the pause group used by the
        // other dispatchers.
        if (WorkModeTable.inArray(WorkModeTable.idleModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.sweepModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.cleanModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (WorkModeTable.inArray(WorkModeTable.scrubModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_START;
        }
        if (WorkModeTable.inArray(WorkModeTable.spinModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (WorkModeTable.inArray(WorkModeTable.mopModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        // This check is last, so a known mode always ends as PLAY_STATUS_NOT, overriding any
        // START, PAUSE or DIS_ENABLE set above.
        if (WorkModeTable.isKnownMode(currentWorkMode)) {
            stateDispatch = DeviceStatus.PLAY_STATUS_NOT;
        }
        if (stateDispatch != null) {
            view.onMapUpdate(stateDispatch);
        }
    }

    private void dispatchAutoStatus(DeviceCurrentStatus currentStatus) {
        int currentWorkMode = currentStatus.getWorkMode();
        DeviceStatus stateDispatch = null;
        // startModes and spotModes both give AUTO. Later groups overwrite earlier ones, so a mode
        // in both edgeModes and autoModes gives AREA.
        if (WorkModeTable.inArray(WorkModeTable.startModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.AUTO;
        }
        if (WorkModeTable.inArray(WorkModeTable.spotModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.AUTO;
        }
        if (WorkModeTable.inArray(WorkModeTable.edgeModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.MOPPING;
        }
        if (WorkModeTable.inArray(WorkModeTable.zigzagModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.EDGE;
        }
        if (WorkModeTable.inArray(WorkModeTable.randomModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.TO_POINT_TO_CLEAN;
        }
        if (WorkModeTable.inArray(WorkModeTable.autoModes, currentWorkMode)) {
            stateDispatch = DeviceStatus.AREA;
        }
        RobotMapApi RobotMapPresenter = model.getMapApi();
        int cleanMode = RobotMapPresenter.getCleanMode();
        // Only clean modes 16 and 17 override the result here; clean mode 10, which getDeviceState
        // handles, has no effect on this dispatch.
        if (cleanMode == 16) {
            stateDispatch = DeviceStatus.ROBOT_CLEAN_MODE_SCRUBBING_ROOM;
        }
        if (cleanMode == 17) {
            stateDispatch = DeviceStatus.ROBOT_CLEAN_MODE_EDGE_ROOM;
        }
        // Nothing is sent when neither a work-mode group nor a clean mode matched.
        if (stateDispatch == null) {
            return;
        }
        view.onMapStatus(stateDispatch);
    }

    private void dispatchChargeStatus(DeviceCurrentStatus currentStatus) {
        int currentWorkMode = currentStatus.getWorkMode();
        int currentChargeStatus = currentStatus.getChargeStatus();
        // Charge 0 picks highlightRoom for modes in allModes and onRoomLoaded for the rest. Charge
        // 1 calls selectRoom, and any other charge value sends nothing.
        if (currentChargeStatus == 0) {
            if (WorkModeTable.inArray(WorkModeTable.allModes, currentWorkMode)) {
                if (isViewAttached()) {
                    view.highlightRoom(currentWorkMode);
                }
            } else {
                if (isViewAttached()) {
                    view.onRoomLoaded(currentWorkMode);
                }
            }
        }
        if (currentChargeStatus == 1) {
            // Unlike the charge-0 branch, there is no attach check here; this path is reached only
            // through dispatchStatus, whose callers check first.
            view.selectRoom(currentWorkMode);
        }
    }

    @Override
    public int[] getSettings() {
        // Call this only once the model holds a current status. Unlike the other readers here,
        // this method dereferences the status without a null check.
        DeviceCurrentStatus currentStatus = model.getCurrentStatus();
        // The result is always two entries: index 0 is the clean preference and index 1 is the
        // water level.
        int[] setting = new int[2];
        setting[0] = currentStatus.getCleanPerference();
        setting[1] = currentStatus.getWaterlevel();
        return setting;
    }

    @Override
    public void showPanelIn(Context context, FrameLayout map) {
        // Hands the container layout to the model, which sets up the map in it.
        model.initMap(context, map);
    }

    @Override
    public void onProgress(int message) {
        if (isViewAttached()) {
            // Turns on area mode, which limits dispatchStatus to progress, parameters and fault
            // until onDataReceived clears it.
            isAreaMode = true;
            view.onProgress(message);
        }
    }

    @Override
    public void dismissPanel(Context activity) {
        // The dismiss call from the panel starts a point clean on the model with the given
        // activity.
        model.startPointClean(activity);
    }

    /**
     * The index is neither stored nor forwarded.
     */
    @Override
    public void onIndexChanged(int index) {
    }
}
