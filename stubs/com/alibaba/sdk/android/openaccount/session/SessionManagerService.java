/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): the one signed-in session of the app (kept for the process). */
package com.alibaba.sdk.android.openaccount.session;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.model.SessionData;

public class SessionManagerService {
    private SessionData session;

    public synchronized void updateSession(SessionData data) {
        this.session = data;
    }

    public synchronized OpenAccountSession getSession() {
        return session == null ? null : new OpenAccountSession(session);
    }

    public synchronized SessionData getSessionData() {
        return session;
    }

    public synchronized void clearSession() {
        session = null;
    }
}
