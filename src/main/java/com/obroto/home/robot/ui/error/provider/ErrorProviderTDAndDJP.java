/*
 * Supplies an error guide of one text step followed by one image-only entry. The base class calls
 * getMyItems to fill its cached step list. The name comes from an error-code string, and the icon
 * is shared with ErrorProviderTD.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import com.obroto.home.robot.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorProviderTDAndDJP extends ErrorProviderBase {
    public ErrorProviderTDAndDJP(int errorCode) {
        super(errorCode);
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        List<ErrorItem> errorItems = new ArrayList<>();

        ErrorItem errorItem = new ErrorItem(R.string.error_fix_step_1, R.string.error_detail_djp, R.drawable.image_error_td_and_djp_1);
        // Image-only entry: its title and description are 0, and 0 is never a valid resource ID,
        // so only the drawable carries content.
        ErrorItem errorItem2 = new ErrorItem(0, 0, R.drawable.image_error_td_and_djp_2);

        // Insertion order is display order, so the text step comes before the image-only entry.
        errorItems.add(errorItem);
        errorItems.add(errorItem2);

        return errorItems;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.error_code_td_and_djp);
    }

    @Override
    public String getDesc(Context context) {
        return context.getString(R.string.error_detail_djp);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error_td;
    }
}
