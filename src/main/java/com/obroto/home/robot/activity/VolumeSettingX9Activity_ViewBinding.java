/*
 * ButterKnife binding that fills VolumeSettingX9Activity's annotated view fields from a root view
 * and routes clicks on cl_language to its onClick through a debouncing listener. unbind nulls
 * those fields, detaches the click listener and then lets the base binding clear its own part; a
 * second unbind throws.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class VolumeSettingX9Activity_ViewBinding extends BackBaseActivity_ViewBinding {
  private VolumeSettingX9Activity target;

  private View clLanguageView;

  @UiThread
  public VolumeSettingX9Activity_ViewBinding(VolumeSettingX9Activity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VolumeSettingX9Activity_ViewBinding(final VolumeSettingX9Activity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, naming the
    // field in its message.
    target.tv_voice_volume = Utils.findRequiredViewAsType(source, R.id.tv_voice_volume, "field 'tv_voice_volume'", TextView.class);
    target.forward_language = Utils.findRequiredViewAsType(source, R.id.forward_language, "field 'forward_language'", ImageView.class);
    target.tv_language = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tv_language'", TextView.class);
    target.tv_top_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_top_title'", TextView.class);
    target.rv_voice_language = Utils.findRequiredViewAsType(source, R.id.rv_voice_language, "field 'rv_voice_language'", RecyclerView.class);
    target.sk_voice_volume = Utils.findRequiredViewAsType(source, R.id.sk_voice_volume, "field 'sk_voice_volume'", SeekBar.class);
    View view;
    // The clicked view is kept in a field so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.cl_language, "method 'onClick'");
    clLanguageView = view;
    // DebouncingOnClickListener ignores clicks arriving right after one it has just handled,
    // guarding against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    VolumeSettingX9Activity target = this.target;
    // target doubles as the bound flag: it is nulled next, so a repeated unbind fails instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_voice_volume = null;
    target.forward_language = null;
    target.tv_language = null;
    target.tv_top_title = null;
    target.rv_voice_language = null;
    target.sk_voice_volume = null;

    // Removing the listener drops its reference to the activity.
    clLanguageView.setOnClickListener(null);
    clLanguageView = null;

    super.unbind();
  }
}
