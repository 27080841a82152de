/*
 * A ViewPager that neither intercepts nor handles touch events, so users cannot swipe between
 * pages and touches pass on to the page views; pages change only from code.
 */
package com.quadanex.cleanrobot.ui.train.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TouchViewPager extends ViewPager {

    protected TouchViewPager() {
        super(null);
    }

    public TouchViewPager(Context context) {
        super(context);
    }

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

}
