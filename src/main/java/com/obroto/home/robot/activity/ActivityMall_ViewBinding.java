/*
 * Wires ActivityMall's views: it finds the title TextView and the two mall cards in a source view,
 * sends clicks on either card to the activity's onClick, and undoes all of this in unbind. Every
 * lookup is required, so the layout must be inflated before the constructor runs, and unbind may
 * succeed only once.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ActivityMall_ViewBinding extends BackBaseActivity_ViewBinding {
    private ActivityMall target;

    private View viewZacoMall;

    private View viewAmazonMall;

    public ActivityMall_ViewBinding(ActivityMall target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityMall_ViewBinding(final ActivityMall target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cv_zaco_mall, "method 'onClick'");
        viewZacoMall = view;
        // DebouncingOnClickListener drops rapid repeat taps, so one tap leads to one onClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_amazon_mall, "method 'onClick'");
        viewAmazonMall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ActivityMall target = this.target;
        // A null target means unbind already ran; a second call fails here instead of touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;

        viewZacoMall.setOnClickListener(null);
        viewZacoMall = null;
        viewAmazonMall.setOnClickListener(null);
        viewAmazonMall = null;

        // The base class's bindings are released last, after this class's own listeners and
        // fields.
        super.unbind();
    }
}
