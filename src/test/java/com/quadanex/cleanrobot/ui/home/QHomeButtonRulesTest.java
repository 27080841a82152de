package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudState;

/**
 * State-to-button rules of ActivityHome: the play button and the charge button follow the work
 * mode and charge state of each status the robot pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class QHomeButtonRulesTest {

    @After
    public void closeSocket() throws Exception {
        QHomeCloud.freshSocket();
    }

    @Test
    public void playAndChargeButtonsFollowTheWorkMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 4);
        CloudState.CloudRobot robot = QHomeCloud.robot();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, new Intent(app, ActivityHome.class)).setup().get();
        TextView play = home.findViewById(R.id.home_clean_text);
        TextView charge = home.findViewById(R.id.home_charge_text);
        String start = app.getString(R.string.home_status_start);
        String pause = app.getString(R.string.home_status_pause);
        String stop = app.getString(R.string.home_status_stop);
        String recharge = app.getString(R.string.home_status_recharge);
        String cancel = app.getString(R.string.home_status_cancel_charge);

        // work mode, then the play and charge texts the screen shows for it
        Object[][] rules = {
                {1, pause, recharge},   // auto cleaning
                {4, start, recharge},   // auto paused
                {5, start, cancel},     // going home
                {7, pause, recharge},   // spot cleaning
                {9, start, recharge},   // spot paused
                {20, stop, recharge},   // twice clean
                {25, pause, recharge},  // edge cleaning
                {27, start, recharge},  // edge paused
                {30, pause, recharge},  // area cleaning
                {31, start, recharge},  // area paused
                {36, pause, recharge},  // scrubbing
                {37, start, recharge},  // scrubbing paused
                {0, start, recharge},   // idle off the dock
        };
        robot.chargeStatus = 0;
        for (Object[] rule : rules) {
            robot.workMode = (Integer) rule[0];
            QHomeCloud.pushStatus();
            QHomeCloud.await("work mode " + rule[0], () -> rule[1].equals(play.getText().toString())
                    && rule[2].equals(charge.getText().toString()));
        }
        // idle on the dock and charging: recharge is shown, but cannot be pressed
        robot.chargeStatus = 1;
        QHomeCloud.pushStatus();
        QHomeCloud.await("the charge button off", () -> !home.findViewById(R.id.home_charge_layout).isClickable());
        assertEquals(recharge, charge.getText().toString());
    }
}
