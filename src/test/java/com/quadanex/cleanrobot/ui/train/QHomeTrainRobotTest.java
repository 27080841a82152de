package com.quadanex.cleanrobot.ui.train;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.QHomeCloud;
import com.quadanex.cleanrobot.ui.train.socket.QHomeTcpPort;
import com.quadanex.cleanrobot.ui.train.socket.TcpController2;
import com.quadanex.cleanrobot.ui.train.socket.TcpService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import standin.cloud.HomeServices;
import standin.device.RobotTcpStandIn;

/**
 * AI training: the screen locks the robot, reads its network from the cloud, joins its local
 * TCP service (the stand-in robot on 127.0.0.1) and takes a photo there.
 */
@RunWith(RobolectricTestRunner.class)
public class QHomeTrainRobotTest {

    /** Leaves no socket behind for the next test of this JVM (its late replies would log it in). */
    @After
    public void closeSocket() throws Exception {
        QHomeCloud.freshSocket();
    }


    @Test
    public void joinsTheRobotsTcpServiceAndTakesAPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 4);
        standin.cloud.CloudState.CloudRobot robot = QHomeCloud.robot();
        robot.workMode = HomeServices.REMOTE;
        robot.lockedBy = -1;
        try (RobotTcpStandIn robotTcp = new RobotTcpStandIn(0)) {
            QHomeTcpPort.set(robotTcp.getPort());
            // the phone is in the robot's Wi-Fi
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(HomeServices.wifiSsid);
            shadowOf(wifi).setConnectionInfo(info);
            // the app's TcpService, bound as the system would
            Intent bind = new Intent(app, TcpService.class).putExtra("ip", "127.0.0.1");
            TcpService service = Robolectric.buildService(TcpService.class, bind).create().get();
            IBinder binder = service.onBind(bind);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TcpService.class), binder);

            ActivityTrainRobot screen = Robolectric.buildActivity(ActivityTrainRobot.class).setup().get();
            // the camera view's surface comes up, as the window shows it
            android.view.SurfaceView camera = screen.findViewById(R.id.device_camera_view);
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(camera).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
            // the lock is taken, then the device info is asked 8 s later
            QHomeCloud.await("the robot's lock", () -> robot.lockedBy >= 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            QHomeCloud.await("the TCP service joined", () -> TcpController2.getInstance() != null
                    && TcpController2.getInstance().isConnected());

            screen.findViewById(R.id.take_photo).performClick();
            QHomeCloud.await("the photo command at the robot", () -> robotTcp.getReceived().contains(2001));
            // the robot's "photo taken" opens the naming step: the name field is cleared and shown
            QHomeCloud.await("the naming step", () -> screen.findViewById(R.id.image_name_edit).isShown());
            assertTrue(robotTcp.getReceived().contains(2001));

            // the photo named: the robot keeps the named object, and training goes on (2003 at the robot)
            ((android.widget.EditText) screen.findViewById(R.id.image_name_edit)).setText("Slipper");
            screen.findViewById(R.id.btn_send).performClick();
            QHomeCloud.await("the named object on the robot", () -> robot.statusExtra.has("trained_objects")
                    && robot.statusExtra.get("trained_objects").toString().contains("\"custom_type_name\":\"Slipper\""));
            QHomeCloud.await("the training at the robot", () -> robotTcp.getReceived().contains(2003));
        }
    }
}
