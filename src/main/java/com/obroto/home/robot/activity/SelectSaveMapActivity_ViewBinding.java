/*
 * Looks up four required views in the activity's layout and stores them in its fields after the
 * parent binding has bound its own views. Unbind nulls those fields again, and only the first call
 * succeeds.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.SlideRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SelectSaveMapActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private SelectSaveMapActivity target;

  public SelectSaveMapActivity_ViewBinding(SelectSaveMapActivity target) {
    // The window's decor view serves as the root, so the search covers the activity's whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public SelectSaveMapActivity_ViewBinding(SelectSaveMapActivity target, View source) {
    super(target, source);
    this.target = target;

    target.rv_save_map = Utils.findRequiredViewAsType(source, R.id.rv_save_map, "field 'rv_save_map'", SlideRecyclerView.class);
    target.ll_no_map = Utils.findRequiredViewAsType(source, R.id.ll_no_map, "field 'll_no_map'", LinearLayout.class);
    // The field name and the layout id differ: tv_title takes the view with id tv_top_title.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.refresh_map = Utils.findRequiredViewAsType(source, R.id.refresh_map, "field 'refresh_map'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SelectSaveMapActivity target = this.target;
    // A cleared target marks a finished unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_save_map = null;
    target.ll_no_map = null;
    target.tv_title = null;
    target.refresh_map = null;

    // The parent clears its own bindings only after this class's fields are nulled.
    super.unbind();
  }
}
