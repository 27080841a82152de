/*
 * Declares one flat, unsuffixed set of requests and queries and extends no other interface, unlike
 * the Legacy and Max contracts. Lifecycle entries take a Context: onStart, onResume, onPause and
 * onDestroy. Map setup takes a Context and a FrameLayout container. A StatusListener can be
 * registered through setListener. Current status, device status, clean plan and map api are read
 * through plain getters.
 */
package app.robot.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatus;
import com.mivevo.a2.bean.CleanPlanInfo;

import app.util2.RobotMapApi;

/**
 * The robot model behind a type-12 home screen's presenter: the cleaning, charging, map and
 * lifecycle requests the presenter forwards, and the device state it reads back.
 */
public interface RobotController {

    void initIdentityIndex();
    void toggleMopping();
    void toggleEdgeClean();
    void scheduleStatusRefresh();
    DeviceCurrentStatus getCurrentStatus();
    DeviceStatus getDeviceStatus();
    /**
     * Variadic, so a call with no arguments passes an empty array, not null.
     */
    void refreshView(DeviceStatus... multiData);
    void setPlanEditing(boolean editing);
    void resyncMap();
    void requestAllMemoryMaps();
    void clearSelectedRooms();
    void addEditItem();
    void startRoomSelection();
    void refreshGlobalMap();
    void stopCurrentMode();
    void holdCurrentMode();
    /**
     * Along with isInEditMode, isWallEditable and canShowRoomSelect, one of the boolean queries.
     * How each result is computed is left entirely to the implementation.
     */
    boolean canStartRoomClean();
    void startWallEdit();
    boolean isInEditMode();
    boolean isWallEditable();
    boolean canShowRoomSelect();
    RobotMapApi getMapApi();
    void onPause(Context context);
    void onMapAction(int action);
    int getMapEditType();
    void resetMapMode();
    void saveCurrentMap(int enable);
    void clearMapBackground();
    void requestRobotOnline();
    void init();
    void toggleCurrentMode();
    void onStart(Context context);
    void loadCachedMap(Context context);
    /**
     * Needs a FrameLayout container besides the Context, like PanelView.showPanelIn.
     */
    void initMap(Context context, FrameLayout mapContainer);
    void startPointClean(Context context);
    void startAreaClean(Context context);
    void selectMapPlan(int mapId, int planId, int planType);
    void onResume(Context context);
    void onDestroy(Context context);
    /**
     * Unlike the other requests, this one both takes a show flag and returns a boolean to the
     * caller.
     */
    boolean openPanel(Context context, boolean show);
    void confirmEdit();
    void toggleCharge(int mode);
    /**
     * Variadic, so callers may pass any number of levels, including none, in which case the array
     * is empty.
     */
    void toggleMode(int... levels);
    void setPreference(int mode, int level);
    CleanPlanInfo getCleanPlan();
    void setListener(StatusListener listener);
    void setMapMode(int modeId, boolean isClick);
}
