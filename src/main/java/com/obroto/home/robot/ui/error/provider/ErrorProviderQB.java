/*
 * Supplies a two-step error guide with a fixed name and description and the generic ic_error icon.
 * The base class calls getMyItems to fill its cached step list. getDesc returns the second step's
 * detail text.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import com.obroto.home.robot.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorProviderQB extends ErrorProviderBase {
    public ErrorProviderQB(int errorCode) {
        super(errorCode);
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        List<ErrorItem> errorItems = new ArrayList<>();

        // The first step reuses the same description and image as ErrorProviderFS's first step.
        ErrorItem errorItem1 = new ErrorItem(R.string.error_fix_step_1, R.string.error_pull_out_dustbin, R.drawable.image_error_ch_1);
        ErrorItem errorItem2 = new ErrorItem(R.string.error_fix_step_2, R.string.error_detail_qb, R.drawable.image_error_qb_1);

        // Insertion order is display order, so step 1 must be added before step 2.
        errorItems.add(errorItem1);
        errorItems.add(errorItem2);

        return errorItems;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.adapter_error_qb);
    }

    @Override
    public String getDesc(Context context) {
        return context.getString(R.string.error_detail_qb);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error;
    }
}
