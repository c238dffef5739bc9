package com.solretro.healthbracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pingwang.bluetoothlib.service.BleConnectService;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.TestEnv;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.AccountHttpBean;
import com.solretro.httplibrary.bean.DeviceHttpBean;
import com.solretro.httplibrary.bean.DeviceLogHttpBean;
import com.solretro.httplibrary.bean.DeviceLogListHttpBean;
import com.solretro.httplibrary.bean.DeviceUpdateHttpBean;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubdevice.VirtualBracelet;

/**
 * Bind a bracelet. Also holds the bracelet-user set-up the other bracelet tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceActivityTest {
    static final String MAC = "C0:FF:EE:00:00:01";

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /** The super admin makes an organization; email registers in it and is signed in. */
    static AccountHttpBean newUser(String email) {
        return TestEnv.register(email, "secret", TestEnv.createOrganization("admin-" + email, "pw", "Org").getCompanyNo(), "Ann");
    }

    /** A bracelet in reach, on the signed-in user's server device list and stored in SP (not yet bound). */
    static VirtualBracelet storedBracelet() {
        VirtualBracelet bracelet = new VirtualBracelet(MAC, "BW01", -50);
        BleConnectService.registerDevice(bracelet);
        DeviceHttpBean device = ((DeviceUpdateHttpBean) TestEnv.call(l -> new AppHttpUtils().postAddDevice(MAC, l))).getData();
        SP.getInstance().putDeviceMac(device.getDeviceMac());
        SP.getInstance().putDeviceId(device.getId());
        return bracelet;
    }

    static List<DeviceLogHttpBean> serverRecords(int userId, long from, long to) {
        return ((DeviceLogListHttpBean) TestEnv.call(l -> new AppHttpUtils().postDeviceLogList(userId, from, to, 1, 100, l)))
                .getData().getList();
    }

    /** Runs the main looper with its clock moving on until the condition holds (bracelet timings and server answers mixed). */
    static void runUntil(BooleanSupplier condition) {
        TestEnv.await(() -> {
            TestEnv.idleFor(50);
            return condition.getAsBoolean();
        });
    }

    /** Opens the bind screen, lets it scan (two reports of each bracelet) and taps the row of mac. */
    private static BindDeviceActivity openAndTap(String mac) {
        BindDeviceActivity activity = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        TestEnv.idleFor(1600);
        return tap(activity, mac);
    }

    private static BindDeviceActivity tap(BindDeviceActivity activity, String mac) {
        RecyclerView list = activity.findViewById(R.id.rv_scan_ble_data);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (mac.equals(((TextView) row.findViewById(R.id.tv_item_scan_device_mac)).getText().toString())) {
                row.performClick();
                return activity;
            }
        }
        fail(mac + " not listed");
        return null;
    }

    @Test
    public void scanTapBindsAndOpensMain() {
        AccountHttpBean user = newUser("ann@example.com");
        VirtualBracelet bracelet = new VirtualBracelet(MAC, "BW01", -50);
        BleConnectService.registerDevice(bracelet);
        BleConnectService.registerDevice(new VirtualBracelet("C0:FF:EE:00:00:02", "BW01", -65));

        BindDeviceActivity activity = openAndTap(MAC);
        RecyclerView list = activity.findViewById(R.id.rv_scan_ble_data);
        assertEquals(1, list.getAdapter().getItemCount());

        TestEnv.idleFor(600); // connect, time sync, bind answered 1: the wearer must confirm
        assertTrue(bracelet.getTimeSeconds() > 0);
        assertFalse(bracelet.isBound());
        TestEnv.idleFor(2000); // confirmed: 2
        TestEnv.await(() -> MAC.equals(SP.getInstance().getDeviceMac()));
        TestEnv.idleFor(100);

        assertEquals(user.getId(), bracelet.getBoundUserId());
        assertEquals(user.getId(), bracelet.getUserId());
        assertEquals(1, bracelet.getStatus());
        assertTrue(SP.getInstance().getDeviceId() > 0);
        assertEquals(VirtualBracelet.FACTORY_VERSION, SP.getInstance().getDeviceVersion());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alreadyBoundServerRefusalAndBluetoothOff() {
        newUser("ann@example.com");
        VirtualBracelet bracelet = new VirtualBracelet(MAC, "BW01", -50);
        BleConnectService.registerDevice(bracelet);
        openAndTap(MAC);
        TestEnv.idleFor(2600);
        TestEnv.await(() -> MAC.equals(SP.getInstance().getDeviceMac()));

        // Bound to this user: answered 0, no confirmation needed (the clock does not move on here).
        bracelet.dropConnection(8);
        SP.getInstance().clearDevice();
        openAndTap(MAC);
        TestEnv.idleFor(600);
        TestEnv.await(() -> MAC.equals(SP.getInstance().getDeviceMac()));

        // Another account: the server refuses the MAC; the link is dropped without "Connection failed".
        bracelet.dropConnection(8);
        newUser("bob@example.com");
        SP.getInstance().clearDevice();
        BindDeviceActivity activity = openAndTap(MAC);
        TestEnv.idleFor(2600);
        TestEnv.await(() -> !bracelet.isConnected());
        TestEnv.idleFor(100);
        assertEquals("Device is bound to another account", ShadowToast.getTextOfLatestToast());
        assertEquals("", SP.getInstance().getDeviceMac());
        assertFalse(activity.isFinishing());

        // A failed connection after that refusal shows its toast and scans again, listing a
        // bracelet that came into reach since.
        bracelet.failNextConnections(1, 8);
        tap(activity, MAC);
        TestEnv.idleFor(400);
        assertEquals(activity.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
        BleConnectService.registerDevice(new VirtualBracelet("C0:FF:EE:00:00:03", "BW01", -50));
        TestEnv.idleFor(600);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_scan_ble_data)).getAdapter().getItemCount());

        BluetoothAdapter.getDefaultAdapter().disable();
        activity = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        TestEnv.idleFor(600);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("HintDataDialogFragment"));
    }
}
