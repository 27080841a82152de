/*
 * Feeds an exception straight to the default uncaught-exception handler, then follows the activity
 * it started. The test checks that CrashInfoActivity opens, shows the exception's trace when the
 * details button is pressed, and copies that exact text to the clipboard. The handler runs on the
 * test thread with an unstarted thread as the source, so no real crash ends the run.
 */
package com.quadanex.cleanrobot.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An error nothing caught opens CrashInfoActivity, which shows and copies its stack trace.
 */
@RunWith(RobolectricTestRunner.class)
public class QCoreCrashTest {

    @Test
    public void uncaughtErrorOpensTheCrashScreenWithItsTrace() {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Fails unless the default handler is already a CrashHandler when the test starts.
        assertTrue(handler instanceof CrashHandler);

        Thread worker = new Thread(() -> { });
        try {
            handler.uncaughtException(worker, new IllegalStateException("robot lost"));
        } catch (RuntimeException passedOn) {
            // the handler that was there before may throw it on
        }

        // The intent is read from the Application's shadow rather than from an activity, so the
        // handler must have started the screen through the application context.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashInfoActivity.class.getName(), started.getComponent().getClassName());
        CrashInfoActivity crash = Robolectric.buildActivity(CrashInfoActivity.class, started).setup().get();
        View details = crash.findViewById(R.id.btn_show_exception_info);
        assertEquals(View.VISIBLE, details.getVisibility());
        // The trace text exists only after the details button is clicked; the clipboard check then
        // needs the copied text to equal that shown text exactly.
        details.performClick();
        String shown = ((TextView) crash.findViewById(R.id.tv_crash_detail)).getText().toString();
        assertTrue(shown.contains("IllegalStateException: robot lost"));

        crash.findViewById(R.id.btn_crash_clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
