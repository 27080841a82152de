/*
 * Binds the voice-language screen's recycler view and title to fields on VoiceLanguageActivity and
 * routes save-button clicks to its onClick. unbind clears both. The base class binds its own views
 * first and releases them last.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class VoiceLanguageActivity_ViewBinding extends BackBaseActivity_ViewBinding {
    private VoiceLanguageActivity target;

    /**
     * The save button is held only here, with no activity field, so that unbind can detach its
     * listener.
     */
    private View view7f0900c6;

    public VoiceLanguageActivity_ViewBinding(VoiceLanguageActivity target) {
        // Looks views up under the window's decor view, which requires the content view to be set
        // already.
        this(target, target.getWindow().getDecorView());
    }

    public VoiceLanguageActivity_ViewBinding(final VoiceLanguageActivity target, View source) {
        super(target, source);

        this.target = target;

        target.rv_voice_language = Utils.findRequiredViewAsType(source, R.id.rv_voice_language, "field 'rv_voice_language'", RecyclerView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.bt_save_volume, "method 'onClick'");
        view7f0900c6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VoiceLanguageActivity target = this.target;
        // A second call throws because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_voice_language = null;
        target.tv_title = null;

        // Removes the listener, which captures the activity, before dropping the reference to the
        // button.
        view7f0900c6.setOnClickListener(null);
        view7f0900c6 = null;

        super.unbind();
    }
}
