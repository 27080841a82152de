/*
 * Connects SelectSaveMapNewX9Activity to its layout: it looks up four required views by id into
 * the activity's fields and routes clicks on the new-map button to the activity's onClick. unbind
 * reverses this, clearing those fields and the click listener, and then lets the base binding
 * clean up.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.SlideRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SelectSaveMapNewX9Activity_ViewBinding extends BackBaseActivity_ViewBinding {
  private SelectSaveMapNewX9Activity target;

  private View selectMapNewMapView;

  public SelectSaveMapNewX9Activity_ViewBinding(SelectSaveMapNewX9Activity target) {
    // Without an explicit root view, the window's decor view is searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public SelectSaveMapNewX9Activity_ViewBinding(final SelectSaveMapNewX9Activity target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails when the id is missing or has the wrong type, and the quoted text names
    // the field in that error.
    target.rv_save_map = Utils.findRequiredViewAsType(source, R.id.rv_save_map, "field 'rv_save_map'", SlideRecyclerView.class);
    target.ll_no_map = Utils.findRequiredViewAsType(source, R.id.ll_no_map, "field 'll_no_map'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.refresh_map = Utils.findRequiredViewAsType(source, R.id.refresh_map, "field 'refresh_map'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_select_map_new_map, "method 'onClick'");
    selectMapNewMapView = view;
    // The debouncing listener filters rapid repeat taps before forwarding them to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SelectSaveMapNewX9Activity target = this.target;
    // Clearing target first makes a second unbind call throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_save_map = null;
    target.ll_no_map = null;
    target.tv_title = null;
    target.refresh_map = null;

    // The button's listener is removed so the view no longer refers to this binding or its
    // activity.
    selectMapNewMapView.setOnClickListener(null);
    selectMapNewMapView = null;

    super.unbind();
  }
}
