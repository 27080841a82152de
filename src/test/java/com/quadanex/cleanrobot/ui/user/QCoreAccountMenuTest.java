/*
 * Checks the settings menu of a logged-in user. @Before creates an account, has the server issue a
 * token, stores it in user_info, opens the web socket and waits for a server session. @After
 * disconnects. Each test follows clicks from ActivityMenu through the screens by picking up each
 * started activity with next. Results are checked on the server's Account record, on shared
 * preferences, or on the intents the screens start. The server-choice test temporarily replaces
 * one entry of the static UrlInfo.HOSTS_JAVA and restores it in finally. The log-upload test drops
 * the session from @Before and starts again from the splash screen.
 */
package com.quadanex.cleanrobot.ui.user;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static com.quadanex.cleanrobot.QCoreCloud.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.splash.ActivitySplash;
import com.quadanex.cleanrobot.utils.MessageLogManager;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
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

import java.util.function.LongSupplier;

import standin.cloud.CloudState;
import standin.cloud.RobotCloudServer;

/**
 * Account: the settings menu (log out, language, help, about with the server choice).
 */
@RunWith(RobolectricTestRunner.class)
public class QCoreAccountMenuTest {

    private Application app;
    private CloudState.Account account;

    @Before
    public void loggedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must come before the token and socket steps below, so they talk to this server.
        QCoreCloud.pointAppAt(app);
        account = QCoreCloud.newAccount("secret1");
        QCoreCloud.server().state.newToken(account);
        SharedPrefUtil.saveToCache(app, "user_info", "token", account.token);
        SharedPrefUtil.saveToCache(app, "user_info", "userId", account.id);
        Robot.getMasterRequest().initWebSocket(app, QCoreCloud.server().httpUrl());
        // Blocks until the server sees a session, so every test starts out logged in.
        await("the login by token", () -> !QCoreCloud.server().sessionsOf(account).isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        QCoreCloud.disconnect();
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
        menu.findViewById(R.id.menu_logout_layout).performClick();
        // Logout asks for confirmation first; the positive button of the newest dialog confirms
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();

        next(menu, LoginAct.class);
        // The server clears its token to null, while the app's preferences are left holding an
        // empty string.
        assertEquals(null, account.token);
        assertEquals("", SharedPrefUtil.getFromCache(app, "user_info", "token"));
    }

    @Test
    public void languageChoiceIsSavedAndTheScreensShowIt() throws Exception {
        ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
        // An English title here shows that the Chinese titles later come from the language change.
        assertEquals("Settings", title(menu));
        menu.findViewById(R.id.menu_change_language_layout).performClick();
        // peek reads the pending intent without taking it from the queue. Its request code is
        // needed later to hand the result back to the menu.
        int request = shadowOf(menu).peekNextStartedActivityForResult().requestCode;
        ActivityLanguage language = (ActivityLanguage) next(menu, ActivityLanguage.class);

        language.findViewById(R.id.language_zh_layout).performClick();
        // The choice is stored as "zh" under appConfigue/language, and the language screen
        // finishes itself.
        assertEquals("zh", SharedPreferenceUtil.getFromCache(app, "appConfigue", "language"));
        assertTrue(language.isFinishing());
        // the menu hears that the language changed and opens itself again, now in Chinese
        shadowOf(menu).callOnActivityResult(request, shadowOf(language).getResultCode(), null);
        // The menu reacts by starting a new ActivityMenu, which is expected to render in Chinese.
        Activity chinese = next(menu, ActivityMenu.class);
        assertEquals("设置", title(chinese));
        // the screens take many dialog and toast texts from the application context (mContext)
        assertEquals("提示", chinese.getApplicationContext().getString(R.string.note));
        // and the home screens' layouts show their own texts in Chinese
        TextView plans = LayoutInflater.from(chinese).inflate(R.layout.activity_home, null).findViewById(R.id.home_plan_text);
        assertEquals("方案", plans.getText().toString());
        TextView adjust = LayoutInflater.from(chinese).inflate(R.layout.activity_home_s1, null).findViewById(R.id.home_adjust);
        assertEquals("调整", adjust.getText().toString());

        // A language screen is picked up again from the one that finished, and English is chosen
        // there. The screen started next shows the title "Language".
        language = (ActivityLanguage) next(language, ActivityLanguage.class);
        language.findViewById(R.id.language_en_layout).performClick();
        Activity english = next(language, ActivityLanguage.class);
        assertEquals("Language", title(english));
        assertEquals("Note", english.getApplicationContext().getString(R.string.note));
    }

    /**
     * Reads the shared title_name view; any screen passed in must have it, or findViewById returns
     * null.
     */
    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_name)).getText().toString();
    }

    @Test
    public void helpOpensTheAnswersOfATopic() throws Exception {
        ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
        menu.findViewById(R.id.menu_help_layout).performClick();
        ActivityHelp help = (ActivityHelp) next(menu, ActivityHelp.class);

        ListView topics = help.findViewById(R.id.lv_help_list_view_sc);
        // Builds row 1 through the adapter and clicks it with position 1 and id 1. The header
        // assertion below shows this row opens topic 2.
        topics.performItemClick(topics.getAdapter().getView(1, null, topics), 1, 1);
        ActivityHelpDetail detail = (ActivityHelpDetail) next(help, ActivityHelpDetail.class);

        ListView answers = detail.findViewById(R.id.help_detail_list_view);
        assertEquals(app.getString(R.string.help_problem_title_2),
                ((TextView) detail.findViewById(R.id.item_help_header)).getText().toString());
        String[] content = app.getResources().getStringArray(R.array.help_problem_content_2);
        // The number of rows is half the answer array's length plus one. For example, a 6-string
        // array gives 3 + 1 = 4 rows.
        assertEquals(content.length / 2 + 1, answers.getAdapter().getCount());

        // under an answer, the help line: with the call permission granted, the dialer opens on its number
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // Row 1 is built through the adapter, and the call view inside it is clicked.
        answers.getAdapter().getView(1, null, answers).findViewById(R.id.item_help_call).performClick();
        android.content.Intent dial = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.help_phone_number), dial.getDataString());
    }

    @Test
    public void helpLineOpensTheDialerOnceTheUserAnswersThePermissionPrompt() throws Exception {
        // Opens the detail screen directly with helpId 1, skipping the menu and the topic list.
        android.content.Intent topic = new android.content.Intent(app, ActivityHelpDetail.class).putExtra("helpId", 1);
        ActivityHelpDetail detail = Robolectric.buildActivity(ActivityHelpDetail.class, topic).setup().get();
        ListView answers = detail.findViewById(R.id.help_detail_list_view);
        answers.getAdapter().getView(1, null, answers).findViewById(R.id.item_help_call).performClick();

        // the system asks for the call permission, and the user allows it
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // The grant comes first, so the app's permission state matches the granted answer passed
        // to onRequestPermissionsResult.
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        android.content.Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.help_phone_number), dial.getDataString());
    }

    @Test
    public void aboutSavesTheChosenServerAndStartsOverAtLogin() throws Exception {
        // A second server, separate from QCoreCloud's, so the test can see which server the app
        // connects to after the choice.
        RobotCloudServer other = new RobotCloudServer().start();
        String host = UrlInfo.HOSTS_JAVA[2];
        // Entry 2 of the shared static array is replaced, and finally puts it back so later tests
        // see the usual host.
        UrlInfo.HOSTS_JAVA[2] = other.httpUrl();
        try {
            ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
            menu.findViewById(R.id.menu_about_layout).performClick();
            ActivityAbout about = (ActivityAbout) next(menu, ActivityAbout.class);

            about.findViewById(R.id.about_select_server_layout).performClick();
            ListView servers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Row 2 of the dialog list lines up with the array index replaced above.
            servers.performItemClick(servers.getAdapter().getView(2, null, servers), 2, 2);

            next(about, LoginAct.class);
            // The saved serverUrlJava must equal the replaced entry. The token is cleared, which
            // sends the app back to login.
            assertEquals(UrlInfo.HOSTS_JAVA[2], SharedPreferenceUtil.getFromCache(app, "appConfigue", "serverUrlJava"));
            assertEquals("", SharedPrefUtil.getFromCache(app, "user_info", "token"));
            // A session on the second server proves the login screen connected to the chosen
            // server.
            await("the login screen on the chosen server", () -> !other.sessions().isEmpty());
        } finally {
            UrlInfo.HOSTS_JAVA[2] = host;
            // the app stops chasing the chosen server as it goes (its reconnects would reach the next test)
            com.quadanex.robotsdk.conn.network.RobotNetWork.getInstance().setSocketAutoReConnect(false);
            other.stop();
        }
    }

    /** Upload log: from the start, the log of what the user did reaches the cloud from About. */
    @Test
    public void aboutUploadsTheLogToTheCloud() throws Exception {
        MessageLogManager.creatLogFile(app, 0); // the run log of this test's app, as at a process start
        // nor a socket yet: the splash's own socket logs in. The one logged in above goes first, with
        // its late replies (one would say logged in, so a new socket would skip its login, and the
        // splash's own login is lost while its socket still connects).
        QCoreCloud.disconnect();
        com.quadanex.cleanrobot.ui.home.QHomeCloud.freshSocket();
        // The splash is expected to lead to ActHomeDevices, from where the menu opens by the
        // right-hand icon.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ActHomeDevices devices = (ActHomeDevices) next(splash, ActHomeDevices.class);
        devices.findViewById(R.id.iv_right_home_devices).performClick();
        ActivityMenu menu = (ActivityMenu) next(devices, ActivityMenu.class);
        menu.findViewById(R.id.menu_about_layout).performClick();
        ActivityAbout about = (ActivityAbout) next(menu, ActivityAbout.class);

        // The lambda counts the server's files whose names start with "log-". It counts again on
        // each call, so the wait below can poll it.
        LongSupplier logs = () -> QCoreCloud.server().files().keySet().stream().filter(name -> name.startsWith("log-")).count();
        // Taking a baseline before the click means logs left by earlier uploads don't count. The
        // wait needs a strictly larger count.
        long before = logs.getAsLong();
        about.findViewById(R.id.upload_log_layout).performClick();
        await("the log on the cloud", () -> logs.getAsLong() > before);
    }
}
