/*
 * Supplies mesh key material for a node, identified by mesh UUID and unicast address. It first
 * looks the node up in the MeshRegistry node repository. When the node is unknown, app keys come
 * from the provisioner's SigmeshKey for its first net key index, and failing that from the
 * repository's key store.
 */
package mesh.provision.support;

import android.util.SparseArray;

import datasource.bean.ProvisionAppKey;
import datasource.bean.SigmeshKey;

import meshlib.keys.KeyProvider;
import meshlib.store.MeshKeyStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mesh.provision.support.logging.LogUtils;
import meshprovisioner.configuration.ProvisionedMeshNode;
import meshprovisioner.utils.MeshParserUtils;

public class MeshKeyProvider implements KeyProvider
{
    public final ProvisionContext context;

    public MeshKeyProvider(ProvisionContext context)
    {
        this.context = context;
    }

    @Override
    public byte[] getIvIndex(String ivIndex)
    {
        return new byte[]{0, 0, 0, 0};
    }

    @Override
    public byte[] getDeviceKey(String meshUuid, byte[] unicastAddress)
    {
        final ProvisionedMeshNode provisionedMeshNode = MeshRegistry.getInstance().getNodeRepository()
                .findNode(meshUuid, unicastAddress);

        if (provisionedMeshNode != null)
        {
            return provisionedMeshNode.getDeviceKey();
        }

        return new byte[0];
    }

    @Override
    public List<byte[]> getAppKeys(String meshUuid, byte[] unicastAddress)
    {
        List<byte[]> list = new ArrayList<>();

        final ProvisionedMeshNode provisionedMeshNode = MeshRegistry.getInstance().getNodeRepository()
                .findNode(meshUuid, unicastAddress);

        if (provisionedMeshNode != null)
        {
            // Each map value is a key string converted to bytes, so the key order follows this
            // map's iteration order.
            final Map<Integer, String> map = provisionedMeshNode.getAddedAppKeys();
            for (Map.Entry<Integer, String> entry : map.entrySet())
            {
                final byte[] appKey = MeshParserUtils.toByteArray(entry.getValue());
                list.add(appKey);
            }
        }
        else
        {
            LogUtils.error("MeshService",
                    "Failed to get appKeys, can't find the corresponding mesh node");

            final SparseArray<SigmeshKey> sigmeshKeySparseArray = context.provisioner.mSigmeshKeys;
            final SigmeshKey sigmeshKey;
            // A null index list falls back to index 0; for example, indexes [3] make the lookup
            // use SparseArray key 3.
            final int netKeyIndex = context.provisioner.mNetKeyIndexes == null ? 0 : context.provisioner.mNetKeyIndexes.get(0);
            sigmeshKey = sigmeshKeySparseArray.get(netKeyIndex);

            // A SigmeshKey with a null app-key list is treated like a missing one and drops
            // through to the key store.
            if (sigmeshKey != null && sigmeshKey.getProvisionAppKeys() != null)
            {
                for (ProvisionAppKey provisionAppKey : sigmeshKey.getProvisionAppKeys())
                {
                    final byte[] appKey = MeshParserUtils.toByteArray(provisionAppKey.getAppKey());
                    list.add(appKey);
                }
            }
            else
            {
                // Fall back to the locally stored app keys
                final MeshKeyStore config = MeshRegistry.getInstance().getNodeRepository().getKeyStore();
                if (config != null)
                {
                    // SparseArray keeps its keys sorted, so walking positions with keyAt adds the
                    // keys in ascending index order.
                    final SparseArray<byte[]> array = config.getAppKeys();
                    for (int i = 0; i < array.size(); i++)
                    {
                        final byte[] key = array.get(array.keyAt(i));
                        list.add(key);
                    }
                }
            }
        }
        return list;
    }
}
