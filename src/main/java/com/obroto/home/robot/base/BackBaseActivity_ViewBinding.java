/*
 * Connects a BackBaseActivity's back image to clickBackBtn through a ButterKnife debouncing click
 * listener, and unbind undoes that connection. The one-argument constructor searches the window's
 * decor view. unbind works once, and a second call throws.
 */
package com.obroto.home.robot.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;

public class BackBaseActivity_ViewBinding implements Unbinder {
  private BackBaseActivity target;

  private View imageBackView;

  public BackBaseActivity_ViewBinding(BackBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BackBaseActivity_ViewBinding(final BackBaseActivity target, View source) {
    this.target = target;

    View view;
    // Binding fails at once if the layout has no image_back view, and the error text names the
    // method.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'clickBackBtn'");
    imageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBackBtn();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    imageBackView.setOnClickListener(null);
    imageBackView = null;
  }
}
