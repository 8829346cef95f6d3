/*
 * Wraps MobclickAgent in two static reporting calls that share one stored Context. init must run
 * before either call, or the agent is handed a null context. Both calls pass their event id and
 * attribute map straight through without copying or checking them.
 */
package com.alritra.libs.statistic;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * The game's statistics through Umeng: click events (cmd clickStat) and timed events (cmd
 * timerStat). FrameworkHelper.init gives it the context.
 */
public class UMengStatistic {
    /**
     * Null until init runs; one process-wide value, replaced by any later init.
     */
    private static Context context_ = null;

    public static void init(Context ctx) {
        context_ = ctx;
    }

    /** a counted event with its attributes */
    public static void clickStat(String eventId, Map<String, String> attrs) {
        MobclickAgent.onEvent(context_, eventId, attrs);
    }

    /** an event with a duration (ms) and its attributes */
    public static void timerStat(String eventId, Map<String, String> attrs, int duration) {
        // duration becomes the event's numeric value, so timerStat("load", attrs, 1500) reports
        // 1500.
        MobclickAgent.onEventValue(context_, eventId, attrs, duration);
    }
}
