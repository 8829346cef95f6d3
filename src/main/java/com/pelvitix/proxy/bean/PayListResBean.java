/*
 * Plain data holder for a pay-list response: a status code, a message, a switches object, an
 * extra-info object and a list of payment entries. Each is reached through a getter and setter
 * with no validation. The ResBean list is what PayListListener.onPayListSuccess and
 * MorePayListActivity.setPayListData take, and MorePayListActivity reads each entry's ptype and
 * orderurl.
 */
package com.pelvitix.proxy.bean;

import java.util.List;

public class PayListResBean {

    private int status;
    private String msg;
    private SwitchesBean switches;
    private ExtinfoBean extinfo;
    /**
     * Stays null until setRes is called; MorePayListActivity.setPayListData ignores a null list.
     */
    private List<ResBean> res;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SwitchesBean getSwitches() {
        return switches;
    }

    public void setSwitches(SwitchesBean switches) {
        this.switches = switches;
    }

    public ExtinfoBean getExtinfo() {
        return extinfo;
    }

    public void setExtinfo(ExtinfoBean extinfo) {
        this.extinfo = extinfo;
    }

    public List<ResBean> getRes() {
        return res;
    }

    public void setRes(List<ResBean> res) {
        this.res = res;
    }

    public static class SwitchesBean {

        private int smslist;

        public int getSmslist() {
            return smslist;
        }

        public void setSmslist(int smslist) {
            this.smslist = smslist;
        }
    }

    public static class ExtinfoBean {

        private String quicks;

        public String getQuicks() {
            return quicks;
        }

        public void setQuicks(String quicks) {
            this.quicks = quicks;
        }
    }

    /**
     * One payment option. MorePayListActivity matches ptype by string equality against 802, 801,
     * 833 and 819 and skips any other value.
     */
    public static class ResBean {

        private String ptype;
        private String subptype;
        /**
         * Handed unchanged to PayListClickListener.onPayListClick when the matching button is
         * tapped.
         */
        private String orderurl;

        public String getPtype() {
            return ptype;
        }

        public void setPtype(String ptype) {
            this.ptype = ptype;
        }

        public String getSubptype() {
            return subptype;
        }

        public void setSubptype(String subptype) {
            this.subptype = subptype;
        }

        public String getOrderurl() {
            return orderurl;
        }

        public void setOrderurl(String orderurl) {
            this.orderurl = orderurl;
        }
    }
}
