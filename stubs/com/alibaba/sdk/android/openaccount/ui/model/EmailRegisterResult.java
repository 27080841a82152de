/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): the answer to a checked registration code. */
package com.alibaba.sdk.android.openaccount.ui.model;

import com.alibaba.sdk.android.openaccount.model.LoginSuccessResult;

public class EmailRegisterResult {
    public LoginSuccessResult loginSuccessResult;
}
