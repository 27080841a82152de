/*
 * Binds the title TextView and the contact RecyclerView of NewSupportOtherActivity into its
 * fields. unbind clears both fields and then calls the superclass unbind. Each lookup is required,
 * so a layout that lacks either id makes binding fail instead of leaving a field null.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class NewSupportOtherActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private NewSupportOtherActivity target;

  public NewSupportOtherActivity_ViewBinding(NewSupportOtherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewSupportOtherActivity_ViewBinding(NewSupportOtherActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NewSupportOtherActivity target = this.target;
    // target is nulled on the first unbind, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.recyclerView = null;

    super.unbind();
  }
}
