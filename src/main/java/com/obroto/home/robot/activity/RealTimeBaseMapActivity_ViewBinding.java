/*
 * Connects RealTimeBaseMapActivity's view fields to the views in the layout under a given root
 * view, and routes their input to the activity. Taps on several views go through debouncing click
 * listeners to target.onViewClick. Presses on the four remote-control images go to target.onTouch.
 * Each view that gets a listener is also kept in a field here, so that unbind can remove the
 * listener later. Build one binding per activity instance and call unbind at most once. unbind
 * clears the activity's fields, detaches every listener and then lets the base binding clear its
 * own fields.
 */
package com.obroto.home.robot.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.MapViewX9;

public class RealTimeBaseMapActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind runs. unbind sets it to null, and that null is how a
   * second unbind call is detected.
   */
  private RealTimeBaseMapActivity target;

  /**
   * This field and the others like it keep each view that received a listener. Some of these views
   * have no matching field on the activity, so these references are the only way unbind can reach
   * them to detach the listener.
   */
  private View pointClickView;

  private View alongClickView;

  private View controlClickView;

  private View settingClickView;

  private View centerClickView;

  private View maxTouchView;

  private View forwardTouchView;

  private View leftTouchView;

  private View rightTouchView;

  private View rechargeClickView;

  private View llMapStartClickView;

  private View controlCloseClickView;

  private View operationHelpClickView;

  private View appointClickView;

  /**
   * Uses the window's decor view as the root for the lookups. The activity's content view must
   * therefore already be set, or the required lookups below fail.
   */
  public RealTimeBaseMapActivity_ViewBinding(RealTimeBaseMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RealTimeBaseMapActivity_ViewBinding(final RealTimeBaseMapActivity target, View source) {
    // The base binding binds its own fields from the same root before this subclass binds the
    // screen-specific ones.
    super(target, source);

    this.target = target;

    View view;
    // ButterKnife's findRequired lookups throw IllegalStateException if a view with the id is
    // absent or has the wrong type. The quoted description names the field or method in that
    // error, so a layout that lacks an id fails at bind time instead of later.
    target.ll_map_container = Utils.findRequiredViewAsType(source, R.id.ll_map_container, "field 'll_map_container'", LinearLayout.class);
    target.rl_top = Utils.findRequiredView(source, R.id.rl_top, "field 'rl_top'");
    // Several fields take ids with different names: anchorView comes from rl_status, tv_title from
    // tv_top_title, tv_start from tv_start_x9, fl_setting from fl_top_menu, image_max from
    // image_control_back and ll_bottom_sheet from map_bottom_sheet. Renaming a layout id means
    // updating the lookup here, not the field.
    target.anchorView = Utils.findRequiredView(source, R.id.rl_status, "field 'anchorView'");
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start_x9, "field 'tv_start'", TextView.class);
    target.iv_map_start = Utils.findRequiredViewAsType(source, R.id.iv_map_start, "field 'iv_map_start'", ImageView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    // Each clickable view follows the same steps: look it up once, cast it into the activity
    // field, remember it for unbind, then attach the listener. Every click handler passes the
    // tapped view to the one onViewClick, which receives views from many ids.
    view = Utils.findRequiredView(source, R.id.tv_point_x9, "field 'tv_point' and method 'onViewClick'");
    target.tv_point = Utils.castView(view, R.id.tv_point_x9, "field 'tv_point'", TextView.class);
    pointClickView = view;
    // ButterKnife's DebouncingOnClickListener ignores a second click that arrives before the main
    // thread has re-enabled clicks. This keeps a double tap from calling onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_along_x9, "field 'tv_along' and method 'onViewClick'");
    target.tv_along = Utils.castView(view, R.id.tv_along_x9, "field 'tv_along'", TextView.class);
    alongClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.image_ele = Utils.findRequiredViewAsType(source, R.id.image_ele, "field 'image_ele'", ImageView.class);
    target.tv_ele = Utils.findRequiredViewAsType(source, R.id.tv_ele, "field 'tv_ele'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_control_x9, "field 'tv_control_x9' and method 'onViewClick'");
    target.tv_control_x9 = Utils.castView(view, R.id.tv_control_x9, "field 'tv_control_x9'", TextView.class);
    controlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_setting' and method 'onViewClick'");
    target.fl_setting = Utils.castView(view, R.id.fl_top_menu, "field 'fl_setting'", FrameLayout.class);
    settingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.layout_recharge = Utils.findRequiredView(source, R.id.layout_recharge, "field 'layout_recharge'");
    target.layout_remote_control = Utils.findRequiredView(source, R.id.layout_remote_control, "field 'layout_remote_control'");
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.v_map, "field 'mMapView'", MapViewX9.class);
    target.fl_control_x9 = Utils.findRequiredViewAsType(source, R.id.fl_control_x9, "field 'fl_control_x9'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.image_center, "field 'image_center' and method 'onViewClick'");
    target.image_center = Utils.castView(view, R.id.image_center, "field 'image_center'", ImageView.class);
    centerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The remote-control images use raw touch listeners instead of click listeners, so
    // target.onTouch sees every MotionEvent of a press, such as DOWN, MOVE and UP, and not just a
    // finished tap.
    view = Utils.findRequiredView(source, R.id.image_control_back, "field 'image_max' and method 'onTouch'");
    target.image_max = Utils.castView(view, R.id.image_control_back, "field 'image_max'", ImageView.class);
    maxTouchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        target.onTouch(p0, p1);
        // Returns true whatever onTouch does. The view therefore consumes each event and keeps
        // getting the rest of the gesture after ACTION_DOWN, and no click listener on it would
        // fire.
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.image_forward, "field 'image_forward' and method 'onTouch'");
    target.image_forward = Utils.castView(view, R.id.image_forward, "field 'image_forward'", ImageView.class);
    forwardTouchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        target.onTouch(p0, p1);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.image_left, "field 'image_left' and method 'onTouch'");
    target.image_left = Utils.castView(view, R.id.image_left, "field 'image_left'", ImageView.class);
    leftTouchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        target.onTouch(p0, p1);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.image_right, "field 'image_right' and method 'onTouch'");
    target.image_right = Utils.castView(view, R.id.image_right, "field 'image_right'", ImageView.class);
    rightTouchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        target.onTouch(p0, p1);
        return true;
      }
    });
    // These views are only assigned to fields and get no listener, so unbind only nulls them.
    target.iv_extension = Utils.findRequiredViewAsType(source, R.id.iv_extension, "field 'iv_extension'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_bottom_recharge, "field 'tv_bottom_recharge' and method 'onViewClick'");
    target.tv_bottom_recharge = Utils.castView(view, R.id.tv_bottom_recharge, "field 'tv_bottom_recharge'", TextView.class);
    rechargeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.iv_recharge_model = Utils.findRequiredViewAsType(source, R.id.iv_recharge_model, "field 'iv_recharge_model'", ImageView.class);
    target.iv_recharge_stand = Utils.findRequiredViewAsType(source, R.id.iv_recharge_stand, "field 'iv_recharge_stand'", ImageView.class);
    target.layout_point = Utils.findRequiredView(source, R.id.layout_point, "field 'layout_point'");
    target.iv_point_robot = Utils.findRequiredViewAsType(source, R.id.iv_point_robot, "field 'iv_point_robot'", ImageView.class);
    target.layout_along = Utils.findRequiredView(source, R.id.layout_along, "field 'layout_along'");
    target.iv_along_robot = Utils.findRequiredViewAsType(source, R.id.iv_along_robot, "field 'iv_along_robot'", ImageView.class);
    target.start_clean = Utils.findRequiredViewAsType(source, R.id.start_clean, "field 'start_clean'", LottieAnimationView.class);
    target.rv_bottom_sheet = Utils.findRequiredViewAsType(source, R.id.rv_bottom_sheet, "field 'rv_bottom_sheet'", RecyclerView.class);
    target.ll_bottom_sheet = Utils.findRequiredViewAsType(source, R.id.map_bottom_sheet, "field 'll_bottom_sheet'", LinearLayout.class);
    // From here on, the views get a click listener but no activity field; only the local reference
    // kept here points to them.
    view = Utils.findRequiredView(source, R.id.ll_map_start, "method 'onViewClick'");
    llMapStartClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_control_close_x9, "method 'onViewClick'");
    controlCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_operation_help, "method 'onViewClick'");
    operationHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_appoint, "method 'onViewClick'");
    appointClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Releases everything the constructor set up. The order is: clear the target reference, null the
   * activity fields, detach the listeners, then call the base unbind.
   */
  @Override
  public void unbind() {
    RealTimeBaseMapActivity target = this.target;
    // A second call throws because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views of a layout that is being
    // discarded.
    target.ll_map_container = null;
    target.rl_top = null;
    target.anchorView = null;
    target.tv_time = null;
    target.tv_area = null;
    target.tv_title = null;
    target.tv_start = null;
    target.iv_map_start = null;
    target.tv_status = null;
    target.tv_point = null;
    target.tv_along = null;
    target.image_ele = null;
    target.tv_ele = null;
    target.tv_control_x9 = null;
    target.fl_setting = null;
    target.layout_recharge = null;
    target.layout_remote_control = null;
    target.mMapView = null;
    target.fl_control_x9 = null;
    target.image_center = null;
    target.image_max = null;
    target.image_forward = null;
    target.image_left = null;
    target.image_right = null;
    target.iv_extension = null;
    target.tv_bottom_recharge = null;
    target.iv_recharge_model = null;
    target.iv_recharge_stand = null;
    target.layout_point = null;
    target.iv_point_robot = null;
    target.layout_along = null;
    target.iv_along_robot = null;
    target.start_clean = null;
    target.rv_bottom_sheet = null;
    target.ll_bottom_sheet = null;

    // The listeners capture the activity. Removing them means the views no longer reference it,
    // and nulling the field drops this binding's own reference.
    pointClickView.setOnClickListener(null);
    pointClickView = null;
    alongClickView.setOnClickListener(null);
    alongClickView = null;
    controlClickView.setOnClickListener(null);
    controlClickView = null;
    settingClickView.setOnClickListener(null);
    settingClickView = null;
    centerClickView.setOnClickListener(null);
    centerClickView = null;
    maxTouchView.setOnTouchListener(null);
    maxTouchView = null;
    forwardTouchView.setOnTouchListener(null);
    forwardTouchView = null;
    leftTouchView.setOnTouchListener(null);
    leftTouchView = null;
    rightTouchView.setOnTouchListener(null);
    rightTouchView = null;
    rechargeClickView.setOnClickListener(null);
    rechargeClickView = null;
    llMapStartClickView.setOnClickListener(null);
    llMapStartClickView = null;
    controlCloseClickView.setOnClickListener(null);
    controlCloseClickView = null;
    operationHelpClickView.setOnClickListener(null);
    operationHelpClickView = null;
    appointClickView.setOnClickListener(null);
    appointClickView = null;

    // The base binding clears its own fields last, after the subclass state is gone.
    super.unbind();
  }
}
