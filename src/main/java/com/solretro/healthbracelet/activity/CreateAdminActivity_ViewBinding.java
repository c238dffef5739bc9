/*
 * Connects CreateAdminActivity's organization, password and account fields and its confirm button
 * to their views by id, and clears them again on unbind.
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

public class CreateAdminActivity_ViewBinding implements Unbinder {
    private CreateAdminActivity target;

    @UiThread
    public CreateAdminActivity_ViewBinding(CreateAdminActivity target) {
        // Without an explicit root, the views are looked up under the activity window's decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateAdminActivity_ViewBinding(CreateAdminActivity target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or its view is of a different type, naming the
        // field in the error.
        target.mEtCreateAdminOrganization = Utils.findRequiredViewAsType(source, R.id.et_create_admin_organization, "field 'mEtCreateAdminOrganization'", EditText.class);
        target.mEtCreateAdminPwd = Utils.findRequiredViewAsType(source, R.id.et_create_admin_pwd, "field 'mEtCreateAdminPwd'", EditText.class);
        target.mTvCreateAdminOk = Utils.findRequiredViewAsType(source, R.id.tv_create_admin_ok, "field 'mTvCreateAdminOk'", TextView.class);
        target.mEtLoginUserId = Utils.findRequiredViewAsType(source, R.id.et_login_user_id, "field 'mEtLoginUserId'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateAdminActivity target = this.target;
        // A second unbind throws rather than clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views after unbind.
        target.mEtCreateAdminOrganization = null;
        target.mEtCreateAdminPwd = null;
        target.mTvCreateAdminOk = null;
        target.mEtLoginUserId = null;
    }
}
