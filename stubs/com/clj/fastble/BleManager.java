/*
 * Unlike FastBle, no call here ever reaches onDisConnected and nothing retries a connection, and
 * the log, reconnect, connect time-out and operate time-out settings are taken and dropped without
 * effect.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.device.StandInRobot;

/**
 * Stands in for FastBle's BleManager (FastBle is not served): the members the app calls, over the phone's
 * Bluetooth adapter and the stand-in robots in radio range (StandInRobot.NEARBY). A scan reports each robot
 * whose advertisement fits the scan rule and finishes after the rule's time-out or on cancelScan; connect,
 * notify, MTU, write and read talk to the robot's GATT table. Callbacks arrive on the main thread, as
 * FastBle delivers them.
 */
public class BleManager {
    private static final int MAX_MTU = 512, DEFAULT_MTU = 23;
    private static final BleManager INSTANCE = new BleManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, BluetoothGatt> connected = new HashMap<>();
    private final Map<String, Integer> mtus = new HashMap<>();
    private Context context;
    private BleScanRuleConfig rule = new BleScanRuleConfig.Builder().build();
    private BleScanCallback scanCallback;
    private List<BleDevice> found;
    private final Runnable finishScan = this::finishScan;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    public void enableBluetooth() {
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        return this;
    }

    public BleManager setOperateTimeout(int time) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        rule = config;
    }

    public void scan(BleScanCallback callback) {
        boolean on = BluetoothAdapter.getDefaultAdapter().isEnabled();
        main.post(() -> callback.onScanStarted(on));
        if (!on) return;
        cancelScan();
        scanCallback = callback;
        found = new ArrayList<>();
        for (StandInRobot robot : StandInRobot.NEARBY) {
            if (robot.bleName != null && rule.accepts(robot.bleName, robot.mac, StandInRobot.GATT_SERVICE)) {
                BleDevice device = new BleDevice(robot.bleName, robot.mac);
                found.add(device);
                main.post(() -> {
                    callback.onLeScan(device);
                    callback.onScanning(device);
                });
            }
        }
        main.postDelayed(finishScan, rule.getScanTimeOut());
    }

    public void cancelScan() {
        if (scanCallback != null) {
            main.removeCallbacks(finishScan);
            finishScan();
        }
    }

    private void finishScan() {
        BleScanCallback callback = scanCallback;
        List<BleDevice> result = found;
        scanCallback = null;
        main.post(() -> callback.onScanFinished(result));
    }

    public void connect(BleDevice device, BleGattCallback callback) {
        main.post(callback::onStartConnect);
        StandInRobot robot = device == null ? null : robot(device);
        if (robot == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            main.post(() -> callback.onConnectFail(device, new BleException(102, "device not found")));
            return;
        }
        // Success is posted straight away, before the GATT link is up or any services are
        // discovered, whereas FastBle reports success only after service discovery.
        BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(robot.mac)
                .connectGatt(context, false, new BluetoothGattCallback() {
                });
        connected.put(robot.mac, gatt);
        mtus.put(robot.mac, DEFAULT_MTU);
        main.post(() -> callback.onConnectSuccess(device, gatt, BluetoothGatt.GATT_SUCCESS));
    }

    public boolean isConnected(BleDevice device) {
        return device != null && connected.containsKey(device.getMac());
    }

    public void disconnect(BleDevice device) {
        if (isConnected(device)) {
            connected.remove(device.getMac()).close();
            StandInRobot robot = robot(device);
            if (robot != null) robot.notifier = null;
        }
    }

    public void disconnectAllDevice() {
        for (StandInRobot robot : StandInRobot.NEARBY) disconnect(new BleDevice(robot.bleName, robot.mac));
    }

    public void destroy() {
        disconnectAllDevice();
        cancelScan();
    }

    public void notify(BleDevice device, String service, String characteristic, BleNotifyCallback callback) {
        StandInRobot robot = linked(device, service);
        if (robot == null || !StandInRobot.GATT_NOTIFY.equals(UUID.fromString(characteristic))) {
            main.post(() -> callback.onNotifyFailure(new BleException(101, "this characteristic does not support notify")));
            return;
        }
        robot.notifier = data -> main.post(() -> callback.onCharacteristicChanged(data));
        main.post(callback::onNotifySuccess);
    }

    public boolean stopNotify(BleDevice device, String service, String characteristic) {
        StandInRobot robot = linked(device, service);
        if (robot == null) return false;
        robot.notifier = null;
        return true;
    }

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        if (linked(device, StandInRobot.GATT_SERVICE.toString()) == null || mtu > MAX_MTU || mtu < DEFAULT_MTU) {
            main.post(() -> callback.onSetMTUFailure(new BleException(100, "MTU " + mtu + " refused")));
            return;
        }
        mtus.put(device.getMac(), mtu);
        main.post(() -> callback.onMtuChanged(mtu));
    }

    public void read(BleDevice device, String service, String characteristic, BleReadCallback callback) {
        StandInRobot robot = linked(device, service);
        byte[] value = robot == null ? null : robot.gattRead(UUID.fromString(characteristic));
        main.post(() -> {
            if (value == null) callback.onReadFailure(new BleException(101, "this characteristic does not support read"));
            else callback.onReadSuccess(value);
        });
    }

    public void write(BleDevice device, String service, String characteristic, byte[] data, BleWriteCallback callback) {
        write(device, service, characteristic, data, true, callback);
    }

    /** Unsplit data goes out as one packet, which must fit the link's MTU; split data goes in 20-byte packets. */
    public void write(BleDevice device, String service, String characteristic, byte[] data, boolean split,
                      BleWriteCallback callback) {
        StandInRobot robot = linked(device, service);
        UUID uuid = UUID.fromString(characteristic);
        if (robot == null || !robot.gattWritable(uuid) || (!split && data.length > mtus.get(device.getMac()) - 3)) {
            main.post(() -> callback.onWriteFailure(new BleException(101, "write refused")));
            return;
        }
        // Every packet's success call is posted before the data reaches the robot, which then gets
        // the data whole. FastBle sends each packet and reports it only after the previous write
        // completes.
        int size = split ? 20 : Math.max(data.length, 1);
        int total = (data.length + size - 1) / size;
        for (int i = 0; i < total; i++) {
            byte[] packet = Arrays.copyOfRange(data, i * size, Math.min(data.length, (i + 1) * size));
            int current = i + 1;
            main.post(() -> callback.onWriteSuccess(current, total, packet));
        }
        robot.gattWrite(uuid, data);
    }

    private StandInRobot linked(BleDevice device, String service) {
        return isConnected(device) && StandInRobot.GATT_SERVICE.equals(UUID.fromString(service)) ? robot(device) : null;
    }

    private static StandInRobot robot(BleDevice device) {
        for (StandInRobot robot : StandInRobot.NEARBY) {
            if (robot.mac.equalsIgnoreCase(device.getMac()) && robot.bleName != null) return robot;
        }
        return null;
    }
}
