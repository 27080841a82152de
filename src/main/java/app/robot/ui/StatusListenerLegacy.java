/*
 * Legacy-suffixed status callbacks over CallbackListenerLegacy, carrying DeviceCurrentStatusMax,
 * with no plan data or charging setter.
 */
package app.robot.ui;

import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatusMax;

public interface StatusListenerLegacy extends CallbackListenerLegacy {

    void onStatusChangedLegacy(DeviceCurrentStatusMax status);

    void onStatusUpdatedLegacy(DeviceCurrentStatusMax status);

    boolean isReadyLegacy(boolean value);

    void setRunningLegacy(boolean isRunning);
}
