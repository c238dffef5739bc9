package com.solretro.healthbracelet.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.healthbracelet.Listener.OnResponseListenerIm;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.adapter.SuperAdminDataAdapter;
import com.solretro.healthbracelet.activity.base.AppBaseActivity;
import com.solretro.healthbracelet.config.ActivityConfig;
import com.solretro.healthbracelet.dialog.LoadingScheduleDialogFragment;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.healthbracelet.view.MyItemDecoration;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.AdminHttpBean;
import com.solretro.httplibrary.bean.SuperAdminListHttpBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen of the super administrator: the organizations, creating one, and each one's details.
 */
public class MainSuperAdminActivity extends AppBaseActivity implements View.OnClickListener, SuperAdminDataAdapter.OnItemClickListener {

    private static final int CREATE_ADMIN = 1;
    private static final int ADMIN_INFO = 2;

    private RecyclerView mRvSuperAdminData;
    private TextView mTvSuperAdminAdd;
    private SuperAdminDataAdapter mAdapter;
    private List<AdminHttpBean> mList;
    private LoadingScheduleDialogFragment mLoadingScheduleDialogFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_super_admin;
    }

    @Override
    protected void initView() {
        mRvSuperAdminData = findViewById(R.id.rv_super_admin_data);
        mTvSuperAdminAdd = findViewById(R.id.tv_super_admin_add);
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.organization_list);
        }
        mRvSuperAdminData.setLayoutManager(new LinearLayoutManager(mContext));
        mRvSuperAdminData.addItemDecoration(new MyItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.public_bg)));
    }

    @Override
    protected void initData() {
        mList = new ArrayList<>();
        mAdapter = new SuperAdminDataAdapter(mList, this, mContext);
        mRvSuperAdminData.setAdapter(mAdapter);
        refreshData();
    }

    @Override
    protected void initListener() {
        mTvSuperAdminAdd.setOnClickListener(this);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    private void refreshData() {
        showDialog();
        new AppHttpUtils().postAdminList(new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                dismissDialog();
                if (data instanceof SuperAdminListHttpBean) {
                    SuperAdminListHttpBean.DataEntity dataEntity = ((SuperAdminListHttpBean) data).getData();
                    if (dataEntity != null && dataEntity.getList() != null) {
                        mList.clear();
                        mList.addAll(dataEntity.getList());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_super_admin_add) {
            startActivityForResult(new Intent(mContext, CreateAdminActivity.class), CREATE_ADMIN);
        }
    }

    @Override
    public void onItemClick(int position) {
        if (mList.size() > position) {
            AdminHttpBean bean = mList.get(position);
            Intent intent = new Intent(mContext, InformationAdminActivity.class);
            intent.putExtra(ActivityConfig.FIRST_LOGIN, InformationAdminActivity.SUPER_ADMIN_INFO);
            intent.putExtra(ActivityConfig.ID, bean.getId());
            intent.putExtra(ActivityConfig.USER_ACCOUNT_ID, bean.getAccountId());
            intent.putExtra(ActivityConfig.ORGANIZATION_ID, bean.getCompanyNo());
            intent.putExtra(ActivityConfig.ORGANIZATION_NAME, bean.getCompanyName());
            intent.putExtra(ActivityConfig.USER_QUANTITY, bean.getUserCount());
            startActivityForResult(intent, ADMIN_INFO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A created or deleted organization reloads the list.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CREATE_ADMIN:
            case ADMIN_INFO:
                refreshData();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        final MenuItem img_public_right = menu.findItem(R.id.img_public_right);
        if (img_public_right != null) {
            img_public_right.setIcon(R.drawable.ic_more_horiz_black_24dp);
        }
        return true;
    }

    @Override
    protected void onClickRight() {
        // No FIRST_LOGIN: the information screen offers sign out.
        Intent intent = new Intent(mContext, InformationAdminActivity.class);
        intent.putExtra(ActivityConfig.ORGANIZATION_NAME, SP.getInstance().getOrganizationName());
        intent.putExtra(ActivityConfig.ORGANIZATION_ID, SP.getInstance().getOrganizationId());
        startActivity(intent);
    }

    private void showDialog() {
        if (mLoadingScheduleDialogFragment == null) {
            mLoadingScheduleDialogFragment = LoadingScheduleDialogFragment.newInstance().setLoadData("Loading...");
        }
        mLoadingScheduleDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissDialog() {
        if (mLoadingScheduleDialogFragment != null) {
            mLoadingScheduleDialogFragment.dismiss();
        }
    }
}
