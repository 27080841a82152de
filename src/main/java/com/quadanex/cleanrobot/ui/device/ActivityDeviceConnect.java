/*
 * Pairs a cleaning robot with the user's Wi-Fi through the robot's own hotspot and shows progress
 * as four stages. In mode 1 the user joins a hotspot named with ssidPrefix in system settings; in
 * any other mode this screen scans for such hotspots and joins one itself. Once the phone is on
 * the hotspot, the native layer gets the home Wi-Fi credentials and a server host, and its
 * callback supplies the device SN and MAC. A background loop then asks the server for the robot id
 * and afterwards for a device lock, and the lock, bind and add-device replies lead to the success
 * path, the stored device list and the home screen. A two-minute handler timeout opens the error
 * screen unless binding has already succeeded.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.database.RobotHandler;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeS1;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LanguageUtil;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.ConfigRobotInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceNetWorkConfigRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.MessageEvent;

import editDialog.ConnectCallback;

import command.DeviceCommandDispatcher;

import app.dialog.RobotDialogBuilder;
import app.dialog.WifiTipDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements BridgeService.ApConfigCallback so native AP-config results arrive in onApConfig;
 * connectDevice registers this activity and onDestroy clears the registration.
 */
public class ActivityDeviceConnect extends BaseActivity implements BridgeService.ApConfigCallback {

    private static final String TAG = "Robot/AcDeviceConnect";

    /**
     * Only one layout is visible at a time: manualLayout while mode 1 waits for the user to join
     * the hotspot, and autoLayout with the stage indicators otherwise and once connecting starts.
     */
    private RelativeLayout manualLayout,autoLayout;
    /**
     * The three status icons spin while their stage runs and change to a success icon when
     * showStep moves past them.
     */
    private ImageView stepImage,sendingMessageImage,connectWifiImage,connectAppImage;//连接中，发送中，连接wifi，连接app
    private TextView sendingMessageText,connectWifiText,connectAppText;//发送中，连接wifi，连接app
    private Button connectButton;
    private TextView currentSsidText,debugLogText;
    private ImageView selectWifiImage;//切换wifi按钮
    private NetworkUtil networkUtil;
    /**
     * Holds the most recently started Rx chain; scanDeviceAp, connectDeviceAp and connectDevice
     * each overwrite it, and onDestroy disposes whatever it holds at that point.
     */
    private Disposable disposable;
    /**
     * Created on the first scan that finds several hotspots and then kept, so later rescans
     * refresh the same dialog over the shared ssidList.
     */
    private WifiTipDialog wifiListDialog;

    /**
     * Backing list of the hotspot dialog; handleScanResult refills it in place on the main thread,
     * so the dialog, which was built over this same instance, sees the new names after refresh.
     */
    private List<String> ssidList = new ArrayList<>();
    /**
     * Result of the latest scan, replaced as a whole from an io thread; volatile so the
     * main-thread handleScanResult reads the new list.
     */
    private volatile List<String> scannedSsidList = new ArrayList<>();
    boolean networkAdded = false;//添加网络配置结果
    /**
     * Keeps the pollRobotInfo loop running; cleared on lock success and in onDestroy, and volatile
     * because the loop reads it on an io thread.
     */
    private volatile boolean isPolling = true;
    private boolean fromWifiSettings = false;//是否从wifi设置页返回
    /**
     * Set only after a successful bind or add-device reply; onConnectTimeout ignores the timeout
     * when it is true, and onConnectSuccess navigates only when it is true.
     */
    private boolean isBound = false;//是否绑定成功
    /**
     * Network id active when the screen opened, or -1; pollRobotInfo re-enables it when it is
     * above -1, after the hotspot phase.
     */
    private int originalNetworkId = -1;
    /**
     * 1 means the user joins the hotspot manually; any other value means this screen scans and
     * joins it. Passed on to the error screen.
     */
    private int connectMode = 1;
    /**
     * Running text log kept newest first by prepending each entry; it starts as null, so by Java
     * string concatenation the first entry ends with the text "null".
     */
    private String configLog;
    private String wifiInfo;
    private String deviceAddress;

    /**
     * Stage timestamps in epoch milliseconds, sent together by onConnectFailed as a duration log;
     * a stage that never happened stays 0.
     */
    private long apConnectStartTime;
    private long apConfigTime;
    private long robotIdTime;
    private long lockTime;
    private long endTime;

    /**
     * Phase flags for pollRobotInfo: it queries the robot id while needRobotInfo is true, then
     * sends lock requests while needLock is true; volatile because response callbacks change them
     * while the loop runs on an io thread.
     */
    private volatile boolean needRobotInfo = true,needLock=false;
    private int robotId;
    private String deviceSn;
    /**
     * Home Wi-Fi name and password from the starting intent; the failure log uses the name and
     * writes the password masked.
     */
    private String wifiSsid="",wifiPassword="";
    /**
     * Starts as "nil" so the failure log has a placeholder when no AP-config reply arrived.
     */
    private String deviceMac = "nil";
    private String robotCtrlVersion = "";
    /**
     * Hotspot name prefix chosen from deviceType in initViews; the manual check, the scan filter
     * and the error dialogs all use it.
     */
    private String ssidPrefix;
    private int deviceType;
    /**
     * Guards scheduleConnectSuccess so the bind reply and the add-device reply together lead to at
     * most one success run; onResume clears it on every resume.
     */
    private boolean isSuccessHandled = false;
    /**
     * Exists only when the debug panel is enabled; appendDebugLog checks debugLogText first, so
     * this buffer is not touched otherwise.
     */
    private StringBuilder debugLogBuilder;
    /**
     * Message 0 is the two-minute connection timeout posted by handleApConnectResult and
     * connectDeviceAp and removed in onConnectSuccess and onDestroy. The callback always returns
     * false.
     */
    private final WeakHandler handler=new WeakHandler(message -> {
        LogUtils.i(TAG, "handleMessage : " + message);
        switch (message.what) {
            case 0:
                LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                onConnectTimeout();
                break;
            case 2:
                lockAtDeviceJava(true, AppCache.did);
                break;
            case 3:
                Robot.getMasterRequest().getDevideList();
                break;
            default:
                break;
        }
        return false;
    });

    @Override
    protected void initViews() {

        setStatusBarColor(getResources().getColor(R.color.theme_white));

        setContentView(R.layout.activity_device_connect);

        setTitleName(getString(R.string.device_config_network));

        manualLayout=(RelativeLayout)findViewById(R.id.device_connect_manually_layout);
        autoLayout=(RelativeLayout)findViewById(R.id.device_connect_auto_layout);
        stepImage=(ImageView)findViewById(R.id.device_connecting_image);
        sendingMessageImage=(ImageView)findViewById(R.id.device_sending_message_image);
        connectWifiImage=(ImageView)findViewById(R.id.device_robot_connect_wifi_image);
        connectAppImage=(ImageView)findViewById(R.id.device_robot_connect_app_image);
        sendingMessageText=(TextView)findViewById(R.id.device_sending_message_text);
        connectWifiText=(TextView)findViewById(R.id.device_robot_connect_wifi_text);
        connectAppText=(TextView)findViewById(R.id.device_robot_connect_app_text);
        connectButton=(Button)findViewById(R.id.device_connect_button);
        findViewById(R.id.device_connecting_ssid);
        currentSsidText=(TextView)findViewById(R.id.device_current_ssid_text);
        selectWifiImage=(ImageView)findViewById(R.id.device_connect_select_wifi_image);

        //获取当前网络id
        networkUtil=new NetworkUtil(mContext);
        // Read before any hotspot is joined, so it is the network the phone was on when the screen
        // opened.
        originalNetworkId=networkUtil.getNetWorkId();

        EventBus.getDefault().post(new LogMessage("run_log_message", "####开始配网"));

        Intent intent=getIntent();
        if(intent!=null) {
            // When the extras are absent, mode 1 (manual) and device type 0 are used.
            connectMode = intent.getIntExtra("connect_mode", 1);
            deviceType = intent.getIntExtra("connect_device_type", 0);
        }

        if (connectMode == 1) {//利用扫描二维码和wifi连接的方式配网
            manualLayout.setVisibility(View.VISIBLE);
            autoLayout.setVisibility(View.GONE);
            currentSsidText.setText(networkUtil.getSSID());
        } else {//利用wifi搜索连接配网
            manualLayout.setVisibility(View.GONE);
            autoLayout.setVisibility(View.VISIBLE);
            showStep(1);
            // In scanning mode the search starts at once; its count arrives later in
            // handleScanResult on the main thread.
            scanDeviceAp();
        }

        //根据配网机身显示不同切换wifi按钮
        if(deviceType == 45||deviceType == 41){
            selectWifiImage.setImageResource(R.drawable.connect_select_wifi_pros);

        }else{
            selectWifiImage.setImageResource(R.drawable.connect_select_wifi);
        }

        //设置ssid关键字
        if(deviceType == 45||deviceType == 41){
            // Types 41 and 45 use the first literal as the hotspot prefix; every other type,
            // including the default 0, uses the second.
            ssidPrefix = "ZACO";
        }else{
            ssidPrefix = "ILIFE";
        }
        //此处为UI调试显示
        boolean hasShownDialog = SharedPreferenceUtil.getFromCache(getApplicationContext(),
                "robot_communication_log",
                "robot_communication_log",
                false);
        // The debug panel and its log buffer are created only when this cached flag is true;
        // otherwise appendDebugLog returns at once.
        if (hasShownDialog) {
            NestedScrollView nsvNetDebug = (NestedScrollView) findViewById(R.id.nsv_net_debug);
            nsvNetDebug.setVisibility(View.VISIBLE);
            debugLogText = (TextView) findViewById(R.id.tv_net_debug);
            debugLogBuilder = new StringBuilder();
            appendDebugLog("开始配置网络");
        }

    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; showExitDialog asks first.
        showExitDialog();
    }

    @Override
    protected void setListeners() {
        connectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_connect_button:
                // Setting the flag makes onResume check the joined SSID when the user returns from
                // system settings.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                fromWifiSettings=true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        isSuccessHandled = false;
        // Only a return from system Wi-Fi settings triggers the check, and the flag is cleared
        // first so later resumes do not repeat it. A joined SSID starting with ssidPrefix starts
        // connectDevice; any other name shows the error dialog.
        if(fromWifiSettings){
            fromWifiSettings=false;
            String ssid = networkUtil.getSSID();
            if(ssid.startsWith(ssidPrefix))
                connectDevice();
            else
                showWifiErrorDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown stops the active Rx chain, ends the polling loop, drops the pending timeout and
        // detaches this activity as the AP-config callback before the base teardown.
        if (disposable != null) {
            disposable.dispose();
        }
        isPolling = false;
        handler.removeMessages(0);
        BridgeService.setApConfigCallbackInterface(null);
        super.onDestroy();
    }


    /**
     * 展示wifi异常提示框
     */
    private void showWifiErrorDialog(){
        // Not cancellable, so the user either retries through settings, which re-arms
        // fromWifiSettings, or leaves the screen.
        new RobotDialogBuilder(this).create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_config_wifi_error, ssidPrefix))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fromWifiSettings=true;
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * 连接设备
     * 通过ap进行socket连接
     */
    private void connectDevice(){
        LogUtils.i(TAG, "connectDevice");
        //关闭socket自动重连
        Robot.getMasterRequest().setSocketAutoReConnect(false);
        NativeCaller.SetCallbackContext(mContext);
        BridgeService.setApConfigCallbackInterface(this);//C回调Java接口
        // The hotspot check and the native connect run on an io thread; the emitted code is
        // handled on the main thread by handleApConnectResult.
        disposable = Observable
                .create((ObservableOnSubscribe<Integer>) emitter -> verifyApConnection(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> handleApConnectResult(integer));
    }

    /**
     * 检查当前是否已连上设备热点，是则开始ap配网
     */
    private void verifyApConnection(ObservableEmitter emitter) throws Exception {
        Intent intent = getIntent();
        // Without an intent nothing is emitted, so handleApConnectResult is not called and no
        // timeout is armed here.
        if (intent == null) {
            return;
        }
        // The home network credentials and local IP come from the intent extras "ssid", "password"
        // and "sLocalIp".
        String ssid = intent.getStringExtra("ssid");
        String password = intent.getStringExtra("password");
        String localIp = intent.getStringExtra("sLocalIp");
        String currentSsid = networkUtil.getSSID();
        // The phone must already be on a hotspot named with ssidPrefix; an empty or different SSID
        // emits -1 and the failure dialog follows.
        if (!TextUtils.isEmpty(currentSsid) && currentSsid.startsWith(ssidPrefix)) {
            // Only mode 1 emits 1, which arms the timeout and switches layouts; in scanning mode
            // connectDeviceAp armed the timeout and initViews already showed the stage layout, so
            // nothing is emitted on success.
            if (connectMode == 1) {
                emitter.onNext(1);
            }
            // Start time for the duration log; the native connect then runs on this same io
            // thread.
            apConnectStartTime = System.currentTimeMillis();
            startApModeConnect(ssid, password, localIp);
            return;
        }
        LogUtils.i(TAG, "qr_code is error");
        emitter.onNext(-1);
    }

    /**
     * -1:未连上设备热点 1:开始配网并显示第一步
     */
    private void handleApConnectResult(Integer integer) throws Exception {
        switch (integer) {
            case -1:
                showConnectFailedDialog();
                break;
            case 1:
                // 2 * 60 * 1000 = 120000 ms; unless a success removes message 0 first,
                // onConnectTimeout runs after that delay.
                handler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);
                manualLayout.setVisibility(View.GONE);
                autoLayout.setVisibility(View.VISIBLE);
                showStep(1);
                break;
            default:
                break;
        }
    }

    /**
     * ap方式的socket连接
     *
     * @param sLocalIp 当前ip
     */
    private void startApModeConnect(String sSSID, String sPsw, String sLocalIp){
        LogUtils.i(TAG, "initSocket  ssid ： " + sSSID + "，password : ******" + "，AppCache.uid ： " + AppCache.uid + ", address : " + sLocalIp);
        wifiInfo = "连接wifi:" + sSSID + ",password: ******" + "\n";
        EventBus.getDefault().post(new LogMessage("run_log_message", "####wifi : " + wifiInfo));
        appendDebugLog("连接wifi:" + sSSID);

        //保存wifi账号密码
        wifiSsid = sSSID;
        wifiPassword = sPsw;
        // The server URL cached under "serverUrlJava" selects the host handed to the native
        // connect.
        String mServerUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        LogUtils.i(TAG, "initSocket -> serverUrl : " + mServerUrl);
        EventBus.getDefault().post(new LogMessage("run_log_message", "####initSocket -> serverUrl : " + mServerUrl));
        appendDebugLog("服务器:" + mServerUrl);

        String targetAddress;
        switch (mServerUrl) {
            case "https://us-ota.service.example:8001":
                targetAddress = "us-ota.service.example";
                break;
            case "https://ota.service.example:8001":
                targetAddress = "ota.service.example";
                break;
            case "172.18.39.251":
                targetAddress = "172.18.39.251";
                break;
            case "https://eu-ota.service.example:8001":
                targetAddress = "eu-ota.service.example";
                break;
            case "https://test-web.service.example:8001":
                targetAddress = "test-web.service.example";
                break;
            default:
                targetAddress = "";
                break;
        }
        // Hands the home credentials, user id and host to the native layer; its answer comes back
        // asynchronously through onApConfig.
        NativeCaller.ApModeConnect(sSSID, sPsw, AppCache.uid, "", targetAddress);
    }

    /**
     * 解析ap配网响应数据
     * @param sData 配网数据
     */
    private void onApConfigResponse(String sData){
        try {
            // A failed parse or field access lands in the catch, which stores the raw payload as
            // deviceSn so the failure log still carries it; robot-id polling is then not started,
            // and only the timeout ends the flow.
            DeviceNetWorkConfigRsp openSocketRsp = new Gson().fromJson(sData, DeviceNetWorkConfigRsp.class);
            //设备sn号
            String devsn = openSocketRsp.getDevsn();
            //设备mac地址
            String mac = openSocketRsp.getMac();
            deviceMac = mac;
            AppCache.devsn = devsn;
            AppCache.mac = mac;
            // SN, MAC and device type go to AppCache, where lockDevice, the bind override, the
            // add-device request and the binding event read them.
            AppCache.deviceType = openSocketRsp.getDevType();

            deviceSn = devsn;
            deviceMac = mac;
            wifiInfo += "sn:" + devsn + " ,mac:" + mac + "\n";
            // Starts the id and lock polling loop; every later stage depends on server replies to
            // it.
            getRobotInfo(AppCache.devsn, deviceMac);
            LogUtils.i(TAG, "apConfigResponseJava: " + openSocketRsp.toString());
            EventBus.getDefault().post(new LogMessage("run_log_message", "####apConfigResponseJava : " + openSocketRsp.toString()));
            appendDebugLog("进入第二步回调数据SN:" + devsn
                    +"\n回调数据mac:" + openSocketRsp.getMac());

        } catch (Exception e) {
            deviceSn=sData;
            LogUtils.e(TAG, "apConfigResponseJava:-->>Exception  " + e);
            configLog = "apConfigResponse " + "数据返回异常" + " \n" + configLog;
            EventBus.getDefault().post(new LogMessage("run_log_message", "####SN获取出现问题 : " + configLog + " / " + e.getMessage()));
        }
    }

    /**
     * 绑定应答
     */
    private void onBindResponse(int result,String message){
        try {
            // Result 0 waits one second, marks the device bound and requests the success screen;
            // any other result sends the bind override again, so binding repeats until a reply
            // reports 0.
            if (result == 0) {
                configLog = "绑定成功！！！" + "\n" + configLog;
                sleepMillis(1000);
                isBound = true;
                scheduleConnectSuccess();
            } else {
                configLog = "重新绑定---->>>" + "\n" + configLog;
                Robot.getMasterRequest().setBindOverride(AppCache.uid, AppCache.devsn, AppCache.mac, "");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "bindDeviceResponseJava: --->>> Exception  " + e);
        }
    }

    /**
     * 锁定设备
     */
    private void lockDevice(){
        configLog = "锁定设备-->>" + "did:" + AppCache.did + "sn:" + AppCache.devsn + ", uid " + AppCache.uid + "\n" + configLog;
        // Locks the device id taken from the robot-id reply; lock outcomes are handled in
        // onLockResponse from a "lock_device" push and in NetMessage case 3015.
        Robot.getMasterRequest().lockDeviceByServer(AppCache.uid, AppCache.did, AppCache.devsn, AppCache.mac);
    }

    /**
     * 获取设备唯一标识
     */
    private void getRobotInfo(String sn, String mac){
        LogUtils.i(TAG, "getRobotInfoJava  sn: " + sn + " , " + mac);

        // Undoes the switch-off made in connectDevice now that the AP-config reply has arrived.
        Robot.getMasterRequest().setSocketAutoReConnect(true);
        needRobotInfo = true;
        // Runs the blocking poll on an io thread; the subscription is not stored, so only
        // isPolling ends the loop.
        Observable.create(emitter -> pollRobotInfo(sn, mac, emitter))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 循环获取robotid
     * 等待机身上线
     */
    private void pollRobotInfo(String sn, String mac,final ObservableEmitter emitter) throws Exception {
        // Waits 2 s first, then re-enables the original network when one was recorded.
        sleepMillis(2000);
        if (originalNetworkId > -1)
            networkUtil.enableNetworkId(originalNetworkId);
        // One pass every 2 s: the robot-id query until its reply clears needRobotInfo, then lock
        // requests while needLock holds; with both false the loop only waits. Example: an id reply
        // after about 6 s means roughly three id queries, then a lock request every 2 s until
        // isPolling drops.
        while (isPolling) {
            if (needRobotInfo) {
                LogUtils.i(TAG, "config -> getRobotInfoJava while");
                configLog = "获取getRobotInfo: getRobotInfo " + mac + " ,sn: " + sn + "\n" + configLog;
                Robot.getMasterRequest().getDevideId(mac, sn);
            } else if (needLock) {
                lockDevice();
            }
            sleepMillis(2000);
        }
    }

    @Override
    public void NetMessage(int rs_cmd, int sequence,String server_time,byte[] data,int data_size) {
        super.NetMessage(rs_cmd,sequence, server_time,data,data_size);

        LogUtils.i(TAG, "NetMessage rs_cmd = " + rs_cmd);
        // The switch reads result and info from mResponse; when it is null nothing here is
        // handled.
        if (mResponse == null) {
            return;
        }
        switch (rs_cmd) {
            case 1001:
                LogUtils.i(TAG, "User Online !");
                break;
            // 3007 carries a device id looked up by SN; only a positive id is stored in
            // AppCache.did.
            case 3007:
                if (mResponse.getResult() == 0) {
                    JsonObject info = mResponse.getInfo();
                    LogUtils.i(TAG, "DeviceGetIDBySn : " + info.toString());
                    int deviceID = info.get("deviceID").getAsInt();
                    LogUtils.i(TAG, "config_  ... NetMessage " + "deviceID = " + deviceID);
                    if (deviceID > 0) {
                        AppCache.did = deviceID;
                        robotIdTime = System.currentTimeMillis();
                    }
                }
                break;

            // 2013 success stores the device details in AppCache, adds a Device to the shared list
            // when no equal entry is present, saves the list, sends the id and initial commands,
            // sets the robot clock and marks the device bound. Any other result sends the
            // add-device request again.
            case 2013:
                if (mResponse.getResult() == 0) {
                    JsonObject info = mResponse.getInfo();
                    LogUtils.i(TAG, "NetMessage: ============  " + info.toString());
                    AppCache.did = info.get("deviceID").getAsInt();
                    AppCache.alia = info.get("alias").getAsString();
                    AppCache.version = info.get("version").getAsString();
                    AppCache.ctrlVersion = info.get("ctrlversion").getAsString();
                    Device device = new Device();
                    device.setDevid(AppCache.did);
                    device.setAlias(AppCache.alia);
                    device.setVersion(AppCache.version);
                    device.setDevsn(AppCache.devsn);
                    device.setCtrlVersion(AppCache.ctrlVersion);
                    LogUtils.i(TAG, "UserAddDevice -> device : " + device);

                    if (!BridgeService.sDevices.contains(device))
                        BridgeService.sDevices.add(device);

                    SerializUtil.serializ(BridgeService.sDevices, mContext, "deviceList");
                    sendDeviceIdCommand(AppCache.did);
                    //设置一部分初始状态
                    sendInitCommands();
                    // The clock is sent as epoch seconds plus the zone offset in seconds; an
                    // offset of 3600000 ms is passed as 3600.
                    NativeCaller.UserSetDeviceTime((int) (System.currentTimeMillis() / 1000), TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000, true);
                    isBound = true;
                    scheduleConnectSuccess();
                } else {
                    NativeCaller.UserAddDevice(AppCache.devsn);
                }
                break;

            // 3015 success requests adding the device, ends polling and moves the screen to stage
            // 3 through runOnUiThread.
            case 3015:
                if (mResponse.getResult() == 0) {
                    LogUtils.i(TAG, "DeviceCtrlLock");
                    NativeCaller.UserAddDevice(AppCache.devsn);
                    AppCache.isConnected = true;
                    isPolling=false;

                    lockTime = System.currentTimeMillis();
                    //第三步：开始绑定
                    runOnUiThread(() -> showStepThree());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onApConfig(int rs_cmd, String data) {
        // On Q and later the network callback held by networkUtil is unregistered as soon as the
        // AP result comes in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            networkUtil.unregisterNetworkCallback();
        }
        LogUtils.i(TAG, "ApConfigMessage -> rs_cmd : " + rs_cmd + "  data : " + data);
        // Marks the stage-two time; the view update is posted via runOnUiThread while parsing
        // continues on the calling thread.
        apConfigTime = System.currentTimeMillis();
        //第二步：开始发送
        runOnUiThread(() -> showStepTwo());
        EventBus.getDefault().post(new LogMessage("run_log_message", "####第二步开始 : startStep(2)"));
        onApConfigResponse(data);
    }

    /**
     * 显示第二步连接
     */
    private void showStepTwo() {
        showStep(2);
    }

    /**
     * 显示第三步绑定
     */
    private void showStepThree() {
        showStep(3);
    }

    /**
     * 展示当前状态
     * @param step 1:初始状态 2：接收方式 3：绑定设备 4：完成页面状态
     */
    private void showStep(int step){
        // Each step stops the previous stage's spinner, shows that stage as done and starts a
        // spinner on the next stage; step 4 leaves no spinner running, and any other value changes
        // nothing.
        switch(step){
            case 1:
                stepImage.setImageResource(R.drawable.connect_step1_200s);
                sendingMessageImage.setImageResource(R.drawable.connect_loading);
                sendingMessageText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(sendingMessageImage);
                break;
            case 2:
                stepImage.setImageResource(R.drawable.connect_step2_200s);
                sendingMessageImage.clearAnimation();
                sendingMessageText.setTextColor(getResources().getColor(R.color.text_black));
                sendingMessageImage.setImageResource(R.drawable.connect_success);
                connectWifiImage.setImageResource(R.drawable.connect_loading);
                connectWifiText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(connectWifiImage);
                break;
            case 3:
                stepImage.setImageResource(R.drawable.connect_step3);
                connectWifiImage.clearAnimation();
                connectWifiText.setTextColor(getResources().getColor(R.color.text_black));
                connectWifiImage.setImageResource(R.drawable.connect_success);
                connectAppImage.setImageResource(R.drawable.connect_loading);
                connectAppText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(connectAppImage);
                break;
            case 4:
                stepImage.setImageResource(R.drawable.connect_step3);
                connectWifiImage.clearAnimation();
                connectWifiImage.setImageResource(R.drawable.connect_success);
                connectAppText.setTextColor(getResources().getColor(R.color.text_black));
                connectAppImage.setImageResource(R.drawable.connect_success);
                connectAppImage.clearAnimation();
                break;
        }

    }

    /**
     * 展示debug log
     */
    private void showDebugLog(){
        // Touches a view, so it must run on the UI thread; appendDebugLog posts it there.
        debugLogText.setText(debugLogBuilder.toString());
    }

    /**
     * 开启进度条加载
     */
    private void startRotateAnimation(ImageView v){
        // One full turn every 2000 ms around the view's centre, at constant speed and without end
        // until clearAnimation is called.
        Animation rotate = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        v.startAnimation(rotate);
    }

    /**
     * Removes the timeout and shows the final stage; when bound, it also sends default, clock and
     * two preference settings, posts the binding event and opens the home screen before finishing.
     */
    private void onConnectSuccess() {
        //配网成功
        RobotToast.getInstance(mContext).show(getString(R.string.device_connect_success));
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        //第四步，配网完成
        showStep(4);
        // When not bound only the toast and stage 4 appear and the screen stays open.
        if (isBound) {
            isSuccessHandled = true;
            Robot.getMasterRequest().setDeviceDefault(AppCache.did);
            Robot.getMasterRequest().setDeviceTime(AppCache.did);
            Robot.getMasterRequest().setDevicePreference(AppCache.did, 6, 1);
            Robot.getMasterRequest().setDevicePreference(AppCache.did, 5, 0);
            // The type from the intent overwrites the one read from the AP-config reply.
            AppCache.deviceType = deviceType;
            //发送绑定成功的消息
            postBindingEvent();

            Intent intent;
            // Types 45 and 41 open the S1 home screen; every other type opens the standard one.
            if(deviceType == 45||deviceType == 41){
                intent = new Intent(mContext, ActivityHomeS1.class);
            }else{
                intent = new Intent(mContext, ActivityHome.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
    private void onConnectTimeout() {
        // A timeout that fires after a successful bind is ignored.
        if (!isBound) {
            endTime = System.currentTimeMillis();
            onConnectFailed(connectMode);
        }
    }

    private void onConnectFailed(int connectedMode) {
        String serverUrls = Constants.WS_SERVER_URL + "_" + Constants.HTTP_SERVER_URL;
        // The context string is underscore-joined and starts with an underscore: Wi-Fi name,
        // masked password, the two server constants, a fixed server URL, app language, MAC,
        // control version, then two fixed values.
        StringBuilder builder = new StringBuilder().append("_").append(wifiSsid).append("_").append("******")
                .append("_").append(serverUrls).append("_").append("https://ota.service.example:8001").append("_")
                .append(LanguageUtil.getAppLanguage(this)).append("_").append(deviceMac).append("_")
                .append(robotCtrlVersion).append("_").append("nil").append("_").append("ILIFE");
        endTime = System.currentTimeMillis();
        // Records the robot id and SN for the log; robotId is still 0 when no robot-id reply
        // arrived, and deviceSn may be the raw AP payload.
        RobotHandler.getInstance(this).setRobotId(String.valueOf(robotId));
        RobotHandler.getInstance(this).setDevSn(deviceSn);
        // All stage timestamps are sent, including any still at 0.
        RobotHandler.getInstance(mContext).sendDurationLog(apConnectStartTime, apConfigTime, robotIdTime, lockTime, endTime, builder);
        // Native AP mode is left before the error screen opens, and that screen receives the same
        // device type, mode and account for a retry.
        NativeCaller.ApModeExit();
        Intent intent = new Intent(mContext, ActivityConnectError.class);
        intent.putExtra("connect_device_type", deviceType);
        intent.putExtra("connect_mode", connectedMode);
        // The account is read from the extras "user" and "user_password" and passed on as "user"
        // and "password".
        intent.putExtra("user", getIntent().getStringExtra("user"));
        intent.putExtra("password", getIntent().getStringExtra("user_password"));
        startActivity(intent);
        finish();
    }
    /**
     * The synchronized check makes the success flow run once: the first caller posts
     * onConnectSuccess to the UI thread, and later callers return.
     */
    private synchronized void scheduleConnectSuccess() {
        if (isSuccessHandled) {
            return;
        }
        isSuccessHandled = true;
        runOnUiThread(() -> onConnectSuccess());
    }

    @Override
    public void onResponse(int cmd, int code, String data) {
        super.onResponse(cmd, code, data);
        LogUtils.i(TAG, "onResponse: " + cmd + " , code " + code + " , " + data);
        EventBus.getDefault().post(new LogMessage("run_log_message", "####onResponse cmd: " + cmd + "\ncode : " + code + "\n" + data));
        // Server replies are dispatched by command: 101 login, 204 robot info, 206 bind; all
        // others are only logged.
        switch (cmd) {
            case 101:
                loginResponseJava(code, data);
                break;
            case 204:
                getRobotInfoResponseJava(code, data);
                break;
            case 206:
                onBindResponse(code, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPushMessage(String type, String message) {
        super.onPushMessage(type, message);

        // The did filter returns only when the message parses and names another device; a message
        // that fails to parse is logged and still checked for its type.
        try {
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.equals(type, "lock_device")) {
            onLockResponse(message);
        }
    }

    /**
     * 登录应答
     */
    private void loginResponseJava(int result, String message){
        // Only result 9 is acted on; other login results are ignored here.
        if (result == 9) {
            //账号已过期
            accountExpiredJava();
        }
    }

    /**
     * 锁定回调
     */
    private void onLockResponse(String message){
        try {
            JSONObject jsonObject = new JSONObject(message);
            int result = (Integer) jsonObject.get("result");
            LogUtils.i(TAG, "lockDeviceByServerResponseJava: --- 获取控制权回调 是否在线 " + result + "\n" + message);
            EventBus.getDefault().post(new LogMessage("run_log_message", "####lockDeviceByServerResponseJava获取控制权回调 " + result));
            configLog = "锁定结果返回 result:   " + result + "\n" + configLog;
            // Result 0 stops lock requests and polling and sends the bind override, whose reply
            // arrives as command 206; any other result sends a new lock request at once.
            if (result == 0) {
                configLog = "锁定成功-->>开始绑定" + "\n" + configLog;
                lockTime = System.currentTimeMillis();
                //第三步：开始绑定
                needLock=false;
                isPolling=false;
                Robot.getMasterRequest().setBindOverride(AppCache.uid, AppCache.devsn, AppCache.mac, "");
            } else {
                lockDevice();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "lockAtDeviceResponse: Exception: " + e);
            EventBus.getDefault().post(new LogMessage("run_log_message", "####lockDeviceByServerResponseJava获取控制权回调出现异常 " + e.getMessage()));

        }
    }

    /**
     * 配网失败弹框
     */
    private void showConnectFailedDialog(){
        // The single button finishes the screen, and the dialog cannot be cancelled.
        new RobotDialogBuilder(this).create()
                .setTitle(getString(R.string.device_config_fail))
                .setCancelable(false)
                .setMessage(getString(R.string.device_config_wifi_error, ssidPrefix))
                .setPositiveButton(getString(R.string.device_config_wifi_try), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * 获取设备唯一标识
     */
    private void getRobotInfoResponseJava(int result, String message) {
        // Only result 0 is handled; other results leave needRobotInfo true, so pollRobotInfo keeps
        // asking.
        switch (result) {
            case 0: {
                try {
                    ConfigRobotInfo configRobotInfo = new Gson().fromJson(message, ConfigRobotInfo.class);
                    DeviceInfo deviceInfo = configRobotInfo.getResult();
                    // A reply without a result object is ignored and the id query keeps repeating.
                    if (deviceInfo == null) return;

                    robotId = deviceInfo.getRobotId();
                    String sn = deviceInfo.getSn();
                    deviceSn = sn;
                    String alia = deviceInfo.getNickname();
                    AppCache.alia = alia;
                    deviceInfo.parseVersion();
                    needRobotInfo=false;//停止轮询getrobotinfo
                    needLock=true;//轮询锁定设备请求
                    configLog = "getRobotInfoResponseJava: " +  "  " +configRobotInfo.toString() + "\n" + configLog;
                    LogUtils.i(TAG, "getRobotInfoResponseJava: ---->>>> " + configRobotInfo.toString());
                    EventBus.getDefault().post(new LogMessage("run_log_message", "####getRobotInfoResponseJava " + configRobotInfo.toString()));
                    appendDebugLog("robotID:" + robotId + "\n" + "deviceSN : " + sn);
                    appendDebugLog("--------->机器正在绑定服务器");
                    String ctrlVersion;
                    // When the top-level control version is missing, the first entry of the
                    // versions list supplies it; a missing or empty list ends in the catch after
                    // the flags have switched to locking and before AppCache.did is set.
                    if (deviceInfo.getCtrlVersion() == null) {
                        ctrlVersion = deviceInfo.getVersionsInfo().get(0).getCtrlVersion();
                    } else {
                        ctrlVersion = deviceInfo.getCtrlVersion();
                    }
                    wifiInfo += "version:" + ctrlVersion + "\n";
                    wifiInfo += "地址:" + deviceAddress + "\n";
                    configLog = "getRobotInfoResponseJava: " + "CtrlVersion-->>" + ctrlVersion + "\n" + configLog;
                    // AppCache.did takes the robot id; lockDevice and the push filter in
                    // onPushMessage read it.
                    AppCache.did = deviceInfo.getRobotId();
                    robotCtrlVersion = ctrlVersion;
                    configLog = "getRobotInfoResponseJava: " + "RobotId-->>" + AppCache.did + "\n" + configLog;
                    robotIdTime = System.currentTimeMillis();
                } catch (Exception e) {
                    configLog = "getRobotInfoResponseJava: Exception " + e + "\n" + configLog;
                    LogUtils.e(TAG, "getRobotInfoResponseJava: --->>> Exception  " + e);
                    EventBus.getDefault().post(new LogMessage("run_log_message", "####getRobotInfoResponseJava出现异常 " + configLog + "\n-->" + e.getMessage()));

                }
            }

            break;
            default:
                break;

        }
    }

    /**
     * 扫描以ssid关键字开头的设备热点，返回数量
     */
    private int scanDeviceApList() {
        LogUtils.i(TAG, "getDeviceAp");

        // Starts a scan and waits 2 s before reading the results; the call blocks, so it runs on
        // io threads.
        networkUtil.startScan();

        sleepMillis(2000);

        List<ScanResult> scanResult = networkUtil.getScanResults();
        LogUtils.d(TAG, "scan SSID : " + ssidList.toString());
        EventBus.getDefault().post(new LogMessage("run_log_message", "####mSsidList : " + ssidList.toString()));
        // The log above shows the previous scan; a fresh list is built here. Matching
        // hotspots are deduplicated by SSID.
        List<String> foundList = new ArrayList<>();
        for (ScanResult result : scanResult) {
            if (result.SSID.startsWith(ssidPrefix)) {
                LogUtils.i(TAG, "scan SSID : " + result.SSID);
                EventBus.getDefault().post(new LogMessage("run_log_message", "####scan SSID : " + result.SSID));
                // Duplicates are found by comparing the trimmed SSID with the stored names, while
                // the name itself is stored untrimmed.
                if (!foundList.contains(result.SSID.trim())) {
                    appendDebugLog("scan sSID:" + result.SSID);
                    foundList.add(result.SSID);
                }
            }
        }
        // Published in one assignment to the volatile field; the returned count is the number of
        // distinct matching names.
        scannedSsidList = foundList;
        return foundList.size();
    }


    /**
     *
     * @param ssid 选中wifi 从list中取得
     */
    private void connectDeviceAp(String ssid) {
        LogUtils.i(TAG, "connectDeviceAp : " + ssid);

        // Arms the two-minute timeout before the join attempt starts.
        handler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);

        disposable = Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // On Q and later the join goes through a callback; older platforms add a configuration
            // directly. Both then check the joined SSID up to 20 times at 1 s intervals, about 20
            // s in all, and call connectDevice on the first match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                networkUtil.connectDeviceApAboveQ(ActivityDeviceConnect.this,ssid, "", new ConnectCallback() {
                    @Override
                    public void onResult(boolean ready) {
                        if (ready) {
                            networkAdded = true;
                            boolean isConnected = false;
                            for (int j = 0; j < 20; j++) {
                                LogUtils.i(TAG, "Try connect device Ap : " + j);
                                String currentSsid = networkUtil.getSSID();
                                if (TextUtils.equals(currentSsid, ssid)) {
                                    LogUtils.i(TAG, "Connected device Ap : " + ssid);
                                    isConnected = true;
                                    // connectDevice replaces disposable with its own chain and
                                    // starts the AP connect on another io thread.
                                    connectDevice();
                                    break;
                                }
                                sleepMillis(1000);
                            }
                            if (!isConnected) {
                                LogUtils.i(TAG, "Can not connect " + ssid);
                                // Emitting 0 makes the subscriber open the error screen.
                                emitter.onNext(0);
                            } else
                                emitter.onNext(1);
                        } else {
                            LogUtils.e(TAG, "doConnect: 热点连接失败 ， 连接失败 " + ssid);
                            // If the platform reports the hotspot as not ready, the screen closes
                            // without the error screen.
                            runOnUiThread(() -> closeActivity());
                        }
                    }

                    private void closeActivity() {
                        finish();
                    }

                });
            } else {
                WifiConfiguration wifiConfiguration = networkUtil.createWifiConfiguration(ssid);

                networkAdded = networkUtil.addNetwork(wifiConfiguration);
                LogUtils.i(TAG, "addNetwork result : " + networkAdded);
                boolean isConnected = false;
                if (networkAdded) {
                    for (int j = 0; j < 20; j++) {
                        LogUtils.i(TAG, "Try connect device Ap : " + j);
                        String currentSsid = networkUtil.getSSID();
                        if (TextUtils.equals(currentSsid, ssid)) {
                            LogUtils.i(TAG, "Connected device Ap : " + ssid);
                            isConnected = true;
                            connectDevice();
                            break;
                        }
                        sleepMillis(1000);
                    }
                }
                if (!isConnected) {
                    LogUtils.i(TAG, "Can not connect " + ssid);
                    emitter.onNext(0);
                } else
                    emitter.onNext(1);
            }


        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Only 0 is acted on; after 1 connectDevice is already running.
                        if (integer == 0) {
                            onConnectFailed(connectMode);
                        }
                    }
                });
    }

    /**
     * 根据扫描到的设备热点数量处理：0个配网失败，1个直接连接，多个展示列表
     */
    private void handleScanResult(Integer integer) throws Exception {
        // ssidList is refilled in place rather than replaced, because the dialog was built over
        // this instance.
        ssidList.clear();
        ssidList.addAll(scannedSsidList);
        if (wifiListDialog != null) {
            wifiListDialog.refresh();
        }
        // Example: two matching hotspot names give 2 and open the chooser; exactly one is joined
        // at once; none opens the error screen.
        switch (integer) {
            case 0:
                onConnectFailed(connectMode);
                break;
            case 1:
                // Count and list come from the same scan, so this guard only matters if the list
                // is empty.
                if (ssidList.isEmpty()) {
                    onConnectFailed(connectMode);
                } else {
                    connectDeviceAp(ssidList.get(0));
                }
                break;
            default:
                showWifiListDialog();
                break;
        }
    }

    /**
     * 展示wifi list
     */
    private void showWifiListDialog(){
        // Built once: the positive button rescans, the negative button finishes, and tapping a row
        // joins the SSID at that position of ssidList.
        if (wifiListDialog == null) {
            (wifiListDialog = new WifiTipDialog(this, ssidList).create())
                    .setPositiveListener(v -> scanDeviceAp())
                    .setNegativeListener(v -> finish())
                    .setItemClickListener((parent, view, position, id) -> {
                        if (ssidList.isEmpty()) {
                            onConnectFailed(connectMode);
                        } else {
                            connectDeviceAp(ssidList.get(position));
                        }
                    });
        }

        // Refreshed on every call, but shown only when it is not already visible, as after a
        // rescan.
        wifiListDialog.refresh();
        if (!wifiListDialog.isShowing()) {
            wifiListDialog.show();
        }
    }

    private void scanDeviceAp() {
        LogUtils.i(TAG, "scanDeviceAp");
        // Scanning blocks for many seconds, so it runs on an io thread and reports the count on
        // the main thread.
        disposable = Observable.create((ObservableOnSubscribe<Integer>) emitter -> scanApInBackground(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> handleScanResult(integer));
    }

    private void scanApInBackground(ObservableEmitter emitter) throws Exception {
        // On P and later Wi-Fi is switched off for 5 s, then on, with another 5 s wait, before
        // scanning; setWifiEnabled(true) is called twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            networkUtil.setWifiEnabled(false);
            sleepMillis(5 * 1000);
            networkUtil.setWifiEnabled(true);
            sleepMillis(5 * 1000);
            networkUtil.setWifiEnabled(true);
        }

        // Up to 10 scans stop at the first that finds a match; one more scan then supplies the
        // emitted count, so the reported size comes from that last scan. Worst case: 11 scans of
        // about 2 s each.
        for (int i=0; i<10; i++) {
            int count = scanDeviceApList();
            if (count > 0) {
                break;
            }
        }

        int size = scanDeviceApList();
        emitter.onNext(size);
        LogUtils.i(TAG, "getDeviceAp size : " + size);
        EventBus.getDefault().post(new LogMessage("run_log_message", "####getDeviceAp size : " + size));
        appendDebugLog("getDeviceAp size:" + size);
    }

    //显示退出dialog
    private void showExitDialog(){
        // AP mode is exited only when the user confirms leaving.
        new RobotDialogBuilder(this).create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_config_exit_connecting))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NativeCaller.ApModeExit();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Interruption is logged and swallowed, so the caller continues early; loops stop only through
     * their own flags.
     */
    private void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            LogUtils.i(TAG, "Thread.sleep Exception : " + e);
        }
    }

    //发送初始化命令
    private void sendInitCommands() {
        // resetParams returns the dispatcher's parameter list; the appended values are sent in
        // order with command 3027.
        List list = DeviceCommandDispatcher.getInstance().resetParams();
        list.add("7");
        list.add("1");
        DeviceCommandDispatcher.getInstance().invokeNative(mContext, 3027, list);
    }

    //配网结束发送deviceid
    private void sendDeviceIdCommand(int did){
        // The device id is sent as a decimal string: 1234 becomes "1234".
        ArrayList params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add(did + "");
        DeviceCommandDispatcher.getInstance().invokeNative(mContext, 2024, params);
    }

    //发送绑定成功的消息
    private void postBindingEvent() {
        try {
            JSONObject object = new JSONObject();
            object.put("deviceID", AppCache.did);
            object.put("sn", AppCache.devsn);
            object.put("alias", AppCache.alia);
            // Concatenating with "" turns a null version or control version into the text "null".
            object.put("version", AppCache.version + "");
            object.put("deviceType", AppCache.deviceType);
            object.put("ctrlversion", AppCache.ctrlVersion + "");
            object.put("mac", AppCache.mac);
            // The posted text wraps the JSON in braces with event= and info= keys, so the whole
            // string is not JSON itself: {event=ScRobotSDK_BINDING, info={"deviceID":5,...}}.
            String message = "{" + "event=" + "ScRobotSDK_BINDING" + ", " + "info=" + object.toString() + "}";
            EventBus.getDefault().post(new MessageEvent(message));
        } catch (Exception e) {
            LogUtils.e(TAG, "");
        }
    }

    /**
     * 开启调试日志后，展示配网过程日志
     *
     * @param debugLog 展示的日志内容
     */
    private void appendDebugLog(String debugLog) {
        // Without the debug panel this is a no-op.
        if (debugLogText == null) {
            return;
        }
        // Each entry is prepended and then preceded by a newline, newest first: after "A" then "B"
        // the buffer reads "\nB\nA".
        debugLogBuilder.insert(0, debugLog);
        debugLogBuilder.insert(0, "\n");
        // Also called from io threads, so the text update is posted to the UI thread.
        runOnUiThread(() -> showDebugLog());
    }
}
