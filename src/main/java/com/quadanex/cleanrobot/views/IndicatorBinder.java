/*
 * Forwards a ViewPager's scroll, selection and scroll-state callbacks to a MagicIndicator through
 * a listener added to the pager.
 */
package com.quadanex.cleanrobot.views;

import androidx.viewpager.widget.ViewPager;

/**
 * Makes a MagicIndicator follow a ViewPager's pages.
 */
public class IndicatorBinder {

    private IndicatorBinder() {
    }

    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.dispatchPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.dispatchPageScrollStateChanged(state);
            }
        });
        // A listener sees only later changes, so the pager's current page is pushed once here to
        // sync the indicator right away.
        indicator.dispatchPageSelected(viewPager.getCurrentItem());
    }
}
