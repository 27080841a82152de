package com.obroto.home.robot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.aliyun.iot.aep.sdk.standin.MapRobot;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.bean.CleaningDataX8;
import com.obroto.home.robot.model.MapX9Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Each map screen shows the robot's state and map, starts, pauses and docks it, sets modes and shows its errors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OMapsLiveMapTest {

    @Test
    public void x9MapScreenCleansPausesDocksSetsModesAndShowsErrors() throws Exception {
        MapRobot[] robots = new MapRobot[1];
        Intent toMap = OMapsTestKit.fromStart("pkA80Pro", MapRobot.FAMILY_X9, robots);
        MapRobot robot = robots[0];
        assertEquals(MapActivity_X901.class.getName(), toMap.getComponent().getClassName());
        ActivityController<MapActivity_X901> controller = Robolectric.buildActivity(MapActivity_X901.class, toMap).setup();
        MapActivity_X901 screen = controller.get();
        TextView status = screen.findViewById(R.id.tv_status);
        // the robot's state shows once the presenter has fetched it (a placeholder until then)
        String docked = DeviceUtils.getStatusStr(screen, robot.getWorkMode(), 0);
        OMapsTestKit.waitFor(() -> status.getText().toString().equals(docked));

        // start: no map yet, so the robot is asked to explore and clean; the map is drawn
        screen.findViewById(R.id.ll_map_start).performClick();
        dialog(screen, "choose_action").findViewById(R.id.tv_dialog_left).performClick();
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 6);
        View map = screen.findViewById(R.id.v_map);
        OMapsTestKit.waitFor(() -> OMapsTestKit.paintedPixels(map) > 1000 && !status.getText().toString().equals(docked));
        assertFalse(((TextView) screen.findViewById(R.id.tv_time)).getText().toString().isEmpty());

        // pause
        screen.findViewById(R.id.ll_map_start).performClick();
        dialog(screen, "choose_action").findViewById(R.id.tv_dialog_right).performClick();
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 12);

        // a mode from the pause: edge cleaning
        screen.findViewById(R.id.tv_along_x9).performClick();
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 4);

        // dock
        screen.findViewById(R.id.ll_map_recharge).performClick();
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 9 && status.getText().toString().equals(docked));

        // a dragged map returns to its place a while after the finger lifts
        com.obroto.home.robot.view.MapViewX9 mapView = (com.obroto.home.robot.view.MapViewX9) map;
        OMapsTestKit.drag(map, new float[]{300, 300}, new float[]{400, 350});
        assertTrue(mapView.getDragX() != 0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(0, mapView.getDragX(), 0);

        // a stuck robot: its error shows on the error banner
        robot.failNextCleanWith(2);
        screen.findViewById(R.id.ll_map_start).performClick();
        // the explored map is not saved: the screen offers to start on it anyway
        dialog(screen, "choose_action").findViewById(R.id.tv_dialog_left).performClick();
        View errorView = screen.findViewById(R.id.errorView);
        OMapsTestKit.waitFor(() -> errorView.getVisibility() == View.VISIBLE);

        // the collapsed sheet shows its last row whole: a finger on Schedules opens the schedules
        View sheet = screen.findViewById(R.id.map_bottom_sheet), appoint = screen.findViewById(R.id.tv_appoint);
        int[] s = new int[2], a = new int[2];
        sheet.getLocationInWindow(s);
        appoint.getLocationInWindow(a);
        assertTrue(a[1] - s[1] + appoint.getHeight() <= BottomSheetBehavior.from(sheet).getPeekHeight());
        OMapsTestKit.tap(sheet, new float[]{a[0] + appoint.getWidth() / 2f, a[1] - s[1] + appoint.getHeight() / 2f});
        OMapsTestKit.next(screen, ClockingActivity.class);
        // Remote, in the same row, swaps the sheet for the direction pad, which drives the robot
        View remote = screen.findViewById(R.id.tv_control_x9);
        remote.getLocationInWindow(a);
        OMapsTestKit.tap(sheet, new float[]{a[0] + remote.getWidth() / 2f, a[1] - s[1] + remote.getHeight() / 2f});
        assertEquals(View.GONE, sheet.getVisibility());
        OMapsTestKit.tap(screen.findViewById(R.id.image_forward), new float[]{1, 1});
        OMapsTestKit.waitFor(() -> Integer.valueOf(1).equals(LivingCloud.get().device(IlifeAli.getInstance().getIotId()).properties.get("CleanDirection")));
        controller.pause().stop().destroy();
    }

    /** A robot that reports no continue-clean status: Start on the docked robot still offers to explore and clean. */
    @Test
    public void x9StartWorksWithoutAContinueCleanStatus() throws Exception {
        MapRobot[] robots = new MapRobot[1];
        Intent toMap = OMapsTestKit.fromStart("pkA80Pro", MapRobot.FAMILY_X9, robots);
        MapRobot robot = robots[0];
        LivingCloud.get().device(IlifeAli.getInstance().getIotId()).properties.remove("ContinueCleanStatus");
        ActivityController<MapActivity_X901> controller = Robolectric.buildActivity(MapActivity_X901.class, toMap).setup();
        MapActivity_X901 screen = controller.get();
        TextView status = screen.findViewById(R.id.tv_status);
        String docked = DeviceUtils.getStatusStr(screen, robot.getWorkMode(), 0);
        OMapsTestKit.waitFor(() -> status.getText().toString().equals(docked));
        screen.findViewById(R.id.ll_map_start).performClick();
        dialog(screen, "choose_action").findViewById(R.id.tv_dialog_left).performClick();
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 6);
        controller.pause().stop().destroy();
    }

    /** The other families, each opened from DeviceActivity's robot row: state, start, map, dock. */
    @Test
    public void everyFamilysMapScreenShowsStateMapAndDocks() throws Exception {
        check("pkX802", MapRobot.FAMILY_X9, MapActivity_X802.class, R.id.ll_map_start, R.id.tv_bottom_recharge, true);
        check("pkX1000", MapRobot.FAMILY_X9, MapActivity_X901.class, R.id.ll_map_start, R.id.ll_map_recharge, true);
        check("pkV85", MapRobot.FAMILY_X801, MapActivity_X801.class, R.id.ll_map_start, R.id.tv_bottom_recharge, true);
        check("pkW450", MapRobot.FAMILY_W450, MapActivity_W450.class, R.id.tv_start, R.id.tv_w450_charge_base_nav, true);
        // the random-mode robots of map type 1 have no map (robot_config: isHaveMap false)
        check("pkA80Plus", MapRobot.FAMILY_X8, MapActivity_X8_.class, R.id.ll_map_start, R.id.tv_bottom_recharge, false);
        check("pkA8s", MapRobot.FAMILY_X660, MapActivity_X660.class, R.id.ll_map_start, R.id.tv_bottom_recharge, false);
    }

    /** The W450 screen re-created by the system (a turn of the phone) with its clean-planning dialog open shows the dialog again, for the robot's mode. */
    @Test
    public void w450ScreenIsRecreatedWithTheCleanPlanningOpen() throws Exception {
        Intent toMap = OMapsTestKit.fromStart("pkW450", MapRobot.FAMILY_W450, new MapRobot[1]);
        LivingCloud.get().report(IlifeAli.getInstance().getIotId(), java.util.Collections.singletonMap("CleanLoop",
                com.alibaba.fastjson.JSON.parseObject("{\"CurrentMode\":2,\"CurrentCleanCnt\":0,\"CleanLoopCnt\":1,\"CurrentDryCnt\":0,\"DryLoopCnt\":1}")));
        ActivityController<MapActivity_W450> controller = Robolectric.buildActivity(MapActivity_W450.class, toMap).setup();
        OMapsTestKit.waitFor(() -> controller.get().findViewById(R.id.ll_clean_planning).getVisibility() == View.VISIBLE);
        controller.get().findViewById(R.id.iv_edit_clean_planning).performClick();
        assertEquals(View.GONE, dialog(controller.get(), "clean_planning").findViewById(R.id.ll_set_times).getVisibility());
        controller.recreate();
        assertEquals(View.GONE, dialog(controller.get(), "clean_planning").findViewById(R.id.ll_set_times).getVisibility());
        controller.pause().stop().destroy();
    }

    /** The X9 map screen re-created by the system (a turn of the phone) with its robot-moved tip open comes back, and the tip shows again. */
    @Test
    public void x9ScreenIsRecreatedWithTheRobotMovedTipOpen() throws Exception {
        Intent toMap = OMapsTestKit.fromStart("pkA80Pro", MapRobot.FAMILY_X9, new MapRobot[1]);
        ActivityController<MapActivity_X901> controller = Robolectric.buildActivity(MapActivity_X901.class, toMap).setup();
        robotMoved();
        dialog(controller.get(), "app_remind");
        controller.recreate();
        OMapsTestKit.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("app_remind") == null);
        robotMoved();
        TextView tip = dialog(controller.get(), "app_remind").findViewById(R.id.tv_tip_content);
        assertEquals(controller.get().getString(R.string.dialog_content_robot_moved), tip.getText().toString());
        controller.pause().stop().destroy();
    }

    /** The robot reports it was moved; the screen shows its tip a second later. */
    private static void robotMoved() {
        LivingCloud.get().report(IlifeAli.getInstance().getIotId(), java.util.Collections.singletonMap("AppRemind", 1));
        OMapsTestKit.settle();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** MapActivity_X1000 (nobody starts it in this app; opened by its intent). */
    @Test
    public void x1000MapScreenCleansAndDrawsItsMap() throws Exception {
        MapRobot robot = OMapsTestKit.workingRobot("pkX1000", MapRobot.FAMILY_X9);
        ActivityController<MapActivity_X1000> controller = Robolectric.buildActivity(MapActivity_X1000.class).setup();
        MapActivity_X1000 screen = controller.get();
        TextView status = screen.findViewById(R.id.tv_status);
        String docked = DeviceUtils.getStatusStr(screen, robot.getWorkMode(), 0);
        OMapsTestKit.waitFor(() -> status.getText().toString().equals(docked));
        screen.findViewById(R.id.ll_map_start).performClick();
        dialog(screen, "choose_action").findViewById(R.id.tv_dialog_left).performClick();
        View map = screen.findViewById(R.id.v_map);
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 6 && OMapsTestKit.paintedPixels(map) > 1000
                && OMapsTestKit.<com.obroto.home.robot.presenter.BaseMapPresenterX1000>presenter(screen).getCurStatus() == 6);
        screen.findViewById(R.id.tv_bottom_recharge).performClick();
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 9);
        // a dragged map returns to its place a while after the finger lifts
        OMapsTestKit.paintedPixels(map);
        android.graphics.Matrix home = new android.graphics.Matrix(((com.obroto.home.robot.view.MapViewX1000) map).getViewMatrix());
        OMapsTestKit.drag(map, new float[]{300, 300}, new float[]{400, 350});
        OMapsTestKit.paintedPixels(map);
        assertFalse(home.equals(((com.obroto.home.robot.view.MapViewX1000) map).getViewMatrix()));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        OMapsTestKit.paintedPixels(map);
        assertEquals(home, ((com.obroto.home.robot.view.MapViewX1000) map).getViewMatrix());
        // the robot goes offline: releasing the sound-direction bar fails, the loading dialog goes and a toast says so
        LivingCloud.get().device(IlifeAli.getInstance().getIotId()).status = 0;
        android.widget.SeekBar angle = screen.findViewById(R.id.sk_angle);
        org.robolectric.Shadows.shadowOf(angle).getOnSeekBarChangeListener().onStopTrackingTouch(angle);
        java.lang.reflect.Field field = com.obroto.home.robot.base.BaseActivity.class.getDeclaredField("loadingDialog");
        field.setAccessible(true);
        android.app.Dialog loading = (android.app.Dialog) field.get(screen);
        assertTrue(loading.isShowing());
        OMapsTestKit.waitFor(() -> !loading.isShowing());
        assertEquals(screen.getString(R.string.set_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    /** The X660 screen's history query, for a robot of map type 2 (the V85), answers the caller with the clean's map. */
    @Test
    public void x660HistoryOfAMapType2RobotReachesTheCaller() throws Exception {
        MapRobot robot = OMapsTestKit.workingRobot("pkV85", MapRobot.FAMILY_X801);
        IlifeAli.getInstance().setProperties(new com.alibaba.fastjson.JSONObject().fluentPut("WorkMode", 6), ok -> { });
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 6);
        OMapsTestKit.settle();
        java.util.concurrent.atomic.AtomicReference<CleaningDataX8> history = new java.util.concurrent.atomic.AtomicReference<>();
        new MapX9Model().queryHistoryDataX660(0, new OnAliResponse<CleaningDataX8>() {
            @Override
            public void onSuccess(CleaningDataX8 data) {
                history.set(data);
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        OMapsTestKit.waitFor(() -> history.get() != null);
        assertFalse(history.get().getCoordinates().isEmpty());
    }

    private static void check(String productKey, int family, Class<? extends FragmentActivity> screenClass, int start, int dock, boolean hasMap) throws Exception {
        MapRobot[] robots = new MapRobot[1];
        Intent toMap = OMapsTestKit.fromStart(productKey, family, robots);
        MapRobot robot = robots[0];
        assertEquals(productKey, screenClass.getName(), toMap.getComponent().getClassName());
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(screenClass, toMap).setup();
        FragmentActivity screen = controller.get();
        TextView status = screen.findViewById(R.id.tv_status);
        // the robot's state shows once the presenter has fetched it (a placeholder until then)
        String docked = DeviceUtils.getStatusStr(screen, robot.getWorkMode(), 0);
        OMapsTestKit.waitFor(() -> status.getText().toString().equals(docked));
        screen.findViewById(start).performClick();
        // the X9 screen asks first what to do on a robot without a map
        OMapsTestKit.waitFor(() -> robot.getWorkMode() != 9 || screen.getSupportFragmentManager().findFragmentByTag("choose_action") != null);
        if (robot.getWorkMode() == 9) {
            dialog(screen, "choose_action").findViewById(R.id.tv_dialog_left).performClick();
        }
        // Recharge once the screen's presenter shows the robot's work (while it still shows the dock, it only toasts)
        OMapsTestKit.waitFor(() -> robot.getWorkMode() != 9 && !status.getText().toString().equals(docked)
                && curStatus(screen) == robot.getWorkMode());
        View map = screen.findViewById(R.id.v_map);
        if (hasMap) {
            OMapsTestKit.waitFor(() -> OMapsTestKit.paintedPixels(map) > 1000);
        } else {
            assertTrue(productKey, OMapsTestKit.paintedPixels(map) < 1000);
        }
        screen.findViewById(dock).performClick();
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 9 && status.getText().toString().equals(docked));
        controller.pause().stop().destroy();
    }

    /** The work mode the screen's presenter shows (each family's presenter has getCurStatus). */
    private static int curStatus(FragmentActivity screen) {
        Object presenter = OMapsTestKit.presenter(screen);
        try {
            return (Integer) presenter.getClass().getMethod("getCurStatus").invoke(presenter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog fragment shown under this tag, once it is on screen. */
    static View dialog(FragmentActivity screen, String tag) {
        OMapsTestKit.waitFor(() -> {
            androidx.fragment.app.Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
