package editDialog;

/**
 * Told whether joining a robot's hotspot (NetworkUtil.connectDeviceApAboveQ) succeeded.
 */
public interface ConnectCallback {

    void onResult(boolean ready);
}
