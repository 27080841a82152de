package com.aliyun.iot.aep.sdk.page;

import com.alibaba.sdk.android.openaccount.ui.ui.ResetPasswordActivity;

/**
 * Resetting the password of an account registered by mobile number: the number (filled in from the
 * sign-in page) and its SMS code; the new password follows on ResetPWDFillActivity.
 */
public class ResetPwdPhoneActivity extends ResetPasswordActivity {

    @Override
    protected String getLayoutName() {
        return "activity_reset_pwd_phone";
    }
}
