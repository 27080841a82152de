package com.obroto.home.robot.utils;

import android.content.Context;
import android.widget.Toast;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;

/**
 * Short toasts of the app: one toast at a time, the next one replacing it.
 */
public class ToastUtils {

    private static Toast toast;

    public static void showToast(String text) {
        showToast(MyApplication.getInstance(), text);
    }

    public static void showToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** "Set" or "failed to set", after a setting was sent to the robot. */
    public static void showSettingSuccess(boolean success) {
        showToast(Utils.getString(success ? R.string.set_success : R.string.set_failed));
    }

    /** How many passes the chosen clean makes. */
    public static void showCleanTimes(int times) {
        showToast(MyApplication.getInstance().getString(R.string.toast_clean_times, times));
    }

    /** The message for a cloud call that failed with this code. */
    public static void showErrorToast(Context context, int code) {
        if (code == IlifeAli.ERROR_TIMEOUT) {
            showToast(context, context.getString(R.string.error_toast_timeout));
        } else {
            showToast(context, context.getString(R.string.network_exception) + " (" + code + ")");
        }
    }
}
