/*
 * Static helpers that read the robot list from the app's robot config and turn a robot's work mode
 * and error code into display strings. getStatusStr checks the error code first, so a known error
 * hides any mode text, while getErrorText uses the same ErrorEnum lookup to give the error's own
 * name. No method keeps state: the config and the string resources are read again on every call.
 */
package com.obroto.home.robot.able;

import android.content.Context;

import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.ui.error.ErrorEnum;

import java.util.List;

/**
 * The robots the app supports and the texts it shows for a robot's state.
 */
public class DeviceUtils {

    /** The model names offered for adding, in the order of the robot config. */
    public static String[] getSupportDevices() {
        // The array keeps the config's order and length, so an empty robot list gives an empty
        // array, not null.
        List<RobotConfigBean.RobotBean> robots = MyApplication.getInstance().readRobotConfig().getRobots();
        String[] types = new String[robots.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = robots.get(i).getRobotType();
        }
        return types;
    }

    /** A model's picture (a drawable name) and the name shown for it. */
    public static String[] getFaceImageAndName(RobotConfigBean.RobotBean bean) {
        // Index 0 holds the face image name and index 1 the robot type, so readers must index by
        // that order.
        return new String[]{bean.getFaceImg(), bean.getRobotType()};
    }

    /** The text of a robot's state ("WorkMode"); an error, when there is one, is shown instead. */
    public static String getStatusStr(Context context, int workMode, int errorCode) {
        // Both tests are needed: a zero code never counts as an error, and a nonzero code that
        // ErrorEnum maps to none falls through to the mode text. For example, errorCode 0 with
        // MODE_PAUSE gives status_pause.
        if (errorCode != 0 && ErrorEnum.toErrorEnum(errorCode) != ErrorEnum.none) {
            return context.getString(R.string.status_error);
        }
        // Several modes share one text: the two point modes, planning and continue, both charging
        // modes, both charged modes and both explore modes. Any mode not listed gives
        // status_unknown.
        switch (workMode) {
            case AliSkills.MODE_SLEEP:
                return context.getString(R.string.status_sleep);
            case AliSkills.MODE_WAIT:
                return context.getString(R.string.status_wait);
            case AliSkills.MODE_RANDOM:
                return context.getString(R.string.status_random);
            case AliSkills.MODE_ALONG:
                return context.getString(R.string.status_along);
            case AliSkills.MODE_POINT:
            case AliSkills.MODE_POINT_IN_PLANNING:
                return context.getString(R.string.status_point);
            case AliSkills.MODE_PLANNING:
            case AliSkills.MODE_CONTINUE:
                return context.getString(R.string.status_planning);
            case AliSkills.MODE_VIRTUAL_EDIT:
                return context.getString(R.string.status_virtual_edit);
            case AliSkills.MODE_RECHARGE:
                return context.getString(R.string.status_recharge);
            case AliSkills.MODE_CHARGING:
            case AliSkills.MODE_CHARGING_CABLE:
                return context.getString(R.string.status_charging);
            case AliSkills.MODE_CHARGED:
            case AliSkills.MODE_CHARGED_CABLE:
                return context.getString(R.string.status_charged);
            case AliSkills.MODE_REMOTE:
                return context.getString(R.string.status_remote);
            case AliSkills.MODE_PAUSE:
                return context.getString(R.string.status_pause);
            case AliSkills.MODE_EXPLORE:
            case AliSkills.MODE_EXPLORE_AND_PLANNING:
                return context.getString(R.string.status_explore);
            case AliSkills.MODE_AREA:
                return context.getString(R.string.status_area);
            case AliSkills.MODE_ROOM:
                return context.getString(R.string.status_room);
            case AliSkills.MODE_P2P:
                return context.getString(R.string.status_p2p);
            case AliSkills.MODE_RETURN_TO_START:
                return context.getString(R.string.status_return_to_start);
            default:
                return context.getString(R.string.status_unknown);
        }
    }

    /** The name of a robot error, or "" for none. */
    public static String getErrorText(Context context, int errorCode, String robotType) {
        ErrorEnum error = ErrorEnum.toErrorEnum(errorCode);
        if (error == ErrorEnum.none) {
            // A code that ErrorEnum does not know is still shown, as status_error_code filled with
            // the number, so only 0 yields the empty string.
            return errorCode == 0 ? "" : context.getString(R.string.status_error_code, errorCode);
        }
        // A known error's text comes from its provider, not from a resource chosen here.
        return error.provider.getName(context);
    }
}
