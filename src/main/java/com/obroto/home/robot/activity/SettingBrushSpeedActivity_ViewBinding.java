/*
 * Binds the brush-speed settings screen to SettingBrushSpeedActivity. The constructor fills four
 * fields from the view tree and sends taps on the save button through a debounced listener to the
 * activity's onClick. unbind may be called only once; it clears those fields and the listener,
 * then lets the base binding do its own clearing.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class SettingBrushSpeedActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private SettingBrushSpeedActivity target;

  private View viewBtSaveRobotSet;

  public SettingBrushSpeedActivity_ViewBinding(SettingBrushSpeedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingBrushSpeedActivity_ViewBinding(final SettingBrushSpeedActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The field is named tv_title but is bound to the id tv_top_title; the field name and the id
    // differ.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.sk_robot_set = Utils.findRequiredViewAsType(source, R.id.sk_robot_set, "field 'sk_robot_set'", AppCompatSeekBar.class);
    target.tv_robot_set = Utils.findRequiredViewAsType(source, R.id.tv_robot_set, "field 'tv_robot_set'", TextView.class);
    target.tv_subtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tv_subtitle'", TextView.class);
    // The save button has no field on the activity, so viewBtSaveRobotSet is the only reference
    // unbind can use to detach its listener.
    view = Utils.findRequiredView(source, R.id.bt_save_robot_set, "method 'onClick'");
    viewBtSaveRobotSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingBrushSpeedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.sk_robot_set = null;
    target.tv_robot_set = null;
    target.tv_subtitle = null;

    viewBtSaveRobotSet.setOnClickListener(null);
    viewBtSaveRobotSet = null;

    super.unbind();
  }
}
