/*
 * Fills LoginActivity's view fields by looking up each id under a root view, and sets them back to
 * null on unbind. The one-argument constructor searches the activity window's decor view, while
 * the two-argument one accepts any root. unbind may run once, and a second call throws.
 */
package com.solretro.healthbracelet.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.view.MyEditText;

/**
 * Login
 */

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the window's top view, so the lookups cover all of the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name is used in that error.
    target.mTvLoginOk = Utils.findRequiredViewAsType(source, R.id.tv_login_ok, "field 'mTvLoginOk'", TextView.class);
    target.mTvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'mTvLogin'", TextView.class);
    target.mTvLoginRegistered = Utils.findRequiredViewAsType(source, R.id.tv_login_registered, "field 'mTvLoginRegistered'", TextView.class);
    target.mImgLoginLine = Utils.findRequiredViewAsType(source, R.id.img_login_line, "field 'mImgLoginLine'", ImageView.class);
    target.mImgRegisteredLine = Utils.findRequiredViewAsType(source, R.id.img_registered_line, "field 'mImgRegisteredLine'", ImageView.class);
    target.mEtLoginOrganization = Utils.findRequiredViewAsType(source, R.id.et_login_organization, "field 'mEtLoginOrganization'", EditText.class);
    target.mEtLoginVerification = Utils.findRequiredViewAsType(source, R.id.et_login_verification, "field 'mEtLoginVerification'", EditText.class);
    target.mTvLoginSendVerification = Utils.findRequiredViewAsType(source, R.id.tv_login_send_verification, "field 'mTvLoginSendVerification'", TextView.class);
    target.mEtLoginEmail = Utils.findRequiredViewAsType(source, R.id.et_login_email, "field 'mEtLoginEmail'", EditText.class);
    target.mEtLoginName = Utils.findRequiredViewAsType(source, R.id.et_login_name, "field 'mEtLoginName'", EditText.class);
    // The password field is looked up as MyEditText, so the layout view must be of that class.
    target.mEtLoginPwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'mEtLoginPwd'", MyEditText.class);
    target.mLlLoginVerification = Utils.findRequiredViewAsType(source, R.id.ll_login_verification, "field 'mLlLoginVerification'", LinearLayout.class);
    target.mImgHelp = Utils.findRequiredViewAsType(source, R.id.img_help, "field 'mImgHelp'", ImageView.class);
    target.mTvLoginAgreement = Utils.findRequiredViewAsType(source, R.id.tv_login_agreement, "field 'mTvLoginAgreement'", TextView.class);
    target.mImgLoginAgreement = Utils.findRequiredViewAsType(source, R.id.img_login_agreement, "field 'mImgLoginAgreement'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Reading and clearing target first makes a second unbind fail here instead of nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the views once the bindings are
    // cleared.
    target.mTvLoginOk = null;
    target.mTvLogin = null;
    target.mTvLoginRegistered = null;
    target.mImgLoginLine = null;
    target.mImgRegisteredLine = null;
    target.mEtLoginOrganization = null;
    target.mEtLoginVerification = null;
    target.mTvLoginSendVerification = null;
    target.mEtLoginEmail = null;
    target.mEtLoginName = null;
    target.mEtLoginPwd = null;
    target.mLlLoginVerification = null;
    target.mImgHelp = null;
    target.mTvLoginAgreement = null;
    target.mImgLoginAgreement = null;
  }
}
