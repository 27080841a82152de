/*
 * ButterKnife binding that fills WifiInfoActivity's six annotated view fields from a root view and
 * nulls them again in unbind before the base binding clears its own part. No click handlers are
 * bound here; the copy icon's listener is set by the activity itself.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class WifiInfoActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private WifiInfoActivity target;

  @UiThread
  public WifiInfoActivity_ViewBinding(WifiInfoActivity target) {
    // The lookup root is the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiInfoActivity_ViewBinding(WifiInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails when its id is missing or the view has another type, naming the field in
    // the message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.tv_wifi_mac = Utils.findRequiredViewAsType(source, R.id.tv_wifi_mac, "field 'tv_wifi_mac'", TextView.class);
    target.tv_wifi_rssi = Utils.findRequiredViewAsType(source, R.id.tv_wifi_rssi, "field 'tv_wifi_rssi'", TextView.class);
    target.tv_ip_address = Utils.findRequiredViewAsType(source, R.id.tv_ip_address, "field 'tv_ip_address'", TextView.class);
    target.iv_copy = Utils.findRequiredViewAsType(source, R.id.iv_copy, "field 'iv_copy'", ImageView.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
  }

  @Override
  public void unbind() {
    WifiInfoActivity target = this.target;
    // target marks the binding as live; clearing it makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_wifi_mac = null;
    target.tv_wifi_rssi = null;
    target.tv_ip_address = null;
    target.iv_copy = null;
    target.tv_id = null;

    super.unbind();
  }
}
