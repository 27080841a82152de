/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): a signed-in session as the pages hand it on. */
package com.alibaba.sdk.android.openaccount.model;

public class OpenAccountSession {
    private final SessionData data;

    public OpenAccountSession(SessionData data) {
        this.data = data;
    }

    public String getSid() {
        return data.sid;
    }

    public String getUserId() {
        return data.userId;
    }

    public String getLoginId() {
        return data.loginId;
    }

    public String getEmail() {
        return data.email;
    }

    public String getMobile() {
        return data.mobile;
    }

    public String getNick() {
        return data.nick;
    }
}
