/*
 * Binds a provisioned node to a status callback so that an asynchronous add-app-key send can be
 * reported against that node.
 */
package mesh.provision.callback;

import com.alibaba.ailabs.iot.mesh.callback.IActionListener;

import meshprovisioner.configuration.ProvisionedMeshNode;

/**
 * Reports that the add-app-key message was sent, or the provision failure otherwise.
 */
public class AddAppKeyCallback implements IActionListener<Boolean> {
    public final ProvisionStatusCallback callback;
    public final ProvisionedMeshNode node;

    public AddAppKeyCallback(ProvisionStatusCallback callback,
                             ProvisionedMeshNode node) {
        this.callback = callback;
        this.node = node;
    }

    @Override
    public void onSuccess(Boolean response) {
        // The Boolean response is ignored, so even false is reported as sent; the node captured at
        // construction is what gets reported.
        callback.onAddAppKeyMsgSend(node);
    }

    @Override
    public void onFailure(int code, String message) {
        // Failures carry no node and take the general provisioning-failure path.
        callback.onProvisionFailed(code, message);
    }
}
