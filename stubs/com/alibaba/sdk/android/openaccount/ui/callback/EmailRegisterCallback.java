/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): told how an e-mail registration ended. */
package com.alibaba.sdk.android.openaccount.ui.callback;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

public interface EmailRegisterCallback extends LoginCallback {
    void onEmailSent(String email);
}
