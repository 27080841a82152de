package com.quadanex.cleanrobot.ui.home.trhv;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.home.QHomeCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudState;
import standin.cloud.HomeServices;

/**
 * J9 home (ActivityHomeThreeHVNew, device type 21): from the log-in screen through the device list
 * to the home screen, against the stand-in robot.
 */
@RunWith(RobolectricTestRunner.class)
public class QHomeThreeHVNewTest {

    @After
    public void closeSocket() throws Exception {
        QCoreCloud.disconnect();
    }

    /** Logs a new user in on LoginAct and enters the stand-in robot (type 21) from the device list. */
    static ActivityHomeThreeHVNew open(Application app) throws Exception {
        QCoreCloud.pointAppAt(app);
        CloudState.CloudRobot robot = QHomeCloud.resetRobot();
        robot.modeType = "21";
        robot.ctrlVersion = "5.0.0";
        robot.areaCleanFlag = 1;
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        QCoreCloud.connected();
        ((EditText) login.findViewById(R.id.et_account_login)).setText(account.username);
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("secret1");
        ((Button) login.findViewById(R.id.btn_enter_login)).performClick();
        ActHomeDevices devices = (ActHomeDevices) QCoreCloud.next(login, ActHomeDevices.class);
        await("the robot in the list", () -> {
            androidx.viewpager.widget.ViewPager pager = devices.findViewById(R.id.vp_home_devices);
            return pager.getAdapter() != null && pager.getAdapter().getCount() == 1;
        });
        Thread.sleep(1100);
        devices.findViewById(R.id.btn_home_devices).performClick();
        return (ActivityHomeThreeHVNew) QCoreCloud.next(devices, ActivityHomeThreeHVNew.class);
    }

    @Test
    public void statusStartPauseAndDockFollowTheRobot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ActivityHomeThreeHVNew home = open(app);
        CloudState.CloudRobot robot = QHomeCloud.robot();
        HomeServices.dockDelayMs = 200;
        TextView battery = home.findViewById(R.id.home_battery_text);
        TextView status = home.findViewById(R.id.home_title_text);
        TextView clean = home.findViewById(R.id.home_clean_text);
        HomeServices.battery(QHomeCloud.server(), robot, 73);
        await("the battery of the robot's status", () -> battery.getText().toString().trim().equals("73"));
        assertEquals(app.getString(R.string.Standby), status.getText().toString());
        assertEquals(app.getString(R.string.home_status_start), clean.getText().toString());

        // start: the robot cleans the rooms of its map
        home.findViewById(R.id.home_clean_layout).performClick();
        await("the robot to clean", () -> robot.workMode == HomeServices.AUTO);
        await("the pause button", () -> clean.getText().toString().equals(app.getString(R.string.home_status_pause)));
        assertEquals(app.getString(R.string.home_status_working), status.getText().toString());
        // pause
        home.findViewById(R.id.home_clean_layout).performClick();
        await("the robot to pause", () -> robot.workMode == HomeServices.AUTO_PAUSED);
        await("the continue button", () -> clean.getText().toString().equals(app.getString(R.string.home_status_continue)));
        // dock: the robot goes home and charges there
        TextView charge = home.findViewById(R.id.home_charge_text);
        home.findViewById(R.id.home_charge_layout).performClick();
        await("the robot charging on its dock", () -> robot.chargeStatus == 1 && robot.workMode == HomeServices.IDLE);
        await("the charge button off while charging", () -> !home.findViewById(R.id.home_charge_layout).isClickable());
        assertEquals(app.getString(R.string.home_status_recharge), charge.getText().toString());

        // a stuck wheel: the fault bar names it
        HomeServices.fault(QHomeCloud.server(), robot, 1, 500);
        TextView fault = home.findViewById(R.id.home_error_title_text);
        await("the fault title", () -> app.getString(R.string.fault_title_500).equals(fault.getText().toString())
                && home.findViewById(R.id.home_error_layout).isShown());
        HomeServices.fault(QHomeCloud.server(), robot, 0, 0);
        await("the fault cleared", () -> !home.findViewById(R.id.home_error_layout).isShown());

        home.findViewById(R.id.home_setting_image).performClick();
        assertEquals(com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting.class.getName(),
                QHomeCloud.started(home).getComponent().getClassName());
    }
}
