/*
 * Stores rows built by TabUtils's bracelet and server paths side by side in DBHelper, then reads
 * them by account and time range. It checks sync state through maxId, deletes the unsynced rows
 * and finally wipes the tables. TestEnv.setUp resets DBHelper's singleton and initialises it
 * against this test's Application.
 */
package com.solretro.daolibrary.db;

import static org.junit.Assert.assertEquals;

import com.solretro.daolibrary.bean.DeviceTable;
import com.solretro.daolibrary.bean.HistoryRecordTable;
import com.solretro.daolibrary.dao.DaoSession;
import com.solretro.healthbracelet.TestEnv;
import com.solretro.healthbracelet.ble.HealthStatusHistoryRecordBean;
import com.solretro.healthbracelet.db.TabUtils;
import com.solretro.httplibrary.bean.DeviceLogHttpBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Local history storage through DBHelper, with rows made by TabUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /**
     * Bracelet-side rows: each start s becomes a record with health status 2, user 3 and stop
     * s+60. They carry no server id, so maxId stays at most 0, which marks them as not yet synced.
     */
    private static List<HistoryRecordTable> fromBracelet(int accountId, long... starts) {
        List<HealthStatusHistoryRecordBean> records = new ArrayList<>();
        for (long start : starts) {
            records.add(new HealthStatusHistoryRecordBean(MAC, 3, 2, 1, start, start + 60));
        }
        return TabUtils.getHistoryRecordTable(accountId, records);
    }

    /** A server record, stored with its server id as maxId (already synced). */
    private static HistoryRecordTable fromServer(int accountId, int id, long start) {
        DeviceLogHttpBean log = new DeviceLogHttpBean();
        log.setId(id);
        log.setDeviceMac(MAC);
        log.setCreateUserId(4);
        log.setWarnStatus(1);
        log.setWarnStartTime(start);
        log.setWarnEndTime(start + 30);
        HistoryRecordTable row = TabUtils.getHistoryRecordTableHttp(accountId, Arrays.asList(log)).get(0);
        row.setMaxId((long) id);
        return row;
    }

    private static List<Long> starts(List<HistoryRecordTable> rows) {
        List<Long> starts = new ArrayList<>();
        for (HistoryRecordTable row : rows) {
            starts.add(row.getStartTime());
        }
        // Natural order, so the assertions do not depend on the order DBHelper returns rows in.
        starts.sort(null);
        return starts;
    }

    @Test
    public void storesQueriesSyncStateAndCleans() throws Exception {
        DBHelper db = DBHelper.getInstance();
        db.addHistoryRecord(fromBracelet(7, 99, 100, 150, 200, 201));
        db.addHistoryRecord(Arrays.asList(fromServer(7, 40, 120), fromServer(7, 55, 180), fromServer(8, 90, 150)));
        db.addHistoryRecord(fromBracelet(8, 160));

        // Both ends are inclusive: 100 and 200 come back while 99 and 201 do not, and account 8's
        // rows at 150 and 160 stay out.
        List<HistoryRecordTable> rows = db.getHistoryRecord(7, 100, 200);
        assertEquals(Arrays.asList(100L, 120L, 150L, 180L, 200L), starts(rows));
        for (HistoryRecordTable row : rows) {
            boolean server = row.getMaxId() > 0;
            assertEquals(server ? 1 : 2, (int) row.getHealthStatus());
            assertEquals(server ? 4 : 3, (int) row.getUserId());
            assertEquals(row.getStartTime() + (server ? 30 : 60), (long) row.getStopTime());
            assertEquals(MAC, row.getDeviceMac());
        }

        // Largest server id per account: 55 of 40 and 55 for account 7, 90 for account 8, and 0
        // for an account with no rows.
        assertEquals(55, db.getLocalMaxId(7));
        assertEquals(90, db.getLocalMaxId(8));
        assertEquals(0, db.getLocalMaxId(9));

        // Only bracelet rows, over all times, so 99 and 201 appear and the server rows 120 and 180
        // do not.
        assertEquals(Arrays.asList(99L, 100L, 150L, 200L, 201L), starts(db.getLocalLog(7)));
        // Removes only account 7's unsynced rows: its server rows survive and account 8's row at
        // 160 is untouched.
        db.deleteLocalLog(7);
        assertEquals(0, db.getLocalLog(7).size());
        assertEquals(Arrays.asList(120L, 180L), starts(db.getHistoryRecord(7, 0, Long.MAX_VALUE)));
        assertEquals(Arrays.asList(160L), starts(db.getLocalLog(8)));

        // The session is read by reflection from mDaoSession to seed a DeviceTable row and count
        // rows after clean; renaming that field breaks this test.
        Field field = DBHelper.class.getDeclaredField("mDaoSession");
        field.setAccessible(true);
        DaoSession session = (DaoSession) field.get(db);
        session.getDeviceTableDao().insert(new DeviceTable(null, 1L, "Bracelet", MAC));
        db.clean();
        assertEquals(0, session.getDeviceTableDao().count());
        assertEquals(0, session.getHistoryRecordTableDao().count());
    }
}
