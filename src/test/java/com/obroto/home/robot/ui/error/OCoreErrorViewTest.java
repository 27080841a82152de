/*
 * Follows one robot error from the cloud to the screens that show it. The test signs in, binds an
 * X1000 and makes it the working device, then raises error code 9 on the cloud before the error
 * bar exists. A plain FragmentActivity hosts the ErrorView, which must turn visible with that
 * error and its name. A click must start ErrorDetailsActivity, which is built from the started
 * intent and shows the same name and its list. Posting 0 to the error property must hide the bar
 * again.
 */
package com.obroto.home.robot.ui.error;

import static com.obroto.home.robot.OCoreTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A robot's error shows in the error bar; tapping it opens the steps that clear it. */
@RunWith(RobolectricTestRunner.class)
public class OCoreErrorViewTest {

    @Test
    public void theRobotsErrorLeadsToItsSteps() throws Exception {
        // A fresh cloud, so no device or event from another test leaks in.
        OCoreTestKit.freshCloud();
        LivingCloud.Account account = OCoreTestKit.signedIn("errors@home.example", "secret1");
        LivingCloud.Device device = LivingCloud.get().bind(account, "pkX1000", "X1000-7");
        DeviceInfoBean robot = new DeviceInfoBean();
        robot.setIotId(device.iotId);
        robot.setProductKey(device.productKey);
        // The bar follows the working device, so it is set before the bar is built.
        IlifeAli.getInstance().setWorkingDevice(robot);
        // the side brush is stuck (code 9)
        LivingCloud.get().raiseEvent(device.iotId, "Error", Collections.singletonMap("ErrorCode", 9));

        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ErrorView bar = new ErrorView(screen);
        screen.setContentView(bar);
        // The event arrives asynchronously, so the test waits for the bar instead of checking at
        // once.
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        // Code 9 maps to ErrorEnum.bs.
        assertEquals(ErrorEnum.bs, bar.getErrorEnum());
        String name = screen.getString(R.string.adapter_error_bs);
        assertEquals(name, ((TextView) bar.findViewById(R.id.tvTitle)).getText().toString());

        // The click only records a started intent under Robolectric, so the details screen is
        // built from that intent by hand.
        bar.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        // Built from the intent the bar started, so it reads the same extras the bar passed.
        ErrorDetailsActivity details = Robolectric.buildActivity(ErrorDetailsActivity.class, next).setup().get();
        assertEquals(name, ((TextView) details.findViewById(R.id.tv_top_title)).getText().toString());
        // header, the two steps, the closing space
        assertEquals(4, ((RecyclerView) details.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // the robot reports the error cleared
        IlifeAli.postProperty(ErrorEnum.KEY, 0);
        // A value of 0 for the error property hides the bar.
        waitFor(() -> bar.getVisibility() == View.GONE);
    }
}
