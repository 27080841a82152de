/*
 * Wires ApGuideOpenPowerX1000Activity's five annotated fields to views of its layout and forwards
 * next-button clicks to onViewClick. Every lookup is required, so a missing id or a wrong view
 * type fails at bind time. unbind clears the fields and the listener exactly once, then lets the
 * base binding clear its own.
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

public class ApGuideOpenPowerX1000Activity_ViewBinding extends BackBaseActivity_ViewBinding {
  private ApGuideOpenPowerX1000Activity target;

  private View btNextView;

  public ApGuideOpenPowerX1000Activity_ViewBinding(ApGuideOpenPowerX1000Activity target) {
    // The decor view is the root, so lookups span the whole activity content.
    this(target, target.getWindow().getDecorView());
  }

  public ApGuideOpenPowerX1000Activity_ViewBinding(ApGuideOpenPowerX1000Activity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    // Kept as a plain View so that unbind can later remove the click listener through btNextView.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'onViewClick'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", Button.class);
    btNextView = view;
    // Debounced: clicks arriving before the main thread re-enables clicking are dropped, so a fast
    // double tap opens only one Wi-Fi step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick();
      }
    });
    // The image view receives the per-product drawable that initView resolves.
    target.rb_next_tip = Utils.findRequiredViewAsType(source, R.id.rb_next_tip, "field 'rb_next_tip'", ToggleRadioButton.class);
    target.iv_open_power = Utils.findRequiredViewAsType(source, R.id.iv_open_power, "field 'iv_open_power'", ImageView.class);
    target.text_tip1 = Utils.findRequiredViewAsType(source, R.id.text_tip1, "field 'text_tip1'", TextView.class);
  }

  @Override
  public void unbind() {
    ApGuideOpenPowerX1000Activity target = this.target;
    // A second unbind fails here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.bt_next = null;
    target.rb_next_tip = null;
    target.iv_open_power = null;
    target.text_tip1 = null;

    // Dropping the listener releases the button's hold on this binding, and through it on the
    // activity.
    btNextView.setOnClickListener(null);
    btNextView = null;

    super.unbind();
  }
}
