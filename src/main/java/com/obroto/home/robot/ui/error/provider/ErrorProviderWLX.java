/*
 * Supplies a three-step error guide with a fixed name and icon. The base class calls getMyItems to
 * fill its cached step list. Each step has its own detail text and image.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import com.obroto.home.robot.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorProviderWLX extends ErrorProviderBase {
    public ErrorProviderWLX(int errorCode) {
        super(errorCode);
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        List<ErrorItem> errorItems = new ArrayList<>();

        // Each step pairs its step-number title with its own detail text and image.
        ErrorItem errorItem1 = new ErrorItem(R.string.error_fix_step_1, R.string.error_detail_wxl_1, R.drawable.image_error_wxl_1);
        ErrorItem errorItem2 = new ErrorItem(R.string.error_fix_step_2, R.string.error_detail_wxl_2, R.drawable.image_error_wxl_2);
        ErrorItem errorItem3 = new ErrorItem(R.string.error_fix_step_3, R.string.error_detail_wxl_3, R.drawable.image_error_wxl_3);

        // Insertion order is display order, so the steps must be added as step 1, step 2, step 3.
        errorItems.add(errorItem1);
        errorItems.add(errorItem2);
        errorItems.add(errorItem3);

        return errorItems;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.adapter_error_wxl);
    }

    @Override
    public String getDesc(Context context) {
        // Returns the same string as the second step's description, so the summary and step 2 show
        // identical text.
        return context.getString(R.string.error_detail_wxl_2);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error_wxl;
    }
}
