/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): third-party sign-in. No third-party provider is offered, so no result belongs to it. */
package com.alibaba.sdk.android.openaccount;

import android.content.Intent;

public class OauthService {
    /** Hands a third-party sign-in result back; it owns no request code, so it ignores every result. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
