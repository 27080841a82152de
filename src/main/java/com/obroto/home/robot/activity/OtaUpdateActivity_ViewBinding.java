/*
 * Binds the views of the OTA update activity's layout into the activity's fields and wires the
 * update button's clicks to the activity's onClick. Each lookup fails if its id is absent or has
 * the wrong view type. unbind undoes this and then lets the base binding clear its own fields.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class OtaUpdateActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private OtaUpdateActivity target;

  private View btnUpdateView;

  public OtaUpdateActivity_ViewBinding(OtaUpdateActivity target) {
    // The window's decor view is used as the root that all ids below are searched under.
    this(target, target.getWindow().getDecorView());
  }

  public OtaUpdateActivity_ViewBinding(final OtaUpdateActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tv_current = Utils.findRequiredViewAsType(source, R.id.tv_cur_version, "field 'tv_current'", TextView.class);
    target.tv_target = Utils.findRequiredViewAsType(source, R.id.tv_target_version, "field 'tv_target'", TextView.class);
    View view;
    // The description string names both the field and the click method, so a missing view is
    // reported against both.
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btn_update' and method 'onClick'");
    target.btn_update = Utils.castView(view, R.id.btn_update, "field 'btn_update'", Button.class);
    // The raw view is kept so unbind can remove the listener later.
    btnUpdateView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous click has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.ll_version = Utils.findRequiredViewAsType(source, R.id.ll_version, "field 'll_version'", LinearLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    target.ll_updating = Utils.findRequiredViewAsType(source, R.id.ll_updating, "field 'll_updating'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'title'", TextView.class);
    target.pb_upgrade = Utils.findRequiredViewAsType(source, R.id.pb_upgrade, "field 'pb_upgrade'", ProgressBar.class);
    target.tv_upgrade_progress = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_progress, "field 'tv_upgrade_progress'", TextView.class);
    target.ll_pre_ensure = Utils.findRequiredViewAsType(source, R.id.ll_pre_ensure, "field 'll_pre_ensure'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OtaUpdateActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_current = null;
    target.tv_target = null;
    target.btn_update = null;
    target.ll_version = null;
    target.ll_loading = null;
    target.ll_updating = null;
    target.title = null;
    target.pb_upgrade = null;
    target.tv_upgrade_progress = null;
    target.ll_pre_ensure = null;

    // Detaching the listener stops the button from keeping a reference to the unbound activity.
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;

    // The base class clears its own bindings only after this class has cleared its own.
    super.unbind();
  }
}
