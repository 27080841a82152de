/*
 * Represents having no error to show: the name and description are empty, the icon is 0 and there
 * are no steps.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import java.util.List;

public class ErrorProviderNone extends ErrorProviderBase {
    public ErrorProviderNone(int errorCode) {
        super(errorCode);
    }

    @Override
    public String getName(Context context) {
        return "";
    }

    @Override
    public String getDesc(Context context) {
        return "";
    }

    @Override
    public int getIconRes() {
        // 0 is never a valid resource ID, so this means no icon.
        return 0;
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        // Returning null leaves the base cache empty, so getItems returns an empty list.
        return null;
    }
}
