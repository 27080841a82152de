/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): looks its views and layouts up by name. */
package com.alibaba.sdk.android.openaccount.util;

import android.content.Context;

public class ResourceUtils {
    public static int getRId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
