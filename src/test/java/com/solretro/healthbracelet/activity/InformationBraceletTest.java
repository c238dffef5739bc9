/*
 * Exercises the bracelet rows of InformationActivity against a VirtualBracelet and the test
 * server. setUp registers and signs in a user, then stores a reachable bracelet on the server list
 * and in SP without binding it. open() builds the activity with the extras MainActivity passes.
 * Each test taps a row, moves the Robolectric clock with idleFor or waits with await so scanning,
 * connecting and replies can happen, then checks the bracelet's state, the SP values, toasts and
 * the next started activity.
 */
package com.solretro.healthbracelet.activity;

import static com.solretro.healthbracelet.activity.BindDeviceActivityTest.MAC;
import static com.solretro.healthbracelet.activity.BindDeviceActivityTest.newUser;
import static com.solretro.healthbracelet.activity.BindDeviceActivityTest.storedBracelet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.TestEnv;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.AccountHttpBean;
import com.solretro.httplibrary.bean.DeviceListHttpBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubdevice.VirtualBracelet;

/**
 * Delete the bracelet, the alarm range and the firmware row, on the user's InformationActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationBraceletTest {
    /**
     * The signed-in account; its id is what the bracelet should store as its bound user and what
     * the server device list is queried by.
     */
    private AccountHttpBean mUser;
    private VirtualBracelet mBracelet;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        mUser = newUser("ann@example.com");
        // Stored but not bound, so InformationActivity finds a device in SP without passing
        // through the bind screen.
        mBracelet = storedBracelet();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /** As MainActivity opens it from its toolbar. */
    private static InformationActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class)
                .putExtra("FIRST_LOGIN", 1).putExtra("DEVICE_MAC", MAC);
        return Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
    }

    /**
     * The device row shows a HintDataDialogFragment and its OK button confirms the delete; if the
     * dialog was not shown, the tag lookup returns null and the test fails.
     */
    private static void deleteAndConfirm(InformationActivity activity) {
        activity.findViewById(R.id.ll_device_info).performClick();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HintDataDialogFragment");
        dialog.getDialog().findViewById(R.id.tv_hint_data_ok).performClick();
    }

    /** The server deleted the device, SP forgot it, and the bind screen replaced the task. */
    private void assertDeleted(InformationActivity activity) {
        // Waits because the server's answer arrives later; the flags are compared exactly, so any
        // additional flag on the bind intent fails the test.
        TestEnv.await(() -> SP.getInstance().getDeviceMac().isEmpty());
        assertEquals(0, SP.getInstance().getDeviceId());
        assertTrue(((DeviceListHttpBean) TestEnv.call(l -> new AppHttpUtils().postDeviceList(mUser.getId(), l))).getData().getList().isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    /**
     * A range label counts as selected when its left compound drawable was created from agree_on.
     */
    private static boolean ticked(TextView range) {
        return shadowOf(range.getCompoundDrawables()[0]).getCreatedFromResId() == R.mipmap.agree_on;
    }

    @Test
    public void deleteClearsConnectedBraceletThenServer() {
        InformationActivity activity = open();
        activity.findViewById(R.id.tv_near).performClick(); // connects (and binds) to write the range
        TestEnv.idleFor(4000);
        assertTrue(mBracelet.isConnected());
        assertEquals(mUser.getId(), mBracelet.getBoundUserId());

        deleteAndConfirm(activity);
        TestEnv.idleFor(100); // status 2 written, reply type 3
        // With a live link, the delete also clears the bound user and the user id on the bracelet
        // itself.
        assertFalse(mBracelet.isBound());
        assertEquals(0, mBracelet.getUserId());
        assertDeleted(activity);
    }

    @Test
    public void deleteWithoutLinkOnlyTellsServer() {
        // No range is tapped, so no link exists and the delete reaches only the server.
        InformationActivity activity = open();
        deleteAndConfirm(activity);
        assertDeleted(activity);
        assertFalse(mBracelet.isConnected());
    }

    @Test
    public void alarmRangeWritesParametersOnce() {
        InformationActivity activity = open();
        TextView middle = activity.findViewById(R.id.tv_middle);
        TextView far = activity.findViewById(R.id.tv_far);
        // Middle is the range ticked when the screen opens with this setup.
        assertTrue(ticked(middle));

        far.performClick();
        TestEnv.idleFor(1700); // scan, connect, parameters written, reply type 7
        // Far writes 85 as the first parameter, and SP keeps the whole list joined by semicolons.
        assertEquals(85, mBracelet.getParameters()[0]);
        assertEquals("85;2;2;10;20;60;500", SP.getInstance().getDeviceParameter());
        assertTrue(ticked(far));
        assertFalse(ticked(middle));

        TestEnv.idleFor(6000); // the link closes 5 s after the reply
        assertFalse(mBracelet.isConnected());
        far.performClick(); // the range in effect: nothing to send, no link
        TestEnv.idleFor(2000);
        assertFalse(mBracelet.isConnected());

        // After that requested disconnect, a link lost later still shows the failure.
        activity.findViewById(R.id.tv_near).performClick();
        TestEnv.idleFor(1700);
        // Near writes 77 as the first parameter, which also shows a new link was opened.
        assertEquals(77, mBracelet.getParameters()[0]);
        mBracelet.dropConnection(8);
        // 100 ms is enough for the lost link to show its toast.
        TestEnv.idleFor(100);
        assertEquals(activity.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firmwareRowReadsVersionShowsNewAndOpensUpdate() {
        InformationActivity activity = open();
        activity.findViewById(R.id.tv_far).performClick();
        TestEnv.idleFor(7700); // Far written, the link closed
        assertEquals(85, mBracelet.getParameters()[0]);
        SP.getInstance().putDeviceVersion(""); // a phone that has stored neither
        SP.getInstance().putDeviceParameter("");

        activity = open();
        activity.findViewById(R.id.cl_info_version).performClick(); // no version yet: read it
        TestEnv.idleFor(1600);
        // The version read over the link is stored in SP and shown in the hint text.
        assertEquals(VirtualBracelet.FACTORY_VERSION, SP.getInstance().getDeviceVersion());
        assertEquals(85, mBracelet.getParameters()[0]); // reading the version writes no range
        assertEquals(VirtualBracelet.FACTORY_VERSION, ((TextView) activity.findViewById(R.id.tv_info_new_version_hint)).getText().toString());

        activity = open(); // with a version: the server offers BW01_20210105
        TextView badge = activity.findViewById(R.id.tv_info_version_new);
        // The badge appears only after the server lookup answers, so the test waits on the view
        // rather than a fixed time.
        TestEnv.await(() -> badge.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.cl_info_version).performClick();
        // Started for a result, so the result delivered below makes the screen refresh.
        Intent update = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UpdateFirmwareActivity.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("NEW_VERSION", false));
        assertEquals("BW01_20210105", update.getStringExtra("NEW_VERSION_CODE"));
        assertTrue(update.getStringExtra("NEW_VERSION_URL").endsWith("/ota/BW01_20210105.img"));

        // The update stored the new version and the parameters it read: both are read again.
        SP.getInstance().putDeviceVersion("BW01_20210105");
        // The stored list ends with a semicolon; the Near tick asserted below shows that a leading
        // 77 is read back as Near.
        SP.getInstance().putDeviceParameter("77;2;2;10;20;60;500;");
        // Delivering RESULT_OK makes the screen read SP again: with the offered version now stored
        // the badge hides, and the hint shows that version.
        shadowOf(activity).receiveResult(update, Activity.RESULT_OK, null);
        TestEnv.await(() -> badge.getVisibility() == View.GONE);
        assertEquals("BW01_20210105", ((TextView) activity.findViewById(R.id.tv_info_new_version_hint)).getText().toString());
        assertTrue(ticked(activity.findViewById(R.id.tv_near)));

        // A version without a two-digit model number is looked up as model 1.
        SP.getInstance().putDeviceVersion("BW1");
        // A fresh screen for "BW1" still shows the badge, so the server offered an update for
        // model 1.
        TextView modelOneBadge = open().findViewById(R.id.tv_info_version_new);
        TestEnv.await(() -> modelOneBadge.getVisibility() == View.VISIBLE);
    }
}
