/*
 * Binds the personal screen's views to the fields of a PersonalActivity and sends their taps to
 * that activity. The constructor first lets the base binding attach its own views. It then looks
 * up each id under the source view, assigns views that have a field on the target, and hangs a
 * debouncing listener on each clickable view that forwards to the target's single onClick. Each
 * clickable view is also kept here so that unbind can detach its listener. unbind clears the
 * target's fields, removes the listeners and then hands over to the base unbind.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity_ViewBinding;

public class PersonalActivity_ViewBinding extends BackBaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind sets it back to null, which marks the bindings
   * as cleared.
   */
  private PersonalActivity target;

  /**
   * Each retained View is kept only so unbind can remove its listener. For ids bound only for
   * clicks, such as rl_scan or bt_logout, the target has no field, so this is the only reference
   * held.
   */
  private View viewAppAuthorization;

  private View viewHelp;

  private View viewSupport;

  private View viewAmazon;

  private View viewProtocol;

  private View viewUserInformation;

  private View viewDeleteAccount;

  private View viewScan;

  private View viewLogout;

  private View viewUserAgreement;

  private View viewProtocolPrivacy;

  private View viewShare;

  private View viewWarranty;

  private View viewMall;

  private View viewModifyPassword;

  /**
   * Uses the window's decor view as the root, so the ids are searched across the whole activity
   * layout.
   */
  public PersonalActivity_ViewBinding(PersonalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * super runs first so the base binding sets up its own views before this one. findRequiredView
   * and findRequiredViewAsType fail with the quoted description if an id is absent or has the
   * wrong type, so a layout change breaks here at once rather than later.
   */
  public PersonalActivity_ViewBinding(final PersonalActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.tv_userName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'tv_userName'", TextView.class);
    target.image_forward = Utils.findRequiredViewAsType(source, R.id.image_forward, "field 'image_forward'", ImageView.class);
    target.tv_user_email = Utils.findRequiredViewAsType(source, R.id.tv_user_email, "field 'tv_user_email'", TextView.class);
    // Views that are both a field and a click target are looked up once. castView then checks the
    // type before storing, so one lookup serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.rl_app_authorization, "field 'rl_app_authorization' and method 'onClick'");
    target.rl_app_authorization = Utils.castView(view, R.id.rl_app_authorization, "field 'rl_app_authorization'", RelativeLayout.class);
    viewAppAuthorization = view;
    // Every listener forwards to the same target.onClick, so the activity must tell the views
    // apart by v's id. The debouncing base class drops repeated taps that arrive in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_help, "field 'rl_help' and method 'onClick'");
    target.rl_help = Utils.castView(view, R.id.rl_help, "field 'rl_help'", RelativeLayout.class);
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_support, "field 'rl_support' and method 'onClick'");
    target.rl_support = Utils.castView(view, R.id.rl_support, "field 'rl_support'", RelativeLayout.class);
    viewSupport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_amazon, "field 'rl_amazon' and method 'onClick'");
    target.rl_amazon = Utils.castView(view, R.id.rl_amazon, "field 'rl_amazon'", RelativeLayout.class);
    viewAmazon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_protocol, "field 'rl_protocol' and method 'onClick'");
    target.rl_protocol = Utils.castView(view, R.id.rl_protocol, "field 'rl_protocol'", RelativeLayout.class);
    viewProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two views only get fields; no listener is attached to them, so unbind does not touch
    // them beyond nulling.
    target.iv_red_dot = Utils.findRequiredViewAsType(source, R.id.iv_red_dot, "field 'iv_red_dot'", ImageView.class);
    target.ll_protocol_agreement = Utils.findRequiredViewAsType(source, R.id.ll_protocol_agreement, "field 'll_protocol_agreement'", LinearLayout.class);
    // From here on the views are bound only for clicks, which is why the description names just
    // the method and no target field is assigned.
    view = Utils.findRequiredView(source, R.id.rl_user_information, "method 'onClick'");
    viewUserInformation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_delete_account, "method 'onClick'");
    viewDeleteAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_scan, "method 'onClick'");
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_logout, "method 'onClick'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onClick'");
    viewUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_protocol_privacy, "method 'onClick'");
    viewProtocolPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share, "method 'onClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_warranty, "method 'onClick'");
    viewWarranty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mall, "method 'onClick'");
    viewMall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_modify_password, "method 'onClick'");
    viewModifyPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * The target is read into a local and the field is nulled before any other work, so a second
   * call fails at once with IllegalStateException.
   */
  @Override
  public void unbind() {
    PersonalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views that belong to a torn-down
    // layout.
    target.tv_version = null;
    target.tv_userName = null;
    target.image_forward = null;
    target.tv_user_email = null;
    target.rl_app_authorization = null;
    target.rl_help = null;
    target.rl_support = null;
    target.rl_amazon = null;
    target.rl_protocol = null;
    target.iv_red_dot = null;
    target.ll_protocol_agreement = null;

    // Each listener is removed before its reference is dropped. The anonymous listeners capture
    // target, so a view left holding one would keep the activity reachable.
    viewAppAuthorization.setOnClickListener(null);
    viewAppAuthorization = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewSupport.setOnClickListener(null);
    viewSupport = null;
    viewAmazon.setOnClickListener(null);
    viewAmazon = null;
    viewProtocol.setOnClickListener(null);
    viewProtocol = null;
    viewUserInformation.setOnClickListener(null);
    viewUserInformation = null;
    viewDeleteAccount.setOnClickListener(null);
    viewDeleteAccount = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewUserAgreement.setOnClickListener(null);
    viewUserAgreement = null;
    viewProtocolPrivacy.setOnClickListener(null);
    viewProtocolPrivacy = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewWarranty.setOnClickListener(null);
    viewWarranty = null;
    viewMall.setOnClickListener(null);
    viewMall = null;
    viewModifyPassword.setOnClickListener(null);
    viewModifyPassword = null;

    // The base binding is released last, after this class's own views, which reverses the order
    // used in the constructor.
    super.unbind();
  }
}
