/*
 * Binds MapActivity_W450's view fields and its click and touch handlers to the views of its
 * layout, and releases that binding in unbind. The constructor looks up each view by resource id
 * and stores it on the activity, cast to the field's declared type where needed. For each
 * interactive view it attaches a listener that forwards to the activity's onViewClick or onTouch.
 * Each view that gets a listener is also kept in a private field here, so unbind can detach the
 * listener later. The superclass binding runs first in the constructor and last in unbind, so the
 * base activity's views are bound before these and released after them.
 */
package com.obroto.home.robot.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.CleanAreaView;
import com.obroto.home.robot.view.MapViewX9;

public class MapActivity_W450_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Activity being bound. unbind sets it to null, and a null value marks the binding as already
   * cleared.
   */
  private MapActivity_W450 target;

  /**
   * Views that received a listener, kept so unbind can remove the listener again. Views bound only
   * as fields have no entry here.
   */
  private View tvStartView;
  private View tvCleanAreaView;
  private View tvPointView;
  private View tvControlView;
  private View flTopMenuView;
  private View imageCenterView;
  private View imageControlBackView;
  private View imageForwardView;
  private View imageLeftView;
  private View imageRightView;
  private View tvBackToStartingPointView;
  private View tvW450ChargeBaseNavView;
  private View ivControlCloseView;
  private View tvCancelCleanAreaView;
  private View tvSaveCleanAreaView;
  private View ivEditCleanPlanningView;

  /**
   * Uses the window's decor view as the root for every lookup. The activity's content view must
   * already be set when this runs, or the required lookups below fail.
   */
  public MapActivity_W450_ViewBinding(MapActivity_W450 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * super(target, source) runs before any lookup here and binds the base activity's fields from
   * the same root. Every lookup is required: ButterKnife's findRequiredView throws when an id is
   * missing under source, and the quoted description names the field or method in that error.
   */
  public MapActivity_W450_ViewBinding(MapActivity_W450 target, View source) {
    super(target, source);

    this.target = target;

    target.ll_map_container = Utils.findRequiredViewAsType(source, R.id.ll_map_container, "field 'll_map_container'", LinearLayout.class);
    target.rl_top = Utils.findRequiredView(source, R.id.rl_top, "field 'rl_top'");
    // The field name does not follow the id here, since anchorView receives the view with id
    // rl_status. The same kind of mismatch occurs for tv_control -> tv_control_x9, fl_top_menu ->
    // fl_setting and image_control_back -> image_max.
    target.anchorView = Utils.findRequiredView(source, R.id.rl_status, "field 'anchorView'");
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    // A view that is both a field and a click target is looked up once as a plain View. castView
    // then checks its type for the field, and the same reference is kept in tvStartView for unbind
    // and given the listener.
    View view = Utils.findRequiredView(source, R.id.tv_start, "field 'tv_start' and method 'onViewClick'");
    target.tv_start = Utils.castView(view, R.id.tv_start, "field 'tv_start'", TextView.class);
    tvStartView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a burst of taps
    // reaches onViewClick once. All click targets share onViewClick, which has to tell them apart
    // by the view passed as v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clean_area, "field 'tv_clean_area' and method 'onViewClick'");
    target.tv_clean_area = Utils.castView(view, R.id.tv_clean_area, "field 'tv_clean_area'", TextView.class);
    tvCleanAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_point, "field 'tv_point' and method 'onViewClick'");
    target.tv_point = Utils.castView(view, R.id.tv_point, "field 'tv_point'", TextView.class);
    tvPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.image_ele = Utils.findRequiredViewAsType(source, R.id.image_ele, "field 'image_ele'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_control, "field 'tv_control_x9' and method 'onViewClick'");
    target.tv_control_x9 = Utils.castView(view, R.id.tv_control, "field 'tv_control_x9'", TextView.class);
    tvControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_setting' and method 'onViewClick'");
    target.fl_setting = Utils.castView(view, R.id.fl_top_menu, "field 'fl_setting'", FrameLayout.class);
    flTopMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.layout_remote_control = Utils.findRequiredView(source, R.id.layout_remote_control, "field 'layout_remote_control'");
    // mMapView must be a MapViewX9 in the layout. findRequiredViewAsType fails on a different view
    // class rather than storing a wrong type.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.v_map, "field 'mMapView'", MapViewX9.class);
    target.fl_control = Utils.findRequiredViewAsType(source, R.id.fl_control, "field 'fl_control'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.image_center, "field 'image_center' and method 'onViewClick'");
    target.image_center = Utils.castView(view, R.id.image_center, "field 'image_center'", ImageView.class);
    imageCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_control_back, "field 'image_max' and method 'onTouch'");
    target.image_max = Utils.castView(view, R.id.image_control_back, "field 'image_max'", ImageView.class);
    imageControlBackView = view;
    // Touch targets forward every MotionEvent to target.onTouch and return true whatever it does.
    // Consuming ACTION_DOWN is what makes Android deliver the later MOVE and UP events, so a
    // press-and-hold control also sees the release. Returning false would end the gesture after
    // its first event.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        target.onTouch(v, event);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.image_forward, "field 'image_forward' and method 'onTouch'");
    target.image_forward = Utils.castView(view, R.id.image_forward, "field 'image_forward'", ImageView.class);
    imageForwardView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        target.onTouch(v, event);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.image_left, "field 'image_left' and method 'onTouch'");
    target.image_left = Utils.castView(view, R.id.image_left, "field 'image_left'", ImageView.class);
    imageLeftView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        target.onTouch(v, event);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.image_right, "field 'image_right' and method 'onTouch'");
    target.image_right = Utils.castView(view, R.id.image_right, "field 'image_right'", ImageView.class);
    imageRightView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        target.onTouch(v, event);
        return true;
      }
    });
    target.ll_clean_planning = Utils.findRequiredViewAsType(source, R.id.ll_clean_planning, "field 'll_clean_planning'", LinearLayout.class);
    target.iv_clean1 = Utils.findRequiredViewAsType(source, R.id.iv_clean1, "field 'iv_clean1'", ImageView.class);
    target.iv_clean2 = Utils.findRequiredViewAsType(source, R.id.iv_clean2, "field 'iv_clean2'", ImageView.class);
    target.iv_clean3 = Utils.findRequiredViewAsType(source, R.id.iv_clean3, "field 'iv_clean3'", ImageView.class);
    target.iv_dry1 = Utils.findRequiredViewAsType(source, R.id.iv_dry1, "field 'iv_dry1'", ImageView.class);
    target.iv_dry2 = Utils.findRequiredViewAsType(source, R.id.iv_dry2, "field 'iv_dry2'", ImageView.class);
    target.iv_dry3 = Utils.findRequiredViewAsType(source, R.id.iv_dry3, "field 'iv_dry3'", ImageView.class);
    target.iv_clean_finish = Utils.findRequiredViewAsType(source, R.id.iv_clean_finish, "field 'iv_clean_finish'", ImageView.class);
    target.iv_dry_finish = Utils.findRequiredViewAsType(source, R.id.iv_dry_finish, "field 'iv_dry_finish'", ImageView.class);
    target.ll_clean_area = Utils.findRequiredViewAsType(source, R.id.ll_clean_area, "field 'll_clean_area'", LinearLayout.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    // cav_clean_area is bound only as a field, with no listener, so it has no entry among the
    // private view fields and unbind only nulls the activity field.
    target.cav_clean_area = Utils.findRequiredViewAsType(source, R.id.cav_clean_area, "field 'cav_clean_area'", CleanAreaView.class);
    target.layout_point = Utils.findRequiredView(source, R.id.layout_point, "field 'layout_point'");
    target.iv_point_robot = Utils.findRequiredViewAsType(source, R.id.iv_point_robot, "field 'iv_point_robot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_back_to_starting_point, "field 'tv_back_to_starting_point' and method 'onViewClick'");
    target.tv_back_to_starting_point = Utils.castView(view, R.id.tv_back_to_starting_point, "field 'tv_back_to_starting_point'", TextView.class);
    tvBackToStartingPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_w450_charge_base_nav, "field 'tv_w450_charge_base_nav' and method 'onViewClick'");
    target.tv_w450_charge_base_nav = Utils.castView(view, R.id.tv_w450_charge_base_nav, "field 'tv_w450_charge_base_nav'", TextView.class);
    tvW450ChargeBaseNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // From here on the views are only click targets with no field on the activity. The looked-up
    // View is used directly, without castView.
    view = Utils.findRequiredView(source, R.id.iv_control_close, "method 'onViewClick'");
    ivControlCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_clean_area, "method 'onViewClick'");
    tvCancelCleanAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save_clean_area, "method 'onViewClick'");
    tvSaveCleanAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_clean_planning, "method 'onViewClick'");
    ivEditCleanPlanningView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Clears every reference the constructor made. A second call throws IllegalStateException
    // because the first call already nulled this.target.
    MapActivity_W450 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // this.target is nulled first; the local copy keeps the activity available for the field
    // clearing that follows.
    this.target = null;

    target.ll_map_container = null;
    target.rl_top = null;
    target.anchorView = null;
    target.tv_time = null;
    target.tv_area = null;
    target.tv_title = null;
    target.tv_start = null;
    target.tv_clean_area = null;
    target.tv_status = null;
    target.tv_point = null;
    target.image_ele = null;
    target.tv_control_x9 = null;
    target.fl_setting = null;
    target.layout_remote_control = null;
    target.mMapView = null;
    target.fl_control = null;
    target.image_center = null;
    target.image_max = null;
    target.image_forward = null;
    target.image_left = null;
    target.image_right = null;
    target.ll_clean_planning = null;
    target.iv_clean1 = null;
    target.iv_clean2 = null;
    target.iv_clean3 = null;
    target.iv_dry1 = null;
    target.iv_dry2 = null;
    target.iv_dry3 = null;
    target.iv_clean_finish = null;
    target.iv_dry_finish = null;
    target.ll_clean_area = null;
    target.ll_bottom = null;
    target.cav_clean_area = null;
    target.layout_point = null;
    target.iv_point_robot = null;
    target.tv_back_to_starting_point = null;
    target.tv_w450_charge_base_nav = null;

    // Listeners are removed from the views themselves, not just dropped here. Each anonymous
    // listener captures target, so leaving it on a view would keep the activity reachable through
    // that view.
    tvStartView.setOnClickListener(null);
    tvStartView = null;
    tvCleanAreaView.setOnClickListener(null);
    tvCleanAreaView = null;
    tvPointView.setOnClickListener(null);
    tvPointView = null;
    tvControlView.setOnClickListener(null);
    tvControlView = null;
    flTopMenuView.setOnClickListener(null);
    flTopMenuView = null;
    imageCenterView.setOnClickListener(null);
    imageCenterView = null;
    // Touch targets are cleared with setOnTouchListener, matching how they were registered. A null
    // click listener would leave the touch listener in place.
    imageControlBackView.setOnTouchListener(null);
    imageControlBackView = null;
    imageForwardView.setOnTouchListener(null);
    imageForwardView = null;
    imageLeftView.setOnTouchListener(null);
    imageLeftView = null;
    imageRightView.setOnTouchListener(null);
    imageRightView = null;
    tvBackToStartingPointView.setOnClickListener(null);
    tvBackToStartingPointView = null;
    tvW450ChargeBaseNavView.setOnClickListener(null);
    tvW450ChargeBaseNavView = null;
    ivControlCloseView.setOnClickListener(null);
    ivControlCloseView = null;
    tvCancelCleanAreaView.setOnClickListener(null);
    tvCancelCleanAreaView = null;
    tvSaveCleanAreaView.setOnClickListener(null);
    tvSaveCleanAreaView = null;
    ivEditCleanPlanningView.setOnClickListener(null);
    ivEditCleanPlanningView = null;

    // The base binding is released last, mirroring the constructor, which bound it first.
    super.unbind();
  }
}
