/*
 * Binds the views of BaseMapX1000Activity's layout to the activity's fields and routes their click
 * and touch events to the activity's onViewClick and onTouch methods. The second constructor does
 * all lookups once against a root view, after the base class has bound its own views. Each view
 * that gets a listener is also kept in a private field here so that unbind can detach it later.
 * unbind is the closing step: it nulls every bound field on the activity, removes the listeners,
 * then lets the base class clear its part, and it may run only once per binding.
 */
package com.obroto.home.robot.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.map3d.MyGLSurfaceView;
import com.obroto.home.robot.view.MapViewX1000;

/**
 * Holds two kinds of state: the activity being bound, and the listener-bearing views that unbind
 * must reach again.
 */
public class BaseMapX1000Activity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared at the start of unbind, so a null value means the bindings
   * are gone and a second unbind is refused.
   */
  private BaseMapX1000Activity target;

  /**
   * Each viewXXX field keeps the exact view that got a listener, because several of them (the
   * voice_1 to voice_4 views, ll_map_start and others) are never stored on the activity, and
   * unbind could not reach them otherwise.
   */
  private View view3B2;

  private View view3B3;

  private View view3BD;

  private View view3BE;

  private View view358;

  private View view3C0;

  private View view3BC;

  private View view3C4;

  private View view3CA;

  private View view3CD;

  private View view3C3;

  private View view364;

  private View view3B7;

  private View view3B8;

  private View view3B6;

  private View view3B5;

  private View view3BA;

  private View view3AC;

  private View view3AD;

  private View view3B4;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * window; the activity's window must already hold its content for the lookups to succeed.
   */
  public BaseMapX1000Activity_ViewBinding(BaseMapX1000Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Order matters: the base binding runs first, then each view is found, cast and stored, and only
   * then gets its listener. Any missing id or wrong type throws right away, with the quoted text
   * naming the field or method involved.
   */
  public BaseMapX1000Activity_ViewBinding(final BaseMapX1000Activity target, View source) {
    // Binds the base class views before any field of this subclass is touched.
    super(target, source);

    // Kept so unbind can clear the same activity that was bound here.
    this.target = target;

    // findRequiredViewAsType both finds and casts the view, so a layout where ll_map_container is
    // not a LinearLayout fails here and not later at first use.
    target.ll_map_container = Utils.findRequiredViewAsType(source, R.id.ll_map_container, "field 'll_map_container'", LinearLayout.class);
    target.rl_top = Utils.findRequiredView(source, R.id.rl_top, "field 'rl_top'");
    // The field name and the id differ here (anchorView is bound to rl_status). The same holds for
    // tv_title, tv_start, fl_setting and ll_bottom_sheet, so search for the id, not the field
    // name, when editing the layout.
    target.anchorView = Utils.findRequiredView(source, R.id.rl_status, "field 'anchorView'");
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start_x9, "field 'tv_start'", TextView.class);
    target.iv_map_start = Utils.findRequiredViewAsType(source, R.id.iv_map_start, "field 'iv_map_start'", ImageView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    // The view is found untyped first and kept in view3B2, so the same instance can get the
    // listener and later be detached in unbind.
    view3B2 = Utils.findRequiredView(source, R.id.tv_point_x9, "field 'tv_point' and method 'onViewClick'");
    // castView checks the type of the view that was just found; it does no second lookup.
    target.tv_point = Utils.castView(view3B2, R.id.tv_point_x9, "field 'tv_point'", TextView.class);
    // DebouncingOnClickListener calls doClick only while a shared enabled flag is set, and it
    // re-enables that flag by a post to the main thread. Taps that come in quick succession, even
    // on different bound views, can be dropped until that post runs.
    view3B2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view3B3 = Utils.findRequiredView(source, R.id.tv_along_x9, "field 'tv_along' and method 'onViewClick'");
    target.tv_along = Utils.castView(view3B3, R.id.tv_along_x9, "field 'tv_along'", TextView.class);
    view3B3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Views bound without a listener are only assigned, so unbind just nulls them.
    target.image_ele = Utils.findRequiredViewAsType(source, R.id.image_ele, "field 'image_ele'", ImageView.class);
    target.image_ele2 = Utils.findRequiredViewAsType(source, R.id.image_ele2, "field 'image_ele2'", ImageView.class);
    target.tv_ele = Utils.findRequiredViewAsType(source, R.id.tv_ele, "field 'tv_ele'", TextView.class);
    target.tv_ele2 = Utils.findRequiredViewAsType(source, R.id.tv_ele2, "field 'tv_ele2'", TextView.class);
    view3BD = Utils.findRequiredView(source, R.id.tv_control_x9, "field 'tv_control_x9' and method 'onViewClick'");
    target.tv_control_x9 = Utils.castView(view3BD, R.id.tv_control_x9, "field 'tv_control_x9'", TextView.class);
    view3BD.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The id fl_top_menu is bound to the field fl_setting, and its clicks go to onViewClick like
    // the others. The activity has to tell the source views apart by their ids.
    view3BE = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_setting' and method 'onViewClick'");
    target.fl_setting = Utils.castView(view3BE, R.id.fl_top_menu, "field 'fl_setting'", FrameLayout.class);
    view3BE.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.layout_recharge = Utils.findRequiredView(source, R.id.layout_recharge, "field 'layout_recharge'");
    target.layout_remote_control = Utils.findRequiredView(source, R.id.layout_remote_control, "field 'layout_remote_control'");
    // Binds the custom map view and the GL surface view by exact class, so the layout must declare
    // these classes (or subclasses) at these ids.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.v_map, "field 'mMapView'", MapViewX1000.class);
    target.glSurfaceView = Utils.findRequiredViewAsType(source, R.id.gl_map3d, "field 'glSurfaceView'", MyGLSurfaceView.class);
    target.fl_control_x9 = Utils.findRequiredViewAsType(source, R.id.fl_control_x9, "field 'fl_control_x9'", FrameLayout.class);
    view358 = Utils.findRequiredView(source, R.id.image_center, "field 'image_center' and method 'onViewClick'");
    target.image_center = Utils.castView(view358, R.id.image_center, "field 'image_center'", ImageView.class);
    view358.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The direction and back controls use raw touch events and not clicks, so the activity sees
    // each phase of the gesture, press as well as release.
    view3C0 = Utils.findRequiredView(source, R.id.image_control_back, "field 'image_control_back' and method 'onTouch'");
    target.image_control_back = Utils.castView(view3C0, R.id.image_control_back, "field 'image_control_back'", ImageView.class);
    // These touch listeners are plain OnTouchListeners with no debounce, so every MotionEvent
    // reaches target.onTouch.
    view3C0.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        target.onTouch(v, event);
        // Returns true whatever onTouch does, which consumes every event. Since ACTION_DOWN is
        // consumed, the view keeps getting the move and up events of the gesture, and its own
        // click and long-press handling never runs.
        return true;
      }
    });
    view3BC = Utils.findRequiredView(source, R.id.switch_3d, "field 'switch_3d' and method 'onViewClick'");
    target.switch_3d = Utils.castView(view3BC, R.id.switch_3d, "field 'switch_3d'", ImageView.class);
    view3BC.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view3C4 = Utils.findRequiredView(source, R.id.image_forward, "field 'image_forward' and method 'onTouch'");
    target.image_forward = Utils.castView(view3C4, R.id.image_forward, "field 'image_forward'", ImageView.class);
    view3C4.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        target.onTouch(v, event);
        return true;
      }
    });
    view3CA = Utils.findRequiredView(source, R.id.image_left, "field 'image_left' and method 'onTouch'");
    target.image_left = Utils.castView(view3CA, R.id.image_left, "field 'image_left'", ImageView.class);
    view3CA.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        target.onTouch(v, event);
        return true;
      }
    });
    view3CD = Utils.findRequiredView(source, R.id.image_right, "field 'image_right' and method 'onTouch'");
    target.image_right = Utils.castView(view3CD, R.id.image_right, "field 'image_right'", ImageView.class);
    view3CD.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        target.onTouch(v, event);
        return true;
      }
    });
    // iv_extension is only bound and gets no listener here.
    target.iv_extension = Utils.findRequiredViewAsType(source, R.id.iv_extension, "field 'iv_extension'", ImageView.class);
    view3C3 = Utils.findRequiredView(source, R.id.tv_bottom_recharge, "field 'tv_bottom_recharge' and method 'onViewClick'");
    target.tv_bottom_recharge = Utils.castView(view3C3, R.id.tv_bottom_recharge, "field 'tv_bottom_recharge'", TextView.class);
    view3C3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view364 = Utils.findRequiredView(source, R.id.tv_p2p, "field 'tv_p2p' and method 'onViewClick'");
    target.tv_p2p = Utils.castView(view364, R.id.tv_p2p, "field 'tv_p2p'", TextView.class);
    view364.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The angle row, its seek bar and its label are bound without listeners; any change listener
    // on sk_angle must be set by the activity itself.
    target.ll_angle = Utils.findRequiredViewAsType(source, R.id.ll_angle, "field 'll_angle'", LinearLayout.class);
    target.sk_angle = Utils.findRequiredViewAsType(source, R.id.sk_angle, "field 'sk_angle'", AppCompatSeekBar.class);
    target.tv_angle = Utils.findRequiredViewAsType(source, R.id.tv_angle, "field 'tv_angle'", TextView.class);
    target.iv_recharge_model = Utils.findRequiredViewAsType(source, R.id.iv_recharge_model, "field 'iv_recharge_model'", ImageView.class);
    target.iv_recharge_stand = Utils.findRequiredViewAsType(source, R.id.iv_recharge_stand, "field 'iv_recharge_stand'", ImageView.class);
    // layout_point and layout_along are bound as plain View, so their layout type can change
    // without touching this class.
    target.layout_point = Utils.findRequiredView(source, R.id.layout_point, "field 'layout_point'");
    target.iv_point_robot = Utils.findRequiredViewAsType(source, R.id.iv_point_robot, "field 'iv_point_robot'", ImageView.class);
    target.layout_along = Utils.findRequiredView(source, R.id.layout_along, "field 'layout_along'");
    target.iv_along_robot = Utils.findRequiredViewAsType(source, R.id.iv_along_robot, "field 'iv_along_robot'", ImageView.class);
    target.rv_bottom_sheet = Utils.findRequiredViewAsType(source, R.id.rv_bottom_sheet, "field 'rv_bottom_sheet'", RecyclerView.class);
    // The id map_bottom_sheet is bound to the field ll_bottom_sheet and must be a LinearLayout.
    target.ll_bottom_sheet = Utils.findRequiredViewAsType(source, R.id.map_bottom_sheet, "field 'll_bottom_sheet'", LinearLayout.class);
    // The quoted text names only the method, because this view is not stored on the activity and
    // exists here only to route its clicks.
    view3B7 = Utils.findRequiredView(source, R.id.ll_map_start, "method 'onViewClick'");
    view3B7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view3B8 = Utils.findRequiredView(source, R.id.iv_control_close_x9, "method 'onViewClick'");
    view3B8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view3B6 = Utils.findRequiredView(source, R.id.iv_operation_help, "method 'onViewClick'");
    view3B6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view3B5 = Utils.findRequiredView(source, R.id.tv_appoint, "method 'onViewClick'");
    view3B5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The four voice views each get their own listener, but all of them forward to the same
    // onViewClick, which has to branch on the view id.
    view3BA = Utils.findRequiredView(source, R.id.voice_1, "method 'onViewClick'");
    view3BA.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view3AC = Utils.findRequiredView(source, R.id.voice_2, "method 'onViewClick'");
    view3AC.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view3AD = Utils.findRequiredView(source, R.id.voice_3, "method 'onViewClick'");
    view3AD.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Last binding; from here on, any failure in the earlier lookups would already have thrown, so
    // a finished constructor means every listed id was present with the right type.
    view3B4 = Utils.findRequiredView(source, R.id.voice_4, "method 'onViewClick'");
    view3B4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  /**
   * Must be called at most once, after which the activity's bound fields are null; code that reads
   * them after unbind must handle null.
   */
  @Override
  public void unbind() {
    BaseMapX1000Activity target = this.target;
    // A second call finds target already null and throws, so paired bind and unbind calls stay
    // balanced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field nulling below, so even if a later step throws, the binding counts
    // as released.
    this.target = null;

    // Nulling the activity's fields drops its references to the views, so the views are no longer
    // reachable through the activity once it is unbound.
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
    target.image_ele2 = null;
    target.tv_ele = null;
    target.tv_ele2 = null;
    target.tv_control_x9 = null;
    target.fl_setting = null;
    target.layout_recharge = null;
    target.layout_remote_control = null;
    target.mMapView = null;
    target.glSurfaceView = null;
    target.fl_control_x9 = null;
    target.image_center = null;
    target.image_control_back = null;
    target.switch_3d = null;
    target.image_forward = null;
    target.image_left = null;
    target.image_right = null;
    target.iv_extension = null;
    target.tv_bottom_recharge = null;
    target.tv_p2p = null;
    target.ll_angle = null;
    target.sk_angle = null;
    target.tv_angle = null;
    target.iv_recharge_model = null;
    target.iv_recharge_stand = null;
    target.layout_point = null;
    target.iv_point_robot = null;
    target.layout_along = null;
    target.iv_along_robot = null;
    target.rv_bottom_sheet = null;
    target.ll_bottom_sheet = null;

    // Detaching the listener removes the anonymous class that holds the final target, so the view
    // no longer points back at the activity; then the local reference is dropped too.
    view3B2.setOnClickListener(null);
    view3B2 = null;
    view3B3.setOnClickListener(null);
    view3B3 = null;
    view3BD.setOnClickListener(null);
    view3BD = null;
    view3BE.setOnClickListener(null);
    view3BE = null;
    view358.setOnClickListener(null);
    view358 = null;
    // Touch views are cleared with setOnTouchListener, matching how they were attached. Clearing
    // them with setOnClickListener would leave the touch listener in place.
    view3C0.setOnTouchListener(null);
    view3C0 = null;
    view3BC.setOnClickListener(null);
    view3BC = null;
    view3C4.setOnTouchListener(null);
    view3C4 = null;
    view3CA.setOnTouchListener(null);
    view3CA = null;
    view3CD.setOnTouchListener(null);
    view3CD = null;
    view3C3.setOnClickListener(null);
    view3C3 = null;
    view364.setOnClickListener(null);
    view364 = null;
    view3B7.setOnClickListener(null);
    view3B7 = null;
    view3B8.setOnClickListener(null);
    view3B8 = null;
    view3B6.setOnClickListener(null);
    view3B6 = null;
    view3B5.setOnClickListener(null);
    view3B5 = null;
    view3BA.setOnClickListener(null);
    view3BA = null;
    view3AC.setOnClickListener(null);
    view3AC = null;
    view3AD.setOnClickListener(null);
    view3AD = null;
    view3B4.setOnClickListener(null);
    view3B4 = null;

    // The base class is unbound last, the reverse of the constructor, where it was bound first.
    super.unbind();
  }
}
