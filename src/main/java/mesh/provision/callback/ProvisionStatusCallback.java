package mesh.provision.callback;

import meshprovisioner.configuration.ProvisionedMeshNode;

/**
 * The steps of provisioning a mesh node, as they happen.
 */
public interface ProvisionStatusCallback {

    void onAddAppKeyMsgSend(ProvisionedMeshNode node);

    void onConfigInfoReceived(ProvisionedMeshNode node);

    void onProvisionFailed(int code, String message);
}
