// Stand-in for the pickerview library's WheelView (com.contrarywind:Android-PickerView, not served
// under this package): a vertical wheel of text items. A drag moves it, a fling (reported through
// the library's scrollBy(velocityY), which the app's wheel.WheelFlingListener calls) spins it
// on, and it always comes to rest with one item in the middle, which is the selected one.
package com.bigkoo.pickerview.view.wheelView.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import wheel.WheelFlingListener;

public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final GestureDetector gestureDetector;
    private OnItemSelectedListener listener;
    private DividerType dividerType = DividerType.FILL;
    private String label;
    private boolean cyclic = true;
    private float lineSpacing = 1.8f;
    private int currentItem;
    /** Drag distance in pixels not yet turned into whole items; positive moves to later items. */
    private float dragOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        centerPaint.setTextSize(18 * density);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF2A2A2A);
        outPaint.setTextSize(16 * density);
        outPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setColor(0xFFA8A8A8);
        dividerPaint.setColor(0xFFD5D5D5);
        gestureDetector = new GestureDetector(context, new WheelFlingListener(this));
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        currentItem = Math.max(0, Math.min(currentItem, this.items.size() - 1));
        invalidate();
    }

    public int getItemsCount() {
        return items.size();
    }

    public void setCurrentItem(int index) {
        currentItem = items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        dragOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        outPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacing) {
        if (lineSpacing > 0) {
            this.lineSpacing = lineSpacing;
        }
        requestLayout();
    }

    public void setTextSize(float sp) {
        float density = getResources().getDisplayMetrics().scaledDensity;
        centerPaint.setTextSize(sp * density);
        outPaint.setTextSize(sp * density * 0.9f);
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        centerPaint.setTypeface(typeface);
        outPaint.setTypeface(typeface);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * lineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private String itemAt(int index) {
        if (items.isEmpty()) {
            return null;
        }
        if (cyclic) {
            index = ((index % items.size()) + items.size()) % items.size();
        } else if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float left = dividerType == DividerType.FILL ? 0 : getWidth() / 4f;
        float right = dividerType == DividerType.FILL ? getWidth() : getWidth() * 3 / 4f;
        canvas.drawLine(left, centerY - h / 2, right, centerY - h / 2, dividerPaint);
        canvas.drawLine(left, centerY + h / 2, right, centerY + h / 2, dividerPaint);
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            String text = itemAt(currentItem + i);
            if (text == null) {
                continue;
            }
            // Items are laid out flat at even spacing, while the library's WheelView bends them
            // onto a drum, with the text squeezed and scaled toward the edges.
            float y = centerY + i * h - dragOffset;
            Paint paint = i == 0 ? centerPaint : outPaint;
            if (i == 0 && label != null) {
                text = text + label;
            }
            canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += lastY - event.getY();
                lastY = event.getY();
                int whole = (int) (dragOffset / itemHeight());
                if (whole != 0) {
                    moveBy(whole, false);
                    dragOffset -= whole * itemHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel jumps straight to the nearest item and reports it at once, whereas the
                // library animates the settle and reports the selection only when the wheel stops.
                moveBy(Math.round(dragOffset / itemHeight()), true);
                return true;
            default:
                return true;
        }
    }

    /** The library's fling entry point: spins the wheel on in the direction of the fling. */
    public void scrollBy(float velocityY) {
        // The fling becomes a whole number of steps at once: the velocity is divided by eight item
        // heights, and the wheel jumps there. The library instead runs an inertia animation that
        // slows the wheel down. For example, with 40-pixel items a velocity of -1600 gives
        // round(1600 / 320) = 5 items on.
        int steps = Math.round(-velocityY / (itemHeight() * 8));
        moveBy(steps, true);
    }

    private void moveBy(int steps, boolean settle) {
        if (!items.isEmpty()) {
            int target = currentItem + steps;
            if (cyclic) {
                target = ((target % items.size()) + items.size()) % items.size();
            } else {
                target = Math.max(0, Math.min(target, items.size() - 1));
            }
            currentItem = target;
        }
        if (settle) {
            dragOffset = 0;
            if (listener != null) {
                listener.onItemSelected(currentItem);
            }
        }
        invalidate();
    }
}
