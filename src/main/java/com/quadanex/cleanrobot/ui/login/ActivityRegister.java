/*
 * Runs a sign-up screen that collects an account (phone number or email), a password, the password
 * repeated and, when UrlInfo.isChineseVersion is set, a verification code, then sends them through
 * the request object returned by Robot.getMasterRequest(). A shared text watcher keeps the submit
 * button disabled until every required field is long enough. Focus listeners and the submit-time
 * checks report problems through showErrorTip, which holds one red message in errorTipLayout at a
 * time. Server replies arrive through onResponse and NetJsonMessage. Their handlers post to the UI
 * thread and either close the screen on success or turn the result code into a message.
 */
package com.quadanex.cleanrobot.ui.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.TimeCountUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;

/**
 * 注册页面
 * <p>
 * 本页面分别调用了两个接口
 * 1.getAuthCode 发送验证码接口
 * 2.register 注册账户接口
 */
public class ActivityRegister extends BaseActivity {
    /**
     * 输入框--账号
     */
    private EditText accountEdit;
    /**
     * 输入框--验证码
     */
    private EditText codeEdit;
    /**
     * 获取验证码计时器
     */
    private TimeCountUtil timeCount;
    /**
     * 注册按钮
     */
    private TextView completeText;
    /**
     * 输入框--密码
     */
    private EditText passwordEdit;
    /**
     * 输入框--再次输入密码
     */
    private EditText passwordAgainEdit;
    /**
     * 密码显示开关图片
     */
    private ImageView passwordEyeImage;
    /**
     * 密码显示开关--再次输入
     */
    private ImageView passwordAgainEyeImage;
    /**
     * 下次点击时是否切换为明文--密码
     */
    private boolean passwordShown = true;
    /**
     * 下次点击时是否切换为明文--再次输入密码
     */
    private boolean passwordAgainShown = true;
    /**
     * 服务条款
     */
    private TextView protocolText;
    /**
     * 获取验证码文案
     */
    private TextView getCodeText;
    /**
     * 错误提示语背景
     */
    private RelativeLayout errorTipLayout;

    /**
     * Binds every view. In the Chinese version it builds the countdown timer on getCodeText.
     * Otherwise it hides the code row and its divider and sets the English account hint, and
     * timeCount stays null in that branch.
     */
    @Override
    protected void initViews() {

        setContentView(R.layout.activity_register);

        setTitleName(R.string.login_register);

        completeText = (TextView) findViewById(R.id.register_complete_text);
        accountEdit = (EditText) findViewById(R.id.register_account_edit);
        passwordEdit = (EditText) findViewById(R.id.register_password_edit);
        passwordEyeImage = (ImageView) findViewById(R.id.register_password_eye_image);
        passwordAgainEdit = (EditText) findViewById(R.id.register_password_again_edit);
        passwordAgainEyeImage = (ImageView) findViewById(R.id.register_login_psw_img_eye_again);
        protocolText = (TextView) findViewById(R.id.register_protocol_text);
        codeEdit = (EditText) findViewById(R.id.register_code_edit);
        getCodeText = (TextView) findViewById(R.id.register_get_code_text);
        errorTipLayout = (RelativeLayout) findViewById(R.id.register_error_tip_layout);

        // Both password fields start masked. This matches passwordShown and passwordAgainShown
        // starting as true, which means the first tap on either eye icon reveals the text.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        if (UrlInfo.isChineseVersion) {//验证码计时器
            // 120 * 1000L gives a total of 120000 ms with a tick every 1000 ms. Because the timer
            // is created only here, onDestroy checks it for null before cancelling.
            timeCount = new TimeCountUtil(this, getCodeText, 120 * 1000L, 1000L);//总时长120秒，间隔1秒
        } else {//国外版注册页面隐藏验证码
            RelativeLayout codeLayout = (RelativeLayout) findViewById(R.id.register_code_layout);
            View lineView = findViewById(R.id.register_code_line);

            codeLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            accountEdit.setHint(R.string.login_account_hint_en);
        }
    }

    @Override
    protected void setListeners() {
        //点击监听
        passwordEyeImage.setOnClickListener(this);
        passwordAgainEyeImage.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        completeText.setOnClickListener(this);
        protocolText.setOnClickListener(this);

        // The button starts disabled and is enabled only by updateCompleteButton, which runs after
        // an edit in one of the watched fields.
        completeText.setEnabled(false);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit in any of the four watched fields removes the current tip and
                // re-evaluates the button, so an error message lasts only until the user types
                // again.
                clearErrorTip();
                updateCompleteButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        accountEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        passwordAgainEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);
        /**
         * 账号输入错误提示
         */
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when the account field loses focus, and length is measured after trim.
                // For example, "  abc12 " counts as 5 and gets the too-short message, while a
                // 65-character account gets the too-long one. Lengths from 6 to 64 pass both
                // checks, and the two conditions can never both hold.
                if (!hasFocus && (accountEdit.getText().toString().trim().length()
                        < 6)) {
                    showErrorTip(getString(R.string.login_account_length));
                    return;
                }
                if (!hasFocus && (64 < accountEdit.getText().
                        toString().trim().length())) {
                    showErrorTip(getString(R.string.login_account_length_max));
                    return;
                }
            }
        });
        /**
         * 密码输入错误提示
         */
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The password only has a minimum of 6 characters after trimming. This listener
                // applies no maximum.
                if (!hasFocus && (passwordEdit.getText().toString().trim().length()
                        < 6)) {
                    showErrorTip(getString(R.string.login_password_length));
                }
            }
        });
        /**
         * 再次输入密码输入错误提示
         */
        passwordAgainEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The repeated password gets the same 6-character minimum and the same message.
                // Whether it matches the first password is checked only in submitRegister.
                if (!hasFocus && (passwordAgainEdit.getText().toString().trim().length()
                        < 6)) {
                    showErrorTip(getString(R.string.login_password_length));
                }
            }
        });
    }

    /**
     *错误、提示框内提示
     */
    private void showErrorTip(String errorInfo) {
        // Clears any existing tip first, so the layout shows at most the newest message. It then
        // builds a new TextView and inserts it at index 0 with full width. Any exception, such as
        // a failed resource lookup, is logged and no tip is shown, so the screen does not crash.
        try {
            clearErrorTip();
            TextView tipText = new TextView(this);
            tipText.setText(errorInfo);
            tipText.setTextColor(getResources().getColor(R.color.text_red));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            errorTipLayout.addView(tipText, 0, layoutParams);
        } catch (Exception e) {
            LogUtils.e("ActivityRegister", "showErrorTip Exception", e);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. setListeners registers this activity for exactly
        // these five views.
        int id = v.getId();
        if (id == R.id.register_complete_text) {//完成注册
            submitRegister();
        } else if (id == R.id.register_get_code_text) {//获取验证码
            requestVerificationCode();
        } else if (id == R.id.register_password_eye_image) {//密码明文、密文切换
            togglePasswordVisibility();
        } else if (id == R.id.register_login_psw_img_eye_again) {//再次输入密码明文、密文切换
            toggleAgainPasswordVisibility();
        } else if (id == R.id.register_protocol_text) {//服务条款
            Intent intent = new Intent(mContext, ActivityProtocol.class);
            startActivity(intent);
        }
    }

    /**
     * 申请验证码
     *
     * 手机验证码：处理手机号码为空、格式错误，手机输入错误等
     * 邮箱验证码：邮箱未填写，邮箱格式错误
     */
    private void requestVerificationCode() {
        // Hides the keyboard before validating so the toast or the countdown is not covered.
        hideSoftInput(getCodeText.getWindowToken());

        String username = accountEdit.getText().toString().trim();

        // An empty account gets a toast rather than the inline tip that submitRegister uses.
        if (TextUtils.isEmpty(username)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
            return;
        }

        // isEmail decides which kind of account the text is, and then either isCorrectEmail or
        // checkMobile validates it. The boolean passed on records which branch was taken: true for
        // email, false for phone.
        if (CheckUtil.isEmail(username)) {
            if (CheckUtil.isCorrectEmail(username)) {//邮箱格式输入正确
                LogUtils.i("ActivityRegister", "_login;;;   login_tv_codes---------- 2 username = " + username);
                requestAuthCode(username, true);//申请验证码
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
            }
        } else {
            if (CheckUtil.checkMobile(username)) {//手机号码格式是否正确
                LogUtils.i("ActivityRegister", "_login;;;   login_tv_codes----------");
                requestAuthCode(username, false);//申请验证码
            } else {
                LogUtils.i("ActivityRegister", "_login;;;  手机号码错误");
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
            }
        }
    }

    /**
     * 设置再次输入密码显示与否
     */
    private void toggleAgainPasswordVisibility() {
        // The flag means "the next tap reveals the text". When it is false, the field is masked
        // again and the hide icon is shown. When it is true, HideReturnsTransformationMethod shows
        // the plain text with the show icon. Starting from true, the first tap reveals and sets
        // false, and the second tap masks and sets true.
        if (!passwordAgainShown) {
            passwordAgainEyeImage.setImageResource(R.drawable.icon_hide_psw);
            passwordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            passwordAgainEyeImage.setImageResource(R.drawable.icon_show_psw);
            passwordAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation method is swapped.
        passwordAgainEdit.setSelection(passwordAgainEdit.getText().toString().length());
        passwordAgainShown = !passwordAgainShown;
    }

    /**
     * 设置密码显示与否
     */
    private void togglePasswordVisibility() {
        // Same toggle as toggleAgainPasswordVisibility, but for the first password field and its
        // flag.
        if (!passwordShown) {
            passwordEyeImage.setImageResource(R.drawable.icon_hide_psw);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            passwordEyeImage.setImageResource(R.drawable.icon_show_psw);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        passwordEdit.setSelection(passwordEdit.getText().toString().length());
        passwordShown = !passwordShown;
    }

    /**
     * 设置注册按钮是否可用
     */
    private void updateCompleteButton() {
        // Disables the button first, so any early return below leaves it gray and disabled, and
        // only reaching the end enables it. For example, account "a", password "123456" and repeat
        // "12345" stop at the repeat check. The account only needs to be non-empty here. Its
        // length rules live in the focus listener and submitRegister.
        completeText.setEnabled(false);
        completeText.setTextColor(getResources().getColor(R.color.text_gray));

        String accountText = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(accountText)) {
            return;
        }

        String passwordText = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(passwordText) || (passwordText.length() < 6)) {
            return;
        }

        String passwordAgainText = passwordAgainEdit.getText().toString().trim();
        if ((TextUtils.isEmpty(passwordAgainText) || (passwordAgainText.length() < 6))) {
            return;
        }

        // The code must be at least 6 characters only in the Chinese version, where its row is
        // visible.
        if (UrlInfo.isChineseVersion) {//国外版不用验证码，国内版需校验验证码
            String codeText = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(codeText) || (codeText.length() < 6)) {
                return;
            }
        }

        completeText.setEnabled(true);
        completeText.setTextColor(getResources().getColor(R.color.text_theme));
    }

    /**
     * 点击--完成注册//注册按钮点击时执行
     */
    private void submitRegister() {
        // Validation runs in a fixed order: account format, then password lengths, then equality.
        // Each failure shows one tip and stops. The code is read even when its row is hidden and
        // is passed on as the field's current text.
        hideSoftInput(completeText.getWindowToken());

        String username = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String confirmPassword = passwordAgainEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        if (CheckUtil.isEmail(username)) {
            if (!CheckUtil.isCorrectEmail(username)) {
                showErrorTip(getString(R.string.login_input_correct_email));
                return;
            }
        } else {
            // Outside the Chinese version, any account that is not an email is rejected with the
            // email message. Phone numbers are checked only in the Chinese version.
            if (!UrlInfo.isChineseVersion) {
                showErrorTip(getString(R.string.login_input_correct_email));
                return;
            } else if (!CheckUtil.checkMobile(username)) {
                showErrorTip(getString(R.string.login_input_correct_phone));
                return;
            }
        }

        if ((password.length() < 6) ||
                (confirmPassword.length() < 6)) {
            showErrorTip(getString(R.string.login_password_length));
            return;
        }

        // Both passwords were trimmed above, so "abc123 " and "abc123" count as equal.
        if (!TextUtils.equals(password, confirmPassword)) {
            showErrorTip(getString(R.string.login_new_password_error));
            return;
        }
        //是否为邮箱格式,用户账号,密码,验证码
        registerAccount(CheckUtil.isEmail(username), username, password, code);
    }

    /**
     * 清除错误提示
     */
    private void clearErrorTip() {
        // The null and child-count guard lets this run safely from text watchers and from
        // showErrorTip, even when no tip is shown.
        if (errorTipLayout != null && errorTipLayout.getChildCount() > 0) {
            errorTipLayout.removeAllViews();
        }
    }

    /**
     * 注册事件
     */
    private void registerAccount(boolean isEmail, String username, String password, String code) {
        // The loading dialog stays up until a reply reaches handleRegisterResponse or
        // handleRegisterError, which dismiss it.
        showTimeOutLoadingDialog();
        //username--注册的用户账号,password--用户帐号对应的密码,code--验证码；isEmail未使用
        Robot.getMasterRequest().register(username, password, code);
    }

    /**
     * 申请验证码
     * 暂时没有验证isEmail
     */
    private void requestAuthCode(String username, boolean isEmail) {
        // Sends the request with the purpose "register". It starts the countdown and clears the
        // tip right away, without waiting for the server's reply.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().getAuthCode(username, "register");//type--验证码用途
        timeCount.start();
        clearErrorTip();
    }

    /**
     * 注册接口，结果处理
     */
    private void handleRegisterResponse(final int result, final String msg) {
        // A result of 0 shows the success toast and closes the screen. Any other result goes to
        // handleRegisterError, which dismisses the dialog again and posts its own runnable.
        // Posting through runOnUiThread lets callers reach this method from any thread.
        dismissLoadingDialog();
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result == 0) {
                        RobotToast.getInstance(ActivityRegister.this).show(getString(R.string.login_register_success));
                        finish();
                    } else {
                        handleRegisterError(result, msg);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("ActivityRegister", "loginResponse: -->>Exception " + e);
        }
    }

    /**
     * 注册接口，注册错误的处理
     */
    private void handleRegisterError(final int result, final String msg) {
        dismissLoadingDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Known result codes map to fixed strings. Any other code parses msg as a JSON
                // object and shows its trimmed "msg" member. For example, {"msg":" Bad "} produces
                // the tip "Bad", and if the member is absent no tip is shown.
                switch (result) {
                    case 9: {//验证码不存在
                        showErrorTip(getString(R.string.login_error_code_not_exist));
                        break;
                    }
                    case 12: {//请求参数错误
                        showErrorTip(getString(R.string.login_invalid_request_parameter));
                        break;
                    }
                    case 22: {//用户已存在
                        showErrorTip(getString(R.string.login_user_already_exists));
                        break;
                    }
                    case 24: {
                        showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                        break;
                    }
                    default: {
                        //显示错误信息
                        JsonParser parser = new JsonParser();
                        JsonObject jsonObject = parser.parse(msg).getAsJsonObject();
                        if (jsonObject.get("msg") != null) {
                            String message = jsonObject.get("msg").getAsString().trim();
                            showErrorTip(message);
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onResponse(int cmd, int result, String msg) {
        // cmd 100 goes through the success check, while every result for cmd 103 goes straight to
        // the error switch. Other commands are only logged.
        Log.e("ActivityRegister", "onResponse: cmd: " + cmd + " , result: " + result + ", " + msg);
        switch (cmd) {
            case 100: {
                handleRegisterResponse(result, msg);
                break;
            }
            case 103: {
                handleRegisterError(result, msg);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so it stops updating getCodeText after the screen is gone. Setting
        // the field to null drops the reference.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        hideSoftInput(accountEdit.getWindowToken());
    }

    @Override
    public void NetJsonMessage(int cmd, String jsonStr) {
        // The base handler runs first, and mResponse is read only after it returns. A null
        // response is ignored, and a non-zero result goes to handleErrorResult. Only cmd 2011 with
        // result 0 shows the success toast and closes the screen.
        super.NetJsonMessage(cmd, jsonStr);
        if (mResponse == null) {
            return;
        }

        if (mResponse.getResult() != 0) {
            handleErrorResult();
            return;
        }

        switch (cmd) {
            case 2011:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(getString(R.string.login_register_success));
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * The result is read from mResponse inside the runnable, so it uses whatever mResponse holds
     * when the runnable runs on the UI thread. Codes that are not listed show no tip.
     */
    private void handleErrorResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mResponse.getResult()) {
                    case 10008:
                        showErrorTip(getString(R.string.login_user_not_exists));
                        break;
                    case 10004:
                        showErrorTip(getString(R.string.login_user_already_exists));
                        break;
                    case 10002:
                        showErrorTip(getString(R.string.login_password_error));
                        break;
                    case 10010:
                        showErrorTip(getString(R.string.login_password_error_limit));
                        break;
                    case 10011:
                        showErrorTip(getString(R.string.login_error_code_input_again));
                        break;
                    case 13002:
                        showErrorTip(getString(R.string.login_invalid_request_parameter));
                        break;
                    case 10012:
                        showErrorTip(getString(R.string.login_error_code_not_exist));
                        break;
                    case 10017:
                        showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                        break;
                }
            }
        });

    }
}
