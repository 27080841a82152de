/*
 * ButterKnife view binding for ClockingActivityX3. It looks up the title view in the given source
 * view and stores it in the activity's tv_title field; unbind clears that field and then hands
 * over to the base binding.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ClockingActivityX3_ViewBinding extends BackBaseActivity_ViewBinding {
    private ClockingActivityX3 target;

    public ClockingActivityX3_ViewBinding(ClockingActivityX3 target) {
        this(target, target.getWindow().getDecorView());
    }

    public ClockingActivityX3_ViewBinding(ClockingActivityX3 target, View source) {
        super(target, source);

        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    }

    @Override
    public void unbind() {
        ClockingActivityX3 target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;

        super.unbind();
    }
}
