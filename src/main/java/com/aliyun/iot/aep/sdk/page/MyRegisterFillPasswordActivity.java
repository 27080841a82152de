/*
 * Registration step for entering a password; it replaces the next button's click handler so that
 * the password is checked for Chinese characters before the base resetPassword runs.
 */
package com.aliyun.iot.aep.sdk.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.alibaba.sdk.android.openaccount.ui.ui.RegisterFillPasswordActivity;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.alibaba.sdk.android.openaccount.ui.widget.NetworkCheckOnClickListener;
import com.aliyun.iot.R;
import com.obroto.home.robot.utils.KeyboardUtils;
import com.aliyun.iot.aep.sdk.util.PassWordUtils;

public class MyRegisterFillPasswordActivity extends RegisterFillPasswordActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (next != null) {
            // Replaces whatever listener the base class set, so a tap now runs this check and
            // still passes the network check first.
            next.setOnClickListener(new NetworkCheckOnClickListener() {
                @Override
                public void afterCheck(View v) {
                    KeyboardUtils.hideSoftInput(MyRegisterFillPasswordActivity.this);
                    boolean isChinese = PassWordUtils.isChinese(passwordInputBox.getEditText().getText()
                            .toString());
                    if (isChinese) {
                        ToastUtils.toast(MyRegisterFillPasswordActivity.this, getString(R.string.account_pw_no_chinese_char));
                    } else {
                        // Reached only when the password has no Chinese characters; a rejected
                        // password gets a toast and nothing is sent.
                        resetPassword();
                    }
                }
            });
        }

        next.setTextColor(Color.WHITE);
    }

    /**
     * Only calls the base method, so the behaviour is the base class's.
     */
    @Override
    protected void resetPassword() {
        super.resetPassword();
    }
}
