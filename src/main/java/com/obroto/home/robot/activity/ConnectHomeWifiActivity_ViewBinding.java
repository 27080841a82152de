/*
 * Connects the home Wi-Fi screen's views to fields on the activity and sends clicks on three of
 * them to its onClick. The constructor finds each view by id under the given root, casts it to the
 * field's type and sets debounced click listeners. unbind reverses this: it nulls the fields,
 * detaches the listeners and then calls the base binding's unbind. The binding keeps the target
 * and the clickable views so that unbind can reach them, and it can be unbound only once.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ConnectHomeWifiActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which checks it to detect a second call.
   */
  private ConnectHomeWifiActivity target;

  private View imageShowPassView;

  private View btNextView;

  /**
   * The clickable views are kept here rather than read back from target, because rl_select_wifi
   * has no target field and unbind must still remove its listener.
   */
  private View rlSelectWifiView;

  public ConnectHomeWifiActivity_ViewBinding(ConnectHomeWifiActivity target) {
    // Searches the window's decor view, so ids are looked up across the whole activity layout, and
    // the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ConnectHomeWifiActivity_ViewBinding(final ConnectHomeWifiActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent, so a layout that lacks
    // any of these ids fails at bind time instead of later with a null field.
    view = Utils.findRequiredView(source, R.id.image_show_pass, "field 'image_show' and method 'onClick'");
    target.image_show = Utils.castView(view, R.id.image_show_pass, "field 'image_show'", ImageView.class);
    imageShowPassView = view;
    // The debouncing listener drops repeat clicks that arrive before the current click is
    // dispatched, so a quick double tap reaches onClick once. All three views share
    // target.onClick, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_ssid = Utils.findRequiredViewAsType(source, R.id.tv_ssid, "field 'tv_ssid'", TextView.class);
    target.et_pass = Utils.findRequiredViewAsType(source, R.id.et_pass, "field 'et_pass'", EditText.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'onClick'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", Button.class);
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rb_wifi_password = Utils.findRequiredViewAsType(source, R.id.rb_wifi_password, "field 'rb_wifi_password'", RadioButton.class);
    target.fl_wifi_password = Utils.findRequiredViewAsType(source, R.id.fl_wifi_password, "field 'fl_wifi_password'", FrameLayout.class);
    target.rg_password = Utils.findRequiredViewAsType(source, R.id.rg_password, "field 'rg_password'", RadioGroup.class);
    // Only a click listener is bound here, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.rl_select_wifi, "method 'onClick'");
    rlSelectWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ConnectHomeWifiActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_show = null;
    target.tv_ssid = null;
    target.et_pass = null;
    target.tv_title = null;
    target.bt_next = null;
    target.rb_wifi_password = null;
    target.fl_wifi_password = null;
    target.rg_password = null;

    imageShowPassView.setOnClickListener(null);
    imageShowPassView = null;
    btNextView.setOnClickListener(null);
    btNextView = null;
    rlSelectWifiView.setOnClickListener(null);
    rlSelectWifiView = null;

    // The base class's bindings are released last, after this subclass clears its own.
    super.unbind();
  }
}
