/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): a click that goes on only with a network. */
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;

public abstract class NetworkCheckOnClickListener implements View.OnClickListener {

    public abstract void afterCheck(View v);

    @Override
    public void onClick(View v) {
        ConnectivityManager cm = (ConnectivityManager) v.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            ToastUtils.toast(v.getContext(), "Network unavailable, please check your network");
            return;
        }
        afterCheck(v);
    }
}
