/*
 * Drives the launcher screen under Robolectric and checks which screen it opens after its delay.
 * route() builds a fresh GuideActivity, checks the version label and that nothing has started yet,
 * moves the clock 2000 ms, then returns the class of the activity it started. signedInAs() seeds
 * the SPHttp token and the SP user type and MAC before route() is called, so each test writes
 * stored state first and then reads the route it produces.
 */
package com.solretro.healthbracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/**
 * The launcher shows the version and routes after 2 s by token, account type and device.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /**
     * Returns null when the activity finished without starting anything, so a caller comparing
     * against a class literal sees a plain mismatch.
     */
    private Class<?> route() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("Version1.0.0", ((TextView) activity.findViewById(R.id.tv_guide_version)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        TestEnv.idleFor(2000);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    /**
     * Maps the started component name back to a Class so tests compare with class literals; an
     * unknown name becomes an AssertionError.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A null mac writes no MAC and leaves whatever SP already holds.
     */
    private void signedInAs(int type, String mac) {
        SPHttp.getInstance().putToken("token");
        SP.getInstance().putUserType(type);
        if (mac != null) {
            SP.getInstance().putDeviceMac(mac);
        }
    }

    @Test
    public void routesByTokenTypeAndDevice() {
        // No token has been stored yet, so the launcher goes to login.
        assertEquals(LoginActivity.class, route());

        // User type 0 needs a stored MAC to reach MainActivity;
        // braceletUserWithoutDeviceIsSignedOut covers the case without one.
        signedInAs(0, "AA:BB:CC:DD:EE:01");
        assertEquals(MainActivity.class, route());

        signedInAs(1, null);
        assertEquals(MainSuperAdminActivity.class, route());

        signedInAs(2, null);
        assertEquals(MainAdminActivity.class, route());
    }

    @Test
    public void braceletUserWithoutDeviceIsSignedOut() {
        // A type-0 user with no MAC goes to login, and the stored user name is cleared, which is
        // the sign-out.
        signedInAs(0, null);
        SP.getInstance().putUserName("Ann");
        assertEquals(LoginActivity.class, route());
        assertEquals("", SP.getInstance().getUserName());
    }
}
