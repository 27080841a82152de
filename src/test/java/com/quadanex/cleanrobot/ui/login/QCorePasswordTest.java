/*
 * Drives both password flows through the real screens and checks the outcome on the server's
 * Account record, not just on the screens. Forgot password goes from login to the code screen,
 * then to the reset screen, then back to login. It reads the verification code the server queued
 * in its outbox. Change password first logs in by a token placed in preferences. It then tries a
 * wrong old password, which must leave the password as it was, and then the right one, which must
 * change it and return to login. setUp points the app at the server before any activity exists,
 * and tearDown disconnects.
 */
package com.quadanex.cleanrobot.ui.login;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static com.quadanex.cleanrobot.QCoreCloud.next;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.user.ActivityChangePassword;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudState;

/**
 * Forgot password (a code, then the new password) and change password.
 */
@RunWith(RobolectricTestRunner.class)
public class QCorePasswordTest {

    /**
     * Set fresh in setUp for each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must run before any activity is built, so that screens created afterwards use this
        // server.
        QCoreCloud.pointAppAt(app);
    }

    @After
    public void tearDown() throws Exception {
        QCoreCloud.disconnect();
    }

    @Test
    public void forgotPasswordSendsACodeAndSetsTheNewPassword() throws Exception {
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        // Called once LoginAct exists and before the first click that needs the cloud.
        QCoreCloud.connected();
        ((EditText) login.findViewById(R.id.et_account_login)).setText(account.username);
        login.findViewById(R.id.tv_forget_login).performClick();
        ActivityFindPasswordCode find = (ActivityFindPasswordCode) next(login, ActivityFindPasswordCode.class);

        find.findViewById(R.id.find_password_get_code_text).performClick();
        // The server keeps sent codes in outbox, keyed by username. The test waits for the key to
        // appear, then types in the value stored under it.
        await("the code", () -> QCoreCloud.server().state.outbox.containsKey(account.username));
        ((EditText) find.findViewById(R.id.find_password_code_edit)).setText(QCoreCloud.server().state.outbox.get(account.username));
        find.findViewById(R.id.find_password_next_text).performClick();
        ActivityResetPassword reset = (ActivityResetPassword) next(find, ActivityResetPassword.class);

        ((EditText) reset.findViewById(R.id.reset_password_edit)).setText("secret2");
        ((EditText) reset.findViewById(R.id.reset_password_again_edit)).setText("secret2");
        reset.findViewById(R.id.reset_complete_text).performClick();

        next(reset, LoginAct.class);
        // account is the server's own record, so this checks the password really changed on the
        // server.
        assertEquals("secret2", account.password);
    }

    @Test
    public void changePasswordNeedsTheOldOneThenLogsOut() throws Exception {
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        // The token is issued on the server and copied into the app's user_info preferences. This
        // lets the web socket log in by token without any login screen.
        QCoreCloud.server().state.newToken(account);
        SharedPrefUtil.saveToCache(app, "user_info", "token", account.token);
        SharedPrefUtil.saveToCache(app, "user_info", "userId", account.id);
        ActivityChangePassword change = Robolectric.buildActivity(ActivityChangePassword.class).setup().get();
        // The socket is opened only after the activity is built. The wait that follows makes sure
        // a server session exists before any field is filled.
        com.quadanex.cleanrobot.application.Robot.getMasterRequest().initWebSocket(app, QCoreCloud.server().httpUrl());
        await("the login by token", () -> !QCoreCloud.server().sessionsOf(account).isEmpty());

        ((EditText) change.findViewById(R.id.change_password_original_password_edit)).setText("wrong12");
        ((EditText) change.findViewById(R.id.change_password_new_password_edit)).setText("secret2");
        ((EditText) change.findViewById(R.id.change_password_confirm_edit)).setText("secret2");
        change.findViewById(R.id.change_password_save_text).performClick();
        // The error tip shows as a single child added to the error layout. The unchanged password
        // on the next line confirms the server rejected the wrong old password.
        await("the error tip", () -> ((android.view.ViewGroup) change.findViewById(R.id.change_password_error_layout)).getChildCount() == 1);
        assertEquals("secret1", account.password);

        ((EditText) change.findViewById(R.id.change_password_original_password_edit)).setText("secret1");
        change.findViewById(R.id.change_password_save_text).performClick();
        next(change, LoginAct.class);
        assertEquals("secret2", account.password);
        // After logging out, the app stores an empty string as its token, not null.
        assertEquals("", SharedPrefUtil.getFromCache(app, "user_info", "token"));
    }
}
