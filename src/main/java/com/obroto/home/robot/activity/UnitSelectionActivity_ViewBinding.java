/*
 * Wires UnitSelectionActivity's list and title views and its save-button click to the activity's
 * fields and onClick, then undoes this in unbind. The constructor fills the fields and sets the
 * listener. unbind clears them, and after one unbind a second call throws.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class UnitSelectionActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private UnitSelectionActivity target;

  private View viewSaveVolume;

  public UnitSelectionActivity_ViewBinding(UnitSelectionActivity target) {
    // With no source view given, lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public UnitSelectionActivity_ViewBinding(final UnitSelectionActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rv_voice_language = Utils.findRequiredViewAsType(source, R.id.rv_voice_language, "field 'rv_voice_language'", RecyclerView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    View view;
    // The button is kept in a field only so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.bt_save_volume, "method 'onClick'");
    viewSaveVolume = view;
    // The debouncing listener ignores rapid repeat taps, so onClick is not run twice for a double
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    UnitSelectionActivity target = this.target;
    // Throws if unbind has already cleared the bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_voice_language = null;
    target.tv_title = null;

    viewSaveVolume.setOnClickListener(null);
    viewSaveVolume = null;

    super.unbind();
  }
}
