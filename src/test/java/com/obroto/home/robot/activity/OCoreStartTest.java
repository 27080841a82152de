/*
 * Drives FirstActivity, the launcher screen, under Robolectric with the main looper advanced by
 * hand. On a first start a privacy dialog asks for agreement; agreeing stores a flag and, after a
 * delay, starts the email sign-in page. With the flag already saved the delayed start happens
 * directly, and it is skipped when the screen is destroyed within the delay. Signing in with a
 * seeded cloud account leads to the device list.
 */
package com.obroto.home.robot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.page.AliEmailLoginActivity;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.fragment.PrivacyDialogFragment;
import com.obroto.home.robot.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The O app starts: privacy terms on the first start, then the sign-in page. */
@RunWith(RobolectricTestRunner.class)
public class OCoreStartTest {

    @Test
    public void firstStartAsksForPrivacyTermsThenOpensSignIn() {
        // The test application is the app's own MyApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        // Runs queued main-looper work so the privacy dialog is shown before its lookup by tag
        // "protocol".
        shadowOf(Looper.getMainLooper()).idle();

        Fragment dialog = first.getSupportFragmentManager().findFragmentByTag("protocol");
        assertTrue(dialog instanceof PrivacyDialogFragment);
        assertNotNull(dialog.getView());
        // The right button agrees to the terms.
        dialog.getView().findViewById(R.id.tv_dialog_right).performClick();
        // Two seconds of clock covers the start delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(SpUtils.getBoolean(first, "key_agree_protocol"));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AliEmailLoginActivity.class.getName(), next.getComponent().getClassName());
        AliEmailLoginActivity login = Robolectric.buildActivity(AliEmailLoginActivity.class, next).setup().get();
        assertNotNull(login.loginIdEdit);
        assertNotNull(login.passwordEdit);
    }

    @Test
    public void closedWithinTheStartDelayOpensNothing() {
        // Agreement saved beforehand, so no dialog and only the delayed start is in play.
        SpUtils.saveBoolean(RuntimeEnvironment.getApplication(), "key_agree_protocol", true);
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        // Destroyed before the 2 seconds pass, so the delayed start must not fire.
        first.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(first.get()).getNextStartedActivity());
    }

    @Test
    public void signingInFromTheStartOpensTheRobotList() {
        OCoreTestKit.freshCloud();
        // Account created directly in the cloud, not signed in, with one robot bound so the list
        // has a row.
        LivingCloud.Account account = LivingCloud.get().createAccount("start@home.example", "secret1");
        LivingCloud.get().bind(account, "pkW450", "DNW450");
        SpUtils.saveBoolean(RuntimeEnvironment.getApplication(), "key_agree_protocol", true);

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AliEmailLoginActivity login = Robolectric.buildActivity(AliEmailLoginActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        login.loginIdEdit.getEditText().setText("start@home.example");
        login.passwordEdit.getEditText().setText("secret1");
        login.next.performClick();
        // Sign-in completes asynchronously; Robolectric keeps one record of started activities for
        // the app, so the list started from the login screen is read through first's shadow.
        OCoreTestKit.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);

        Intent list = shadowOf(first).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), list.getComponent().getClassName());
        DeviceActivity robots = Robolectric.buildActivity(DeviceActivity.class, list).setup().get();
        RecyclerView rows = robots.findViewById(R.id.rcy_robot);
        // the robot and the "add" cell
        OCoreTestKit.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Resets the cloud so this account and its robot do not reach other tests.
        OCoreTestKit.freshCloud();
    }
}
