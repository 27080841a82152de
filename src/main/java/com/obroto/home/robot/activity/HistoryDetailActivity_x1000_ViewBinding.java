/*
 * Connects the view fields of a HistoryDetailActivity_x1000 to views in its layout, and clears
 * them later. Both constructors end in the two-argument one, which lets the base binding set up
 * its own fields and then finds each view by id, typed to the field's class. unbind works only
 * once: a second call throws, and this class nulls its fields before the base class unbinds.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.MapViewX1000;

public class HistoryDetailActivity_x1000_ViewBinding extends BackBaseActivity_ViewBinding {
    private HistoryDetailActivity_x1000 target;

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be
     * set.
     */
    public HistoryDetailActivity_x1000_ViewBinding(HistoryDetailActivity_x1000 target) {
        this(target, target.getWindow().getDecorView());
    }

    public HistoryDetailActivity_x1000_ViewBinding(HistoryDetailActivity_x1000 target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup fails if the view is missing or has another type; the string names the field
        // in that error.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mv_history_detail, "field 'mapView'", MapViewX1000.class);
        target.tv_history_date = Utils.findRequiredViewAsType(source, R.id.tv_history_date, "field 'tv_history_date'", TextView.class);
        target.tv_end_reason = Utils.findRequiredViewAsType(source, R.id.tv_end_reason, "field 'tv_end_reason'", TextView.class);
        target.tv_start_reason = Utils.findRequiredViewAsType(source, R.id.tv_start_reason, "field 'tv_start_reason'", TextView.class);
        target.iv_cleaning_flag = Utils.findRequiredViewAsType(source, R.id.iv_cleaning_flag, "field 'iv_cleaning_flag'", ImageView.class);
        target.tv_clean_time = Utils.findRequiredViewAsType(source, R.id.tv_clean_time, "field 'tv_clean_time'", TextView.class);
        target.tv_lean_area = Utils.findRequiredViewAsType(source, R.id.tv_lean_area, "field 'tv_lean_area'", TextView.class);
        target.tv_powermode = Utils.findRequiredViewAsType(source, R.id.tv_powermode, "field 'tv_powermode'", TextView.class);
    }

    @Override
    public void unbind() {
        HistoryDetailActivity_x1000 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeated unbind hit the exception above.
        this.target = null;

        target.tv_title = null;
        target.mapView = null;
        target.tv_history_date = null;
        target.tv_end_reason = null;
        target.tv_start_reason = null;
        target.iv_cleaning_flag = null;
        target.tv_clean_time = null;
        target.tv_lean_area = null;
        target.tv_powermode = null;

        super.unbind();
    }
}
