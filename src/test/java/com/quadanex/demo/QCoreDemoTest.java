/*
 * Drives the demo MainActivity under Robolectric through both of its routes into the module. First
 * it fills user and password and clicks the entrance button, expecting an intent for
 * ActivityConfigTip. Then it switches the radio group to the map option, enters a serial and
 * clicks again, expecting an intent for ActivityHome. setUp points the app at QCoreCloud's server
 * and swaps entry 1 of the static UrlInfo.HOSTS_JAVA table for that server's HTTP URL. tearDown
 * puts the saved entry back and disconnects, so later tests see the table unchanged.
 */
package com.quadanex.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The demo MainActivity enters the module through its two entry calls: add a device
 * (ActivityConfigTip.intentToConfigNetworkView) and open a robot's map (ActivityHome.intentToMapView).
 * Its server choice selects from the app's host table, pointed here at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QCoreDemoTest {

    private Application app;
    private String europe;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QCoreCloud.pointAppAt(app);
        // Saved before overwriting, because HOSTS_JAVA is static and would otherwise keep this
        // test's URL for every later test in the same JVM.
        europe = UrlInfo.HOSTS_JAVA[1];
        UrlInfo.HOSTS_JAVA[1] = QCoreCloud.server().httpUrl();
    }

    @After
    public void tearDown() throws Exception {
        UrlInfo.HOSTS_JAVA[1] = europe;
        QCoreCloud.disconnect();
    }

    @Test
    public void demoReachesAddDeviceAndTheMapOfTheModule() throws Exception {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) demo.findViewById(R.id.et_user)).setText("demo@example.com");
        ((EditText) demo.findViewById(R.id.et_password)).setText("secret1");
        demo.findViewById(R.id.btn_entrance).performClick();

        Intent addDevice = shadowOf(demo).getNextStartedActivity();
        assertEquals(ActivityConfigTip.class.getName(), addDevice.getComponent().getClassName());
        assertEquals("demo@example.com", addDevice.getStringExtra("user"));
        assertEquals("secret1", addDevice.getStringExtra("password"));
        // The add-device click also caches the chosen host under appConfigue/serverUrlJava;
        // finding the server URL there ties the cached value to the replaced entry 1.
        assertEquals(QCoreCloud.server().httpUrl(), SharedPreferenceUtil.getFromCache(app, "appConfigue", "serverUrlJava"));

        ((RadioGroup) demo.findViewById(R.id.rg_entrance)).check(R.id.rb_map);
        ((EditText) demo.findViewById(R.id.et_sn)).setText("SN1001");
        demo.findViewById(R.id.btn_entrance).performClick();

        // getNextStartedActivity consumes intents in order; the first was taken above, so this one
        // comes from the second click.
        Intent map = shadowOf(demo).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), map.getComponent().getClassName());
        // The password field was not touched after the first click, so the map intent carries the
        // same value.
        assertEquals("secret1", map.getStringExtra("password"));
    }
}
