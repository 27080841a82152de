/*
 * Wraps the platform Wi-Fi and connectivity services: it starts and reads Wi-Fi scans, builds an
 * open-network configuration, adds and enables it, and reports whether and how the device is
 * connected. On API 23 and above, connection checks first ask for the active Network and fall back
 * to the older active-NetworkInfo query when none is returned. Below 23 they use only the older
 * query. The shared mWifiInfo field is refreshed by getNetWorkId and getSSID and read by
 * getIPAddress, so an IP address is only available after one of those has run.
 */
package com.quadanex.robotsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.quadanex.cleanrobot.utils.LogUtils;

import java.util.List;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    /**
     * Last connection info fetched by getNetWorkId or getSSID; it stays null until one of them
     * runs.
     */
    private WifiInfo mWifiInfo;
    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;
    /**
     * Result codes of getNetworkType; NONE also covers a network that exists but is not connected.
     */
    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_MOBILE = 1;
    public static final int NETWORK_TYPE_WIFI = 2;

    public NetworkUtil(Context context){
        // Both managers come from the application context, and the caller's context is not stored.
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan(){
        LogUtils.i(TAG,"startScan");
        // This only requests a scan; results are read later through getScanResults.
        mWifiManager.startScan();
    }

    public List<ScanResult> getScanResults(){
        List<ScanResult> results = mWifiManager.getScanResults();
        LogUtils.i(TAG,"getScanResult : " + results);
        return results;
    }

    public void enableNetworkId(int NetworkId){
        try {
            // The second argument true asks the platform to connect to this network, disabling the
            // other configured ones; any exception is logged and swallowed.
            boolean result = mWifiManager.enableNetwork(NetworkId, true);
            LogUtils.i(TAG,"enableNetwork enable : " + result);
        }catch (Exception e){
            LogUtils.e(TAG,"enableNetworkId Exception:",e);
        }
    }

    /**
     * Linear search of the saved configurations, so the SSID must be in the stored form, which for
     * configurations built here is wrapped in double quotes. Returns -1 when nothing matches or
     * the list is null or empty.
     */
    private int getAddedNetWorkId(String SSID){
        List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
        if (configurations != null && !configurations.isEmpty()){
            for (WifiConfiguration configuration : configurations){
                if (TextUtils.equals(configuration.SSID,SSID)){
                    return configuration.networkId;
                }
            }
        }
        return -1;
    }

    public boolean addNetwork(WifiConfiguration configuration){
        boolean result = false;
        try {
            int netId = mWifiManager.addNetwork(configuration);
            LogUtils.i(TAG,"addNetwork Id : "+netId);

            // addNetwork returns -1 on failure, and the id of an already saved entry with the same
            // SSID is then looked up so it can still be enabled; if that lookup also fails, -1 is
            // passed on to enableNetwork.
            if (netId == -1){
                netId = getAddedNetWorkId(configuration.SSID);
                LogUtils.i(TAG,"getAddedNetWorkId Id : "+netId);
            }

            boolean save = mWifiManager.saveConfiguration();
            LogUtils.i(TAG,"saveConfiguration save : "+save);

            // The method's result is this enable call alone; the saveConfiguration outcome is only
            // logged, and any exception leaves result false.
            result = mWifiManager.enableNetwork(netId, true);
            LogUtils.i(TAG,"enableNetwork enable : "+result);
        }catch (Exception e){
            LogUtils.e(TAG,"addNetwork Exception : ",e);
        }
        return result;
    }

    public boolean isNetConnect(){
        android.net.NetworkInfo info = null;
        // getActiveNetwork exists from API 23; when it returns null, the older active-info query
        // is still tried before giving up.
        if (Build.VERSION.SDK_INT >= 23){
            Network network = mConnectivityManager.getActiveNetwork();
            if (network != null){
                LogUtils.i(TAG,"network : "+network.toString());
                info = mConnectivityManager.getNetworkInfo(network);
            } else {
                LogUtils.i(TAG,"network is null ! getActiveNetworkInfo");
                info = mConnectivityManager.getActiveNetworkInfo();
            }
        }else {
            info = mConnectivityManager.getActiveNetworkInfo();
        }
        boolean result = false;
        if (info == null){
            LogUtils.e(TAG,"networkInfo is null !");
            return false;
        }
        LogUtils.i(TAG,"networkInfo : "+info.toString());
        // Both checks must pass, so a network that is still connecting or is suspended yields
        // false.
        if (info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
            result = true;
        }
        return result;
    }


    public int getNetWorkId(){
        // Refreshes the shared mWifiInfo as a side effect; -1 is returned when no connection info
        // is available.
        mWifiInfo = mWifiManager.getConnectionInfo();
        if (mWifiInfo == null){
            return -1;
        }
        return mWifiInfo.getNetworkId();
    }

    public WifiConfiguration createWifiConfiguration(String mSSIDName){
        WifiConfiguration configuration =  new WifiConfiguration();
        // 指定对应的SSID
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        // The platform expects a named SSID wrapped in double quotes, so MyNet becomes "MyNet";
        // getAddedNetWorkId compares against this quoted form.
        configuration.SSID = "\"" + mSSIDName + "\"";
        // security
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // On API 25 and lower, an empty quoted WEP key is also placed in slot 0 and selected as
        // the transmit key.
        if(Build.VERSION.SDK_INT<=25){
            configuration.wepKeys[0] = "\"" + "" + "\"";
            configuration.wepTxKeyIndex = 0;
        }
        return configuration;
    }

    public String getSSID(){
        String SSID = "";
        mWifiInfo = mWifiManager.getConnectionInfo();
        int wifiState = mWifiManager.getWifiState();
        // Returns an empty string unless Wi-Fi is enabled; mWifiInfo is refreshed either way.
        if (wifiState == WifiManager.WIFI_STATE_ENABLED){
            String NAME;
            if (mWifiInfo == null) {
                NAME = "NULL";
            }else {
                NAME = mWifiInfo.getSSID();
            }
            // Any quote in the name causes the first and last characters to be removed, so "Lab"
            // becomes Lab. When connection info was null, the literal NULL has no quote and is
            // returned as is.
            if (NAME.contains("\"")){
                NAME = NAME.substring(1,NAME.length()-1).trim();
            }
            // The platform reports <unknown ssid> when the name is unavailable, and that case is
            // mapped to an empty string.
            if (!TextUtils.equals(NAME,"<unknown ssid>")){
                SSID = NAME;
            }
        }
        return SSID;
    }

    public int getIPAddress(){
        // Reads the info cached by the last getNetWorkId or getSSID call rather than querying
        // again, and returns 0 if neither has run.
        if (mWifiInfo == null){
            return 0;
        }
        return mWifiInfo.getIpAddress();
    }

    public static String intToIp(int ip) {
        // The low byte becomes the first octet, so 0x0100A8C0 gives 192.168.0.1. The mask after
        // each shift discards sign bits, so negative ints still give octets from 0 to 255.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    /**
     * Returns the type of the active network: none, mobile or wifi.
     */
    public int getNetworkType(){
        android.net.NetworkInfo networkinfo = null;
        if (Build.VERSION.SDK_INT >= 23){
            Network network = mConnectivityManager.getActiveNetwork();
            if (network != null){
                LogUtils.i(TAG,"network : "+network.toString());
                networkinfo = mConnectivityManager.getNetworkInfo(network);
            } else {
                LogUtils.i(TAG,"network is null ! getActiveNetworkInfo");
                networkinfo = mConnectivityManager.getActiveNetworkInfo();
            }
        }else {
            networkinfo = mConnectivityManager.getActiveNetworkInfo();
        }
        if (networkinfo == null){
            LogUtils.i(TAG,"networkInfo is null !");
            return NETWORK_TYPE_NONE;
        }
        LogUtils.i(TAG,"networkInfo : "+networkinfo.toString());
        NetworkInfo.State state = networkinfo.getState();
        boolean isConnected = networkinfo.isConnected();
        // A network that exists but is not connected is reported as NONE, the same as a missing
        // one.
        if (!isConnected){
            LogUtils.i(TAG,"Network state = "+state);
            return NETWORK_TYPE_NONE;
        }
        int type = networkinfo.getType();
        LogUtils.i(TAG,"networkInfo.getType() : "+type);
        return getDeviceNetType(type);
    }

    private int getDeviceNetType(int type){
        // Starts at MOBILE, so a VPN without a readable Wi-Fi SSID and any unlisted type both end
        // up as mobile.
        int NetType = NETWORK_TYPE_MOBILE;
        switch (type) {
            case -1:
                NetType = NETWORK_TYPE_NONE;
                break;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                NetType = NETWORK_TYPE_MOBILE;
                break;
            case ConnectivityManager.TYPE_WIFI:
                NetType = NETWORK_TYPE_WIFI;
                break;
            case ConnectivityManager.TYPE_VPN:
                // A VPN counts as Wi-Fi only while getSSID returns a non-empty name; the call also
                // refreshes mWifiInfo.
                if (!TextUtils.isEmpty(getSSID())){
                    NetType = NETWORK_TYPE_WIFI;
                }
                break;
            default:
                // Any other type counts as mobile.
                NetType = NETWORK_TYPE_MOBILE;
                break;
        }
        return NetType;
    }


    public boolean isWifiEnabled(){
        return mWifiManager.isWifiEnabled();
    }

    public void setWifiEnabled(boolean enable){
        // The manager is only called when the requested state differs from the current one, so a
        // repeated call neither logs nor toggles.
        if(enable && !mWifiManager.isWifiEnabled()) {
            LogUtils.i(TAG,"setWifiEnabled true");
            mWifiManager.setWifiEnabled(true);
        } else if(!enable && mWifiManager.isWifiEnabled()) {
            LogUtils.i(TAG,"setWifiEnabled false");
            mWifiManager.setWifiEnabled(false);
        }
    }

    public NetworkInfo getNetworkInfo(){
        // Same lookup as isNetConnect, but it returns the raw info, which is null when no network
        // info is found.
        NetworkInfo info = null;
        if (Build.VERSION.SDK_INT >= 23){
            Network network = mConnectivityManager.getActiveNetwork();
            if (network != null){
                LogUtils.i(TAG,"network : "+network.toString());
                info = mConnectivityManager.getNetworkInfo(network);
            } else {
                LogUtils.i(TAG,"network is null ! getActiveNetworkInfo");
                info = mConnectivityManager.getActiveNetworkInfo();
            }

        }else {
            info = mConnectivityManager.getActiveNetworkInfo();
        }
        return info;
    }
}
