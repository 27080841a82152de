/*
 * Binds the views of SelectRoomActivityX1000 and routes their clicks, with the same lookups as the
 * X1000 binding but under a different class name. Construction finds each required view by id and
 * assigns it to the activity's field. The top menu and clean-count button get debouncing listeners
 * that call the activity's onClick, and are held here so they can be detached. unbind clears the
 * activity's fields, then the listeners, then lets the parent release what it bound.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.MapViewX9;

public class SelectRoomActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private SelectRoomActivityX1000 target;

  private View flTopMenuView;

  private View ivCleanRoomTimeView;

  /**
   * The one-argument form roots all lookups at the window's decor view.
   */
  public SelectRoomActivity_ViewBinding(SelectRoomActivityX1000 target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectRoomActivity_ViewBinding(final SelectRoomActivityX1000 target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.map_room = Utils.findRequiredViewAsType(source, R.id.map_room, "field 'map_room'", MapViewX9.class);
    target.tv_move_map = Utils.findRequiredViewAsType(source, R.id.tv_move_map, "field 'tv_move_map'", TextView.class);
    target.tv_select_room = Utils.findRequiredViewAsType(source, R.id.tv_select_room, "field 'tv_select_room'", TextView.class);
    target.rg_select_room = Utils.findRequiredViewAsType(source, R.id.rg_select_room, "field 'rg_select_room'", RadioGroup.class);
    // This lookup keeps the plain View so it can be stored and given a listener before being cast
    // into the field.
    view = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_top_menu' and method 'onClick'");
    target.fl_top_menu = Utils.castView(view, R.id.fl_top_menu, "field 'fl_top_menu'", FrameLayout.class);
    flTopMenuView = view;
    // Rapid repeated taps on the menu are debounced before reaching onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'iv_back'", ImageView.class);
    target.iv_finish = Utils.findRequiredViewAsType(source, R.id.image_menu, "field 'iv_finish'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_clean_room_time, "field 'iv_clean_room_time' and method 'onClick'");
    target.iv_clean_room_time = Utils.castView(view, R.id.iv_clean_room_time, "field 'iv_clean_room_time'", ImageView.class);
    ivCleanRoomTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectRoomActivityX1000 target = this.target;
    // target doubles as the bound flag: once cleared, further unbind calls throw
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.map_room = null;
    target.tv_move_map = null;
    target.tv_select_room = null;
    target.rg_select_room = null;
    target.fl_top_menu = null;
    target.iv_back = null;
    target.iv_finish = null;
    target.iv_clean_room_time = null;

    // Listeners are detached so the views stop referencing the activity through the anonymous
    // listeners.
    flTopMenuView.setOnClickListener(null);
    flTopMenuView = null;
    ivCleanRoomTimeView.setOnClickListener(null);
    ivCleanRoomTimeView = null;

    super.unbind();
  }
}
