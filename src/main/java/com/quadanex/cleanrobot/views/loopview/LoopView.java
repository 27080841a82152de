package com.quadanex.cleanrobot.views.loopview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A scrolling wheel: x is its scroll offset, which a FlingRunnable moves step by step, telling
 * areaEdits to redraw (1000) and, at the end, that the fling is over (3000).
 */
public class LoopView extends View {

    static final int MSG_INVALIDATE = 1000;
    static final int MSG_FLING_DONE = 3000;

    int x;

    final Handler areaEdits = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_INVALIDATE || msg.what == MSG_FLING_DONE) {
            invalidate();
        }
        return true;
    });

    public LoopView(Context context) {
        super(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the redraws a fling has queued. */
    void stopScroll() {
        areaEdits.removeMessages(MSG_INVALIDATE);
    }
}
