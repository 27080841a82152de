/*
 * Phone-number registration screen whose next button is enabled only when the protocol checkbox is
 * ticked and both the phone and SMS code fields are non-empty. This is rechecked on every text
 * edit and checkbox change. Sending an SMS code first validates the number locally. A protocol
 * link opens one of two protocol activities by component name, chosen from flags read from SpUtils
 * at creation.
 */
package com.aliyun.iot.aep.sdk.page;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.ui.RegisterActivity;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.alibaba.sdk.android.openaccount.ui.widget.NetworkCheckOnClickListener;
import com.aliyun.iot.R;
import com.obroto.home.robot.utils.SpUtils;
import com.aliyun.iot.aep.sdk.util.Utils;

public class AliRegisterActivity extends RegisterActivity implements TextWatcher {
    /**
     * Both flags are read once in onCreate; only when both are false does the link open the first
     * protocol activity, otherwise ProtocolActivity.
     */
    private boolean isIlife;
    private CheckBox checkBox;
    private TextView textView;
    private boolean isChinaW450;

    @Override
    protected String getLayoutName() {
        return "activity_register_phone_2";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isIlife = SpUtils.getBoolean(this,"isIlife");
        isChinaW450 = SpUtils.getBoolean(this,"isChinaW450");
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        textView = (TextView) findViewById(R.id.tv_protocol);
        // The activity itself watches both fields, so every edit ends in
        // refreshNextStepButtonStatus through afterTextChanged.
        mobileInputBox.addTextChangedListener(this);
        smsCodeInputBox.getInputBoxWithClear().addTextChangedListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                refreshNextStepButtonStatus();
            }
        });
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.setOnClickListener(v -> {
            Intent it = new Intent();
            if (!isIlife && !isChinaW450) {
                // Targets are named by string rather than class, so each must be declared under
                // this application's package name.
                it.setComponent(new ComponentName(getPackageName(), "com.obroto.home.robot.activity.ZacoProtocolActivity"));
            }else {
                it.setComponent(new ComponentName(getPackageName(), "com.obroto.home.robot.activity.ProtocolActivity"));
            }
            startActivity(it);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK records IS_REGISTER, and the flag is written before
        // the result reaches the base class.
        if (requestCode == 0x01 && resultCode == RESULT_OK){
            SpUtils.put(this,"IS_REGISTER",true);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void addSendListener() {
        smsCodeInputBox.addSendClickListener(new NetworkCheckOnClickListener() {
            @Override
            public void afterCheck(View v) {
                // An empty or badly formatted number stops with a toast and sends nothing; only a
                // number that passes Utils.isPhone starts the send task.
                final String phone = mobileInputBox.getEditTextContent();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.toast(AliRegisterActivity.this, getResources().getString(R.string.toast_phone_can_not_empty));
                    return;
                } else if (!Utils.isPhone(phone)) {
                    ToastUtils.toast(AliRegisterActivity.this, getResources().getString(R.string.toast_phone_error_format));
                    return;
                }
                new SendSmsCodeForRegisterTask(AliRegisterActivity.this).execute();

            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshNextStepButtonStatus();
    }

    /**
     * Example: checkbox ticked, phone filled, SMS code empty gives a disabled button; all three
     * satisfied gives an enabled one. Nothing happens while next is null.
     */
    public void refreshNextStepButtonStatus() {
        if (next == null) {
            return;
        }
        boolean result = true;
        if (!checkBox.isChecked() || mobileInputBox.getEditTextContent().equals("") || smsCodeInputBox.getInputBoxWithClear().getEditTextContent().equals("")) {
            result = false;
        }

        if (result) {
            next.setEnabled(true);
        } else {
            next.setEnabled(false);
        }
    }
}
