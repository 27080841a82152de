/*
 * Binds CustomCleanEditActivity's eleven annotated fields to views in its layout and sets them all
 * back to null on unbind. It implements Unbinder directly with no parent binding, so neither the
 * constructor nor unbind calls super. No click listeners are bound here; the activity installs its
 * own in initListener. The one-argument constructor searches the window's decor view, so the
 * content view must be set first. A second unbind throws IllegalStateException.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.view.MapViewX9;

public class CustomCleanEditActivity_ViewBinding implements Unbinder {
  private CustomCleanEditActivity target;

  public CustomCleanEditActivity_ViewBinding(CustomCleanEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CustomCleanEditActivity_ViewBinding(CustomCleanEditActivity target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'iv_back'", ImageView.class);
    // The finish field is bound to image_menu, the ID the activity's onClick checks before saving
    // the plan.
    target.iv_finish = Utils.findRequiredViewAsType(source, R.id.image_menu, "field 'iv_finish'", ImageView.class);
    // Bound without a type check because the field is a plain View that is only shown or hidden.
    target.fl_top_menu = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_top_menu'");
    // The view with this ID must be a MapViewX9, or the lookup throws.
    target.vMap = Utils.findRequiredViewAsType(source, R.id.v_map, "field 'vMap'", MapViewX9.class);
    target.rg_custom_clean = Utils.findRequiredViewAsType(source, R.id.rg_custom_clean, "field 'rg_custom_clean'", RadioGroup.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btnReset, "field 'btnReset'", ImageView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.tv_plan_name = Utils.findRequiredViewAsType(source, R.id.tv_plan_name, "field 'tv_plan_name'", TextView.class);
    target.tv_map_time = Utils.findRequiredViewAsType(source, R.id.tv_map_time, "field 'tv_map_time'", TextView.class);
    target.tv_map_name = Utils.findRequiredViewAsType(source, R.id.tv_map_name, "field 'tv_map_name'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomCleanEditActivity target = this.target;
    // A second call throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_back = null;
    target.iv_finish = null;
    target.fl_top_menu = null;
    // After this, vMap is null, which is why the dialog's destroy callback checks it before
    // redrawing.
    target.vMap = null;
    target.rg_custom_clean = null;
    target.btnReset = null;
    target.tv_tip = null;
    target.tv_plan_name = null;
    target.tv_map_time = null;
    target.tv_map_name = null;
  }
}
