/*
 * ButterKnife view binding for ClockingActivity. It fills tv_title and routes clicks on the
 * add-clock view to the activity's onClick through a debouncing listener. The constructor without
 * a source uses the window's decor view, and unbind undoes both steps before calling the base
 * binding.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ClockingActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private ClockingActivity target;

  private View addClockView;

  public ClockingActivity_ViewBinding(ClockingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ClockingActivity_ViewBinding(ClockingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivb_add_clock, "method 'onClick'");
    // Kept so that unbind can detach the listener later.
    addClockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ClockingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;

    // Removing the listener drops the view's reference back to the activity.
    addClockView.setOnClickListener(null);
    addClockView = null;

    super.unbind();
  }
}
