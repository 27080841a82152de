/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): the sign-in page: account and password.
 * Leaving it with the back key ends the sign-in as cancelled. */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.task.RpcTask;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.alibaba.sdk.android.openaccount.ui.widget.LoginIdEditText;
import com.alibaba.sdk.android.openaccount.ui.widget.PasswordInputBox;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends OpenAccountBaseActivity {
    public LoginIdEditText loginIdEdit;
    public PasswordInputBox passwordEdit;
    public Button next;
    public TextView registerTV;
    public TextView resetPasswordTV;

    @Override
    protected String getLayoutName() {
        return "ali_sdk_openaccount_login";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginIdEdit = view("login_id");
        passwordEdit = view("password");
        next = view("next");
        registerTV = view("register");
        resetPasswordTV = view("reset_password");
        next.setOnClickListener(this::login);
        if (resetPasswordTV != null) {
            resetPasswordTV.setOnClickListener(this::forgetPassword);
        }
    }

    public void login(View v) {
        String loginId = loginIdEdit.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(loginId)) {
            ToastUtils.toast(this, "Please enter the account");
            return;
        }
        String password = encryptedPassword(passwordEdit.getEditText().getText().toString());
        if (password == null) {
            return;
        }
        new RpcTask(this, "loginRequest", () -> {
            Map<String, Object> p = new HashMap<>();
            p.put("loginId", loginId);
            p.put("password", password);
            return p;
        }, result -> {
            signedIn(result);
            finishWithoutCallback();
        }, null).execute();
    }

    public void forgetPassword(View v) {
    }

    /**
     * The callback of a password reset started from here: a user signed in with the new password is
     * signed in for this page's caller too, and the page closes. A reset that does not end leaves the
     * user here.
     */
    protected LoginCallback getResetPasswordLoginCallback() {
        return new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                LoginCallback callback = getLoginCallback();
                if (callback != null) {
                    callback.onSuccess(session);
                }
                finishWithoutCallback();
            }

            @Override
            public void onFailure(int code, String message) {
            }
        };
    }

    @Override
    public void onBackPressed() {
        LoginCallback callback = getLoginCallback();
        if (callback != null) {
            callback.onFailure(CANCELLED, "cancelled");
        }
        super.onBackPressed();
    }
}
