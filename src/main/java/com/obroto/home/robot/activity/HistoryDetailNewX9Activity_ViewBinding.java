/*
 * Binds the newer history-detail screen's views into a HistoryDetailNewX9Activity, including the
 * start time and start reason rows. The constructor fills each field by looking up its id in a
 * root view. unbind() nulls the same fields once and then clears the parent binding.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.MapViewX9;

public class HistoryDetailNewX9Activity_ViewBinding extends BackBaseActivity_ViewBinding {
    /**
     * Non-null between construction and unbind(); cleared first so a repeated unbind() can be
     * detected.
     */
    private HistoryDetailNewX9Activity target;

    public HistoryDetailNewX9Activity_ViewBinding(HistoryDetailNewX9Activity target) {
        // Uses the window's decor view as the search root, so the content view must be in place
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public HistoryDetailNewX9Activity_ViewBinding(HistoryDetailNewX9Activity target, View source) {
        super(target, source);
        this.target = target;
        // Each lookup fails with a message naming the quoted field if the id is missing or the
        // view is not of the requested class.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mv_history_detail, "field 'mapView'", MapViewX9.class);
        target.tv_history_date = Utils.findRequiredViewAsType(source, R.id.tv_history_date, "field 'tv_history_date'", TextView.class);
        target.tv_end_reason = Utils.findRequiredViewAsType(source, R.id.tv_end_reason, "field 'tv_end_reason'", TextView.class);
        target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
        target.tv_start_reason = Utils.findRequiredViewAsType(source, R.id.tv_start_reason, "field 'tv_start_reason'", TextView.class);
        target.tv_clean_time = Utils.findRequiredViewAsType(source, R.id.tv_clean_time, "field 'tv_clean_time'", TextView.class);
        target.tv_lean_area = Utils.findRequiredViewAsType(source, R.id.tv_lean_area, "field 'tv_lean_area'", TextView.class);

    }

    @Override
    public void unbind() {
        HistoryDetailNewX9Activity target = this.target;
        if (target == null) {
            // Calling unbind() twice is treated as an error rather than ignored.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_title = null;
        target.mapView = null;
        target.tv_history_date = null;
        target.tv_end_reason = null;
        target.tv_start_time = null;
        target.tv_start_reason = null;
        target.tv_clean_time = null;
        target.tv_lean_area = null;
        // The parent's unbind() runs only after every field here is nulled.
        super.unbind();
    }
}
