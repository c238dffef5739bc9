/*
 * Connects InformationActivity to its layout. The constructor looks up nineteen views by resource
 * id under a root view. It casts each one to its declared type and stores it in the matching
 * activity field. unbind later sets those same nineteen fields back to null, and it may run only
 * once.
 */
package com.solretro.healthbracelet.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solretro.healthbracelet.R;

public class InformationActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, and that null is what marks
   * the bindings as cleared.
   */
  private InformationActivity target;

  @UiThread
  public InformationActivity_ViewBinding(InformationActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's whole view
    // tree can be found. The window must already hold the inflated layout, or the required lookups
    // below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InformationActivity_ViewBinding(InformationActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is absent under source or the view is
    // not of the given class, and the quoted field name appears in the message. For example,
    // et_info_name must be an EditText.
    target.mEtInfoName = Utils.findRequiredViewAsType(source, R.id.et_info_name, "field 'mEtInfoName'", EditText.class);
    target.mTvInfoOk = Utils.findRequiredViewAsType(source, R.id.tv_info_ok, "field 'mTvInfoOk'", TextView.class);
    target.mTvInfoEmail = Utils.findRequiredViewAsType(source, R.id.tv_info_email, "field 'mTvInfoEmail'", TextView.class);
    target.mEtInfoId = Utils.findRequiredViewAsType(source, R.id.et_info_id, "field 'mEtInfoId'", EditText.class);
    target.mLlDeviceInfo = Utils.findRequiredViewAsType(source, R.id.ll_device_info, "field 'mLlDeviceInfo'", LinearLayout.class);
    target.mTvItemDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_item_device_name, "field 'mTvItemDeviceName'", TextView.class);
    target.mTvItemDeviceMac = Utils.findRequiredViewAsType(source, R.id.tv_item_device_mac, "field 'mTvItemDeviceMac'", TextView.class);
    target.mTvInfoMove = Utils.findRequiredViewAsType(source, R.id.tv_info_move, "field 'mTvInfoMove'", TextView.class);
    target.mTvInfoOrganizationName = Utils.findRequiredViewAsType(source, R.id.tv_info_organization_name, "field 'mTvInfoOrganizationName'", TextView.class);
    target.mTvInfoOrganizationId = Utils.findRequiredViewAsType(source, R.id.tv_info_organization_id, "field 'mTvInfoOrganizationId'", TextView.class);
    target.mLlOrganizationName = Utils.findRequiredViewAsType(source, R.id.ll_organization_name, "field 'mLlOrganizationName'", LinearLayout.class);
    target.mLlOrganizationId = Utils.findRequiredViewAsType(source, R.id.ll_organization_id, "field 'mLlOrganizationId'", LinearLayout.class);
    target.mTvNear = Utils.findRequiredViewAsType(source, R.id.tv_near, "field 'mTvNear'", TextView.class);
    target.mTvMiddle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'mTvMiddle'", TextView.class);
    target.mTvFar = Utils.findRequiredViewAsType(source, R.id.tv_far, "field 'mTvFar'", TextView.class);
    target.mLlSensitivity = Utils.findRequiredViewAsType(source, R.id.ll_sensitivity, "field 'mLlSensitivity'", LinearLayout.class);
    target.mTvInfoVersionHint = Utils.findRequiredViewAsType(source, R.id.tv_info_new_version_hint, "field 'mTvInfoVersionHint'", TextView.class);
    target.mClInfoVersion = Utils.findRequiredViewAsType(source, R.id.cl_info_version, "field 'mClInfoVersion'", ConstraintLayout.class);
    target.mTvInfoVersionNew = Utils.findRequiredViewAsType(source, R.id.tv_info_version_new, "field 'mTvInfoVersionNew'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformationActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so any later call sees the cleared state.
    this.target = null;

    // Dropping each view reference means the activity no longer holds the view tree after unbind.
    // Any activity code that reads these fields afterwards gets null.
    target.mEtInfoName = null;
    target.mTvInfoOk = null;
    target.mTvInfoEmail = null;
    target.mEtInfoId = null;
    target.mLlDeviceInfo = null;
    target.mTvItemDeviceName = null;
    target.mTvItemDeviceMac = null;
    target.mTvInfoMove = null;
    target.mTvInfoOrganizationName = null;
    target.mTvInfoOrganizationId = null;
    target.mLlOrganizationName = null;
    target.mLlOrganizationId = null;
    target.mTvNear = null;
    target.mTvMiddle = null;
    target.mTvFar = null;
    target.mLlSensitivity = null;
    target.mTvInfoVersionHint = null;
    target.mClInfoVersion = null;
    target.mTvInfoVersionNew = null;
  }
}
