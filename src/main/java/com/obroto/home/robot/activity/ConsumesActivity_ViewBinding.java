/*
 * Wires a ConsumesActivity's progress bars, percentage labels, images and usage-time labels to
 * views in its layout, and routes clicks on five row containers to the activity's single onClick.
 * The constructor first lets the BackBaseActivity binding do its own lookups, then fills this
 * activity's fields and installs the click listeners. Unbind reverses this: it clears the fields
 * and detaches the listeners, then hands off to the parent's unbind. Unbind may run only once
 * after construction, because a second call finds target already null and throws.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ConsumesActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Held so unbind can null the activity's fields; a null value doubles as the marker that
   * unbinding has already happened.
   */
  private ConsumesActivity target;

  /**
   * This and the next four View fields are kept only so unbind can detach the click listeners
   * installed on them.
   */
  private View viewRoll;

  private View viewFilter;

  private View viewSide;

  private View viewHepaFilter;

  private View viewFilterSupport;

  public ConsumesActivity_ViewBinding(ConsumesActivity target) {
    // Binds against the window's decor view, so every ID is searched across the whole activity
    // window; the content view must already be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public ConsumesActivity_ViewBinding(final ConsumesActivity target, View source) {
    // The parent binding runs first so the base class's views are bound before this subclass's
    // fields are filled.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException if the ID is absent or the view is not of
    // the given class, naming the quoted field in the message.
    target.pb_side = Utils.findRequiredViewAsType(source, R.id.pb_side, "field 'pb_side'", ProgressBar.class);
    target.pb_roll = Utils.findRequiredViewAsType(source, R.id.pb_roll, "field 'pb_roll'", ProgressBar.class);
    target.pb_filter = Utils.findRequiredViewAsType(source, R.id.pb_filter, "field 'pb_filter'", ProgressBar.class);
    target.pb_hepa_filter = Utils.findRequiredViewAsType(source, R.id.pb_hepa_filter, "field 'pb_hepa_filter'", ProgressBar.class);
    target.pb_filter_support = Utils.findRequiredViewAsType(source, R.id.pb_filter_support, "field 'pb_filter_support'", ProgressBar.class);
    target.tv_percent_side = Utils.findRequiredViewAsType(source, R.id.tv_percent_side, "field 'tv_percent_side'", TextView.class);
    target.tv_percent_roll = Utils.findRequiredViewAsType(source, R.id.tv_percent_roll, "field 'tv_percent_roll'", TextView.class);
    target.tv_percent_filter = Utils.findRequiredViewAsType(source, R.id.tv_percent_filter, "field 'tv_percent_filter'", TextView.class);
    target.tv_percent_hepa_filter = Utils.findRequiredViewAsType(source, R.id.tv_percent_hepa_filter, "field 'tv_percent_hepa_filter'", TextView.class);
    target.tv_percent_filter_support = Utils.findRequiredViewAsType(source, R.id.tv_percent_filter_support, "field 'tv_percent_filter_support'", TextView.class);
    target.tv_top_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_top_title'", TextView.class);
    target.tv_roll = Utils.findRequiredViewAsType(source, R.id.tv_roll, "field 'tv_roll'", TextView.class);
    // The field name and the layout ID differ here, so renaming either one means updating this
    // line.
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv_tips'", TextView.class);
    target.image_bianshua = Utils.findRequiredViewAsType(source, R.id.image_bianshua, "field 'image_bianshua'", ImageView.class);
    target.image_mianshua = Utils.findRequiredViewAsType(source, R.id.image_mianshua, "field 'image_mianshua'", ImageView.class);
    target.image_filter = Utils.findRequiredViewAsType(source, R.id.image_filter, "field 'image_filter'", ImageView.class);
    target.tv_time_usage_1 = Utils.findRequiredViewAsType(source, R.id.tv_time_usage_1, "field 'tv_time_usage_1'", TextView.class);
    target.tv_time_usage_2 = Utils.findRequiredViewAsType(source, R.id.tv_time_usage_2, "field 'tv_time_usage_2'", TextView.class);
    target.tv_time_usage_3 = Utils.findRequiredViewAsType(source, R.id.tv_time_usage_3, "field 'tv_time_usage_3'", TextView.class);
    // Click targets only need to exist, not match a type, so the untyped lookup is used and the
    // error text names the onClick method instead of a field.
    view = Utils.findRequiredView(source, R.id.rl_roll, "method 'onClick'");
    viewRoll = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before they reach doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All five rows call the same handler, so the activity must tell them apart by the clicked
        // view's ID.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_filter, "method 'onClick'");
    viewFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_side, "method 'onClick'");
    viewSide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_hepa_filter, "method 'onClick'");
    viewHepaFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_filter_support, "method 'onClick'");
    viewFilterSupport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ConsumesActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any re-entry sees the binding as already cleared.
    this.target = null;

    target.pb_side = null;
    target.pb_roll = null;
    target.pb_filter = null;
    target.pb_hepa_filter = null;
    target.pb_filter_support = null;
    target.tv_percent_side = null;
    target.tv_percent_roll = null;
    target.tv_percent_filter = null;
    target.tv_percent_hepa_filter = null;
    target.tv_percent_filter_support = null;
    target.tv_top_title = null;
    target.tv_roll = null;
    target.tv_tips = null;
    target.image_bianshua = null;
    target.image_mianshua = null;
    target.image_filter = null;
    target.tv_time_usage_1 = null;
    target.tv_time_usage_2 = null;
    target.tv_time_usage_3 = null;

    // Removing the anonymous listeners drops their captured reference to the activity, then the
    // view references are released.
    viewRoll.setOnClickListener(null);
    viewRoll = null;
    viewFilter.setOnClickListener(null);
    viewFilter = null;
    viewSide.setOnClickListener(null);
    viewSide = null;
    viewHepaFilter.setOnClickListener(null);
    viewHepaFilter = null;
    viewFilterSupport.setOnClickListener(null);
    viewFilterSupport = null;

    // The parent unbinds last, mirroring the constructor, where the parent bound first.
    super.unbind();
  }
}
