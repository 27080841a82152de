package com.obroto.home.robot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.standin.MapRobot;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.R;
import com.obroto.home.robot.view.MapViewX9;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** J25: the X9 map screen shows the robot's state and map, starts, pauses and docks it, and shows its errors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OMapsLiveMapTest {

    @Test
    public void mapScreenCleansPausesDocksAndShowsErrors() throws Exception {
        MapRobot robot = OMapsTestKit.workingRobot("pkA80Pro", MapRobot.FAMILY_X9);
        ActivityController<MapActivity_X901> controller = Robolectric.buildActivity(MapActivity_X901.class).setup();
        MapActivity_X901 screen = controller.get();
        TextView status = screen.findViewById(R.id.tv_status);
        OCoreTestKit.waitFor(() -> status.getText().length() > 0);
        String docked = status.getText().toString();

        // start: no map yet, so the robot is asked to explore and clean
        screen.findViewById(R.id.ll_map_start).performClick();
        dialog(screen, "choose_action").findViewById(R.id.tv_dialog_left).performClick();
        OCoreTestKit.waitFor(() -> robot.getWorkMode() == 6);
        MapViewX9 map = screen.findViewById(R.id.v_map);
        OCoreTestKit.waitFor(() -> !map.isEmptyMap() && !status.getText().toString().equals(docked));
        assertFalse(((TextView) screen.findViewById(R.id.tv_time)).getText().toString().isEmpty());

        // pause
        screen.findViewById(R.id.ll_map_start).performClick();
        dialog(screen, "choose_action").findViewById(R.id.tv_dialog_right).performClick();
        OCoreTestKit.waitFor(() -> robot.getWorkMode() == 12);

        // dock
        screen.findViewById(R.id.ll_map_recharge).performClick();
        OCoreTestKit.waitFor(() -> robot.getWorkMode() == 9);
        OCoreTestKit.waitFor(() -> status.getText().toString().equals(docked));

        // a stuck robot: its error shows on the error banner
        robot.failNextCleanWith(2);
        screen.findViewById(R.id.ll_map_start).performClick();
        // the explored map is not saved: the screen offers to start on it anyway
        dialog(screen, "choose_action").findViewById(R.id.tv_dialog_left).performClick();
        View errorView = screen.findViewById(R.id.errorView);
        OCoreTestKit.waitFor(() -> errorView.getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
    }

    /** The dialog fragment shown under this tag, once it is on screen. */
    static View dialog(androidx.fragment.app.FragmentActivity screen, String tag) {
        OCoreTestKit.waitFor(() -> {
            androidx.fragment.app.Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
