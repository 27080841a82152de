/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): the new password of an e-mail reset. */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;
import android.widget.Button;

import com.alibaba.sdk.android.openaccount.ui.task.RpcTask;
import com.alibaba.sdk.android.openaccount.ui.widget.PasswordInputBox;

import java.util.HashMap;
import java.util.Map;

public class EmailResetPwdFillPwdActivity extends OpenAccountBaseActivity {
    public PasswordInputBox passwordInputBox;
    public Button next;

    @Override
    protected String getLayoutName() {
        return "ali_sdk_openaccount_email_reset_fill_password";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordInputBox = view("password");
        next = view("next");
        next.setOnClickListener(v -> resetPassword());
    }

    /** Sets the new password; the user is then signed in with it. */
    protected void resetPassword() {
        String password = encryptedPassword(passwordInputBox.getEditText().getText().toString());
        if (password == null) {
            return;
        }
        new RpcTask(this, "resetEmailPasswordRequest", () -> {
            Map<String, Object> p = new HashMap<>();
            p.put("email", getIntent().getStringExtra("email"));
            p.put("emailToken", getIntent().getStringExtra("emailToken"));
            p.put("password", password);
            return p;
        }, result -> {
            signedIn(result);
            setResult(RESULT_OK);
            finish();
        }, null).execute();
    }
}
