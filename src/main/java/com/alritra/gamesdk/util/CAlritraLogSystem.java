/*
 * Passes log text to a single observer set through setOb; writeLog logs an error and drops the
 * text when none is set. reportRealLog has an empty body and calls neither report callback.
 */
package com.alritra.gamesdk.util;

import android.os.Bundle;

/**
 * @brief
 *          日志系统、用于收集客户端数据 只输出日志，不处理实际上报
 */
public class CAlritraLogSystem {

    public IAlritraLogSystemOb getOb() {
        return m_ob;
    }

    public void setOb(IAlritraLogSystemOb ob) {
        this.m_ob = ob;
    }

    IAlritraLogSystemOb m_ob = null;

    /**
     * Callbacks for write, report success and report failure; writeLog invokes only onWriteLog.
     */
    public static interface IAlritraLogSystemOb {
        public void onWriteLog(String logInfo);

        public void onReportSucc(String logInfo);

        public void onReportErr(String logInfo);

    }

    /**
     * @brief 写日志到日志系统
     * @param logInfo
     */
    public void writeLog(String logInfo) {
        if (m_ob == null) {
            SDKLog.e("CAlritraLogSystem observer is null! " + "Can not write log....");
        } else {
            m_ob.onWriteLog(logInfo);
        }
    }

    /**
     * @brief 上报日志，当前不做任何处理
     * @param logType
     * @param logInfo
     * @param ob
     */
    public void reportRealLog(String logType, Bundle logInfo, IAlritraLogSystemOb ob) {

    }
}
