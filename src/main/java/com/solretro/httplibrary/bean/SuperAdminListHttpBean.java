package com.solretro.httplibrary.bean;

import com.solretro.httplibrary.BaseHttpBean;

import java.util.List;

/**
 * A page of AdminHttpBean rows (organizations) in data.
 */
public class SuperAdminListHttpBean extends BaseHttpBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * One page of AdminHttpBean rows; total counts all rows, not only this page.
     */
    public static class DataEntity {
        private List<AdminHttpBean> list;
        private int total;

        public List<AdminHttpBean> getList() {
            return list;
        }

        public void setList(List<AdminHttpBean> list) {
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
