/*
 * Lets the user start dust collection and choose the collection interval for the current device
 * (AppCache.did), driven entirely by push messages. Status pushes cache dustAction and
 * sweepOrMopping, which showDustConfirmDialog reads to choose between a confirm dialog and a
 * toast; confirming sends setDust. The interval dialog writes selectedIntervalMin, applyInterval
 * sends it as preference key 16, and a set_preference result of 0 triggers a fresh read whose
 * get_preference reply is shown through updateIntervalText. The interval label is filled only when
 * a get_preference push arrives, because onResume requests nothing here.
 */
package com.quadanex.cleanrobot.ui.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;

import app.dialog.DustTimesDialog;
import app.dialog.RobotThreeDialogBuilder;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 集尘设置
 */
public class ActivityDustSettings extends BaseActivity {


    /**
     * Last dust_action from a status push; it stays 0 until one arrives, so the start dialog is
     * offered by default.
     */
    private int dustAction;
    /**
     * Holds the pushed sweep_or_mopping plus one, so a raw 2 becomes 3, the value that blocks dust
     * collection in showDustConfirmDialog.
     */
    private int sweepOrMopping; //清扫或者拖地
    private TextView dustTimesView;
    /**
     * Last dust_collect_interval_min from a get_preference push; it is handed to DustTimesDialog
     * when the dialog opens and mapped to label text in updateIntervalText.
     */
    private int collectIntervalMin;
    /**
     * Value chosen in the dialog and sent on confirm. It stays 0 if no known position was picked,
     * and then nothing is sent.
     */
    private int selectedIntervalMin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dust_settings);
        ((TextView) findViewById(R.id.title_name)).setText(getString(R.string.settings_dust));
        dustTimesView = findViewById(R.id.tv_times_dust);
        findViewById(R.id.ll_click_dust).setOnClickListener(this::onDustClick);
        findViewById(R.id.ll_time_dust).setOnClickListener(this::onTimeClick);
        findViewById(R.id.title_back).setOnClickListener(this::onBackClick);
    }

    private void onDustClick(View v) {
        showDustConfirmDialog();
    }

    private void onTimeClick(View v) {
        showIntervalDialog();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void showIntervalDialog() {
        DustTimesDialog dustDialog = new DustTimesDialog(ActivityDustSettings.this, collectIntervalMin);
        dustDialog.show();

        // Picking a row only records the value; nothing is sent until the user confirms.
        dustDialog.setSelectListener((position, timesCategory) -> onIntervalSelected(position, timesCategory));

        dustDialog.setCancelListener(() -> dustDialog.dismiss());

        // Confirm dismisses the dialog and sends selectedIntervalMin, but only if a known row was
        // picked.
        dustDialog.setConfirmListener(() -> applyInterval(dustDialog));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPushMessage(String msgTag, String msg) {
        super.onPushMessage(msgTag, msg);
        // Pushes for another device or without a readable "did" are dropped.
        try {
            JsonObject object = new JsonParser().parse(msg).getAsJsonObject();
            int did = object.get("did").getAsInt();
            if (did != AppCache.did) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Log.i("TAG", "onPushMessage:  --->>tag: " + msgTag + "\n/" + msg);

        if (TextUtils.equals(msgTag, "status")) {
            // Status pushes cache the two fields that gate showDustConfirmDialog; a null parse
            // result leaves the old values in place.
            Gson gson = new Gson();
            DeviceCurrentStatus currentStatus = gson.fromJson(msg, DeviceCurrentStatus.class);
            if (currentStatus == null) return;
            dustAction = currentStatus.getDust_action();
            sweepOrMopping = currentStatus.getSweep_or_mopping() + 1;
        } else if (TextUtils.equals(msgTag, "get_preference")) {
            dismissLoadingDialog();
            Gson gson = new Gson();
            PreferenceRsp data = gson.fromJson(msg, PreferenceRsp.class);
            // The field is updated on the push thread, while the label is set later on the UI
            // thread.
            collectIntervalMin = data.getDust_collect_interval_min();

            // The AtomicReference lets the lambda fill in the text; if the interval matches no
            // case it stays empty and the label is cleared.
            AtomicReference<String> dustTimes = new AtomicReference<>("");
            runOnUiThread(() -> updateIntervalText(dustTimes));
        } else if (TextUtils.equals(msgTag, "set_preference")) {
            try {
                JsonObject object = new JsonParser().parse(msg).getAsJsonObject();
                int result = object.get("result").getAsInt();
                // The result is read here and its handling moves to the UI thread; a malformed
                // reply only closes the loading dialog.
                runOnUiThread(() -> handleSetPreferenceResult(result));
            } catch (Exception e) {
                dismissLoadingDialog();
            }
        } else if (TextUtils.equals(msgTag, "set_dust_action")) {
            JsonObject object = new JsonParser().parse(msg).getAsJsonObject();
            int result = object.get("result").getAsInt();
            runOnUiThread(() -> handleSetDustActionResult(result));
        }
    }

    private void handleSetPreferenceResult(int result) {
        dismissLoadingDialog();
        if (result == 0) {
            // Result 0 re-reads the same key 16, so the label shows what the device now holds;
            // that reply arrives as a get_preference push.
            Robot.getMasterRequest().getDevicePreference(AppCache.did, 16);
        } else {
            RobotToast.getInstance(getApplicationContext()).show(mContext.getString(R.string.set_failed));
        }
    }

    private void handleSetDustActionResult(int result) {
        dismissLoadingDialog();
        // Any nonzero result shows a failure toast; success shows nothing.
        if (result != 0) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.set_failed));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void onConfirmDust(RobotThreeDialogBuilder dustStartDialog, View v) {
        dustStartDialog.dismiss();

        // The timeout loading dialog stays up until a set_dust_action push closes it through
        // handleSetDustActionResult, or until its timeout.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDust(AppCache.did, 1);
    }

    private void onIntervalSelected(int position, String timesCategory) {
        // Maps the dialog row to the value that is sent: rows 0 to 2 give 30, 60 and 90, and row 3
        // gives 2, which updateIntervalText shows as 120min. Any other row leaves the earlier
        // value.
        switch (position) {
            case 0:
                selectedIntervalMin = 30;
                break;
            case 1:
                selectedIntervalMin = 60;
                break;
            case 2:
                selectedIntervalMin = 90;
                break;
            case 3:
                selectedIntervalMin = 2;
                break;
        }
    }

    private void showDustConfirmDialog() {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击集尘按钮"));
        // sweepOrMopping 3 (a pushed value of 2) blocks collection with a toast before dustAction
        // is checked.
        if (3 == sweepOrMopping) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_dust_no));
            return;
        }
        // States 0 and 3 offer the start dialog, 1 and 2 only show a toast, and any other value
        // does nothing.
        switch (dustAction) {
            case 0:
            case 3:
                RobotThreeDialogBuilder dustStartDialogBuilder = new RobotThreeDialogBuilder(ActivityDustSettings.this).create();
                dustStartDialogBuilder.setMessage(getString(R.string.settings_dust_start))
                        .setPositiveButton(getString(R.string.ok), (v) -> {
                            onConfirmDust(dustStartDialogBuilder, v);
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
                break;
            case 1:
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_dust_ready));
                break;
            case 2:
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_dust_now));
                break;
        }
    }

    private void applyInterval(DustTimesDialog intervalDialog) {
        intervalDialog.dismiss();
        // A value of 0 means no known row was picked, so no request is sent and no loading dialog
        // is shown.
        if (selectedIntervalMin == 0) return;
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDevicePreference(AppCache.did, 16, selectedIntervalMin);
    }

    private void updateIntervalText(AtomicReference<String> dustTimes) {
        // Reverse of onIntervalSelected, with a stored 2 shown as 120min. For example, picking row
        // 3 sends 2; the set succeeds, get_preference returns 2, and the label reads 120min.
        switch (collectIntervalMin) {
            case 30:
                dustTimes.set("30min");
                break;
            case 60:
                dustTimes.set("60min");
                break;
            case 2:
                dustTimes.set("120min");
                break;
            case 90:
                dustTimes.set("90min");
                break;
        }
        dustTimesView.setText(dustTimes.get());
    }
}
