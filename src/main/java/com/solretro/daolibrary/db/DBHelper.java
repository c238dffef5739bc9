/*
 * Holds one process-wide greenDAO session over the database named by DBConfig.DB_NAME and runs
 * device-table and history-record operations through it. init must run once with a Context before
 * getInstance, which otherwise returns null. The double-checked lock on the volatile instance
 * keeps concurrent init calls from building two sessions. History queries filter by AccountId.
 * Rows with a MaxId of zero or below form a separate set that getLocalLog reads and deleteLocalLog
 * removes, while getLocalMaxId reports the highest MaxId.
 */
package com.solretro.daolibrary.db;

import android.content.Context;

import com.solretro.daolibrary.bean.HistoryRecordTable;
import com.solretro.daolibrary.config.DBConfig;
import com.solretro.daolibrary.dao.DaoMaster;
import com.solretro.daolibrary.dao.DaoSession;
import com.solretro.daolibrary.dao.DeviceTableDao;
import com.solretro.daolibrary.dao.HistoryRecordTableDao;
import com.solretro.daolibrary.utils.DbLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBHelper {

    private static String TAG = DBHelper.class.getName();
    /**
     * Set only by init; being volatile, a thread that sees it non-null also sees the DAOs assigned
     * in the constructor.
     */
    private static volatile DBHelper instance;

    private DaoSession mDaoSession;
    private DeviceTableDao mDeviceTableDao;
    private HistoryRecordTableDao mHistoryRecordTableDao;

    /**
     * Turns off greenDAO's SQL and bound-value logging and DbLog output, so queries run silently
     * unless something re-enables them later.
     */
    private DBHelper(Context context) {
        mDaoSession = getDaoSession(context);
        mDeviceTableDao = mDaoSession.getDeviceTableDao();
        mHistoryRecordTableDao = mDaoSession.getHistoryRecordTableDao();
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
        DbLog.init(false);
    }

    public static DBHelper getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(context);
                }
            }
        }
    }

    private DaoSession getDaoSession(Context context) {
        return DaoMaster.newDevSession(context, DBConfig.DB_NAME);
    }

    /**
     * Removes every row of both tables, for all accounts, not just one account's history.
     */
    public void clean() {
        mDeviceTableDao.deleteAll();
        mHistoryRecordTableDao.deleteAll();
    }

    public void addHistoryRecord(List<HistoryRecordTable> list) {
        if (mHistoryRecordTableDao != null) {
            // Inserts the whole list in one transaction, so a failure partway leaves none of it
            // inserted.
            mHistoryRecordTableDao.insertInTx(list);
        }
    }

    public List<HistoryRecordTable> getHistoryRecord(int account_id, long start, long end) {
        if (mHistoryRecordTableDao != null) {
            QueryBuilder<HistoryRecordTable> qb = mHistoryRecordTableDao.queryBuilder();
            // Both time bounds are inclusive: start 100 and end 200 match rows with StartTime 100
            // and 200.
            qb.where(HistoryRecordTableDao.Properties.AccountId.eq(account_id), HistoryRecordTableDao.Properties.StartTime.ge(start), HistoryRecordTableDao.Properties.StartTime.le(end));
            return qb.list();
        } else {
            return new ArrayList<>();
        }
    }

    public long getLocalMaxId(int account_id) {
        if (mHistoryRecordTableDao != null) {
            QueryBuilder<HistoryRecordTable> qb = mHistoryRecordTableDao.queryBuilder();
            // Sorts the account's rows by MaxId descending and keeps only the first; when the
            // account has no rows, the method falls through to 0.
            List<HistoryRecordTable> list = qb.where(HistoryRecordTableDao.Properties.AccountId.eq(account_id)).orderDesc(HistoryRecordTableDao.Properties.MaxId).limit(1).list();
            if (!list.isEmpty()) {
                HistoryRecordTable historyRecordTable = list.get(0);
                if (historyRecordTable != null) {
                    return historyRecordTable.getMaxId();
                }
            }
        }
        return 0;
    }

    public List<HistoryRecordTable> getLocalLog(int account_id) {
        if (mHistoryRecordTableDao != null) {
            QueryBuilder<HistoryRecordTable> qb = mHistoryRecordTableDao.queryBuilder();
            return qb.where(HistoryRecordTableDao.Properties.AccountId.eq(account_id), HistoryRecordTableDao.Properties.MaxId.le(0L)).list();
        }
        return new ArrayList<>();
    }

    public void deleteLocalLog(int account_id) {
        if (mHistoryRecordTableDao != null) {
            QueryBuilder<HistoryRecordTable> qb = mHistoryRecordTableDao.queryBuilder();
            // Deletes directly in SQL without detaching, so entities for these rows that are
            // already cached in the session may still be handed out.
            qb.where(HistoryRecordTableDao.Properties.AccountId.eq(account_id), HistoryRecordTableDao.Properties.MaxId.le(0L)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

}
