/*
 * Shows the progress of an access-point binding and reacts to the presenter's callbacks. The
 * network name and password arrive in the intent from ConnectHomeWifiActivity. The button hands
 * them to ApWifiPresenter.bind, and the presenter then reports progress, the Wi-Fi the user must
 * join and the end result through the ApWifiContract.View methods below.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk._interface.OnAliBindDeviceResponse;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.contract.ApWifiContract;
import com.obroto.home.robot.presenter.ApWifiPresenter;

/**
 * Binds the robot over its access point: the user joins the robot's Wi-Fi when asked, the robot is
 * handed the home network and bound to the account. Success opens BindSucActivity, failure
 * BindFailActivity with the error code.
 */
public class ConnectRobotWifActivity extends BackBaseActivity<ApWifiPresenter> implements ApWifiContract.View {

    EditText et_robot_wifi;
    TextView tv_title;
    TextView tv_robot_wifi;
    TextView tv_hint;
    Button bt_binding_device;

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_robot_wifi;
    }

    @Override
    public void attachPresenter() {
        // The presenter is given this screen as its view before any bind can start.
        mPresenter = new ApWifiPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.connect_robot_wifi_title);
        tv_hint.setText(R.string.connect_robot_wifi_hint);
        // Prefilled with the home network name; the user may edit it, and the trimmed field is
        // what bind receives.
        et_robot_wifi.setText(getIntent().getStringExtra(ConnectHomeWifiActivity.EXTRA_SSID));
    }

    public void click(View view) {
        if (view.getId() == R.id.tv_setting) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (view.getId() == R.id.bt_binding_device) {
            // Disabled so a second tap cannot start another bind; nothing on this screen turns it
            // back on.
            bt_binding_device.setEnabled(false);
            mPresenter.bind(et_robot_wifi.getText().toString().trim(),
                    getIntent().getStringExtra(ConnectHomeWifiActivity.EXTRA_PASSWORD));
        }
    }

    @Override
    public void sendProgress(int progress) {
        tv_hint.setText(getString(R.string.connect_robot_wifi_progress, progress));
    }

    @Override
    public void manualConnectHomeWifi() {
        tv_hint.setText(R.string.connect_robot_wifi_back_home);
    }

    @Override
    public void connectToWifi(int connectType, String ssid) {
        tv_robot_wifi.setText(ssid);
        // CONNECT_ROBOT_AP asks the user to join the robot's network and any other type asks for
        // the home network; ssid fills the string in both.
        tv_hint.setText(getString(connectType == OnAliBindDeviceResponse.CONNECT_ROBOT_AP
                ? R.string.connect_robot_wifi_join_robot : R.string.connect_robot_wifi_join_home, ssid));
    }

    @Override
    public void bindSuccess(String iotId) {
        // The iotId is not used here; removeActivity follows the result screen's start on both
        // outcomes.
        startActivity(new Intent(this, BindSucActivity.class));
        removeActivity();
    }

    @Override
    public void bindFailed(String errorCode) {
        // The failure screen offers to start over from the model list.
        startActivity(new Intent(this, BindFailActivity.class).putExtra("errorCode", errorCode));
        removeActivity();
    }
}
