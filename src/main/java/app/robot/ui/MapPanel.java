/*
 * Declares the map view contract on BaseView and CallbackListener. It takes DeviceStatus-carrying
 * status, ready, sync, update, change, error and clear events, and marks and draws areas and
 * regions by map id and coordinates. It also covers per-room visibility, selection, highlighting,
 * enabling and selected flags, map locking and zoom. It receives a room plan with an icon byte
 * array and network change codes.
 */
package app.robot.ui;

import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.mivevo.a2.bean.CleanPlanInfo;

import app.base.BaseView;

public interface MapPanel extends BaseView, CallbackListener {

    void onMapStatus(DeviceStatus deviceStatus);

    void markArea(int mapId, int top, int x, int y);

    void drawRegion(int mapId, int x, int y);

    void drawArea(int mapId, int top, int x, int y);

    void setRoomVisible(int mapId, boolean value);

    void selectRoom(int mapId);

    void highlightRoom(int mapId);

    void setRoomEnabled(int mapId, boolean value);

    void setRoomSelected(int mapId, boolean value);

    void setMapLocked(boolean param);

    void onMapReady(DeviceStatus deviceStatus2);

    void onMapSync(DeviceStatus deviceStatus2);

    void onMapUpdate(DeviceStatus deviceStatus2);

    void onMapChange(DeviceStatus deviceStatus2);

    void onMapError(DeviceStatus deviceStatus2);

    void onMapClear(DeviceStatus deviceStatus2);

    void setZoom(boolean toBottom, float percent);

    void onRoomPlan(String path, CleanPlanInfo.RoomCleanPlan room, byte[] icon);

    void onRoomLoaded(int mapIdsGroup);

    void onNetChange(int code);
}
