/*
 * Declares the Legacy-suffixed panel contract parallel to PanelView. Compared with PanelView it
 * adds a create callback, disablePanelLegacy and resetStateLegacy. It lacks a start callback,
 * progress and multi-status updates, the enabled setter and the clean plan getter. Every name
 * carries the suffix, so ControllerLegacy and DevicePanelLegacy inherit these members without
 * colliding with PanelView members in a class that implements both families.
 */
package app.robot.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.quadanex.cleanrobot.atha2.model.DeviceStatus;

import app.util2.RobotMapApi;

public interface PanelViewLegacy {

    void clearPanelLegacy();

    void refreshPanelLegacy();

    void resetPanelLegacy();

    void setDeviceIndexLegacy(int deviceIndex);

    void bindPanelLegacy(Context context);

    void unbindPanelLegacy(Context context);

    void showDialogLegacy();

    void syncPanelLegacy();

    void setFlagLegacy(int command, boolean value);

    void showPanelLegacy(Context context);

    void showPanelInLegacy(Context context, FrameLayout frameLayout);

    void dismissPanelLegacy(Context context);

    void hidePanelLegacy();

    void setPanelValueLegacy(int value);

    void onPanelCreateLegacy();

    void onPanelResumeLegacy(Context context);

    /**
     * The map api of the panel, like PanelViewMax.
     */
    RobotMapApi getPanelPresenterLegacy();

    void onPanelStopLegacy(Context context);

    void onPanelPauseLegacy(Context context);

    DeviceStatus getDeviceStatusLegacy();

    int getPanelStateLegacy();

    void enablePanelLegacy();

    void disablePanelLegacy();

    void finishPanelLegacy();

    void resetStateLegacy();
}
