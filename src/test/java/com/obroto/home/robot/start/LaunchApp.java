/*
 * Runs one pass of the app under Robolectric and records what it ends on. It starts a
 * RobotCloudServer on the loopback address with one robot and points the app's stored server URL
 * and the log upload URL at it. It then builds the launcher activity. follow keeps advancing the
 * main looper and builds each activity of the app's own package that the current screen starts.
 * After that, the final screen's view tree, plus any dialog showing on top, is printed and drawn
 * into a PNG. The server is stopped in a finally block, so it also stops when a step fails.
 */
package com.obroto.home.robot.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.Constants;

import standin.cloud.RobotCloudServer;

/**
 * Not a test (surefire skips the name): boots a launcher activity under Robolectric for StartApp,
 * prints the view tree of the screen it ends on and writes a PNG of it, on a phone-size screen (360 x 640 dp).
 * -Dstart.activity=<class> picks another launcher (default: the app's first launcher, FirstActivity).
 * The robot-cloud stand-in runs on 127.0.0.1 and the app's server setting
 * (appConfigue/serverUrlJava) points at it; screens the launcher opens are followed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchApp {
    /** How long the start follows the screens the launcher opens (network replies included). */
    private static final long FOLLOW_MS = 8000;

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Started before anything reads the server setting, so the app's first requests go to it.
        RobotCloudServer cloud = new RobotCloudServer().start();
        cloud.state.addRobot(1001, "SN1001", "AA:BB:CC:00:10:01", "Stand-in robot");
        // Stored in the app's preferences before launch, since the launcher may read the URL as it
        // starts.
        SharedPreferenceUtil.saveToCache(app, "appConfigue", "serverUrlJava", cloud.httpUrl());
        Constants.HTTP_URL_LOG_REPORT = cloud.httpUrl(); // the log upload's host
        System.out.println("Robot cloud: " + cloud.httpUrl() + " (WebSocket " + cloud.wsUrl() + ")");
        String name = System.getProperty("start.activity", "");
        Intent launch;
        // With no start.activity property, the package's declared launch intent and its class are
        // used.
        if (name.isEmpty()) {
            launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            name = launch.getComponent().getClassName();
        } else {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // try-with-resources closes the controller once the screenshot is written.
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch).setup()) {
            // Runs what setup posted to the main looper before following further screens.
            shadowOf(Looper.getMainLooper()).idle();
            Activity a = follow(c.get());
            System.out.println("Application: " + a.getApplication().getClass().getName());
            System.out.println("Launched:    " + cls.getName());
            System.out.println("Screen:      " + a.getClass().getName());
            View decor = a.getWindow().getDecorView();
            dump(decor, "  ");
            // Sized from the decor view, which setup has already laid out to the configured screen
            // qualifiers.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            // Only the latest dialog is drawn, and only while it is showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View dv = dialog.getWindow().getDecorView();
                System.out.println("Dialog on top:");
                dump(dv, "  ");
                // 0x99000000 is black at an alpha of 0x99, which dims the screen behind the
                // dialog.
                canvas.drawColor(0x99000000);
                // Centres the dialog's own decor view on the bitmap before drawing it.
                canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
                dv.draw(canvas);
            }
            // The start.screenshot property overrides the path; mkdirs creates the parent folders
            // if needed.
            File out = new File(System.getProperty("start.screenshot", "target/start/launcher.png"));
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Screenshot:  " + out.getAbsolutePath());
        } finally {
            cloud.stop();
        }
    }

    /** Lets time pass and opens each activity of the app that the current one starts. */
    private static Activity follow(Activity current) throws Exception {
        // The deadline is real wall-clock time.
        long end = System.currentTimeMillis() + FOLLOW_MS;
        while (System.currentTimeMillis() < end) {
            // Advances the looper's clock by 100 ms, then sleeps 20 ms of real time so replies
            // from other threads can arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Intents started by the current activity, taken one per pass.
            Intent next = shadowOf(current).getNextStartedActivity();
            // Intents with no component or aimed at another package are skipped, so only the app's
            // own screens are followed.
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(current.getPackageName())) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The new activity becomes current, so later starts are read from it.
            current = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("Opened:      " + cls.getName());
            // Each new screen gets a full 8 s, so the loop ends only after 8 s with no new screen.
            end = System.currentTimeMillis() + FOLLOW_MS;
        }
        return current;
    }

    private static void dump(View v, String indent) {
        // Views that are not VISIBLE are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Text views also print their text in quotes.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
