/*
 * Binds the views of a DeviceActivity layout into its fields and sends clicks on three of them to
 * target.onViewClick, then undoes both in unbind. The constructor finds each view under one source
 * root. Each lookup passes a text naming the field or method, which is used in the error raised
 * when that view is absent from the layout. unbind clears the activity's fields, detaches the
 * three listeners and drops every reference the binding holds.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.view.SlideRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class DeviceActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; null after unbind marks this binding as
   * already cleared.
   */
  private DeviceActivity target;

  /**
   * The three clickable views are kept so unbind can detach their listeners. fl_personal and
   * iv_add_device are stored in no field of the activity, so these are the only references to
   * them.
   */
  private View viewDefaultBanner,viewPersonal,viewAddDevice;

  public DeviceActivity_ViewBinding(DeviceActivity target) {
    // Uses the window's decor view as the root, so any view in the whole window can be found; the
    // lookups only succeed once the activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceActivity_ViewBinding(final DeviceActivity target, View source) {
    this.target = target;

    target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", Banner.class);
    target.sv_type = Utils.findRequiredViewAsType(source, R.id.sv_type, "field 'sv_type'", SearchView.class);
    target.rcv_type = Utils.findRequiredViewAsType(source, R.id.rcv_type, "field 'rcv_type'", RecyclerView.class);
    // The id names here (rcy_robot, rcy_search_robot) differ in spelling from the fields they
    // fill.
    target.rcv_robot = Utils.findRequiredViewAsType(source, R.id.rcy_robot, "field 'rcv_robot'", SlideRecyclerView.class);
    target.rcv_search_robot = Utils.findRequiredViewAsType(source, R.id.rcy_search_robot, "field 'rcv_search_robot'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.layout_no_device = Utils.findRequiredViewAsType(source, R.id.layout_no_device, "field 'layout_no_device'", SmartRefreshLayout.class);
    target.view_indicator = Utils.findRequiredViewAsType(source, R.id.view_indicator, "field 'view_indicator'", LinearLayout.class);
    // Fetched as a plain View first because it both fills a field and gets a click listener;
    // castView then checks that it is an ImageView.
    View iv_default_banner = Utils.findRequiredView(source, R.id.iv_default_banner, "field 'iv_default_banner' and method 'onViewClick'");
    target.iv_default_banner = Utils.castView(iv_default_banner, R.id.iv_default_banner, "field 'iv_default_banner'", ImageView.class);
    viewDefaultBanner = iv_default_banner;
    // A debouncing listener, so a second fast tap is dropped before onViewClick sees it.
    iv_default_banner.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View v){
        target.onViewClick(v);
      }
    });
    target.iv_personal = Utils.findRequiredViewAsType(source, R.id.image_personal, "field 'iv_personal'", ImageView.class);
    // Only the click is bound on this container; the image inside it is bound to iv_personal on
    // the line above.
    View fl_personal = Utils.findRequiredView(source, R.id.fl_personal, "method 'onViewClick'");
    viewPersonal = fl_personal;
    fl_personal.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View v){
        target.onViewClick(v);
      }
    });
    View iv_add_device = Utils.findRequiredView(source, R.id.iv_add_device, "method 'onViewClick'");
    viewAddDevice = iv_add_device;
    iv_add_device.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View v){
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adBanner = null;
    target.sv_type = null;
    target.rcv_type = null;
    target.rcv_robot = null;
    target.rcv_search_robot = null;
    target.refreshLayout = null;
    target.layout_no_device = null;
    target.view_indicator = null;
    target.iv_default_banner = null;
    target.iv_personal = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable.
    viewDefaultBanner.setOnClickListener(null);
    viewDefaultBanner = null;
    viewPersonal.setOnClickListener(null);
    viewPersonal = null;
    viewAddDevice.setOnClickListener(null);
    viewAddDevice = null;
  }
}
