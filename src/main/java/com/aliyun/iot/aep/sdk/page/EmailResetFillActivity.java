/*
 * Email password-reset page for entering the new password; it loads its own layout, sets the
 * action-bar title and checks the password before the base reset runs. ResetPwdEmailActivity sets
 * this class as that flow's fill page.
 */
package com.aliyun.iot.aep.sdk.page;

import android.os.Bundle;

import com.alibaba.sdk.android.openaccount.ui.ui.EmailResetPwdFillPwdActivity;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.R;
import com.obroto.home.robot.utils.KeyboardUtils;
import com.aliyun.iot.aep.sdk.util.PassWordUtils;

public class EmailResetFillActivity extends EmailResetPwdFillPwdActivity {

    @Override
    protected String getLayoutName() {
        return "email_reset_fill_password";

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because the activity may have no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.ali_reset_pwd_email_title));
        }
    }


    @Override
    protected void resetPassword() {
        // Hides the keyboard, then blocks a password containing Chinese characters with a toast;
        // only other passwords reach the base resetPassword.
        KeyboardUtils.hideSoftInput(EmailResetFillActivity.this);
        boolean isChinese = PassWordUtils.isChinese(passwordInputBox.getEditText().getText()
                .toString());
        if (isChinese) {
            ToastUtils.toast(EmailResetFillActivity.this, getString(R.string.account_pw_no_chinese_char));
        } else {
            super.resetPassword();
        }

    }
}
