/*
 * Binds SelectSaveMapActivity_x9 to its layout in the ButterKnife pattern. The constructor finds
 * four required views by id, stores them in the activity's fields, and routes the new-map button
 * to the activity's onClick through a DebouncingOnClickListener. unbind reverses this by clearing
 * the fields and the listener.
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

public class SelectSaveMapActivity_x9_ViewBinding extends BackBaseActivity_ViewBinding {
  private SelectSaveMapActivity_x9 target;

  private View viewSelectMapNewMap;

  /**
   * Uses the window's decor view as the root for all view lookups.
   */
  public SelectSaveMapActivity_x9_ViewBinding(SelectSaveMapActivity_x9 target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectSaveMapActivity_x9_ViewBinding(final SelectSaveMapActivity_x9 target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rv_save_map = Utils.findRequiredViewAsType(source, R.id.rv_save_map, "field 'rv_save_map'", SlideRecyclerView.class);
    target.ll_no_map = Utils.findRequiredViewAsType(source, R.id.ll_no_map, "field 'll_no_map'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.refresh_map = Utils.findRequiredViewAsType(source, R.id.refresh_map, "field 'refresh_map'", SmartRefreshLayout.class);
    // The button view is kept in a field so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_select_map_new_map, "method 'onClick'");
    viewSelectMapNewMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SelectSaveMapActivity_x9 target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_save_map = null;
    target.ll_no_map = null;
    target.tv_title = null;
    target.refresh_map = null;

    viewSelectMapNewMap.setOnClickListener(null);
    viewSelectMapNewMap = null;

    super.unbind();
  }
}
