/*
 * Binds the voice-volume screen's save button, title, seek bar and value text to fields on
 * VoiceVolumeActivity and forwards save-button clicks to the activity's onClick. unbind clears all
 * of it. Setup runs after the base class binds its own views, and teardown runs before the base
 * class releases them.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class VoiceVolumeActivity_ViewBinding extends BackBaseActivity_ViewBinding {
    private VoiceVolumeActivity target;

    private View view7f0900c6;

    public VoiceVolumeActivity_ViewBinding(VoiceVolumeActivity target) {
        // Uses the window's decor view as the lookup root, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public VoiceVolumeActivity_ViewBinding(final VoiceVolumeActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The save button is looked up once. It fills the tv_save_volume field, cast to TextView,
        // and also serves as the click source. A missing id or a wrong type throws, and the error
        // names the quoted description.
        view = Utils.findRequiredView(source, R.id.bt_save_volume, "field 'tv_save_volume' and method 'onClick'");
        target.tv_save_volume = Utils.castView(view, R.id.bt_save_volume, "field 'tv_save_volume'", TextView.class);
        view7f0900c6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        target.sk_voice_volume = Utils.findRequiredViewAsType(source, R.id.sk_voice_volume, "field 'sk_voice_volume'", SeekBar.class);
        target.tv_voice_volume = Utils.findRequiredViewAsType(source, R.id.tv_voice_volume, "field 'tv_voice_volume'", TextView.class);
    }

    @Override
    public void unbind() {
        VoiceVolumeActivity target = this.target;
        // Nulling target first makes any later unbind call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_save_volume = null;
        target.tv_title = null;
        target.sk_voice_volume = null;
        target.tv_voice_volume = null;

        // The listener captures the activity, so it is removed from the retained button before
        // that reference is dropped.
        view7f0900c6.setOnClickListener(null);
        view7f0900c6 = null;

        super.unbind();
    }
}
