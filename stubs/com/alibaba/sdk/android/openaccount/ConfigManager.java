/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): its settings; offline sign-in is not offered. */
package com.alibaba.sdk.android.openaccount;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isSupportOfflineLogin() {
        return false;
    }
}
