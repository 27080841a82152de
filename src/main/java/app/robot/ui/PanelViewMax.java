/*
 * Declares the Max-suffixed panel contract, with the same members as PanelViewLegacy plus a start
 * callback and stopAllMax, but without a pause callback. The suffix keeps these members distinct
 * from the PanelView and PanelViewLegacy ones. ControllerMax and DevicePanelMax extend this
 * interface, so every Max controller or panel must implement each of these members as well.
 */
package app.robot.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.quadanex.cleanrobot.atha2.model.DeviceStatus;

import app.util2.RobotMapApi;

public interface PanelViewMax {

    void clearPanelMax();

    void refreshPanelMax();

    void resetPanelMax();

    void setDeviceIndexMax(int deviceIndex);

    void bindPanelMax(Context context);

    void unbindPanelMax(Context context);

    void showDialogMax();

    void syncPanelMax();

    void setFlagMax(int command, boolean value);

    void showPanelMax(Context context);

    void showPanelInMax(Context context, FrameLayout frameLayout);

    void dismissPanelMax(Context context);

    void hidePanelMax();

    void setPanelValueMax(int value);

    void onPanelCreateMax();

    void onPanelStartMax();

    void onPanelResumeMax(Context context);

    /**
     * The map api of the panel, the same app.util2.RobotMapApi that PanelView returns.
     */
    RobotMapApi getPanelPresenterMax();

    void onPanelStopMax(Context context);

    DeviceStatus getDeviceStatusMax();

    int getPanelStateMax();

    void enablePanelMax();

    void disablePanelMax();

    void finishPanelMax();

    void stopAllMax();

    void resetStateMax();
}
