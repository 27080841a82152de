/*
 * Binds ErrorDetailsActivity's three annotated view fields by id after the base class has bound
 * its own, and clears them again in unbind.
 */
package com.obroto.home.robot.ui.error;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class ErrorDetailsActivity_ViewBinding extends BackBaseActivity_ViewBinding {

    private ErrorDetailsActivity target;

    public ErrorDetailsActivity_ViewBinding(ErrorDetailsActivity target) {
        // The activity's decor view is the root that every lookup searches.
        this(target, target.getWindow().getDecorView());
    }

    public ErrorDetailsActivity_ViewBinding(ErrorDetailsActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so the layout must
        // contain all three views.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.llError = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'llError'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ErrorDetailsActivity target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.recyclerView = null;
        target.llError = null;

        // The base bindings are released only after this class's own fields.
        super.unbind();
    }
}
