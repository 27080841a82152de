package com.obroto.home.robot;

import static com.obroto.home.robot.OCoreTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** What the o-settings tests share: a robot opened from the device list, and the next screen. */
public final class OSettingsKit {

    private OSettingsKit() {
    }

    /** A robot bound to the account that has reported these properties. */
    public static LivingCloud.Device bind(LivingCloud.Account account, String productKey, Map<String, Object> reported) {
        LivingCloud.Device device = LivingCloud.get().bind(account, productKey, "DN" + productKey);
        if (reported != null) {
            LivingCloud.get().report(device.iotId, reported);
        }
        return device;
    }

    /**
     * The robot opened as the device list and its map screen open it: the working device, its
     * properties read, its reports followed.
     */
    public static LivingCloud.Device open(LivingCloud.Device device) {
        DeviceInfoBean bean = new DeviceInfoBean();
        bean.setIotId(device.iotId);
        bean.setProductKey(device.productKey);
        bean.setDeviceName(device.deviceName);
        bean.setStatus(1);
        bean.setOwned(1);
        IlifeAli.getInstance().setWorkingDevice(bean);
        AtomicReference<PropertyBean> properties = new AtomicReference<>();
        IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
            @Override
            public void onSuccess(PropertyBean data) {
                properties.set(data);
            }

            @Override
            public void onFailed(int code, String message) {
                throw new AssertionError(message);
            }
        });
        waitFor(() -> properties.get() != null);
        bean.setDeviceInfo(properties.get());
        IlifeAli.getInstance().registerDownStream();
        return device;
    }

    /** bind, then open. */
    public static LivingCloud.Device workingRobot(LivingCloud.Account account, String productKey,
                                                  Map<String, Object> reported) {
        return open(bind(account, productKey, reported));
    }

    private static final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<>();
    private static final java.util.List<com.aliyun.iot.aep.sdk.standin.MapRobot> robots = new java.util.ArrayList<>();

    /** The stand-in robot behind a bound device (it answers commands and reports its TSL); cleanUp detaches it. */
    public static com.aliyun.iot.aep.sdk.standin.MapRobot robotBehind(LivingCloud.Device device, int family) {
        com.aliyun.iot.aep.sdk.standin.MapRobot robot = com.aliyun.iot.aep.sdk.standin.MapRobot.attach(LivingCloud.get(), device.iotId, family);
        robots.add(robot);
        return robot;
    }

    /**
     * Closes the map screens the test opened, signs out and forgets the cloud and the robot in use
     * (the tests share the process).
     */
    public static void cleanUp() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that closed itself is already gone
            }
        }
        screens.clear();
        for (com.aliyun.iot.aep.sdk.standin.MapRobot robot : robots) {
            robot.detach();
        }
        robots.clear();
        IlifeAli.getInstance().reset();
        IlifeAli.getInstance().setWorkingDevice(new DeviceInfoBean());
        IlifeAli.getInstance().setmAcUserDevices(new java.util.ArrayList<>());
        OCoreTestKit.freshCloud();
    }

    /** The personal page as the program reaches it: the device list's person icon. */
    public static com.obroto.home.robot.activity.PersonalActivity personalPage() {
        com.obroto.home.robot.activity.DeviceActivity robots = start(com.obroto.home.robot.activity.DeviceActivity.class, null);
        robots.findViewById(R.id.fl_personal).performClick();
        return next(robots, com.obroto.home.robot.activity.PersonalActivity.class);
    }

    /**
     * The robot's map screen as the program reaches it: the device list, then the robot's row. The
     * screen has read the robot's properties when this returns.
     */
    public static <T extends Activity> ActivityController<T> mapScreen(Class<T> screen) {
        com.obroto.home.robot.activity.DeviceActivity robots = start(com.obroto.home.robot.activity.DeviceActivity.class, null);
        RecyclerView list = robots.findViewById(R.id.rcy_robot);
        waitFor(() -> list.getAdapter().getItemCount() >= 2 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(robots).getNextStartedActivity();
        assertNotNull("no map screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        waitFor(() -> IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().get("WorkMode") != null);
        return controller;
    }

    /**
     * Opens a cleaning record's map the way the screen does once it has the window's focus, and
     * waits until the map view's drawing thread is done with it (it reports on LiveEventBus last), so
     * that no drawing outlives the test.
     */
    public static void drawHistoryMap(com.obroto.home.robot.activity.HistoryDetailNewX9Activity detail) {
        java.util.concurrent.atomic.AtomicBoolean drawn = new java.util.concurrent.atomic.AtomicBoolean();
        com.jeremyliao.liveeventbus.LiveEventBus.get(com.obroto.home.robot.view.MapViewX9.KEY_MAP_IS_EMPTY, Boolean.class)
                .observe(detail, empty -> drawn.set(true));
        detail.onWindowFocusChanged(true);
        waitFor(drawn::get);
    }

    /** The screen the activity started, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** A screen created and shown; cleanUp closes it. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return control(screen, intent).get();
    }

    /** The same, with its controller (to hand it new intents). */
    public static <T extends Activity> ActivityController<T> control(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    /** The dialog fragment shown under the tag, with its view. */
    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        waitFor(() -> dialog.getView() != null);
        return dialog;
    }
}
