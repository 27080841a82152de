/*
 * Joins PanelViewMax and CallbackListenerMax, adding Max-suffixed mode, range, status apply,
 * status read and device-ready members.
 */
package app.robot.ui;

import android.content.Context;

import com.quadanex.cleanrobot.atha2.model.DeviceStatus;

public interface DevicePanelMax extends PanelViewMax, CallbackListenerMax {

    void setPanelModeMax(int mode);

    void applyStatusMax(DeviceStatus status, Context context);

    void setPanelRangeMax(int min, int max);

    DeviceStatus getDeviceStateMax();

    void onDeviceReadyMax();
}
