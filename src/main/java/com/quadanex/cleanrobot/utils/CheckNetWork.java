/*
 * Two static checks over Android system services: isNetwork asks the connectivity service for the
 * active network, and getIPAddress reads the Wi-Fi connection's int address and formats it through
 * NetworkUtil.intToIp.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Whether the phone has a network, and its Wi-Fi address.
 */
public class CheckNetWork {

    private CheckNetWork() {
    }

    public static boolean isNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both give false instead of failing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The phone's Wi-Fi address as text (a.b.c.d). */
    public static String getIPAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With no Wi-Fi service the address falls back to 0, which is still passed to intToIp.
        int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        return NetworkUtil.intToIp(ip);
    }
}
