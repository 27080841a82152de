/*
 * Binds SelectActivity_x's grid and title views from the window's decor view and clears them in
 * unbind, which may run only once.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class SelectActivity_x_ViewBinding extends BackBaseActivity_ViewBinding {
  private SelectActivity_x target;

  public SelectActivity_x_ViewBinding(SelectActivity_x target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectActivity_x_ViewBinding(SelectActivity_x target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The title field reads the tv_top_title id, not an id named after the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectActivity_x target = this.target;
    // The first unbind nulls target, so a second one throws here; the base binding is cleared
    // last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvTitle = null;

    super.unbind();
  }
}
