/*
 * Max-suffixed status callbacks over CallbackListenerMax, carrying DeviceCurrentStatusMax, with no
 * plan data or charging setter.
 */
package app.robot.ui;

import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatusMax;

public interface StatusListenerMax extends CallbackListenerMax {
    void onStatusChangedMax(DeviceCurrentStatusMax status);

    void onStatusUpdatedMax(DeviceCurrentStatusMax status);

    boolean isReadyMax(boolean value);

    void setRunningMax(boolean isRunning);
}
