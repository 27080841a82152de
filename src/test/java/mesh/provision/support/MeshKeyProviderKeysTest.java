/*
 * Checks where MeshKeyProvider finds keys for a mesh UUID and unicast address. A node in
 * MeshRegistry's node repository comes first. Next come the app keys the ProvisionManager holds
 * under its net key index, and last the local MeshKeyStore. The provider picks up changes made to
 * the provisioner's fields after both were built, so it reads them at each call.
 */
package mesh.provision.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.alibaba.ailabs.iot.mesh.MeshService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import datasource.bean.ProvisionAppKey;
import datasource.bean.SigmeshKey;
import mesh.provision.callback.ProvisionManager;
import meshlib.store.MeshKeyStore;
import meshprovisioner.configuration.ProvisionedMeshNode;
import meshprovisioner.utils.MeshParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeshKeyProviderKeysTest {
    private static final byte[] KNOWN = {0x00, 0x11};
    private static final byte[] UNKNOWN = {0x00, 0x12};

    @Test
    public void keysComeFromTheNodeThenTheProvisionersNetKeyThenTheKeyStore() {
        ProvisionContext context = new ProvisionContext(RuntimeEnvironment.getApplication(), new MeshService(), "mesh-keys");
        ProvisionManager provisioner = new ProvisionManager(context,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:47:8C:00:00:31"), 0x0011, null);
        MeshKeyProvider keys = new MeshKeyProvider(context);

        // An unknown IV index yields four zero bytes, and an unknown node's device key an empty
        // array.
        assertArrayEquals(new byte[4], keys.getIvIndex("00000001"));
        assertArrayEquals(new byte[0], keys.getDeviceKey("mesh-keys", UNKNOWN));

        // A node with device key bytes 01 02, given app key AA55 at index 4, then registered with
        // the shared repository.
        ProvisionedMeshNode node = new ProvisionedMeshNode("mesh-keys", KNOWN, MeshParserUtils.toByteArray("0102"));
        node.setAddedAppKey(4, "AA55");
        MeshRegistry.getInstance().getNodeRepository().addNode(node);
        assertArrayEquals(new byte[]{1, 2}, keys.getDeviceKey("mesh-keys", KNOWN));
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x55}, keys.getAppKeys("mesh-keys", KNOWN).get(0));

        // an unknown node: the provisioner's keys of its first net key index (0 without a list)
        provisioner.mSigmeshKeys.put(0, new SigmeshKey("00", Collections.singletonList(new ProvisionAppKey(0, "0A0B"))));
        provisioner.mSigmeshKeys.put(2, new SigmeshKey("00", Collections.singletonList(new ProvisionAppKey(0, "0C0D"))));
        // Without a net key index list, index 0 is used, whose only app key is 0A0B.
        assertArrayEquals(new byte[]{0x0A, 0x0B}, keys.getAppKeys("mesh-keys", UNKNOWN).get(0));
        provisioner.mNetKeyIndexes = Arrays.asList(2, 0);
        // The first entry of the list, 2, now selects the other key set, even though index 0 is
        // also listed.
        assertArrayEquals(new byte[]{0x0C, 0x0D}, keys.getAppKeys("mesh-keys", UNKNOWN).get(0));

        // no keys for that index: the local key store, by ascending index
        provisioner.mNetKeyIndexes = Collections.singletonList(3);
        // Index 3 has no key set, so the provider falls back to this store.
        MeshKeyStore store = MeshRegistry.getInstance().getNodeRepository().getKeyStore();
        byte[] seventh = {7};
        byte[] third = {3};
        store.putAppKey(70, seventh);
        store.putAppKey(30, third);
        List<byte[]> fromStore = keys.getAppKeys("mesh-keys", UNKNOWN);
        // Compared against the store's full size, since the singleton store may hold keys added
        // elsewhere.
        assertEquals(store.getAppKeys().size(), fromStore.size());
        // indexOf compares arrays by identity, so this checks that the stored arrays themselves
        // come back, index 30 before index 70.
        assertTrue(fromStore.indexOf(third) < fromStore.indexOf(seventh));
    }
}
