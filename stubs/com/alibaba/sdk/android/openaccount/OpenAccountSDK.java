/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): the entry that hands out its services. */
package com.alibaba.sdk.android.openaccount;

import com.alibaba.sdk.android.openaccount.session.SessionManagerService;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;

import java.util.HashMap;
import java.util.Map;

public class OpenAccountSDK {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static final SqliteUtil SQLITE = new SqliteUtil();

    static {
        SERVICES.put(OpenAccountUIService.class, new OpenAccountUIService());
        SERVICES.put(OauthService.class, new OauthService());
        SERVICES.put(SessionManagerService.class, new SessionManagerService());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return (T) SERVICES.get(type);
    }

    public static SqliteUtil getSqliteUtil() {
        return SQLITE;
    }
}
