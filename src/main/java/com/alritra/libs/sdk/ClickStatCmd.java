/*
 * Copies every request entry except cmd and eventId into a string attribute map and reports it
 * under eventId through the static UMengStatistic.clickStat.
 */
package com.alritra.libs.sdk;

import com.alritra.libs.statistic.UMengStatistic;

import java.util.HashMap;
import java.util.Map;

/**
 * cmd "clickStat": no delegate has a method for it; it counts the event "eventId" in the
 * statistics FrameworkHelper.init starts (UMengStatistic), the other parameters as attributes.
 */
class ClickStatCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        Map<String, String> attrs = new HashMap<String, String>();
        for (String key : data.keySet()) {
            // Example: {cmd:"clickStat", eventId:"e1", level:3.0} gives attrs {level:"3"}, because
            // getString drops the ".0"; a missing eventId is sent as "".
            if (!key.equals("cmd") && !key.equals("eventId")) {
                attrs.put(key, SDKCmd.getString(data, key));
            }
        }
        UMengStatistic.clickStat(SDKCmd.getString(data, "eventId"), attrs);
    }
}
