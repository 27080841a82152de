/*
 * Supplies a single-step error guide with a fixed name, description and icon. The base class calls
 * getMyItems to fill its cached step list. The step's description is the same resource that
 * getDesc returns.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import com.obroto.home.robot.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorProviderDC extends ErrorProviderBase {
    public ErrorProviderDC(int errorCode) {
        super(errorCode);
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        List<ErrorItem> errorItems = new ArrayList<>();

        // ErrorProviderTLY builds an identical step from these same resources, so edits here do
        // not reach it.
        ErrorItem errorItem = new ErrorItem(R.string.error_fix_step_1, R.string.error_detail_dc, R.drawable.image_error_dc_1);

        errorItems.add(errorItem);

        return errorItems;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.adapter_error_dc);
    }

    @Override
    public String getDesc(Context context) {
        return context.getString(R.string.error_detail_dc);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error_dc;
    }
}
