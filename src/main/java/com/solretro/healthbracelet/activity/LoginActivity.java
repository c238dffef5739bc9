/*
 * Runs a screen with a sign-in mode and a registration mode, switched by two tabs through
 * showType, which swaps the visible fields and sets the mRegistered flag that the confirm button
 * reads. Sign-in posts the credentials, saves the returned account, and routes by account type:
 * admin accounts open their main screens directly, while general users go through a device-list
 * request that opens MainActivity or BindDeviceActivity. Registration checks four fields and
 * passes them to RegisteredInformationActivity, and this screen closes when that screen returns
 * RESULT_OK. Requesting a verification code starts a one-second countdown carried by SEND_TIME
 * messages on mHandler. The agreement checkbox state is a Boolean kept in the image view's tag,
 * set by initPrivacy, and both actions stop while it is false.
 */
package com.solretro.healthbracelet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solretro.healthbracelet.Listener.OnResponseListenerIm;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.base.AppBaseActivity;
import com.solretro.healthbracelet.config.UserConfig;
import com.solretro.healthbracelet.dialog.HintDataDialogFragment;
import com.solretro.healthbracelet.dialog.LoadingScheduleDialogFragment;
import com.solretro.healthbracelet.utils.AppStart;
import com.solretro.healthbracelet.utils.HttpLoginSaveDataUtils;
import com.solretro.healthbracelet.utils.MyToast;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.healthbracelet.view.MyEditText;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.BaseHttpBean;
import com.solretro.httplibrary.bean.AccountHttpBean;
import com.solretro.httplibrary.bean.DeviceHttpBean;
import com.solretro.httplibrary.bean.DeviceListHttpBean;
import com.solretro.httplibrary.bean.LoginHttpBean;

import java.util.List;

/**
 * Login
 */

public class LoginActivity extends AppBaseActivity implements View.OnClickListener{

    /**
     * Request code for the registration screen; onActivityResult closes this screen only when this
     * request comes back with RESULT_OK.
     */
    private static final int LOGIN_OK = 100;
    /**
     * Message code for one countdown tick, posted to mHandler and handled in uiHandlerMessage.
     */
    private static final int SEND_TIME = 1;
    /**
     * Countdown length in ticks; ticks are posted 1000 ms apart, so 300 blocks a new code request
     * for about five minutes.
     */
    private static final int VERIFICATION_TIME = 300;
    @BindView(R.id.tv_login_ok)
    TextView mTvLoginOk;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.tv_login_registered)
    TextView mTvLoginRegistered;
    @BindView(R.id.img_login_line)
    ImageView mImgLoginLine;
    @BindView(R.id.img_registered_line)
    ImageView mImgRegisteredLine;

    @BindView(R.id.et_login_organization)
    EditText mEtLoginOrganization;
    @BindView(R.id.et_login_verification)
    EditText mEtLoginVerification;
    @BindView(R.id.tv_login_send_verification)
    TextView mTvLoginSendVerification;
    @BindView(R.id.et_login_email)
    EditText mEtLoginEmail;
    @BindView(R.id.et_login_name)
    EditText mEtLoginName;
    @BindView(R.id.et_login_pwd)
    MyEditText mEtLoginPwd;
    @BindView(R.id.ll_login_verification)
    LinearLayout mLlLoginVerification;
    @BindView(R.id.img_help)
    ImageView mImgHelp;
    @BindView(R.id.tv_login_agreement)
    TextView mTvLoginAgreement;
    @BindView(R.id.img_login_agreement)
    ImageView mImgLoginAgreement;

    /**
     * True while the registration tab is shown; only showType sets it, and the confirm button
     * reads it to choose between registering and signing in.
     */
    private boolean mRegistered = false;
    private LoadingScheduleDialogFragment mLoadingScheduleDialogFragment;
    /**
     * Holds the last trimmed account input; initData loads the saved account into it, and
     * showType(2) copies it into the name field, so it also carries a registration email over to
     * sign-in.
     */
    private String mEmail;
    private String mPwd;
    private String mOrganization;
    private String mVerification;
    /**
     * Seconds left before another code may be requested; 0 means no countdown, and the send button
     * does nothing while it is above 0.
     */
    private int mSendTimeOut = 0;
    /**
     * Created in initData, so it is null until that method has run.
     */
    private AppHttpUtils mAppHttpUtils;

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Each tick schedules the next one a second later, decrements, then shows the new value;
        // starting from 300 the first tick shows "299S", the tick that sees 1 shows "0S", and the
        // tick after that takes the else branch.
        if (msg.what == SEND_TIME) {
            if (mSendTimeOut > 0) {
                mHandler.sendEmptyMessageDelayed(SEND_TIME, 1000);
                mSendTimeOut--;
                mTvLoginSendVerification.setText(mSendTimeOut +"S");
            } else {
                // Drops any tick still queued so the countdown stops, then restores the send
                // label.
                mHandler.removeMessages(SEND_TIME);
                mTvLoginSendVerification.setText(R.string.send);
            }
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        // Every listener goes to onClick, which tells the views apart by id.
        mTvLoginOk.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mTvLoginRegistered.setOnClickListener(this);
        mTvLoginSendVerification.setOnClickListener(this);

        mImgHelp.setOnClickListener(this);
        mImgLoginAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // While a countdown runs a tap does nothing; otherwise the code is sent to the email
            // field, which only the registration tab shows.
            case R.id.tv_login_send_verification://Send verification code
                if (mSendTimeOut > 0) {
                    return;
                }
                mEmail = mEtLoginEmail.getText().toString().trim();
                if (mEmail.isEmpty()) {
                    MyToast.makeText(mContext, R.string.account_no_null, Toast.LENGTH_SHORT);
                    return;
                }
                getVerification(mEmail);
                break;
            case R.id.tv_login_ok://Sign in/Register
                // Unboxes the Boolean tag that initPrivacy sets to true, so initPrivacy must run
                // before any tap reaches this line.
                if (!(boolean) mImgLoginAgreement.getTag()) {
                    MyToast.makeText(mContext, R.string.agree_privacy_agreement, Toast.LENGTH_SHORT);
                    return;
                }
                // Registration checks email, password, organization id and code in that order,
                // showing a toast and stopping at the first empty one.
                if (mRegistered) {
                    mEmail = mEtLoginEmail.getText().toString().trim();
                    mPwd = mEtLoginPwd.getText().toString().trim();

                    if (mEmail.isEmpty()) {
                        MyToast.makeText(mContext, R.string.account_no_null, Toast.LENGTH_SHORT);
                        return;
                    }

                    if (mPwd.isEmpty()) {
                        MyToast.makeText(mContext, R.string.pwd_no_null, Toast.LENGTH_SHORT);
                        return;
                    }

                    mOrganization = mEtLoginOrganization.getText().toString().trim();
                    mVerification = mEtLoginVerification.getText().toString().trim();

                    if (mOrganization.isEmpty()) {
                        MyToast.makeText(mContext, R.string.user_card_no_null, Toast.LENGTH_SHORT);
                        return;
                    }

                    if (mVerification.isEmpty()) {
                        MyToast.makeText(mContext, R.string.verification_no_null, Toast.LENGTH_SHORT);
                        return;
                    }

                    Intent intent = new Intent(mContext, RegisteredInformationActivity.class);
                    intent.putExtra("USER_ACCOUNT", mEmail);
                    intent.putExtra("USER_PWD", mPwd);
                    intent.putExtra("ORGANIZATION_ID", mOrganization);
                    intent.putExtra("USER_VERIFICATION", mVerification);
                    // Started for a result so that onActivityResult can close this screen when
                    // registration finishes with RESULT_OK.
                    startActivityForResult(intent, LOGIN_OK);
                    return;
                }

                // Sign-in reads the account from the name field, not the email field, and reuses
                // mEmail to hold it.
                mEmail = mEtLoginName.getText().toString().trim();
                mPwd = mEtLoginPwd.getText().toString().trim();

                if (mEmail.isEmpty()) {
                    MyToast.makeText(mContext, R.string.account_no_null, Toast.LENGTH_SHORT);
                    return;
                }

                if (mPwd.isEmpty()) {
                    MyToast.makeText(mContext, R.string.pwd_no_null, Toast.LENGTH_SHORT);
                    return;
                }

                goLogin(mEmail, mPwd);
                break;
            case R.id.tv_login://admin login
                // showType treats every value other than 1 as sign-in mode.
                showType(2);
                break;
            case R.id.tv_login_registered://user registered
                showType(1);
                break;
            case R.id.img_help:
                // Shows the organization-id help text in a dialog that sets only an OK label.
                HintDataDialogFragment.newInstance()
                        .setTitle(mContext.getString(R.string.organization_id_help_tips),
                                ContextCompat.getColor(mContext, R.color.blackTextColor))
                        .setContent(mContext.getString(R.string.organization_id_help), true)
                        .setCancel(null, 0).setBottom(false).setCancelBlank(false)
                        .setOk(mContext.getString(R.string.ok_bt), 0)
                        .show(getSupportFragmentManager());
                break;
            case R.id.img_login_agreement:
                // Flips the icon and the tag together, so the check at the confirm button always
                // matches the icon the user sees.
                boolean on = (boolean) mImgLoginAgreement.getTag();
                if (on) {
                    mImgLoginAgreement.setImageResource(R.mipmap.agree_off);
                } else {
                    mImgLoginAgreement.setImageResource(R.mipmap.agree_on);
                }
                mImgLoginAgreement.setTag(!on);
                break;
        }
    }

    /**
     * Type 1 shows registration and any other value shows sign-in; both branches clear the
     * password so it does not carry over between tabs.
     */
    private void showType(int type) {
        if (type == 1) {
            mRegistered = true;
            // The tab underlines use INVISIBLE so they keep their layout space, while the form
            // fields use GONE so they collapse.
            mImgRegisteredLine.setVisibility(View.VISIBLE);
            mImgLoginLine.setVisibility(View.INVISIBLE);

            mTvLoginOk.setText(R.string.next_bt);
            mEtLoginOrganization.setVisibility(View.VISIBLE);
            mLlLoginVerification.setVisibility(View.VISIBLE);
            mImgHelp.setVisibility(View.VISIBLE);
            mEtLoginEmail.setVisibility(View.VISIBLE);
            mEtLoginName.setVisibility(View.GONE);

            mEtLoginPwd.setText("");
        } else {
            mRegistered = false;
            mImgLoginLine.setVisibility(View.VISIBLE);
            mImgRegisteredLine.setVisibility(View.INVISIBLE);

            mTvLoginOk.setText(R.string.ok_bt);
            mEtLoginOrganization.setVisibility(View.GONE);
            mLlLoginVerification.setVisibility(View.GONE);
            mImgHelp.setVisibility(View.GONE);
            mEtLoginEmail.setVisibility(View.GONE);
            mEtLoginName.setVisibility(View.VISIBLE);

            // Fills the name field with mEmail, which is the saved account at startup or the email
            // last typed on the registration tab.
            mEtLoginName.setText(mEmail);
            mEtLoginPwd.setText("");
        }
    }

    /**
     * Shows the loading dialog and requests a code for the email. Only a success result that is a
     * BaseHttpBean starts the 300-tick countdown. A failure only closes the dialog, so the user
     * can retry at once.
     */
    private void getVerification(String email) {
        showDialog();
        mAppHttpUtils.sendVerificationCode(email, 1, 1, new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                dismissDialog();
                if (data instanceof BaseHttpBean) {
                    MyToast.makeText(mContext, R.string.send_ok, Toast.LENGTH_SHORT);
                    mSendTimeOut = VERIFICATION_TIME;
                    mHandler.sendEmptyMessage(SEND_TIME);
                }
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                dismissDialog();
            }
        });
    }

    private void goLogin(String account, String pwd) {
        showDialog();
        mAppHttpUtils.postLogin(account, pwd, new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T data) {
                // Success does not close the dialog here; for general accounts getDeviceList
                // closes it when its reply arrives.
                if (data instanceof LoginHttpBean) {
                    final LoginHttpBean httpBean = (LoginHttpBean) data;
                    saveLoginData(httpBean);
                }
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                dismissDialog();
            }
        });
    }

    /**
     * For a general account, takes the first device from the reply, stores its MAC and id in SP
     * and opens MainActivity; an empty list opens BindDeviceActivity instead. Both paths finish
     * this screen. A null data entity only closes the dialog and leaves the screen open.
     */
    private void getDeviceList(final int userId) {
        mAppHttpUtils.postDeviceList(userId, new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                dismissDialog();
                if (data instanceof DeviceListHttpBean) {
                    DeviceListHttpBean.DataEntity dataEntity = ((DeviceListHttpBean) data).getData();
                    if (dataEntity != null) {
                        List<DeviceHttpBean> list = dataEntity.getList();
                        if (!list.isEmpty()) {
                            // remove(0) takes the first entry, and only that device is stored.
                            DeviceHttpBean bean = list.remove(0);
                            final String deviceMac = bean.getDeviceMac();
                            final int deviceId = bean.getId();

                            SP.getInstance().putDeviceMac(deviceMac);
                            SP.getInstance().putDeviceId(deviceId);
                            startActivity(new Intent(mContext, MainActivity.class));
                            myFinish();
                        } else {
                            Intent intent = new Intent(mContext, BindDeviceActivity.class);
                            startActivity(intent);
                            myFinish();
                        }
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

    /**
     * Sends one delete request per device with a null listener, so the results of these requests
     * are not observed here.
     */
    private void deleteDeviceList(List<DeviceHttpBean> deviceList) {
        for (DeviceHttpBean device : deviceList) {
            mAppHttpUtils.postDeleteDevice(device.getId(), null);
        }
    }

    /**
     * Saves the returned account before routing. Super admin and admin set the intent and finish
     * at once; a general account leaves it null and hands navigation to the asynchronous
     * getDeviceList reply; any other type leaves this screen open.
     */
    private void saveLoginData(BaseHttpBean baseHttpBean) {
        Intent intent = null;
        AccountHttpBean bean = ((LoginHttpBean) baseHttpBean).getData();
        new HttpLoginSaveDataUtils().saveLoginData(bean);

        switch (bean.getAccountType()) {
            case UserConfig.USER_TYPE_SUPER_ADMINISTRATOR://Super Admin
                intent = new Intent(mContext, MainSuperAdminActivity.class);
                break;
            case UserConfig.USER_TYPE_ADMINISTRATOR://Admin
                intent = new Intent(mContext, MainAdminActivity.class);
                break;
            case UserConfig.USER_TYPE_GENERAL://User
                getDeviceList(bean.getId());
                break;
        }
        if (intent != null) {
            startActivity(intent);
            myFinish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed registration leaves the login screen open; only RESULT_OK for
        // LOGIN_OK closes it.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case LOGIN_OK:
                myFinish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        // The saved account pre-fills the name field through showType(2). No password is saved,
        // and showType clears the password field.
        mEmail = SP.getInstance().getUserAccount();
        mPwd = SP.getInstance().getPassword();
        // showType(2) must come after mEmail is loaded, because it copies mEmail into the name
        // field.
        mAppHttpUtils = new AppHttpUtils();
        showType(2);

        // Sets the agreement tag to true, which the confirm button unboxes, so this call must stay
        // in initData.
        initPrivacy();
    }

    private void initPrivacy() {
        mImgLoginAgreement.setTag(true);
        String agreed = getString(R.string.approved);
        int agreedLength = agreed.length();
        final String service_agreement = getString(R.string.service_agreement);
        int agreementLength = service_agreement.length();
        final String privacy_policy = getString(R.string.privacy_policy);
        int privacyLength = privacy_policy.length();
        String and_text = getString(R.string.and_text);
        int andLength = and_text.length();

        // Offsets into the text agreed + service + and + privacy; for example, with lengths 4, 7,
        // 5 and 6 the service link covers [4, 11), the joining text starts at 11, and the privacy
        // link covers [16, 22).
        int agreementEnd = agreementLength + agreedLength;
        int privacyStart = agreementEnd + andLength;
        int privacyEnd = privacyStart + privacyLength;

        String agreement = agreed + service_agreement + and_text + privacy_policy;
        SpannableStringBuilder builder = new SpannableStringBuilder(agreement);
        //颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent));
        // Each range gets its own span object because setting the same span instance a second time
        // moves it instead of adding it; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // outside the span.
        builder.setSpan(colorSpan, agreedLength, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //字体下划线
        UnderlineSpan underlineSpan = new UnderlineSpan();
        builder.setSpan(underlineSpan, agreedLength, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The clickable spans keep the default link drawing from super but turn off its underline
        // text flag.
        ClickableSpan serviceAgreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Passes the agreement label as the title, together with the page address, to
                // AppStart.startWeb.
                AppStart.startWeb(mContext, service_agreement, "http://agreement.example/agreement/InetWeb/AgreementEnglish.html", 0);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppStart.startWeb(mContext, privacy_policy, "http://agreement.example/agreement/InetWeb/PrivacyEnglish.html", 0);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        builder.setSpan(serviceAgreement, agreedLength, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacyPolicy, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView never sends taps to the ClickableSpan onClick
        // methods.
        mTvLoginAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mTvLoginAgreement.setText(builder);
    }

    /**
     * Creates the dialog once, on first use, and reuses that instance for every later request.
     */
    private void showDialog() {
        if (mLoadingScheduleDialogFragment == null) {
            mLoadingScheduleDialogFragment = LoadingScheduleDialogFragment.newInstance()
                    .setLoadData("Loading...");
        }
        mLoadingScheduleDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * Does nothing if showDialog has never run.
     */
    private void dismissDialog() {
        if (mLoadingScheduleDialogFragment != null) {
            mLoadingScheduleDialogFragment.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields through LoginActivity_ViewBinding.
        ButterKnife.bind(this);
    }
}
