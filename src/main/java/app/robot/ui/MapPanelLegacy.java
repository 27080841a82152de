/*
 * Declares a Legacy-suffixed subset of MapPanel over BaseView and CallbackListenerLegacy. It has
 * no change or error event, no room enable, selected or lock members, and no room plan.
 * onNetChange keeps its unsuffixed signature, so a class implementing MapPanel too has a single
 * method for both.
 */
package app.robot.ui;

import com.quadanex.cleanrobot.atha2.model.DeviceStatus;

import app.base.BaseView;

public interface MapPanelLegacy extends BaseView, CallbackListenerLegacy {

    void onMapStatusLegacy(DeviceStatus deviceStatus);

    void markAreaLegacy(int mapId, int top, int x, int y);

    void drawRegionLegacy(int mapId, int x, int y);

    void drawAreaLegacy(int mapId, int top, int x, int y);

    void setRoomVisibleLegacy(int mapId, boolean value);

    void selectRoomLegacy(int mapId);

    void highlightRoomLegacy(int mapId);

    void onMapReadyLegacy(DeviceStatus deviceStatus);

    void onMapSyncLegacy(DeviceStatus deviceStatus);

    void onMapUpdateLegacy(DeviceStatus deviceStatus);

    void onMapClearLegacy(DeviceStatus deviceStatus);

    void setZoomLegacy(boolean toBottom, float percent);

    void onRoomLoadedLegacy(int mapIdsGroup);

    void onNetChange(int code);
}
