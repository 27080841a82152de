/*
 * Attaches SettingSuctionActivity's title, seek bar, value label and subtitle fields to views
 * found by id in the layout. Debounced clicks on the save button are forwarded to the activity's
 * onClick. Only the save button is kept, so that unbind can remove its listener before clearing
 * the fields and delegating to the parent.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class SettingSuctionActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private SettingSuctionActivity target;

  private View btSaveRobotSetView;

  public SettingSuctionActivity_ViewBinding(SettingSuctionActivity target) {
    // Binds against the decor view, so the activity's content must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public SettingSuctionActivity_ViewBinding(final SettingSuctionActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    // sk_robot_set must be an AppCompatSeekBar in the layout; any other view type makes binding
    // throw.
    target.sk_robot_set = Utils.findRequiredViewAsType(source, R.id.sk_robot_set, "field 'sk_robot_set'", AppCompatSeekBar.class);
    target.tv_robot_set = Utils.findRequiredViewAsType(source, R.id.tv_robot_set, "field 'tv_robot_set'", TextView.class);
    target.tv_subtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tv_subtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_save_robot_set, "method 'onClick'");
    btSaveRobotSetView = view;
    // A click is ignored while a previous one from any debounced view is still pending, so a quick
    // double tap on save calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingSuctionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target marks the binding as cleared, so a repeat call throws above.
    this.target = null;

    target.tv_title = null;
    target.sk_robot_set = null;
    target.tv_robot_set = null;
    target.tv_subtitle = null;

    btSaveRobotSetView.setOnClickListener(null);
    btSaveRobotSetView = null;

    super.unbind();
  }
}
