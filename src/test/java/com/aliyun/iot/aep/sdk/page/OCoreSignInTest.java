/*
 * Tests signing in, registering by e-mail, resetting the password by e-mail and logging out, all
 * through IlifeAli and the pages it opens, with LivingCloud answering. Each flow starts with
 * IlifeAli.login, whose callback writes to outcome. Each page is built from the intent the
 * previous page started, and clicks drive it. waitFor runs the main looper until the answer lands,
 * since answers come from worker threads. Before each test the cloud and session are reset and the
 * SDK is initialised again.
 */
package com.aliyun.iot.aep.sdk.page;

import static com.obroto.home.robot.OCoreTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.aliyun.iot.R;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.activity.FirstActivity;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Signing in, registering by e-mail and resetting the password by e-mail, on the sign-in pages IlifeAli opens; logging out. */
@RunWith(RobolectricTestRunner.class)
public class OCoreSignInTest {

    /**
     * Holds Boolean true after a successful login, the Integer code after a failure, or "out"
     * after logout; null means no answer yet.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    @Before
    public void freshCloud() {
        // The session is cleared before the SDK is initialised, so every test starts signed out.
        OCoreTestKit.freshCloud();
        MyApplication.getInstance().initSdkChinaW450();
    }

    /** Opens the sign-in page as FirstActivity does; the outcome lands in {@link #outcome}. */
    private AliEmailLoginActivity openSignIn() {
        IlifeAli.getInstance().login(new OnAliResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                outcome.set(data);
            }

            @Override
            public void onFailed(int code, String message) {
                outcome.set(code);
            }
        });
        // login starts the sign-in page from the application context, so the intent is read from
        // the application's shadow.
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), AliEmailLoginActivity.class);
    }

    private static <T extends Activity> T start(Intent intent, Class<T> expected) {
        // The intent must exist and name the expected class before the page is built; setup()
        // takes it through create, start and resume.
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Uses the next intent started from that activity, which also takes it off the queue.
        return start(shadowOf(from).getNextStartedActivity(), expected);
    }

    @Test
    public void signInRefusesAWrongPasswordThenSignsIn() {
        LivingCloud.get().createAccount("ann@home.example", "right-one");
        AliEmailLoginActivity login = openSignIn();
        login.loginIdEdit.getEditText().setText("ann@home.example");
        login.passwordEdit.getEditText().setText("wrong-one");
        login.next.performClick();
        // A wrong password answers with a toast whose text must carry LivingCloud.WRONG_PASSWORD.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(String.valueOf(LivingCloud.WRONG_PASSWORD)));
        assertFalse(IlifeAli.getInstance().isLogin());
        // After the refusal the page stays open, so the same page can retry with the right
        // password.
        assertFalse(login.isFinishing());

        login.passwordEdit.getEditText().setText("right-one");
        login.next.performClick();
        waitFor(() -> outcome.get() != null);
        assertEquals(Boolean.TRUE, outcome.get());
        assertTrue(IlifeAli.getInstance().isLogin());
        // A successful sign-in reports true and closes the page.
        assertTrue(login.isFinishing());
        // what the robot module's entries get as the password is kept, the password itself is not
        String kept = SpUtils.getSpString(RuntimeEnvironment.getApplication(), "passwordId");
        // The stored passwordId must be non-empty and must not contain the plain password.
        assertFalse(kept.isEmpty() || kept.contains("right-one"));
    }

    @Test
    public void registersByEmailAndIsSignedIn() {
        AliEmailLoginActivity login = openSignIn();
        login.registerTV.performClick();
        // Registering opens the country list first; picking row 1 returns control to the sign-in
        // page.
        AliCountryListActivity countries = next(login, AliCountryListActivity.class);
        ListView list = countries.findViewById(R.id.lv_country);
        shadowOf(list).performItemClick(1);

        // The register page is started from the sign-in page, not from the country list, so its
        // intent is read from login.
        AliRegisterEmaiActivity register = next(login, AliRegisterEmaiActivity.class);
        register.mailInputBox.getEditText().setText("new@home.example");
        register.emailCodeInputBox.getSendButton().performClick();
        // The code is only read after LivingCloud records one sent under the
        // "sdk_email_activation" template for this address.
        waitFor(() -> LivingCloud.get().sentCode("new@home.example", "sdk_email_activation") != null);
        register.emailCodeInputBox.getEditText().setText(LivingCloud.get().sentCode("new@home.example", "sdk_email_activation"));
        register.passwordInputBox.getEditText().setText("first-pass");
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        register.sendEmailButton.performClick();

        waitFor(() -> outcome.get() != null);
        assertEquals(Boolean.TRUE, outcome.get());
        assertTrue(IlifeAli.getInstance().isLogin());
        // The new account exists in the cloud, the user is signed in and the sign-in page has
        // closed.
        assertEquals("new@home.example", LivingCloud.get().account("new@home.example").email);
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetsThePasswordByEmail() {
        LivingCloud.get().createAccount("bob@home.example", "forgotten");
        AliEmailLoginActivity login = openSignIn();
        login.resetPasswordTV.performClick();
        ResetPwdEmailActivity reset = next(login, ResetPwdEmailActivity.class);
        reset.mailInputBox.getEditText().setText("bob@home.example");
        reset.checkCodeInputBox.getSendButton().performClick();
        // Reset codes use the "sdk_email_reset" template.
        waitFor(() -> LivingCloud.get().sentCode("bob@home.example", "sdk_email_reset") != null);
        reset.checkCodeInputBox.getEditText().setText(LivingCloud.get().sentCode("bob@home.example", "sdk_email_reset"));
        reset.next.performClick();
        // peek leaves the intent queued so that next() below can take it.
        waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);

        EmailResetFillActivity fill = next(reset, EmailResetFillActivity.class);
        fill.passwordInputBox.getEditText().setText("remembered");
        fill.next.performClick();

        waitFor(() -> outcome.get() != null);
        assertEquals(Boolean.TRUE, outcome.get());
        // The cloud now holds the new password, and the reset signs the user in.
        assertEquals("remembered", LivingCloud.get().account("bob@home.example").password);
        assertTrue(IlifeAli.getInstance().isLogin());
    }

    @Test
    public void loggingOutEndsTheSessionAndTheNextStartAsksToSignInAgain() throws Exception {
        OCoreTestKit.signedIn("leaving@home.example", "secret1");
        // The agreement flag is set before FirstActivity is built below.
        SpUtils.saveBoolean(RuntimeEnvironment.getApplication(), "key_agree_protocol", true);
        assertTrue(IlifeAli.getInstance().isLogin());
        // The token is kept so the test can check that logging out also ends the session in the
        // cloud.
        String session = LoginBusiness.getSessionToken();
        assertNotNull(LivingCloud.get().accountOf(session));

        IlifeAli.getInstance().logOut(new OnAliResponse<String>() {
            @Override
            public void onSuccess(String data) {
                outcome.set("out");
            }

            @Override
            public void onFailed(int code, String message) {
                outcome.set(code);
            }
        });
        waitFor(() -> outcome.get() != null);
        assertEquals("out", outcome.get());
        assertFalse(IlifeAli.getInstance().isLogin());
        assertNull(LivingCloud.get().accountOf(session));

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Idling the main looper for 2 seconds runs any tasks FirstActivity posted with delays up
        // to that time, and the screen it starts must be sign-in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AliEmailLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
