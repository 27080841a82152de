/*
 * Stand-in for the Aliyun IoT SDK's LoginBusiness (SDK not available here): whether a user is
 * signed in, who it is, and signing out. The session is the one the OpenAccount sign-in pages
 * stored.
 */
package com.aliyun.iot.aep.sdk.login;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.model.SessionData;
import com.alibaba.sdk.android.openaccount.session.SessionManagerService;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;

import java.util.HashMap;
import java.util.Map;

public class LoginBusiness {

    public static class UserInfo {
        public String userId;
        public String userEmail;
        public String userPhone;
        public String userNick;
    }

    private static SessionManagerService sessions() {
        return OpenAccountSDK.getService(SessionManagerService.class);
    }

    public static boolean isLogin() {
        return sessions().getSessionData() != null;
    }

    /** The signed-in user; all fields null when nobody is signed in. */
    public static UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        SessionData data = sessions().getSessionData();
        if (data != null) {
            info.userId = data.userId;
            info.userEmail = data.email;
            info.userPhone = data.mobile;
            info.userNick = data.nick;
        }
        return info;
    }

    /** The token the API client signs requests with. */
    public static String getSessionToken() {
        SessionData data = sessions().getSessionData();
        return data == null ? null : data.sid;
    }

    /** Changes the signed-in user's nickname on the account service; true when it was stored. */
    public static boolean updateNick(String nick) {
        SessionData data = sessions().getSessionData();
        if (data == null) {
            return false;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("nick", nick);
        boolean ok = LivingCloud.get().account("updateNickRequest", params, data.sid).getIntValue("code") == LivingCloud.ACCOUNT_OK;
        if (ok) {
            data.nick = nick;
        }
        return ok;
    }

    /** Ends the session on the service and here. */
    public static void logout() {
        SessionData data = sessions().getSessionData();
        if (data != null) {
            LivingCloud.get().account("logoutRequest", new HashMap<>(), data.sid);
        }
        sessions().clearSession();
    }
}
