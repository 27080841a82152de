/*
 * Supplies a single-step error guide with a fixed name and description and the generic ic_error
 * icon. The base class calls getMyItems to fill its cached step list.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import com.obroto.home.robot.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorProviderXuanKong extends ErrorProviderBase {
    public ErrorProviderXuanKong(int errorCode) {
        super(errorCode);
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        List<ErrorItem> errorItems = new ArrayList<>();

        // The image is 0, which is never a valid resource ID, so this step has text only; its
        // description matches getDesc.
        ErrorItem errorItem1 = new ErrorItem(R.string.error_fix_step_1, R.string.error_detail_xuankong_1, 0);

        errorItems.add(errorItem1);

        return errorItems;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.dev_error_xuankong);
    }

    @Override
    public String getDesc(Context context) {
        return context.getString(R.string.error_detail_xuankong_1);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error;
    }
}
