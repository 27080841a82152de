/*
 * Gesture listener that passes the vertical fling velocity to the given WheelView's scrollBy and
 * ignores horizontal velocity.
 */
package wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bigkoo.pickerview.view.wheelView.view.WheelView;

public final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener{
    private final WheelView wheelView;

    public WheelFlingListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        wheelView.scrollBy(velocityY);
        // Returning true marks the fling as consumed.
        return true;
    }
}
