/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): resetting a password by mobile number: the
 * number and its SMS code, then the new password on the next page. */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.RequestCode;
import com.alibaba.sdk.android.openaccount.ui.task.RpcTask;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBoxWithClear;
import com.alibaba.sdk.android.openaccount.ui.widget.SmsCodeInputBox;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends OpenAccountBaseActivity {
    public InputBoxWithClear mobileInputBox;
    public SmsCodeInputBox smsCodeInputBox;
    public Button next;

    @Override
    protected String getLayoutName() {
        return "ali_sdk_openaccount_reset_password";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileInputBox = view("mobile");
        smsCodeInputBox = view("sms_code");
        next = view("next");
        String mobile = getIntent().getStringExtra("mobile");
        if (mobile != null) {
            mobileInputBox.getEditText().setText(mobile);
        }
        String locationCode = getIntent().getStringExtra("LocationCode");
        if (locationCode != null) {
            mobileInputBox.setMobileLocationCode(locationCode);
        }
        smsCodeInputBox.addSendClickListener(v -> new RpcTask(this, "sendSmsCodeRequest", () -> {
            Map<String, Object> p = new HashMap<>();
            p.put("mobile", mobileInputBox.getEditTextContent());
            p.put("actionType", "reset");
            return p;
        }, result -> smsCodeInputBox.startTimer(this), null).execute());
        next.setOnClickListener(v -> {
            String number = mobileInputBox.getEditTextContent();
            String code = smsCodeInputBox.getInputBoxWithClear().getEditTextContent();
            new RpcTask(this, "checkSmsCodeRequest", () -> {
                Map<String, Object> p = new HashMap<>();
                p.put("mobile", number);
                p.put("smsCode", code);
                p.put("actionType", "reset");
                return p;
            }, result -> {
                Class<? extends Activity> page = OpenAccountUIConfigs.MobileResetPasswordFlow.fillPasswordActivityClazz;
                Intent intent = new Intent(this, page == null ? ResetPasswordFillPasswordActivity.class : page)
                        .putExtra("mobile", number).putExtra("smsCode", code);
                startActivityForResult(OpenAccountUIService.withCallback(intent, getLoginCallback()),
                        RequestCode.FILL_PASSWORD_REQUEST_CODE);
            }, null).execute();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.FILL_PASSWORD_REQUEST_CODE && resultCode == RESULT_OK) {
            finishWithoutCallback();
        }
    }
}
