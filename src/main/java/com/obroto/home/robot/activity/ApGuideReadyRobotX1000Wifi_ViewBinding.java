/*
 * Connects an ApGuideReadyRobotX1000Wifi screen to its eight view fields by id under a source
 * view, sending next-button taps to its onViewClick. unbind reverses each step. It nulls the
 * fields, detaches the listener and clears the base binding last, and it may be called only once.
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

public class ApGuideReadyRobotX1000Wifi_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind, which uses null to reject a second call.
   */
  private ApGuideReadyRobotX1000Wifi target;

  /**
   * Remembered so the click listener can be detached in unbind.
   */
  private View nextButtonView;

  public ApGuideReadyRobotX1000Wifi_ViewBinding(ApGuideReadyRobotX1000Wifi target) {
    // Without an explicit source view, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ApGuideReadyRobotX1000Wifi_ViewBinding(final ApGuideReadyRobotX1000Wifi target,
      View source) {
    super(target, source);

    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    View view;
    // bt_next is found once as a plain View, then cast for the field and reused for the click
    // listener.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'onViewClick'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", Button.class);
    nextButtonView = view;
    // The anonymous listener keeps a reference to target until unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick();
      }
    });
    target.rb_next_tip = Utils.findRequiredViewAsType(source, R.id.rb_next_tip, "field 'rb_next_tip'", ToggleRadioButton.class);
    target.iv_pic_start = Utils.findRequiredViewAsType(source, R.id.iv_pic_start, "field 'iv_pic_start'", ImageView.class);
    // The second image and the third tip are bound here as well, since this screen's initView
    // writes to them.
    target.iv_pic_start1 = Utils.findRequiredViewAsType(source, R.id.iv_pic_start1, "field 'iv_pic_start1'", ImageView.class);
    target.text_tip2 = Utils.findRequiredViewAsType(source, R.id.text_tip2, "field 'text_tip2'", TextView.class);
    target.text_tip3 = Utils.findRequiredViewAsType(source, R.id.text_tip3, "field 'text_tip3'", TextView.class);
    target.tv_guide_tip4 = Utils.findRequiredViewAsType(source, R.id.tv_guide_tip4, "field 'tv_guide_tip4'", TextView.class);
  }

  @Override
  public void unbind() {
    ApGuideReadyRobotX1000Wifi target = this.target;
    // Fails fast when bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.bt_next = null;
    target.rb_next_tip = null;
    target.iv_pic_start = null;
    target.iv_pic_start1 = null;
    target.text_tip2 = null;
    target.text_tip3 = null;
    target.tv_guide_tip4 = null;

    // Detaching the listener means no tap reaches onViewClick on the released activity.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;

    // The base binding is cleared after this class's own fields.
    super.unbind();
  }
}
