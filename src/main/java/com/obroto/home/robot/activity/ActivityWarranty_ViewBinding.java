/*
 * Binds ActivityWarranty's title TextView and sends clicks on tv_warranty1 and tv_warranty2 to the
 * activity's onClick, which has to tell them apart by view id. The two clickable views are held
 * privately so unbind can remove their listeners and drop every reference before releasing the
 * base class's bindings.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ActivityWarranty_ViewBinding extends BackBaseActivity_ViewBinding {
    private ActivityWarranty target;

    private View viewWarranty1;

    private View viewWarranty2;

    public ActivityWarranty_ViewBinding(ActivityWarranty target) {
        // Searches from the window decor view, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityWarranty_ViewBinding(final ActivityWarranty target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Field-only binding: no listener is attached, so unbind only needs to null the activity's
        // field.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_warranty1, "method 'onClick'");
        viewWarranty1 = view;
        // Debouncing collapses rapid repeat taps into one onClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_warranty2, "method 'onClick'");
        viewWarranty2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ActivityWarranty target = this.target;
        // target is cleared on the first unbind, so calling it again throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;

        viewWarranty1.setOnClickListener(null);
        viewWarranty1 = null;
        viewWarranty2.setOnClickListener(null);
        viewWarranty2 = null;

        super.unbind();
    }
}
