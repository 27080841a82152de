/*
 * Turns touches on a round remote-control image into direction codes: -1 for the inner circle, 0,
 * 1 and 2 for the left, top and right sectors of the ring, and -2 for outside the ring or
 * released. A touch-down picks the code from the distance and clockwise angle to the centre, swaps
 * in the matching background image and reports the code to the listener. PressRepeatTask then
 * repeats that report every 300 ms until release. Release, cancel and reset() restore the plain
 * image and report -2. The geometry the touch code reads is only filled in by onDraw, so touches
 * map correctly once the view has been drawn.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quadanex.cleanrobot.R;

/**
 * 遥控器
 */
public class RemoteView extends View {
    private static String TAG = "song";
    private OnRemoteClickListener listener;
    //中心坐标
    private int centerX;
    private int centerY;
    private int innerRadius;
    /**
     * Set on touch-down and cleared on release, cancel or reset; the repeat task keeps reporting
     * while it stays true.
     */
    private boolean pressed;
    /**
     * 起始角度
     */
    private float startAngle;

    /**
     * Current code, starting at -2 (idle); read by the repeat task as well as by the touch
     * handlers.
     */
    private int touchState = -2;

    public RemoteView(Context context) {
        super(context);
    }

    public RemoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        float x = x1 > x2 ? x1 - x2 : x2 - x1;
        float y = y2 - y1;
        return Math.sqrt(x * x + y * y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn here, since the background drawable shows the remote. This only records
        // the centre and the inner radius for updateTouchState, so before the first draw they are
        // all zero.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // 内圆半径
        innerRadius = 60;
        // This 90, plus the extra 90 subtracted in updateTouchState, turns the sector layout by
        // 180 degrees in total.
        startAngle = 90;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, up and cancel are handled, so the code is chosen once at touch-down, and
        // moving the finger does not change it until release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateTouchState(event);
                // The listener is called without a check, so setRemoteViewClickListener must run
                // before the first touch.
                listener.onRemoteClick(touchState);
                pressed = true;
                // A new task starts for every touch-down and ends on its own once pressed goes
                // false.
                new PressRepeatTask().execute();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                setBackground(getResources().getDrawable(R.mipmap.img_remote));
                touchState = -2;
                listener.onRemoteClick(touchState);
                invalidate();
                break;
        }
        return true;
    }

    public void setRemoteViewClickListener(OnRemoteClickListener listener) {
        this.listener = listener;
    }

    public void setRemoteViewLongClickListener(OnRemoteLongClickListener listener) {

    }

    private void updateTouchState(MotionEvent event) {
        // The distance to the centre, truncated to whole pixels, decides the zone: up to
        // innerRadius is the inner circle, and up to half the width is the ring.
        int distance = (int) distance(centerX, centerY, event.getX(), event.getY());
        if (distance <= innerRadius) {
            touchState = -1;
            setBackground(getResources().getDrawable(R.mipmap.img_remote));
        } else if (distance <= getWidth() / 2) {
            // calculateAngle measures clockwise from straight up, and adding 180 modulo 360 before
            // dividing into 120-degree slices gives: left (270) to 90/120 = 0, up (0) to 180/120 =
            // 1, right (90) to 270/120 = 2. Straight down (180) wraps to 0, so sector 0 spans
            // 180–299 degrees, 1 spans 300–59 and 2 spans 60–179.
            touchState = ((calculateAngle(centerX, centerY, event.getX(), event.getY()) + 360 - 90 - (int) startAngle) % 360) / 120;
            Log.d(TAG, "onTouchEvent:  onClickState" + touchState);
            switch (touchState) {
                case 0:
                    setBackground(getResources().getDrawable(R.mipmap.img_remote_left));
                    break;
                case 1:
                    setBackground(getResources().getDrawable(R.mipmap.img_remote_top));
                    break;
                case 2:
                    setBackground(getResources().getDrawable(R.mipmap.img_remote_right));
                    break;
                default:
                    break;
            }
        } else {
            touchState = -2;
            setBackground(getResources().getDrawable(R.mipmap.img_remote));
        }
    }

    /**
     * 计算触摸点相对于View圆心的角度值
     *
     * @param point_X
     * @param point_Y
     * @param touch_X
     * @param touch_Y
     * @return
     */
    public static int calculateAngle(float point_X, float point_Y, float touch_X, float touch_Y) {
        // 基准线(水平向右)与触摸点连线的斜率
        double tan1 = (double) (point_Y - point_Y) / (point_X * 2 - point_X);
        double tan2 = (double) (touch_Y - point_Y) / (touch_X - point_X);

        // tan1 is always 0, because its numerator subtracts point_Y from itself. This therefore
        // reduces to atan(|tan2|): the acute angle, in degrees, between the touch line and the
        // horizontal.
        double atan = ((Math.atan(Math.abs(tan1 - tan2) / (tan1 * tan2 + 1))) / Math.PI) * 180;
        double angle;

        //第一象限
        if ((touch_X > point_X) && (touch_Y < point_Y)) {
            // Screen y grows downward, so this branch is right-and-above. Angles run clockwise
            // from straight up, and a touch just right of vertical has atan near 90 and gives
            // close to 0.
            angle = 90 - atan;
        }
        //第二象限
        else if ((touch_X > point_X) && (touch_Y > point_Y)) {
            angle = 90 + atan;
        }
        //第三象限
        else if ((touch_X < point_X) && (touch_Y > point_Y)) {
            angle = 270 - atan;
        }
        //第四象限
        else if ((touch_X < point_X) && (touch_Y < point_Y)) {
            // Upper-left runs from 270 up to just under 360, so results stay in 0..359.
            angle = 270 + atan;
        } else if ((touch_X == point_X) && (touch_Y < point_Y)) {
            angle = 0;
        } else if ((touch_X == point_X) && (touch_Y > point_Y)) {
            angle = 180;
        } else {
            // A touch exactly on the horizontal line through the centre counts as right or left,
            // and the centre itself counts as up.
            angle = touch_X > point_X ? 90 : touch_X < point_X ? 270 : 0;
        }

        // The cast truncates, e.g. 89.7 becomes 89.
        return (int) angle;
    }

    /**
     * Does the same as a touch release, for callers that need to clear the state without one.
     */
    public void reset() {
        pressed = false;
        setBackground(getResources().getDrawable(R.mipmap.img_remote));
        touchState = -2;
        listener.onRemoteClick(touchState);
        invalidate();
    }

    class PressRepeatTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // pressed is checked before each 300 ms sleep, so one more report can follow a
            // release, carrying whatever touchState holds at that moment.
            while (pressed) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread and re-sends the code picked at touch-down.
            listener.onRemoteClick(touchState);
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    public interface OnRemoteClickListener {
        void onRemoteClick(int state);
    }

    public interface OnRemoteLongClickListener {

    }
}
