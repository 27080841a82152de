/*
 * Connects BindFailActivity's fields to views found under a root view and forwards clicks on
 * bt_retry and tv_configure_video to onclick through debouncing listeners. The two clickable views
 * are kept in fields only so unbind can detach their listeners; unbind then nulls every reference
 * it set.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;

public class BindFailActivity_ViewBinding implements Unbinder {
    private BindFailActivity target;

    private View configureVideoView;

    private View retryView;

    public BindFailActivity_ViewBinding(BindFailActivity target) {
        // Searches from the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public BindFailActivity_ViewBinding(final BindFailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent; the description string names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.tv_configure_video, "field 'tv_configure_video' and method 'onclick'");
        target.tv_configure_video = Utils.castView(view, R.id.tv_configure_video, "field 'tv_configure_video'", TextView.class);
        configureVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        target.tip_error_code = Utils.findRequiredViewAsType(source, R.id.tip_error_code, "field 'tip_error_code'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_retry, "method 'onclick'");
        retryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
    }

    @Override
    public void unbind() {
        BindFailActivity target = this.target;
        // Nulling target first makes a second unbind fail here instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_configure_video = null;
        target.tip_error_code = null;

        configureVideoView.setOnClickListener(null);
        configureVideoView = null;
        retryView.setOnClickListener(null);
        retryView = null;
    }
}
