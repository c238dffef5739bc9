/*
 * Connects AdminMainDataFragment's @BindView fields to the views of its inflated layout. The
 * constructor finds each id under the given root view and assigns it to the matching fragment
 * field. unbind clears the same fields and drops the fragment, and any later call to unbind fails.
 * Every view field is set in one place and cleared in the other, so the two lists must match.
 */
package com.solretro.healthbracelet.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.view.VpSwipeRefreshLayout;

public class AdminMainDataFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. A null value means the bindings are already cleared.
   */
  private AdminMainDataFragment target;

  @UiThread
  public AdminMainDataFragment_ViewBinding(AdminMainDataFragment target, View source) {
    this.target = target;

    target.mRvMainAdminData = Utils.findRequiredViewAsType(source, R.id.rv_main_admin_data, "field 'mRvMainAdminData'", RecyclerView.class);
    target.mSwipeRefreshAdminMain = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_admin_main, "field 'mSwipeRefreshAdminMain'", VpSwipeRefreshLayout.class);
    target.mImgMainTimeLess = Utils.findRequiredViewAsType(source, R.id.img_main_time_less, "field 'mImgMainTimeLess'", ImageView.class);
    target.mTvMainTime = Utils.findRequiredViewAsType(source, R.id.tv_main_time, "field 'mTvMainTime'", TextView.class);
    target.mImgMainTimeAdd = Utils.findRequiredViewAsType(source, R.id.img_main_time_add, "field 'mImgMainTimeAdd'", ImageView.class);
    target.mTvAdminMainName = Utils.findRequiredViewAsType(source, R.id.tv_admin_main_name, "field 'mTvAdminMainName'", TextView.class);
    target.mTvAdminMainTime = Utils.findRequiredViewAsType(source, R.id.tv_admin_main_time, "field 'mTvAdminMainTime'", TextView.class);
    target.mTvAdminMainContactNumber = Utils.findRequiredViewAsType(source, R.id.tv_admin_main_contact_number, "field 'mTvAdminMainContactNumber'", TextView.class);
    target.mTvAdminMainCloseContactNumber = Utils.findRequiredViewAsType(source, R.id.tv_admin_main_close_contact_number, "field 'mTvAdminMainCloseContactNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminMainDataFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvMainAdminData = null;
    target.mSwipeRefreshAdminMain = null;
    target.mImgMainTimeLess = null;
    target.mTvMainTime = null;
    target.mImgMainTimeAdd = null;
    target.mTvAdminMainName = null;
    target.mTvAdminMainTime = null;
    target.mTvAdminMainContactNumber = null;
    target.mTvAdminMainCloseContactNumber = null;
  }
}
