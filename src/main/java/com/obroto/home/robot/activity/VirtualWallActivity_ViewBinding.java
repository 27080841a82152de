/*
 * Binds the activity's annotated view fields to views found under a root view, and sends clicks on
 * two of them to the activity's onClick; unbind undoes all of this. Binding happens in the
 * constructor, and each required lookup fails if its id is missing from the layout. The two
 * clickable views are kept in fields so that unbind can detach their listeners.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.MapViewX1000;

public class VirtualWallActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * unbind clears this field and checks it on entry to detect a second call.
   */
  private VirtualWallX1000Activity target;

  /**
   * Kept only so that unbind can remove the click listener; viewImageBack serves the same purpose
   * for the back icon.
   */
  private View viewTopMenu;

  private View viewImageBack;

  /**
   * Uses the window's decor view as the lookup root, so the activity's layout must already be set.
   */
  public VirtualWallActivity_ViewBinding(VirtualWallX1000Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VirtualWallActivity_ViewBinding(final VirtualWallX1000Activity target, View source) {
    super(target, source);

    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_edit_vw, "field 'mMapView'", MapViewX1000.class);
    View view;
    // Looked up as a plain View first, so the same reference can be cast into the field and also
    // given the listener.
    view = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_top_menu' and method 'onClick'");
    target.fl_top_menu = Utils.castView(view, R.id.fl_top_menu, "field 'fl_top_menu'", FrameLayout.class);
    viewTopMenu = view;
    // The debouncing listener drops rapid repeat taps before forwarding the click to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.image_back, "field 'iv_back'", ImageView.class);
    viewImageBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.iv_finish = Utils.findRequiredViewAsType(source, R.id.image_menu, "field 'iv_finish'", ImageView.class);
    target.rg_vw_fbd = Utils.findRequiredViewAsType(source, R.id.rg_vw_fbd, "field 'rg_vw_fbd'", RadioGroup.class);
    target.rl_set_carpet = Utils.findRequiredViewAsType(source, R.id.rl_set_carpet, "field 'rl_set_carpet'", RelativeLayout.class);
    target.image_carpet = Utils.findRequiredViewAsType(source, R.id.image_carpet, "field 'image_carpet'", ImageView.class);
  }

  @Override
  public void unbind() {
    VirtualWallX1000Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.mMapView = null;
    target.fl_top_menu = null;
    target.iv_back = null;
    target.iv_finish = null;
    target.rg_vw_fbd = null;
    target.rl_set_carpet = null;
    target.image_carpet = null;

    viewTopMenu.setOnClickListener(null);
    viewTopMenu = null;
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;

    super.unbind();
  }
}
