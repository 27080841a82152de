/*
 * Binds SegmentationRoomActivity's views: the top-title container and text, the map, a radio group
 * with three radio buttons, the save/cancel and updating rows, two function labels and a progress
 * image. The save and cancel icons get no field on the activity. They only get click listeners
 * that call the activity's onClick, and this class keeps those two views so unbind can detach
 * them. unbind may run once, after construction: it nulls the activity's fields, removes both
 * listeners, then calls the base binding's unbind.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.MapViewX9;

public class SegmentationRoomActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Nulled by unbind; a null value means bindings are gone and makes a repeat unbind throw.
   */
  private SegmentationRoomActivity target;

  private View ivMapSaveFunctionView;

  private View ivMapCancelFunctionView;

  public SegmentationRoomActivity_ViewBinding(SegmentationRoomActivity target) {
    // Uses the decor view as root, so every id is looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public SegmentationRoomActivity_ViewBinding(final SegmentationRoomActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Bound without a type check because the field holds a plain View.
    target.layout_top_title = Utils.findRequiredView(source, R.id.layout_top_title, "field 'layout_top_title'");
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    // The map field is filled from the map_segmentation_room id, and tv_title above from
    // tv_top_title, so renaming a layout id means changing it here.
    target.map_room = Utils.findRequiredViewAsType(source, R.id.map_segmentation_room, "field 'map_room'", MapViewX9.class);
    target.rg_segmentation_room = Utils.findRequiredViewAsType(source, R.id.rg_segmentation_room, "field 'rg_segmentation_room'", RadioGroup.class);
    target.ll_map_save_cancel = Utils.findRequiredViewAsType(source, R.id.ll_map_save_cancel, "field 'll_map_save_cancel'", LinearLayout.class);
    target.ll_map_updating = Utils.findRequiredViewAsType(source, R.id.ll_map_updating, "field 'll_map_updating'", LinearLayout.class);
    target.tv_map_function_name = Utils.findRequiredViewAsType(source, R.id.tv_map_function_name, "field 'tv_map_function_name'", TextView.class);
    target.tv_map_function_tip = Utils.findRequiredViewAsType(source, R.id.tv_map_function_tip, "field 'tv_map_function_tip'", TextView.class);
    target.iv_save_map_progress = Utils.findRequiredViewAsType(source, R.id.iv_save_map_progress, "field 'iv_save_map_progress'", ImageView.class);
    target.tv_combine_room = Utils.findRequiredViewAsType(source, R.id.tv_combine_room, "field 'tv_combine_room'", RadioButton.class);
    target.tv_segmentation_room = Utils.findRequiredViewAsType(source, R.id.tv_segmentation_room, "field 'tv_segmentation_room'", RadioButton.class);
    target.tv_name_room = Utils.findRequiredViewAsType(source, R.id.tv_name_room, "field 'tv_name_room'", RadioButton.class);
    // Looked up only to attach a click handler, so the lookup message names the method; a missing
    // id fails at bind time, not at click time.
    view = Utils.findRequiredView(source, R.id.iv_map_save_function, "method 'onClick'");
    ivMapSaveFunctionView = view;
    // Debounced so quick repeat taps reach onClick once; save and cancel share onClick and are
    // told apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_map_cancel_function, "method 'onClick'");
    ivMapCancelFunctionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SegmentationRoomActivity target = this.target;
    // The first unbind nulls target, so this check turns a second call into a clear exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_top_title = null;
    target.tv_title = null;
    target.map_room = null;
    target.rg_segmentation_room = null;
    target.ll_map_save_cancel = null;
    target.ll_map_updating = null;
    target.tv_map_function_name = null;
    target.tv_map_function_tip = null;
    target.iv_save_map_progress = null;
    target.tv_combine_room = null;
    target.tv_segmentation_room = null;
    target.tv_name_room = null;

    // The listeners capture the activity; removing them keeps the views from holding it.
    ivMapSaveFunctionView.setOnClickListener(null);
    ivMapSaveFunctionView = null;
    ivMapCancelFunctionView.setOnClickListener(null);
    ivMapCancelFunctionView = null;

    // Runs last so the base binding clears its own fields after this subclass.
    super.unbind();
  }
}
