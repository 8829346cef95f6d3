/*
 * Fields are set directly by OrderParser. Absent strings stay null and absent numbers 0, so a
 * missing pay_mode means the pay-app route. The plugin fields (package name, md5, install type,
 * download URL and minimum version code) are passed through unchecked.
 */
package app.pay.http.model;

/** A placed order: how to pay it, and the pay plugin it may need. */
public class PayParams {
    /** "1" WeChat, "2" Alipay. */
    public String channelType;
    /** 2 pays in a web page, anything else in the pay app. */
    public int payMode;
    public String orderId;
    public String payParam;
    public String packageName;
    public String md5;
    public String installType;
    public String downloadUrl;
    public int minVersionCode;
    /**
     * Separate from payMode; the parser fills it from its own mode key.
     */
    public int mode;

    public String getChannelType() {
        return channelType;
    }

    public int getPayMode() {
        return payMode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayParam() {
        return payParam;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMd5() {
        return md5;
    }

    public String getInstallType() {
        return installType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public int getMode() {
        return mode;
    }
}
