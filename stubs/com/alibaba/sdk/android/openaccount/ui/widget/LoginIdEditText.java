/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): the account field of the sign-in page (e-mail
 * or mobile number). */
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class LoginIdEditText extends LinearLayout {
    private final InputBoxWithClear inputBox;

    public LoginIdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputBox = new InputBoxWithClear(context, attrs);
        addView(inputBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return inputBox.getEditText();
    }

    public InputBoxWithClear getInputBoxWithClear() {
        return inputBox;
    }
}
