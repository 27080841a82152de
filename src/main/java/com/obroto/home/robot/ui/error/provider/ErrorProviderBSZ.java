/*
 * Inherits the two steps and the description from ErrorProviderBS and replaces only the name
 * string and the icon drawable.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import com.obroto.home.robot.R;

public class ErrorProviderBSZ extends ErrorProviderBS {
    public ErrorProviderBSZ(int errorCode) {
        super(errorCode);
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.adapter_error_zbs);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error_zbs;
    }
}
