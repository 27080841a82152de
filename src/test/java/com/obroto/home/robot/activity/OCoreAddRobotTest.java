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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** J24: adding a robot over its access point, from the model list to the robot bound on the account and back in the list; the failure screen. */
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

    /** The X1000 chosen in the model list, the phone on the home network; from the model list to the robot's Wi-Fi step. */
    private static ConnectRobotWifActivity throughTheGuides() {
        SelectActivity_x models = Robolectric.buildActivity(SelectActivity_x.class).setup().get();
        RecyclerView grid = models.findViewById(R.id.recyclerView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) cell.findViewById(R.id.tv_robot_name)).getText().toString().endsWith("X1000")) {
                cell.performClick();
            }
        }
        assertEquals("pkX1000", IlifeAli.getInstance().getBindingProductKey());
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(home);

        ApGuideOpenPowerX1000Activity power = next(models, ApGuideOpenPowerX1000Activity.class);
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

        BindSucActivity bound = next(robotWifi, BindSucActivity.class);
        LivingCloud.Device robot = LivingCloud.get().device(account.devices.get(0));
        assertEquals("pkX1000", robot.productKey);
        assertEquals(robot.iotId, IlifeAli.getInstance().getIotId());

        // named, and back in the list
        ((EditText) bound.findViewById(R.id.et_devName)).setText("Upstairs");
        bound.findViewById(R.id.bt_done).performClick();
        waitFor(() -> shadowOf(bound).peekNextStartedActivity() != null);
        DeviceActivity list = next(bound, DeviceActivity.class);
        RecyclerView robots = list.findViewById(R.id.rcy_robot);
        waitFor(() -> robots.getAdapter().getItemCount() == 2);
        robots.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        robots.layout(0, 0, 1080, 1920);
        TextView name = robots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        assertEquals("Upstairs", name.getText().toString());
    }

    @Test
    public void aRobotThatNeverJoinsEndsOnTheFailureScreen() {
        LivingCloud.get().robotJoinsNetwork = false;
        ConnectRobotWifActivity robotWifi = throughTheGuides();
        robotWifi.findViewById(R.id.bt_binding_device).performClick();
        waitFor(() -> shadowOf(robotWifi).peekNextStartedActivity() != null);

        BindFailActivity failed = next(robotWifi, BindFailActivity.class);
        TextView code = failed.findViewById(R.id.tip_error_code);
        assertEquals(String.valueOf(IlifeAli.ERROR_ROBOT_NOT_JOINED), code.getText().toString());
        assertEquals(0, account.devices.size());

        // "try again" starts over from the model list
        failed.findViewById(R.id.bt_retry).performClick();
        next(failed, SelectActivity_x.class);
    }
}
