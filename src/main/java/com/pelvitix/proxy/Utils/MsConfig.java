/*
 * Holds shared constants: empty login and version strings, and a pay retry count.
 */
package com.pelvitix.proxy.Utils;

public class MsConfig {
    /**
     * 登录地址
     */
    public static final String login = "";
    public static final String version = "";
    /**
     * 支付重试次数
     */
    public static final int PAY_EVENT_RETRY_COUNT = 3;
}
