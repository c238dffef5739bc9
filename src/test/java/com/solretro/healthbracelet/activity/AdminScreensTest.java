/*
 * Drives the organization administrator's screens under Robolectric against TestEnv's server, with
 * most helpers taken from MainActivityRecordsTest by static import. adminMain builds one
 * organization with three users and a few contact records, signs in as its admin and opens
 * MainAdminActivity; each test then taps controls and reads list cells. signIn replaces the stored
 * token, so the order of sign-ins decides whose account each upload is sent as.
 */
package com.solretro.healthbracelet.activity;

import static com.solretro.healthbracelet.activity.MainActivityRecordsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.TestEnv;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.healthbracelet.utils.TimeUtil;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.AccountHttpBean;
import com.solretro.httplibrary.bean.AcountListHttpBean;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * An organization's administrator: users by day, a user's information and records, the
 * organization's information and sign out; and the sort rule.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminScreensTest {

    /**
     * Set by adminMain: the organization's companyNo and Ann's account, for tests that check them
     * later.
     */
    private int mOrg;
    private AccountHttpBean mAnn;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /**
     * Ann, Bob, Cid in "Org". Today: Ann 3 records (Bob, Bob, Cid), Bob 1 (Ann); yesterday: Ann 1,
     * Cid 2 (Ann). Then its admin signs in and opens MainAdminActivity (users sorted by name desc).
     */
    private MainAdminActivity adminMain() {
        mOrg = TestEnv.createOrganization("Org-admin", "secret", "Org").getCompanyNo();
        AccountHttpBean bob = TestEnv.register("bob@x.org", "pw", mOrg, "Bob");
        AccountHttpBean cid = TestEnv.register("cid@x.org", "pw", mOrg, "Cid");
        mAnn = TestEnv.register("ann@x.org", "pw", mOrg, "Ann");
        // Ann registered last and is still signed in, so these are Ann's records: two with Bob
        // today, one with Cid today and one yesterday.
        upload(bob.getId(), 0, dayAt1h(0), dayAt1h(0) + 60);
        upload(cid.getId(), 0, dayAt1h(0) + 120, dayAt1h(-1));
        // Each signIn makes the next upload come from that user: Bob's one record with Ann today,
        // then Cid's two yesterday.
        TestEnv.signIn("bob@x.org", "pw");
        upload(mAnn.getId(), 0, dayAt1h(0));
        TestEnv.signIn("cid@x.org", "pw");
        upload(mAnn.getId(), 0, dayAt1h(-1), dayAt1h(-1) + 60);
        TestEnv.signIn("Org-admin", "secret");
        MainAdminActivity a = Robolectric.buildActivity(MainAdminActivity.class).setup().get();
        TestEnv.await(() -> rows(a, R.id.rv_main_admin_data) == 3);
        return a;
    }

    private static String firstName(MainAdminActivity a) {
        return cell(a, R.id.rv_main_admin_data, 0, R.id.tv_item_admin_name);
    }

    @Test
    public void usersByDay() {
        MainAdminActivity a = adminMain();
        assertEquals("Users: 3", text(a, R.id.tv_main_admin_user_quantity));
        assertEquals("Cid", firstName(a));

        // Names start descending, so this tap gives ascending order. Ann then leads with 3 records
        // today, which involve 2 distinct people, Bob and Cid.
        tap(a, R.id.tv_admin_main_name);
        assertEquals("Ann", firstName(a));
        assertEquals("3", cell(a, R.id.rv_main_admin_data, 0, R.id.tv_item_admin_contact_number));
        assertEquals("2", cell(a, R.id.rv_main_admin_data, 0, R.id.tv_item_admin_close_contact_number));

        // A past day is asked for with touchLogDate yyyy_MM_dd.
        tap(a, R.id.img_main_time_less);
        assertEquals(label(-1), text(a, R.id.tv_main_time));
        // Yesterday, still ascending: Ann has 1 record. Cid, in row 2, has 2 records that both
        // involve Ann, so 1 distinct person.
        assertEquals("1", cell(a, R.id.rv_main_admin_data, 0, R.id.tv_item_admin_contact_number));
        assertEquals("2", cell(a, R.id.rv_main_admin_data, 2, R.id.tv_item_admin_contact_number));
        assertEquals("1", cell(a, R.id.rv_main_admin_data, 2, R.id.tv_item_admin_close_contact_number));

        tap(a, R.id.img_main_time_add);
        assertEquals(label(0), text(a, R.id.tv_main_time));
        // Today is the last day; this click sends no request, so it uses performClick instead of
        // tap and only the no_more_records toast follows.
        a.findViewById(R.id.img_main_time_add).performClick();
        assertEquals(a.getString(R.string.no_more_records), ShadowToast.getTextOfLatestToast());
    }

    /** Each header sorts its column descending on the first tap and ascending on the next. */
    @Test
    public void sortFlipsOnSecondTap() {
        MainAdminActivity a = adminMain();
        // Cid has no record today: last when descending, first when ascending.
        for (int header : new int[]{R.id.tv_admin_main_time, R.id.tv_admin_main_contact_number, R.id.tv_admin_main_close_contact_number}) {
            tap(a, header);
            assertNotEquals("Cid", firstName(a));
            tap(a, header);
            assertEquals("Cid", firstName(a));
        }
    }

    /**
     * A failed page 2 is asked for again, none past the end; after paging to page 2, a new order
     * starts over at its page 1: 100 rows, no duplicates.
     */
    @Test
    public void sortAfterPagingStartsAtPageOne() {
        int org = TestEnv.createOrganization("Org-admin", "secret", "Org").getCompanyNo();
        // i runs to 100 inclusive, giving 101 users, one more than the 100 rows awaited below.
        // %03d keeps the names in numeric order, U000 to U100.
        for (int i = 0; i <= 100; i++) {
            TestEnv.register("u" + i + "@x.org", "pw", org, String.format(Locale.US, "U%03d", i));
        }
        TestEnv.signIn("Org-admin", "secret");
        MainAdminActivity a = Robolectric.buildActivity(MainAdminActivity.class).setup().get();
        TestEnv.await(() -> rows(a, R.id.rv_main_admin_data) == 100);
        failedPageAgainNoneAfterEnd(a, R.id.rv_main_admin_data,
                a.getSupportFragmentManager().findFragmentById(R.id.fl_main_admin).getChildFragmentManager(), "Org-admin", "secret");
        // Signing in again gives later requests a current token, whatever the shared check left in
        // the session.
        TestEnv.signIn("Org-admin", "secret");

        // After paging, the new order must reload from page 1: ascending names put U000 first, and
        // the list holds exactly 100 rows rather than old rows plus new ones.
        tap(a, R.id.tv_admin_main_name);
        settle();
        assertEquals(100, rows(a, R.id.rv_main_admin_data));
        assertEquals("U000", firstName(a));
    }

    /** A tap on a control of the fragment, then its answer. */
    private static void tap(MainAdminActivity a, int id) {
        a.findViewById(id).performClick();
        answered(a.getSupportFragmentManager().findFragmentById(R.id.fl_main_admin).getChildFragmentManager());
    }

    @Test
    public void userInformation() {
        MainAdminActivity a = adminMain();
        // Sets Ann's health status to 2 on the server before her screen opens; it is read back
        // below.
        TestEnv.call(l -> new AppHttpUtils().postUpdateAccountInfo(mAnn.getId(), "Ann", 2, l));
        // In the default descending order, row 2 is Ann.
        row(a, R.id.rv_main_admin_data, 2).performClick();
        Intent intent = started(a, InformationActivity.class);
        assertEquals(2, intent.getIntExtra("FIRST_LOGIN", 0));

        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        TestEnv.await(() -> text(info, R.id.et_info_name).equals("Ann"));
        assertEquals("ann@x.org", text(info, R.id.tv_info_email));
        assertEquals("ID-Ann", text(info, R.id.et_info_id));

        info.findViewById(R.id.tv_info_move).performClick();
        assertEquals(mAnn.getId(), started(info, UserInfoActivity.class).getIntExtra("USER_ACCOUNT_ID", 0));

        EditText name = info.findViewById(R.id.et_info_name);
        EditText card = info.findViewById(R.id.et_info_id);
        // The name is checked before the card id, each with its own toast; only with both filled
        // does the save go through and the screen finish.
        name.setText("");
        card.setText("");
        info.findViewById(R.id.tv_info_ok).performClick();
        assertEquals(info.getString(R.string.nickname_no_null), ShadowToast.getTextOfLatestToast());
        name.setText("Ann Lee");
        info.findViewById(R.id.tv_info_ok).performClick();
        assertEquals(info.getString(R.string.user_card_no_null), ShadowToast.getTextOfLatestToast());
        card.setText("ID-2");
        info.findViewById(R.id.tv_info_ok).performClick();
        TestEnv.await(info::isFinishing);
        // Read back from the server: the new name is stored, and the health status set earlier is
        // kept.
        AccountHttpBean saved = ((AcountListHttpBean) TestEnv.call(l -> new AppHttpUtils().postAccountInfoList(mAnn.getId(), 0, l))).getData().getList().get(0);
        assertEquals("Ann Lee", saved.getUserName());
        assertEquals(2, saved.getHealthStatus());
    }

    @Test
    public void userRecordsByDay() {
        MainAdminActivity a = adminMain();
        int[] today = TimeUtil.getDateArrays();
        Intent intent = new Intent(a, UserInfoActivity.class).putExtra("USER_ACCOUNT_ID", mAnn.getId())
                .putExtra("SELECT_LOG_TIME", TimeUtil.getDateArrays(today[0], today[1], today[2], -1));
        // SELECT_LOG_TIME opens the screen on the day before today, so only Ann's one record from
        // yesterday is listed.
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TestEnv.await(() -> rows(u, R.id.rv_main_data) == 1);
        assertEquals(label(-1), text(u, R.id.tv_main_time));
        assertEquals(TimeUtil.getTime(dayAt1h(-1)), cell(u, R.id.rv_main_data, 0, R.id.tv_item_user_info_start_time));

        // Today lists Ann's three records from today; one more step forward is refused with a
        // toast.
        u.findViewById(R.id.img_main_time_add).performClick();
        TestEnv.await(() -> text(u, R.id.tv_main_time).equals(label(0)));
        assertEquals(3, rows(u, R.id.rv_main_data));
        u.findViewById(R.id.img_main_time_add).performClick();
        assertEquals(u.getString(R.string.no_more_records), ShadowToast.getTextOfLatestToast());
    }

    /** A user's records page as MainActivity's: a failed page is asked for again, none past the end. */
    @Test
    public void userRecordsPaging() {
        int org = TestEnv.createOrganization("Org-admin", "secret", "Org").getCompanyNo();
        AccountHttpBean ann = TestEnv.register("ann@x.org", "pw", org, "Ann");
        // Ann is still signed in from register, so these uploads are hers; the first page shows
        // 100 of them.
        uploadFullPageAndOne();
        TestEnv.signIn("Org-admin", "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("USER_ACCOUNT_ID", ann.getId());
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TestEnv.await(() -> rows(u, R.id.rv_main_data) == 100);
        failedPageAgainNoneAfterEnd(u, R.id.rv_main_data, u.getSupportFragmentManager(), "Org-admin", "secret");
    }

    @Test
    public void organizationInformationAndSignOut() {
        MainAdminActivity a = adminMain();
        shadowOf(a).clickMenuItem(R.id.img_public_right);
        InformationAdminActivity info = Robolectric.buildActivity(InformationAdminActivity.class,
                started(a, InformationAdminActivity.class)).setup().get();
        assertEquals("Org", text(info, R.id.tv_info_organization_name));
        assertEquals(String.valueOf(mOrg), text(info, R.id.tv_info_organization_id));
        assertEquals("3", text(info, R.id.tv_info_user_quantity));

        // Sign out goes through a confirmation dialog. After OK the stored user id is 0, and
        // LoginActivity starts with FLAG_ACTIVITY_CLEAR_TASK, so no earlier screen stays beneath
        // it.
        info.findViewById(R.id.tv_info_ok).performClick();
        dialog(info).findViewById(R.id.tv_hint_data_ok).performClick();
        assertEquals(0, SP.getInstance().getUserId());
        assertTrue((started(info, LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
