package com.solretro.httplibrary.bean;

import com.solretro.httplibrary.BaseHttpBean;

import java.util.List;

/**
 * A page of AccountHttpBean rows in data.
 */
public class AcountListHttpBean extends BaseHttpBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * One page of AccountHttpBean rows; total counts all rows, not only this page.
     */
    public static class DataEntity {
        private List<AccountHttpBean> list;
        private int total;

        public List<AccountHttpBean> getList() {
            return list;
        }

        public void setList(List<AccountHttpBean> list) {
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
