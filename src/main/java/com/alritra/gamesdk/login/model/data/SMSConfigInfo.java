/*
 * Plain holder whose three strings start null until SMSConfigResult fills them.
 */
package com.alritra.gamesdk.login.model.data;

/**
 * 短信上行配置：发往 port 的短信内容 sms，以 bindOrderId 查询结果
 */
public class SMSConfigInfo {
    public String port = null;
    public String sms = null;
    public String bindOrderId = null;
}
