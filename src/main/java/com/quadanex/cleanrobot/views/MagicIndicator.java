/*
 * Holds one IndicatorNavigator as its only child view and forwards page scroll, selection and
 * scroll-state callbacks to it; each dispatch method does nothing until setNavigator has supplied
 * a navigator.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import navigator.IndicatorNavigator;

/**
 * 指示器
 */

public class MagicIndicator extends FrameLayout {

    private IndicatorNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void dispatchPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void dispatchPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public IndicatorNavigator getNavigator() {
        return navigator;
    }

    /**
     * Swapping navigators detaches the old one first, then clears every child so only the new
     * navigator is shown.
     */
    public void setNavigator(IndicatorNavigator navigator) {
        if (this.navigator != null) {
            this.navigator.onDetachFromIndicator();
        }
        this.navigator = navigator;
        removeAllViews();
        // A navigator that is not a View is still stored and still receives dispatched events, but
        // it is never added as a child and never gets onAttachToIndicator.
        if (this.navigator instanceof View) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) this.navigator, params);
            this.navigator.onAttachToIndicator();
        }
    }
}
