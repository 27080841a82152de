/*
 * Binds the rename screen's views into RenameActivity's fields and sends clicks on the back, menu
 * and clear images to its Onclick method. The constructor runs the base binding first and keeps
 * each clickable view so that unbind can detach its listener later. unbind throws if it is called
 * a second time.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class RenameActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  private RenameActivity target;

  private View imageBackView;

  private View imageMenuView;

  private View imageClearView;

  /**
   * Uses the activity window's decor view as the root in which every id is looked up.
   */
  public RenameActivity_ViewBinding(RenameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RenameActivity_ViewBinding(final RenameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.et_rename = Utils.findRequiredViewAsType(source, R.id.et_rename, "field 'et_rename'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'title'", TextView.class);
    // The untyped lookup is used because this view is both cast into a field and given a listener.
    // The description string names both uses for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.image_back, "field 'iv_back' and method 'Onclick'");
    target.iv_back = Utils.castView(view, R.id.image_back, "field 'iv_back'", ImageView.class);
    imageBackView = view;
    // DebouncingOnClickListener filters rapid repeated taps before doClick forwards the click to
    // the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_menu, "field 'iv_finish' and method 'Onclick'");
    target.iv_finish = Utils.castView(view, R.id.image_menu, "field 'iv_finish'", ImageView.class);
    imageMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_clear, "field 'iv_clear' and method 'Onclick'");
    target.iv_clear = Utils.castView(view, R.id.image_clear, "field 'iv_clear'", ImageView.class);
    imageClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    // fl_top_menu is bound as a plain View, with no cast and no listener.
    target.fl_top_menu = Utils.findRequiredView(source, R.id.fl_top_menu, "field 'fl_top_menu'");
  }

  @Override
  public void unbind() {
    RenameActivity target = this.target;
    // Because target is cleared first, a second unbind fails here instead of working on fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_rename = null;
    target.title = null;
    target.iv_back = null;
    target.iv_finish = null;
    target.iv_clear = null;
    target.fl_top_menu = null;

    // The listeners capture target, so they are removed before the view references are dropped.
    imageBackView.setOnClickListener(null);
    imageBackView = null;
    imageMenuView.setOnClickListener(null);
    imageMenuView = null;
    imageClearView.setOnClickListener(null);
    imageClearView = null;

    // The base binding is released last, after this class's own fields are cleared.
    super.unbind();
  }
}
