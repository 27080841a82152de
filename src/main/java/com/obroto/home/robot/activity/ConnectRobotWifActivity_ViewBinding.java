/*
 * Connects the robot Wi-Fi screen's views to fields on the activity and sends clicks on the bind
 * button and the settings text to its click method. The constructor looks up each view by id,
 * failing if one is missing, and sets debounced listeners. unbind nulls the fields, detaches both
 * listeners and then defers to the base binding.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ConnectRobotWifActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private ConnectRobotWifActivity target;

  private View btBindingDeviceView;

  /**
   * tv_setting gets a listener but no target field, so this reference is the only way unbind can
   * detach it.
   */
  private View tvSettingView;

  public ConnectRobotWifActivity_ViewBinding(ConnectRobotWifActivity target) {
    // Uses the window's decor view as the lookup root for all ids.
    this(target, target.getWindow().getDecorView());
  }

  public ConnectRobotWifActivity_ViewBinding(final ConnectRobotWifActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.et_robot_wifi = Utils.findRequiredViewAsType(source, R.id.et_robot_wifi, "field 'et_robot_wifi'", EditText.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.tv_robot_wifi = Utils.findRequiredViewAsType(source, R.id.tv_robot_wifi, "field 'tv_robot_wifi'", TextView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    // Both clickable views call target.click, which must tell them apart by its view argument;
    // debouncing stops a fast double tap from binding twice.
    view = Utils.findRequiredView(source, R.id.bt_binding_device, "field 'bt_binding_device' and method 'click'");
    target.bt_binding_device = Utils.castView(view, R.id.bt_binding_device, "field 'bt_binding_device'", Button.class);
    btBindingDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // Bound only for its click, with no field assigned on the activity.
    view = Utils.findRequiredView(source, R.id.tv_setting, "method 'click'");
    tvSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    ConnectRobotWifActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference already-cleared listener
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_robot_wifi = null;
    target.tv_title = null;
    target.tv_robot_wifi = null;
    target.tv_hint = null;
    target.bt_binding_device = null;

    btBindingDeviceView.setOnClickListener(null);
    btBindingDeviceView = null;
    tvSettingView.setOnClickListener(null);
    tvSettingView = null;

    // The base class is unbound after this class's own fields and listeners.
    super.unbind();
  }
}
