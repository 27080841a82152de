/*
 * Binds a provisioned node to a status callback so an asynchronous config-info request can be
 * reported against that node.
 */
package mesh.provision.callback;

import com.alibaba.ailabs.iot.mesh.callback.IActionListener;

import meshprovisioner.configuration.ProvisionedMeshNode;

/**
 * Reports the node's config info on success, or the provision failure otherwise.
 */
public class ConfigInfoCallback implements IActionListener<Boolean> {
    public final ProvisionStatusCallback callback;
    public final ProvisionedMeshNode node;

    public ConfigInfoCallback(ProvisionStatusCallback callback,
                              ProvisionedMeshNode node) {
        this.callback = callback;
        this.node = node;
    }

    @Override
    public void onSuccess(Boolean response) {
        // The Boolean payload is never inspected, so even false reports the node held since
        // construction.
        callback.onConfigInfoReceived(node);
    }

    @Override
    public void onFailure(int code, String message) {
        // Failures carry no node and go to the general provisioning-failure path.
        callback.onProvisionFailed(code, message);
    }
}
