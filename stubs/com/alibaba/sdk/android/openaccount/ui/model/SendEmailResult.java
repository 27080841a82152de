/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): the answer to a code sent by mail. */
package com.alibaba.sdk.android.openaccount.ui.model;

import com.alibaba.sdk.android.openaccount.model.CheckCodeResult;

public class SendEmailResult {
    public String email;
    public String smsCheckTrustToken;
    public CheckCodeResult checkCodeResult;
}
