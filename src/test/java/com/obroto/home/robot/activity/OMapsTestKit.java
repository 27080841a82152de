package com.obroto.home.robot.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.aliyun.iot.aep.sdk.standin.MapRobot;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.utils.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The O map tests' start: a signed-in user with one robot of a product, chosen as DeviceActivity chooses it. */
final class OMapsTestKit {

    private OMapsTestKit() {
    }

    /** A robot of this product on the user's account, with a map robot behind it, set as the working device. */
    static MapRobot workingRobot(String productKey, int family) throws Exception {
        // the app's robot reports of an earlier test would keep listening to the old cloud
        IlifeAli.getInstance().reset();
        OCoreTestKit.freshCloud();
        LivingCloud.Account account = OCoreTestKit.signedIn("maps@example.com", "secret-123");
        LivingCloud.Device device = LivingCloud.get().bind(account, productKey, "DN" + productKey);
        MapRobot robot = MapRobot.attach(LivingCloud.get(), device.iotId, family);
        AtomicReference<List<DeviceInfoBean>> devices = new AtomicReference<>();
        IlifeAli.getInstance().getDeviceList(new OnAliResponse<List<DeviceInfoBean>>() {
            @Override
            public void onSuccess(List<DeviceInfoBean> data) {
                devices.set(data);
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        waitFor(() -> devices.get() != null);
        DeviceInfoBean bean = devices.get().get(0);
        // what DeviceActivity does before it opens the map screen of the robot's map type
        IlifeAli.getInstance().setWorkingDevice(bean);
        IlifeAli.getInstance().setRobotType(MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(productKey).getRobotType());
        return robot;
    }

    /**
     * From the program's start: a signed-in user with one robot of this product (a map robot
     * behind it) launches the app; FirstActivity opens DeviceActivity, whose robot row opens the
     * map screen of the robot's map type. Returns that intent (the test builds the screen).
     */
    static Intent fromStart(String productKey, int family, MapRobot[] robotOut) throws Exception {
        return fromStart(productKey, family, robotOut, false);
    }

    /** The same, the robot having explored and saved its map before (MapRobot.withSavedMap). */
    static Intent fromStart(String productKey, int family, MapRobot[] robotOut, boolean savedMap) throws Exception {
        // the app's robot reports of an earlier test would keep listening to the old cloud
        IlifeAli.getInstance().reset();
        OCoreTestKit.freshCloud();
        LivingCloud.Account account = OCoreTestKit.signedIn("maps@example.com", "secret-123");
        LivingCloud.Device device = LivingCloud.get().bind(account, productKey, "DN" + productKey);
        robotOut[0] = MapRobot.attach(LivingCloud.get(), device.iotId, family);
        if (savedMap) {
            robotOut[0].withSavedMap();
        }
        SpUtils.saveBoolean(RuntimeEnvironment.getApplication(), "key_agree_protocol", true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toDevices = shadowOf(first).getNextStartedActivity();
        assertNotNull(toDevices);
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class, toDevices).setup().get();
        RecyclerView list = devices.findViewById(R.id.rcy_robot);
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0;
        });
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMap = shadowOf(devices).getNextStartedActivity();
        assertNotNull(toMap);
        return toMap;
    }

    /** How many pixels the view paints (not transparent, not the plain background). */
    static int paintedPixels(android.view.View view) {
        int w = view.getWidth(), h = view.getHeight();
        if (w == 0 || h == 0) {
            return -1;
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        for (int p : px) {
            counts.merge(p, 1, Integer::sum);
        }
        int background = counts.entrySet().stream().max(java.util.Map.Entry.comparingByValue()).get().getKey();
        int painted = 0;
        for (int p : px) {
            if (p != background && android.graphics.Color.alpha(p) != 0) {
                painted++;
            }
        }
        return painted;
    }

    /** Runs the main looper until the condition holds; up to 30 s, as a loaded machine is slow. */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        org.junit.Assert.assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** The screen the given one started last, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list's row at this position once it is laid out and bound. */
    static android.view.View row(RecyclerView list, int position) {
        waitFor(() -> {
            if (list.getWidth() == 0) {
                list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                        android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
            }
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen's presenter (BaseActivity.mPresenter). */
    @SuppressWarnings("unchecked")
    static <P> P presenter(Activity screen) {
        try {
            java.lang.reflect.Field field = com.obroto.home.robot.base.BaseActivity.class.getDeclaredField("mPresenter");
            field.setAccessible(true);
            return (P) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Where a point of the map's bitmap is on the view (the map view's own matrix). */
    static float[] bitmapToView(com.obroto.home.robot.view.MapViewX9 map, float bx, float by) {
        // the matrix is set as the view draws
        paintedPixels(map);
        float[] p = {bx, by};
        map.getViewMatrix().mapPoints(p);
        return p;
    }

    /** Where a map point (the robot's cells as the app decodes them) is on the view. */
    static float[] mapToView(com.obroto.home.robot.view.MapViewX9 map, float mx, float my) {
        return bitmapToView(map, map.matrixCoordinateX(mx), map.matrixCoordinateY(my));
    }

    /** A finger's tap on the view. */
    static void tap(android.view.View view, float[] at) {
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0);
        view.dispatchTouchEvent(down);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's drag on the view, from one point to another in a few steps. */
    static void drag(android.view.View view, float[] from, float[] to) {
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from[0], from[1], 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        for (int i = 1; i <= 5; i++) {
            float x = from[0] + (to[0] - from[0]) * i / 5f, y = from[1] + (to[1] - from[1]) * i / 5f;
            e = android.view.MotionEvent.obtain(t, t + 20L * i, android.view.MotionEvent.ACTION_MOVE, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        e = android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, to[0], to[1], 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment shown under this tag, once its view is there. */
    static androidx.fragment.app.Fragment fragment(androidx.fragment.app.FragmentActivity screen, String tag) {
        waitFor(() -> {
            androidx.fragment.app.Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Where a room is tapped on the map view: its tag icon, or, while the map shows the custom
     * clean settings, the room's settings label (already in view points).
     */
    static float[] roomTag(com.obroto.home.robot.view.MapViewX9 map, int roomId) {
        paintedPixels(map);
        for (com.obroto.home.robot.bean.PartitionBean room : map.getmRoomHelper().getRooms()) {
            if (room.getPartitionId() == roomId) {
                if (room.getCustomClean() != null) {
                    return new float[]{room.getCustomClean().centerX(), room.getCustomClean().centerY()};
                }
                android.graphics.RectF tag = room.getTagIcon();
                return bitmapToView(map, tag.centerX(), tag.centerY());
            }
        }
        throw new AssertionError("no room " + roomId + " on the map");
    }

    /** Lets the robot's pending reports reach the screen (a second of the main looper). */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
