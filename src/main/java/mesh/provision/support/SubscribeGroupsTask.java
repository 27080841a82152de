/*
 * Gathers the subscription manager's flattened group addresses and packs them into one byte array.
 * It then passes that array with the provisioned node to the mesh manager API call.
 */
package mesh.provision.support;

import com.alibaba.ailabs.iot.mesh.MeshService;

import java.util.Set;

import meshprovisioner.configuration.ProvisionedMeshNode;

public class SubscribeGroupsTask implements Runnable
{
    public final MeshService meshService;
    public final ProvisionedMeshNode provisionedNode;

    public SubscribeGroupsTask(MeshService meshService, ProvisionedMeshNode provisionedNode)
    {
        this.meshService = meshService;
        this.provisionedNode = provisionedNode;
    }

    @Override
    public void run()
    {
        final Set<Integer> groupAddresses = MeshRegistry.getInstance().getSubscriptionManager().getFlatSubscribeGroupAddress();
        // Two bytes per address, so an empty set yields an empty array.
        byte[] addresses = new byte[groupAddresses.size() * 2];
        int index = 0;

        // Each group address is packed as two big-endian bytes
        for (Integer address : groupAddresses)
        {
            // For example, 0xC001 becomes 0xC0 followed by 0x01; bits above 16 are dropped.
            final byte[] address2Bytes = {(byte) ((address >> 8) & 0xFF), (byte) (address & 0xFF)};
            System.arraycopy(address2Bytes, 0, addresses, index, 2);
            index += 2;
        }
        // Groups appear in the set's iteration order.
        meshService.mMeshManagerApi.IiII1I1iI(provisionedNode, addresses);
    }
}
