/*
 * Binds SupportOtherActivity's annotated fields to views in its layout and routes taps on the
 * email text and on both contact rows to the activity's onClick. The constructor must run before
 * the activity touches those fields. unbind reverses the work once, by nulling the fields,
 * detaching the three listeners and then letting the base binding clean up its own part.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class SupportOtherActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private SupportOtherActivity target;

  private View areaContact2View;

  private View areaContact1View;

  private View tvEmailView;

  /**
   * Uses the window's decor view as the root, so every id is looked up in the whole activity
   * layout.
   */
  public SupportOtherActivity_ViewBinding(SupportOtherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SupportOtherActivity_ViewBinding(final SupportOtherActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, so a layout
    // change surfaces here rather than later as a null field.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.tv_telNum = Utils.findRequiredViewAsType(source, R.id.tv_telNum, "field 'tv_telNum'", TextView.class);
    target.tv_phone_time_pre = Utils.findRequiredViewAsType(source, R.id.tv_phone_time_pre, "field 'tv_phone_time_pre'", TextView.class);
    target.tv_phone_time_pre2 = Utils.findRequiredViewAsType(source, R.id.tv_phone_time2_pre, "field 'tv_phone_time_pre2'", TextView.class);
    target.tv_phone_time = Utils.findRequiredViewAsType(source, R.id.tv_phone_time, "field 'tv_phone_time'", TextView.class);
    target.tv_telNum2 = Utils.findRequiredViewAsType(source, R.id.tv_telNum2, "field 'tv_telNum2'", TextView.class);
    target.tv_phone_time2 = Utils.findRequiredViewAsType(source, R.id.tv_phone_time2, "field 'tv_phone_time2'", TextView.class);
    // The view is kept in a field so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.tv_email, "field 'tv_email' and method 'onClick'");
    target.tv_email = Utils.castView(view, R.id.tv_email, "field 'tv_email'", TextView.class);
    tvEmailView = view;
    // ButterKnife's debouncing listener drops a second click that arrives while one is being
    // handled, which helps avoid starting two email or call intents from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_area_container = Utils.findRequiredViewAsType(source, R.id.ll_area_container, "field 'll_area_container'", LinearLayout.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    view = Utils.findRequiredView(source, R.id.area_contact1, "field 'rl_area_contact1' and method 'onClick'");
    target.rl_area_contact1 = Utils.castView(view, R.id.area_contact1, "field 'rl_area_contact1'", RelativeLayout.class);
    areaContact1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This row gets a listener but no field; the activity reaches it through findViewById when it
    // needs to show it.
    view = Utils.findRequiredView(source, R.id.area_contact2, "method 'onClick'");
    areaContact2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SupportOtherActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_telNum = null;
    target.tv_phone_time_pre = null;
    target.tv_phone_time_pre2 = null;
    target.tv_phone_time = null;
    target.tv_telNum2 = null;
    target.tv_phone_time2 = null;
    target.tv_email = null;
    target.ll_area_container = null;
    target.tv_area = null;
    target.rl_area_contact1 = null;

    // Detaching the listeners stops the views from keeping the activity alive through the captured
    // target.
    tvEmailView.setOnClickListener(null);
    tvEmailView = null;
    areaContact1View.setOnClickListener(null);
    areaContact1View = null;
    areaContact2View.setOnClickListener(null);
    areaContact2View = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
