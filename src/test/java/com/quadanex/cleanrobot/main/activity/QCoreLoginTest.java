/*
 * Drives the login screens against the shared cloud server from QCoreCloud. Each test gets a fresh
 * Application pointed at that server, builds a screen, waits for its socket, fills in the fields
 * and clicks, then follows the started activity. It then checks that the token or user id the
 * server issued was saved under "user_info". The tests cover password, code and saved-token login,
 * a wrong password, a region switch to a second server, and the legacy ActivityLogin screen.
 */
package com.quadanex.cleanrobot.main.activity;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static com.quadanex.cleanrobot.QCoreCloud.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.ui.splash.ActivitySplash;
import com.quadanex.cleanrobot.utils.UrlInfo;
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

/**
 * Log in, from the program's start (ActivitySplash) against the robot-cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QCoreLoginTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before any screen is built, so the socket and the saved server URL target the
        // shared server and not what the previous test left.
        QCoreCloud.pointAppAt(app);
    }

    @After
    public void tearDown() throws Exception {
        // Stops reconnects and drains late replies, so nothing from this test lands in the next
        // test's Application.
        QCoreCloud.disconnect();
    }

    @Test
    public void splashOpensLoginWhichLogsInByPasswordAndOpensTheDeviceList() throws Exception {
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // With no token saved, the splash screen must hand off to LoginAct; next fails after 15
        // seconds if it does not.
        LoginAct login = (LoginAct) next(splash, LoginAct.class);
        // Waits for the socket first, so the login click runs with the connection already up.
        QCoreCloud.connected();

        ((EditText) login.findViewById(R.id.et_account_login)).setText(account.username);
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("secret1");
        Button enter = login.findViewById(R.id.btn_enter_login);
        // The test requires the enter button to be enabled once both fields hold text.
        assertTrue(enter.isEnabled());
        enter.performClick();

        next(login, ActHomeDevices.class);
        // The stored token and id must match the server's account; the -1 default makes a missing
        // id fail the comparison.
        assertEquals(account.token, SharedPrefUtil.getFromCache(app, "user_info", "token"));
        assertEquals(account.id, SharedPrefUtil.getFromCache(app, "user_info", "userId", -1));
    }

    /** Another region chosen on the login screen: its own cloud takes the login, with no restart. */
    @Test
    public void anotherRegionsAccountLogsInOnThatRegionsCloud() throws Exception {
        // A second server on its own port serves the other region. Slot 2 of the static HOSTS_JAVA
        // array is rerouted to it and restored in finally, so later tests see the original host.
        RobotCloudServer other = new RobotCloudServer().start();
        String host = UrlInfo.HOSTS_JAVA[2];
        UrlInfo.HOSTS_JAVA[2] = other.httpUrl();
        try {
            // The account exists only on the second server, so the login can pass only if the app
            // really moved to that region.
            CloudState.Account account = other.state.addAccount("region" + System.nanoTime() + "@example.com", "secret1");
            LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
            QCoreCloud.connected();
            login.findViewById(R.id.cl_region_login).performClick();
            ListView regions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Clicks the third entry of the region list, the slot rerouted above; position and id
            // are both 2.
            regions.performItemClick(regions.getAdapter().getView(2, null, regions), 2, 2);

            // Choosing a region must start a new LoginAct, which is then built from the started
            // intent.
            login = (LoginAct) next(login, LoginAct.class);
            // The socket to the shared server may still report connected, so the test first waits
            // for a session on the new server and only then for the connected status.
            await("the new region's socket", () -> !other.sessions().isEmpty());
            QCoreCloud.connected();
            ((EditText) login.findViewById(R.id.et_account_login)).setText(account.username);
            ((EditText) login.findViewById(R.id.et_pwd_login)).setText("secret1");
            login.findViewById(R.id.btn_enter_login).performClick();

            next(login, ActHomeDevices.class);
            assertEquals(account.token, SharedPrefUtil.getFromCache(app, "user_info", "token"));
        } finally {
            UrlInfo.HOSTS_JAVA[2] = host;
            other.stop();
        }
    }

    @Test
    public void codeLoginTakesTheCodeTheCloudSent() throws Exception {
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        QCoreCloud.connected();

        login.findViewById(R.id.tv_switch_login).performClick();
        ((EditText) login.findViewById(R.id.et_account_login)).setText(account.username);
        login.findViewById(R.id.tv_code_login).performClick();
        // The server records each sent code in outbox, keyed by username. Waiting on it ensures
        // the code request finished before the code is read.
        await("the code", () -> QCoreCloud.server().state.outbox.containsKey(account.username));
        ((EditText) login.findViewById(R.id.et_code_login)).setText(QCoreCloud.server().state.outbox.get(account.username));
        login.findViewById(R.id.btn_enter_login).performClick();

        next(login, ActHomeDevices.class);
        assertEquals(account.token, SharedPrefUtil.getFromCache(app, "user_info", "token"));
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        QCoreCloud.connected();

        ((EditText) login.findViewById(R.id.et_account_login)).setText(account.username);
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("wrong12");
        login.findViewById(R.id.btn_enter_login).performClick();

        await("the error", () -> app.getString(R.string.login_password_error).equals(QCoreCloud.toast()));
        // An empty string means no token was stored, so the rejected login saved nothing.
        assertEquals("", SharedPrefUtil.getFromCache(app, "user_info", "token"));
    }

    @Test
    public void splashWithASavedTokenLogsInByTokenAndOpensTheDeviceList() throws Exception {
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        // The server issues a token, which is written to the same prefs the app reads, so the
        // splash screen starts as a signed-in user.
        QCoreCloud.server().state.newToken(account);
        SharedPrefUtil.saveToCache(app, "user_info", "token", account.token);
        SharedPrefUtil.saveToCache(app, "user_info", "userId", account.id);

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();

        next(splash, ActHomeDevices.class);
        // The token login must have opened at least one server session tied to this account.
        assertTrue(QCoreCloud.server().sessionsOf(account).size() > 0);
    }

    @Test
    public void legacyLoginScreenLogsInAndOpensItsDeviceList() throws Exception {
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        // The legacy screen has its own field ids and leads to ActivityDeviceList rather than
        // ActHomeDevices.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        QCoreCloud.connected();

        ((EditText) login.findViewById(R.id.login_account_edit)).setText(account.username);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText("secret1");
        login.findViewById(R.id.login_button).performClick();

        next(login, ActivityDeviceList.class);
        assertEquals(account.token, SharedPrefUtil.getFromCache(app, "user_info", "token"));
    }
}
