/*
 * Shows what to check after a failed device connection and lets the user restart setup in either
 * connect mode. The tip text depends on config_error_type and, for type 1, on whether the app runs
 * and targets Android Q or later; the labels of the two actions depend on connect_mode. A click
 * reads the label now shown to choose the mode, and the setup screen is relaunched with the user
 * and password from this screen's own intent.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.robotsdk.conn.bean.LogMessage;

import org.greenrobot.eventbus.EventBus;

public class ActivityConnectError extends BaseActivity {

    private Button tryButton;
    private TextView manualConnectText;
    private TextView retryText;
    private int deviceType;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_connect_error);
        setTitleName(getResources().getString(R.string.device_connect_error));
        // Opening this screen posts a log upload request on the event bus.
        EventBus.getDefault().post(new LogMessage("manual_upload_message", 3));

        tryButton = findViewById(R.id.device_config_wifi_try_button);
        manualConnectText = findViewById(R.id.device_connect_manually_text);
        retryText = findViewById(R.id.device_connect_retry_text);

        Intent intent = getIntent();
        // With no intent, the labels stay as the layout defines them and deviceType stays 0.
        if (intent == null)
            return;

        deviceType = intent.getIntExtra("connect_device_type", 0);
        int configErrorType = intent.getIntExtra("config_error_type", 0);
        String ssid = intent.getStringExtra("config_error_forget_ssid");
        int mConnectMode = intent.getIntExtra("connect_mode", 1);

        // Type 0 shows one generic retry line; other types list numbered steps naming the device
        // hotspot.
        if (configErrorType == 0) {
            retryText.setText(getString(R.string.please_check_device_connect_retry));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            String retryMessage = "1. " + getString(R.string.device_light_flash) + "\n" +
                    "2. " + getString(R.string.device_hot_spot) + "SWEEPER" + "\n";
            // On Q and later, step 3 (forgetting the hotspot) is only added when a hotspot name
            // came in the intent.
            if (!TextUtils.isEmpty(ssid)) {
                retryMessage += "3. " + getString(R.string.delet_or_forget_devioce_hotspot) + ssid + getString(R.string.wifi_list_of_mobile_phone_settings);
            }
            retryText.setText(retryMessage);
        } else {
            String retryMessage = "1. " + getString(R.string.device_light_flash) + "\n" +
                    "2. " + getString(R.string.device_hot_spot) + "SWEEPER" + "\n" +
                    "3. " + getString(R.string.manual_connect_device_hot_spot) + "SWEEPER";

            retryText.setText(retryMessage);
        }


        // Mode 0 offers "try" on the button and manual connect on the text; other modes offer
        // manual again on the button and automatic connect on the text.
        if (mConnectMode == 0) {
            tryButton.setText(getString(R.string.device_config_wifi_try));
            manualConnectText.setText(getString(R.string.device_connect_manually));
        } else {
            tryButton.setText(getString(R.string.device_connect_manually_again));
            manualConnectText.setText(getString(R.string.device_connect_automatically));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_config_wifi_try_button:
                // The mode comes from the label now shown, so these comparisons must use the same
                // strings that initViews sets: the manual-again label and the manual text give
                // mode 1, and any other label gives mode 0.
                if (TextUtils.equals(tryButton.getText(), getString(R.string.device_connect_manually_again))) {
                    openConfigTip(1);
                } else {
                    openConfigTip(0);
                }
                break;
            case R.id.device_connect_manually_text:
                if (TextUtils.equals(manualConnectText.getText(), getString(R.string.device_connect_manually))) {
                    openConfigTip(1);
                } else {
                    openConfigTip(0);
                }
                break;
        }
    }

    private void openConfigTip(int connectMode) {
        Intent intent = new Intent(mContext, ActivityConfigTip.class);
        // CLEAR_TOP finishes any activities above an existing ActivityConfigTip in the task, so
        // repeated retries don't stack screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("connect_mode", connectMode);
        intent.putExtra("connect_device_type", deviceType);
        // User and password are copied from this screen's own intent, so whoever opens it must
        // pass them for the login to work.
        intent.putExtra("user", getIntent().getStringExtra("user"));
        intent.putExtra("password", getIntent().getStringExtra("password"));
        startActivity(intent);
    }

    @Override
    protected void setListeners() {
        tryButton.setOnClickListener(this);
        manualConnectText.setOnClickListener(this);
    }

}
