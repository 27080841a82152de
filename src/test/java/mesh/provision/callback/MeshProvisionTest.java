/*
 * Runs ProvisionManager against mesh devices powered on at ADDRESS, recording appKey, configInfo
 * and failure events from its status callback. provisioner() builds a context for a mesh UUID and
 * unicast address and seeds net key index 0 with one net key and two app keys. The tests cover a
 * full provisioning, a connect retried until the device appears, and retries that run out.
 * tearDown powers off every device and drops the "robots" subscriptions, both held in static or
 * singleton state shared across tests.
 */
package mesh.provision.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.alibaba.ailabs.iot.mesh.MeshService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import datasource.bean.ProvisionAppKey;
import datasource.bean.SigmeshKey;
import mesh.metrics.RetransmissionMetrics;
import mesh.provision.support.MeshRegistry;
import mesh.provision.support.ProvisionContext;
import meshprovisioner.configuration.ProvisionedMeshNode;
import meshprovisioner.utils.MeshParserUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.mesh.MeshDeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class MeshProvisionTest {
    private static final String ADDRESS = "C8:47:8C:00:00:21";
    private static final String NET_KEY = "7DD7364CD842AD18C17C2B820C84C3D6";
    private static final String APP_KEY_0 = "6396416F004C7DA5BA6C256DF8BA1A6D";
    private static final String APP_KEY_1 = "09FD990C64130616E98BD7F5B71E5BFE";

    private final List<String> events = new ArrayList<>();
    private ProvisionedMeshNode node;

    private final ProvisionStatusCallback status = new ProvisionStatusCallback() {
        @Override
        public void onAddAppKeyMsgSend(ProvisionedMeshNode n) {
            events.add("appKey");
        }

        @Override
        public void onConfigInfoReceived(ProvisionedMeshNode n) {
            node = n;
            events.add("configInfo");
        }

        @Override
        public void onProvisionFailed(int code, String message) {
            events.add("failed " + code);
        }
    };

    @After
    public void tearDown() {
        MeshDeviceStandIn.powerOffAll();
        // MeshRegistry is a singleton, so subscriptions would otherwise carry into the next test.
        MeshRegistry.getInstance().getSubscriptionManager().unsubscribe("robots");
    }

    private ProvisionManager provisioner(String meshUuid, int unicastAddress) {
        ProvisionContext context = new ProvisionContext(RuntimeEnvironment.getApplication(), new MeshService(), meshUuid);
        ProvisionManager provisioner = new ProvisionManager(context,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS), unicastAddress, status);
        // Stored under net key index 0, the index used when the provisioner has no net key index
        // list, as the key provider test shows.
        provisioner.mSigmeshKeys.put(0, new SigmeshKey(NET_KEY,
                Arrays.asList(new ProvisionAppKey(0, APP_KEY_0), new ProvisionAppKey(1, APP_KEY_1))));
        return provisioner;
    }

    @Test
    public void provisionsNodeAddsAppKeysSubscribesAndSendsConfigCommand() {
        MeshDeviceStandIn device = MeshDeviceStandIn.powerOn(ADDRESS);
        // Two group addresses under one name; the device must end up subscribed to both, in this
        // order.
        MeshRegistry.getInstance().getSubscriptionManager().subscribe("robots", 0xC001);
        MeshRegistry.getInstance().getSubscriptionManager().subscribe("robots", 0xC002);
        ProvisionManager provisioner = provisioner("mesh-provision", 0x0005);

        provisioner.init();
        // Runs the main-looper tasks, including the device's notified replies, that drive
        // provisioning to its end.
        shadowOf(Looper.getMainLooper()).idle();

        // One appKey event per app key added, so two, then configInfo once the node is configured.
        assertEquals(Arrays.asList("appKey", "appKey", "configInfo"), events);
        assertArrayEquals(MeshParserUtils.toByteArray(NET_KEY), device.netKey);
        assertEquals(0x0005, device.unicastAddress);
        assertArrayEquals(device.deviceKey, node.getDeviceKey());
        assertArrayEquals(MeshParserUtils.toByteArray(APP_KEY_1), device.appKeys.get(1));
        assertEquals(APP_KEY_0, node.getAddedAppKeys().get(0));
        assertEquals(new LinkedHashSet<>(Arrays.asList(0xC001, 0xC002)), device.subscriptions);
        // two subscription replies, each a near-zero round trip: 10000 -> 8000 -> 6400 smoothed, x1.3
        assertEquals(8320, RetransmissionMetrics.getInstance().getRetransmissionTimeout(
                new byte[]{0x00, 0x01}, new byte[]{0x00, 0x05}), 10);
        // The first command the device received is the same PDU kept in controlState, with message
        // type 1.
        assertArrayEquals(new byte[]{3, 0}, device.commands.get(0));
        assertArrayEquals(new byte[]{3, 0}, provisioner.controlState.getControlPdu());
        assertEquals(1, provisioner.controlState.getMessageType());
        assertTrue(provisioner.session.isComplete());
        // Provisioning ends by disconnecting from the device.
        assertFalse(device.connected);
    }

    @Test
    public void failedConnectIsRetriedUntilTheDeviceIsInRange() {
        ProvisionManager provisioner = provisioner("mesh-retry", 0x0006);

        provisioner.init();
        shadowOf(Looper.getMainLooper()).idle();
        // No device is powered on, so the first connect fails, one retry is scheduled and nothing
        // is reported yet.
        assertEquals(1, provisioner.session.getRetryCount());
        assertTrue(events.isEmpty());

        MeshDeviceStandIn device = MeshDeviceStandIn.powerOn(ADDRESS);
        // Advancing the clock by one retry delay fires the scheduled retry, which now finds the
        // device in range.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ProvisionManager.RETRY_DELAY_MS));

        assertEquals(Arrays.asList("appKey", "appKey", "configInfo"), events);
        assertEquals(0x0006, device.unicastAddress);
        assertTrue(provisioner.session.isComplete());
        // After the retry succeeds, isRetry is cleared again.
        assertFalse(provisioner.isRetry);
    }

    @Test
    public void retriesStopAtTheLimitAndReportTheGattStatus() {
        ProvisionManager provisioner = provisioner("mesh-absent", 0x0007);

        provisioner.init();
        // Twenty retry delays are well past the limit; the count stops at 5 and one failure
        // carries the GATT status of the failed connect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ProvisionManager.RETRY_DELAY_MS * 20));

        assertEquals(5, provisioner.session.getRetryCount());
        assertEquals(Arrays.asList("failed " + BluetoothGatt.GATT_FAILURE), events);
        assertFalse(provisioner.session.isComplete());
    }
}
