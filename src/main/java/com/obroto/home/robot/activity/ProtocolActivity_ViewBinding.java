/*
 * Binds the title and page-indicator text views of ProtocolActivity after the base binding has
 * bound its own views. unbind nulls both fields and then releases the base binding. A repeated
 * unbind throws IllegalStateException because target is already null.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ProtocolActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private ProtocolActivity target;

  public ProtocolActivity_ViewBinding(ProtocolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProtocolActivity_ViewBinding(ProtocolActivity target, View source) {
    // The base binding must run first; this constructor then adds only the two views specific to
    // this screen.
    super(target, source);

    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.tv_page_indicator = Utils.findRequiredViewAsType(source, R.id.tv_page_indicator, "field 'tv_page_indicator'", TextView.class);
  }

  @Override
  public void unbind() {
    ProtocolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_page_indicator = null;

    super.unbind();
  }
}
