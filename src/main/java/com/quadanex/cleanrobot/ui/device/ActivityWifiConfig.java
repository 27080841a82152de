/*
 * Collects the Wi-Fi SSID and password to hand to a robot, then starts ActivityDeviceConnect with
 * them. Before that it checks location permission and GPS, and it tracks connectivity with a
 * NetChangeBroadcast receiver. The receiver is registered in setListeners and unregistered in
 * onDestroy. The SSID is filled in from the current Wi-Fi connection on every resume and every
 * Wi-Fi change. When AppCache.uid is -1, it logs in with the account from the intent once the
 * socket connects, and the response handler stores the uid, token and account name. While no Wi-Fi
 * is connected, the next button opens the system Wi-Fi settings instead.
 */
package com.quadanex.cleanrobot.ui.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import app.dialog.RobotDialogBuilder;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 配网界面
 */
public class ActivityWifiConfig extends BaseActivity implements NetChangeBroadcast.NetChangeListener2 {
    /**
     * Both permissions are requested together, but only the coarse one at index 0 is checked for
     * grant or denial.
     */
    private static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private TextView ssidText;
    private EditText passwordEdit;
    private TextView moreText;
    private Button nextButton;
    private RelativeLayout connectLayout;
    private RelativeLayout disconnectLayout;
    private View notSupportLayout;

    private NetChangeBroadcast netChangeReceiver;

    /**
     * Dotted form of localIpAddress, forwarded to the next screen as "sLocalIp".
     */
    private String localIp;
    private int localIpAddress;

    private int deviceType;
    /**
     * Stays 1 when the intent lacks "connect_mode", and is passed on unchanged.
     */
    private int connectMode = 1;

    private String user;

    //提示对话框
    private RobotDialogBuilder gpsDialog;
    private RobotDialogBuilder routerDialog;

    /**
     * Below Android M nothing is checked, not even GPS. Request code 1 is matched in
     * onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, locationPermissions[0]) == PackageManager.PERMISSION_DENIED) {
                //请求定位权限
                ActivityCompat.requestPermissions(this, locationPermissions, 1);
            } else {
                //权限已打开，但需要检查一次GPS是否打开
                if (!isGpsEnabled()) {
                    //GPS 未打开，显示弹窗
                    showGpsDialog();
                }
            }
        }
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Request code 2 makes onActivityResult check GPS again when the user comes back.
     */
    private void openLocationSettings(View v) {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2);
    }

    private boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void focusPasswordInput() {
        passwordEdit.setFocusableInTouchMode(true);
        passwordEdit.setFocusable(true);
        passwordEdit.requestFocus();
        showSoftInput(passwordEdit);
    }

    /**
     * The 100 ms delay makes the focus and keyboard request run after the dismiss has been
     * handled.
     */
    private void onSpaceWarningCancel(RobotDialogBuilder dialog, View view) {
        dialog.dismiss();
        new Handler().postDelayed(this::focusPasswordInput, 100);
    }

    private void onNextClick(View view) {
        connectWifi(deviceType);
    }

    /**
     * The dialog is created once and reused. The isShowing check stops repeated updateWifiInfo
     * calls from stacking copies.
     */
    private void showRouterDialog() {
        if (routerDialog == null) {
            routerDialog = new RobotDialogBuilder(this).create();
        }
        if (!routerDialog.isShowing()) {
            routerDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.please_connect_router_wlan))
                    .setPositiveButton(getString(R.string.dialog_ok), this::onRouterDialogConfirm)
                    .show();
        }
    }


    private void onRouterDialogConfirm(View view) {
        routerDialog.dismiss();
    }

    /**
     * A touch-down outside the focused input, as judged by isShouldHideKeyBord, closes the
     * keyboard. The event is still dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initViews() {
        LogUtils.e("ActivityWifiConfig", "loginResponseJava01: --->>>" + AppCache.uid);
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_wifi_config);
        setTitleName(R.string.device_config_network);
        connectLayout = (RelativeLayout) findViewById(R.id.wifi_config_connect_layout);
        disconnectLayout = (RelativeLayout) findViewById(R.id.wifi_config_disconnect_layout);
        ssidText = (TextView) findViewById(R.id.wifi_config_ssid_edit);
        passwordEdit = (EditText) findViewById(R.id.wifi_config_password_edit);
        moreText = (TextView) findViewById(R.id.wifi_config_more_text);
        notSupportLayout = findViewById(R.id.wifi_config_not_support_layout);
        nextButton = (Button) findViewById(R.id.wifi_config_button);

        // The not-supported layout stays hidden.
        notSupportLayout.setVisibility(View.INVISIBLE);

        // The permission and GPS check runs before the intent extras are read.
        checkLocationPermission();

        Intent intent = getIntent();
        if (null != intent) {
            connectMode = intent.getIntExtra("connect_mode", 1);
            deviceType = intent.getIntExtra("connect_device_type", 1);
            user = intent.getStringExtra("user");
            int uid = AppCache.uid;
            // A uid of -1 is taken as not logged in, and it starts a login with the account and
            // password from the intent.
            if (uid == -1) {
                loginJava(user, intent.getStringExtra("password"));
            }
        }
    }

    /**
     * Waits for the socket to connect before logging in. A non-email user gets "86-" put in front
     * only inside the hashed key, so "12345" is hashed as "86-12345" while loginByCode still
     * receives "12345". The key is "#KEY#" followed by the MD5 string of a fixed salt joined to
     * that username. Clearing the listener after the first success sends the login only once.
     */
    private void loginJava(final String user, final String password) {
        LogUtils.i("ActivityWifiConfig", "loginJava: " + user);
        Robot.getMasterRequest().setOnConnStatusListener(status -> {
            LogUtils.i("ActivityWifiConfig", "onConnStatus: " + status);
            if (status == RobotNetWork.WsStatus.CONNECT_SUCCESS) {
                String username = user;
                if (!CheckUtil.isEmail(user)) {
                    username = "86-" + user;
                }
                String key = "#KEY#" + Utils.getMD5String("YOUR_LOGIN_SALT#" + username);
                Robot.getMasterRequest().loginByCode(user, key, password);
                Robot.getMasterRequest().setOnConnStatusListener(null);
            }
        });

    }

    /**
     * Code 1 returns from app settings and checks the permission again. Code 2 returns from
     * location settings and checks GPS again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                checkLocationPermission();
                break;
            case 2:
                if (!isGpsEnabled()) showGpsDialog();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.wifi_config_more_text) {
            Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intentWifi);
        } else if (viewId == R.id.wifi_config_button) {
            // The button text decides the action. onNetChange sets it to "next" only while Wi-Fi
            // is connected; any other text opens Wi-Fi settings.
            if (TextUtils.equals(getString(R.string.next), nextButton.getText().toString())) {
                String pwd = String.valueOf(passwordEdit.getText());
                // A trailing space asks for confirmation. Cancel puts focus back in the field, and
                // confirm goes on to connectWifi unchanged.
                if (pwd.endsWith(" ")) {
                    RobotDialogBuilder dialog = new RobotDialogBuilder(this).create();
                    dialog.setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.config_network_spaces))
                            .setPositiveButton(getString(R.string.config_network_cancel), (vv) -> onSpaceWarningCancel(dialog, vv))
                            .setNegativeButton(getString(R.string.config_network_confirm), this::onNextClick)
                            .show();
                } else {
                    connectWifi(deviceType);
                }
            } else {
                Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intentWifi);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterNetworkReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the Wi-Fi info again on resume, because the user may have switched networks in
        // settings.
        updateWifiInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard when the screen leaves the foreground.
        hideSoftInput(passwordEdit.getWindowToken());
    }

    /**
     * Reads the connected Wi-Fi's IP and SSID, warns when the SSID matches the stored prefix, and
     * restores a cached password for the same SSID. Any exception is logged, and the fields keep
     * their earlier values.
     */
    private void updateWifiInfo() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            assert netinfo != null;
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            assert wifiManager != null;
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            new NetworkUtil(mContext);
            localIpAddress = wifiInfo.getIpAddress();

            // Converts the int address from WifiInfo into the dotted string with
            // NetworkUtil.intToIp.
            localIp = NetworkUtil.intToIp(localIpAddress);

            String ssid = wifiInfo.getSSID();
            //部分时候的SSID可能是带有双引号的（带硬件），故去掉
            ssid = ssid.replace("\"", "");

            Log.i("ActivityWifiConfig", "config ssid = " + ssid + " sLocalIp = " + localIp);


            // The prefix comes from the cache, with a built-in default. An empty prefix skips the
            // check.
            String dfSSid = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "wifiPrefixSF", "ACMEBOT");

            LogUtils.i("ActivityWifiConfig", "config dfSSid = " + dfSSid);
            if (!dfSSid.isEmpty()) {

                if (ssid.contains(dfSSid)) {
                    showRouterDialog();

                }
            }

            ssidText.setText(ssid);

            String wifi_name = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "ssid");
            String wifi_pwd = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "password");
            // The cached password is filled in only when the cached SSID equals the current one,
            // and the cursor goes to its end. Any other network clears the field.
            if (wifi_name != null && wifi_name.equals(ssid)) {
                passwordEdit.setText(wifi_pwd);
                passwordEdit.setSelection(wifi_pwd.length());
            } else {
                passwordEdit.setText("");
            }
        } catch (Exception e) {
            LogUtils.e("ActivityWifiConfig", "updateWifiInfo : ", e);
        }
    }

    /**
     * Does nothing when either field is empty. The password must be 1 to 32 bytes as
     * CheckUtil.lengthInByte counts them, and both strings must pass isValidString. Only then are
     * they cached for updateWifiInfo and the connect screen is opened.
     */
    private void connectWifi(int deviceType) {
        String ssid = ssidText.getText().toString();
        String password = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
        } else if (!CheckUtil.lengthInByte(1, 32, password)) {
            RobotToast.getInstance(this).show(getString(R.string.device_not_support_wifi_length));
        } else {
            if (CheckUtil.isValidString(ssid) && CheckUtil.isValidString(password)) {
                SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "ssid", ssid);
                SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "password", password);
                Intent intent = new Intent(ActivityWifiConfig.this, ActivityDeviceConnect.class);
                intent.putExtra("ssid", ssid);
                intent.putExtra("password", password);
                intent.putExtra("sLocalIp", localIp);
                intent.putExtra("connect_device_type", deviceType);
                intent.putExtra("connect_mode", connectMode);
                // the account, for a retry from the error screen ("password" here is the Wi-Fi's)
                intent.putExtra("user", user);
                intent.putExtra("user_password", getIntent().getStringExtra("password"));
                startActivity(intent);
            } else {
                RobotToast.getInstance(this).show(getString(R.string.device_chinese_wifi_name));
            }
        }
    }

    @Override
    public void onNetChange(int netType) {
        LogUtils.i("ActivityWifiConfig", "onNetChange netType : " + netType);
        // Only netType 2 counts as Wi-Fi connected and shows the SSID form. Any other value shows
        // the disconnected layout and turns the button into a Wi-Fi settings shortcut.
        if (netType == 2) {
            connectLayout.setVisibility(View.VISIBLE);
            disconnectLayout.setVisibility(View.GONE);
            nextButton.setText(getString(R.string.next));
            updateWifiInfo();
        } else {
            connectLayout.setVisibility(View.INVISIBLE);
            disconnectLayout.setVisibility(View.VISIBLE);
            nextButton.setText(getString(R.string.device_wifi_settings));
        }
    }

    @Override
    protected void setListeners() {
        nextButton.setOnClickListener(this);
        moreText.setOnClickListener(this);
        registerNetworkReceiver();
    }

    /**
     * The receiver is created once, and the listener is set again on each registration.
     */
    private void registerNetworkReceiver() {
        if (netChangeReceiver == null) {
            netChangeReceiver = new NetChangeBroadcast();
        }
        netChangeReceiver.setListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netChangeReceiver, intentFilter);
    }

    /**
     * The listener is cleared first, so the receiver no longer calls back into this activity. An
     * IllegalArgumentException from unregistering is logged.
     */
    private void unregisterNetworkReceiver() {
        if (netChangeReceiver != null) {
            netChangeReceiver.setListener(null);
            try {
                unregisterReceiver(netChangeReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.e("ActivityWifiConfig", "unregisterReceiver Exception", e);
            }
        }
    }

    @Override
    public void onResponse(int what, int responseCode, String result) {
        super.onResponse(what, responseCode, result);
        // Request id 101 carries the login result.
        if (what == 101) {
            loginResponseJava(responseCode, result);
        }
    }

    /**
     * Only responseCode 0 is handled. It posts a login event carrying the user and uid to EventBus
     * and saves the uid, token and account name. The token is skipped when it is empty or the
     * literal "null". An exception such as a missing result object is logged, and by then
     * AppCache.uid may already be set.
     */
    private void loginResponseJava(int responseCode, String result) {
        if (responseCode == 0) {
            try {
                dismissLoadingDialog();
                LoginRsp loginRsp = new Gson().fromJson(result, LoginRsp.class);
                if (loginRsp == null) {
                    return;
                }
                AppCache.uid = loginRsp.getResult().getId();
                String auth = loginRsp.getResult().getData().getAUTH();
                String accountName = loginRsp.getResult().getData().getUSERNAME();
                JSONObject json = new JSONObject();
                json.put("user", user);
                json.put("user_id", AppCache.uid);
                String mJavaMsg = "{event=ScRobotSDK_LOGIN, info="
                        + json.toString() + "}";
                EventBus.getDefault().post(new MessageEvent(mJavaMsg));
                LogUtils.e("ActivityWifiConfig", "loginResponseJava06: --->>>" + AppCache.uid);

                SharedPrefUtil.saveToCache(this, "user_info", "userId", AppCache.uid);
                if (!TextUtils.isEmpty(auth) && !TextUtils.equals(auth, "null")) {
                    SharedPrefUtil.saveToCache(this, "user_info", "token", auth);
                }
                SharedPrefUtil.saveToCache(this, "user_info", "acount", accountName);


            } catch (Exception e) {
                LogUtils.e("ActivityWifiConfig", "loginResponse: -->>Exception " + e);
            }
        }
    }

    /**
     * The dialog cannot be cancelled. Cancel closes the whole screen, and the settings button
     * returns through request code 2.
     */
    private void showGpsDialog() {
        if (gpsDialog == null) {
            gpsDialog = new RobotDialogBuilder(this).create();
        }
        if (!gpsDialog.isShowing()) {
            gpsDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.device_enable_gps))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.device_go_to_set), this::openLocationSettings)
                    .setNegativeButton(getString(R.string.cancel), this::onCloseClick)
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.i("ActivityWifiConfig", "onRequest -> requestCode : " + requestCode + ", permissions : " + Arrays.toString(permissions) + ", grantResults : " + Arrays.toString(grantResults));
        // The dialog appears only for request 1, when its first entry is the coarse permission and
        // that one was denied.
        if (requestCode == 1 && grantResults.length > 0 && TextUtils.equals(permissions[0], locationPermissions[0]) && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            showPermissionDialog();
        }
    }

    /**
     * OK leads to the app's settings page, and Cancel closes this screen.
     */
    private void showPermissionDialog() {
        new RobotDialogBuilder(this).create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_location_permission))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAppSettings();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Request code 1 sends the user back through onActivityResult, which runs
     * checkLocationPermission again.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            LogUtils.e("ActivityWifiConfig", "startPermissionsActivity Exception : " + e);
        }
    }
}
