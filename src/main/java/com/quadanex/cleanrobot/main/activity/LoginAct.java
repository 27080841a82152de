/*
 * Drives the login screen: the user picks a server region, enters an email or mobile number, and
 * signs in with a password or with a code sent on request. Click listeners set up in onCreate feed
 * checks in login and sendAuthCode, which hand the request to Robot.getMasterRequest(). Replies
 * come back through onResponse and NetJsonMessage, routed by request id. A good reply stores the
 * user, clears the cached device list when a different user signs in, and opens ActHomeDevices.
 * The codeLogin and isShow flags decide which field is read and how the password is masked, and
 * switching region wipes the stored user and token and restarts this activity.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.UserStore;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.login.ActivityFindPasswordCode;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TimeCountUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import java.util.Objects;

import command.DeviceCommandDispatcher;

public class LoginAct extends BaseActivity {

    /** 绑定控件 */
    private TextView register, region, button_about, privacy, forget;
    private AppCompatEditText account, password, authCode;
    private ImageView hide_password, clear_account;
    private Button enterBtn;
    private TextView codeBtn, changeCode;
    private ConstraintLayout pwd_layout,code_layout;
    /**
     * Built on the first showServerDialog call and set back to null by dismissServerDialog, so the
     * next opening rebuilds it and checks the currently saved region.
     */
    private AlertDialog serverDialog;

    /** 获取验证码倒数计时器 */
    private TimeCountUtil timeCountUtil;

    /** 是否可以显示密码*/
    private boolean isShow;
    /** 是否以验证码形式登录 */
    private boolean codeLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_server);
        register = (TextView) findViewById(R.id.tv_register_login);
        ConstraintLayout switch_region_layout = (ConstraintLayout) findViewById(R.id.cl_region_login);
        region = (TextView) findViewById(R.id.tv_region_login);
        account = (AppCompatEditText) findViewById(R.id.et_account_login);
        clear_account = (ImageView) findViewById(R.id.iv_empty_account_login);
        password = (AppCompatEditText) findViewById(R.id.et_pwd_login);
        authCode = (AppCompatEditText) findViewById(R.id.et_code_login);
        hide_password = (ImageView) findViewById(R.id.iv_hide_pwd_login);
        forget = (TextView) findViewById(R.id.tv_forget_login);
        enterBtn = (Button) findViewById(R.id.btn_enter_login);
        button_about = (TextView) findViewById(R.id.btn_about_login);
        privacy = (TextView) findViewById(R.id.tv_protocol_login);
        pwd_layout = (ConstraintLayout) findViewById(R.id.cl_pwd_login);
        code_layout = (ConstraintLayout) findViewById(R.id.cl_code_login);
        codeBtn = (TextView) findViewById(R.id.tv_code_login);
        changeCode = (TextView) findViewById(R.id.tv_switch_login);

        register.setOnClickListener(v -> {
            startActivity(new Intent(mContext, RegisterAct.class));
        });

        switch_region_layout.setOnClickListener(view -> {
            // 弹窗切换地区
            showServerDialog();
        });

        clear_account.setOnClickListener(v -> {
            account.setText("");
        });

        hide_password.setOnClickListener(v -> {
            isShow(hide_password);
        });
        changeCode.setOnClickListener(v -> {
            switchState(pwd_layout,code_layout,changeCode);
        });

        codeBtn.setOnClickListener(v -> {
            sendAuthCode();
        });

        forget.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ActivityFindPasswordCode.class);
            // The trimmed account goes along under the "account" key so the next screen can
            // prefill it; requireNonNull throws if the field has no Editable.
            intent.putExtra("account", Objects.requireNonNull(account.getText()).toString().trim());
            startActivity(intent);
        });

        enterBtn.setOnClickListener(v->{
            login();
        });

        button_about.setOnClickListener(v -> {
            startActivity(new Intent(mContext, ActivityAbout.class));
        });

        privacy.setOnClickListener(v -> {
            startActivity(new Intent(mContext, ActivityProtocol.class));
        });

        // 隐私协议文字设置不同部分显示不同字体颜色
        String text = getString(R.string.login_protocol);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getString(R.string.login_agree));
        spannableStringBuilder.append(text);
        // The span runs from the builder's length minus the protocol text's length to the end, so
        // only the appended protocol part is colored; e.g. with a 5-char prefix and an 8-char
        // protocol text it covers 5 to 13. EXCLUSIVE_INCLUSIVE lets text later added at the end
        // take the same color.
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.text_yellow)),
                spannableStringBuilder.length() - text.length(), spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        privacy.setText(spannableStringBuilder);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateEnterBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // One watcher serves all three fields, so an edit in any of them re-evaluates whether the
        // enter button may be pressed.
        account.addTextChangedListener(watcher);
        password.addTextChangedListener(watcher);
        authCode.addTextChangedListener(watcher);
        // The password starts masked, and isShow = true means the first tap on the eye icon
        // reveals it.
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isShow = true;

        // Runs after the views are bound, since it writes into account and hands codeBtn to the
        // timer.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume with a saved host sets the region label and starts the web socket again for
        // that host.
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        if (!TextUtils.isEmpty(serverUrl)) {
            // An unknown URL gives index 0, so the first region name is shown; R.array.server_name
            // must stay in the same order as UrlInfo.HOSTS_JAVA for the label to match the host.
            int position = findServerIndex(serverUrl);
            String city = getResources().getStringArray(R.array.server_name)[position];
            region.setText(city);
            Robot.getMasterRequest().initWebSocket(getApplication(), serverUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The password field's window token serves to close the keyboard whichever field held
        // focus.
        hideSoftInput(password.getWindowToken());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissServerDialog();
        // Cancelling stops the countdown from writing into codeBtn after the screen is gone.
        if (timeCountUtil != null) {
            timeCountUtil.cancel();
        }
    }

    private void initData() {
        // Prefills the account that login() saved last time and puts the cursor after it.
        String mobile = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "mobile");
        if (!TextUtils.isEmpty(mobile)) {
            account.setText(mobile);
            account.setSelection(mobile.length());
        }

        // The timer gets 120000 ms in total with a 1000 ms step, which is two minutes in
        // one-second ticks.
        timeCountUtil = new TimeCountUtil(this, codeBtn, 120000L, 1000L);
    }

    /**
     * Returns the index of the first host equal to serverUrl, or 0 when the URL is empty or
     * matches no host.
     */
    private int findServerIndex(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl))
            return 0;
        for (int i = 0; i < UrlInfo.HOSTS_JAVA.length; i++) {
            if (TextUtils.equals(serverUrl, UrlInfo.HOSTS_JAVA[i]))
                return i;
        }
        return 0;
    }

    /**
     * The new host is written under both serverUrlJava and serverUrl, then the stored user JSON,
     * cached device list and token are cleared so no session from the old region survives. The web
     * socket is pointed at the new URL, the SDK's static URLs are emptied, and the activity
     * restarts with CLEAR_TOP so onResume shows the new region.
     */
    private void switchServer(String url) {
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", url);

        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", url);
        
        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");        
        SerializUtil.deleteCacheFile(mContext, "deviceList");
        
        Robot.getMasterRequest().initWebSocket(getApplication(), url);
        Constants.WS_SERVER_URL = "";
        Constants.HTTP_SERVER_URL = "";
        SharedPrefUtil.saveToCache(this, "user_info", "token", "");
        Intent intent = new Intent(mContext, LoginAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 弹窗选择服务器地区
     */
    private void showServerDialog() {
        if (serverDialog == null) {
            String[] city = getResources().getStringArray(R.array.server_name);
            String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            // -1 leaves every item unchecked when no region has been saved yet.
            int mLocation = TextUtils.isEmpty(serverUrl) ? -1 : findServerIndex(serverUrl);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.server_title));
            builder.setSingleChoiceItems(city, mLocation, (dialog, which) -> {
                dismissServerDialog();
                // Choosing the region already in use only closes the dialog; any other valid index
                // switches the server.
                if (which >= 0 && which < UrlInfo.HOSTS_JAVA.length && which != mLocation) {
                    switchServer(UrlInfo.HOSTS_JAVA[which]);
                }
            });
            builder.setNegativeButton(getText(R.string.cancel), (dialog, which) -> dismissServerDialog());

            serverDialog = builder.create();
        }
        // Guards against calling show on a dialog that is already on screen.
        if (!serverDialog.isShowing()) {
            serverDialog.show();
        }
    }

    private void dismissServerDialog() {
        // Nulling the field after dismissing makes the next showServerDialog build a fresh dialog
        // with the current selection.
        if (null != serverDialog && serverDialog.isShowing() && !LoginAct.this.isFinishing()) {
            serverDialog.dismiss();
            serverDialog = null;
        }
    }

    private void login() {
        // 监听未选择地区
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        if (TextUtils.isEmpty(serverUrl)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_choose_region));
            return;
        }
        String account = Objects.requireNonNull(this.account.getText()).toString().trim();

        // The trimmed account is saved as the prefill for the next visit whether or not it passes
        // the checks below.
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "mobile", account);

        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
            return;
        }
        // Text that CheckUtil classes as an email must also pass isCorrectEmail; any other text
        // must pass checkMobile.
        if (CheckUtil.isEmail(account)) {
            if (!CheckUtil.isCorrectEmail(account)) {
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
                return;
            }
        } else if (!CheckUtil.checkMobile(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
            return;
        }

        // codeLogin decides whether the code field or the password field supplies the secret.
        String pwd = (codeLogin)?Objects.requireNonNull(authCode.getText()).toString().trim():
                Objects.requireNonNull(password.getText()).toString().trim();

        // 根据是否为验证码登录发送登录消息
        performLogin(account, pwd, codeLogin);
    }

    @Override
    public void onResponse(int reqId, int result, String resultStr) {
        super.onResponse(reqId, result, resultStr);
        // Request id 101 goes to loginResponseJava and 103 to handleSimpleResponse; other ids get
        // only the base handling.
        switch (reqId) {
            case 101:
                loginResponseJava(result, resultStr);
                break;
            case 103:
                handleSimpleResponse(result, resultStr);
                break;
            default:
                break;
        }
    }

    private void isShow(ImageView button){
        // When isShow is true the password is shown in plain text with the "show" icon; otherwise
        // it is masked again, and the flag then flips for the next tap.
        if (isShow){
            button.setImageResource(R.drawable.icon_show_psw);
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else {
            button.setImageResource(R.drawable.icon_hide_psw);
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        //将光标移到最后位置
        password.setSelection(password.getText().length());

        isShow = !isShow;
    }

    private void handleSimpleResponse(int result, String resultStr) {
        try {
            // Success only closes the loading dialog; a nonzero result is shown through
            // handleLoginError.
            if (result == 0) {
                dismissLoadingDialog();
            } else {
                postErrorToUi(result, resultStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void switchState(ConstraintLayout v1, ConstraintLayout v2, TextView switchView){
        // The password layout's visibility decides the direction: if it is visible the code layout
        // replaces it and codeLogin becomes true, and the link text then offers the other mode.
        if (v1.getVisibility() == View.VISIBLE){
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.VISIBLE);
            codeLogin = true;
            switchView.setText(getString(R.string.login_by_password));
        }else{
            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.GONE);
            codeLogin = false;
            switchView.setText(getString(R.string.login_by_sms));
        }
        // The required field has just changed, so the enter button is re-evaluated.
        updateEnterBtn();
    }

    private void sendAuthCode() {
        // 请求发送验证码
        String account = this.account.getText().toString().trim();
        // Same account checks as login(), except that no region is needed here.
        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
        } else if (CheckUtil.isEmail(account)) {
            if (CheckUtil.isCorrectEmail(account)) {
                requestAuthCode(account, true);
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
            }
        } else if (CheckUtil.checkMobile(account)) {
            requestAuthCode(account, false);
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
        }
    }

    private void requestAuthCode(String key, boolean isEmail) {
        // The countdown starts right after the request goes out, without waiting for a reply; the
        // account is sent with the type string "login".
        showTimeOutLoadingDialog();

        String mAuthType = "login";
        Robot.getMasterRequest().getAuthCode(key, mAuthType);
        // 启动计时器
        timeCountUtil.start();
    }

    private void performLogin(String user, String pwd, boolean isLoginWithAuthCode) {
        // The loading dialog stays until a reply handler dismisses it.
        showTimeOutLoadingDialog();
        if (isLoginWithAuthCode) {
            Robot.getMasterRequest().loginByCode(user, pwd, pwd);
        } else {
            Robot.getMasterRequest().loginByPassword(user, pwd);
        }
    }

    /**
     * 根据错误码提示登录失败原因
     */
    private void handleLoginError(int result, String resultStr) {
        // Known result codes map to fixed messages. Any other code makes the reply text parse as a
        // JSON object and shows its trimmed "msg", e.g. {"msg":" Busy "} shows "Busy". A parse
        // failure is printed and nothing is shown.
        dismissLoadingDialog();
        switch (result) {
            case 23:
                // 用户不存在
                showMessage(getString(R.string.login_user_not_exists));
                break;
            case 22:
                // 用户已存在
                showMessage(getString(R.string.login_user_already_exists));
                break;
            case 20:
                // 密码错误
                showMessage(getString(R.string.login_password_error));
                break;
            case 6:
                // 密码错误超过限制
                showMessage(getString(R.string.login_password_error_limit));
                break;
            case 12:
                showMessage(getString(R.string.login_invalid_request_parameter));
                break;
            case 9:
                showMessage(getString(R.string.login_error_code_not_exist));
                break;
            default:
                try {
                    JsonObject jsonObject = new JsonParser().parse(resultStr).getAsJsonObject();
                    if (jsonObject.get("msg") != null && jsonObject.get("msg").getAsString() != null) {
                        showMessage(jsonObject.get("msg").getAsString().trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void showResponseErrorOnUi() {
        // showLoginResultError raises toasts, so it is queued on the UI thread.
        this.runOnUiThread(this::showLoginResultError);
    }

    private void postErrorToUi(final int result, final String resultStr) {
        // Errors are posted to DeviceCommandDispatcher's handler and run there, not on the calling
        // thread.
        DeviceCommandDispatcher.getInstance().getHandler().post(() -> handleLoginError(result, resultStr));
    }

    /**
     * 显示服务器返回错误的提示
     */
    private void showLoginResultError(){
        // Reads the result code of the inherited mResponse; 10002 and 10003 share one message, and
        // codes not listed show nothing.
        switch (mResponse.getResult()){
            case 10008:
                showMessage(getString(R.string.login_user_not_exists));
                break;
            case 10003:
            case 10002:
                showMessage(getString(R.string.login_password_error));
                break;
            case 10010:
                showMessage(getString(R.string.login_password_error_limit));
                break;
            case 10020:
                showMessage(getString(R.string.login_get_code_limit));
                break;
            case 10012:
                showMessage(getString(R.string.login_error_code_not_exist));
                break;
            case 10011:
                showMessage(getString(R.string.login_error_code_input_again));
                break;
            case 10017:
                showMessage(getString(R.string.login_get_code_limit_in_minute));
                break;
            case 13002:
                showMessage(getString(R.string.login_invalid_request_parameter));
                break;
            default:
                break;
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserFromResponse() {
        try {
            // The reply's info object is turned into a UserStore.User and also kept as raw JSON
            // under "user".
            JsonObject data = mResponse.getInfo();
            UserStore.User user = new Gson().fromJson(data.toString(), UserStore.User.class);
            int preUid = SharedPreferenceUtil.getFromCache(mContext, "user_info", "uid", -1);
            // 如果这个地方，本地保存的UID和返回的UID不一致，清除本地保存的设备
            if (preUid != -1 && preUid != user.getUid()) {
                SerializUtil.deleteCacheFile(mContext, "deviceList");
                BridgeService.sDevices.clear();
            }
            // The new user is made current in memory before it is persisted; any exception is
            // printed and the earlier stored user is left as it was.
            UserStore.getInstance().changeUser(user);
            UserStore.getInstance().saveUser(mContext, user);
            SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessage(String msg) {
        // The application context is used, so the toast is not tied to this activity's lifetime.
        RobotToast.getInstance(getApplicationContext()).show(msg);
    }

    @Override
    public void onClick(View v) {
        
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the launcher is brought forward, so back leaves the app
        // instead of returning to an earlier screen.
        super.onBackPressed();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * 回收键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked; the event is still dispatched so the
        // touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 更新登录按钮状态
     */

    private void updateEnterBtn() {
        // The button is disabled first so every early return leaves it disabled. It is enabled
        // only when the account is not empty and the active field has at least 6 characters after
        // trimming, e.g. "abc12" keeps it off and "abc123" turns it on.
        enterBtn.setEnabled(false);
        String account = Objects.requireNonNull(this.account.getText()).toString().trim();

        if (TextUtils.isEmpty(account))
            return;
        String authCode = codeLogin
                ? Objects.requireNonNull(this.authCode.getText()).toString().trim()
                : Objects.requireNonNull(this.password.getText()).toString().trim();
        if (codeLogin) {
            if (TextUtils.isEmpty(authCode) || authCode.length() < 6) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(authCode) || authCode.length() < 6) {
                return;
            }
        }
        enterBtn.setEnabled(true);
    }

    @Override
    public void NetJsonMessage(int reqId, String json_str) {
        super.NetJsonMessage(reqId, json_str);
        // Nothing is handled when mResponse is null.
        if (mResponse == null) return;
        switch (reqId) {
            // Ids 2001 and 2002 share one path: a nonzero result shows the error, and zero saves
            // the user, passes AppCache's uid and sessionId to NativeCaller, then opens the device
            // home and closes this screen.
            case 2001:
            case 2002:
                if (mResponse.getResult() != 0) {
                    showResponseErrorOnUi();
                } else {
                    saveUserFromResponse();
                    NativeCaller.SetUserInfo(AppCache.uid, AppCache.sessionId);
                    startActivity(new Intent(mContext, ActHomeDevices.class));
                    finish();
                }
                break;
        }
    }

    private void loginResponseJava(int result, String resultStr) {
        try {
            if (result == 0) {
                // On success the loading dialog closes before the reply is parsed; a reply that
                // parses to null leaves the user on this screen.
                dismissLoadingDialog();
                Gson gson = new Gson();
                LoginRsp rsp = gson.fromJson(resultStr, LoginRsp.class);
                if (rsp == null) return;
                int userId = rsp.getResult().getId();
                String token = rsp.getResult().getData().getAUTH();
                // With an empty token the home screen opens without storing any user data.
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(mContext, ActHomeDevices.class));
                    finish();
                } else {
                    String userAlias = rsp.getResult().getData().getUSERNAME();
                    // -1 means no user id was stored; a stored id that differs from the reply's id
                    // removes the cached device list file and empties BaseActivity.mDeviceList.
                    int sp_userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                    if ((sp_userId != -1) && (sp_userId != userId)) {
                        SerializUtil.deleteCacheFile(this, "deviceList");
                        if (BaseActivity.mDeviceList != null)
                            BaseActivity.mDeviceList.clear();
                    }
                    // The id, token and alias are stored before the device list is requested and
                    // the home screen opens; the alias goes under the key "acount".
                    SharedPrefUtil.saveToCache(this, "user_info", "userId", userId);
                    SharedPrefUtil.saveToCache(this, "user_info", "token", token);
                    SharedPrefUtil.saveToCache(this, "user_info", "acount", userAlias);
                    getDeviceListJava();
                    startActivity(new Intent(mContext, ActHomeDevices.class));
                    finish();
                }

            } else {
                postErrorToUi(result, resultStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
