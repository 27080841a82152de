/*
 * Connects RobotSettingActivity's annotated fields to the views in its layout and routes clicks
 * from seven views to its onClick. The constructor finds each id under source, casts it to the
 * field's type and stores it on the target; clickable views are also kept in private fields so
 * unbind can detach their listeners later. Every listener is a DebouncingOnClickListener, which
 * drops a click arriving too soon after another. unbind clears the target's fields and listeners
 * and may run only once; a second call throws IllegalStateException.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class RobotSettingActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  private RobotSettingActivity target;

  /**
   * Kept only so unbind can remove the click listener; each clickable view has one such field.
   */
  private View viewNoDisturbMode;

  private View viewNoDisturbTimeStart;

  private View viewNoDisturbTimeEnd;

  private View viewSettingCarpet;

  private View viewBreakpointContinue;

  private View viewSideBrushSpeed;

  private View viewUnitSelection;

  public RobotSettingActivity_ViewBinding(RobotSettingActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's content
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  public RobotSettingActivity_ViewBinding(final RobotSettingActivity target, View source) {
    // The superclass binds the base activity's own views first.
    super(target, source);

    this.target = target;

    // Fails with an error naming the field if the id is missing from the layout or has the wrong
    // type.
    target.tv_top_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_top_title'", TextView.class);
    target.tv_side_brush_speed = Utils.findRequiredViewAsType(source, R.id.tv_side_brush_speed, "field 'tv_side_brush_speed'", TextView.class);
    View view;
    // Views that are both a field and a click source are looked up once, then cast, stored on the
    // target and given a listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.image_no_disturb_mode, "field 'image_no_disturb_mode' and method 'onClick'");
    target.image_no_disturb_mode = Utils.castView(view, R.id.image_no_disturb_mode, "field 'image_no_disturb_mode'", ImageView.class);
    viewNoDisturbMode = view;
    // All clickable views call the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_no_disturb_time_start, "field 'ly_no_disturb_time_start' and method 'onClick'");
    target.ly_no_disturb_time_start = Utils.castView(view, R.id.ly_no_disturb_time_start, "field 'ly_no_disturb_time_start'", LinearLayoutCompat.class);
    viewNoDisturbTimeStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_no_disturb_time_end, "field 'ly_no_disturb_time_end' and method 'onClick'");
    target.ly_no_disturb_time_end = Utils.castView(view, R.id.ly_no_disturb_time_end, "field 'ly_no_disturb_time_end'", LinearLayoutCompat.class);
    viewNoDisturbTimeEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_no_disturb_time_start = Utils.findRequiredViewAsType(source, R.id.tv_no_disturb_time_start, "field 'tv_no_disturb_time_start'", TextView.class);
    target.tv_no_disturb_time_end = Utils.findRequiredViewAsType(source, R.id.tv_no_disturb_time_end, "field 'tv_no_disturb_time_end'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_setting_carpet, "field 'image_setting_carpet' and method 'onClick'");
    target.image_setting_carpet = Utils.castView(view, R.id.image_setting_carpet, "field 'image_setting_carpet'", ImageView.class);
    viewSettingCarpet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_breakpoint_continue, "field 'image_breakpoint_continue' and method 'onClick'");
    target.image_breakpoint_continue = Utils.castView(view, R.id.image_breakpoint_continue, "field 'image_breakpoint_continue'", ImageView.class);
    viewBreakpointContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rl_breakpoint_continue = Utils.findRequiredViewAsType(source, R.id.rl_breakpoint_continue, "field 'rl_breakpoint_continue'", ConstraintLayout.class);
    target.tv_setting_unit_selection = Utils.findRequiredViewAsType(source, R.id.tv_setting_unit_selection, "field 'tv_setting_unit_selection'", TextView.class);
    target.rl_setting_carpet = Utils.findRequiredViewAsType(source, R.id.rl_setting_carpet, "field 'rl_setting_carpet'", ConstraintLayout.class);
    // These two rows have no field on the activity and are bound only for their clicks.
    view = Utils.findRequiredView(source, R.id.rl_side_brush_speed, "method 'onClick'");
    viewSideBrushSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_unit_selection, "method 'onClick'");
    viewUnitSelection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RobotSettingActivity target = this.target;
    // Guards against a second unbind, since target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_top_title = null;
    target.tv_side_brush_speed = null;
    target.image_no_disturb_mode = null;
    target.ly_no_disturb_time_start = null;
    target.ly_no_disturb_time_end = null;
    target.tv_no_disturb_time_start = null;
    target.tv_no_disturb_time_end = null;
    target.image_setting_carpet = null;
    target.image_breakpoint_continue = null;
    target.rl_breakpoint_continue = null;
    target.tv_setting_unit_selection = null;
    target.rl_setting_carpet = null;

    // Listeners are detached so the views no longer hold the captured reference back to the
    // activity.
    viewNoDisturbMode.setOnClickListener(null);
    viewNoDisturbMode = null;
    viewNoDisturbTimeStart.setOnClickListener(null);
    viewNoDisturbTimeStart = null;
    viewNoDisturbTimeEnd.setOnClickListener(null);
    viewNoDisturbTimeEnd = null;
    viewSettingCarpet.setOnClickListener(null);
    viewSettingCarpet = null;
    viewBreakpointContinue.setOnClickListener(null);
    viewBreakpointContinue = null;
    viewSideBrushSpeed.setOnClickListener(null);
    viewSideBrushSpeed = null;
    viewUnitSelection.setOnClickListener(null);
    viewUnitSelection = null;

    // The base bindings are released last, after this class's own.
    super.unbind();
  }
}
