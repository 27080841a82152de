/*
 * Binds a TimeSelectDialog to its layout: the time picker and title are stored in the dialog's
 * fields, and the cancel and confirm views send clicks to its onClick. unbind clears those fields
 * and listeners and may run only once.
 */
package com.obroto.home.robot.fragment;

import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;

public class TimeSelectDialog_ViewBinding implements Unbinder {
  private TimeSelectDialog target;

  private View viewTvCancel;

  private View viewTvConfirm;

  public TimeSelectDialog_ViewBinding(final TimeSelectDialog target, View source) {
    this.target = target;

    View view;
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", TimePicker.class);
    target.tv_title_schedule = Utils.findRequiredViewAsType(source, R.id.tv_title_schedule, "field 'tv_title_schedule'", TextView.class);
    // Cancel and confirm are bound only as click sources, not as fields, so onClick must tell them
    // apart from the view it receives; they are kept here only so unbind can reach them.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TimeSelectDialog target = this.target;
    // The target is cleared first, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timePicker = null;
    target.tv_title_schedule = null;

    // Removing the listeners stops either button from calling onClick on the released dialog.
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
  }
}
