/*
 * Drives LoginActivity under Robolectric against the test environment's server. Each test builds a
 * fresh activity, types into its fields and clicks its buttons, then checks toasts, the next
 * started activity and the values left in SP and SPHttp. Server answers arrive asynchronously, so
 * any check that depends on one waits with TestEnv.await instead of asserting right after the
 * click. The static helpers started and string are shared with RegisteredInformationActivityTest.
 */
package com.solretro.healthbracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.TestEnv;
import com.solretro.healthbracelet.dialog.HintDataDialogFragment;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.DeviceHttpBean;
import com.solretro.httplibrary.bean.DeviceUpdateHttpBean;
import com.solretro.httplibrary.utils.SPHttp;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign in, verification code, agreement links / help / tick, and the form refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /**
     * Takes the next intent from Robolectric's queue, so each call consumes one. It returns null
     * when nothing was started, which the refusal tests assert, and otherwise the target class
     * name, for comparison with Class.getName().
     */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Resolves the resource through the test application, so expected toast texts come from the
     * same strings the activity shows.
     */
    static String string(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /**
     * Signs in through the screen's own form and routing rather than through TestEnv. It waits for
     * the activity to finish, which happens once the server has answered, and then reports the
     * screen it opened.
     */
    private String signInThroughScreen(String account, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_login_name, account);
        type(a, R.id.et_login_pwd, pwd);
        a.findViewById(R.id.tv_login_ok).performClick();
        TestEnv.await(a::isFinishing);
        return started(a);
    }

    @Test
    public void signInRoutesEachAccountType() {
        int companyNo = TestEnv.createOrganization("org-admin", "admin-pwd", "Org").getCompanyNo();
        TestEnv.register("bob@x.com", "bob-pwd", companyNo, "Bob");
        TestEnv.register("ann@x.com", "ann-pwd", companyNo, "Ann");
        DeviceHttpBean device = ((DeviceUpdateHttpBean) TestEnv.call(l -> new AppHttpUtils()
                .postAddDevice("AA:BB:CC:DD:EE:01", l))).getData();
        // Clears stored preferences after the setup calls above, so every value checked below
        // comes from the sign-ins through the screen.
        SP.getInstance().clearAll();

        // the stand-in accepts only the MD5 of the password
        assertEquals(MainSuperAdminActivity.class.getName(), signInThroughScreen(TestEnv.SUPER_ACCOUNT, TestEnv.SUPER_PASSWORD));
        assertEquals(1, SP.getInstance().getUserType());
        assertEquals(MainAdminActivity.class.getName(), signInThroughScreen("org-admin", "admin-pwd"));
        assertEquals(companyNo, SP.getInstance().getOrganizationId());
        assertEquals("", SP.getInstance().getPassword()); // the server's answer holds it; it is not kept
        // Bob has no device on the server, so he is sent to BindDeviceActivity and no device MAC
        // is stored.
        assertEquals(BindDeviceActivity.class.getName(), signInThroughScreen("bob@x.com", "bob-pwd"));
        assertEquals("", SP.getInstance().getDeviceMac());
        // The device added above belongs to Ann's account, so she goes straight to MainActivity
        // with its MAC and id stored.
        assertEquals(MainActivity.class.getName(), signInThroughScreen("ann@x.com", "ann-pwd"));
        assertEquals("ann@x.com", SP.getInstance().getUserAccount());
        assertEquals(0, SP.getInstance().getUserType());
        // The session token is kept in the HTTP library's SPHttp, not in the app's SP.
        assertFalse(SPHttp.getInstance().getToken().isEmpty());
        assertEquals("AA:BB:CC:DD:EE:01", SP.getInstance().getDeviceMac());
        assertEquals(device.getId(), SP.getInstance().getDeviceId());
    }

    @Test
    public void formsRefuseEmptyFieldsUntickedAgreementAndWrongPassword() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView ok = a.findViewById(R.id.tv_login_ok);
        // Checks run in the order account, password, agreement, and the first failing one gives
        // its toast and stops. Each click below therefore comes after filling one more field.
        ok.performClick();
        assertEquals(string(R.string.account_no_null), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_login_name, TestEnv.SUPER_ACCOUNT);
        ok.performClick();
        assertEquals(string(R.string.pwd_no_null), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_login_pwd, "wrong");
        // The tick starts on, so this click turns it off, as the tag test at the end also shows.
        a.findViewById(R.id.img_login_agreement).performClick();
        ok.performClick();
        assertEquals(string(R.string.agree_privacy_agreement), ShadowToast.getTextOfLatestToast());
        // no request went out: the loading dialog never showed
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());

        // Ticking again lets the form reach the server, which refuses the password. Nothing is
        // started, the screen stays open and no token is stored.
        a.findViewById(R.id.img_login_agreement).performClick();
        ok.performClick();
        TestEnv.await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertNull(started(a));
        assertEquals("", SPHttp.getInstance().getToken());

        // registration form: e-mail, password, organization, code, in that order
        a.findViewById(R.id.tv_login_registered).performClick();
        // The register tab checks the e-mail field, not the login name, so the account refusal
        // comes first again. The next refusal shows that the password typed for sign-in no longer
        // counts once the tab is switched.
        ok.performClick();
        assertEquals(string(R.string.account_no_null), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_login_email, "new@x.com");
        ok.performClick();
        assertEquals(string(R.string.pwd_no_null), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_login_pwd, "pwd");
        ok.performClick();
        assertEquals(string(R.string.user_card_no_null), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_login_organization, "1001");
        ok.performClick();
        assertEquals(string(R.string.verification_no_null), ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
    }

    @Test
    public void sendCodeStartsCountdown() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.tv_login_registered).performClick();
        TextView send = a.findViewById(R.id.tv_login_send_verification);
        send.performClick();
        assertEquals(string(R.string.account_no_null), ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_login_email, "ann@x.com");
        send.performClick();
        // The label reads 299S once the send succeeds, and it then drops by one each second.
        TestEnv.await(() -> "299S".equals(send.getText().toString()));
        assertNotNull(TestEnv.server.getLastCode("ann@x.com"));
        assertEquals(string(R.string.send_ok), ShadowToast.getTextOfLatestToast());
        send.performClick();
        // ignored while counting: no loading dialog, no request
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());
        // From 298S, another 298 seconds reach exactly 0S, so no tick is skipped.
        TestEnv.idleFor(1000);
        assertEquals("298S", send.getText().toString());
        TestEnv.idleFor(298000);
        assertEquals("0S", send.getText().toString());
        // One second after 0S the label goes back to the send text, so 0S stays up for a full
        // second.
        TestEnv.idleFor(1000);
        assertEquals(string(R.string.send), send.getText().toString());
        send.performClick();
        TestEnv.await(() -> "299S".equals(send.getText().toString()));
    }

    @Test
    public void agreementLinksHelpAndTick() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView agreement = a.findViewById(R.id.tv_login_agreement);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] urls = {"http://agreement.example/agreement/InetWeb/AgreementEnglish.html",
                "http://agreement.example/agreement/InetWeb/PrivacyEnglish.html"};
        String[] titles = {string(R.string.service_agreement), string(R.string.privacy_policy)};
        for (int i = 0; i < 2; i++) {
            // each link covers its own title, coloured and underlined
            int start = text.getSpanStart(links[i]);
            int end = text.getSpanEnd(links[i]);
            assertEquals(titles[i], text.subSequence(start, end).toString());
            assertEquals(1, text.getSpans(start, end, ForegroundColorSpan.class).length);
            assertEquals(1, text.getSpans(start, end, UnderlineSpan.class).length);
            // Calling onClick directly, as a tap would, starts WebViewActivity with the page
            // address and the link title as extras.
            links[i].onClick(agreement);
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("url"));
            assertEquals(titles[i], web.getStringExtra("title"));
        }

        a.findViewById(R.id.tv_login_registered).performClick();
        a.findViewById(R.id.img_help).performClick();
        HintDataDialogFragment help = (HintDataDialogFragment) a.getSupportFragmentManager().findFragmentByTag("HintDataDialogFragment");
        assertEquals(string(R.string.organization_id_help_tips),
                ((TextView) help.getView().findViewById(R.id.tv_hint_data_title)).getText().toString());

        ImageView tick = a.findViewById(R.id.img_login_agreement);
        tick.performClick();
        // The tag holds the tick state as a Boolean. It starts true, so the first click turns it
        // false and shows agree_off.
        assertEquals(false, tick.getTag());
        // The drawable is identified by the resource it was created from.
        assertEquals(R.mipmap.agree_off, shadowOf(tick.getDrawable()).getCreatedFromResId());
        tick.performClick();
        assertEquals(true, tick.getTag());
        assertEquals(R.mipmap.agree_on, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }
}
