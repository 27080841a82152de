/*
 * Extends CallbackListener with plan data as a session id, room plan and bytes, status change and
 * update callbacks, a boolean readiness query, and running and charging setters.
 */
package app.robot.ui;

import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatus;
import com.mivevo.a2.bean.CleanPlanInfo;

public interface StatusListener extends CallbackListener {
    void onPlanData(String sessionId, CleanPlanInfo.RoomCleanPlan room, byte[] bytes);

    void onStatusChanged(DeviceCurrentStatus status);

    void onStatusUpdated(DeviceCurrentStatus status);

    boolean isReady(boolean value);

    void setRunning(boolean isRunning);

    void setCharging(boolean isCharging);
}
