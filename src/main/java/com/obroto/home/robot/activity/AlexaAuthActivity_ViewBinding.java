/*
 * Connects AlexaAuthActivity's annotated fields to the views of its layout and sends clicks on the
 * bind and unbind buttons to its onClick, which switches on the view id. Every lookup is required,
 * so the layout must hold each id. unbind undoes this exactly once, clearing the fields and
 * listeners before the base binding's own.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class AlexaAuthActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private AlexaAuthActivity target;

  private View btUnbindView;

  private View btBindView;

  public AlexaAuthActivity_ViewBinding(AlexaAuthActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole content of the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  public AlexaAuthActivity_ViewBinding(AlexaAuthActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, naming the
    // field in its message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.view_authed = Utils.findRequiredViewAsType(source, R.id.view_authed, "field 'view_authed'", RelativeLayout.class);
    target.view_un_authed = Utils.findRequiredViewAsType(source, R.id.view_un_authed, "field 'view_un_authed'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_bind, "field 'bt_bind' and method 'onClick'");
    target.bt_bind = Utils.castView(view, R.id.bt_bind, "field 'bt_bind'", Button.class);
    btBindView = view;
    // The debouncing listener drops clicks that come before the main thread re-enables clicking,
    // so a quick double tap starts only one consent page or dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_unbind, "field 'bt_unbind' and method 'onClick'");
    target.bt_unbind = Utils.castView(view, R.id.bt_unbind, "field 'bt_unbind'", Button.class);
    btUnbindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AlexaAuthActivity target = this.target;
    // A second unbind fails here, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.view_authed = null;
    target.view_un_authed = null;
    target.bt_bind = null;
    target.bt_unbind = null;

    // Removing the listeners stops the buttons from keeping this binding, and through it the
    // activity, reachable.
    btBindView.setOnClickListener(null);
    btBindView = null;
    btUnbindView.setOnClickListener(null);
    btUnbindView = null;

    super.unbind();
  }
}
