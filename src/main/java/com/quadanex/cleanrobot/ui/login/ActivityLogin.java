/*
 * Runs the sign-in screen, where the user logs in with an account (an email or a mobile number)
 * and either a password or a one-time code, chosen by loginMode. Button clicks check the input and
 * send requests through Robot.getMasterRequest(). Replies come back in two ways. onResponse
 * handles CMD 101 (login) and 103 (code request). NetJsonMessage handles results 2001/2002 and
 * reads the shared mResponse. A successful reply stores the user identity or token, clears a stale
 * device cache and opens ActivityDeviceList. A long press on the logo opens a server picker that
 * stores the new host, wipes the cached session and restarts this screen.
 */
package com.quadanex.cleanrobot.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.UserStore;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TimeCountUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import command.DeviceCommandDispatcher;

public class ActivityLogin extends BaseActivity {
    private ImageView logoImage;
    private TextView aboutText;
    private LinearLayout resetPasswordLayout;
    private RelativeLayout codeLayout;
    private RelativeLayout errorCodeLayout;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private TextView registerText;
    private TextView forgetText;
    private TextView switchText;
    private TextView protocolText;
    private ImageView eyeImage;
    private Button loginButton;
    private TimeCountUtil timeCounter;
    private ScrollView scrollView;
    /**
     * Pixel offset read from R.dimen.scroll_height in initData; the global layout listener scrolls
     * the form to this offset on every layout pass.
     */
    private int scrollHeight;

    private ConstraintLayout clearNameLayout;
    private View allLayout;
    private View headLayout;

    /**
     * 0 means password login and any other value means code login; toggleLoginMode only ever
     * stores 0 or 1, and the field starts at 0.
     */
    private int loginMode;
    /**
     * Built lazily once and then reused; dismissServerDialog sets it back to null only when the
     * dialog was showing and the activity was not finishing.
     */
    private AlertDialog serverDialog;

    /**
     * Starts true to match the PasswordTransformationMethod set in initViews;
     * togglePasswordVisibility flips it after swapping the transformation.
     */
    private boolean passwordHidden = true;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);
        logoImage = (ImageView) findViewById(R.id.login_logo_image);
        aboutText = (TextView) findViewById(R.id.login_about_text);
        resetPasswordLayout = (LinearLayout) findViewById(R.id.reset_password_layout);
        codeLayout = (RelativeLayout) findViewById(R.id.login_code_layout);
        errorCodeLayout = (RelativeLayout) findViewById(R.id.login_error_code_layout);
        accountEdit = (EditText) findViewById(R.id.login_account_edit);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        codeEdit = (EditText) findViewById(R.id.login_code_edt_code);
        getCodeText = (TextView) findViewById(R.id.login_code_txt_get_code);
        eyeImage = (ImageView) findViewById(R.id.login_eye_image);
        loginButton = (Button) findViewById(R.id.login_button);
        forgetText = (TextView) findViewById(R.id.login_forget_text);
        registerText = (TextView) findViewById(R.id.login_register_text);
        switchText = (TextView) findViewById(R.id.login_switch_text);
        protocolText = findViewById(R.id.login_protocol_text);
        scrollView = findViewById(R.id.login_scroll_view);
        allLayout = findViewById(R.id.rl_all);
        headLayout = findViewById(R.id.rl_head);
        clearNameLayout = findViewById(R.id.cl_login_del_name);
        // Emptying the account field fires the shared text watcher, which clears any error tip and
        // disables the login button.
        clearNameLayout.setOnClickListener((v) -> accountEdit.setText(""));
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        aboutText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        aboutText.getPaint().setAntiAlias(true);
        if (UrlInfo.isChineseVersion) {
            accountEdit.setHint(getString(R.string.login_account_hint));
        } else {
            accountEdit.setHint(getString(R.string.login_account_hint_en));
        }
        // Prefills the account that onLoginClicked saved last time and puts the cursor after its
        // last character.
        String mobile = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "mobile");
        if (!TextUtils.isEmpty(mobile)) {
            accountEdit.setText(mobile);
            accountEdit.setSelection(mobile.length());
        }
        // Applies the starting mode 0, so the password row is shown and the code row is hidden.
        updateModeViews();

        // Returning false leaves the long press unconsumed; onClick has no branch for the logo id,
        // so any click that follows does nothing.
        logoImage.setOnLongClickListener((view) -> {
            showSelectServerDialog();
            return false;
        });
    }

    private void initData() {
        //初始化获取验证码按钮倒计时控件
        timeCounter = new TimeCountUtil(this, getCodeText, 120000, 1000);
        // Two-minute countdown on the get-code text: 120000 ms total in 1000 ms ticks, which is
        // 120 steps. It expects initViews to have found getCodeText already.
        scrollHeight = getResources().getDimensionPixelSize(R.dimen.scroll_height);
    }

    @Override
    protected void setListeners() {
        logoImage.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        eyeImage.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        switchText.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        allLayout.setOnClickListener(this);

        // One watcher is shared by all three fields, so editing the account, password or code
        // clears the error tip and re-evaluates whether login is allowed.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearErrorTips();
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        accountEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);

        registerLayoutListener();
    }

    /**
     * super is not called, so Back does not finish this activity; it only sends the user to the
     * home screen and the login screen stays in the task.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } catch (Exception e) {
            LogUtils.e("ActivityLogin", "startActivity CATEGORY_HOME", e);
        }
    }

    private void onGetCodeClicked() {
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
            return;
        }
        // CheckUtil.isEmail picks the validator. Accounts it treats as emails must pass
        // isCorrectEmail, and all others must pass checkMobile, each with its own error toast. For
        // example, "abc" is not email-shaped and fails checkMobile, so the phone-format toast
        // shows.
        if (!CheckUtil.isEmail(account)) {
            if (CheckUtil.checkMobile(account))
                sendAuthCode(account, false);
            else
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
        } else if (CheckUtil.isCorrectEmail(account))
            sendAuthCode(account, true);
        else
            RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));

    }

    private void onLoginClicked() {
        String account = accountEdit.getText().toString().trim();
        // The account is stored before it is validated, so even an empty or rejected value becomes
        // the prefill the next time initViews runs.
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "mobile", account);

        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
            return;
        }
        if (CheckUtil.isEmail(account)) {
            if (!CheckUtil.isCorrectEmail(account)) {
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
                return;
            }
        } else {
            if (!CheckUtil.checkMobile(account)) {
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
                return;
            }
        }
        String password;
        // 密码登录
        if (loginMode == 0) {
            password = passwordEdit.getText().toString().trim();
            loginWithAccount(CheckUtil.isEmail(account), account, password, true);
        } else {
            // 验证码登录
            password = codeEdit.getText().toString().trim();
            loginWithAccount(CheckUtil.isEmail(account), account, password, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids without a branch, including the logo, fall through without
        // action.
        int id = v.getId();
        if (R.id.login_about_text == id) {
            startActivity(new Intent(mContext, ActivityAbout.class));
        } else if (R.id.rl_all == id || R.id.rl_head == id) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
        } else if (R.id.login_eye_image == id) {
            togglePasswordVisibility();
        } else if (R.id.login_code_txt_get_code == id) {
            onGetCodeClicked();
        } else if (R.id.login_button == id) {
            onLoginClicked();
        } else if (R.id.login_forget_text == id) {
            Intent intent = new Intent(mContext, ActivityFindPasswordCode.class);
            // Hands the trimmed account text to the find-password screen under the extra key
            // "account".
            intent.putExtra("account", accountEdit.getText().toString().trim());
            startActivity(intent);
        } else if (R.id.login_register_text == id) {
            startActivity(new Intent(mContext, ActivityRegister.class));
        } else if (R.id.login_switch_text == id) {
            toggleLoginMode();
        } else if (R.id.login_protocol_text == id) {
            startActivity(new Intent(mContext, ActivityProtocol.class));
        }

    }

    /**
     * If the dialog is not showing, or the activity is finishing, the reference is kept, and
     * showSelectServerDialog reuses the same instance.
     */
    private void dismissServerDialog() {
        if (serverDialog != null) {
            if (serverDialog.isShowing() && !isFinishing()) {
                serverDialog.dismiss();
                serverDialog = null;
            }
        }
    }

    /**
     * The dialog's check mark comes from findServerIndex on the stored "serverUrlJava" value. The
     * entries of R.array.server_name are taken to line up by position with UrlInfo.HOSTS_JAVA.
     */
    private void showSelectServerDialog() {
        if (serverDialog == null) {
            final String[] array = getResources().getStringArray(R.array.server_name);
            String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            LogUtils.i("ActivityLogin", "showSelectServerDialog : " + serverUrl);
            final int index = findServerIndex(serverUrl);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.server_title));
            builder.setSingleChoiceItems(array, index,
                    (dialog, which) -> {
                        LogUtils.i("ActivityLogin", "ServerIndex : " + which);
                        dismissServerDialog();
                        // The dialog is dismissed before this check, so a choice outside
                        // HOSTS_JAVA, or re-picking the current server, just closes it. For
                        // example, if the stored URL equals HOSTS_JAVA[1], then index is 1 and
                        // choosing row 1 switches nothing.
                        if (which < 0 || which >= UrlInfo.HOSTS_JAVA.length || which == index)
                            return;
                        switchServer(UrlInfo.HOSTS_JAVA[which]);
                    });
            builder.setNegativeButton(getText(R.string.cancel),
                    (dialog, which) -> dismissServerDialog());
            serverDialog = builder.create();
        }
        if (!serverDialog.isShowing())
            serverDialog.show();
    }

    /**
     * Returns the position of the first exact match in HOSTS_JAVA. An empty or unknown URL returns
     * 0, so the first entry is preselected.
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

    private void switchServer(String url) {
        // The host is written under both keys, so readers of "serverUrlJava" and of "serverUrl"
        // agree after a switch.
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", url);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", url);

        // Blanks the cached user JSON, which saveUserInfo wrote, and deletes the serialized device
        // list, so nothing from the old server is reused.
        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
        SerializUtil.deleteCacheFile(mContext, "deviceList");
        //切换服务器 重新初始化 webSocket
        Robot.getMasterRequest().initWebSocket(getApplication(), url);
        // The SDK's stored WebSocket and HTTP URLs are blanked and the token is cleared after the
        // socket has been re-initialized on the new host.
        Constants.WS_SERVER_URL = "";
        Constants.HTTP_SERVER_URL = "";
        SharedPrefUtil.saveToCache(this, "user_info", "token", "");
        // Opens a fresh login screen with CLEAR_TOP and finishes this one, so the user starts over
        // against the new server.
        Intent intent = new Intent(mContext, ActivityLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void toggleLoginMode() {
        if (loginMode == 0) {
            loginMode = 1;
            // The switch label always names the other mode, the one a tap will change to.
            switchText.setText(getString(R.string.login_by_password));
        } else {
            loginMode = 0;
            switchText.setText(getString(R.string.login_by_sms));
        }
        // Both updates are needed. The visible row changes, and the field that updateSubmitButton
        // reads changes with it, so the enabled state must be recomputed.
        updateModeViews();
        updateSubmitButton();
    }

    private void updateModeViews() {
        if (this.loginMode == 0) {
            resetPasswordLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
        } else {
            resetPasswordLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void togglePasswordVisibility() {
        if (!passwordHidden) {
            eyeImage.setImageResource(R.drawable.icon_hide_psw);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            eyeImage.setImageResource(R.drawable.icon_show_psw);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Moves the cursor back after the last character once the transformation has been swapped.
        passwordEdit.setSelection(passwordEdit.getText().length());
        passwordHidden = !passwordHidden;
    }

    /**
     * Disabled by default and enabled only when the trimmed account is non-empty and the field for
     * the current mode holds at least 6 trimmed characters. For example, a code of "12345" keeps
     * the button disabled, and "123456" enables it.
     */
    private void updateSubmitButton() {
        loginButton.setEnabled(false);
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account))
            return;
        String password;
        if (this.loginMode == 0) {
            password = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(password) || password.length() < 6)
                return;
        } else {
            password = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(password) || password.length() < 6)
                return;
        }
        loginButton.setEnabled(true);
    }

    /**
     * Posts to DeviceCommandDispatcher's handler, so showVerifyCodeError runs on that handler's
     * thread and not on the thread that delivered the response.
     */
    private void postVerifyError(int code) {
        DeviceCommandDispatcher.getInstance().getHandler().post(
                () -> showVerifyCodeError(code)
        );
    }

    private void showVerifyCodeError(int code) {
        // Each listed result code shows its tip and closes the loading dialog; any other code
        // shows no tip and leaves the loading dialog as it is.
        switch (code) {
            case 6:
                showErrorTip(getString(R.string.login_password_error_limit));
                dismissLoadingDialog();
                break;
            case 9:
                showErrorTip(getString(R.string.login_error_code_not_exist));
                dismissLoadingDialog();
                break;
            case 12:
                showErrorTip(getString(R.string.login_invalid_request_parameter));
                dismissLoadingDialog();
                break;
            case 20:
                showErrorTip(getString(R.string.login_password_error));
                dismissLoadingDialog();
                break;
            case 22:
                showErrorTip(getString(R.string.login_user_already_exists));
                dismissLoadingDialog();
                break;
            case 23:
                showErrorTip(getString(R.string.login_user_not_exists));
                dismissLoadingDialog();
                break;
        }
    }

    private void registerLayoutListener() {
        // This fires on every layout pass of the window, for example when the keyboard opens or
        // text changes. Each pass snaps the scroll view back to scrollHeight.
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        () -> {
                            LogUtils.i("ActivityLogin", "onGlobalLayout");
                            scrollView.scrollTo(0, scrollHeight);
                        });
    }

    private void loginResponseJava(int result, String data) {
        try {
            // A non-zero result goes to postVerifyError, and the loading dialog is closed there
            // only for the listed codes.
            if (result != 0) {
                postVerifyError(result);
                return;
            }
            dismissLoadingDialog();
            // Gson parsing, and the getResult()/getData() chain that follows, can throw; the catch
            // below logs the error and leaves the user on this screen.
            LoginRsp loginRsp = new Gson().fromJson(data, LoginRsp.class);
            if (loginRsp == null) return;
            int userId = loginRsp.getResult().getId();
            String authCode = loginRsp.getResult().getData().getAUTH();
            // A reply without an auth token counts as a failure: nothing is stored and the screen
            // does not change.
            if (TextUtils.isEmpty(authCode)) {
                RobotToast.getInstance(this).show(getString(R.string.login_fail));
                return;
            }
            String account = loginRsp.getResult().getData().getUSERNAME();
            Log.e("ActivityLogin", "loginResponseJava: --->>>" + loginRsp.toString());
            int preUserId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
            // The cached device list is dropped only when a different user logs in. For example,
            // stored id 5 and new id 7 clears it, while a stored -1 (no earlier login) or the same
            // id keeps it.
            if (preUserId != -1 && preUserId != userId) {
                SerializUtil.deleteCacheFile(this, "deviceList");
                if (mDeviceList != null)
                    mDeviceList.clear();
            }
            // Id, token and account are stored before getDeviceListJava and the navigation, so the
            // next screen can read them.
            SharedPrefUtil.saveToCache(this, "user_info", "userId", userId);
            SharedPrefUtil.saveToCache(this, "user_info", "token", authCode);
            SharedPrefUtil.saveToCache(this, "user_info", "acount", account);
            getDeviceListJava();
            startActivity(new Intent(mContext, ActivityDeviceList.class));
            finish();
        } catch (Exception e) {
            Log.e("ActivityLogin", "loginResponse: -->>Exception " + e);
        }
    }

    /**
     * On success this only closes the loading dialog; the countdown was already started by
     * sendAuthCode, without waiting for this reply.
     */
    private void handleAuthCodeResponse(int result, String data) {
        try {
            if (result != 0) {
                postVerifyError(result);
                return;
            }
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e("ActivityLogin", "loginResponse: -->>Exception " + e);
        }
    }

    /**
     * The order is: loading dialog, then a code request tagged "login", then the two-minute
     * countdown, then clearing old tips. The isEmail argument does not change the request.
     */
    private void sendAuthCode(String account, boolean isEmail) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().getAuthCode(account, "login");
        timeCounter.start();
        clearErrorTips();
    }

    private void loginWithAccount(boolean isEmail, String account, String password, boolean isPasswordMode) {
        // The loading dialog stays up until a response handler dismisses it.
        showTimeOutLoadingDialog();
        if (isPasswordMode) {
            Robot.getMasterRequest().loginByPassword(account, password);
        } else {
            Robot.getMasterRequest().loginByCode(account, password, password);
        }
    }

    /**
     * Only one tip is shown at a time: clearErrorTips empties the container, then a single red
     * TextView is inserted at index 0.
     */
    public void showErrorTip(String errorStr) {
        LogUtils.d("ActivityLogin", "showErrorTip : " + errorStr);
        try {
            clearErrorTips();
            TextView errTxt = new TextView(this);
            errTxt.setText(errorStr);
            errTxt.setTextColor(getResources().getColor(R.color.text_red));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            errorCodeLayout.addView(errTxt, 0, params);
        } catch (Exception e) {
            LogUtils.e("ActivityLogin", "showErrorTip Exception : " + e);
        }
    }

    private void clearErrorTips() {
        // The null check covers watcher or response calls that arrive before initViews has
        // assigned errorCodeLayout.
        if (errorCodeLayout != null && errorCodeLayout.getChildCount() > 0) {
            errorCodeLayout.removeAllViews();
        }
    }

    /**
     * Reads mResponse as left after the superclass call. A null value, or a result other than
     * 2001/2002, ends handling here.
     */
    @Override
    public void NetJsonMessage(int result, String message) {
        super.NetJsonMessage(result, message);

        if (mResponse == null)
            return;
        if (result == 2001 || result == 2002) {
            // A zero result inside mResponse means success. The user data is saved and handed to
            // NativeCaller before the device list opens.
            if (mResponse.getResult() == 0) {
                LogUtils.i("ActivityLogin", "Login success !");
                saveUserInfo();
                NativeCaller.SetUserInfo(AppCache.uid, AppCache.sessionId);
                startActivity(new Intent(mContext, ActivityDeviceList.class));
                finish();
            } else {
                showLoginErrorOnUi();
            }
        }
    }

    /**
     * The failure tip creates and adds views, so it goes through runOnUiThread; the success branch
     * above starts the next activity directly.
     */
    private void showLoginErrorOnUi() {
        runOnUiThread(this::showLoginResultError);
    }

    private void showLoginResultError() {
        int code = mResponse.getResult();
        // 10002 and 10003 share the wrong-password tip. Codes not listed here show nothing.
        switch (code) {
            case 10002:
            case 10003:
                showErrorTip(getString(R.string.login_password_error));
                break;
            case 10008:
                showErrorTip(getString(R.string.login_user_not_exists));
                break;
            case 10010:
                showErrorTip(getString(R.string.login_password_error_limit));
                break;
            case 10011:
                showErrorTip(getString(R.string.login_error_code_input_again));
                break;
            case 10012:
                showErrorTip(getString(R.string.login_error_code_not_exist));
                break;
            case 10017:
                showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                break;
            case 10020:
                showErrorTip(getString(R.string.login_get_code_limit));
                break;
            case 13002:
                showErrorTip(getString(R.string.login_invalid_request_parameter));
                break;
        }
    }

    private void saveUserInfo() {
        try {
            JsonObject mInfo = mResponse.getInfo();
            LogUtils.i("ActivityLogin", "saveUser : " + mInfo.toString());
            Gson gson = new Gson();
            // Parses the "info" object of the response into a UserStore.User; a parse failure or a
            // null info is caught and logged, and the login still continues in NetJsonMessage.
            UserStore.User saveUser = gson.fromJson(mInfo.toString(), UserStore.User.class);
            int preUserId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "uid", -1);
            // A different uid from the last login wipes both the serialized device list and the
            // in-memory BridgeService.sDevices, so devices are not carried across accounts.
            if (preUserId != -1 && preUserId != saveUser.getUid()) {
                SerializUtil.deleteCacheFile(mContext, "deviceList");
                BridgeService.sDevices.clear();
            }
            UserStore.getInstance().changeUser(saveUser);
            UserStore.getInstance().saveUser(mContext, saveUser);
            // The raw info JSON goes under "user_info"/"user", the same key that switchServer
            // blanks.
            SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", mInfo.toString());
        } catch (Exception e) {
            LogUtils.e("ActivityLogin", "saveUser Exception", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time this screen resumes, the WebSocket is re-initialized to the stored server;
        // nothing is done when no server has been chosen.
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        if (!TextUtils.isEmpty(serverUrl)) {
            Robot.getMasterRequest().initWebSocket(getApplication(), serverUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the countdown and scroll height exist before any click or
        // layout callback uses them.
        initData();
    }

    @Override
    public void onResponse(int CMD, int method, String data) {
        super.onResponse(CMD, method, data);
        // the payload is not logged: a login response carries the auth token
        Log.e("ActivityLogin", "onResponse: cmd: " + CMD + " , result: " + method);
        // The second argument carries the result code, which is passed on as such. CMD 101 goes to
        // the login handler and 103 to the code-request handler; other commands are ignored here.
        switch (CMD) {
            case 101:
                loginResponseJava(method, data);
                break;
            case 103:
                handleAuthCodeResponse(method, data);
                break;
        }
    }
}
