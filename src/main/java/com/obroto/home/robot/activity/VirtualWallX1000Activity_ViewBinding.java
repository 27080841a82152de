/*
 * Binds the views of VirtualWallX1000Activity to its fields and routes two of them to the
 * activity's onClick, in the ButterKnife binding pattern. The one-argument constructor uses the
 * window's decor view as the lookup root. The two-argument constructor looks up each view by id
 * and fails with a message naming the field if one is missing. It also keeps the two clickable
 * views so their listeners can be removed later. unbind undoes all of this and may run only once,
 * because it nulls the target before clearing anything.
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
import com.obroto.home.robot.view.MapViewX1000;

public class VirtualWallX1000Activity_ViewBinding extends BackBaseActivity_ViewBinding {
    /**
     * Set to null at the start of unbind, so a second unbind call finds null and throws.
     */
    private VirtualWallX1000Activity target;

    /**
     * Kept apart from the activity's field so its click listener can still be removed in unbind
     * after that field is nulled.
     */
    private View flTopMenuView;

    private View imageBackView;

    public VirtualWallX1000Activity_ViewBinding(VirtualWallX1000Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VirtualWallX1000Activity_ViewBinding(final VirtualWallX1000Activity target, View source) {
        super(target, source);

        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_edit_vw, "field 'mMapView'", MapViewX1000.class);
        View view;
        // Looked up as a plain View first because the same view is both stored as a FrameLayout
        // field and given a click listener.
        view = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_top_menu' and method 'onClick'");
        target.fl_top_menu = Utils.castView(view, R.id.fl_top_menu, "field 'fl_top_menu'", FrameLayout.class);
        flTopMenuView = view;
        // The debouncing listener drops clicks that arrive in quick succession, then forwards the
        // click to the activity's single onClick, which tells the source apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_back, "field 'iv_back' and method 'onClick'");
        target.iv_back = Utils.castView(view, R.id.image_back, "field 'iv_back'", ImageView.class);
        imageBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.iv_finish = Utils.findRequiredViewAsType(source, R.id.image_menu, "field 'iv_finish'", ImageView.class);
        target.rg_vw_fbd = Utils.findRequiredViewAsType(source, R.id.rg_vw_fbd, "field 'rg_vw_fbd'", RadioGroup.class);
        target.rl_set_carpet = Utils.findRequiredViewAsType(source, R.id.rl_set_carpet, "field 'rl_set_carpet'", RelativeLayout.class);
        target.image_carpet = Utils.findRequiredViewAsType(source, R.id.image_carpet, "field 'image_carpet'", ImageView.class);
    }

    @Override
    public void unbind() {
        VirtualWallX1000Activity target = this.target;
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

        // Listeners are detached after the fields are cleared, so the views no longer hold a
        // reference back to the activity.
        flTopMenuView.setOnClickListener(null);
        flTopMenuView = null;
        imageBackView.setOnClickListener(null);
        imageBackView = null;

        // The parent's bindings are released last, after this class has cleared its own fields and
        // listeners.
        super.unbind();
    }
}
