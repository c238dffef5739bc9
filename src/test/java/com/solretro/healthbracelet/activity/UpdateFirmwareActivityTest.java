package com.solretro.healthbracelet.activity;

import static com.solretro.healthbracelet.activity.BindDeviceActivityTest.newUser;
import static com.solretro.healthbracelet.activity.BindDeviceActivityTest.runUntil;
import static com.solretro.healthbracelet.activity.BindDeviceActivityTest.serverRecords;
import static com.solretro.healthbracelet.activity.BindDeviceActivityTest.storedBracelet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.TestEnv;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.httplibrary.bean.AccountHttpBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubdevice.VirtualBracelet;
import stubserver.BackendStubServer;

/**
 * Check for a firmware update and update the bracelet.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFirmwareActivityTest {
    /**
     * Gives each test its own empty directory, removed afterwards; only the refused-image test
     * serves files from it.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private AccountHttpBean mUser;
    private VirtualBracelet mBracelet;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        mUser = newUser("ann@example.com");
        mBracelet = storedBracelet();
        // Starts the stored version equal to the bracelet's own factory version, so both tests can
        // compare each against the same value afterwards.
        SP.getInstance().putDeviceVersion(VirtualBracelet.FACTORY_VERSION);
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    @Test
    public void checksThenUpdatesFirmware() {
        long now = System.currentTimeMillis() / 1000;
        // One record on the bracelet, timed in seconds; after the update it must be gone from the
        // bracelet, and exactly one record starting at now must be on the server.
        mBracelet.addRecord(77, 1, 0, now, now + 60);
        UpdateFirmwareActivity activity = Robolectric.buildActivity(UpdateFirmwareActivity.class).setup().get();
        TextView ok = activity.findViewById(R.id.tv_update_ok);
        assertEquals("Check for updates", ok.getText().toString());
        ok.performClick();
        // The first click checks, and the same view becomes the update button once its text reads
        // Update.
        TestEnv.await(() -> "Update".equals(ok.getText().toString()));

        ok.performClick();
        // The later asserts need the whole transfer done, so the test waits for the completion
        // toast rather than for the progress.
        runUntil(() -> "Update completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("BW01_20210105", mBracelet.getVersion());
        assertEquals("BW01_20210105", SP.getInstance().getDeviceVersion());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.tv_update_schedule)).getText().toString());
        assertEquals(1, mBracelet.getStatus());
        // After the update the bracelet has status 1 and still holds the signed-in user's id.
        assertEquals(mUser.getId(), mBracelet.getUserId());
        assertEquals(0, mBracelet.getRecordCount());
        assertEquals(1, serverRecords(mUser.getId(), now, now).size());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusedImageFailsAndGivesTheButtonBack() throws Exception {
        // An image without its version line, served for download by a second stand-in server.
        File dir = mFolder.newFolder();
        Files.write(new File(dir, "BW01_20991231.img").toPath(), "corrupt".getBytes(StandardCharsets.US_ASCII));
        BackendStubServer files = new BackendStubServer(0, "root", "pw", dir, 60000);
        files.start();
        try {
            // With NEW_VERSION set the screen starts at the update step, so the first click sends
            // the image from this URL; the file name matches the version code.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateFirmwareActivity.class)
                    .putExtra("NEW_VERSION", true).putExtra("NEW_VERSION_CODE", "BW01_20991231")
                    .putExtra("NEW_VERSION_URL", files.getBaseUrl() + "ota/BW01_20991231.img");
            UpdateFirmwareActivity activity = Robolectric.buildActivity(UpdateFirmwareActivity.class, intent).setup().get();
            TextView ok = activity.findViewById(R.id.tv_update_ok);
            ok.performClick();
            assertEquals(false, ok.getTag());
            runUntil(() -> "Update failed".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(true, ok.getTag());
            assertEquals("Update", ok.getText().toString());
            assertEquals(VirtualBracelet.FACTORY_VERSION, mBracelet.getVersion());
            assertEquals(VirtualBracelet.FACTORY_VERSION, SP.getInstance().getDeviceVersion());
            assertTrue(!mBracelet.isConnected());
        } finally {
            files.stop();
        }
    }
}
