/*
 * Looks up the consumer-detail screen's views by id in a root view and stores them in the target
 * activity's fields. It also sends clicks on the reset button to the activity's onClick through a
 * debouncing listener. The parent binding runs first through super. unbind nulls those fields,
 * removes the listener, then calls the parent's unbind.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ConsumerDetailActivity_ViewBinding extends BackBaseActivity_ViewBinding{
    private ConsumerDetailActivity target;
    public ConsumerDetailActivity_ViewBinding(ConsumerDetailActivity target) {
        // With no source given, lookups search the window's decor view, so the activity's content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }
  public ConsumerDetailActivity_ViewBinding(ConsumerDetailActivity target, View source) {
      super(target,source);
    this.target = target;
     target.iv_consumer = Utils.findRequiredViewAsType(source, R.id.iv_consumer, "field 'iv_consumer'", ImageView.class);
      target.tv_consumer = Utils.findRequiredViewAsType(source, R.id.tv_consumer, "field 'tv_consumer'", TextView.class);
      target.pb_consumer = Utils.findRequiredViewAsType(source, R.id.pb_consumer, "field 'pb_consumer'", ProgressBar.class);
      target.consumer_percent = Utils.findRequiredViewAsType(source, R.id.consumer_percent, "field 'consumer_percent'", TextView.class);
      target.tv_consumer_detail_tip = Utils.findRequiredViewAsType(source, R.id.tv_consumer_detail_tip, "field 'tv_consumer_detail_tip'", TextView.class);
      target.title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'title'", TextView.class);
    // findRequiredView throws if the id is missing, and the message names both the field and the
    // method that needed it.
    View view = Utils.findRequiredView(source, R.id.btn_reset_consumer, "field 'btn_reset_consumer' and method 'onClick'");
    target.btn_reset_consumer = Utils.castView(view, R.id.btn_reset_consumer, "field 'btn_reset_consumer'", Button.class);
    // Kept so unbind can still remove the listener after the target's button field is nulled.
    btnResetConsumerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

   private View btnResetConsumerView;
  @Override
  public void unbind() {
    ConsumerDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes any second unbind fail the null check above.
    this.target = null;

    target.iv_consumer = null;
    target.tv_consumer = null;
    target.pb_consumer = null;
    target.consumer_percent = null;
    target.tv_consumer_detail_tip = null;
    target.title = null;
    target.btn_reset_consumer = null;

    btnResetConsumerView.setOnClickListener(null);
    btnResetConsumerView = null;
    // The parent's unbind runs last, after this class's bindings are released.
    super.unbind();
  }
}
