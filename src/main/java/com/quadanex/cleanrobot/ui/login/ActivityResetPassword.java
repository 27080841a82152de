/*
 * Lets a user set a new password for the account and verification code passed in the launching
 * Intent, and submits both through Robot.getMasterRequest().resetPassword once the two entries
 * match. A shared text watcher and two focus listeners keep the completion button usable only
 * while both trimmed entries have at least 6 characters, and show a length hint when a field loses
 * focus. Results come back two ways: NetMessage reads the inherited mResponse, and onResponse
 * handles command 104. On success the cached user_info is cleared and the user returns to
 * LoginAct; failure codes become tips in errorTipLayout. setListeners relies on the views that
 * initViews looks up.
 */
package com.quadanex.cleanrobot.ui.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import command.DeviceCommandDispatcher;
import app.dialog.RobotDialogBuilder;

/**
 * @function 重置密码
 */
public class ActivityResetPassword extends BaseActivity {

    /**
     * Starts true while the fields start masked, so it means the next tap reveals: the first tap
     * takes the else branch, shows the text and sets the flag to false; the second tap masks it
     * again.
     */
    private boolean passwordShown = true;// 密码明文密文
    private boolean passwordAgainShown = true;// 密码明文密文

    private TextView completeText;// 完成
    private EditText passwordEdit;// 输入密码
    private EditText passwordAgainEdit;// 输入密码
    private ImageView passwordEyeImage;// 密码明文密文
    private ImageView passwordAgainEyeImage;// 密码明文密文
    private RelativeLayout errorTipLayout;// 错误提示

    /**
     * Built lazily by showResultDialog, reused on later successes, and dismissed and dropped in
     * onDestroy.
     */
    private RobotDialogBuilder resultDialog;// 完成对话框
    /**
     * Both come from the Intent extras "account" and "code" and are passed to resetPassword
     * unchanged; getStringExtra gives null if the caller left an extra out.
     */
    private String account;//账号
    private String verifyCode;//验证码

    // 初始化View
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_reset_password);
        setTitleName(R.string.login_reset_password);

        completeText = findViewById(R.id.reset_complete_text);
        passwordEdit = findViewById(R.id.reset_password_edit);
        passwordAgainEdit = findViewById(R.id.reset_password_again_edit);
        passwordEyeImage = findViewById(R.id.reset_password_eye_image);
        passwordAgainEyeImage = findViewById(R.id.reset_password_again_eye_image);
        errorTipLayout = findViewById(R.id.reset_error_tip_layout);

        // Masking both fields here matches the starting value true of the two visibility flags.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        account = getIntent().getStringExtra("account");
        verifyCode = getIntent().getStringExtra("code");
    }

    // 设置监听
    @Override
    protected void setListeners() {
        completeText.setOnClickListener(this);
        passwordEyeImage.setOnClickListener(this);
        passwordAgainEyeImage.setOnClickListener(this);

        // One watcher serves both fields, so any edit in either one removes the current tip and
        // re-evaluates the button from both fields.
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearErrorTip();
                updateButtonState();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        passwordEdit.addTextChangedListener(inputWatcher);
        passwordAgainEdit.addTextChangedListener(inputWatcher);

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The text is trimmed first, so a blurred field holding "ab c " (4 characters
                    // after trimming) or nothing at all shows the length tip.
                    if (passwordEdit.getText().toString().trim().length() < 6) {
                        showErrorTip(getResources().getString(R.string.login_password_length));
                    }
                }
            }
        });
        passwordAgainEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (passwordAgainEdit.getText().toString().trim().length() < 6) {
                        showErrorTip(getResources().getString(R.string.login_password_length));
                    }
                }
            }
        });
    }

    // 按钮点击事件
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.reset_complete_text) {
            submitReset();// 点击重置
        } else if (id == R.id.reset_password_eye_image) {
            togglePasswordVisibility();// 密码明文密文
        } else if (id == R.id.reset_password_again_eye_image) {
            toggleAgainPasswordVisibility();// 确认 密码明文密文
        }
    }

    // 页面销毁
    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window;
        // nulling it lets showResultDialog build a fresh one.
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void NetMessage(int cmd, int code, String data, byte[] bytes, int length) {
        // mResponse is read only after the base handler has run.
        super.NetMessage(cmd, code, data, bytes, length);
        Response mResponse = this.mResponse;
        if (mResponse == null) {
            return;
        }
        // Any nonzero result is routed to showResultError whatever the command, so only successful
        // replies reach the cmd check below.
        if (mResponse.getResult() != 0) {
            showResultError();
            return;
        }
        // Only a successful command 2006 acts here; other successful commands are ignored.
        if (cmd == 2006) {
            // The toast, the cache clearing and the dialog are all posted through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext).show(
                            getString(R.string.login_reset_password_success));
                    SharedPreferenceUtil.clearShareCache(ActivityResetPassword.this, "user_info");
                    // Resets the native-side user info with id 0 and an empty string after the
                    // cached user_info is cleared.
                    NativeCaller.SetUserInfo(0, "");
                    showResultDialog();
                }
            });
        }
    }

    // 重置成功对话框
    private void showResultDialog() {
        // The dialog is built once; the isShowing check below keeps a repeated success from
        // showing it twice.
        if (resultDialog == null) {
            (resultDialog = new RobotDialogBuilder(this).create()).setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.login_reset_psw_success))
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button only starts LoginAct, with no flags.
                            Intent intent = new Intent(mContext, LoginAct.class);
                            startActivity(intent);
                        }
                    });
        }
        if (!resultDialog.isShowing()) {
            resultDialog.show();
        }
    }

    // 错误结果
    private void showResultError() {
        // The switch runs later on the dispatcher's handler and reads mResponse at that time;
        // result codes not listed produce no tip.
        DeviceCommandDispatcher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (mResponse.getResult()) {
                    case 10008:// 用户不存在
                        showErrorTip(getResources().getString(R.string.login_user_not_exists));
                        break;
                    case 10010:// 登录次数多了
                        showErrorTip(getResources().getString(R.string.login_password_error_limit));
                        break;
                    // Has no comment of its own; the tip asks the user to enter the code again.
                    case 10011:
                        showErrorTip(getResources().getString(R.string.login_error_code_input_again));
                        break;
                    case 10012:// 验证码不存在
                        showErrorTip(getResources().getString(R.string.login_error_code_not_exist));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 显示错误提示
    private void showErrorTip(String error) {
        // Each call replaces the previous tip with one full-width red TextView at index 0; an
        // exception is logged and not rethrown.
        try {
            clearErrorTip();
            TextView errorText = new TextView(this);
            errorText.setText(error);
            errorText.setTextColor(getResources().getColor(R.color.text_red));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            errorTipLayout.addView(errorText, 0, layoutParams);
        } catch (Exception e) {
            LogUtils.e("ActivityChangePassword", "showErrorTip Exception", e);
        }
    }

    // 去掉所有提示
    private void clearErrorTip() {
        // The null check covers calls made before initViews has looked up the layout.
        if (errorTipLayout != null && errorTipLayout.getChildCount() > 0) {
            errorTipLayout.removeAllViews();
        }
    }

    // 重置密码-明文密文
    private void toggleAgainPasswordVisibility() {
        if (!passwordAgainShown) {
            passwordAgainEyeImage.setImageResource(R.drawable.icon_hide_psw);
            passwordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            passwordAgainEyeImage.setImageResource(R.drawable.icon_show_psw);
            passwordAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Moves the cursor back to the end of the text after the transformation method is swapped.
        passwordAgainEdit.setSelection(passwordAgainEdit.getText().toString().length());
        passwordAgainShown = !passwordAgainShown;
    }

    // 重置密码-明文密文
    private void togglePasswordVisibility() {
        if (!passwordShown) {
            passwordEyeImage.setImageResource(R.drawable.icon_hide_psw);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            passwordEyeImage.setImageResource(R.drawable.icon_show_psw);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        passwordEdit.setSelection(passwordEdit.getText().toString().length());
        passwordShown = !passwordShown;
    }

    // 提交申请
    private void submitReset() {
        // Both entries are trimmed before comparing, so "abc123 " and "abc123" count as equal and
        // "abc123" is sent; TextUtils.equals also accepts nulls.
        String strPassword = passwordEdit.getText().toString().trim();
        String strAgainPassword = passwordAgainEdit.getText().toString().trim();
        // The 6-character minimum is not checked again here; it is enforced only by the button
        // state kept in updateButtonState.
        if (TextUtils.equals(strPassword, strAgainPassword)) {
            Robot.getMasterRequest().resetPassword(account, strPassword, verifyCode);
        } else {
            showErrorTip(getResources().getString(R.string.login_new_password_error));
        }
    }

    // 密码可用按钮
    private void updateButtonState() {
        // The button is disabled first and re-enabled only if both checks pass; with "12345" (5
        // characters) in either field it stays disabled and gray.
        completeText.setEnabled(false);
        completeText.setTextColor(getResources().getColor(R.color.text_gray));

        String strPassword = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(strPassword) || strPassword.length() < 6) {
            return;
        }
        String strAgainPassword = passwordAgainEdit.getText().toString().trim();
        if (TextUtils.isEmpty(strAgainPassword) || strAgainPassword.length() < 6) {
            return;
        }

        completeText.setEnabled(true);
        completeText.setTextColor(getResources().getColor(R.color.text_theme));
    }

    @Override
    public void onResponse(int cmd, int error, String data) {
        Log.e("ActivityChangePassword", "onResponse: cmd: " + cmd + " , result: " + error + ", " + data);
        // Only command 104 is handled by this path; other commands are logged and dropped.
        if (cmd == 104) {
            handleResetResponse(error, data);
        }
    }

    // 处理响应结果
    private void handleResetResponse(int error, String data) {
        // Error 0 means success: the cache is cleared and LoginAct is started with
        // FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing LoginAct in the
        // task.
        if (error == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(ActivityResetPassword.this).show(
                            getString(R.string.login_reset_psw_success));
                    SharedPreferenceUtil.clearShareCache(ActivityResetPassword.this, "user_info");
                    Intent intent = new Intent(ActivityResetPassword.this, LoginAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        } else {
            showResponseError(error, data);
        }
    }

    // 错误结果
    private void showResponseError(int error, String message) {
        DeviceCommandDispatcher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Known codes map to fixed strings; any other code falls back to the "msg" field
                // of the JSON message.
                switch (error) {
                    case 20:// 密码错误
                        showErrorTip(getString(R.string.login_password_error));
                        break;
                    case 6:// 登录次数多了
                        showErrorTip(getString(R.string.login_password_error_limit));
                        break;
                    case 23:// 用户不存在
                        showErrorTip(getString(R.string.login_user_not_exists));
                        break;
                    case 9:// 验证码错误
                        showErrorTip(getString(R.string.login_error_code_not_exist));
                        break;
                    case 12:// 请求参数有误
                        showErrorTip(getString(R.string.login_invalid_request_parameter));
                        break;
                    default:
                        try {
                            JsonElement msgRoot = new JsonParser().parse(message);
                            // A reply that is not a JSON object becomes an empty object, so no tip
                            // is shown for it.
                            JsonObject asJsonObject = msgRoot.isJsonObject() ? msgRoot.getAsJsonObject() : new JsonObject();
                            if (asJsonObject.get("msg") != null && asJsonObject.get("msg").isJsonPrimitive()) {
                                // A reply such as {"msg":" Invalid code "} shows "Invalid code".
                                showErrorTip(asJsonObject.get("msg").getAsString().trim());
                            }
                        } catch (RuntimeException e) {
                            // Parse failures are RuntimeExceptions, so a malformed message is
                            // logged here and no tip appears.
                            LogUtils.e("ActivityChangePassword", "showResponseError Exception", e);
                        }
                        break;
                }
            }
        });
    }
}
