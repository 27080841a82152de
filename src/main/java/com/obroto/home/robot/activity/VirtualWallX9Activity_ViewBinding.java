/*
 * Binds the virtual-wall screen's views to fields on VirtualWallX9Activity and sends clicks from
 * five views to its single onClick method. The constructor finds each view under a root view and
 * stores it on the activity. It also keeps every clickable view in a private field here, so that
 * unbind can detach its listener later. The base class binds its own views first through the super
 * constructor and releases them last through super.unbind. unbind succeeds only once per instance.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.MapViewX9;

/**
 * @DESCRIPTION:虚拟墙设置界面
 */

public class VirtualWallX9Activity_ViewBinding extends BackBaseActivity_ViewBinding {
    /**
     * The activity being bound. unbind sets it to null, and that null is how a second unbind call
     * is detected.
     */
    private VirtualWallX9Activity target;

    /**
     * Clickable views kept so unbind can remove their listeners. tv_virtual, tv_mop_area and
     * map_global_area have no activity field, so these fields, including view7f090579 at the end
     * of the class, are the only way unbind reaches them.
     */
    private View view7f0902a1;
    private View view7f090a39;
    private View view7f090378;
    private View view7f09097b;

    public VirtualWallX9Activity_ViewBinding(VirtualWallX9Activity target) {
        // Uses the window's decor view as the root, so the activity's content must already be set;
        // otherwise the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public VirtualWallX9Activity_ViewBinding(final VirtualWallX9Activity target, View source) {
        super(target, source);

        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_edit_vw, "field 'mMapView'", MapViewX9.class);


        // findRequiredView throws if the id is absent under source, and castView then checks the
        // view's type. The same View object both fills the field and receives the listener.
        View view = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_top_menu' and method 'onClick'");
        target.fl_top_menu = Utils.castView(view, R.id.fl_top_menu, "field 'fl_top_menu'", FrameLayout.class);
        view7f0902a1 = view;
        // Every listener calls the same target.onClick and passes the clicked view, so the
        // activity tells the buttons apart by that view. The debouncing base class drops rapid
        // repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_back, "field 'iv_back' and method 'onClick'");
        target.iv_back = Utils.castView(view, R.id.image_back, "field 'iv_back'", ImageView.class);
        view7f090378 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // iv_finish is bound as a field only, with no listener set on it here.
        target.iv_finish = Utils.findRequiredViewAsType(source, R.id.image_menu, "field 'iv_finish'", ImageView.class);
        target.rg_vw_fbd = Utils.findRequiredViewAsType(source, R.id.rg_vw_fbd, "field 'rg_vw_fbd'", RadioGroup.class);
        target.rl_set_carpet = Utils.findRequiredViewAsType(source, R.id.rl_set_carpet, "field 'rl_set_carpet'", RelativeLayout.class);
        target.image_carpet = Utils.findRequiredViewAsType(source, R.id.image_carpet, "field 'image_carpet'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.tv_virtual, "method 'onClick'");
        view7f090a39 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_mop_area, "method 'onClick'");
        view7f09097b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.map_global_area, "method 'onClick'");
        view7f090579 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VirtualWallX9Activity target = this.target;
        // The reference is read into a local and then this.target is nulled, so a repeated unbind
        // fails here instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.mMapView = null;

        target.fl_top_menu = null;
        target.iv_back = null;
        target.iv_finish = null;
        target.rg_vw_fbd = null;

        target.rl_set_carpet = null;
        target.image_carpet = null;

        // Each anonymous listener captures target, so detaching it removes the last link from
        // these views back to the activity.
        view7f0902a1.setOnClickListener(null);
        view7f0902a1 = null;
        view7f090378.setOnClickListener(null);
        view7f090378 = null;

        view7f090a39.setOnClickListener(null);
        view7f090a39 = null;
        view7f09097b.setOnClickListener(null);
        view7f09097b = null;

        view7f090579.setOnClickListener(null);
        view7f090579 = null;

        super.unbind();
    }

    private View view7f090579;

}
