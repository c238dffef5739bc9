/*
 * Checks how the app's response listener reports failures against TestEnv's server. An expired or
 * unknown token opens HintExitUserActivity, whose OK clears the token and user name, empties local
 * history and starts LoginActivity. Other server errors and a stopped server show toasts instead.
 * RetrofitUtils posts answers to the main looper, so each check pumps it through TestEnv.await
 * until the answer has been handled.
 */
package com.solretro.healthbracelet.Listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.solretro.daolibrary.bean.HistoryRecordTable;
import com.solretro.daolibrary.db.DBHelper;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.TestEnv;
import com.solretro.healthbracelet.activity.LoginActivity;
import com.solretro.healthbracelet.activity.MainSuperAdminActivity;
import com.solretro.healthbracelet.dialog.HintExitUserActivity;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.utils.SPHttp;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A request answered "token expired" / "not logged in" opens HintExitUserActivity; its OK
 * signs out. Other failures are toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /**
     * The array lets the lambda keep the Intent it found; getNextStartedActivity removes each
     * intent it returns, and TestEnv.await fails after 10 s if none appears.
     */
    private Intent awaitStarted() {
        Intent[] next = new Intent[1];
        TestEnv.await(() -> (next[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void expiredTokenOpensHintAndOkSignsOut() {
        TestEnv.signIn(TestEnv.SUPER_ACCOUNT, TestEnv.SUPER_PASSWORD);
        String oldToken = SPHttp.getInstance().getToken();
        // The same account signs in elsewhere: the old token ends.
        TestEnv.signIn(TestEnv.SUPER_ACCOUNT, TestEnv.SUPER_PASSWORD);
        // Puts back the token the second sign-in made stale, so the next request is answered as
        // expired.
        SPHttp.getInstance().putToken(oldToken);
        // A local history row for account 7, so the test can show that signing out deletes it.
        HistoryRecordTable row = new HistoryRecordTable();
        row.setAccountId(7);
        row.setStartTime(100L);
        DBHelper.getInstance().addHistoryRecord(Collections.singletonList(row));

        // Building the super administrator screen is enough to send a request with the stale
        // token.
        Robolectric.buildActivity(MainSuperAdminActivity.class).setup();
        Intent hint = awaitStarted();
        assertEquals(HintExitUserActivity.class.getName(), hint.getComponent().getClassName());

        HintExitUserActivity dialog = Robolectric.buildActivity(HintExitUserActivity.class, hint).setup().get();
        assertEquals(mApp.getString(R.string.login_expired_title),
                ((TextView) dialog.findViewById(R.id.tv_hint_data_title)).getText().toString());
        assertEquals("Login expired, please sign in again",
                ((TextView) dialog.findViewById(R.id.tv_hint_data_context)).getText().toString());
        dialog.findViewById(R.id.tv_hint_data_ok).performClick();

        // Signed-out state: empty token and user name, no history rows for account 7 in any range,
        // and LoginActivity started from the dialog.
        assertEquals("", SPHttp.getInstance().getToken());
        assertEquals("", SP.getInstance().getUserName());
        assertTrue(DBHelper.getInstance().getHistoryRecord(7, 0, Long.MAX_VALUE).isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherFailuresShowToasts() {
        // No token known to the server: "not logged in" opens the hint too.
        new AppHttpUtils().postAdminList(new OnResponseListenerIm());
        assertEquals(HintExitUserActivity.class.getName(), awaitStarted().getComponent().getClassName());

        // Any other failure: the server's message, and no hint.
        new AppHttpUtils().postLogin("nobody", "x", new OnResponseListenerIm());
        TestEnv.await(() -> "User does not exist".equals(ShadowToast.getTextOfLatestToast()));
        // The hint intent above was already taken by awaitStarted, so null here means the failed
        // login started nothing new.
        assertNull(shadowOf(mApp).getNextStartedActivity());

        // No answer at all: the network-failure text.
        TestEnv.server.stop();
        new AppHttpUtils().postAdminList(new OnResponseListenerIm());
        TestEnv.await(() -> mApp.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
