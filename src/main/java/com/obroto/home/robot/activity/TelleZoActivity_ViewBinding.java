/*
 * Connects TelleZoActivity to its layout by finding each required view by id and storing it in the
 * matching field. The five clickable views are wired to the activity's single onClick through
 * debouncing listeners. Those views are also kept in this object's own fields so that unbind can
 * remove the listeners after nulling the activity's fields. The base binding is bound first and
 * unbound last.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.SlideRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds TelleZoActivity's annotated views and routes its clicks to onClick.
 */
public class TelleZoActivity_ViewBinding extends BackBaseActivity_ViewBinding {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private TelleZoActivity target;

    /**
     * Views kept only so unbind can detach their click listeners.
     */
    private View viewChangeMapList1;
    private View viewChangeMapList2;
    private View viewTopMenu;

    /**
     * The two new-map buttons have no field on the activity; they are kept here only to register
     * and later remove their click handlers.
     */
    private View viewNewMap1;
    private View viewNewMap2;

    public TelleZoActivity_ViewBinding(TelleZoActivity target) {
        // Binds against the window's decor view, so every id is searched across the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public TelleZoActivity_ViewBinding(TelleZoActivity target, View source) {
        // Binds the base class's views before this class adds its own.
        super(target, source);

        this.target = target;

        target.rv_save_map = Utils.findRequiredViewAsType(source, R.id.rv_save_map, "field 'rv_save_map'", SlideRecyclerView.class);
        target.ll_no_map = Utils.findRequiredViewAsType(source, R.id.ll_no_map, "field 'll_no_map'", LinearLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        // Each required lookup fails with the given field and method description when the id is
        // missing or the view has the wrong type.
        View tv_change_map_list_1 = Utils.findRequiredView(source, R.id.tv_change_map_list_1, "field 'tv_change_map_list_1' and method 'onClick'");
        target.tv_change_map_list_1 = Utils.castView(tv_change_map_list_1, R.id.tv_change_map_list_1, "field 'tv_change_map_list_1'", TextView.class);
        viewChangeMapList1 = tv_change_map_list_1;
        // The debouncing listener drops rapid repeat taps before calling the activity's onClick.
        tv_change_map_list_1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View tv_change_map_list_2 = Utils.findRequiredView(source, R.id.tv_change_map_list_2, "field 'tv_change_map_list_2' and method 'onClick'");
        target.tv_change_map_list_2 = Utils.castView(tv_change_map_list_2, R.id.tv_change_map_list_2, "field 'tv_change_map_list_2'", TextView.class);
        viewChangeMapList2 = tv_change_map_list_2;
        tv_change_map_list_2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.refresh_map = Utils.findRequiredViewAsType(source, R.id.refresh_map, "field 'refresh_map'", SmartRefreshLayout.class);
        target.tv_menu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tv_menu'", TextView.class);
        target.image_menu = Utils.findRequiredViewAsType(source, R.id.image_menu, "field 'image_menu'", ImageView.class);
        View fl_top_menu = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_top_menu' and method 'onClick'");
        target.fl_top_menu = fl_top_menu;
        viewTopMenu = fl_top_menu;
        fl_top_menu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Only the click is bound here; the activity keeps no reference to this view.
        View tv_select_map_new_map_1 = Utils.findRequiredView(source, R.id.tv_select_map_new_map_1, "method 'onClick'");
        viewNewMap1 = tv_select_map_new_map_1;
        tv_select_map_new_map_1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View tv_select_map_new_map_2 = Utils.findRequiredView(source, R.id.tv_select_map_new_map_2, "method 'onClick'");
        viewNewMap2 = tv_select_map_new_map_2;
        tv_select_map_new_map_2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        TelleZoActivity target = this.target;
        // A second unbind throws rather than clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rv_save_map = null;
        target.ll_no_map = null;
        target.tv_title = null;
        target.tv_change_map_list_1 = null;
        target.tv_change_map_list_2 = null;
        target.refresh_map = null;
        target.tv_menu = null;
        target.image_menu = null;
        target.fl_top_menu = null;

        // Removing listeners stops the views from calling onClick on an activity whose fields are
        // already null.
        viewChangeMapList1.setOnClickListener(null);
        viewChangeMapList1 = null;
        viewChangeMapList2.setOnClickListener(null);
        viewChangeMapList2 = null;
        viewTopMenu.setOnClickListener(null);
        viewTopMenu = null;

        viewNewMap1.setOnClickListener(null);
        viewNewMap1 = null;
        viewNewMap2.setOnClickListener(null);
        viewNewMap2 = null;
        // Base bindings are released last, the reverse of the order used when binding.
        super.unbind();

    }
}
