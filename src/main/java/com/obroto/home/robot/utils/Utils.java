package com.obroto.home.robot.utils;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.bean.RobotConfigBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers: the build's brand, the model family of the robot in use (from the robot config
 * entry of its product key), text resources, assets and unit conversions.
 */
public class Utils {

    /** This build is the app's own brand (not one of the partner brands the code also serves). */
    public static boolean isIlife() {
        return true;
    }

    public static boolean isZaco() {
        return false;
    }

    public static boolean isZhiYi() {
        return false;
    }

    /** The China-only W450 build; this build is not it. */
    public static boolean isChinaW450(Context context) {
        return false;
    }

    /** Feedback may be answered by phone as well as by e-mail in China. */
    public static boolean isSupportPhone() {
        return Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry());
    }

    private static RobotConfigBean.RobotBean workingRobot() {
        if (IlifeAli.getInstance().getWorkingDevice() == null) {
            return null;
        }
        return MyApplication.getInstance().readRobotConfig()
                .getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey());
    }

    private static boolean factoryTypeIs(String factoryType) {
        RobotConfigBean.RobotBean bean = workingRobot();
        return bean != null && factoryType.equals(bean.getFactoryType());
    }

    public static boolean isX1000() {
        return factoryTypeIs("X1000");
    }

    public static boolean isX900() {
        return factoryTypeIs("X901");
    }

    public static boolean isX801() {
        return factoryTypeIs("X801");
    }

    public static boolean isX660() {
        return factoryTypeIs("X660");
    }

    /** X802 robots share the X901 factory type; the robot type tells them apart. */
    public static boolean isX802() {
        RobotConfigBean.RobotBean bean = workingRobot();
        return bean != null && "X802".equals(bean.getRobotType());
    }

    public static String getString(int resId) {
        return MyApplication.getInstance().getString(resId);
    }

    /** A time in seconds, formatted with the given pattern. */
    public static String generateTime(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(time * 1000));
    }

    /** The text of an asset file, or "" when it cannot be read. */
    public static String getJson(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The contact a user leaves with feedback: an e-mail address, or a phone number where phone
     * support is offered. Tells the user what is wrong when it is neither.
     */
    public static boolean checkAccountUseful(String account) {
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(getString(isSupportPhone() ? R.string.login_aty_input_email_phone : R.string.personal_input_email));
            return false;
        }
        if (com.aliyun.iot.aep.sdk.util.Utils.isEmail(account)
                || (isSupportPhone() && com.aliyun.iot.aep.sdk.util.Utils.isPhone(account))) {
            return true;
        }
        ToastUtils.showToast(getString(R.string.toast_email_error_format));
        return false;
    }
}
