/*
 * Runs the login step of network setup and shows the tips screen the user confirms before going on
 * to Wi-Fi setup. When the screen is built, initIntent reads the user, password and device type
 * and calls loginJava, which waits for the socket to connect and then sends one login request.
 * Replies arrive in onResponse; a failed login is sent through handleResultJava, which may start a
 * background loop that retries register or reset password up to three times. Those loops share the
 * volatile mIsWorking flag with onResponse and onDestroy, and a success reply stops them. Once the
 * tip box is checked, the next button passes the login details on to ActivityWifiConfig.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.UserStore;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 说明：配网提示
 */
public class ActivityConfigTip extends BaseActivity {
    private static final String TAG = "ActivityConfigTip";

    /** 登录key的盐值 */
    private static final String KEY_JAVA = "YOUR_LOGIN_KEY_SALT";

    /**倒计时时间*/
    private static final int COUNT_DOWN_TIME = 3;
    /**
     * Counts register requests sent by the registerJava loop; onResponse sets it to mTime on
     * success so the loop stops asking.
     */
    private int mRegisterCount = 0;
    /**
     * Same as mRegisterCount, but for the resetPasswordJava loop.
     */
    private int mResetPasswordCount = 0;
    /**
     * Upper bound on retry requests in each loop: with 3, requests go out at counts 0, 1 and 2,
     * each followed by a 3 s sleep, so the timeout message follows about 9 s after the first
     * request.
     */
    private int mTime = 3;
    /**
     * Keeps both retry loops running; volatile because it is read on worker threads and cleared
     * from onResponse, onDestroy and the loops themselves, and one false value stops whichever
     * loops are running.
     */
    private volatile boolean mIsWorking = true;

    private ImageView mCheckImage;
    private RelativeLayout mCheckLayout;
    private Button mNextButton;
    private TextView mLightText;
    /**
     * Taps on the hidden log switch; reset to 0 each time it reaches 20.
     */
    private int mCount = 0;

    /**
     * Thread from startCountDown, kept so onDestroy can interrupt it.
     */
    private Thread mCountDownThread;
    /**
     * 退出
     */
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_INIT_DATA = 1;
    /**
     * 配网模式（旧模式/新模式）
     */
    private int mConnectMode = 1;
    /**
     * 用户名
     */
    private String mUser;
    /**
     * 密码
     */
    private String mPassword = "123456";
    /**
     * 设备类型
     */
    private int deviceType;
    private AppCompatImageView configImage;

    @Override
    protected void initViews() {
        // initIntent is called before the views are looked up, so the login request is set up
        // while the layout is still being bound.
        setStatusBarColor(getResources().getColor(R.color.white));
        setContentView(R.layout.activity_config_tip);
        setTitleName(R.string.device_config_network);
        AppCache.init();
        initIntent();
        mCheckImage = (ImageView) findViewById(R.id.config_check_image);
        mCheckLayout = (RelativeLayout) findViewById(R.id.config_check_layout);
        mNextButton = (Button) findViewById(R.id.config_next_button);
        mLightText = (TextView) findViewById(R.id.config_light_text);
        configImage = (AppCompatImageView) findViewById(R.id.config_image);
        // The default picture stays for any device type other than the two checked below.
        configImage.setImageResource(R.drawable.config_net_1_200s);
        if (deviceType == DEVICE_IRR){
            configImage.setImageResource(R.mipmap.img_device_pro);
        }else if(deviceType == DEVICE_IM1S){
            configImage.setImageResource(R.mipmap.img_device_m1s);
        }
        String tip = getString(R.string.device_config_white_light_tip);
        mLightText.setText(tip);

        TextView wifiConfigOpenLog = findViewById(R.id.wifi_config_open_log);
        wifiConfigOpenLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every 20th tap flips LogUtils.ENABLE and shows which way it went, then the count
                // starts again, so taps 40, 60 and so on flip it again.
                mCount++;
                if (mCount == 20) {
                    if (LogUtils.ENABLE) {
                        LogUtils.ENABLE = false;
                        RobotToast.getInstance(mContext).show("Close debug");
                    } else {
                        RobotToast.getInstance(mContext).show("Open debug");
                        LogUtils.ENABLE = true;
                    }
                    mCount = 0;
                }
            }
        });
    }

    @Override
    protected void setListeners() {
        mNextButton.setOnClickListener(this);
        mCheckLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.config_check_layout:
                // Ticking the tip box is the only thing here that enables the next button.
                mCheckImage.setImageResource(R.drawable.icon_check);
                mNextButton.setEnabled(true);
                break;
            case R.id.config_next_button:
                //跳转到WiFi配网页面
                Intent intent = new Intent(this, ActivityWifiConfig.class);
                intent.putExtra("connect_mode", mConnectMode);
                intent.putExtra("user", mUser);
                intent.putExtra("password", mPassword);
                intent.putExtra("connect_device_type", deviceType);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    private Handler mCurrentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the screen after a retry loop gives up; it removes pending copies of the
            // timeout so queued duplicates don't toast twice.
            if (msg.what == MSG_TIME_OUT) {
                mCurrentHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                RobotToast.getInstance(ActivityConfigTip.this).show(getString(R.string.please_check_net));
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clearing the flag ends any register or reset loop at its next check, so no request is
        // sent after the screen is gone.
        mIsWorking = false;
        if (mCountDownThread != null) {
            mCountDownThread.interrupt();
            mCountDownThread = null;
        }
        // Drops the status callback from loginJava so a later connect can't send a login for this
        // destroyed screen.
        Robot.getMasterRequest().setOnConnStatusListener(null);
        super.onDestroy();
    }

    /**
     * Device type codes that choose a product picture in initViews.
     */
    private static final int DEVICE_IRR = 45;
    private static final int DEVICE_IM1S = 41;

    /**
     * handleResult
     */
    private void handleResultJava(final int resultCode) {
        // Hops to the UI thread before touching the loading dialog and toasts. Codes that are not
        // listed are ignored, and the loading dialog is simply closed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                switch (resultCode) {
                    case 6://密码输入错误次数过多
                        RobotToast.getInstance(ActivityConfigTip.this).show(getString(R.string.login_password_error_limit));
                        // Cancels a pending timeout on the base handler so the screen is not
                        // finished a second time after this finish.
                        mHandler.removeMessages(MSG_TIME_OUT);
                        dismissLoadingDialog();
                        finish();
                        break;
                    case 9://账号已过期
                        accountExpiredJava();
                        break;
                    case 20://用户代码不存在或密码错误
                        resetPasswordJava();
                        break;
                    case 23://账号不存在
                        registerJava();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * InitIntent
     */
    private void initIntent() {
        try {
            Intent intent = getIntent();
            mUser = intent.getStringExtra("user");
            // Without the extra, the device type is 4, the same default the short launcher
            // overload passes.
            deviceType = intent.getIntExtra("connect_device_type", 4);
            LogUtils.e(TAG, "initIntent  mUser " + mUser + " , " + AppCache.did);
            mPassword = intent.getStringExtra("password");
            // Login starts as soon as the extras are read; a failure here is logged, and the
            // screen still opens.
            loginJava(mUser, mPassword);
        } catch (Exception e) {
            LogUtils.e(TAG, "initIntent Exception", e);
        }
    }

    /**
     * Start
     */
    public static void intentToConfigNetworkView(Context context, String user, int serverType) {
        // Shorthand that fills in device type 4 and then the default password through the longer
        // overloads.
        intentToConfigNetworkView(context, user, serverType, 4);
    }


    /**
     * Login
     */
    private void loginJava(final String user, final String password) {
        LogUtils.i(TAG, "loginJava: " + user);
        // The socket may already be open (a retry from the error screen): the reply can then come
        // before onResume, so this screen takes the replies now.
        Robot.getMasterRequest().setOnConnListener(this);
        // The callback waits for CONNECT_SUCCESS and ignores every other status; it then
        // unregisters itself so each loginJava call sends at most one login.
        Robot.getMasterRequest().setOnConnStatusListener(new RobotNetWork.OnConnStatusListener() {
            @Override
            public void onConnStatus(RobotNetWork.WsStatus status) {
                LogUtils.i(TAG, "onConnStatus: " + status);
                if (status == RobotNetWork.WsStatus.CONNECT_SUCCESS) {
                    String uerName = user;
                    //用户类型，手机号用户类型：86-手机号,邮箱用户类型：邮箱
                    String userKey = uerName;
                    // Phone users get the prefix from the comment above and email users are kept
                    // as typed: for "12345" the key becomes "#KEY#" plus the MD5 of the salt, "#"
                    // and "86-12345".
                    if (!CheckUtil.isEmail(userKey)) {
                        userKey = "86-" + uerName;
                    }
                    //拼接key
                    String key = ("#KEY#" + Utils.getMD5String(KEY_JAVA + "#" + userKey));
                    Robot.getMasterRequest().loginByCode(user, key, password);
                    Robot.getMasterRequest().setOnConnStatusListener(null);
                }
            }
        });
    }


    /**
     * LoginResponse
     */
    private void loginResponseJava(int resultCode, String response) {
        try {
            // Code 0 is success; any other code goes to handleResultJava. Exceptions are logged
            // and swallowed, including a response whose result or data part is missing.
            if (resultCode == 0) {
                dismissLoadingDialog();
                Gson gson = new Gson();
                LoginRsp loginRsp = gson.fromJson(response, LoginRsp.class);
                if (loginRsp == null) {
                    return;
                }
                // The user id is cached in AppCache and later in prefs so the bind steps on later
                // screens can read it.
                AppCache.uid = loginRsp.getResult().getId();
                //token
                String auth = loginRsp.getResult().getData().getAUTH();
                String userName = loginRsp.getResult().getData().getUSERNAME();
                JSONObject object = new JSONObject();
                object.put("user", mUser);
                object.put("user_id", AppCache.uid);
                // The event text is built by hand in a map-like format with the JSON info inside,
                // not as full JSON.
                String data = "{event=ScRobotSDK_LOGIN, info=" + object.toString() + "}";
                EventBus.getDefault().post(new MessageEvent(data));
                LogUtils.e(TAG, "loginResponseJava00: --->>>" + AppCache.uid);
                SharedPrefUtil.saveToCache(ActivityConfigTip.this, "user_info", "userId", AppCache.uid);
                // The token is only saved when it is present and is not the literal text "null",
                // so an older saved token is not overwritten by an empty one.
                if (!TextUtils.isEmpty(auth) && !TextUtils.equals(auth, "null")) {
                    SharedPrefUtil.saveToCache(ActivityConfigTip.this, "user_info", "token", auth);
                }
                // The pref key is spelled "acount", and readers must use that same spelling.
                SharedPrefUtil.saveToCache(ActivityConfigTip.this, "user_info", "acount", userName);

            } else {
                handleResultJava(resultCode);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "loginResponse: -->>Exception " + e);
        }
    }

    /**
     * Register
     */
    private void registerJava() {
        // Each call starts a new thread; it sends a request, sleeps 3 s and counts, and after
        // mTime tries it posts the timeout and clears mIsWorking.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsWorking) {
                    LogUtils.i(TAG, "register --> mRegisterCount: " + mRegisterCount);
                    if (mRegisterCount < mTime) {
                        Robot.getMasterRequest().register(mUser, mPassword, "");
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mRegisterCount++;
                    } else {
                        mHandler.removeMessages(MSG_TIME_OUT);
                        mHandler.sendEmptyMessage(MSG_TIME_OUT);
                        mIsWorking = false;
                    }
                }
            }
        }).start();
    }

    /**
     * ResetPassword
     */
    private void resetPasswordJava() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsWorking) {
                    LogUtils.i(TAG, "resetPassword --> mResetPasswordCount: " + mResetPasswordCount);
                    if (mResetPasswordCount < mTime) {
                        //拼接key
                        String key = ("#KEY#" + Utils.getMD5String(KEY_JAVA + "#" + mUser));
                        Robot.getMasterRequest().resetPassword(mUser, mPassword, key);
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mResetPasswordCount++;
                    } else {
                        mHandler.removeMessages(MSG_TIME_OUT);
                        mHandler.sendEmptyMessage(MSG_TIME_OUT);
                        mIsWorking = false;
                    }
                }
            }
        }).start();
    }


    /**
     * RestResponse
     */
    @Override
    public void onResponse(int commandId, int resultCode, String response) {
        super.onResponse(commandId, resultCode, response);
        switch (commandId) {
            // Register (100) and reset (104) success both max out their counter and clear
            // mIsWorking, ending the retry loop, then post MSG_INIT_DATA to the base handler at
            // once.
            case 200://绑定设备列表
                getDeviceListResponseJava(resultCode, response);
                break;
            case 100://注册
                if (resultCode == 0) {//注册成功
                    mRegisterCount = mTime;
                    mIsWorking = false;
                    mHandler.sendEmptyMessageDelayed(MSG_INIT_DATA, 0);
                }
                break;
            case 101://登录
                loginResponseJava(resultCode, response);
                break;
            case 104://登录失败的情况下去调重置密码成功
                if (resultCode == 0) {
                    mResetPasswordCount = mTime;
                    mIsWorking = false;
                    mHandler.sendEmptyMessageDelayed(MSG_INIT_DATA, 0);
                }
                break;
            // This reply only closes the loading dialog.
            case 208:
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * saveUser
     */
    private void saveUser(String response) {
        // Expects a JSON object whose "result" field is itself a JSON string of the user; any
        // parse failure is logged, and the stored user stays as it was.
        try {
            JSONObject json = new JSONObject(response);
            String result = json.getString("result");
            Gson gson = new Gson();
            UserStore.User user = gson.fromJson(result, UserStore.User.class);
            UserStore.getInstance().changeUser(user);
        } catch (Exception e) {
            LogUtils.e(TAG, "saveUser Exception", e);
        }
    }

    /**
     * startCountDown
     */
    private void startCountDown() {
        // Counts 3, 2, 1, 0 with one update per second, four updates in all; an interrupt only
        // cuts the current sleep short, and the loop carries on.
        mCountDownThread = new Thread() {
            @Override
            public void run() {
                int times = COUNT_DOWN_TIME;
                for (int i = times; i >= 0; i--) {
                    updateView(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mCountDownThread.start();
    }

    private void updateView(final int i) {
        runOnUiThread(()-> {
            String text = getString(R.string.device_config_white_light_tip);
            String suffix = " ( " + i + "s )";
            int start = 0;
            // While counting, only the " ( Ns )" suffix is painted black; at zero the whole text
            // turns black and the tip box becomes clickable.
            if (i == 0) {
                mCheckLayout.setEnabled(true);
                start = 0;
            } else {
                start = text.length();
            }
            SpannableString span = new SpannableString(text + suffix);
            span.setSpan(new ForegroundColorSpan(Color.BLACK), start,
                    (text + suffix).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLightText.setText(span);
        });
    }


    /**
     * Start
     */
    public static void intentToConfigNetworkView(Context context, String user, int serverType, int deviceType) {
        // Fills in the fixed default password that mPassword also starts with.
        intentToConfigNetworkView(context,user,serverType,deviceType,"123456");
    }
    /**
     * Start
     */
    public static void intentToConfigNetworkView(Context context, String user, int serverType, int deviceType,String password) {
        // An empty or null user aborts with only a log line, and the screen is not started.
        if(TextUtils.isEmpty(user)){
            LogUtils.e(TAG,"参数不能为空");
            return;
        }
        // The server is picked before the activity starts, so the login in initIntent goes to the
        // chosen server.
        Robot.getInstance().initServer(serverType);
        Intent intent = new Intent(context, ActivityConfigTip.class);
        intent.putExtra("user", user);
        intent.putExtra("password",password);
        intent.putExtra("connect_device_type",deviceType);
        context.startActivity(intent);
    }
}
