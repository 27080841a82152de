/*
 * Connects RecordDetailsActivity's four view fields to its layout and sends debounced taps on the
 * commit button to target.onClick. The button is also kept here so unbind can remove its listener.
 * unbind clears these fields before the base binding clears its own, and a second unbind throws.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class RecordDetailsActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private RecordDetailsActivity target;

  /**
   * Kept only so unbind can detach the click listener, because that listener captures the
   * activity.
   */
  private View btCommitClickView;

  public RecordDetailsActivity_ViewBinding(RecordDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordDetailsActivity_ViewBinding(final RecordDetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_commit, "field 'bt_commit' and method 'onClick'");
    target.bt_commit = Utils.castView(view, R.id.bt_commit, "field 'bt_commit'", Button.class);
    btCommitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordDetailsActivity target = this.target;
    // The null target left by the first unbind is how a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.recyclerView = null;
    target.et_content = null;
    target.bt_commit = null;

    btCommitClickView.setOnClickListener(null);
    btCommitClickView = null;

    super.unbind();
  }
}
