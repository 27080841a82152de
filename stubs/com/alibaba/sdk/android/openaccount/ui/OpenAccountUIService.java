/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): opens its pages with the callback each page
 * reports to. */
package com.alibaba.sdk.android.openaccount.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailRegisterCallback;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailResetPasswordCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class OpenAccountUIService {
    public static final String EXTRA_CALLBACK = "oa_callback";
    private static final Map<Integer, LoginCallback> CALLBACKS = new HashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger();

    /** The callback a page was opened with. */
    public static synchronized LoginCallback callbackOf(Intent intent) {
        return intent == null ? null : CALLBACKS.get(intent.getIntExtra(EXTRA_CALLBACK, -1));
    }

    /** Adds the callback to an intent that opens a next page of the same flow. */
    public static synchronized Intent withCallback(Intent intent, LoginCallback callback) {
        int id = NEXT.incrementAndGet();
        CALLBACKS.put(id, callback);
        return intent.putExtra(EXTRA_CALLBACK, id);
    }

    private void open(Context context, Class<?> page, Map<String, String> extras, LoginCallback callback) {
        Intent intent = withCallback(new Intent(context, page), callback);
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void showLogin(Context context, Class<? extends Activity> page, LoginCallback callback) {
        open(context, page, null, callback);
    }

    public void showRegister(Context context, Class<? extends Activity> page, LoginCallback callback) {
        open(context, page, null, callback);
    }

    public void showEmailRegister(Context context, Class<? extends Activity> page, EmailRegisterCallback callback) {
        open(context, page, null, callback);
    }

    public void showEmailResetPassword(Context context, Class<? extends Activity> page, EmailResetPasswordCallback callback) {
        open(context, page, null, callback);
    }

    public void showResetPassword(Context context, Map<String, String> extraInfo, Class<? extends Activity> page, LoginCallback callback) {
        open(context, page, extraInfo == null ? new HashMap<>() : extraInfo, callback);
    }
}
