/*
 * Keeps the signed-in user in one shared instance. changeUser copies the uid and session id into
 * static AppCache fields, and saveUser writes uid, nickname, session id and default device into
 * the "user_info" preference store through SharedPreferenceUtil. The two calls are independent, so
 * a caller that wants both the in-memory copy and the stored copy must call each one.
 */
package com.quadanex.cleanrobot.bean;

import android.content.Context;
import android.util.Log;

import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import java.util.Observable;

public class UserStore extends Observable {

    private static final String TAG = "UserStore";
    private static UserStore instance;

    /**
     * Creates the instance on the first call. The lock is taken only while instance is still null,
     * and the inner check stops two threads that both saw null from each creating one.
     */
    public static UserStore getInstance() {
        if (instance == null) {
            synchronized (UserStore.class) {
                if (instance == null) {
                    instance = new UserStore();
                }
            }
        }

        return instance;
    }

    public void changeUser(final User user) {
        if (user != null) {
            AppCache.uid = user.getUid();
            AppCache.sessionId = user.getSessionid();
        } else {
            // A null user only logs an error and leaves the AppCache values from the previous user
            // in place.
            Log.e(TAG, "user is null");
        }

    }

    /**
     * user must not be null, because reading user.uid would throw a NullPointerException. isPwd is
     * not saved.
     */
    public void saveUser(Context context, User user) {
        SharedPreferenceUtil.saveToCache(context, "user_info",
                "uid", user.uid);
        SharedPreferenceUtil.saveToCache(context, "user_info",
                "nickname", user.nickname);
        SharedPreferenceUtil.saveToCache(context, "user_info",
                "sessionid", user.sessionid);
        SharedPreferenceUtil.saveToCache(context, "user_info",
                "dftDev", user.dftDev);
    }

    public static class User {
        private long dftDev;
        private int uid;
        private String nickname;
        private String sessionid;
        private int isPwd;

        /**
         * dftDev is taken as an int and widened to the long field; isPwd stays 0 until setIsPwd is
         * called.
         */
        public User(int dftDev, String nickname, String sessionid, int uid) {
            this.dftDev = dftDev;
            this.nickname = nickname;
            this.sessionid = sessionid;
            this.uid = uid;
        }

        public long getDftDev() {
            return dftDev;
        }

        public int getIsPwd() {
            return isPwd;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSessionid() {
            return sessionid;
        }

        public int getUid() {
            return uid;
        }

        public void setDftDev(long dftDev) {
            this.dftDev = dftDev;
        }

        public void setIsPwd(int isPwd) {
            this.isPwd = isPwd;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSessionid(String sessionid) {
            this.sessionid = sessionid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        @Override
        public String toString() {
            return "User{" +
                    "dftDev=" + dftDev +
                    ", uid=" + uid +
                    ", nickname='" + nickname + '\'' +
                    ", sessionid='" + sessionid + '\'' +
                    ", isPwd=" + isPwd +
                    '}';
        }
    }
}
