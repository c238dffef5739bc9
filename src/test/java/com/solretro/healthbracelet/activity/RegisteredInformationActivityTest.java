/*
 * Follows a registration across two screens. The register tab of LoginActivity sends a code,
 * passes its checks and starts RegisteredInformationActivity with the password as an extra. That
 * screen asks for a nickname and a card id, registers, stores the new session and opens
 * BindDeviceActivity. The RESULT_OK it leaves is then delivered to the login screen by hand, which
 * closes it.
 */
package com.solretro.healthbracelet.activity;

import static com.solretro.healthbracelet.activity.LoginActivityTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.TestEnv;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.httplibrary.utils.SPHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Register tab → RegisteredInformationActivity → signed in, bind screen, login screen closed.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisteredInformationActivityTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerSignsInAndOpensBindDevice() {
        int companyNo = TestEnv.createOrganization("org-admin", "admin-pwd", "Org").getCompanyNo();
        // Clears stored values after createOrganization, so the account and organization checked
        // at the end can only come from this registration.
        SP.getInstance().clearAll();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_registered).performClick();
        type(login, R.id.et_login_email, "new@x.com");
        // The code must be sent first; the test then reads it back from the server, as a user
        // would read it from the e-mail.
        login.findViewById(R.id.tv_login_send_verification).performClick();
        TestEnv.await(() -> TestEnv.server.getLastCode("new@x.com") != null);
        type(login, R.id.et_login_pwd, "new-pwd");
        // The organization field takes nine digits at most: ten would not parse as an int.
        type(login, R.id.et_login_organization, "1234567890");
        // Setting the text directly is also cut by the field's limit: 1234567890 becomes
        // 123456789, which is below the int maximum 2147483647.
        assertEquals("123456789", ((TextView) login.findViewById(R.id.et_login_organization)).getText().toString());
        type(login, R.id.et_login_organization, String.valueOf(companyNo));
        type(login, R.id.et_login_verification, TestEnv.server.getLastCode("new@x.com"));
        // With every field valid, the login screen starts the info screen and stays open itself.
        login.findViewById(R.id.tv_login_ok).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisteredInformationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new-pwd", next.getStringExtra("USER_PWD"));

        // The info screen is built from the captured intent, because Robolectric does not launch
        // started activities.
        RegisteredInformationActivity info = Robolectric.buildActivity(RegisteredInformationActivity.class, next).setup().get();
        assertEquals("new@x.com", ((TextView) info.findViewById(R.id.tv_registered_info_email)).getText().toString());
        TextView ok = info.findViewById(R.id.tv_registered_info_ok);
        ok.performClick();
        assertEquals(string(R.string.nickname_no_null), ShadowToast.getTextOfLatestToast());
        type(info, R.id.et_registered_info_name, "New");
        ok.performClick();
        assertEquals(string(R.string.user_card_no_null), ShadowToast.getTextOfLatestToast());
        type(info, R.id.et_registered_info_id, "C-9");
        ok.performClick();
        // When it finishes, the screen leaves RESULT_OK and has started BindDeviceActivity, since
        // a new account has no device.
        TestEnv.await(info::isFinishing);
        assertEquals(BindDeviceActivity.class.getName(), LoginActivityTest.started(info));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertFalse(SPHttp.getInstance().getToken().isEmpty());
        assertEquals("new@x.com", SP.getInstance().getUserAccount());
        assertEquals("New", SP.getInstance().getUserName());
        assertEquals("C-9", SP.getInstance().getUserCardId());
        assertEquals(companyNo, SP.getInstance().getOrganizationId());
        // the server kept the MD5 password: signing in (which sends the MD5) works
        assertEquals(0, TestEnv.signIn("new@x.com", "new-pwd").getAccountType());

        assertFalse(login.isFinishing());
        // Robolectric does not route results between activities, so the result is handed over by
        // hand; receiving it makes the login screen finish.
        shadowOf(login).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }
}
