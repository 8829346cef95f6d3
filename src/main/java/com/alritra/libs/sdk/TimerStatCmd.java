/*
 * Splits the request into an event id, an int duration and a string attribute map of everything
 * else, then reports all three through the static UMengStatistic.timerStat.
 */
package com.alritra.libs.sdk;

import com.alritra.libs.statistic.UMengStatistic;

import java.util.HashMap;
import java.util.Map;

/**
 * cmd "timerStat": no delegate has a method for it; it reports the event "eventId" with its
 * "duration" (ms) to the statistics FrameworkHelper.init starts (UMengStatistic), the other
 * parameters as attributes.
 */
class TimerStatCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        Map<String, String> attrs = new HashMap<String, String>();
        for (String key : data.keySet()) {
            // cmd, eventId and duration are kept out of the attributes. Example: {cmd:"timerStat",
            // eventId:"load", duration:1500.0, stage:2.0} gives attrs {stage:"2"} and duration
            // 1500.
            if (!key.equals("cmd") && !key.equals("eventId") && !key.equals("duration")) {
                attrs.put(key, SDKCmd.getString(data, key));
            }
        }
        // A missing duration is sent as 0, and a fractional one such as 99.9 as 99.
        UMengStatistic.timerStat(SDKCmd.getString(data, "eventId"), attrs, SDKCmd.getInt(data, "duration"));
    }
}
