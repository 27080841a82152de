/*
 * Binds the views of SelectRoomActivityX1000 by id when constructed and releases them in unbind,
 * using ButterKnife's helpers. The constructor looks up each required view and casts it to its
 * field's type. For the top menu and the clean-count button it also installs a debouncing click
 * listener that forwards to the activity's onClick. Those two views are kept in fields so unbind
 * can detach the listeners after clearing the activity's fields, and the parent binding handles
 * its own views.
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

public class SelectRoomActivityX1000_ViewBinding extends BackBaseActivity_ViewBinding {
  private SelectRoomActivityX1000 target;

  private View flTopMenuView;

  private View ivCleanRoomTimeView;

  /**
   * Uses the activity window's decor view as the root for every lookup.
   */
  public SelectRoomActivityX1000_ViewBinding(SelectRoomActivityX1000 target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectRoomActivityX1000_ViewBinding(final SelectRoomActivityX1000 target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.map_room = Utils.findRequiredViewAsType(source, R.id.map_room, "field 'map_room'", MapViewX9.class);
    target.tv_move_map = Utils.findRequiredViewAsType(source, R.id.tv_move_map, "field 'tv_move_map'", TextView.class);
    target.tv_select_room = Utils.findRequiredViewAsType(source, R.id.tv_select_room, "field 'tv_select_room'", TextView.class);
    target.rg_select_room = Utils.findRequiredViewAsType(source, R.id.rg_select_room, "field 'rg_select_room'", RadioGroup.class);
    // The untyped lookup is used here because the same View is also stored and given a click
    // listener, not just cast into the field.
    view = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_top_menu' and method 'onClick'");
    target.fl_top_menu = Utils.castView(view, R.id.fl_top_menu, "field 'fl_top_menu'", FrameLayout.class);
    flTopMenuView = view;
    // The debouncing wrapper collapses rapid repeated taps, so onClick is not entered twice for
    // one burst of clicks.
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
    // A second unbind throws, because the first call clears target.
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

    // Clearing the listeners stops the views from holding the anonymous listeners, which capture
    // the activity.
    flTopMenuView.setOnClickListener(null);
    flTopMenuView = null;
    ivCleanRoomTimeView.setOnClickListener(null);
    ivCleanRoomTimeView = null;

    // The parent's bindings are released last, after this class has cleared its own.
    super.unbind();
  }
}
