/*
 * Tests the device-add screens with Android services set up through Robolectric shadows. setUp
 * signs in a new account, opens the socket, grants fine location, enables GPS and Bluetooth, and
 * offers two Wi-Fi scan results with HomeNet as the current network. It also adds two robots to
 * the static StandInRobot.NEARBY list. Screens are built in stages so onTop can mark each one as
 * the top task before it starts. tearDown clears NEARBY before disconnecting, so its robots do not
 * carry into later tests.
 */
package com.quadanex.cleanrobot.main.activity;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.Collections;

import standin.cloud.CloudState;
import standin.device.StandInRobot;

/**
 * The add screens of the device list: ActDevicesAdd (opened by a long press on the list's add icon)
 * scans for the robots in BLE reach and, for the one picked, offers the phone's Wi-Fi networks;
 * WifiActivity keeps the password typed for the current network and goes on to ActDevicesAdd.
 */
@RunWith(RobolectricTestRunner.class)
public class QDevicesAddTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QCoreCloud.pointAppAt(app);
        // The account is made directly on the server, and its id and token are saved where the app
        // reads them, which skips the login screens.
        CloudState.Account account = QCoreCloud.server().state.addAccount("add" + System.nanoTime() + "@example.com", "secret1");
        SharedPrefUtil.saveToCache(app, "user_info", "userId", account.id);
        SharedPrefUtil.saveToCache(app, "user_info", "token", QCoreCloud.server().state.newToken(account));
        // signed in on the robot cloud, as the login screen leaves the app before the device list
        Robot.getMasterRequest().initWebSocket(app, QCoreCloud.server().httpUrl());
        await("the socket", () -> RobotNetWork.getInstance().getStatus() == RobotNetWork.WsStatus.CONNECT_SUCCESS);
        // Location permission, the GPS provider and Bluetooth are all turned on before any add
        // screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Two scan results: the Wi-Fi dialog test expects both of them, with HomeNet first.
        shadowOf(wifi).setScanResults(Arrays.asList(network("HomeNet"), network("Office")));
        WifiInfo current = ShadowWifiInfo.newInstance();
        // HomeNet is the connected network, which WifiActivity must show and store the password
        // for.
        shadowOf(current).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(current);
        // A1 is added before A2; the reconnect test relies on that order.
        StandInRobot.NEARBY.add(new StandInRobot("SNA1", "AA:BB:CC:77:00:01", 17, null, "Robot A1"));
        StandInRobot.NEARBY.add(new StandInRobot("SNA2", "AA:BB:CC:77:00:02", 19, null, "Robot A2"));
    }

    @After
    public void tearDown() throws Exception {
        StandInRobot.NEARBY.clear();
        QCoreCloud.disconnect();
    }

    @Test
    public void theRobotsInReachAreListedAndThePickedOneOffersThePhonesWifi() throws Exception {
        Activity list = Robolectric.buildActivity(ActivityDeviceList.class).setup().get();
        // A long press, not a click, on the add icon must start ActDevicesAdd.
        list.findViewById(R.id.device_list_add).performLongClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ActDevicesAdd.class.getName(), next.getComponent().getClassName());
        // Only create runs here, so onTop can make this screen the top task before start and
        // resume.
        ActivityController<ActDevicesAdd> add = Robolectric.buildActivity(ActDevicesAdd.class, next).create();
        onTop(add.get());
        add.start().resume();

        RecyclerView robots = add.get().findViewById(R.id.rv_scan_devices);
        // Waits until both NEARBY robots are in the adapter.
        await("the robots in reach", () -> robots.getAdapter().getItemCount() == 2);
        // Under Robolectric a RecyclerView has no child views until it is measured and laid out,
        // so findViewHolderForAdapterPosition would return null without these calls.
        robots.measure(0, 0);
        robots.layout(0, 0, 1000, 200);
        robots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_recycle_scan_adp).performClick();
        Dialog dialog = null;
        // Goes through every shown dialog and keeps the last one that is still showing and holds
        // the Wi-Fi list.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.rv_dialog_wifi) != null) dialog = d;
        RecyclerView networks = dialog.findViewById(R.id.rv_dialog_wifi);
        networks.measure(0, 0);
        networks.layout(0, 0, 1000, 1000);
        assertEquals(2, networks.getAdapter().getItemCount());
        // Position 0 must be HomeNet, matching the order of the scan results.
        assertEquals("HomeNet", ((TextView) networks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_rv_wifi_item)).getText().toString());
    }

    @Test
    public void wifiActivityKeepsThePasswordOfTheCurrentNetwork() throws Exception {
        ActivityController<WifiActivity> controller = Robolectric.buildActivity(WifiActivity.class).create();
        onTop(controller.get());
        WifiActivity screen = controller.start().resume().get();
        assertEquals("HomeNet", ((TextView) screen.findViewById(R.id.tv_current_wifi_name)).getText().toString());
        screen.findViewById(R.id.cl_wifi_current).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_theme_dialog)).setText("secret");
        // Confirming must store both the current SSID and the typed password under "appConfigue".
        dialog.findViewById(R.id.tv_theme_dialog_positive).performClick();
        assertEquals("HomeNet", SharedPreferenceUtil.getFromCache(app, "appConfigue", "ssid"));
        assertEquals("secret", SharedPreferenceUtil.getFromCache(app, "appConfigue", "password"));
        screen.findViewById(R.id.btn_wifi_next).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActDevicesAdd.class.getName(), next.getComponent().getClassName());
        // The intent for ActDevicesAdd must carry isBleCont set to true.
        assertTrue(next.getBooleanExtra("isBleCont", false));
    }

    @Test
    public void theScreenOpenedAgainFromWifiActivityReconnectsToThePickedRobot() throws Exception {
        ActivityController<ActDevicesAdd> add = Robolectric.buildActivity(ActDevicesAdd.class).create();
        onTop(add.get());
        add.start().resume();
        RecyclerView robots = add.get().findViewById(R.id.rv_scan_devices);
        await("the robots in reach", () -> robots.getAdapter().getItemCount() == 2);
        robots.measure(0, 0);
        robots.layout(0, 0, 1000, 200);
        robots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_recycle_scan_adp).performClick();
        // The first add screen is destroyed after the pick, so the reconnect below comes from a
        // new instance opened from WifiActivity.
        add.pause().stop().destroy();

        ActivityController<WifiActivity> wifi = Robolectric.buildActivity(WifiActivity.class).create();
        onTop(wifi.get());
        wifi.start().resume().get().findViewById(R.id.btn_wifi_next).performClick();
        ActivityController<ActDevicesAdd> again = Robolectric.buildActivity(ActDevicesAdd.class,
                shadowOf(wifi.get()).getNextStartedActivity()).create();
        onTop(again.get());
        again.start().resume();
        // the robot picked first is the newest in the list: Robot A2
        await("the picked robot connected", () -> BleManager.getInstance().isConnected(new BleDevice("Robot A2", "AA:BB:CC:77:00:02")));
    }

    /**
     * Builds a bare ScanResult that carries only the given SSID.
     */
    private static ScanResult network(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        return result;
    }

    /**
     * Replaces the ActivityManager's task list with one task whose top activity is this screen's
     * class; each test calls it before start.
     */
    private void onTop(Activity screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen.getClass());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
