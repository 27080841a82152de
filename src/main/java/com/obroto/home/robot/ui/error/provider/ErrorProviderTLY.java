/*
 * Supplies a single-step error guide that reuses ErrorProviderDC's step and description. It has
 * its own name string and the generic ic_error icon. The base class calls getMyItems to fill its
 * cached step list.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import com.obroto.home.robot.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorProviderTLY extends ErrorProviderBase {
    public ErrorProviderTLY(int errorCode) {
        super(errorCode);
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        List<ErrorItem> errorItems = new ArrayList<>();

        // Built from the same resources as ErrorProviderDC's step.
        ErrorItem errorItem = new ErrorItem(R.string.error_fix_step_1, R.string.error_detail_dc, R.drawable.image_error_dc_1);

        errorItems.add(errorItem);

        return errorItems;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.adapter_error_tly);
    }

    @Override
    public String getDesc(Context context) {
        return context.getString(R.string.error_detail_dc);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error;
    }
}
