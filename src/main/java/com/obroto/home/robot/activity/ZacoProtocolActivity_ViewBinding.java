/*
 * ButterKnife binding for ZacoProtocolActivity: it assigns the tv_top_title view to the activity's
 * tv_title field, and on unbind nulls that field and then runs the base binding's unbind.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ZacoProtocolActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private ZacoProtocolActivity target;

  @UiThread
  public ZacoProtocolActivity_ViewBinding(ZacoProtocolActivity target) {
    // Finds views under the decor view of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZacoProtocolActivity_ViewBinding(ZacoProtocolActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
  }

  @Override
  public void unbind() {
    ZacoProtocolActivity target = this.target;
    // Only the first unbind passes this check, because target is nulled immediately after it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;

    super.unbind();
  }
}
