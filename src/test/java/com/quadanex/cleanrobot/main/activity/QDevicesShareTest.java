/*
 * Tests robot sharing between two accounts on the shared cloud server. openDeviceList saves an
 * account's id and a new token, then starts from the splash screen and reaches ActHomeDevices.
 * follow opens whatever activity a screen started, and dialogWith waits for a showing dialog that
 * holds a given view. The first test has the owner invite a friend through the menu and share
 * screens, then switches to the friend to accept. The others check that the share-list page shares
 * its robot and that the share screen is rebuilt after recreate.
 */
package com.quadanex.cleanrobot.main.activity;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.splash.ActivitySplash;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudState;
import standin.cloud.RobotCloudServer;

/** The owner shares a robot from the share screens; the other account accepts the invitation. */
@RunWith(RobolectricTestRunner.class)
public class QDevicesShareTest {

    private RobotCloudServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The shared server is kept so the tests can reach its state and its log of received
        // frames.
        server = QCoreCloud.server();
        app = RuntimeEnvironment.getApplication();
        QCoreCloud.pointAppAt(app);
    }

    @After
    public void tearDown() throws Exception {
        QCoreCloud.disconnect();
    }

    @Test
    public void aRobotSharedByItsOwnerIsBoundToTheOtherAccountOnceAccepted() throws Exception {
        CloudState.Account owner = server.state.addAccount("owner" + System.nanoTime() + "@example.com", "secret1");
        CloudState.Account friend = server.state.addAccount("friend" + System.nanoTime() + "@example.com", "secret2");
        // The robot id and serial are offset by the owner's id, so each test gets a robot of its
        // own. For example, owner id 5 gives robot 3006 and serial "SN3005".
        CloudState.CloudRobot robot = server.state.addRobot(3001 + owner.id, "SN300" + owner.id, "AA:BB:CC:00:30:01", "Kitchen");
        // These fields are set on the server's robot before the device list loads it.
        robot.modeType = "13";
        robot.ctrlVersion = "5.0.0";
        robot.owner = owner.id;
        server.state.bind(owner, robot);

        // the owner: device list > menu > share > the robot > share with the friend's account
        ActHomeDevices list = openDeviceList(owner);
        // The ViewPager's page count reaching 1 marks the bound robot as loaded.
        await("the robot", () -> list.<androidx.viewpager.widget.ViewPager>findViewById(R.id.vp_home_devices).getAdapter().getCount() == 1);
        list.findViewById(R.id.iv_right_home_devices).performClick();
        Activity menu = follow(list, ActivityMenu.class);
        menu.findViewById(R.id.rl_menu_share_devices).performClick();
        Activity share = follow(menu, ActShareDevices.class);
        RecyclerView owned = share.findViewById(R.id.rv_share_dev_frag);
        // Waits for both the item count and a laid-out holder at position 0, so the click below
        // does not hit null.
        await("the owned robot", () -> owned.getAdapter() != null && owned.getAdapter().getItemCount() == 1
                && owned.findViewHolderForAdapterPosition(0) != null);
        owned.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_item_share_dev).performClick();
        Activity records = follow(share, ShareDevListActivity.class);
        records.findViewById(R.id.btn_share_dev_list).performClick();
        // Finds the dialog by its edit field; the friend's username typed there is the share
        // target.
        Dialog ask = dialogWith(R.id.dialog_edit_text);
        ((EditText) ask.findViewById(R.id.dialog_edit_text)).setText(friend.username);
        ask.findViewById(R.id.dialog_positive_button).performClick();
        // The records screen finishing marks the share as sent.
        await("the share sent and the screen closed", records::isFinishing);

        // the friend: the device list offers the invitation; the invitations page accepts it
        tearDown();
        ActHomeDevices friendList = openDeviceList(friend);
        // The friend's device list must show an invitation prompt, and its positive button must
        // lead to ActShareDevices.
        dialogWith(R.id.dialog_positive_button).findViewById(R.id.dialog_positive_button).performClick();
        Activity invitations = follow(friendList, ActShareDevices.class);
        RecyclerView messages = invitations.findViewById(R.id.rv_share_msg_frag);
        await("the invitation", () -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1
                && messages.findViewHolderForAdapterPosition(0) != null);
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_status_share_msg).performClick();
        dialogWith(R.id.btn_accept_dialog_share_dev).findViewById(R.id.btn_accept_dialog_share_dev).performClick();
        // Acceptance is checked on the server: the friend is bound, while the owner is still the
        // owner and still bound.
        await("the robot bound to the friend", () -> friend.robots.contains(robot.robotId));
        assertEquals(owner.id, robot.owner);
        assertTrue(owner.robots.contains(robot.robotId));
    }

    @Test
    public void theShareListPageSharesTheRobotItWasOpenedFor() throws Exception {
        CloudState.Account owner = server.state.addAccount("owner" + System.nanoTime() + "@example.com", "secret1");
        CloudState.Account friend = server.state.addAccount("friend" + System.nanoTime() + "@example.com", "secret2");
        CloudState.CloudRobot robot = server.state.addRobot(3101 + owner.id, "SN310" + owner.id, "AA:BB:CC:00:31:01", "Hall");
        robot.modeType = "13";
        robot.owner = owner.id;
        server.state.bind(owner, robot);
        openDeviceList(owner);

        // The extras open the page for this robot: DefaultFrag is 2 and ShareListRobotId is the
        // robot's id.
        Intent intent = new Intent(app, ActShareDevices.class).putExtra("DefaultFrag", 2).putExtra("ShareListRobotId", robot.robotId);
        Activity page = Robolectric.buildActivity(ActShareDevices.class, intent).setup().get();
        // Runs the pending main-thread work so the page has finished setup before its button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.btn_share_dev_list_frag).performClick();
        Dialog ask = dialogWith(R.id.dialog_edit_text);
        ((EditText) ask.findViewById(R.id.dialog_edit_text)).setText(friend.username);
        ask.findViewById(R.id.dialog_positive_button).performClick();
        // Passes once any received frame's service starts with the share_robot path, this robotId
        // and then "&". The "&" keeps a longer id from matching: robotId 3106 does not match
        // 31060.
        await("the share request", () -> server.received.stream().anyMatch(f -> f.get("service").getAsString()
                .startsWith("sweeper-robot-center/app/share_robot?robotId=" + robot.robotId + "&")));
    }

    @Test
    public void theShareScreenComesBackAfterTheSystemRecreatesIt() throws Exception {
        CloudState.Account owner = server.state.addAccount("owner" + System.nanoTime() + "@example.com", "secret1");
        CloudState.CloudRobot robot = server.state.addRobot(3201 + owner.id, "SN320" + owner.id, "AA:BB:CC:00:32:01", "Study");
        robot.modeType = "13";
        robot.ctrlVersion = "5.0.0";
        robot.owner = owner.id;
        server.state.bind(owner, robot);
        ActHomeDevices list = openDeviceList(owner);
        await("the robot", () -> list.<androidx.viewpager.widget.ViewPager>findViewById(R.id.vp_home_devices).getAdapter().getCount() == 1);

        org.robolectric.android.controller.ActivityController<ActShareDevices> screen =
                Robolectric.buildActivity(ActShareDevices.class, new Intent(app, ActShareDevices.class)).setup();
        // Page 1 is selected before recreate, so the rebuilt screen must restore its fragments.
        screen.get().showPage(1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the fragment manager must hold exactly two fragments.
        assertEquals(2, screen.get().getSupportFragmentManager().getFragments().size());
        RecyclerView owned = screen.get().findViewById(R.id.rv_share_dev_frag);
        await("the owned robot", () -> owned.getAdapter() != null && owned.getAdapter().getItemCount() == 1
                && owned.findViewHolderForAdapterPosition(0) != null);
        owned.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_item_share_dev).performClick();
        follow(screen.get(), ShareDevListActivity.class);
    }

    /**
     * Saves the id and a new token, then starts at the splash screen, which must lead to
     * ActHomeDevices.
     */
    private ActHomeDevices openDeviceList(CloudState.Account account) throws Exception {
        SharedPrefUtil.saveToCache(app, "user_info", "userId", account.id);
        SharedPrefUtil.saveToCache(app, "user_info", "token", server.state.newToken(account));
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        return follow(splash, ActHomeDevices.class);
    }

    /** Opens the screen an activity started, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent[] next = new Intent[1];
        await("a screen started by " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        // setup runs create, start and resume, and the idle then runs the work those calls queued.
        T screen = Robolectric.buildActivity(expected, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Dialog dialogWith(int id) throws Exception {
        // Uses the same one-slot array; each poll keeps the last matching dialog that is still
        // showing.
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
