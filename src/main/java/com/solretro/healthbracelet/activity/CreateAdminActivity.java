/*
 * Lets a user create an organization with an admin account. The organization name, user id and
 * password are read, trimmed and checked in that order. A non-empty set is posted through
 * AppHttpUtils under a loading dialog. On a successful reply, the organization number, the
 * organization name and the entered password appear in a dialog. Its OK button returns RESULT_OK
 * to the caller and closes the screen.
 */
package com.solretro.healthbracelet.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solretro.healthbracelet.Listener.OnResponseListenerIm;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.base.AppBaseActivity;
import com.solretro.healthbracelet.dialog.HintDataDialogFragment;
import com.solretro.healthbracelet.dialog.LoadingScheduleDialogFragment;
import com.solretro.healthbracelet.utils.MyToast;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.AddAdminHttpBean;
import com.solretro.httplibrary.bean.AdminHttpBean;

public class CreateAdminActivity extends AppBaseActivity implements View.OnClickListener {


    @BindView(R.id.et_create_admin_organization)
    EditText mEtCreateAdminOrganization;
    @BindView(R.id.et_create_admin_pwd)
    EditText mEtCreateAdminPwd;
    @BindView(R.id.tv_create_admin_ok)
    TextView mTvCreateAdminOk;
    @BindView(R.id.et_login_user_id)
    EditText mEtLoginUserId;
    private String mOrganization;
    private String mPwd;
    private String mUserId;
    private LoadingScheduleDialogFragment mLoadingScheduleDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields once the content view exists, so initView and initListener
        // can use them.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_admin;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.create_organization);
        }
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.mipmap.arrow_left_ic);
        }
    }

    @Override
    protected void initView() {
        // The visible-password variation shows the typed characters rather than masking them.
        mEtCreateAdminPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    @Override
    protected void initListener() {
        mTvCreateAdminOk.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_create_admin_ok) {
            // Trimming makes input of only spaces count as empty.
            mPwd = mEtCreateAdminPwd.getText().toString().trim();
            mUserId = mEtLoginUserId.getText().toString().trim();
            mOrganization = mEtCreateAdminOrganization.getText().toString().trim();
            // The first empty field, in the order organization, account, password, shows its toast
            // and stops the request.
            if (mOrganization.isEmpty()) {
                MyToast.makeText(mContext, R.string.organization_no_null, Toast.LENGTH_SHORT);
                return;
            }else if(mUserId.isEmpty()){
                MyToast.makeText(mContext, R.string.account_no_null, Toast.LENGTH_SHORT);
                return;
            }else if(mPwd.isEmpty()){
                MyToast.makeText(mContext, R.string.pwd_no_null, Toast.LENGTH_SHORT);
                return;
            }
            // Argument order here is user id, organization, password; addAdmin reorders them to
            // user id, password, organization for postAddAdmin.
            addAdmin(mUserId,mOrganization,mPwd);

        }
    }

    private void addAdmin(String userId, String organization, String pwd) {
        showDialog();
        // A new AppHttpUtils is created for each request.
        new AppHttpUtils().postAddAdmin(userId,pwd,organization, new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                dismissDialog();
                // A response of another type, or one with null data, just closes the loading
                // dialog and leaves the form as it was.
                if(data instanceof AddAdminHttpBean){
                    AddAdminHttpBean adminHttpBean= (AddAdminHttpBean) data;
                    AdminHttpBean dataBean = adminHttpBean.getData();
                    if(dataBean!=null){
                        int companyNo=dataBean.getCompanyNo();
                        String companyName=dataBean.getCompanyName();
                        // The password comes from the form, not the response. For example,
                        // companyNo 12 and name "North" produce three lines: the organization id
                        // label with 12, the name label with North, and the password label with
                        // the entered password.
                        String content=getString(R.string.organization_id)+":"+companyNo+"\n"+
                                mContext.getString(R.string.organization_name)+":"+ companyName+"\n"+
                                mContext.getString(R.string.password)+":"+pwd;
                        HintDataDialogFragment.newInstance()
                                .setTitle("Created SuccessFully",ContextCompat.getColor(mContext,R.color.blackTextColor))
                                .setContent(content,false)
                                .setCancel(null,0)
                                .setOk(mContext.getString(R.string.ok_bt),0)
                                .setBottom(false)
                                .setCancelBlank(false)
                                .setOnDialogListener(new HintDataDialogFragment.onDialogListener() {
                                    @Override
                                    public void tvSucceedListener(View view) {
                                        // The caller gets RESULT_OK only once OK is tapped, not
                                        // when the request succeeds.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                })
                                .show(getSupportFragmentManager());
                    }
                }

            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                // On failure only the loading dialog is closed here; the form stays filled so the
                // user can retry.
                dismissDialog();
            }
        });
    }

    private void showDialog() {
        // The dialog is created on first use and reused for later requests.
        if (mLoadingScheduleDialogFragment == null) {
            mLoadingScheduleDialogFragment = LoadingScheduleDialogFragment.newInstance()
                    .setLoadData("Loading...");
        }
        mLoadingScheduleDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissDialog() {
        if (mLoadingScheduleDialogFragment != null) {
            mLoadingScheduleDialogFragment.dismiss();
        }
    }

}
