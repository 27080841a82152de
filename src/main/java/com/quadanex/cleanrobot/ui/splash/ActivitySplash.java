/*
 * Startup screen that decides between the home screen and the login screen. onCreate finishes at
 * once if the activity is not the task root; otherwise initData registers as the connection
 * listener, opens the WebSocket when a server URL is cached, and sends message 1102 to its own
 * handler, which runs checkLogin. With no cached token, the login screen opens after one second;
 * otherwise a token login is sent, and its reply, command 101 in onResponse, goes to
 * loginResponseJava, which stores the id and token and goes to ActHomeDevices, or clears the
 * cached login and opens the login screen.
 */
package com.quadanex.cleanrobot.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import org.greenrobot.eventbus.EventBus;

public class ActivitySplash extends BaseActivity {

    private AlertDialog dialog;//弹框

    /**
     * Message 1102 first removes any other queued 1102, then checks the login state; the callback
     * returns false for every message.
     */
    private WeakHandler handler = new WeakHandler(msg -> {
        switch (msg.what) {
            case 1102:
                cancelCheckMessage();
                checkLogin();
                break;
        }
        return false;
    });

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            if (!isFinishing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    private void autoLogin() {
        String token = SharedPrefUtil.getFromCache(this, "user_info", "token");
        // The id defaults to -1 when no userId has been cached.
        int id = SharedPrefUtil.getFromCache(this, "user_info", "userId", -1);
        Robot.getMasterRequest().loginByToken(token,id);
    }

    @Override
    public void onClick(View v) {

    }

    private void cancelCheckMessage() {
        handler.removeMessages(1102);
    }

    private void gotoHome() {
        Intent intent = new Intent(mContext, ActHomeDevices.class);
        // FLAG_ACTIVITY_CLEAR_TOP together with finish takes the splash screen off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 检查是否要进行登录
     */
    private void checkLogin() {
        try {
            String token = SharedPreferenceUtil.getFromCache(this, "user_info", "token");
            SharedPreferenceUtil.getFromCache(mContext, "user_info", "user");
            LogUtils.i("ActivitySplash", "startCheckLogin  token： " + token);
            if (TextUtils.isEmpty(token)) {
                // The delay is posted on the inherited mHandler, so removing 1102 in onStop does
                // not cancel it.
                mHandler.postDelayed(this::startLoginActivity, 1000);
            } else {
                autoLogin();
            }
        } catch (Exception e) {
            Log.e("ActivitySplash", "startCheckLogin: Exception--->>>" + e);
            startLoginActivity();
        }

    }

    // 初始化WebSocket并检查登录
    private void initData() {
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        LogUtils.i("ActivitySplash", "serverUrl : " + serverUrl);
        Robot.getMasterRequest().setOnConnListener(this);
        if (!TextUtils.isEmpty(serverUrl)) {
            Robot.getMasterRequest().initWebSocket(getApplication(), serverUrl);
        }
        // 1102 is sent at once, so checkLogin does not wait for the WebSocket set up above.
        handler.sendEmptyMessage(1102);
    }

    private void loginResponseJava(int error, String data) {
        Log.e("ActivitySplash","loginResponseJava: -->>response " + data);
        try {
            if (error == 0) {
                // A null parse result opens the login screen.
                LoginRsp loginRsp = new Gson().fromJson(data, LoginRsp.class);
                if (loginRsp == null) {
                    startLoginActivity();
                    return;
                }
                // A missing result or data object throws here, which the catch turns into the
                // login screen.
                int id = loginRsp.getResult().getId();
                String token = loginRsp.getResult().getData().getAUTH();
                loginRsp.getResult().getData().getUSERNAME();
                // The id is saved even when the returned token is empty.
                SharedPrefUtil.saveToCache(this, "user_info", "userId", id);
                if (!TextUtils.isEmpty(token)) {
                    SharedPrefUtil.saveToCache(this, "user_info", "token", token);
                }
                // The decision reads the cache back, so an empty token in the reply with an older
                // cached token still goes home.
                if (!TextUtils.isEmpty(SharedPrefUtil.getFromCache(this, "user_info", "token"))) {
                    gotoHome();
                } else {
                    cancelCheckMessage();
                    startLoginActivity();
                }
            } else {
                // A nonzero error wipes the cached token and user before the login screen opens.
                SharedPrefUtil.saveToCache(this, "user_info", "token", "");
                SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
                startLoginActivity();
            }
        } catch (Exception ex) {
            // An exception is logged, and the login screen is opened.
            Log.e("ActivitySplash","loginResponse: -->>Exception " + ex);
            startLoginActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Robot.sFlag = 0;
        super.onCreate(savedInstanceState);
        // A second launch while the app's task already exists ends here without loading the layout
        // or checking the login.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        EventBus.getDefault().post(new LogMessage("up_load_message", 0));
        setContentView(R.layout.activity_splash);
        initData();
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onResponse(int cmd, int error, String data) {
        Log.e("ActivitySplash", "onResponse: cmd: " + cmd + " , result: " + error + ", " + data);
        // Only command 101, the reply to loginByToken, is handled.
        if (cmd == 101) {
            loginResponseJava(error, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A pending 1102 is dropped when the screen stops, so checkLogin does not run while the
        // screen is in the background.
        if (handler != null && handler.hasMessages(1102)) {
            handler.removeMessages(1102);
        }
    }

}
