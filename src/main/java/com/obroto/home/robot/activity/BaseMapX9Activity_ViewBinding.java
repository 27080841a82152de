/*
 * Connects the views of a map screen to fields of a BaseMapX9Activity and sends their clicks and
 * touches to the activity's onViewClick and onTouch handlers. The one-argument constructor uses
 * the window's decor view as the root and passes it to the two-argument constructor. That
 * constructor first runs the BackBaseActivity binding through super, then looks up each required
 * view by its id. Every view that gets a listener is also kept in a private field, so unbind can
 * detach the listener later. unbind clears the activity's view fields, removes the listeners, then
 * calls the parent unbind, and it can succeed only once per binding.
 */
package com.obroto.home.robot.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.ui.FadingTextView;
import com.obroto.home.robot.ui.error.ErrorView;
import com.obroto.home.robot.view.MapViewX9;

public class BaseMapX9Activity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Holds the activity whose fields are filled in; unbind sets it to null, and that null is how a
   * second unbind is detected.
   */
  private BaseMapX9Activity target;

  /**
   * Each field below keeps a view that has a listener attached, so unbind can remove that
   * listener; the last five (ll_map_start onward) have no matching activity field, so this is the
   * only place they are kept.
   */
  private View tvPointView;
  private View tvAlongView;
  private View tvControlX9View;
  private View flSettingView;
  private View imageCenterView;
  private View imageMaxView;
  private View imageForwardView;
  private View imageLeftView;
  private View imageRightView;
  private View llMapRechargeView;
  private View rbAreaView;
  private View rbRoomView;
  private View rbAllView;
  private View ivLoopView;
  private View llMapStartView;
  private View ivControlCloseX9View;
  private View llMapNogoView;
  private View ivOperationHelpView;
  private View tvAppointView;

  /**
   * Searches under getWindow().getDecorView(), so it must run after the activity's content view is
   * set, otherwise every required lookup below fails.
   */
  public BaseMapX9Activity_ViewBinding(BaseMapX9Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseMapX9Activity_ViewBinding(final BaseMapX9Activity target, View source) {
    // The parent binding runs before any lookup here, so the base class's own views are already
    // bound when this screen's views are bound.
    super(target, source);

    this.target = target;

    // Scratch reference reused for each view that needs both a field and a listener, so the same
    // lookup serves the cast and setOnClickListener.
    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent under source or the
    // view is not the given class; the quoted text only names the field in that message.
    target.ll_map_container = Utils.findRequiredViewAsType(source, R.id.ll_map_container, "field 'll_map_container'", LinearLayout.class);
    target.rl_top = Utils.findRequiredView(source, R.id.rl_top, "field 'rl_top'");
    // The field name and the id differ here, as with tv_title/tv_top_title, tv_start/tv_start_x9,
    // fl_setting/fl_top_menu and image_max/image_control_back, so search by id when tracing a
    // layout.
    target.anchorView = Utils.findRequiredView(source, R.id.rl_status, "field 'anchorView'");
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start_x9, "field 'tv_start'", TextView.class);
    target.iv_map_start = Utils.findRequiredViewAsType(source, R.id.iv_map_start, "field 'iv_map_start'", ImageView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", AppCompatTextView.class);
    // Pattern for listener views: find once, cast into the activity field, keep the raw view for
    // unbind, then attach the listener.
    view = Utils.findRequiredView(source, R.id.tv_point_x9, "field 'tv_point' and method 'onViewClick'");
    target.tv_point = Utils.castView(view, R.id.tv_point_x9, "field 'tv_point'", TextView.class);
    tvPointView = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // on the next main-thread post. A quick double tap, even on two different buttons, therefore
    // reaches onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click listener in this constructor calls this same method, so onViewClick has to
        // tell the source apart by the view it receives, for example by its id.
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_along_x9, "field 'tv_along' and method 'onViewClick'");
    target.tv_along = Utils.castView(view, R.id.tv_along_x9, "field 'tv_along'", TextView.class);
    tvAlongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Plain lookups such as these get no listener and no private field; unbind only nulls the
    // activity field.
    target.image_ele = Utils.findRequiredViewAsType(source, R.id.image_ele, "field 'image_ele'", ImageView.class);
    target.tv_ele = Utils.findRequiredViewAsType(source, R.id.tv_ele, "field 'tv_ele'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_control_x9, "field 'tv_control_x9' and method 'onViewClick'");
    target.tv_control_x9 = Utils.castView(view, R.id.tv_control_x9, "field 'tv_control_x9'", TextView.class);
    tvControlX9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_setting' and method 'onViewClick'");
    target.fl_setting = Utils.castView(view, R.id.fl_top_menu, "field 'fl_setting'", FrameLayout.class);
    flSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.layout_recharge = Utils.findRequiredView(source, R.id.layout_recharge, "field 'layout_recharge'");
    target.layout_remote_control = Utils.findRequiredView(source, R.id.layout_remote_control, "field 'layout_remote_control'");
    // The map widget is bound as MapViewX9; a different view class under v_map in the layout makes
    // this throw.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.v_map, "field 'mMapView'", MapViewX9.class);
    target.fl_control_x9 = Utils.findRequiredViewAsType(source, R.id.fl_control_x9, "field 'fl_control_x9'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.image_center, "field 'image_center' and method 'onViewClick'");
    target.image_center = Utils.castView(view, R.id.image_center, "field 'image_center'", ImageView.class);
    imageCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The four direction controls use touch listeners rather than click listeners, so press, move
    // and release events all reach the activity.
    view = Utils.findRequiredView(source, R.id.image_control_back, "field 'image_max' and method 'onTouch'");
    target.image_max = Utils.castView(view, R.id.image_control_back, "field 'image_max'", ImageView.class);
    imageMaxView = view;
    // Touch listeners are not debounced: every MotionEvent of a gesture is forwarded, which
    // press-and-hold control relies on.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        target.onTouch(v, event);
        // Returns true whatever target.onTouch does, so the view consumes the whole gesture, keeps
        // receiving its later events, and never runs its own click handling.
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
    // iv_extension has no listener, so taps on it reach the activity only if the activity adds a
    // listener itself.
    target.iv_extension = Utils.findRequiredViewAsType(source, R.id.iv_extension, "field 'iv_extension'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_map_recharge, "field 'll_map_recharge' and method 'onViewClick'");
    target.ll_map_recharge = Utils.castView(view, R.id.ll_map_recharge, "field 'll_map_recharge'", LinearLayout.class);
    llMapRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.iv_recharge_model = Utils.findRequiredViewAsType(source, R.id.iv_recharge_model, "field 'iv_recharge_model'", ImageView.class);
    target.iv_recharge_stand = Utils.findRequiredViewAsType(source, R.id.iv_recharge_stand, "field 'iv_recharge_stand'", ImageView.class);
    target.layout_point = Utils.findRequiredView(source, R.id.layout_point, "field 'layout_point'");
    target.iv_point_robot = Utils.findRequiredViewAsType(source, R.id.iv_point_robot, "field 'iv_point_robot'", ImageView.class);
    target.layout_along = Utils.findRequiredView(source, R.id.layout_along, "field 'layout_along'");
    target.iv_along_robot = Utils.findRequiredViewAsType(source, R.id.iv_along_robot, "field 'iv_along_robot'", ImageView.class);
    // Bound as ConstraintLayout from the map_bottom_sheet id; the two page layouts below are
    // children the activity can switch between.
    target.ll_bottom_sheet = Utils.findRequiredViewAsType(source, R.id.map_bottom_sheet, "field 'll_bottom_sheet'", ConstraintLayout.class);
    target.cl_page_1 = Utils.findRequiredViewAsType(source, R.id.cl_page_1, "field 'cl_page_1'", ConstraintLayout.class);
    target.cl_page_2 = Utils.findRequiredViewAsType(source, R.id.cl_page_2, "field 'cl_page_2'", ConstraintLayout.class);
    target.line_state = Utils.findRequiredView(source, R.id.line_state, "field 'line_state'");
    target.tv_clean_plan = Utils.findRequiredViewAsType(source, R.id.tv_clean_plan, "field 'tv_clean_plan'", TextView.class);
    // The three mode buttons are cast as TextView, not RadioButton, so any checked state has to be
    // kept by the activity.
    view = Utils.findRequiredView(source, R.id.rb_area, "field 'rb_area' and method 'onViewClick'");
    target.rb_area = Utils.castView(view, R.id.rb_area, "field 'rb_area'", TextView.class);
    rbAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_room, "field 'rb_room' and method 'onViewClick'");
    target.rb_room = Utils.castView(view, R.id.rb_room, "field 'rb_room'", TextView.class);
    rbRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_all, "field 'rb_all' and method 'onViewClick'");
    target.rb_all = Utils.castView(view, R.id.rb_all, "field 'rb_all'", TextView.class);
    rbAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_loop, "field 'iv_loop' and method 'onViewClick'");
    target.iv_loop = Utils.castView(view, R.id.iv_loop, "field 'iv_loop'", ImageView.class);
    ivLoopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", AppCompatTextView.class);
    target.fa_tip_waite_map = Utils.findRequiredViewAsType(source, R.id.fa_tip_waite_map, "field 'fa_tip_waite_map'", FadingTextView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'errorView'", ErrorView.class);
    // Only a method is bound here: the view is found and given a listener, but the activity never
    // gets a reference to it.
    view = Utils.findRequiredView(source, R.id.ll_map_start, "method 'onViewClick'");
    llMapStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_control_close_x9, "method 'onViewClick'");
    ivControlCloseX9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_map_nogo, "method 'onViewClick'");
    llMapNogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_operation_help, "method 'onViewClick'");
    ivOperationHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Last lookup; if any required id above is missing, the constructor throws partway through,
    // after some listeners have already been attached.
    view = Utils.findRequiredView(source, R.id.tv_appoint, "method 'onViewClick'");
    tvAppointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BaseMapX9Activity target = this.target;
    // A second call throws instead of failing later, because the private view fields would already
    // be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer references the activity even if a later
    // step throws.
    this.target = null;

    // Nulling these keeps the activity from holding views after they are released; activity code
    // that runs after unbind sees null here.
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
    target.ll_map_recharge = null;
    target.iv_recharge_model = null;
    target.iv_recharge_stand = null;
    target.layout_point = null;
    target.iv_point_robot = null;
    target.layout_along = null;
    target.iv_along_robot = null;
    target.ll_bottom_sheet = null;
    target.cl_page_1 = null;
    target.cl_page_2 = null;
    target.line_state = null;
    target.tv_clean_plan = null;
    target.rb_area = null;
    target.rb_room = null;
    target.rb_all = null;
    target.iv_loop = null;
    target.tvTips = null;
    target.fa_tip_waite_map = null;
    target.errorView = null;

    // Removing each listener drops the anonymous class that holds the activity, so the views no
    // longer reach it through their listeners.
    tvPointView.setOnClickListener(null);
    tvPointView = null;
    tvAlongView.setOnClickListener(null);
    tvAlongView = null;
    tvControlX9View.setOnClickListener(null);
    tvControlX9View = null;
    flSettingView.setOnClickListener(null);
    flSettingView = null;
    imageCenterView.setOnClickListener(null);
    imageCenterView = null;
    // Touch views are cleared with setOnTouchListener(null) to match how they were registered;
    // setOnClickListener(null) would leave the touch listener in place.
    imageMaxView.setOnTouchListener(null);
    imageMaxView = null;
    imageForwardView.setOnTouchListener(null);
    imageForwardView = null;
    imageLeftView.setOnTouchListener(null);
    imageLeftView = null;
    imageRightView.setOnTouchListener(null);
    imageRightView = null;
    llMapRechargeView.setOnClickListener(null);
    llMapRechargeView = null;
    rbAreaView.setOnClickListener(null);
    rbAreaView = null;
    rbRoomView.setOnClickListener(null);
    rbRoomView = null;
    rbAllView.setOnClickListener(null);
    rbAllView = null;
    ivLoopView.setOnClickListener(null);
    ivLoopView = null;
    // These views had no activity field, so the private field is the only handle that allows their
    // listeners to be removed.
    llMapStartView.setOnClickListener(null);
    llMapStartView = null;
    ivControlCloseX9View.setOnClickListener(null);
    ivControlCloseX9View = null;
    llMapNogoView.setOnClickListener(null);
    llMapNogoView = null;
    ivOperationHelpView.setOnClickListener(null);
    ivOperationHelpView = null;
    tvAppointView.setOnClickListener(null);
    tvAppointView = null;

    // The parent unbind runs last, in reverse order of the constructor, where super ran first.
    super.unbind();
  }
}
