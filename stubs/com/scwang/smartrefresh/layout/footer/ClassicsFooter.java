// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (com.scwang.smartrefresh, not served): a
// line of text below the content that shows while more items load.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.util.DensityUtil;

public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, DensityUtil.dp2px(12), 0, DensityUtil.dp2px(12));
        setText("Loading...");
    }
}
