package com.obroto.home.robot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 划区框：盖在地图上的矩形，拖动框内移动，拖动右下角改变大小。getAreaRect 给出框在本视图中的位置。
 */
public class CleanAreaView extends View {
    private final RectF area = new RectF();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean resizing;
    private float handle;

    public CleanAreaView(Context context) {
        this(context, null);
    }

    public CleanAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#4D1B92E2"));
        strokePaint.setColor(Color.parseColor("#1B92E2"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        handle = getResources().getDisplayMetrics().density * 24;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (area.isEmpty()) {
            area.set(w / 3f, h / 3f, w * 2 / 3f, h * 2 / 3f);
        }
    }

    /** The frame, in this view's pixels. */
    public RectF getAreaRect() {
        return new RectF(area);
    }

    public void setAreaRect(RectF rect) {
        area.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(area, fillPaint);
        canvas.drawRect(area, strokePaint);
        canvas.drawCircle(area.right, area.bottom, handle / 3, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resizing = Math.abs(x - area.right) < handle && Math.abs(y - area.bottom) < handle;
                if (!resizing && !area.contains(x, y)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    area.right = Math.max(area.left + handle, Math.min(getWidth(), x));
                    area.bottom = Math.max(area.top + handle, Math.min(getHeight(), y));
                } else {
                    float dx = Math.max(-area.left, Math.min(getWidth() - area.right, x - lastX));
                    float dy = Math.max(-area.top, Math.min(getHeight() - area.bottom, y - lastY));
                    area.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
