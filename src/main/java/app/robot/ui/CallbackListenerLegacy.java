/*
 * Declares Legacy-suffixed versions of twelve of CallbackListener's callbacks over the same
 * SendCallBack and BinaryCallBack. It has no flag, memory-map, map-list, sync or dialog callbacks.
 * The suffix lets one class implement this alongside CallbackListener without name clashes.
 */
package app.robot.ui;

import com.quadanex.robotsdk.conn.callback.BinaryCallBack;
import com.quadanex.robotsdk.conn.callback.SendCallBack;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;

public interface CallbackListenerLegacy extends SendCallBack, BinaryCallBack {

    void onTimeoutLegacy(int responseCode, long id);

    void onUpgradePacketLegacy(DeviceUpgradeInfo data);

    void onProgressLegacy(int mapId);

    void onCodeReceivedLegacy(int mapId);

    void onDataReceivedLegacy(int mapId);

    void onFaultLegacy(int mapId);

    void onFinishedLegacy();

    void onIndexChangedLegacy(int mapId);

    void onLoadedLegacy();

    void onMapChangedLegacy(int mapId);

    void onNotifyLegacy(int mapId);

    void onStoppedLegacy();
}
