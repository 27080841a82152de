/*
 * Turns touch input on a GL surface view into map panning and zooming. One finger dragging calls
 * pan with how far it moved since the last event. Two fingers call zoom with the ratio of their
 * current spacing to their spacing at the previous step. The touchMode field and the stored PointF
 * positions carry state from one event to the next, and each move ends with a render request.
 */
package com.mivevo.crl200gd.map;

import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class MapView extends GLSurfaceView implements SurfaceHolder.Callback {

    /**
     * The two start points hold the pinch positions from the previous step, not from the gesture's
     * start, because each zoom step copies the current positions back into them.
     */
    private PointF firstPointerStart = new PointF();
    private PointF secondPointerStart = new PointF();
    private PointF firstPointerNow = new PointF();
    private PointF secondPointerNow = new PointF();
    private PointF lastTouch = new PointF();
    private PointF currentTouch = new PointF();
    /**
     * Holds one of the TOUCH_MODE constants. Down events set it, move events read it, and every
     * other action resets it to none.
     */
    public int touchMode;

    protected MapView() {
        super(null);
    }

    public void setFirstShowMapCenter(boolean state) {
    }

    /**
     * Straight-line distance, for example (0,0) to (3,4) gives 5.
     */
    protected float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }

    private float zoomScale;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lifting one of two fingers reaches the default case, so later moves do nothing until a
        // new down event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_MODE_SINGLE;
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                touchMode = TOUCH_MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_SINGLE) {
                    // Panning needs exactly one pointer, so a second finger arriving without the
                    // multi-mode event does not pan.
                    if (event.getPointerCount() == 1) {
                        currentTouch.set(event.getX(), event.getY());
                        // Passes the delta since the last event, for example last (100,100) and
                        // now (110,95) give pan(10, -5).
                        pan(currentTouch.x - lastTouch.x, currentTouch.y - lastTouch.y);
                        lastTouch.set(currentTouch.x, currentTouch.y);
                    }
                } else if (touchMode == TOUCH_MODE_MULTI) {
                    if (event.getPointerCount() == 2) {
                        firstPointerNow.set(event.getX(0), event.getY(0));
                        secondPointerNow.set(event.getX(1), event.getY(1));
                        float distStart = distance(firstPointerStart, secondPointerStart);
                        float distEnd = distance(firstPointerNow, secondPointerNow);
                        // A spacing that grows from 100 to 120 gives a scale of 1.2, and one that
                        // shrinks gives less than 1.
                        zoomScale = distEnd / distStart;
                        zoom(zoomScale);
                        // Zoom Start = Zoom Now;
                        firstPointerStart.set(firstPointerNow.x, firstPointerNow.y);
                        secondPointerStart.set(secondPointerNow.x, secondPointerNow.y);
                    }
                }
                // Runs for every move, even when neither pan nor zoom was called.
                requestRender();
                break;
            // second pointer down
            case 261:
                touchMode = TOUCH_MODE_MULTI;
                firstPointerStart.set(event.getX(0), event.getY(0));
                secondPointerStart.set(event.getX(1), event.getY(1));
                break;
            default:
                touchMode = TOUCH_MODE_NONE;
                break;
        }
        // Returning true claims every event, so the view keeps receiving the move and up events
        // after a down.
        return true;
    }

    public void zoom(float v) {
        if (0 != v) {
            // a zero scale is ignored
        }
    }

    static final int TOUCH_MODE_NONE = 0;

    static final int TOUCH_MODE_SINGLE = 1;

    static final int TOUCH_MODE_MULTI = 2;

    protected void pan(float x, float y) {
    }

}
