package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The four-way pad of the newer remote-control layout: the same pad as ControlView, reporting to
 * its own listener type.
 */
public class RemoteControlView extends ControlView {

    public RemoteControlView(Context context) {
        super(context);
    }

    public RemoteControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRmControlClickListener(OnRmControlClickListener listener) {
        setControlViewClickListener(listener == null ? null : listener::onRmControlClick);
    }

    public interface OnRmControlClickListener {
        void onRmControlClick(int direction);
    }
}
