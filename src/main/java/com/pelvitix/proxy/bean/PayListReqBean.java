/*
 * Holds one pay-list request as write-only fields, plus two nested bean types for the sdkinfo and
 * payInfo fields. Callers fill it through the setters. Only the reflection that serializes it
 * reads the fields, so renaming a field changes the key the server receives.
 */
package com.pelvitix.proxy.bean;

/**
 * Pay-list request. PayListUtils turns the declared fields into JSON by reflection, so each field
 * name is a JSON key; null fields are left out.
 */
public class PayListReqBean {
    private String imsi;
    private String imei;
    private String iccid;
    private String appver;
    private String appvercode;
    private String deviceid;
    /**
     * Field names are wire keys and must keep their exact spelling: appLanguage is camel case
     * while appvercode is all lower case.
     */
    private String appLanguage;
    private String appCountry;
    private String cpchannel;
    private String ptype;
    private SdkinfoBean sdkinfo;
    private PayInfoBean payInfo;

    /**
     * Setters store values as given, with no checks. An empty string is kept and sent, while null
     * leaves the key out.
     */
    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public void setAppvercode(String appvercode) {
        this.appvercode = appvercode;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public void setAppCountry(String appCountry) {
        this.appCountry = appCountry;
    }

    public void setCpchannel(String cpchannel) {
        this.cpchannel = cpchannel;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public void setSdkinfo(SdkinfoBean sdkinfo) {
        this.sdkinfo = sdkinfo;
    }

    public void setPayInfo(PayInfoBean payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Identifies the app, channel and SDK build. It is left out of the request until setSdkinfo
     * gets a non-null value.
     */
    public static class SdkinfoBean {
        private String appid;
        private String appkey;
        private String cid;
        private String subchannel;
        private String sdkversion;
        private String mssubchannel;

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setSubchannel(String subchannel) {
            this.subchannel = subchannel;
        }

        public void setSdkversion(String sdkversion) {
            this.sdkversion = sdkversion;
        }

        public void setMssubchannel(String mssubchannel) {
            this.mssubchannel = mssubchannel;
        }
    }

    /**
     * Describes the order the pay list is requested for. It is left out until setPayInfo gets a
     * non-null value.
     */
    public static class PayInfoBean {
        private String cporderid;
        /**
         * amount and count are ints, so they can never be null and are always sent, 0 when never
         * set.
         */
        private int amount;
        private String pname;
        private String pdesc;
        private int count;
        private String cbinfo;
        private String cburl;
        private String payindex;
        private String userid;

        public void setCporderid(String cporderid) {
            this.cporderid = cporderid;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public void setPdesc(String pdesc) {
            this.pdesc = pdesc;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setCbinfo(String cbinfo) {
            this.cbinfo = cbinfo;
        }

        public void setCburl(String cburl) {
            this.cburl = cburl;
        }

        public void setPayindex(String payindex) {
            this.payindex = payindex;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
