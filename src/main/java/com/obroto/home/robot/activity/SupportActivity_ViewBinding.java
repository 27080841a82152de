/*
 * Binds SupportActivity's annotated fields and click handler to views in its layout, in
 * ButterKnife's binding style. The constructor finds each required view, stores it in the
 * activity's field, and attaches a debouncing listener that forwards clicks to the activity's
 * onClick. unbind reverses this. The base binding runs first in the constructor and last in
 * unbind, so the parent's views are bound before this class's own views and released after them.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class SupportActivity_ViewBinding extends BackBaseActivity_ViewBinding {
    /**
     * Held so unbind can clear the activity's fields. It is null once unbinding has happened.
     */
    private SupportActivity target;

    /**
     * These references are kept only so unbind can detach their click listeners.
     */
    private View viewFlTopMenu;
    private View viewBtnApp;
    private View viewBtnOther;

    public SupportActivity_ViewBinding(SupportActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's content
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    public SupportActivity_ViewBinding(SupportActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        // fl_top_menu is both a bound field and a click source. It is found once as a plain View,
        // then cast for the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_top_menu' and method 'onClick'");
        target.fl_top_menu = Utils.castView(view, R.id.fl_top_menu, "field 'fl_top_menu'", FrameLayout.class);
        viewFlTopMenu = view;
        // ButterKnife's debouncing listener ignores rapid repeat clicks before forwarding to
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.image_menu = Utils.findRequiredViewAsType(source, R.id.image_menu, "field 'image_menu'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_app, "method 'onClick'");
        viewBtnApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_other, "method 'onClick'");
        viewBtnOther = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SupportActivity target = this.target;
        // A second unbind throws rather than passing silently, because the first call nulls
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.fl_top_menu = null;
        target.image_menu = null;

        viewFlTopMenu.setOnClickListener(null);
        viewFlTopMenu = null;
        viewBtnApp.setOnClickListener(null);
        viewBtnApp = null;
        viewBtnOther.setOnClickListener(null);
        viewBtnOther = null;

        super.unbind();
    }
}
