/*
 * Scans for nearby Bluetooth LE devices with FastBle, shows each named device in a horizontal
 * list, and opens a Wi-Fi network picker when one is tapped. On the first resume without the
 * isBleCont extra, the checks run in a fixed order: checkBluetoothEnabled, then
 * requestRequiredPermissions, then onPermissionGranted. When fine location is granted and GPS is
 * on (or the API level is below 23), it loads the SSID list, applies scan rules and starts the
 * scan. With isBleCont set, the checks are skipped and the static mWifiDevice is reconnected.
 * ScanHandler maps message codes to notify, stop-notify, write and read calls on that device, and
 * onDestroy tears the BleManager down.
 */
package com.quadanex.cleanrobot.main.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import app.dialog.ThemeDialog;
import app.dialog.WifiListDialog;

import adapter.ScanDevAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;

public class ActDevicesAdd extends BaseActivity implements ScanDevAdapter.ScanDevClickListener {

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a closed
     * screen in memory. A message that arrives after the activity has been collected is dropped.
     * Codes 1 to 4 run notify, stop-notify, write and read against mWifiDevice with the
     * serviceUUID and characterUUID pair.
     */
    private static class ScanHandler extends Handler {
        private final WeakReference<ActDevicesAdd> activityRef;

        ScanHandler(ActDevicesAdd activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.activityRef.get() != null) {
                switch (msg.what) {
                    case 1:
                        this.activityRef.get().listenNotify();
                        return;
                    case 2:
                        // Code 2 undoes code 1. It passes the same device and UUID pair that
                        // listenNotify subscribed with.
                        BleManager.getInstance().stopNotify(this.activityRef.get().mWifiDevice, this.activityRef.get().serviceUUID, this.activityRef.get().characterUUID);
                        return;
                    case 3:
                        this.activityRef.get().writeData();
                        return;
                    case 4:
                        this.activityRef.get().readCharacteristic();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    private ImageView loading;
    private TextView scanTxt;
    private RecyclerView scanView;
    private ScanDevAdapter devAdapter;
    private List<BleDevice> foundDevList;
    private Handler timeoutHandler;
    private List<String> ssidList;

    /**
     * The robot picked on the scan list. Static, so the screen opened again with isBleCont (a new
     * instance) reconnects to that robot.
     */
    private static BleDevice mWifiDevice;

    /**
     * Instance field, so each new instance of the screen starts at false and runs the Bluetooth
     * and permission checks once.
     */
    private boolean requiredChecksStarted;

    /**
     * Shared by listenNotify, readCharacteristic, writeData and the stop-notify branch of
     * ScanHandler. All four address the same service and characteristic on mWifiDevice.
     */
    private String serviceUUID;
    private String characterUUID;

    /**
     * Subscribes to change notifications on the shared characteristic. ScanHandler reaches it
     * through message code 1.
     */
    private void listenNotify() {
        BleManager.getInstance().notify(mWifiDevice, serviceUUID, characterUUID, new BleNotifyCallback() {
            @Override
            public void onNotifyFailure(BleException exception) {
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
            }

            @Override
            public void onNotifySuccess() {
            }
        });
    }

    /**
     * Reads the shared characteristic once. ScanHandler reaches it through message code 4.
     */
    private void readCharacteristic() {
        BleManager.getInstance().read(mWifiDevice, serviceUUID, characterUUID, new BleReadCallback() {
            @Override
            public void onReadFailure(BleException exception) {
            }

            @Override
            public void onReadSuccess(byte[] data) {
            }
        });
    }

    /**
     * Fills ssidList, which onScanDevClick hands to WifiListDialog. Only onPermissionGranted calls
     * it. The restart from location settings in onActivityResult scans again without refilling it,
     * so the list stays empty on that path.
     */
    private void loadWifiList() {
        // The list is refilled from the latest scan results on each call. Entries with an empty
        // SSID, such as hidden networks, are skipped.
        List<ScanResult> wifiList = new NetworkUtil(mContext).getScanResults();
        ssidList.clear();
        for (ScanResult scanResult : wifiList) {
            if (!TextUtils.isEmpty(scanResult.SSID)) {
                ssidList.add(scanResult.SSID);
            }
        }
    }

    /**
     * Sends a newly allocated 1024-byte array to the shared characteristic. ScanHandler reaches it
     * through message code 3.
     */
    private void writeData() {
        byte[] data = new byte[1024];
        BleManager.getInstance().write(mWifiDevice,
                serviceUUID, characterUUID, data, new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }

                });
    }

    /**
     * Empties the found-device list and the adapter before scanning, so a second scan (for example
     * after returning from location settings) does not show devices twice. Each caller runs
     * applyScanRules first, so the scan uses the rule set there.
     */
    private void startScan() {
        foundDevList.clear();
        devAdapter.clearItems();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanning(BleDevice wifiDevice) {
                // Devices that advertise no name are skipped. Each new device goes to position 0
                // and the list scrolls there, so the latest find is visible in the horizontal row.
                if (wifiDevice.getName() != null) {
                    devAdapter.addItem(0, wifiDevice);
                    scanView.scrollToPosition(0);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Reached when the 10000 ms scan timeout from applyScanRules ends the scan. It
                // stops the spinner that onCreate and onScanStarted started.
                loading.clearAnimation();
                scanTxt.setText(getString(R.string.scan_devices_done));
            }

            @Override
            public void onScanStarted(boolean scanning) {
                startLoadingAnimation(loading);
                scanTxt.setText(getString(R.string.scan_devices_auto));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from openLocationSettings. The scan starts only if GPS is on after
        // the settings screen closes; otherwise nothing else starts the scan later.
        if (requestCode == 1 && isGpsEnabled()) {
            applyScanRules();
            startScan();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_add);

        ImageView back = (ImageView) findViewById(R.id.iv_back_act_add);
        loading = (ImageView) findViewById(R.id.iv_loading_act_add);
        scanTxt = (TextView) findViewById(R.id.tv_scan_loading);
        // The spinner turns from the moment the screen opens, before any scan begins.
        // onScanStarted starts it again.
        startLoadingAnimation(loading);

        scanView = (RecyclerView) findViewById(R.id.rv_scan_devices);
        back.setOnClickListener(v -> onBackClicked(v));

        LinearLayoutManager scanLayout = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        scanView.setLayoutManager(scanLayout);

        foundDevList = new ArrayList<>();
        ssidList = new ArrayList<>();
        devAdapter = new ScanDevAdapter(getApplicationContext(), foundDevList);
        scanView.setAdapter(devAdapter);
        devAdapter.setClickListener(this);

        timeoutHandler = new ScanHandler(this);
        timeoutHandler.sendMessageDelayed(Message.obtain(), 60000L);

        // One reconnect retry after 5000 ms, a 20000 ms connect timeout and a 5000 ms operation
        // timeout. These limits apply to connectDevice and to the notify, read and write helpers.
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance().enableLog(true)
                .setReConnectCount(1, 5000L)
                .setConnectOverTime(20000L)
                .setOperateTimeout(5000);
    }

    @Override
    protected void onDestroy() {
        // Clearing pending messages and posted runnables first stops them from calling into a
        // destroyed screen, such as the permission request that onBluetoothDialogRetry delays by
        // 200 ms.
        timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // The connection and the BleManager are released, but the static mWifiDevice keeps its
        // value. A later instance opened with isBleCont sees isConnected as false and reconnects.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 matches the request made in requestRequiredPermissions. A result of 0 is
        // PackageManager.PERMISSION_GRANTED. Each granted permission is handled on its own, and
        // denied ones are ignored, so denying fine location leaves the scan unstarted.
        if (requestCode == 2 && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == 0) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // When reopened with isBleCont, this instance never runs the Bluetooth and permission
        // checks. It cancels any scan and reconnects to mWifiDevice, and leaves an existing
        // connection as it is.
        if (intent.getBooleanExtra("isBleCont", false)) {
            SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "ssid");
            SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "password");
            boolean isBluetoothConnected = BleManager.getInstance().isConnected(mWifiDevice);
            if (!isBluetoothConnected) {
                BleManager.getInstance().cancelScan();
                connectDevice(mWifiDevice);
                return;
            }
            return;
        }
        // Runs on the first resume only, so a closing permission dialog does not start the
        // Bluetooth and permission checks again.
        if (!requiredChecksStarted) {
            requiredChecksStarted = true;
            checkBluetoothEnabled();
        }
    }

    /**
     * Positive button of the Bluetooth dialog. The permission step is posted on timeoutHandler 200
     * ms later, so onDestroy cancels it if the screen closes in that time.
     */
    private void onBluetoothDialogRetry(View view) {
        BleManager.getInstance().enableBluetooth();
        timeoutHandler.postDelayed(() -> requestRequiredPermissions(), 200L);
    }

    /**
     * Only fine location drives anything here; every other permission falls to default. Below API
     * 23 the GPS check is skipped. With GPS off, the exit button finishes the screen and the
     * positive button opens location settings under request code 1.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                if (Build.VERSION.SDK_INT < 23 || isGpsEnabled()) {
                    loadWifiList();
                    applyScanRules();
                    startScan();
                    return;
                }
                ThemeDialog dialog = new ThemeDialog(this, true).create();
                dialog.setTitle(getString(R.string.note));
                dialog.setMessage(getString(R.string.device_enable_gps));
                dialog.setNegativeButton("", view -> onGpsDialogExit(view));
                dialog.setPositiveButton("", view -> openLocationSettings(view)).show();
                return;
            default:
                return;
        }
    }

    private void onBluetoothDialogExit(View view) {
        finish();
    }

    private void onGpsDialogExit(View view) {
        finish();
    }


    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void requestRequiredPermissions() {
        // Asks for five permissions. Each one already granted goes straight to
        // onPermissionGranted, so with fine location granted the scan can start inside this loop,
        // before any request is shown. The rest are requested together under code 2.
        String[] permissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.KILL_BACKGROUND_PROCESSES};
        List<String> requestList = new ArrayList<>();

        for (String permission : permissionList) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) == 0) {
                onPermissionGranted(permission);
            } else {
                requestList.add(permission);
            }
        }

        if (!requestList.isEmpty()) {
            ActivityCompat.requestPermissions(this, requestList.toArray(new String[requestList.size()]), 2);
        }
    }

    private void openLocationSettings(View view) {
        // Request code 1 routes the return to onActivityResult, which checks GPS again.
        startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
    }

    /**
     * With the adapter off, a dialog either finishes the screen or retries through
     * onBluetoothDialogRetry. With it on, the code goes straight to permissions.
     */
    private void checkBluetoothEnabled() {
        BluetoothAdapter defBleAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!defBleAdapter.isEnabled()) {
            ThemeDialog bluetoothDialog = new ThemeDialog(this, true).create();
            bluetoothDialog.setTitle(getString(R.string.note));
            bluetoothDialog.setMessage("请打开蓝牙");
            bluetoothDialog.setNegativeButton("", view -> onBluetoothDialogExit(view));
            bluetoothDialog.setPositiveButton("", view -> onBluetoothDialogRetry(view));
            bluetoothDialog.show();
            return;
        }
        requestRequiredPermissions();
    }

    private void startLoadingAnimation(ImageView imageView) {
        // Mode 1 is Animation.RELATIVE_TO_SELF, so the 0.5 pivots put the centre of rotation at
        // the middle of the image. It makes one full turn per 2000 ms at constant speed, and a
        // repeat count of -1 means it repeats until cleared.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(-1);
        imageView.startAnimation(rotateAnimation);
    }

    /**
     * Every filter source is an empty literal. So serivces "" gives scanNames null and
     * serviceUUIDs null, names "" leaves nameStrings null, and mac is "". isActive is
     * TextUtils.isEmpty(""), which is true, so auto-connect is on. With a value of two
     * comma-separated UUIDs, two entries would be made, and one whose split on "-" does not give
     * five sections would be stored as null.
     */
    private void applyScanRules() {
        String[] scanNames;
        UUID[] serviceUUIDs = null;
        String serivces = "";
        if (TextUtils.isEmpty(serivces)) {
            scanNames = null;
        } else {
            scanNames = serivces.split(",");
        }
        if (scanNames != null && scanNames.length > 0) {
            serviceUUIDs = new UUID[scanNames.length];
            for (int i = 0; i < scanNames.length; i++) {
                String[] sections = scanNames[i].split("-");
                if (sections.length != 5) {
                    serviceUUIDs[i] = null;
                } else {
                    serviceUUIDs[i] = UUID.fromString(scanNames[i]);
                }
            }
        }
        String[] nameStrings = null;
        String names = "";
        if (!TextUtils.isEmpty(names)) {
            nameStrings = names.split(",");
        }
        String mac = "";
        boolean isActive = TextUtils.isEmpty("");
        BleScanRuleConfig.Builder builder = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUUIDs)
                .setDeviceName(true, nameStrings)
                .setDeviceMac(mac)
                .setAutoConnect(isActive)
                .setScanTimeOut(10000L);
        BleScanRuleConfig scanSettings = builder.build();
        BleManager.getInstance().initScanRule(scanSettings);
    }

    /**
     * A missing LocationManager counts as GPS off, which leads onPermissionGranted to show the GPS
     * dialog.
     */
    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled("gps");
    }

    /**
     * Called only from onResume on the isBleCont path. On success it writes the connected
     * BleDevice back into the static mWifiDevice, which the notify, read and write helpers then
     * target.
     */
    private void connectDevice(final BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }

            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int use) {
                mWifiDevice = bleDevice;
                for (BluetoothGattService service : gatt.getServices()) {
                    service.getUuid();
                    for (BluetoothGattCharacteristic character : service.getCharacteristics()) {
                        character.getUuid();
                    }
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            }

        });
    }

    @Override
    public void onScanDevClick(final BleDevice device, int position) {
        mWifiDevice = device;
        final WifiListDialog wifiListDialog = new WifiListDialog(this, ssidList).create();
        wifiListDialog.setOnWifiSelectListener((ssid, position2) -> {
        });
        wifiListDialog.show();
    }

    @Override
    public void onClick(View v) {
    }

}
