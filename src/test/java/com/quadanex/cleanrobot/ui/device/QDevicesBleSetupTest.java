package com.quadanex.cleanrobot.ui.device;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.AppCache;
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

import java.time.Duration;
import java.util.Collections;

import standin.cloud.CloudState;
import standin.cloud.RobotCloudServer;
import standin.device.StandInRobot;

/**
 * Adding a robot over BLE (ActivityDeviceConnect200GD2 through DeviceConnectPresenter): the robots in
 * reach are listed, the chosen one gets the Wi-Fi details over GATT, answers with its serial number and is
 * bound to the account through its bind key; with no robot in reach the set-up ends on the error screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QDevicesBleSetupTest {

    private RobotCloudServer server;
    private Application app;
    private CloudState.Account account;

    @Before
    public void setUp() throws Exception {
        server = QCoreCloud.server();
        app = RuntimeEnvironment.getApplication();
        QCoreCloud.pointAppAt(app);
        // nanoTime keeps the address unique between tests that share the one server state.
        account = server.state.addAccount("ble" + System.nanoTime() + "@example.com", "secret1");
        SharedPrefUtil.saveToCache(app, "user_info", "userId", account.id);
        SharedPrefUtil.saveToCache(app, "user_info", "token", server.state.newToken(account));
        AppCache.uid = account.id;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        StandInRobot.NEARBY.clear();
        QCoreCloud.disconnect();
    }

    @Test
    public void theChosenRobotGetsTheWifiOverBleAndIsBound() throws Exception {
        // The serial and name follow the account id, and the last MAC byte is id % 256 in two hex
        // digits, so id 300 gives "...:2C".
        StandInRobot robot = new StandInRobot("SNB" + account.id, "AA:BB:CC:55:00:" + String.format("%02X", account.id % 256), 17, null, "NORVEX-" + account.id)
                .network("HomeNet", "secret");
        StandInRobot.NEARBY.add(robot);
        // the bootstrap hands the app the cloud's http address, which bind_confirm goes to
        com.quadanex.cleanrobot.application.Robot.getMasterRequest().initWebSocket(app, server.httpUrl());
        // The screen is opened only after the socket reports CONNECT_SUCCESS, so the cloud's
        // addresses are known by then.
        await("the cloud's addresses", () -> RobotNetWork.getInstance().getStatus() == RobotNetWork.WsStatus.CONNECT_SUCCESS);

        Intent intent = new Intent(app, ActivityDeviceConnect200GD2.class).putExtra("ssid", "HomeNet").putExtra("password", "secret");
        ActivityController<ActivityDeviceConnect200GD2> screen = Robolectric.buildActivity(ActivityDeviceConnect200GD2.class, intent).create();
        // onTop is called after create but before start and resume, so the dialog's top-screen
        // check already sees this screen.
        onTop(screen.get());
        screen.start().resume();
        Dialog list = dialogWith(R.id.dialog_wifi_list_view);
        ListView robots = list.findViewById(R.id.dialog_wifi_list_view);
        // NEARBY holds only the one robot, so the list must show exactly one entry.
        assertEquals(1, robots.getAdapter().getCount());
        // The click is on position 0, the only robot, with its own row view passed as the clicked
        // view.
        robots.performItemClick(robots.getAdapter().getView(0, null, robots), 0, 0);
        // Each robot id bound to the account is looked up in the server's state, and the condition
        // holds once any of them has the robot's serial; every bound id must be present in
        // state.robots.
        await("the robot bound to the account", () -> {
            for (int id : account.robots) if (server.state.robots.get(id).sn.equals(robot.sn)) return true;
            return false;
        });
        // The robot's joined SSID shows that the Wi-Fi details reached it over GATT.
        assertEquals("HomeNet", robot.joinedSsid());
    }

    @Test
    public void noRobotInReachEndsOnTheErrorScreen() throws Exception {
        // NEARBY is empty here, and this test uses the 200VD2 screen variant.
        Intent intent = new Intent(app, ActivityDeviceConnect200VD2.class).putExtra("ssid", "HomeNet").putExtra("password", "secret");
        ActivityDeviceConnect200VD2 screen = Robolectric.buildActivity(ActivityDeviceConnect200VD2.class, intent).setup().get();
        // the scan runs for two minutes before it reports that it found nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The screen that the failed scan started is read from the shadow activity.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityConnectError.class.getName(), next.getComponent().getClassName());
        // The extra defaults to 0 when it is missing, so a missing extra fails this check.
        assertEquals(19, next.getIntExtra("connect_device_type", 0));
    }

    /** The running task's top screen, which the app's dialogs check before they show. */
    private void onTop(Activity screen) {
        // A single running task whose top activity is the screen's class replaces whatever the
        // shadow ActivityManager reported before.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen.getClass());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * Polls the shown dialogs until one that is showing contains the view. When several match, the
     * last one in getShownDialogs order is returned.
     */
    private static Dialog dialogWith(int id) throws Exception {
        Dialog[] found = new Dialog[1];
        await("a dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
