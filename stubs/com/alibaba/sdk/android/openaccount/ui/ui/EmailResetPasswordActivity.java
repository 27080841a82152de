/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): resetting a password by e-mail: the address
 * and the code mailed to it, then the new password on the next page. */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.RequestCode;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailResetPasswordCallback;
import com.alibaba.sdk.android.openaccount.ui.task.RpcTask;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBoxWithClear;
import com.alibaba.sdk.android.openaccount.ui.widget.SmsCodeInputBox;

import java.util.HashMap;
import java.util.Map;

public class EmailResetPasswordActivity extends OpenAccountBaseActivity {
    public InputBoxWithClear mailInputBox;
    public SmsCodeInputBox checkCodeInputBox;
    public TextView mHintTextView;
    public Button next;

    @Override
    protected String getLayoutName() {
        return "ali_sdk_openaccount_email_reset_password";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mailInputBox = view("mail");
        checkCodeInputBox = view("check_code");
        mHintTextView = view("hint");
        next = view("next");
        checkCodeInputBox.addSendClickListener(v -> goCheckEmail(null, null, null));
        next.setOnClickListener(v -> {
            String email = mailInputBox.getEditTextContent();
            String code = checkCodeInputBox.getInputBoxWithClear().getEditTextContent();
            new RpcTask(this, "checkEmailResetTokenRequest", () -> {
                Map<String, Object> p = new HashMap<>();
                p.put("email", email);
                p.put("emailToken", code);
                return p;
            }, result -> {
                Class<? extends Activity> page = OpenAccountUIConfigs.EmailResetPasswordLoginFlow.resetPasswordActivityClazz;
                Intent intent = new Intent(this, page == null ? EmailResetPwdFillPwdActivity.class : page)
                        .putExtra("email", email).putExtra("emailToken", code);
                startActivityForResult(OpenAccountUIService.withCallback(intent, getLoginCallback()),
                        RequestCode.FILL_PASSWORD_REQUEST_CODE);
            }, result -> showHint(result.message)).execute();
        });
    }

    private void showHint(String message) {
        if (mHintTextView != null) {
            mHintTextView.setText(message);
            mHintTextView.setVisibility(View.VISIBLE);
        }
    }

    /** Has the reset code mailed to the address. */
    protected void goCheckEmail(String csessionId, String nocToken, String sig) {
        String email = mailInputBox.getEditTextContent();
        new RpcTask(this, "sendEmailTokenRequest", () -> {
            Map<String, Object> p = new HashMap<>();
            p.put("email", email);
            p.put("actionType", "sdk_email_reset");
            return p;
        }, result -> {
            checkCodeInputBox.startTimer(this);
            if (getLoginCallback() instanceof EmailResetPasswordCallback) {
                ((EmailResetPasswordCallback) getLoginCallback()).onEmailSent(email);
            }
        }, result -> showHint(result.message)).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.FILL_PASSWORD_REQUEST_CODE && resultCode == RESULT_OK) {
            finishWithoutCallback();
        }
    }
}
