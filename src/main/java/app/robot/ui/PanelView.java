/*
 * Declares the panel lifecycle and display contract. It covers binding and unbinding to a Context,
 * showing in a Context or inside a given FrameLayout, hiding and dismissing, and start, resume,
 * pause and stop callbacks. It also declares clearing, refreshing, resetting, syncing and
 * finishing. It takes progress, variadic statuses, a device index, command-keyed flags and a panel
 * value, and exposes the clean plan, device status and an int panel state.
 */
package app.robot.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.mivevo.a2.bean.CleanPlanInfo;

import app.util2.RobotMapApi;

public interface PanelView {

    void clearPanel();

    void refreshPanel();

    void resetPanel();

    void updateProgress(int mapId, int min, int max);

    void updateStatuses(DeviceStatus... status);

    void setDeviceIndex(int deviceIndex);

    void bindPanel(Context context);

    void unbindPanel(Context context);


    void showDialog();

    void syncPanel();

    void setFlag(int command, boolean value);

    void showPanel(Context context);

    void showPanelIn(Context context, FrameLayout frameLayout);

    void dismissPanel(Context context);

    void hidePanel();

    void setPanelValue(int value);


    void onPanelStart();


    /**
     * The map api of the panel; the Max and Legacy panel interfaces return the same type.
     */
    RobotMapApi getPanelPresenter();

    void setPanelEnabled(boolean enabled);

    CleanPlanInfo getCleanPlan();

    DeviceStatus getDeviceStatus();

    int getPanelState();

    void enablePanel();


    void finishPanel();

    void onPanelResume(Context context);

    void onPanelStop(Context context);

    void onPanelPause(Context context);
}
