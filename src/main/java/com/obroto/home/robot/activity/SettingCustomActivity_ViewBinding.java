/*
 * Binds SettingCustomActivity's views and click handlers to a layout. The constructor looks up
 * each required view by id, stores it in the activity's fields, and attaches debouncing click
 * listeners that forward to target.onClick. The three clickable rows are also kept in private
 * fields so that unbind can detach their listeners. Binding must happen before the activity reads
 * its fields, and unbind may run only once, after which those fields are null.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class SettingCustomActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null, and that is how a second unbind is detected.
   */
  private SettingCustomActivity target;

  private View rlSetMaxView;

  private View rlRollBrushSpeedView;

  private View rlSetBrushSpeedView;

  /**
   * Binds against the window's decor view, so the activity's content must already be set when this
   * is called.
   */
  public SettingCustomActivity_ViewBinding(SettingCustomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingCustomActivity_ViewBinding(final SettingCustomActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text only names the field in that error.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.tv_max_number = Utils.findRequiredViewAsType(source, R.id.tv_max_number, "field 'tv_max_number'", TextView.class);
    target.tv_brush_speed_number = Utils.findRequiredViewAsType(source, R.id.tv_brush_speed_number, "field 'tv_brush_speed_number'", TextView.class);
    // rl_set_brush_speed is both a field and a click target, so the view is found once, cast for
    // the field and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.rl_set_brush_speed, "field 'rl_set_brush_speed' and method 'onClick'");
    target.rl_set_brush_speed = Utils.castView(view, R.id.rl_set_brush_speed, "field 'rl_set_brush_speed'", RelativeLayout.class);
    rlSetBrushSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_roll_brush_speed_number = Utils.findRequiredViewAsType(source, R.id.tv_roll_brush_speed_number, "field 'tv_roll_brush_speed_number'", TextView.class);
    // rl_set_max and rl_roll_brush_speed have no activity field; only their click listener is set.
    view = Utils.findRequiredView(source, R.id.rl_set_max, "method 'onClick'");
    rlSetMaxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_roll_brush_speed, "method 'onClick'");
    rlRollBrushSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target locally before nulling the member so the rest of unbind can still clear
    // the activity's fields.
    SettingCustomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_max_number = null;
    target.tv_brush_speed_number = null;
    target.rl_set_brush_speed = null;
    target.tv_roll_brush_speed_number = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous classes that capture the activity.
    rlSetBrushSpeedView.setOnClickListener(null);
    rlSetBrushSpeedView = null;
    rlSetMaxView.setOnClickListener(null);
    rlSetMaxView = null;
    rlRollBrushSpeedView.setOnClickListener(null);
    rlRollBrushSpeedView = null;

    super.unbind();
  }
}
