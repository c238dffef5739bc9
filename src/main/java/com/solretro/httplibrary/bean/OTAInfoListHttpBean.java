package com.solretro.httplibrary.bean;

import com.solretro.httplibrary.BaseHttpBean;

import java.util.List;

/**
 * A page of OTAInfoHttpBean rows in data.
 */
public class OTAInfoListHttpBean extends BaseHttpBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * One page of OTAInfoHttpBean rows; total counts all rows, not only this page.
     */
    public static class DataEntity {
        private List<OTAInfoHttpBean> list;
        private int total;

        public List<OTAInfoHttpBean> getList() {
            return list;
        }

        public void setList(List<OTAInfoHttpBean> list) {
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
