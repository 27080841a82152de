/*
 * Email password-reset entry screen. It points the reset flow at EmailResetFillActivity, checks
 * the email before a code request and can lock the email field to a value passed in by the caller.
 * Its send-code listener checks the email format before asking for a code.
 */
package com.aliyun.iot.aep.sdk.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.ui.EmailResetPasswordActivity;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.alibaba.sdk.android.openaccount.ui.widget.NetworkCheckOnClickListener;
import com.aliyun.iot.R;
import com.aliyun.iot.aep.sdk.util.Utils;

public class ResetPwdEmailActivity extends EmailResetPasswordActivity {


    @Override
    protected String getLayoutName() {
        return "activity_reset_pwd_email";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This static config is set on every onCreate, so the email reset flow's next page is
        // EmailResetFillActivity for this and any later flow that reads it.
        OpenAccountUIConfigs.EmailResetPasswordLoginFlow.resetPasswordActivityClazz = EmailResetFillActivity.class;
        checkCodeInputBox.addSendClickListener(new NetworkCheckOnClickListener() {
            @Override
            public void afterCheck(View v) {
                // An empty email gets one toast and a badly formatted one (Utils.isEmail false)
                // gets another. Only a valid email hides the hint and requests a code, with no
                // captcha values.
                String mailBox = mailInputBox.getEditTextContent();
                if (TextUtils.isEmpty(mailBox)) {
                    ToastUtils.toast(ResetPwdEmailActivity.this,
                            getResources().getString(R.string.toast_emial_can_not_empty));
                } else if (!Utils.isEmail(mailBox)) {
                    ToastUtils.toast(ResetPwdEmailActivity.this,
                            getResources().getString(R.string.toast_email_error_format));
                } else {
                    mHintTextView.setVisibility(View.INVISIBLE);
                    goCheckEmail(null, null, null);
                }
            }
        });
        // When the caller passes an "EMAIL" extra, the field is filled, made unfocusable and
        // disabled, and its clear button is hidden, so the user cannot change the address.
        String emailStr = getIntent().getStringExtra("EMAIL");
        if (!TextUtils.isEmpty(emailStr)) {
            mailInputBox.getEditText().setText(emailStr);
            mailInputBox.getEditText().setFocusable(false);
            mailInputBox.getEditText().setEnabled(false);
            mailInputBox.getClearTextView().setVisibility(View.GONE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getResources().getString(R.string.ali_reset_pwd_email_title));
            }
        }
        // Sets the same title whether or not an email was passed in, so the title inside the block
        // above changes nothing extra.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.ali_reset_pwd_email_title));
        }

    }

}
