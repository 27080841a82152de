/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): the service's public key for passwords. */
package com.alibaba.sdk.android.openaccount.util.safe;

import com.aliyun.iot.aep.sdk.standin.LivingCloud;

public class RSAKey {
    public static String getRsaPubkey() {
        return LivingCloud.get().rsaPublicKey();
    }
}
