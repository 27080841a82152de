/*
 * Registers accounts through RegisterAct and the legacy ActivityRegister against the shared cloud
 * server, reading e-mailed codes from the server's outbox map. Each register screen is used only
 * after a LoginAct has been built and its socket reported connected. Success is judged by the
 * register screen finishing, the toast, and the account the server holds afterwards. A wrong code
 * must leave no account behind.
 */
package com.quadanex.cleanrobot.main.activity;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static com.quadanex.cleanrobot.QCoreCloud.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.login.ActivityRegister;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.CloudState;

/**
 * Register: from the login screen, an e-mail code, the account made, and the new account
 * logging in; the legacy register screen too.
 */
@RunWith(RobolectricTestRunner.class)
public class QCoreRegisterTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QCoreCloud.pointAppAt(app);
    }

    @After
    public void tearDown() throws Exception {
        QCoreCloud.disconnect();
    }

    @Test
    public void registerWithTheSentCodeThenLogIn() throws Exception {
        // nanoTime keeps the address unique, since accounts on the shared server last for the
        // whole run.
        String user = "new-" + System.nanoTime() + "@example.com";
        // The controller is kept so the same login screen can later be paused and resumed, as when
        // the user returns to it.
        ActivityController<LoginAct> loginScreen = Robolectric.buildActivity(LoginAct.class).setup();
        LoginAct login = loginScreen.get();
        QCoreCloud.connected();
        login.findViewById(R.id.tv_register_login).performClick();
        RegisterAct register = (RegisterAct) next(login, RegisterAct.class);

        ((EditText) register.findViewById(R.id.et_account_register)).setText(user);
        register.findViewById(R.id.tv_code_register).performClick();
        await("the code", () -> QCoreCloud.server().state.outbox.containsKey(user));
        ((EditText) register.findViewById(R.id.et_pwd_register)).setText("secret1");
        ((EditText) register.findViewById(R.id.et_pwd_again_register)).setText("secret1");
        ((EditText) register.findViewById(R.id.et_code_register)).setText(QCoreCloud.server().state.outbox.get(user));
        register.findViewById(R.id.btn_enter_register).performClick();

        // The register screen finishing marks the reply's arrival; the toast and the server's
        // account are checked only after that.
        await("the register reply", register::isFinishing);
        assertEquals(app.getString(R.string.login_register_success), QCoreCloud.toast());
        CloudState.Account account = QCoreCloud.server().state.account(user);
        assertNotNull(account);

        // back on the login screen
        loginScreen.pause().resume();
        QCoreCloud.connected();
        ((EditText) login.findViewById(R.id.et_account_login)).setText(user);
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("secret1");
        login.findViewById(R.id.btn_enter_login).performClick();
        // Reaching ActHomeDevices proves that the password set at registration works on the
        // server.
        next(login, ActHomeDevices.class);
    }

    @Test
    public void aWrongCodeMakesNoAccount() throws Exception {
        String user = "new-" + System.nanoTime() + "@example.com";
        // This login screen is built only so that its socket opens; RegisterAct is then built
        // directly, without the click from the login screen.
        Robolectric.buildActivity(LoginAct.class).setup();
        QCoreCloud.connected();
        RegisterAct register = Robolectric.buildActivity(RegisterAct.class).setup().get();

        ((EditText) register.findViewById(R.id.et_account_register)).setText(user);
        ((EditText) register.findViewById(R.id.et_pwd_register)).setText("secret1");
        ((EditText) register.findViewById(R.id.et_pwd_again_register)).setText("secret1");
        ((EditText) register.findViewById(R.id.et_code_register)).setText("000000");
        register.findViewById(R.id.btn_enter_register).performClick();

        // The code was never taken from the outbox, so the server must reject it with the
        // not-exist error toast and create no account for the address.
        await("the error", () -> app.getString(R.string.login_error_code_not_exist).equals(QCoreCloud.toast()));
        assertTrue(QCoreCloud.server().state.account(user) == null);
    }

    @Test
    public void legacyRegisterScreenMakesTheAccount() throws Exception {
        String user = "old-" + System.nanoTime() + "@example.com";
        Robolectric.buildActivity(LoginAct.class).setup();
        QCoreCloud.connected();
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();

        ((EditText) register.findViewById(R.id.register_account_edit)).setText(user);
        ((EditText) register.findViewById(R.id.register_password_edit)).setText("secret1");
        ((EditText) register.findViewById(R.id.register_password_again_edit)).setText("secret1");
        // The legacy screen takes no code; its complete text view sends the request.
        register.findViewById(R.id.register_complete_text).performClick();

        await("the register reply", register::isFinishing);
        // The server must store the typed password; a null account would throw here instead of
        // failing the assertion.
        assertEquals("secret1", QCoreCloud.server().state.account(user).password);
    }
}
