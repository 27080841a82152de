/*
 * Binds SegmentationRoomX9Activity's title, map, room radio group and its three radio buttons, the
 * save/cancel and updating rows, function labels, progress image, and the map time and name texts.
 * It also wires the save and cancel icons to the activity's onClick. Those two icon views have no
 * field on the activity and are held only here so unbind can detach their listeners. unbind works
 * in this order: it checks and clears target, nulls every activity field, removes both listeners,
 * then calls the base unbind. A second call throws.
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

public class SegmentationRoomX9Activity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Doubles as the bound/unbound flag: non-null from construction until unbind.
   */
  private SegmentationRoomX9Activity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View ivMapSaveFunctionView;

  private View ivMapCancelFunctionView;

  public SegmentationRoomX9Activity_ViewBinding(SegmentationRoomX9Activity target) {
    // The decor view root lets lookups find ids anywhere in the activity window.
    this(target, target.getWindow().getDecorView());
  }

  public SegmentationRoomX9Activity_ViewBinding(final SegmentationRoomX9Activity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Field names differ from some ids: tv_title reads tv_top_title and map_room reads
    // map_segmentation_room.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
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
    // These two map text views are bound the same way as the others, and unbind clears them too.
    target.tv_map_time = Utils.findRequiredViewAsType(source, R.id.tv_map_time, "field 'tv_map_time'", TextView.class);
    target.tv_map_name = Utils.findRequiredViewAsType(source, R.id.tv_map_name, "field 'tv_map_name'", TextView.class);
    // Only a listener is attached here, with no activity field; if the id is absent the required
    // lookup fails during binding.
    view = Utils.findRequiredView(source, R.id.iv_map_save_function, "method 'onClick'");
    ivMapSaveFunctionView = view;
    // The debouncing listener lets one click through and ignores repeats until it resets; onClick
    // must tell save from cancel by the view argument.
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
    SegmentationRoomX9Activity target = this.target;
    // Repeating unbind throws rather than hitting the already-nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.tv_map_time = null;
    target.tv_map_name = null;

    // Clearing the listeners drops the activity reference that each anonymous listener captured.
    ivMapSaveFunctionView.setOnClickListener(null);
    ivMapSaveFunctionView = null;
    ivMapCancelFunctionView.setOnClickListener(null);
    ivMapCancelFunctionView = null;

    // The base class clears its own bindings after this subclass has finished.
    super.unbind();
  }
}
