/*
 * Turns raw touch events into gesture callbacks for a listener and requests a render after each
 * move. A single finger spins the map on mostly horizontal drags and tilts it on mostly vertical
 * ones. Two fingers either pan or pinch-zoom; the mode is fixed on the first two-finger move that
 * comes more than 50 ms after the spacing baseline, by whether the spacing has changed by more
 * than 10 pixels. The mode lasts until the gesture ends. Lifting the last finger resets the mode
 * and baseline and reports pressing false. The listener must be set before the first touch,
 * because every case calls it directly.
 */
package com.obroto.home.robot.map3d;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obroto.home.robot.map3d.utils.MSAAConfigChooser;

public class MyGLSurfaceView extends GLSurfaceView {
    /**
     * -1 means no two-finger spacing baseline has been recorded for this gesture.
     */
    double oldDistance = -1;
    /**
     * isScale and isTrans fix the two-finger mode; once either is set, one-finger moves are
     * ignored until ACTION_UP.
     */
    boolean isScale = false;
    boolean isTrans = false;
    /**
     * Last positions of pointer 0 (oldX, oldY) and pointer 1 (oldX1, oldY1).
     */
    double oldX, oldY, oldX1, oldY1;
    /**
     * Time of the two-finger baseline; mode selection waits 50 ms after it.
     */
    long touchTime;

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GLSurfaceView requires the config chooser to be set before setRenderer, so it is set in
        // the constructor.
        setEGLConfigChooser(new MSAAConfigChooser());
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // getAction() carries pointer-index bits on pointer down/up events, so those match no case
        // here; the two-finger setup happens on the first MOVE that has two pointers.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldX = motionEvent.getX(0);
                oldY = motionEvent.getY(0);
                touchListener.onPressing(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionEvent.getPointerCount() == 2) {
                    // First two-finger move: records the spacing and both positions as the
                    // baseline and does not report a gesture yet.
                    if (oldDistance == -1) {
                        touchTime = System.currentTimeMillis();
                        double dis = Math.sqrt((motionEvent.getX(0) - motionEvent.getX(1)) * (motionEvent.getX(0) - motionEvent.getX(1))
                                + (motionEvent.getY(0) - motionEvent.getY(1)) * (motionEvent.getY(0) - motionEvent.getY(1)));
                        oldDistance = dis;
                        oldX = motionEvent.getX(0);
                        oldY = motionEvent.getY(0);
                        oldX1 = motionEvent.getX(1);
                        oldY1 = motionEvent.getY(1);
                    } else {
                        double dis = spacing(motionEvent);

                        // Spacing going from 300 to 315 (difference 15 > 10) chooses zoom, and 300
                        // to 305 chooses pan. Until a mode is chosen, moves fall through to the
                        // zoom branch below.
                        if (!isScale && !isTrans && System.currentTimeMillis() - touchTime > 50) {
                            if (Math.abs(dis - oldDistance) > 10) {
                                isScale = true;
                            } else {
                                isTrans = true;
                            }
                        }

                        if (isTrans) {
                            // Adds both fingers' movement and divides by 15, so both moving 15 px
                            // right gives disX = 30/15 = 2. Y is negated because screen y grows
                            // downward.
                            touchListener.onTouchMove((float) (motionEvent.getX() - oldX
                                            + motionEvent.getX(1) - oldX1) / 15,
                                    (float) -(motionEvent.getY() - oldY
                                            + motionEvent.getY(1) - oldY1) / 15);
                            oldX = motionEvent.getX();
                            oldY = motionEvent.getY();
                            oldX1 = motionEvent.getX(1);
                            oldY1 = motionEvent.getY(1);
                        } else {
                            // Fingers spreading from 300 to 320 px send -20, then the new spacing
                            // becomes the baseline.
                            touchListener.onTouchScale((float) (oldDistance - dis));
                            oldDistance = dis;
                        }
                    }
                } else if (motionEvent.getPointerCount() == 1) {
                    // Skipped once a two-finger mode is set, so lifting one finger of a pinch does
                    // not turn into rotation before ACTION_UP resets the flags.
                    if (!isScale && !isTrans) {
                        // The larger axis wins, and the distance is divided by 5: a 50 px
                        // horizontal drag gives a rotation of 10, and a 50 px vertical drag gives
                        // a tilt of 10.
                        if (Math.abs(motionEvent.getX() - oldX) > Math.abs(motionEvent.getY() - oldY)) {
                            touchListener.onTouchRotation((float) (motionEvent.getX() - oldX) / 5);
                        } else {
                            touchListener.onTouchRotationAxis((float) (motionEvent.getY() - oldY) / 5);
                        }
                        oldX = motionEvent.getX();
                        oldY = motionEvent.getY();
                    }
                }
                requestRender();
                break;
            case MotionEvent.ACTION_UP:
                // Resets the baseline and mode so the next gesture starts from scratch.
                oldDistance = -1;
                isScale = false;
                isTrans = false;
                touchListener.onPressing(false);
                break;
        }
        return true;
    }

    /**
     * Returns 0 unless exactly two pointers are down.
     */
    private double spacing(MotionEvent event) {
        double x = 0;
        double y = 0;
        if (event.getPointerCount() == 2) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }

    }

    /**
     * Unlike spacing, this does no pointer-count check, so it needs at least two pointers.
     */
    private float getSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle of the vector from pointer 1 to pointer 0, in degrees within (-180, 180].
     */
    private float getDegree(MotionEvent event) {
        float deltaX = event.getX(0) - event.getX(1);
        float deltaY = event.getY(0) - event.getY(1);
        //返回的是弧度，要转换成角度
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    private OnTouchEventListener touchListener;

    public void setTouchListener(OnTouchEventListener listener) {
        touchListener = listener;
    }

    /**
     * Callbacks come from onTouchEvent, so they run on the UI thread.
     */
    public interface OnTouchEventListener {
        void onTouchMove(float disX, float disY);

        void onTouchScale(float m);

        void onTouchRotation(float r);

        void onTouchRotationAxis(float v);

        void onPressing(boolean pressing);
    }

}
