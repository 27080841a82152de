/*
 * Wraps WifiManager and ConnectivityManager to query connectivity, manage saved Wi-Fi
 * configurations and join a device access point. getNetworkType and getSSID read system state
 * directly, and getSSID also caches the WifiInfo that getIPAddress later returns. On newer
 * Android, connectDeviceApAboveQ or setDeviceWifi build a WifiNetworkSpecifier request, register a
 * NetworkCallback, and bind the whole process to the network once it becomes available. The
 * callback and its manager are kept in fields so that unregisterNetworkCallback or
 * unregisterConnectivityManager can later unbind the process and drop the request. The older path
 * builds a WifiConfiguration with createWifiConfiguration and passes it to addNetwork or
 * enableNetworkId.
 */
package com.quadanex.cleanrobot.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Message;
import android.os.PatternMatcher;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import editDialog.ConnectCallback;

import java.util.List;

public class NetworkUtil
{
	private static final String TAG = "NetworkUtil";
	public static final int NETWORK_TYPE_NONE = 0;
	public static final int NETWORK_TYPE_MOBILE = 1;
	public static final int NETWORK_TYPE_WIFI = 2;
	private Context mContext;
	private String mSSID;
	private WifiInfo mWifiInfo;
	private ConnectivityManager connectivityManager;
	/**
	 * Set by both connect methods so the unregister methods release the same request; a second
	 * connect overwrites the previous callback.
	 */
	private ConnectivityManager.NetworkCallback networkCallback;
	private final Context context;
	private final ConnectivityManager mConnectivityManager;
	private final WifiManager mWifiManager;
	/**
	 * Lets setDiscountAnfConectWifi toggle Wi-Fi only once per instance.
	 */
	private boolean isDistCountWifi = true;
	private int time = 0;  //onAvailable 回调的次数
	private boolean isGoToConnect= true; //识别是否已经连接上了wifi

	public NetworkUtil(final Context context)
	{
		super();
		this.context = context;
		mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// WifiManager is taken from the application context, while ConnectivityManager comes from
		// the given context.
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	public void unregisterConnectivityManager()
	{
		// Does nothing unless a connect method has registered a callback since the last release.
		if(connectivityManager != null && networkCallback != null)
		{
			// Unbinding first returns the process's traffic to the system default network before
			// the request is dropped.
			connectivityManager.bindProcessToNetwork(null);
			try
			{
				connectivityManager.unregisterNetworkCallback(networkCallback);
			}
			catch (IllegalArgumentException e)
			{
				LogUtils.i(TAG, "networkCallback already unregistered : " + e);
			}
			// Clearing both fields makes a second call a no-op.
			connectivityManager = null;
			networkCallback = null;
			// Toggles Wi-Fi off and back on, blocking the calling thread for 1.5 s in between.
			mWifiManager.setWifiEnabled(false);
			sleepCurrentThread(1500);
			mWifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * 获取已经添加的WiFi Id
	 */
	private int getAddedNetWorkId(String ssid)
	{
		// Without fine location permission, the saved list is not read and -1 is returned, the
		// same result as when no match exists.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			return -1;
		}
		List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
		if ((list == null) || (list.isEmpty()))
		{
			return -1;
		}
		for (WifiConfiguration config : list)
		{
			// The SSID is compared exactly as given, so callers pass it in the form stored in the
			// configuration, such as the quoted form createWifiConfiguration builds.
			if (TextUtils.equals(config.SSID,ssid)) {
				return config.networkId;
			}
		}
		return -1;
	}


	/**
	 * 判断当前网络状态，将其转换为客户端定义的网络状态，以向上层返回
	 */
	private int getDeviceNetType(int wifiType)
	{
		int result = NETWORK_TYPE_NONE;
		switch (wifiType)
		{
		case ConnectivityManager.TYPE_WIFI:
			result = NETWORK_TYPE_WIFI;
			break;
		case ConnectivityManager.TYPE_MOBILE:
			result = NETWORK_TYPE_MOBILE;
			break;
		case ConnectivityManager.TYPE_VPN:
			// A VPN counts as Wi-Fi only when an SSID can currently be read; otherwise it counts
			// as mobile.
			if (TextUtils.isEmpty(getSSID()))
			{
				result = NETWORK_TYPE_MOBILE;
			}
			else
			{
				result = NETWORK_TYPE_WIFI;
			}
			break;
		case ConnectivityManager.TYPE_BLUETOOTH:
		case ConnectivityManager.TYPE_DUMMY:
			result = NETWORK_TYPE_MOBILE;
			break;
		case ConnectivityManager.TYPE_NONE:
			result = NETWORK_TYPE_NONE;
			break;
		default:
			// Unknown types are reported as mobile, so only TYPE_NONE yields NETWORK_TYPE_NONE.
			result = NETWORK_TYPE_MOBILE;
			break;
		}
		return result;
	}

	// 将Int的IP地址转化为字符串()
	public static String intToIp(int i)
	{
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "."
				+ ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	/**
	 * 指定毫秒数线程休眠一下
	 */
	private void sleepCurrentThread(int mm)
	{
		try
		{
			// An interruption is logged and swallowed, and the thread's interrupt flag stays
			// cleared.
			Thread.sleep(mm);
		}
		catch (Exception e)
		{
			LogUtils.i(TAG, "Thread.sleep Exception : " + e);
		}
	}

	/**
	 * 添加(新增)一个网络并且连接
	 */
	public boolean addNetwork(WifiConfiguration wcg)
	{
		boolean isAdd = false;
		try
		{
			int wcgID = mWifiManager.addNetwork(wcg);
			LogUtils.i(TAG, "addNetwork Id : " + wcgID);
			// 添加失败时查找已添加的网络 Id
			if (wcgID == -1)
			{
				wcgID = getAddedNetWorkId(wcg.SSID);
				LogUtils.i(TAG, "getAddedNetWorkId Id : " + wcgID);
			}
			// The result reflects only enableNetwork. A false from saveConfiguration is only
			// logged, and if the lookup also found nothing, enableNetwork is called with -1.
			boolean b = mWifiManager.saveConfiguration();
			LogUtils.i(TAG, "saveConfiguration save : " + b);
			boolean enableNetwork = mWifiManager.enableNetwork(wcgID, true);
			LogUtils.i(TAG, "enableNetwork enable : " + enableNetwork);
			isAdd = enableNetwork;
		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "addNetwork Exception : ", e);
		}
		return isAdd;
	}

	/**
	 * 手机高于安卓Q连接机器热点的方法
	 * ssid是指要链接的wifi名称 ,password是密码
	 */
	public void connectDeviceApAboveQ(Context mContext, String ssid, String password, ConnectCallback callBack){
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
		// If enabling Wi-Fi did not take effect immediately, the system connectivity panel is
		// opened for the user; the request below is still made either way.
		if (!mWifiManager.isWifiEnabled()) {
			LogUtils.i(TAG, "用户需要打开wifi开关");
			mContext.startActivity(new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY));
		}

		// PATTERN_PREFIX matches any SSID that starts with the given text, so "AB" also matches
		// "AB12". The passphrase is applied as WPA2.
		WifiNetworkSpecifier wifiNetworkSpecifier= new WifiNetworkSpecifier.Builder()
				.setSsidPattern(new PatternMatcher(ssid, PatternMatcher.PATTERN_PREFIX))
				.setWpa2Passphrase(password).build();

		// Removing the internet capability and several default capabilities lets a local access
		// point without internet access satisfy the request.
		NetworkRequest request = new NetworkRequest.Builder()
				.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
				.addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
				.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
				.setNetworkSpecifier(wifiNetworkSpecifier)
				.build();

		connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reset so that only the first onAvailable for this request reports true; later
		// availability events are ignored.
		isGoToConnect= true;
		networkCallback = new ConnectivityManager.NetworkCallback() {
			@Override
			public void onAvailable(Network network) {
				LogUtils.e(TAG, "onAvailable success");
				LogUtils.e(TAG, "network : " + network.toString());
				if(isGoToConnect) {
					// Binding the process routes its traffic over this network until one of the
					// unregister methods unbinds it.
					connectivityManager.bindProcessToNetwork(network);
					callBack.onResult(true);
					isGoToConnect = false;
				}
			}

			@Override
			public void onUnavailable() {
				LogUtils.e(TAG, "onUnavailable fail");
				// Reports false every time it fires, independently of isGoToConnect.
				callBack.onResult(false);
			}
		};
		if (connectivityManager != null)
		{
			connectivityManager.requestNetwork(request, networkCallback);
		}
	}

	/**
	 * 默认连接热点类型为无密码
	 */
	public WifiConfiguration createWifiConfiguration(String SSID)
	{
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		// The name is wrapped in double quotes, the form WifiConfiguration uses for a plain-text
		// SSID, so AB becomes "AB".
		config.SSID = "\"" + SSID + "\"";
		config.allowedKeyManagement.set(KeyMgmt.NONE);
		// On API 25 and below, an empty WEP key at index 0 is also set; newer versions rely on
		// KeyMgmt.NONE alone.
		if (Build.VERSION.SDK_INT <= 25)
		{
			config.wepKeys[0] = "\"\"";
			config.wepTxKeyIndex = 0;
		}
		return config;
	}

	/**
	 * 指定Wi-Fi Id进行连接
 	 */
	public void enableNetworkId(int wifiId)
	{
		try
		{
			// 使能其中一个配置
			boolean enableNetwork = mWifiManager.enableNetwork(wifiId, true);
			LogUtils.i(TAG, "enableNetwork enable : " + enableNetwork);
		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "enableNetworkId Exception:", e);
		}
	}

	/**
	 * 返回IP
	 */
	public int getIPAddress()
	{
		// Returns the address from the WifiInfo cached by the last getNetWorkId or getSSID call,
		// or 0 if neither has run. It does not refresh the info itself; intToIp converts the
		// result to text.
		if (mWifiInfo == null)
		{
			return 0;
		}
		else
		{
			return mWifiInfo.getIpAddress();
		}
	}

	/**
	 * 返回netWorkId
	 */
	public int getNetWorkId()
	{
		// Refreshes the cached WifiInfo that getIPAddress reads.
		mWifiInfo = mWifiManager.getConnectionInfo();
		if (mWifiInfo == null)
		{
			return -1;
		}
		else
		{
			return mWifiInfo.getNetworkId();
		}
	}

	/**
	 * 判断当前网络状态包括4G和wifi ===> 返回的是客户端定义的网络状态
	 */
	public int getNetworkType()
	{
		NetworkInfo networkInfo = null;
		// On API 23 and above, the active Network is preferred, with the older active-info call as
		// a fallback when it is null.
		if (Build.VERSION.SDK_INT >= 23)
		{
			Network network = mConnectivityManager.getActiveNetwork();
			if (network != null)
			{
				LogUtils.i(TAG, "network : " + network.toString());
				networkInfo = mConnectivityManager.getNetworkInfo(network);
			}
			else
			{
				LogUtils.i(TAG, "network is null ! getActiveNetworkInfo");
				networkInfo = mConnectivityManager.getActiveNetworkInfo();
			}
		}
		else
		{
			networkInfo = mConnectivityManager.getActiveNetworkInfo();
		}
		if (networkInfo == null)
		{
			LogUtils.i(TAG, "networkInfo is null !");
			return NETWORK_TYPE_NONE;
		}
		LogUtils.i(TAG, "networkInfo : " + networkInfo.toString());
		State mobile = networkInfo.getState();
		// A network that exists but is not connected, for example one still connecting, counts as
		// none.
		if (!networkInfo.isConnected())
		{
			LogUtils.i(TAG, "Network state = " + mobile);
			return NETWORK_TYPE_NONE;
		}
		LogUtils.i(TAG, "networkInfo.getType() : " + networkInfo.getType());
		return getDeviceNetType(networkInfo.getType());
	}

	/**
	 * 返回SSID
	 */
	public String getSSID()
	{
		// Also refreshes the cached WifiInfo used by getIPAddress. If Wi-Fi is not enabled, the
		// result stays empty.
		mWifiInfo = mWifiManager.getConnectionInfo();
		String ssid = "";
		int wifiState = mWifiManager.getWifiState();
		if (wifiState == WifiManager.WIFI_STATE_ENABLED)
		{
			ssid = mWifiInfo == null ? "" : mWifiInfo.getSSID();
			if (ssid.contains("\""))
			{
				// Drops the first and last characters and trims, so the quoted form "AB" becomes
				// AB.
				ssid = ssid.substring(1, ssid.length() - 1).trim();
			}
			// The "<unknown ssid>" placeholder is normalized to empty, so callers only need to
			// test for one case.
			if (TextUtils.equals(ssid, "<unknown ssid>"))
			{
				ssid = "";
			}
		}
		return ssid;
	}

	/**
	 * 获取扫描到的WiFi集合
	 */
	public List<ScanResult> getScanResults()
	{
		List<ScanResult> scanResults = mWifiManager.getScanResults();
		LogUtils.i(TAG, "getScanResult : " + scanResults);
		return scanResults;
	}

	/**
	 * 判断Wi-Fi模块是否打开
	 */
	public boolean isEnable()
	{
		return mWifiManager.isWifiEnabled();
	}

	public boolean removeWifiConfig(String ssid)
	{
		final WifiManager wifiManager = ((WifiManager) context
				.getSystemService(Context.WIFI_SERVICE));
		List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
		if (configuredNetworks == null)
		{
			return false;
		}
		// The plain name is wrapped in quotes to match stored names. Only the first match is
		// removed and saved; false means there was no list, no match or a failed removal.
		ssid = "\"" + ssid + "\"";
		LogUtils.i("info", "removeWifiConfig  SSID:" + ssid);
		for (WifiConfiguration config : configuredNetworks)
		{
			LogUtils.i("info", "removeWifiConfig  config.SSID:" + config.SSID);
			if (ssid.equals(config.SSID))
			{
				boolean result = wifiManager
						.removeNetwork(config.networkId);
				LogUtils.i("info", "removeWifiConfig  result:" + result);
				wifiManager.saveConfiguration();
				return result;
			}
		}
		return false;
	}

	/**
	 * 设备热点配网
	 *
	 */
	public void setDeviceWifi(Context mContext, final String ssid, String password,
							  final WeakHandler mHandler, int ipAddr, final String deviceBssid)
	{
		this.mContext = mContext;
		mSSID = ssid;
		WifiNetworkSpecifier wifiNetworkSpecifier  = new WifiNetworkSpecifier.Builder()
				.setSsidPattern(new PatternMatcher(ssid, PatternMatcher.PATTERN_PREFIX))
				.setBssid(MacAddress.fromString(deviceBssid))
				.setWpa2Passphrase(password).build();

		NetworkRequest request = new NetworkRequest.Builder()
				.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
				.addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
				.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)
				.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
				.setNetworkSpecifier(wifiNetworkSpecifier)
				.build();

		connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		isGoToConnect= true;
		networkCallback = new ConnectivityManager.NetworkCallback() {
			@Override
			public void onAvailable(Network network) {
				// Pending messages with what 0 are removed from the handler each time a network
				// appears.
				mHandler.removeMessages(0);
				connectivityManager.bindProcessToNetwork(network);
				if (network != null) {
					if(isGoToConnect) {
						// The first availability sends what 2 with the SSID as obj; later ones
						// send nothing.
						Message msg = new Message();
						msg.obj = ssid;
						msg.what = 2;
						mHandler.sendMessage(msg);
						isGoToConnect=false;
					}
				}
				// time is an instance field reset only here. On the third onAvailable, the
				// callback unregisters itself, what 3 is sent, and the count restarts.
				time++;
				if(time > 2){
					connectivityManager.unregisterNetworkCallback(networkCallback);
					mHandler.sendEmptyMessage(3);
					time = 0;
				}
			}

			@Override
			public void onUnavailable() {
				// Failure sends what 3, the same code used by the teardown after the third
				// availability.
				mHandler.sendEmptyMessage(3);
			}
		};
		connectivityManager.requestNetwork(request, networkCallback);
	}

	/**
	 * 重置Wi-Fi（关闭后重新打开），只执行一次
	 */
	public void setDiscountAnfConectWifi()
	{
		if(isDistCountWifi){
			isDistCountWifi=false;
			mWifiManager.setWifiEnabled(false);
			// Blocks the calling thread for 1.5 s between turning Wi-Fi off and turning it back
			// on.
			sleepCurrentThread(1500);
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void setWifiEnabled(boolean enable)
	{
		// setWifiEnabled is called only when the state differs, so repeating the same value does
		// nothing.
		if ((enable == true) && !mWifiManager.isWifiEnabled())
		{
			LogUtils.i(TAG, "setWifiEnabled true");
			mWifiManager.setWifiEnabled(true);
		}
		else if ((enable == false) && mWifiManager.isWifiEnabled())
		{
			LogUtils.i(TAG, "setWifiEnabled false");
			mWifiManager.setWifiEnabled(false);
		}
	}

	/**
	 * 开始扫描
	 */
	public void startScan()
	{
		LogUtils.i(TAG, "startScan");
		mWifiManager.startScan();
	}

	public void unregisterNetworkCallback()
	{
		// Unlike unregisterConnectivityManager, this leaves both fields set and does not toggle
		// Wi-Fi.
		if(connectivityManager != null)
		{
			connectivityManager.bindProcessToNetwork(null);
			connectivityManager.unregisterNetworkCallback(networkCallback);
		}
	}
}
