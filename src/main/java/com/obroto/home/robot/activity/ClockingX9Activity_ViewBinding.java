/*
 * Connects ClockingX9Activity's fields and click handler to its inflated views. The constructor
 * finds the title and do-not-disturb text views and wires the add button to onClick through a
 * debouncing listener. unbind reverses this, and a second call throws.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ClockingX9Activity_ViewBinding extends BackBaseActivity_ViewBinding {
  private ClockingX9Activity target;

  private View addClockButton;

  public ClockingX9Activity_ViewBinding(ClockingX9Activity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ClockingX9Activity_ViewBinding(final ClockingX9Activity target, View source) {
    super(target, source);

    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.tv_no_disturb = Utils.findRequiredViewAsType(source, R.id.tv_no_disturb, "field 'tv_no_disturb'", TextView.class);
    View view;
    // The button is kept in a field so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.ivb_add_clock, "method 'onClick'");
    addClockButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ClockingX9Activity target = this.target;
    // The target is cleared on the first unbind, which makes a repeated call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_no_disturb = null;

    // Removing the listener drops the button's reference to the activity through the anonymous
    // listener.
    addClockButton.setOnClickListener(null);
    addClockButton = null;

    super.unbind();
  }
}
