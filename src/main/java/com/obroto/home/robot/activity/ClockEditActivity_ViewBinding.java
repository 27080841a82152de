/*
 * Binds the schedule-editing widgets and click handlers of ClockEditActivity to views found under
 * a layout root, and later releases them. The constructor looks up each required view by id,
 * stores the area layout and six text views in the activity's fields, and routes clicks on seven
 * views to the activity's single onClick method. The clickable views are also kept here so unbind
 * can detach their listeners. unbind may run only once, and it clears this class's bindings before
 * the parent's.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ClockEditActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which makes a second unbind call fail instead of repeating the cleanup.
   */
  private ClockEditActivity target;

  /**
   * These view fields exist only so unbind can remove the click listeners set in the constructor.
   */
  private View llScheduleLoopView;

  private View llScheduleTimeView;

  private View llScheduleModeView;

  private View llScheduleTimesView;

  private View llScheduleAreaView;

  private View btnSaveScheduleView;

  private View btnCancelScheduleView;

  public ClockEditActivity_ViewBinding(ClockEditActivity target) {
    // The window's decor view is the search root, so every id below is looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  public ClockEditActivity_ViewBinding(final ClockEditActivity target, View source) {
    // The parent binds its own views first, from the same source.
    super(target, source);

    this.target = target;

    View view;
    // This view is both a field and a click source, so it is looked up once and used for both
    // roles.
    view = Utils.findRequiredView(source, R.id.ll_schedule_area, "field 'll_schedule_area' and method 'onClick'");
    target.ll_schedule_area = Utils.castView(view, R.id.ll_schedule_area, "field 'll_schedule_area'", LinearLayout.class);
    llScheduleAreaView = view;
    // The Butterknife debouncing listener drops rapid repeat clicks before they reach doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All seven handlers call the same method, which has to tell them apart by the clicked
        // view's id.
        target.onClick(clickedView);
      }
    });
    // The field name differs from the layout id: tv_title comes from R.id.tv_top_title.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.tv_schedule_time = Utils.findRequiredViewAsType(source, R.id.tv_schedule_time, "field 'tv_schedule_time'", TextView.class);
    target.tv_schedule_loop = Utils.findRequiredViewAsType(source, R.id.tv_schedule_loop, "field 'tv_schedule_loop'", TextView.class);
    target.tv_schedule_mode = Utils.findRequiredViewAsType(source, R.id.tv_schedule_mode, "field 'tv_schedule_mode'", TextView.class);
    target.tv_schedule_times = Utils.findRequiredViewAsType(source, R.id.tv_schedule_times, "field 'tv_schedule_times'", TextView.class);
    target.tv_schedule_area = Utils.findRequiredViewAsType(source, R.id.tv_schedule_area, "field 'tv_schedule_area'", TextView.class);
    // Click-only views are not assigned to activity fields and are kept only in this binding.
    view = Utils.findRequiredView(source, R.id.ll_schedule_time, "method 'onClick'");
    llScheduleTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_schedule_loop, "method 'onClick'");
    llScheduleLoopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_schedule_mode, "method 'onClick'");
    llScheduleModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_schedule_times, "method 'onClick'");
    llScheduleTimesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_schedule, "method 'onClick'");
    btnSaveScheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_schedule, "method 'onClick'");
    btnCancelScheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ClockEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first ensures that any later unbind call sees null and throws.
    this.target = null;

    target.ll_schedule_area = null;
    target.tv_title = null;
    target.tv_schedule_time = null;
    target.tv_schedule_loop = null;
    target.tv_schedule_mode = null;
    target.tv_schedule_times = null;
    target.tv_schedule_area = null;

    // Removing each listener releases the anonymous handler's reference to the activity.
    llScheduleAreaView.setOnClickListener(null);
    llScheduleAreaView = null;
    llScheduleTimeView.setOnClickListener(null);
    llScheduleTimeView = null;
    llScheduleLoopView.setOnClickListener(null);
    llScheduleLoopView = null;
    llScheduleModeView.setOnClickListener(null);
    llScheduleModeView = null;
    llScheduleTimesView.setOnClickListener(null);
    llScheduleTimesView = null;
    btnSaveScheduleView.setOnClickListener(null);
    btnSaveScheduleView = null;
    btnCancelScheduleView.setOnClickListener(null);
    btnCancelScheduleView = null;

    // The parent is unbound last, the reverse of the constructor's order.
    super.unbind();
  }
}
