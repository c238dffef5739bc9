/*
 * Binds the firmware-update screen's eight views to fields of an UpdateFirmwareActivity and clears
 * them again. The constructor looks each view up by id under a source view and assigns it to the
 * matching activity field. unbind nulls the same fields and drops the stored target, so it works
 * once per binding and a second call throws IllegalStateException.
 */
package com.solretro.healthbracelet.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solretro.healthbracelet.R;

public class UpdateFirmwareActivity_ViewBinding implements Unbinder {
  private UpdateFirmwareActivity target;

  @UiThread
  public UpdateFirmwareActivity_ViewBinding(UpdateFirmwareActivity target) {
    // With no explicit source, the window's decor view is the root that is searched, so the
    // activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateFirmwareActivity_ViewBinding(UpdateFirmwareActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view is not of
    // the given class, so a layout change that drops or retypes one of these views breaks binding
    // at once instead of leaving a null field.
    target.mTvUpdateLogo = Utils.findRequiredViewAsType(source, R.id.tv_update_logo, "field 'mTvUpdateLogo'", ImageView.class);
    target.mTvUpdateSchedule = Utils.findRequiredViewAsType(source, R.id.tv_update_schedule, "field 'mTvUpdateSchedule'", TextView.class);
    target.mTvUpdateHint = Utils.findRequiredViewAsType(source, R.id.tv_update_hint, "field 'mTvUpdateHint'", TextView.class);
    target.mTvUpdateCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_update_current_version, "field 'mTvUpdateCurrentVersion'", TextView.class);
    target.mTvInfoNewVersionHint = Utils.findRequiredViewAsType(source, R.id.tv_info_new_version_hint, "field 'mTvInfoNewVersionHint'", TextView.class);
    target.mTvUpdateMessage = Utils.findRequiredViewAsType(source, R.id.tv_update_message, "field 'mTvUpdateMessage'", TextView.class);
    target.mClUpdateNewVersion = Utils.findRequiredViewAsType(source, R.id.cl_update_new_version, "field 'mClUpdateNewVersion'", ConstraintLayout.class);
    target.mTvUpdateOk = Utils.findRequiredViewAsType(source, R.id.tv_update_ok, "field 'mTvUpdateOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateFirmwareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before nulling the fields is what makes a repeated unbind fail the null
    // check above.
    this.target = null;

    target.mTvUpdateLogo = null;
    target.mTvUpdateSchedule = null;
    target.mTvUpdateHint = null;
    target.mTvUpdateCurrentVersion = null;
    target.mTvInfoNewVersionHint = null;
    target.mTvUpdateMessage = null;
    target.mClUpdateNewVersion = null;
    target.mTvUpdateOk = null;
  }
}
