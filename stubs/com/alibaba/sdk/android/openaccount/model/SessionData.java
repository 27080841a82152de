/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): the data of a signed-in session. */
package com.alibaba.sdk.android.openaccount.model;

public class SessionData {
    public Integer scenario;
    public String sid;
    public String userId;
    public String loginId;
    public String email;
    public String mobile;
    public String nick;
}
