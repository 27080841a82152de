/*
 * Robolectric tests of the support pages. Before each test a fresh owner binds a working pkX802
 * robot and loads it as the only device in `IlifeAli`'s list. Two tests fill in the feedback form
 * reached from the personal page through `pick` and check the topic recorded in
 * `account.feedback`. The first then follows the message thread: the user's message, the
 * acknowledgement, support's reply through `supportReply`, and the user's answer. The third test
 * checks how the records list marks a topic's reply state.
 */
package com.obroto.home.robot.activity;

import static com.obroto.home.robot.OCoreTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.OSettingsKit;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A feedback sent from the personal page, answered by support, replied to. */
@RunWith(RobolectricTestRunner.class)
public class OSettingsSupportTest {

    private LivingCloud.Account account;

    @Before
    public void signedInWithARobot() throws Exception {
        OCoreTestKit.freshCloud();
        account = OCoreTestKit.signedIn("owner@home.example", "secret1");
        // Binds the robot the form's device picker will offer.
        OSettingsKit.workingRobot(account, "pkX802", null);
        // the device list has loaded the account's robots
        IlifeAli.getInstance().setmAcUserDevices(Collections.singletonList(IlifeAli.getInstance().getWorkingDevice()));
    }

    /**
     * Opens the picker behind `row`, finds its `DialogFragment` by `tag`, and clicks the first
     * text entry, so each test picks the first choice.
     */
    private static void pick(SupportAppActivity screen, int row, String tag) {
        screen.findViewById(row).performClick();
        DialogFragment dialog = OSettingsKit.dialog(screen, tag);
        ((ViewGroup) dialog.getView().findViewById(R.id.ll_text_list)).getChildAt(0).performClick();
    }

    @After
    public void cleanUp() {
        OSettingsKit.cleanUp();
    }

    @Test
    public void feedbackIsSentAnsweredAndRepliedTo() {
        PersonalActivity personal = OSettingsKit.personalPage();
        personal.findViewById(R.id.rl_support).performClick();
        SupportActivity support = OSettingsKit.next(personal, SupportActivity.class);
        support.findViewById(R.id.btn_app).performClick();
        SupportAppActivity form = OSettingsKit.next(support, SupportAppActivity.class);

        // The first device, then the first question type.
        pick(form, R.id.rl_type, "text_device");
        pick(form, R.id.rl_question_type, "text_question");
        ((EditText) form.findViewById(R.id.et_email)).setText("owner@home.example");
        ((EditText) form.findViewById(R.id.et_content)).setText("The robot stops in the hall");
        form.findViewById(R.id.bt_confirm).performClick();
        // Waits for both the stored topic and the thread screen the form opens after sending.
        waitFor(() -> account.feedback.size() == 1 && org.robolectric.Shadows.shadowOf(form).peekNextStartedActivity() != null);
        JSONObject topic = account.feedback.get(0);
        assertEquals("DNpkX802", topic.getString("deviceName"));
        assertEquals(1, topic.getIntValue("type"));

        RecordDetailsActivity thread = OSettingsKit.next(form, RecordDetailsActivity.class);
        RecyclerView messages = thread.findViewById(R.id.recyclerView);
        // the user's message and the automatic acknowledgement
        waitFor(() -> messages.getAdapter().getItemCount() == 2);

        // Support's reply is added before the user's answer. The thread then reads: user message,
        // acknowledgement, support's reply, user's answer, and indexes 2 and 3 are checked below.
        LivingCloud.get().supportReply(account, topic.getIntValue("id"), "Please clean the wheels");
        ((EditText) thread.findViewById(R.id.et_content)).setText("Done, thank you");
        thread.findViewById(R.id.bt_commit).performClick();
        waitFor(() -> messages.getAdapter().getItemCount() == 4);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) messages.getAdapter();
        assertEquals("Done, thank you", ((com.aliyun.iot.aep.sdk.bean.RecordDetailBean) adapter.getData().get(3)).getContent());
        assertTrue(((com.aliyun.iot.aep.sdk.bean.RecordDetailBean) adapter.getData().get(2)).getContent().contains("wheels"));
        // opening the thread marks support's answer as read
        waitFor(() -> account.feedback.get(0).getIntValue("replyStatus") == 0);
    }

    /** With only a virtual robot the form offers the models, and the model picked is the one the feedback names. */
    @Test
    public void feedbackNamesThePickedModelWhenOnlyAVirtualRobotIsBound() {
        PersonalActivity personal = OSettingsKit.personalPage();
        personal.findViewById(R.id.rl_support).performClick();
        SupportActivity support = OSettingsKit.next(personal, SupportActivity.class);
        support.findViewById(R.id.btn_app).performClick();
        SupportAppActivity form = OSettingsKit.next(support, SupportAppActivity.class);
        // A type-2 device named "DNvirtual" replaces the list after the form opens and before its
        // pickers are used.
        DeviceInfoBean virtual = new DeviceInfoBean();
        virtual.setType(2);
        virtual.setDeviceName("DNvirtual");
        IlifeAli.getInstance().setmAcUserDevices(Collections.singletonList(virtual));

        pick(form, R.id.rl_type, "text_device");
        pick(form, R.id.rl_question_type, "text_question");
        ((EditText) form.findViewById(R.id.et_email)).setText("owner@home.example");
        ((EditText) form.findViewById(R.id.et_content)).setText("The robot stops in the hall");
        form.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> account.feedback.size() == 1);
        // The `deviceName` sent equals the model shown in the type row, not "DNvirtual".
        assertEquals(((TextView) form.findViewById(R.id.tv_type)).getText().toString(), account.feedback.get(0).getString("deviceName"));
    }

    /** The records list (support -> records) reads each topic: waiting, then support's new reply marked, then replied once read. */
    @Test
    public void feedbackRecordsShowWhetherSupportReplied() {
        // A mutable holder the callback can fill from inside a lambda; the ID stays 0 until the
        // topic exists.
        java.util.concurrent.atomic.AtomicInteger id = new java.util.concurrent.atomic.AtomicInteger();
        // Creates the topic directly through `IlifeAli`, without using the form.
        IlifeAli.getInstance().commitFeedback("owner@home.example", "The robot stops in the hall", 1, "DNpkX802", "1.3.27",
                IlifeAli.getInstance().getIotId(), "pkX802", id::set);
        waitFor(() -> id.get() > 0);
        PersonalActivity personal = OSettingsKit.personalPage();
        personal.findViewById(R.id.rl_support).performClick();
        SupportActivity support = OSettingsKit.next(personal, SupportActivity.class);
        // `records` opens a new records screen on each call, so each status read reflects the
        // topic's state at that moment.
        android.widget.TextView status = records(support).findViewById(R.id.tv_status);
        assertEquals(support.getString(R.string.support_app_no_replied), status.getText().toString());
        // Not selected while support has not answered.
        assertFalse(status.isSelected());

        LivingCloud.get().supportReply(account, id.get(), "Please clean the wheels");
        android.view.View row = records(support);
        // An unread reply from support shows as the selected status.
        assertTrue(row.findViewById(R.id.tv_status).isSelected());
        row.performClick();
        // The row's context is the records screen, which starts the thread screen.
        OSettingsKit.next((android.app.Activity) row.getContext(), RecordDetailsActivity.class);
        // Opening the thread sets `replyStatus` back to 0.
        waitFor(() -> account.feedback.get(0).getIntValue("replyStatus") == 0);
        status = records(support).findViewById(R.id.tv_status);
        assertEquals(support.getString(R.string.support_app_replied), status.getText().toString());
        assertFalse(status.isSelected());
    }

    /** The first row of the records list, opened from the support page's records button. */
    private static android.view.View records(SupportActivity support) {
        // The support page's top menu button opens the records list.
        support.findViewById(R.id.fl_top_menu).performClick();
        FeedbackRecordActivity records = OSettingsKit.next(support, FeedbackRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // Waits for exactly one row and for its view to be bound before returning it.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
