/*
 * Adds Legacy-suffixed cleaning control to PanelViewLegacy: start, pause, resume, stop, mode,
 * per-map speed, variadic options and a status listener. Current status is read as
 * DeviceCurrentStatusMax, the type ControllerMax also returns.
 */
package app.robot.ui;

import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatusMax;

public interface ControllerLegacy extends PanelViewLegacy {
    void startCleaningLegacy();

    void setStatusListenerLegacy(StatusListenerLegacy listener);

    void setModeLegacy(int mode);

    void setSpeedLegacy(int mapId, int value);

    void setOptionsLegacy(int... options);

    void pauseCleaningLegacy();

    void resumeCleaningLegacy();

    void stopCleaningLegacy();

    DeviceCurrentStatusMax getCurrentStatusLegacy();

    boolean isConnectedLegacy();
}
