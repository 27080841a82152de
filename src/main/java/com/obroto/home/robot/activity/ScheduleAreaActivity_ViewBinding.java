/*
 * Binds the views of a ScheduleAreaActivity layout to the activity's fields and routes clicks on
 * two of them to the activity's onClick. The constructor fills the fields. unbind clears them and
 * detaches the listeners, so the activity cannot reach views after its layout is gone. Each
 * required lookup fails with an exception if the layout lacks that id or the view has a different
 * type.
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

public class ScheduleAreaActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private ScheduleAreaActivity target;

  /**
   * Keeps the top-menu view itself because unbind nulls the target's field before it removes this
   * view's click listener.
   */
  private View topMenuView;

  /**
   * Same role as topMenuView, for the clean-time button.
   */
  private View cleanTimeView;

  /**
   * With no explicit root, the whole window's decor view is searched, so any id in the activity's
   * content can be found.
   */
  public ScheduleAreaActivity_ViewBinding(ScheduleAreaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScheduleAreaActivity_ViewBinding(final ScheduleAreaActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rg_schedule_area = Utils.findRequiredViewAsType(source, R.id.rg_schedule_area, "field 'rg_schedule_area'", RadioGroup.class);
    target.map_schedule_area = Utils.findRequiredViewAsType(source, R.id.map_schedule_area, "field 'map_schedule_area'", MapViewX9.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    View view;
    // The description string is only used in the exception message when the id is missing.
    view = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_top_menu' and method 'onClick'");
    target.fl_top_menu = Utils.castView(view, R.id.fl_top_menu, "field 'fl_top_menu'", FrameLayout.class);
    topMenuView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to the activity's single
    // onClick, which tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'iv_back'", ImageView.class);
    target.iv_finish = Utils.findRequiredViewAsType(source, R.id.image_menu, "field 'iv_finish'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_schedule_clean_time, "field 'iv_schedule_clean_time' and method 'onClick'");
    target.iv_schedule_clean_time = Utils.castView(view, R.id.iv_schedule_clean_time, "field 'iv_schedule_clean_time'", ImageView.class);
    cleanTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.fl_no_map = Utils.findRequiredViewAsType(source, R.id.fl_no_map, "field 'fl_no_map'", FrameLayout.class);
    target.tv_schedule_type_tip = Utils.findRequiredViewAsType(source, R.id.tv_schedule_type_tip, "field 'tv_schedule_type_tip'", TextView.class);
  }

  @Override
  public void unbind() {
    ScheduleAreaActivity target = this.target;
    // A second unbind finds target already null and throws instead of running the cleanup twice.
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

    // The saved views are used here because the target's fields were already nulled above.
    topMenuView.setOnClickListener(null);
    topMenuView = null;
    cleanTimeView.setOnClickListener(null);
    cleanTimeView = null;

    // The base binding is released last, after this class has cleared its own fields and
    // listeners.
    super.unbind();
  }
}
