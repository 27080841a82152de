package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;
import com.quadanex.robotsdk.conn.MasterRequest;

/**
 * Body of the login requests: by password (username, password) or by code (username, authcode,
 * lang). Unset fields are left out.
 */
public class LoginReq {

    private String factoryId = MasterRequest.FACTORY_ID;
    private String username;
    private String password;
    private String authcode;
    private String lang;

    public LoginReq() {
    }

    public LoginReq(String authcode, String username, String lang) {
        this.authcode = authcode;
        this.username = username;
        this.lang = lang;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
