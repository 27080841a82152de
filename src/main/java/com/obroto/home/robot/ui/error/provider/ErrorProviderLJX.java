/*
 * Supplies a three-step error guide with a fixed name and icon. The base class calls getMyItems to
 * fill its cached step list. The steps use the shared image_error_ch_1 to image_error_ch_3
 * drawables, and the first of these is also used by other providers.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import com.obroto.home.robot.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorProviderLJX extends ErrorProviderBase {
    public ErrorProviderLJX(int errorCode) {
        super(errorCode);
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        List<ErrorItem> errorItems = new ArrayList<>();

        // Each step pairs its step-number title with its own detail text, in display order.
        ErrorItem errorItem1 = new ErrorItem(R.string.error_fix_step_1, R.string.error_detail_lxj_1, R.drawable.image_error_ch_1);
        ErrorItem errorItem2 = new ErrorItem(R.string.error_fix_step_2, R.string.error_detail_lxj_2, R.drawable.image_error_ch_2);
        ErrorItem errorItem3 = new ErrorItem(R.string.error_fix_step_3, R.string.error_detail_lxj_3, R.drawable.image_error_ch_3);

        errorItems.add(errorItem1);
        errorItems.add(errorItem2);
        errorItems.add(errorItem3);

        return errorItems;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.adapter_error_ljx);
    }

    @Override
    public String getDesc(Context context) {
        // Returns the same string as the first step's description, so the summary and step 1 show
        // identical text.
        return context.getString(R.string.error_detail_lxj_1);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error_ljx;
    }
}
