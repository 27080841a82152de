/*
 * Shows one consumable taken from the launching Intent's serializable "ConsumablesInfo" extra, and
 * resets its usage after a confirmation dialog that names the consumable. The reset command is
 * sent unless the device type is 55. The local figures change only on a 3517 message with result 0
 * or on a "set_consumables" push. Each of those sets usage to 0 and percentage to 100, then shows
 * ResetSuccessDialog and redraws on the UI thread. A "get_consumables" push only closes the
 * loading dialog. All handlers read consumablesInfo, which initViews loads before any of them can
 * run usefully.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.views.ResetSuccessDialog;

import app.dialog.RobotDialogBuilder;

public class ActivityConsumablesDetailGD extends BaseActivity {

    static {
        String tag = "Robot/" + ActivityConsumablesDetail.class.getSimpleName();
    }

    /**
     * Filled in initViews and changed in place by the reset handlers; updateUsageViews always
     * reads from it.
     */
    private ConsumablesInfo consumablesInfo;

    private TextView workedText;
    private TextView remainingText;
    private Button buyNowButton;
    private Button resetButton;
    private TextView noteText;
    private TextView descriptionText;
    private ImageView detailImage;
    private String title;

    @Override
    public void NetJsonMessage(int iType, final String strMsg) {
        super.NetJsonMessage(iType, strMsg);

        // On any result other than 0, only the loading dialog is closed and the figures stay
        // unchanged.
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
                            // Posted through runOnUiThread so view work happens on the UI thread
                            // regardless of the callback's thread.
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
        setContentView(R.layout.activity_consumables_detail_gd);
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
        // Returning right after finish keeps the following lines from using a null Intent or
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

        // 名字、描述文字、缩略图、已工作时间、剩余寿命、备注信息
        title = consumablesInfo.getName();
        setTitleName(title);
        // The reset button's label combines the consumable name with the reset string, for example
        // a name followed by the localized reset text.
        resetButton.setText(title + getString(R.string.consumables_reset));
        detailImage.setImageResource(consumablesInfo.getResId());
        descriptionText.setText(consumablesInfo.getDescription());
        String note = consumablesInfo.getNote();
        // TextUtils.isEmpty is true for both null and "", so a missing note hides the view instead
        // of showing blank text.
        if (TextUtils.isEmpty(note)) {
            noteText.setVisibility(View.GONE);
        } else {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(note);
        }
        // First render of used hours and remaining percentage.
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPushMessage(String s, String s1) {
        super.onPushMessage(s, s1);
        if (TextUtils.equals(s, "get_consumables")) {
            // The payload s1 is ignored by handleGetConsumables.
            handleGetConsumables(s1);
        } else if (TextUtils.equals(s, "set_consumables")) {
            // 取消LoadingDialog
            dismissLoadingDialog();

            consumablesInfo.setUsageTime(0);
            consumablesInfo.setPercentage(100);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ResetSuccessDialog(mContext).show();
                    updateUsageViews();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setListeners() {
        buyNowButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    private void showResetDialog() {
        new RobotDialogBuilder(this).create()
                .setTitle(getString(R.string.consumables_reset_title, title))
                .setMessage(getString(R.string.consumables_reset_summery, title))
                .setPositiveButton(getString(R.string.ok), view -> {
                    onResetConfirmed(view);
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * The loading dialog is always shown, but for device type 55 no command is sent, so only a
     * push or timeout ends it.
     */
    private void onResetConfirmed(View view) {
        // 复位前显示LoadingDialog，等待复位结果
        showTimeOutLoadingDialog();
        // 发送指令，通知机器进行复位
        if (55 != AppCache.deviceType) {
            Robot.getMasterRequest().resetConsumable(AppCache.did, consumablesInfo.getType());
        }
    }

    /**
     * 处理 get_consumables 推送
     */
    private void handleGetConsumables(String s) {
        // Payload s is not read; this only ends the waiting state.
        dismissLoadingDialog();
    }

    private void updateUsageViews() {
        // Shows raw values with fixed suffixes, for example usage 120 gives "120h" and percentage
        // 85 gives "85%".
        workedText.setText(consumablesInfo.getUsageTime() + "h");
        remainingText.setText(consumablesInfo.getPercentage() + "%");
    }
}
