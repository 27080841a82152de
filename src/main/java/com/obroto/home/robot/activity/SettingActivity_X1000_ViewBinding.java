/*
 * Binds the views of the X1000 settings screen to SettingActivity_X1000. The constructor looks up
 * each view by id in a source tree and stores it in the activity's fields. It also sends taps on
 * nineteen rows to the activity's single onClick(View). The binding keeps its own reference to
 * every row that got a listener, because six of those rows have no field on the activity. unbind()
 * undoes all of this once: it drops the activity reference, nulls the activity's 31 view fields,
 * detaches all 19 listeners, and then lets the base binding clear its part. The layout must
 * already be inside source, because any missing id throws.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

/**
 * Extends the back-button base binding, and super(target, source) runs first, so whatever the base
 * binding attaches is in place before these screen-specific views are bound.
 */
public class SettingActivity_X1000_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private SettingActivity_X1000 target;

  /**
   * Each of these nineteen fields holds a row that received a click listener. With them, unbind
   * can remove the listener even from rows that the activity never stores in a field of its own.
   */
  private View viewRlWater;

  private View viewRlClock;

  private View viewRlRecord;

  private View viewRlDeepClean;

  private View viewRlConsume;

  private View viewRlMode;

  private View viewRlSuction;

  private View viewRlFind;

  private View viewRlFacReset;

  private View viewRlVoice;

  private View viewRlUpdate;

  private View viewRlSetCarpet;

  private View viewRlSetVoice;

  private View viewRlRobotHead;

  private View viewLlNoDisturbMode;

  private View viewRlAiObs;

  private View viewRlWifiInfo;

  private View viewRlAI;

  private View viewRlPerformance;

  /**
   * Binds against the window's decor view, so it only succeeds once the activity's layout has been
   * set on the window; otherwise the required lookups below throw.
   */
  public SettingActivity_X1000_ViewBinding(SettingActivity_X1000 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view, as long as that view contains every id looked up below.
   */
  public SettingActivity_X1000_ViewBinding(final SettingActivity_X1000 target, View source) {
    super(target, source);

    this.target = target;

    // Scratch variable reused for each clickable row. It holds the untyped view long enough to
    // cast it to the activity's field type, keep it for unbind and attach the listener.
    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted text names the field in that error message.
    target.image_max = Utils.findRequiredViewAsType(source, R.id.image_max, "field 'image_max'", ImageView.class);
    target.image_voice = Utils.findRequiredViewAsType(source, R.id.image_voice, "field 'image_voice'", ImageView.class);
    target.image_product = Utils.findRequiredViewAsType(source, R.id.image_product, "field 'image_product'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_water = Utils.findRequiredViewAsType(source, R.id.tv_water, "field 'tv_water'", TextView.class);
    target.tv_mode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tv_mode'", TextView.class);
    target.tv_top_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_top_title'", TextView.class);
    target.image_down_1 = Utils.findRequiredViewAsType(source, R.id.image_down_1, "field 'image_down_1'", ImageView.class);
    target.image_down_2 = Utils.findRequiredViewAsType(source, R.id.image_down_2, "field 'image_down_2'", ImageView.class);
    // Rows that are both a field and a click target are first looked up untyped, so a missing id
    // reports both the field and onClick. castView then checks that the view is a RelativeLayout
    // before it is stored.
    view = Utils.findRequiredView(source, R.id.rl_water, "field 'rl_water' and method 'onClick'");
    target.rl_water = Utils.castView(view, R.id.rl_water, "field 'rl_water'", RelativeLayout.class);
    viewRlWater = view;
    // The debouncing listener ignores taps that arrive before it re-enables itself on the main
    // thread. Every row forwards to the same onClick, which has to tell the rows apart by
    // v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clock, "field 'rl_clock' and method 'onClick'");
    target.rl_clock = Utils.castView(view, R.id.rl_clock, "field 'rl_clock'", RelativeLayout.class);
    viewRlClock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_record, "field 'rl_record' and method 'onClick'");
    target.rl_record = Utils.castView(view, R.id.rl_record, "field 'rl_record'", RelativeLayout.class);
    viewRlRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_deep_clean, "field 'rl_deep_clean' and method 'onClick'");
    target.rl_deep_clean = Utils.castView(view, R.id.rl_deep_clean, "field 'rl_deep_clean'", RelativeLayout.class);
    viewRlDeepClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_consume, "field 'rl_consume' and method 'onClick'");
    target.rl_consume = Utils.castView(view, R.id.rl_consume, "field 'rl_consume'", RelativeLayout.class);
    viewRlConsume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mode, "field 'rl_mode' and method 'onClick'");
    target.rl_mode = Utils.castView(view, R.id.rl_mode, "field 'rl_mode'", RelativeLayout.class);
    viewRlMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_suction, "field 'rl_suction' and method 'onClick'");
    target.rl_suction = Utils.castView(view, R.id.rl_suction, "field 'rl_suction'", RelativeLayout.class);
    viewRlSuction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_find, "field 'rl_find' and method 'onClick'");
    target.rl_find = Utils.castView(view, R.id.rl_find, "field 'rl_find'", RelativeLayout.class);
    viewRlFind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_facReset, "field 'rl_facReset' and method 'onClick'");
    target.rl_facReset = Utils.castView(view, R.id.rl_facReset, "field 'rl_facReset'", RelativeLayout.class);
    viewRlFacReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_voice, "field 'rl_voice' and method 'onClick'");
    target.rl_voice = Utils.castView(view, R.id.rl_voice, "field 'rl_voice'", RelativeLayout.class);
    viewRlVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_update, "field 'rl_update' and method 'onClick'");
    target.rl_update = Utils.castView(view, R.id.rl_update, "field 'rl_update'", RelativeLayout.class);
    viewRlUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_set_carpet, "field 'rl_set_carpet' and method 'onClick'");
    target.rl_set_carpet = Utils.castView(view, R.id.rl_set_carpet, "field 'rl_set_carpet'", RelativeLayout.class);
    viewRlSetCarpet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Looked up directly as an ImageView because it only needs a field and has no click handler.
    target.iv_find_device = Utils.findRequiredViewAsType(source, R.id.iv_find_device, "field 'iv_find_device'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_set_voice, "field 'rl_set_voice' and method 'onClick'");
    target.rl_set_voice = Utils.castView(view, R.id.rl_set_voice, "field 'rl_set_voice'", RelativeLayout.class);
    viewRlSetVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_AI_status = Utils.findRequiredViewAsType(source, R.id.tv_AI_status, "field 'tv_AI_status'", TextView.class);
    target.tv_performance_status = Utils.findRequiredViewAsType(source, R.id.tv_performance_status, "field 'tv_performance_status'", TextView.class);
    target.image_carpet = Utils.findRequiredViewAsType(source, R.id.image_carpet, "field 'image_carpet'", ImageView.class);
    target.image_deep_clean = Utils.findRequiredViewAsType(source, R.id.image_deep_clean, "field 'image_deep_clean'", ImageView.class);
    target.image_ai_obs = Utils.findRequiredViewAsType(source, R.id.image_ai_obs, "field 'image_ai_obs'", ImageView.class);
    target.iv_AI_status = Utils.findRequiredViewAsType(source, R.id.iv_AI_status, "field 'iv_AI_status'", ImageView.class);
    target.tv_no_disturb_state = Utils.findRequiredViewAsType(source, R.id.tv_no_disturb_state, "field 'tv_no_disturb_state'", TextView.class);
    // From here on the rows are click targets only. The activity has no field for them, so the
    // view is kept solely in this binding, and the error text mentions just the method.
    view = Utils.findRequiredView(source, R.id.rl_robot_head, "method 'onClick'");
    viewRlRobotHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_no_disturb_mode, "method 'onClick'");
    viewLlNoDisturbMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_ai_obs, "method 'onClick'");
    viewRlAiObs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wifi_info, "method 'onClick'");
    viewRlWifiInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_AI, "method 'onClick'");
    viewRlAI = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_performance, "method 'onClick'");
    viewRlPerformance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears every reference this binding created, so the activity no longer points at its views and
   * no row calls back into it.
   */
  @Override
  public void unbind() {
    SettingActivity_X1000 target = this.target;
    // A second call finds the target already null and throws, instead of failing later on listener
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard above rejects any further call from this point on.
    this.target = null;

    // Nulls exactly the fields assigned in the constructor, including the click rows stored via
    // castView. The six click-only rows have no field on the activity to clear.
    target.image_max = null;
    target.image_voice = null;
    target.image_product = null;
    target.tv_name = null;
    target.tv_type = null;
    target.tv_water = null;
    target.tv_mode = null;
    target.tv_top_title = null;
    target.image_down_1 = null;
    target.image_down_2 = null;
    target.rl_water = null;
    target.rl_clock = null;
    target.rl_record = null;
    target.rl_deep_clean = null;
    target.rl_consume = null;
    target.rl_mode = null;
    target.rl_suction = null;
    target.rl_find = null;
    target.rl_facReset = null;
    target.rl_voice = null;
    target.rl_update = null;
    target.rl_set_carpet = null;
    target.iv_find_device = null;
    target.rl_set_voice = null;
    target.tv_AI_status = null;
    target.tv_performance_status = null;
    target.image_carpet = null;
    target.image_deep_clean = null;
    target.image_ai_obs = null;
    target.iv_AI_status = null;
    target.tv_no_disturb_state = null;

    // Listeners are removed through the binding's own references, which are the only path to the
    // click-only rows. Each reference is then nulled so the binding stops holding the view.
    viewRlWater.setOnClickListener(null);
    viewRlWater = null;
    viewRlClock.setOnClickListener(null);
    viewRlClock = null;
    viewRlRecord.setOnClickListener(null);
    viewRlRecord = null;
    viewRlDeepClean.setOnClickListener(null);
    viewRlDeepClean = null;
    viewRlConsume.setOnClickListener(null);
    viewRlConsume = null;
    viewRlMode.setOnClickListener(null);
    viewRlMode = null;
    viewRlSuction.setOnClickListener(null);
    viewRlSuction = null;
    viewRlFind.setOnClickListener(null);
    viewRlFind = null;
    viewRlFacReset.setOnClickListener(null);
    viewRlFacReset = null;
    viewRlVoice.setOnClickListener(null);
    viewRlVoice = null;
    viewRlUpdate.setOnClickListener(null);
    viewRlUpdate = null;
    viewRlSetCarpet.setOnClickListener(null);
    viewRlSetCarpet = null;
    viewRlSetVoice.setOnClickListener(null);
    viewRlSetVoice = null;
    viewRlRobotHead.setOnClickListener(null);
    viewRlRobotHead = null;
    viewLlNoDisturbMode.setOnClickListener(null);
    viewLlNoDisturbMode = null;
    viewRlAiObs.setOnClickListener(null);
    viewRlAiObs = null;
    viewRlWifiInfo.setOnClickListener(null);
    viewRlWifiInfo = null;
    viewRlAI.setOnClickListener(null);
    viewRlAI = null;
    viewRlPerformance.setOnClickListener(null);
    viewRlPerformance = null;

    // Runs last, so the base binding clears its part after this subclass, mirroring the
    // constructor, where super bound first.
    super.unbind();
  }
}
