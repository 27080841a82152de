/*
 * Drives the add-a-robot flow end to end under Robolectric against LivingCloud. Each test signs in
 * with the phone on a faked home Wi-Fi, walks from a model list through the guide screens and the
 * Wi-Fi step, presses bind, then checks the screen started next and the account's devices. The
 * helpers chain screens by taking the intent the previous activity started and building that
 * activity with it, so each step needs the screen before it to have called startActivity. The
 * account field and the cloud reset in setup are the state the tests share.
 */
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
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.page.ToggleRadioButton;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** Adding a robot over its access point, from the model list to the robot bound on the account and back in the list; the failure screen. */
@RunWith(RobolectricTestRunner.class)
public class OCoreAddRobotTest {

    /**
     * Signed-in account set before each test; its devices list gains an entry per bind, and the
     * tests index it in bind order.
     */
    private LivingCloud.Account account;

    @Before
    public void signIn() throws Exception {
        // Resets the cloud before signing in, so the device counts and indexes asserted below come
        // only from this test's own binds.
        OCoreTestKit.freshCloud();
        account = OCoreTestKit.signedIn("owner@home.example", "secret1");
        // the phone on the home network, which the robots reach
        WifiInfo home = ShadowWifiInfo.newInstance();
        // The SSID must match the network registered with the cloud below, or the flow has no home
        // network to hand the robot.
        shadowOf(home).setSSID("HomeNet");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(home);
        // Registers the home network with password "wifi-pass"; the passing tests type that
        // password and the failure test types "wrong-pass" so the robot never joins.
        LivingCloud.get().network("HomeNet", "wifi-pass");
    }

    /**
     * Takes and removes the next intent started from this screen, asserts it targets the expected
     * class, and runs that activity through setup; because the intent is consumed, a second call
     * for the same screen sees the following one or null.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps the row of a model list that shows this name. */
    private static void tap(RecyclerView rows, int nameId, String name) {
        // Measuring and laying out makes the RecyclerView bind its view holders; the 4000 px
        // height lets every row of the list get a holder, since a row past it would have none and
        // fail at the lookup below.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            // Exact text match; every matching row is clicked, and no match clicks nothing, which
            // then fails at throughTheGuides' assertNotNull.
            if (((TextView) row.findViewById(nameId)).getText().toString().equals(name)) {
                row.performClick();
            }
        }
    }

    /** The model list (SelectActivity_x) with this model tapped. */
    private static Activity modelList(String model) {
        SelectActivity_x models = Robolectric.buildActivity(SelectActivity_x.class).setup().get();
        // Model-list rows carry an "ILIFE " prefix, so "X1000" is matched as "ILIFE X1000"; the
        // device list matches the bare model name.
        tap(models.findViewById(R.id.recyclerView), R.id.tv_robot_name, "ILIFE " + model);
        return models;
    }

    /** The device list's add panel with this model searched for and tapped. */
    private static Activity deviceList(String model) {
        DeviceActivity list = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        ((SearchView) list.findViewById(R.id.sv_type)).setQuery(model, false);
        // The search query filters the add panel first, so the tapped row is the searched model.
        tap(list.findViewById(R.id.rcy_search_robot), R.id.tv_name, model);
        return list;
    }

    /** From a list with a model tapped, through the model's guide screens (each ticked) to the robot's Wi-Fi step. */
    private static ConnectRobotWifActivity throughTheGuides(Activity list, String password) throws Exception {
        // Follows screen after screen whatever the number of guides: each guide has its tip ticked
        // and next clicked, and the loop stops at the home Wi-Fi screen; a guide that starts
        // nothing fails assertNotNull instead of looping forever.
        Activity screen = list;
        while (true) {
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertNotNull(intent);
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            if (screen instanceof ConnectHomeWifiActivity) {
                break;
            }
            ((ToggleRadioButton) screen.findViewById(R.id.rb_next_tip)).setChecked(true);
            screen.findViewById(R.id.bt_next).performClick();
        }
        ((EditText) screen.findViewById(R.id.et_pass)).setText(password);
        // Submitting the home Wi-Fi password should start the robot's Wi-Fi step, the screen
        // returned.
        screen.findViewById(R.id.bt_next).performClick();
        return next(screen, ConnectRobotWifActivity.class);
    }

    @Test
    public void addsTheX1000OverItsAccessPoint() throws Exception {
        ConnectRobotWifActivity robotWifi = throughTheGuides(modelList("X1000"), "wifi-pass");
        robotWifi.findViewById(R.id.bt_binding_device).performClick();
        // Binding is asynchronous: waits for both the device on the account and the next screen;
        // peek leaves the intent for next() to take.
        waitFor(() -> !account.devices.isEmpty() && shadowOf(robotWifi).peekNextStartedActivity() != null);

        BindSucActivity bound = next(robotWifi, BindSucActivity.class);
        LivingCloud.Device robot = LivingCloud.get().device(account.devices.get(0));
        assertEquals("pkX1000", robot.productKey);
        // After binding, the app's working robot is the one just bound.
        assertEquals(robot.iotId, IlifeAli.getInstance().getIotId());

        // named, and back in the list
        ((EditText) bound.findViewById(R.id.et_devName)).setText("Upstairs");
        bound.findViewById(R.id.bt_done).performClick();
        waitFor(() -> shadowOf(bound).peekNextStartedActivity() != null);
        DeviceActivity list = next(bound, DeviceActivity.class);
        RecyclerView robots = list.findViewById(R.id.rcy_robot);
        // Two items: the new robot and the "add" cell.
        waitFor(() -> robots.getAdapter().getItemCount() == 2);
        // Lays the list out at screen size so row 0 has a view holder to read.
        robots.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        robots.layout(0, 0, 1080, 1920);
        TextView name = robots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        assertEquals("Upstairs", name.getText().toString());
    }

    /** Every model of both add lists that joins over its access point gets through its guides and is bound and listed. */
    @Test
    public void everyModelOfTheAddListsIsBoundAndListed() throws Exception {
        // Binds so far; also the index of the next bind in account.devices, so the check below
        // relies on binds being appended in order.
        int bound = 0;
        for (String model : DeviceUtils.getSupportDevices()) {
            // Each model is tried through both entry points, the device list's search panel and
            // then the model list.
            for (boolean fromDeviceList : new boolean[]{true, false}) {
                // the robot module sets up the A11 of the device list and the A11 Pro and M1S of the model list
                if (fromDeviceList ? model.equals("A11") : model.equals("A11 Pro") || model.equals("M1S")) {
                    continue;
                }
                ConnectRobotWifActivity robotWifi = throughTheGuides(fromDeviceList ? deviceList(model) : modelList(model), "wifi-pass");
                robotWifi.findViewById(R.id.bt_binding_device).performClick();
                waitFor(() -> shadowOf(robotWifi).peekNextStartedActivity() != null);
                next(robotWifi, BindSucActivity.class);
                // The expected product key comes from the app's robot config for that model name,
                // compared with the device added by this bind.
                assertEquals(MyApplication.getInstance().readRobotConfig().getRobotBeanByRt(model).getProductKey(),
                        LivingCloud.get().device(account.devices.get(bound++)).productKey);
            }
        }
        // A fresh device list loads every robot bound in the loop; with 5 binds it should show 6
        // items.
        RecyclerView robots = Robolectric.buildActivity(DeviceActivity.class).setup().get().findViewById(R.id.rcy_robot);
        int listed = bound + 1; // and the "add" cell
        waitFor(() -> robots.getAdapter().getItemCount() == listed);
    }

    @Test
    public void aWrongWifiPasswordEndsOnTheFailureScreen() throws Exception {
        // "wrong-pass" does not match the registered "wifi-pass".
        ConnectRobotWifActivity robotWifi = throughTheGuides(modelList("X1000"), "wrong-pass");
        robotWifi.findViewById(R.id.bt_binding_device).performClick();
        waitFor(() -> shadowOf(robotWifi).peekNextStartedActivity() != null);

        BindFailActivity failed = next(robotWifi, BindFailActivity.class);
        TextView code = failed.findViewById(R.id.tip_error_code);
        // The failure screen shows the error code as plain digits.
        assertEquals(String.valueOf(IlifeAli.ERROR_ROBOT_NOT_JOINED), code.getText().toString());
        // A failed join binds nothing to the account.
        assertEquals(0, account.devices.size());

        // "try again" starts over from the model list
        failed.findViewById(R.id.bt_retry).performClick();
        // next() asserts that retry started the model list.
        next(failed, SelectActivity_x.class);
    }
}
