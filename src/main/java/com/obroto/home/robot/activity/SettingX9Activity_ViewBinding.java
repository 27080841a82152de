/*
 * Connects SettingX9Activity to its layout. The constructor finds each view under a root view,
 * stores it in the activity's annotated field, and attaches a debouncing click listener that
 * forwards to the activity's onClick. Each clickable view is also kept in a private field here so
 * unbind can remove its listener later. unbind clears the activity fields, detaches every listener
 * and then calls the base class; a second call throws. Five ids (rl_robot_head, rl_map_manage,
 * rl_robot_setup, rl_remote_control, rl_robot_info) get a listener but no activity field, because
 * the activity declares none for them.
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

public class SettingX9Activity_ViewBinding extends BackBaseActivity_ViewBinding {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private SettingX9Activity target;

    /**
     * One field per clickable view, keeping a reference that unbind needs to clear the listener.
     * Views bound without a click handler, such as iv_find_device, have no field here.
     */
    private View viewClock;
    private View viewRecord;
    private View viewConsume;
    private View viewFind;
    private View viewFacReset;
    private View viewUpdate;
    private View viewCustomClean;
    private View viewPointToGo;
    private View viewSetVoice;
    private View viewRobotHead;
    /**
     * Holds the rl_map_manage view, whose click opens TelleZoActivity in the activity.
     */
    private View viewTelleZo;
    private View viewRobotSetup;
    private View viewRemoteControl;
    private View viewRobotInfo;

    /**
     * Uses the window's decor view as the root, so every id is searched across the whole activity
     * window.
     */
    public SettingX9Activity_ViewBinding(SettingX9Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingX9Activity_ViewBinding(final SettingX9Activity target, View source) {
        // The base class binds its own views first, before the fields of this screen are filled
        // in.
        super(target, source);

        this.target = target;

        View view;
        // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has a
        // different type, and the quoted text names the field in that error.
        target.image_product =
                Utils.findRequiredViewAsType(source, R.id.image_product, "field 'image_product'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.tv_top_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_top_title'", TextView.class);
        target.tv_set_voice = Utils.findRequiredViewAsType(source, R.id.tv_set_voice, "field 'tv_set_voice'", TextView.class);
        // Views that need both a field and a listener are found once, then cast separately, so the
        // same instance gets the field, the cached reference and the listener.
        view = Utils.findRequiredView(source, R.id.rl_clock, "field 'rl_clock' and method 'onClick'");
        target.rl_clock = Utils.castView(view, R.id.rl_clock, "field 'rl_clock'", RelativeLayout.class);
        viewClock = view;
        // ButterKnife's DebouncingOnClickListener drops a click that arrives right after another
        // one, so a double tap does not open two screens or send two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_record, "field 'rl_record' and method 'onClick'");
        target.rl_record = Utils.castView(view, R.id.rl_record, "field 'rl_record'", RelativeLayout.class);
        viewRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_consume, "field 'rl_consume' and method 'onClick'");
        target.rl_consume = Utils.castView(view, R.id.rl_consume, "field 'rl_consume'", RelativeLayout.class);
        viewConsume = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The activity's onClick also calls setClickable(false) on this row while a find is
        // running. This listener itself stays attached the whole time.
        view = Utils.findRequiredView(source, R.id.rl_find, "field 'rl_find' and method 'onClick'");
        target.rl_find = Utils.castView(view, R.id.rl_find, "field 'rl_find'", RelativeLayout.class);
        viewFind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The reset row is debounced here, and showResetDialog additionally checks isAdded, so a
        // fast double tap cannot stack two dialogs.
        view = Utils.findRequiredView(source, R.id.rl_facReset, "field 'rl_facReset' and method 'onClick'");
        target.rl_facReset = Utils.castView(view, R.id.rl_facReset, "field 'rl_facReset'", RelativeLayout.class);
        viewFacReset = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_update, "field 'rl_update' and method 'onClick'");
        target.rl_update = Utils.castView(view, R.id.rl_update, "field 'rl_update'", RelativeLayout.class);
        viewUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_custom_clean, "field 'rl_custom_clean' and method 'onClick'");
        target.rl_custom_clean = Utils.castView(view, R.id.rl_custom_clean, "field 'rl_custom_clean'", RelativeLayout.class);
        viewCustomClean = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_point_to_go, "field 'rl_point_to_go' and method 'onClick'");
        target.rl_point_to_go = Utils.castView(view, R.id.rl_point_to_go, "field 'rl_point_to_go'", RelativeLayout.class);
        viewPointToGo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The find icon is only stored; the activity animates it but it has no click handler.
        target.iv_find_device =
                Utils.findRequiredViewAsType(source, R.id.iv_find_device, "field 'iv_find_device'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_set_voice, "field 'rl_set_voice' and method 'onClick'");
        target.rl_set_voice = Utils.castView(view, R.id.rl_set_voice, "field 'rl_set_voice'", RelativeLayout.class);
        viewSetVoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Here the error text names only the method, because this view is not stored in the
        // activity.
        view = Utils.findRequiredView(source, R.id.rl_robot_head, "method 'onClick'");
        viewRobotHead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Same pattern for the map management row: it is clickable, but the activity keeps no
        // field for it.
        view = Utils.findRequiredView(source, R.id.rl_map_manage, "method 'onClick'");
        viewTelleZo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_robot_setup, "method 'onClick'");
        viewRobotSetup = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_remote_control, "method 'onClick'");
        viewRemoteControl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_robot_info, "method 'onClick'");
        viewRobotInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Must be called at most once per binding. The target is copied to a local and the field is
     * cleared before any view is touched.
     */
    @Override
    public void unbind() {
        SettingX9Activity target = this.target;
        // ButterKnife's contract here is to fail loudly on a repeated unbind instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields releases the view hierarchy from the activity. After this point,
        // any activity code that reads them would hit null.
        target.image_product = null;
        target.tv_name = null;
        target.tv_type = null;
        target.tv_top_title = null;
        target.tv_set_voice = null;
        target.rl_clock = null;
        target.rl_record = null;
        target.rl_consume = null;
        target.rl_find = null;
        target.rl_facReset = null;
        target.rl_update = null;
        target.rl_custom_clean = null;
        target.rl_point_to_go = null;
        target.iv_find_device = null;
        target.rl_set_voice = null;

        // Each listener is removed before its reference is dropped, so a click already queued can
        // no longer reach the unbound activity.
        viewClock.setOnClickListener(null);
        viewClock = null;
        viewRecord.setOnClickListener(null);
        viewRecord = null;
        viewConsume.setOnClickListener(null);
        viewConsume = null;
        viewFind.setOnClickListener(null);
        viewFind = null;
        viewFacReset.setOnClickListener(null);
        viewFacReset = null;
        viewUpdate.setOnClickListener(null);
        viewUpdate = null;
        viewCustomClean.setOnClickListener(null);
        viewCustomClean = null;
        viewPointToGo.setOnClickListener(null);
        viewPointToGo = null;
        viewSetVoice.setOnClickListener(null);
        viewSetVoice = null;
        viewRobotHead.setOnClickListener(null);
        viewRobotHead = null;
        viewTelleZo.setOnClickListener(null);
        viewTelleZo = null;
        viewRobotSetup.setOnClickListener(null);
        viewRobotSetup = null;
        viewRemoteControl.setOnClickListener(null);
        viewRemoteControl = null;
        viewRobotInfo.setOnClickListener(null);
        viewRobotInfo = null;

        // The base class unbinds last, after this screen's own fields and listeners are cleared.
        super.unbind();
    }
}
