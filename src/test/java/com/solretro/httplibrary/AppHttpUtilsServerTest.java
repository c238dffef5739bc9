package com.solretro.httplibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solretro.healthbracelet.TestEnv;
import com.solretro.httplibrary.bean.AccountHttpBean;
import com.solretro.httplibrary.bean.AcountListHttpBean;
import com.solretro.httplibrary.bean.AdminHttpBean;
import com.solretro.httplibrary.bean.DeviceLogHttpBean;
import com.solretro.httplibrary.bean.DeviceLogListHttpBean;
import com.solretro.httplibrary.bean.LoginHttpBean;
import com.solretro.httplibrary.bean.SuperAdminListHttpBean;
import com.solretro.httplibrary.config.HttpConfig;
import com.solretro.httplibrary.listener.OnResponseListenerBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server rules the jobs rest on, through the app's own AppHttpUtils against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHttpUtilsServerTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own AppHttpUtils.
     */
    private final AppHttpUtils mHttp = new AppHttpUtils();

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /** The answer (success or failure bean) of one request. */
    private static BaseHttpBean call(Consumer<OnResponseListenerBase> request) {
        return (BaseHttpBean) TestEnv.call(request);
    }

    private AdminHttpBean createOrganization(String admin, String name) {
        // Admin passwords follow pw-<account>, which the sign-ins below rely on.
        return TestEnv.createOrganization(admin, "pw-" + admin, name);
    }

    /** Registers a bracelet user with the mailed code and makes it the signed-in account. */
    private AccountHttpBean register(String email, int companyNo) {
        return TestEnv.register(email, "secret", companyNo, email);
    }

    private void upload(int contactedId, long start) {
        // The record is uploaded as the signed-in account; a failure stops the test here rather
        // than showing up later as a wrong count.
        assertEquals(HttpConfig.STATUS_SUCCESS, call(l -> mHttp.postAddDeviceLog(contactedId, 1, 1, start, start + 60, "AA", l)).getStatus());
    }

    @Test
    public void signInChecksUserAndPassword() {
        // An unknown account and a wrong password give different statuses.
        assertEquals(HttpConfig.STATUS_USER_NOT_EXISTS, call(l -> mHttp.postLogin("nobody", "x", l)).getStatus());
        assertEquals(HttpConfig.STATUS_PWD_WRONG, call(l -> mHttp.postLogin(TestEnv.SUPER_ACCOUNT, "wrong", l)).getStatus());
        AccountHttpBean me = ((LoginHttpBean) call(l -> mHttp.postLogin(TestEnv.SUPER_ACCOUNT, TestEnv.SUPER_PASSWORD, l))).getData();
        // The super account has account type 1; registered users get 0 and organization admins 2.
        assertEquals(1, me.getAccountType());
        assertFalse(me.getToken().isEmpty());
    }

    @Test
    public void registerChecksTheCode() {
        int companyNo = createOrganization("org1", "Org").getCompanyNo();
        call(l -> mHttp.sendVerificationCode("ann@mail", 1, 1, l));
        // A code was sent, but the wrong one is refused with VERIFY_NOT_EXISTS.
        assertEquals(HttpConfig.STATUS_VERIFY_NOT_EXISTS,
                call(l -> mHttp.postRegister("ann@mail", "secret", "bad", 1, companyNo, "Ann", "ID1", l)).getStatus());

        AccountHttpBean ann = register("ann@mail", companyNo);
        assertEquals(0, ann.getAccountType());
        assertEquals(companyNo, ann.getCompanyNo());
        assertFalse(ann.getToken().isEmpty());
        assertEquals(0, ((LoginHttpBean) call(l -> mHttp.postLogin("ann@mail", "secret", l))).getData().getAccountType());
    }

    @Test
    public void recordsOfADayArePaged() {
        AccountHttpBean ann = register("ann@mail", createOrganization("org1", "Org").getCompanyNo());
        long day = 1600000000L;
        // The times lie around the day window [day, day + 86399]; day - 1 and day + 86400 fall
        // outside it, so three records count.
        for (long t : new long[]{day - 1, day, day + 100, day + 86399, day + 86400}) {
            upload(9, t);
        }
        // Page 1, of size 2, holds the newest two, day + 86399 then day + 100; page 2 holds the
        // last one, day.
        DeviceLogListHttpBean.DataEntity page1 = ((DeviceLogListHttpBean) call(l -> mHttp.postDeviceLogList(ann.getId(), day, day + 86399, 1, 2, l))).getData();
        assertEquals(3, page1.getTotal());
        assertEquals(day + 86399, page1.getList().get(0).getWarnStartTime());
        assertEquals(day + 100, page1.getList().get(1).getWarnStartTime());
        List<DeviceLogHttpBean> page2 = ((DeviceLogListHttpBean) call(l -> mHttp.postDeviceLogList(ann.getId(), day, day + 86399, 2, 2, l))).getData().getList();
        assertEquals(1, page2.size());
        assertEquals(day, page2.get(0).getWarnStartTime());
        // Records belong to the account that uploaded them, here ann, who was signed in by
        // register.
        assertEquals(ann.getId(), page2.get(0).getCreateUserId());
    }

    @Test
    public void touchLogSummarisesEachUserOfTheDay() {
        int companyNo = createOrganization("org1", "Org").getCompanyNo();
        long now = System.currentTimeMillis() / 1000;
        AccountHttpBean ann = register("ann@mail", companyNo);
        // Ann makes three touches with two distinct contacts (7 and 8). Bob makes one touch today
        // with contact 7, and his record from a day earlier falls outside today.
        upload(7, now);
        upload(7, now);
        upload(8, now);
        AccountHttpBean bob = register("bob@mail", companyNo);
        upload(7, now);
        upload(8, now - 86400);

        // The account list is asked for as the organization admin.
        TestEnv.signIn("org1", "pw-org1");
        // The day key is in yyyy_MM_dd from the default time zone; Locale.US keeps the digits
        // ASCII.
        String today = new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(new Date(now * 1000));
        AcountListHttpBean.DataEntity asc = ((AcountListHttpBean) call(l -> mHttp.postAccountOldList(1, 10, today, "touchCount asc", l))).getData();
        assertEquals(2, asc.getTotal());
        // Sorting ascending by touchCount puts bob (1 touch, 1 user) before ann (3 touches, 2
        // users).
        assertEquals(bob.getId(), asc.getList().get(0).getId());
        assertEquals(1, asc.getList().get(0).getTouchCount());
        assertEquals(1, asc.getList().get(0).getTouchUserCount());
        assertEquals(3, asc.getList().get(1).getTouchCount());
        assertEquals(2, asc.getList().get(1).getTouchUserCount());
        List<AccountHttpBean> desc = ((AcountListHttpBean) call(l -> mHttp.postAccountOldList(1, 10, today, "touchCount desc", l))).getData().getList();
        assertEquals(ann.getId(), desc.get(0).getId());
    }

    @Test
    public void deletingAnOrganizationRemovesItsAdmin() {
        AdminHttpBean org = createOrganization("org1", "Org");
        assertEquals(2, ((LoginHttpBean) call(l -> mHttp.postLogin("org1", "pw-org1", l))).getData().getAccountType());

        TestEnv.signIn(TestEnv.SUPER_ACCOUNT, TestEnv.SUPER_PASSWORD);
        // The super account does the deletion; afterwards the admin list is empty and the admin's
        // login no longer exists.
        assertEquals(HttpConfig.STATUS_SUCCESS,
                call(l -> mHttp.postDeleteAdmin(org.getId(), org.getAccountId(), "pw-org1", "Org", l)).getStatus());
        assertEquals(0, ((SuperAdminListHttpBean) call(mHttp::postAdminList)).getData().getTotal());
        assertEquals(HttpConfig.STATUS_USER_NOT_EXISTS, call(l -> mHttp.postLogin("org1", "pw-org1", l)).getStatus());
    }
}
