package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

public class TimeCountUtil extends CountDownTimer {

    private TextView mButton;
    private Context mContext;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *   			 to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   			 is called.
     * @param countDownInterval The interval along the way to receive
     *   			 {@link #onTick(long)} callbacks.
     */
    public TimeCountUtil(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mButton = button;
        mContext = button.getContext();
    }
    public TimeCountUtil(Context context, TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mButton = button;
        mContext = context;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        mButton.setText(R.string.login_get_code);
        mButton.setClickable(true);
        mButton.setTextColor(mContext.getResources().getColor(R.color.text_theme));
    }
    @Override
    public void onTick(long millisUntilFinished){//计时过程显示
        mButton.setClickable(false);
        mButton.setText(millisUntilFinished / 1000 + "s");
        mButton.setTextColor(mContext.getResources().getColor(R.color.text_gray));
    }
}
