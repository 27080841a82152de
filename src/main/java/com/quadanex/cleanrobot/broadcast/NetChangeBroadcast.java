/*
 * Reacts to connectivity-change broadcasts by reading the current network type through a
 * NetworkUtil created on first use. Only when the type differs from the last one seen does it
 * reschedule the stored-log upload on RobotHandler and pass the type, SSID and formatted IP to
 * NativeCaller.SetNetStatus. The listener, if set, hears about every connectivity broadcast,
 * including repeats of the same type, and receives the remembered type.
 */
package com.quadanex.cleanrobot.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.quadanex.cleanrobot.database.RobotHandler;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.NetworkUtil;

public class NetChangeBroadcast extends BroadcastReceiver {
    private static final String TAG = NetChangeBroadcast.class.getSimpleName();
    private NetworkUtil networkUtil;
    /**
     * Starts at 0, so a first broadcast that reports type 0 counts as no change and triggers
     * neither the reload nor SetNetStatus.
     */
    private int lastNetworkType = 0;
    private NetChangeListener2 listener;

    public void setListener (NetChangeListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.i(TAG, "onReceive -> action : " + action);
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (networkUtil == null) {
                networkUtil = new NetworkUtil(context);
            }
            int networkType = networkUtil.getNetworkType();
            if (lastNetworkType != networkType) {
                lastNetworkType = networkType;
                // The reload is debounced inside scheduleLoad, so rapid type flips lead to one
                // replay of stored logs.
                RobotHandler.getInstance(context).scheduleLoad();
                NativeCaller.SetNetStatus(networkType, networkUtil.getSSID(), NetworkUtil.intToIp(networkUtil.getIPAddress()));
                LogUtils.i(TAG, "SetNetStatus : " + networkType);
            }
            if (listener != null) {
                listener.onNetChange(lastNetworkType);
            }
        }
    }

    public interface NetChangeListener2{
        void onNetChange(int networkType);
    }
}
