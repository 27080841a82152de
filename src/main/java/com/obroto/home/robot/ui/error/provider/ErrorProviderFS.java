/*
 * Supplies a four-entry error guide with a fixed name and description and the generic ic_error
 * icon. The base class calls getMyItems to fill its cached step list. getDesc returns the second
 * step's detail text.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import com.obroto.home.robot.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorProviderFS extends ErrorProviderBase {
    public ErrorProviderFS(int errorCode) {
        super(errorCode);
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        List<ErrorItem> errorItems = new ArrayList<>();

        // The first step reuses the same description and image as ErrorProviderQB's first step.
        ErrorItem errorItem1 = new ErrorItem(R.string.error_fix_step_1, R.string.error_pull_out_dustbin, R.drawable.image_error_ch_1);
        ErrorItem errorItem2 = new ErrorItem(R.string.error_fix_step_2, R.string.error_detail_fs, R.drawable.image_error_ch_2);
        // Image-only entry: its title and description are 0, and 0 is never a valid resource ID,
        // so only the drawable carries content.
        ErrorItem errorItem4= new ErrorItem(0, 0, R.drawable.image_error_gs_3);
        ErrorItem errorItem3 = new ErrorItem(R.string.error_fix_step_3, R.string.error_detail_fs_1, R.drawable.image_error_fs);

        errorItems.add(errorItem1);
        errorItems.add(errorItem2);
        // It is added between step 2 and step 3, so the list is step 1, step 2, the image-only
        // entry, then step 3.
        errorItems.add(errorItem4);
        errorItems.add(errorItem3);

        return errorItems;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.adapter_error_fs);
    }

    @Override
    public String getDesc(Context context) {
        return context.getString(R.string.error_detail_fs);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error;
    }
}
