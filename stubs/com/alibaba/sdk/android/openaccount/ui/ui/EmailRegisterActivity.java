/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): registering by e-mail: the address, the code
 * mailed to it and the password. */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;
import android.widget.Button;

import com.alibaba.sdk.android.openaccount.ui.callback.EmailRegisterCallback;
import com.alibaba.sdk.android.openaccount.ui.task.RpcTask;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBoxWithClear;
import com.alibaba.sdk.android.openaccount.ui.widget.PasswordInputBox;
import com.alibaba.sdk.android.openaccount.ui.widget.SmsCodeInputBox;

import java.util.HashMap;
import java.util.Map;

public class EmailRegisterActivity extends OpenAccountBaseActivity {
    public InputBoxWithClear mailInputBox;
    public SmsCodeInputBox emailCodeInputBox;
    public PasswordInputBox passwordInputBox;
    public Button sendEmailButton;
    protected String emailUrl;
    protected String smsCheckTrustToken;

    @Override
    protected String getLayoutName() {
        return "ali_sdk_openaccount_mail_register";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mailInputBox = view("mail");
        emailCodeInputBox = view("email_code");
        passwordInputBox = view("password");
        sendEmailButton = view("send_email");
        emailCodeInputBox.addSendClickListener(v -> checkEmail(null, null, null));
        sendEmailButton.setOnClickListener(v -> register());
    }

    /** Has the registration code mailed to the address. */
    protected void checkEmail(String csessionId, String nocToken, String sig) {
        String email = mailInputBox.getEditTextContent();
        new RpcTask(this, "sendEmailTokenRequest", () -> {
            Map<String, Object> p = new HashMap<>();
            p.put("email", email);
            p.put("actionType", "sdk_email_activation");
            return p;
        }, result -> {
            emailUrl = email;
            emailCodeInputBox.startTimer(this);
            if (getLoginCallback() instanceof EmailRegisterCallback) {
                ((EmailRegisterCallback) getLoginCallback()).onEmailSent(email);
            }
        }, null).execute();
    }

    private void register() {
        String password = encryptedPassword(passwordInputBox.getInputBoxWithClear().getEditTextContent());
        if (password == null) {
            return;
        }
        new RpcTask(this, "checkEmailTokenRequest", () -> {
            Map<String, Object> p = new HashMap<>();
            p.put("email", mailInputBox.getEditTextContent());
            p.put("actionType", "sdk_email_activation");
            p.put("emailToken", emailCodeInputBox.getInputBoxWithClear().getEditTextContent());
            p.put("password", password);
            return p;
        }, result -> {
            signedIn(result);
            finishWithoutCancel();
        }, null).execute();
    }

    /** Leaves the page without telling the callback anything. */
    public void finishWithoutCancel() {
        finishWithoutCallback();
    }
}
