/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): a click that ignores repeats within a second. */
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class NonMultiClickListener implements View.OnClickListener {
    private long last;

    public abstract void onMonMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - last < 1000) {
            return;
        }
        last = now;
        onMonMultiClick(v);
    }
}
