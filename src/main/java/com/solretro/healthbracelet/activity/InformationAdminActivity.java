/*
 * Shows an organization's details and, depending on the mode passed in the intent, either lets a
 * super administrator delete an account or lets the user sign out. initData reads the extras,
 * picks the mode and fills the labels. In super-administrator mode it also requests the account's
 * password, which is kept in mPwd and later sent with the delete request. The one action button
 * opens a confirmation dialog whose confirm handler runs the delete or the sign-out. A shared
 * loading dialog is shown around each network call and dismissed in both callbacks.
 */
package com.solretro.healthbracelet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solretro.daolibrary.db.DBHelper;
import com.solretro.healthbracelet.Listener.OnResponseListenerIm;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.base.AppBaseActivity;
import com.solretro.healthbracelet.config.UserConfig;
import com.solretro.healthbracelet.dialog.HintDataDialogFragment;
import com.solretro.healthbracelet.dialog.LoadingScheduleDialogFragment;
import com.solretro.healthbracelet.utils.MyToast;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.AccountHttpBean;
import com.solretro.httplibrary.bean.AcountListHttpBean;

import java.util.List;

public class InformationAdminActivity extends AppBaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_info_ok)
    TextView mTvInfoOk;
    @BindView(R.id.tv_info_organization_name)
    TextView mTvInfoOrganizationName;
    @BindView(R.id.tv_info_organization_id)
    TextView mTvInfoOrganizationId;
    @BindView(R.id.tv_info_pwd)
    TextView mTvInfoPwd;
    @BindView(R.id.tv_info_user_quantity)
    TextView mTvInfoUserQuantity;
    @BindView(R.id.ll_info_pwd)
    LinearLayout mLlInfoPwd;
    /**
     * Created on the first showDialog call and reused for every later request.
     */
    private LoadingScheduleDialogFragment mLoadingScheduleDialogFragment;
    /**
     * Mode read from the FIRST_LOGIN extra: SUPER_ADMIN_INFO, ADMIN_INFO, or 0 when the extra is
     * absent. Any other value leaves the layout's own visibility untouched.
     */
    private int mType = 0;
    /**
     * Account id from USER_ACCOUNT_ID, used both to fetch the password and as the account to
     * delete. A value of 0 means no fetch is made.
     */
    private int mUserId = 0;
    /**
     * 超级管理员
     */
    public static final int SUPER_ADMIN_INFO = 1;
    /**
     * 普通管理员
     */
    public static final int ADMIN_INFO = 2;
    private String mOrganizationName = "";
    private int mOrganizationId = 0;
    private int mUserQuantity = 0;
    /**
     * Value of the ID extra, sent as the first argument of the delete request.
     */
    private int mId;
    /**
     * Empty until getAccountInfo succeeds. Whatever it holds when the user confirms is the
     * password passed to postDeleteAdmin.
     */
    private String mPwd = "";
    private AppHttpUtils mAppHttpUtils;
    private String mUserName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_admin;
    }

    @Override
    protected void initView() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.information);
        }

    }

    @Override
    protected void initData() {
        final Intent intent = getIntent();
        // Without an intent there are no extras to show, so the screen closes at once.
        if (intent == null) {
            finish();
            return;
        }
        mAppHttpUtils = new AppHttpUtils();
        mType = intent.getIntExtra("FIRST_LOGIN", 0);
        mOrganizationId = intent.getIntExtra("ORGANIZATION_ID", 0);
        mOrganizationName = intent.getStringExtra("ORGANIZATION_NAME");
        mUserId = intent.getIntExtra("USER_ACCOUNT_ID", 0);
        mUserQuantity = intent.getIntExtra("USER_QUANTITY", 0);
        mId = intent.getIntExtra("ID", 0);
        switch (mType) {
            case SUPER_ADMIN_INFO:
                mLlInfoPwd.setVisibility(View.VISIBLE);
                mTvInfoOk.setVisibility(View.VISIBLE);
                mTvInfoOk.setText(R.string.delete);
                // Only this mode fetches the account, because only this mode shows the password
                // row and offers deletion.
                getAccountInfo(mUserId);
                break;
            case ADMIN_INFO:
                mLlInfoPwd.setVisibility(View.GONE);
                mTvInfoOk.setVisibility(View.GONE);
                break;
        }
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.mipmap.arrow_left_ic);
        }
        // Runs for every mode. The password label gets mPwd as it stands now, and getAccountInfo's
        // success callback sets it again.
        mTvInfoUserQuantity.setText(String.valueOf(mUserQuantity));
        mTvInfoOrganizationName.setText("" + mOrganizationName);
        mTvInfoOrganizationId.setText("" + mOrganizationId);
        mTvInfoPwd.setText("" + mPwd);
    }


    @Override
    protected void initListener() {
        mTvInfoOk.setOnClickListener(this);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_info_ok:
                // Every mode other than SUPER_ADMIN_INFO takes the sign-out branch. In ADMIN_INFO
                // the button is hidden, so this branch is reached only under a mode where the
                // button stays visible.
                if (mType == SUPER_ADMIN_INFO) {//超级，删除
                    HintDataDialogFragment.newInstance().setTitle(getString(R.string.tips_title), 0).setBackground(true)
                            .setBottom(false).setCancelBlank(false).setCancel(mContext.getString(R.string.cancel_bt), 0)
                            .setOk(mContext.getString(R.string.ok_bt), 0).setContent(getString(R.string.delete_account_tips), true).setOnDialogListener(new HintDataDialogFragment.onDialogListener() {
                        @Override
                        public void tvSucceedListener(View v) {
                            // Nothing happens until the user confirms. The delete then uses
                            // mUserId and whatever password has been loaded by that point.
                            deleteAccountInfo(mUserId);
                        }
                    }).show(getSupportFragmentManager());

                } else {//普通，退出当前登录，清除数据回到登录界面
                    HintDataDialogFragment.newInstance().setTitle(getString(R.string.tips_title), 0).setBackground(true)
                            .setBottom(false).setCancelBlank(false).setCancel(mContext.getString(R.string.cancel_bt), 0)
                            .setOk(mContext.getString(R.string.ok_bt), 0).setContent(getString(R.string.sign_out), true).setOnDialogListener(new HintDataDialogFragment.onDialogListener() {
                        @Override
                        public void tvSucceedListener(View v) {
                            // Clears stored preferences and the local database before starting
                            // LoginActivity. The new-task and clear-task flags remove every
                            // existing activity of the task, so Back cannot return to these
                            // screens.
                            SP.getInstance().clear();
                            DBHelper.getInstance().clean();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }).show(getSupportFragmentManager());
                }
                break;
        }
    }

    private void deleteAccountInfo(int userId) {
        showDialog();
        // On success, returns RESULT_OK to the caller and closes the screen. On failure, only the
        // loading dialog is dismissed and the user stays here.
        mAppHttpUtils.postDeleteAdmin(mId, userId, mPwd, mOrganizationName, new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T t) {
                dismissDialog();
                MyToast.makeText(mContext, R.string.successful_operation, Toast.LENGTH_SHORT);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                dismissDialog();
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in initData return the new extras, so the screen reloads for
        // the new account instead of keeping the old values.
        setIntent(intent);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields through InformationAdminActivity_ViewBinding; those fields
        // stay null until this call.
        ButterKnife.bind(this);
    }

    private void getAccountInfo(int userId) {
        // 0 is the default when USER_ACCOUNT_ID is missing, so neither a request nor a loading
        // dialog is started.
        if (userId == 0) return;
        showDialog();
        mAppHttpUtils.postAccountInfoList(userId, UserConfig.USER_TYPE_ADMINISTRATOR, new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                dismissDialog();
                // Only the first account in the list is used. A missing data entity or an empty
                // list leaves both mPwd and the label unchanged.
                if (t instanceof AcountListHttpBean) {
                    final AcountListHttpBean.DataEntity data = ((AcountListHttpBean) t).getData();
                    if (data != null) {
                        final List<AccountHttpBean> list = data.getList();
                        if (!list.isEmpty()) {
                            final AccountHttpBean accountHttpBean = list.get(0);
                            mPwd = accountHttpBean.getUserPassword();
                            mTvInfoPwd.setText(accountHttpBean.getUserPassword());
                        }
                    }
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                dismissDialog();
                // A failed fetch hides the loading dialog and then leaves the screen through
                // myFinish.
                myFinish();
            }
        });
    }

    private void showDialog() {
        // Built once with the Loading... text; later calls show the same fragment again.
        if (mLoadingScheduleDialogFragment == null) {
            mLoadingScheduleDialogFragment = LoadingScheduleDialogFragment.newInstance().setLoadData("Loading...");
        }
        mLoadingScheduleDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissDialog() {
        // Stays null when showDialog never ran, so there is nothing to dismiss.
        if (mLoadingScheduleDialogFragment != null) {
            mLoadingScheduleDialogFragment.dismiss();
        }
    }
}
