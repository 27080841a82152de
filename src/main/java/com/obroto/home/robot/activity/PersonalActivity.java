/*
 * onResume fills in the user's name and contact from LoginBusiness and asks IlifeAli whether the
 * red dot should show. onClick sends each row to its screen, web page or action. protocolIntent
 * picks the agreements page by the brand checks in Utils and names its class as a string. The
 * sign-out dialog is built once, on first use. Confirming signs out through IlifeAli, then starts
 * FirstActivity and removes every activity.
 */
package com.obroto.home.robot.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailResetPasswordCallback;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.page.ResetPwdEmailActivity;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.utils.AppUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.Utils;

/**
 * The signed-in user's page (from the device list): name and e-mail, app version, and the ways out
 * to support, the shop, warranty, the voice assistants, the agreements, password change, account
 * deletion and sign-out. The red dot tells of unread answers to the user's feedback.
 */
public class PersonalActivity extends BackBaseActivity {

    /**
     * Both addresses open inside WebActivity through openWeb, with the row's title.
     */
    static final String DELETE_ACCOUNT_URL = "https://account.robot-vendor.example/delete";
    static final String HELP_URL = "https://support.robot-vendor.example/faq";

    TextView tv_version;
    TextView tv_userName;
    ImageView image_forward;
    TextView tv_user_email;
    ImageView iv_red_dot;
    LinearLayout ll_protocol_agreement;
    RelativeLayout rl_app_authorization;
    RelativeLayout rl_help;
    RelativeLayout rl_support;
    RelativeLayout rl_amazon;
    RelativeLayout rl_protocol;

    private UniversalDialog logoutDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    public void initView() {
        // The version is the app's own version, as AppUtils reports it.
        tv_version.setText(getString(R.string.personal_version, AppUtils.getVersion(this)));
        // The agreement rows start folded; the protocol row opens them.
        ll_protocol_agreement.setVisibility(View.GONE);
        // Scanning a code has no screen in this app.
        findViewById(R.id.rl_scan).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginBusiness.UserInfo userInfo = LoginBusiness.getUserInfo();
        // Without login info, the name and e-mail keep their layout texts.
        if (userInfo != null) {
            tv_userName.setText(userInfo.userNick);
            // An empty e-mail falls back to the phone number.
            tv_user_email.setText(TextUtils.isEmpty(userInfo.userEmail) ? userInfo.userPhone : userInfo.userEmail);
        }
        IlifeAli.getInstance().getRedDotStatus(new OnAliResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean unread) {
                iv_red_dot.setVisibility(unread ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(int code, String message) {
                // A failed query hides the dot rather than leaving it shown.
                iv_red_dot.setVisibility(View.GONE);
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_user_information:
                // RenameActivity opens with the user-name type, so it renames the user, not a
                // robot.
                startActivity(new Intent(this, RenameActivity.class)
                        .putExtra(RenameActivity.KEY_RENAME_TYPE, RenameActivity.TYPE_USER_NAME));
                break;
            case R.id.rl_support:
                startActivity(new Intent(this, SupportActivity.class));
                break;
            case R.id.rl_help:
                openWeb(WebActivity.class, getString(R.string.personal_help), HELP_URL);
                break;
            case R.id.rl_mall:
                startActivity(new Intent(this, ActivityMall.class));
                break;
            case R.id.rl_warranty:
                startActivity(new Intent(this, ActivityWarranty.class));
                break;
            case R.id.rl_amazon:
                startActivity(new Intent(this, AlexaAuthActivity.class));
                break;
            case R.id.rl_app_authorization:
                startActivity(new Intent(this, TaobaoAuthActivity.class));
                break;
            case R.id.rl_protocol:
                // Each tap toggles the agreement rows. Opening them turns the arrow to 90 degrees;
                // folding them turns it back to 0.
                boolean open = ll_protocol_agreement.getVisibility() != View.VISIBLE;
                ll_protocol_agreement.setVisibility(open ? View.VISIBLE : View.GONE);
                image_forward.setRotation(open ? 90 : 0);
                break;
            case R.id.tv_user_agreement:
            case R.id.tv_protocol_privacy:
                // Both agreement texts open the same page, chosen by protocolIntent.
                startActivity(protocolIntent(this));
                break;
            case R.id.rl_share:
                // Shares a plain-text message built from the app's name through the system
                // chooser.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.personal_share_text, getString(R.string.app_name)));
                startActivity(Intent.createChooser(share, getString(R.string.personal_share)));
                break;
            case R.id.rl_modify_password:
                // The password is changed by e-mail through the OpenAccount UI service. Only
                // success shows a toast; a sent e-mail or a failure shows nothing.
                OpenAccountSDK.getService(OpenAccountUIService.class).showEmailResetPassword(this,
                        ResetPwdEmailActivity.class, new EmailResetPasswordCallback() {
                            @Override
                            public void onEmailSent(String email) {
                            }

                            @Override
                            public void onSuccess(OpenAccountSession session) {
                                ToastUtils.showToast(PersonalActivity.this, getString(R.string.personal_password_changed));
                            }

                            @Override
                            public void onFailure(int code, String message) {
                            }
                        });
                break;
            case R.id.rl_delete_account:
                openWeb(WebActivity.class, getString(R.string.personal_delete_account), DELETE_ACCOUNT_URL);
                break;
            case R.id.bt_logout:
                showLogoutDialog();
                break;
        }
    }

    /** The agreements page of this brand, as the registration pages choose it. */
    static Intent protocolIntent(Context context) {
        Intent intent = new Intent();
        // If either brand check holds, ProtocolActivity is used; otherwise ZacoProtocolActivity.
        String page = Utils.isIlife() || Utils.isChinaW450(context) ? "ProtocolActivity" : "ZacoProtocolActivity";
        // The class is named as a string inside this app's package. Starting the intent throws
        // ActivityNotFoundException if the manifest has no such activity.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.obroto.home.robot.activity." + page));
        return intent;
    }

    private void openWeb(Class<?> page, String title, String url) {
        Intent intent = new Intent(this, page);
        // WebActivity reads the page title and the address from these two keys.
        intent.putExtra(WebActivity.KEY_TITLE, title);
        intent.putExtra(WebActivity.KEY_URL, url);
        startActivity(intent);
    }

    private void showLogoutDialog() {
        // The dialog is built on the first tap and reused after that.
        if (logoutDialog == null) {
            logoutDialog = new UniversalDialog();
            logoutDialog.setDialogType(1)
                    .setTitle(getString(R.string.main_aty_tips))
                    .setHintTip(getString(R.string.personal_logout_tip))
                    .setOnRightButtonClck(() -> {
                        // The loading dialog covers the sign-out request and is hidden on both
                        // outcomes.
                        showLoadingDialog();
                        IlifeAli.getInstance().logOut(new OnAliResponse<String>() {
                            @Override
                            public void onSuccess(String data) {
                                hideLoadingDialog();
                                // The first screen is started before removeALLActivity runs, so
                                // the app still has a screen once the stack is cleared.
                                startActivity(new Intent(PersonalActivity.this, FirstActivity.class));
                                removeALLActivity();
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                hideLoadingDialog();
                                // A failed sign-out shows the service's message and keeps the user
                                // on this page.
                                ToastUtils.showToast(message);
                            }
                        });
                    });
        }
        // Showing a fragment that is already added throws IllegalStateException, so a repeated tap
        // while the dialog is open does nothing.
        if (!logoutDialog.isAdded()) {
            logoutDialog.show(getSupportFragmentManager(), "logout");
        }
    }
}
