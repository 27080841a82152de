/*
 * Binds SettingActivity's settings screen to the activity's fields with ButterKnife. It fills text
 * labels and images, and it makes twenty rows clickable, each sending its tap to the activity's
 * single onClick method. Construction runs the base binding first and then looks up each id in
 * turn. Any id that is absent or of the wrong class stops the binding with an exception. Each
 * clickable view is kept in a field of this class, so that unbind can clear the activity's 36 view
 * fields, remove all twenty listeners and then hand over to the base binding. A second unbind is
 * rejected.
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

public class SettingActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Holds the activity until unbind; a null value marks a binding that is already released.
   */
  private SettingActivity target;

  /**
   * These keep the raw clickable views apart from the activity's typed fields. That way the
   * listeners can still be removed after the activity's fields are set to null, and also for the
   * map, robot head and Wi-Fi rows, which have no activity field.
   */
  private View rlWaterView;
  private View rlClockView;
  private View rlRecordView;
  private View rlConsumeView;
  private View rlModeView;
  private View rlSuctionView;
  private View rlFindView;
  private View rlFacResetView;
  private View rlVoiceView;
  private View rlNoDisturbModeView;
  private View rlUpdateView;
  private View rlUnitSelectionView;
  private View rlSetCarpetView;
  private View rlSetBrushSpeedView;
  private View rlSetMaxView;
  private View rlSetVoiceView;
  private View rlFunctionSwitchView;
  private View rlRobotHeadView;
  private View rlMapView;
  private View rlWifiInfoView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches the whole window through its decor view. This only works after the activity has set
    // its content layout, because every lookup is required and throws if its view cannot be found.
    this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        // The base binding has to succeed first; if one of its lookups throws, none of the fields
        // below get set.
        super(target, source);
        this.target = target;

        View view;
        // findRequiredViewAsType finds the view and casts it in one step. The quoted text only
        // feeds the error message, so a wrong description never changes behaviour, but it does
        // mislead whoever reads the exception.
        target.image_max = Utils.findRequiredViewAsType(source, R.id.image_max, "field 'image_max'", ImageView.class);
        target.image_voice = Utils.findRequiredViewAsType(source, R.id.image_voice, "field 'image_voice'", ImageView.class);
        target.image_product = Utils.findRequiredViewAsType(source, R.id.image_product, "field 'image_product'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.tv_water = Utils.findRequiredViewAsType(source, R.id.tv_water, "field 'tv_water'", TextView.class);
        target.tv_mode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tv_mode'", TextView.class);
        target.tv_top_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_top_title'", TextView.class);
        target.tv_set_voice = Utils.findRequiredViewAsType(source, R.id.tv_set_voice, "field 'tv_set_voice'", TextView.class);
        target.tv_volume_number = Utils.findRequiredViewAsType(source, R.id.tv_volume_number, "field 'tv_volume_number'", TextView.class);
        target.tv_no_disturb_state = Utils.findRequiredViewAsType(source, R.id.tv_no_disturb_state, "field 'tv_no_disturb_state'", TextView.class);
        target.tv_unit_value = Utils.findRequiredViewAsType(source, R.id.tv_unit_value, "field 'tv_unit_value'", TextView.class);
        // image_down_1 and image_down_2 are only bound and get no click handling here.
        target.image_down_1 = Utils.findRequiredViewAsType(source, R.id.image_down_1, "field 'image_down_1'", ImageView.class);
        target.image_down_2 = Utils.findRequiredViewAsType(source, R.id.image_down_2, "field 'image_down_2'", ImageView.class);
        // Clickable rows take two steps: findRequiredView locates the row and castView checks it
        // is a RelativeLayout. The untyped view is then kept for unbind and gets a listener.
        view = Utils.findRequiredView(source, R.id.rl_water, "field 'rl_water' and method 'onClick'");
        target.rl_water = Utils.castView(view, R.id.rl_water, "field 'rl_water'", RelativeLayout.class);
        rlWaterView = view;
        // All twenty listeners forward to the same target.onClick, so adding a row means the
        // activity's onClick must also handle that row's view. Because DebouncingOnClickListener
        // drops a click that comes before an earlier one has been handled, a fast double tap on a
        // row or across rows runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // target is the final constructor parameter, so each listener holds its own
                // reference to the activity until unbind removes the listener.
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_clock, "field 'rl_clock' and method 'onClick'");
        target.rl_clock = Utils.castView(view, R.id.rl_clock, "field 'rl_clock'", RelativeLayout.class);
        rlClockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_record, "field 'rl_record' and method 'onClick'");
        target.rl_record = Utils.castView(view, R.id.rl_record, "field 'rl_record'", RelativeLayout.class);
        rlRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_consume, "field 'rl_consume' and method 'onClick'");
        target.rl_consume = Utils.castView(view, R.id.rl_consume, "field 'rl_consume'", RelativeLayout.class);
        rlConsumeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_mode, "field 'rl_mode' and method 'onClick'");
        target.rl_mode = Utils.castView(view, R.id.rl_mode, "field 'rl_mode'", RelativeLayout.class);
        rlModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_suction, "field 'rl_suction' and method 'onClick'");
        target.rl_suction = Utils.castView(view, R.id.rl_suction, "field 'rl_suction'", RelativeLayout.class);
        rlSuctionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_find, "field 'rl_find' and method 'onClick'");
        target.rl_find = Utils.castView(view, R.id.rl_find, "field 'rl_find'", RelativeLayout.class);
        rlFindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The id keeps its mixed-case spelling, rl_facReset, and must match the layout exactly for
        // the required lookup to succeed.
        view = Utils.findRequiredView(source, R.id.rl_facReset, "field 'rl_facReset' and method 'onClick'");
        target.rl_facReset = Utils.castView(view, R.id.rl_facReset, "field 'rl_facReset'", RelativeLayout.class);
        rlFacResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_voice, "field 'rl_voice' and method 'onClick'");
        target.rl_voice = Utils.castView(view, R.id.rl_voice, "field 'rl_voice'", RelativeLayout.class);
        rlVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_no_disturb_mode, "field 'rl_no_disturb_mode' and method 'onClick'");
        target.rl_no_disturb_mode = Utils.castView(view, R.id.rl_no_disturb_mode, "field 'rl_no_disturb_mode'", RelativeLayout.class);
        rlNoDisturbModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_update, "field 'rl_update' and method 'onClick'");
        target.rl_update = Utils.castView(view, R.id.rl_update, "field 'rl_update'", RelativeLayout.class);
        rlUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // rl_unit_selection is also bound by SettingActivity450's binding under the same id name,
        // so a layout used by either activity needs a RelativeLayout with this id.
        view = Utils.findRequiredView(source, R.id.rl_unit_selection, "field 'rl_unit_selection' and method 'onClick'");
        target.rl_unit_selection = Utils.castView(view, R.id.rl_unit_selection, "field 'rl_unit_selection'", RelativeLayout.class);
        rlUnitSelectionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_set_carpet, "field 'rl_set_carpet' and method 'onClick'");
        target.rl_set_carpet = Utils.castView(view, R.id.rl_set_carpet, "field 'rl_set_carpet'", RelativeLayout.class);
        rlSetCarpetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Looked up between the clickable rows: the order of lookups only affects which missing
        // view is reported first, because the first failing lookup throws and ends construction.
        target.iv_find_device = Utils.findRequiredViewAsType(source, R.id.iv_find_device, "field 'iv_find_device'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_set_brush_speed, "field 'rl_set_brush_speed' and method 'onClick'");
        target.rl_set_brush_speed = Utils.castView(view, R.id.rl_set_brush_speed, "field 'rl_set_brush_speed'", RelativeLayout.class);
        rlSetBrushSpeedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_set_max, "field 'rl_set_max' and method 'onClick'");
        target.rl_set_max = Utils.castView(view, R.id.rl_set_max, "field 'rl_set_max'", RelativeLayout.class);
        rlSetMaxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_set_voice, "field 'rl_set_voice' and method 'onClick'");
        target.rl_set_voice = Utils.castView(view, R.id.rl_set_voice, "field 'rl_set_voice'", RelativeLayout.class);
        rlSetVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // These number labels and the carpet image get no listeners, so the activity is expected
        // to fill them in from its own state.
        target.tv_brush_speed_number = Utils.findRequiredViewAsType(source, R.id.tv_brush_speed_number, "field 'tv_brush_speed_number'", TextView.class);
        target.tv_max_number = Utils.findRequiredViewAsType(source, R.id.tv_max_number, "field 'tv_max_number'", TextView.class);
        target.image_carpet = Utils.findRequiredViewAsType(source, R.id.image_carpet, "field 'image_carpet'", ImageView.class);
        // Like the other rows, the function-switch row is kept both as a RelativeLayout field on
        // the activity and as a raw view here. Its image is bound just after.
        view = Utils.findRequiredView(source, R.id.rl_function_switch, "field 'rl_function_switch' and method 'onClick'");
        target.rl_function_switch = Utils.castView(view, R.id.rl_function_switch, "field 'rl_function_switch'", RelativeLayout.class);
        rlFunctionSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.image_function_switch = Utils.findRequiredViewAsType(source, R.id.image_function_switch, "field 'image_function_switch'", ImageView.class);
        // Only the method is named, so there is no activity field and rlRobotHeadView is the one
        // reference that unbind uses to remove this listener.
        view = Utils.findRequiredView(source, R.id.rl_robot_head, "method 'onClick'");
        rlRobotHeadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The map row is bound the same way: click-only, with the view kept only in this binding.
        view = Utils.findRequiredView(source, R.id.rl_map, "method 'onClick'");
        rlMapView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Last lookup. If it throws, the listeners already set stay in place, because unbind is
        // never reached for a binding that failed to build.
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
    SettingActivity target = this.target;
    // Rejects a repeat call before any field is touched, so it never reads the view fields that an
    // earlier call set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the cleanup, so a retry after a partial failure is still treated
    // as already unbound.
    this.target = null;

    // The activity's fields are cleared in the same order the constructor set them, and this
    // covers only views the activity holds. The three click-only rows have no field to clear.
    target.image_max = null;
    target.image_voice = null;
    target.image_product = null;
    target.tv_name = null;
    target.tv_type = null;
    target.tv_water = null;
    target.tv_mode = null;
    target.tv_top_title = null;
    target.tv_set_voice = null;
    target.tv_volume_number = null;
    target.tv_no_disturb_state = null;
    target.tv_unit_value = null;
    target.image_down_1 = null;
    target.image_down_2 = null;
    // Setting the row fields to null does not remove their listeners; the views themselves keep
    // those listeners until the block below runs.
    target.rl_water = null;
    target.rl_clock = null;
    target.rl_record = null;
    target.rl_consume = null;
    target.rl_mode = null;
    target.rl_suction = null;
    target.rl_find = null;
    target.rl_facReset = null;
    target.rl_voice = null;
    target.rl_no_disturb_mode = null;
    target.rl_update = null;
    target.rl_unit_selection = null;
    target.rl_set_carpet = null;
    target.iv_find_device = null;
    target.rl_set_brush_speed = null;
    target.rl_set_max = null;
    target.rl_set_voice = null;
    target.tv_brush_speed_number = null;
    target.tv_max_number = null;
    target.image_carpet = null;
    target.rl_function_switch = null;
    target.image_function_switch = null;

    // Setting each listener to null drops the anonymous listener that captured the activity, then
    // the stored view is released. Any of these calls would throw NullPointerException if the
    // field were already null, but the guard above rules that out.
    rlWaterView.setOnClickListener(null);
    rlWaterView = null;
    rlClockView.setOnClickListener(null);
    rlClockView = null;
    rlRecordView.setOnClickListener(null);
    rlRecordView = null;
    rlConsumeView.setOnClickListener(null);
    rlConsumeView = null;
    rlModeView.setOnClickListener(null);
    rlModeView = null;
    rlSuctionView.setOnClickListener(null);
    rlSuctionView = null;
    rlFindView.setOnClickListener(null);
    rlFindView = null;
    rlFacResetView.setOnClickListener(null);
    rlFacResetView = null;
    rlVoiceView.setOnClickListener(null);
    rlVoiceView = null;
    rlNoDisturbModeView.setOnClickListener(null);
    rlNoDisturbModeView = null;
    rlUpdateView.setOnClickListener(null);
    rlUpdateView = null;
    rlUnitSelectionView.setOnClickListener(null);
    rlUnitSelectionView = null;
    rlSetCarpetView.setOnClickListener(null);
    rlSetCarpetView = null;
    rlSetBrushSpeedView.setOnClickListener(null);
    rlSetBrushSpeedView = null;
    rlSetMaxView.setOnClickListener(null);
    rlSetMaxView = null;
    rlSetVoiceView.setOnClickListener(null);
    rlSetVoiceView = null;
    rlFunctionSwitchView.setOnClickListener(null);
    rlFunctionSwitchView = null;
    // The three click-only rows are released the same way as the others, because this binding
    // holds their only stored reference.
    rlRobotHeadView.setOnClickListener(null);
    rlRobotHeadView = null;
    rlMapView.setOnClickListener(null);
    rlMapView = null;
    rlWifiInfoView.setOnClickListener(null);
    rlWifiInfoView = null;

    // Only after every view of this class has been released is the base binding's own unbind
    // called.
    super.unbind();
  }
}
