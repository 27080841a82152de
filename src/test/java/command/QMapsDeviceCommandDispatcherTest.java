package command;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The command codes the home screens send through DeviceCommandDispatcher reach the native
 * transport (its stand-in logs every request id it sends).
 */
@RunWith(RobolectricTestRunner.class)
public class QMapsDeviceCommandDispatcherTest {
    private final DeviceCommandDispatcher dispatcher = DeviceCommandDispatcher.getInstance();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NativeCaller.NetworkInit("127.0.0.1", 4020, "127.0.0.1", 4030, false, "", "", "");
        NativeCaller.SetNetStatus(1, "home", "127.0.0.1");
        dispatcher.cancelTimeout();
        ShadowLog.clear();
    }

    private List<String> sent() {
        List<String> ids = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeTransport")) {
            if (item.msg.startsWith("send ")) {
                ids.add(item.msg.split(" ")[1]);
            }
        }
        return ids;
    }

    @Test
    public void homeScreenCodesReachTheirNativeCalls() {
        int[] codes = {3008, 3010, 3035, 3040, 3044, 3006, 3006, 2024};
        String[][] params = {{"5", "true"}, {"5", "1"}, {"5", "22", "7"}, {"5"}, {"5", "2"}, {"0", "12"}, {"1", "100", "200"}, {"5"}};
        for (int i = 0; i < codes.length; i++) {
            dispatcher.invokeNative(app, codes[i], Arrays.asList(params[i]));
            dispatcher.cancelTimeout();
        }
        assertEquals(Arrays.asList("3008", "3010", "3035", "3040", "3044", "3006", "3006", "2024"), sent());
    }

    @Test
    public void aRepeatWhileWaitingIsDroppedUntilTheReplyOrTimeout() {
        dispatcher.invokeNative(app, 3010, Arrays.asList("5", "1"));
        dispatcher.invokeNative(app, 3010, Arrays.asList("5", "1"));
        assertEquals(1, sent().size());
        // A different code is not held back.
        dispatcher.invokeNative(app, 3008, Arrays.asList("5", "true"));
        assertEquals(2, sent().size());
        dispatcher.cancelTimeout();
        dispatcher.invokeNative(app, 3008, Arrays.asList("5", "true"));
        assertEquals(3, sent().size());
        // No reply within 8 seconds: the request is given up and may be sent again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        dispatcher.invokeNative(app, 3008, Arrays.asList("5", "true"));
        assertEquals(4, sent().size());
    }

    @Test
    public void withoutNetworkAScreenGetsAToastAndNothingIsSent() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        NativeCaller.SetNetStatus(0, "", "");
        dispatcher.invokeNative(screen, 3010, Arrays.asList("5", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sent().size());
        assertEquals(screen.getString(com.quadanex.cleanrobot.R.string.fault_check_net_available), ShadowToast.getTextOfLatestToast());
    }
}
