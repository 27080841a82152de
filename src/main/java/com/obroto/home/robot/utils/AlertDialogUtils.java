package com.obroto.home.robot.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a dialog around a view of the screen's own, at a fixed size, and hides it again.
 */
public class AlertDialogUtils {

    public static AlertDialog showDialog(Context context, View view, int width, int height) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
        return dialog;
    }

    public static void hidden(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
