package com.obroto.home.robot.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Builds a styled text for a TextView piece by piece: each setter styles the piece appended last,
 * and create() puts the text on the view (clickable pieces make its links work).
 */
public class SpanNewUtils {

    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;
    private boolean clickable;

    private SpanNewUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanNewUtils with(TextView textView) {
        return new SpanNewUtils(textView);
    }

    public SpanNewUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanNewUtils appendLine() {
        return append("\n");
    }

    /** A blank of the given width in pixels. */
    public SpanNewUtils appendSpace(int widthPx) {
        append(" ");
        builder.setSpan(new SpaceSpan(widthPx), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** The size of the last piece, in dp when isDp, else in pixels. */
    public SpanNewUtils setFontSize(int size, boolean isDp) {
        return span(new AbsoluteSizeSpan(size, isDp));
    }

    public SpanNewUtils setColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public SpanNewUtils setClickSpan(ClickableSpan clickSpan) {
        clickable = true;
        return span(clickSpan);
    }

    private SpanNewUtils span(Object what) {
        builder.setSpan(what, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(builder);
        return builder;
    }

    private static class SpaceSpan extends ReplacementSpan {
        private final int width;

        SpaceSpan(int width) {
            this.width = width;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return width;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, @NonNull Paint paint) {
        }
    }
}
