/*
 * Checks the device list screen against LivingCloud and a local HTTP server that serves a banner
 * JSON. Setup signs in, starts the server on a free port and points the static
 * OkHttpUtils.bannerUrl at it; teardown stops it and resets the static URL, the IlifeAli singleton
 * and the cloud so later tests see defaults. One test binds two robots and checks the rows, the
 * banner, opening a map screen, renaming through IlifeAli and unbinding through a dialog. The
 * other swaps the robot module's regional host for QCoreCloud's server and checks its robots open
 * ActivityHome and the A11 goes to ActivityConfigTip.
 */
package com.obroto.home.robot.activity;

import static com.obroto.home.robot.OCoreTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.R;
import com.obroto.home.robot.utils.OkHttpUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.AppUtils;
import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The device list shows the account's robots and the banner, opens, renames and removes them; Q robots open in the robot module. */
@RunWith(RobolectricTestRunner.class)
public class OCoreDeviceListTest {

    /**
     * One banner entry whose active window runs from 2000 to 2099 and whose area is ALL, so it
     * applies whenever the test runs; the test expects it shown in place of the default banner.
     */
    private static final String BANNER = "{\"formatVer\":1,\"banner\":[{\"priority\":1,"
            + "\"activityStartTimeUtc0\":\"2000-01-01 00:00:00\",\"activityEndTimeUtc0\":\"2099-12-31 23:59:59\","
            + "\"displayDelayMs\":4000,\"displayResource\":\"http://127.0.0.1/offer.png\",\"clickAction\":\"null\","
            + "\"activityArea\":[\"ALL\"]}]}";

    /**
     * Kept per instance so cleanUp can put back the static URL that setup overwrites.
     */
    private final String defaultBannerUrl = OkHttpUtils.bannerUrl;
    private HttpServer bannerServer;
    private LivingCloud.Account account;

    @Before
    public void signedInWithABannerOnOffer() throws Exception {
        OCoreTestKit.freshCloud();
        account = OCoreTestKit.signedIn("lister@home.example", "secret1");
        LoginBusiness.updateNick("Alex");
        // Port 0 lets the system pick a free port, read back when building the banner URL.
        bannerServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bannerServer.createContext("/banner.json", exchange -> {
            byte[] body = BANNER.getBytes(StandardCharsets.UTF_8);
            // The declared length equals the body's byte count; closing the response body in
            // try-with-resources ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        bannerServer.start();
        OkHttpUtils.bannerUrl = "http://127.0.0.1:" + bannerServer.getAddress().getPort() + "/banner.json";
    }

    @After
    public void cleanUp() {
        // Stops at once without waiting for open exchanges.
        bannerServer.stop(0);
        OkHttpUtils.bannerUrl = defaultBannerUrl;
        // IlifeAli is a singleton, so its device list and working device would otherwise carry
        // into the next test.
        IlifeAli.getInstance().setmAcUserDevices(new ArrayList<>());
        IlifeAli.getInstance().setWorkingDevice(new DeviceInfoBean());
        OCoreTestKit.freshCloud();
    }

    /**
     * Lays the list out at 1080x1920 so holders exist; the assertion names the missing position
     * instead of failing with a null pointer later.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void listsOpensRenamesAndRemovesTheAccountsRobots() {
        // Bound before the screen is built so its first load lists them; X1000's nickname
        // "Kitchen" is shown, and the W450, without one, shows "DNW450".
        LivingCloud.Device x1000 = LivingCloud.get().bind(account, "pkX1000", "DNX1000");
        x1000.nickName = "Kitchen";
        LivingCloud.Device w450 = LivingCloud.get().bind(account, "pkW450", "DNW450");

        ActivityController<DeviceActivity> controller = Robolectric.buildActivity(DeviceActivity.class).setup();
        DeviceActivity screen = controller.get();
        RecyclerView robots = screen.findViewById(R.id.rcy_robot);
        // the two robots and the "add" cell
        waitFor(() -> robots.getAdapter().getItemCount() == 3);
        assertEquals("Kitchen", name(robots, 0));
        assertEquals("DNW450", name(robots, 1));
        // The banner arrives asynchronously from the local server.
        waitFor(() -> screen.findViewById(R.id.adBanner).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.iv_default_banner).getVisibility());

        // the X1000's config (map type 3) opens the X9 map screen for it
        row(robots, 0).itemView.performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapActivity_X901.class.getName(), map.getComponent().getClassName());
        // Opening a row makes the tapped robot IlifeAli's current device.
        assertEquals(x1000.iotId, IlifeAli.getInstance().getIotId());

        // renamed (as the robot's settings do it); the list shows it when it is back on screen
        AtomicReference<Boolean> renamed = new AtomicReference<>();
        // Renames IlifeAli's current device, which the tap above set to the X1000, so row 0 is
        // expected to change.
        IlifeAli.getInstance().setDeviceNickName("Living room", new OnAliResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                renamed.set(data);
            }

            @Override
            public void onFailed(int code, String message) {
                // Failure also sets the reference so the wait ends; the name check then fails
                // instead.
                renamed.set(false);
            }
        });
        waitFor(() -> renamed.get() != null);
        // The pause/resume cycle gives the list its chance to reload; without it row 0 could keep
        // "Kitchen".
        controller.pause().resume();
        waitFor(() -> "Living room".equals(name(robots, 0)));

        // swiped open and removed
        row(robots, 1).itemView.findViewById(R.id.item_delete).performClick();
        // Runs pending main-looper work so the dialog fragment is committed before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment unbind = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("unbind");
        assertNotNull(unbind);
        unbind.getView().findViewById(R.id.tv_dialog_right).performClick();
        // Two items left: the X1000 and the "add" cell; the lines below check the cloud side
        // removed the W450.
        waitFor(() -> robots.getAdapter().getItemCount() == 2);
        assertEquals(1, account.devices.size());
        assertEquals(x1000.iotId, account.devices.get(0));
        assertEquals(null, LivingCloud.get().device(w450.iotId));
    }

    @Test
    public void robotModuleRobotsOpenInItsScreens() throws Exception {
        // the robot module's cloud is its stand-in (the region's server the list picks is it)
        QCoreCloud.pointAppAt(RuntimeEnvironment.getApplication());
        // The region index from the app's settings picks the HOSTS_JAVA entry; it is restored in
        // finally so a failed assertion cannot leave later tests using the swapped host.
        int region = AppUtils.getScServer();
        String regionServer = UrlInfo.HOSTS_JAVA[region];
        UrlInfo.HOSTS_JAVA[region] = QCoreCloud.server().httpUrl();
        try {
            opensRobotModuleRobots();
        } finally {
            UrlInfo.HOSTS_JAVA[region] = regionServer;
        }
    }

    private void opensRobotModuleRobots() {
        // a robot of the robot module, known to the account as a virtual user "sn&deviceID&name"
        AtomicReference<String> created = new AtomicReference<>();
        // The wait below ends on either callback, with "failed" on failure.
        IlifeAli.getInstance().createVirtualUser(new OnAliResponse<String>() {
            @Override
            public void onSuccess(String data) {
                created.set(data);
            }

            @Override
            public void onFailed(int code, String message) {
                created.set("failed");
            }
        }, "SN0042", "D42", "Hallway", "");
        waitFor(() -> created.get() != null);

        DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        RecyclerView robots = screen.findViewById(R.id.rcy_robot);
        // The robot and the "add" cell.
        waitFor(() -> robots.getAdapter().getItemCount() == 2);
        assertEquals("Hallway", name(robots, 0));
        // kept by the sign-in page: the robot module's screens log in with it
        SpUtils.put(RuntimeEnvironment.getApplication(), "passwordId", "pw-42");
        row(robots, 0).itemView.performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        // The stored passwordId is passed to the robot module's home screen as the "password"
        // extra.
        assertEquals("pw-42", home.getStringExtra("password"));

        // adding an A11: the model list hands it to the robot module's set-up
        screen.onAddDeviceClick();
        RecyclerView models = screen.findViewById(R.id.rcy_search_robot);
        assertEquals(View.VISIBLE, models.getVisibility());
        // Stays -1 if no A11 row is found, and row(models, -1) then fails its assertNotNull; with
        // duplicates the last match wins.
        int a11 = -1;
        for (int i = 0; i < models.getAdapter().getItemCount(); i++) {
            if ("A11".equals(name(models, i))) {
                a11 = i;
            }
        }
        row(models, a11).itemView.performClick();
        Intent setUp = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityConfigTip.class.getName(), setUp.getComponent().getClassName());
    }
}
