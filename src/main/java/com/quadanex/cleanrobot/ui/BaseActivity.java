/*
 * Shared base for the app's screens: attachBaseContext applies the saved app language, and
 * onCreate sets a white status bar, registers with EventBus and then runs the initViews,
 * initBackButton and setListeners hooks in that order. Native bridge messages arrive through
 * NetMessage and are routed by data type, while SDK replies and pushes arrive through onResponse
 * and onPushMessage; on session loss these clear cached user and device data, log in again or show
 * dialogs. Device-list replies copy the matching robot into the static AppCache fields and may
 * start a firmware check or post an update event. A loading dialog with an optional deadline is
 * driven by mHandler, and a two-step log upload (file, then report) reports completion through the
 * shared allLogSize and upLoadLogType fields.
 */
package com.quadanex.cleanrobot.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;
import com.quadanex.cleanrobot.ui.device.ActivityConnectError;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceConnect;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceConnect200GD;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.ui.device.ActivityWifiConfig;
import com.quadanex.cleanrobot.ui.home.UpgradeActivity;
import com.quadanex.cleanrobot.ui.login.ActivityFindPasswordCode;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.ui.login.ActivityRegister;
import com.quadanex.cleanrobot.ui.login.ActivityResetPassword;
import com.quadanex.cleanrobot.ui.splash.ActivitySplash;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.FileU;
import com.quadanex.cleanrobot.utils.LanguageUtil;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.MessageLogManager;
import com.quadanex.cleanrobot.utils.MyContextWrapper;
import com.quadanex.cleanrobot.utils.ProductType;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.conn.req.BaseReq;
import com.quadanex.robotsdk.conn.req.BaseUrlReq;
import com.quadanex.robotsdk.conn.rsp.BaseUrlRsp;
import com.quadanex.robotsdk.conn.rsp.CommonRsp;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.conn.rsp.HttpRsp;
import com.quadanex.robotsdk.conn.rsp.LoginTokenUserInfo;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import com.quadanex.cleanrobot.utils.ByteUtils;

import command.DeviceCommandDispatcher;

import app.dialog.RobotDialogBuilder;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses customise behaviour by overriding the empty hooks initViews, setListeners,
 * dealTimeOut, onTimeout and showLogText. The static device lists and the AppCache fields written
 * here are shared by every instance, so a device-list reply handled by one screen is visible to
 * the next screen opened.
 */
public abstract class BaseActivity extends AppCompatActivity implements BridgeService.MessageCallback, View.OnClickListener, OnConnListener {
    /**
     * Built from the runtime class, so log lines carry the subclass name, for example
     * "ActivityAbout" rather than "BaseActivity".
     */
    private final String TAG = getClass().getSimpleName();
    protected Context mContext;
    /**
     * The same "what" value, 0, is used by both handlers below; TIME_OUT is the default deadline
     * in milliseconds (10 s) for showTimeOutLoadingDialog.
     */
    final protected static int MSG_TIME_OUT = 0;
    final protected static int TIME_OUT = 10000;
    protected Dialog mLoadingDialog;
    protected long mLastClickTime;
    protected String mBindKey;
    public Response mResponse;
    public final int CMD_TIMEOUT =12;           //通信超时
    /**
     * Code 13 is sent to the command dispatcher's handler on every pause and whenever a binary
     * message or a JSON message other than 3002 arrives.
     */
    public final int CMD_NOT_TIMEOUT =13;           //通信没有超时

    public String mCtrlVersion;
    /**
     * Bound to the main looper, so a MSG_TIME_OUT sent here posts the DIS_LOADING event, tagged
     * NETWORK_TIME_OUT, on the main thread; returning false leaves the message unconsumed by the
     * callback.
     */
    public WeakHandler baseHandler = new WeakHandler(Looper.getMainLooper(), (Message msg) -> {
        if (msg.what == MSG_TIME_OUT) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING)
                    .setCode(MessageEvent.Event.NETWORK_TIME_OUT));
        }

        return false;
    });

    public String mSysVersion;
    private int mType;
    /**
     * Receives the delayed MSG_TIME_OUT queued by showTimeOutLoadingDialog. Because
     * dismissLoadingDialog removes any pending MSG_TIME_OUT, this callback only runs when the
     * dialog is still up when the deadline expires.
     */
    protected WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TIME_OUT) {
                // Clears further pending copies, so if showTimeOutLoadingDialog was called twice,
                // dealTimeOut runs once for the first deadline instead of once per call.
                mHandler.removeMessages(MSG_TIME_OUT);
                // mType is written before the hook runs so an overriding dealTimeOut can read
                // which kind of end triggered it.
                mType = MSG_TIME_OUT;
                dealTimeOut();
                dismissLoadingDialog();
            }
            return false;
        }
    });
    /**
     * Holds the pending EasyHttp upgrade-check request so that starting a new check can cancel the
     * previous one first.
     */
    protected Disposable disposable;

    private Class[] NORMAL_ACTIVITY = {ActivityLogin.class, ActivityRegister.class, ActivityResetPassword.class, ActivityFindPasswordCode.class,
            ActivityProtocol.class, ActivityAbout.class, LoginAct.class};   //正常页面，不需要提示

    /**
     * Static, so one instance of each list is shared by every activity; mDeviceList is cleared in
     * onResponse when a token login comes back for a different user.
     */
    public static SubscribeTask6090.DataBean.CleanOrder mOrderExtInfo = new SubscribeTask6090.DataBean.CleanOrder();
    public static List<DeviceInfo> mDeviceList = new LinkedList();                                      //设备列表
    public static List<ShareDevListBean.ResultBean> mShareDevicesList = new ArrayList<>();
    /**
     * Created lazily once per activity and reused, so repeated 3990 messages re-show the same
     * dialog instead of stacking new ones.
     */
    private RobotDialogBuilder mDeviceCtrlDialog;

    public static List<ShareDevListBean.ResultBean> getShareDevicesList() {
        return mShareDevicesList;
    }

    /**
     * Although this is an instance method, it replaces the static list, so the new list is seen by
     * every activity.
     */
    public void setShareDevicesList(List<ShareDevListBean.ResultBean> shareDevicesList) {
        mShareDevicesList = shareDevicesList;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language is pushed into newBase's resource configuration before the context is
        // wrapped, so strings resolved by this activity use the app language rather than the one
        // the system would supply.
        String appLanguage = LanguageUtil.getAppLanguage(newBase);
        Locale locale = new Locale(appLanguage);
        Configuration configuration = newBase.getResources().getConfiguration();
        configuration.setLocale(locale);
        newBase.getResources().updateConfiguration(configuration, newBase.getResources().getDisplayMetrics());
        super.attachBaseContext(MyContextWrapper.wrapper(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Colour and text style are applied through the window before super.onCreate; both calls
        // do nothing below API 23.
        setStatusBarColor(getResources().getColor(R.color.white));
        setStatusBarTextColor(true);
        super.onCreate(savedInstanceState);
        // The application context outlives this activity and is used for toasts, preferences and
        // intents; dialogs are built with BaseActivity.this instead, because a dialog needs an
        // activity window.
        mContext = getApplicationContext();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // EventBus registration happens before the hooks run; it is undone in onPause when
        // finishing or in onDestroy, which checks isRegistered first so a second unregister is
        // never attempted.
        EventBus.getDefault().register(this);

        // initBackButton and setTitleName find views by id, so a subclass must set its content
        // view in initViews (or before calling super.onCreate) for the back arrow to be wired.
        initViews();

        initBackButton();

        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume rather than once in onCreate, so a screen returning to the
        // foreground sets itself as the listener again after another screen has set its own.
        Robot.getMasterRequest().setOnConnListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A screen that is only paused stays registered and keeps receiving events such as
        // run_log_message while in the background; it is unregistered here only when it is
        // actually finishing.
        if (isFinishing()) {
            EventBus.getDefault().unregister(this);
        }
        // Tells the dispatcher not to treat the current command as timed out once this screen
        // leaves the foreground.
        DeviceCommandDispatcher.getInstance().getHandler().sendEmptyMessage(CMD_NOT_TIMEOUT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The AppCache session values are static, so they are copied into the bundle to survive
        // the process being killed while the activity's saved state is kept.
        outState.putInt("uid", AppCache.uid);
        outState.putInt("devId", AppCache.devId);
        outState.putInt("did", AppCache.did);
        outState.putString("alia", AppCache.alia);
        outState.putString("sessionId", AppCache.sessionId);
        outState.putString("devsn", AppCache.devsn);
    }

    protected void protectApp() {
        // The splash screen is requested before the process is killed, so it starts in a fresh
        // process where static state such as AppCache begins again from scratch.
        Intent intent = new Intent(this, ActivitySplash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected void startUpdateAppActivity() {
        Intent intent = new Intent();
        // ACTION_VIEW with a URL is handled by whatever app the system picks for it, typically a
        // browser.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(UrlInfo.HTTP_URL_APP_UPDATE));
        startActivity(intent);
    }

    @Override
    public void NetMessage(int messageId, int dataType, String jsonData, byte[] binaryData, int binaryDataLen) {
        switch (dataType) {
            case 0:
                NetJsonMessage(messageId, jsonData);
                break;
            case 1:
                NetBinaryMessage(messageId, binaryData, binaryDataLen);
                break;
            case 2:
                NetJsonBinaryMessage(messageId, jsonData, binaryData, binaryDataLen);
                break;
            default:
                break;
        }
    }

    /**
     * The base version only signals the dispatcher; a subclass that overrides this without calling
     * super skips that signal.
     */
    public void NetBinaryMessage(int messageid, byte[] binaryData, int binaryDataLen) {
        DeviceCommandDispatcher.getInstance().getHandler().sendEmptyMessage(CMD_NOT_TIMEOUT);
    }

    public void NetJsonBinaryMessage(int messageid, String jsonData, byte[] binaryData, int binaryDataLen) {
    }

    /**
     * The parsed reply is kept in the shared mResponse field and is overwritten by every message.
     * A parse error or a null JSON string leaves mResponse null and nothing else happens. Message
     * id 1 is screened first for session results, result 1 ends processing, and the switch then
     * handles logout (2004), remote logout (2018), global info (3022) and device control (3990).
     */
    public void NetJsonMessage(int messageid, String jsonData) {
        Gson gson = new Gson();
        try {
            mResponse = gson.fromJson(jsonData, Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            mResponse = null;
        }
        if (mResponse == null) {
            return;
        }
        // Result 11001 on message 1 makes this method re-send the cached uid and session id to the
        // native layer.
        if (messageid == 1 && mResponse.getResult() == 11001) {
            NativeCaller.SetUserInfo(AppCache.uid, AppCache.sessionId);
        }

        // A 12006 result on message 1 ends processing when the request_cmd it refers to is 4401 or
        // 4217.
        if (messageid == 1 && mResponse.getResult() == 12006 &&
                mResponse.getInfo().get("request_cmd").getAsInt() == 4401) {

            return;

        } else if (messageid == 1 && mResponse.getResult() == 12006 &&
                mResponse.getInfo().get("request_cmd").getAsInt() == 4217) {
            return;
        }

        // Result 10015 wipes the cached user, the native device info and the native session; login
        // screens stop here, while any other screen continues into the switch below.
        if (messageid == 1 && mResponse.getResult() == 10015) {
            SharedPreferenceUtil.saveToCache(this, "user_info", "user", "");
            NativeCaller.ClearupDeviceInfo();
            NativeCaller.SetUserInfo(0, "");
            if (this instanceof ActivityLogin || this instanceof LoginAct) {
                return;
            }
        }

        // Result 1 returns before the dispatcher is signalled.
        if (mResponse.getResult() == 1) {

            return;
        }
        // Every message id except 3002 tells the dispatcher a reply arrived, so for 3002 the
        // dispatcher's timeout keeps running.
        if (messageid != 3002) {
            DeviceCommandDispatcher.getInstance().getHandler().sendEmptyMessage(CMD_NOT_TIMEOUT);
        }
        if (mResponse.getResult() != 0 && mResponse.getResult() != 10007 && mResponse.getResult() != 10019) {

        }
        switch (messageid) {
            case 2004:
                // Copied into a final local because mResponse can be replaced by the next message
                // before the runnable runs on the dispatcher's handler.
                final Response logoutResponse = mResponse;
                DeviceCommandDispatcher.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // On success the user goes back to the login screen; any other result only
                        // shows a toast and the user stays signed in.
                        if (logoutResponse.getResult() == 0) {
                            startLoginActivity();
                        } else {
                            RobotToast.getInstance(mContext).show(getResources().getString(
                                    R.string.login_user_logout_failed));
                        }
                    }
                });
                break;
            case 2018:
                // Same clearing as for result 10015, but without the early return for login
                // screens.
                SharedPreferenceUtil.saveToCache(this, "user_info", "user", "");
                NativeCaller.ClearupDeviceInfo();
                NativeCaller.SetUserInfo(0, "");
                break;
            case 3022:
                // Only a successful reply is read, since getGlobalInfo expects a devinfo array in
                // the info object.
                if (mResponse.getResult() == 0) {
                    getGlobalInfo(mResponse);
                }
                break;
            case 3990:
                // Native device info is cleared on every 3990 message; the dialog is then skipped
                // on the login, device list, connect, Wi-Fi setup, setup tip and home device
                // screens.
                NativeCaller.ClearupDeviceInfo();
                if (this instanceof ActivityLogin || this instanceof ActivityDeviceList ||
                        this instanceof ActivityDeviceConnect || this instanceof ActivityWifiConfig ||
                        this instanceof ActivityConfigTip || this instanceof LoginAct||this instanceof ActHomeDevices) {
                    return;
                }
                // Posted with runOnUiThread because a dialog must be shown on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the dialog when this activity is already finishing, so nothing is
                        // shown on a window that is going away.
                        if (!BaseActivity.this.isFinishing()) {
                            showDeviceCtrlDialog();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /***
     * 获取全局信息
     */
    private void getGlobalInfo(Response mResponse) {
        if (mResponse.getInfo().get("devinfo") == null) return;
        if (mResponse.getInfo().get("devinfo") == null) return;
        JsonArray infoArray = mResponse.getInfo().get("devinfo").getAsJsonArray();
        // An empty array returns before any preference is changed.
        if (infoArray.size() <= 0) return;
        try {
            for (JsonElement jsonElement : infoArray) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                int voiceMode = jsonObject.get("voiceMode").getAsInt();
                int brokenEnable = 1;
                if (jsonObject.get("brokenEnable") != null) {
                    brokenEnable = jsonObject.get("brokenEnable").getAsInt();
                }
                //安静模式是否开启
                int quietEnable = 1;
                if (jsonObject.get("is_open") != null) {
                    quietEnable = jsonObject.get("is_open").getAsInt();
                }

                int volume = jsonObject.get("volume").getAsInt();
                int ecoMode = jsonObject.get("ecoMode").getAsInt();
                int repeatClean = jsonObject.get("repeatClean").getAsInt();
                int newVersion = jsonObject.get("newVersion").getAsInt();
                String packageSize = jsonObject.get("packageSize").getAsString();
                String otaPackageVersion = jsonObject.get("otaPackageVersion").getAsString();
                String systemVersion = jsonObject.get("systemVersion").getAsString();
                String remoteUrl = jsonObject.get("remoteUrl").getAsString();

                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", newVersion);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voiceMode);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "brokenEnable", brokenEnable);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", quietEnable);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", volume);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "ecoMode", ecoMode);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "repeatClean", repeatClean);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "packageSize", packageSize);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "otaPackageVersion", otaPackageVersion);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "systemVersion", systemVersion);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "remoteUrl", remoteUrl);
                String string = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");

                // Read in their own try block, so a device without these keys loses only these two
                // values and the loop goes on; both are read before either is saved, so if one is
                // missing neither is stored.
                try {
                    //地毯模式是否开启
                    int carpetEnable = jsonObject.get("CarpetTurbo").getAsInt();
                    int historyMapEnable = jsonObject.get("historymap_enable").getAsInt();
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", carpetEnable);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", historyMapEnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Same pattern for the quiet-mode start and end values: both are stored only if
                // both keys are present.
                try {
                    //安静模式开始时间、结束时间
                    int beginTime = jsonObject.get("begin_time").getAsInt();
                    int endTime = jsonObject.get("end_time").getAsInt();
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", beginTime);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cached user entry is wiped before LoginAct starts; no intent flags are set, so only the
     * current activity is finished.
     */
    public void startLoginActivity() {
        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
        startActivity(new Intent(this, LoginAct.class));
        finish();
    }

    @Override
    public void onResponse(int request, int code, String info) {
        try {
            CommonRsp commonRsp = new Gson().fromJson(info, CommonRsp.class);

            if (code == 3 || code == 20) {
                if (code == 20 && !TextUtils.isEmpty(commonRsp.getService())) {
                    if (Objects.equals(commonRsp.getService(), "sweeper-app-user/auth/reset_password")) {
                        return;
                    }
                }
                // A missing userId is sent as -1, the preference default used throughout this
                // class.
                Robot.getMasterRequest().loginByToken(SharedPrefUtil.getFromCache(this, "user_info", "token"), SharedPrefUtil.getFromCache(this, "user_info", "userId", -1));
            } else if (!TextUtils.isEmpty(commonRsp.getService()) && commonRsp.getService().equals("sweeper-app-user/auth/login_token")) {

                //使用token登录返回的response
                try {
                    LoginTokenUserInfo loginTokenUserInfo = new Gson().fromJson(info, LoginTokenUserInfo.class);
                    if (loginTokenUserInfo.getResult() != null && !TextUtils.isEmpty(loginTokenUserInfo.getResult().getId())) {
                        // A non-numeric id makes parseInt throw; the inner catch absorbs it so the
                        // code-9 check below still runs.
                        int userId = Integer.parseInt(loginTokenUserInfo.getResult().getId());
                        String acount = loginTokenUserInfo.getResult().getData().getUSERNAME();
                        // The previously stored userId is read before it is overwritten below and
                        // compared with AppCache.uid: stored 42 with uid 7 deletes the cached
                        // list, while stored -1 (nothing saved yet) keeps it.
                        int tempUserId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                        if (tempUserId != -1 && tempUserId != AppCache.uid) {
                            SerializUtil.deleteCacheFile(BaseActivity.this, "deviceList");
                            if (mDeviceList != null) {
                                mDeviceList.clear();
                            }
                        }
                        SharedPrefUtil.saveToCache(this, "user_info", "userId", userId);
                        SharedPrefUtil.saveToCache(this, "user_info", "acount", acount);
                        getDeviceListJava();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Code 9 is checked even if reading the user data above failed.
                if (commonRsp.getCode() == 9) {
                    // The device connect and Wi-Fi setup screens ignore code 9 and stay open.
                    if (this instanceof ActivityDeviceConnect || this instanceof ActivityWifiConfig) {
                        return;
                    }
                    EventBus.getDefault().post(new MessageEvent("{event=ScRobotSDK_EXIT_LOGIN, info=\"\"}"));
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPushMessage(String tag, String info) {
        // Each push is also recorded as a run-log entry, which onEvent forwards to the log store
        // whatever screen is showing.
        EventBus.getDefault().post(new LogMessage("run_log_message", "\n$$$$收到onPush数据\ntag" + tag + "\ncontent" + info));

        // A kick_out push reconnects the web socket when a server address is saved, and falls back
        // to a full code login when none is stored.
        if (TextUtils.equals(tag, "kick_out")) {
            String ip = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            if (!TextUtils.isEmpty(ip)) {
                Robot.getMasterRequest().initWebSocket(getApplication(), ip);
            } else {
                accountExpiredJava();
            }
        }
    }

    //拉取java接口，区别于c++
    public void accountExpiredJava() {
        String user = SharedPrefUtil.getFromCache(this, "user_info", "acount");
        String user_key = "#KEY#" + Utils.getMD5String("YOUR_KEY_SALT#" + user);
        String password = SharedPrefUtil.getFromCache(this, "user_info", "password");
        Robot.getMasterRequest().loginByCode(user, user_key, password);
        LogUtils.i(TAG, "accountExpired:   versionCode" + VersionUtil.getVersionCode(this));
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A running worker thread is interrupted and the reference dropped so it no longer points
        // back at this activity.
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
        }
        super.onDestroy();
        // Called after super.onDestroy; the posted block still removes any pending timeout and
        // closes a dialog that is showing.
        dismissLoadingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg eventMsg) {
        if (eventMsg.getEventId() == 1) {
            onTimeout();
        }
    }

    protected void onTimeout() {
    }

    protected void initBackButton() {
        // Layouts without a title_back view are allowed; the lookup returns null and no listener
        // is set.
        ImageView titleImageView = findViewById(R.id.title_back);
        if (titleImageView == null) {
            return;
        }
        titleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow acts exactly like the system back key, so a subclass that overrides
                // onBackPressed changes both.
                onBackPressed();
            }
        });
    }

    protected void initViews() {
    }

    protected void setListeners() {
    }

    public void getDeviceStatusJava(int status) {
        Robot.getMasterRequest().getDeviceStatus(status);
    }

    /**
     * Resolves the string resource and defers to the String overload, which does nothing when the
     * layout has no title_name view.
     */
    protected void setTitleName(int id) {
        setTitleName(getString(id));
    }

    protected void setTitleName(String name) {
        TextView titleNameTextView = findViewById(R.id.title_name);
        if (titleNameTextView == null) {
            return;
        }
        titleNameTextView.setText(name);
    }

    /**
     * Always runs on the main thread. The dialog is built once and reused until
     * dismissLoadingDialog drops it, after which the next call builds a new one and restarts the
     * spin animation. It cannot be cancelled with the back key, so only dismissLoadingDialog or
     * the timeout path closes it. An exception while building or showing resets the field so the
     * next call starts over.
     */
    protected void showLoadingDialog() {
        runOnUiThread(() -> {
            try {
                if (isFinishing()) return;
                if (mLoadingDialog == null) {
                    mLoadingDialog = new Dialog(this, R.style.CustomProgressDialog);
                    View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
                    ImageView imageView = view.findViewById(R.id.loading_image);
                    Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_anim);
                    imageView.startAnimation(operatingAnim);
                    // Layout size is 240 x 240 in raw pixels, not dp, so it looks smaller on
                    // denser screens.
                    mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(240, 240));
                    mLoadingDialog.setCancelable(false);
                }
                mLoadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                mLoadingDialog = null;
            }
        });
    }

    /**
     * Queues the deadline before showing: if dismissLoadingDialog is not called within TIME_OUT
     * (10000 ms), mHandler calls dealTimeOut and then dismisses the dialog.
     */
    protected void showTimeOutLoadingDialog() {
        mType = MSG_TIME_OUT;
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        showLoadingDialog();
    }

    /**
     * Same as above with a caller-chosen deadline in milliseconds, e.g. 30000 for a slower
     * command.
     */
    protected void showTimeOutLoadingDialog(int timeOut) {
        mType = MSG_TIME_OUT;
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, timeOut);
        showLoadingDialog();
    }

    /**
     * Records the caller's type in mType before dismissing, so it can be told apart from the
     * MSG_TIME_OUT value written on a timeout.
     */
    protected void dismissLoadingDialog(int type) {
        mType = type;
        dismissLoadingDialog();
    }

    // 需要知道类型时调用
    protected void dealTimeOut() {

    }

    /**
     * The pending deadline is removed first, so a dismiss cancels the timeout even when no dialog
     * is showing. A finishing activity that still has a showing dialog dismisses it, which avoids
     * leaking its window. The field is cleared after dismissing so the next show builds a fresh
     * dialog.
     */
    protected void dismissLoadingDialog() {
        runOnUiThread(() -> {
            mHandler.removeMessages(MSG_TIME_OUT);
            if (isFinishing() && mLoadingDialog == null)
                return;
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        });
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is hidden explicitly, not only while the view
     * has focus.
     */
    protected void showSoftInput(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Needs a window token, for example from view.getWindowToken(); a null token is ignored.
     */
    protected void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(token, 0);
        }
    }

    // 两秒内重复点击视为快速点击
    protected boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - mLastClickTime;
        if (0 < interval && interval < 2000) {
            return true;
        }
        mLastClickTime = currentTime;
        return false;
    }

    /**
     * True only when the view is an EditText and the touch lies outside its on-screen rectangle,
     * with the view's window position as the origin. The bounds are strict, so for an EditText
     * spanning x 100 to 300, a touch at exactly x = 300 counts as outside.
     */
    protected boolean isShouldHideKeyBord(View view, MotionEvent event) {
        if (view instanceof EditText) {
            int[] location = new int[]{0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], right = left
                    + view.getWidth(), bootom = top + view.getHeight();
            // 保留点击EditText的事件
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bootom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * True for exactly the fourteen status values listed, including -1; any other value returns
     * false.
     */
    public boolean devicesIdleState(int status) {
        if (status == 0 || -1 == status || 14 == status
                || 22 == status || 23 == status
                || 25 == status || 29 == status
                || 35 == status || 40 == status
                || 49 == status || 55 == status
                || 60 == status || 65 == status
                || 85 == status) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Toggles only the light-status-bar bit with OR or AND-NOT, so other system UI flags on the
     * decor view are kept. Passing true asks for dark status-bar text and icons.
     */
    protected void setStatusBarTextColor(boolean isDarkText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //沉浸式状态栏
            View decor = this.getWindow().getDecorView();
            if (decor == null) {
                return;
            }
            int ui = decor.getSystemUiVisibility();
            if (isDarkText) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
        }
    }

    /**
     * 设置状态栏为白色
     */
    protected void setStatusBarWhite() {
        // Sets a white bar with dark text; below API 23 nothing changes, since dark status-bar
        // text is not available there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //沉浸式状态栏
            setStatusBarColor(Color.WHITE);
            setStatusBarTextColor(true);
        }
    }

    /**
     * The translucent-status flag is cleared and system-bar background drawing enabled, because
     * the window only paints the chosen colour with these flags in that state.
     */
    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //沉浸式状态栏
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Compares fully qualified class names instead of Class identity and stops at the first match;
     * an empty array gives false.
     */
    public static boolean isNormal(Class[] classes, Class cls) {
        boolean isNormal = false;
        for (Class aClass : classes) {
            if (aClass.getName().equals(cls.getName())) {
                isNormal = true;
                break;
            }
        }

        return isNormal;
    }

    /**
     * Not cancelable, so the positive button is its only exit; pressing it opens the home device
     * screen.
     */
    private void showDeviceCtrlDialog(){
        if(mDeviceCtrlDialog == null){
            mDeviceCtrlDialog = new RobotDialogBuilder(BaseActivity.this).create();
            mDeviceCtrlDialog.setCancelable(false);
            mDeviceCtrlDialog
                    .setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.device_ctrl))
                    .setPositiveButton(getString(R.string.ok), v -> {
                                Intent intent = new Intent(mContext, ActHomeDevices.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }
                    );
        }

        if(!mDeviceCtrlDialog.isShowing()){
            mDeviceCtrlDialog.show();
        }
    }

    private void showUserKickOutDialog() {
        if (this instanceof ActivitySplash) {
            return;
        }

        if (isNormal(NORMAL_ACTIVITY, this.getClass())) {
            return;
        }

        runOnUiThread(() -> new RobotDialogBuilder(BaseActivity.this).create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.login_kick_out))
                .setPositiveButton(getString(R.string.dialog_ok), v -> {
                    startLoginActivity();
                }).setCancelable(false).show());
    }
    /**
     * Copies the chosen robot into the static AppCache fields used by the rest of the app. When
     * the device has no softVersion or ctrlVersion of its own, the first versionsInfo entry
     * supplies it; an empty versions list then throws, leaving the fields set before that point
     * updated. isProtoBuf is derived last because it depends on ctrlVersion and deviceType.
     */
    public void setCurrentDeviceJava(DeviceInfo deviceInfo) {
        if (deviceInfo == null) return;
        LogUtils.i(TAG,"setCurrentDeviceJava device = " + deviceInfo.toString());
        AppCache.deviceInfo = deviceInfo;
        AppCache.did = deviceInfo.getRobotId();
        AppCache.alia = deviceInfo.getNickname();
        AppCache.mac = deviceInfo.getMac();
        AppCache.deviceType = deviceInfo.getDeviceType();
        AppCache.produceType = ProductType.fromDeviceType(deviceInfo.getDeviceType());
        AppCache.version = deviceInfo.getSoftVersion()!=null ? deviceInfo.getSoftVersion():
                deviceInfo.getVersionsInfo().get(0).getVersionName();
        AppCache.devsn = deviceInfo.getSn();
        AppCache.ctrlVersion = deviceInfo.getCtrlVersion()==null?deviceInfo.getVersionsInfo().get(0).getCtrlVersion()
                :deviceInfo.getCtrlVersion();
        AppCache.isProtoBuf = Utils.isProtobuf(AppCache.ctrlVersion, AppCache.deviceType);
        LogUtils.i(TAG,"setCurrentDeviceJava AppCache.isProtoBuf = " + AppCache.isProtoBuf);
    }


    /**
     * Uses the first device in the shared list flagged as default; if none is flagged, AppCache is
     * left unchanged.
     */
    public void setCurrentDeviceJava() {
        for (DeviceInfo device : mDeviceList) {
            if (device.isDefault()) {
                setCurrentDeviceJava(device);
                return;
            }
        }
    }

    /**
     * On code 0 each robot with a positive id has its versions parsed. The one whose id equals
     * AppCache.did becomes the current device and is checked for an upgrade. Any non-zero code
     * simply requests the list again. Parse errors are caught and logged, so a bad reply ends
     * processing without rethrowing.
     */
    public void getDeviceListResponseJava(int code, String info) {
        try {
            if (code == 0) {
                Gson gson = new Gson();
                DeviceInfoList deviceInfoList = gson.fromJson(info, DeviceInfoList.class);
                LogUtils.i(TAG, "getDeviceListResponseJava--->>AppCache.did ： " +  AppCache.did);
                LogUtils.i(TAG, "getDeviceListResponseJava--->>  " + deviceInfoList.getResult());
                for (DeviceInfo device : deviceInfoList.getResult()) {
                    if (device.getRobotId() <= 0) {
                        continue;
                    }
                    LogUtils.i(TAG, "getDeviceListResponseJava--->> " + device);
                    // parseVersion runs before matching, so setCurrentDeviceJava and
                    // checkRobotUpgrade see the parsed version entries.
                    device.parseVersion();
                    if (AppCache.did == device.getRobotId()) {
                        /*设置当前的机器*/
                        setCurrentDeviceJava(device);
                        /*检查机器是否需要升级*/
                        checkRobotUpgrade(device);
                        LogUtils.i(TAG, "getDeviceListResponseJava: mSysVersion" + mSysVersion + " , " + AppCache.version);
                        LogUtils.i(TAG, "getDeviceListResponseJava: mCtrlVersion" + mCtrlVersion + " , " + AppCache.ctrlVersion);
                        // The update event needs both AppCache versions to be non-empty and at
                        // least one to differ from the mSysVersion or mCtrlVersion fields: with
                        // mSysVersion still null and AppCache.version set, the strings differ and
                        // the event is posted.
                        if (!TextUtils.isEmpty(AppCache.ctrlVersion) && !TextUtils.isEmpty(AppCache.version) &&
                                (!TextUtils.equals(mSysVersion, AppCache.version) || !TextUtils.equals(mCtrlVersion, AppCache.ctrlVersion))) {
                            upgradeCallback(device);
                        }
                    }
                }
            } else {
                getDeviceListJava();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getDeviceListResponseJava: Exception--->>>>>>> " +e);
            e.printStackTrace();
        }
    }

    public void getDeviceListJava() {
        Robot.getMasterRequest().getDevideList();
    }

    public void lockAtDeviceJava(boolean lock, int did) {
        // A missing stored userId is passed on as -1.
        int uid = SharedPrefUtil.getFromCache(this, "user_info", "userId", -1);
        int productId = AppCache.deviceType;

        Robot.getMasterRequest().lockAtDevice(uid, did, lock);

    }

    /**
     * The JSON mixes the device's own id, sn and alias with the AppCache version strings set just
     * before, and leaves power_value empty. It is posted inside an event string, and a JSON error
     * is only logged.
     */
    private void upgradeCallback(DeviceInfo deviceInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("deviceID", deviceInfo.getRobotId());
            json.put("default", deviceInfo.isDefault());
            json.put("sn", deviceInfo.getSn());
            json.put("alias", deviceInfo.getNickname());
            json.put("version", AppCache.version);
            json.put("deviceType", deviceInfo.getDeviceType());
            json.put("power_value", "");
            json.put("ctrlversion", AppCache.ctrlVersion);
            String eventValue = "{event=ScRobotSDK_UPDATE, info=" + json.toString() + "}";
            EventBus.getDefault().post(new MessageEvent(eventValue));
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }

    }

    /**
     * Shows the loading dialog with the default 10 s deadline before sending, so a missing reply
     * ends in dealTimeOut.
     */
    public void setDefaultDeviceJava(int robotId) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDeviceDefault(robotId);
    }

    /**
     * A code-0 reply whose result is false returns early and leaves the dialog up until the
     * deadline fires; a true result or any non-zero code dismisses it. If result is not a boolean,
     * the cast throws, the error is logged and the dialog also stays until the deadline.
     */
    public void setDeviceDefaultResponseJava(int code, String info) {
        try {
            if (code == 0) {
                JSONObject jsonObject = new JSONObject(info);
                boolean result = (boolean) jsonObject.get("result");
                if (!result) {
                    return;
                }
            }
            dismissLoadingDialog();
        } catch (Exception e) {
            LogUtils.e(TAG, "setDeviceDefaultResponseJava:--->>. " +e);
        }
    }

    /**
     * Index of the upload counted as the last one is allLogSize - 1; only the callback carrying
     * that index reports completion or failure and recreates the log file.
     */
    private int allLogSize;

    /**
     * Lists the files in the app-private uploadLog directory and trims trailing empty files from
     * allLogSize, keeping at least one: for [a 10 B, b 0 B, c 0 B] allLogSize becomes 1, so a at
     * index 0 is the last. Non-empty files are uploaded with their index. For manual uploads (type
     * 1), an empty file is deleted unless it is the only file, which instead closes the dialog
     * with a "no log" toast. Other types delete empty files except the one currently being
     * written.
     */
    private void upLoadAllLog() {
        File productFileDir = getDir("uploadLog", MODE_PRIVATE);
        List<File> files = FileU.getFiles(productFileDir.getAbsolutePath());
        LogUtils.i(TAG, "getLogMessage8: ---->>>" + files.size());
        allLogSize = files.size();
        while (allLogSize > 1 && files.get(allLogSize - 1).length() <= 0) {
            allLogSize--;
        }
        if (files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                if (file.length() <= 0) {
                    if (upLoadLogType == 1) {
                        if (files.size() == 1) {
                            dismissLoadingDialog();
                            RobotToast.getInstance(this).show(getString(R.string.no_upload_log));
                        } else {
                            deleteLogFile(file.getPath());
                        }
                    } else {
                        //保留当前运行日志文件
                        if (!TextUtils.isEmpty(MessageLogManager.runLogName)) {
                            if (!file.getName().equals(MessageLogManager.runLogName)) {
                                deleteLogFile(file.getPath());
                            }
                        } else {
                            deleteLogFile(file.getPath());
                        }
                    }
                } else {
                    upLoadLog(file, file.getName(), upLoadLogType, SharedPrefUtil.getFromCache(this, "user_info", "token"), i);
                }
            }
        } else {
            if (upLoadLogType == 1) {
                dismissLoadingDialog();
                RobotToast.getInstance(this).show(getString(R.string.no_upload_log));
            }
        }
    }

    /**
     * Set from the event's data type just before upLoadAllLog and read again later by the network
     * callbacks; 1 marks a manual upload, which is the only type that shows toasts.
     */
    private int upLoadLogType;

    /**
     * First step of an upload: the raw file is posted to storage with the token header and a 20 s
     * read timeout. On code 0 the returned path is joined to the report base URL and handed to
     * upload() with the same index; an empty body, another code or a parse error goes to
     * showUploadLogFailed(i).
     */
    public void upLoadLog(File logFile, String fileName, int type, String token, int i) {
        OkHttpClient client = new OkHttpClient();
        if (logFile != null) {
            // No media type is given, so the file bytes are sent without a Content-Type.
            RequestBody requestBody = RequestBody.create(null, logFile);
            String url = Constants.HTTP_URL_LOG_REPORT + "/shared-platform/fdfs/upload?bucket=app-android&group=sweeper&name=" + fileName;
            Log.d("onResponse", "upLoadLogurl=" + url);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("authorization", token)
                    .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                    .post(requestBody)
                    .build();
            LogUtils.i(TAG, "setUserIcon: url: " + request.url());
            OkHttpClient build = client.newBuilder().readTimeout(20 * 1000, TimeUnit.MILLISECONDS).build();
            build.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e("info", "upLoadLogonResponseonFailure==" + e.getMessage());
                    e.printStackTrace();
                    showUploadLogFailed(i);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    // The body can only be read once, so it is read into a string before parsing.
                    String responseData = response.body().string();
                    try {
                        Log.d("upLoadLogonResponse", responseData);
                        if (!TextUtils.isEmpty(responseData)) {
                            HttpRsp uploadLog = new Gson().fromJson(responseData, HttpRsp.class);
                            if (uploadLog.getCode() == 0) {
                                String url = uploadLog.getResult();
                                String result = Constants.HTTP_URL_LOG_REPORT + url;
                                upload(result, logFile.getPath(), type, i);
                            } else {
                                showUploadLogFailed(i);
                            }
                        } else {
                            showUploadLogFailed(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showUploadLogFailed(i);
                    }
                }
            });
        }
    }


    /**
     * Second step: posts a JSON report whose content is the stored file URL, with 20 s connect,
     * write and read timeouts. The authorization header is the MD5 of a fixed prefix joined to the
     * saved mobile number, led by a fixed tag. A successful HTTP status deletes the local file.
     */
    private void upload(String url, String filePath, int type, int i) {
        LogUtils.i(TAG, "uploadonResponseDATA -> code : " + url);
        String username = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "mobile");
        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder returnClient = client.newBuilder().connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        client = returnClient.build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        try {
            json.put("systemVers", Build.VERSION.RELEASE);
            json.put("sn", AppCache.devsn);
            // Sent as Unix time in seconds, not milliseconds.
            json.put("time", System.currentTimeMillis() / 1000);
            json.put("type", type);
            json.put("content", url);
            json.put("username", username);
            json.put("projectType", "android-EXAMPLE_robot");
            json.put("phoneMode", "Android_" + Build.MODEL);
            json.put("appVers", "1.3.27");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mJsonStr = String.valueOf(json);
        RequestBody body = RequestBody.create(JSON, mJsonStr);
        String key = "#KEY#" + ByteUtils.getMD5String(("YOUR_KEY_SALT#" + username).getBytes());
        Request request = new Request.Builder().url(Constants.HTTP_URL_LOG_REPORT + "/sweeper-report/app/log")
                .addHeader("factoryId", SharedPreferenceUtil.getFromCache(this, "cleanRobot", "factoryIdSF", "1059"))
                .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                .addHeader("authorization", key)
                .addHeader("username", "" + username)
                .post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i(TAG, "uploadonFailure -> values : " + e.getMessage());
                showUploadLogFailed(i);
                // When the last index fails, a new log file is still created for every upload
                // type, so logging continues in a fresh file.
                if (i == allLogSize - 1) {
                    MessageLogManager.creatLogFile(BaseActivity.this, upLoadLogType);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // OkHttp runs this on its own background thread; UI work goes through
                // manualUploadLogSuccess and showUploadLogFailed, which post to the main thread.
                int code = response.code();
                String string = response.body().string();
                LogUtils.i(TAG, "uploadonResponse -> code : " + code + ", " + string);
                if (response.isSuccessful()) {
                    deleteLogFile(filePath);
                }
                // Completion is keyed to the index, not to a count of finished requests: with
                // three non-empty files only the callback for i == 2 recreates the log file, shows
                // the success toast and calls showLogText.
                if (upLoadLogType == 1) {
                    if (i == allLogSize - 1) {
                        MessageLogManager.creatLogFile(BaseActivity.this, upLoadLogType);
                        manualUploadLogSuccess();
                        showLogText();
                    }
                }
            }
        });
    }

    /**
     * Called from the OkHttp callback thread, so an override that touches views must post to the
     * main thread itself.
     */
    protected void showLogText() {
    }

    /**
     * Synchronized because upload callbacks on different threads and upLoadAllLog can delete files
     * at the same time; an empty path or a missing file is ignored.
     */
    private synchronized void deleteLogFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && null != file) {
                file.delete();
            }
        }
    }

    /**
     * Only the last index reacts, and only manual uploads close the dialog and show the failure
     * toast; other failures pass silently.
     */
    protected void showUploadLogFailed(int i) {
        if (i == allLogSize - 1) {
            if (upLoadLogType == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        RobotToast.getInstance(BaseActivity.this).show(getString(R.string.log_upload_failed));
                    }
                });
            }
        }
    }

    protected void manualUploadLogSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                RobotToast.getInstance(BaseActivity.this).show(getString(R.string.log_upload_success));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogMessage log) {
        try {
            switch (log.getTag()) {
                case "run_log_message"://不管在什么页面都收消息
                    String message = log.getMessage();
                    int dataType = log.getDataType();
                    Robot.getInstance().InsertLog(message, dataType);
                    break;
                case "up_load_message":
                    if ((this instanceof ActivitySplash || this instanceof ActivityDeviceConnect200GD)) {
                        upLoadLogType = log.getDataType();
                        upLoadAllLog();//所有的文件
                        return;
                    }
                    break;
                case "manual_upload_message":
                    if (this instanceof ActivityAbout || this instanceof ActivityConnectError) {
                        upLoadLogType = log.getDataType();
                        upLoadAllLog();//所有的日志
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only "en" and "zh" change the locale; any other value leaves it alone. The change affects
     * this activity's resources in place and does not recreate it, so text that is already on
     * screen keeps the old language until it is loaded again.
     */
    public void switchLanguage(String languageType) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        switch (languageType) {
            case "en":
                configuration.locale = Locale.ENGLISH;
                resources.updateConfiguration(configuration, metrics);
                break;
            case "zh":
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                resources.updateConfiguration(configuration, metrics);
                break;
        }
    }

    private Thread mThread;

    /**
     * 检查机器是否需要升级，如果需要就提示升级
     */
    private void checkRobotUpgrade(DeviceInfo deviceInfo) {
        if (!AppCache.mIsCheck) {
            return;
        }
        AppCache.mIsCheck = false;

        if (disposable != null) {
            EasyHttp.cancelSubscription(disposable);
        }
        LogUtils.i(TAG, " checkRobotUpgrade   检查信息 ");
        String entry = "service-publish/app/get_robot_upgrade";
        BaseUrlReq baseCheck = new BaseUrlReq();
        baseCheck.setRobotType("sweeper");
        baseCheck.setusername(deviceInfo.getSn());
        baseCheck.setProjectType(deviceInfo.getProjectType());
        List<BaseReq.PackageVersionsBean> listPackage = new ArrayList();
        List<DeviceInfo.Versions> list = deviceInfo.getVersionsInfo();
        for (int i = 0; i < list.size(); i++) {
            DeviceInfo.Versions v = list.get(i);
            BaseReq.PackageVersionsBean packageBaseCheck = new BaseReq.PackageVersionsBean();
            packageBaseCheck.setPackageType(v.getPackageType());
            packageBaseCheck.setVersion(v.getVersion());
            listPackage.add(packageBaseCheck);
        }
        baseCheck.setPackageVersions(listPackage);
        // The request object's toString output is sent as the JSON body.
        String data = baseCheck.toString();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, data);

        disposable = EasyHttp.post(entry)
                .headers("traceId", String.valueOf(System.currentTimeMillis()))
                .headers("authorization", SharedPrefUtil.getFromCache(mContext, "user_info", "token"))
                .requestBody(body)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String json) {
                        AppCache.mIsCheck = false;
                        LogUtils.i("EasyHttp", " checkRobotUpgrade  onSuccess:" + json);
                        BaseUrlRsp httpRsp = new Gson().fromJson(json, BaseUrlRsp.class);
                        if (httpRsp != null) {
                            if (httpRsp.getResult() != null) {
                                List<BaseUrlRsp.ResultBean.PackageInfoBean> list = httpRsp.getResult().getPackageList();
                                if (list != null && list.size() > 0) {
                                    // Compares only the first package returned with the device's
                                    // first version entry: server 5 against device 4 shows the
                                    // dialog, while 4 against 4 does nothing.
                                    if(list.get(0).getVersion() > deviceInfo.getVersionsInfo().get(0).getVersion()){
                                        //提示升级
                                        showDeviceUpgradeDialog();
                                    }
                                }
                            }
                        }
                    }


                });
    }

    private void showDeviceUpgradeDialog() {
        // The positive button opens the upgrade screen; the negative button has no listener of its
        // own.
        new RobotDialogBuilder(this).create()
                .setTitle(getString(R.string.note))
                .setMessage(getString( R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString( R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BaseActivity.this, UpgradeActivity.class);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString( R.string.cancel), null)
                .show();
    }
}
