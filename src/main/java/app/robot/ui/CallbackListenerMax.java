/*
 * Declares the Max-suffixed set of the same twelve callbacks as CallbackListenerLegacy, again over
 * SendCallBack and BinaryCallBack. Flag, memory-map, map-list, sync and dialog callbacks are
 * absent here too. The suffix keeps these apart from the Legacy and unsuffixed listeners in one
 * implementing class.
 */
package app.robot.ui;

import com.quadanex.robotsdk.conn.callback.BinaryCallBack;
import com.quadanex.robotsdk.conn.callback.SendCallBack;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;

public interface CallbackListenerMax extends SendCallBack, BinaryCallBack {

    /**
     * The id is a long, like onTimeout in CallbackListener.
     */
    void onTimeoutMax(int responseCode, long id);

    void onUpgradePacketMax(DeviceUpgradeInfo data);

    void onProgressMax(int mapId);

    void onCodeReceivedMax(int mapId);

    void onDataReceivedMax(int mapId);

    void onFaultMax(int mapId);

    void onFinishedMax();

    void onIndexChangedMax(int mapId);

    void onLoadedMax();

    void onMapChangedMax(int mapId);

    void onNotifyMax(int mapId);

    void onStoppedMax();
}
