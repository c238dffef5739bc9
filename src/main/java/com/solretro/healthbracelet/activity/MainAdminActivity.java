package com.solretro.healthbracelet.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.base.AppBaseActivity;
import com.solretro.healthbracelet.activity.fragment.AdminMainDataFragment;
import com.solretro.healthbracelet.config.ActivityConfig;
import com.solretro.healthbracelet.utils.SP;

/**
 * Main screen of an organization's administrator: the users of the organization by day
 * (AdminMainDataFragment) and the user quantity.
 */
public class MainAdminActivity extends AppBaseActivity {

    /**
     * The fragment's only page.
     */
    private static final int PAGE_USER_DATA = 0;

    private TextView mTvMainAdminUserQuantity;
    private int mUserQuantity = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_admin;
    }

    @Override
    protected void initView() {
        mTvMainAdminUserQuantity = findViewById(R.id.tv_main_admin_user_quantity);
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(SP.getInstance().getOrganizationName());
        }
        setUserQuantity(mUserQuantity);
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_main_admin, AdminMainDataFragment.newInstance(PAGE_USER_DATA))
                .commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    /**
     * Called by AdminMainDataFragment with the total of the server's answer.
     */
    public void setUserQuantity(int userQuantity) {
        mUserQuantity = userQuantity;
        mTvMainAdminUserQuantity.setText(getString(R.string.main_admin_user_quantity, userQuantity));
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
        intent.putExtra(ActivityConfig.USER_QUANTITY, mUserQuantity);
        startActivity(intent);
    }
}
