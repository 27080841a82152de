/*
 * Connects SettingPerformanceActivity's title and mode radio group fields to the layout. Clicks on
 * the save button and the custom radio button reach its onClick through debouncing listeners. The
 * two clickable views are kept so that unbind can detach their listeners; unbind clears the fields
 * and may be called only once.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class SettingPerformanceActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private SettingPerformanceActivity target;

  private View btSaveRobotSetView;

  private View rbCustomView;

  public SettingPerformanceActivity_ViewBinding(SettingPerformanceActivity target) {
    // Uses the decor view, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public SettingPerformanceActivity_ViewBinding(final SettingPerformanceActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    // Throws if rg_mode is missing or is not a RadioGroup.
    target.rg_mode = Utils.findRequiredViewAsType(source, R.id.rg_mode, "field 'rg_mode'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.bt_save_robot_set, "method 'onClick'");
    btSaveRobotSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // A click listener does not stop the radio button from being checked, so tapping rb_custom
    // both checks it and reaches onClick.
    view = Utils.findRequiredView(source, R.id.rb_custom, "method 'onClick'");
    rbCustomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingPerformanceActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.rg_mode = null;

    btSaveRobotSetView.setOnClickListener(null);
    btSaveRobotSetView = null;
    rbCustomView.setOnClickListener(null);
    rbCustomView = null;

    super.unbind();
  }
}
