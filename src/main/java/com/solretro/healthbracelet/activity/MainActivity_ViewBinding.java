package com.solretro.healthbracelet.activity;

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

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mImgMainTimeLess = Utils.findRequiredViewAsType(source, R.id.img_main_time_less, "field 'mImgMainTimeLess'", ImageView.class);
    target.mImgMainTimeAdd = Utils.findRequiredViewAsType(source, R.id.img_main_time_add, "field 'mImgMainTimeAdd'", ImageView.class);
    target.mRvMainData = Utils.findRequiredViewAsType(source, R.id.rv_main_data, "field 'mRvMainData'", RecyclerView.class);
    target.mSwipeRefreshMain = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_main, "field 'mSwipeRefreshMain'", VpSwipeRefreshLayout.class);
    target.mTvMainUpdate = Utils.findRequiredViewAsType(source, R.id.tv_main_update, "field 'mTvMainUpdate'", TextView.class);
    target.mTvMainTime = Utils.findRequiredViewAsType(source, R.id.tv_main_time, "field 'mTvMainTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgMainTimeLess = null;
    target.mImgMainTimeAdd = null;
    target.mRvMainData = null;
    target.mSwipeRefreshMain = null;
    target.mTvMainUpdate = null;
    target.mTvMainTime = null;
  }
}
