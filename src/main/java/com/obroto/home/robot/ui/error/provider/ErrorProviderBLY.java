/*
 * Supplies a single-step error guide with a fixed name, description and icon taken from string and
 * drawable resources. The base class calls getMyItems to fill its cached step list. The one step
 * uses the same description resource as getDesc, so the summary and the step show identical text.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import com.obroto.home.robot.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorProviderBLY extends ErrorProviderBase {
    public ErrorProviderBLY(int errorCode) {
        super(errorCode);
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        // A fresh list is built on each call; the base class keeps the first non-empty result.
        List<ErrorItem> errorItems = new ArrayList<>();

        ErrorItem errorItem = new ErrorItem(R.string.error_fix_step_1, R.string.error_detail_bly, R.drawable.image_error_bl_1);

        errorItems.add(errorItem);

        return errorItems;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.adapter_error_ybl_a9);
    }

    @Override
    public String getDesc(Context context) {
        return context.getString(R.string.error_detail_bly);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error_ybl;
    }
}
