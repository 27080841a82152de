/*
 * Provisions a cleaning robot onto the home Wi-Fi. The phone finds or joins the robot's own access
 * point, hands it the network credentials and a server endpoint through NativeCaller, then waits
 * for the cloud to report the robot bound to the user before opening the device list. In auto
 * mode, initViews scans for APs whose SSID starts with the cached prefix; in manual mode, the user
 * joins the AP in system settings and onResume picks up from there. Background steps run on RxJava
 * io threads and report back on the main thread, while one WeakHandler carries timeouts, hint
 * toasts and log lines keyed by integer codes. Timeouts, scan misses and bind failure end in
 * goToErrorPage, which uploads a timing log and opens the error screen.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.database.RobotHandler;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceNetWorkConfigRsp;
import com.quadanex.robotsdk.utils.Constants;

import app.dialog.RobotDialogBuilder;
import app.dialog.WifiTipDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.link.RobotLinkManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 配网中
 */
public class ActivityDeviceConnect200GD extends BaseActivity implements BridgeService.ApConfigCallback{
    
    /**
     * Receives integer codes from background threads instead of having them touch views: 0 and 10
     * are the join and config timeouts, 3 a failed AP join, 2 an SSID to wait on, and the
     * remaining codes are hint toasts or log lines.
     */
    private WeakHandler handler;
    private ImageView sendingImage , appImage , connectingImage;
    private TextView sendingText , appText;
    /**
     * Keep-running flags for scanApLoop and sendApConfigLoop; resetApState and onDestroy clear
     * both, which ends the two threads at their next check.
     */
    private boolean scanRunning,apRunning;
    /**
     * SSID prefix that marks a robot AP, read from preferences in initViews with a default;
     * scanning, onResume and readIntentAndStart all match against it.
     */
    private String wifiPrefix;
    /**
     * Newest-first on-screen log: every entry is inserted at index 0, so the top of logView always
     * shows the latest step.
     */
    private StringBuilder logBuilder = new StringBuilder();
    private String connectLog , debugLog;
    /**
     * Filled by the first startSocket call only; sendApConfigLoop resends exactly these values
     * even if a later startSocket passes others.
     */
    private String configSsid , configPassword , configServer;
    /**
     * apRetryCount counts resends and is zeroed by resetApState together with the loop flags.
     */
    private int configPort,apRetryCount;
    /**
     * Parallel lists filled by scanDeviceAp: index i of apBssids holds the BSSID for the SSID at
     * index i of apSsids. Both are guarded by locking apSsids, because scanning runs off the main
     * thread while the AP picker reads them.
     */
    private List<String> apSsids = new ArrayList<>();
    private List<String> apBssids = new ArrayList<>();
    private Button connectButton;
    /**
     * Holds only the most recent Rx chain; each start method overwrites it, so onDestroy disposes
     * just that one.
     */
    private Disposable connectDisposable;
    /**
     * 1 means the user joins the AP manually through system settings; any other value from the
     * intent selects the automatic scan.
     */
    private int connectMode = 1;
    private TextView connectingSsidText;
    private RelativeLayout manualLayout, autoLayout;
    private TextView currentSsidText;
    /**
     * Loop flags for the AP wait loops and the AP scan; onDestroy clears them so a pending io
     * thread stops at its next check.
     */
    private boolean wifiLoopActive = true, scanActive = true;
    /**
     * AP the phone is joining; an empty BSSID tells onResume that no scan picked this AP.
     */
    private String currApSsid = "" , currApBssid = "";
    private String ssid = "" , password = "";
    private NetworkUtil networkUtil;
    private WifiTipDialog apListDialog;
    private RobotDialogBuilder manualDialog;
    /**
     * Set just before opening system Wi-Fi settings, so that onResume knows the user is returning
     * from there.
     */
    private boolean gotoSettings = false;
    private int targetSdk;
    /**
     * Milestone timestamps for the duration log: page start, first robot reply, start of bind
     * polling, bind success and end, plus scan start, which is also the base for elapsedTime. A
     * milestone that is never reached stays 0; loopBindKeyTime also acts as the guard in
     * onApConfig.
     */
    private long scanStartTime , startConfigTime , apResponseTime , loopBindKeyTime ,bindTime , endTime;
    /**
     * configTimedOut records that code 10 fired, so the error page is told which SSID to forget;
     * configDone blocks onConfigFailed once binding has succeeded.
     */
    private boolean configTimedOut, configDone;
    private RobotLinkManager linkManager;
    /**
     * bindKey comes from the link manager and is sent to the robot; mac starts as "nil" until the
     * robot reports one, so the error summary always has that field.
     */
    private String bindKey , mac = "nil" ,extraInfo = "" , devSn;
    private int robotId , deviceType;
    private TextView logView;
    /**
     * When false, log lines skip logView but are still posted to the event bus.
     */
    private boolean logEnabled;
    
    
    /**
     * Builds the handler in the constructor so it exists before any lifecycle method posts to it.
     * Codes 0 and 10 both fail with error type 1. Codes 4949 and 4953 are hints raised mid-scan
     * and mid-wait, and 4950 and 4951 log the found SSIDs and each resend. The callback returns
     * false after every code.
     */
    public ActivityDeviceConnect200GD() {
        handler = new WeakHandler(msg -> {
            LogUtils.i("Robot/AcDeviceConnect", "handleMessage : " + msg);
            switch (msg.what) {
                //连接AP超时
                case 0:
                case 10:
                    // Only the 60-second config timeout from startSocket sets this flag; the
                    // 2-minute join timeout (code 0) does not, so in that case the error page gets
                    // no SSID to forget.
                    if (msg.what == 10) {
                        configTimedOut = true;
                    }
                    onConfigFailed(1);
                    break;
                case 3:
                    handleConnectFailed();
                    break;
                case 2:
                    // obj carries the AP SSID to wait for; it becomes the current AP before
                    // polling starts.
                    currApSsid = (String) msg.obj;
                    connectDeviceAp(currApSsid);
                    break;
                case 4949:
                    RobotToast.getInstance(this).show(getString(R.string.please_check_device_led_flashing));
                    break;
                case 4950:
                    if (logEnabled) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logView.setText(logBuilder.insert(0, Utils.getLogTime() + "获取设备ssid:" + apSsids.toString() + "\n"));
                            }
                        });
                    }
                    EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "获取设备ssid:" + apSsids.toString() + "\n", 2));
                    break;
                case 4951:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (logEnabled) {
                                logView.setText(logBuilder.insert(0, Utils.getLogTime() + "发送设备断开指令\n"));
                            }
                            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "发送设备断开指令\n", 2));
                        }
                    });
                    break;
                case 4953:
                    RobotToast.getInstance(this).show(getString(R.string.please_manual_connect_wifi) + " " + "ROBOTAP");
                    break;
                case 4:
                    // Codes 4 and 9 carry a string in obj that is shown on screen and forwarded to
                    // the bus; the bus copy is posted even when logEnabled is off.
                    String msgString = (String) msg.obj;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (logEnabled) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        logView.setText(logBuilder.insert(0, Utils.getLogTime() + "轮询服务器结果:" + msgString + "\n"));
                                    }
                                });
                            }
                            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "轮询服务器结果:" + msgString + "\n", 2));
                        }
                    });
                    break;
                case 9:
                    String errorMsg = (String) msg.obj;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (logEnabled) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        logView.setText(logBuilder.insert(0, Utils.getLogTime() + "轮询服务器参数信息:" + errorMsg + "\n"));
                                    }
                                });
                                
                            }
                            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "轮询服务器参数信息:" + errorMsg + "\n", 2));
                        }
                    });
                    break;
            }
            return false;
        });
    }
    
    /** 开启设备AP检测线程与配网指令重发线程 */
    private void startConfigThreads() {
        // start wifi scan
        scanRunning = true;
        apRunning = true;
        new Thread(()->scanApLoop()).start();
        new Thread(()->sendApConfigLoop()).start();
        // Prepends to the debug trail, so newer entries read first.
        debugLog = "CheckApVisibilityAndStop: RobotId>" +AppCache.did +"\n" + debugLog;
        loopBindKeyTime = System.currentTimeMillis();
    }
    
    private void showStepTwo() {
        updateStepUi(2);
    }
    
    /**
     * Receives the robot's JSON reply to the config command. It cancels the 60-second config
     * timeout, closes the manual dialog, shows step 2 and fills AppCache with serial and MAC. On
     * the first reply only, it starts the resend threads, polls the server for the bind key and
     * drops the 2-minute join timeout. Later replies update the cached values and then return.
     */
    @Override
    public void onApConfig(int rsCmd,String data) {
        handler.removeMessages(10);
        dismissManualDialog();
        LogUtils.i("Robot/AcDeviceConnect", "5、receive ApConfigMessage -> rs_cmd : " + rsCmd + "  data : " + data + " time=" + elapsedTime());
        DeviceNetWorkConfigRsp deviceNetWorkConfigRsp;
        apResponseTime = System.currentTimeMillis();
        runOnUiThread(()->showStepTwo());
        try {
            Gson gson = new Gson();
            deviceNetWorkConfigRsp = gson.fromJson(data, DeviceNetWorkConfigRsp.class);
            // A null parse result, which Gson gives for empty data, stops before anything is
            // cached.
            if (deviceNetWorkConfigRsp == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (logEnabled) {
                        logView.setText(logBuilder.insert(0, Utils.getLogTime() + "接收设备返回的数据:"+data+"\n"));
                    }
                    EventBus.getDefault().post(new LogMessage("run_log_message",Utils.getCurrentTime() + "接收设备返回的数据:"+data+"\n", 2));
                }
            });
            String sn = deviceNetWorkConfigRsp.getDevsn();
            String mac = deviceNetWorkConfigRsp.getMac();
            AppCache.devsn = sn;
            AppCache.mac = mac;
            // The AP SSID becomes the robot's nickname; a cached DeviceInfo is created first if
            // none exists yet.
            if (AppCache.deviceInfo != null) {
                AppCache.deviceInfo.setNickname(currApSsid);
            } else {
                AppCache.deviceInfo = new DeviceInfo();
                AppCache.deviceInfo.setNickname(currApSsid);
            }
            this.devSn = sn;
            this.mac = mac;
            connectLog = connectLog + "sn:" + sn + " ,mac:" + mac + "\n";
            // Zero means bind polling has not started yet; once startConfigThreads sets the time,
            // every further reply ends here.
            if (loopBindKeyTime != 0) {
                return;
            }
            startConfigThreads();
            LogUtils.i("Robot/AcDeviceConnect", "6、start loop bindkey time=" + elapsedTime());
            // The poll key is the user id as text, not the bindKey field that was sent to the
            // robot.
            String bindKey = AppCache.uid + "";
            linkManager.pollBindKey(bindKey, true, handler);
            // Polling has begun, so the 2-minute join timeout is no longer needed.
            handler.removeMessages(0);
            String str = "apConfigResponseJava: " + deviceNetWorkConfigRsp.toString();
            Log.e("Robot/AcDeviceConnect", str);
        } catch (Exception e) {
            Log.e("Robot/AcDeviceConnect", "apConfigResponseJava:>Exception  " + e);
            // On a parse failure the raw reply is kept as the serial, so the duration log still
            // carries it.
            devSn = data;
            debugLog = "apConfigResponse 数据返回异常 \n" + debugLog;
        }
    }

    /**
     * Ends native AP mode, loads the prefix and the log switch, and binds the views. It then
     * branches on connect_mode: manual shows the currently joined SSID and waits for the user to
     * go through settings, while auto shows step 1 and starts the AP scan at once.
     */
    @Override
    protected void initViews() {
        NativeCaller.ApModeExit();
        targetSdk = getApplicationInfo().targetSdkVersion;
        wifiPrefix = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "wifiPrefixSF", "ROBOTAP");
        Log.i("Robot/AcDeviceConnect", "lockAtDevice" + AppCache.produceType + ",mDfSSid=" + wifiPrefix);
        LogUtils.i("Robot/AcDeviceConnect", "网络状态-0: " + CheckNetWork.isNetwork(this));
        linkManager = new RobotLinkManager(this, AppCache.uid);
        bindKey = linkManager.getBindKey();
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_device_connect_200_gd);
        setTitleName(getString(R.string.device_config_network));
        debugLog = "startClickWIfiButton>\n" + debugLog;
        // Start of the whole attempt, reported as the first milestone in the duration log.
        startConfigTime = System.currentTimeMillis();
        manualLayout = (RelativeLayout) findViewById(R.id.device_connect_manually_layout);
        autoLayout = (RelativeLayout) findViewById(R.id.device_connect_auto_layout);
        connectingImage = (ImageView) findViewById(R.id.device_connecting_image);
        sendingImage = (ImageView) findViewById(R.id.device_sending_message_image);
        ImageView wifiImage = (ImageView) findViewById(R.id.device_robot_connect_wifi_image);
        appImage = (ImageView) findViewById(R.id.device_robot_connect_app_image);
        sendingText = (TextView) findViewById(R.id.device_sending_message_text);
        TextView wifiText = (TextView) findViewById(R.id.device_robot_connect_wifi_text);
        appText = (TextView) findViewById(R.id.device_robot_connect_app_text);
        connectButton = (Button) findViewById(R.id.device_connect_button);
        findViewById(R.id.title_back);
        connectingSsidText = (TextView) findViewById(R.id.device_connecting_ssid);
        currentSsidText = (TextView) findViewById(R.id.device_current_ssid_text);
        logView = (TextView) findViewById(R.id.tv_log_info);
        logEnabled = SharedPreferenceUtil.getFromCache(this, "robot_communication_log", "robot_communication_log", false);
        networkUtil = new NetworkUtil(mContext);
        networkUtil.getNetWorkId();
        Intent intent = getIntent();
        if (intent != null) {
            connectMode = intent.getIntExtra("connect_mode", 1);
            deviceType = intent.getIntExtra("connect_device_type", 0);
        }
        if (connectMode == 1) {
            manualLayout.setVisibility(RelativeLayout.VISIBLE);
            autoLayout.setVisibility(RelativeLayout.GONE);
            currentSsidText.setText(networkUtil.getSSID());
        } else {
            manualLayout.setVisibility(RelativeLayout.GONE);
            autoLayout.setVisibility(RelativeLayout.VISIBLE);
            String netWorkInfo = "开始配网,网络状态:" + CheckNetWork.isNetwork(this) + ",ip:" + CheckNetWork.getIPAddress(this) + "\n";
            if (logEnabled) {
                logView.setText(logBuilder.insert(0, Utils.getLogTime() + netWorkInfo));
            }
            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + netWorkInfo, 2));
            updateStepUi(1);
            startScanDeviceAp();
        }
        LogUtils.i("Robot/AcDeviceConnect", "initSocket -> serverUrl : "+SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava"));
    }

  @Override
  public void onBackPressed() {
    showExitDialog();
  }
  
  @Override
  public void onClick(View v) {
    // Opens system Wi-Fi settings for a manual join; the flag makes onResume inspect the joined
    // network on return.
    switch (v.getId()) {
      case R.id.device_connect_button:
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);//进入无线网络配置界面
        startActivity(intent);
        gotoSettings = true;
        break;
      default:
        break;
    }
  }
  
  @Override
  protected void onDestroy() {
    if (connectDisposable != null) {
      connectDisposable.dispose();
    }
    wifiLoopActive = false;
    scanActive = false;
    BridgeService.setApConfigCallbackInterface(null);
    NativeCaller.ApModeExit();
    handler.removeMessages(0);
    handler.removeMessages(10);
    linkManager.stop();
    scanRunning = false;
    apRunning = false;
    super.onDestroy();
  }
  
  @Override
  public void onEventMsg(EventMsg mEventMsg) {
    super.onEventMsg(mEventMsg);
    try {
      int eventId = mEventMsg.getEventId();
      Object[] params;
      switch (eventId) {
        case 3:
          LogUtils.i("Robot/AcDeviceConnect", "7、config net success time=" + elapsedTime());
          params = mEventMsg.getParams();
          AppCache.did = (int) params[0];
          String devsn = (String) params[1];
          debugLog = "bind_user_success: RobotId>" +AppCache.did +"\n" + debugLog;
          bindTime = System.currentTimeMillis();
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (logEnabled) {
                logView.setText(logBuilder.insert(0, Utils.getLogTime() + "配网成功\n"));
              }
              EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "配网成功\n", 2));
            }
          });
          // Pauses the calling thread one second before success is recorded; configDone is set
          // only after the pause, so onConfigFailed is not blocked until then.
          sleepQuietly(1000);
          configDone = true;
          goHomeOnUiThread();
          break;
        case 2:
          onConfigFailed(0);
          break;
          
        case 5:
          String pollSsid = (String) mEventMsg.getParams()[0];
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (logEnabled) {
                logView.setText(logBuilder.insert(0, Utils.getLogTime() + "轮询设备ssid:"  + pollSsid + "\n"));
              }
              EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "轮询设备ssid:"  + pollSsid + "\n", 2));
            }
          });
      
          break;
      
        case 6:
          String connectedSsid = (String) mEventMsg.getParams()[0];
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (logEnabled) {
                logView.setText(logBuilder.insert(0, Utils.getLogTime()  + "连接设备ssid:"  + connectedSsid  + "\n"));
              }
              EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime()  + "连接设备ssid:"  + connectedSsid  + "\n", 2));
            }
          });
          break;
        case 7:
          RobotToast.getInstance(this).show(getString(R.string.network_exception_please_check_wifi));
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }
  @Override
  public void onResponse(int eventType, int eventCode, String json) {
    super.onResponse(eventType, eventCode, json);
    Log.e("Robot/AcDeviceConnect", "onResponse: "+eventType+" , code "+eventCode+" , "+json);
    
    if (eventType == 101) {
      loginResponseJava(eventCode, json);
    }
    
  }
  
  /**
   * 登录
   * @param errorCode
   * @param errorMsg
   */
  private void loginResponseJava(int errorCode, String errorMsg) {
    if (errorCode == 9) {
      accountExpiredJava();
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    LogUtils.i("Robot/AcDeviceConnect", "onresume -> mIsGotoSettings : " + gotoSettings + ",mDfSSid:" + wifiPrefix + ",currApSSID:"+currApSsid+",currApBSSID:"+currApBssid);
      if (gotoSettings) {
        gotoSettings = false;
       //当前必须连接设备ap才开启搜索
        if (networkUtil.getSSID().startsWith(wifiPrefix)) {
          if (TextUtils.isEmpty(currApBssid)) {
            // No scan ran in manual mode, so the joined network is taken as the device AP.
            currApSsid = networkUtil.getSSID();
            connectDeviceAp(currApSsid);
          } else
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){  // sdk >= 29
            if(!TextUtils.isEmpty(currApSsid) && !TextUtils.isEmpty(currApBssid))
              connectToDeviceAp(currApSsid, currApBssid);
          }else {           // sdk < 29
        
            if (!TextUtils.isEmpty(currApBssid)) {
              connectWifiAp(currApSsid);
            }
          }
          
        } else {
          showWifiSettingsDialog();
      }
    }
  }
  
  @Override
  protected void setListeners() {
    connectButton.setOnClickListener(this);
  }

  /**
   *  200AP模式查找AP
   * @param emitter
   * @throws Exception
   */
  private void scanDeviceApWork(ObservableEmitter emitter) throws Exception {
    refreshWifiState();
      int count = 0;
      int apSize = 0;
      while ((scanActive)) {
        count++;
        apSize = scanDeviceAp();
        // Scans 6, 12, up to 60 restart Wi-Fi; on scan 45, if nothing has been found, a hint toast
        // is posted.
        if(count % 6 == 0){
          refreshWifiState();
        }
        if(apSize == 0 && count == 45){
          handler.sendEmptyMessage(4949);
        }
        if (apSize > 0 || count > 60) {
          scanActive = false;
          break;
        }
      }
      LogUtils.i("Robot/AcDeviceConnect", "2、getDeviceAp size : " + apSize + " time=" + elapsedTime());
      emitter.onNext(apSize);
  }
  
  /** AP搜索结束 */
  private void onDeviceApScanned(Integer integer) throws Exception {
    int size = integer;
    if (size > 0) {
      handler.sendEmptyMessage(4950);
    }
    if (size == 0) {
      goToErrorPage(connectMode, 1);
    } else if (size == 1) {
      connectToDeviceAp(apSsids.get(0), apBssids.get(0));
    } else {
      LogUtils.i("Robot/AcDeviceConnect", "2.1、found more device ap time=" + elapsedTime());
      showApListDialog();
    }
  }
  
  /**
   * Milliseconds since the latest startScanDeviceAp call, used only to time-stamp the numbered
   * progress logs.
   */
  private long elapsedTime() {
    return System.currentTimeMillis() - scanStartTime;
  }
  
  /**
   * An interrupt is only logged; the sleep ends early and the caller carries on, so loops continue
   * instead of aborting.
   */
  private void sleepQuietly(int millis) {
    try {
      Thread.sleep(millis);
    } catch (Exception e) {
      LogUtils.i("Robot/AcDeviceConnect", "Thread.sleep Exception : " + e);
    }
  }
  
  /**
   * Ends the resend phase. It releases the AP network, by unregistering the request on Android 10+
   * with target 29+ or through the legacy call otherwise, zeroes the resend count and clears both
   * flags so scanApLoop and sendApConfigLoop stop at their next check.
   */
  private void resetApState() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && targetSdk >= Build.VERSION_CODES.Q) {  // sdk >= 29
      networkUtil.unregisterConnectivityManager();
    } else {          // sdk < 29
      networkUtil.setDiscountAnfConectWifi();
    }
    apRetryCount = 0;
    apRunning = false;
    scanRunning = false;
  }
  
  /**
   * On Android 9 and later, switches Wi-Fi off for 2 seconds, back on, then enables it again after
   * a second; below that it does nothing. It blocks about 3 seconds, so it is only called from the
   * scanning thread.
   */
  private void refreshWifiState() {
    LogUtils.i("Robot/AcDeviceConnect", "1.1、刷新wifi状态");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// sdk >= 28
      networkUtil.setWifiEnabled(false);
      sleepQuietly(2000);
      networkUtil.setWifiEnabled(true);
      sleepQuietly(1000);
      networkUtil.setWifiEnabled(true);
    }
  }
  
  /**
   * Resets the elapsed-time base, runs the scan on an io thread and handles its result on the main
   * thread; the picker's retry button calls this again.
   */
  private void startScanDeviceAp() {
    scanStartTime = System.currentTimeMillis();
    LogUtils.i("Robot/AcDeviceConnect", "1、scanDeviceAp time=" + elapsedTime());
    connectDisposable = Observable.<Integer>create(emitter -> scanDeviceApWork(emitter))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(integer -> onDeviceApScanned(integer));
  }
  
  /** 配网最终失败 */
  private void showConfigErrorDialog() {
    RobotDialogBuilder dialog = new RobotDialogBuilder(this).create();
    String msg = getString(R.string.device_config_wifi_error, wifiPrefix);
    dialog.setTitle(getString(R.string.device_config_fail))
        .setCancelable(false)
        .setMessage(msg)
        .setPositiveButton(getString(R.string.device_config_wifi_try), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        })
        .show();
  }
  
  /**
   * 未连接设备AP时，提示去系统设置连接
   *  */
  private void showWifiSettingsDialog() {
    new RobotDialogBuilder(this).create()
        .setTitle(getString(R.string.note))
        .setMessage(getString(R.string.device_config_wifi_error, wifiPrefix))
        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            gotoSettings = true;
            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
          }
        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    })
        .setCancelable(false)
        .show();
  }
  
  /**
   * Kept in a field so dismissManualDialog can close it when the robot replies or the join
   * succeeds later; OK opens settings and sets the flag for onResume.
   */
  private void showManualConnectDialog() {
    manualDialog = new RobotDialogBuilder(this).create();
    manualDialog.setTitle(getString(R.string.please_manual_connect_wifi))
      .setMessage(getResources().getString(R.string.device_search_wifi_fail_hand, "ROBOTAP"))
        .setCancelable(false)
        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            gotoSettings = true;
            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
          }
        })
        .show();
  }

  /**
   * 配网时退出
   * */
  private void showExitDialog() {
    new RobotDialogBuilder(this).create()
        .setTitle(getString(R.string.note))
        .setMessage(getString(R.string.device_config_exit_connecting))
        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            handler.removeMessages(0);
            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime()+"用户退出配网\n", 2));
            finish();
          }
        }).setNegativeButton(getString(R.string.cancel), null).show();
  }
  
  /**
   * Safe to call when the dialog was never built or is already closed.
   */
  private void dismissManualDialog() {
    if (manualDialog != null && manualDialog.isShowing()) {
      manualDialog.dismiss();
    }
  }
  
  /**
   * 配网成功后回主页
   * */
  private void goHomeOnUiThread() {
    runOnUiThread(()->goToHomeDevices());
  }
  
  /**
   * Marks step 4, drops the join timeout and requests the log upload. It then starts the device
   * list in a fresh task with the robot id and serial, which clears this screen and everything
   * under it.
   */
  private void goToHomeDevices() {
    RobotToast.getInstance(mContext).show(getString(R.string.device_connect_success));
    updateStepUi(4);
    handler.removeMessages(0);
    Intent intent = new Intent(mContext, ActHomeDevices.class);
    // CLEAR_TASK takes effect only together with NEW_TASK, which the next line adds.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    EventBus.getDefault().post(new LogMessage("up_load_message", 0));
    intent.putExtra("robotID", AppCache.did);
    intent.putExtra("deviceSN", devSn);
    startActivity(intent);
    finish();
  }
  
  /**
   * 显示AP列表
   * */
  private void showApListDialog() {
    if (apListDialog == null) {
      apListDialog = new WifiTipDialog(this, apSsids).create();
      apListDialog.setPositiveListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          startScanDeviceAp();
        }
      }).setNegativeListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      }).setItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The list can be shorter than the tapped position after a rescan, so a tap then goes to
          // the error page instead of indexing.
          synchronized (apSsids) {
            if (position >= apSsids.size()) {
              goToErrorPage(connectMode, 1);
            } else {
              connectToDeviceAp(apSsids.get(position), apBssids.get(position));
            }
          }
        }
      });
    }
    apListDialog.refresh();
    if (!apListDialog.isShowing()) {
      apListDialog.show();
    }
  }
  
  /**
   * 扫描设备附近ap
   * */
  private int scanDeviceAp() {
    LogUtils.i("Robot/AcDeviceConnect", "getDeviceAp");
    networkUtil.startScan();
    sleepQuietly(2000);
    List<ScanResult> scanResultList = networkUtil.getScanResults();
    synchronized (apSsids) {
      apSsids.clear();
      apBssids.clear();
      for (ScanResult scanResult : scanResultList) {
        if (scanResult.SSID.startsWith(wifiPrefix)) {
          LogUtils.i("Robot/AcDeviceConnect", "scan SSID : " + scanResult.SSID);
          if (!apSsids.contains(scanResult.SSID)) {
            apBssids.add(scanResult.BSSID);
            apSsids.add(scanResult.SSID);
          }
        }
      }
      return apSsids.size();
    }
  }

  /**
   *  配网失败页面跳转
   * @param connectMode
   * @param errorType 配网错误类型
   * */
  private void goToErrorPage(int connectMode, int errorType) {
    LogUtils.i("Robot/AcDeviceConnect", "10、start loop bindkey time=" + elapsedTime());
    EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime()+"配网超时失败\n", 2));
    // The fields are joined in a fixed order, each with a leading "_". The Wi-Fi password is
    // masked.
    String server = Constants.WS_SERVER_URL + "_" + Constants.HTTP_SERVER_URL;
    // With ssid Home and no MAC reported, the text is _Home_***_ followed by the two server URLs
    // joined by _, then the OTA URL, and it ends _10_nil__nil_allModels, where the empty extraInfo
    // leaves two underscores in a row.
    StringBuilder sum = new StringBuilder().append("_").append(ssid).append("_").append("***").append("_").append(server)
        .append("_").append("https://ota.cloud.example:8001").append("_").append("10").append("_").append(mac)
        .append("_").append(extraInfo).append("_").append("nil").append("_").append("allModels");
    endTime = System.currentTimeMillis();
    RobotHandler.getInstance(this).setRobotId(String.valueOf(robotId));
    RobotHandler.getInstance(this).setDevSn(devSn);
    RobotHandler.getInstance(mContext).sendDurationLog(startConfigTime , apResponseTime , loopBindKeyTime , bindTime , endTime , sum);
    EventBus.getDefault().post(new LogMessage("up_load_message", 0));
    Intent intent = new Intent(mContext, ActivityConnectError.class);
    intent.putExtra("connect_device_type",deviceType);
    intent.putExtra("config_error_type", errorType);
    // Only a config timeout passes the AP SSID, so the error screen can tell which saved network
    // to forget.
    if (configTimedOut) {
      intent.putExtra("config_error_forget_ssid", currApSsid);
    }
    intent.putExtra("connect_mode", connectMode);
    startActivity(intent);
    finish();
  }
  
  /**
   * 公用的AP连接方法
   * @param deviceAp
   */
  private void connectDeviceAp(String deviceAp) {
    handler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);
    connectDisposable = Observable.<Integer>create(emitter -> waitForDeviceAp(deviceAp,emitter))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(integer -> onSsidResult(integer));
  }
  
  /**
   * 0, meaning the SSID never matched, leads to the error page; 1 shows the joined SSID. Other
   * values are ignored.
   */
  private void onSsidResult(Integer integer) throws Exception {
    switch (integer) {
      case 0:
        goToErrorPage(connectMode, 1);
        break;
      case 1:
        connectingSsidText.setText(currApSsid);
        break;
      default:
    }
  }
  
  /**
   * Polls the joined SSID every 800 ms and posts each reading and a match to the bus as events 5
   * and 6; a match hands off to sendWifiInfo. A hint toast goes out at the 40th poll, about 31
   * seconds in, and the loop gives up after 61 polls, about 48 seconds of sleep.
   */
  private void waitForDeviceAp(String deviceAp, ObservableEmitter emitter) throws Exception {
    
    int isConnect = 0;
    int count = 0;
    wifiLoopActive = true;
    while(wifiLoopActive){
      count++;
      String currentSsid = networkUtil.getSSID();
      LogUtils.i("Robot/AcDeviceConnect", "Try connect device Ap : ssid="+currentSsid + ",deviceAp=="+deviceAp);
      EventBus.getDefault().post(new EventMsg(5, currentSsid));
      if (TextUtils.equals(currentSsid, deviceAp)) {
        EventBus.getDefault().post(new EventMsg(6, deviceAp));
        LogUtils.i("Robot/AcDeviceConnect", "Connected device Ap : " + deviceAp);
        sendWifiInfo();
        wifiLoopActive = false; //退出循环
        isConnect = 1;
        break;
      }
      if (count == 40) {
        handler.sendEmptyMessage(4953);
      }
      if (count > 60) {
        wifiLoopActive = false; //退出循环
        break;
      }
      sleepQuietly(800);
    }
    if (isConnect == 0) {
      LogUtils.i("Robot/AcDeviceConnect", "Can not connect " + deviceAp);
      emitter.onNext(0);
    } else {
      emitter.onNext(1);
    }
  }
  
  /**
   * Registers this activity for the robot's reply before anything is sent, so the reply reaches
   * onApConfig. It then checks the network and reads the credentials on an io thread.
   */
  private void sendWifiInfo() {
    LogUtils.i("Robot/AcDeviceConnect", "4、send wifi info to device time=" + elapsedTime());
    NativeCaller.SetCallbackContext(mContext);
    BridgeService.setApConfigCallbackInterface(this);
    connectDisposable = Observable.<Integer>create(emitter -> readIntentAndStart(emitter))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(integer -> onConnectResult(integer));
  }
  
  /**
   * -1 shows the failure dialog. 1, which is emitted only in manual mode, re-arms the 2-minute
   * timeout and switches to the progress layout at step 1. Auto mode emits nothing here, so its UI
   * stays as initViews set it.
   */
  private void onConnectResult(Integer integer) throws Exception {
    switch (integer) {
      case -1:  //连接失败
        showConfigErrorDialog();
        break;
      case 1:   //连接成功
        handler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);
        manualLayout.setVisibility(View.GONE);
        autoLayout.setVisibility(View.VISIBLE);
        updateStepUi(1);
        break;
    }
  }
  
  /**
   * Takes ssid, password and sLocalIp from the launching intent and checks that the phone is on a
   * prefixed AP. If it is not, it emits -1 and sends nothing; otherwise it starts the native
   * config, emitting 1 first in manual mode. A null intent ends without any emission.
   */
  private void readIntentAndStart(ObservableEmitter emitter) throws Exception {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    String ssid = intent.getStringExtra("ssid");
    String password = intent.getStringExtra("password");
    String ipAddress = intent.getStringExtra("sLocalIp");
    String address = networkUtil.getSSID();
    if (TextUtils.isEmpty(address) || !address.startsWith(wifiPrefix)) {
      LogUtils.i("Robot/AcDeviceConnect", "qr_code is error");
      emitter.onNext(-1);
    } else {
      if (connectMode == 1) {
        emitter.onNext(1);
      }
      startSocket(ssid, password, ipAddress);
    }
  }
  
  /**
   * Below sdk-29 连接至AP
   * @param deviceAp
   */
  private void connectWifiAp(String deviceAp) {
    handler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);
    connectDisposable = Observable.<Integer>create(emitter -> addNetworkAndConnect(deviceAp, emitter))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(integer -> updateSsidText(deviceAp, integer));
  }
  
  /**
   * Same outcomes as onSsidResult, but shows the requested AP name rather than currApSsid.
   */
  private void updateSsidText(String deviceAp, Integer integer) throws Exception {
    switch (integer) {
      case 0:
        goToErrorPage(connectMode, 1);
        break;
      case 1:
        connectingSsidText.setText(deviceAp);
        break;
      default:
    }
  }
  
  /**
   * Polls the same way as waitForDeviceAp (every 800 ms, toast at poll 40, gives up after 61), but
   * only if adding the network config succeeded; a failed add emits 0 at once.
   */
  private void addNetworkAndConnect(String deviceAp, ObservableEmitter emitter) throws Exception {
    WifiConfiguration config = networkUtil.createWifiConfiguration(deviceAp);
    boolean result = networkUtil.addNetwork(config);
    LogUtils.i("Robot/AcDeviceConnect", "addNetwork result : " + result);
    boolean isConnect = false;
    if (result) {
      int count = 0;
      while (wifiLoopActive) {
        count++;
        String ssid = networkUtil.getSSID();
        LogUtils.i("Robot/AcDeviceConnect", "Try connect device Ap : ssid="+ssid + ",deviceAp=="+deviceAp);
        EventBus.getDefault().post(new EventMsg(5, ssid));
        if (TextUtils.equals(ssid, deviceAp)) {
          EventBus.getDefault().post(new EventMsg(6, deviceAp));
          LogUtils.i("Robot/AcDeviceConnect", "Connected device Ap : " + deviceAp);
          sendWifiInfo();
          wifiLoopActive = false; //退出循环
          isConnect = true;
          break;
        }
        if (count == 40) {
          handler.sendEmptyMessage(4953);
        }
        if (count > 60) {
          wifiLoopActive = false; //退出循环
          break;
        }
        sleepQuietly(800);
      }
    }
    if (!isConnect) {
      LogUtils.i("Robot/AcDeviceConnect", "Can not connect " + deviceAp);
      emitter.onNext(0);
    } else {
      emitter.onNext(1);
    }
  }
  
  /** 连接至设备AP */
  private void connectToDeviceAp(String deviceAp,String bssid) {
    currApSsid = deviceAp;
    currApBssid = bssid;
    if (logEnabled) {
      logView.setText(logBuilder.insert(0, Utils.getLogTime() + "开始连接设备ssid\n"));
    }
    EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime()+"开始连接设备ssid\n", 2));
    //判断sdk版本号
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && targetSdk >= Build.VERSION_CODES.Q) {  // sdk >= 29
      handler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);  //配网定时，超时则返回
      networkUtil.setDeviceWifi(this, currApSsid, "", handler, targetSdk, bssid);

    }else {  // sdk < 29
      connectWifiAp(currApSsid);
    }
    LogUtils.i("Robot/AcDeviceConnect", "3、start connectDeviceAp :" + deviceAp + " time=" + elapsedTime());
  }
  
  /**
   * Advances the three-step indicator: 1 spins the sending icon, 2 marks sending done and spins
   * the app icon, and 4 marks the app step done. Other values change nothing.
   */
  private void updateStepUi(int step) {
    switch (step) {
      case 1:
        connectingImage.setImageResource(R.drawable.connect_step1);
        sendingImage.setImageResource(R.drawable.connect_loading);
        sendingText.setTextColor(getResources().getColor(R.color.theme_color));
        //加载动画
        startRotateAnimation(sendingImage);
        break;
      case 2:
        connectingImage.setImageResource(R.drawable.connect_step2);
        sendingImage.clearAnimation();
        sendingText.setTextColor(getResources().getColor(R.color.text_black));
        sendingImage.setImageResource(R.drawable.connect_success);
        appImage.setImageResource(R.drawable.connect_loading);
        appText.setTextColor(getResources().getColor(R.color.theme_color));
        //加载动画
        startRotateAnimation(appImage);
        break;
      case 4: // 绑定设备
        connectingImage.setImageResource(R.drawable.connect_step3);
        appText.setTextColor(getResources().getColor(R.color.text_black));
        appImage.setImageResource(R.drawable.connect_success);
        appImage.clearAnimation();
        break;
      default:
    }
  }
  
  /**
   * One full turn about the view's center every 2 seconds at constant speed, repeated until
   * clearAnimation is called.
   */
  private void startRotateAnimation(ImageView imageView) {
    RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    animation.setDuration(2000);
    animation.setInterpolator(new LinearInterpolator());
    animation.setRepeatCount(Animation.INFINITE);
    imageView.startAnimation(animation);
  }
  
  /**
   * 配网失败处理
   * @param errorType config error type.
   * errorType 0: bind user fail.
   * errorType 1: can not connect device ap or timeout.
   */
  private void onConfigFailed(int errorType) {
    if (!configDone) {
      endTime = System.currentTimeMillis();
      goToErrorPage(connectMode, errorType);
    }
  }
  
  /**
   * 处理连接失败后
   *  */
  private void handleConnectFailed() {
    Log.e("Robot/AcDeviceConnect", "doConnect: 热点连接失败 ， 连接失败 "+currApSsid);
    networkUtil.unregisterConnectivityManager();
    Log.i("Robot/AcDeviceConnect", "doConnect: mNetworkUtil.getSSID()："+networkUtil.getSSID());
    
    if (!TextUtils.isEmpty(networkUtil.getSSID())) {
      if (networkUtil.getSSID().startsWith("ROBOTAP")) {
        Log.i("Robot/AcDeviceConnect", "onResume: 手动联网");
        dismissManualDialog();
        sendConfigFromIntent();
      } else {
        showManualConnectDialog();
      }
    }else {
      showManualConnectDialog();
    }
  }
  
  /** 读取Intent中的wifi信息并发送给设备 */
  private void sendConfigFromIntent() {
    NativeCaller.SetCallbackContext(this);
    BridgeService.setApConfigCallbackInterface(this);

    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    String ssid = intent.getStringExtra("ssid");
    String password = intent.getStringExtra("password");
    String ipAddress = intent.getStringExtra("sLocalIp");
    startSocket(ssid, password, ipAddress);
  }
  
  /**
   * Starts the native AP config. It arms the 60-second config timeout (code 10) and picks the
   * server host and port for the robot from a fixed table keyed by the cached server URL. It then
   * records the first set of values for resends, logs them with the password masked and calls
   * ApModeOfGD with the bind key.
   */
  private void startSocket(String ssid, String password, String strIP) {
    handler.sendEmptyMessageDelayed(10, 1000*60);   //配网定时，超时则返回
    LogUtils.i("Robot/AcDeviceConnect", "initSocket  ssid ： " + ssid + "，password : " + "***" + "，AppCache.uid ： " + AppCache.uid + ", address : " + strIP);
    connectLog = "连接wifi:" + ssid +",password: "+password + "\n";
    this.ssid = ssid;
    this.password = password;
    int port = 8005;
    String address = "";
    
    String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
    LogUtils.i("Robot/AcDeviceConnect", "initSocket -> serverUrl : " + serverUrl);
    // A URL not in the table leaves the host empty and the port at 8005.
    switch (serverUrl){
      case "https://test-web.cloud.example:8001":
        address = "test-web.cloud.example";
        port = 8005;
        break;
      case "https://eu-ota.cloud.example:8001":
        address = "eu-ota.cloud.example";
        port = 8005;
        break;
      case "https://us-ota.cloud.example:8001":
        address = "us-ota.cloud.example";
        port = 8005;
        break;
      case "https://ota.cloud.example:8001":
        address = "ota.cloud.example";
        port = 8005;
        break;
      case "http://172.18.39.251:8001":
        address = "172.18.39.251";
        port = 8001;
        break;
    }
    LogUtils.i("Robot/AcDeviceConnect", "initSocket  ssid ： " + ssid + "，password : " + "***" + "，AppCache.uid ： " + AppCache.uid + ", server : " + address + ", port : " + port);
    // Only the first call fills these, so later calls through onResume or handleConnectFailed keep
    // the resend loop on the original values.
    if (configSsid == null) {
      configSsid = ssid;
      configPassword = password;
      configServer = address;
      configPort = port;
    }
    // Effectively final copies for the Runnable below, since address and port are reassigned
    // above.
    String str2 = address;
    int i = port;
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        String log = "与设备建立长连接:initSocket  ssid ： " + ssid + "，password : " + "***" + "，AppCache.uid ： " + AppCache.uid + ", server : " + str2 + ", port : " + i+", bindKey:"+bindKey+"\n" ;
        if (logEnabled) {
          logView.setText(logBuilder.insert(0, Utils.getLogTime() + log));
        }
        EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime()+ log, 2));
      }
    });
    NativeCaller.ApModeOfGD(ssid, password, AppCache.uid, "", address, port, bindKey, 1);
  }
  
  /**
   * 设备AP消失或重发次数过多时停止检测与重发
   */
  private void scanApLoop() {
    while (scanRunning) {
      networkUtil.startScan();
      sleepQuietly(1500);
      List<ScanResult> scanResults = networkUtil.getScanResults();
      boolean isExisted = false;
      for (ScanResult result : scanResults) {
        Log.e("Robot/AcDeviceConnect", "check ap connect deviceAp=" + result.SSID);
        if (currApSsid.equals(result.SSID)) {
          isExisted = true;
          break;
        }
      }
      if (!isExisted) {
        Log.i("Robot/AcDeviceConnect", "device Ap break");
        resetApState();
      }
      if (apRetryCount >= 8) {
        Log.i("Robot/AcDeviceConnect", "device Ap break11");
        resetApState();
      }
    }
  }
  
  /**
   * 每秒向设备重发配网指令
   */
  private void sendApConfigLoop() {
    while (apRunning) {
      apRetryCount++;
      NativeCaller.ApModeOfGD(configSsid, configPassword, AppCache.uid, "", configServer, configPort, bindKey, 0);
      handler.sendEmptyMessage(4951);
      sleepQuietly(1000);
    }
  }
}
