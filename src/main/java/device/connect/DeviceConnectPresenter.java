/*
 * Runs one Bluetooth LE session with a device and reports each step to the view. Scanning uses the
 * rule set in configureScan and collects devices into two parallel lists, one device per name.
 * connect starts a chain: link, then notify subscription, then a larger MTU, and finally
 * view.onMtuSet. write sends a string and then polls the read characteristic until a non-empty
 * reply arrives. connectedDevice is shared by every GATT call, and release tears the session down.
 * sendBindInfo separately posts a bind confirmation over HTTP.
 */
package device.connect;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import com.quadanex.robotsdk.utils.Constants;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ui.DeviceConnectCallback;

public class DeviceConnectPresenter {

    /**
     * Receives every outcome this class reports: list updates, connect failures, MTU completion
     * and reply text.
     */
    private final DeviceConnectCallback view;

    /**
     * Scans are filtered by this service, and notify, read and write all address characteristics
     * under it.
     */
    private final UUID serviceUuid = UUID.fromString("000a00a-0000-1000-8000-00805f9b34fb");
    private final UUID readUuid = UUID.fromString("000b001-0000-1000-8000-00805f9b34fb");
    private final UUID writeUuid = UUID.fromString("000b002-0000-1000-8000-00805f9b34fb");
    private final UUID notifyUuid = UUID.fromString("000b003-0000-1000-8000-00805f9b34fb");

    private Disposable pendingDisposable;
    /**
     * Set by startPolling; disposed on the first non-empty reply or in release.
     */
    private Disposable pollDisposable;

    /**
     * Every notify, MTU, read, write and disconnect call targets this device; it is set when
     * connecting starts, not on success, and nulled on disconnection.
     */
    private BleDevice connectedDevice;

    private boolean scanning = false;

    /**
     * devices and deviceNames share indexes, and the names list is the de-duplication key; both
     * are cleared at each scan start.
     */
    private final List<BleDevice> devices = new ArrayList<>();
    private final List<String> deviceNames = new ArrayList<>();

    public DeviceConnectPresenter(DeviceConnectCallback view) {
        this.view = view;
    }

    /**
     * A failure here is reported as a failed connection even though the GATT link is up.
     */
    private void enableNotify() {
        BleManager.getInstance().notify(connectedDevice, serviceUuid.toString(), notifyUuid.toString(), new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                Log.d("DeviceConnectPresenter", "onNotifySuccess: ");
                // 0x200 asks for 512 bytes; the granted size arrives in onMtuChanged.
                setMtu(connectedDevice, 0x200);
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                Log.d("DeviceConnectPresenter", "onNotifyFailure: ");
                view.onConnectFailed();
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                // Notified bytes are only logged; replies reach the view through read polling
                // instead.
                Log.d("DeviceConnectPresenter", "onCharacteristicChanged: " + Arrays.toString(data));
            }
        });
    }

    private void startPolling() {
        // Ticks every 500 ms and stops after 10, so the device has about 5 seconds to answer; map
        // is used only for the read it triggers on each tick.
        pollDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .take(10)
                .map(this::readOnTick)
                .subscribeOn(Schedulers.io())
                .subscribe();

    }

    public void startScan() {
        // The filters and timeout from configureScan apply only if it ran first.
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Log.d("DeviceConnectPresenter", "onScanStarted: ");
                scanning = true;
                devices.clear();
                deviceNames.clear();
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                Log.d("DeviceConnectPresenter", "onLeScan: " + bleDevice.getName() + ", mac:  " + bleDevice.getMac());

                // De-duplicates by advertised name rather than MAC, so two devices sharing a name
                // appear once and the first one seen is kept; the view gets the same live list
                // each time.
                if (!deviceNames.contains(bleDevice.getName())) {
                    devices.add(bleDevice);
                    deviceNames.add(bleDevice.getName());
                    view.onDevicesUpdated(devices);
                }
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                Log.d("DeviceConnectPresenter", "onScanning: " + bleDevice.getName() + ", mac:  " + bleDevice.getMac());

                if (!deviceNames.contains(bleDevice.getName())) {
                    devices.add(bleDevice);
                    deviceNames.add(bleDevice.getName());
                    view.onDevicesUpdated(devices);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.d("DeviceConnectPresenter", "onScanFinished: " + scanResultList);

                scanning = false;

                // An empty result is still sent so the view can show that nothing was found;
                // otherwise the list delivered during scanning stands.
                if (scanResultList.size() <= 0) {
                    view.onDevicesUpdated(scanResultList);
                }

            }
        });
    }

    public void stopScan() {
        // The scanning flag is cleared in onScanFinished, not here.
        BleManager.getInstance().cancelScan();
    }


    private void readCharacteristic() {
        BleManager.getInstance().read(connectedDevice, serviceUuid.toString(), readUuid.toString(), new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] invokers) {
                // An empty read means no answer yet, so polling continues; the first non-empty
                // reply stops later ticks and is decoded with the default charset.
                if (invokers.length > 0) {
                    pollDisposable.dispose();
                    Log.d("DeviceConnectPresenter", "收到信息：" + new String(invokers));
                    view.onDataRead(new String(invokers));
                }
            }

            @Override
            public void onReadFailure(BleException exception) {
                // The next tick retries until the ten ticks run out.
                Log.d("DeviceConnectPresenter", "onReadFailure: ");
            }
        });
    }

    public List<BleDevice> getDevices() {
        // Returns the live list, not a copy.
        return devices;
    }

    public List<String> getDeviceNames() {
        return this.deviceNames;
    }

    /**
     * 配置扫描设备的信息
     * **/
    public void configureScan() {
        // One reconnect after 5 s, a 20 s connect timeout and a 5 s limit on each operation; these
        // are settings on the shared manager instance.
        BleManager.getInstance()
                .enableLog(false)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(20000)
                .setOperateTimeout(5000);

        BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder()
                .setServiceUuids(new UUID[]{serviceUuid})
                .setDeviceName(true, "NORVEX", "LetGo")
                .setScanTimeOut(120000)
                .build();

        BleManager.getInstance().initScanRule(scanRule);
    }

    public boolean isScanning() {
        return this.scanning;
    }

    public void release() {
        // Scanning and links are stopped before the manager is destroyed, and then both streams
        // are disposed.
        BleManager.getInstance().cancelScan();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();

        if (pendingDisposable != null) {
            pendingDisposable.dispose();
        }

        if (pollDisposable != null) {
            pollDisposable.dispose();
        }
    }

    /**
     * 连接设备，连接后将设备的连接关系存储下来，方便后续发通信
     * **/
    public void connect(BleDevice device) {
        // Writes should wait for view.onMtuSet, the last step of the chain started here.
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                Log.d("DeviceConnectPresenter", "onStartConnect: " + device.getMac());
                connectedDevice = device;
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Log.d("DeviceConnectPresenter", "onConnectFail: " + exception.toString());
                view.onConnectFailed();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Log.d("DeviceConnectPresenter", "onConnectSuccess: ");

                // The MTU request waits until notifications are enabled.
                enableNotify();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                Log.d("DeviceConnectPresenter", "onDisConnected: ");
                // Later GATT calls will pass null until connect runs again.
                connectedDevice = null;
            }
        });
    }

    /**
     * 设置连接 MTU：前提是经过了单前设备的连接
     * */
    private void setMtu(BleDevice device, int MTU) {
        BleManager.getInstance().setMtu(device, MTU, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                // Only logged; the view is not told and the link keeps its current MTU.
                Log.d("DeviceConnectPresenter", "onsetMTUFailure" + exception.toString());
            }

            @Override
            public void onMtuChanged(int mtu) {
                Log.d("DeviceConnectPresenter", "onMtuChanged: " + mtu);
                // Tells the view that connection setup is complete.
                view.onMtuSet();
            }
        });
    }

    /**
     * 写入数据，全部写完后开始轮询读取设备回复
     * **/
    public void write(String data) {
        Log.d("DeviceConnectPresenter", "onWrite: " + data);

        BleManager.getInstance().write(
                connectedDevice,
                serviceUuid.toString(),
                writeUuid.toString(),
                data.getBytes(),
                false,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.d("DeviceConnectPresenter", "onWriteSuccess: current: " + current + " total:" + total);

                        // Integer division: for total 3, current 1 and 2 give 0 and only 3/3 gives
                        // 1, so polling starts once, after the last packet.
                        if (current / total == 1) {
                            startPolling();
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.d("DeviceConnectPresenter", "onWriteFailure: ");
                    }
                });
    }

    private Long readOnTick(Long tick) throws Exception {
        // Starts an asynchronous read; the reply arrives later in readCharacteristic's callback.
        readCharacteristic();
        return tick;
    }


    // 空实现
    public void placeholder(String username, String appVerName, int appVerCode, String osVer) {
    }

    public String generateRandomString(int length) {
        StringBuilder buf = new StringBuilder();
        Random rand = new Random();
        for (int i = 0; i < length; i++) {
            // Each position is first a coin flip between a letter and a digit; a letter then picks
            // its case and one of 26, so length 4 could give "a7Qz".
            String charOrNum = rand.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int choice = rand.nextInt(2) % 2 == 0 ? 65 : 97; // 取得大写字母还是小写字母
                buf.append((char) (choice + rand.nextInt(26)));
            } else {
                buf.append(rand.nextInt(10));
            }
        }
        return buf.toString();
    }

    /**
     * Asks the robot cloud to bind the robot that registered the given key (sent to it with the Wi-Fi
     * data) to this user: the bind_confirm request the link managers make, with the user's headers.
     */
    public void sendBindInfo(String token, String factoryId, int uid, String key) {
        // The body is empty; the key goes in the query string and the user's identity in the
        // headers.
        Request request = new Request.Builder()
                .url(Constants.HTTP_SERVER_URL + "/sweeper-robot-center/app/bind_confirm?bindKey=" + key)
                .addHeader("factoryId", factoryId)
                .addHeader("id", String.valueOf(uid))
                .addHeader("authorization", token)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ""))
                .build();
        // Each call builds a new client and the result is only logged, so the caller never learns
        // whether binding succeeded.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("DeviceConnectPresenter", "bind_confirm failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it.
                Log.d("DeviceConnectPresenter", "bind_confirm: " + response.body().string());
            }
        });
    }

    public void disconnect() {
        // onDisConnected then clears the stored device.
        BleManager.getInstance().disconnect(connectedDevice);
    }
}
