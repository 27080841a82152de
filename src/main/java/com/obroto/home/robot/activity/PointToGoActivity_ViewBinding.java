/*
 * Binds the title, map, status and control views of PointToGoActivity to its fields by id. unbind
 * nulls them and throws IllegalStateException if it is called a second time. No listeners are
 * attached here; the activity sets its own click handling in initView.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.view.MapViewX9;

public class PointToGoActivity_ViewBinding implements Unbinder {
  private PointToGoActivity target;

  /**
   * Searches from the window's decor view, so any id in the activity layout can be found.
   */
  public PointToGoActivity_ViewBinding(PointToGoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PointToGoActivity_ViewBinding(PointToGoActivity target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapViewX9.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", AppCompatTextView.class);
    // A missing id or a view of the wrong type fails here with the quoted field description.
    target.tvControl = Utils.findRequiredViewAsType(source, R.id.tvControl, "field 'tvControl'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    PointToGoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.mapView = null;
    target.tvStatus = null;
    target.tvControl = null;
  }
}
