/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): registering by mobile number: the number and
 * its SMS code, then the password on the next page. */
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

public class RegisterActivity extends OpenAccountBaseActivity {
    public InputBoxWithClear mobileInputBox;
    public SmsCodeInputBox smsCodeInputBox;
    public Button next;

    @Override
    protected String getLayoutName() {
        return "ali_sdk_openaccount_register";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileInputBox = view("mobile");
        smsCodeInputBox = view("sms_code");
        next = view("next");
        addSendListener();
        next.setOnClickListener(v -> {
            String mobile = mobileInputBox.getEditTextContent();
            String code = smsCodeInputBox.getInputBoxWithClear().getEditTextContent();
            new RpcTask(this, "checkSmsCodeRequest", () -> {
                Map<String, Object> p = new HashMap<>();
                p.put("mobile", mobile);
                p.put("smsCode", code);
                p.put("actionType", "register");
                return p;
            }, result -> {
                Class<? extends Activity> page = OpenAccountUIConfigs.MobileRegisterFlow.fillPasswordActivityClazz;
                Intent intent = new Intent(this, page == null ? RegisterFillPasswordActivity.class : page)
                        .putExtra("mobile", mobile).putExtra("smsCode", code);
                startActivityForResult(OpenAccountUIService.withCallback(intent, getLoginCallback()),
                        RequestCode.FILL_PASSWORD_REQUEST_CODE);
            }, null).execute();
        });
    }

    /** Has the SMS code sent when the send button is tapped. */
    protected void addSendListener() {
        smsCodeInputBox.addSendClickListener(v -> new RpcTask(this, "sendSmsCodeRequest", () -> {
            Map<String, Object> p = new HashMap<>();
            p.put("mobile", mobileInputBox.getEditTextContent());
            p.put("actionType", "register");
            return p;
        }, result -> smsCodeInputBox.startTimer(this), null).execute());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.FILL_PASSWORD_REQUEST_CODE && resultCode == RESULT_OK) {
            finishWithoutCallback();
        }
    }
}
