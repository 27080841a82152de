/*
 * Binds the views of the clock-edit screen to fields of ClockEditX9Activity and later releases
 * them. The views are looked up through Butterknife's Utils when a binding is built, and each
 * field is set back to null in unbind. Every field assigned in the constructor is also cleared in
 * unbind, so a new bound view needs a line in both places. The base binding is run first when
 * binding and last when unbinding.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.MapViewX9;

/**
 * Extends the base activity binding so the fields that BackBaseActivity declares are bound and
 * cleared by the super calls as well.
 */
public class ClockEditX9Activity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Kept only so unbind can reach the activity; it becomes null after the first unbind, which
   * marks the bindings as cleared.
   */
  private ClockEditX9Activity target;

  public ClockEditX9Activity_ViewBinding(ClockEditX9Activity target) {
    // Uses the window's decor view as the search root, so the lookups below succeed only once the
    // activity's layout is attached to that window.
    this(target, target.getWindow().getDecorView());
  }

  public ClockEditX9Activity_ViewBinding(ClockEditX9Activity target, View source) {
    // Runs the base binding before the fields of this screen are assigned.
    super(target, source);

    this.target = target;

    // A required lookup throws IllegalStateException, with the quoted field description in its
    // message, if the id is not in the layout or the view has another type. The id tv_top_title is
    // stored in the field tv_title, so the id and field names differ.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.tv_no_disturb = Utils.findRequiredViewAsType(source, R.id.tv_no_disturb, "field 'tv_no_disturb'", TextView.class);
    // The seven weekday toggles are CheckBox views, bound in order from Sunday to Saturday.
    target.tvSUN = Utils.findRequiredViewAsType(source, R.id.tv_SUN, "field 'tvSUN'", CheckBox.class);
    target.tvMON = Utils.findRequiredViewAsType(source, R.id.tv_MON, "field 'tvMON'", CheckBox.class);
    target.tvTUE = Utils.findRequiredViewAsType(source, R.id.tv_TUE, "field 'tvTUE'", CheckBox.class);
    target.tvWED = Utils.findRequiredViewAsType(source, R.id.tv_WED, "field 'tvWED'", CheckBox.class);
    target.tvTHU = Utils.findRequiredViewAsType(source, R.id.tv_THU, "field 'tvTHU'", CheckBox.class);
    target.tvFRI = Utils.findRequiredViewAsType(source, R.id.tv_FRI, "field 'tvFRI'", CheckBox.class);
    target.tvSAT = Utils.findRequiredViewAsType(source, R.id.tv_SAT, "field 'tvSAT'", CheckBox.class);
    // Despite its name, switch_repeat is bound as a plain ImageView.
    target.switch_repeat = Utils.findRequiredViewAsType(source, R.id.switch_repeat, "field 'switch_repeat'", ImageView.class);
    // The map is a custom MapViewX9, so the type check here fails if the layout declares another
    // view class under v_map.
    target.vMap = Utils.findRequiredViewAsType(source, R.id.v_map, "field 'vMap'", MapViewX9.class);
    target.ll_schedule_time = Utils.findRequiredViewAsType(source, R.id.ll_schedule_time, "field 'll_schedule_time'", ConstraintLayout.class);
    target.ll_schedule_mode = Utils.findRequiredViewAsType(source, R.id.ll_schedule_mode, "field 'll_schedule_mode'", LinearLayout.class);
    target.cl_customTimes = Utils.findRequiredViewAsType(source, R.id.cl_customTimes, "field 'cl_customTimes'", ConstraintLayout.class);
    target.ll_text_selector = Utils.findRequiredViewAsType(source, R.id.ll_text_selector, "field 'll_text_selector'", LinearLayoutCompat.class);
    target.cl_customClean = Utils.findRequiredViewAsType(source, R.id.cl_customClean, "field 'cl_customClean'", ConstraintLayout.class);
    target.ll_schedule_area = Utils.findRequiredViewAsType(source, R.id.ll_schedule_area, "field 'll_schedule_area'", ConstraintLayout.class);
    target.btn_save_schedule = Utils.findRequiredViewAsType(source, R.id.btn_save_schedule, "field 'btn_save_schedule'", Button.class);
    target.tv_schedule_time = Utils.findRequiredViewAsType(source, R.id.tv_schedule_time, "field 'tv_schedule_time'", TextView.class);
    target.tv_schedule_mode = Utils.findRequiredViewAsType(source, R.id.tv_schedule_mode, "field 'tv_schedule_mode'", TextView.class);
    target.tv_schedule_times = Utils.findRequiredViewAsType(source, R.id.tv_schedule_times, "field 'tv_schedule_times'", TextView.class);
    target.cl_map = Utils.findRequiredViewAsType(source, R.id.cl_map, "field 'cl_map'", ConstraintLayout.class);
    target.tv_schedule_area = Utils.findRequiredViewAsType(source, R.id.tv_schedule_area, "field 'tv_schedule_area'", TextView.class);

    // The three text selectors are bound as pairs, each a TextView with a matching ImageView under
    // the same number.
    target.tv_plan = Utils.findRequiredViewAsType(source, R.id.tv_plan, "field 'tv_plan'", TextView.class);
    target.tv_text_selector1 = Utils.findRequiredViewAsType(source, R.id.tv_text_selector1, "field 'tv_text_selector1'", TextView.class);
    target.iv_text_selector1 = Utils.findRequiredViewAsType(source, R.id.iv_text_selector1, "field 'iv_text_selector1'", ImageView.class);
    target.tv_text_selector2 = Utils.findRequiredViewAsType(source, R.id.tv_text_selector2, "field 'tv_text_selector2'", TextView.class);
    target.iv_text_selector2 = Utils.findRequiredViewAsType(source, R.id.iv_text_selector2, "field 'iv_text_selector2'", ImageView.class);
    target.tv_text_selector3 = Utils.findRequiredViewAsType(source, R.id.tv_text_selector3, "field 'tv_text_selector3'", TextView.class);
    target.iv_text_selector3 = Utils.findRequiredViewAsType(source, R.id.iv_text_selector3, "field 'iv_text_selector3'", ImageView.class);
    //clean times selector
    target.ll_times_selector1 = Utils.findRequiredViewAsType(source, R.id.ll_times_selector1, "field 'll_times_selector1'", LinearLayout.class);
    target.ll_times_selector2 = Utils.findRequiredViewAsType(source, R.id.ll_times_selector2, "field 'll_times_selector2'", LinearLayout.class);
    target.ll_times_selector3 = Utils.findRequiredViewAsType(source, R.id.ll_times_selector3, "field 'll_times_selector3'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local so the check and the clearing use the same reference; a second
    // call finds null and throws.
    ClockEditX9Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views are released, so any later unbind fails at once
    // instead of clearing twice.
    this.target = null;

    // Nulling each view field drops the activity's references to the layout, so no views are held
    // after unbind.
    target.tv_title = null;
    target.tv_no_disturb = null;
    target.tvSUN = null;
    target.tvMON = null;
    target.tvTUE = null;
    target.tvWED = null;
    target.tvTHU = null;
    target.tvFRI = null;
    target.tvSAT = null;
    target.switch_repeat = null;
    target.vMap = null;
    target.ll_schedule_time = null;
    target.ll_schedule_mode = null;
    target.cl_customTimes = null;
    target.ll_text_selector = null;
    target.cl_customClean = null;
    target.ll_schedule_area = null;
    target.btn_save_schedule = null;
    target.tv_schedule_time = null;
    target.tv_schedule_mode = null;
    target.tv_schedule_times = null;
    target.cl_map = null;
    target.tv_schedule_area = null;
    target.tv_plan = null;
    target.tv_text_selector1 = null;
    target.iv_text_selector1 = null;
    target.tv_text_selector2 = null;
    target.iv_text_selector2 = null;
    target.tv_text_selector3 = null;
    target.iv_text_selector3 = null;
    target.ll_times_selector1 = null;
    target.ll_times_selector2 = null;
    target.ll_times_selector3 = null;
    // Clears the base class fields last, mirroring the constructor, which bound them first.
    super.unbind();
  }
}
