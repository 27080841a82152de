/*
 * A banner that displays the current error. It inflates its own layout and listens for error codes
 * from a LiveEventBus channel and from the IlifeAli error event, sending each code to showError.
 * showError resolves the code to an ErrorEnum, hides the banner for none, fills the icon and texts
 * from the provider and reports the entry to an optional callback. A click opens
 * ErrorDetailsActivity for the current entry.
 */
package com.obroto.home.robot.ui.error;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.quadanex.cleanrobot.utils.LogUtils;

public class ErrorView extends ConstraintLayout {
    private static final String TAG = "ErrorView";

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);

        // Listening starts automatically only when the view is created inside a FragmentActivity,
        // which then acts as lifecycle owner for the bus observer.
        if (context instanceof FragmentActivity) {
            doWork((FragmentActivity) context);
        }
    }

    public interface ErrorCallback {
        void onErrorCallback(ErrorEnum errorEnum);
    }

    private AppCompatImageView ivError;
    private AppCompatTextView tvTitle;
    private AppCompatTextView tvSummary;
    private AppCompatImageView ivForward;
    private ErrorCallback errorCallback;
    /**
     * Holds the last entry resolved by showError and starts as none.
     */
    private ErrorEnum errorEnum = ErrorEnum.none;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_error_view, this, true);
        ivError = findViewById(R.id.ivError);
        tvTitle = findViewById(R.id.tvTitle);
        tvSummary = findViewById(R.id.tvSummary);
        ivForward = findViewById(R.id.ivForward);
    }

    /**
     * 注册错误码监听并显示当前错误, 点击时打开错误详情页
     *
     * @param activity 作为监听的生命周期所有者
     */
    public void doWork(FragmentActivity activity) {
        LogUtils.d(TAG, "ErrorView doWork in " + activity);
        this.registerEventBus(activity);
        // Renders the entry held so far, through its provider's code, so the view matches that
        // state before any event arrives.
        this.showError(getErrorEnum().provider.getErrorCode());

        // The click always calls start, which itself ignores entries that have no details page.
        this.setOnClickListener(v -> ErrorDetailsActivity.start(getContext(), getErrorEnum()));
    }

    public void setCallback(ErrorCallback callback) {
        this.errorCallback = callback;
    }

    public ErrorEnum getErrorEnum() {
        return errorEnum == null ? ErrorEnum.none : errorEnum;
    }

    private void registerEventBus(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        // This observer is tied to the activity's lifecycle. A null code is dropped before
        // unboxing into showError(int), where it would otherwise throw.
        LiveEventBus.get(ErrorEnum.KEY, Integer.class).observe(activity, errorCode -> {
            if (errorCode == null) {
                return;
            }
            this.showError(errorCode);
        });
        IlifeAli.getInstance().getErrorEvent(aliIlifeError -> {
            if (aliIlifeError == null) {
                return;
            }
            this.showError(aliIlifeError);
        });
    }

    public void showError(int errorCode) {
        errorEnum = ErrorEnum.toErrorEnum(errorCode);
        // Code 0, or any unknown code, resolves to none and collapses the whole view with GONE.
        setVisibility(errorEnum == ErrorEnum.none ? View.GONE : View.VISIBLE);
        ivError.setImageResource(errorEnum.provider.getIconRes());
        tvTitle.setText(errorEnum.provider.getName(getContext()));
        tvSummary.setText(errorEnum.provider.getDesc(getContext()));
        configVisibility(tvTitle);
        configVisibility(tvSummary);
        // INVISIBLE, rather than GONE, keeps the arrow's space in the layout when there is no
        // details page.
        ivForward.setVisibility(!errorEnum.hasDetailsUI() ? INVISIBLE : VISIBLE);
        // The callback fires on every update, including a change to none.
        if (errorCallback != null) {
            errorCallback.onErrorCallback(errorEnum);
        }
    }

    private void configVisibility(TextView textView) {
        // An empty title or description is taken out of the layout instead of leaving a blank
        // line.
        if (TextUtils.isEmpty(textView.getText())) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
        }
    }
}
