package com.solretro.healthbracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.TestEnv;
import com.solretro.healthbracelet.dialog.HintDataDialogFragment;
import com.solretro.healthbracelet.dialog.HintExitUserActivity;
import com.solretro.healthbracelet.utils.TimeUtil;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.AccountHttpBean;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My records by day on MainActivity, and its paging rule. Also holds the data helpers of the
 * administrator screen tests.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRecordsTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /** Uploads, as the signed-in user, one record per start second (60 s long) with that contact. */
    static void upload(int contactId, int status, long... starts) {
        for (long start : starts) {
            TestEnv.call(l -> new AppHttpUtils().postAddDeviceLog(contactId, 0, status, start, start + 60, "", l));
        }
    }

    /** Uploads 101 records today, one second apart, as the signed-in user; returns their starts. */
    static long[] uploadFullPageAndOne() {
        long[] starts = new long[101];
        for (int i = 0; i < starts.length; i++) {
            starts[i] = dayAt1h(0) + i;
        }
        upload(0, 0, starts);
        return starts;
    }

    /** 01:00 of today plus days, in epoch seconds. */
    static long dayAt1h(int days) {
        int[] d = TimeUtil.getDateArrays();
        Calendar c = Calendar.getInstance();
        c.set(d[0], d[1] - 1, d[2], 1, 0, 0);
        c.add(Calendar.DATE, days);
        return c.getTimeInMillis() / 1000;
    }

    /** The date label of today plus days, "yyyy-MM-dd". */
    static String label(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return String.format(Locale.US, "%tF", c);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int rows(Activity a, int listId) {
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The row at position, once the list has laid it out. */
    static View row(Activity a, int listId, int position) {
        RecyclerView rv = a.findViewById(listId);
        TestEnv.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String cell(Activity a, int listId, int position, int id) {
        return ((TextView) row(a, listId, position).findViewById(id)).getText().toString();
    }

    /** Waits for the answer of the request the screen shows its loading dialog for. */
    static void answered(FragmentManager fm) {
        TestEnv.await(() -> fm.findFragmentByTag("LoadingScheduleDialogFragment") == null);
    }

    /** Runs the main looper for half a second, time for a request that should not be sent to answer. */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        TestEnv.await(() -> System.currentTimeMillis() > end);
    }

    /** The next started activity, which must be of that class. */
    static Intent started(Activity a, Class<?> type) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static View dialog(FragmentActivity a) {
        return ((HintDataDialogFragment) a.getSupportFragmentManager().findFragmentByTag("HintDataDialogFragment")).getView();
    }

    /**
     * With 101 rows on the server and page 1 shown: page 2 fails (another sign-in ended the
     * session) and is asked for again once signed in; past the end, no page is asked for.
     */
    static void failedPageAgainNoneAfterEnd(Activity a, int listId, FragmentManager fm, String account, String password) {
        RecyclerView rv = a.findViewById(listId);
        TestEnv.call(l -> new AppHttpUtils().postLogin(account, password, l));
        toEnd(rv, fm);
        started(a, HintExitUserActivity.class);
        assertEquals(100, rows(a, listId));
        TestEnv.signIn(account, password);
        toEnd(rv, fm);
        assertEquals(101, rows(a, listId));
        TestEnv.call(l -> new AppHttpUtils().postLogin(account, password, l));
        toEnd(rv, fm);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static void toEnd(RecyclerView rv, FragmentManager fm) {
        rv.scrollToPosition(0);
        settle();
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle();
        answered(fm);
    }

    static void pull(Activity a, int swipeId) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(swipeId))).onRefresh();
    }

    @Test
    public void recordsByDay() throws Exception {
        int org = TestEnv.createOrganization("Org-admin", "secret", "Org").getCompanyNo();
        AccountHttpBean bob = TestEnv.register("bob@x.org", "pw", org, "Bob");
        TestEnv.register("ann@x.org", "pw", org, "Ann");
        upload(bob.getId(), 0, dayAt1h(0), dayAt1h(0) + 600);
        upload(bob.getId(), -2, dayAt1h(-1));

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.await(() -> rows(a, R.id.rv_main_data) == 2);
        assertEquals(label(0), text(a, R.id.tv_main_time));
        assertEquals(TimeUtil.getTime(dayAt1h(0) + 600), cell(a, R.id.rv_main_data, 0, R.id.tv_item_user_info_start_time));

        a.findViewById(R.id.img_main_time_add).performClick();
        assertEquals(a.getString(R.string.no_more_records), ShadowToast.getTextOfLatestToast());
        assertEquals(label(0), text(a, R.id.tv_main_time));

        a.findViewById(R.id.img_main_time_less).performClick();
        TestEnv.await(() -> text(a, R.id.tv_main_time).equals(label(-1)));
        assertEquals(1, rows(a, R.id.rv_main_data));
        assertEquals(a.getString(R.string.record_word_status, 2), cell(a, R.id.rv_main_data, 0, R.id.tv_item_user_info_status));

        a.findViewById(R.id.img_main_time_add).performClick();
        TestEnv.await(() -> text(a, R.id.tv_main_time).equals(label(0)));
        upload(bob.getId(), 1, dayAt1h(0) + 1200);
        // The first pull tries a bracelet sync (none is bound here); a pull within 60 s reloads.
        pull(a, R.id.swipe_refresh_main);
        pull(a, R.id.swipe_refresh_main);
        TestEnv.await(() -> rows(a, R.id.rv_main_data) == 3);
    }

    /**
     * The next page is asked for only at the end of a full page (100 rows), again when it failed,
     * and page 2 is appended below page 1.
     */
    @Test
    public void nextPageOnlyAfterFullPage() {
        int org = TestEnv.createOrganization("Org-admin", "secret", "Org").getCompanyNo();
        TestEnv.register("ann@x.org", "pw", org, "Ann");
        long[] starts = uploadFullPageAndOne();

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_main_data);
        TestEnv.await(() -> rows(a, R.id.rv_main_data) == 100);
        settle();
        assertEquals(TimeUtil.getTime(starts[100]), cell(a, R.id.rv_main_data, 0, R.id.tv_item_user_info_start_time));

        // Page 2 holds the oldest record alone, below the 100 of page 1.
        failedPageAgainNoneAfterEnd(a, R.id.rv_main_data, a.getSupportFragmentManager(), "ann@x.org", "pw");
        assertEquals(TimeUtil.getTime(starts[1]), cell(a, R.id.rv_main_data, 99, R.id.tv_item_user_info_start_time));
        rv.scrollToPosition(100);
        assertEquals(TimeUtil.getTime(starts[0]), cell(a, R.id.rv_main_data, 100, R.id.tv_item_user_info_start_time));
    }
}
