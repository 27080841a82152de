/*
 * Builds SpannableStrings in which one range of text gets a fixed highlight colour and a click
 * handler that calls an OnProtocolClick. getProtocolSpan finds that range from a pair of double
 * quotes and strips the quotes. getSpanStr takes the offsets from the caller instead.
 */
package com.obroto.home.robot.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.aliyun.iot.aep.sdk._interface.OnProtocolClick;

public class SpanUtils {
    public SpannableString getProtocolSpan(Context context, String time, final OnProtocolClick onProtocolClick) {
        // After both quotes are removed, the closing quote's old index minus one is the exclusive
        // end of the quoted text. For a "bc" d, start is 2 and end is 4, which mark bc in a bc d.
        // The text needs at least two quotes; with none, both offsets are negative.
        int startQuote = time.indexOf("\"");
        int endQuote = time.lastIndexOf("\"") - 1;

        String str = time.replace("\"", "");

        SpannableString spanString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff4d00"));
        spanString.setSpan(span, startQuote, endQuote, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onProtocolClick.onClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the underline that the base ClickableSpan draws, while keeping the link
                // colour it sets.
                ds.setUnderlineText(false);
            }
        };
        spanString.setSpan(clickableSpan1, startQuote, endQuote, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }

    /**
     * Applies the same colour and click spans as getProtocolSpan, but over caller-given offsets
     * from start (inclusive) to end (exclusive), which must lie within str. This link keeps the
     * default underline, and a null listener is ignored on click.
     */
    public SpannableString getSpanStr(Context context, int start, int end, String str, final OnProtocolClick onProtocolClick) {
        SpannableString spanString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff4d00"));
        spanString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onProtocolClick != null) {
                    onProtocolClick.onClick();
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };
        spanString.setSpan(clickableSpan1, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }
}
