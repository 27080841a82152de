/*
 * Adds Max-suffixed cleaning control to PanelViewMax: start, pause, resume, stop, mode, per-map
 * speed, variadic options, a status listener, and reads of DeviceCurrentStatusMax status and
 * connection state.
 */
package app.robot.ui;

import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatusMax;

public interface ControllerMax extends PanelViewMax {

    void startCleaningMax();

    void setStatusListenerMax(StatusListenerMax listener);

    void setModeMax(int mode);

    void setSpeedMax(int mapId, int value);

    void setOptionsMax(int... options);

    void pauseCleaningMax();

    void resumeCleaningMax();

    void stopCleaningMax();

    DeviceCurrentStatusMax getCurrentStatusMax();

    boolean isConnectedMax();
}
