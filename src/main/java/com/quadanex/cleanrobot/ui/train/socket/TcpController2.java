/*
 * Holds one process-wide controller that binds TcpService, keeps its socket connected and sends
 * integer commands without blocking the caller's thread. init must run first, since getInstance
 * returns null until then; startService then binds with the ip and port extras and registers a
 * Wi-Fi state receiver. When the binding completes, the service gets the listener and
 * connectSocket starts a worker thread that retries connect every second, reports onConnected,
 * then runs a Looper. sendCmdMessage queues what=450 on that Looper, whose handler calls sendCmd;
 * stopService disconnects, unregisters the receiver and unbinds.
 */
package com.quadanex.cleanrobot.ui.train.socket;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.WeakHandler;

import com.quadanex.cleanrobot.utils.OnConnectedListener;

public class TcpController2 {
    private static TcpController2 instance;
    private volatile TcpService service;
    private volatile Looper looper;
    /**
     * Keeps a single retry loop running: set when a worker starts retrying and cleared as soon as
     * its loop ends, so Wi-Fi events during the retries do not start a second thread.
     */
    private final AtomicBoolean connecting = new AtomicBoolean(false);
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            TcpService.LocalBinder localBinder = (TcpService.LocalBinder) binder;
            service = localBinder.getService();
            // The listener reaches the service only here, so setListener must be called before
            // binding completes for the service's data callbacks to use it.
            service.setDataListener(listener);
            connectSocket();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A null service also ends the worker's retry loop, which checks the field before each
            // attempt.
            service = null;
        }
    };

    private String ip;
    private int port;
    private OnConnectedListener listener;

    private TcpController2(Context context, String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public static TcpController2 getInstance() {
        return instance;
    }

    public boolean isConnected() {
        if (service != null) {
            return service.isConnected();
        }
        return false;
    }

    /**
     * Nothing is sent until connectSocket has created the handler; after that the command runs on
     * the worker thread, so the socket write stays off the caller's thread.
     */
    public void sendCmdMessage(int cmd) {
        Log.e("TcpController", "sendRequestCMD: socket.getInputStream  " + cmd);
        if (handler != null) {
            Message message = new Message();
            message.what = 450;
            message.arg1 = cmd;
            handler.sendMessage(message);
        }
    }

    /**
     * Only the first call creates the instance; later calls are ignored even with a different
     * address, which setAddress can change before startService.
     */
    public static void init(Context context, String ip, int port) {
        if (instance == null) {
            synchronized (TcpController2.class) {
                if (instance == null) {
                    instance = new TcpController2(context, ip, port);
                }
            }
        }
    }

    /**
     * Unregistering and unbinding happen only when startService registered the receiver; failures
     * from either call are printed and ignored, and clearing the field lets a later startService
     * register again.
     */
    public void stopService(Context context) {
        if (service != null) {
            LogUtils.i("TrainRobotBaseActivity", "tcpService stop");
            service.disconnect();
            service = null;
        }
        if (networkReceiver != null) {
            try {
                context.unregisterReceiver(networkReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            networkReceiver = null;
        }
    }

    private void connectSocket() {
        LogUtils.d("TrainRobotBaseActivity", "connect  tcpService " + service);
        // Returns at once if another worker is still in its retry loop.
        if (!connecting.compareAndSet(false, true)) {
            return;
        }
        // Quitting the previous worker's Looper lets that thread leave Looper.loop and finish; the
        // handler is replaced below, so new commands go to the new thread.
        if (looper != null) {
            looper.quit();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                looper = Looper.myLooper();
                // Created after Looper.prepare so its messages are handled on this thread; a
                // what=450 message carries the command in arg1.
                handler = new WeakHandler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what == 450) {
                            int cmd = msg.arg1;
                            boolean isSend = sendCmd(cmd);
                            Log.e("TcpController", "ReceiveSocketDataHandler  isSend: " + isSend + "  , cmd:" + cmd);
                        }
                        return false;
                    }
                });
                TcpService s;
                // The loop ends when connect succeeds or when the service is cleared by unbinding
                // or stopService.
                while ((s = service) != null && !s.connect()) {
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared before notifying, so a listener or Wi-Fi event may start a new attempt
                // right away.
                connecting.set(false);
                s = service;
                if (s != null && s.isConnected()) {
                    if (listener != null) {
                        listener.onConnected();
                    }
                }
                // Blocks here serving queued commands until a later connectSocket quits this
                // Looper.
                Looper.loop();
            }
        }).start();


    }

    private WeakHandler handler;

    private BroadcastReceiver networkReceiver;

    /**
     * Binding is asynchronous: the service arrives later through onServiceConnected. The current
     * ip and port fields are sent, so setAddress affects only later calls.
     */
    public void startService(Context context) {
        Intent intent = new Intent(context, TcpService.class);
        intent.putExtra("ip", ip);
        intent.putExtra("port", port);
        boolean bind = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Log.i("TcpController", "GetDeviceSSIDIP->start:" + ip + ":" + port + ", bind:" + bind);
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only a Wi-Fi change to CONNECTED while no socket is connected triggers a
                    // reconnect; other states are ignored.
                    if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                        NetworkInfo ni = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        if (ni.getState().equals(NetworkInfo.State.CONNECTED)) {
                            if (!isConnected()) {
                                connectSocket();
                            }
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(networkReceiver, filter);
        }
    }

    public void setListener(OnConnectedListener listener) {
        this.listener = listener;
    }

    public void setAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }


    /**
     * Without a service it returns false. If the socket is down it makes one synchronous connect
     * attempt but still returns false, so that command is not written and must be sent again.
     */
    public boolean sendCmd(int cmd) {
        if (service == null) {
            return false;
        } else if (!isConnected()) {
            LogUtils.d("TrainRobotBaseActivity  sendCmd isConnect() ", "" + isConnected());
            service.connect();
            return false;
        } else {
            return service.sendData(cmd);
        }
    }
}
