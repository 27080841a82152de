/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): told how a sign-in page ended. */
package com.alibaba.sdk.android.openaccount.callback;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;

public interface LoginCallback {
    void onSuccess(OpenAccountSession session);

    void onFailure(int code, String message);
}
