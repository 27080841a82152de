/*
 * Lets a logged-in user change the account password. The save button stays disabled until all
 * three fields hold at least six characters after trimming, and every edit clears any error shown.
 * Saving checks that the new and confirmation entries match, then sends the old and confirmed
 * passwords with the stored userId through the master request. Results arrive either through
 * onResponse with command 105 or through NetMessage from the base class; success in either one
 * clears stored user data and opens the login screen, and the matching error codes show an inline
 * red tip.
 */
package com.quadanex.cleanrobot.ui.user;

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

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import java.util.ArrayList;

import command.DeviceCommandDispatcher;

public class ActivityChangePassword extends BaseActivity {
    private EditText originalPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private ImageView eyeImage;
    private ImageView confirmEyeImage;
    private RelativeLayout errorLayout;
    private TextView saveText;

    /**
     * Both flags start true because initViews masks all three fields; each eye tap flips the
     * matching flag.
     */
    private boolean newPasswordHidden = true;
    private boolean confirmPasswordHidden = true;

    @Override
    public void NetMessage(int action, int result, String resultStr, byte[] data, int datalen) {
        super.NetMessage(action, result, resultStr, data, datalen);
        // mResponse is read after super.NetMessage has run; a null response is ignored.
        if (this.mResponse == null) {
            return;
        }

        // Among failures only 10003 is shown, as an original-password error; other non-zero
        // results produce nothing here.
        if (this.mResponse.getResult() != 0) {
            if (mResponse.getResult() == 10003) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorTip(getString(R.string.login_original_password_error));
                    }
                });
            }
        } else {
            // A success result counts only for action 2005, which clears the user_info cache,
            // resets the native user info and opens the login screen.
            if (action == 2005) {
                if (mResponse.getResult() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RobotToast.getInstance(mContext).show(getResources().getString(R.string.login_update_password_success));
                            SharedPreferenceUtil.clearShareCache(ActivityChangePassword.this, "user_info");
                            NativeCaller.SetUserInfo(0, "");
                            Intent intent = new Intent(ActivityChangePassword.this, LoginAct.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_change_password);
        setTitleName(R.string.login_change_password);

        originalPasswordEdit = (EditText) findViewById(R.id.change_password_original_password_edit);
        newPasswordEdit = (EditText) findViewById(R.id.change_password_new_password_edit);
        confirmPasswordEdit = (EditText) findViewById(R.id.change_password_confirm_edit);
        eyeImage = (ImageView) findViewById(R.id.change_password_eye_image);
        confirmEyeImage = (ImageView) findViewById(R.id.change_password_confirm_eye_image);
        errorLayout = (RelativeLayout) findViewById(R.id.change_password_error_layout);
        saveText = (TextView) findViewById(R.id.change_password_save_text);

        originalPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The original-password field has no eye toggle and stays masked.
        if (id == R.id.change_password_eye_image) {
            // True means the field is currently masked, so a tap reveals the text and switches to
            // the show icon; the first tap reveals and the second masks again.
            if (!newPasswordHidden) {
                eyeImage.setImageResource(R.drawable.icon_hide_psw);
                //设置EditText文本为隐藏的
                newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                eyeImage.setImageResource(R.drawable.icon_show_psw);
                //设置EditText文本为可见的
                newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());//保持光标在文本的最后
            newPasswordHidden = !newPasswordHidden;
        } else if (id == R.id.change_password_confirm_eye_image) {
            if (!confirmPasswordHidden) {
                confirmEyeImage.setImageResource(R.drawable.icon_hide_psw);
                //设置EditText文本为隐藏的
                confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                confirmEyeImage.setImageResource(R.drawable.icon_show_psw);
                //设置EditText文本为可见的
                confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().toString().length());//保持光标在文本的最后
            confirmPasswordHidden = !confirmPasswordHidden;
        } else if (id == R.id.change_password_save_text) {
            submitPasswordChange();
        }
    }

    @Override
    public void onResponse(int cmd, int result, String resultStr) {
        Log.e("Robot/", "onResponse: cmd: " + cmd + " , result: " + result + ", " + resultStr);
        // Only command 105 is handled; other responses are only logged.
        if (cmd == 105) {
            handleChangeResponse(result, resultStr);
        }
    }

    @Override
    protected void setListeners() {
        eyeImage.setOnClickListener(this);
        confirmEyeImage.setOnClickListener(this);
        saveText.setOnClickListener(this);

        // Disabled until updateSaveButton finds all three fields long enough.
        saveText.setEnabled(false);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One watcher is shared by all three fields, so an edit in any of them
                // re-evaluates the button.
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checked only when focus leaves the new-password field: fewer than six trimmed
                // characters shows a length toast, but input is not blocked.
                if (!hasFocus) {
                    if (newPasswordEdit.getText().toString().trim().length() < 6) {
                        RobotToast.getInstance(mContext).show(getResources().getString(R.string.login_password_length));
                    }
                }
            }
        });

        originalPasswordEdit.addTextChangedListener(textWatcher);
        newPasswordEdit.addTextChangedListener(textWatcher);
        confirmPasswordEdit.addTextChangedListener(textWatcher);
    }

    private void showErrorTip(String errorInfo) {
        try {
            // Any earlier tip is removed first, so at most one message is shown.
            if (errorLayout != null && errorLayout.getChildCount() > 0) {
                errorLayout.removeAllViews();
            }
            TextView textView = new TextView(this);
            textView.setText(errorInfo);
            textView.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            errorLayout.addView(textView, 0, layoutParams);

        } catch (Exception e) {
            LogUtils.e("ActivityChangePassword", "showErrorTip Exception", e);
        }
    }

    private void clearErrorTip() {
        if (errorLayout != null && errorLayout.getChildCount() > 0) {
            errorLayout.removeAllViews();
        }
    }

    private void submitPasswordChange() {
        // The fields are compared after trimming, so "abc123 " and "abc123" match. A mismatch
        // shows an inline error and sends nothing.
        if (!TextUtils.equals(confirmPasswordEdit.getText().toString().trim(), newPasswordEdit.getText().toString().trim())) {
            showErrorTip(getResources().getString(R.string.login_new_password_error));
            return;
        } else {
            ArrayList<String> params = DeviceCommandDispatcher.getInstance().resetParams();
            params.add(originalPasswordEdit.getText().toString().trim());
            params.add(confirmPasswordEdit.getText().toString().trim());

            // The confirmation value is sent as the new password; after trimming it equals the
            // new-password field at this point.
            requestChangePassword(originalPasswordEdit.getText().toString().trim(), confirmPasswordEdit.getText().toString().trim());
        }
    }

    /**
     * 更新保存按钮状态
     */
    private void updateSaveButton() {
        clearErrorTip();
        // length() > 5 means six or more characters after trimming. For example, "12345" keeps the
        // button disabled, and "123456" enables it once the other two fields qualify too.
        if (originalPasswordEdit.getText().toString().trim().length() > 5
                && newPasswordEdit.getText().toString().trim().length() > 5
                && confirmPasswordEdit.getText().toString().trim().length() > 5) {
            saveText.setEnabled(true);
            saveText.setTextColor(getResources().getColor(R.color.text_theme));
        } else {
            saveText.setEnabled(false);
            saveText.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    private void requestChangePassword(String oldPassword, String newPassword) {
        // A timed loading dialog stays up until handleChangeResponse dismisses it; the userId
        // comes from stored user info, and is -1 when none is saved.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().changePassword(oldPassword, newPassword, SharedPrefUtil.getFromCache(this, "user_info", "userId", -1));
    }

    private void handleChangeResponse(final int result, final String ret) {
        // All UI work is posted with runOnUiThread, so this method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                LogUtils.i("Robot/", "changePasswordResponseJava");
                try {
                    // On result 0, the session id is blanked, then the whole user_info cache is
                    // cleared, and the login screen replaces this one through CLEAR_TOP and
                    // finish().
                    if (result == 0) {
                        RobotToast.getInstance(mContext).show(getResources().getString(R.string.login_update_password_success));
                        SharedPreferenceUtil.saveToCache(ActivityChangePassword.this, "user_info", "sessionid", "");
                        SharedPreferenceUtil.clearShareCache(ActivityChangePassword.this, "user_info");
                        Intent intent = new Intent(ActivityChangePassword.this, LoginAct.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else if (result == 20) {
                        showErrorTip(getString(R.string.login_original_password_error));
                    }
                } catch (Exception e) {
                    Log.e("Robot/", "changePasswordResponseJava: -->>Exception " + e);
                }
            }
        });
    }
}
