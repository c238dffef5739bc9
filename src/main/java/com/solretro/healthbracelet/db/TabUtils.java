/*
 * Converts health-status records, from either the bracelet side or the HTTP log API, into
 * HistoryRecordTable rows tagged with the caller's account id. Each single-bean overload builds
 * one row stamped with the current time and a maxId of -1. Each list method loops over its input,
 * delegates to the matching single-bean overload and keeps the input order.
 */
package com.solretro.healthbracelet.db;

import com.solretro.daolibrary.bean.HistoryRecordTable;
import com.solretro.healthbracelet.ble.HealthStatusHistoryRecordBean;
import com.solretro.httplibrary.bean.DeviceLogHttpBean;

import java.util.ArrayList;
import java.util.List;

public class TabUtils {

    public static HistoryRecordTable getHistoryRecordTable(int accountId, HealthStatusHistoryRecordBean bean) {
        HistoryRecordTable table = new HistoryRecordTable();
        table.setCreateTime(System.currentTimeMillis());
        table.setDeviceMac(bean.getDeviceMac());
        // Every row built here starts with maxId -1L, whatever the bean holds.
        table.setMaxId(-1L);
        table.setHealthStatus(bean.getHealthStatusCode());
        table.setStartTime(bean.getStartTimestamp());
        table.setStopTime(bean.getStopTimestamp());
        table.setWordStatus(bean.getWordStatus());
        table.setUserId(bean.getUserId());
        table.setAccountId(accountId);
        return table;
    }

    /**
     * A null list throws NullPointerException from the for-each loop; an empty list yields an
     * empty ArrayList.
     */
    public static List<HistoryRecordTable> getHistoryRecordTable(int accountId, List<HealthStatusHistoryRecordBean> list) {
        List<HistoryRecordTable> tableList = new ArrayList<>();
        for (HealthStatusHistoryRecordBean bean : list) {
            tableList.add(getHistoryRecordTable(accountId, bean));
        }
        return tableList;
    }

    public static HistoryRecordTable getHistoryRecordTable(int accountId, DeviceLogHttpBean bean) {
        HistoryRecordTable table = new HistoryRecordTable();
        table.setCreateTime(System.currentTimeMillis());
        table.setDeviceMac(bean.getDeviceMac());
        table.setMaxId(-1L);
        // Unlike the bracelet overload, no word status is set here, so that field keeps whatever
        // HistoryRecordTable's constructor leaves in it.
        table.setHealthStatus(bean.getWarnStatus());
        table.setStartTime(bean.getWarnStartTime());
        table.setStopTime(bean.getWarnEndTime());
        table.setUserId(bean.getCreateUserId());
        table.setAccountId(accountId);
        return table;
    }

    /**
     * This method carries an Http suffix because an overload taking List<DeviceLogHttpBean> would
     * erase to the same signature as the List<HealthStatusHistoryRecordBean> method above.
     */
    public static List<HistoryRecordTable> getHistoryRecordTableHttp(int accountId, List<DeviceLogHttpBean> list) {
        List<HistoryRecordTable> tableList = new ArrayList<>();
        for (DeviceLogHttpBean bean : list) {
            tableList.add(getHistoryRecordTable(accountId, bean));
        }
        return tableList;
    }

}
