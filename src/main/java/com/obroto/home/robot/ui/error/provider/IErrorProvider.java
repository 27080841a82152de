package com.obroto.home.robot.ui.error.provider;

import android.content.Context;

import java.util.List;

/**
 * What the app shows for one robot error: its name, a short description, its icon, its code and the
 * steps that fix it.
 */
public interface IErrorProvider {
    String getName(Context context);

    String getDesc(Context context);

    int getIconRes();

    int getErrorCode();

    List<ErrorItem> getItems();
}
