/*
 * Connects an ApGuideReadyRobotWifi screen to its views and releases them again. The constructor
 * looks up each view by id under the source view, casts it to its field's type and stores it on
 * the target. It also sends taps on the next button to the target's onViewClick. unbind clears
 * those fields and the listener, then lets the base binding clear its own, and it works only once
 * per binding.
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

public class ApGuideReadyRobotWifi_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Held so unbind can clear the fields set here; null afterwards marks the binding as cleared.
   */
  private ApGuideReadyRobotWifi target;

  /**
   * Kept only so unbind can remove the click listener attached in the constructor.
   */
  private View nextButtonView;

  public ApGuideReadyRobotWifi_ViewBinding(ApGuideReadyRobotWifi target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public ApGuideReadyRobotWifi_ViewBinding(final ApGuideReadyRobotWifi target, View source) {
    super(target, source);

    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    View view;
    // The description names both the field and the method, so a missing-id error points at both
    // uses of bt_next.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'onViewClick'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", Button.class);
    nextButtonView = view;
    // The debouncing listener filters rapid repeat taps before onViewClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick();
      }
    });
    target.rb_next_tip = Utils.findRequiredViewAsType(source, R.id.rb_next_tip, "field 'rb_next_tip'", ToggleRadioButton.class);
    target.iv_pic_start = Utils.findRequiredViewAsType(source, R.id.iv_pic_start, "field 'iv_pic_start'", ImageView.class);
    target.text_tip2 = Utils.findRequiredViewAsType(source, R.id.text_tip2, "field 'text_tip2'", TextView.class);
    target.tv_guide_tip4 = Utils.findRequiredViewAsType(source, R.id.tv_guide_tip4, "field 'tv_guide_tip4'", TextView.class);
  }

  @Override
  public void unbind() {
    ApGuideReadyRobotWifi target = this.target;
    // A repeated unbind throws here instead of failing later on the already-nulled nextButtonView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.bt_next = null;
    target.rb_next_tip = null;
    target.iv_pic_start = null;
    target.text_tip2 = null;
    target.tv_guide_tip4 = null;

    // Removing the listener drops the anonymous class's reference to the old target.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;

    super.unbind();
  }
}
