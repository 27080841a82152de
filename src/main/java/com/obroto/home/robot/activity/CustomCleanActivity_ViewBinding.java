/*
 * Binds CustomCleanActivity's one title TextView, after the BackBaseActivity binding has bound its
 * own views first. Unbind clears the title before the parent unbinds, and a second unbind throws
 * IllegalStateException.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class CustomCleanActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private CustomCleanActivity target;

  public CustomCleanActivity_ViewBinding(CustomCleanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CustomCleanActivity_ViewBinding(CustomCleanActivity target, View source) {
    super(target, source);

    this.target = target;

    // The layout ID is tv_top_title while the field is named tv_title, so the two must be kept in
    // step by hand.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomCleanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;

    super.unbind();
  }
}
