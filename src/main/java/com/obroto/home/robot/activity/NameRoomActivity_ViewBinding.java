/*
 * Binds NameRoomActivity's views to its fields after the superclass binding runs, and sends clicks
 * on the default-room row to the activity's onClick through a debouncing listener. unbind clears
 * every reference this class set, then hands over to the superclass unbind.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class NameRoomActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private NameRoomActivity target;

  private View viewRoomDefault;

  public NameRoomActivity_ViewBinding(NameRoomActivity target) {
    // Views are looked up in the window's decor view, so this constructor must run after the
    // activity's content view is in place, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public NameRoomActivity_ViewBinding(final NameRoomActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rv_select_name = Utils.findRequiredViewAsType(source, R.id.rv_select_name, "field 'rv_select_name'", RecyclerView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.iv_default_room_selected = Utils.findRequiredViewAsType(source, R.id.iv_default_room_selected, "field 'iv_default_room_selected'", ImageView.class);
    // The row is kept in a field so that unbind can detach its click listener later.
    viewRoomDefault = Utils.findRequiredView(source, R.id.ll_room_default, "method 'onClick'");
    viewRoomDefault.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NameRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing anything makes a second unbind call fail at the guard above.
    this.target = null;

    target.rv_select_name = null;
    target.tv_title = null;
    target.iv_default_room_selected = null;

    viewRoomDefault.setOnClickListener(null);
    viewRoomDefault = null;

    super.unbind();
  }
}
