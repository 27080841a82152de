/*
 * Supplies the wall-follow sensor error's name, description, icon and two illustrated fix steps
 * from string and drawable resources, and passes the error code on to the base provider.
 */
package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import com.obroto.home.robot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The wall-follow sensor: clean it, then move the robot away from the wall and restart.
 */
public class ErrorProviderYQ extends ErrorProviderBase {
    public ErrorProviderYQ(int errorCode) {
        super(errorCode);
    }

    @Override
    protected List<ErrorItem> getMyItems() {
        // A new list on each call, step 1 before step 2; each item pairs a step title, its detail
        // text and its picture.
        List<ErrorItem> errorItems = new ArrayList<>();
        errorItems.add(new ErrorItem(R.string.error_fix_step_1, R.string.error_detail_yq_1, R.drawable.image_error_yq_1));
        errorItems.add(new ErrorItem(R.string.error_fix_step_2, R.string.error_detail_yq_2, R.drawable.image_error_yq_2));
        return errorItems;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.adapter_error_yq);
    }

    @Override
    public String getDesc(Context context) {
        return context.getString(R.string.error_detail_yq);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_error_yq;
    }
}
