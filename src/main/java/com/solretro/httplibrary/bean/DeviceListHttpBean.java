package com.solretro.httplibrary.bean;

import com.solretro.httplibrary.BaseHttpBean;

import java.util.List;

/**
 * A page of DeviceHttpBean rows in data.
 */
public class DeviceListHttpBean extends BaseHttpBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * One page of DeviceHttpBean rows; total counts all rows, not only this page.
     */
    public static class DataEntity {
        private List<DeviceHttpBean> list;
        private int total;

        public List<DeviceHttpBean> getList() {
            return list;
        }

        public void setList(List<DeviceHttpBean> list) {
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
