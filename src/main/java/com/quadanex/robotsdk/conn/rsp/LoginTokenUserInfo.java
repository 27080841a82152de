/*
 * Reads the login_token reply as nested beans: result holds the user id and a data object whose
 * one field holds the account name.
 */
package com.quadanex.robotsdk.conn.rsp;

/**
 * Reply of login_token: the user's id and account.
 */
public class LoginTokenUserInfo {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String id;
        private Data data;

        public String getId() {
            return id;
        }

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String USERNAME;

        public String getUSERNAME() {
            return USERNAME;
        }
    }
}
