package com.solretro.healthbracelet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solretro.healthbracelet.Listener.OnResponseListenerIm;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.base.AppBaseActivity;
import com.solretro.healthbracelet.config.ActivityConfig;
import com.solretro.healthbracelet.dialog.LoadingScheduleDialogFragment;
import com.solretro.healthbracelet.utils.HttpLoginSaveDataUtils;
import com.solretro.healthbracelet.utils.MyToast;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.AccountHttpBean;
import com.solretro.httplibrary.bean.RegisterHttpBean;

/**
 * Second registration step: name and card id. The account, password, organization id and
 * verification code come from LoginActivity, which closes when this returns RESULT_OK.
 */
public class RegisteredInformationActivity extends AppBaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_registered_info_email)
    TextView mTvRegisteredInfoEmail;
    @BindView(R.id.et_registered_info_name)
    EditText mEtRegisteredInfoName;
    @BindView(R.id.et_registered_info_id)
    EditText mEtRegisteredInfoId;
    @BindView(R.id.tv_registered_info_ok)
    TextView mTvRegisteredInfoOk;

    private String mAccount;
    private String mPwd;
    private String mOrganizationId;
    private String mVerification;
    private LoadingScheduleDialogFragment mLoadingScheduleDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_registered_information;
    }

    @Override
    protected void initView() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.information);
        }
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.mipmap.arrow_left_ic);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // All four extras are Strings, as LoginActivity puts them.
        mAccount = intent.getStringExtra(ActivityConfig.USER_ACCOUNT);
        mPwd = intent.getStringExtra(ActivityConfig.USER_PWD);
        mOrganizationId = intent.getStringExtra(ActivityConfig.ORGANIZATION_ID);
        mVerification = intent.getStringExtra(ActivityConfig.USER_VERIFICATION);
        mTvRegisteredInfoEmail.setText(mAccount);
    }

    @Override
    protected void initListener() {
        mTvRegisteredInfoOk.setOnClickListener(this);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_registered_info_ok) {
            // Checked in order name, card id; the first empty one is reported.
            String name = mEtRegisteredInfoName.getText().toString().trim();
            String cardId = mEtRegisteredInfoId.getText().toString().trim();
            if (name.isEmpty()) {
                MyToast.makeText(mContext, R.string.nickname_no_null, Toast.LENGTH_SHORT);
                return;
            }
            if (cardId.isEmpty()) {
                MyToast.makeText(mContext, R.string.user_card_no_null, Toast.LENGTH_SHORT);
                return;
            }
            register(name, cardId);
        }
    }

    private void register(String name, String cardId) {
        showDialog();
        // codeSendType 1 as the code was sent by LoginActivity; the organization field takes digits only.
        new AppHttpUtils().postRegister(mAccount, mPwd, mVerification, 1, Integer.parseInt(mOrganizationId),
                name, cardId, new OnResponseListenerIm() {
                    @Override
                    public <T> void onSuccess(T data) {
                        super.onSuccess(data);
                        dismissDialog();
                        if (data instanceof RegisterHttpBean) {
                            AccountHttpBean bean = ((RegisterHttpBean) data).getData();
                            if (bean != null) {
                                new HttpLoginSaveDataUtils().saveLoginData(bean);
                                startActivity(new Intent(mContext, BindDeviceActivity.class));
                                setResult(RESULT_OK);
                                finish();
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

    private void showDialog() {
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
