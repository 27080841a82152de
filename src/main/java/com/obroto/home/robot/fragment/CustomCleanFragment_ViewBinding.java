/*
 * Binds a CustomCleanFragment to its inflated layout by looking up each required view by id and
 * storing it in the fragment's fields, then wiring seven clickable views to the fragment's single
 * onViewClick handler. The constructor must receive the root that contains every id used here, and
 * unbind must be called once when those views are released. The binding keeps its own references
 * to the clickable views so that unbind can detach their listeners after nulling the fragment's
 * fields.
 */
package com.obroto.home.robot.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.view.MapViewX9;

public class CustomCleanFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released, so a second unbind call throws.
   */
  private CustomCleanFragment target;

  /**
   * Each of these view fields exists only so unbind can remove the click listener; the fragment's
   * own field for the same view is nulled separately.
   */
  private View viewBtnEdit;

  private View viewRbPlan2;

  private View viewRbPlan1;

  private View viewRbLow;

  private View viewRbMid;

  private View viewRbHigh;

  private View viewRbNormal;

  public CustomCleanFragment_ViewBinding(final CustomCleanFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws if the id is missing from source or the view is
    // not of the given class, so a layout lacking any of these ids fails at bind time rather than
    // at first use.
    target.rg_clean_plan = Utils.findRequiredViewAsType(source, R.id.rg_clean_plan, "field 'rg_clean_plan'", RadioGroup.class);
    target.cl_change_plan = Utils.findRequiredViewAsType(source, R.id.cl_change_plan, "field 'cl_change_plan'", ConstraintLayout.class);
    target.cl_custom = Utils.findRequiredViewAsType(source, R.id.cl_custom, "field 'cl_custom'", ConstraintLayout.class);
    target.cl_normal = Utils.findRequiredViewAsType(source, R.id.cl_normal, "field 'cl_normal'", ConstraintLayout.class);
    target.tv_suction = Utils.findRequiredViewAsType(source, R.id.tv_suction, "field 'tv_suction'", TextView.class);
    target.sb_suction = Utils.findRequiredViewAsType(source, R.id.sb_suction, "field 'sb_suction'", SeekBar.class);
    target.tv_water = Utils.findRequiredViewAsType(source, R.id.tv_water, "field 'tv_water'", TextView.class);
    target.rg_water = Utils.findRequiredViewAsType(source, R.id.rg_water, "field 'rg_water'", RadioGroup.class);
    target.vMap = Utils.findRequiredViewAsType(source, R.id.v_map, "field 'vMap'", MapViewX9.class);
    // A clickable view is found once and then cast, so the same View object fills the fragment
    // field and receives the listener; the description string names both uses for the error
    // message.
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'btn_edit' and method 'onViewClick'");
    target.btn_edit = Utils.castView(view, R.id.btn_edit, "field 'btn_edit'", Button.class);
    viewBtnEdit = view;
    // Every clickable view routes to the same onViewClick, so that method must tell the sources
    // apart from v; the debouncing listener ignores further clicks until the main thread has run
    // once after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_low, "field 'rb_low' and method 'onViewClick'");
    target.rb_low = Utils.castView(view, R.id.rb_low, "field 'rb_low'", RadioButton.class);
    viewRbLow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_mid, "field 'rb_mid' and method 'onViewClick'");
    target.rb_mid = Utils.castView(view, R.id.rb_mid, "field 'rb_mid'", RadioButton.class);
    viewRbMid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_high, "field 'rb_high' and method 'onViewClick'");
    target.rb_high = Utils.castView(view, R.id.rb_high, "field 'rb_high'", RadioButton.class);
    viewRbHigh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_normal, "field 'rb_normal' and method 'onViewClick'");
    target.rb_normal = Utils.castView(view, R.id.rb_normal, "field 'rb_normal'", RadioButton.class);
    viewRbNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_plan_1, "field 'rb_plan_1' and method 'onViewClick'");
    target.rb_plan_1 = Utils.castView(view, R.id.rb_plan_1, "field 'rb_plan_1'", RadioButton.class);
    viewRbPlan1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_plan_2, "field 'rb_plan_2' and method 'onViewClick'");
    target.rb_plan_2 = Utils.castView(view, R.id.rb_plan_2, "field 'rb_plan_2'", RadioButton.class);
    viewRbPlan2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared before any other work, so the null
    // check also guards against a repeated unbind.
    CustomCleanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no references to views from the bound layout.
    target.rg_clean_plan = null;
    target.cl_change_plan = null;
    target.cl_custom = null;
    target.cl_normal = null;
    target.tv_suction = null;
    target.sb_suction = null;
    target.tv_water = null;
    target.rg_water = null;
    target.vMap = null;
    target.btn_edit = null;
    target.rb_low = null;
    target.rb_mid = null;
    target.rb_high = null;
    target.rb_normal = null;
    target.rb_plan_1 = null;
    target.rb_plan_2 = null;

    // Each anonymous listener captures the fragment as target, so removing it stops a view that
    // outlives the binding from still calling onViewClick.
    viewBtnEdit.setOnClickListener(null);
    viewBtnEdit = null;
    viewRbLow.setOnClickListener(null);
    viewRbLow = null;
    viewRbMid.setOnClickListener(null);
    viewRbMid = null;
    viewRbHigh.setOnClickListener(null);
    viewRbHigh = null;
    viewRbNormal.setOnClickListener(null);
    viewRbNormal = null;
    viewRbPlan1.setOnClickListener(null);
    viewRbPlan1 = null;
    viewRbPlan2.setOnClickListener(null);
    viewRbPlan2 = null;
  }
}
