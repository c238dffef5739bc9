/*
 * Connects InformationAdminActivity to its layout. The constructor finds six views by id under a
 * root view, casts each to its field type and stores it in the activity. unbind nulls the same six
 * fields and may run only once.
 */
package com.solretro.healthbracelet.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solretro.healthbracelet.R;

public class InformationAdminActivity_ViewBinding implements Unbinder {
  private InformationAdminActivity target;

  @UiThread
  public InformationAdminActivity_ViewBinding(InformationAdminActivity target) {
    // The decor view is the root, so the lookups search the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InformationAdminActivity_ViewBinding(InformationAdminActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field when tv_info_ok is absent or not a TextView.
    // The same check applies to each lookup below.
    target.mTvInfoOk = Utils.findRequiredViewAsType(source, R.id.tv_info_ok, "field 'mTvInfoOk'", TextView.class);
    target.mTvInfoOrganizationName = Utils.findRequiredViewAsType(source, R.id.tv_info_organization_name, "field 'mTvInfoOrganizationName'", TextView.class);
    target.mTvInfoOrganizationId = Utils.findRequiredViewAsType(source, R.id.tv_info_organization_id, "field 'mTvInfoOrganizationId'", TextView.class);
    target.mTvInfoPwd = Utils.findRequiredViewAsType(source, R.id.tv_info_pwd, "field 'mTvInfoPwd'", TextView.class);
    target.mTvInfoUserQuantity = Utils.findRequiredViewAsType(source, R.id.tv_info_user_quantity, "field 'mTvInfoUserQuantity'", TextView.class);
    target.mLlInfoPwd = Utils.findRequiredViewAsType(source, R.id.ll_info_pwd, "field 'mLlInfoPwd'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformationAdminActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvInfoOk = null;
    target.mTvInfoOrganizationName = null;
    target.mTvInfoOrganizationId = null;
    target.mTvInfoPwd = null;
    target.mTvInfoUserQuantity = null;
    target.mLlInfoPwd = null;
  }
}
