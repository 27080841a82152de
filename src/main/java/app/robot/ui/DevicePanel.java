/*
 * Joins PanelView and CallbackListener into one device panel contract. It adds a mode, a min/max
 * range and a DeviceStatus applied with a Context, plus cleaning, reset, save, edit-region, locate
 * and per-area and per-wall reset actions.
 */
package app.robot.ui;

import android.content.Context;

import com.quadanex.cleanrobot.atha2.model.DeviceStatus;

public interface DevicePanel extends PanelView, CallbackListener {

    void setPanelMode(int mode);

    void applyStatus(DeviceStatus status, Context context);

    void setPanelRange(int min, int max);

    DeviceStatus getDeviceState();

    boolean isVisible();

    void onDeviceReady();

    int[] getSettings();

    void startCleaning();

    void stopCleaning();

    void pauseCleaning();

    void onReset();

    void saveEdit();

    void addEditRegion();

    void locateRobot();

    void resetArea(int areaId);

    void resetWall(int wallId);
}
