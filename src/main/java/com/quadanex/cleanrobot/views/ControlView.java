/*
 * Maps a touch to one of four quarters by the finger's bearing from the centre and reports only
 * changes. Down and move compute the sector and report it only when it differs from pressedSector,
 * while up or cancel always report RELEASED. pressedSector also drives onDraw, which shades that
 * quarter. Moving the finger into the centre circle reports RELEASED while the finger is still
 * down.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Four-way remote-control pad of the manual control screen. A press reports the pressed sector
 * (0 forward, 1 right, 2 back, 3 left), a move into another sector reports that one, and the
 * release reports -1.
 */
public class ControlView extends View {

    public static final int RELEASED = -1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnControlClickListener listener;
    private int pressedSector = RELEASED;

    public ControlView(Context context) {
        super(context);
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setControlViewClickListener(OnControlClickListener listener) {
        this.listener = listener;
    }

    /**
     * Ends a press without reporting it, for a screen that is closing.
     */
    public void stop() {
        pressedSector = RELEASED;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move share this path, so sliding within one quarter sends nothing new.
                int sector = sectorAt(event.getX(), event.getY());
                if (sector != pressedSector) {
                    pressedSector = sector;
                    report(sector);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedSector = RELEASED;
                report(RELEASED);
                break;
        }
        invalidate();
        // Returning true claims the whole gesture, so move and up events keep arriving.
        return true;
    }

    /**
     * The sector under a point, by its bearing from the centre; the centre circle counts as
     * released.
     */
    int sectorAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        // The dead zone has a radius of one sixth of the smaller side, the same size as the white
        // centre circle drawn in onDraw (a third of half the side).
        if (Math.hypot(dx, dy) < Math.min(getWidth(), getHeight()) / 6f) {
            return RELEASED;
        }
        // atan2(dx, -dy) measures clockwise from straight up. A point to the right gives 90, and
        // (90 + 45) / 90 = 1 (right). A point below gives 180, which becomes 2 (back). A bearing
        // of 350 gives 395 % 360 = 35, which becomes 0 (forward).
        double bearing = (Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360;
        return (int) (((bearing + 45) % 360) / 90);
    }

    void report(int sector) {
        if (listener != null) {
            listener.onControlClick(sector);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        if (pressedSector != RELEASED) {
            paint.setColor(Color.rgb(0x2f, 0x80, 0xed));
            // Canvas arcs start at three o'clock and run clockwise, so sector 0 spans -135 to -45,
            // the top quarter.
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius,
                    pressedSector * 90 - 135, 90, true, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius / 3, paint);
    }

    public interface OnControlClickListener {
        void onControlClick(int direction);
    }
}
