/*
 * Looks up each required view under the source root and assigns it to the activity's matching
 * field; a missing view or a wrong type fails through Utils during construction. Clicks reach
 * onClick through debouncing listeners, and the two clickable views are held so that unbind can
 * remove those listeners. unbind must follow construction exactly once, and it releases the base
 * bindings last.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.MapViewX9;

/**
 * Binds CleanAreaActivityX1000's views and sends clicks on the repeat-count button and the top menu to
 * onClick.
 */
public class CleanAreaActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private CleanAreaActivityX1000 target;

  /**
   * Holds the repeat-count view so unbind can remove its listener.
   */
  private View view7f0903ee;

  /**
   * Holds the top-menu view so unbind can remove its listener.
   */
  private View view7f0902a1;

  public CleanAreaActivity_ViewBinding(CleanAreaActivityX1000 target) {
    // Searches from the window's decor view, so the activity's layout must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public CleanAreaActivity_ViewBinding(final CleanAreaActivityX1000 target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.map_clean_area = Utils.findRequiredViewAsType(source, R.id.map_clean_area, "field 'map_clean_area'", MapViewX9.class);
    target.rg_clean_area = Utils.findRequiredViewAsType(source, R.id.rg_clean_area, "field 'rg_clean_area'", RadioGroup.class);
    // Looked up as a View first, then cast, since it needs both a field and a click listener.
    view = Utils.findRequiredView(source, R.id.iv_clean_area_time, "field 'iv_clean_area_time' and method 'onClick'");
    target.iv_clean_area_time = Utils.castView(view, R.id.iv_clean_area_time, "field 'iv_clean_area_time'", ImageView.class);
    view7f0903ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_top_menu' and method 'onClick'");
    target.fl_top_menu = Utils.castView(view, R.id.fl_top_menu, "field 'fl_top_menu'", FrameLayout.class);
    view7f0902a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'iv_back'", ImageView.class);
    target.iv_finish = Utils.findRequiredViewAsType(source, R.id.image_menu, "field 'iv_finish'", ImageView.class);
  }

  @Override
  public void unbind() {
    CleanAreaActivityX1000 target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.map_clean_area = null;
    target.rg_clean_area = null;
    target.iv_clean_area_time = null;
    target.fl_top_menu = null;
    target.iv_back = null;
    target.iv_finish = null;

    // Detaching the listeners stops clicks from reaching onClick after unbinding.
    view7f0903ee.setOnClickListener(null);
    view7f0903ee = null;
    view7f0902a1.setOnClickListener(null);
    view7f0902a1 = null;

    // Base bindings are cleared after this class's own fields.
    super.unbind();
  }
}
