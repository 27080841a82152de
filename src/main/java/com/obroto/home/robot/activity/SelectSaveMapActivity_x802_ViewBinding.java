/*
 * Links `SelectSaveMapActivity_x802` to its layout by finding four required views by id and
 * assigning them to its fields. It also wires the new-map button to the activity's `onClick`
 * through a debouncing listener. `unbind` reverses this, clearing the fields and the listener
 * before calling the parent `unbind`.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;
import com.obroto.home.robot.view.SlideRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SelectSaveMapActivity_x802_ViewBinding extends BackBaseActivity_ViewBinding {
    private SelectSaveMapActivity_x802 target;
    private View viewSelectMapNewMap;

    public SelectSaveMapActivity_x802_ViewBinding(SelectSaveMapActivity_x802 target) {
        // Uses the window's decor view as the root, so every id is looked up across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public SelectSaveMapActivity_x802_ViewBinding(final SelectSaveMapActivity_x802 target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup is given a label naming the field or method it serves, so a missing
        // or mistyped view fails with that label.
        View view;
        target.rv_save_map = Utils.findRequiredViewAsType(source, R.id.rv_save_map, "field 'rv_save_map'", SlideRecyclerView.class);
        target.ll_no_map = Utils.findRequiredViewAsType(source, R.id.ll_no_map, "field 'll_no_map'", LinearLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        target.refresh_map = Utils.findRequiredViewAsType(source, R.id.refresh_map, "field 'refresh_map'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_select_map_new_map, "method 'onClick'");
        // The button is kept in a field so `unbind` can remove its listener later.
        viewSelectMapNewMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        SelectSaveMapActivity_x802 target = this.target;
        // A second `unbind` finds `target` already null and throws instead of clearing twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_save_map = null;
        target.ll_no_map = null;
        target.tv_title = null;
        target.refresh_map = null;

        viewSelectMapNewMap.setOnClickListener(null);
        viewSelectMapNewMap = null;

        super.unbind();
    }
}
