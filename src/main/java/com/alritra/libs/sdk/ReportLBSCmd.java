/*
 * Ignores the request map and calls the SNSDelegate singleton's reportLBS.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "reportLBS": SNSDelegate.reportLBS().
 */
class ReportLBSCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SNSDelegate.getInstance().reportLBS();
    }
}
