/*
 * Binds ActivityNoDisturb's views: one image that is both a field and a click target, three text
 * fields, and three more click targets (a save button and two time rows). All clicks are routed to
 * the activity's single onClick. Each clickable view is kept in a private field so unbind can
 * detach its listener, and unbind also sets the activity's bound fields to null. Every lookup is
 * required, so a layout missing any of these ids fails when the binding is constructed.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ActivityNoDisturb_ViewBinding extends BackBaseActivity_ViewBinding {
    private ActivityNoDisturb target;

    private View viewNoDisturb;

    private View viewSaveNoDisturb;

    private View viewNoDisturbStartTime;

    private View viewNoDisturbEndTime;

    public ActivityNoDisturb_ViewBinding(ActivityNoDisturb target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActivityNoDisturb_ViewBinding(final ActivityNoDisturb target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The view is found once as a plain View and then cast, because the same view is both the
        // iv_no_disturb field and a click source; the description names both uses so an error
        // message points at the right binding.
        view = Utils.findRequiredView(source, R.id.iv_no_disturb, "field 'iv_no_disturb' and method 'onClick'");
        target.iv_no_disturb = Utils.castView(view, R.id.iv_no_disturb, "field 'iv_no_disturb'", ImageView.class);
        viewNoDisturb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // These three are field-only bindings with no listener, so no private reference is kept
        // for them.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        target.tv_no_disturb_start_time = Utils.findRequiredViewAsType(source, R.id.tv_no_disturb_start_time, "field 'tv_no_disturb_start_time'", TextView.class);
        target.tv_no_disturb_end_time = Utils.findRequiredViewAsType(source, R.id.tv_no_disturb_end_time, "field 'tv_no_disturb_end_time'", TextView.class);
        // The save button and both time rows feed the same onClick, which has to tell them apart
        // by view id.
        view = Utils.findRequiredView(source, R.id.bt_save_no_disturb, "method 'onClick'");
        viewSaveNoDisturb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_no_disturb_start_time, "method 'onClick'");
        viewNoDisturbStartTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_no_disturb_end_time, "method 'onClick'");
        viewNoDisturbEndTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ActivityNoDisturb target = this.target;
        // target is nulled just below, so a second unbind call stops here with
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_no_disturb = null;
        target.tv_title = null;
        target.tv_no_disturb_start_time = null;
        target.tv_no_disturb_end_time = null;

        // Listeners are cleared on the stored view references rather than found again, so unbind
        // does not need the source view.
        viewNoDisturb.setOnClickListener(null);
        viewNoDisturb = null;
        viewSaveNoDisturb.setOnClickListener(null);
        viewSaveNoDisturb = null;
        viewNoDisturbStartTime.setOnClickListener(null);
        viewNoDisturbStartTime = null;
        viewNoDisturbEndTime.setOnClickListener(null);
        viewNoDisturbEndTime = null;

        // The parent binding is released after this class's own fields and listeners.
        super.unbind();
    }
}
