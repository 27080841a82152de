/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): a text field with a clear button; for a mobile
 * number it also carries the country calling code. The android:hint and android:inputType of the
 * element go to the field. */
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputBoxWithClear extends LinearLayout {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final EditText editText;
    private final TextView clearTextView;
    private String mobileLocationCode = "86";

    public InputBoxWithClear(Context context) {
        this(context, null);
    }

    public InputBoxWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        if (attrs != null) {
            int hint = attrs.getAttributeResourceValue(ANDROID, "hint", 0);
            if (hint != 0) {
                editText.setHint(hint);
            } else if (attrs.getAttributeValue(ANDROID, "hint") != null) {
                editText.setHint(attrs.getAttributeValue(ANDROID, "hint"));
            }
            int inputType = attrs.getAttributeIntValue(ANDROID, "inputType", 0);
            if (inputType != 0) {
                editText.setInputType(inputType);
            }
        }
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearTextView = new TextView(context);
        clearTextView.setText("\u00d7");
        clearTextView.setPadding(16, 8, 16, 8);
        clearTextView.setVisibility(View.INVISIBLE);
        clearTextView.setOnClickListener(v -> editText.setText(""));
        addView(clearTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearTextView.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getEditTextContent() {
        return editText.getText().toString().trim();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public TextView getClearTextView() {
        return clearTextView;
    }

    public String getMobileLocationCode() {
        return mobileLocationCode;
    }

    public void setMobileLocationCode(String code) {
        this.mobileLocationCode = code;
    }
}
