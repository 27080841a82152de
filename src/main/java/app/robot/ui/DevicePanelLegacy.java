/*
 * Joins PanelViewLegacy and CallbackListenerLegacy, adding Legacy-suffixed mode, range, status
 * apply, status read and device-ready members.
 */
package app.robot.ui;

import android.content.Context;

import com.quadanex.cleanrobot.atha2.model.DeviceStatus;

public interface DevicePanelLegacy extends PanelViewLegacy, CallbackListenerLegacy {

    void setPanelModeLegacy(int mode);

    void applyStatusLegacy(DeviceStatus status, Context context);

    void setPanelRangeLegacy(int min, int max);

    DeviceStatus getDeviceStateLegacy();

    void onDeviceReadyLegacy();
}
