/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): the local store of credentials for offline sign-in. */
package com.alibaba.sdk.android.openaccount;

import java.util.LinkedHashMap;
import java.util.Map;

public class SqliteUtil {
    private final Map<String, String> saved = new LinkedHashMap<>();

    public synchronized void saveToSqlite(String loginId, String password) {
        saved.put(loginId, password);
    }

    public synchronized String read(String loginId) {
        return saved.get(loginId);
    }
}
