package com.solretro.httplibrary.bean;

import com.solretro.httplibrary.BaseHttpBean;

import java.util.List;

/**
 * A page of DeviceLogHttpBean rows in data.
 */
public class DeviceLogListHttpBean extends BaseHttpBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * One page of DeviceLogHttpBean rows; total counts all rows, not only this page.
     */
    public static class DataEntity {
        private List<DeviceLogHttpBean> list;
        private int total;

        public List<DeviceLogHttpBean> getList() {
            return list;
        }

        public void setList(List<DeviceLogHttpBean> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
