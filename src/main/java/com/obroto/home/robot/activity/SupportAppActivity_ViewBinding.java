/*
 * Binds SupportAppActivity's annotated view fields and its click handler to the inflated layout,
 * in ButterKnife's binding style. The constructor first lets the base binding bind the inherited
 * views. It then finds each required view by id and stores six of them in the activity's fields.
 * It also sets debouncing listeners on the product row, the confirm button and the question-type
 * row, which forward to the activity's onClick. unbind clears those fields, detaches the three
 * listeners, and calls the base unbind last.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class SupportAppActivity_ViewBinding extends BackBaseActivity_ViewBinding {
    /**
     * unbind nulls this field, and a null value marks the bindings as already cleared.
     */
    private SupportAppActivity target;

    /**
     * Stored only so unbind can remove the listeners set on these views.
     */
    private View viewRlType;
    private View viewBtConfirm;
    private View viewRlQuestionType;

    public SupportAppActivity_ViewBinding(SupportAppActivity target) {
        // This form searches the whole window for the views.
        this(target, target.getWindow().getDecorView());
    }

    public SupportAppActivity_ViewBinding(SupportAppActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, and the message
        // names the field.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        target.image_menu = Utils.findRequiredViewAsType(source, R.id.image_menu, "field 'image_menu'", ImageView.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.tv_question_type = Utils.findRequiredViewAsType(source, R.id.tv_question_type, "field 'tv_question_type'", TextView.class);
        target.ll_report = Utils.findRequiredViewAsType(source, R.id.ll_report, "field 'll_report'", LinearLayout.class);
        target.fl_top_menu = Utils.findRequiredViewAsType(source, R.id.fl_top_menu, "field 'fl_top_menu'", FrameLayout.class);
        // The activity's rl_type field is not set here; only a listener is attached to this view.
        view = Utils.findRequiredView(source, R.id.rl_type, "method 'onClick'");
        viewRlType = view;
        // All three listeners forward to the same onClick, which dispatches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'onClick'");
        viewBtConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_question_type, "method 'onClick'");
        viewRlQuestionType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SupportAppActivity target = this.target;
        // Guards against a second call, since the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.image_menu = null;
        target.tv_type = null;
        target.tv_question_type = null;
        target.ll_report = null;
        target.fl_top_menu = null;

        // Removing the listeners means these views no longer hold references back to the activity.
        viewRlType.setOnClickListener(null);
        viewRlType = null;
        viewBtConfirm.setOnClickListener(null);
        viewBtConfirm = null;
        viewRlQuestionType.setOnClickListener(null);
        viewRlQuestionType = null;

        super.unbind();
    }
}
