/*
 * Binds BindSucActivity's bt_done, et_devName and iv_bind_device to their views and routes bt_done
 * clicks to onClick through a debouncing listener; unbind reverses all of it.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;

public class BindSucActivity_ViewBinding implements Unbinder {
  private BindSucActivity target;

  private View doneView;

  public BindSucActivity_ViewBinding(BindSucActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindSucActivity_ViewBinding(final BindSucActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_done, "field 'bt_done' and method 'onClick'");
    target.bt_done = Utils.castView(view, R.id.bt_done, "field 'bt_done'", Button.class);
    // Kept only so unbind can remove the listener, since bt_done itself is nulled there.
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType throws if the view is missing or not of the given class, so a layout
    // without these ids fails at bind time.
    target.et_devName = Utils.findRequiredViewAsType(source, R.id.et_devName, "field 'et_devName'", EditText.class);
    target.iv_bind_device = Utils.findRequiredViewAsType(source, R.id.iv_bind_device, "field 'iv_bind_device'", ImageView.class);
  }

  @Override
  public void unbind() {
    BindSucActivity target = this.target;
    // A repeated unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_done = null;
    target.et_devName = null;
    target.iv_bind_device = null;

    doneView.setOnClickListener(null);
    doneView = null;
  }
}
