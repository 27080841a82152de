/*
 * Binds CustomCleanDialog's seven view fields to views looked up by id in a root view, and clears
 * them again. The constructor fills every field at once; unbind sets them to null and drops its
 * reference to the dialog, so it can run only once.
 */
package com.obroto.home.robot.fragment;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;

public class CustomCleanDialog_ViewBinding implements Unbinder {
  private CustomCleanDialog target;

  @UiThread
  public CustomCleanDialog_ViewBinding(CustomCleanDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, so a
    // mismatch surfaces as soon as the dialog binds.
    target.rgWater = Utils.findRequiredViewAsType(source, R.id.rg_water, "field 'rgWater'", RadioGroup.class);
    target.tvWater = Utils.findRequiredViewAsType(source, R.id.tv_water, "field 'tvWater'", TextView.class);
    target.rgCleanNumber = Utils.findRequiredViewAsType(source, R.id.rg_clean_number, "field 'rgCleanNumber'", RadioGroup.class);
    target.tvRoomName = Utils.findRequiredViewAsType(source, R.id.tv_room_name, "field 'tvRoomName'", TextView.class);
    target.tvSuction = Utils.findRequiredViewAsType(source, R.id.tv_suction, "field 'tvSuction'", TextView.class);
    target.sbSuction = Utils.findRequiredViewAsType(source, R.id.sb_suction, "field 'sbSuction'", SeekBar.class);
    target.tvCleanNumber = Utils.findRequiredViewAsType(source, R.id.tv_clean_number, "field 'tvCleanNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomCleanDialog target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgWater = null;
    target.tvWater = null;
    target.rgCleanNumber = null;
    target.tvRoomName = null;
    target.tvSuction = null;
    target.sbSuction = null;
    target.tvCleanNumber = null;
  }
}
