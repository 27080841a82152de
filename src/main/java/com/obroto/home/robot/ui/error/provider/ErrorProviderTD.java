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

public class ErrorProviderTD extends ErrorProviderBase {
    public ErrorProviderTD(int errorCode) {
        super(errorCode);
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        List<ErrorItem> errorItems = new ArrayList<>();

        // Pairs the step-1 title with the detail text and its own image.
        ErrorItem errorItem = new ErrorItem(R.string.error_fix_step_1, R.string.error_detail_td, R.drawable.image_error_td_1);

        errorItems.add(errorItem);

        return errorItems;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.adapter_error_td_a9);
    }

    @Override
    public String getDesc(Context context) {
        return context.getString(R.string.error_detail_td);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error_td;
    }
}
