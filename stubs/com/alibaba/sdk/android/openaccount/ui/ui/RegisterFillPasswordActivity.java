/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): the password of a new account registered by
 * mobile number. */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;
import android.widget.Button;

import com.alibaba.sdk.android.openaccount.ui.task.RpcTask;
import com.alibaba.sdk.android.openaccount.ui.widget.PasswordInputBox;

import java.util.HashMap;
import java.util.Map;

public class RegisterFillPasswordActivity extends OpenAccountBaseActivity {
    public PasswordInputBox passwordInputBox;
    public Button next;

    @Override
    protected String getLayoutName() {
        return "ali_sdk_openaccount_register_fill_password";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordInputBox = view("password");
        next = view("next");
        next.setOnClickListener(v -> resetPassword());
    }

    /** Registers the account with the entered password. */
    protected void resetPassword() {
        String password = encryptedPassword(passwordInputBox.getEditText().getText().toString());
        if (password == null) {
            return;
        }
        new RpcTask(this, "registerRequest", () -> {
            Map<String, Object> p = new HashMap<>();
            p.put("mobile", getIntent().getStringExtra("mobile"));
            p.put("smsCode", getIntent().getStringExtra("smsCode"));
            p.put("password", password);
            return p;
        }, result -> {
            signedIn(result);
            setResult(RESULT_OK);
            finish();
        }, null).execute();
    }
}
