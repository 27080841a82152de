/*
 * Runs the forgot-password screen: the user enters a phone number or email, asks the server for a
 * verification code, then types the code and moves on to the reset screen. initViews binds the
 * views and builds a countdown, and setListeners wires the clicks and a text watcher that gates
 * the next button. Code requests go out through Robot.getMasterRequest(), and replies come back
 * through onResponse (id 103) and NetMessage (cmd 2003). Both reply paths can put a single red
 * error line into errorTipLayout, and onDestroy cancels the countdown.
 */
package com.quadanex.cleanrobot.ui.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.TimeCountUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;

public class ActivityFindPasswordCode extends BaseActivity {
    private EditText accountEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private TextView nextText;

    private RelativeLayout errorTipLayout;

    // timecount
    private TimeCountUtil timeCounter;
    /**
     * Starts as the "account" intent extra and is replaced with the trimmed input on each get-code
     * click; goToResetPassword reads the edit text directly instead of this field.
     */
    private String account;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_find_password_send_code);
        setTitleName(R.string.login_find_password);
        accountEdit = (EditText) findViewById(R.id.find_password_account_edit);
        codeEdit = (EditText) findViewById(R.id.find_password_code_edit);
        getCodeText = (TextView) findViewById(R.id.find_password_get_code_text);
        nextText = (TextView) findViewById(R.id.find_password_next_text);
        errorTipLayout = (RelativeLayout) findViewById(R.id.find_password_error_tip_layout);
        // The caller may pass "account"; when present it is prefilled and the cursor is placed
        // after its last character.
        account = this.getIntent().getStringExtra("account");
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
            accountEdit.setSelection(account.length());
        }

        // 2 * 60 * 1000 = 120000 ms in total with a 1000 ms step, bound to the get-code text; it
        // is started only in onResponse, after the server has answered.
        timeCounter = new TimeCountUtil(this, getCodeText, 2 * 60 * 1000,
                1 * 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Input shaped like an email must also pass isCorrectEmail; anything else is treated
            // as a phone number and must pass checkMobile. On failure only a toast is shown and no
            // request is sent.
            case R.id.find_password_get_code_text:
                account = accountEdit.getText().toString().trim();
                if (!CheckUtil.isEmail(account)) {
                    // phone not email
                    if (CheckUtil.checkMobile(account)) {
                        requestAuthCode(account, false);
                    } else {
                        RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
                    }
                } else {
                    if (CheckUtil.isCorrectEmail(account)) {
                        requestAuthCode(account,true);
                    } else {
                        RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
                    }
                }
                break;
            case R.id.find_password_next_text:
                goToResetPassword();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (timeCounter != null) {
            timeCounter.cancel();
            timeCounter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void setListeners() {
        getCodeText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        // Starts disabled; the watcher below re-evaluates it on every edit of either field.
        nextText.setEnabled(false);
        TextWatcher textWatch = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit removes a stale server error before the button state is recomputed.
                clearErrorTip();
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        accountEdit.addTextChangedListener(textWatch);
        codeEdit.addTextChangedListener(textWatch);
    }

    /**
     * Clears first so at most one tip is visible, then inserts the new text view at index 0 with
     * full width.
     */
    private void showErrorTip(String errorText) {
        clearErrorTip();
        TextView errortap = new TextView(this);
        errortap.setText(errorText);
        errortap.setTextColor(getResources().getColor(android.R.color.holo_red_light));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        errorTipLayout.addView(errortap, 0, lp);
    }

    // 清除错误提示并且更新界面
    private void clearErrorTip() {
        if (errorTipLayout != null) {
            if (errorTipLayout.getChildCount() > 0) {
                errorTipLayout.removeAllViews();
            }
        }
    }

    /**
     * The loading dialog shown here is dismissed when the reply with id 103 reaches onResponse;
     * the purpose string sent with the request is "reset_password".
     */
    private void requestAuthCode(String account, boolean isEmail) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().getAuthCode(account, "reset_password");
        clearErrorTip();
    }

    private void updateNextButton() {
        nextText.setEnabled(false);
        nextText.setTextColor(getResources().getColor(R.color.text_gray));

        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            return;
        }

        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code) || (code.length() < 6)) {
            return;
        }

        nextText.setEnabled(true);
        nextText.setTextColor(getResources().getColor(R.color.text_theme));
    }

    private void goToResetPassword() {
        String account = accountEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        // Email accounts need isCorrectEmail. Phone accounts pass only when
        // UrlInfo.isChineseVersion is set and checkMobile succeeds; otherwise the email message is
        // shown. The code itself is not checked here beyond the length gate in updateNextButton.
        if (CheckUtil.isEmail(account)) {
            if (!CheckUtil.isCorrectEmail(account)) {
                showErrorTip(getString(R.string.login_input_correct_email));
                return;
            }
        } else {
            if (UrlInfo.isChineseVersion) {
                if (!CheckUtil.checkMobile(account)) {
                    showErrorTip(getString(R.string.login_input_correct_phone));
                    return;
                }
            } else {
                showErrorTip(getString(R.string.login_input_correct_email));
                return;
            }
        }

        // Both values go to the reset screen as the "account" and "code" extras; the server has
        // not confirmed the code at this point.
        Intent intent = new Intent(mContext, ActivityResetPassword.class);
        intent.putExtra("account", account);
        intent.putExtra("code", code);
        startActivity(intent);

    }

    @Override
    public void onResponse(int userId, int requestCode, String response) {
        Log.e("FindPsw", "onResponse: cmd: " + userId + " , result: " + requestCode + ", " + response);
        // Id 103 is the reply to the code request, and requestCode carries the server result. The
        // countdown starts whether the result is success or an error.
        if (userId == 103) { //获取验证码
            dismissLoadingDialog();
            timeCounter.start();
            onCodeResult(requestCode, response);
        }
    }

    @Override
    public void NetMessage(int cmd, int result, String msg, byte[] data, int length) {
        super.NetMessage(cmd, result, msg, data, length);
        // mResponse is state held by the base class; nothing is done here when it is null.
        if (mResponse == null) {
            return;
        }

        // Only cmd 2003 with a nonzero result is reported; result codes not listed in
        // showResponseError show nothing.
        if (cmd == 2003) {
            if (mResponse.getResult() != 0) {
                showResponseError();
            }
        }
    }

    private void showResponseError() {
        // showErrorTip changes views, so the lookup runs on the UI thread; mResponse is read when
        // the runnable runs, not when it is posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mResponse.getResult()) {
                    case 10002:
                        showErrorTip(getResources().getString(R.string.login_password_error));
                        break;
                    case 10008:
                        showErrorTip(getResources().getString(R.string.login_user_not_exists));
                        break;
                    case 10010:
                        showErrorTip(getResources().getString(R.string.login_password_error_limit));
                        break;
                    case 10011:
                        showErrorTip(getResources().getString(R.string.login_error_code_input_again));
                        break;
                    case 10012:
                        showErrorTip(getResources().getString(R.string.login_error_code_not_exist));
                        break;
                    case 10017:
                        showErrorTip(getResources().getString(R.string.login_get_code_limit_in_minute));
                        break;
                    case 13002:
                        showErrorTip(getString(R.string.login_invalid_request_parameter));
                        break;
                }
            }
        });
    }

    private void onCodeResult(final int errorCode, final String responseString) {
        dismissLoadingDialog();
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A zero errorCode means success and leaves the screen unchanged.
                    if (errorCode != 0) {
                        showCodeError(errorCode, responseString);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void showCodeError(final int errorCode, final String responseString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    case 22:
                        showErrorTip(getString(R.string.login_user_already_exists));
                        break;
                    case 12:
                        showErrorTip(getString(R.string.login_invalid_request_parameter));
                        break;
                    case 24:
                        showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                        break;
                    // Unknown codes fall back to the body's "msg". Example: {"msg":" Too many "}
                    // shows "Too many". A non-object body, or a missing or non-primitive "msg",
                    // shows nothing, and unparsable text is only logged.
                    default:
                        try {
                            JsonElement msgRoot = new JsonParser().parse(responseString);
                            JsonObject msgObj = msgRoot.isJsonObject() ? msgRoot.getAsJsonObject() : new JsonObject();
                            if (msgObj.get("msg") != null && msgObj.get("msg").isJsonPrimitive()) {
                                String errorStr = msgObj.get("msg").getAsString().trim();
                                showErrorTip(errorStr);
                            }
                        } catch (RuntimeException e) {
                            Log.e("FindPsw", "showCodeError: unreadable response", e);
                        }
                        break;
                }
            }
        });
    }

}
