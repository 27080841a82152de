/*
 * A text view whose text pulses: start fades it from fully shown to 0.2 alpha and back, one second
 * each way, without end, and stop cancels the pulse and leaves the text fully shown.
 */
package com.obroto.home.robot.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 渐隐渐现的提示文字：start后文字反复淡出淡入，stop后停在完全显示。
 */
public class FadingTextView extends AppCompatTextView {
    private ObjectAnimator animator;

    public FadingTextView(Context context) {
        super(context);
    }

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        // A second start while pulsing is ignored, so two animators never fight over alpha.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.2f);
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Cancelling leaves alpha wherever the pulse stood, so it is reset to fully shown.
        setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
