/*
 * A listener that only relays failures to the provisioning status callback, passing the code and
 * message unchanged.
 */
package mesh.provision.callback;

import com.alibaba.ailabs.iot.mesh.callback.IActionListener;

public class ProvisionFailureCallback implements IActionListener<Boolean> {

    public final ProvisionStatusCallback callback;

    public ProvisionFailureCallback(ProvisionStatusCallback callback) {
        this.callback = callback;
    }

    /**
     * Success produces no status update, so nothing downstream hears about this outcome.
     */
    @Override
    public void onSuccess(Boolean response) {

    }

    @Override
    public void onFailure(int code, String message) {
        this.callback.onProvisionFailed(code, message);
    }

}
