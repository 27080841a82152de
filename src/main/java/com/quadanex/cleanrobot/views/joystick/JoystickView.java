/*
 * Draws a knob that follows the finger inside a circle and turns each touch into an angle, a
 * strength and a direction for the listener. onTouchEvent clamps the touch to the radius, stores
 * the knob position and calls report. onDraw reads that stored position and falls back to the
 * centre once a release has reset it to NaN. The static direction method maps an angle to one of
 * eight 45-degree sectors.
 */
package com.quadanex.cleanrobot.views.joystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Joystick of the AI training screen. While the knob is dragged it reports the angle (degrees,
 * counter-clockwise from the right), the distance from the centre in percent, and the direction:
 * 1 forward, then clockwise to 8 (forward-left); 0 when centred or released.
 */
public class JoystickView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable buttonDrawable;
    private OnMoveListener listener;
    /**
     * NaN marks that no touch is active, which onDraw reads as the centre.
     */
    private float knobX = Float.NaN;
    private float knobY = Float.NaN;

    public JoystickView(Context context) {
        super(context);
    }

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonDrawable(Drawable drawable) {
        buttonDrawable = drawable;
        invalidate();
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the smaller side; the floor of 1 keeps a zero-sized view from dividing by zero
        // below.
        float radius = Math.max(1f, Math.min(cx, cy));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - cx;
                float dy = event.getY() - cy;
                double distance = Math.hypot(dx, dy);
                // A touch beyond the circle is scaled back onto its edge, so strength never
                // exceeds 100 and the knob stays inside.
                if (distance > radius) {
                    dx *= radius / distance;
                    dy *= radius / distance;
                    distance = radius;
                }
                knobX = cx + dx;
                knobY = cy + dy;
                // Screen y grows downward, so dy is negated: a touch straight up gives atan2(1, 0)
                // = 90 degrees. Adding 360 before the modulo turns a negative result such as -90
                // into 270.
                int angle = (int) ((Math.toDegrees(Math.atan2(-dy, dx)) + 360) % 360);
                // Percent of the radius: a touch 30 px out with a radius of 120 gives 25.
                int strength = (int) (distance * 100 / radius);
                report(angle, strength, direction(angle, strength));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = Float.NaN;
                knobY = Float.NaN;
                report(0, 0, 0);
                break;
        }
        invalidate();
        return true;
    }

    /**
     * The eight compass directions, 1 (forward) clockwise to 8; 0 near the centre.
     */
    static int direction(int angle, int strength) {
        // Below 10 percent the stick counts as centred.
        if (strength < 10) {
            return 0;
        }
        // Turns the counter-clockwise-from-right angle into a clockwise bearing from up: angle 90
        // gives 0, and angle 0 gives 90.
        double bearing = (90 - angle + 360) % 360;
        // Shifting by 22.5 centres each 45-degree sector on its compass point. Bearing 90 gives
        // 112.5 / 45 = 2, plus 1 is 3. Bearing 350 wraps to 12.5 and gives 1.
        return (int) (((bearing + 22.5) % 360) / 45) + 1;
    }

    private void report(int angle, int strength, int direction) {
        if (listener != null) {
            listener.onMove(angle, strength, direction);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The knob's radius is a third of the joystick's radius.
        float knob = Math.min(cx, cy) / 3;
        float x = Float.isNaN(knobX) ? cx : knobX;
        float y = Float.isNaN(knobY) ? cy : knobY;
        if (buttonDrawable != null) {
            buttonDrawable.setBounds((int) (x - knob), (int) (y - knob), (int) (x + knob), (int) (y + knob));
            buttonDrawable.draw(canvas);
        } else {
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(x, y, knob, paint);
        }
    }

    public interface OnMoveListener {
        void onMove(int angle, int strength, int direction);
    }
}
