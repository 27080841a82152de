package app.robot.ui;

import android.content.Context;

import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatus;

/**
 * A controller is also a PanelView, so implementers must supply every panel method as well.
 */
public interface RobotController extends PanelView {

    void startCleaning();

    void setStatusListener(StatusListener mStatusListener);

    void setMode(int mode);

    void setSpeed(int mapId, int value);

    /**
     * Varargs, so callers may pass no options at all.
     */
    void setOptions(int... option);

    void pauseCleaning();

    void resumeCleaning();

    void stopCleaning();

    DeviceCurrentStatus getCurrentStatus();

    boolean isConnected();

    boolean isIdle();

    boolean isWorking();

    boolean isDocked();

    boolean checkState(Context context, boolean showTip);
}
