/*
 * Binds the volume-settings screen's text fields and the no-disturb row to VolumeSettingActivity
 * and forwards clicks on three setting rows to its single onClick. Lookups run against the given
 * root view after the base class has bound its own views. unbind reverses this: it clears fields
 * and listeners, then calls super.unbind, and it succeeds only once.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class VolumeSettingActivity_ViewBinding extends BackBaseActivity_ViewBinding {
    private VolumeSettingActivity target;

    /**
     * The three clickable rows. Only the no-disturb row also has an activity field, so these
     * fields are how unbind reaches the other two.
     */
    private View view7f0904fb;
    private View view7f09053c;
    private View view7f09053d;

    public VolumeSettingActivity_ViewBinding(VolumeSettingActivity target) {
        // Uses the window's decor view as the root, so setContentView must already have run or the
        // required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public VolumeSettingActivity_ViewBinding(final VolumeSettingActivity target, View source) {
        super(target, source);

        this.target = target;

        target.tv_volume_number = Utils.findRequiredViewAsType(source, R.id.tv_volume_number, "field 'tv_volume_number'", TextView.class);
        target.tv_no_disturb_state = Utils.findRequiredViewAsType(source, R.id.tv_no_disturb_state, "field 'tv_no_disturb_state'", TextView.class);
        target.tv_volume_language = Utils.findRequiredViewAsType(source, R.id.tv_volume_language, "field 'tv_volume_language'", TextView.class);
        target.tv_top_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_top_title'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_no_disturb_mode, "field 'll_no_disturb_mode' and method 'onClick'");
        // The row is assigned without castView, so no type check is made on it here.
        target.ll_no_disturb_mode = view;
        view7f0904fb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // ll_volume_adjust and ll_volume_language get listeners but no activity field. The
        // activity's onClick must tell the three rows apart by the view passed in.
        view = Utils.findRequiredView(source, R.id.ll_volume_adjust, "method 'onClick'");
        view7f09053c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_volume_language, "method 'onClick'");
        view7f09053d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VolumeSettingActivity target = this.target;
        // The first call nulls target, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_volume_number = null;
        target.tv_no_disturb_state = null;
        target.tv_volume_language = null;
        target.tv_top_title = null;
        target.ll_no_disturb_mode = null;

        // Listeners are removed from the retained rows because each one captures the activity.
        view7f0904fb.setOnClickListener(null);
        view7f0904fb = null;
        view7f09053c.setOnClickListener(null);
        view7f09053c = null;
        view7f09053d.setOnClickListener(null);
        view7f09053d = null;

        super.unbind();
    }
}
