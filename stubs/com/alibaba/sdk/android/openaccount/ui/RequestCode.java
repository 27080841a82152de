/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): request codes of its pages. */
package com.alibaba.sdk.android.openaccount.ui;

public class RequestCode {
    public static final int NO_CAPTCHA_REQUEST_CODE = 0x10;
    public static final int FILL_PASSWORD_REQUEST_CODE = 0x01;
}
