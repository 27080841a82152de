/*
 * Supplies an error with no steps, whose name and description resources come from the constructor.
 * It always shows the generic ic_error icon.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import com.obroto.home.robot.R;

import java.util.List;

public class ErrorProviderSimple extends ErrorProviderBase {
    private final int nameRes;
    private final int descRes;

    public ErrorProviderSimple(int errorCode, int nameRes, int descRes) {
        super(errorCode);
        this.nameRes = nameRes;
        this.descRes = descRes;
    }

    @Override
    public String getName(Context context) {
        // 0 is never a valid resource ID, and getString would throw for it, so 0 gives an empty
        // name instead.
        if (nameRes == 0) {
            return "";
        }
        return context.getString(nameRes);
    }

    @Override
    public String getDesc(Context context) {
        // For the same reason, a description of 0 gives an empty string.
        if (descRes == 0) {
            return "";
        }
        return context.getString(descRes);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error;
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        // Returning null leaves the base cache empty, so getItems returns an empty list.
        return null;
    }
}
