/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): a captcha the service asks for. */
package com.alibaba.sdk.android.openaccount.model;

public class CheckCodeResult {
    public String clientVerifyData;
    public String checkCodeId;
    public String checkCodeUrl;
}
