/*
 * An image view that lives in an AbsoluteLayout-style parent, drawn clipped to a circle, and can
 * be dragged inside an area as wide as the parent and three quarters of that width tall. A quick
 * second tap animates it up to fill that whole area, and a plain tap on the expanded view animates
 * it back. onMeasure places it once at the bottom-left of the area. onTouchEvent moves or animates
 * it by replacing its AbsoluteLayout.LayoutParams. onDraw picks the clip shape from the shared
 * size, rounded and cornerRadius fields.
 */
package com.quadanex.cleanrobot.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsoluteLayout;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可移动的ImageView
 */
public class MoveImageView extends AppCompatImageView {

    private Context context;
    private MotionEvent downEvent;
    private MotionEvent upEvent;

    /**
     * Both start negative to mark them as not yet set; onMeasure sets them once, and the expand
     * animation scales cornerRadius from maxRadius down to 0.
     */
    private float maxRadius = -1f;
    private float cornerRadius = -1f;

    /**
     * Current frame of the view in parent coordinates; drags update it, and both animations read
     * left and top as the collapsed position.
     */
    int left, top, right, bottom;

    private float downX;
    private float downY;

    private int parentWidth;
    /**
     * Size captured when the expand animation starts, used by both animations as the collapsed
     * size.
     */
    private int startWidth;
    private int startHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * Lowest allowed bottom edge, three quarters of the parent width, and also the height the view
     * reaches when expanded.
     */
    private int maxBottom;

    /**
     * True only when the last move event actually moved the view; an up without a drag is what
     * collapses the expanded view.
     */
    private boolean dragged = false;
    /**
     * Selects the clip shape: a rounded rectangle from the start of expansion, a circle otherwise.
     */
    private boolean rounded = false;


    public MoveImageView(Context context) {
        super(context);
        this.context = context;
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
    }

    /**
     * 获取底部导航栏高度
     */
    public int getNavigationBarHeight() {
        // Returns 0 when the platform defines no config_showNavigationBar resource or sets it false.
        int bottomNavBarHeight = 0;

        int resourceId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0 && getResources().getBoolean(resourceId)) {
            int id = this.context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            bottomNavBarHeight = this.context.getResources().getDimensionPixelSize(id);
        }

        return bottomNavBarHeight;
    }

    /**
     * 状态栏高度
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping applies only while the view is narrower than its parent, so the fully expanded
        // view draws unclipped.
        if (viewWidth < parentWidth) {
            Path path = new Path();
            if (rounded) {
                // The corners are quadratic curves whose control points are the view's corners, so
                // a cornerRadius of 0 yields a plain rectangle.
                path.moveTo(cornerRadius, 0);
                path.lineTo(viewWidth - cornerRadius, 0);
                path.quadTo(viewWidth, 0, viewWidth, cornerRadius);
                path.lineTo(viewWidth, viewHeight - cornerRadius);
                path.quadTo(viewWidth, viewHeight, viewWidth - cornerRadius, viewHeight);
                path.lineTo(cornerRadius, viewHeight);
                path.quadTo(0, viewHeight, 0, viewHeight - cornerRadius);
                path.lineTo(0, cornerRadius);
                path.quadTo(0, 0, cornerRadius, 0);
            } else {
                // Circle inscribed in the shorter side; for example 300x200 gives radius 100
                // centred at (150, 100). This also overwrites cornerRadius.
                cornerRadius = Math.min(viewWidth, viewHeight) / 2f;
                path.addCircle(viewWidth / 2f, viewHeight / 2f, cornerRadius, Path.Direction.CCW);
            }
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Assumes the parent is a ViewGroup that has already been measured; for example, a 1080 px
        // wide parent gives maxBottom 810.
        parentWidth = ((ViewGroup) getParent()).getMeasuredWidth();

        maxBottom = (int) (parentWidth / 4f * 3);
        // Runs only on the first measure with nonzero sizes, because maxRadius stays non-negative
        // afterwards; a 200 px tall view gets radius 114 and is placed at left 0, top 810 - 200 =
        // 610.
        if (maxRadius < 0 && viewWidth > 0 && viewHeight > 0 && parentWidth > 0 && maxBottom > 0) {
            maxRadius = cornerRadius = viewHeight / 2f * 1.14f;
            left = 0;
            top = maxBottom - viewHeight;
            right = viewWidth;
            bottom = maxBottom;

            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    viewWidth, viewHeight, left, top);
            setLayoutParams(params);
            layout(left, top, right, bottom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call keeps the normal press handling, but its result is ignored and the event
        // is always consumed while the view is enabled.
        super.onTouchEvent(event);

        // Both animations disable the view, so touches are refused until the running animation
        // ends.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down that follows the previous up quickly and nearby starts the expansion to
                // parentWidth by maxBottom.
                if (upEvent != null && downEvent != null && isQuickTap(downEvent, upEvent, event)) {
                    ValueAnimator mExpandAnimator;
                    mExpandAnimator = ValueAnimator.ofFloat(0f, 1f);
                    mExpandAnimator.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));

                    mExpandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    mExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // value runs from 0 to 1. The corners flatten from maxRadius to 0,
                            // alpha rises from 0.5 to 1, the size moves toward the full area, and
                            // the top-left corner slides from (left, top) to (0, 0); at value 0.5
                            // with left 400, the new left is 200.
                            cornerRadius = maxRadius * (1f - value);
                            setAlpha(0.5f + (value / 2));

                            int newViewWidth = (int) (startWidth + (parentWidth - startWidth) * value);
                            int newViewHeight = (int) (startHeight + (maxBottom - startHeight) * value);

                            int newLeft = (int) (left - left * value);
                            int newTop = (int) (top - top * value);

                            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                                    newViewWidth, newViewHeight, newLeft, newTop);
                            setLayoutParams(params);
                        }
                    });
                    mExpandAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Records the pre-expansion size and switches to the rounded-rectangle
                            // clip before the first frame.
                            rounded = true;
                            setEnabled(false);
                            startWidth = viewWidth;
                            startHeight = viewHeight;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setEnabled(true);
                        }
                    });
                    mExpandAnimator.start();
                }
                // Kept as a copy so the next down can check for a double tap; downX and downY
                // become the reference point for moves.
                downEvent = MotionEvent.obtain(event);
                dragged = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // getX and getY are relative to the view, which is laid out again under the finger
                // on each move, so the offset is the finger's shift since the last layout and is
                // added to getLeft and getTop.
                float xOffset = event.getX() - downX;
                float yOffset = event.getY() - downY;

                // Only a view narrower than its parent moves, and only past a 3 px jitter
                // threshold; smaller moves reset dragged.
                if (viewWidth < parentWidth && (Math.abs(xOffset) > 3f || Math.abs(yOffset) > 3f)) {
                    left = (int) (getLeft() + xOffset);
                    right = left + viewWidth;
                    top = (int) (getTop() + yOffset);
                    bottom = top + viewHeight;
                    // Clamping keeps the whole view inside 0..parentWidth and 0..maxBottom; for
                    // example, with parentWidth 1080 and width 300, a proposed left of 950 gives
                    // right 1250, so it becomes left 780, right 1080.
                    if (left < 0) {
                        left = 0;
                        right = 0 + viewWidth;
                    } else if (right > parentWidth) {
                        right = parentWidth;
                        left = parentWidth - viewWidth;
                    }

                    if (top < 0) {
                        top = 0;
                        bottom = 0 + viewHeight;
                    } else if (bottom > maxBottom) {
                        bottom = maxBottom;
                        top = maxBottom - viewHeight;
                    }
                    // layout moves the view at once, while the new LayoutParams keep that position
                    // on the next layout pass.
                    layout(left, top, right, bottom);
                    setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, viewHeight, left, top));
                    dragged = true;
                } else {
                    dragged = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap without a drag on the expanded view runs the animation in reverse, from 1
                // to 0, back to startWidth by startHeight at (left, top); these still hold the
                // pre-expansion position because drags are ignored at full width.
                if (!dragged && viewWidth >= parentWidth) {
                    ValueAnimator mExpandAnimator;

                    mExpandAnimator = ValueAnimator.ofFloat(1f, 0f);
                    mExpandAnimator.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));

                    mExpandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    mExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            setAlpha(0.5f + (value / 2));

                            int newViewWidth = (int) (startWidth
                                    + (parentWidth - startWidth) * value);
                            int newViewHeight = (int) (startHeight
                                    + (maxBottom - startHeight) * value);

                            int newLeft = (int) (left - left * value);
                            int newTop = (int) (top - top * value);

                            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                                    newViewWidth, newViewHeight, newLeft, newTop);
                            setLayoutParams(params);
                        }
                    });
                    mExpandAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The circle clip takes effect again once the view is narrower than
                            // the parent; cornerRadius is not animated on the way back.
                            rounded = false;
                            setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setEnabled(true);
                        }
                    });
                    mExpandAnimator.start();
                }
                // Saved for the next down's double-tap timing and distance check.
                upEvent = MotionEvent.obtain(event);
                setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }

        return true;
    }

    /**
     * 新的按下距上次抬起足够快且足够近时视为双击
     */
    private boolean isQuickTap(MotionEvent downEvent, MotionEvent upEvent, MotionEvent newDownEvent) {
        // Event times are in milliseconds, so a second down more than 200 ms after the previous up
        // is not a quick tap.
        long eventTime = newDownEvent.getEventTime() - upEvent.getEventTime();
        if (eventTime > 200L) {
            return false;
        }

        int deltaX = (int) upEvent.getX() - (int) newDownEvent.getX();
        int deltaY = (int) upEvent.getY() - (int) newDownEvent.getY();
        // The check compares squared distance, so the touches must lie within 100 px; deltas of 60
        // and 80 give 3600 + 6400 = 10000, which is not less than the limit, so that tap fails.
        int slop = 10000;
        return (deltaX * deltaX + deltaY * deltaY < slop);
    }
}
