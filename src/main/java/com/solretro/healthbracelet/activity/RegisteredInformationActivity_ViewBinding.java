/*
 * Binds four views of the sign-up details screen into the activity's fields by resource id, and
 * unbind clears them again; the constructor runs once, then unbind at most once.
 */
package com.solretro.healthbracelet.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solretro.healthbracelet.R;

public class RegisteredInformationActivity_ViewBinding implements Unbinder {
  private RegisteredInformationActivity target;

  @UiThread
  public RegisteredInformationActivity_ViewBinding(RegisteredInformationActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisteredInformationActivity_ViewBinding(RegisteredInformationActivity target,
      View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not the expected class; the quoted
    // text names the field in that error.
    target.mTvRegisteredInfoEmail = Utils.findRequiredViewAsType(source, R.id.tv_registered_info_email, "field 'mTvRegisteredInfoEmail'", TextView.class);
    target.mEtRegisteredInfoName = Utils.findRequiredViewAsType(source, R.id.et_registered_info_name, "field 'mEtRegisteredInfoName'", EditText.class);
    target.mEtRegisteredInfoId = Utils.findRequiredViewAsType(source, R.id.et_registered_info_id, "field 'mEtRegisteredInfoId'", EditText.class);
    target.mTvRegisteredInfoOk = Utils.findRequiredViewAsType(source, R.id.tv_registered_info_ok, "field 'mTvRegisteredInfoOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisteredInformationActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the activity from holding views after teardown.
    target.mTvRegisteredInfoEmail = null;
    target.mEtRegisteredInfoName = null;
    target.mEtRegisteredInfoId = null;
    target.mTvRegisteredInfoOk = null;
  }
}
