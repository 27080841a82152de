/*
 * Runs the BLE set-up steps of DeviceConnectPresenter against the robots listed in
 * StandInRobot.NEARBY. The presenter's callback stores the latest device list and the data read
 * back, and records connect failures and MTU completion as events. setUp enables the Robolectric
 * Bluetooth adapter, lists two nearby devices and configures the scan. tearDown releases the
 * presenter and empties the static list so no robot leaks into the next test. Work posted to the
 * main looper runs only when idle() is called; waitFor polls with real sleeps for work that
 * finishes off that looper.
 */
package device.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.device.StandInRobot;
import ui.DeviceConnectCallback;

/** The BLE set-up sequence DeviceConnectPresenter runs: scan, connect, notify, MTU, write the Wi-Fi data, poll the reply. */
@RunWith(RobolectricTestRunner.class)
public class QDevicesBleTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Replaced as a whole by every callback, so it always holds the latest list rather than an
     * accumulation.
     */
    private List<BleDevice> found = new ArrayList<>();
    private String read;
    private DeviceConnectPresenter presenter;
    private StandInRobot robot;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Only this robot is given network credentials; the second device, named Speaker, has
        // none.
        robot = new StandInRobot("SN0001", "AA:BB:CC:DD:EE:01", 17, null, "NORVEX-01").network("HomeNet", "secret");
        StandInRobot.NEARBY.add(robot);
        StandInRobot.NEARBY.add(new StandInRobot("SN0002", "AA:BB:CC:DD:EE:02", 17, null, "Speaker"));
        presenter = new DeviceConnectPresenter(new DeviceConnectCallback() {
            @Override
            public void onDevicesUpdated(List<BleDevice> devices) {
                found = new ArrayList<>(devices);
            }

            @Override
            public void onDataRead(String data) {
                read = data;
            }

            @Override
            public void onConnectFailed() {
                events.add("failed");
            }

            @Override
            public void onMtuSet() {
                events.add("mtu");
            }
        });
        presenter.configureScan();
    }

    @After
    public void tearDown() {
        presenter.release();
        StandInRobot.NEARBY.clear();
    }

    @Test
    public void wifiDataReachesTheRobotAfterNotifyAndMtuAndItsSerialIsReadBack() throws Exception {
        presenter.startScan();
        idle();
        // Of the two nearby devices the scan reports one, the one named NORVEX-01.
        assertEquals(1, found.size());
        assertEquals("NORVEX-01", found.get(0).getName());

        presenter.stopScan();
        presenter.connect(found.get(0));
        idle();
        // Connecting ran through to the MTU step with no failure event in between.
        assertEquals("[mtu]", events.toString());
        // A notifier on the robot shows notifications were enabled before the write below.
        assertTrue(robot.notifier != null);

        presenter.write("{\"ssid\":\"HomeNet\",\"pwd\":\"secret\",\"uid\":7,\"key\":\"k1\",\"port\":8005}");
        // Polls up to 100 times at 100 ms, about 10 s, running the main looper after each sleep.
        waitFor(() -> read != null);
        // The robot answers the Wi-Fi data with its serial, the first constructor argument.
        assertEquals("SN0001", read);
        assertEquals("HomeNet", robot.joinedSsid());
    }

    @Test
    public void aWrongPasswordLeavesTheRobotSilent() throws Exception {
        presenter.startScan();
        idle();
        presenter.connect(found.get(0));
        idle();
        presenter.write("{\"ssid\":\"HomeNet\",\"pwd\":\"wrong\",\"uid\":7,\"key\":\"k1\"}");
        // Waits 5.5 s of real time so any reply the robot might still send would have arrived
        // before checking none did.
        Thread.sleep(5500);
        idle();
        assertNull(read);
        assertNull(robot.joinedSsid());
    }

    @Test
    public void aSecondScanListsTheRobotAgain() {
        presenter.startScan();
        idle();
        presenter.stopScan();
        idle();
        // Reset so the assertion below counts only what the second scan reports.
        found = new ArrayList<>();

        presenter.startScan();
        idle();
        assertEquals(1, found.size());
        assertEquals("NORVEX-01", found.get(0).getName());
    }

    @Test
    public void aRobotOutOfReachFailsTheConnection() {
        // With the robot removed from the list, nothing answers at its address.
        StandInRobot.NEARBY.remove(robot);
        presenter.connect(new BleDevice("NORVEX-01", "AA:BB:CC:DD:EE:01"));
        idle();
        // A failed connect reports only the failure; no MTU event follows.
        assertEquals("[failed]", events.toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up silently after 100 tries; the caller's assertions then report what was not
        // reached.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
            idle();
        }
    }
}
