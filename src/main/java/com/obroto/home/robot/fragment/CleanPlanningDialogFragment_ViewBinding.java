/*
 * Connects CleanPlanningDialogFragment's annotated fields and click handler to views in an
 * inflated layout, and disconnects them again. The constructor looks up each required view by id
 * and stores the six display views in the fragment's fields. It gives each of the six clickable
 * views a debouncing listener that forwards to the fragment's onClick. It keeps those clickable
 * views so that unbind can remove their listeners. unbind then sets the target and every stored
 * view to null, and a second call throws.
 */
package com.obroto.home.robot.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;

public class CleanPlanningDialogFragment_ViewBinding implements Unbinder {
  private CleanPlanningDialogFragment target;

  /**
   * These clickable views are kept only so unbind can remove their listeners.
   */
  private View view7f09091c;

  private View view7f090904;

  private View view7f090708;

  private View view7f090716;

  private View view7f09045b;

  private View view7f0903d8;

  @UiThread
  public CleanPlanningDialogFragment_ViewBinding(final CleanPlanningDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout. The quoted text names the field in
    // the error message.
    target.v_clean_line = Utils.findRequiredView(source, R.id.v_clean_line, "field 'v_clean_line'");
    target.v_clean_dry_line = Utils.findRequiredView(source, R.id.v_clean_dry_line, "field 'v_clean_dry_line'");
    // findRequiredViewAsType also converts the found view to the given class.
    target.iv_clean_area_times = Utils.findRequiredViewAsType(source, R.id.iv_clean_area_times, "field 'iv_clean_area_times'", ImageView.class);
    target.iv_dry_clean_times = Utils.findRequiredViewAsType(source, R.id.iv_dry_clean_times, "field 'iv_dry_clean_times'", ImageView.class);
    target.iv_clean_planning_times = Utils.findRequiredViewAsType(source, R.id.iv_clean_planning_times, "field 'iv_clean_planning_times'", TextView.class);
    target.tv_clean_dry_times = Utils.findRequiredViewAsType(source, R.id.tv_clean_dry_times, "field 'tv_clean_dry_times'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm_clean_planning, "method 'onClick'");
    view7f09091c = view;
    // DebouncingOnClickListener passes a click to doClick and drops clicks that follow one another
    // too closely. All six clickable views reach the same onClick, which picks its action by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_clean_planning, "method 'onClick'");
    view7f090904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clean_area_times, "method 'onClick'");
    view7f090708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_dry_clean_times, "method 'onClick'");
    view7f090716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sub_clean_times, "method 'onClick'");
    view7f09045b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_clean_times, "method 'onClick'");
    view7f0903d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CleanPlanningDialogFragment target = this.target;
    // target is set to null on the first call, so this check lets unbind run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null lets the views be released even if the fragment object stays
    // alive.
    target.v_clean_line = null;
    target.v_clean_dry_line = null;
    target.iv_clean_area_times = null;
    target.iv_dry_clean_times = null;
    target.iv_clean_planning_times = null;
    target.tv_clean_dry_times = null;

    // Removing each listener drops the anonymous listener's reference to the fragment.
    view7f09091c.setOnClickListener(null);
    view7f09091c = null;
    view7f090904.setOnClickListener(null);
    view7f090904 = null;
    view7f090708.setOnClickListener(null);
    view7f090708 = null;
    view7f090716.setOnClickListener(null);
    view7f090716 = null;
    view7f09045b.setOnClickListener(null);
    view7f09045b = null;
    view7f0903d8.setOnClickListener(null);
    view7f0903d8 = null;
  }
}
