/*
 * Draws circleCount dots of the given radius and spacing, centred in the view, and colours the dot
 * at index current differently. Only onPageSelected and the setters change what is drawn; each of
 * them calls invalidate.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import navigator.IndicatorNavigator;

/**
 * A row of dots, one per page, centred; the current page's dot has the circle colour, the others
 * the unselected colour.
 */
public class CircleNavigator extends View implements IndicatorNavigator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleCount;
    private int circleSpacing;
    private int radius;
    private int circleColor;
    private int unselectCircleColor;
    private int current;

    public CircleNavigator(Context context) {
        super(context);
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        // If the page count shrinks below the current index, the highlight resets to the first
        // dot.
        if (current >= circleCount) {
            current = 0;
        }
        invalidate();
    }

    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setUnselectCircleColor(int unselectCircleColor) {
        this.unselectCircleColor = unselectCircleColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount <= 0) {
            return;
        }
        // This is the total row width. With 3 dots, radius 5 and spacing 10 it is 30 + 20 = 50; in
        // a 100 px wide view the first centre is at 25 + 5 = 30, then 50 and 70.
        int width = circleCount * 2 * radius + (circleCount - 1) * circleSpacing;
        float x = (getWidth() - width) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            paint.setColor(i == current ? circleColor : unselectCircleColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + circleSpacing;
        }
    }

    /**
     * Scroll offsets are ignored, so the highlight jumps only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToIndicator() {
        invalidate();
    }

    @Override
    public void onDetachFromIndicator() {
    }
}
