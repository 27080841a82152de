/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): a password field. */
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PasswordInputBox extends LinearLayout {
    private final InputBoxWithClear inputBox;

    public PasswordInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputBox = new InputBoxWithClear(context, attrs);
        inputBox.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(inputBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return inputBox.getEditText();
    }

    public InputBoxWithClear getInputBoxWithClear() {
        return inputBox;
    }
}
