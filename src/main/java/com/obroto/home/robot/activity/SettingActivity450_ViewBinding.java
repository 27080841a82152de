/*
 * Binds the views of SettingActivity450's layout to the activity's fields with ButterKnife and
 * sends taps on eleven of them to the activity's one onClick method. The constructor looks up each
 * id under a root view and stops with an error if an id is missing or has the wrong type. It keeps
 * every clickable view in a field of its own. unbind undoes all of this: it clears the activity's
 * view fields and removes every listener, and it may run only once for each binding. The
 * base-class binding runs before this class's lookups and after this class's cleanup.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class SettingActivity450_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Set to null once unbind starts, which is how a second unbind call is detected.
   */
  private SettingActivity450 target;

  /**
   * Each of these holds a clickable view so that unbind can remove its listener. This covers views
   * the activity keeps no field for, such as the robot head, clean record, reset, step speed and
   * Wi-Fi rows.
   */
  private View llWaterLevelAdjustView;
  private View llMainBrushSpeedAdjustView;
  private View llFindRobotView;
  private View rlUnitSelectionView;
  private View ivNoDisturbView;
  private View rlSetVoiceView;
  private View rlRobotHeadView;
  private View llCleanRecordView;
  private View llResetToFacView;
  private View llStepSpeedAdjustView;
  private View rlWifiInfoView;

  public SettingActivity450_ViewBinding(SettingActivity450 target) {
    // Uses the window's decor view as the search root, so the activity's content layout must
    // already be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
    }

    public SettingActivity450_ViewBinding(final SettingActivity450 target, View source) {
        // The base binding looks up its views first, before any lookup in this class.
        super(target, source);
        this.target = target;

        View view;
        // A required lookup throws IllegalStateException when the id is absent, and the message
        // names the quoted field or method. castView also throws when the view is not of the given
        // class. A layout change that drops or retypes one of these views therefore fails here, at
        // bind time, and not later at first use.
        target.tv_robot_name = Utils.findRequiredViewAsType(source, R.id.tv_robot_name, "field 'tv_robot_name'", TextView.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_water_level_adjust, "field 'll_water_level_adjust' and method 'onClick'");
        target.ll_water_level_adjust = Utils.castView(view, R.id.ll_water_level_adjust, "field 'll_water_level_adjust'", LinearLayout.class);
        llWaterLevelAdjustView = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier click is still
        // pending, so a quick double tap reaches onClick once. Every listener here calls the same
        // onClick, so that method has to tell the rows apart by the view it is given.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_main_brush_speed_adjust, "field 'll_main_brush_speed_adjust' and method 'onClick'");
        target.ll_main_brush_speed_adjust = Utils.castView(view, R.id.ll_main_brush_speed_adjust, "field 'll_main_brush_speed_adjust'", LinearLayout.class);
        llMainBrushSpeedAdjustView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The percent labels and seek bars are only bound and get no listener here, so any
        // seek-bar change handling has to be set up by the activity.
        target.tv_water_level_percent = Utils.findRequiredViewAsType(source, R.id.tv_water_level_percent, "field 'tv_water_level_percent'", TextView.class);
        target.sk_water_level_adjust = Utils.findRequiredViewAsType(source, R.id.sk_water_level_adjust, "field 'sk_water_level_adjust'", SeekBar.class);
        target.tv_step_speed_percent = Utils.findRequiredViewAsType(source, R.id.tv_step_speed_percent, "field 'tv_step_speed_percent'", TextView.class);
        target.sk_step_speed_adjust = Utils.findRequiredViewAsType(source, R.id.sk_step_speed_adjust, "field 'sk_step_speed_adjust'", SeekBar.class);
        target.tv_main_brush_speed_percent = Utils.findRequiredViewAsType(source, R.id.tv_main_brush_speed_percent, "field 'tv_main_brush_speed_percent'", TextView.class);
        target.sk_main_brush_speed_adjust = Utils.findRequiredViewAsType(source, R.id.sk_main_brush_speed_adjust, "field 'sk_main_brush_speed_adjust'", SeekBar.class);
        target.tv_top_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_top_title'", TextView.class);
        target.tv_voice_volume = Utils.findRequiredViewAsType(source, R.id.tv_voice_volume, "field 'tv_voice_volume'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_find_robot, "field 'll_find_robot' and method 'onClick'");
        target.ll_find_robot = Utils.castView(view, R.id.ll_find_robot, "field 'll_find_robot'", LinearLayout.class);
        llFindRobotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_unit_selection, "field 'rl_unit_selection' and method 'onClick'");
        target.rl_unit_selection = Utils.castView(view, R.id.rl_unit_selection, "field 'rl_unit_selection'", RelativeLayout.class);
        rlUnitSelectionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tv_unit_value = Utils.findRequiredViewAsType(source, R.id.tv_unit_value, "field 'tv_unit_value'", TextView.class);
        target.iv_find_robot = Utils.findRequiredViewAsType(source, R.id.iv_find_robot, "field 'iv_find_robot'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_no_disturb, "field 'iv_no_disturb' and method 'onClick'");
        target.iv_no_disturb = Utils.castView(view, R.id.iv_no_disturb, "field 'iv_no_disturb'", ImageView.class);
        ivNoDisturbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Bound as a plain View with no cast, because only a reference to it is needed.
        target.line_below_main_brush_speed = Utils.findRequiredView(source, R.id.line_below_main_brush_speed, "field 'line_below_main_brush_speed'");
        view = Utils.findRequiredView(source, R.id.rl_set_voice, "field 'rl_set_voice' and method 'onClick'");
        target.rl_set_voice = Utils.castView(view, R.id.rl_set_voice, "field 'rl_set_voice'", RelativeLayout.class);
        rlSetVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The description names only a method: the activity has no field for this row, so the view
        // is kept only in rlRobotHeadView for unbind.
        view = Utils.findRequiredView(source, R.id.rl_robot_head, "method 'onClick'");
        rlRobotHeadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_clean_record, "method 'onClick'");
        llCleanRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_reset_to_fac, "method 'onClick'");
        llResetToFacView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_step_speed_adjust, "method 'onClick'");
        llStepSpeedAdjustView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_wifi_info, "method 'onClick'");
        rlWifiInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
      }

  @Override
  public void unbind() {
    SettingActivity450 target = this.target;
    // A second unbind call fails here, before it can touch the fields below that the first call
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so a later call is rejected even if one of the steps below
    // throws.
    this.target = null;

    // Dropping the activity's references to its views lets the view tree be freed while the
    // activity object itself stays alive.
    target.tv_robot_name = null;
    target.tv_type = null;
    target.ll_water_level_adjust = null;
    target.ll_main_brush_speed_adjust = null;
    target.tv_water_level_percent = null;
    target.sk_water_level_adjust = null;
    target.tv_step_speed_percent = null;
    target.sk_step_speed_adjust = null;
    target.tv_main_brush_speed_percent = null;
    target.sk_main_brush_speed_adjust = null;
    target.tv_top_title = null;
    target.tv_voice_volume = null;
    target.ll_find_robot = null;
    target.rl_unit_selection = null;
    target.tv_unit_value = null;
    target.iv_find_robot = null;
    target.iv_no_disturb = null;
    target.line_below_main_brush_speed = null;
    target.rl_set_voice = null;

    // Each anonymous listener captured target, so removing it breaks the link from the view back
    // to the activity. Every stored view is non-null here, because the constructor would have
    // thrown otherwise.
    llWaterLevelAdjustView.setOnClickListener(null);
    llWaterLevelAdjustView = null;
    llMainBrushSpeedAdjustView.setOnClickListener(null);
    llMainBrushSpeedAdjustView = null;
    llFindRobotView.setOnClickListener(null);
    llFindRobotView = null;
    rlUnitSelectionView.setOnClickListener(null);
    rlUnitSelectionView = null;
    ivNoDisturbView.setOnClickListener(null);
    ivNoDisturbView = null;
    rlSetVoiceView.setOnClickListener(null);
    rlSetVoiceView = null;
    rlRobotHeadView.setOnClickListener(null);
    rlRobotHeadView = null;
    llCleanRecordView.setOnClickListener(null);
    llCleanRecordView = null;
    llResetToFacView.setOnClickListener(null);
    llResetToFacView = null;
    llStepSpeedAdjustView.setOnClickListener(null);
    llStepSpeedAdjustView = null;
    rlWifiInfoView.setOnClickListener(null);
    rlWifiInfoView = null;

    // Runs last, so the base binding releases its views after this class's views, the reverse of
    // the constructor's order.
    super.unbind();
  }
}
