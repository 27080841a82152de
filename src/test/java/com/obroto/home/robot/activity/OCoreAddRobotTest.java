package com.obroto.home.robot.activity;

import static com.obroto.home.robot.OCoreTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.page.ToggleRadioButton;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** J24: adding a robot over its access point, from the power-on step to the robot bound on the account. */
@RunWith(RobolectricTestRunner.class)
public class OCoreAddRobotTest {

    private LivingCloud.Account account;

    @Before
    public void signIn() throws Exception {
        OCoreTestKit.freshCloud();
        account = OCoreTestKit.signedIn("owner@home.example", "secret1");
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The X1000 chosen in the model list, the phone on the home network; from the power-on step to the robot's Wi-Fi step. */
    private static ConnectRobotWifActivity throughTheGuides() {
        IlifeAli.getInstance().setBindingProductKey("pkX1000");
        IlifeAli.getInstance().getWorkingDevice().setProductKey("pkX1000");
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(home);

        ApGuideOpenPowerX1000Activity power = Robolectric.buildActivity(ApGuideOpenPowerX1000Activity.class).setup().get();
        ((ToggleRadioButton) power.findViewById(R.id.rb_next_tip)).setChecked(true);
        power.findViewById(R.id.bt_next).performClick();

        ApGuideReadyRobotX1000Wifi ready = next(power, ApGuideReadyRobotX1000Wifi.class);
        ((ToggleRadioButton) ready.findViewById(R.id.rb_next_tip)).setChecked(true);
        ready.findViewById(R.id.bt_next).performClick();

        ConnectHomeWifiActivity homeWifi = next(ready, ConnectHomeWifiActivity.class);
        ((EditText) homeWifi.findViewById(R.id.et_pass)).setText("wifi-pass");
        homeWifi.findViewById(R.id.bt_next).performClick();

        return next(homeWifi, ConnectRobotWifActivity.class);
    }

    @Test
    public void addsTheX1000OverItsAccessPoint() {
        ConnectRobotWifActivity robotWifi = throughTheGuides();
        robotWifi.findViewById(R.id.bt_binding_device).performClick();
        waitFor(() -> !account.devices.isEmpty() && shadowOf(robotWifi).peekNextStartedActivity() != null);

        next(robotWifi, BindSucActivity.class);
        LivingCloud.Device robot = LivingCloud.get().device(account.devices.get(0));
        assertEquals("pkX1000", robot.productKey);
        assertEquals(robot.iotId, IlifeAli.getInstance().getIotId());
    }

    @Test
    public void aRobotThatNeverJoinsEndsOnTheFailureScreen() {
        LivingCloud.get().robotJoinsNetwork = false;
        ConnectRobotWifActivity robotWifi = throughTheGuides();
        robotWifi.findViewById(R.id.bt_binding_device).performClick();
        waitFor(() -> shadowOf(robotWifi).peekNextStartedActivity() != null);

        Intent failed = shadowOf(robotWifi).getNextStartedActivity();
        assertEquals("com.obroto.home.robot.activity.BindFailActivity", failed.getComponent().getClassName());
        assertEquals(String.valueOf(IlifeAli.ERROR_ROBOT_NOT_JOINED), failed.getStringExtra("errorCode"));
        assertEquals(0, account.devices.size());
    }
}
