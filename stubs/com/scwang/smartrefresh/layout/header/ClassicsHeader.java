// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (com.scwang.smartrefresh, not served): a
// line of text above the content that tells the pull and refresh states apart.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.util.DensityUtil;

public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, DensityUtil.dp2px(12), 0, DensityUtil.dp2px(12));
        showState(false);
    }

    /** Pulling shows the release hint, refreshing the progress text. */
    public void showState(boolean refreshing) {
        setText(refreshing ? "Refreshing..." : "Release to refresh");
    }
}
