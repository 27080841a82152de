/*
 * Supplies a three-step error guide with a fixed name, description and icon. The base class calls
 * getMyItems to fill its cached step list. The first step uses the shared image_error_ch_1
 * drawable, and the later steps use their own images.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import com.obroto.home.robot.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorProviderSX extends ErrorProviderBase {
    public ErrorProviderSX(int errorCode) {
        super(errorCode);
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        List<ErrorItem> errorItems = new ArrayList<>();

        // The detail text here is the same resource that getDesc returns.
        ErrorItem errorItem1 = new ErrorItem(R.string.error_fix_step_1, R.string.error_detail_sx, R.drawable.image_error_ch_1);
        ErrorItem errorItem2 = new ErrorItem(R.string.error_fix_step_2, R.string.error_detail_sx_2, R.drawable.image_error_sx_2);
        ErrorItem errorItem3 = new ErrorItem(R.string.error_fix_step_3, R.string.error_detail_sx_3, R.drawable.image_error_sx_3);

        // Insertion order is display order, so the steps must be added as step 1, step 2, step 3.
        errorItems.add(errorItem1);
        errorItems.add(errorItem2);
        errorItems.add(errorItem3);

        return errorItems;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.adapter_error_sx);
    }

    @Override
    public String getDesc(Context context) {
        return context.getString(R.string.error_detail_sx);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error_sx;
    }
}
