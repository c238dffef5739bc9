/*
 * Runs sign-out end to end. The test registers a user, stores a device and one history record,
 * opens MainActivity and follows its toolbar item to InformationActivity, which it builds from the
 * captured intent. It checks that the fields are filled from the stored data and are disabled,
 * then confirms sign-out through the hint dialog. Finally it checks that the token, the SP user
 * and device values and the user's local log are cleared, and that LoginActivity starts a new,
 * cleared task.
 */
package com.solretro.healthbracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solretro.daolibrary.bean.HistoryRecordTable;
import com.solretro.daolibrary.db.DBHelper;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.TestEnv;
import com.solretro.healthbracelet.dialog.HintDataDialogFragment;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.httplibrary.utils.SPHttp;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MainActivity toolbar → InformationActivity shows the SP data read-only; sign out clears SP
 * and the database and restarts the task at LoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationSignOutTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /**
     * Reads the visible text of a view by id; it throws ClassCastException if that view is not a
     * TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void informationShowsUserAndSignOutClearsEverything() {
        int companyNo = TestEnv.createOrganization("org-admin", "admin-pwd", "Org").getCompanyNo();
        // register signs Ann in; InformationActivity reads her name, email and organization from
        // that stored state.
        int userId = TestEnv.register("ann@x.com", "ann-pwd", companyNo, "Ann").getId();
        SP.getInstance().putDeviceMac("AA:BB:CC:DD:EE:01");
        SP.getInstance().putDeviceId(1);
        // Gives getLocalLog(userId) a row, so the final isEmpty check shows that sign-out removed
        // it.
        DBHelper.getInstance().addHistoryRecord(Collections.singletonList(new HistoryRecordTable(null, 1L, 0L, 1, 0,
                100L, 200L, "Ann", 2, "AA:BB:CC:DD:EE:01", userId, 1)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.img_public_right);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("FIRST_LOGIN", 0));

        // Building from the captured intent gives the activity exactly the extras MainActivity
        // sent.
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, next).setup().get();
        assertEquals("Ann", text(info, R.id.et_info_name));
        // For user Ann the ID field shows "ID-Ann".
        assertEquals("ID-Ann", text(info, R.id.et_info_id));
        assertFalse(info.findViewById(R.id.et_info_name).isEnabled());
        assertFalse(info.findViewById(R.id.et_info_id).isEnabled());
        assertEquals("ann@x.com", text(info, R.id.tv_info_email));
        assertEquals("Org", text(info, R.id.tv_info_organization_name));
        assertEquals(String.valueOf(companyNo), text(info, R.id.tv_info_organization_id));
        assertEquals("AA:BB:CC:DD:EE:01", text(info, R.id.tv_item_device_mac));

        info.findViewById(R.id.tv_info_ok).performClick();
        HintDataDialogFragment dialog = (HintDataDialogFragment) info.getSupportFragmentManager().findFragmentByTag("HintDataDialogFragment");
        // OK on the hint dialog confirms sign-out.
        dialog.getView().findViewById(R.id.tv_hint_data_ok).performClick();
        Intent login = shadowOf(info).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with the two flags lets other flags on the intent pass, while both of these must
        // be set.
        assertEquals(flags, login.getFlags() & flags);
        assertEquals("", SPHttp.getInstance().getToken());
        assertEquals("", SP.getInstance().getUserName());
        assertEquals(0, SP.getInstance().getUserId());
        assertEquals("", SP.getInstance().getDeviceMac());
        // The history record stored for this user is gone after sign-out.
        assertTrue(DBHelper.getInstance().getLocalLog(userId).isEmpty());
    }
}
