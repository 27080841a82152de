/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): what the service answers for a successful sign-in. */
package com.alibaba.sdk.android.openaccount.model;

public class LoginSuccessResult {
    public String sid;
    public String userId;
    public String loginId;
    public String email;
    public String mobile;
    public String nick;
}
