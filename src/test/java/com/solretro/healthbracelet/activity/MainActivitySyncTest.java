/*
 * Checks the update button of MainActivity with a virtual bracelet already stored for a new user.
 * One click connects after one failed attempt, reads the bracelet's two records, uploads them and
 * reloads the list. The test then checks what the server holds, that the bracelet was emptied and
 * given a parameter string and a clock, and that the link closes a few seconds later with both
 * user ids on the bracelet set to the user.
 */
package com.solretro.healthbracelet.activity;

import static com.solretro.healthbracelet.activity.BindDeviceActivityTest.newUser;
import static com.solretro.healthbracelet.activity.BindDeviceActivityTest.serverRecords;
import static com.solretro.healthbracelet.activity.BindDeviceActivityTest.storedBracelet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.TestEnv;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.httplibrary.bean.AccountHttpBean;
import com.solretro.httplibrary.bean.DeviceLogHttpBean;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubdevice.VirtualBracelet;

/**
 * The update button syncs the stored bracelet and uploads its history.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySyncTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    @Test
    public void updateSyncsBraceletUploadsHistoryAndReloads() {
        AccountHttpBean user = newUser("ann@example.com");
        VirtualBracelet bracelet = storedBracelet();
        // Epoch seconds, the unit that addRecord and serverRecords both take.
        long now = System.currentTimeMillis() / 1000;
        bracelet.addRecord(77, 1, 0, now, now + 60);
        bracelet.addRecord(78, 0, 3, now, now + 90);
        bracelet.failNextConnections(1, 133); // the first link attempt fails with GATT 133: reconnect

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_main_update).performClick();
        TestEnv.idleFor(3000); // permissions, scan, GATT 133, reconnect, commands, history handed over
        TestEnv.await(() -> "Successful operation".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = activity.findViewById(R.id.rv_main_data);
        TestEnv.await(() -> list.getAdapter().getItemCount() == 2);

        // Both records start at the second now, so using now as both bounds returns exactly these
        // two.
        List<DeviceLogHttpBean> records = serverRecords(user.getId(), now, now);
        assertEquals(2, records.size());
        for (DeviceLogHttpBean record : records) {
            // health status uploaded, or the word status negated when there is one
            assertEquals(record.getAccountId() == 77 ? 1 : -3, record.getWarnStatus());
            assertEquals(SP.getInstance().getDeviceId(), record.getDeviceId());
        }
        assertEquals(0, bracelet.getRecordCount());
        assertEquals("80;2;2;10;20;60;500;", SP.getInstance().getDeviceParameter());
        assertTrue(bracelet.getTimeSeconds() > 0);
        assertTrue(bracelet.isConnected());

        // After five more idle seconds the link is dropped.
        TestEnv.idleFor(5000);
        assertFalse(bracelet.isConnected());
        assertEquals(user.getId(), bracelet.getBoundUserId());
        assertEquals(user.getId(), bracelet.getUserId());
    }
}
