/*
 * Keeps a TCP link to one address through a bound TcpService and reconnects it when Wi-Fi
 * reconnects. init creates the single controller. start binds the service with ip and port as
 * extras and registers a Wi-Fi state receiver. Once the binding arrives, a background thread
 * retries the connection every second and reports success to the OnConnectedListener. sendCmd
 * passes data to the service only while connected. stop closes the service, which also ends any
 * retry loop, then unregisters and unbinds.
 */
package com.quadanex.cleanrobot.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

public class TcpController {
    private static final String TAG = "TcpController";
    private static TcpController instance;
    private Thread tcpthread;
    private Context context;
    private String ip;
    private int port;
    private OnConnectedListener onConnectedListener;
    private TcpService tcpService;
    /**
     * Completes the asynchronous bind from start. On connect it stores the service, hands it the
     * listener current at that moment, and starts the retry loop. On disconnect it clears
     * tcpService, which stops that loop at its next check.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TcpService.TcpServiceBinder binder = (TcpService.TcpServiceBinder) service;
            tcpService = binder.getService();
            tcpService.setOnConnectedListener(onConnectedListener);
            connect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            tcpService = null;
        }
    };
    /**
     * Non-null only between start and stop; stop uses it to decide whether to unregister and
     * unbind.
     */
    private BroadcastReceiver wifiConnectBroadcastReceiver;
    private TcpController(Context context, String ip, int port) {
        this.context = context;
        this.ip = ip;
        this.port = port;
    }

    private void connect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TcpService service;
                // Reads tcpService into a local on each pass, so clearing the field in stop or
                // onServiceDisconnected ends the loop; otherwise it calls connect every second
                // until that succeeds.
                while ((service = tcpService) != null && !service.connect()) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Checks again after the loop because the loop also ends when the service is gone;
                // the listener fires only for a live connection.
                service = tcpService;
                OnConnectedListener listener = onConnectedListener;
                if (service != null && service.isConnect() && listener != null) {
                    listener.onConnected();
                }
            }
        }).start();
    }

    public static TcpController getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the controller; later calls ignore their context, ip and port.
     * getInstance returns null until this has run.
     */
    public static void init(Context context, String ip, int port) {
        if (instance == null) {
            synchronized (TcpController.class) {
                if (instance == null) {
                    instance = new TcpController(context, ip, port);
                }
            }
        }
    }

    public boolean isConnect() {
        if (tcpService != null) {
            return tcpService.isConnect();
        }
        return false;
    }

    /**
     * Returns false without sending when no service is bound. When bound but disconnected, it
     * makes one connection attempt on the caller's thread and still returns false, so the caller
     * must send again.
     */
    public boolean sendCmd(String data) {
        if (tcpService == null) {
            return false;
        }
        if (!isConnect()) {
            tcpService.connect();
            return false;
        }
        return tcpService.sendData(data);
    }

    /**
     * These values are read only in start, so a new address reaches the service at the next bind.
     */
    public void setAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public void setOnConnectedListener(OnConnectedListener listener) {
        this.onConnectedListener = listener;
    }

    public void start() {
        Intent intent = new Intent(context, TcpService.class);
        intent.putExtra("ip", ip);
        intent.putExtra("port", port);
        // BIND_AUTO_CREATE creates the service if needed; the service object arrives later in
        // onServiceConnected, not in this call.
        boolean res = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Log.i(TAG, "GetDeviceSSIDIP->start:" + ip + ":" + port + ", bind:" + res);
        // The null check keeps repeated start calls from registering a second receiver, although
        // each call still binds again.
        if (wifiConnectBroadcastReceiver == null) {
            wifiConnectBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        // Reacts only to a Wi-Fi CONNECTED state while the TCP link is down,
                        // starting a fresh retry loop; other states are ignored.
                        if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                            if (!isConnect()) {
                                connect();
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(wifiConnectBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Closes the service only if it is bound. The unbind happens only together with
     * unregistering the receiver.
     */
    public void stop() {
        // Clearing tcpService here also makes a running connect loop exit at its next check.
        if (tcpService != null) {
            tcpService.close();
            tcpService = null;
        }
        if (wifiConnectBroadcastReceiver != null) {
            context.unregisterReceiver(wifiConnectBroadcastReceiver);
            context.unbindService(serviceConnection);
            wifiConnectBroadcastReceiver = null;
        }
    }
}
