/*
 * Runs an email sign-up screen on top of the account SDK's email registration activity, where the
 * user asks for a code by email and then submits the email, the code and a password in one step.
 * SendEmailTask sends the code request, starts the resend timer on success and, for one failure
 * code, opens a web verification page. MyCheckEmailTask checks the code with an RSA-encrypted
 * password and, on success, stores the session, saves two preference flags and reports the session
 * to the login callback. A shared text watcher and the agreement checkbox keep the submit button
 * enabled only while all three fields hold text and the box is ticked. Flags read from preferences
 * pick which agreement page opens and whether the contact opt-in row is shown.
 */
package com.aliyun.iot.aep.sdk.page;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ConfigManager;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.CheckCodeResult;
import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.model.SessionData;
import com.alibaba.sdk.android.openaccount.task.TaskWithDialog;
import com.alibaba.sdk.android.openaccount.ui.RequestCode;
import com.alibaba.sdk.android.openaccount.ui.model.EmailRegisterResult;
import com.alibaba.sdk.android.openaccount.ui.model.SendEmailResult;
import com.alibaba.sdk.android.openaccount.ui.task.TaskWithToastMessage;
import com.alibaba.sdk.android.openaccount.ui.ui.EmailRegisterActivity;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginDoubleCheckWebActivity;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.alibaba.sdk.android.openaccount.ui.widget.NetworkCheckOnClickListener;
import com.alibaba.sdk.android.openaccount.util.OpenAccountUtils;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.alibaba.sdk.android.openaccount.util.safe.RSAKey;
import com.alibaba.sdk.android.openaccount.util.safe.Rsa;
import com.aliyun.iot.R;
import com.aliyun.iot.aep.sdk._interface.OnProtocolClick;
import com.obroto.home.robot.utils.KeyboardUtils;
import com.aliyun.iot.aep.sdk.util.PassWordUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.SpanUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own TextWatcher so that one instance can be registered on all three input boxes, and
 * any edit in any of them rechecks the submit button.
 */
public class AliRegisterEmaiActivity extends EmailRegisterActivity
        implements TextWatcher {


    /**
     * Its checked state is saved under a key built from the email, but only after a successful
     * registration that has a login callback.
     */
    private CheckBox checkBox_contact;
    /**
     * Made visible in onCreate only when the stored flavor is "global"; nothing here hides it
     * again.
     */
    private LinearLayout ll_contact;
    /**
     * Agreement box; the submit button stays disabled while it is unticked.
     */
    private CheckBox checkBox;
    private TextView textView;
    /**
     * These three values are read from preferences once per onCreate and are not refreshed while
     * the screen is open.
     */
    private boolean isIlife;
    private String falvor;
    private boolean isChinaW450;



    @Override
    protected String getLayoutName() {
        // The layout is given by name; it must contain the checkbox, tv_protocol, ll_contact and
        // checkbox_contact ids, because onCreate looks them up.
        return "ali_sdk_openaccount_mail_register2";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first because the input boxes and sendEmailButton used below are inherited fields
        // set up by the base class.
        super.onCreate(savedInstanceState);
        mailInputBox.getEditText().setInputType(
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                        InputType.TYPE_CLASS_TEXT);

        // Numeric keyboard for the emailed code.
        emailCodeInputBox.getEditText().setInputType(
                InputType.TYPE_CLASS_NUMBER );

        // After the network check, an empty email gets a toast; otherwise the code is requested.
        // Unlike the reset screen, the email format is not checked here.
        emailCodeInputBox.addSendClickListener(new NetworkCheckOnClickListener() {
            @Override
            public void afterCheck(View v) {
                if (TextUtils.isEmpty(mailInputBox.getEditTextContent())) {
                    ToastUtils.toast(AliRegisterEmaiActivity.this,
                            getResources().getString(R.string.toast_emial_can_not_empty));
                } else {
                    // Null captcha values mean SendEmailTask adds no sig, csessionid or nctoken
                    // parameters.
                    checkEmail(null, null, null);
                }
            }
        });

        isIlife = SpUtils.getBoolean(this, "isIlife");
        isChinaW450 = SpUtils.getBoolean(this, "isChinaW450");
        falvor = SpUtils.getSpString(this, "flavor");
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        textView = (TextView) findViewById(R.id.tv_protocol);

        // Despite its name, this button submits the whole registration through MyCheckEmailTask
        // instead of asking for a code.
        sendEmailButton.setTextColor(Color.WHITE);
        sendEmailButton.setOnClickListener(new NetworkCheckOnClickListener() {
            @Override
            public void afterCheck(View v) {
                KeyboardUtils.hideSoftInput(AliRegisterEmaiActivity.this);
                // A password with Chinese characters is rejected with a toast, and the early
                // return keeps the task from starting.
                boolean isChinese = PassWordUtils.isChinese(passwordInputBox.getEditText().getText()
                        .toString());
                if (isChinese) {
                    ToastUtils.toast(AliRegisterEmaiActivity.this, getString(R.string.account_pw_no_chinese_char));
                    return;
                }
                new MyCheckEmailTask(AliRegisterEmaiActivity.this).execute();
            }
        });

        // Watching all three inputs lets afterTextChanged recompute the button state after any
        // edit.
        mailInputBox.addTextChangedListener(this);
        emailCodeInputBox.getInputBoxWithClear().addTextChangedListener(this);
        passwordInputBox.getInputBoxWithClear().addTextChangedListener(this);
        // Ticking or unticking the agreement also rechecks the button.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshNextStepButtonStatus();
            }
        });
        // LinkMovementMethod is needed for the clickable span in the protocol text to react to
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Tapping the span opens a protocol activity by class-name string inside this app's
        // package.
        SpannableString spannableString = new SpanUtils().getProtocolSpan(this, getString(R.string.ali_register_text_agree_ali), new OnProtocolClick() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                // If either isIlife or isChinaW450 is set, ProtocolActivity opens; otherwise
                // ZacoProtocolActivity opens.
                if (isIlife || isChinaW450) {
                    intent.setComponent(new ComponentName(getPackageName(), "com.obroto.home.robot.activity.ProtocolActivity"));
                } else {
                    intent.setComponent(new ComponentName(getPackageName(), "com.obroto.home.robot.activity" + "" +
                            ".ZacoProtocolActivity"));
                }
                startActivity(intent);
            }
        });

        textView.setText(spannableString);

        ll_contact = findViewById(R.id.ll_contact);
        checkBox_contact = findViewById(R.id.checkbox_contact);
        // The contact opt-in row is shown only for the "global" flavor.
        if(falvor.equals("global")){
            ll_contact.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit in any of the three watched boxes ends here.
        refreshNextStepButtonStatus();
    }

    /**
     * Enabled only when the agreement is ticked and the email, password and code are all
     * non-empty. For example, all three filled but the box unticked leaves it disabled. Text is
     * not trimmed, so a lone space counts as content.
     */
    public void refreshNextStepButtonStatus() {
        if (sendEmailButton != null) {
            boolean enable = checkBox.isChecked() && !mailInputBox.getEditTextContent().equals("")
                    && !passwordInputBox.getInputBoxWithClear().getEditTextContent().equals("")
                    && !emailCodeInputBox.getInputBoxWithClear().getEditTextContent().equals("");
            if (enable) {
                sendEmailButton.setEnabled(true);
            } else {
                sendEmailButton.setEnabled(false);
            }

        }
    }

    @Override
    protected void checkEmail(String csessionId, String nocToken, String sig) {
        // Sends the base class's code requests through this screen's own SendEmailTask, which
        // turns off the default toast and handles the verification step.
        new SendEmailTask(this, csessionId, nocToken, sig).execute();
    }


    /**
     * Checks the emailed code and registers in one request. It returns null if the key or the
     * encryption fails, which onPostExecute shows as a system error.
     */
    class MyCheckEmailTask extends TaskWithDialog<Void, Void, Result<EmailRegisterResult>> {

        public MyCheckEmailTask(Activity activity) {
            super(activity);
        }

        @Override
        protected void doWhenException(Throwable e) {
        }

        @Override
        protected Result<EmailRegisterResult> asyncExecute(Void... para) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("email", mailInputBox.getEditText().getText());
            param.put("actionType", "sdk_email_activation");
            param.put("emailToken", emailCodeInputBox.getInputBoxWithClear().getEditTextContent());
            try {
                // The password is RSA-encrypted with the public key from RSAKey. An empty key or
                // any exception stops the task with null before the request is sent.
                String rsaPubKey = RSAKey.getRsaPubkey();
                if (TextUtils.isEmpty(rsaPubKey)) {
                    return null;
                }
                param.put("password", Rsa.encrypt(passwordInputBox.getInputBoxWithClear().getEditTextContent(), rsaPubKey));

            } catch (Exception e) {
                return null;
            }
            // Sends the email, actionType, code and encrypted password together as
            // "checkEmailTokenRequest".
            Result<JSONObject> result = RpcUtils.invokeWithRiskControlInfo("checkEmailTokenRequest",
                    param, "emailvalidatetoken");
            return parseJsonResult(result);
        }

        /**
         * Always keeps the code and message; the data part is parsed only when a JSON payload came
         * back.
         */
        protected Result<EmailRegisterResult> parseJsonResult(Result<JSONObject> result) {
            if (result.data == null) {
                return Result.result(result.code, result.message);
            }
            return Result.result(result.code, result.message, this.parseData(result.data));
        }

        /**
         * loginSuccessResult is set only when the JSON has that key; otherwise an empty result
         * object is returned.
         */
        protected EmailRegisterResult parseData(JSONObject json) {
            EmailRegisterResult data = new EmailRegisterResult();
            if (json.has("loginSuccessResult")) {
                data.loginSuccessResult = OpenAccountUtils
                        .parseLoginSuccessResult(json);
            }
            return data;
        }

        @Override
        protected void onPostExecute(Result<EmailRegisterResult> result) {
            super.onPostExecute(result);
            // A null result gives a generic error. A code other than 1 shows the server message,
            // or a generic error if the message is empty. Code 1 goes on to session handling.
            if (result == null) {
                ToastUtils.toastSystemError(context);
            } else if (result.code != 1) {
                if (TextUtils.isEmpty(result.message)) {
                    ToastUtils.toastSystemError(context);
                } else {
                    ToastUtils.toast(context, result.message, result.code);
                }
            } else {
                // With code 1 but no loginSuccessResult, nothing happens and the screen stays
                // open.
                if (result.data != null && result.data.loginSuccessResult != null) {
                    SessionData session = OpenAccountUtils
                            .createSessionDataFromLoginSuccessResult(result.data.loginSuccessResult);
                    Integer scenario = session.scenario;
                    // The session is stored before the callback runs, so callback.onSuccess
                    // receives it from getSession.
                    sessionManagerService.updateSession(session);
                    //保存到sqlLite
                    if (ConfigManager.getInstance().isSupportOfflineLogin()) {
                        // When offline login is supported, the email and the password as typed,
                        // not the encrypted form, are saved through the SDK's SQLite helper.
                        String emailName = mailInputBox.getEditText().getText().toString();
                        String emailPsw = passwordInputBox.getInputBoxWithClear().getEditTextContent();
                        OpenAccountSDK.getSqliteUtil().saveToSqlite(emailName, emailPsw);
                    }
                    // The preference writes happen only when a callback exists.
                    LoginCallback callback = getLoginCallback();
                    if (callback != null) {
                        String phoneNum = mailInputBox.getEditText().getText().toString().trim();
                        SpUtils.put(AliRegisterEmaiActivity.this, phoneNum + "_IS_ACCEPT", checkBox_contact.isChecked());
                        SpUtils.put(AliRegisterEmaiActivity.this, "IS_REGISTER", true);


                        callback.onSuccess(sessionManagerService.getSession());
                    }
                    // RESULT_OK and finishing happen whether or not a callback was present.
                    AliRegisterEmaiActivity.this.setResult(Activity.RESULT_OK);
                    AliRegisterEmaiActivity.this.finishWithoutCancel();
                }
            }
        }
    }

    /**
     * Asks the server to email a code; the three captcha values are optional and come from the
     * constructor.
     */
    class SendEmailTask extends TaskWithToastMessage<SendEmailResult> {

        private String mCSessionId;
        private String mNocToken;
        private String mSig;

        @Override
        protected void onPostExecute(Result<SendEmailResult> result) {
            // A result code of 7000 skips the base-class post-execute handling entirely; any other
            // code is passed on.
            if (result.code != 7000) {
                super.onPostExecute(result);
            }
        }

        public SendEmailTask(Activity activity, String csessionId, String nocToken, String sig) {
            super(activity);
            mCSessionId = csessionId;
            mNocToken = nocToken;
            mSig = sig;
        }

        /**
         * Returning false stops the base class from showing its own toast; doFailAfterToast shows
         * any messages itself.
         */
        @Override
        protected boolean toastMessageRequired(Result<SendEmailResult> result) {
            //不toast
            return false;
        }

        @Override
        protected SendEmailResult parseData(JSONObject json) {
            SendEmailResult result = new SendEmailResult();
            result.email = json.optString("email");
            result.smsCheckTrustToken = json.optString("smsCheckTrustToken");
            JSONObject ctcObj = json.optJSONObject("checkCodeResult");
            if (ctcObj != null) {
                result.checkCodeResult = new CheckCodeResult();
                result.checkCodeResult.clientVerifyData = ctcObj.optString("clientVerifyData");
                result.checkCodeResult.checkCodeId = ctcObj.optString("checkCodeId");
                result.checkCodeResult.checkCodeUrl = ctcObj.optString("checkCodeUrl");
            }
            return result;
        }

        @Override
        protected void doSuccessAfterToast(Result<SendEmailResult> result) {
            if (result.data != null) {
                emailUrl = result.data.email;
            }
            emailCodeInputBox.startTimer(context);
            emailCodeInputBox.requestFocus();
        }

        @Override
        protected void doFailAfterToast(final Result<SendEmailResult> result) {
            // For code 26053 the trust token is kept. If check-code data came back, a verification
            // web page opens with clientVerifyData plus a callback query parameter, and its result
            // returns under NO_CAPTCHA_REQUEST_CODE.
            if (result.code == 26053) {
                smsCheckTrustToken = result.data.smsCheckTrustToken;
                if (result.data.checkCodeResult != null) {
                    Uri.Builder builder = Uri.parse(result.data.checkCodeResult.clientVerifyData)
                            .buildUpon();
                    // 回调地址
                    builder.appendQueryParameter("callback",
                            "https://www.alipay.com/webviewbridge");
                    Intent sliderIntent = new Intent(AliRegisterEmaiActivity.this,
                            LoginDoubleCheckWebActivity.class);
                    sliderIntent.putExtra("url", builder.toString());
                    sliderIntent.putExtra("title", result.message);
                    sliderIntent.putExtra("callback", "https://www.alipay.com/webviewbridge");
                    startActivityForResult(sliderIntent,
                            RequestCode.NO_CAPTCHA_REQUEST_CODE);
                }
            } else {
                // Other failures show the server message with its code, or a generic error when
                // the message is empty.
                if (result != null && !TextUtils.isEmpty(result.message)) {
                    ToastUtils.toast(AliRegisterEmaiActivity.this, result.message, result.code);
                } else {
                    ToastUtils.toastSystemError(AliRegisterEmaiActivity.this);
                }
            }

        }

        @Override
        protected Result<SendEmailResult> asyncExecute(Void... para) {
            // Uses the same email and actionType as the check request.
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("email", mailInputBox.getEditText().getText());
            param.put("actionType", "sdk_email_activation");
            // 带验证码校验字段
            if (!TextUtils.isEmpty(mSig)) {
                // Only non-empty captcha values are added, so the nulls from the send button leave
                // out all three.
                param.put("sig", mSig);
            }
            if (!TextUtils.isEmpty(mCSessionId)) {
                param.put("csessionid", mCSessionId);
            }
            if (!TextUtils.isEmpty(mNocToken)) {
                param.put("nctoken", mNocToken);
            }
            // Clears the inherited trust token before each request; only a 26053 failure sets it
            // again.
            smsCheckTrustToken = "";
            Result<JSONObject> result = RpcUtils.invokeWithRiskControlInfo("sendEmailTokenRequest",
                    param, "emailsendtoken");
            return parseJsonResult(result);
        }
    }
}
