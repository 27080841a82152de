/*
 * Shows the SSID of the connected Wi-Fi network and stores a password for it before moving on to
 * adding a device. Each onResume re-reads the SSID; tapping the network row opens a password
 * dialog whose confirm saves the displayed SSID and the typed password to the appConfigue cache.
 * The next button opens ActDevicesAdd with isBleCont set to true and closes this screen.
 */
package com.quadanex.cleanrobot.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import app.dialog.ThemeDialog;

import java.util.List;

public class WifiActivity extends BaseActivity {

    private TextView mSSID;


    @Override
    public void onClick(View v) {

    }

    /**
     * 点击事件
     */
    private void onSsidClick(View v) {
        final ThemeDialog dialog = new ThemeDialog(this, false).create();
        // The dialog is titled with the displayed SSID, pre-filled with AppCache.alia, and given
        // empty button labels.
        dialog.setTitle(mSSID.getText().toString()).setInputText(AppCache.alia)
                .setHint(getString(R.string.login_password_hint))
                .setPositiveButton("", v1 -> onPasswordConfirm(dialog, v1))
                .setNegativeButton("", null);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * 点击事件
     */
    private void onNextClick(View v) {
        Intent intent = new Intent(getApplicationContext(), ActDevicesAdd.class);
        intent.putExtra("isBleCont", true);
        startActivity(intent);
        // This screen is finished right after the next one is started.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        mSSID = findViewById(R.id.tv_current_wifi_name);
        ConstraintLayout mCurrentWifi = findViewById(R.id.cl_wifi_current);
        Button mNextButton = findViewById(R.id.btn_wifi_next);

        mCurrentWifi.setOnClickListener(this::onSsidClick);
        mNextButton.setOnClickListener(this::onNextClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCurrentSsid();
    }

    /**
     * 刷新当前wifi名称
     */
    private void refreshCurrentSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assert wifiManager != null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String brand = Build.BRAND;
        String ssid;
        // For the two brand values checked, the SSID from getConnectionInfo is replaced by the
        // SSID of the configured network with the same network id; quotes are stripped in both
        // branches.
        if (brand.equals("HUAWEI") || brand.equals("HONOR")) {
            ssid = wifiInfo.getSSID().replace("\"", "");
            int networkId = wifiInfo.getNetworkId();
            // Without fine location permission the method returns early and the label keeps its
            // previous text.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            List<WifiConfiguration> list2 = wifiManager.getConfiguredNetworks();
            // When no configured network matches, the SSID from the connection info stays.
            if (list2 != null) {
                for (final WifiConfiguration config : list2) {
                    if (config.networkId == networkId) {
                        ssid = config.SSID.replace("\"", "");
                        break;
                    }
                }
            }
        } else {
            ssid = wifiInfo.getSSID().replace("\"", "");
        }
        mSSID.setText(ssid);
    }

    private void onPasswordConfirm(ThemeDialog dialog, View v) {
        // The SSID saved is the label text, so it is whatever refreshCurrentSsid last displayed.
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "ssid", mSSID.getText().toString());
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "password", dialog.getInput());
    }

}
