/*
 * Binds the history-detail screen's views into the fields of a HistoryDetailActivity_x9 and clears
 * them again. The constructor looks up each view by id in a root view, and unbind() nulls the
 * fields before handing off to the parent binding.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.MapViewX9;

public class HistoryDetailActivity_x9_ViewBinding extends BackBaseActivity_ViewBinding {
    /**
     * Held only until unbind(); null afterwards marks the binding as cleared.
     */
    private HistoryDetailActivity_x9 target;

    public HistoryDetailActivity_x9_ViewBinding(HistoryDetailActivity_x9 target) {
        // With no root given, the activity window's decor view is searched, so the layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public HistoryDetailActivity_x9_ViewBinding(HistoryDetailActivity_x9 target, View source) {
        super(target, source);
        this.target = target;
        // Butter Knife's findRequiredViewAsType fails with an error naming the quoted field if the
        // id is absent or the view has another type.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mv_history_detail, "field 'mapView'", MapViewX9.class);
        target.tv_history_date = Utils.findRequiredViewAsType(source, R.id.tv_history_date, "field 'tv_history_date'", TextView.class);
        target.tv_end_reason = Utils.findRequiredViewAsType(source, R.id.tv_end_reason, "field 'tv_end_reason'", TextView.class);
        target.iv_cleaning_flag = Utils.findRequiredViewAsType(source, R.id.iv_cleaning_flag, "field 'iv_cleaning_flag'", ImageView.class);
        target.tv_clean_time = Utils.findRequiredViewAsType(source, R.id.tv_clean_time, "field 'tv_clean_time'", TextView.class);
        target.tv_lean_area = Utils.findRequiredViewAsType(source, R.id.tv_lean_area, "field 'tv_lean_area'", TextView.class);

    }

    @Override
    public void unbind() {
        HistoryDetailActivity_x9 target = this.target;
        if (target == null) {
            // A second unbind() fails here instead of silently running twice.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_title = null;
        target.mapView = null;
        target.tv_history_date = null;
        target.tv_end_reason = null;
        target.iv_cleaning_flag = null;
        target.tv_clean_time = null;
        target.tv_lean_area = null;
        // The parent binding is cleared last, after this class's own fields.
        super.unbind();
    }
}
