/*
 * Shows the picture through a matrix built from two parts. baseMatrix fits and centres the
 * drawable, and fitImage rebuilds it whenever the size or the drawable changes. zoomMatrix holds
 * the pinch zoom and the pan, in view pixels. applyMatrix combines them after every change. The
 * scale field tracks the zoom so pinches stay within 1x to 4x and panning works only while zoomed
 * in.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose picture fits the view and can be zoomed with two fingers (1x to 4x) and moved
 * with one.
 */
public class PinchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public PinchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new zoom is clamped to 1..4. At scale 3 a gesture factor of 2 targets 4, so
                // the step applied is 4 / 3.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Back at 1x the accumulated pan is dropped, so the picture returns to its fitted
                // position.
                if (scale == 1f) zoomMatrix.reset();
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    /** Centres the picture at the largest size that fits the view, and drops any zoom. */
    private void fitImage() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        zoomMatrix.reset();
        scale = 1f;
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // A 200×200 image in a 400×300 view gives s = min(2, 1.5) = 1.5, so it is drawn
            // 300×300 and shifted by (100, 0).
            float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
            baseMatrix.postScale(s, s);
            baseMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2f, (getHeight() - d.getIntrinsicHeight() * s) / 2f);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        Matrix m = new Matrix(baseMatrix);
        // postConcat applies the zoom after the fit, in view coordinates, so the pinch focus and
        // the pan distances are screen pixels.
        m.postConcat(zoomMatrix);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs one finger, no pinch in progress and a zoom above 1x; lastX and
                // lastY are still updated so the next step does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > 1f) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Consuming ACTION_DOWN keeps the gesture's later events coming; events are also consumed
        // while zoomed or with several fingers down.
        return super.onTouchEvent(event) || scale > 1f || event.getPointerCount() > 1
                || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
