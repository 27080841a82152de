/*
 * Looks up thirteen views by id, casts each to its expected type and stores it in
 * RobotInfoActivity's package-visible fields. No click handlers are attached here; the activity
 * sets its own in initListener. unbind sets those same thirteen fields to null, then lets the base
 * binding release its part.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class RobotInfoActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private RobotInfoActivity target;

  /**
   * Uses the activity window's decor view as the root for every lookup.
   */
  public RobotInfoActivity_ViewBinding(RobotInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RobotInfoActivity_ViewBinding(RobotInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    // The field name differs from the id it reads, and the description string names the field in
    // the error raised when the id is absent.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.tv_xinghao = Utils.findRequiredViewAsType(source, R.id.tv_xinghao, "field 'tv_xinghao'", TextView.class);
    target.rl_nickname = Utils.findRequiredViewAsType(source, R.id.rl_nickname, "field 'rl_nickname'", RelativeLayout.class);
    target.iv_copy = Utils.findRequiredViewAsType(source, R.id.iv_copy, "field 'iv_copy'", ImageView.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_soft_version = Utils.findRequiredViewAsType(source, R.id.tv_soft_version, "field 'tv_soft_version'", TextView.class);
    target.tv_app_version = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tv_app_version'", TextView.class);
    target.tv_wifi_ok = Utils.findRequiredViewAsType(source, R.id.tv_wifi_ok, "field 'tv_wifi_ok'", TextView.class);
    target.tv_ip_address = Utils.findRequiredViewAsType(source, R.id.tv_ip_address, "field 'tv_ip_address'", TextView.class);
    target.tv_wifi_mac = Utils.findRequiredViewAsType(source, R.id.tv_wifi_mac, "field 'tv_wifi_mac'", TextView.class);
    target.tv_wifi_size = Utils.findRequiredViewAsType(source, R.id.tv_wifi_size, "field 'tv_wifi_size'", TextView.class);
    target.tv_system = Utils.findRequiredViewAsType(source, R.id.tv_system, "field 'tv_system'", TextView.class);
  }

  @Override
  public void unbind() {
    RobotInfoActivity target = this.target;
    // Because target is cleared first, a second unbind throws here instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_xinghao = null;
    target.rl_nickname = null;
    target.iv_copy = null;
    target.tv_id = null;
    target.tv_nickname = null;
    target.tv_soft_version = null;
    target.tv_app_version = null;
    target.tv_wifi_ok = null;
    target.tv_ip_address = null;
    target.tv_wifi_mac = null;
    target.tv_wifi_size = null;
    target.tv_system = null;

    // The base binding is released after this class's own fields are cleared.
    super.unbind();
  }
}
