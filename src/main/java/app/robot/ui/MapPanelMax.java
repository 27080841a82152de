/*
 * Declares the Max-suffixed subset of MapPanel over BaseView and CallbackListenerMax, with the
 * same members as MapPanelLegacy. onNetChange is unsuffixed and shares one signature with MapPanel
 * and MapPanelLegacy, so one implementation serves all three.
 */
package app.robot.ui;

import com.quadanex.cleanrobot.atha2.model.DeviceStatus;

import app.base.BaseView;

public interface MapPanelMax extends BaseView, CallbackListenerMax {

    void onMapStatusMax(DeviceStatus deviceStatus);

    void markAreaMax(int mapId, int top, int x, int y);

    void drawRegionMax(int mapId, int x, int y);

    void drawAreaMax(int mapId, int top, int x, int y);

    void setRoomVisibleMax(int mapId, boolean value);

    void selectRoomMax(int mapId);

    void highlightRoomMax(int mapId);

    void onMapReadyMax(DeviceStatus deviceStatus);

    void onMapSyncMax(DeviceStatus deviceStatus);

    void onMapUpdateMax(DeviceStatus deviceStatus);

    void onMapClearMax(DeviceStatus deviceStatus);

    void setZoomMax(boolean toBottom, float percent);

    void onRoomLoadedMax(int mapIdsGroup);

    void onNetChange(int code);
}
