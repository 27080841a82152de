/*
 * Sets up a device over Bluetooth LE, sending it Wi-Fi and server details through
 * DeviceConnectPresenter. onCreate builds the Wi-Fi payload and starts the scan. When the scan
 * reports, an empty list goes to the error screen and a list of found devices is shown in a
 * dialog. Picking a device connects to it; after the MTU is set the payload is written as JSON,
 * and the device's reply marks step one done and sends the bind info. connectStep records which
 * step is shown, so resuming the screen only restarts the scan during step one.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.WifiDataBean;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import app.dialog.WifiTipDialog;

import device.connect.DeviceConnectPresenter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import com.clj.fastble.data.BleDevice;

import ui.DeviceConnectCallback;

public class ActivityDeviceConnect200GD2 extends BaseActivity implements DeviceConnectCallback {

    private WifiTipDialog connectDialog;
    /**
     * 1 while scanning or connecting, 2 after the device replies; onResume reads it.
     */
    private int connectStep = 1;
    private ImageView stepOneImage;
    private ImageView stepTwoImage;
    private ImageView deviceImage;
    private TextView stepOneText;
    private TextView stepTwoText;
    private ProgressBar stepOneProgress;
    private ProgressBar stepTwoProgress;

    private WifiDataBean wifiData;
    private DeviceConnectPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect200_gd2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        stepOneImage = findViewById(R.id.im_step1);
        stepOneText = findViewById(R.id.txt_step1);
        stepOneProgress = findViewById(R.id.pb_in_step1);
        stepTwoImage = findViewById(R.id.im_step2);
        stepTwoText = findViewById(R.id.txt_step2);
        stepTwoProgress = findViewById(R.id.pb_in_step2);
        deviceImage = findViewById(R.id.im_device_connect);

        // Cached server URL, later cut down to its host for the payload.
        String serverUrlJava = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");

        presenter = new DeviceConnectPresenter(this);
        presenter.configureScan();

        String ssid = getIntent().getStringExtra("ssid");
        String password = getIntent().getStringExtra("password");

        wifiData = new WifiDataBean();
        wifiData.setSsid(ssid);
        wifiData.setPwd(password);


        // Keeps only the host name: a URL with a scheme, port and path is reduced to the bare
        // host. On a malformed value the cached string is used unchanged.
        try {
            URL url = new URL(serverUrlJava);
            serverUrlJava = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        Log.d("GD2Connect", serverUrlJava);

        wifiData.setHost(serverUrlJava);
        // The payload id is the current time in whole seconds; the port is fixed, and the key is
        // four random characters from the presenter that are sent again in the bind info.
        wifiData.setId(System.currentTimeMillis() / 1000);
        wifiData.setUid(AppCache.uid);
        wifiData.setPort(8005);
        wifiData.setKey(presenter.generateRandomString(4));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescans on return only if nothing is scanning and step one is still shown.
        if (!presenter.isScanning() && connectStep == 1)
            presenter.startScan();
    }

    private void onNavigationClick(View view) {
        finish();
    }

    private void onDeviceItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        presenter.stopScan();
        // The dialog position is used as an index into presenter.getDevices(), so the names shown
        // must be in the same order as that list.
        presenter.connect(presenter.getDevices().get(i));
    }

    private void showConnectDialog() {
        // The dialog is built once and reused; later updates only refresh its list, and it is
        // shown again only if hidden.
        if (connectDialog == null) {
            connectDialog = new WifiTipDialog(this, presenter.getDeviceNames()).create();
            connectDialog.setPositiveListener(this::onRetryClick)
                    .setNegativeListener(this::onCancelClick)
                    .setItemClickListener(this::onDeviceItemClick);
        }
        connectDialog.refresh();
        if (!connectDialog.isShowing())
            connectDialog.show();
    }

    private void showConnectError() {
        Intent intent = new Intent(mContext, ActivityConnectError.class);
        // Opens the error screen with device type 17, error type 1 and mode 1, then closes this
        // screen.
        intent.putExtra("connect_device_type", 17);
        intent.putExtra("config_error_type", 1);
        intent.putExtra("connect_mode", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDevicesUpdated(List<BleDevice> deviceList) {
        // An empty scan result is treated as failure at once, with no retry here.
        if (deviceList.size() == 0) {
            // 未找到设备
            showConnectError();
        } else {
            // 显示设备列表
            showConnectDialog();
        }
    }

    @Override
    public void onDataRead(String s) {
        // The callback may arrive off the UI thread, so the view changes are posted to it.
        runOnUiThread(this::showConnectSuccess);
    }

    private void showConnectSuccess() {
        connectStep = 2;
        stepOneImage.setImageResource(R.drawable.connect_success);
        stepOneImage.setVisibility(View.VISIBLE);
        stepOneProgress.setVisibility(View.GONE);
        stepOneText.setTextColor(ContextCompat.getColor(this, R.color.text_black));

        stepTwoImage.setVisibility(View.GONE);
        stepTwoProgress.setVisibility(View.VISIBLE);
        stepTwoText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
        deviceImage.setImageResource(R.drawable.connect_step3);
        String token = SharedPrefUtil.getFromCache(this, "user_info", "token");
        // The factory id falls back to the default given here when none is cached.
        String factoryId = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "factoryIdSF", "1059");

        // Bind info is sent with the same key that was written in the Wi-Fi payload, then the BLE
        // link is closed.
        presenter.sendBindInfo(token, factoryId, AppCache.uid, wifiData.getKey());
        presenter.disconnect();
    }

    @Override
    public void onConnectFailed() {
        showConnectError();
    }

    @Override
    public void onMtuSet() {
        // The Wi-Fi payload is only written after the MTU is set, so it is sent as one JSON
        // string.
        presenter.write(new Gson().toJson(wifiData));
    }

    private void onCancelClick(View view) {
        presenter.stopScan();
        finish();
    }

    private void onRetryClick(View view) {
        presenter.startScan();
    }
}
