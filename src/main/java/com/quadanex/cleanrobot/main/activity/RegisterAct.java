/*
 * Drives account registration: the user picks a server region, enters an account (email or mobile
 * number), a password typed twice and a verification code, then asks the master request object
 * first for a code and later for registration. Click and focus handlers validate the inputs
 * locally and show toasts on failure, while one shared text watcher keeps the register button
 * enabled only while every field holds enough characters. Replies arrive through onResponse, keyed
 * by mode, and through NetJsonMessage, which reads the inherited mResponse; both move to the UI
 * thread before touching views. A region must be stored under serverUrlJava before either request
 * is sent.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TimeCountUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

public class RegisterAct extends BaseActivity {


    /**
     * 顶部返回按钮
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * 获取验证码按钮点击处理
     */
    private void onGetCodeClick(View v) {
        validateAndGetCode();
    }

    /**
     * 注册按钮点击处理
     */
    private void onRegisterClick(View v) {
        doRegister();
    }

    /**
     * 协议点击处理
     */
    private void onProtocolClick(View v) {
        Intent in = new Intent(mContext, ActivityProtocol.class);
        startActivity(in);
    }

    /**
     * 选择服务器点击处理
     */
    private void onRegionClick(View v) {
        showServerDialog();
    }

    /**
     * 密码输入框焦点变更
     */
    private void onPasswordFocusChange(View v, boolean hasFocus) {
        // Warns only when focus leaves the field; the text is trimmed, so surrounding spaces don't
        // count toward the six-character minimum.
        if (!hasFocus && mPwd.getText().toString().trim().length() < 6) {
            showToast(getString(R.string.login_password_length));
        }
    }

    /**
     * 密码输入框焦点变更
     */
    private void onPasswordAgainFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && mPwdAgain.getText().toString().trim().length() < 6) {
            showToast(getString(R.string.login_password_length));
        }
    }

    /**
     * 执行注册逻辑判断
     */
    private void doRegister() {
        // Registration is refused until a region has been chosen, since serverUrlJava is only
        // written when a server is picked in onServerSelected.
        final String host = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        if (TextUtils.isEmpty(host)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_choose_region));
            return;
        }
        // The keyboard is hidden before any check runs, whether or not validation then passes.
        hideSoftInput(mBtnConfirm.getWindowToken());
        String account = mAccount.getText().toString().trim();
        String password = mPwd.getText().toString().trim();
        String confirmPwd = mPwdAgain.getText().toString().trim();
        // The code is only passed through here; its six-character minimum is enforced by
        // updateRegisterButton.
        String code = mRegisterCode.getText().toString().trim();

        // An account classed as an email must pass the stricter email check; anything else is
        // validated as a mobile number instead.
        if (CheckUtil.isEmail(account)) {
            if (!CheckUtil.isCorrectEmail(account)) {
                showToast(getString(R.string.login_input_correct_email));
                return;
            }
        } else {
            if (!CheckUtil.checkMobile(account)) {
                showToast(getString(R.string.login_input_correct_phone));
                return;
            }
        }

        // Both entries must reach six trimmed characters before they are compared, so two matching
        // five-character entries still get the length message.
        if (password.length() < 6 || confirmPwd.length() < 6) {
            showToast(getString(R.string.login_password_length));
            return;
        }

        if (!TextUtils.equals(password, confirmPwd)) {
            showToast(getString(R.string.login_new_password_error));
            return;
        }

        sendRegister(account, password, code);
    }


    /**
     * 注册账号
     */
    private void sendRegister(String account, String pwd, String code) {
        // The loading dialog shown here is dismissed in postRegisterResponse when the mode 100
        // reply arrives.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().register(account, pwd, code);
    }

    /**
     * 被选中的服务器
     */
    private void onServerSelected(final int oldSelect, final String[] names, DialogInterface dialog, int which) {
        // The dialog is dismissed and its reference dropped first, so the next showServerDialog
        // rebuilds it with a fresh preselection.
        dismissServerDialog();
        // Out-of-range indexes and re-picking the stored server return early, leaving caches and
        // the socket untouched; with oldSelect 1, tapping item 1 does nothing.
        if (which < 0 || which >= UrlInfo.HOSTS_JAVA.length || which == oldSelect) {
            return;
        }
        // names and HOSTS_JAVA are used as parallel arrays: the same index gives the label shown
        // and the URL saved.
        final String newSelected = UrlInfo.HOSTS_JAVA[which];

        mRegion.setText(names[which]);
        // The chosen URL is written under both the serverUrlJava and serverUrl keys.
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", newSelected);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", newSelected);

        //切换服务器时，清空原来缓存下来的user info信息
        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
        // The cached deviceList file is deleted along with the user entry.
        SerializUtil.deleteCacheFile(mContext, "deviceList");

        // The web socket is reinitialised against the new host, and the global server URLs and the
        // stored token are then blanked.
        Robot.getMasterRequest().initWebSocket(getApplication(), newSelected);
        Constants.WS_SERVER_URL = "";
        Constants.HTTP_SERVER_URL = "";
        SharedPrefUtil.saveToCache(RegisterAct.this, "user_info", "token", "");
    }

    /**
     * 取消服务器选择弹框
     */
    private void onServerDialogCancel(DialogInterface dialog, int which) {
        dismissServerDialog();
    }

    /**
     * 获取验证码
     */
    private void validateAndGetCode() {
        // Same region guard as doRegister.
        final String host = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        if (TextUtils.isEmpty(host)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_choose_region));
            return;
        }
        hideSoftInput(mRegisterCode.getWindowToken());
        String account = mAccount.getText().toString().trim();
        // Unlike doRegister, an empty account gets its own message before the format checks.
        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
            return;
        }
        boolean isError;
        // isError is true when the format check passes, and only in that case is requestAuthCode
        // called.
        if (CheckUtil.isEmail(account)) {
            isError = CheckUtil.isCorrectEmail(account);
            if (!isError) {
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
                return;
            } else {
                requestAuthCode(account);
            }
        } else {
            isError = CheckUtil.checkMobile(account);
            if (!isError) {
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
                return;
            } else {
                requestAuthCode(account);
            }
        }
    }

    /**
     * 焦点发生变化
     */
    private void onAccountFocusChange(View v, boolean hasFocus) {
        // Two independent checks run on focus loss: under 6 or over 64 trimmed characters each
        // trigger their own toast, while lengths 6 to 64 pass silently.
        if (!hasFocus) {
            if (mAccount.getText().toString().trim().length() < 6) {
                showToast(getString(R.string.login_account_length));
            }
        }
        if (!hasFocus) {
            if ((64 < mAccount.getText().toString().trim().length())) {
                showToast(getString(R.string.login_account_length_max));
            }
        }
    }

    /**
     * 获取验证码
     */
    private void requestAuthCode(String account) {
        // A new 120-second timer with one-second ticks is built on every request but is started
        // only when onGetCodeResponse sees result 0.
        countDown = new TimeCountUtil(this, mGetCode, 120000, 1000);
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().getAuthCode(account, "register");
    }

    /**
     * 获取验证码返回
     */
    private void onGetCodeResponse(int result, String json) {
        // Failed registrations also arrive here, always with a non-zero result, so they never
        // start the timer.
        if (result == 0) {
            countDown.start();
        }
        dismissLoadingDialog();
        // The toast step runs even for result 0: showGetCodeError then takes its JSON branch and
        // shows the reply's msg field if one is present.
        runOnUiThread(() -> showGetCodeError(result, json));
    }

    /**
     * 提示获取验证码错误
     */
    private void showGetCodeError(int result, String json) {
        // Known result codes map to fixed strings; any other code shows the trimmed msg field of
        // the reply.
        if (result == 22) {
            showToast(getString(R.string.login_user_already_exists));
        } else if (result == 12) {
            showToast(getString(R.string.login_invalid_request_parameter));
        } else if (result == 9) {
            showToast(getString(R.string.login_error_code_not_exist));
        } else if (result == 24) {
            showToast(getString(R.string.login_get_code_limit_in_minute));
        } else {
            JsonParser jp = new JsonParser();
            // Nothing is shown when json is not a JSON object.
            JsonElement root = jp.parse(json);
            if (!root.isJsonObject()) {
                return;
            }
            JsonObject obj = root.getAsJsonObject();
            // msg must be a JSON primitive; objects, arrays and JSON null are skipped.
            if (obj.get("msg") != null && obj.get("msg").isJsonPrimitive()) {
                showToast(obj.get("msg").getAsString().trim());
            }
        }
    }

    /**
     * 注册账号返回
     */
    private void onRegisterResponse(int result, String json) {
        // Runs on the UI thread through postRegisterResponse; success closes the screen, while any
        // failure reuses the code-error mapping of onGetCodeResponse.
        if (result == 0) {
            RobotToast.getInstance(this).show(getString(R.string.login_register_success));
            finish();
        } else {
            onGetCodeResponse(result, json);
        }
    }

    /**
     * 展示注册返回信息
     */
    private void postRegisterResponse(int result, String json) {
        // Dismisses the loading dialog shown by sendRegister before the result is handled.
        dismissLoadingDialog();
        try {
            runOnUiThread(() -> onRegisterResponse(result, json));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 注册成功，提示并关闭页面
     */
    private void showRegisterSuccess() {
        // Reached from NetJsonMessage for mode 2011 with a zero result, a success path separate
        // from onRegisterResponse.
        RobotToast.getInstance(mContext).show(getString(R.string.login_register_success));
        finish();
    }

    /**
     * 服务器消息返回
     */
    @Override
    public void NetJsonMessage(int mode, String msg) {
        // mResponse is inherited and read after super returns; when it is null the message is
        // ignored.
        super.NetJsonMessage(mode, msg);

        if (null == mResponse) {
            return;
        }
        // Any non-zero result is reported whatever the mode; a zero result only matters for mode
        // 2011.
        if (mResponse.getResult() != 0) {
            postRegisterError();
        } else {
            if (mode == 2011) {
                runOnUiThread(this::showRegisterSuccess);
            }
        }
    }

    /**
     * 显示注册错误信息
     */
    private void postRegisterError() {
        runOnUiThread(this::showRegisterError);
    }

    /**
     * 展示注册错误信息
     */
    private void showRegisterError() {
        // Codes not listed produce no toast, and mResponse is read again when the runnable
        // executes on the UI thread.
        switch (mResponse.getResult()) {
            case 10002:
                showToast(getString(R.string.login_password_error));
                break;
            case 10004:
                showToast(getString(R.string.login_user_already_exists));
                break;
            case 10010:
                showToast(getString(R.string.login_password_error_limit));
                break;
            case 10008:
                showToast(getString(R.string.login_user_not_exists));
                break;
            case 10011:
                showToast(getString(R.string.login_error_code_input_again));
                break;
            case 10012:
                showToast(getString(R.string.login_error_code_not_exist));
                break;
            case 10017:
                showToast(getString(R.string.login_get_code_limit_in_minute));
                break;
            case 13002:
                showToast(getString(R.string.login_invalid_request_parameter));
                break;

        }
    }

    private void showToast(String msg) {
        // The application context is passed rather than the activity.
        RobotToast.getInstance(getApplicationContext()).show(msg);
    }

    /**
     * 展示服务器选择对话框
     */
    private void showServerDialog() {
        // The dialog is built once and cached; its preselection and names are captured at build
        // time, which is why dismissServerDialog drops the reference.
        if (serverDialog == null) {
            final String[] names = getResources().getStringArray(R.array.server_name);
            String oldSelected = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            final int oldSelect;
            if (TextUtils.isEmpty(oldSelected)) {
                // 未选择过服务器时不选中任何项
                oldSelect = -1;
            } else {
                // A stored URL missing from HOSTS_JAVA falls back to index 0 through
                // indexOfServer.
                oldSelect = indexOfServer(oldSelected);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.server_title));
            // Tapping an item applies it at once; there is no confirm button, only cancel.
            builder.setSingleChoiceItems(names, oldSelect,
                    (dialog, which) -> onServerSelected(oldSelect, names, dialog, which));
            builder.setNegativeButton(getText(R.string.cancel),
                    (dialog, which) -> onServerDialogCancel(dialog, which));
            serverDialog = builder.create();
        }
        if (!serverDialog.isShowing()) {
            serverDialog.show();
        }
    }

    /**
     * 关闭服务器选择对话框
     */
    private void dismissServerDialog() {
        // Nothing happens when the dialog is already hidden or the activity is finishing, and in
        // that case the cached instance is kept.
        if (serverDialog != null && serverDialog.isShowing() && !isFinishing()) {
            serverDialog.dismiss();
            serverDialog = null;
        }
    }

    @Override
    public void onResponse(int mode, int result, String json) {
        super.onResponse(mode, result, json);
        // Mode 103 goes to the verification-code handler and mode 100 to the registration handler;
        // other modes are left to the base class.
        if (mode == 103) {
            onGetCodeResponse(result, json);
        } else if (mode == 100) {
            postRegisterResponse(result, json);
        }
    }

    /**
     * Clicks are handled by the per-view lambdas set in onCreate, so this override does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_server);

        ConstraintLayout mCLRegion = findViewById(R.id.cl_region_register);
        mRegion = findViewById(R.id.tv_region_register);
        ImageView mIVBack = findViewById(R.id.iv_back_register);
        mAccount = findViewById(R.id.et_account_register);
        mPwd = findViewById(R.id.et_pwd_register);
        mPwdAgain = findViewById(R.id.et_pwd_again_register);
        mRegisterCode = findViewById(R.id.et_code_register);
        mGetCode = findViewById(R.id.tv_code_register);
        mBtnConfirm = findViewById(R.id.btn_enter_register);
        LinearLayout mLLAgreement = findViewById(R.id.ll_bottom_register);
        mCLRegion.setOnClickListener(v -> onRegionClick(v));
        mIVBack.setOnClickListener(v -> onBackClick(v));
        mGetCode.setOnClickListener(v -> onGetCodeClick(v));
        mBtnConfirm.setOnClickListener(v -> onRegisterClick(v));
        mLLAgreement.setOnClickListener(v -> onProtocolClick(v));
        // One watcher serves all four inputs and re-evaluates the button after every edit.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mAccount.addTextChangedListener(watcher);
        mPwd.addTextChangedListener(watcher);
        mPwdAgain.addTextChangedListener(watcher);
        mRegisterCode.addTextChangedListener(watcher);
        mAccount.setOnFocusChangeListener((view, isFocused) -> onAccountFocusChange(view, isFocused));
        mPwd.setOnFocusChangeListener((view, isFocused) -> onPasswordFocusChange(view, isFocused));
        mPwdAgain.setOnFocusChangeListener((view, isFocused) -> onPasswordAgainFocusChange(view, isFocused));
        // initData runs after the views are bound because it writes into mRegion.
        initData();
    }

    /**
     * Its enabled state is set only by updateRegisterButton.
     */
    private Button mBtnConfirm;
    private TextView mRegion;//服务器
    private AppCompatEditText mAccount;//账号
    private AppCompatEditText mPwd;//密码
    private AppCompatEditText mPwdAgain;//确认密码
    private AppCompatEditText mRegisterCode;//验证码
    private TextView mGetCode;//获取验证码
    /**
     * Created per code request in requestAuthCode and cancelled in onDestroy.
     */
    private TimeCountUtil countDown; //验证码倒计时

    /**
     * Cached region picker; null until first shown and again after each dismissServerDialog.
     */
    private AlertDialog serverDialog;


    /**
     * 初始化服务器
     */
    private void initData() {
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        if (!TextUtils.isEmpty(serverUrl)) {
            // indexOfServer returns 0 for an unknown URL, so an unrecognised stored host shows the
            // first region name.
            int oldSelect = indexOfServer(serverUrl);
            final String[] names = getResources().getStringArray(R.array.server_name);
            mRegion.setText(names[oldSelect]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and released together with the screen.
        if (countDown != null) { // 计时器
            countDown.cancel();
            countDown = null;
        }
        if (serverDialog != null) {
            serverDialog.dismiss();
            serverDialog = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput(mAccount.getWindowToken());
    }

    /**
     * 更新注册按钮状态
     */
    private void updateRegisterButton() {
        // The button is disabled at the start of every check and enabled again only when the
        // account is non-empty and both passwords and the code have at least six trimmed
        // characters; a five-digit code keeps it off.
        mBtnConfirm.setEnabled(false);
        if (TextUtils.isEmpty(mAccount.getText().toString().trim())) {
            return;
        }
        String pwd = mPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            return;
        }
        String cnPwd = mPwdAgain.getText().toString().trim();
        if (TextUtils.isEmpty(cnPwd) || cnPwd.length() < 6) {
            return;
        }
        String authCode = mRegisterCode.getText().toString().trim();
        if (TextUtils.isEmpty(authCode) || authCode.length() < 6) {
            return;
        }
        mBtnConfirm.setEnabled(true);
    }


    /**
     * 判断点击空白位置，隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected, and the event is always passed on to super afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The keyboard is hidden using the focused view's token when the inherited
            // isShouldHideKeyBord says so.
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called explicitly after the default back handling.
        finish();
    }

    /**
     * 判断服务器是否有该服务器
     *
     * @param server 服务器
     * @return index
     */
    private int indexOfServer(String server) {
        // 判断URL是否在服务器列表中
        int selected = 0;
        // An empty input and a URL not in HOSTS_JAVA both return 0, so a miss looks the same as
        // the first entry; a match returns its index, for example the URL at HOSTS_JAVA[2] gives
        // 2.
        if (TextUtils.isEmpty(server)) {
            return selected;
        } else {
            for (int i = 0; i < UrlInfo.HOSTS_JAVA.length; i++) {
                if (TextUtils.equals(server, UrlInfo.HOSTS_JAVA[i])) {
                    return i;
                }
            }
            return 0;
        }
    }

}
