// Stand-in for SmartRefreshLayout 1.x's DensityUtil (com.scwang.smartrefresh, not served).
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    /** Density-independent pixels to pixels on this screen, rounded. */
    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
