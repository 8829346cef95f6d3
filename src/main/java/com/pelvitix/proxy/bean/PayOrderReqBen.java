/*
 * Holds one pay-order request. Callers set the write-only fields, and only the reflection
 * serializer reads them. ExtinfoBean carries just payindex, fixed when it is built. OrderinfoBean
 * gathers in one object the device, app, channel and product details that PayListReqBean spreads
 * over its own fields, sdkinfo and payInfo.
 */
package com.pelvitix.proxy.bean;

/**
 * Pay-order request. PayOrderUtils turns the declared fields into JSON by reflection, so each field
 * name is a JSON key; null fields are left out.
 */
public class PayOrderReqBen {
    private String deviceid;
    private String cpuserid;
    private String userid;
    private ExtinfoBean extinfo;
    /**
     * ms_request keeps its underscore because the field name is the JSON key; renaming it to camel
     * case would change what the server receives.
     */
    private String ms_request;
    private OrderinfoBean orderinfo;

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setCpuserid(String cpuserid) {
        this.cpuserid = cpuserid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setExtinfo(ExtinfoBean extinfo) {
        this.extinfo = extinfo;
    }

    public void setMs_request(String ms_request) {
        this.ms_request = ms_request;
    }

    public void setOrderinfo(OrderinfoBean orderinfo) {
        this.orderinfo = orderinfo;
    }

    public static class ExtinfoBean {
        private String payindex;

        /**
         * payindex can be set only here, since there is no setter. To change it, build a new
         * ExtinfoBean.
         */
        public ExtinfoBean(String payindex) {
            this.payindex = payindex;
        }
    }

    public static class OrderinfoBean {
        private String imsi;
        private String imei;
        private String iccid;
        /**
         * amount, count and currency are ints, so they are always serialized, 0 when never set.
         * The String fields, by contrast, are left out while null.
         */
        private int amount;
        private String cbinfo;
        private String cburl;
        private String cid;
        private int count;
        private String pdesc;
        private String cporderid;
        private int currency;
        private String pname;
        private String ptype;
        private String appid;
        private String pid;
        private String sdkversion;
        private String subchannel;
        private String mssubchannel;
        private String appver;
        private String appvername;
        private String appvercode;

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setIccid(String iccid) {
            this.iccid = iccid;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setCbinfo(String cbinfo) {
            this.cbinfo = cbinfo;
        }

        public void setCburl(String cburl) {
            this.cburl = cburl;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setPdesc(String pdesc) {
            this.pdesc = pdesc;
        }

        public void setCporderid(String cporderid) {
            this.cporderid = cporderid;
        }

        public void setCurrency(int currency) {
            this.currency = currency;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public void setPtype(String ptype) {
            this.ptype = ptype;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setSdkversion(String sdkversion) {
            this.sdkversion = sdkversion;
        }

        public void setSubchannel(String subchannel) {
            this.subchannel = subchannel;
        }

        public void setMssubchannel(String mssubchannel) {
            this.mssubchannel = mssubchannel;
        }

        public void setAppver(String appver) {
            this.appver = appver;
        }

        public void setAppvername(String appvername) {
            this.appvername = appvername;
        }

        public void setAppvercode(String appvercode) {
            this.appvercode = appvercode;
        }
    }
}
