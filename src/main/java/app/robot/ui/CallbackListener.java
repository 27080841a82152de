/*
 * Declares the event callbacks a robot screen receives on top of the inherited SendCallBack and
 * BinaryCallBack methods: a timeout with a response code and long id, an upgrade packet, int-keyed
 * progress, code, flag, data, fault and map notifications, finish, load and stop signals, and sync
 * completion.
 */
package app.robot.ui;

import com.quadanex.robotsdk.conn.callback.BinaryCallBack;
import com.quadanex.robotsdk.conn.callback.SendCallBack;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;
import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.a2.bean.MemoryMap;

import java.util.ArrayList;
import java.util.List;

public interface CallbackListener extends SendCallBack, BinaryCallBack {

    void onTimeout(int responseCode, long id);

    void onUpgradePacket(DeviceUpgradeInfo data);

    void onProgress(int mapId);

    void onCodeReceived(int mapId);

    void onFlagReceived(int mapId, boolean value);

    void onDataReceived(int mapId);

    void onFault(int mapId);

    void onFinished();

    void onIndexChanged(int mapId);

    void onLoaded();

    void onMapChanged(int mapId);

    void onNotify(int mapId);

    void onStopped();

    /**
     * Takes a concrete ArrayList, so a caller holding another List type must copy it first, unlike
     * onUpdateMapList, which accepts any List.
     */
    void onMemoryMapList(ArrayList<MemoryMap> roomMemoryMapList);

    void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList);

    void onSyncDone();

    void dismissTelleZoDialog();
}
