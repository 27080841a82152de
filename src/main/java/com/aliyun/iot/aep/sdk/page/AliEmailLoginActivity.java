/*
 * Adds email-centred flows to the OpenAccount login screen. It clears the translucent window flags
 * and wires the reset-password, register and next views to handlers. Register goes through country
 * selection: a callback is stored in GlobalConfig before the country list opens, and the
 * email-register screen is shown once IoTSmart.setCountry reports back. The reset and register
 * callbacks forward success or failure to the base login callback, and close this screen through
 * finishWithoutCallback on success. OAuth results from child activities are passed on to
 * OauthService.
 */
package com.aliyun.iot.aep.sdk.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.ConfigManager;
import com.alibaba.sdk.android.openaccount.OauthService;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailRegisterCallback;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailResetPasswordCallback;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginActivity;
import com.alibaba.sdk.android.openaccount.ui.widget.NetworkCheckOnClickListener;
import com.alibaba.sdk.android.openaccount.ui.widget.NonMultiClickListener;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.aliyun.iot.R;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.dialog.RegisterSelectorDialogFragment;
import com.aliyun.iot.aep.sdk.dialog.ResetSelectorDialogFragment;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.obroto.home.robot.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

public class AliEmailLoginActivity extends LoginActivity {

    /**
     * Static so the email-register success callback can close the country list screen; it is
     * finished and set back to null only when it is non-null.
     */
    public static AliCountryListActivity countryListActivity;

    /**
     * Both selector dialogs are built in onCreate with the listeners below attached, and each
     * listener dismisses its own dialog after starting the chosen flow.
     */
    private RegisterSelectorDialogFragment registerSelectorDialogFragment;
    private ResetSelectorDialogFragment resetSelectorDialogFragment;

    @Override
    protected String getLayoutName() {
        return "activity_ali_email_login";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the window already exists when the flags are cleared.
        TRANSPARENT();

        registerSelectorDialogFragment = new RegisterSelectorDialogFragment();
        registerSelectorDialogFragment.setOnClickListener(registerListenr);

        resetSelectorDialogFragment = new ResetSelectorDialogFragment();
        resetSelectorDialogFragment.setOnClickListener(resetListenr);
        // Looked up by name through ResourceUtils and null-checked, so a layout without this view
        // is tolerated; the click goes straight to email reset, skipping forgetPassword's
        // phone-or-email choice.
        resetPasswordTV = (TextView) findViewById(ResourceUtils.getRId(this, "reset_password"));
        if (resetPasswordTV != null) {
            resetPasswordTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgetMailPassword(v);
                }
            });
        }
        registerTV = (TextView) findViewById(ResourceUtils.getRId(this, "register"));
                if (registerTV != null) {

                    // The callback is stored before the country list starts so it is in place
                    // whenever a country is chosen; the email-register screen opens from
                    // setCountry's result callback, whose value is never checked.
                    registerTV.setOnClickListener(v -> {
                        // Pick a country first, then open email registration once it is applied
                        GlobalConfig.getInstance().setCountrySelectCallBack(new IoTSmart.ICountrySelectCallBack() {
                            @Override
                            public void onCountrySelect(IoTSmart.Country country) {
                                IoTSmart.setCountry(country, result -> {
                                    OpenAccountUIService service = OpenAccountSDK.getService(OpenAccountUIService.class);
                                    service.showEmailRegister(AliEmailLoginActivity.this, AliRegisterEmaiActivity.class, getEmailRegisterCallback());
                                });

                            }
                        });
                        Intent intent = new Intent(AliEmailLoginActivity.this, AliCountryListActivity.class);
                        startActivity(intent);

                    });
                }
        // The action bar may be absent, hence the null check before hiding the up arrow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // Written on every creation of this screen, before any login attempt.
        SpUtils.saveBoolean(this,"_IS_RELOGIN",true);

        // With offline login supported, taps only pass the multi-click guard and no digest is
        // stored; otherwise the network check runs first and the digest is saved right before
        // login.
        if (ConfigManager.getInstance().isSupportOfflineLogin()){
            next.setOnClickListener(new NonMultiClickListener() {
                @Override
                public void onMonMultiClick(View v) {
                    login(v);
                }
            });
        }else{
            next.setOnClickListener(new NetworkCheckOnClickListener() {
                @Override
                public void afterCheck(View v) {
                    String pwd = passwordEdit.getEditText().getText().toString();
                    // kept as a digest, never as the password itself: the robot module's entries use it as that account's password
                    String loginId = loginIdEdit.getEditText().getText().toString();
                    SpUtils.saveString(AliEmailLoginActivity.this,"passwordId",ByteString.encodeUtf8(loginId + "#" + pwd).sha256().hex());
                    login(v);

                }
            });
        }
    }

    @Override
    public void forgetPassword(View v) {
        String loginAccount = loginIdEdit.getEditText().getText().toString();
        Log.d("oa", "alibaba login account:" + loginAccount);
        if (loginAccount.contains("@")) {
            forgetMailPassword(v);
        } else {
            forgetPhonePassword(v);
        }
    }

    /**
     * LocationCode is added only when the input box reports a non-empty code, while mobile is
     * always sent, even when empty.
     */
    public void forgetPhonePassword(View v) {
        Map<String, String> extraInfo = new HashMap<String, String>();
        if (!TextUtils.isEmpty(loginIdEdit.getInputBoxWithClear().getMobileLocationCode()))
            extraInfo.put("LocationCode", loginIdEdit.getInputBoxWithClear().getMobileLocationCode());
        extraInfo.put("mobile", loginIdEdit.getEditText().getText().toString());
        OpenAccountUIService uiService = OpenAccountSDK.getService(OpenAccountUIService.class);
        uiService.showResetPassword(this, extraInfo, ResetPwdPhoneActivity.class, getResetPasswordLoginCallback());
    }

    public void forgetMailPassword(View v) {
        OpenAccountUIService uiService = OpenAccountSDK.getService(OpenAccountUIService.class);
        uiService.showEmailResetPassword(this, ResetPwdEmailActivity.class, getEmailResetPasswordCallback());
    }

    /**
     * A new callback is built on each call; success hands the session to the base login callback
     * when one exists and closes this screen, while failure only forwards code and message and
     * leaves the screen open.
     */
    private EmailResetPasswordCallback getEmailResetPasswordCallback() {

        EmailResetPasswordCallback emailResetPasswordCallback = new EmailResetPasswordCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                LoginCallback loginCallback = getLoginCallback();
                if (loginCallback != null) {
                    loginCallback.onSuccess(session);
                }
                finishWithoutCallback();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoginCallback loginCallback = getLoginCallback();
                if (loginCallback != null) {
                    loginCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onEmailSent(String mail) {
                Toast.makeText(getApplicationContext(), mail + " 已经发送了", Toast.LENGTH_LONG).show();
            }
        };
        return emailResetPasswordCallback;
    }
    /**
     * Same shape as the reset callback, plus finishing the country list screen on success; used by
     * both the country-selection path and the register selector dialog.
     */
    final EmailRegisterCallback getEmailRegisterCallback() {
        EmailRegisterCallback callback = new EmailRegisterCallback() {

            @Override
            public void onSuccess(OpenAccountSession session) {
                LoginCallback loginCallback = getLoginCallback();
                if (loginCallback != null) {
                    loginCallback.onSuccess(session);
                }
                if (countryListActivity != null) {
                    countryListActivity.finish();
                    countryListActivity = null;
                }
                finishWithoutCallback();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoginCallback loginCallback = getLoginCallback();
                if (loginCallback != null) {
                    loginCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onEmailSent(String mail) {
                Toast.makeText(getApplicationContext(), mail + " 已经发送了", Toast.LENGTH_LONG).show();
            }
        };

        return callback;
    }

    /**
     * super runs first; the OAuth service is looked up on each result and skipped when the SDK
     * returns none.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OauthService service = OpenAccountSDK.getService(OauthService.class);
        if (service != null) {
            service.authorizeCallback(requestCode, resultCode, data);
        }
    }
    /**
     * Clearing both translucent flags keeps the status and navigation bars opaque, so content is
     * not laid out beneath them.
     */
    final protected void TRANSPARENT() {
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    /**
     * Dispatches by view id: phone registration gets the plain login callback and email
     * registration gets the email callback; any other id does nothing and leaves the dialog open.
     */
    private View.OnClickListener registerListenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_register_phone) {
                OpenAccountUIService service = OpenAccountSDK.getService(OpenAccountUIService.class);
                service.showRegister(AliEmailLoginActivity.this, AliRegisterActivity.class, getLoginCallback());
                registerSelectorDialogFragment.dismissAllowingStateLoss();
            } else if (v.getId() == R.id.btn_register_email) {
                OpenAccountUIService service = OpenAccountSDK.getService(OpenAccountUIService.class);
                service.showEmailRegister(AliEmailLoginActivity.this, AliRegisterEmaiActivity.class, getEmailRegisterCallback());
                registerSelectorDialogFragment.dismissAllowingStateLoss();
            }
        }
    };
    /**
     * Uses the same two button ids as the register selector to pick phone or email reset, then
     * dismisses the reset dialog; other ids are ignored.
     */
    private View.OnClickListener resetListenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_register_phone) {
                forgetPhonePassword(v);
                resetSelectorDialogFragment.dismissAllowingStateLoss();
            } else if (v.getId() == R.id.btn_register_email) {
                forgetMailPassword(v);
                resetSelectorDialogFragment.dismissAllowingStateLoss();
            }
        }
    };

}
