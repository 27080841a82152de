/*
 * Binds the title and list views of FeedbackRecordActivity on top of what the base back-button
 * binding binds, and clears them before handing unbind to the parent.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class FeedbackRecordActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private FeedbackRecordActivity target;

  public FeedbackRecordActivity_ViewBinding(FeedbackRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackRecordActivity_ViewBinding(FeedbackRecordActivity target, View source) {
    // The parent binds first, so the base screen's views are in place before this class's fields
    // are set.
    super(target, source);

    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FeedbackRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.recyclerView = null;

    // The parent's views are cleared last, the reverse of the constructor's order.
    super.unbind();
  }
}
