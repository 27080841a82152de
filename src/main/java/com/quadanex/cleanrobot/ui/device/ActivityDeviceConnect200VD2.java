/*
 * Runs the Bluetooth step of pairing a robot. It builds a Wi-Fi payload from the launching intent
 * and the cached server address, then lets a DeviceConnectPresenter scan and reacts to the
 * presenter's callbacks. Scan results open a device picker dialog, or the error screen when none
 * are found, and picking a device stops the scan and connects. Once the presenter reports the MTU
 * set, the payload is written as JSON. The read-back callback then switches the UI to step 2,
 * sends the bind info and disconnects, while the step field stops onResume from scanning again.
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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import com.clj.fastble.data.BleDevice;

import ui.DeviceConnectCallback;

import device.connect.DeviceConnectPresenter;

public class ActivityDeviceConnect200VD2 extends BaseActivity implements DeviceConnectCallback {

    private static final String TAG = "Robot/AcDeviceConnect";

    //连接步骤
    private int step = 1;

    //界面UI
    private ImageView step1Image;
    private TextView step1Text;
    private ProgressBar step1Progress;

    private ImageView step2Image;
    private TextView step2Text;
    private ProgressBar step2Progress;

    private ImageView connectImage;

    private WifiTipDialog connectDialog;

    //连接逻辑
    private DeviceConnectPresenter presenter;


    //网络数据
    private WifiDataBean wifiData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect200_vd2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);

        //初始化控件
        step1Image = findViewById(R.id.im_step1);
        step1Text = findViewById(R.id.txt_step1);
        step1Progress = findViewById(R.id.pb_in_step1);
        step2Image = findViewById(R.id.im_step2);
        step2Text = findViewById(R.id.txt_step2);
        step2Progress = findViewById(R.id.pb_in_step2);
        connectImage = findViewById(R.id.im_device_connect);

        // Holds a full server URL here; only its host part ends up in the payload below.
        String currentUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");

        presenter = new DeviceConnectPresenter(this);
        // Scan configuration runs once here, before onResume first calls startScan.
        presenter.configureScan();
        Intent intent = getIntent();
        String ssid = intent.getStringExtra("ssid");
        String password = intent.getStringExtra("password");
        wifiData = new WifiDataBean();
        wifiData.setSsid(ssid);
        wifiData.setPwd(password);


        try {
            URL url = new URL(currentUrl);
            currentUrl = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.d(TAG, currentUrl);
        wifiData.setHost(currentUrl);

        // Seconds since the epoch: 1,700,000,000,123 ms gives an id of 1,700,000,000.
        wifiData.setId(System.currentTimeMillis() / 1000);
        wifiData.setUid(AppCache.uid);
        wifiData.setPort(8005);
        // Four random characters from the presenter. The same key is passed to sendBindInfo after
        // the device answers.
        wifiData.setKey(presenter.generateRandomString(4));
    }

    @Override
    protected void onDestroy() {
        // Lets the presenter free its Bluetooth resources while the activity is still alive.
        presenter.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescans on every return to the screen, but only during step 1 and only when no scan is
        // already running.
        if (!presenter.isScanning() && this.step == 1) {
            Log.i(TAG, "onResume: 开始扫描蓝牙");
            presenter.startScan();
        }
    }

    private void onRescanClick(View view) {
        presenter.startScan();
    }

    private void onCancelClick(View view) {
        presenter.stopScan();
        finish();
    }

    /**
     * The position indexes getDevices(), so the dialog list built from getDeviceNames() must keep
     * the same order.
     */
    private void onDeviceItemSelected(AdapterView<?> parent, View view, int position, long id) {
        presenter.stopScan();
        presenter.connect(presenter.getDevices().get(position));
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onDevicesUpdated(List<BleDevice> devices) {
        // An empty scan result is treated as a failed connection.
        if (devices.size() == 0) {
            showConnectError();
        } else {
            showConnectDialog();
        }
    }

    private void showConnectError() {
        Intent intent = new Intent(mContext, ActivityConnectError.class);
        intent.putExtra("connect_device_type", 19);
        intent.putExtra("config_error_type", 1);
        intent.putExtra("connect_mode", 1);
        startActivity(intent);
        // Finishing means that Back from the error screen does not return to this scan.
        finish();
    }

    private void showConnectDialog() {
        // The dialog is built once and reused. Later updates only refresh its list and show it if
        // it is hidden.
        if (connectDialog == null) {
            connectDialog = new WifiTipDialog(this, presenter.getDeviceNames())
                    .create();
            connectDialog.setPositiveListener(this::onRescanClick)
                    .setNegativeListener(this::onCancelClick)
                    .setItemClickListener(this::onDeviceItemSelected);
        }
        connectDialog.refresh();
        if (!connectDialog.isShowing()) {
            connectDialog.show();
        }
    }

    @Override
    public void onClick(View v) {

    }

    //连接成功
    private void showConnectSuccess() {
        // Moving to step 2 stops onResume from starting new scans.
        step = 2;
        step1Image.setImageResource(R.drawable.connect_success);
        step1Image.setVisibility(View.VISIBLE);
        step1Progress.setVisibility(View.GONE);
        step1Text.setTextColor(ContextCompat.getColor(this, R.color.text_black));
        step2Image.setVisibility(View.GONE);
        step2Progress.setVisibility(View.VISIBLE);
        step2Text.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
        connectImage.setImageResource(R.drawable.connect_step3);
        String token = SharedPrefUtil.getFromCache(this, "user_info", "token");
        // The factory id falls back to a built-in default when nothing has been cached.
        String factoryIdSF = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "factoryIdSF", "1059");
        presenter.sendBindInfo(token, factoryIdSF, AppCache.uid, wifiData.getKey());
        presenter.disconnect();
    }

    @Override
    public void onDataRead(String sn) {
        // The read callback can arrive off the main thread, so the UI changes are posted to it.
        runOnUiThread(this::showConnectSuccess);
    }

    @Override
    public void onConnectFailed() {
        showConnectError();
    }

    @Override
    public void onMtuSet() {
        // The payload is written only after the MTU is set, and the JSON carries ssid, pwd, host,
        // port, id, uid and key.
        presenter.write(new Gson().toJson(wifiData));

    }


}
