/*
 * Binds TaobaoAuthActivity's title, bind/unbind text and container fields to layout views, and
 * sends taps on the bind/unbind text to its onClick through a debouncing listener. unbind may run
 * only once; it nulls the three fields, removes the listener and then clears the base binding.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class TaobaoAuthActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private TaobaoAuthActivity target;

  private View tvBindUnbindView;

  public TaobaoAuthActivity_ViewBinding(TaobaoAuthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TaobaoAuthActivity_ViewBinding(final TaobaoAuthActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    // Kept both as the activity's field and as tvBindUnbindView, so unbind can detach the listener
    // even after the field is nulled.
    view = Utils.findRequiredView(source, R.id.tv_bind_unbind, "field 'tv_bind_unbind' and method 'onClick'");
    target.tv_bind_unbind = Utils.castView(view, R.id.tv_bind_unbind, "field 'tv_bind_unbind'", TextView.class);
    tvBindUnbindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_btaobao = Utils.findRequiredViewAsType(source, R.id.ll_btaobao, "field 'll_btaobao'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TaobaoAuthActivity target = this.target;
    // Throws on a repeated unbind, since target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_bind_unbind = null;
    target.ll_btaobao = null;

    tvBindUnbindView.setOnClickListener(null);
    tvBindUnbindView = null;

    super.unbind();
  }
}
