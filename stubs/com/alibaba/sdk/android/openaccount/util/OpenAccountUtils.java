/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): reads the sign-in answer into a session. */
package com.alibaba.sdk.android.openaccount.util;

import com.alibaba.sdk.android.openaccount.model.LoginSuccessResult;
import com.alibaba.sdk.android.openaccount.model.SessionData;

import org.json.JSONObject;

public class OpenAccountUtils {

    /** The "loginSuccessResult" of an answer, or null. */
    public static LoginSuccessResult parseLoginSuccessResult(JSONObject json) {
        JSONObject o = json.optJSONObject("loginSuccessResult");
        if (o == null) {
            return null;
        }
        LoginSuccessResult r = new LoginSuccessResult();
        r.sid = o.optString("sid");
        r.userId = o.optString("userId");
        r.loginId = o.optString("loginId");
        r.email = o.isNull("email") ? null : o.optString("email");
        r.mobile = o.isNull("mobile") ? null : o.optString("mobile");
        r.nick = o.optString("nick");
        return r;
    }

    public static SessionData createSessionDataFromLoginSuccessResult(LoginSuccessResult r) {
        SessionData s = new SessionData();
        s.scenario = 1;
        s.sid = r.sid;
        s.userId = r.userId;
        s.loginId = r.loginId;
        s.email = r.email;
        s.mobile = r.mobile;
        s.nick = r.nick;
        return s;
    }
}
