/*
 * Shows an image that is fitted into the view once after layout and can then be pinch-zoomed and
 * dragged with one finger, all by editing a single Matrix applied with setImageMatrix. Limits are
 * checked against an effective rectangle of the drawable, set through setEffectiveMap and mapped
 * through the matrix, rather than against the whole image. onAttachedToWindow creates the
 * detectors and registers the layout callback, and onGlobalLayout sets the starting scale and
 * centring. onTouch, which receives events only when this view is registered as a touch listener,
 * feeds the scale detector and then pans. Zoom and pan steps change the matrix in place, so each
 * one builds on the previous state.
 */
package com.quadanex.cleanrobot.views;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

public class ScaleImageView2 extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener, ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    private float initScale;
    private boolean initialized;
    // 处理多点触控
    private int lastPointerCount;

    /**
     * Mean position of all pointers at the previous event; panning moves the image by the change
     * in this mean.
     */
    private float lastFocusX;
    private float lastFocusY;

    /**
     * True while exactly one pointer is down; only then does a move pan the image.
     */
    private boolean singlePointer;
    //判断是否需要处理到上下左右都没有内容的时候
    private boolean canScrollHorizontal;
    private boolean canScrollVertical;

    /**
     * Effective area in drawable coordinates, as [left, right, top, bottom]; null until
     * setEffectiveMap is called.
     */
    private int[] effectiveMap;
    private int effectiveWidth;
    private int effectiveHeight;

    /**
     * 处理边界和位置问题
     *
     * @param dx
     * @param dy
     */
    private void translateIntoBounds(float dx, float dy) {
        // Works on the effective area as currently mapped, not on the drawable bounds.
        RectF matrixRectF = getMatrixRectF();
        float deltaX = 0, deltaY = 0;

        // onTouch enables an axis only when the area fits inside the view on that axis, so at most
        // one edge per axis can be out. For example, a left edge at -20 gives deltaX 20, which
        // moves it back to 0.
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();

        //图片的上下左右不能移除控件外
        if (matrixRectF.top < 0 && canScrollVertical) {
            deltaY = -matrixRectF.top;
        }
        if (matrixRectF.bottom > viewHeight && canScrollVertical) {
            deltaY = viewHeight - matrixRectF.bottom;
        }
        if (matrixRectF.left < 0 && canScrollHorizontal) {
            deltaX = -matrixRectF.left;
        }
        if (matrixRectF.right > viewWidth && canScrollHorizontal) {
            deltaX = viewWidth - matrixRectF.right;
        }
        // Posted after the pan translation from onTouch, so the pan and this correction combine
        // before setImageMatrix.
        matrix.postTranslate(deltaX, deltaY);
    }

    private RectF getMatrixRectF() {
        Matrix m = matrix;
        RectF rectF = new RectF();
        if (effectiveMap != null) {
            // Reorders [left, right, top, bottom] into RectF's (left, top, right, bottom). Without
            // a map, the result is an empty rectangle at the origin.
            rectF.set(effectiveMap[0], effectiveMap[2], effectiveMap[1], effectiveMap[3]);
            m.mapRect(rectF);
        }
        return rectF;
    }

    protected ScaleImageView2() {
        super(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The detectors are created here, so onTouch must not run before the view is attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        scaleDetector = new ScaleGestureDetector(getContext(), this);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Runs once. With no drawable yet, it returns early without marking itself initialized, so
        // a later layout pass tries again.
        if (!initialized) {
            float width = getWidth();
            float height = getHeight();
            Log.i("RecordDetailFragment", "onGlobalLayout: width : " + width + " ,height " + height);
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            Log.i("RecordDetailFragment", "onGlobalLayout: dw  : " + dw + " ,dh " + dh);

            // 0.1 stays only if none of the branches below match.
            float scale = 0.1f;
            //本来宽就需要缩小
            if (dw > width && dh < height) {
                scale = width * 1.0f / dw;
            }
            //本来高就需要缩小
            if (dh > height && dw < width) {
                scale = height * 1.0f / dh;
            }
            // When both sides overflow or both fit, the smaller ratio makes the whole image fit,
            // e.g. a 500x500 drawable in a 1000x800 view gets min(2, 1.6) = 1.6.
            if (dw > width && dh > height || (dw < width && dh < height)) {
                float s1 = width * 1.0f / dw;
                float s2 = height * 1.0f / dh;
                scale = Math.min(s1, s2);
            }
            Log.e("ScaleImageView2", "onGlobalLayout: scale： " + scale);
            initScale = scale;
            Log.e("ScaleImageView2", "onGlobalLayout: scale： " + effectiveWidth / width + " , " + effectiveHeight / height);
            // Translating first puts the drawable's centre on the view's centre. Scaling about
            // that centre afterwards keeps the image centred.
            float translateX = getWidth() / 2 - dw / 2;
            float translateY = getHeight() / 2 - dh / 2;
            //如果有值的话
            if (matrix != null) {
                matrix.postTranslate(translateX, translateY);
                matrix.postScale(initScale, initScale, getWidth() / 2, getHeight() / 2);
                setImageMatrix(matrix);
            }
            initialized = true;
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        // This is the absolute scale read from the matrix, including initScale, not the gesture's
        // factor.
        float scale = getScale();
        Drawable d = getDrawable();
        if (d == null) {
            return true;
        }
        RectF rectF = getMatrixRectF();
        // Corners as x,y pairs in the order isMapPointInside expects.
        float[] cornerPoints = new float[8];
        cornerPoints[0] = rectF.left;
        cornerPoints[1] = rectF.top; // Top-left corner
        cornerPoints[2] = rectF.left;
        cornerPoints[3] = rectF.bottom; // Bottom-left corner
        cornerPoints[4] = rectF.right;
        cornerPoints[5] = rectF.bottom; // Bottom-right corner
        cornerPoints[6] = rectF.right;
        cornerPoints[7] = rectF.top;// Top-right corner
        // Once any corner of the effective area is outside the view, no further zoom-in is applied,
        // while zoom-out stays allowed. Returning false makes ScaleGestureDetector keep measuring from the
        // last accepted span.
        if (scaleFactor > 1 && !isMapPointInside(cornerPoints)) {
            return false;
        }
        // Zoom-out stops once the absolute scale is below 0.5, whatever initScale was. An image
        // fitted at 0.3 cannot zoom out at all but can still zoom in.
        if (scaleFactor < 1 && scale < 0.5) {
            return false;
        }

        Log.e("ScaleImageView2", "onScale: scaleFactor: " + scaleFactor + " , mInitScale； " + initScale + " , scale； " + scale);
        Log.e("ScaleImageView2", "onScale: getMatrixRectF: " + getMatrixRectF());
        // Scaling about the pinch focus keeps the point under the fingers fixed on screen.
        matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
        setImageMatrix(matrix);
        return true;
    }


    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {


        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // An event the gesture detector reports as handled skips both scaling and panning.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;


        //每当触摸点数量发生变化时，重置lastFocusX , lastFocusY
        if (lastPointerCount != pointerCount) {
            // For example, one finger at (100,100) joined by one at (300,100) moves the mean to
            // (200,100); resetting here stops that 100 px jump from being read as a drag.
            singlePointer = pointerCount == 1;
            lastFocusX = x;
            lastFocusY = y;
        }
        lastPointerCount = pointerCount;
        RectF rectF = getMatrixRectF();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                //防止事件被截获
                if (rectF.height() > getHeight() + 0.01 || rectF.width() > getWidth() + 0.01) {
                    // Only a ViewPager parent is told to stop intercepting, and only while the
                    // mapped area exceeds the view by more than 0.01 px on some axis, so the drag
                    // moves the image instead of the page.
                    if (getParent() instanceof ViewPager) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (singlePointer && getDrawable() != null) {
                    float dx = x - lastFocusX;
                    float dy = y - lastFocusY;
                    canScrollVertical = true;
                    canScrollHorizontal = true;
                    // An axis where the area is larger than the view gets no movement and no
                    // clamping. An axis where it fits follows the finger and is then clamped
                    // inside the view by translateIntoBounds.
                    if (rectF.width() > getWidth()) {
                        canScrollHorizontal = false;
                        dx = 0;
                    }
                    if (rectF.height() > getHeight()) {
                        canScrollVertical = false;
                        dy = 0;
                    }
                    matrix.postTranslate(dx, dy);
                    translateIntoBounds(dx, dy);
                    setImageMatrix(matrix);
                }
                // Updated on every move, even when nothing was panned, so the next delta is
                // measured from here.
                lastFocusX = x;
                lastFocusY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Makes the next event count as a pointer-count change, so the focus restarts at
                // the new touch.
                lastPointerCount = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                if (rectF.height() > getHeight() + 0.01 || rectF.width() > getWidth() + 0.01) {
                    if (getParent() instanceof ViewPager) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
        }
        return true;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {

    }

    public interface OnImageClickListener {

    }

    public void setEffectiveMap(Integer[] effectiveMap) {
        // Needs at least four values as [left, right, top, bottom]; e.g. {10, 110, 20, 220} gives
        // an effective area 100 wide and 200 tall.
        int[] map = new int[effectiveMap.length];
        for (int i = 0; i < effectiveMap.length; i++) {
            map[i] = effectiveMap[i];
        }
        this.effectiveMap = map;
        effectiveWidth = map[1] - map[0];
        effectiveHeight = map[3] - map[2];
    }

    /**
     * Get image scale
     *
     * @return float - current image scale
     */
    public float getScale() {
        // Only uniform scaling and translation are applied to this matrix, so MSCALE_X is the zoom
        // level on both axes.
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 根据四个角的点判断是否完全在范围内
     */
    public boolean isMapPointInside(float[] cornerPoints) {
        Log.i("ScaleImageView2", "  isMapPointInside: " + Arrays.toString(cornerPoints));
        // map的位置和大小
        int width = getWidth();
        int height = getHeight();

        // The view's corners, in the same x,y-pair order as cornerPoints, with (0,0) at the
        // top-left.
        int[] mapPoints = {0, 0, 0, height, width, height, width, 0};

        Log.i("ScaleImageView2", "  isMapPointInside: " + Arrays.toString(mapPoints));
        // 检查每个角的点是否在map内
        return cornerPoints[0] >= mapPoints[0]
                && cornerPoints[0] <= mapPoints[0] + width
                && cornerPoints[1] >= mapPoints[1]
                && cornerPoints[1] <= mapPoints[1] + height
                && cornerPoints[2] >= mapPoints[2]
                && cornerPoints[2] <= mapPoints[2] + width
                && cornerPoints[3] <= mapPoints[3]
                && cornerPoints[1] >= mapPoints[3] - height
                && cornerPoints[4] <= mapPoints[4]
                && cornerPoints[4] >= mapPoints[4] - width
                && cornerPoints[5] <= mapPoints[5]
                && cornerPoints[5] >= mapPoints[5] - height
                && cornerPoints[6] <= mapPoints[6]
                && cornerPoints[6] >= mapPoints[6] - width
                && cornerPoints[7] >= mapPoints[7]
                && cornerPoints[7] <= mapPoints[7] + height;
    }
}
