/*
 * Binds the schedule-area screen's views to fields of ScheduleAreaX9Activity and sends clicks on
 * the top menu frame and the clean-time icon to its onClick. The constructor looks up each view
 * under one root, and the library's required-view lookups fail at once if an id is missing. The
 * two clickable views are also kept in this class. unbind may run once: it nulls the activity's
 * fields, detaches both listeners, then lets the base binding clear its own part.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.MapViewX9;

public class ScheduleAreaX9Activity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Set only between construction and unbind; unbind treats null here as proof that bindings were
   * already cleared.
   */
  private ScheduleAreaX9Activity target;

  /**
   * Kept apart from the activity's field so unbind can still reach the view and remove its
   * listener after that field is nulled.
   */
  private View flTopMenuView;

  private View ivScheduleCleanTimeView;

  public ScheduleAreaX9Activity_ViewBinding(ScheduleAreaX9Activity target) {
    // The window's decor view is the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public ScheduleAreaX9Activity_ViewBinding(final ScheduleAreaX9Activity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rg_schedule_area = Utils.findRequiredViewAsType(source, R.id.rg_schedule_area, "field 'rg_schedule_area'", RadioGroup.class);
    target.map_schedule_area = Utils.findRequiredViewAsType(source, R.id.map_schedule_area, "field 'map_schedule_area'", MapViewX9.class);
    // Field names do not always match layout ids: tv_title reads tv_top_title, and below iv_back
    // and iv_finish read image_back and image_menu.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    // Fetched untyped first because this view both fills a field and gets a click listener;
    // castView then checks that it is a FrameLayout.
    view = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_top_menu' and method 'onClick'");
    target.fl_top_menu = Utils.castView(view, R.id.fl_top_menu, "field 'fl_top_menu'", FrameLayout.class);
    flTopMenuView = view;
    // Both clickable views forward to the same onClick, which must tell them apart by the view it
    // receives; the debouncing listener drops repeat clicks that come before it resets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'iv_back'", ImageView.class);
    target.iv_finish = Utils.findRequiredViewAsType(source, R.id.image_menu, "field 'iv_finish'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_schedule_clean_time, "field 'iv_schedule_clean_time' and method 'onClick'");
    target.iv_schedule_clean_time = Utils.castView(view, R.id.iv_schedule_clean_time, "field 'iv_schedule_clean_time'", ImageView.class);
    ivScheduleCleanTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fl_no_map = Utils.findRequiredViewAsType(source, R.id.fl_no_map, "field 'fl_no_map'", FrameLayout.class);
    target.tv_schedule_type_tip = Utils.findRequiredViewAsType(source, R.id.tv_schedule_type_tip, "field 'tv_schedule_type_tip'", TextView.class);
  }

  @Override
  public void unbind() {
    ScheduleAreaX9Activity target = this.target;
    // A second unbind throws here instead of failing later on listener views that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rg_schedule_area = null;
    target.map_schedule_area = null;
    target.tv_title = null;
    target.fl_top_menu = null;
    target.iv_back = null;
    target.iv_finish = null;
    target.iv_schedule_clean_time = null;
    target.fl_no_map = null;
    target.tv_schedule_type_tip = null;

    // The anonymous listeners capture the activity, so clearing them drops that reference from the
    // views.
    flTopMenuView.setOnClickListener(null);
    flTopMenuView = null;
    ivScheduleCleanTimeView.setOnClickListener(null);
    ivScheduleCleanTimeView = null;

    // The base binding clears its own bindings only after this class is done.
    super.unbind();
  }
}
