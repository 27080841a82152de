/*
 * Shows and changes three robot preferences for the device AppCache.did: carpet turbo, carpet
 * avoidance and edge infrared. onResume either switches to a product page, after which every push
 * is ignored, or parses status JSON from the intent, requests the preferences, and starts a poll
 * every 5000 ms through SettingsHandler message 3, which onPause stops. Pushes for the same did
 * then update the screen: status goes through parseStatus, set_preference triggers a re-fetch, and
 * get_preference sets the switches. Each toggle sets statusType, sends the new value and disables
 * its switch for 1000 ms.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class ActSettingsDevices extends BaseActivity {

    /**
     * Code 2 parses the stored statusInfo. Code 3 requests preferences and posts itself again 5000
     * ms later. This forms a poll that runs until onPause removes code 3 or onDestroy clears the
     * queue.
     */
    private static class SettingsHandler extends Handler {
        private final WeakReference<ActSettingsDevices> activityRef;

        SettingsHandler(ActSettingsDevices activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.activityRef.get() != null) {
                switch (msg.what) {
                    case 2:
                        this.activityRef.get().parseStatus();
                        return;
                    case 3:
                        Robot.getMasterRequest().getDevicePreference(AppCache.did);
                        this.activityRef.get().timeoutHandler.sendEmptyMessageDelayed(3, 5000);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Latest status JSON. onResume sets it from the intent and onPushMessage from a status push,
     * and parseStatus reads it through handler message 2.
     */
    private String statusInfo;
    /**
     * Preference code for sendPreference: 5 for turbo, 9 for avoidance and 10 for edge infrared,
     * set by the toggle just before sending.
     */
    private int statusType;
    private TextView settingTitle;
    private LinearLayout settingCarpet;
    private Handler timeoutHandler;
    private Switch carpet_turbo;
    private Switch carpet_avoid;
    private Switch carpet_pile;
    /**
     * Set in onResume when HandsIntent is ShowPDFProduct. Nothing resets it, so from then on
     * onPushMessage drops every push.
     */
    private boolean isPdfProduct = false;

    private void enableAvoidSwitch() {
        this.carpet_avoid.setEnabled(true);
    }

    private void onAvoidClicked(View view) {
        toggleCarpetAvoid();
    }

    private void onEdgeClicked(View view) {
        toggleEdgeInfrared();
    }

    private void parseStatus() {
        JsonObject motor = new JsonParser().parse(statusInfo).getAsJsonObject();
        // A missing carpet_avoid keeps the avoid switch as it is, and a missing edge_infrared reads
        // as 1, which shows the edge switch unchecked.
        int carpet_avoid = (motor.get("carpet_avoid") == null ? (this.carpet_avoid.isChecked() ? 1 : 0) : motor.get("carpet_avoid").getAsInt());
        int edge_infrared = (motor.get("edge_infrared") == null ? 1 : motor.get("edge_infrared").getAsInt());
        // For example, {"carpet_avoid":1,"edge_infrared":0} checks both the avoid switch and the
        // carpet_pile switch.
        runOnUiThread(() -> updateSwitchStates(carpet_avoid, edge_infrared));
    }

    private void showProductPage() {
        settingTitle.setText(getString(R.string.setting_product));
        settingCarpet.setVisibility(View.GONE);

        dismissLoadingDialog();
    }

    /**
     * Sends whatever statusType holds, so each caller must set statusType first.
     */
    private void sendPreference(int val) {
        Robot.getMasterRequest().setDevicePreference(AppCache.did, this.statusType, val);
    }

    private void enableTurboSwitch() {
        this.carpet_turbo.setEnabled(true);
    }

    /**
     * The enabled check works as a 1000 ms guard against repeat taps. It sends the opposite of the
     * current checked state (checked sends 0) and leaves the switch as it is; the switch moves
     * only when get_preference arrives.
     */
    private void toggleCarpetTurbo() {
        if (this.carpet_turbo.isEnabled()) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置地毯增压"));
            showTimeOutLoadingDialog();
            this.carpet_turbo.setEnabled(false);
            this.statusType = 5;
            sendPreference(!this.carpet_turbo.isChecked() ? 1 : 0);
            timeoutHandler.postDelayed(() ->enableTurboSwitch(), 1000);
        }
    }

    /**
     * Driven by get_preference. Only turbo and avoidance are set here; the carpet_pile switch
     * follows status pushes alone.
     */
    private void updateSwitches(final PreferenceRsp preferenceRsp) {
        final int carpet_turbo = preferenceRsp.getCarpet_turbo();
        final int carpet_avoid = preferenceRsp.getCarpet_avoidance();
        this.carpet_turbo.setChecked(1 == carpet_turbo);
        this.carpet_avoid.setChecked(1 == carpet_avoid);
    }

    /**
     * A result of 0 leaves the loading dialog open and re-fetches preferences, and the
     * get_preference reply closes the dialog. A reply without "result" makes get return null, so
     * getAsInt throws, and the catch closes the dialog.
     */
    private void onSetPreferenceMessage(String status) {
        try {
            JsonObject jsonObject = new JsonParser().parse(status).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            runOnUiThread(() -> onPreferenceSetResult(result));
        } catch (Exception e) {
            dismissLoadingDialog();
        }
    }

    private void onPreferenceSetResult(int result) {
        if(result == 0) {
            Robot.getMasterRequest().getDevicePreference(AppCache.did);
        } else {
            dismissLoadingDialog();
            RobotToast.getInstance(ActSettingsDevices.this).show(mContext.getString(R.string.set_failed));
        }
    }

    /**
     * If Gson cannot parse the reply, the switches keep their state and the loading dialog closes.
     */
    private void onGetPreferenceMessage(String status) {
        try {
            PreferenceRsp response = new Gson().fromJson(status, PreferenceRsp.class);
            runOnUiThread(() -> updateSwitches(response));
        } catch (Exception e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    private void enablePileSwitch() {
        this.carpet_pile.setEnabled(true);
    }

    private void toggleCarpetAvoid() {
        if (this.carpet_avoid.isEnabled()) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置地毯避让"));
            showTimeOutLoadingDialog();
            this.carpet_avoid.setEnabled(false);
            this.statusType = 9;
            sendPreference(!this.carpet_avoid.isChecked() ? 1 : 0);
            timeoutHandler.postDelayed(() -> enableAvoidSwitch(), 1000);
        }
    }

    /**
     * Unlike turbo and avoidance, this sends the current checked state (checked sends 1). That
     * matches updateSwitchStates, which shows the switch checked when edge_infrared is 0.
     */
    private void toggleEdgeInfrared() {
        if (this.carpet_pile.isEnabled()) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置沿边红外"));
            showTimeOutLoadingDialog();
            this.carpet_pile.setEnabled(false);
            this.statusType = 10;
            sendPreference(this.carpet_pile.isChecked() ? 1 : 0);
            timeoutHandler.postDelayed(() -> enablePileSwitch(), 1000);
        }
    }

    /**
     * Avoidance is checked on 1, while the carpet_pile switch is checked on 0.
     */
    private void updateSwitchStates(int carpet_avoid, int edge_infrared) {
        this.carpet_avoid.setChecked(1 == carpet_avoid);
        this.carpet_pile.setChecked(edge_infrared == 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_devices);

        this.settingTitle = findViewById(R.id.tv_title_settings_devices);
        this.settingCarpet = findViewById(R.id.ll_carpet);
        this.carpet_turbo = findViewById(R.id.sc_carpet_turbo);
        this.carpet_avoid = findViewById(R.id.sc_carpet_avoid);
        this.carpet_pile = findViewById(R.id.sc_carpet_pile);
        findViewById(R.id.iv_back_settings_devices).setOnClickListener(v -> onBackClicked(v));
        findViewById(R.id.setting_carpet_turbo_layout).setOnClickListener(v -> onTurboClicked(v));
        findViewById(R.id.setting_carpet_avoid_layout).setOnClickListener(v -> onAvoidClicked(v));
        findViewById(R.id.setting_carpet_pile_layout).setOnClickListener(v -> onEdgeClicked(v));

        this.timeoutHandler = new SettingsHandler(this);

        this.timeoutHandler.sendMessageDelayed(Message.obtain(), 60000);
    }

    @Override
    protected void onDestroy() {
        // Clears the poll and any pending switch re-enable runnables.
        this.timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes only code 3, so polling pauses while status parsing and re-enable runnables
        // still run. onResume starts the poll again.
        this.timeoutHandler.removeMessages(3);
    }


    @Override
    public void onPushMessage(String title, String string) {
        super.onPushMessage(title, string);
        if (isPdfProduct) return;
        int did;
        try {
            // A payload that does not parse, or that has no did, throws and is dropped. A push for
            // another device is ignored after this.
            did = new JsonParser().parse(string).getAsJsonObject().get("did").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (did != AppCache.did) {
            return;
        }
        if (TextUtils.equals(title, "status")) {
            // Stored here, then parsed by parseStatus.
            this.statusInfo = string;
            this.timeoutHandler.sendEmptyMessage(2);
        } else if (TextUtils.equals(title, "set_preference")) {
            onSetPreferenceMessage(string);
        } else if (TextUtils.equals(title, "get_preference")) {
            // The dialog is closed before parsing, so it closes whether or not parsing succeeds.
            dismissLoadingDialog();
            onGetPreferenceMessage(string);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume. It is closed by get_preference, by a failure path, or in product
        // mode by showProductPage.
        showTimeOutLoadingDialog();

        Intent intent = getIntent();
        String from = intent.getStringExtra("HandsIntent");
        // Replaced from the intent on each resume, so a status saved from an earlier push is
        // overwritten, possibly with null. It is parsed only when it is not null.
        this.statusInfo = intent.getStringExtra("HandsContent");
        if (TextUtils.equals("ShowPDFProduct", from)) {
            isPdfProduct = true;
            showProductPage();
            return;
        }

        if (this.statusInfo != null) {
            this.timeoutHandler.sendEmptyMessage(2);
        }

        Robot.getMasterRequest().getDevicePreference(AppCache.did);

        // The guard keeps a single chain of code-3 messages, so resuming with one already queued
        // does not double the poll rate.
        if (!this.timeoutHandler.hasMessages(3)) {
            this.timeoutHandler.sendEmptyMessageDelayed(3, 5000);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
    }

    private void onTurboClicked(View view) {
        toggleCarpetTurbo();
    }

}
