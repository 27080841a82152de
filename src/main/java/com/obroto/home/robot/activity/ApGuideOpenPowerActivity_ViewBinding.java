/*
 * Fills ApGuideOpenPowerActivity's title, next button, confirmation toggle, power-on image and tip
 * text from its layout, and sends next-button clicks to onViewClick, which takes no view argument.
 * unbind clears those five fields and the one listener, may run only once, and then hands over to
 * the base binding.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.iot.aep.sdk.page.ToggleRadioButton;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ApGuideOpenPowerActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private ApGuideOpenPowerActivity target;

  private View btNextView;

  public ApGuideOpenPowerActivity_ViewBinding(ApGuideOpenPowerActivity target) {
    // Uses the window's decor view as the root, so the whole activity content is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ApGuideOpenPowerActivity_ViewBinding(ApGuideOpenPowerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    // Looked up as a plain View first so the same reference can be cast for the field and kept in
    // btNextView, from which unbind removes the listener.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'onViewClick'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", Button.class);
    btNextView = view;
    // Debounced: clicks arriving before the main thread re-enables clicking are dropped, so one
    // tap moves forward one step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick();
      }
    });
    // Each required lookup throws if the id is missing or the view has another type.
    target.rb_next_tip = Utils.findRequiredViewAsType(source, R.id.rb_next_tip, "field 'rb_next_tip'", ToggleRadioButton.class);
    target.iv_open_power = Utils.findRequiredViewAsType(source, R.id.iv_open_power, "field 'iv_open_power'", ImageView.class);
    target.text_tip1 = Utils.findRequiredViewAsType(source, R.id.text_tip1, "field 'text_tip1'", TextView.class);
  }

  @Override
  public void unbind() {
    ApGuideOpenPowerActivity target = this.target;
    // A second unbind fails here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.bt_next = null;
    target.rb_next_tip = null;
    target.iv_open_power = null;
    target.text_tip1 = null;

    btNextView.setOnClickListener(null);
    btNextView = null;

    super.unbind();
  }
}
