/*
 * Shows and toggles the robot's AI recognition switch for AppCache.did, and opens AiGuideActivity
 * from the guide row. onResume requests the state; the getAIState push closes the loading dialog
 * and sets the switch from ai_enable on the UI thread. A switch click sends the opposite of the
 * cached aiEnable. A setAIState result of 0 requests the state again so the switch follows the
 * device, and any other result closes the loading dialog with a failure toast.
 */
package com.quadanex.cleanrobot.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI识别
 */
public class AiIdentifyActivity extends BaseActivity {


    private Switch aiSwitch;
    /**
     * Last ai_enable from a getAIState reply, 0 until one arrives; toggleAi sends its opposite, so
     * a click made before any reply asks to enable.
     */
    private int aiEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_identify);
        ((TextView) findViewById(R.id.title_name)).setText(getString(R.string.ai_intelligent_title));
        findViewById(R.id.title_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.ll_ai_guide).setOnClickListener(this::onGuideClick);
        aiSwitch = findViewById(R.id.sw_ai_show);
        aiSwitch.setOnClickListener(this::onSwitchClick);
    }

    @Override
    public void onClick(View v) {

    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onGuideClick(View v) {
        openAiGuide();
    }

    private void onSwitchClick(View v) {
        toggleAi();
    }

    private void toggleAi() {
        showTimeOutLoadingDialog();
        // The switch flips its own checked state on click; after a successful set, the getAIState
        // reply that follows sets it from the device.
        Robot.getMasterRequest().setAiState(aiEnable == 1 ? 0 : 1, AppCache.did);
    }

    @Override
    public void onPushMessage(String msgTag, String msg) {
        super.onPushMessage(msgTag, msg);
        // Replies for another device, or without a readable did, are ignored.
        try {
            JsonObject object = new JsonParser().parse(msg).getAsJsonObject();
            int did = object.get("did").getAsInt();
            if (did != AppCache.did) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (TextUtils.equals(msgTag, "getAIState")) {
            dismissLoadingDialog();
            getAiStateResponse(msg);
        } else if (TextUtils.equals(msgTag, "setAIState")) {
            setAiStateResponse(msg);
        }
    }

    private void getAiStateResponse(String msg) {
        runOnUiThread(() -> updateAiState(msg));
    }

    private void setAiStateResponse(String msg) {
        try {
            JSONObject rspJson = new JSONObject(msg);
            int result = (int) rspJson.get("result");
            Log.i("TAG", "AiStateResponse  result: " + result);

            // On success the loading dialog stays open until the getAIState reply closes it.
            if (result == 0) {
                Robot.getMasterRequest().getAiState(AppCache.did);
            } else {
                dismissLoadingDialog();
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.set_failed));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state is read again on every return to the screen, for example after coming back
        // from AiGuideActivity.
        Robot.getMasterRequest().getAiState(AppCache.did);
    }

    private void updateAiState(String msg) {
        try {
            JSONObject rspJson = new JSONObject(msg);
            int result = (int) rspJson.get("result");
            // aiEnable is stored even when result is nonzero, while the switch is then shown off,
            // so the next click still toggles from the stored value.
            aiEnable = (int) rspJson.get("ai_enable");
            Log.i("TAG", "AiStateResponse ai_enable: " + aiEnable + " , result: " + result);
            if (result == 0) {
                aiSwitch.setChecked(aiEnable == 1);
            } else {
                aiSwitch.setChecked(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openAiGuide() {
        Intent intent = new Intent(getApplicationContext(), AiGuideActivity.class);
        startActivity(intent);
    }
}
