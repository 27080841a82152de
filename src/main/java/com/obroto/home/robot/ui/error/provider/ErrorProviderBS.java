/*
 * Supplies a two-step error guide and is the parent of ErrorProviderBSY and ErrorProviderBSZ.
 * Those subclasses inherit these steps and this description and override only the name and icon.
 * The base class calls getMyItems to fill its cached step list.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import com.obroto.home.robot.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorProviderBS extends ErrorProviderBase {
    public ErrorProviderBS(int errorCode) {
        super(errorCode);
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        List<ErrorItem> errorItems = new ArrayList<>();

        // Each step pairs its step-number title with its own detail text and image.
        ErrorItem errorItem1 = new ErrorItem(R.string.error_fix_step_1, R.string.error_detail_bs_1, R.drawable.image_error_bs_1);
        ErrorItem errorItem2 = new ErrorItem(R.string.error_fix_step_2, R.string.error_detail_bs_2, R.drawable.image_error_bs_2);

        // Insertion order is display order, so step 1 must be added before step 2.
        errorItems.add(errorItem1);
        errorItems.add(errorItem2);

        return errorItems;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.adapter_error_bs);
    }

    @Override
    public String getDesc(Context context) {
        return context.getString(R.string.error_detail_bs);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error_bs;
    }
}
