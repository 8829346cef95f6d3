/*
 * Packs fourteen request fields into one static SDKDelegate.reportInstantLog call, reading each as
 * text or int to match the slot it fills.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "report_client_instant_log": SDKDelegate.reportInstantLog(logReportUrl, clientId, userId, gameId, uuid, time, eventId, detail, diamond, coin, k1, k2, k3, k4).
 */
class ClientInstantLogCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        // Missing int fields become 0 and missing text becomes ""; a number sent as text, such as
        // "42", still parses into an int slot, but non-numeric text there throws
        // NumberFormatException out of run.
        SDKDelegate.reportInstantLog(
                SDKCmd.getString(data, "logReportUrl"),
                SDKCmd.getString(data, "clientId"),
                SDKCmd.getInt(data, "userId"),
                SDKCmd.getInt(data, "gameId"),
                SDKCmd.getString(data, "uuid"),
                SDKCmd.getString(data, "time"),
                SDKCmd.getString(data, "eventId"),
                SDKCmd.getString(data, "detail"),
                SDKCmd.getInt(data, "diamond"),
                SDKCmd.getInt(data, "coin"),
                SDKCmd.getInt(data, "k1"),
                SDKCmd.getInt(data, "k2"),
                SDKCmd.getInt(data, "k3"),
                SDKCmd.getInt(data, "k4"));
    }
}
