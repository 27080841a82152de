/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): a verification-code field with the button that
 * has the code sent; after sending, the button waits out a minute. */
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SmsCodeInputBox extends LinearLayout {
    private final InputBoxWithClear inputBox;
    private final Button sendButton;
    private CountDownTimer timer;

    public SmsCodeInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inputBox = new InputBoxWithClear(context, attrs);
        addView(inputBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("Send code");
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return inputBox.getEditText();
    }

    public InputBoxWithClear getInputBoxWithClear() {
        return inputBox;
    }

    public Button getSendButton() {
        return sendButton;
    }

    public void addSendClickListener(View.OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    /** Disables the send button for 60 s, counting down on it. */
    public void startTimer(Context context) {
        if (timer != null) {
            timer.cancel();
        }
        sendButton.setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText((millisUntilFinished / 1000) + " s");
            }

            @Override
            public void onFinish() {
                sendButton.setEnabled(true);
                sendButton.setText("Send code");
            }
        }.start();
    }
}
