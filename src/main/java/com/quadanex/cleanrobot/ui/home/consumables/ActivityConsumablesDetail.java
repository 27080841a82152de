/*
 * Shows one consumable taken from the launching Intent's serializable "ConsumablesInfo" extra, and
 * resets its usage after the user confirms a dialog. A reset is reported in one of three ways: a
 * 3517 JSON message with result 0, a "set_consumables" push, or, for device type 55 only, a
 * "get_consumables" push. Each of these sets usage time to 0 and percentage to 100, then refreshes
 * the figures on the UI thread. Every handler reads consumablesInfo, so they rely on initViews
 * having loaded it rather than finishing early.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.views.ResetSuccessDialog;

import app.dialog.RobotThreeDialogBuilder;

public class ActivityConsumablesDetail extends BaseActivity {

    /**
     * Loaded once in initViews; the reset handlers change it in place and updateUsageViews
     * re-reads it.
     */
    private ConsumablesInfo consumablesInfo;

    private TextView workedText;
    private TextView remainingText;
    private TextView buyNowButton;
    private TextView resetButton;
    private TextView noteText;
    private TextView descriptionText;
    private ImageView detailImage;
    private String title;

    @Override
    public void NetJsonMessage(int iType, final String strMsg) {
        super.NetJsonMessage(iType, strMsg);

        // Only result 0 counts as success; any other result just closes the loading dialog and
        // leaves the figures as they were.
        switch (iType) {
            // 返回复位消耗品命令结果
            case 3517:
                // 取消LoadingDialog
                dismissLoadingDialog();
                if (mResponse.getResult() == 0) {
                    consumablesInfo.setUsageTime(0);
                    consumablesInfo.setPercentage(100);
                    // 复位消耗品命令结果返回成功以后，将已工作的时间变为0，剩余寿命为100%
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dialog and view updates run inside runOnUiThread, so they reach the
                            // UI thread whichever thread delivers this message.
                            new ResetSuccessDialog(mContext).show();
                            updateUsageViews();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_consumables_detail);
        setTitleName(R.string.setting_consumables);

        detailImage = findViewById(R.id.consumables_detail_image);
        workedText = findViewById(R.id.consumables_worked_text);
        remainingText = findViewById(R.id.consumables_remaining_text);
        descriptionText = findViewById(R.id.consumables_description_text);
        noteText = findViewById(R.id.consumables_note_text);
        buyNowButton = findViewById(R.id.consumables_buy_now_button);
        resetButton = findViewById(R.id.consumables_reset_button);

        // 从Intent中获取ConsumablesInfo信息，显示到各个控件中
        final Intent intent = getIntent();
        // Finishing without returning would let the lines below dereference a null Intent or
        // consumable.
        if (intent == null) {
            finish();
            return;
        }

        consumablesInfo = (ConsumablesInfo) intent.getSerializableExtra("ConsumablesInfo");
        if (consumablesInfo == null) {
            finish();
            return;
        }

        // 名字、描述文字、缩略图、剩余次数、剩余寿命、备注信息
        title = consumablesInfo.getName();
        setTitleName(title);
        detailImage.setImageResource(consumablesInfo.getResId());
        descriptionText.setText(consumablesInfo.getDescription());
        consumablesInfo.getNote();
        // The note view is hidden whatever the consumable's note holds.
        noteText.setVisibility(View.GONE);
        // Initial render of the remaining-days and life figures from the values that came with the
        // Intent.
        updateUsageViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 点击复位按钮，显示确认提示框
            case R.id.consumables_reset_button:
                showResetDialog();
                break;
            // 点击立即购买，显示Toast提示用户
            case R.id.consumables_buy_now_button:
                Toast.makeText(mContext, getString(R.string.consumables_coming_soon), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onPushMessage(String s, String s1) {
        super.onPushMessage(s, s1);
        // The payload s1 is passed on but not read by handleGetConsumables.
        if (TextUtils.equals(s, "get_consumables")) {
            handleGetConsumables(s1);
        } else if (TextUtils.equals(s, "set_consumables")) {
            // A "set_consumables" push is taken as a successful reset without inspecting s1.
            consumablesInfo.setUsageTime(0);
            consumablesInfo.setPercentage(100);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 取消LoadingDialog
                    dismissLoadingDialog();
                    new ResetSuccessDialog(mContext).show();
                    updateUsageViews();
                }
            });
        }
    }

    @Override
    protected void setListeners() {
        buyNowButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    /**
     * The loading dialog is shown for every device type, but the command is sent only when the
     * type is not 55. For type 55, a later "get_consumables" push closes the dialog and applies
     * the reset locally.
     */
    private void onResetConfirmed(View view) {
        // 复位前显示LoadingDialog，等待复位结果
        showTimeOutLoadingDialog();
        // 发送指令，通知机器进行复位
        if (55 != AppCache.deviceType) {
            Robot.getMasterRequest().resetConsumable(AppCache.did, consumablesInfo.getType());
        }
    }

    private void showResetDialog() {
        // The positive button runs onResetConfirmed; the negative button has a null listener, so
        // it only closes the dialog.
        new RobotThreeDialogBuilder(this).create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.consumables_reset_summery_three))
                .setPositiveButton(getString(R.string.ok), view -> {
                    onResetConfirmed(view);
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 处理 get_consumables 推送
     */
    private void handleGetConsumables(String s) {
        // The loading dialog is closed for every device type; only type 55 also treats this push
        // as a finished reset.
        dismissLoadingDialog();
        if (55 == AppCache.deviceType) {
            postResetFinished();
        }
    }

    /**
     * Runs on the UI thread through postResetFinished, and confirms with a toast instead of
     * ResetSuccessDialog.
     */
    private void onResetFinished() {
        consumablesInfo.setUsageTime(0);
        consumablesInfo.setPercentage(100);
        dismissLoadingDialog();
        updateUsageViews();
        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.consumables_has_reset));
    }

    private void postResetFinished() {
        runOnUiThread(() -> onResetFinished());
    }

    private void updateUsageViews() {
        // Days left are total minus used, for example 300 − 120 = 180, formatted into
        // consumables_remaining_times. After a reset, usage is 0, so the full total shows.
        int day = consumablesInfo.getTotalTime() - consumablesInfo.getUsageTime();
        workedText.setText(getString(R.string.consumables_remaining_times, day));
        // The life label is followed by the raw percentage, for example 85 gives the label then
        // "85%".
        remainingText.setText(getString(R.string.consumables_remaining_life_1)
                + consumablesInfo.getPercentage() + "%");
    }
}
