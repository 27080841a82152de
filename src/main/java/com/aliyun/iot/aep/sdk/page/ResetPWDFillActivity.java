/*
 * Phone password-reset page for entering the new password; it uses its own layout and checks the
 * password before the base reset.
 */
package com.aliyun.iot.aep.sdk.page;

import com.alibaba.sdk.android.openaccount.ui.ui.ResetPasswordFillPasswordActivity;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.R;
import com.obroto.home.robot.utils.KeyboardUtils;
import com.aliyun.iot.aep.sdk.util.PassWordUtils;

public class ResetPWDFillActivity extends ResetPasswordFillPasswordActivity {

    @Override
    protected String getLayoutName() {
        return "phone_reset_fill_password";
    }


    @Override
    protected void resetPassword() {
        // Hides the keyboard first; a password with Chinese characters gets a toast and no reset.
        KeyboardUtils.hideSoftInput(this);
        boolean isChinese = PassWordUtils.isChinese(passwordInputBox.getEditText().getText()
                .toString());
        if (isChinese) {
            ToastUtils.toast(ResetPWDFillActivity.this, getString(R.string.account_pw_no_chinese_char));
        } else {
            super.resetPassword();
        }
    }
}
