/*
 * Binds MainActivity's view fields. Each of the eight views is found by id under a root view, cast
 * to the field's type, and assigned. With ButterKnife's findRequiredViewAsType, a missing or
 * wrongly typed view fails during construction. unbind() nulls every field and may run only once.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.view.SlideRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings are already cleared.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view is the search root, so views anywhere in the activity's window are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.bt_add = Utils.findRequiredViewAsType(source, R.id.bt_add, "field 'bt_add'", Button.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_notice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tv_notice'", TextView.class);
    target.image_personal = Utils.findRequiredViewAsType(source, R.id.image_personal, "field 'image_personal'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SlideRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.layout_no_device = Utils.findRequiredViewAsType(source, R.id.layout_no_device, "field 'layout_no_device'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    target.bt_add = null;
    target.tv_title = null;
    target.tv_notice = null;
    target.image_personal = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.rootView = null;
    target.layout_no_device = null;
  }
}
