/*
 * Binds the activity's annotated view fields: the constructor looks up each view by id under the
 * given root, the window's decor view by default, and assigns it, failing if a view is missing or
 * of the wrong type. unbind clears the same fields again.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class RemoteControlActivity_ViewBinding extends BackBaseActivity_ViewBinding {

    private RemoteControlActivity target;


    public RemoteControlActivity_ViewBinding(RemoteControlActivity target) {
        // Uses the decor view as the root, so every id must exist somewhere in the activity's
        // window.
        this(target, target.getWindow().getDecorView());

    }

    public RemoteControlActivity_ViewBinding(RemoteControlActivity target, View source) {
        // The parent binding runs first for the fields declared in BackBaseActivity.
        super(target, source);
        this.target = target;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", AppCompatTextView.class);
        target.tvAlong = Utils.findRequiredViewAsType(source, R.id.tv_along_x9, "field 'tvAlong'", TextView.class);
        target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point_x9, "field 'tvPoint'", TextView.class);
        target.imageForward = Utils.findRequiredViewAsType(source, R.id.image_forward, "field 'imageForward'", ImageView.class);
        target.imageLeft = Utils.findRequiredViewAsType(source, R.id.image_left, "field 'imageLeft'", ImageView.class);
        target.imageRight = Utils.findRequiredViewAsType(source, R.id.image_right, "field 'imageRight'", ImageView.class);
        target.imageControlBack = Utils.findRequiredViewAsType(source, R.id.image_control_back, "field 'imageControlBack'", ImageView.class);
        target.imageCenter = Utils.findRequiredViewAsType(source, R.id.image_center, "field 'imageCenter'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Clears the stored target first so a second unbind throws instead of clearing twice; the
        // fields are then nulled and the parent's bindings released last.
        RemoteControlActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_title = null;
        target.tvStatus = null;
        target.tvAlong = null;
        target.tvPoint = null;
        target.imageForward = null;
        target.imageLeft = null;
        target.imageRight = null;
        target.imageControlBack = null;
        target.imageCenter = null;
        super.unbind();
    }
}
